/*
 * Shows the personal-center screen and switches it between a logged-in and a logged-out layout,
 * depending on whether the stored "ticket" preference is empty. onCreateView inflates and wires
 * the views, picks the layout and, when logged in, fetches parent info and question status through
 * the app action layer. onResume repeats the ticket check and refills name, avatar, signature and
 * the message dot from cached preferences. Every tap goes through one onClick switch that opens
 * the matching activity and logs an analytics event; where a branch checks the ticket, the event
 * name differs for logged-in and logged-out users. PushEvents delivered to onEventMainThread
 * change the layout on login or logout and show the message dot, and they arrive only between
 * onCreateView and onDestroyView.
 */
package com.melneza.mobile.bondapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.mobile.api.utils.Urls;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.ContributeActivity;
import com.melneza.mobile.bondapp.activity.EditInformationActivity;
import com.melneza.mobile.bondapp.activity.LoginActivity;
import com.melneza.mobile.bondapp.activity.MyBondActivity;
import com.melneza.mobile.bondapp.activity.MyCollectionArticActivity;
import com.melneza.mobile.bondapp.activity.MyMessageActivity;
import com.melneza.mobile.bondapp.activity.MyQuestionActivity;
import com.melneza.mobile.bondapp.activity.OriginalArticleActivity;
import com.melneza.mobile.bondapp.activity.SetGradeActivity;
import com.melneza.mobile.bondapp.activity.SettingActivity;
import com.melneza.mobile.bondapp.activity.SignatureActivity;
import com.melneza.mobile.bondapp.activity.SuggestionFeedbackActivity;
import com.melneza.mobile.bondapp.utils.ImageLoaderManager;
import com.melneza.mobile.bondapp.utils.OptionsUtils;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.ui.CircleImageView;
import com.melneza.mobile.common.utils.GradeUtils;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.NewsQuestionStatus;
import com.melneza.mobile.model.ParentInfo;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

/**
 * 个人中心
 */
public class MyCenterFragment extends BaseFragment implements View.OnClickListener {
    private static final long serialVersionUID = 4637185788656777747L;
    // 是否应该跳转到巨著
    private boolean isShouldTurnToMyBond = false;
    private CircleImageView imgHead;
    private TextView tvClass;
    private TextView tvName;
    private TextView tvIndividualitySignature;
    private TextView tvNewQuestion;
    private LinearLayout llEdit;
    private LinearLayout llSetting;
    private LinearLayout llMessage;
    private LinearLayout llMyQuestion;
    private LinearLayout llSignature;
    private LinearLayout llScoreInquiry;
    // 我的消息小红点
    private ImageView mRedPoint;
    private ImageView ivSetting;
    private ImageView ivEdit;
    private ImageView ivMessage;
    private ImageView ivMyBondTip;
    private ImageView ivNewQuestionTip;
    private RelativeLayout rlMyCollection;
    private RelativeLayout rlClass;
    private RelativeLayout rlMyBond;
    private TextView tvAttendanceRecord;
    private String userName;
    private String headUrl;
    private String signature;
    private View layoutView;
    /**
     * Cached copy of the stored "ticket" preference; an empty value is what every branch in this
     * class treats as logged out. Some click branches re-read the preference first, others use
     * whatever value the last read left here.
     */
    private String ticket;
    /**
     * Sent as userId in the question-status request; it keeps its previous value when no
     * LoginModel is stored, and is null before one has ever been found.
     */
    private String userId;
    private LoginModel loginMode;
    /**
     * Mirrors the "ivMyBondTipShow" preference, which defaults to true, so the bond tip stays
     * visible until the bond row is first tapped.
     */
    private Boolean ivMyBondTipShow = false;
    private LinearLayout llHeadImageView;
    private LinearLayout llLogin;
    private LinearLayout llFeedback;
    private LinearLayout line;
    private View line1;
    private LinearLayout llLetter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All the fields looked up in initViews come from this inflated layout, so it must be
        // assigned before initViews runs.
        layoutView = inflater.inflate(R.layout.fragment_mine, container, false);
        // initViews must run before logoutView or loginView: setOnClickListener makes each row
        // clickable, and only the later setClickable(false) in logoutView keeps the signature row
        // inert while logged out.
        initViews();
        ticket = (String) SharedPreferencesUtils.getParam(mContext, "ticket", "");
        if (TextUtils.isEmpty(ticket)) {
            logoutView();
        } else {
            loginView();
            // Name, signature and avatar are refreshed from the server only here and on a login
            // event; onResume fills them from cached preferences instead.
            requestPersonInfo();
            queryNewsQuestionStatus();
        }

