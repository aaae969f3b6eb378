/*
 * Builds, shows and wires up a focused PopupWindow around a given content view, either full-size
 * at the gravity given by type or content-sized at offsets x and y. Both methods store the new
 * popup in a static field and also capture it in a local final, so their dismiss, outside-touch
 * and click listeners act on their own popup even after a later call replaces the field. The
 * dismiss listener clears the field only when it still holds that popup. Each popup is shown
 * before its listeners are attached.
 */
package com.melneza.mobile.common.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

public class PopWindowUtil {
	/**
	 * Holds only the most recently created popup; each create call replaces it, and that popup's
	 * dismiss listener clears it.
	 */
	private static PopupWindow menuWindow = null;

	public static PopupWindow createPopupWindow(View contentView,
			boolean isOutsideDiss, int type) {
		// MATCH_PARENT for both sizes makes the popup as large as its window allows, which is why
		// the show call below passes fixed 0,0 offsets.
		menuWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);// 创建一个PopupWindow
		final PopupWindow window = menuWindow;
		// 设置背景


		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		// Focusable lets the popup take key input; the soft input mode set next resizes it when
		// the keyboard opens.
		menuWindow.setFocusable(true);// 参数为false时，只是发呆
		if (isOutsideDiss) {
			menuWindow.setOutsideTouchable(true);
		} else {
			menuWindow.setOutsideTouchable(false);
		}
		menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		menuWindow.showAtLocation(contentView, type, 0, 0);
		menuWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (menuWindow == window) {
					menuWindow = null;
				}

			}
		});
		menuWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the outside touch once it has dismissed this popup;
				// every other event returns false and is handled by the popup normally.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});
		if (isOutsideDiss) {
			// With isOutsideDiss, a tap on contentView itself also dismisses, and this replaces
			// any click listener the caller had set on that view.
			contentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();

				}
			});
		}
		return menuWindow;
	}
	/**
	 * 在指定位置弹出自适应大小的window
	 */
	public static PopupWindow createPopupWindow2(View contentView,
			boolean isOutsideDiss, int type,int x,int y) {
		// WRAP_CONTENT sizes the popup to contentView, and x and y are offsets applied relative to
		// the gravity passed in type.
		menuWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);// 创建一个PopupWindow
		final PopupWindow window = menuWindow;
		// 设置背景
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setFocusable(true);// 参数为false时，只是发呆
		if (isOutsideDiss) {
			menuWindow.setOutsideTouchable(true);
		} else {
			menuWindow.setOutsideTouchable(false);
		}
		menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		menuWindow.showAtLocation(contentView, type, x, y);
		menuWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (menuWindow == window) {
					menuWindow = null;
				}

			}
		});
		menuWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});
		if (isOutsideDiss) {
			contentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();

				}
			});
		}
		return menuWindow;
	}
}
