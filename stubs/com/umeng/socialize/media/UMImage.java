// Stand-in for com.umeng.socialize.media.UMImage of the unserved Umeng share SDK: the image a share carries.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, int resId) {
    }
}
