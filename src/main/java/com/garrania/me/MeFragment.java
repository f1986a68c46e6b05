/*
 * Builds the "me" tab: a pull-to-refresh list whose header shows the signed-in user's avatar,
 * names, status, locally stored label tags and the follow, fan, friend and favorite counts, with
 * adapter rows fed from cart and voucher lists. onCreateView opens the label DAOs, builds a
 * Retrofit service from session values, sends a usage report plus cart and voucher requests, then
 * builds the header; the header's profile request fills the views through makeUserProFile. After
 * layout, setPersonBgNew sizes the header background and loads it from a server image path. Static
 * fields (oper, headIcon, bgIcon) and CommonField.meFragment carry state to and from other
 * screens, and the class also runs logout, profile edits and paged panel requests for MeAdapter's
 * current holder.
 */
package com.garrania.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.recycleview.view.XRefreshView;
import com.squareup.picasso.Picasso;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.boardfragment.bean.DformGetDiscordResponse;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.LabelInfo;
import com.garrania.chatnew.db.LabelInfoSys;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.FileUtils;
import com.garrania.common.RoundImageView;
import com.garrania.contactgroup.ContactList1Activity;
import com.garrania.custom.FlowLayout;
import com.garrania.entity.CartRequest;
import com.garrania.entity.CartResponse;
import com.garrania.entity.VoucherRequest;
import com.garrania.entity.VoucherResponse;
import com.garrania.favourite.activity.FavouriteActivityNew;
import com.garrania.md5.LogoutResponse;
import com.garrania.md5.MD5Entity;
import com.garrania.model.BaseResult;
import com.garrania.model.GetUserAccountResult;
import com.garrania.model.SetUserAccountProfileRequest;
import com.garrania.model.TagsGetResult;
import com.garrania.model.UserRegularUpdateRequest;
import com.garrania.model.UserRegularUpdateResult;
import com.garrania.newsmain.activity.FansActivity;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.personinfo.BasicInfoActivity;
import com.garrania.personinfo.UserSetupActivity;
import com.garrania.personinfo.UserSetupPhotoActivity;
import com.garrania.rest.UserPanel;
import com.garrania.setup.PersonInfoActivity;
import com.garrania.setup.SetupActivity;
import com.garrania.work.activity.IssueWorkActivity;
import com.zf.myzxing.CaptureActivity;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * onCreateView stores each instance in static holders (CommonField.meFragment,
 * UserSetupPhotoActivity.setupActivtyListener), so the instance whose view was created last is the
 * one other screens reach.
 */
public class MeFragment extends MyFragment {
    public static final String TAG = "MeFragment";
    /**
     * Any message, whatever its what or payload, triggers threadSend. The handler binds to the
     * looper of the thread that creates the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            threadSend();
        }
    };
    /**
     * Row list for the adapter. makeData rebuilds it with the single entry "1".
     */
    private ArrayList<String> al_items;
    /**
     * Stays 0 until doneExsitInterface sets it to 1, after local data and cookies are cleared.
     */
    public int logoutFlag = 0;
    private Activity activity;
    private ImageLoader imageLoader;
    private String endpoint;
    private MeAdapter adapter;
    /**
     * Static, so every instance shares it. initRestService reads it from the session USERNAME
     * entry, and makeUserProFile shows it as the header name.
     */
    private static String loginName;
    private CustomListView listview;
    private Intent intent;
    /**
     * Static avatar URL. It starts from the session ICON entry and is replaced when the avatar
     * picker returns a new URL, which is also written back to the session.
     */
    private static String headIcon;
    private XRefreshView xrefreshview;
    private ArrayList<TagsGetResult.Tag> tags = new ArrayList<TagsGetResult.Tag>();
    /**
     * Guard for refresh(). setListView and setPersonBgNew set it back to false.
     */
    private boolean refreshNow = false;
    private RelativeLayout rl_main;
    private String clientsStr = "";
    private String xmloginStr = "";
    private LinearLayout ll_exclam;
    private String mobile = "";
    private String time = "";
    private String mobile_new = "";
    private String time_new = "";
    public String qmfUrl, myDeviceUrl;
    private FlowLayout ll_tags;
    public static String bgIcon;
    public boolean inMeFlag = false;
    /**
     * Used as a set of captions already added to al_tags, so a label stored twice in the database
     * yields one tag view. For example, captions "a", "b", "a" give al_tags ["a", "b"].
     */
    private HashMap<String, String> hmTags = new HashMap<>();
    private LinearLayout ll_qr, ll_bg, ll_favorite, ll_attention, ll_fans, ll_friends;
    public String myLifuUrl, shoppingCartUrl;
    public String storeManageUrl, myOrderUrl, myVoucherUrl, myShopUrl, addressManager;
    public String myMembercardUrl, myStoreCardUrl;
    private String userName;
    private ArrayList<GetUserAccountResult.Tag> al_tags = new ArrayList<>();
    private ImageButton btn_changeRmk;
    private View bodyHeaderView;
    private View rootView;

