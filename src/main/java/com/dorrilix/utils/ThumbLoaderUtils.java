package com.dorrilix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads the first frame of a video (local path or http url) off the main thread into an
 * ImageView, with a memory cache. A view reused for another path before the frame arrives keeps
 * the newer request.
 */
public class ThumbLoaderUtils {

    private static final int MAX_SIDE = 320;
    private final LruCache<String, Bitmap> cache;
    private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

    public ThumbLoaderUtils(Context context) {
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void showVideoThumbByAsyncTask(final String path, final ImageView imageView) {
        requests.put(imageView, path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageBitmap(null);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (path.startsWith("http")) {
                        retriever.setDataSource(path, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(path);
                    }
                    Bitmap frame = retriever.getFrameAtTime();
                    if (frame == null) return null;
                    float scale = Math.min(1f, (float) MAX_SIDE / Math.max(frame.getWidth(), frame.getHeight()));
                    return Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)),
                            Math.max(1, (int) (frame.getHeight() * scale)), true);
                } catch (RuntimeException e) {
                    return null;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) return;
                cache.put(path, bitmap);
                if (path.equals(requests.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
