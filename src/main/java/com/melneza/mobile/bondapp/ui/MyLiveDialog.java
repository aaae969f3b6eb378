/*
 * Builds an AlertDialog that is shown at construction as a system-alert window with the
 * alertdialog layout. The layout holds a title, a message, a tip image and a row into which
 * buttons are added at run time. setPositiveButton and setNegativeButton create their buttons in
 * code and place them in buttonLayout by index, so the order of the calls decides the arrangement.
 */
package com.melneza.mobile.bondapp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;

/**
 * 直播等待页面
 */
public class MyLiveDialog {
    TextView titleView, messageView;
    AlertDialog alertDialog;
    Button positiveButton, negativeButton;
    Context context;
    LinearLayout buttonLayout;
    private final ImageView mLiveTip;

    public MyLiveDialog(Context context) {
        this.context = context;
        alertDialog = new AlertDialog.Builder(context).create();
        // The window type is set before show() because it has to be fixed before the window is
        // added. A system-alert window also needs the overlay permission on the device.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alertdialog);
        titleView = (TextView) window.findViewById(R.id.title);
        messageView = (TextView) window.findViewById(R.id.message);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
        mLiveTip = (ImageView) window.findViewById(R.id.iv_live_tip);
    }

    public void setLiveTip(int imagesTip) {
        mLiveTip.setImageResource(imagesTip);
    }

    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitle(String titleString) {
        titleView.setText(titleString);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setMessage(String messageString) {
        messageView.setText(messageString);
    }

    public void setPositiveButton(String name, View.OnClickListener listener) {
        Button positiveButton = new Button(context);
        // -1 is MATCH_PARENT for both width and height, and weight 1 lets several buttons split
        // the row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.weight = 1.0f;
        positiveButton.setLayoutParams(layoutParams);
        positiveButton.setBackgroundResource(R.drawable.alertdialog_left_button);
        positiveButton.setText(name);
        positiveButton.setTextColor(context.getResources().getColor(R.color.light_green3));
        // getDimension already returns pixels, so the size is applied in PX units to avoid scaling
        // it twice.
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_32_dip));
        positiveButton.setOnClickListener(listener);
        buttonLayout.addView(positiveButton);
        View divider = new View(context);
        // The divider is 1 pixel wide and fills the row's height.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(1, -1);
        divider.setLayoutParams(layoutParams2);
        divider.setBackgroundColor(context.getResources().getColor(R.color.base_divider_bg));
        // The divider goes in at index 1, right after the button just added when the row started
        // empty, giving [positive, divider].
        buttonLayout.addView(divider, 1);
    }

    public void setNegativeButton(String name, View.OnClickListener listener) {
        Button negativeButton = new Button(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.weight = 1.0f;
        negativeButton.setText(name);
        negativeButton.setTextColor(context.getResources().getColor(R.color.base_common_text_bg2));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_32_dip));
        negativeButton.setOnClickListener(listener);
        // Starting from an empty row with setPositiveButton called first, the row is [positive,
        // divider], and this inserts the negative button at index 2 with the right-hand
        // background. On an empty row, the button is appended alone with the single-button
        // background. A later setPositiveButton then gives [negative, divider, positive].
        if (buttonLayout.getChildCount() > 0) {
            negativeButton.setBackgroundResource(R.drawable.alertdialog_right_button);
            negativeButton.setLayoutParams(layoutParams);
            buttonLayout.addView(negativeButton, 2);
        } else {
            negativeButton.setBackgroundResource(R.drawable.alertdialog_button);
            negativeButton.setLayoutParams(layoutParams);
            buttonLayout.addView(negativeButton);
        }
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    public void setCancelable(boolean isCancelable) {
        alertDialog.setCancelable(isCancelable);
    }

}
