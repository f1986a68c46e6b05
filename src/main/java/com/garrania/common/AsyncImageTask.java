package com.garrania.common;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads pictures from URLs off the main thread, keeping the drawables it loaded (softly) for
 * later calls. The callback runs on the main thread, with null when loading failed.
 */
public class AsyncImageTask {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, int position);
	}

	private final HashMap<String, SoftReference<Drawable>> cache = new HashMap<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void loadImage(final int position, final String url, final ImageCallback callback) {
		SoftReference<Drawable> ref = cache.get(url);
		Drawable cached = ref == null ? null : ref.get();
		if (cached != null) {
			callback.imageLoaded(cached, position);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					InputStream in = new URL(url).openStream();
					drawable = Drawable.createFromStream(in, url);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable result = drawable;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							cache.put(url, new SoftReference<>(result));
						}
						callback.imageLoaded(result, position);
					}
				});
			}
		}).start();
	}
}
