/*
 * Download dialog on an AlertDialog shown at construction. It holds a title, a message, an
 * optional file-size line, an OK button, a close icon and a progress area. As a download goes on,
 * the OK button and the progress area are swapped. setProgressVisiblity shows the progress in
 * place of the button, and setButtonVisiblity brings the button back with a fixed retry label and
 * background. Callers update progress directly through the ProgressBar and TextView returned by
 * the getters.
 */
package com.melneza.mobile.bondapp.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;

public class MyDialog {
    private TextView tvUpdateTitle;
    private TextView tvFileSize;
    private TextView tvUpdateMsg;
    private Button btnOK;
    private ImageView imgClose;
    AlertDialog alertDialog ;

    Context mContext;

    private RelativeLayout rl_progress;
    private ProgressBar pb_download;
    private TextView tv_progress;

    public MyDialog(Context context) {
        this.mContext = context;
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.pop_class_upgrade_tip);

        tvUpdateTitle =(TextView) window.findViewById(R.id.tvUpdateTitle);
        tvFileSize =(TextView) window.findViewById(R.id.tvFileSize);
        tvUpdateMsg  =(TextView) window.findViewById(R.id.tvUpdateMsg);
        btnOK =(Button) window.findViewById(R.id.btnOK);
        imgClose = (ImageView) window.findViewById(R.id.imgClose);

        rl_progress = (RelativeLayout) window.findViewById(R.id.rl_progress);
        pb_download = (ProgressBar) window.findViewById(R.id.pb_download);
        tv_progress = (TextView) window.findViewById(R.id.tv_progress);

        // The file-size line stays hidden until setFileSizeText supplies a value.
        tvFileSize.setVisibility(View.GONE);

    }

    public void setProgressVisiblity(){
        rl_progress.setVisibility(View.VISIBLE);
        btnOK.setVisibility(View.GONE);
    }

    /**
     * setBackground needs API 16, hence the JELLY_BEAN target. Clickability turned off by
     * setPositiveButtonUnClickeAble is not changed here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setButtonVisiblity(){
        rl_progress.setVisibility(View.GONE);
        btnOK.setVisibility(View.VISIBLE);
        btnOK.setText("下载失败，请点击重新下载");
        btnOK.setBackground(mContext.getResources().getDrawable(R.drawable.shape_bg12));
    }

    public ProgressBar getPbDownload() {
        return pb_download;
    }

    public TextView getTvProgress() {
        return tv_progress;
    }

    public void setMessage(String messageString) {
        tvUpdateMsg.setText(messageString);
    }

    public void setTitle(String titleString) {
        tvUpdateTitle.setText(titleString);
    }

    public void setFileSizeText(String fileSize){
        tvFileSize.setVisibility(View.VISIBLE);
        tvFileSize.setText(fileSize);
    }


    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and passes it straight
     * through.
     */
    public void setCloseIsVisible(int isVisible){
        imgClose.setVisibility(isVisible);
    }

    public void setPositiveButton(String name, View.OnClickListener listener) {
        btnOK.setText(name);
        btnOK.setOnClickListener(listener);

    }

    /**
     * Disables clicks and greys out the button. A later setPositiveButton call makes it clickable
     * again, because setting a click listener makes a view clickable.
     */
    public void setPositiveButtonUnClickeAble(){
        btnOK.setClickable(false);
        btnOK.setText("正在下载");
        btnOK.setBackgroundResource(R.drawable.btn_graybg);
    }

    public void setCloseListener(View.OnClickListener listener) {

        imgClose.setOnClickListener(listener);
    }


    public void dismiss() {
        alertDialog.dismiss();
    }

    public void setCancelable(boolean isCancelable) {
        alertDialog.setCancelable(isCancelable);
    }

}
