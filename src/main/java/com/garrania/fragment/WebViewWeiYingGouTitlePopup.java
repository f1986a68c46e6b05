/*
 * A dropdown PopupWindow that shows ActionItem rows in a ListView and turns a tap into an action
 * on one of several host screens. The constructor reads the first-page URL, session id and domain
 * from SessionManager, sizes the window and inflates the list. Callers add items with addAction
 * and then call show, which rebuilds the adapter only when the item list has changed. On a tap the
 * window is dismissed, handleItemClick picks an action from the menu number and the from string
 * given at construction, and then any registered listener runs. Hosts are reached through public
 * static fields that must be set before a tap needs them. Going home finishes the tracked activity
 * lists and, after one second, may click a view on chatNewActivity.
 */
package com.garrania.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.special.ResideMenu.WebActivity;
import com.garrania.CartListWebActivity;
import com.garrania.ProductActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.CommonField;
import com.garrania.mainbottom.ItemType;
import com.garrania.productlist.ProductNewActivity;
import com.garrania.register.ActionItem;
import com.garrania.register.Util;
import com.garrania.shopnearby.ShopNearByActivity;

import java.util.ArrayList;

/**
 * Custom title popup window
 */
public class WebViewWeiYingGouTitlePopup extends PopupWindow {
    /**
     * Holds the constructor's Context cast to Activity, so constructing with a non-Activity
     * context throws ClassCastException; it inflates rows and is finished by the
     * ShopNearByActivity home action.
     */
    private Activity mContext;
    /**
     * Read once in the constructor; show uses only the width, to place the window near the right
     * edge.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * Set by addAction and cleanAction and cleared by populateActions, so the adapter is rebuilt
     * lazily on the next show rather than on every change.
     */
    private boolean mIsDirty;
    /**
     * Passed as the gravity to showAtLocation; 0 is the value of Gravity.NO_GRAVITY.
     */
    private int popupGravity = 0;
    /**
     * Optional; called after the built-in dispatch in handleItemClick, and only when non-null.
     */
    private OnItemOnClickListener mItemOnClickListener;
    /**
     * Static host references used by handleItemClick and goToHomeFromCartList without null checks;
     * if one is unset when its branch runs, the resulting exception lands in handleItemClick's
     * catch block.
     */
    public static WebActivity webActivity;
    public static WeiYingGouFragment weiYingGouFragment;
    public static CartListWebActivity cartListWebActivity;
    public static String webActivitycurrentUrl;

    /** Popup list */
    private ListView mListView;
    /** Queue of popup buttons to be added */
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    /**
     * Subtracted from the screen width in show, together with half the popup width, to get the
     * window's x offset.
     */
    protected final int LIST_PADDING = 10;
    /**
     * Filled with the anchor view's on-screen bounds in show; only its bottom edge is used, as the
     * y offset.
     */
    private Rect mRect = new Rect();
    /**
     * Reused buffer for getLocationOnScreen, which writes x into index 0 and y into index 1.
     */
    private final int[] mLocation = new int[2];
    /**
     * Selects the case in handleItemClick, so it must match the menu layout the caller built with
     * addAction.
     */
    private int number;
    public boolean shareItemEnable = false;
    /**
     * Compared with fixed class-name strings in handleItemClick; a value that matches no branch
     * makes a tap do nothing beyond dismissing and calling the listener.
     */
    private String from;
    private SessionManager session;
    /**
     * Read once at construction, so later session changes are not seen by this popup.
     */
    private String url, sessionId, endpoint;

    /**
     * Constructor
     */
    public WebViewWeiYingGouTitlePopup(Context context, int width, int height, int number, String from) {
        // Each of the three lookups can return null; only endpoint gets a fallback, so url and
        // sessionId may stay null.
        session = new SessionManager(context);
        url = session.getUserDetails().get("firstPageUrl");
        sessionId = session.getUserDetails().get("SessionId");
        endpoint = session.getUserDetails().get("Domain");
        // Falls back to CommonField.endpoint when no Domain is stored, because the search actions
        // call substring and indexOf on endpoint.
        if(endpoint==null){
            endpoint = CommonField.endpoint;
        }
        this.from = from;
        mContext = (Activity) context;
        this.number = number;
        // Focusable plus outside-touchable lets a tap outside the window dismiss it; the
        // background drawable set below is also needed on platforms where outside touches reach a
        // PopupWindow only when it has a background.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        this.mScreenWidth = Util.getScreenWidth(mContext);
        this.mScreenHeight = Util.getScreenHeight(mContext);
        // set width of popup PopupWindow
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        // Inflated with a null parent, so the root's layout params are not applied; the size comes
        // from the setWidth and setHeight calls above.
        setContentView(LayoutInflater.from(mContext).inflate(
                R.layout.title_popup, null));
        // init all item of popup
        initUI();
    }

