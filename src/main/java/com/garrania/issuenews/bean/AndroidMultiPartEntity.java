/*
 * Adds upload progress reporting to the xUtils multipart entity. writeTo wraps the caller's stream
 * in CountingOutputStream, which passes each write on and then reports the running total of bytes
 * (not the chunk size) to ProgressListener.transferred.
 */
package com.garrania.issuenews.bean;

import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class AndroidMultiPartEntity extends MultipartEntity {
	/**
	 * Handed to a new counting stream on every writeTo; a null listener throws on the first byte
	 * written.
	 */
	private final ProgressListener listener;
	public AndroidMultiPartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public AndroidMultiPartEntity(final HttpMultipartMode mode,
			final ProgressListener listener)


	{super(mode);
	this.listener = listener;
	}

	public AndroidMultiPartEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	public static class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener listener;
		/**
		 * Running total for this stream only, so each writeTo call counts again from zero.
		 */
		private long transferred;
		public CountingOutputStream(final OutputStream out,
				final ProgressListener listener)
		{super(out);
		this.listener = listener;
		this.transferred = 0;
		}
		/**
		 * The count is raised only after the delegate write returns, so a write that throws is not
		 * counted or reported.
		 */
		public void write(byte[] b, int off, int len) throws IOException {	out.write(b, off, len);
		this.transferred += len;
		this.listener.transferred(this.transferred);
		}

		public void write(int b) throws IOException { out.write(b);
		this.transferred++;
		this.listener.transferred(this.transferred);
		}
	}

	public interface ProgressListener
{
		void transferred(long num);

	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

}
