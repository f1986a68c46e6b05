/*
 * Shows one first-level comment held in the static feedbackItem, with its author, time, like and
 * reply counts and any attached image, file, map or video, and lists its replies through a
 * NewsFeedbackAdapter_review_level2. The input bar lets the user type text with emoticons,
 * @-mention members and attach photos, files, video or a map location. Every send path builds a
 * PublicBean and passes it to the static doneListener's jobDone along with the static position. No
 * server call is made here for sending. Results come back through this activity's own jobDone
 * overloads, which update counts, insert @names or rebuild the list. Deleting a reply does call
 * the server through a Retrofit WPService and then tells the caller. Callers must fill
 * feedbackItem, position and doneListener, plus announcementItem or merchantsPushItem, before
 * starting it.
 */
package com.garrania.newsmain.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirovex.MyIMGEditActivity;
import com.brirovex.bean.ImageBean;
import com.draberex.activity.SendFileActivity;
import com.draberex.bean.FileBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.CartListWebActivity;
import com.garrania.Expressions;
import com.garrania.MyApplication;
import com.garrania.PublicBean;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatfragment.AtBodyAtSendPic.AtEdittext;
import com.garrania.chatfragment.AtTaskList2Activity;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Base64Coder;
import com.garrania.common.CalendarUtil;
import com.garrania.common.CommonField;
import com.garrania.common.DateUtil;
import com.garrania.common.InputTools;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.common.PermissionTest;
import com.garrania.common.WaitDialog;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.download.DownLoadFileActivity;
import com.garrania.inter_face.DoneListener;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.BaseResult;
import com.garrania.model.DownloadFile;
import com.garrania.model.newsFeedDelforumnoteRequest;
import com.garrania.myaddress.SendEntity;
import com.garrania.news.activity.AnnouncementActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_level2;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_like;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_share;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.fragment.AnnouncementListFragment;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.send.SelectTargetActivity;
import com.garrania.video.PermissionConstants;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.bean.Member;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as both the screen and a DoneListener. onCreate stores it in several static listener fields
 * of other screens, and onResume stores it in SendFileActivity, so those screens can call back
 * into the jobDone overloads below.
 */
