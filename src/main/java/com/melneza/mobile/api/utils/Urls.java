/*
 * Builds every server endpoint as a string constant when the class is initialized. BASE is read
 * once from the system properties, and each other field appends a slash and its own path segment
 * to it. Callers read the fields directly; no method composes or checks them, so whatever BASE
 * holds is used verbatim.
 */
package com.melneza.mobile.api.utils;

/**
 * Server endpoints. Every endpoint is one base URL (system property "bondapp.server", loopback by
 * default) plus "/" and the field name; scoreInquiryUrl is a web page a WebView opens.
 */
public class Urls {

    /**
     * Read only once, when Urls is first initialized, so setting the property afterwards changes
     * no endpoint. Because getProperty makes BASE a runtime value, none of these fields are
     * compile-time constants, and callers read them from this class instead of holding inlined
     * copies. A base ending in a slash yields two slashes before each path segment.
     */
    public static final String BASE = System.getProperty("bondapp.server", "http://127.0.0.1:8080");

    /**
     * Each path segment is a literal written next to its field name, so renaming a field leaves
     * the request path unchanged, and editing a literal changes only that one endpoint.
     */
    public static final String askForLeave_url = BASE + "/askForLeave_url";
    public static final String bindSocialAccount_url = BASE + "/bindSocialAccount_url";
    public static final String bindUserMobile_url = BASE + "/bindUserMobile_url";
    public static final String bondingImei_url = BASE + "/bondingImei_url";
    public static final String changeUserMobile_url = BASE + "/changeUserMobile_url";
    public static final String checkValidateCode_url = BASE + "/checkValidateCode_url";
    public static final String deleteNewsReply_url = BASE + "/deleteNewsReply_url";
    public static final String enterSpecialTopic_url = BASE + "/enterSpecialTopic_url";
    public static final String excuteNewsCollect_url = BASE + "/excuteNewsCollect_url";
    public static final String excuteNewsQuestion_url = BASE + "/excuteNewsQuestion_url";
    public static final String excuteQuestionReplyPraise_url = BASE + "/excuteQuestionReplyPraise_url";
    public static final String getAddressBook_url = BASE + "/getAddressBook_url";
    public static final String getBindAccountInfo_url = BASE + "/getBindAccountInfo_url";
    public static final String getCourseByClassId_url = BASE + "/getCourseByClassId_url";
    public static final String getCoursesByStudentPhone_url = BASE + "/getCoursesByStudentPhone_url";
    public static final String getEditorPostMessage_url = BASE + "/getEditorPostMessage_url";
    public static final String getLeLiveUrl_url = BASE + "/getLeLiveUrl_url";
    public static final String getMessageForCenter_url = BASE + "/getMessageForCenter_url";
    public static final String getParentInfo_url = BASE + "/getParentInfo_url";
    public static final String getQqList_url = BASE + "/getQqList_url";
    public static final String getRecord_url = BASE + "/getRecord_url";
    public static final String getSSNUrl_url = BASE + "/getSSNUrl_url";
    public static final String getSpecialDetail_url = BASE + "/getSpecialDetail_url";
    public static final String getTencent_url = BASE + "/getTencent_url";
    public static final String getValidateCode_url = BASE + "/getValidateCode_url";
    /**
     * Unlike most of its neighbours, this path has no _url suffix; the segment is exactly
     * grade_up.
     */
    public static final String grade_up = BASE + "/grade_up";
    public static final String login_url = BASE + "/login_url";
    public static final String logout_url = BASE + "/logout_url";
    public static final String modifyParentInfo_url = BASE + "/modifyParentInfo_url";
    public static final String modifyPwd_url = BASE + "/modifyPwd_url";
    public static final String postDetail_url = BASE + "/postDetail_url";
    public static final String postReply_url = BASE + "/postReply_url";
    public static final String queryAppVersion_url = BASE + "/queryAppVersion_url";
    public static final String queryChannel_url = BASE + "/queryChannel_url";
    public static final String queryNewsList_url = BASE + "/queryNewsList_url";
    public static final String queryNewsTopListDetail_url = BASE + "/queryNewsTopListDetail_url";
    public static final String queryNewsTopList_url = BASE + "/queryNewsTopList_url";
    public static final String registerUser_url = BASE + "/registerUser_url";
    public static final String reply_url = BASE + "/reply_url";
    public static final String resetPwd_url = BASE + "/resetPwd_url";
    public static final String school_list_url = BASE + "/school_list_url";
    /**
     * Also built on BASE, so the page the WebView opens comes from the same server as the API
     * calls, at the segment scoreInquiryUrl.
     */
    public static final String scoreInquiryUrl = BASE + "/scoreInquiryUrl";
    public static final String sendPraise_url = BASE + "/sendPraise_url";
    public static final String socialAccountLogin_url = BASE + "/socialAccountLogin_url";
    public static final String suggestion_url = BASE + "/suggestion_url";
    public static final String unBindSocialAccount_url = BASE + "/unBindSocialAccount_url";
    public static final String uploadImage_url = BASE + "/uploadImage_url";
}
