/*
 * Shows the user's favourites in a pull-to-refresh list split over four tabs: tab 0 holds every
 * type, and tabs 1, 2 and 3 hold goods, stores and feeds. The static position_segmentView picks
 * the tab, and each path (fetch, click, delete, refresh, load more) branches on it to reach that
 * tab's own adapter, backing list, scratch list and paging cursors. initData builds a request from
 * flag and the cursors, and doneFavourateInterface sends it. doneData turns each returned item
 * into a Favourite in the tab's scratch list, and the callback appends that list to the adapter.
 * Tapping a row opens a web page when the row has a link, or else a news or business screen keyed
 * by document id.
 */
package com.garrania.favourite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.gson.internal.LinkedTreeMap;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.SegmentViewFour;
import com.garrania.entity.FavouriteDelRequest;
import com.garrania.entity.FavouriteDelResponse;
import com.garrania.entity.FavouriteRequest;
import com.garrania.entity.FavouriteResponse;
import com.garrania.favourite.entity.Favourite;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.bean.MyScale;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Receives tab clicks as the SegmentViewListener registered on segmentView_favourite in onCreate.
 */
public class FavouriteActivity extends BaseYSJActivity implements SegmentViewListener {
    private SessionManager session;
    /**
     * Retrofit service bound to the session's Domain; every call passes sessionId as its first
     * argument.
     */
    private WPService restService;
    private String endpoint;
    private String sessionId;
    private com.garrania.common.WaitDialog waitDialog;
    /**
     * Selected tab index, 0 to 3. Being static, it outlives any one instance, and onDestroy puts
     * it back to 0. Async callbacks read it when they run, not when the request was sent.
     */
    public static int position_segmentView;

    /**
     * One adapter per tab, in index order 0 to 3. Each is created lazily over list, list_goods,
     * list_store or list_feed respectively.
     */
    FavouriteAdapter adapter;
    FavouriteAdapter adapter_goods;
    FavouriteAdapter adapter_store;
    FavouriteAdapter adapter_feed;

    private Handler handler;
    private XListView mListView;

    private View rootView;

    private MyScale myScale;
    private View theView;
    private View mLoginStatusView;

    private SegmentViewFour segmentView_favourite;
    Favourite temp_favourite;
    List<Favourite> list1 = new ArrayList<Favourite>();
    List<Favourite> list2 = new ArrayList<Favourite>();
    List<Favourite> list3 = new ArrayList<Favourite>();
    private ArrayList<GetNewsFeedListResult.Feed> feeds = new ArrayList<GetNewsFeedListResult.Feed>();
    private ArrayList<HashMap<String, Object>> lsit_treeMap = new ArrayList<HashMap<String,Object>>();
    /**
     * "1" means load more. Refresh and tab switches set it back to "0" before calling initData.
     */
    private String flag ="0";//下拉刷新为0，默认为下拉刷新
    /**
     * Paging cursor per tab (also next_goods, next_store, next_feed), as last stored by doneData
     * and sent by initData on load more. A successful response without a next sets it to null, and
     * after that load more sends nothing for that tab.
     */
    private FavouriteResponse.Next next;
    /**
     * Footer-state copies per tab. The callback only overwrites them with a non-null next, and
     * initData nulls the current tab's copy before paging. updateAdapterData reads them to show or
     * hide the footer on a tab switch.
     */
    private FavouriteResponse.Next nextLoadMore;
    private FavouriteResponse.Next next_goods;
    private FavouriteResponse.Next nextLoadMore_goods;
    private FavouriteResponse.Next next_store;
    private FavouriteResponse.Next nextLoadMore_store;
    private FavouriteResponse.Next next_feed;
    private FavouriteResponse.Next nextLoadMore_feed;

    /**
     * Backing lists the four adapters are built on; clicks and deletes index into them by tab.
     */
    private List<Favourite> list = new ArrayList<Favourite>();
    private List<Favourite> list_goods = new ArrayList<Favourite>();
    private List<Favourite> list_store = new ArrayList<Favourite>();
    private List<Favourite> list_feed = new ArrayList<Favourite>();

