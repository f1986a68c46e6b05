/*
 * Shows a pageable list of stores near the device's last known coordinates, with a category
 * filter, a cart badge and the cart page in a popup. onCreateView binds the title bar, then init
 * binds the body, builds the Retrofit service and calls requestData. requestData either waits for
 * coordinates, with a six-second timeout posted to locationHandler, or fetches the first page and
 * the category list. Pull-to-refresh, load-more and category picks all funnel into
 * getStoresListPokka, whose callbacks fill the shared storeBeans list, clear the animationRun flag
 * and pick which status panel is visible. Coordinates, address and scope are read from static
 * CommonField fields at request time, and refreshPage re-runs requestData only while a locating
 * wait is active.
 */
package com.garrania.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.register.ActionItem;
import com.garrania.rest.CartCountAndMoneyResponse;
import com.garrania.rest.CartCountRequest;
import com.garrania.shopnearby.adapter.ShopNearByAdapter;
import com.garrania.shopnearby.adapter.TagPokkaAdapter;
import com.garrania.shopnearby.bean.SearchResultRequest;
import com.garrania.shopnearby.bean.SearchResultResult;
import com.garrania.shopnearby.bean.SearchTagRequest;
import com.garrania.shopnearby.bean.SearchTagResult;
import com.garrania.shopnearby.bean.StoreBean;
import com.garrania.shopnearby.bean.StoreListPokkaRequest;
import com.garrania.shopnearby.bean.StoreListResult;
import com.garrania.shopnearby.bean.StoresListPokkaRequest;
import com.garrania.shopnearby.bean.StoresListPokkaResult;
import com.garrania.systemnews.SystemNewsActivity;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;
import com.zf.myzxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BranchFragment extends MyFragment {
    /**
     * Set by the one-argument constructor or, when still null, from getActivity() in onCreateView.
     * The dismiss listeners and showCartPopuWindow cast it to Activity to change window opacity.
     */
    private Context context;
    private View parentView;
    private PullToRefreshSwipeMenuListView listview;
    private WebViewWeiYingGouTitlePopup titlePopup;
    /**
     * Base endpoint for restService. It is also the fallback prefix for search_url when the
     * session's Domain lacks the /bjmovie01/ segment.
     */
    private String request_url = CommonField.hostRoot + "/statichtml/bjmovie01/estores/Home";
    /**
     * Passed as loadFrom. REFRESH replaces the rows and scrolls to the top. LOADMORE appends rows,
     * shows a toast on an empty page and, on failure, rolls page back.
     */
    public final int LISTVIEW_REFRESH = 101;
    public final int LISTVIEW_LOADMORE = 102;
    public RelativeLayout re_map;
    /**
     * True only when both CommonField.locX and locY are non-zero, so a coordinate of exactly 0
     * counts as having no fix.
     */
    private boolean isHaveLatLng = false;
    /**
     * Works as an in-flight guard as well as the spin state. While true, pull refresh and load
     * more stop at once and the refresh icon ignores taps. Every store-list callback clears it.
     */
    private boolean animationRun = false;
    private Animation myAnimation;
    public ImageView iv_close, iv_refresh;
    private TextView tv_line, tv_tag;
    private LinearLayout ll, ll_msg, ll_locationing, ll_msg_ts, ll_pb, ll_tag, ll_location_failed;
    private ImageView iv_tag, iv_locationing, iv_map;
    private TextView tv_address, tv_refresh_location;
    /**
     * Backing list handed to ShopNearByAdapter. It is changed in place and followed by
     * notifyDataSetChanged, so the adapter keeps seeing the same list object.
     */
    private ArrayList<StoreBean> storeBeans = new ArrayList<>();
    private WPService restService;
    private SessionManager session;
    private ShopNearByAdapter shopNearByAdapter;

    private String sessionId;
    private String endpoint;
    private String str_no_more, no_relevant_data;
    private String search_url;
    private Map<String, String> extraHeaders;
    /**
     * Page of the store list, counting from 1. It is advanced before a load-more request and
     * stepped back if that request fails.
     */
    private int page = 1;
    /**
     * Scratch array that getLocationOnScreen fills before it is overwritten with the tag popup's x
     * and y.
     */
    private int[] location = new int[2];
    private int height;
    private int width;

    //webview
    private PopupWindow webViewpopupWindow;
    private int mScreenWidth;
    private View view_popu;
    public boolean isOk = false;
    /**
     * Measured natural width of the cart popup content, used to centre the popup under the title
     * bar.
     */
    private int popu_width;

    //actionbar
    private View actionBarView;

    /**
     * Used when the framework recreates the fragment. The context, strings and headers are then
     * filled in by onCreateView.
     */
    public BranchFragment() {
    }

    /**
     * Strings and language headers are read here, or in onCreateView after the no-argument
     * constructor. Later work, including the Activity casts for window dimming, uses this context.
     */
    public BranchFragment(Context context) {
        this.context = context;
        str_no_more = context.getString(R.string.str_no_more);
        no_relevant_data = context.getString(R.string.no_relevant_data);
        extraHeaders = AndroidMethod.getLanguageHeaders(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null only after the no-argument constructor. In that case the hosting activity serves as
        // the context, and the strings and language headers are loaded here instead.
        if (context == null) {
            context = getActivity();
            str_no_more = context.getString(R.string.str_no_more);
            no_relevant_data = context.getString(R.string.no_relevant_data);
            extraHeaders = AndroidMethod.getLanguageHeaders(context);
        }
        parentView = inflater.inflate(R.layout.fragment_branch, container, false);
        // Each new view starts from the no-coordinates state until requestData checks CommonField.
        isHaveLatLng = false;
        // The title bar views are bound first. init then binds the body views and ends by starting
        // the first data request.
        initTitle();
        init();
        return parentView;
    }

    private void init() {
        titlePopup = new WebViewWeiYingGouTitlePopup(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2, "ShopNearByActivity");
        titlePopup.addAction(new ActionItem(context, getString(R.string.Home), R.drawable.xiala_down));
        titlePopup.addAction(new ActionItem(context, getString(R.string.refresh), R.drawable.xiala_down));

        // Writes the screen size into CommonField.deviceWidth and deviceHeight, which are read
        // right after. The tag popup starts at 60% of the height (for example, 1920 px gives 1152)
        // until setPopHeight resizes it.
        AndroidMethod.setScreenSizeToGloble(context);
        width = CommonField.deviceWidth;
        height = CommonField.deviceHeight;
        popHeight = (int) (height * 0.6);

        re_map = parentView.findViewById(R.id.re_map);
        iv_close = parentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(onClickListener);

        tv_line = parentView.findViewById(R.id.tv_line);
        tv_address = parentView.findViewById(R.id.tv_address);
        iv_refresh = parentView.findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(onClickListener);

        tv_tag = parentView.findViewById(R.id.tv_tag);
        iv_tag = parentView.findViewById(R.id.iv_tag);
        iv_map = parentView.findViewById(R.id.iv_map);
        iv_map.setOnClickListener(onClickListener);

        ll_tag = parentView.findViewById(R.id.ll_tag);
        ll_tag.setOnClickListener(onClickListener);
        // Posted so that it runs after layout, when getWidth returns real sizes. The label is
        // capped at the row width minus the arrow icon (for example, 400 − 48 = 352 px). It is
        // left unchanged if the result is zero or negative.
        ll_tag.post(new Runnable() {
            @Override
            public void run() {
                int w_maxTextView = ll_tag.getWidth() - iv_tag.getWidth();
                if (w_maxTextView > 0) {
                    tv_tag.setMaxWidth(w_maxTextView);
                }
            }
        });

        ll = parentView.findViewById(R.id.ll);

        listview = parentView.findViewById(R.id.listview);
        listview.setOnItemClickListener(onItemClickListener);
        // Both pull gestures are handled by ixListViewListener.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(ixListViewListener);

        ll_msg = parentView.findViewById(R.id.ll_msg);
        ll_locationing = parentView.findViewById(R.id.ll_locationing);
        iv_locationing = parentView.findViewById(R.id.iv_locationing);

        ll_msg_ts = parentView.findViewById(R.id.ll_msg_ts);

        ll_pb = parentView.findViewById(R.id.ll_pb);

        ll_location_failed = parentView.findViewById(R.id.ll_location_failed);
        tv_refresh_location = parentView.findViewById(R.id.tv_refresh_location);
        tv_refresh_location.setOnClickListener(onClickListener);

        //定位旋转
        myAnimation = AnimationUtils.loadAnimation(context, R.anim.system_new_refresh);
        myAnimation.setFillAfter(true); //动画结束后保留状态
        animationRun = false;
        session = new SessionManager(context);
        // Missing session values get defaults below: a null Domain falls back to
        // CommonField.endpoint, and a null SessionId becomes an empty string.
        sessionId = session.getUserDetails().get("SessionId");
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        // The store, tag and search calls go to request_url, not to the session's Domain. The cart
        // count builds its own adapter on CommonField.endpoint.
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(request_url).build();
        restService = restAdapter.create(WPService.class);
        if (sessionId == null) {
            sessionId = "";
        }
        try {
            // The throw sends a Domain without the /bjmovie01/ segment to the fallback. Adding 11,
            // the length of that segment, to its index keeps everything up to and including it,
            // and the search path is appended there.
            if (endpoint.indexOf("/bjmovie01/") < 0) throw new IllegalArgumentException();
            search_url = endpoint.substring(0, endpoint.indexOf("/bjmovie01/") + 11) + "estores/Home/Search?beginappi&navbar=search&endappi";
        } catch (Exception ex) {
            // Same cut applied to request_url, which contains the segment by construction.
            search_url = request_url.substring(0, request_url.indexOf("/bjmovie01/") + 11) + "estores/Home/Search?beginappi&navbar=search&endappi";
        }

        int screenWidthPixels = ScannerUtils.getWidthPixels(getActivity());
        // The adapter gets this fragment and the shared storeBeans list, so later clears and
        // addAll calls show up after notifyDataSetChanged.
        shopNearByAdapter = new ShopNearByAdapter(context, null, this, storeBeans, screenWidthPixels);
        listview.setAdapter(shopNearByAdapter);
        // The first load is started last, once restService, sessionId, search_url and the adapter
        // exist.
        requestData();
    }

    @Override
    public void onResume() {
        // Refreshes the cart badge on every resume, but only for a logged-in user. session is
        // created in init, so this relies on onCreateView having run.
        if (session.isUserLoggedIn())
            getCartCount();
        super.onResume();
    }

    /**
     * Receives message 1, which showLocationing posts with a six-second delay and only requestData
     * withdraws once it finds coordinates. If the message fires, it ends the locating wait, stops
     * the spin and swaps every other panel for the location-failed panel.
     */
    private Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                closeLocationing();
                animationRun = false;
                iv_refresh.clearAnimation();
                listview.setVisibility(View.GONE);
                ll_msg_ts.setVisibility(View.GONE);
                ll_pb.setVisibility(View.GONE);
                ll_locationing.setVisibility(View.GONE);
                ll_location_failed.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Marks that a locating wait is in progress. showLocationing sets it, closeLocationing clears
     * it, and refreshPage checks it.
     */
    private boolean isLocationSuccess = false;

    private void requestData() {
        // Zero in either coordinate is treated as no fix. When there is a fix, any pending timeout
        // is cancelled so it cannot replace the list with the failure panel.
        if (CommonField.locX != 0 && CommonField.locY != 0) {
            isHaveLatLng = true;
            locationHandler.removeMessages(1);
        } else {
            isHaveLatLng = false;
        }

        try {
            if (CollectUtil.isNetworkConnected(context)) {
                listview.setVisibility(View.GONE);
                ll_location_failed.setVisibility(View.GONE);
                // Without coordinates, only the locating animation is shown and no request is
                // sent. The fetch waits for a later requestData call, for example through
                // refreshPage during the wait.
                if (!isHaveLatLng) {
                    ll_msg_ts.setVisibility(View.GONE);
                    ll_pb.setVisibility(View.GONE);
                    ll_locationing.setVisibility(View.VISIBLE);

                    animationRun = false;
                    iv_refresh.clearAnimation();
                    showLocationing();

                } else {
                    tv_address.setText(CommonField.address + "");
                    ll_msg_ts.setVisibility(View.GONE);
                    ll_pb.setVisibility(View.VISIBLE);
                    ll_locationing.setVisibility(View.GONE);
                    // Loads the page held in page for the currently selected category stores_id.
                    // The category request runs in parallel and only fills tags and the filter
                    // label.
                    getStoresListPokka(page, LISTVIEW_REFRESH, stores_id);
                    getStoresTagList();
                }

            } else {
                // Offline: the refresh spin is stopped and the no-content panel is shown. No
                // request and no timeout are started.
                animationRun = false;
                iv_refresh.clearAnimation();

                listview.setVisibility(View.GONE);
                ll_msg_ts.setVisibility(View.VISIBLE);
                ll_pb.setVisibility(View.GONE);
                ll_locationing.setVisibility(View.GONE);
                ll_location_failed.setVisibility(View.GONE);
            }
            // ll_msg holds the status panels, so it is shown in both branches. A load that ends
            // with rows hides it again.
            ll_msg.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

        }
    }

    /**
     * Public entry point that re-requests data. It does nothing unless a locating wait is active,
     * so calls made after a finished load or after the timeout are ignored.
     */
    public void refreshPage() {
        if (isLocationSuccess)
            requestData();
    }

    /**
     * Plays the locating GIF, marks the wait as active and restarts the six-second timeout.
     * Removing the pending message first means repeated taps leave only one timeout queued.
     */
    private void showLocationing() {
        Glide.with(context)
                .asGif()
                .load(R.drawable.locationing)
                .into(iv_locationing);
        isLocationSuccess = true;
        locationHandler.removeMessages(1);
        locationHandler.sendEmptyMessageDelayed(1, 6000);
    }

    private void closeLocationing() {
        isLocationSuccess = false;
    }

    /**
     * ======================================== actionbar ====================================================
     **/
    //购物数量
    private TextView tv_cart_count;
    //返回，标题，
    private LinearLayout left_linner, mid_linner;
    //搜索框，下拉菜单
    private LinearLayout ll_search, ll_storetype, ll_search_firstPage;
    //二维码，商车，录像，分享，更多
    private LinearLayout ll_scan, ll_cart, ll_record, ll_share, ll_more;

    /**
     * Sets up the shared title bar for this page. Only the middle area with the home search box,
     * the scanner and the cart is visible; back, store search, category, record, share and more
     * are hidden.
     */
    private void initTitle() {
        actionBarView = parentView.findViewById(R.id.title_weiyinggou);

        tv_cart_count = parentView.findViewById(R.id.tv_cart_count);
        left_linner = parentView.findViewById(R.id.left_linner);
        mid_linner = parentView.findViewById(R.id.mid_linner);
        ll_search_firstPage = parentView.findViewById(R.id.ll_search_firstPage);
        ll_search_firstPage.setOnClickListener(onClickListener);
        ll_search = parentView.findViewById(R.id.ll_search);
        ll_storetype = parentView.findViewById(R.id.ll_storetype);
        ll_scan = parentView.findViewById(R.id.ll_scan);
        ll_scan.setOnClickListener(onClickListener);
        ll_cart = parentView.findViewById(R.id.ll_cart);
        ll_cart.setOnClickListener(onClickListener);
        ll_record = parentView.findViewById(R.id.ll_record);
        ll_share = parentView.findViewById(R.id.ll_share);
        ll_more = parentView.findViewById(R.id.ll_more);
        left_linner.setVisibility(View.GONE);
        mid_linner.setVisibility(View.VISIBLE);

        ll_search_firstPage.setVisibility(View.VISIBLE);//首页搜索框
        ll_search.setVisibility(View.GONE);//店铺搜索框
        ll_storetype.setVisibility(View.GONE);
        ll_scan.setVisibility(View.VISIBLE);//二维码
        ll_cart.setVisibility(View.VISIBLE);//购物车
        ll_record.setVisibility(View.GONE);
        ll_share.setVisibility(View.GONE);
        ll_more.setVisibility(View.GONE);

    }

    /**
     * Null, empty or "0" hides the badge but keeps its space (INVISIBLE). Any other text is shown
     * and shaken: a 10 px slide to the left lasting 100 ms, repeated 6 times in reverse mode,
     * gives seven legs of about 700 ms in total.
     */
    public void setCartCount(String cartCount) {
        try {
            if ("0".equals(cartCount) || cartCount == null || "".equals(cartCount)) {
                tv_cart_count.setVisibility(View.INVISIBLE);
            } else {
                tv_cart_count.setVisibility(View.VISIBLE);
                tv_cart_count.setText(cartCount);

                TranslateAnimation mAnimation = new TranslateAnimation(0, -10, 0, 0);
                mAnimation.setInterpolator(new OvershootInterpolator(1f));
                mAnimation.setDuration(100);
                mAnimation.setRepeatCount(6);
                mAnimation.setRepeatMode(Animation.REVERSE);
                tv_cart_count.startAnimation(mAnimation);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Asks CommonField.endpoint for the cart totals with the session id and shows the first
     * total's qty. An empty total list clears the badge; a failed or unsuccessful reply leaves the
     * badge as it was.
     */
    private void getCartCount() {
        if (endpoint == null) return;
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(CommonField.endpoint).build();
        WPService service = restAdapter.create(WPService.class);
        CartCountRequest req = new CartCountRequest();

        service.getCartMoneyAndCount(sessionId, req, new retrofit.Callback<CartCountAndMoneyResponse>() {
            @Override
            public void success(CartCountAndMoneyResponse cartCountAndMoneyResponse, Response response) {
                // The else binds to the inner size check, so an unsuccessful reply changes
                // nothing.
                if (cartCountAndMoneyResponse.isSuccess)
                    if (cartCountAndMoneyResponse.total.size() > 0) {
                        setCartCount(cartCountAndMoneyResponse.total.get(0).qty);
                    } else
                        setCartCount("");
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * ======================================== actionbar ====================================================
     **/


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_refresh:
                    // Ignored while the locating panel is already up, so repeated taps do not
                    // restart the wait.
                    if (ll_msg.getVisibility() == View.VISIBLE && ll_locationing.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Resets to page 1, clears the rows and marker ids, shows the locating panel
                    // and asks the chat activity, if one exists, to refresh the location. No store
                    // request is sent here; the wait ends through refreshPage or through the
                    // six-second timeout.
                    if (!animationRun) {//旋转动画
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
                        if (CommonField.chatNewActivity != null) CommonField.chatNewActivity.refreshLocation();
                    }
                    break;
                // Toggles the map panel. Opening it needs at least one store; closing it passes -1
                // to the adapter's updateView and forgets the marker ids.
                case R.id.iv_map:
                    if (isMapShowing) {
                        isMapShowing = false;
                        re_map.setVisibility(View.GONE);
                        shopNearByAdapter.updateView(-1);
                        locationIds.clear();
                    } else {
                        if (storeBeans.size() == 0) {
                            Toast.makeText(context, no_relevant_data, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        isMapShowing = true;
                        re_map.setVisibility(View.VISIBLE);
                        setMarker(LISTVIEW_REFRESH);
                    }
                    break;
                case R.id.iv_close:
                    isMapShowing = false;
                    re_map.setVisibility(View.GONE);
                    shopNearByAdapter.updateView(-1);
                    locationIds.clear();
                    break;

                case R.id.ll_tag:
                    //获取控件在屏幕中的绝对位置
                    ll.getLocationOnScreen(location);
                    location[0] = width;
                    location[1] = location[1] + ll.getHeight() + tv_line.getHeight();
                    // Builds the popup only when tags exist. An existing popup is just dismissed
                    // and then shown again at the same spot, so popupWindow may already be
                    // non-null here.
                    getPopupWindow();
                    if (popupWindow != null) {
                        iv_tag.setImageResource(R.drawable.system_info_close);
                        popupWindow.showAtLocation(ll, Gravity.NO_GRAVITY, location[0], location[1]);
                    }
                    break;
                // Same reset as the refresh icon, but without the spin animation or the
                // animationRun guard.
                case R.id.tv_refresh_location:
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
                    if (CommonField.chatNewActivity != null) CommonField.chatNewActivity.refreshLocation();

                    break;

                // Opens search_url, built in init, in the web activity.
                case R.id.ll_search_firstPage://首页搜索框
                    Intent intent = new Intent(context, CartListWebActivity.class);
                    intent.putExtra("url", search_url);
                    intent.putExtra("activityName", "WeiYingGouFragment");
                    startActivity(intent);
                    break;
                case R.id.ll_scan://二维码扫描
                    context.startActivity(new Intent(context, CaptureActivity.class));
                    break;
                case R.id.ll_cart://购物车
                    // showCartPopuWindow redirects to the login screen when there is no session.
                    showCartPopuWindow();
                    break;

            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list's position 0 is taken by the pull-to-refresh header, so data rows start at
            // 1. Positions past the data are ignored.
            int newposition = position - 1;
            if (newposition < 0 || newposition >= storeBeans.size()) return;
            StoreBean storeBean = storeBeans.get(newposition);
            // Reports the click against the latest search_id before opening the store page. The
            // report's outcome is only logged.
            searchResultLocation("stores_id", storeBean.stores_id);
            Intent intent = new Intent(context, CartListWebActivity.class);
            intent.putExtra("url", storeBean.stores_url);
            intent.putExtra("activityName", "WeiYingGouFragment");
            startActivity(intent);
        }
    };

    private PullToRefreshSwipeMenuListView.IXListViewListener ixListViewListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A request already in flight, or a refresh-icon spin, ends the gesture at once.
            // Otherwise page 1 of the current category is reloaded, and animationRun blocks
            // further gestures until a callback clears it.
            if (animationRun) {
                listview.stopRefresh();
                return;
            }
            if (!CollectUtil.isNetworkConnected(context)) {
                Toast.makeText(context, context.getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                listview.stopRefresh();
                return;
            }
            page = 1;
            locationIds.clear();
            animationRun = true;
            getStoresListPokka(page, LISTVIEW_REFRESH, stores_id);
        }

        @Override
        public void onLoadMore() {
            if (animationRun) {
                listview.stopLoadMore();
                return;
            }
            if (!CollectUtil.isNetworkConnected(context)) {
                Toast.makeText(context, context.getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                listview.stopLoadMore();
                return;
            }
            // page is advanced before the call. failure() rolls it back only if no other request
            // has changed it in the meantime.
            page++;
            animationRun = true;
            getStoresListPokka(page, LISTVIEW_LOADMORE, stores_id);
        }
    };

    //***************店铺

    /**
     * 地图显示时，把店铺坐标作为标记消息发给handler
     */
    public void showStoreMarkerOnMap(int locationId, double stores_xloc, double stores_yloc) {
        // Does nothing while the map panel is hidden. Message.obtain takes a pooled message, and
        // the bean carries the id and both coordinates to handler as message 2.
        if (isMapShowing) {
            Message msg = Message.obtain();
            com.garrania.StoreBean.MarkerBean markerBean = new com.garrania.StoreBean.MarkerBean();
            markerBean.locationId = locationId;
            markerBean.stores_xloc = stores_xloc;
            markerBean.stores_yloc = stores_yloc;
            msg.what = 2;
            msg.obj = markerBean;
            handler.sendMessage(msg);

        }
    }

    private void setMarker(final int loadFrom) {

    }

    private class LocationIndex {
        public int index;
        public String locationId;

        public LocationIndex(int index, String locationId) {
            this.index = index;
            this.locationId = locationId;
        }
    }

    /**
     * Set by the map icon and cleared by the map icon or the close button. showStoreMarkerOnMap
     * checks it before posting markers.
     */
    public boolean isMapShowing = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Cleared on every reset of the store list and whenever the map panel closes.
     */
    private ArrayList<String> locationIds = new ArrayList<>();

    /***************从后台获取数据***************/
    private int search_id;
    /**
     * Stores per page. A page that returns no data is treated as the end of the list.
     */
    private final int PAGE_SIZE = 8;
    /**
     * Currently selected category. It stays 0 for requests until a tag is picked from the popup.
     */
    private int stores_id = 0;
    private int zoom = 15;
    private int durationTime = 200;

    /**
     * Page and category are parameters, so the callbacks keep this request's values even if the
     * fields change before the reply. Coordinates, address and scope are read from CommonField
     * when the request is built.
     */
    private void getStoresListPokka(final int page, final int loadFrom, final int stores_id) {
        StoreListPokkaRequest listRequest = new StoreListPokkaRequest();
        listRequest.stores_id = stores_id;
        listRequest.pagesize = PAGE_SIZE;
        listRequest.page = page;
        // Coordinates are sent as strings built by concatenation; for example, a locX of 22.5 is
        // sent as "22.5".
        listRequest.xloc = CommonField.locX + "";
        listRequest.yloc = CommonField.locY + "";
        listRequest.address = CommonField.address;
        listRequest.scopeid = CommonField.scopeid;

        restService.getStoresListPokka(sessionId, listRequest, new Callback<StoreListResult>() {
            @Override
            public void success(StoreListResult storeListResult, Response response) {
                if (storeListResult != null) {
                    if (storeListResult.isSuccess) {
                        // The search_id from the latest successful reply is sent with later click
                        // reports by searchResultLocation.
                        search_id = storeListResult.search_id;
                        if (storeListResult.data != null && storeListResult.data.size() > 0) {
                            // Only a non-empty refresh clears the old rows. An empty refresh keeps
                            // what was shown, and an empty load-more shows the no-more toast
                            // instead.
                            if (loadFrom == LISTVIEW_REFRESH) {// 下拉刷新
                                storeBeans.clear();
                            }
                            storeBeans.addAll(storeListResult.data);
                            shopNearByAdapter.notifyDataSetChanged();
                            setMarker(loadFrom);
                        } else {// 没有更多数据
                            if (loadFrom != LISTVIEW_REFRESH)
                                Toast.makeText(context, str_no_more, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Runs for every reply, including null and unsuccessful ones. Both list gestures
                // are stopped, the in-flight flag and spin are cleared, and the locating wait is
                // closed.
                listview.stopRefresh();
                listview.stopLoadMore();
                animationRun = false;
                iv_refresh.clearAnimation();

                closeLocationing();
                // Visibility follows the accumulated list, not this reply. For example, an empty
                // page 3 still leaves the 16 earlier rows visible.
                if (storeBeans.size() > 0) {//有数据时显示列表
                    if (loadFrom == LISTVIEW_REFRESH)
                        listview.setSelection(0);

                    listview.setVisibility(View.VISIBLE);
                    ll_msg.setVisibility(View.GONE);
                } else {//无数据时显示无内容屏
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
                // Undoes onLoadMore's page++ only when the field still holds this request's page.
                // For example, a failing page 3 sets page back to 2, but if a refresh has since
                // set it to 1 the rollback is skipped.
                if (loadFrom == LISTVIEW_LOADMORE && BranchFragment.this.page == page)
                    BranchFragment.this.page--;
                listview.stopRefresh();
                listview.stopLoadMore();
                animationRun = false;
                iv_refresh.clearAnimation();
                closeLocationing();
                // Same panel choice as on success, without the scroll to the top.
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
     * Category list shared with TagPokkaAdapter. It is replaced on every non-empty reply, and each
     * item's current flag marks the picked category.
     */
    private ArrayList<StoresListPokkaResult.StoresListBean> tags = new ArrayList<>();
    private TagPokkaAdapter tagPokkaAdapter;

    /**
     * Fetches the categories for CommonField.scopeid. The first entry's name becomes the filter
     * label whatever stores_id is selected, and a failure is only logged.
     */
    private void getStoresTagList() {
        StoresListPokkaRequest listRequest = new StoresListPokkaRequest();
        listRequest.scopeid = CommonField.scopeid;

        restService.getStoresListPokka(sessionId, listRequest, new Callback<StoresListPokkaResult>() {
            @Override
            public void success(StoresListPokkaResult storesListPokkaResult, Response response) {
                if (storesListPokkaResult != null && storesListPokkaResult.isSuccess) {
                    if (storesListPokkaResult.list != null && storesListPokkaResult.list.size() > 0) {
                        tags.clear();
                        tv_tag.setText(storesListPokkaResult.list.get(0).stores_name);
                        tags.addAll(storesListPokkaResult.list);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("msg", "---failure---");
            }
        });
    }

    /**
     * Searches by keyword and tag, with type 2 and store id "0", at the current coordinates. On
     * success it opens the returned location_url in the web activity; a failed or unsuccessful
     * reply does nothing.
     */
    public void searchTagLocation(String keyword, String keywordtagid, String variable) {
        SearchTagRequest request = new SearchTagRequest();
        request.keyword = keyword;
        request.type = 2;
        request.xloc = CommonField.locX + "";
        request.yloc = CommonField.locY + "";
        request.address = CommonField.address;
        request.scopeid = CommonField.scopeid;
        request.keywordtagid = keywordtagid;
        request.stores_id = "0";
        restService.searchTagLocation(sessionId, request, new Callback<SearchTagResult>() {
            @Override
            public void success(SearchTagResult result, Response response) {
                if (result != null && result.isSuccess) {
                    Intent intent = new Intent(context, CartListWebActivity.class);
                    intent.putExtra("url", result.location_url);
                    intent.putExtra("activityName", "WeiYingGouFragment");
                    context.startActivity(intent);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Reports a chosen result. variable becomes the request type and stores_id its type_id, both
     * tied to the search_id of the latest store list; only log output follows.
     */
    public void searchResultLocation(String variable, String stores_id) {
        SearchResultRequest request = new SearchResultRequest();
        request.type = variable;
        request.search_id = search_id;
        request.type_id = stores_id;
        restService.searchResultLocation(sessionId, request, new Callback<SearchResultResult>() {
            @Override
            public void success(SearchResultResult result, Response response) {
                Log.d("searchResultLocation", "---success---");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("searchResultLocation", "---failure---");

            }
        });
    }

    /*******************************标签**************************/

    private void initPopupWindow() {//popupWindow
        // Builds the tag popup at full width and popHeight tall. It is created focusable, so it
        // takes input until dismissed.
        final View view = View.inflate(context, R.layout.tag_listview, null);
        ListView listView = view.findViewById(R.id.listView);
        tagPokkaAdapter = new TagPokkaAdapter(context, this, tags);
        listView.setAdapter(tagPokkaAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the already selected category only closes the popup. Switching to
                // another category requires a network connection.
                StoresListPokkaResult.StoresListBean tagsBean = tags.get(position);
                if (stores_id != tagsBean.stores_id) {
                    if (!CollectUtil.isNetworkConnected(context)) {
                        Toast.makeText(context, context.getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                        popupWindow.dismiss();
                        return;
                    }
                    // Every item with the picked id gets current = 1 and all others get 0, which
                    // the shared adapter reads.
                    for (StoresListPokkaResult.StoresListBean item : tags) {
                        if (item.stores_id == tagsBean.stores_id)
                            item.current = 1;
                        else
                            item.current = 0;
                    }
                    // The field is updated before the request so that later refresh and load-more
                    // gestures use the new category. page resets to 1 and the old rows are cleared
                    // at once, so they never appear under the new label.
                    stores_id = tagsBean.stores_id;
                    storeBeans.clear();
                    shopNearByAdapter.notifyDataSetChanged();

                    page = 1;
                    listview.setVisibility(View.GONE);
                    ll_msg.setVisibility(View.VISIBLE);
                    ll_pb.setVisibility(View.VISIBLE);
                    ll_msg_ts.setVisibility(View.GONE);
                    tv_tag.setText(tagsBean.stores_name);
                    getStoresListPokka(page, LISTVIEW_REFRESH, tagsBean.stores_id);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, popHeight, true);
        // A background is set so that taps outside the popup and the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the content dismisses the popup and drops it, so the next tag tap
                // builds a fresh popup with the current popHeight.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                // Restores full window opacity and resets the arrow icon, whichever way the popup
                // closed.
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
                iv_tag.setImageResource(R.drawable.system_info_open);
            }
        });
    }

    private int popHeight = 0;

    /**
     * Sizes the tag popup to rowHeight per tag plus 10 px, capped at 40% of the screen height. For
     * example, 60 px rows and 5 tags give 310; 20 tags on a 1920 px screen give 1210, capped to
     * 768. An existing popup is dismissed, resized and reopened through ll_tag's tap handler.
     */
    public void setPopHeight(int rowHeight) {
        int dsHeight = (rowHeight * tags.size()) + 10;
        int maxHeight = (int) (height * 0.4);
        popHeight = dsHeight > maxHeight ? maxHeight : dsHeight;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow.setHeight(popHeight);
            ll_tag.performClick();
        }
    }

    private PopupWindow popupWindow;

    private void getPopupWindow() {
        // With no tags, nothing is built and the tap shows nothing.
        if (tags.size() > 0) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            } else {
                initPopupWindow();
            }
        }
    }

    /***********************cart************************/
    public void showCartPopuWindow() {
        // No endpoint, or a null or empty session id, sends the user to the login screen instead
        // of the cart.
        if (endpoint == null || sessionId == null || sessionId.length() == 0) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
            return;
        }
        // Read before the popup is built because the web view width depends on it. For example, a
        // width of 1080 with content 1000 wide gives an x offset of 40, centring the popup under
        // the title bar.
        mScreenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        getwebViewPopupWindow();
        webViewpopupWindow.showAsDropDown(actionBarView, (mScreenWidth - popu_width) / 2, 0);
        // Dims the window to 80% opacity. The popup's dismiss listener restores it.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 0.8f;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Always builds a fresh popup, dismissing any earlier one first, so the cart page is reloaded
     * on every open.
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
        view_popu = View.inflate(context, R.layout.cash_coupon_popupwindow, null);
        WebView popupWebView = (WebView) view_popu.findViewById(R.id.popup_webView);
        final ImageView mImageView_close = (ImageView) view_popu.findViewById(R.id.mImageView_close);
        // UNSPECIFIED specs let the close icon measure at its natural size before the whole
        // content is measured.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mImageView_close.measure(width, height);
        mImageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewpopupWindow != null && webViewpopupWindow.isShowing()) {
                    webViewpopupWindow.dismiss();
                    webViewpopupWindow = null;
                }
            }
        });
        ViewGroup.LayoutParams layoutParams = popupWebView.getLayoutParams();
        // Makes the web view 20 dp narrower than the screen. mScreenWidth must already be set,
        // which showCartPopuWindow does before building the popup.
        layoutParams.width = mScreenWidth - AndroidMethod.dip2px(context, 20);
        // Clearing the cache here, together with LOAD_NO_CACHE in the settings, makes each open
        // fetch the cart anew. extraHeaders carries the language headers.
        popupWebView.clearCache(true);
        popupWebView.loadUrl(CommonField.hostRoot + "/statichtml/bjmovie01/estores/Cart/newcart", extraHeaders);
        setPopuWebViewSetting(popupWebView);
        popupWebView.setWebViewClient(new PopupWindowWebViewClient());
        popupWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        webViewpopupWindow = new PopupWindow(view_popu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // measure(0, 0) passes UNSPECIFIED specs (mode value 0), so popu_width is the content's
        // natural width.
        webViewpopupWindow.getContentView().measure(0, 0);
        popu_width = webViewpopupWindow.getContentView().getMeasuredWidth();
        webViewpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        webViewpopupWindow.setAnimationStyle(R.style.AnimHead_popup);
        view_popu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (webViewpopupWindow != null && webViewpopupWindow.isShowing()) {
                    webViewpopupWindow.dismiss();
                    webViewpopupWindow = null;
                }
                return false;
            }
        });
        webViewpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Two kinds of link leave the popup. URLs containing action=newView open in the web activity,
     * and action=promotion opens the system news screen with type 8. Both dismiss the popup and
     * consume the load; other URLs get the default handling.
     */
    private class PopupWindowWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("action=newView")) {//在产品详情页点击相关产品
                Intent nect = new Intent(context, CartListWebActivity.class);
                nect.putExtra("url", url);
                nect.putExtra("activityName", "WeiYingGouFragment");
                context.startActivity(nect);
                webViewpopupWindow.dismiss();
                return true;
            }
            if (url.contains("action=promotion")) {//最近优惠 Member页
                Intent intent = new Intent(context, SystemNewsActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("title", getString(R.string.str_cuxiao));
                context.startActivity(intent);
                webViewpopupWindow.dismiss();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setPopuWebViewSetting(WebView popuwebView) {
        WebSettings popuwebSettings = popuwebView.getSettings();
        popuwebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        popuwebSettings.setUseWideViewPort(true);
        popuwebSettings.setLoadWithOverviewMode(true);
        popuwebSettings.setSavePassword(true);
        popuwebSettings.setSaveFormData(true);

        popuwebSettings.setJavaScriptEnabled(true);
        popuwebSettings.setGeolocationEnabled(true);
        popuwebSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        popuwebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        popuwebSettings.setDomStorageEnabled(true);
        popuwebSettings.setTextZoom(100);
        popuwebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        popuwebSettings.setAllowFileAccess(true);
        popuwebSettings.setPluginState(WebSettings.PluginState.ON);
        popuwebSettings.setDefaultTextEncodingName("utf-8");
        popuwebSettings.setSupportZoom(true);
    }
}
