/*
 * Uploads one local file as a multipart POST in the background and reports the outcome on
 * ConfirmActivity's screen. setDialog must supply the dialog, text and bar before the task runs,
 * because the handler cancels the dialog without a null check. doInBackground appends the session
 * and collect ids to the query string and calls uploadFile. The bytes it writes drive
 * onProgressUpdate, and its outcome goes to the Handler: on success it calls the JS bridge and
 * closes ConfirmActivity, and on failure it re-enables two buttons and shows a toast.
 */
package com.garrania.mycamera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.collect.upload.AndroidMultiPartEntity;
import com.garrania.common.CommonField;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TakePhotoUploadTask extends AsyncTask<Void, Integer, String> {

	/**
	 * The query parameters are appended in doInBackground.
	 */
	private String serverUrl =  CommonField.hostRoot+"/statichtml/bjmovie01/site/public/rest_api/addCollectElem_binary.php?";

	private long totalSize = 0;
	private ProgressBar progressBar;
	private TextView tv;
	private AlertDialog alertDialog;
	private String path;
	private String sessionId;
	private ConfirmActivity context;

	private static final int UPLOADSUCCESS = 101;
	private static final int UPLOADFAILED = 102;
	private static final int UPLOADPREPARE = 103;

	private String collectId;
	private String upload_failed;
	private CartListWebActivity.JSChange jsChange;

	/**
	 * A Handler built without a Looper binds to the creating thread's looper, so the task must be
	 * constructed on the UI thread for these view updates to run there.
	 */
	@SuppressLint("HandlerLeak" )
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case UPLOADSUCCESS:
					alertDialog.cancel();
					// collectId is inserted without quotes, e.g. 42 gives {"collectid":42}.
					String json="{\"collectid\":"+collectId+"}";
					jsChange.getdingcameradataphp(json);
					context.finishConfirmActivity();
					break;
				case UPLOADFAILED:
					alertDialog.cancel();
					// Re-enables tv_again and tv_sure so the user can act again after the failure.
					context.tv_again.setClickable(true);
					context.tv_sure.setClickable(true);
					Toast.makeText(context, upload_failed, Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
			}
		}
	};
	private String str_success;

	public void setDialog(AlertDialog dialog, TextView tv, ProgressBar pb)
	{
		this.alertDialog = dialog;
		this.tv = tv;
		this.progressBar = pb;
	}

	public TakePhotoUploadTask(ConfirmActivity context, String sessionId, String path, String collectid, CartListWebActivity.JSChange jsChange)
	{
		this.context = context;
		this.path = path;
		this.sessionId = sessionId;
		this.collectId=collectid;
		this.jsChange=jsChange;
		upload_failed=context.getString(R.string.upload_failed);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

		if(tv!=null)
		{
			// Capped at 99 so 100% never shows while the server reply is still pending; e.g. 512
			// of 1024 bytes shows 50%.
			if(progress[0]>=99)progress[0]=99;
			tv.setText(progress[0]+"%");
			// updating progress bar value
			progressBar.setProgress(progress[0]);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		handler.sendEmptyMessage(UPLOADPREPARE);
		// serverUrl already ends with a question mark, so the parameters follow it directly.
		serverUrl+="session_id="+sessionId+"&collectId="+collectId;
		return uploadFile();
	}

	@SuppressWarnings("deprecation" )
	private String uploadFile() {
		// Returned when an exception is thrown; a non-200 status returns the code as text, and a
		// 200 returns an empty string.
		String responseString = "Exception";

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(serverUrl);
		AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {

			@Override
			public void transferred(long num) {
				// Percentage of bytes written so far; totalSize is set below, before execute, so
				// it is known when the transfer starts.
				publishProgress((int) ((num / (float) totalSize) * 100));
			}
		});
		File sourceFile = new File(path);
		entity.addPart("fileToUpload", new FileBody(sourceFile));
		// Measured after the file part is added, so it covers the whole body.
		totalSize = entity.getContentLength();
		httppost.setEntity(entity);

		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity r_entity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();
			// On 200 the JSON body's isSuccess picks the message, and the method returns before
			// the failure message below; a parse error jumps to the catch instead.
			if (statusCode == 200) {
				String body = EntityUtils.toString(r_entity);
				Gson gson = new Gson();
				UploadBinaryResponse u_response = gson.fromJson(body, UploadBinaryResponse.class);
				if (u_response.isSuccess)
					handler.sendEmptyMessage(UPLOADSUCCESS);
				else
					handler.sendEmptyMessage(UPLOADFAILED);
				return "";
			} else {
				responseString = statusCode + "";
				// Consumes the body so its connection can be released.
				if (r_entity != null)
					r_entity.consumeContent();
			}
		} catch (Exception e) {
		} finally {
			// Shuts down the client's connection manager on every path, including the early
			// return.
			httpclient.getConnectionManager().shutdown();
		}
		// Reached on a non-200 status or any exception, so each of those paths reports failure
		// once.
		handler.sendEmptyMessage(UPLOADFAILED);
		return responseString;
	}


	@SuppressWarnings("unused" )
	@Override
	protected void onPostExecute(String result) {
	}

	@SuppressWarnings("unused" )
	@Override
	protected void onCancelled() {
		// Dismisses the progress dialog after a cancel; nothing else is reported to the activity.
		if (isCancelled() && alertDialog!=null) {
			alertDialog.dismiss();
		}
	}
}
