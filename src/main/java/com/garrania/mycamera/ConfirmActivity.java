/*
 * Confirm screen for a clock-in photo: shows a camera JPEG cropped to a horizontal band with time,
 * date, name and location text laid over it, then saves and uploads it. The caller sets the static
 * data bytes and the start/end band before launch, and the text and ids arrive as intent extras.
 * MyThread decodes, rotates and crops off the UI thread, then the handler reveals the preview and
 * the bottom bar. On confirm, the whole overlay layout is captured as a bitmap, so the text
 * becomes part of the saved image. SavePicTask writes it as a JPEG, and if a collect id is present
 * uploadImage sends it through TakePhotoUploadTask behind a modal progress dialog.
 */
package com.garrania.mycamera;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.CartListWebActivity.JSChange;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class ConfirmActivity extends Activity {

	private RelativeLayout re;
	private ImageView iv;
	public TextView tv_again;
	/**
	 * Vertical crop band in rows of the rotated bitmap, set by the caller; it needs 0 <= start <
	 * end <= bitmap height.
	 */
	public static int start = 0;
	public static int end = 0;
	public TextView tv_sure;
	/**
	 * Finished together with this screen by finishConfirmActivity.
	 */
	public static TakePhotoActivity takePhotoActivity;
	private ProgressBar progressBar;

	private LinearLayout ll_location;
	private LinearLayout ll_name;
	private TextView tv_time;
	private TextView tv_date;
	private TextView tv_location;
	private TextView tv_name;
	/**
	 * The preview and bottom bar become visible only after a successful decode; the spinner is
	 * hidden either way.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				if(bitmap != null){
					re.setVisibility(View.VISIBLE);
					iv.setImageBitmap(bitmap);
					progressBar.setVisibility(View.GONE);
					re_bottom.setVisibility(View.VISIBLE);
				}else{
					progressBar.setVisibility(View.GONE);
					Toast.makeText(ConfirmActivity.this, str_pic_read_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private Bitmap bitmap;

	public static byte[] data;//从相机中获取的图片数据

	/**
	 * Upload happens only when this extra is non-blank.
	 */
	private String collectId;

	private String str_pic_read_failed;
	private String str_save_failed;

	private SessionManager session;

	/**
	 * Read from the session's "SessionId" entry in init and passed to the upload task.
	 */
	private static String sessionId;

	/**
	 * Built once on the first upload and reused by later ones.
	 */
	private AlertDialog alertDialog;
	private View view;

	private TextView tv_progress;
	private ProgressBar pb;

	private JSChange jsChange;
	/**
	 * Read from FLAG_CAMERAID. 0 rotates landscape images by 90 degrees, and any other value
	 * rotates them by 270.
	 */
	private int mCameraId = 0;//后摄像头

	private RelativeLayout re_bottom;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm);
		init();
		new MyThread().start();
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.tv_again:
					data = null;
					iv.setImageBitmap(null);
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
					bitmap = null;
					finish();
					break;
				case R.id.tv_sure:
					// Captures the RelativeLayout rather than the ImageView, so the overlay text
					// views are burned into the saved picture.
					re.setDrawingCacheEnabled(true);
					re.buildDrawingCache();
					bitmap = Bitmap.createBitmap(re.getDrawingCache());
					new SavePicTask(progressBar, bitmap).executeOnExecutor(Executors.newCachedThreadPool());
					break;
			}
		}
	};

	private void init(){
		str_pic_read_failed = getString(R.string.Failed);
		str_save_failed = getString(R.string.Save_failed);
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		// The session map is expected to hold the "SessionId" key; if it is absent, sessionId is
		// null.
		sessionId = user.get("SessionId");

		jsChange = new JSChange();

		re = (RelativeLayout) findViewById(R.id.re);
		iv = (ImageView) findViewById(R.id.iv);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_date = (TextView) findViewById(R.id.tv_date);
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		tv_location = (TextView) findViewById(R.id.tv_location);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		re_bottom = (RelativeLayout) findViewById(R.id.re_bottom);
		tv_again = (TextView) findViewById(R.id.tv_again);
		tv_again.setOnClickListener(onClickListener);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(onClickListener);

		Intent intent2 = getIntent();
		String clockTime = intent2.getStringExtra(CameraUtils.FLAG_CLOCK_TIME);
		String clockDate = intent2.getStringExtra(CameraUtils.FLAG_CLOCK_DATE);
		String clockUserName = intent2.getStringExtra(CameraUtils.FLAG_CLOCK_USER_NAME);
		String clockUserLocation = intent2.getStringExtra(CameraUtils.FLAG_CLOCK_USER_LOCATION);
		collectId = intent2.getStringExtra(CameraUtils.FLAG_COLLECTID);
		mCameraId = intent2.getIntExtra(CameraUtils.FLAG_CAMERAID, 0);

		// Each null or blank extra hides its view, and the name and location extras hide their
		// whole rows. Shown text is trimmed.
		if(clockTime == null || clockTime.trim().length() <= 0){
			tv_time.setVisibility(View.GONE);
		}else{
			tv_time.setText(clockTime.trim());
		}

		if(clockDate == null || clockDate.trim().length() <= 0){
			tv_date.setVisibility(View.GONE);
		}else{
			tv_date.setText(clockDate.trim());
		}

		if(clockUserName == null || clockUserName.trim().length() <= 0){
			ll_name.setVisibility(View.GONE);
		}else{
			tv_name.setText(clockUserName.trim());
		}

		if(clockUserLocation == null || clockUserLocation.trim().length() <= 0){
			ll_location.setVisibility(View.GONE);
		}else{
			tv_location.setText(clockUserLocation.trim());
		}
	}

	/**
	 * Keeps the full width and cuts rows start to end. For example, start 200 and end 920 on a
	 * 1080-wide bitmap give 1080x720. The source is recycled only if a new bitmap was returned.
	 */
	private Bitmap cropBitmap(Bitmap bitmap){
		int w = bitmap.getWidth(); // 图片的宽，裁剪区域的高
		int h = end - start;
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, start, w, h, null, false);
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
						// Only landscape decodes are rotated into portrait before cropping.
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
		private ProgressBar progressBar;

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background save, so the spinner appears
			// immediately.
			progressBar.setVisibility(View.VISIBLE);
		}

		public SavePicTask(ProgressBar progressBar, Bitmap bitmap){
			this.progressBar = progressBar;
			this.bitmap = bitmap;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				return saveToFile(true, bitmap);
			} catch (IOException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			if(result == null || result.trim().length() == 0){
				Toast.makeText(ConfirmActivity.this, str_save_failed, Toast.LENGTH_SHORT).show();
			}else{
				// Both buttons stop responding while the upload runs, so the user cannot retake or
				// save again mid-upload.
				if(collectId != null && collectId.trim().length() > 0){
					tv_again.setClickable(false);
					tv_sure.setClickable(false);
					uploadImage(result);
				}else{
					// Without a collect id the file stays saved locally but is not uploaded, and
					// the screen stays open.
					Toast.makeText(ConfirmActivity.this, "collectId为空，无法上传", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Closes the camera screen as well as this one, so neither remains on the back stack.
	 */
	public void finishConfirmActivity(){
		if(takePhotoActivity != null){
			takePhotoActivity.finish();
		}
		finish();
	}

	public String saveToFile( boolean appendDateStamp, Bitmap bitmap)
			throws java.io.IOException {
		File targetFile = null;
		// Files go to DCIM/Camera under the app's private directory, with a timestamp name to the
		// second.
		String filePath = AndroidMethod.getPrivateDir2().getAbsolutePath()+"/DCIM/Camera";
		if (appendDateStamp) {
			File parentFile = new File( filePath );
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmmss" );
			String fileName = dateFormat.format( date ) + ".jpg";

			if ( !parentFile.exists() )
			{
				mkdir(parentFile);
			}
			targetFile = new File(parentFile, fileName) ;
		}
		else {
			targetFile = new File(filePath);
			if ( !targetFile.getParentFile().exists() )
				mkdir(targetFile.getParentFile());
		}

		FileOutputStream fileOutputStream = new FileOutputStream( targetFile );

		if(bitmap != null && !bitmap.isRecycled())
		{
			// Written at the captured layout's pixel size with no scaling, as JPEG quality 80; the
			// captured bitmap is recycled afterwards.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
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

	private void uploadImage(String path){
		// The dialog cannot be cancelled by a touch or the back key. It is created and shown only
		// when none exists yet; later calls pass the existing instance along without calling
		// show().
		if(alertDialog == null){
			view = View.inflate(ConfirmActivity.this, R.layout.layout_share_file_progress, null);
			tv_progress = (TextView) view.findViewById(R.id.tv_progress);
			pb = (ProgressBar) view.findViewById(R.id.progressBar);
			alertDialog = new AlertDialog.Builder(ConfirmActivity.this)
					.setView(view)
					.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
		// The task receives this activity, the session id, the saved file path, the collect id and
		// the JSChange object. setDialog hands it the dialog along with its progress text and bar.
		TakePhotoUploadTask uploadTask = new TakePhotoUploadTask(ConfirmActivity.this, sessionId,path, collectId, jsChange);
		uploadTask.setDialog(alertDialog, tv_progress, pb);
		uploadTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

}
