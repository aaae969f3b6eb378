/*
 * Collects and checks a phone number as step 1 of 3 in a flow whose mode comes from the integer
 * operateType argument: 0 registers an account, 1 resets a password, and 2 to 4 bind a phone.
 * onCreate reads the mode, onCreateView wires the input, the Next button and the agreement link,
 * and getTopTitle picks the title and shows or hides rows for that mode. Tapping Next checks the
 * number and then either requests an SMS code directly or, in the bind modes, first asks the
 * server whether the number is already bound. Once a code request succeeds, a RegBean holding the
 * phone goes to the host through callbacks under the tag "register2".
 */
package com.melneza.mobile.bondapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.AgreementActivity;
import com.melneza.mobile.bondapp.entity.RegBean;
import com.melneza.mobile.bondapp.ui.MyConfirmDialog;
import com.melneza.mobile.common.ui.ClearEditText;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.Extras;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.BindAccountInfo;

public class Register1Fragment extends RegisterBaseFragment implements View.OnClickListener {

    private static final long serialVersionUID = 3100101940823110223L;
    private View layoutView;
    private LogUtil mylogger = LogUtil.getLogger();
    /**
     * Defaults to 0, the registration mode. Values outside 0–4 leave the title empty and make Next
     * do nothing after validation.
     */
    private int operateType = 0;
    private ClearEditText etPhone;
    private Button btnNext;
    private TextView tvTopTitle2;
    private TextView tvAgreement;
    
