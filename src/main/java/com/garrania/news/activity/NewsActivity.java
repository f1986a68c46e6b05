/*
 * Shows one news item with its comments, likes and tags. NewsActivity checks the session, builds a
 * Retrofit WPService against the stored or default endpoint and installs a PlaceholderFragment
 * that renders the item held in CommonField.thisItem. When opened from one of three known screens
 * it first fetches the item by docId, converts the first returned feed into a MerchantsPushItem
 * with resized image URLs, publishes it to CommonField.thisItem and asks the fragment to build its
 * headers. The fragment draws header rows into a ListView, caches the server's comments in an
 * ORMLite table and reads them back for its adapter. Likes, comments, replies and image uploads go
 * through REST calls whose callbacks update thisItem's counters and both copies of every count
 * view. Much state is static (context, restService, sessionId, placeholderFragment, the tag DAOs),
 * so onCreate must have run before the fragment or any callback uses it.
 */
package com.garrania.news.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.j256.ormlite.dao.Dao;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.LabelInfo;
import com.garrania.chatnew.db.LabelInfoSys;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.model.BaseResult;
import com.garrania.model.TagsSetObjectRequest;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.bean.MyScale;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.google.gson.internal.LinkedTreeMap;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.GetNewsFeedListResult.Collection1;
import com.garrania.model.GetNewsFeedListResult.Elem;
import com.garrania.model.GetNewsFeedListResult.Feed;
import com.garrania.model.GetNewsFeedListResult.Tag;
import com.garrania.model.GetNewsFeedListResult.TheRefUser;
import java.util.HashMap;
import java.util.Iterator;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.garrania.model.GetNewsFeedListRequest;
import com.garrania.newsmain.Utils.GvUtils;
import com.garrania.ormlite.news.NewsFeedback;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import androidx.viewpager.widget.ViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.MyGridView;
import com.garrania.common.RoundImageView;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.news.view.NewsListSegmentView;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.adapter.NewsListAdapterGV;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_like;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_share;
import android.os.Message;
import android.text.Editable;
import com.special.ResideMenu.WebActivity;
import com.garrania.ImagePagerActivityNew;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.newsmain.activity.NewsLikeListActivity;
import com.garrania.ormlite.news.IssueInfo;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.newsmain.fragment.NewsListFragment;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import com.brirovex.MyIMGEditActivity;
import com.garrania.Expressions;
import com.garrania.common.CalendarUtil;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review;
import com.garrania.newsmain.adapter.NewsSimpleAdapter;
import java.util.Calendar;
import java.util.Date;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import androidx.viewpager.widget.PagerAdapter;
import com.garrania.common.Base64Coder;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.issuenews.util.UploadFileTask;
import com.garrania.news.bean.AddComment;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.model.GetChatForumCommentRequest;
import com.garrania.model.newsFeedDelforumnoteRequest;
import com.garrania.news.bean.NewsFeedBackResponse;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.model.NewsFeedSetLikeRequest;
import android.widget.BaseAdapter;
import com.google.gson.Gson;
import com.garrania.BottomSendActivity;
import com.garrania.ChatActivity;
import com.garrania.PublicBean;
import com.garrania.common.InputTools;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.dialog.DialogQr;
import com.garrania.dialog.DialogQrInfo;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.Spannable;

/**
 * Converts the first feed of a list into a MerchantsPushItem and publishes it through
 * CommonField.thisItem.
 *
 * Screen for one news item; the detail UI lives in PlaceholderFragment, which is reachable through
 * a static field.
 */
