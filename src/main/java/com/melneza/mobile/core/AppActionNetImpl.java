/*
 * Turns each app action into an asynchronous HTTP POST on a shared Volley queue, and serves a few
 * reads from a local database and bundled JSON files as well. Most public methods follow one path:
 * report onLoading, build a GsonRequest whose getParams supplies the form body and whose
 * getDefineType gives the generic response type, then enqueue it through VolleySingleton. The
 * response listener passes response.data to onSuccess when isSuccess holds, and otherwise passes
 * the server's code and description to onFailure; transport errors become onFailure with code "2".
 * The channel list, post detail and top news methods also read and write DBUtil tables, so their
 * callbacks can fire more than once.
 */
package com.melneza.mobile.core;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melneza.bondcore.R;
import com.melneza.mobile.api.ApiImpl;
import com.melneza.mobile.api.ApiResponse;
import com.melneza.mobile.api.IApi;
import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.api.utils.Urls;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.core.utils.GsonLocalRequest;
import com.melneza.mobile.core.utils.GsonRequest;
import com.melneza.mobile.core.utils.JsonUtils;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.core.utils.VolleySingleton;
import com.melneza.mobile.core.utils.db.DBInfoChannel;
import com.melneza.mobile.core.utils.db.DBInformationDetail;
import com.melneza.mobile.core.utils.db.DBUtil;
import com.melneza.mobile.model.AppVersion;
import com.melneza.mobile.model.BindAccountInfo;
import com.melneza.mobile.model.BondDevice;
import com.melneza.mobile.model.ConnParentEntity;
import com.melneza.mobile.model.ExamInfo;
import com.melneza.mobile.model.FindModel;
import com.melneza.mobile.model.ForumListEntity;
import com.melneza.mobile.model.GradeInfo;
import com.melneza.mobile.model.GradeUpModel;
import com.melneza.mobile.model.ImageListEntity;
import com.melneza.mobile.model.InfoChannel;
import com.melneza.mobile.model.Information;
import com.melneza.mobile.model.InformationTop;
import com.melneza.mobile.model.LeaveEntity;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.MyBondEntity;
import com.melneza.mobile.model.MyCollectionStatus;
import com.melneza.mobile.model.MyLeLiveUrl;
import com.melneza.mobile.model.MyLearning;
import com.melneza.mobile.model.MyQuestionAnswerDetail;
import com.melneza.mobile.model.MyQuestionList;
import com.melneza.mobile.model.MySSNUrl;
import com.melneza.mobile.model.NewsQuestionStatus;
import com.melneza.mobile.model.ParentInfo;
import com.melneza.mobile.model.PhoneNumberEntity;
import com.melneza.mobile.model.PostInfo;
import com.melneza.mobile.model.PraiseEntity;
import com.melneza.mobile.model.QuestionReply;
import com.melneza.mobile.model.QuestionThreeList;
import com.melneza.mobile.model.RecommendMessageEntity;
import com.melneza.mobile.model.RegisterModel;
import com.melneza.mobile.model.ReplyListInfo;
import com.melneza.mobile.model.ReviewInfo;
import com.melneza.mobile.model.SchoolEntity;
import com.melneza.mobile.model.TopicDetailEntity;
import com.melneza.mobile.model.UserSigInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppActionNetImpl implements IAppAction {

    /**
     * Single shared instance, created lazily by getAppActionNetImpl on its first call and returned
     * unchanged by every later call.
     */
    private static AppActionNetImpl appActionNetImpl;
    /**
     * Context captured from the first getAppActionNetImpl call; it is used for every request,
     * toast, database access and local file read, so it is held for as long as the instance lives.
     */
    private Context mContext;

    private IApi api;

    /**
     * Private so that instances come only from getAppActionNetImpl, which keeps the class to one
     * object per process.
     */
    private AppActionNetImpl(Context context) {
        this.mContext = context;
        api = new ApiImpl();
    }

    /**
     * Returns the shared instance and creates it on the first call. The context argument matters
     * only on that first call; later calls return the existing object without looking at it, so
     * requests always run with the first caller's Context.
     */
    public static AppActionNetImpl getAppActionNetImpl(Context context) {
        if (appActionNetImpl == null) {
            appActionNetImpl = new AppActionNetImpl(context);
        }
        return appActionNetImpl;
    }

    /**
     * Checks the phone number locally before doing any network work, then posts to Urls.login_url
     * and reports the parsed ExamInfo. A failed check is reported at once with code "1" for an
     * empty number or "2" for a malformed one, together with a warning toast. Both the callback
     * and the toast are skipped when no listener is given. The body does not include phoneNum:
     * getParams posts fixed userId and activityId values.
     */
    @Override
    public void sendSmsCode(String phoneNum, final ActionCallbackListener<ExamInfo> listener) {
        // TextUtils.isEmpty treats null and a zero-length string alike, so a null number takes
        // this branch and never reaches the matcher below, where Pattern.matcher would throw on
        // null.
        if (TextUtils.isEmpty(phoneNum)) {
            if (listener != null) {
                listener.onFailure("1", "手机号为空");
                ToastHelper.ToastSht("手机号为空", mContext, R.layout.toast_layout, R.drawable.icon_waring);
            }
            return;
        }else{
            // matches() must cover the whole input, so only eleven digits starting with 1 are
            // accepted. A "1" followed by ten zeros passes. A ten-digit number, a number starting
            // with 2, or one with spaces or a leading + fails with code "2".
            Pattern pattern = Pattern.compile("1\\d{10}");
            Matcher matcher = pattern.matcher(phoneNum);
            if(!matcher.matches()){
                if (listener != null) {
                    listener.onFailure("2", "手机号不正确");
                    ToastHelper.ToastSht("手机号不正确", mContext, R.layout.toast_layout, R.drawable.icon_waring);
                }
                return;
            }
        }
        // onLoading is sent only after validation succeeds, so a rejected number never puts the
        // caller into a loading state.
        if (listener != null) {
            listener.onLoading();
        }


        // The URL, response type, body and both callbacks are fixed in this anonymous subclass;
        // nothing goes over the network until the request is added to the queue at the end of the
        // method.
        GsonRequest<ApiResponse<ExamInfo>> request = new GsonRequest<ApiResponse<ExamInfo>>(
                mContext, Request.Method.POST, Urls.login_url,
                new Response.Listener<ApiResponse<ExamInfo>>() {

                    @Override
                    public void onResponse(ApiResponse<ExamInfo> response) {
                        // When the response is null, neither callback fires and the caller stays
                        // in its loading state; most handlers below repeat this guard.
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                                // The server's own description is shown as the toast text, so the
                                // user sees the same message the listener receives.
                                ToastHelper.ToastSht(response.getResDes(), mContext, R.layout.toast_layout, R.drawable.icon_waring);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error is reported with code "2", whether a timeout, no connection
                // or an HTTP error status. A malformed phone number above also uses "2", so the
                // code alone does not separate the two cases.
                listener.onFailure("2", "网络出错啦.");
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A fresh RequestParameters is built each time Volley asks for the body, so its
                // values are read when the request is sent, not when it was queued.
                RequestParameters params = new RequestParameters(mContext);
                params.put("userId", "9529");
                params.put("activityId", "4");
                return params.getParams();
            }

            @Override
            public Type getDefineType() {
                // The anonymous TypeToken subclass keeps the full generic type
                // ApiResponse<ExamInfo>, which a plain class literal would lose to erasure;
                // getDefineType hands it to the request so that data can be parsed as ExamInfo.
                Type type = new TypeToken<ApiResponse<ExamInfo>>() {
                }.getType();
                return type;
            }
        };
        // Enqueueing comes last: from here Volley may dispatch the request at any time and later
        // call one of the two listeners above.
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);

    }

    /**
     * Posts channelId to Urls.queryNewsList_url and hands the parsed ListResponse<Information> to
     * the listener. A server-side failure raises a warning toast with the server's description in
     * addition to onFailure.
     */
    @Override
    public void getInformation(int pageIndex, final String channelId, final ActionCallbackListener<ListResponse<Information>> listener) {
        final String fileName = "information" + pageIndex + ".json";
        if (listener != null) {
            listener.onLoading();
        }

        GsonRequest<ApiResponse<ListResponse<Information>>> request = new GsonRequest<ApiResponse<ListResponse<Information>>>(mContext,
                Request.Method.POST, Urls.queryNewsList_url, new Response.Listener<ApiResponse<ListResponse<Information>>>() {

            @Override
            public void onResponse(ApiResponse<ListResponse<Information>> response) {
                //handle response data, call callback function
                if (listener != null && response != null) {
                    if (response.isSuccess()) {
                        // response.data is the whole ListResponse, not just its list, so the
                        // caller reads the items and any paging fields from it.
                        listener.onSuccess(response.data);
                    } else {
                        listener.onFailure(response.getResCode(), response.getResDes());
                        ToastHelper.ToastSht(response.getResDes(), mContext, R.layout.toast_layout, R.drawable.icon_waring);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are reported with code "2" and no toast, unlike the server
                // failure branch above.
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // channelId is a final parameter captured by this anonymous class and read only
                // when Volley builds the body.
                RequestParameters params = new RequestParameters(mContext);
                params.put("channelId", channelId);
                return params.getParams();
            }

            @Override
            public Type getDefineType() {
                Type type = new TypeToken<ApiResponse<ListResponse<Information>>>() {
                }.getType();
                return type;
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Answers from local data first and refreshes the cache from the network in parallel. A
     * background task reads the channels stored for this grade. If none are stored it falls back
     * to the bundled file grade<grade>.json; otherwise it passes the stored list on. At the same
     * time a network query runs whose result is written only to the database and never given to
     * the listener, so a fresh server list first appears on a later call.
     */
    @Override
    public void getInfoChannel(final String grade, final ActionCallbackListener<List<InfoChannel>> listener) {
        // Name of the bundled fallback file: grade "3" gives "grade3.json", and a null grade gives
        // "gradenull.json" through string concatenation.
        final String fileName = "grade" + grade + ".json";
        if (listener != null) {
            listener.onLoading();
        }

        // AsyncTask runs doInBackground off the main thread and onPostExecute back on it, so the
        // database read does not block the caller, and the listener is called on the main thread.
        new AsyncTask<String, Void, List<InfoChannel>>() {

            @Override
            protected List<InfoChannel> doInBackground(String... params) {
                // Reads the channel list that the network handler below stores through
                // addInfoChannels for the same grade; onPostExecute calls size() on the result, so
                // the lookup is expected to return a list, not null.
                return DBUtil.getInfoChannelsByGrade(mContext, grade);
            }

            @Override
            protected void onPostExecute(List<InfoChannel> mInfoChannels) {
                // An empty stored list sends the method to the bundled JSON file instead of the
                // database.
                if (mInfoChannels.size() == 0) {
                    // The local request is given fileName and a listener that passes on only
                    // response.data.list, so the listener receives a List<InfoChannel> from either
                    // source and cannot tell which one it came from.
                    new GsonLocalRequest<ApiResponse<ListResponse<InfoChannel>>>(mContext,
                            fileName, new GsonLocalRequest.LocalRequestListener<ApiResponse<ListResponse<InfoChannel>>>() {
                        @Override
                        public void onResponse(ApiResponse<ListResponse<InfoChannel>> response) {
                            listener.onSuccess(response.data.list);
                        }
                    }) {
                        @Override
                        public Type getDefineType() {
                            return new TypeToken<ApiResponse<ListResponse<InfoChannel>>>() {
                            }.getType();
                        }
                    };
                } else {
                    // Stored channels go to the listener without waiting for the network refresh
                    // started below.
                    listener.onSuccess(mInfoChannels);
                }
            }
        }.execute();

        // This refresh is enqueued right after the task starts, so it runs concurrently with the
        // local read, and its result ends up in the database, not in a callback.
        GsonRequest<ApiResponse<ListResponse<InfoChannel>>> request = new GsonRequest<ApiResponse<ListResponse<InfoChannel>>>(
                mContext, Request.Method.POST, Urls.queryChannel_url,
                new Response.Listener<ApiResponse<ListResponse<InfoChannel>>>() {

                    @Override
                    public void onResponse(ApiResponse<ListResponse<InfoChannel>> response) {
                        //handle response data, call callback function
                        if (listener != null && response != null && response.isSuccess()) {
                            // Packs the grade and the list, serialized to a JSON string, into one
                            // DBInfoChannel record for addInfoChannels.
                            DBInfoChannel mDBInfoChannel = new DBInfoChannel();
                            mDBInfoChannel.grade = grade;
                            mDBInfoChannel.dbInfoChannels = JsonUtils.getJsonStr(response.data.list);
                            DBUtil.addInfoChannels(mContext, mDBInfoChannel);
                        }
                    }
                }, new Response.ErrorListener() {

            // Errors are dropped here because the listener is answered from local data by the task
            // above.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posts operType "query" together with the grade; the body is built at send time
                // from the captured grade.
                RequestParameters params = new RequestParameters(mContext);
                params.put("operType", "query");
                params.put("grade", grade);
                return params.getParams();
            }

            @Override
            public Type getDefineType() {
                Type type = new TypeToken<ApiResponse<ListResponse<InfoChannel>>>() {
                }.getType();
                return type;
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);

    }

    /**
     * Shows a cached post detail at once when the database has one, and otherwise fetches it from
     * the server and caches it. A background task looks up newsId. On a hit the row is copied into
     * a PostInfo and delivered, and operType "status" is put into the caller's parameters; on a
     * miss operType becomes "query". A request to Urls.postDetail_url follows in both cases, but
     * its successful data is used only on a miss, where it is saved by addDatatoDB and then
     * delivered.
     */
    @Override
    public void getPostDetail(final RequestParameters parameters, final ActionCallbackListener<PostInfo> listener) {
        // This PostInfo is filled and delivered only on a cache hit; on a miss the server's
        // PostInfo is delivered instead.
        final PostInfo data = new PostInfo();
        if (listener != null) {
            listener.onLoading();
        }
        // Read once, before the background task starts.
        final String newsId = parameters.get("newsId");
        new AsyncTask<String, Void, DBInformationDetail>() {

            @Override
            protected DBInformationDetail doInBackground(String... params) {
                // A null row means the post has not been cached. That single fact decides both the
                // operType sent and whether the network result is delivered.
                return DBUtil.getInformationDetail(mContext, newsId);
            }

            @Override

            protected void onPostExecute(DBInformationDetail result) {
                if (result != null) {
                    data.author = result.author;
                    data.channelId = result.channelId;
                    data.content = result.content;
                    data.contentType = result.contentType;
                    data.newsId = result.newsId;
                    // Lists are stored in the database as JSON strings, so they are parsed back
                    // with a TypeToken for the element type; addDatatoDB writes them with
                    // getJsonStr, and the two must stay in step.
                    data.imageList = (List<ImageListEntity>) (JsonUtils.getListFromJson(result.imageList, new TypeToken<List<ImageListEntity>>() {
                    }.getType()));
                    data.praiseTotal = result.praiseTotal;
                    data.releaseDate = result.releaseDate;
                    data.replyCount = result.replyCount;
                    data.showType = result.showType;
                    data.source = result.source;
                    data.sourceUrl = result.sourceUrl;
                    data.title = result.title;
                    data.guestId = result.guestId;
                    data.headImage = result.headImage;
                    // praiseflag is read from the row, and addDatatoDB always writes it as "0", so
                    // a detail served from the cache shows praiseflag "0".
                    data.praiseflag = result.praiseflag;
                    data.signature = result.signature;
                    // Rows written by addDatatoDB carry isCache "1", so a PostInfo served from the
                    // cache has isCache "1".
                    data.isCache = result.isCache;
                    data.forumList = (List<ForumListEntity>) (JsonUtils.getListFromJson(result.forumList, new TypeToken<List<ForumListEntity>>() {
                    }.getType()));
                    data.newsSourceType = result.newsSourceType;
                    // The cached detail is delivered before the network request is even created,
                    // so the caller sees content without waiting for the server.
                    listener.onSuccess(data);
                    // Writes into the caller's own RequestParameters, so getParams below sends
                    // this operType, and a caller that reuses the object will see it as well.
                    parameters.put("operType", "status");
                } else {
                    parameters.put("operType", "query");
                }
                // The request is built inside onPostExecute so that operType has already been set
                // when getParams reads the parameters.
                GsonRequest<ApiResponse<PostInfo>> request = new GsonRequest<ApiResponse<PostInfo>>(mContext,
                        Request.Method.POST, Urls.postDetail_url, new Response.Listener<ApiResponse<PostInfo>>() {

                    public void onResponse(ApiResponse<PostInfo> response) {
                        //handle response data, call callback function
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                // result is the captured database row. When a cached copy was
                                // shown, a successful server answer is neither delivered nor
                                // saved, so this path never replaces a cached detail.
                                if (result == null) {
                                    // Saving comes before delivery, so the next request for the
                                    // same newsId is answered from the database.
                                    addDatatoDB(response.data);
                                    listener.onSuccess(response.data);
                                }
                            } else {
                                // Server failures are reported even after a cached copy was
                                // delivered, so the listener can receive onSuccess followed by
                                // onFailure.
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a cache hit this also follows the earlier onSuccess; the text, unlike
                        // the other methods, asks the user to tap the screen to retry.
                        listener.onFailure("2", "网络不给力，点击屏幕重试");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Returns whatever the parameters hold when Volley sends, including newsId
                        // and the operType chosen above.
                        return parameters.getParams();
                    }

                    @Override
                    public Type getDefineType() {
                        Type type = new TypeToken<ApiResponse<PostInfo>>() {
                        }.getType();
                        return type;
                    }
                };
                VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
            }

        }.execute();

    }

    /**
     * Copies a server PostInfo into a DBInformationDetail row and stores it through
     * addDBInformationDetail. It mirrors the copy in getPostDetail's onPostExecute, so a field
     * added on one side must be added on the other to survive a cache round trip. List fields are
     * turned into JSON strings.
     */
    private void addDatatoDB(PostInfo data) {
        DBInformationDetail dbInformationDetail = new DBInformationDetail();
        dbInformationDetail.author = data.author;
        dbInformationDetail.channelId = data.channelId;
        dbInformationDetail.content = data.content;
        dbInformationDetail.contentType = data.contentType;
        dbInformationDetail.newsId = data.newsId;
        // Serialized with getJsonStr; getPostDetail reads it back with getListFromJson and a
        // List<ImageListEntity> type.
        dbInformationDetail.imageList = JsonUtils.getJsonStr(data.imageList);
        dbInformationDetail.praiseTotal = data.praiseTotal;
        dbInformationDetail.releaseDate = data.releaseDate;
        dbInformationDetail.replyCount = data.replyCount;
        dbInformationDetail.showType = data.showType;
        dbInformationDetail.source = data.source;
        dbInformationDetail.sourceUrl = data.sourceUrl;
        dbInformationDetail.title = data.title;
        dbInformationDetail.guestId = data.guestId;
        dbInformationDetail.headImage = data.headImage;
        dbInformationDetail.signature = data.signature;
        // Set to "0" instead of the server's praiseflag, so every detail read back from the cache
        // carries praiseflag "0".
        dbInformationDetail.praiseflag = "0";
        // Serialized the same way as imageList and read back as a List<ForumListEntity>.
        dbInformationDetail.forumList = JsonUtils.getJsonStr(data.forumList);
        dbInformationDetail.newsSourceType = data.newsSourceType;
        // Marks the row as cached; getPostDetail copies this value into PostInfo.isCache on a
        // cache hit.
        dbInformationDetail.isCache = "1";
        DBUtil.addDBInformationDetail(mContext, dbInformationDetail);

    }

    /**
     * Posts the caller's parameters unchanged to Urls.postReply_url and reports response.data. No
     * onLoading is sent, so a caller that shows progress must start it itself. Both callbacks are
     * null-checked, so passing no listener makes this a fire-and-forget post.
     */
    @Override
    public void sendPostReply(RequestParameters parameters, final ActionCallbackListener listener) {
        GsonRequest<ApiResponse> request = new GsonRequest<ApiResponse>(
                mContext, Request.Method.POST, Urls.postReply_url,
                new Response.Listener<ApiResponse>() {

                    @Override
                    public void onResponse(ApiResponse response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                // The response type is a raw ApiResponse, so data is not bound to
                                // any model class, and the listener receives whatever Gson
                                // produced for it.
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailure("2", "网络出错啦.");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the caller's map as it is when Volley sends; changes the caller makes to
                // parameters after this call can still reach the body.
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                // A raw ApiResponse token: with no type argument, Gson has no model class to map
                // data onto.
                return new TypeToken<ApiResponse>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Reads the channel list saved as a JSON string under the "channel" preference key and passes
     * it to onSuccess synchronously on the calling thread. With nothing saved, the default empty
     * string is handed to getListFromJson and its result goes to the listener unchanged.
     */
    private void getChannelLocal(ActionCallbackListener<List<InfoChannel>> listener) {
        String channelStr = (String) SharedPreferencesUtils.getParam(mContext, "channel", "");
        List<InfoChannel> channels = (List<InfoChannel>) JsonUtils.getListFromJson(channelStr, new TypeToken<List<InfoChannel>>() {
        }.getType());
        listener.onSuccess(channels);
    }

    /**
     * Posts the caller's parameters to Urls.getEditorPostMessage_url and reports the parsed
     * ListResponse<Information>. It follows the plain request pattern: no cache and no toast, with
     * the listener null-checked on both the success and error paths.
     */
    @Override
    public void getEditorPostMessage(RequestParameters parameters, final ActionCallbackListener<ListResponse<Information>> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<ListResponse<Information>>> request = new GsonRequest<ApiResponse<ListResponse<Information>>>(
                mContext, Request.Method.POST, Urls.getEditorPostMessage_url,
                new Response.Listener<ApiResponse<ListResponse<Information>>>() {

                    @Override
                    public void onResponse(ApiResponse<ListResponse<Information>> response) {
                        //handle response data, call callback function
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                // data is the whole ListResponse, the same shape getInformation
                                // and queryMyCollection deliver, so one list adapter can take any
                                // of them.
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailure("2", "网络出错啦.");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                Type type = new TypeToken<ApiResponse<ListResponse<Information>>>() {
                }.getType();
                return type;
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Sends a caller-built praise request to Urls.sendPraise_url and returns the PraiseEntity from
     * the server. No onLoading is sent, and the error path calls the listener without a null
     * check, so a listener must be passed.
     */
    @Override
    public void sendPraise(RequestParameters parameters, final ActionCallbackListener<PraiseEntity> listener) {
        GsonRequest<ApiResponse<PraiseEntity>> request = new GsonRequest<ApiResponse<PraiseEntity>>(
                mContext, Request.Method.POST, Urls.sendPraise_url,
                new Response.Listener<ApiResponse<PraiseEntity>>() {

                    @Override
                    public void onResponse(ApiResponse<PraiseEntity> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                // The PraiseEntity comes from the server's answer, so the caller
                                // updates its praise state from this object rather than changing
                                // it locally in advance.
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<PraiseEntity>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Fetches a ReplyListInfo from Urls.reply_url. This method adds nothing to the parameters, so
     * everything the server needs must already be in them.
     */
    @Override
    public void getReplyInfo(RequestParameters parameters, final ActionCallbackListener<ReplyListInfo> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<ReplyListInfo>> request = new GsonRequest<ApiResponse<ReplyListInfo>>(
                mContext, Request.Method.POST, Urls.reply_url,
                new Response.Listener<ApiResponse<ReplyListInfo>>() {

                    @Override
                    public void onResponse(ApiResponse<ReplyListInfo> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error callback is not null-checked, unlike the success path, so a listener
                // is required whenever the request can fail.
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<ReplyListInfo>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Posts feedback built by the caller to Urls.suggestion_url and reports response.data. The
     * response is parsed as a raw ApiResponse, so data has no declared model type. A server
     * failure also shows the server's description as a toast.
     */
    @Override
    public void sendFeedBack(RequestParameters parameters, final ActionCallbackListener listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse> request = new GsonRequest<ApiResponse>(
                mContext, Request.Method.POST, Urls.suggestion_url,
                new Response.Listener<ApiResponse>() {

                    @Override
                    public void onResponse(ApiResponse response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                                // The toast is shown inside the listener != null block, so with no
                                // listener no toast is shown either.
                                ToastHelper.ToastSht(response.getResDes(), mContext, R.layout.toast_layout, R.drawable.icon_waring);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Posts the caller's parameters to Urls.bondingImei_url and reports the parsed BondDevice.
     * Failures reach only the listener, with no toast, so any message is left to the caller.
     */
    @Override
    public void bondingDevice(RequestParameters parameters, final ActionCallbackListener<BondDevice> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<BondDevice>> request = new GsonRequest<ApiResponse<BondDevice>>(
                mContext, Request.Method.POST, Urls.bondingImei_url,
                new Response.Listener<ApiResponse<BondDevice>>() {

                    @Override
                    public void onResponse(ApiResponse<BondDevice> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<BondDevice>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Requests a verification code for mobilePhone, sending validType as given. Unlike
     * sendSmsCode, there is no local phone check, so an empty or malformed number reaches the
     * server and comes back as a server failure. Both kinds of failure show a toast: the server's
     * description, or a fixed network message.
     */
    @Override
    public void getValidateCode(String mobilePhone, String validType, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.getValidateCode_url,
                new Response.Listener<ApiResponse<Void>>() {

                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                                ToastHelper.ToastSht(response.getResDes(), mContext, R.layout.toast_layout, R.drawable.icon_waring);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
                // A network error both notifies the listener and shows its own toast, so a caller
                // that also shows the failure message will display it twice.
                ToastHelper.ToastSht("网络请求出错.", mContext, R.layout.toast_layout, R.drawable.icon_waring);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParameters params = new RequestParameters(mContext);
                params.put("mobilePhone", mobilePhone);
                params.put("validType", validType);
                // Account endpoints in this class build their body with getParams4SSO, while
                // content endpoints use getParams; the two builders are called on the same
                // RequestParameters type but produce separate maps.
                return params.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    //注册
    @Override
    public void registerUser(String mobilePhone, String password, String validCode, String role, final ActionCallbackListener<RegisterModel> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<RegisterModel>> request = new GsonRequest<ApiResponse<RegisterModel>>(
                mContext, Request.Method.POST, Urls.registerUser_url,
                new Response.Listener<ApiResponse<RegisterModel>>() {

                    @Override
                    public void onResponse(ApiResponse<RegisterModel> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                                ToastHelper.ToastSht(response.getResDes(), mContext, R.layout.toast_layout, R.drawable.icon_waring);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
                ToastHelper.ToastSht("网络请求出错.", mContext, R.layout.toast_layout, R.drawable.icon_waring);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParameters params = new RequestParameters(mContext);
                // All four values are read when Volley builds the body; they are parameters
                // captured by the anonymous class, so they cannot change after the call.
                params.put("mobilePhone", mobilePhone);
                params.put("password", password);
                params.put("validCode", validCode);
                params.put("role", role);
                return params.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<RegisterModel>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    //登录
    @Override
    public void login(String mobilePhone, String password, final ActionCallbackListener<LoginModel> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<LoginModel>> request = new GsonRequest<ApiResponse<LoginModel>>(
                mContext, Request.Method.POST, Urls.login_url,
                new Response.Listener<ApiResponse<LoginModel>>() {

                    @Override
                    public void onResponse(ApiResponse<LoginModel> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                // Only the parsed LoginModel is handed on; this method stores
                                // nothing from it, so keeping any session state is left to the
                                // caller.
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                                ToastHelper.ToastSht(response.getResDes(), mContext, R.layout.toast_layout, R.drawable.icon_waring);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
                ToastHelper.ToastSht("网络请求出错.", mContext, R.layout.toast_layout, R.drawable.icon_waring);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParameters params = new RequestParameters(mContext);
                params.put("mobilePhone", mobilePhone);
                params.put("password", password);
                return params.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<LoginModel>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    //第三方登录
    @Override
    public void socialAccountLogin(String loginMode, String nickName, String sex, String headUrl, String openId, String role, final ActionCallbackListener<LoginModel> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<LoginModel>> request = new GsonRequest<ApiResponse<LoginModel>>(
                mContext, Request.Method.POST, Urls.socialAccountLogin_url,
                new Response.Listener<ApiResponse<LoginModel>>() {

                    @Override
                    public void onResponse(ApiResponse<LoginModel> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                                ToastHelper.ToastSht(response.getResDes(), mContext, R.layout.toast_layout, R.drawable.icon_waring);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
                ToastHelper.ToastSht("网络请求出错.", mContext, R.layout.toast_layout, R.drawable.icon_waring);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParameters params = new RequestParameters(mContext);
                // Each value is put as given; a null nickName or headUrl is passed to put
                // unchanged, and this method does not choose a default for it.
                params.put("loginMode", loginMode);
                params.put("nickName", nickName);
                params.put("sex", sex);
                params.put("headUrl", headUrl);
                params.put("openId", openId);
                params.put("role", role);
                return params.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<LoginModel>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    //注销
    @Override
    public void logout(final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        final RequestParameters params = new RequestParameters(mContext);
        final Map<String, String> body = params.getParams4SSO(); // the ticket, before the caller clears it
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.logout_url,
                new Response.Listener<ApiResponse<Void>>() {

                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                // data is typed Void, so on success the listener gets only a
                                // completion signal.
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                                ToastHelper.ToastSht(response.getResDes(), mContext, R.layout.toast_layout, R.drawable.icon_waring);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the map captured at call time, so sending the request later does not
                // consult RequestParameters again.
                return body;
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    //修改登录密码
    @Override
    public void modifyPwd(String newPassword, String oldPassword, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.modifyPwd_url,
                new Response.Listener<ApiResponse<Void>>() {

                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParameters params = new RequestParameters(mContext);
                // The new password is sent first and the old one second; the key names, not the
                // order, are what identify them in the form body.
                params.put("newPassword", newPassword);
                params.put("oldPassword", oldPassword);
                return params.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    //重置密码
    @Override
    public void resetPwd(String newPassword, String mobilePhone, String validCode, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.resetPwd_url,
                new Response.Listener<ApiResponse<Void>>() {

                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                                ToastHelper.ToastSht(response.getResDes(), mContext, R.layout.toast_layout, R.drawable.icon_waring);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParameters params = new RequestParameters(mContext);
                params.put("newPassword", newPassword);
                params.put("mobilePhone", mobilePhone);
                params.put("validCode", validCode);
                return params.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    //用户修改个人资料
    @Override
    public void modifyParentInfo(final ParentInfo mParentInfo, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.modifyParentInfo_url,
                new Response.Listener<ApiResponse<Void>>() {

                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParameters params = new RequestParameters(mContext);
                // Every field is put as is; the caller fills all eleven fields, including the ones
                // it leaves unchanged, because the body carries whatever the object holds.
                params.put("cardID", mParentInfo.cardID);
                params.put("childGrade", mParentInfo.childGrade);
                params.put("childSchool", mParentInfo.childSchool);
                params.put("email", mParentInfo.email);
                params.put("headUrl", mParentInfo.headUrl);
                params.put("homeAddress", mParentInfo.homeAddress);
                params.put("introduction",mParentInfo.introduction);
                params.put("realName", mParentInfo.realName);
                params.put("sex", mParentInfo.sex);
                params.put("signature", mParentInfo.signature);
                params.put("userName", mParentInfo.userName);
                return params.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Posts the caller's parameters to Urls.school_list_url and reports a
     * ListResponse<SchoolEntity>, with no toast on failure.
     */
    @Override
    public void getSchoolList(RequestParameters parameters, final ActionCallbackListener<ListResponse<SchoolEntity>> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<ListResponse<SchoolEntity>>> request = new GsonRequest<ApiResponse<ListResponse<SchoolEntity>>>(
                mContext, Request.Method.POST, Urls.school_list_url,
                new Response.Listener<ApiResponse<ListResponse<SchoolEntity>>>() {

                    @Override
                    public void onResponse(ApiResponse<ListResponse<SchoolEntity>> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<ListResponse<SchoolEntity>>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    //刷新用户个人中心信息
    @Override
    public void getParentInfo(final ActionCallbackListener<ParentInfo> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<ParentInfo>> request = new GsonRequest<ApiResponse<ParentInfo>>(
                mContext, Request.Method.POST, Urls.getParentInfo_url,
                new Response.Listener<ApiResponse<ParentInfo>>() {

                    @Override
                    public void onResponse(ApiResponse<ParentInfo> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParameters params = new RequestParameters(mContext);
                return params.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<ParentInfo>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    //广场首页热点
    @Override
    public void getTopInformation(final ActionCallbackListener<InformationTop> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<InformationTop>> request = new GsonRequest<ApiResponse<InformationTop>>(
                mContext, Request.Method.POST, Urls.queryNewsTopList_url,
                new Response.Listener<ApiResponse<InformationTop>>() {

                    @Override
                    public void onResponse(ApiResponse<InformationTop> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                                // Stored after delivery, so a later server failure can still be
                                // answered from this copy by getTopInformationLocal.
                                DBUtil.addInformationTop(mContext, response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                                // The listener receives onFailure first and then, from the
                                // background task, onSuccess with local data, so callers must cope
                                // with both callbacks for one request.
                                getTopInformationLocal(listener);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built without a Context, unlike most methods in this class; the body carries
                // only operType "query".
                RequestParameters params = new RequestParameters();
                params.put("operType", "query");
                return params.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<InformationTop>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Answers the top news from the database copy written by getTopInformation, looked up with the
     * key "1", and falls back to the bundled file hotTop.json when no copy is stored. The lookup
     * runs off the main thread, and the listener is called from onPostExecute.
     */
    private void getTopInformationLocal(final ActionCallbackListener<InformationTop> listener) {
        new AsyncTask<String,Void,InformationTop>(){

            @Override
            protected InformationTop doInBackground(String... params) {
                return DBUtil.getInformationTop(mContext, "1");
            }

            @Override
            protected void onPostExecute(InformationTop mInformationTop) {
                // No stored copy: the bundled file is parsed, and its own success flag chooses
                // between onSuccess and onFailure, exactly as a network answer would.
                if(mInformationTop==null){
                    String fileName = "hotTop.json";
                    new GsonLocalRequest<ApiResponse<InformationTop>>(mContext, fileName, new GsonLocalRequest.LocalRequestListener<ApiResponse<InformationTop>>() {
                        @Override
                        public void onResponse(ApiResponse<InformationTop> response) {
                            if (listener != null && response != null) {
                                if (response.isSuccess()) {
                                    listener.onSuccess(response.data);
                                } else {
                                    listener.onFailure(response.getResCode(), response.getResDes());
                                }
                            }
                        }
                    }) {
                        @Override
                        public Type getDefineType() {
                            return new TypeToken<ApiResponse<InformationTop>>() {
                            }.getType();
                        }
                    };
                }else{
                    // The stored copy is delivered directly, with no success flag to check because
                    // only successful answers were ever stored.
                    listener.onSuccess(mInformationTop);
                }

            }
        }.execute();

    }

    /**
     * Posts the caller's parameters to Urls.grade_up and reports the GradeUpModel. No onLoading is
     * sent, and the error callback is not null-checked, so a listener must be given.
     */
    @Override
    public void gradeUp(RequestParameters parameters, final ActionCallbackListener<GradeUpModel> listener) {
        GsonRequest<ApiResponse<GradeUpModel>> request = new GsonRequest<ApiResponse<GradeUpModel>>(
                mContext, Request.Method.POST, Urls.grade_up,
                new Response.Listener<ApiResponse<GradeUpModel>>() {

                    @Override
                    public void onResponse(ApiResponse<GradeUpModel> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<GradeUpModel>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Asks Urls.queryAppVersion_url about internalVersion and reports the AppVersion. No onLoading
     * is sent, so the check can run without any visible progress.
     */
    @Override
    public void queryAppVersion(String fileType, String internalVersion, final ActionCallbackListener<AppVersion> listener) {
        GsonRequest<ApiResponse<AppVersion>> request = new GsonRequest<ApiResponse<AppVersion>>(
                mContext, Request.Method.POST, Urls.queryAppVersion_url,
                new Response.Listener<ApiResponse<AppVersion>>() {
                    @Override
                    public void onResponse(ApiResponse<AppVersion> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A fresh RequestParameters without a Context. It posts fileType as the literal
                // "0" together with the caller's internalVersion.
                RequestParameters parameters = new RequestParameters();
                parameters.put("fileType", "0");
                parameters.put("internalVersion", internalVersion);
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<AppVersion>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Posts mobilePhone, validCode and validType through getParams4SSO to
     * Urls.checkValidateCode_url, with data typed Void. Both failure paths show a toast, so a
     * wrong code is shown to the user without the caller doing anything.
     */
    @Override
    public void checkValidateCode(String mobilePhone, String validCode, String validType, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.checkValidateCode_url,
                new Response.Listener<ApiResponse<Void>>() {

                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                                ToastHelper.ToastSht(response.getResDes(), mContext, R.layout.toast_layout, R.drawable.icon_waring);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
                ToastHelper.ToastSht("网络请求出错.", mContext, R.layout.toast_layout, R.drawable.icon_waring);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParameters params = new RequestParameters(mContext);
                params.put("mobilePhone", mobilePhone);
                params.put("validCode", validCode);
                params.put("validType", validType);
                return params.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Posts the caller's parameters to Urls.deleteNewsReply_url; both callbacks are null-checked,
     * so the deletion can be requested without a listener.
     */
    @Override
    public void deleteNewsReply(RequestParameters parameters, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.deleteNewsReply_url,
                new Response.Listener<ApiResponse<Void>>() {

                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                // data is Void, so success only signals that the server accepted
                                // the deletion; removing the reply from any list on screen is left
                                // to the caller.
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailure("2", "网络出错啦.");
                }
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Reports the accounts bound to the user from Urls.getBindAccountInfo_url. Unlike the content
     * methods that also take a RequestParameters, it sends parameters.getParams4SSO(), so the
     * caller's object is turned into the SSO form of the body.
     */
    @Override
    public void getBindAccountInfo(RequestParameters parameters, final ActionCallbackListener<BindAccountInfo> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<BindAccountInfo>> request = new GsonRequest<ApiResponse<BindAccountInfo>>(
                mContext, Request.Method.POST, Urls.getBindAccountInfo_url,
                new Response.Listener<ApiResponse<BindAccountInfo>>() {
                    @Override
                    public void onResponse(ApiResponse<BindAccountInfo> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<BindAccountInfo>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Changes the user's mobile number at Urls.changeUserMobile_url, sending the caller's
     * parameters in their getParams4SSO form; data is Void and there is no toast.
     */
    @Override
    public void changeUserMobile(RequestParameters parameters, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.changeUserMobile_url,
                new Response.Listener<ApiResponse<Void>>() {
                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Binds a mobile number at Urls.bindUserMobile_url with the SSO form of the caller's
     * parameters; success carries no data, and failures reach only the listener.
     */
    @Override
    public void bindUserMobile(RequestParameters parameters, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.bindUserMobile_url,
                new Response.Listener<ApiResponse<Void>>() {
                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Binds a social account at Urls.bindSocialAccount_url with the SSO form of the caller's
     * parameters; like the other binding methods it shows no toast.
     */
    @Override
    public void bindSocialAccount(RequestParameters parameters, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.bindSocialAccount_url,
                new Response.Listener<ApiResponse<Void>>() {
                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Removes a social account binding at Urls.unBindSocialAccount_url with the SSO form of the
     * caller's parameters; data is Void.
     */
    @Override
    public void unBindSocialAccount(RequestParameters parameters, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.unBindSocialAccount_url,
                new Response.Listener<ApiResponse<Void>>() {
                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams4SSO();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * First of five methods that post to the same Urls.excuteNewsQuestion_url: they differ only in
     * the type the response is parsed into, so the caller's parameters alone select the operation.
     * This one parses a NewsQuestionStatus.
     */
    @Override
    public void excuteNewsQuestionStatus(RequestParameters parameters, final ActionCallbackListener<NewsQuestionStatus> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<NewsQuestionStatus>> request = new GsonRequest<ApiResponse<NewsQuestionStatus>>(
                mContext, Request.Method.POST, Urls.excuteNewsQuestion_url,
                new Response.Listener<ApiResponse<NewsQuestionStatus>>() {

                    @Override
                    public void onResponse(ApiResponse<NewsQuestionStatus> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The parameters are sent as built by the caller; if they select an operation
                // whose answer does not fit NewsQuestionStatus, data will not carry the expected
                // fields.
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<NewsQuestionStatus>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Same endpoint as excuteNewsQuestionStatus, but the answer is parsed as a QuestionThreeList,
     * so callers must send the parameters of the matching operation.
     */
    @Override
    public void excuteNewsQuestion(RequestParameters parameters, final ActionCallbackListener<QuestionThreeList> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<QuestionThreeList>> request = new GsonRequest<ApiResponse<QuestionThreeList>>(
                mContext, Request.Method.POST, Urls.excuteNewsQuestion_url,
                new Response.Listener<ApiResponse<QuestionThreeList>>() {

                    @Override
                    public void onResponse(ApiResponse<QuestionThreeList> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<QuestionThreeList>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Posts to the shared question endpoint and parses a Void answer. On success it calls
     * onSuccess(null) directly instead of passing response.data, which gives the same value here.
     */
    @Override
    public void saveUserQuestion(RequestParameters parameters, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.excuteNewsQuestion_url,
                new Response.Listener<ApiResponse<Void>>() {

                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(null);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Reads a question's details from the shared question endpoint as a
     * ListResponse<MyQuestionAnswerDetail>; the parameters select the question and the operation.
     */
    @Override
    public void queryQuestionDetail(RequestParameters parameters, final ActionCallbackListener<ListResponse<MyQuestionAnswerDetail>> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<ListResponse<MyQuestionAnswerDetail>>> request = new GsonRequest<ApiResponse<ListResponse<MyQuestionAnswerDetail>>>(
                mContext, Request.Method.POST, Urls.excuteNewsQuestion_url,
                new Response.Listener<ApiResponse<ListResponse<MyQuestionAnswerDetail>>>() {

                    @Override
                    public void onResponse(ApiResponse<ListResponse<MyQuestionAnswerDetail>> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<ListResponse<MyQuestionAnswerDetail>>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Lists the user's questions from the shared question endpoint as a
     * ListResponse<MyQuestionList>; it differs from queryQuestionDetail only in the parsed type.
     */
    @Override
    public void queryMyQuestionList(RequestParameters parameters, final ActionCallbackListener<ListResponse<MyQuestionList>> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<ListResponse<MyQuestionList>>> request = new GsonRequest<ApiResponse<ListResponse<MyQuestionList>>>(
                mContext, Request.Method.POST, Urls.excuteNewsQuestion_url,
                new Response.Listener<ApiResponse<ListResponse<MyQuestionList>>>() {

                    @Override
                    public void onResponse(ApiResponse<ListResponse<MyQuestionList>> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<ListResponse<MyQuestionList>>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * First of four methods sharing Urls.excuteNewsCollect_url, told apart only by the caller's
     * parameters and by the parsed type. This one reads the collection as a
     * ListResponse<Information>, and both callbacks are null-checked.
     */
    @Override
    public void queryMyCollection(RequestParameters parameters, final ActionCallbackListener<ListResponse<Information>> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<ListResponse<Information>>> request = new GsonRequest<ApiResponse<ListResponse<Information>>>(
                mContext, Request.Method.POST, Urls.excuteNewsCollect_url,
                new Response.Listener<ApiResponse<ListResponse<Information>>>() {

                    @Override
                    public void onResponse(ApiResponse<ListResponse<Information>> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailure("2", "网络出错啦.");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<ListResponse<Information>>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Adds to the collection through the shared collection endpoint; data is Void, and the error
     * callback requires a listener.
     */
    @Override
    public void saveMyCollection(RequestParameters parameters, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.excuteNewsCollect_url,
                new Response.Listener<ApiResponse<Void>>() {

                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Removes from the collection through the shared collection endpoint; the request looks the
     * same as saveMyCollection, so only the parameters decide between saving and deleting.
     */
    @Override
    public void deleteMyCollection(RequestParameters parameters, final ActionCallbackListener<Void> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<Void>> request = new GsonRequest<ApiResponse<Void>>(
                mContext, Request.Method.POST, Urls.excuteNewsCollect_url,
                new Response.Listener<ApiResponse<Void>>() {

                    @Override
                    public void onResponse(ApiResponse<Void> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<Void>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Reads the collection status of an item from the shared collection endpoint as a
     * MyCollectionStatus; both callbacks are null-checked.
     */
    @Override
    public void getMyCollectionStatus(RequestParameters parameters, final ActionCallbackListener<MyCollectionStatus> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<MyCollectionStatus>> request = new GsonRequest<ApiResponse<MyCollectionStatus>>(
                mContext, Request.Method.POST, Urls.excuteNewsCollect_url,
                new Response.Listener<ApiResponse<MyCollectionStatus>>() {

                    @Override
                    public void onResponse(ApiResponse<MyCollectionStatus> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailure("2", "网络出错啦.");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<MyCollectionStatus>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Posts a praise on a question reply to Urls.excuteQuestionReplyPraise_url and reports the
     * updated QuestionReply; both callbacks are null-checked.
     */
    @Override
    public void excuteQuestionReplyPraise(RequestParameters parameters, final ActionCallbackListener<QuestionReply> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<QuestionReply>> request = new GsonRequest<ApiResponse<QuestionReply>>(
                mContext, Request.Method.POST, Urls.excuteQuestionReplyPraise_url,
                new Response.Listener<ApiResponse<QuestionReply>>() {

                    @Override
                    public void onResponse(ApiResponse<QuestionReply> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailure("2", "网络出错啦.");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<QuestionReply>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Lists courses for a phone number given in the caller's parameters, from
     * Urls.getCoursesByStudentPhone_url, as a ListResponse<MyBondEntity>; both callbacks are
     * null-checked.
     */
    @Override
    public void getCourseByPhone(RequestParameters parameters, final ActionCallbackListener<ListResponse<MyBondEntity>> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<ListResponse<MyBondEntity>>> request = new GsonRequest<ApiResponse<ListResponse<MyBondEntity>>>(
                mContext, Request.Method.POST, Urls.getCoursesByStudentPhone_url,
                new Response.Listener<ApiResponse<ListResponse<MyBondEntity>>>() {

                    @Override
                    public void onResponse(ApiResponse<ListResponse<MyBondEntity>> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailure("2", "网络出错啦.");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<ListResponse<MyBondEntity>>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Fetches one class's course data from Urls.getCourseByClassId_url as a MyLearning; the class
     * id must already be in the parameters, since nothing is added here.
     */
    @Override
    public void getCourseByClassId(RequestParameters parameters, final ActionCallbackListener<MyLearning> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<MyLearning>> request = new GsonRequest<ApiResponse<MyLearning>>(
                mContext, Request.Method.POST, Urls.getCourseByClassId_url,
                new Response.Listener<ApiResponse<MyLearning>>() {

                    @Override
                    public void onResponse(ApiResponse<MyLearning> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<MyLearning>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Fetches a MyLeLiveUrl from Urls.getLeLiveUrl_url for the caller's parameters, with the plain
     * pattern of onLoading, no cache and no toast.
     */
    @Override
    public void getLeLiveUrl(RequestParameters parameters, final ActionCallbackListener<MyLeLiveUrl> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<MyLeLiveUrl>> request = new GsonRequest<ApiResponse<MyLeLiveUrl>>(
                mContext, Request.Method.POST, Urls.getLeLiveUrl_url,
                new Response.Listener<ApiResponse<MyLeLiveUrl>>() {

                    @Override
                    public void onResponse(ApiResponse<MyLeLiveUrl> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<MyLeLiveUrl>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Fetches a MySSNUrl from Urls.getSSNUrl_url for the caller's parameters; it has the same
     * shape as getLeLiveUrl and differs only in URL and parsed type.
     */
    @Override
    public void getSSNUrl(RequestParameters parameters, final ActionCallbackListener<MySSNUrl> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<MySSNUrl>> request = new GsonRequest<ApiResponse<MySSNUrl>>(
                mContext, Request.Method.POST, Urls.getSSNUrl_url,
                new Response.Listener<ApiResponse<MySSNUrl>>() {

                    @Override
                    public void onResponse(ApiResponse<MySSNUrl> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<MySSNUrl>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Submits a leave request built by the caller to Urls.askForLeave_url and reports the
     * LeaveEntity the server returns.
     */
    @Override
    public void askForLeave(RequestParameters parameters, final ActionCallbackListener<LeaveEntity> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<LeaveEntity>> request = new GsonRequest<ApiResponse<LeaveEntity>>(
                mContext, Request.Method.POST, Urls.askForLeave_url,
                new Response.Listener<ApiResponse<LeaveEntity>>() {

                    @Override
                    public void onResponse(ApiResponse<LeaveEntity> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<LeaveEntity>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Fetches a UserSigInfo from its URL with the caller's parameters. The value is only passed
     * through to the listener; this class does not store it.
     */
    @Override
    public void getTencentSig(RequestParameters parameters, final ActionCallbackListener<UserSigInfo> listener) {
        if (listener != null) {
            listener.onLoading();
        }
        GsonRequest<ApiResponse<UserSigInfo>> request = new GsonRequest<ApiResponse<UserSigInfo>>(
                mContext, Request.Method.POST, Urls.getTencent_url,
                new Response.Listener<ApiResponse<UserSigInfo>>() {
                    @Override
                    public void onResponse(ApiResponse<UserSigInfo> response) {
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.data);
                            } else {
                                listener.onFailure(response.getResCode(), response.getResDes());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("2", "网络出错啦.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters.getParams();
            }

            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<UserSigInfo>>() {
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Lists ReviewInfo records from Urls.getRecord_url as a ListResponse, using the caller's
     * parameters without changes.
     */
    @Override
    public void getRecordInfo(RequestParameters parameters, final ActionCallbackListener<ListResponse<ReviewInfo>> listener) {
        if(listener!=null){
            listener.onLoading();
        }
        GsonRequest<ApiResponse<ListResponse<ReviewInfo>>> request = new GsonRequest<ApiResponse<ListResponse<ReviewInfo>>>(
                mContext,Request.Method.POST,Urls.getRecord_url,
                new Response.Listener<ApiResponse<ListResponse<ReviewInfo>>>(){
                    @Override
                    public void onResponse(ApiResponse<ListResponse<ReviewInfo>> response){
                        if(listener !=null && response!=null){
                            if(response.isSuccess()){
                                listener.onSuccess(response.data);
                            }else{
                                listener.onFailure(response.getResCode(),response.getResDes());
                            }
                        }
                    }
                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                listener.onFailure("2","网络出错啦.");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                return parameters.getParams();
            }
            @Override
            public Type getDefineType(){
                return new TypeToken<ApiResponse<ListResponse<ReviewInfo>>>(){
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Fetches a FindModel from Urls.enterSpecialTopic_url; the error callback is not null-checked,
     * so a listener is required.
     */
    @Override
    public void getEnterSpecialTopic(RequestParameters parameters, final ActionCallbackListener<FindModel> listener) {
        if (listener !=null){
            listener.onLoading();
        }
        GsonRequest<ApiResponse<FindModel>> request = new GsonRequest<ApiResponse<FindModel>>(
                mContext,Request.Method.POST,Urls.enterSpecialTopic_url,
                new Response.Listener<ApiResponse<FindModel>>(){
                    @Override
                    public void onResponse(ApiResponse<FindModel> response){
                        if(listener!=null && response!=null){
                            if(response.isSuccess()){
                                listener.onSuccess(response.data);
                            }else{
                                listener.onFailure(response.getResCode(),response.getResDes());
                            }
                        }
                    }
                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                listener.onFailure("2","网络出错啦.");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                return parameters.getParams();
            }
            @Override
            public Type getDefineType(){
                return new TypeToken<ApiResponse<FindModel>>(){
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Fetches a ListResponse<ConnParentEntity> for a grade. The body comes from the getParams
     * overload that takes the GradeInfo, applied to a fresh RequestParameters without a Context.
     */
    @Override
    public void getQqList(GradeInfo grade, final ActionCallbackListener<ListResponse<ConnParentEntity>> listener) {
        if (listener !=null){
            listener.onLoading();
        }
        GsonRequest<ApiResponse<ListResponse<ConnParentEntity>>> request = new GsonRequest<ApiResponse<ListResponse<ConnParentEntity>>>(
                mContext,Request.Method.POST,Urls.getQqList_url,
                new Response.Listener<ApiResponse<ListResponse<ConnParentEntity>>>(){
                    @Override
                    public void onResponse(ApiResponse<ListResponse<ConnParentEntity>> response){
                        if(listener!=null && response!=null){
                            if(response.isSuccess()){
                                listener.onSuccess(response.data);
                            }else{
                                listener.onFailure(response.getResCode(),response.getResDes());
                            }
                        }
                    }
                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                listener.onFailure("2","网络出错啦.");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                RequestParameters parameters = new RequestParameters();
                // grade is read when Volley builds the body, so the GradeInfo object should not be
                // changed until the request has been sent.
                return parameters.getParams(grade);
            }
            @Override
            public Type getDefineType(){
                return new TypeToken<ApiResponse<ListResponse<ConnParentEntity>>>(){
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Fetches a RecommendMessageEntity from Urls.getMessageForCenter_url with the caller's
     * parameters and reports it through the usual success and failure split.
     */
    @Override
    public void getMessageForCenter(RequestParameters parameters, final ActionCallbackListener<RecommendMessageEntity> listener) {
        if (listener !=null){
            listener.onLoading();
        }
        GsonRequest<ApiResponse<RecommendMessageEntity>> request = new GsonRequest<ApiResponse<RecommendMessageEntity>>(
                mContext,Request.Method.POST,Urls.getMessageForCenter_url,
                new Response.Listener<ApiResponse<RecommendMessageEntity>>(){
                    @Override
                    public void onResponse(ApiResponse<RecommendMessageEntity> response){
                        if(listener!=null && response!=null){
                            if(response.isSuccess()){
                                listener.onSuccess(response.data);
                            }else{
                                listener.onFailure(response.getResCode(),response.getResDes());
                            }
                        }
                    }
                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                listener.onFailure("2","网络出错啦.");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                return parameters.getParams();
            }
            @Override
            public Type getDefineType(){
                return new TypeToken<ApiResponse<RecommendMessageEntity>>(){
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Fetches a PhoneNumberEntity from Urls.getAddressBook_url using the caller's parameters;
     * failures come back with code "2" for network errors or the server's code otherwise.
     */
    @Override
    public void getAddressBook(RequestParameters parameters, final ActionCallbackListener<PhoneNumberEntity> listener) {
        if (listener != null){
            listener.onLoading();
        }
        GsonRequest<ApiResponse<PhoneNumberEntity>> request = new GsonRequest<ApiResponse<PhoneNumberEntity>>(
                mContext,Request.Method.POST,Urls.getAddressBook_url,
                new Response.Listener<ApiResponse<PhoneNumberEntity>>(){
                    @Override
                    public void onResponse(ApiResponse<PhoneNumberEntity> response){
                        if(listener != null && response != null){
                            if(response.isSuccess()){
                                listener.onSuccess(response.data);
                            }else{
                                listener.onFailure(response.getResCode(),response.getResDes());
                            }
                        }
                    }
                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                listener.onFailure("2","网络出错啦.");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                return parameters.getParams();
            }
            @Override
            public Type getDefineType(){
                return new TypeToken<ApiResponse<PhoneNumberEntity>>(){
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

    /**
     * Fetches the TopicDetailEntity for a topic from Urls.getSpecialDetail_url; the topic must
     * already be identified in the caller's parameters, since nothing is added here.
     */
    @Override
    public void getSpecialDetail(RequestParameters parameters, final ActionCallbackListener<TopicDetailEntity> listener) {
        if (listener != null){
            listener.onLoading();
        }
        GsonRequest<ApiResponse<TopicDetailEntity>> request = new GsonRequest<ApiResponse<TopicDetailEntity>>(
                mContext,Request.Method.POST,Urls.getSpecialDetail_url,
                new Response.Listener<ApiResponse<TopicDetailEntity>>(){
                    @Override
                    public void onResponse(ApiResponse<TopicDetailEntity> response){
                        if(listener != null && response != null){
                            if(response.isSuccess()){
                                listener.onSuccess(response.data);
                            }else{
                                listener.onFailure(response.getResCode(),response.getResDes());
                            }
                        }
                    }
                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                listener.onFailure("2","网络出错啦.");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                return parameters.getParams();
            }
            @Override
            public Type getDefineType(){
                return new TypeToken<ApiResponse<TopicDetailEntity>>(){
                }.getType();
            }
        };
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);
    }

}
