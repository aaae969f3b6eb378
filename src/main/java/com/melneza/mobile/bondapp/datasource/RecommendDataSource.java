/*
 * Supplies pages of recommended messages to a list framework by POSTing a page number to the
 * message-center URL through the shared Volley queue. refresh and loadMore share one request
 * builder. refresh first rewinds page to 1, and each successful reply advances it. A second call
 * made before the first reply arrives therefore sends the same page again. hasMore and page are
 * updated only in the success callback.
 */
package com.melneza.mobile.bondapp.datasource;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melneza.mobile.api.ApiResponse;
import com.melneza.mobile.api.utils.Urls;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.core.utils.GsonRequest;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.core.utils.VolleySingleton;
import com.melneza.mobile.model.RecommendEntity;
import com.melneza.mobile.model.RecommendMessageEntity;
import com.google.gson.reflect.TypeToken;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class RecommendDataSource implements IAsyncDataSource<List<RecommendEntity>>
{

    private LogUtil mylogger = LogUtil.getLogger();

    private boolean hasMore = false;

    private Context mContext;

    /**
     * Starts at 1. Refresh resets it to 1; loadMore sends whatever page comes next.
     */
    int page = 1;

    public RecommendDataSource(Context context)
    {
        mContext = context;
    }

    @Override
    public RequestHandle refresh(final ResponseSender<List<RecommendEntity>> sender) throws Exception
    {
        // This must happen before the request is built, because getParams reads page when Volley
        // sends the body; without it, a refresh would continue from the last loaded page.
        page = 1;
        return getMessageForCenter(sender);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<RecommendEntity>> sender) throws Exception
    {
        return getMessageForCenter(sender);
    }

    /**
     * True while the last successful page came back full (20 items).
     */
    @Override
    public boolean hasMore()
    {
        return hasMore;
    }

    private RequestHandle getMessageForCenter(final ResponseSender<List<RecommendEntity>> sender) throws Exception
    {
        mylogger.w("从网络获取新数据");

        GsonRequest<ApiResponse<RecommendMessageEntity>> request = new GsonRequest<ApiResponse<RecommendMessageEntity>>(
                mContext, Request.Method.POST, Urls.getMessageForCenter_url,
                new Response.Listener<ApiResponse<RecommendMessageEntity>>()
                {
                    @Override
                    public void onResponse(ApiResponse<RecommendMessageEntity> response)
                    {
                        if (response.isSuccess())
                        {
                            // Example: refresh sends page 1, and a reply with 20 items sets
                            // hasMore true and moves page to 2. A reply with 15 items, or a null
                            // list, sets it false. A null list is still passed to sendData.
                            hasMore = response.data.list != null && response.data.list.size() >= 20;
                            sender.sendData(response.data.list);
                            // Incremented only after a success, so a failed page is requested
                            // again on the next call.
                            page++;
                        }
                        else if (!"400046".equals(response.resCode))
                        {
                            // Reached for any unsuccessful reply except resCode "400046", which
                            // sends neither data nor an error to the sender.
                            sender.sendError(new Exception(response.getResDes()));
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Every Volley transport or HTTP failure maps to the fixed message
                        // "neterr", and the VolleyError details are dropped.
                        sender.sendError(new Exception("neterr"));
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                RequestParameters params = new RequestParameters(mContext);
                // page is read here, when Volley builds the body, not when the request object is
                // created.
                params.put("page", page + "");
                return params.getParams();
            }

            @Override
            public java.lang.reflect.Type getDefineType()
            {
                // The anonymous TypeToken subclass keeps the nested generic arguments that erasure
                // would drop, so the reply can be parsed as ApiResponse of RecommendMessageEntity.
                return new TypeToken<ApiResponse<RecommendMessageEntity>>()
                {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);

        return new VolleyRequestHandle(request);
    }

}
