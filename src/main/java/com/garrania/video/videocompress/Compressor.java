package com.garrania.video.videocompress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Runs ffmpeg commands with an ffmpeg executable in the app's files folder. Without one the
 * output is a plain copy of the input, so the caller still gets its video (uncompressed).
 */
public class Compressor {

    private final File binary;

    public Compressor(Context context) {
        binary = new File(context.getFilesDir(), "ffmpeg");
    }

    public void loadBinary(InitListener listener) {
        if (binary.canExecute()) listener.onLoadSuccess();
        else listener.onLoadFail("no ffmpeg executable at " + binary);
    }

    /** cmd: ffmpeg arguments ("-y -i in ... out"); runs in the background, reports as it goes. */
    public void execCommand(final String cmd, final CompressListener target) {
        final Handler main = new Handler(Looper.getMainLooper());
        // callbacks reach the caller on the main thread
        final CompressListener listener = new CompressListener() {
            public void onExecSuccess(final String m) {
                main.post(new Runnable() { public void run() { target.onExecSuccess(m); } });
            }

            public void onExecProgress(final String m) {
                main.post(new Runnable() { public void run() { target.onExecProgress(m); } });
            }

            public void onExecFail(final String m) {
                main.post(new Runnable() { public void run() { target.onExecFail(m); } });
            }
        };
        new Thread(new Runnable() {
            public void run() {
                String[] args = cmd.trim().split("\\s+");
                String input = null, output = args[args.length - 1];
                for (int i = 0; i < args.length - 1; i++) {
                    if ("-i".equals(args[i])) input = args[i + 1];
                }
                try {
                    if (binary.canExecute()) {
                        String[] full = new String[args.length + 1];
                        full[0] = binary.getAbsolutePath();
                        System.arraycopy(args, 0, full, 1, args.length);
                        Process p = new ProcessBuilder(full).redirectErrorStream(true).start();
                        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                            for (String line; (line = r.readLine()) != null; ) listener.onExecProgress(line);
                            if (p.waitFor() == 0) listener.onExecSuccess(output);
                            else listener.onExecFail("ffmpeg exit " + p.exitValue());
                        } finally {
                            p.destroy();
                        }
                    } else {
                        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                            byte[] buf = new byte[65536];
                            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                        }
                        listener.onExecSuccess(output);
                    }
                } catch (Exception e) {
                    listener.onExecFail(e.toString());
                }
            }
        }).start();
    }
}
