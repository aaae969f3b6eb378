/*
 * Loads remote images with Picasso and sizes the ImageView so the image keeps its aspect ratio.
 * Each method builds one RequestCreator and fetches the bitmap with a blocking get() inside an
 * AsyncTask. The result is compressed with BitmapHelper.comp. Then onPostExecute, on the main
 * thread, sets the view's layout size from the bitmap's width and height. Only after that does it
 * call into(), which loads the same request into the view. The methods differ only in target
 * width: the screen width minus dimen_50_dip, dimen_220_dip, or the full screen width.
 */
package com.melneza.mobile.bondapp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.utils.BitmapHelper;
import com.melneza.mobile.common.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * @Title: PicassoLoadManager.java com.melneza.mobile.bondapp.utils
 * @Description: 毕加索图片加载管理类
 */
public class PicassoLoadManager {

	/**
	 * 加载大图，用于详情等
	 * 
	 * @param imageUri
	 * @param imageView
	 */
	public static void loadBigImage(final Context context, final ImageView imageView, String imageUri) {

		// The same RequestCreator is used for the background get() and the later into(), so the
		// placeholder, error drawable and RGB_565 config apply to both.
		final RequestCreator load = Picasso.with(context)
				.load(imageUri)
				.placeholder(R.drawable.bg_no_pic)
				.error(R.drawable.bg_no_pic)
				.config(Bitmap.Config.RGB_565);
		new AsyncTask<String, Void, Bitmap>() {
			private Bitmap bitmap;

			// get() blocks, so it may only run here, off the main thread. If get() throws, bitmap
			// stays null; if comp throws, bitmap keeps the uncompressed result.
			protected Bitmap doInBackground(final String... param) {
				try {
					bitmap = load.get();
					if (null != bitmap) bitmap = BitmapHelper.comp(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				// On a null result the layout is left alone, but into() still runs, so Picasso can
				// show the error drawable.
				if (null != result) {
					int width = result.getWidth();
					int height = result.getHeight();
					// The height scales with the ratio of screen width to bitmap width. For
					// example, a 540x300 bitmap on a 1080 px screen gives 300 * 2.0 = 600. The
					// dimensions are those of the compressed bitmap.
					int newH = (int) (height * ((float)Utils.getScreenWidth(context) / (float)width));
					ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
					// The width is the screen width minus dimen_50_dip, while newH above was
					// scaled to the full screen width. The view is therefore a little narrower
					// than the height implies.
					layoutParams.width = Utils.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.dimen_50_dip);
					layoutParams.height = newH;
					imageView.setLayoutParams(layoutParams);
					// resize must come before into() so the request decodes at the same size the
					// layout was given.
					load.resize(Utils.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.dimen_50_dip), newH);
				}
				load.into(imageView);
			}
		}.execute();
	}

	/**
	 * 加载小图，用于小列表等
	 * 
	 * @param imageUri
	 * @param imageView
	 */
	public static void loadSmallImage(final Context context, final ImageView imageView, String imageUri) {

		final RequestCreator load = Picasso.with(context)
				.load(imageUri)
				.placeholder(R.drawable.bg_no_pic)
				.error(R.drawable.bg_no_pic)
				.config(Bitmap.Config.RGB_565);
		new AsyncTask<String, Void, Bitmap>() {
			private Bitmap bitmap;

			protected Bitmap doInBackground(final String... param) {
				try {
					bitmap = load.get();
					if (null != bitmap) bitmap = BitmapHelper.comp(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (null != result) {
					int width = result.getWidth();
					int height = result.getHeight();
					Resources resources = context.getResources();
					float dimension = resources.getDimension(R.dimen.dimen_220_dip);

					// The height is scaled to a fixed width of dimen_220_dip. For example, with
					// 220 px, a 440x300 bitmap gives 150.
					int newH = (int) (height * (dimension / (float)width));
					ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
					
					layoutParams.width = (int) context.getResources().getDimension(R.dimen.dimen_220_dip);
					layoutParams.height = newH;
					imageView.setLayoutParams(layoutParams);
				}
				// Unlike the other two methods, no resize is set, so Picasso delivers the image at
				// its own size into the sized view.
				load.into(imageView);
			}
		}.execute();
	}

	/**
	 * 加载图集图片，用于图集浏览
	 * 
	 * @param imageUri
	 * @param imageView
	 */
	public static void loadPagerImage(final Context context, final ImageView imageView, String imageUri) {

		final RequestCreator load = Picasso.with(context)
				.load(imageUri)
				.placeholder(R.drawable.bg_no_pic)
				.error(R.drawable.bg_no_pic)
				.config(Bitmap.Config.RGB_565);
		new AsyncTask<String, Void, Bitmap>() {
			private Bitmap bitmap;
			
			protected Bitmap doInBackground(final String... param) {
				try {
					bitmap = load.get();
					if (null != bitmap) bitmap = BitmapHelper.comp(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				if (null != result) {
					int width = result.getWidth();
					int height = result.getHeight();
					int newH = (int) (height * ((float)Utils.getScreenWidth(context) / (float)width));
					ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
					layoutParams.width = Utils.getScreenWidth(context);
					layoutParams.height = newH;
					imageView.setLayoutParams(layoutParams);
					// The pager image fills the whole screen width, and the decode size matches
					// the layout set just above.
					load.resize(Utils.getScreenWidth(context), newH);
				}
				load.into(imageView);
			}
		}.execute();
	}

}
