/*
 * Implements IAppAction for offline use, answering each request from bundled json files, the local
 * database, or not at all. Most actions report failure at once through the ActionCallbackListener,
 * with code "4" and a fixed network message; some also show a toast, and some do nothing. Only
 * getInformation, getInfoChannel, getTopInformation and getPostDetail return real data. The
 * information list pages come from json files through GsonLocalRequest. Channels, top information
 * and post detail are read from DBUtil on an AsyncTask, and the first two fall back to a json file
 * when the database has nothing. One shared instance, created by getAppActionImpl, keeps the
 * Context used for every file read, database query and toast.
 */
package com.melneza.mobile.core;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melneza.bondcore.R;
import com.melneza.mobile.api.ApiResponse;
import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.core.utils.GsonLocalRequest;
import com.melneza.mobile.core.utils.JsonUtils;
import com.melneza.mobile.core.utils.RequestParameters;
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

/**
 * Each failure here uses the same code and message, so callers can treat the offline answer the
 * same way for every action.
 */
public class AppActionNoNetImpl implements IAppAction {

    /**
     * Context from the first getAppActionImpl call; it is passed to GsonLocalRequest, DBUtil and
     * ToastHelper.
     */
    private Context mContext;

    /**
     * Holds the single instance, created lazily by getAppActionImpl.
     */
    private static AppActionNoNetImpl appActionImpl;

