/*
 * Step 2 of 3 collects the SMS code sent to the phone number passed in from step 1 and checks it
 * before opening Register3Activity. A one-second Timer posts to handler, which counts mSecondNum
 * down on the thread that created the activity and shows the seconds left in tvSendSms. When the
 * count ends, stopCountDown re-enables the resend row. An SMSBroadcastReceiver registered in
 * onStart writes incoming text into the code field. onDestroy cancels the timer, clears queued
 * handler messages and unregisters the receiver.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.receiver.SMSBroadcastReceiver;
import com.melneza.mobile.common.ui.ClearEditText;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册2 输入验证码
 *
 */
public class Register2Activity extends BaseTopActivity {
	private LogUtil mylogger = LogUtil.getLogger();

	private String phone;
	private View layTip;
	private ClearEditText etCode;
	private Button btnNext;
	private TextView tvTip;
	private TextView tvTopTitle2;
	private TextView tvSendSms;
	private String tip;
	
	private Timer timer;
	/**
	 * Seconds left in the resend countdown. Each handler message decrements it before display, so
	 * the first tick shows 59; stopCountDown restores 60.
	 */
	private int mSecondNum = 60;
	private int operateType = 0;

	@Override
	protected void initVariables() {
		phone = getIntent().getStringExtra("phone");
		operateType = getIntent().getIntExtra("operateType", 0);
		// The phone number follows the four-character prefix "请填写 " (three characters plus a
		// space), which is why initViews colors from index 4.
		tip = "请填写 " + phone + "收到的短信验证码";
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_register2);
		layTip = findViewById(R.id.layTip);
		etCode = (ClearEditText) findViewById(R.id.etCode);
		btnNext = (Button) findViewById(R.id.btnNext);
		tvTip = (TextView) findViewById(R.id.tvTip);
		tvSendSms = (TextView) findViewById(R.id.tvSendSms);
		tvTopTitle2 = (TextView) findViewById(R.id.tvTopTitle2);
		tvTopTitle2.setVisibility(View.VISIBLE);
		tvTopTitle2.setText("2/3");

		// 手机号部分着色
		SpannableStringBuilder style = new SpannableStringBuilder(tip);
		// Colors indices 4 up to 15 (end exclusive), which are the 11 digits of the phone number
		// that step 1 required.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.phone_color)),4, 15,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvTip.setText(style);

		etCode.addTextChangedListener(new TextWatcher() {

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

		setNextBtnBackGround();
		// The countdown starts at once because this screen is only reached from step 1 after a
		// code request succeeded.
		startCountDown();

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground; the receiver is created and registered
		// only the first time, so it is never registered twice.
		if (mSMSBroadcastReceiver != null) {
			return;
		}
		 mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		  IntentFilter intentFilter = new IntentFilter();
		  intentFilter.addAction(ACTION);
		  intentFilter.addAction(SMS_DELIVER);
		  intentFilter.setPriority(Integer.MAX_VALUE);
		  registerReceiver(mSMSBroadcastReceiver, intentFilter);
		  
		  mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener()
		  {
		   @Override
		   public void onReceived(String message)
		   {
		    // Setting the text fires the TextWatcher, so an auto-filled six-digit code enables
		    // Next without any typing.
		    etCode.setText(message);
		   }
		  });
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Drops tick messages already queued by the cancelled timer, so handleMessage does not
		// touch the views after destruction.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(mSMSBroadcastReceiver);
	}
	 private SMSBroadcastReceiver mSMSBroadcastReceiver;
	  private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	  private static final String SMS_DELIVER = "android.provider.Telephony.SMS_DELIVER";

	@Override
	public String getTopTitle() {
		String title = "";
		switch (operateType) {
		case 0:
			title = "注册账号";
			break;

		case 1:
			title = "重置密码";
			break;
		}
		return title;
	}

