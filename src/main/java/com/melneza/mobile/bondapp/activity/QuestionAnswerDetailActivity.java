/*
 * Shows one answer to a question and lets the user like or unlike it. Each tap updates the count
 * and icon at once and records a pending request under the reply id. That record sits in a map
 * persisted as JSON in SharedPreferences under "nextPraiseRequestMap", the same key
 * QuestionDetailActivity reads. Pending requests are sent in loadData and again in finish, and
 * each success removes its entry and saves the map again. When the like state ends up different
 * from the starting one, finish posts a type "13" PushEvent carrying the operation and the list
 * position so the question list can update its row.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.utils.ImageLoaderManager;
import com.melneza.mobile.bondapp.utils.OptionsUtils;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.ui.CircleImageView;
import com.melneza.mobile.common.utils.DateUtils;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.JsonUtils;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.MyQuestionAnswerDetail;
import com.melneza.mobile.model.NextPraiseRequest;
import com.melneza.mobile.model.QuestionReply;
import com.google.gson.reflect.TypeToken;
import com.ypy.eventbus.EventBus;

import java.util.Map;
import java.util.Set;

/**
 * 我的问答回复详情<br/>
 * 类名称：QuestionAnswerDetailActivity
 */
public class QuestionAnswerDetailActivity extends BaseScrollFinishActvity implements View.OnClickListener {

    private TextView tvQuestion,tvContent,tvAnswer,tvName,tvDate,tvPraiseNum;
    private ImageView ivPraise;
    private LinearLayout llPraise;
    private CircleImageView imgHead;
    private MyQuestionAnswerDetail myQuestionAnswerDetail;
    /**
     * praiseFlag keeps the like status the screen opened with; finish compares it with the current
     * status to decide whether to notify the list. position is passed back in that event.
     */
    private String questionContent,position,userId = "",praiseFlag;
    private LoginModel loginMode;
    /**
     * Holds the most recent request built by a tap; it stays null if the user never tapped, which
     * suppresses the event in finish.
     */
    private NextPraiseRequest mNextPraiseRequest;