    private void initUI() {
        // The list lives in the inflated title_popup layout; populateActions later attaches its
        // adapter.
        mListView = (ListView) getContentView().findViewById(R.id.title_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Closes the window first, so it is gone before the action runs. The call order is
                // dismiss, built-in action, then listener.
                dismiss();
                handleItemClick(number, position);
                // Runs even when the built-in action failed, because handleItemClick catches its
                // exceptions; the listener gets the same ActionItem that the adapter displayed at
                // that position.
                if (mItemOnClickListener != null)
                    mItemOnClickListener.onItemClick(mActionItems.get(position),position);
            }
        });
    }

    // number selects which menu layout the popup was built with
    private void handleItemClick(int number, int position) {
        // Every non-default case maps positions to actions for each host it supports; positions
        // are tested with separate ifs, but since position is a single value at most one action
        // runs. Numbers other than 2, 3, 4, 5, 7, 8, 9, 10 and 11 do nothing.
        try{
            switch (number) {
                // Layout 2: CartListWebActivity has home, scan, share dialog and reload; the other
                // hosts have home and reload.
                case 2:
                    if("CartListWebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }if(position==1){
                            cartListWebActivity.toScanActivity();
                        }if(position==2){
                            cartListWebActivity.showShareWhatsAppMoreDialog();
                        }if(position==3){
                            // Only this layout sets isMapClose before the cart list reload.
                            cartListWebActivity.isMapClose = true;
                            CartListWebActivity.video_webview.reload();
                        }
                    }else if("WeiYingGouFragment".equals(from)){
                        if(position==0){
                            // Home for the fragment: hide re_map, ask for history to be cleared,
                            // and load the stored first-page URL with the session id. These are
                            // the same first three steps as goToHomeFromCartList, but no
                            // activities are finished.
                            weiYingGouFragment.re_map.setVisibility(View.GONE);
                            weiYingGouFragment.clearHistory = true;
                            weiYingGouFragment.handleUrl(WeiYingGouFragment.video_webview, url, sessionId);
                        }
                        if(position==1){
                            WeiYingGouFragment.video_webview.reload();
                        }
                    }else if("WebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            WebActivity.webview.reload();
                        }
                    }else if("ShopNearByActivity".equals(from)){
                        if(position==0){
                            // From ShopNearByActivity, the popup's own activity is also finished
                            // after the shared home steps.
                            goToHomeFromCartList();
                            mContext.finish();
                        }
                        if(position==1){
                            // Refresh is delegated by clicking the host's refresh icon, guarded
                            // against a missing activity or view.
                            if(ShopNearByActivity.shopNearByActivity!=null && ShopNearByActivity.shopNearByActivity.iv_refresh!=null)
                                ShopNearByActivity.shopNearByActivity.iv_refresh.performClick();
                        }
                    }
                    break;

                // Layout 3 adds share and search for the fragment and WebActivity, and adds search
                // at position 4 for the cart list.
                case 3:
                    if("CartListWebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }if(position==1){
                            cartListWebActivity.toScanActivity();
                        }if(position==2){
                            cartListWebActivity.showShareWhatsAppMoreDialog();
                        }if(position==3){
                            CartListWebActivity.video_webview.reload();
                        }if(position==4){
                            // Keeps endpoint up to and including the 11-character "/bjmovie01/"
                            // segment and appends the search path. For example, "a/bjmovie01/b"
                            // gives indexOf 1, so the cut is at 12 and the prefix is
                            // "a/bjmovie01/". Without the segment, indexOf is -1 and the first ten
                            // characters are kept; an endpoint shorter than ten characters throws,
                            // and the catch block handles it.
                            String strUrl1  = endpoint.substring(0, endpoint.indexOf("/bjmovie01/")+11)+"estores/Home/Search?beginappi&navbar=search&endappi";
                            cartListWebActivity.handleUrl(CartListWebActivity.video_webview, strUrl1, sessionId);
                        }
                    }else if("WeiYingGouFragment".equals(from)){
                        if(position==0){
                            weiYingGouFragment.re_map.setVisibility(View.GONE);
                            weiYingGouFragment.clearHistory = true;
                            weiYingGouFragment.handleUrl(WeiYingGouFragment.video_webview, url, sessionId);
                        }
                        if(position==1){
                            // Passes null as the argument to the fragment's showShare.
                            weiYingGouFragment.showShare(null);
                        }
                        if(position==2){
                            WeiYingGouFragment.video_webview.reload();
                        }
                        if(position==3){
                            String strUrl1  = endpoint.substring(0, endpoint.indexOf("/bjmovie01/")+11)+"estores/Home/Search?beginappi&navbar=search&endappi";
                            weiYingGouFragment.handleUrl(WeiYingGouFragment.video_webview, strUrl1, sessionId);
                        }
                    }
                    else if("WebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            webActivity.showShare();
                        }
                        if(position==2){
                            WebActivity.webview.reload();
                        }

                        if(position==3){
                            //Click the Search button
                            String strUrl1  = endpoint.substring(0, endpoint.indexOf("/bjmovie01/")+11)+"estores/Home/Search?beginappi&navbar=search&endappi";
                            webActivity.handleUrl(WebActivity.webview, strUrl1, sessionId);
                        }
                    }
                    break;

                // Layout 4 replaces sharing with a category or search URL for the web hosts and
                // adds the two product screens, whose refresh and search actions are null-guarded.
                case 4:
                    if("CartListWebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            cartListWebActivity.toScanActivity();
                        }
                        if(position==2){
                            cartListWebActivity.showShareWhatsAppMoreDialog();
                        }
                        if(position==3){
                            CartListWebActivity.video_webview.reload();
                        }
                        if(position==4){
                            // Loads the cart list's storesCategoryUrl field in its own web view
                            // with the session id.
                            cartListWebActivity.handleUrl(CartListWebActivity.video_webview, cartListWebActivity.storesCategoryUrl, sessionId);
                        }
                    }else if("WeiYingGouFragment".equals(from)){
                        if(position==0){
                            weiYingGouFragment.re_map.setVisibility(View.GONE);
                            weiYingGouFragment.clearHistory = true;
                            weiYingGouFragment.handleUrl(WeiYingGouFragment.video_webview, url, sessionId);
                        }
                        if(position==1){
                            WeiYingGouFragment.video_webview.reload();
                        }
                        if(position==2){
                            // Loads the fragment's static storesSearchUrl, unlike layout 3, which
                            // builds the search URL from endpoint.
                            weiYingGouFragment.handleUrl(WeiYingGouFragment.video_webview, WeiYingGouFragment.storesSearchUrl, sessionId);
                        }
                    }else if("WebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            WebActivity.webview.reload();
                        }
                        if(position==2){
                            webActivity.handleUrl(WebActivity.webview, WebActivity.storesSearchUrl, sessionId);
                        }
                    }
                    else if("ProductActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            if(ProductActivity.productActivity!=null)
                                ProductActivity.productActivity.refreshProduct();
                        }
                        if(position==2){
                            if(ProductActivity.productActivity!=null)
                                ProductActivity.productActivity.searchInStore();
                        }
                    }
                    else if("ProductNewActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            if(ProductNewActivity.productNewActivity!=null)
                                ProductNewActivity.productNewActivity.refreshProduct();
                        }
                        if(position==2){
                            if(ProductNewActivity.productNewActivity!=null)
                                ProductNewActivity.productNewActivity.searchInStore();
                        }
                    }
                    break;

                // Layout 5 is the plain set: home and reload, plus scan and share for the cart
                // list.
                case 5:
                    if("CartListWebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }if(position==1){
                            cartListWebActivity.toScanActivity();
                        }if(position==2){
                            cartListWebActivity.showShareWhatsAppMoreDialog();
                        }if(position==3){
                            CartListWebActivity.video_webview.reload();
                        }
                    }else if("WeiYingGouFragment".equals(from)){
                        if(position==0){
                            weiYingGouFragment.re_map.setVisibility(View.GONE);
                            weiYingGouFragment.clearHistory = true;
                            weiYingGouFragment.handleUrl(WeiYingGouFragment.video_webview, url, sessionId);
                        }
                        if(position==1){
                            WeiYingGouFragment.video_webview.reload();
                        }
                    }else if("WebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            WebActivity.webview.reload();
                        }
                    }
                    break;

                // Layout 7 checks no host; position 0 reloads WebActivity's currentUrl through
                // handleUrl so the session id goes with it.
                case 7:
                    if(position==0){
                        webActivity.handleUrl(WebActivity.webview, WebActivity.currentUrl, sessionId);
                    }
                    break;

                // Layout 8 is layout 3 without the search entries and without setting isMapClose.
                case 8:
                    if("CartListWebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            cartListWebActivity.toScanActivity();
                        } if(position==2){
                            cartListWebActivity.showShareWhatsAppMoreDialog();
                        }
                        if(position==3){
                            CartListWebActivity.video_webview.reload();
                        }
                    }else if("WeiYingGouFragment".equals(from)){
                        if(position==0){
                            weiYingGouFragment.re_map.setVisibility(View.GONE);
                            weiYingGouFragment.clearHistory = true;
                            weiYingGouFragment.handleUrl(WeiYingGouFragment.video_webview, url, sessionId);
                        }
                        if(position==1){
                            weiYingGouFragment.showShare(null);
                        }
                        if(position==2){
                            WeiYingGouFragment.video_webview.reload();
                        }
                    }else if("WebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            webActivity.showShare();
                        }
                        if(position==2){
                            WebActivity.webview.reload();
                        }
                    }
                    break;

                // Layout 9 has no WeiYingGouFragment branch, so that host gets no action here.
                case 9:
                    if("CartListWebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            cartListWebActivity.toScanActivity();
                        }
                        if(position==2){
                            cartListWebActivity.showShareWhatsAppMoreDialog();
                        }
                        if(position==3){
                            CartListWebActivity.video_webview.reload();
                        }
                    }else if("WebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            WebActivity.webview.reload();
                        }
                    }
                    break;

                // Layout 10 adds a category URL, at position 4 for the cart list and at position 3
                // for WebActivity after share.
                case 10:
                    if("CartListWebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            cartListWebActivity.toScanActivity();
                        }
                        if(position==2){
                            cartListWebActivity.showShareWhatsAppMoreDialog();
                        }
                        if(position==3){
                            CartListWebActivity.video_webview.reload();
                        }
                        if(position==4){
                            cartListWebActivity.handleUrl(CartListWebActivity.video_webview, cartListWebActivity.storesCategoryUrl, sessionId);
                        }
                    }else if("WebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            webActivity.showShare();
                        }
                        if(position==2){
                            WebActivity.webview.reload();
                        }
                        if(position==3){
                            webActivity.handleUrl(WebActivity.webview, WebActivity.storesCategoryUrl, sessionId);
                        }
                    }
                    break;

                // Layout 11 serves only the cart list.
                case 11:
                    if("CartListWebActivity".equals(from)){
                        if(position==0){
                            goToHomeFromCartList();
                        }
                        if(position==1){
                            cartListWebActivity.toScanActivity();
                        }
                        if(position==2){
                            cartListWebActivity.showShareWhatsAppMoreDialog();
                        }
                        if(position==3){
                            CartListWebActivity.video_webview.reload();
                        }
                    }
                    break;

                default:
                    break;
            }
        }catch (Exception e){
            // Any failure in a branch, such as an unset static host or a bad substring, is printed
            // and then every activity in CommonField.activityList is finished.
            System.out.println(e.toString());
            if(CommonField.activityList!=null) {
                for (Activity activity : CommonField.activityList){
                    activity.finish();
                }
            }
            // Leaves only this method; the caller in initUI still goes on to the listener.
            return;
        }

    }

    /**
     * Shared home action for every host, whatever the name says. It loads the fragment's first
     * page, finishes three tracked activity lists, and schedules a delayed click when the bottom
     * tab is not HOME. Its declared Exception is caught by handleItemClick.
     */
    public void goToHomeFromCartList() throws Exception{
        weiYingGouFragment.re_map.setVisibility(View.GONE);
        weiYingGouFragment.clearHistory = true;
        weiYingGouFragment.handleUrl(WeiYingGouFragment.video_webview, url, sessionId);
        // Only activityList is null-checked; webActivityList and shopNearByActivities must be
        // non-null, or size() throws.
        if(CommonField.activityList!=null) {
            for (Activity activity : CommonField.activityList){
                activity.finish();
            }
        }if(CommonField.webActivityList.size()>0){
            for (Activity activity : CommonField.webActivityList){
                activity.finish();
            }
        }if(CommonField.shopNearByActivities.size()>0){
            for (Activity activity : CommonField.shopNearByActivities){
                activity.finish();
            }
        }
        // Posts mRunnable after 1 * 1000 = 1000 ms, which later leads to the click on ll_one.
        if(CommonField.chatNewActivity.position_flag!= ItemType.HOME) {
            mHandler.postDelayed(mRunnable, 1 * 1000);
        }
    }
    /**
     * Created in the instance initializer below, before the constructor body runs, so it exists
     * before any tap can reach goToHomeFromCartList.
     */
    Handler mHandler;

    /**
     * Sends message 1 to mHandler; mHandler is read only when run executes, so declaring this
     * before the initializer is fine.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };

    {
        // A no-argument Handler binds to the Looper of the thread building the popup, so
        // construction must happen on a thread with a Looper, such as the main thread.
        mHandler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Clicks ll_one on every message, whatever its what value.
                CommonField.chatNewActivity.ll_one.performClick();
            }
        };
    }

    /**
     * Anchors the window below the given view. The x offset ignores the view's position: with a
     * 1080 px screen and a 400 px popup it is 1080 - 10 - 200 = 870, and the y offset is the
     * view's bottom edge.
     */
    public void show(View view) {
        view.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
                mLocation[1] + view.getHeight());
        // Add action items into PopupWindow
        if (mIsDirty) {
            // Builds the adapter only after the items have changed, so items added between shows
            // appear on the next show.
            populateActions();
        }

        showAtLocation(view, popupGravity, mScreenWidth - LIST_PADDING
                        - (getWidth() / 2), mRect.bottom);
    }

    /**
     * Populate the buttons added to the pop window
     */
    private void populateActions() {
        // Cleared before the adapter is built; any later addAction or cleanAction marks the list
        // dirty again.
        mIsDirty = false;
        // Set up the adapter
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = null;
                // Styling is applied only to new views; recycled views keep it, so only the text
                // and icon are reset on each call.
                if (convertView == null) {
                    textView = new TextView(mContext);
                    textView.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    textView.setTextSize(14.0f);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(0, 10, 0, 10);
                    textView.setSingleLine(true);
                }
                else {
                    textView = (TextView) convertView;
                }
                ActionItem item = mActionItems.get(position);
                textView.setText(item.mTitle);
                textView.setCompoundDrawablePadding(10);
                // Puts the item's drawable at the start of the text; a null drawable shows no
                // icon.
                textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable,
                        null, null, null);
                return textView;
            }

            @Override
            public long getItemId(int position) {
                // Ids are the row positions, matching the position handed to handleItemClick.
                return position;
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public int getCount() {
                return mActionItems.size();
            }
        });
    }

    /**
     * Add button to the pop window
     * @param item
     */
    public void addAction(ActionItem item) {
        // A null item is ignored and does not mark the list dirty.
        if (item != null) {
            mActionItems.add(item);
            mIsDirty = true;
        }
    }

    /**
     * Clear all button in pop window
     */
    public void cleanAction() {
        // Clearing an already empty list leaves the dirty flag unchanged.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * Get the button with specific position
     * @param index
     * @return
     */
    public ActionItem getAction(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index < 0 || index >= mActionItems.size())
            return null;
        return mActionItems.get(index);
    }

    /**
     * To set click event of popup's button
     * @param listener
     */
    public void setItemOnClickListener(OnItemOnClickListener listener) {
        // Replaces any earlier listener; passing null stops the callback.
        this.mItemOnClickListener = listener;
    }

    /**
     * Listener for click event
     *
     */
    public static interface OnItemOnClickListener {
        /**
         * Receives the tapped item and its list position, after the built-in action has run.
         */
        public void onItemClick(ActionItem item, int position);
    }
}
