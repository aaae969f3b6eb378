/*
 * Final step of a three-step phone flow: it collects a new password, checks it locally,
 * RSA-encrypts it with a fixed public key and sends it to a server action chosen by operateType.
 * The phone number and verification code arrive in the fragment arguments as a RegBean. The user
 * ID comes from the LoginModel saved in shared preferences, so an earlier step or a previous login
 * must have stored these. For type 0, a successful registration chains into a login, saves the
 * session, binds the device and opens the user name screen. Type 1 resets the password and opens
 * login, and types 2 to 4 bind the phone to the existing account; results reach the host activity
 * through the inherited callbacks.
 */
package com.melneza.mobile.bondapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.LoginActivity;
import com.melneza.mobile.bondapp.activity.SetUserNameActivity;
import com.melneza.mobile.bondapp.entity.RegBean;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.pay.Rsa;
import com.melneza.mobile.common.ui.ClearEditText;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.Constant;
import com.melneza.mobile.core.utils.Extras;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.BondDevice;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.RegisterModel;
import com.ypy.eventbus.EventBus;

public class Register3Fragment extends RegisterBaseFragment implements View.OnClickListener {

    private static final long serialVersionUID = 4356830974667197601L;
    private View layoutView;
    private ClearEditText etPassword;
    private Button btnOK;
    private CheckBox ckb_show_psw;
    private RegBean regBean;
    private String mobilePhone;
    /**
     * Selects both the title and the server action: 0 registers, 1 resets the password, and 2 to 4
     * bind the phone number. Any other value passes validation but sends nothing.
     */
    private int operateType = 0; // 0:注册

    private String validCode;
    private LoginModel loginMode;
    private LogUtil mylogger = LogUtil.getLogger();
    private TextView tvTopTitle2;
    /**
     * Set only when a LoginModel was saved; bindUserMobile sends it as-is.
     */
    private String userID;
    /**
     * Set in onClick; after a valid tap it holds the RSA-encrypted text, not the typed value.
     */
    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them, or with no RegBean under "key", the phone and code
        // stay null and operateType stays 0.
        if (getArguments() != null) {
            regBean = (RegBean) getArguments().getSerializable("key");
            if (regBean != null) {
                mobilePhone = regBean.phoneNumber;
                validCode = regBean.securityCode;
            }
            operateType = getArguments().getInt(Extras.OPERATE_TYPE, 0);
            mylogger.i(" mobilePhone >>>>>>>>>>>>>>>> " + mobilePhone);
        }

