/*
 * Runs a two-step phone-number change flow built from fragments that report back through
 * dealWithFragmentByTag. A step tag adds that step's fragment on top of the stack. BackStack_TAG
 * and the back key both pop one step, and FINISH_TAG closes the screen. Each step receives the old
 * number from the launching Intent as a fragment argument.
 */
package com.melneza.mobile.bondapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.fragments.ChangePhone1Fragment;
import com.melneza.mobile.bondapp.fragments.ChangePhone2Fragment;
import com.melneza.mobile.bondapp.fragments.RegisterBaseFragment;
import com.melneza.mobile.common.utils.LogUtil;

import java.io.Serializable;

public class UpdatePhoneActivity extends BaseActivity implements RegisterBaseFragment.Callbacks {
	private FragmentManager mFragmentManager;
	private LogUtil mylogger = LogUtil.getLogger();
	
	public static final String UpdatePhone_TAG1 = "updatePhone1";
	public static final String UpdatePhone_TAG2 = "updatePhone2";
	public static final String FINISH_TAG = "finish_tag";
	public static final String BackStack_TAG = "backStack";
	
	private String oldPhone;

	@Override
	protected void initVariables() {
		oldPhone = getIntent().getStringExtra("oldPhone");
		
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_verify);
		
		mFragmentManager = getSupportFragmentManager();
		// The flow always opens on the first step.
		dealWithFragmentByTag(UpdatePhone_TAG1, null);
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	@Override
	public void dealWithFragmentByTag(String tag, Object mParam) {
		mylogger.w("显示frgment :: " + tag);
		if(FINISH_TAG.equals(tag)){
			finish();
		}else if(BackStack_TAG.equals(tag)){
			// A count of one or less means only the first step is showing, so the screen closes
			// instead of popping to an empty container.
			if (mFragmentManager.getBackStackEntryCount() <= 1) {
				finish();
			} else {
				mFragmentManager.popBackStack();
			}
		}else{
		
		Fragment fragment = null;
		if (UpdatePhone_TAG1.equals(tag)) {
			fragment = new ChangePhone1Fragment();
		} else if (UpdatePhone_TAG2.equals(tag)) {
			fragment = new ChangePhone2Fragment();
		}
		// Every step gets oldPhone under the same key, whichever fragment is being shown.
		Bundle bundle = new Bundle();
		bundle.putString("oldPhone", oldPhone);
		fragment.setArguments(bundle);
		
		if(mParam != null){
			if(mParam !=null){
				// An optional payload from the previous step goes in under "key"; it must be
				// Serializable or this cast throws ClassCastException.
				bundle.putSerializable("key", (Serializable) mParam);
			}
		
		}
		// add keeps the earlier step underneath, and addToBackStack with the tag lets a pop return
		// to it.
		mFragmentManager.beginTransaction().add(R.id.register_FrameLayout, fragment, tag).addToBackStack(tag).commit();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key is always consumed here: it steps back one fragment or finishes, using the
		// same rule as BackStack_TAG.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mylogger.w("fm.getBackStackEntryCount() == " 
					+ mFragmentManager.getBackStackEntryCount());
			if (mFragmentManager.getBackStackEntryCount() <= 1) {
				finish();
			} else {
				mFragmentManager.popBackStack();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


}
