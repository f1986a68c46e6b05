package com.garrania.chatfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatdelete.Wfforumnoteuseraction;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.DownScrollLayoutThree;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.GlideRectRound;
import com.garrania.entity.ChatForumTopResponse;
import com.garrania.entity.ChatMsgTop;
import com.garrania.entity.ChatMsgsIsTopRequest;
import com.garrania.entity.ChatMsgsIsTopResponse;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatMinRequest;
import com.garrania.rest.CommentMinResponse;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener,
        View.OnClickListener, DoneListener,TakeObject{
    private Context ctx;
    private String sessionId;
    private String appid;
    private String str_me;
    private String str_photo;
    private String str_vidio;
    private String str_voice;
    private ImageView iv_reply;
    private TextView tv_reply_name;
    private TextView tv_reply_content;

    private ImageView im_reply_del;
    private ImageView iv_videoPlay;
    private ImageView im_map;
    private RelativeLayout ll_iv_reply;
    private ChatForumInfo reply_item;

    private DownScrollLayoutThree down_scroll_layout;
    private RecyclerView recyclerView;

    private Dao<Wfforumnoteuseraction,Integer> chatDeleteDao;
 
    private Dao<ChatForumInfo,Integer> chatForumInfoDao;
    private String str_delete_fail;
    private String str_delete_success;

    boolean UserIntField4;
    private int atCount;
    List<ChatForumInfo> chatForums;
    private Dao<ChatNewListInfo, Integer> chatnewDao;
    private ImageButton ib_select_pic;
    private boolean isSelectPic;
    private ImageView iv_new;
    public CustomListView listView;
    private View ll_rp;
    private String login_userid;
    private TextView mBtnSend;
    private EditText mEditTextContent;
    private WPService restService;
    private View rootView;
    List<ChatForumInfo> top_list;
    private TextView tv_top_count;
    private int showedPages = 1;
    private List<ChatForumInfo> mDocs = new ArrayList<>();
    private String autodialog_flag = "0";
    private List<ChatForumInfo> top_listTemp = new ArrayList<>();
    public List<String> at_forumnoteids = new ArrayList<>();
    List<ChatForumInfo> list_chatInfo = new ArrayList<>();
    private List<ChatForumInfo> top_list_new = new ArrayList<>();
    private HashMap<String, List<ChatForumInfo>> list_reply_stick = new HashMap<>();
    ChatNewListInfo infoFromDocId = null;
    public String to;

    /**
     * Asks for up to 30 pinned messages of conversation `to`. refreshChatsArray runs whether the
     * request fails or succeeds.
     */
    public void getStickOnTop() {
        ChatForumRequest chatForumRequest = new ChatForumRequest();
        chatForumRequest.setDocId(to);
        chatForumRequest.setItemsLimit("30");
        restService.getStickyOnTop(sessionId, chatForumRequest, new retrofit.Callback<ChatForumTopResponse>() {
            @Override
            public void failure(RetrofitError arg0){
                refreshChatsArray();
            }

            @Override
            public void success(ChatForumTopResponse response, Response response2) {
                // top_list_new is cleared before the response is read, so a successful response
                // always rebuilds it from scratch.
                top_list_new.clear();
                refreshChatsArray();
                at_forumnoteids = response.getAt_forumnoteids();
                if(at_forumnoteids!=null && at_forumnoteids.size()>0) {
                    atCount = at_forumnoteids.size();
                    showAt();
                }

                boolean b = response.isSuccess();
                // Clearing the temp list ahead of the isSuccess check empties it even when the
                // server reports failure.
                if (top_listTemp != null && top_listTemp.size() > 0) {
                    top_listTemp.clear();
                }
                if (b) {
                    boolean is_new = response.isIs_new();
                    top_list = response.getChatList();
                    if (top_list != null && top_list.size() > 0) {
                        // Reversed so the last index holds what the server sent first;
                        // scrollToPosition(size - 1) below then lands on that item.
                        Collections.reverse(top_list);
                        // Reply fetching runs one request at a time, starting from the last index
                        // of the reversed list.
                        recursiveGetReplyData(top_list,top_list.size());
                        if (is_new) {
                            iv_new.setVisibility(View.VISIBLE);
                        } else {
                            iv_new.setVisibility(View.GONE);
                        }
                        top_list_new.addAll(top_list);
                        recyclerView.scrollToPosition(top_list.size() - 1);
                    } else {
                        // An empty or missing pinned list hides the pinned panel entirely.
                        down_scroll_layout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * count is the number of items still to fetch; the item at index count - 1 is handled next.
     * With 3 items the order is index 2, 1, then 0.
     */
    private void recursiveGetReplyData(List<ChatForumInfo> top_list, int count) {
        if(count>0){
            getReplyData(top_list,count);
        }
    }

    private void getReplyData(List<ChatForumInfo> top_list, int count) {
        ChatForumInfo info = top_list.get(count-1);
        // Captured for the callback, so the next step goes one index lower.
        int finalCount = count-1;
        ChatMinRequest request = new ChatMinRequest();
        request.setDocId(to);
        String reply_id = info.getId();
        request.setRe_forumnoteid(reply_id);
        request.setSearch_type("reply");
        restService.loadMoreCommentV2(sessionId, request, new retrofit.Callback<CommentMinResponse>() {
            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void success(CommentMinResponse response, retrofit.client.Response response2) {
                // Replies are stored under the pinned message's id. A response with isSuccess
                // false stores nothing, but the walk still moves on.
                if (response.isSuccess()) {
                    List<ChatForumInfo> other_list = response.getOther().getChatList();
                    list_reply_stick.put(reply_id, other_list);
                }
                // The chain continues only from success(); failure() makes no further request.
                recursiveGetReplyData(top_list, finalCount);
            }
        });
    }

    public void showDatafromselectDb() {
        autodialog_flag = "1";

        // mDocs is refilled in place rather than replaced, so anything holding this list sees the
        // new rows.
        if (mDocs != null && mDocs.size() > 0) {mDocs.clear();}

        Collections.sort(chatForums,comparator);

        mDocs.addAll(chatForums);
        // Jumps to the last row after refilling.
        listView.setSelection(listView.getCount() - 1);

        list_chatInfo = chatForums;
        // maxId is static, so every instance of this fragment shares the latest value.
        maxId = getMaxChatId();
    }

    /**
     * Newest row by dateTime for this conversation, counting only rows with a non-null id. Returns
     * null when there is none or the query throws.
     */
    private String getMaxChatId() {
        List<ChatForumInfo> infoList = null;
        try {
            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
            queryBuilder.orderBy("dateTime", false).limit(1).where().eq("docId", to).and().isNotNull("id");
            infoList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (infoList != null && infoList.size() > 0) {
            String id = infoList.get(0).getId();
            return id;
        }
        return null;
    }

    private String getMinChatId() {
        List<ChatForumInfo> infoList = null;
        try {
            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
            // Same descending order but with no limit, so the last element is the oldest row. This
            // loads every row of the conversation.
            queryBuilder.orderBy("dateTime", false).where().eq("docId", to).and().isNotNull("id");
            infoList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (infoList != null && infoList.size() > 0) {
            String id = infoList.get(infoList.size() - 1).getId();
            return id;
        }
        return null;
    }

    private List<ChatForumInfo> queryDataFromTable() {

        try {
            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();

            // The row limit grows with pages: showedPages 1 gives 30 rows, 2 gives 60, newest
            // first.
            queryBuilder.orderBy("dateTime", false)
                    .limit(showedPages * 30).where()
                    .eq("docId", to);
        chatForums = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // If the query throws, the previous chatForums value is returned unchanged.
        return chatForums;
    }

    /**
     * With no action rows yet for this conversation, every message gets one without per-row
     * checks. Otherwise each message is looked up first so it gets at most one row.
     */
    private void doneChatDeleteDb(List<ChatForumInfo> chatForums) {
        List<Wfforumnoteuseraction> list_chatdelete = null;
        try {
            list_chatdelete = chatDeleteDao.queryForEq("wfforumdocid",to);
            if (list_chatdelete != null && list_chatdelete.size() > 0) {
                compareChatDleteChatForumInfo(chatForums, list_chatdelete);
            } else {
                insertChatDlete(chatForums);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void compareChatDleteChatForumInfo(List<ChatForumInfo> chatForums, List<Wfforumnoteuseraction> list_chatdelete) {
        try {
            for (ChatForumInfo info : chatForums) {
                List<Wfforumnoteuseraction> list = searchDelByChatForumInfo(info);
                // A match means an action row already exists for this message, so nothing is
                // inserted.
                if (list != null && list.size() > 0) {
                } else {
                    insertChatDel(info);
                }
            }
        }catch (Exception e){}
    }

    /**
     * Looks up rows by message id and conversation id. Returns null if the query throws, and the
     * caller treats that as not found and inserts.
     */
    private List<Wfforumnoteuseraction> searchDelByChatForumInfo(ChatForumInfo info) {
        List<Wfforumnoteuseraction> list = null;
        try {
            QueryBuilder<Wfforumnoteuseraction, Integer> queryBuilder = chatDeleteDao.queryBuilder();
            queryBuilder.where().eq("forumnoteid", info.getId()).and().eq("wfforumdocid", info.getDocId());
            list = queryBuilder.query();
        } catch (SQLException e) {
        }
        return list;
    }

    private void insertChatDlete(List<ChatForumInfo> chatForums) {
        for (ChatForumInfo info : chatForums) {
            insertChatDel(info);
        }
    }

    private void insertChatDel(ChatForumInfo info) {
        String wfforumdocid = info.getDocId();
        String forumnoteid = info.getId();
        String userid = info.getUserid();
        info.getDateTime();

        Wfforumnoteuseraction wfforumnoteuseraction = new Wfforumnoteuseraction();
        wfforumnoteuseraction.setWfforumdocid(wfforumdocid);
        wfforumnoteuseraction.setForumnoteid(forumnoteid);
        wfforumnoteuseraction.setUserid(userid);
        wfforumnoteuseraction.setEnterdate(AndroidMethod.getCurrentTime());
        // Each row written here has action type "D" and the current time as its enter date.
        wfforumnoteuseraction.setActiontype("D");

        try {
            chatDeleteDao.create(wfforumnoteuseraction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every row of the conversation, newest first, with no limit. On SQLException the previous
     * chatForumsAll is returned.
     */
    private List<ChatForumInfo> selectAllbydocId() {
        try {
            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();

            queryBuilder.orderBy("dateTime", false)
                    .where()
                    .eq("docId", to);
            chatForumsAll = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatForumsAll;
    }

    List<ChatForumInfo> chatForumsAll;
    /**
     * Static, so admin status is shared across all instances of this fragment.
     */
    public static boolean isadmin;
    public static String maxId;
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    
    // Replaces expression codes such as "f012" in the message with their Chinese names
    protected String changeContent(String msg) {
        String regexFNum = "";
        String msgTemp = "";

        // Each 'f' starts a new four-character candidate, and another 'f' inside it restarts the
        // count. At the fourth character the candidate is checked against f000 to f099 and f100 to
        // f107. For "hi f012" the candidate "f012" is replaced. A candidate that fails the check
        // is dropped, because startIndex passes 4 and is not checked again until the next 'f'.
        char[] chars = msg.toCharArray();

        boolean isFString = false;
        int startIndex = 0;
        for (char aChar : chars) {
            msgTemp+=aChar;
            if (aChar == 'f') {
                regexFNum = aChar+"";
                isFString = true;
                startIndex = 1;

            } else if (isFString) {
                startIndex++;
                regexFNum+=(aChar+"");
            }
            if(startIndex==4){
                boolean result = AndroidMethod.isRegularRptCode(regexFNum, "f0[0-9]{2}|f10[0-7]");
                if(result){
                    int value = AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese, regexFNum);
                    String Chinese = Expressions.expressionImgNames_chinese[value];
                    // replaceAll acts on everything collected so far, so earlier copies of the
                    // same code are replaced as well.
                    msgTemp = msgTemp.replaceAll(regexFNum,Chinese);
                    isFString = false;
                    startIndex = 0;
                }
            }

        }
        return msgTemp;
    }

    /**
     * Binds the reply bar views; this must run before replyShow, which uses them without null
     * checks.
     */
    private void replyView(){
        ll_rp = rootView.findViewById(R.id.ll_rp);
        iv_reply = ll_rp.findViewById(R.id.iv_reply);
        tv_reply_name = ll_rp.findViewById(R.id.tv_reply_name);
        tv_reply_content = ll_rp.findViewById(R.id.tv_reply_content);
        im_reply_del = ll_rp.findViewById(R.id.im_reply_del);
        im_reply_del.setOnClickListener(this);
        ll_iv_reply = ll_rp.findViewById(R.id.ll_iv_reply);
        iv_videoPlay = ll_rp.findViewById(R.id.iv_videoPlay);
        im_map = ll_rp.findViewById(R.id.im_map);
    }

    @SuppressLint("SetTextI18n")
    public void replyShow(ChatForumInfo item){

        ll_rp.setVisibility(View.VISIBLE);
        reply_item = item;

        // Cleared first so text left from a previously shown item never remains.
        tv_reply_content.setText("");
        String username = item.getUsername();
        String message = item.getMessage();
        String mime = item.getMime();
        String img = item.getImg();
        String vdoThumbnail = item.getVdoThumbnail();
        String userid = item.getUserid();
        String duration = item.getDuration();
        String fileName = item.getFileName();
        String share_docid = item.getShare_docid();

        if (mime != null && mime.contains("mp4")) {
            iv_videoPlay.setVisibility(View.VISIBLE);
        } else {
            iv_videoPlay.setVisibility(View.GONE);
        }

        if ("application/mysqlgeo".equals(mime) || "audio/mpeg".equals(mime)) {
            im_map.setVisibility(View.VISIBLE);
        } else {
            im_map.setVisibility(View.GONE);
        }

        String rmkNameFromObj = AndroidMethod.getRmkNameFromObj(item,false);

        // The user's own messages show str_me. Otherwise a non-blank remark name is used before
        // the username.
        if (login_userid.equals(userid)) {
            tv_reply_name.setText(str_me);
        } else if (rmkNameFromObj != null && rmkNameFromObj.trim().length() > 0) {
            tv_reply_name.setText( rmkNameFromObj );
        } else {
            tv_reply_name.setText(username);
        }

        if (message != null && message.length() > 0) {
            AndroidMethod.showFaceText(ctx, tv_reply_content, message);
            tv_reply_content.setTextColor(getResources().getColor(R.color.color_3F3F3F));
        } else {
            tv_reply_content.setTextColor(getResources().getColor(R.color.color_99989D));
        }

        if (mime == null) {
            ll_iv_reply.setVisibility(View.GONE);
        } else {
            ll_iv_reply.setVisibility(View.VISIBLE);
            if (mime != null && (mime.contains("mp4") || mime.contains("image") || mime.contains("gif"))) {
                iv_reply.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                iv_reply.setScaleType(CommonField.FILE_ICON_SCALETYPE);
            }

            if (mime.contains("image") || mime.contains("gif")) {
                Glide.with(ctx).load(img).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
                // The bracketed placeholders appear only when the message has no text.
                if (message == null || "".equals(message)) {
                    tv_reply_content.setText("[" + str_photo + "]");
                }
            } else if (mime.contains("mp4")) {
                Glide.with(ctx).load(vdoThumbnail).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
                if (message == null || "".equals(message)) {
                    tv_reply_content.setText("[" + str_vidio + "]");
                }

            } else if ("application/mysqlgeo".equals(mime) ) {
                im_map.setImageResource(R.drawable.reply_location);
                Glide.with(ctx).load(img).transform(new GlideRectRound(ctx, 4)).into(iv_reply);

            }else if ("audio/mpeg".equals(mime) ) {
                // Voice replies hide the thumbnail and use im_map as the voice icon; the duration
                // is put after the label.
                ll_iv_reply.setVisibility(View.GONE);
                im_map.setImageResource(R.drawable.reply_voice);
                String second = AndroidMethod.formatSecond(duration);
                tv_reply_content.setText("    [" + str_voice + "]"+"  "+second);
            } else { // file
                String filePrefix = AndroidMethod.getFilePrefix(fileName).toLowerCase();

                if (filePrefix != null && filePrefix.trim().length() > 0) {
                    AndroidMethod.setFileIcon(iv_reply, filePrefix);
                    tv_reply_content.setText(fileName);
                }
            }
        }
        // A share_docid of null or "0" skips this block. Task-detail links get the calendar icon;
        // other links get the share image, and the url as text when there is no message.
        if (share_docid != null && !"0".equals(share_docid)) {
            String url = item.getUrl();
            String share_img = item.getShare_img();
            if(url!=null && !url.contains("&beginappi&action=task_detail")){
                if (share_img != null && share_img.length() > 0) {
                    ll_iv_reply.setVisibility(View.VISIBLE);
                    Glide.with(ctx).load(share_img).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
                }
                if (message == null || "".equals(message)) {
                    tv_reply_content.setText(url);
                }
            }else {
                if(url!=null && url.contains("&beginappi&action=task_detail")){
                    ll_iv_reply.setVisibility(View.VISIBLE);
                    iv_reply.setImageResource(R.drawable.calender_task_chat);
                }
            }
        }
    }

    public void setChatPosition(String chat_id) {
        down_scroll_layout.scrollToExit();
        recyclerView.scrollToPosition(top_list_new.size() - 1);
        stickTopAtCountPosition(chat_id);
    }

    public void delNewStick(String newChatID) {
        ChatForumInfo mInfo = null;

        // Matches by id; only the first match is removed. It is removed locally before the server
        // replies.
        for (ChatForumInfo info : top_list_new) {
            if (info.getId().equals(newChatID)) {
                mInfo = info;
                break;
            }
        }
        
        if (mInfo != null) {
            top_list_new.remove(mInfo);
        }

        ChatMsgsIsTopRequest request = new ChatMsgsIsTopRequest();
        request.setDocId(to);

        List<ChatMsgTop> items = new ArrayList<>();
        ChatMsgTop top = new ChatMsgTop();
        top.setForumnoteid(newChatID);
        // istop false unpins this one message on the server.
        top.setIstop(false);
        items.add(top);
        request.setItems(items);

        restService.setStickyOnTop(sessionId, request, new retrofit.Callback<ChatMsgsIsTopResponse>() {
            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(ctx, str_delete_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(ChatMsgsIsTopResponse response, Response response2) {
                if (response.isSuccess()) {
                    setNewStickCount();
                    Toast.makeText(ctx, str_delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ctx, str_delete_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the count from tv_top_count and lowers it by one. With "3" it shows 2 and scrolls to
     * position 1; with "1" the panel is hidden. The new count is saved even when it is 0.
     */
    private void setNewStickCount() {
        int count = Integer.parseInt(tv_top_count.getText().toString());
        int last = count - 1;
        if (last == 0) {
            down_scroll_layout.setVisibility(View.GONE);
        } else {
            tv_top_count.setText(last + "");
            recyclerView.scrollToPosition(last - 1);
            lastItemHeight(last);
        }
        
        refreshPinnedCount(last, null);
    }

    /**
     * Does nothing when infoFromDocId is null. A null message keeps the stored last message.
     */
    private void refreshPinnedCount(int last, String message) {
        try {
            if (infoFromDocId != null) {
                infoFromDocId.setPinned_count(last+"");
                if(message!=null){
                    infoFromDocId.setLastChatMessage(message);
                }
                chatnewDao.update(infoFromDocId);
                if (CommonField.chatNew2Frangment != null) {
                    CommonField.chatNew2Frangment.reloadBuddyList1();
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private ChatNewListInfo getChatNewListInfo() throws SQLException {
        // First conversation row for `to` with isSended "1", or null if there is none.
        ChatNewListInfo info = chatnewDao.queryBuilder().where().eq("docId", to).and().eq("isSended", "1").queryForFirst();
        return info;
    }

    public void shortCutInput(String content){
        // Putting the cursor after setText places it at the end of the inserted text.
        mEditTextContent.setText("");
        mEditTextContent.setText(content);
        mEditTextContent.setSelection(mEditTextContent.length());
        // For appid "139" the shortcut is sent at once, and picture-selection mode is turned off
        // before the click.
        if("139".equals(appid)){
            if(isSelectPic){
                isSelectPic = false;
                ib_select_pic.setImageResource(R.drawable.image_ai);
            }
            mBtnSend.performClick();
        }
    }

    public void doneCommandText(String command, String userid, String type) {
        if ("all_comment".equals(command)) {
            UserIntField4 = false;
        } else if ("admin_comment".equals(command)) {
            UserIntField4 = true;
        } else if ("admin_add".equals(command)) {
            if (login_userid.equals(userid)) {
                isadmin = true;
            }
        } else if ("admin_del".equals(command) && login_userid.equals(userid)) {
            isadmin = false;
        }
        // Type "28" makes the current user admin whatever the command was.
        if ("28".equals(type) && login_userid.equals(userid)) {
            isadmin = true;
        }
        // The admin-only view is shown only when comments are limited to admins and this user is
        // not one.
        if (UserIntField4 && !isadmin) {
            showAdminChat();
        } else {
            showAdminChatGone();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 takes the selected members from the static list on AtList2Activity.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            listGroupUser = AtList2Activity.listGroupUser;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
