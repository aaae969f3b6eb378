/*
 * Settings screen that shows the masked bound phone number, opens the account management, feedback
 * and about screens, and handles logout. The stored ticket decides the layout: when it is
 * non-empty, the account and logout rows are shown, the user ID comes from the stored LoginModel,
 * and loadData asks the server for that user's bind info. The phone number reaches the screen
 * either from that request or from an EventBus PushEvent of type "9", and both paths mask it the
 * same way. Logout goes through a confirmation popup that clears the stored login values, posts a
 * type "12" PushEvent and closes the screen.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.PopWindowUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.BindAccountInfo;
import com.melneza.mobile.model.LoginModel;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

public class SettingActivity extends BaseScrollFinishActvity{
    private LinearLayout llAccountManage;//账号管理
    private LinearLayout llLogoffAll;//退出
    private TextView tvPhoneNum;
    private LoginModel loginMode;
    /**
     * Latest bind info from getAccountBindInfo; it stays null until that request succeeds and is
     * handed unchanged to account management.
     */
    protected BindAccountInfo mBindAccountInfo;
    /**
     * userID is set only when a ticket exists; ticket is read before the views are built because
     * initViews and loadData both branch on it.
     */
    private String userID,ticket;


    @Override
    protected void initVariables() {
        // An empty string, which is also the default, means no one is logged in.
        ticket = (String)SharedPreferencesUtils.getParam(context,"ticket","");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_setting);
        tvPhoneNum = (TextView)findViewById(R.id.tvPhoneNum);
        llAccountManage = (LinearLayout)findViewById(R.id.llAccountManage);//账号管理
        llLogoffAll = (LinearLayout)findViewById(R.id.llLogoffAll);//退出
        if(!TextUtils.isEmpty(ticket)){
            llAccountManage.setVisibility(View.VISIBLE);
            llLogoffAll.setVisibility(View.VISIBLE);
            // The LoginModel is expected to be stored together with the ticket, and its userID is
            // later sent as accountValue.
            loginMode = SharedPreferencesUtils.getObject(context,"LoginModel", LoginModel.class);
            userID = loginMode.userID;
        }else {
            llAccountManage.setVisibility(View.GONE);
            llLogoffAll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // Bind info is requested only for a logged-in user, since userID is unset otherwise.
        if(!TextUtils.isEmpty(ticket)){
            getAccountBindInfo();
        }

    }

    public void onEventMainThread(PushEvent event){
        LogUtil.getLogger().i("onEventMainThread收到了消息：" + event.type);
        // Type "9" events carry a phone number in msg.
        if("9".equals(event.type)){

            if(!TextUtils.isEmpty(event.msg)){
                // Keeps the first three characters and everything from index 9 on, so
                // "13812345678" becomes "138******78"; msg needs at least 9 characters or
                // substring throws.
                String hidPhone = event.msg.substring(0,3)+"******"+ event.msg.substring(9);
                tvPhoneNum.setText(hidPhone);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getTopTitle() {
        return "设置";
    }

    //账号管理
    public void onAccountManageClick(View v){
        // The bind info goes inside a Bundle stored under the "mBundle" extra, and it can still be
        // null if the bind request has not finished.
        MobclickAgent.onEvent(this,"jzt_me_set_accountMa");
        Intent intent = new Intent(context, AccountManagementActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("mBindAccountInfo",mBindAccountInfo);
        intent.putExtra("mBundle",mBundle);
        startActivity(intent);
    }

    //意见反馈
    public void onFeedBackClick(View v){
        Intent intent = new Intent(context,SuggestionFeedbackActivity.class);
        // Flag 2 tells the feedback screen it was opened from settings, which selects feedback
        // mode and is sent as the source.
        intent.putExtra("flag",2);
        startActivity(intent);
    }

    //关于我们
    public void onAoubtUsClick(View v){
        startActivity(new Intent(context,AboutUsActivity.class));
    }

    //退出
    public void onllLogoffClick(View v){
        MobclickAgent.onEvent(this,"jzt_me_set_logout");
        showPopWindow();
    }

    /**
     * The popup is final so both button listeners can dismiss it.
     */
    private void showPopWindow() {
        View popView = getLayoutInflater().inflate(R.layout.pop_exit_affirm,null);
        final PopupWindow popupWindow = PopWindowUtil.createPopupWindow(popView,false, Gravity.CENTER);
        Button btn_save = (Button) popView.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SettingActivity.this,"jzt_me_logout_confirm");
                // The logout request is fired without waiting, and its callbacks do nothing, so
                // local state is cleared right away whatever the server replies.
                requestLogoff();
                // Clearing the ticket to "" matches the logged-out default read in initVariables,
                // so screens that check it see no user.
                SharedPreferencesUtils.setParam(context,"ticket","",false);
                SharedPreferencesUtils.setObject(context ,"LoginModel",null);
                SharedPreferencesUtils.setParam(context,"userName","",false);
                SharedPreferencesUtils.setObject(context,"parentInfo",null);
                SharedPreferencesUtils.setParam(context,"headUrl","",false);
                SharedPreferencesUtils.setParam(context,"signature","",false);
                // The rows are hidden before finishing, just as the no-ticket branch of initViews
                // does.
                llAccountManage.setVisibility(View.GONE);
                llLogoffAll.setVisibility(View.GONE);
                // Type "12" with an empty message notifies other subscribers that the user logged
                // out.
                EventBus.getDefault().post(new PushEvent("12",""));
                popupWindow.dismiss();
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SettingActivity.this,"jzt_me_logout_cancel");
                popupWindow.dismiss();
            }
        });

    }

    //绑定信息和手机号
    private void getAccountBindInfo() {
        // accountType "3" tells the server that accountValue holds the user ID.
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("accountType", "3");
        requestParameters.put("accountValue",userID);
        mAppActionContext.getAppAction().getBindAccountInfo(requestParameters, new ActionCallbackListener<BindAccountInfo>() {
            @Override
            public void onSuccess(BindAccountInfo data) {
                mBindAccountInfo = data;
                if(!TextUtils.isEmpty(data.mobilePhone)){
                    // Same masking as the push-event path: the first three characters, six
                    // asterisks, then the text from index 9.
                    String hidPhone = data.mobilePhone.substring(0,3)+"******"+ data.mobilePhone.substring(9);
                    tvPhoneNum.setText(hidPhone);
                }
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onFailure(String errCode, String message) {

            }
        });
    }

    private void requestLogoff() {
        mAppActionContext.getAppAction().logout(new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
            }
            @Override
            public void onLoading() { }

            @Override
            public void onFailure(String errCode, String message) {
            }
        });
    }
}
