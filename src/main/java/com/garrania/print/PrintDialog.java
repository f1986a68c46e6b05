package com.garrania.print;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.garrania.R;
import com.garrania.common.AndroidMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Print prompt for a page: fetches the printable PDF from url into the private folder
 * (webtopdf.pdf), then lets the user confirm printing it.
 */
public class PrintDialog {

    public interface OnConfirmListener {
        void confirm();
    }

    public interface OnCancelListener {
        void cancel();
    }

    private final Context context;
    private final String url;
    private OnConfirmListener onConfirmListener;
    private OnCancelListener onCancelListener;
    private AlertDialog dialog;

    public PrintDialog(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void showDialog() {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.loading_now)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (onConfirmListener != null) onConfirmListener.confirm();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (onCancelListener != null) onCancelListener.cancel();
                    }
                }).create();
        dialog.show();
        final Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.setEnabled(false);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final boolean done = download();
                handler.post(new Runnable() {
                    public void run() {
                        dialog.setMessage(context.getString(done ? R.string.sure : R.string.download_error));
                        ok.setEnabled(done);
                    }
                });
            }
        }).start();
    }

    private boolean download() {
        File file = new File(String.valueOf(AndroidMethod.getPrivateDir2()), "webtopdf.pdf");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            return conn.getResponseCode() == 200;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
