/*
 * Shows a question with its list of answers and keeps answer likes in step with the server. The
 * question text and answer count go in a header view above the ListView. The reply list comes from
 * queryQuestionDetail and is shown through QuestionDetailAdapter, which receives the shared
 * pending-like map. The map is restored from SharedPreferences under "nextPraiseRequestMap" and
 * its entries are resent in loadData and finish, each removed on success. A type "13" PushEvent
 * from the answer detail screen changes one row's like status and count in place.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.QuestionDetailAdapter;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.JsonUtils;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.MyQuestionAnswerDetail;
import com.melneza.mobile.model.NextPraiseRequest;
import com.melneza.mobile.model.QuestionReply;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 问答详情页
 *
 * 类名称：QuestionDetailActivity
 */
public class QuestionDetailActivity extends BaseScrollFinishActvity {
    private ListView lvAnswer;
    private TextView tvQuestion, tvAnswerNum;
    private String newsId, questionId, userId;
    private LoginModel loginMode;
    private QuestionDetailAdapter adapter;
    private LinearLayout llNoAnswer;

    /**
     * Passed on to the adapter and shown after the question icon in the header.
     */
    public String questionContent = "";
    private String replyCount = "";
    /**
     * Counts answers received from the server; a value of zero shows the no-answer view.
     */
    private int totalReply = 0;
    protected List<MyQuestionAnswerDetail> replyList = new ArrayList<MyQuestionAnswerDetail>();
    private Intent intent;

    /**
     * Shared with QuestionDetailAdapter in initViews; after that it must keep being the same
     * instance, not be reassigned.
     */
    private Map<String, NextPraiseRequest> nextPraiseRequestMap = new ArrayMap<>();

