/*
 * Screen for changing the password, with an old and a new field, each with a checkbox that shows
 * or hides its text. The done button is enabled only while both fields hold text. On click the old
 * password is checked first, then the new one (not empty, 6 to 12 letters or digits, not equal to
 * the old). Both are then encrypted with Rsa and Constant.PUBLIC_KEY and sent through modifyPwd.
 * Success shows a toast and closes the screen, and failure shows a toast. A touch outside the
 * focused field hides the keyboard.
 */
package com.melneza.mobile.bondapp.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.pay.Rsa;
import com.melneza.mobile.common.ui.ClearEditText;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.Constant;

/**
 * 修改密码界面
 *
 */

public class ChangePasswordActivity extends BaseScrollFinishActvity implements View.OnClickListener {

	
	private ClearEditText et_old_password;
	private ClearEditText et_new_password;
	private CheckBox ckb_show_psw;
	private CheckBox ckb_show_psw1;
	private Button btn_done;

	@Override
	protected void initVariables() {
		
	}
	@Override
	public String getTopTitle() {
		
		return "修改密码";
	}
	@Override
	protected void initViews() {
		
		setContentView(R.layout.activity_change_password);
		
		et_old_password = (ClearEditText) findViewById(R.id.et_old_password);
		et_new_password = (ClearEditText) findViewById(R.id.et_new_password);
		ckb_show_psw = (CheckBox) findViewById(R.id.ckb_show_psw);
		ckb_show_psw1 = (CheckBox) findViewById(R.id.ckb_show_psw1);
		btn_done = (Button) findViewById(R.id.btn_done);
		
		ckb_show_psw.setOnClickListener(this);
		ckb_show_psw1.setOnClickListener(this);
		btn_done.setOnClickListener(this);
		// Each edit in either field re-runs setDoneBtnBackGround, keeping the button's state
		// matched to the current text.
		et_old_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setDoneBtnBackGround();
			}
		});
		et_new_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setDoneBtnBackGround();
			}
		});;
		
		// Sets the starting state: with both fields empty the button begins grey and disabled.
		setDoneBtnBackGround();
	}
	@Override
	protected void loadData() {
		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the first touch of a gesture is checked; the event is still passed on, so the tap
		// also reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (Utils.isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ckb_show_psw:
			// Checked shows the text plainly, unchecked masks it; the cursor is then moved to the
			// end of the text.
			if (ckb_show_psw.isChecked()) {
				et_old_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				et_old_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			et_old_password.setSelection(et_old_password.getText().length());
			break;
		case R.id.ckb_show_psw1:
			if (ckb_show_psw1.isChecked()) {
				et_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				et_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			et_new_password.setSelection(et_new_password.getText().length());
			break;
		case R.id.btn_done:
			String oldPassword = et_old_password.getText().toString();
			String newPassword = et_new_password.getText().toString();
			
			if (TextUtils.isEmpty(oldPassword)) {
				ToastHelper.ToastSht("请填写原密码", self, R.layout.toast_layout, R.drawable.icon_waring);
				return;
			} else if (!Utils.checkRegex("^[A-Za-z0-9]{6,12}$", oldPassword)) {
				ToastHelper.ToastSht("原密码有误", self, R.layout.toast_layout, R.drawable.icon_waring);
				et_old_password.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(newPassword)) {
				ToastHelper.ToastSht("新密码不能为空", self, R.layout.toast_layout, R.drawable.icon_waring);
				return;
			} else if(!Utils.checkRegex("^([A-Za-z0-9]){6,12}$", newPassword)){
				ToastHelper.ToastSht("请填写6-12位英文数字密码", self, R.layout.toast_layout, R.drawable.icon_waring);
				et_new_password.requestFocus();
				return;
			}
			// Compared as plain text, before encryption.
			if(oldPassword.equals(newPassword)){
				ToastHelper.ToastLg("新密码不要与原密码相同", self, R.layout.toast_layout, R.drawable.icon_waring);
				return;
			}
			
			//加密
			oldPassword = Rsa.encrypt(oldPassword, Constant.PUBLIC_KEY);
			newPassword = Rsa.encrypt(newPassword, Constant.PUBLIC_KEY);
			changePasswordTask(oldPassword, newPassword);
			
			break;

		}
	}
	private void changePasswordTask(final String oldPassword, final String newPassword) {
		
		// modifyPwd takes the new password first, then the old one.
		mAppActionContext.getAppAction().modifyPwd(newPassword, oldPassword, new ActionCallbackListener<Void>() {
			@Override
			public void onSuccess(Void data) {
				// Uses the application context, since the screen finishes straight after showing
				// the toast.
				ToastHelper.ToastLg("密码修改成功！", context, R.layout.toast_layout, R.drawable.icon_gou);
				finish();
			}
			@Override
			public void onLoading() {
				
			}
			@Override
			public void onFailure(String errCode, String message) {
				// Code 200001 shows a specific message; any other failure shows the failure's message.
				if(errCode.equals("200001")){
					ToastHelper.ToastLg("原密码错误", context, R.layout.toast_layout, R.drawable.icon_waring);
				} else {
					ToastHelper.ToastLg(message, context, R.layout.toast_layout, R.drawable.icon_waring);
				}
			}
		});
	}
	/**
	 * Only emptiness is checked here; format and equality are checked on click.
	 */
	private void setDoneBtnBackGround() {
		String oldPassword = et_old_password.getText().toString();
		String newPassword = et_new_password.getText().toString();
		if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)) {
			btn_done.setBackgroundResource(R.drawable.btn_bg2);
			btn_done.setEnabled(true);
		} else {
			btn_done.setBackgroundResource(R.drawable.btn_graybg);
			btn_done.setEnabled(false);
		}
	}
}
