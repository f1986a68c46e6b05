/*
 * Shows a paged list of nearby stores fetched from the REST service using the device location held
 * in CommonField, with a tag filter popup, a map panel toggle, a cart badge and a cart web popup.
 * onCreate reads the intent extras and chooses between the stores_id branch (getStoresListFD) and
 * the region and tag-group branch (getStoresList plus getTagGroupList); init then builds the views
 * and calls requestData. requestData either starts a 6-second locating wait on locationHandler
 * when no coordinates are known, or sends the first page request. The callbacks fill storeBeans,
 * which the adapter shares, and switch between the list and the ll_msg status panels. page,
 * animationRun and storeBeans are shared by pull-to-refresh, load-more, the refresh icon and the
 * tag popup, so each of these paths resets them before it requests.
 */
package com.garrania.shopnearby;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.CartListWebActivity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.fragment.WebViewWeiYingGouTitlePopup;
import com.garrania.register.ActionItem;
import com.garrania.rest.CartCountAndMoneyResponse;
import com.garrania.rest.CartCountRequest;
import com.garrania.shopnearby.adapter.ShopNearByAdapter;
import com.garrania.shopnearby.adapter.TagAdapter;
import com.garrania.shopnearby.bean.SearchResultRequest;
import com.garrania.shopnearby.bean.SearchResultResult;
import com.garrania.shopnearby.bean.SearchTagRequest;
import com.garrania.shopnearby.bean.SearchTagResult;
import com.garrania.shopnearby.bean.StoreBean;
import com.garrania.shopnearby.bean.StoreListPokkaRequest;
import com.garrania.shopnearby.bean.StoreListRequest;
import com.garrania.shopnearby.bean.StoreListResult;
import com.garrania.shopnearby.bean.TagGroupRequest;
import com.garrania.shopnearby.bean.TagGroupResult;
import com.garrania.systemnews.SystemNewsActivity;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Each instance registers itself in the static shopNearByActivity field and in
 * CommonField.shopNearByActivities during onCreate, and removes itself in onDestroy, so code
 * elsewhere can reach an open screen.
 */
