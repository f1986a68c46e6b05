/*
 * Shows a JPEG taken by the camera, cropped to a rectangle, and saves a confirmed copy to the
 * app's private DCIM/Camera folder. Before launch, the caller fills the static data bytes and the
 * crop bounds. onCreate starts MyThread, which decodes, rotates and crops off the UI thread and
 * then signals the handler to display the result. On confirm, the ImageView's rendering is
 * captured and SavePicTask scales and writes it as a JPEG. It then hands the file path to
 * takePhotoActivity and closes. Retake discards the bytes and bitmap and closes without saving.
 */
package com.garrania.mycamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.common.AndroidMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

public class Confirm2Activity extends Activity {
	private ImageView iv;
	public TextView tv_again;
	public TextView tv_sure;
	/**
	 * Created on the main thread, so it binds to the main looper. MyThread sends what=1 on both
	 * success and failure, and a null bitmap marks failure.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				if(bitmap != null){
					iv.setImageBitmap(bitmap);
				}else{
					Toast.makeText(Confirm2Activity.this, str_pic_read_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Crop rectangle in pixels of the rotated bitmap, set by the caller. It must lie inside the
	 * bitmap with left < right and top < bottom, or createBitmap throws and the failure toast
	 * appears.
	 */
	public static int right = 0;
	public static int left = 0;
	public static int top = 0;
	public static int bottom = 0;
	/**
	 * Target width of the saved image; saveToFile scales by needWidth / (right - left).
	 */
	public static int needWidth = 0;
	/**
	 * Receives the saved file path through setIntent(String) before this screen finishes.
	 */
	public static TakePhoto2Activity takePhotoActivity;

	private Bitmap bitmap;

	/**
	 * Static, so the caller hands the raw bytes over without putting them into the Intent; it is
	 * cleared on retake and on destroy.
	 */
	public static byte[] data;//从相机中获取的图片数据

	private String str_pic_read_failed;
	private String str_save_failed;

	/**
	 * Read from FLAG_CAMERAID. 0 rotates landscape images by 90 degrees, and any other value
	 * rotates them by 270.
	 */
	private int mCameraId = 0;//后摄像头

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm2);
		init();
		// Decoding and cropping a full-size photo run on a worker thread; the result comes back
		// through handler.
		new MyThread().start();
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.tv_again:
					// Retake frees the decoded image and returns to the caller without saving
					// anything.
					data = null;
					iv.setImageBitmap(null);
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
					bitmap = null;
					finish();
					break;
				case R.id.tv_sure:
					// Captures what the ImageView draws at its on-screen size, not the decoded
					// bitmap's own pixel size.
					iv.setDrawingCacheEnabled(true);
					iv.buildDrawingCache();
					bitmap = Bitmap.createBitmap(iv.getDrawingCache());
					new SavePicTask(null, bitmap).executeOnExecutor(Executors.newCachedThreadPool());
					break;
			}
		}
	};

	private void init(){
		str_pic_read_failed = getString(R.string.Failed);
		str_save_failed = getString(R.string.Save_failed);

		iv = (ImageView) findViewById(R.id.iv);
		tv_again = (TextView) findViewById(R.id.tv_again);
		tv_again.setOnClickListener(onClickListener);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(onClickListener);

		Intent intent2 = getIntent();
		mCameraId = intent2.getIntExtra(CameraUtils.FLAG_CAMERAID, 0);
	}

	/**
	 * Cuts the rectangle from left/top to right/bottom. For example, left 0, top 100, right 720
	 * and bottom 820 give a 720x720 bitmap. The source is recycled only when createBitmap returned
	 * a different object, since it can return the source itself for a full-size region.
	 */
	private Bitmap cropBitmap(Bitmap bitmap){
		bitmap.getWidth();
		int w = right - left; // 裁剪区域的宽，高
		int h = bottom - top;
		Bitmap bmp = Bitmap.createBitmap(bitmap, left, top, w, h, null, false);
		if(bitmap != null && bmp != bitmap && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		return bmp;
	}

	@Override
	protected void onDestroy() {
		if(data != null){
			data = null;
		}
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	private class MyThread extends Thread {
		@Override
		public void run() {
			if(data != null && data.length != 0){
				try {
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if(bitmap != null) {
						// Only landscape decodes are rotated into portrait; images already taller
						// than wide are cropped as they are.
						if(bitmap.getWidth() > bitmap.getHeight()){
							Matrix matrix = new Matrix();
							if(mCameraId == 0){
								matrix.postRotate(90f);
							} else {
								matrix.postRotate(270f);
							}
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						}
						bitmap = cropBitmap(bitmap);
					}
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					bitmap = null;
					handler.sendEmptyMessage(1);
				}
			} else {
				bitmap = null;
				handler.sendEmptyMessage(1);
			}
		}
	}

	private class SavePicTask extends AsyncTask<Void, Void, String>{
		private Bitmap bitmap;

		public SavePicTask(ProgressBar progressBar, Bitmap bitmap){
			this.bitmap = bitmap;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// An IOException becomes null, which onPostExecute turns into the save-failed
				// toast.
				return saveToFile(true, bitmap);
			} catch (IOException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or blank path means the save failed, and the screen stays open.
			if(result == null || result.trim().length() == 0){
				Toast.makeText(Confirm2Activity.this, str_save_failed, Toast.LENGTH_SHORT).show();
			}else{
				finishConfirmActivity(result);
			}
		};
	}

	public void finishConfirmActivity(String path){
		if(takePhotoActivity != null){
			takePhotoActivity.setIntent(path);
		}
		finish();
	}

	public String saveToFile(boolean appendDateStamp, Bitmap bitmap)
			throws java.io.IOException {
		File targetFile = null;
		// Files go to DCIM/Camera under the app's private directory.
		String filePath = AndroidMethod.getPrivateDir2().getAbsolutePath()+"/DCIM/Camera";
		if (appendDateStamp) {
			File parentFile = new File(filePath);
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// Names have one-second resolution, so two saves within the same second write to the
			// same file.
			String fileName = dateFormat.format(date) + ".jpg";

			if (!parentFile.exists()) {
				mkdir(parentFile);
			}
			targetFile = new File(parentFile, fileName);
		} else {
			targetFile = new File(filePath);
			if (!targetFile.getParentFile().exists()) {
				mkdir(targetFile.getParentFile());
			}
		}

		FileOutputStream fileOutputStream = new FileOutputStream( targetFile );

		if(bitmap != null && !bitmap.isRecycled()) {
			// For example, needWidth 1080 over a crop width of 720 gives a scale of 1.5, and the
			// bitmap is enlarged by that factor in both directions.
			float scale = (float)needWidth / (float)(right - left);
			if(scale != 1f){
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			// JPEG at quality 80. The bitmap recycled is the one compressed, which is the scaled
			// copy when scaling took place.
			bitmap.compress( Bitmap.CompressFormat.JPEG, 80, fileOutputStream );
			bitmap.recycle();
		}
		// With a null or recycled bitmap, an empty file is still created and its path returned.
		fileOutputStream.close();
		return targetFile.getPath();
	}

	/**
	 * Creates missing ancestors first, from the top down. The return value reflects only the final
	 * mkdir call.
	 */
	private boolean mkdir(File file){
		if(!file.getParentFile().exists()) {
			mkdir(file.getParentFile());
		}
		return file.mkdir();
	}

}
