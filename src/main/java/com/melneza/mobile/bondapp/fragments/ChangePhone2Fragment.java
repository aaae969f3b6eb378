/*
 * Second step of changing the account's phone number: the user enters the six-digit SMS code sent
 * to the new number carried in the RegBean argument, and the server is asked to bind that number
 * to the stored user. A one-second Timer drives a 60-second resend countdown through the
 * main-thread Handler, which shares mSecondNum with stopCountDown. A receiver registered from
 * onStart to onStop can fill the code field from an incoming SMS. Next is enabled only at six
 * characters, and onClick checks for six digits before sending; success saves the number, posts it
 * on EventBus and closes the screen.
 */
package com.melneza.mobile.bondapp.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.entity.RegBean;
import com.melneza.mobile.bondapp.receiver.SMSBroadcastReceiver;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.ui.ClearEditText;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.LoginModel;
import com.ypy.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更换手机号的后续操作<br>
 *
 */
public class ChangePhone2Fragment extends RegisterBaseFragment implements View.OnClickListener {
    private static final long serialVersionUID = -5107589180771665539L;
    private LogUtil mylogger = LogUtil.getLogger();

    private View layoutView;
    private String phone = "";
    private String tip;

    private View layTip;
    private ClearEditText etCode;
    private Button btnNext;
    private TextView tvTip, tvSendSms, tvTopTitle2;

    private Timer timer;
    /**
     * Seconds left before a resend is allowed; the handler counts it down and stopCountDown puts
     * it back to 60.
     */
    private int mSecondNum = 60;

    private SMSBroadcastReceiver mSMSBroadcastReceiver;
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String SMS_DELIVER = "android.provider.Telephony.SMS_DELIVER";

    private RegBean regBean;
    // 获取验证码的操作类型
    private int operateType = 0;

    private LoginModel loginMode;
    private String userID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (getArguments() != null) {
	    // The number comes from the RegBean stored under "key"; with no arguments or no bean it
	    // stays empty, and the tip and the request use an empty number.
	    regBean = (RegBean) getArguments().getSerializable("key");
	    if (regBean != null) {
		phone = regBean.phoneNumber;
	    }
	    mylogger.i(" phone >>>>>>>>>>>>>>>> " + phone);
	}
	tip = "请填写 " + phone + "收到的短信验证码";

