/*
 * Runs at most one xUtils HTTP download at a time to a given file path, through a lazily created
 * process-wide singleton. A volatile flag is set inside the synchronized start and cleared by the
 * success or failure callback, and callers poll it through isDownloading. No progress or result is
 * passed back to the caller.
 */
package com.garrania.boardfragment.popup.downutils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownloadVideoUtils {
    private volatile boolean downloadNow = false;

    private DownloadVideoUtils() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class DownloadVideoUtilsHolder {
        private static final DownloadVideoUtils instance = new DownloadVideoUtils();
    }

    public static DownloadVideoUtils getInstance() {
        return DownloadVideoUtilsHolder.instance;
    }

    public boolean isDownloading() {
        return downloadNow;
    }

    public synchronized void startDownloadVideo(String url, String fullFilePath) {
        // A call made while a download is active returns silently, and its URL and path are
        // ignored.
        if (downloadNow) return;
        downloadNow = true;
        HttpUtils http = new HttpUtils();
        http.download(url, fullFilePath, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                downloadNow = true;
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                try {
                    downloadNow = false;
                    // A content length of -1 means the size was unknown, so the saved file is
                    // deleted instead of kept.
                    if (responseInfo.contentLength == -1) {
                        File file = new File(fullFilePath);
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                // Clearing the flag on failure lets the next startDownloadVideo call proceed. Any
                // partly written file is left as it is.
                downloadNow = false;
            }
        });
    }
}
