/*
 * Wraps a multipart upload body so that each byte written out is counted and the running total
 * goes to a ProgressListener. writeTo sends the whole body, headers and boundaries included,
 * through a CountingOutputStream.
 */
package com.garrania.fileupinfo;

import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class AndroidMultiPartEntity extends MultipartEntity {
    private final ProgressListener listener;

    public AndroidMultiPartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public AndroidMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public AndroidMultiPartEntity(HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // A new counter is made on each call, so a repeated write counts from zero again.
        super.writeTo(new CountingOutputStream(outputStream, this.listener));
    }

    public static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            transferred = 0;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // The total is cumulative: writes of 4096 and then 100 bytes report 4096 and then
            // 4196. The listener is called after the bytes go out and must not be null.
            transferred += len;
            this.listener.transferred(transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            this.listener.transferred(transferred);
        }
    }

    /**
     * Receives the running byte total on the thread that writes the body.
     */
    public interface ProgressListener {
        void transferred(long num);
    }
}
