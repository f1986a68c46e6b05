/*
 * Uploads one local file to the server as a multipart POST on a background thread and reflects the
 * outcome in up to two progress bars, one for a list row and one for a grid row. The constructor
 * reads the image size, doInBackground builds the query string from static state in
 * QuickToDoActivity and calls uploadFile, and uploadFile posts PREPARE, SUCCESS or FAILED messages
 * to a Handler. That Handler runs on the thread that built the task and updates the entity's
 * status, the adapter and the pending entity list of either the fragment or the activity.
 * onPostExecute then parses the returned string again and keeps a local copy of mp4 uploads.
 */
package com.garrania.collect.upload;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.garrania.R;
import com.garrania.collect.adapter.QuickToDoCollectListAdapter;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.collect.util.MyProgressBar;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.rest.UploadFileTaskResponse;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class QuickToDoUploadFileTask extends AsyncTask<Void, Integer, String> {
	/**
	 * Distinct message codes for the handler; their values only need to differ from each other.
	 */
	private final static int UPLOADSUCCESS = 101;
	private final static int UPLOADFAILED = 102;
	private final static int UPLOADPREPARE = 103;

	private QuickToDoCollectListAdapter listAdapter;
	/**
	 * Base endpoint ending in "?", so doInBackground can append query parameters directly; it is
	 * reassigned there, not rebuilt.
	 */
	private String serverUrl = CommonField.hostRoot+ "/statichtml/bjmovie01/site/public/rest_api/addCollectElem_binary.php?"; 
	private String path;
	private String sessionId;
	private Context context;
	private View list_view;
	private MyProgressBar list_pb;
	private Button list_bt_reload;

	private View grid_view;
	private MyProgressBar grid_pb;
	private Button grid_bt_reload;

	/**
	 * Root under which onPostExecute creates hmc/video for the local copy of uploaded mp4 files.
	 */
	File rootDir = AndroidMethod.getPrivateDir2();

	/**
	 * Multipart content length, written by uploadFile before the request runs and read by the
	 * progress listener as the denominator.
	 */
	private long totalSize = 0;
	/**
	 * Filled from a bounds-only decode in the constructors; they reach the server only when the
	 * response marks the file as image/.
	 */
	private int picwidth, picheight;
	private ElementEntity elementEntity;
	private LocalFileBean localFileBean;
	private String str_success;

	/**
	 * The list_view and grid_view arguments are used only to look up their progress bar and reload
	 * button; they are not stored, so getList_View and getGrid_View return null until the setters
	 * are called.
	 */
	public QuickToDoUploadFileTask(Context context,String sessionId, View list_view, QuickToDoCollectListAdapter listadapter, View grid_view,
								   ElementEntity tempElementEntity, LocalFileBean localFileBean) {
		this.context = context;
		this.path = tempElementEntity.getElement().url;
		this.listAdapter = listadapter;
		this.sessionId = sessionId;
		this.elementEntity = tempElementEntity;
		this.localFileBean = localFileBean;

		if (list_view != null) {
			this.list_pb = (MyProgressBar) list_view
					.findViewById(R.id.list_pb_upload);
			this.list_bt_reload = (Button) list_view
					.findViewById(R.id.list_bt_reload);
		}
		if (grid_view != null) {
			this.grid_pb = (MyProgressBar) grid_view
					.findViewById(R.id.grid_pb_upload);
			this.grid_bt_reload = (Button) grid_view
					.findViewById(R.id.grid_bt_reload);
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only decoding reads the image header and fills outWidth and outHeight without
		// allocating the pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(tempElementEntity.getElement().url, opts);
		picwidth = opts.outWidth;
		picheight = opts.outHeight;
	}

	/**
	 * Builds the task without views or adapter, so the success handler skips adapter removal;
	 * views can be attached later through setList_View or setGrid_View.
	 */
	public QuickToDoUploadFileTask(Context context,String sessionId, 
								   ElementEntity tempElementEntity, LocalFileBean localFileBean) {
		this.context = context;
		this.path = tempElementEntity.getElement().url;
		this.sessionId = sessionId;
		this.elementEntity = tempElementEntity;
		this.localFileBean = localFileBean;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(tempElementEntity.getElement().url, opts);
		picwidth = opts.outWidth;
		picheight = opts.outHeight;
	}

	/**
	 * Rebinds the bar and button that later progress and handler calls use; the view must not be
	 * null, because it is dereferenced straight away.
	 */
	public void setList_View(View list_view) {
		this.list_view = list_view;
		this.list_pb = (MyProgressBar) this.list_view
				.findViewById(R.id.list_pb_upload);
		this.list_bt_reload = (Button) this.list_view
				.findViewById(R.id.list_bt_reload);
	}

	public View getList_View() {
		return this.list_view;
	}

	public void setGrid_View(View grid_view) {
		this.grid_view = grid_view;
		this.grid_pb = (MyProgressBar) this.grid_view
				.findViewById(R.id.grid_pb_upload);
		this.grid_bt_reload = (Button) this.grid_view
				.findViewById(R.id.grid_bt_reload);
	}

	public View getGrid_View() {
		return this.grid_view;
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so both bars show 0 before any byte is
		// sent.
		if (list_pb != null) {
			list_pb.setVisibility(View.VISIBLE);
			list_pb.setProgress(0);
		}

		if (grid_pb != null) {
			grid_pb.setVisibility(View.VISIBLE);
			grid_pb.setProgress(0);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		handler.sendEmptyMessage(UPLOADPREPARE);
		// A collection id takes precedence over a form doc id. For example, collection_id " 42 "
		// with session "s1" appends "session_id=s1&collectId=42".
		if (QuickToDoActivity.collection_id != null
				&& !"".equals(QuickToDoActivity.collection_id.trim())) {
			serverUrl += "session_id=" + sessionId + "&collectId="
					+ QuickToDoActivity.collection_id.trim();
		} else if (QuickToDoActivity.formdocid != null
				&& QuickToDoActivity.formdocid.trim().length() > 0) {
			serverUrl += "session_id=" + sessionId + "&docId="
					+ QuickToDoActivity.formdocid.trim();
		} else {
			serverUrl += "session_id=" + sessionId;
		}
		// The subject is sent as crmk only when it is non-blank, and it is encoded by Uri.encode,
		// so its spaces are already %20 before the replaceAll below.
		if (elementEntity.getElement().subject != null
				&& elementEntity.getElement().subject.trim().length() > 0) {
			serverUrl += "&crmk=" + Uri.encode(elementEntity.getElement().subject);
		}
		// Spaces in the other parameters are encoded here because HttpPost parses the string as
		// a URI and rejects a literal space.
		serverUrl = serverUrl.replaceAll(" ", "%20");
		// The returned string is the raw JSON on success, "" when the server reports failure, the
		// status code as text, or "Exception"; onPostExecute receives it.
		return uploadFile();
	}


	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread after uploadFile. Non-JSON results such as "Exception" end in the
		// catch, and an empty result parses to null and ends at the check below.
		Gson gson = new Gson();
		UploadFileTaskResponse uploadFileTaskResponse = null;
		try{
			uploadFileTaskResponse  = gson.fromJson(result, UploadFileTaskResponse.class);
		}catch(JsonSyntaxException ex){
			ex.printStackTrace();
			return;
		}



		if(uploadFileTaskResponse == null || !uploadFileTaskResponse.isSuccess)
			return;

		// keep a local copy of uploaded videos under the server-side file name
		if(AndroidMethod.getFilePrefix(path).equalsIgnoreCase("mp4")){
			// The copy's path comes from the server's file name and video url through
			// AndroidMethod.getSnFilename.
			String str =  AndroidMethod.getSnFilename(uploadFileTaskResponse.file.wffilename, uploadFileTaskResponse.file.videourl);
			File destFile = new File(rootDir+"/hmc/video/");
			if(!destFile.exists()){
				destFile.mkdirs();
			}
			try {
				File target = new File(str);
				// The copy happens only when the resolved target lies inside hmc/video; otherwise
				// nothing is copied and no error is reported.
				if (isInsideDir(destFile, target)) {
					FileUtils.copyFile(new File(path), target);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first. The trailing separator keeps
	 * a sibling such as /a/video2 from matching /a/video. Example: /a/video/../x.mp4 resolves to
	 * /a/x.mp4 and returns false.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// progress[0] is the percentage computed in the upload listener, applied to every bar that
		// is bound.
		if (list_pb != null) {
			list_pb.setProgress(progress[0]);
		}

		if (grid_pb != null) {
			grid_pb.setProgress(progress[0]);
		}
	}

	/**
	 * Blocking network call, run only from doInBackground. Every path ends with exactly one
	 * SUCCESS or FAILED message to the handler.
	 */
	private String uploadFile() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(serverUrl);

		String responseString = null;
		AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
				new AndroidMultiPartEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
						// The float division keeps small fractions from truncating to 0. Example:
						// 512 of 2048 bytes gives 0.25 * 100 = 25.
						int value = (int) ((num / (float) totalSize) * (100));
						publishProgress(value);
					}
				});
		File sourceFile = new File(path);
		entity.addPart("fileToUpload", new FileBody(sourceFile));

		// totalSize has to be set before execute, because the listener fires while the body is
		// written.
		totalSize = entity.getContentLength();
		httpPost.setEntity(entity);

		try {
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity r_entity = response.getEntity();

			int statusCode = response.getStatusLine().getStatusCode();
			// Only status 200 has its body parsed; any other code is returned as text, for example
			// "500".
			if (statusCode == 200) {

				responseString = EntityUtils.toString(r_entity);
				Gson gson = new Gson();
				UploadBinaryResponse responseObject = gson.fromJson(responseString, UploadBinaryResponse.class);
				if (responseObject.isSuccess) {

					// Stores the server's collect id in static state, so the next task's
					// doInBackground sends collectId instead of docId.
					QuickToDoActivity.collection_id = responseObject.wfcollectelem.collect_id+""; 

					ElementEntity tempElementEntity = new ElementEntity();
					Element mElement = new Element();
					mElement.id = responseObject.wfcollectelem.id;
					mElement.collect_id = responseObject.wfcollectelem.collect_id;
					mElement.collect_id = responseObject.wfcollectelem.collect_id;
					mElement.creatoruserid = responseObject.wfcollectelem.creatoruserid;
					mElement.wfemltableid = responseObject.wfcollectelem.wfemltableid;
					mElement.enterdate = responseObject.wfcollectelem.enterdate;
					mElement.elem_sn = responseObject.wfcollectelem.elem_sn;

					mElement.subject = responseObject.wfcollectelem.subject;
					mElement.messagebody = responseObject.wfcollectelem.messagebody;
					mElement.geoname = responseObject.wfcollectelem.geoname;

					mElement.fileSn = responseObject.file.sn;
					mElement.wffilename = responseObject.file.wffilename;
					mElement.wfextension = responseObject.file.wfextension;
					mElement.wfsize = responseObject.file.wfsize;
					mElement.url = responseObject.file.url;
					mElement.videourl = responseObject.file.videourl;
					mElement.thumbTimeIndex= responseObject.file.thumbTimeIndex;

					// Image-only fields: the display url and the dimensions read in the
					// constructor.
					if (mElement.wfextension.startsWith("image/")) {
						mElement.wfeml_url = responseObject.file.url;
						mElement.picwidth = picwidth + "";
						mElement.picheight = picheight + "";
					}

					tempElementEntity.setElement(mElement);
					tempElementEntity.setChecked(false);
					tempElementEntity
							.setUploadStatus(FileUploadEnum.UPLOAD_SUCCESS);
					handler.sendEmptyMessage(UPLOADSUCCESS);
					// Returns the raw JSON so that onPostExecute can parse it again for the video
					// copy.
					return responseString;
				} else {
					handler.sendEmptyMessage(UPLOADFAILED);
					return "";
				}
			} else {
				responseString = statusCode + "";
			}

		} catch (Exception e) {
			responseString = "Exception";
		} finally {
			// Runs on every path, including the early returns above, so the connection manager is
			// always shut down.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached for non-200 statuses and exceptions; the success and server-failure branches
		// have already returned.
		handler.sendEmptyMessage(UPLOADFAILED);
		return responseString;
	}

	/**
	 * Created on the thread that constructs the task, so that thread needs a Looper. All UI and
	 * list changes from the upload happen here, not on the background thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case UPLOADSUCCESS:
					if (listAdapter != null) {
						listAdapter.remove(path, elementEntity, localFileBean);
					}
					if (list_pb != null) {
						list_pb.setVisibility(View.GONE);
						// The reload button is assumed to have been found together with its bar;
						// only the bar is checked for null.
						list_bt_reload.setVisibility(View.GONE);
					}
					if (grid_pb != null) {
						grid_pb.setVisibility(View.GONE);
						grid_bt_reload.setVisibility(View.GONE);
					}
					elementEntity.setUploadStatus(FileUploadEnum.UPLOAD_SUCCESS);
					// The flag chooses which owner's pending list loses this entity. When that
					// list becomes empty, setDocTask runs with the activity's static form data.
					if (!CommonField.isTodoFromQuickToDo) {
						if (CommonField.matterMainFragment != null) {
							CommonField.matterMainFragment.entitys.remove(elementEntity);
							if (CommonField.matterMainFragment.entitys.size() == 0) {
								CommonField.matterMainFragment.setDocTask(QuickToDoActivity.formdocid, QuickToDoActivity.wfcolor, QuickToDoActivity.msubject, QuickToDoActivity.message_body);
							}
						}

					} else {
						if(QuickToDoActivity.quickToDoActivity!= null) {
							QuickToDoActivity.quickToDoActivity.entitys.remove(elementEntity);
							if(QuickToDoActivity.quickToDoActivity.entitys.size() == 0) {
								QuickToDoActivity.quickToDoActivity.setDocTask(QuickToDoActivity.formdocid, QuickToDoActivity.wfcolor, QuickToDoActivity.msubject, QuickToDoActivity.message_body);
							}
						}
					}
					break;
				case UPLOADFAILED:
					elementEntity.setUploadStatus(FileUploadEnum.UPLOAD_FAILED);
					// On failure the bar hides and the reload button shows, so the user can retry
					// this row.
					if (list_pb != null) {
						list_pb.setVisibility(View.GONE);
						list_bt_reload.setVisibility(View.VISIBLE);
					}

					if (grid_pb != null) {
						grid_pb.setVisibility(View.GONE);
						grid_bt_reload.setVisibility(View.VISIBLE);
					}
					// Failure removes the entity from the pending list in the same way as success,
					// so setDocTask still runs once every upload has ended.
					if (!CommonField.isTodoFromQuickToDo) {
						if (CommonField.matterMainFragment != null) {
							CommonField.matterMainFragment.entitys.remove(elementEntity);
							if (CommonField.matterMainFragment.entitys.size() == 0) {
								CommonField.matterMainFragment.setDocTask(QuickToDoActivity.formdocid, QuickToDoActivity.wfcolor, QuickToDoActivity.msubject, QuickToDoActivity.message_body);
							}
						}

					} else {
						if(QuickToDoActivity.quickToDoActivity!= null) {
							QuickToDoActivity.quickToDoActivity.entitys.remove(elementEntity);
							if(QuickToDoActivity.quickToDoActivity.entitys.size() == 0) {
								QuickToDoActivity.quickToDoActivity.setDocTask(QuickToDoActivity.formdocid, QuickToDoActivity.wfcolor, QuickToDoActivity.msubject, QuickToDoActivity.message_body);
							}
						}
					}
					break;

				case UPLOADPREPARE:
					// Each bar may be null when its view was never bound; the empty catches ignore
					// that case.
					try{
						list_pb.setProgress(0);
					}catch(Exception e){

					}
					try{
						grid_pb.setProgress(0);
					}catch(Exception e){

					}
					break;
			}
		}
	};
}
