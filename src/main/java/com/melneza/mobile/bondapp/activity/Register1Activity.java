/*
 * Takes the phone number for step 1 of 3 of either registration (operateType 0) or password reset
 * (operateType 1), with the mode read from the launching Intent. The Next button is enabled only
 * while the field is non-empty. On click the number is checked against an 11-digit pattern and a
 * verification code is requested for it. When that request succeeds, the phone number and
 * operateType are passed on to Register2Activity.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.ui.ClearEditText;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;

/**
 * 注册1 发验证码
 */
public class Register1Activity extends BaseTopActivity {
	private LogUtil mylogger = LogUtil.getLogger();

	private View layAgreement;
	private ClearEditText etPhone;
	private Button btnNext;
	private TextView tvTopTitle2;
	private TextView tvAgreement;
	
	/**
	 * Mode taken from the Intent extra "operateType": 0 means registration and 1 means password
	 * reset; any other value leaves an empty title and sends type "0".
	 */
	private int operateType = 0;

	@Override
	protected void initVariables() {
		operateType = getIntent().getIntExtra("operateType", 0);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_register1);
		
		layAgreement = findViewById(R.id.layAgreement);
		etPhone = (ClearEditText) findViewById(R.id.etPhone);
		btnNext = (Button) findViewById(R.id.btnNext);

		tvTopTitle2 = (TextView) findViewById(R.id.tvTopTitle2);
		tvTopTitle2.setVisibility(View.VISIBLE);
		tvTopTitle2.setText("1/3");

		tvAgreement = (TextView) findViewById(R.id.tvAgreement);
		tvAgreement.setText("邦德家长通用户协议");

		etPhone.addTextChangedListener(new TextWatcher() {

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
				setNextBtnBackGround();
			}
		});
		// The watcher re-runs this after every edit so the button follows the field; this direct
		// call sets the starting disabled state for the empty field.
		setNextBtnBackGround();
	}

	@Override
	protected void loadData() {

	}

	@Override
	public String getTopTitle() {
		String title = "";
		// Besides choosing the title, this shows the agreement row only for registration, so
		// layAgreement must already be bound by initViews when this is called.
		switch (operateType) {
		case 0:
			title = "注册账号";
			layAgreement.setVisibility(View.VISIBLE);
			break;

		case 1:
			title = "重置密码";
			layAgreement.setVisibility(View.GONE);
			break;
		}
		return title;
	}

	/**
	 * 点击下一步
	 * 
	 * @param view
	 */
	public void onNextClick(View view) {
		String userName = etPhone.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			ToastHelper.ToastSht("请填写手机号", self, R.layout.toast_layout,
					R.drawable.icon_waring);
		}else if(!Utils.checkRegex("^(1\\d{10})$",userName)){
			// Reached when the text fails ^(1\d{10})$, which needs exactly 11 digits with a
			// leading 1; ten digits, a leading 2 or any letter ends up here.
			ToastHelper.ToastSht("必须为11位手机号", self, R.layout.toast_layout,
					R.drawable.icon_waring);
			etPhone.requestFocus();
		} else {
			// Maps operateType to the type argument of getValidateCode: 0 gives "0", 1 gives "1",
			// and anything else keeps "0".
			String type = "0";
			switch (operateType) {
			case 0:
				type = "0";
				break;

			case 1:
				type = "1";
				break;
			}
			getValidateCodeTask(userName,type);
		}
	}
	
	/**
	 * 点击msg框 跳转到用户协议界面
	 * @param view
	 */
	public void onAgreementClick(View view){
		startActivity(new Intent(self,AgreementActivity.class));
	}

	/**
	 * 设置登录按钮的背景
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
	 * 获取验证码
	 * @param mobilePhone 手机号
	 * @param validType   验证码短信类型: 0:　注册, 1：重置密码
	 */
	private void getValidateCodeTask(final String mobilePhone,String validType) {
		
		// Only the success callback moves on to Register2Activity; the loading and failure
		// callbacks have empty bodies, so the user stays on this screen.
		mAppActionContext.getAppAction().getValidateCode(mobilePhone, validType,
				new ActionCallbackListener<Void>() {

					@Override
					public void onSuccess(Void vod) {
						Intent intent = new Intent(self, Register2Activity.class);
						intent.putExtra("phone", mobilePhone);
						intent.putExtra("operateType", operateType);
						startActivity(intent);
					}

					@Override
					public void onLoading() {

					}

					@Override
					public void onFailure(String error, String message) {

					}
				});

	}
}