public class ShopNearByActivity extends BaseYSJActivity  {
    private View actionBarView;
    /**
     * Set to the most recently created instance in onCreate and set back to null in onDestroy.
     */
    public static ShopNearByActivity shopNearByActivity;
    private ImageView iv_back,iv_search,iv_more,iv_tag,iv_map;
    public ImageView iv_close,iv_refresh;
    private TextView tv_title,tv_address,tv_cart_count,tv_line,tv_line2,tv_tag,tv_tishi,tv_refresh_location;
    private RelativeLayout re_cart;
    public RelativeLayout re_map;
    private LinearLayout ll_tag,ll,ll_msg,ll_msg_ts,ll_pb,ll_locationing,ll_location_failed;
    private WebViewWeiYingGouTitlePopup titlePopup;
    private String search_url;
    private ImageView iv_locationing;
    private String no_relevant_data,str_no_more;
    private String endpoint;
    private Map<String, String> extraHeaders;
    private int mScreenWidth, popu_width;
    private PullToRefreshSwipeMenuListView listview;
    private Animation myAnimation;
    /**
     * Request IDs passed into the list callbacks: REFRESH replaces storeBeans and scrolls to the
     * top, while LOADMORE appends and, on failure, steps page back.
     */
    public final int LISTVIEW_REFRESH = 101;
    public final int LISTVIEW_LOADMORE = 102;
    private ShopNearByAdapter shopNearByAdapter;
    private PopupWindow webViewpopupWindow,popupWindow;
    private WPService restService;
    private SessionManager session;
    private String sessionId;
    /**
     * Filled from intent extras, each defaulting to 0 when the extra is absent; tag_id is later
     * overwritten when a tag is picked in the filter popup.
     */
    private int region_id, taggroupid, tag_id, stores_id,location_id;
    /**
     * True only when, at the last requestData call, both CommonField.locX and locY were nonzero.
     */
    private boolean isHaveLatLng;
    /**
     * Busy flag: true while the refresh icon spins or a refresh or load-more request is pending.
     * Pull-to-refresh and load-more return early while it is set, and every list callback clears
     * it.
     */
    private boolean animationRun = false;
    /**
     * The same list object is handed to ShopNearByAdapter, so it is only changed in place and
     * followed by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<StoreBean> storeBeans=new ArrayList<>();
    /**
     * One-based page number of the last requested page; refresh paths reset it to 1 and load-more
     * advances it.
     */
    private int page = 1;
    private View view_popu;
    private TagAdapter tagAdapter;
    private int width, height,search_id;
    /**
     * Reused buffer for the screen coordinates at which the tag popup is shown.
     */
    private int[] location=new int[2];
    public boolean isOk=false;
    /**
     * Starts at 0; init sets it to 60% of the device height, and setPopHeight can shrink it to fit
     * the tag count.
     */
    private int popHeight=0;
   private ArrayList<TagGroupResult.Tag> tags=new ArrayList<>();
    /**
     * Sent as pagesize in both store list requests.
     */
    private final int PAGE_SIZE = 8;//一页的数据
    /**
     * Each open instance of this screen keeps its own group caption.
     */
    private String taggroup_text="";
    /**
     * Base URL for restService; it also serves as the fallback source for search_url when the
     * session domain cannot be used.
     */
    private String request_url = CommonField.hostRoot+"/statichtml/bjmovie01/estores/Home";
    private int zoom=15;
    private int durationTime=200;
    /**
     * Toggled by iv_map and iv_close, and reset to false whenever a status panel replaces the
     * list; showStoreMarkerOnMap only posts markers while it is true.
     */
    public boolean isMapShowing=false;
    /**
     * True when a positive stores_id extra was passed. It selects getStoresListFD instead of
     * getStoresList and hides the tag filter.
     */
    private boolean isShowFD=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_near_by);
        isHaveLatLng = false;
        str_no_more = getString(R.string.str_no_more);
        no_relevant_data = getString(R.string.no_relevant_data);
        shopNearByActivity=this;
        // The instance is also added to this shared list so it can be found alongside others;
        // onDestroy removes it.
        CommonField.shopNearByActivities.add(this);
        // Language headers that are sent with the cart popup's page load.
        extraHeaders = AndroidMethod.getLanguageHeaders(this);

        Intent intent = getIntent();
        region_id = intent.getIntExtra("region_id", 0);
        taggroupid = intent.getIntExtra("taggroupid", 0);
        tag_id = intent.getIntExtra("tag_id", 0);

        stores_id = intent.getIntExtra("stores_id",0);
        location_id = intent.getIntExtra("location_id",0);
        // For example, an intent with stores_id=5 takes the stores_id branch, while a missing
        // extra reads as 0 and uses the region and tag-group branch.
        if(stores_id>0)
        {
            isShowFD = true;
        }
        else {
            isShowFD = false;
        }
        // initTitleView runs first so tv_title and the cart views are assigned before init sends
        // the first request, whose callback writes the title.
        initTitleView();
        init();
    }

    /**
     * 根据tag数量确定高度
     * @param ItemHeight
     */
    public void setPopHeight(int ItemHeight) {
        // Example: an item height of 100 px with 5 tags gives 510 px. On a 2000 px screen the cap
        // is 800, so 510 is used; with 10 tags, 1010 would be cut down to 800.
        int tempHeight=ItemHeight*tags.size()+10;
        int maxHeight=(int) (height*0.4);//主屏幕的0.4
        if(tempHeight>maxHeight){
            popHeight=maxHeight;
        }else{
            popHeight=tempHeight;
        }
        // If the popup already exists, it is dismissed, resized and reopened by simulating a click
        // on ll_tag. That click path dismisses and re-shows the same window, so the new height
        // takes effect at once.
        if(popupWindow!=null){
            popupWindow.dismiss();
            popupWindow.setHeight(popHeight);
            ll_tag.performClick();
        }
    }


    private void init(){
        // Builds the overflow menu opened from iv_more, with Home and refresh entries.
        titlePopup = new WebViewWeiYingGouTitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,2,"ShopNearByActivity");
        titlePopup.addAction(new ActionItem(this, getString(R.string.Home), R.drawable.xiala_down));
        titlePopup.addAction(new ActionItem(this, getString(R.string.refresh), R.drawable.xiala_down));
        // Fills CommonField.deviceWidth and deviceHeight, which are read on the next two lines.
        AndroidMethod.setScreenSizeToGloble(this);
        width= CommonField.deviceWidth;
        height=CommonField.deviceHeight;
        // Default tag popup height, for example 1200 px on a 2000 px tall screen, until
        // setPopHeight recomputes it.
        popHeight=(int)((double)height*0.6);
        re_map=(RelativeLayout) findViewById(R.id.re_map);
        iv_close=(ImageView)findViewById(R.id.iv_close);
        iv_close.setOnClickListener(onClickListener);
        tv_line=(TextView)findViewById(R.id.tv_line);
        tv_address=(TextView)findViewById(R.id.tv_address);

        iv_refresh=(ImageView)findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(onClickListener);
        tv_tag=(TextView)findViewById(R.id.tv_tag);
        iv_tag=(ImageView)findViewById(R.id.iv_tag);
        iv_map=(ImageView)findViewById(R.id.iv_map);
        iv_map.setOnClickListener(onClickListener);
        ll_tag=(LinearLayout)findViewById(R.id.ll_tag);
        ll_tag.setOnClickListener(onClickListener);
        // Posted so that it runs after layout, when widths are measured. It caps the caption to
        // the space left of the arrow icon; when ll_tag is GONE both widths are 0, so the cap is
        // skipped.
        ll_tag.post(new Runnable() {
            @Override
            public void run() {
                int w=ll_tag.getWidth()-iv_tag.getWidth();
                if(w>0){
                    tv_tag.setMaxWidth(w);
                }
            }
        });
        tv_line2=(TextView)findViewById(R.id.tv_line2);
        ll=(LinearLayout)findViewById(R.id.ll);
        listview=(PullToRefreshSwipeMenuListView)findViewById(R.id.listview);

        listview.setOnItemClickListener(onItemClickListener);
        // Both gestures report to ixListViewListener, which refuses them while animationRun is
        // set.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(ixListViewListener);

        ll_msg=(LinearLayout)findViewById(R.id.ll_msg);
        ll_locationing=(LinearLayout)findViewById(R.id.ll_locationing);
        iv_locationing=(ImageView)findViewById(R.id.iv_locationing);
        ll_msg_ts=(LinearLayout)findViewById(R.id.ll_msg_ts);
        ll_pb=(LinearLayout)findViewById(R.id.ll_pb);
        ll_location_failed=(LinearLayout)findViewById(R.id.ll_location_failed);
        tv_tishi=(TextView)findViewById(R.id.tv_tishi);
        tv_refresh_location=(TextView)findViewById(R.id.tv_refresh_location);
        tv_refresh_location.setOnClickListener(onClickListener);
        if(CommonField.scopeid.equals("4")){

        }

        // In stores_id mode the tag groups are never loaded, so the filter bar and its divider are
        // hidden.
        if(isShowFD) {
            ll_tag.setVisibility(View.GONE);
            tv_line2.setVisibility(View.GONE);
        } else {
            ll_tag.setVisibility(View.VISIBLE);
            tv_line2.setVisibility(View.VISIBLE);
        }
        myAnimation = AnimationUtils.loadAnimation(ShopNearByActivity.this,
                R.anim.system_new_refresh);
        // Keeps the icon at the animation's end state until clearAnimation is called by a callback
        // or by the locating timeout.
        myAnimation.setFillAfter(true);
        animationRun = false;
        session = new SessionManager(getApplicationContext());
        sessionId = session.getUserDetails().get("SessionId");
        endpoint = session.getUserDetails().get("Domain");

        // restService targets request_url. getCartCount builds its own adapter on
        // CommonField.endpoint instead.
        RestAdapter.Builder builder = new RestAdapter.Builder();
        RestAdapter restAdapter = builder
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(request_url).build();
        restService = restAdapter.create(WPService.class);
        if (sessionId == null) {
            sessionId = "";
        }
        try {
            int index=endpoint.indexOf("/bjmovie01/")+11;
            search_url=endpoint.substring(0, index)+"estores/Home/Search?beginappi&navbar=search&endappi";
        }catch(Exception e){
            int index=request_url.indexOf("/bjmovie01/")+11;
            search_url=request_url.substring(0, index)+"estores/Home/Search?beginappi&navbar=search&endappi";
        }
        int picWidth = ScannerUtils.getWidthPixels(this);
        // The adapter receives the screen width in pixels for sizing store pictures, together with
        // the shared storeBeans list.
        shopNearByAdapter = new ShopNearByAdapter(this,this,null,storeBeans,picWidth);
        listview.setAdapter(shopNearByAdapter);
        // Called last so that every view and restService exist before the first request or the
        // locating panel is shown.
        requestData();
    }
    @Override
    protected void onDestroy() {
        // The list callbacks check shopNearByAdapter for null, so clearing it here keeps a late
        // response from notifying a destroyed adapter.
        shopNearByAdapter =null;
        shopNearByActivity=null;
        CommonField.shopNearByActivities.remove(this);
        super.onDestroy();
    }

    public void requestData(){
        // A coordinate of exactly 0 counts as unknown. For example, locX=0 with any locY sends the
        // screen into the locating wait instead of requesting stores.
        if(CommonField.locX!=0&&CommonField.locY!=0){
            isHaveLatLng = true;
            // Cancels any pending timeout so that a late "location failed" message cannot cover
            // results that are about to load.
            locationHandler.removeMessages(1);
        }else {
            isHaveLatLng = false;
        }
        try{
            if (CollectUtil.isNetworkConnected(this)) {
                listview.setVisibility(View.GONE);
                ll_location_failed.setVisibility(View.GONE);
                // With no location, no request is sent. The locating panel shows and a 6-second
                // timeout starts; refreshPage re-enters here if it is called while that wait is
                // active.
                if(!isHaveLatLng){
                    ll_msg_ts.setVisibility(View.GONE);
                    ll_pb.setVisibility(View.GONE);
                    ll_locationing.setVisibility(View.VISIBLE);
                    isMapShowing = false;
                    re_map.setVisibility(View.GONE);
                    animationRun = false;
                    iv_refresh.clearAnimation();
                    showLocationing();
                }else{
                    tv_address.setText(""+ CommonField.address);
                    ll_msg_ts.setVisibility(View.GONE);
                    ll_pb.setVisibility(View.VISIBLE);
                    ll_locationing.setVisibility(View.GONE);
                    // Only the tag branch also loads the tag groups for the filter popup.
                    if(isShowFD){
                        // page is used as it stands; the refresh paths reset it to 1 before
                        // reaching here, and REFRESH makes a nonempty result replace storeBeans.
                        getStoresListFD(page,LISTVIEW_REFRESH);
                    }else{
                        getStoresList(page,LISTVIEW_REFRESH,tag_id);
                        getTagGroupList();
                    }
                }
            } else {
                animationRun = false;
                iv_refresh.clearAnimation();
                listview.setVisibility(View.GONE);
                ll_msg_ts.setVisibility(View.VISIBLE);
                ll_pb.setVisibility(View.GONE);
                ll_locationing.setVisibility(View.GONE);
                ll_location_failed.setVisibility(View.GONE);
                isMapShowing = false;
                re_map.setVisibility(View.GONE);

                Toast.makeText(ShopNearByActivity.this,getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
            }
            // The status container is shown in every branch; a list callback hides it once at
            // least one store is held.
            ll_msg.setVisibility(View.VISIBLE);
        }catch(Exception e){

        }
    }

    public void refreshPage(){
        // Acts only while the locating wait is active. For example, if coordinates arrive 3 s
        // after showLocationing, the list is requested; if they arrive after the 6 s timeout,
        // closeLocationing has already cleared the flag and the call does nothing.
        if(isLocationSuccess){
            requestData();
        }
    }
    /**
     * True from showLocationing until the timeout fires or a store list callback ends the wait.
     */
    private  boolean isLocationSuccess=false;
    private void showLocationing() {
        Glide.with(this).load(R.drawable.locationing).into(iv_locationing);
        isLocationSuccess=true;
        // Removing before sending restarts the 6-second timer instead of queuing a second message,
        // so a repeated retry extends the wait.
        locationHandler.removeMessages(1);
        locationHandler.sendEmptyMessageDelayed(1,6000);
    }
    private void closeLocationing() {
        isLocationSuccess=false;
    }
    /**
     * Message 1 means the location wait expired. It stops the refresh animation, hides the list
     * and the map, and shows the failure panel with the retry action tv_refresh_location.
     */
    private Handler locationHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                closeLocationing();
                animationRun = false;
                iv_refresh.clearAnimation();
                listview.setVisibility(View.GONE);
                ll_msg_ts.setVisibility(View.GONE);
                ll_pb.setVisibility(View.GONE);
                ll_locationing.setVisibility(View.GONE);
                ll_location_failed.setVisibility(View.VISIBLE);
                isMapShowing = false;
                re_map.setVisibility(View.GONE);
            }
        };
    };
    @Override
    protected void onResume() {
        // Runs on every resume while logged in, so the badge reflects cart changes made in screens
        // opened from here.
        if (session.isUserLoggedIn()) {
            getCartCount();
        }
        super.onResume();
    }

    private void initTitleView() {
        actionBarView = findViewById(R.id.title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
        re_cart = (RelativeLayout) findViewById(R.id.re_cart);

        iv_back.setOnClickListener(onClickListener);
        iv_search.setOnClickListener(onClickListener);
        iv_more.setOnClickListener(onClickListener);
        re_cart.setOnClickListener(onClickListener);
    }

    public void setCartCount(String cartCount) {
        try {
            // The string comparisons accept null, so null, "" and "0" all hide the badge. Any
            // other value shakes it 10 px left and back, 7 passes of 100 ms (the first run plus 6
            // reversed repeats), about 700 ms in total.
            if ("0".equals(cartCount) || cartCount == null || "".equals(cartCount)) {
                tv_cart_count.setVisibility(View.INVISIBLE);
            } else {
                tv_cart_count.setVisibility(View.VISIBLE);
                tv_cart_count.setText(cartCount);
                TranslateAnimation animation = new TranslateAnimation(0,-10,0,0);
                animation.setInterpolator(new OvershootInterpolator(1f));
                animation.setDuration(100);
                animation.setRepeatCount(6);
                animation.setRepeatMode(Animation.REVERSE);
                tv_cart_count.startAnimation(animation);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns early when no session domain is stored. Otherwise it shows the qty of the first
     * total entry, hides the badge for an empty total list, and ignores failures.
     */
    private void getCartCount() {
        if (endpoint == null) {
            return;
        }
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint).build();
        WPService cartService = restAdapter.create(WPService.class);
        CartCountRequest apiRequest = new CartCountRequest();
        cartService.getCartMoneyAndCount(sessionId, apiRequest,
                new Callback<CartCountAndMoneyResponse>() {
                    @Override
                    public void success(CartCountAndMoneyResponse result,
                                        Response response) {
                        if (result.isSuccess) {
                            if (result.total.size() > 0) {
                                setCartCount(result.total.get(0).qty);
                            } else {
                                setCartCount("");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * One listener handles every tappable view of this screen, dispatched by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_search:
                    // Opens the search page derived in init inside the shared web activity.
                    Intent intent = new Intent(ShopNearByActivity.this, CartListWebActivity.class);
                    intent.putExtra("url", search_url);
                    intent.putExtra("activityName", "WeiYingGouFragment");
                    startActivity(intent);
                    break;
                case R.id.iv_more:
                    titlePopup.show(v);
                    break;
                case R.id.re_cart:
                    showCartPopuWindow();
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_refresh_location:
                    if(CommonField.scopeid.equals("4")){

                    }
                    // Retry after a location failure: resets paging and the stored stores while
                    // the list is hidden, shows the locating panel, and restarts the timeout. No
                    // request is sent here; the list loads once requestData runs again.
                    page = 1;
                    locationIds.clear();
                    storeBeans.clear();
                    listview.setVisibility(View.GONE);
                    ll_location_failed.setVisibility(View.GONE);
                    ll_msg_ts.setVisibility(View.GONE);
                    ll_pb.setVisibility(View.GONE);
                    ll_locationing.setVisibility(View.VISIBLE);
                    ll_msg.setVisibility(View.VISIBLE);
                    showLocationing();
                    // Asks the chat screen, if one is open, to refresh the location as well.
                    if (CommonField.chatNewActivity != null) {
                        CommonField.chatNewActivity.refreshLocation();
                    }
                    break;
                case R.id.iv_refresh:
                    if(CommonField.scopeid.equals("4")){

                    }
                    // Taps are ignored while the locating panel is up, since a wait is already
                    // running.
                    if(ll_msg.getVisibility()==View.VISIBLE&&ll_locationing.getVisibility()==View.VISIBLE){
                        return;
                    }
                    // animationRun makes repeat taps do nothing until a list callback or the
                    // locating timeout clears the spin.
                    if (!animationRun) {
                        iv_refresh.startAnimation(myAnimation);
                        animationRun = true;

                        page = 1;
                        locationIds.clear();
                        storeBeans.clear();
                        listview.setVisibility(View.GONE);
                        ll_location_failed.setVisibility(View.GONE);
                        ll_msg_ts.setVisibility(View.GONE);
                        ll_pb.setVisibility(View.GONE);
                        ll_locationing.setVisibility(View.VISIBLE);
                        ll_msg.setVisibility(View.VISIBLE);
                        showLocationing();
                        if (CommonField.chatNewActivity != null) {
                            CommonField.chatNewActivity.refreshLocation();
                        }
                    }

                    break;
                case R.id.iv_map:// 地图
                    // Closing resets the adapter's highlighted row with updateView(-1) and clears
                    // locationIds. Opening is refused with a toast when no stores are loaded.
                    if(isMapShowing){
                        isMapShowing=false;
                        re_map.setVisibility(View.GONE);
                        shopNearByAdapter.updateView(-1);
                        locationIds.clear();
                    }else{
                        if(storeBeans.size()==0){
                            Toast.makeText(ShopNearByActivity.this,no_relevant_data,Toast.LENGTH_SHORT).show();
                            return;
                        }
                        isMapShowing=true;
                        re_map.setVisibility(View.VISIBLE);
                        setMarker(LISTVIEW_REFRESH);
                    }
                    break;
                case R.id.iv_close:
                    isMapShowing=false;
                    re_map.setVisibility(View.GONE);
                    shopNearByAdapter.updateView(-1);
                    locationIds.clear();
                    break;
                case R.id.ll_tag://标识
                    // y becomes the bottom of the filter bar plus the divider height. For example,
                    // a bar top of 150 px, a height of 120 and a 2 px divider give 272. x is set
                    // to the device width.
                    ll.getLocationOnScreen(location);
                    location[0] = width;
                    location[1] = location[1]+ll.getHeight()+tv_line.getHeight();
                    getPopupWindow();
                    if (popupWindow != null) {
                        // The arrow icon switches to its close state; the popup's dismiss listener
                        // switches it back.
                        iv_tag.setImageResource(R.drawable.system_info_close);
                        popupWindow.showAtLocation(ll, Gravity.NO_GRAVITY, location[0], location[1]);
                    }
                    break;
            }
        }
    };
    /**
     * Requests one page of stores for the stores_id passed in the intent, using the current
     * coordinates and address. The callbacks merge the results into storeBeans and update the
     * panels in the same way as getStoresList.
     */
    private void getStoresListFD(final int page, final int requestID) {

        StoreListPokkaRequest apiRequest = new StoreListPokkaRequest();
        apiRequest.stores_id = stores_id;
        apiRequest.pagesize = PAGE_SIZE;
        apiRequest.page=page;
        apiRequest.xloc = ""+ CommonField.locX;
        apiRequest.yloc = ""+ CommonField.locY;
        apiRequest.address= CommonField.address;
        apiRequest.scopeid = CommonField.scopeid;

        restService.getStoresListPokka(sessionId, apiRequest,
                new Callback<StoreListResult>() {
                    @Override
                    public void success(StoreListResult result,
                                        Response response) {
                        if (result != null) {
                            if (result.isSuccess) {
                                tv_title.setText(""+result.web_title);
                                search_id=result.search_id;
                                if (result.data != null&&result.data.size()>0) {
                                    // A refresh replaces the list only when the response has data,
                                    // so an empty refresh keeps what was shown and shows no toast.
                                    // An empty load-more shows str_no_more and leaves page
                                    // advanced.
                                    if (requestID == LISTVIEW_REFRESH) {
                                        storeBeans.clear();
                                    }
                                    storeBeans.addAll(result.data);
                                    if(shopNearByAdapter!=null) {
                                        shopNearByAdapter.notifyDataSetChanged();
                                    }
                                    setMarker(requestID);
                                } else {
                                    if (requestID != LISTVIEW_REFRESH) {
                                        Toast.makeText(ShopNearByActivity.this, str_no_more,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        // Tail run after any successful response, even an unsuccessful result:
                        // stops both list spinners, clears the busy flag, ends the locating wait,
                        // and then shows the list or the empty panel depending on whether any
                        // stores are held.
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        animationRun = false;
                        iv_refresh.clearAnimation();
                        closeLocationing();
                        if (storeBeans.size() > 0) {
                            if (requestID == LISTVIEW_REFRESH) {
                                // Scrolls to the top only on refresh, so a load-more keeps the
                                // user's position.
                                listview.setSelection(0);
                            }
                            listview.setVisibility(View.VISIBLE);
                            ll_msg.setVisibility(View.GONE);
                        } else {
                            listview.setVisibility(View.GONE);
                            ll_msg_ts.setVisibility(View.VISIBLE);
                            ll_pb.setVisibility(View.GONE);
                            ll_locationing.setVisibility(View.GONE);
                            ll_location_failed.setVisibility(View.GONE);
                            ll_msg.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        animationRun = false;
                        iv_refresh.clearAnimation();
                        closeLocationing();
                        // The page is stepped back only when no later request has moved it since
                        // this one was sent.
                        if (requestID == LISTVIEW_LOADMORE && ShopNearByActivity.this.page == page) {
                            ShopNearByActivity.this.page = page - 1;
                        }
                        if (storeBeans.size() > 0) {
                            listview.setVisibility(View.VISIBLE);
                            ll_msg.setVisibility(View.GONE);
                        } else {
                            listview.setVisibility(View.GONE);
                            ll_msg_ts.setVisibility(View.VISIBLE);
                            ll_pb.setVisibility(View.GONE);
                            ll_locationing.setVisibility(View.GONE);
                            ll_location_failed.setVisibility(View.GONE);
                            ll_msg.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }
    /**
     * The tag_id parameter shadows the field; callers pass the field, which the tag popup updates
     * before calling.
     */
    private void getStoresList(final int page, final int requestID,int tag_id) {

        StoreListRequest apiRequest = new StoreListRequest();
        apiRequest.region_id = region_id;
        apiRequest.tag_id = tag_id;
        apiRequest.taggroupid = taggroupid;
        apiRequest.pagesize = PAGE_SIZE;
        apiRequest.page=page;
        apiRequest.xloc = ""+ CommonField.locX;
        apiRequest.yloc = ""+ CommonField.locY;
        apiRequest.address= CommonField.address;
        apiRequest.scopeid = CommonField.scopeid;

        restService.getStoresList(sessionId, apiRequest,
                new Callback<StoreListResult>() {
                    @Override
                    public void success(StoreListResult result,
                                        Response response) {
                        if (result != null) {
                            if (result.isSuccess) {
                                tv_title.setText(""+result.web_title);
                                search_id=result.search_id;
                                if (result.data != null&&result.data.size()>0) {
                                    if (requestID == LISTVIEW_REFRESH) {
                                        storeBeans.clear();
                                    }
                                    storeBeans.addAll(result.data);
                                    if(shopNearByAdapter!=null) {
                                        shopNearByAdapter.notifyDataSetChanged();
                                    }
                                    setMarker(requestID);
                                } else {
                                    if (requestID != LISTVIEW_REFRESH) {
                                        Toast.makeText(ShopNearByActivity.this, str_no_more,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        animationRun = false;
                        iv_refresh.clearAnimation();
                        closeLocationing();
                        if (storeBeans.size() > 0) {
                            if (requestID == LISTVIEW_REFRESH) {
                                listview.setSelection(0);
                            }
                            listview.setVisibility(View.VISIBLE);
                            ll_msg.setVisibility(View.GONE);
                        } else {
                            listview.setVisibility(View.GONE);
                            ll_msg_ts.setVisibility(View.VISIBLE);
                            ll_pb.setVisibility(View.GONE);
                            ll_locationing.setVisibility(View.GONE);
                            ll_location_failed.setVisibility(View.GONE);
                            ll_msg.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        animationRun = false;
                        iv_refresh.clearAnimation();
                        if (requestID == LISTVIEW_LOADMORE && ShopNearByActivity.this.page == page) {
                            ShopNearByActivity.this.page = page - 1;
                        }
                        if (storeBeans.size() > 0) {
                            listview.setVisibility(View.VISIBLE);
                            ll_msg.setVisibility(View.GONE);
                        } else {
                            listview.setVisibility(View.GONE);
                            ll_msg_ts.setVisibility(View.VISIBLE);
                            ll_pb.setVisibility(View.GONE);
                            ll_locationing.setVisibility(View.GONE);
                            ll_location_failed.setVisibility(View.GONE);
                            ll_msg.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
    /**
     * Loads the tag group caption and its tags for the filter popup. The caption is kept in
     * taggroup_text so it can be restored when the tag with id 0 is chosen.
     */
    private void getTagGroupList() {

        TagGroupRequest apiRequest = new TagGroupRequest();
        apiRequest.taggroupid=taggroupid;

        restService.getTagGroupList(sessionId, apiRequest,
                new Callback<TagGroupResult>() {
                    @Override
                    public void success(TagGroupResult result,
                                        Response response) {
                        if (result != null) {
                            if (result.isSuccess) {
                                taggroup_text=result.taggroup_text;
                                tv_tag.setText(result.taggroup_text);

                                // tags is replaced only by a nonempty list, so an empty response
                                // keeps the earlier tags. The list object is the one TagAdapter
                                // reads.
                                if (result.list != null&&result.list.size()>0) {
                                    tags.clear();
                                    tags.addAll(result.list);
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("msg","---failure---");
                    }
                });
    }
    /**
     * Sends a fixed type 2 and stores_id "0" with the keyword and tag id. On success it opens the
     * returned location_url in the web activity; failures are silent.
     */
    public void searchTagLocation(String keyword,String keywordtagid,String stores_ids) {

        SearchTagRequest apiRequest = new SearchTagRequest();
        apiRequest.keyword=keyword;
        apiRequest.type=2;
        apiRequest.xloc = ""+ CommonField.locX;
        apiRequest.yloc = ""+ CommonField.locY;
        apiRequest.address= CommonField.address;
        apiRequest.scopeid = CommonField.scopeid;
        apiRequest.keywordtagid=keywordtagid;
        apiRequest.stores_id="0";

        restService.searchTagLocation(sessionId, apiRequest,
                new Callback<SearchTagResult>() {
                    @Override
                    public void success(SearchTagResult result,
                                        Response response) {
                        if (result != null) {
                            if (result.isSuccess) {
                                Intent intent = new Intent(ShopNearByActivity.this, CartListWebActivity.class);
                                intent.putExtra("url",result.location_url);
                                intent.putExtra("activityName","WeiYingGouFragment");
                                startActivity(intent);

                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }
    /**
     * Reports a selection together with the search_id from the last store list response; the
     * outcome is only logged.
     */
    public void searchResultLocation(String type,String type_id) {

        SearchResultRequest apiRequest = new SearchResultRequest();
        apiRequest.type=type;
        apiRequest.search_id=search_id;
        apiRequest.type_id=type_id;
        restService.searchResultLocation(sessionId, apiRequest,
                new Callback<SearchResultResult>() {
                    @Override
                    public void success(SearchResultResult result,
                                        Response response) {
                        Log.d("searchResultLocation","---success---");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d("searchResultLocation","---failure---");
                    }
                });
    }
    private PullToRefreshSwipeMenuListView.IXListViewListener ixListViewListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // While another load is running, the pull spinner is stopped at once so it does not
            // hang.
            if (animationRun) {
                listview.stopRefresh();
                return;
            }
            if (!CollectUtil.isNetworkConnected(ShopNearByActivity.this)) {
                Toast.makeText(ShopNearByActivity.this,getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
                listview.stopRefresh();
                return;
            }
            // A pull refresh starts again from page 1 but does not reload the tag groups.
            page = 1;
            locationIds.clear();
            animationRun = true;
            if(isShowFD) {
                getStoresListFD(page, LISTVIEW_REFRESH);
            }else
            {
                getStoresList(page, LISTVIEW_REFRESH,tag_id);
            }
        }

        @Override
        public void onLoadMore() {
            if (animationRun) {
                listview.stopLoadMore();
                return;
            }
            if (!CollectUtil.isNetworkConnected(ShopNearByActivity.this)) {
                Toast.makeText(ShopNearByActivity.this,getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
                listview.stopLoadMore();
                return;
            }
            // page is advanced before the request is sent. If the request fails, the failure
            // handler steps it back so the next load-more asks for the same page again.
            page++;
            animationRun = true;
            if(isShowFD) {
                getStoresListFD(page, LISTVIEW_LOADMORE);
            }else{
                getStoresList(page, LISTVIEW_LOADMORE,tag_id);
            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // ListView position 1 maps to storeBeans[0], so the first ListView row and any
            // position past the end match no store and are ignored.
            position = position - 1;
            if (position >= 0 && position < storeBeans.size()) {
                StoreBean  storeBean = storeBeans.get(position);
                // The selection is reported before the store's page opens in the web activity.
                searchResultLocation("stores_id",storeBean.stores_id);
                Intent intent = new Intent(ShopNearByActivity.this, CartListWebActivity.class);
                intent.putExtra("url",storeBean.stores_url);
                intent.putExtra("activityName","WeiYingGouFragment");
                startActivity(intent);
            }
        }
    };


    /**
     * Cleared whenever the list restarts from page 1 or the map panel closes.
     */
    private ArrayList<String> locationIds=new ArrayList<>();

    private void setMarker(int requestID) {
    }

    /**
     * Receives the what=2 messages posted by showStoreMarkerOnMap, each carrying a MarkerBean.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        };
    };

    /**
     * Pairs a list index with a location id.
     */
    private class LocationRef{
        public int index;
        public String locationId;

        public LocationRef(int index, String locationId) {
            this.index = index;
            this.locationId = locationId;
        }
    }

    /**
     * Does nothing unless the map panel is open. Otherwise it packs the offset and coordinates
     * into a MarkerBean and posts it through handler, which is bound to the main looper because it
     * was created on the main thread.
     */
    public void showStoreMarkerOnMap(int offset,double x, double y){
        if(isMapShowing){
            Message msg = Message.obtain();
            com.garrania.StoreBean.MarkerBean markerBean=new com.garrania.StoreBean.MarkerBean();
            markerBean.locationId=offset;
            markerBean.stores_xloc=x;
            markerBean.stores_yloc=y;
            msg.what = 2;
            msg.obj = markerBean;
            handler.sendMessage(msg);
        }
    }

    public void showCartPopuWindow() {

        // Without a session domain or a non-empty session id, the login screen opens instead of
        // the cart.
        if (endpoint == null ||sessionId == null || sessionId.length() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        // mScreenWidth must be set before the popup is built, because initWebViewPopupwidow sizes
        // the WebView from it.
        mScreenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        getwebViewPopupWindow();
        // Centers the popup under the title bar. For example, a 1080 px screen and a 1040 px popup
        // give an x offset of 20. The window is dimmed to 0.8 alpha until the dismiss listener
        // restores it.
        webViewpopupWindow.showAsDropDown(actionBarView, (mScreenWidth - popu_width) / 2, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;
        getWindow().setAttributes(params);
    }
    /**
     * Always builds a fresh popup, dismissing any old one first, so the cart page is reloaded each
     * time it opens.
     */
    private void getwebViewPopupWindow() {
        if (webViewpopupWindow != null) {
            webViewpopupWindow.dismiss();
            webViewpopupWindow = null;
            initWebViewPopupwidow();
        } else {
            initWebViewPopupwidow();
        }
    }
    private void initWebViewPopupwidow() {
        view_popu = View.inflate(this, R.layout.cash_coupon_popupwindow, null);
        WebView popup_webView = (WebView) view_popu.findViewById(R.id.popup_webView);
        ImageView iv_close = (ImageView) view_popu.findViewById(R.id.mImageView_close);
        iv_close.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewpopupWindow != null && webViewpopupWindow.isShowing()) {
                    webViewpopupWindow.dismiss();
                    webViewpopupWindow = null;
                }
            }
        });

        ViewGroup.LayoutParams para = popup_webView.getLayoutParams();
        // The WebView spans the screen width minus 20 dp.
        para.width = mScreenWidth - AndroidMethod.dip2px(this, 20);
        // Together with LOAD_NO_CACHE in setPopuWebViewSetting, this makes the cart page reload
        // from the network.
        popup_webView.clearCache(true);
        popup_webView.loadUrl(CommonField.hostRoot + "/statichtml/bjmovie01/estores/Cart/newcart", extraHeaders);
        setPopuWebViewSetting(popup_webView);
        popup_webView.setWebViewClient(new PopupWindowWebViewClient());
        // Returning true consumes long presses, so the WebView shows no selection or context menu.
        popup_webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Created focusable so the popup takes key input and can close on outside touches.
        webViewpopupWindow = new PopupWindow(view_popu, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // measure(0, 0) measures with unspecified sizes and gives the content's natural width,
        // which showCartPopuWindow uses for centering.
        webViewpopupWindow.getContentView().measure(0, 0);
        popu_width = webViewpopupWindow.getContentView().getMeasuredWidth();
        // A background drawable is set so that touches outside the window and the back key can
        // dismiss it on older platform versions.
        webViewpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        webViewpopupWindow.setAnimationStyle(R.style.AnimHead_popup);

        // A touch reaching the content root dismisses and drops the popup. Returning false leaves
        // the event unconsumed.
        view_popu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (webViewpopupWindow != null && webViewpopupWindow.isShowing()) {
                    webViewpopupWindow.dismiss();
                    webViewpopupWindow = null;
                }
                return false;
            }
        });
        // Restores full window opacity after the 0.8 dim applied in showCartPopuWindow.
        webViewpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }
    private class PopupWindowWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links containing action=newView open in the full web activity, and links containing
            // action=promotion open SystemNewsActivity with type 8. Both close the popup and stop
            // the WebView from loading them; any other URL gets the default handling.
            if (url.contains("action=newView")) {
                Intent intent = new Intent(ShopNearByActivity.this, CartListWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("activityName", "WeiYingGouFragment");
                startActivity(intent);
                webViewpopupWindow.dismiss();
                return true;
            } else if (url.contains("action=promotion")) {
                Intent intent = new Intent(ShopNearByActivity.this, SystemNewsActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("title", getString(R.string.str_cuxiao));
                startActivity(intent);
                webViewpopupWindow.dismiss();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private void setPopuWebViewSetting(WebView mWebview) {
        // Wide viewport with overview mode fits the page to the popup width. JavaScript and DOM
        // storage are on for the page's scripts, LOAD_NO_CACHE always fetches fresh content, and a
        // text zoom of 100 ignores the system font scale.
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        AndroidMethod.setWebViewUA(this,mWebview);
    }

    private void getPopupWindow() {
        // With no tags loaded, nothing is created and the caller's null check skips showing. An
        // existing popup is only dismissed here, and the caller then re-shows that same window,
        // recomputing its position.
        if(tags.size()>0){
            if (null != popupWindow) {
                popupWindow.dismiss();
                return;
            }
            initPopupWindow();
        }
    }
    private void initPopupWindow() {
        View contentView = View.inflate(this, R.layout.tag_listview, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        tagAdapter= new TagAdapter(this,tags);
        listView.setAdapter(tagAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posi, long l) {
                TagGroupResult.Tag tag=tags.get(posi);
                // Picking the tag that is already active only closes the popup.
                if(tag_id!=tag.keywordtagid){
                    // Offline: the current tag stays selected and the popup closes with a toast.
                    if (!CollectUtil.isNetworkConnected(ShopNearByActivity.this)) {
                        Toast.makeText(ShopNearByActivity.this,getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
                        popupWindow.dismiss();
                        return;
                    }
                    // Marks every tag with the chosen id as current and clears all others, which
                    // is the state TagAdapter reads for highlighting.
                    for(TagGroupResult.Tag temptag:tags){
                        if(temptag.keywordtagid==tag.keywordtagid){
                            temptag.current=1;
                        }else{
                            temptag.current=0;
                        }
                    }
                    tag_id=tag.keywordtagid;
                    storeBeans.clear();
                    shopNearByAdapter.notifyDataSetChanged();
                    page = 1;
                    listview.setVisibility(View.GONE);
                    ll_msg.setVisibility(View.VISIBLE);
                    ll_pb.setVisibility(View.VISIBLE);
                    ll_msg_ts.setVisibility(View.GONE);
                    ll_location_failed.setVisibility(View.GONE);
                    // For keywordtagid 0 the bar shows the group caption saved by getTagGroupList;
                    // otherwise it shows the tag's own caption.
                    if(tag.keywordtagid==0){
                       tv_tag.setText(taggroup_text);
                    }else{
                       tv_tag.setText(tags.get(posi).tagcaption);
                    }
                   // Reloads from page 1 with the new tag; the tag groups themselves are not
                   // requested again.
                   getStoresList(page,LISTVIEW_REFRESH,tag_id);
                }
                popupWindow.dismiss();
            }
        });
         // Full width, with the height fixed at creation from popHeight; setPopHeight changes it
         // later on the existing window.
         popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, popHeight, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A touch reaching the content root, outside any row, dismisses the popup and drops it, so
        // the next ll_tag click builds a new window with the current popHeight.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // Restores full window opacity and puts the filter arrow back in its open state, whichever
        // way the popup was closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
                iv_tag.setImageResource(R.drawable.system_info_open);
            }
        });
    }
}
