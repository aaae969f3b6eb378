/*
 * Builds vertical slide animations for showing and hiding a view, each lasting 500 ms. The first
 * pair moves by the view's own height, using fractions of it; the second pair moves by a pixel
 * distance the caller passes in. No fill-after flag is set on any of them, so the caller must set
 * the view's final visibility or position itself.
 */
package com.melneza.mobile.bondapp.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * @Title:MyAnimationUtils
 * @Description: 动画工具类
 */
public class MyAnimationUtils {

	/**
	 * 显示的动画
	 */
	public static TranslateAnimation getShowAnimation() {
		// The Y offset starts at -1.0 of the view's own height, so the view slides down from just
		// above its place into position.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f);   
		mShowAction.setDuration(500);
		return mShowAction;

	}

	/**
	 * 隐藏的动画
	 */
	public static TranslateAnimation getHiddenAnimation() {
		// The opposite of the show animation: the view moves from its place to one full own height
		// above it.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f);   
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * 显示的动画 h 为将要变化的View的高度
	 * 
	 * @param h
	 */
	public static TranslateAnimation getShowAnimation2(float h) {
		// Absolute pixels: the view moves from its place down by h, for example 0 to 200 when h is
		// 200.
		TranslateAnimation mShowAction = new TranslateAnimation(0.0f, 0.0f,
				0.0f, h);
		mShowAction.setDuration(500);
		return mShowAction;

	}

	/**
	 * 隐藏的动画
	 * 
	 * @param h
	 */
	public static TranslateAnimation getHiddenAnimation2(float h) {
		// Moves from the view's place up by h pixels, which is the mirror of getShowAnimation2.
		TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f, 0.0f,
				0.0f, -h);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

}
