package com.melneza.mobile.bondapp.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import com.melneza.mobile.common.utils.Utils;

/**
 * Layout parameters for the video players.
 */
public class VideoLayoutParams {

    /**
     * Full screen width, with the height that keeps the w:h ratio (w and h are a ratio, e.g. 16,
     * 9, not pixels).
     */
    public static RelativeLayout.LayoutParams computeContainerSize(Context context, int w, int h) {
        int width = Utils.getScreenWidth(context);
        int height = w == 0 ? 0 : (int) ((long) width * h / w);
        return new RelativeLayout.LayoutParams(width, height);
    }
}