    private AppActionNoNetImpl(Context context) {
        this.mContext = context;
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context argument and
     * return the object built with the first one. For example, a call from screen A and then from
     * screen B both get A's context.
     */
    public static AppActionNoNetImpl getAppActionImpl(Context context) {
        if (appActionImpl == null) {
            appActionImpl = new AppActionNoNetImpl(context);
        }

        return appActionImpl;
    }

    @Override
    public void sendSmsCode(String phoneNum, final ActionCallbackListener<ExamInfo> listener) {
        if (listener != null) {

            // String.valueOf(4) yields "4", the same code the other methods pass as a string
            // literal; the listener is told before the toast appears.
            listener.onFailure(String.valueOf(4),  "网络不给力，请稍候再试");
            ToastHelper.ToastSht( "网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    public void getInformation(int pageIndex, String channelId,
                               final ActionCallbackListener<ListResponse<Information>> listener) {
        // The page index picks the bundled file, so page 2 reads "information2.json"; the channel
        // id does not affect which file is read.
        String fileName = "information" + pageIndex + ".json";

        if (listener != null) {
            // onLoading fires before the file request is built, so the caller sees loading before
            // any result or failure.
            listener.onLoading();
        }
        // No reference to the request is kept; its result reaches the caller only through the
        // nested listener.
        new GsonLocalRequest<ApiResponse<ListResponse<Information>>>(
                mContext, fileName,
                new GsonLocalRequest.LocalRequestListener<ApiResponse<ListResponse<Information>>>() {
                    @Override
                    public void onResponse(
                            ApiResponse<ListResponse<Information>> response) {
                        // With no listener or a null parsed response, nothing is delivered, not
                        // even onFailure.
                        if(listener != null && response != null){
                            if(response.isSuccess())
                            {
                                // The whole ListResponse goes to the caller, not just its inner
                                // list.
                                listener.onSuccess(response.data);
                            }
                            else
                            {
                                // A failed response passes on its own code and description rather
                                // than code "4", and shows that description as a toast.
                                listener.onFailure(response.getResCode(), response.getResDes());
                                ToastHelper.ToastSht(response.getResDes(), mContext, R.layout.toast_layout, R.drawable.icon_waring);
                            }
                        }
                    }
                }) {
            // Returns the full generic type through an anonymous TypeToken subclass, because Java
            // erases the type arguments of ApiResponse<ListResponse<Information>> at runtime and
            // Gson would not know the element type otherwise.
            @SuppressWarnings("serial")
            @Override
            public Type getDefineType() {
                return new TypeToken<ApiResponse<ListResponse<Information>>>() {
                }.getType();
            }
        };
    }

    @Override
    public void getInfoChannel(final String grade, final ActionCallbackListener<List<InfoChannel>> listener) {
        // The fallback file name comes from the grade, so grade "3" reads "grade3.json"; it is
        // final so the anonymous classes below can use it.
        final String fileName = "grade"+grade + ".json";
        if (listener != null) {
            listener.onLoading();
        }
        // The database query runs on a background thread, and onPostExecute then decides the
        // result on the main thread.
        new AsyncTask<String, Void, List<InfoChannel>>() {
            @Override
            protected List<InfoChannel> doInBackground(String... params) {
                // Looks up the stored channels for this grade; onPostExecute reads the size of the
                // returned list.
                return DBUtil.getInfoChannelsByGrade(mContext, grade);
            }

            @Override
            protected void onPostExecute(final List<InfoChannel> mInfoChannels) {
                // Nothing stored for this grade: fall back to the bundled json file
                if(mInfoChannels.size() == 0){
                    // The json fallback nests a second asynchronous read inside onPostExecute, so
                    // the result arrives after two hops.
                    new GsonLocalRequest<ApiResponse<ListResponse<InfoChannel>>>(
                            mContext, fileName,
                            new GsonLocalRequest.LocalRequestListener<ApiResponse<ListResponse<InfoChannel>>>() {
                                @Override
                                public void onResponse(
                                        ApiResponse<ListResponse<InfoChannel>> response) {
                                    // Only response.data.list goes to the caller, matching the
                                    // List<InfoChannel> type the database branch delivers.
                                    listener.onSuccess(response.data.list);
                                }
                            }) {
                        @SuppressWarnings("serial")
                        @Override
                        public Type getDefineType() {
                            return  new TypeToken<ApiResponse<ListResponse<InfoChannel>>>() {
                            }.getType();
                        }
                    };
                }else{
                    // The stored channels are delivered as-is, with no json read.
                    listener.onSuccess(mInfoChannels);
                }
            }
        }.execute();
    }

    @Override
    public void getPostDetail(RequestParameters parameters,
                              final ActionCallbackListener<PostInfo> listener) {
        // The news id is read from the parameters on the calling thread and made final so the
        // background task can use it.
        final String newsId = parameters.get("newsId");
        // This object is created before the task and filled in the background; if the database has
        // no row it is returned unfilled.
        final PostInfo data = new PostInfo();

        new AsyncTask<String, Void, PostInfo>() {
            @Override
            protected PostInfo doInBackground(String... params) {
                // Fetches the cached detail row for the news id; the fields below are copied from
                // it one by one.
                DBInformationDetail dbInformationDetail = DBUtil.getInformationDetail(mContext, newsId);
                if(dbInformationDetail != null){
                    data.author = dbInformationDetail.author;
                    data.channelId = dbInformationDetail.channelId;
                    data.content = dbInformationDetail.content;
                    data.contentType = dbInformationDetail.contentType;
                    data.newsId = dbInformationDetail.newsId;
                    // The image list is stored as a JSON string and is parsed back into
                    // List<ImageListEntity> with a TypeToken.
                    data.imageList = JsonUtils.getListFromJson(dbInformationDetail.imageList, new TypeToken<List<ImageListEntity>>(){}.getType());
                    data.praiseTotal = dbInformationDetail.praiseTotal;
                    data.releaseDate = dbInformationDetail.releaseDate;
                    data.replyCount = dbInformationDetail.replyCount;
                    data.showType = dbInformationDetail.showType;
                    data.source = dbInformationDetail.source;
                    data.sourceUrl = dbInformationDetail.sourceUrl;
                    data.title = dbInformationDetail.title;
                    data.guestId = dbInformationDetail.guestId;
                    data.headImage = dbInformationDetail.headImage;
                    data.praiseflag = dbInformationDetail.praiseflag;
                    data.signature = dbInformationDetail.signature;
                    // The forum list is stored as JSON text too and is parsed the same way into
                    // List<ForumListEntity>.
                    data.forumList = JsonUtils.getListFromJson(dbInformationDetail.forumList, new TypeToken<List<ForumListEntity>>(){}.getType());
                    data.newsSourceType = dbInformationDetail.newsSourceType;
                }
                // Returns the same object whether or not a row was found, so a missing row shows
                // up only as missing fields.
                return data;
            }

            @Override
            protected void onPostExecute(PostInfo result) {
                if (listener != null) {
                    if (result != null) {
                        // Content decides the result: TextUtils.isEmpty is true for null or "", so
                        // a row with no content fails with code "4", the same as a missing cached
                        // detail.
                        if(!TextUtils.isEmpty(result.content)) {
                            listener.onSuccess(result);
                        }else {
                            // This failure shows no toast, unlike sendPostReply below.
                            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
                        }
                    }else{
                        listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
                    }
                }
            }
        }.execute();
    }

    @Override
    public void sendPostReply(RequestParameters parameters, ActionCallbackListener listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
            ToastHelper.ToastSht("网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    /**
     * Fails straight away with code "4" and no toast. A method here with an empty body gives the
     * listener neither onSuccess nor onFailure.
     */
    @Override
    public void getEditorPostMessage(RequestParameters parameters, ActionCallbackListener<ListResponse<Information>> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void sendPraise(RequestParameters parameters, ActionCallbackListener listener) {
    }

    @Override
    public void getReplyInfo(RequestParameters parameters, ActionCallbackListener<ReplyListInfo> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }


    @Override
    public void sendFeedBack(RequestParameters parameters, ActionCallbackListener listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
            ToastHelper.ToastSht( "网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    public void bondingDevice(RequestParameters parameters, ActionCallbackListener<BondDevice> listener) {
        // Binding fails without a toast, so any message comes from the caller.
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getSchoolList(RequestParameters parameters, ActionCallbackListener<ListResponse<SchoolEntity>> listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
            ToastHelper.ToastSht( "网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    public void getValidateCode(String mobilePhone, String validType, ActionCallbackListener<Void> listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
            ToastHelper.ToastSht( "网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    public void registerUser(String mobilePhone, String password, String validCode, String role, ActionCallbackListener<RegisterModel> listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
            ToastHelper.ToastSht( "网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    public void login(String mobilePhone, String password, ActionCallbackListener<LoginModel> listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
            ToastHelper.ToastSht( "网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    public void socialAccountLogin(String loginMode, String nickName, String sex, String headUrl, String openID, String role, ActionCallbackListener<LoginModel> listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
            ToastHelper.ToastSht( "网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    public void logout(ActionCallbackListener<Void> listener) {
    }

    @Override
    public void modifyPwd(String newPassword, String oldPassword, ActionCallbackListener<Void> listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
            ToastHelper.ToastSht( "网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    public void resetPwd(String newPassword, String mobilePhone, String validCode, ActionCallbackListener<Void> listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
            ToastHelper.ToastSht( "网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    public void modifyParentInfo(ParentInfo mParentInfo, ActionCallbackListener<Void> listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
            ToastHelper.ToastSht( "网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    public void getParentInfo(ActionCallbackListener<ParentInfo> listener) {
        // No stored parent profile is read; the failure shows no toast.
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getTopInformation(final ActionCallbackListener<InformationTop> listener) {
        // Unlike getInformation and getInfoChannel, this method does not call onLoading first.
        new AsyncTask<String, Void, InformationTop>() {
            @Override
            protected InformationTop doInBackground(String... params) {
                // The query always uses the fixed argument "1".
                return DBUtil.getInformationTop(mContext, "1");
            }

            @Override
            protected void onPostExecute(InformationTop mInformationTop) {
                // Nothing stored yet: fall back to the bundled json file
                if(mInformationTop == null) {
                    // The fallback reads the bundled "hotTop.json".
                    String fileName = "hotTop.json";

                    new GsonLocalRequest<ApiResponse<InformationTop>>(
                            mContext, fileName,
                            new GsonLocalRequest.LocalRequestListener<ApiResponse<InformationTop>>() {
                                @Override
                                public void onResponse(
                                        ApiResponse<InformationTop> response) {
                                    // Same checks as getInformation, but a failed response shows
                                    // no toast here.
                                    if(listener != null && response != null){
                                        if(response.isSuccess())
                                        {
                                            listener.onSuccess(response.data);
                                        }
                                        else
                                        {
                                            listener.onFailure(response.getResCode(), response.getResDes());
                                        }
                                    }
                                }
                            }) {
                        @SuppressWarnings("serial")
                        @Override
                        public Type getDefineType() {
                            return new TypeToken<ApiResponse<InformationTop>>() {
                            }.getType();
                        }
                    };
                }else{
                    // The stored object goes to onSuccess with no json read.
                    listener.onSuccess(mInformationTop);
                }
            }
        }.execute();
    }

    @Override
    public void gradeUp(RequestParameters parameters,  ActionCallbackListener<GradeUpModel> listener) {
    }

    @Override
    public void queryAppVersion(String fileType, String internalVersion, ActionCallbackListener<AppVersion> listener) {
    }

    /**
     * Validation fails straight away with code "4" and the network toast.
     */
    @Override
    public void checkValidateCode(String mobilePhone, String validCode, String validType, ActionCallbackListener<Void> listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
            ToastHelper.ToastSht( "网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    public void deleteNewsReply(RequestParameters parameters, ActionCallbackListener<Void> listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
            ToastHelper.ToastSht( "网络不给力，请稍候再试", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    public void getBindAccountInfo(RequestParameters parameters, ActionCallbackListener<BindAccountInfo> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void changeUserMobile(RequestParameters parameters, ActionCallbackListener<Void> listener) {
    }

    @Override
    public void bindUserMobile(RequestParameters parameters, ActionCallbackListener<Void> listener) {
        if (listener != null) {
            // Binding a phone number fails without a toast; the parameters are not read.
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void bindSocialAccount(RequestParameters parameters, ActionCallbackListener<Void> listener) {
    }

    @Override
    public void unBindSocialAccount(RequestParameters parameters, ActionCallbackListener<Void> listener) {
    }

    @Override
    public void excuteNewsQuestionStatus(RequestParameters parameters,  ActionCallbackListener<NewsQuestionStatus> listener) {
    }

    @Override
    public void excuteNewsQuestion(RequestParameters parameters,  ActionCallbackListener<QuestionThreeList> listener) {
    }

    @Override
    public void saveUserQuestion(RequestParameters parameters, ActionCallbackListener<Void> listener) {
        if (listener != null) {
            // The question is not saved locally; the failure comes with no toast.
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void queryQuestionDetail(RequestParameters parameters, ActionCallbackListener<ListResponse<MyQuestionAnswerDetail>> listener) {
    }

    @Override
    public void queryMyQuestionList(RequestParameters parameters, ActionCallbackListener<ListResponse<MyQuestionList>> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void queryMyCollection(RequestParameters parameters, ActionCallbackListener<ListResponse<Information>> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void saveMyCollection(RequestParameters parameters, ActionCallbackListener<Void> listener) {
    }

    @Override
    public void deleteMyCollection(RequestParameters parameters, ActionCallbackListener<Void> listener) {
    }

    @Override
    public void getMyCollectionStatus(RequestParameters parameters, ActionCallbackListener<MyCollectionStatus> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void excuteQuestionReplyPraise(RequestParameters parameters, ActionCallbackListener<QuestionReply> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getCourseByPhone(RequestParameters parameters, ActionCallbackListener<ListResponse<MyBondEntity>> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getCourseByClassId(RequestParameters parameters, ActionCallbackListener<MyLearning> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getLeLiveUrl(RequestParameters parameters, ActionCallbackListener<MyLeLiveUrl> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getSSNUrl(RequestParameters parameters, ActionCallbackListener<MySSNUrl> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void askForLeave(RequestParameters parameters, ActionCallbackListener<LeaveEntity> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getTencentSig(RequestParameters parameters, ActionCallbackListener<UserSigInfo> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getRecordInfo(RequestParameters parameters, ActionCallbackListener<ListResponse<ReviewInfo>> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getSpecialDetail(RequestParameters parameters,  ActionCallbackListener<TopicDetailEntity> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getEnterSpecialTopic(RequestParameters parameters, ActionCallbackListener<FindModel> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getQqList(GradeInfo grade, ActionCallbackListener<ListResponse<ConnParentEntity>> listener) {
        if (listener != null) {

            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getMessageForCenter(RequestParameters parameters, ActionCallbackListener<RecommendMessageEntity> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }

    @Override
    public void getAddressBook(RequestParameters parameters, ActionCallbackListener<PhoneNumberEntity> listener) {
        if (listener != null) {
            listener.onFailure(String.valueOf("4"), "网络不给力，请稍候再试");
        }
    }
}
