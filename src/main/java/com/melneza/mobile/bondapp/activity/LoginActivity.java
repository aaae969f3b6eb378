/*
 * Runs the login screen, which offers phone-and-password login and QQ or WeChat login, then saves
 * the returned session and registers the device. The password path goes from onLoginClick through
 * field checks and encryption into loginTask. The social path runs doOauthVerify, then
 * umAuthListener, which saves openId and unionid and requests the profile, then
 * umAuthListenerGetInfo, which builds the fields for socialAccountLoginTask. Both success handlers
 * write the ticket and profile to SharedPreferences, post a PushEvent of type "2", call
 * bondingDeviceTask and finish the activity. onActivityResult must hand results to mShareAPI, or
 * the auth listeners are never called.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.pay.Rsa;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.Constant;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.BondDevice;
import com.melneza.mobile.model.LoginModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.ypy.eventbus.EventBus;

import java.util.Map;

public class LoginActivity extends BaseScrollFinishActvity implements View.OnClickListener {

	private CheckBox ckb_show_psw;
	private EditText etPassword;
	private EditText etUsername;
	private Button btnLogin;
	/**
	 * Set only by a successful password login, from LoginModel.userID.
	 */
	private String userID;
	private LogUtil mylogger = LogUtil.getLogger();

	private UMShareAPI mShareAPI = null;
	private ImageView btn_qq;
	private ImageView btn_wx;
	/**
	 * Written by umAuthListener and read later by umAuthListenerGetInfo, so it holds the id of the
	 * most recent authorization; QQ logins send this value.
	 */
	private String openId = "";
	/**
	 * Counts the social apps found missing, from 0 to 2; at 2 both buttons are hidden.
	 */
	private int noInstall = 0;
	private RelativeLayout rlTip;
	/**
	 * Same sharing as openId, but WeChat logins send this value instead of openId.
	 */
	protected String unionid = "";

	@Override
	protected void initVariables() {
		// initViews calls mShareAPI.isInstall, so this assignment must happen before initViews
		// runs.
		mShareAPI = UMShareAPI.get(this);
		Log.LOG = false;
		Config.IsToastTip = false;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_login);
		btn_qq = (ImageView) findViewById(R.id.btn_qq);
		btn_wx = (ImageView) findViewById(R.id.btn_wx);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etUsername = (EditText) findViewById(R.id.etUsername);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		this.ckb_show_psw = (CheckBox) findViewById(com.melneza.mobile.bondapp.R.id.ckb_show_psw);
		rlTip = (RelativeLayout) findViewById(R.id.rlTip);
		boolean weinInstall = mShareAPI.isInstall(self, SHARE_MEDIA.WEIXIN);
		boolean qqInstall = mShareAPI.isInstall(self, SHARE_MEDIA.QQ);
		if (!qqInstall) {
			btn_qq.setVisibility(View.GONE);
			noInstall += 1;
		}

		if (!weinInstall) {
			btn_wx.setVisibility(View.GONE);
			noInstall += 1;
		}
		// With neither QQ nor WeChat installed, the tip row above the third-party buttons is
		// hidden as well.
		if (noInstall == 2) {
			rlTip.setVisibility(View.GONE);
		}
		// Prefills the phone saved by the last successful password login (loginTask writes
		// "mMobilePhone"), or "" on the first run, and puts the cursor at the end.
		String phone = (String) SharedPreferencesUtils.getParam(
				context, "mMobilePhone", "");
		etUsername.setText(phone);
		etUsername.setSelection(phone.length());
		this.ckb_show_psw.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public String getTopTitle() {
		return "登录帐号";
	}

	/**
	 * 显示/隐藏密码
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ckb_show_psw:
			// Checked shows the password in plain text and unchecked masks it. The cursor goes to
			// the trimmed length, so for "abc  " (length 5) it lands at 3, before the trailing
			// spaces.
			if (this.ckb_show_psw.isChecked()) {
				this.etPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				this.etPassword.setSelection(this.etPassword.getText()
						.toString().trim().length());
			} else {
				this.etPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				this.etPassword.setSelection(this.etPassword.getText()
						.toString().trim().length());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void onBackClick(View view) {
		finish();
	}

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void onLoginClick(View view) {
		String userName = etUsername.getText().toString();
		String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			ToastHelper.ToastSht("请填写手机号", self, R.layout.toast_layout,R.drawable.icon_waring);
			return;
		}
		// Requires exactly 11 digits starting with 1: "13800000000" passes, while "23800000000" or
		// a 10-digit number fails and focus returns to the phone field.
		if (!Utils.checkRegex("^(1\\d{10})$", userName)) {
			ToastHelper.ToastSht("请填写正确的11位手机号", self, R.layout.toast_layout,R.drawable.icon_waring);
			etUsername.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastHelper.ToastSht("请填写密码", self, R.layout.toast_layout,R.drawable.icon_waring);
			return;
		}
		// Accepts 6 to 12 characters of any kind, spaces included: "abc12" (5) is rejected and
		// "abc123" passes. The message blames phone or password together and does not say which is
		// wrong.
		if (!Utils.checkRegex("^([\\s\\S]){6,12}$", password)) {
			ToastHelper.ToastSht("手机号或密码错误，请重新填写", self, R.layout.toast_layout,R.drawable.icon_waring);
			etPassword.requestFocus();
			return;
		}
		// loginTask receives the RSA-encrypted text, never the typed password; the saved phone
		// remains plain.
		password = Rsa.encrypt(password,Constant.PUBLIC_KEY);
		MobclickAgent.onEvent(this, "jzt_login_loginButt");
		loginTask(userName, password);
	}

	public void onWXLogin(View view) {
		MobclickAgent.onEvent(this, "jzt_login_wechat");
		// The dialog is shown after the OAuth request starts and is dismissed after 2000 ms even
		// if no callback has arrived. The listeners also dismiss it, so it can be cancelled twice.
		mShareAPI.doOauthVerify(self, SHARE_MEDIA.WEIXIN, umAuthListener);
		showRequestDialog("请稍候…");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelRequestDialog();
			}
		}, 2000);
	}

	public void onQQLogin(View view) {
		MobclickAgent.onEvent(this, "jzt_login_qq");
		mShareAPI.doOauthVerify(self, SHARE_MEDIA.QQ, umAuthListener);
		showRequestDialog("请稍候…");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelRequestDialog();
			}
		}, 2000);
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void onRegisterClick(View view) {
		MobclickAgent.onEvent(this, "jzt_login_register");
		Intent intent = new Intent(self, RegisterActivity.class);
		// RegisterActivity reads operateType: 0 here opens registration, and 1 in onForgetClick
		// opens password recovery.
		intent.putExtra("operateType", 0);
		startActivity(intent);
	}

	/**
	 * 忘记密码
	 * 
	 * @param view
	 */
	public void onForgetClick(View view) {
		MobclickAgent.onEvent(this, "jzt_login_forgetPsw");
		Intent intent = new Intent(self, RegisterActivity.class);
		intent.putExtra("operateType", 1);
		startActivity(intent);
	}

	/**
	 * Enables the login button and gives it the active background only when both fields are
	 * non-empty; otherwise it is grey and disabled.
	 */
	private void setLoginBtnBackGround() {
		String psw = etPassword.getText().toString();
		String name = etUsername.getText().toString();
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(psw)) {
			btnLogin.setBackgroundResource(R.drawable.btn_bg2);
			btnLogin.setEnabled(true);
		} else {
			btnLogin.setBackgroundResource(R.drawable.btn_graybg);
			btnLogin.setEnabled(false);
		}
	}

	/** 自定义授权监听器 **/
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			mylogger.i("授权后得到的数据 -> " + (data != null ? data.keySet() : null));
			cancelRequestDialog();
			// A null map ends the flow quietly: the dialog is already gone and no profile request
			// is made.
			if (data != null) {
				openId = data.get("openid");
				unionid = data.get("unionid");
				// 得到openId
				com.umeng.socialize.utils.Log.i("openId",openId);
				// The profile request runs only after openId and unionid are stored, because
				// umAuthListenerGetInfo reads those fields.
				mShareAPI.getPlatformInfo(self, platform, umAuthListenerGetInfo);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			cancelRequestDialog();
			Toast.makeText(getApplicationContext(), "授权失败.", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			cancelRequestDialog();
			mylogger.i("授权平台-> " + platform);
		}
	};

	/** 自定义获取用户资料监听器 **/
	private UMAuthListener umAuthListenerGetInfo = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			mylogger.i("获取用户得到的数据 -> " + data);
			cancelRequestDialog();
			if (data != null) {
				String headUrl = "";
				String nickName = "";
				String sex = "";
				String loginMode = "";
				// The two platforms use different key names for the same profile data. loginMode
				// becomes "0" for QQ and "1" for WeChat; any other platform keeps every value at
				// "".
				if (platform == SHARE_MEDIA.QQ) {
					headUrl = data.get("profile_image_url");
					nickName = data.get("screen_name");
					sex = data.get("gender");
					loginMode = "0";
				} else if (platform == SHARE_MEDIA.WEIXIN) {
					headUrl = data.get("headimgurl");
					nickName = data.get("nickname");
					sex = data.get("sex");
					loginMode = "1";
				}
				// Cuts the nickname to its first 5 characters, so "ABCDEFG" becomes "ABCDE".
				if (nickName.length() > 5) {
					nickName = nickName.substring(0, 5);
				}
				// Maps empty or "男" to "0" and "女" to "1". Any other value, such as a numeric
				// code, is sent unchanged.
				if (TextUtils.isEmpty(sex)) {
					sex = "0";
				} else if ("男".equals(sex)) {
					sex = "0";
				} else if ("女".equals(sex)) {
					sex = "1";
				}
				// 第三方登陆的接口
				if (platform == SHARE_MEDIA.QQ) {
					socialAccountLoginTask(loginMode, nickName, openId, sex,
							headUrl);
				} else if (platform == SHARE_MEDIA.WEIXIN) {
					socialAccountLoginTask(loginMode, nickName, unionid, sex,
							headUrl);
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			cancelRequestDialog();
			Toast.makeText(getApplicationContext(), "授权失败.", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			cancelRequestDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mylogger.d("auth on activity re 2");
		// Forwards the result so the share SDK can finish authorization and call umAuthListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		mylogger.d("auth on activity re 3");
	}

	/**
	 * 登录
	 */
	private void loginTask(final String mobilePhone, final String password) {
		// The dialog opens in onLoading and closes in both outcomes. On failure nothing else
		// happens, so the user stays on the screen without a message from this code.
		mAppActionContext.getAppAction().login(mobilePhone, password,
				new ActionCallbackListener<LoginModel>() {

					@Override
					public void onSuccess(LoginModel data) {
						cancelRequestDialog();
						SharedPreferencesUtils.setParam(self, "ticket",
								data.ticket, false);
						userID = data.userID;
						SharedPreferencesUtils.setObject(context,
								"LoginModel", data);
						SharedPreferencesUtils.setParam(context, "userName",
								data.userName, false);
						SharedPreferencesUtils.setParam(context, "headUrl",
								data.headUrl, false);
						SharedPreferencesUtils.setParam(context,
								"mMobilePhone", mobilePhone, false);
						// Stores false so that later code can tell a password session from a
						// social one, which stores true.
						SharedPreferencesUtils.setParam(context,
								"is_third_login", false, false); // 登录成功后设置是否
						// 第三方
						// 登录
						EventBus.getDefault().post(new PushEvent("2", ""));
						bondingDeviceTask();
						finish();
					}

					@Override
					public void onLoading() {
						showRequestDialog("请稍候...");
					}

					@Override
					public void onFailure(String errCode, String message) {
						cancelRequestDialog();
					}
				});
	}

	// 第三方登录
	private void socialAccountLoginTask(String loginMode, String nickName,
			final String openID, String sex, String headUrl) {

		// The server gets the platform id as openID, and "1" is always sent as the sixth argument.
		// On success it saves the same keys as loginTask plus "signature", but not "mMobilePhone".
		mAppActionContext.getAppAction().socialAccountLogin(loginMode,
				nickName, sex, headUrl, openID, "1",
				new ActionCallbackListener<LoginModel>() {

					@Override
					public void onSuccess(LoginModel data) {
						cancelRequestDialog();
						SharedPreferencesUtils.setParam(self,
								"is_third_login", true, false);
						SharedPreferencesUtils.setParam(self, "ticket",
								data.ticket, false);
						SharedPreferencesUtils.setObject(context,
								"LoginModel", data);
						SharedPreferencesUtils.setParam(context, "headUrl",
								data.headUrl, false);
						SharedPreferencesUtils.setParam(context, "userName",
								data.userName, false);
						SharedPreferencesUtils.setParam(context, "signature",
								data.signature, false);

						// Unlike loginTask, device binding starts here before the event is posted,
						// though both run before finish.
						bondingDeviceTask();
						EventBus.getDefault().post(new PushEvent("2", ""));
						finish();
					}

					@Override
					public void onLoading() {
						showRequestDialog("请稍候...");
					}

					@Override
					public void onFailure(String errCode, String message) {
						cancelRequestDialog();
					}
				});
	}

	@Override
	public void onEventAsync(PushEvent event) {
		LogUtil.getLogger().i("onEventMainThread收到了消息：" + event.type);
		// Any other event type is only logged.
		if ("3".equals(event.type)) {
			finish();
		}
	}

	/**
	 * Sends the saved grade, city code and JPush registration id, each defaulting to "" when
	 * absent, with operType "add". Both success handlers call it. The callbacks ignore every
	 * outcome, so a binding failure does not affect the login.
	 */
	private void bondingDeviceTask() {
		RequestParameters params = new RequestParameters();
		String mGrade = (String) SharedPreferencesUtils.getParam(
				self, "mGrade", "");
		String cityCode = (String) SharedPreferencesUtils.getParam(
				self, "mCityCode", "");
		String registrationId = (String) SharedPreferencesUtils.getParam(
				self, JPushInterface.EXTRA_REGISTRATION_ID, "");
		params.put("grade", mGrade);
		params.put("area", cityCode);
		params.put("registrationId", registrationId);
		params.put("operType", "add");
		mAppActionContext.getAppAction().bondingDevice(params,

				new ActionCallbackListener<BondDevice>() {

					@Override
					public void onSuccess(BondDevice data) {
					}

					@Override
					public void onFailure(String errCode, String message) {
					}

					@Override
					public void onLoading() {
					}
				});
	}
}
