/*
 * Edits the user's signature, capped at 20 characters. The old signature arrives in the
 * "signature" extra and is put into the field, and a second watcher shows the current length in a
 * counter. On save, empty or whitespace-only text is rejected; an unchanged value just finishes,
 * and a changed one goes through modifyParentInfo. On success the new value is stored in
 * preferences and returned to the caller in the launching intent with RESULT_OK.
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
import com.melneza.mobile.model.ParentInfo;

public class SignatureActivity extends BaseScrollFinishActvity implements View.OnClickListener {
    private EditText etContent;
    private Button btnSubmit;
    private TextView tvcurNum;
    /**
     * The launching intent is kept so the new signature can be sent back in the same Intent.
     */
    private Intent intent;
    private String oldSignature;

    @Override
    protected void initVariables() {
        intent = getIntent();
        // loadData and onClick call methods on this value, so the caller must pass the extra.
        oldSignature = intent.getStringExtra("signature");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_signature);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        etContent = (EditText)findViewById(R.id.etContent);
        tvcurNum = (TextView)findViewById(R.id.tvcurNum);

        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setText("保存");

        // Two watchers run on the same field: this one enforces the 20-character limit with a
        // toast, and the next one updates the counter.
        etContent.addTextChangedListener(new MaxEditTextLengthListener(20,etContent,self,"个性签名最多20个字"));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter reads the whole current text, not just the changed span.
                tvcurNum.setText(""+etContent.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

    }

    @Override
    protected void loadData() {
        etContent.setText(oldSignature);
        // Puts the caret at the end of the text, but never past 20, to match the limit; a
        // 12-character signature puts it at 12, a 25-character one at 20.
        if(oldSignature.length()<=20){
            etContent.setSelection(oldSignature.length());
        }else {
            etContent.setSelection(20);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                // Empty text and whitespace-only text get different warnings, and neither sends a
                // request.
                if(TextUtils.isEmpty(etContent.getText().toString())){
                    ToastHelper.ToastSht("请填写个性签名",context,R.layout.toast_layout,R.drawable.icon_waring);
                }else {
                    if(TextUtils.isEmpty(etContent.getText().toString().trim())){
                        ToastHelper.ToastSht("个性签名不能为空，请填写个性签名",context,R.layout.toast_layout,R.drawable.icon_waring);
                    }else {
                        // The comparison uses the untrimmed text, so a change in spaces alone
                        // still counts as an edit.
                        if(!oldSignature.equals(etContent.getText().toString())){
                            // Only the eighth constructor argument carries the new text; all the
                            // others are empty strings.
                            ParentInfo mParentInfo = new ParentInfo("","","","",""
                                    ,"","",etContent.getText().toString(),"","","");
                            requestModifyParentInfo(mParentInfo);
                        }else {
                            finish();
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public String getTopTitle() {
        return "个性签名";
    }

    //修改个人信息
    private void requestModifyParentInfo(final ParentInfo mParentInfo) {
        // onLoading shows a progress dialog, and both onSuccess and onFailure close it.
        mAppActionContext.getAppAction().modifyParentInfo(mParentInfo, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                cancelRequestDialog();
                // The same "signature" key is cleared by the logout in SettingActivity.
                SharedPreferencesUtils.setParam(self,"signature",mParentInfo.signature,false);
                intent.putExtra("signature",mParentInfo.signature);
                setResult(RESULT_OK,intent);
                dirctFinish();
            }
            @Override
            public void onLoading() {
                showRequestDialog("正在保存...");
            }

            @Override
            public void onFailure(String errCode, String message) {
                cancelRequestDialog();
                ToastHelper.ToastLg("修改个性签名失败，请重试",self,R.layout.toast_layout,R.drawable.icon_waring);
            }
        });
    }

    /**
     * Finishes through the superclass directly; the finish override below also just calls super.
     */
    public void dirctFinish(){
        super.finish();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
