package com.garrania.chatfragment;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.ChatActivity;
import com.garrania.PageIndicator.LinePageIndicator;
import com.garrania.PageIndicator.MyAdapter;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.DownScrollLayoutThree;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.WaitDialog;
import com.garrania.discussion.group.CustomerScoreActivity;
import com.garrania.entity.ChatForumTopResponse;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.rest.AIAddCustomer;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatMinRequest;
import com.garrania.rest.CommentMinResponse;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.work.bean.ForumnoteReadCountRequest;
import com.garrania.work.bean.ForumnoteReadCountResponse;
import com.garrania.work.bean.ItemMembers;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Chat screen for one conversation, identified by the field to. It shows locally stored messages
 * and the sticky-on-top strip, and pages older messages in from the server. Message ids are
 * numeric strings and are compared with Integer.parseInt, so a non-numeric id throws
 * NumberFormatException.
 */
public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener, TakeObject {
    ChatActivity activity;
    public static String actionbar_name;
    public static ChatNewListInfo doc;
    public static String minId;
    public static String maxId;
    private String sd_maxchatId;
    private String jump_flag;

    List<ChatForumInfo> top_list;
    List<ChatForumInfo> chatForums;
    List<ChatForumInfo> chatForumsAll;
    private RelativeLayout rl_chatgroup, rl_costumer;
    private DownScrollLayoutThree down_scroll_layout;
    private RecyclerView recyclerView;
    private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();
    private WPService restService;
    private String sessionId;
    private LinePageIndicator mIndicator;
    private ViewPager pager;
    MyAdapter mAdapter;
    private int num = 2;
    private String autodialog_flag = "0";
    private RelativeLayout header;
    private ImageView iv_new;
    private LinearLayout ll_sticktop, ll_bottomNormal;
    private List<ChatForumInfo> top_listTemp = new ArrayList<>();
    public Map<String, Boolean> changColorMap = new HashMap<String, Boolean>();
    public List<String> at_forumnoteids = new ArrayList<String>();
    private int atCount;

    List<ChatForumInfo> list_chatInfo = new ArrayList<>();
    public ChatForumArrayAdapter adapter;
    private Context ctx;
    private RotateAnimation mAnim;
    private String str_loadingNow, buildPic, str_image, str_voice, str_map;
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    private Dao<MembersFromChatGroupResponse.GroupUser, Integer> groupUserDao;
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    private String messagelife;
    private String time_stamp, icon;
    ChatForumInfo entity;
    public boolean isReadTimerTask;
    AIAddCustomer.CustomerContent customerContent;
    private String stores_id, flag_clear;
    public WaitDialog waitDialog;
    public CustomListView listView;
    private MeetingGet.Item item;
    private boolean bbbNow = false;
    private List<ChatForumInfo> top_list_new = new ArrayList<>();
    private HashMap<String, ItemMembers> hashMap_chat = new HashMap<>();
    private boolean is_last_printer = false;
    public String to;
    private String appid;

    /**
     * Any exception from the insert is swallowed, so a failed write leaves no summary row and
     * raises nothing.
     */
    protected void saveToChatNewListInfoDb(ChatForumInfo info, String flag, String voiceName, String duration) {
        try {
            DataBaseHelper.getDatabaseHelper(ctx).getStudentDao()
                    .create(doneChatForumInfoToChatNewListInfo(info, flag, voiceName, duration));
        } catch (Exception e) {
        }
    }

    // flag: "1" text, "2" image, "3" voice, "4" map
    private ChatNewListInfo doneChatForumInfoToChatNewListInfo(ChatForumInfo info, String flag, String voiceName, String duration) {
        // flag must be non-null. A flag other than "1" to "4" leaves the last message unset. For
        // example, username "u1" with flag "3" gives "u1:[" + str_voice + "]".
        ChatNewListInfo listInfo = new ChatNewListInfo();
        listInfo.setDocId(to);
        listInfo.setAppid(appid);
        listInfo.setIcon(icon);
        listInfo.setApp_icon(icon);
        listInfo.setSubject(actionbar_name);
        listInfo.setAppname(actionbar_name);
        listInfo.setLastChatTime(info.getDateTime());
        if (flag.equals("1")) {
            listInfo.setLastChatMessage(info.getUsername() + ":" + info.getMessage());
        } else if (flag.equals("2")) {
            listInfo.setLastChatMessage(info.getUsername() + ":[" + str_image + "]");
        } else if (flag.equals("3")) {
            listInfo.setLastChatMessage(info.getUsername() + ":[" + str_voice + "]");
        } else if (flag.equals("4")) {
            listInfo.setLastChatMessage(info.getUsername() + ":[" + str_map + "]");
        }
        listInfo.setId_user(info.getUserid());
        listInfo.setChat_username(info.getUsername());
        listInfo.setLogin_userid(info.getUserid());
        listInfo.setIsSended("0");
        listInfo.setFlag(flag);
        listInfo.setVoiceName(voiceName);
        listInfo.setDuration(duration);
        return listInfo;
    }

    /**
     * Reloads the conversation from the local table after a push message. An empty table clears
     * the adapter and shows the alert.
     */
    public void selectDbDonefromxmpp(String docid, String forumnoteId, String fuc) {
        rl_chatgroup.setVisibility(View.GONE);
        List<ChatForumInfo> list = queryDataFromTable();
        this.chatForums = list;
        if (list != null && list.size() > 0) {
            if (this.mDocs != null && mDocs.size() > 0) {
                this.mDocs.clear();
            }
            Collections.sort(chatForums, comparator);
            this.mDocs.addAll(chatForums);
            adapter.notifyDataSetChanged();

            // list_chatInfo becomes the same list object as chatForums, so clearing one clears the
            // other.
            list_chatInfo = chatForums;
            maxId = getMaxChatId();
        } else {
            adapter.clear();
            adapter.notifyDataSetChanged();
            try {
                alertDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (activity != null && activity.inChatActivity) {
            // "15" hides both the input bar and the customer bar and marks the score as committed.
            if ("15".equals(fuc)) {
                ll_bottomNormal.setVisibility(View.GONE);
                rl_costumer.setVisibility(View.GONE);
                CustomerScoreActivity.commmitScore_success = "1";
                try {
                    AndroidMethod.openCloseSoftKey(ctx, ChatActivity.mEditTextContent, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // to must be non-null here, and docid must parse as an int. The notification id is
            // docid plus CommonField.scopeid.
            if (to.equals(docid)) {
                final int intDocid = Integer.parseInt(docid);
                // new Handler() binds to the calling thread's Looper, so this method has to run on
                // a thread that has one. The notification is cleared after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AndroidMethod.clearNotificationById(ctx, intDocid + CommonField.scopeid);
                    }
                }, 1000);
                // "21" marks a message in which the current user was mentioned. The id is added
                // before the count is recalculated.
                if ("21".equals(fuc)) {//myself@
                    at_forumnoteids.add(forumnoteId);
                    handleAtCountSelf();
                }
                try {
                    if (CommonField.chatNew2Frangment != null) CommonField.chatNew2Frangment.updateDb(doc);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Remembers the cleared conversation in flag_clear and empties the shown list.
     */
    public void selectDbDoneByClear(String docid) {
        flag_clear = docid;
        adapter.clear();
        if (list_chatInfo != null && list_chatInfo.size() > 0) list_chatInfo.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Only appid "1" builds the sticky-top pager and loads members. Every other appid goes
     * straight to refreshChatsArray.
     */
    public void selectDbDone() {
        showDbData();

        if ("1".equals(appid)) {
            mAdapter = new MyAdapter(ctx, top_listTemp);
            pager.setAdapter(mAdapter);
            mIndicator.setViewPager(pager);

            getStickOnTop();
            queryGroupMember();
        } else selectDbOrDoneInterface();
    }

    /**
     * Cached members for this conversation are sorted and appended. The remote member fetch runs
     * even if the local query throws.
     */
    public void queryGroupMember() {
        try {
            List<MembersFromChatGroupResponse.GroupUser> list = groupUserDao.queryForEq("docId", to);
            if (list != null & list.size() > 0) {
                List<MembersFromChatGroupResponse.GroupUser> listTemp = sortListGroup(list);
                listGroupUser.addAll(listTemp);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        getMembersFromChatGroup();
    }

    public void positionLocation() {
        int position = pager.getCurrentItem();
        if (position >= 0) {
            // position indexes top_listTemp, which holds the pages of the sticky-top pager.
            String id = top_listTemp.get(position).getId();
            stickTopAtCountPosition(id);
        }
    }

    public void stickTopAtCountPosition(String forumnoteId) {
        // Targets older than sd_maxchatId are ignored. For example, with sd_maxchatId "500",
        // forumnoteId "480" returns without changing the highlight.
        if (sd_maxchatId != null) if (Integer.parseInt(forumnoteId) < Integer.parseInt(sd_maxchatId)) return;
        changColorMap.clear();
        setPosition(forumnoteId);
    }

    /**
     * Reloads and re-sorts the local messages, then highlights the target. If the target is local,
     * it scrolls to it. If it is older than the oldest local id, older pages are fetched.
     * Otherwise it jumps to the last position.
     */
    public void setPosition(String forumnoteId) {
        try {
            List<ChatForumInfo> chatForumInfos = getChatForumInfos();
            sortData(chatForumInfos);
            list_chatInfo = chatForumInfos;

            changColorMap.put(forumnoteId, true);
            if (chatForumInfos != null && chatForumInfos.size() > 0) {
                int postion = getPostion(chatForumInfos, forumnoteId);
                if (postion != -1) {
                    // The adapter is set again before setSelection, so the list scrolls against
                    // the freshly sorted data.
                    listView.setAdapter(adapter);
                    listView.setSelection(postion);
                    adapter.setValue(changColorMap);
                } else {
                    String minId = getMinChatId();
                    if (Integer.parseInt(forumnoteId) < Integer.parseInt(minId)) {
                        bbbNow = false;
                        bbbb(minId, forumnoteId);
                    } else {
                        try {
                            setPostionLast(chatForumInfos, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void sortData(List<ChatForumInfo> chat_infos) {
        adapter.clear();
        Collections.sort(chat_infos, comparator);
        adapter.addAll(chat_infos);
        adapter.notifyDataSetChanged();
    }

    private List<ChatForumInfo> getChatForumInfos() throws SQLException {
        QueryBuilder<ChatForumInfo, Integer> queryBuilderForum = chatForumInfoDao.queryBuilder();
        // The database order is by dateTime descending, but sortData re-sorts with comparator, so
        // the comparator decides the final order.
        queryBuilderForum.orderBy("dateTime", false).where().eq("docId", to);
        List<ChatForumInfo> chatForumInfos = queryBuilderForum.query();
        return chatForumInfos;
    }

    /**
     * Returns the index of the first message with this id, or -1 when none matches.
     */
    private int getPostion(List<ChatForumInfo> chatForumInfos, String forumnoteId) {
        int postion = -1;
        for (int i = 0; i < chatForumInfos.size(); i++) {
            String id = chatForumInfos.get(i).getId();
            if (forumnoteId.equals(id)) {
                postion = i;
                break;
            }
        }
        return postion;
    }

    // Loads older chats page by page until the given forumnote id is reached
    protected void bbbb(String minId, final String forumnoteId) {
        // bbbNow makes the progress dialog and animation start only once across the recursive
        // calls. Callers reset it to false before the first call.
        if (!bbbNow) {
            ChatActivity.waitDialog.startProgressDialog(str_loadingNow);
            ChatActivity.imageView_refresh.startAnimation(mAnim);
            bbbNow = true;
        }
        ChatMinRequest chatMinRequest = new ChatMinRequest();
        chatMinRequest.setDocId(to);
        chatMinRequest.setMinId(minId);
        restService.loadMoreCommentV2(sessionId, chatMinRequest, new retrofit.Callback<CommentMinResponse>() {
            @Override
            public void failure(RetrofitError arg0) {
                ChatActivity.waitDialog.stopProgressDialog();
                mAnim.cancel();
            }

            @Override
            public void success(CommentMinResponse commentMinResponse, Response arg1) {
                mAnim.cancel();
                if (commentMinResponse == null) return;

                if (commentMinResponse.isSuccess()) {
                    if (commentMinResponse.getOther().getChatList().size() > 0) {
                        List<ChatForumInfo> chatForumInfos = commentMinResponse.getOther().getChatList();
                        if (chatForumInfos != null && chatForumInfos.size() > 0) {
                            // The last entry of the page becomes the next paging cursor, stored in
                            // the shared static minId.
                            ChatFragment.minId = chatForumInfos.get(chatForumInfos.size() - 1).getId();
                            List<ChatForumInfo> chatForumInfosTemp = chatForumInfos;
                            // If this page reaches below sd_maxchatId, it is trimmed by
                            // doneSubList before it is merged into the database.
                            if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                                if (Integer.parseInt(sd_maxchatId) > Integer.parseInt(ChatFragment.minId)) {
                                    chatForumInfosTemp = doneSubList(chatForumInfos);
                                }
                            }
                            compareToDoneDb(chatForumInfosTemp, chatForumsAll);
                        }

                        // Paging stops once the cursor passes sd_maxchatId. The dialog is only
                        // stopped here when bbbNow is already false.
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                            if (Integer.parseInt(sd_maxchatId) > Integer.parseInt(ChatFragment.minId)) {
                                if (!bbbNow) {
                                    ChatActivity.waitDialog.stopProgressDialog();
                                    mAnim.cancel();
                                }
                                return;
                            }
                        }
                        // With a non-zero message life, local rows older than the limit are
                        // deleted. If anything was deleted, paging stops instead of reaching the
                        // target.
                        if (messagelife != null && !"0".equals(messagelife)) {
                            String flag = "0";
                            String timeLimit = AndroidMethod.gettimeBySecond(messagelife);
                            try {
                                QueryBuilder<ChatForumInfo, Integer> queryBuilderForum = chatForumInfoDao.queryBuilder();
                                queryBuilderForum.where().eq("docId", to).and().lt("dateTime", timeLimit);
                                List<ChatForumInfo> chatForumInfos_lt = queryBuilderForum.query();
                                if (chatForumInfos_lt != null && chatForumInfos_lt.size() > 0) {
                                    chatForumInfoDao.delete(chatForumInfos_lt);
                                    flag = "1";
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            if ("1".equals(flag)) {
                                if (!bbbNow) {
                                    ChatActivity.waitDialog.stopProgressDialog();
                                    mAnim.cancel();
                                }
                                return;
                            }
                        }
                        // The recursion continues only while the target is older than the new
                        // cursor. A target newer than the cursor ends paging and scrolls to it. An
                        // equal id matches neither branch.
                        int localId = Integer.parseInt(forumnoteId);
                        int localMinId = Integer.parseInt(ChatFragment.minId);
                        if (localId < localMinId) {
                            bbbb(ChatFragment.minId, forumnoteId);
                        }
                        if (localId > localMinId) {
                            bbbNow = false;
                            ChatActivity.waitDialog.stopProgressDialog();
                            try {
                                List<ChatForumInfo> chat_infos = getChatForumInfos();
                                sortData(chat_infos);
                                list_chatInfo = chat_infos;

                                int postion = getPostion(chat_infos, forumnoteId);
                                if (postion != -1) {
                                    listView.setAdapter(adapter);
                                    listView.setSelection(postion);
                                }

                                if (changColorMap.get(forumnoteId) == null) changColorMap.put(forumnoteId, true);
                                adapter.setValue(changColorMap);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        // Counts the pages loaded.
                        num++;
                    }
                } else {
                    // Status "4" from the server leads to the same alert as an empty conversation.
                    if ("4".equals(commentMinResponse.getStatus())) {
                        alertDialog();
                    }
                }
            }
        });
    }

    private void selectDbOrDoneInterface() {
        if (!appid.equals("1")) refreshChatsArray();
    }

    /**
     * A placeholder entry is shown at once, keyed by the current time in milliseconds, before the
     * server answers.
     */
    public void aiCustomer() {
        entity = new ChatForumInfo();
        entity.setMessage(actionbar_name);
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        entity.setUserid(activity.getId_user());
        entity.setProgress_type("1");
        this.time_stamp = System.currentTimeMillis() + "";
        entity.setC_forumnoteid(this.time_stamp);
        mDocs.add(entity);
        adapter.notifyDataSetChanged();

        final AIAddCustomer.AIAddCustomerRequest aiAddCustomerRequest = new AIAddCustomer.AIAddCustomerRequest();
        aiAddCustomerRequest.appid = Integer.parseInt(appid);
        aiAddCustomerRequest.stores_id = 26443;
        customerContent = new AIAddCustomer.CustomerContent();
        customerContent.msubject = ChatFragment.actionbar_name;
        // The "text2image" type is sent only when a head picture exists.
        if (buildPic != null && buildPic.length() > 0) {//build customer have head picture
            aiAddCustomerRequest.type = "text2image";
        }
        aiAddCustomerRequest.item = customerContent;
        Gson gson = new Gson();
        gson.toJson(aiAddCustomerRequest);
        restService.addCustomerChat(sessionId, aiAddCustomerRequest, new retrofit.Callback<AIAddCustomer.AIAddCustomerResponse>() {

            @Override
            public void success(AIAddCustomer.AIAddCustomerResponse response, Response arg1) {
                // On success the new doc id replaces both ChatActivity.to and this fragment's to.
                if (response.isSuccess) {
                    ChatActivity.to = response.docId;//doc_id
                    to = response.docId;//doc_id
                    is_last_printer = true;
                }
                // Refresh depends only on to being non-empty, so an unsuccessful response still
                // refreshes when a doc id was already set.
                if (to != null && to.length() > 0) {
                    autodialog_flag = "1";
                    refreshChatsArray();
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
            }
        });
    }

    /**
     * When isReadTimerTask is set, one call skips the local requery and display, and the flag is
     * reset afterwards. Read counts arrive asynchronously.
     */
    public void showDbData() {
        if (!isReadTimerTask) chatForums = queryDataFromTable();

        ForumnoteReadCountRequest request = new ForumnoteReadCountRequest();
        request.setDocId(to);
        request.setMember(true);
        restService.getForumnoteReadCount(sessionId, request, new retrofit.Callback<ForumnoteReadCountResponse>() {
            @Override
            public void failure(RetrofitError arg0) {
            }
            @Override
            public void success(ForumnoteReadCountResponse response, Response arg1) {
                List<ItemMembers> items = response.getItems();
                if (items != null && items.size() > 0) {
                    for (ItemMembers ex : items) {
                        final String forumnoteid = ex.getForumnoteid();
                        // A later item with the same forumnoteid replaces the earlier one.
                        hashMap_chat.put(forumnoteid, ex);
                    }
                    adapter.setChatExMemberListHashMap(hashMap_chat);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        if (isReadTimerTask) {
            isReadTimerTask = false;
        } else {

            if (chatForums != null && chatForums.size() > 0) {
                showDatafromselectDb();
            } else {
                // No local messages resets the auto-dialog flag to "0".
                autodialog_flag = "0";
            }
        }
    }

    private void selectDbOrDoneInterfaceRefresh() {
        refreshChatsArray();
    }

    public void refeshStickOnTop(List<ChatForumInfo> list, String jump_flag) {
        this.jump_flag = jump_flag;
        if (list != null && list.size() > 0) {
            if (top_listTemp != null && top_listTemp.size() > 0) top_listTemp.clear();
            // At most five sticky items are kept. A null is appended as an extra page. For
            // example, 8 items give 5 plus null, which is 6 pages.
            if (list != null && list.size() > 5) list = list.subList(0, 5);
            top_listTemp.addAll(list);
            top_listTemp.add(null);

            mAdapter.notifyDataSetChanged();
            mIndicator.invalidate();
            setCurrentItemOne();
        } else {
            if (top_listTemp != null && top_listTemp.size() > 0) top_listTemp.clear();
            header.setVisibility(View.GONE);
            ll_sticktop.setVisibility(View.GONE);
        }
    }

    public void setCurrentItemOne() {
        mIndicator.setCurrentItem(0);
    }

    public void getStickOnTop() {
        final ChatForumRequest request = new ChatForumRequest();
        // The request uses the static ChatActivity.to, not this fragment's to.
        request.setDocId(ChatActivity.to);
        request.setItemsLimit("30");
        restService.getStickyOnTop(sessionId, request, new retrofit.Callback<ChatForumTopResponse>() {

            @Override
            public void failure(RetrofitError arg0) {
                //to get content of chatList
                refreshChatsArray();
            }

            @Override
            public void success(ChatForumTopResponse topResponse, Response arg1) {
                top_list_new.clear();

                // The chat list is refreshed on both success and failure, before the sticky
                // response is examined.
                refreshChatsArray();
                // The server list replaces the local mention ids and may be null.
                at_forumnoteids = topResponse.getAt_forumnoteids();
                if (at_forumnoteids != null && at_forumnoteids.size() > 0) {
                    atCount = at_forumnoteids.size();
                    showAt();
                }
                boolean success = topResponse.isSuccess();
                // The old sticky items are cleared even when the response is unsuccessful.
                if (top_listTemp != null && top_listTemp.size() > 0) {
                    top_listTemp.clear();
                }
                if (success) {
                    boolean is_new = topResponse.isIs_new();
                    top_list = topResponse.getChatList();
                    if (top_list != null && top_list.size() > 0) {
                        // The list is reversed in place before reply data is fetched, and the
                        // recycler then scrolls to the last index.
                        Collections.reverse(top_list);

                        recursiveGetReplyData(top_list, top_list.size());

                        down_scroll_layout.setVisibility(View.VISIBLE);

                        if (is_new) iv_new.setVisibility(View.VISIBLE);
                        else iv_new.setVisibility(View.GONE);
                        top_list_new.addAll(top_list);
                        recyclerView.scrollToPosition(top_list.size() - 1);
                    } else {
                        down_scroll_layout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


}
