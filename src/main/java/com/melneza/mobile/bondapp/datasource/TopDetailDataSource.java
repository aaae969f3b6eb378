/*
 * Loads top-news detail entries for a list framework by POSTing the fields of one TopDetailRequest
 * to the top-news-detail URL through the shared Volley queue. No page state is kept, so refresh
 * and loadMore send the identical request. Each successful reply's list goes straight to the
 * sender. hasMore is never assigned after construction, so the framework is always told there are
 * no further pages.
 */
package com.melneza.mobile.bondapp.datasource;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melneza.mobile.api.ApiResponse;
import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.api.utils.Urls;
import com.melneza.mobile.bondapp.entity.TopDetailRequest;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.core.utils.GsonRequest;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.core.utils.VolleySingleton;
import com.melneza.mobile.model.InformationTopDetail;
import com.google.gson.reflect.TypeToken;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class TopDetailDataSource implements IAsyncDataSource<List<InformationTopDetail>>
{

    private static LogUtil mylogger = LogUtil.getLogger();

    private boolean hasMore = false;

    private Context mContext;

    /**
     * Supplied once at construction and reused unchanged for every request.
     */
    private TopDetailRequest mTopDetailRequest;

    public TopDetailDataSource(Context context, TopDetailRequest topDetailRequest)
    {
        this.mTopDetailRequest = topDetailRequest;
        mContext = context;
    }

    @Override
    public RequestHandle refresh(final ResponseSender<List<InformationTopDetail>> sender) throws Exception
    {
        // Same request as loadMore; with no page counter, a refresh simply fetches the stored
        // filter's results again.
        return getTopNews(sender);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<InformationTopDetail>> sender) throws Exception
    {
        return getTopNews(sender);
    }

    @Override
    public boolean hasMore()
    {
        return hasMore;
    }

    /**
     * Callback that receives one string argument.
     */
    public interface MsgCallBack
    {
        void handMsg(String newsTopListString);
    }

    private RequestHandle getTopNews(final ResponseSender<List<InformationTopDetail>> sender) throws Exception
    {
        mylogger.w("从网络获取新数据");

        GsonRequest<ApiResponse<ListResponse<InformationTopDetail>>> request = new GsonRequest<ApiResponse<ListResponse<InformationTopDetail>>>(
                mContext, Request.Method.POST, Urls.queryNewsTopListDetail_url,
                new Response.Listener<ApiResponse<ListResponse<InformationTopDetail>>>()
                {
                    @Override
                    public void onResponse(ApiResponse<ListResponse<InformationTopDetail>> response)
                    {
                        // Every unsuccessful reply is reported as an error carrying the server's
                        // description; no result code is exempted.
                        if (response.isSuccess())
                        {
                            sender.sendData(response.data.list);
                        }
                        else
                        {
                            sender.sendError(new Exception(response.getResDes()));
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // All transport and HTTP failures map to the fixed message "neterr".
                        sender.sendError(new Exception("neterr"));
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                RequestParameters params = new RequestParameters(mContext);
                // The form body is built from the stored TopDetailRequest at the moment Volley
                // sends the request.
                return params.getParams(mTopDetailRequest);
            }

            @Override
            public java.lang.reflect.Type getDefineType()
            {
                // The TypeToken subclass preserves the nested generic type, so Gson can build
                // ApiResponse of ListResponse of InformationTopDetail.
                return new TypeToken<ApiResponse<ListResponse<InformationTopDetail>>>()
                {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);

        return new VolleyRequestHandle(request);
    }

}
