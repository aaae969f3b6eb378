/*
 * Question form that keeps an unsent draft per user. initVariables reads the user from the stored
 * LoginModel and loads any draft saved under that user ID, and initViews restores it into the
 * editor. A 40-character limit and a live length counter are attached to the editor. Every
 * finish() writes the current text back as the draft, or an empty string if only whitespace
 * remains. Submit sends the text through saveUserQuestion, guarded by an empty check and the
 * isCommited flag. Success clears the editor before closing, so the stored draft becomes empty.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.utils.MaxEditTextLengthListener;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.LoginModel;

/**
 * 向专家提问界面
 */
public class CommitQuestionActivity extends BaseScrollFinishActvity implements View.OnClickListener {
    private Button btnSubmit;
    private EditText etContent;
    private String content;
    private String newsId;
    private Intent intent;
    private LoginModel loginMode;
    /**
     * Stays empty when no LoginModel is stored. It also serves as the shared-preferences key for
     * the draft.
     */
    private String userId = "";
    private String userName = "";
    private TextView tvcurNum;
    /**
     * Blocks repeat submits while a request is in flight, and is reset only by onFailure.
     */
    private boolean isCommited = false;

    @Override
    protected void initVariables() {
        intent = getIntent();
        newsId = intent.getStringExtra("newsId");
        loginMode = (LoginModel) SharedPreferencesUtils.getObject(context, "LoginModel", LoginModel.class);
        if (loginMode != null) {
            userId = loginMode.userID;
            userName = loginMode.userName;
        }
        // Loads the draft saved by an earlier finish() for this user, defaulting to an empty
        // string.
        content = (String) SharedPreferencesUtils.getParam(self, userId, "");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_commit_question);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        etContent = (EditText) findViewById(R.id.etContent);
        tvcurNum = (TextView) findViewById(R.id.tvcurNum);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setText("提交");
        // Two watchers run on each edit: one enforces the 40-character limit with a warning
        // message, the other updates the counter.
        etContent.addTextChangedListener(new MaxEditTextLengthListener(40, etContent, self, "问题最多40个字"));
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Displays the full current length, for example "12" after twelve characters.
                tvcurNum.setText(etContent.getText().toString().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        if (!TextUtils.isEmpty(content)) {
            etContent.setText(content);
            // Places the cursor after the restored draft.
            etContent.setSelection(etContent.getText().toString().length());
        }

    }

    @Override
    protected void loadData() {

    }

    @Override
    public String getTopTitle() {
        return "提问";
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // The text is trimmed, so input made only of spaces counts as empty and is
                // rejected.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    ToastHelper.ToastSht("问题不能为空，请填写问题", context, R.layout.toast_layout, R.drawable.icon_waring);
                } else if (!isCommited) {
                    commitQuestion();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Runs on every close path, including the one after a successful submit, and saves
        // whatever is in the editor as the draft.
        if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
            SharedPreferencesUtils.setParam(self, userId, etContent.getText().toString(), false);
        } else {
            SharedPreferencesUtils.setParam(self, userId, "", false);
        }
        super.finish();
    }

    /**
     * 提交提问内容
     */
    private synchronized void commitQuestion() {
        // Set before the request is built, so taps during the request pass the empty check but
        // skip sending.
        isCommited = true;
        RequestParameters parameters = new RequestParameters();
        parameters.put("content", etContent.getText().toString());
        parameters.put("userId", userId);
        parameters.put("userName", userName);
        parameters.put("operType", "add");
        mAppActionContext.getAppAction().saveUserQuestion(parameters, new ActionCallbackListener<Void>() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onSuccess(Void data) {
                ToastHelper.ToastSht("提交成功，正在安排专家解答", context, R.layout.toast_layout, R.drawable.icon_gou);
                // Clearing first makes the following finish() store an empty draft instead of the
                // submitted question.
                etContent.setText("");
                finish();
            }

            @Override
            public void onFailure(String errCode, String message) {
                // Re-enables submit so the user can retry with the same text.
                isCommited = false;
                // Error code "4" gets the network message, and any other code gets a generic retry
                // message.
                if ("4".equals(errCode)) {
                    ToastHelper.ToastSht("网络不给力，请稍候再试", context, R.layout.toast_layout, R.drawable.icon_waring);
                } else {
                    ToastHelper.ToastSht("提交失败，请重试", context, R.layout.toast_layout, R.drawable.icon_waring);
                }

            }
        });
    }
}
