/*
 * Wraps a multipart request body so that each byte written to the network is counted and reported.
 * writeTo hands the parent entity a CountingOutputStream around the real stream. Each write goes
 * through to the wrapped stream first, then adds to a running total and passes that total to the
 * listener.
 */
package com.garrania.collect.upload;

import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 定义文件进度监听
 *
 */
public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity(final ProgressListener listener) {

        super();
        this.listener = listener;
    }

    public AndroidMultiPartEntity(final HttpMultipartMode mode,
                                  final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public AndroidMultiPartEntity(HttpMultipartMode mode, final String boundary,
                                  final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counting stream is made on each call, so the reported total restarts from zero if
        // the entity is written more than once.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Both write methods are overridden so a block goes to the wrapped stream in one call
            // instead of byte by byte through write(int), and is counted once.
            out.write(buffer, offset, length);

            this.transferred+= length;
            // The listener gets the cumulative total, not the chunk size: writes of 4096 and then
            // 100 bytes report 4096 and then 4196.
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);

            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }

}
