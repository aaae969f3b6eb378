/*
 * Second step (2/3) of the same flow: it shows the number the code went to, runs a 60-second
 * resend countdown, fills the code field from incoming SMS, and verifies the entered code with the
 * server. The phone arrives in a RegBean under the argument key "key", and operateType is mapped
 * to the code type that every send and check request carries. A java.util.Timer ticks every second
 * on its own thread and forwards each tick to a Handler, which alone changes mSecondNum and the
 * resend views. onStart and onStop register and unregister the SMS receiver as a pair. A
 * successful check stores the code in the RegBean and hands it to the host under "register3".
 */
package com.melneza.mobile.bondapp.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.melneza.mobile.common.ui.ClearEditText;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.Extras;

import java.util.Timer;
import java.util.TimerTask;

public class Register2Fragment extends RegisterBaseFragment implements View.OnClickListener {
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String SMS_DELIVER = "android.provider.Telephony.SMS_DELIVER";
    private static final long serialVersionUID = -5107589180771665539L;
    private LogUtil mylogger = LogUtil.getLogger();
    private View layoutView;
    private Button btnNext;
    private TextView tvTip;
    private String tip;
    private View layTip;
    private Timer timer;
    private String phone = "";
    /**
     * Seconds left before resending is allowed. The handler decrements it, and stopCountDown
     * restores 60.
     */
    private int mSecondNum = 60;
    private TextView tvSendSms;
    private ClearEditText etCode;
    private TextView tvTopTitle2;
    private int operateType = 0;
    private SMSBroadcastReceiver mSMSBroadcastReceiver;

    /**
     * Code type sent with every request: mode 0 gives 0, mode 1 gives 1, and modes 2 to 4 give 2.
     * Any other mode keeps 0.
     */
    private int type = 0;

