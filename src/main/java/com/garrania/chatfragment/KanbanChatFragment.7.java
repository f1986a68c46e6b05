package com.garrania.chatfragment;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.PageIndicator.LinePageIndicator;
import com.garrania.PageIndicator.MyAdapter;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CustomListView;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.rest.AIAddCustomer;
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

public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener, TakeObject {
    private String sd_maxchatId;
    private LinePageIndicator mIndicator;
    private ViewPager pager;
    private LinearLayout ll_sticktop;
    private RelativeLayout header;


    private String time_stamp;
    private String stores_id;
    private String appid;
    private String autodialog_flag = "0";
    private String flag_clear;
    private RotateAnimation mAnim;
    public String to;
    private String sessionId;
    private String login_userid;
    private String jump_flag;
    private String str_image;
    private String str_voice;
    private String str_map;
    private RelativeLayout rl_chatgroup;
    private WPService restService;
    private MeetingGet.Item item;
    private String sub_title;
    private String sub_url;
    private String sub_image;
    private String sub_description;
    private String buildPic;
    private String icon;
    MyAdapter mAdapter;

    public ChatForumArrayAdapter adapter;

    private Context ctx;
    public CustomListView listView;
    private String messagelife;
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    private Dao<MembersFromChatGroupResponse.GroupUser, Integer> groupUserDao;
    ChatForumInfo entity;
    AIAddCustomer.CustomerContent customerContent;
    public boolean isReadTimerTask;

    protected ChatForumInfo saveToChatForumInfoDb(ChatForumInfo chatForumInfo2, String flag) {
        ChatForumInfo chatForumInfo = new ChatForumInfo();
        try {
            Dao<ChatForumInfo, Integer> chatForumInfoDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao5();
            chatForumInfo.setFlag(flag);
            chatForumInfo.setMessage(chatForumInfo2.getMessage());
            chatForumInfo.setDateTime(chatForumInfo2.getDateTime());
            chatForumInfo.setViewUserName(chatForumInfo2.getUsername());
            chatForumInfo.setUserid(chatForumInfo2.getUserid());
            chatForumInfo.setDocId(to);
            chatForumInfo.setMime(chatForumInfo2.getMime());
            chatForumInfo.setDuration(chatForumInfo2.getDuration());
            chatForumInfo.setTimeInstance(chatForumInfo2.getTimeInstance());
            chatForumInfo.setFileName(chatForumInfo2.getFileName());
            chatForumInfo.setIsSended(chatForumInfo2.getIsSended());
            chatForumInfo.setC_forumnoteid(chatForumInfo2.getC_forumnoteid());
            chatForumInfo.setFile(chatForumInfo2.getFile());
            chatForumInfo.setIntzoom(chatForumInfo2.getIntzoom());
            chatForumInfo.setXy(chatForumInfo2.getXy());
            // Only image ("2") and map ("4") messages carry width and height; other flags leave
            // them unset.
            if ("2".equals(flag) || "4".equals(flag)) {
                chatForumInfo.setImageH(chatForumInfo2.getImageH());
                chatForumInfo.setImageW(chatForumInfo2.getImageW());
            }
            // A non-empty sub_title marks the row as a shared link, so all four sub_ fields are
            // copied together.
            if (sub_title != null && sub_title.length() > 0) {
                chatForumInfo.setShare_docid("1");
                chatForumInfo.setTitle(sub_title);
                chatForumInfo.setUrl(sub_url);
                chatForumInfo.setShare_img(sub_image);
                chatForumInfo.setDesc(sub_description);
            }
            // If the insert throws SQLException, the copy is still returned, just without being
            // stored.
            chatForumInfoDao.create(chatForumInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatForumInfo;
    }


    protected void saveToChatNewListInfoDb(ChatForumInfo chatForumInfo, String flag, String voiceName, String duration) {
        DataBaseHelper helper = null;
        try {
            helper = DataBaseHelper.getDatabaseHelper(ctx);
            ChatNewListInfo chatNewListInfo = doneChatForumInfoToChatNewListInfo(chatForumInfo, flag, voiceName, duration);
            helper.getStudentDao().create(chatNewListInfo);
        }catch (Exception e){
        }

    }

    private ChatNewListInfo doneChatForumInfoToChatNewListInfo(ChatForumInfo chatForumInfo2, String flag, String voiceName, String duration) {
        ChatNewListInfo chatNewListInfo = new ChatNewListInfo();
        chatNewListInfo.setDocId(to);
        chatNewListInfo.setAppid(appid);
        chatNewListInfo.setIcon(icon);
        chatNewListInfo.setApp_icon(icon);
        chatNewListInfo.setSubject(actionbar_name);
        chatNewListInfo.setAppname(actionbar_name);
        chatNewListInfo.setLastChatTime(chatForumInfo2.getDateTime());
        // flag must be non-null. "1" is text, "2" image, "3" voice and "4" map; any other flag
        // leaves the last chat message unset.
        if (flag.equals("1")) {
            chatNewListInfo.setLastChatMessage(chatForumInfo2.getUsername() + ":" + chatForumInfo2.getMessage());
        } else if (flag.equals("2")) {
            chatNewListInfo.setLastChatMessage(chatForumInfo2.getUsername() + ":[" + str_image + "]");
        } else if (flag.equals("3")) {
            chatNewListInfo.setLastChatMessage(chatForumInfo2.getUsername() + ":[" + str_voice + "]");
        } else if (flag.equals("4")) {
            chatNewListInfo.setLastChatMessage(chatForumInfo2.getUsername() + ":[" + str_map + "]");
        }
        chatNewListInfo.setId_user(chatForumInfo2.getUserid());
        chatNewListInfo.setChat_username(chatForumInfo2.getUsername());
        // Login_userid is taken from the message's sender, not from the login_userid field.
        chatNewListInfo.setLogin_userid(chatForumInfo2.getUserid());
        chatNewListInfo.setIsSended("0");
        chatNewListInfo.setFlag(flag);
        chatNewListInfo.setVoiceName(voiceName);
        chatNewListInfo.setDuration(duration);
        return chatNewListInfo;
    }

    List<ChatForumInfo> list_chatInfo = new ArrayList<ChatForumInfo>();

    public void selectDbDonefromxmpp(String message, String time, String username) {
        rl_chatgroup.setVisibility(View.GONE);
        // Replaces the shown list with the sorted rows from the database. list_chatInfo then
        // refers to the same list as chatForums.
        chatForums = queryDataFromTable();
        if(chatForums!=null && chatForums.size()>0){
            if(mDocs!=null && mDocs.size()>0) mDocs.clear();
            Collections.sort(chatForums, comparator);
            mDocs.addAll(chatForums);
            adapter.notifyDataSetChanged();
            list_chatInfo = chatForums;
            maxId = getMaxChatId();

        }else{
            // No stored rows: the list is emptied and the dialog is shown instead.
            adapter.clear();
            adapter.notifyDataSetChanged();
            try {
                alertDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void selectDbDoneByClear(String s) {
        flag_clear = s;
        adapter.clear();
        if (list_chatInfo != null&&list_chatInfo.size()>0) list_chatInfo.clear();
        adapter.notifyDataSetChanged();
    }


    public void selectDbDone() {
        showDbData();
        // Only appid "1" builds the stuck-on-top pager and loads group members; every other appid
        // refreshes the chat list.
        if ("1".equals(appid)) {
            mAdapter = new MyAdapter(ctx, top_listTemp);
            pager.setAdapter(mAdapter);
            mIndicator.setViewPager(pager);
            getStickOnTop();
            queryGroupMember();
        } else {
            selectDbOrDoneInterface();
        }

    }

    private boolean is_last_printer = false;

    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;

    public void queryGroupMember() {
        try {
            List<MembersFromChatGroupResponse.GroupUser> list = groupUserDao.queryForEq("docId", to);
            boolean isTrue = list != null;
            isTrue = isTrue & list.size() > 0;
            if (isTrue) {
                // Members cached for this docId are appended first, then the server is asked for
                // the current list.
                List<MembersFromChatGroupResponse.GroupUser> tempa = sortListGroup(list);
                listGroupUser.addAll(tempa);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        getMembersFromChatGroup();
    }

    public void positionLocation() {
        int position = pager.getCurrentItem();
        if (position >= 0) {
            stickTopAtCountPosition(top_listTemp.get(position).getId());
        }
    }

    private List<ChatForumInfo> top_listTemp = new ArrayList<>();

    // Scrolls to a stuck-on-top message unless it is older than sd_maxchatId
    public void stickTopAtCountPosition(String countPosition) {
        if (sd_maxchatId != null) {
            if (Integer.parseInt(countPosition) < Integer.parseInt(sd_maxchatId)) {
                return;
            }
        }
        // Only the target message stays highlighted; earlier highlights are dropped.
        changColorMap.clear();
        setPosition(countPosition);
    }

    public void setPosition(String countPosition) {
        try {
            List<ChatForumInfo> list_chat = getChatForumInfos();
            sortData(list_chat);
            list_chatInfo = list_chat;
            changColorMap.put(countPosition, true);
            if (list_chat != null && list_chat.size() > 0) {
                // If the message is already stored, jump to it at once. Otherwise, an id below the
                // oldest loaded id triggers paging back through bbbb; a higher id goes to
                // setPostionLast.
                int index = getPostion(list_chat, countPosition);
                if (index != -1) {
                    listView.setAdapter(adapter);
                    listView.setSelection(index);
                    adapter.setValue(changColorMap);
                    return;
                }
                String minId = getMinChatId();
                if (Integer.parseInt(countPosition) < Integer.parseInt(minId)) {
                    // Marks a new paging run. bbbb sets it again and clears it once the target is
                    // reached.
                    this.bbbNow = false;

                    bbbb(minId, countPosition);
                } else {
                    try {
                        setPostionLast(list_chat, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    private void sortData(List<ChatForumInfo> list_chat) {
        adapter.clear();
        Collections.sort(list_chat, comparator);
        adapter.addAll(list_chat);
        adapter.notifyDataSetChanged();
    }

    private List<ChatForumInfo> getChatForumInfos() throws SQLException {
        QueryBuilder<ChatForumInfo, Integer> chatForumInfoIntegerQueryBuilder = chatForumInfoDao.queryBuilder();
        // Rows come newest first by dateTime; callers re-sort them with comparator before showing
        // them.
        chatForumInfoIntegerQueryBuilder.orderBy("dateTime", false).where().eq("docId", to);
        return chatForumInfoIntegerQueryBuilder.query();
    }

    /**
     * Returns the first index whose id equals id_chatInfo, or -1 if there is none.
     */
    private int getPostion(List<ChatForumInfo> list_chat, String id_chatInfo) {
        int temp = -1;
        for (int i = 0; i < list_chat.size(); i++) {
            if (id_chatInfo.equals(list_chat.get(i).getId())) {
                temp = i;
                break;
            }
        }
        return temp;
    }

    // Loads older chat pages until the message with id "top" is reached, then scrolls to it
    protected void bbbb(String min, String top) {
        if (!bbbNow) {
            bbbNow = true;
        }

        ChatMinRequest request = new ChatMinRequest();
        request.setDocId(to);
        request.setMinId(min);
        restService.loadMoreCommentV2(sessionId, request, new retrofit.Callback<CommentMinResponse>() {
            @Override
            public void failure(RetrofitError error) {
                mAnim.cancel();
            }

            @Override
            public void success(final CommentMinResponse get, Response response) {
                mAnim.cancel();
                if (get != null) {
                    if (get.isSuccess()) {

                        if (get.getOther().getChatList().size() > 0) {
                            List<ChatForumInfo> chatList = get.getOther().getChatList();
                            if (chatList != null && chatList.size() > 0) {
                                minId = chatList.get(chatList.size() - 1).getId();
                                List<ChatForumInfo> subChatList = chatList;
                                // Once a page reaches below sd_maxchatId, only the part kept by
                                // doneSubList is merged, and paging stops at the check below.
                                if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                                    if (Integer.parseInt(sd_maxchatId) > Integer.parseInt(minId)) {
                                        subChatList = doneSubList(chatList);
                                    }
                                }

                                // The page is merged into the database before any stop condition
                                // is checked, so even the last page fetched is kept.
                                compareToDoneDb(subChatList, chatForumsAll);
                            }
                            boolean bchat = false;
                            if(sd_maxchatId!=null&&sd_maxchatId.length()>0){
                                bchat = Integer.parseInt(sd_maxchatId) > Integer.parseInt(minId);
                                if(bchat){
                                    if (!bbbNow) {
                                        mAnim.cancel();
                                    }
                                    return;
                                }
                            }

                            // With a message lifetime set, rows older than the cutoff are deleted.
                            // If any were deleted, paging stops here, without reaching the target.
                            if (messagelife != null && !"0".equals(messagelife)) {
                                String res = AndroidMethod.gettimeBySecond(messagelife);
                                boolean isbdel = false;

                                try {
                                    QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
                                    queryBuilder.where().eq("docId", to).and().lt("dateTime", res);
                                    List<ChatForumInfo> list = queryBuilder.query();
                                    if (list != null && list.size() > 0) {
                                        chatForumInfoDao.delete(list);
                                        isbdel = true;
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                if (isbdel) {
                                    if (!bbbNow) {
                                        mAnim.cancel();
                                    }
                                    return;
                                }
                            }

                            // Recurses while the target id is still older than the oldest fetched
                            // id. Each call is one more network round trip.
                            if (Integer.parseInt(top) < Integer.parseInt(minId)) {
                                bbbb(minId, top);
                            }
                            // The target is now inside the loaded range, so reload from the
                            // database, scroll to it and highlight it.
                            if (Integer.parseInt(top) > Integer.parseInt(minId)) {
                                bbbNow = false;
                                try {
                                    List<ChatForumInfo> list = getChatForumInfos();
                                    sortData(list);
                                    list_chatInfo = list;
                                    int index = getPostion(list, top);
                                    if (index != -1) {
                                        listView.setAdapter(adapter);
                                        listView.setSelection(index);
                                    }
                                    if (changColorMap.get(top) == null)  changColorMap.put(top, true);
                                    adapter.setValue(changColorMap);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Counts the pages fetched, starting from 2.
                            num++;
                        }
                    } else {
                        // Status "4" from the server shows the same dialog as an empty chat.
                        if ("4".equals(get.getStatus())) {
                            alertDialog();
                        }
                    }
                }
            }
        });
    }

    private void selectDbOrDoneInterface() {
        if (!"1".equals(appid)) {
            refreshChatsArray();
        }
    }


    public void aiCustomer() {
        // A local placeholder row is shown at once. Its c_forumnoteid is the current time in
        // milliseconds, e.g. "1700000000000".
        entity = new ChatForumInfo();
        entity.setMessage(actionbar_name);
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        entity.setUserid(login_userid);
        entity.setProgress_type("1");
        time_stamp = System.currentTimeMillis() + "";
        entity.setC_forumnoteid(time_stamp);
        mDocs.add(entity);
        adapter.notifyDataSetChanged();

        AIAddCustomer.AIAddCustomerRequest request = new AIAddCustomer.AIAddCustomerRequest();
        // appid must be numeric, or parseInt throws before the request is sent.
        request.appid = Integer.parseInt(appid);
        request.stores_id = 26443;
        customerContent = new AIAddCustomer.CustomerContent();
        customerContent.msubject = actionbar_name;
        if (buildPic != null && buildPic.length() > 0) {
            // buildPic being present switches the request type to text2image.
            request.type = "text2image";
        }
        request.item = customerContent;
        Gson gson = new Gson();
        gson.toJson(request);

        restService.addCustomerChat(sessionId, request, new retrofit.Callback<AIAddCustomer.AIAddCustomerResponse>() {
            @Override
            public void success(AIAddCustomer.AIAddCustomerResponse get, Response response1) {
                if (get.isSuccess) {
                    to = get.docId;
                    to = get.docId;
                    is_last_printer = true;
                }
                // Refreshes only when a docId is available, either returned now or set earlier.
                if (to != null && to.length() > 0) {
                    autodialog_flag = "1";
                    refreshChatsArray();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

    public void showDbData() {
        // A read-timer call skips reloading from the database and only refreshes the read counts
        // below.
        if(!isReadTimerTask) chatForums = queryDataFromTable();
        // read counts per message
            ForumnoteReadCountRequest request = new ForumnoteReadCountRequest();
            request.setDocId(to);
            request.setMember(true);
            restService.getForumnoteReadCount(sessionId, request, new retrofit.Callback<ForumnoteReadCountResponse>() {
                @Override
                public void success(ForumnoteReadCountResponse responses, Response response) {
                    List<ItemMembers> responseItems = responses.getItems();
                    if (responseItems != null && responseItems.size() > 0) {
                        String key;
                        for (ItemMembers bean : responseItems) {
                            key = bean.getForumnoteid();
                            hashMap_chat.put(key, bean);
                        }
                        adapter.setChatExMemberListHashMap(hashMap_chat);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });

        // The flag is one-shot: it is cleared here, so the next call reloads from the database
        // again.
        if(isReadTimerTask){
            isReadTimerTask = false;
            return;
        }
        if (chatForums != null && chatForums.size() > 0) {
            showDatafromselectDb();
        } else {
            // With nothing stored, "0" lets the automatic dialog run again.
            autodialog_flag = "0";
        }
    }

    private void selectDbOrDoneInterfaceRefresh() {
        refreshChatsArray();
    }

    private boolean bbbNow = false;
    private HashMap<String, ItemMembers> hashMap_chat = new HashMap<>();
    public Map<String, Boolean> changColorMap = new HashMap<String, Boolean>();
    /**
     * Static, so these values are shared by every instance of this fragment and survive after it
     * is gone.
     */
    public static String maxId, minId;
    List<ChatForumInfo> chatForums, chatForumsAll;
    public static String actionbar_name;
    private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();

    private int num = 2;


    public void refeshStickOnTop(List<ChatForumInfo> listTemp, String jump_flag) {
        this.jump_flag = jump_flag;
        if (listTemp != null && listTemp.size() > 0) {
            if (top_listTemp != null && top_listTemp.size() > 0) top_listTemp.clear();
            List<ChatForumInfo> temp;
            // The pager shows at most the first five stuck messages. subList is a view onto
            // listTemp, copied by addAll.
            if(listTemp != null && listTemp.size() > 5) {
                temp = listTemp.subList(0,5);
            }else{
                temp =listTemp;
            }
            top_listTemp.addAll(temp);
            // The trailing null adds one extra page after the stuck messages; code reading
            // top_listTemp must allow for it.
            top_listTemp.add(null);
            mAdapter.notifyDataSetChanged();
            mIndicator.invalidate();
            setCurrentItemOne();
        } else {
            if (top_listTemp != null && top_listTemp.size() > 0) top_listTemp.clear();
            // With no stuck messages, both the header and the stick-top bar are hidden.
            header.setVisibility(View.GONE);
            ll_sticktop.setVisibility(View.GONE);
        }
    }

    public void setCurrentItemOne() {
        // Always returns the indicator to the first page after the list changes.
        mIndicator.setCurrentItem(0);
    }

}
