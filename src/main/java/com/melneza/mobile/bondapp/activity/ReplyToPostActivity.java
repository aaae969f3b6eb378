/*
 * Shows a full-screen reply box for one post, identified by the newsId extra, and sends the typed
 * text as a reply through the app action layer. A draft survives closing: finish writes the box
 * text and newsId to shared preferences, and onCreate puts that text back only when the saved
 * newsId matches the current post. A tap outside the focused field hides the keyboard and closes
 * the screen. The canSend flag blocks further sends once a request starts and is cleared again
 * only in onFailure. The isToast flag keeps the empty-input warning from repeating until a
 * non-empty send goes out.
 */
package com.melneza.mobile.bondapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.utils.MaxEditTextLengthListener;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.AppActionContext;
import com.melneza.mobile.core.utils.Constant;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.LoginModel;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description : 主贴回复框Activity
 */
public class ReplyToPostActivity extends Activity implements View.OnClickListener {
    private EditText etReply;
    private String userName;
    /**
     * Starts as an empty string, so the request carries "" for userId when no stored login model
     * supplies one.
     */
    private String userId="";
    private String headImage;
    private String newsId;
    private String channelId;
    private Button btnSend;
    private Intent intent;
    /**
     * True once the empty-reply warning has been shown; a non-empty send resets it so the warning
     * can appear again.
     */
    private boolean isToast=false;
    private String savecontent;
    private String savenewsId;
    /**
     * Cleared when a send starts and set again only in onFailure; after a success the screen
     * finishes, so there is no second send.
     */
    private boolean canSend=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        newsId = intent.getStringExtra("newsId");
        channelId = intent.getStringExtra("channelId");
        setContentView(R.layout.activity_reply_to_post);
        // Called after setContentView so the window fills the whole screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The system does not close the screen on an outside touch; dispatchTouchEvent does that
        // itself so it can hide the keyboard first.
        setFinishOnTouchOutside(false);
        etReply = (EditText) findViewById(R.id.etReply);
        // Limits the reply to 1000 characters; the listener is given the over-limit message to
        // show.
        etReply.addTextChangedListener(new MaxEditTextLengthListener(1000, etReply, ReplyToPostActivity.this, "评论最多1000个字"));
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        savecontent= (String)SharedPreferencesUtils.getParam(this,"savecontent","");
        savenewsId= (String)SharedPreferencesUtils.getParam(this,"savenewsId","");
        // The draft is restored only for the post it was typed for. Example: closing with "hi" on
        // post A stores ("hi", A). Reopening post A shows "hi" with the cursor at position 2,
        // while opening post B leaves the box empty.
        if (!TextUtils.isEmpty(savecontent)& newsId.equals(savenewsId)){
            etReply.setText(savecontent);
            etReply.setSelection(savecontent.length());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one tap triggers the close once rather than on every
        // move or up event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
                finish();
                overridePendingTransition(0, R.anim.common_slide_down_out);
            }
        }
        // The event still goes to super, so the views keep receiving touches whether or not the
        // screen is closing.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                if (canSend) {
                    MobclickAgent.onEvent(ReplyToPostActivity.this, "jzt_news_comment_send");
                    // Whitespace-only text counts as empty, but non-empty text is sent exactly as
                    // typed, without trimming.
                    savecontent=etReply.getText().toString();
                    if (!TextUtils.isEmpty(savecontent.trim())) {
                        // The user name is read from preferences at send time, so a name changed
                        // elsewhere is picked up.
                        userName = (String) SharedPreferencesUtils.getParam(ReplyToPostActivity.this, "userName", "");
                        sendReply(savecontent);
                        isToast = false;
                        canSend = false;
                    } else {
                        if (!isToast) {
                            ToastHelper.ToastSht("评论不能为空，请填写评论", ReplyToPostActivity.this, R.layout.toast_layout, R.drawable.icon_waring);
                            isToast = true;
                        }
                    }
                }
                break;

            default:
                break;

        }

    }
    /**
     * Builds the request from the text, the post id and the stored user data, then posts it
     * asynchronously. The callbacks close the screen on success or re-enable sending on failure.
     */
    private void sendReply(String content) {

        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("content", content);
        requestParameters.put("newsId", newsId);
        LoginModel loginMode = SharedPreferencesUtils.getObject(ReplyToPostActivity.this, "LoginModel", LoginModel.class);
        // Without a stored login model, userId and headImage keep their earlier values: "" and
        // null on the first send.
        if(loginMode!=null){
            if(!TextUtils.isEmpty(loginMode.userID)){
                userId=loginMode.userID;
            }
            // A stored head image URL is used when non-empty; otherwise a fixed default image
            // address is sent.
            if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getParam(this, "headUrl", ""))) {
                headImage = (String) SharedPreferencesUtils.getParam(this, "headUrl", "");
            }else {
                headImage = "http://image.example/head/head1.jpg";
            }
        }
        requestParameters.put("headImage",headImage);
        requestParameters.put("userId",userId);
        requestParameters.put("userName",userName);

        AppActionContext.getAppActionContext(ReplyToPostActivity.this).getAppAction().sendPostReply(requestParameters, new ActionCallbackListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The launching intent is returned with RESULT_OK so the caller can react to the
                // new reply.
                setResult(RESULT_OK,intent);
                // Clearing the box before finish makes finish store an empty draft, so a sent
                // reply is not restored next time.
                etReply.setText("");
                ToastHelper.ToastLg("发送成功", ReplyToPostActivity.this,R.layout.toast_layout,R.drawable.icon_gou);
                finish();
                overridePendingTransition(0, R.anim.common_slide_down_out);
            }

            @Override
            public void onFailure(String errCode, String message) {
                if("400033".equals(errCode)){//文章已删除
                    ToastHelper.ToastSht("文章已被删除", ReplyToPostActivity.this,R.layout.toast_layout,R.drawable.icon_gou);
                    if (!TextUtils.isEmpty(channelId)){
                        // The shared deleted-post flag is set only when the screen was opened with
                        // a channelId.
                        Constant.Is_News_Delete=true;
                    }
                    // Waits 1000 ms so the deleted-post toast is visible before the screen closes
                    // with result code 5033.
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable(){
                      public void run(){
                          setResult(5033,intent);
                          finish();
                      }
                    },1000);
                }else {
                    ToastHelper.ToastLg("发送失败，请重试", ReplyToPostActivity.this,R.layout.toast_layout,R.drawable.icon_waring);
                }
                // Sending is re-enabled on every failure, including the deleted-post case while
                // its delayed close is pending.
                canSend=true;
            }

            @Override
            public void onLoading() {

            }
        });
    }

    @Override
    public void finish() {
        // Every close path passes here, so whatever text remains in the box is stored as the draft
        // for this newsId.
        SharedPreferencesUtils.setParam(ReplyToPostActivity.this,"savecontent",etReply.getText().toString(),false);
        SharedPreferencesUtils.setParam(ReplyToPostActivity.this,"savenewsId",newsId,false);
        super.finish();
    }

    protected void hideKeyboard(IBinder token) {
        // Nothing is done when no window token is available.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
