/*
 * Builds the account screen: a pull-to-refresh list with a header (background image, avatar,
 * name), grouped menu rows and a logout footer. onCreateView reads the session, builds a Retrofit
 * service on the session's Domain, and sends a periodic update request and a profile request. It
 * then reads the draft count from ORMLite, builds the list and registers a local broadcast
 * receiver. Row clicks go through onViewClick, which matches the row's display name and opens an
 * activity or a shop URL derived from the endpoint. Static fields such as oper and headIcon are
 * shared with other screens to signal a background or avatar change; logout runs footer button,
 * then confirmation dialog, then doneExsitInterface.
 */
package com.garrania.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.baidumap.MyBaiduLocation;
import com.j256.ormlite.dao.Dao;
import com.squareup.picasso.Picasso;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.draft.DraftListNewActivity;
import com.garrania.favourite.FavouriteActivity;
import com.garrania.fragment.WeiYingGouFragment;
import com.garrania.history.NewsHistoryListActivity;
import com.garrania.inter_face.ClickViewListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.md5.LogoutResponse;
import com.garrania.md5.MD5Entity;
import com.garrania.model.GetUserAccountResult;
import com.garrania.model.UserRegularUpdateRequest;
import com.garrania.model.UserRegularUpdateResult;
import com.garrania.ormlite.news.IssueInfo;
import com.garrania.personinfo.AccountSecurityActivity;
import com.garrania.personinfo.BasicInfoActivity;
import com.garrania.personinfo.ChangePwdActivity;
import com.garrania.personinfo.PersonInfoBasicAdapter;
import com.garrania.personinfo.PersonInfoBasicAdapter.MyObject;
import com.garrania.personinfo.PersonInfoGroupItem;
import com.garrania.personinfo.UserSetupActivity;
import com.garrania.personinfo.UserSetupPhotoActivity;
import com.garrania.setup.RefreshListView.OnRefreshListener;
import com.zf.myzxing.CaptureActivity;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * onViewClick is the override that PersonInfoBasicAdapter reaches through
 * setListItemOnclickListener. onClick serves the header views registered in makeHeader, and
 * takeObject lets other classes push a new display name into the header.
 */
