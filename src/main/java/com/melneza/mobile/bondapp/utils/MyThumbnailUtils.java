package com.melneza.mobile.bondapp.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * Subclassed so that the inherited extractThumbnail and OPTIONS_RECYCLE_INPUT can be used without
 * a prefix.
 */
public class MyThumbnailUtils extends ThumbnailUtils {

	/**
	 * Creates a thumbnail from a frame of the video at the given url.
	 * @param url
	 * @param width
	 * @param height
	 * @return the frame, or null if none could be read
	 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public static Bitmap createVideoThumbnail(String url, int width, int height) {
	            Bitmap bitmap = null;
	            int kind = MediaStore.Images.Thumbnails.MICRO_KIND;
	            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	            try {
	                // The header map overload is only called on API 14 or later. Older releases
	                // fall back to the plain url overload.
	                if (Build.VERSION.SDK_INT >= 14) {
	                    retriever.setDataSource(url, new HashMap<String, String>());
	                } else {
	                    retriever.setDataSource(url);
	                }
	                bitmap = retriever.getFrameAtTime();
	 // A negative time asks the retriever for any frame it can produce, not one at a given
	 // position.
	 if (bitmap == null) { // fall back to any available frame
	                     bitmap = retriever.getFrameAtTime(-1);
	                 }
	            } catch (IllegalArgumentException ex) {
	            } catch (RuntimeException ex) {
	            } finally {
	                // release() runs even after a failure so the native retriever is always freed.
	                // Its own errors must not hide the result.
	                try {
	                    retriever.release();
	                } catch (Exception ex) {
	                    // Ignore failures while cleaning up.
	                }
	 }

	            if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
	                bitmap = extractThumbnail(bitmap, width, height,
	                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	            }
	            return bitmap;
	        }

}
