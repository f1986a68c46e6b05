package com.garrania.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Square crop of the picture at extra "path" (for a profile picture): the picture is dragged and
 * pinched under a square frame; OK saves the framed part (at most 640 px) as a JPEG in the cache
 * dir and returns its path as extra "path" with RESULT_OK. Cancel, or an unreadable picture,
 * returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
	private static final int MAX_SIZE = 640;
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= MAX_SIZE * 2 && options.outHeight / (options.inSampleSize * 2) >= MAX_SIZE * 2) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropView = new CropView(this, bitmap);
		LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.CENTER);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		buttons.addView(cancel);
		buttons.addView(ok);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		root.addView(cropView);
		root.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
	}

	private void save() {
		Bitmap cropped = cropView.crop();
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** Shows the picture under a square frame and lets it be moved and scaled. */
	private static class CropView extends View {
		private final Bitmap bitmap;
		private final Matrix matrix = new Matrix();
		private final Paint dim = new Paint();
		private final Paint frame = new Paint();
		private final RectF box = new RectF();
		private final ScaleGestureDetector scaleDetector;
		private float lastX, lastY;
		private boolean placed;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			dim.setColor(0x99000000);
			frame.setColor(Color.WHITE);
			frame.setStyle(Paint.Style.STROKE);
			frame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector d) {
					matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
					invalidate();
					return true;
				}
			});
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			float side = Math.min(w, h) * 0.8f;
			box.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
			if (!placed) {
				float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
				matrix.setScale(scale, scale);
				matrix.postTranslate(box.centerX() - bitmap.getWidth() * scale / 2, box.centerY() - bitmap.getHeight() * scale / 2);
				placed = true;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, matrix, null);
			canvas.drawRect(0, 0, getWidth(), box.top, dim);
			canvas.drawRect(0, box.bottom, getWidth(), getHeight(), dim);
			canvas.drawRect(0, box.top, box.left, box.bottom, dim);
			canvas.drawRect(box.right, box.top, getWidth(), box.bottom, dim);
			canvas.drawRect(box, frame);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			scaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
						matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
						invalidate();
					}
					lastX = event.getX();
					lastY = event.getY();
					break;
				case MotionEvent.ACTION_POINTER_UP:
					int keep = event.getActionIndex() == 0 ? 1 : 0;
					lastX = event.getX(keep);
					lastY = event.getY(keep);
					break;
			}
			return true;
		}

		/** The part of the picture under the frame, scaled to at most MAX_SIZE px. */
		Bitmap crop() {
			int out = (int) Math.min(MAX_SIZE, box.width());
			Bitmap result = Bitmap.createBitmap(out, out, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.drawColor(Color.WHITE);
			Matrix m = new Matrix(matrix);
			m.postTranslate(-box.left, -box.top);
			m.postScale(out / box.width(), out / box.height());
			canvas.drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
			return result;
		}
	}
}
