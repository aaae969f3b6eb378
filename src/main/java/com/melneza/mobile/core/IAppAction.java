/*
 * Declares each of the app's data calls as a void method that takes its inputs plus an
 * ActionCallbackListener, so any result reaches the caller only through that listener.
 * AppActionContext.getAppAction() picks AppActionNetImpl or AppActionNoNetImpl from the
 * connectivity at the moment of that call, so code that keeps one instance keeps that choice after
 * the network changes. The listener's type argument fixes what onSuccess receives; where it is
 * Void, onSuccess can only be given null, so success or failure is the whole answer.
 */
package com.melneza.mobile.core;

import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.AppVersion;
import com.melneza.mobile.model.BindAccountInfo;
import com.melneza.mobile.model.BondDevice;
import com.melneza.mobile.model.ConnParentEntity;
import com.melneza.mobile.model.ExamInfo;
import com.melneza.mobile.model.FindModel;
import com.melneza.mobile.model.GradeInfo;
import com.melneza.mobile.model.GradeUpModel;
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
import java.util.List;

/**
 * Every data call of the app. AppActionContext hands out the network implementation
 * (AppActionNetImpl) or the offline one (AppActionNoNetImpl).
 */
public interface IAppAction {

    void sendSmsCode(String phoneNum, ActionCallbackListener<ExamInfo> listener);

    void getInformation(int pageIndex, String channelId, ActionCallbackListener<ListResponse<Information>> listener);

    void getInfoChannel(String grade, ActionCallbackListener<List<InfoChannel>> listener);

    /**
     * For the RequestParameters calls, an implementation that builds its body with getParams()
     * gets null values dropped and the stored "ticket" preference added, unless a "ticket" key was
     * already put.
     */
    void getPostDetail(RequestParameters parameters, ActionCallbackListener<PostInfo> listener);

    /**
     * The listener is raw, so onSuccess receives an unchecked Object and a caller must cast
     * whatever arrives; sendFeedBack below is the same.
     */
    void sendPostReply(RequestParameters parameters, ActionCallbackListener listener);

    void getEditorPostMessage(RequestParameters parameters, ActionCallbackListener<ListResponse<Information>> listener);

    void sendPraise(RequestParameters parameters, ActionCallbackListener<PraiseEntity> listener);

    void getReplyInfo(RequestParameters parameters, ActionCallbackListener<ReplyListInfo> listener);

    void sendFeedBack(RequestParameters parameters, ActionCallbackListener listener);

    void bondingDevice(RequestParameters parameters, ActionCallbackListener<BondDevice> listener);

    /**
     * Void listener: success carries null, so the caller learns only whether the code request
     * succeeded or failed.
     */
    void getValidateCode(String mobilePhone, String validType, ActionCallbackListener<Void> listener);

    void registerUser(String mobilePhone, String password, String validCode, String role, ActionCallbackListener<RegisterModel> listener);

    /**
     * Delivers a LoginModel on success; socialAccountLogin below delivers the same type, so both
     * login paths can share one success handler.
     */
    void login(String mobilePhone, String password, ActionCallbackListener<LoginModel> listener);

    void socialAccountLogin(String loginMode, String nickName, String sex, String headUrl, String openId, String role, ActionCallbackListener<LoginModel> listener);

    void logout(ActionCallbackListener<Void> listener);

    void modifyPwd(String newPassword, String oldPassword, ActionCallbackListener<Void> listener);

    void resetPwd(String newPassword, String mobilePhone, String validCode, ActionCallbackListener<Void> listener);

    /**
     * Takes a ParentInfo bean; RequestParameters.getParams(Object) is the shown helper that turns
     * such a bean's non-static fields into form fields, with arrays and lists comma-joined.
     */
    void modifyParentInfo(ParentInfo mParentInfo, ActionCallbackListener<Void> listener);

    void getSchoolList(RequestParameters parameters, ActionCallbackListener<ListResponse<SchoolEntity>> listener);

    void getParentInfo(ActionCallbackListener<ParentInfo> listener);

    /**
     * Needs no input but the listener, like getParentInfo and logout above.
     */
    void getTopInformation(ActionCallbackListener<InformationTop> listener);

