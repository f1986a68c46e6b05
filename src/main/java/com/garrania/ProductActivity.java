/*
 * Shows one store's goods as a two-pane catalogue with a promotion banner, a cart summary bar and
 * in-row cart steppers, and talks to the store's server through asynchronous Retrofit callbacks
 * that run on the UI thread. onCreate reads the store id and filter from the Intent, then starts
 * the banner, cart-summary and product requests; processProductData flattens the product reply
 * into productList for the right list and productTitleList for the left category list. parentId
 * and childrenId hold the current section: left clicks, right-list scrolling and every reload
 * write them, and both adapters read them while drawing. A cart change runs checkStoresPurchase,
 * then getCheckGoodsNum, then setProductAdd, and each success refreshes the cart summary and the
 * action-bar badge. One shared WaitDialog is opened before requests and closed by their callbacks.
 */
package com.garrania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.BitmapUtils;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FloatLeftListView;
import com.garrania.common.FloatListView;
import com.garrania.common.WaitDialog;
import com.garrania.custom.FlowLayout;
import com.garrania.entity.ChildrenProductTitleEntity;
import com.garrania.entity.NoProductBean;
import com.garrania.entity.ParentProtuctTitleEntity;
import com.garrania.entity.ProductTitleBean;
import com.garrania.fragment.WebViewWeiYingGouTitlePopup;
import com.garrania.meal.SelectMealActivity;
import com.garrania.meal.SelectMealCartActivity;
import com.garrania.productlist.dialog.CheckPurchaseDialog;
import com.garrania.register.ActionItem;
import com.garrania.rest.CartCountAndMoneyResponse;
import com.garrania.rest.CartCountRequest;
import com.garrania.rest.CategoryRequest;
import com.garrania.rest.CategoryResponse;
import com.garrania.rest.ChckGoodsResponse;
import com.garrania.rest.CheckCartInfoRequest;
import com.garrania.rest.CheckCartInfoResponse;
import com.garrania.rest.CheckGoodsRequest;
import com.garrania.rest.CheckStoresPurchaseRequest;
import com.garrania.rest.CheckStoresPurchaseResponse;
import com.garrania.rest.CuXiaoRequest;
import com.garrania.rest.CuXiaoResponse;
import com.garrania.rest.ProductAddRequest;
import com.garrania.rest.ProductAddResponse;
import com.garrania.rest.ProductRequest;
import com.garrania.rest.ProductResponse;
import com.garrania.rest.SetMealCartSaveRequest;
import com.garrania.rest.SetMealCartSaveResponse;
import com.garrania.rest.StoresCartInfoRequest;
import com.garrania.rest.StoresCartInfoResponse;
import com.garrania.shopnearby.bean.SearchTagRequest;
import com.garrania.shopnearby.bean.SearchTagResult;
import com.garrania.systemnews.SystemNewsActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as its own banner page listener and as the click listener for the action-bar icons, the
 * two filter toggles, the banner close icon and the settlement button; onClick tells them apart by
 * view id.
 */
