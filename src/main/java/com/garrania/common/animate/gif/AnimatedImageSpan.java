package com.garrania.common.animate.gif;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.style.DynamicDrawableSpan;

/**
 * Text span that shows the current frame of an AnimatedGifDrawable and moves on to the next
 * frame after each frame's delay.
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {
	private final AnimatedGifDrawable gif;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean drawn = true;
	private boolean running;
	private final Runnable frameTick = new Runnable() {
		@Override
		public void run() {
			if (!drawn) {
				running = false;
				return;
			}
			drawn = false;
			gif.nextFrame();
			handler.postDelayed(this, gif.getFrameDuration());
		}
	};

	public AnimatedImageSpan(AnimatedGifDrawable drawable) {
		gif = drawable;
		if (gif.getNumberOfFrames() > 1) {
			running = true;
			handler.postDelayed(frameTick, gif.getFrameDuration());
		}
	}

	@Override
	public Drawable getDrawable() {
		return gif.getCurrentFrame();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		if (d == null) {
			return 0;
		}
		Rect rect = d.getBounds();
		if (fm != null) {
			fm.ascent = -rect.bottom;
			fm.descent = 0;
			fm.top = fm.ascent;
			fm.bottom = 0;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		drawn = true;
		if (!running && gif.getNumberOfFrames() > 1) {
			running = true;
			handler.postDelayed(frameTick, gif.getFrameDuration());
		}
		canvas.save();
		canvas.translate(x, bottom - d.getBounds().bottom);
		d.draw(canvas);
		canvas.restore();
	}
}
