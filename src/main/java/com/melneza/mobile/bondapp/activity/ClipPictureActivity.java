/*
 * Crops a picture passed in as JPEG-style bytes and returns the cropped result. initVariables
 * decodes the "bitmap" byte-array extra, and initViews scales the image up to screen width if it
 * is narrower before placing it in ClipImageLayout. hasPic records whether a decodable image
 * arrived, which decides whether confirming crops or just closes. On confirm, the clipped bitmap
 * is compressed to JPEG at quality 90 and returned under the same "bitmap" key with RESULT_OK.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Button;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.ui.ClipImageLayout;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.ToastHelper;

import java.io.ByteArrayOutputStream;

/**
 * 剪切图片界面
 */
public class ClipPictureActivity extends BaseTopActivity implements View.OnClickListener {
    private ClipImageLayout clipImageLayout;//截取图片的类
    private Button sure;//确定按钮
    private Button cancel;//取消按钮
    private Bitmap bitmap;
    /**
     * Set in initViews from whether decoding produced a bitmap, and read by the confirm button.
     */
    private boolean hasPic;
    private LogUtil mylogger = LogUtil.getLogger();

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        bitmap = null;
        // A missing intent or missing extra leaves bitmap null, which leads to the "no picture"
        // path.
        if(intent!=null){//获取要切图的图片
            byte[] bis = intent.getByteArrayExtra("bitmap");
            if(bis!=null){
                mylogger.d("-------得到的图片大小   bis length="+bis.length);
                // If the bytes cannot be decoded, this yields null and takes the same no-picture
                // path.
                bitmap = BitmapFactory.decodeByteArray(bis,0,bis.length);
            }
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_clip_picture);
        clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        sure = (Button) findViewById(R.id.sure);
        cancel = (Button) findViewById(R.id.cancel);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        if(bitmap!=null){
            hasPic = true;
            clipImageLayout.setBitmap(stretchBitmap(bitmap));
        } else {
            hasPic = false;
            ToastHelper.ToastSht("没有图片",this,R.layout.toast_layout, R.drawable.icon_waring);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.sure:
                // Without a picture, confirming only shows the warning and closes with no result
                // set.
                if(hasPic){
                    handleBitmap(getBitmap());
                } else {
                    ToastHelper.ToastSht("没有图片",this,R.layout.toast_layout, R.drawable.icon_waring);
                    finish();
                }

                break;

        }
    }

    /**
     * 将截图后的Bitmap转化成byte数组，并返回上一个界面
     * @param bm
     */
    private void handleBitmap(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The image goes back through the intent as compressed bytes at quality 90, not as a
        // Bitmap object.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] bitmapByte = baos.toByteArray();
        Intent intent = new Intent();
        intent.putExtra("bitmap", bitmapByte);
        setResult(RESULT_OK, intent);
        mylogger.d("返回bitmap数据到上一界面");
        // The bytes are already copied into the result intent, so the clipped bitmap can be
        // recycled after finish is requested.
        finish();
        bm.recycle();
    }

    /**
     * 获取截取后的Bitmap
     * @return
     */
    private Bitmap getBitmap() {
        return clipImageLayout.clip();
    }

    /**
     * 图片宽度小于disWidth时按比例拉伸，使后面裁剪的图片的像素不至于太差
     *
     * @param bitmap
     * @return 通过拉伸后的Bitmap
     */
    public Bitmap stretchBitmap(Bitmap bitmap) {
        // Only upscales. For example, a 540×720 bitmap on a 1080-pixel-wide screen gets scale 2.0
        // and becomes 1080×1440. A bitmap at least as wide as the screen is returned as the same
        // object.
        final int disWidth = getResources().getDisplayMetrics().widthPixels;
        mylogger.d("disWidth == " + disWidth + ",bitmap.getWidth() == "
                + bitmap.getWidth());
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth < disWidth) {
            float scaleWidth = 1;
            scaleWidth = ((float) disWidth) / bitmapWidth;
            // 按宽度等比缩放
            float scaleHeight = scaleWidth;
            mylogger.d("scaleWidth == " + scaleWidth);
            // 获得图片缩放矩阵
            Matrix matrix = new Matrix();
            // The same factor on both axes keeps the original aspect ratio.
            matrix.postScale(scaleWidth, scaleHeight);
            // 新建一个新的图片
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
                    bitmapHeight, matrix, true);
        }
        return bitmap;
    }
}
