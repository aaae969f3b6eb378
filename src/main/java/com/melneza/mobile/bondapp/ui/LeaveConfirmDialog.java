/*
 * Wraps an AlertDialog that is shown as soon as the object is built, with its window content
 * replaced by the pop_leave_affirm layout. Callers then set the title, message and button labels
 * and attach listeners. The buttons only get plain click listeners, so the dialog stays open
 * unless a listener calls dissmiss().
 */
package com.melneza.mobile.bondapp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;

public class LeaveConfirmDialog {
    Context mContext;
    private AlertDialog alertDialog;
    private Button btn_save;
    private Button btn_cancel;
    private TextView tvMessage;
    private TextView tvTitle;

    public LeaveConfirmDialog(Context context) {
        this.mContext = context;

        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        // The custom layout is set only after show(), because showing installs the AlertDialog's
        // own content and would replace a view set earlier. The view lookups below must come after
        // this call.
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.pop_leave_affirm);
        btn_save = (Button) window.findViewById(R.id.btn_save);
        btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        tvMessage = (TextView) window.findViewById(R.id.tvMessage);
        tvTitle = (TextView) window.findViewById(R.id.tvTitle);
    }

    /**
     * Takes a string resource ID, unlike the String overload below.
     */
    public void setMessage(int messageId) {
        tvMessage.setText(messageId);
    }

    public void setMessage(String messageString) {
        tvMessage.setText(messageString);
    }

    public void setTitle(String titleString) {
        tvTitle.setText(titleString);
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

    public void setCancelable(boolean isCancelable) {
        alertDialog.setCancelable(isCancelable);
    }

}