    private RegBean regBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            operateType = getArguments().getInt(Extras.OPERATE_TYPE, 0);
            // The RegBean passed from the previous step. If it is absent, phone stays "" and both
            // the tip and the requests use an empty number.
            regBean = (RegBean) getArguments().getSerializable("key");
            if (regBean != null) {
                phone = regBean.phoneNumber;
            }
            mylogger.i(" phone >>>>>>>>>>>>>>>> " + phone);
        }
        // The text before the number is four characters long (three characters plus a space). The
        // colour span in onCreateView depends on that offset.
        tip = "请填写 " + phone + "收到的短信验证码";

        switch (operateType) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 2;
                break;
            default:
                break;
        }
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
        //设置自动打开键盘
        etCode.requestFocus();
        tvTopTitle2.setVisibility(View.VISIBLE);
        tvTopTitle2.setText("2/3");
        layTip.setOnClickListener(this);

        SpannableStringBuilder style = new SpannableStringBuilder(tip);
        // The span from 4 to 15 covers an 11-digit number placed right after the four-character
        // prefix. For phone "12345678901", characters 4 through 14 are coloured.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.phone_color)), 4, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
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
                setNextBtnBackGround();
            }
        });
        setNextBtnBackGround();
        // The countdown starts as soon as the view exists, because the previous step has just sent
        // a code. The resend row stays disabled until the countdown ends.
        startCountDown();
        return layoutView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        intentFilter.addAction(SMS_DELIVER);
        // Maximum priority puts this receiver first among the receivers of an ordered broadcast
        // matching these actions.
        intentFilter.setPriority(Integer.MAX_VALUE);
        mContext.registerReceiver(mSMSBroadcastReceiver, intentFilter);
        // The received message text goes into etCode. That fires the text watcher, which enables
        // Next when the text is six characters long.
        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
            @Override
            public void onReceived(String messageText) {
                etCode.setText(messageText);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCountDown();
        // Paired with registerReceiver in onStart. Each start creates a fresh receiver, and this
        // call unregisters that latest one.
        mContext.unregisterReceiver(mSMSBroadcastReceiver);
        if (timer != null) {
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
        String title = "";
        switch (operateType) {
            case 0:
                title = "注册账号";
                break;
            case 1:
                title = "重置密码";
                break;
            case 2:
                title = "绑定手机号";
                break;
            case 3:
                title = "绑定手机号";
                break;
            case 4:
                title = "绑定手机号";
                break;
            default:
                break;
        }
        return title;
    }


    @Override
    public void onClick(View v) {

        // Tapping layTip resends the code; it only responds once stopCountDown has re-enabled it.
        // Next validates and checks the entered code.
        switch (v.getId()) {
            case R.id.layTip:
                getValidateCodeTask(phone);
                break;
            case R.id.btnNext:
                String validCode = etCode.getText().toString();
                if (TextUtils.isEmpty(validCode)) {
                    ToastHelper.ToastSht("请填写验证码", mContext, R.layout.toast_layout, R.drawable.icon_waring);
                } else {
                    // The button enables at six characters of any kind, but this pattern also
                    // needs all six to be digits. "12a456" is rejected here.
                    if (!Utils.checkRegex("^(\\d{6})$", validCode)) {
                        ToastHelper.ToastSht("必须为6位数字", mContext, R.layout.toast_layout, R.drawable.icon_waring);
                        etCode.requestFocus();
                    } else {

                        checkValidateCode(phone, validCode);
                    }
                }

                break;
            default:
                break;
        }
    }

    private void setNextBtnBackGround() {
        String code = etCode.getText().toString();
        // Next is enabled only at exactly six characters, matching the length the click handler
        // expects.
        if (!TextUtils.isEmpty(code) && code.length() == 6) {
            btnNext.setBackgroundResource(R.drawable.btn_bg2);
            btnNext.setEnabled(true);
        } else {
            btnNext.setBackgroundResource(R.drawable.btn_graybg);
            btnNext.setEnabled(false);
        }

    }

    /**
     * The null check keeps a second Timer from being scheduled while one is running. The first
     * tick fires immediately (delay 0), then one fires every 1000 ms. mSecondNum is not reset
     * here, so it relies on stopCountDown having restored 60.
     */
    public void startCountDown() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's background thread, so it only posts an empty
                    // message. The handler does all counting and view updates.
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
        layTip.setEnabled(false);
        tvSendSms.setTextColor(getResources().getColor(R.color.base_common_text_bg));
    }

    /**
     * Cancels and drops the timer, resets the count to 60, re-enables the resend row and changes
     * its label and colour to show that resending is available.
     */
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

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * fragment. Trace: the first tick turns 60 into 59 and shows "59秒后重试". The sixtieth tick
     * reaches 0 and calls stopCountDown instead of updating the label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
     *
     * @param mobilePhone
     */
    private void getValidateCodeTask(String mobilePhone) {

        // Sends the mode-derived type as its decimal string, for example 2 becomes "2".
        mAppActionContext.getAppAction().getValidateCode(mobilePhone, String.valueOf(type), new ActionCallbackListener<Void>() {

            @Override
            public void onFailure(String errCode, String message) {
                // Closes the progress dialog that onLoading opened. A failed resend leaves the
                // resend row enabled.
                cancelRequestDialog();
            }

            @Override
            public void onSuccess(Void data) {
                cancelRequestDialog();
                // A successful resend restarts the countdown and disables the resend row again.
                startCountDown();
            }

            @Override
            public void onLoading() {
                showRequestDialog("获取验证码...");
            }
        });
    }


    /**
     * check验证码
     *
     * @param mobilePhone
     * @param validCode
     */
    private void checkValidateCode(String mobilePhone, final String validCode) {
        // Verifies the phone and code against the same type string that was used to send the code.
        mAppActionContext.getAppAction().checkValidateCode(mobilePhone, validCode, String.valueOf(type),
                new ActionCallbackListener<Void>() {

                    @Override
                    public void onFailure(String errCode, String message) {

                    }

                    @Override
                    public void onSuccess(Void data) {

                        if (regBean != null) {
                            // Stores the verified code so the next step receives phone and code
                            // together. A null regBean is passed on as null.
                            regBean.securityCode = validCode;
                        }
                        // Stops the countdown and timer before leaving, so no further ticks reach
                        // the handler after the switch to "register3".
                        stopCountDown();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        callbacks.dealWithFragmentByTag("register3",
                                regBean);
                    }

                    @Override
                    public void onLoading() {

                    }
                });
    }
}
