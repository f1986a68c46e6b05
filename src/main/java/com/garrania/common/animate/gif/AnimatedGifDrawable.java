package com.garrania.common.animate.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.garrania.common.CommonField;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The frames of a GIF face, each scaled to CommonField.faceSizeGif dp square. Frames are decoded
 * once per key and shared. AnimatedImageSpan steps through them and calls the listener so the
 * text view redraws. A stream with no readable frame throws, so callers fall back to a still image.
 */
public class AnimatedGifDrawable extends AnimationDrawable {

	public interface UpdateListener {
		void update();
	}

	private static final HashMap<String, List<Bitmap>> FRAMES = new HashMap<>();
	private static final HashMap<String, List<Integer>> DELAYS = new HashMap<>();
	private final UpdateListener listener;
	private int current;

	public AnimatedGifDrawable(Context context, InputStream source, UpdateListener listener, String key) {
		this.listener = listener;
		List<Bitmap> frames = FRAMES.get(key);
		List<Integer> delays = DELAYS.get(key);
		if (frames == null) {
			frames = new ArrayList<>();
			delays = new ArrayList<>();
			int size = Math.round(CommonField.faceSizeGif * context.getResources().getDisplayMetrics().density);
			StandardGifDecoder decoder = new StandardGifDecoder(new Provider());
			decoder.read(source, 0);
			for (int i = 0; i < decoder.getFrameCount(); i++) {
				decoder.advance();
				Bitmap frame = decoder.getNextFrame();
				if (frame != null) {
					frames.add(Bitmap.createScaledBitmap(frame, size, size, true));
					delays.add(Math.max(decoder.getDelay(decoder.getCurrentFrameIndex()), 20));
				}
			}
			if (frames.isEmpty()) {
				throw new IllegalArgumentException("no GIF frames for " + key);
			}
			FRAMES.put(key, frames);
			DELAYS.put(key, delays);
		}
		for (int i = 0; i < frames.size(); i++) {
			Bitmap bitmap = frames.get(i);
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			addFrame(drawable, delays.get(i));
			if (i == 0) {
				setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
		}
	}

	void nextFrame() {
		if (getNumberOfFrames() > 0) {
			current = (current + 1) % getNumberOfFrames();
		}
		if (listener != null) {
			listener.update();
		}
	}

	int getFrameDuration() {
		return getNumberOfFrames() > 0 ? getDuration(current) : 100;
	}

	Drawable getCurrentFrame() {
		return getNumberOfFrames() > 0 ? getFrame(current) : null;
	}

	private static class Provider implements GifDecoder.BitmapProvider {
		@Override
		public Bitmap obtain(int width, int height, Bitmap.Config config) {
			return Bitmap.createBitmap(width, height, config);
		}

		@Override
		public void release(Bitmap bitmap) {
		}

		@Override
		public byte[] obtainByteArray(int size) {
			return new byte[size];
		}

		@Override
		public void release(byte[] bytes) {
		}

		@Override
		public int[] obtainIntArray(int size) {
			return new int[size];
		}

		@Override
		public void release(int[] array) {
		}
	}
}
