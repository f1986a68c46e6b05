/*
 * Lists the "like" entries (forum note type "5") of the feed item stored in CommonField.thisItem.
 * onCreate builds a Retrofit service from the session's Domain and SessionId, then makes one
 * getChatForumComment request. The request resolves the document id, posts it, and on success or
 * failure calls makeListItems. makeListItems puts a fresh NewsSimpleAdapter_like over
 * al_chatForumComment_like. A failed call therefore shows whatever that list held before, which on
 * first load is an empty list.
 */
package com.garrania.newsmain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.CommonField;
import com.garrania.model.GetChatForumCommentRequest;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_like;
import com.garrania.newsmain.bean.MerchantsPushItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsLikeListActivity extends BaseYSJActivity {
    private WPService restService, restService_fram;
    private SessionManager session;
    private String sessionId, endpoint;
    private ListView listView;
    private NewsSimpleAdapter_like likeAdapter;
    private LinearLayout ll_abc;
    public List<GetChatForumCommentResult.Comment> al_chatForumComment_like = new ArrayList<GetChatForumCommentResult.Comment>();
    /**
     * Type code sent to the server and compared in the callback to decide whether a result is
     * stored as likes.
     */
    private final String FORUMNOTETYPE_LIKE = "5";
    /**
     * Private and assigned only here, so makeListItems always takes the like branch.
     */
    private String currentType = FORUMNOTETYPE_LIKE;
    private int operFlag;
    private String formdocid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_like_list);

        session = new SessionManager(getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");

        restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build().create(WPService.class);

        listView = (ListView) findViewById(R.id.lv_listView);
        ll_abc = (LinearLayout) findViewById(R.id.ll_abc);
        getChatForumComment(FORUMNOTETYPE_LIKE);

    }

    private void getChatForumComment(final String forumnotetypeid) {
        System.out.println("发起Rest请求");

        GetChatForumCommentRequest chatForumCommentRequest = new GetChatForumCommentRequest();

        // Has to run first, because the request's docId is read from the formdocid field it fills.
        getformdocId();

        chatForumCommentRequest.docId = formdocid;
        // The request always asks for the like type; the method's argument only decides, in the
        // callback, whether the result is stored.
        chatForumCommentRequest.forumnotetypeid = FORUMNOTETYPE_LIKE;

        restService.getChatForumComment(sessionId, chatForumCommentRequest, new Callback<GetChatForumCommentResult>() {

            @Override
            public void success(GetChatForumCommentResult result, Response response) {
                // A null result leaves the list and adapter exactly as they were.
                if (result != null) {

                    try {
                        if (forumnotetypeid.equals(FORUMNOTETYPE_LIKE)) {
                            al_chatForumComment_like = result.chatList;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    makeListItems();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list is still rebuilt from the data already held, so the screen
                // shows the empty or earlier list.
                makeListItems();
            }
        });
    }

    private void makeHeader() {
        View headerView = View.inflate(this, R.layout.news_like_header, null);
        listView.addHeaderView(headerView);
    }

    private void makeListItems() {

        if (currentType.equals(FORUMNOTETYPE_LIKE)) {
            // A new adapter is created and set on each call instead of updating the old one.
            likeAdapter = new NewsSimpleAdapter_like(this, al_chatForumComment_like);
            listView.setAdapter(likeAdapter);
            likeAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Picks the document whose likes are listed. Only when the feed has a reference and the item
     * is marked as shared content is the referenced feed's formdocid used; in every other case it
     * is item.feed.formdocid. It relies on CommonField.thisItem and its feed being set.
     */
    private void getformdocId() {
        MerchantsPushItem item = CommonField.thisItem;
        formdocid = item.feed.formdocid;
        if(item.feed.hasRef){
            if(item.isShareContent){
                formdocid =item.feed.theFeed.formdocid;
            }else{
                formdocid =item.feed.formdocid;
            }
        }else{
            formdocid =item.feed.formdocid;
        }
    }
}
