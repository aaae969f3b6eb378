/*
 * Runs the app's main screen, which holds three tab fragments (community, find, my center) in one
 * content frame and switches between them by hiding and showing them. After the views are built,
 * loadData checks the app version, and the update dialog's close button, a version-check failure,
 * or having no newer version leads to a grade-up query that may offer to move the child up one
 * grade. Accepting that offer sends the grade to three server actions and stores the results in
 * shared preferences. Push events on EventBus show guide overlays and switch the community tab
 * between its normal and refresh states. Flags in shared preferences carry state between launches.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.fragments.BaseFragment;
import com.melneza.mobile.bondapp.fragments.CommunityFragment;
import com.melneza.mobile.bondapp.fragments.FindFragment;
import com.melneza.mobile.bondapp.fragments.MyCenterFragment;
import com.melneza.mobile.bondapp.ui.MyDialog;
import com.melneza.mobile.bondapp.utils.ApkDownLoad;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.utils.GradeUtils;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.AppVersion;
import com.melneza.mobile.model.BondDevice;
import com.melneza.mobile.model.GradeUpModel;
import com.melneza.mobile.model.ParentInfo;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private static LogUtil mylogger = LogUtil.getLogger();

	/**
	 * mUpAnDown and mUpDowm animate inside the first tip overlay and mLeftRight inside the second;
	 * tabZX and tvZX are the community tab's icon and label, which toggle between a refresh state
	 * and the normal one.
	 */
	private ImageView mLeftRight , mUpAnDown, mUpDowm , tabZX, ivMyTip;
	private TextView tvZX;
	private View layTip1 , layTip2;
	/**
	 * Time of the last unconsumed back press; it starts at 0, so the first press always counts as
	 * the first of a pair.
	 */
	private long mExitTime;
	/**
	 * Taken from the most recent update dialog and written by the download progress listener; it
	 * stays null until showUpdatePop builds that dialog.
	 */
	private ProgressBar pb_download;
	private TextView tv_progress;
	/**
	 * Launch intent; intiFragment reads it during initViews, so it must be assigned before
	 * initViews runs.
	 */
	private Intent intent;
	/**
	 * Grade the dialog offers, computed in showGradeUpdatePop and reused by bondingDeviceTask's
	 * success toast.
	 */
	private String uptoGrade;
	/**
	 * Scroll offset loaded from preferences on event "16" and compared with the screen height when
	 * the community tab is selected again.
	 */
	private int srcollY;
	
	
	@Override
	protected void initVariables() {
		// 获取Intent
		intent = getIntent();
	}

	/**
	 * Handles a new intent delivered to the existing instance: a "DetailActivity" turnTo opens the
	 * details screen for its newsId, and any other intent leaves the tabs unchanged.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if ("DetailActivity".equals(intent.getStringExtra("turnTo"))) {
			Intent detailsIntent = new Intent(context,DetailsActivity.class);
			detailsIntent.putExtra("newsId", intent.getStringExtra("newsId"));
			startActivity(detailsIntent);
		} 
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏

		layTip1 = findViewById(R.id.layTip1);
		layTip2 = findViewById(R.id.layTip2);
		mUpDowm = (ImageView) findViewById(R.id.iv_main_updown);
		mUpAnDown = (ImageView) findViewById(R.id.iv_main_upandown);
		mLeftRight = (ImageView) findViewById(R.id.iv_main_leftright);
		ivMyTip = (ImageView) findViewById(R.id.ivMyTip);
		tabZX = (ImageView) findViewById(R.id.iv_tab_zixun);
		tvZX = (TextView) findViewById(R.id.tv_tab_zixun);
		// The display metrics are only logged here and are not used for layout.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
	          .getMetrics(displayMetrics);
	    int screenWidth = displayMetrics.widthPixels;
	    int screenHeight = displayMetrics.heightPixels;
	    float density = displayMetrics.density;
	    float scaledDensity = displayMetrics.scaledDensity;
	    int densityDpi = displayMetrics.densityDpi;
	    mylogger.i("宽度  :: "+screenWidth);
	    mylogger.i("高度  :: "+screenHeight);
	    mylogger.i("displayDensity  :: "+density);
	    mylogger.i("scaledDensity  :: "+scaledDensity);
	    mylogger.i("densityDpi  :: "+densityDpi);
		FragmentManager fm = getSupportFragmentManager();
		intiFragment(fm);
		
		// The badge stays visible until the user first opens the my-center tab, which stores false
		// under this key.
		Boolean isFirstUse = (Boolean) SharedPreferencesUtils.getParam(self, "isFirstUse", true);
		if (isFirstUse){
			ivMyTip.setVisibility(View.VISIBLE);
		}else {
			ivMyTip.setVisibility(View.INVISIBLE);
		}
		
		// Tapping an overlay hides it and records this, and an event of type "6" checks
		// hasShowTip1 before showing the first tip again.
		layTip1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layTip1.setVisibility(View.GONE);
				SharedPreferencesUtils.setParam(self, "hasShowTip1", true, false);
			}
		});
		
		layTip2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layTip2.setVisibility(View.GONE);
				SharedPreferencesUtils.setParam(self, "hasShowTip2", true, false);
			}
		});
	}

	/**
	 * The arguments are absolute pixel offsets (fromX, toX, fromY, toY): the view slides 250 px
	 * right at a fixed 50 px down, and reverses every second without end.
	 */
	private void initLeftRightAnimation() {
		TranslateAnimation anima = new TranslateAnimation(0, 250, 50, 50);
		anima.setDuration(1000);// 设置动画持续时间
		anima.setRepeatCount(TranslateAnimation.INFINITE);
		anima.setRepeatMode(TranslateAnimation.REVERSE);
		mLeftRight.setAnimation(anima);
		anima.start();
	}

	private void initUpDownAnimation() {
		// A single animation object drives both arrow views, so they move in step from 150 to 350
		// px down.
		TranslateAnimation animation = new TranslateAnimation(50, 50, 150, 350);
		animation.setDuration(1000);// 设置动画持续时间
		animation.setRepeatCount(TranslateAnimation.INFINITE);
		animation.setRepeatMode(TranslateAnimation.REVERSE);
		mUpAnDown.setAnimation(animation);
		mUpDowm.setAnimation(animation);
		animation.start();
	}

	private void showTip1(){
		layTip1.setVisibility(View.VISIBLE);
		initUpDownAnimation();
	}
	
	private void showTip2(){
		layTip2.setVisibility(View.VISIBLE);
		initLeftRightAnimation();
	}
	
	/**
	 * The version check starts the update and grade chain. A device binding left pending by an
	 * earlier run is retried here without any UI, using the stored grade. The flag is cleared only
	 * when that request succeeds, so a failure is retried on the next launch.
	 */
	@Override
	protected void loadData() {
		getAppVersion();
		if ("DetailActivity".equals(intent.getStringExtra("turnTo"))) {
			Intent detailsIntent = new Intent(context, DetailsActivity.class);
			detailsIntent.putExtra("newsId", intent.getStringExtra("newsId"));
			startActivity(detailsIntent);
		}
		//升年级功能
		boolean shouldBondingDeviceTask = (Boolean) SharedPreferencesUtils.getParam(self, "shouldBondingDeviceTask",false);
		if (shouldBondingDeviceTask) {
			String mGrade = (String) SharedPreferencesUtils.getParam(self, "mGrade", "");
			bondingDeviceTask(mGrade,false);
		}
	}

	/**
	 * -1 means no tab has been shown yet, which tells hideorshowFragment to add without hiding
	 * anything.
	 */
	private int curTabId = -1;
	/**
	 * Maps each tab view id to its fragment; onClick uses the keys to ignore views that are not
	 * tabs.
	 */
	private SparseArray<BaseFragment> navigateMap = new SparseArray<BaseFragment>();

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * A tab's selected state marks the current tab. Clicking an unselected tab switches to it and
	 * updates the community tab's icon and label. Clicking the already selected community tab
	 * posts event "15" and resets that tab to its normal look. Switching to community shows the
	 * refresh state only when the stored srcollY exceeds the screen height, for example 2500
	 * against a 1920 px screen.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (navigateMap.indexOfKey(id) >= 0) {
			if (!view.isSelected()) {
				hideorshowFragment(getSupportFragmentManager(), curTabId, id);
				if (id == R.id.tag_id_mycenter) {
					MobclickAgent.onEvent(this, "jzt_home_bottom_me");
					ivMyTip.setVisibility(View.INVISIBLE);
					SharedPreferencesUtils.setParam(context, "isFirstUse", false, false);
					tabZX.setImageResource(R.drawable.tab_enroll);
					tvZX.setText("资讯");
				}
				if (id == R.id.tag_id_community) {
					MobclickAgent.onEvent(this, "jzt_home_bottom_news");
					int screenHeight = Utils.getScreenHeight(this);
					if (srcollY > screenHeight) {
					tabZX.setImageResource(R.drawable.tabbar_refresh);
					tvZX.setText("点击刷新");
					} 
				}
				if (id == R.id.tag_id_focus) {
					MobclickAgent.onEvent(this, "jzt_home_bottom_discover");
					tabZX.setImageResource(R.drawable.tab_enroll);
					tvZX.setText("资讯");
				}
			} else {
				mylogger.i(" ignore --- selected !!! ");
				if (id == R.id.tag_id_community) {
					EventBus.getDefault().post(new PushEvent("15", ""));
					tabZX.setImageResource(R.drawable.tab_enroll);
					tvZX.setText("资讯");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Skips super, so no fragment state goes into the bundle, and a recreated activity starts over
	 * with intiFragment's new fragments.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}


	@Override
	protected void showLeftRight() {
		showTip2();
	}

	/**
	 * Maps event types to UI changes: "5" shows the second tip, "6" shows the first unless it was
	 * already dismissed, "16" loads the scroll offset and shows the refresh state, and "17" and
	 * "19" restore the normal tab look. Any other type is only logged. Each branch uses an empty
	 * AsyncTask only so that its view work runs in onPostExecute on the main thread.
	 */
	@Override  
	public void onEventAsync(PushEvent event) {  
		LogUtil.getLogger().i("onEventMainThread收到了消息：" + event.type);
			if ("5".equals(event.type)) {
				new AsyncTask<Void, Void, Void>() {
					
					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						showTip2();
					}
					
				}.execute();
			} else if ("6".equals(event.type)) {
				new AsyncTask<Void, Void, Void>() {
					
					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						Boolean hasShowTip1 = (Boolean) SharedPreferencesUtils.getParam(self, "hasShowTip1", false);
						if (!hasShowTip1) {
							showTip1(); 
						}
					}
					
				}.execute();
			} else if ("16".equals(event.type)) {
				new AsyncTask<Void, Void, Void>() {
					
					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						srcollY = (Integer) SharedPreferencesUtils.getParam(context, "srcollY", 0);
						tabZX.setImageResource(R.drawable.tabbar_refresh);
						tvZX.setText("点击刷新");
					}
					
				}.execute();
			} else if ("17".equals(event.type)) {
				new AsyncTask<Void, Void, Void>() {
					
					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						tabZX.setImageResource(R.drawable.tab_enroll);
						tvZX.setText("资讯");
					}
					
				}.execute();
			} else if ("19".equals(event.type)) {
				new AsyncTask<Void, Void, Void>() {
					
					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						tabZX.setImageResource(R.drawable.tab_enroll);
						tvZX.setText("资讯");
					}
					
				}.execute();
			}
		}  
	/**
	 * The community fragment gets true from newInstance when the launch intent targets the details
	 * screen. Passing -1 as fromId makes the community tab the first one added and shown.
	 */
	private void intiFragment(FragmentManager fm) {
		navigateMap.clear();
		if ("DetailActivity".equals(intent.getStringExtra("turnTo"))) {
			mapNaviToFragment(R.id.tag_id_community, CommunityFragment.newInstance(true));
		}else {
			mapNaviToFragment(R.id.tag_id_community, CommunityFragment.newInstance(false));
		}
		mapNaviToFragment(R.id.tag_id_focus, new FindFragment());
		mapNaviToFragment(R.id.tag_id_mycenter, new MyCenterFragment());
		hideorshowFragment(fm, -1, R.id.tag_id_community);
	}

	/**
	 * findViewById must return the tab view for this id, or setOnClickListener throws.
	 */
	private void mapNaviToFragment(int id, BaseFragment fragment) {
		View view = findViewById(id);
		view.setOnClickListener(this);
		view.setSelected(false);
		navigateMap.put(id, fragment);
	}

	/**
	 * 通过id, 动态将对应的fragment显示出来和隐藏
	 */
	private void hideorshowFragment(FragmentManager fm, int fromId, int toId) {
		FragmentTransaction trans = fm.beginTransaction();
		mylogger.i("fromId: " + fromId + " , toId: " + toId);
		if (-1 != fromId) {
			if (!navigateMap.get(toId).isAdded()) {
				trans.hide(navigateMap.get(fromId)).add(R.id.contentframe, navigateMap.get(toId)).commit();
			} else {
				trans.hide(navigateMap.get(fromId)).show(navigateMap.get(toId)).commit();
			}
		} else {
			trans.add(R.id.contentframe, navigateMap.get(toId)).commit();
		}
		int size = navigateMap.size();
		int curId;
		for (int i = 0; i < size; i++) {
			curId = navigateMap.keyAt(i);
			if (curId == toId) {
				findViewById(toId).setSelected(true);
			} else {
				findViewById(curId).setSelected(false);
			}
		}
		curTabId = toId;
	}

	/**
	 * For example, a press at t shows the toast and stores t, and a second press before t+2000 ms
	 * finishes the activity. A slower second press starts a new pair. Returning true stops the
	 * default back handling in both cases.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;// 消费掉事件
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any operType other than "query" or "add" sends empty parameters. A success with flag "1" may
	 * show the dialog. Any other non-null success resets hasPopGradeUpdate, so a later "1" can
	 * show the dialog again. An "add" always resets it, even when the data is null. Failures are
	 * ignored.
	 */
	private void gradeUp(final String operType,final String grade) {
		RequestParameters requestParameters = new RequestParameters();
		if ("query".equals(operType)) {
			requestParameters.put("operType", "query");
		} else if ("add".equals(operType)) {
			requestParameters.put("operType", "add");
			requestParameters.put("grade", grade);
		}
		mAppActionContext.getAppAction().gradeUp(requestParameters, new ActionCallbackListener<GradeUpModel>() {

			@Override
			public void onSuccess(GradeUpModel data) {
				if (data != null) {
					if ("1".equals(data.flag)) {
						showGradeUpdatePop(data);
					} else {
						SharedPreferencesUtils.setParam(context, "hasPopGradeUpdate", false, false);
					}
				}
				if ("add".equals(operType)) {
					SharedPreferencesUtils.setParam(context, "hasPopGradeUpdate", false, false);
				}
			}

			@Override
			public void onFailure(String errCode, String message) {

			}

			@Override
			public void onLoading() {
			}

		});
	}

	/**
	 * The local version number goes to the server, and showUpdatePop compares it with the reply.
	 * On failure the grade query runs directly, so the grade check does not depend on the version
	 * check.
	 */
	private void getAppVersion() {
		mAppActionContext.getAppAction().queryAppVersion("", String.valueOf(Utils.getLocalVersionNum(self)),
				new ActionCallbackListener<AppVersion>() {

					@Override
					public void onSuccess(AppVersion data) {
						showUpdatePop(data);
					}

					@Override
					public void onFailure(String errCode, String message) {
						gradeUp("query", "");
					}

					@Override
					public void onLoading() {
					}

				});
	}

	/**
	 * hasPopGradeUpdate limits the dialog to once until gradeUp resets the flag. For example,
	 * data.grade "3" gives uptoGrade "4". A grade that is not numeric makes parseInt throw.
	 */
	private void showGradeUpdatePop(GradeUpModel data) {
		boolean hasPopGradeUpdate = (Boolean) SharedPreferencesUtils.getParam(context, "hasPopGradeUpdate", false);
		if (!hasPopGradeUpdate) {
			uptoGrade = "" + (Integer.parseInt(data.grade) + 1);
			final MyDialog mMyDialog = new MyDialog(self);
			mMyDialog.setTitle("升年级提醒 ");
			String content = "1.不知不觉一学年已经结束了，你可以升级至"
					+ GradeUtils.getGradeName(uptoGrade) + "了，提前了解下学期教育资讯";
			mMyDialog.setMessage(content+"\n2.可前往“我”自定义年级信息");
			mMyDialog.setCancelable(false);
			mMyDialog.setPositiveButton("升至"+GradeUtils.getGradeName(uptoGrade),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The three requests start one after another without waiting for each
							// other. bondingDeviceTask runs with the toast enabled, so it shows
							// progress, reports the result and stores the new grade locally.
							gradeUp("add", uptoGrade);
							bondingDeviceTask(uptoGrade,true);
							// Only the last constructor argument is filled, with the new grade,
							// which requestModifyParentInfo later reads back as childGrade.
							ParentInfo mParentInfo = new ParentInfo("", "", "", "", "", "", "", "", "", "", uptoGrade);
							requestModifyParentInfo(mParentInfo);
							mMyDialog.dismiss();
						}
					});
			mMyDialog.setCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMyDialog.dismiss();
				}
			});

			// The flag is set once the dialog is built, not when the user answers it.
			SharedPreferencesUtils.setParam(context, "hasPopGradeUpdate", true, false);
		}
	}

	private void showUpdatePop(final AppVersion data) {
		// The dialog appears only if the server's internalVersion is higher than the installed
		// one; otherwise the grade query runs at once.
		if (data.internalVersion > Utils.getLocalVersionNum(self)) {
			final MyDialog mMyDialog = new MyDialog(self);
			// Turns literal backslash-n sequences in the server text into real line breaks.
			String content = data.content.replace("\\n", "\n");
			final String fileUrl = data.filePath;
			mMyDialog.setTitle("发现新版本v" + data.currentVersion);
			mMyDialog.setMessage(content);
			mMyDialog.setFileSizeText("版本大小： " + data.fileSize);
			mMyDialog.setCancelable(false);
			pb_download = mMyDialog.getPbDownload();
			tv_progress = mMyDialog.getTvProgress();
			// For a forced update ("1") the close button is hidden. Pressing upgrade then keeps
			// the dialog open to show progress, and "0" dismisses it. Any other value leaves it
			// open with no progress shown. Only the close button leads on to the grade query.
			if ("1".equals(data.isForcibly)) {
				mMyDialog.setCloseIsVisible(View.GONE);
			}
			mMyDialog.setPositiveButton("马上升级", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downLoadApk(fileUrl,mMyDialog);
					if ("1".equals(data.isForcibly)) {
						mMyDialog.setProgressVisiblity();
					}else if ("0".equals(data.isForcibly)) {
						mMyDialog.dismiss();
					}
				}
			});
			mMyDialog.setCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gradeUp("query", "");
					mMyDialog.dismiss();
				}
			});
		} else {
			gradeUp("query", "");
		}
	}

	/**
	 * With shouldToast true (the user accepted the dialog), the request shows a waiting dialog,
	 * reports the result, stores the grade name and grade, and posts event "4". The silent mode
	 * used by loadData shows nothing and on success only clears the pending flag.
	 */
	private void bondingDeviceTask(final String grade,final boolean shouldToast) {
		RequestParameters params = new RequestParameters();
		params.put("grade", grade);
		params.put("operType", "add");
		mAppActionContext.getAppAction().bondingDevice(params, new ActionCallbackListener<BondDevice>() {

			@Override
			public void onSuccess(BondDevice data) {
				if (shouldToast) {
					cancelRequestDialog();
					// The toast names uptoGrade while the stored values use the grade parameter;
					// the dialog path passes uptoGrade for both.
					ToastHelper.ToastLg("恭喜您，已升至" + GradeUtils.getGradeName(uptoGrade), self,R.layout.toast_layout, R.drawable.icon_gou);
					SharedPreferencesUtils.setParam(self, "hasSetGrade", true, false);
					SharedPreferencesUtils.setParam(self, "gradeName", GradeUtils.getGradeName(grade), false);
					SharedPreferencesUtils.setParam(self, "mGrade", grade, false);
					EventBus.getDefault().post(new PushEvent("4", ""));
				}
				// Cleared on every success, in both modes, so the retry in loadData stops.
				SharedPreferencesUtils.setParam(context, "shouldBondingDeviceTask", false, false);
			}

			@Override
			public void onFailure(String errCode, String message) {
				if (shouldToast) {
					cancelRequestDialog();
					ToastHelper.ToastSht(message, self,R.layout.toast_layout, R.drawable.icon_waring);
				}
			}

			@Override
			public void onLoading() {
				if (shouldToast) {
					showRequestDialog("请稍候...");
				}
			}

		});
	}
	
	private void requestModifyParentInfo(final ParentInfo mParentInfo) {
		mAppActionContext.getAppAction().modifyParentInfo(mParentInfo, new ActionCallbackListener<Void>() {

			@Override
			public void onSuccess(Void data) {
				// Stores the name of the grade that was sent, so the local name matches the
				// server.
				SharedPreferencesUtils.setParam(self, "gradeName", GradeUtils.getGradeName(mParentInfo.childGrade),
						false);
			}

			@Override
			public void onFailure(String errCode, String message) {
				// A guest has no profile on the server to update.
				if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getParam(self, "ticket", ""))) {
					ToastHelper.ToastSht(message, self,R.layout.toast_layout, R.drawable.icon_waring);
				}
			}

			@Override
			public void onLoading() {
			}

		});

	}
	
	/**
	 * The download task's progress is shown in the current update dialog's bar and label.
	 */
	private void downLoadApk(String apkUrl,final MyDialog mMyDialog) {
		ApkDownLoad mApkDownLoad = new ApkDownLoad(self, apkUrl, "邦德家长通", "版本升级");
		mApkDownLoad.setOnProgressListener(new ApkDownLoad.OnProgressListener() {

			@Override
			public void onProgress(float fraction) {
				// The fraction is treated as a percentage and truncated, so 42.7 is shown as 42%.
				pb_download.setProgress((int) fraction);
				tv_progress.setText("下载中" + (int) fraction + "%");
			}

			@Override
			public void onDownLoadFail() {
				// On failure the dialog's buttons are shown again, so the user can retry or, when
				// allowed, close it.
				mMyDialog.setButtonVisiblity();
			}
		});
		mApkDownLoad.execute();
	}
}
