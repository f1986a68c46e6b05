/*
 * Uploads one image file as a multipart POST in the background and reports its percentage progress
 * to the views held in the static myData. The session and document ids are copied from myData in
 * the constructor, so myData must be set before any task is built. doInBackground builds the query
 * URL from those ids and the image mark, then uploadFile sends the file and maps the reply to
 * "success", "failure" or "Exception". When the task's 1-based index equals the batch size, a
 * handler message dismisses the static dialog and refreshes the chat screen. onPostExecute shows a
 * failure toast for any other result.
 */
package com.garrania.uploadfile;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brirovex.bean.ImageBean;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.garrania.R;
import com.garrania.collect.upload.AndroidMultiPartEntity;
import com.garrania.common.CommonField;
import com.garrania.fileupinfo.Config;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendFileTask extends AsyncTask<Void, Integer, String> 
{
	public static MyData myData = null;
	public static AlertDialog progressDialog = null;
	private long totalSize = 0;
	private int taskSize = 1, index = 0;
	private Context context;
	private ImageBean imageBean;
	private String  serverUrl, sessionId,docId, str_failure;
	
	 
	public SendFileTask(Context context,ImageBean imageBean, int taskSize, int index)
	{
		super();
		this.context = context;
	
		this.imageBean =imageBean;
		this.taskSize = taskSize;
		// Stored 1-based so that the last task of a batch has index equal to taskSize, e.g. index
		// 2 in a batch of 3 becomes 3.
		this.index = index+1;
		this.sessionId =myData.sessionId;
		this.docId =myData.docId;
		this.str_failure = context.getString(R.string.shara_pic_fail);
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... progress) 
	{ 
		// Values of 100 or more are dropped, so the views keep the last value below 100; any
		// exception from missing views is swallowed.
		if(progress[0]<100)
		{
			try
			{
				if(taskSize==1)
					myData.tv_pregress.setText(progress[0] + " %");
				else
					myData.tv_pregress.setText("("+index+"/"+taskSize+")" +"  :"+"  "+progress[0] + " %");
				myData.progressBar.setProgress(progress[0]);
			}
			catch(Exception e)
			{

			}
		}
		
	}

	@Override
	protected String doInBackground(Void... params) 
	{
		String crmk = imageBean.getMark();
		if(crmk==null)
			serverUrl = Config.FILE_UPLOAD_URL+ ("?session_id="+sessionId+"&docId="+docId+"&c_forumnoteid="+System.currentTimeMillis());
		else {
			try {
				// If encoding throws, the raw mark is placed in the URL unchanged.
				crmk = URLEncoder.encode(crmk, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			serverUrl = Config.FILE_UPLOAD_URL+ ("?session_id="+sessionId+"&docId="+docId+"&crmk="+crmk+"&c_forumnoteid="+System.currentTimeMillis());
		}
		return uploadFile();
	}

	
	
	/**
	 * Handler() binds to the looper of the thread that constructs the task, which is where
	 * handleMessage runs when uploadFile posts from the background thread.
	 */
	private Handler handler = new Handler()
	{
		 public void handleMessage(Message msg) {
		 switch (msg.what) 
		 {
		 case 1:// success: all files of the batch were sent
			if(progressDialog!=null)
				progressDialog.dismiss();
			 if(CommonField.chatActivity!=null)
			 {
				 CommonField.chatActivity.refreshActivityView();
				 if(CommonField.chatFragment!=null)
					 CommonField.chatFragment.selectDbDone();
			 }
		 }
		 
		 }
	};
	
	@SuppressWarnings("deprecation")
	private String uploadFile() {
		String responseString = null;

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(serverUrl);

		AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
				new AndroidMultiPartEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
						// totalSize is set from the entity before execute starts the transfer,
						// e.g. 512 of 2048 bytes gives 25.
						float i = ((float) (num) / totalSize) * 100;
						publishProgress((int) i);
					}
				});
		
		String path =imageBean.getImageUri();
		
		File sourceFile = new File(path);
		
		// Adding file data to http body
		entity.addPart("fileToUpload", new FileBody(sourceFile));
						
		// Must follow addPart, since the length covers the parts added so far.
		totalSize = entity.getContentLength();
		httppost.setEntity(entity);

		try {
			// Making server call
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity r_entity = response.getEntity();

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				// Server response
				responseString = EntityUtils.toString(r_entity);
				// The body is read and then discarded, so any 200 reply counts as success.
				responseString = "success";
				
			} else {
				responseString = "failure";				
			}
		} catch (Exception e) {
			responseString = "Exception";
		} finally {
			// Each task owns its own client, so its connections are shut down whatever the
			// outcome.
			httpclient.getConnectionManager().shutdown();
		}
		
		// Posted whether this last upload succeeded or not.
		if(index==taskSize)
			handler.sendEmptyMessage(1);
		
		return responseString;
	
	}

	
	@Override
    protected void onCancelled() { 	
		// Cancellation only dismisses the shared dialog; the chat screen is not refreshed.
		if (isCancelled ())
		{ 
			if(progressDialog!=null)
				progressDialog.dismiss();
		}
		
    }
	
	@Override
	protected void onPostExecute(String result) {
		// Both "failure" and "Exception" produce the toast.
		if(!"success".equals(result))
			Toast.makeText(context, str_failure, Toast.LENGTH_SHORT).show();
	}

}
