/*
 * Runs the intro guide. initVariables reads the grade flag and records the current version name,
 * and initViews puts a four-page pager on a full-screen window. The button on the last page calls
 * enter, which picks the next screen from the flag read earlier and closes the guide.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.Utils;

/**
 * Intro pages shown on the first start of a version. The button on the last page goes on as the
 * splash would: to the main screen when a grade is set, else to grade setup.
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Page order follows this array, and the entry button goes on whichever image is last, so
	 * adding or reordering images moves the button with it.
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_img1, R.drawable.guide_img2,
			R.drawable.guide_img3, R.drawable.guide_img4 };

	private ViewPager viewpager_guide;
	private boolean hasSetGrade;

	@Override
	protected boolean changeBar() {
		return false;
	}

	@Override
	protected void initVariables() {
		// Read once here; enter uses this cached value, so a change to the preference while the
		// guide is open is not seen.
		hasSetGrade = (Boolean) SharedPreferencesUtils.getParam(self, "hasSetGrade", false);
		// Stored as the splash stores it, so the guide shows once per version.
		SharedPreferencesUtils.setParam(self, "versionName", Utils.getLocalVersion(self), false);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_guide);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		viewpager_guide = (ViewPager) findViewById(R.id.viewpager_guide);
		viewpager_guide.setAdapter(new GuidePagerAdapter());
	}

	@Override
	protected void loadData() {

	}

	/**
	 * Either branch ends in finish, so pressing back on the next screen does not return to the
	 * guide.
	 */
	private void enter() {
		if (hasSetGrade) {
			startActivity(new Intent(self, MainActivity.class));
		} else {
			Intent intent = new Intent(self, SetGradeActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_IMAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The identity check holds because instantiateItem returns the page view itself as the
			// key object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = new FrameLayout(self);
			ImageView image = new ImageView(self);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(GUIDE_IMAGES[position]);
			page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			if (position == GUIDE_IMAGES.length - 1) {
				Button btnEnter = new Button(self);
				btnEnter.setId(R.id.btnGuideEnter);
				btnEnter.setText("立即体验");
				btnEnter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enter();
					}
				});
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				// Converts 60 dp to pixels; at a density of 2.0 the bottom margin is 120 px.
				params.bottomMargin = (int) (60 * getResources().getDisplayMetrics().density);
				page.addView(btnEnter, params);
			}
			// The adapter adds the page itself, and destroyItem removes the same object when the
			// pager drops it.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
