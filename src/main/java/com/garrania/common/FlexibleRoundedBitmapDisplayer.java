package com.garrania.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader displayer that rounds chosen corners of the picture. corners is a bit
 * set: 1 top left, 2 top right, 4 bottom left, 8 bottom right (15 = all).
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {
	private final int radius;
	private final int corners;

	public FlexibleRoundedBitmapDisplayer(int radiusPixels, int corners) {
		this.radius = radiusPixels;
		this.corners = corners;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new RoundedDrawable(bitmap));
	}

	private class RoundedDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final BitmapShader shader;
		private final int width, height;
		private final RectF rect = new RectF();

		RoundedDrawable(Bitmap bitmap) {
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			rect.set(0, 0, bounds.width(), bounds.height());
			android.graphics.Matrix m = new android.graphics.Matrix();
			m.setScale(bounds.width() / (float) width, bounds.height() / (float) height);
			shader.setLocalMatrix(m);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawRoundRect(rect, radius, radius, paint);
			float w = rect.width(), h = rect.height();
			if ((corners & 1) == 0) {
				canvas.drawRect(0, 0, radius, radius, paint);
			}
			if ((corners & 2) == 0) {
				canvas.drawRect(w - radius, 0, w, radius, paint);
			}
			if ((corners & 4) == 0) {
				canvas.drawRect(0, h - radius, radius, h, paint);
			}
			if ((corners & 8) == 0) {
				canvas.drawRect(w - radius, h - radius, w, h, paint);
			}
		}

		@Override
		public int getIntrinsicWidth() {
			return width;
		}

		@Override
		public int getIntrinsicHeight() {
			return height;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
