/*
 * Displays a swipeable gallery. initVariables reads the url list and start index from the extras
 * and clamps them. initViews attaches the adapter and page listener before setting the start page
 * and the counters. Each page loads its picture through ImageLoaderManager and toggles its own
 * spinner.
 */
package com.melneza.mobile.bondapp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.utils.ImageLoaderManager;
import com.melneza.mobile.bondapp.utils.OptionsUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Full-screen pictures to swipe through, with a "current / total" counter. Extras (in a Bundle):
 * "IMG_LIST" the picture urls, "IMG_POSITION" the index shown first. A tap on a picture closes
 * the screen.
 */
public class ImagePagerActivity extends BaseActivity {

	private ViewPager pagerImg;
	private TextView tvCurPic;
	private TextView tvTotalPic;
	private ArrayList<String> imgList;
	private int position;

	@Override
	protected boolean changeBar() {
		return false;
	}

	@Override
	protected void initVariables() {
		// Without extras, both values keep their defaults, a null list and index 0, which the
		// checks below turn into an empty gallery.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			imgList = bundle.getStringArrayList("IMG_LIST");
			position = bundle.getInt("IMG_POSITION", 0);
		}
		// An empty list in place of null lets the adapter's getCount and the counter code below
		// run without null checks.
		if (imgList == null) {
			imgList = new ArrayList<String>();
		}
		// An index outside the list starts at the first picture.
		if (position < 0 || position >= imgList.size()) {
			position = 0;
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_image_pager);
		pagerImg = (ViewPager) findViewById(R.id.pagerImg);
		tvCurPic = (TextView) findViewById(R.id.tvCurPic);
		tvTotalPic = (TextView) findViewById(R.id.tvTotalPic);

		pagerImg.setAdapter(new ImagePagerAdapter());
		pagerImg.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// The pager index is zero-based and the counter one-based, so selecting index 2
				// shows 3.
				tvCurPic.setText(String.valueOf(index + 1));
			}
		});
		pagerImg.setCurrentItem(position);
		// Set directly, not through the listener. For a start index of 2 among five pictures this
		// shows 3 of 5, and an empty list shows 0 of 0.
		tvCurPic.setText(String.valueOf(imgList.isEmpty() ? 0 : position + 1));
		tvTotalPic.setText(String.valueOf(imgList.size()));
	}

	@Override
	protected void loadData() {

	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int index) {
			// Inflated without attaching, so the container's layout params apply, and then added
			// explicitly below as PagerAdapter requires.
			View page = getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			// The listener is set on the picture view only, so just a tap on the picture closes
			// the screen.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The spinner shows until the picture has arrived or failed.
			ImageLoaderManager.LoadImg(self, imgList.get(index), image, OptionsUtils.getImgOptions4Pager(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// Failure and cancellation hide the spinner as well, so it does not
							// stay up once loading has ended.
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							loading.setVisibility(View.GONE);
						}
					}, null);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int index, Object object) {
			container.removeView((View) object);
		}
	}
}
