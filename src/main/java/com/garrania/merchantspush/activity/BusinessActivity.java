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

public class BusinessActivity extends BaseYSJActivity implements OnLayoutChangeListener {
	public static final String TAG = "BusinessActivity";
	public static DoneListener listenerFragment;
	public static DoneListener listenerFragment_business;
	private MyScale myScale;
	private EditText editText_search;
	private ImageView actionbar_imageView_search, actionbar_imageView_message, actionbar_imageView_divide;
	private String endpoint, loginName, publishName, headIcon;
	private static String sessionId;
	private static String id_user;
	private SessionManager session;
	private static WPService restService;
	public static PlaceholderFragment placeholderFragment;
	private View mLoginStatusView;
	public static Boolean hasComment = false;
	public static Context context;
	public static final int ENTER_REVIEW_NEWS = 20;
	public static final int SHARE_NEWS = 21;
	private View theView;
	private String flag = null;
	private int screenHeight = 0; // 屏幕高度
	private int keyHeight = 0; // 软键盘弹起的高度阈值
	private int dp165;
	private int dp250;
	private View activityRootView;
	public ArrayList<MerchantsPushItem> newsListItems = new ArrayList<MerchantsPushItem>();
	private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<MerchantsPushItem>();
	private int listType = 1;
	public static String from;
	public static ArrayList<String> urls = new ArrayList<String>();

	public com.garrania.newsmain.bean.MyScale scale;
	private static Dao<LabelInfo, Integer> labelInfoDao;
	private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
	private static List<LabelInfo> labelInfoList;
	private static List<LabelInfoSys> labelInfoSysList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The translucent window format is set before super.onCreate and setContentView, so it
		// applies before any content is attached.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		try {
			labelInfoDao = DataBaseHelper.getDatabaseHelper(BusinessActivity.this).getStudentDao13();
			labelInfoSysDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao14();
			labelInfoList = labelInfoDao.queryForAll();
			labelInfoSysList = labelInfoSysDao.queryForAll();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		activityRootView = findViewById(R.id.container);
		// 获取窗口高度
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// A layout change larger than a third of the screen height counts as the soft keyboard
		// opening, e.g. 1920 px gives 640.
		keyHeight = screenHeight / 3;

		flag = getIntent().getStringExtra("flag");

		session = new SessionManager(getApplicationContext());
		context = this.getApplicationContext();
		setActionBar();

		endpoint = (String) session.getUserDetails().get("Domain");
		sessionId = (String) session.getUserDetails().get("SessionId");
		loginName = (String) session.getUserDetails().get("USERNAME");
		publishName = (String) session.getUserDetails().get("Publishedname");
		headIcon = (String) session.getUserDetails().get("ICON");
		id_user = (String) session.getUserDetails().get("IdUser");
		// Without a session the activity goes to login and finishes, so restService is not built
		// and no fragment is added.
		if (sessionId == null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
					.build();
			restService = restAdapter.create(WPService.class);
			// With no flag the fragment is shown at once. For the listed flags it is added only
			// after the document fetch succeeds. Any other flag shows no fragment.
			if (flag == null) {
				newPlaceholderFragment();
			} else if (flag.equals("SystemNewsActivity") || flag.equals("Notification")
					|| flag.equals("NewsHistoryListActivity")||flag.equals("web")) {

				String docId = getIntent().getStringExtra("docId");
				getNewsMessage("docIds", docId);
			}
		}
		AndroidMethod.refreshChatNewFragment();

	}

	@Override
	protected void onResume() {
		super.onResume();
		activityRootView.addOnLayoutChangeListener(this);
		clearNotificationIt();
	}

	private void clearNotificationIt() {
		String docId = getIntent().getStringExtra("docId");
		// The notification id is docId's text followed by scopeid's text, parsed as one number.
		// parseInt throws if the joined text is not numeric or exceeds the int range. Building the
		// string before the null check is harmless because it is parsed only when docId is
		// non-blank.
		String docId_temp = docId + CommonField.scopeid;
		if (docId != null && docId.trim().length() > 0) {
			AndroidMethod.clearNotificationById(this, Integer.parseInt(docId_temp));
		}
	}

	private void setActionBar() {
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

	private void newPlaceholderFragment() {
		placeholderFragment = new PlaceholderFragment(restService, sessionId, headIcon, publishName, id_user);

		getFragmentManager().beginTransaction().add(R.id.container, placeholderFragment).commit();// 将placeholderFragment添加到container
	}

	@Override
	protected void onDestroy() {
		// urls is static and shared, so it is emptied here rather than carried into the next
		// instance.
		urls.clear();
		MerchantsListMenuActivity.doneListenerBusiness = null;
		// placeholderFragment may be null on the login or failed-fetch paths, and the catch
		// absorbs that.
		try {
			placeholderFragment.business_content.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * The single docId is wrapped in a one-element list because the request takes a list.
	 */
	public void getNewsMessage(String type, String docIds) {

		ArrayList<String> docIds_list = new ArrayList<String>();
		docIds_list.add(docIds);
		GetNewsFeedListRequest getNewsFeedListRequest = new GetNewsFeedListRequest();
		getNewsFeedListRequest.type = type;
		getNewsFeedListRequest.setDocids(docIds_list);

		restService.getNewsFeedList(sessionId, getNewsFeedListRequest, new Callback<GetNewsFeedListResult>() {
			@Override
			public void success(final GetNewsFeedListResult result, Response response) {
				// A null result or null feeds adds no fragment, so the screen stays empty.
				if (result != null) {
					if (result.feeds != null) {
						initData(result.feeds);
						newPlaceholderFragment();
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

	private String getLogoUrl(String type, String id) {// 获取企业logo路径

		String endpoint_temp = endpoint;
		// indexOf gives -1 when the endpoint has no "/site/", and substring then throws.
		// Everything before "/site/" is the base: "A/site/B" with type "id", id "42" and density
		// 2.0 gives "A/estores/Store/public/img/id/42/width/100/height/100/type/3". Any other type
		// appends id straight onto the base.
		int index = endpoint.indexOf("/site/");
		String temp = endpoint_temp.substring(0, index);
		String logoUrl = temp;

		if (type.equals("id")) {
			logoUrl = temp + "/estores/Store/public/img/id/";
		} else if (type.equals("sn")) {
			logoUrl = temp + "/estores/Store/public/img/sn/";
		}

		logoUrl += id;
		int dp50 = AndroidMethod.dip2px(context, 50.0F);
		logoUrl = logoUrl + "/width/" + dp50 + "/height/" + dp50;
		logoUrl += "/type/3";
		return logoUrl;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK && requestCode == ENTER_REVIEW_NEWS) {
			String result = data.getStringExtra("result");
			String upLoadBufferTemp = EnterTextActivity.uploadBuffer;
			// On a manual back, uploadBuffer is left untouched and no comment is sent.
			if (EnterTextActivity.finishBack) {// 表示是手动回退
				EnterTextActivity.finishBack = false;
				return;
			}

			if (result != null) {
				// Whitespace-only text is sent as an empty comment.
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

			// The static buffer is cleared so a later return does not resend the same image.
			EnterTextActivity.uploadBuffer = null;
		}
	}
	
	/**
	 * This uses the static restService and sessionId from the last onCreate that had a session.
	 * Failures and the result are ignored.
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
}
