package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.AtBodyAtSendPic.AtEdittext;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.custom.FlowLayout;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.entity.ForumnoteActionRequest;
import com.garrania.entity.ForumnoteActionResult;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.GetChatForumCommentRequest;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.newsmain.TodoBottomPopupWindow;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.rest.CommentResponse;
import com.garrania.work.bean.Member;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AnnouncementActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {

    private WaitDialog waitDialog;
    /**
     * This is static, so every instance shares the last context assigned. The fragment uses it for
     * toasts and for starting activities.
     */
    public static Context context;
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    private static int showSoftNum;
    private Dao<NewsFeedback, Integer> stuDao;
    private List<NewsFeedback> db_items;
    private List<NewsFeedback> sub_db_items;
    public static final String TAG;

    /**
     * Shows one announcement with its comment feed, likes and shares. The feed is cached in the
     * local NewsFeedback table keyed by document id.
     */
    public static class PlaceholderFragment extends Fragment implements  SegmentViewListener, View.OnClickListener, DoneListener {
        private View header1;
        private RelativeLayout rl_image;
        private WaitDialog waitDialog;
        private LinearLayout ll_arrow;


        private String re_forumnoteid;
        public List<ChatForumInfo> al_chatForumInfo = new ArrayList<ChatForumInfo>();

        private RoundImageView riv_head;
        private TextView tv_title;
        private TextView tv_title2;
        private TextView tv_time;
        private TextView tv_address;
        private MyGridView gv;

        private FlowLayout ll_tags;
        private TextView tv_matter_subject;
        private TextView tv_matter_content;
        private List<NewsFeedback> db_items;
        private List<NewsFeedback> sub_db_items;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        /**
         * This is static and shared. It is notified after a comment is added or deleted so the
         * announcement list can update its row.
         */
        public static DoneListener listenerFragment;

        private Dao<NewsFeedback, Integer> stuDao;
        private TextView tv_recent;
        private LinearLayout ll_top_webshare;
        private ImageView siv_head_webshare;
        private TextView tv_title_webshare;
        private TextView tv_title2_webshare;
        private TextView tv_subject_webshare;
        private TextView tv_address_webshare;
        private View web_item;
        /**
         * This is static and is cleared on every forum reload.
         */
        public static String uploadBuffer;
        private AtEdittext mEditTextContent;
        private String sessionId_fram;
        private String headIcon_frame;
        private ArrayList<String> atBodysUserId;
        private Activity activity;
        private WPService restService_fram;
        private String formdocid;
        private boolean isFirstIn;
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_like = new ArrayList<GetChatForumCommentResult.Comment>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_share = new ArrayList<GetChatForumCommentResult.Comment>();

        public TodoBottomPopupWindow todoPopupWindow;

        private String currentType;
        public String str_content;
        public String str_title;
        private AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem;

        View.OnLongClickListener longClickListener;

        private void getAddComment_new(final String crmk, final String id) {
            this.getformdocId();
            AddCommentOneRequest addCommentOneRequest = new AddCommentOneRequest();
            // Target user ids are sent only when someone was mentioned.
            if (atBodysUserId != null && atBodysUserId.size() > 0)
                addCommentOneRequest.setTarget_userids(atBodysUserId.toArray(new String[atBodysUserId.size()]));
            addCommentOneRequest.setCrmk(crmk);
            // A non-blank id makes this a reply to that note; otherwise it is posted as a
            // top-level comment.
            if (id != null && id.trim().length() > 0) {
                addCommentOneRequest.setCommand_text("reply");
                addCommentOneRequest.setRe_forumnoteid(id);
            }
            restService_fram.addCommentOneV3(sessionId_fram, formdocid, addCommentOneRequest, new Callback<CommentResponse>() {

                @Override
                public void failure(RetrofitError arg0) {
                }

                @Override
                public void success(CommentResponse commentResponse,
                                    Response arg1) {
                    if (commentResponse != null && commentResponse.getIsSuccess()&&commentResponse.getIsSuccess()) {
                        AndroidMethod.openCloseSoftKey(activity, mEditTextContent, false);
                        // The new comment is shown locally first, then the whole feed is reloaded
                        // from the server.
                        makeTempForumnote(commentResponse, id);
                        updateSingle("addComment");
                        if (listenerFragment != null) {
                            listenerFragment.jobDone(thisItem.position, "addComment", AnnouncementActivity.TAG, thisItem);
                        }
                        getNewsFeedForum("");
                    }
                    // Mentioned user ids are cleared after every server reply, whether or not the
                    // comment was accepted. A transport failure leaves them in place for a retry.
                    atBodysUserId.clear();
                    Toast.makeText(activity, commentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            });
        }

        private void getChatForumReview(String type) {
            currentType = "";
            addLoadHeader("");
            rl_image.setVisibility(View.GONE);
            uploadBuffer = null;
            System.out.println("发出Rest请求");
            ChatForumRequest chatNewsRequest = new ChatForumRequest();
            this.getformdocId();
            chatNewsRequest.setDocId(formdocid);
            restService_fram.getChatForum(sessionId_fram, chatNewsRequest,
                    new Callback<ChatForumResponse>() {

                        @Override
                        public void failure(RetrofitError arg0) {
                            makeListItems("");
                        }

                        @Override
                        public void success(ChatForumResponse chatForumResponse,
                                            Response response) {
                            if (chatForumResponse != null) {
                                try {
                                    // If getOther() is null the exception is caught, the previous
                                    // list is kept, and the list is still rebuilt below.
                                    al_chatForumInfo = chatForumResponse.getOther().getChatList();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                makeListItems("");
                                // showSoftNum is static and is counted once per non-null response,
                                // across all instances.
                                showSoftNum++;
                            }
                        }
                    });
        }

        /**
         * This writes the cleaned id into the formdocid field as a side effect. The query and
         * delete helpers read that field, so it must run before them. thisItem must already be
         * set.
         */
        private String getformdocId() {
            formdocid=thisItem.formdocid;
            formdocid=AndroidMethod.delZeroMethod(formdocid);
            return formdocid;
        }

        private void getChatForumComment(final String forumnotetypeid) {
            addLoadHeader(currentType);
            System.out.println("发出Rest请求");
            GetChatForumCommentRequest chatForumCommentRequest = new GetChatForumCommentRequest();
            this.getformdocId();
            chatForumCommentRequest.docId = formdocid;
            chatForumCommentRequest.forumnotetypeid = forumnotetypeid;
            restService_fram.getChatForumComment(sessionId_fram, chatForumCommentRequest, new Callback<GetChatForumCommentResult>() {

                @Override
                public void failure(RetrofitError arg0) {
                    // A failed request still rebuilds the list, so the loading header is replaced.
                    makeListItems("");
                }

                @Override
                public void success(GetChatForumCommentResult responseT,
                                    Response arg1) {
                    if (responseT != null) {
                        try {
                            // Only "5" and "6" keep their results, in the like and share lists;
                            // any other type fetches but stores nothing. A null type throws inside
                            // the try and is caught.
                            if (forumnotetypeid.equals("5"))
                                al_chatForumComment_like = responseT.chatList;
                            else if (forumnotetypeid.equals("6"))
                                al_chatForumComment_share = responseT.chatList;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        makeListItems("");
                    }
                }
            });
        }

        /**
         * Position indexes db_items, which getDbItems, deleteDbItems and deleteLevel2DbItem each
         * replace. Call this only while db_items holds the top-level rows shown in the list.
         */
        private void newsFeed_delforumnote(final int position) {
            NewsFeedback newsFeedback = db_items.get(position);
            ForumnoteActionRequest forumnoteActionRequest = new ForumnoteActionRequest();
            List<ForumnoteActionRequest.ChatDelete> list = new ArrayList<ForumnoteActionRequest.ChatDelete>();
            ForumnoteActionRequest.ChatDelete item = new ForumnoteActionRequest.ChatDelete();
            item.setActiontype("C");
            item.setAppenterdate(newsFeedback.getDateTime());
            item.setForumnoteid(newsFeedback.getForumnoteid());
            item.setWfformdocid(newsFeedback.getFormdocid());
            list.add(item);
            forumnoteActionRequest.setItems(list);

            restService_fram.setForumnoteAction(sessionId_fram, forumnoteActionRequest, new Callback<ForumnoteActionResult>() {

                @Override
                public void failure(RetrofitError arg0) {
                }

                @Override
                public void success(ForumnoteActionResult forumnoteActionResult, Response arg1) {
                    if (forumnoteActionResult != null && forumnoteActionResult.isSuccess()) {
                        Toast.makeText(context, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                        updateSingle("reduceComment");
                        if (listenerFragment != null)
                            listenerFragment.jobDone(position, "reduceComment", AnnouncementActivity.TAG, CommonField.thisAnnouncement);
                        getNewsFeedForum("");
                    }
                }
            });
        }

        public void getNewsFeedForum(final String from) {
            // Any reload clears isFirstIn and currentType, so later reloads do not treat the feed
            // as first shown.
            isFirstIn = false;
            currentType = "";
            addLoadHeader("");

            rl_image.setVisibility(View.GONE);
            uploadBuffer = null;
            System.out.println("发出Rest请求");
            ChatForumRequest chatNewsRequest = new ChatForumRequest();
            // The final copy ties the callback's save to the document id that was current when the
            // request was sent.
            final String formdocid=getformdocId();
            chatNewsRequest.setDocId(formdocid);
            chatNewsRequest.search_type = "newsfeed";

            // The limits go to the server as strings: up to 100 top-level notes, each with up to
            // 50 replies.
            chatNewsRequest.itemsLimit = "100";
            chatNewsRequest.reply_itemsLimit = "50";
            chatNewsRequest.setUpdateRead(true);
            restService_fram.getChatForumV3(sessionId_fram, chatNewsRequest, new Callback<ChatForumResponse>() {

                @Override
                public void failure(RetrofitError arg0) {
                    // On a network failure the list is rebuilt from the rows last cached for this
                    // document.
                    getDbItems();
                    makeListItems("");
                    waitDialog.stopProgressDialog();
                }

                @Override
                public void success(ChatForumResponse chatForumResponse,
                                    Response response) {
                    if (chatForumResponse != null) {
                        saveToDB( formdocid, chatForumResponse);
                        getDbItems();
                        makeListItems("");
                        // The progress dialog is stopped on failure and on a non-null response; a
                        // null response leaves it running.
                        waitDialog.stopProgressDialog();
                        showSoftNum++;
                    }
                }
            });
        }

        private void saveToDB(String formdocid, ChatForumResponse chatForumResponse) {
            // Cached rows for this document are removed before the new ones are written. If the
            // response has no chat list, the exception below is caught after the delete, which
            // leaves the cache empty or partly filled.
            deleteDbItems();
            try {
                for (ChatForumInfo chatForumInfo : chatForumResponse.other.chatList) {

                    NewsFeedback dbItem = new NewsFeedback();
                    dbItem.setForumnoteid(chatForumInfo.id);
                    dbItem.setFormdocid(chatForumInfo.formdocid);
                    dbItem.setRe_forumnoteid(chatForumInfo.re_forumnoteid);
                    dbItem.setUserid(chatForumInfo.userid);
                    dbItem.setCommentCount(chatForumInfo.commentCount);
                    dbItem.setContent(chatForumInfo.message);
                    dbItem.setName(chatForumInfo.username);
                    dbItem.setIcon(chatForumInfo.userIcon);
                    dbItem.setLikeCount(chatForumInfo.likeCount);
                    dbItem.setImage(chatForumInfo.img);

                    dbItem.setFile(chatForumInfo.file);
                    dbItem.setImageH(chatForumInfo.imageH);
                    dbItem.setImageW(chatForumInfo.imageW);
                    dbItem.setDateTime(chatForumInfo.dateTime);
                    dbItem.setIsLiked(chatForumInfo.isLiked);
                    dbItem.setType(1);
                    AnnouncementActivity.setChatStyle(chatForumInfo, dbItem);
                    // A failed insert skips only that row; the rest of the response is still
                    // written.
                    try {
                        stuDao.create(dbItem);
                    } catch (SQLException e) {
                        e.printStackTrace();

                    }
                    if (chatForumInfo.reply_items != null && chatForumInfo.reply_items.items != null && chatForumInfo.reply_items.items.size() > 0) {
                        for (ChatForumInfo info : chatForumInfo.reply_items.items) {
                            NewsFeedback dbItem2 = new NewsFeedback();
                            dbItem2.setForumnoteid(info.id);
                            dbItem2.setFormdocid(info.formdocid);
                            // Replies are stored under the id of the top-level note they came in,
                            // not under their own re_forumnoteid, because getSubDbItems looks them
                            // up by the parent's forumnoteid.
                            dbItem2.setRe_forumnoteid(chatForumInfo.id);
                            dbItem2.setUserid(info.userid);
                            dbItem2.setCommentCount(info.commentCount);
                            dbItem2.setContent(info.message);
                            dbItem2.setName(info.username);
                            dbItem2.setIcon(info.userIcon);
                            dbItem2.setLikeCount(info.likeCount);
                            dbItem2.setImage(info.img);

                            dbItem2.setFile(info.file);
                            dbItem2.setImageH(info.imageH);
                            dbItem2.setImageW(info.imageW);
                            dbItem2.setDateTime(info.dateTime);
                            dbItem2.setIsLiked(info.isLiked);
                            dbItem2.setType(1);
                            AnnouncementActivity.setChatStyle(info, dbItem2);
                            try {
                                stuDao.create(dbItem2);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getDbItems();
        }

        private void getDbItems() {
            try {
                this.getformdocId();
                formdocid=AndroidMethod.delZeroMethod(formdocid);
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                // Top-level notes are the rows of this document with no re_forumnoteid.
                queryBuilder.where().eq("formdocid", formdocid).and().isNull("re_forumnoteid");
                db_items = queryBuilder.query();
                getSubDbItems();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        private void getSubDbItems() {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();

                for (NewsFeedback item : db_items) {
                    item.subChatList = new ArrayList<>();
                    // The second argument false orders replies by dateTime descending, newest
                    // first.
                    queryBuilder.orderBy("dateTime", false).where().eq("re_forumnoteid", item.getForumnoteid()).and().isNotNull("re_forumnoteid");
                    sub_db_items = new ArrayList<>();
                    sub_db_items = queryBuilder.query();
                    item.subChatList = sub_db_items;
                    // The comment count comes from the replies in the local table, not from the
                    // server's commentCount, and is set before the input row is added. For
                    // example, 3 stored replies give a count of 3 and a subChatList of 4 rows.
                    item.setCommentCount(sub_db_items.size());
                    // The reply-input row is added only when at least one reply exists, so a note
                    // with no replies gets an empty subChatList.
                    if (sub_db_items.size() > 0) {
                        // trailing row that holds the reply input
                        NewsFeedback subItem = new NewsFeedback();
                        subItem.isInput = true;
                        subItem.setIcon(headIcon_frame);
                        sub_db_items.add(subItem);
                    }
                    // Each top-level row keeps a reference to the announcement so its adapter row
                    // can reach it.
                    item.announcementItem = thisItem;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        private void deleteDbItems() {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                formdocid=AndroidMethod.delZeroMethod(formdocid);
                // This matches rows whose formdocid is the document id, and also rows whose
                // re_forumnoteid equals it. db_items is left holding the rows that were deleted.
                queryBuilder.where().eq("formdocid", formdocid).or().eq("re_forumnoteid", formdocid);
                db_items = queryBuilder.query();
                stuDao.delete(db_items);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        private void deleteLevel2DbItem(String forumnoteid) {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                // The zero-stripping is applied to the note id here, before matching forumnoteid.
                forumnoteid=AndroidMethod.delZeroMethod(forumnoteid);
                queryBuilder.where().eq("formdocid", formdocid).and().eq("forumnoteid", forumnoteid);
                db_items = queryBuilder.query();
                stuDao.delete(db_items);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        private void updateLevel1DbItem(String forumnoteid) {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                queryBuilder.where().eq("formdocid", formdocid).and().eq("forumnoteid", forumnoteid).and().isNull("re_forumnoteid");
                NewsFeedback dbItem=queryBuilder.queryForFirst();
                // The count is lowered by one and kept at 0 or above, so a note already at 0 stays
                // at 0. If no row matches, queryForFirst gives null and the catch ends the update
                // with nothing written.
                int commentCount=dbItem.getCommentCount();
                commentCount--;
                if(commentCount<0)
                    commentCount=0;
                dbItem.setCommentCount(commentCount);
                stuDao.update(dbItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void makeHeader() {
            header1 = activity.getLayoutInflater().inflate(R.layout.annoucment_header1, null);
            tv_recent = (TextView) header1.findViewById(R.id.tv_recent);
            riv_head = (RoundImageView) header1.findViewById(R.id.riv_head);
            tv_title = (TextView) header1.findViewById(R.id.tv_title);
            tv_title2 = (TextView) header1.findViewById(R.id.tv_title2);
            tv_time = (TextView) header1.findViewById(R.id.tv_time);
            tv_address = (TextView) header1.findViewById(R.id.tv_address);
            ll_arrow = (LinearLayout) header1.findViewById(R.id.ll_arrow);
            gv = (MyGridView) header1.findViewById(R.id.gv);

             ll_tags = (FlowLayout) header1.findViewById(R.id.ll_tags);

            tv_matter_subject = (TextView) header1.findViewById(R.id.tv_the_subject);
            tv_matter_content = (TextView) header1.findViewById(R.id.tv_the_content);
            // The full title and content are kept as view tags so the long-click listener can read
            // them from the view it receives.
            tv_matter_subject.setTag(str_title);
            tv_matter_subject.setOnLongClickListener(longClickListener);
            tv_matter_content.setTag(str_content);
            tv_matter_content.setOnLongClickListener(longClickListener);

            web_item = header1.findViewById(R.id.web_item);
            ll_top_webshare = (LinearLayout) header1.findViewById(R.id.ll_top_webshare);
            siv_head_webshare = (ImageView) header1.findViewById(R.id.siv_head_webshare);
            tv_title_webshare = (TextView) header1.findViewById(R.id.tv_title_webshare);
            tv_title2_webshare = (TextView) header1.findViewById(R.id.tv_title2_webshare);
            tv_subject_webshare = (TextView) header1.findViewById(R.id.tv_subject_webshare);
            tv_address_webshare = (TextView) header1.findViewById(R.id.tv_address_webshare);
            // The header's group data is filled asynchronously after inflation.
            new InitGroupData(activity).execute(header1);
        }

        private void goBodyInfoNewsList(String userId, String name) {
            Intent intent = new Intent();
            intent.putExtra("from", "Chat");
            intent.putExtra("openNew", true);
            intent.putExtra("name", name);
            intent.putExtra("user_id", userId);
            intent.setClass(context, NewsListActivity.class);
            // context is a static Context that may not be an Activity, and starting an activity
            // from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        private void initTodoPopupWindow() {
            todoPopupWindow = new TodoBottomPopupWindow(getActivity(), imageLoader, options, headIcon_frame);
            todoPopupWindow.setOnMyClickListener(new TodoBottomPopupWindow.OnMyClickListener() {
                @Override
                public void complete(Object object, Member member, boolean isMatter, int position) {
                    todoPopupWindow.dismiss();
                    // Each choice closes the popup first. With no member, addMember is called with
                    // the status for that choice: 0, -1 or 4.
                    if (object instanceof AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) {
                        AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) object;
                        // For an existing member the complete request is sent only when completed
                        // is not 0.
                        if (member == null) addMember(item, position, 0);
                        else if (member.completed != 0) setDocTaskComplete(item, member, position);
                    }
                }

                @Override
                public void processing(Object object, Member member, boolean isMatter, int position) {
                    todoPopupWindow.dismiss();
                    if (object instanceof AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) {
                        AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) object;
                        // For an existing member the accepted request is sent only when completed
                        // is not 3.
                        if (member == null) addMember(item, position, -1);
                        else if (member.completed != 3) setDocTaskAccepted(item, member, position);
                    }
                }

                @Override
                public void refuse(Object object, Member member, boolean isMatter, int position) {
                    todoPopupWindow.dismiss();
                    if (object instanceof AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) {
                        AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) object;
                        // For an existing member the refused request is sent only when completed
                        // is not 4, so picking the current state again sends nothing.
                        if (member == null) addMember(item, position, 4);
                        else if (member.completed != 4) setDocTaskRefused(item, member, position);
                    }
                }
            });

        }

    }

}