public class NewsActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
	/**
	 * Static, so the nested static fragment can reach it for strings, time formatting and the
	 * image adapter. It must be set before setLayerNews runs.
	 *
     * These statics are shared by all instances and must be set before any network callback or
     * scale calculation runs.
	 */
	public static Context context;

    /**
     * The fragment built by newPlaceholderFragment. onResume, onActivityResult, getNewsMessage,
     * clearHeader, dispatchTouchEvent and onKeyDown all reach the detail UI through this static
     * field, so it must be assigned before any of them runs; a later NewsActivity overwrites it.
     */
    public static PlaceholderFragment placeholderFragment;
	/**
	 * Assigned in the fragment's onCreateView to the instance whose views were inflated most
	 * recently.
	 */
	public static PlaceholderFragment newsActivityFragment;
	public static final String TAG = NewsActivity.class.getSimpleName();
	/**
	 * Session id copied from SessionManager in onCreate. It is static because tagsSetObject is
	 * static and sends it with every tag request; getNewsMessage and getNewsMessage1 also send it
	 * with feed lookups.
	 */
	private static String sessionId;
    /**
     * Rebuilt on each logged-in onCreate from endpoint and stored statically. It stays unset when
     * the login branch is taken, so static callers such as tagsSetObject depend on a logged-in
     * onCreate having run first.
     */
    private static WPService restService;//服务
	/**
	 * User id from the session; the fragment's tag toggle puts it in TagsSetObjectRequest.userid
	 * for both adding and removing a followed tag.
	 */
	private static String id_user;
	/**
	 * Intent extra naming the screen that opened this one. Three values trigger a fetch by docId
	 * in onCreate; a null value makes the fragment build its headers itself in onCreateView.
	 */
	public String flag = null;
	/**
	 * Last box returned by the scale helpers. getContainerScale resets it and addToPushItemImages
	 * reads it across elements, because only the first element of each collection recomputes it.
	 */
	public MyScale scale;


	private View mLoginStatusView;
	/**
	 * Also written by makeMyScale and getMerchantsPushImageViewScale as a side effect, besides
	 * being returned; on an exception those helpers hand back whatever value it held before.
	 */
	private MyScale myScale;
	/**
	 * Layout inflated only to borrow an ImageView's layout params while sizing images; it is never
	 * attached to the window.
	 */
	private View theView;
	/**
	 * The fragment container; onResume registers this activity as its layout-change listener.
	 */
	private View activityRootView;

	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0;// 软件盘弹出的高度
	/**
	 * Static counter shared by all instances: onCreateView resets it to 0 and each successful
	 * comment or forum load increments it.
	 */
	private static int showSoftNum = 0;

	/**
	 * ORMLite DAOs for user-followed tags (LabelInfo) and system tags (LabelInfoSys), opened in
	 * onCreate. pushToTagList queries both by keywordcaption to decide how each tag chip looks.
	 */
	private static Dao<LabelInfo, Integer> labelInfoDao;
	private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
	/**
	 * Cached copies of all rows; the tag toggle reloads labelInfoList from the DAO before each
	 * search so it sees changes made from other chips.
	 */
	private static List<LabelInfo> labelInfoList;
	private static List<LabelInfoSys> labelInfoSysList;

	/**
	 * Search field in the custom action bar; it is looked up here but no listener is attached to
	 * it.
	 */
	private EditText editText_search;

	private SessionManager session;

	/**
	 * 250 dp and 165 dp converted to pixels in onCreate; used as the width and height requested
	 * for video cover thumbnails when listType is not 1.
	 */
	private int dp250;
	private int dp165;
	public ArrayList<MerchantsPushItem> newsListItems = new ArrayList<MerchantsPushItem>();

	// 记录展示数据--用于生成主内容数据对象
	private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<MerchantsPushItem>();

	private String loginName;
	/**
	 * Display name and avatar URL from the session, handed to the fragment; setTempForumnote puts
	 * them on the local placeholder comment.
	 */
	private String publishName;
	private String headIcon;
	/**
	 * Shared with the fragment through setWaitDialog; getNewsFeedForum stops it after each comment
	 * load, successful or not.
	 */
	private WaitDialog waitDialog;
	private ImageView actionbar_imageView_message;

	/**
	 * Request code for EnterTextActivity. Both fragment comment buttons start that screen through
	 * the activity, so this class's onActivityResult, not the fragment's, receives the typed
	 * comment.
	 */
	public static final int ENTER_REVIEW_NEWS = 20;
	private ImageView actionbar_imageView_search;
	private ImageView actionbar_imageView_divide;
	/**
	 * Base URL taken from the session's Domain entry, falling back to CommonField.endpoint.
	 * getLogoUrl and addToPushItemImages cut it at "/site/" to build image URLs, so it must
	 * contain that segment.
	 */
	private String endpoint;

	/**
	 * 0 for reposts and 1 when the feed's appid is "4"; otherwise it keeps the value left by an
	 * earlier call. initData reads it to size video covers, and addToPushItemImages overwrites it,
	 * setting 100 for anything else.
	 */
	private int listType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requests a translucent pixel format for the window before super.onCreate and
		// setContentView attach any content.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_news);


		// Loads both tag DAOs and their full contents up front; a SQLException is only printed and
		// the screen still opens.
		try {
			labelInfoDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao13();
			labelInfoSysDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao14();

			labelInfoList = labelInfoDao.queryForAll();
			labelInfoSysList = labelInfoSysDao.queryForAll();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		activityRootView = findViewById(R.id.container);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// keyHeight is a third of the screen height in pixels, e.g. a 1920 px tall display gives
		// 640.
		keyHeight = screenHeight / 3;
		flag = this.getIntent().getStringExtra("flag");


		waitDialog = new WaitDialog(this);
		session = new SessionManager(getApplicationContext());
		context = getApplicationContext();

		dp250 = AndroidMethod.dip2px(NewsActivity.this, 250);
		dp165 = AndroidMethod.dip2px(NewsActivity.this, 165);
		this.setActionBar();
		// The Domain stored at login takes precedence; CommonField.endpoint is used only when the
		// session has none.
		endpoint = session.getUserDetails().get("Domain");
		if (endpoint == null)  endpoint = CommonField.endpoint;
		sessionId = session.getUserDetails().get("SessionId");
		loginName = session.getUserDetails().get("USERNAME");
		publishName = session.getUserDetails().get("Publishedname");
		headIcon = session.getUserDetails().get("ICON");
		id_user = session.getUserDetails().get("IdUser");

 		// Without a session id the login screen is started and this activity finishes. restService
 		// and the fragment are not created on that path, while refreshChatNewFragment at the end
 		// of onCreate still runs on both paths.
 		if (sessionId == null) {//currently no login ,therefore, jump to login page
			Intent intent = new Intent();
			intent.setClass(NewsActivity.this, LoginActivity.class);
			NewsActivity.this.startActivity(intent);
			NewsActivity.this.finish();
		} else {
				// LogLevel.NONE turns off Retrofit request logging; the adapter is rebuilt on
				// every logged-in onCreate and its service replaces the static restService.
				RestAdapter restAdapter = new RestAdapter.Builder()
						.setLogLevel(RestAdapter.LogLevel.NONE)
						.setEndpoint(endpoint)
						.build();

				restService = restAdapter.create(WPService.class);

			// Must run after restService, sessionId, headIcon, publishName and id_user are set,
			// because the fragment receives them as constructor arguments.
			newPlaceholderFragment();

			// Only these three origins carry a docId to fetch; the feed it returns becomes
			// CommonField.thisItem and the fragment's headers are rebuilt from it. With flag null
			// the fragment builds its headers from the already published item in onCreateView.
			if (flag != null &&( flag.equals("SystemNewsActivity") || flag.equals("Notification") || flag.equals("NewsHistoryListActivity"))) {
				getNewsMessage("docIds",getIntent().getStringExtra("docId") );
			}

		}


		// Runs on both the login and the logged-in path.
		AndroidMethod.refreshChatNewFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity for layout changes of the root container each time it resumes.
		activityRootView.addOnLayoutChangeListener(this);
		// Points NewListMenuActivity's static listener back at this screen's fragment on every
		// resume, so the arrow menu opened from the header reports to the fragment currently
		// shown.
		NewListMenuActivity.doneListener = placeholderFragment;
		clearNotificationIt();

	}

	public static Boolean hasComment = false;

	/**
	 * Clears the system notification that belongs to the opened doc, using the id derived from
	 * docId and the scope id.
	 */
	private void clearNotificationIt() {
		String newsId = getIntent().getStringExtra("docId");
		// This is string concatenation, not addition: docId "12" and scopeid "3" give "123", which
		// becomes notification id 123. If the joined text is not numeric or exceeds the int
		// range, no notification is cleared.
		String newsIdUser = newsId + CommonField.scopeid;
		// Nothing is cleared when the intent has no docId or only whitespace; a non-numeric id is
		// caught as NumberFormatException and only printed.
		if (newsId != null && newsId.trim().length() > 0) {
			try {
				AndroidMethod.clearNotificationById(this, Integer.parseInt(newsIdUser));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inflates the shared action bar layout, sets the "newest news" title and makes the back area
	 * finish this activity.
	 */
	private void setActionBar() {
		actionBar = AndroidMethod.getActionBar(NewsActivity.this, R.layout.actionbar_common2);

		TextView actionbar_textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		actionbar_textView_title.setText(getString(R.string.newest_news_content));

		editText_search = (EditText) actionBar.getCustomView().findViewById(R.id.textView_search);

		LinearLayout linearLayout_back_actionbar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
		linearLayout_back_actionbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The listener is attached to the whole custom view, so v is that view and its id is
		// compared against the search field's id.
		actionBar.getCustomView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.textView_search:
						break;

				}
			}
		});
	}

	/**
	 * Creates the detail fragment with the session values gathered in onCreate and puts it in
	 * R.id.container.
	 */
	private void newPlaceholderFragment() {
		placeholderFragment = new PlaceholderFragment(restService,  sessionId, headIcon, publishName, id_user);

		placeholderFragment.from = flag;
		// The fragment shares this activity's WaitDialog, replacing the one its own field
		// initializer created.
		placeholderFragment.setWaitDialog(waitDialog);
		try {
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			// replace() removes any fragment already in the container; commit() is asynchronous,
			// so the fragment's views do not exist yet when this method returns. Any exception
			// from the transaction is only printed.
			fragmentTransaction.replace(R.id.container, placeholderFragment).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static final int SHARE_NEWS = 21;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for every other request code are ignored here.
		if(requestCode==ENTER_REVIEW_NEWS){
			String comment = null;
			// data is null when the child finished without a result; the empty catch then leaves
			// comment null, which is handled below as "no text".
			try{
				comment = data.getStringExtra("result");
			}
			catch(Exception e){

			}
			// The buffer is read before the finishBack check, so it is still available if the flag
			// is not set.
			String uploadBuff = EnterTextActivity.uploadBuffer;

			// When EnterTextActivity.finishBack is set, the flag is cleared and nothing is sent;
			// this early return also skips clearing uploadBuffer at the end of the method.
			if(EnterTextActivity.finishBack){
				EnterTextActivity.finishBack = false;
				return;
			}

			// Four cases: no text with a picture sends the picture with empty text; no text and no
			// picture sends nothing; text without a picture goes to getAddComment_new as a
			// top-level comment; text with a picture is uploaded together. Blank text is
			// normalised to "" first. The third argument "images.jpeg" becomes the forumid
			// parameter of getAddCommentUploadBuffer.
			if(comment == null){
				if(uploadBuff != null)
					placeholderFragment.getAddCommentUploadBuffer("", uploadBuff,"images.jpeg");
			}
			else{
				if(comment.trim().length()==0)
					comment = "";
				if(uploadBuff == null)
					placeholderFragment.getAddComment_new(comment, null);
				else
					placeholderFragment.getAddCommentUploadBuffer(comment, uploadBuff, "images.jpeg");
			}
			// The static buffer is cleared after every handled result so the next comment does not
			// carry the same picture again.
			EnterTextActivity.uploadBuffer = null;
		}


	}

	/**
	 * Static so the fragment's tag toggle can call it without an activity reference. Both
	 * callbacks ignore the outcome, so the local DAO change made by the caller stays in place
	 * whatever the server answers.
	 */
	public static void tagsSetObject(TagsSetObjectRequest requestItem) {
		System.out.println("发出Rest请求");
		restService.tagsSetObject(sessionId, requestItem, new Callback<BaseResult>() {
			@Override
			public void success(final BaseResult result,
								Response response) {
				if(result!=null){
					if(result.isSuccess){
					}
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
			}
		});


	}

	/**
	 * 初始化基本数据（只处理列表中的第一条）
	 *
	 * @param feeds
	 */
	private void initData(ArrayList<Feed> feeds) {
		// Everything below runs inside one try, so any unexpected shape in the JSON maps, such as
		// a missing elems list or a non-numeric picwidth, aborts the conversion and
		// CommonField.thisItem keeps its previous value.
		try {
			newsListItemsTemp.clear();

			MerchantsPushItem item;

			Iterator<Feed> iterator = feeds.iterator();
			// Only the first feed is converted. An empty list leaves newsListItemsTemp empty, and
			// the get(0) at the end then throws into the catch, so nothing is published.
			if (iterator.hasNext()) {
				Feed feed = iterator.next();

				// Decides the video cover size further down: reposts use the fixed 250x165 dp box,
				// appid "4" uses each element's own picture size.
				if (feed.hasRef) {
					listType = 0;
				}else if (feed.appid.equals("4")){
					listType = 1;
				}

				// 整理feed基础属性：UserGeoField1，collections，keywords
				HashMap<String, Object> UserGeoField1 = feed.UserGeoField1;
				// Coordinates arrive in the raw UserGeoField1 map and are copied as strings into
				// userGeoField, the object the address views later carry as their tag for the map
				// listener.
				if (UserGeoField1.get("longitude") != null) {
					feed.userGeoField.longitude = UserGeoField1.get("longitude").toString();
				}
				if (UserGeoField1.get("latitude") != null) {
					feed.userGeoField.latitude = UserGeoField1.get("latitude").toString();
				}

				// Gson delivered each nested collection as a map, so every field is read by key
				// and stringified; absent keys leave the field at whatever the Collection1
				// constructor set.
				for (HashMap<String, Object> map1 : feed.collections) {

					Collection1 collection1 = new Collection1();
					if (map1.get("collect_id") != null) {
						collection1.collect_id = map1.get("collect_id").toString();
					}
					if (map1.get("col_subject") != null) {
						collection1.col_subject = map1.get("col_subject").toString();
					}
					if (map1.get("col_body") != null) {
						collection1.col_body = map1.get("col_body").toString();
					}
					if (map1.get("to_ref_url") != null) {
						collection1.to_ref_url = map1.get("to_ref_url").toString();
					}
					if (map1.get("col_body") != null) {
						collection1.col_body = map1.get("col_body").toString();
					}
					if (map1.get("enterdate") != null) {
						collection1.enterdate = map1.get("enterdate").toString();
					}
					if (map1.get("wfemltableid") != null) {
						collection1.wfemltableid = map1.get("wfemltableid").toString();
					}

					// The elems entry is cast without a null check; a collection without it makes
					// the for-each throw and ends the whole conversion.
					ArrayList<LinkedTreeMap<String, Object>> elements = (ArrayList<LinkedTreeMap<String, Object>>) map1.get("elems");
					for (LinkedTreeMap<String, Object> map2 : elements) {
						Elem elem = new Elem();
						if (map2.get("id") != null) {
							elem.id = map2.get("id").toString();
						}
						if (map2.get("collect_id") != null) {
							elem.collect_id = map2.get("collect_id").toString();
						}
						if (map2.get("sortorder") != null) {
							elem.sortorder = map2.get("sortorder").toString();
						}
						if (map2.get("creatoruserid") != null) {
							elem.creatoruserid = map2.get("creatoruserid").toString();
						}
						if (map2.get("subject") != null) {
							elem.subject = map2.get("subject").toString();
						}
						if (map2.get("messagebody") != null) {
							elem.messagebody = map2.get("messagebody").toString();
						}
						if (map2.get("wfemltableid") != null) {
							elem.wfemltableid = map2.get("wfemltableid").toString();
						}
						if (map2.get("geoloc") != null) {
							elem.geoloc = map2.get("geoloc").toString();
						}
						if (map2.get("geoname") != null) {
							elem.geoname = map2.get("geoname").toString();
						}
						if (map2.get("enterdate") != null) {
							elem.enterdate = map2.get("enterdate").toString();
						}
						if (map2.get("deleted") != null) {
							elem.deleted = map2.get("deleted").toString();
						}
						if (map2.get("wffilename") != null) {
							elem.wffilename = map2.get("wffilename").toString();
							// Every element with a file name overwrites feed.prefix, so the last
							// such element in the last collection decides it.
							feed.prefix = AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
						}
						if (map2.get("wfextension") != null) {
							elem.wfextension = map2.get("wfextension").toString();
						}
						if (map2.get("wfsize") != null) {
							elem.wfsize = map2.get("wfsize").toString();
						}
						if (map2.get("url") != null) {
							elem.url = map2.get("url").toString();
						}

						// Gson parses JSON numbers held in untyped maps as Double, so the cast
						// succeeds and Math.round turns 1080.0 into "1080"; a value of any other
						// type would throw ClassCastException.
						if (map2.get("picwidth") != null) {
							double picwidthdouble =  (double)map2.get("picwidth");
							elem.picwidth = Math.round(picwidthdouble) + "";
						}
						if (map2.get("picheight") != null) {
							double picheightdouble =  (double)map2.get("picheight");
							elem.picheight = Math.round(picheightdouble)   + "";
						}

						// A video element sets the feed's url, videourl and cover. With listType 1
						// the cover asks for the element's own size, e.g.
						// "&width=1080&height=720"; otherwise it asks for the dp250 by dp165 pixel
						// box, e.g. "&width=750&height=495" at density 3.
						if (map2.get("videourl") != null) {
							elem.videourl = map2.get("videourl").toString();
							feed.url = elem.url;
							feed.videourl = elem.videourl;
							if(listType==1){
								// 视频封面地址
								feed.thumbnails = elem.url+"&width="+elem.picwidth+"&height="+elem.picheight;
							}else{
								// 视频封面地址
								feed.thumbnails = elem.url+"&width="+dp250+"&height="+dp165;
							}
						}
						// The element whose wfemltableid equals the collection's becomes
						// firstElem; addToPushItemImages needs it for listType 1 feeds, where it
						// chooses the cover image.
						if (collection1.wfemltableid.equals(elem.wfemltableid)) {
							collection1.firstElem = elem;
						}
						collection1.elems.add(elem);
					}

					feed.feed_collections.add(collection1);

				}

				// tags is cleared before rebuilding, so a feed converted twice does not collect
				// the same tags twice; only tags with a non-blank caption are kept.
				feed.tags.clear();
				for (HashMap<String, Object> map : feed.keywords) {
					GetNewsFeedListResult.Tag tag = new Tag();
					if (map.get("keywordtagid") != null) {
						tag.keywordtagid = map.get("keywordtagid").toString();
					}
					if (map.get("keywordcaption") != null) {
						tag.keywordcaption = map.get("keywordcaption").toString();
					}
					if (map.get("issys") != null) {
						// Cast straight to Boolean, which is what Gson yields for JSON true and
						// false.
						tag.issys = (Boolean) map.get("issys");
					}

					if (tag.keywordcaption != null && tag.keywordcaption.trim().length() > 0)
						feed.tags.add(tag);
				}

				// The converted item; addToPushItemForumnote fills its latest-note data before the
				// feed is attached.
				item = new MerchantsPushItem();
				// 添加推送公共属性值-供底层公用组件使用
				addToPushItemForumnote(feed, item);

				// Ref_feed（转发父内容）
				if (feed.Ref_feed.size() == 0) {//没Ref_feed

					// Plain feed: the item wraps the feed itself, hasRef is forced false and
					// theFeed cleared, so the fragment renders it as original content.
					item.feed = feed;
					item.feed.hasRef = false;
					item.feed.theFeed = null;
					// 添加推送公共属性值-供底层公用组件使用--需在item.feed = feed之后执行
					addToPushItemImages(null, feed, item);

				} else {
					// Repost: a new Feed is built whose own fields come from Ref_feed, the
					// reposted content, while its theFeed receives the outer feed's fields, i.e.
					// the one who reposted. The fragment shows theFeed in the top section and the
					// main fields in the embedded card. new Feed() must already create theFeed and
					// store, since their fields are assigned directly.
					Feed feed_Ref=new Feed();
					feed_Ref.hasRef=true;
					feed_Ref.theFeed.appid = feed.appid;
					feed_Ref.theFeed.formdocid = feed.formdocid;
					feed_Ref.theFeed.sender_name = feed.sender_name;
					feed_Ref.theFeed.sender_pic= feed.sender_pic;
					feed_Ref.theFeed.senderid= feed.senderid;
					feed_Ref.theFeed.isLiked= feed.isLiked;
					feed_Ref.theFeed.formtypeid= feed.formtypeid;
					feed_Ref.theFeed.msubject= feed.msubject ;
					feed_Ref.theFeed.message_body= feed.message_body ;
					feed_Ref.theFeed.commentCount= feed.commentCount;
					feed_Ref.theFeed.likeCount= feed.likeCount;
					feed_Ref.theFeed.repostedCount= feed.repostedCount;
					feed_Ref.theFeed.last_save_date= feed.last_save_date;
					feed_Ref.theFeed.UserIntField4= feed.UserIntField4;
					feed_Ref.theFeed.UserIntField5= feed.UserIntField5;
					feed_Ref.theFeed.loc_shopname= feed.loc_shopname;
					feed_Ref.theFeed.loc_locname= feed.loc_locname;
					feed_Ref.theFeed.wfstateseq=feed.wfstateseq;
					// Reference assignment: theFeed.tags and the outer feed's tags are the same
					// list object.
					feed_Ref.theFeed.tags= feed.tags;
					if (feed.Ref_feed.get("appid") != null) {
						feed_Ref.appid = feed.Ref_feed.get("appid").toString();
					}
					if (feed.Ref_feed.get("formdocid") != null) {
						feed_Ref.formdocid = feed.Ref_feed.get("formdocid").toString();
					}
					if (feed.Ref_feed.get("senderid") != null) {
						feed_Ref.senderid = feed.Ref_feed.get("senderid").toString();
					}

					if (feed.Ref_feed.get("loc_shopname") != null) {
						feed_Ref.loc_shopname = feed.Ref_feed.get("loc_shopname").toString();
					}

					if (feed.Ref_feed.get("loc_locname") != null) {
						feed_Ref.loc_locname = feed.Ref_feed.get("loc_locname").toString();
					}
					if (feed.Ref_feed.get("changedate") != null) {
						feed_Ref.changedate = feed.Ref_feed.get("changedate").toString();
					}

					if (feed.Ref_feed.get("msubject") != null) {
						feed_Ref.msubject = feed.Ref_feed.get("msubject").toString();
						feed_Ref.msubject.equals("Working");
					}

					if (feed.Ref_feed.get("message_body") != null) {
						feed_Ref.message_body = feed.Ref_feed.get("message_body").toString();
					}

					if (feed.Ref_feed.get("last_save_date") != null) {
						feed_Ref.last_save_date = feed.Ref_feed.get("last_save_date").toString();
					}
					if (feed.Ref_feed.get("UserVarcharField1") != null) {
						feed_Ref.UserVarcharField1 = feed.Ref_feed.get("UserVarcharField1").toString();
					}
					if (feed.Ref_feed.get("UserVarcharField2") != null) {
						feed_Ref.UserVarcharField2 = feed.Ref_feed.get("UserVarcharField2").toString();
					}
					if (feed.Ref_feed.get("UserVarcharField3") != null) {
						feed_Ref.UserVarcharField3 = feed.Ref_feed.get("UserVarcharField3").toString();
					}
					if (feed.Ref_feed.get("UserVarcharField4") != null) {
						feed_Ref.UserVarcharField4 = feed.Ref_feed.get("UserVarcharField4").toString();
					}
					if (feed.Ref_feed.get("UserIntField4") != null) {
						feed_Ref.UserIntField4 = feed.Ref_feed.get("UserIntField4").toString();
					}
					if (feed.Ref_feed.get("sender_name") != null) {
						feed_Ref.sender_name = feed.Ref_feed.get("sender_name").toString();
					}
					if (feed.Ref_feed.get("sender_pic") != null) {
						feed_Ref.sender_pic = feed.Ref_feed.get("sender_pic").toString();
					}

					if (feed.Ref_feed.get("url") != null) {
						feed_Ref.url = feed.Ref_feed.get("url").toString();
					}
					if (feed.Ref_feed.get("desc") != null) {
						feed_Ref.desc = feed.Ref_feed.get("desc").toString();
					}
					if (feed.Ref_feed.get("img") != null) {
						feed_Ref.img = feed.Ref_feed.get("img").toString();
					}
					if (feed.Ref_feed.get("title") != null) {
						feed_Ref.title = feed.Ref_feed.get("title").toString();
					}


					if (feed.Ref_feed.get("geoloc_id") != null) {
						feed_Ref.geoloc_id = feed.Ref_feed.get("geoloc_id").toString();
					}
					if (feed.Ref_feed.get("geoloc_uuid") != null) {
						feed_Ref.geoloc_uuid = feed.Ref_feed.get("geoloc_uuid").toString();
					}
					if (feed.Ref_feed.get("wfstateseq") != null) {
						feed_Ref.wfstateseq = feed.Ref_feed.get("wfstateseq").toString();
					}

					//1.isLiked,2.likeCount,3.commentCount,4.repostedCount,favouriteCount,
					if (feed.Ref_feed.get("isLiked") != null) {
						// The cast unboxes the Boolean Gson produced for the JSON value.
						feed_Ref.isLiked = (boolean) feed.Ref_feed.get("isLiked");
					}
					if (feed.Ref_feed.get("likeCount") != null) {
						// Counts arrive as Double and intValue truncates, so 12.0 becomes 12.
						Double likeCount = (Double) feed.Ref_feed.get("likeCount");
						feed_Ref.likeCount = new Double(likeCount).intValue();
					}
					if (feed.Ref_feed.get("commentCount") != null) {
						Double commentCount = (Double) feed.Ref_feed.get("commentCount");
						feed_Ref.commentCount = new Double(commentCount).intValue();
					}
					if (feed.Ref_feed.get("repostedCount") != null) {
						Double repostedCount = (Double) feed.Ref_feed.get("repostedCount");
						feed_Ref.repostedCount = new Double(repostedCount).intValue();
					}
					if (feed.Ref_feed.get("favouriteCount") != null) {
						Double favouriteCount = (Double) feed.Ref_feed.get("favouriteCount");
						feed_Ref.favouriteCount = new Double(favouriteCount).intValue();
					}
					//stores_logo_sn < stores_logo_id
					if (feed.Ref_feed.get("store") != null) {

						// The store object is another Gson map; its logo may be given by id or by
						// sn, and each is turned into a sized logo URL by getLogoUrl.
						LinkedTreeMap<String, Object> map1 =  (LinkedTreeMap) feed.Ref_feed.get("store");
						if (map1.get("stores_id") != null) {
							feed_Ref.store.stores_id = map1.get("stores_id").toString();
						}
						if (map1.get("stores_name") != null) {
							feed_Ref.store.stores_name = map1.get("stores_name").toString();
						}
						if (map1.get("stores_logo_id") != null) {
							feed_Ref.store.stores_logo_id = map1.get("stores_logo_id").toString();
							String the_stores_logo_url=getLogoUrl("id",feed_Ref.store.stores_logo_id);
							feed_Ref.store.the_stores_logo_url =the_stores_logo_url;
						}
						if (map1.get("stores_url") != null) {
							feed_Ref.store.stores_url = map1.get("stores_url").toString();
						}
						// When both logo keys are present, the sn-based URL is computed second and
						// replaces the id-based one.
						if (map1.get("stores_logo_sn") != null) {
							feed_Ref.store.stores_logo_sn = map1.get("stores_logo_sn").toString();
							String the_stores_logo_url = getLogoUrl("sn",feed_Ref.store.stores_logo_sn);
							feed_Ref.store.the_stores_logo_url =the_stores_logo_url;
						}

					}

					// The reposted collections are kept as raw maps on the outer feed's
					// Ref_collections and Ref_elems, while the converted Collection1 objects go to
					// feed_Ref. Unlike the outer loop, this one sets neither wfemltableid nor
					// firstElem; reposts always get listType 0 in addToPushItemImages, which does
					// not read firstElem.
					if (feed.Ref_feed.get("collections") != null) {

						feed.Ref_collections =	(ArrayList) feed.Ref_feed.get("collections");
						// The double cast lets the raw ArrayList be iterated as Gson's
						// LinkedTreeMap entries; an element of another type would throw
						// ClassCastException.
						for (LinkedTreeMap<String, Object> map1 : (ArrayList<LinkedTreeMap<String, Object>>) (ArrayList) feed.Ref_collections) {
							Collection1 collection1 = new Collection1();
							if (map1.get("collect_id") != null) {
								collection1.collect_id = map1.get("collect_id").toString();
							}
							if (map1.get("col_subject") != null) {
								collection1.col_subject = map1.get("col_subject").toString();
							}
							if (map1.get("to_ref_url") != null) {
								collection1.to_ref_url = map1.get("to_ref_url").toString();
							}


							if (map1.get("enterdate") != null) {
								collection1.enterdate = map1.get("enterdate").toString();
							}
							if (map1.get("elems") != null) {
								feed.Ref_elems =  (ArrayList) map1.get("elems");
								for (LinkedTreeMap<String, Object> map2 : (ArrayList<LinkedTreeMap<String, Object>>) (ArrayList) feed.Ref_elems) {
									Elem elem = new Elem();

									if (map2.get("id") != null) {
										elem.id = map2.get("id").toString();
									}

									if (map2.get("collect_id") != null) {
										elem.collect_id = map2.get("collect_id").toString();
									}

									if (map2.get("sortorder") != null) {
										elem.sortorder = map2.get("sortorder").toString();
									}

									if (map2.get("creatoruserid") != null) {
										elem.creatoruserid = map2.get("creatoruserid").toString();
									}

									if (map2.get("subject") != null) {
										elem.subject = map2.get("subject").toString();
									}

									if (map2.get("messagebody") != null) {
										elem.messagebody = map2.get("messagebody").toString();
									}

									if (map2.get("wfemltableid") != null) {
										elem.wfemltableid = map2.get("wfemltableid").toString();
									}

									if (map2.get("geoloc") != null) {
										elem.geoloc = map2.get("geoloc").toString();
									}

									if (map2.get("geoname") != null) {
										elem.geoname = map2.get("geoname").toString();
									}

									if (map2.get("enterdate") != null) {
										elem.enterdate = map2.get("enterdate").toString();
									}

									if (map2.get("deleted") != null) {
										elem.deleted = map2.get("deleted").toString();
									}

									if (map2.get("wffilename") != null) {
										elem.wffilename = map2.get("wffilename").toString();
										// The repost's prefix follows its last element with a file
										// name.
										feed_Ref.prefix =  AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
									}

									if (map2.get("wfextension") != null) {
										elem.wfextension = map2.get("wfextension").toString();
									}

									if (map2.get("wfsize") != null) {
										elem.wfsize = map2.get("wfsize").toString();
									}

									if (map2.get("url") != null) {
										elem.url = map2.get("url").toString();
									}

									if (map2.get("picwidth") != null) {
										double picwidthdouble =  (double)map2.get("picwidth");
										elem.picwidth = Math.round(picwidthdouble) + "";
									}
									if (map2.get("picheight") != null) {
										double picheightdouble =  (double)map2.get("picheight");
										elem.picheight = Math.round(picheightdouble)   + "";
									}

									if (map2.get("videourl") != null) {
										elem.videourl = map2.get("videourl").toString();
										// Only videourl and the cover go to feed_Ref here;
										// feed_Ref.url was already read from Ref_feed's own url
										// key.
										feed_Ref.videourl = elem.videourl;

										if(listType==1){
											// 视频封面地址
											feed_Ref.thumbnails = elem.url+"&width="+elem.picwidth+"&height="+elem.picheight;
										}else{
											// 视频封面地址
											feed_Ref.thumbnails = elem.url+"&width="+dp250+"&height="+dp165;
										}
									}
									collection1.elems.add(elem);
								}
							}
							feed_Ref.feed_collections.add(collection1);
						}
					}

					// The item now holds the repost; the cover URLs below are built from
					// feed_Ref's collections.
					item.feed=feed_Ref;
					// 添加推送公共属性值-供底层公用组件使用--需在item.feed = feed_Ref之后执行
					addToPushItemImages(null, feed_Ref, item);
				}

				// Ref_user names the user whose content was reposted. It is attached to whichever
				// feed the item ended up holding, and setLayerNews reads its viewUserName for the
				// "shared X's news" titles.
				if (feed.Ref_user != null && feed.Ref_user.size() > 0) {

					TheRefUser theRefUser = new TheRefUser();
					if (feed.Ref_user.get("viewUserName") != null) {
						theRefUser.viewUserName = feed.Ref_user.get("viewUserName").toString();
					}
					if (feed.Ref_user.get("profile_pic") != null) {
						theRefUser.profile_pic = feed.Ref_user.get("profile_pic").toString();
					}

					item.feed.theRefUser = theRefUser;
				}

				newsListItemsTemp.add(item);

			}

			// 生成主内容数据对象
			CommonField.thisItem = newsListItemsTemp.get(0);
			// The first converted item is published as the shared item and marked isShareContent,
			// so for a repost getformdocId, likes and counters use the ids and counts held in
			// theFeed.
			CommonField.thisItem.isShareContent = true;

		} catch (Exception e) {
			e.getMessage();
		}
	}

    /**
     * Builds a store-logo URL from the part of endpoint before "/site/": with endpoint
     * "<host>/site/api", name "id", code "42" and a 50 dp logo that converts to 150 px, the result
     * is "<host>/estores/Store/public/img/id/42/width/150/height/150/type/3". A name other than
     * "id" or "sn" adds no image path, and an endpoint without "/site/" makes substring throw.
     */
    private String getLogoUrl(String name, String fileCode) {
        String path = "";
        String rootPath = endpoint.substring(0, endpoint.indexOf("/site/"));
        if (name.equals("id")) {
            rootPath = rootPath + "/estores/Store/public/img/id/";
        } else if (name.equals("sn")) {
            rootPath = rootPath + "/estores/Store/public/img/sn/";
        }

        fileCode = rootPath + fileCode;

        int logoSize = AndroidMethod.dip2px(context,50);
        int w = logoSize;
        int h = logoSize;

        int type = 3;

        path = fileCode + "/width/" + w + "/height/" + h + "/type/" + type;
        return path;
    }

    /**
     * Copies the feed's last_wfforumnote map into item.forumnote; nothing is created when the map
     * is null. A non-blank publishedname wins over username, and counts that arrive as "3.0" go
     * through parseDouble and are cast to int, giving 3.
     */
    private void addToPushItemForumnote(Feed feed, MerchantsPushItem merchantsPushItem) {
        HashMap hashMap = feed.last_wfforumnote;
        if (hashMap != null) {
            merchantsPushItem.forumnote = new NewsFeedback();
            if (hashMap.get("forumnoteid") != null)
                merchantsPushItem.forumnote.setForumnoteid(hashMap.get("forumnoteid").toString());
            if (hashMap.get("enterdate") != null)
                merchantsPushItem.forumnote.setDateTime(hashMap.get("enterdate").toString());
            if (hashMap.get("crmk") != null)
                merchantsPushItem.forumnote.setContent(hashMap.get("crmk").toString());

            if (hashMap.get("publishedname") != null && hashMap.get("publishedname").toString().trim().length() > 0) {
                merchantsPushItem.forumnote.setName(hashMap.get("publishedname").toString());
            } else if (hashMap.get("username") != null && hashMap.get("username").toString().trim().length() > 0) {
                merchantsPushItem.forumnote.setName(hashMap.get("username").toString());
            }

            if (hashMap.get("commentCount") != null) {
                double s = Double.parseDouble(hashMap.get("commentCount").toString());
                merchantsPushItem.forumnote.setCommentCount((int) s);
            }
            if (hashMap.get("likeCount") != null) {
                double s = Double.parseDouble(hashMap.get("likeCount").toString());
                merchantsPushItem.forumnote.setLikeCount((int) s);
            }
            if (hashMap.get("imgURL") != null)
                merchantsPushItem.forumnote.setImage(hashMap.get("imgURL").toString());
            if (hashMap.get("imgWidth") != null)
                merchantsPushItem.forumnote.setImageW(hashMap.get("imgWidth").toString());
            if (hashMap.get("imgHeight") != null)
                merchantsPushItem.forumnote.setImageH(hashMap.get("imgHeight").toString());
            if (hashMap.get("icoURL") != null) {
                merchantsPushItem.forumnote.setIcon(hashMap.get("icoURL").toString());
            }
        }

    }

    /**
     * @param merchantsPushItem
     * @param siz
     * @param i
     * @param listType          0 newlist      1：merchantspush
     * @return
     */
    private MyScale getContainerScale(MerchantsPushItem merchantsPushItem, int siz, int i, int listType, Elem elem) {
        // Resets the shared scale before delegating: listType 1 sizes against the merchant layout,
        // anything else against the news grid. When the merchant helper fails it returns null, and
        // addToPushItemImages then skips the element's image.
        scale = null;
        if (listType == 1) { ////merchantsPushList
            scale = getMerchantsPushScale(siz, i, null, elem);
        } else {////newsList
            scale = getNewsListScale(merchantsPushItem, siz, i, null, elem);
        }
        return scale;
    }

    /**
     * Fills item.elems and item.images with one entry per element of every collection and rewrites
     * each element's smallUrl to a server-resized image URL. listType is recomputed from the feed:
     * reposts 0, appid "4" gives 1, anything else 100, which takes the same branch as 0. bm
     * becomes every image's bitmap; both callers pass null.
     */
    private void addToPushItemImages(Bitmap bm, Feed feed, MerchantsPushItem merchantsPushItem) {
        listType = 100;

        if (feed.hasRef)
            listType = 0;
        else if (feed.appid.equals("4"))
            listType = 1;

        // Any exception ends the work silently, leaving the item with the images added up to that
        // point.
        try {
            String thumbFileId = "";
            if (listType != 1) {
                for (Collection1 collection1 : feed.feed_collections) {
                    int size = collection1.elems.size();

                    if (listType == 1)
                        thumbFileId = collection1.firstElem.wfemltableid;
                    int i = 0;
                    for (Elem elem : collection1.elems) {
                        i++;
                        merchantsPushItem.elems.add(elem);
                        String url = elem.url;
                        // Only the first element of each collection computes the scale; later
                        // elements reuse it, so every thumbnail in a collection is requested at
                        // the first element's box.
                        if (i == 1)
                            scale = getContainerScale(merchantsPushItem, size, i, listType, elem);
                        // Without a box the element keeps its original url and gets no Image,
                        // although it was already added to elems.
                        if (scale == null)
                            continue;

                        // The file code is everything after "sn=", or failing that after "id=":
                        // "...?sn=ab12" gives "ab12". A url with neither leaves it empty.
                        String sn = "";
                        if (url.contains("sn="))
                            sn = url.substring(url.indexOf("sn=") + 3);
                        else if (url.contains("id="))
                            sn = url.substring(url.indexOf("id=") + 3);

                        // The image host is the part of endpoint before "/site/", followed by a
                        // public image path chosen by the same key as the code.
                        String endPoint = endpoint;
                        int idx = endPoint.indexOf("/site/");
                        endPoint = endPoint.substring(0, idx);

                        if (url.contains("sn=")) {
                            endPoint = endPoint + "/estores/Store/public/img/sn/";
                        }
                        else if (url.contains("id=")) {
                            endPoint = endPoint + "/estores/Store/public/img/id/";
                        }

                        merchantsPushItem.ivWidth = scale.width;
                        merchantsPushItem.ivHeight = scale.height;

                        if (listType != 1) {

                            // Videos keep the element's own url; a single image asks for type 1
                            // and several ask for type 3, e.g. a 288 px box gives
                            // ".../img/sn/ab12/width/288/height/288/type/3".
                            if (elem.videourl != null && elem.videourl.trim().length() > 0) {
                                // a video keeps its own url
                            } else if (size == 1) {
                                url = endPoint + sn + "/width/" + scale.width + "/height/" + scale.height + "/type/1";
                            } else {
                                url = endPoint + sn + "/width/" + scale.width + "/height/" + scale.height + "/type/3";
                            }
                        } else {
                            if (listType == 1) {
                                if (elem.videourl != null && elem.videourl.trim().length() > 0) {

                                } else {
                                    url = endPoint + sn + "/width/" + scale.width + "/height/" + scale.height + "/type/3";
                                }

                                if (i == 1) {
                                    merchantsPushItem.firstImage = url;
                                }
                            }
                        }

                        elem.smallUrl = url;
                        MerchantsPushItem.Image image = new MerchantsPushItem.Image();
                        image.bitmap = bm;
                        image.smallUrl = url;

                        // wfextension must be set on every element reaching this line; "mp4" marks
                        // the image as video and carries its videourl.
                        if (elem.wfextension.contains("mp4")) {
                            image.mediaType = "mp4";
                            image.videourl = elem.videourl;
                        }
                        else
                            image.mediaType = "img";

                        merchantsPushItem.images.add(image);

                        // firstImage and firstIndex end up describing the last element processed,
                        // since every pass overwrites them.
                        merchantsPushItem.firstIndex = -1;
                        merchantsPushItem.firstImage = url;

                        if (listType == 1) {
                            if (elem.videourl != null && elem.videourl.trim().length() > 0) {
                                merchantsPushItem.firstImage = merchantsPushItem.firstImage + "&thumbTimeIndex=2000";
                            }
                        }

                        merchantsPushItem.firstIndex = i;
                    }
                }
            } else {
                // Merchant-push branch (listType 1): every element gets a type 3 resize URL except
                // videos, and the cover is the element matching collection.firstElem, so firstElem
                // must be set for each collection.
                for (Collection1 collection1 : feed.feed_collections) {
                    int size = collection1.elems.size();
                    if (listType == 1)
                        thumbFileId = collection1.firstElem.wfemltableid;
                    else
                        thumbFileId = "";

                    int i = 0;
                    for (Elem elem : collection1.elems) {
                        i++;
                        merchantsPushItem.elems.add(elem);
                        String url = elem.url;

                        if (i == 1)
                            scale = getContainerScale(merchantsPushItem, size, i, listType, elem);
                        if (scale == null)
                            continue;

                        String sn = "";
                        if (url.contains("sn="))
                            sn = url.substring(url.indexOf("sn=") + 3);
                        else if (url.contains("id="))
                            sn = url.substring(url.indexOf("id=") + 3);
                        // For a video the url stays the original with "&width=" and the box width
                        // appended; other elements are replaced by the resize URL built below.
                        url = url + "&width=" + scale.width;

                        merchantsPushItem.ivWidth = scale.width;
                        merchantsPushItem.ivHeight = scale.height;

                        String endPoint = endpoint;
                        int idx = endPoint.indexOf("/site/");
                        endPoint = endPoint.substring(0, idx);

                        if (url.contains("sn=")) {
                            endPoint = endPoint + "/estores/Store/public/img/sn/";
                        } else if (url.contains("id=")) {
                            endPoint = endPoint + "/estores/Store/public/img/id/";
                        }

                        if (listType != 1) {
                            if (size == 1) {
                                url = endPoint + sn + "/width/" + scale.width + "/height/" + scale.height + "/type/1";
                            } else {
                                url = endPoint + sn + "/width/" + scale.width + "/height/" + scale.height + "/type/3";
                            }
                        } else {
                            if (listType == 1) {
                                if (elem.videourl != null && elem.videourl.trim().length() > 0) {

                                } else {
                                    url = endPoint + sn + "/width/" + scale.width + "/height/" + scale.height + "/type/3";
                                }

                                if (i == 1) {
                                    merchantsPushItem.firstImage = url;
                                }
                            }
                        }

                        elem.smallUrl = url;
                        MerchantsPushItem.Image image = new MerchantsPushItem.Image();
                        image.bitmap = bm;
                        image.smallUrl = url;

                        merchantsPushItem.images.add(image);

                        merchantsPushItem.firstIndex = -1;
                        // firstImage and firstIndex take the element matching the cover id;
                        // firstImageSrc drops the size suffix, so
                        // ".../sn/ab12/width/1080/height/720/type/3" gives
                        // ".../sn/ab12/width/1080".
                        if (thumbFileId != null) {
                            if (thumbFileId.equals(elem.wfemltableid)) {
                                merchantsPushItem.firstImage = url;
                                merchantsPushItem.firstIndex = i;
                                if (url.contains("/height")) {
                                    int idxSub = url.indexOf("/height");
                                    String firstImageVideo = url.substring(0, idxSub);
                                    merchantsPushItem.firstImageSrc = firstImageVideo;
                                } else {
                                    merchantsPushItem.firstImageSrc = url;
                                }
                            }
                        }

                        // A video element appends "&thumbTimeIndex=2000" to the current
                        // firstImage, once per video element.
                        if (listType == 1) {
                            if (elem.videourl != null && elem.videourl.trim().length() > 0) {
                                merchantsPushItem.firstImage = merchantsPushItem.firstImage + "&thumbTimeIndex=2000";
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * When count is 0 the passed myScale is returned unchanged; callers pass null, so an empty
     * collection yields null.
     */
    public MyScale getNewsListScale(MerchantsPushItem merchantsPushItem, int count, int position, MyScale myScale, Elem elem) {
        if (count > 0) {
            myScale = getNewsListImageViewScale(merchantsPushItem, count, position, elem);
        }
        return myScale;
    }

    /**
     * Computes the thumbnail box for the news list and also writes it into item.ivWidth,
     * item.ivHeight and the shared scale field. The starting box is half the screen width and half
     * its height, converted px to dp to px so it is rounded to whole dp.
     */
    public MyScale getNewsListImageViewScale(MerchantsPushItem merchantsPushItem, int count, int position, Elem elem) {
        int w = (AndroidMethod.px2dip(context, CommonField.deviceWidth) / 2);
        w = AndroidMethod.dip2px(context, w);
        int h = (AndroidMethod.px2dip(context, CommonField.deviceHeight) / 2);
        h = AndroidMethod.dip2px(context, h);

        // picwidth and picheight must be integer strings, as initData stores them; anything else
        // throws NumberFormatException to the caller.
        int picw = Integer.valueOf(elem.picwidth);
        int pich = Integer.valueOf(elem.picheight);
        double dw = picw, dh = pich;

        // One image: a landscape picture wider than the box is scaled to the box width keeping its
        // aspect, e.g. box 540 and picture 1080x720 give 540x360; a narrower one keeps its own
        // size. Portrait and square pictures go through the height rule below.
        if (count == 1) {
            int firstPicStatus = 2;  ////0:information w>h ;  1:information w<h;   2:information w==h
            if (picw > pich)
                firstPicStatus = 0;
            else if (picw < pich)
                firstPicStatus = 1;

            if (firstPicStatus == 0) {
                if (picw > w) {
                    h = (int) ((w / dw) * dh);
                } else {
                    w = picw;
                    h = pich;
                }
            } else {
                // Portrait and square pictures are fitted to half the screen height: box height
                // 960 and picture 720x1440 give w = 720 * (960 / 1440) = 480 and h = 960; a
                // shorter picture keeps its own size.
                w = 0;
            }

            if (firstPicStatus >= 1) {
                if (pich > h) {
                    w = (int) (dw * (h / dh));
                } else {
                    w = picw;
                    h = pich;
                }
            }
        } else if (count > 1) {
            // Several images: each cell is square, a third of the screen width minus 72 dp, e.g.
            // 1080 px wide with 72 dp = 216 px gives (1080 - 216) / 3 = 288.
            w = w / 2;
            w = CommonField.deviceWidth - GvUtils.dp2px(context, 72);
            int ws = w / 3;
            h = ws;
            w = ws;
        } else {
            w = 0;
            h = 0;
        }

        merchantsPushItem.ivHeight = h;
        merchantsPushItem.ivWidth = w;

        scale = new MyScale(w, h);
        return scale;
    }

    /**
     * Inflates the merchant image item layout only to borrow its ImageView's layout params.
     */
    public MyScale getMerchantsPushScale(int count, int position, MyScale myScale, Elem elem) {
        if (count > 0) {
            theView = View.inflate(context, R.layout.merchantspush_groupimg_item1, null);
            myScale = getMerchantsPushImageViewScale(theView, count, position, elem);
        }
        return myScale;
    }

    /**
     * Full screen width and a height that keeps the picture's aspect: a 1080 px screen and a
     * 1200x800 picture give k = 0.667 and a 1080x720 box. The result is stored in the myScale
     * field and returned; on an exception the field's previous value is returned.
     */
    public MyScale getMerchantsPushImageViewScale(View view, int count, int position, Elem elem) {
        int picw = Integer.valueOf(elem.picwidth);
        int pich = Integer.valueOf(elem.picheight);

        int w = CommonField.deviceWidth;

        ImageView iv = view.findViewById(R.id.imageView_1);
        float k = (float) pich / picw;
        try {
            int t = 1;
            w = w * t;
            ViewGroup.LayoutParams vl = iv.getLayoutParams();
            vl.width = w;
            vl.height = (int) (w * k);
            myScale = new MyScale(vl.width, vl.height);
        } catch (Exception ex) {
        }

        return myScale;
    }

    /**
     * View-based variant: picks the 1-, 4- or 9-cell grid layout by count and sizes the ImageView
     * at the given position; every count other than 1 and 4 uses the 9-cell layout.
     */
    public MyScale getNewsListScale(int count, int position, MyScale myScale, Elem elem) {
        if (count > 0) {
            if (count == 1) {
                theView = View.inflate(context, R.layout.newslist_groupimg_item1, null);
            } else if (count == 4) {
                theView = View.inflate(context, R.layout.newslist_groupimg_item4, null);
            } else {
                theView = View.inflate(context, R.layout.newslist_groupimg_item9, null);
            }
            myScale = getNewsListImageViewScale(theView, count, position, elem);
        }
        return myScale;
    }

    /**
     * Same single-image rule as the item-based variant, but several images get a square of half
     * the half-screen width, e.g. 1080 px gives 270.
     */
    public MyScale getNewsListImageViewScale(View view, int count, int position, Elem elem) {
        int w = (AndroidMethod.px2dip(context, CommonField.deviceWidth) / 2);
        w = AndroidMethod.dip2px(context, w);
        int h = (AndroidMethod.px2dip(context, CommonField.deviceHeight) / 2);
        h = AndroidMethod.dip2px(context, h);

        int picw = Integer.valueOf(elem.picwidth);
        int pich = Integer.valueOf(elem.picheight);
        double dw = picw, dh = pich;

        if (count == 1) {
            int firstPicStatus = 2;  ////0:information w>h ;  1:information w<h;   2:information w==h
            if (picw > pich)
                firstPicStatus = 0;
            else if (picw < pich)
                firstPicStatus = 1;

            if (firstPicStatus == 0) {
                if (picw > w) {
                    h = (int) ((w / dw) * dh);
                } else {
                    w = picw;
                    h = pich;
                }
            } else {
                w = 0;
            }

            if (firstPicStatus >= 1) {
                if (pich > h) {
                    w = (int) (dw * (h / dh));
                } else {
                    w = picw;
                    h = pich;
                }
            }
        } else if (count > 1) {
            w = w / 2;
            h = w;
        } else {
            w = 0;
            h = 0;
        }

        // The computed box replaces the element's picwidth and picheight, so the element
        // afterwards carries the display size instead of the picture size.
        elem.picwidth = String.valueOf(w);
        elem.picheight = String.valueOf(h);

        // Only the ImageView at the 1-based position is resized; a position with no matching cell
        // leaves myScale at its previous value.
        if (count == 1) {
            ImageView iv1 = view.findViewById(R.id.imageView_1);
            try {
                if (position == 1)
                    myScale = makeMyScale(iv1, w, h);
            } catch (Exception ex) {
                String seq = ex.getMessage();
            }
        } else if (count == 4) {
            ImageView iv1 = view.findViewById(R.id.imageView_1);
            ImageView iv2 = view.findViewById(R.id.imageView_2);
            ImageView iv3 = view.findViewById(R.id.imageView_3);
            ImageView iv4 = view.findViewById(R.id.imageView_4);
            try {
                if (position == 1)
                    myScale = makeMyScale(iv1, w, h);
                if (position == 2)
                    myScale = makeMyScale(iv2, w, h);
                if (position == 3)
                    myScale = makeMyScale(iv3, w, h);
                if (position == 4)
                    myScale = makeMyScale(iv4, w, h);
            } catch (Exception ex) {
            }
        } else {
            ImageView iv1 = view.findViewById(R.id.imageView_1);
            ImageView iv2 = view.findViewById(R.id.imageView_2);
            ImageView iv3 = view.findViewById(R.id.imageView_3);
            ImageView iv4 = view.findViewById(R.id.imageView_4);
            ImageView iv5 = view.findViewById(R.id.imageView_5);
            ImageView iv6 = view.findViewById(R.id.imageView_6);
            ImageView iv7 = view.findViewById(R.id.imageView_7);
            ImageView iv8 = view.findViewById(R.id.imageView_8);
            ImageView iv9 = view.findViewById(R.id.imageView_9);
            try {
                if (position == 1)
                    myScale = makeMyScale(iv1, w, h);
                if (position == 2)
                    myScale = makeMyScale(iv2, w, h);
                if (position == 3)
                    myScale = makeMyScale(iv3, w, h);
                if (position == 4)
                    myScale = makeMyScale(iv4, w, h);
                if (position == 5)
                    myScale = makeMyScale(iv5, w, h);
                if (position == 6)
                    myScale = makeMyScale(iv6, w, h);
                if (position == 7)
                    myScale = makeMyScale(iv7, w, h);
                if (position == 8)
                    myScale = makeMyScale(iv8, w, h);
                if (position == 9)
                    myScale = makeMyScale(iv9, w, h);
            } catch (Exception ex) {
            }
        }

        return myScale;
    }

    /**
     * The cast requires the ImageView to sit in a RelativeLayout; the new size is written into its
     * params and also stored in the myScale field before being returned.
     */
    private MyScale makeMyScale(ImageView iv, int w, int h) {
        RelativeLayout.LayoutParams vl = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        vl.width = w;
        vl.height = h;
        return myScale = new MyScale(vl.width, vl.height);
    }

    /**
     * Fetches one doc through getNewsFeedListV2. On success the first feed becomes
     * CommonField.thisItem, old headers are removed and the fragment rebuilds them; a null result
     * or null feeds changes nothing, and a network failure shows the Failed toast.
     */
    public void getNewsMessage(String messageState, String docId) {
        ArrayList<String> docids = new ArrayList<String>();
        docids.add(docId);

        GetNewsFeedListRequest newsFeedListRequest = new GetNewsFeedListRequest();
        newsFeedListRequest.type = messageState;
        newsFeedListRequest.setDocids(docids);

        restService.getNewsFeedListV2(sessionId, newsFeedListRequest, new Callback<GetNewsFeedListResult>() {
            @Override
            public void success(GetNewsFeedListResult getNewsFeedListResult, Response response) {
                if (getNewsFeedListResult != null && getNewsFeedListResult.feeds != null) {
                    // initData must run before setListView, because the header task reads
                    // CommonField.thisItem when it fills the headers.
                    initData(getNewsFeedListResult.feeds);

                    // Headers are removed before setListView adds new ones, so a refresh does not
                    // stack a second copy.
                    clearHeader();
                    placeholderFragment.setListView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String errorlogin = context.getString(R.string.Failed);
                Toast.makeText(context, errorlogin, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the older getNewsFeedList call and does not convert the result; it only rebuilds the
     * headers from whatever CommonField.thisItem already holds. The fragment's no-argument jobDone
     * calls it.
     */
    public void getNewsMessage1(String type, String docId) {
        ArrayList<String> docids = new ArrayList<String>();
        docids.add(docId);
        GetNewsFeedListRequest newsFeedListRequest = new GetNewsFeedListRequest();
        newsFeedListRequest.type = type;
        newsFeedListRequest.setDocids(docids);
        restService.getNewsFeedList(sessionId, newsFeedListRequest, new Callback<GetNewsFeedListResult>() {
            @Override
            public void success(GetNewsFeedListResult getNewsFeedListResult, Response response) {
                if (getNewsFeedListResult != null && getNewsFeedListResult.feeds != null) {
                    clearHeader();
                    placeholderFragment.setListView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String errorlogin = context.getString(R.string.Failed);
                Toast.makeText(context, errorlogin, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Removes the two item headers only; the loading header and footers are handled by the
     * fragment's own helpers.
     */
    private void clearHeader() {
        ListView listView = placeholderFragment.listView;
        if (listView != null) {
            listView.removeHeaderView(placeholderFragment.header1);
            listView.removeHeaderView(placeholderFragment.header2);
        }
    }


    /**
     * Logs the touch-down position against the fragment's bottomTop, which stays 0 until
     * getBottomLocation runs, and always passes the event on; the try keeps a missing fragment
     * from interrupting touch handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) ev.getX();
                int y = (int) ev.getY();

                Log.e("POS", y + "---" + placeholderFragment.bottomTop);

                int bottomTop = placeholderFragment.bottomTop;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return super.dispatchTouchEvent(ev);
    }

    // Back closes the open emoji panels or the expanded input bar before leaving the screen.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The checks run in order: the first emoji panel open, then the second panel open, then
        // the expanded input bar, recognised by the collapsed hint bar being GONE. Each consumes
        // Back by returning true; only when none applies does Back reach the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int ll_anniu_visiable = placeholderFragment.ll_anniu_nomsg.getVisibility();
            int page0_visiable = placeholderFragment.page_select.getVisibility();
            int page1_visiable = placeholderFragment.viewPager1.getVisibility();
            if (page0_visiable == View.VISIBLE)
            {
                placeholderFragment.biaoqingBtn.setVisibility(View.VISIBLE);
                placeholderFragment.biaoqingfocuseBtn.setVisibility(View.GONE);
                placeholderFragment.viewPager.setVisibility(View.GONE);
                placeholderFragment.page_select.setVisibility(View.GONE);
                placeholderFragment.viewPager1.setVisibility(View.GONE);
                return true;
            } else if (page1_visiable == View.VISIBLE)
            {
                placeholderFragment.biaoqingBtn1.setVisibility(View.VISIBLE);
                placeholderFragment.biaoqingfocuseBtn1.setVisibility(View.GONE);
                placeholderFragment.viewPager1.setVisibility(View.GONE);
                placeholderFragment.viewPager.setVisibility(View.GONE);
                placeholderFragment.page_select.setVisibility(View.GONE);
                return true;
            } else if (ll_anniu_visiable == View.GONE)
            {
                // Collapses the expanded bar and any picked image back to the one-line hint bar,
                // the same switch the send button makes.
                placeholderFragment.ll_anniu.setVisibility(View.GONE);
                placeholderFragment.rl_image.setVisibility(View.GONE);
                placeholderFragment.ll_anniu_nomsg.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the bitmap in a dialog on a white background; any failure while building or showing it
     * is swallowed.
     */
    public void showPhotoDialog(Bitmap zoomBmp) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.photo_single);
            LinearLayout photo_layout = (LinearLayout) dialog.findViewById(R.id.ll_photo);
            photo_layout.setBackgroundColor(Color.WHITE);
            ImageView photo_iv = (ImageView) dialog.findViewById(R.id.iv_photo);
            photo_iv.setImageBitmap(zoomBmp);
            dialog.show();
            photo_layout.setVisibility(View.VISIBLE);
            photo_iv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Required by the layout-change listener registered in onResume.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
    }

    /**
     * As a nested class, its private fields (emoji buttons, panels, bars) can be read and changed
     * directly by NewsActivity.onKeyDown.
     *
     * A public static nested class with a public no-arg constructor, so the framework can
     * re-instantiate the fragment.
     *
     * Detail view for a single news item. The constructor registers it as the news DoneListener,
     * so the most recently constructed instance receives the callbacks.
     *
     * A placeholder fragment containing a simple view.
     *
     * Hosts the like, comment and tag controls for one news item (thisItem). Each like or comment
     * control has an "_invis" twin that is always updated alongside it, so any change to one must
     * also be made to the other.
     */
    @SuppressLint("ValidFragment")
    public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener,
            DoneListener {
        /**
         * Fields below are shared through statics with adapters and other screens; a new fragment
         * instance overwrites them.
         */
        public static final int INITDATAOVER = 1;
        /**
         * Listener of the open reply screen; updateCommentLike and makeListItems notify it when a
         * comment it shows changes. Static, so it is shared by every fragment instance.
         */
        public static DoneListener commentListLevel2_doneListener;
        /**
         * Index of the next picture in listImages; reset to 0 before each send and advanced after
         * each successful upload. Static and shared.
         */
        private static int listImagesIndex;
        /**
         * Taken from NewsListFragment.listenerFragment at construction; told "setLike" or
         * "setComment" after successful likes, comments and deletions so that list can update its
         * counts.
         */
        public static DoneListener listenerFragment = null;
        public static DoneListener listenerFragment_news = null;
        public static LinearLayout ll_groupimg_item;
        /**
         * Base64 picture produced by getImageString. A non-null value keeps the send button
         * visible even with empty text; click_remove and each comment reload clear it.
         */
        public static String uploadBuffer;
        private Activity activity;
        private ArrayList<GetNewsFeedListResult.Elem> al_elems;
        private String appid;
        private String appid_ref;
        /**
         * Upload descriptor for the current picture; UploadFileTask reports back through jobDone
         * with action "uploadFile" and from "UploadFileTask".
         */
        private Bean bean;
        // biaoqing button
        private ImageButton biaoqingBtn;
        private ImageButton biaoqingBtn1;
        private ImageButton biaoqingfocuseBtn;
        private ImageButton biaoqingfocuseBtn1;
        /**
         * Window position of tempView, set by getBottomLocation; the activity's dispatchTouchEvent
         * logs bottomTop.
         */
        private int bottomLeft;
        private int bottomTop;
        private ImageView click_remove;
        private ImageLoaderConfiguration configuration;
        /**
         * Text being sent. doBinary sends this field, not its own parameter, as the comment text.
         */
        private String content;



        /**
         * Top-level comments for the current doc, read back from the local table; adapter
         * positions passed to jobDone index into this list.
         */
        private List<NewsFeedback> db_items; // 封装数据的集合
        private String docID;
        private int dp165;
        private int dp250;
        private Button et_sendmessage_nomsg;
        /**
         * Four pages of emoji drawable ids with their names from Expressions; position i of an
         * images array matches position i of its names array.
         */
        private String[] expressionImageNames;
        private String[] expressionImageNames1;
        private String[] expressionImageNames2;
        private String[] expressionImageNames3;
        private int[] expressionImages;
        private int[] expressionImages1;
        private int[] expressionImages2;
        private int[] expressionImages3;
        /**
         * Set by getNewsFeedArray from the "userFeed" response.
         */
        private ArrayList<GetNewsFeedListResult.Feed> feeds;
        private View footerNorecord;
        private View footerView;
        private String formdocid;
        /**
         * Copy of the activity's flag, set in newPlaceholderFragment.
         */
        public String from;
        private boolean fromBody;
        private GridView gView1;
        private GridView gView2;
        private GridView gView3;
        private GridView gView4;
        /**
         * Intent extra; once isFirstIn is false it makes makeListItems jump to the comment list.
         */
        private boolean gotoReview;
        private ArrayList<GridView> grids;
        private MyGridView gv;
        public NewsListAdapterGV gvAdapter;
        private MyGridView gv_ref;
        /**
         * header1 shows the item, header2 the counts with like, comment and share buttons;
         * clearHeader removes both.
         */
        private View header1;
        private View header2;
        /**
         * Loading row added by addLoadHeader and removed by makeFooter.
         */
        private View headerLoad;
        private View headerView;
        private Intent intent;
        /**
         * true until getNewsFeedForum runs for the first time, so a gotoReview request only
         * scrolls after a server reload.
         */
        private boolean isFirstIn;
        private ImageView iv_comments;
        private ImageView iv_comments_invis;
        private ImageView iv_like;
        private ImageView iv_like_invis;
        private ImageView iv_news_favorite;
        private ImageView iv_news_like;
        private ImageView iv_numLike;
        private ImageView iv_numLike_invis;
        private ImageView iv_share;
        private ImageView iv_share_invis;
        private NewsSimpleAdapter_like likeAdapter;
        private ArrayList<String> listImages;
        /**
         * Holds header1, header2, the loading header, the comment rows and footers, in that order
         * of insertion.
         */
        private ListView listView;
        /**
         * ll_anniu is the expanded input bar and ll_anniu_nomsg the one-line hint bar; openEdit,
         * the send button and onKeyDown show one and hide the other.
         */
        private LinearLayout ll_anniu;
        private LinearLayout ll_anniu_nomsg;
        private LinearLayout ll_arrow;
        LinearLayout ll_comments;
        private LinearLayout ll_comments_invis;
        private LinearLayout ll_invis;
        LinearLayout ll_like;
        private LinearLayout ll_like_invis;
        private LinearLayout ll_news_comment;
        private LinearLayout ll_news_favorite;
        private LinearLayout ll_news_like;
        private LinearLayout ll_news_share;
        private LinearLayout ll_num;
        private LinearLayout ll_numLike;
        private LinearLayout ll_numLike_invis;
        private LinearLayout ll_num_invis;
        private LinearLayout ll_ref_inner;
        private LinearLayout ll_sendingtip;
        LinearLayout ll_share;
        private LinearLayout ll_share_invis;
        private FlowLayout ll_tags;
        private LinearLayout ll_top_webshare;
        private Button mBtnSend;
        private Context mCon;
        private EditText mEditTextContent;
        private ListView mListView;
        private View mLoginStatusView;
        private int maskColor;
        private String msg_change;
        private String msubject;
        /**
         * Set after sending from the expanded bar or deleting a reply; makeListItems then scrolls
         * to the comments, notifies listenerFragment once and clears it.
         */
        private boolean newSend;
        private DisplayImageOptions optionsHead;
        private DisplayImageOptions optionsImage;
        private ImageView page0;
        private ImageButton page0_select1111;
        private ImageButton page0_select2222;
        private ImageView page1;
        private ImageView page2;
        private ImageView page3;
        private LinearLayout page_select;
        private ProgressBar pb_cat;
        /**
         * Path of the compressed picture to attach, set by photoHandler or by a reply from the
         * reply screen; doBinary clears it before uploading.
         */
        private String picPath;
        /**
         * Top offset of the first visible row when the list last came to rest at the item; the
         * comment button scrolls back to it.
         */
        private int pre_scrolledX;
        private int pre_scrolledY;
        int px1;
        int px10;
        int px15;
        int px5;
        /**
         * Id of the comment being replied to; null means a top-level comment. makeListItems clears
         * it after forwarding the refreshed parent to the reply screen.
         */
        private String re_forumnoteid;
        private View ref_item;
        private String ref_senderid;
        private NewsFeedbackAdapter_review_new reviewAdapter;
        private RoundImageView riv_head;
        private RoundImageView riv_head_ref;
        private RelativeLayout rl_bottom;
        private RelativeLayout rl_image;
        private View rootView;
        private int searchFlag;
        public NewsListSegmentView segmentView;
        private String senderid;
        private NewsSimpleAdapter_share shareAdapter;
        /**
         * "news", "web" or "business", chosen in setLayerNews; it decides which titles and
         * embedded card are shown.
         */
        private String shareType;
        private String sharedArea;
        /**
         * Intent extra; makeListItems opens the keyboard once for it and then clears it.
         */
        private boolean showSoft;
        private ImageView siv_head_webshare;
        /**
         * Last rendered text from setTextViewContent, looked up first in
         * CommonField.HashMap_font_animate.
         */
        private SpannableStringBuilder spannableString;
		private String str;
        /**
         * ORMLite DAO for the cached NewsFeedback rows, shared by saveToDB and all the db helpers
         * below.
         */
        private Dao<NewsFeedback, Integer> stuDao;
        private List<NewsFeedback> sub_db_items;
        private int tempPicHeight;
        private int tempPicWidth;
        /**
         * View whose window position getBottomLocation reads; the first emoji button pair sets it
         * to the hint button.
         */
        private View tempView;
        /**
         * Position in db_items of the comment a reply from the reply screen was sent to;
         * makeListItems forwards that row after the reload.
         */
        private int thePostion;
        private View theView;
        private ImageView the_image;
        /**
         * Item shown; copied from CommonField.thisItem in onCreateView and again when the header
         * task runs.
         */
        private MerchantsPushItem thisItem;
        private int thisPosition;
        private TextView tv_address;
        private TextView tv_address_ref;
        private TextView tv_address_webshare;
        private TextView tv_comments;
        private TextView tv_comments_invis;
        private TextView tv_content;
        private TextView tv_content_ref;
        private TextView tv_hint_nomsg;
        private TextView tv_like;
        private TextView tv_like_invis;
        private TextView tv_news_comment;
        private TextView tv_news_favorite;
        private TextView tv_news_like;
        private TextView tv_news_share;
        private TextView tv_noContent;
        private TextView tv_numComment;
        private TextView tv_numComment_invis;
        private TextView tv_numLike;
        private TextView tv_numLike_invis;
        private TextView tv_sendingtip;
        private TextView tv_share;
        private TextView tv_share_invis;
        private TextView tv_subject_webshare;
        private TextView tv_time;
        private TextView tv_time_ref;
        private TextView tv_title;
        private TextView tv_title2;
        private TextView tv_title2_ref;
        private TextView tv_title2_webshare;
        private TextView tv_title_ref;
        private TextView tv_title_webshare;
        private String type;
        Uri uri;
        private String url;
        private ViewPager viewPager;
        private LinearLayout viewPager1;
        private View web_item;
        private String wfformdocid = null;
        private ArrayList<MerchantsPushItem> merchantsPushItems = new ArrayList<>();
        private ArrayList<MerchantsPushItem> merchantsPushItems1 = new ArrayList<>();
		/**
		 * Filled by getChatForumReview and getChatForumComment; addLoadHeader clears the like and
		 * share lists before a reload.
		 */
		public List<ChatForumInfo> al_chatForumInfo = new ArrayList<ChatForumInfo>();
		public List<GetChatForumCommentResult.Comment> al_chatForumComment_like = new ArrayList<GetChatForumCommentResult.Comment>();
		public List<GetChatForumCommentResult.Comment> al_chatForumComment_share = new ArrayList<GetChatForumCommentResult.Comment>();
        private ArrayList<String> al_imgUrl = new ArrayList<>();
        /**
         * Re-entry guard: addLoadHeader sets it and makeListItems clears it, so only one loading
         * header is added per load.
         */
        private Boolean loadNow = false;
        /**
         * Set by the constructor from thisItem: 1 when it is share content, 2 for a repost, 3
         * otherwise; it stays 0 when that check throws.
         */
        int operFlag = 0;//0 初始值；1 转发当前内容；2 当前有引用内容；3 其他

        /**
         * These final fields have no initializer, so Java requires every constructor to assign
         * each one exactly once.
         *
         * Note types sent with a note: a review uses the empty string, a like uses "5" and a share
         * uses "6".
         */
        private final String FORUMNOTETYPE_REVIEW = "";
        private final String FORUMNOTETYPE_LIKE = "5";
        private final String FORUMNOTETYPE_SHARE = "6";
        /**
         * Which list is showing; "" means the comment list, the only kind makeListItems builds.
         */
        private String currentType = "";
        private String tp = null;
        /**
         * Pictures uploaded in the current send; doBinary stops uploading when it reaches
         * listImages' size.
         */
        private int imageUploadSuccessNum = 0;
        /**
         * "video" makes doBinary upload an empty path instead of the picture.
         */
        public String collectType = "";
        /**
         * 0 while the list shows the item, 1 after the comment button jumped to the comments; the
         * scroll listener uses it to decide whether to record or restore pre_scrolledY.
         */
        private int scrollPos = 0;
        /**
         * true while scrolling back up; the idle callback keeps scrolling until the first row's
         * top reaches pre_scrolledY.
         */
        private boolean smoothScrollNow = false;
        /**
         * Visibility code of the item, read by the arrow handler and mapped to a display label.
         */
        private String whoLookValue = null;
        private int imgNum = 0;

        /**
         * Filled by showQrDialog for the dialog it builds.
         */
        private String htmlurl = "";
        private String htmlImageUrl = "";
        private String htmlContext = "";
        private String htmlTitle = "";
        public int listType = 10;
        public int oldListType = -1;
        private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<MerchantsPushItem>();

        /**
         * Opens the map with "lat lon" taken from the UserGeoField1 tag, e.g. latitude 22.5 and
         * longitude 114.1 give "22.5 114.1". A view without such a tag throws and is only logged;
         * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
         * context.
         */
        View.OnClickListener addressOnclickListener = new View.OnClickListener() {
            GetNewsFeedListResult.UserGeoField1 addressBean;
            @Override
            public void onClick(View v) {
                try {
                    addressBean = (GetNewsFeedListResult.UserGeoField1) v.getTag();
                    String xy = addressBean.latitude + " " + addressBean.longitude;

                    Intent mapIntent = AndroidMethod.getMapIntent(context);
                    mapIntent.putExtra("xy", xy);
                    mapIntent.putExtra("address", addressBean.locName);
                    mapIntent.putExtra("chatmap", "WeiYingGouFragment");
                    mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mapIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * On the hint button, press darkens the hint colour and release opens the expanded input
         * bar; returning false lets the button's own handling continue.
         */
        View.OnTouchListener touchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int id = v.getId();
                if (id == R.id.et_sendmessage_nomsg)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        tv_hint_nomsg.setHintTextColor(PlaceholderFragment.this.getResources().getColor(R.color.textColor_gray));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        openEdit();
                    }
                }

                return false;
            }
        };

        View.OnClickListener noMsgClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_news_comment:  //评论
                        // First tap jumps to list position 1 and marks scrollPos; a second tap
                        // smooth-scrolls back to position 0 at the saved offset over 40 ms,
                        // finished by the scroll listener.
                        if (scrollPos == 0) {
                            scrollPos = 1;
                            listView.setSelection(1);
                        } else {
                            smoothScrollNow = true;
                            listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
                        }
                        break;
                    case R.id.ll_news_like:  //点 赞
                        updateLike();
                        break;
                    case R.id.ll_news_share: //分享
                        gotoShareActivity();
                        break;
                }
            }
        };

        final int PHOTO = 101;

        /**
         * Created on the main thread, so it can update views after Thread_photo's compression: it
         * hides the progress, shows a 133x140 thumbnail and remembers the compressed path for
         * sending.
         */
        Handler photoHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == PHOTO)
                {
                    hideLoadPhotoProgress();
                    String path = msg.obj.toString();
                    setPicFromSDUrl(path, the_image);
                    picPath = path;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Send is shown whenever there is non-blank text or a pending uploadBuffer; otherwise the
         * second emoji button returns in its place.
         */
        private TextWatcher textWatcher = new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int
                    count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };

        View.OnClickListener invisOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating copy of the action bar, shown once the list scrolls past the item
                // header, triggers the same actions as header2's buttons.
                switch (v.getId()) {
                    case R.id.ll_comments_invis:
                        intent = new Intent();
                        intent.putExtra("fromActivity", "News");
                        intent.setClass(activity, EnterTextActivity.class);
                        // The request goes through the host activity, so request code ENTER_REVIEW_NEWS is
                        // delivered to the activity's onActivityResult, not this fragment's.
                        activity.startActivityForResult(intent, ENTER_REVIEW_NEWS);
                        break;
                    case R.id.ll_like_invis:
                        updateLike();
                        break;
                    case R.id.ll_numLike_invis:
                        gotoLikeActivity(thisItem);
                        break;
                    case R.id.ll_share_invis:
                        gotoShareActivity();
                        break;

                }
            }
        };

        /**
         * Any message opens the like list and clears type; the message content is ignored.
         */
        Handler tempHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent intent = new Intent(activity, NewsLikeListActivity.class);
                PlaceholderFragment.this.startActivity(intent);
                type = "";
                super.handleMessage(msg);
            }

        };
        /**
         * The tapped view's tag holds the page index to open; a view without a tag throws.
         */
        View.OnClickListener imageViewClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pagePosition = v.getTag().toString();
                Intent intent = new Intent();
                intent.putExtra("activityName", "news");
                intent.putExtra("pagePosition", pagePosition);
                intent.putExtra("elems", al_elems);
                intent.setClass(activity, ImagePagerActivityNew.class);
                activity.startActivity(intent);
            }
        };

        View.OnClickListener newsClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Embedded part: the item and position are published in CommonField, and only
                    // an item with a store id gets BusinessActivity as target; any failure to
                    // start is caught and printed.
                    case R.id.ll_ref_inner:
                    case R.id.ll_titlePart_ref: //点击内嵌部分链接
                        thisItem.isShareContent = false;
                        CommonField.thisPosition = thisPosition;
                        CommonField.thisItem = thisItem;
                        intent = new Intent();
                        if (thisItem.feed.store.stores_id != null) {
                            intent.setClass(context, BusinessActivity.class);
                            intent.putExtra("from", "MerchantsPush");
                            BusinessActivity.from = null;
                            CommonField.thisItem = thisItem;
                        }
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // Embedded avatar: a store with a non-blank URL opens it in WebActivity, a
                    // store without a URL does nothing, and without a store the sender's news list
                    // opens.
                    case R.id.riv_head_ref: // 点击内嵌部分头部跳转
                        if (thisItem.feed.store.stores_id != null && thisItem.feed.store.stores_id.trim().length() > 0) {
                            String turl = thisItem.feed.store.stores_url;
                            if (turl == null || turl.trim().length() == 0) {
                                return;
                            }
                            intent = new Intent();
                            intent.setClass(context, WebActivity.class);
                            intent.putExtra("from", "MerchantsPush");
                            intent.putExtra("url", turl);
                            context.startActivity(intent);
                        } else {
                            goBodyInfoNewsList(thisItem.feed.senderid, thisItem.feed.sender_name);
                        }
                        break;
                    // Main avatar: for reposts theFeed holds the one who reposted, so that
                    // sender's list opens.
                    case R.id.riv_head: // 点击头部跳转
                        if (thisItem.feed.hasRef) {
                            goBodyInfoNewsList(thisItem.feed.theFeed.senderid, thisItem.feed.theFeed.sender_name);
                        } else {
                            goBodyInfoNewsList(thisItem.feed.senderid, thisItem.feed.sender_name);
                        }
                        break;

                    // Arrow menu: builds a draft IssueInfo from the item's text, video, location,
                    // first collection and tags for IssueNewsActivity, publishes the item in
                    // CommonField, and opens NewListMenuActivity with the doc id, sender and
                    // visibility label.
                    case R.id.ll_arrow:
                        String msubject;
                        if (thisItem.feed.hasRef) {
                            wfformdocid = thisItem.feed.theFeed.formdocid;
                            senderid = thisItem.feed.theFeed.senderid;
                            whoLookValue = thisItem.feed.theFeed.wfstateseq;
                            msubject = thisItem.feed.theFeed.msubject;
                        } else {
                            wfformdocid = thisItem.feed.formdocid;
                            senderid = thisItem.feed.senderid;
                            whoLookValue = thisItem.feed.wfstateseq;
                            msubject = thisItem.feed.msubject;
                        }
                        String mevideourl = "";
                        if (thisItem.feed.videourl != null && thisItem.feed.videourl.trim().length() > 0) {
                            mevideourl = thisItem.feed.videourl;
                        }
                        String metbnail = "";
                        if (thisItem.feed.thumbnails != null && thisItem.feed.thumbnails.trim().length() > 0) {
                            metbnail = thisItem.feed.thumbnails;
                        }
                        // Visibility codes 6, 5, 4 and 2 map to localized labels; any other code
                        // leaves the raw default "6".
                        String whocansee = "6";
                        if (whoLookValue.equals("6")) {
                            whocansee = activity.getString(R.string.Public);//所有人可见
                        } else if (whoLookValue.equals("5")) {
                            whocansee = activity.getString(R.string.focusMe);//关注我的人可见
                        } else if (whoLookValue.equals("4")) {
                            whocansee = activity.getString(R.string.Circle_of_friends);//好友可见
                        } else if (whoLookValue.equals("2")) {
                            whocansee = activity.getString(R.string.Private);
                        }

                        IssueInfo issueInfo = new IssueInfo();
                        issueInfo.setWhoLookValue(whoLookValue);
                        issueInfo.videoUrl = mevideourl;
                        issueInfo.thumbnails = metbnail;
                        issueInfo.setEnterText(msubject);

                        issueInfo.loc_locname = thisItem.feed.loc_locname;
                        issueInfo.setLongitude(thisItem.feed.userGeoField.longitude);
                        issueInfo.setLatitude(thisItem.feed.userGeoField.latitude);
                        issueInfo.setPostionText(thisItem.feed.loc_locname);

                        // only the first collection is taken over
                        Iterator<GetNewsFeedListResult.Collection1> iterator = thisItem.feed.feed_collections.iterator();
                        if (iterator.hasNext()) {
                            GetNewsFeedListResult.Collection1 collection = iterator.next();
                            issueInfo.collect_id = collection.collect_id;
                            // Ids stringified from Gson doubles carry a fraction, so everything
                            // from the dot is cut: "123.0" becomes "123".
                            if (issueInfo.collect_id.contains("."))
                                issueInfo.collect_id = issueInfo.collect_id.substring(0, issueInfo.collect_id.indexOf("."));
                            issueInfo.hasRef = thisItem.feed.hasRef;
                            issueInfo.picNum = collection.elems.size();
                        }
                        appid = thisItem.feed.appid;
                        // appid "6", in either form, marks the draft as a repost regardless of
                        // hasRef.
                        if (appid.equals("6") || appid.equals("6.0")) {
                            issueInfo.hasRef = true;
                        }
                        issueInfo.setTags(getStrTags(thisItem.feed.tags));
                        IssueNewsActivity.draftIssueInfo = issueInfo;
                        CommonField.thisItem = thisItem;
                        thisItem.isShareContent = true;
                        IssueNewsActivity.PlaceholderFragment.merchantsPushItem = thisItem;
                        intent = new Intent();
                        intent.setClass(NewsActivity.context, NewListMenuActivity.class);
                        intent.putExtra("wfformdocid", wfformdocid);
                        intent.putExtra("senderid", senderid);
                        intent.putExtra("whocansee", whocansee);
                        // NEW_TASK is needed because the activity is started from the application
                        // context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;

                }
            }
        };
        /**
         * Initialised before activity is assigned; newPlaceholderFragment replaces it through
         * setWaitDialog.
         */
        private WaitDialog waitDialog = new WaitDialog(activity);
        private ImageLoader imageLoader;
        private String sessionId_fram;

		private WPService restService_fram;// 远程调用POJO类
        private String headIcon_frame;
        private String id_frame;
        private String publishName;

        /**
         * Leaves restService_fram, sessionId_fram and the user fields unset; only the
         * five-argument constructor fills them.
         */
        public PlaceholderFragment() {

        }

        /**
         * optionsImage shows a grey placeholder while loading; optionsHead shows the contact
         * placeholder while loading, on failure and for an empty URI. Both cache in memory and on
         * disk and decode as RGB_565, which takes 2 bytes per pixel.
         */
        private void initImageLoader(Context context)
        {
            optionsImage = new DisplayImageOptions.Builder().showImageOnLoading(R.color.bg_gray).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.contact_picture_placeholder).showImageOnFail(R.drawable.contact_picture_placeholder).showImageForEmptyUri(R.drawable.contact_picture_placeholder).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

            // The memory cache is 20 * 1024 * 1024 bytes, i.e. 20 MB.
            configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }

        /**
         * Stores the service and session values every REST call below uses, and registers this
         * instance in NewsListFragment's static slot.
         */
        public PlaceholderFragment(WPService restService_fram, String sessionId_fram, String headIcon_frame, String publishName, String id_frame)
        {
            try
            {
                imageLoader = ImageLoader.getInstance();

                // Likes and comments made here are reported to NewsListFragment's current listener
                // through this copy.
                listenerFragment = NewsListFragment.listenerFragment;
                listenerFragment_news = this;
                NewsListFragment.desListenerFragment = this;

                this.sessionId_fram = sessionId_fram;
                this.restService_fram = restService_fram;
                this.headIcon_frame = headIcon_frame;
                this.id_frame = id_frame;
                this.publishName = publishName;

                if (thisItem.isShareContent)
                    operFlag = 1;
                else if (thisItem.feed.hasRef != null && thisItem.feed.hasRef)
                    operFlag = 2;
                else
                    operFlag = 3;

            }
            catch (Exception e)
            {
                System.out.print(e.getMessage());
            }
        }

        /**
         * Clears the shared CommonField.thisItem when this fragment is destroyed.
         */
        @Override
        public void onDestroy()
        {
            CommonField.thisItem = null;
            super.onDestroy();
        }

        public void setWaitDialog(WaitDialog waitDialog)
        {
            this.waitDialog = waitDialog;
        }

        /**
         * Re-registers this fragment in the static listener slots of the adapters and the reply
         * and menu screens, reads the shared item, inflates the layout and wires the input bar.
         * The caller must publish CommonField.thisItem first; headers are built here only when the
         * activity's flag is null, otherwise getNewsMessage builds them after its fetch.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Overwrites listeners left by other screens, so these adapters report to the fragment
            // created last.
            NewsSimpleAdapter.doneListener = this;
            NewsFeedbackAdapter_review.doneListener = this;
            NewsFeedbackAdapter_review_new.doneListener = this;
            NewsCommentListLevel2Activity.doneNewsListener = this;
            NewListMenuActivity.doneListener =this;

            newsActivityFragment = this;
            initImageLoader(getActivity());
            dp250 = AndroidMethod.dip2px(context, 250);
            dp165 = AndroidMethod.dip2px(context, 165);

            // Snapshots of the CommonField values at view creation; the header task re-reads
            // thisItem later.
            this.thisItem = CommonField.thisItem;
            this.thisPosition = CommonField.thisPosition;
            this.isFirstIn = true;
            this.maskColor = Color.parseColor("#80808080");

            try {
                stuDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao11();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }

            rootView = inflater.inflate(R.layout.fragment_news, container,
                    false);


            mLoginStatusView = rootView.findViewById(R.id.progress_bar);
            tv_sendingtip = (TextView) rootView.findViewById(R.id.tv_sendingtip);
            pb_cat = (ProgressBar) rootView.findViewById(R.id.pb_cat);

            ll_sendingtip = (LinearLayout) rootView.findViewById(R.id.ll_sendingtip);

            rl_bottom = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
            ll_invis = (LinearLayout) rootView.findViewById(R.id.ll_invis);

            activity = getActivity();
            // intent is the activity's launch intent object; the two photo buttons below retarget
            // and reuse this same object.
            intent = activity.getIntent();
            showSoft = intent.getBooleanExtra("showSoft", false);
            gotoReview = intent.getBooleanExtra("gotoReview", false);
            sharedArea = intent.getStringExtra("sharedArea");
            type = intent.getStringExtra("type");
            showSoftNum = 0;
            px15 = AndroidMethod.dip2px(activity, 15.0F);
            px10 = AndroidMethod.dip2px(activity, 10.0F);
            px5 = AndroidMethod.dip2px(activity, 5.0F);
            px1 = AndroidMethod.dip2px(activity, 1.0F);

            // 获取消息ListView
            listView = (ListView) rootView.findViewById(R.id.lv_listView);
            listView.setDividerHeight(0);
            // listView显示信息列表
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // When the list settles: while at the item (scrollPos 0) the first row's top
                    // is saved; during a scroll back the list keeps scrolling until that offset is
                    // reached; any other settle returns to the item state with the new offset.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                        View firstView = listView.getChildAt(0);
                        int firstTop = 0;
                        if (firstView == null) {
                            firstTop = 0;
                        } else {
                            firstTop = firstView.getTop();
                        }
                        if (scrollPos == 0)
                            pre_scrolledY = firstTop;
                        else {
                            if (smoothScrollNow) {
                                if (firstTop < pre_scrolledY) {
                                    listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
                                } else {
                                    scrollPos = 0;
                                    smoothScrollNow = false;
                                }
                            } else {
                                smoothScrollNow = false;
                                pre_scrolledY = firstTop;
                                scrollPos = 0;
                            }

                        }

                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // 滚动后显示的逻辑
                    if (firstVisibleItem >= 1) {
                        // The floating action bar appears once the first row, the item header,
                        // scrolls out of view.
                        ll_invis.setVisibility(View.VISIBLE);
                    } else {
                        ll_invis.setVisibility(View.GONE);
                    }
                }
            });

            // Needs thisItem; any failure leaves the floating bar's labels at their layout
            // defaults.
            try {
                initGoodLikeShare();
            } catch (Exception e2) {
            }
            // biaoqing button
            biaoqingBtn = (ImageButton) rootView
                    .findViewById(R.id.chatting_biaoqing_btn);
            biaoqingfocuseBtn = (ImageButton) rootView
                    .findViewById(R.id.chatting_biaoqing_focuse_btn);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            page_select = (LinearLayout) rootView
                    .findViewById(R.id.page_select);

            biaoqingBtn1 = (ImageButton) rootView
                    .findViewById(R.id.chatting_biaoqing_btn1);
            biaoqingfocuseBtn1 = (ImageButton) rootView
                    .findViewById(R.id.chatting_biaoqing_focuse_btn1);
            viewPager1 = (LinearLayout) rootView
                    .findViewById(R.id.viewpager1);
            // The first emoji button opens the paged grid with its dots and closes the second
            // panel; tempView points at the hint button.
            biaoqingBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    biaoqingBtn.setVisibility(View.GONE);
                    biaoqingfocuseBtn.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    page_select.setVisibility(View.VISIBLE);
                    viewPager1.setVisibility(View.GONE);
                    tempView = et_sendmessage_nomsg;
                }
            });
            biaoqingfocuseBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    biaoqingBtn.setVisibility(View.VISIBLE);
                    biaoqingfocuseBtn.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    page_select.setVisibility(View.GONE);
                    viewPager1.setVisibility(View.GONE);
                    tempView = et_sendmessage_nomsg;
                }
            });
            // The second button pair toggles viewPager1 and closes the paged panel.
            biaoqingBtn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    biaoqingBtn1.setVisibility(View.GONE);
                    biaoqingfocuseBtn1.setVisibility(View.VISIBLE);
                    viewPager1.setVisibility(View.VISIBLE);
                    page_select.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);

                }
            });
            biaoqingfocuseBtn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    biaoqingBtn1.setVisibility(View.VISIBLE);
                    biaoqingfocuseBtn1.setVisibility(View.GONE);
                    viewPager1.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    page_select.setVisibility(View.GONE);
                }
            });

            page0 = (ImageView) rootView.findViewById(R.id.page0_select);
            page1 = (ImageView) rootView.findViewById(R.id.page1_select);
            page2 = (ImageView) rootView.findViewById(R.id.page2_select);
            page3 = (ImageView) rootView.findViewById(R.id.page3_select);

            // 表情图片
            expressionImages = Expressions.expressionImgs;
            // 表情图片的名字
            expressionImageNames = Expressions.expressionImgNames;
            // 表情图片
            expressionImages1 = Expressions.expressionImgs1;
            // 表情图片的名字
            expressionImageNames1 = Expressions.expressionImgNames1;
            // 表情图片
            expressionImages2 = Expressions.expressionImgs2;
            // 表情图片的名字
            expressionImageNames2 = Expressions.expressionImgNames2;
            // 表情图片
            expressionImages3 = Expressions.expressionImgs3;
            // 表情图片的名字
            expressionImageNames3 = Expressions.expressionImgNames3;
            mEditTextContent = (EditText) rootView
                    .findViewById(R.id.et_sendmessage);
            mEditTextContent.addTextChangedListener(textWatcher);
            mEditTextContent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            // Both photo buttons retarget the launch intent to MyIMGEditActivity, this one with
            // takePhoto 2 and the next with takePhoto 1.
            page0_select1111 = (ImageButton) rootView.findViewById(R.id.page0_select1111);
            page0_select1111.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    intent.setClass(activity, MyIMGEditActivity.class);
                    intent.putExtra("from", TAG);
                    intent.putExtra("takePhoto", 2);
                    startActivity(intent);
                }
            });
            page0_select2222 = (ImageButton) rootView.findViewById(R.id.page0_select2222);
            page0_select2222.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    intent.setClass(activity, MyIMGEditActivity.class);
                    intent.putExtra("from", TAG);
                    intent.putExtra("takePhoto", 1);
                    startActivity(intent);
                }
            });

            the_image = (ImageView) rootView.findViewById(R.id.the_image);
            rl_image = (RelativeLayout) rootView.findViewById(R.id.rl_image);
            click_remove = (ImageView) rootView.findViewById(R.id.click_remove);
            // Discards the picked picture and its buffer; the send button hides only if the text
            // field is also blank.
            click_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_image.setVisibility(View.GONE);
                    uploadBuffer = null;
                    String tempStr = mEditTextContent.getText().toString();
                    if (tempStr == null || tempStr.trim().length() == 0) {
                        mBtnSend.setVisibility(View.GONE);
                        biaoqingBtn1.setVisibility(View.VISIBLE);
                        biaoqingfocuseBtn1.setVisibility(View.GONE);
                    }

                }
            });
            mBtnSend = (Button) rootView.findViewById(R.id.btn_send);
            // Sends the expanded bar's text and any picked picture: f-codes are replaced by
            // changeContent, a local placeholder comment is prepared, then a picture goes through
            // doBinary and text alone through getAddComment_new, as a reply when re_forumnoteid is
            // set.
            mBtnSend.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Nothing is sent before an item is known.
                    if (thisItem == null) return;
                    AndroidMethod.isNetworkConnected(getActivity());
                    startAnimationSendingtip();

                    content = mEditTextContent.getText().toString();
                    if (content.length() > 0) {
                        // changeContent only matters when an f-code may be present, so a cheap
                        // contains check guards it; a failure keeps the raw text.
                        if (content.contains("f")) {
                            try {
                                content = changeContent(content);
                            } catch (Exception e) {
                            }

                        }

                        mEditTextContent.setText("");
                        viewPager.setVisibility(View.GONE);
                        page_select.setVisibility(View.GONE);
                    }

                    // Upload counters restart for this send; doBinary walks listImages from index
                    // 0.
                    imageUploadSuccessNum = 0;
                    listImagesIndex = 0;
                    // Must run after content is final, since the placeholder copies it.
                    setTempForumnote();
                    if (content != null) {
                        if (content.trim().length() == 0) content = "";
                        {
                            if (re_forumnoteid == null) {
                                if (picPath != null && picPath.trim().length() != 0) {
                                    doBinary(content);
                                } else {
                                    getAddComment_new(content, null);
                                }
                            } else {
                                if (picPath != null && picPath.trim().length() != 0) {
                                    doBinary(content);
                                } else {
                                    getAddComment_new(content, re_forumnoteid);
                                }
                            }
                        }
                    } else {
                        if (picPath != null || picPath.trim().length() > 0) {
                            content = "";
                            doBinary(content);
                        }
                    }

                    // Also clears the text screen's static picture buffer.
                    EnterTextActivity.uploadBuffer = null;
                    biaoqingfocuseBtn.setVisibility(View.GONE);
                    biaoqingBtn.setVisibility(View.VISIBLE);
                    mBtnSend.setVisibility(View.GONE);
                    biaoqingBtn1.setVisibility(View.VISIBLE);
                    biaoqingfocuseBtn1.setVisibility(View.GONE);


                    // After sending from the expanded bar it collapses back to the hint bar and
                    // sets newSend so the reload scrolls to the comments.
                    if (ll_anniu_nomsg.getVisibility() == View.GONE) {
                        ll_anniu.setVisibility(View.GONE);
                        rl_image.setVisibility(View.GONE);
                        ll_anniu_nomsg.setVisibility(View.VISIBLE);
                        newSend = true;
                    }

                }
            });

            ll_anniu = (LinearLayout) rootView.findViewById(R.id.ll_anniu);
            ll_anniu_nomsg = (LinearLayout) rootView
                    .findViewById(R.id.ll_anniu_nomsg);

            et_sendmessage_nomsg = (Button) rootView
                    .findViewById(R.id.et_sendmessage_nomsg);
            tv_hint_nomsg = (TextView) rootView
                    .findViewById(R.id.tv_hint_nomsg);
            et_sendmessage_nomsg.setOnTouchListener(touchListener);
            et_sendmessage_nomsg.setLongClickable(false);

            ll_news_comment = (LinearLayout) rootView.findViewById(R.id.ll_news_comment);
            ll_news_favorite = (LinearLayout) rootView.findViewById(R.id.ll_news_favorite);
            ll_news_like = (LinearLayout) rootView.findViewById(R.id.ll_news_like);
            ll_news_share = (LinearLayout) rootView.findViewById(R.id.ll_news_share);
            tv_news_comment = (TextView) rootView.findViewById(R.id.tv_news_comment);
            tv_news_favorite = (TextView) rootView.findViewById(R.id.tv_news_favorite);
            tv_news_like = (TextView) rootView.findViewById(R.id.tv_news_like);
            tv_news_share = (TextView) rootView.findViewById(R.id.tv_news_share);
            iv_news_like = (ImageView) rootView.findViewById(R.id.iv_news_like);
            iv_news_favorite = (ImageView) rootView.findViewById(R.id.iv_news_favorite);


            ll_news_comment.setOnClickListener(noMsgClickListener);
            ll_news_favorite.setOnClickListener(noMsgClickListener);
            ll_news_like.setOnClickListener(noMsgClickListener);
            ll_news_share.setOnClickListener(noMsgClickListener);

            // 获取需要显示的详细信息
            initViewPager();

            if (((NewsActivity) activity).flag == null)
                setListView();


            return rootView;
        }


        /**
         * Shows the sending tip in place of the picked picture; refreshRlImage undoes this when
         * the list reloads.
         */
        private void startAnimationSendingtip() {

            ll_sendingtip.setVisibility(View.VISIBLE);
            click_remove.setVisibility(View.GONE);
            the_image.setVisibility(View.GONE);
            String sendingtip = getString(R.string.video_sending);
            tv_sendingtip.setText(sendingtip);
            tv_sendingtip.setVisibility(View.VISIBLE);
        }

        /**
         * Builds a local placeholder comment with id "0", the current text, the user's name and
         * icon and the current 24-hour timestamp, stored on the item's forumnote_temp.
         */
        private void setTempForumnote() {
            if (thisItem != null) {
                thisItem.forumnote_temp = new NewsFeedback();
                NewsFeedback forumnote_temp = thisItem.forumnote_temp;
                forumnote_temp.setForumnoteid("0");
                forumnote_temp.setContent(content);
                forumnote_temp.setName(publishName);
                forumnote_temp.setIcon(headIcon_frame);
                Calendar calendar = Calendar.getInstance();
                Date date = calendar.getTime();
                String dateTimeStr24 = CalendarUtil.getDateTimeStr24(date);
                forumnote_temp.setDateTime(dateTimeStr24);

                // With a picture attached, its path and pixel size from the image options are
                // recorded too.
                if (picPath != null) {
                    BitmapFactory.Options options = AndroidMethod.getImageOptionsInSD(picPath);
                    forumnote_temp.imageSD = picPath;
                    forumnote_temp.setImageW("" + options.outWidth);
                    forumnote_temp.setImageH("" + options.outHeight);
                }
            }
        }


        /**
         * Swaps the hint bar for the expanded input bar, focuses the text field and toggles the
         * soft keyboard.
         */
        private void openEdit() {
            tv_hint_nomsg.setHintTextColor(getResources().getColor(R.color.textColor_gray_deep));
            ll_anniu_nomsg.setVisibility(View.GONE);
            ll_anniu.setVisibility(View.VISIBLE);
            InputMethodManager inputMethodManager = (InputMethodManager) mEditTextContent
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mEditTextContent.requestFocus();
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }

		// Compresses the picked photo off the UI thread and posts the result path to photoHandler.
		class Thread_photo extends Thread{
			private String path;
			public Thread_photo(String path){
				this.path=path;
			}
			public void run(){
				// launch() compresses and reports through the listener; only onSuccess reports
				// back, start and error are ignored.
				Luban.with(NewsActivity.context)
						.ignoreBy(3*1024)
						.load(new File(path))
						.setCompressListener(new OnCompressListener() {
							@Override public void onStart() {
							}
							@Override public void onSuccess(File file) {
								Message msg=Message.obtain();
								// photoHandler must handle what PHOTO; the compressed file's
								// absolute path is in obj.
								msg.what=PHOTO;
								msg.obj=file.getAbsolutePath();
								photoHandler.sendMessage(msg);
							}
							@Override public void onError(Throwable e) {
							}
						}).launch();
			}
		}
		/**
		 * Sends a reply composed in the reply screen; jobDone sets content, picPath and
		 * re_forumnoteid just before calling this.
		 */
		private void doSendFromOther() {
			imageUploadSuccessNum = 0;
			NewsActivity.PlaceholderFragment.listImagesIndex = 0;
			if (content != null) {
				if (content.trim().length() == 0) {
					content = "";
				}
				if (re_forumnoteid == null) {
					// A non-null picPath goes through doBinary when it is non-blank or when the
					// text is blank; otherwise the text goes to getAddComment_new.
					if (picPath != null && (picPath.trim().length() != 0 || content.trim().length() <= 0)) {
						doBinary(content);
					} else {
						getAddComment_new(content, null);
					}
				} else {
					if (picPath != null && (picPath.trim().length() != 0 || content.trim().length() <= 0)) {
						doBinary(content);
					} else {
						getAddComment_new(content, re_forumnoteid);
					}
				}
			} else {
				if (picPath != null && picPath.trim().length() > 0) {
					content = "";
					doBinary("");
				}
			}
		}

		/**
		 * Uploads the pending picture; after each successful upload jobDone calls it again until
		 * all are sent, then it updates the count, notifies the list and reloads comments. With
		 * one picture: the first call uploads it, jobDone raises imageUploadSuccessNum to 1, and
		 * the second call finds picPath cleared, so listImages is empty and the finishing branch
		 * runs.
		 */
		private void doBinary(String content) {
			listImages = new ArrayList<>();
			if (picPath != null && picPath.trim().length() > 0) {
				listImages.add(picPath);
			}
			int all = listImages.size();
			if (all > 0 && imageUploadSuccessNum < all) {
				String path = "";
				// For collectType "video" an empty path is uploaded instead of the picture.
				if(collectType != null && collectType.equals("video")) {
					path = "";
				}else{
					path = listImages.get(listImagesIndex);
				}
				bean = new Bean(path, null, false);
				Log.e("uploadFile", path + "  index:" + listImagesIndex);
				AddComment comment = new AddComment();
				// formdocid is refreshed first because the comment is attached to it.
				getformdocId();
				comment.setDocId(formdocid);
				comment.setForumnoteid(re_forumnoteid);
				comment.setCrmk(this.content);
				UploadFileTask uploadFileTask = new UploadFileTask(sessionId_fram, comment, bean, null);
				// The task reports back through jobDone(position, "uploadFile", "UploadFileTask",
				// bean).
				uploadFileTask.doneListener = this;
				// picPath is cleared before the task starts, which is what sends the next doBinary
				// call to the finishing branch.
				picPath = null;
				uploadFileTask.execute();
			} else {
				// Reached when nothing, or nothing more, is left to upload.
				updateSingle("addComment");
				if (listenerFragment != null) {
					listenerFragment.jobDone("setComment");
				}
				getNewsFeedForum("");
			}
		}

		/**
		 * tempView must be set before this runs, which the first emoji button pair does.
		 */
		private void getBottomLocation() {
			int[] wz = new int[2];
			tempView.getLocationInWindow(wz);
			Log.e("POS", wz[0] + " | " + wz[1]);
			bottomLeft = wz[0];
			bottomTop = wz[1];
		}

		/**
		 * Shows the attach area with the loading text while Thread_photo compresses, and already
		 * shows the send button.
		 */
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

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * Null or blank paths are ignored.
		 */
		public void makeThreadPhoto(String path) {
			if (path != null && path.trim().length() > 0) {
				showLoadPhotoProgress();
				new Thread_photo(path).start();
			}
		}

		public void hidePhoto() {
			mBtnSend.setVisibility(View.GONE);
			biaoqingBtn1.setVisibility(View.VISIBLE);
			biaoqingfocuseBtn1.setVisibility(View.GONE);
		}

		/**
		 * Reads picPath, corrects its EXIF rotation, writes the rotated bitmap to storage and
		 * stores that file as Base64 lines in the static uploadBuffer. Nothing happens when
		 * picPath is null, and failures are only printed.
		 */
		protected void getImageString(){
			try {
				if (picPath == null) {
					return;
				}
				String path = AndroidMethod.getPrivateDir2().getPath();
				Bitmap uriBitmap = AndroidMethod.getimage(picPath);
				int degree = AndroidMethod.readPictureDegree(picPath);
				uriBitmap = AndroidMethod.rotaingImageView(degree, uriBitmap);
				String newpath = AndroidMethod.writeBitmapToSD(uriBitmap);
				AndroidMethod.clearBmpMemory(uriBitmap);
				FileInputStream fis = new FileInputStream(newpath);
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int count = 0;
					// read returns -1 at end of file, so every chunk, including a zero-length
					// read, is copied.
					while ((count = fis.read(buffer)) >= 0) {
						baos.write(buffer, 0, count);
					}
					// Base64Coder.encodeLines splits the encoding into lines.
					uploadBuffer = new String(Base64Coder.encodeLines(baos.toByteArray()));
				} finally {
					fis.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Scales the decoded file to a fixed 133x140 px bitmap, e.g. 1330x1400 scales by 0.1 on
		 * both axes; the aspect ratio is not kept. BitmapFactory.decodeFile returns null for an
		 * undecodable file, and getWidth then throws.
		 */
		private void setPicFromSDUrl(String path, ImageView the_image) {
			Bitmap bm2 = BitmapFactory.decodeFile(path);
			int width = bm2.getWidth();
			int height = bm2.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidth = (float) 133 / width;
			float scaleHeight = (float) 140 / height;
			matrix.postScale(scaleWidth, scaleHeight);
			bm2 = Bitmap.createBitmap(bm2, 0, 0, width, height, matrix, true);
			the_image.setImageBitmap(bm2);
		}

		// Replaces expression codes such as f001 in the text with their display names.
		protected String changeContent(String dataTemp) {
			char[] char1 = dataTemp.toCharArray();
			String content = "";
			String strTemp = "";
			boolean first = false;
			int len = 0;
			// Walks the text collecting the four characters starting at each 'f'; when they form
			// f000 to f107 that code is replaced throughout the text built so far by the name at
			// the same index in expressionImgNames_chinese.
			for (char c : char1) {
				content += c;
				if (c == 'f') {
					first = true;
					strTemp = "" + c;
					len = 1;
				} else {
					if (first == true) {
						len++;
						strTemp += c;
					}
				}
				// len counts the 'f' plus the characters after it; at 4 the window is tested, and
				// a window that does not match keeps growing past 4 until the next 'f' restarts
				// it.
				if (len == 4 && AndroidMethod.isRegularRptCode(strTemp, "f0[0-9]{2}|f10[0-7]")) {
					int index = AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese, strTemp);
					content = content.replaceAll(strTemp, Expressions.expressionImgNames_chinese[index]);
					len = 0;
					first = false;
				}
			}
			return content;
		}

		/**
		 * Builds four emoji grid pages; only the first gets its adapter here, the others are
		 * filled when GuidePageChangeListener selects them. A tap appends the emoji name without
		 * its first and last characters, rendered as the bitmap through an ImageSpan.
		 */
		private void initViewPager() {
			LayoutInflater inflater = LayoutInflater.from(mCon = getActivity());
			grids = new ArrayList<GridView>();
			gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			// The first page shows 24 emoji, so expressionImages must hold at least 24 entries.
			for (int i = 0; i < 24; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", expressionImages[i]);
				listItems.add(listItem);
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, listItems, R.layout.singleexpression, new String[] { "image" },
					new int[] { R.id.image });
			gView1.setAdapter(simpleAdapter);
			gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

					Bitmap bit = BitmapFactory.decodeResource(getResources(),
							expressionImages[position % expressionImages.length]);// 当前的bitmap是这个表情
					final ImageSpan span = new ImageSpan(getActivity(), bit);
					String name = "";
					// A name of length n becomes n - 2 characters, and the span covers exactly
					// those.
					name = expressionImageNames[position].substring(1, expressionImageNames[position].length() - 1);
					final SpannableString ss = new SpannableString(name);
					ss.setSpan(span, 0, expressionImageNames[position].length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mEditTextContent.append(ss);
				}
			});

			grids.add(gView1);

			gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
			grids.add(gView2);

			gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
			grids.add(gView3);

			gView4 = (GridView) inflater.inflate(R.layout.grid4, null);
			grids.add(gView4);

			// Pages are the prebuilt grids; instantiateItem returns the grid itself, which is why
			// isViewFromObject compares identity.
			PagerAdapter mPagerAdapter = new PagerAdapter() {
				@Override
				public int getCount() {
					return grids.size();
				}

				@Override
				public void destroyItem(View container, int position, Object object) {
					((ViewPager) container).removeView(grids.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(grids.get(position));
					return grids.get(position);
				}

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
			};

			viewPager.setAdapter(mPagerAdapter);
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		}

		/**
		 * Binds the floating bar's views and fills them from thisItem: for a shared repost the
		 * counts and liked state come from theFeed, otherwise from the feed itself.
		 */
		public void initGoodLikeShare() {
			ll_num_invis = (LinearLayout) rootView.findViewById(R.id.ll_num_invis);
			ll_numLike_invis = (LinearLayout) rootView.findViewById(R.id.ll_numLike_invis);
			iv_numLike_invis = (ImageView) rootView.findViewById(R.id.iv_numLike_invis);
			tv_numLike_invis = (TextView) rootView.findViewById(R.id.tv_numLike_invis);

			tv_like_invis = (TextView) rootView.findViewById(R.id.tv_like_invis);
			iv_like_invis = (ImageView) rootView.findViewById(R.id.iv_like_invis);
			ll_like_invis = (LinearLayout) rootView.findViewById(R.id.ll_like_invis);

			iv_share_invis = (ImageView) rootView.findViewById(R.id.iv_share_invis);
			tv_share_invis = (TextView) rootView.findViewById(R.id.tv_share_invis);
			tv_comments_invis = (TextView) rootView.findViewById(R.id.tv_comments_invis);
			iv_comments_invis = (ImageView) rootView.findViewById(R.id.iv_comments_invis);
			tv_numComment_invis = (TextView) rootView.findViewById(R.id.tv_numComment_invis);
			ll_comments_invis = (LinearLayout) rootView.findViewById(R.id.ll_comments_invis);
			ll_share_invis = (LinearLayout) rootView.findViewById(R.id.ll_share_invis);
			// English labels are set to 13 sp.
			String lan = AndroidMethod.getLanguage(activity);
			if (lan.equals("en")) {
				tv_comments_invis.setTextSize(13);
				tv_like_invis.setTextSize(13);
				tv_share_invis.setTextSize(13);
			}
			int likeCount = 0;
			int commentCount = 0;
			ll_like_invis.setOnClickListener(invisOnClickListener);
			ll_comments_invis.setOnClickListener(invisOnClickListener);
			ll_share_invis.setOnClickListener(invisOnClickListener);
			ll_numLike_invis.setOnClickListener(invisOnClickListener);
			// Same source rule as getformdocId: theFeed only when the repost is marked as share
			// content.
			if (this.thisItem.feed.hasRef != null && this.thisItem.feed.hasRef == true) {
				if (this.thisItem.isShareContent) {
					likeCount = Integer.valueOf(this.thisItem.feed.theFeed.likeCount);
					commentCount = Integer.valueOf(this.thisItem.feed.theFeed.commentCount);
					if (this.thisItem.feed.theFeed.isLiked) {
						tv_like_invis.setText(getString(R.string.Liked));
						iv_like_invis.setImageResource(R.drawable.liked_bar);
					} else {
						tv_like_invis.setText(getString(R.string.Like));
						iv_like_invis.setImageResource(R.drawable.like_bar);
					}
				} else {
					likeCount = Integer.valueOf(this.thisItem.feed.likeCount);
					commentCount = Integer.valueOf(this.thisItem.feed.commentCount);
					if (this.thisItem.feed.isLiked != null && this.thisItem.feed.isLiked == true) {
						tv_like_invis.setText(getString(R.string.Liked));
						iv_like_invis.setImageResource(R.drawable.liked_bar);
					} else {
						tv_like_invis.setText(getString(R.string.Like));
						iv_like_invis.setImageResource(R.drawable.like_bar);
					}
				}
			} else {
				likeCount = Integer.valueOf(this.thisItem.feed.likeCount);
				commentCount = Integer.valueOf(this.thisItem.feed.commentCount);
				if (this.thisItem.feed.isLiked != null && this.thisItem.feed.isLiked == true) {
					tv_like_invis.setText(getString(R.string.Liked));
					iv_like_invis.setImageResource(R.drawable.liked_bar);
				} else {
					tv_like_invis.setText(getString(R.string.Like));
					iv_like_invis.setImageResource(R.drawable.like_bar);
				}
			}
			// With zero likes the like count is INVISIBLE, so it keeps its space, and holds "0 "
			// plus the like label.
			if (likeCount > 0) {
				ll_numLike_invis.setVisibility(View.VISIBLE);
				tv_numLike_invis.setText(String.valueOf(likeCount));
			} else {
				ll_numLike_invis.setVisibility(View.INVISIBLE);
				tv_numLike_invis.setText("0" + " " + getString(R.string.num_like));
			}
			if (commentCount > 0) {
				tv_numComment_invis.setText(String.valueOf(commentCount) + " " + getString(R.string.num_comments));
			} else {
				tv_numComment_invis.setText("0" + " " + getString(R.string.num_comments));
			}
			// The whole count row is GONE only when likes and comments are both zero; otherwise
			// the comment count shows only when non-zero.
			if (likeCount == 0 && commentCount == 0) {
				ll_num_invis.setVisibility(View.GONE);
			} else {
				if (commentCount == 0) {
					tv_numComment_invis.setVisibility(View.GONE);
				} else {
					tv_numComment_invis.setVisibility(View.VISIBLE);
				}
				ll_num_invis.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Fetches this user's feed ("userFeed") and rebuilds the headers on success; failures are
		 * ignored.
		 */
		private void getNewsFeedArray() {
			GetNewsFeedListRequest request = new GetNewsFeedListRequest();
			request.type = "userFeed";
			request.id_user = id_frame;
			System.out.println("发出Rest请求");
			restService_fram.getNewsFeedList(sessionId_fram, request, new retrofit.Callback<GetNewsFeedListResult>() {
				@Override
				public void success(GetNewsFeedListResult result, Response arg1) {
					if (result != null) {
						if (result.isSuccess) {
							PlaceholderFragment.this.feeds = result.feeds;
							setListView();
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		}

		/**
		 * Text-only comment call. On success it closes the keyboard, keeps the server's copy in
		 * CommonField.tempNewsFeedback, raises the count, notifies the list and reloads comments.
		 */
		private void getAddComment(String content) {
			getformdocId();
			restService_fram.addComment(sessionId_fram, content, formdocid, new retrofit.Callback<CommentResponse>() {
				@Override
				public void success(CommentResponse response, Response arg1) {
					if (response != null) {
						if (response.getIsSuccess()) {// 访问成功。
							// 开关键盘
							if (response.getIsSuccess()) {// 访问成功。
								AndroidMethod.openCloseSoftKey(activity, mEditTextContent, false);
								makeTempForumnote(response);
								updateSingle("addComment");
								if (listenerFragment != null) {
									listenerFragment.jobDone("setComment");
								}
								getNewsFeedForum("");
							}
						}
						// The server message is shown whether or not the call succeeded, as long
						// as a response arrived.
						Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		}

		/**
		 * Same success path as getAddComment, but sends Base64 image data in a CommentRequest;
		 * forumid and 0 are passed to uploadComment as extra arguments.
		 */
		private void getAddCommentUploadBuffer(String content, String buffer, String forumid) {
			CommentRequest commentRequest = new CommentRequest();
			commentRequest.setImageData(buffer);
			getformdocId();
			restService_fram.uploadComment(sessionId_fram, content, formdocid, forumid, 0, commentRequest,
					new retrofit.Callback<CommentResponse>() {
						@Override
						public void success(CommentResponse response, Response arg1) {
							if (response != null) {
								if (response.getIsSuccess()) {// 访问成功。
									// 开关键盘
									if (response.getIsSuccess()) {// 访问成功。
										AndroidMethod.openCloseSoftKey(activity, mEditTextContent, false);
										makeTempForumnote(response);
										updateSingle("addComment");
										if (listenerFragment != null) {
											listenerFragment.jobDone("setComment");
										}
										getNewsFeedForum("");
									}
								}
								Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void failure(RetrofitError error) {
						}
					});
		}

		/**
		 * Adds a top-level comment, or a reply when forumid is non-blank; success handling matches
		 * getAddComment.
		 */
		private void getAddComment_new(String content, String forumid) {
			getformdocId();
			AddCommentOneRequest addCommentOneRequest = new AddCommentOneRequest();
			addCommentOneRequest.setCrmk(content);
			// Blank or null ids leave re_forumnoteid unset, which makes it a top-level comment.
			if (forumid != null && forumid.trim().length() > 0) {
				addCommentOneRequest.setRe_forumnoteid(forumid);
			}
			restService_fram.addCommentOne(sessionId_fram, formdocid, addCommentOneRequest, new retrofit.Callback<CommentResponse>() {
				@Override
				public void success(CommentResponse response, Response arg1) {
					if (response != null) {
						if (response.getIsSuccess()) {// 访问成功。
							// 开关键盘
							if (response.getIsSuccess()) {// 访问成功。
								AndroidMethod.openCloseSoftKey(activity, mEditTextContent, false);
								makeTempForumnote(response);
								updateSingle("addComment");
								if (listenerFragment != null) {
									listenerFragment.jobDone("setComment");
								}
								getNewsFeedForum("");
							}
						}
						Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		}
		/**
		 * Loads the chat-forum list for the doc into al_chatForumInfo after clearing the picked
		 * picture; failure and success both rebuild the list from the cached rows.
		 */
		private void getChatForumReview(String delete)
		{
			currentType="";
			addLoadHeader("");
			rl_image.setVisibility(View.GONE);
			uploadBuffer=null;

			System.out.println("发出Rest请求");
			ChatForumRequest cfr=new ChatForumRequest();
			getformdocId();
			cfr.setDocId(formdocid);
			this.restService_fram.getChatForum(this.sessionId_fram,cfr, new Callback<ChatForumResponse>()
			{
				@Override
				public void failure(RetrofitError arg0) {
					makeListItems();
				}

				@Override
				public void success(ChatForumResponse chatForumResponse, Response response) {
					if(chatForumResponse!=null)
					{
						try
						{
							al_chatForumInfo = chatForumResponse.getOther().getChatList();
						}
						catch (Exception e)	{
							e.printStackTrace();
						}
						makeListItems();
						showSoftNum++;
					}
				}
			});
		}

		// For shared content the original feed's id is used
		private void getformdocId() {
			// A repost marked as share content uses theFeed's id; anything else uses the feed's
			// own.
			formdocid = this.thisItem.feed.formdocid;
			if(this.thisItem.feed.hasRef)
			{
				if(this.thisItem.isShareContent)
				{
					formdocid = this.thisItem.feed.theFeed.formdocid;
				}
				else
				{
					formdocid = this.thisItem.feed.formdocid;
				}
			}
			else
			{
				formdocid = this.thisItem.feed.formdocid;
			}

			// delZeroMethod normalises the id before it is sent or matched against stored rows.
			formdocid= AndroidMethod.delZeroMethod(formdocid);
		}

		/**
		 * Fetches likes ("5") or shares ("6") for the doc into the matching list; other type ids
		 * fetch but store nothing.
		 */
		private void getChatForumComment(final String forumnotetypeid)
		{
			addLoadHeader(currentType);//初始化header

			System.out.println("发出Rest请求");
			GetChatForumCommentRequest cfr=new GetChatForumCommentRequest();
			getformdocId();
			cfr.docId=formdocid;
			cfr.forumnotetypeid=forumnotetypeid;// 5=like
			this.restService_fram.getChatForumComment(this.sessionId_fram,cfr, new Callback<GetChatForumCommentResult>()
			{
				@Override
				public void failure(RetrofitError arg0) {
					makeListItems();
				}

				@Override
				public void success(GetChatForumCommentResult resp, Response response) {
					if(resp!=null)
					{
						try
						{

							// A missing chatList leaves null in the list field, which
							// addLoadHeader then skips when clearing.
							if(forumnotetypeid.equals("5"))//喜欢
							{
								al_chatForumComment_like = resp.chatList;
							}
							else if(forumnotetypeid.equals("6"))//转发
							{
								al_chatForumComment_share = resp.chatList;
							}
						}
						catch (Exception e)	{
							e.printStackTrace();
						}
						makeListItems();
					}
				}
			});
		}

		/**
		 * Deletes the top-level comment at pos, an index into db_items, on the server; on success
		 * it toasts, lowers the count, notifies the list and reloads.
		 */
		private void newsFeed_delforumnote(int pos){//评论

			NewsFeedback nf=db_items.get(pos);
			newsFeedDelforumnoteRequest rmRequest = new newsFeedDelforumnoteRequest();
			rmRequest.forumnoteid = nf.getForumnoteid();
			restService_fram.newsFeedDelforumnote(sessionId_fram, rmRequest, new Callback<BaseResult>() {
				@Override
				public void success(BaseResult result, Response arg1) {
					if (result != null && result.isSuccess) {
						Toast.makeText(context, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
						updateSingle("reduceComment");
						if (listenerFragment != null)
							listenerFragment.jobDone("setComment");

						getNewsFeedForum("");
					}
				}

				@Override
				public void failure(RetrofitError arg0) {

				}
			});
		}
		/**
		 * Reloads comments: marks the first load done, shows the loading header and clears the
		 * picked picture, then on success replaces the cached rows for this doc and rebuilds the
		 * list.
		 */
		private void getNewsFeedForum(String deleteReview)
		{
			isFirstIn = false;
			currentType="";
			addLoadHeader("");//初始化addLoadHeader

			rl_image.setVisibility(View.GONE);
			uploadBuffer=null;

			System.out.println("发出Rest请求");
			ChatForumRequest cfr=new ChatForumRequest();
			getformdocId();
			cfr.setDocId(formdocid);
			this.restService_fram.getNewsFeedForum(this.sessionId_fram,cfr, new Callback<NewsFeedBackResponse>()
			{
				@Override
				public void failure(RetrofitError arg0) {
					// On failure the list is rebuilt from whatever rows are already cached, so
					// offline viewing still shows earlier comments.
					getDbItems();
					makeListItems();
					waitDialog.stopProgressDialog();
				}

				@Override
				public void success(NewsFeedBackResponse newsFeedBackResponse, Response response) {
					// A null response leaves the list and the wait dialog as they are.
					if(newsFeedBackResponse!=null)
					{
						saveToDB(newsFeedBackResponse);
						makeListItems();
						waitDialog.stopProgressDialog();
						showSoftNum++;
					}

				}
			});
		}

		/**
		 * Replaces this doc's cached comments: deletes the old rows, inserts one NewsFeedback per
		 * server item with type 1, then reads them back. A row that fails to insert is skipped; a
		 * missing other or chatList ends the loop.
		 */
		private void saveToDB(NewsFeedBackResponse newsFeedBackResponse)
		{
			deleteDbItems();

			try
			{
				for(NewsFeedBackResponse.Item feed:newsFeedBackResponse.other.chatList)
				{
					NewsFeedback nf=new NewsFeedback();
					nf.setForumnoteid(feed.id);
					nf.setFormdocid(feed.formdocid);
					nf.setRe_forumnoteid(feed.re_forumnoteid);

					nf.setUserid(feed.userid);
					nf.setCommentCount(feed.commentCount);

					nf.setContent(feed.message);
					nf.setName(feed.username);
					nf.setIcon(feed.userIcon);
					nf.setLikeCount(feed.likeCount);
					nf.setImage(feed.img);
					nf.setFile(feed.file);
					nf.setImageH(feed.imageH);
					nf.setImageW(feed.imageW);
					nf.setDateTime(feed.dateTime);
					nf.setIsLiked(feed.isLiked);
					// Every row stored from the server is marked type 1.
					nf.setType(1);

					try {
						stuDao.create(nf);
					} catch (SQLException e) {
						e.printStackTrace();
					}

				}

			}
			catch (Exception e)	{
				e.printStackTrace();
			}

			getDbItems();
		}

		/**
		 * Top-level comments are the rows of this doc with no parent id, newest first; their
		 * replies are loaded by getSubDbItems.
		 */
		private void getDbItems()
		{
			try
			{
				getformdocId();
				formdocid=AndroidMethod.delZeroMethod(formdocid);
				QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
				queryBuilder.orderBy("dateTime",false).where().eq("formdocid", formdocid).and().isNull("re_forumnoteid");
				this.db_items=queryBuilder.query();
				getSubDbItems();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Fills each top-level comment's subChatList with the rows whose re_forumnoteid is that
		 * comment's id, newest first.
		 */
		private void getSubDbItems()
		{
			try
			{
				QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
				for(NewsFeedback nf : db_items)
				{
					nf.subChatList = new ArrayList<NewsFeedback>();
					// where() starts a new set of conditions on each call, which lets one builder
					// be reused for every comment.
					queryBuilder.orderBy("dateTime",false).where().eq("re_forumnoteid",nf.getForumnoteid()).and().isNotNull("re_forumnoteid");
					sub_db_items = new ArrayList<NewsFeedback>();
					nf.subChatList = queryBuilder.query();
					sub_db_items = nf.subChatList;
					// replies get a trailing input row
					if(sub_db_items.size()>0) {
						NewsFeedback add =new NewsFeedback();
						add.isInput=true;
						add.setIcon(headIcon_frame);
						sub_db_items.add(add);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}



		/**
		 * Removes rows of this doc, plus any row whose parent id equals the doc id, and leaves
		 * db_items holding the deleted rows until getDbItems reloads it.
		 */
		private void deleteDbItems()
		{
			try
			{

				QueryBuilder<NewsFeedback,Integer> queryBuilder = stuDao.queryBuilder();
				formdocid= AndroidMethod.delZeroMethod(formdocid);
				queryBuilder.where().eq("formdocid",formdocid).or().eq("re_forumnoteid",formdocid);

				db_items = queryBuilder.query();
				stuDao.delete(db_items);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Deletes the reply with the given id in this doc; the id is normalised with delZeroMethod
		 * before matching.
		 */
		private void deleteLevel2DbItem(String forumnotetid)
		{

			try
			{
				QueryBuilder<NewsFeedback,Integer> queryBuilder = stuDao.queryBuilder();
				String str=AndroidMethod.delZeroMethod(forumnotetid);
				// db_items is overwritten with the query result, so the caller must reload with
				// getDbItems afterwards, as jobDone does.
				queryBuilder.where().eq("formdocid",formdocid).and().eq("forumnoteid",str);
				db_items = queryBuilder.query();
				stuDao.delete(db_items);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Lowers the stored reply count of the matching top-level comment by one, never below 0: 1
		 * becomes 0 and 0 stays 0.
		 */
		private void updateLevel1DbItem(String forumnotetid)
		{

			try
			{
				QueryBuilder<NewsFeedback,Integer> queryBuilder = stuDao.queryBuilder();
				queryBuilder.where().eq("formdocid",formdocid).and().eq("forumnoteid",forumnotetid).and().isNull("re_forumnoteid");
				NewsFeedback nf =queryBuilder.queryForFirst();
				int count =(nf.getCommentCount()-1);
				nf.setCommentCount(count<0?0:count);
				stuDao.update(nf);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Inflates header1 and binds its original, repost and web-card views, then hands it to
		 * InitGroupData, whose onPostExecute fills it and adds it to the list on the main thread.
		 */
		private void makeHeader() {
			header1 = activity.getLayoutInflater().inflate(R.layout.news_header1, null);
			riv_head =  header1.findViewById(R.id.riv_head);
			tv_title =  header1.findViewById(R.id.tv_title);
			tv_title2 = header1.findViewById(R.id.tv_title2);
			tv_time = header1.findViewById(R.id.tv_time);
			tv_address = header1.findViewById(R.id.tv_address);
			ll_arrow = header1.findViewById(R.id.ll_arrow);
			gv = header1.findViewById(R.id.gv);
			ll_tags =  header1.findViewById(R.id.ll_tags);
			tv_content = header1.findViewById(R.id.tv_content);

			//转载
			ref_item = header1.findViewById(R.id.ref_item);
			ll_ref_inner = header1.findViewById(R.id.ll_ref_inner);
			riv_head_ref = header1.findViewById(R.id.riv_head_ref);
			tv_title_ref = header1.findViewById(R.id.tv_title_ref);
			tv_title2_ref = header1.findViewById(R.id.tv_title2_ref);
			tv_time_ref = header1.findViewById(R.id.tv_time_ref);
			tv_address_ref = header1.findViewById(R.id.tv_address_ref);
			gv_ref = header1.findViewById(R.id.gv_ref);
			tv_content_ref = header1.findViewById(R.id.tv_content_ref);
			web_item = header1.findViewById(R.id.web_item);
			ll_top_webshare = header1.findViewById(R.id.ll_top_webshare);//标题图像网址
			siv_head_webshare = header1.findViewById(R.id.siv_head_webshare);
			tv_title_webshare = header1.findViewById(R.id.tv_title_webshare);
			tv_title2_webshare = header1.findViewById(R.id.tv_title2_webshare);
			tv_subject_webshare = header1.findViewById(R.id.tv_subject_webshare);
			tv_address_webshare = header1.findViewById(R.id.tv_address_webshare);

			new InitGroupData(this.activity).execute(header1);
		}

		/**
		 * The first argument is sent as the user_id extra and the second as name; callers pass a
		 * sender id and name.
		 */
		private void goBodyInfoNewsList(String formdocid,String title) {
			Intent intent = new Intent();
			intent.putExtra("from", "Chat");
			intent.putExtra("openNew", true);
			intent.putExtra("name", title);
			intent.putExtra("user_id", formdocid);
			intent.setClass(context, NewsListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		/**
		 * Fills header1 for one item in three layouts: a repost of a web link shows the web card,
		 * another repost the embedded card, original content only the main part. For reposts the
		 * top section shows theFeed, the one who shared, and the embedded section the feed's own
		 * fields.
		 */
		private void setLayerNews(final int pos, final MerchantsPushItem merchantsPushItem)
		{
			// The repost layouts are used only when the item is marked as share content.
			if (merchantsPushItem.feed.hasRef&&merchantsPushItem.isShareContent)
			{
                shareType="news";
				appid=AndroidMethod.delZeroMethod(merchantsPushItem.feed.theFeed.appid);
				appid_ref=AndroidMethod.delZeroMethod(merchantsPushItem.feed.appid);
				senderid=AndroidMethod.delZeroMethod(merchantsPushItem.feed.theFeed.senderid.trim());
				ref_senderid=AndroidMethod.delZeroMethod(merchantsPushItem.feed.senderid.trim());
				
				ref_item.setVisibility(View.VISIBLE);
				// shared link: show the web card instead of the referenced news
				if (appid_ref.equals("6")||appid.equals("6.0")) {
                    shareType="web";
                    web_item.setVisibility(View.VISIBLE);
                    ll_ref_inner.setVisibility(View.GONE);
                    gv.setVisibility(View.GONE);
                    gv_ref.setVisibility(View.GONE);
                    tv_title2.setVisibility(View.GONE);
                    tv_address.setVisibility(View.GONE);

                    imageLoader.displayImage(merchantsPushItem.feed.theFeed.sender_pic,riv_head,optionsHead,null,null);
                    try {
                        tv_time.setText(AndroidMethod.getTimeStr(context,merchantsPushItem.feed.theFeed.last_save_date));
                    }catch (Exception e)
                    {

                    }
                    String url = merchantsPushItem.feed.url;
                    if (url != null) {
                        String tag_temp = "";
                        // The link kind comes from the URL: action=userhome is labelled a card,
                        // action=chat_group a group, anything else a hyperlink.
                        if (url.contains("action=userhome")) {
                            tag_temp = context.getString(R.string.card);
                        } else if (url.contains("action=chat_group")) {
                            tag_temp = context.getString(R.string.group);
                        } else {
                            tag_temp = context.getString(R.string.hyperlink);
                        }
                        // When the sharer is also the original sender the title reads "<name>
                        // shared <kind>"; otherwise it also names the original sender, and only
                        // when theRefUser has a viewUserName.
                        if (senderid.equals(ref_senderid)) {
                            tv_title.setText(merchantsPushItem.feed.theFeed.sender_name + " " + context.getString(R.string.sharel) + " " + tag_temp);
                        } else {
                            if (merchantsPushItem.feed.theRefUser.viewUserName != null) {
                                tv_title.setText(merchantsPushItem.feed.theFeed.sender_name + " " + context.getString(R.string.sharel) +
                                        " " + merchantsPushItem.feed.sender_name + " " + context.getString(R.string.sharede) + "" + tag_temp);
                            }
                        }

                        str = merchantsPushItem.feed.theFeed.msubject;
                        if (str != null && str.trim().length() > 0) {
                            setTextViewContent(tv_content, str);
                        } else {
                            tv_content.setVisibility(View.GONE);
                        }


                        String img_url = merchantsPushItem.feed.img;
                        AndroidMethod.setPicToImageView(context, siv_head_webshare, img_url);

                        // The link image is appended to item.images each time this runs.
                        MerchantsPushItem.Image image = new MerchantsPushItem.Image();
                        image.smallUrl = img_url;
                        merchantsPushItem.images.add(image);

                        str = merchantsPushItem.feed.desc;
                        if (str == null || str.trim().length() == 0) {
                            tv_subject_webshare.setVisibility(View.GONE);
                        } else {
                            tv_title_webshare.setText(merchantsPushItem.feed.title);
                            setTextViewContent(tv_subject_webshare, str);
                        }

                        // The card carries its URL as tag; handleOpenUrlNew decides whether it
                        // opens in-app or in the web view.
                        web_item.setTag(merchantsPushItem.feed.url);
                        web_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String tag = (String) view.getTag();
                                if(tag!=null&&tag.trim().length()>0) {
                                    handleOpenUrlNew(tag);
                                }
                            }
                        });
                    }
                }else {
                    // Non-web repost: the embedded card is shown and the main grid hidden; a
                    // non-blank store id switches the titles to the store variant.
                    gv.setVisibility(View.GONE);
                    web_item.setVisibility(View.GONE);
                    ll_ref_inner.setVisibility(View.VISIBLE);
                    tv_title2.setVisibility(View.VISIBLE);

                    if (merchantsPushItem.feed.store.stores_id != null && merchantsPushItem.feed.store.stores_id.trim().length() > 0) {
                        shareType="business";
                    }
                    imageLoader.displayImage(merchantsPushItem.feed.theFeed.sender_pic, riv_head, optionsHead, null, null);
                    try {
                        tv_time.setText(AndroidMethod.getTimeStr(context, merchantsPushItem.feed.theFeed.last_save_date));
                    } catch (Exception e) {
                    }

                    tv_title.setText(merchantsPushItem.feed.theFeed.sender_name);
                    str = merchantsPushItem.feed.theFeed.msubject;
                    if (str != null && str.trim().length() > 0) {
                        setTextViewContent(tv_content, str);
                    } else {
                        tv_content.setVisibility(View.GONE);
                    }
                    tv_address.setText(context.getString(R.string.issue));
                    // Address choice: with a location name and no shop name the location is shown;
                    // with both, the shop name replaces it. Either way the geo object, with
                    // locName set to the shown text, becomes the tag the map listener opens.
                    if (merchantsPushItem.feed.theFeed.loc_locname != null && merchantsPushItem.feed.theFeed.loc_locname.trim().length() > 0
                            && (merchantsPushItem.feed.theFeed.loc_shopname == null || merchantsPushItem.feed.theFeed.loc_shopname.trim().equals(""))) {
                        String address = context.getString(R.string.issuey) + merchantsPushItem.feed.theFeed.loc_locname;
                        tv_address.setText(address);
                        merchantsPushItem.feed.theFeed.userGeoField.locName = merchantsPushItem.feed.theFeed.loc_locname;
                        tv_address.setTag(merchantsPushItem.feed.theFeed.userGeoField);
                        tv_address.setOnClickListener(addressOnclickListener);
                    }
                    boolean has_shopname = merchantsPushItem.feed.theFeed.loc_shopname != null && merchantsPushItem.feed.theFeed.loc_shopname.trim().length() > 0;
                    boolean has_locName = merchantsPushItem.feed.theFeed.loc_locname != null && merchantsPushItem.feed.theFeed.loc_locname.trim().length() > 0;
                    if (has_shopname && has_locName) {
                        String address = context.getString(R.string.issuey) + merchantsPushItem.feed.theFeed.loc_shopname;
                        tv_address.setText(address);
                        merchantsPushItem.feed.theFeed.userGeoField.locName = merchantsPushItem.feed.theFeed.loc_shopname;
                        tv_address.setTag(merchantsPushItem.feed.theFeed.userGeoField);
                        tv_address.setOnClickListener(addressOnclickListener);
                    }


                    if (shareType.equals("business")) {
                        tv_title2.setText(context.getString(R.string.sharel) + " " + merchantsPushItem.feed.store.stores_name + " " + context.getString(R.string.de_merchants_news));
                    } else {
                        // Equal UserIntField4 and UserIntField5 give the "shared <sender>'s news"
                        // title; otherwise the title names theRefUser's viewUserName.
                        if (merchantsPushItem.feed.theFeed.UserIntField4.equals(merchantsPushItem.feed.theFeed.UserIntField5)) {
                            if (merchantsPushItem.feed.msubject != null && merchantsPushItem.feed.msubject.trim().length() > 0) {
                                msubject = merchantsPushItem.feed.msubject;
                            } else {
                                msubject = context.getString(R.string.NEWS);
                            }
                            tv_title2.setText(context.getString(R.string.sharel) + " " + merchantsPushItem.feed.sender_name + " " + context.getString(R.string.de) + context.getString(R.string.NEWS));
                        } else {
                            tv_title.setText(merchantsPushItem.feed.theFeed.sender_name);
                            tv_title2.setText(context.getString(R.string.sharel) + " " + merchantsPushItem.feed.theRefUser.viewUserName + " " + context.getString(R.string.sharedenews));
                        }
                    }

                    // The embedded card uses the same address rule, applied to the feed's own
                    // fields.
                    tv_address_ref.setText(context.getString(R.string.issue));
                    if (merchantsPushItem.feed.loc_locname != null && merchantsPushItem.feed.loc_locname.trim().length() > 0
                            && (merchantsPushItem.feed.loc_shopname == null || merchantsPushItem.feed.loc_shopname.trim().equals(""))) {
                        String address = context.getString(R.string.issuey) + merchantsPushItem.feed.loc_locname;
                        tv_address_ref.setText(address);
                        merchantsPushItem.feed.userGeoField.locName = merchantsPushItem.feed.loc_locname;
                        tv_address_ref.setTag(merchantsPushItem.feed.userGeoField);
                        tv_address_ref.setOnClickListener(addressOnclickListener);
                    }
                    boolean has_shopname_ref = merchantsPushItem.feed.loc_shopname != null && merchantsPushItem.feed.loc_shopname.trim().length() > 0;
                    boolean has_locName_ref = merchantsPushItem.feed.loc_locname != null && merchantsPushItem.feed.loc_locname.trim().length() > 0;
                    if (has_shopname_ref && has_locName_ref) {
                        String address = context.getString(R.string.issuey) + merchantsPushItem.feed.loc_shopname;
                        tv_address_ref.setText(address);
                        merchantsPushItem.feed.userGeoField.locName = merchantsPushItem.feed.loc_shopname;
                        tv_address_ref.setTag(merchantsPushItem.feed.userGeoField);
                        tv_address_ref.setOnClickListener(addressOnclickListener);
                    }


                    try {
                        tv_time_ref.setText(AndroidMethod.getTimeStr(context, merchantsPushItem.feed.last_save_date));
                    } catch (Exception e) {
                    }
                    // The embedded card's grid shows the item's images; the last init argument is
                    // imgNum - 9, e.g. 12 images give 3 and 4 images give -5.
                    imgNum = merchantsPushItem.elems.size();
                    if (imgNum > 0) {
                        gv_ref.setVisibility(View.VISIBLE);
                        if (gvAdapter == null) {
                            gvAdapter = new NewsListAdapterGV(context);
                        }
                        // The adapter is created once and re-initialised on each call.
                        gvAdapter.init(gv_ref, merchantsPushItem.images, merchantsPushItem.elems, merchantsPushItem.ivWidth, merchantsPushItem.ivHeight, imgNum - 9);
                        gv_ref.setAdapter(gvAdapter);
                    } else {
                        gv_ref.setVisibility(View.GONE);
                    }

                    if (shareType.equals("business")) {
                        imageLoader.displayImage(merchantsPushItem.feed.store.the_stores_logo_url, riv_head_ref, optionsHead, null, null);
                        tv_title_ref.setText(merchantsPushItem.feed.store.stores_name);
                        str = merchantsPushItem.feed.message_body;
                        if (str != null && str.trim().length() > 0) {
                            setTextViewContent(tv_content_ref, str);
                            tv_content_ref.setVisibility(View.VISIBLE);
                        } else {
                            tv_content_ref.setVisibility(View.GONE);
                        }
                    } else {
                        imageLoader.displayImage(merchantsPushItem.feed.sender_pic, riv_head_ref, optionsHead, null, null);

                        tv_title_ref.setText(merchantsPushItem.feed.sender_name);
                        str = merchantsPushItem.feed.msubject;
                        if (str != null && str.trim().length() > 0) {
                            setTextViewContent(tv_content_ref, str);
                            tv_content_ref.setVisibility(View.VISIBLE);
                        } else {
                            tv_content_ref.setVisibility(View.GONE);
                        }
                    }
                }
				
				
				
				
			}else {
				// Original content: web and embedded cards are hidden and only the main part is
				// filled.
				shareType="news";
				appid=AndroidMethod.delZeroMethod(merchantsPushItem.feed.appid);
				senderid=AndroidMethod.delZeroMethod(merchantsPushItem.feed.senderid.trim());

				web_item.setVisibility(View.GONE);
				ref_item.setVisibility(View.GONE);
				gv_ref.setVisibility(View.GONE);
				tv_title2.setVisibility(View.GONE);
				
				imageLoader.displayImage(merchantsPushItem.feed.sender_pic,riv_head,optionsHead,null,null);
				tv_title.setText(merchantsPushItem.feed.sender_name);
				str = merchantsPushItem.feed.msubject;
				setTextViewContent(tv_content, str);
                try {
                    tv_time.setText(AndroidMethod.getTimeStr(context,merchantsPushItem.feed.last_save_date));
                }catch (Exception e)
                {

                }

				tv_address.setText(context.getString(R.string.issue));
				// Same address rule as the embedded card, on the main part.
				if(merchantsPushItem.feed.loc_locname!=null&&merchantsPushItem.feed.loc_locname.trim().length()>0&&(merchantsPushItem.feed.loc_shopname==null||merchantsPushItem.feed.loc_shopname.trim().equals("")))
				{
					String address=context.getString(R.string.issuey)+merchantsPushItem.feed.loc_locname;
					tv_address.setText(address);
					merchantsPushItem.feed.userGeoField.locName=merchantsPushItem.feed.loc_locname;
					tv_address.setTag(merchantsPushItem.feed.userGeoField);
					tv_address.setOnClickListener(addressOnclickListener);
				}
				
				boolean has_shopname=merchantsPushItem.feed.loc_shopname!=null&&merchantsPushItem.feed.loc_shopname.trim().length()>0;
				boolean has_loction=merchantsPushItem.feed.loc_locname!=null&&merchantsPushItem.feed.loc_locname.trim().length()>0;
				if(has_shopname&&has_loction)
				{
					String address=context.getString(R.string.issuey)+merchantsPushItem.feed.loc_shopname;
					tv_address.setText(address);
					merchantsPushItem.feed.userGeoField.locName=merchantsPushItem.feed.loc_shopname;
					tv_address.setTag(merchantsPushItem.feed.userGeoField);
					tv_address.setOnClickListener(addressOnclickListener);
				}

				// Same grid rule as for reposts, on the main grid.
				imgNum = merchantsPushItem.elems.size();
				if (imgNum>0)
				{
					gv.setVisibility(View.VISIBLE);
					if (gvAdapter==null) {
						gvAdapter =new NewsListAdapterGV(context);
					}
					gvAdapter.init(gv, merchantsPushItem.images, merchantsPushItem.elems, merchantsPushItem.ivWidth, merchantsPushItem.ivHeight,imgNum-9);
					gv.setAdapter(gvAdapter);

				}else {
					gv.setVisibility(View.GONE);
				}
			}

			// All four click targets carry the position as tag and share newsClickListener, which
			// switches on the view id.
			ll_arrow.setTag(pos);
			ll_arrow.setOnClickListener(newsClickListener);
			
			riv_head.setTag(pos);
			riv_head.setOnClickListener(newsClickListener);
			
			riv_head_ref.setTag(pos);
			riv_head_ref.setOnClickListener(newsClickListener);
			
			ll_ref_inner.setTag(pos);
			ll_ref_inner.setOnClickListener(newsClickListener);
		}

        /**
         * Rebuilds the tag row with one chip per non-blank caption. Tapping a chip opens the news
         * list for that caption, and its add button toggles following.
         */
        public void pushToTagList(FlowLayout flowLayout, ArrayList<GetNewsFeedListResult.Tag> list) {
            flowLayout.removeAllViews();
            try {

                list.size();
                boolean addedCaption = false;
                for (GetNewsFeedListResult.Tag aList : list) {
                    if (aList.keywordcaption.trim().length() > 0) {

                        View view = View.inflate(context, R.layout.label_tag_layout, null);

                        TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                        View line_label = view.findViewById(R.id.line_label);
                        TextView tv_add = (TextView) view.findViewById(R.id.tv_add);
                        TextView tv_lable_new = (TextView) view.findViewById(R.id.tv_lable_new);
                        // Looked up by caption in both tables: a system tag hides the add button
                        // and uses the normal background, a followed tag hides the divider and
                        // shows "√".
                        final List<LabelInfoSys> temp = labelInfoSysDao.queryBuilder().where().eq("keywordcaption", aList.keywordcaption).query();
                        final List<LabelInfo> queryList = labelInfoDao.queryBuilder().where().eq("keywordcaption", aList.keywordcaption).query();
                        if (temp != null && temp.size() > 0) {
                            tv_add.setVisibility(View.GONE);
                            tv_label.setBackgroundResource(R.drawable.label_selector_tag_nomal);
                        } else if (queryList != null && queryList.size() > 0) {
                            line_label.setVisibility(View.GONE);
                            tv_add.setText("√");
                        }
                        tv_lable_new.setText("# " + aList.keywordcaption);
                        tv_lable_new.setTag(aList);

                        tv_label.setText(aList.keywordcaption);
                        tv_label.setTag(aList);
                        tv_label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                GetNewsFeedListResult.Tag temp = (GetNewsFeedListResult.Tag) view.getTag();
                                String keywordcaption = temp.keywordcaption;
                                if (keywordcaption != null && keywordcaption.trim().length() > 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("keywordcaption", keywordcaption);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setClass(activity, NewsListActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        });
                        tv_add.setTag(aList);
                        // Toggles the tag between favourite and not favourite
                        tv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetNewsFeedListResult.Tag temp1 = (GetNewsFeedListResult.Tag) v.getTag();
                                temp1.keywordtagid = AndroidMethod.delZeroMethod(temp1.keywordtagid);
                                LabelInfo info = new LabelInfo();
                                info.setKeywordcaption(temp1.keywordcaption);
                                info.setKeywordtagid(temp1.keywordtagid);
                                try {
                                    labelInfoList = labelInfoDao.queryForAll();
                                } catch (SQLException e1) {
                                    e1.printStackTrace();
                                }
                                // Toggle off: the first followed tag with the same caption is
                                // removed locally and on the server by keywordtagid, and the
                                // button returns to "+".
                                boolean isDel = false;
                                for (int i = 0; i < labelInfoList.size(); i++) {
                                    if (temp1.keywordcaption.equals(labelInfoList.get(i).getKeywordcaption())) {
                                        isDel = true;

                                        TagsSetObjectRequest temp = new TagsSetObjectRequest();
                                        temp.userid = id_user;
                                        temp.remove_keywordtagids.add(temp1.keywordtagid);
                                        tagsSetObject(temp);

                                        Toast.makeText(context, context.getString(R.string.tip_tag_unfavorite) + temp1.keywordcaption, Toast.LENGTH_LONG).show();
                                        tv_add.setText("+");
                                        try {
                                            labelInfoDao.delete(labelInfoList.get(i));
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        AndroidMethod.refreshAllAdapterInNews();
                                        break;
                                    }
                                }
                                // Toggle on: a new LabelInfo is saved, the caption is sent to the
                                // server as an addition, and the button shows "√".
                                if (!isDel) {
                                    try {
                                        labelInfoDao.create(info);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    line_label.setVisibility(View.GONE);
                                    tv_add.setText("√");
                                    AndroidMethod.refreshAllAdapterInNews();

                                    TagsSetObjectRequest temp = new TagsSetObjectRequest();
                                    temp.userid = id_user;
                                    temp.add_keywordcaptions.add(temp1.keywordcaption);
                                    tagsSetObject(temp);

                                    Toast.makeText(context, context.getString(R.string.tip_tag_favorite) + temp1.keywordcaption, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        flowLayout.addView(view);
                        addedCaption = true;
                    }
                }
                if (!addedCaption) {
                    flowLayout.removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Flips the like on the comment at position, an index into db_items; the local count and
         * state change only after the server succeeds.
         */
        public void commentSetLike(int position) {
            NewsFeedSetLikeRequest request = new NewsFeedSetLikeRequest();
            NewsFeedback newsFeedback = db_items.get(position);
            request.re_forumnoteid = newsFeedback.getForumnoteid();
            request.userid = id_frame;
            // A liked comment sends setLike false, otherwise true.
            if (newsFeedback.isLiked()) {
                request.setLike = false;
            } else {
                request.setLike = true;
            }

            System.out.println("发出Rest请求");
            restService_fram.newsFeedSetLike(sessionId_fram, request, new retrofit.Callback<BaseResult>() {
                @Override
                public void failure(RetrofitError arg0) {
                    Toast.makeText(activity, arg0.getMessage(), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void success(BaseResult result, Response arg1) {
                    if (result != null && result.isSuccess) {
                        updateCommentLike(position);
                    }
                }
            });
        }

        /**
         * Flips the item's like: sends false when the relevant isLiked is true, otherwise true, so
         * a null isLiked counts as not liked.
         */
        public void getNewsFeedSetLike() {
            NewsFeedSetLikeRequest request = new NewsFeedSetLikeRequest();
            getformdocId();
            // Which isLiked is read follows getformdocId's rule, theFeed for a repost marked as
            // share content.
            if (thisItem.feed.hasRef) {
                if (thisItem.isShareContent) {
                    if (thisItem.feed.theFeed.isLiked != null && thisItem.feed.theFeed.isLiked == true) {
                        request.setLike = !thisItem.feed.theFeed.isLiked;

                    } else {
                        request.setLike = true;
                    }
                } else {
                    if (thisItem.feed.isLiked != null && thisItem.feed.isLiked == true) {
                        request.setLike = !thisItem.feed.isLiked;

                    } else {
                        request.setLike = true;
                    }
                }
            } else {
                if (thisItem.feed.isLiked != null && thisItem.feed.isLiked == true) {
                    request.setLike = !thisItem.feed.isLiked;

                } else {
                    request.setLike = true;
                }
            }
            request.formdocid = formdocid;
            request.userid = id_frame;
            System.out.println("发出Rest请求");
            restService_fram.newsFeedSetLike(sessionId_fram, request, new retrofit.Callback<BaseResult>() {
                @Override
                public void failure(RetrofitError arg0) {
                    Toast.makeText(activity, arg0.getMessage(), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void success(BaseResult result, Response arg1) {
                    // On success the counters and labels change locally and the list is told
                    // "setLike"; any other answer shows the server message.
                    if (result != null && result.isSuccess == true) {
                        updateSingle("setLike");
                        if (listenerFragment != null) {
                            listenerFragment.jobDone("setLike");
                        }

                    } else {
                        Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        /**
         * Any exception while building the request is swallowed.
         */
        private void updateLike() {
            try {
                getNewsFeedSetLike();
            } catch (Exception e) {
            }
        }

        /**
         * Reads the current counts and like state from the same source getformdocId uses, applies
         * "setLike", "addComment" or "reduceComment" through setLike or setComment, then reads
         * them again to show or hide the count rows in header2 and the floating bar.
         */
        public void updateSingle(String operation) {
            Integer likeCount = 0;
            Integer commentCount = 0;
            Integer repostedCount = 0;
            Integer favouriteCount = 0;
            boolean isLiked = false;

            if (thisItem.feed.hasRef) {
                if (!thisItem.isShareContent) {
                    likeCount = Integer.valueOf(thisItem.feed.likeCount);
                    commentCount = Integer.valueOf(thisItem.feed.commentCount);
                    repostedCount = Integer.valueOf(thisItem.feed.repostedCount);
                    favouriteCount = Integer.valueOf(thisItem.feed.favouriteCount);
                    // A null isLiked throws on unboxing; the catch stores false so the second read
                    // below succeeds.
                    try {
                        isLiked = thisItem.feed.isLiked;
                    } catch (Exception ex) {
                        thisItem.feed.isLiked = false;
                    }
                } else {
                    likeCount = Integer.valueOf(thisItem.feed.theFeed.likeCount);
                    commentCount = Integer.valueOf(thisItem.feed.theFeed.commentCount);
                    repostedCount = Integer.valueOf(thisItem.feed.theFeed.repostedCount);
                    favouriteCount = Integer.valueOf(thisItem.feed.theFeed.favouriteCount);
                    try {
                        isLiked = thisItem.feed.theFeed.isLiked;
                    } catch (Exception ex) {
                        thisItem.feed.theFeed.isLiked = false;
                    }
                }
            } else {
                likeCount = Integer.valueOf(thisItem.feed.likeCount);
                commentCount = Integer.valueOf(thisItem.feed.commentCount);
                repostedCount = Integer.valueOf(thisItem.feed.repostedCount);
                favouriteCount = Integer.valueOf(thisItem.feed.favouriteCount);
                try {
                    isLiked = thisItem.feed.isLiked;
                } catch (Exception ex) {
                    thisItem.feed.isLiked = false;
                }
            }
            // Any other operation only refreshes the count rows.
            if (operation.equals("setLike")) {
                setLike(likeCount, isLiked);
            } else if (operation.equals("addComment") || operation.equals("reduceComment")) {
                setComment(operation, commentCount);
            }

            Boolean isLiked_Temp = false;
            int likeCount_temp = 0;
            int commentCount_temp = 0;
            int repostedCount_temp = 0;
            int favouriteCount_temp = 0;
            if (thisItem.feed.hasRef) {
                if (!thisItem.isShareContent) {
                    likeCount_temp = Integer.valueOf(thisItem.feed.likeCount);
                    commentCount_temp = Integer.valueOf(thisItem.feed.commentCount);
                    repostedCount_temp = Integer.valueOf(thisItem.feed.repostedCount);
                    favouriteCount_temp = Integer.valueOf(thisItem.feed.favouriteCount);
                    isLiked_Temp = thisItem.feed.isLiked.booleanValue();
                } else {
                    likeCount_temp = Integer.valueOf(thisItem.feed.theFeed.likeCount);
                    commentCount_temp = Integer.valueOf(thisItem.feed.theFeed.commentCount);
                    repostedCount_temp = Integer.valueOf(thisItem.feed.theFeed.repostedCount);
                    favouriteCount_temp = Integer.valueOf(thisItem.feed.theFeed.favouriteCount);
                    isLiked_Temp = thisItem.feed.theFeed.isLiked.booleanValue();
                }
            } else {
                likeCount_temp = Integer.valueOf(thisItem.feed.likeCount);
                commentCount_temp = Integer.valueOf(thisItem.feed.commentCount);
                repostedCount_temp = Integer.valueOf(thisItem.feed.repostedCount);
                favouriteCount_temp = Integer.valueOf(thisItem.feed.favouriteCount);
                isLiked_Temp = thisItem.feed.isLiked.booleanValue();
            }

            // Both counts zero hides both count rows; otherwise the comment and like counts are
            // shown or hidden individually.
            if (likeCount_temp == 0 && commentCount_temp == 0) {
                ll_num.setVisibility(View.GONE);
                ll_num_invis.setVisibility(View.GONE);
            } else {
                ll_num.setVisibility(View.VISIBLE);
                ll_numLike.setVisibility(View.VISIBLE);

                ll_numLike_invis.setVisibility(View.VISIBLE);
                if (commentCount_temp > 0) {
                    tv_numComment.setVisibility(View.VISIBLE);
                    tv_numComment_invis.setVisibility(View.VISIBLE);
                } else {
                    tv_numComment.setVisibility(View.GONE);
                    tv_numComment_invis.setVisibility(View.GONE);
                }
                if (likeCount_temp > 0) {
                    tv_numLike.setVisibility(View.VISIBLE);
                    iv_numLike.setVisibility(View.VISIBLE);

                    tv_numLike_invis.setVisibility(View.VISIBLE);
                    iv_numLike_invis.setVisibility(View.VISIBLE);
                } else {
                    tv_numLike.setVisibility(View.GONE);
                    iv_numLike.setVisibility(View.GONE);

                    tv_numLike_invis.setVisibility(View.GONE);
                    iv_numLike_invis.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Applies +1 or -1 to the passed count and stores it on the feed that owns the counts.
         */
        private void setComment(String operation, int commentCount) {
            if (operation.equals("addComment"))
                commentCount += 1;
            else if (operation.equals("reduceComment"))
                commentCount -= 1;
            // Clamped at 0: a count of 0 reduced by one stays 0.
            if (commentCount <= 0) commentCount = 0;
            if (thisItem.feed.hasRef) {
                if (!thisItem.isShareContent) {
                    thisItem.feed.commentCount = commentCount;
                } else {
                    thisItem.feed.theFeed.commentCount = commentCount;
                }
            } else {
                thisItem.feed.commentCount = commentCount;
            }
            tv_numComment_invis.setText(commentCount + " " + getString(R.string.num_comments));
            tv_numComment.setText(commentCount + " " + getString(R.string.num_comments));
            tv_news_comment.setText(commentCount + " ");
        }

        /**
         * isLiked is the state before the tap. false means the user just liked, so 4 becomes 5;
         * true means unliked, so 5 becomes 4 and the count text hides at 0 or less.
         */
        private void setLike(int likeCount, boolean isLiked) {
            Integer selectCount = 0;
            if (!isLiked) {
                iv_like.setImageResource(R.drawable.liked_bar);
                tv_like.setText(getString(R.string.Liked));
                iv_like_invis.setImageResource(R.drawable.liked_bar);
                tv_like_invis.setText(getString(R.string.Liked));
                selectCount = likeCount + 1;
                tv_numLike.setVisibility(View.VISIBLE);
                tv_numLike_invis.setVisibility(View.VISIBLE);
            } else {
                iv_like.setImageResource(R.drawable.like_bar);
                tv_like.setText(getString(R.string.Like));
                iv_like_invis.setImageResource(R.drawable.like_bar);
                tv_like_invis.setText(getString(R.string.Like));
                selectCount = likeCount - 1;
                if (selectCount <= 0) {
                    tv_numLike.setVisibility(View.GONE);
                    tv_numLike_invis.setVisibility(View.GONE);
                } else {
                    tv_numLike.setVisibility(View.VISIBLE);
                    tv_numLike_invis.setVisibility(View.VISIBLE);
                }
            }

            // The new count and the flipped state are stored on the same feed the counts were read
            // from.
            if (thisItem.feed.hasRef) {
                if (!thisItem.isShareContent) {
                    thisItem.feed.likeCount = selectCount;
                    if (isLiked) {
                        thisItem.feed.isLiked = false;
                    } else {
                        thisItem.feed.isLiked = true;
                    }
                } else {
                    if (isLiked) {
                        thisItem.feed.theFeed.isLiked = false;
                    } else {
                        thisItem.feed.theFeed.isLiked = true;
                    }
                    thisItem.feed.theFeed.likeCount = selectCount;
                }
            } else {
                thisItem.feed.likeCount = selectCount;
                if (isLiked) {
                    thisItem.feed.isLiked = false;
                } else {
                    thisItem.feed.isLiked = true;
                }
            }

            tv_numLike.setText("" + selectCount);
            tv_numLike_invis.setText("" + selectCount);
            tv_news_like.setText("" + selectCount);
        }

        /**
         * Flips a comment's liked state locally, never letting its count drop below 0, then
         * informs the open reply screen and refreshes the comment list.
         */
        private void updateCommentLike(int postion) {
            NewsFeedback newsFeedback = db_items.get(postion);
            int likeCount = newsFeedback.getLikeCount();
            if (newsFeedback.isLiked()) {
                newsFeedback.setIsLiked(false);
                if (likeCount > 0) {
                    likeCount--;
                } else {
                    likeCount = 0;
                }
            } else {
                newsFeedback.setIsLiked(true);
                ++likeCount;
            }
            newsFeedback.setLikeCount(likeCount);
            // The count rows are shown when the comment has at least one like; they are never
            // hidden here.
            if (likeCount > 0) {
                ll_num.setVisibility(View.VISIBLE);
                ll_num_invis.setVisibility(View.VISIBLE);
            }


            if (commentListLevel2_doneListener != null) {
                commentListLevel2_doneListener.jobDone(postion, "updateLike", "", newsFeedback);
            }
            reviewAdapter.notifyDataSetChanged();
        }

        /**
         * Removes the loading header and the old footer, then for the comment list ("") adds the
         * "no content" footer when there are no comments.
         */
        private void makeFooter(String flag) {
            if (headerLoad != null) {
                listView.removeHeaderView(headerLoad);
            }
            if (footerNorecord != null) {
                listView.removeFooterView(footerNorecord);
            }
            if (flag.equals("")) {
                if (db_items.size() == 0) {
                    if (footerNorecord == null) {
                        footerNorecord = View.inflate(activity, R.layout.common_footer_norecord, null);
                    }
                    tv_noContent = (TextView) footerNorecord.findViewById(R.id.textView_content);
                    tv_noContent.setText(getString(R.string.no_content));
                    listView.addFooterView(footerNorecord);
                } else {
                    if (footerNorecord != null)
                        listView.removeFooterView(footerNorecord);
                }
            }
        }

        /**
         * Shows a loading row above the comments only when none are loaded yet and no load is
         * running; it empties db_items and the like and share lists first, so the adapters show
         * nothing meanwhile.
         */
        private void addLoadHeader(String flag) {
            if (db_items != null && db_items.size() > 0) {
                return;
            }
            if (loadNow) {
                return;
            }
            // Released only by makeListItems, so a load whose callbacks never rebuild the list
            // keeps later loading rows from appearing.
            loadNow = true;

            listView.setDividerHeight(0);

            if (footerNorecord != null) {
                listView.removeFooterView(footerNorecord);
            }
            if (reviewAdapter != null)
                reviewAdapter.notifyDataSetChanged();
            if (likeAdapter != null)
                likeAdapter.notifyDataSetChanged();
            if (shareAdapter != null)
                shareAdapter.notifyDataSetChanged();

            if (headerLoad != null) {
                listView.removeHeaderView(headerLoad);
            }
            // A fresh loading row is inflated each time and added after the item headers.
            headerLoad = View.inflate(activity, R.layout.common_header_load, null);

            if (db_items != null) {
                db_items.clear();
            }
            if (al_chatForumComment_like != null) {
                al_chatForumComment_like.clear();
            }
            if (al_chatForumComment_share != null) {
                al_chatForumComment_share.clear();
            }
            if (reviewAdapter != null)
                reviewAdapter.notifyDataSetChanged();
            if (likeAdapter != null)
                likeAdapter.notifyDataSetChanged();
            if (shareAdapter != null)
                shareAdapter.notifyDataSetChanged();

            listView.removeHeaderView(headerLoad);
            listView.addHeaderView(headerLoad);
            if (db_items != null) {
                reviewAdapter.notifyDataSetChanged();
            }
            if (likeAdapter != null)
                likeAdapter.notifyDataSetChanged();
            if (shareAdapter != null)
                shareAdapter.notifyDataSetChanged();
        }



		/**
		 * Rebuilds the comment adapter from db_items, then applies pending requests: open the
		 * keyboard once for showSoft, scroll to the comments, and notify the list after a send.
		 * loadNow is released at the end even if something threw.
		 */
		private void makeListItems()
		{
			try
			{
				// Resets the attach area to its empty state before the list is rebuilt.
				refreshRlImage();
				currentType = "";
				makeFooter("");

				BaseAdapter adapter = null;
				if (currentType.equals("")) {
					mEditTextContent.setFocusable(true);
					mEditTextContent.requestFocus();
					reviewAdapter = new NewsFeedbackAdapter_review_new(activity, db_items);

					// The adapter reads the item's list position from this static.
					NewsFeedbackAdapter_review.position=CommonField.thisPosition;
					listView.setAdapter(reviewAdapter);
					adapter = reviewAdapter;

					try {
						// After a reply, the refreshed parent comment at thePostion is handed to
						// the reply screen and re_forumnoteid is cleared, so the next send is
						// top-level again.
						if (re_forumnoteid != null) {
							if (re_forumnoteid.trim().length() > 0) {
								NewsCommentListLevel2Activity.feedbackItem = db_items.get(thePostion);
								commentListLevel2_doneListener.jobDone(0, "addComment","",NewsCommentListLevel2Activity.feedbackItem);

								re_forumnoteid = null;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				adapter.notifyDataSetChanged();
				ll_invis.setVisibility(View.VISIBLE);
				if (showSoft) {
					ll_anniu_nomsg.setVisibility(View.GONE);
					ll_anniu.setVisibility(View.VISIBLE);
					InputTools.KeyBoard(mEditTextContent, "open");
					showSoft = false;
				}
				// Java reads this as (!isFirstIn && gotoReview) || newSend: a new send always
				// scrolls, a gotoReview request only after getNewsFeedForum has cleared isFirstIn.
				if (!isFirstIn && gotoReview || newSend) {
					listView.setSelection(1);
					scrollPos = 1;
					gotoReview = false;
				}

				// The list is told once per send; newSend is then cleared.
				if (newSend) {
					if (listenerFragment != null)
						listenerFragment.jobDone("setComment");

					newSend = false;
				}


			} catch (Exception e) {
				e.getMessage();
			}
			loadNow=false;
		}

		/**
		 * Resets the attach area to the empty add-picture state and hides it.
		 */
		private void refreshRlImage() {
			ll_sendingtip.setVisibility(View.GONE);
			click_remove.setVisibility(View.VISIBLE);
			the_image.setVisibility(View.VISIBLE);
			rl_image.setVisibility(View.GONE);
			tv_sendingtip.setText("");
			tv_sendingtip.setVisibility(View.GONE);
			tv_sendingtip.clearAnimation();
			the_image.setImageResource(R.drawable.issuenews_add);
		}



		/**
		 * Only builds header1 here; header2, the cached comments and the first server load follow
		 * from InitGroupData.
		 */
		private void setListView()
		{

			makeHeader();
		}

		/**
		 * Opens BottomSendActivity for the plus button; other ids are ignored.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageView_plus) {
				intent = new Intent();
				intent.setClass(getActivity(),BottomSendActivity.class);
				startActivity(intent);
			}
		}

		/**
		 * 显示表情
		 */
		private void setTextViewContent(TextView tv, String msg) {
			// Null, "0" and "0.0" bodies clear and hide the view; otherwise bracketed names are
			// turned into f-codes and the rendered text is looked up in
			// CommonField.HashMap_font_animate first.
			if(msg!=null&&!msg.equals("0.0")&&!msg.equals("0")){
				msg_change=changeMsg(msg);
				// A cache miss renders the text with handler.
				spannableString = CommonField.HashMap_font_animate.get(msg_change);
				if (spannableString == null) {
					try {
						spannableString = handler(tv, msg_change);
						if(msg.contains("]")){
							tv.setText(spannableString);
						}else{
							tv.setText(spannableString);
						}

						// The view is hidden when the rendered text is blank.
						if(spannableString.toString().trim().length()>0){
							tv.setVisibility(View.VISIBLE);
						}else{
							tv.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else
				{
					tv.setVisibility(View.VISIBLE);
					tv.setText(spannableString);

				}
			}else{
				tv.setText("");
				tv.setVisibility(View.GONE);
			}
		}

		/**
		 * Only text containing "]" can hold a bracketed name, so other text is returned unchanged.
		 */
		private String changeMsg(String msg) {
			String msg_change=msg;
			if(msg.contains("]")){
				msg_change=changeStr(msg);
			}
			return msg_change;
		}

		/**
		 * Scans for "[...]" pairs; when a complete bracketed name is in
		 * expressionImgNames_chinese, every occurrence of it in the text so far becomes the f-code
		 * at the same index in expressionImgNames_fChinese, the reverse of changeContent.
		 */
		private String changeStr(String msg) {
			char[] cs=msg.toCharArray();

			boolean before=false;
			boolean after=false;
			String expr="";
			String msgTemp="";
			for(char c:cs){
				// A '[' inside an open pair restarts the name from that bracket.
				if(c=='['){
					if(before){
						expr="";
					}
					if(after){
						before=false;
					}else{
						before=true;
						expr="";
					}
				}
				if(c==']'){
					if(before){
						after=true;
					}else{
						after=false;
					}
				}
				expr+=c;
				msgTemp+=c;
				// Reached once a ']' closes an open pair; the state resets whether or not the name
				// was known.
				if(before&&after){
					if(arryContains(Expressions.expressionImgNames_chinese, expr)){
						int index=AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, expr);
						expr=expr.replace("[", "");
						expr=expr.replace("]", "");
						msgTemp=msgTemp.replaceAll("\\["+expr+"\\]", Expressions.expressionImgNames_fChinese[index]);
					}
					before=false;
					after=false;
					expr="";
				}
			}
			return msgTemp;
		}

		public static boolean arryContains(String[] arry, String strTarget) {
			boolean isContains = Arrays.asList(arry).contains(strTarget);
			return isContains;
		}

		/**
		 * The server's first chat entry becomes CommonField.tempNewsFeedback, with its id parsed
		 * as an int; an empty or missing list leaves the previous value.
		 */
		private void makeTempForumnote(CommentResponse k) {
			CommentResponse.Other other = k.getOther();
			if(other!=null){
				List<ChatForumInfo> listChatForumInfo = other.getChatList();
				if(listChatForumInfo!=null&& listChatForumInfo.size()>0){
					CommonField.tempNewsFeedback = new NewsFeedback();
					ChatForumInfo c = listChatForumInfo.get(0);
					CommonField.tempNewsFeedback.setId(Integer.parseInt( c.getId()));
					CommonField.tempNewsFeedback.setIcon(c.getUserIcon());
					CommonField.tempNewsFeedback.setName(c.getUsername());
					CommonField.tempNewsFeedback.setDateTime(c.getDateTime());
					CommonField.tempNewsFeedback.setContent(c.getMessage());
					CommonField.tempNewsFeedback.setImage(c.getImg());

				}
			}

		}

		/**
		 * Asks the activity to refetch wfformdocid, the doc id last set by the arrow menu, and
		 * rebuild the headers from the shared item.
		 */
		@Override
		public void jobDone() {
			try{
				((NewsActivity)getActivity()).getNewsMessage1("docIds",wfformdocid);
			}catch (Exception e){
				e.printStackTrace();
			}

		}

		/**
		 * Dispatches adapter actions by name: reload after addComment, delete then reload for
		 * reduceComment, open the reply screen for feedback_level2 and feedback_level2_input, and
		 * flip a comment's like for feedback_Like.
		 */
		@Override
		public void jobDone(int position, String action, String isSuccess) {
			if(action.equals("addComment")){
				getNewsFeedForum("");
			}
			if(action.equals("reduceComment")){
				// This reload starts before the delete's callback, which reloads again when it
				// succeeds.
				newsFeed_delforumnote(position);

				getNewsFeedForum("");
			}

			// The reply screen receives its item, position, listener and the shown item through
			// static fields set before it starts.
			if(action.equals("feedback_level2"))
			{
				 NewsCommentListLevel2Activity.feedbackItem = db_items.get(position);
				NewsCommentListLevel2Activity.doneListener = PlaceholderFragment.this;

				NewsCommentListLevel2Activity.position = position;
				NewsCommentListLevel2Activity.merchantsPushItem = thisItem;
				startActivity(new Intent(activity, NewsCommentListLevel2Activity.class));
			}

			if(action.equals("feedback_level2_input"))
			{
				 NewsCommentListLevel2Activity.feedbackItem = db_items.get(position);
				NewsCommentListLevel2Activity.doneListener = PlaceholderFragment.this;
				NewsCommentListLevel2Activity.position = position;
				NewsCommentListLevel2Activity.merchantsPushItem = thisItem;

				Intent intent1 = new Intent(activity, NewsCommentListLevel2Activity.class);
				intent1.putExtra("input",true);
				startActivity(intent1);
			}

			if(action.equals("feedback_Like"))
			{
				commentSetLike(position);
			}
		}

		// uploadFile
		@Override
		public void jobDone(int position, String action, String from, Object obj) {
			// After a successful upload both counters advance and doBinary runs again to upload
			// the next picture or finish; an upload that fails stops the chain without a reload.
			if (action.equals("uploadFile")&&from.equals("UploadFileTask")) {
				Bean bean = (Bean) obj;
				if(bean.isOk()){
					// bean.responseString must hold the CommentResponse JSON returned by the
					// upload.
					Gson gson = new Gson();
					String s = bean.responseString;
					CommentResponse commentResponse = gson.fromJson(s, CommentResponse.class);
					Log.e("uploadFile", s+"   "+commentResponse.getIsSuccess());

					boolean success=commentResponse.getIsSuccess();
					if(success){
						imageUploadSuccessNum++;
						listImagesIndex++;
						makeTempForumnote(commentResponse);
						doBinary("");
					}
				}
			}
			// A reply sent from the reply screen: the target comment's id becomes re_forumnoteid
			// and the screen's text and picture are sent through doSendFromOther.
			if (action.equals("feedback_level2_send")) {
				PublicBean bean1 = (PublicBean) obj;
				NewsFeedback feedbackItem = db_items.get(position);

				thePostion=position;
				re_forumnoteid = feedbackItem.getForumnoteid();
				content = bean1.content;
				picPath=bean1.sdPath;
				doSendFromOther();
			}
			// Opens the reply screen with input focus and an "at" extra naming the tapped reply's
			// author.
			if(action.equals("feedback_level2_input_at")){
				NewsFeedback item = db_items.get(position);
				NewsFeedback feedback= (NewsFeedback) obj;
				NewsCommentListLevel2Activity.feedbackItem = item;
				NewsCommentListLevel2Activity.doneListener = this;
				NewsCommentListLevel2Activity.position = position;
				NewsCommentListLevel2Activity.merchantsPushItem = thisItem;


				Intent intent2 = new Intent(activity, NewsCommentListLevel2Activity.class);
				intent2.putExtra("input",true);
				intent2.putExtra("at", feedback.getName());

				startActivity(intent2);

			}
			// Deleting a reply: the parent's stored reply count drops by one, the reply row is
			// deleted, rows are reloaded, the item's comment count drops, and newSend makes
			// makeListItems scroll to the comments and notify the list.
			if(action.equals("delete_level2_comment")){
				NewsFeedback feedbackItem= (NewsFeedback) obj;


				updateLevel1DbItem(feedbackItem.getRe_forumnoteid());// 一级 评论 少一个回复

				// Must run before getDbItems, because it overwrites db_items with the deleted
				// rows.
				deleteLevel2DbItem(feedbackItem.getForumnoteid());


				getDbItems();

				updateSingle("reduceComment");

				newSend = true;

				makeListItems();
			}

			if(action!=null && action.equals("QR")){
				showQrDialog((String) obj);
			}

		}



		/**
		 * Puts a span over every f-code from f000 to f107: an animated GIF from the face/gif
		 * assets when present, otherwise the PNG from face/png scaled to CommonField.faceSize dp
		 * and cached by code in CommonField.hashMap_bitmap.
		 */
		private SpannableStringBuilder handler(final TextView gifTextView, String content) {

			SpannableStringBuilder sb = new SpannableStringBuilder(content);

			Pattern pattern = Pattern.compile("f0[0-9]{2}|f10[0-7]");
			Matcher matcher = pattern.matcher(content);
			while (matcher.find()) {
				String symbol = matcher.group();

				AnimatedGifDrawable drawable=null;
				AnimatedImageSpan imageSpan=null;

				try
				{//face/gif/
					// A missing GIF asset throws, which sends this code to the PNG path in the
					// catch.
					InputStream is = context.getAssets().open("face/gif/"+symbol+".gif");
					try {
					String key=symbol;
					// Each new frame invalidates the TextView so the animation is redrawn.
					drawable=new AnimatedGifDrawable(context,is , new AnimatedGifDrawable.UpdateListener() {
						@Override
						public void update(){
							gifTextView.postInvalidate();
						}
					},key);
					imageSpan = new AnimatedImageSpan(drawable);
					sb.setSpan(imageSpan, matcher.start(), matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} finally {
						is.close();
					}
				}catch (Exception e)
				{
					// no animated face, fall back to the scaled png
					String key=symbol;
					Bitmap image=null;
					Bitmap resizeBmp=null;
					String path="face/png/"+symbol+".png";
					try
					{

						// The scaled PNG is decoded once per code and reused from the shared cache
						// afterwards.
						if(CommonField.hashMap_bitmap.get(key)!=null)
							resizeBmp=CommonField.hashMap_bitmap.get(key);
						else
						{
							int size = AndroidMethod.dip2px(context,CommonField.faceSize);
							InputStream png = context.getAssets().open(path);
							image = BitmapFactory.decodeStream(png);
							png.close();
							resizeBmp = Bitmap.createScaledBitmap(image, size, size, true);
							CommonField.hashMap_bitmap.put(key, resizeBmp);
						}

						sb.setSpan(new ImageSpan(context, resizeBmp),matcher.start(), matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					}catch (IOException e1){
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}
			return sb;
		}



		/**
		 * Joins non-blank captions with "&!" and drops the trailing separator: tags "a" and "b"
		 * give "a&!b", no tags give "".
		 */
		private String getStrTags(ArrayList<GetNewsFeedListResult.Tag> tags) {
			String strTag = "";
			for (GetNewsFeedListResult.Tag tag : tags) {
				if (tag.keywordcaption != null&&tag.keywordcaption.trim().length()>0) {
					strTag += tag.keywordcaption + "&!";
				}
			}

			if (strTag.contains("&!")) {
				strTag = strTag.substring(0, strTag.lastIndexOf("&!"));
			}
			return strTag;
		}

		/**
		 * Sets CommonField.thisItem.isShareContent from the item, true only for a shared repost,
		 * before opening the like list.
		 */
		private void gotoLikeActivity(MerchantsPushItem item) {

			intent = new Intent(context, NewsLikeListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isFirstIn", true);
			if(item.feed.hasRef){
				if(item.isShareContent){
					CommonField.thisItem.isShareContent = true;
				}else{
					CommonField.thisItem.isShareContent = false;
				}
			}else{
				CommonField.thisItem.isShareContent = false;
			}
			context.startActivity(intent);
		}

		/**
		 * Gathers the share URL, image, title and message for the item and republishes it in
		 * CommonField.thisItem.
		 */
		private void gotoShareActivity( ) {
			new Intent();
			String imageUrl="";
			String title="";
			String message = "";
			String fcodeurl="";
			String wfstateseq="";

			// A web-link repost uses the link's own url, image, title and description; other
			// reposts build a share page URL and use theFeed's subject, falling back to the
			// feed's.
			if (thisItem.feed.hasRef) {// 分享的
				appid = thisItem.feed.appid;
				if (appid.equals("6") || appid.equals("6.0")) {
					fcodeurl = thisItem.feed.url;
					imageUrl = thisItem.feed.img;
					title = thisItem.feed.title;
					message = thisItem.feed.desc;
				} else {

					fcodeurl = makeShareHtmlUrl( thisItem);
					imageUrl = thisItem.firstImage;
					title = thisItem.feed.theFeed.msubject;
					if (title == null || title.trim().length() == 0) title = thisItem.feed.msubject;

					message = thisItem.feed.message_body;


				}
			} else {
				
				appid = thisItem.feed.appid;
				fcodeurl = makeShareHtmlUrl( thisItem);
				imageUrl = thisItem.firstImageSrc != null ? thisItem.firstImageSrc : thisItem.firstImage;
				
				title = thisItem.feed.msubject;
				message = thisItem.feed.message_body;
				
			}
			
			// The visibility code also follows the repost rule, theFeed for reposts.
			if (thisItem.feed.hasRef) {
				wfstateseq= thisItem.feed.theFeed.wfstateseq;
			} else {
				wfstateseq= thisItem.feed.wfstateseq;
			}

			CommonField.thisItem=thisItem;
		}


		/**
		 * Builds a QR dialog for url with the item's image, title, avatar and sender name; nothing
		 * is shown while no item is loaded.
		 */
		private void showQrDialog(String url) {
			if(thisItem!=null){
				appid = thisItem.feed.appid;
				String headurl = "";
				String scopename = "";
				if (thisItem.feed.hasRef) {
					// Web-link reposts prefer UserVarcharField4 and UserVarcharField2 and fall
					// back to img and theFeed's message body.
					if (appid.equals("6") || appid.equals("6.0")) {
						htmlurl = thisItem.feed.UserVarcharField1;
						htmlImageUrl = thisItem.feed.UserVarcharField4!=null?thisItem.feed.UserVarcharField4:thisItem.feed.img;
						htmlTitle = thisItem.feed.UserVarcharField2!=null?thisItem.feed.UserVarcharField2:thisItem.feed.theFeed.message_body;

						htmlContext = thisItem.feed.message_body;
						headurl = thisItem.feed.theFeed.sender_pic;
						scopename = thisItem.feed.theFeed.sender_name;
					} else {
						htmlurl = makeShareHtmlUrl( thisItem);
						htmlImageUrl = thisItem.firstImage;
						htmlTitle = thisItem.feed.theFeed.msubject;
						if (htmlTitle == null || htmlTitle.trim().length() == 0) htmlTitle = thisItem.feed.msubject;
						headurl = thisItem.feed.sender_pic;
						scopename = thisItem.feed.sender_name;
						htmlContext = thisItem.feed.message_body;
					}

				} else {
					htmlurl = makeShareHtmlUrl( thisItem);
					htmlImageUrl = thisItem.firstImageSrc != null ? thisItem.firstImageSrc : thisItem.firstImage;
					htmlTitle = thisItem.feed.msubject;
					headurl = thisItem.feed.sender_pic;
					scopename = thisItem.feed.sender_name;
					htmlContext = thisItem.feed.message_body;
				}
				DialogQrInfo dialogQrInfo=new DialogQrInfo();
				dialogQrInfo.qr=url;
				dialogQrInfo.head1=htmlImageUrl;
				dialogQrInfo.title=htmlTitle;
				dialogQrInfo.head2=headurl;
				dialogQrInfo.sendUserName=scopename;
				DialogQr dialogQr=new DialogQr(getActivity(),dialogQrInfo,4);
				dialogQr.show();
			}

		}


		/**
		 * Builds the public share page URL from the part of CommonField.endpoint before
		 * "site/public"; the endpoint must contain that segment.
		 */
		private String makeShareHtmlUrl(MerchantsPushItem item	 ) {
			String fcodeurl="";
			String ftype="";
			String formdocid="";
			String endpoint=CommonField.endpoint;
			String prestring=endpoint.substring(0,endpoint.indexOf("site/public"));
			if (item.feed.hasRef && item.isShareContent) {
				ftype=item.feed.theFeed.appid;
				formdocid=item.feed.theFeed.formdocid;
			} else {
				ftype=item.feed.appid;
				formdocid=item.feed.formdocid;
			}

			// appid 4 uses action store_news and appid 5 newsdetail: doc 77 gives
			// "<prefix>estores/index.php/Mall/News/share?&beginappi&action=newsdetail&formdocId=77&scopeid=<scope>&endappi".
			// Any other appid gets only the prefix.
			if(ftype.equals("4")||ftype.equals("4.0"))
			{//estores/index.php/Mall/News/share?&beginappi&action=xxxx&userid=xxx&formdocId=xxxx&scopeid=1234&endappi
				fcodeurl=prestring+"estores/index.php/Mall/News/share?&beginappi&action=store_news&formdocId="+formdocid+"&scopeid="+CommonField.scopeid+"&endappi";
			}
			else if(ftype.equals("5")||ftype.equals("5.0"))
			{
				fcodeurl=prestring+"estores/index.php/Mall/News/share?&beginappi&action=newsdetail&formdocId="+formdocid+"&scopeid="+CommonField.scopeid+"&endappi";
			}
			else
			{
				fcodeurl=prestring;
			}
			// The result is passed through makeSharefcodeUrl before being returned.
			fcodeurl=AndroidMethod.makeSharefcodeUrl(fcodeurl);
			return fcodeurl;
		}


		/**
		 * Opens a tapped link in-app or in the web view.
		 */
		private void handleOpenUrlNew(String url) {
			if(url!=null&&url.trim().length()>0)
			{
				// Only links ParseUrl reports as 1 and that carry a "beginappi&...&endappi" block
				// are routed by action; everything else goes to the web view.
				if(AndroidMethod.ParseUrl(context, url)==1)
			    {
					if(url.contains("beginappi&")){
						// The pairs between the markers are split on "&"; every pair must contain
						// "=", e.g. "action=newsdetail" gives key "action" and value "newsdetail".
						String[] temp=url.substring(url.indexOf("beginappi&")+10,url.indexOf("&endappi")).split("&");
						String action="",formdocId="",group_name="",userid="";//action,userid,formdocId,group_name
						for(String str:temp){
							int next=str.indexOf("=");
							String key=str.substring(0,next);
							String value=str.substring(next+1);
							if(key.equals("action"))action=value;
							else if(key.equals("userid"))userid=value;
							else if(key.equals("formdocId")||key.equals("docid"))formdocId=value;
							else if(key.equals("group_name"))group_name=value;
						}
						// newsdetail opens another NewsActivity with docId and flag
						// SystemNewsActivity, which makes it fetch that doc; store_news opens the
						// store page, chat_group a group chat, userhome the user's list, and any
						// other action the web view.
						if(action.equals("newsdetail")){
							intent = new Intent();
							intent.setClass(context, NewsActivity.class);
							intent.putExtra("docId", formdocId);
							intent.putExtra("flag", "SystemNewsActivity");
							context.startActivity(intent);
						}else if(action.equals("store_news")){
							intent = new Intent();
							intent.setClass(context, BusinessActivity.class);
							intent.putExtra("docId", formdocId);
							intent.putExtra("flag", "SystemNewsActivity");
							context.startActivity(intent);
						}else if(action.equals("chat_group")){
							intent = new Intent();
							intent.setClass(context, ChatActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("to", formdocId);
							intent.putExtra("actionbar_name", group_name);
							intent.putExtra("appid", "1");
							intent.putExtra("flag", "1");
							context.startActivity(intent);
						}else if(action.equals("userhome")){
							intent = new Intent();
							intent.putExtra("from", "Chat");
							intent.putExtra("openNew", true);
							intent.putExtra("name", "");
							intent.putExtra("user_id", userid);
							intent.setClass(context, NewsListActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}else{
							AndroidMethod.openWebView(context, url);
						}
					}else{
						AndroidMethod.openWebView(context, url);
					}
			    }else{
			    	AndroidMethod.openWebView(context, url);
			    }
			}


		}

		private void updateComment(int status) {

		}



		private void setLinkify() {

		}



		/**
		 * doInBackground only passes the header view through; the work happens in onPostExecute on
		 * the main thread, after makeHeader has returned.
		 */
		class InitGroupData extends AsyncTask<View, Integer, View> {

			private Context mycontext;

			InitGroupData(Context context) {
				mycontext = context;
			}

			@Override
			protected View doInBackground(View... v) {
				return v[0];
			}

			protected void onPostExecute(View v) {
				try {
					// Re-reads the shared item, so a value published after onCreateView, as
					// getNewsMessage does, is used.
					thisItem = CommonField.thisItem;
					initHeader1();
					// Header order: header1 with the item, then header2 with counts and actions.
					listView.addHeaderView(v);

					header2 = initHeader2();
					listView.addHeaderView(header2);
					setLinkify();

					// Cached rows are shown first, then getNewsFeedForum refreshes them from the
					// server.
					currentType = "";
					getDbItems();
					makeListItems();

					getNewsFeedForum("");

				} catch (Exception e) {
					e.getMessage();
				}
			}

			/**
			 * Only appids "5", "5.0", "6" and "6.0" are rendered; other items leave header1
			 * unfilled. For reposts the appid comes from theFeed.
			 */
			private void initHeader1() {

				if (thisItem.feed.hasRef) {
					appid = thisItem.feed.theFeed.appid;
				} else {
					appid = thisItem.feed.appid;
				}
				if (appid.equals("5") || appid.equals("5.0") || appid.equals("6")|| appid.equals("6.0")) {
					setLayerNews(thisPosition, thisItem);
					pushToTagList(ll_tags, thisItem.feed.tags);
				} 
			}

			/**
			 * Same count logic as initGoodLikeShare, for the in-list bar, plus the bottom bar's
			 * like, comment, share and favourite numbers; any exception leaves the views partly
			 * filled and the header is still returned.
			 */
			private View initHeader2() {
				View header2 = View.inflate(activity, R.layout.news_header2, null);
				try {
					ll_num = (LinearLayout) header2.findViewById(R.id.ll_num);
					tv_numLike = (TextView) header2.findViewById(R.id.tv_numLike);
					iv_numLike = (ImageView) header2.findViewById(R.id.iv_numLike);
					ll_numLike = (LinearLayout) header2.findViewById(R.id.ll_numLike);
					tv_numComment = (TextView) header2.findViewById(R.id.tv_numComment);

					tv_like = (TextView) header2.findViewById(R.id.tv_like);
					tv_comments = (TextView) header2.findViewById(R.id.tv_comments);
					tv_share = (TextView) header2.findViewById(R.id.tv_share);
					if (AndroidMethod.getLanguage(activity).equals("en")) {
						tv_like.setTextSize(13);
						tv_comments.setTextSize(13);
						tv_share.setTextSize(13);
					}

					iv_comments = (ImageView) header2.findViewById(R.id.iv_comments);
					iv_like = (ImageView) header2.findViewById(R.id.iv_like);
					iv_share = (ImageView) header2.findViewById(R.id.iv_share);

					ll_like = (LinearLayout) header2.findViewById(R.id.ll_like);
					ll_comments = (LinearLayout) header2.findViewById(R.id.ll_comments);
					ll_share = (LinearLayout) header2.findViewById(R.id.ll_share);

					ll_like.setOnClickListener(header2OnClickListener);
					ll_comments.setOnClickListener(header2OnClickListener);
					ll_share.setOnClickListener(header2OnClickListener);
					ll_numLike.setOnClickListener(header2OnClickListener);

					int likeCount = 0;
					int commentCount = 0;
					int repostedCount = 0;
					int favouriteCount = 0;
					// Counts and liked state come from theFeed only for a repost marked as share
					// content.
					if (thisItem.feed.hasRef) {
						if (!thisItem.isShareContent) {
							likeCount = Integer.valueOf(thisItem.feed.likeCount);
							commentCount = Integer.valueOf(thisItem.feed.commentCount);

							repostedCount = Integer.valueOf(thisItem.feed.repostedCount);
							favouriteCount = Integer.valueOf(thisItem.feed.favouriteCount);

							if (thisItem.feed.isLiked != null && thisItem.feed.isLiked) {
								iv_like.setImageResource(R.drawable.liked_bar);
								tv_like.setText(getString(R.string.Liked));
							} else {
								iv_like.setImageResource(R.drawable.like_bar);
								tv_like.setText(getString(R.string.Like));
							}
						} else {
							likeCount = Integer.valueOf(thisItem.feed.theFeed.likeCount);
							commentCount = Integer.valueOf(thisItem.feed.theFeed.commentCount);

							repostedCount = Integer.valueOf(thisItem.feed.theFeed.repostedCount);
							favouriteCount = Integer.valueOf(thisItem.feed.theFeed.favouriteCount);

							if (thisItem.feed.theFeed.isLiked != null && thisItem.feed.theFeed.isLiked) {
								iv_like.setImageResource(R.drawable.liked_bar);
								tv_like.setText(getString(R.string.Liked));
							} else {
								iv_like.setImageResource(R.drawable.like_bar);
								tv_like.setText(getString(R.string.Like));
							}
						}
					} else {
						likeCount = Integer.valueOf(thisItem.feed.likeCount);
						commentCount = Integer.valueOf(thisItem.feed.commentCount);

						repostedCount = Integer.valueOf(thisItem.feed.repostedCount);
						favouriteCount = Integer.valueOf(thisItem.feed.favouriteCount);

						if (thisItem.feed.isLiked != null && thisItem.feed.isLiked) {
							iv_like.setImageResource(R.drawable.liked_bar);
							tv_like.setText(getString(R.string.Liked));
						} else {
							iv_like.setImageResource(R.drawable.like_bar);
							tv_like.setText(getString(R.string.Like));
						}
					}

					// Zero likes: the count keeps its space as INVISIBLE and the bottom bar shows
					// "0 ".
					if (likeCount > 0) {
						ll_numLike.setVisibility(View.VISIBLE);
						tv_numLike.setText(String.valueOf(likeCount));
						tv_news_like.setText(String.valueOf(likeCount));
					} else {
						ll_numLike.setVisibility(View.INVISIBLE);
						tv_news_like.setText("0 ");
					}
					if (commentCount > 0) {
						tv_numComment.setText(String.valueOf(commentCount)+ " " + getString(R.string.num_comments));
						tv_news_comment.setText(String.valueOf(commentCount));
					} else {
						tv_numComment.setText("0 " + getString(R.string.num_comments));
					}

					// Share and favourite numbers are only written when positive, so zero keeps
					// the layout's text.
					if (repostedCount > 0) {
						tv_news_share.setText(String.valueOf(repostedCount));
					}
					if (favouriteCount > 0) {
						tv_news_favorite.setText(String.valueOf(favouriteCount));
					}

					// The count row hides only when likes and comments are both zero.
					if (likeCount == 0 && commentCount == 0) {
						ll_num.setVisibility(View.GONE);
					}else{
						if(commentCount==0){
							tv_numComment.setVisibility(View.GONE);
						}else{
							tv_numComment.setVisibility(View.VISIBLE);

						}
						ll_num.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
				}
				return header2;
			}

			/**
			 * The header bar's buttons trigger the same like, comment, share and like-list actions
			 * as the floating bar.
			 */
			View.OnClickListener header2OnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.ll_like:
						updateLike();
						break;
					case R.id.ll_comments:
						intent = new Intent();
						intent.putExtra("fromActivity", "News");
						intent.setClass(activity, EnterTextActivity.class);
						// Because the activity starts this, the result for request code ENTER_REVIEW_NEWS goes to
						// the activity's onActivityResult, not to this fragment's.
						activity.startActivityForResult(intent, ENTER_REVIEW_NEWS);

						break;
					case R.id.ll_share:
						gotoShareActivity();
						break;

					case R.id.ll_numLike:
						gotoLikeActivity(thisItem);
						break;
					}
				}
			};
		}

		/**
		 * Highlights the dot of the selected page and, for pages 1 to 3, builds that page's grid
		 * adapter on every selection: 24 emoji on pages 1 and 2, 13 on page 3. Page 0 only updates
		 * two dots.
		 */
		class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {

				switch (pos) {
				case 0:
					page0.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					page1.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					break;
				case 1:
					page1.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					page0.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					page2.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					page3.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));

					// The adapter and click listener are recreated each time page 1 is selected.
					List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();

					for (int i = 0; i < 24; i++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", expressionImages1[i]);
						listItems1.add(listItem);
					}
					SimpleAdapter simpleAdapter1 = new SimpleAdapter(mCon,
							listItems1, R.layout.singleexpression,
							new String[] { "image" }, new int[] { R.id.image });

					gView2.setAdapter(simpleAdapter1);

					gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							Bitmap bitmap = null;
							bitmap = BitmapFactory.decodeResource(
									getResources(), expressionImages1[arg2
											% expressionImages1.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							// 去掉表情名稱的首尾字元
							String emojiStr = expressionImageNames1[arg2]
									.substring(1,
											expressionImageNames1[arg2]
													.length() - 1);

							SpannableString spannableString = new SpannableString(
									emojiStr);
							spannableString.setSpan(imageSpan, 0,
									expressionImageNames1[arg2].length() - 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							mEditTextContent.append(spannableString);

						}

					});

					break;
				case 2:
					page2.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					page1.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					page0.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					page3.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));

					List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();

					for (int i = 0; i < 24; i++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", expressionImages2[i]);
						listItems2.add(listItem);
					}
					SimpleAdapter simpleAdapter2 = new SimpleAdapter(mCon,
							listItems2, R.layout.singleexpression,
							new String[] { "image" }, new int[] { R.id.image });

					gView3.setAdapter(simpleAdapter2);

					gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							Bitmap bitmap = null;
							bitmap = BitmapFactory.decodeResource(
									getResources(), expressionImages2[arg2
											% expressionImages2.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							// 去掉表情名稱的首尾字元
							String emojiStr = expressionImageNames2[arg2]
									.substring(1,
											expressionImageNames2[arg2]
													.length() - 1);

							SpannableString spannableString = new SpannableString(
									emojiStr);

							spannableString.setSpan(imageSpan, 0,
									expressionImageNames2[arg2].length() - 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							mEditTextContent.append(spannableString);

						}

					});
					break;
				case 3:
					page3.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					page2.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					page1.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					page0.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));

					List<Map<String, Object>> listItems3 = new ArrayList<Map<String, Object>>();

					// The last page holds 13 emoji, so expressionImages3 must have at least 13
					// entries.
					for (int i = 0; i < 13; i++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", expressionImages3[i]);
						listItems3.add(listItem);
					}
					SimpleAdapter simpleAdapter3 = new SimpleAdapter(mCon,
							listItems3, R.layout.singleexpression,
							new String[] { "image" }, new int[] { R.id.image });

					gView4.setAdapter(simpleAdapter3);

					gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							Bitmap bitmap = null;
							bitmap = BitmapFactory.decodeResource(
									getResources(), expressionImages3[arg2
											% expressionImages3.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							// 去掉表情名稱的首尾字元
							String emojiStr = expressionImageNames3[arg2]
									.substring(1,
											expressionImageNames3[arg2]
													.length() - 1);

							SpannableString spannableString = new SpannableString(
									emojiStr);
							spannableString.setSpan(imageSpan, 0,
									expressionImageNames3[arg2].length() - 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							mEditTextContent.append(spannableString);

						}

					});
					break;

				default:
					break;
				}
			}
		}

		@Override
		public void onSegmentViewClick(int position) {

		}

		@SuppressLint("NewApi")
		@Override
		public void jobDone(Object obj) {

		}
    }

}