    void gradeUp(RequestParameters parameters, ActionCallbackListener<GradeUpModel> listener);

    void queryAppVersion(String fileType, String internalVersion, ActionCallbackListener<AppVersion> listener);

    void checkValidateCode(String mobilePhone, String validCode, String validType, ActionCallbackListener<Void> listener);

    void deleteNewsReply(RequestParameters parameters, ActionCallbackListener<Void> listener);

    void getBindAccountInfo(RequestParameters parameters, ActionCallbackListener<BindAccountInfo> listener);

    void changeUserMobile(RequestParameters parameters, ActionCallbackListener<Void> listener);

    void bindUserMobile(RequestParameters parameters, ActionCallbackListener<Void> listener);

    void bindSocialAccount(RequestParameters parameters, ActionCallbackListener<Void> listener);

    void unBindSocialAccount(RequestParameters parameters, ActionCallbackListener<Void> listener);

    void excuteNewsQuestionStatus(RequestParameters parameters, ActionCallbackListener<NewsQuestionStatus> listener);

    void excuteNewsQuestion(RequestParameters parameters, ActionCallbackListener<QuestionThreeList> listener);

    void saveUserQuestion(RequestParameters parameters, ActionCallbackListener<Void> listener);

    /**
     * Question detail comes back as a ListResponse of MyQuestionAnswerDetail, a list page rather
     * than a single object.
     */
    void queryQuestionDetail(RequestParameters parameters, ActionCallbackListener<ListResponse<MyQuestionAnswerDetail>> listener);

    void queryMyQuestionList(RequestParameters parameters, ActionCallbackListener<ListResponse<MyQuestionList>> listener);

    /**
     * Collections use the same Information element type as getInformation and
     * getEditorPostMessage, so a collected item and a feed item share one model.
     */
    void queryMyCollection(RequestParameters parameters, ActionCallbackListener<ListResponse<Information>> listener);

    void saveMyCollection(RequestParameters parameters, ActionCallbackListener<Void> listener);

    void deleteMyCollection(RequestParameters parameters, ActionCallbackListener<Void> listener);

    /**
     * Unlike saveMyCollection and deleteMyCollection, which answer with Void, this call returns a
     * MyCollectionStatus value.
     */
    void getMyCollectionStatus(RequestParameters parameters, ActionCallbackListener<MyCollectionStatus> listener);

    void excuteQuestionReplyPraise(RequestParameters parameters, ActionCallbackListener<QuestionReply> listener);

    void getCourseByPhone(RequestParameters parameters, ActionCallbackListener<ListResponse<MyBondEntity>> listener);

    void getCourseByClassId(RequestParameters parameters, ActionCallbackListener<MyLearning> listener);

    void getLeLiveUrl(RequestParameters parameters, ActionCallbackListener<MyLeLiveUrl> listener);

    void getSSNUrl(RequestParameters parameters, ActionCallbackListener<MySSNUrl> listener);

    void askForLeave(RequestParameters parameters, ActionCallbackListener<LeaveEntity> listener);

    void getTencentSig(RequestParameters parameters, ActionCallbackListener<UserSigInfo> listener);

    void getRecordInfo(RequestParameters parameters, ActionCallbackListener<ListResponse<ReviewInfo>> listener);

    void getEnterSpecialTopic(RequestParameters parameters, ActionCallbackListener<FindModel> listener);

    /**
     * The grade arrives as a GradeInfo object rather than the String that getInfoChannel takes.
     */
    void getQqList(GradeInfo grade, ActionCallbackListener<ListResponse<ConnParentEntity>> listener);

    void getMessageForCenter(RequestParameters parameters, ActionCallbackListener<RecommendMessageEntity> listener);

    void getAddressBook(RequestParameters parameters, ActionCallbackListener<PhoneNumberEntity> listener);

    /**
     * Any new data call must be added here and in both AppActionNetImpl and AppActionNoNetImpl,
     * since both are returned as IAppAction and so must implement every method.
     */
    void getSpecialDetail(RequestParameters parameters, ActionCallbackListener<TopicDetailEntity> listener);
}