    /**
     * Last profile applied by makeUserProFile. updateTextAndValue edits its fields in place, and
     * onConfigurationChanged reapplies it.
     */
    public GetUserAccountResult.Profile userAccount;
    /**
     * Static DAOs opened in onCreateView. The LabelInfo DAO is the source of the header tags in
     * makeUserProFile and refreshTags.
     */
    private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
    private static Dao<LabelInfo, Integer> labelInfoDao;
    private static List<LabelInfo> labelInfoList;
    private TextView tv_fans, tv_friends, tv_favorite, tv_name;
    public String id_user;
    /**
     * Handed to MeAdapter at construction. getCard and getVoucher refill these lists in place with
     * clear and addAll rather than assigning new lists, so the object given to the adapter stays
     * the same.
     */
    private ArrayList<CartResponse.Item> cardItems = new ArrayList<CartResponse.Item>();
    private ArrayList<VoucherResponse.Item> voucherItems = new ArrayList<VoucherResponse.Item>();
    public Context context;
    private String isSetPassword;
    private int dp20;
    public NetworkInfo info;
    public WPService restService;
    public String sessionId;
    public SessionManager session;
    private ServiceConnection conn;
    private ImageView iv_change_bg;
    /**
     * A pull-down fires three independent requests. Each request's success and failure callback
     * calls stopRefresh, so the spinner stops when the first of them answers.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            getUserAccountProfile();
            getCard();
            getVoucher();
        }
    };

    private View view;
    /**
     * Handles the title bar icons. Setup opens SetupActivity, the scanner opens the QR capture
     * screen, plus opens IssueWorkActivity, and refresh re-runs the usage report and list rebuild.
     * Any other id, such as the contact or more icons, does nothing.
     */
    private View.OnClickListener onTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.iv_setup_title://me setup
                    intent = new Intent(activity, SetupActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_scaner_title:
                    Intent intent2 = new Intent(activity, CaptureActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.iv_plus_title:
                    intent = new Intent(activity, IssueWorkActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_refresh_title:
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The framework uses this no-argument constructor when it recreates the fragment, and in that
     * case context and dp20 are left unset.
     */
    public MeFragment() {
    }

    /**
     * Stores the context and converts 20 dp to pixels with it. When ctx is null, getActivity() is
     * used instead.
     */
    public MeFragment(Context ctx) {
        if (ctx == null)
            ctx = getActivity();
        context = ctx;
        dp20 = AndroidMethod.dip2px(context, 20);
    }

    /**
     * Factory used by the host. It puts the pager position into the arguments bundle under
     * "position".
     */
    public static Fragment instantiation
            (
                    int position, Context ctx) {
        MeFragment meFragment = new MeFragment(ctx);
        Bundle b = new Bundle();
        b.putInt("position", position);
        meFragment.setArguments(b);
        return meFragment;
    }

    /**
     * Ties the root view's visibility to menu visibility, so the view is GONE whenever the host
     * marks this page's menu hidden.
     */
    @Override
    public void setMenuVisibility
            (
                    final boolean visible) {
        super.setMenuVisibility(visible);
        if (getView() != null)
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Registered in onCreateView and used only for the avatar picker. Its callback reads the
     * static oper to decide what the result means.
     */
    private ActivityResultLauncher launcher;

    /**
     * The order matters. initRestService must run before the requests and before initView, because
     * initUrl reads endpoint and every request uses restService. The DAOs must exist before
     * setListView, because makeUserProFile queries labelInfoDao.
     */
    @Override
    public View onCreateView
            (
                    LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        activity = getActivity();
        try {
            // A SQLException is only printed here. The DAO fields then stay as they were, and the
            // later queryForAll in makeUserProFile depends on them.
            labelInfoDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao13();
            labelInfoSysDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao14();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Publishes this instance globally; doneExsitInterface calls logout through this
        // reference.
        CommonField.meFragment = this;
        UserSetupPhotoActivity.setupActivtyListener=this;
        imageLoader = ImageLoader.getInstance();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Network state is captured once here. RequestUserRegularUpdate uses this snapshot to
        // label the location source, so later network changes are not reflected.
        info = cm.getActiveNetworkInfo();
        initRestService();
        RequestUserRegularUpdate();
        getCard();
        getVoucher();

        initView(rootView);
        setListView();
        // The callback acts only on RESULT_OK and only when oper is HEADICONCHAGE. A result while
        // oper holds USER_BGICON_CHANGE is ignored here.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult()
                , new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {

                            if (oper == MeFragment.HEADICONCHAGE) {
                                Toast.makeText(activity, "head change", Toast.LENGTH_SHORT).show();
                                // The picker returns the new avatar URL in "newUrl". It is shown,
                                // saved to the session as ICON and pushed to other views through
                                // refreshUserHeadIcon.
                                String sdpath = result.getData().getStringExtra("sdpath");
                                String newUrl = result.getData().getStringExtra("newUrl");
                                headIcon = newUrl;
                                imageLoader.displayImage(headIcon, roundImage_headicon);
                                session.putSessionInfo("ICON", headIcon);
                                AndroidMethod.refreshUserHeadIcon(newUrl);
                                // Also records the new icon on UserSetupPhotoActivity's shared
                                // object. Any exception, for example when that object is not set,
                                // is printed and the avatar change above still stands.
                                try {
                                    UserSetupActivity.inSd = true;
                                    UserSetupPhotoActivity.myObject.item.icon = newUrl;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                });

        return rootView;
    }

    /**
     * Marks the tab as shown whenever the fragment resumes.
     */
    @Override
    public void onResume() {
        inMeFlag = true;
        super.onResume();
    }

    /**
     * Keeps inMeFlag equal to the pager's visibility hint: true when the page is visible to the
     * user, false otherwise.
     */
    @Override
    public void setUserVisibleHint
            (
                    boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            inMeFlag = true;
        } else {
            inMeFlag = false;
        }

    }

    public SessionManager getSession
            () {
        return this.session;
    }

    /**
     * Relies on endpoint being set already, since initUrl runs first. The XRefreshView is set up
     * for pull-down refresh only: pull-up and auto load-more are off and the preload count is 0.
     */
    public void initView
            (
                    View rootView) {


        initUrl();
        initTitleView(rootView);
        xrefreshview = (XRefreshView) rootView.findViewById(R.id.xrefreshview);
        listview = (CustomListView) rootView.findViewById(R.id.listview);
        xrefreshview.setMoveForHorizontal(true);
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.enableReleaseToLoadMore(false);
        xrefreshview.enableRecyclerViewPullUp(true);
        xrefreshview.enablePullUpWhenLoadCompleted(true);
        xrefreshview.setPreLoadCount(0);
        xrefreshview.setXRefreshViewListener(simpleXRefreshListener);
    }

    /**
     * Codes written to the static oper by the header click listener. HEADICONCHAGE doubles as the
     * requestCode checked in onActivityResult.
     */
    public static final int HEADICONCHAGE = 1, USER_BGICON_CHANGE = 2;
    /**
     * Static, so it is shared across instances. It holds the code of the last photo picker
     * launched until the next click overwrites it.
     */
    public static int oper;

    /**
     * Runs only when no refresh is marked as in progress. setListView clears refreshNow again
     * before this method returns, so the guard only blocks re-entry during the call itself.
     */
    public void refresh
            () {
        if (!refreshNow) {
            refreshNow = true;
            RequestUserRegularUpdate();
            setListView();
        }

    }

    /**
     * Reads user identity, avatar, background, info and tag values from the session. It builds
     * restService only when endpoint is non-null; otherwise restService stays null.
     */
    public void initRestService
            () {
        session = new SessionManager(activity.getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
        // Falls back to the shared default when the session holds no Domain.
        if (endpoint == null)
            endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");
        loginName = session.getUserDetails().get("USERNAME");
        headIcon = session.getUserDetails().get("ICON");
        bgIcon = session.getUserDetails().get("bgIcon");
        userName = session.getUserDetails().get("Username");
        meInfo = session.getUserDetails().get("me_info");
        meTag = session.getUserDetails().get("me_tag");
        // From here on endpoint is CommonField.endpoint whatever Domain held. The Retrofit adapter
        // and initUrl both use this value.
        endpoint = CommonField.endpoint;
        isSetPassword = session.getUserDetails().get("isSetPassWord");
        if (endpoint != null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint)
                    .build();
            restService = restAdapter.create(WPService.class);
        }
    }

    /*Store, order, voucher, member card and cart page URLs*/
    private void initUrl
            () {
        // The estores URLs are derived only when endpoint contains "/site/public"; otherwise they
        // stay null. For example, endpoint "X/site/public/api" gives hostRoot "X", so
        // storeManageUrl becomes "X/estores/Store" and myOrderUrl becomes
        // "X/estores/Home/Cart/Orderlist".
        if (endpoint.contains("/site/public")) {
            String path_public = "/site/public";
            String hostRoot = endpoint.substring(0, endpoint.indexOf(path_public));

            storeManageUrl = hostRoot + "/estores/Store";
            myOrderUrl = hostRoot + "/estores/Home/Cart/Orderlist";
            myVoucherUrl = hostRoot + "/estores/Voucher";
            myShopUrl = hostRoot + "/estores/Mstore";
            addressManager = hostRoot + "/estores/Home/Usercenter/consignee/type/1";
            myMembercardUrl = hostRoot + "/estores/Member?beginappi&navbar=member&endappi";
            myLifuUrl = hostRoot + "/estores/Home/Cart/nowpaylist";
            myStoreCardUrl = hostRoot + "/estores/Voucher/Account/index";
            shoppingCartUrl = hostRoot + "/estores/Home/Cart/Cartlist?beginappi&navbar=default&endappi";
            qmfUrl = hostRoot + "/estores/Home/Index/qmf";
        }
        // Set in every case, from CommonField.hostRoot rather than the endpoint-derived root.
        myDeviceUrl = CommonField.hostRoot + path_logoutIntroResOnly;//logout
    }

    private final static String path_logoutIntroResOnly = "/statichtml/bjmovie01/usr/signUp/share/logout.php?scope_id=8";

    private ImageView roundImage_headicon;

    /**
     * Wires every title view to onTitleClickListener, then shows only the title text, the setup
     * icon and the scanner icon. The others get a listener but are hidden.
     */
    private void initTitleView
            (
                    View view) {
        LinearLayout llHead = (LinearLayout) view.findViewById(R.id.ll_head);
        RoundImageView roundImage = (RoundImageView) view.findViewById(R.id.iv_head);
        View iv_temp = view.findViewById(R.id.iv_temp);
        LinearLayout llSearch = (LinearLayout) view.findViewById(R.id.ll_search_title);
        TextView tv_title = (TextView) view.findViewById(R.id.textView_title);

        ImageView iv_setup = (ImageView) view.findViewById(R.id.iv_setup_title);
        ImageView iv_scaner = (ImageView) view.findViewById(R.id.iv_scaner_title);
        ImageView iv_plus = (ImageView) view.findViewById(R.id.iv_plus_title);
        ImageView iv_contact = (ImageView) view.findViewById(R.id.iv_contact_title);
        ImageView iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh_title);
        ImageView iv_more = (ImageView) view.findViewById(R.id.iv_more_title);

        Switch swich_left = (Switch) view.findViewById(R.id.switch_left);
        Switch swich_right = (Switch) view.findViewById(R.id.switch_right);

        llHead.setOnClickListener(onTitleClickListener);
        llSearch.setOnClickListener(onTitleClickListener);
        iv_setup.setOnClickListener(onTitleClickListener);
        iv_scaner.setOnClickListener(onTitleClickListener);
        iv_plus.setOnClickListener(onTitleClickListener);
        iv_contact.setOnClickListener(onTitleClickListener);
        iv_refresh.setOnClickListener(onTitleClickListener);
        iv_more.setOnClickListener(onTitleClickListener);
        tv_title.setText(getString(R.string.the_setup));
        // Loads the avatar into the title's round image from headIcon, which initRestService must
        // have read already.
        AndroidMethod.loadUserHeadIcon(roundImage, headIcon);//loginPerson head

        // iv_temp is made INVISIBLE rather than GONE, so it still takes up its space in the title
        // layout.
        llHead.setVisibility(View.GONE);
        iv_temp.setVisibility(View.INVISIBLE);
        llSearch.setVisibility(View.GONE);

        tv_title.setVisibility(View.VISIBLE);
        iv_setup.setVisibility(View.VISIBLE);
        iv_scaner.setVisibility(View.VISIBLE);
        iv_plus.setVisibility(View.GONE);
        iv_contact.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.GONE);
        iv_more.setVisibility(View.GONE);

        swich_left.setVisibility(View.GONE);
        swich_right.setVisibility(View.GONE);


    }

    /**
     * Rebuilds al_items as a new one-element list on every call.
     */
    private void makeData
            () {
        al_items = new ArrayList<>();
        this.al_items.add("1");

    }

    /**
     * Each header view carries the current profile as its tag. Avatar and background clicks first
     * record the picker kind in the static oper, then open UserSetupPhotoActivity with a title
     * string.
     */
    View.OnClickListener personHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            GetUserAccountResult.Profile userAccount = (GetUserAccountResult.Profile) v.getTag();
            switch (v.getId()) {
                case R.id.roundImage_headicon:
                    oper = MeFragment.HEADICONCHAGE;
                    intent = new Intent(activity, UserSetupPhotoActivity.class);
                    intent.putExtra("title", getString(R.string.upload_head));
                    // Hands the avatar view to the picker through a static field before launching
                    // it, so the picker can reach the view directly.
                    UserSetupPhotoActivity.imageView_headIcon = roundImage_headicon;
                    // Goes through the launcher so the result reaches the registered callback.
                    launcher.launch(intent);
                    break;
                case R.id.iv_change_bg:
                    oper = MeFragment.USER_BGICON_CHANGE;
                    intent = new Intent(activity, UserSetupPhotoActivity.class);
                    intent.putExtra("title", getString(R.string.upload_background));
                    // The background picker is started without a result. Its outcome comes back
                    // through changBgIcon, called on the userSetupPhotoActivity reference.
                    startActivity(intent);
                    break;
                case R.id.ll_favorite:
                    intent = new Intent(getActivity(), FavouriteActivityNew.class);
                    startActivity(intent);
                    break;
                case R.id.ll_attention:
                    intent = new Intent(getActivity(), FansActivity.class);
                    // FansActivity is reused for both lists: search_type "1" opens the attention
                    // list and "3" opens the fans list.
                    intent.putExtra("search_type", "1");
                    startActivity(intent);
                    break;
                case R.id.ll_fans:
                    intent = new Intent(getActivity(), FansActivity.class);
                    intent.putExtra("search_type", "3");
                    startActivity(intent);
                    break;
                case R.id.ll_friends:
                    intent = new Intent(getActivity(), ContactList1Activity.class);
                    startActivity(intent);
                    int[] location = new int[2];
                    iv_change_bg.getLocationOnScreen(location);
                    break;
                case R.id.ll_qr:
                    // Shows the user's QR code using the session.
                    AndroidMethod.showMyQRcodeNew(activity, session);
                    break;
                default:
                    break;
            }
        }
    };

    View.OnTouchListener personHeaderTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Up and move restore all three dividers.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // On press, hides the dividers beside the pressed cell. Favorite hides tv_cut3,
                // attention hides tv_cut1, fans hides tv_cut1 and tv_cut2, and friends hides
                // tv_cut2 and tv_cut3.
                switch (v.getId()) {
                    case R.id.ll_favorite:
                        tv_cut3.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.ll_attention:
                        tv_cut1.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.ll_fans:
                        tv_cut1.setVisibility(View.INVISIBLE);
                        tv_cut2.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.ll_friends:
                        tv_cut2.setVisibility(View.INVISIBLE);
                        tv_cut3.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                tv_cut1.setVisibility(View.VISIBLE);
                tv_cut2.setVisibility(View.VISIBLE);
                tv_cut3.setVisibility(View.VISIBLE);
            }
            // Returning false leaves the event unconsumed, so the click listener on the same view
            // still fires.
            return false;
        }
    };
    private TextView tv_attention, tv_cut1, tv_cut2, tv_cut3;
    private TextView tv_publishName, tv_statusmessage;

    /**
     * The header is inflated and added to the list once, while bodyHeaderView is null. Every call,
     * including later refreshes, requests the profile again to refill it.
     */
    private void makeHeader
            () {
        if (bodyHeaderView == null) {
            bodyHeaderView = getActivity().getLayoutInflater().inflate(R.layout.me_header_new, null);
            ImageView iv_in_top_line = (ImageView) bodyHeaderView.findViewById(R.id.iv_in_top_line);
            iv_in_top_line.setVisibility(View.GONE);
            tv_cut1 = (TextView) bodyHeaderView.findViewById(R.id.tv_cut1);
            tv_cut2 = (TextView) bodyHeaderView.findViewById(R.id.tv_cut2);
            tv_cut3 = (TextView) bodyHeaderView.findViewById(R.id.tv_cut3);
            listview.addHeaderView(bodyHeaderView);
        }
        getUserAccountProfile();
    }

    /**
     * The adapter is created and attached only on the first call, when it receives the card and
     * voucher lists and a back reference to this fragment. Later calls only notify it after
     * rebuilding the header data.
     */
    private void setListView
            () {
        makeData();
        makeHeader();
        if (adapter == null) {
            adapter = new MeAdapter(activity, al_items, cardItems, voucherItems);
            adapter.meFragment = this;
            listview.setAdapter(adapter);
        }
        refreshNow = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the session id and handles the reply on callback. Error -9 sends the user to login,
     * success fills the header, and any other reply shows its message. A null reply only stops the
     * refresh spinner.
     */
    public void getUserAccountProfile
            () {
        restService.getUserAccountProfile(sessionId, new Callback<GetUserAccountResult>() {
            @Override
            public void success(GetUserAccountResult getResult, Response response) {
                xrefreshview.stopRefresh();
                if (getResult != null) {
                    if (getResult.error == -9) {
                        AndroidMethod.goToLogin(activity, session);
                    } else if (getResult.isSuccess) {
                        ArrayList<GetUserAccountResult.DeviceInfoItem> alDeviceItem = getResult.deviceInfo;
                        // The comma list of client platforms is rebuilt only when the reply
                        // carries device info; otherwise the previous clientsStr is kept.
                        if (alDeviceItem != null)
                            makeClientsStr(alDeviceItem);

                        // Gson leaves the profile as a LinkedTreeMap when the field is not typed.
                        // The map is turned back into a JSON tree and re-read as a Profile before
                        // it is shown. A profile of any other runtime type is not shown.
                        if (getResult.profile != null && getResult.profile instanceof LinkedTreeMap) {
                            Gson gson = new Gson();
                            JsonElement jsonElement = gson.toJsonTree(getResult.profile);
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            GetUserAccountResult.Profile profile = gson.fromJson(jsonObject, GetUserAccountResult.Profile.class);
                            makeUserProFile(profile);
                        }
                    } else {
                        Toast.makeText(activity, getResult.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                xrefreshview.stopRefresh();
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a single profile field chosen by flag: 10 published name, 11 status message, 12 living
     * location name, 13 username. Any other flag sends a request with no field set.
     */
    public void setUserAccountProfile
            (
                    final int flag, final String value) {
        System.out.println("发出Rest请求");

        SetUserAccountProfileRequest setUserAccountProfileRequest = new SetUserAccountProfileRequest();
        switch (flag) {
            case 10:
                setUserAccountProfileRequest.publishedname = value;
                break;
            case 11:
                setUserAccountProfileRequest.statusmessage = value;
                break;
            case 12:
                setUserAccountProfileRequest.livinglocname = value;
                break;
            case 13:
                setUserAccountProfileRequest.username = value;
                break;
            default:
                break;
        }
        restService.setUserAccountProfile(sessionId, setUserAccountProfileRequest, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult getResult, Response response) {
                if (getResult != null && getResult.isSuccess) {
                    // Local views and session change only after the server accepts the edit.
                    // personInfoActivity must already be assigned when a successful reply arrives,
                    // because its adapter is notified here.
                    updateTextAndValue(flag, value);
                    personInfoActivity.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the user's cart by id_user. Error -9 sends the user to login.
     */
    private void getCard
            () {
        CartRequest cartRequest = new CartRequest();
        cartRequest.userid = id_user;
        restService.getCard(sessionId, cartRequest, new Callback<CartResponse>() {
            @Override
            public void success(CartResponse getResult, Response response) {
                xrefreshview.stopRefresh();
                if (getResult != null) {
                    if (getResult.error == -9) {
                        AndroidMethod.goToLogin(activity, session);
                    } else if (getResult != null && getResult.isSuccess) {
                        // The list is replaced only when the reply holds at least one item. An
                        // empty or missing list leaves the previous cart items on screen.
                        if (getResult.list != null && getResult.list.size() > 0) {
                            cardItems.clear();
                            cardItems.addAll(getResult.list);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                xrefreshview.stopRefresh();
                System.out.println(error);
            }
        });
    }

    /**
     * Same flow as getCard, but for vouchers into voucherItems. An empty reply keeps the earlier
     * vouchers, and error -9 sends the user to login.
     */
    private void getVoucher
            () {
        VoucherRequest voucherRequest = new VoucherRequest();
        voucherRequest.userid = id_user;
        restService.getVoucher(sessionId, voucherRequest, new Callback<VoucherResponse>() {
            @Override
            public void success(VoucherResponse getResult, Response response) {
                xrefreshview.stopRefresh();
                if (getResult != null) {
                    if (getResult.error == -9) {
                        AndroidMethod.goToLogin(activity, session);
                    } else if (getResult != null && getResult.isSuccess) {
                        if (getResult.list != null && getResult.list.size() > 0) {
                            voucherItems.clear();
                            voucherItems.addAll(getResult.list);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                xrefreshview.stopRefresh();
                System.out.println(error);
            }
        });
    }

    /**
     * Sends a usage report with region ids, app version, scope, device text, coordinates,
     * language, push client id and XMPP state. The reply is only printed and a failure is ignored.
     */
    private void RequestUserRegularUpdate
            () {
        // Returns silently when initRestService found no endpoint.
        if (restService == null) {
            return;
        }
        final UserRegularUpdateRequest userRegularUpdateRequest = new UserRegularUpdateRequest();
        String province_id = session.getUserDetails().get("province_id");
        String city_id = session.getUserDetails().get("city_id");
        String district_id = session.getUserDetails().get("district_id");
        String versionStr = AndroidMethod.getVersionCode(activity);

        userRegularUpdateRequest.province_id = province_id;
        userRegularUpdateRequest.city_id = city_id;
        userRegularUpdateRequest.district_id = district_id;
        userRegularUpdateRequest.appversion = versionStr;
        userRegularUpdateRequest.scopeid = CommonField.scopeid;
        userRegularUpdateRequest.device = "安卓版本号：" + Build.VERSION.RELEASE + ";获取手机型号:" + Build.MODEL + ";";
        // Location source: wifi, mobile data or GPS when there is no network
        userRegularUpdateRequest.xy = CommonField.locX + " " + CommonField.locY;
        // The source label comes from the network snapshot taken in onCreateView: "wifi" for a
        // Wi-Fi connection, a mobile-data label for any other connection type, and "GPS" when
        // there was no active network.
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                userRegularUpdateRequest.xy_source = "wifi";
            } else {
                userRegularUpdateRequest.xy_source = "数据流量";
            }
        } else {
            userRegularUpdateRequest.xy_source = "GPS";
        }
        userRegularUpdateRequest.alerttype = "7";
        userRegularUpdateRequest.sessionlanguage = CommonField.localLanguage;
        userRegularUpdateRequest.device_agent = Build.BRAND + ":" + Build.MODEL;
        userRegularUpdateRequest.clientid = CommonField.getuiClientid;
        userRegularUpdateRequest.xmpp_active = CommonField.xmppActive;
        restService.userRegularUpdate(sessionId, userRegularUpdateRequest, new Callback<UserRegularUpdateResult>() {
            @Override
            public void success(UserRegularUpdateResult getResult, Response response) {
                System.out.print(getResult);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Clears local tables, cookies and the password flag, and broadcasts logout. Exceptions there
     * are swallowed, so the signed logout request is still sent.
     */
    public void doneExsitInterface
            () {
        try {
            AndroidMethod.deltableData(activity);
            logoutFlag = 1;
            AndroidMethod.clearCookies(activity, 0);
            session.setIsSetPasswordToSession(false);
            AndroidMethod.logoutByCast(activity);
        } catch (Exception e) {
            e.getMessage();
        }
        MD5Entity request = new MD5Entity();
        // doneMd5 fills the request from the session before it is sent.
        AndroidMethod.doneMd5(session, request);

        // Goes through the globally registered instance, so it uses that instance's service and
        // session id. Both outcomes clear the static session state in logOut; on failure the
        // logout details are first written to a file.
        CommonField.meFragment.restService.logout(CommonField.meFragment.sessionId, request, new Callback<LogoutResponse>() {
            @Override
            public void success(LogoutResponse service, Response response) {
                logOut();
            }

            @Override
            public void failure(RetrofitError error) {
                CommonField.meFragment.writeLogoutStrToFile(session);
				/*If the network fails to exit, it still needs to be logged out*/
                logOut();
            }
        });
        // Runs right after the request is queued, so the activity closes without waiting for the
        // server's reply.
        activity.finish();
    }

    /**
     * Clears the static geolocation ids and the application-wide session id.
     */
    private void logOut
            () {
        BasicInfoActivity.geoloc_id = null;
        BasicInfoActivity.geoloc_uuid = null;
        MyApplication.getInstance().sessionId = null;
    }

    /**
     * Binds to a service found by an implicit action, converted to an explicit intent first. The
     * connection callbacks only log, and any exception during lookup or binding is printed.
     */
    private void bindXzService
            () {
        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("==================", "onServiceDisconnected");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i("==================", "onServiceConnected");
            }
        };
        try {
            Intent intent = new Intent("com.iii360.smart360.IAidlService");
            intent = new Intent(AndroidMethod.createExplicitFromImplicitIntent(activity, intent));
            activity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors an accepted edit locally. Flag 10 updates the model, view and session only when
     * personInfoActivity is set. Flag 11 updates the model, view and session. Flags 12 and 13
     * change the in-memory profile only.
     */
    private void updateTextAndValue
            (
                    int flag, String value) {
        if (flag == 10) {
            if (personInfoActivity != null) {
                userAccount.publishedname = value;
                tv_publishName.setText(value);
                session.setPublishednameToSession(value);
            }
        } else if (flag == 11) {
            userAccount.statusmessage = value;
            tv_statusmessage.setText(value);
            session.putSessionInfo("statusmessage", value);
        } else if (flag == 12) {
            userAccount.livinglocname = value;
        } else if (flag == 13) {
            userAccount.username = value;
        }
    }

    private UserPanel.UserPanelTwo userPanelTwo;

    /**
     * Builds a deduplicated comma list of platform families from device OS strings, matched
     * without regard to case. For example, "Android 10", "iOS 14", "android 9" give "android,ios".
     * Blank or unrecognised OS values are skipped.
     */
    private void makeClientsStr
            (
                    ArrayList<GetUserAccountResult.DeviceInfoItem> alDeviceItem) {
        clientsStr = "";
        for (GetUserAccountResult.DeviceInfoItem deviceInfo : alDeviceItem) {
            String client_os = deviceInfo.client_os;
            String clientsItem = "";
            if (client_os != null && client_os.trim().length() > 0) {
                if (client_os.toLowerCase().contains("android")) {
                    clientsItem = "android";
                } else if (client_os.toLowerCase().contains("ios")) {
                    clientsItem = "ios";
                } else if (client_os.toLowerCase().contains("windows")) {
                    clientsItem = "windows";
                }
            }
            if (clientsItem.trim().length() > 0) {
                // The duplicate check is a substring test on the list built so far, so a family
                // already present is not appended again.
                if (clientsStr.contains(clientsItem)) {
                    continue;
                }
                if (clientsStr.trim().length() > 0) {
                    clientsStr += "," + clientsItem;
                } else {
                    clientsStr += clientsItem;
                }
            }
        }
    }

    private String meInfo, meTag;

    /**
     * Returns at once on a null profile. Views are looked up lazily and kept in fields, so repeat
     * calls, such as from onConfigurationChanged, reuse them.
     */
    private void makeUserProFile
            (
                    GetUserAccountResult.Profile userAccount) {
        if (userAccount == null)
            return;
        this.userAccount = userAccount;
        if (btn_changeRmk == null)
            btn_changeRmk = (ImageButton) bodyHeaderView.findViewById(R.id.btn_changeRmk);
        btn_changeRmk.setTag(userAccount);
        btn_changeRmk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(activity, PersonInfoActivity.class);
                startActivity(intent);
            }
        });
        if (ll_qr == null)
            ll_qr = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_qr);
        ll_qr.setTag(userAccount);
        ll_qr.setOnClickListener(personHeaderClickListener);
        if (roundImage_headicon == null)
            roundImage_headicon = (ImageView) bodyHeaderView.findViewById(R.id.roundImage_headicon);
        ll_exclam = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_exclam);
        // The exclamation marker is shown whenever no avatar URL is known.
        if (headIcon == null || headIcon.trim().length() == 0) {
            ll_exclam.setVisibility(View.VISIBLE);
        } else {
            ll_exclam.setVisibility(View.GONE);
        }
        imageLoader.displayImage(headIcon, roundImage_headicon);
        roundImage_headicon.setOnClickListener(personHeaderClickListener);
        if (tv_name == null)
            tv_name = (TextView) bodyHeaderView.findViewById(R.id.tv_name);
        String temp = "";
        // The header name ends up as loginName from the session; the profile username read first
        // is replaced by it.
        try {
            temp = userAccount.username;
            temp = loginName;
        } catch (Exception e) {

        }
        tv_name.setText(temp);
        if (tv_publishName == null)
            tv_publishName = (TextView) bodyHeaderView.findViewById(R.id.tv_publishName);
        try {
            temp = userAccount.publishedname;
        } catch (Exception e) {
            temp = "";
        }
        tv_publishName.setText(temp);
        if (tv_statusmessage == null)
            tv_statusmessage = (TextView) bodyHeaderView.findViewById(R.id.tv_statusmessage);
        try {
            temp = userAccount.statusmessage;
        } catch (Exception e) {
            temp = "";
        }
        tv_statusmessage.setText(temp);
        // The status message is saved to the session on every profile load, even when it is null
        // or empty.
        session.putSessionInfo("statusmessage", temp);
        // Header tags come from the local LabelInfo table, not from the profile reply. A
        // SQLException leaves an empty tag list.
        try {
            labelInfoList = labelInfoDao.queryForAll();
        } catch (SQLException e) {
            labelInfoList = new ArrayList<LabelInfo>();
        }

        al_tags.clear();
        hmTags.clear();
        for (LabelInfo labelInfo : labelInfoList) {
            if (hmTags.get(labelInfo.getKeywordcaption()) == null) {
                GetUserAccountResult.Tag tag = new GetUserAccountResult.Tag();
                tag.keywordcaption = labelInfo.getKeywordcaption();
                tag.keywordtagid = labelInfo.getKeywordtagid();
                al_tags.add(tag);
                hmTags.put(tag.keywordcaption, tag.keywordcaption);
            }
        }
        if (ll_tags == null)
            ll_tags = (FlowLayout) bodyHeaderView.findViewById(R.id.ll_tags);/*==user tag*/
        ll_tags.removeAllViews();
        AndroidMethod.refreshAllAdapterInNews();
        if (al_tags.size() > 0) {
            pushToTagList(ll_tags, al_tags);
        }
        // Heights are only known after layout, so background sizing waits for the next global
        // layout pass. The listener removes itself, so it runs once per call.
        ll_tags.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_tags.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setPersonBgNew(TAG, theHeight);
            }
        });

        if (tv_attention == null)
            tv_attention = (TextView) bodyHeaderView.findViewById(R.id.tv_attention);
        // Each count falls back to "0" when the profile is null.
        if (userAccount != null) {
            tv_attention.setText(userAccount.followCount + "");
        } else {
            tv_attention.setText("0");
        }
        if (tv_fans == null)
            tv_fans = (TextView) bodyHeaderView.findViewById(R.id.tv_fans);
        if (userAccount != null) {
            tv_fans.setText(userAccount.fansCount + "");
        } else {
            tv_fans.setText("0");
        }
        if (tv_friends == null)
            tv_friends = (TextView) bodyHeaderView.findViewById(R.id.tv_friends);
        if (userAccount != null) {
            tv_friends.setText(userAccount.friendCount + "");
        } else {
            tv_friends.setText("0");
        }
        if (tv_favorite == null)
            tv_favorite = (TextView) bodyHeaderView.findViewById(R.id.tv_favorite);
        if (userAccount != null) {
            tv_favorite.setText(userAccount.favoriteCount + "");
        } else {
            tv_favorite.setText("0");
        }


        if (ll_favorite == null)
            ll_favorite = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_favorite);
        ll_favorite.setOnClickListener(personHeaderClickListener);
        if (ll_attention == null)
            ll_attention = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_attention);
        ll_attention.setOnClickListener(personHeaderClickListener);
        if (ll_fans == null)
            ll_fans = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_fans);
        ll_fans.setOnClickListener(personHeaderClickListener);
        if (ll_friends == null)
            ll_friends = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_friends);
        ll_friends.setOnClickListener(personHeaderClickListener);
        // Hands the profile to the adapter so its rows can show their numbers too.
        if (adapter != null) {
            adapter.setllnum(userAccount);
        }
    }

    /**
     * Header height last computed by setPersonBgNew, in pixels. It is passed back in later, but
     * the TAG branch computes it again.
     */
    private int theHeight, tempHeight;
    private ImageView imageView;

    /**
     * The first parameter is a caller tag, not an Activity. TAG resizes the header box and loads
     * the background at the summed height. UserSetupPhotoActivity.TAG keeps the current box height
     * and only reloads the image. Any other value only binds the views and clears refreshNow.
     */
    private void setPersonBgNew
            (
                    String activity, int theHeight) {
        if (iv_change_bg == null)
            iv_change_bg = (ImageView) bodyHeaderView.findViewById(R.id.iv_change_bg);
        iv_change_bg.setOnClickListener(personHeaderClickListener);//Bg Click
        if (rl_main == null)
            rl_main = (RelativeLayout) bodyHeaderView.findViewById(R.id.rl_main);
        if (ll_bg == null)
            ll_bg = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_bg);
        if (imageView == null)
            imageView = (ImageView) bodyHeaderView.findViewById(R.id.imageView);
        iv_change_bg.setTag(userAccount);
        String bgIcon = null;
        try {
            bgIcon = MeFragment.bgIcon;
        } catch (Exception e) {
            bgIcon = "";
            e.printStackTrace();
        }
        int bgWidth = CommonField.deviceWidth;
        int bgHeight = 0;
        if (activity.equals(TAG)) {
            // Adds the background block, tag row and change-background button heights. For
            // example, 200 + 60 + 40 gives 300, so the image is requested at deviceWidth by 300
            // and rl_main is set to that size.
            this.theHeight = ll_bg.getHeight() + ll_tags.getHeight() + iv_change_bg.getHeight();
            bgHeight = this.theHeight;
            setBgIconToView(imageView, bgIcon, bgWidth, bgHeight);
            // The header background takes the full height of the header content
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(bgWidth, this.theHeight);
            rl_main.setLayoutParams(param);
        } else if (activity.equals(UserSetupPhotoActivity.TAG)) {
            // After a background change the box already has its size, so its current height is
            // reused.
            this.theHeight = rl_main.getHeight();
            bgHeight = this.theHeight;
            //Change bg, refresh Icon
            setBgIconToView(imageView, bgIcon, bgWidth, bgHeight);
        }
        refreshNow = false;
    }

    /**
     * Rebuilds the header tags from the database, as makeUserProFile does. On a SQLException the
     * previous labelInfoList is kept rather than emptied.
     */
    public void refreshTags
            () {
        if (ll_tags == null)
            ll_tags = (FlowLayout) bodyHeaderView.findViewById(R.id.ll_tags);
        try {
            labelInfoList = labelInfoDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        al_tags.clear();
        hmTags.clear();
        for (LabelInfo labelInfo : labelInfoList) {
            if (hmTags.get(labelInfo.getKeywordcaption()) == null) {
                GetUserAccountResult.Tag tag = new GetUserAccountResult.Tag();
                tag.keywordcaption = labelInfo.getKeywordcaption();
                tag.keywordtagid = labelInfo.getKeywordtagid();
                al_tags.add(tag);
                hmTags.put(tag.keywordcaption, tag.keywordcaption);
            }
        }
        ll_tags.removeAllViews();
        if (al_tags.size() > 0) {
            pushToTagList(ll_tags, al_tags);
        }
        // After the next layout, records the tag row height and lets setPersonBgNew resize the
        // background for the new row height.
        ll_tags.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ll_tags.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                theHeight = ll_tags.getHeight();
                setPersonBgNew(TAG, theHeight);
            }
        });
    }

    /**
     * Adds one clickable chip per tag with a non-blank caption, each opening NewsListActivity
     * filtered by that caption. When no caption is non-blank, the container is left empty. Any
     * exception is printed and the chips added so far remain.
     */
    public void pushToTagList
            (
                    FlowLayout ll_tags, ArrayList<GetUserAccountResult.Tag> alTags) {
        try {
            boolean hasTag = false;
            for (GetUserAccountResult.Tag tag : alTags) {
                if (tag.keywordcaption.trim().length() > 0) {
                    hasTag = true;
                    TextView tv = new TextView(activity);/*user tag*/
                    tv.setBackground(activity.getResources().getDrawable(R.drawable.person_tag));
                    tv.setText(tag.keywordcaption);
                    tv.setTextColor(getResources().getColor(R.color.textColor_gray_deep));
                    int paddingLeft = AndroidMethod.dip2px(activity, 6);
                    int paddingTop = AndroidMethod.dip2px(activity, 3);
                    // The chip carries its Tag, so the click handler reads the caption from the
                    // clicked view rather than from the loop variable.
                    tv.setTag(tag);
                    tv.getPaint().setAntiAlias(true);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final GetUserAccountResult.Tag tagS = (GetUserAccountResult.Tag) v.getTag();
                            final String keywordcaption = tagS.keywordcaption;
                            if (keywordcaption != null && keywordcaption.trim().length() > 0) {
                                Intent intent = new Intent();
                                intent.putExtra("keywordcaption", keywordcaption);
                                intent.setClass(activity, NewsListActivity.class);
                                activity.startActivity(intent);
                            }
                        }
                    });
                    ll_tags.addView(tv);
                }
            }
            if (!hasTag) {
                ll_tags.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a background URL into a sized image path on the store image server. Any exception
     * while building or loading it is swallowed, and the view keeps whatever it showed before.
     */
    private void setBgIconToView
            (
                    final ImageView imageView, String url, int width, int height__) {
        try {
            String sn = null;
            if (url != null) {
                // The key comes from the text after "sn=", or after "id=" when "sn=" is absent,
                // with any "&width=..." tail removed. For example, "...?sn=AB12&width=100" gives
                // "AB12".
                if (url.contains("sn=")) {
                    sn = url.substring(url.indexOf("sn=") + 3);
                } else if (url.contains("id=")) {
                    sn = url.substring(url.indexOf("id=") + 3);
                }
            }
            if (sn.contains("&width=")) {
                sn = sn.substring(0, sn.indexOf("&width="));
            }
            String path_public = "/site/";

            // The root is the endpoint up to "/site/", and the image folder follows the key kind.
            // For example, endpoint "X/site/public", key "AB12", width 1080 and height 300 give
            // "X/estores/Store/public/img/sn/AB12/width/1080/height/300/type/3".
            String Bg_iv_root = endpoint.substring(0, endpoint.indexOf(path_public));
            if (url.contains("sn=")) {
                Bg_iv_root += "/estores/Store/public/img/sn/";
            } else if (url.contains("id=")) {
                Bg_iv_root += "/estores/Store/public/img/id/";
            }
            String bgIconHead = Bg_iv_root + sn + "/width/" + width + "/height/" + height__ + "/type/3";
            // The blurred drawable is set as the background so it shows until the bitmap arrives.
            imageView.setBackgroundResource(R.drawable.blurbg);
            imageLoader.displayImage(bgIconHead, imageView);
            // Loads the same path a second time through a listener and sets the bitmap on the view
            // when loading completes.
            imageLoader.loadImage(bgIconHead, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    imageView.setImageBitmap(arg2);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Legacy result path for requestCode HEADICONCHAGE with RESULT_OK. It applies the new avatar
     * the same way the launcher callback does. The flag extra is read but not used.
     */
    @Override
    public void onActivityResult
            (
                    final int requestCode, final int resultCode, Intent data) {
        if (data != null) {
            int flag = data.getIntExtra("flag", 0);
            if (requestCode == HEADICONCHAGE && resultCode == Activity.RESULT_OK) {
                Toast.makeText(activity, "head change", Toast.LENGTH_SHORT).show();
                String sdpath = data.getStringExtra("sdpath");
                String newUrl = data.getStringExtra("newUrl");
                headIcon = newUrl;
                imageLoader.displayImage(headIcon, roundImage_headicon);
                session.putSessionInfo("ICON", headIcon);
                AndroidMethod.refreshUserHeadIcon(newUrl);
                try {
                    UserSetupActivity.inSd = true;
                    UserSetupPhotoActivity.myObject.item.icon = newUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public PersonInfoActivity personInfoActivity;

    /**
     * Called when the background picker is done. It closes that activity, so
     * userSetupPhotoActivity must be set, then reloads the background under the given tag.
     */
    public void changBgIcon
            (
                    String tag) {
        userSetupPhotoActivity.finish();
        setPersonBgNew(tag, theHeight);
    }

    public UserSetupPhotoActivity userSetupPhotoActivity;

    /**
     * Shows a photo in a dialog at a square size. The URL is cut at its first "&" and new width
     * and height parameters are appended. Any exception is swallowed and no dialog appears.
     */
    private void showPhotoDialog
            (
                    String photoUrl) {
        try {
            final Dialog dialogEw;
            dialogEw = new Dialog(activity, R.style.dialog);
            dialogEw.dismiss();

            String[] urlParts = photoUrl.split("&");
            // The side is the shorter screen edge minus 40 dp. For example, 1080 by 1920 pixels at
            // 3x density gives 1080 - 120 = 960, so "U?id=7&width=50" becomes
            // "U?id=7&width=960&height=960".
            int dialogSize = Math.min(CommonField.deviceWidth, CommonField.deviceHeight) - AndroidMethod.dip2px(activity, 40);

            String sizedPhotoUrl = urlParts[0] + "&width=" + dialogSize + "&height=" + dialogSize;

            dialogEw.dismiss();
            dialogEw.setContentView(R.layout.photo_single);
            LinearLayout ll_photo = (LinearLayout) dialogEw.findViewById(R.id.ll_photo);
            ImageView iv_photo = (ImageView) dialogEw.findViewById(R.id.iv_photo);

            Picasso.with(activity).load(sizedPhotoUrl).into(iv_photo);

            dialogEw.show();
            ll_photo.setVisibility(View.VISIBLE);
            iv_photo.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Clears tracked notifications when a notification id list exists, then broadcasts the
     * scope-specific stop action "com.stopservice." plus scopeid.
     */
    public void sendStopServiceBroadcast
            () {
        Intent intent = new Intent();
        intent.setAction("com.stopservice." + CommonField.scopeid);
        if (AndroidMethod.listNotificationId != null)
            AndroidMethod.clearNotification(activity);
        activity.sendBroadcast(intent);
    }

    /**
     * Writes the session's domain, session id, login serial and timestamp as a query-style line to
     * logout.txt through FileUtils. The parameter is only checked for null, the values are read
     * from this fragment's session, and a null parameter writes an empty string.
     */
    public void writeLogoutStrToFile
            (
                    SessionManager manager) {
        String logoutConsume = "";
        if (manager != null) {
            String domain = session.getUserDetails().get("Domain");
            if (domain == null)
                domain = CommonField.endpoint;
            String sessionId = session.getUserDetails().get("SessionId");
            String userLoginSn = session.getUserDetails().get("userLoginSn");
            String login_time = session.getUserDetails().get("timestamp");

            // Example: "domain=D&session_id=S&user_login_sn=U&timestamp=T".
            logoutConsume = "domain=" + domain
                    + "&session_id=" + sessionId
                    + "&user_login_sn=" + userLoginSn
                    + "&timestamp=" + login_time;
        }

        try {
            FileUtils.writeToLocal("logout", "logout.txt", logoutConsume);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies the stored profile after a configuration change. makeUserProFile returns at once
     * when no profile has loaded yet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        makeUserProFile(userAccount);
    }

    int threadSendCount = 0;

    /**
     * threadSendCount is reset to 0 first, so the loop requests panels 0, 1 and 2.
     */
    private void threadSend
            () {
        threadSendCount = 0;
        int first = 0;
        int theFirst = first + threadSendCount;
        for (int i = theFirst; i < theFirst + 3; i++) {
            doneInterface(i);
        }
    }

    /**
     * Skips the request when the adapter, its current holder or that holder's panel list is
     * missing. Otherwise it loads panel n from scratch, with no load-more marker.
     */
    private void doneInterface
            (
                    int n) {
        if (adapter == null || adapter.currentHolder == null || adapter.currentHolder.alUserPanelItem == null) {
            return;
        }
        dformGet(adapter.currentHolder.alUserPanelItem.get(n), n, null);
    }


    /**
     * Holder whose progress spinner the next reply hides. It is set by clickLoadMore.
     */
    private MeDisCordAdapter.ViewHolder disCordViewHolder;

    /**
     * Copies the panel's search settings into the request. When the panel has a next page, its
     * itemsLimit replaces the configured one and its itemsIndexMin sets the start. The reply fills
     * panel n's items_two and stores the server's next cursor on the panel.
     */
    private void dformGet
            (
                    UserPanel.UserPanelItem userPanelItem, int n, String LoadMore) {
        UserPanel.UserPanelJson userPanelJson = userPanelItem.json;
        DformGetRequest dformGetRequest = new DformGetRequest();
        if (userPanelJson != null) {
            String search_part = userPanelJson.search_part;
            String result_type = userPanelJson.result_type;
            String search_type = userPanelJson.search_type;
            String ver = userPanelJson.ver;
            Object dform_status = userPanelJson.dform_status;
            String itemsLimit = userPanelJson.itemsLimit;
            String limit = userPanelJson.limit;
            boolean showTag = userPanelJson.showTag;
            String keywordtagid = userPanelJson.keywordtagid;
            String store_id = userPanelJson.store_id;
            String project_id = userPanelJson.project_id;
            dformGetRequest.search_part = search_part;
            dformGetRequest.result_type = result_type;
            dformGetRequest.search_type = search_type;
            dformGetRequest.ver = ver;
            dformGetRequest.dform_status = dform_status;
            dformGetRequest.itemsLimit = itemsLimit;
            dformGetRequest.limit = limit;
            dformGetRequest.showTag = showTag;
            dformGetRequest.keywordtagid = keywordtagid;
            dformGetRequest.store_id = store_id;
            dformGetRequest.project_id = project_id;
        }
        UserPanel.UserPanelJson userNext = userPanelItem.next;
        if (userNext != null) {
            String itemsLimit = userNext.itemsLimit;
            String itemsIndexMin = userNext.itemsIndexMin;
            dformGetRequest.itemsLimit = itemsLimit;
            dformGetRequest.itemsIndexMin = itemsIndexMin;
        }
        new Gson().toJson(dformGetRequest);
        restService.getDformDiscord(sessionId, dformGetRequest, new Callback<DformGetDiscordResponse>() {
            @Override
            public void success(DformGetDiscordResponse dformGetDiscordResponse, Response response) {
                if (disCordViewHolder != null && disCordViewHolder.iv_progress != null) {
                    disCordViewHolder.iv_progress.setVisibility(View.GONE);
                }
                // A first load (no "loadMore" marker) replaces the panel's items; a load-more
                // appends to them. The list is cleared before isSuccess is checked, so a failed
                // first load leaves it empty.
                if (!"loadMore".equals(LoadMore)) {
                    userPanelItem.items_two.clear();
                }
                if (dformGetDiscordResponse.isSuccess) {
                    List<DformGetDiscordResponse.Item> itemsList = dformGetDiscordResponse.items;
                    if (itemsList != null && itemsList.size() > 0) {
                        ArrayList<UserPanel.UserPanelTwo> alUserPanelTwo = new ArrayList<UserPanel.UserPanelTwo>();
                        for (DformGetDiscordResponse.Item item : itemsList) {
                            String subject = item.dform_name;
                            String dform_id = item.dform_id;
                            List<TagsGetResult.Tag> tags = item.tags;
                            if (tags != null && tags.size() > 0) {
                                for (TagsGetResult.Tag tag : tags) {
                                    // Each returned tag is stamped with the panel's formdocid, so
                                    // tag actions can be tied back to their form document.
                                    tag.formdocid = userPanelItem.formdocid;
                                }

                            }
                            userPanelTwo = new UserPanel.UserPanelTwo();
                            userPanelTwo.dform_id = dform_id;
                            userPanelTwo.subject = "# " + subject;
                            userPanelTwo.formdocid = userPanelItem.formdocid;
                            // Tags are attached to a row only when the panel's settings ask to
                            // show tags.
                            if (tags != null && tags.size() > 0 && dformGetRequest.showTag) {
                                userPanelTwo.tags.addAll(tags);
                            }
                            alUserPanelTwo.add(userPanelTwo);
                        }
                        userPanelItem.items_two.addAll(alUserPanelTwo);
                    }
                }
                // The reply's next cursor always replaces the stored one. A null next clears it,
                // so the following load-more starts without itemsIndexMin.
                UserPanel.UserPanelJson next = dformGetDiscordResponse.next;
                userPanelItem.next = next;
                adapter.currentHolder.meDisCordAdapter.notifyItemChanged(n);
                if (LoadMore == null) {
                    int size = adapter.currentHolder.alUserPanelItem.size() < 3 ? adapter.currentHolder.alUserPanelItem.size() : 3;
                }
                adapter.currentHolder.iv_progress_todo.setVisibility(View.GONE);
                adapter.currentHolder.mv_todo.setVisibility(View.VISIBLE);
            }

            @Override
            public void failure(RetrofitError error) {
                adapter.currentHolder.iv_progress_todo.setVisibility(View.GONE);
                adapter.currentHolder.mv_todo.setVisibility(View.VISIBLE);
                if (disCordViewHolder != null && disCordViewHolder.iv_progress != null) {
                    disCordViewHolder.iv_progress.setVisibility(View.GONE);
                }
                if (LoadMore == null) {
                    int size = adapter.currentHolder.alUserPanelItem.size() < 3 ? adapter.currentHolder.alUserPanelItem.size() : 3;
                }
                Toast.makeText(activity, "askFail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called for the load-more action of a panel row. It keeps the row's holder so its spinner can
     * be hidden, then requests the next page of panel n, which is appended to the panel's items.
     */
    public void clickLoadMore
            (
                    UserPanel.UserPanelItem userPanelItem, MeDisCordAdapter.ViewHolder disCordViewHolder, int n) {
        this.disCordViewHolder = disCordViewHolder;
        dformGet(userPanelItem, n, "loadMore");
    }

}
