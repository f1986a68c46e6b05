/*
 * Takes content that another app shares into this one, copies it into app-owned storage and lets
 * the user send it on to one of several in-app targets. onCreate first requires a logged-in
 * session. It then splits on whether the incoming intent has EXTRA_TEXT: a browser share with
 * title, host, content and an optional image, or a file share that arrives as one or more stream
 * Uris. File shares are copied into the cache directory and recorded in two parallel places: the
 * paths list, and Element entries in the static CollectActivity.elements list. handleLocal then
 * renders the result, and onClick packs paths, or the browser fields, into an intent for the
 * chosen target.
 */
package com.garrania.outShare;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.ChatNewActivity;
import com.garrania.Forwarding2Activity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.bean.Element;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.common.MyGridView;
import com.garrania.common.WaitDialog;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.matter.MatterMainFragment;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.work.activity.IssueWorkActivity;
import com.garrania.work.bean.AddCollectElemRequest;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RestAdapter;

/**
 * Single screen that both imports the shared data and dispatches it; onClick always finishes it,
 * so it lives for one share only.
 */
public class OutShareActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Static flag raised just before opening ChatNewActivity, so other screens can see the launch
	 * came from an outside share.
	 */
	public  static  boolean isOutShare =false;
	/**
	 * Passed to LoginActivity under "OutShare" when the user must log in first.
	 */
	public static final int FLAG_OUT_SHARE = -1;
	private TextView tv_close,tv_friend,tv_dynamic,tv_schedule,insert_todo,insert_haved_todo,tv_name,
	tv_to_dform;
	private Intent intent;
	private MyGridView myGridView;
	private LinearLayout ll_file,ll_url;
	/**
	 * Absolute paths of the local copies, in the order they were imported; sent to targets as
	 * "membersImages" and kept in step with CollectActivity.elements by addElements.
	 */
	private ArrayList<String> paths;
	private OutShareAdapter adapter;
	private ImageView iv_tart;
	/**
	 * 0 means a generic file, 1 images and 2 video; it chooses the grid or single-file view and
	 * the "collectType" extra.
	 */
	private int fileType = 0;
	private String type_name;
	private View  line1,line2,line3;
	/**
	 * True while the screen shows a browser share; goJump then sends the browser fields instead of
	 * paths.
	 */
	private boolean isFromBrowser =false;
	//browser share
	private TextView tv_share_title, tv_share_domain, tv_share_content;
	private ImageView iv_share_pic;
	private String imageUrl;
	/**
	 * Title, host, content, url and image values pulled from a browser share by
	 * AndroidMethod.getBrowserShare.
	 */
	private HashMap<CommonField.BrowserShare, String> maps;
	private Context ctx;
	WaitDialog waitDialog ;
	private int imageUploadSuccessNum =0;
	private SessionManager session;
	private int listImagesIndex;
	private ArrayList<AddCollectElemRequest.CollectElem> alFiles = new ArrayList<AddCollectElemRequest.CollectElem>();
	private String endpoint;
	private String sessionId;
	private WPService restService;
	private String collect_id ;

	/**
	 * Login is checked before anything else, so a logged-out user is redirected and the share is
	 * dropped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_share);
		waitDialog = new WaitDialog(this);
		ctx = this;


		// Empties the cache directory first, so copies left by an earlier share are not picked up
		// again.
		deleteFile();

		// Clears paths held by a ChatNewActivity instance kept in shared state, so it does not
		// reuse an older share's files.
		if (CommonField.chatNewActivity != null) {
			CommonField.chatNewActivity.paths = null;
		}


		// Passes FLAG_OUT_SHARE and returns before paths is created, so no later code in this
		// method runs for a logged-out user.
		if (!new SessionManager(this).isUserLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("OutShare", FLAG_OUT_SHARE);
			startActivity(intent);
			finish();
			return;
		}
		if (CommonField.deviceWidth == 0)
			AndroidMethod.setScreenSizeToGloble(this);

		paths = new ArrayList<String>();
		// CollectActivity.elements is static and is filled by addElements, so it must be emptied
		// before this share adds its entries.
		CollectActivity.elements.clear();
		initService();
		initView();

		intent =getIntent();
		String strText = intent.getStringExtra(Intent.EXTRA_TEXT);
		// A share without EXTRA_TEXT is treated as a file share; any text at all switches to the
		// browser layout.
		if (strText == null) {
			getFile(intent);
			handleLocal();
		} else {
			// Browser layout: the grid and file row are hidden, and the "insert_haved_todo" action
			// with its divider line is not offered.
			maps = AndroidMethod.getBrowserShare(intent);
			isFromBrowser = true;
			// hide others
			myGridView.setVisibility(View.GONE);
			ll_file.setVisibility(View.GONE);
			ll_url.setVisibility(View.VISIBLE);

			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			insert_haved_todo.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);

			setTv(tv_share_title, maps.get(CommonField.BrowserShare.TYPE_TITLE));
			imageUrl = maps.get(CommonField.BrowserShare.TYPE_IMG);
			String host = maps.get(CommonField.BrowserShare.TYPE_HOST);
			setTv(tv_share_domain, host);
			String content = maps.get(CommonField.BrowserShare.TYPE_CONTENT);
			setTv(tv_share_content, content);

			// A browser share may carry a local image path; it is copied into the private image
			// folder under a name fixed by getNewUrl.
			if (imageUrl != null && imageUrl.trim().length() > 0) {
				File originalF = new File(imageUrl);

				iv_share_pic.setVisibility(View.VISIBLE);

				String newUrl = null;
				try {
					// Any failure in getNewUrl leaves newUrl null, and onCreate then stops with
					// the preview visible but empty.
					newUrl = getNewUrl(originalF);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (newUrl == null) return;
				File oldF = new File(newUrl);

				// Removing an existing file first means a repeat share of the same name replaces
				// the old copy; copy errors are ignored.
				if (oldF.exists()) oldF.delete();
				try {
					FileUtils.copyFile(originalF, new File(newUrl));
				} catch (Exception ignored) {
				}

				// Treated as a plain image share when the content equals the share_pic string or
				// the host is one particular image host. handleLocal then clears isFromBrowser, so
				// targets receive the copied path as an image rather than the page fields.
				if (content != null && content.equals(getString(R.string.share_pic))||content!=null && host.equals("image.uc.cn")) {
					fileType = 1;
					paths.add(newUrl);
					addElements(newUrl);
					handleLocal();
				} else {
					tv_schedule.setVisibility(View.GONE);
					if (!newUrl.startsWith("file:///"))
						newUrl = "file:///" + newUrl;

					imageUrl = newUrl;
					ImageLoader.getInstance().displayImage(imageUrl, iv_share_pic);
				}
			} else {
				iv_share_pic.setVisibility(View.GONE);
			}


		}
	}

	/**
	 * Deletes only the direct children; File.delete fails on a directory that still has files in
	 * it, so nested content can remain.
	 */
	private void deleteFile() {
		File file = getCacheDir();
		if (file != null && file.exists() && file.isDirectory()) {
			File[] fileArray = file.listFiles();
			for (File f : fileArray) {
				f.delete();
			}
		}
	}


	/**
	 * Builds a Retrofit client for CommonField.endpoint with logging off, and reads the session id
	 * that login stored under "SessionId".
	 */
	private void initService() {
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(CommonField.endpoint).build();

		restService = restAdapter.create(WPService.class);


		//sessionId is valid and available when user has logged in
		session = new SessionManager(this);
		HashMap<String, String> detials = session.getUserDetails();
		sessionId = detials.get("SessionId");
	}

	/**
	 * Builds the target path as <private dir>/hmc/image/<original name> with the extension
	 * replaced. Only the image bounds are decoded, which yields the MIME type without loading
	 * pixels.
	 */
	private String getNewUrl(File originalF) {
		File dirF = new File((AndroidMethod.getPrivateDir2().getPath() + "/hmc/image/"));

		if (!dirF.exists()) dirF.mkdirs();
		String outFile = dirF.getPath() + "/" + originalF.getName();
		String ext = AndroidMethod.getFilePrefix(outFile).trim();

		String mime_type = ext;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(originalF.getPath(), o);


		String mimeType = o.outMimeType;//:"image/jpeg"
		// The extension first comes from the name and is overridden when the MIME type names png
		// or gif. Example: "photo.webp" decoded as "image/png" becomes "photo.png".
		if (mimeType.contains("jpg")) ext = "jpg";
		else
		if (mimeType.contains("png")) ext = "png";
		else
		if (mimeType.contains("gif")) ext = "gif";

		if (ext.equals("jpg") || ext.equals("png") || ext.equals("gif")) {
			mime_type = ext;
		} else {
			mime_type = "gif";//如果不是三者其中之一，强制gif
		}

		int dot = outFile.lastIndexOf(".");
		// A dot before the last slash belongs to a folder, so the whole path is kept and the
		// extension is appended: "/a.b/photo" becomes "/a.b/photo.png".
		if (dot < outFile.lastIndexOf("/")) dot = outFile.length();
		outFile = outFile.substring(0, dot) + "." + mime_type;

		return outFile;
	}


	/**
	 * Shows the imported files. It also runs again after video compression, because paths is still
	 * empty while compression is in progress.
	 */
	private void handleLocal() {
		isFromBrowser =false;
		ll_url.setVisibility(View.GONE);
		line2.setVisibility(View.VISIBLE);
		// Images and videos go to the grid adapter. Other files show only the first path's name
		// and icon, since file shares add at most one path.
		if (paths.size() > 0) {
			if (fileType == 1 || fileType == 2) {
				ll_file.setVisibility(View.GONE);
				myGridView.setVisibility(View.VISIBLE);
				adapter = new OutShareAdapter(this, paths, fileType, myGridView);
				myGridView.setAdapter(adapter);
			} else {
				ll_file.setVisibility(View.VISIBLE);
				String s = paths.get(0);
				String fileName =AndroidMethod.getFileName(s);
				tv_name.setText(fileName);
				myGridView.setVisibility(View.GONE);
				String filePrefix = AndroidMethod.getFilePrefix(s).toLowerCase();
				AndroidMethod.setFileIcon(iv_tart,filePrefix);
			}
		}
	}


	/**
	 * Hides the view for null or blank text; otherwise it shows the text trimmed.
	 */
	private void setTv(TextView tv, String s) {
		if (s == null || s.trim().length() == 0)
			tv.setVisibility(View.GONE);
		else {
			tv.setVisibility(View.VISIBLE);

			tv.setText(s.trim());
		}
	}



	/**
	 * Binds the views and routes every action through onClick. line1 and tv_dynamic start hidden;
	 * the browser branch later shows line1.
	 */
	private void initView() {
		tv_close = (TextView) findViewById(R.id.tv_close);
		myGridView = (MyGridView) findViewById(R.id.myGridView);
		ll_file = (LinearLayout) findViewById(R.id.ll_file);
		iv_tart = (ImageView) findViewById(R.id.iv_tart);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_url = (LinearLayout) findViewById(R.id.ll_url);
		tv_share_title = (TextView) findViewById(R.id.tv_share_title);
		tv_share_domain = (TextView) findViewById(R.id.tv_share_domain);
		iv_share_pic = (ImageView)  findViewById(R.id.iv_share_pic);

		tv_share_content = (TextView) findViewById(R.id.tv_share_content);
		tv_friend = (TextView) findViewById(R.id.tv_friend);
		tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);
		tv_schedule = (TextView) findViewById(R.id.tv_schedule);
		insert_todo = (TextView) findViewById(R.id.insert_todo);
		insert_haved_todo = (TextView) findViewById(R.id.insert_haved_todo);
		tv_to_dform=(TextView)findViewById(R.id.tv_to_dform);
		iv_tart.setScaleType(CommonField.FILE_ICON_SCALETYPE);
		tv_close.setOnClickListener(this);
		tv_friend.setOnClickListener(this);
		tv_dynamic.setOnClickListener(this);
		tv_schedule.setOnClickListener(this);
		insert_todo.setOnClickListener(this);
		insert_haved_todo.setOnClickListener(this);
		tv_to_dform.setOnClickListener(this);
		line1 = findViewById(R.id.line1);
		line1.setVisibility(View.GONE);
		line2 = findViewById(R.id.line2);
		tv_dynamic.setVisibility(View.GONE);
		line3=findViewById(R.id.line3);
	}


	/**
	 * Maps each action to a target and a type code for goJump; type 2, tag management, gets the
	 * page URL appended to the content.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_friend:
				goJump(this,Forwarding2Activity.class,0);
				break;
			case R.id.tv_schedule:
				goJump(this,IssueWorkActivity.class,1);
				break;
			case R.id.insert_todo:
				goJump(this,TagManagementActivity.class,2);
				break;
			case R.id.insert_haved_todo:
				// The static flags are set before the activity starts, so ChatNewActivity can read
				// them when it is created.
				isOutShare =true;
				MatterMainFragment.isNeedGoSetBean =false;
				goJump(this, ChatNewActivity.class,3);
				break;
			case R.id.tv_to_dform:
				goToQuicktodoActivity();
				break;
			default:
				break;
		}
		// Runs after every click, including when goJump only showed the "no path" toast, so the
		// share screen always closes.
		finish();
	}


	/**
	 * The "from" extra defaults to this class's simple name. A browser share overwrites it with a
	 * fixed fragment name and sends the page fields instead of file paths.
	 */
	private void goJump(Context from,Class<?> to,int type) {

		Intent intent = new Intent(from, to);
		intent.putExtra("from",from.getClass().getSimpleName());
		if (isFromBrowser) {
			intent.putExtra("htmlTittle", maps.get(CommonField.BrowserShare.TYPE_TITLE));
			if(type ==2)intent.putExtra("htmlContext", maps.get(CommonField.BrowserShare.TYPE_CONTENT) + "\n" + maps.get(CommonField.BrowserShare.TYPE_URL));
			else   intent.putExtra("htmlContext", maps.get(CommonField.BrowserShare.TYPE_CONTENT));
			intent.putExtra("htmlImageUrl", imageUrl);
			intent.putExtra("text_font", maps.get(CommonField.BrowserShare.TYPE_URL));
			intent.putExtra("from", "WeiYingGouFragment");
			intent.putExtra("isFromBrowser", isFromBrowser);
		} else {

			// A file share with nothing imported shows a toast and starts nothing.
			if(paths.size()==0) {
				Toast.makeText(this,getString(R.string.str_no_path),Toast.LENGTH_SHORT).show();
				return;
			}
			if (fileType == 1) {
				intent.putExtra("collectType", "image");
			}else
			if (fileType == 2) {
				intent.putExtra("collectType", "video");
			}
			else{
				intent.putExtra("collectType", "file");
			}

			// The same list object that feeds the grid is passed to the target as a string array
			// extra.
			intent.putStringArrayListExtra("membersImages", paths);
		}

		startActivity(intent);
	}




	/**
	 * Sets fileType from the MIME type, then picks the import route. A single image or video is
	 * streamed; a single other file is read by path first. Multiple items are accepted only for
	 * images.
	 */
	private void getFile(Intent intent) {



		String action = intent.getAction();
		String type = intent.getType();

		String[] projection = {
				MediaStore.Video.Media.DATA
		};

		// With no MIME type nothing is imported, and handleLocal then finds paths empty.
		if (type != null) {
			if (type.startsWith("image/")) {
				fileType = 1;
			} else if (type.startsWith("video/")) {
				fileType = 2;
			} else
				fileType = 0;

			if (Intent.ACTION_SEND.equals(action)) {
				if (fileType == 1||fileType ==2) {
					singleFileDone(intent);

				} else {
					singleFileFromVideoAndFile(intent,projection);
				}
			} else //multi ----no file
				if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
					// Multiple non-image items are refused with a toast, and the screen closes.
					if (type.startsWith("image/")) {
						multipleFiles(intent,projection);
					}
					else {
						Toast.makeText(this,getString(R.string.str_share_file_tip),Toast.LENGTH_SHORT).show();
						finish();
					}
				}
		}
	}
	/**
	 * Resolves a Uri to a file system path. A file Uri, or one without a scheme, uses its path; a
	 * content Uri reads the MediaStore DATA column from the first row.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		// When no path was found, the Uri's last segment is looked up in the public Pictures
		// folder. If it is missing there, the path in the app's own external Pictures folder is
		// returned, whether or not that file exists.
		if (TextUtils.isEmpty(data)) {
			if (uri != null) {
				String uriToString = uri.toString();
				int index = uriToString.lastIndexOf("/");
				String imageName = uriToString.substring(index);
				File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File file = new File(storageDir, imageName);
				if (file.exists()) {
					data = file.getAbsolutePath();
				} else {
					File fileDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					file = new File(fileDir, imageName);
					data = file.getAbsolutePath();
				}
			}
		}
		return data;
	}

	/**
	 * Registers the resolved path as is, with no copy, unlike the streaming helpers.
	 */
	private void singleFile1(Intent intent) {
		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		String path = getRealFilePath(getApplicationContext(), imageUri);
		paths.add(path);
		addElements(path);
	}

	/**
	 * Reads the file path from the DATA column and copies that file into the cache. Any exception,
	 * such as a missing column, an unreadable file or the data-directory check, falls back to
	 * streaming the Uri through singleFileForOutShare.
	 */
	private void singleFileFromVideoAndFile(Intent intent,String[] projection) {

		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			try {
				String path ="";

				// The incoming projection is replaced, so the query always asks for the images
				// DATA column.
				projection = new String[]{MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(imageUri,projection,null, null, null);
				if (cursor != null) {
					try {
						cursor.moveToFirst();

						File oldFile = new File(cursor.getString ( cursor.getColumnIndex ( projection[0] ) ));
						path = cursor.getString(cursor.getColumnIndex(projection[0]));
						// Rejects a path that resolves inside this app's data directory, so a
						// shared path cannot make the app copy its own private files.
						if (oldFile.getCanonicalPath().startsWith(new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator)) {
							throw new IOException("File inside app data directory: " + path);
						}

						FileUtils.copyFile(oldFile,cacheFile(AndroidMethod.getFileName(path)));
					} finally {
						cursor.close();
					}
				}
				// The registered path is the cache copy, named after the source file's last
				// segment.
				paths.add(getCacheDir()+"/"+ AndroidMethod.getFileName(path));
				addElements(getCacheDir()+"/"+ AndroidMethod.getFileName(path));
			}catch (Exception e){

				// The extension for the fallback copy is taken from the URL-decoded Uri string.
				try {
					String filePrefix = AndroidMethod.getFilePrefix(URLDecoder.decode(imageUri.toString(),"UTF-8"));
					singleFileForOutShare(imageUri,filePrefix);
				} catch (UnsupportedEncodingException e1) {
					e.printStackTrace();
				}

			}

		}else
		Toast.makeText(this,getString(R.string.str_no_path),Toast.LENGTH_SHORT).show();
	}

	/**
	 * Chooses the copy's extension: .jpg or .mp4 for images or video, otherwise the given prefix.
	 * On this route fileType is 0, so the prefix is used.
	 */
	private void singleFileForOutShare(Uri path,String prefix) {

		String ext = "";
		if (path != null) {
			if (fileType == 1){
				ext=".jpg";
			}

			else if (fileType == 2){
				ext=".mp4";
			}
			else
			ext = "." + prefix;

			try {
				String filePath = handleSendFile(path,ext,null);
				if (filePath != null) {
					paths.add(filePath);
					addElements(filePath);
				}
			}catch (Exception e){
				Toast.makeText(this,getString(R.string.str_no_path),Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Builds a placeholder Element with -1 ids for the local file, so CollectActivity.elements
	 * matches paths one for one.
	 */
	private void addElements(String path) {
		Element E =new Element();
		String filePrefix = AndroidMethod.getFilePrefix(path);
		E.isOutShare =true;
		E.subject ="";
		E.url =path;
		E.collect_id =-1;
		E.id =-1;
		E.thumbTimeIndex=0;
		E.wfemltableid =-1;
		E.messagebody ="";
		E.geoname ="";
		E.wfeml_url =path;
		// The category depends on the value returned by getFilePrefix and is case-sensitive. jpg
		// and png count as images and mp4 as video; everything else, gif included, is a file with
		// its name recorded.
		if (filePrefix.equals("jpg")||filePrefix.equals("png")){
			E.wfextension = "image/*";
		}
		else
		if (filePrefix.equals("mp4")){
			E.videourl =path;
			E.wfextension = "video/*";
		}else{
			E.wffilename = AndroidMethod.getFileName(path);
			E.wfextension = "file/*";
		}
		CollectActivity.elements.add(E);
	}

	/**
	 * Streams the Uri into the cache and returns the copy's absolute path, or null for a null Uri.
	 * The ext value picks the type word used in generated names.
	 */
	public String handleSendFile(Uri uri,String ext,Element E) throws IOException {
		String filePath = null;
		String type = "";
		if (ext.equals(".jpg")){
			type = "image";
		}
		else if (ext.equals(".mp4")){
			type = "video";
		}else
			type = "file";
		if (uri != null) {
			File file ;
			// When an Element with a file name is supplied, its base name is reused with the new
			// extension.
			if (E!=null&&E.wffilename!=null){
				String newName = AndroidMethod.getWithoutExtensionFileName(E.wffilename)+ext;
				file = cacheFile(newName);
			}
			else {
				// A generic file keeps the last segment of its decoded Uri, checked by cacheFile.
				// Images and videos get "image" or "video" plus the current millis.
				if ("file".equals(type)){
					String path = URLDecoder.decode(uri.toString(),"UTF-8");
					file = cacheFile(AndroidMethod.getFileName(path));
				}
				else
					file = new File(getCacheDir() + "/" + type + System.currentTimeMillis() + ext);
			}

				InputStream inputStream = getContentResolver().openInputStream(uri);
				try {
					OutputStream outputStream = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[4 * 1024]; // or other buffer size
						int read;

						while ((read = inputStream.read(buffer)) != -1) {
							outputStream.write(buffer, 0, read);
						}

						outputStream.flush();
					} finally {
						outputStream.close();
					}
				} catch (IOException ex) {
					// On a read or write failure the partial copy is deleted and the error is
					// passed to the caller, which shows a toast.
					inputStream.close();
					file.delete();
					throw ex;
				}
				inputStream.close();

			filePath = file.getAbsolutePath();
		}
		return filePath;
	}

	/**
	 * Resolves the name inside the cache directory and rejects a name that escapes it. For
	 * example, "../x" canonicalises outside the directory and throws IOException.
	 */
	private File cacheFile(String name) throws IOException {
		File dir = getCacheDir();
		File file = new File(dir, name);
		String dirPath = dir.getCanonicalPath() + File.separator;
		// The separator appended to the directory path keeps a sibling such as "cache2" from
		// passing the prefix test.
		if (!file.getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("File name outside cache directory: " + name);
		}
		return file;
	}

	/**
	 * Copies one image or video and applies the video size limits. type_name is kept in a field
	 * because videoCompress reuses it for the output extension.
	 */
	private void singleFile(Uri path) {
		if (path != null) {
			if (fileType == 1)
				type_name = ".jpg";
			else if (fileType == 2)
				type_name = ".mp4";
			try {
				String filePath = handleSendImage(path, type_name);
				if (filePath != null) {
					if (fileType == 2) {
						File videoFile = new File(filePath);
						// Sizes are in bytes. Above 100,000,000 the share is refused and the
						// screen closes. From 50,000,001 to 100,000,000 the video is compressed
						// first; a 75,000,000-byte file, for example, goes to videoCompress. At
						// 50,000,000 or less it is used as is.
						if (FileUtils.getFileSize(videoFile) > 100000000L) {
							Toast.makeText(ctx, getString(R.string.str_video_max_size_100), Toast.LENGTH_SHORT).show();
							finish();
						} else if (FileUtils.getFileSize(videoFile) <= 100000000L && FileUtils.getFileSize(videoFile) > 50000000L) {
							videoCompress(filePath);
						} else {
							paths.add(filePath);
							addElements(filePath);
						}
					} else {
						paths.add(filePath);
						addElements(filePath);
					}
				}
			}catch (Exception e){
				Toast.makeText(ctx,getString(R.string.str_no_path),Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Compression runs asynchronously. The callbacks drive the progress dialog and add the output
	 * only on success, so paths stays without this video until then.
	 */
	private void videoCompress(String filePath) {
		// The output name starts with "image" even for video; the extension comes from type_name,
		// which is ".mp4" here.
		final String destPath = getCacheDir() + "/image" + System.currentTimeMillis() + type_name;

		VideoCompress.compressVideoLow(filePath,destPath,new VideoCompress.CompressListener(){
			@Override
			public void onStart() {
				waitDialog.startProgressDialog(getString(R.string.str_video_compressing));
			}

			@Override
			public void onSuccess() {
				// After a successful compression handleLocal is called again, because the first
				// call in onCreate ran while paths was still empty.
				waitDialog.stopProgressDialog();
				paths.add(destPath);
				addElements(destPath);
				Log.e("ononProgress" , "" + (int) (FileUtils.getFileSize(new File(destPath)) / 1000000L));
				handleLocal();
			}

			@Override
			public void onFail() {
				// A failed compression closes the share screen instead of keeping the uncompressed
				// file.
				waitDialog.stopProgressDialog();
				Toast.makeText(ctx, getString(R.string.str_video_compress_fail), Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onProgress(float percent) {
				Log.e("ononProgress" , "" + percent);
				waitDialog.setChangetext(getString(R.string.str_video_compressing) + (int) percent + "%");
			}
		});
	}

	/**
	 * Single image or video share: a missing stream Uri only shows a toast.
	 */
	private void singleFileDone(Intent intent) {
		Uri path = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (path != null) {
			singleFile(path);
		} else
			Toast.makeText(this,getString(R.string.str_no_path),Toast.LENGTH_SHORT).show();
	}

	/**
	 * Copies the Uri into a new temp file in the cache and returns its absolute path, or null for
	 * a null Uri.
	 */
	public String handleSendImage(Uri uri, String ext) throws IOException {
		String filePath = null;
		if (uri != null) {

			// a name of its own for each picture: two shared in the same millisecond were written to one file
			File file = File.createTempFile("image", ext, getCacheDir());
			InputStream inputStream = getContentResolver().openInputStream(uri);
			try {
				OutputStream outputStream = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4 * 1024]; // or other buffer size
					int read;

					while ((read = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, read);
					}

					outputStream.flush();
				} finally {
					outputStream.close();
				}
			} catch (IOException ex) {
				// Deletes the partial copy and rethrows; singleFile catches this and shows the "no
				// path" toast.
				inputStream.close();
				file.delete();
				throw ex;
			}
			inputStream.close();


			filePath = file.getAbsolutePath();
		}
		return filePath;
	}

	/**
	 * Imports a batch of shared images through singleFile, one Uri at a time, skipping null
	 * entries.
	 */
	private void multipleFiles(Intent intent, String[] projection) {
		ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

		if (imageUris != null &&imageUris .size()!= 0) {
			// More than 50 items are refused outright and the screen closes; none are imported.
			if(imageUris .size()>50) {
				Toast.makeText(this, getString(R.string.str_share_limit, 50), Toast.LENGTH_SHORT).show();
				finish();
			}
		else {
				for (Uri imageUri : imageUris) {
					if (imageUri != null) {
						singleFile(imageUri);
					}
				}
			}
		} else
		{
			Toast.makeText(this,getString(R.string.str_no_path),Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	/**
	 * Reuses the incoming share intent with a new target class, so its original action, type and
	 * extras travel along with the serialised elements list.
	 */
	private void goToQuicktodoActivity() {
		this.intent.setClass(OutShareActivity.this, QuickToDoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("elements",CollectActivity.elements);
		this.intent.putExtras(bundle);

		startActivity(this.intent);
		finish();
	}
}
