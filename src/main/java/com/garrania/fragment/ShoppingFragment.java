/*
 * Shows one store's shopping screen: a looping promotion carousel, a two-level category list on
 * the left, a paged product list on the right, per-row cart controls, a cart summary bar and a
 * header cart badge. onCreateView builds a Retrofit service, wires the views and then fires
 * independent requests for the cart badge, the store cart totals, the carousel promotions and the
 * category tree. The category reply picks a parent and starts paging products ten at a time. Cart
 * buttons on a row first ask getCheckGoodsNum for the server's view of that product; only then
 * does setProductAdd write the new quantity, after which the row, the totals and the badge are
 * refreshed. Shared fields tie the callbacks together: page, loadMore, isLoading and
 * category_id1/2 for paging, and goodsBeanTemp/mHolderTemp for the row that onResume resyncs after
 * a detail page. The carousel runs on a background thread whose loop is gated by the volatile
 * isStop flag.
 */
package com.garrania.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.BitmapUtils;
import com.garrania.CartListWebActivity;
import com.garrania.LoginActivity;
import com.garrania.ProductActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FloatLeftListView;
import com.garrania.common.FloatListView;
import com.garrania.common.WaitDialog;
import com.garrania.custom.FlowLayout;
import com.garrania.entity.ChildrenProductTitleEntity;
import com.garrania.entity.ParentProtuctTitleEntity;
import com.garrania.mainbottom.ItemType;
import com.garrania.productlist.adapter.LeftNewAdapter;
import com.garrania.productlist.bean.CategoryNewRequest;
import com.garrania.productlist.bean.CategoryNewResponse;
import com.garrania.productlist.bean.ProductNewRequest;
import com.garrania.productlist.bean.ProductNewResponse;
import com.garrania.rest.CartCountAndMoneyResponse;
import com.garrania.rest.CartCountRequest;
import com.garrania.rest.ChckGoodsResponse;
import com.garrania.rest.CheckCartInfoRequest;
import com.garrania.rest.CheckCartInfoResponse;
import com.garrania.rest.CheckGoodsRequest;
import com.garrania.rest.CuXiaoRequest;
import com.garrania.rest.CuXiaoResponse;
import com.garrania.rest.ProductAddRequest;
import com.garrania.rest.ProductAddResponse;
import com.garrania.rest.ProductResponse;
import com.garrania.rest.StoresCartInfoRequest;
import com.garrania.rest.StoresCartInfoResponse;
import com.garrania.shopnearby.bean.SearchTagRequest;
import com.garrania.shopnearby.bean.SearchTagResult;
import com.garrania.systemnews.SystemNewsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own ViewPager page listener for the carousel dots and as the click listener for the
 * header search and cart views, the settlement button and the carousel close icon. Retrofit 1
 * delivers Callback results on the Android main thread, which is why every callback below touches
 * views directly.
 */
