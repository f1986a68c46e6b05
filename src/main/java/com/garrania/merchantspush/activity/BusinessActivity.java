package com.garrania.merchantspush.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.garrania.inter_face.DoneListener;
import com.garrania.merchantspush.bean.MyScale;
import com.garrania.model.BaseResult;
import com.garrania.model.GetNewsFeedListRequest;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.TagsSetObjectRequest;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.google.gson.internal.LinkedTreeMap;
import java.util.HashMap;
import java.util.Iterator;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.merchantspush.adapter.BusinessGoodsListAdapter;
import com.garrania.merchantspush.adapter.HorizontalListViewAdapter;
import com.garrania.merchantspush.view.HorizontalListView;
import com.garrania.model.GetNewsFeedResult;
import com.garrania.newsmain.Utils.GvUtils;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_like;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_share;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.personinfo.TagArrayAdapter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import com.garrania.ImagePagerActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.model.TagsGetResult;
import com.garrania.newsmain.activity.NewsLikeListActivity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review;
import com.garrania.newsmain.fragment.NewsListFragment;
import java.util.Map;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import androidx.core.content.FileProvider;
import com.garrania.Expressions;
import com.garrania.common.CalendarUtil;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.newsmain.adapter.NewsSimpleAdapter;
import java.io.File;
import java.util.Calendar;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Matrix;
import android.util.Log;
import android.util.TypedValue;
import com.garrania.common.Base64Coder;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.issuenews.bean.Bimp;
import com.garrania.issuenews.util.UploadFileTask;
import com.garrania.model.GetNewsFeedRequest;
import com.garrania.model.NewsFeedSetLikeRequest;
import com.garrania.news.bean.AddComment;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;
import com.garrania.send.DealPictureActivity;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.model.GetChatForumCommentRequest;
import com.garrania.model.newsFeedDelforumnoteRequest;
import com.garrania.news.bean.NewsFeedBackResponse;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import android.widget.SimpleAdapter;
import com.garrania.BottomSendActivity;
import com.garrania.common.InputTools;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import androidx.viewpager.widget.PagerAdapter;
import com.google.gson.Gson;
import com.garrania.PublicBean;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.common.ImageLoaderFactory;
import com.garrania.dialog.DialogQr;
import com.garrania.dialog.DialogQrInfo;
import com.garrania.media.VideoViewActivity;
import com.garrania.model.DownloadFile;
import com.garrania.model.TagsGetRequest;
import com.garrania.model.TagsGetResult.Tag;
import com.garrania.newsmain.activity.NewsListActivity;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import com.special.ResideMenu.WebActivity;
import com.garrania.merchantspush.adapter.OnRecyclerViewItemClickListener;
import com.garrania.model.GetNewsFeedResult.Item.RelateItem;
import android.webkit.JavascriptInterface;

/**
 * Registered as a layout-change listener on the root container in onResume; onLayoutChange has an
 * empty body, so that registration changes nothing on screen.
 */
public class BusinessActivity extends BaseYSJActivity implements OnLayoutChangeListener {
	/**
	 * Sent as the "from" extra when the fragment starts DealPictureActivity after a camera or
	 * gallery pick.
	 */
	public static final String TAG = "BusinessActivity";


    /**
     * Static listener and context shared by every BusinessActivity and its fragments.
     *
	 * Static, so the value is shared by every instance and outlives any single activity.
     */
    public static DoneListener listenerFragment;
	public static DoneListener listenerFragment_business;
	private MyScale myScale;
	private EditText editText_search;
	private ImageView actionbar_imageView_search, actionbar_imageView_message, actionbar_imageView_divide;
	/**
	 * Filled from the session in onCreate. endpoint must contain "/site/", because getLogoUrl and
	 * addToPushItemImages cut the host part off at that marker, and substring would throw on an
	 * index of -1.
	 */
	private String endpoint, loginName, publishName, headIcon;
	/**
	 * Static so that the static tagsSetObject can send it. It is set in onCreate from the
	 * session's SessionId.
	 */
	private static String sessionId;
	/**
	 * Static so that the fragment's tag-follow handler can put it into TagsSetObjectRequest as the
	 * userid.
	 */
	private static String id_user;
	private SessionManager session;
	/**
	 * Built in onCreate only when a session exists. It is static so that tagsSetObject, which is
	 * also static, can reach it, and it stays null until that point.
	 */
	private static WPService restService;
	/**
	 * Static handle to the fragment on screen. Every newPlaceholderFragment call replaces it, and
	 * the activity's onActivityResult, onDestroy and onKeyDown read it.
	 */
	public static PlaceholderFragment placeholderFragment;
	private View mLoginStatusView;
	public static Boolean hasComment = false;
    /**
     * Static and public; it is used below for the database helper and the FileProvider URI, so it
     * must be set before this fragment builds its view.
     *
	 * Used by View.inflate and the dp conversions, so it must be set before any scale is computed.
     *
	 * Static and shared by every instance; tag views and toasts use it, so it must be set before
	 * tags are shown.
     */
    public static Context context;
	/**
	 * Request code the fragment uses when it starts EnterTextActivity from the host activity. The
	 * activity's onActivityResult checks it before it sends the typed comment.
	 */
	public static final int ENTER_REVIEW_NEWS = 20;
	public static final int SHARE_NEWS = 21;
	private View theView;
	private String flag = null;
	private int screenHeight = 0; // 屏幕高度
	private int keyHeight = 0; // 软键盘弹起的高度阈值

    /**
     * Pixel sizes for 165dp and 250dp, set in onCreate. initData uses them as the height and width
     * of video thumbnails for items whose listType is not 1.
     */
    private int dp165;
	private int dp250;
	private View activityRootView;
	public ArrayList<MerchantsPushItem> newsListItems = new ArrayList<MerchantsPushItem>();
	/**
	 * Output of initData: it is cleared and refilled with at most one converted item.
	 * getNewsMessage shows the fragment only when this list is not empty.
	 */
	private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<MerchantsPushItem>();
    /**
     * Set to 0 for a feed with a reference and to 1 for appid "4". initData keeps the previous
     * value for any other feed, while addToPushItemImages recomputes it and uses 100 for those.
     * The value decides the shape of thumbnail and image URLs.
     */
    private int listType = 1;
	/**
	 * Read by the fragment's makeNoRecored. When it is "MerchantsPush" and showSoft is set, the
	 * editor opens and this field is reset to null.
	 */
	public static String from;
	public static ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Last result of getContainerScale and its helpers. It is shared across elements:
	 * addToPushItemImages computes it at the first element of each collection and reuses it for
	 * the rest.
	 */
	public com.garrania.newsmain.bean.MyScale scale;
	/**
	 * Label DAOs and caches loaded in onCreate. They are static so that the fragment's
	 * pushToTagList and its tag toggle can query and update the followed and system labels.
	 */
	private static Dao<LabelInfo, Integer> labelInfoDao;
	private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
	private static List<LabelInfo> labelInfoList = null;
	private static List<LabelInfoSys> labelInfoSysList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate and setContentView, so the window uses a translucent pixel
		// format from the start.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		// If loading the label tables fails, the stack trace is printed and the DAOs may stay
		// null. pushToTagList then stops at its first query inside its own catch, and no tag chips
		// are drawn.
		try {
			labelInfoDao = DataBaseHelper.getDatabaseHelper(BusinessActivity.this).getStudentDao13();
			labelInfoSysDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao14();
			labelInfoList = labelInfoDao.queryForAll();
			labelInfoSysList = labelInfoSysDao.queryForAll();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Root container that receives the fragment and the layout listener added in onResume.
		activityRootView = findViewById(R.id.container);
		// 获取窗口高度
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// One third of the window height; for example, 1920 px gives 640. It is kept as the
		// soft-keyboard threshold named in the field comment.
		keyHeight = screenHeight / 3;
		dp165 = AndroidMethod.dip2px(this, 165.0F);
		dp250 = AndroidMethod.dip2px(this, 250.0F);

		flag = getIntent().getStringExtra("flag");

		session = new SessionManager(getApplicationContext());
		// The static context becomes the application context here. Toasts, the database helper,
		// the FileProvider URI and the tag views all read it afterwards.
		context = this.getApplicationContext();
		setActionBar();

		// Domain, SessionId, name, icon and user id come from the stored login. A missing
		// SessionId sends the user to LoginActivity and ends this screen without building
		// restService.
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		loginName = session.getUserDetails().get("USERNAME");
		publishName = session.getUserDetails().get("Publishedname");
		headIcon = session.getUserDetails().get("ICON");
		id_user = session.getUserDetails().get("IdUser");
		// After finish() nothing else below runs except refreshChatNewFragment, which is called on
		// every path.
		if (sessionId == null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// One REST adapter is built per creation, with logging off and the stored Domain as
			// its base URL. The service is handed to the fragment through its constructor.
			RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
					.build();
			restService = restAdapter.create(WPService.class);
			// A null flag means the launcher has already put the item into CommonField.thisItem,
			// which the fragment reads in onCreateView. The values "SystemNewsActivity",
			// "Notification", "NewsHistoryListActivity" and "web" pass only a docId, so the item
			// is fetched and converted first. Any other flag hosts no fragment.
			if (flag == null) {
				newPlaceholderFragment();
			} else if (flag.equals("SystemNewsActivity") || flag.equals("Notification")
					|| flag.equals("NewsHistoryListActivity")||flag.equals("web")) {

				String docId = getIntent().getStringExtra("docId");
				getNewsMessage("docIds", docId);
			}
		}
		// Runs on every path, including the one that redirects to login.
		AndroidMethod.refreshChatNewFragment();

	}

	@Override
	protected void onResume() {
		super.onResume();
		activityRootView.addOnLayoutChangeListener(this);
		// Clears the notification for this docId each time the screen becomes visible again.
		clearNotificationIt();
	}

	/**
	 * Example: docId "123" with scopeid 7 joins to "1237", which clears notification 1237. A null
	 * or blank docId clears nothing.
	 */
	private void clearNotificationIt() {
		String docId = getIntent().getStringExtra("docId");
		// The notification id is docId's text followed by scopeid's text, parsed as one number.
		// If the joined text is not numeric or exceeds the int range, no notification is cleared.
		// Building the string before the null check is harmless because it is parsed only when
		// docId is non-blank.
		String docId_temp = docId + CommonField.scopeid;
		if (docId != null && docId.trim().length() > 0) {
			try {
				AndroidMethod.clearNotificationById(this, Integer.parseInt(docId_temp));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private void setActionBar() {
		// Uses the custom action bar from actionbar_common2, stored in the inherited actionBar
		// field. Its title is the News string and its back area finishes the activity.
		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
		TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		textView_title.setText(getString(R.string.News));

		editText_search = (EditText) actionBar.getCustomView().findViewById(R.id.textView_search);
	
		LinearLayout back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionBar.getCustomView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int id = arg0.getId();

			}
		});
	}

	/**
	 * The five-argument constructor also registers the new fragment in several static listener
	 * slots, so callbacks from other screens reach the newest instance. replace() removes any
	 * fragment already in the container.
	 */
	private void newPlaceholderFragment() {
		placeholderFragment = new PlaceholderFragment(restService, sessionId, headIcon, publishName, id_user);

		getFragmentManager().beginTransaction().replace(R.id.container, placeholderFragment).commit();// 将placeholderFragment添加到container
	}

