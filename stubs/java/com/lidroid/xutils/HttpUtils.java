// Stand-in for xUtils 2 HttpUtils: file download on HttpURLConnection in a background thread, callbacks on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        return download(url, target, null, autoResume, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        return download(url, target, null, autoResume, autoRename, callBack);
    }

    public HttpHandler<File> download(final String url, final String target, final RequestParams params, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<>();
        if (callBack != null) callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File file = new File(target);
                    long start = autoResume && file.isFile() ? file.length() : 0;
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (params != null) for (Map.Entry<String, String> h : params.headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
                    if (start > 0) conn.setRequestProperty("Range", "bytes=" + start + "-");
                    int code = conn.getResponseCode();
                    if (code >= 300) throw new HttpException(code, conn.getResponseMessage());
                    if (code != HttpURLConnection.HTTP_PARTIAL) start = 0;
                    if (autoRename) file = renamed(file, conn.getHeaderField("Content-Disposition"));
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    long length = conn.getContentLengthLong();
                    final long total = length < 0 ? -1 : start + length;
                    long current = start, last = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, start > 0);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            if (handler.cancelled) return;
                            out.write(buf, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (now - last >= 300) {
                                last = now;
                                progress(callBack, total, current);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    progress(callBack, total, current);
                    final ResponseInfo<File> info = new ResponseInfo<>(file, total);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null && !handler.cancelled) callBack.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null && !handler.cancelled) callBack.onFailure(error, error.getMessage());
                        }
                    });
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
        return handler;
    }

    private static File renamed(File file, String disposition) {
        if (disposition == null || !disposition.contains("filename=")) return file;
        String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
        name = new File(name).getName();
        return name.isEmpty() ? file : new File(file.getParentFile(), name);
    }

    private static void progress(final RequestCallBack<File> callBack, final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onLoading(total, current, false);
            }
        });
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
