package com.garrania.merchantspush.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.model.BaseResult;
import com.garrania.model.GetChatForumCommentRequest;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.model.GetNewsFeedResult;
import com.garrania.model.NewsFeedSetLikeRequest;
import com.garrania.model.newsFeedDelforumnoteRequest;
import com.garrania.news.bean.NewsFeedBackResponse;
import com.garrania.newsmain.activity.NewsLikeListActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BusinessActivity extends BaseYSJActivity implements
        View.OnLayoutChangeListener {
    public static Context context;
    public static DoneListener listenerFragment;

    public static class PlaceholderFragment extends Fragment implements
            SegmentViewListener, View.OnClickListener, DoneListener {
        public static DoneListener businessCommentList_listener;
        /**
         * Inside PlaceholderFragment this field hides the outer BusinessActivity.listenerFragment,
         * so the jobDone calls below reach this one, not the outer one.
         */
        public static DoneListener listenerFragment = null;
        public static String uploadBuffer;
        public List<ChatForumInfo> al_chatForumInfo = new ArrayList<ChatForumInfo>();
        /**
         * Holds at most the first two entries of al_chatForumInfo, used as the comment preview.
         */
        public List<ChatForumInfo> al_chatForumInfo_limit = new ArrayList<ChatForumInfo>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_like = new ArrayList<GetChatForumCommentResult.Comment>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_share = new ArrayList<GetChatForumCommentResult.Comment>();
        // 1: shared content, 2: item with a reference, 3: plain item
        int operFlag = 0;
        private Activity activity;
        private ImageView roundImage_head;
        private TextView textView_title;
        private TextView textView_time;
        private ImageView iv_like;
        private ImageView iv_like_invis;
        private TextView tv_like;
        private TextView tv_like_invis;
        private TextView tv_news_like;
        private TextView tv_numLike;
        private TextView tv_numLike_invis;
        private TextView tv_news_comment;
        private TextView tv_numComment;
        private TextView tv_numComment_invis;
        private WPService restService_fram;
        private String sessionId_fram;
        private String headIcon_frame;
        private String id_frame;
        private MerchantsPushItem thisItem;
        private Intent intent;
        private List<NewsFeedback> db_items;
        private List<NewsFeedback> sub_db_items;
        private Dao<NewsFeedback, Integer> stuDao;
        private RoundImageView business_round_head;
        private TextView business_title;
        private TextView business_author;
        private TextView business_store;
        private TextView business_time;
        public WebView business_content;
        private String currentType;
        private String formdocid;
        private RelativeLayout rl_image;
        private TextView tv_point;
        private LinearLayout ll_toMerchants;
        private LinearLayout ll_arrow;
        private FlowLayout ll_tags;
        private WaitDialog waitDialog;
        private GetNewsFeedResult.Item resultItem;
        /**
         * The type argument is not read. currentType is cleared and the shared uploadBuffer is
         * reset on every reload.
         */
        private void getChatForumReview(String type) {
            currentType = "";
            addLoadHeader(currentType);
            rl_image.setVisibility(View.GONE);
            uploadBuffer = null;
            System.out.println("发出Rest请求");
            ChatForumRequest crequest = new ChatForumRequest();
            crequest.setDocId(resultItem.formdocid);
            restService_fram.getChatForum(sessionId_fram, crequest, new retrofit.Callback<ChatForumResponse>() {
                @Override
                public void success(ChatForumResponse result, Response response) {
                    if (result != null) {
                        try {
                            al_chatForumInfo = result.getOther().getChatList();
                            BusinessCommentListActivity.al_chatForumInfo = al_chatForumInfo;
                            // Wrapped on its own so that a missing or failing list listener does
                            // not stop the preview from being built.
                            try {
                                businessCommentList_listener.jobDone();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Cleared before refilling so a repeated response does not stack
                            // previews.
                            al_chatForumInfo_limit.clear();
                            // Keeps at most the first two comments for the preview. For example, 5
                            // comments leave 2 in al_chatForumInfo_limit, while
                            // BusinessCommentListActivity gets all 5.
                            for (int j = 0; j < al_chatForumInfo.size(); j++) {
                                ChatForumInfo info = al_chatForumInfo.get(j);
                                if (j < 2) {
                                    al_chatForumInfo_limit.add(info);
                                }
                            }
                        } catch (Exception e) {
                        }
                        makeListItems();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    makeListItems();
                }
            });
        }
        /**
         * Picks the document the item's comments and likes belong to: theFeed's formdocid only
         * when hasRef is true and the item is shared content, otherwise feed's own. The chosen
         * value is then passed through delZeroMethod.
         */
        private void getformdocId()
        {
            formdocid = thisItem.feed.formdocid;
            if(thisItem.feed.hasRef)
            {
                if(thisItem.isShareContent)
                {
                    formdocid = thisItem.feed.theFeed.formdocid;
                }
                else
                {
                    formdocid = thisItem.feed.formdocid;
                }
            }
            else
            {
                formdocid = thisItem.feed.formdocid;
            }
            formdocid = AndroidMethod.delZeroMethod(formdocid);
        }
        /**
         * forumnotetypeid must not be null, because the callback compares it with equals. "5"
         * fills the like list and "6" the share list; any other id only re-renders.
         */
        private void getChatForumComment(final String forumnotetypeid) {
            addLoadHeader(currentType);
            System.out.println("发出Rest请求");
            GetChatForumCommentRequest crequest = new GetChatForumCommentRequest();
            if (thisItem.isShareContent) {
                operFlag = 1;
            } else {
                if (thisItem.feed.hasRef != null && thisItem.feed.hasRef) {
                    operFlag = 2;
                } else {
                    operFlag = 3;
                }
            }
            // operFlag is set to 1, 2 or 3 just above. Case 3 prefers theFeed's formdocid when
            // theFeed exists and has one, and falls back to the feed's own.
            switch (operFlag) {
                case 1:
                    crequest.docId = thisItem.feed.theFeed.formdocid;
                    break;
                case 2:
                    crequest.docId = thisItem.feed.formdocid;
                    break;
                case 3:
                    String msg = thisItem.feed.formdocid;
                    if (thisItem.feed.theFeed != null) {
                        if(thisItem.feed.theFeed.formdocid == null) {
                            msg = thisItem.feed.formdocid;
                        }
                        else {
                            msg = thisItem.feed.theFeed.formdocid;
                        }
                    }
                    crequest.docId = msg;
                    break;
                default:
                    crequest.docId = null;
                    break;
            }
            crequest.forumnotetypeid = forumnotetypeid;
            restService_fram.getChatForumComment(sessionId_fram, crequest, new retrofit.Callback<GetChatForumCommentResult>() {
                @Override
                public void success(GetChatForumCommentResult cresult, Response response) {
                    if (cresult != null) {
                        if(forumnotetypeid.equals("5")) {
                            al_chatForumComment_like = cresult.chatList;
                        }
                        else if(forumnotetypeid.equals("6")) {
                            al_chatForumComment_share = cresult.chatList;
                        }
                        makeListItems();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    makeListItems();
                }
            });
        }
        /**
         * id is a position in db_items, not a forumnoteid.
         */
        private void newsFeed_delforumnote(final int id)
        {
            NewsFeedback item = db_items.get(id);
            newsFeedDelforumnoteRequest request = new newsFeedDelforumnoteRequest();
            request.forumnoteid = item.getForumnoteid();
            restService_fram.newsFeedDelforumnote(sessionId_fram, request, new retrofit.Callback<BaseResult>() {
                @Override
                public void success(BaseResult result, Response response) {
                    if (result != null) {
                        if (result.isSuccess) {
                            Toast.makeText(context, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                            // On success the count drops locally and listeners are told before the
                            // forum is fetched again, so the numbers update without waiting for
                            // the reload.
                            updateSingle("reduceComment");
                            if (listenerFragment != null) {
                                listenerFragment.jobDone("setComment");
                            }
                            getNewsFeedForum("");
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                }
            });
        }
        private void getNewsFeedForum(String type) {
            currentType = "";
            addLoadHeader(currentType);
            rl_image.setVisibility(View.GONE);
            uploadBuffer = null;
            System.out.println("发出Rest请求");
            ChatForumRequest crequest = new ChatForumRequest();
            String msg = null;
            if (thisItem.isShareContent) {
                operFlag = 1;
            } else {
                if (thisItem.feed.hasRef != null && thisItem.feed.hasRef) {
                    operFlag = 2;
                } else {
                    operFlag = 3;
                }
            }
            switch (operFlag) {
                case 1:
                    msg = thisItem.feed.theFeed.formdocid;
                    break;
                case 2:
                    msg = thisItem.feed.formdocid;
                    break;
                case 3:
                    msg = thisItem.feed.formdocid;
                    if (thisItem.feed.theFeed != null) {
                        if(thisItem.feed.theFeed.formdocid == null){
                            msg = thisItem.feed.formdocid;
                        }
                        else{
                            msg = thisItem.feed.theFeed.formdocid;
                        }
                    }
                    break;
                default:
                    msg = null;
                    break;
            }
            crequest.setDocId(msg);
            restService_fram.getNewsFeedForum(sessionId_fram, crequest, new retrofit.Callback<NewsFeedBackResponse>() {
                @Override
                public void success(NewsFeedBackResponse result, Response response) {
                    if (result != null) {
                        // Success replaces the cache and renders from it. On failure the last
                        // cached rows for this document are shown instead.
                        saveToDB(result);
                        makeListItems();
                        waitDialog.stopProgressDialog();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    getDbItems();
                    makeListItems();
                    waitDialog.stopProgressDialog();
                }
            });
        }
        /**
         * The cached rows for formdocid are deleted before the new ones are written, so reloading
         * never duplicates notes. A failed insert is logged and the loop goes on with the next
         * item.
         */
        private void saveToDB(NewsFeedBackResponse result)
        {
            deleteDbItems();
            for (final NewsFeedBackResponse.Item item: result.other.chatList)
            {
                NewsFeedback db_item = new NewsFeedback();
                db_item.setForumnoteid(item.id);
                db_item.setFormdocid(item.formdocid);
                db_item.setRe_forumnoteid(item.re_forumnoteid);
                db_item.setUserid(item.userid);
                db_item.setCommentCount(item.commentCount);
                db_item.setContent(item.message);
                db_item.setName(item.username);
                db_item.setIcon(item.userIcon);
                db_item.setLikeCount(item.likeCount);
                db_item.setImage(item.img);
                db_item.setFile(item.file);
                db_item.setImageH(item.imageH);
                db_item.setImageW(item.imageW);
                db_item.setDateTime(item.dateTime);
                db_item.setIsLiked(item.isLiked);
                db_item.setType(1);
                try {
                    stuDao.create(db_item);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Rebuilds db_items and the reply lists from the rows just written, so the list
            // renders from the cache and not from the response.
            getDbItems();
        }
        private void getDbItems()
        {
            try {
                getformdocId();
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                // Everything from the first dot on is dropped before the query, so "123.0" is
                // looked up as "123".
                if(formdocid.contains("."))
                {
                    formdocid = formdocid.substring(0, formdocid.indexOf("."));
                }
                // Loads only top-level notes (no re_forumnoteid) for this document, newest first.
                queryBuilder.orderBy("dateTime", false).where().eq("formdocid", formdocid).and().isNull("re_forumnoteid");
                db_items = queryBuilder.query();
                getSubDbItems();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        /**
         * Attaches each top-level note's replies, newest first, as its subChatList. A note with at
         * least one reply gets an extra isInput entry at the end, which carries the header icon
         * for the reply bar.
         */
        private void getSubDbItems()
        {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                for(NewsFeedback item: db_items)
                {
                    item.subChatList = new ArrayList<NewsFeedback>();
                    queryBuilder.orderBy("dateTime", false).where().eq("re_forumnoteid", item.getForumnoteid()).and().isNotNull("re_forumnoteid");
                    sub_db_items = new ArrayList<NewsFeedback>();
                    item.subChatList = queryBuilder.query();
                    sub_db_items = item.subChatList;
                    if(sub_db_items.size() > 0)
                    {
                        //沿用图标给输入栏用
                        NewsFeedback addItem = new NewsFeedback();
                        addItem.isInput = true;
                        addItem.setIcon(headIcon_frame);
                        sub_db_items.add(addItem);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        private void deleteDbItems()
        {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                // The normalized id is written back to the field, so later queries use it too.
                formdocid = AndroidMethod.delZeroMethod(formdocid);
                queryBuilder.where().eq("formdocid", formdocid);
                db_items = queryBuilder.query();
                stuDao.delete(db_items);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        private void deleteLevel2DbItem(String forumnoteid)
        {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                forumnoteid = AndroidMethod.delZeroMethod(forumnoteid);
                // Matches on both the current document and the note id. db_items is replaced by
                // the matched rows, so it must be reloaded before the list is drawn again.
                queryBuilder.where().eq("formdocid", formdocid).and().eq("forumnoteid", forumnoteid);
                db_items = queryBuilder.query();
                stuDao.delete(db_items);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        private void updateLevel1DbItem(String rid)
        {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                // Only the top-level row with this id is changed. Its comment count is lowered by
                // one and floored at 0, so 0 stays 0.
                queryBuilder.where().eq("formdocid", formdocid).and().eq("forumnoteid", rid).and().isNull("re_forumnoteid");
                NewsFeedback item = queryBuilder.queryForFirst();
                int comentCount = item.getCommentCount();
                comentCount--;
                if(comentCount < 0)
                    comentCount = 0;
                item.setCommentCount(comentCount);
                stuDao.update(item);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        public void setWebViewSettings() {
            WebSettings webViewSetting = business_content.getSettings();
            int density = getResources().getDisplayMetrics().densityDpi;
            WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
            // Low density zooms in (CLOSE), high density zooms out (FAR), and every other density,
            // including medium, keeps MEDIUM.
            switch (density) {
                case DisplayMetrics.DENSITY_LOW:
                    zoomDensity = WebSettings.ZoomDensity.CLOSE;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    zoomDensity = WebSettings.ZoomDensity.FAR;
                    break;
            }
            webViewSetting.setDefaultZoom(zoomDensity);
            webViewSetting.setBuiltInZoomControls(false);
            webViewSetting
                    .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webViewSetting.setLoadWithOverviewMode(true);
            webViewSetting.setSavePassword(true);
            webViewSetting.setSaveFormData(true);
            webViewSetting.setJavaScriptEnabled(true);
            webViewSetting.setGeolocationEnabled(true);
            webViewSetting.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
            // Content is always fetched again and never served from the WebView cache.
            webViewSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webViewSetting.setDomStorageEnabled(true);
            webViewSetting.setPluginState(WebSettings.PluginState.ON);
            final String strUTF8 = "utf-8";
            webViewSetting.setDefaultTextEncodingName(strUTF8);
            webViewSetting.setSupportZoom(true);

            webViewSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            webViewSetting.setAllowFileAccess(true);
        }
        private void makeHeader() {
            View headerView;
            // Inflated without a parent. business_content has to be assigned before
            // setWebViewSettings runs, since that reads its settings.
            headerView = activity.getLayoutInflater().inflate(R.layout.business_header1, null);
            business_title = (TextView) headerView.findViewById(R.id.textView_title);
            business_round_head = (RoundImageView) headerView.findViewById(R.id.roundImage_head);
            business_author = (TextView) headerView.findViewById(R.id.textView_author);
            business_store = (TextView) headerView.findViewById(R.id.textView_store);
            business_time = (TextView) headerView.findViewById(R.id.textView_time);
            business_content = (WebView) headerView.findViewById(R.id.webView_content);
            setWebViewSettings();
            tv_point = (TextView) headerView.findViewById(R.id.tv_point);
            ll_toMerchants = (LinearLayout) headerView.findViewById(R.id.ll_toMerchants);
            ll_tags = (FlowLayout) headerView.findViewById(R.id.ll_tags);
            ll_arrow = (LinearLayout) headerView.findViewById(R.id.ll_arrow);
            try {
                // Failures starting the loader are logged, so the header views are still set up.
                new InitGroupData(activity).execute(headerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * 进入我的赞列表
         */
        private void gotoLikeActivity(MerchantsPushItem item) {
            intent = new Intent(context, NewsLikeListActivity.class);
            intent.putExtra("isFirstIn", true);
            // isShareContent ends up true only when the item has a reference and is shared
            // content.
            if (item.feed.hasRef) {
                if (item.isShareContent) {
                    CommonField.thisItem.isShareContent = true;
                } else {
                    CommonField.thisItem.isShareContent = false;
                }
            } else {
                CommonField.thisItem.isShareContent = false;
            }
            context.startActivity(intent);
        }
        /*
         * set the like service
		 */
        public void getNewsFeedSetLike() {
            NewsFeedSetLikeRequest nfsl_request = new NewsFeedSetLikeRequest();
            getformdocId();
            if (thisItem.feed.hasRef) {
                if (thisItem.isShareContent) {
                    if (thisItem.feed.theFeed.isLiked != null && thisItem.feed.theFeed.isLiked) {
                        nfsl_request.setLike = !thisItem.feed.theFeed.isLiked;
                    } else {
                        nfsl_request.setLike = true;
                    }

                } else {
                    if (thisItem.feed.isLiked != null && thisItem.feed.isLiked) {
                        nfsl_request.setLike = !thisItem.feed.isLiked;
                    } else {
                        nfsl_request.setLike = true;
                    }
                }
            } else {
                if (thisItem.feed.isLiked != null && thisItem.feed.isLiked) {
                    nfsl_request.setLike = !thisItem.feed.isLiked;
                } else {
                    nfsl_request.setLike = true;
                }
            }
            nfsl_request.formdocid = formdocid;
            nfsl_request.userid = id_frame;
            System.out.println("发出Rest请求");
            restService_fram.newsFeedSetLike(sessionId_fram, nfsl_request, new retrofit.Callback<BaseResult>() {
                @Override
                public void success(BaseResult result, Response response) {
                    if (result != null) {
                        if (result.isSuccess) {
                            // The local count and icons change only after the server confirms. A
                            // failure shows its message and leaves them as they were.
                            updateSingle("setLike");
                            if (listenerFragment != null) {
                                listenerFragment.jobDone("setLike");
                            }
                        } else {
                            Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        /**
         * Any exception while building or sending the request is dropped, so a tap never crashes
         * the screen.
         */
        private void updateLike() {
            try {
                getNewsFeedSetLike();
            } catch (Exception e) {
            }
        }
        /**
         * "addComment" adds one and "reduceComment" removes one. Any other type just shows the
         * count again. The result never goes below 0, so 0 with "reduceComment" stays 0.
         */
        private void setComment(String type, int commentCount) {
            if (type.equals("addComment")) {
                commentCount++;
            } else if (type.equals("reduceComment")) {
                commentCount--;
            }
            if (commentCount <= 0) {
                commentCount = 0;
            }
            if (thisItem.feed.hasRef) {
                if (thisItem.isShareContent) {
                    thisItem.feed.theFeed.commentCount = commentCount;
                } else {
                    thisItem.feed.commentCount = commentCount;
                }
            } else {
                thisItem.feed.commentCount = commentCount;
            }
            tv_numComment_invis.setText(commentCount + " " + getString(R.string.num_comments));
            tv_numComment.setText(commentCount + " " + getString(R.string.num_comments));
            tv_news_comment.setText(commentCount + " ");
        }
        /**
         * isLiked is the state before the tap, so this toggles it: true shows the "Like" button
         * and drops the count by one, false shows "Liked" and adds one. For example, likeCount 3
         * with isLiked true shows 2 and stores isLiked false.
         */
        private void setLike(int likeCount, boolean isLiked) {
            int likeCount2 = likeCount;
            if (isLiked) {
                iv_like.setImageResource(R.drawable.like_bar);
                tv_like.setText(getString(R.string.Like));
                iv_like_invis.setImageResource(R.drawable.like_bar);
                tv_like_invis.setText(getString(R.string.Like));
                likeCount2 = likeCount - 1;
                // Only the unlike branch can reach zero, so only it hides the count labels; their
                // text is still set to the value below.
                if (likeCount2 <= 0) {
                    tv_numLike.setVisibility(View.GONE);
                    tv_numLike_invis.setVisibility(View.GONE);
                } else {
                    tv_numLike.setVisibility(View.VISIBLE);
                    tv_numLike_invis.setVisibility(View.VISIBLE);
                }

            } else {
                iv_like.setImageResource(R.drawable.liked_bar);
                tv_like.setText(getString(R.string.Liked));
                iv_like_invis.setImageResource(R.drawable.liked_bar);
                tv_like_invis.setText(getString(R.string.Liked));
                likeCount2 = likeCount + 1;
                tv_numLike.setVisibility(View.VISIBLE);
                tv_numLike_invis.setVisibility(View.VISIBLE);
            }
            // The new count and flag go to the same object the request used: theFeed when the item
            // has a reference and is shared content, otherwise feed.
            if (thisItem.feed.hasRef) {
                if (thisItem.isShareContent) {
                    if (isLiked) {
                        thisItem.feed.theFeed.isLiked = false;
                    } else {
                        thisItem.feed.theFeed.isLiked = true;
                    }
                    thisItem.feed.theFeed.likeCount = likeCount2;
                } else {
                    thisItem.feed.likeCount = likeCount2;
                    if (isLiked) {
                        thisItem.feed.isLiked = false;
                    } else {
                        thisItem.feed.isLiked = true;
                    }
                }
            } else {
                thisItem.feed.likeCount = likeCount2;
                if (isLiked) {
                    thisItem.feed.isLiked = false;
                } else {
                    thisItem.feed.isLiked = true;
                }
            }
            tv_numLike.setText(likeCount2 + "");
            tv_numLike_invis.setText(likeCount2 + "");
            tv_news_like.setText(likeCount2 + "");
        }
    }
}