    @Override
    protected void initVariables() {
        intent = getIntent();
        newsId = intent.getStringExtra("newsId");
        questionId = intent.getStringExtra("questionId");
        questionContent = intent.getStringExtra("questionContent");
        replyCount = intent.getStringExtra("replyCount");
        loginMode = SharedPreferencesUtils.getObject(context, "LoginModel", LoginModel.class);
        if (loginMode != null) {
            userId = loginMode.userID;
        }

        String nextPraiseRequestMapStr = (String) SharedPreferencesUtils.getParam(context, "nextPraiseRequestMap", "");
        // Reads the same key that QuestionAnswerDetailActivity writes, so likes left unsent there
        // are resent from this screen as well.
        nextPraiseRequestMap = JsonUtils.getMapFromJson(nextPraiseRequestMapStr, new TypeToken<Map<String, NextPraiseRequest>>() {
        }.getType());
        if (nextPraiseRequestMap == null) {
            nextPraiseRequestMap = new ArrayMap<>();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_question_detail);
        llNoAnswer = (LinearLayout) findViewById(R.id.llNoAnswer);
        lvAnswer = (ListView) findViewById(R.id.lvAnswer);
        View layoutTop = LayoutInflater.from(self).inflate(R.layout.layout_question_detail_top, null);
        tvQuestion = (TextView) layoutTop.findViewById(R.id.tvQuestion);
        tvAnswerNum = (TextView) layoutTop.findViewById(R.id.tvAnswerNum);
        tvAnswerNum = (TextView) layoutTop.findViewById(R.id.tvAnswerNum);
        // Receives the map after initVariables restored it; the adapter keeps this instance.
        adapter = new QuestionDetailAdapter(self, questionId, questionContent, replyCount, nextPraiseRequestMap);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        lvAnswer.addHeaderView(layoutTop);
        lvAnswer.setAdapter(adapter);

        // Cleared first because the question is added with append below.
        tvQuestion.setText("");
        tvAnswerNum.setText(replyCount);

        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String arg0) {
                int id;
                try {
                    // The src written below is a drawable id in decimal, so it parses; a
                    // non-numeric src returns null and no image is drawn. The parsed number itself
                    // is not used, and the question icon is always returned.
                    id = Integer.parseInt(arg0);
                } catch (NumberFormatException e) {
                    return null;
                }
                Drawable drawable = getResources().getDrawable(R.drawable.icon_question);// 自定义图片
                drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimen_76_dip), (int) getResources().getDimension(R.dimen.dimen_52_dip));// 第一0是距左边距离，第二0是距上边距离，宽高取自尺寸资源
                return drawable;
            }
        };

        // Produces the question icon followed by two spaces and the question text.
        CharSequence cs = Html.fromHtml("<img src=\"" + R.drawable.icon_question + "" + "\">  " + questionContent, imgGetter, null);
        tvQuestion.append(cs);
    }

    @Override
    protected void loadData() {
        // The list request and the resending of pending likes are both started here and run
        // independently of each other.
        queryQuestionDetail();
        if (nextPraiseRequestMap.size() > 0) {
            Set<String> keys = nextPraiseRequestMap.keySet();
            for (String key : keys) {
                final NextPraiseRequest nextPraiseRequest = nextPraiseRequestMap.get(key);
                excuteQuestionReplyPraise(nextPraiseRequest);
            }
        }
    }

    /**
     * Same contract as in QuestionAnswerDetailActivity: success removes the reply's entry and
     * rewrites the stored map, and failure keeps it for the next resend.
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

    /**
     * EventBus calls this on the main thread for posted PushEvents; only type "13" is handled
     * here.
     */
    public void onEventMainThread(PushEvent event) {
        LogUtil.getLogger().i("onEventMainThread收到了消息：" + event.type);
        if ("13".equals(event.type)) {
            List<MyQuestionAnswerDetail> item = adapter.getmItemList();
            // The index comes from the "position" extra that was given to the answer detail
            // screen, and it must be a valid index into the adapter's current list.
            int position = Integer.parseInt(event.val);
            // An "add" turns status to "1" and count "5" to "6"; a "delete" turns status to "0"
            // and count "6" to "5".
            if ("add".equals(event.msg)) {
                item.get(position).praiseStatus = "1";
                item.get(position).praiseCount = "" + (Integer.parseInt(item.get(position).praiseCount) + 1);
            } else if ("delete".equals(event.msg)) {
                item.get(position).praiseStatus = "0";
                item.get(position).praiseCount = "" + (Integer.parseInt(item.get(position).praiseCount) - 1);
            }
            // Redraws the rows so the changed like icon and count appear without reloading from
            // the server.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 问答详情
     */
    private void queryQuestionDetail() {
        RequestParameters parameters = new RequestParameters();
        parameters.put("questionId", questionId);
        // The "detail" operation asks for the question's replies; userId is sent only when a login
        // was stored.
        parameters.put("operType", "detail");
        if (!TextUtils.isEmpty(userId)) {
            parameters.put("userId", userId);
        }
        mAppActionContext.getAppAction()
                .queryQuestionDetail(
                        parameters,
                        new ActionCallbackListener<ListResponse<MyQuestionAnswerDetail>>() {

                            @Override
                            public void onLoading() {

                            }

                            @Override
                            public void onSuccess(
                                    ListResponse<MyQuestionAnswerDetail> data) {
                                replyList = data.replyList;
                                // Adds to the running total, so with a total of 0 and 3 replies
                                // received it becomes 3 and the list is shown.
                                totalReply = totalReply + replyList.size();
                                // Replaces the adapter's items with the received list.
                                adapter.setItems(replyList);
                                if (totalReply > 0) {
                                    llNoAnswer.setVisibility(View.GONE);
                                    lvAnswer.setVisibility(View.VISIBLE);
                                } else {
                                    llNoAnswer.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(String errCode,
                                                  String message) {

                            }

                        });
    }

    @Override
    public String getTopTitle() {
        return "问答详情";
    }

    @Override
    public void finish() {
        // Resends pending likes before closing, including any recorded by the answer detail
        // screen.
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
