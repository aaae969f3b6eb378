/*
 * Wraps an AlertDialog whose window shows the pop_succeed_tip layout, with the layout's title,
 * message and button views kept in fields so the setters can change the dialog while it is on
 * screen.
 */
package com.melneza.mobile.bondapp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;

/**
 * One-button result tip with a title and a message. It is already showing once the constructor
 * returns.
 */
public class SucceedTipDialog {
    Context mContext;
    private AlertDialog alertDialog;
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnKnow;

    public SucceedTipDialog(Context context) {
        this.mContext = context;

        alertDialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView, because AlertDialog installs its own layout when
        // first shown and would replace content set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.pop_succeed_tip);
        tvTitle = (TextView) window.findViewById(R.id.tvTitle);
        tvMessage = (TextView) window.findViewById(R.id.tvMessage);
        btnKnow = (Button) window.findViewById(R.id.btnKnow);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setBtnKnowName(String name) {
        btnKnow.setText(name);
    }

    /**
     * The button has no listener of its own, so a tap does nothing until one is set; to close the
     * dialog, the listener calls dissmiss.
     */
    public void setBtnKnowClick(View.OnClickListener listener) {
        btnKnow.setOnClickListener(listener);
    }

    public void dissmiss() {
        alertDialog.dismiss();
    }

    /**
     * With false, the back key no longer closes the dialog.
     */
    public void setCancelable(boolean isCancelable) {
        alertDialog.setCancelable(isCancelable);
    }

}
