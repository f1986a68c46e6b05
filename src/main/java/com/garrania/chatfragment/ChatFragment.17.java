package com.garrania.chatfragment;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import androidx.viewpager.widget.ViewPager;
import com.brirovex.bean.ImageBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.DocIdMaxIdInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.common.WaitDialog;
import com.garrania.fileupinfo.AndroidMultiPartEntity;
import com.garrania.fileupinfo.Config;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.myaddress.SendEntity;
import com.garrania.rest.CommentResponse;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener,View.OnClickListener,DoneListener,TakeObject
{
	public WaitDialog waitDialog;
	private Context mCon;
	ChatForumInfo entity;
	private ImageView page0, page1, page2, page3;
	private GridView gView2, gView3, gView4;

	private Drawable drawable_page_focused, drawable_page_unfocused;

	private int[] expressionImages1, expressionImages2, expressionImages3;
	private String[] expressionImageNames1, expressionImageNames2,expressionImageNames3;

	public static String db_flag = "";

	private Context ctx;
	File rootDir;
	public ChatForumArrayAdapter adapter;

	private int flag = 1;

	private List<String> list_img = new ArrayList<>();

	public static String maxId;

	private int createPic_finished_count = 0;
	ArrayList<ImageBean> images;
	public String to;
	private Dao<DocIdMaxIdInfo, Integer> docIdMaxIdInfoDao;
	private int count;
	public PhotoSelectActivity photoSelectActivity;
	private ChatForumInfo reply_item;
	private String sessionId;

	/**
	 * Saves the newest message id of conversation `to` into the DocIdMaxIdInfo table, creating the
	 * row on first use.
	 */
	public class DocIdMaxIdThread implements Runnable {
		private ChatForumInfo info;
		private String docIdMaxId;

		public DocIdMaxIdThread(ChatForumInfo info) {
			this.info = info;
			// Without an item, the stored value falls back to the static maxId.
			if (info != null) {
				docIdMaxId = info.getId();
			} else {
				docIdMaxId = ChatFragment.maxId;
			}
		}

		public void run() {
			DocIdMaxIdInfo docIdMaxIdInfo = null;
			String value = "";
			try {
				docIdMaxIdInfo = docIdMaxIdInfoDao.queryBuilder().where()
						.eq("key", to).queryForFirst();
				if (docIdMaxIdInfo == null) {
					docIdMaxIdInfo = new DocIdMaxIdInfo();
					docIdMaxIdInfo.setKey(to);
					docIdMaxIdInfo.setType("chat");
					docIdMaxIdInfo.setValue(docIdMaxId);
					docIdMaxIdInfoDao.create(docIdMaxIdInfo);
				} else {
					value = docIdMaxIdInfo.getValue();
					// The database is written only when the stored id differs from the new one.
					if (!docIdMaxId.equals(value)) {
						docIdMaxIdInfo.setValue(docIdMaxId);
						docIdMaxIdInfoDao.update(docIdMaxIdInfo);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Page 0 only updates the indicator dots. Pages 1 to 3 rebuild their grid adapter and
			// click listener each time they are selected.
			switch (arg0) {
				case 0:
					page0.setImageDrawable(drawable_page_focused);
					page1.setImageDrawable(drawable_page_unfocused);
					break;
				case 1:
					page1.setImageDrawable(drawable_page_focused);
					page0.setImageDrawable(drawable_page_unfocused);
					page2.setImageDrawable(drawable_page_unfocused);
					page3.setImageDrawable(drawable_page_unfocused);

					{
						List<Map<String, Object>> listItems = new ArrayList<>();
						// The grid always shows 24 cells, so expressionImages1 needs at least 24
						// entries. Pages 2 and 3 have the same rule with 24 and 13.
						for (int i = 0; i < 24; i++) {
							Map<String, Object> listItem = new HashMap<>();
							listItem.put("image", expressionImages1[i]);
							listItems.add(listItem);
						}

						SimpleAdapter simpleAdapter = new SimpleAdapter(mCon,
								listItems, R.layout.singleexpression,
								new String[]{"image"},
								new int[]{R.id.image});
						gView2.setAdapter(simpleAdapter);

						gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								Bitmap bitmap = BitmapFactory.decodeResource(
										ctx.getResources(),
										expressionImages1[position
												% expressionImages1.length]);
								ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
								String str = expressionImageNames1[position];
								// The stored name loses its first and last characters before it
								// goes into the text. For a 6-character name, the 4 middle
								// characters are appended and the image span covers offsets 0 to
								// 4.
								SpannableString spannableString = new SpannableString(
										str.substring(1, str.length() - 1));
								spannableString.setSpan(imageSpan, 0,
										expressionImageNames1[position].length() - 2,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								ChatActivity.mEditTextContent.append(spannableString);
							}

						});

					}
					break;
				case 2:
					page2.setImageDrawable(drawable_page_focused);
					page1.setImageDrawable(drawable_page_unfocused);
					page0.setImageDrawable(drawable_page_unfocused);
					page3.setImageDrawable(drawable_page_unfocused);
					{
						List<Map<String, Object>> listItems2 = new ArrayList<>();
						for (int i = 0; i < 24; i++) {
							Map<String, Object> listItem = new HashMap<>();
							listItem.put("image", expressionImages2[i]);
							listItems2.add(listItem);
						}
						SimpleAdapter simpleAdapter = new SimpleAdapter(mCon,
								listItems2, R.layout.singleexpression,
								new String[]{"image"},
								new int[]{R.id.image});
						gView3.setAdapter(simpleAdapter);

						gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								Bitmap bitmap = BitmapFactory.decodeResource(
										ctx.getResources(),
										expressionImages2[position
												% expressionImages2.length]);
								ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
								String str = expressionImageNames2[position];
								SpannableString spannableString = new SpannableString(
										str.substring(1, str.length() - 1));
								spannableString.setSpan(imageSpan, 0,
										expressionImageNames2[position].length() - 2,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								ChatActivity.mEditTextContent.append(spannableString);
							}

						});
					}
					break;
				case 3:
					page3.setImageDrawable(drawable_page_focused);
					page2.setImageDrawable(drawable_page_unfocused);
					page1.setImageDrawable(drawable_page_unfocused);
					page0.setImageDrawable(drawable_page_unfocused);

				{
					List<Map<String, Object>> listItems3 = new ArrayList<>();
					for (int i = 0; i < 13; i++) {
						Map<String, Object> listItem = new HashMap<>();
						listItem.put("image", expressionImages3[i]);
						listItems3.add(listItem);
					}
					SimpleAdapter simpleAdapter = new SimpleAdapter(mCon,
							listItems3, R.layout.singleexpression,
							new String[]{"image"}, new int[]{R.id.image});
					gView4.setAdapter(simpleAdapter);

					gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							Bitmap bitmap = BitmapFactory.decodeResource(
									ctx.getResources(),
									expressionImages3[position
											% expressionImages3.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							String str = expressionImageNames3[position];
							SpannableString spannableString = new SpannableString(
									str.substring(1, str.length() - 1));
							spannableString.setSpan(imageSpan, 0,
									expressionImageNames3[position].length() - 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ChatActivity.mEditTextContent.append(spannableString);
						}

					});
				}
				break;
			}
		}
	}

	/**
	 * Downloads the image at info.getFile(), saves it under "hmc/task/image/" and reports the
	 * saved name back through handler_task.
	 */
	public class MyThread implements Runnable {
		private ChatForumInfo info;

		public MyThread(ChatForumInfo info) {
			this.info = info;
		}

		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(info.getFile());
			try {
				HttpResponse response = httpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				// Any non-200 response is dropped without notice: no message is sent and the
				// counter is not increased.
				if (statusCode == 200) {

					HttpEntity httpEntity = response.getEntity();
					byte[] data = EntityUtils.toByteArray(httpEntity);
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);

					String imgName = AndroidMethod.writeBitmapToSD(bitmap, "hmc/task/image/");

					AndroidMethod.clearBmpMemory(bitmap);

					info.setImg(imgName);

					createPic_finished_count++;

					Message message = Message.obtain();
					message.obj = info;
					// Code 10 is shared with MyThread_video. The receiver gets the ChatForumInfo
					// whose img now holds the local path.
					message.what = 10;
					handler_task.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Uploads one file, or a map location, for conversation `to` and processes the server's reply
	 * on the UI thread. Only the five-argument constructor sets count, and only the SendEntity
	 * constructor sets sendEntity, which the "map" type requires.
	 */
	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
		private String filePath;
		private String des;
		private String c_forumnoteid;
		private String type;
		private int count;
		private SendEntity sendEntity;
		private String timeInstatance;

		public UploadFileToServer(String filePath, String des,
								  String c_forumnoteid, String type, int count) {
			this.filePath = filePath;
			this.des = des;
			this.c_forumnoteid = c_forumnoteid;
			this.type = type;
			this.count = count;
		}

		public UploadFileToServer(String filePath, String des,
								  String c_forumnoteid, String type) {
			this.filePath = filePath;
			this.des = des;
			this.c_forumnoteid = c_forumnoteid;
			this.type = type;
		}

		public UploadFileToServer(SendEntity sendEntity, String c_forumnoteid,
								  String type) {
			this.sendEntity = sendEntity;
			this.c_forumnoteid = c_forumnoteid;
			this.type = type;
			// For a map message, the uploaded file is the image stored in the entity.
			filePath = sendEntity.getImg_location();
		}

		public UploadFileToServer(String filePath, String des,
								  String c_forumnoteid, String type, String timeInstatance) {
			this.filePath = filePath;
			this.c_forumnoteid = c_forumnoteid;
			this.type = type;
			this.timeInstatance = timeInstatance;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

		private String uploadFile() {
			String responseString = null;

			HttpClient httpclient = new DefaultHttpClient();
			try {
				// des is only used in the default branch below. The map branch sends the address
				// as the comment instead.
				des = URLEncoder.encode(des, "UTF-8");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			String url = "";
			if ("map".equals(type)) {
				String add = "";
				String xy = "";
				String zoom = "";

				try {
					add = URLEncoder.encode(sendEntity.getAddress(), "UTF-8");
					xy = URLEncoder.encode(sendEntity.getXy(), "UTF-8");
					zoom = URLEncoder.encode(sendEntity.getZoom()+"", "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				url = Config.FILE_UPLOAD_URL + "?session_id=" + sessionId
						+ "&docId=" + to + "&comment=" + add
						+ "&c_forumnoteid=" + c_forumnoteid + "&xy=" + xy
						+ "&intzoom=" + zoom;
			} else if ("voice".equals(type)) {// upload voice
				url = Config.FILE_UPLOAD_URL + "?session_id=" + sessionId
						+ "&docId=" + to + "&duration=" + timeInstatance
						+ "&c_forumnoteid=" + c_forumnoteid;
			}
			else {
				url = Config.FILE_UPLOAD_URL + "?session_id=" + sessionId
						+ "&docId=" + to + "&crmk=" + des + "&c_forumnoteid="
						+ c_forumnoteid;
			}


			// Reply parameters are added to every upload type while a reply target is set.
			if (reply_item != null) {
				url += "&re_forumnoteid=" + reply_item.getId()
						+ "&command_text=reply";
			}

			HttpPost httppost = new HttpPost(url);

			try {
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
							}
						});

				File sourceFile = new File(filePath);
				entity.addPart("fileToUpload", new FileBody(sourceFile));
				httppost.setEntity(entity);

				// Making server call
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					responseString = EntityUtils.toString(r_entity);
				} else {
					responseString = "Error occurred! Http Status Code: "
							+ statusCode;
				}
			} catch (ClientProtocolException e) {
				responseString = e.toString();
			} catch (IOException e) {
				responseString = e.toString();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			Gson gson = new Gson();

			CommentResponse commentResponse = null;
			try {
				// If the result is not valid JSON, for example the HTTP error text built in
				// uploadFile, commentResponse stays null. In that case only db_flag and the reply
				// banner are touched.
				commentResponse = gson.fromJson(result, CommentResponse.class);
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			}

			// This is set whether or not the upload succeeded.
			db_flag = "1";
			// For images the reply banner is kept. Every other type clears it as soon as any
			// response arrives, even a failed one.
			if (!"image".equals(type)) {// remove curr reply show
				hiddenReplyShow();
			}
			if (commentResponse != null) {

				if (commentResponse.getIsSuccess()) {
					List<ChatForumInfo> chatForumInfos = commentResponse.getOther().getChatList();
					String last_rec_time = commentResponse.getLastrec_forumnoteid();
					String last_send_time = commentResponse.getLastsend_forumnoteid();

					if (chatForumInfos != null && chatForumInfos.size() > 0) {
						if ("image".equals(type)) {
							String imgUrl = chatForumInfos.get(0).getImg();
							list_img.add(imgUrl);
							adapter.setListImg(list_img);
						} else if ("voice".equals(type)) {
							// The local voice recording is deleted only after a successful
							// response that lists at least one message.
							File file = new File(filePath);
							file.delete();
						}

						// Conversation data is updated from the response only when both last ids
						// are present.
						if (last_rec_time != null && last_send_time != null) {
							try {
								donechatforumcommentFontV2(to,commentResponse);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					try {
						updateChatnewinfo(to,chatForumInfos,type);
					} catch (SQLException e) {
						e.printStackTrace();
					}

					if (type.equals("image")) {
						// The next image is started only after this upload's response arrives, so
						// a batch of images goes up strictly one at a time, counting down from
						// count.
						recursiveSend(count - 1, images);
					} else if (type.equals("video")) {
						try {
							copyToVideoDir(chatForumInfos);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (CommonField.chatActivity != null) {
							CommonField.chatActivity.refreshActivityView();
						}
					}
					if (photoSelectActivity != null) {
						photoSelectActivity.waitDialog.stopProgressDialog();
						photoSelectActivity.finish();
					}
				} else {
					kickOutGroupDialog(commentResponse);
				}
			}
			super.onPostExecute(result);
		}

		private void copyToVideoDir(List<ChatForumInfo> chatForumInfos)
				throws Exception {
			// Uses the first returned message to choose the saved name of the local copy.
			ChatForumInfo chatForumInfo = chatForumInfos.get(0);
			String fileName = chatForumInfo.getFileName();
			String f_url = chatForumInfo.getFile();
			String saveName = AndroidMethod.getSnFilename(fileName, f_url);
			File videoDir = new File(rootDir + "/hmc/video/");
			// The video directory is created before the copy so the target path can be written.
			if (!videoDir.exists()) {
				videoDir.mkdirs();
			}
			FileUtils.copyFile(new File(filePath), new File(saveName));
		}
	}

	/**
	 * Streams a video or file from info.getFile() into the private directory and reports the local
	 * path through handler_task with code 10.
	 */
	public class MyThread_video implements Runnable {
		private ChatForumInfo info;
		private String flag;
		private String video_url, pref_fileName;

		public MyThread_video(ChatForumInfo info, String flag) {
			this.info = info;
			this.flag = flag;
			video_url = info.getFile();
			pref_fileName = info.getFileName();
		}

		public void run() {
			try {
				URL url = new URL(video_url);
				URLConnection conn = url.openConnection();
				InputStream is = conn.getInputStream();
				int totalSize = conn.getContentLength();
				String DEFAULT_DIR;
				if ("video".equals(flag)) {
					DEFAULT_DIR = AndroidMethod.getPrivateDir2() + "/hmc/task/video/";
				} else {
					DEFAULT_DIR = AndroidMethod.getPrivateDir2() + "/hmc/task/file/";
				}

				File dir = new File(DEFAULT_DIR);
				if (!dir.exists()) {
					// mkdir creates only the last directory level, so the parent directory must
					// already exist.
					dir.mkdir();
				}

				String time = "";
				// Files keep their server name. Videos are named by a millisecond timestamp plus
				// the lowercased extension of the original name.
				if ("file".equals(flag)) {
					time = info.getFileName();
				} else {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyyMMddhhmmssSSS");
					time = format.format(new Date());
				}

				String videostr = "";
				if ("video".equals(flag)) {
					videostr = DEFAULT_DIR + time + ".mp4";
					videostr = DEFAULT_DIR + time + "."
							+ AndroidMethod.getFilePrefix(pref_fileName).toLowerCase();
				} else {
					videostr = DEFAULT_DIR + time;
				}

				File file = new File(videostr);
				// The name may come from info.getFileName() when flag is "file", so the resolved
				// path is checked against the target directory. A name such as "../x" resolves
				// outside it and aborts the download before any file is created.
				if (!isInsideDir(dir, file)) {
					is.close();
					throw new IOException("Invalid file name: " + time);
				}
				// An existing file with the same name is removed so that the download replaces it.
				if (file.exists()) {
					file.delete();
				}

				byte[] buffer = new byte[1024];
				OutputStream outputStream = new FileOutputStream(videostr);
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				outputStream.close();
				is.close();

				info.setImg(videostr);
				createPic_finished_count++;
				Message message = Message.obtain();
				message.obj = info;
				message.what = 10;
				handler_task.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private boolean isInsideDir(File dir, File file) throws IOException {
			// The separator is appended so that a sibling whose name merely starts with the
			// directory name (for example "file2" next to "file") does not count as inside it.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
	}

	/**
	 * tempStr must be set before the thread is started. run() passes it to doLoadUrl unchanged.
	 */
	class SougouThread extends Thread {
		public String tempStr;

		public void run() {
			CommonField.chatNewActivity
					.doLoadUrl(tempStr);
		}
	}


}
