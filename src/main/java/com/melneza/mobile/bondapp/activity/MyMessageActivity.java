/*
 * Shows one of three message fragments in a single container, switched by three radio buttons.
 * initViews builds the fragment array and then wires the buttons. Each click maps its button to an
 * array index and passes it to setIndexSelected, which hides the visible fragment and shows the
 * chosen one. mIndex records which fragment is visible. Every fragment is added under a tag equal
 * to its array index, so a recreated activity can find the attached instances again.
 */
package com.melneza.mobile.bondapp.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.fragments.InteractiveMessageFragment;
import com.melneza.mobile.bondapp.fragments.RecommendMessageFragment;
import com.melneza.mobile.bondapp.fragments.SystemMessageFragment;

/**
 * 我的消息
 *
 */
public class MyMessageActivity extends BaseScrollFinishActvity {

	private RadioButton mRecommend;
	private RadioButton mInteractive;
	private RadioButton mSystem;
	/**
	 * Index into mFragments of the fragment now visible. It starts at 0, matching the fragment
	 * that initFragment adds first.
	 */
	private int mIndex;
	/**
	 * Fragment数组，用于储存三个Fragment
	 */
	private Fragment[] mFragments;

	@Override
	protected void initVariables() {
		
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_mymessage);
		
		mRecommend = (RadioButton) findViewById(R.id.rbRecommend);
		mInteractive = (RadioButton) findViewById(R.id.rbInteractive);
		mSystem = (RadioButton) findViewById(R.id.rbSystem);
		
        //初始化三个Fragment
        initFragment();     
        //初始化Event事件       
        initEvent();
	}

	private void initEvent() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rbRecommend:
					setIndexSelected(0);
					break;
				case R.id.rbInteractive:
					setIndexSelected(1);
					break;
				case R.id.rbSystem:
					setIndexSelected(2);
					break;

				default:
					break;
				}
			}
		};
		mRecommend.setOnClickListener(listener);
		mInteractive.setOnClickListener(listener);
		mSystem.setOnClickListener(listener);
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		RecommendMessageFragment recommendMessageFragment = new RecommendMessageFragment();
		InteractiveMessageFragment interactiveMessageFragment = new InteractiveMessageFragment();
		SystemMessageFragment systemMessageFragment = new SystemMessageFragment();
		
		//实例一个装fragment的数组
		mFragments = new Fragment[] {recommendMessageFragment,interactiveMessageFragment,systemMessageFragment};
		
        FragmentManager fragmentManager = getSupportFragmentManager(); // v4包的获取方法 
        boolean restored = false;
        // After the activity is recreated, the manager still holds fragments under tags "0" to
        // "2". Reusing them keeps the array pointing at the attached instances rather than at the
        // new, unattached ones, and the fragment that is not hidden becomes mIndex.
        for (int i = 0; i < mFragments.length; i++) {
            Fragment existing = fragmentManager.findFragmentByTag(String.valueOf(i));
            if (existing != null) {
                mFragments[i] = existing;
                restored = true;
                if (!existing.isHidden()) {
                    mIndex = i;
                }
            }
        }
        // If any fragment was restored, the manager already holds the set, so fragment 0 is not
        // added a second time.
        if (restored) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction(); 
        // On a fresh start only fragment 0 is added. The others are added the first time they are
        // chosen. mIndex is still 0 here, so the setIndexSelected(0) call that follows returns at
        // its first check.
        transaction.add(R.id.fl_mymessage_content, mFragments[0], "0").commit();
		
        //确认默认的fragment是哪个
		this.setIndexSelected(0);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public String getTopTitle() {
		return "消息中心";
	}
	
	/**
	 * 切换fragment的
	 * @param index
	 */
	private void setIndexSelected(int index) {
		// Choosing the fragment that is already visible starts no transaction, so repeated taps on
		// the same button do nothing.
		if (mIndex == index) {
			return;
		}

		FragmentManager fragmentManager = getSupportFragmentManager(); // v4包的获取方法
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// 隐藏
		ft.hide(mFragments[mIndex]);
		// 判断是否添加
		if (!mFragments[index].isAdded()) {
			// The tag is the index as text, the same form initFragment looks up. For example, the
			// first switch from 0 to 2 hides fragment 0 and adds fragment 2 under tag "2";
			// switching back to 0 later only shows it.
			ft.add(R.id.fl_mymessage_content, mFragments[index], String.valueOf(index)).show(
					mFragments[index]);
		} else {
			ft.show(mFragments[index]);
		}

		ft.commit();
		// 再次赋值
		mIndex = index;
	}
}
