/*
 * Confirmation dialog built on an AlertDialog that appears as soon as it is constructed. It uses
 * the pop_exit_affirm layout, with a message and two buttons but no title. Labels and listeners
 * are set afterwards, and neither button dismisses the dialog by itself, so listeners must call
 * dissmiss().
 */
package com.melneza.mobile.bondapp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;

public class MyConfirmDialog {
    Context mContext;
    private AlertDialog alertDialog;
    private Button btn_save;
    private Button btn_cancel;
    private TextView message;

    public MyConfirmDialog(Context context) {
        this.mContext = context;

        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        // Content is set after show(), so the AlertDialog's own layout, which is installed when
        // the dialog is shown, cannot replace it.
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.pop_exit_affirm);
        btn_save = (Button) window.findViewById(R.id.btn_save);
        btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        message = (TextView) window.findViewById(R.id.message);


    }

    public void setMessage(int messageId) {
        message.setText(messageId);
    }

    public void setMessage(String messageText) {

        message.setText(messageText);
    }


    public void setPositiveName(String name) {

        btn_save.setText(name);
    }

    public void setCancelName(String name) {

        btn_cancel.setText(name);
    }

    public void dissmiss() {
        alertDialog.dismiss();
    }

    public void setPositiveClick(View.OnClickListener listener) {

        btn_save.setOnClickListener(listener);

    }

    public void setCancelClick(View.OnClickListener listener) {

        btn_cancel.setOnClickListener(listener);
    }

    /**
     * Decides whether back press or an outside touch can close the dialog; the button listeners
     * are not affected.
     */
    public void setCancelable(boolean isCancelable) {
        alertDialog.setCancelable(isCancelable);
    }

}