        // Reads the LoginModel that loginTask below saves under the same key; only bindUserMobile
        // uses the userID taken from it.
        loginMode = SharedPreferencesUtils.getObject(mContext, "LoginModel", LoginModel.class);
        if (loginMode != null) {
            userID = loginMode.userID;
        }

    }

    @Override
    protected View getContentView() {
        return layoutView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_register3, null);
        etPassword = (ClearEditText) layoutView.findViewById(R.id.etPassword);
        btnOK = (Button) layoutView.findViewById(R.id.btnOK);
        ckb_show_psw = (CheckBox) layoutView.findViewById(R.id.ckb_show_psw);
        tvTopTitle2 = (TextView) layoutView.findViewById(R.id.tvTopTitle2);

        // Marks this screen as step three of three in the header.
        tvTopTitle2.setVisibility(View.VISIBLE);
        tvTopTitle2.setText("3/3");
        etPassword.requestFocus();

        btnOK.setOnClickListener(this);
        ckb_show_psw.setOnClickListener(this);

        // Re-evaluates the OK button after every edit, so its state always follows whether the
        // field is empty.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnBackGround();
            }
        });

        // This first call sets the button before any typing, so an empty field starts with OK
        // disabled.
        setBtnBackGround();

        return layoutView;
    }

    @Override
    public String getTopTitle() {
        // Only type 1 gets its own title; every other value, including unknown ones, ends up with
        // the same set-password title.
        String title = "";
        switch (operateType) {
            case 0: // 注册
                title = "设置密码";
                break;
            case 1: // 重置密码
                title = "重置密码";
                break;
            case 2:
                title = "设置密码";
                break;
            case 3:
                title = "设置密码";
                break;
            case 4:
                title = "设置密码";
                break;
            default:
                title = "设置密码";
                break;
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ckb_show_psw:
                // The click has already toggled the checkbox when this runs. Checked shows plain
                // text, and unchecked masks the characters again.
                if (ckb_show_psw.isChecked()) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.btnOK:
                password = etPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastHelper.ToastSht("请填写新密码", mContext, R.layout.toast_layout, R.drawable.icon_waring);
                    return;
                }
                // Accepts only 6 to 12 ASCII letters or digits. For example, "abc123" passes,
                // while "abc12" (five characters) or "abc_123" (underscore) fails and keeps focus
                // on the field.
                if (!Utils.checkRegex("^([A-Za-z0-9]){6,12}$", password)) {
                    ToastHelper.ToastSht("请填写6-12位英文数字密码", mContext, R.layout.toast_layout, R.drawable.icon_waring);
                    etPassword.requestFocus();
                    return;
                }

                // 使用公钥加密
                password = Rsa.encrypt(password, Constant.PUBLIC_KEY);

                // From here on, password holds the encrypted text. registerTask and resetPswTask
                // receive it as an argument, while bindUserMobile reads the same value from the
                // field.
                switch (operateType) {
                    case 0:
                        registerTask(password);
                        break;
                    case 1:
                        resetPswTask(password);
                        break;
                    case 2:
                        bindUserMobile(true);
                        break;
                    case 3:
                        bindUserMobile(false);
                        break;
                    case 4:
                        bindUserMobile(false);
                        break;
                }

                break;
        }
    }

    /**
     * Only checks for non-empty input; the format check waits for the tap, so a five-character
     * password still enables OK.
     */
    private void setBtnBackGround() {
        String psw = etPassword.getText().toString();
        if (!TextUtils.isEmpty(psw)) {
            btnOK.setBackgroundResource(R.drawable.btn_bg2);
            btnOK.setEnabled(true);
        } else {
            btnOK.setBackgroundResource(R.drawable.btn_graybg);
            btnOK.setEnabled(false);
        }

    }

    /**
     * 注册接口
     */
    private void registerTask(final String password) {
        // Sends the phone and code from the arguments together with the encrypted password. On
        // success it logs in with that same encrypted password, with no pass through the login
        // screen.
        mAppActionContext.getAppAction().registerUser(
                mobilePhone, password, validCode, "1",
                new ActionCallbackListener<RegisterModel>() {
                    @Override
                    public void onSuccess(RegisterModel data) {
                        // Dismisses the register dialog before logging in, since loginTask shows
                        // no dialog of its own and its failure callback does nothing.
                        cancelRequestDialog();
                        loginTask(mobilePhone, password);
                    }

                    @Override
                    public void onLoading() {
                        showRequestDialog("注册中...");
                    }

                    @Override
                    public void onFailure(String errCode, String message) {
                        // A failure dismisses the dialog; the action shows the server message. The
                        // user stays on this step.
                        cancelRequestDialog();
                    }
                });

    }

    /**
     * 登录接口
     *
     * @param password
     */
    private void loginTask(final String mobilePhone, final String password) {
        mAppActionContext.getAppAction().login(
                mobilePhone, password,
                new ActionCallbackListener<LoginModel>() {
                    // Stores the ticket, the whole LoginModel and the profile fields in shared
                    // preferences and marks the login as not third-party. Later instances read the
                    // LoginModel back in onCreate by the same key.
                    @Override
                    public void onSuccess(LoginModel data) {
                        // 登录成功后保存数据
                        SharedPreferencesUtils.setParam(mContext, "ticket", data.ticket, false);
                        SharedPreferencesUtils.setObject(mContext, "LoginModel", data);
                        SharedPreferencesUtils.setParam(mContext, "headUrl", data.headUrl, false);
                        SharedPreferencesUtils.setParam(mContext, "userName", data.userName, false);
                        SharedPreferencesUtils.setParam(mContext, "is_third_login", false, false);
                        SharedPreferencesUtils.setParam(mContext, "mMobilePhone", mobilePhone, false);
                        SharedPreferencesUtils.setParam(mContext, "ticket", data.ticket, false);

                        // Hands the "finish_tag" request to the host activity; after detach, the
                        // default no-op callbacks swallow it.
                        callbacks.dealWithFragmentByTag("finish_tag", null);

                        // Device binding is fire-and-forget: its callbacks ignore every outcome,
                        // and the next activity starts without waiting for it.
                        bondingDeviceTask(); // 绑定设备

                        Intent intent = new Intent(mContext, SetUserNameActivity.class);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(intent);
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
     * 重置密码 接口
     *
     * @param password
     */
    private void resetPswTask(final String password) {
        // Note the argument order: the password comes first, then the phone and code, unlike
        // registerUser.
        mAppActionContext.getAppAction().resetPwd(
                password, mobilePhone, validCode,
                new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        cancelRequestDialog();
                        ToastHelper.ToastSht("密码重置成功.", mContext, R.layout.toast_layout, R.drawable.icon_gou);
                        // Opens the login screen so the user can sign in with the new password. A
                        // failure only closes the dialog and leaves the user here.
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }

                    @Override
                    public void onLoading() {
                        showRequestDialog("密码重置中...");
                    }

                    @Override
                    public void onFailure(String errCode, String message) {
                        cancelRequestDialog();
                    }
                });
    }

    /**
     * 绑定设备
     */
    private void bondingDeviceTask() {

        // 与后台绑定设备
        RequestParameters params = new RequestParameters();
        // 获取用户年级
        String mGrade = (String) SharedPreferencesUtils.getParam(mContext, "mGrade", "");
        // Grade, city code and push registration ID are read as previously saved, defaulting to
        // empty strings when absent. The push ID is keyed by the JPush registration-ID constant.
        String cityCode = (String) SharedPreferencesUtils.getParam(mContext, "mCityCode", "");
        String registrationId = (String) SharedPreferencesUtils.getParam(mContext, JPushInterface.EXTRA_REGISTRATION_ID, "");
        params.put("grade", mGrade);
        params.put("area", cityCode);
        params.put("registrationId", registrationId);
        params.put("operType", "add");

        mAppActionContext.getAppAction().bondingDevice(
                params,
                new ActionCallbackListener<BondDevice>() {
                    @Override
                    public void onSuccess(BondDevice data) {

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
     * 绑定手机号
     */
    private void bindUserMobile(final Boolean shouldToast) {
        // Builds the request from fields, not parameters. It depends on onClick having stored the
        // encrypted password and on onCreate having loaded userID.
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("mobilePhone", mobilePhone);//手机号
        requestParameters.put("password", password);//密码
        requestParameters.put("userID", userID);
        requestParameters.put("validCode", validCode);//验证码

        mAppActionContext.getAppAction().bindUserMobile(requestParameters, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Only type 2 shows the success toast; types 3 and 4 pass false.
                if (shouldToast) {
                    ToastHelper.ToastSht("绑定手机号成功", mContext, R.layout.toast_layout, R.drawable.icon_gou);
                }

                // 保存新绑定的手机号并通知刷新
                if ("2".equals(String.valueOf(operateType))) {
                    SharedPreferencesUtils.setParam(mContext, "newBindPhone", mobilePhone, false);
                    EventBus.getDefault().post(new PushEvent("9", mobilePhone));
                }

                else if ("3".equals(String.valueOf(operateType))) {
                    SharedPreferencesUtils.setParam(mContext, "newBindPhone", mobilePhone, false);
                    EventBus.getDefault().post(new PushEvent("10", mobilePhone));
                }

                else if ("4".equals(String.valueOf(operateType))) {
                    SharedPreferencesUtils.setParam(mContext, "newBindPhone", mobilePhone, false);
                    EventBus.getDefault().post(new PushEvent("9", mobilePhone));
                }

                // Runs after every successful bind, once the event for types 2 to 4 has been
                // posted.
                callbacks.dealWithFragmentByTag("finish_tag", null);
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onFailure(String errCode, String message) {
                // A failure shows the server's message in a warning toast and performs no
                // navigation.
                ToastHelper.ToastSht(message, mContext, R.layout.toast_layout, R.drawable.icon_waring);
            }
        });

    }

}