@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class NewsCommentListLevel2Activity extends BaseYSJActivity implements DoneListener {

	// Preview area for a picked photo: the_image shows the scaled picture and click_remove
	// discards it.
	private RelativeLayout rl_image;
	private ImageView the_image, click_remove;

	public PhotoSelectActivity photoSelectActivity;
	private LinearLayout back_actionBar;
	// Taken from the "input" extra; when true, onCreate opens the keyboard through showSoftKey,
	// which then resets it to false.
	private boolean input;
	// Static, so its value outlives each instance. makeListItems scrolls to the top only when it
	// is non-null and false. onCreate sets it false only after its own first makeListItems call,
	// so that first call scrolls only if the value was already false.
	public static Boolean isFirstIn;

	public static CartListWebActivity cartListWebActivity1;

	// Used as the "from" extra for MyIMGEditActivity, as send_flag in getPageDatas and as the from
	// argument in delete callbacks.
	public static final String TAG;

	static {
		TAG = "NewsCommentListLevel2Activity";
	}

	private Context ctx;
	Uri uri;

	private ImageLoader imageLoader;

	private Button btn_comment;
	private String re_forumnoteid;
	private View footerNorecord;
	private String content;
	private Context mCon;
	private AtEdittext mEditTextContent;
	private ListView listView;

	private RelativeLayout rl_good, rl_review, rl_share;
	// Overwritten in every onCreate, so it refers to the most recently created instance; public
	// methods such as makeThreadPhoto and the send methods can be reached through it.
	public static NewsCommentListLevel2Activity newsCommentListLevel2Activity;
	private TextView textView_content;
	private TextView textView_address;
	private ListView mListView;
	private View mLoginStatusView;
	private View theView;
	private ImageLoaderConfiguration configuration;
	private ImageButton biaoqingBtn;
	private ImageButton biaoqingfocuseBtn;
	private ImageButton biaoqingBtn1;
	private ImageButton biaoqingfocuseBtn1;
	private ViewPager viewPager;
	private ArrayList<GridView> grids;
	private GridView gView1, gView2, gView3, gView4;
	// Four emoticon pages. Each images array is parallel to the names array with the same suffix:
	// entry i of one belongs to entry i of the other. The grid click handlers rely on this.
	private int[] expressionImages;
	private int[] expressionImages1;
	private int[] expressionImages2;
	private int[] expressionImages3;
	private String[] expressionImageNames;
	private String[] expressionImageNames1;
	private String[] expressionImageNames2;
	private String[] expressionImageNames3;
	private String tp = null;
	private String tip;
	private ImageView page0, page1, page2, page3;
	private ImageButton page0_select1111, page0_select2222;

	private LinearLayout page_select, viewPager1;
	private Intent intent;
	private ProgressBar pb_cat;
	private LinearLayout ll_sendingtip;
	private TextView tv_sendingtip;
	// Index of the last entry in the reversed image list. sendAnnounmentPic sets it before the
	// first recursiveSend call.
	public int sendpic_count;
	private Button mBtnSend;
	private WaitDialog waitDialog;
	private int imageUploadSuccessNum = 0;
	private int send_flag = 0;

	ArrayList<ImageBean> images;

	private static int listImagesIndex = 0;
	private WPService restService;
	private SessionManager session;
	private String sessionId;
	private String endpoint;
	private String docId;
	private String headIcon, publishName;
	// Position of feedbackItem in the caller's list. It is passed back as the index on every send
	// and like callback.
	public static int position;
	private ImageView roundImage_head;
	private TextView textView_title;
	private TextView textView_theTime;
	private String loginName;
	// Aliases feedbackItem.subChatList once onCreate has run; makeFooter tests its size.
	private List<NewsFeedback> al;
	private LinearLayout ll_review_like, title_linner;
	private ImageView iv_review_like;

	private NewsSimpleAdapter_like likeAdapter;
	private NewsSimpleAdapter_share shareAdapter;
	private View headerLoad;
	// Re-entry guard for addLoadHeader. makeListItems clears it after every rebuild.
	private Boolean loadNow;

	// Receives send jobs and like clicks. In delete callbacks the other two listeners are tried
	// first, and this one is used only when both are null.
	public static DoneListener doneListener;
	public static DoneListener doneNewsListener;
	public static DoneListener doneBusinessListener;
	private String showSoft;
	private String id_user;
	private TextView tv_address;
	private TextView tv_filename;
	private TextView tv_filesize;

	private NewsFeedbackAdapter_review_level2 reviewAdapter;

	// One seventh of the device width, using integer division; e.g. 1080 px gives 154 px. It is
	// read once when the instance is built.
	private final int fileIconWidth = CommonField.deviceWidth / 7;

	private TextView tv_review_like_num;
	private TextView tv_review_comment_num;
	// Comment text after changeMsg. It is also the key for the shared
	// CommonField.HashMap_font_animate span cache.
	private String msg_change;

	// Kept in a field so the asynchronous delete callback can still pass the removed reply to the
	// listeners.
	private NewsFeedback deleteItem;

	private ImageView sub_the_image;
	private LinearLayout ll_file;
	private ImageView iv_image;
	private LinearLayout ll_map,ll_video;
	private ImageView task_chat_map,iv_video;

	// Static inputs filled by the opening screen. feedbackItem is the comment shown.
	// setTempForumnote writes its placeholder into merchantsPushItem if that is set, otherwise
	// into announcementItem.
	public static NewsFeedback feedbackItem;
	public static AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem announcementItem;
	public static MerchantsPushItem merchantsPushItem;
	public String from;
	// Name from the "at" extra; showSoftKey appends "@name " to the input once.
	private String at;
	// Static Base64 text of a prepared image. getImageString fills it and click_remove clears it.
	// While it is non-null, the text watcher keeps the send button visible even when no text is
	// typed.
	public static String uploadBuffer;
	// Local path of the image, file, video or map snapshot for the next send.
	// doneUpLoadFileLevel2Job copies it into bean.sdPath. setTempForumnote reads it on every send
	// path to size the placeholder image.
	private String picPath;

	private MyThumbnailUtils myThumbnailUtils;
	// Thumbnails produced by GetVideoThumbAsync, keyed by the id given to the task.
	public HashMap<String, Bitmap> hm_videoItem = new HashMap<String, Bitmap>();
	// Message code that Thread_photo posts and photoHandler checks.
	final int PHOTO = 101;
	// The tag holds the full-size image URL. Everything from "&height" on is cut off before
	// opening the viewer. For example, "a?id=7&height=300&width=200" becomes "a?id=7". The viewer
	// gets a one-page list from getPageDatas.
	View.OnClickListener imageViewClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String url = v.getTag().toString();
			if (url.contains("&height")){
				url=url.substring(0,url.indexOf("&height"));
			}

			Intent intent = new Intent();
			intent.putExtra("activityName", "news");
			intent.putExtra("pagePosition", 0);
			intent.putExtra("pageDatas", getPageDatas(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(NewsCommentListLevel2Activity.this, MediaPagerActivity.class);
			NewsCommentListLevel2Activity.this.startActivity(intent);
		}
	};
	private DisplayImageOptions options;
	// Last CharSequence seen by the text watcher's beforeTextChanged. The atBody job builds the
	// new text from it when it is non-null.
	private CharSequence theTemp = "";
	// Members picked through AtTaskList2Activity (request code 5). Before each send their id_user
	// values are copied into atBodysUserId, and then the selection is cleared.
	private ArrayList<Member> atMembers_select = new ArrayList<Member>();
	private ArrayList<String> atBodysUserId = new ArrayList<String>();
	public String collectType = "";

	// Localized labels loaded in initValue. str_clipboard_ok is the suffix of the copy toast, and
	// str_comment_level1 is the prefix stored on the content view's tag.
	public String str_clipboard_ok;
	public String str_title;
	public String str_content;
	public String str_comment_level1;
	public String str_comment_level2;

	// Root for downloaded attachments, stored as rootDir/hmc/file/<timestamp>/<name>.
	File rootDir = AndroidMethod.getPrivateDir2();
	// List-type codes. makeListItems builds an adapter only for the review type, and currentType
	// is set to that type both here and in onCreate.
	private final String FORUMNOTETYPE_REVIEW = "";
	private final String FORUMNOTETYPE_LIKE = "5";
	private final String FORUMNOTETYPE_SHARE = "6";

	private String currentType = FORUMNOTETYPE_REVIEW;

	// Builds the header from feedbackItem, wires the input bar and emoticon pager, and fills the
	// reply list. The statics named in the class must be set before this runs.
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_comment_list);
		ctx = this;

		initValue();
		// Caches images in memory and on disk and honours EXIF orientation. RGB_565 uses two bytes
		// per pixel, and IN_SAMPLE_INT downsamples by whole-number factors.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// The memory cache size is 20971520 bytes, which is 20 MiB. The null test is on this
		// instance's own field, which starts null.
		configuration = new ImageLoaderConfiguration.Builder(ctx).memoryCacheSize(20971520).build();
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}
		myThumbnailUtils = new MyThumbnailUtils();
		// Registers this screen with four other screens, so their code can call back into the
		// jobDone methods here.
		NewsCommentListLevel2Activity.newsCommentListLevel2Activity = this;
		NewsActivity.PlaceholderFragment.commentListLevel2_doneListener = NewsCommentListLevel2Activity.this;

		AnnouncementActivity.PlaceholderFragment.commentListLevel2_doneListener = NewsCommentListLevel2Activity.this;

		BusinessActivity.PlaceholderFragment.commentListLevel2_doneListener = NewsCommentListLevel2Activity.this;
		AnnouncementListFragment.commentListLevel2_doneListener = NewsCommentListLevel2Activity.this;

		intent = getIntent();
		from = intent.getStringExtra("from");
		input = intent.getBooleanExtra("input", false);
		at=intent.getStringExtra("at");
		loadNow = false;
		// Session values: Domain becomes the Retrofit base URL, SessionId is sent with the delete
		// request, and the published name and icon label the placeholder reply.
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		endpoint = user.get("Domain");
		sessionId = user.get("SessionId");
		loginName = user.get("USERNAME");
		publishName = user.get("Publishedname");
		headIcon = user.get("ICON");
		id_user = user.get("IdUser");
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);

		waitDialog = new WaitDialog(this);
		tv_sendingtip = (TextView) findViewById(R.id.tv_sendingtip);
		pb_cat = (ProgressBar) findViewById(R.id.pb_cat);
		ll_sendingtip = (LinearLayout) findViewById(R.id.ll_sendingtip);
		rl_image = (RelativeLayout) findViewById(R.id.rl_image);

		roundImage_head = (ImageView) findViewById(R.id.roundImage_head);
		// The click handler reads the author id and name from this tag, not from the static, when
		// it opens that user's news list.
		roundImage_head.setTag(feedbackItem);
		roundImage_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				NewsFeedback item = (NewsFeedback) view.getTag();
				goBodyInfoNewsList(item.getUserid(), item.getName());
			}
		});

		// Each try block around feedbackItem lets onCreate go on if the item or one of its fields
		// is missing; the view then keeps its layout default.
		try {
			AndroidMethod.setPicToImageView(this, roundImage_head, feedbackItem.getIcon());
		} catch (Exception e) {
			e.printStackTrace();
		}

		textView_title = (TextView) findViewById(R.id.textView_title);
		try {
			// A non-blank name in MyApplication.hmUserUndel for this user id replaces the name on
			// the shared feedbackItem itself, not only the one shown here.
			String name_core = MyApplication.hmUserUndel.get(feedbackItem.getUserid());
			if (name_core != null && name_core.trim().length() > 0) {
				feedbackItem.setName(name_core);
			}

			String name = feedbackItem.getName();
			if (name != null && name.length() > 0)
				textView_title.setText(name);
		} catch (Exception e) {
			e.printStackTrace();
		}

		textView_theTime = (TextView) findViewById(R.id.textView_theTime);
		String sTime = "";
		try {
			sTime = AndroidMethod.getTime(this, feedbackItem.getDateTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		textView_theTime.setText(sTime);

		tv_review_like_num = (TextView) findViewById(R.id.tv_review_like_num);
		tv_review_comment_num = (TextView) findViewById(R.id.tv_review_comment_num);

		textView_content = (TextView) findViewById(R.id.textView_content);

		ll_review_like = (LinearLayout) findViewById(R.id.ll_review_like);
		iv_review_like = (ImageView) findViewById(R.id.iv_review_like);

		try {
			// The counts are stored as text. The addComment and reduceComment jobs later parse
			// this text back to change it.
			tv_review_like_num.setText("" + feedbackItem.getLikeCount());
			tv_review_comment_num.setText("" + feedbackItem.getCommentCount());
			// The long-click copy toast starts with this tag's text.
			textView_content.setTag(str_comment_level1);
			ll_review_like.setTag(feedbackItem);
		} catch (Exception e) {
			e.printStackTrace();
		}

		textView_content.setOnLongClickListener(longClickListener);


		// Only forwards the tap. The heart icon and the count change when an "updateLike" job
		// comes back through jobDone.
		ll_review_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				NewsFeedback itemLocal = (NewsFeedback) clickedView.getTag();
				doneListener.jobDone(itemLocal.position, "feedback_Like", "NewsSimpleAdapter");
			}
		});
		if (feedbackItem != null) {
			if (feedbackItem.isLiked())
				iv_review_like.setImageResource(R.drawable.liked);
			else
				iv_review_like.setImageResource(R.drawable.like);

			// This local shadows the content field, which holds the text to send.
			String content = feedbackItem.getContent();
			// msg_change is set only when the text is non-blank; the inner null test is always
			// true at that point.
			if (content != null && content.trim().length() > 0) {
				if (content != null) {
					textView_content.setVisibility(View.VISIBLE);
					msg_change = changeMsg(content);
				}


				// A cache hit reuses spans built earlier for the same converted text. On a miss
				// the spans are built by handler, and the result is not stored back into the cache
				// here.
				SpannableStringBuilder item_sBuilder = CommonField.HashMap_font_animate.get(msg_change);
				if (item_sBuilder == null) {
					try {

						SpannableStringBuilder sBuilder = handler(textView_content, msg_change);

						if (content.contains("]")) {
							textView_content.setText(sBuilder);
						} else
							textView_content.setText(sBuilder);

					} catch (Exception e) {
						textView_content.setText("");
						textView_content.setVisibility(View.INVISIBLE);
						e.printStackTrace();
					}
				} else {
					textView_content.setVisibility(View.VISIBLE);
					textView_content.setText(item_sBuilder);
				}
			}
			else{
				textView_content.setVisibility(View.GONE);
			}

			// Runs after the text is set, so web addresses in the comment become tappable links.
			Linkify.addLinks(textView_content, Linkify.WEB_URLS);

			sub_the_image = (ImageView) findViewById(R.id.sub_the_image);
			ll_file = (LinearLayout) findViewById(R.id.ll_file);
			iv_image = (ImageView) findViewById(R.id.iv_image);
			tv_filename = (TextView) findViewById(R.id.tv_filename);
			tv_filesize = (TextView) findViewById(R.id.tv_filesize);

			ll_map = (LinearLayout) findViewById(R.id.ll_map);
			task_chat_map = (ImageView) findViewById(R.id.task_chat_map);
			tv_address = (TextView) findViewById(R.id.tv_address);
			ll_video = (LinearLayout) findViewById(R.id.ll_video);
			iv_video = (ImageView) findViewById(R.id.iv_video);
			sub_the_image.setVisibility(View.GONE);
			ll_file.setVisibility(View.GONE);
			ll_map.setVisibility(View.GONE);
			ll_video.setVisibility(View.GONE);

			final String mime = feedbackItem.getMime();
			final String sFile = feedbackItem.getFile();

			// Thumbnail path: the stored pixel sizes are parsed from strings and passed to
			// AndroidMethod.changeToShortImgUrl to size the image URLs.
			if (feedbackItem.getImage() != null && feedbackItem.getImage().trim().length() > 0) {
				int w = Integer.parseInt(feedbackItem.getImageW());
				int h = Integer.parseInt(feedbackItem.getImageH());


				// The side is computed in dp and turned back into px. At density 3, 1080 px
				// becomes 360 dp, a third of that is 120 dp, and that becomes 360 px.
				int deviceWidth_dp = AndroidMethod.px2dip(this, CommonField.deviceWidth);
				int deviceWidth = CommonField.deviceWidth;
				// Thumbnail side is a third of the screen width
				int pw = AndroidMethod.dip2px(this, deviceWidth_dp / 3);

				AndroidMethod.setViewSize(sub_the_image, pw, pw, 0.25f);
				sub_the_image.setVisibility(View.VISIBLE);

				// The smaller URL (scale 0.55) is shown here. The full-scale URL is kept in the
				// tag for imageViewClickListener.
				String sImage = AndroidMethod.changeToShortImgUrl(this, sFile, w, h, 0.55f, 1, null);
				String imgLarge = AndroidMethod.changeToShortImgUrl(this, sFile, w, h, 1f, 1, null);
				AndroidMethod.setPicToImageView(this, sub_the_image, sImage);
				sub_the_image.setTag(imgLarge);
				sub_the_image.setOnClickListener(imageViewClickListener);

			}

			String sName = feedbackItem.getFileName();

			// Map and video posts hide the text view. For maps the text is shown in tv_address
			// instead.
			if ("application/mysqlgeo".equals(mime)) {
				textView_content.setVisibility(View.GONE);
			}

			if ("video/mp4".equals(mime)) {
				textView_content.setVisibility(View.GONE);
			}

			// The lowercased extension decides the file card. For example, "Report.PDF" gives
			// "pdf" and is shown as a file; an extension not in the list gets no card.
			if (sName != null && sName.length() > 0) {
				String prefix = AndroidMethod.getFilePrefix(sName);
				prefix = prefix.toLowerCase();

				boolean isFile = (prefix.trim().length() > 0 && (prefix.equals("pdf") || prefix.equals("doc")
						|| prefix.equals("docx") || prefix.equals("xls") || prefix.equals("xlsx") || prefix.equals("ppt")
						|| prefix.equals("pptx") || prefix.equals("txt")
						|| prefix.equals("zip") || prefix.equals("rar")
						|| prefix.equals("avi") || prefix.equals("mp3") || prefix.equals("mov")));

				if (isFile) {
					textView_content.setVisibility(View.GONE);
					ll_file.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams layoutParams = iv_image.getLayoutParams();
					layoutParams.width = layoutParams.height = fileIconWidth;
					AndroidMethod.setFileIcon(iv_image, prefix);

					tv_filename.setText(sName);

					String filesize = feedbackItem.getFilesize();

					if (filesize != null && filesize.length() > 0) {
						// The byte count string is turned into a readable size by bytes2kb.
						String str_filesize = AndroidMethod.bytes2kb(Long.parseLong(filesize));
						tv_filesize.setText(str_filesize);
					}


					DownloadFile downloadFile = new DownloadFile();
					// The post's timestamp names the download folder, so the same attachment
					// always maps to the same local path and is found again on the next tap.
					String dirName = DateUtil.date2TimeStamp(feedbackItem.getDateTime(), "yyyy-MM-dd HH:mm:ss");
					// Rebuilds the name with the lowercased extension; e.g. "Report.PDF" becomes
					// "Report.pdf".
					sName = sName.substring(0, sName.lastIndexOf(".")) + "." + prefix;

					downloadFile.timeStamp = dirName;
					downloadFile.fileName = sName;
					downloadFile.fileUrl = feedbackItem.getFile();
					if (filesize != null && filesize.length() > 0)
						downloadFile.fileSize = Integer.parseInt(filesize);

					ll_file.setTag(downloadFile);
					// Opens the local copy if it already exists. Otherwise it starts
					// DownLoadFileActivity with the URL, size and the exact path to save to.
					ll_file.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DownloadFile downloadFile = (DownloadFile) view.getTag();
							String timeStamp = downloadFile.timeStamp;
							String fileUrl = downloadFile.fileUrl;
							String fileName = downloadFile.fileName;
							int fileSize = downloadFile.fileSize;
							String filePath = rootDir + "/hmc/file/" + timeStamp + "/" + fileName;
							if (AndroidMethod.isFileExist(filePath))
								AndroidMethod.openFile(ctx, filePath);
							else {
								Intent intent = new Intent(ctx, DownLoadFileActivity.class);
								intent.putExtra("fileName", fileName);
								intent.putExtra("fileUrl", fileUrl);
								intent.putExtra("fileSize", fileSize);
								intent.putExtra("filePath", rootDir + "/hmc/file/" + timeStamp + "/" + fileName);
								ctx.startActivity(intent);

							}
						}
					});
				}

			}

			// The map snapshot uses a sized URL (scale 0.28) only when both stored sizes are
			// present; otherwise the raw file URL is loaded.
			if ("application/mysqlgeo".equals(mime)) {
				sub_the_image.setVisibility(View.GONE);
				ll_map.setVisibility(View.VISIBLE);

				String imageW = feedbackItem.getImageW();
				String imageH = feedbackItem.getImageH();
				if (imageW != null && imageH != null) {

					String url = AndroidMethod.changeToShortImgUrl(this, sFile, Integer.parseInt(feedbackItem.getImageW()), Integer.parseInt(feedbackItem.getImageH()), 0.28f, 1, task_chat_map);
					imageLoader.displayImage(url, task_chat_map, options, null, null);
				} else {
					imageLoader.displayImage(sFile, task_chat_map, options, null, null);
				}

				tv_address.setText(content);
			}

			// Shows the video thumbnail. If a local copy exists at the path from getSnFilename,
			// its length replaces the item's filesize, so the player gets the local size. With no
			// file URL the path stays empty and no size is taken.
			if ("video/mp4".equals(mime)) {
				ll_video.setVisibility(View.VISIBLE);

				String vdoThumbnail = feedbackItem.getVdoThumbnail();
				if (vdoThumbnail != null) {
					String sn_filePath = "";
					if (feedbackItem.getFile() != null) {
						sn_filePath = AndroidMethod.getSnFilename(sName, feedbackItem.getFile());
					}

					File tempFile = new File(sn_filePath);
					if (tempFile.exists()) {
						String fileSize = String.valueOf(tempFile.length());
						feedbackItem.setFilesize(fileSize);
					}

					String url = AndroidMethod.changeToShortImgUrl(this, vdoThumbnail, AndroidMethod.dip2px(this, 100), AndroidMethod.dip2px(this, 100), 0.55f, 1, iv_video);

					imageLoader.displayImage(url, iv_video, options);
				}

				// goPicVidioPlayer reads the item from this tag. The click listener below is
				// attached in every case, but the container is visible only for videos.
				ll_video.setTag(feedbackItem);
			}

			ll_video.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goPicVidioPlayer(v);
				}
			});

			ll_map.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Passes the coordinates as one "longitude latitude" string, separated by
						// a space, together with the zoom and the text.
						AndroidMethod.goToMap(ctx, feedbackItem.getLongitude() + " " + feedbackItem.getLatitude(), feedbackItem.getIntzoom(), feedbackItem.getContent());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		listView = (ListView) findViewById(R.id.lv_listView);
		mLoginStatusView = findViewById(R.id.progress_bar);

		biaoqingBtn = (ImageButton) findViewById(R.id.chatting_biaoqing_btn);
		biaoqingfocuseBtn = (ImageButton) findViewById(R.id.chatting_biaoqing_focuse_btn);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		page_select = (LinearLayout) findViewById(R.id.page_select);

		biaoqingBtn1 = (ImageButton) findViewById(R.id.chatting_biaoqing_btn1);
		biaoqingfocuseBtn1 = (ImageButton) findViewById(R.id.chatting_biaoqing_focuse_btn1);
		viewPager1 = (LinearLayout) findViewById(R.id.viewpager1);
		// The two emoticon buttons swap with each other. Opening the pager always hides
		// viewPager1.
		biaoqingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				biaoqingBtn.setVisibility(View.GONE);
				biaoqingfocuseBtn.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				page_select.setVisibility(View.VISIBLE);
				viewPager1.setVisibility(View.GONE);
			}
		});

		biaoqingfocuseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				biaoqingBtn.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
				viewPager1.setVisibility(View.GONE);
			}
		});

		// Closes the keyboard first, then opens SelectTargetActivity marked with this screen's
		// fromPage value.
		biaoqingBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidMethod.openCloseSoftKey(NewsCommentListLevel2Activity.this, mEditTextContent, false);

				intent = new Intent();
				intent.setClass(NewsCommentListLevel2Activity.this, SelectTargetActivity.class);
				intent.putExtra("fromPage", "newsCommentListLevel2");
				startActivity(intent);
			}
		});


		biaoqingfocuseBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				biaoqingBtn1.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn1.setVisibility(View.GONE);
				viewPager1.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
		});

		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);
		page3 = (ImageView) findViewById(R.id.page3_select);

		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;

		expressionImages1 = Expressions.expressionImgs1;
		expressionImageNames1 = Expressions.expressionImgNames1;

		expressionImages2 = Expressions.expressionImgs2;
		expressionImageNames2 = Expressions.expressionImgNames2;

		expressionImages3 = Expressions.expressionImgs3;
		expressionImageNames3 = Expressions.expressionImgNames3;

		// The watcher switches between the send button and the attachment button. When AtEdittext
		// asks for a contact, AtTaskList2Activity opens with announcementItem's members under
		// request code 5, and onActivityResult handles the answer.
		mEditTextContent = (AtEdittext) findViewById(R.id.et_sendmessage);
		mEditTextContent.addTextChangedListener(textWatcher);
		mEditTextContent.setOnJumpListener(new AtEdittext.OnJumpListener() {
			@Override
			public void goToChooseContact(int requestCode) {
				Intent intent = new Intent(NewsCommentListLevel2Activity.this, AtTaskList2Activity.class);
				intent.putExtra("picAt", "Y");
				Bundle bundle = new Bundle();
				bundle.putSerializable("listObj",  announcementItem.members);
				intent.putExtras(bundle);
				startActivityForResult(intent, 5);
			}
		});
		// Reuses the intent field, which holds the launch intent or the one built for
		// SelectTargetActivity. Its earlier extras travel along; only "from" and "takePhoto" are
		// overwritten. The two buttons differ only in takePhoto, 2 here and 1 below.
		page0_select1111 = (ImageButton) findViewById(R.id.page0_select1111);
		page0_select1111.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(NewsCommentListLevel2Activity.this, MyIMGEditActivity.class);
				intent.putExtra("from", NewsCommentListLevel2Activity.TAG);
				intent.putExtra("takePhoto", 2);
				startActivity(intent);

			}
		});

		page0_select2222 = (ImageButton) findViewById(R.id.page0_select2222);
		page0_select2222.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(NewsCommentListLevel2Activity.this, MyIMGEditActivity.class);
				intent.putExtra("from", NewsCommentListLevel2Activity.TAG);
				intent.putExtra("takePhoto", 1);
				startActivity(intent);
			}
		});

		the_image = (ImageView) findViewById(R.id.the_image);
		rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		click_remove = (ImageView) findViewById(R.id.click_remove);
		// Drops the picked image and its Base64 buffer. The send button is hidden only when no
		// text remains either.
		click_remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_image.setVisibility(View.GONE);
				uploadBuffer = null;
				String str = mEditTextContent.getText().toString();
				if (str == null || str.trim().length() == 0) {
					mBtnSend.setVisibility(View.GONE);
					biaoqingBtn1.setVisibility(View.VISIBLE);
					biaoqingfocuseBtn1.setVisibility(View.GONE);
				}
			}
		});

		mBtnSend = (Button) findViewById(R.id.btn_send);

		// The network check's result is not used. An empty input still sends, with content "".
		// Text holding an 'f' is first turned from f-codes back into names by changeContent; if
		// that throws, the text is sent unchanged.
		mBtnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				AndroidMethod.isNetworkConnected(NewsCommentListLevel2Activity.this);

				startAnimationSendingtip();
				AndroidMethod.openCloseSoftKey(NewsCommentListLevel2Activity.this, mEditTextContent, false);
				content = mEditTextContent.getText().toString();

				if (content.length() > 0) {
					if (content.contains("f")) {
						try {
							content = changeContent(content);
						} catch (Exception e) {
                        }
					}

					mEditTextContent.setText("");
					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
					// Clears the static buffer of EnterTextActivity, not this class's
					// uploadBuffer.
					EnterTextActivity.uploadBuffer = null;
					biaoqingfocuseBtn.setVisibility(View.GONE);
					biaoqingBtn.setVisibility(View.VISIBLE);

					mBtnSend.setVisibility(View.GONE);
					biaoqingBtn1.setVisibility(View.VISIBLE);
					biaoqingfocuseBtn1.setVisibility(View.GONE);
				} else {
					content = "";
				}

				// Must run after content is set above, because it copies this.content into the
				// bean and the placeholder.
				doneNewsCommentListLevel2Job();


			}

			private void reConnectXmpp() {

			}
		});


		// The pager must exist before the list build and the keyboard handling below. al is tied
		// to the same list the adapter shows.
		initViewPager();
		currentType = FORUMNOTETYPE_REVIEW;
		if (feedbackItem != null) {
			al = feedbackItem.subChatList;
			makeListItems();
		}

		isFirstIn = false;
		if (input) {
			showSoftKey();
		}

		// Checks the full permission set with request code 10.
		PermissionTest.isPermissionsAllGranted(this, PermissionConstants.permArray_all,
				10);
	}


	// Builds a viewer list from the one tapped item, so the loop runs once and the start page is
	// always 0. A mime outside the accepted set gives an empty list. Video entries carry the
	// download URL, name, size and thumbnail. Image entries get mime "image/jpg", or "gif" for
	// GIFs. "application/octet-stream" passes the filter but matches neither branch, so its
	// dataType is left at its default.
	private void goPicVidioPlayer(View view) {
		String curr_id = "";
		ArrayList<PageData> pageDatas = new ArrayList<PageData>();
		ArrayList<NewsFeedback> listMember = new ArrayList<NewsFeedback>();
		NewsFeedback tvTag = (NewsFeedback) view.getTag();
		if (tvTag != null) {
			curr_id = tvTag.getForumnoteid();
		}

		int id=0;
		int index = 0;
		listMember.add(tvTag);
		for (NewsFeedback item : listMember) {

			String mime = item.getMime();
			String id_temp = item.getForumnoteid();
			String name = item.getName();

			if ("image/png".equals(mime) || "image/jpeg".equals(mime) || "image/gif".equals(mime) || "application/octet-stream".equals(mime) || "video/mp4".equals(mime)) {

				PageData pageData = new PageData();
				pageData.url = item.getFile();
				pageData.desc = item.getContent();
				pageData.id = item.getForumnoteid();
				pageData.senderId = item.getUserid();
				pageData.senderName = name;
				pageData.send_flag = TaskDetailActivity.TAG;
				if (item.getMime().contains("video")) {
					pageData.dataType = PageData.DataType.VIDEO;

					pageData.dlUrl = item.getFile();
					pageData.fileName = item.getFileName();
					pageData.fileSize = item.getFilesize();
					pageData.vdoThumbnail = item.getVdoThumbnail();
				} else if (item.getMime().contains("image")) {
					pageData.dataType = PageData.DataType.IMG;
					pageData.mime = "image/jpg";
					if ("image/gif".equals(item.getMime())) {
						pageData.mime = "gif";
					}
				}

				pageDatas.add(pageData);

				if (curr_id.equals(id_temp))
				{
					id = index;
				}

				index++;
			}

		}

		Intent intent = new Intent(ctx, MediaPagerActivity.class);
		intent.putExtra("activityName", "news");
		intent.putExtra("pagePosition", id);
		intent.putExtra("pageDatas", pageDatas);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);

	}


	protected void onResume() {
		super.onResume();
		// Registered on every resume, so a file chosen in SendFileActivity reaches jobDone with an
		// empty job type and is sent as a file.
		SendFileActivity. listener = this;
	}

	protected void onDestroy() {
		super.onDestroy();

	}

	private void initValue() {
		str_clipboard_ok = getString(R.string.clipboard_ok);
		str_title = getString(R.string.subjct1);
		str_content = getString(R.string.content1);
		str_comment_level1 = getString(R.string.comment_level1);
		str_comment_level2 = getString(R.string.comment_level2);
	}

	// Shared by the picture, file, video and map send methods; the job name says which. The
	// placeholder is built before content is cleared, and for "map" its text is the address. When
	// doneListener is NewsActivity.placeholderFragment, the job name is always
	// "feedback_level2_send"; any other listener gets the original job name.
	private void doneUpLoadFileLevel2Job(String job, SendEntity sendEntity) {

		if ("map".equals(job)) {
			setTempForumnote(sendEntity.getAddress());
		} else {
			setTempForumnote(null);
		}
		atBodysUserId.clear();
		if (atMembers_select.size() > 0) {
			atBodysUserId = new ArrayList<>();
			for (Member item : atMembers_select) {
				String user_id = item.id_user;
				atBodysUserId.add(user_id);
			}
		}

		PublicBean bean = new PublicBean();
		bean.content = this.content;
		bean.sdPath = this.picPath;

		this.content = null;


		// The bean carries the shared feedbackItem, not a copy, so the mention ids are written
		// onto the static item.
		bean.newsFeedback = feedbackItem;
		bean.newsFeedback.atBodysUserId = atBodysUserId;

		if ("map".equals(job)) {
			bean.sendEntity = sendEntity;
		}

		atMembers_select.clear();
		if (doneListener == NewsActivity.placeholderFragment)
			doneListener.jobDone(this.position, "feedback_level2_send", "NewsSimpleAdapter", bean);
		else
			doneListener.jobDone(this.position, job, "NewsSimpleAdapter", bean);
	}


	// Sends the typed text as a level-2 comment
	private void doneNewsCommentListLevel2Job() {
		// Same steps as doneUpLoadFileLevel2Job, but with no local file path and always the
		// "feedback_level2_send" job. setTempForumnote must run before this.content is cleared,
		// because the placeholder text comes from it.
		setTempForumnote(null);
		atBodysUserId.clear();
		if (atMembers_select.size() > 0) {
			atBodysUserId = new ArrayList<>();
			for (Member item : atMembers_select) {
				String user_id = item.id_user;
				atBodysUserId.add(user_id);
			}
		}

		PublicBean bean = new PublicBean();
		bean.content = this.content;
		bean.sdPath = null;
		this.content = null;
		bean.newsFeedback = feedbackItem;
		bean.newsFeedback.atBodysUserId = atBodysUserId;
		atMembers_select.clear();
		doneListener.jobDone(this.position, "feedback_level2_send", "NewsSimpleAdapter", bean);
	}

	// Makes a 240x240 video thumbnail off the main thread, then shows it and caches it under id.
	// Any failure leaves the bitmap null, and that null is what gets shown and stored.
	class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
		public ImageView imageView;
		private Bitmap bitmap;
		public String url;
		public String id;

		public GetVideoThumbAsync(ImageView iv, String url, String id) {
			this.imageView = iv;
			this.url = url;
			this.id = id;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Bitmap doInBackground(String... params) {
			try {
				bitmap = myThumbnailUtils.createVideoThumbnail(this.url, 240, 240);
				Log.e("aaa", "====w " + bitmap.getWidth() + "- h " + bitmap.getHeight());
			} catch (Exception e) {
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
			hm_videoItem.put(this.id, bitmap);
		}
	}

	// Replaces the image preview with the "sending" tip. makeListItems undoes this through
	// refreshRlImage once the list is rebuilt.
	private void startAnimationSendingtip() {
		ll_sendingtip.setVisibility(View.VISIBLE);
		click_remove.setVisibility(View.GONE);
		the_image.setVisibility(View.GONE);

		tv_sendingtip.setText(getString(R.string.video_sending));
		tv_sendingtip.setVisibility(View.VISIBLE);
	}

	// Puts a placeholder reply on the parent post, with forumnoteid "0" and re_forumnoteid set to
	// this comment's id. It has the poster's name, icon and current 24-hour time. When picPath is
	// set, the image's pixel size is read from the file into ImageW and ImageH.
	private void setTempForumnote(String address) {
		NewsFeedback forumnote_temp = null;
		if (merchantsPushItem != null) {
			merchantsPushItem.forumnote_temp = new NewsFeedback();
			forumnote_temp = merchantsPushItem.forumnote_temp;
		} else if (announcementItem != null) {
			announcementItem.forumnote_temp = new NewsFeedback();
			forumnote_temp = announcementItem.forumnote_temp;
		}

		forumnote_temp.setRe_forumnoteid(feedbackItem.getForumnoteid());

		forumnote_temp.setForumnoteid("0");

		if (address == null) {
			forumnote_temp.setContent(this.content);
		} else {
			forumnote_temp.setContent(address);
		}
		forumnote_temp.setName(publishName);
		forumnote_temp.setIcon(headIcon);
		forumnote_temp.setDateTime(CalendarUtil.getDateTimeStr24(Calendar.getInstance().getTime()));

		if (this.picPath != null) {
			BitmapFactory.Options opts = AndroidMethod.getImageOptionsInSD(this.picPath);
			forumnote_temp.imageSD = this.picPath;
			forumnote_temp.setImageW("" + opts.outWidth);
			forumnote_temp.setImageH("" + opts.outHeight);
		}
	}

	public void finish() {
		super.finish();

	}

	@SuppressLint("SdCardPath")
	Handler photoHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == PHOTO) {
				hideLoadPhotoProgress();
				String path = msg.obj.toString();
				setPicFromSDUrl(path, the_image);
				picPath = path;
			}
			super.handleMessage(msg);
		}
	};

	// Only text holding a ']' can contain a bracketed emoticon name, so other text is returned
	// unchanged.
	private String changeMsg(String msg) {
		if (msg.contains("]")) {
			msg = changeStr(msg);
		}
		return msg;
	}


	// Walks the text one character at a time, collecting each "[...]" token. When a closed token
	// is one of Expressions.expressionImgNames_chinese, every copy of it in the output so far is
	// replaced by the code at the same index in expressionImgNames_fChinese. If entry i were "[x]"
	// with code "f003", "a[x]b" would become "af003b".
	private String changeStr(String specilStr) {

		char[] line = specilStr.toCharArray();
		String temp = "";
		String temp2 = "";
		boolean start = false;
		boolean end = false;
		for (char c : line) {
			// A new '[' throws away any token already open, so in "[a[b]" only "[b]" is looked up.
			if (c == '[')// 遇到特殊符号添加特殊符号
			{
				if (start == true) {// 前面所存的不是特殊符号
					temp2 = "";
				}
				if (end == false)// 后面不是特殊符号
				{
					start = true;
					temp2 = "";
				} else// 后面是特殊符号
				{
					start = false;
				}
			}
			// A ']' with no open token is just copied through.
			if (c == ']'// 遇到特殊符号结尾
					) {
				if (start == true) {
					end = true;
				} else {
					end = false;
				}
			}
			temp2 = temp2 + c;
			temp = temp + c;
			if (start == true && end == true) {

				if (arryContains(Expressions.expressionImgNames_chinese, temp2)) {
					int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, temp2);
					temp = temp.replaceAll("\\[" + temp2.replace("[", "").replace("]", "") + "\\]", Expressions.expressionImgNames_fChinese[index]);
				}
				start = false;
				end = false;
				temp2 = "";
			}
		}
		return temp;
	}

	// Linear search that compares by equals.
	public static boolean arryContains(String[] arr, String targetValue) {
		return Arrays.asList(arr).contains(targetValue);
	}


	// One-page IMG list for the viewer, tagged with this screen's TAG.
	public ArrayList<PageData> getPageDatas(String url) {
		ArrayList<PageData> pageDatas = new ArrayList<PageData>();
		PageData pageData = new PageData();


		pageData.url = url;
		pageData.dataType = PageData.DataType.IMG;
		pageData.send_flag = this.TAG;
		pageDatas.add(pageData);
		return pageDatas;
	}


	// Removes the load header and any old footer, then adds a "no content" footer only when the
	// filter is empty and al holds nothing. The footer view is inflated once and reused.
	private void makeFooter(String notefilter) {
		listView.removeHeaderView(headerLoad);
		if (footerNorecord != null)
			listView.removeFooterView(footerNorecord);

		if (notefilter.equals("")) {
			if (al.size() == 0) {
				if (footerNorecord == null)
					footerNorecord = View.inflate(NewsCommentListLevel2Activity.this, com.garrania.R.layout.common_footer_norecord, null);
				// Reassigns the field, so after this call textView_content refers to the footer's
				// text instead of the comment body.
				textView_content = (TextView) footerNorecord.findViewById(R.id.textView_content);
				textView_content.setText(getString(R.string.no_content));
				LinearLayout ll_bottom = (LinearLayout) footerNorecord.findViewById(R.id.ll_bottom);
				btn_comment = (Button) footerNorecord.findViewById(R.id.btn_comment);
				btn_comment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View clickedView) {
					}
				});
				listView.addFooterView(footerNorecord);
			} else if (footerNorecord != null) {
				listView.removeFooterView(footerNorecord);
			}
		}
	}

	// Runs at most once until makeListItems clears loadNow. It inflates a fresh header each time
	// and refreshes every existing adapter around the header change.
	private void addLoadHeader(String notefilter) {
		if (loadNow)
			return;
		loadNow = true;

		listView.setDividerHeight(0);
		if (footerNorecord != null)
			listView.removeFooterView(footerNorecord);

		if (reviewAdapter != null)
			reviewAdapter.notifyDataSetChanged();
		if (likeAdapter != null)
			likeAdapter.notifyDataSetChanged();
		if (shareAdapter != null)
			shareAdapter.notifyDataSetChanged();

		headerLoad = View.inflate(NewsCommentListLevel2Activity.this, com.garrania.R.layout.common_header_load, null);

		if (reviewAdapter != null)
			reviewAdapter.notifyDataSetChanged();
		if (likeAdapter != null)
			likeAdapter.notifyDataSetChanged();
		if (shareAdapter != null)
			shareAdapter.notifyDataSetChanged();

		listView.removeHeaderView(headerLoad);
		listView.addHeaderView(headerLoad);

		if (reviewAdapter != null)
			reviewAdapter.notifyDataSetChanged();
		if (likeAdapter != null)
			likeAdapter.notifyDataSetChanged();
		if (shareAdapter != null)
			shareAdapter.notifyDataSetChanged();
	}

	// Always resets the input preview, then builds a new review adapter over
	// feedbackItem.subChatList with this screen as its listener. Any exception is dropped, and the
	// list keeps whatever adapter it had.
	private void makeListItems() {
		try {
			refreshRlImage();
			BaseAdapter adapter = null;
			if (currentType.equals(FORUMNOTETYPE_REVIEW)) {
				reviewAdapter = new NewsFeedbackAdapter_review_level2(this, feedbackItem.subChatList);
				reviewAdapter.doneListener = this;
				reviewAdapter.from = this.from;
				listView.setAdapter(reviewAdapter);
				adapter = reviewAdapter;
			}
			adapter.notifyDataSetChanged();

			if (isFirstIn != null && !isFirstIn)
			{
				listView.setSelection(0);
			}
		} catch (Exception e) {
			e.getMessage();
		}
		loadNow = false;
	}

	//恢复原来的样式
	private void refreshRlImage() {
		// Called at the start of every list rebuild, so after a send the sending tip and preview
		// disappear and the add-image icon comes back.
		ll_sendingtip.setVisibility(View.GONE);
		click_remove.setVisibility(View.VISIBLE);
		the_image.setVisibility(View.VISIBLE);
		rl_image.setVisibility(View.GONE);

		tv_sendingtip.setText("");
		tv_sendingtip.setVisibility(View.GONE);
		tv_sendingtip.clearAnimation();
		the_image.setImageResource(R.drawable.issuenews_add);
	}

	// Reverse of changeStr: finds four-character f-codes and replaces them with the bracketed name
	// at the same index. An 'f' starts or restarts a token. At length 4 it is checked against
	// f000–f099 or f100–f107. In "fa01f005", "fa01" fails and is dropped, the second 'f' restarts
	// the token, and "f005" is replaced.
	protected String changeContent(String specilStr) {

		char[] line = specilStr.toCharArray();
		String temp = "";
		String temp2 = "";
		boolean start = false;
		int len = 0;
		for (char c : line) {
			temp += c;
			if (c == 'f') {
				temp2 = c + "";
				start = true;
				len = 1;
			} else if (start) {
				len++;
				temp2 += c;
			}
			// A token that fails at length 4 keeps growing and is never tested again; only a new
			// 'f' starts another check.
			if (len == 4 && AndroidMethod.isRegularRptCode(temp2, "f0[0-9]{2}|f10[0-7]")) {
				int index = AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese, temp2);
				temp = temp.replaceAll(temp2, Expressions.expressionImgNames_chinese[index]);
				start = false;
				len = 0;
			}
		}
		return temp;
	}

	// Inflates four grid pages. Only the first is filled now, with 24 emoticons. The others are
	// filled when their page is selected.
	private void initViewPager() {
		mCon = this;
		LayoutInflater inflater = LayoutInflater.from(this);
		// 使用ArrayList来作为ViewPager的数据源
		grids = new ArrayList<GridView>();

		// 实例化ViewPager的View
		gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		// Takes the first 24 images, so expressionImages must hold at least that many.
		for (int i = 0; i < 24; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", expressionImages[i]);
			data.add(map);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, data, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
		gView1.setAdapter(simpleAdapter);

		gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index, long itemId) {
				// The modulo keeps the bitmap index in range, but the names array is read with the
				// raw index. The span covers the name without its first and last characters:
				// "[ab]" is inserted as "ab", drawn as the image.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), expressionImages[(index % expressionImages.length)]);
				ImageSpan imageSpan = new ImageSpan(NewsCommentListLevel2Activity.this, bmp);
				SpannableString spannable = new SpannableString(expressionImageNames[index].substring(1, expressionImageNames[index].length() - 1));

				spannable.setSpan(imageSpan, 0, expressionImageNames[index].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mEditTextContent.append(spannable);
			}
		});
		grids.add(gView1);

		// 实例化ViewPager的View
		gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
		grids.add(gView2);

		// 实例化ViewPager的View
		gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
		grids.add(gView3);

		// 实例化ViewPager的View
		gView4 = (GridView) inflater.inflate(R.layout.grid4, null);
		grids.add(gView4);

		// 实例化一个PagerAdapter
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(grids.get(position));// 删除页卡
			}

			@Override
			public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
				((ViewPager) container).addView(grids.get(position));// 添加页卡
				return grids.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};
		// Pages are the pre-inflated grids themselves, added and removed as the pager asks, so
		// isViewFromObject compares by identity.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());


	}

	// Highlights the dot for the chosen page. For pages 1 to 3 it builds a new adapter and click
	// handler for that page's grid every time the page is selected.
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int pageIndex) {
			switch (pageIndex) {
				case 0:
					page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					break;
				case 1:
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));

					List<Map<String, Object>> data1 = new ArrayList<Map<String, Object>>();

					for (int i = 0; i < 24; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", expressionImages1[i]);
						data1.add(map);
					}

					SimpleAdapter simpleAdapter1 = new SimpleAdapter(mCon, data1, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
					gView2.setAdapter(simpleAdapter1);

					gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int index, long itemId) {
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), expressionImages1[(index % expressionImages1.length)]);
                            ImageSpan imageSpan = new ImageSpan(mCon, bmp);
                            SpannableString spannable = new SpannableString(expressionImageNames1[index].substring(1, expressionImageNames1[index].length() - 1));
                            spannable.setSpan(imageSpan, 0, expressionImageNames1[index].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mEditTextContent.append(spannable);
                        }
					});

					break;
				case 2:
					page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));

					List<Map<String, Object>> data2 = new ArrayList<Map<String, Object>>();

					for (int i = 0; i < 24; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", expressionImages2[i]);
						data2.add(map);
					}

					SimpleAdapter simpleAdapter2 = new SimpleAdapter(mCon, data2, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
					gView3.setAdapter(simpleAdapter2);

					gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int index, long itemId) {
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), expressionImages2[(index % expressionImages2.length)]);
                            ImageSpan imageSpan = new ImageSpan(mCon, bmp);
                            SpannableString spannable = new SpannableString(expressionImageNames2[index].substring(1, expressionImageNames2[index].length() - 1));
                            spannable.setSpan(imageSpan, 0, expressionImageNames2[index].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mEditTextContent.append(spannable);
                        }
					});
					break;
				case 3:
					page3.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));

					List<Map<String, Object>> data3 = new ArrayList<Map<String, Object>>();

					// The fourth page holds only 13 emoticons.
					for (int i = 0; i < 13; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", expressionImages3[i]);
						data3.add(map);
					}

					SimpleAdapter simpleAdapter3 = new SimpleAdapter(mCon, data3, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
					gView4.setAdapter(simpleAdapter3);

					gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int index, long itemId) {
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), expressionImages3[(index % expressionImages3.length)]);
                            ImageSpan imageSpan = new ImageSpan(mCon, bmp);
                            SpannableString spannable = new SpannableString(expressionImageNames3[index].substring(1, expressionImageNames3[index].length() - 1));
                            spannable.setSpan(imageSpan, 0, expressionImageNames3[index].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mEditTextContent.append(spannable);
                        }
					});
					break;
			}
		}
	}

	// Off the main thread it decodes the picked file, rotates it by its stored angle, writes a new
	// copy and frees the bitmap. It then deletes the private image.jpg and posts the new path to
	// photoHandler, which does all view work.
	public class Thread_photo extends Thread {
		private String path;

		public Thread_photo(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			Bitmap bitmap = AndroidMethod.getDiskBitmap(path); // decode bitmap
			Bitmap rotaBitmap = AndroidMethod.rotaingImageView(AndroidMethod.readPictureDegree(path), bitmap);
			String sdPath = AndroidMethod.writeBitmapToSD(rotaBitmap);
			AndroidMethod.clearBmpMemory(rotaBitmap);

			Message msg = Message.obtain();
			msg.what = PHOTO;
			msg.obj = sdPath;

			File fp = new File(AndroidMethod.getPrivateDir2() + "/image.jpg");
			fp.delete();

			photoHandler.sendMessage(msg);
		}
	}

	// Shows the "loading image" tip in place of the preview and makes the send button visible
	// while the photo is prepared.
	private void showLoadPhotoProgress() {
		rl_image.setVisibility(View.VISIBLE);
		ll_sendingtip.setVisibility(View.VISIBLE);
		tv_sendingtip.setVisibility(View.VISIBLE);
		tv_sendingtip.setText(getString(R.string.image_loading_now));
		click_remove.setVisibility(View.GONE);
		the_image.setVisibility(View.GONE);

		biaoqingBtn1.setVisibility(View.GONE);
		biaoqingfocuseBtn1.setVisibility(View.GONE);
		viewPager1.setVisibility(View.GONE);
		mBtnSend.setVisibility(View.VISIBLE);

	}

	private void hideLoadPhotoProgress() {
		click_remove.setVisibility(View.VISIBLE);
		the_image.setVisibility(View.VISIBLE);
		ll_sendingtip.setVisibility(View.GONE);
	}

	// Request 5 is the @-mention picker. The edit text inserts the mention, the keyboard reopens
	// and the picked member is kept for the next send. Other results go only to the superclass.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 5)
		{
			mEditTextContent.handleResult(requestCode, resultCode, data);
			InputTools.KeyBoard(mEditTextContent, "open");
			String key_id = data.getStringExtra("key_id");
			Member item_key = (Member) data.getSerializableExtra("member");
			atMembers_select.add(item_key);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// A null or blank path is ignored, and no progress is shown.
	public void makeThreadPhoto(String path) {
		if (path != null && path.trim().length() > 0) {
			showLoadPhotoProgress();
			Thread_photo thread_photoSelect = new Thread_photo(path);
			thread_photoSelect.start();
		}
	}

	// Restores the attachment button in place of the send button.
	public void hidePhoto() {
		mBtnSend.setVisibility(View.GONE);
		biaoqingBtn1.setVisibility(View.VISIBLE);
		biaoqingfocuseBtn1.setVisibility(View.GONE);
	}

	// Makes a rotated copy of picPath, reads it back in 1 KB chunks and stores it as line-wrapped
	// Base64 in the static uploadBuffer. With no picPath, or on any failure, uploadBuffer keeps
	// its old value.
	protected void getImageString() {
		try {
			if (picPath == null) return;
			File videoTemp = AndroidMethod.getPrivateDir2();
			String path = videoTemp.getPath();
			Bitmap bitmap = AndroidMethod.getimage(picPath);
			bitmap = AndroidMethod.rotaingImageView(AndroidMethod.readPictureDegree(picPath), bitmap);
			String sdPath = AndroidMethod.writeBitmapToSD(bitmap);
			AndroidMethod.clearBmpMemory(bitmap);
			FileInputStream fis = new FileInputStream(sdPath);
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = fis.read(buffer)) >= 0) {
					baos.write(buffer, 0, count);
				}
				uploadBuffer = new String(Base64Coder.encodeLines(baos.toByteArray()));
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Scales to exactly 133x140 px without keeping the aspect ratio. A 1330x1400 image scales by
	// 0.1 on both axes, while a 400x400 one scales by 0.3325 and 0.35.
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setPicFromSDUrl(String path, ImageView imageView) {
		Bitmap bitmapt = BitmapFactory.decodeFile(path);
		int w = bitmapt.getWidth();
		int h = bitmapt.getHeight();
		Matrix m = new Matrix();
		m.postScale(133 / (float) w, 140 / (float) h);
		bitmapt = Bitmap.createBitmap(bitmapt, 0, 0, w, h, m, true);
		imageView.setImageBitmap(bitmapt);
	}

	// Decodes at full size in ARGB_8888; an inSampleSize of 0 is treated as 1.
	private void setPicFromSDUrl_new(String path, ImageView imageView) {
		try {
			FileInputStream fis = new FileInputStream(path);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inTempStorage = new byte[100 * 1024];
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inPurgeable = true;
			opt.inSampleSize = 0;
			opt.inInputShareable = true;
			Bitmap bt = BitmapFactory.decodeStream(fis, null, opt);
			imageView.setImageBitmap(bt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void updateCommentLike(NewsFeedback item) {
		tv_review_like_num.setText("" + item.getLikeCount());
	}

	// Only redraws the reply list.
	@Override
	public void jobDone(int index, String jobType, String from) {
		reviewAdapter.notifyDataSetChanged();
	}

	// An empty or null job type means a FileBean from the file picker. The picker screens stored
	// in CommonField are closed and the file is sent. Any other job type carries a NewsFeedback.
	@Override
	public void jobDone(int index, String jobType, String from, Object object) {

		if (jobType == null || "".equals(jobType))// an empty job type means a selected file is to be sent
		{
			final FileBean fileBean = (FileBean) object;

			if (CommonField.fileSelectActivity != null)
				CommonField.fileSelectActivity.finish();

			if (CommonField.sendFileActivity != null)
				CommonField.sendFileActivity.finish();

			sendFileMsg(fileBean);

		} else {

			NewsFeedback item = (NewsFeedback) object;

			doneType(index, jobType, item);
		}
	}

	// Each job type is tested separately, but the names differ, so at most one branch runs.
	private void doneType(int index, String jobType, NewsFeedback item) {
		if ("updateLike".equals(jobType)) {
			if (item.isLiked())
				iv_review_like.setImageResource(R.drawable.liked);
			else
				iv_review_like.setImageResource(R.drawable.like);
			updateCommentLike(item);
		}
		// Adds "@name " once to the end of the text and moves the cursor to the end. For example,
		// "hi" with name "Ann" becomes "hi@Ann ".
		if ("atBody".equals(jobType)) {
			showSoftKey();

			String this_name = item.getName();

			String mEditTextContent_str = "";

			if (this.theTemp == null) {
				mEditTextContent_str = mEditTextContent.getText().toString();

			} else {
				mEditTextContent_str = this.theTemp.toString();

			}


			if (!mEditTextContent_str.contains("@" + this_name)) {
				mEditTextContent_str += "@" + this_name + " ";

				mEditTextContent.setText(mEditTextContent_str);
			}


			Editable etext = mEditTextContent.getText();
			Selection.setSelection(etext, etext.length());
		}
		// Adds one to the shown count, so "3" becomes "4"; unreadable text gives "0". It then
		// closes the wait dialog and rebuilds the list.
		if ("addComment".equals(jobType)) {
			int count = 0;
			try {
				count = Integer.parseInt(tv_review_comment_num.getText().toString()) + 1;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			tv_review_comment_num.setText("" + (count));
			waitDialog.stopProgressDialog();
			makeListItems();
		}
		// Subtracts one but never goes below zero, so "0" stays "0".
		if ("reduceComment".equals(jobType)) {
			int count = 0;
			try {
				count = Integer.parseInt(tv_review_comment_num.getText().toString()) - 1;
				if (count < 0)
					count = 0;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			tv_review_comment_num.setText("" + count);
			waitDialog.stopProgressDialog();
			makeListItems();
		}
		if ("deleteComment".equals(jobType)) {
			showDeleteDialog(index);
		}
	}


	// Nothing is deleted until the user confirms.
	private void showDeleteDialog(final int index) {
		DeleteManageDialog dialog = new DeleteManageDialog(this, getString(R.string.del_comment), getString(R.string.sure_del_comment));
		dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				newsFeed_delforumnote(index);
			}
		});
		dialog.showDialog();
	}

	// Clearing focus before requesting it forces a fresh focus change before the keyboard opens.
	// The "at" name is added only if the text lacks it.
	private void showSoftKey()
	{
		mEditTextContent.setFocusable(true);
		mEditTextContent.clearFocus();
		mEditTextContent.requestFocus();

		InputTools.KeyBoard(mEditTextContent, "open");

		if(at!=null && at.trim().length()>0)
		{
			String mEditTextContent_str=mEditTextContent.getText().toString();
			if(!mEditTextContent_str.contains("@"+at)) {
				mEditTextContent_str+="@"+at+" ";

				mEditTextContent.setText(mEditTextContent_str);
			}
			Editable etext = mEditTextContent.getText();
			Selection.setSelection(etext, etext.length());
		}

		input=false;
	}
	// Opens the author's news list in a new task, marked as coming from Chat.
	private void goBodyInfoNewsList(String user_id, String name) {
		Intent intent = new Intent();
		intent.putExtra("from", "Chat");
		intent.putExtra("openNew",true);
		intent.putExtra("name", name);
		intent.putExtra("user_id", user_id);
		intent.setClass(this, NewsListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	// Replaces each f-code (f000–f099, f100–f107) with its image. It first tries an animated GIF
	// from face/gif, which redraws the TextView on each frame. If that fails it uses face/png
	// scaled to CommonField.faceSize dp, cached in CommonField.hashMap_bitmap. In "ok f012" the
	// span covers characters 3 to 7.
	private SpannableStringBuilder handler(final TextView gifTextView, String content) {
		SpannableStringBuilder sbBuilder = new SpannableStringBuilder(content);

		Pattern p = Pattern.compile("f0[0-9]{2}|f10[0-7]");
		Matcher m = p.matcher(content);
		while (m.find()) {
			String symbol = m.group();

			try {
				String gifName = "";
				gifName = "face/gif/" + symbol + ".gif";
				AssetManager am = getAssets();
				InputStream is = am.open(gifName);
				try {
				AnimatedImageSpan animatedImageSpan = new AnimatedImageSpan(new AnimatedGifDrawable(NewsCommentListLevel2Activity.this, is, new AnimatedGifDrawable.UpdateListener() {
					@Override
					public void update() {
						gifTextView.postInvalidate();
					}
				}, symbol));
				sbBuilder.setSpan(animatedImageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} finally {
					is.close();
				}

			} catch (Exception e) {
				// If the PNG also fails, the code stays as plain text.
				String fileName = "face/png/" + symbol + ".png";
				try {
					Bitmap bitmap = null;
					if (CommonField.hashMap_bitmap.get(symbol) != null)
						bitmap = CommonField.hashMap_bitmap.get(symbol);
					else {
						int pw = AndroidMethod.dip2px(this, CommonField.faceSize);
						InputStream png = getAssets().open(fileName);
						bitmap = BitmapFactory.decodeStream(png);
						png.close();
						bitmap = Bitmap.createScaledBitmap(bitmap, pw, pw, true);
						CommonField.hashMap_bitmap.put(symbol, bitmap);
					}
					sbBuilder.setSpan(new ImageSpan(NewsCommentListLevel2Activity.this, bitmap), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
		return sbBuilder;
	}

	// Asks the server to delete the reply at this position; a failure changes nothing on screen.
	// On success the reply is removed and the count lowered through this class's own jobDone. Then
	// exactly one outer listener is told, in the order business, news, doneListener. doneListener
	// is told only when it is one of the two announcement screens.
	private void newsFeed_delforumnote(final int postion) {
		deleteItem = feedbackItem.subChatList.get(postion);
		CommonField.tempNewsFeedback=deleteItem;
		newsFeedDelforumnoteRequest newsFeedDelforumnoteRequest = new newsFeedDelforumnoteRequest();
		newsFeedDelforumnoteRequest.forumnoteid =deleteItem.getForumnoteid();

		restService.newsFeedDelforumnote(sessionId, newsFeedDelforumnoteRequest, new Callback<BaseResult>() {
			@Override
			public void success(BaseResult result, Response response) {
				if (result != null && result.isSuccess) {
					deleteInList(postion);
					Toast.makeText(NewsCommentListLevel2Activity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();

					jobDone(postion, "reduceComment", "",deleteItem);

					if (doneBusinessListener != null)
						doneBusinessListener.jobDone(postion, "delete_level2_comment", "", deleteItem);
					else if (doneNewsListener != null)
						doneNewsListener.jobDone(postion, "delete_level2_comment", "", deleteItem);
					else if (doneListener != null) {
						if (doneListener instanceof AnnouncementActivity.PlaceholderFragment) {
							doneListener.jobDone(postion, "delete_level2_comment", TAG,deleteItem);
						} else if (doneListener instanceof AnnouncementListFragment) {
							// The announcement list gets the parent announcement instead of the
							// deleted reply.
							doneListener.jobDone(postion, "reduceComment", TAG, deleteItem.announcementItem);
						}
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}

	// Removes the reply locally once the server has confirmed the delete.
	private void deleteInList(int postion) {
		feedbackItem.subChatList.remove(postion);
		reviewAdapter.notifyDataSetChanged();
	}

	// These two overloads are required by DoneListener and do nothing here.
	@Override
	public void jobDone()
	{

	}

	@Override
	public void jobDone(Object t)
	{

	}

	// Reverses the caller's list in place and sends only the entry at the last index. For example,
	// [A,B,C] becomes [C,B,A], sendpic_count becomes 2 and A is sent. An empty list gives -1, and
	// nothing is sent.
	public void sendAnnounmentPic(ArrayList<ImageBean> imageBeans) {
		Collections.reverse(imageBeans);
		images = imageBeans;
		sendpic_count = imageBeans.size() - 1;
		recursiveSend(sendpic_count);
	}

	// Sends one image per call. A negative index sends nothing.
	public void recursiveSend(int index) {
		if (index >= 0) {
			ImageBean imageBean = images.get(index);
			useUploadPic(imageBean.getImageUri(), imageBean.getMark());
		}
	}

	// The image's mark becomes the reply text.
	private void useUploadPic(String urlStr, String content) {
		this.content=content;
		picPath=urlStr;
		doneUpLoadFileLevel2Job("pic", null);
	}

	public void sendFileMsg(FileBean fileBean) {
		this.picPath=fileBean.filePath;
		this.content=fileBean.mark;
		doneUpLoadFileLevel2Job("file",null);
	}

	// Keeps the current content, which is null after any earlier send.
	public void sendAnnounmentVideo(String filePath) {
		this.picPath=filePath;
		doneUpLoadFileLevel2Job("video",null);
	}

	public void sendAnnounmentMap(String filePath, SendEntity sendEntity) {
		this.picPath=filePath;
		doneUpLoadFileLevel2Job("map", sendEntity);
	}

	// The send button shows while text is non-blank or an image buffer is ready; otherwise the
	// attachment button returns.
	private TextWatcher textWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (s.toString().trim().length() == 0 && uploadBuffer == null) {
				mBtnSend.setVisibility(View.GONE);
				biaoqingBtn1.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn1.setVisibility(View.GONE);
			} else {
				biaoqingBtn1.setVisibility(View.GONE);
				biaoqingfocuseBtn1.setVisibility(View.GONE);
				mBtnSend.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int after, int count) {
			temp = s;
			theTemp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// Copies the whole text, links and emoticon codes included, and shows the tag label followed
	// by the "copied" text. Returning false leaves the long press unconsumed.
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			TextView textView = (TextView) view;
			String str_menu = (String) view.getTag();
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			String str_content = textView.getText().toString();
			clipboardManager.setText(str_content);
			Toast.makeText(NewsCommentListLevel2Activity.this, str_menu + str_clipboard_ok, Toast.LENGTH_SHORT).show();

			return false;
		}
	};

}
