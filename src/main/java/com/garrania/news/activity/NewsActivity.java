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

public class NewsActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
	public static Context context;
	public static PlaceholderFragment placeholderFragment;
	public static PlaceholderFragment newsActivityFragment;
	public static final String TAG = NewsActivity.class.getSimpleName();
	private static String sessionId;
	private static WPService restService;
	private static String id_user;
	public String flag = null;
	public MyScale scale;


	private View mLoginStatusView;
	private MyScale myScale;
	private View theView;
	private View activityRootView;

	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0;// 软件盘弹出的高度
	private static int showSoftNum = 0;

	private static Dao<LabelInfo, Integer> labelInfoDao;
	private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
	private static List<LabelInfo> labelInfoList;
	private static List<LabelInfoSys> labelInfoSysList;

	private EditText editText_search;

	private SessionManager session;
	private int dp250;
	private int dp165;
	public ArrayList<MerchantsPushItem> newsListItems = new ArrayList<MerchantsPushItem>();
	private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<MerchantsPushItem>();

	private String loginName;
	private String publishName;
	private String headIcon;
	private WaitDialog waitDialog;
	private ImageView actionbar_imageView_message;

	public static final int ENTER_REVIEW_NEWS = 20;
	private ImageView actionbar_imageView_search;
	private ImageView actionbar_imageView_divide;
	private String endpoint;
	private int listType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pixel format is set before super.onCreate and setContentView so the window is
		// created translucent from the start.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_news);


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
		// A third of the screen height, e.g. 1920 px gives 640 px.
		keyHeight = screenHeight / 3;
		flag = this.getIntent().getStringExtra("flag");


		waitDialog = new WaitDialog(this);
		session = new SessionManager(getApplicationContext());
		context = getApplicationContext();

		dp250 = AndroidMethod.dip2px(NewsActivity.this, 250);
		dp165 = AndroidMethod.dip2px(NewsActivity.this, 165);
		this.setActionBar();
		endpoint = (String) session.getUserDetails().get("Domain");
		// Falls back to the default endpoint when the session stores no Domain.
		if (endpoint == null)  endpoint = CommonField.endpoint;
		sessionId = (String) session.getUserDetails().get("SessionId");
		loginName = (String) session.getUserDetails().get("USERNAME");
		publishName = (String) session.getUserDetails().get("Publishedname");
		headIcon = (String) session.getUserDetails().get("ICON");
		id_user = (String) session.getUserDetails().get("IdUser");

 		// Without a session the user is sent to login and this activity finishes. No REST service
 		// or fragment is created in that case.
 		if (sessionId == null) {//currently no login ,therefore, jump to login page
			Intent intent = new Intent();
			intent.setClass(NewsActivity.this, LoginActivity.class);
			NewsActivity.this.startActivity(intent);
			NewsActivity.this.finish();
		} else {
				RestAdapter restAdapter = new RestAdapter.Builder()
						.setLogLevel(RestAdapter.LogLevel.FULL)
						.setEndpoint(endpoint)
						.build();

				restService = restAdapter.create(WPService.class);

			newPlaceholderFragment();

			// Only these three launch sources open a specific document by its docId.
			if (flag != null &&( flag.equals("SystemNewsActivity") || flag.equals("Notification") || flag.equals("NewsHistoryListActivity"))) {
				getNewsMessage("docIds",getIntent().getStringExtra("docId") );
			}

		}


		AndroidMethod.refreshChatNewFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityRootView.addOnLayoutChangeListener(this);
		// The static listener is pointed at the current fragment on every resume, so it follows
		// the latest NewsActivity instance.
		NewListMenuActivity.doneListener = placeholderFragment;
		clearNotificationIt();

	}

	public static Boolean hasComment = false;

	private void clearNotificationIt() {
		String newsId = getIntent().getStringExtra("docId");
		// This is string concatenation, not addition: docId "12" and scopeid "3" give "123", which
		// becomes notification id 123. Integer.parseInt throws if the joined text is not numeric
		// or exceeds the int range.
		String newsIdUser = newsId + CommonField.scopeid;
		if (newsId != null && newsId.trim().length() > 0)
			AndroidMethod.clearNotificationById(this, Integer.parseInt(newsIdUser));
	}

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

	private void newPlaceholderFragment() {
		placeholderFragment = new PlaceholderFragment(restService,  sessionId, headIcon, publishName, id_user);

		// The fragment learns which screen opened this activity through the launch flag.
		placeholderFragment.from = flag;
		placeholderFragment.setWaitDialog(waitDialog);
		try {
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.container, placeholderFragment).commit();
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
		if(requestCode==ENTER_REVIEW_NEWS){
			String comment = null;
			try{
				// data is null when the caller returns no Intent, so comment stays null here.
				comment = data.getStringExtra("result");
			}
			catch(Exception e){

			}
			String uploadBuff = EnterTextActivity.uploadBuffer;

			// When EnterTextActivity returns through finishBack, nothing is posted. The flag is
			// reset so the next return is handled, and uploadBuffer is left as it is.
			if(EnterTextActivity.finishBack){
				EnterTextActivity.finishBack = false;
				return;
			}

			// No comment text but a pending image posts the image alone with empty text.
			if(comment == null){
				if(uploadBuff != null)
					placeholderFragment.getAddCommentUploadBuffer("", uploadBuff,"images.jpeg");
			}
			else{
				// Whitespace-only text is sent as an empty string.
				if(comment.trim().length()==0)
					comment = "";
				if(uploadBuff == null)
					placeholderFragment.getAddComment_new(comment, null);
				else
					placeholderFragment.getAddCommentUploadBuffer(comment, uploadBuff, "images.jpeg");
			}
			// Clearing the static buffer stops the same image from being posted again on the next
			// result.
			EnterTextActivity.uploadBuffer = null;
		}


	}

	/**
	 * Uses the static service and sessionId from the last logged-in onCreate. The result is
	 * received but does nothing.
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

}
