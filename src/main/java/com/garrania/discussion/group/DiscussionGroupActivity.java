package com.garrania.discussion.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.gson.internal.LinkedTreeMap;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.WaitDialog;
import com.garrania.model.GetNewsFeedListRequest;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.bean.MyScale;
import com.garrania.rest.ChatListNewRequest;
import com.garrania.rest.ChatListNewResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DiscussionGroupActivity extends BaseYSJActivity {
    /**
     * Backing list handed to every DiscussionGroup2Adapter this activity creates; rows from each
     * response are added through the adapter, not written here directly.
     */
    private List<ChatNewListInfo> listtemp = new ArrayList<>();
    private CustomListView mListView;
    private String sessionId;
    private SessionManager session;
    private WPService restService;
    private LinearLayout linner_fresh;
    private WaitDialog waitDialog;
    private DiscussionGroup2Adapter adapter;
    /**
     * 0 means the initial load or the toolbar refresh, and it is the only value that shows and
     * hides the wait dialog; pull refresh sets 1 and load-more sets 2.
     */
    private int status = 0;
    /**
     * "0" requests the first page and makes the answer replace the adapter rows; "1" requests the
     * next page from the cursor and appends. initData sends nothing for any other value.
     */
    private String flag = "0";
    /**
     * Rebuilt from scratch by each initDatafeed call; doneNewsFeedList reads its first entry.
     */
    private ArrayList<MerchantsPushItem> merchantsPushItems = new ArrayList<>();
    private MyScale myScale;
    private View theView;
    private ArrayList<GetNewsFeedListResult.Feed> feeds;
    private int listType;
    private View rootView;

    List<ChatNewListInfo> list;
    /**
     * Paging cursor from the last successful list response. While it is null, load-more only
     * closes the footer and no further page is requested.
     */
    private ChatListNewResponse.NextEntity next;
    private Handler handler;
    private String appid;
    private String actionbar_name;
    private int oldListType = -1;
    /**
     * Server base URL from the session's Domain entry, or CommonField.endpoint when that is
     * missing. Image and logo URLs are built from its part before "/site/".
     */
    private String endpoint;
    private View mLoginStatusView;
    /**
     * Gates that let only one pull refresh and one load-more be pending; each is cleared when its
     * gesture starts, and both are reopened when any list response or failure arrives.
     */
    private Boolean loadKey = true, loadKey_more = true;


    /**
     * The endpoint and the Retrofit service must exist before initData runs, because initData
     * sends a request straight away with status 0 and flag "0", showing the wait dialog for the
     * first page. Without a network connection that first request is still sent, but the refresh
     * and load-more listeners are never installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        waitDialog = new WaitDialog(this);
        setContentView(R.layout.activity_discussion_group);
        rootView = AndroidMethod.getRootView(this);
        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        session = new SessionManager(getApplicationContext());
        // A missing Domain falls back to the default endpoint, while a missing SessionId simply
        // leaves sessionId null for every request.
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null)
            endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);

        Intent intent = getIntent();
        appid = intent.getStringExtra("appid");
        actionbar_name = intent.getStringExtra("actionbar_name");
        mListView = (CustomListView) findViewById(R.id.xListView_discussion_group);
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        textView_title.setText(actionbar_name);

        // The toolbar refresh button shares actionBarListener with the back button; the listener
        // tells them apart by view id.
        linner_fresh = (LinearLayout) actionBar.getCustomView().findViewById(R.id.linner_fresh);
        linner_fresh.setVisibility(View.VISIBLE);
        linner_fresh.setOnClickListener(actionBarListener);


        setActionBar(actionBar);
        // First page request; flag and status still hold their initial values "0" and 0 here.
        initData();
        if (AndroidMethod.isNetworkConnected(this)) {
            refreshAndLoadMore();
        } else {
            Toast.makeText(DiscussionGroupActivity.this, getString(R.string.Try_Later_Network), Toast.LENGTH_LONG).show();
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Installs the list's gesture listeners. Each listener sets flag and status before calling
     * loadData, because initData reads those fields to pick the request and to decide whether to
     * show the dialog.
     */
    private void refreshAndLoadMore() {

        mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null cursor means the last response reported no further page, so the footer is
                // closed at once.
                if (DiscussionGroupActivity.this.next != null) {
                    if (loadKey_more) {
                        loadKey_more = false;
                        flag = "1";//重置一下
                        status = 2;
                        loadData(1);
                    }

                } else {
                    mListView.onLoadMoreComplete();
                }

            }
        });
        mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while an earlier list request has not answered yet; the gate is reopened
                // in every branch of the response callback.
                if (loadKey) {
                    loadKey = false;
                    flag = "0";
                    status = 1;
                    loadData(0);
                }

            }
        });


    }


    /**
     * Created on the main thread, so the messages posted by loadData's worker thread run the list
     * view callbacks on the main thread; what 0 ends a refresh and what 1 ends a load-more.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    mListView.onRefreshComplete();
                    break;
                case 1:
                    mListView.onLoadMoreComplete();
                    break;
            }

        }
    };

    /**
     * Sends the request from a new thread, then after a fixed 2000 ms pause tells myHandler to
     * close the refresh header (type 0) or the load-more footer (type 1). The pause is not tied to
     * the response: the indicator closes after two seconds whether the answer has come or not, and
     * rows appear whenever doneInterfaceGetDocsChatList runs. Any other type sends no request and
     * no message.
     */
    public void loadData(final int type) {
        new Thread() {
            @Override
            public void run() {

                // Both types call initData; which page is requested was already decided by the
                // flag set in the listener.
                switch (type) {
                    case 0:
                        initData();
                        break;
                    case 1:
                        initData();
                        break;
                }
                try {
                    // If the sleep is interrupted, the stack trace is printed and the message is
                    // still sent right away.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (type == 0) {
                    myHandler.sendEmptyMessage(0);
                } else if (type == 1) {
                    myHandler.sendEmptyMessage(1);
                }
            }


        }.start();
    }

    /**
     * Fetches one feed by docId and opens it in NewsActivity. When no feed converts, a failure
     * toast is shown instead of opening it.
     */
    public void doneNewsFeedList(String docId) {
        // The request selects feeds by document id, here a list with exactly one id.
        GetNewsFeedListRequest getNewsFeedListRequest = new GetNewsFeedListRequest();
        getNewsFeedListRequest.setType("docIds");
        List<String> strings = new ArrayList<>();
        strings.add(docId);
        getNewsFeedListRequest.setDocids(strings);

        restService.getNewsFeedList(sessionId, getNewsFeedListRequest, new retrofit.Callback<GetNewsFeedListResult>() {
            @Override
            public void success(GetNewsFeedListResult getNewsFeedListResult, Response response) {

                // The raw feeds are kept in the feeds field; a null feed list makes initDatafeed's
                // loop throw, which its catch absorbs, leaving merchantsPushItems empty.
                feeds = getNewsFeedListResult.feeds;
                initDatafeed(feeds);
                if (merchantsPushItems.isEmpty()) {
                    Toast.makeText(DiscussionGroupActivity.this, getString(R.string.Failed), Toast.LENGTH_LONG).show();
                    return;
                }
                // The item reaches NewsActivity through static CommonField fields rather than
                // intent extras, so they must be set before startActivity; isShareContent mirrors
                // hasRef, which only the wrapper built for a shared feed sets.
                CommonField.thisPosition = 0;
                CommonField.thisItem = merchantsPushItems.get(0);
                CommonField.thisItem.isShareContent = CommonField.thisItem.feed.hasRef;

                Intent intent = new Intent();
                intent.setClass(DiscussionGroupActivity.this, NewsActivity.class);
                startActivity(intent);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Network and HTTP errors show the same toast as an empty result.
                Toast.makeText(DiscussionGroupActivity.this, getString(R.string.Failed), Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Converts each server feed's untyped maps into typed Collection1 and Elem objects, then wraps
     * the feed in one MerchantsPushItem. A feed without a shared reference is used as it is; a
     * feed sharing another post is replaced by a new Feed whose top-level fields describe the
     * shared post and whose nested theFeed keeps the sharer's fields. Any exception ends the whole
     * conversion silently: items finished before it stay, and the rest are dropped.
     */
    private void initDatafeed(ArrayList<GetNewsFeedListResult.Feed> feeds) {
        try {
            // Cleared first so only this call's feeds remain; doneNewsFeedList relies on index 0
            // coming from this response.
            merchantsPushItems.clear();

            for (GetNewsFeedListResult.Feed feed : feeds) {
                ArrayList collections2 = feed.collections;
                for (Iterator iterator2 = collections2.iterator(); iterator2.hasNext(); ) {
                    // Each entry of the feed's own collections must be a HashMap; any other type
                    // throws and ends the conversion through the outer catch.
                    HashMap theCollection = (HashMap) iterator2.next();

                    GetNewsFeedListResult.Collection1 collection = new GetNewsFeedListResult.Collection1();
                    // Each key is copied as text only when present, so absent keys leave the
                    // Collection1 defaults.
                    if (theCollection.get("collect_id") != null) {
                        collection.collect_id = theCollection.get("collect_id").toString();
                    }
                    if (theCollection.get("col_subject") != null) {
                        collection.col_subject = theCollection.get("col_subject").toString();
                    }
                    if (theCollection.get("col_body") != null) {
                        collection.col_body = theCollection.get("col_body").toString();
                    }
                    if (theCollection.get("to_ref_url") != null) {
                        collection.to_ref_url = theCollection.get("to_ref_url").toString();
                    }
                    if (theCollection.get("col_body") != null) {
                        collection.col_body = theCollection.get("col_body").toString();
                    }
                    if (theCollection.get("enterdate") != null) {
                        collection.enterdate = theCollection.get("enterdate").toString();
                    }

                    // A collection without elems yields a null list here, and the iterator call
                    // throws, ending the conversion.
                    ArrayList Elems = (ArrayList) theCollection.get("elems");
                    for (Iterator iterator = Elems.iterator(); iterator.hasNext(); ) {
                        LinkedTreeMap element = (LinkedTreeMap) iterator.next();
                        GetNewsFeedListResult.Elem elem = new GetNewsFeedListResult.Elem();
                        if (element.get("id") != null) {
                            elem.id = element.get("id").toString();
                        }
                        if (element.get("collect_id") != null) {
                            elem.collect_id = element.get("collect_id").toString();
                        }
                        if (element.get("sortorder") != null) {
                            elem.sortorder = element.get("sortorder").toString();
                        }
                        if (element.get("creatoruserid") != null) {
                            elem.creatoruserid = element.get("creatoruserid").toString();
                        }
                        if (element.get("subject") != null) {
                            elem.subject = element.get("subject").toString();
                        }
                        if (element.get("messagebody") != null) {
                            elem.messagebody = element.get("messagebody").toString();
                        }
                        if (element.get("wfemltableid") != null) {
                            elem.wfemltableid = element.get("wfemltableid").toString();
                        }
                        if (element.get("geoloc") != null) {
                            elem.geoloc = element.get("geoloc").toString();
                        }
                        if (element.get("geoname") != null) {
                            elem.geoname = element.get("geoname").toString();
                        }
                        if (element.get("enterdate") != null) {
                            elem.enterdate = element.get("enterdate").toString();
                        }
                        if (element.get("deleted") != null) {
                            elem.deleted = element.get("deleted").toString();
                        }
                        if (element.get("wffilename") != null) {
                            elem.wffilename = element.get("wffilename").toString();
                        }
                        if (element.get("wfextension") != null) {
                            elem.wfextension = element.get("wfextension").toString();
                        }
                        if (element.get("wfsize") != null) {
                            elem.wfsize = element.get("wfsize").toString();
                        }
                        if (element.get("url") != null) {
                            elem.url = element.get("url").toString();
                        }
                        if (element.get("picwidth") != null) {
                            // picwidth must arrive as a Double, the type Gson gives JSON numbers
                            // in untyped maps; it is rounded and kept as integer text, e.g. 640.0
                            // becomes "640" and 639.6 also becomes "640". Any other type throws
                            // ClassCastException.
                            double picwidthm = (double) element.get("picwidth");
                            elem.picwidth = "" + Math.round(picwidthm);
                        }

                        if (element.get("picheight") != null) {
                            double picHeightm = (double) element.get("picheight");
                            elem.picheight = "" + Math.round(picHeightm);
                        }

                        collection.elems.add(elem);
                    }

                    // Appended to the feed's own feed_collections, which addToPushItemImages walks
                    // when the feed is not shared.
                    feed.feed_collections.add(collection);
                }

                MerchantsPushItem merchantsPushItem = new MerchantsPushItem();
                // An empty Ref_feed map means the feed shares nothing; a null Ref_feed throws here
                // and ends the conversion.
                if (feed.Ref_feed.size() == 0) { //没有共享
                    merchantsPushItem.feed = feed;
                    addToPushItemImages(null, feed, merchantsPushItem);
                } else {
                    // Wrapper for a shared post: its nested theFeed records who shared it, and its
                    // top-level fields below come from the shared post in Ref_feed.
                    GetNewsFeedListResult.Feed theFeed = new GetNewsFeedListResult.Feed();
                    theFeed.hasRef = true;

                    theFeed.theFeed.formdocid = feed.formdocid;
                    theFeed.theFeed.sender_name = feed.sender_name;
                    theFeed.theFeed.sender_pic = feed.sender_pic;
                    theFeed.theFeed.senderid = feed.senderid;
                    theFeed.theFeed.isLiked = feed.isLiked;
                    theFeed.theFeed.formtypeid = feed.formtypeid;
                    theFeed.theFeed.msubject = feed.msubject;
                    theFeed.theFeed.message_body = feed.message_body;
                    theFeed.theFeed.commentCount = feed.commentCount;
                    theFeed.theFeed.likeCount = feed.likeCount;
                    theFeed.theFeed.last_save_date = feed.last_save_date;
                    theFeed.theFeed.UserIntField4 = feed.UserIntField4;
                    theFeed.theFeed.UserIntField5 = feed.UserIntField5;
                    theFeed.theFeed.loc_shopname = feed.loc_shopname;
                    theFeed.theFeed.loc_locname = feed.loc_locname;

                    // Each shared field is copied as text only when its key is present.
                    if (feed.Ref_feed.get("formdocid") != null) {
                        theFeed.formdocid = feed.Ref_feed.get("formdocid").toString();
                    }

                    if (feed.Ref_feed.get("senderid") != null) {
                        theFeed.senderid = feed.Ref_feed.get("senderid").toString();
                    }
                    if (feed.Ref_feed.get("loc_shopname") != null) {
                        theFeed.loc_shopname = feed.Ref_feed.get("loc_shopname").toString();
                    }
                    if (feed.Ref_feed.get("loc_locname") != null) {
                        theFeed.loc_locname = feed.Ref_feed.get("loc_locname").toString();
                    }
                    if (feed.Ref_feed.get("changedate") != null) {
                        theFeed.changedate = feed.Ref_feed.get("changedate").toString();
                    }
                    if (feed.Ref_feed.get("msubject") != null) {
                        theFeed.msubject = feed.Ref_feed.get("msubject").toString();
                        theFeed.msubject.equals("Working");
                    }
                    if (feed.Ref_feed.get("message_body") != null) {
                        theFeed.message_body = feed.Ref_feed.get("message_body").toString();
                    }
                    if (feed.Ref_feed.get("last_save_date") != null) {
                        theFeed.last_save_date = feed.Ref_feed.get("last_save_date").toString();
                    }
                    if (feed.Ref_feed.get("UserVarcharField1") != null) {
                        theFeed.UserVarcharField1 = feed.Ref_feed.get("UserVarcharField1").toString();
                    }
                    if (feed.Ref_feed.get("UserIntField4") != null) {
                        theFeed.UserIntField4 = feed.Ref_feed.get("UserIntField4").toString();
                    }
                    if (feed.Ref_feed.get("UserVarcharField3") != null) {
                        theFeed.UserVarcharField3 = feed.Ref_feed.get("UserVarcharField3").toString();
                    }
                    if (feed.Ref_feed.get("sender_name") != null) {
                        theFeed.sender_name = feed.Ref_feed.get("sender_name").toString();
                    }
                    if (feed.Ref_feed.get("sender_pic") != null) {
                        theFeed.sender_pic = feed.Ref_feed.get("sender_pic").toString();
                    }

                    if (feed.Ref_feed.get("store") != null) {
                        LinkedTreeMap the_store = (LinkedTreeMap) feed.Ref_feed.get("store");
                        if (the_store.get("stores_id") != null) {
                            theFeed.store.stores_id = the_store.get("stores_id").toString();
                        }
                        if (the_store.get("stores_name") != null) {
                            theFeed.store.stores_name = the_store.get("stores_name").toString();
                        }
                        if (the_store.get("stores_logo_id") != null) {
                            theFeed.store.stores_logo_id = the_store.get("stores_logo_id").toString();
                        }
                        if (the_store.get("stores_url") != null) {
                            theFeed.store.stores_url = the_store.get("stores_url").toString();
                        }
                        if (the_store.get("stores_logo_sn") != null) {
                            theFeed.store.stores_logo_sn = the_store.get("stores_logo_sn").toString();
                            // Logo URL is the endpoint up to "/site/", the store image path, the
                            // logo sn, then a square size suffix; if dip2px gives 100 for 50 dp,
                            // the suffix is "/width/100/height/100/type/3". An endpoint without
                            // "/site/" gives indexOf -1, so substring throws and the conversion
                            // ends.
                            String sDomain = endpoint;
                            sDomain = sDomain.substring(0, sDomain.indexOf("/site/"));
                            sDomain = sDomain + "/estores/Store/public/img/sn/";
                            String store_logo_url = sDomain + theFeed.store.stores_logo_sn;
                            int logo_size = AndroidMethod.dip2px(this, 50.0F);
                            String sparameter = "/width/" + logo_size + "/height/" + logo_size + "/type/3";
                            theFeed.store.the_stores_logo_url = store_logo_url + sparameter;
                        }
                    }

                    // The shared post's collections go through the same element conversion as the
                    // feed's own; a collection without elems is still added, with no elements
                    // added to it.
                    if (feed.Ref_feed.get("collections") != null) {
                        feed.Ref_collections = (ArrayList) feed.Ref_feed.get("collections");
                        for (Iterator iterator2 = feed.Ref_collections.iterator(); iterator2.hasNext(); ) {
                            LinkedTreeMap theCollection = (LinkedTreeMap) iterator2.next();
                            GetNewsFeedListResult.Collection1 collection = new GetNewsFeedListResult.Collection1();
                            if (theCollection.get("collect_id") != null) {
                                collection.collect_id = theCollection.get("collect_id").toString();
                            }
                            if (theCollection.get("col_subject") != null) {
                                collection.col_subject = theCollection.get("col_subject").toString();
                            }
                            if (theCollection.get("to_ref_url") != null) {
                                collection.to_ref_url = theCollection.get("to_ref_url").toString();
                            }
                            if (theCollection.get("enterdate") != null) {
                                collection.enterdate = theCollection.get("enterdate").toString();
                            }
                            if (theCollection.get("elems") != null) {
                                // Ref_elems on the original feed is overwritten for each
                                // collection, so afterwards it holds the elems of the last
                                // collection that had any.
                                feed.Ref_elems = (ArrayList) theCollection.get("elems");
                                for (Iterator iterator = feed.Ref_elems.iterator(); iterator.hasNext(); ) {
                                    LinkedTreeMap element = (LinkedTreeMap) iterator.next();
                                    GetNewsFeedListResult.Elem elem = new GetNewsFeedListResult.Elem();
                                    if (element.get("id") != null) {
                                        elem.id = element.get("id").toString();
                                    }
                                    if (element.get("collect_id") != null) {
                                        elem.collect_id = element.get("collect_id").toString();
                                    }
                                    if (element.get("sortorder") != null) {
                                        elem.sortorder = element.get("sortorder").toString();
                                    }
                                    if (element.get("creatoruserid") != null) {
                                        elem.creatoruserid = element.get("creatoruserid").toString();
                                    }
                                    if (element.get("subject") != null) {
                                        elem.subject = element.get("subject").toString();
                                    }
                                    if (element.get("messagebody") != null) {
                                        elem.messagebody = element.get("messagebody").toString();
                                    }
                                    if (element.get("wfemltableid") != null) {
                                        elem.wfemltableid = element.get("wfemltableid").toString();
                                    }
                                    if (element.get("geoloc") != null) {
                                        elem.geoloc = element.get("geoloc").toString();
                                    }
                                    if (element.get("geoname") != null) {
                                        elem.geoname = element.get("geoname").toString();
                                    }
                                    if (element.get("enterdate") != null) {
                                        elem.enterdate = element.get("enterdate").toString();
                                    }
                                    if (element.get("deleted") != null) {
                                        elem.deleted = element.get("deleted").toString();
                                    }
                                    if (element.get("wffilename") != null) {
                                        elem.wffilename = element.get("wffilename").toString();
                                    }
                                    if (element.get("wfextension") != null) {
                                        elem.wfextension = element.get("wfextension").toString();
                                    }
                                    if (element.get("wfsize") != null) {
                                        elem.wfsize = element.get("wfsize").toString();
                                    }
                                    if (element.get("url") != null) {
                                        elem.url = element.get("url").toString();
                                    }
                                    if (element.get("picwidth") != null) {
                                        double picwidthm = (double) element.get("picwidth");
                                        elem.picwidth = "" + Math.round(picwidthm);
                                    }

                                    if (element.get("picheight") != null) {
                                        double picHeightm = (double) element.get("picheight");
                                        elem.picheight = "" + Math.round(picHeightm);
                                    }

                                    collection.elems.add(elem);
                                }
                            }
                            theFeed.feed_collections.add(collection);
                        }
                    }

                    // Images are built from the wrapper's collections, that is, from the shared
                    // post.
                    merchantsPushItem.feed = theFeed;
                    addToPushItemImages(null, theFeed, merchantsPushItem);
                }

                // The sharer's user info is attached to whichever feed the item carries, wrapper
                // or original.
                if (feed.Ref_user != null) {
                    GetNewsFeedListResult.TheRefUser theRefUser = new GetNewsFeedListResult.TheRefUser();
                    if (feed.Ref_user.get("viewUserName") != null) {
                        theRefUser.viewUserName = feed.Ref_user.get("viewUserName").toString();
                    }
                    if (feed.Ref_user.get("profile_pic") != null) {
                        theRefUser.profile_pic = feed.Ref_user.get("profile_pic").toString();
                    }
                    merchantsPushItem.feed.theRefUser = theRefUser;
                }
                merchantsPushItems.add(merchantsPushItem);
            }
        } catch (Exception ex) {
            String ss = ex.getMessage();
        }
    }

    /**
     * Cuts the text at the first ".0", e.g. "640.0" becomes "640", while "12.5" is returned
     * unchanged; a null argument throws.
     */
    private String delZero(String thePic) {
        String result = thePic;
        if (thePic.contains(".0")) {
            result = result.substring(0, result.indexOf(".0"));
        }
        return result;
    }

    /**
     * Walks every element of every collection of the feed in order, adds each to the item's elems,
     * and for each element that gets a scale also records a sized thumbnail URL on the element and
     * as an Image on the item. item_index is 1-based within its collection and items_count is that
     * collection's size; together they pick the grid layout and the slot. Both callers pass a null
     * bitmap.
     */
    private void addToPushItemImages(Bitmap bitmap, GetNewsFeedListResult.Feed feed, MerchantsPushItem merchantsPushItem) {
        String url;
        for (Iterator iterator2 = feed.feed_collections.iterator(); iterator2.hasNext(); ) {
            GetNewsFeedListResult.Collection1 collection = (GetNewsFeedListResult.Collection1) iterator2.next();
            int items_count = collection.elems.size();
            int item_index = 0;
            for (Iterator iterator = collection.elems.iterator(); iterator.hasNext(); ) {
                GetNewsFeedListResult.Elem elem = (GetNewsFeedListResult.Elem) iterator.next();
                item_index++;

                merchantsPushItem.elems.add(elem);
                url = elem.url;
                String sStoreImgStr = "";
                // The scale call also overwrites elem.picwidth and picheight with the displayed
                // size. A null scale, from unparsable sizes or an index past the ninth slot,
                // leaves the element without a smallUrl or an Image.
                MyScale myScale = getContainerScale(items_count, item_index, listType, elem);
                if (myScale != null) {
                    // The image key is the text after the first "sn=", else after "id="; a URL
                    // with neither gives an empty key and no folder, and a null url throws into
                    // initDatafeed's catch.
                    if (url.contains("sn=")) {
                        sStoreImgStr = url.substring(url.indexOf("sn=") + 3);
                    } else if (url.contains("id=")) {
                        sStoreImgStr = url.substring(url.indexOf("id=") + 3);
                    }
                    url = url + "&width=" + myScale.width;
                    String sDomain = endpoint;
                    sDomain = sDomain.substring(0, sDomain.indexOf("/site/"));
                    if (url.contains("sn=")) {
                        sDomain = sDomain + "/estores/Store/public/img/sn/";
                    } else if (url.contains("id=")) {
                        sDomain = sDomain + "/estores/Store/public/img/id/";
                    }
                    String sparameter = "";
                    // A single image asks for type 1 and grid images for type 3. E.g. a lone sn=
                    // image with key abc scaled to 540x303 gets the prefix plus
                    // "/estores/Store/public/img/sn/abc/width/540/height/303/type/1".
                    if (items_count == 1)
                    {
                        sparameter = "/width/" + myScale.width + "/height/" + myScale.height + "/type/1";
                    } else {
                        sparameter = "/width/" + myScale.width + "/height/" + myScale.height + "/type/3";
                    }

                    String smallImageURL = sDomain + sStoreImgStr + sparameter;
                    elem.smallUrl = smallImageURL;
                    MerchantsPushItem.Image image = new MerchantsPushItem.Image();
                    image.bitmap = bitmap;
                    image.smallUrl = smallImageURL;
                    merchantsPushItem.images.add(image);

                }
            }
        }
    }

    /**
     * Delegates to getNewsListScale with a null starting scale, so the result is null whenever no
     * slot was sized.
     */
    private MyScale getContainerScale(int items_max, int items_index, int listType, GetNewsFeedListResult.Elem elem) {
        MyScale myScale = null;
        myScale = getNewsListScale(items_max, items_index, myScale, elem);

        return myScale;
    }

    /**
     * Inflates the grid layout matching the image count only to reach its ImageView layout params:
     * 1 uses the single layout, 4 the four-slot one, and every other positive count (2, 3, 5 and
     * up) the nine-slot one. A count of 0 or less skips inflation and returns myScale unchanged.
     */
    public MyScale getNewsListScale(  int items_max, int items_index,MyScale myScale,GetNewsFeedListResult.Elem elem ) {

        if (items_max > 0) {

            switch (items_max) {
                case 1:
                    theView = View.inflate(this, R.layout.newslist_groupimg_item1, null);
                    break;

                case 4:
                    theView = View.inflate(this, R.layout.newslist_groupimg_item4, null);
                    break;
                default:
                    theView = View.inflate(this, R.layout.newslist_groupimg_item9, null);
                    break;
            }

            // myScale in getNewsListImageViewScale starts as null, not this parameter. An element
            // that matches no slot (an index above 9) or throws before a slot is set gets no scale.
            myScale = getNewsListImageViewScale(theView,  items_max, items_index,elem);
        }

        return myScale;
    }

    /**
     * Computes one image's displayed size and records it on the layout params of its slot in
     * theView, bounded by half the screen in each direction. The size is also written back into
     * elem.picwidth and picheight, so calling again for the same element starts from the reduced
     * size. Missing or non-integer size text throws NumberFormatException, which the outer catch
     * turns into a null result.
     */
    public MyScale getNewsListImageViewScale(View theView,  int imgs_total, int items_index,GetNewsFeedListResult.Elem elem) {
        MyScale myScale = null;

        int maxWidthInDp = AndroidMethod.px2dip(this, CommonField.deviceWidth);
        int maxWidth = CommonField.deviceWidth;

        // Half the screen width, halved in dp with integer division and converted back; e.g. if
        // px2dip gives 411, maxWidthInDp becomes 205 and maxWidth is dip2px of 205.
        maxWidthInDp = maxWidthInDp / 2;
        maxWidth = AndroidMethod.dip2px(this, maxWidthInDp);//中心位置单位

        int maxHeightInDp = AndroidMethod.px2dip(this, CommonField.deviceHeight);
        int maxHeight = CommonField.deviceHeight;

        maxHeightInDp = maxHeightInDp / 2;
        maxHeight = AndroidMethod.dip2px(this, maxHeightInDp);

        try {
            int fWidth = Integer.valueOf(elem.picwidth);
            int fHeight = Integer.valueOf(elem.picheight);

            int orientation;

            // Square images take orientation 2 and are then bounded by height, like tall ones.
            if (fWidth > fHeight) {
                orientation = 0;        //宽
            } else if (fWidth < fHeight) {
                orientation = 1;         //高
            } else {
                orientation = 2;        //方形
            }

            if (imgs_total == 1) {
                if (orientation == 0) {     //宽
                    // A wide single image is shrunk only when wider than maxWidth, keeping its
                    // aspect ratio: 1600x900 with maxWidth 540 becomes 540x303, the height
                    // truncated from 303.75. Smaller images keep their size.
                    if (fWidth > maxWidth) {        //原图宽比中心显示图宽大
                        int widthNew = maxWidth;
                        int heightNew = (int) ((((double) widthNew) / fWidth) * fHeight);
                        fWidth = widthNew;
                        fHeight = heightNew;
                    }
                }

                if (orientation >= 1) {     //高
                    // Tall or square images higher than maxHeight are shrunk to it: 800x1200 with
                    // maxHeight 960 becomes 640x960.
                    if (fHeight > maxHeight) {      //原图高比中心显示图高大
                        int heightNew = maxHeight;
                        int widthNew = (int) ((((double) heightNew) / fHeight) * fWidth);
                        fWidth = widthNew;
                        fHeight = heightNew;
                    }
                }
            } else if (imgs_total > 1) {
                // Every grid image gets the same square cell of half maxWidth, e.g. maxWidth 540
                // gives 270x270, whatever the image's own shape.
                fWidth = maxWidth / 2;
                fHeight = fWidth;
            } else {
                // Not reached from getNewsListScale, which only calls this with a positive count.
                fWidth = 0;
                fHeight = 0;
            }


            elem.picheight = String.valueOf(fHeight);
            elem.picwidth = String.valueOf(fWidth);


            // The single-image layout has only slot 1, so only item 1 is sized.
            if (imgs_total == 1) {
                ImageView imageView_news_img1 = (ImageView) theView.findViewById(R.id.imageView_1);
                try {
                    if (items_index == 1) {
                        myScale = makeMyScale(imageView_news_img1, fWidth, fHeight);
                    }
                } catch (Exception ex) {
                    String ss = ex.getMessage();
                }
            } else {
                ImageView imageView_news_img1 = (ImageView) theView.findViewById(R.id.imageView_1);
                ImageView imageView_news_img2 = (ImageView) theView.findViewById(R.id.imageView_2);
                ImageView imageView_news_img3 = (ImageView) theView.findViewById(R.id.imageView_3);
                ImageView imageView_news_img4 = (ImageView) theView.findViewById(R.id.imageView_4);

                // Counts other than 4 use the nine-slot layout and slots 1 to 9; an index above 9
                // matches none and the result stays null.
                if (imgs_total != 4) {
                    ImageView imageView_news_img5 = (ImageView) theView.findViewById(R.id.imageView_5);
                    ImageView imageView_news_img6 = (ImageView) theView.findViewById(R.id.imageView_6);
                    ImageView imageView_news_img7 = (ImageView) theView.findViewById(R.id.imageView_7);
                    ImageView imageView_news_img8 = (ImageView) theView.findViewById(R.id.imageView_8);
                    ImageView imageView_news_img9 = (ImageView) theView.findViewById(R.id.imageView_9);
                    if (items_index == 1) {
                        myScale = makeMyScale(imageView_news_img1, fWidth, fHeight);

                    }
                    if (items_index == 2) {
                        myScale = makeMyScale(imageView_news_img2, fWidth, fHeight);

                    }
                    if (items_index == 3) {
                        myScale = makeMyScale(imageView_news_img3, fWidth, fHeight);

                    }
                    if (items_index == 4) {
                        myScale = makeMyScale(imageView_news_img4, fWidth, fHeight);

                    }
                    if (items_index == 5) {
                        myScale = makeMyScale(imageView_news_img5, fWidth, fHeight);

                    }
                    if (items_index == 6) {
                        myScale = makeMyScale(imageView_news_img6, fWidth, fHeight);

                    }
                    if (items_index == 7) {
                        myScale = makeMyScale(imageView_news_img7, fWidth, fHeight);

                    }
                    if (items_index == 8) {
                        myScale = makeMyScale(imageView_news_img8, fWidth, fHeight);

                    }
                    if (items_index == 9) {
                        myScale = makeMyScale(imageView_news_img9, fWidth, fHeight);

                    }

                } else {

                    // The four-slot layout sizes indices 1 to 4 only.
                    if (items_index == 1) {
                        myScale = makeMyScale(imageView_news_img1, fWidth, fHeight);

                    }
                    if (items_index == 2) {
                        myScale = makeMyScale(imageView_news_img2, fWidth, fHeight);

                    }
                    if (items_index == 3) {
                        myScale = makeMyScale(imageView_news_img3, fWidth, fHeight);

                    }
                    if (items_index == 4) {
                        myScale = makeMyScale(imageView_news_img4, fWidth, fHeight);

                    }
                }

            }
        } catch (Exception ex) {
            String ss = ex.getMessage();
        }

        return myScale;
    }

    /**
     * Writes the size into the slot's layout params and returns it as a MyScale. The cast needs
     * the ImageView's parent in the inflated layout to be a LinearLayout; anything else throws
     * into the caller's catch. The result is also kept in the myScale field, which the local
     * variables of the same name elsewhere shadow.
     */
    private MyScale makeMyScale(ImageView theImg, int newListImg_limitWidth, int newListImg_limitHeight) {
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) theImg.getLayoutParams();
        imageLayoutParams.width = newListImg_limitWidth;
        imageLayoutParams.height = newListImg_limitHeight;
        myScale = new MyScale(imageLayoutParams.width, imageLayoutParams.height);
        return myScale;
    }

    /**
     * Wires the toolbar back button to the same listener as the refresh button.
     */
    private void setActionBar(ActionBar actionBar) {
        LinearLayout back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);

        back_actionBar.setOnClickListener(actionBarListener);
    }

    View.OnClickListener actionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int mid = v.getId();
            if (mid == R.id.back_actionBar) {
                finish();
            } else if (mid == R.id.linner_fresh) {
                // The toolbar refresh clears the current rows, then with status 0 shows the dialog
                // and with flag "0" requests the first page; it neither checks nor resets the
                // loadKey gates.
                if (adapter != null && adapter.getCount() > 0) {
                    adapter.clear();
                }
                status = 0;
                flag = "0";
                initData();
            }
        }
    };

    /**
     * Builds and sends the list request chosen by flag; only status 0 shows the wait dialog, and
     * doneInterfaceGetDocsChatList hides it only for requests sent with status 0. With flag "1"
     * and a null cursor nothing is sent, so no callback runs.
     */
    private void initData() {
        if (status == 0)
            waitDialog.startProgressDialog(getString(R.string.loading_now));
        ChatListNewRequest request = new ChatListNewRequest();
        if (flag.equals("0")) {
            // A fresh first page: no document ids, the lastChatDocs list type and at most 100
            // items for this appid.
            String[] ids = new String[0];

            request.setDocIds(ids);
            request.setListType("lastChatDocs");
            request.setAppid(appid);
            request.setItemsLimit("100");


            doneInterfaceGetDocsChatList(request);
        } else if (flag.equals("1")) {
            if (next != null) {

                // Continuation: index, limit and search fields are copied from the server's
                // cursor, so the next page starts where the last one ended.
                request.setItemsIndexMin(next.getItemsIndexMin());
                request.setItemsLimit(next.getItemsLimit());
                request.setSearch_id_user(next.getSearch_id_user());
                request.setSearch_type(next.getSearch_type());
                request.setAppid(appid);
                doneInterfaceGetDocsChatList(request);
            }
        }

    }

    /**
     * Sends the list request and applies the answer in the callback. flag and status are copied
     * into finals at send time, so a refresh or load-more that changes the fields before the
     * answer arrives does not change how this answer is treated.
     */
    private void doneInterfaceGetDocsChatList(ChatListNewRequest request) {
        final String reqFlag = flag;
        final int reqStatus = status;
        restService.getChatNewListV5(sessionId, request, new retrofit.Callback<ChatListNewResponse>() {
            @Override
            public void success(ChatListNewResponse results, Response response) {

                // When isSuccess is false the list and the cursor stay as they were; only the
                // dialog and the load gates are released.
                if (results.isSuccess()) {

                    if (reqStatus == 0)
                        waitDialog.stopProgressDialog();

                    // A first-page answer replaces the rows; a next-page answer is appended to
                    // them.
                    if (reqFlag != null && reqFlag.equals("0")) {
                        if (adapter != null && adapter.getCount() > 0) {
                            adapter.clear();
                        }
                    }
                    list = results.getOther().getList();
                    // A new adapter over listtemp is made and attached whenever the current one is
                    // missing or empty, which includes right after a first-page clear.
                    if (adapter == null || adapter.getCount() == 0) {
                        adapter = new DiscussionGroup2Adapter(DiscussionGroupActivity.this, listtemp);
                        mListView.setAdapter(adapter);
                    }

                    // A null or empty page adds no rows but still updates the cursor below.
                    if (list != null && list.size() > 0) {
                        adapter.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    // A null next ends paging; load-more then only closes its footer.
                    next = results.getNext();

                    loadKey = true;
                    loadKey_more = true;
                } else {
                    if (reqStatus == 0)
                        waitDialog.stopProgressDialog();

                    loadKey = true;
                    loadKey_more = true;
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The dialog is hidden only for a request that showed it, and both gates reopen so
                // the next gesture can send again.
                if (reqStatus == 0)
                    waitDialog.stopProgressDialog();

                loadKey = true;
                loadKey_more = true;

            }
        });

    }
}