	/**
	 * 点击下一步
	 * @param view
	 */
	public void onNextClick(View view) {
		String validCode = etCode.getText().toString();
		if (TextUtils.isEmpty(validCode)) {
			ToastHelper.ToastSht("请填写验证码", self, R.layout.toast_layout,
					R.drawable.icon_waring);
		}else if(!Utils.checkRegex("^(\\d{6})$",validCode)){
			// Reached for anything other than exactly six digits, such as "12345" or "12a456".
			// Next is already disabled for lengths other than 6, so in practice this catches
			// non-digit characters.
			ToastHelper.ToastSht("必须为6位数字", self, R.layout.toast_layout,
					R.drawable.icon_waring);
			etCode.requestFocus();
		} else {
			checkValidateCode(phone, validCode);
		}
	}

	/**
	 * 设置下一步按钮背景
	 */
	private void setNextBtnBackGround() {
		String code = etCode.getText().toString();
		// Next is enabled only at exactly six characters, which matches the length in the
		// onNextClick pattern.
		if (TextUtils.isEmpty(code)||code.length()!=6) {
			btnNext.setBackgroundResource(R.drawable.btn_graybg);
			btnNext.setEnabled(false);
		} else {
			btnNext.setBackgroundResource(R.drawable.btn_bg2);
			btnNext.setEnabled(true);
		}
	}

	/**
	 * 开始倒计时
	 */
	public void startCountDown() {
		// The null check keeps one Timer at a time; calling this again while a countdown runs only
		// re-applies the disabled look.
		if(timer == null){
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's background thread, so it only posts a message
					// and leaves all view changes to handler.
					handler.sendEmptyMessage(0);
				}
			}, 0, 1000);
		}

		layTip.setEnabled(false);
		tvSendSms.setTextColor(getResources().getColor(R.color.base_common_text_bg));
	}

	public void stopCountDown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mSecondNum = 60;
		layTip.setEnabled(true);
		tvSendSms.setText("重新发送");
		tvSendSms.setTextColor(getResources().getColor(R.color.black));
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mSecondNum--;
			// Starting from 60, the 60th tick reaches 0 and ends the countdown; because the first
			// tick fires with no delay, that happens at about 59 seconds.
			if (mSecondNum == 0) {
				stopCountDown();
			} else {
				countDown();
			}
		};
	};

	private void countDown() {
		tvSendSms.setText(mSecondNum + "秒后重试");
	}

	public void onGetClick(View v) {
		// Requests a new code for the same number; on success startCountDown runs again from the
		// 60 that stopCountDown restored.
		getValidateCodeTask(phone);
	}

	/**
	 * 获取验证码
	 * @param mobilePhone 手机号
	 */
	private void getValidateCodeTask(final String mobilePhone) {
		mAppActionContext.getAppAction().getValidateCode(mobilePhone,
				String.valueOf(operateType), new ActionCallbackListener<Void>() {

					@Override
					public void onSuccess(Void vod) {
						cancelRequestDialog();
						startCountDown();
					}

					@Override
					public void onLoading() {
						showRequestDialog("获取验证码...");
					}

					@Override
					public void onFailure(String error, String message) {
						cancelRequestDialog();
					}
				});

	}

	/**
	 * 验证验证码
	 * @param mobilePhone
	 * @param validCode
	 */
	private void checkValidateCode(final String mobilePhone, final String validCode) {
		// operateType is sent as the type string, the same value step 1 produced for 0 and 1. On
		// success, the phone, the verified code and the mode go to Register3Activity.
		mAppActionContext.getAppAction().checkValidateCode(mobilePhone,
				validCode, String.valueOf(operateType),
				new ActionCallbackListener<Void>() {

					@Override
					public void onLoading() {

					}

					@Override
					public void onSuccess(Void vod) {
						Intent intent = new Intent(self, Register3Activity.class);
						intent.putExtra("mobilePhone", phone);//手机
						intent.putExtra("validCode", validCode);//验证码
						intent.putExtra("operateType", operateType);
						startActivity(intent);
					}

					@Override
					public void onFailure(String error, String message) {
					}
				});

	}

}
