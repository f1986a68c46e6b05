/*
 * Uploads one local file for a collect list as a series of blocks and mirrors progress into a list
 * row and a grid cell. doInBackground hashes the file, splits it into blocks in a cache folder,
 * and sends each block through uploadFile, which posts it with the block's number and the file's
 * MD5 in the query. The shared index field drives both the block number and the progress offset. A
 * successful final response is mapped in onPostExecute onto a new Element, and every UI change
 * goes through the handler as a prepare, success or failure message. On success the handler also
 * updates static state on several activities and may start the follow-up document task.
 */
package com.garrania.collect.upload;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.garrania.R;
import com.garrania.collect.adapter.QuickToDoCollectListAdapter;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.util.MyProgressBar;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileCutUtils;
import com.garrania.common.FileUtils;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.issuenews.activity.QuickToDoCollectActivity;
import com.garrania.work.activity.IssueWorkActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class QuickToDoCollectUploadFileTask_binary extends AsyncTask<Void, Long, UploadFileBlock.UploadFileBlockResponse> {
	private Context context;
	private View list_view, list_view_upload;// 上传区域
	private TextView list_tv_progress;// 进度文字
	private MyProgressBar list_pb;// 进度条
	private Button list_bt_reload;// 重新上传
	private View grid_view, grid_view_upload;// 上传区域
	private TextView grid_tv_progress;// 进度文字
	private MyProgressBar grid_pb;// 进度条
	private Button grid_bt_reload;// 重新上传

	/**
	 * Split blocks are written here; uploadFile deletes each block after sending it, whatever the
	 * response.
	 */
	private String fileCathePath = AndroidMethod.getPrivateDir2().getPath() + "/fileTemp/"; // 上传分割文件缓存区域
	private QuickToDoCollectListAdapter listAdapter;
	private String sessionId;
	private final String defaultUrl = CommonField.hostRoot + "/statichtml/bjmovie01/site/public/rest_api/upload_file_block.php?";
	private String fileLocalPath;
	private long fileTotalSize;
	/**
	 * Zero-based number of the block being sent; uploadFile reads it to build the one-based
	 * file_block parameter and the byte offset for progress, so it changes only between calls.
	 */
	private int index;// 文件分割的当前位置
	private String strMd5;
	private String fileName;




	private static final int UPLOADSUCCESS = 101;// 上传成功
	private static final int UPLOADFAILED = 102;// 上传失败
	private static final int UPLOADPREPARE = 103;// 上传准备中

	private Gson gson;
	private List<File> fileList;
	private LocalFileBean localFileBean;
	/**
	 * Set by the split in doInBackground; a value of zero skips the upload loop and the upload
	 * ends as a failure.
	 */
	private int totalpieces;//总块数
	private String str_pls_wait, str_uploading;
	private ElementEntity elementEntity;

	/**
	 * fileLocalPath is read from the element's url before upload. On success onPostExecute
	 * replaces the element, so this copy keeps the local path for the adapter removal and the
	 * video copy.
	 */
	public QuickToDoCollectUploadFileTask_binary(Context context, String sessionId, View list_view, QuickToDoCollectListAdapter listAdapter, View grid_view, ElementEntity elementEntity) {
		this.context = context;
		this.sessionId = sessionId;
		this.fileLocalPath = elementEntity.getElement().url;
		
		this.listAdapter = listAdapter;
		this.elementEntity = elementEntity;
		this.localFileBean = localFileBean;
		index = 0;
		fileTotalSize = 0;
		strMd5=null;
		fileName=null;
		gson = new Gson();
		str_pls_wait = context.getString(R.string.str_pls_wait);
		str_uploading = context.getString(R.string.Uploading);
		setList_View(list_view);
		setGrid_View(grid_view);
	}
	
	/**
	 * A null view detaches the row: the list widgets are unset, and every later use is guarded by
	 * the list_pb check.
	 */
	public void setList_View(View list_view) {
		if (list_view == null) {
			this.list_view = null;
			list_pb = null;
			return;
		}

		this.list_view = list_view;
		list_view_upload = list_view.findViewById(R.id.list_view_upload);
		list_tv_progress = (TextView) this.list_view
				.findViewById(R.id.list_tv_progress);
		list_pb = (MyProgressBar) this.list_view
				.findViewById(R.id.list_pb_upload);
		list_bt_reload = (Button) this.list_view
				.findViewById(R.id.list_bt_reload);
	}

	public View getList_View() {
		return list_view;
	}
	
	/**
	 * A null view detaches the cell: the grid widgets are unset, and every later use is guarded by
	 * the grid_pb check.
	 */
	public void setGrid_View(View grid_view) {
		if (grid_view == null) {
			this.grid_view = null;
			grid_pb = null;
			return;
		}

		this.grid_view = grid_view;
		grid_view_upload = grid_view.findViewById(R.id.grid_view_upload);
		grid_tv_progress = (TextView) this.grid_view
				.findViewById(R.id.grid_tv_progress);
		grid_pb = (MyProgressBar) this.grid_view
				.findViewById(R.id.grid_pb_upload);
		grid_bt_reload = (Button) this.grid_view
				.findViewById(R.id.grid_bt_reload);
	}

	public View getGrid_View() {
		return grid_view;
	}

	@Override
	protected void onPreExecute() {
		// Shows the progress area with the wait text before the background work begins.
		Message msg = Message.obtain();
		msg.obj = str_pls_wait;
		msg.what = UPLOADPREPARE;
		handler.sendMessage(msg);
	}

	@Override
	protected UploadFileBlock.UploadFileBlockResponse doInBackground(Void... params) {
		// Each run resets index and re-splits the file, so every execution starts again from the
		// first block; this message switches the label to the uploading text.
		Message msg = Message.obtain();
		msg.obj = str_uploading;
		msg.what = UPLOADPREPARE;
		handler.sendMessage(msg);
		index = 0;// 初始化
		File dirFile = new File(fileCathePath);
		if (!dirFile.exists())
			dirFile.mkdirs();

		File file = new File(fileLocalPath);
		try {
			fileTotalSize = file.length();
			strMd5 = AndroidMethod.getFileMD5(file);
			fileName = file.getName();
			
			FileCutUtils fileCutUtils = new FileCutUtils(fileCathePath);
			// Blocks are 10485760 bytes; the same constant turns the block index into a byte
			// offset for progress.
			totalpieces = fileCutUtils.getSplitFile(file, strMd5, 10485760L, new File(fileCathePath));
			fileList = fileCutUtils.getFileList();

			// 开始上传片段
			while (index < totalpieces) {
				// Blocks go strictly in order, and each must report success before the next one is
				// sent.
				String jsonStr = uploadFile(fileList.get(index));
				
				// A non-200 status or a network error in uploadFile gives null and ends the upload
				// as a failure.
				if (jsonStr == null)
					return null;

				// 解析上传进度信息，判断是否进行下一轮上传
				UploadFileBlock.UploadFileBlockResponse uploadFileResponse = gson.fromJson(jsonStr,
						UploadFileBlock.UploadFileBlockResponse.class);
				if (uploadFileResponse.isSuccess) {
					index++;// 已传输

					// 全部分块上传成功
					if (index == totalpieces) {
						// Only the response to the last block is returned; it carries the server
						// records that onPostExecute maps.
						return uploadFileResponse;
					}
				} else {
					break;
				}
			}
		} catch (Exception e) {}
		// Reached when a block reports failure, or when an exception while hashing, splitting,
		// parsing or uploading is swallowed above; either way a failure is reported.
		return null;
	}

	@Override
	protected void onPostExecute(UploadFileBlock.UploadFileBlockResponse uploadFileResponse) {
		try {
			
			// A null result covers every background failure path, so both cases lead to the same
			// failed message.
			if (uploadFileResponse != null && uploadFileResponse.isSuccess) {
				Element element = new Element();
				UploadFileBlock.CollectelemItem collectelem_item = uploadFileResponse.collectelem_item;
				UploadFileBlock.Item item = uploadFileResponse.item;
				UploadFileBlock.ForumnoteItem forumnote_item = uploadFileResponse.forumnote_item;
				if (collectelem_item != null) {
					// Stored statically, so later uploads send this collect_id in their query.
					QuickToDoActivity.collection_id = String.valueOf(collectelem_item.collect_id);
					element.collect_id = collectelem_item.collect_id;
					element.subject = collectelem_item.subject;
					element.id = collectelem_item.id;
				}

				if (item != null) {
					element.enterdate = item.enterdate;
					element.elem_sn = item.sn;
					element.wffilename = item.wffilename;
					element.wfextension = item.wfextension;
					element.wfsize = item.wfsize;
					element.picwidth = item.picwidth;
					element.picheight = item.picheight;
					element.videourl=item.videourl;
				}

				if (forumnote_item != null) {
					element.wfemltableid = forumnote_item.wfemltableid;
					element.fileSn = forumnote_item.file.fileSn;
					// wfextension comes from item above; if item was null it stays null and the
					// generic branch runs. For video the list url points to the thumbnail while
					// wfeml_url keeps the file itself.
					if (element.wfextension != null && element.wfextension.startsWith("image/")) {
						element.url = forumnote_item.file.file;
						element.wfeml_url = forumnote_item.file.file;
					}else if (element.wfextension != null && element.wfextension.startsWith("video/")) {
						element.url = forumnote_item.file.vdoThumbnail;
						element.wfeml_url = forumnote_item.file.file;
						element.thumbnails = forumnote_item.file.vdoThumbnail;
					} else {
						element.url = forumnote_item.file.file;
						element.wfeml_url = forumnote_item.file.file;
					}
				}

				// Any exception while mapping, such as a missing file record, skips these steps
				// and goes to the catch, which reports failure.
				elementEntity.setUploadStatus(FileUploadEnum.UPLOAD_SUCCESS);
				elementEntity.setElement(element);

				if(forumnote_item != null && forumnote_item.wfemltableid != 0) // 讨论区回复的wfemltableid
					QuickToDoCollectActivity.tableId = uploadFileResponse.forumnote_item.wfemltableid;

				Message msg = Message.obtain();
				msg.obj = element;
				msg.what = UPLOADSUCCESS;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(UPLOADFAILED);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(UPLOADFAILED);
		}
	}

	/**
	 * 取消上传
	 */
	@Override
	protected void onCancelled(UploadFileBlock.UploadFileBlockResponse result) {
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		// Gives the percentage of the whole file, rounded to two places. For example, with a
		// 20971520-byte file, index 1 and 5242880 bytes of the second block sent, values[0] is
		// 15728640, giving 75.00 and a bar value of 75. The second value passed by publishProgress
		// is not read.
		double value = new BigDecimal(
				(Long.valueOf(values[0]).doubleValue() / Long.valueOf(fileTotalSize).doubleValue()) * 100)
						.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		if (list_pb != null) {
			list_tv_progress.setText(AndroidMethod.getFormatSize(values[0]) + "/"
					+ AndroidMethod.getFormatSize(fileTotalSize));
			list_pb.setProgress((int) value);
		}
		if(grid_pb != null){
			grid_tv_progress.setText(AndroidMethod.getFormatSize(values[0]) + "/"
					+ AndroidMethod.getFormatSize(fileTotalSize));
			grid_pb.setProgress((int) value);
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the task, even when messages come from doInBackground. list_pb and grid_pb guard each set of
	 * views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPLOADSUCCESS:
					QuickToDoCollectActivity.isModified = true;
					// Removes the uploaded entry from the adapter, keyed on the original local
					// path.
					listAdapter.remove(fileLocalPath, elementEntity, localFileBean);

					if (list_pb != null) {
						list_view_upload.setVisibility(View.GONE);
						list_bt_reload.setVisibility(View.GONE);
					}
					if (grid_pb != null) {
						grid_view_upload.setVisibility(View.GONE);
						grid_bt_reload.setVisibility(View.GONE);
					}


					try {
						Element element = (Element) msg.obj;
						// For video, the local file is copied to the path that getSnFilename
						// builds from the server file name and video url. A copy error is printed
						// and does not stop the steps below.
						if (element.wfextension != null && element.wfextension.startsWith("video/")) {
							try {
								String filePath = AndroidMethod.getSnFilename(element.wffilename, element.videourl);
								File file = new File(AndroidMethod.getPrivateDir2() + "/hmc/video/");
								if (!file.exists())
									file.mkdirs();
								FileUtils.copyFile(new File(fileLocalPath), new File(filePath));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						elementEntity.setUploadStatus(FileUploadEnum.UPLOAD_SUCCESS);
						// The static isTodoFromQuickToDo flag chooses the follow-up. Without it,
						// the entity leaves the main fragment's list and the document task starts
						// once that list is empty. With it, the task starts when localFileBeanMaps
						// is empty: on the issue-work screen if present, otherwise on the
						// quick-to-do screen, whose collection id is then cleared.
						if (!CommonField.isTodoFromQuickToDo) {
							if (CommonField.matterMainFragment != null) {
								CommonField.matterMainFragment.entitys.remove(elementEntity);
								if (CommonField.matterMainFragment.entitys.size() == 0) {
									CommonField.matterMainFragment.setDocTask(QuickToDoActivity.formdocid, QuickToDoActivity.wfcolor, QuickToDoActivity.msubject, QuickToDoActivity.message_body);
								}
							}
						} else {
							if (QuickToDoCollectActivity.localFileBeanMaps.size() == 0) {
								if (IssueWorkActivity.issueWorkActivity != null) {
									IssueWorkActivity.issueWorkActivity.collect_id = QuickToDoActivity.collection_id + "";
									IssueWorkActivity.issueWorkActivity.addDocTask();
								} else {

									if (QuickToDoActivity.quickToDoActivity != null) {
										QuickToDoActivity.quickToDoActivity.setDocTask(QuickToDoActivity.formdocid, QuickToDoActivity.wfcolor, QuickToDoActivity.msubject, QuickToDoActivity.message_body);
										QuickToDoCollectActivity.collection_id = null;
									}
								}
							}
						}

					} catch (Exception e) {}


				break;

			case UPLOADFAILED:
				// Reached from onPostExecute and from its catch, so any background or mapping
				// failure ends with the reload button visible.
				elementEntity.setUploadStatus(FileUploadEnum.UPLOAD_FAILED);

				if (list_pb != null) {
					list_view_upload.setVisibility(View.GONE);
					list_bt_reload.setVisibility(View.VISIBLE);
				}
				if (grid_pb != null) {
					grid_view_upload.setVisibility(View.GONE);
					grid_bt_reload.setVisibility(View.VISIBLE);
				}
				break;
			case UPLOADPREPARE:
				// Falls back to the wait text when the message carries no string.
				String str = str_pls_wait;
				if (msg.obj != null && msg.obj instanceof String) {
					str = msg.obj.toString();
				}

				if (list_pb != null) {
					list_view_upload.setVisibility(View.VISIBLE);
					list_bt_reload.setVisibility(View.GONE);
					list_tv_progress.setText(str);
					list_pb.setProgress(0);
				}
				if (grid_pb != null) {
					grid_view_upload.setVisibility(View.VISIBLE);
					grid_bt_reload.setVisibility(View.GONE);
					grid_tv_progress.setText(str);
					grid_pb.setProgress(0);
				}
				break;
			}
		}
	};

	private String uploadFile(File blockFile) {
		// The query names the file, its MD5, the one-based block number and the block count, so
		// the server can match blocks of the same file.
		String urlString = defaultUrl + "session_id=" + sessionId;
		urlString += "&type=collect";
		urlString += "&file_name=" + Uri.encode(fileName);
		urlString += "&file_md5=" + strMd5;
		urlString += "&file_block=" + (index + 1);
		urlString += "&file_block_total=" + totalpieces;

		// Both ids come from static activity state and are sent only when non-blank.
		if (QuickToDoActivity.collection_id != null && QuickToDoActivity.collection_id.trim().length() > 0)
		{
			urlString += "&collect_id=" + QuickToDoActivity.collection_id.trim();
		}
		if (QuickToDoActivity.formdocid != null && QuickToDoActivity.formdocid.trim().length() > 0)
		{
			urlString += "&formdocid=" + QuickToDoActivity.formdocid.trim();
		}

		if (elementEntity.getElement().subject != null && elementEntity.getElement().subject.trim().length() > 0) {
			urlString += "&file_rmk=" + Uri.encode(elementEntity.getElement().subject);
		}

		// Spaces left in the query are escaped here; file_name and file_rmk are encoded above.
		urlString = urlString.replaceAll(" ", "%20");// 文件名带空格的情况
		String result = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(urlString);
		// The listener reports bytes of this block only; adding index times the block size turns
		// that into bytes of the whole file.
		AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
			@Override
			public void transferred(long num) {
				publishProgress(index * 10485760L + num, fileTotalSize);
			}
		});
		entity.addPart("fileToUpload", new FileBody(blockFile, fileName, "application/octet-stream", null));
		httpPost.setEntity(entity);

		try {
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			// The body is read only on HTTP 200; any other status or an exception leaves result
			// null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(resEntity);
			}
		} catch (Exception e) {
		} finally {
			// Each block uses its own client, which is shut down here even on error.
			httpClient.getConnectionManager().shutdown();
		}

		if (blockFile.exists())
			blockFile.delete();// 删除切割的分块文件

		return result;
	}

}
