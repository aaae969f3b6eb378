/*
 * Wraps a screen's layout in a SmoofBackLinearLayout when isCanScroll() is true. The inflated
 * layout goes inside a FrameLayout with the content background, and that wrapper becomes the
 * content view. If isCanScrollOpenOnShow() is true it slides in from the right, and it is laid out
 * again once the post runs. When scrolling is off, the layout is set directly and the window
 * background takes the content color. Subclasses change the behaviour by overriding the two
 * boolean hooks.
 */
package com.melneza.mobile.bondapp.activity;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.ui.SmoofBackLinearLayout;

public abstract class BaseScrollFinishActvity extends BaseTopActivity {
	
	SmoofBackLinearLayout smoofBackLinearLayout;
    public boolean stopScrollForThisTouch = false;
    public boolean isJumpingAnotherActivity = false;
	
    /**
	 * 是否可以滑动
	 */
	public boolean isCanScroll(){
		return true;
	}
	
	/**
	 * 是否可滑动打开（默认开启）
	 */
	public boolean isCanScrollOpenOnShow(){
		return true;
	}
	
	/**
	 * 直接调用父类的finish
	 */
	public void trueFinish(){
		super.finish();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		if (isCanScroll()) {
			smoofBackLinearLayout = new SmoofBackLinearLayout(this);
			smoofBackLinearLayout
					.setLayoutParams(new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));

			FrameLayout bg = new FrameLayout(this);
			bg.setBackgroundResource(R.color.base_content_bg);
			smoofBackLinearLayout.addView(bg, ViewGroup.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Inflating with bg as the root attaches the layout's views inside bg, under the
			// background colour.
			getLayoutInflater().inflate(layoutResID, bg);

			super.setContentView(smoofBackLinearLayout);
			
			if(isCanScrollOpenOnShow()){
				Animation animation = AnimationUtils.loadAnimation(BaseScrollFinishActvity.this, R.anim.common_slide_in_right);
				smoofBackLinearLayout.startAnimation(animation);
			}
			
			// Posting defers requestLayout until the wrapper has been attached and the current UI
			// work has finished.
			smoofBackLinearLayout.post(new Runnable() {
				@Override
				public void run() {
					smoofBackLinearLayout.requestLayout();
				}
			});
		} else {
			getWindow().setBackgroundDrawableResource(R.color.base_content_bg);
			super.setContentView(layoutResID);
		}
	}
}