	@Override
	protected void onDestroy() {
		// Static state outlives the activity, so the shared url list and the listener held by
		// MerchantsListMenuActivity are reset here.
		urls.clear();
		MerchantsListMenuActivity.doneListenerBusiness = null;
		// The web view exists only after makeHeader has run, and placeholderFragment may be null
		// when no fragment was shown, so hiding the view is guarded.
		try {
			placeholderFragment.business_content.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Fetches the feed for one docId. A null result or null feeds does nothing, feeds that convert
	 * to no item show the Failed toast, and a converted item is stored in CommonField.thisItem by
	 * initData before the fragment that reads it is created.
	 */
	public void getNewsMessage(String type, String docIds) {

		// The request carries a list, here holding only the one id, together with the type
		// "docIds".
		ArrayList<String> docIds_list = new ArrayList<String>();
		docIds_list.add(docIds);
		GetNewsFeedListRequest getNewsFeedListRequest = new GetNewsFeedListRequest();
		getNewsFeedListRequest.type = type;
		getNewsFeedListRequest.setDocids(docIds_list);

		restService.getNewsFeedList(sessionId, getNewsFeedListRequest, new Callback<GetNewsFeedListResult>() {
			@Override
			public void success(final GetNewsFeedListResult result, Response response) {
				if (result != null) {
					if (result.feeds != null) {
						initData(result.feeds);
						if (!newsListItemsTemp.isEmpty()) {
							newPlaceholderFragment();
						} else {
							Toast.makeText(context, context.getString(R.string.Failed), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void failure(RetrofitError e) {
				String retryTips = context.getString(R.string.Failed);
				Toast.makeText(context, retryTips, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds a 50dp-square store logo URL from the host part of endpoint. Example: with endpoint
	 * "BASE/site/public", type "sn", id "ab" and 150 px for 50dp, the result is
	 * "BASE/estores/Store/public/img/sn/ab/width/150/height/150/type/3". Any other type appends
	 * the id directly after the base.
	 */
	private String getLogoUrl(String type, String id) {// 获取企业logo路径

		int index = endpoint.indexOf("/site/");
		String base = endpoint.substring(0, index);
		String logoUrl = base;

		if (type.equals("id")) {
			logoUrl = base + "/estores/Store/public/img/id/";
		} else if (type.equals("sn")) {
			logoUrl = base + "/estores/Store/public/img/sn/";
		}

		logoUrl += id;
		int dp50 = AndroidMethod.dip2px(context, 50.0F);
		logoUrl = logoUrl + "/width/" + dp50 + "/height/" + dp50;
		logoUrl += "/type/3";
		return logoUrl;
	}

	/**
	 * Handles the reply from EnterTextActivity, which the fragment started with ENTER_REVIEW_NEWS.
	 * EnterTextActivity.uploadBuffer holds any attached image data. finishBack marks a back press,
	 * which is reset here and returns before the buffer is cleared.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK && requestCode == ENTER_REVIEW_NEWS) {
			String result = data.getStringExtra("result");
			String upLoadBufferTemp = EnterTextActivity.uploadBuffer;
			if (EnterTextActivity.finishBack) {// 表示是手动回退
				EnterTextActivity.finishBack = false;
				return;
			}

			// Blank text becomes an empty string. Text without an image calls getAddComment_new,
			// an image with or without text calls getAddCommentUploadBuffer under the name
			// "images.jpeg", and no text with no image sends nothing.
			if (result != null) {
				if (result.trim().length() == 0) {
					result = "";
				}
				if (upLoadBufferTemp == null) {
					placeholderFragment.getAddComment_new(result, null);
				} else {
					placeholderFragment.getAddCommentUploadBuffer(result, upLoadBufferTemp, "images.jpeg");
				}
			} else {
				if (upLoadBufferTemp != null) {
					placeholderFragment.getAddCommentUploadBuffer("", upLoadBufferTemp, "images.jpeg");
				}
			}

			// Cleared after every handled result so that the next comment does not reuse the
			// image.
			EnterTextActivity.uploadBuffer = null;
		}
	}
	
	/**
	 * Static so that the fragment's tag handlers can call it without an activity reference. The
	 * reply is not acted on, so tag changes are sent without feedback. It needs restService to
	 * have been built in onCreate.
	 */
	public static void tagsSetObject(TagsSetObjectRequest tagsSetObjectRequest) {
		System.out.println("发出Rest请求");
		restService.tagsSetObject(sessionId, tagsSetObjectRequest, new Callback<BaseResult>() {

			@Override
			public void failure(RetrofitError arg0) {
			}

			@Override
			public void success(BaseResult result, Response arg1) {
				if (result != null) {
					if (result.isSuccess == true) {
					
					} else {
					}
				}

			}

		});
	}

    // Only the first feed of the list is turned into a push item.
    private void initData(ArrayList<GetNewsFeedListResult.Feed> newsListItems) {
        // Any exception in the conversion is swallowed at the end, for example a missing elems
        // list, or an empty feed list reaching get(0). If the failure comes before the item is
        // added, newsListItemsTemp stays empty and getNewsMessage shows the Failed toast.
        try {
            newsListItemsTemp.clear();
            Iterator<GetNewsFeedListResult.Feed> iterator = newsListItems.iterator();
            if (iterator.hasNext()) {
                GetNewsFeedListResult.Feed item = iterator.next();
                // Example: a feed with hasRef gets 0 and an appid "4" feed gets 1. Any other feed
                // keeps the value from the previous call, which starts at 1.
                if (item.hasRef) listType = 0;
                else if (item.appid.equals("4")) listType = 1;
                // Gson parses these raw maps with numbers as Double, so toString() yields text
                // such as "121.5". Only keys that are present are copied; the typed fields keep
                // their defaults otherwise.
                HashMap userGeoField1 = item.UserGeoField1;
                if (userGeoField1.get("longitude") != null)
                    item.userGeoField.longitude = userGeoField1.get("longitude").toString();
                if (userGeoField1.get("latitude") != null)
                    item.userGeoField.latitude = userGeoField1.get("latitude").toString();
                // Each raw collection map becomes a typed Collection1 with its own typed Elem
                // list. Keys missing from the map leave the default field values in place.
                for (HashMap<String, Object> col : item.collections) {
                    GetNewsFeedListResult.Collection1 collection = new GetNewsFeedListResult.Collection1();
                    if (col.get("collect_id") != null)
                        collection.collect_id = col.get("collect_id").toString();
                    if (col.get("col_subject") != null)
                        collection.col_subject = col.get("col_subject").toString();
                    if (col.get("col_body") != null)
                        collection.col_body = col.get("col_body").toString();
                    if (col.get("to_ref_url") != null)
                        collection.to_ref_url = col.get("to_ref_url").toString();
                    if (col.get("col_body") != null)
                        collection.col_body = col.get("col_body").toString();
                    if (col.get("enterdate") != null)
                        collection.enterdate = col.get("enterdate").toString();
                    if (col.get("wfemltableid") != null)
                        collection.wfemltableid = col.get("wfemltableid").toString();
                    // The elems entry must be present; a missing list throws and ends the whole
                    // conversion in the outer catch.
                    for (LinkedTreeMap elem : (ArrayList<LinkedTreeMap>) col.get("elems")) {
                        GetNewsFeedListResult.Elem elemTmp = new GetNewsFeedListResult.Elem();
                        if (elem.get("id") != null) elemTmp.id = elem.get("id").toString();
                        if (elem.get("collect_id") != null)
                            elemTmp.collect_id = elem.get("collect_id").toString();
                        if (elem.get("sortorder") != null)
                            elemTmp.sortorder = elem.get("sortorder").toString();
                        if (elem.get("creatoruserid") != null)
                            elemTmp.creatoruserid = elem.get("creatoruserid").toString();
                        if (elem.get("subject") != null)
                            elemTmp.subject = elem.get("subject").toString();
                        if (elem.get("messagebody") != null)
                            elemTmp.messagebody = elem.get("messagebody").toString();
                        if (elem.get("wfemltableid") != null)
                            elemTmp.wfemltableid = elem.get("wfemltableid").toString();
                        if (elem.get("geoloc") != null)
                            elemTmp.geoloc = elem.get("geoloc").toString();
                        if (elem.get("geoname") != null)
                            elemTmp.geoname = elem.get("geoname").toString();
                        if (elem.get("enterdate") != null)
                            elemTmp.enterdate = elem.get("enterdate").toString();
                        if (elem.get("deleted") != null)
                            elemTmp.deleted = elem.get("deleted").toString();
                        if (elem.get("wffilename") != null) {
                            elemTmp.wffilename = elem.get("wffilename").toString();
                            // The lower-cased prefix from AndroidMethod.getFilePrefix is later
                            // compared with "mp4" in initHeader2 to decide whether the item is a
                            // video. When several elements have file names, the last one wins.
                            item.prefix = AndroidMethod.getFilePrefix(elemTmp.wffilename).toLowerCase();
                        }
                        if (elem.get("wfextension") != null)
                            elemTmp.wfextension = elem.get("wfextension").toString();
                        if (elem.get("wfsize") != null)
                            elemTmp.wfsize = elem.get("wfsize").toString();
                        if (elem.get("url") != null) elemTmp.url = elem.get("url").toString();
                        // Gson delivers sizes as Double, so they are rounded to whole-number text;
                        // for example, 640.0 becomes "640". Later code parses them with
                        // Integer.valueOf, which would reject "640.0".
                        if (elem.get("picwidth") != null)
                            elemTmp.picwidth = "" + Math.round((double) elem.get("picwidth"));
                        if (elem.get("picheight") != null)
                            elemTmp.picheight = "" + Math.round((double) elem.get("picheight"));
                        // A video element sets the item's url, videourl and thumbnail. For
                        // listType 1 the thumbnail carries the element's own size, for example
                        // url+"&width=640&height=360"; otherwise it uses dp250 by dp165.
                        // getImageViewArray later parses these width and height values back out.
                        if (elem.get("videourl") != null) {
                            elemTmp.videourl = elem.get("videourl").toString();
                            item.url = elemTmp.url;
                            item.videourl = elemTmp.videourl;
                            if (listType == 1) {
                                if (item.hasRef)
                                    item.thumbnails = elemTmp.url + "&width=" + elemTmp.picwidth + "&height=" + elemTmp.picheight;
                                else
                                    item.thumbnails = elemTmp.url + "&width=" + elemTmp.picwidth + "&height=" + elemTmp.picheight;
                            } else item.thumbnails = elemTmp.url + "&width=" + dp250 + "&height=" + dp165;

                        }
                        // The element whose wfemltableid equals the collection's becomes
                        // firstElem. For listType 1, addToPushItemImages reads its id to pick the
                        // lead image.
                        if (collection.wfemltableid.equals(elemTmp.wfemltableid))
                            collection.firstElem = elemTmp;
                        collection.elems.add(elemTmp);
                    }
                    item.feed_collections.add(collection);
                }
                //  tags
                item.tags.clear();
                for (HashMap keywords : item.keywords) {
                    GetNewsFeedListResult.Tag tag = new GetNewsFeedListResult.Tag();
                    if (keywords.get("keywordtagid") != null)
                        tag.keywordtagid = keywords.get("keywordtagid").toString();
                    if (keywords.get("keywordcaption") != null)
                        tag.keywordcaption = keywords.get("keywordcaption").toString();
                    if (keywords.get("issys") != null) tag.issys = (boolean) keywords.get("issys");

                    if (tag.keywordcaption != null && tag.keywordcaption.trim().length() > 0)
                        item.tags.add(tag);
                }

                MerchantsPushItem merchantsPushItem = new MerchantsPushItem();
                // The preview of the last comment is attached before the feed is chosen, taken
                // from the sharing item's last_wfforumnote.
                addToPushItemForumnote(item, merchantsPushItem);
                // An empty Ref_feed means a plain post: the item itself becomes the feed and has
                // no nested theFeed. Otherwise a new feed is built whose top-level fields come
                // from the referenced post in Ref_feed, while its nested theFeed holds the sharing
                // post's own fields.
                if (item.Ref_feed.size() == 0) {
                    merchantsPushItem.feed = item;
                    merchantsPushItem.feed.hasRef = false;
                    merchantsPushItem.feed.theFeed = null;
                    addToPushItemImages(null, item, merchantsPushItem);
                } else {
                    GetNewsFeedListResult.Feed theFeed = new GetNewsFeedListResult.Feed();
                    theFeed.hasRef = true;
                    theFeed.theFeed.appid = item.appid;
                    theFeed.theFeed.formdocid = item.formdocid;
                    theFeed.theFeed.sender_name = item.sender_name;
                    theFeed.theFeed.sender_pic = item.sender_pic;
                    theFeed.theFeed.senderid = item.senderid;
                    theFeed.theFeed.isLiked = item.isLiked;
                    theFeed.theFeed.formtypeid = item.formtypeid;
                    theFeed.theFeed.msubject = item.msubject;
                    theFeed.theFeed.message_body = item.message_body;
                    theFeed.theFeed.commentCount = item.commentCount;
                    theFeed.theFeed.likeCount = item.likeCount;
                    theFeed.theFeed.repostedCount = item.repostedCount;
                    theFeed.theFeed.last_save_date = item.last_save_date;
                    theFeed.theFeed.UserIntField4 = item.UserIntField4;
                    theFeed.theFeed.UserIntField5 = item.UserIntField5;
                    theFeed.theFeed.loc_shopname = item.loc_shopname;
                    theFeed.theFeed.loc_locname = item.loc_locname;
                    theFeed.theFeed.wfstateseq = item.wfstateseq;
                    theFeed.theFeed.tags = item.tags;
                    if (item.Ref_feed.get("appid") != null)
                        theFeed.appid = item.Ref_feed.get("appid").toString();
                    if (item.Ref_feed.get("formdocid") != null)
                        theFeed.formdocid = item.Ref_feed.get("formdocid").toString();
                    if (item.Ref_feed.get("senderid") != null)
                        theFeed.senderid = item.Ref_feed.get("senderid").toString();
                    if (item.Ref_feed.get("loc_shopname") != null)
                        theFeed.loc_shopname = item.Ref_feed.get("loc_shopname").toString();
                    if (item.Ref_feed.get("loc_locname") != null)
                        theFeed.loc_locname = item.Ref_feed.get("loc_locname").toString();
                    if (item.Ref_feed.get("changedate") != null)
                        theFeed.changedate = item.Ref_feed.get("changedate").toString();
                    if (item.Ref_feed.get("msubject") != null) {
                        theFeed.msubject = item.Ref_feed.get("msubject").toString();
                        if (theFeed.msubject.equals("Working")) ;
                    }
                    if (item.Ref_feed.get("message_body") != null)
                        theFeed.message_body = item.Ref_feed.get("message_body").toString();
                    if (item.Ref_feed.get("last_save_date") != null)
                        theFeed.last_save_date = item.Ref_feed.get("last_save_date").toString();
                    if (item.Ref_feed.get("UserVarcharField1") != null)
                        theFeed.UserVarcharField1 = item.Ref_feed.get("UserVarcharField1").toString();
                    if (item.Ref_feed.get("UserVarcharField2") != null)
                        theFeed.UserVarcharField2 = item.Ref_feed.get("UserVarcharField2").toString();
                    if (item.Ref_feed.get("UserVarcharField3") != null)
                        theFeed.UserVarcharField3 = item.Ref_feed.get("UserVarcharField3").toString();
                    if (item.Ref_feed.get("UserVarcharField4") != null)
                        theFeed.UserVarcharField4 = item.Ref_feed.get("UserVarcharField4").toString();
                    if (item.Ref_feed.get("UserIntField4") != null)
                        theFeed.UserIntField4 = item.Ref_feed.get("UserIntField4").toString();
                    if (item.Ref_feed.get("sender_name") != null)
                        theFeed.sender_name = item.Ref_feed.get("sender_name").toString();
                    if (item.Ref_feed.get("sender_pic") != null)
                        theFeed.sender_pic = item.Ref_feed.get("sender_pic").toString();
                    if (item.Ref_feed.get("geoloc_id") != null)
                        theFeed.geoloc_id = item.Ref_feed.get("geoloc_id").toString();
                    if (item.Ref_feed.get("geoloc_uuid") != null)
                        theFeed.geoloc_uuid = item.Ref_feed.get("geoloc_uuid").toString();
                    if (item.Ref_feed.get("wfstateseq") != null)
                        theFeed.wfstateseq = item.Ref_feed.get("wfstateseq").toString();
                    // Counts arrive as Double and are cut to int, so 12.0 becomes 12; isLiked is
                    // cast straight to boolean.
                    if (item.Ref_feed.get("isLiked") != null)
                        theFeed.isLiked = (boolean) item.Ref_feed.get("isLiked");
                    if (item.Ref_feed.get("likeCount") != null) {
                        Double likeCount = (Double) item.Ref_feed.get("likeCount");
                        theFeed.likeCount = new Double(likeCount).intValue();
                    }
                    if (item.Ref_feed.get("commentCount") != null) {
                        Double commentCount = (Double) item.Ref_feed.get("commentCount");
                        theFeed.commentCount = new Double(commentCount).intValue();
                    }
                    if (item.Ref_feed.get("repostedCount") != null) {
                        Double repostedCount = (Double) item.Ref_feed.get("repostedCount");
                        theFeed.repostedCount = new Double(repostedCount).intValue();
                    }
                    if (item.Ref_feed.get("favouriteCount") != null) {
                        Double favouriteCount = (Double) item.Ref_feed.get("favouriteCount");
                        theFeed.favouriteCount = new Double(favouriteCount).intValue();
                    }
                    // When both stores_logo_id and stores_logo_sn are present, the sn URL is built
                    // second and replaces the id URL.
                    if (item.Ref_feed.get("store") != null) {
                        LinkedTreeMap store = (LinkedTreeMap) item.Ref_feed.get("store");
                        if (store.get("stores_id") != null)
                            theFeed.store.stores_id = store.get("stores_id").toString();
                        if (store.get("stores_name") != null)
                            theFeed.store.stores_name = store.get("stores_name").toString();
                        if (store.get("stores_logo_id") != null) {
                            theFeed.store.stores_logo_id = store.get("stores_logo_id").toString();
                            theFeed.store.the_stores_logo_url = getLogoUrl("id", theFeed.store.stores_logo_id);
                        }
                        if (store.get("stores_url") != null)
                            theFeed.store.stores_url = store.get("stores_url").toString();
                        if (store.get("stores_logo_sn") != null) {
                            theFeed.store.stores_logo_sn = store.get("stores_logo_sn").toString();
                            theFeed.store.the_stores_logo_url = getLogoUrl("sn", theFeed.store.stores_logo_sn);
                        }
                    }
                    // The referenced collections are stored raw on the item and then converted
                    // like the main ones. Ref_elems is overwritten for each collection, so it ends
                    // up holding the last collection's raw elements.
                    if (item.Ref_feed.get("collections") != null) {
                        ArrayList ref_collections = (ArrayList) item.Ref_feed.get("collections");
                        item.Ref_collections = ref_collections;
                        for (LinkedTreeMap ref_col : (ArrayList<LinkedTreeMap>) (ArrayList) item.Ref_collections) {
                            GetNewsFeedListResult.Collection1 collection = new GetNewsFeedListResult.Collection1();
                            if (ref_col.get("collect_id") != null)
                                collection.collect_id = ref_col.get("collect_id").toString();
                            if (ref_col.get("col_subject") != null)
                                collection.col_subject = ref_col.get("col_subject").toString();
                            if (ref_col.get("to_ref_url") != null)
                                collection.to_ref_url = ref_col.get("to_ref_url").toString();
                            if (ref_col.get("enterdate") != null)
                                collection.enterdate = ref_col.get("enterdate").toString();
                            if (ref_col.get("elems") != null) {
                                ArrayList ref_elems = (ArrayList) ref_col.get("elems");
                                item.Ref_elems = ref_elems;
                                for (LinkedTreeMap ref_elem : (ArrayList<LinkedTreeMap>) (ArrayList) item.Ref_elems) {
                                    GetNewsFeedListResult.Elem elem = new GetNewsFeedListResult.Elem();
                                    if (ref_elem.get("id") != null)
                                        elem.id = ref_elem.get("id").toString();
                                    if (ref_elem.get("collect_id") != null)
                                        elem.collect_id = ref_elem.get("collect_id").toString();
                                    if (ref_elem.get("sortorder") != null)
                                        elem.sortorder = ref_elem.get("sortorder").toString();
                                    if (ref_elem.get("creatoruserid") != null)
                                        elem.creatoruserid = ref_elem.get("creatoruserid").toString();
                                    if (ref_elem.get("subject") != null)
                                        elem.subject = ref_elem.get("subject").toString();
                                    if (ref_elem.get("messagebody") != null)
                                        elem.messagebody = ref_elem.get("messagebody").toString();
                                    if (ref_elem.get("wfemltableid") != null)
                                        elem.wfemltableid = ref_elem.get("wfemltableid").toString();
                                    if (ref_elem.get("geoloc") != null)
                                        elem.geoloc = ref_elem.get("geoloc").toString();
                                    if (ref_elem.get("geoname") != null)
                                        elem.geoname = ref_elem.get("geoname").toString();
                                    if (ref_elem.get("enterdate") != null)
                                        elem.enterdate = ref_elem.get("enterdate").toString();
                                    if (ref_elem.get("deleted") != null)
                                        elem.deleted = ref_elem.get("deleted").toString();
                                    if (ref_elem.get("wffilename") != null) {
                                        elem.wffilename = ref_elem.get("wffilename").toString();
                                        // The prefix of the referenced file is the one later
                                        // compared with "mp4" for the built feed.
                                        theFeed.prefix = AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
                                    }
                                    if (ref_elem.get("wfextension") != null)
                                        elem.wfextension = ref_elem.get("wfextension").toString();
                                    if (ref_elem.get("wfsize") != null)
                                        elem.wfsize = ref_elem.get("wfsize").toString();
                                    if (ref_elem.get("url") != null)
                                        elem.url = ref_elem.get("url").toString();
                                    if (ref_elem.get("picwidth") != null)
                                        elem.picwidth = "" + Math.round((double) ref_elem.get("picwidth"));
                                    if (ref_elem.get("picheight") != null)
                                        elem.picheight = "" + Math.round((double) ref_elem.get("picheight"));
                                    // Uses the same thumbnail rule as the main elements, with the
                                    // listType chosen from the sharing item.
                                    if (ref_elem.get("videourl") != null) {
                                        elem.videourl = ref_elem.get("videourl").toString();
                                        theFeed.videourl = elem.videourl;
                                        if (listType == 1)
                                            theFeed.thumbnails = elem.url + "&width=" + elem.picwidth + "&height=" + elem.picheight;
                                        else
                                            theFeed.thumbnails = elem.url + "&width=" + dp250 + "&height=" + dp165;
                                    }
                                    collection.elems.add(elem);
                                }
                            }

                            theFeed.feed_collections.add(collection);
                        }
                    }
                    // For a shared post the built feed replaces the item's own feed, so the images
                    // come from the referenced collections.
                    merchantsPushItem.feed = theFeed;
                    addToPushItemImages(null, theFeed, merchantsPushItem);
                }

                // The referenced user's name and picture are attached to whichever feed the item
                // now holds.
                if (item.Ref_user != null && item.Ref_user.size() > 0) {
                    GetNewsFeedListResult.TheRefUser refUser = new GetNewsFeedListResult.TheRefUser();
                    if (item.Ref_user.get("viewUserName") != null)
                        refUser.viewUserName = item.Ref_user.get("viewUserName").toString();
                    if (item.Ref_user.get("profile_pic") != null)
                        refUser.profile_pic = item.Ref_user.get("profile_pic").toString();

                    merchantsPushItem.feed.theRefUser = refUser;
                }

                this.newsListItemsTemp.add(merchantsPushItem);
            }
            // The fragment reads this static in onCreateView, so it must be set before
            // newPlaceholderFragment runs; getNewsMessage keeps that order.
            CommonField.thisItem = this.newsListItemsTemp.get(0);


        } catch (Exception e) {
            // The exception is dropped without being logged.
            e.getMessage();
        }


    }

	/**
	 * Required by OnLayoutChangeListener; the callback takes no action on layout changes.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
	}

	/*
	 * Fragment listing the feedback, likes and shares of a merchant push item.
	 */
	public static class PlaceholderFragment extends Fragment implements SegmentViewListener,View.OnClickListener,DoneListener
	{
		/**
		 * Message code for handler, which rebuilds the list items when it receives it.
		 */
		public static final int INITDATAOVER=1;

		public  static LinearLayout ll_contentMain;


		/**
		 * Created in makeHeader from business_header1; the activity's onDestroy hides it.
		 */
		public WebView business_content;
		public  static LinearLayout ll_groupimg_item;
		public LinearLayout viewPager1;

		ArrayList<ImageView> imageViews;
        /**
         * Static Base64 image data filled by getImageString. A non-null value keeps the send
         * button visible in textWatcher, and getChatForumReview, getNewsFeedForum and click_remove
         * reset it to null.
         */
        public static String uploadBuffer;
		private String content;

		private WaitDialog waitDialog;
		private View rootView;

		private Button mBtnSend;
		private EditText mEditTextContent;
		private String docID;
		private int thisPosition;

		private TextView tv_point;

		private HorizontalListViewAdapter hListViewAdapter;
		private HorizontalListView hListView;
		private BusinessGoodsListAdapter goodsListAdapter;

		private ListView listView;

		private TextView tv_numLike;
		private LinearLayout ll_comments,ll_anniu,ll_news_favorite;
		private TextView tv_news_favorite;
		private ImageView iv_news_favorite;

		private TextView tv_like;
		private TextView tv_comments;
		private TextView business_title,business_store,business_author,business_time;

		private RoundImageView business_round_head;
		private  View theView;

		private GridView gView1,gView2,gView3,gView4;

		//表情图片
		private int[] expressionImages;
		private int[] expressionImages1;
		private int[] expressionImages2;
		private int[] expressionImages3;
		//表情的文字
		private String[] expressionImageNames;
		private String[] expressionImageNames1;
		private String[] expressionImageNames2;
		private String[] expressionImageNames3;
		private ArrayList<GridView> grids;
		private ViewPager viewPager;

		/**
		 * When set, the next send is a reply to that comment. jobDone "feedback_level2_send" fills
		 * it, and makeListItems clears it after passing the refreshed parent to the level-2
		 * screen.
		 */
		private  String re_forumnoteid;

		private ImageView page0,page1,page2,page3;
		private LinearLayout page_select;
		private ImageButton page0_select1111,page0_select2222;
		private ImageButton biaoqingBtn,biaoqingBtn1 ,biaoqingfocuseBtn,biaoqingfocuseBtn1;
		private ImageView the_image;
		private ImageView click_remove;
		/**
		 * Full item from getNewsFeed. The three headers, getAddComment, getAddCommentUploadBuffer
		 * and getChatForumReview all read it, so they depend on that request having succeeded.
		 */
		private GetNewsFeedResult.Item resultItem;
		private ArrayList<GetNewsFeedListResult.Feed> feeds;

		/**
		 * headerLoad is the loading row added by addLoadHeader and removed by makeFooter.
		 * footerNorecord is inflated once and reused for every empty list.
		 */
		private View footerView,headerView,footerNorecord,headerLoad;
		private TextView tv_share,tv_share_invis,tv_like_invis,tv_comments_invis;
		private ImageView iv_like,iv_like_invis;
		private ImageView iv_numLike_invis,iv_numLike;

		private TextView tv_numComment,tv_numComment_invis;
		private TextView tv_news_comment,tv_news_share;
		private ImageView iv_news_like;
		private TextView tv_news_like;
		private ImageView icon_merchantspush;

		private LinearLayout  ll_map,ll_maplogo, ll_arrow,ll_like,ll_share,ll_like_invis,ll_share_invis,ll_comments_invis,ll_invis,ll_num_invis,ll_numLike_invis;

		private LinearLayout ll_sendingtip,ll_num;
		private TextView tv_sendingtip;

		private TextView tv_address,tv_hint_nomsg;
		private LinearLayout  ll_anniu_nomsg,ll_toMerchants,ll_numLike,ll_relate,ll_news_comment,ll_news_share,ll_news_like;
		private Button et_sendmessage_nomsg;
		/**
		 * Row index in db_items of the comment being replied to. jobDone sets it, and
		 * makeListItems reads it to find the parent again.
		 */
		private int thePostion;
        /**
         * Copied from CommonField.thisItem in onCreateView. Nearly every method dereferences
         * thisItem.feed without a null check.
         */
        private MerchantsPushItem thisItem = null;

		/**
		 * Static. The constructor reads from to decide whether to register with NewsListFragment,
		 * and sets it to an empty string when it is null.
		 */
		public static  String from,curTag;
		LinearLayout ll_img;
		private int pre_scrolledX;
        /**
         * scrollPos is 0 at rest and 1 after the comment button has jumped down. pre_scrolledY is
         * the top offset of the first visible row, recorded when scrolling stops, and serves as
         * the target when scrolling back.
         */
        private int scrollPos = 0, pre_scrolledY;
		/**
		 * Read from the launching intent. When it is true and isFirstIn is false, makeListItems
		 * scrolls to the first comment row once.
		 */
		private boolean gotoReview;

		private ListView mListView;

		private NewsFeedbackAdapter_review_new reviewAdapter;

		//分享、赞列表
		private NewsSimpleAdapter_like likeAdapter;
		private NewsSimpleAdapter_share shareAdapter;

		private TextView textView_title,textView_content,textView_address,textView_content1,textView_title2;
		private Intent intent;
		private FlowLayout ll_tags;
		private TextView textView_time;
		private Bean bean;

		int px1,px5,px10,px15;
		private LinearLayoutManager layoutManager;
		private View mLoginStatusView;
		private MyScale myScale;
		private boolean showSoft;
		private String type;
		ImageView imageView_first;
		
		private boolean isFirstIn=false;
		private String url;
		// Sql
		private List<NewsFeedback> db_items;
		private List<NewsFeedback> sub_db_items;
		private Activity activity;
		/**
		 * Static listener slots shared with other screens. listenerFragment_merchants is set to
		 * this fragment by the constructor; the other two are not assigned here and may be null.
		 */
		public static DoneListener listenerFragment_merchants;
		public static DoneListener businessCommentList_listener;
		public static DoneListener commentListLevel2_doneListener;
		private String formdocid;
		private Context mCon;
		private Dao<NewsFeedback, Integer> stuDao ;
        /**
         * Notified with "setComment" or "setLike" after a local count change; every use checks it
         * for null first.
         */
        public static DoneListener listenerFragment = null;

		/**
		 * Set after a send that collapsed the input bar, and after a reply is deleted.
		 * makeListItems then scrolls to the comments, notifies listenerFragment and clears the
		 * flag.
		 */
		private boolean newSend;

		public static DoneListener listenerFragment_business;

		private TextView tv_openWeb;


		/**
		 * Static, so the upload image index is shared by every fragment instance.
		 *
		 * Static, so every instance of this fragment shares the same index.
		 */
		private static int listImagesIndex = 0;
		/**
		 * Rebuilt on every doBinary call from picPath, so it holds at most one path.
		 */
		private ArrayList<String> listImages;
		private int bottomLeft;
		private int bottomTop;
		private ImageView imageView_plus;
		ImageView iv_videoPlay;
		private ProgressBar pb_cat;
		private String picPath;
		private RelativeLayout rl_bottom;
		private RelativeLayout rl_image;
		private ImageView roundImage_head;
		private RecyclerView rv_list;
		private int searchFlag;
		private TagArrayAdapter tagArrayAdapter;
		private View tempView;
		Uri uri;
		VideoView videoView;
        public List<ChatForumInfo> al_chatForumInfo = new ArrayList<ChatForumInfo>();
        public List<ChatForumInfo> al_chatForumInfo_limit = new ArrayList<ChatForumInfo>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_like = new ArrayList<GetChatForumCommentResult.Comment>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_share = new ArrayList<GetChatForumCommentResult.Comment>();
        /**
         * Image URLs for ImagePagerActivity; null entries are dropped before the intent is built.
         */
        private ArrayList<String> al_imgUrl = new ArrayList<>();
        /**
         * True while a load is in progress. addLoadHeader returns at once while it is set, and
         * makeListItems clears it at its end whatever happens.
         */
        private Boolean loadNow = false;
        // 1: shared content, 2: item with a reference, 3: plain item
        int operFlag = 0;

        /**
         * Forum note type ids: "" for plain comments, "5" for likes and "6" for shares.
         * getChatForumComment and makeFooter compare the same literals.
         */
        private final String FORUMNOTETYPE_REVIEW = "";
        private final String FORUMNOTETYPE_LIKE = "5";
        private final String FORUMNOTETYPE_SHARE = "6";
        /**
         * Every loading method resets it to "", so makeListItems always takes the comment-list
         * path.
         */
        private String currentType = "";
        private String tp = null;
        private WPService restService_fram;
        private String headIcon_frame;
        private String id_frame;
        private String publishName;
        private String sessionId_fram;
        private ArrayList<TagsGetResult.Tag> tags = new ArrayList<>();
        /**
         * Counts successful uploads within one send. doBinary stops uploading when this count
         * reaches the size of listImages.
         */
        private int imageUploadSuccessNum = 0;
        /**
         * When it is "video", doBinary uploads with an empty path instead of the picked file.
         */
        public String collectType = "";
        /**
         * True while the list smooth-scrolls back up after a second tap on the comment button.
         */
        private boolean smoothScrollNow = false;
        private List<Map<String, Object>> listems = new ArrayList<>();
        /**
         * Share and QR values filled by gotoShareActivity and showQrDialog; they keep the last
         * values between calls.
         */
        private String appid = "", docid = "", htmlurl = "", htmlImageUrl = "", htmlContext = "", htmlTitle = "";

        /**
         * Chrome client of the header web view. Its onShowCustomView takes no action, so requests
         * from the page to show a custom view are not displayed.
         */
        public class xWebChromeClient extends WebChromeClient {
            private Bitmap xdefaltvideo;
            private View xprogressvideo;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }
        }

        private xWebChromeClient xwebchromeclient;

        /**
         * Leaves the session and service fields null and registers no listeners; only the
         * five-argument constructor does both.
         */
        public PlaceholderFragment() {
        }

        /**
         * Stores the session values passed by the activity. It points the static listener slots of
         * BusinessCommentActivity, NewsFeedbackAdapter_review and MerchantsListMenuActivity at
         * this instance, and also NewsListFragment's slots when from is "NewsListFragment". Any
         * exception is swallowed.
         */
        public PlaceholderFragment(WPService restService_fram, String sessionId_fram, String headIcon_frame, String publishName, String id_frame) {
            try {
                listenerFragment_merchants = this;
                BusinessCommentActivity.business_listener = this;
                NewsFeedbackAdapter_review.doneListener = this;
                MerchantsListMenuActivity.doneListenerBusiness = this;
                if (from != null) {
                    if (from.equals("NewsListFragment")) {
                        NewsListFragment.merchantsListenerActivity = this;
                        NewsListFragment.desListenerFragment = this;
                    }
                } else {
                    PlaceholderFragment.from = "";
                }
                this.sessionId_fram = sessionId_fram;
                this.restService_fram = restService_fram;
                this.headIcon_frame = headIcon_frame;
                this.id_frame = id_frame;
                this.publishName = publishName;

            } catch (Exception e) {
                e.getMessage();
            }
        }

        /**
         * Keeps the send button and the second emoji toggle mutually exclusive: blank text with no
         * pending image shows the emoji button, and anything else shows send.
         */
        private TextWatcher textWatcher = new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s.toString().trim().length() == 0) && (uploadBuffer == null)) {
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
            public void afterTextChanged(Editable s) {
            }
        };

        /**
         * The no-message bar uses a button as a fake input. Pressing darkens the hint and
         * releasing opens the real editor; returning false lets the button handle the events as
         * usual.
         */
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.et_sendmessage_nomsg:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            tv_hint_nomsg.setHintTextColor(getResources().getColor(R.color.textColor_gray));
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            openEdit();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
        /**
         * Dispatches the buttons of the bottom bar shown while the input is closed: comment
         * scroll, like and share.
         */
        View.OnClickListener noMsgClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_news_comment:
                        // The first tap jumps to row 2 and sets scrollPos to 1. A second tap
                        // smooth-scrolls back to row 0 at the recorded offset, and the scroll
                        // listener keeps scrolling until it gets there.
                        if (scrollPos == 0) {
                            scrollPos = 1;
                            listView.setSelection(2);//先快速跳到这里来
                        } else {
                            smoothScrollNow = true;
                            listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
                        }
                        break;
                    case R.id.ll_news_like://赞
                        updateLike();
                        break;
                    case R.id.ll_news_share:
                        gotoShareActivity();
                        break;
                    default:
                        break;
                }
            }
        };
        /**
         * Matches the what value 101 posted by Thread_photo.
         */
        final int PHOTO = 101;
        /**
         * Created with the looper of the thread that builds the fragment, so the compressed photo
         * path from the Luban callback is applied to the views on that thread. The new path
         * becomes picPath for the next send.
         */
        Handler photoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PHOTO) {
                    hideLoadPhotoProgress();
                    String photoPath = msg.obj.toString();
                    setPicFromSDUrl(photoPath, the_image);
                    picPath = photoPath;
                }
                super.handleMessage(msg);
            }
        };
        /**
         * Click handler for the floating bar. Its cases open the comment editor, open the like
         * list, toggle the like, or start sharing.
         */
        View.OnClickListener invisOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_commit://提交评论
                        intent = new Intent();
                        intent.putExtra("fromActivity", "News");
                        intent.setClass(activity, EnterTextActivity.class);
                        // Started on the host activity with ENTER_REVIEW_NEWS, so the result goes to
                        // the activity's onActivityResult rather than this fragment's.
                        activity.startActivityForResult(intent, ENTER_REVIEW_NEWS);
                        break;
                    case R.id.ll_numLike_invis:
                        gotoLikeActivity(thisItem);
                        break;
                    case R.id.ll_like:
                        updateLike();
                        break;
                    case R.id.ll_share://分享
                        gotoShareActivity();
                        break;
                }
            }
        };

        /**
         * On any message, opens the like list and clears type.
         */
        Handler tempHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent intent = new Intent(activity, NewsLikeListActivity.class);
                startActivity(intent);
                type = "";
                super.handleMessage(msg);
            }
        };
        /**
         * The clicked view's tag is the pager position as text. It goes to ImagePagerActivity
         * together with the non-null URLs of al_imgUrl.
         */
        View.OnClickListener imageViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = v.getTag().toString();
                ArrayList<String> imgUrls = new ArrayList<>();
                for (String str : al_imgUrl) {
                    if (str != null) {
                        imgUrls.add(str);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("activityName", "news");
                intent.putExtra("pagePosition", tag);
                intent.putStringArrayListExtra("urls", imgUrls);
                intent.setClass(activity, ImagePagerActivity.class);
                activity.startActivity(intent);
            }
        };

        Runnable Thread_initData = new Runnable() {
            @Override
            public void run() {
            }
        };
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only INITDATAOVER rebuilds the list items. Any other message is passed to the base
                // handler.
                if (msg.what == INITDATAOVER) {
                    makeListItems();
                }
                super.handleMessage(msg);
            }
        };

		/**
		 * Registers the fragment as callback for the news adapters and the level-2 comment screen,
		 * takes the item from CommonField, and binds the input area, emoji panels and list. It
		 * then calls getNewsFeed, whose result builds the headers and loads the comments. thisItem
		 * must be set before initGoodLikeShare runs below.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			NewsSimpleAdapter.doneListener = this;
			NewsFeedbackAdapter_review.doneListener = this;
			NewsFeedbackAdapter_review_new.doneListener = this;
			NewsCommentListLevel2Activity.doneBusinessListener = this;

			thisItem = CommonField.thisItem;
			thisPosition = CommonField.thisPosition;

			waitDialog = new WaitDialog(activity);
			intent = getActivity().getIntent();
			isFirstIn = intent.getBooleanExtra("isFirstIn", true);

			try {
				// Opens the comment cache table; if that fails, stuDao stays null.
				DataBaseHelper helper = DataBaseHelper.getDatabaseHelper(context);
				stuDao = helper.getStudentDao11();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			rootView = inflater.inflate(R.layout.fragment_business,
					container, false);

			mLoginStatusView = rootView.findViewById(R.id.progress_bar);

			tv_sendingtip = (TextView) rootView.findViewById(R.id.tv_sendingtip);
			pb_cat = (ProgressBar) rootView
					.findViewById(R.id.pb_cat);
			ll_sendingtip = (LinearLayout) rootView
					.findViewById(R.id.ll_sendingtip);
			rl_bottom = (RelativeLayout) rootView
					.findViewById(R.id.rl_bottom);
			ll_invis = (LinearLayout) rootView.findViewById(R.id.ll_invis);
			// activity is needed by the list setup, the dp conversions and every intent that
			// follows.
			activity = this.getActivity();

			showSoft = intent.getBooleanExtra("showSoft", false);
			gotoReview = intent.getBooleanExtra("gotoReview", false);
			isFirstIn = intent.getBooleanExtra("isFirstIn", true);

			type = activity.getIntent().getStringExtra("type");

			waitDialog = new WaitDialog(activity);
			activity.getIntent().getStringExtra("from");
			px15 = AndroidMethod.dip2px(activity, 15);
			px10 = AndroidMethod.dip2px(activity, 10);
			px5 = AndroidMethod.dip2px(activity, 5);

			px1 = AndroidMethod.dip2px(activity, 1);


			listView = (ListView) rootView.findViewById(R.id.lv_listView);
			listView.setDividerHeight(0);
			
			// Tracks where the list rests so that the comment button can jump down and come back;
			// only the idle state is handled. With scrollPos 0 the offset is recorded. During a
			// smooth return, scrolling continues until the first row's top reaches pre_scrolledY,
			// then the state resets. After any other scroll from the jumped position, the new
			// offset is recorded and the state resets.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    if (i == 0) {// 停止滚动OnScrollListener.SCROLL_STATE_IDLE
                        View v = listView.getChildAt(0);
                        int scrolledY = (v == null) ? 0 : v.getTop();
                        if (scrollPos == 0) {
                            pre_scrolledY = scrolledY;
                        } else if (smoothScrollNow) {
                            if (scrolledY < pre_scrolledY) {
                                listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
                            } else {
                                scrollPos = 0;
                                smoothScrollNow = false;
                            }
                        } else {
                            smoothScrollNow = false;
                            pre_scrolledY = scrolledY;
                            scrollPos = 0;
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The floating count bar ll_invis shows once the first visible row index is 2
                    // or more, and hides again above that.
                    if (firstVisibleItem >= 2) {
                        ll_invis.setVisibility(View.VISIBLE);
                    } else {
                        ll_invis.setVisibility(View.GONE);
                    }

                }
            });

			// Any failure while filling the floating bar, such as a null thisItem, is ignored, and
			// the screen is built without those counts.
			try {
				initGoodLikeShare();
			} catch (Exception e2) {
			}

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
			viewPager1 = (LinearLayout) rootView.findViewById(R.id.viewpager1);

			// Two emoji panels share the bottom: the paged grid viewPager with its page_select
			// dots, and viewPager1. Opening one hides the other, and tempView records the fake
			// input as the anchor for getBottomLocation.
			biaoqingBtn.setOnClickListener(new View.OnClickListener() {

				@Override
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

				@Override
				public void onClick(View v) {

					biaoqingBtn.setVisibility(View.VISIBLE);

					biaoqingfocuseBtn.setVisibility(View.GONE);

					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
					viewPager1.setVisibility(View.GONE);

					tempView = et_sendmessage_nomsg;

				}
			});

			biaoqingBtn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					biaoqingBtn1.setVisibility(View.GONE);

					biaoqingfocuseBtn1.setVisibility(View.VISIBLE);
					viewPager1.setVisibility(View.VISIBLE);

					page_select.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
				}
			});
			biaoqingfocuseBtn1.setOnClickListener(new View.OnClickListener() {

				@Override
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

			// 获得表情的名字
			expressionImages = Expressions.expressionImgs;

			expressionImageNames = Expressions.expressionImgNames;

			// 获得表情的名字
			expressionImages1 = Expressions.expressionImgs1;

			expressionImageNames1 = Expressions.expressionImgNames1;

			expressionImages2 = Expressions.expressionImgs2;
			expressionImageNames2 = Expressions.expressionImgNames2;

			expressionImages3 = Expressions.expressionImgs3;
			expressionImageNames3 = Expressions.expressionImgNames3;


			mEditTextContent = (EditText) rootView
					.findViewById(R.id.et_sendmessage);
			mEditTextContent.addTextChangedListener(textWatcher);

			page0_select1111 = (ImageButton) rootView
					.findViewById(R.id.page0_select1111);

			// Gallery pick with request code 2. It is started on the fragment, so the result comes
			// to this fragment's onActivityResult.
			page0_select1111.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					startActivityForResult(intent, 2);

				}
			});

			page0_select2222 = (ImageButton) rootView
					.findViewById(R.id.page0_select2222);

			// The camera writes to image.jpg in the private folder through FileProvider; case 1 of
			// onActivityResult reads the same path.
			page0_select2222.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					File file = new File(AndroidMethod.getPrivateDir2(), "image.jpg");

					intentFromCapture.putExtra(
							MediaStore.EXTRA_OUTPUT,
							FileProvider.getUriForFile(context, "com.garrania.fileprovider", file));
					startActivityForResult(intentFromCapture, 1);

				}
			});

			the_image = (ImageView) rootView.findViewById(R.id.the_image);
			rl_image = (RelativeLayout) rootView.findViewById(R.id.rl_image);
			click_remove = (ImageView) rootView
					.findViewById(R.id.click_remove);
			// Removing the picked image drops the Base64 buffer and, when the text is empty, swaps
			// the send button back to the emoji toggle.
			click_remove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					rl_image.setVisibility(View.GONE);
					uploadBuffer = null;
					String msg = mEditTextContent.getText().toString();
					if (msg == null || msg.trim().length() == 0) {

						mBtnSend.setVisibility(View.GONE);
						biaoqingBtn1.setVisibility(View.VISIBLE);
						biaoqingfocuseBtn1.setVisibility(View.GONE);

					}
				}
			});

			mBtnSend = (Button) rootView.findViewById(R.id.btn_send);
			// Send flow: show the sending tip; for non-empty text, convert f-codes and clear the
			// field; reset the upload counters; build the placeholder note. It then sends text
			// through getAddComment_new or an image through doBinary, as a reply when
			// re_forumnoteid is set. Afterwards the input collapses to the fake bar, and newSend
			// marks the list for scrolling.
			mBtnSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AndroidMethod.isNetworkConnected(getActivity());
					startAnimationSendingtip();

					content = mEditTextContent.getText().toString();
					if (content.length() > 0) {
						//找表情
						if(content.contains("f")){
							try {
								content = changeContent(content);
							} catch (Exception e) {
							}
						}
						mEditTextContent.setText("");
						viewPager.setVisibility(View.GONE);
						page_select.setVisibility(View.GONE);

					}

					// Each send starts its upload sequence from the first image.
					imageUploadSuccessNum = 0;
					listImagesIndex = 0;
	
					
					// Built before sending so that the placeholder note holds the converted text
					// and the size of any picked image.
					setTempForumnote();

					if (content != null) {
						if (content.trim().length() == 0) {
							content = "";
						}
						
						if (re_forumnoteid == null) {
							if ( picPath == null ||picPath.trim().length()==0) {
								getAddComment_new(content,null);
							} else {
								doBinary();
							}

						} else {
							if ( picPath == null ||picPath.trim().length()==0) {
								getAddComment_new(content,re_forumnoteid);
							} else {
								doBinary();
							}
						}
					} else {

						if ( picPath != null && picPath.trim().length() > 0) {
							content="";
							doBinary();
						}
					}

					// The activity-level image buffer is also cleared so that onActivityResult
					// cannot send it again.
					EnterTextActivity.uploadBuffer = null;

					biaoqingfocuseBtn.setVisibility(View.GONE);
					biaoqingBtn.setVisibility(View.VISIBLE);

					mBtnSend.setVisibility(View.GONE);
					biaoqingBtn1.setVisibility(View.VISIBLE);
					biaoqingfocuseBtn1.setVisibility(View.GONE);
					// The fake bar replaces the input only when the real input is open. newSend
					// then makes makeListItems scroll to the comments and notify listenerFragment.
					if (ll_anniu_nomsg.getVisibility() == View.GONE) {

						ll_anniu.setVisibility(View.GONE);
						rl_image.setVisibility(View.GONE);
						ll_anniu_nomsg.setVisibility(View.VISIBLE);


						newSend = true;

					}
				}


				private void reConnectXmpp() {


				}

			});
			ll_anniu = (LinearLayout) rootView.findViewById(R.id.ll_anniu);
			ll_anniu_nomsg = (LinearLayout) rootView
					.findViewById(R.id.ll_anniu_nomsg);
			et_sendmessage_nomsg = (Button) rootView
					.findViewById(R.id.et_sendmessage_nomsg);
			tv_hint_nomsg = (TextView) rootView.findViewById(R.id.tv_hint_nomsg);
			et_sendmessage_nomsg.setOnTouchListener(touchListener );
			et_sendmessage_nomsg.setLongClickable(false);
			// 评论，赞，收藏，分享

			ll_news_comment = (LinearLayout) rootView
					.findViewById(R.id.ll_news_comment);
			ll_news_favorite = (LinearLayout) rootView
					.findViewById(R.id.ll_news_favorite);
			ll_news_like = (LinearLayout) rootView
					.findViewById(R.id.ll_news_like);
			ll_news_share = (LinearLayout) rootView
					.findViewById(R.id.ll_news_share);

			tv_news_comment = (TextView) rootView
					.findViewById(R.id.tv_news_comment);
			tv_news_favorite = (TextView) rootView
					.findViewById(R.id.tv_news_favorite);
			tv_news_like = (TextView) rootView
					.findViewById(R.id.tv_news_like);
			tv_news_share = (TextView) rootView
					.findViewById(R.id.tv_news_share);

			iv_news_like = (ImageView) rootView.findViewById(R.id.iv_news_like);
			iv_news_favorite = (ImageView) rootView
					.findViewById(R.id.iv_news_favorite);


			ll_news_comment.setOnClickListener(noMsgClickListener);
			ll_news_favorite.setOnClickListener(noMsgClickListener);
			ll_news_like.setOnClickListener(noMsgClickListener);
			ll_news_share.setOnClickListener(noMsgClickListener);

			initViewPager();

			AndroidMethod.showProgress(true, listView, mLoginStatusView,
					getResources());
			try {
				getNewsFeed();
			} catch (Exception e1) {
			}

			return rootView;
		}


		/**
		 * Swaps the fake bar for the real input, focuses it and toggles the soft keyboard.
		 * toggleSoftInput closes the keyboard if it was already open.
		 */
		private void openEdit() {
		
			tv_hint_nomsg.setHintTextColor(getResources().getColor(
					R.color.textColor_gray_deep));
			ll_anniu_nomsg.setVisibility(View.GONE);
			ll_anniu.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) mEditTextContent
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);

			mEditTextContent.requestFocus();

			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		}

		

		/**
		 * Same routing as the send button, without the UI resets. jobDone calls it for a level-2
		 * reply after setting content, picPath and re_forumnoteid.
		 */
		private void doSendFromOther() {
			imageUploadSuccessNum = 0;
			listImagesIndex = 0;


			if (content != null) {
				if (content.trim().length() == 0) {
					content = "";
				}
				
				if (re_forumnoteid == null) {
					if ( picPath == null ||picPath.trim().length()==0) {
						getAddComment_new(content,null);
					} else {
						doBinary();
					}

				} else {
					if ( picPath == null ||picPath.trim().length()==0) {
						getAddComment_new(content,re_forumnoteid);
					} else {
						doBinary();
					}
				}
			} else {

				if ( picPath != null && picPath.trim().length() > 0) {
					content="";
					doBinary();
				}
			}

		}


		
		/**
		 * Shows the sending tip in place of the image preview until refreshRlImage restores it.
		 */
		private void startAnimationSendingtip() {
			ll_sendingtip.setVisibility(View.VISIBLE);
			click_remove.setVisibility(View.GONE);
			the_image.setVisibility(View.GONE);
		

			tv_sendingtip.setText(getString(R.string.video_sending));

			tv_sendingtip.setVisibility(View.VISIBLE);


		}
		
		/**
		 * Placeholder for the note being sent, stored on thisItem.forumnote_temp with id "0", the
		 * current user's name and icon, and the local time. With an image, its width and height
		 * come from the options returned by getImageOptionsInSD.
		 */
		private void setTempForumnote() {
			thisItem.forumnote_temp = new NewsFeedback();
			NewsFeedback fb = thisItem.forumnote_temp;
			
			
			fb.setForumnoteid("0");
			fb.setContent(content );
			fb.setName(publishName );
			fb.setIcon(headIcon_frame);
			Calendar c = Calendar.getInstance();
			String formatTime = CalendarUtil.getDateTimeStr24(c.getTime());
			fb.setDateTime(formatTime);
			if(picPath != null){
				
				BitmapFactory.Options options = AndroidMethod.getImageOptionsInSD(picPath);
				fb.imageSD = picPath;
				fb.setImageW(options.outWidth+"");
				fb.setImageH(options.outHeight+"");
			}
		}

        /**
         * Compresses the picked photo off the UI thread with the Luban library and posts the
         * resulting path to photoHandler. On error no message is posted, so the loading tip stays.
         */
        class Thread_photo extends Thread{
            private String path;
            public Thread_photo(String path) {
                this.path = path;

            }
            @Override
            public void run() {
                Luban.with(BusinessActivity.context).ignoreBy(3072).load(new File(path)).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Message msg=Message.obtain();
                        msg.what=101;
                        msg.obj=file.getAbsolutePath();
                        photoHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                    }
                }).launch();
            }
        }

        /**
         * Uploads one pending image per call. With picPath set, it builds an AddComment for the
         * resolved doc and reply id, clears picPath and starts UploadFileTask; an accepted upload
         * reaches jobDone, which counts it and calls doBinary again. That second call finds no
         * path and finishes the send: local count +1, listener notified, comments reloaded. If the
         * upload is refused, jobDone does not call back.
         */
        private void doBinary(){
            listImages = new ArrayList<>();
            if (picPath != null && picPath.trim().length() > 0){
                listImages.add(picPath);
            }
            int listImagesSize = listImages.size();
            if(listImagesSize > 0 && imageUploadSuccessNum < listImagesSize ){
                String path = "";
                if(collectType != null && collectType.equals("video")){
                    path = "";
                } else {
                    path = listImages.get(listImagesIndex);
                }
                bean = new Bean(path, null, false);
                Log.e("uploadFile", path + "  index:" + listImagesIndex);
                AddComment addComment = new AddComment();
                getformdocId();
                addComment.setDocId(formdocid);
                addComment.setForumnoteid(re_forumnoteid);
                addComment.setCrmk(content);
                UploadFileTask uploadFileTask = new UploadFileTask(sessionId_fram, addComment, bean, null);
                uploadFileTask.doneListener = this;
                picPath = null;
                uploadFileTask.execute();
            }else {
                updateSingle("addComment");

                if (listenerFragment != null) {
                    listenerFragment.jobDone("setComment");
                }
                getNewsFeedForum("");

            }
        }

        /**
         * Reads the window coordinates of tempView, which an emoji toggle must have set first.
         */
        private void getBottomLocation(){
            int location[] = new int[2];
            tempView.getLocationInWindow(location);
            Log.e("POS", location[0] + " | " + location[1]);
            bottomLeft = location[0];
            bottomTop = location[1];
        }
        /* 显示加载图片提示 */
        private void showLoadPhotoProgress(){
            rl_image.setVisibility(View.VISIBLE);
            ll_sendingtip.setVisibility(View.VISIBLE);
            tv_sendingtip.setVisibility(View.VISIBLE);
            tv_sendingtip.setText(getString(R.string.image_loading_now));

            click_remove.setVisibility(View.GONE);
            the_image.setVisibility(View.GONE);

            biaoqingBtn1.setVisibility(View.GONE);
            biaoqingfocuseBtn1.setVisibility(View.GONE);
            viewPager1.setVisibility(View.GONE);

            // The send button takes the emoji buttons' place while the picture loads.
            mBtnSend.setVisibility(View.VISIBLE);

        }
        /* 隐藏加载图片提示 */
        private void hideLoadPhotoProgress(){
            // Called from photoHandler once compression has returned.
            click_remove.setVisibility(View.VISIBLE);
            the_image.setVisibility(View.VISIBLE);
            ll_sendingtip.setVisibility(View.GONE);
        }

        /**
         * The camera result (1) and the gallery result (2) both pass a single file path to
         * DealPictureActivity, through the static Bimp.drr list and the "uris" extra, with TAG as
         * "from". Results that are not OK are ignored.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            if (resultCode == Activity.RESULT_OK) {
                String path = "";
                switch (requestCode) {
                    case 1:
                        String fileName = "/image.jpg";
                        path = AndroidMethod.getPrivateDir2() + fileName;
                        Intent intent1 = new Intent(activity, DealPictureActivity.class);
                        Bimp.drr.clear();
                        Bimp.drr.add(path);
                        intent1.putStringArrayListExtra("uris",Bimp.drr);
                        intent1.putExtra("from",TAG);
                        startActivity(intent1);
                        break;
                    case 2:


                        uri = data.getData();

                        String[] proj = {MediaStore.Images.Media.DATA};

                        // The gallery URI is resolved to a file path through the media DATA
                        // column; a null cursor is only logged.
                        Cursor actualimagecursor = activity.managedQuery(uri, proj, null, null, null);

                        if (actualimagecursor != null) {

                            ContentResolver cr = activity.getContentResolver();
                            int column_index = actualimagecursor.
                                    getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            path = actualimagecursor.getString(column_index);

                            Intent intent = new Intent(activity, DealPictureActivity.class);
                            Bimp.drr.clear();
                            Bimp.drr.add(path);

                            intent.putStringArrayListExtra("uris", Bimp.drr);
                            intent.putExtra("from", TAG);

                            startActivity(intent);


                        } else {
                            Log.e("m", "------2");
                        }
                        break;
                }
            }


            super.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Entry point for a chosen picture. Blank paths are ignored; otherwise the loading tip
         * shows and compression starts on a new thread.
         */
        public void makeThreadPhoto(String path){
            if(path != null && path.trim().length() > 0){
                showLoadPhotoProgress();
                Thread_photo photoThread = new Thread_photo(path);
                photoThread.start();
            }
        }

        public void hidePhoto(){
            mBtnSend.setVisibility(View.GONE);

            biaoqingBtn1.setVisibility(View.VISIBLE);
            biaoqingfocuseBtn1.setVisibility(View.GONE);

        }

        /**
         * Turns picPath into Base64 in uploadBuffer. It loads the picture through
         * AndroidMethod.getimage, rotates it by the angle from readPictureDegree, writes it with
         * writeBitmapToSD, reads that file back in 1 KB blocks and encodes it. A null picPath
         * returns at once, and any failure leaves uploadBuffer unchanged.
         */
        protected void getImageString() {
            String AvatarPath="";

            try {

                if (picPath == null) { return; }

                AvatarPath = AndroidMethod.getPrivateDir2().getPath();

                Bitmap bitmap = AndroidMethod.getimage(picPath);
                int degree = AndroidMethod.readPictureDegree(picPath);

                bitmap = AndroidMethod.rotaingImageView(degree, bitmap);

                String retStr = AndroidMethod.writeBitmapToSD(bitmap);
                AndroidMethod.clearBmpMemory(bitmap);


                FileInputStream fis = new FileInputStream(retStr);
                try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = fis.read(buffer)) >= 0) {
                    baos.write(buffer, 0, count);
                }

                uploadBuffer = new String(Base64Coder.encodeLines(baos.toByteArray())); // byte[] to Base64
                } finally {
                    fis.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        /**
         * Stretches the decoded file to 133 by 140 px regardless of its aspect ratio; for example,
         * 1330×700 is scaled by 0.1 and 0.2.
         */
        private void setPicFromSDUrl(String path, ImageView view) {
            Bitmap bm = BitmapFactory.decodeFile(path);
            int bmWidth = bm.getWidth(); // 获取位图的宽
            int bmHeight = bm.getHeight();// 获取位图的高

            float scaleWidth = ((float) 133) / bmWidth;
            float scaleHeight = ((float) 140) / bmHeight;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resizedBm = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, matrix, true);

            view.setImageBitmap(resizedBm);
        }

        public void setTextSize(TextView tv,int add_from){

            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, add_from);
        }

        /**
         * Fills the floating count bar from the feed that holds the counts: the nested theFeed for
         * shared content, otherwise the feed itself. Zero likes hide the like block but keep its
         * space, zero comments hide the comment text, and zero of both hides the row. Example: 3
         * likes and 0 comments show "3" and hide the comment text.
         */
        public void initGoodLikeShare() {
            ll_num_invis =  (LinearLayout) rootView.findViewById(R.id.ll_num_invis);
            tv_numLike_invis= (TextView)rootView. findViewById(R.id.tv_numLike_invis);
            tv_numComment_invis= (TextView)rootView. findViewById(R.id.tv_numComment_invis);
            iv_numLike_invis= (ImageView)rootView. findViewById(R.id.iv_numLike_invis);
            if(AndroidMethod.getLanguage(activity).equals("en")){

            }

            ll_numLike_invis =  (LinearLayout) rootView.findViewById(R.id.ll_numLike_invis);

            ll_like_invis             =  (LinearLayout)rootView. findViewById(R.id.ll_like_invis);
            ll_comments_invis         =  (LinearLayout)rootView. findViewById(R.id.ll_comments_invis);
            ll_share_invis            =  (LinearLayout)rootView. findViewById(R.id.ll_share_invis);

            ll_numLike_invis    .setOnClickListener(invisOnClickListener);
            ll_like_invis    .setOnClickListener(invisOnClickListener);
            ll_comments_invis    .setOnClickListener(invisOnClickListener);
            ll_share_invis    .setOnClickListener(invisOnClickListener);

            tv_like_invis       = (TextView)rootView. findViewById(R.id.tv_like_invis );
            iv_like_invis       = (ImageView)rootView. findViewById(R.id.iv_like_invis);

            int numLikeInt = 0;
            int numCommentInt = 0;

            if(thisItem.feed.hasRef){
                if(thisItem.isShareContent){
                    numLikeInt = Integer.valueOf(thisItem.feed.theFeed.likeCount) ;
                    numCommentInt = Integer.valueOf(thisItem.feed.theFeed.commentCount) ;
                    if(thisItem.feed.theFeed.isLiked){
                        tv_like_invis.setText(getString(R.string.Liked));
                        iv_like_invis.setImageResource(R.drawable.liked_bar);
                    } else {
                        tv_like_invis.setText(getString(R.string.Like));
                        iv_like_invis.setImageResource(R.drawable.like_bar);
                    }
                } else {
                    numLikeInt = Integer.valueOf(thisItem.feed.likeCount) ;
                    numCommentInt = Integer.valueOf(thisItem.feed.commentCount) ;
                    if(thisItem.feed.isLiked != null && thisItem.feed.isLiked){
                        tv_like_invis.setText(getString(R.string.Liked));
                        iv_like_invis.setImageResource(R.drawable.liked_bar);
                    } else {
                        tv_like_invis.setText(getString(R.string.Like));
                        iv_like_invis.setImageResource(R.drawable.like_bar);
                    }
                }
            } else {
                numLikeInt = Integer.valueOf(thisItem.feed.likeCount) ;
                numCommentInt = Integer.valueOf(thisItem.feed.commentCount) ;
                if(thisItem.feed.isLiked != null && thisItem.feed.isLiked){
                    tv_like_invis.setText(getString(R.string.Liked));
                    iv_like_invis.setImageResource(R.drawable.liked_bar);
                } else {
                    tv_like_invis.setText(getString(R.string.Like));
                    iv_like_invis.setImageResource(R.drawable.like_bar);
                }
            }

            if (numLikeInt > 0){
                ll_numLike_invis.setVisibility(View.VISIBLE);
                tv_numLike_invis.setText(String.valueOf(numLikeInt));
            } else {
                ll_numLike_invis.setVisibility(View.INVISIBLE);
                tv_numLike_invis.setText("0 " + getString(R.string.num_like));
            }

            if (numCommentInt > 0){
                tv_numComment_invis.setText(String.valueOf(numCommentInt)  + " "+getString(R.string.num_comments));
            } else {
                tv_numComment_invis.setText("0 "+getString(R.string.num_comments));
            }

            if(numLikeInt == 0 && numCommentInt == 0){
                ll_num_invis.setVisibility(View.GONE);
            } else {
                if (numCommentInt == 0){
                    tv_numComment_invis.setVisibility(View.GONE);
                } else{
                    tv_numComment_invis.setVisibility(View.VISIBLE);
                }
                ll_num_invis.setVisibility(View.VISIBLE);
            }





        }
        /**
         * Reloads SessionId from storage, overriding the constructor value, and asks for the full
         * item of thisItem.feed.formdocid. On success the item is shared with
         * BusinessCommentActivity and makeHeader builds the headers. The progress view hides after
         * a failure or a success, but stays when isSuccess is false.
         */
        private void getNewsFeed() {
            GetNewsFeedRequest getNewsFeedRequest = new GetNewsFeedRequest();
            getNewsFeedRequest.docId = thisItem.feed.formdocid;
            System.out.println("发出Rest请求");
            SessionManager session = new SessionManager( context );
            java.util.HashMap<String, String> user = session.getUserDetails();
            this.sessionId_fram = user.get("SessionId");
            restService_fram.getNewsFeed(sessionId_fram, getNewsFeedRequest, new Callback<GetNewsFeedResult>() {

                @Override
                public void failure(RetrofitError arg0) {
                    try {
                        AndroidMethod.showProgress(false, listView, mLoginStatusView,getResources());
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void success(GetNewsFeedResult data, Response arg1) {
                    try {
                        if (data != null && data.isSuccess == true){
                            if(data.item != null){
                                resultItem = data.item;
                                BusinessCommentActivity.item = resultItem;
                                makeHeader();

                            }
                            AndroidMethod.showProgress(false, listView, mLoginStatusView,getResources());
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
        /**
         * Toggles the like of comment listPos. The request asks for the opposite of its cached
         * state, and the local change is made only after the server reports success.
         */
        public void commentSetLike(int listPos){

            NewsFeedSetLikeRequest request = new NewsFeedSetLikeRequest();
            NewsFeedback commentUpdate = db_items.get(listPos);
            request.re_forumnoteid = commentUpdate.getForumnoteid();
            request.userid = id_frame;

            if(commentUpdate.isLiked() == true){
                request.setLike = false;
            } else {
                request.setLike = true;
            }

            System.out.println("发出Rest请求");
            restService_fram.newsFeedSetLike(sessionId_fram, request, new Callback<BaseResult>() {


                @Override
                public void failure(RetrofitError arg0) {
                    Toast.makeText(activity, arg0.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(BaseResult data, Response arg1) {
                    if (data != null && data.isSuccess == true){
                        updateCommentLike(listPos);
                    }
                }
            });
        }

        /**
         * Flips the cached like and adjusts the count, never going below 0: unliking at 0 stays 0,
         * and liking at 4 gives 5. The same NewsFeedback object sits in db_items, so notifying
         * reviewAdapter shows the change.
         */
        private void updateCommentLike(int listPos){
            NewsFeedback commentUpdate = db_items.get(listPos);
            int likeCount = commentUpdate.getLikeCount();

            if (commentUpdate.isLiked() == true){
                commentUpdate.setIsLiked(false);
                if(likeCount > 0){
                    likeCount -=1;
                } else {
                    likeCount = 0;
                }
            } else {
                commentUpdate.setIsLiked(true);
                likeCount += 1;
            }

            commentUpdate.setLikeCount(likeCount);

            if (likeCount > 0){
                ll_num.setVisibility(View.VISIBLE);
                ll_num_invis.setVisibility(View.VISIBLE);
            }

            // The level-2 screen receives the updated entry when it is listening.
            if (commentListLevel2_doneListener != null){
                commentListLevel2_doneListener.jobDone(listPos,"updateLike","",commentUpdate);
            }
            reviewAdapter.notifyDataSetChanged();
        }

        /**
         * Sends a plain comment on resultItem's doc. On success it closes the keyboard, reloads
         * the thread and notifies listenerFragment.
         */
        private void getAddComment(String crmk) {
            System.out.println("发出Rest请求");
            String docId = resultItem.formdocid;
            restService_fram.addComment(sessionId_fram, crmk, docId, new Callback<CommentResponse>() {

                @Override
                public void failure(RetrofitError arg0) {
                }

                @Override
                public void success(CommentResponse data, Response arg1) {
                    if (data != null && data.getIsSuccess() == true){

                        try
                        {
                            if(data.getIsSuccess()){

                                AndroidMethod.openCloseSoftKey(activity,mEditTextContent, false);


                                getNewsFeedForum("");
                                currentType = "";


                                if (listenerFragment != null){
                                    listenerFragment.jobDone("updateComment");
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Sends a comment with an image: the Base64 data goes in the request body, with the text,
         * doc id and file name type as parameters. The activity's onActivityResult calls it.
         */
        private void getAddCommentUploadBuffer(String crmk, String buff, String type) {
            System.out.println("发出Rest请求");
            CommentRequest commentRequest = new CommentRequest();
            commentRequest.setImageData(buff);
            String docId = resultItem.formdocid;
            restService_fram.uploadComment(sessionId_fram,crmk, docId,type,0, commentRequest ,new Callback<CommentResponse>() {

                @Override
                public void failure(RetrofitError arg0) {

                }

                @Override
                public void success(CommentResponse data, Response arg1) {
                    if (data != null && data.getIsSuccess() == true){

                        if(data.getIsSuccess()){
                            AndroidMethod.openCloseSoftKey(activity,mEditTextContent, false);

                            getNewsFeedForum("");
                            currentType = "";

                            if (listenerFragment != null){
                                listenerFragment.jobDone("updateComment");
                            }
                        }else {
                            AndroidMethod.showProgress(false,listView, mLoginStatusView,getResources());
                        }

                    }
                    if (data != null) {
                        Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Sends a comment, or a reply when re_forumnoteid is non-blank, to the resolved formdocid.
         * On success the keyboard closes, the first returned entry is kept in
         * CommonField.tempNewsFeedback, the comment count goes up by 1 locally, the listener is
         * told and the thread reloads. On failure the image area resets and Failed is toasted.
         */
        private void getAddComment_new(String crmk, String re_forumnoteid) {

            getformdocId();

            AddCommentOneRequest addCommentOneRequest = new AddCommentOneRequest();
            addCommentOneRequest.setCrmk(crmk);
            if (re_forumnoteid != null && re_forumnoteid.trim().length() > 0){
                addCommentOneRequest.setRe_forumnoteid(re_forumnoteid);
            }

            restService_fram.addCommentOne(sessionId_fram,  formdocid, addCommentOneRequest,new Callback<CommentResponse>() {

                @Override
                public void failure(RetrofitError arg0) {
                    refreshRlImage();
                    Toast.makeText(activity, getString(R.string.Failed), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(CommentResponse data, Response arg1) {
                    if (data != null && data.getIsSuccess() == true){

                        if(data.getIsSuccess()){
                            AndroidMethod.openCloseSoftKey(activity,mEditTextContent, false);

                            makeTempForumnote(data);
                            updateSingle("addComment");



                            if (listenerFragment != null){
                                listenerFragment.jobDone("setComment");
                            }
                            getNewsFeedForum("");
                        }

                    }
                    if (data != null) {
                        Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        private TextView tv_numLike_invis;
        /**
         * Loads the chat forum list for resultItem, gives the full list to
         * BusinessCommentListActivity, and keeps the first two entries in al_chatForumInfo_limit.
         * The list is rebuilt on success and on failure.
         */
        private void getChatForumReview(String type) {
            currentType = "";
            addLoadHeader(currentType);
            rl_image.setVisibility(View.GONE);
            uploadBuffer = null;
            System.out.println("发出Rest请求");
            ChatForumRequest crequest = new ChatForumRequest();
            crequest.setDocId(resultItem.formdocid);
            restService_fram.getChatForum(sessionId_fram, crequest, new retrofit.Callback<ChatForumResponse>() {
                @Override
                public void success(ChatForumResponse result, Response response) {
                    if (result != null) {
                        try {
                            al_chatForumInfo = result.getOther().getChatList();
                            BusinessCommentListActivity.al_chatForumInfo = al_chatForumInfo;
                            try {
                                // That listener may be missing; the exception is caught so that
                                // the rest still runs.
                                businessCommentList_listener.jobDone();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            al_chatForumInfo_limit.clear();
                            for (int j = 0; j < al_chatForumInfo.size(); j++) {
                                ChatForumInfo info = al_chatForumInfo.get(j);
                                if (j < 2) {
                                    al_chatForumInfo_limit.add(info);
                                }
                            }
                        } catch (Exception e) {
                        }
                        makeListItems();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    makeListItems();
                }
            });
        }
        /**
         * Resolves the doc id for comment and like calls: the nested theFeed's id for shared
         * content, otherwise the feed's own id, normalized by AndroidMethod.delZeroMethod.
         */
        private void getformdocId()
        {
            formdocid = thisItem.feed.formdocid;
            if(thisItem.feed.hasRef)
            {
                if(thisItem.isShareContent)
                {
                    formdocid = thisItem.feed.theFeed.formdocid;
                }
                else
                {
                    formdocid = thisItem.feed.formdocid;
                }
            }
            else
            {
                formdocid = thisItem.feed.formdocid;
            }
            formdocid = AndroidMethod.delZeroMethod(formdocid);
        }
        /**
         * Loads likes (type "5") or shares (type "6") for the doc chosen by operFlag; other type
         * ids leave both lists untouched. The list is rebuilt whatever the outcome.
         */
        private void getChatForumComment(final String forumnotetypeid) {
            addLoadHeader(currentType);
            System.out.println("发出Rest请求");
            GetChatForumCommentRequest crequest = new GetChatForumCommentRequest();
            if (thisItem.isShareContent) {
                operFlag = 1;
            } else {
                if (thisItem.feed.hasRef != null && thisItem.feed.hasRef) {
                    operFlag = 2;
                } else {
                    operFlag = 3;
                }
            }
            switch (operFlag) {
                case 1:
                    crequest.docId = thisItem.feed.theFeed.formdocid;
                    break;
                case 2:
                    crequest.docId = thisItem.feed.formdocid;
                    break;
                // Plain items built by initData have no nested theFeed, so they use the feed's own
                // id; a nested feed with an id takes precedence.
                case 3:
                    String msg = thisItem.feed.formdocid;
                    if (thisItem.feed.theFeed != null) {
                        if(thisItem.feed.theFeed.formdocid == null) {
                            msg = thisItem.feed.formdocid;
                        }
                        else {
                            msg = thisItem.feed.theFeed.formdocid;
                        }
                    }
                    crequest.docId = msg;
                    break;
                default:
                    crequest.docId = null;
                    break;
            }
            crequest.forumnotetypeid = forumnotetypeid;
            restService_fram.getChatForumComment(sessionId_fram, crequest, new retrofit.Callback<GetChatForumCommentResult>() {
                @Override
                public void success(GetChatForumCommentResult cresult, Response response) {
                    if (cresult != null) {
                        if(forumnotetypeid.equals("5")) {
                            al_chatForumComment_like = cresult.chatList;
                        }
                        else if(forumnotetypeid.equals("6")) {
                            al_chatForumComment_share = cresult.chatList;
                        }
                        makeListItems();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    makeListItems();
                }
            });
        }
        /**
         * Deletes comment id of db_items on the server. On success it toasts, lowers the local
         * count, notifies the listener and reloads. jobDone also reloads straight away, before
         * this reply arrives.
         */
        private void newsFeed_delforumnote(final int id)
        {
            NewsFeedback item = db_items.get(id);
            newsFeedDelforumnoteRequest request = new newsFeedDelforumnoteRequest();
            request.forumnoteid = item.getForumnoteid();
            restService_fram.newsFeedDelforumnote(sessionId_fram, request, new retrofit.Callback<BaseResult>() {
                @Override
                public void success(BaseResult result, Response response) {
                    if (result != null) {
                        if (result.isSuccess) {
                            Toast.makeText(context, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                            updateSingle("reduceComment");
                            if (listenerFragment != null) {
                                listenerFragment.jobDone("setComment");
                            }
                            getNewsFeedForum("");
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                }
            });
        }
        /**
         * Main loader: starts the loading header, which clears the lists, hides the image box,
         * drops the Base64 buffer and fetches the comments of the doc chosen by operFlag. Success
         * replaces the cache and rebuilds the list; failure rebuilds from the cache. A null result
         * leaves the loading header in place.
         */
        private void getNewsFeedForum(String type) {
            currentType = "";
            addLoadHeader(currentType);
            rl_image.setVisibility(View.GONE);
            uploadBuffer = null;
            System.out.println("发出Rest请求");
            ChatForumRequest crequest = new ChatForumRequest();
            String msg = null;
            if (thisItem.isShareContent) {
                operFlag = 1;
            } else {
                if (thisItem.feed.hasRef != null && thisItem.feed.hasRef) {
                    operFlag = 2;
                } else {
                    operFlag = 3;
                }
            }
            switch (operFlag) {
                case 1:
                    msg = thisItem.feed.theFeed.formdocid;
                    break;
                case 2:
                    msg = thisItem.feed.formdocid;
                    break;
                case 3:
                    msg = thisItem.feed.formdocid;
                    if (thisItem.feed.theFeed != null) {
                        if(thisItem.feed.theFeed.formdocid == null){
                            msg = thisItem.feed.formdocid;
                        }
                        else{
                            msg = thisItem.feed.theFeed.formdocid;
                        }
                    }
                    break;
                default:
                    msg = null;
                    break;
            }
            crequest.setDocId(msg);
            restService_fram.getNewsFeedForum(sessionId_fram, crequest, new retrofit.Callback<NewsFeedBackResponse>() {
                @Override
                public void success(NewsFeedBackResponse result, Response response) {
                    if (result != null) {
                        saveToDB(result);
                        makeListItems();
                        waitDialog.stopProgressDialog();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    getDbItems();
                    makeListItems();
                    waitDialog.stopProgressDialog();
                }
            });
        }
        /**
         * Replaces the cached thread of the current doc: all its rows are deleted, each returned
         * entry is stored with type 1, and the list is read back sorted. formdocid must already be
         * resolved, which getDbItems does on the load path.
         */
        private void saveToDB(NewsFeedBackResponse result)
        {
            deleteDbItems();
            for (final NewsFeedBackResponse.Item item: result.other.chatList)
            {
                NewsFeedback db_item = new NewsFeedback();
                db_item.setForumnoteid(item.id);
                db_item.setFormdocid(item.formdocid);
                db_item.setRe_forumnoteid(item.re_forumnoteid);
                db_item.setUserid(item.userid);
                db_item.setCommentCount(item.commentCount);
                db_item.setContent(item.message);
                db_item.setName(item.username);
                db_item.setIcon(item.userIcon);
                db_item.setLikeCount(item.likeCount);
                db_item.setImage(item.img);
                db_item.setFile(item.file);
                db_item.setImageH(item.imageH);
                db_item.setImageW(item.imageW);
                db_item.setDateTime(item.dateTime);
                db_item.setIsLiked(item.isLiked);
                db_item.setType(1);
                // A row that fails to store is skipped, and the others are still saved.
                try {
                    stuDao.create(db_item);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            getDbItems();
        }
        /**
         * Reads the top-level comments, those without re_forumnoteid, newest first, and then their
         * replies. An id such as "123.0" is cut at the dot to "123" before the query.
         */
        private void getDbItems()
        {
            try {
                getformdocId();
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                if(formdocid.contains("."))
                {
                    formdocid = formdocid.substring(0, formdocid.indexOf("."));
                }
                queryBuilder.orderBy("dateTime", false).where().eq("formdocid", formdocid).and().isNull("re_forumnoteid");
                db_items = queryBuilder.query();
                getSubDbItems();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        /**
         * Attaches each comment's replies, newest first. When replies exist, an extra entry
         * flagged isInput and carrying the user's icon is appended; for example, two replies give
         * a list of three whose last item is the input row.
         */
        private void getSubDbItems()
        {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                for(NewsFeedback item: db_items)
                {
                    item.subChatList = new ArrayList<NewsFeedback>();
                    queryBuilder.orderBy("dateTime", false).where().eq("re_forumnoteid", item.getForumnoteid()).and().isNotNull("re_forumnoteid");
                    sub_db_items = new ArrayList<NewsFeedback>();
                    item.subChatList = queryBuilder.query();
                    sub_db_items = item.subChatList;
                    if(sub_db_items.size() > 0)
                    {
                        //沿用图标给输入栏用
                        NewsFeedback addItem = new NewsFeedback();
                        addItem.isInput = true;
                        addItem.setIcon(headIcon_frame);
                        sub_db_items.add(addItem);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        /**
         * Deletes every cached row of the current doc, top-level comments and replies alike.
         */
        private void deleteDbItems()
        {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                formdocid = AndroidMethod.delZeroMethod(formdocid);
                queryBuilder.where().eq("formdocid", formdocid);
                db_items = queryBuilder.query();
                stuDao.delete(db_items);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        /**
         * Removes one cached reply of the current doc after normalizing its id.
         */
        private void deleteLevel2DbItem(String forumnoteid)
        {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                forumnoteid = AndroidMethod.delZeroMethod(forumnoteid);
                queryBuilder.where().eq("formdocid", formdocid).and().eq("forumnoteid", forumnoteid);
                db_items = queryBuilder.query();
                stuDao.delete(db_items);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        /**
         * Lowers the cached reply count of parent rid by one, never below 0: 1 becomes 0, and 0
         * stays 0.
         */
        private void updateLevel1DbItem(String rid)
        {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                queryBuilder.where().eq("formdocid", formdocid).and().eq("forumnoteid", rid).and().isNull("re_forumnoteid");
                NewsFeedback item = queryBuilder.queryForFirst();
                int comentCount = item.getCommentCount();
                comentCount--;
                if(comentCount < 0)
                    comentCount = 0;
                item.setCommentCount(comentCount);
                stuDao.update(item);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        /**
         * Zoom follows screen density: low uses CLOSE, high uses FAR, and medium and all other
         * densities use MEDIUM. JavaScript must stay enabled for the "showImage" bridge added in
         * initHeader1.
         */
        public void setWebViewSettings() {
            WebSettings webViewSetting = business_content.getSettings();
            int density = getResources().getDisplayMetrics().densityDpi;
            WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
            switch (density) {
                case DisplayMetrics.DENSITY_LOW:
                    zoomDensity = WebSettings.ZoomDensity.CLOSE;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    zoomDensity = WebSettings.ZoomDensity.FAR;
                    break;
            }
            webViewSetting.setDefaultZoom(zoomDensity);
            webViewSetting.setBuiltInZoomControls(false);
            webViewSetting
                    .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webViewSetting.setLoadWithOverviewMode(true);
            webViewSetting.setSavePassword(true);
            webViewSetting.setSaveFormData(true);
            webViewSetting.setJavaScriptEnabled(true);
            webViewSetting.setGeolocationEnabled(true);
            webViewSetting.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
            webViewSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webViewSetting.setDomStorageEnabled(true);
            webViewSetting.setPluginState(WebSettings.PluginState.ON);
            final String strUTF8 = "utf-8";
            webViewSetting.setDefaultTextEncodingName(strUTF8);
            webViewSetting.setSupportZoom(true);

            webViewSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            webViewSetting.setAllowFileAccess(true);
        }
        /**
         * Binds the first header's views, then hands the header to InitGroupData. Its background
         * step only returns the view, so the setup runs in onPostExecute on the UI thread after
         * this call returns.
         */
        private void makeHeader() {
            View headerView;
            headerView = activity.getLayoutInflater().inflate(R.layout.business_header1, null);
            business_title = (TextView) headerView.findViewById(R.id.textView_title);
            business_round_head = (RoundImageView) headerView.findViewById(R.id.roundImage_head);
            business_author = (TextView) headerView.findViewById(R.id.textView_author);
            business_store = (TextView) headerView.findViewById(R.id.textView_store);
            business_time = (TextView) headerView.findViewById(R.id.textView_time);
            business_content = (WebView) headerView.findViewById(R.id.webView_content);
            setWebViewSettings();
            tv_point = (TextView) headerView.findViewById(R.id.tv_point);
            ll_toMerchants = (LinearLayout) headerView.findViewById(R.id.ll_toMerchants);
            ll_tags = (FlowLayout) headerView.findViewById(R.id.ll_tags);
            ll_arrow = (LinearLayout) headerView.findViewById(R.id.ll_arrow);
            try {
                new InitGroupData(activity).execute(headerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * 进入我的赞列表
         */
        private void gotoLikeActivity(MerchantsPushItem item) {
            // The share flag is true only for a referenced item marked as share content; it is
            // written onto CommonField.thisItem before the like list opens.
            intent = new Intent(context, NewsLikeListActivity.class);
            intent.putExtra("isFirstIn", true);
            if (item.feed.hasRef) {
                if (item.isShareContent) {
                    CommonField.thisItem.isShareContent = true;
                } else {
                    CommonField.thisItem.isShareContent = false;
                }
            } else {
                CommonField.thisItem.isShareContent = false;
            }
            context.startActivity(intent);
        }
        /*
         * set the like service
		 */
        public void getNewsFeedSetLike() {
            // Asks for the opposite of the current like state of the feed that owns the counts,
            // and a null state counts as not liked, so the request likes. Example: isLiked true
            // sends setLike false. Success flips the local state through updateSingle, and a
            // refusal toasts the server message.
            NewsFeedSetLikeRequest nfsl_request = new NewsFeedSetLikeRequest();
            getformdocId();
            if (thisItem.feed.hasRef) {
                if (thisItem.isShareContent) {
                    if (thisItem.feed.theFeed.isLiked != null && thisItem.feed.theFeed.isLiked) {
                        nfsl_request.setLike = !thisItem.feed.theFeed.isLiked;
                    } else {
                        nfsl_request.setLike = true;
                    }

                } else {
                    if (thisItem.feed.isLiked != null && thisItem.feed.isLiked) {
                        nfsl_request.setLike = !thisItem.feed.isLiked;
                    } else {
                        nfsl_request.setLike = true;
                    }
                }
            } else {
                if (thisItem.feed.isLiked != null && thisItem.feed.isLiked) {
                    nfsl_request.setLike = !thisItem.feed.isLiked;
                } else {
                    nfsl_request.setLike = true;
                }
            }
            nfsl_request.formdocid = formdocid;
            nfsl_request.userid = id_frame;
            System.out.println("发出Rest请求");
            restService_fram.newsFeedSetLike(sessionId_fram, nfsl_request, new retrofit.Callback<BaseResult>() {
                @Override
                public void success(BaseResult result, Response response) {
                    if (result != null) {
                        if (result.isSuccess) {
                            updateSingle("setLike");
                            if (listenerFragment != null) {
                                listenerFragment.jobDone("setLike");
                            }
                        } else {
                            Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        /**
         * Any exception from building or sending the request is swallowed.
         */
        private void updateLike() {
            try {
                getNewsFeedSetLike();
            } catch (Exception e) {
            }
        }
        /**
         * Adjusts commentCount by the action and floors it at 0, so reducing 0 gives 0. It then
         * writes the count to the owning feed and updates the three comment labels.
         */
        private void setComment(String type, int commentCount) {
            if (type.equals("addComment")) {
                commentCount++;
            } else if (type.equals("reduceComment")) {
                commentCount--;
            }
            if (commentCount <= 0) {
                commentCount = 0;
            }
            if (thisItem.feed.hasRef) {
                if (thisItem.isShareContent) {
                    thisItem.feed.theFeed.commentCount = commentCount;
                } else {
                    thisItem.feed.commentCount = commentCount;
                }
            } else {
                thisItem.feed.commentCount = commentCount;
            }
            tv_numComment_invis.setText(commentCount + " " + getString(R.string.num_comments));
            tv_numComment.setText(commentCount + " " + getString(R.string.num_comments));
            tv_news_comment.setText(commentCount + " ");
        }
        /**
         * isLiked is the state before the toggle. A liked item goes back to Like with count-1,
         * otherwise it becomes Liked with count+1; for example, liked with 5 gives 4. After
         * unliking, a count of 0 or less hides the count labels. The flipped state and count are
         * written to the owning feed.
         */
        private void setLike(int likeCount, boolean isLiked) {
            int likeCount2 = likeCount;
            if (isLiked) {
                iv_like.setImageResource(R.drawable.like_bar);
                tv_like.setText(getString(R.string.Like));
                iv_like_invis.setImageResource(R.drawable.like_bar);
                tv_like_invis.setText(getString(R.string.Like));
                likeCount2 = likeCount - 1;
                if (likeCount2 <= 0) {
                    tv_numLike.setVisibility(View.GONE);
                    tv_numLike_invis.setVisibility(View.GONE);
                } else {
                    tv_numLike.setVisibility(View.VISIBLE);
                    tv_numLike_invis.setVisibility(View.VISIBLE);
                }

            } else {
                iv_like.setImageResource(R.drawable.liked_bar);
                tv_like.setText(getString(R.string.Liked));
                iv_like_invis.setImageResource(R.drawable.liked_bar);
                tv_like_invis.setText(getString(R.string.Liked));
                likeCount2 = likeCount + 1;
                tv_numLike.setVisibility(View.VISIBLE);
                tv_numLike_invis.setVisibility(View.VISIBLE);
            }
            if (thisItem.feed.hasRef) {
                if (thisItem.isShareContent) {
                    if (isLiked) {
                        thisItem.feed.theFeed.isLiked = false;
                    } else {
                        thisItem.feed.theFeed.isLiked = true;
                    }
                    thisItem.feed.theFeed.likeCount = likeCount2;
                } else {
                    thisItem.feed.likeCount = likeCount2;
                    if (isLiked) {
                        thisItem.feed.isLiked = false;
                    } else {
                        thisItem.feed.isLiked = true;
                    }
                }
            } else {
                thisItem.feed.likeCount = likeCount2;
                if (isLiked) {
                    thisItem.feed.isLiked = false;
                } else {
                    thisItem.feed.isLiked = true;
                }
            }
            tv_numLike.setText(likeCount2 + "");
            tv_numLike_invis.setText(likeCount2 + "");
            tv_news_like.setText(likeCount2 + "");
        }
		/**
		 * Reads the counts and like state of the owning feed, applies setLike or setComment, then
		 * reads them again to set visibility. A null like state throws on unboxing; the exception
		 * is caught, so the state becomes false and is written back.
		 */
		public void updateSingle(String s) {
			int likeCountNum=0;
			int commentCountNum=0;
			int shareCountNum=0;
			int collectCountNum=0;
			boolean isLiked = false;
			if (thisItem.feed.hasRef) {
				if (thisItem.isShareContent) {
					likeCountNum = Integer.valueOf(thisItem.feed.theFeed.likeCount);
					commentCountNum = Integer.valueOf(thisItem.feed.theFeed.commentCount);
					shareCountNum = Integer.valueOf(thisItem.feed.theFeed.repostedCount);
					collectCountNum = Integer.valueOf(thisItem.feed.theFeed.favouriteCount);
					try {
						isLiked = thisItem.feed.theFeed.isLiked;
					} catch (Exception e) {
						isLiked = false;
						thisItem.feed.theFeed.isLiked = isLiked;
					}
				} else {
					likeCountNum = Integer.valueOf(thisItem.feed.likeCount);
					commentCountNum = Integer.valueOf(thisItem.feed.commentCount);
					shareCountNum = Integer.valueOf(thisItem.feed.repostedCount);
					collectCountNum = Integer.valueOf(thisItem.feed.favouriteCount);
					try {
						isLiked = thisItem.feed.isLiked;
					} catch (Exception e) {
						isLiked = false;
						thisItem.feed.isLiked = isLiked;
					}
				}
			} else {
				likeCountNum = Integer.valueOf(thisItem.feed.likeCount);
				commentCountNum = Integer.valueOf(thisItem.feed.commentCount);
				shareCountNum = Integer.valueOf(thisItem.feed.repostedCount);
				collectCountNum = Integer.valueOf(thisItem.feed.favouriteCount);
				try {
					isLiked = thisItem.feed.isLiked;
				} catch (Exception e) {
					isLiked = false;
					thisItem.feed.isLiked = isLiked;
				}
			}

			// Any other action only refreshes visibility.
			if (s.equals("setLike"))
				setLike(likeCountNum, isLiked);
			else if (s.equals("addComment") || s.equals("reduceComment"))
				setComment(s, commentCountNum);
			if(thisItem.feed.hasRef==true){

				if(thisItem.isShareContent==true){

					likeCountNum= Integer.valueOf(thisItem.feed.theFeed.likeCount).intValue();
					commentCountNum= Integer.valueOf(thisItem.feed.theFeed.commentCount).intValue();
					shareCountNum= Integer.valueOf(thisItem.feed.theFeed.repostedCount).intValue();
					collectCountNum= Integer.valueOf(thisItem.feed.theFeed.favouriteCount).intValue();
					isLiked = thisItem.feed.theFeed.isLiked.booleanValue();
				}
				else{
					likeCountNum= Integer.valueOf(thisItem.feed.likeCount).intValue();
					commentCountNum= Integer.valueOf(thisItem.feed.commentCount).intValue();
					shareCountNum= Integer.valueOf(thisItem.feed.repostedCount).intValue();
					collectCountNum= Integer.valueOf(thisItem.feed.favouriteCount).intValue();
					isLiked = thisItem.feed.isLiked.booleanValue();
				}

			}
			else{
				likeCountNum= Integer.valueOf(thisItem.feed.likeCount).intValue();
				commentCountNum= Integer.valueOf(thisItem.feed.commentCount).intValue();
				shareCountNum= Integer.valueOf(thisItem.feed.repostedCount).intValue();
				collectCountNum= Integer.valueOf(thisItem.feed.favouriteCount).intValue();
				isLiked = thisItem.feed.isLiked.booleanValue();

			}

			// When both counts are zero, both count rows hide; otherwise each count shows only
			// when it is above zero.
			if( likeCountNum ==0 && commentCountNum==0  ){
				ll_num.setVisibility(View.GONE);
				ll_num_invis.setVisibility(View.GONE);
			} else{
				ll_num.setVisibility(View.VISIBLE);
				ll_numLike.setVisibility(View.VISIBLE);
				ll_numLike_invis.setVisibility(View.VISIBLE);
				if(commentCountNum > 0){
					tv_numComment_invis.setVisibility(View.VISIBLE);
					tv_numComment.setVisibility(View.VISIBLE);
				}else{
					tv_numComment_invis.setVisibility(View.GONE);
					tv_numComment.setVisibility(View.GONE);
				}

				if(likeCountNum>0){
					tv_numLike.setVisibility(View.VISIBLE);
					iv_numLike.setVisibility(View.VISIBLE);
					tv_numLike_invis.setVisibility(View.VISIBLE);
					iv_numLike_invis.setVisibility(View.VISIBLE);
				}else{
					tv_numLike.setVisibility(View.GONE);
					iv_numLike.setVisibility(View.GONE);
					tv_numLike_invis.setVisibility(View.GONE);
					iv_numLike_invis.setVisibility(View.GONE);
				}
			}
		}
		/**
		 * Replaces the list adapter with a single norecord row; the empty binding arrays mean the
		 * layout is shown exactly as inflated.
		 */
		private void setNoRecord(){
			listems.clear();
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("desc", "norecord");
			listems.add(map);
			SimpleAdapter listemAdapter=new SimpleAdapter(activity,listems,R.layout.common_footer_norecord,new String[]{},new int[]{});
			listView.setAdapter(listemAdapter);
			listemAdapter.notifyDataSetChanged();
		}

		/**
		 * Clears the loading state and shows the no-record row when there are no comments. For a
		 * MerchantsPush launch with showSoft set, it opens the editor once and then clears
		 * BusinessActivity.from.
		 */
		private void makeNoRecored(){
			currentType="";

			addLoadHeader("");

			if(headerLoad!=null){
				listView.removeHeaderView(headerLoad);
				if(db_items==null||db_items.size()==0){
					setNoRecord();
				}

			}

			if(BusinessActivity.from!=null&&BusinessActivity.from.equals("MerchantsPush")){
				if(showSoft){
					openEdit();
					BusinessActivity.from=null;
				}
			}
		}

		/**
		 * Removes the loading header and any old footer, then adds the no-content footer for the
		 * chosen list when that list is empty. The empty-comments footer gets a button to
		 * BusinessCommentActivity; the like and share variants do not. The footer view is inflated
		 * once and reused.
		 */
		private void makeFooter(String type){
			if(headerLoad!=null){
				listView.removeHeaderView(headerLoad);
			}
			if(footerNorecord!=null){

				listView.removeFooterView(footerNorecord);
			}


			if(type.equals("")){
				if(db_items.size()==0){
					if(footerNorecord==null){
						footerNorecord=View.inflate(activity, R.layout.common_footer_norecord, null);
					}
					textView_content=(TextView)footerNorecord.findViewById(R.id.textView_content);
					textView_content.setText(getString(R.string.no_content));
					LinearLayout ll_bottom=(LinearLayout)footerNorecord.findViewById(R.id.ll_bottom);
					Button btn_comment=(Button)footerNorecord.findViewById(R.id.btn_comment);
					btn_comment.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							intent=new Intent();
							intent.setClass(activity, BusinessCommentActivity.class);
							startActivity(intent);
						}
					});
					listView.addFooterView(footerNorecord);
				}else{
					if(footerNorecord!=null){

						listView.removeFooterView(footerNorecord);
					}

				}

			}
			if(type.equals("5")){
				if(al_chatForumComment_like.size()==0){
					if(footerNorecord==null){
						footerNorecord=View.inflate(activity, R.layout.common_footer_norecord, null);
					}
					textView_content=(TextView)footerNorecord.findViewById(R.id.textView_content);
					textView_content.setText(getString(R.string.no_content));
					listView.addFooterView(footerNorecord);
				}else{
					if(footerNorecord!=null){

						listView.removeFooterView(footerNorecord);
					}

				}
			}
			if(type.equals("6")){
				if(al_chatForumComment_share.size()==0){
					if(footerNorecord==null){
						footerNorecord=View.inflate(activity, R.layout.common_footer_norecord, null);
					}
					textView_content=(TextView)footerNorecord.findViewById(R.id.textView_content);
					textView_content.setText(getString(R.string.no_content));
					listView.addFooterView(footerNorecord);
				}else{
					if(footerNorecord!=null){

						listView.removeFooterView(footerNorecord);
					}

				}
			}

		}
		/**
		 * Starts a load only once: later calls return until makeListItems clears loadNow. It
		 * removes the old footer and loading header, clears the comment, like and share lists in
		 * place so that adapters holding them show nothing, and adds a fresh loading header.
		 */
		private void addLoadHeader(String type){
			if(loadNow){
				return;
			}
			loadNow=true;

			listView.setDividerHeight(0);
			if(footerNorecord!=null){

				listView.removeFooterView(footerNorecord);
			}
			if(reviewAdapter!=null){
				reviewAdapter.notifyDataSetChanged();
			}if(likeAdapter!=null){
				likeAdapter.notifyDataSetChanged();
			}if(shareAdapter!=null){
				shareAdapter.notifyDataSetChanged();
			}
			if(headerLoad!=null){
				listView.removeHeaderView(headerLoad);
			}
			headerLoad=View.inflate(activity, R.layout.common_header_load, null);
			if(db_items!=null){
				db_items.clear();
			}if(al_chatForumComment_like!=null){
				al_chatForumComment_like.clear();
			}if(al_chatForumComment_share!=null){
				al_chatForumComment_share.clear();
			}
			if(reviewAdapter!=null){
				reviewAdapter.notifyDataSetChanged();
			}if(likeAdapter!=null){
				likeAdapter.notifyDataSetChanged();
			}if(shareAdapter!=null){
				shareAdapter.notifyDataSetChanged();
			}
			// Removing before adding keeps the header from being added twice.
			listView.removeHeaderView(headerLoad);
			listView.addHeaderView(headerLoad);
			if(reviewAdapter!=null){
				reviewAdapter.notifyDataSetChanged();
			}if(likeAdapter!=null){
				likeAdapter.notifyDataSetChanged();
			}if(shareAdapter!=null){
				shareAdapter.notifyDataSetChanged();
			}

		}

		/**
		 * Rebuilds the comment list from db_items with a new adapter. A pending reply passes the
		 * refreshed parent to the level-2 screen and clears re_forumnoteid. Afterwards it may open
		 * the keyboard once, jump to row 1 when returning to review or after a new send, and
		 * notify listenerFragment for a new send. Any exception is discarded, and loadNow is
		 * cleared either way.
		 */
		private void makeListItems(){
			try {
				refreshRlImage();
				currentType="";

				makeFooter("");
				if(currentType.equals("")){


					mEditTextContent.setFocusable(true);
					mEditTextContent.requestFocus();
					reviewAdapter=new NewsFeedbackAdapter_review_new(activity, db_items);
					NewsFeedbackAdapter_review.position=CommonField.thisPosition;//改变listView item 的位置
					listView.setAdapter(reviewAdapter);
					try {
						if(re_forumnoteid!=null && re_forumnoteid.trim().length()>0){
							NewsCommentListLevel2Activity.feedbackItem=db_items.get(thePostion);
							commentListLevel2_doneListener.jobDone(0, "addComment","",NewsCommentListLevel2Activity.feedbackItem);
							re_forumnoteid=null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				reviewAdapter.notifyDataSetChanged();
				ll_invis.setVisibility(View.VISIBLE);
				if(showSoft){
					ll_anniu_nomsg.setVisibility(View.GONE);
					ll_anniu.setVisibility(View.VISIBLE);
					InputTools.KeyBoard(mEditTextContent,"open");
					showSoft =false;
				}
				if((!isFirstIn&&gotoReview)||this.newSend){
					listView.setSelection(1);
					gotoReview=false;
					scrollPos=0;
				}
				if(this.newSend){
					if (listenerFragment!=null) {
						listenerFragment.jobDone("setComment");
					}
					this.newSend =false;
				}
			} catch (Exception e) {
				e.getMessage();
			}

			loadNow=false;
		}



		/**
		 * Returns the image box to its idle state: tip hidden and cleared, preview and remove
		 * button visible, placeholder image set, box hidden.
		 */
		private void refreshRlImage(){

			ll_sendingtip.setVisibility(View.GONE);
			click_remove.setVisibility(View.VISIBLE);
			the_image.setVisibility(View.VISIBLE);
			rl_image.setVisibility(View.GONE);
			tv_sendingtip.setText( "");
			tv_sendingtip.setVisibility(View.GONE);
			tv_sendingtip.clearAnimation();
			the_image.setImageResource(R.drawable.issuenews_add);
		}

		/**
		 * Attaches the shared image click handler when the view exists.
		 */
		private void setImageViewClickListener(ImageView imageview, final int index) {
			if (imageview!=null) {
				imageview.setOnClickListener(imageViewClickListener);
			}
		}
		/**
		 * Only the plus button is handled; it opens BottomSendActivity.
		 */
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
				case R.id.imageView_plus://跳转到发布界面
					intent = new Intent();
					intent.setClass(getActivity(), BottomSendActivity.class);
					startActivity(intent);
					break;
			}
		}

		// Keeps the first chat entry of the response as a temporary feedback item
		private void makeTempForumnote(CommentResponse response){
			// Keeps only the first returned chat entry in the static CommonField.tempNewsFeedback,
			// replacing any earlier one; nothing changes when the response carries no entries. The
			// id text is parsed as an int.
			CommentResponse.Other other=response.getOther();
			if(other!=null){
				List<ChatForumInfo> chatList=other.getChatList();
				if(chatList!=null&&chatList.size()>0){
					CommonField.tempNewsFeedback=new NewsFeedback();
					ChatForumInfo info=chatList.get(0);
					CommonField.tempNewsFeedback.setId(Integer.parseInt(info.getId()));
					CommonField.tempNewsFeedback.setIcon(info.getUserIcon());
					CommonField.tempNewsFeedback.setName(info.getUsername());
					CommonField.tempNewsFeedback.setDateTime(info.getDateTime());
					CommonField.tempNewsFeedback.setContent(info.getMessage());
					CommonField.tempNewsFeedback.setImage(info.getImg());
				}
			}
		}

		/**
		 * Dispatches adapter callbacks by message. addComment reloads, and reduceComment deletes
		 * and then reloads. feedback_level2 and feedback_level2_input hand the chosen comment and
		 * the item to NewsCommentListLevel2Activity through statics, and feedback_Like toggles a
		 * comment's like.
		 */
		@Override
		public void jobDone(int position, String message, String hashMap) {


			if(message.equals("addComment")){
				getNewsFeedForum("");
			}
			if(message.equals("reduceComment")){
				newsFeed_delforumnote(position);
				getNewsFeedForum("");
			}

			if(message.equals("feedback_level2")){
				NewsCommentListLevel2Activity.feedbackItem = db_items.get(position);
				NewsCommentListLevel2Activity.doneListener=this;
				NewsCommentListLevel2Activity.position=position;
				NewsCommentListLevel2Activity.merchantsPushItem=thisItem;

				Intent intent=new Intent(activity,NewsCommentListLevel2Activity.class);
				startActivity(intent);
			}
			if(message.equals("feedback_level2_input")){
				NewsCommentListLevel2Activity.feedbackItem = db_items.get(position);
				NewsCommentListLevel2Activity.doneListener=this;
				NewsCommentListLevel2Activity.position=position;
				NewsCommentListLevel2Activity.merchantsPushItem=thisItem;
				Intent intent=new Intent(activity,NewsCommentListLevel2Activity.class);
				// Same hand-off as above, with the input extra set to true.
				intent.putExtra("input",true);
				startActivity(intent);
			}
			if (message.equals("feedback_Like")) {
				commentSetLike(position);
			}
		}

        /**
         * Replaces emoji codes in text. From each 'f' it collects four characters; when
         * AndroidMethod.isRegularRptCode accepts them against f0 plus two digits or f100 to f107,
         * every occurrence in the text so far is replaced by the Expressions name at the matching
         * index. Example: "af012b" collects "f012", replaces it in "af012", then appends "b". A
         * run that does not match, such as "fish", is kept, and the count runs past 4 until the
         * next 'f'.
         */
        protected String changeContent(String content){
            char[] ch=content.toCharArray();
            int tempCount=0;
            boolean beginRece=false;
            String fstr="";
            String tempStr="";
            for (char c : ch) {
                tempStr+=c;
                //查找字符串中的f，从f开始找四个字符得到表情代码
                if(c=='f'){
                    tempCount=1;
                    fstr=""+c;
                    beginRece=true;
                }else if(beginRece){
                    tempCount++;
                    fstr=fstr+c;
                }
                //判断一下四个字符串是否是表情代码 是就将表情代码变为中文表情字符，不是就不做处理，继续循环获得下一个字符串
                if(tempCount==4){
                    if(AndroidMethod.isRegularRptCode(fstr,"f0[0-9]{2}|f10[0-7]")){
                        int num=AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese, fstr);
                        tempStr=tempStr.replaceAll(fstr,(Expressions.expressionImgNames_chinese)[num]);
                        beginRece=false;
                        tempCount=0;
                    }
                }
            }
            return tempStr;
        }

		/**
		 * Fetches the tags of the feed's doc in the current scope. Success redraws the chips, and
		 * failure only hides the progress view.
		 */
		public void getTagsArray() {
			tags.clear();
			System.out.println("发出Rest请求");
			TagsGetRequest tagsGetRequest = new TagsGetRequest();
			tagsGetRequest.wfformdocid = thisItem.feed.formdocid;
			tagsGetRequest.scopeid = CommonField.scopeid;
			restService_fram.tagsGet(sessionId_fram, tagsGetRequest,
					new Callback<TagsGetResult>() {

						@Override
						public void failure(RetrofitError arg0) {
							try {
								AndroidMethod.showProgress(false, listView,
										mLoginStatusView, getResources());
							} catch (Exception e) {
							}
						}

						@Override
						public void success(TagsGetResult tagsGetResult,
								Response arg1) {
							if (tagsGetResult != null
									&& tagsGetResult.isSuccess) {
								pushToTagList(tagsGetResult.items);
							}
						}
					});
		}

		/**
		 * Draws one chip per tag. A caption found among the system labels shows no add button and
		 * a plain background; a caption found among the followed labels shows a tick without a
		 * divider. Any exception stops the remaining chips.
		 */
		public void pushToTagList(ArrayList<Tag> arrayList) {
			ll_tags.removeAllViews();
			try {
				arrayList.size();
				for (final Tag tag : arrayList) {
					tag.keywordtagid = AndroidMethod
							.delZeroMethod(tag.keywordtagid);
					View label_tag_layout = View.inflate(context,
							R.layout.label_tag_layout, null);
					TextView tv_label = (TextView) label_tag_layout
							.findViewById(R.id.tv_label);
					final View line_label = label_tag_layout
							.findViewById(R.id.line_label);
					final TextView tv_add = (TextView) label_tag_layout
							.findViewById(R.id.tv_add);

					List<LabelInfoSys> queryLabelInfoSysList = labelInfoSysDao
							.queryBuilder().where()
							.eq("keywordcaption", tag.keywordcaption).query();

					List<LabelInfo> queryLabelInfoList = labelInfoDao
							.queryBuilder().where()
							.eq("keywordcaption", tag.keywordcaption).query();

					if (queryLabelInfoSysList != null
							&& queryLabelInfoSysList.size() > 0) {
						tv_add.setVisibility(View.GONE);
						tv_label.setBackgroundResource(R.drawable.label_selector_tag_nomal);
					} else {

						if (queryLabelInfoList != null
								&& queryLabelInfoList.size() > 0) {
							line_label.setVisibility(View.GONE);
							tv_add.setText("√");
						}
					}

					tv_label.setText(tag.keywordcaption);
					tv_label.setTag(tag);
					// A caption click opens NewsListActivity for that caption. It is started from
					// the application context, so it needs NEW_TASK. Blank captions do nothing.
					tv_label.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Tag tag = (Tag) view.getTag();

							String keywordcaption = tag.keywordcaption;
							if (keywordcaption == null
									|| keywordcaption.trim().length() <= 0)
								return;

							Intent intent = new Intent();
							intent.putExtra("keywordcaption", keywordcaption);

							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(activity, NewsListActivity.class);
							context.startActivity(intent);
						}
					});

					tv_add.setTag(tag);
					// Toggles following. The followed list is reloaded first. A matching caption
					// sends a remove request by tag id, deletes the row, shows "+" and refreshes
					// the news adapters; otherwise a row is stored, a tick is shown and an add
					// request is sent by caption.
					tv_add.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							Tag tag = (Tag) view.getTag();
							LabelInfo l = new LabelInfo();
							l.setKeywordcaption(tag.keywordcaption);
							l.setKeywordtagid(tag.keywordtagid);

							try {
								labelInfoList = labelInfoDao.queryForAll();
							} catch (SQLException e) {
								e.printStackTrace();
							}

							for (int i = 0; i < labelInfoList.size(); i++) {
								tag.keywordtagid = AndroidMethod
										.delZeroMethod(tag.keywordtagid);
								if (tag.keywordcaption
										.equals(labelInfoList.get(i)
												.getKeywordcaption())) {
									TagsSetObjectRequest setObjectRequest = new TagsSetObjectRequest();
									setObjectRequest.userid = id_user;
									setObjectRequest.remove_keywordtagids
											.add(tag.keywordtagid);
									tagsSetObject(setObjectRequest);
									Toast.makeText(
											context,
											context.getString(R.string.tip_tag_unfavorite)
													+ tag.keywordcaption,
											Toast.LENGTH_LONG).show();
									tv_add.setText("+");
									try {
										labelInfoDao.delete(labelInfoList
												.get(i));
									} catch (SQLException e) {

										e.printStackTrace();
									}
									AndroidMethod.refreshAllAdapterInNews();
									return;
								}
							}

							try {
								labelInfoDao.create(l);
							} catch (SQLException e) {
								e.printStackTrace();
							}
							line_label.setVisibility(View.GONE);
							tv_add.setText("√");
							TagsSetObjectRequest setObjectRequest = new TagsSetObjectRequest();
							setObjectRequest.userid = id_user;
							setObjectRequest.add_keywordcaptions
									.add(tag.keywordcaption);
							tagsSetObject(setObjectRequest);

							Toast.makeText(
									context,
									context.getString(R.string.tip_tag_favorite)
											+ tag.keywordcaption,
									Toast.LENGTH_LONG).show();
						}
					});

					ll_tags.addView(label_tag_layout);

				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		/**
		 * Builds four emoji grids for viewPager. Only the first gets its items now; the others are
		 * filled when their page is selected. mCon is set here from the activity.
		 */
		private void initViewPager() {

			LayoutInflater layoutInflater = LayoutInflater.from(mCon = getActivity());
			grids = new ArrayList<GridView>();
			gView1 = (GridView) layoutInflater.inflate(R.layout.grid1, null);
			List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 24; i++) {
				Map<String, Object> listem = new HashMap<String, Object>();
				listem.put("image", expressionImages[i]);
				listems.add(listem);
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, listems,
					R.layout.singleexpression, new String[] { "image" },
					new int[] { R.id.image });
			gView1.setAdapter(simpleAdapter);

			gView1.setOnItemClickListener(new OnItemClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The chosen name loses its first and last characters, and the image span
					// covers the rest; for example, a 7-character name leaves 5 characters, with
					// the span over 0 to 5.
					Bitmap bitmap = null;
					bitmap = BitmapFactory.decodeResource(getResources(),
							expressionImages[position
									% expressionImages.length]);
					ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
					String emotion = expressionImageNames[position];
					SpannableString spannableString = new SpannableString(
							emotion.substring(1, emotion.length() - 1));
					spannableString.setSpan(imageSpan, 0, emotion.length() - 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mEditTextContent.append(spannableString);
				}
			});

			grids.add(gView1);

			gView2 = (GridView) layoutInflater.inflate(R.layout.grid2, null);
			grids.add(gView2);

			gView3 = (GridView) layoutInflater.inflate(R.layout.grid3, null);
			grids.add(gView3);

			gView4 = (GridView) layoutInflater.inflate(R.layout.grid4, null);
			grids.add(gView4);

			PagerAdapter pagerAdapter = new PagerAdapter() {
				@Override
				public int getCount() {
					return grids.size();
				}

				@Override
				public void destroyItem(View view, int position, Object object) {
					((ViewPager) view).removeView(grids.get(position));
				}

				@Override
				public Object instantiateItem(View view, int position) {
					((ViewPager) view).addView(grids.get(position));
					return grids.get(position);
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}
			};
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		}

		/**
		 * The tag may hold several URLs separated by commas; only the first is loaded, and a
		 * placeholder is shown when anything fails.
		 */
		public void setBitmapToView(ImageView view) {
			try {
				String url = (String) view.getTag();
				String[] arr = url.split(",");
				url = arr[0];

				ImageLoaderFactory.getImageLoader(activity)
						.displayImage(url, view);

			} catch (Exception e) {
				e.getMessage();
				view.setImageResource(R.drawable.contact_picture_placeholder);
			}
		}

		/**
		 * Plays the file's URL in VideoViewActivity.
		 */
		public void openVideoViewActivity(DownloadFile df) {
			Intent intent = new Intent(activity, VideoViewActivity.class);
			intent.putExtra("videourl", df.fileUrl);
			activity.startActivity(intent);
		}

		/**
		 * Takes the first element of the first collection that has elements as the item's lead
		 * image, and sizes imageView_first to the full device width with the image's aspect ratio;
		 * for example, 800×600 on a 1080 px screen gives 1080×810. imageView_first must already be
		 * bound.
		 */
		private void getFirstImage(
				ArrayList<GetNewsFeedResult.Item.Collect> collects) {
			for (GetNewsFeedResult.Item.Collect c : collects) {
				if (c.elems == null)
					continue;
				for (GetNewsFeedResult.Item.Collect.Elem elem : c.elems) {
					thisItem.firstImage = elem.url;
					thisItem.firstElem = new GetNewsFeedListResult.Elem();
					thisItem.firstElem.url = elem.url;
					thisItem.firstImageSrc = elem.url;
					thisItem.firstElem.picwidth = elem.picwidth;
					thisItem.firstElem.picheight = elem.picheight;
					int w = Integer.valueOf(elem.picwidth);
					int h = Integer.valueOf(elem.picheight);
					float f = ((float) h) / w;
					int newWidth = CommonField.deviceWidth * 1;
					int newHeight = (int) (newWidth * f);
					ViewGroup.LayoutParams ivParams = imageView_first
							.getLayoutParams();
					ivParams.width = newWidth;
					ivParams.height = newHeight;
					return;
				}
			}
		}

		/**
		 * Shows a bitmap in a white dialog; errors are ignored.
		 */
		private void showPhotoDialog(Bitmap bitmap) {
			try {
				final Dialog dialog = new Dialog(activity, R.style.dialog);
				dialog.setContentView(R.layout.photo_single);
				LinearLayout ll_photo = (LinearLayout) dialog
						.findViewById(R.id.ll_photo);
				ll_photo.setBackgroundColor(Color.WHITE);
				ImageView iv_photo = (ImageView) dialog
						.findViewById(R.id.iv_photo);
				iv_photo.setImageBitmap(bitmap);
				dialog.show();
				ll_photo.setVisibility(View.VISIBLE);
				iv_photo.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}

		/**
		 * Defers the header setup: doInBackground only returns the header view, so the work in
		 * onPostExecute runs on the UI thread.
		 */
		class InitGroupData extends AsyncTask<View, Integer, View> {

			private Context mycontext;
			/**
			 * For video items, the lead image's tag holds the DownloadFile.
			 */
			View.OnClickListener videoViewClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadFile df = (DownloadFile) v.getTag();
					openVideoViewActivity(df);
				}

			};

			// 自定义图片事件
			View.OnClickListener imageViewClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String section = (String) arg0.getTag();

					ArrayList<String> urls = new ArrayList<String>();
					urls.add(section);
					Intent i = new Intent();
					i.putExtra("activityName", "news");
					i.putExtra("pagePosition", "1");
					i.putStringArrayListExtra("urls", urls);
					i.setClass(mycontext, ImagePagerActivity.class);
					mycontext.startActivity(i);
				}
			};

            InitGroupData(Context mycontext) {
                this.mycontext = mycontext;
            }

            @Override
            protected View doInBackground(View... params) {
                return params[0];
            }

            /**
             * Order of steps: bind header 1 and add it, build the list, add headers 2 and 3, show
             * the cached comments, then fetch fresh ones from the server. Any exception stops the
             * remaining steps.
             */
            @Override
            protected void onPostExecute(View layView) {
                try {
                    initHeader1();
                    listView.addHeaderView(layView);
                    makeListItems();

                    View header2 = initHeader2();
                    listView.addHeaderView(header2);
                    View header3 = initHeader3();
                    listView.addHeaderView(header3);
                    currentType = "";
                    getDbItems();
                    makeListItems();
                    getNewsFeedForum("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Second header: web link, related goods, map, address, and the lead image or video.
             */
            private View initHeader2() {
                View view = View.inflate(activity, R.layout.business_header2_new, null);

                tv_openWeb = view.findViewById(R.id.tv_openWeb);
                tv_openWeb.setTextColor(Color.rgb(245, 123, 43));
                tv_openWeb.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线;
                tv_openWeb.getPaint().setAntiAlias(true);// 抗锯齿;

                // The link is hidden when UserVarcharField1 is blank, and the click reads the
                // field again.
                url = resultItem.UserVarcharField1;
                if (null == url || url.trim().length() == 0)
                    tv_openWeb.setVisibility(View.GONE);
                tv_openWeb.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        url = resultItem.UserVarcharField1;
                        if (null != url && url.trim().length() != 0) {
                            Intent intent = new Intent();
                            intent.setClass(mycontext, WebActivity.class);
                            intent.putExtra("from", "MerchantsPush");
                            intent.putExtra("url", url);
                            mycontext.startActivity(intent);
                        }
                    }
                });

                ll_relate = view.findViewById(R.id.ll_relate);

                rv_list = view.findViewById(R.id.rv_list);

                // Related goods appear in a horizontal list only when present; a tap opens the
                // goods URL in WebActivity.
                if (resultItem.relates != null && resultItem.relates.size() > 0) {
                    layoutManager = new LinearLayoutManager(mycontext);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    goodsListAdapter = new BusinessGoodsListAdapter(mycontext, resultItem.relates);
                    goodsListAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, Object o) {
                            RelateItem relateItem = (RelateItem) o;
                            String url = relateItem.goods_url;
                            if (null != url && url.trim().length() != 0) {
                                Intent intent = new Intent();
                                intent.setClass(mycontext, WebActivity.class);
                                intent.putExtra("from", "MerchantsPush");
                                intent.putExtra("url", url);
                                HorizontalListView.scrollNow = false;
                                mycontext.startActivity(intent);
                            }

                        }
                    });
                    rv_list.setLayoutManager(layoutManager);
                    rv_list.setAdapter(goodsListAdapter);
                }
                ll_map = view.findViewById(R.id.ll_map);
                ll_maplogo = view.findViewById(R.id.ll_maplogo);
                if (hasMap())
                    ll_map.setVisibility(View.VISIBLE);
                else
                    ll_map.setVisibility(View.GONE);
                // Opens the map screen only when coordinates exist. xy is the longitude and
                // latitude separated by a space, for example "12.5 34.5".
                ll_maplogo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent updateIntent = AndroidMethod.getMapIntent(activity);
                        String geoloc_id = resultItem.geoloc_id;
                        String geoloc_uuid = resultItem.geoloc_uuid;
                        if (null != resultItem.geo) {
                            String geoloc_name = resultItem.geo.geoloc_name;

                            String xy = "";
                            if (null != resultItem.geo && null != resultItem.geo.locgeo_baidu && null != resultItem.geo.locgeo_baidu.longitude) {
                                String lng = resultItem.geo.locgeo_baidu.longitude;
                                String lat = resultItem.geo.locgeo_baidu.latitude;
                                xy = lng + " " + lat;
                                updateIntent.putExtra("geoloc_id", geoloc_id);
                                updateIntent.putExtra("geoloc_uuid", geoloc_uuid);
                                updateIntent.putExtra("xy", xy);
                                updateIntent.putExtra("address", geoloc_name);
                                updateIntent.putExtra("chatmap", "BusinessActivity");
                                activity.startActivity(updateIntent);
                            }
                        }
                    }
                });
                tv_address = view.findViewById(R.id.tv_address);
                try {
                    tv_address.setText(resultItem.geo.geoloc_name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ll_img = view.findViewById(R.id.ll_img);
                imageView_first = view.findViewById(R.id.imageView_first);
                iv_videoPlay = view.findViewById(R.id.iv_videoPlay);
                videoView = view.findViewById(R.id.surface_view);
                // Without a lead image, one is taken from the collections. "&thumbTimeIndex=2000"
                // is appended only once, guarded by the contains check.
                try {
                    if (null == thisItem.firstImage || thisItem.firstImage.trim().length() == 0)
                        getFirstImage(resultItem.collections);

                    if (!thisItem.firstImage.contains("thumbTimeIndex"))
                        thisItem.firstImage += "&thumbTimeIndex=2000";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) AndroidMethod.setViewSize(imageView_first, 400, 250, 1);
                try {
                    // An item counts as a video when its prefix is "mp4" and videourl is
                    // non-blank; a null prefix or videourl hides the video views.
                    boolean videoType = false;
                    if (null == thisItem.feed.prefix || null == thisItem.feed.videourl) {
                        videoView.setVisibility(View.GONE);
                        iv_videoPlay.setVisibility(View.GONE);
                    } else {
                        if (thisItem.feed.prefix.equals("mp4") && thisItem.feed.videourl.trim().length() > 0) {
                            videoType = true;
                            imageView_first.setVisibility(View.VISIBLE);
                            iv_videoPlay.setVisibility(View.VISIBLE);
                        }
                    }
                    String firstImage = thisItem.firstImage;
                    boolean haveImage = firstImage != null && firstImage.trim().length() > 0;
                    if (haveImage) {
                        if (videoType) {
                            DownloadFile f = new DownloadFile();
                            f.videoView = videoView;
                            f.iv_video = imageView_first;
                            f.iv_videoPlay = iv_videoPlay;
                            f.fileUrl = thisItem.feed.videourl;
                            // Order matters here: getImageViewArray reads the image URL from the
                            // tag, and only afterwards is the tag replaced by the DownloadFile
                            // that the click listener needs.
                            imageView_first.setTag(firstImage);
                            getImageViewArray(imageView_first);
                            imageView_first.setTag(f);
                            imageView_first.setOnClickListener(videoViewClickListener);
                            // loop the video
                            f.videoView.setOnCompletionListener(new OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    f.videoView.seekTo(0);
                                    f.videoView.start();
                                }
                            });
                        } else {
                            imageView_first.setTag(firstImage);
                            imageView_first.setOnClickListener(imageViewClickListener);
                            getImageViewArray(imageView_first);
                        }
                    }
                } catch (Exception e) {

                }

                return view;

            }
            /**
             * Handles clicks on the third header: like, like list, comment editor and share.
             */
            OnClickListener header3OnClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ll_like:
                            updateLike();
                            break;
                        case R.id.ll_numLike:
                            gotoLikeActivity(thisItem);
                            break;
                        case R.id.ll_comments:
                            intent = new Intent();
                            intent.putExtra("fromActivity", "News");
                            intent.setClass(activity, EnterTextActivity.class);
                            // Started from the host activity, so the result goes to its
                            // onActivityResult, not to this fragment.
                            activity.startActivityForResult(intent, ENTER_REVIEW_NEWS);
                            break;
                        case R.id.ll_share: {
                            gotoShareActivity();
                        }
                        default:
                            break;
                    }
                }
            };

            /**
             * Third header: counts and like state come from the owning feed. An item that is not
             * liked shows the grey news-like icon, and one that is not favourited shows the grey
             * favourite icon; the zero-count rules match initGoodLikeShare.
             */
            private View initHeader3() {
                View view = View.inflate(activity, R.layout.business_header3_new, null);
                ll_num = view.findViewById(R.id.ll_num);
                tv_numLike = view.findViewById(R.id.tv_numLike);
                tv_numComment = view.findViewById(R.id.tv_numComment);
                iv_numLike = view.findViewById(R.id.iv_numLike);
                ll_numLike = view.findViewById(R.id.ll_numLike);

                ll_like = view.findViewById(R.id.ll_like);
                ll_comments = view.findViewById(R.id.ll_comments);
                ll_share = view.findViewById(R.id.ll_share);
                ll_like.setOnClickListener(header3OnClickListener);
                ll_numLike.setOnClickListener(header3OnClickListener);
                ll_comments.setOnClickListener(header3OnClickListener);
                ll_share.setOnClickListener(header3OnClickListener);
                tv_like = view.findViewById(R.id.tv_like);

                tv_comments = view.findViewById(R.id.tv_comments);

                iv_like = view.findViewById(R.id.iv_like);

                int likeCount, commentCount, reposedCount, favoriteCount;
                if (thisItem.feed.hasRef) {
                    if (thisItem.isShareContent) {
                        likeCount = Integer.valueOf(thisItem.feed.theFeed.likeCount);
                        commentCount = Integer.valueOf(thisItem.feed.theFeed.commentCount);
                        reposedCount = Integer.valueOf(thisItem.feed.theFeed.repostedCount);
                        favoriteCount = Integer.valueOf(thisItem.feed.theFeed.favouriteCount);
                        if (thisItem.feed.theFeed.isLiked) {
                            iv_like.setImageResource(R.drawable.liked_bar);
                            tv_like.setText(getString(R.string.Liked));
                        } else {
                            iv_like.setImageResource(R.drawable.like_bar);
                            tv_like.setText(getString(R.string.Like));
                            iv_news_like.setImageResource(R.drawable.news_like_gray);
                        }
                        try {
                            if (!thisItem.feed.theFeed.favouriteCheck)
                                iv_news_favorite.setImageResource(R.drawable.news_favorite_gray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        likeCount =  Integer.valueOf(thisItem.feed.likeCount);
                        commentCount = Integer.valueOf(thisItem.feed.commentCount);
                        reposedCount = Integer.valueOf(thisItem.feed.repostedCount);
                        favoriteCount = Integer.valueOf(thisItem.feed.favouriteCount);
                        if (thisItem.feed.isLiked) {
                            iv_like.setImageResource(R.drawable.liked_bar);
                            tv_like.setText(getString(R.string.Liked));
                        } else {
                            iv_like.setImageResource(R.drawable.like_bar);
                            tv_like.setText(getString(R.string.Like));
                            iv_news_like.setImageResource(R.drawable.news_like_gray);
                        }
                        try {
                            if (!thisItem.feed.favouriteCheck)
                                iv_news_favorite.setImageResource(R.drawable.news_favorite_gray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    likeCount = Integer.valueOf(thisItem.feed.likeCount);
                    commentCount = Integer.valueOf(thisItem.feed.commentCount);
                    reposedCount = Integer.valueOf(thisItem.feed.repostedCount);
                    favoriteCount = Integer.valueOf(thisItem.feed.favouriteCount);
                    if (thisItem.feed.isLiked) {
                        iv_like.setImageResource(R.drawable.liked_bar);
                        tv_like.setText(getString(R.string.Liked));
                    } else {
                        iv_like.setImageResource(R.drawable.like_bar);
                        tv_like.setText(getString(R.string.Like));
                        iv_news_like.setImageResource(R.drawable.news_like_gray);
                    }
                    try {
                        if (!thisItem.feed.favouriteCheck)
                            iv_news_favorite.setImageResource(R.drawable.news_favorite_gray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (likeCount > 0) {
                    ll_numLike.setVisibility(View.VISIBLE);
                    tv_numLike.setText(String.valueOf(likeCount));
                    tv_news_like.setText(String.valueOf(likeCount));
                } else {
                    ll_numLike.setVisibility(View.INVISIBLE);
                    tv_numLike.setText("0 " + getString(R.string.num_like));
                }

                if (commentCount > 0) {
                    tv_numComment.setText(String.valueOf(commentCount) + " " + getString(R.string.num_comments));
                    tv_news_comment.setText(String.valueOf(commentCount));
                } else {
                    tv_numComment.setText("0 " + getString(R.string.num_comments));
                }

                if (reposedCount > 0) {
                    tv_news_share.setText(String.valueOf(reposedCount));
                }

                if (favoriteCount > 0) {
                    tv_news_favorite.setText(String.valueOf(favoriteCount));
                }
                if (likeCount == 0 && commentCount == 0) {
                    ll_num.setVisibility(View.GONE);
                } else {
                    if (commentCount == 0)
                        tv_numComment.setVisibility(View.GONE);
                    else
                        tv_numComment.setVisibility(View.VISIBLE);
                    ll_num.setVisibility(View.VISIBLE);
                }
                return view;
            }

            /**
             * True only when geo and its longitude both exist.
             */
            private Boolean hasMap() {
                Boolean r = false;
                String geoloc_id = resultItem.geoloc_id;
                String geoloc_uuid = resultItem.geoloc_uuid;
                if (null != resultItem.geo) {
                    if (null != resultItem.geo && null != resultItem.geo.locgeo_baidu && null != resultItem.geo.locgeo_baidu.longitude)
                        r = true;
                }
                return r;
            }


			/**
			 * Sizes the view and loads its image. When the thumbnail contains "&width=", for
			 * example "…&width=640&height=360", the text from the last "width=" gives 640 and 360.
			 * Otherwise a tag URL such as "…/width/150/height/150/type/3" yields
			 * "width/150/height/150", whose parts 1 and 3 are the sizes. The returned list is new
			 * and empty.
			 */
			public ArrayList<ImageView> getImageViewArray(ImageView imageView) {
				imageViews = new ArrayList<ImageView>();
				int imgWidth;
				int imgHeight;
				String thumbnails = thisItem.feed.thumbnails;
				if (thumbnails != null && thumbnails.contains("&width=")) {
					// size taken from the "width=..&height=.." query of the thumbnail url
					String widthAndheight = thumbnails.substring(thumbnails.lastIndexOf("width="));
					String[] wh_array = widthAndheight.split("&");
					String[] w_array = wh_array[0].split("=");
					String[] h_array = wh_array[1].split("=");
					imgWidth = Integer.valueOf(w_array[1]);
					imgHeight = Integer.valueOf(h_array[1]);
				} else {
					// size taken from the "/width/../height/../type/" segments of the tag url
					String tagUrl = (String) imageView.getTag();
					tagUrl.substring(0, tagUrl.indexOf("/width/"));
					String[] whArray = tagUrl.substring(tagUrl.indexOf("/width/") + 1, tagUrl.indexOf("/type/")).split("/");
					imgWidth = Integer.valueOf(whArray[1]);
					imgHeight = Integer.valueOf(whArray[3]);
				}

				AndroidMethod.setViewSize(imageView,imgWidth,imgHeight,1.0f);
				setBitmapToView(imageView);

				return imageViews;
			}

			/**
			 * Loads the whole tag as a single URL, unlike the fragment's method, which splits at
			 * commas.
			 */
			public void setBitmapToView(ImageView view){
				try {
					String url = (String) view.getTag();
					ImageLoaderFactory.getImageLoader(mycontext).displayImage(url, view);
				}catch (Exception ex){
					ex.getMessage();
					view.setImageResource(R.drawable.contact_picture_placeholder);
				}
			}

			/**
			 * First header: store link, arrow to the store menu, title, store, author, time, HTML
			 * body with tags, and the round store logo. An exception stops the remaining steps
			 * without notice.
			 */
			private void initHeader1() {

				try {
					ll_toMerchants.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								url = resultItem.store.stores_url;
								if (url != null && url.trim().length() != 0) {
									Intent intent = new Intent();
									intent.setClass(mycontext, WebActivity.class);
									intent.putExtra("from", "MerchantsPush");
									intent.putExtra("url", url);
									mycontext.startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

					ll_arrow.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								intent = new Intent();
								intent.setClass(mycontext, MerchantsListMenuActivity.class);
								intent.putExtra("wfformdocid", resultItem.formdocid);
								intent.putExtra("stores_id", resultItem.store.stores_id);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mycontext.startActivity(intent);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});


					business_title.setText(resultItem.msubject);
					// A missing store hides the store name and its separator dot.
					try {
						business_store.setText(resultItem.store.stores_name);
						business_store.setVisibility(View.VISIBLE);
						tv_point.setVisibility(View.VISIBLE);
					}catch(Exception e){
						business_store.setVisibility(View.GONE);
						tv_point.setVisibility(View.GONE);
					}
					business_author.setText(resultItem.UserVarcharField3);
					business_time.setText(AndroidMethod.getTimeStr(BusinessActivity.context,resultItem.last_save_date));
					// The style caps image width to the view. Relative "/imagepath" sources get
					// AndroidMethod.rootDomain in front, so src="/imagepath/a.jpg" becomes
					// rootDomain followed by "/imagepath/a.jpg".
					String head = "<style>img{ max-width: 100%;}</style>";
					String image_message_body1 = resultItem.message_body.replace("src=\"/imagepath" , "src=\"" + AndroidMethod.rootDomain + "/imagepath");
					String newMessage = head + image_message_body1;
					getTagsArray();

					xwebchromeclient = new xWebChromeClient();
					business_content.loadDataWithBaseURL(null, newMessage, "text/html", "utf-8", null);
					// Exposes JsHandler to page scripts under the name showImage.
					business_content.addJavascriptInterface(new JsHandler(), "showImage");
					business_content.setWebChromeClient(xwebchromeclient);


					try {
						String logoUrl = resultItem.store.stores_logo_url;
						// Every "img" in the logo URL becomes "image" before the size query is
						// added.
						String imgeString = logoUrl.replace("img", "image");
						String round_img = imgeString + "&h=60&w=60&width=128&height=128";
						ImageLoaderFactory.getImageLoader(mycontext).displayImage(round_img, business_round_head);
					} catch (Exception ex) {
						ex.getMessage();
						business_round_head.setImageResource(R.drawable.contact_picture_placeholder);
					}


				}catch (Exception e){

				}
			}
			/**
			 * Page scripts call showImage.showPictureManager with a comma-separated URL list and
			 * the URL that was tapped.
			 */
			public class JsHandler {
				@JavascriptInterface
				public void showPictureManager(String imageUrls, String cururl) {
					openPictureManager(imageUrls, cururl);
				}

				/**
				 * Blank entries are dropped, and the index of the tapped URL becomes the page:
				 * "a,b,c" with "b" opens page 1, and an unknown URL opens page 0. A blank list
				 * opens nothing.
				 */
				private void openPictureManager(String imageUrls, String cururl) {
					ArrayList<String> urls = new ArrayList<String>();
					if (imageUrls != null && imageUrls.trim().length() > 0) {

						if (imageUrls.contains(",")) {
							String[] temps = imageUrls.split(",");
							for (String temp1 : temps) {
								if (temp1 != null && temp1.trim().length() > 0) {
									urls.add(temp1);
								}
							}
						} else {
							urls.add(imageUrls);
						}

						int pagePosition = 0;
						for (int i = 0; i < urls.size(); i++) {
							String tempUrl = urls.get(i);
							if (tempUrl.equals(cururl)) {
								pagePosition = i;
								break;
							}
						}

						Intent intent = new Intent();
						intent.putExtra("activityName", "news");
						intent.putExtra("pagePosition", "" + pagePosition);
						intent.putStringArrayListExtra("urls", urls);
						intent.setClass(mycontext, ImagePagerActivity.class);
						mycontext.startActivity(intent);
					}
				}
			}

		}

		/**
		 * Callbacks by action. An accepted upload raises the counters and continues doBinary;
		 * feedback_level2_send replies to the chosen comment; QR shows the dialog;
		 * delete_level2_comment fixes the cache, lowers the count and rebuilds the list. A refused
		 * upload ends the sequence.
		 */
		@Override
		public void jobDone(int thePostion, String action, String sign,
							Object object) {//上传文件回调
			if (action.equals("uploadFile")
					&& sign.equals("UploadFileTask")) {
				Bean response = (Bean) object;
				if (response.isOk()) {
					String jsonStr = response.responseString;
					UploadBinaryResponse binaryResponse = new Gson().fromJson(jsonStr,
							UploadBinaryResponse.class);
					Log.e("uploadFile", jsonStr + "   "
							+ binaryResponse.isSuccess);
					if (binaryResponse.isSuccess) {
						imageUploadSuccessNum++;

						listImagesIndex++;
						doBinary();
					}
				}
			}

			if (action.equals("feedback_level2_send")) {//评论回调
				PublicBean fb = (PublicBean) object;
				NewsFeedback db_nfb = db_items.get(thePostion);
				this.thePostion = thePostion;
				re_forumnoteid = db_nfb.getForumnoteid();
				this.content = fb.content;
				picPath = fb.sdPath;
				doSendFromOther();
			}

			if (action!=null && action.equals("QR")){
				showQrDialog((String) object);
			}

			// The parent's cached count drops first and the reply row is removed second, so the
			// reload shows both changes; newSend makes the rebuild scroll and notify.
			if (action.equals("delete_level2_comment")) {//删除评论回调
				NewsFeedback feedback_delete = (NewsFeedback) object;
				updateLevel1DbItem(feedback_delete.getRe_forumnoteid());
				deleteLevel2DbItem(feedback_delete.getForumnoteid());
				getDbItems();
				updateSingle("reduceComment");
				newSend = true;
				makeListItems();
			}

		}

		/**
		 * Works out the share link, image and text for each item kind, with appid "6" or "6.0"
		 * using the feed's own url and title, and sets CommonField.thisItem to this item.
		 */
		private void gotoShareActivity() {
			Intent intent = new Intent();
			String url;
			String hex_result;
			String title, img, msubject, message;
			if (thisItem.feed.hasRef) {
				appid = thisItem.feed.appid;

				if (appid.equals("6") || appid.equals("6.0")) {
					url = thisItem.feed.url;
					img = thisItem.feed.img;
					title = thisItem.feed.title;
					message = thisItem.feed.desc;
				} else {
					url = makeShareHtmlUrl(thisItem);
					img = thisItem.firstImage;
					msubject = thisItem.feed.theFeed.msubject;
					if (msubject == null || msubject.trim().length() == 0)
						msubject = thisItem.feed.msubject;
					message = thisItem.feed.message_body;
				}

			} else {
				appid = thisItem.feed.appid;

				url = makeShareHtmlUrl(thisItem);
				img = thisItem.firstImageSrc != null ? thisItem.firstImageSrc
						: thisItem.firstImage;
				msubject = thisItem.feed.msubject;
				message = thisItem.feed.message_body;
			}
			if (thisItem.feed.hasRef) {
				hex_result = thisItem.feed.theFeed.wfstateseq;
			} else {
				hex_result = thisItem.feed.wfstateseq;
			}

			CommonField.thisItem = thisItem;
		}


		/**
		 * Fills the QR dialog according to the item kind. appid "6" prefers the UserVarcharField
		 * values, with fallbacks. Other referenced items use the nested subject, or the feed's
		 * subject when that is blank. Plain items use the feed itself.
		 */
		private void showQrDialog(String url) {
			if (null==thisItem)return;

			String viewHead,title;
			appid = thisItem.feed.appid;
			if (thisItem.feed.hasRef){ //　引用类型
				if (appid.equals("6") || appid.equals("6.0")){
					htmlurl = thisItem.feed.UserVarcharField1;
					htmlImageUrl = thisItem.feed.UserVarcharField4 != null ? thisItem.feed.UserVarcharField4 : thisItem.feed.img;
					htmlTitle = thisItem.feed.UserVarcharField2 != null ? thisItem.feed.UserVarcharField2 : thisItem.feed.theFeed.message_body;
					htmlContext = thisItem.feed.message_body;
					viewHead = thisItem.feed.theFeed.sender_pic;
					title = thisItem.feed.theFeed.sender_name;
				} else {
					htmlurl = makeShareHtmlUrl(thisItem);
					htmlImageUrl = thisItem.firstImage;
					htmlTitle = thisItem.feed.theFeed.msubject;
					if (htmlTitle == null || htmlTitle.trim().length() == 0)
						htmlTitle = thisItem.feed.msubject;
					viewHead = thisItem.feed.sender_pic;
					title =  thisItem.feed.sender_name;
					htmlContext = thisItem.feed.message_body;
				}

			}else {
				htmlurl = makeShareHtmlUrl(thisItem);
				htmlImageUrl = thisItem.firstImageSrc != null ? thisItem.firstImageSrc : thisItem.firstImage;
				htmlTitle = thisItem.feed.msubject;
				viewHead = thisItem.feed.sender_pic;
				title =  thisItem.feed.sender_name;
				htmlContext = thisItem.feed.message_body;
			}
			DialogQrInfo info = new DialogQrInfo();
			info.qr = url;
			info.head1 = htmlImageUrl;
			info.title = htmlTitle;
			info.head2 = viewHead;
			info.sendUserName = title;
			new DialogQr(getActivity(),info,4).show();
		}

		/**
		 * Builds the share page URL from CommonField.endpoint up to "site/public". Example: host
		 * "H/", appid "4.0", formdocid "77" and scopeid 3 give
		 * "H/estores/index.php/Mall/News/share?&beginappi&action=store_news&formdocId=77&scopeid=3&endappi".
		 * appid 5 uses newsdetail, and any other appid leaves just the host. The result then
		 * passes through makeSharefcodeUrl.
		 */
		private String makeShareHtmlUrl(MerchantsPushItem item) {
			String endPoint = CommonField.endpoint;
			String hostUrl = null;
			String url;
			String formdocid2;
			String appid;
			if (item.feed.hasRef && item.isShareContent) {
				appid = item.feed.theFeed.appid;
			    formdocid2=item.feed.theFeed.formdocid;
				hostUrl = endPoint.substring(0, endPoint.indexOf("site/public"));
			} else {
			    appid = item.feed.appid;
				formdocid2=item.feed.formdocid;
				hostUrl = endPoint.substring(0, endPoint.indexOf("site/public"));
			}

			url = hostUrl;
			if (appid.equals("4") || appid.equals("4.0")) {
				url = hostUrl + "estores/index.php/Mall/News/share?&beginappi&action=store_news&formdocId=" + formdocid2 + "&scopeid=" + CommonField.scopeid + "&endappi";
			} else if (appid.equals("5") || appid.equals("5.0")) {
				url = hostUrl + "estores/index.php/Mall/News/share?&beginappi&action=newsdetail&formdocId=" +formdocid2 + "&scopeid=" + CommonField.scopeid + "&endappi";
			}
			return AndroidMethod.makeSharefcodeUrl(url);
		}

		/**
		 * The remaining listener callbacks take no action here.
		 */
		@Override
		public void jobDone() {
		}

		@Override
		public void jobDone(Object jsonResulet) {

		}

		@Override
		public void onSegmentViewClick(int position) {

		}
		
		/**
		 * Highlights the dot of the selected emoji page and fills its grid. A new adapter is built
		 * on each selection, with 24 items on pages 1 and 2 and 13 on page 3.
		 */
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
					page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					break;
				case 1:
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < 24; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", expressionImages1[i]);
						list1.add(map);
					}
					SimpleAdapter faceAdapter1 = new SimpleAdapter(mCon, list1, R.layout.singleexpression,
							new String[]{"image"}, new int[]{R.id.image});
					gView2.setAdapter(faceAdapter1);

					gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							position = position % expressionImages1.length;
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages1[position]);

							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							String name = expressionImageNames1[position];

							SpannableString spannableString = new SpannableString(name.substring(1, name.length()-1));
							spannableString.setSpan(imageSpan, 0, name.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditTextContent.append(spannableString);

						}
					});
					break;
				case 2:
					page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					page1.setImageDrawable(getResources()
							.getDrawable(R.drawable.page_unfocused));
					page0.setImageDrawable(getResources()
							.getDrawable(R.drawable.page_unfocused));
					page3.setImageDrawable(getResources()
							.getDrawable(R.drawable.page_unfocused));

					List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < 24; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", expressionImages2[i]);
						list2.add(map);
					}
					SimpleAdapter faceAdapter2 = new SimpleAdapter(mCon, list2, R.layout.singleexpression,
							new String[]{"image"}, new int[]{R.id.image});
					gView3.setAdapter(faceAdapter2);
					gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							position = position % expressionImages2.length;
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages2[position]);

							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							String name = expressionImageNames2[position];
							SpannableString spannableString = new SpannableString(name.substring(1, name.length()-1));
							spannableString.setSpan(imageSpan, 0, name.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditTextContent.append(spannableString);

						}
					});


					break;
				case 3:
					page3.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));

					List<Map<String, Object>> list3 = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < 13; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", expressionImages3[i]);
						list3.add(map);
					}
					SimpleAdapter faceAdapter3 = new SimpleAdapter(mCon, list3, R.layout.singleexpression,
							new String[]{"image"}, new int[]{R.id.image});
					gView4.setAdapter(faceAdapter3);
					gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							position = position % expressionImages3.length;
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages3[position]);

							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							String name = expressionImageNames3[position];
							SpannableString spannableString = new SpannableString(name.substring(1, name.length()-1));
							spannableString.setSpan(imageSpan, 0, name.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditTextContent.append(spannableString);

						}
					});


					break;

				}
			}
			
		}

	}
	/**
	 * Builds the item's image list. listType is recomputed here: 0 for a reference, 1 for appid
	 * "4", and 100 otherwise. Each element gets a sized URL on the store image host, using the
	 * scale computed at the first element of each collection. Any exception ends the work
	 * silently.
	 */
	private  void addToPushItemImages(Bitmap bm,GetNewsFeedListResult.Feed feed,MerchantsPushItem pushItem) {
		listType=100;
		if(feed.hasRef){
			listType=0;
		}else {
			if(feed.appid.equals("4")){
				listType=1;
			}
		}

		try {
			if (listType != 1) {
				// Non-merchant branch: videos keep their URL, a single image asks for type 1, and
				// several images ask for type 3. Example: "…sn=ab12" alone at 540×300 gives
				// "BASE/estores/Store/public/img/sn/ab12/width/540/height/300/type/1". firstImage
				// is overwritten for each element, so it ends with the last one.
				for (GetNewsFeedListResult.Collection1 collection1 : feed.feed_collections) {
					String imageRecordId = "";//第一个图片ID
					int size = collection1.elems.size();
					if (listType == 1) {
						GetNewsFeedListResult.Elem elem = collection1.firstElem;
						imageRecordId = elem.wfemltableid;
					}
					int i = 0;
					for (GetNewsFeedListResult.Elem elem : collection1.elems) {
						i++;
						pushItem.elems.add(elem);
						String url = elem.url;
						if (i == 1) {
							scale = getContainerScale(pushItem, size, i, listType, elem);
						}
						if (scale != null) {
							String recordId = "";
							// The record id is the rest of the URL after "sn=" or "id="; sn is
							// checked first.
							if (url.contains("sn=")) {
								recordId = url.substring(url.indexOf("sn=") + 3);
							} else if (url.contains("id=")) {
								recordId =  url.substring(url.indexOf("id=") + 3);
							}
							String iconFullHost = endpoint.substring(0, endpoint.indexOf("/site/"));
							if (url.contains("sn=")) {
								iconFullHost = iconFullHost + "/estores/Store/public/img/sn/";
							} else if (url.contains("id=")) {
								iconFullHost = iconFullHost + "/estores/Store/public/img/id/";
							}
							pushItem.ivWidth = scale.width;
							pushItem.ivHeight = scale.height;

							if (listType != 1) {
								boolean isVideo = false;
								if (elem.videourl != null && elem.videourl.trim().length() > 0) {
									isVideo = true;
								}

								if (isVideo)//视频
								{
								} else {
									if(size==1){
										url = iconFullHost + recordId + "/width/" + scale.width + "/height/" + scale.height + "/type/1";
									}else {
										url = iconFullHost + recordId + "/width/" + scale.width + "/height/" + scale.height + "/type/3";
									}
								}

							}else if (listType == 1) {
								if (elem.videourl == null || elem.videourl.trim().length() <= 0) {
									url = iconFullHost + recordId + "/width/" + scale.width + "/height/" + scale.height + "/type/3";
								}
								if (i == 1) {
									pushItem.firstImage = url;
								}
							}
							elem.smallUrl = url;
							MerchantsPushItem.Image image = new MerchantsPushItem.Image();
							image.bitmap = bm;
							image.smallUrl = url;
							// wfextension must be present, because contains is called on it.
							if (elem.wfextension.contains("mp4")) {
								image.mediaType = "mp4";
								image.videourl = elem.videourl;
							} else {
								image.mediaType = "img";
							}

							pushItem.images.add(image);

							pushItem.firstIndex = -1;
							pushItem.firstImage = url;

							if (listType == 1 && elem.videourl != null && elem.videourl.trim().length() > 0) {
								pushItem.firstImage = pushItem.firstImage + "&thumbTimeIndex=2000";
							}

							pushItem.firstIndex = i;
						}
					}
				}

			} else {
				// Merchant branch: the first element sets firstImage, but the element matching
				// firstElem's id takes over and sets firstImageSrc to the URL before "/height".
				// Example: "…/id/5/width/1080/height/600/type/3" gives "…/id/5/width/1080". Videos
				// keep their URL with a "&width=" part added.
				for (GetNewsFeedListResult.Collection1 collection1 : feed.feed_collections) {
					String imageRecordId = "";//第一个图片ID
					int size = collection1.elems.size();
					if (listType == 1) {
						GetNewsFeedListResult.Elem elem = collection1.firstElem;
						imageRecordId = elem.wfemltableid;
					}
					int i = 0;
					for (GetNewsFeedListResult.Elem elem : collection1.elems) {
						i++;
						pushItem.elems.add(elem);
						String url = elem.url;
						if(i==1){
							scale = getContainerScale(pushItem, size, i,listType,elem);
						}
						if(scale!=null){
							String recordId="";
							if(url.contains("sn=")){
								recordId=url.substring(url.indexOf("sn=")+3);
							}else if(url.contains("id=")){
								recordId=url.substring(url.indexOf("id=")+3);
							}

							String width="width=" + scale.width;
							url=url+"&"+width;
							pushItem.ivWidth=scale.width;
							pushItem.ivHeight=scale.height;
							String iconFullHost=endpoint.substring(0,endpoint.indexOf("/site/"));
							if(url.contains("sn=")){
								iconFullHost=iconFullHost+"/estores/Store/public/img/sn/";
							}else if(url.contains("id=")){
								iconFullHost=iconFullHost+"/estores/Store/public/img/id/";
							}
							if (listType != 1) {
								if(size==1){
									url=iconFullHost+recordId+"/width/"+scale.width+"/height/"+scale.height+"/type/1";
								}else {
									url=iconFullHost+recordId+"/width/"+scale.width+"/height/"+scale.height+"/type/3";
								}

							} else if (listType == 1) {
								if (elem.videourl == null || elem.videourl.trim().length() <= 0) {
									url=iconFullHost+recordId+"/width/"+scale.width+"/height/"+scale.height+"/type/3";
								}
								if (i == 1) {
									pushItem.firstImage=url;
								}
							}

							elem.smallUrl=url;

							MerchantsPushItem.Image image=new MerchantsPushItem.Image();
							image.bitmap=bm;
							image.smallUrl=url;
							pushItem.images.add(image);
							pushItem.firstIndex=-1;

							if(imageRecordId!=null&&imageRecordId.equals(elem.wfemltableid)){
								pushItem.firstImage=url;
								pushItem.firstIndex=i;
								if(url.contains("/height")){
									pushItem.firstImageSrc=url.substring(0,url.indexOf("/height"));
								}else {
									pushItem.firstImageSrc=url;
								}
							}

							if(listType == 1&&elem.videourl!=null&&elem.videourl.trim().length()>0){
								pushItem.firstImage=pushItem.firstImage+"&thumbTimeIndex=2000";
							}
						}
					}
				}
			}
		}catch(Exception e)
		{

		}
	}

	/**
	 * Copies the latest comment preview when one is present. The name prefers publishedname over
	 * username, and counts arrive as text such as "3.0", which becomes 3.
	 */
	private  void addToPushItemForumnote(GetNewsFeedListResult.Feed feed,MerchantsPushItem pushItem) {
		HashMap wfforumnote=feed.last_wfforumnote ;
		if(wfforumnote!=null)
		{
			pushItem.forumnote=new NewsFeedback();
			if(wfforumnote.get("forumnoteid")!=null){
				pushItem.forumnote.setForumnoteid(wfforumnote.get("forumnoteid").toString());
			}
			if(wfforumnote.get("enterdate")!=null){
				pushItem.forumnote.setDateTime(wfforumnote.get("enterdate").toString());
			}
			if(wfforumnote.get("crmk")!=null){
				pushItem.forumnote.setContent(wfforumnote.get("crmk").toString());
			}

			if(wfforumnote.get("publishedname")!=null&&wfforumnote.get("publishedname").toString().trim().length()>0){
				pushItem.forumnote.setName(wfforumnote.get("publishedname").toString());
			}else if(wfforumnote.get("username")!=null&&wfforumnote.get("username").toString().trim().length()>0){
				pushItem.forumnote.setName(wfforumnote.get("username").toString());
			}

			if(wfforumnote.get("commentCount")!=null)
			{
				String commentCount=wfforumnote.get("commentCount").toString();
				double commentC=Double.parseDouble(commentCount);

				pushItem.forumnote.setCommentCount((int)commentC);
			}
			if(wfforumnote.get("likeCount")!=null)
			{
				String likeCount=wfforumnote.get("likeCount").toString();
				double likeC=Double.parseDouble(likeCount);

				pushItem.forumnote.setLikeCount((int) likeC);
			}
			if(wfforumnote.get("imgURL")!=null){
				pushItem.forumnote.setImage(wfforumnote.get("imgURL").toString());
			}

			if(wfforumnote.get("imgWidth")!=null){
				pushItem.forumnote.setImageW(wfforumnote.get("imgWidth").toString());
			}

			if(wfforumnote.get("imgHeight")!=null){
				pushItem.forumnote.setImageH(wfforumnote.get("imgHeight").toString());
			}

			if(wfforumnote.get("icoURL")!=null){
				pushItem.forumnote.setIcon(wfforumnote.get("icoURL").toString());
			}

		}
	}

	/**
	 * Clears the shared scale, then sizes the image at full width for listType 1 and by the news
	 * rules otherwise.
	 */
	private com.garrania.newsmain.bean.MyScale getContainerScale(MerchantsPushItem pushItem, int elemCount,int position, int listType,GetNewsFeedListResult.Elem elem) {
		scale=null;
		if(listType==1){
			scale= getMerchantsPushScale(elemCount,position,scale,elem);
		}else {
			scale= getNewsListScale(pushItem, elemCount,position,scale,elem);
		}
		return scale;
	}
	/**
	 * Inflates the item layout only to read the image view's layout params; with no elements,
	 * defaultScale is returned.
	 */
	public com.garrania.newsmain.bean.MyScale getMerchantsPushScale(int elemCount, int position, com.garrania.newsmain.bean.MyScale defaultScale,GetNewsFeedListResult.Elem elem) {
		if(elemCount > 0) {
			theView = View.inflate(context, R.layout.merchantspush_groupimg_item1, null);
			return getMerchantsPushImageViewScale(theView, elemCount, position,elem);
		}
		return defaultScale;
	}
	/**
	 * Uses the full device width with the picture's aspect ratio: 800×600 on a 1080 px screen
	 * gives 1080×810. The inflated view's params are changed in place. A failure returns the
	 * cleared scale, null, so addToPushItemImages skips the element.
	 */
	public com.garrania.newsmain.bean.MyScale getMerchantsPushImageViewScale(View theView,int elemCount, int position,GetNewsFeedListResult.Elem elem) {

		int width=Integer.valueOf(elem.picwidth);
		int height=Integer.valueOf(elem.picheight);
		ImageView iv= (ImageView) theView.findViewById(R.id.imageView_1);
		int viewWidth, screenWidth=CommonField.deviceWidth* 1;

		//宽度固定，高度算出来
		float  scaleHW=(float)height/width;

		try {
			viewWidth=screenWidth;
			ViewGroup.LayoutParams para_src = iv.getLayoutParams();
			para_src.width = viewWidth;
			para_src.height = (int) (viewWidth*scaleHW);
			scale=new com.garrania.newsmain.bean.MyScale(para_src.width, para_src.height);
		} catch (Exception ex) {
		}

		return scale;
	}

	/**
	 * With no elements, defaultScale is returned.
	 */
	public com.garrania.newsmain.bean.MyScale getNewsListScale(MerchantsPushItem merchantsPushItem ,int elemCount, int position, com.garrania.newsmain.bean.MyScale defaultScale,GetNewsFeedListResult.Elem elem) {
		if(elemCount > 0) {
			return getNewsListImageViewScale(merchantsPushItem, elemCount, position,elem);
		}
		return defaultScale;
	}
	/**
	 * The limits are half the screen, computed through a px-to-dp round trip. One landscape
	 * picture wider than the limit is cut down to it; with a 540 px limit, 1600×900 gives 540×303.
	 * Portrait and square pictures are capped at half the height. Several pictures get squares of
	 * (width minus 72dp)/3; with 72dp at 216 px on a 1080 px screen, that is 288.
	 */
	public com.garrania.newsmain.bean.MyScale getNewsListImageViewScale(MerchantsPushItem merchantsPushItem ,int elemCount, int position,GetNewsFeedListResult.Elem elem) {
		int viewWidth,viewHeight;

		int dp = AndroidMethod.px2dip(context, CommonField.deviceWidth);
		int deviceWidth = CommonField.deviceWidth;
		int deviceWidthHalf = dp / 2;
		int deviceWidthMax = AndroidMethod.dip2px(context, deviceWidthHalf);

		dp = AndroidMethod.px2dip(context, CommonField.deviceHeight);
		int deviceHeight = CommonField.deviceHeight;
		int deviceHeightHalf = dp / 2;
		int deviceHeightMax = AndroidMethod.dip2px(context, deviceHeightHalf);

		int picWidth=Integer.valueOf(elem.picwidth);
		int picHeight=Integer.valueOf(elem.picheight);

		if(elemCount==1) {
			// 0: landscape, 1: portrait, 2: square
			int w=2;

			if(picWidth>picHeight){
				w=0;
			}else if(picWidth<picHeight){
				w=1;
			}

			if(w==0){
				if(picWidth<=deviceWidthMax) {
					viewHeight = picHeight;

					viewWidth=picWidth;
				}
				else{
					viewWidth = deviceWidthMax;
					viewHeight = (int) ((double) viewWidth / picWidth * picHeight);
				}
			}else {
				viewWidth = 0;
				viewHeight=0;
			}



			// Portrait and square pictures reach this step, since w is 1 or 2, while landscape
			// ones skip it. Example: 600×1200 against a 960 px limit gives 480×960.
			if(w>=1){
				if(picHeight<=deviceHeightMax) {
					viewHeight = picHeight;

					viewWidth = picWidth;
				}
				else{
					viewHeight = deviceHeightMax;
					viewWidth = (int) (picWidth * ((double) viewHeight / picHeight));
				}
			}
		}else if(elemCount>1){
			// several images: square thumbnails, three per row
			int viewSize=(CommonField.deviceWidth- GvUtils.dp2px(context,72.0F))/3;
			viewWidth = viewSize;
			viewHeight = viewSize;
		}else {
			viewWidth =0;
			viewHeight =0;
		}
		// The size is also stored on the item for the list view.
		merchantsPushItem.ivHeight=viewHeight;
		merchantsPushItem.ivWidth=viewWidth;

		scale=new com.garrania.newsmain.bean.MyScale(viewWidth, viewHeight);

		return scale;
	}



	/**
	 * Back closes the open panels one at a time before leaving the screen. Without a shown
	 * fragment of this activity, back behaves as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//keyCode==KeyEvent.KEYCODE_BACK为返回
		if (keyCode == KeyEvent.KEYCODE_BACK && placeholderFragment != null
				&& placeholderFragment.getActivity() == this && placeholderFragment.getView() != null) {
			//获得隐藏、显示底部菜单状态
			int nomsg_status=placeholderFragment.ll_anniu_nomsg.getVisibility();
			// The checks run in order: the paged emoji panel closes first, then viewPager1, then
			// the open input bar falls back to the fake bar. Only when all three are closed does
			// back reach the default handling.
			int group_index=placeholderFragment.page_select.getVisibility();
			int ll_status=placeholderFragment.viewPager1.getVisibility();

			if (group_index ==View.VISIBLE) {
				placeholderFragment.biaoqingBtn.setVisibility(View.VISIBLE);
				placeholderFragment.biaoqingfocuseBtn.setVisibility(View.GONE);
				placeholderFragment.viewPager.setVisibility(View.GONE);
				placeholderFragment.page_select.setVisibility(View.GONE);
				placeholderFragment.viewPager1.setVisibility(View.GONE);
				return true;
			}

			else if (ll_status ==View.VISIBLE) {
				placeholderFragment.biaoqingBtn1.setVisibility(View.VISIBLE);
				placeholderFragment.biaoqingfocuseBtn1.setVisibility(View.GONE);
				placeholderFragment.viewPager1.setVisibility(View.GONE);
				placeholderFragment.viewPager.setVisibility(View.GONE);
				placeholderFragment.page_select.setVisibility(View.GONE);
				return true;
			}

			else if (nomsg_status ==View.GONE)
			{
				placeholderFragment.ll_anniu.setVisibility(View.GONE);
				placeholderFragment.rl_image.setVisibility(View.GONE);

				placeholderFragment.ll_anniu_nomsg.setVisibility(View.VISIBLE);
				return true;
			}
		}


		return super.onKeyDown(keyCode, event);
	}
}
