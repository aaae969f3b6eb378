/*
 * Builds Universal Image Loader display settings for the app's image views. Each method returns a
 * new DisplayImageOptions, so callers can share one or make their own. Three of them differ only
 * in placeholders and rounded corners; the pager variant adds a fade-in and turns off memory
 * caching.
 */
package com.melneza.mobile.bondapp.utils;

import android.graphics.Bitmap;

import com.melneza.mobile.bondapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * @Title: OptionsUtils.java com.melneza.mobile.bondapp.utils
 * @Description: UIL参数工具类
 */
public class OptionsUtils {

	/**
	 * 获取带 加载中图片/加载失败图片/错误URL图片 的配置参数，传 -1 使用默认图片
	 */
	public static DisplayImageOptions getImgOptions(int loadinImg, int emptyImg, int failImg) {
		// -1 stands for "use the default", so any slot the caller leaves at -1 gets bg_no_pic;
		// other values are taken as drawable ids unchanged.
		if (-1 == loadinImg) loadinImg = R.drawable.bg_no_pic;
		if (-1 == emptyImg) emptyImg = R.drawable.bg_no_pic;
		if (-1 == failImg) failImg = R.drawable.bg_no_pic;
		// RGB_565 uses two bytes per pixel and has no alpha channel. EXACTLY_STRETCHED scales the
		// image to the target size, even upward. Each load waits 100 ms before it starts.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadinImg)
				.showImageForEmptyUri(emptyImg)
				.showImageOnFail(failImg)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.delayBeforeLoading(100).build();
		return options;
	}

	/**
	 * 同上，并显示为圆角图片
	 */
	public static DisplayImageOptions getImgOptionsWithCor(int loadinImg, int emptyImg, int failImg) {
		// Same -1 defaulting as getImgOptions(int, int, int).
		if (-1 == loadinImg) loadinImg = R.drawable.bg_no_pic;
		if (-1 == emptyImg) emptyImg = R.drawable.bg_no_pic;
		if (-1 == failImg) failImg = R.drawable.bg_no_pic;
		// Same settings as the three-argument getImgOptions, plus a displayer that rounds the
		// corners with radius 8.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadinImg)
				.showImageForEmptyUri(emptyImg)
				.showImageOnFail(failImg)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.delayBeforeLoading(100)
				.displayer(new RoundedBitmapDisplayer(8)) //设置为圆角图片
				.build();
		return options;
	}


	/**
	 * 获取带 默认图片 的配置参数
	 */
	public static DisplayImageOptions getImgOptions() {
		// No loading placeholder is set, so the view keeps its current content until the image or
		// the fallback arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_no_pic)
				.showImageOnFail(R.drawable.bg_no_pic)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.delayBeforeLoading(100).build();
		return options;
	}

	/**
	 * 获取带 渐入效果的配置参数
	 */
	public static  DisplayImageOptions getImgOptions4Pager() {
		// cacheInMemory is not set here, so images are only cached on disk. resetViewBeforeLoading
		// clears a recycled view's old image first. EXACTLY scales without stretching past the
		// target, and each image fades in over 300 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_no_pic)
				.showImageOnFail(R.drawable.bg_no_pic)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		return options;
	}
}