public class ProductActivity extends BaseYSJActivity implements ViewPager.OnPageChangeListener,
                                                              View.OnClickListener {
    private Activity                    mActivity;
    private ViewPager                   mViewPager;
    private LinearLayout                llPointGroup;
    private TextView                    tvImageDescription;
    List<CuXiaoResponse.CuXiaoList>     cuxiaoList;
    private int                         previousEnabledPosition;// 记录上一次高亮位置
    private ImageView                   iv_fork;
    private RelativeLayout              rl_viewpager;
    private ImageView                   iv_back;
    private TextView                    tv_title;
    private ImageView                   iv_search;
    private ImageView                   iv_more;
    private ImageView                   iv_share;
    private ImageView                   iv_tejia;
    private ImageView                   iv_jinkou;
    private TextView                    tv_tejia;
    private TextView                    tv_jinkou;
    private LinearLayout                ll_jinkou;
    private LinearLayout                ll_tejia;
    private FloatLeftListView           lv_left;
    private FloatListView               lv_right;
    private Button                      btn_settlement;
    private ImageView                   iv_cart_count;
    private TextView                    tv_cart_count;
    private TextView                    tv_cart_count1;
    private TextView                    tv_cart_money;
    private TextView                    tv_title_main;
    LeftAdapter                         leftAdapter;
    RightAdapter                        rightAdapter;
    /**
     * Loop flag of the banner auto-advance thread. processCuXiaoData sets it true on the UI thread
     * and onDestroy clears it, while the background thread reads it on every pass; volatile makes
     * the UI thread's write visible to that thread.
     */
    private volatile boolean            isStop;
    private RelativeLayout              re_cart;
    /**
     * Root of the cart popup; rebuilt each time the popup opens and also used as its touch target
     * for dismissing.
     */
    private View                        view_popu;
    private PopupWindow                 webViewpopupWindow;
    private int                         mScreenWidth;
    /**
     * Natural width of the cart popup content, measured when the popup is built and used to centre
     * it under the action bar.
     */
    private int                         popu_width;
    /**
     * Language headers from AndroidMethod, sent with the cart popup's page load.
     */
    private Map<String, String>         extraHeaders;
    private View                        actionBarView;
    private ImageView                   buyImg;
    private ViewGroup                   animMaskLayout;
    /**
     * Direction codes passed through getCheckGoodsNum into setProductAdd; they are only compared,
     * never added to a count.
     */
    private static final int            ADD_CART = 1;
    private static final int            SUB_CART = -1;
    /**
     * Category tree of the last product reply. A category's index in this list is the parentId,
     * and a subcategory's index in its parent's item list is the childId, in every bean built from
     * it.
     */
    ArrayList<ProductResponse.Data> data;
    private boolean                     isGoToXQ = false;
    /**
     * Flattened right-list rows: ProductTitleBean section headers, ProductResponse.OneList goods
     * and NoProductBean placeholders. RightAdapter holds this same list object, so it must be
     * cleared and refilled in place, never reassigned.
     */
    private ArrayList<Object>           productList = new ArrayList<Object>();
    /**
     * Left-list rows of ParentProtuctTitleEntity and ChildrenProductTitleEntity. LeftAdapter holds
     * this same object, so initTitleData clears and refills it rather than making a new list.
     */
    private ArrayList<Object>           productTitleList = new ArrayList<Object>();
    /**
     * Current section; 0 and 0 mean the first category and either its first subcategory or the
     * category itself when it has none.
     */
    private int                         parentId = 0;
    private int                         childrenId = 0;
    /**
     * Filter toggles: true means the filter is off. Clicking ll_tejia or ll_jinkou flips the
     * matching flag and picks the sx_status sent to getStoreProduct from both flags.
     */
    private boolean                     tjFlag = true;
    private boolean                     jkFlag = true;
    /**
     * Built on the first refused purchase check and reused afterwards, so it keeps the message
     * text of that first refusal.
     */
    private CheckPurchaseDialog         checkPurchaseDialog;
    private LinearLayout                ll_product_main;
    private LinearLayout                ll_product_supermain;
    private LinearLayout                ll_isshow;
    LinearLayout.LayoutParams           imageParams;
    private String                      id_user;
    private String                      sessionId, stores_id, sx_status, index, getDomUrl,
            getDomTitle, getDomSubtitle, getDomImg;
    /**
     * While true, getStoresCartInfo leaves the wait dialog open, because the first load's dialog
     * is closed by getStoreProduct. Any in-row cart action sets it false, so from then on the
     * cart-info reply closes the dialog opened for that action.
     */
    private boolean                     isfirstIn = true;
    WaitDialog                          mDialog;
    BitmapUtils                         bitmapUtils;
    private RelativeLayout              ll_app_cart;
    /**
     * The goods row the user last opened from the list, with its ids; checkCartInfo reads these to
     * repaint that row's cart controls.
     */
    ProductResponse.OneList             goodsBeanTemp;
    ViewRightHolder mHolderTemp;
    private String goods_id, goods_itemid;
    private WebViewWeiYingGouTitlePopup titlePopup;
    WindowManager wm;

    /**
     * Points at the most recently created instance, set in onCreate.
     */
    public static ProductActivity productActivity;

    private SessionManager session;
    String endpoint;
    WPService restService;
    /**
     * Last product reply. The search action, the in-store search, the row price prefix and
     * setProductAdd's repriced label read its price symbol and URLs, so they depend on at least
     * one successful product load.
     */
    private ProductResponse productResponseTemp;

    /**
     * Message 1 carries a ProductResponse to draw on the main thread through processProductData.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                processProductData((ProductResponse) msg.obj);
            }
        }
    };

    int actionBarHeight;
    /**
     * Builds the screen in a fixed order: action bar, screen metrics, dialog, image loader,
     * session and REST client, window height, views, and only then the Intent extras and the first
     * requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        mActivity = this;
        productActivity = this;
        setActionBar();

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = windowManager.getDefaultDisplay();
        // Screen width in pixels; it sizes the banner and the cart popup's WebView and popup
        // offset.
        mScreenWidth = display.getWidth();

        extraHeaders = AndroidMethod.getLanguageHeaders(mActivity);

        imageParams = new LinearLayout.LayoutParams(AndroidMethod.dip2px(mActivity, 65),
                AndroidMethod.dip2px(mActivity, 65));
        CommonField.activityList.add(this);

        // This dialog is closed by getStoreProduct's callback, or at once when there is no store id.
        mDialog = new WaitDialog(this);
        mDialog.startProgressDialog(getString(R.string.loading_now));

        bitmapUtils = new BitmapUtils(mActivity);
        // ARGB_4444 stores each pixel in two bytes instead of four, halving image memory at the
        // cost of colour depth.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
        // get user data from session
        session = new SessionManager(this);
        Map<String, String> user = session.getUserDetails();

        sessionId = user.get("SessionId");
        id_user = user.get("IdUser");
        // Base URL of restService; getCartCount uses CommonField.endpoint instead.
        endpoint = CommonField.hostRoot+"/statichtml/bjmovie01/estores/Home";
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);

        WindowManager wm = this.getWindowManager();
        // Must be read before initView, which subtracts the bottom-bar and status-bar heights from
        // it to size ll_product_main.
        height = wm.getDefaultDisplay().getHeight();

        // initView needs session and height set above, so it cannot move earlier.
        initView();

        Intent intent = this.getIntent();
        stores_id = intent.getStringExtra("stores_id");
        sx_status = intent.getStringExtra("sx_status");
        index = intent.getStringExtra("index");
        getDomUrl = intent.getStringExtra("getDomUrl");
        getDomTitle = intent.getStringExtra("getDomTitle");
        getDomSubtitle = intent.getStringExtra("getDomSubtitle");
        getDomImg = intent.getStringExtra("getDomImg");
        // 判断用户是否登录
        if (session.isUserLoggedIn()) {
            getCartCount();
        }

        // With a store id, banner, cart summary and products load in parallel; their replies may
        // arrive in any order.
        if (stores_id != null && !"".equals(stores_id)) {
            getStoresCartInfo();
            getCuXiaoImg();
            getStoreProduct(sx_status);
        } else {
            mDialog.stopProgressDialog();
        }

    }

    /**
     * Inflates the custom action bar and wires its back, search, more, cart and share icons to
     * onClick. The badge starts hidden and appears only when getCartCount reports a non-zero
     * count.
     */
    private void setActionBar() {

		/* Inflate your custom layout */
        actionBar = AndroidMethod.getActionBar(this, R.layout.shop_nearby_title);

        actionBarView = actionBar.getCustomView();

        iv_back = (ImageView) actionBarView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_search = (ImageView) actionBarView.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        iv_more = (ImageView) actionBarView.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        tv_title = (TextView) actionBarView.findViewById(R.id.tv_title);
        tv_cart_count = (TextView) actionBarView.findViewById(R.id.tv_cart_count);
        re_cart = (RelativeLayout) actionBarView.findViewById(R.id.re_cart);
        re_cart.setOnClickListener(this);
        iv_share = (ImageView) actionBarView.findViewById(R.id.iv_share);
        iv_share.setVisibility(View.VISIBLE);
        iv_share.setOnClickListener(this);

        tv_title.setText(getString(R.string.product_liebiao));
        tv_cart_count.setVisibility(View.GONE);

        actionBarHeight = actionBar.getHeight();
    }

    /**
     * Resets the selection to the top section and reloads the products with the original
     * sx_status; the cart summary and badge are refreshed only for a logged-in user, and nothing
     * happens without a store id.
     */
    public void refreshProduct() {

        parentId = 0;
        childrenId = 0;

        if (stores_id != null && !"".equals(stores_id)) {
            // 判断用户是否登录
            if (session.isUserLoggedIn()) {
                getCartCount();
                getStoresCartInfo();
            }

            getStoreProduct(sx_status);
        }

    }
    /**
     * Opens the store's category page from the last product reply; does nothing until a product
     * reply has arrived.
     */
    public void searchInStore() {
        if (productResponseTemp != null) {
            Intent intent = new Intent(this, CartListWebActivity.class);
            intent.putExtra("url", productResponseTemp.getUrlStoresCategory());
            intent.putExtra("activityName", "WeiYingGouFragment");
            startActivity(intent);
        }
    }

    /**
     * Looks up and wires all content views. The title popup gets three actions: home, refresh and
     * search in store.
     */
    private void initView() {

        titlePopup = new WebViewWeiYingGouTitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 4, "ProductActivity");

        titlePopup.addAction(new ActionItem(this, getString(R.string.Home),R.drawable.xiala_down));
        titlePopup.addAction(new ActionItem(this, getString(R.string.refresh),R.drawable.xiala_down));
        titlePopup.addAction(new ActionItem(this, getString(R.string.search_in_store),R.drawable.xiala_down));
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // 根据图片的比例设置控件的高度
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.width = mScreenWidth;
        // Keeps the banner at the 640:240 image ratio; a 1080-pixel-wide screen gives a
        // 405-pixel-high pager, matching the 640x240 size requested for each banner image.
        layoutParams.height = mScreenWidth * 240 / 640;
        mViewPager.setLayoutParams(layoutParams);

        tvImageDescription = (TextView) this.findViewById(R.id.tv_image_description);
        llPointGroup = (LinearLayout) this.findViewById(R.id.ll_point_group);

        rl_viewpager = (RelativeLayout) this.findViewById(R.id.rl_viewpager);

        iv_fork = (ImageView) this.findViewById(R.id.iv_fork);
        iv_fork.setOnClickListener(this);

        ll_product_main = (LinearLayout) findViewById(R.id.ll_product_main);
        ll_app_cart = (RelativeLayout) findViewById(R.id.ll_app_cart);
        // Guests get no cart bar; the in-row cart controls are hidden for them too in
        // RightAdapter.
        if (!session.isUserLoggedIn()) {
            ll_app_cart.setVisibility(View.GONE);
        }
        ll_isshow = (LinearLayout) findViewById(R.id.ll_isshow);
        // ll_isshow is shown only when the global scope id is "4"; getStoreProduct hides it again
        // when the store has no goods.
        if("4".equals(CommonField.scopeid)) {
            ll_isshow.setVisibility(View.VISIBLE);
        }
        // Four cases pick the bottom dimension to subtract: logged in or not, times ll_isshow
        // shown or not. With height 1920, a 150-pixel bottom dimension and a 72-pixel status bar,
        // ll_product_main gets 1698 pixels.
        if (session.isUserLoggedIn()) {
            if (ll_isshow.getVisibility() == View.VISIBLE) {
                int bottom_height = (int) (getResources()
                        .getDimension(R.dimen.ll_product_main));

                LinearLayout.LayoutParams layoutParams_phone = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height - bottom_height -getStatusBarHeight());
                ll_product_main.setLayoutParams(layoutParams_phone);


            } else {


                int bottom_height = (int) (getResources()
                        .getDimension(R.dimen.login_noshow));
                LinearLayout.LayoutParams layoutParams_phone = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height - bottom_height -getStatusBarHeight());
                ll_product_main.setLayoutParams(layoutParams_phone);
            }
        } else {
            if (ll_isshow.getVisibility() == View.VISIBLE) {
                int bottom_height = (int) (getResources()
                        .getDimension(R.dimen.nologin_show));
                LinearLayout.LayoutParams layoutParams_phone = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height - bottom_height -getStatusBarHeight());
                ll_product_main.setLayoutParams(layoutParams_phone);
            } else {

                int bottom_height = (int) (getResources()
                        .getDimension(R.dimen.nologin_noshow));


                LinearLayout.LayoutParams layoutParams_phone = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height - bottom_height -getStatusBarHeight());
                ll_product_main.setLayoutParams(layoutParams_phone);
            }
        }
        ll_product_supermain = (LinearLayout) findViewById(R.id.ll_product_supermain);

        tv_tejia = (TextView) this.findViewById(R.id.tv_tejia);
        tv_jinkou = (TextView) this.findViewById(R.id.tv_jinkou);
        iv_tejia = (ImageView) this.findViewById(R.id.iv_tejia);
        iv_jinkou = (ImageView) this.findViewById(R.id.iv_jinkou);
        ll_tejia = (LinearLayout) this.findViewById(R.id.ll_tejia);
        ll_tejia.setOnClickListener(this);
        ll_jinkou = (LinearLayout) this.findViewById(R.id.ll_jinkou);
        ll_jinkou.setOnClickListener(this);

        iv_cart_count = (ImageView) this.findViewById(R.id.iv_cart_count);
        tv_cart_count1 = (TextView) this.findViewById(R.id.tv_cart_count1);
        tv_cart_money = (TextView) this.findViewById(R.id.tv_cart_money);

        btn_settlement = (Button) this.findViewById(R.id.btn_settlement);
        btn_settlement.setOnClickListener(this);

        lv_left = (FloatLeftListView) this.findViewById(R.id.lv_left);
        lv_right = (FloatListView) this.findViewById(R.id.lv_right);
        tv_title_main = (TextView) this.findViewById(R.id.tv_title_main);
        // Tapping a row runs the purchase check first; only a passing check opens the goods page,
        // and only for goods rows.
        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {

                checkStoresPurchase(view, true, arg2);
            }
        });

        // Tapping a left entry makes it current, rebuilds the left list so that category's
        // children show, and scrolls the right list to the matching header.
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                // A subcategory tap selects that parent and child and scrolls to the header with
                // the same pair.
                if (productTitleList.get(arg2) instanceof ChildrenProductTitleEntity) {
                    parentId = ((ChildrenProductTitleEntity) productTitleList.get(arg2)).getParentId();
                    childrenId = ((ChildrenProductTitleEntity) productTitleList.get(arg2)).getChildrenId();
                    initTitleData(parentId);
                    leftAdapter.notifyDataSetChanged();
                    // Each header is matched on both ids; every match moves the list, so the last
                    // matching index wins.
                    for (int i = 0; i < productList.size(); i++) {
                        ProductTitleBean productTitleBean = null;
                        Object object = productList.get(i);
                        if (object instanceof ProductTitleBean) {
                            productTitleBean = (ProductTitleBean) object;
                            if (productTitleBean.getParentId() == parentId && productTitleBean.getChildId() == childrenId) {
                                lv_right.setSelection(i + 1);
                                tv_title_main.setText(productTitleBean.getTitle());
                            }
                        }
                    }
                } else if (productTitleList.get(arg2) instanceof ParentProtuctTitleEntity) {
                    parentId = ((ParentProtuctTitleEntity) productTitleList.get(arg2)).getParentId();
                    childrenId = 0;
                    initTitleData(parentId);
                    leftAdapter.notifyDataSetChanged();
                    for (int i = 0; i < productList.size(); i++) {
                        ProductTitleBean productTitleBean = null;
                        Object object = productList.get(i);
                        if (object instanceof ProductTitleBean) {
                            productTitleBean = (ProductTitleBean) object;
                            if (productTitleBean.getParentId() == parentId && productTitleBean.getChildId() == 0) {
                                lv_right.setSelection(i + 1);
                                tv_title_main.setText(productTitleBean.getTitle());
                            }
                        }
                    }
                }
            }
        });

        // While the user scrolls, the first visible row decides the current section, so the left
        // list and tv_title_main follow the right list.
        lv_right.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                scrollState = i;
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Idle events are ignored, so the setSelection made by a left-list tap does not
                // re-derive the section from whatever row lands on top.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return;
                // Every row type carries its section's parentId, childId and title, so any first
                // visible row gives the section; anything not a goods row or placeholder is
                // treated as a header.
                Object object = productList.get(i);
                if (object instanceof ProductResponse.OneList) {
                    ProductResponse.OneList oneList = (ProductResponse.OneList) object;
                    tv_title_main.setText(oneList.getTitle());
                    parentId = oneList.getParentId();
                    childrenId = oneList.getChildId();
                    initTitleData(parentId);
                    leftAdapter.notifyDataSetChanged();
                } else if (object instanceof NoProductBean) {
                    NoProductBean NoProductBean = (NoProductBean) object;
                    tv_title_main.setText(NoProductBean.getTitle());
                    parentId = NoProductBean.getParentId();
                    childrenId = NoProductBean.getChildId();
                    initTitleData(parentId);
                    leftAdapter.notifyDataSetChanged();
                } else {
                    ProductTitleBean productTitleBean = (ProductTitleBean) object;
                    tv_title_main.setText(productTitleBean.getTitle());
                    parentId = productTitleBean.getParentId();
                    childrenId = productTitleBean.getChildId();
                    initTitleData(parentId);
                    leftAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Reads the platform's status_bar_height dimension; returns 0 when the resource is not found.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Rebuilds productTitleList from data: one entry per category, with the subcategories of the
     * category at index listed right after it. With three categories where category 1 has two
     * children, initTitleData(1) gives P0, P1, C1-0, C1-1, P2; an index matching no category lists
     * only the parents.
     */
    protected void initTitleData(int index) {
        // Cleared in place because LeftAdapter holds this list object; on null or empty data the
        // list simply stays empty.
        if (productTitleList != null && productTitleList.size() > 0) {
            productTitleList.clear();
        }
        ParentProtuctTitleEntity parentProtuctTitleEntity;
        ChildrenProductTitleEntity childrenProductTitleEntity;
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i == index) {
                    if (data.get(i).getItem() == null) {
                        parentProtuctTitleEntity = new ParentProtuctTitleEntity();
                        parentProtuctTitleEntity.setParentTitle(data.get(i).getCat_name());
                        parentProtuctTitleEntity.setParentId(i);
                        productTitleList.add(parentProtuctTitleEntity);
                    } else {//有二级

                        parentProtuctTitleEntity = new ParentProtuctTitleEntity();
                        parentProtuctTitleEntity.setParentTitle(data.get(i).getCat_name());
                        parentProtuctTitleEntity.setParentId(i);
                        productTitleList.add(parentProtuctTitleEntity);
                        for (int j = 0; j < data.get(i).getItem().size(); j++) {
                            childrenProductTitleEntity = new ChildrenProductTitleEntity();
                            childrenProductTitleEntity.setChildrenTitle(data.get(i).getItem().get(j).getCat_name());
                            childrenProductTitleEntity.setParentId(i);
                            childrenProductTitleEntity.setChildrenId(j);
                            productTitleList.add(childrenProductTitleEntity);
                        }
                    }
                } else {
                    parentProtuctTitleEntity = new ParentProtuctTitleEntity();
                    parentProtuctTitleEntity.setParentTitle(data.get(i).getCat_name());
                    parentProtuctTitleEntity.setParentId(i);
                    productTitleList.add(parentProtuctTitleEntity);
                }

            }
        }

    }

    /**
     * Turns a product reply into the two list models and pushes them to the adapters. Each goods
     * item is changed in place to carry its section title and ids, which the scroll listener and
     * the left-tap search rely on.
     */
    protected void processProductData(ProductResponse productResponse) {
        // A non-empty web_title from the reply replaces the default action-bar title; an empty one
        // keeps the current text.
        if (productResponse.getWeb_title() != null && !"".equals(productResponse.getWeb_title())) {
            tv_title.setText(productResponse.getWeb_title());
        }

        if (productList != null && productList.size() > 0) {
            productList.clear();
        }
        data = productResponse.getData();

        // A category without children becomes one header titled with its name and count, e.g. name
        // "A" with list_count 3 gives "A(3)", followed by its goods or one NoProductBean when its
        // list is null.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getItem() == null) {//无二级
                String ProductTitle = data.get(i).getCat_name() + "(" + data.get(i).getList_count() + ")";
                ProductTitleBean productTitleBean = new ProductTitleBean();
                productTitleBean.setParentId(i);
                productTitleBean.setChildId(0);
                productTitleBean.setTitle(ProductTitle);
                productList.add(productTitleBean);
                if (data.get(i).getList() != null) {
                    for (int k = 0; k < data.get(i).getList().size(); k++) {
                        data.get(i).getList().get(k).setTitle(ProductTitle);
                        data.get(i).getList().get(k).setParentId(i);
                        data.get(i).getList().get(k).setChildId(0);
                        productList.add(data.get(i).getList().get(k));
                    }
                } else {//该区域无商品
                    NoProductBean noProductBean = new NoProductBean();
                    noProductBean.setParentId(i);
                    noProductBean.setChildId(0);
                    noProductBean.setTitle(ProductTitle);
                    productList.add(noProductBean);
                }
            } else if (data.get(i).getItem() != null) {
                for (int j = 0; j < data.get(i).getItem().size(); j++) {
                    String ProductTitle = data.get(i).getCat_name() + "-" + data.get(i).getItem().get(j).getCat_name() + "("
                            + data.get(i).getItem().get(j).getList_count() + ")";
                    ProductTitleBean productTitleBean = new ProductTitleBean();
                    productTitleBean.setTitle(ProductTitle);
                    productTitleBean.setParentId(i);
                    productTitleBean.setChildId(j);
                    productList.add(productTitleBean);
                    if (data.get(i).getItem().get(j).getList() != null) {
                        for (int k = 0; k < data.get(i).getItem().get(j).getList().size(); k++) {
                            data.get(i).getItem().get(j).getList().get(k).setTitle(ProductTitle);
                            data.get(i).getItem().get(j).getList().get(k).setParentId(i);
                            data.get(i).getItem().get(j).getList().get(k).setChildId(j);
                            productList.add(data.get(i).getItem().get(j).getList().get(k));
                        }
                    } else {
                        NoProductBean noProductBean = new NoProductBean();
                        noProductBean.setTitle(ProductTitle);
                        noProductBean.setParentId(i);
                        noProductBean.setChildId(j);
                        productList.add(noProductBean);
                    }
                }
            }
        }
        // Uses the current parentId, which callers reset to 0 before a reload, so the first
        // category starts expanded.
        initTitleData(parentId);
        System.out.println(productList.toString());
        setLeftListViewData(productTitleList);
        setRightListViewData(productList);

    }

    /**
     * The first row is always a header because every section starts with a ProductTitleBean, so
     * its title becomes the pinned tv_title_main text. The adapter is built once; later calls only
     * notify it, since it shares this list object. An empty list changes nothing and the old rows
     * stay on screen.
     */
    protected void setRightListViewData(ArrayList<Object> productList) {
        if (productList != null && productList.size() > 0) {
            tv_title_main.setText(((ProductTitleBean) productList.get(0)).getTitle());
            if (rightAdapter == null) {
                rightAdapter = new RightAdapter(mActivity, productList);
                lv_right.setAdapter(rightAdapter);
            } else {
                rightAdapter.notifyDataSetChanged();
                lv_right.smoothScrollBy(1, 10);
            }
        }
    }

    /**
     * Builds LeftAdapter on the first non-empty list and afterwards only notifies it; an empty
     * list leaves the old entries shown.
     */
    protected void setLeftListViewData(ArrayList<Object> productTitleList) {
        if (productTitleList != null && productTitleList.size() > 0) {
            if (leftAdapter == null) {
                leftAdapter = new LeftAdapter(mActivity, productTitleList);
                lv_left.setAdapter(leftAdapter);
            } else {
                leftAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int index) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // 当页面滚动的时候
    }

    /**
     * Maps the virtual page to a real banner and moves the enabled dot. With three banners, page
     * 200 gives 200 % 3 = 2, so dot 2 lights and banner 2's name is shown.
     */
    @Override
    public void onPageSelected(int index) {

        int newPos = index % cuxiaoList.size();

        llPointGroup.getChildAt(previousEnabledPosition).setEnabled(false);
        llPointGroup.getChildAt(newPos).setEnabled(true);
        previousEnabledPosition = newPos;
        tvImageDescription.setText(cuxiaoList.get(newPos).getPromotion_name());
    }

    /**
     * The search icon, like searchInStore, does nothing until a product reply has arrived.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_fork:
                // Closing the banner also tells both lists it is gone, the same calls a failed or
                // empty banner reply makes.
                rl_viewpager.setVisibility(View.GONE);
                lv_right.isViewPagerGone(true);
                lv_left.isViewPagerGone(true);

                break;
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_share:
                appShare();
                break;
            case R.id.iv_search:
                if (productResponseTemp != null) {
                    intent = new Intent(this, CartListWebActivity.class);
                    intent.putExtra("url", productResponseTemp.getUrlStoresSearch());
                    intent.putExtra("activityName", "WeiYingGouFragment");
                    startActivity(intent);
                }
                break;
            case R.id.iv_more:
                titlePopup.show(v);
                break;
            // The two toggles choose the filter: both off sends the original sx_status, only
            // ll_tejia sends "2", only ll_jinkou sends "3", and both send "2,3". Either toggle
            // also resets the selection to the first section and shows the wait dialog, which
            // getStoreProduct closes.
            case R.id.ll_jinkou:
                mDialog.startProgressDialog(getString(R.string.loading_now));
                parentId = 0;
                childrenId = 0;
                if (jkFlag) {
                    jkFlag = false;
                    iv_jinkou.setVisibility(View.VISIBLE);
                    ll_jinkou.setBackgroundResource(R.drawable.tj_jk_choose);
                    if (tjFlag) {
                        getStoreProduct("3");
                    } else {
                        getStoreProduct("2,3");
                    }
                } else {
                    jkFlag = true;
                    iv_jinkou.setVisibility(View.GONE);
                    ll_jinkou.setBackgroundResource(R.drawable.tj_jk_nomal);
                    if (tjFlag) {
                        getStoreProduct(sx_status);
                    } else {
                        getStoreProduct("2");
                    }
                }
                break;
            // Mirror of ll_jinkou with the flags swapped; the same four combinations give the same
            // four values.
            case R.id.ll_tejia:
                mDialog.startProgressDialog(getString(R.string.loading_now));
                parentId = 0;
                childrenId = 0;
                if (tjFlag) {
                    tjFlag = false;
                    iv_tejia.setVisibility(View.VISIBLE);
                    ll_tejia.setBackgroundResource(R.drawable.tj_jk_choose);
                    if (jkFlag) {
                        getStoreProduct("2");
                    } else {
                        getStoreProduct("2,3");
                    }
                } else {
                    tjFlag = true;
                    iv_tejia.setVisibility(View.GONE);
                    ll_tejia.setBackgroundResource(R.drawable.tj_jk_nomal);
                    if (jkFlag) {
                        getStoreProduct(sx_status);
                    } else {
                        getStoreProduct("3");
                    }
                }
                break;
            case R.id.re_cart:
                showCartPopuWindow();
                break;
            // Opens the full cart list page under CommonField.hostRoot in the web activity.
            case R.id.btn_settlement:
                intent = new Intent(mActivity, CartListWebActivity.class);
                intent.putExtra("url",
                        CommonField.hostRoot+"/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel2&endappi");
                intent.putExtra("activityName", "WeiYingGouFragment");
                startActivity(intent);
                break;
        }
    }

    /**
     * Guests are sent to the login screen; a logged-in user gets a freshly built cart popup under
     * the action bar while the window dims to 80 % opacity.
     */
    public void showCartPopuWindow() {
        if (!session.isUserLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(ProductActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            getwebViewPopupWindow();
            // Offsets the popup by half the leftover width to centre it; a 1080-pixel screen and a
            // 1000-pixel popup give 40.
            webViewpopupWindow.showAsDropDown(actionBarView, (mScreenWidth - popu_width) / 2, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.8f;
            getWindow().setAttributes(lp);
        }

    }

    /**
     * Always ends with a newly built popup. An open one is dismissed first, which also runs its
     * dismiss listener and restores the window opacity.
     */
    private void getwebViewPopupWindow() {
        if (null != webViewpopupWindow) {
            webViewpopupWindow.dismiss();
            webViewpopupWindow = null;
            initWebViewPopupwidow();
            return;
        } else {
            initWebViewPopupwidow();
        }
    }

    /**
     * Builds the cart popup: a WebView showing the cart page, a close icon, and a PopupWindow
     * whose dismissal restores the window opacity.
     */
    private void initWebViewPopupwidow() {
        view_popu = View.inflate(ProductActivity.this, R.layout.cash_coupon_popupwindow, null);
        final WebView addr_webView = (WebView) view_popu.findViewById(R.id.popup_webView);
        ImageView mImageView_close = (ImageView) view_popu
                .findViewById(R.id.mImageView_close);
        mImageView_close.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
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


        ViewGroup.LayoutParams lp2 = addr_webView.getLayoutParams();
        // The WebView gets the screen width minus 20 dp before the content is measured, so
        // popu_width follows this width.
        lp2.width = mScreenWidth - AndroidMethod.dip2px(ProductActivity.this, 20);
        addr_webView.clearCache(true);
        addr_webView.loadUrl(
                CommonField.hostRoot+"/statichtml/bjmovie01/estores/Cart/newcart",
                extraHeaders);
        setPopuWebViewSetting(addr_webView);
        addr_webView.setWebViewClient(new PopupWindowWebViewClient());
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        addr_webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });
        webViewpopupWindow = new PopupWindow(view_popu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A 0 measure spec is UNSPECIFIED, so the content reports its natural size, which becomes
        // popu_width.
        webViewpopupWindow.getContentView().measure(0, 0);
        popu_width = webViewpopupWindow.getContentView().getMeasuredWidth();
        webViewpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        webViewpopupWindow.setAnimationStyle(R.style.AnimHead_popup);

        // Touches on the popup's root view close it; returning false lets the touch still reach
        // its normal handling.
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
        // Runs for every dismissal path, close icon, root touch, a handled link or
        // getwebViewPopupWindow, putting opacity back to 1.
        webViewpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Configures the popup WebView: JavaScript, DOM storage, geolocation and file access on, no
     * cache, and text zoom fixed at 100 % so system font scaling does not resize the page.
     */
    private void setPopuWebViewSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置保存密码
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webSettings.setAllowFileAccess(true);// 支持文件读取

    }

    /**
     * Links containing "action=newView" open in the web activity and links containing
     * "action=promotion" open the news screen with type 8; either closes the popup, and all other
     * links load in the popup.
     */
    private class PopupWindowWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("action=newView")) {
                Intent intent = new Intent(ProductActivity.this, CartListWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("activityName", "WeiYingGouFragment");
                startActivity(intent);
                webViewpopupWindow.dismiss();
                return true;
            } else if (url.contains("action=promotion")) {
                Intent intent = new Intent(ProductActivity.this, SystemNewsActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("title", getString(R.string.str_cuxiao));
                startActivity(intent);
                webViewpopupWindow.dismiss();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Asks the server whether this user may buy in this store before any list action. On status 1
     * a row tap opens the goods page and a button press starts the cart change; any other status
     * shows the membership dialog. With isOnItemClick true, position indexes productList; with
     * false, the view's tag must be the row's ViewRightHolder.
     */
    private void checkStoresPurchase(final View view, final boolean isOnItemClick, final int position) {
        CheckStoresPurchaseRequest request = new CheckStoresPurchaseRequest();
        request.stores_id = stores_id;
        // Guests are sent as user "0".
        request.userid = id_user == null ? "0" : id_user;
        restService.checkStoresPurchase(sessionId, request,
                new Callback<CheckStoresPurchaseResponse>() {
                    @Override
                    public void success(CheckStoresPurchaseResponse rsp, Response response) {
                        if (rsp != null) {
                            if (rsp.status == 1) {
                                if (isOnItemClick) {
                                    // The custom list can refuse clicks, checked only once the
                                    // reply arrives.
                                    if (!lv_right.getIsCanClick()) return;
                                    Object object = productList.get(position);
                                    if (object instanceof ProductResponse.OneList) {
                                            isGoToXQ = true;
                                            mHolderTemp = (ViewRightHolder) view.getTag();
                                            goodsBeanTemp = (ProductResponse.OneList) object;
                                        goods_id = goodsBeanTemp.getGoods_id();
                                        goods_itemid = goodsBeanTemp.getGoods_itemid();
                                        Intent intent;
                                        // Set-meal goods open the meal picker by goods id; all
                                        // other goods open their goods URL in the web activity.
                                        if("1".equals(goodsBeanTemp.getIs_set_meal())) {
                                            intent = new Intent(mActivity, SelectMealActivity.class);
                                            intent.putExtra("goods_id", goods_id);
                                        }else{
                                             intent = new Intent(mActivity, CartListWebActivity.class);
                                            intent.putExtra("url", goodsBeanTemp.getGoods_url());
                                            intent.putExtra("activityName", "WeiYingGouFragment");
                                        }
                                        startActivity(intent);
                                    }
                                } else {
                                    // Button path: the holder tag set in RightAdapter.getView
                                    // gives the row and its goods bean.
                                    ViewRightHolder holder = (ViewRightHolder) view.getTag();
                                    final ProductResponse.OneList goodsBean = holder.goodsBean;
                                    Intent intent;
                                    switch (view.getId()) {
                                        case R.id.iv_in_cart:
                                            // Only plain goods are added straight from the list:
                                            // no attributes, no wholesale limit, no shared-post
                                            // id, cart flag not 3 and not a set meal. Anything
                                            // else opens its detail page instead, like a row tap.
                                            if (!"1".equals(goodsBean.getIsuseattributes()) && parseInt(goodsBean.getLimit_wholesale()) <= 0
                                                    && parseInt(goodsBean.getSharepost_id()) == 0 && // sharingdiscountgoods
                                                    parseInt(goodsBean.getGwc_flag()) != 3&& // 非产品无法加入购物车
                                                    !"1".equals(goodsBean.getIs_set_meal())) {// 套餐无法加入购物车
                                                mDialog.startProgressDialog(getString(R.string.loading_now));
                                                // From here on getStoresCartInfo closes the dialog
                                                // opened for this action.
                                                isfirstIn = false;
                                                // c_status "0" is sent from the cart icon and "1"
                                                // from the steppers; getCheckGoodsNum uses the
                                                // echoed value to tell the two cases apart.
                                                getCheckGoodsNum("0", ADD_CART, holder);
                                            } else {//Attributes
                                                goods_id = goodsBean.getGoods_id();
                                                goods_itemid = goodsBean.getGoods_itemid();
                                                goodsBeanTemp = goodsBean;
                                                isGoToXQ = true;
                                                mHolderTemp = holder;
                                                if ("1".equals(goodsBean.getIs_set_meal())){
                                                    intent = new Intent(mActivity, SelectMealActivity.class);
                                                    intent.putExtra("goods_id", goods_id);
                                                }else{
                                                    intent = new Intent(mActivity, CartListWebActivity.class);
                                                    intent.putExtra("url",goodsBean.getGoods_url());
                                                    intent.putExtra("activityName", "WeiYingGouFragment");
                                                }
                                                startActivity(intent);
                                            }
                                            break;
                                        case R.id.btn_add:
                                            mDialog.startProgressDialog(getString(R.string.loading_now));
                                            isfirstIn = false;
                                            getCheckGoodsNum("1", ADD_CART, holder);
                                            break;
                                        case R.id.btn_sub:
                                            mDialog.startProgressDialog(getString(R.string.loading_now));
                                            isfirstIn = false;
                                            getCheckGoodsNum("1", SUB_CART, holder);

                                            break;
                                    }
                                }
                            } else {
                                // Any status other than 1 shows the dialog; its apply button opens
                                // the store's membership page and closes it.
                                if (checkPurchaseDialog == null) {
                                    checkPurchaseDialog = new CheckPurchaseDialog(ProductActivity.this, rsp.msg);
                                    checkPurchaseDialog.setOnApplyMemberListener(new CheckPurchaseDialog.OnApplyMemberListener() {
                                        @Override
                                        public void applyMember() {
                                            Intent intent = new Intent(ProductActivity.this, CartListWebActivity.class);
                                            intent.putExtra("url", CommonField.hostRoot+"/statichtml/bjmovie01/estores/Home/Store/member"
                                                    + "/stores_id/"
                                                    + stores_id
                                                    + "?beginappi&navbar=member&endappi");
                                            startActivity(intent);
                                            checkPurchaseDialog.dismiss();
                                        }

                                    });
                                }
                                checkPurchaseDialog.showDialog();
                            }
                        }
                    }

                    // On this path the dialog is opened only after a successful check, so a
                    // failure leaves nothing to close.
                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * A failed or empty reply hides the banner and tells both lists it is gone. A successful one
     * fills the dots and pager and starts auto-advancing from page 200.
     */
    protected void processCuXiaoData(CuXiaoResponse cuXiaoResponse) {
        if (!cuXiaoResponse.isSuccess() || cuXiaoResponse.getList().isEmpty()) {
            rl_viewpager.setVisibility(View.GONE);
            lv_right.isViewPagerGone(true);
            lv_left.isViewPagerGone(true);
        } else {
            lv_right.isViewPagerGone(false);
            lv_left.isViewPagerGone(false);
            // The banner list is kept for onPageSelected and MyAdapter, which index it modulo its
            // size.
            cuxiaoList = cuXiaoResponse.getList();
            // 将数据设置到界面
            initData();
            // 设置一个监听器，监听ViewPager页面的改变
            MyAdapter adapter = new MyAdapter();
            mViewPager.setAdapter(adapter);

            // The listener is set before setCurrentItem(200), so the jump to page 200 already runs
            // onPageSelected and moves the dot off 0.
            mViewPager.setOnPageChangeListener(this);
            // 显示第0页
            previousEnabledPosition = 0;
            llPointGroup.getChildAt(0).setEnabled(true);
            tvImageDescription.setText(cuxiaoList.get(previousEnabledPosition).getPromotion_name());

            // Starting deep in the virtual range lets the user swipe back 200 pages before
            // reaching page 0.
            mViewPager.setCurrentItem(200);
            // 每3秒自动切换到下一页
            isStop = true;
            // Each pass posts a one-page advance to the UI thread and then sleeps three seconds;
            // the loop ends after onDestroy clears isStop. A manual swipe does not reset the
            // timer.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    while (isStop) {
                        System.out.println("正在切换中..");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                            }
                        });
                        SystemClock.sleep(3000);
                    }
                }
            }).start();
        }

    }

    /**
     * Adds one 6-by-6-pixel dot per banner, spaced 15 pixels apart, all disabled; onPageSelected
     * enables the current one.
     */
    private void initData() {

        // 根据图片的数量创建对应数量的点并设置相关属性
        for (int i = 0; i < cuxiaoList.size(); i++) {
            View viewPoint = new View(this);
            viewPoint.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(6, 6);
            if (i != 0)
                params.leftMargin = 15;
            viewPoint.setLayoutParams(params);
            viewPoint.setEnabled(false);
            // 关联dot和llpoint的关系
            llPointGroup.addView(viewPoint);
        }

    }

    /**
     * Saves a new quantity for one set-meal cart entry. On status 1 it calls onResume, which
     * reloads the products when logged in, then refreshes the cart summary and badge; otherwise it
     * shows the server's message.
     */
    private void setMealCartSave(String cart_id, int goodsqty, final LinearLayout layout, final View pkgItemView, final TextView tv_num) {
        mDialog.startProgressDialog(getString(R.string.loading_now));
        final SetMealCartSaveRequest request = new SetMealCartSaveRequest();
        request.cart_id = cart_id;
        request.gqty = goodsqty;
        restService.setMealCartSave(sessionId, request,
                new Callback<SetMealCartSaveResponse>() {
                    @Override
                    public void success(SetMealCartSaveResponse loginResponse, Response response) {
                        mDialog.stopProgressDialog();
                        if (loginResponse.status == 1) {
                            onResume();
                            getStoresCartInfo();
                            getCartCount();
                        }else{
                            Toast.makeText(mActivity, loginResponse.msg, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mDialog.stopProgressDialog();
                    }
                });
    }

    /**
     * Asks the server for the goods' current cart state before changing it. If the reply shows the
     * row is out of date, it redraws the row from the server's quantity and stops; otherwise it
     * checks stock and purchase limits before calling setProductAdd. The dialog stays open on
     * success paths and is closed by getStoresCartInfo or setProductAdd.
     */
    private void getCheckGoodsNum(final String c_status, final int addOrSub, final ViewRightHolder holder) {
        final ProductResponse.OneList goodsBean = holder.goodsBean;
        CheckGoodsRequest request = new CheckGoodsRequest();
        request.setGoods_id(goodsBean.getGoods_id());
        request.setGoods_itemid(goodsBean.getGoods_itemid());
        request.setC_status(c_status);
        restService.getAppCheckGoods(sessionId, request, new Callback<ChckGoodsResponse>() {
            @Override
            public void success(ChckGoodsResponse goodsRsp, Response response) {
                // The server's cart flag is stored first, so the icon setProductAdd draws at
                // quantity 0 reflects it.
                goodsBean.setGwc_flag(goodsRsp.getGwc_flag());
                // Cart-icon press, but the goods are already in the cart: show the stepper with
                // the server's quantity instead of adding again.
                if ("0".equals(goodsRsp.getC_status()) && goodsRsp.getGoods_qty() > 0) {
                    holder.iv_in_cart.setVisibility(View.GONE);
                    holder.ll_suboradd_cart.setVisibility(View.VISIBLE);
                    goodsBean.setGwc_num(goodsRsp.getGoods_qty() + "");
                    holder.tv_goods_num.setText(goodsRsp.getGoods_qty() + "");
                    Toast.makeText(mActivity, goodsRsp.getAlert_msg_1(), Toast.LENGTH_LONG)
                            .show();
                    getStoresCartInfo();
                    getCartCount();
                }else if ("1".equals(goodsRsp.getC_status()) && goodsRsp.getGoods_qty() == 0) {
                    holder.iv_in_cart.setVisibility(View.VISIBLE);
                    holder.ll_suboradd_cart.setVisibility(View.GONE);
                    goodsBean.setGwc_num(goodsRsp.getGoods_qty() + "");
                    holder.tv_goods_num.setText(goodsRsp.getGoods_qty() + "");
                    Toast.makeText(mActivity, goodsRsp.getAlert_msg_1(), Toast.LENGTH_LONG)
                            .show();
                    getStoresCartInfo();
                    getCartCount();
                }else if ("1".equals(goodsRsp.getC_status()) && goodsRsp.getGoods_qty() != 0
                            && goodsBean.getGwc_num()!=null
                            &&goodsRsp.getGoods_qty() != parseInt(goodsBean.getGwc_num())){
                    goodsBean.setGwc_num(goodsRsp.getGoods_qty() + "");
                    holder.tv_goods_num.setText(goodsRsp.getGoods_qty() + "");
                    Toast.makeText(mActivity, goodsRsp.getAlert_msg_1(), Toast.LENGTH_LONG)
                            .show();
                    getStoresCartInfo();
                    getCartCount();
                } else {
                    // Decreasing is never limited; only an increase goes through the stock and
                    // limit checks below.
                    if (addOrSub == SUB_CART) {
                        setProductAdd(goodsBean, addOrSub, holder);
                    } else if (addOrSub == ADD_CART){
                        // When isstockcount is "0" only the purchase limit is checked, and only
                        // when the goods' limit_buy is not "0".
                        if ("0".equals(goodsBean.getIsstockcount())) {
                            if ("0".equals(goodsBean.getLimit_buy())) {
                                setProductAdd(goodsBean, addOrSub, holder);
                            } else {
                                if (goodsRsp.getLimitBuyAttr() != null) {
                                    // The next count must not pass the limit: with limit_buy_num 2
                                    // and 2 in the cart, 3 > 2 blocks the add and shows the limit
                                    // message built from the reply's message parts.
                                    if (parseInt(goodsBean.getGwc_num())+1 > parseInt(goodsRsp
                                            .getLimitBuyAttr().getLimit_buy_num())) {
                                        mDialog.stopProgressDialog();
                                        Toast.makeText(
                                                mActivity,
                                                goodsRsp.getAlert_msg_2()
                                                        + goodsRsp.getLimitBuyAttr().getLimit_buy_also()
                                                        + goodsRsp.getAlert_msg_3()
                                                        + goodsRsp.getLimitBuyAttr().getLimit_buy_num()
                                                        + goodsRsp.getAlert_msg_4(),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        setProductAdd(goodsBean, addOrSub, holder);
                                    }
                                } else {
                                    setProductAdd(goodsBean, addOrSub, holder);
                                }
                            }
                        } else {
                            // Stock-counted goods need a positive stock value; a missing or zero
                            // stock blocks the add with alert_msg_5.
                            if (goodsRsp.getKucun().getStock() != null
                                    && parseInt(goodsRsp.getKucun().getStock()) > 0) {
                                // Both checks together mean the next count is greater than the
                                // stock. With stock 5, a cart of 4 gives 5 and passes, a cart of 5
                                // gives 6 and is blocked.
                                if (parseInt(goodsBean.getGwc_num())+1 >= parseInt(goodsRsp.getKucun()
                                        .getStock()) && parseInt(goodsBean.getGwc_num())+1 != parseInt(goodsRsp.getKucun().getStock())) {
                                    // 超出库存
                                    mDialog.stopProgressDialog();
                                    Toast.makeText(mActivity, goodsRsp.getAlert_msg_5(),
                                            Toast.LENGTH_SHORT).show();
                                } else if (goodsRsp.getLimitBuyAttr() != null) {
                                    if ( parseInt(goodsBean.getGwc_num())+1 > parseInt(goodsRsp
                                            .getLimitBuyAttr().getLimit_buy_num())
                                            &&!"0".equals(goodsRsp.getLimitBuyAttr().getLimit_buy())) {
                                        mDialog.stopProgressDialog();
                                        Toast.makeText(
                                                mActivity,
                                                goodsRsp.getAlert_msg_2()
                                                        + goodsRsp.getLimitBuyAttr().getLimit_buy_also()
                                                        + goodsRsp.getAlert_msg_3()
                                                        + goodsRsp.getLimitBuyAttr().getLimit_buy_num()
                                                        + goodsRsp.getAlert_msg_4(),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        setProductAdd(goodsBean, addOrSub, holder);
                                    }
                                } else {
                                    setProductAdd(goodsBean, addOrSub, holder);
                                }
                            } else {
                                mDialog.stopProgressDialog();
                                Toast.makeText(mActivity, goodsRsp.getAlert_msg_5(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialog.stopProgressDialog();
            }

        });
    }

    /**
     * Sends the new absolute cart quantity, current count plus or minus one, then redraws the row
     * from the result: back to the cart icon at 0, otherwise the stepper with the new number and,
     * for an add, a fly-to-cart animation.
     */
    private void setProductAdd(final ProductResponse.OneList goodsBean, final int addOrSub, final ViewRightHolder holder) {
        final ProductAddRequest request = new ProductAddRequest();
        int num = 0;
        // An empty or null count counts as 0; a count of "2" with ADD_CART sends "3", and "1" with
        // SUB_CART sends "0".
        if (goodsBean.getGwc_num() != null && !"".equals(goodsBean.getGwc_num())) {
                num = parseInt(goodsBean.getGwc_num());
        }

        if (addOrSub == SUB_CART) {
            num -= 1;
        }
        if (addOrSub == ADD_CART) {
            num += 1;
        }
        // Kept final so the callback can read the quantity that was sent.
        final int finalX = num;

        request.setGoods_qty(num + "");
        request.setGoods_itemid(goodsBean.getGoods_itemid());
        request.setGoods_id(goodsBean.getGoods_id());
        request.setPromotion_itemid(goodsBean.getPromotion_itemid());
        request.setShop_price(goodsBean.getShop_price());

        restService.setAppProductAdd(sessionId, request, new Callback<ProductAddResponse>() {
            @Override
            public void success(ProductAddResponse addRsp, Response response) {
                if (addRsp.getIsSuccess()) {
                    mDialog.stopProgressDialog();
                    // status2 "1" makes the reply's now_shop_price replace the row's price, with a
                    // message showing it.
                    if ("1".equals(addRsp.getStatus2())) {
                        goodsBean.setShop_price(addRsp.getNow_shop_price());
                        holder.price_textView.setText(productResponseTemp.getPriceSysbol()+ addRsp.getNow_shop_price()
                                + "/" + goodsBean.getSale_unit_name());
                        Toast.makeText(mActivity, addRsp.getAlert_msg() + addRsp.getNow_shop_price(),
                                Toast.LENGTH_LONG).show();
                    }
                    if ("1".equals(addRsp.getMsg_status())) {
                        Toast.makeText(mActivity, addRsp.getMsg(),
                                Toast.LENGTH_LONG).show();
                    }

                    // At 0 the row goes back to the cart icon, drawn from the goods' cart flag.
                    if (finalX == 0) {
                        if ("1".equals(goodsBean.getGwc_flag())) {
                            holder.iv_in_cart.setBackgroundResource(R.drawable.cart_use);
                        } else if ("2".equals(goodsBean.getGwc_flag())) {
                            holder.iv_in_cart.setBackgroundResource(R.drawable.cart_choose);
                        } else if ("3".equals(goodsBean.getGwc_flag())) {
                            holder.iv_in_cart.setBackgroundResource(R.drawable.cart_nouse);
                        }
                        holder.iv_in_cart.setVisibility(View.VISIBLE);
                        holder.ll_suboradd_cart.setVisibility(View.GONE);
                        goodsBean.setGwc_num(finalX + "");
                        getStoresCartInfo();
                        getCartCount();
                    } else {
                        holder.iv_in_cart.setVisibility(View.GONE);
                        holder.ll_suboradd_cart.setVisibility(View.VISIBLE);
                        goodsBean.setGwc_num(finalX + "");
                        holder.tv_goods_num.setText(finalX + "");
                        // Start point of the animation: the stepper's position in the window.
                        int[] location = new int[2];
                        holder.ll_suboradd_cart.getLocationInWindow(location);
                        buyImg = new ImageView(mActivity);
                        buyImg.setBackgroundResource(R.drawable.icon_goods_add_item);
                        // 如果是加
                        if (addOrSub == ADD_CART) {
                            setAnim(buyImg, location);
                        }
                        getStoresCartInfo();
                        getCartCount();
                    }
                } else {
                    Toast.makeText(mActivity, addRsp.getMsg(), Toast.LENGTH_SHORT).show();
                    mDialog.stopProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialog.stopProgressDialog();
            }

        });
    }

    /**
     * 添加动画 第一步，将商品图片添加到动画层中
     *
     * @param v        :图片资源View
     * @param location ：起始位置
     */
    private void setAnim(final View v, int[] location) {
        // Each call makes a new full-window layer on top of the decor view to draw the flying
        // image in.
        animMaskLayout = null;
        animMaskLayout = createAnimLayout();
        animMaskLayout.addView(v);
        View view = addViewToAnimLayout(animMaskLayout, v, location);

        int[] cart_loction = new int[2];
        iv_cart_count.getLocationInWindow(cart_loction);
        // Horizontal end is x = 40 in window pixels and vertical end is the cart icon's top. From
        // (600, 900) with the cart icon at y 1700 this gives endX -560 and endY 800.
        int endX = 0 - location[0] + 40;
        int endY = cart_loction[1] - location[1];
        Animation mtran = new TranslateAnimation(0, endX, 0, 0);// 动画的移动
        mtran.setInterpolator(new LinearInterpolator());
        mtran.setRepeatCount(0);// 只播放一次
        mtran.setFillAfter(true);
        // Vertical motion accelerates while horizontal motion is linear, so over 500 ms the image
        // follows a falling curve.
        Animation mtop = new TranslateAnimation(0, 0, 0, endY);
        mtop.setInterpolator(new AccelerateInterpolator());
        mtop.setRepeatCount(0);// 只播放一次
        mtran.setFillAfter(true);

        // false gives each animation its own interpolator, so the two curves stay different.
        AnimationSet tran = new AnimationSet(false);
        tran.setFillAfter(false);

        tran.addAnimation(mtop);
        tran.addAnimation(mtran);
        tran.setDuration(500);

        // The image is shown when the animation starts and hidden when it ends.
        view.startAnimation(tran);
        tran.setAnimationListener(new Animation.AnimationListener() {
            // 当启动动画的时候
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // 当动画结束的时候
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 将图片放到动画层中的起始位置
     *
     * @param vg       ：动画层
     * @param view     ：图片
     * @param location ：起始位置
     * @return 该图片
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // The layer fills the decor view, so margins equal to window coordinates put the image
        // exactly over the stepper.
        int x = location[0];
        int y = location[1]
                ;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        return view;
    }

    /**
     * 创建动画层
     *
     * @return
     */
    private ViewGroup createAnimLayout() {
        // Each call adds another transparent full-size layer to the decor view.
        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Reads the store's cart count and total for the bottom bar. While isfirstIn is true a success
     * leaves the dialog open for getStoreProduct to close; a failure closes it in every case.
     */
    private void getStoresCartInfo() {
        StoresCartInfoRequest request = new StoresCartInfoRequest();
        request.setStores_id(stores_id);
        restService.getStoresCartInfo_2(sessionId, request, new Callback<StoresCartInfoResponse>() {
            @Override
            public void success(StoresCartInfoResponse getReponse, Response response) {
                if(!isfirstIn){
                    mDialog.stopProgressDialog();
                }
                if (getReponse.isSuccess()) {
                    tv_cart_count1.setText(getReponse.getCartNumber());
                    // The price string is parsed and reformatted to two decimals, e.g. "19.9" is
                    // shown as "19.90" after the reply's price symbol.
                    tv_cart_money.setText(getReponse.getPriceSymbol()
                            + doubleToString(Double.parseDouble(getReponse.getCartPrice())));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Rounds half-up to two places using the exact binary value of the double, so 3.456 becomes
     * 3.46 while 2.675, stored as just under 2.675, becomes 2.67.
     */
    public static double getFormatNumber(double number) {
        BigDecimal b = new BigDecimal(number);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Formats with two decimals in the default locale, so some locales show a comma as the
     * separator.
     */
    public static String doubleToString(double number) {
        String result = String.format("%.2f", getFormatNumber(number));
        return result;
    }

    /**
     * Endless banner pager: positions run up to Integer.MAX_VALUE and each one maps to a banner by
     * position modulo the list size.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 虚拟一个很大的数
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 当新的页面被创建的时候，即要展示
            ImageView iv = new ImageView(ProductActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // 根据模除找出对应的图片资源
            final String promotion_url = cuxiaoList.get(position % cuxiaoList.size())
                    .getPromotion_url();
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, CartListWebActivity.class);
                    intent.putExtra("url", promotion_url);
                    intent.putExtra("activityName", "WeiYingGouFragment");
                    startActivity(intent);
                }
            });

            // The size parameters are appended with "&", so the image URL is expected to carry a
            // query string already.
            bitmapUtils.display(
                    iv,
                    cuxiaoList.get(position % cuxiaoList.size()).getPromotion_img_url()
                            + "&width=640&height=240");
            // 添加到容器中
            container.addView(iv);
            return iv;
        }

    }

    /**
     * Looks up a goods tag's location page using the global location, address and scope, with
     * store id "0", and opens the returned URL when the search succeeds; a null or failed reply
     * does nothing.
     */
    public void searchTagLocation(final String tag, final String keywordtagid) {
        SearchTagRequest request = new SearchTagRequest();
        request.keyword = tag;
        request.type = 1;
        request.xloc = CommonField.locX + "";
        request.yloc = CommonField.locY + "";
        request.address = CommonField.address;
        request.scopeid = CommonField.scopeid;
        request.keywordtagid = keywordtagid;
        request.stores_id = "0";

        restService.searchTagLocation(sessionId, request, new Callback<SearchTagResult>() {
            @Override
            public void success(SearchTagResult result, Response response) {
                if (result == null) {
                    return;
                }
                if (result.isSuccess) {
                    Intent intent = new Intent(mActivity, CartListWebActivity.class);
                    intent.putExtra("url", result.location_url);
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
     * Builds its own client against CommonField.endpoint and shows the first total's quantity on
     * the badge; an empty total or unsuccessful reply hides the badge, and a network failure
     * leaves it unchanged.
     */
    private void getCartCount() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint).build();
        WPService weiyingShopService = restAdapter.create(WPService.class);
        CartCountRequest request = new CartCountRequest();
        weiyingShopService.getCartMoneyAndCount(sessionId, request, new Callback<CartCountAndMoneyResponse>() {
            @Override
            public void success(CartCountAndMoneyResponse returnResponse, Response response) {
                if (returnResponse.isSuccess) {
                    if (returnResponse.total.size() > 0) {
                        CartCountAndMoneyResponse.Item item = returnResponse.total.get(0);
                        setCartCount(item.qty);
                    } else {
                        setCartCount("");
                    }
                } else {
                    setCartCount("");
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * "0", null or empty hide the badge; any other value is shown and shaken. The "0" check comes
     * first because equals on a literal is safe with null.
     */
    public void setCartCount(String num) {
        try {
            if ("0".equals(num) || num == null || "".equals(num)) {
                tv_cart_count.setVisibility(View.GONE);
                return;
            }

            tv_cart_count.setVisibility(View.VISIBLE);
            tv_cart_count.setText(num);
            // A 100 ms move repeated six times in reverse makes seven passes, about 700 ms of
            // shaking.
            TranslateAnimation t = new TranslateAnimation(0, -10, 0, 0);
            t.setInterpolator(new OvershootInterpolator(1));
            t.setDuration(100);
            t.setRepeatCount(6);
            t.setRepeatMode(Animation.REVERSE);
            tv_cart_count.startAnimation(t);
        } catch (Exception e) {
        }
    }

    /**
     * Reloads the cart state of the goods last opened from the list and redraws that row: quantity
     * "0" shows the cart icon drawn from the flag, any other quantity shows the stepper. It needs
     * mHolderTemp and goodsBeanTemp set by a goods tap first.
     */
    private void checkCartInfo() {
        CheckCartInfoRequest request = new CheckCartInfoRequest();
        request.setStores_id(stores_id);
        request.setGoods_itemid(goods_itemid);
        request.setGoods_id(goods_id);
        restService.checkCartInfo(sessionId, request, new Callback<CheckCartInfoResponse>() {
            @Override
            public void success(CheckCartInfoResponse response, Response response1) {
                if (response.isSuccess()) {
                    if ("0".equals(response.getGoods_qty())) {
                        mHolderTemp.iv_in_cart.setVisibility(View.VISIBLE);
                        if ("1".equals(response.getGwc_flag())) {
                            mHolderTemp.iv_in_cart.setBackgroundResource(R.drawable.cart_use);
                        } else if ("2".equals(response.getGwc_flag())) {
                            mHolderTemp.iv_in_cart.setBackgroundResource(R.drawable.cart_choose);
                        } else if ("3".equals(response.getGwc_flag())) {
                            mHolderTemp.iv_in_cart.setBackgroundResource(R.drawable.cart_nouse);
                        }
                        goodsBeanTemp.setGwc_flag(response.getGwc_flag());
                        mHolderTemp.ll_suboradd_cart.setVisibility(View.GONE);
                    } else {
                        mHolderTemp.iv_in_cart.setVisibility(View.GONE);
                        mHolderTemp.ll_suboradd_cart.setVisibility(View.VISIBLE);
                        mHolderTemp.tv_goods_num.setText(response.getGoods_qty());
                        goodsBeanTemp.setGwc_num(response.getGoods_qty());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

    /**
     * Loads the store's banners; a network failure hides the banner area just as an empty reply
     * does in processCuXiaoData.
     */
    private void getCuXiaoImg() {
        CuXiaoRequest request = new CuXiaoRequest();
        request.setStores_id(stores_id);
        restService.getCuXiaoImage(sessionId, request, new Callback<CuXiaoResponse>() {
            @Override
            public void success(CuXiaoResponse response, Response response1) {
                System.out.println(response.toString());
                processCuXiaoData(response);
            }

            @Override
            public void failure(RetrofitError error) {
                rl_viewpager.setVisibility(View.GONE);
                lv_right.isViewPagerGone(true);
                lv_left.isViewPagerGone(true);
            }
        });
    }

    /**
     * Window height in pixels, read in onCreate for the layout math in initView.
     */
    int height;
    /**
     * Loads the store's goods for the given filter, which shadows the sx_status field so the
     * filter toggles can send other values. Success and failure both close the wait dialog.
     */
    private void getStoreProduct(final String sx_status) {
        ProductRequest request = new ProductRequest();
        request.setStores_id(stores_id);
        request.setScopeid(CommonField.scopeid);
        request.setSx_status(sx_status);
        request.setIndex(index);
        restService.getStoreProduct(sessionId, request, new Callback<ProductResponse>() {
            @Override
            public void success(ProductResponse productResponse, Response response) {
                System.out.println(productResponse.toString());
                // Stored even when empty, so search and price symbols use the newest reply.
                productResponseTemp = productResponse;
                // An empty store hides ll_isshow and keeps the previous lists; a non-empty one
                // shows the product area and rebuilds both lists.
                if (productResponse.getData() == null || productResponse.getData().size() <= 0) {
                    ll_isshow.setVisibility(View.GONE);
                } else {
                    ll_product_supermain.setVisibility(View.VISIBLE);
                    processProductData(productResponse);
                }
                mDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.print(error.toString());
                mDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Requests the category list for a fixed store id and only prints the reply.
     */
    private void getCotegory() {
        CategoryRequest request = new CategoryRequest();
        request.setStores_id("52");

        restService.getCategory(sessionId, request, new Callback<CategoryResponse>() {
            @Override
            public void success(CategoryResponse response, Response response1) {
                System.out.print(response.toString());
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void appShare() {
	}


    /**
     * Skips the first onResume, which follows onCreate that has already loaded everything.
     */
    boolean isFirstOnResume = true;
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every later resume, after returning from a goods, meal or cart page, resets to the first
     * section and reloads products, cart summary and badge for a logged-in user, so changes made
     * elsewhere show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstOnResume) {
            isFirstOnResume = false;
        } else {
            if (session.isUserLoggedIn() ) {
                parentId = 0;
                childrenId = 0;
                getStoreProduct(sx_status);
                getStoresCartInfo();
                getCartCount();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        session.isUserLoggedIn();
    }



    /**
     * Clearing isStop ends the banner thread after its current sleep.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStop = false;
        CommonField.activityList.remove(this);
    }

    /**
     * Draws the category list from the shared productTitleList; categories are indented 15 pixels
     * and subcategories 30.
     */
    class LeftAdapter extends BaseAdapter {

        private ArrayList<Object> productTitleList;

        private Context context;

        public LeftAdapter(Context context, ArrayList<Object> productTitleList) {
            this.context = context;
            this.productTitleList = productTitleList;
        }

        @Override
        public int getCount() {
            return productTitleList.size();
        }

        @Override
        public Object getItem(int i) {
            return productTitleList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewLeftHolder holder;
            if (view == null) {
                view = View.inflate(context, R.layout.product_left_item, null);
                holder = new ViewLeftHolder();
                holder.left_tv_name = (TextView) view.findViewById(R.id.left_tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewLeftHolder) view.getTag();
            }
            Object object = productTitleList.get(i);
            if (object instanceof ParentProtuctTitleEntity) {
                ParentProtuctTitleEntity parentProtuctTitleEntity = (ParentProtuctTitleEntity) object;
                holder.left_tv_name.setText(parentProtuctTitleEntity.getParentTitle());
                holder.left_tv_name.setPadding(15, 0, 0, 0);
                // A category is highlighted when its index equals the activity's current parentId.
                if (parentProtuctTitleEntity.getParentId() == parentId) {
                    holder.left_tv_name.setBackgroundResource(R.drawable.left_main_color);
                    holder.left_tv_name.setTextColor(mActivity.getResources().getColor(R.color.product_left_main_choose));
                } else {
                    holder.left_tv_name.setBackgroundResource(R.drawable.nomal_color);
                    holder.left_tv_name.setTextColor(mActivity.getResources().getColor(R.color.product_left_main));
                }
            } else if (object instanceof ChildrenProductTitleEntity) {
                ChildrenProductTitleEntity childrenProductTitleEntity = (ChildrenProductTitleEntity) object;
                holder.left_tv_name.setText(childrenProductTitleEntity.getChildrenTitle());
                holder.left_tv_name.setPadding(30, 0, 0, 0);
                // Only childrenId is compared because initTitleData lists children only under the
                // current category.
                if (childrenProductTitleEntity.getChildrenId() == childrenId) {
                    holder.left_tv_name.setBackgroundResource(R.drawable.left_secend_color);
                    holder.left_tv_name.setTextColor(mActivity.getResources().getColor(R.color.product_left_second_choose));
                } else {
                    holder.left_tv_name.setBackgroundResource(R.drawable.left_nomal_color);
                    holder.left_tv_name.setTextColor(mActivity.getResources().getColor(R.color.product_left_second));
                }
            }
            return view;
        }
    }

    /**
     * Draws all three row kinds from one layout by switching parts on and off. Recycled views keep
     * the state of their last row, so every branch sets the visibility of every part it does not
     * use.
     */
    class RightAdapter extends BaseAdapter {

        private ArrayList<Object> productList;

        private Context context;

        public RightAdapter(Context context, ArrayList<Object> productList) {
            this.context = context;
            this.productList = productList;
        }

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int i) {
            return productList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewRightHolder holder;
            if (view == null) {
                view = View.inflate(context, R.layout.product_right_item, null);
                holder = new ViewRightHolder();
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.ll_product = (LinearLayout) view.findViewById(R.id.ll_product);
                holder.product_imageView = (ImageView) view.findViewById(R.id.product_imageView);
                holder.product_textView = (TextView) view.findViewById(R.id.product_textView);
                holder.product_brief = (TextView) view.findViewById(R.id.product_brief);
                holder.price_textView = (TextView) view.findViewById(R.id.price_textView);
                holder.ll_noProduct = (LinearLayout) view.findViewById(R.id.ll_noProduct);
                holder.price_parket = (TextView) view.findViewById(R.id.price_parket);
                holder.iv_import = (ImageView) view.findViewById(R.id.iv_import);
                holder.iv_onsale = (ImageView) view.findViewById(R.id.iv_onsale);
                holder.iv_in_cart = (ImageView) view.findViewById(R.id.iv_in_cart);
                holder.ll_tags = (FlowLayout) view.findViewById(R.id.ll_tags);
                holder.ll_suboradd_cart = (LinearLayout) view.findViewById(R.id.ll_suboradd_cart);
                holder.btn_sub = (Button) view.findViewById(R.id.btn_sub);
                holder.tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
                holder.btn_add = (Button) view.findViewById(R.id.btn_add);
                holder.ll_cart_show = (LinearLayout) view.findViewById(R.id.ll_cart_show);
                holder.tv_pkg_introduction = (TextView) view.findViewById(R.id.tv_pkg_introduction);
                holder.ll_pkg_list = (LinearLayout) view.findViewById(R.id.ll_pkg_list);
                holder.ll_surplus = (LinearLayout) view.findViewById(R.id.ll_surplus);
                view.setTag(holder);
            } else {
                holder = (ViewRightHolder) view.getTag();
            }
            Object Object = productList.get(i);
            if (Object instanceof ProductTitleBean) {
                // The first header hides its text because tv_title_main above the list already
                // shows that section title.
                if (i == 0) {
                    holder.tv_title.setVisibility(View.GONE);
                } else {
                    holder.tv_title.setVisibility(View.VISIBLE);
                }
                holder.ll_noProduct.setVisibility(View.GONE);
                holder.ll_product.setVisibility(View.GONE);
                ProductTitleBean productTitleBean = (ProductTitleBean) Object;
                holder.tv_title.setText(productTitleBean.getTitle());
                holder.ll_tags.setVisibility(View.GONE);
                holder.tv_pkg_introduction.setVisibility(View.GONE);
                holder.ll_pkg_list.setVisibility(View.GONE);
                holder.ll_surplus.setVisibility(View.GONE);
            } else if (Object instanceof NoProductBean) {
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_product.setVisibility(View.GONE);
                holder.ll_noProduct.setVisibility(View.VISIBLE);
                holder.ll_tags.setVisibility(View.GONE);
                holder.tv_pkg_introduction.setVisibility(View.GONE);
                holder.ll_pkg_list.setVisibility(View.GONE);
                holder.ll_surplus.setVisibility(View.GONE);
            } else {
                // Only the last goods row shows ll_surplus; a header or placeholder at the end
                // never does.
                if (i == productList.size() - 1) {
                    holder.ll_surplus.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_surplus.setVisibility(View.GONE);
                }
                holder.ll_noProduct.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_product.setVisibility(View.VISIBLE);
                final ProductResponse.OneList oneList = (ProductResponse.OneList) Object;

                // "".endsWith(url) is true only for an empty URL, so any non-empty URL is loaded
                // at 100x100 and an empty or null one shows the placeholder.
                if (oneList.getGoods_img_url() != null && !"".endsWith(oneList.getGoods_img_url())) {
                    bitmapUtils.display(holder.product_imageView,
                            oneList.getGoods_img_url() + "&width=100&height=100");
                } else {
                    holder.product_imageView.setImageResource(R.mipmap.occu_pic);
                }
                holder.product_brief.setText(oneList.getGoods_brief());
                holder.product_textView.setText(oneList.getGoods_name());
                holder.price_textView.setText(productResponseTemp.getPriceSysbol()
                        + oneList.getShop_price() + "/" + oneList.getSale_unit_name());

                // tag_190 wins over tag_2751 when both are present; the badge is hidden when
                // neither is.
                if (oneList.getTag_190() != null) {
                    holder.iv_import.setVisibility(View.VISIBLE);
                    holder.iv_import.setImageResource(R.drawable.import_photo);
                } else if (oneList.getTag_2751() != null) {
                    holder.iv_import.setVisibility(View.VISIBLE);
                    holder.iv_import.setImageResource(R.drawable.fund_photo);
                } else {
                    holder.iv_import.setVisibility(View.GONE);
                }

                // Lists the set meals of this goods already in the cart. The container is emptied
                // first because a recycled view may hold another row's entries.
                if (oneList.getGsmgcn() != null) {
                    final ArrayList<ProductResponse.Gsmgcn> gsmgcn = oneList.getGsmgcn();
                    holder.ll_pkg_list.setVisibility(View.VISIBLE);
                    holder.ll_pkg_list.removeAllViews();
                    for (int z = 0; z < gsmgcn.size(); z++) {
                        final String set_meal_url = gsmgcn.get(z).getSet_meal_url();
                        final String cart_id = gsmgcn.get(z).getCart_id();
                        final String goods_id = gsmgcn.get(z).getGoods_id();
                        ArrayList<ProductResponse.SetMealList> list = gsmgcn.get(z).getSet_meal_list();
                        final View  pkgItemView= View.inflate(mActivity, R.layout.pkg_list_item, null);

                        TextView tv_has_choose = (TextView) pkgItemView.findViewById(R.id.tv_has_choose);
                        TextView tv_pkg_content = (TextView) pkgItemView.findViewById(R.id.tv_pkg_content);
                        ImageView iv_modify = (ImageView)pkgItemView.findViewById(R.id.iv_modify);
                        final ImageView iv_pkg_sub = (ImageView)pkgItemView.findViewById(R.id.iv_pkg_sub);
                        final TextView tv_num = (TextView)pkgItemView.findViewById(R.id.tv_num);
                        ImageView iv_pkg_add = (ImageView)pkgItemView.findViewById(R.id.iv_pkg_add);
                        // The heading uses the entry's getI value followed by a full-width colon.
                        tv_has_choose.setText(getResources().getString(R.string.selected)
                                + gsmgcn.get(z).getI() + "：");
                        // Items are comma-separated, a count above 1 is added in red and a
                        // positive base price as "+" with the price symbol; items A with count 2
                        // and price 0, and B with count 1 and price 1.5, read "A×2,B+" then the
                        // symbol and "1.50".
                        for (int j = 0; j < list.size(); j++) {
                            tv_pkg_content.append(list.get(j).getGoods_name());
                            if (Integer.valueOf(list.get(j).getSet_meal_item_goods_qty()) > 1) {
                                SpannableString QtyStr = new SpannableString("×"+list.get(j).getSet_meal_item_goods_qty());
                                ForegroundColorSpan qtySpan = new ForegroundColorSpan(Color.RED);
                                QtyStr.setSpan(qtySpan, 0, QtyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_pkg_content.append(QtyStr);
                            }
                            if (Float.parseFloat(list.get(j).getSet_meal_item_base_price()) > 0) {
                                SpannableString baseShopPrice = new SpannableString("+"+ productResponseTemp.getPriceSysbol()
                                        + doubleToString(Double.parseDouble(list.get(j).getSet_meal_item_base_price())));
                                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#3f3f3f"));
                                baseShopPrice.setSpan(foregroundSpan, 0, baseShopPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_pkg_content.append(baseShopPrice);
                            }
                            if (j < list.size() - 1) {
                                tv_pkg_content.append(",");
                            }
                        }

                        iv_modify.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, SelectMealCartActivity.class);
                                intent.putExtra("goods_id", goods_id);
                                intent.putExtra("cart_id",cart_id );
                                startActivity(intent);
                            }
                        });
                        tv_num.setText(gsmgcn.get(z).getGoods_qty());
                        iv_pkg_sub.setTag(holder.ll_pkg_list);
                        iv_pkg_sub.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The new quantity is the shown count minus one; setMealCartSave
                                // sends it and reloads the list on success.
                                final int goodsqty = parseInt(tv_num.getText().toString())-1;
                                setMealCartSave(cart_id, goodsqty,(LinearLayout)iv_pkg_sub.getTag(),pkgItemView,tv_num);
                            }
                        });
                        iv_pkg_add.setTag(holder.ll_pkg_list);
                        iv_pkg_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same as the minus button with one added to the shown count.
                                final int goodsqty = parseInt(tv_num.getText().toString())+1;
                                setMealCartSave(cart_id, goodsqty,(LinearLayout)iv_pkg_sub.getTag(),pkgItemView,tv_num);
                            }
                        });
                        holder.ll_pkg_list.addView(pkgItemView);
                    }
                }else{
                    holder.ll_pkg_list.setVisibility(View.GONE);
                }

                try {
                    // Prices are compared in whole hundredths: market "10.00" against shop "8.00"
                    // gives 1000 > 800, so the sale badge and struck-through market price show. An
                    // unparseable price hides both.
                    if (( (int)(Float.parseFloat(oneList.getMarket_price())*100)) > ( (int)(Float.parseFloat(oneList.getShop_price())*100))) {
                        holder.iv_onsale.setVisibility(View.VISIBLE);
                        holder.price_parket.setVisibility(View.VISIBLE);
                        holder.price_parket.setText(productResponseTemp.getPriceSysbol()
                                + oneList.getMarket_price());
                        holder.price_parket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        holder.iv_onsale.setVisibility(View.GONE);
                        holder.price_parket.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    holder.iv_onsale.setVisibility(View.GONE);
                    holder.price_parket.setVisibility(View.GONE);
                }
                if ("1".equals(oneList.getIs_set_meal())){
                    holder.tv_pkg_introduction.setVisibility(View.VISIBLE);
                    // A trailing comma is cut from the rule text, so "a,b," is shown as "a,b".
                    if (oneList.getGet_set_meal_rule_str().endsWith(",")) {
                        holder.tv_pkg_introduction.setText(oneList.getGet_set_meal_rule_str()
                                .substring(0, oneList.getGet_set_meal_rule_str().length() - 1));
                    } else {
                        holder.tv_pkg_introduction.setText(oneList.getGet_set_meal_rule_str());
                    }
                } else {
                    holder.tv_pkg_introduction.setVisibility(View.GONE);
                }
                // Every cart button carries the holder as its tag, which checkStoresPurchase reads
                // to find the row and its goods.
                holder.goodsBean = oneList;
                holder.iv_in_cart.setTag(holder);
                holder.btn_add.setTag(holder);
                holder.btn_sub.setTag(holder);
                holder.iv_in_cart.setOnClickListener(clickListener);
                holder.btn_add.setOnClickListener(clickListener);
                holder.btn_sub.setOnClickListener(clickListener);
                // Logged-in users see the stepper only for plain goods with a cart count above 0;
                // every other goods shows the cart icon drawn from its cart flag. Guests see
                // neither.
                if (session.isUserLoggedIn()) {

                        if (!"1".equals(oneList.getIsuseattributes()) && parseInt(oneList.getLimit_wholesale()) <= 0
                                && parseInt(oneList.getSharepost_id()) == 0 && // sharingdiscountgoods
                                !"1".equals(oneList.getIs_set_meal())) {
                            if (oneList.getGwc_num() != null && parseInt(oneList.getGwc_num()) > 0) {
                                holder.iv_in_cart.setVisibility(View.GONE);
                                holder.ll_suboradd_cart.setVisibility(View.VISIBLE);
                                holder.tv_goods_num.setText(oneList.getGwc_num());
                            } else {
                                holder.iv_in_cart.setVisibility(View.VISIBLE);
                                if ("1".equals(oneList.getGwc_flag())) {
                                    holder.iv_in_cart.setBackgroundResource(R.drawable.cart_use);
                                } else if ("2".equals(oneList.getGwc_flag())) {
                                    holder.iv_in_cart.setBackgroundResource(R.drawable.cart_choose);
                                } else if ("3".equals(oneList.getGwc_flag())) {
                                    holder.iv_in_cart.setBackgroundResource(R.drawable.cart_nouse);
                                }
                                holder.ll_suboradd_cart.setVisibility(View.GONE);
                            }
                        } else {
                            holder.iv_in_cart.setVisibility(View.VISIBLE);
                            if ("1".equals(oneList.getGwc_flag())) {
                                holder.iv_in_cart.setBackgroundResource(R.drawable.cart_use);
                            } else if ("2".equals(oneList.getGwc_flag())) {
                                holder.iv_in_cart.setBackgroundResource(R.drawable.cart_choose);
                            } else if ("3".equals(oneList.getGwc_flag())) {
                                holder.iv_in_cart.setBackgroundResource(R.drawable.cart_nouse);
                            }
                            holder.ll_suboradd_cart.setVisibility(View.GONE);
                        }

                } else {
                    holder.iv_in_cart.setVisibility(View.GONE);
                    holder.ll_suboradd_cart.setVisibility(View.GONE);
                }
                // Each tag becomes a clickable label that runs searchTagLocation with its caption
                // and id; the container is emptied first for recycled views.
                if (oneList.getTags() != null && oneList.getTags().size() > 0) {
                    holder.ll_tags.setVisibility(View.VISIBLE);
                    holder.ll_tags.removeAllViews();
                    for (ProductResponse.Tags tags : oneList.getTags()) {
                        final String keywordtagid = tags.getKeywordtagid();
                        final String tagcaption = tags.getTagcaption();
                        TextView tv_keywordtag = new TextView(mActivity);
                        tv_keywordtag.setTextColor(CommonField.color_bottom_pressed);
                        tv_keywordtag.setBackground(getResources().getDrawable(R.drawable.tag_bg));
                        tv_keywordtag.setText(tagcaption);
                        tv_keywordtag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                searchTagLocation(tagcaption, keywordtagid);
                            }
                        });
                        holder.ll_tags.addView(tv_keywordtag);
                    }
                } else {
                    holder.ll_tags.setVisibility(View.GONE);
                }

            }

            return view;
        }

        /**
         * Shared by every row's cart buttons; -1 is passed because the button path reads the row
         * from the view's tag, not from a position.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStoresPurchase(view, false, -1);
            }
        };
    }

    /**
     * Lenient integer parse: null, empty or blank gives 0, and so does text Integer.parseInt
     * rejects. The trim is only used in the blank test, so "3 " with a trailing space also gives
     * 0.
     */
    private int parseInt(String number) {
        if (number == null || number.trim().length() == 0) {
            return 0;
        }
        int x = 0;
        try {
            x = Integer.parseInt(number);
        } catch (Exception e) {
        }
        return x;
    }


    /**
     * Cached view of a left row, stored as the row view's tag.
     */
    class ViewLeftHolder {
        public TextView left_tv_name;
    }

    /**
     * Cached views of a right row plus the goods it shows; the cart buttons' click path reads
     * goodsBean to know which goods to change.
     */
    class ViewRightHolder {
        public TextView tv_title;
        public LinearLayout ll_product,ll_noProduct,ll_pkg_list,ll_surplus;
        public TextView tv_pkg_introduction;
        public ImageView product_imageView,iv_import, iv_onsale;
        public TextView product_textView;
        public TextView product_brief;
        public TextView price_textView;
        public TextView price_parket;
        public LinearLayout ll_cart_show;
        public FlowLayout ll_tags;
        public ImageView iv_in_cart;
        public LinearLayout ll_suboradd_cart;
        public Button btn_sub;
        public TextView tv_goods_num;
        public Button btn_add;
        public ProductResponse.OneList goodsBean;
    }
}
