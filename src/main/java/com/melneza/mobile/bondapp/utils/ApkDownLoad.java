/*
 * Downloads an APK with the system DownloadManager into the public Downloads folder and opens the
 * package installer when it finishes. execute removes any earlier file and queued download and
 * registers a completion receiver. If a progress listener is set, it also registers a content
 * observer on the downloads provider. It then enqueues the request and stores its id in
 * preferences. The observer and the receiver both read that stored id and call
 * queryDownloadStatus, which also reports progress. release unregisters both once the download
 * succeeds or fails. setOnProgressListener must be called before execute for progress to be
 * observed.
 */
package com.melneza.mobile.bondapp.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import com.melneza.mobile.common.utils.LogUtil;

import java.io.File;

public class ApkDownLoad {

    public interface OnProgressListener {
        void onProgress(float onProgressPercent);
        void onDownLoadFail();
    }

    public static final String DOWNLOAD_FILE_NAME = "goodteacher.apk";// 文件名字
    public static final String APK_DOWNLOAD_ID = "apkDownloadId";// preferences_key
    public static final String DOWNLOAD_FOLDER_NAME = Environment.DIRECTORY_DOWNLOADS;// 文件夹名称 (DownloadManager takes only a standard public directory)
    private Context context;
    private String url, notificationTitle, notificationDescription;
    private DownloadChangeObserver downloadChangeObserver;
    private CompleteReceiver completeReceiver;
    private DownloadManager downloadManager;
    private OnProgressListener onProgressListener;
    /**
     * Ensures the receiver is registered at most once and unregistered only when it is registered;
     * unregisterReceiver throws on an unregistered receiver.
     */
    private boolean receiverRegistered;

    public ApkDownLoad(Context context, String url, String notificationTitle, String notificationDescription) {
        super();
        this.context = context;
        this.url = url;
        this.notificationTitle = notificationTitle;
        this.notificationDescription = notificationDescription;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        completeReceiver = new CompleteReceiver();
        downloadChangeObserver = new DownloadChangeObserver(new Handler());
    }

    public void execute() {
        // 判断文件是否存在
        String filepath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator).append(ApkDownLoad.DOWNLOAD_FOLDER_NAME).append(File.separator)
                .append(ApkDownLoad.DOWNLOAD_FILE_NAME).toString();
        File apkFile = new File(filepath);
        // Installation later looks only at this fixed path, so a stale file is removed before the
        // new download writes there.
        if (apkFile.exists()) {
            // 如果文件已经存在，则删除,再重新下载
            apkFile.delete();
        }
        // 清除已下载的内容，重新下载
        long downloadId = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
        // This check treats -1 as no stored id. Otherwise the earlier download is removed from
        // DownloadManager and its id forgotten.
        if (downloadId != -1) {
            // 把文件删除
            downloadManager.remove(downloadId);
            // 移除存储的下载id
            PreferencesUtils.removeSharedPreferenceByKey(context, APK_DOWNLOAD_ID);
        }
        /** register download success broadcast **/
        if (!receiverRegistered) {
            context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
        /** observe download progress **/
        context.getContentResolver().unregisterContentObserver(downloadChangeObserver);
        if (this.onProgressListener != null) {
            context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true,
                    downloadChangeObserver);
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(notificationTitle);
        request.setDescription(notificationDescription);
        // Allows both mobile data and Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // Keeps the notification visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        /** set download direction **/
        File downloadDirectory = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        if (!downloadDirectory.exists() || !downloadDirectory.isDirectory()) {
            downloadDirectory.mkdirs();// 创建文件夹
        }
        // Matches the path built at the top of execute and in CompleteReceiver, so install finds
        // the file there.
        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
        /** set mimetype **/
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the URL's extension; a URL without a recognized extension
        // yields null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        /** download id **/
        PreferencesUtils.putLong(context, APK_DOWNLOAD_ID, this.downloadManager.enqueue(request));
    }

    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Fires on any change under the downloads URI. The stored id narrows the query to this
            // download, and progress is reported inside queryDownloadStatus.
            long downloadId = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
            queryDownloadStatus(downloadManager, downloadId);
        }
    }

    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast covers every completed download, so only the one matching the stored
            // id is handled.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            long downloadId = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
            if (completeDownloadId == downloadId) {
                /** check download status **/
                if (queryDownloadStatus(downloadManager, downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    /** remove id **/
                    PreferencesUtils.removeSharedPreferenceByKey(context, APK_DOWNLOAD_ID);
                    // The id is removed and listeners released before installing, so later
                    // broadcasts and changes are ignored.
                    release();
                    /** start to install **/
                    String filepath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator).append(ApkDownLoad.DOWNLOAD_FOLDER_NAME)
                            .append(File.separator).append(ApkDownLoad.DOWNLOAD_FILE_NAME).toString();
                    install(context, filepath);
                } else if (queryDownloadStatus(downloadManager, downloadId) == DownloadManager.STATUS_FAILED) {
                    release();
                    if (onProgressListener != null) {
                        onProgressListener.onDownLoadFail();
                    }
                }
            }
        }

    }

    private void release() {
        if (receiverRegistered) {
            context.unregisterReceiver(completeReceiver);
            receiverRegistered = false;
        }
        context.getContentResolver().unregisterContentObserver(downloadChangeObserver);
    }

    /**
     * Returns the status column for the id, or -1 when no row matches. With a listener set, it
     * also reports the percentage complete.
     */
    public int queryDownloadStatus(DownloadManager downloadManager, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        int status = -1;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (onProgressListener != null) {
                    int fileSizeIdx = c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int bytesDLIdx = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    // Sizes are read as int into floats. The fileSize > 0 guard skips progress
                    // while the total size is not yet positive.
                    float fileSize = c.getInt(fileSizeIdx);
                    float bytesDL = c.getInt(bytesDLIdx);
                    LogUtil.getLogger().i("fileSize：" + fileSize + "  -bytesDL:" + bytesDL);
                    if (fileSize > 0) {
                        // The percentage is truncated; for example, 3,400,000 of 10,000,000 bytes
                        // gives 34.
                        onProgressListener.onProgress((int)(bytesDL*100/fileSize));
                        LogUtil.getLogger().i("下载进度：" + (int)(bytesDL*100/fileSize));
                    }
                }
            }
        } finally {
            // The cursor is closed on every path, including when getColumnIndexOrThrow throws.
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

    public static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);

        File file = new File(filePath);

        // Returns false without starting anything for a missing, empty or non-regular file.
        if ((file == null) || (file.length() <= 0) || (!file.exists()) || (!file.isFile())) {
            return false;
        }

        i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        // Starting an activity from a non-activity context, such as the receiver's, requires
        // NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

}