	// Expects a LoginModel saved under "LoginModel"; its userID is sent with the change request.
	loginMode = SharedPreferencesUtils.getObject(mContext, "LoginModel", LoginModel.class);
	userID = loginMode.userID;
    }

    @Override
    protected View getContentView() {
	return layoutView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	layoutView = inflater.inflate(R.layout.fragment_register2, null);

	layTip = layoutView.findViewById(R.id.layTip);
	etCode = (ClearEditText) layoutView.findViewById(R.id.etCode);
	btnNext = (Button) layoutView.findViewById(R.id.btnNext);
	tvTip = (TextView) layoutView.findViewById(R.id.tvTip);
	tvSendSms = (TextView) layoutView.findViewById(R.id.tvSendSms);
	tvTopTitle2 = (TextView) layoutView.findViewById(R.id.tvTopTitle2);

	etCode.requestFocus();

	tvTopTitle2.setVisibility(View.VISIBLE);
	tvTopTitle2.setText("2/2");

	layTip.setOnClickListener(this);

	// 设置textview的字体颜色
	SpannableStringBuilder style = new SpannableStringBuilder(tip);
	// The prefix "请填写 " is 4 characters, so span 4 to 15 covers exactly the digits of an 11-digit
	// phone number.
	style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.phone_color)), 4, 15,
		Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置的字体颜色
	tvTip.setText(style);

	btnNext.setOnClickListener(this);
	etCode.addTextChangedListener(new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		// Runs after every edit, including text set by the SMS receiver, so the button always
		// follows the field.
		setNextBtnBackGround();
	    }
	});

	// Sets the disabled state before any typing, since the field starts empty.
	setNextBtnBackGround();

	// 开始倒计时
	startCountDown();

	return layoutView;
    }

    @Override
    public void onStart() {
	super.onStart();

	// A new receiver is made on each start and unregistered in onStop, so the two must stay
	// paired; maximum priority lets it see the SMS broadcast before lower-priority receivers.
	mSMSBroadcastReceiver = new SMSBroadcastReceiver();
	IntentFilter intentFilter = new IntentFilter();
	intentFilter.addAction(ACTION);
	intentFilter.addAction(SMS_DELIVER);
	intentFilter.setPriority(Integer.MAX_VALUE);
	mContext.registerReceiver(mSMSBroadcastReceiver, intentFilter);
	mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {

	    @Override
	    public void onReceived(String message) {
		// Setting the text fires the TextWatcher, so a six-character message enables Next at once.
		etCode.setText(message);
	    }
	});
    }

    @Override
    public void onStop() {
	super.onStop();
	stopCountDown();
	mContext.unregisterReceiver(mSMSBroadcastReceiver);
	if (null != timer) {
	    timer.cancel();
	    timer = null;
	}
    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
    }

    @Override
    public String getTopTitle() {
	return "更换手机号";
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.layTip:
	    // Only reachable while layTip is enabled; startCountDown disables it and stopCountDown
	    // enables it again, so a new code can be requested only after the countdown ends.
	    getValidateCodeTask(phone);
	    break;
	case R.id.btnNext:
	    // 非空判断
	    String validCode = etCode.getText().toString();
	    // The length rule in setNextBtnBackGround lets any six characters through, so the regex
	    // still rejects input such as "12a456".
	    if (TextUtils.isEmpty(validCode)) {
		ToastHelper.ToastSht("请填写验证码", mContext, R.layout.toast_layout, R.drawable.icon_waring);
	    } else if ((!Utils.checkRegex("^(\\d{6})$", validCode))) {
		ToastHelper.ToastSht("必须为6位数字", mContext, R.layout.toast_layout, R.drawable.icon_waring);
		etCode.requestFocus();
	    } else {
		changeUserMobile(validCode);
	    }

	    break;
	}
    }

    private void setNextBtnBackGround() {
	String code = etCode.getText().toString();
	// Example: "12345" or "1234567" leave the button grey and disabled; exactly six characters
	// make it active.
	if (TextUtils.isEmpty(code) || code.length() != 6) {
	    btnNext.setBackgroundResource(R.drawable.btn_graybg);
	    btnNext.setEnabled(false);
	} else {
	    btnNext.setBackgroundResource(R.drawable.btn_bg2);
	    btnNext.setEnabled(true);
	}
    }

    public void startCountDown() {
	if (timer == null) {
	    // The null check keeps repeated calls from stacking timers; the task fires at once and
	    // then every 1000 ms on the Timer's own thread, so it only posts to the handler, which
	    // changes views on the main thread.
	    timer = new Timer();
	    timer.schedule(new TimerTask() {
		@Override
		public void run() {
		    handler.sendEmptyMessage(0);
		}
	    }, 0, 1000);
	}
	layTip.setEnabled(false);
	tvSendSms.setTextColor(getResources().getColor(R.color.base_common_text_bg));
    }

    public void stopCountDown() {
	if (null != timer) {
	    timer.cancel();
	    timer = null;
	}

	// Reset so the next startCountDown counts a full 60 seconds again.
	mSecondNum = 60;
	layTip.setEnabled(true);
	tvSendSms.setText("重新发送");
	tvSendSms.setTextColor(getResources().getColor(R.color.black));
    }

    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    // The first tick comes at once, so the label shows 59 immediately; the 60th tick reaches 0
	    // and ends the countdown.
	    mSecondNum--;
	    if (mSecondNum == 0) {
		stopCountDown();
	    } else {
		countDown();
	    }
	}
    };

    private void countDown() {
	tvSendSms.setText(mSecondNum + "秒后重试");
    }

    /**
     * 发送验证码
     */
    private void getValidateCodeTask(String mobilePhone) {
	// operateType is sent as its decimal string, "0" here.
	mAppActionContext.getAppAction().getValidateCode(mobilePhone,
		String.valueOf(operateType), new ActionCallbackListener<Void>() {

		    @Override
		    public void onSuccess(Void data) {
			cancelRequestDialog();
			// The countdown restarts only after the server accepts the request; on failure layTip
			// stays enabled so the user can retry at once.
			startCountDown();// 开始倒计时
		    }

		    @Override
		    public void onFailure(String errCode, String message) {
			cancelRequestDialog();
		    }

		    @Override
		    public void onLoading() {
			showRequestDialog("获取验证码...");
		    }
		});
    }

    /**
     * @Description: 更换手机号
     */
    private void changeUserMobile(String validCode) {
	RequestParameters requestParameters = new RequestParameters();
	// phone is the new number being bound, and validCode has already passed the six-digit check in
	// onClick.
	requestParameters.put("newMobilePhone", phone);
	requestParameters.put("userID", userID);
	requestParameters.put("validCode", validCode);
	mAppActionContext.getAppAction().changeUserMobile(requestParameters, new ActionCallbackListener<Void>() {

	    @Override
	    public void onSuccess(Void data) {
		stopCountDown();
		if (timer != null) {
		    timer.cancel();
		    timer = null;
		}
		ToastHelper.ToastSht("更新手机号成功", mContext, R.layout.toast_layout, R.drawable.icon_gou);
		// Saves the new number and posts it as a type "9" PushEvent for other subscribers before
		// asking the host to finish the flow.
		SharedPreferencesUtils.setParam(mContext, "newBindPhone", phone, false);
		EventBus.getDefault().post(new PushEvent("9", phone));
		// 关闭界面
		callbacks.dealWithFragmentByTag("finish_tag", null);
	    }

	    @Override
	    public void onLoading() {
	    }

	    @Override
	    public void onFailure(String errCode, String message) {
		// Error code 200007 gets its own message. Any other failure shows the server message.
		if ("200007".equals(errCode)) {
		    ToastHelper.ToastSht("验证码无效", mContext, R.layout.toast_layout, R.drawable.icon_waring);
		} else {
		    ToastHelper.ToastSht(message, mContext, R.layout.toast_layout, R.drawable.icon_waring);
		}
	    }
	});
    }
}
