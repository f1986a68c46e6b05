/*
 * Shows the chat messages that matched a search inside one chat group, and pages through them.
 * onCreate reads the ChatGroup and the search text from the launching Intent, builds the Retrofit
 * service and the image loader, and lays out the header. It then requests the first page, but only
 * when the network is up. callbackInterface appends each reply to the list it shares with
 * SearchChatResultAdapter and trims forumnoteids so the next load-more request asks for the
 * remaining ids, while is_loadmore decides whether a pull-up fetches again. Tapping a row or the
 * group header opens ChatActivity for that group.
 */
package com.garrania.chatmsg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.searchchat.bean.ChatGroup;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchChatResultActivity extends BaseYSJActivity implements View.OnClickListener {
    private ImageView iv_back;
    private PullToRefreshSwipeMenuListView listView_searchchat;
    private SearchChatResultAdapter adapter;
    private LinearLayout ll_input;
    private LinearLayout ll_who;
    private RoundImageView riv_head;
    private TextView tv_name;
    private TextView tv_title;
    private TextView tv_project;
    private String docId;
    private WPService service;
    private String sessionId;
    private SessionManager session;
    private ProgressBar refresh_progress;
    /**
     * Backing list handed to the adapter by reference; replies are appended here, so the adapter
     * shows them once notifyDataSetChanged runs.
     */
    List<ChatForumInfo> list = new ArrayList<ChatForumInfo>();
    /**
     * Ids still to fetch; sent with each request and cut down after every successful page in
     * callbackInterface.
     */
    private List<String> forumnoteids;
    /**
     * Set only by a successful reply; while false, a pull-up just stops the load-more spinner.
     */
    private boolean is_loadmore = false;
    private Context ctx;
    private ChatGroup chatGroup;
    private String inputStr;
    private ImageLoaderConfiguration configuration;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_search_chat_result);
        // The order matters: initView needs imageLoader and chatGroup, and the request below needs
        // service, sessionId and the refresh_progress that initView finds.
        initService();
        initImageLoader();
        getIntentValue();
        initView();
        // Without a network no request is made and the list stays empty, and a later pull-up
        // fetches nothing because is_loadmore is still false.
        if (AndroidMethod.isNetworkOk(this)) {
            refresh_progress.setVisibility(View.VISIBLE);
            callbackInterface();
        }
    }

    /**
     * Sets up the shared image loader with a 20 MB memory cache, a 100 MB disk cache and a
     * placeholder shown while loading, on failure or for an empty URI; these options keep header
     * images out of the memory cache and decode them as RGB_565.
     */
    private void initImageLoader() {
        configuration = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheSize(20 * 1024 * 1024) //最大缓存20m
                .discCacheSize(100 * 1024 * 1024)
                .build();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder)
                .showImageOnFail(R.drawable.contact_picture_placeholder)
                .showImageForEmptyUri(R.drawable.contact_picture_placeholder)
                .cacheInMemory(false).cacheOnDisk(true)
                .considerExifParams(true/* 启用EXIF和JPEG图像格式*/)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    /**
     * Requests the matching messages for docId, limited to the current forumnoteids. On success it
     * appends them and decides whether another page remains; both success and failure hide the
     * progress bar and end any load-more animation.
     */
    private void callbackInterface() {
        ChatForumRequest chatForumRequest = new ChatForumRequest();
        chatForumRequest.setDocId(docId);
        chatForumRequest.setForumnoteids(forumnoteids);
        service.getChatForumV3(sessionId, chatForumRequest, new retrofit.Callback<ChatForumResponse>() {
            @Override
            public void success(ChatForumResponse wpobjectReply, Response response) {
                refresh_progress.setVisibility(View.GONE);
                listView_searchchat.stopLoadMore();
                // A reply with no other, or with an empty chat list, leaves the list, forumnoteids
                // and is_loadmore unchanged.
                ChatForumResponse.Other other = wpobjectReply.getOther();
                if (other != null) {
                    List<ChatForumInfo> fileLibInfos = other.getChatList();
                    if (fileLibInfos != null && fileLibInfos.size() > 0) {
                        list.addAll(fileLibInfos);
                        adapter.notifyDataSetChanged();
                        try {
                            // Paging depends on the id of the last message now held.
                            ChatForumInfo _ChatForumInfo = list.get(list.size() - 1);
                            String id_new = _ChatForumInfo.getId();
                            if (forumnoteids != null && forumnoteids.size() > 0) {
                                int id_i = Integer.parseInt(id_new);
                                int id_0 = Integer.parseInt(forumnoteids.get(0));
                                // Example: with forumnoteids ["10","20","30"] and last id "20", 20
                                // > 10, so paging continues with forumnoteids cut to ["10"], the
                                // ids before "20"; a next reply ending at "10" gives 10 > 10 false
                                // and paging stops.
                                if (id_i > id_0) {
                                    is_loadmore = true;
                                    int pos = forumnoteids.indexOf(id_new);
                                    forumnoteids = forumnoteids.subList(0, pos);
                                } else is_loadmore = false;
                            }
                        } catch (Exception e) {
                            // A non-numeric id, or a last id absent from forumnoteids (indexOf
                            // gives -1, which subList rejects), lands here and stops paging.
                            is_loadmore = false;
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refresh_progress.setVisibility(View.GONE);
                listView_searchchat.stopLoadMore();
                // Failure leaves the list and paging state as they were, so a later pull-up
                // resends the same ids if is_loadmore is already true.
                Toast.makeText(SearchChatResultActivity.this, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The adapter gets the same list object, plus the search text it uses for each row's message.
     */
    private void initView() {
        listView_searchchat = (PullToRefreshSwipeMenuListView) findViewById(R.id.listView_searchchat);
        // Pull-down refresh is enabled, but onRefresh only stops the animation; pull-up goes
        // through onLoadMore.
        listView_searchchat.setPullRefreshEnable(true);
        listView_searchchat.setPullLoadEnable(true);
        listView_searchchat.setXListViewListener(ixListViewListener);
        listView_searchchat.setOnItemClickListener(onItemClickListener);
        adapter = new SearchChatResultAdapter(this, list, inputStr);
        listView_searchchat.setAdapter(adapter);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        ll_input.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_project = (TextView) findViewById(R.id.tv_project);
        ll_who = (LinearLayout) findViewById(R.id.ll_who);
        tv_name.setText(inputStr);
        tv_project.setText(chatGroup.viewUserName);
        // The header row that opens the group's chat is shown only for groups of type 2.
        if (chatGroup.type == 2) {
            ll_who.setVisibility(View.VISIBLE);
        } else ll_who.setVisibility(View.GONE);
        ll_who.setOnClickListener(this);
        riv_head = (RoundImageView) findViewById(R.id.riv_head);
        imageLoader.displayImage(chatGroup.icon, riv_head, options, null, null);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title shows the group's display name wrapped in double quotes.
        tv_title.setText("\"" + chatGroup.viewUserName + "\"");
        refresh_progress = (ProgressBar) findViewById(R.id.refresh_progress);
    }

    /**
     * Reads the ChatGroup under the "chatGroup" extra. It must be present, because its fields are
     * read right away and again in initView and the click handlers.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        chatGroup = (ChatGroup) intent.getSerializableExtra("chatGroup");
        docId = chatGroup.formdocid;
        forumnoteids = chatGroup.forumnoteids;
        inputStr = intent.getStringExtra("inputStr");
    }

    /**
     * Builds the Retrofit service against CommonField.endpoint with logging off, and reads the
     * session id sent with every request from the stored user details.
     */
    private void initService() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint)
                .build();
        service = restAdapter.create(WPService.class);
        session = new SessionManager(this);

        sessionId = session.getUserDetails().get("SessionId");
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the search input box both just close this screen; the header opens
        // ChatActivity with appid "1", addressed to the group's formdocid.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_input:
                finish();
                break;
            case R.id.ll_who:
                Intent intent = new Intent(ctx, ChatActivity.class);
                intent.putExtra("appid", "1");
                intent.putExtra("to", chatGroup.formdocid);
                intent.putExtra("actionbar_name", chatGroup.viewUserName);
                startActivity(intent);
                break;
        }
    }

    //加载更多监听器
    private PullToRefreshSwipeMenuListView.IXListViewListener ixListViewListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            listView_searchchat.stopRefresh();
        }
        @Override
        public void onLoadMore() {
            // Fetch only when the last reply showed that more ids remain; otherwise end the
            // spinner at once.
            if (is_loadmore) callbackInterface();
            else listView_searchchat.stopLoadMore();
        }
    };

    //item点击监听器
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
            // Opens ChatActivity at the tapped message: appid is "1" for type 2 groups and "2"
            // otherwise.
            Intent intent = new Intent(ctx, ChatActivity.class);
            if (chatGroup.type == 2) {
                intent.putExtra("appid", "1");
            } else intent.putExtra("appid", "2");
            intent.putExtra("to", chatGroup.formdocid);
            intent.putExtra("userid", chatGroup.id_user);
            intent.putExtra("actionbar_name", chatGroup.viewUserName);
            // Clicked positions run one ahead of list indices, so position 1 maps to list.get(0).
            intent.putExtra("id", list.get(i - 1).getId());
            startActivity(intent);
        }
    };
}
