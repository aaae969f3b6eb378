/*
 * Lets the user change their user name, prefilled from the "userName" extra and then from the
 * server's parent info. An unchanged name sends no request; a changed one is sent inside the
 * fetched ParentInfo and saved to preferences on success. Afterwards the screen returns the name
 * as a result (flag 1), or opens MainActivity or posts an event depending on the
 * "shouldTurnToMine" preference. finish is overridden to run the same navigation on other exits,
 * while directFinish closes without it.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.utils.MaxEditTextLengthListener;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.ui.ClearEditText;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.model.ParentInfo;
import com.ypy.eventbus.EventBus;

public class SetUserNameActivity extends BaseScrollFinishActvity {

	private ClearEditText etUsername;
	private Button btnOK;
	/**
	 * Replaced by the server record in getParentInfoTask, so a submit sends the fetched fields
	 * with only userName changed; if that fetch fails, the empty object is sent.
	 */
	private ParentInfo mParentInfo;
	private int flag;
	private Intent intent;
	private String oldUserName = "";

	@Override
	protected void initVariables() {
		mParentInfo = new ParentInfo();
		intent = getIntent();
		// Taken from the intent's flags, not from an extra; each branch compares it to 1.
		flag = intent.getFlags();
		// Null when the extra is absent, in which case any entered name counts as changed.
		oldUserName = intent.getStringExtra("userName");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_set_name);
		etUsername = (ClearEditText) findViewById(R.id.etUsername);
		etUsername.setText(oldUserName);
		etUsername.setSelection(etUsername.getText().length());
		btnOK = (Button) findViewById(R.id.btnOK);
		etUsername.addTextChangedListener(new MaxEditTextLengthListener(16,
				etUsername, self, "用户名最多16个字"));
		// Re-evaluates the button after every edit; the call below covers the initial text.
		etUsername.addTextChangedListener(new TextWatcher() {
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
		setBtnBackGround();
	}

	@Override
	protected void loadData() {
		getParentInfoTask();
	}

	@Override
	public String getTopTitle() {
		return "设置用户名";
	}

	public void onSubmitClick(View view) {
		String userName = etUsername.getText().toString();
		// The button is enabled by any untrimmed non-empty text, so a whitespace-only name can be
		// submitted and is rejected only here.
		if (TextUtils.isEmpty(userName.trim())) {
			ToastHelper.ToastSht("用户名不能为空", self, R.layout.toast_layout,
					R.drawable.icon_waring);
		} else {
			if (!userName.equals(oldUserName)) {
				mParentInfo.userName = userName;
				modifyParentInfoTask(mParentInfo);
			} else {
				// Uses directFinish afterwards so the overridden finish does not run this
				// navigation a second time.
				if (flag == 1) {
					intent.putExtra("userName", userName);
					setResult(RESULT_OK, intent);
				} else {
					// The preference defaults to true, so MainActivity opens unless it was
					// explicitly stored as false.
					if((Boolean) SharedPreferencesUtils.getParam(context, "shouldTurnToMine", true)){
						Intent intent = new Intent(self,MainActivity.class);
						startActivity(intent);
					}else{
						EventBus.getDefault().post(new PushEvent("3",""));
					}
				}
				directFinish();
			}
		}
	}

	/**
	 * Enables the button only when the field has text, switching its background to match.
	 */
	private void setBtnBackGround() {
		String name = etUsername.getText().toString();
		if (!TextUtils.isEmpty(name)) {
			btnOK.setBackgroundResource(R.drawable.btn_bg2);
			btnOK.setEnabled(true);
		} else {
			btnOK.setBackgroundResource(R.drawable.btn_graybg);
			btnOK.setEnabled(false);
		}
	}

	private void modifyParentInfoTask(final ParentInfo mParentInfo) {
		mAppActionContext.getAppAction().modifyParentInfo(mParentInfo,
				new ActionCallbackListener<Void>() {
					@Override
					public void onSuccess(Void data) {
						cancelRequestDialog();
						// Marks that a name has been set; the name itself is saved below, after
						// the navigation.
						SharedPreferencesUtils.setParam(self,
								"has_set_nickname", true, false);
						if (flag == 1) {
							intent.putExtra("userName", mParentInfo.userName);
							setResult(RESULT_OK, intent);
						} else {
							if((Boolean) SharedPreferencesUtils.getParam(context, "shouldTurnToMine", true)){
								Intent intent = new Intent(self,MainActivity.class);
								startActivity(intent);
							}else{
								EventBus.getDefault().post(new PushEvent("3",""));
							}
						}
						SharedPreferencesUtils.setParam(self, "userName", mParentInfo.userName, false);
						directFinish();
					}

					@Override
					public void onLoading() {
						showRequestDialog("正在保存...");
					}

					@Override
					public void onFailure(String errCode, String message) {
						cancelRequestDialog();
						
						if("200013".equals(errCode)){ //该用户名已经被占用
							ToastHelper.ToastLg("该用户名已经被占用，换一个试试", self, R.layout.toast_layout, R.drawable.icon_waring);
						}
						else{
							ToastHelper.ToastLg("修改用户名失败，请重试", self, R.layout.toast_layout, R.drawable.icon_waring);
						}
						
					}
				});
	}

	private void getParentInfoTask() {
		mAppActionContext.getAppAction().getParentInfo(
				new ActionCallbackListener<ParentInfo>() {
					@Override
					public void onSuccess(ParentInfo data) {
						cancelRequestDialog();
						mParentInfo = data;

						// Only a non-empty server name replaces oldUserName and the field text;
						// otherwise the prefill from the extra stays.
						if (!TextUtils.isEmpty(data.userName)) {
							oldUserName = data.userName;
							etUsername.setText(data.userName);
							etUsername.setSelection(etUsername.getText()
									.length());
						} else if (!TextUtils.isEmpty(data.mobilePhone)) {
						}
					}

					@Override
					public void onLoading() {
						showRequestDialog("数据加载中...");
					}

					@Override
					public void onFailure(String errCode, String message) {
						// On failure mParentInfo keeps its empty initial value.
						ToastHelper.ToastSht(message, self,
								R.layout.toast_layout, R.drawable.icon_waring);
						cancelRequestDialog();
					}
				});
	}

	/**
	 * Calls super.finish directly, skipping the navigation in the overridden finish.
	 */
	public void directFinish(){
		super.finish();
	}
	/**
	 * Every exit through finish, rather than directFinish, runs the navigation first; with flag 1
	 * nothing extra happens and no result is set.
	 */
	@Override
	public void finish() {
		if (flag == 1) {
		} else {
			if((Boolean) SharedPreferencesUtils.getParam(context, "shouldTurnToMine", true)){
				Intent intent = new Intent(self,MainActivity.class);
				startActivity(intent);
			}else{
				EventBus.getDefault().post(new PushEvent("3",""));
			}
		}
		directFinish();
	}

}
