/*
 * Wraps a platform AlertDialog whose content is swapped for a custom layout with a message text
 * and two buttons. The constructor builds the dialog, shows it, and then sets the window content
 * and looks up the three views. The dialog is therefore already on screen when construction
 * returns, and every setter changes that live view. Callers fill in text and click listeners and
 * close the dialog through dissmiss.
 */
package com.melneza.mobile.bondapp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;

public class MyLiveView {
	 Context mContext;
	 private AlertDialog alertDialog;
	 
	 private Button mBtnReplay;
	 private Button mBtnConcel;
	 private TextView mTipMessage;
	 
	 public MyLiveView(Context context){
		 this.mContext = context;
		 
		 alertDialog = getAlertDialog();
		 // AlertDialog sets up its own content when first shown, so the custom layout is set after
		 // show(); doing it in the other order would let that default content replace the layout.
		 alertDialog.show();
		 Window window = alertDialog.getWindow();
		 window.setContentView(R.layout.mylive_dialog);
		 // These lookups depend on mylive_dialog having just become the window content.
		 mBtnReplay = (Button) window.findViewById(R.id.btn_continue_replay);
		 mBtnConcel = (Button) window.findViewById(R.id.btn_live_concel);
		 mTipMessage = (TextView) window.findViewById(R.id.tv_tip_message);
		 
	 }
	 public void setMessage(int resId){
		 mTipMessage.setText(resId);
	 }
	 
	 public void setMessage(String message){
		 mTipMessage.setText(message);
	 }
	 
	 public void setPositiveName(String name){
		 mBtnReplay.setText(name);
	 }
	 
	 public void setCancelName(String name){
		 mBtnConcel.setText(name);
	 }
	 
	 public void dissmiss(){
		 alertDialog.dismiss();
	 }
	 
	 public void setPositiveClick(View.OnClickListener listener){
		 mBtnReplay.setOnClickListener(listener);
	 }
	 
	 public void setCancelClick(View.OnClickListener listener){
		 mBtnConcel.setOnClickListener(listener);
	 }
	 
	 /**
	  * Controls whether the back key can dismiss the dialog.
	  */
	 public void setCancelable(boolean flag){
		 alertDialog.setCancelable(flag);
	 }
	 
	    /**
	     * Returns the existing dialog if there is one. Inside the constructor the field is still
	     * null, so this builds a new dialog from mContext, which must already be assigned.
	     */
	    public AlertDialog getAlertDialog() {
	        return alertDialog!=null?alertDialog:new AlertDialog.Builder(mContext).create();
	    }

}