        ivMyBondTipShow = (Boolean) SharedPreferencesUtils.getParam(mContext, "ivMyBondTipShow", true);
        if (ivMyBondTipShow) {
            ivMyBondTip.setVisibility(View.VISIBLE);
        } else {
            ivMyBondTip.setVisibility(View.GONE);
        }

        // Registration is paired with the unregister in onDestroyView, so push events reach this
        // fragment only while its views exist and each new view registers again.
        EventBus.getDefault().register(this);
        return layoutView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        ivSetting = (ImageView) layoutView.findViewById(R.id.ivSetting);
        ivEdit = (ImageView) layoutView.findViewById(R.id.ivEdit);
        llEdit = (LinearLayout) layoutView.findViewById(R.id.llEdit);
        imgHead = (CircleImageView) layoutView.findViewById(R.id.headImageView);

        tvClass = (TextView) layoutView.findViewById(R.id.tvClass);
        llHeadImageView = (LinearLayout) layoutView.findViewById(R.id.llHeadImageView);

        tvName = (TextView) layoutView.findViewById(R.id.tvName);
        line = (LinearLayout) layoutView.findViewById(R.id.line);
        mRedPoint = (ImageView) layoutView.findViewById(R.id.ivMessage_redpoint);
        line1 = layoutView.findViewById(R.id.line1);
        tvIndividualitySignature = (TextView) layoutView.findViewById(R.id.tvIndividualitySignature);

        llSetting = (LinearLayout) layoutView.findViewById(R.id.llSetting);
        llMessage = (LinearLayout) layoutView.findViewById(R.id.llMessage);
        ivMessage = (ImageView) layoutView.findViewById(R.id.ivMessage);
        llSignature = (LinearLayout) layoutView.findViewById(R.id.llSignature);
        rlClass = (RelativeLayout) layoutView.findViewById(R.id.rlClass);
        rlMyCollection = (RelativeLayout) layoutView.findViewById(R.id.rlMyCollection);
        rlMyBond = (RelativeLayout) layoutView.findViewById(R.id.rlMyBond);

        //我的问题
        llMyQuestion = (LinearLayout) layoutView.findViewById(R.id.llMyQuestion);
        //成绩查询
        llScoreInquiry = (LinearLayout) layoutView.findViewById(R.id.llScoreInquiry);
        ivNewQuestionTip = (ImageView) layoutView.findViewById(R.id.ivNewQuestionTip);
        tvNewQuestion = (TextView) layoutView.findViewById(R.id.tvNewQuestion);
        ivMyBondTip = (ImageView) layoutView.findViewById(R.id.ivMyBondTip);
        tvAttendanceRecord = (TextView) layoutView.findViewById(R.id.tvAttendanceRecord);
        llLogin = (LinearLayout) layoutView.findViewById(R.id.llLogin);

        llFeedback = (LinearLayout) layoutView.findViewById(R.id.llFeedback);

        llLetter = (LinearLayout) layoutView.findViewById(R.id.llLetter);

