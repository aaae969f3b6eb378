/*
 * Lets a user see their masked phone number and switch QQ and WeChat logins on or off, starting
 * from the bind info the caller passes in. Tapping an unbound toggle runs OAuth, then a profile
 * fetch, then a server lookup of who already owns that social account. If nobody owns it, the
 * account is bound at once. If another user owns it, the user confirms, the account is unbound
 * from that user, and it is then bound here. Tapping a bound toggle unbinds it, unless it is the
 * last way to log in; in that case the user is sent to bind a phone first. The isBind flags mirror
 * the toggles, while openId, socialAccountType and the profile fields carry state between the
 * asynchronous steps.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.ui.MyConfirmDialog;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.BindAccountInfo;
import com.melneza.mobile.model.LoginModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.Map;

public class AccountManagementActivity extends BaseScrollFinishActvity implements OnClickListener {
    private RelativeLayout rlChangePassword;
    private TextView tvPhoneNum;
    private LinearLayout llWeiXin, llQQ, llAccountTip;
    private ImageView ivWeiXin, ivQQ;
    private BindAccountInfo mBindAccountInfo;
    /**
     * Each isBind flag is set from the passed-in info in initViews and updated by bind callbacks,
     * unbind callbacks and push events. onClick reads the flags to choose between unbinding, the
     * phone-first prompt and OAuth.
     */
    private boolean isBindQQ = false;
    private boolean isBindPhone = false;
    private boolean isBindWeiXin = false;
    private UMShareAPI mShareAPI = null;
    private String socialAccountType = "";// 账号类型：0：qq  1：微信
    /**
     * Social id from the last OAuth run, either QQ's openid or WeChat's unionid. A confirmed
     * unbind also overwrites it with the stored id, so later steps read whichever value was set
     * last.
     */
    private String openId = "";
    /**
     * Profile values filled by umAuthListenerGetInfo and sent along with a bind.
     */
    private String headUrl = "";
    private String nickName = "";
    private String sex = "";
    protected String unionid;
    /**
     * Counts missing apps, starting at 1. A missing QQ adds one and a missing WeChat adds one, so
     * 3 means neither app is installed.
     */
    private int noInstall = 1;

    @Override
    protected void initVariables() {
        // Reads the bind info from the caller's bundle stored under mBundle. The value may be
        // null, and initViews handles that case.
        mBindAccountInfo = (BindAccountInfo) getIntent().getBundleExtra("mBundle").get(
                "mBindAccountInfo");
        if (mBindAccountInfo != null) {
            // Stores the current phone in preferences so onUptdatePhoneClick can pass it on as the
            // old number.
            SharedPreferencesUtils.setParam(context, "newBindPhone",
                    mBindAccountInfo.mobilePhone, false);
        }
        mShareAPI = UMShareAPI.get(this);
        // Turns off the SDK's own logging and toast tips, so only this screen's messages appear.
        Log.LOG = false;
        Config.IsToastTip = false;//隐藏友盟自带提示

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_account_management);
        tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
        rlChangePassword = (RelativeLayout) findViewById(R.id.rlChangePassword);
        llAccountTip = (LinearLayout) findViewById(R.id.llAccountTip);
        llWeiXin = (LinearLayout) findViewById(R.id.llWeiXin);
        llQQ = (LinearLayout) findViewById(R.id.llQQ);
        ivWeiXin = (ImageView) findViewById(R.id.ivWeiXin);
        ivQQ = (ImageView) findViewById(R.id.ivQQ);
        ivWeiXin.setOnClickListener(this);
        ivQQ.setOnClickListener(this);

        if (mBindAccountInfo != null) {
            if (!TextUtils.isEmpty(mBindAccountInfo.mobilePhone)) {
                // Keeps the first three characters and everything from index 9, so the number
                // needs at least 9 characters. For example, 13812345678 becomes 138******78.
                String hidPhone = mBindAccountInfo.mobilePhone.substring(0, 3) + "******" + mBindAccountInfo.mobilePhone.substring(9);
                tvPhoneNum.setText(hidPhone);
                // The change-password row is shown only while a phone is bound.
                rlChangePassword.setVisibility(View.VISIBLE);
                isBindPhone = true;
            } else {
                rlChangePassword.setVisibility(View.GONE);
                isBindPhone = false;
            }
            // A non-empty stored id means that platform is already bound. The icon and flag are
            // set together so onClick sees the same state the user does.
            if (!TextUtils.isEmpty(mBindAccountInfo.qqOpenID)) {
                ivQQ.setImageDrawable(getResources().getDrawable(R.drawable.icon_open));
                isBindQQ = true;
            } else {
                ivQQ.setImageDrawable(getResources().getDrawable(R.drawable.icon_close));
                isBindQQ = false;
            }
            if (!TextUtils.isEmpty(mBindAccountInfo.wxOPenID)) {
                ivWeiXin.setImageDrawable(getResources().getDrawable(R.drawable.icon_open));
                isBindWeiXin = true;
            } else {
                ivWeiXin.setImageDrawable(getResources().getDrawable(R.drawable.icon_close));
                isBindWeiXin = false;
            }
        } else {
            // Opened before the settings had the account info: a bind goes to the logged-in user.
            mBindAccountInfo = new BindAccountInfo();
            mBindAccountInfo.userID = SharedPreferencesUtils.getObject(context, "LoginModel", LoginModel.class).userID;
        }
        // Toggles for platforms whose app is not installed are hidden. When both apps are missing,
        // the tip area is hidden too.
        boolean weinInstall = mShareAPI.isInstall(self, SHARE_MEDIA.WEIXIN);
        boolean qqInstall = mShareAPI.isInstall(self, SHARE_MEDIA.QQ);
        if (!qqInstall) {
            llQQ.setVisibility(View.GONE);
            noInstall = noInstall + 1;
        }
        if (!weinInstall) {
            llWeiXin.setVisibility(View.GONE);
            noInstall = noInstall + 1;
        }
        if (noInstall == 3) {
            llAccountTip.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is fetched here; the screen works only from the passed-in info and later callbacks.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public String getTopTitle() {
        return "账号管理";
    }

    // 修改手机号
    public void onUptdatePhoneClick(View v) {
        // With a phone bound, this opens the phone-change screen with the stored number. Otherwise
        // it opens registration with operateType 2.
        if (isBindPhone) {
            Intent intent = new Intent(self, UpdatePhoneActivity.class);
            String newBindPhone = (String) SharedPreferencesUtils.getParam(context, "newBindPhone", "");
            intent.putExtra("oldPhone", newBindPhone);
            startActivity(intent);
        } else {
            Intent intent = new Intent(self, RegisterActivity.class);
            intent.putExtra("operateType", 2);
            startActivity(intent);
        }

    }

    // 修改密码
    public void onChangePassword(View v) {
        // Records an analytics event before opening the password screen.
        MobclickAgent.onEvent(this, "jzt_me_accountMa_Psw");
        startActivity(new Intent(context, ChangePasswordActivity.class));
    }

    /**
     * Receives push events on the main thread. Types other than the two handled here are only
     * logged.
     */
    public void onEventMainThread(PushEvent event) {
        LogUtil.getLogger().i("onEventMainThread收到了消息：" + event.type);
        if ("9".equals(event.type)) {//绑定
            isBindPhone = true;
            rlChangePassword.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(event.msg)) {
                // Same masking as in initViews. It reads msg as the new phone number, which must
                // have at least 9 characters.
                String hidPhone = event.msg.substring(0, 3) + "******" + event.msg.substring(9);
                tvPhoneNum.setText(hidPhone);
            }
        } else if ("10".equals(event.type)) {//切换
            isBindPhone = true;
            rlChangePassword.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(event.msg)) {
                String hidPhone = event.msg.substring(0, 3) + "******" + event.msg.substring(9);
                tvPhoneNum.setText(hidPhone);
            }
            // After a switch, the social account picked by the last toggle tap is unbound from
            // this user and a toast is shown. If no toggle was tapped yet, socialAccountType is
            // empty and nothing is unbound.
            if ("0".equals(socialAccountType)) {
                unBindSocialAccount(mBindAccountInfo.qqOpenID, socialAccountType, mBindAccountInfo.userID, false, true);
            } else if ("1".equals(socialAccountType)) {
                unBindSocialAccount(mBindAccountInfo.wxOPenID, socialAccountType, mBindAccountInfo.userID, false, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivWeiXin:
                MobclickAgent.onEvent(this, "jzt_me_accountMa_wechat");
                // Set before any branch so the OAuth callbacks and push events later know which
                // platform is in play.
                socialAccountType = "1";
                if (isBindWeiXin) {//已绑定
                    // If WeChat is the only login left (no QQ and no phone), the unbind is
                    // refused. The user is offered phone binding instead, through registration
                    // with operateType 3.
                    if (!isBindQQ && !isBindPhone) {
                        final MyConfirmDialog myConfirmPop = new MyConfirmDialog(self);
                        myConfirmPop.setMessage("为了保障你的账号，请先绑定手机。");
                        myConfirmPop.setPositiveName("绑定");
                        myConfirmPop.setCancelClick(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myConfirmPop.dissmiss();
                            }
                        });
                        myConfirmPop.setPositiveClick(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(self, RegisterActivity.class);
                                intent.putExtra("operateType", 3);
                                startActivity(intent);
                                myConfirmPop.dissmiss();
                            }
                        });
                    } else {
                        final MyConfirmDialog myConfirmPop = new MyConfirmDialog(self);
                        myConfirmPop.setMessage("解绑后将无法用该微信登录["
                                + mBindAccountInfo.userName + "],也可能无法再次找回该用户名，确定解绑");
                        myConfirmPop.setPositiveName("解绑");
                        myConfirmPop.setCancelClick(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myConfirmPop.dissmiss();

                            }
                        });
                        myConfirmPop.setPositiveClick(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the stored WeChat id when there is one. Otherwise it falls
                                // back to whatever openId holds from an earlier OAuth run.
                                if (!TextUtils.isEmpty(mBindAccountInfo.wxOPenID)) {
                                    openId = mBindAccountInfo.wxOPenID;
                                }
                                // With shouldToBind false and shouldToast true, this is a plain
                                // unbind that clears the toggle and confirms with a toast.
                                unBindSocialAccount(openId, "1", mBindAccountInfo.userID, false, true);
                                myConfirmPop.dissmiss();
                            }
                        });
                    }
                } else {//未绑定微信
                    getUnionidOrOpenId("1");
                }
                break;
            case R.id.ivQQ:
                MobclickAgent.onEvent(this, "jzt_me_accountMa_qq");
                socialAccountType = "0";
                if (isBindQQ) {
                    // Mirrors the WeChat branch, with QQ and WeChat swapped.
                    if (!isBindWeiXin && !isBindPhone) {
                        final MyConfirmDialog myConfirmPop = new MyConfirmDialog(self);
                        myConfirmPop.setMessage("为了保障你的账号，请先绑定手机。");
                        myConfirmPop.setPositiveName("绑定");
                        myConfirmPop.setCancelClick(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myConfirmPop.dissmiss();
                            }
                        });
                        myConfirmPop.setPositiveClick(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(self, RegisterActivity.class);
                                intent.putExtra("operateType", 3);
                                startActivity(intent);
                                myConfirmPop.dissmiss();
                            }
                        });
                    } else {
                        final MyConfirmDialog myConfirmPop = new MyConfirmDialog(self);
                        myConfirmPop.setMessage("解绑后将无法用该QQ登录["
                                + mBindAccountInfo.userName + "],也可能无法再次找回该用户名，确定解绑");
                        myConfirmPop.setPositiveName("解绑");
                        myConfirmPop.setCancelClick(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myConfirmPop.dissmiss();
                            }
                        });
                        myConfirmPop.setPositiveClick(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(mBindAccountInfo.qqOpenID)) {
                                    openId = mBindAccountInfo.qqOpenID;
                                }
                                unBindSocialAccount(openId, "0", mBindAccountInfo.userID, false, true);
                                myConfirmPop.dissmiss();
                            }
                        });
                    }
                } else {
                    getUnionidOrOpenId("0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts OAuth for type 0 (QQ) or 1 (WeChat). Any other value starts nothing but still shows
     * the wait dialog.
     */
    private void getUnionidOrOpenId(String type) {
        if ("0".equals(type)) {
            mShareAPI.doOauthVerify(self, SHARE_MEDIA.QQ, umAuthListener);
        } else if ("1".equals(type)) {
            mShareAPI.doOauthVerify(self, SHARE_MEDIA.WEIXIN, umAuthListener);
        }
        // The wait dialog is removed after one second even if OAuth has not answered yet. Each
        // listener callback also removes it.
        showRequestDialog("请稍候…");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelRequestDialog();
            }
        }, 1000L);
    }

    //获取验证结果1
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            cancelRequestDialog();
            // A null result ends the flow with the dialog already gone.
            if (data != null) {
                // QQ gives openid and WeChat gives unionid as the id kept in openId. The profile
                // request that follows reports to umAuthListenerGetInfo.
                if (platform == SHARE_MEDIA.QQ) {
                    openId = data.get("openid");
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    openId = data.get("unionid");
                }
                mShareAPI.getPlatformInfo(self, platform, umAuthListenerGetInfo);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            cancelRequestDialog();
            Toast.makeText(getApplicationContext(), "授权失败.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            cancelRequestDialog();
        }
    };

    //获取验证结果2
    private UMAuthListener umAuthListenerGetInfo = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            cancelRequestDialog();
            if (data != null) {
                // Profile keys differ by platform, so each platform is read under its own key
                // names.
                if (platform == SHARE_MEDIA.QQ) {
                    headUrl = data.get("profile_image_url");
                    nickName = data.get("screen_name");
                    sex = data.get("gender");
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    headUrl = data.get("headimgurl");
                    nickName = data.get("nickname");
                    sex = data.get("sex");
                }
                // The nickname is cut to its first five characters; a seven-character name keeps
                // only the first five. This assumes the profile returned a nickname.
                if (nickName.length() > 5) {
                    nickName = nickName.substring(0, 5);
                }
                // socialAccountType, set by the tap that started OAuth, picks the platform for the
                // ownership lookup.
                getAccountBindInfo(socialAccountType, openId);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            cancelRequestDialog();
            Toast.makeText(getApplicationContext(), "授权失败.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            cancelRequestDialog();
        }
    };

    /**
     * On success, the toggle icon and flag follow accountType. A failure leaves the UI unchanged
     * and shows a message.
     */
    private void bindSocialAccount(String headUrl, String nickName, String openID, String sex,
                                   final String accountType, String userID) {
        // All six values go to the server as named parameters. The callback changes only the
        // toggle for accountType, so a type other than 0 or 1 shows the success toast without
        // changing any toggle.
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("headUrl", headUrl);
        requestParameters.put("nickName", nickName);
        requestParameters.put("openID", openID);
        requestParameters.put("sex", sex);
        requestParameters.put("socialAccountType", accountType);
        requestParameters.put("userID", userID);
        mAppActionContext.getAppAction().bindSocialAccount(requestParameters,
                new ActionCallbackListener<Void>() {

                    @Override
                    public void onSuccess(Void data) {
                        if ("0".equals(accountType)) {
                            ivQQ.setImageDrawable(getResources().getDrawable(R.drawable.icon_open));
                            isBindQQ = true;
                        } else if ("1".equals(accountType)) {
                            ivWeiXin.setImageDrawable(getResources().getDrawable(R.drawable.icon_open));
                            isBindWeiXin = true;
                        }
                        ToastHelper.ToastSht("绑定账号成功", context, R.layout.toast_layout,
                                R.drawable.icon_gou);
                    }

                    @Override
                    public void onFailure(String errCode, String message) {
                        // The server's error code and message are not shown; the user sees fixed
                        // text.
                        Toast.makeText(getApplicationContext(), "绑定账号失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading() {

                    }
                });
    }

    /**
     * shouldToBind chains a bind after the unbind succeeds. shouldToast only matters when no bind
     * follows. A failure of either type shows a message.
     */
    private void unBindSocialAccount(String openID, final String accountType, String userID, final boolean shouldToBind, final boolean shouldToast) {
        // userID names the account to unbind from. In the chained case from getAccountBindInfo,
        // this is the other user who owns the social id.
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("openID", openID);
        requestParameters.put("socialAccountType", accountType);
        requestParameters.put("userID", userID);
        mAppActionContext.getAppAction().unBindSocialAccount(requestParameters,
                new ActionCallbackListener<Void>() {

                    @Override
                    public void onSuccess(Void data) {
                        if ("0".equals(accountType)) {
                            // When chaining, the bind uses openId and the profile fields from the
                            // current OAuth run, plus this screen's user id. The toggle is then
                            // set only by the bind's own callback.
                            if (shouldToBind) {
                                bindSocialAccount(headUrl, nickName, openId, sex, accountType, mBindAccountInfo.userID);
                            } else {
                                ivQQ.setImageDrawable(getResources().getDrawable(R.drawable.icon_close));
                                isBindQQ = false;
                                if (shouldToast) {
                                    ToastHelper.ToastSht("解绑成功", context, R.layout.toast_layout,
                                            R.drawable.icon_gou);
                                }
                            }
                        } else if ("1".equals(accountType)) {
                            if (shouldToBind) {
                                bindSocialAccount(headUrl, nickName, openId, sex, accountType, mBindAccountInfo.userID);
                            } else {
                                ivWeiXin.setImageDrawable(getResources().getDrawable(R.drawable.icon_close));
                                isBindWeiXin = false;
                                if (shouldToast) {
                                    ToastHelper.ToastSht("解绑成功", context, R.layout.toast_layout,
                                            R.drawable.icon_gou);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String message) {
                        if ("0".equals(accountType)) {
                        } else if ("1".equals(accountType)) {

                        }
                        Toast.makeText(getApplicationContext(), "解绑失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading() {

                    }
                });
    }

    /**
     * Asks the server which user, if any, already has this social id bound.
     */
    private void getAccountBindInfo(final String accountType,
                                    final String accountValue) {
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("accountType", accountType);
        requestParameters.put("accountValue", accountValue);
        mAppActionContext.getAppAction().getBindAccountInfo(requestParameters,
                new ActionCallbackListener<BindAccountInfo>() {

                    @Override
                    public void onSuccess(final BindAccountInfo data) {
                        if ("0".equals(accountType)) {
                            // A non-empty id in the answer means another user holds this QQ. After
                            // the user confirms, the account is unbound from that user without a
                            // toast and then bound here.
                            if (!TextUtils.isEmpty(data.qqOpenID)) {
                                final MyConfirmDialog myConfirmPop = new MyConfirmDialog(self);
                                myConfirmPop.setMessage("确定绑定后将无法用该QQ号登录["
                                        + data.userName + "],也可能无法再次找回该用户名");
                                myConfirmPop.setPositiveName("确定绑定");
                                myConfirmPop.setCancelClick(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        myConfirmPop.dissmiss();
                                    }
                                });
                                myConfirmPop.setPositiveClick(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unBindSocialAccount(data.qqOpenID, accountType, data.userID, true, false);
                                        myConfirmPop.dissmiss();
                                    }
                                });
                            } else {
                                // No owner was found, so the account is bound directly with the id
                                // from OAuth.
                                bindSocialAccount(headUrl, nickName, accountValue, sex, accountType, mBindAccountInfo.userID);
                            }
                        } else if ("1".equals(accountType)) {
                            if (!TextUtils.isEmpty(data.wxOPenID)) {
                                final MyConfirmDialog myConfirmPop = new MyConfirmDialog(self);
                                myConfirmPop.setMessage("确定绑定后将无法用该微信号登录["
                                        + data.userName + "],也可能无法再次找回该用户名");
                                myConfirmPop.setPositiveName("确定绑定");
                                myConfirmPop.setCancelClick(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        myConfirmPop.dissmiss();
                                    }
                                });
                                myConfirmPop.setPositiveClick(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unBindSocialAccount(data.wxOPenID, accountType, data.userID, true, false);
                                        myConfirmPop.dissmiss();
                                    }
                                });
                            } else {
                                bindSocialAccount(headUrl, nickName, accountValue, sex, accountType, mBindAccountInfo.userID);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String message) {
                        // Only error code "100011" goes on to bind the account directly. Any other
                        // failure shows a message.
                        if ("100011".equals(errCode)) {
                            bindSocialAccount(headUrl, nickName, accountValue, sex, accountType, mBindAccountInfo.userID);
                        } else {
                            Toast.makeText(getApplicationContext(), "绑定账号失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoading() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the share SDK, which uses them to deliver OAuth results to
        // umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
