/*
 * Base for the app's screens that fixes the lifecycle order. onCreate adds the activity to the
 * application's shared mActivitys list and can tint the status bar. It then registers with
 * EventBus and calls initVariables, initViews and loadData, in that order. onResume locks portrait
 * and reports the page to MobclickAgent, onStop cancels Volley requests tagged with this activity,
 * and onDestroy unregisters and leaves the list. It also owns one loading dialog in mDialog and a
 * static last-handled PushEvent shared by all instances, so each push event is acted on once.
 */
package com.melneza.mobile.bondapp.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.melneza.mobile.bondapp.BondApplication;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.ui.DialogFactory;
import com.melneza.mobile.common.ui.SystemBarTintManager;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.core.AppActionContext;
import com.melneza.mobile.core.utils.VolleySingleton;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

/**
 * Activity基础类 用来统一activity 的生命周期
 */
public abstract class BaseActivity extends FragmentActivity {
	
	protected BaseActivity self = this;
	public Context context;
	public BondApplication application;
	private ActivityManager manager;
	private String className;
	public Dialog mDialog = null;
	protected AppActionContext mAppActionContext;
	/**
	 * Static, so one value is shared by every screen; it is compared by reference, not by content.
	 */
	private static PushEvent sHandledEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		application = (BondApplication) getApplication();
		// Paired with the removal in onDestroy; an instance stays in this shared list between
		// those two calls.
		BondApplication.mActivitys.add(self);
		
		mAppActionContext = AppActionContext.getAppActionContext(application);
		//创建渐变色状态栏
		if(changeBar()&&Build.VERSION.SDK_INT >= 19){ //版本4.4及以上 添加状态栏
			//自定义状态栏
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// -1 is the default from getBannerResoure and means use statusbar_bg; a subclass
			// returns its own drawable id to override it.
			if(-1 == getBannerResoure()){
				tintManager.setStatusBarTintResource(R.drawable.statusbar_bg);   //通知栏所需颜色
			} else {
				tintManager.setStatusBarTintResource(getBannerResoure());   //通知栏所需颜色
			}
			
		}
		// Registration lets onEventAsync receive PushEvent; onDestroy unregisters so the bus no
		// longer holds this activity.
		EventBus.getDefault().register(this);

		// Subclasses depend on this order: initViews may use fields set in initVariables, and
		// loadData runs after the views exist.
		initVariables();
		initViews();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//Activity页面的开始
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化统一需要使用的一些变量
	 * */
	protected abstract void initVariables();

	/**
	 * 初始化控件
	 * */
	protected abstract void initViews();

	/**
	 * 向服务端请求数据
	 * */
	protected abstract void loadData();
	
	/**
	 * A subclass returns false to skip both the translucent flag and the tint.
	 */
	protected boolean changeBar() { // 创建渐变色状态栏，是否显示
		return true;
	}
	
	protected int getBannerResoure(){
		return -1;
	}

	protected void showLeftRight() {
		
	}
	
	/**
	 * 显示请求框
	 * */
	protected void showRequestDialog(String loadingMsg) {
		// Any earlier dialog is dismissed first, so mDialog refers to at most one dialog; a null
		// or empty message falls back to the default text, and any exception is swallowed.
		try {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			if(TextUtils.isEmpty(loadingMsg)){
				loadingMsg = "数据加载中...";
			}
			mDialog = DialogFactory.creatRequestDialog(self, loadingMsg);
			mDialog.show();
		} catch (Exception e) {
			// 异常可忽略
		}
	}

	/**
	 * 取消方法
	 * */
	protected void cancelRequestDialog() {
		try {
			// A dialog that exists but is not showing is left in mDialog.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		} catch (Exception e) {
			// 异常可忽略
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// cancelAll with self as the tag drops only the requests this activity tagged with itself,
		// so their callbacks do not run after the screen is hidden.
		similateVolleyBehavior();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

		BondApplication.mActivitys.remove(self);
	}

	/**
	 * 取消本页面发出的Volley请求
	 */
	private void similateVolleyBehavior() {
		VolleySingleton.getVolleySingleton(self).getRequestQueue().cancelAll(self);
	}
	
	/**
	 * EventBus回调函数，当动态推送消息接受到时调用
	 */
	public void onEventAsync(PushEvent event) {
		LogUtil.getLogger().i("onEventMainThread收到了消息："+event.type);
		// Every registered screen receives the same event, and the static field is shared, so the
		// check and the update are done under one class-wide lock; the first screen records the
		// event and the rest return.
		synchronized (BaseActivity.class) {
			// 同一事件只由一个页面处理
			if (event == sHandledEvent) {
				return;
			}
			sHandledEvent = event;
		}
		// Only type "1" opens LoginActivity; other types are logged and ignored.
		if("1".equals(event.type)) {
			Intent intent = new Intent(this,LoginActivity.class);  
			startActivity(intent);  
		}
	}
	
	/**
	 * 设置透明状态栏
	 * @param on
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only FLAG_TRANSLUCENT_STATUS is set or cleared, leaving the other window flags as they
        // were; setAttributes applies the change.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	/**
	 * 隐藏软键盘
	 * @param token  
	 */
	protected void hideKeyboard(IBinder token) {
		// A null token does nothing.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