    /**
     * Keyed by replyId, so each reply holds at most one pending operation and a later tap replaces
     * an earlier one.
     */
    private Map<String, NextPraiseRequest> nextPraiseRequestMap = new ArrayMap<>();


    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires the caller to put a MyQuestionAnswerDetail under "myQuestionAnswerDetail" in
        // the extras; the rest of the screen reads from it.
        myQuestionAnswerDetail = (MyQuestionAnswerDetail) bundle.getSerializable("myQuestionAnswerDetail");
        questionContent = intent.getStringExtra("questionContent");
        position = intent.getStringExtra("position");
        praiseFlag = myQuestionAnswerDetail.praiseStatus;
        // With no stored login, userId stays "", and the request later leaves out the userId
        // parameter.
        loginMode = SharedPreferencesUtils.getObject(self, "LoginModel", LoginModel.class);
        if (loginMode != null) {
            userId = loginMode.userID;
        }
        String nextPraiseRequestMapStr = (String)SharedPreferencesUtils.getParam(context,"nextPraiseRequestMap","");
        // Restores requests that earlier screens saved but that were not yet confirmed. A missing
        // or unparsable string falls back to an empty map below.
        nextPraiseRequestMap = JsonUtils.getMapFromJson(nextPraiseRequestMapStr, new TypeToken<Map<String, NextPraiseRequest>>() {
        }.getType());
        if (nextPraiseRequestMap == null) {
            nextPraiseRequestMap = new ArrayMap<>();
        }

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_question_answer_detail);
        tvQuestion = (TextView)findViewById(R.id.tvQuestion);
        imgHead = (CircleImageView) findViewById(R.id.imgHead);
        tvName = (TextView)findViewById(R.id.tvName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvAnswer = (TextView) findViewById(R.id.tvAnswer);
        tvDate = (TextView) findViewById(R.id.tvDate);
        llPraise = (LinearLayout)findViewById(R.id.llPraise);
        ivPraise = (ImageView)findViewById(R.id.ivPraise);
        tvPraiseNum = (TextView)findViewById(R.id.tvPraiseNum);
        llPraise.setOnClickListener(this);

        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String arg0) {
                // Ignores the src value and always returns the question icon, scaled to the two
                // dimension resources, so the img tag below becomes a leading icon.
                Drawable drawable = getResources().getDrawable(R.drawable.icon_question);// 自定义图片
                drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimen_76_dip), (int) getResources().getDimension(R.dimen.dimen_52_dip));// 第一0是距左边距离，第二0是距上边距离，宽高取自尺寸资源
                return drawable;
            }
        };

        // The drawable id is written into the img tag only so Html.fromHtml calls the getter; the
        // question text follows two spaces after the icon.
        CharSequence cs = Html.fromHtml("<img src=\"" + R.drawable.icon_question + "" + "\">  " + questionContent, imgGetter, null);
        tvQuestion.append(cs);

        ImageLoaderManager.LoadImgAlways(self, myQuestionAnswerDetail.headImage,
                imgHead, OptionsUtils.getImgOptions(R.drawable.icon_me_logout, R.drawable.icon_me_logout,
                        R.drawable.icon_me_logout));

        tvName.setText(myQuestionAnswerDetail.author);
        tvAnswer.setText(myQuestionAnswerDetail.replyContent);
        tvDate.setText("创建于" + DateUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", myQuestionAnswerDetail.replyDate, "yyyy-MM-dd"));
        // praiseCount is a string and is set as text directly; onClick parses it as an integer, so
        // it must hold digits.
        tvPraiseNum.setText(myQuestionAnswerDetail.praiseCount);
        tvContent.setText(myQuestionAnswerDetail.summary);
        if ("0".equals(myQuestionAnswerDetail.praiseStatus)) {
            ivPraise.setImageResource(R.drawable.icon_zan_nor);
        } else {
            ivPraise.setImageResource(R.drawable.icon_zan_sel);
        }
    }

    @Override
    protected void loadData() {
        // Resends every request left over from earlier screens as soon as this screen loads.
        if (nextPraiseRequestMap.size() > 0) {
            Set<String> keys = nextPraiseRequestMap.keySet();
            for (String key : keys) {
                final NextPraiseRequest nextPraiseRequest = nextPraiseRequestMap.get(key);
                excuteQuestionReplyPraise(nextPraiseRequest);
            }
        }
    }

    @Override
    public String getTopTitle() {
        return " ";
    }

    /**
     * Sends one like or unlike for a reply. Only on success is its entry removed from the map and
     * the smaller map written back. A failure leaves the entry in place, so it is sent again the
     * next time loadData or finish runs on either question screen.
     */
    public void excuteQuestionReplyPraise(final NextPraiseRequest nextPraiseRequest) {

        RequestParameters parameters = new RequestParameters();
        parameters.put("replyId", nextPraiseRequest.replyId);
        parameters.put("operType", nextPraiseRequest.operType);
        if (!TextUtils.isEmpty(nextPraiseRequest.userId)) {
            parameters.put("userId", nextPraiseRequest.userId);
        }
        mAppActionContext.getAppAction().excuteQuestionReplyPraise(parameters, new ActionCallbackListener<QuestionReply>() {
            @Override
            public void onSuccess(QuestionReply data) {
                // Removes by replyId, which is also the map key used when the request was stored.
                nextPraiseRequestMap.remove(nextPraiseRequest.replyId);
                SharedPreferencesUtils.setParam(context, "nextPraiseRequestMap", JsonUtils.getJsonStr(nextPraiseRequestMap), false);
            }

            @Override
            public void onFailure(String errCode, String message) {
            }

            @Override
            public void onLoading() {

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPraise://点赞
                // Status "0" means not liked: a tap changes count "5" to "6", sets status "1" and
                // builds an "add" request. A second tap takes the "1" branch, turning "6" back to
                // "5" and building a "delete" request.
                if ("0".equals(myQuestionAnswerDetail.praiseStatus)) {
                    ivPraise.setImageResource(R.drawable.icon_zan_sel);
                    myQuestionAnswerDetail.praiseCount = "" + (Integer.parseInt(myQuestionAnswerDetail.praiseCount) + 1);
                    tvPraiseNum.setText(myQuestionAnswerDetail.praiseCount);
                    myQuestionAnswerDetail.praiseStatus = "1";
                    //+请求callBack
                    mNextPraiseRequest = new NextPraiseRequest();
                    mNextPraiseRequest.replyId = myQuestionAnswerDetail.replyId;
                    mNextPraiseRequest.operType = "add";
                    mNextPraiseRequest.userId = userId;
                } else if ("1".equals(myQuestionAnswerDetail.praiseStatus)) {
                    ivPraise.setImageResource(R.drawable.icon_zan_nor);
                    myQuestionAnswerDetail.praiseCount = "" + (Integer.parseInt(myQuestionAnswerDetail.praiseCount) - 1);
                    tvPraiseNum.setText(myQuestionAnswerDetail.praiseCount);
                    myQuestionAnswerDetail.praiseStatus = "0";
                    //-请求callBack
                    mNextPraiseRequest = new NextPraiseRequest();
                    mNextPraiseRequest.replyId = myQuestionAnswerDetail.replyId;
                    mNextPraiseRequest.operType = "delete";
                    mNextPraiseRequest.userId = userId;
                }
                // Stores the new request over any earlier one for the same reply and saves at
                // once, so a pending like or unlike survives the process being killed.
                nextPraiseRequestMap.put(mNextPraiseRequest.replyId, mNextPraiseRequest);
                SharedPreferencesUtils.setParam(context, "nextPraiseRequestMap", JsonUtils.getJsonStr(nextPraiseRequestMap), false);
                break;
        }
    }

    @Override
    public void finish() {
        if (mNextPraiseRequest != null) {
            // Two taps that end on the starting status post no event, because the list row already
            // matches; the last request stays in the map and is still sent below.
            if (!praiseFlag.equals(myQuestionAnswerDetail.praiseStatus)) {
                // QuestionDetailActivity handles type "13" by changing the item at this position
                // by the "add" or "delete" operation.
                EventBus.getDefault().post(new PushEvent("13", mNextPraiseRequest.operType, position));
            }
        }
        // Sends all pending requests before closing; their callbacks can remove entries from this
        // map after the activity has finished.
        if (nextPraiseRequestMap.size() > 0) {
            Set<String> keys = nextPraiseRequestMap.keySet();
            for (String key : keys) {
                final NextPraiseRequest nextPraiseRequest = nextPraiseRequestMap.get(key);
                excuteQuestionReplyPraise(nextPraiseRequest);
            }
        }
        super.finish();
    }
}