    private View viewLine;
    private LinearLayout llBindTip;
    private View layAgreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key also yields 0, so an argument bundle without a mode behaves like
            // registration.
            operateType = getArguments().getInt(Extras.OPERATE_TYPE, 0);
            mylogger.i( " operateType >>>>>>>>>>>>>>>> " + operateType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The root is kept in layoutView, which getContentView hands
        // back to the base class.
        layoutView = inflater.inflate(R.layout.fragment_register1, null);

        layAgreement = layoutView.findViewById(R.id.layAgreement);
        etPhone = (ClearEditText) layoutView.findViewById(R.id.etPhone);
        btnNext = (Button) layoutView.findViewById(R.id.btnNext);
        tvTopTitle2 = (TextView) layoutView.findViewById(R.id.tvTopTitle2);
        llBindTip   = (LinearLayout)layoutView.findViewById(R.id.llBindTip);
        viewLine = layoutView.findViewById(R.id.viewLine);
        tvTopTitle2.setVisibility(View.VISIBLE);
        // Step indicator for this screen; Register2Fragment shows "2/3" for the next step.
        tvTopTitle2.setText("1/3");


        tvAgreement = (TextView) layoutView.findViewById(R.id.tvAgreement);
        tvAgreement.setText("示例应用用户协议");
        // Only afterTextChanged does work. It re-evaluates the Next button after every edit, so
        // the button follows the field's content.
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setNextBtnBackGround();
            }
        });
        btnNext.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        // Called once up front so the button starts disabled while the field is still empty,
        // before any text change has fired.
        setNextBtnBackGround();
        return layoutView;
    }

    /**
     * Besides returning the title, this method sets view visibility. The agreement row is visible
     * only in mode 0, and mode 4 also shows the bind tip and hides the divider. It uses views
     * found in onCreateView, so it must run only after the view exists.
     */
    @Override
    public String getTopTitle() {

        String title = "";
        switch (operateType) {
            case 0:
                title = "注册账号";
                layAgreement.setVisibility(View.VISIBLE);
                break;
            case 1:
                title = "重置密码";
                layAgreement.setVisibility(View.GONE);
                break;
            case 2:
                title = "绑定手机号";
                layAgreement.setVisibility(View.GONE);
                break;
            case 3:
                title = "绑定手机号";
                layAgreement.setVisibility(View.GONE);
                break;
            case 4:
                title = "绑定手机号";
                layAgreement.setVisibility(View.GONE);
                llBindTip.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    protected View getContentView() {
        return layoutView;
    }

    @Override
    public boolean handleBackInBase() {
        return true;
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id. The agreement link opens AgreementActivity, and
        // Next runs the number checks.
        switch (v.getId()) {
            case R.id.tvAgreement:
                startActivity(new Intent(mContext, AgreementActivity.class));
                break;
            case R.id.btnNext:
                String userName = etPhone.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    ToastHelper.ToastSht("请填写手机号", mContext, R.layout.toast_layout, R.drawable.icon_waring);
                } else {
                    // The pattern needs a leading 1 followed by exactly ten more digits.
                    // "12345678901" passes. "1234567890" (ten digits) and "22345678901" (wrong
                    // first digit) fail and return focus to the field.
                    if (!Utils.checkRegex("^(1\\d{10})$", userName)) {
                        ToastHelper.ToastSht("请填写正确的11位手机号", mContext, R.layout.toast_layout, R.drawable.icon_waring);
                        etPhone.requestFocus();
                    } else {
                        // Modes 0 and 1 send a code whose type string equals the mode. Modes 2 to
                        // 4 all go through the binding lookup with account type "2".
                        switch (operateType) {
                            case 0:
                                String type = "0";
                                getValidateCodeTask(userName, type);
                                break;
                            case 1:
                                type = "1";
                                getValidateCodeTask(userName, type);
                                break;
                            case 2:
                                getAccountBindInfo("2", userName);
                                break;
                            case 3:
                                getAccountBindInfo("2", userName);
                                break;
                            case 4:
                                getAccountBindInfo("2", userName);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the same empty and format checks as the Next branch of onClick but always requests the
     * code directly. Mode 0 maps to type "0", every mode from 1 to 4 maps to "2", and unknown
     * modes keep "0".
     */
    public void onNextClick(View view) {
        String userName = etPhone.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastHelper.ToastSht("请填写手机号", mContext, R.layout.toast_layout, R.drawable.icon_waring);
        } else {
            if (!Utils.checkRegex("^(1\\d{10})$", userName)) {
                ToastHelper.ToastSht("必须为11位手机号", mContext, R.layout.toast_layout, R.drawable.icon_waring);
                etPhone.requestFocus();
            } else {
                String type = "0";
                switch (operateType) {
                    case 0:
                        type = "0";
                        break;
                    case 1:
                        type = "2";
                        break;
                    case 2:
                        type = "2";
                        break;
                    case 3:
                        type = "2";
                        break;
                    case 4:
                        type = "2";
                        break;
                    default:
                        break;
                }
                getValidateCodeTask(userName, type);

            }
        }
    }

    /**
     * Opens the same AgreementActivity that tapping tvAgreement opens through onClick.
     */
    public void onAgreementClick(View view) {
        startActivity(new Intent(mContext, AgreementActivity.class));
    }


    /**
     * Only checks that the field is non-empty. The 11-digit format is checked on click, so a
     * partial number still enables the button.
     */
    private void setNextBtnBackGround() {
        String phone = etPhone.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            btnNext.setBackgroundResource(R.drawable.btn_bg2);
            btnNext.setEnabled(true);
        } else {
            btnNext.setBackgroundResource(R.drawable.btn_graybg);
            btnNext.setEnabled(false);
        }
    }

    /**
     * 发送验证码
     *
     * @param mobilePhone
     */
    private void getValidateCodeTask(String mobilePhone, String validType) {
        // Asks the app action layer to send a code of the given type. On success it wraps the
        // phone and an empty second argument in a RegBean and asks the host to switch to the
        // "register2" fragment, which reads the phone from it. The failure and loading callbacks
        // do nothing here.
        mAppActionContext.getAppAction()
                .getValidateCode(mobilePhone, validType, new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {

                        RegBean regBean = new RegBean(mobilePhone, "");
                        callbacks.dealWithFragmentByTag("register2",
                                regBean);
                    }

                    @Override
                    public void onFailure(String errCode, String message) {

                    }

                    @Override
                    public void onLoading() {

                    }
                });
    }


    private void getAccountBindInfo(String accountType,  final String phone) {
        // Sends the account type and the phone as request parameters to look up any account the
        // number is already bound to.
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("accountType", accountType);
        requestParameters.put("accountValue", phone);
        mAppActionContext.getAppAction().getBindAccountInfo(requestParameters,
                new ActionCallbackListener<BindAccountInfo>() {
                    @Override
                    public void onSuccess(BindAccountInfo data) {
                        // A non-empty mobilePhone means the number is already tied to
                        // data.userName. A confirmation dialog is then configured: its positive
                        // button requests a type "2" code and dismisses it, and its cancel button
                        // only dismisses it. An empty value sends the type "2" code at once.
                        if(!TextUtils.isEmpty(data.mobilePhone)) {
                            final MyConfirmDialog myConfirmPop = new MyConfirmDialog(mContext);
                            myConfirmPop.setMessage("确定绑定后将无法用手机号" + phone + "登录[" + data.userName + "],也可能无法再次找回该用户名。");
                            myConfirmPop.setPositiveName("确定绑定");
                            myConfirmPop.setCancelClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myConfirmPop.dissmiss();
                                }
                            });
                            myConfirmPop.setPositiveClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getValidateCodeTask(phone, "2");
                                    myConfirmPop.dissmiss();
                                }
                            });
                        }else{
                            getValidateCodeTask(phone, "2");
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String message) {
                        // Only this error code still leads on to sending the code; any other
                        // failure shows its message and ends the flow here.
                        if ("100011".equals(errCode)) {
                            getValidateCodeTask(phone, "2");
                        } else {
                            ToastHelper.ToastSht(message, mContext, R.layout.toast_layout, R.drawable.icon_waring);
                        }

                    }

                    @Override
                    public void onLoading() {

                    }
                });
    }


}
