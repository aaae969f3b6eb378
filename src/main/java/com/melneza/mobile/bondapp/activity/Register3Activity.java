/*
 * Step 3 of 3 sets a password for the phone number and code carried over from step 2, then either
 * registers (operateType 0) or resets the password (operateType 1). The password must be 6 to 12
 * letters and digits and is RSA-encrypted with Constant.PUBLIC_KEY before either call. A
 * successful registration is followed by a login with the same encrypted password; the login data
 * is stored in SharedPreferences and SetUserNameActivity opens. A successful reset shows a toast
 * and opens LoginActivity.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.pay.Rsa;
import com.melneza.mobile.common.ui.ClearEditText;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.Constant;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.RegisterModel;

/**
 * 注册3 设置密码
 * 
 */
public class Register3Activity extends BaseTopActivity implements View.OnClickListener{
	private LogUtil mylogger = LogUtil.getLogger();

	private String mobilePhone;
	private String validCode;
	private int operateType = 0;
	
	
	private TextView tvTopTitle2;
	private ClearEditText etPassword;
	private Button btnOK;
	private CheckBox ckb_show_psw;
	
	

	@Override
	protected void initVariables() {
		mobilePhone = getIntent().getStringExtra("mobilePhone");
		validCode = getIntent().getStringExtra("validCode");
		// 0 selects registration and 1 selects password reset; onSubmitClick sends nothing for any
		// other value.
		operateType = getIntent().getIntExtra("operateType", 0);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_register3);
		etPassword = (ClearEditText) findViewById(R.id.etPassword);
		btnOK = (Button) findViewById(R.id.btnOK);
		
		ckb_show_psw=(CheckBox) findViewById(R.id.ckb_show_psw);
		tvTopTitle2 = (TextView) findViewById(R.id.tvTopTitle2);
		tvTopTitle2.setVisibility(View.VISIBLE);
		tvTopTitle2.setText("3/3");

		ckb_show_psw.setOnClickListener(this);

		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setBtnBackGround();
			}
		});
		
		
		// Sets the starting disabled state, because the watcher only fires on edits.
		setBtnBackGround();
	}

	@Override
	protected void loadData() {
	}

	@Override
	public String getTopTitle() {
		return "设置密码";
	}

	/**
	 * 点击提交按钮
	 * 
	 * @param view
	 */
	public void onSubmitClick(View view) {
		String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			ToastHelper.ToastSht("请填写密码", self, R.layout.toast_layout,
					R.drawable.icon_waring);
		}else if(!Utils.checkRegex("^([A-Za-z0-9]){6,12}$",password)){
			// Reached for fewer than 6 or more than 12 characters, or for any character outside
			// A-Z, a-z and 0-9. For example, "abc12" (five characters) and "abc_123" fail, while
			// "abc123" passes.
			ToastHelper.ToastSht("密码必须为6-12位英文字母数字组成", self, R.layout.toast_layout,
					R.drawable.icon_waring);
			etPassword.requestFocus();
		}  else {
			// From here on the encrypted text replaces the typed password, and registerTask,
			// loginTask and resetPswTask all receive this value.
			password = Rsa.encrypt(password, Constant.PUBLIC_KEY);
			switch (operateType) {
			case 0:
				registerTask(password);
				break;

			case 1:
				resetPswTask(password);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ckb_show_psw:

			// The checked state picks the transformation: checked shows the characters as typed,
			// and unchecked masks them again.
			if(ckb_show_psw.isChecked())
			{
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * 设置完成按钮背景
	 */
	private void setBtnBackGround(){
		String psw = etPassword.getText().toString();
		// Only emptiness is checked here; length and character rules are applied on submit in
		// onSubmitClick.
		if (!TextUtils.isEmpty(psw)) {
			btnOK.setBackgroundResource(R.drawable.btn_bg2);
			btnOK.setEnabled(true);
		} else {
			btnOK.setBackgroundResource(R.drawable.btn_graybg);
			btnOK.setEnabled(false);
		}
	}
	
	/**
	 * 注册操作
	 * @param password
	 */
	private void registerTask(final String password) {
		mAppActionContext.getAppAction().registerUser(mobilePhone,
				password, validCode,"1",new ActionCallbackListener<RegisterModel>() {

					@Override
					public void onLoading() {
						showRequestDialog("注册中...");
					}

					@Override
					public void onSuccess(RegisterModel rm) {
						cancelRequestDialog();
						// Registration success leads straight into a login with the same phone
						// number and the already encrypted password.
						loginTask(mobilePhone, password);
					}

					@Override
					public void onFailure(String error, String message) {
						cancelRequestDialog();
					}

				});

	}
	
	private void loginTask(final String mobilePhone, final String password) {
		mAppActionContext.getAppAction().login(mobilePhone,
				password, new ActionCallbackListener<LoginModel>() {

					@Override
					public void onLoading() {
						showRequestDialog("登录中...");
					}

					@Override
					public void onSuccess(LoginModel lm) {
						//注册，登录成功存储数据
						cancelRequestDialog();
						// Stores the session (ticket, the whole LoginModel, userName, and
						// is_third_login set to false) before moving on to SetUserNameActivity.
						SharedPreferencesUtils.setParam(self, "ticket", lm.ticket, false);
						SharedPreferencesUtils.setObject(context, "LoginModel", lm);
						SharedPreferencesUtils.setParam(context, "userName", lm.userName, false);
						SharedPreferencesUtils.setParam(context, "is_third_login", false, false);
						SharedPreferencesUtils.setParam(self, "ticket", lm.ticket, false);
						Intent intent = new Intent(self, SetUserNameActivity.class);
						intent.setFlags(3);
						startActivity(intent);
						// finish drops this password screen, so Back from the next screen does not
						// return to it.
						finish();
					}

					@Override
					public void onFailure(String error, String message) {
						cancelRequestDialog();
					}

				});

	}
	
	/**
	 * 重置密码
	 * @param password
	 */
	private void resetPswTask(final String password) {
		// Argument order here is password first, then phone and code, unlike registerUser, which
		// takes the phone first.
		mAppActionContext.getAppAction().resetPwd(password, mobilePhone, validCode,  
				new ActionCallbackListener<Void>() {

					@Override
					public void onLoading() {
						showRequestDialog("密码重置中...");
					}

					@Override
					public void onSuccess(Void vod) {
						cancelRequestDialog();
						ToastHelper.ToastSht("密码重置成功.",context,R.layout.toast_layout,
								R.drawable.icon_gou);
						startActivity(new Intent(self,LoginActivity.class));
					}

					@Override
					public void onFailure(String error, String message) {
						cancelRequestDialog();
					}

				});

	}
	
}
