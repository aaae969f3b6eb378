/*
 * Shows toasts either from a string resource with the default system look, or as a centered custom
 * toast inflated from a caller-given layout holding an image and a message. Custom toasts go
 * through one shared static Toast, which is cancelled and replaced on each call, so a new custom
 * toast takes the place of a showing one instead of waiting behind it.
 */
package com.melneza.mobile.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.bondcommon.R;

public class ToastHelper {
	private static Toast toastIntance;

	public static void ToastLg(String msgId, Context context, int layout_id,
			int res_id) {
		Toast toast = getToastIntance(context);
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		defToast(msgId, context, toast, layout_id, res_id);
		toast.show();
	}

	private static void defToast(String msgId, Context context, Toast toast,
			int layout_id, int res_id) {
		// The layout must contain views with ids iv_toast and text; otherwise findViewById returns
		// null and the next line throws.
		View inflate = View.inflate(context, layout_id, null);
		ImageView mIvToast = (ImageView) inflate.findViewById(R.id.iv_toast);
		TextView mText = (TextView) inflate.findViewById(R.id.text);
		mIvToast.setImageResource(res_id);
		mText.setText(msgId);
		toast.setView(inflate);
	}

	public static void ToastLg(int res_id, Context context) {
		Toast.makeText(context, context.getResources().getString(res_id),
				Toast.LENGTH_LONG).show();
	}

	public static void ToastSht(String msgId, Context context, int layout_id,
			int res_id) {
		Toast toast = getToastIntance(context);
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		defToast(msgId, context, toast, layout_id, res_id);
		toast.show();
	}

	public static void ToastSht(int res_id, Context context) {
		Toast.makeText(context, context.getResources().getString(res_id),
				Toast.LENGTH_SHORT).show();
	}

	public static Toast getToastIntance(Context context) {
		if (toastIntance == null) {
			toastIntance = new Toast(context);
		} else {
			toastIntance.cancel();
			toastIntance = new Toast(context);
		}
		return toastIntance;

	}
}
