package com.melneza.mobile.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melneza.bondcommon.R;

/**
 * Builds the app's dialogs.
 */
public class DialogFactory {

	/**
	 * A modal loading dialog showing tip. It is returned unshown; callers call show() and
	 * dismiss().
	 */
	public static Dialog creatRequestDialog(Context context, String tip) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View view = View.inflate(context, R.layout.dialog_layout, null);
		TextView tvLoad = (TextView) view.findViewById(R.id.tvLoad);
		tvLoad.setText(tip);
		dialog.setContentView(view);
		// Only a finished request closes it, not a tap beside it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