        // Every row listed here sends its taps to onClick, which dispatches on view id; a new row
        // needs both a listener here and a case there.
        llSignature.setOnClickListener(this);
        llEdit.setOnClickListener(this);
        rlClass.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        llHeadImageView.setOnClickListener(this);
        rlMyCollection.setOnClickListener(this);
        llMyQuestion.setOnClickListener(this);
        llScoreInquiry.setOnClickListener(this);
        llLogin.setOnClickListener(this);
        llMessage.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        rlMyBond.setOnClickListener(this);
        llLetter.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreateView, so on first display the layout is chosen
        // twice; here the values come from preferences rather than from the server.
        ticket = (String) SharedPreferencesUtils.getParam(mContext, "ticket", "");
        if (!TextUtils.isEmpty(ticket)) {
            userName = (String) SharedPreferencesUtils.getParam(mContext, "userName", "");
            headUrl = (String) SharedPreferencesUtils.getParam(mContext, "headUrl", "");
            signature = (String) SharedPreferencesUtils.getParam(mContext, "signature", "");
            // 是否收到消息
            Boolean isReceive = (Boolean) SharedPreferencesUtils.getParam(mContext, "message", false);
            System.out.println(isReceive + "---什么鬼------");
            // Empty cached values leave the text as it was, so a name set by requestPersonInfo, or
            // the "未登录" label from logoutView, stays until a non-empty value is stored.
            if (!TextUtils.isEmpty(userName)) {
                tvName.setText(userName);
            }
            if (!TextUtils.isEmpty(headUrl)) {
                // The logged-out icon is passed for all three image options, so the avatar falls
                // back to the same picture that logoutView sets.
                ImageLoaderManager.LoadImgAlways(mContext, headUrl, imgHead, OptionsUtils.getImgOptions(R.drawable.icon_me_logout, R.drawable.icon_me_logout, R.drawable.icon_me_logout));
            }
            if (!TextUtils.isEmpty(signature)) {
                tvIndividualitySignature.setText(signature);
            }
            // The "message" flag is cleared in the llMessage branch of onClick; when it is false,
            // the icon is reset to the plain message image and the dot hidden.
            if (isReceive) {
                mRedPoint.setVisibility(View.VISIBLE);
            } else {
                ivMessage.setImageResource(R.drawable.icon_message);
                mRedPoint.setVisibility(View.GONE);
            }
            loginView();
            // Only the status query is repeated on resume, so the question row and reply tip are
            // re-checked with the server each time the screen returns.
            queryNewsQuestionStatus();

        } else {
            logoutView();
        }
        // The grade label is refreshed whether or not a ticket exists, by passing the "mGrade"
        // preference through GradeUtils.
        tvClass.setText(GradeUtils.getGradeName((String) SharedPreferencesUtils.getParam(mContext, "mGrade", "")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //巨著
            case R.id.rlMyBond:
                ticket = (String) SharedPreferencesUtils.getParam(mContext, "ticket", "");
                // The tip is dismissed for good on the first tap, logged in or not, by writing
                // false to the preference that onCreateView reads.
                SharedPreferencesUtils.setParam(mContext, "ivMyBondTipShow", false, false);
                ivMyBondTip.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(ticket)) {
                    MobclickAgent.onEvent(mContext, "jzt_me_bond");
                    startActivity(new Intent(mContext, MyBondActivity.class));
                } else {
                    // When logged out, the wish to open the bond screen is kept in memory so that
                    // the login event in onEventMainThread can open MyBondActivity afterwards; the
                    // llLogin and llHeadImageView branches instead write the "shouldTurnToMine"
                    // preference.
                    isShouldTurnToMyBond = true;
                    MobclickAgent.onEvent(mContext, "jzt_logout_me_bond");
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //我的消息
            case R.id.llMessage:
                ticket = (String) SharedPreferencesUtils.getParam(mContext, "ticket", "");
                if (!TextUtils.isEmpty(ticket)) {
                    MobclickAgent.onEvent(mContext, "jzt_me_letter");
                } else {
                    MobclickAgent.onEvent(mContext, "jzt_logout_me_letter");
                }
                // The message screen opens in both states; only the analytics event name differs.
                startActivity(new Intent(mContext, MyMessageActivity.class));
                // Clearing the preference as well as hiding the dot keeps onResume from showing
                // the dot again when the user comes back.
                SharedPreferencesUtils.setParam(mContext, "message", false, false);
                mRedPoint.setVisibility(View.GONE);
                break;
            //登录
            case R.id.llLogin:
                MobclickAgent.onEvent(mContext, "jzt_logout_me_loginButt");
                startActivity(new Intent(mContext, LoginActivity.class));
                SharedPreferencesUtils.setParam(mContext, "shouldTurnToMine", true, false);

                break;
            //个性签名
            case R.id.llSignature:
                MobclickAgent.onEvent(mContext, "jzt_me_signature");
                Intent intent = new Intent(mContext, SignatureActivity.class);
                // The signature handed to the editor is the text shown on screen, not the stored
                // preference.
                intent.putExtra("signature", tvIndividualitySignature.getText().toString());
                startActivity(intent);
                break;
            //编辑个人信息
            case R.id.llEdit:
                startActivity(new Intent(mContext, EditInformationActivity.class));
                break;
            //设置
            case R.id.llSetting:
                startActivity(new Intent(mContext, SettingActivity.class));
                // This branch and the rlClass, llFeedback and llLetter branches pick the event
                // name from the ticket field without re-reading the preference, so they see the
                // value left by onResume or by an earlier re-read.
                if (!TextUtils.isEmpty(ticket)) {
                    MobclickAgent.onEvent(mContext, "jzt_me_set");
                } else {
                    MobclickAgent.onEvent(mContext, "jzt_logout_me_set");
                }
                break;
            //设置班级
            case R.id.rlClass:
                if (!TextUtils.isEmpty(ticket)) {
                    MobclickAgent.onEvent(mContext, "jzt_me_grade");
                } else {
                    MobclickAgent.onEvent(mContext, "jzt_logout_me_grade");
                }
                startActivity(new Intent(mContext, SetGradeActivity.class));
                break;
            //我的收藏
            case R.id.rlMyCollection:
                MobclickAgent.onEvent(mContext, "jzt_me_collect");
                startActivity(new Intent(mContext, MyCollectionArticActivity.class));
                break;
            //建议反馈
            case R.id.llFeedback:
                if (!TextUtils.isEmpty(ticket)) {
                    MobclickAgent.onEvent(mContext, "jzt_me_feedback");
                } else {
                    MobclickAgent.onEvent(mContext, "jzt_logout_me_feedback");
                }
                startActivity(new Intent(mContext, SuggestionFeedbackActivity.class));
                break;
            //编辑个人信息  即头像部分
            case R.id.llHeadImageView:
                ticket = (String) SharedPreferencesUtils.getParam(mContext, "ticket", "");
                // The avatar area is a second entry point: logged-in users go to editing,
                // logged-out users go to login with the same "shouldTurnToMine" preference as the
                // login button.
                if (!TextUtils.isEmpty(ticket)) {
                    MobclickAgent.onEvent(mContext, "jzt_me_head");
                    startActivity(new Intent(mContext, EditInformationActivity.class));
                } else {
                    MobclickAgent.onEvent(mContext, "jzt_logout_me_head");
                    startActivity(new Intent(mContext, LoginActivity.class));
                    SharedPreferencesUtils.setParam(mContext, "shouldTurnToMine", true, false);
                }
                break;
            //我的问题
            case R.id.llMyQuestion:
                MobclickAgent.onEvent(mContext, "jzt_me_ask");
                startActivity(new Intent(mContext, MyQuestionActivity.class));
                break;
            //成绩查询
            case R.id.llScoreInquiry:
                Intent intent1 = new Intent(mContext, OriginalArticleActivity.class);
                intent1.putExtra("soruceUrl", Urls.scoreInquiryUrl);
                intent1.setFlags(2);
                startActivity(intent1);
                break;
            case R.id.llLetter:
                if (!TextUtils.isEmpty(ticket)) {
                    MobclickAgent.onEvent(mContext, "jzt_me_contribute");
                } else {
                    MobclickAgent.onEvent(mContext, "jzt_logout_me_contribute");
                }
                startActivity(new Intent(mContext, ContributeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 显示未登录状态
     */
    public void logoutView() {
        llEdit.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the space the signature takes in the layout.
        tvIndividualitySignature.setVisibility(View.INVISIBLE);
        llSignature.setClickable(false);
        llLogin.setVisibility(View.VISIBLE);
        line1.setVisibility(View.GONE);
        // loginView does not show this row again; after login its visibility is left to the
        // btnStatus answer in queryNewsQuestionStatus.
        llMyQuestion.setVisibility(View.GONE);
        rlMyCollection.setVisibility(View.GONE);
        imgHead.setImageResource(R.drawable.icon_me_logout);
        line.setVisibility(View.GONE);
        tvName.setText("未登录");
    }

    /**
     * 显示我的个人资料
     */
    public void loginView() {
        // Only shows and enables views; it sets no text or avatar, so the content comes from
        // onResume's cached values or from requestPersonInfo.
        llEdit.setVisibility(View.VISIBLE);
        tvIndividualitySignature.setVisibility(View.VISIBLE);
        llSignature.setClickable(true);
        llLogin.setVisibility(View.GONE);
        line1.setVisibility(View.VISIBLE);
        rlMyCollection.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }

    /**
     * EventBus通知回调方法
     *
     * @param event
     */
    public void onEventMainThread(PushEvent event) {
        // Event types are compared as strings: "2" is handled as login, "12" as logout and "18"
        // shows the message dot; any other type is only logged. This EventBus calls
        // onEventMainThread methods on the main thread, so the view changes here happen there.
        LogUtil.getLogger().i("onEventMainThread收到了消息：" + event.type);
        if ("2".equals(event.type)) {
            //事件是登录
            loginView();
            requestPersonInfo();
            queryNewsQuestionStatus();

            // The pending bond redirect is cleared before the ticket check, so it is tried once
            // per login event even when the ticket turns out empty.
            if (isShouldTurnToMyBond) {
                isShouldTurnToMyBond = false;
                ticket = (String) SharedPreferencesUtils.getParam(mContext, "ticket", "");
                if (!TextUtils.isEmpty(ticket)) {
                    startActivity(new Intent(mContext, MyBondActivity.class));
                }
            }
        } else if ("12".equals(event.type)) {
            //事件是退出登录
            logoutView();
        } else if ("18".equals(event.type)) {
            mRedPoint.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 请求个人信息
     */
    private void requestPersonInfo() {
        // Loading and failure are ignored, so on error the screen keeps whatever onResume filled
        // in from preferences.
        mAppActionContext.getAppAction().getParentInfo(new ActionCallbackListener<ParentInfo>() {
            @Override
            public void onSuccess(ParentInfo data) {
                // The name from the response is shown but not written to the "userName" preference
                // that onResume reads.
                tvName.setText(data.userName);
                tvIndividualitySignature.setText(data.signature == null ? "" : data.signature);
                // The avatar and its "headUrl" preference change only for a non-empty URL, so an
                // empty server value keeps the previous picture, while the signature preference
                // below is written whatever its value.
                if (!TextUtils.isEmpty(data.headUrl)) {
                    ImageLoaderManager.LoadImgAlways(mContext, data.headUrl, imgHead, OptionsUtils.getImgOptions(R.drawable.icon_me_logout, R.drawable.icon_me_logout, R.drawable.icon_me_logout));
                    SharedPreferencesUtils.setParam(mContext, "headUrl", data.headUrl, false);
                }
                SharedPreferencesUtils.setParam(mContext, "signature", data.signature, false);
                // 保存家长信息
                SharedPreferencesUtils.setObject(mContext, "parentInfo", data);
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onFailure(String errCode, String message) {

            }
        });

    }

    /**
     * 请求最新问答回复的状态
     */
    private void queryNewsQuestionStatus() {
        RequestParameters parameters = new RequestParameters();
        // The LoginModel is read from preferences on every call, so a login that happens later is
        // picked up by the next query.
        loginMode = SharedPreferencesUtils.getObject(mContext, "LoginModel", LoginModel.class);
        if (loginMode != null) {
            userId = loginMode.userID;
        }
        parameters.put("operType", "status");
        parameters.put("userId", userId);
        mAppActionContext.getAppAction().excuteNewsQuestionStatus(parameters, new ActionCallbackListener<NewsQuestionStatus>() {
            @Override
            public void onSuccess(NewsQuestionStatus data) {
                //返回数据成功
                if ("1".equals(data.btnStatus)) {
                    //可以提问
                    llMyQuestion.setVisibility(View.VISIBLE);
                } else if ("0".equals(data.btnStatus)) {
                    llMyQuestion.setVisibility(View.GONE);
                }

                // The tip icon and its text always change together; a replyStatus other than "1"
                // or "0" leaves both as they were.
                if ("1".equals(data.replyStatus)) {
                    //代表有内容
                    ivNewQuestionTip.setVisibility(View.VISIBLE);
                    tvNewQuestion.setVisibility(View.VISIBLE);
                } else if ("0".equals(data.replyStatus)) {
                    ivNewQuestionTip.setVisibility(View.GONE);
                    tvNewQuestion.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onFailure(String errCode, String message) {
                //返回数据失败。
            }
        });
    }
}
