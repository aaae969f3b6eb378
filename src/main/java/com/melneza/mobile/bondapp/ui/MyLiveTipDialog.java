/*
 * Tip dialog built on an AlertDialog that is shown at construction with the mylive_tip_dialog
 * layout. The layout holds an image, a message, a retry button and a viewer-count line. Callers
 * set the image, the message, the button text and its listener, and switch the count line and the
 * retry button on or off.
 */
package com.melneza.mobile.bondapp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;

public class MyLiveTipDialog {
    AlertDialog alertDialog;
    Context context;
    LinearLayout buttonLayout;
    private final ImageView mLiveTip;
    private final TextView mTipMessage;
    private final Button mTipRetry;
    private final TextView mTipSum;

    /**
     * 直播提示弹窗
     * @param context
     */
    public MyLiveTipDialog(Context context) {
        this.context = context;
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.mylive_tip_dialog);
        mLiveTip = (ImageView) window.findViewById(R.id.iv_live_tip);
        mTipMessage = (TextView) window.findViewById(R.id.tv_live_tip_message);
        mTipRetry = (Button) window.findViewById(R.id.bt_live_tip_retry);
        mTipSum = (TextView) window.findViewById(R.id.tv_live_tip_sum);
    }

    public void setMessageColor(int color) {
        mTipMessage.setTextColor(color);
    }

    /**
     * Only View.GONE and View.VISIBLE are applied; any other value, including View.INVISIBLE,
     * leaves the visibility as it is.
     */
    public void setSumVisible(int visible) {
        if(View.GONE == visible){
            mTipSum.setVisibility(View.GONE);
        }else if (View.VISIBLE == visible){
            mTipSum.setVisibility(View.VISIBLE);
        }


    }

    public void setRetryVisible(int visible) {
        if(View.GONE == visible){
            mTipRetry.setVisibility(View.GONE);
        }else if (View.VISIBLE == visible){
            mTipRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts on the same count view as setSumVisible and accepts the same two values.
     */
    public void setTipVisiable(int visible) {
        if(View.GONE == visible){
            mTipSum.setVisibility(View.GONE);
        }else if (View.VISIBLE == visible){
            mTipSum.setVisibility(View.VISIBLE);
        }
    }

    public void setTipSum(long sum) {
        // sum is placed between fixed Chinese text, so 12 gives 共有12位同学观看.
        mTipSum.setText("共有"+sum+"位同学观看");
    }

    public void setImage(int imageId) {
        mLiveTip.setImageResource(imageId);
    }

    public void setMessage(String messageString) {
        mTipMessage.setText(messageString);
    }

    public void setButton(String text) {
        mTipRetry.setText(text );
    }

    /**
     * The listener is attached as is, so the dialog stays open unless the listener calls
     * dismiss().
     */
    public void setOnClickButton(View.OnClickListener listener) {
        mTipRetry.setOnClickListener(listener);
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    public void setCancelable(boolean isCancelable) {
        alertDialog.setCancelable(isCancelable);
    }

}