public class ShoppingFragment extends MyFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager mViewPager;
    /**
     * Built in onCreateView against endpoint; every request in this class goes through it except
     * getCartCount, which builds its own service on a different endpoint.
     */
    WPService restService; // 服务接口
    String endpoint;
    //图片加载
    BitmapUtils bitmapUtils;

    public ItemType itemType;
    private LinearLayout left_linner;
    private LinearLayout mid_linner;
    private LinearLayout ll_search;////搜索
    private LinearLayout ll_storetype;
    private LinearLayout ll_scan;
    private LinearLayout ll_cart;
    private LinearLayout ll_record;
    private LinearLayout ll_share;
    private LinearLayout ll_more;

    private ArrayList<Object> productList = new ArrayList<Object>();
    // 标题
    private ArrayList<Object> productTitleList = new ArrayList<Object>();
    //标题item id
    private int parentId = 0;
    /**
     * Parent index taken from a clicked header row; compared with parentId to decide whether the
     * click toggles the open group or switches to another parent.
     */
    private int parentIdTemp;
    //轮播图描述
    private TextView tvImageDescription;
    //点的线性布局
    private LinearLayout llPointGroup;

    //商品
    private LinearLayout ll_product_supermain;
    private ImageView iv_fork;
    private LinearLayout ll_product_main;
    private RelativeLayout rl_viewpager;

    //特价
    private LinearLayout ll_tejia;
    private ImageView iv_tejia;
    private boolean tjFlag = true;
    private boolean jkFlag = true;

    //促销列表
    List<CuXiaoResponse.CuXiaoList> cuxiaoList;
    ArrayList<ProductResponse.Data> data;

    //由于多线程，自动轮播时使用
    private volatile boolean isStop;
    /**
     * Created on each successful promotion load and kept so onResume can start the same loop again
     * after onStop has cleared isStop.
     */
    private Runnable carouselTask;
    /**
     * At most one loop thread is started by startCarousel: a new Thread is created only when this
     * is null or the previous one has finished.
     */
    private Thread carouselThread;

    //存放上一个被选中项的索引
    private int previousEnabledPosition;

    public static ProductActivity productActivity;
    /**
     * A fresh icon is created for every add that leaves a non-zero count and is handed to setAnim
     * to fly toward the cart.
     */
    private ImageView buyImg;

    /**
     * Screen width in pixels, read once in onCreateView; it sizes the carousel, the cart popup's
     * WebView and the popup's horizontal offset.
     */
    private int mScreenWidth;

    /**
     * Category filters sent with each product page request. After a category is chosen, one of the
     * two holds a category id and the other is "0": a parent click sets category_id2 to "0" and a
     * child click sets category_id1 to "0".
     */
    private String category_id1;
    private String category_id2;

    //查看商品详情的check状态
    private boolean isGoToXQ = false;

    /**
     * Bottom cart bar; initView hides it for guests.
     */
    private RelativeLayout ll_app_cart;
    //购物图标和价格
    private ImageView iv_cart_count;
    /**
     * Header badge filled by setCartCount from the getCartCount reply.
     */
    private TextView tv_cart_count;

    /**
     * Item count and price in the bottom cart bar, both set from the getStoresCartInfo reply.
     */
    private TextView tv_cart_count1;
    private TextView tv_cart_money;
    /**
     * Set once in onCreateView and sent with every store-scoped request: categories, products,
     * promotions, cart totals and the cart recheck.
     */
    private String stores_id;
    /**
     * Ids of the product last opened in a detail page; checkCartInfo sends them on return.
     */
    private String goods_itemid;
    private String goods_id;

    private String index;
    /**
     * Set by the one-argument constructor, or filled from getActivity() in onCreateView; views,
     * toasts and intents below are all created with it.
     */
    private Context context;
    /**
     * Window height in pixels; initView subtracts the status bar and a layout dimension from it to
     * size the product area.
     */
    int height;

    //弹出的购物车popuwindow
    private PopupWindow webViewpopupWindow;
    /**
     * Extra request headers given to loadUrl for the cart page shown in the popup.
     */
    private Map<String, String> extraHeaders;
    //popuwindow的View
    private View view_popu;
    /**
     * Measured width of the popup content; showCartPopuWindow uses it to centre the popup under
     * the header.
     */
    private int popu_width;
    private TextView tv_title_main;
    /**
     * Empty-state view, shown only when the first page of a category comes back empty.
     */
    private LinearLayout ll_item_noproduct;
    /**
     * Spinner shown in place of the product list while the first page of a new category loads.
     */
    private LinearLayout ll_progressbar;
    /**
     * Header search bar; a click opens search_url in CartListWebActivity.
     */
    private LinearLayout ll_search_firstPage;
    /**
     * Progress dialog opened by a cart button press and closed by whichever callback ends that
     * chain: a refused check, the add reply, a cart-info reply or any failure.
     */
    WaitDialog mDialog;
    /**
     * Read from the session once in onCreateView and passed as the first argument of every
     * request.
     */
    private String sessionId;
    private SessionManager session;
    // 视图构建
    private FloatLeftListView lv_left;
    /**
     * Custom list types; isViewPagerGone is called on both whenever the carousel is hidden or
     * loaded.
     */
    private FloatListView lv_right;
    // 视图View
    private View parentView;
    /**
     * Anchor view for the cart popup, which drops down below it.
     */
    private View actionBarView;// 头
    /**
     * Set to "0" in onCreateView and sent unchanged with every product page request.
     */
    private String sx_status;
    /**
     * Visible only when CommonField.scopeid is "4"; its visibility also picks the dimension used
     * to size the product area.
     */
    private LinearLayout ll_isshow;

    /**
     * Direction passed from a click through getCheckGoodsNum to setProductAdd; their values match
     * the step setProductAdd applies to the row's count.
     */
    private static final int ADD_CART = 1;
    private static final int SUB_CART = -1;
    /**
     * Full-screen transparent layer created on the decor view for each add animation and removed
     * when it ends.
     */
    private ViewGroup animMaskLayout; //动画

    /**
     * Opens the full cart list page in CartListWebActivity.
     */
    private Button btn_settlement;

    /**
     * Product and row holder last sent to a detail page, recorded by the row click and by the cart
     * icon; checkCartInfo updates them when onResume sees isGoToXQ.
     */
    ProductNewResponse.Data goodsBeanTemp;
    ViewRightHolder mHolderTemp;

    private LinearLayout ll_jinkou;
    private ImageView iv_jinkou;

    /**
     * Search page opened from the header search bar.
     */
    private String search_url;
    WindowManager wm;

    /**
     * Public no-argument constructor, which the framework needs when it recreates a fragment;
     * context is then taken from the activity in onCreateView.
     */
    public ShoppingFragment() {
        super();
    }

    /**
     * Keeps the given context; onCreateView falls back to getActivity() only when this is null.
     */
    public ShoppingFragment(Context context) {
        this.context = context;
    }


    // 构建View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the container adds it
        // itself.
        parentView = inflater.inflate(R.layout.fragment_shopping_new, container, false);
        if (context == null) {
            context = getActivity();
        }
        // Created before any request is sent so that every callback can close it.
        mDialog = new WaitDialog(context);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Must be read before initView, which sizes the carousel from this width.
        mScreenWidth = wm.getDefaultDisplay().getWidth();//屏幕宽

        // ARGB_4444 stores 2 bytes per pixel instead of the 4 of ARGB_8888, so product thumbnails
        // and banners take half the memory at a lower colour depth.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
        session = new SessionManager(context);
        // Read once here; every later request reuses this value.
        sessionId = session.getUserDetails().get("SessionId");
        // 初始化Service接口
        endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/estores/Home";
        search_url = CommonField.hostRoot
                + "/statichtml/bjmovie01/estores/Home/Search?beginappi&navbar=search&endappi";
        // Logging is off; the relative paths declared in WPService resolve against endpoint.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);

        // app高
        height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // initView reads height, session and mScreenWidth, so all three must be set before it
        // runs.
        this.initTitle();
        this.initView();

        // The requests below read these fields when they build their request objects, so they must
        // be set first; category_id1 starts as "0" and is sent as-is with the category request.
        stores_id = "1121";
        sx_status = "0";
        category_id1 = "0";
        index = "1121";
        //判断是否登录，是否获得购物车数量
        if (session.isUserLoggedIn()) {
            // Only a logged-in user gets the header badge request.
            this.getCartCount();
        }
        // The three requests run concurrently with no ordering between their replies; each reply
        // fills its own part of the screen, and the category reply goes on to request the first
        // product page.
        if (stores_id != null && !"".equals(stores_id)) {
            this.getStoresCartInfo();
            this.getCuXiaoImg();
            this.getLeftCategory();
        }
        return parentView;
    }

    // 初始化Title
    private void initTitle() {
        // Also the anchor for the cart popup.
        actionBarView = parentView.findViewById(R.id.title_weiyinggou);
        tv_cart_count = (TextView) parentView.findViewById(R.id.tv_cart_count);
        left_linner = (LinearLayout) parentView.findViewById(R.id.left_linner);
        mid_linner = (LinearLayout) parentView.findViewById(R.id.mid_linner);
        //点击搜索跳转
        ll_search_firstPage = (LinearLayout) parentView.findViewById(R.id.ll_search_firstPage);
        // Only the search bar, scan and cart views get the fragment as click listener here;
        // onClick picks the action by view id.
        ll_search_firstPage.setOnClickListener(this);
        ll_search = (LinearLayout) parentView.findViewById(R.id.ll_search);
        ll_storetype = (LinearLayout) parentView.findViewById(R.id.ll_storetype);
        ll_scan = (LinearLayout) parentView.findViewById(R.id.ll_scan);
        ll_scan.setOnClickListener(this);
        ll_cart = (LinearLayout) parentView.findViewById(R.id.ll_cart);
        ll_cart.setOnClickListener(this);
        ll_record = (LinearLayout) parentView.findViewById(R.id.ll_record);
        ll_share = (LinearLayout) parentView.findViewById(R.id.ll_share);
        ll_more = (LinearLayout) parentView.findViewById(R.id.ll_more);

        //默认显示
        //左边标题栏
        left_linner.setVisibility(View.GONE);
        //中间栏
        mid_linner.setVisibility(View.VISIBLE);
        // Home-style header: search bar, scan and cart visible, every other header slot hidden.
        ll_search_firstPage.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);
        ll_storetype.setVisibility(View.GONE);
        ll_scan.setVisibility(View.VISIBLE);
        ll_cart.setVisibility(View.VISIBLE);
        ll_record.setVisibility(View.GONE);
        ll_share.setVisibility(View.GONE);
        ll_more.setVisibility(View.GONE);

    }


    // 初始化View
    private void initView() {

        mViewPager = (ViewPager)parentView. findViewById(R.id.viewpager);
        tvImageDescription = (TextView)parentView.findViewById(R.id.tv_image_description);
        llPointGroup = (LinearLayout)parentView.findViewById(R.id.ll_point_group);
        rl_viewpager = (RelativeLayout)parentView.findViewById(R.id.rl_viewpager);
        // 获得VIewPager的布局参数
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.width = mScreenWidth;
        // Integer math multiplies before dividing so nothing is lost early: a 1080-pixel-wide
        // screen gives 1080 * 240 / 640 = 405 pixels of height.
        layoutParams.height = mScreenWidth * 240 / 640;// 640:240 = width:height

        //适配布局
        mViewPager.setLayoutParams(layoutParams);

        //关闭广告
        ll_product_supermain = (LinearLayout) parentView.findViewById(R.id.ll_product_supermain);
        // The close icon hides the carousel and tells both lists it is gone.
        iv_fork = (ImageView)parentView. findViewById(R.id.iv_fork);
        iv_fork.setOnClickListener(this);

        //商品
        ll_product_main = (LinearLayout) parentView.findViewById(R.id.ll_product_main);
        ll_item_noproduct = (LinearLayout) parentView.findViewById(R.id.ll_item_noproduct);
        ll_app_cart = (RelativeLayout) parentView.findViewById(R.id.ll_app_cart);
        ll_progressbar = (LinearLayout)parentView. findViewById(R.id.ll_progressbar);
        // Guests never see the bottom cart bar; no totals are shown for them.
        if (!session.isUserLoggedIn()) {
            ll_app_cart.setVisibility(View.GONE);
        }

        // scopeid为4时显示，再按是否登录计算商品区域高度
        ll_isshow = (LinearLayout) parentView.findViewById(R.id.ll_isshow);
        if ("4".equals(CommonField.scopeid)) {
            ll_isshow.setVisibility(View.VISIBLE);
        } else {
            ll_isshow.setVisibility(View.GONE);
        }
        // The product area gets the window height minus the status bar minus one of four
        // dimensions, chosen by login state and by ll_isshow's visibility. Example: a 1920-pixel
        // window, a 75-pixel status bar and a 600-pixel dimension leave 1245 pixels.
        if (session.isUserLoggedIn()) {
            if (ll_isshow.getVisibility() == View.VISIBLE) {
                int h = (int) getResources().getDimension(R.dimen.ll_product_main_dl);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height - (h)
                        - getStatusBarHeight());
                ll_product_main.setLayoutParams(lp);
            } else {
                int h = (int) getResources().getDimension(R.dimen.login_noshow_dl);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height - (h)
                        - getStatusBarHeight());
                ll_product_main.setLayoutParams(lp);
            }
        } else {
            if (ll_isshow.getVisibility() == View.VISIBLE) {
                int h = (int) getResources().getDimension(R.dimen.nologin_show_dl);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height - (h)
                        - getStatusBarHeight());
                ll_product_main.setLayoutParams(lp);
            } else {
                int h = (int) getResources().getDimension(R.dimen.nologin_noshow_dl);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height - (h)
                        - getStatusBarHeight());
                ll_product_main.setLayoutParams(lp);
            }
        }

        //购物车
        iv_cart_count = (ImageView)parentView. findViewById(R.id.iv_cart_count);
        tv_cart_count1 = (TextView)parentView. findViewById(R.id.tv_cart_count1);
        tv_cart_money = (TextView)parentView. findViewById(R.id.tv_cart_money);

        // Settlement opens the full cart list page through onClick.
        btn_settlement = (Button)parentView. findViewById(R.id.btn_settlement);
        btn_settlement.setOnClickListener(this);

        // 获取每一个item
        lv_left = (com.garrania.common.FloatLeftListView) parentView.findViewById(R.id.lv_left);
        lv_right = (com.garrania.common.FloatListView) parentView.findViewById(R.id.lv_right);
        tv_title_main = (TextView) parentView.findViewById(R.id.tv_title_main);

        // 右边的item点击查看详情
        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // productNewList is the same list object the adapter shows, so the position maps
                // straight to the product.
                ProductNewResponse.Data goodsBean = productNewList.get(position);

                isGoToXQ = true;
                // The tag is the ViewRightHolder that getView stored on the row.
                mHolderTemp = (ViewRightHolder) view.getTag();
                goodsBeanTemp = goodsBean;
                goods_id = goodsBeanTemp.getGoods_id();
                goods_itemid = goodsBeanTemp.getGoods_itemid();
                // 跳转到webView显示商品详情界面
                Intent intent = new Intent(context, CartListWebActivity.class);
                intent.putExtra("url",
                        goodsBean.getGoods_url());
                intent.putExtra("activityName", "WeiYingGouFragment");
                startActivity(intent);

            }
        });

        // 点击左边监听
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Category clicks are honoured only when isLoading is true; either kind of row
            // restarts the right list from page 1 with the new filter, hiding the list behind the
            // spinner until the reply.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isLoading) {
                    // A child row selects a sub-category inside the current parent group: the
                    // highlight moves to the child and products are filtered by its category_id2.
                    if (leftTitleList.get(position) instanceof ChildrenProductTitleEntity) {
                        parentId = ((ChildrenProductTitleEntity) leftTitleList.get(position)).getParentId();
                        childrenId = ((ChildrenProductTitleEntity) leftTitleList.get(position)).getChildrenId();
                        leftNewAdapter.setParentIdOrChildrenId(parentId, childrenId);
                        leftNewAdapter.notifyDataSetChanged();

                        category_id2 = ((ChildrenProductTitleEntity) leftTitleList.get(position)).getCategory_id2();
                        category_id1 = "0";
                        // The old adapter is notified of the empty list and then dropped, so
                        // processProductNewData builds a new adapter for the first page of the new
                        // filter.
                        productNewList.clear();
                        if (rightNewAdapter != null) {
                            rightNewAdapter.notifyDataSetChanged();
                        }
                        rightNewAdapter = null;
                        lv_right.setVisibility(View.GONE);
                        ll_progressbar.setVisibility(View.VISIBLE);
                        // page must return to 1 because every successful reply advances it.
                        page = 1;
                        initTitleData(parentId);
                        getNewStoreProduct(sx_status, category_id1, category_id2);
                    } else if (leftTitleList.get(position) instanceof ParentProtuctTitleEntity) {
                        ParentProtuctTitleEntity entity = (ParentProtuctTitleEntity) leftTitleList.get(position);
                        parentIdTemp = entity.getParentId();
                        // Clicking the parent that is already current flips isOpen to collapse or
                        // expand its children; clicking a different parent makes it current and
                        // opens it. Example: with parent 2 open, clicking 2 closes it, and
                        // clicking 4 then opens 4.
                        if (parentId == parentIdTemp) {
                            if (isOpen) {
                                isOpen = false;
                            } else {
                                isOpen = true;
                            }
                        } else {
                            parentId = parentIdTemp;
                            isOpen = true;
                        }
                        // -1 means no child row is highlighted.
                        childrenId = -1;

                        leftNewAdapter.setParentIdOrChildrenId(parentId, childrenId);
                        leftNewAdapter.notifyDataSetChanged();

                        category_id1 = ((ParentProtuctTitleEntity) leftTitleList.get(position)).getCategory_id1();
                        category_id2 = "0";
                        productNewList.clear();
                        if (rightNewAdapter != null) {
                            rightNewAdapter.notifyDataSetChanged();
                        }
                        rightNewAdapter = null;
                        lv_right.setVisibility(View.GONE);
                        ll_progressbar.setVisibility(View.VISIBLE);

                        page = 1;
                        initTitleData(parentId);
                        getNewStoreProduct(sx_status, category_id1, category_id2);
                    }

                } else {
                    // Shown while a product page is in flight, in place of changing the category.
                    Toast toast = Toast.makeText(context,getString(R.string.doing_now),Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // 监听滑动
        lv_right.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Called on every scroll event; it fetches the next page once fewer than 3 rows remain
            // below the visible ones.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 接近底部时加载下一页
                if (totalItemCount - firstVisibleItem - visibleItemCount < 3) {
                    // loadMore is a one-shot latch: it is cleared right after the request is
                    // issued and set again only by a non-empty page, so a burst of scroll events
                    // starts one request. Example: with 20 rows, first visible 10 and 8 visible, 2
                    // remain below, which is under 3, so the next page is fetched.
                    if (loadMore) {
                        getNewStoreProduct(sx_status, category_id1, category_id2);
                        loadMore = false;
                    }
                }
            }
        });
    }


    /**
     * 获取左边商品目录数据
     */
    private void getLeftCategory() {
        // Only a reply with non-null data goes on to processLeftData; a failure is ignored, so no
        // category list is built and no product request follows.
        CategoryNewRequest request = new CategoryNewRequest();
        request.setStores_id(stores_id);
        request.setCategory_id1(category_id1);
        restService.getProductCategory(sessionId, request, new Callback<CategoryNewResponse>() {
            @Override
            public void success(CategoryNewResponse dataResponse, Response response) {
                if (dataResponse.getData() != null) {
                    processLeftData(dataResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }


    /**
     * Null whenever the first page of a new filter is awaited; processProductNewData creates it on
     * the first non-empty page and only notifies it after that.
     */
    private RightNewAdapter rightNewAdapter;
    /**
     * Rebuilt by setLeftViewData over leftTitleList; told which parent and child to highlight
     * through setParentIdOrChildrenId.
     */
    private LeftNewAdapter leftNewAdapter;
    /**
     * Accumulates every loaded page for the current filter; RightNewAdapter holds this same list
     * object.
     */
    private ArrayList<ProductNewResponse.Data> productNewList = new ArrayList<>();
    /**
     * Top-level categories from the server; a category's index in this list is what parentId
     * holds.
     */
    private ArrayList<CategoryNewResponse.Data> leftData;
    /**
     * Flattened left rows, a mix of ParentProtuctTitleEntity and ChildrenProductTitleEntity
     * objects, rebuilt by initTitleData.
     */
    private ArrayList<Object> leftTitleList = new ArrayList<Object>();

    /**
     * Set by a non-empty page and cleared once the scroll listener issues the next request.
     */
    private boolean loadMore = false;
    /**
     * Set once an empty page arrives; the last row then shows the no-more text instead of the
     * loading spinner.
     */
    private boolean noLoadMore = false;
    private boolean isLoading = false;
    /**
     * Next page number to request, starting at 1; a successful reply advances it, a failure leaves
     * it as it was.
     */
    private int page = 1;

    /**
     * The last category whose current flag is "1" becomes the selected parent; if none has it,
     * parentId keeps its earlier value, which is 0 on first load.
     */
    private void processLeftData(CategoryNewResponse response) {
        leftData = response.getData();
        for (int i = 0; i < leftData.size(); i++) {
            CategoryNewResponse.Data data = leftData.get(i);
            if ("1".equals(data.getCurrent())) {
                parentId = i;
            }
        }
        //获取右侧商品
        category_id1 = leftData.get(parentId).getCategory_id1();
        category_id2 = "0";
        lv_right.setVisibility(View.GONE);
        ll_progressbar.setVisibility(View.VISIBLE);

        // The product request is sent before the rows are built; its reply is delivered later on
        // the main thread, after the left list is in place.
        getNewStoreProduct(sx_status, category_id1, category_id2);
        initTitleData(parentId);
        setLeftViewData(leftTitleList);
    }

    /**
     * A new adapter is built on every call; an empty or null list leaves the previous adapter in
     * place.
     */
    private void setLeftViewData(ArrayList<Object> titleList) {
        if (titleList != null && titleList.size() > 0) {
            leftNewAdapter = new LeftNewAdapter(context, titleList);
            leftNewAdapter.setParentIdOrChildrenId(parentId, childrenId);
            lv_left.setAdapter(leftNewAdapter);
        }
    }

    /**
     * Whether the current parent's children are listed; toggled by clicking that parent again.
     */
    private boolean isOpen = true;// 默认打开
    /**
     * Index of the highlighted child inside the current parent, or -1 when a parent itself is
     * selected.
     */
    private int childrenId = -1;

    /**
     * Flattens leftData into rows: one parent row per category, and, only for the parent at
     * parentId and only while isOpen, one child row per sub-item right after it. Parent and child
     * ids are list indexes; the server ids travel in category_id1 and category_id2. Example: three
     * categories with parent 1 open and holding two items give P0, P1, C0, C1, P2.
     */
    private void initTitleData(int parentId) {
        if (leftTitleList != null || leftTitleList.size() > 0) {
            leftTitleList.clear();
        }

        for (int i = 0; i < leftData.size(); i++) {
            if (i == parentId) {
                if (leftData.get(i).getItem() == null) {
                    ParentProtuctTitleEntity parent = new ParentProtuctTitleEntity();
                    parent.setParentTitle(leftData.get(i).getCat_name());
                    parent.setParentId(i);
                    parent.setCategory_id1(leftData.get(i).getCategory_id1());
                    leftTitleList.add(parent);
                } else {
                    ParentProtuctTitleEntity parent = new ParentProtuctTitleEntity();
                    parent.setParentTitle(leftData.get(i).getCat_name());
                    parent.setParentId(i);
                    parent.setCategory_id1(leftData.get(i).getCategory_id1());
                    leftTitleList.add(parent);
                    if (isOpen) {
                        for (int j = 0; j < leftData.get(i).getItem().size(); j++) {
                            ChildrenProductTitleEntity children = new ChildrenProductTitleEntity();
                            children.setChildrenTitle(leftData.get(i).getItem().get(j).getCat_name());
                            children.setChildrenId(j);
                            children.setParentId(i);
                            children.setCategory_id2(leftData.get(i).getItem().get(j).getCategory_id2());
                            leftTitleList.add(children);
                        }
                    }
                }
            } else {
                ParentProtuctTitleEntity parent = new ParentProtuctTitleEntity();
                parent.setParentTitle(leftData.get(i).getCat_name());
                parent.setParentId(i);
                parent.setCategory_id1(leftData.get(i).getCategory_id1());
                leftTitleList.add(parent);
            }
        }
    }

    /**
     * Last non-empty page reply; getView and setProductAdd read its price symbol for every row.
     */
    private ProductNewResponse productNewResponseTemp;

    /**
     * 获取shop 商品列表
     */
    private void getNewStoreProduct(String sx_status, String category_id1, String category_id2) {
        // isLoading stays false while a page is in flight. Left-column clicks only show a "doing
        // now" toast until the reply or its failure sets it true.
        noLoadMore = false;
        isLoading = false;
        // Ten products per page; page, stores_id and the two category filters pick the slice.
        ProductNewRequest request = new ProductNewRequest();
        request.setPagesize("10");
        request.setPage(page);
        request.setStores_id(stores_id);
        request.setSx_status(sx_status);
        request.setScopeid(CommonField.scopeid);
        request.setCategory_id1(category_id1);
        request.setCategory_id2(category_id2);
        // The reply is applied to whatever list state exists when it arrives; page is read now,
        // when the request is built.
        restService.getStoreNewProduct(sessionId, request, new Callback<ProductNewResponse>() {
            @Override
            public void success(ProductNewResponse dataResponse, Response response) {
                isLoading = true;
                lv_right.setVisibility(View.VISIBLE);
                ll_progressbar.setVisibility(View.GONE);
                ll_item_noproduct.setVisibility(View.GONE);
                // A non-empty page is appended and re-arms the scroll latch.
                if (dataResponse.getData() != null && dataResponse.getData().size() > 0) {
                    processProductNewData(dataResponse);
                    loadMore = true;
                } else {
                    // An empty page marks the end: noLoadMore switches the footer to the no-more
                    // text and the latch stays off, so scrolling stops requesting. Only an empty
                    // first page swaps the list for the no-product view.
                    noLoadMore = true;
                    if (page == 1) {
                        lv_right.setVisibility(View.GONE);
                        ll_progressbar.setVisibility(View.GONE);
                        ll_item_noproduct.setVisibility(View.VISIBLE);
                    }
                    if (rightNewAdapter != null) {
                        rightNewAdapter.notifyDataSetChanged();
                    }
                    loadMore = false;
                    Toast.makeText(context, getString(R.string.str_no_more), Toast.LENGTH_SHORT).show();
                }
                // Advances on every successful reply, empty or not, which is why each category
                // switch resets it to 1.
                page = page + 1;
            }

            @Override
            public void failure(RetrofitError error) {
                // The list comes back and the spinner goes; page is unchanged, so a later request
                // asks for the same page again.
                isLoading = true;
                lv_right.setVisibility(View.VISIBLE);
                ll_progressbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Keeps the reply for its price symbol, then appends and either notifies the existing adapter
     * or creates one on the first page.
     */
    private void processProductNewData(ProductNewResponse dataResponse) {
        if (dataResponse.getData().size() > 0) {
            productNewResponseTemp = dataResponse;
            // Appending to the shared list is what makes the new rows appear after
            // notifyDataSetChanged.
            productNewList.addAll(dataResponse.getData());
            if (rightNewAdapter != null) {
                rightNewAdapter.notifyDataSetChanged();
            } else {
                rightNewAdapter = new RightNewAdapter(context, productNewList);
                lv_right.setAdapter(rightNewAdapter);
            }
        }
    }


    /**
     * Reads the fragment's productNewList by reference, plus noLoadMore, session, bitmapUtils and
     * productNewResponseTemp, so pages appended by the fragment show up after a notify without
     * passing new data.
     */
    class RightNewAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<ProductNewResponse.Data> productNewList = new ArrayList<ProductNewResponse.Data>();

        public RightNewAdapter(Context context, ArrayList<ProductNewResponse.Data> productNewList) {
            this.context = context;
            this.productNewList = productNewList;
        }

        @Override
        public int getCount() {
            return productNewList.size();
        }

        @Override
        public Object getItem(int position) {
            return productNewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewRightHolder holder;
            // Holder pattern: a new row inflates its layout once and caches the child lookups in
            // its tag; a recycled row reuses them.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.product_right_item, null);
                holder = new ViewRightHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

                holder.ll_product = (LinearLayout) convertView.findViewById(R.id.ll_product);
                holder.product_imageView = (ImageView) convertView.findViewById(R.id.product_imageView);
                holder.product_textView = (TextView) convertView.findViewById(R.id.product_textView);
                holder.product_brief = (TextView) convertView.findViewById(R.id.product_brief);
                holder.price_textView = (TextView) convertView.findViewById(R.id.price_textView);


                holder.ll_noProduct = (LinearLayout) convertView.findViewById(R.id.ll_noProduct);
                holder.tv_noproduct = (TextView) convertView.findViewById(R.id.tv_noproduct);
                holder.bottom_progressbar = (ProgressBar) convertView.findViewById(R.id.bottom_progressbar);

                holder.price_parket = (TextView) convertView.findViewById(R.id.price_parket);
                holder.iv_import = (ImageView) convertView.findViewById(R.id.iv_import);
                holder.iv_onsale = (ImageView) convertView.findViewById(R.id.iv_onsale);
                holder.iv_in_cart = (ImageView) convertView.findViewById(R.id.iv_in_cart);

                holder.ll_tags = (FlowLayout) convertView.findViewById(R.id.ll_tags);
                holder.ll_suboradd_cart = (LinearLayout) convertView.findViewById(R.id.ll_suboradd_cart);
                holder.btn_sub = (Button) convertView.findViewById(R.id.btn_sub);
                holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
                holder.btn_add = (Button) convertView.findViewById(R.id.btn_add);

                holder.ll_cart_show = (LinearLayout) convertView.findViewById(R.id.ll_cart_show);
                convertView.setTag(holder);
            } else {
                holder = (ViewRightHolder) convertView.getTag();
            }
            final ProductNewResponse.Data goodsBean = productNewList.get(position);

            // 最后一项显示加载状态
            if (position + 1 == productNewList.size()) {
                // Only the last row shows the footer: a spinner with loading text while more pages
                // may come, or the no-more text once noLoadMore is set.
                if (!noLoadMore) {
                    holder.ll_noProduct.setVisibility(View.VISIBLE);
                    holder.bottom_progressbar.setVisibility(View.VISIBLE);
                    holder.tv_noproduct.setText(getString(R.string.Loading));
                } else {
                    holder.ll_noProduct.setVisibility(View.VISIBLE);
                    holder.bottom_progressbar.setVisibility(View.GONE);
                    holder.tv_noproduct.setText(getString(R.string.str_no_more));
                }

            } else {
                holder.ll_noProduct.setVisibility(View.GONE);
            }

            // The title strip is always hidden and the product block always shown in this list.
            holder.tv_title.setVisibility(View.GONE);
            holder.ll_product.setVisibility(View.VISIBLE);
            // The thumbnail request appends width and height query parameters to the image url;
            // bitmapUtils loads it into the view asynchronously.
            bitmapUtils.display(holder.product_imageView, goodsBean.getGoods_img_url() + "&width=100&height=100");
            holder.product_brief.setText(goodsBean.getGoods_brief());
            holder.product_textView.setText(goodsBean.getGoods_name());
            // Price line is the reply's currency symbol, the shop price and the sale unit, for
            // example symbol + "12.50/kg".
            holder.price_textView.setText(productNewResponseTemp.getPriceSysbol() + goodsBean.getShop_price() + "/" + goodsBean.getSale_unit_name());
            //若原价为0就不显示
            if (!"0.00".equals(goodsBean.getMarket_price()) && !"0".equals(goodsBean.getMarket_price()) && !"0.0".equals(goodsBean.getMarket_price())) {
                // The market price is shown struck through unless it is "0.00", "0" or "0.0".
                holder.price_parket.setVisibility(View.VISIBLE);
                holder.price_parket.setText(productNewResponseTemp.getPriceSysbol() + goodsBean.getMarket_price());
                holder.price_parket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.price_parket.setVisibility(View.GONE);
            }

            // The first non-null of the two tags picks the badge image; with neither, the badge is
            // hidden.
            if (goodsBean.getTag_190() != null) {
                holder.iv_import.setVisibility(View.VISIBLE);
                holder.iv_import.setImageResource(R.drawable.import_photo);
            } else if (goodsBean.getTag_2751() != null) {
                holder.iv_import.setVisibility(View.VISIBLE);
                holder.iv_import.setImageResource(R.drawable.fund_photo);
            } else {
                holder.iv_import.setVisibility(View.GONE);
            }

            // The market price is scaled to hundredths and truncated before the test, so "0.00"
            // gives 0 and hides the sale badge while "0.50" gives 50 and shows it.
            if ((int) (Float.parseFloat(goodsBean.getMarket_price()) * 100.0F) > 0) {
                holder.iv_onsale.setVisibility(View.VISIBLE);
            } else {
                holder.iv_onsale.setVisibility(View.GONE);
            }

            // Each button's tag is the row holder, so the one shared clickListener can find the
            // row and its product; oneProduct is rebound on every getView because rows are
            // recycled.
            holder.oneProduct = goodsBean;
            holder.iv_in_cart.setTag(holder);
            holder.btn_add.setTag(holder);
            holder.btn_sub.setTag(holder);
            holder.iv_in_cart.setOnClickListener(clickListener);
            holder.btn_add.setOnClickListener(clickListener);
            holder.btn_sub.setOnClickListener(clickListener);

            // 购物车标签
            if (session.isUserLoggedIn()) {
                // Products with attributes, a wholesale limit above zero or a non-zero sharepost
                // id always show the cart icon and never the steppers, matching the case in
                // clickListener that sends them to the detail page.
                if ("1".equals(goodsBean.getIsuseattributes()) || Integer.parseInt(goodsBean.getLimit_wholesale()) > 0 || Integer.parseInt(goodsBean.getSharepost_id()) != 0) {
                    holder.iv_in_cart.setVisibility(View.VISIBLE);
                    if ("1".equals(goodsBean.getGwc_flag())) {
                        holder.iv_in_cart.setBackgroundResource(R.drawable.cart_use);
                    } else if ("2".equals(goodsBean.getGwc_flag())) {
                        holder.iv_in_cart.setBackgroundResource(R.drawable.cart_choose);
                    } else if ("3".equals(goodsBean.getGwc_flag())) {
                        holder.iv_in_cart.setBackgroundResource(R.drawable.cart_nouse);
                    }
                    holder.ll_suboradd_cart.setVisibility(View.GONE);
                } else {
                    // A row with a positive cart count shows the steppers with that count;
                    // otherwise the cart icon is shown, its image picked by gwc_flag.
                    if (goodsBean.getGwc_num() != null && Integer.parseInt(goodsBean.getGwc_num()) > 0) {
                        holder.iv_in_cart.setVisibility(View.GONE);
                        holder.ll_suboradd_cart.setVisibility(View.VISIBLE);
                        holder.tv_goods_num.setText(goodsBean.getGwc_num());
                    } else {
                        holder.iv_in_cart.setVisibility(View.VISIBLE);
                        if ("1".equals(goodsBean.getGwc_flag())) {
                            holder.iv_in_cart.setBackgroundResource(R.drawable.cart_use);
                        } else if ("2".equals(goodsBean.getGwc_flag())) {
                            holder.iv_in_cart.setBackgroundResource(R.drawable.cart_choose);
                        } else if ("3".equals(goodsBean.getGwc_flag())) {
                            holder.iv_in_cart.setBackgroundResource(R.drawable.cart_nouse);
                        }
                        holder.ll_suboradd_cart.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.iv_in_cart.setVisibility(View.GONE);
                holder.ll_suboradd_cart.setVisibility(View.GONE);
            }


            // 商品标签
            if (goodsBean.getTags() != null && goodsBean.getTags().size() > 0) {
                // Tag views are removed first because a recycled row may still hold another
                // product's tags.
                holder.ll_tags.setVisibility(View.VISIBLE);
                holder.ll_tags.removeAllViews();
                for (ProductNewResponse.Tags tags : goodsBean.getTags()) {
                    final String keywordtagid = tags.getKeywordtagid();
                    final String tagcaption = tags.getTagcaption();
                    TextView textView = new TextView(context);
                    textView.setTextColor(CommonField.color_bottom_pressed);
                    textView.setBackground(context.getResources().getDrawable(R.drawable.tag_bg));
                    textView.setText(tagcaption);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tag click runs a tag search and opens the page it returns.
                            searchTagLocation(tagcaption, keywordtagid);
                        }
                    });
                    holder.ll_tags.addView(textView);
                }
            } else {
                holder.ll_tags.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Shared by the cart icon and both steppers of every row; the view's tag gives the row holder
     * and product, and the view id picks the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final ViewRightHolder mHolder = (ViewRightHolder) v.getTag();
            ProductNewResponse.Data goodsBean = mHolder.oneProduct;
            switch (v.getId()) {
                case R.id.iv_in_cart:
                    // 不能直接加入购物车的商品跳转到webView详情
                    if ("1".equals(goodsBean.getIsuseattributes()) || Integer.parseInt(goodsBean.getLimit_wholesale()) > 0 || Integer.parseInt(goodsBean.getSharepost_id()) != 0 || Integer.parseInt(goodsBean.getGwc_flag()) == 3) {
                        goods_id = goodsBean.getGoods_id();
                        goods_itemid = goodsBean.getGoods_itemid();
                        goodsBeanTemp = goodsBean;
                        isGoToXQ = true;
                        mHolderTemp = mHolder;
                        Intent intent = new Intent(context, CartListWebActivity.class);
                        intent.putExtra("url", goodsBean.getGoods_url());
                        intent.putExtra("activityName", "WeiYingGouFragment");
                        context.startActivity(intent);
                    } else {
                        // 加入购物车
                        mDialog.startProgressDialog(getString(R.string.loading_now));
                        // Once false, getStoresCartInfo's success closes the progress dialog,
                        // letting it end the chains that make no write.
                        isfirstIn = false;
                        // Status "0" is sent from the cart icon and "1" from the steppers;
                        // getCheckGoodsNum compares the reply's c_status with them.
                        getCheckGoodsNum("0", ADD_CART, mHolder);
                    }
                    break;
                case R.id.btn_sub:
                    mDialog.startProgressDialog(getString(R.string.loading_now));
                    isfirstIn = false;
                    getCheckGoodsNum("1", SUB_CART, mHolder);
                    break;
                case R.id.btn_add:
                    mDialog.startProgressDialog(getString(R.string.loading_now));
                    isfirstIn = false;
                    getCheckGoodsNum("1", ADD_CART, mHolder);
                    break;
            }
        }
    };

    /**
     * Cached child views of one product row plus the product currently bound to it; stored as the
     * row's tag and as the tag of its cart buttons.
     */
    class ViewRightHolder {
        public ProgressBar bottom_progressbar;
        public TextView tv_noproduct;
        public LinearLayout ll_noProduct;

        public TextView tv_title;

        public LinearLayout ll_product;
        public ImageView product_imageView;
        public ImageView iv_import;
        public ImageView iv_onsale;
        public TextView product_textView;
        public TextView product_brief;
        public TextView price_textView;

        public TextView price_parket;
        public ImageView iv_in_cart;


        public FlowLayout ll_tags;
        public Button btn_sub;
        public TextView tv_goods_num;
        public Button btn_add;
        public LinearLayout ll_suboradd_cart;
        public LinearLayout ll_cart_show;

        /**
         * Rebound on every getView, so it always names the product the row currently shows.
         */
        public ProductNewResponse.Data oneProduct;
    }

    /**
     * True until the first cart button press; while true, getStoresCartInfo's success leaves the
     * dialog alone, since startup and resume refreshes open none.
     */
    private boolean isfirstIn = true;

    /**
     * Parses the row's cart count, treating null or empty as 0: "3" gives 3, "" gives 0.
     */
    private int getGwcNum(ProductNewResponse.Data goodsBean) {
        String num = goodsBean.getGwc_num();
        return (num != null && !"".equals(num)) ? Integer.parseInt(num) : 0;
    }

    /**
     * 判断是否能添加到购物车
     *
     * @param subOrAdd ADD_CART or SUB_CART
     */
    private void getCheckGoodsNum(final String status, final int subOrAdd, final ViewRightHolder mHolder) {
        // Asks the server for the product's cart state before any write. The first three branches
        // adopt a server count that differs from the row's (in the cart already when adding, gone
        // when changing, or a different number) and refresh the totals without writing. Otherwise
        // SUB_CART writes at once and ADD_CART first passes the stock and purchase-limit checks.
        final ProductNewResponse.Data goodsBean = mHolder.oneProduct;
        CheckGoodsRequest request = new CheckGoodsRequest();
        request.setGoods_id(goodsBean.getGoods_id());
        request.setGoods_itemid(goodsBean.getGoods_itemid());
        request.setC_status(status);
        restService.getAppCheckGoods(sessionId, request, new Callback<ChckGoodsResponse>() {
            @Override
            public void success(ChckGoodsResponse chckGoodsResponse, Response response) {
                // The server's flag is stored first, so any icon chosen later for this row uses
                // it.
                goodsBean.setGwc_flag(chckGoodsResponse.getGwc_flag());
                if ("0".equals(chckGoodsResponse.getC_status()) && chckGoodsResponse.getGoods_qty() > 0) {
                    //0：添加购物，goods_qty大于0，已在购物车中
                    mHolder.iv_in_cart.setVisibility(View.GONE);
                    mHolder.ll_suboradd_cart.setVisibility(View.VISIBLE);
                    goodsBean.setGwc_num(chckGoodsResponse.getGoods_qty() + "");
                    mHolder.tv_goods_num.setText(chckGoodsResponse.getGoods_qty() + "");
                    Toast toast = Toast.makeText(context,chckGoodsResponse.getAlert_msg_1(),Toast.LENGTH_LONG);
                    toast.show();
                    // No write happens in these three branches; the progress dialog closes when
                    // this cart-info request answers, because isfirstIn is false.
                    getStoresCartInfo();
                    getCartCount();
                } else if ("1".equals(chckGoodsResponse.getC_status()) && chckGoodsResponse.getGoods_qty() == 0) {
                    //1：更改数量，但购物车中已没有该商品
                    mHolder.iv_in_cart.setVisibility(View.VISIBLE);
                    mHolder.ll_suboradd_cart.setVisibility(View.GONE);
                    goodsBean.setGwc_num(chckGoodsResponse.getGoods_qty() + "");
                    mHolder.tv_goods_num.setText(chckGoodsResponse.getGoods_qty() + "");
                    Toast toast = Toast.makeText(context,chckGoodsResponse.getAlert_msg_1(),Toast.LENGTH_LONG);
                    toast.show();
                    getStoresCartInfo();
                    getCartCount();
                } else if ("1".equals(chckGoodsResponse.getC_status()) && chckGoodsResponse.getGoods_qty() != 0 && !(goodsBean.getGwc_num() == null) && !(chckGoodsResponse.getGoods_qty() == Integer.parseInt(goodsBean.getGwc_num()))) {
                    //查看与app里的数量是否相等
                    goodsBean.setGwc_num(chckGoodsResponse.getGoods_qty() + "");
                    mHolder.tv_goods_num.setText(chckGoodsResponse.getGoods_qty() + "");
                    Toast toast = Toast.makeText(context,chckGoodsResponse.getAlert_msg_1(),Toast.LENGTH_LONG);
                    toast.show();
                    getStoresCartInfo();
                    getCartCount();
                } else {
                    // Decrements go straight to the write with no stock or limit check.
                    if (subOrAdd == SUB_CART) {
                        setProductAdd(goodsBean, subOrAdd, mHolder);
                    } else if (subOrAdd == ADD_CART) {
                        // isstockcount "0" skips the stock check; only the purchase limit is
                        // considered.
                        if ("0".equals(goodsBean.getIsstockcount())) {
                            // limit_buy "0" adds without consulting any limit; otherwise the
                            // reply's limit, when present, is applied.
                            if ("0".equals(goodsBean.getLimit_buy())) {
                                setProductAdd(goodsBean, subOrAdd, mHolder);
                            } else if (chckGoodsResponse.getLimitBuyAttr() != null) {
                                // Limit check: with limit_buy_num 3, a row holding 2 may go to 3
                                // (3 > 3 is false), but a row holding 3 is refused (4 > 3).
                                // A null or empty gwc_num counts as 0.
                                if ((getGwcNum(goodsBean) + 1) > Integer.parseInt(chckGoodsResponse.getLimitBuyAttr().getLimit_buy_num())) {
                                    mDialog.stopProgressDialog();
                                    Toast.makeText(context, chckGoodsResponse.getAlert_msg_2() + chckGoodsResponse.getLimitBuyAttr().getLimit_buy_also() + chckGoodsResponse.getAlert_msg_3() + chckGoodsResponse.getLimitBuyAttr().getLimit_buy_num() + chckGoodsResponse.getAlert_msg_4(), Toast.LENGTH_SHORT).show();
                                } else {
                                    setProductAdd(goodsBean, subOrAdd, mHolder);
                                }
                            } else {
                                setProductAdd(goodsBean, subOrAdd, mHolder);
                            }
                        } else {
                            // Stock is compared only when the reply's stock parses to more than 0;
                            // a null or non-positive stock refuses the add with alert_msg_5.
                            if (chckGoodsResponse.getKucun().getStock() != null && Integer.parseInt(chckGoodsResponse.getKucun().getStock()) > 0) {
                                // Same as gwc_num + 1 > stock. With stock 5, a row holding 4 may
                                // go to 5, but a row holding 5 is refused with alert_msg_5.
                                // A null or empty gwc_num counts as 0.
                                if ((getGwcNum(goodsBean) + 1 >= Integer.parseInt(chckGoodsResponse.getKucun().getStock())) && (getGwcNum(goodsBean) + 1 != Integer.parseInt(chckGoodsResponse.getKucun().getStock()))) {
                                    mDialog.stopProgressDialog();
                                    Toast.makeText(context, chckGoodsResponse.getAlert_msg_5(), Toast.LENGTH_SHORT).show();
                                } else if (chckGoodsResponse.getLimitBuyAttr() != null) {
                                    // Here the limit applies only when the reply's limit_buy is
                                    // not "0", whereas the path without stock counting decides
                                    // from the product's own limit_buy. Example: with
                                    // limit_buy_num 2, a row holding 2 is refused because 3 > 2.
                                    if ((getGwcNum(goodsBean) + 1 > Integer.parseInt(chckGoodsResponse.getLimitBuyAttr().getLimit_buy_num())) && !"0".equals(chckGoodsResponse.getLimitBuyAttr().getLimit_buy())) {
                                        mDialog.stopProgressDialog();
                                        Toast.makeText(context, chckGoodsResponse.getAlert_msg_2() + chckGoodsResponse.getLimitBuyAttr().getLimit_buy_also() + chckGoodsResponse.getAlert_msg_3() + chckGoodsResponse.getLimitBuyAttr().getLimit_buy_num() + chckGoodsResponse.getAlert_msg_4(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        setProductAdd(goodsBean, subOrAdd, mHolder);
                                    }
                                } else {
                                    setProductAdd(goodsBean, subOrAdd, mHolder);
                                }
                            } else {
                                mDialog.stopProgressDialog();
                                Toast.makeText(context, chckGoodsResponse.getAlert_msg_5(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Closes the dialog so a failed check doesn't leave it spinning; the row is
                // unchanged.
                mDialog.stopProgressDialog();
            }
        });
    }

    /**
     * 购物车扔东西
     */
    private void setProductAdd(final ProductNewResponse.Data goodsBean, final int subOrAdd, final ViewRightHolder mHolder) {
        // Sends the absolute new quantity rather than a step: the row's count plus or minus one.
        // Example: a row showing 2 sends 3 for ADD_CART and 1 for SUB_CART; an empty count is
        // taken as 0.
        final int finalX;
        ProductAddRequest request = new ProductAddRequest();
        int goods_num;
        if (goodsBean.getGwc_num() != null && !"".equals(goodsBean.getGwc_num()))
            goods_num = Integer.parseInt(goodsBean.getGwc_num());
        else {
            goods_num = 0;
        }
        if (subOrAdd == SUB_CART) {
            finalX = (goods_num - 1);
        } else if (subOrAdd == ADD_CART) {
            finalX = (goods_num + 1);
        } else {
            finalX = goods_num;
        }
        request.setGoods_qty(finalX + "");
        request.setGoods_itemid(goodsBean.getGoods_itemid());
        request.setGoods_id(goodsBean.getGoods_id());
        // The promotion item id and the row's current shop price go along with the quantity.
        request.setPromotion_itemid(goodsBean.getPromotion_itemid());
        request.setShop_price(goodsBean.getShop_price());
        restService.setAppProductAdd(sessionId, request, new Callback<ProductAddResponse>() {
            @Override
            public void success(ProductAddResponse productAddResponse, Response response) {
                // The progress dialog is closed on every reply and when the request fails.
                mDialog.stopProgressDialog();
                // Only a successful reply changes the row; otherwise the closed dialog is the only
                // effect.
                if (productAddResponse.getIsSuccess()) {
                    // Status2 "1" means the reply carries a new price: the product and the row's
                    // price line take it, and a toast shows it.
                    if ("1".equals(productAddResponse.getStatus2())) {
                        goodsBean.setShop_price(productAddResponse.getNow_shop_price());
                        mHolder.price_textView.setText(productNewResponseTemp.getPriceSysbol() + productAddResponse.getNow_shop_price() + "/" + goodsBean.getSale_unit_name());
                        Toast.makeText(context, productAddResponse.getAlert_msg() + productAddResponse.getNow_shop_price(), Toast.LENGTH_LONG).show();
                    }

                    if ("1".equals(productAddResponse.getMsg_status())) {
                        Toast.makeText(context, productAddResponse.getMsg(), Toast.LENGTH_LONG).show();
                    }

                    // A quantity of 0 swaps the steppers back to the cart icon, its image picked
                    // by the row's gwc_flag; no animation runs.
                    if (finalX == 0) {
                        if ("1".equals(goodsBean.getGwc_flag())) {
                            mHolder.iv_in_cart.setBackgroundResource(R.drawable.cart_use);
                        } else if ("2".equals(goodsBean.getGwc_flag())) {
                            mHolder.iv_in_cart.setBackgroundResource(R.drawable.cart_choose);
                        } else if ("3".equals(goodsBean.getGwc_flag())) {
                            mHolder.iv_in_cart.setBackgroundResource(R.drawable.cart_nouse);
                        }
                        mHolder.iv_in_cart.setVisibility(View.VISIBLE);
                        mHolder.ll_suboradd_cart.setVisibility(View.GONE);
                        goodsBean.setGwc_num(finalX + "");
                        getStoresCartInfo();
                        getCartCount();
                    } else {
                        mHolder.iv_in_cart.setVisibility(View.GONE);
                        mHolder.ll_suboradd_cart.setVisibility(View.VISIBLE);
                        goodsBean.setGwc_num(finalX + "");
                        mHolder.tv_goods_num.setText(finalX + "");

                        // The animation starts at the steppers' window position. Only additions
                        // animate; a decrement to a non-zero count just updates the number.
                        int[] starLocation = new int[2];
                        mHolder.ll_suboradd_cart.getLocationInWindow(starLocation);// 获取加减按钮区域的X，Y坐标
                        buyImg = new ImageView(context);
                        buyImg.setBackgroundResource(R.drawable.icon_goods_add_item);// 设置buyImg的图片
                        if (subOrAdd == ADD_CART) {
                            setAnim(buyImg, starLocation);// 开始执行动画
                        }
                        getStoresCartInfo();
                        getCartCount();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialog.stopProgressDialog();
            }
        });
    }


    /*
     * 获取顶部通知栏的高度
     */
    protected int getStatusBarHeight() {
        // Looks up the platform dimension named status_bar_height; when it isn't found the id is 0
        // and the height stays 0.
        int statusHeight = 0;
        Resources res = getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Positions come from the pager's huge virtual range; taking them modulo the promotion count
     * gives the dot and title index. Example: with 3 promotions, position 200 maps to 2 and 201 to
     * 0.
     */
    @Override
    public void onPageSelected(int arg0) {
        int newPosition = arg0 % cuxiaoList.size();
        // Relies on initData having added exactly one dot per promotion, so both indexes exist.
        llPointGroup.getChildAt(previousEnabledPosition).setEnabled(false);

        llPointGroup.getChildAt(newPosition).setEnabled(true);

        previousEnabledPosition = newPosition;

        tvImageDescription.setText(cuxiaoList.get(newPosition).getPromotion_name());
    }

    /**
     * Dispatches on the clicked view's id; only the ids handled below do anything.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_settlement:
                intent = new Intent(context, CartListWebActivity.class);
                intent.putExtra("url", CommonField.hostRoot
                        + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel2&endappi");
                intent.putExtra("activityName", "WeiYingGouFragment");
                startActivity(intent);
                break;

            case R.id.iv_fork:
                //关闭轮播图
                rl_viewpager.setVisibility(View.GONE);
                // Both lists are told the carousel is gone once it is hidden.
                lv_right.isViewPagerGone(true);
                lv_left.isViewPagerGone(true);
                break;

            case R.id.ll_cart:
                showCartPopuWindow();
                break;

            case R.id.ll_search_firstPage:
                intent = new Intent(context, CartListWebActivity.class);
                intent.putExtra("url", search_url);
                intent.putExtra("activityName", "WeiYingGouFragment");
                startActivity(intent);
                break;
        }

    }

    /**
     * Guests are sent to the login screen; a logged-in user gets a freshly built cart popup below
     * the header, and the activity window is dimmed until the popup is dismissed.
     */
    public void showCartPopuWindow() {
        if (!session.isUserLoggedIn()) {
            // user is not logged in redirect him go Login Activity
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
        } else {
            getwebViewPopupWindow();
            // Horizontal offset centres the popup: a 1080-pixel screen and a 1040-pixel popup give
            // (1080 - 1040) / 2 = 20.
            webViewpopupWindow.showAsDropDown(actionBarView,
                    (mScreenWidth - popu_width) / 2, 0);
            WindowManager.LayoutParams lp = getActivity()
                    .getWindow().getAttributes();
            lp.alpha = 0.8f;//设置activty透明度
            getActivity().getWindow().setAttributes(lp);
        }

    }


    /**
     * Always builds a new popup; an existing one is dismissed first, which also runs its dismiss
     * listener and restores the window alpha.
     */
    private void getwebViewPopupWindow() {
        if (null != webViewpopupWindow) {
            webViewpopupWindow.dismiss();
            webViewpopupWindow = null;
            initWebViewPopupwidow();
        } else {
            initWebViewPopupwidow();
        }
    }

    /**
     * Builds the popup from scratch: a WebView loading the cart page, a close icon,
     * touch-to-dismiss on the content and an alpha restore on dismiss. It also sets popu_width for
     * showCartPopuWindow.
     */
    private void initWebViewPopupwidow() {
        view_popu = View.inflate(context,
                R.layout.cash_coupon_popupwindow, null);
        WebView webView = (WebView) view_popu
                .findViewById(R.id.popup_webView);
        ImageView mImageView_close = (ImageView) view_popu
                .findViewById(R.id.mImageView_close);
        mImageView_close.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        mImageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != webViewpopupWindow && webViewpopupWindow.isShowing()) {
                    webViewpopupWindow.dismiss();
                    webViewpopupWindow = null;
                }
            }
        });
        // The WebView is narrower than the screen by dip2px(context, 20) pixels; popu_width,
        // measured below, then centres the popup.
        int width = mScreenWidth - AndroidMethod.dip2px(context, 20);
        webView.getLayoutParams().width = width;
        // Together with LOAD_NO_CACHE in the settings, the cart page is fetched fresh every time
        // the popup opens.
        webView.clearCache(true);
        webView.loadUrl(CommonField.hostRoot + "/statichtml/bjmovie01/estores/Cart/newcart",
                extraHeaders);
        setPopuWebViewSetting(webView);
        webView.setWebViewClient(new PopupWindowWebViewClient());
        // 禁止长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            // Returning true consumes long presses, so the page shows no selection or context
            // menu.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        // Focusable true lets the popup take key events; a background drawable is set below, which
        // older platform versions need before touches outside dismiss a popup.
        webViewpopupWindow = new PopupWindow(view_popu,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // measure(0, 0) is an unspecified spec of size 0, so the wrap-content views report their
        // natural width.
        webViewpopupWindow.getContentView().measure(0,0); //记得调用这个方法来获取宽高
        popu_width = webViewpopupWindow.getContentView().getMeasuredWidth();  //获取宽
        webViewpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        webViewpopupWindow.setAnimationStyle(R.style.AnimHead_popup);// 设置动画
        // Touches that reach the popup's root view dismiss it; returning false leaves the event
        // unconsumed.
        view_popu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != webViewpopupWindow && webViewpopupWindow.isShowing()) {
                    webViewpopupWindow.dismiss();
                    webViewpopupWindow = null;
                }
                return false;
            }

        });
        // Undoes the 0.8 alpha set by showCartPopuWindow whenever the popup closes, by any route.
        webViewpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // 在Dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity()
                        .getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);

            }
        });

    }

    /**
     * JavaScript, DOM storage and script-opened windows are on for the cart page; NARROW_COLUMNS
     * with a wide viewport and overview mode fit the page to the WebView width, and text zoom is
     * fixed at 100 percent.
     */
    private void setPopuWebViewSetting(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);

        // support geolocation
        webSettings.setGeolocationEnabled(true);
        webSettings
                .setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        // cache
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setPluginState(WebSettings.PluginState.ON);// 支持插件
        webSettings.setDefaultTextEncodingName("utf-8");// 设置字符编码
        webSettings.setSupportZoom(true);// 设置出现缩放工具
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
    }


    /**
     * Routes two kinds of links out of the popup into full screens; every other link loads inside
     * the popup.
     */
    private class PopupWindowWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent;
            // A link containing action=newView opens in CartListWebActivity and action=promotion
            // opens SystemNewsActivity with type 8; both close the popup, and returning true stops
            // the popup's WebView from loading them.
            if (url.contains("action=newView")) {
                // 点击购物车中的商品，跳转到商品详情中
                intent = new Intent(context, CartListWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("activityName", "WeiYingGouFragment");
                startActivity(intent);
                webViewpopupWindow.dismiss();
                return true;
            } else if (url.contains("action=promotion")) {
                // 跳转到促销的界面
                intent = new Intent(context, SystemNewsActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("title", getString(R.string.str_cuxiao));
                startActivity(intent);
                webViewpopupWindow.dismiss();
                return true;
            } else {
                // Any other URL is left to the default client behaviour.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    /**
     * A failed reply hides the carousel; a successful one builds the dots, sets the looping
     * adapter, marks dot 0 and starts the carousel thread.
     */
    protected void processCuXiaoData(CuXiaoResponse response) {
        if (!response.isSuccess()) {
            // Hidden carousel: both lists are told so, the same as the close icon does.
            rl_viewpager.setVisibility(View.GONE);
            lv_left.isViewPagerGone(true);
            lv_right.isViewPagerGone(true);
        } else {
            lv_left.isViewPagerGone(false);
            lv_right.isViewPagerGone(false);
            cuxiaoList = response.getList();

            //添加小点，放在填充数据之前
            initData();

            MyAdapter myAdapter = new MyAdapter();

            mViewPager.setAdapter(myAdapter);

            // 设置viewPager页面滑动监听事件
            mViewPager.setOnPageChangeListener(this);

            // 默认底部小点改变为第一个
            previousEnabledPosition = 0;
            // Requires at least one promotion: getChildAt(0) and cuxiaoList.get(0) both need one
            // entry.
            llPointGroup.getChildAt(0).setEnabled(true);
            // The pager is then moved to page 200, which leaves 200 pages to swipe back through.
            tvImageDescription.setText(cuxiaoList.get(previousEnabledPosition).getPromotion_name());

            // 从中间位置开始，保证可以左右滑动
            mViewPager.setCurrentItem(200);

            // 开启线程，自动轮播ViewPager
            carouselTask = new Runnable() {

                // Loops while isStop is true: each pass posts a one-page advance to the main
                // thread, since only it may touch views, then sleeps 3 seconds, so a stop takes
                // effect after at most one sleep.
                @Override
                public void run() {
                    while (isStop) {
                        // 输出日志，查看子线程此方法执行情况
                        System.out.println("正在切换中..");

                        // 必须要到主线程， 只有主线程可以更改UI
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // 设置当前显示图片的位置 = 当前位置 + 1
                                mViewPager.setCurrentItem(mViewPager
                                        .getCurrentItem() + 1);
                            }
                        });

                        // 线程睡眠3秒钟
                        SystemClock.sleep(3000);
                    }
                }

            };
            // Sets isStop and starts the loop thread unless one is still running.
            startCarousel();

        }
    }


    //为新闻栏创建图片点
    private void initData() {
        // One 6x6-pixel dot per promotion with 15 pixels of left margin on every dot but the
        // first; all start disabled and the enabled one marks the current page. Example: 3
        // promotions take 6 * 3 + 15 * 2 = 48 pixels.
        for (int i = 0; i < cuxiaoList.size(); i++) {
            View v = new View(context);

            v.setBackgroundResource(R.drawable.point_bg);

            //初始化点的大小
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(6, 6);

            // 设置点的左边距
            if (i != 0) {
                params.leftMargin = 15;
            }

            v.setLayoutParams(params);

            // 设置点为未选中状态
            v.setEnabled(false);

            llPointGroup.addView(v);

        }
    }

    /**
     * Sets the flag before the check, so a thread still sleeping keeps looping instead of being
     * replaced; a new thread starts only when none exists or the last one ended.
     */
    private void startCarousel() {
        isStop = true;
        if (carouselThread == null || !carouselThread.isAlive()) {
            carouselThread = new Thread(carouselTask);
            carouselThread.start();
        }
    }

    /**
     * Clearing the flag ends the loop after its current sleep; the thread is not interrupted.
     */
    @Override
    public void onStop() {

        this.isStop = false;
        super.onStop();
    }

    /**
     * Restarts the carousel once promotions have loaded. For a logged-in user it resyncs the row
     * visited in a detail page, then refreshes the store totals and the header badge.
     */
    @Override
	public void onResume() {
        super.onResume();

        if (carouselTask != null) {
            startCarousel();
        }
        //判断是否登录，从商品详情再跳回来，再次请求购物车信息和check购物车
        if (session.isUserLoggedIn()) {
            // Cleared before the request so a later resume doesn't repeat the resync.
            if (isGoToXQ) {
                isGoToXQ = false;
                checkCartInfo();
            }
            this.getStoresCartInfo();
            this.getCartCount();
        }
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    //购物车扔东西
    private void setAnim(View v, int[] startLocation) {
        // Each add builds a fresh full-screen transparent layer on the decor view, places the icon
        // at the start point by margins and animates it toward the cart; the layer removes itself
        // when the animation ends.
        animMaskLayout = null;
        animMaskLayout = createAnimLayout();
        final ViewGroup animLayer = animMaskLayout;
        animMaskLayout.addView(v);// 把动画小球添加到动画层
        View view = addViewToAnimLayout(animMaskLayout, v, startLocation);
        int[] endLocation = new int[2];// 存储动画结束位置的X，Y坐标
        iv_cart_count.getLocationInWindow(endLocation);// iv_cart_count是购物车的图片

        // 计算位移
        int endX = 0 - startLocation[0] + 40;// 动画位移的X坐标
        // Horizontal travel ends 40 pixels from the left edge and vertical travel ends at the cart
        // icon's height. Example: a start at (900, 1200) with the cart icon at y 1700 gives endX
        // -860 and endY 500.
        int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标

        TranslateAnimation translateAnimationX = new TranslateAnimation(0,
                endX, 0, 0);
        // A linear X and an accelerating Y combine into a curved drop over the 500 ms set below.
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
                0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // false keeps each child's own interpolator instead of sharing one across the set.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);

        set.setDuration(500);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so it runs after this callback returns, outside the drawing
                // pass that ended the animation.
                v.setVisibility(View.GONE);
                animLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) animLayer.getParent();
                        if (parent != null) {
                            parent.removeView(animLayer);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * @param vg   要添加的地方
     * @param view 要添加的子view
     */
    private View addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
        // Margins inside the full-screen layer turn the window coordinates into the view's start
        // position; the same view is returned.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // The layer goes on the window's decor view so it covers the whole screen, not just the
        // fragment.
        ViewGroup rootView = (ViewGroup) getActivity().getWindow()
                .getDecorView();
        LinearLayout animLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);

        return animLayout;
    }

    /**
     * 获取购物车中的商品数量和金额
     */
    private void getStoresCartInfo() {
        // Fills the bottom bar with the cart's item count and price for stores_id; a failure only
        // closes the progress dialog.
        StoresCartInfoRequest request = new StoresCartInfoRequest();
        request.setStores_id(stores_id);
        restService.getStoresCartInfo(sessionId, request, new Callback<StoresCartInfoResponse>() {
            @Override
            public void success(StoresCartInfoResponse storesCartInfoResponse, Response response) {
                // During startup and resume refreshes no dialog was opened, so it is left alone
                // until a cart button has been pressed.
                if (!isfirstIn) {
                    mDialog.stopProgressDialog();
                }
                if (storesCartInfoResponse.isSuccess()) {
                    tv_cart_count1.setText(storesCartInfoResponse.getCartNumber());
                    tv_cart_money.setText(storesCartInfoResponse.getPriceSymbol() + storesCartInfoResponse.getCartPrice());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialog.stopProgressDialog();
            }
        });
    }

    /**
     * 获取促销的图片以及链接
     *
     */
    private void getCuXiaoImg() {
        // Failures are ignored, which leaves the carousel area as inflated.
        CuXiaoRequest request = new CuXiaoRequest();
        request.setStores_id(stores_id);
        restService.getCuXiaoImage(sessionId, request, new Callback<CuXiaoResponse>() {
            @Override
            public void success(CuXiaoResponse cuXiaoResponse, Response response) {
                System.out.println(cuXiaoResponse.toString());
                processCuXiaoData(cuXiaoResponse);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }


    // 轮播图数据加载
    class MyAdapter extends PagerAdapter {
        /**
         * A very large count makes the carousel feel endless; each page shows the promotion at
         * position % size, so with 3 promotions page 7 shows promotion 1.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A new image view is made for each page and removed again in destroyItem; a click
            // opens that promotion's url.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            final String promotionUrl = cuxiaoList.get(position % cuxiaoList.size()).getPromotion_url();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CartListWebActivity.class);
                    intent.putExtra("url", promotionUrl);
                    intent.putExtra("activityName", "WeiYingGouFragment");
                    startActivity(intent);
                }
            });

            // Banner request appends width and height query parameters to the image url to match
            // the 640:240 pager.
            bitmapUtils.display(imageView, cuxiaoList.get(position % cuxiaoList.size()).getPromotion_img_url() + "&width=640&height=240");

            container.addView(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * 根据标签搜索，成功后跳转到对应页面
     *
     */
    public void searchTagLocation(String keyword, String keywordtagid) {
        // Searches by the tag's caption and id with type 1, store id "0" and the location held in
        // CommonField; a successful reply opens its location_url, while failures and unsuccessful
        // replies do nothing.
        SearchTagRequest request = new SearchTagRequest();
        request.keyword = keyword;
        request.type = 1;
        request.xloc = CommonField.locX + "";
        request.yloc = CommonField.locY + "";
        request.address = CommonField.address;
        request.scopeid = CommonField.scopeid;
        request.keywordtagid = keywordtagid;
        request.stores_id = "0";
        restService.searchTagLocation(sessionId, request,
                new Callback<SearchTagResult>() {
                    @Override
                    public void success(SearchTagResult searchResult, Response arg1) {
                        if (searchResult != null && searchResult.isSuccess) {
                            // 跳转到Web页面
                            Intent intent = new Intent(context, CartListWebActivity.class);
                            intent.putExtra("url", searchResult.location_url);
                            intent.putExtra("activityName", "WeiYingGouFragment");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }
    /**
     * 获取购物车的总数量
     */
    private void getCartCount() {
        // Builds its own service on CommonField.endpoint instead of restService's store endpoint.
        WPService wpService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint).build()
                .create(WPService.class);
        CartCountRequest request = new CartCountRequest();
        wpService.getCartMoneyAndCount(sessionId, request, new Callback<CartCountAndMoneyResponse>() {
            @Override
            public void success(CartCountAndMoneyResponse cartCountAndMoneyResponse, Response response) {
                if (cartCountAndMoneyResponse.isSuccess) {
                    // Only the first total entry's quantity is used; an empty total hides the
                    // badge.
                    if (cartCountAndMoneyResponse.total.size() > 0) {
                        CartCountAndMoneyResponse.Item item = cartCountAndMoneyResponse.total.get(0);
                        setCartCount(item.qty);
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
     * "0", null or empty hides the badge; any other value is shown and the badge shakes.
     */
    public void setCartCount(String count) {
        try {
            // "0".equals(count) is null-safe, so testing it before the null check cannot throw.
            if ("0".equals(count) || count == null || "".equals(count)) {
                tv_cart_count.setVisibility(View.GONE);
            } else {
                tv_cart_count.setVisibility(View.VISIBLE);
                tv_cart_count.setText(count);
                // 数量变化时的抖动动画
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        0, -10, 0, 0);
                translateAnimation.setInterpolator(new OvershootInterpolator(1));
                // 100 ms per pass with 6 repeats in REVERSE mode plays 7 passes, about 700 ms of
                // back-and-forth over 10 pixels.
                translateAnimation.setDuration(100);
                translateAnimation.setRepeatCount(6);
                translateAnimation.setRepeatMode(Animation.REVERSE);
                tv_cart_count.startAnimation(translateAnimation);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 查看web跳到原生时 商品是否在购物车内
     */
    private void checkCartInfo() {
        // Asks for the recorded product's cart state in this store and applies it to the recorded
        // row: quantity "0" shows the cart icon with the image picked by gwc_flag, any other
        // quantity shows the steppers with that count.
        CheckCartInfoRequest request = new CheckCartInfoRequest();
        request.setStores_id(stores_id);
        request.setGoods_itemid(goods_itemid);
        request.setGoods_id(goods_id);
        restService.checkCartInfo(sessionId, request, new Callback<CheckCartInfoResponse>() {
            @Override
            public void success(CheckCartInfoResponse checkCartInfoResponse, Response response) {
                if (checkCartInfoResponse.isSuccess()) {
                    // The quantity is compared as a string, so only the exact text "0" counts as
                    // not in the cart.
                    if ("0".equals(checkCartInfoResponse.getGoods_qty())) {
                        mHolderTemp.iv_in_cart.setVisibility(View.VISIBLE);
                        if ("1".equals(checkCartInfoResponse.getGwc_flag())) {
                            mHolderTemp.iv_in_cart.setBackgroundResource(R.drawable.cart_use);
                        } else if ("2".equals(checkCartInfoResponse.getGwc_flag())) {
                            mHolderTemp.iv_in_cart.setBackgroundResource(R.drawable.cart_choose);
                        } else if ("3".equals(checkCartInfoResponse.getGwc_flag())) {
                            mHolderTemp.iv_in_cart.setBackgroundResource(R.drawable.cart_nouse);
                        }
                        goodsBeanTemp.setGwc_flag(checkCartInfoResponse.getGwc_flag());
                        mHolderTemp.ll_suboradd_cart.setVisibility(View.GONE);
                    } else {
                        mHolderTemp.iv_in_cart.setVisibility(View.GONE);
                        mHolderTemp.ll_suboradd_cart.setVisibility(View.VISIBLE);
                        mHolderTemp.tv_goods_num.setText(checkCartInfoResponse.getGoods_qty());
                        goodsBeanTemp.setGwc_num(checkCartInfoResponse.getGoods_qty());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
