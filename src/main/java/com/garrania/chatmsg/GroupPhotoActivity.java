/*
 * Lets the user take a camera photo or pick a gallery image for a group, then uploads it and hands
 * the resulting URL back to the activity that opened this one. onCreate reads the server domain
 * and session id from SessionManager, reads docId and clickflag from the intent, and builds the
 * Retrofit WPService. onClick starts the camera (request 1) or the picker (request 2).
 * onActivityResult re-encodes the chosen image with AndroidMethod, reads the new file into memory,
 * converts it with Base64Coder and passes it to uploadPicBase64. The upload callback sets the
 * result, deletes the re-encoded file and finishes, and finish suppresses the exit animation on
 * every path.
 */
package com.garrania.chatmsg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Base64Coder;
import com.garrania.common.WaitDialog;
import com.garrania.entity.UploadPictureRequest;
import com.garrania.entity.UploadPictureResponse;
import com.garrania.inter_face.ChatMsgGroupListener;
import com.garrania.inter_face.GroupPhotoListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GroupPhotoActivity extends Activity implements View.OnClickListener{

	private Button button_cemara;
	private Button button_localtion_photo;
	private Button button_quit;
	/**
	 * Gallery path of the picked image, set in onActivityResult and read by getImageString, which
	 * returns early while it is null.
	 */
	private String picPath;
	private String uploadBuffer;
	Uri uri;
	private WPService restService;
	/**
	 * Base URL for the RestAdapter, taken from the session's "Domain" entry, so it must be read
	 * before the adapter is built below.
	 */
	private String endpoint;
	
	private WaitDialog waitDialog;
	private SessionManager session;
	private String sessionId;
	private String docId;
	private LinearLayout popupItemRoot;
	private Intent intent;
	private GroupPhotoListener newGroupActivity;
	private ChatMsgGroupListener chatMsgGroupListener;
	/**
	 * Passed back unchanged in the result intent next to headUrl.
	 */
	private String clickflag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_group_photo);
		waitDialog = new WaitDialog(this);
		
		popupItemRoot = (LinearLayout) this.findViewById(R.id.popupItemRoot);

		// The window is sized from the display metrics: on a 1080x1920 display, width becomes 1080
		// and the y offset 1920.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		lp.width = dm.widthPixels;
		lp.y = dm.heightPixels;
		
		this.getWindow().setAttributes(lp);
		
		session = new SessionManager(this.getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		
		Intent intent = getIntent();
		docId = intent.getStringExtra("docId");
		clickflag = intent.getStringExtra("clickflag");

		// Request and response logging is off, so the Base64 image bodies are not written to the
		// log.
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(
				RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);

		button_cemara = (Button) findViewById(R.id.button_cemara);
		button_cemara.setOnClickListener(this);
		
		button_localtion_photo = (Button) findViewById(R.id.button_localtion_photo);
		button_localtion_photo.setOnClickListener(this);
		
		button_quit = (Button) findViewById(R.id.button_quit);
		button_quit.setOnClickListener(this);
	}

	/**
	 * Any touch that no child view consumes closes the activity without setting a result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// The choice popup is hidden first, whichever button was pressed.
		popupItemRoot.setVisibility(View.GONE);
		
		switch (v.getId()) {
		case R.id.button_cemara: 
			Intent intent_cemare = new Intent("android.media.action.IMAGE_CAPTURE");
			// 拍照结果通过 FileProvider 写入私有目录
            Uri uri=FileProvider.getUriForFile(GroupPhotoActivity.this,"com.garrania.fileprovider",new File(AndroidMethod.getPrivateDir2(), "image.jpg"));
			// The camera writes to image.jpg in getPrivateDir2 through a FileProvider URI, the
			// same path onActivityResult reads back under request code 1; getUriForFile throws if
			// the authority string does not match a declared provider.
			intent_cemare.putExtra(MediaStore.EXTRA_OUTPUT,uri );
			startActivityForResult(intent_cemare, 1);	
			break;
		case R.id.button_localtion_photo: 
			
			// Request code 2 selects the gallery branch, which reads the chosen item from
			// data.getData().
			Intent intent_localtion_photo = new Intent();
			/* local pictures */
			intent_localtion_photo.setAction(Intent.ACTION_PICK);
			intent_localtion_photo.setType("image/*");
			/* 取得相片后返回本画面 */
			startActivityForResult(intent_localtion_photo, 2);
		
			break;
		case R.id.button_quit: 
			GroupPhotoActivity.this.finish();
		
			break;
		default:
			break;
		}
	} 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled camera or picker leaves the popup open with no
		// dialog.
		if (resultCode == RESULT_OK) {
			// Both branches run only for RESULT_OK and show a progress dialog that the upload
			// callback closes.
			switch (requestCode) {
			case 1:

				waitDialog.startProgressDialog(getString(R.string.loading_now));
				
				String sdPicPathCamera =AndroidMethod.getPrivateDir2()+"/image.jpg";

				// The raw capture is re-encoded into a new file whose path writeBitmapToSD
				// returns, and the capture is then deleted so the next photo starts from an empty
				// file.
				Bitmap bitmap = AndroidMethod.getimage(sdPicPathCamera);
				String imagePath = AndroidMethod.writeBitmapToSD(bitmap);
				AndroidMethod.clearBmpMemory(bitmap);
				File file =new File(AndroidMethod.getPrivateDir2()+"/image.jpg");
	        	file.delete();

				FileInputStream fis;
				try {
					fis = new FileInputStream(imagePath);

					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					byte[] b = new byte[1024];
					int n;
					try {
						// Reads the file in 1024-byte chunks until read returns -1: a 3000-byte
						// file takes reads of 1024, 1024 and 952 bytes.
						while ((n = fis.read(b)) != -1) {
							bos.write(b, 0, n);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					byte[] buffer = bos.toByteArray();

					uploadBuffer = new String(Base64Coder.encodeLines(buffer));

					// The re-encoded file's path goes along so the success callback can delete it
					// after the upload.
					uploadPicBase64(uploadBuffer, imagePath);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				break;
			
			case 2:

				waitDialog.startProgressDialog(getString(R.string.loading_now));

				uri = data.getData();
				try {

					String[] projection = { Media.DATA };
					// Asks the content provider for the MediaStore DATA column of the picked item,
					// which holds its file path.
					Cursor cursor = managedQuery(uri, projection, null, null,
							null);
					if (cursor != null) {
						getContentResolver();
						int colunm_index = cursor
								.getColumnIndexOrThrow(Media.DATA);
						// Only the first row is read, since the picker returns one item.
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);
						// 如果是 jpg、png 或 jpeg
						String lowerPath = path.toLowerCase();
						if (lowerPath.endsWith("jpg") || lowerPath.endsWith("png") || lowerPath.endsWith("jpeg")) {
							// Only names ending in jpg, png or jpeg, in any case, are uploaded.
							picPath = path; 
							getImageString();
						} else {
							// A file with another suffix closes the activity without a result, so
							// the caller gets RESULT_CANCELED.
							waitDialog.stopProgressDialog();
							GroupPhotoActivity.this.finish();
						}

					}
				} catch (Exception e) {
					// Any failure while resolving the path, such as a null path reaching
					// toLowerCase, closes the dialog and the activity.
					waitDialog.stopProgressDialog();
					GroupPhotoActivity.this.finish();
				}


				break;
			default:
				break;
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Re-encodes the image at picPath, reads the new file into memory and uploads its Base64 form;
	 * an IOException is printed and nothing is uploaded.
	 */
	protected void getImageString() { // 把图片转化成string
		FileInputStream fis;
		try {
			if (picPath == null) {
				return;
			}
			AndroidMethod.getPrivateDir(this).getPath();

			Bitmap bitmap = AndroidMethod.getimage(picPath);
			String newBitmapPath = AndroidMethod.writeBitmapToSD(bitmap);
			AndroidMethod.clearBmpMemory(bitmap);

			fis = new FileInputStream(newBitmapPath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;

			try {
				// Testing >= 0 stops at the same point as != -1, because read returns 0 only for
				// an empty buffer.
				while ((n = fis.read(b)) >= 0) {
					bos.write(b, 0, n);
				}
			} finally {
				// Closing in finally releases the file even when a read fails.
				fis.close();
			}

			byte[] buffer = bos.toByteArray();
			uploadBuffer = new String(Base64Coder.encodeLines(buffer));
			uploadPicBase64(uploadBuffer, newBitmapPath);

		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Sends the Base64 text asynchronously; Retrofit 1 delivers the callback on the Android main
	 * thread, so the Toast, dialog and finish calls run there.
	 */
	private void uploadPicBase64(String uploadFileBase64String, final String sdPicPathCamera) {

		UploadPictureRequest request = new UploadPictureRequest();
		request.setImageData(uploadFileBase64String);

		// The session id, the fixed name "images.jpeg", the kind "profilePicture" and the group's
		// docId go with the request body.
		restService.uploadPictureBase64(sessionId, "images.jpeg",
				"profilePicture", this.docId, request,
				new Callback<UploadPictureResponse>() {

					@Override
					public void failure(RetrofitError error) {
						// On a transport or HTTP error no result is set, so the caller receives
						// RESULT_CANCELED.
						Toast.makeText(getApplicationContext(), getString(R.string.upload_failed),
								Toast.LENGTH_LONG).show();
						waitDialog.stopProgressDialog();
						GroupPhotoActivity.this.finish();
					}

					@Override
					public void success(UploadPictureResponse uploadResponse, Response response) {
						waitDialog.stopProgressDialog();
						// Only a response whose isSuccess is true sets RESULT_OK with the returned
						// URL under "headUrl"; a false flag shows the failure toast instead.
						if (uploadResponse.isSuccess()) {
							intent = new Intent();
							intent.putExtra("headUrl", uploadResponse.getUrl());
							intent.putExtra("clickflag", clickflag);
							setResult(Activity.RESULT_OK, intent);

						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.upload_failed),
									Toast.LENGTH_LONG).show();
						}
						
						// The re-encoded file is deleted whether or not the server reported
						// success.
						File file =new File(sdPicPathCamera);
			        	file.delete();
						GroupPhotoActivity.this.finish();
					}
				});
	}

	/**
	 * Stores a listener reference; the second overload below does the same for a
	 * ChatMsgGroupListener.
	 */
	public void getInstatanceNewGroupActivity(GroupPhotoListener newGroupActivity) {
		this.newGroupActivity = newGroupActivity;
	}
	
	public void getInstatanceNewGroupActivity(ChatMsgGroupListener chatMsgGroupListener){
		this.chatMsgGroupListener = chatMsgGroupListener;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0); // 退出自定义动画
	}
}
