/*
 * One screen with two modes chosen by the "flag" extra: 1 is a wish message of up to 40 characters
 * whose draft is kept between visits, and 2 or 3 is feedback of up to 1000 characters with an
 * optional phone field. initVariables builds device description strings, loads the stored login
 * and, in mode 1, the saved draft. initViews sets the limit, hint and counter for the mode. Submit
 * checks the text and sends it with device, user, phone and source fields in one request. finish
 * saves the current text as the draft in mode 1, on back and after a successful send alike.
 */
package com.melneza.mobile.bondapp.activity;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.utils.MaxEditTextLengthListener;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.LoginModel;

public class SuggestionFeedbackActivity extends BaseScrollFinishActvity implements View.OnClickListener{
    private Button btnSubmit;
    private EditText etContent;
    private TextView tvcurNum,tvTotalNum;
    private String title = "标题";
    /**
     * Defaults to 2 when the extra is missing.
     */
    private int intentFlag;//1-写下心愿 2-意见反馈（从设置页面跳转过来） 3-意见反馈
    private String mobileModel,versionNumber;//手机型号，手机版本号
    private String content,userName;//意见反馈内容 用户名
    private String userId = "";
    private LoginModel loginMode;

    private LinearLayout llSuggesttion;
    private EditText etMobileNum;
    private String phone;
    private String saveWishStr;//保存写下心愿内容，退出再打开可显示

    @Override
    protected void initVariables() {
        // Device description sent with every request, built from the manufacturer and model with a
        // fixed prefix; the OS release follows with its own prefix.
        mobileModel = "来自："+Build.MANUFACTURER+" "+Build.MODEL;
        versionNumber = "安卓"+Build.VERSION.RELEASE;
        // This is null when no one is logged in, and sendSuggestionFeedBack checks for that.
        loginMode = SharedPreferencesUtils.getObject(self,"LoginModel", LoginModel.class);
        intentFlag = getIntent().getIntExtra("flag",2);
        if(intentFlag==1){
            // The draft is restored only in wish mode, because finish only saves it there.
            saveWishStr = (String)SharedPreferencesUtils.getParam(self,"saveWishStr","");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_suggestion_feedback);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setVisibility(View.VISIBLE);
        etContent = (EditText)findViewById(R.id.etContent);
        tvcurNum = (TextView)findViewById(R.id.tvcurNum);
        tvTotalNum = (TextView)findViewById(R.id.tvTotalNum);
        etMobileNum = (EditText)findViewById(R.id.etMobileNum);
        btnSubmit.setText("提交");
        llSuggesttion = (LinearLayout)findViewById(R.id.llSuggesttion);

        // The mode sets the length limit, the hint and the "/total" label. A flag other than 1 to
        // 3 matches neither branch, so no limit watcher is added.
        if(intentFlag==1){//写下心愿
            llSuggesttion.setVisibility(View.GONE);
            etContent.addTextChangedListener(new MaxEditTextLengthListener(40,etContent,self,"留言最多40个字"));
            etContent.setHint("给我们留言，我们将根据您的意见整理出您感兴趣的专题");
            tvTotalNum.setText("/40");
        }else if(intentFlag==2 | intentFlag==3){//意见反馈
            llSuggesttion.setVisibility(View.VISIBLE);
            etContent.addTextChangedListener(new MaxEditTextLengthListener(1000,etContent,self,"意见反馈最多1000个字"));
            etContent.setHint("请简单描述您所遇到的问题或建议......");
            tvTotalNum.setText("/1000");
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvcurNum.setText(""+etContent.getText().toString().length());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The draft is restored after the watchers are added, so the counter starts at the draft's
        // length.
        if(intentFlag == 1 && !TextUtils.isEmpty(saveWishStr)){
            etContent.setText(saveWishStr);
            etContent.setSelection(etContent.length());
        }
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public String getTopTitle() {
        // Every flag other than 1 gets the feedback title.
        return intentFlag==1? "写下心愿" : (intentFlag==2? "意见反馈" : ( intentFlag==3 ? "意见反馈":"意见反馈"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                // The text is stored in the content field, which sendSuggestionFeedBack reads.
                content = etContent.getText().toString();
                if(intentFlag==1){
                    // Empty and whitespace-only text get the same message here; trim() is safe
                    // because toString() never returns null.
                    if(TextUtils.isEmpty(content) | TextUtils.isEmpty(content.trim())){
                        ToastHelper.ToastLg("留言不能为空，请您重新填写",self,R.layout.toast_layout,R.drawable.icon_waring);
                    }else {
                        sendSuggestionFeedBack();
                    }
                }else if(intentFlag==2 | intentFlag==3){
                    // phone is read only in feedback modes, so in wish mode it stays unset and is
                    // not sent.
                    phone = etMobileNum.getText().toString();
                    if(TextUtils.isEmpty(content)){
                        ToastHelper.ToastLg("请填写内容",self,R.layout.toast_layout,R.drawable.icon_waring);
                    }else {
                        if(TextUtils.isEmpty(content.trim())){
                            ToastHelper.ToastLg("意见反馈不能为空，请填写意见反馈",self,R.layout.toast_layout,R.drawable.icon_waring);
                        }else {
                            sendSuggestionFeedBack();
                        }
                    }
                }else {
                    // Flags outside 1 to 3 send without any check.
                    sendSuggestionFeedBack();
                }
                break;
            default:
                break;
        }
    }

    //意见反馈内容
    private void sendSuggestionFeedBack(){
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("content", content);
        requestParameters.put("mobileModel",mobileModel);
        requestParameters.put("versionNumber",versionNumber);
        // User ID and user name are added only for a logged-in user, and only when they are
        // non-empty.
        if(loginMode != null){
            if(!TextUtils.isEmpty(loginMode.userID)){
                userId = loginMode.userID ;
                requestParameters.put("userId",userId);
            }
            if(!TextUtils.isEmpty(loginMode.userName)){
                userName = loginMode.userName ;
                requestParameters.put("userName",userName);
            }
        }
        requestParameters.put("title",title);
        // The flag is sent as a string, so feedback opened from settings sends source "2".
        requestParameters.put("source",intentFlag+"");
        if(!TextUtils.isEmpty(phone)){
            requestParameters.put("phone",phone);
        }
        // The raw listener type makes data a plain Object, and it is not used.
        mAppActionContext.getAppAction().sendFeedBack(requestParameters, new ActionCallbackListener() {
            @Override
            public void onLoading() {
                showRequestDialog("正在保存");
            }
            @Override
            public void onFailure(String errCode, String message) {
                cancelRequestDialog();
                ToastHelper.ToastSht("提交失败，请重试",self,R.layout.toast_layout,R.drawable.icon_waring);
            }
            @Override
            public void onSuccess(Object data) {
                cancelRequestDialog();
                ToastHelper.ToastLg("提交成功，感谢您的意见",self,R.layout.toast_layout,R.drawable.icon_gou);
                // Clearing the field before finish means finish saves "" as the wish draft, so a
                // sent wish is not shown again.
                etContent.setText("");
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Runs on every finish in wish mode, including back navigation, so an unsent wish is kept
        // for the next visit.
        if(intentFlag==1){
            String str  = etContent.getText().toString();
            SharedPreferencesUtils.setParam(self,"saveWishStr",str,false);
        }
        super.finish();
    }
}