public class SetupFragment extends Fragment implements ClickViewListener,
		OnClickListener, TakeObject{

	private String headIcon_frame, sessionId_fram, id_frame, docID;
	
	public Context context;
	private String id_user;
	/**
	 * These are static, so every instance shares the values last read in initRestService.
	 * myReceiver later overwrites headIcon, and changBgIcon overwrites bgIcon.
	 */
	private static String headIcon, loginName, bgIcon;
	/**
	 * Shared flag. The ll_main click sets it to USER_BGICON_CHANGE before opening the photo
	 * screen, onResume then reloads the background once, and changBgIcon sets it back to 0.
	 */
	public static int oper;
	/**
	 * Request code passed with CaptureActivity to startActivityForResult and matched again in
	 * onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	public static final int PUTFRIENDSREQUEST = 1;
	/**
	 * Value of the "flag" extra that makes myReceiver reload the avatar. Any other flag value,
	 * including the default 0, is ignored.
	 */
	public static final int USER_ICON_CHANGE=100;
	/**
	 * Value stored in oper (here and on MeFragment) when the user taps the header background.
	 */
	public static final int USER_BGICON_CHANGE=200;
	private LinearLayout ll_edit, ll_orderNum ;
	private SimpleAdapter saImageItems;
	private RefreshListView listView;
	private GridView gridView;
	private View headerView, footerView;
	
	/**
	 * Built only when the session holds a Domain. RequestUserRegularUpdate,
	 * getUserAccountProfileArray and doneExsitInterface call it without checking.
	 */
	private WPService restService;
	private SessionManager session;
	private PersonInfoBasicAdapter personInfoAdapter;
	private Intent intent;
	private String endpoint;
	private Activity activity;
	private String sessionId;
	private String addressManager,myOrderUrl, myShopUrl, myVoucherUrl, myMembercardUrl, myLifuUrl;
	private String storeManageUrl;
	private ImageView iv_bg;
	private	View contentView1;
	/**
	 * Set to 1 on the instance passed to doneExsitInterface once the logout steps begin.
	 */
	public int logoutFlag = 0;
	private String isSetPassword;
	/**
	 * DAO over the IssueInfo draft table, fetched anew on every queryListViewItem call.
	 */
	private Dao<IssueInfo, Integer> stuDao; 
	TextView textView_name;
	RoundImageView roundImage_headicon ;
	List<IssueInfo> students;
	/**
	 * Static and not assigned in this class. The cart row calls gotoCart on it inside a try, so a
	 * null reference only prints a stack trace.
	 */
	public static WeiYingGouFragment weiYingGouFragment;
	private LinearLayout ll_userSetup;
	/**
	 * Number of IssueInfo rows found by the last successful queryListViewItem; it stays at its
	 * last value if a query throws.
	 */
	public int draftNum;
	private LinearLayout ll_main;
	/**
	 * Active network captured once in onCreateView. Null means no active network, and
	 * RequestUserRegularUpdate then reports "GPS" as the location source.
	 */
	public NetworkInfo info;
	@SuppressWarnings("unused")
	private PopupWindow popuWindow1;
	private View rootView;
	private WaitDialog waitDialog;
	LocalBroadcastManager broadcastManager;
	
	
	/**
	 * Used when the system recreates the fragment; context then stays null until onCreateView
	 * fills it from the activity.
	 */
	public SetupFragment() {
		super();
	}

	public SetupFragment(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Reads the domain, session id, user id, name, avatar and background URLs and the password
	 * flag from the session, then builds a REST adapter on the domain with logging off. It calls
	 * getActivity(), so the fragment must already be attached.
	 */
	public void initRestService() {
		activity= this.getActivity();
		
		session = new SessionManager(activity.getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		id_user = session.getUserDetails().get("IdUser");
		loginName = session.getUserDetails().get("USERNAME");
		headIcon = session.getUserDetails().get("ICON");
		bgIcon = session.getUserDetails().get("bgIcon");
		isSetPassword=session.getUserDetails().get("isSetPassWord");
		
		// Without a Domain the adapter is not built and restService keeps its previous value, null
		// on first use.
		if (endpoint != null) {
			RestAdapter restAdapter = new RestAdapter.Builder()
					.setLogLevel(LogLevel.NONE)
					.setEndpoint(endpoint)
					.build();

			restService = restAdapter.create(WPService.class);
		}
	}


	/**
	 * The context given here is kept in a field. The no-argument constructor leaves it null until
	 * onCreateView.
	 */
	public static Fragment instantiation(int position,Context context) {
		SetupFragment fragment = new SetupFragment(context);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}


	/**
	 * Order matters. initRestService fills endpoint, session and restService, which the update
	 * request, initView and the profile request all use. initView finds listView before
	 * setListView adds header, footer and adapter. The draft count is queried before the adapter
	 * is built.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.setup_fragment, container, false);
		activity = this.getActivity();
		rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// WaitDialog is built from the context field, which only the one-argument constructor
		// sets; a fragment the system makes anew takes its activity.
		if (context == null) context = activity;
		waitDialog = new WaitDialog(context);
		//1.判断网络是否可用
		ConnectivityManager manager=(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Snapshot only; a later network change is not seen when pull-to-refresh resends the
		// update request.
		info=manager.getActiveNetworkInfo();
		
		// Installs this instance as a static listener on five other classes, so the most recently
		// created SetupFragment receives their callbacks.
		BasicInfoActivity.setupActivtyListener=this;
		UserSetupActivity.setupActivtyListener=this;
		PersonInfoBasicAdapter.setupFragmentListener = this;
		IssueNewsActivity.setupFragmentListener = this;
		DraftListNewActivity.setupFragmentListener = this;
		initRestService();
		RequestUserRegularUpdate();
		MyBaiduLocation.getBaiduLocation(activity); //百度地图发起定位请求
		
		// The dialog is started and stopped inside this synchronous method. The REST calls are
		// asynchronous, so it closes before their responses arrive.
		waitDialog.startProgressDialog(getString(R.string.loading_now));
		
		initView();
		queryListViewItem();
		setListView(null);
		getUserAccountProfileArray();
		
		// Must be assigned before registBroadcast, which registers through it; unRegistBroadcast
		// uses the same instance.
		broadcastManager = LocalBroadcastManager.getInstance(activity);
		registBroadcast();
		
		waitDialog.stopProgressDialog();
		return rootView;
	}


	/**
	 * Shop URLs are the part of endpoint before "/site/public" plus a fixed path; for example,
	 * endpoint "X/site/public/Y" gives storeManageUrl "X/estores/Store". Without that segment the
	 * URL fields stay null, and the rows that null-check them do nothing. endpoint itself must be
	 * non-null here.
	 */
	public void initView() {
		
		if(endpoint.contains("/site/public")){

			String domainname = endpoint.substring(0, endpoint.indexOf("/site/public"));
			storeManageUrl = domainname + "/estores/Store";
			myOrderUrl = domainname + "/estores/Home/Cart/Orderlist";
			myVoucherUrl=domainname+ "/estores/Voucher";
			myShopUrl = domainname + "/estores/Mstore";
			addressManager = domainname + "/estores/Home/Usercenter/consignee/type/1";
			myMembercardUrl = domainname + "/estores/Member?beginappi&navbar=member&endappi";
			myLifuUrl= domainname + "/estores/Home/Cart/nowpaylist";
		}
	
		setTitleLayout();
		listView = (RefreshListView) rootView
				.findViewById(R.id.listView_personinfo);
		listView.setDividerHeight(0); // 隐藏分割线
	}

	/**
	 * Hides the back action bar and the divider image and sets the title text to the ME string.
	 */
	private void setTitleLayout() {
		LinearLayout ll_actionBar=(LinearLayout)rootView.findViewById(R.id.back_actionBar);
		
		ll_actionBar.setVisibility(View.GONE);
		
		ImageView imageView_divide=(ImageView)rootView.findViewById(R.id.imageView_divide);
		imageView_divide.setVisibility(View.INVISIBLE);
		
		TextView textView_title=(TextView)rootView.findViewById(R.id.textView_title);
		textView_title.setText(getString(R.string.ME));
	}


	/**
	 * Listens for the local action "com.setup.usersetup." plus scopeid. On USER_ICON_CHANGE it
	 * rereads ICON from the session, sets UserSetupActivity.inSd and reloads the avatar, using the
	 * placeholder both while loading and on error.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int flag = intent.getIntExtra("flag", 0);

			if (action.equals("com.setup.usersetup."
						+ CommonField.scopeid)) {
				if (flag==USER_ICON_CHANGE) {
					headIcon = session.getUserDetails().get("ICON");
					
					UserSetupActivity.inSd = true;
					Picasso.with(activity).load(headIcon).placeholder(R.drawable.contact_picture_placeholder).error(R.drawable.contact_picture_placeholder).into(roundImage_headicon);
				}
			}
	
		}
	};
	

	@Override
	public void onResume() {
		super.onResume();
		if (oper == USER_BGICON_CHANGE) {
			changBgIcon();
		}
	}

	@Override
	public void onDestroy() {
		unRegistBroadcast();
		super.onDestroy();
	}

	/**
	 * Read by doneExsitInterface through the instance it receives, to check whether the user is
	 * logged in.
	 */
	public SessionManager getSession() {
		return session;
	}

	public void setSession(SessionManager session) {
		this.session = session;
	}

	/**
	 * Reports app version, scope, device, location, network type, language and push state to the
	 * server. It runs from onCreateView and on every pull-down refresh. Both callbacks call
	 * onRefreshFinish(true), so the refresh header is released whether the request fails or
	 * succeeds.
	 */
	private void RequestUserRegularUpdate() {
		UserRegularUpdateRequest userRegularRequest = new UserRegularUpdateRequest();
		
		userRegularRequest.province_id = session.getUserDetails().get("province_id");
		userRegularRequest.city_id = session.getUserDetails().get("city_id");
		userRegularRequest.district_id = session.getUserDetails().get("district_id");
		userRegularRequest.appversion = AndroidMethod.getVersionCode(activity);
		userRegularRequest.scopeid = CommonField.scopeid;
		userRegularRequest.device ="安卓版本号：" + Build.VERSION.RELEASE + ";" + "获取手机型号:" + Build.MODEL + ";"; // 获取手机型号
		// Coordinates are joined by one space; for example, locX 1.5 and locY 2.5 give "1.5 2.5".
		userRegularRequest.xy = CommonField.locX+" "+CommonField.locY;
		
		// Wi-Fi gives "wifi", any other active network type gives the mobile-data label, and no
		// active network gives "GPS".
		if(info!=null){
			if(info.getType()==ConnectivityManager.TYPE_WIFI){
				userRegularRequest.xy_source = "wifi";
			}else{
				userRegularRequest.xy_source = "数据流量";
			}
		}else{
			userRegularRequest.xy_source = "GPS" ;
		}
			
		userRegularRequest.alerttype = "7";
		userRegularRequest.sessionlanguage = CommonField.localLanguage;
		userRegularRequest.device_agent = Build.BRAND+":"+Build.MODEL;
		userRegularRequest.clientid = CommonField.getuiClientid;
		userRegularRequest.xmpp_active = CommonField.xmppActive;
		restService.userRegularUpdate(sessionId, userRegularRequest,
						new Callback<UserRegularUpdateResult>() {
	
							@Override
							public void failure(RetrofitError error) {
	
								listView.onRefreshFinish(true);
							}
	
							@Override
							public void success(UserRegularUpdateResult result,Response response) {
	
								listView.onRefreshFinish(true);
								System.out.print(result);
							}
	
						});
		
	}

	/**
	 * Requests the account profile. An error code of -9 sends the user to login through goToLogin.
	 * Any other result, a failure, or an exception inside the handler leaves the screen unchanged.
	 */
	private void getUserAccountProfileArray() {
		System.out.println("发出Rest请求");
		restService.getUserAccountProfile(sessionId, new Callback<GetUserAccountResult>() {

			@Override
			public void failure(RetrofitError retrofitError) {
			}

			@Override
			public void success(GetUserAccountResult getUserAccountResult,
					Response response) {

				if (getUserAccountResult != null) {
					try {
						if (getUserAccountResult.error == -9) {
							AndroidMethod.goToLogin(getActivity(), session);
						} else {
							if (getUserAccountResult.isSuccess) {
							}
						}
					} catch (Exception e) {

					}

				}

			}

		});		
	}

	/**
	 * Loads every draft IssueInfo row through the database helper and caches the count in
	 * draftNum. On SQLException it prints the trace and returns the previous list, which is null
	 * if no read has ever succeeded.
	 */
	public  List<IssueInfo> queryListViewItem() {
		try {
			
			stuDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao18();
			students = stuDao.queryForAll();
			draftNum = students.size();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return students;
	}
	
	/**
	 * Reruns the draft query and redraws the rows. Before the adapter exists, only draftNum and
	 * students are updated.
	 */
	public void refreshDraftNumView(){
		queryListViewItem();
		
		if(personInfoAdapter!=null){
			personInfoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a sized image URL for the header background from the session's bgIcon and loads it
	 * with Picasso, falling back to the blurbg drawable. Any exception, such as a null bgIcon or a
	 * missing marker, is caught, and the view gets the blurbg background at full width and the
	 * computed height.
	 */
	private void setBgIconToView(ImageView iv_bg,String bgIcon) {
		int widthDp = AndroidMethod.px2dip(activity, CommonField.deviceWidth);
		int heightDp = AndroidMethod.px2dip(activity, CommonField.deviceHeight);
		
		int height = CommonField.deviceWidth;
		height = (widthDp / 2);
		height = AndroidMethod.dip2px(activity, height);
		
		height = CommonField.deviceHeight;
		height = (heightDp / 2);
		height = AndroidMethod.dip2px(activity, height);
		
		// Only this last assignment reaches the URL and the layout. height is one third of the
		// screen height in dp, converted back to px; for example, 1920 px at density 3 is 640 dp,
		// then 213 dp, then about 639 px.
		int dissmissHeight=(heightDp/3);
		height = AndroidMethod.dip2px(activity, dissmissHeight);
		try {
			
			String bgIcon1 = session.getUserDetails().get("bgIcon");
			String baseUrl = null;
			String snId = null;
			String viewUrl = null;
			// Keeps the part before "&width=". If bgIcon is null or lacks that marker, this line
			// throws and the catch block takes over.
			baseUrl = bgIcon1.substring(0, bgIcon1.indexOf("&width="));
			
			if (baseUrl != null) {
				// "sn=" is checked before "id=". The id is everything after the first match; for
				// example, "...?sn=ab12" gives "ab12".
				if (baseUrl.contains("sn=")) {
					snId = baseUrl.substring(baseUrl.indexOf("sn=") + 3);
				} else if (baseUrl.contains("id=")) {
					snId = baseUrl.substring(baseUrl.indexOf("id=") + 3);
				}
			}
			
			// The path segment matches the key that was found. With snId "ab12", width 1080 and
			// height 639 the URL is
			// "D/estores/Store/public/img/sn/ab12/width/1080/height/639/type/3", where D is the
			// endpoint before "/site/".
			String domainname = endpoint.substring(0, endpoint.indexOf("/site/"));
			if (baseUrl.contains("sn=")) {
				domainname += "/estores/Store/public/img/sn/";
			} else if (baseUrl.contains("id=")) {
				domainname += "/estores/Store/public/img/id/";
			}
			viewUrl = domainname + snId + "/width/" + CommonField.deviceWidth + "/height/" + height + "/type/3";

			if (viewUrl != null && viewUrl.trim().length() > 0) {
				Picasso.with(activity).load(viewUrl).error(R.drawable.blurbg).into(iv_bg);
			}

			// When neither key was found, the image view is sized directly and given the blurbg
			// background as well as the Picasso load.
			if (snId == null) {
				iv_bg.getLayoutParams().width = CommonField.deviceWidth;
				iv_bg.getLayoutParams().height = height;
				iv_bg.setBackgroundResource(R.drawable.blurbg);
			}
			// The header container gets the same width and height as the background image.
			ll_main.getLayoutParams().width = CommonField.deviceWidth;
			ll_main.getLayoutParams().height = height;
			
			if(personInfoAdapter!=null)
			personInfoAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			iv_bg.getLayoutParams().width = CommonField.deviceWidth;
			iv_bg.getLayoutParams().height = height;
			iv_bg.setBackgroundResource(R.drawable.blurbg);
		}
	}
	
	/**
	 * Rereads bgIcon from the session and redraws the background. It then clears oper both here
	 * and on MeFragment so that neither screen reloads it again on its next resume. Exceptions are
	 * printed and oper is then left set.
	 */
	public void changBgIcon() {
		try {
			bgIcon = session.getUserDetails().get("bgIcon");
			setBgIconToView(iv_bg, bgIcon);
			oper = 0;
			com.garrania.me.MeFragment.oper = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Inflates the header without a parent, fills the background, avatar and name, and registers
	 * this fragment as the click listener on the favorite, user-setup, background and order areas.
	 * It needs listView from initView and session from initRestService. Pull-down refresh is wired
	 * to resend the update request; load-more does nothing.
	 */
	private void makeHeader() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View header = inflater.inflate(R.layout.setup_main_header, null);
		ll_main = (LinearLayout) header.findViewById(R.id.ll_main);
		iv_bg = (ImageView) header.findViewById(R.id.iv_bg);

		try {
			setBgIconToView(iv_bg, bgIcon);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		roundImage_headicon = (RoundImageView) header
				.findViewById(R.id.roundImage_headicon);
		
		if (!TextUtils.isEmpty(headIcon)) {
			Picasso.with(activity).load(headIcon).placeholder(R.drawable.contact_picture_placeholder).error(R.drawable.contact_picture_placeholder).into(roundImage_headicon);
		} else {
			roundImage_headicon.setImageResource(R.drawable.contact_picture_placeholder);
		}

		textView_name = (TextView) header.findViewById(R.id.textView_name); // 姓名
		textView_name.setText(loginName);

		// A non-blank Publishedname replaces the login name set just above.
		String mobile= session.getUserDetails().get("Publishedname");
		if (mobile!=null&&mobile.trim().length() > 0) {
			textView_name.setText(mobile);
		}
		
		LinearLayout linner_favorite=(LinearLayout) header.findViewById(R.id.linner_favorite);
		linner_favorite.setOnClickListener(this);

		ll_edit = (LinearLayout) header.findViewById(R.id.ll_edit);
		ll_userSetup = (LinearLayout) header.findViewById(R.id.ll_userSetup);
		// 信息修改界面
		ll_userSetup.setOnClickListener(this);

		ll_main.setOnClickListener(this);

		ll_orderNum = (LinearLayout) header.findViewById(R.id.ll_orderNum);
		ll_orderNum.setOnClickListener(this);

		 listView.addSecondHeaderView(header);

		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownRefresh() {

				RequestUserRegularUpdate();

			}

			@Override
			public void onLoadingMore() {

			}
		});

	}

	/**
	 * The logout button opens a confirmation dialog. The fragment is captured as a final local so
	 * the anonymous listener can pass it on.
	 */
	private void makeFooter() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View footer = inflater.inflate(R.layout.setup_main_footer, null);
		final 	SetupFragment context = this;
		 
		Button btn_loginout = (Button) footer.findViewById(R.id.btn_loginout);
		btn_loginout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoginDialog(context);
			}
		});
		listView.addFooterView(footer);
	}
	
	/**
	 * On confirm, files under "dong2/image/" are deleted first, then the logout steps run with the
	 * given fragment.
	 */
	private void showLoginDialog(final SetupFragment context) {
		DeleteManageDialog deletePhotoDialog=new DeleteManageDialog(activity, getString(R.string.logout), getString(R.string.logout_confirm));
		deletePhotoDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				AndroidMethod.deleteFilesInDir("dong2/image/");
				doneExsitInterface(context);
			}
		});
		deletePhotoDialog.showDialog();
	}
    protected void doneExistInterface(){
    	
    }
	/**
	 * Writes one line of the form "domain=..&session_id=..&user_login_sn=..&timestamp=.." to
	 * logout/logout.txt. It writes an empty string when sessionManager is null. Write failures are
	 * only logged.
	 */
	protected void writeLogoutStrToFile(SessionManager sessionManager) {
		String content="";
		
		if(sessionManager!=null){
			String endpoint = session.getUserDetails().get("Domain");
			String sessionId = session.getUserDetails().get("SessionId");
			String userLoginSn=session.getUserDetails().get("userLoginSn");
			String timestamp= session.getUserDetails().get("timestamp");
			// A missing session key appears as the text "null"; for example, with no timestamp
			// stored the line ends "&timestamp=null".
			content="domain="+endpoint+"&session_id="+sessionId+"&user_login_sn="+userLoginSn+"&timestamp="+timestamp;
		}
		
		try {
			FileUtils.writeToLocal("logout", "logout.txt", content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Sent as a global broadcast, not through the local manager, with action "com.stopservice."
	 * plus scopeid. Notifications are cleared first, only when listNotificationId is non-null.
	 */
	public void sendStopServiceBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.stopservice." + CommonField.scopeid);
		if(AndroidMethod.listNotificationId != null){
			AndroidMethod.clearNotification(activity); // 清除通知
		}
		activity.sendBroadcast(intent);
	}
	

	private void initGrid() {
		saImageItems = initSimpleAdapter();
		gridView.setAdapter(saImageItems);
		saImageItems.notifyDataSetChanged();
	}
	
	private SimpleAdapter initSimpleAdapter() {
		ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
		pushtolist(al);
		saImageItems = new SimpleAdapter(getActivity(), al,
				R.layout.listview_personinfo_gridviewitem, new String[] { "name" },
				new int[] {R.id.tag_button });
		return saImageItems;
	}

	/**
	 * Adds ten placeholder maps, "name0" to "name9", under the key "name", which initSimpleAdapter
	 * binds to tag_button.
	 */
	private void pushtolist(ArrayList<HashMap<String, Object>> al) {
		for (int m = 0; m < 10; m++) {
			HashMap<String, Object> hmItem = new HashMap<String, Object>();
			hmItem.put("name", "name" + m);
			al.add(hmItem);
		}
	}

	/**
	 * Builds the adapter over the groups, makes this fragment its row-click listener and attaches
	 * it; setListView adds the header and footer before calling this.
	 */
	private void makeListItems(ArrayList<PersonInfoGroupItem> alGroupItem) {

		personInfoAdapter = new PersonInfoBasicAdapter(activity,
				alGroupItem);
		personInfoAdapter.setListItemOnclickListener(SetupFragment.this);
		listView.setAdapter(personInfoAdapter);
		personInfoAdapter.notifyDataSetChanged();
	}


	/**
	 * Builds five groups: nine shop and account rows, one drafts row, five settings rows, one QR
	 * row and two about rows. onViewClick finds a row only by its exact display text, so a name
	 * changed here must also change there.
	 */
	private void setListView(GetUserAccountResult getUserAccountResult) {
		makeHeader();//头部
		makeFooter();
		
		ArrayList<PersonInfoGroupItem> alGroupItem = new ArrayList<PersonInfoGroupItem>();
		
		alGroupItem.clear();
		PersonInfoGroupItem itemGroup = new PersonInfoGroupItem();
		itemGroup.groupName = "";
		itemGroup.showGroupTitle = true;
		itemGroup.showBottomButton = false;

		for (int j = 0; j < 9; j++) {
			PersonInfoGroupItem.Item item = new PersonInfoGroupItem.Item();

			item.itemName = "";
			item.icon = "";
			item.alSub.clear();
			if (j == 0) {   //我的个人收藏
				item.itemName = this.getString(R.string.My_Favorites);
			} else if (j == 1) {  //我的浏览历史
				item.itemName = this.getString(R.string.History);
			}else if (j == 2) {
				item.itemName = this.getString(R.string.My_orders);
			}else if (j == 3) {
				// This literal must match the literal compared in onViewClick, or the row opens
				// nothing.
				item.itemName = "立付订单";
			}else if (j == 4) {
				item.itemName = this.getString(R.string.My_Shop);
			}else if (j == 5) {  //优惠券
				item.itemName = this.getString(R.string.My_voucher);
			}else if (j == 6) {  //会员卡
				item.itemName = this.getString(R.string.My_memberCard);
			}else if (j == 7) {
				item.itemName = this.getString(R.string.My_Shopping_cart);
			}else if (j == 8) {
				item.itemName = this.getString(R.string.My_Address_Manager);
			}
			itemGroup.al.add(item);
		}
		alGroupItem.add(itemGroup);
		
		/***********************************************************************************草稿***************************************************/
		
		PersonInfoGroupItem itemGroup2 = new PersonInfoGroupItem();
		itemGroup2.groupName = "";
		itemGroup2.showGroupTitle = true;
		itemGroup2.showBottomButton = false;	
		
		PersonInfoGroupItem.Item item = new PersonInfoGroupItem.Item();
		
			item.itemName = "";
			item.icon = "";
			item.alSub.clear();
			item.itemName = this.getString(R.string.Drafts);
			itemGroup2.al.add(item);
	
		alGroupItem.add(itemGroup2);

		/***********************************************************************************设置***************************************************/
		
		PersonInfoGroupItem itemGroup3 = new PersonInfoGroupItem();
		itemGroup3.groupName = "";
		itemGroup3.showGroupTitle = true;
		itemGroup3.showBottomButton = false;

		for (int j = 0; j < 5; j++) {
			PersonInfoGroupItem.Item item1 = new PersonInfoGroupItem.Item();

			item1.itemName = "";
			item1.icon = "";
			item1.alSub.clear();
			if (j==0) {   //个人资料
				item1.itemName = this.getString(R.string.Personal_data);
			}
			
			if (j == 1) {   //推送消息
				item1.itemName = this.getString(R.string.Push_notification);
			} else if (j == 2) {
				item1.itemName = this.getString(R.string.Change_Password);
			} else if (j == 3) {
				item1.itemName = this.getString(R.string.Security_Account);
			} else if (j == 4) {
				item1.itemName = this.getString(R.string.setup);
			}
			itemGroup3.al.add(item1);
		}
		alGroupItem.add(itemGroup3);
		
		/***********************************************************************************二维码***************************************************/
		
		PersonInfoGroupItem itemGroup4 = new PersonInfoGroupItem();
		itemGroup4.groupName = "";
		itemGroup4.showGroupTitle = true;
		itemGroup4.showBottomButton = false;	
		
		PersonInfoGroupItem.Item itemErweima = new PersonInfoGroupItem.Item();
		
		itemErweima.itemName = "";
		itemErweima.icon = "";
		itemErweima.alSub.clear();
		itemErweima .itemName = this.getString(R.string.QR_ocde);
		itemGroup4.al.add(itemErweima);
	
		alGroupItem.add(itemGroup4);

		/***********************************************************************************关于我们***************************************************/
		
		PersonInfoGroupItem itemGroup5 = new PersonInfoGroupItem();
		itemGroup5.groupName = "";
		itemGroup5.showGroupTitle = true;
		itemGroup5.showBottomButton = false;
		
		for (int j = 0; j < 2; j++) {
			PersonInfoGroupItem.Item item5 = new PersonInfoGroupItem.Item();

			item5.itemName = "";
			item5.icon = "";
			item5.alSub.clear();
			if (j==0) {   //意见反馈
				item5.itemName = this.getString(R.string.feedback);
			}
			
			if (j == 1) {   
				item5.itemName = this.getString(R.string.about);
				String verName =AndroidMethod.getVersion(activity);
				// The about row shows the version as sub-text; for example, version name "2.3"
				// gives "V 2.3".
				item5.alSub.add("V "+verName);
			} 
			itemGroup5.al.add(item5);
		}
		alGroupItem.add(itemGroup5);
		
		makeListItems(alGroupItem);
	}

		
	
	/**
	 * 记录行的点击事件
	 */
	@Override
	public void onViewClick(final View view) {

		// Each row view from the adapter gets its own listener. That listener reads the MyObject
		// tag and tests the item name against each known string in separate if statements. A name
		// matching none of them does nothing.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter must set a MyObject tag on the view; any other tag type makes the
				// cast throw.
				MyObject obj = (MyObject) v.getTag();
				if (obj.item.itemName.equals(getString(R.string.Personal_data))) {
					
					intent = new Intent();
					intent.setClass(activity,BasicInfoActivity.class);
					activity.startActivity(intent);
				}
				if (obj.item.itemName.equals(getString(R.string.store_manage))) {
					if (storeManageUrl != null
							&& storeManageUrl.trim().length() > 0) {
						AndroidMethod.openWebView(activity, storeManageUrl);
					}
				}
				
				if (obj.item.itemName.equals(getString(R.string.Security_Account))) {
					intent = new Intent();
					intent.setClass(activity,AccountSecurityActivity.class);
					activity.startActivity(intent);
				}
	
				if (obj.item.itemName.equals(getString(R.string.History))) {
					intent = new Intent();
					intent.setClass(activity,NewsHistoryListActivity.class);
					activity.startActivity(intent);
				}
				if (obj.item.itemName.equals(getString(R.string.My_orders))) {
					if (myOrderUrl != null
							&& myOrderUrl.trim().length() > 0) {
						AndroidMethod.openWebView(activity, myOrderUrl);
					}
				}
		
				if (obj.item.itemName.equals("立付订单")) {
					if (myLifuUrl != null
							&& myLifuUrl.trim().length() > 0) {
						AndroidMethod.openWebView(activity, myLifuUrl);
					}
				}
				
				if (obj.item.itemName.equals(getString(R.string.My_Shop))) {
					if (myShopUrl != null
							&& myShopUrl.trim().length() > 0) {
						AndroidMethod.openWebView(activity, myShopUrl);
					}
				}
		
				if (obj.item.itemName.equals(getString(R.string.My_Address_Manager))) {
					AndroidMethod.openWebView(activity, addressManager);
				}
		
				if (obj.item.itemName.equals(getString(R.string.My_Favorites))) { // 我的收藏
					intent = new Intent(getActivity(), FavouriteActivity.class);
					startActivity(intent);
				}
				
				if (obj.item.itemName.equals(getString(R.string.Drafts))) { // 草稿箱
					intent = new Intent(getActivity(), DraftListNewActivity.class);
					startActivity(intent);
				}
				
				if (obj.item.itemName.equals(getString(R.string.QR_ocde))) { // 二维码
					Intent intent1=new Intent();
					// The scanned text comes back through onActivityResult under
					// SCANNIN_GREQUEST_CODE.
					startActivityForResult(new Intent(activity,CaptureActivity.class), SCANNIN_GREQUEST_CODE);
				}
				
				if (obj.item.itemName.equals(getString(R.string.about))) { // 关于我们
					Intent intent1=new Intent();
					startActivity(new Intent(activity,AboutActivity.class));
				}
				
				if (obj.item.itemName.equals(getString(R.string.My_voucher))) {  //我的优惠券
					AndroidMethod.openWebView(activity, myVoucherUrl);
				}

				if (obj.item.itemName.equals(getString(R.string.My_memberCard))) {  //会员卡
					if (myMembercardUrl != null
							&& myMembercardUrl.trim().length() > 0) {
						AndroidMethod.openWebView(activity, myMembercardUrl);
					}
				}
				
				if (obj.item.itemName.equals(getString(R.string.My_Shopping_cart))) {  //购物车
					// gotoCart is called on the static fragment reference; any exception,
					// including a null reference, is only printed.
					try {
						weiYingGouFragment.gotoCart();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (obj.item.itemName.equals(getString(R.string.Change_Password))) {    //修改密码界面
					Intent intent=new Intent(activity, ChangePwdActivity.class);
					startActivity(intent);
				}
				
				if (obj.item.itemName.equals(getString(R.string.Push_notification))) {   //推送通知界面
					Intent intent=new Intent(activity, PushNotificationActivity.class);
					startActivity(intent);
				}
				
				if (obj.item.itemName.equals(getString(R.string.system_info))) {
				}
				
				if (obj.item.itemName.equals(getString(R.string.feedback))) {    //意见反馈界面
					Intent intent=new Intent(activity, OptionActivity.class);
					startActivity(intent);
				}
				

			}
		});

	}

	/**
	 * Routes header clicks by view id. The background opens the photo upload screen, and the order
	 * area opens myOrderUrl only when it is non-blank.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_edit:
		case R.id.ll_userSetup:
		case R.id.roundImage_headicon:
		case R.id.textView_name:
			 startActivity(new Intent(activity, UserSetupActivity.class));
			 break;
		case R.id.ll_favorite:
			startActivity(new Intent(getActivity(), FavouriteActivity.class));
			break;
		case R.id.ll_main:
			
			// Both this fragment's flag and MeFragment's are set, so whichever resumes after the
			// upload reloads the background.
			oper=USER_BGICON_CHANGE;
			com.garrania.me.MeFragment.oper = com.garrania.me.MeFragment.USER_BGICON_CHANGE;
			Intent intent = new Intent(activity,UserSetupPhotoActivity.class);
			intent.putExtra("title", getString(R.string.upload_background));
			startActivity(intent);
			break;

		case R.id.ll_orderNum:
			if (myOrderUrl != null && myOrderUrl.trim().length() > 0) {
				AndroidMethod.openWebView(activity, myOrderUrl);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Types 10 and 13 carry the new display name in obj, and every type then redraws the rows.
	 * makeHeader and makeListItems must have run, since textView_name and personInfoAdapter are
	 * used without checks.
	 */
	@Override
	public void takeObject(int type, Object obj) {
		if (type == 10 || type == 13) {
			textView_name.setText(obj.toString());
		}
		personInfoAdapter.notifyDataSetChanged();
	}

	//注册广播
	private void registBroadcast() {
		// Registers myReceiver with the local manager for the scopeid-suffixed action. Any
		// exception is swallowed, and the avatar then does not refresh.
		try {
			
			IntentFilter localFilter = new IntentFilter();
			
			localFilter.addAction("com.setup.usersetup." + CommonField.scopeid);
			broadcastManager.registerReceiver(myReceiver, localFilter); // 注册广播
			System.out.println("第2步 注册广播");
		} catch (Exception e) {

		}
	}
	
	
	//解除广播
	private void unRegistBroadcast() {
		// If onCreateView never ran, broadcastManager is null, and the resulting exception is
		// swallowed.
		try {
			System.out.println("unregistBroadcast");
			broadcastManager.unregisterReceiver(myReceiver);
		} catch (Exception e) {

		}
	}

	/**
	 * Only scan results are handled. With RESULT_OK the "result" extra opens in a web view; a
	 * cancelled scan or any other request code does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");

				AndroidMethod.openWebView(activity, scanResult);
			}
			break;
		}
	}
	
	/**
	 * Runs only while the session reports a logged-in user. It clears local tables and cookies,
	 * marks the password as unset, stops the push service and sends the logout broadcast; any
	 * exception there is ignored. It then sends the MD5-signed logout request.
	 */
	private void doneExsitInterface(final SetupFragment context) {

		if (context.getSession().isUserLoggedIn()) {
			try {
				AndroidMethod.deltableData(getActivity());
				context.logoutFlag = 1;
				AndroidMethod.clearCookies(activity, 0);
				session.setIsSetPasswordToSession(false);

				//发送关闭云推送的服务监听
				sendStopServiceBroadcast(); 
				AndroidMethod.logoutByCast(getActivity());
			} catch (Exception e) {
				String errString = e.getMessage();
			}
			MD5Entity md5Entity=new MD5Entity();
			AndroidMethod.doneMd5(session, md5Entity);
			restService.logout(sessionId,
					md5Entity,
					new Callback<LogoutResponse>() {
						
						@Override
						public void success(
								LogoutResponse logoutResponse,
								Response response) {
							BasicInfoActivity.geoloc_id = null;
							BasicInfoActivity.geoloc_uuid = null;;
						}
						
						@Override
						public void failure(
								RetrofitError error) {
						}
						
					});
			
			// The host activity finishes right after the request is queued, without waiting. The
			// callbacks run later and touch only BasicInfoActivity's static fields.
			getActivity().finish();
		}
	}

	/**
	 * Builds an untitled, centered dialog with a text field. Confirm shows the entered text as a
	 * toast and opens ChangePwdActivity without dismissing the dialog; cancel dismisses it.
	 */
	private void showDialog(){
		final Dialog dialog = new Dialog(activity);
		  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  
		  View v = View.inflate(activity, R.layout.input_dialog,null);
		  EditText et = (EditText) v.findViewById(R.id.et);
		  
		  TextView title = (TextView) v.findViewById(R.id.title);
		 title.setText("");
		 
		  Button confirm = (Button) v.findViewById(R.id.settingConfirmRelogin);
		 
		 confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(activity, et.getText().toString(), Toast.LENGTH_SHORT).show();
			    	Intent intent=new Intent(activity, ChangePwdActivity.class);
				     startActivity(intent);
			}
		});
		 
		  Button cancel = (Button) v.findViewById(R.id.settingCancelRelogin);
		 cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		  
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation); // 设置动画
		  dialog.addContentView(v, new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		  
		  dialog.show();
	}

}