    /**
     * Scratch lists that doneData fills from a single response. They are cleared at the start of
     * each initData and then appended to the tab's adapter.
     */
    private List<Favourite> templist = new ArrayList<Favourite>();
    private List<Favourite> templist_goods = new ArrayList<Favourite>();
    private List<Favourite> templist_store = new ArrayList<Favourite>();
    private List<Favourite> templist_feed = new ArrayList<Favourite>();

    private static ArrayList<MerchantsPushItem> merchantsPushItems = new ArrayList<MerchantsPushItem>();
    private int listType;
    /**
     * Pixel sizes for 250 dp and 165 dp, computed in onCreate.
     */
    private int dp250;
    private int dp165;
    int location = 0;
    private int oldListType = -1;
    @Override
    protected void onDestroy() {
        // Resets the shared tab index so a new instance starts on tab 0 instead of inheriting this
        // one's tab.
        position_segmentView= 0;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dp250 = AndroidMethod.dip2px(this, 250);
        dp165 = AndroidMethod.dip2px(this, 165);

        setContentView(R.layout.activity_favourites);
        rootView = AndroidMethod.getRootView(this);


        // Forces software rendering for the whole content tree.
        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        waitDialog = new com.garrania.common.WaitDialog(FavouriteActivity.this);

        // Session Manager
        session = new SessionManager(getApplicationContext());
        // endpoint
        endpoint = session.getUserDetails().get("Domain");
        // sessionId
        sessionId = session.getUserDetails().get("SessionId");

        // Built once with logging off. The endpoint comes from the session's stored Domain, so
        // requests go wherever the session points.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);

        actionBar = AndroidMethod.getActionBar(this,
                R.layout.actionbar_common2);
        TextView title = (TextView) actionBar.getCustomView()
                .findViewById(R.id.textView_title);
        title.setText(getString(R.string.Favourite));

        setActionBar(actionBar);

        // Tab clicks come back through onSegmentViewClick on this activity.
        segmentView_favourite = (SegmentViewFour) findViewById(R.id.segmentView_favourite);
        segmentView_favourite.setClickListner(this);
        mListView = (XListView) findViewById(R.id.xListView);

        // Fetches from the start for the tab that position_segmentView holds, normally 0, before
        // the pull listeners are attached.
        initData();
        setFreshAndLoadMore();

        // Reads the tapped row by current tab. Tab 0 reads link, appid and docid; goods and stores
        // read only a link; feeds read only appid and docid.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String url = null;
                String appid = null;
                String docid = null;

                // position counts the list's pull-to-refresh header as row 0, so position - 1 is
                // the index into the tab's list.
                if(position_segmentView == 0){
                    Favourite bean = list.get(position - 1);
                    url = bean.getUrlLink();
                    appid = bean.getAppid();
                    docid = bean.getDocid();
                }else if (position_segmentView == 1) {
                    Favourite bean = list_goods.get(position - 1);
                    url = bean.getUrlLink();
                }else if(position_segmentView == 2){
                    Favourite bean = list_store.get(position - 1);
                    url = bean.getUrlLink();
                }else if(position_segmentView == 3){
                    Favourite bean = list_feed.get(position - 1);
                    appid = bean.getAppid();
                    docid = bean.getDocid();
                }

                // A non-empty link takes priority and opens in CartListWebActivity. Otherwise
                // appid "4" opens BusinessActivity, and any other value, null included, opens
                // NewsActivity; both receive the document id.
                if (url != null && url.length() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(FavouriteActivity.this,
                            CartListWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    if ("4".equals(appid)) {
                        Intent intent = new Intent();
                        intent.setClass(FavouriteActivity.this,
                                BusinessActivity.class);
                        intent.putExtra("docId", docid);
                        intent.putExtra("flag", "SystemNewsActivity");
                        startActivity(intent);


                    } else {
                        Intent intent = new Intent();
                        intent.setClass(FavouriteActivity.this,
                                NewsActivity.class);
                        intent.putExtra("docId", docid);
                        intent.putExtra("flag", "SystemNewsActivity");
                        startActivity(intent);
                    }

                }

            }
        });

    }

    /**
     * Wires pull-to-refresh and pull-to-load-more. Both wait 3000 ms on a handler created here on
     * the main thread before acting.
     */
    private void setFreshAndLoadMore() {
        handler = new Handler();

        // 设置可以上拉和下拉
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);

        // 设置监听事件
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // After the delay, calls clear on the current tab's adapter and fetches from the
                // start. stopRefresh runs as soon as the request is sent, not when it returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        flag = "0";

                        if(position_segmentView == 0){
                            if(adapter != null) adapter.clear();
                        }else if(position_segmentView == 1){
                            if(adapter_goods != null) adapter_goods.clear();
                        }else if(position_segmentView == 2){
                            if(adapter_store != null) adapter_store.clear();
                        }else if(position_segmentView == 3){
                            if(adapter_feed != null) adapter_feed.clear();
                        }

                        initData();
                        mListView.stopRefresh();
                    }
                }, 3000);

            }

            @Override
            public void onLoadMore() {
                // Sets flag "1" so initData sends the tab's stored cursor. When that cursor is
                // null nothing is sent, and only the footer stops loading.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag ="1";


                        initData();


                        mListView.stopLoadMore();
                    }
                }, 3000);

            }
        });

    }

    /**
     * Asks the server to delete the favourite by its id. Only when the response reports success is
     * the row dropped locally through chooseData; otherwise the toast shows the server message or
     * the error cause.
     */
    protected void delInterface(final Favourite bean) {
        FavouriteDelRequest favouriteDelRequest = new FavouriteDelRequest();
        favouriteDelRequest.setId(bean.getId());
        restService.delFavouriteById(sessionId, favouriteDelRequest,
                new retrofit.Callback<FavouriteDelResponse>() {
                    @Override
                    public void success(FavouriteDelResponse response, Response rawResponse) {
                        if(response.isSuccess()){
                            chooseData(bean);
                            Toast.makeText(FavouriteActivity.this,getString(R.string.delete_success),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(FavouriteActivity.this,getString(R.string.delete_fail)+response.getMessage(),Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {

                        Toast.makeText(FavouriteActivity.this,getString(R.string.delete_fail)+error.getCause(),Toast.LENGTH_LONG).show();
                    }
                });
    }
    /**
     * Removes the deleted bean from the current tab's list and also removes its copy from the
     * other list that holds it, then hands the list back to the tab's adapter. Copies in other
     * lists are separate objects from another fetch, so they are matched by id, not by reference.
     * On tab 0 the bean's type picks the typed list; on a typed tab the copy in the all-types list
     * is removed.
     */
    protected void chooseData(Favourite bean) {
        if(adapter != null){
            if(position_segmentView == 0){
                list.remove(bean);
                delItemFromOther(bean);
                adapter.updateListView(list);
            }else if (position_segmentView == 1) {
                list_goods.remove(bean);
                delItemFromList(bean);
                adapter_goods.updateListView(list_goods);
            }else if(position_segmentView == 2){
                list_store.remove(bean);
                delItemFromList(bean);
                adapter_store.updateListView(list_store);
            }else if(position_segmentView == 3){
                list_feed.remove(bean);
                delItemFromList(bean);
                adapter_feed.updateListView(list_feed);
            }
        }
    }

    /**
     * type was set by doneData to "good", "store" or "feed". An empty target list is skipped.
     */
    private void delItemFromOther(Favourite fav) {
        String type = fav.getType();
        String favId = fav.getId();
        if(type.equals("good") && list_goods.size()>0){
            delItem(favId, list_goods);
        }else if(type.equals("store") && list_store.size()>0){
            delItem(favId, list_store);
        }else if(type.equals("feed") && list_feed.size()>0){
            delItem(favId, list_feed);
        }
    }

    /**
     * Finds the first item whose id equals favId, keeps it in temp_favourite, and removes that
     * object from dataList.
     */
    private void delItem(String favId, List<Favourite> dataList){
        for(Favourite item : dataList){
            if(item.getId().equals(favId)){
                temp_favourite = item;
                break;
            }
        }
        dataList.remove(temp_favourite);
    }

    /**
     * Used from a typed tab to drop the same favourite's copy from the all-types list.
     */
    private void delItemFromList(Favourite fav) {
        String favId = fav.getId();
        delItem(favId, list);
    }

    /**
     * Only the back area of the custom action bar gets a listener, and it closes the screen.
     */
    private void setActionBar(final ActionBar actionbar) {

        LinearLayout backLayout = (LinearLayout) actionbar.getCustomView()
                .findViewById(R.id.back_actionBar);
        backLayout.setOnClickListener(actionBarListener);
    }

    View.OnClickListener actionBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_actionBar) {// Back actionBar
                finish();
            }
        }

    };

    /**
     * Builds and sends the request for the current tab. With flag "0" it sends only a search type
     * (all_type, goods, stores or feeds) to fetch from the start; otherwise it pages on from the
     * tab's stored cursor. The scratch lists are cleared first so doneData fills them with this
     * response alone.
     */
    private void initData() {
        templist.clear();
        templist_goods.clear();
        templist_store.clear();
        templist_feed.clear();

        FavouriteRequest request = new FavouriteRequest();

        if ("0".equals(flag)) {//刷新

            if(position_segmentView == 0){
                request.setSearch_type("all_type");
            }else if(position_segmentView == 1){
                request.setSearch_type("goods");
            }else if(position_segmentView == 2){
                request.setSearch_type("stores");
            }else if(position_segmentView == 3){
                request.setSearch_type("feeds");
            }
            doneFavourateInterface(request);
        } else {
            //节点处理
            if(position_segmentView == 0){
                // Clears the tab's footer copy before paging; the callback sets it again only if
                // the next page reports a further cursor.
                nextLoadMore = null;
                nextDoneFavourateInterface(request,next);
            }else if(position_segmentView == 1){
                nextLoadMore_goods = null;
                nextDoneFavourateInterface(request,next_goods);
            }else if(position_segmentView == 2){
                nextLoadMore_store = null;
                nextDoneFavourateInterface(request,next_store);
            }else if(position_segmentView == 3){
                nextLoadMore_feed = null;
                nextDoneFavourateInterface(request,next_feed);
            }
        }
    }

    /**
     * Copies search type, item limit and start index from the stored cursor into the request. With
     * a null cursor, or a flag other than "1", no request is made and no wait dialog appears.
     */
    private void nextDoneFavourateInterface(FavouriteRequest request, FavouriteResponse.Next localNext ){
        if (flag.equals("1") && localNext != null) {
            request.setSearch_type(localNext.getSearch_type());
            request.setItemsLimit(localNext.getItemsLimit());
            request.setItemsIndexMin(localNext.getItemsIndexMin());

            doneFavourateInterface(request);
        }
    }

    /**
     * Shows the wait dialog, then fetches asynchronously; each callback stops the dialog when it
     * finishes. requestTab records the tab at send time for the check below.
     */
    private void doneFavourateInterface(FavouriteRequest request) {
        waitDialog.startProgressDialog(getString(R.string.loading_now));
        final int requestTab = position_segmentView;
        restService.getFavourites(sessionId, request,
                new retrofit.Callback<FavouriteResponse>() {
                    @Override
                    public void success(FavouriteResponse response, Response rawResponse) {

                        // A response is ignored when the selected tab has changed since the
                        // request was sent, so results only go to the tab that asked for them.
                        if(position_segmentView != requestTab){
                            waitDialog.stopProgressDialog();
                            return;
                        }
                        if(position_segmentView == 0){
                            // A tab's adapter is rebuilt over its backing list and set on the list
                            // view when it is missing or empty. Otherwise new rows are appended to
                            // the adapter already on screen.
                            if(adapter == null || adapter.getCount() == 0 ){
                                adapter = new FavouriteAdapter(FavouriteActivity.this, list);
                                mListView.setAdapter(adapter);
                            }
                        }else if (position_segmentView == 1) {
                            if(adapter_goods == null || adapter_goods.getCount() ==0){
                                adapter_goods = new FavouriteAdapter(FavouriteActivity.this, list_goods);
                                mListView.setAdapter(adapter_goods);
                            }
                        }else if(position_segmentView == 2){
                            if(adapter_store == null || adapter_store.getCount()==0 ){
                                adapter_store = new FavouriteAdapter(FavouriteActivity.this, list_store);
                                mListView.setAdapter(adapter_store);
                            }
                        }else if(position_segmentView == 3){
                            if(adapter_feed == null || adapter_feed.getCount()==0 ){
                                adapter_feed = new FavouriteAdapter(FavouriteActivity.this, list_feed);
                                mListView.setAdapter(adapter_feed);
                            }
                        }

                        if (response.isSuccess()) {

                            // doneData stores the tab's paging cursor and fills its scratch list,
                            // which is then added to the adapter in one call.
                            doneData(response);
                            if(position_segmentView == 0){
                                adapter.addAll(templist);
                                adapter.notifyDataSetChanged();
                            }else if (position_segmentView == 1) {
                                adapter_goods.addAll(templist_goods);
                                adapter_goods.notifyDataSetChanged();
                            }else if(position_segmentView == 2){
                                adapter_store.addAll(templist_store);
                                adapter_store.notifyDataSetChanged();
                            }else if(position_segmentView == 3){
                                adapter_feed.addAll(templist_feed);
                                adapter_feed.notifyDataSetChanged();
                            }

                        } else {
                            // A response without success is reported as no record, but its next
                            // cursor is still handled below.
                            Toast.makeText(FavouriteActivity.this,
                                    getString(R.string.no_record),
                                    Toast.LENGTH_LONG).show();
                        }

                        // Only a non-null next overwrites the tab's footer copy.
                        FavouriteResponse.Next responseNext = response.getNext();

                        //设置节点
                        if(position_segmentView == 0){
                            if (responseNext != null) {
                                nextLoadMore = responseNext;
                            }
                        }else if(position_segmentView == 1){
                            if (responseNext != null) {
                                nextLoadMore_goods = responseNext;
                            }
                        }else if(position_segmentView == 2){
                            if (responseNext != null) {
                                nextLoadMore_store = responseNext;
                            }
                        }else if(position_segmentView == 3){
                            if (responseNext != null) {
                                nextLoadMore_feed = responseNext;
                            }
                        }

                        // The footer is shown only when the server returned another cursor.
                        if (responseNext != null ) {
                            mListView.setFootViewStatus(true);
                        } else {
                            mListView.setFootViewStatus(false);
                        }
                        waitDialog.stopProgressDialog();

                    }

                    @Override
                    public void failure(RetrofitError error) {


                        // A network or conversion error leaves the lists and cursors untouched.
                        Toast.makeText(FavouriteActivity.this,
                                getString(R.string.Failed), Toast.LENGTH_LONG)
                                .show();
                        waitDialog.stopProgressDialog();
                    }
                });
    }

    /**
     * Turns one response into Favourite beans for the current tab's scratch list and stores that
     * tab's paging cursor, which is null when the response has none. An item may carry feed, good
     * and store maps. They are read in that order, so when several are present the later one sets
     * the final type, name, mark, icon and link.
     */
    protected void doneData(FavouriteResponse response) {
        if(position_segmentView == 0){
            next = response.getNext();
        }else if(position_segmentView == 1){
            next_goods = response.getNext();
        }else if(position_segmentView == 2){
            next_store = response.getNext();
        }else if(position_segmentView == 3){
            next_feed = response.getNext();
        }

        for (FavouriteResponse.FavouriteItem item : response.getItems()) {
            String id  = item.getId();

            Favourite bean = new Favourite();
            bean.setId(id);

            HashMap<String, Object> feed = item.getFeed();
            HashMap<String, Object> store = item.getStore();
            HashMap<String, Object> good = item.getGood();

            if (feed != null) {
                bean.setType("feed");
                String appid = "";
                if (feed.get("appid") != null) {
                    appid = feed.get("appid").toString();
                    // Turns a value such as "4.0" into "4", so the test below and the click
                    // handler's test against "4" can match.
                    appid = delZero(appid);
                    bean.setAppid(appid);
                }

                if (feed.get("formdocid") != null) {
                    String docId = feed.get("formdocid").toString();
                    docId = delZero(docId);
                    bean.setDocid(docId);
                }

                // appid stays "" when absent, so such feeds take sender_name. For appid "4" the
                // name comes instead from stores_name inside the nested store map.
                if(!appid.equals("4")){
                    if (feed.get("sender_name") != null) {
                        bean.setName(feed.get("sender_name").toString());
                    }
                }else{
                    bean.setName(((LinkedTreeMap) feed.get("store")).get("stores_name").toString());
                }

                setIcon(bean, feed);

                if(feed.get("last_save_date") != null){
                    bean.setFeed_time(feed.get("last_save_date").toString());
                }

                // Any exception while reading the subject is swallowed and the mark left unset.
                try{
                    if(feed.get("msubject") !=null){
                        bean.setPriceOrMark(feed.get("msubject").toString());
                    }
                }catch (Exception e){}
            }

            if (good != null) {
                bean.setType("good");

                if (good.get("goods_name") != null) {
                    bean.setName(good.get("goods_name").toString());
                }

                if (good.get("shop_price") != null) {
                    bean.setPriceOrMark(good.get("shop_price").toString());
                }

                if (good.get("goods_url") != null) {
					bean.setUrlLink(good.get("goods_url").toString());
				}
                if (good.get("goods_logo_url") != null) {
                    bean.setIconUrl(good.get("goods_logo_url").toString());
                }
                // The currency symbol comes from base_curr_id cut at its first dot: "2.0" gives
                // "2" and so "US$". "3" gives "HK$", while "1", any other id and a missing id all
                // give "￥".
                String coin = "";
                String base_curr_id = "";
                if(good.get("base_curr_id") != null){
                    base_curr_id = good.get("base_curr_id").toString();
                    if(base_curr_id != null && base_curr_id.contains(".")){
                        base_curr_id = base_curr_id.substring(0,base_curr_id.indexOf("."));
                    }
                    bean.setBase_curr_id(base_curr_id);

                    coin = "￥";
                    if(base_curr_id.equals("1")){
                        coin = "￥";
                    }else if(base_curr_id.equals("2")){
                        coin = "US$";
                    }else if(base_curr_id.equals("3")){
                        coin = "HK$";
                    }
                }else{
                    coin = "￥";
                }
                bean.setCoin(coin);

            }

            if (store != null) {
                bean.setType("store");

                if (store.get("stores_name") != null) {
                    bean.setName(store.get("stores_name").toString());
                }

                if (store.get("stores_mark") != null) {
                    bean.setPriceOrMark(store.get("stores_mark").toString());
                }

                if (store.get("stores_logo_url") != null) {
                    bean.setIconUrl(store.get("stores_logo_url").toString());
                }

                if (store.get("stores_url") != null) {
                    bean.setUrlLink(store.get("stores_url").toString());
                }

            }

            // Beans go to the scratch list of the current tab, which the callback has already
            // checked against the tab that sent the request.
            if (position_segmentView == 0) {
                templist.add(bean);
            }else if(position_segmentView == 1){
                templist_goods.add(bean);
            }else if(position_segmentView == 2){
                templist_store.add(bean);
            }else if(position_segmentView == 3){
                templist_feed.add(bean);
            }
        }


    }

    /**
     * Takes the icon from the first element of the first collection. If Ref_feed is a map with a
     * non-blank formdocid, that referenced feed's collections are used. If Ref_feed is a map
     * without one, no icon is set. If it is not a map, the feed's own collections are used. An
     * element with videourl still yields its url field; otherwise wfeml_url, then url, is taken,
     * and with none the icon becomes an empty string.
     */
    private void setIcon(Favourite bean, HashMap<String, Object> feed) {
        String sIcon_url = "";
        if (feed.get("Ref_feed") instanceof LinkedTreeMap) {
            LinkedTreeMap map = (LinkedTreeMap) feed.get("Ref_feed");
            String formdocid = map.get("formdocid") != null ? map.get("formdocid").toString() : null;

                if (formdocid != null && formdocid.trim().length() > 0) {
                    List<LinkedTreeMap> collections = (List<LinkedTreeMap>) map
                            .get("collections");
                    if (collections != null && collections.size() > 0) {
                        List<LinkedTreeMap> elems = (List<LinkedTreeMap>) collections
                                .get(0).get("elems");
                        if (elems != null && elems.size() > 0) {
                            LinkedTreeMap localmap = elems.get(0);
                            if (localmap.get("videourl") != null) {
                                sIcon_url = localmap.get("url").toString();
                            } else if (localmap.get("wfeml_url") != null) {
                                sIcon_url = localmap.get("wfeml_url").toString();
                            } else if (localmap.get("url") != null) {
                                sIcon_url = localmap.get("url").toString();
                            }
                            bean.setIconUrl(sIcon_url);
                        }
                    }
                }

        } else {

            List<LinkedTreeMap> collections = (List<LinkedTreeMap>) feed
                    .get("collections");
            if (collections != null && collections.size() > 0) {
                List<LinkedTreeMap> elems = (List<LinkedTreeMap>) collections
                        .get(0).get("elems");

                if (elems != null && elems.size() > 0) {
                    LinkedTreeMap localmap = elems.get(0);
                    if (localmap.get("videourl") != null) {
                        sIcon_url = localmap.get("url").toString();
                    } else if (localmap.get("wfeml_url") != null) {
                        sIcon_url = localmap.get("wfeml_url").toString();
                    } else if (localmap.get("url") != null) {
                        sIcon_url = localmap.get("url").toString();
                    }
                    bean.setIconUrl(sIcon_url);
                }
            }
        }

    }

    /**
     * Records the new tab in the shared index before updating, so callbacks still in flight for
     * the old tab are dropped. Any exception from the update shows a Failed toast instead of
     * propagating.
     */
    @Override
    public void onSegmentViewClick(int idx) {
        position_segmentView = idx;
        try {

            updateAdapterData(idx);

        } catch (Exception e) {
            Toast.makeText(FavouriteActivity.this,
                    getString(R.string.Failed), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Each branch resets flag to "0". A tab whose adapter is missing or empty is fetched from the
     * start. Otherwise a fresh adapter over the kept backing list is shown with no request, and
     * the footer follows the tab's stored footer copy. An idx outside 0 to 3 does nothing.
     */
    private void updateAdapterData(int idx) {

        if (idx == 0) {
            flag = "0";
            if(adapter == null || adapter.getCount() ==0 ){
                initData();
            }else {
                adapter = new FavouriteAdapter(this, list);
                mListView.setAdapter(adapter);
                hideShowFooter(nextLoadMore);
            }

        } else if (idx == 1) {
            flag = "0";
            if(adapter_goods == null || adapter_goods.getCount() ==0 ){
                initData();
            }else {

                adapter_goods = new FavouriteAdapter(this, list_goods);
                mListView.setAdapter(adapter_goods);
                hideShowFooter(nextLoadMore_goods);
            }

        } else if (idx == 2) {
            flag = "0";
            if(adapter_store == null || adapter_store.getCount() ==0 ){
                initData();
            }else {
                adapter_store = new FavouriteAdapter(this, list_store);
                mListView.setAdapter(adapter_store);

                hideShowFooter(nextLoadMore_store);
            }

        }else if (idx == 3) {
            flag = "0";
            if(adapter_feed == null || adapter_feed.getCount() ==0){
                initData();
            }else {
                adapter_feed = new FavouriteAdapter(this, list_feed);
                mListView.setAdapter(adapter_feed);
                hideShowFooter(nextLoadMore_feed);
            }

        }

    }

    /**
     * Shows the load-more footer exactly when the given cursor is non-null.
     */
    private void hideShowFooter(FavouriteResponse.Next next) {
        if (next != null) {
            mListView.setFootViewStatus(true);
        } else {
            mListView.setFootViewStatus(false);
        }

    }

    /**
     * Gson reads JSON numbers inside untyped maps as doubles, so an id arrives as "4.0". This cuts
     * from the first ".0" onward: "4.0" gives "4", "10.0" gives "10", and "12.05" gives "12".
     * "4.5" has no ".0" and is returned unchanged. From ten million on Gson writes the double in
     * scientific notation, so "1.2345678E7" is written out in full as "12345678".
     */
    private String delZero(String appid) {

        // A string containing "E" that BigDecimal cannot parse is returned as it came.
        if (appid.contains("E")) {
            try {
                return new BigDecimal(appid).stripTrailingZeros().toPlainString();
            } catch (NumberFormatException e) {
                return appid;
            }
        }

        if (appid.contains(".0")) {
            return appid.substring(0, appid.indexOf(".0"));
        }

        return appid;
    }

}
