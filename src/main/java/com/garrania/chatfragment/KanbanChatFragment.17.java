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
import android.widget.EditText;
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

public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener,
		View.OnClickListener, DoneListener, TakeObject {

	/**
	 * These statics are shared by every instance of the fragment, not held per chat.
	 */
	public  static String maxId;
	public static String db_flag="";

	public ChatForumArrayAdapter adapter;
	private Dao<DocIdMaxIdInfo, Integer> docIdMaxIdInfoDao;

	private GridView gView2, gView3, gView4;
	private ImageView page0, page1, page2, page3;

	private Context mCon;
	private Context ctx;

	private EditText mEditTextContent;

	private ChatForumInfo reply_item;
	File rootDir;

	private int flag=1;
	public WaitDialog waitDialog;

	private List<String> list_img = new ArrayList<>();
	private int createPic_finished_count = 0;

	class SougouThread extends Thread {
		public String tempStr;

		@Override
		public void run() {
			// Runs the load off the UI thread. tempStr must be set before start().
			CommonField.chatNewActivity.doLoadUrl(tempStr);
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

					List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
					// Pages 1 and 2 each show 24 cells and page 3 shows 13. The adapter and click
					// listener are rebuilt every time a page is selected.
					for (int i1 = 0; i1 < 24; i1++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", expressionImages1[i1]);

						listItems.add(listItem);
					}
					SimpleAdapter simpleAdapter = new SimpleAdapter(mCon,
							listItems, R.layout.singleexpression, new String[] { "image" },
							new int[] {  R.id.image });
					gView2.setAdapter(simpleAdapter);
					gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {//表情的点击事件
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {

							Bitmap bitmap = null;
							// The image index wraps with modulo, so a position past the end of the
							// array reuses an earlier image.
							bitmap = BitmapFactory.decodeResource(ctx.getResources(), expressionImages1[arg2 % expressionImages1.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							String str = expressionImageNames1[arg2];
							// The stored name is wrapped in one character on each side, which is
							// stripped. The span end str.length() - 2 equals str1's length, so for
							// a 6-character name the 4-character text is covered by the image from
							// 0 to 4.
							String str1 = str.substring(1, str.length() - 1);
							SpannableString spannableString = new SpannableString(str1);
							// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right after the emoji from
							// joining its span.
							spannableString.setSpan(imageSpan, 0, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditTextContent.append(spannableString);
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
					List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

					for (int i2 = 0; i2 < 24; i2++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", expressionImages2[i2]);

						listItems.add(listItem);
					}
					SimpleAdapter simpleAdapter = new SimpleAdapter(mCon,
							listItems, R.layout.singleexpression, new String[] { "image" },
							new int[] { R.id.image });
					gView3.setAdapter(simpleAdapter);
					gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
							Bitmap bitmap = null;
							bitmap = BitmapFactory.decodeResource(ctx.getResources(), expressionImages2[arg2 % expressionImages2.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							String str = expressionImageNames2[arg2];
							String str1 = str.substring(1, str.length() - 1);
							SpannableString spannableString = new SpannableString(str1);
							spannableString.setSpan(imageSpan, 0, str.length() - 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditTextContent.append(spannableString);
						}
					});
				}
				break;
			case 3:
				page3.setImageDrawable(drawable_page_focused);
				page2.setImageDrawable(drawable_page_unfocused);
				page1.setImageDrawable(drawable_page_unfocused);
				page0.setImageDrawable(drawable_page_unfocused);
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				for (int i3 = 0; i3 < 13; i3++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages3[i3]);
					listItems.add(listItem);
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, listItems,
						R.layout.singleexpression, new String[] { "image" },
						new int[] {  R.id.image });
				gView4.setAdapter(simpleAdapter);
				gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {

						Bitmap bitmap = null;
						bitmap = BitmapFactory.decodeResource(ctx.getResources(), expressionImages3[arg2 % expressionImages3.length]);
						ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
						String str = expressionImageNames3[arg2];
						String str1 = str.substring(1, str.length() - 1);
						SpannableString spannableString = new SpannableString(str1);
						spannableString.setSpan(imageSpan, 0, str.length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mEditTextContent.append(spannableString);
					}
				});
				break;
			}
		}


	}



	ChatForumInfo entity;

	ArrayList<ImageBean> images;
	public String to;
	private String sessionId;

	private Drawable drawable_page_focused;
	private Drawable drawable_page_unfocused;

	private int[] expressionImages1, expressionImages2, expressionImages3;
	private String[] expressionImageNames1, expressionImageNames2, expressionImageNames3;

	private int count;

	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
		private String filePath;
		private String des;
		private String c_forumnoteid;
		private SendEntity sendEntity;
		private String type;
		private int count;
		private String timeInstatance;

		public UploadFileToServer(String filePath, String des, String c_forumnoteid,String type,int count) {
			this.filePath = filePath;
			this.des = des;
			this.c_forumnoteid = c_forumnoteid;
			this.type=type;
			this.count=count;
		}


		public UploadFileToServer(String filePath, String des, String c_forumnoteid,String type) {
			this.filePath = filePath;
			this.des = des;
			this.c_forumnoteid = c_forumnoteid;
			this.type=type;

		}

		public UploadFileToServer(SendEntity sendEntity, String c_forumnoteid,String type) {
			this.sendEntity = sendEntity;
			this.c_forumnoteid = c_forumnoteid;
			this.type=type;
			this.filePath=sendEntity.getImg_location();
		}

		public UploadFileToServer(String filePath,String des, String c_forumnoteid, String type, String timeInstatance) {
			this.filePath = filePath;
			this.c_forumnoteid = c_forumnoteid;
			this.type=type;
			this.timeInstatance=timeInstatance;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

		@SuppressWarnings("deprecation")
		private String uploadFile() {
			String responseString = null;

			HttpClient httpclient = new DefaultHttpClient();
			try {
				// des is encoded before it is put into the query string. If encoding throws, the
				// exception is only logged and des goes into the URL as it is.
				des=URLEncoder.encode(des,"UTF-8");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String file_upload_url;
			if("map".equals(type)){
				String address="";
				String xy="";
				String intzoom="";
				try {
					address= URLEncoder.encode(sendEntity.getAddress(),"UTF-8");
					xy=URLEncoder.encode(sendEntity.getXy(),"UTF-8");
					intzoom=URLEncoder.encode(sendEntity.getZoom()+"","UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// For a map message the encoded address goes in the comment parameter, and the
				// coordinates and zoom are sent with it.
				file_upload_url = Config.FILE_UPLOAD_URL + "?session_id="
						+ sessionId + "&docId=" + to + "&comment="+address+"&c_forumnoteid="+c_forumnoteid+"&xy="+xy+"&intzoom="+intzoom;
			}else if("voice".equals(type)){
				file_upload_url = Config.FILE_UPLOAD_URL + "?session_id="
						+ sessionId + "&docId=" + to +"&duration="+timeInstatance+"&c_forumnoteid="+c_forumnoteid;
			}else{
				file_upload_url = Config.FILE_UPLOAD_URL + "?session_id="
						+ sessionId + "&docId=" + to + "&crmk="+des+"&c_forumnoteid="+c_forumnoteid;
			}



			// A pending reply target makes the server record this upload as a reply to that note.
			if (reply_item != null) {
				file_upload_url = file_upload_url + "&re_forumnoteid="
						+ reply_item.getId() + "&command_text=" + "reply";
			}

			HttpPost httppost = new HttpPost(file_upload_url);

			try {

				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
							}


						});

				File sourceFile = new File(filePath);
				FileBody fileBody = new FileBody(sourceFile);
				entity.addPart("fileToUpload", fileBody);
				httppost.setEntity(entity);

				// Making server call
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();

				int statusCode = response.getStatusLine().getStatusCode();
				// Failures are returned as text rather than thrown, so onPostExecute always gets a
				// string and relies on the JSON parse to tell success from failure.
				if (statusCode == 200) {
					// Server response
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
			CommentResponse cr=null;
			try {
				cr = gson.fromJson(result, CommentResponse.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// This is set after every upload, whether or not it succeeded.
			KanbanChatFragment.db_flag="1";
			// The reply bar is left open for images, so it is still shown while the rest of a
			// batch is sent.
			if(!"image".equals(type)){
				hiddenReplyShow();
			}
			if(cr!=null){
				if(cr.getIsSuccess()){

					List<ChatForumInfo> chatList = cr.getOther().getChatList();
					String lastrec_forumnoteid = cr.getLastrec_forumnoteid();
					String lastsend_forumnoteid = cr.getLastsend_forumnoteid();

					if(chatList!=null&&chatList.size()>0){
						if("image".equals(type)){
							String img = chatList.get(0).getImg();
							list_img.add(img);
							adapter.setListImg(list_img);
						}else if("voice".equals(type)){
							// The local voice recording is deleted only after the server has
							// returned the new message.
							new File(filePath).delete();
						}
						// The forum state is updated only when the server returns both
						// last-received and last-sent ids.
						if(lastrec_forumnoteid!=null&&lastsend_forumnoteid!=null){
							try {
								donechatforumcommentFontV2(to,cr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					try {
						updateChatnewinfo(to,chatList,type);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					if(type.equals("image")){
						// count here is this task's own field, not the fragment's. Only the
						// five-argument constructor sets it; the others leave it 0. Each finished
						// image starts the next upload, so a batch is sent one file at a time.
						recursiveSend(count - 1,images);
					}else if(type.equals("video")){
						try {
							copyToVideoDir(chatList);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(CommonField.chatActivity!=null){
							CommonField.chatActivity.refreshActivityView();
						}
					}
					if(photoSelectActivity!=null){
						photoSelectActivity.waitDialog.stopProgressDialog();
						photoSelectActivity.finish();
					}
				}else{
					// A parsed response that reports failure is shown through the kick-out dialog
					// instead of being treated as sent.
					kickOutGroupDialog(cr);
				}


			}

			super.onPostExecute(result);
		}

		private void copyToVideoDir(List<ChatForumInfo> chatList) throws Exception {
			ChatForumInfo info = chatList.get(0);
			String fileName = info.getFileName();
			String file = info.getFile();
			String snFilename = AndroidMethod.getSnFilename(fileName, file);
			// The video directory is created before the copy, so the copy does not fail on a
			// missing folder.
			File file2 = new File(rootDir + "/hmc/video/");
			if(!file2.exists()){
				file2.mkdirs();
			}
			FileUtils.copyFile(new File(filePath), new File(snFilename));
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

	}

	public class DocIdMaxIdThread implements Runnable {
		private ChatForumInfo info;
		private String docIdMaxId;

		/**
		 * With no message given, the static maxId is stored instead.
		 */
		public DocIdMaxIdThread(ChatForumInfo info) {
			this.info = info;
			if(info!=null){
				docIdMaxId=info.getId();
			}else{
				docIdMaxId=maxId;
			}
		}

		@Override
		public void run() {
			try {
				// Each docId keeps one row of type "chat". The row is written only when the stored
				// value differs, which avoids needless database writes.
				DocIdMaxIdInfo docIdMaxIdInfo = docIdMaxIdInfoDao.queryBuilder().where().eq("key", to).queryForFirst();
				if(docIdMaxIdInfo==null){
					docIdMaxIdInfo=new DocIdMaxIdInfo();
					docIdMaxIdInfo.setKey(to);
					docIdMaxIdInfo.setType("chat");
					docIdMaxIdInfo.setValue(docIdMaxId);
					docIdMaxIdInfoDao.create(docIdMaxIdInfo);
				}else{
					String tempMaxId = docIdMaxIdInfo.getValue();
					if(!docIdMaxId.equals(tempMaxId)){
						docIdMaxIdInfo.setValue(docIdMaxId);
						docIdMaxIdInfoDao.update(docIdMaxIdInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public  class MyThread implements Runnable {
		private ChatForumInfo info;
		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet get = new HttpGet(info.getFile());
			try {
				HttpResponse response = httpClient.execute(get);
				// Any status other than 200 is dropped without a message, so
				// createPic_finished_count does not advance for that item.
				if(response.getStatusLine().getStatusCode()==200){
					HttpEntity entity = response.getEntity();
					byte[] bitmap = EntityUtils.toByteArray(entity);
					Bitmap bitmap1 = BitmapFactory.decodeByteArray(bitmap,0,bitmap.length);
					String imgFilePath = "";
					imgFilePath = AndroidMethod.writeBitmapToSD(bitmap1,"hmc/task/image/");
					// The bitmap is freed right after it is written, because only the file path is
					// kept on info.
					AndroidMethod.clearBmpMemory(bitmap1);
					info.setImg(imgFilePath);
					createPic_finished_count++;
					Message obtain = Message.obtain();
					obtain.obj=info;
					// what=10 hands the item, now pointing at its local file, back to handler_task
					// on the handler's thread.
					obtain.what=10;
					handler_task.sendMessage(obtain);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		public MyThread(ChatForumInfo info) {
			super();
			this.info = info;
		}
	}


	public  class MyThread_video implements Runnable {
		private ChatForumInfo info;
		private String video_url,pref_fileName;
		private String flag;
		@Override
		public void run() {
			try {
				URL url = new URL(video_url);

				URLConnection conn = url.openConnection();
				InputStream is = conn.getInputStream();
				conn.getContentLength();

				String parentFile="";
				// Videos and other files go to separate folders under the private directory.
				if("video".equals(flag)){
					parentFile=AndroidMethod.getPrivateDir2()+"/hmc/task/video/";
				}else{
					parentFile=AndroidMethod.getPrivateDir2()+"/hmc/task/file/";
				}


				File theDir = new File(parentFile);
				if (!theDir.exists()) {
					theDir.mkdir();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
				String simpDateFormat = sdf.format(new Date());
				String infoId =simpDateFormat;
				// Videos get a timestamp name. Other files keep the name the server gave them,
				// which is why the path check below is needed.
				if("file".equals(flag)){
					infoId=info.getFileName();
				}
				String filePath=infoId;
				if("video".equals(flag)){
					filePath=parentFile+infoId+".mp4";
					filePath=parentFile+infoId+"."+AndroidMethod.getFilePrefix(pref_fileName).toLowerCase();
				}else{
					filePath=parentFile+infoId;
				}
				File file2 = new File(filePath);
				// The resolved path must stay inside the target directory. For "file" the name
				// comes from the server, so a name such as "../x" resolves outside theDir and is
				// rejected before anything is written.
				if(!file2.getCanonicalPath().startsWith(theDir.getCanonicalPath() + File.separator)){
					is.close();
					throw new IOException("Invalid file name: " + infoId);
				}
				// A file left from an earlier download with the same name is removed first.
				if(file2.exists()){
					file2.delete();
				}
				byte data[] = new byte[1024];
				OutputStream output = new FileOutputStream(filePath);
				int count;
				while((count = is.read(data)) != -1){
					output.write(data, 0, count);
				}
				output.close();
				is.close();

				info.setImg(filePath);
				createPic_finished_count++;
				Message obtain = Message.obtain();
				obtain.obj=info;
				obtain.what=10;
				handler_task.sendMessage(obtain);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		public MyThread_video(ChatForumInfo info,String flag) {
			super();
			this.info = info;
			this.flag=flag;
			this.video_url = info.getFile();
			this.pref_fileName=info.getFileName();

		}
	}

	public PhotoSelectActivity photoSelectActivity;


}
