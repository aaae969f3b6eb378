/*
 * Static helpers that send image display through the shared Universal Image Loader instance. Most
 * overloads read the active network type and the stored LOAD_IMG_ONLY_WIFI flag, which defaults to
 * false. They skip the load when the flag is on and the network is not Wi-Fi. LoadImgAlways and
 * LoadImgByCondition do not perform this check. Overloads that take an ImageLoaderManagerListener
 * call handleImg right after that decision, whether or not a load was requested, and not when
 * loading completes.
 */
package com.melneza.mobile.bondapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderManager {

    private static LogUtil mylogger = LogUtil.getLogger();
    /**
     * netType and loadPicOnlyWifi are static and rewritten by every gated call, so they hold only
     * the values read most recently.
     */
    private static String netType = "";
    private static boolean loadPicOnlyWifi = false;

    public static void LoadImg(Context context, String path, ImageView view) {
        netType = Utils.getActiveNetworkType(context);
        // The stored value is cast to Boolean, so a non-Boolean value under this key throws
        // ClassCastException.
        loadPicOnlyWifi = (Boolean) SharedPreferencesUtils.getParam(context, BondPreferences.LOAD_IMG_ONLY_WIFI,
                false);
        // Loads when the setting is off, or when the network type equals WIFI ignoring case. With
        // the setting on and a mobile network, the view is left untouched.
        if (!loadPicOnlyWifi || "WIFI".equalsIgnoreCase(netType)) {
            // Uses the shared default options from OptionsUtils.
            ImageLoader.getInstance().displayImage(path, view, OptionsUtils.getImgOptions());
        }
    }

    public static void LoadImg(Context context, String path, ImageView view, ImageLoaderManagerListener handler) {
        netType = Utils.getActiveNetworkType(context);
        loadPicOnlyWifi = (Boolean) SharedPreferencesUtils.getParam(context, BondPreferences.LOAD_IMG_ONLY_WIFI,
                false);
        if (!loadPicOnlyWifi || "WIFI".equalsIgnoreCase(netType)) {
            ImageLoader.getInstance().displayImage(path, view, OptionsUtils.getImgOptions());
        }
        if (handler != null) {
            // Called even when the load was skipped.
            handler.handleImg();
        }
    }

    public static void LoadImgWithLoadingListener(Context context, String path, ImageView view, DisplayImageOptions opt,
            ImageLoaderManagerListener handler) {
        netType = Utils.getActiveNetworkType(context);
        loadPicOnlyWifi = (Boolean) SharedPreferencesUtils.getParam(context, BondPreferences.LOAD_IMG_ONLY_WIFI,
                false);
        if (!loadPicOnlyWifi || "WIFI".equalsIgnoreCase(netType)) {
            // A new outer instance exists only to build the inner listener, so each load gets its
            // own displayedImages list.
            ImageLoader.getInstance().displayImage(path, view, opt, new ImageLoaderManager().new AnimateFirstDisplayListener());
        }
        if (handler != null) {
            handler.handleImg();
        }
    }

    public static void LoadImg(Context context, String path, ImageView view, DisplayImageOptions opt,
            ImageLoaderManagerListener handler) {
        netType = Utils.getActiveNetworkType(context);
        loadPicOnlyWifi = (Boolean) SharedPreferencesUtils.getParam(context, BondPreferences.LOAD_IMG_ONLY_WIFI,
                false);
        if (!loadPicOnlyWifi || "WIFI".equalsIgnoreCase(netType)) {
            ImageLoader.getInstance().displayImage(path, view, opt);
        }
        if (handler != null) {
            handler.handleImg();
        }
    }

    public static void LoadImg(Context context, String path, ImageView view, DisplayImageOptions opt) {
        netType = Utils.getActiveNetworkType(context);
        loadPicOnlyWifi = (Boolean) SharedPreferencesUtils.getParam(context, BondPreferences.LOAD_IMG_ONLY_WIFI, false);
        if (!loadPicOnlyWifi || "WIFI".equalsIgnoreCase(netType)) {
            ImageLoader.getInstance().displayImage(path, view, opt, new ImageLoaderManager().new AnimateFirstDisplayListener());
        }
    }

    public static void LoadImgAlways(Context context, String path, ImageView view, DisplayImageOptions opt) {
        // The false flag stops ImageViewAware from checking the view's actual size. Neither the
        // network nor the stored setting is consulted.
        ImageAware imageViewAware = new ImageViewAware(view, false);
        ImageLoader.getInstance().displayImage(path, imageViewAware, opt, new ImageLoaderManager().new AnimateFirstDisplayListener());
    }

    // 根据条件判断是否加载图片
    public static void LoadImgByCondition(Context context, String path, ImageView view, DisplayImageOptions opt,
            boolean shouldLoad) {
        ImageAware imageViewAware = new ImageViewAware(view, false);
        // The caller alone decides; nothing is read from the network state or preferences here.
        if (shouldLoad) {
            ImageLoader.getInstance().displayImage(path, imageViewAware, opt,
                    new ImageLoaderManager().new AnimateFirstDisplayListener());

        }
    }

    public static void LoadImg(Context context, String path, ImageView view, DisplayImageOptions opt,
            ImageLoadingListener lis, ImageLoaderManagerListener handler) {
        netType = Utils.getActiveNetworkType(context);
        loadPicOnlyWifi = (Boolean) SharedPreferencesUtils.getParam(context, BondPreferences.LOAD_IMG_ONLY_WIFI,
                false);
        if (!loadPicOnlyWifi || "WIFI".equalsIgnoreCase(netType)) {
            // The caller's listener receives the loading callbacks instead of
            // AnimateFirstDisplayListener.
            ImageLoader.getInstance().displayImage(path, view, opt, lis);
        }
        if (handler != null) {
            handler.handleImg();
        }
    }

    /**
     * Records the URI of each load that completes with a bitmap; the other callbacks do nothing.
     */
    class AnimateFirstDisplayListener implements ImageLoadingListener {

        /**
         * A linked list wrapped for synchronized access; entries are added only after a contains
         * check in onLoadingComplete.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // Loads that end with a null bitmap are not recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    displayedImages.add(imageUri);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

    }

    /**
     * Callback run by the listener-taking overloads right after they decide whether to load.
     */
    public interface ImageLoaderManagerListener {
        public void handleImg();
    }
}
