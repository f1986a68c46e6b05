/*
 * Uploads one file with a description as a multipart POST, reports progress to the static myData
 * views, and on a successful JSON reply may copy a video into the app's private video folder. The
 * ids and description are read from myData in the constructor, so it must be set first, and the
 * static intent must be set before the last task of a batch ends because the handler starts it.
 * doInBackground encodes the description into the query URL, then uploadFile posts the file and
 * parses the reply into CommentResponse. When index equals taskSize, message 1 starts the intent
 * and finishes the current activity, while any non-success result posts message 2 for a failure
 * toast.
 */
package com.garrania.uploadfile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.garrania.R;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.upload.AndroidMultiPartEntity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.fileupinfo.Config;
import com.garrania.rest.CommentResponse;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ShareFile2Task extends AsyncTask<Void, Integer, String> 
{
	public static MyData myData = null;
	public static AlertDialog alertDialog = null;
	private long totalSize = 0;
	private int taskSize = 1, index = 0;
	private Context forwardingActivity;
	private String  desc, serverUrl, path, sessionId,docId, str_failure,duration;
	public static Intent intent;
	
	File rootDir ;
	
	/**
	 * Kept statically so onCancelled can dismiss the dialog from any task.
	 */
	public static void setDialog(AlertDialog a)
	{
		alertDialog = a;
	}
	
	
	public ShareFile2Task(Context forwardingActivity,String path,int taskSize, int index)
	{
		super();
		this.forwardingActivity = forwardingActivity;
	
		this.path =path;
		// A size of zero or below is raised to 1, so single uploads show a plain percentage.
		if(taskSize<=1)
			this.taskSize = 1;
		else
			this.taskSize = taskSize;
		// 1-based, so the last task of a batch has index equal to taskSize.
		this.index = index+1;
		this.sessionId =myData.sessionId;
		this.docId =myData.docId;
		this.desc = myData.desc;
		
		// Resolved once here; copyToVideoDir builds its video folder under this directory.
		rootDir = AndroidMethod.getPrivateDir(forwardingActivity);
		
		this.str_failure = forwardingActivity.getString(R.string.shara_pic_fail);
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... progress) 
	{ 
		if(progress[0]<100)
		{
			try
			{
				if(taskSize==1)
					ShareFile2Task.myData.tv_pregress.setText(progress[0] + " %");
				else
					ShareFile2Task.myData.tv_pregress.setText("("+index+"/"+taskSize+")" +"  :"+"  "+progress[0] + " %");
				ShareFile2Task.myData.progressBar.setProgress(progress[0]);
			}
			catch(Exception e)
			{

			}
		}
		
	}
	
	 
	 
	@Override
	protected String doInBackground(Void... params) 
	{
		// A null description becomes empty, so crmk is always sent, possibly blank.
		if(desc==null)
			desc="";
		
		// the description goes into the query string, so it has to be encoded first
		try {
			desc = URLEncoder.encode(desc, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		serverUrl = Config.FILE_UPLOAD_URL+ ("?session_id="+sessionId+"&docId="+docId+"&crmk="+desc+"&c_forumnoteid="+System.currentTimeMillis());
		
		return uploadFile();
	}

	
	
	private Handler handler = new Handler()
	{
		 public void handleMessage(Message msg) {
		 switch (msg.what) 
		 {
		 // Requires the static intent to be set and forwardingActivity to be an Activity, since it
		 // is cast before finish.
		 case 1:// success: all files of the batch were sent
			 forwardingActivity.startActivity(intent);
			 ((Activity) forwardingActivity).finish();
			 break;
			 
		 case 2:
			 Toast.makeText(forwardingActivity, str_failure, Toast.LENGTH_SHORT).show();
			 break;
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
						float i = ((float) (num) / totalSize) * 100;
						publishProgress((int) i);
					}
				});
		
		File sourceFile = new File(path);
		
		// Adding file data to http body
		entity.addPart("fileToUpload", new FileBody(sourceFile));
			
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
				
				Gson gson = new Gson();
				CommentResponse commentResponse = null;
				try {
					// Malformed JSON leaves commentResponse null, which skips the post-processing
					// while the 200 reply still counts as success.
					commentResponse = gson.fromJson(responseString, CommentResponse.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

				if (commentResponse != null) {
					if (commentResponse.getIsSuccess()) {

						List<ChatForumInfo> chatList = commentResponse.getOther()
								.getChatList();

						if (chatList != null && chatList.size() > 0) 
						{
							// Only the first entry's mime type is checked; a copy failure is
							// logged and does not change the result.
							if(chatList.get(0).getMime().contains("mp4"))
							{
								try
								{
									copyToVideoDir(chatList);
								}catch(Exception e)
								{
									e.printStackTrace();
								}
							}
							
							// Only the last task of a batch closes the shared forwarding screen,
							// and only if one is registered.
							if(index==taskSize)
							{
								if(CommonField.forwarding2Activity!=null)
									CommonField.forwarding2Activity.finish();
							}
						}
					}
				}
				
				// Any 200 reply ends as "success", even when isSuccess is false.
				responseString = "success";
				
				
			} else {
				responseString = "failure";				
			}
		} catch (Exception e) {
			responseString = "Exception";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		// Posted for any outcome, so the intent starts even when the last upload failed.
		if(index==taskSize)
			handler.sendEmptyMessage(1);
		
		return responseString;
	}

	
	 

	private void copyToVideoDir(List<ChatForumInfo> chatList) throws Exception
	{
    	ChatForumInfo chatInfo = chatList.get(0);
    	
    	// The target name comes from the server reply, so it is checked below before any copy.
    	String vidFilename = AndroidMethod.getSnFilename(chatInfo.getFileName(),chatInfo.getFile());
		
		File path2 = new File(rootDir + "/hmc/video/");
		
		if(!path2.exists())
		{
			path2.mkdirs();
		}
		
		File sourceFile = new File(path);
		File nFile = new File(vidFilename);
		// The trailing separator keeps a sibling such as a folder named video2 from matching the
		// prefix, and canonical paths resolve ".." segments, so a name that resolves outside the
		// folder throws an IOException, which the caller logs.
		String videoDirPath = path2.getCanonicalPath() + File.separator;
		if (!nFile.getCanonicalPath().startsWith(videoDirPath))
		{
			throw new IOException("File name not within video directory: " + vidFilename);
		}
		FileUtils.copyFile(sourceFile, nFile);
	}

	@Override
    protected void onCancelled() { 
		if (isCancelled ())
		{ 
			// Cancellation dismisses the shared dialog and finishes the forwarding activity.
			if(alertDialog!=null)
				alertDialog.dismiss();
			((Activity) forwardingActivity).finish();
		}
		
    }
	
	@Override
	protected void onPostExecute(String result) {
		// The toast is routed through the handler as message 2.
		if(!"success".equals(result))
			handler.sendEmptyMessage(2);
	}

}
