/*
 * Shrinks bitmaps in two stages. First, decoding uses an inSampleSize that sampleSize picks from
 * the pixel bounds. Then compressImage lowers JPEG quality until the encoding fits MAX_KB and
 * decodes that JPEG back. comp starts from a bitmap in memory and getimage from a file; saveBitmap
 * writes a result out.
 */
package com.melneza.mobile.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales and compresses photos (avatars) before they are cropped, shown or uploaded.
 */
public class BitmapHelper {

    private static final float MAX_WIDTH = 480f;
    private static final float MAX_HEIGHT = 800f;
    private static final int MAX_KB = 100;

    private static int sampleSize(int w, int h) {
        int be = 1;
        // Scales by the long side: 1920×1080 gives 1920/480 = 4, and 1080×1920 gives 1920/800 = 2
        // (2.4 truncated). Images within the bounds, and failed bound decodes that report -1, stay
        // at 1.
        if (w >= h && w > MAX_WIDTH) {
            be = (int) (w / MAX_WIDTH);
        } else if (w < h && h > MAX_HEIGHT) {
            be = (int) (h / MAX_HEIGHT);
        }
        return be <= 0 ? 1 : be;
    }

    /**
     * Down-samples the bitmap to about 480x800 and recompresses it to about 100 KB of JPEG.
     */
    public static Bitmap comp(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // A full-quality encoding larger than 1024 KB is re-encoded at quality 50 before the
        // bounds are read.
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels; the second
        // decodes for real at the chosen sample size.
        opts.inJustDecodeBounds = true;
        byte[] bytes = baos.toByteArray();
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, opts);
        // If the sampled decode fails, the original bitmap is compressed instead.
        return compressImage(bitmap != null ? bitmap : image);
    }

    /**
     * Decodes the photo file down-sampled to about 480x800; null when it cannot be decoded.
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        return bitmap == null ? null : compressImage(bitmap);
    }

    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Lowers quality by 10 per try, from 100 down to 10 at most. An image still over MAX_KB at
        // quality 10 is kept as it is.
        while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Returns the decoded JPEG, so the result carries the compression loss; falls back to the
        // input if that decode fails.
        return bitmap != null ? bitmap : image;
    }

    /**
     * Writes the bitmap as JPEG over file; a null bitmap or a write error is only logged.
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            LogUtil.getLogger().w("saveBitmap: nothing to save");
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Written at fixed quality 90, independent of MAX_KB.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            LogUtil.getLogger().e("saveBitmap " + file + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.getLogger().e("saveBitmap close: " + e);
                }
            }
        }
    }
}
