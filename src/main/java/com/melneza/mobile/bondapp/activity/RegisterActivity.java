/*
 * Hosts the registration steps as fragments in R.id.register_FrameLayout and opens the first one
 * from initViews. Fragments ask for navigation through dealWithFragmentByTag. A step tag adds that
 * step's fragment on top of the back stack, BackStack_TAG pops one step, and FINISH_TAG closes the
 * activity. Each new fragment receives operateType, read once from the launching Intent, in its
 * arguments.
 */
package com.melneza.mobile.bondapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.fragments.Register1Fragment;
import com.melneza.mobile.bondapp.fragments.Register2Fragment;
import com.melneza.mobile.bondapp.fragments.Register3Fragment;
import com.melneza.mobile.bondapp.fragments.RegisterBaseFragment;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.core.utils.Extras;

import java.io.Serializable;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity implements RegisterBaseFragment.Callbacks {

	public static final String REGISTER_TAG1 = "register1";
	public static final String REGISTER_TAG2 = "register2";
	public static final String REGISTER_TAG3 = "register3";
	public static final String FINISH_TAG = "finish_tag";
	public static final String BackStack_TAG = "backStack";
	private FragmentManager mFragmentManager;
	private LogUtil mylogger = LogUtil.getLogger();
	private int operateType = 0;

	@Override
	public void dealWithFragmentByTag(String tag, Object mParam) {
		mylogger.w("显示frgment :: " + tag);

		if (FINISH_TAG.equals(tag)) {
			finish();
		} else if (BackStack_TAG.equals(tag)) {// 删除一个Fragment,如果只剩最后一个,则finish
			// With one entry or none left, the activity closes instead of popping, so the first
			// step is never removed to leave an empty container.
			if (mFragmentManager.getBackStackEntryCount() <= 1) {
				finish();
			} else {
				mFragmentManager.popBackStack();
			}
		} else {
			Fragment fragment = null;
			if (REGISTER_TAG1.equals(tag)) {
				fragment = new Register1Fragment();
			}else if(REGISTER_TAG2.equals(tag)){
				fragment = new Register2Fragment();
			}else if(REGISTER_TAG3.equals(tag)){
				fragment = new Register3Fragment();
			}

			Bundle bundle = new Bundle();

			bundle.putInt(Extras.OPERATE_TYPE, operateType);
			fragment.setArguments(bundle);

			if (mParam != null) {
				if (mParam != null) {
					// A non-null parameter is cast to Serializable and stored under "key" in the
					// Bundle given to setArguments; anything that does not implement Serializable
					// makes the cast throw.
					bundle.putSerializable("key", (Serializable) mParam);
				}

			}
			// Fragments are added rather than replaced, so earlier steps stay underneath the new
			// one and reappear when the stack is popped.
			mFragmentManager.beginTransaction()
					.add(R.id.register_FrameLayout, fragment, tag)
					.addToBackStack(tag).commit();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mylogger.w("fm.getBackStackEntryCount() == "
					+ mFragmentManager.getBackStackEntryCount());
			// The back key follows the same rule as BackStack_TAG: pop a step, or finish when only
			// the first step remains. The key is always reported as handled.
			if (mFragmentManager.getBackStackEntryCount() <= 1) {
				finish();
			} else {
				mFragmentManager.popBackStack();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void initVariables() {
		operateType = getIntent().getIntExtra(
				com.melneza.mobile.core.utils.Extras.OPERATE_TYPE, 0);
		mylogger.i(" operateType == " + operateType);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_verify);

		mFragmentManager = getSupportFragmentManager();

		//默认显示第一步
		dealWithFragmentByTag(REGISTER_TAG1, null);
	}

	@Override
	protected void loadData() {

	}

	/**
	 * Writes nothing to outState and does not call super, so this activity's fragment and view
	 * state is not saved for recreation.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
       // 不保存实例状态
    }
	
}
