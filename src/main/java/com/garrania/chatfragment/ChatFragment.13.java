package com.garrania.chatfragment;

import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.DownScrollLayoutThree;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.BotButtonEntity;
import com.garrania.entity.ChatMsgTop;
import com.garrania.entity.ChatMsgsIsTopRequest;
import com.garrania.entity.ChatMsgsIsTopResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.bean.DocTodoCount;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.rest.BotEntity;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.work.bean.IssueWorkRequest;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Chat screen fragment. It pages and caches messages in the local database, drives the bottom and
 * multi-select bars, pins messages, and turns messages into tasks.
 */
public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>
        , ChatListener, View.OnClickListener, DoneListener , TakeObject {
    private RecyclerView recyclerView;
    public ChatForumArrayAdapter adapter;

    private Context ctx;
    private WPService restService;
    /**
     * lastid is the last note id reported by the server, and mid is the oldest id of the current
     * page. Both drive paging in goOnDoneInterface.
     */
    private int lastid;
    private int mid;

    private SessionManager session;
    public String to;
    private String appid;


    public static boolean isadmin;//群主权限

    private RelativeLayout rl_chatgroup;
    private LinearLayout ll_admin_chat, ll_bottomNormal, ll_forward_task_del;

    private int color_gray;
    private int color_light;
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    private String str_set_success;

    private String str_ask_failure;
    public WaitDialog waitDialog;
    private String login_userid;
    List<ChatForumInfo> infos;
    private String workergroupid;
    private String keywordtagid;
    private String sessionId;
    private String str_bad_net;
    public String jumptoId;
    ChatActivity activity;
    private LinearLayout set_iocn;
    private TextView tv_forward, tv_task, tv_del;
    private Handler mHandler = new Handler();
    private DownScrollLayoutThree down_scroll_layout;
    /**
     * Pinned messages, kept in pin order with the newest last.
     */
    private List<ChatForumInfo> top_list_new = new ArrayList<>();


    private ChatForumInfo reply_item;

    public void setTagMuteStatus(int position, final MatterTagResponse.MatterTag matterTag, int mutestatus) {
        // Without a network connection nothing is sent and the tag is left unchanged.
        if (!CollectUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        TagRefuse.TagMuteRequest tmr = new TagRefuse.TagMuteRequest();
        tmr.keywordtagid = matterTag.keywordtagid;
        tmr.type = "edit";
        tmr.mutestatus = mutestatus;
        restService.updateTag(sessionId, tmr, new Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse tagResponse, Response response) {
                waitDialog.stopProgressDialog();
                // The local tag is changed only after the server confirms. Exceptions while
                // propagating the change to other tags are swallowed.
                if (tagResponse != null && tagResponse.isSuccess) {
                    try {
                        matterTag.mutestatus = mutestatus;
                        updateOtherAllTags(matterTag, MatterUtils.OperateTypeTag.TAG_MUTE_STATUS);
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleMatterData(String json_str) {
        waitDialog.stopProgressDialog();
    }


    /**
     * When the bottom bar is hidden, appid "1" swaps the normal bar for the group bar; any other
     * appid keeps the normal bar. When it is shown, appid "9" leaves set_iocn's visibility as it
     * was but still makes it clickable.
     */
    private void switchBottom(boolean IS_SHOW_BOTTOM) {
        if (!IS_SHOW_BOTTOM) {
            if ("1".equals(appid)) {
                ll_bottomNormal.setVisibility(View.GONE);

                if (set_iocn != null) {
                    set_iocn.setVisibility(View.GONE);
                    set_iocn.setClickable(false);
                }

                rl_chatgroup.setVisibility(View.VISIBLE);
            } else {
                ll_bottomNormal.setVisibility(View.VISIBLE);

                if (set_iocn != null) {
                    set_iocn.setVisibility(View.VISIBLE);
                    set_iocn.setClickable(true);
                }

                rl_chatgroup.setVisibility(View.GONE);
            }
        } else {
            ll_bottomNormal.setVisibility(View.VISIBLE);

            if (set_iocn != null) {
                if (!"9".equals(appid))
                    set_iocn.setVisibility(View.VISIBLE);

                set_iocn.setClickable(true);
            }

            rl_chatgroup.setVisibility(View.GONE);
        }
    }

    /**
     * If the first item's id is empty, mid keeps the value from the previous page, so the
     * comparison below uses that old id.
     */
    private void goOnDoneInterface(ChatForumResponse value) {
        String lastforumnoteid = value.getLastforumnoteid();
        if (lastforumnoteid != null && lastforumnoteid.length() > 0) {
            lastid = Integer.parseInt(lastforumnoteid);
        }
        List<ChatForumInfo> infoList = value.getOther().getChatList();
        if (infoList != null && infoList.size() > 0) {
            String minIdString = infoList.get(0).getId();
            if (minIdString != null && minIdString.length() > 0) {
                mid = Integer.parseInt(minIdString);
            }
            // Paging rule: keep asking for older pages while the oldest id received is below the
            // server's last note id. With lastid 200 and a first item of 150, the next request
            // sends maxId "150". Otherwise paging stops and any pending jump runs.
            if (mid < lastid) {
                ChatForumRequest chatforum = new ChatForumRequest();
                chatforum.setDocId(ChatActivity.to);
                chatforum.setMaxId(mid + "");
                getChatForumInterface(chatforum);//下一页
            } else {
                if (jumptoId != null) {
                    // The jump waits 300 ms and goes through CommonField.chatFragment rather than
                    // this instance. jumptoId is cleared only when that reference is non-null, so
                    // the jump can happen at most once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CommonField.chatFragment != null) {
                                CommonField.chatFragment.setPosition(jumptoId);
                                jumptoId = null;
                            }
                        }
                    }, 300);
                }
            }
        } else {
            if (jumptoId != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonField.chatFragment != null) {
                            CommonField.chatFragment.setPosition(jumptoId);
                            jumptoId = null;
                        }
                    }
                }, 300);
            }
        }
    }

    private void delChatforuminfoByMassagelife(String keepSeconds) {
        // Null, empty or "0" keepSeconds means no lifetime limit, and nothing is deleted.
        // Otherwise rows of this chat (docId == to) older than the cut-off time are removed,
        // comparing dateTime as stored.
        if (keepSeconds != null && keepSeconds.length() > 0 && !"0".equals(keepSeconds)) {
            String targetTimeStr = AndroidMethod.gettimeBySecond(keepSeconds);
            try {
                QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
                queryBuilder.where().eq("docId", to).and().lt("dateTime", targetTimeStr);
                List<ChatForumInfo> dList = queryBuilder.query();
                if (dList != null && dList.size() > 0) {
                    chatForumInfoDao.delete(dList);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 把数据库中还没有的聊天信息插入数据库
     */
    private void compareToUpdateOrInsertDb(List<ChatForumInfo> lists1, List<ChatForumInfo> list11) {
        try {
            for (ChatForumInfo chatInfo : list11) {
                chatInfo.setDocId(to);
                infos = searchDataByChatForumInfo(chatInfo);
                // searchDataByChatForumInfo also overwrites the infos field, so infos always holds
                // the last lookup result.
                if (infos != null && infos.size() > 0) {
                    continue;
                } else {//不存在 直接插入
                    setItemMapParamter(chatInfo);
                    chatForumInfoDao.create(chatInfo);
                }
            }

        } catch (Exception e) {

        }
    }

    private List<ChatForumInfo> searchDataByChatForumInfo(ChatForumInfo chatforum) {
        try {
            QueryBuilder<ChatForumInfo, Integer> builders1 = chatForumInfoDao.queryBuilder();
            builders1.where().eq("id", chatforum.getId());
            infos = builders1.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return infos;
    }

    /**
     * Inserts without checking for an existing id. A failing create stops the loop, and the
     * remaining items are not inserted.
     */
    private void insertIntoDb(List<ChatForumInfo> participle_list) {

        try {
            for (int i = 0; i < participle_list.size(); i++) {
                ChatForumInfo chatInfo = participle_list.get(i);
                chatInfo.setDocId(to);
                setItemMapParamter(chatInfo);
                chatForumInfoDao.create(chatInfo);
            }
        } catch (Exception e) {
            Throwable tb = e.getCause();
        }

    }

    private void insertIntoDb_video(List<ChatForumInfo> participle_list) {

        try {
            for (int i = 0; i < participle_list.size(); i++) {
                ChatForumInfo chatInfo = participle_list.get(i);
                chatInfo.setDocId(to);
                setItemMapParamter(chatInfo);
                chatForumInfoDao.create(chatInfo);
            }
        } catch (Exception e) {
            Throwable tb = e.getCause();
        }

    }


    /**
     * Flattens the Gson-parsed maps into the entity's own columns, and must run before create so
     * those columns are persisted. Keys that are absent leave the current field values untouched.
     */
    private void setItemMapParamter(ChatForumInfo item) {

        HashMap geo = item.getGeo();
        if (geo != null) {
            if (geo.get("intzoom") != null) item.setIntzoom(geo.get("intzoom").toString());

            if (geo.get("locgeo_baidu") != null) {
                // Gson parses nested JSON objects inside a raw map as LinkedTreeMap, which is why
                // this cast is used.
                LinkedTreeMap locgeo_baidu = (LinkedTreeMap) geo.get("locgeo_baidu");
                if (locgeo_baidu.get("longitude") != null)
                    item.setLongitude(locgeo_baidu.get("longitude").toString());

                if (locgeo_baidu.get("latitude") != null)
                    item.setLatitude(locgeo_baidu.get("latitude").toString());
            }
        }

        HashMap share_obj = item.getShare_obj();
        if (share_obj != null) {
            if (share_obj.get("title") != null) item.setTitle(share_obj.get("title").toString());

            if (share_obj.get("desc") != null) item.setDesc(share_obj.get("desc").toString());

            if (share_obj.get("url") != null) item.setUrl(share_obj.get("url").toString());

            if (share_obj.get("img") != null)
                item.setShare_img(share_obj.get("img").toString());

            if (share_obj.get("img_count") != null)
                item.setImg_count(share_obj.get("img_count").toString());

            if (share_obj.get("type") != null)
                item.setShare_type(share_obj.get("type").toString());

            if (share_obj.get("from_subject") != null)
                item.setFrom_subject(share_obj.get("from_subject").toString());

            if (share_obj.get("from_docid") != null)
                item.setFrom_docid(share_obj.get("from_docid").toString());


            if (share_obj.get("wfcolor") != null)
                item.setWfcolor(share_obj.get("wfcolor").toString());

        }

        //bot  ai json
        List<BotButtonEntity> bot_buttons = item.getBot_buttons();
        // Lists are stored as JSON strings. A null or empty list leaves the stored JSON unchanged
        // rather than clearing it.
        if (bot_buttons != null && bot_buttons.size() > 0) {
            //转成Json
            String botjson = new Gson().toJson(bot_buttons);
            item.setBot_listjson(botjson);
        }


        List<BotEntity> qa = item.getQa();
        if (qa != null && qa.size() > 0) {
            String aijson = new Gson().toJson(qa);
            item.setAi_listjson(aijson);
        }

        doneReplyItem(item);
    }

    private void doneReplyItem(ChatForumInfo item) {
        HashMap<String, Object> reply_item_hashMap = item.getReply_item();
        if (reply_item_hashMap != null) {
            AndroidMethod.doneReplyShareObjHashMap(item, reply_item_hashMap);
        }
    }


    /**
     * Removes the message row first, then the matching unsent entries in the other table (same
     * chat, flag, time and appid, with isSended "0"). The local file is deleted only after that,
     * and only when flag is not "1".
     */
    public void delChatForumInfo(ChatForumInfo reply_item) {
        try {


            Dao studentDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao();

            chatForumInfoDao.delete(reply_item);

            QueryBuilder queryBuilder2 = studentDao.queryBuilder();

            queryBuilder2.where().eq("docId", reply_item.getDocId()).and().eq("isSended", "0")//查询未发送的
                    .and().eq("flag", reply_item.getFlag())
                    .and().eq("lastChatTime", reply_item.getDateTime())
                    .and().eq("appid", appid);
            List students2 = queryBuilder2.query();
            studentDao.delete(students2);

        } catch (SQLException e) {
            e.printStackTrace();
        }


        String flag = reply_item.getFlag();
        String texts = reply_item.getFile();
        if (!"1".equals(flag)) {
            File file = new File(texts);
            file.delete();
        }

    }

    public void ShowMoreSelect() {
        ll_bottomNormal.setVisibility(View.GONE);
        ll_forward_task_del.setVisibility(View.VISIBLE);
    }

    private void showAdminChat() {
        ll_bottomNormal.setVisibility(View.GONE);
        ll_admin_chat.setVisibility(View.VISIBLE);
    }

    private void showAdminChatGone() {
        ll_bottomNormal.setVisibility(View.VISIBLE);
        ll_admin_chat.setVisibility(View.GONE);
    }

    List<ChatForumInfo> list_checked;
    boolean is_true = false;

    public void clickCheckboxShowLight(String checkcount, List<ChatForumInfo> list) {

        this.list_checked = list;
        int resultLight = color_gray;
        if ("1".equals(checkcount)) {
            resultLight = color_light;
        }

        // is_true is only recomputed for a non-empty list. On null or empty input it keeps its
        // last value, so the task button colour can reflect an earlier selection.
        if (list != null && list.size() > 0)
            is_true = isFontAndPic(list);
        tv_forward.setTextColor(resultLight);
        // The task action is greyed out whenever the selection breaks a limit, even if checkcount
        // is "1". Forward and delete follow checkcount only.
        if (is_true)
            tv_task.setTextColor(color_gray);
        else
            tv_task.setTextColor(resultLight);
        tv_del.setTextColor(resultLight);


    }

    /**
     * Returns true when the selection breaks a limit. That means more than 30 items, or a 10th
     * image, video or listed file type, or a file-like item (mime or share id set) that has no
     * file name. The last case sets the flag without a toast.
     */
    public boolean isFontAndPic(List<ChatForumInfo> list) {
        boolean flag = false;
        String over = null;
        if (list.size() > 30) {
            Toast.makeText(ctx, "不要超过30条记录", Toast.LENGTH_SHORT).show();
            over = "1";
        }
        int tmp = 0;
        for (int i = 0; i < list.size(); i++) {
            ChatForumInfo bean = list.get(i);

            String mime = bean.getMime();//对应android的文件类型
            String sharedocid = bean.getShare_docid();//分享文件id
            String fileName = bean.getFileName();
            boolean istrue = false;
            if (mime != null || sharedocid != null) {
                if ("image/png".equalsIgnoreCase(mime) || "image/jpeg".equalsIgnoreCase(mime) || "image/gif".equalsIgnoreCase(mime)) {
                    tmp++;
                    // tmp counts images, videos and listed file types together. Once it passes 9,
                    // every further counted item shows the toast again.
                    if (tmp > 9) {
                        istrue = true;
                    }
                } else if ("video/mp4".equals(mime)) {
                    tmp++;
                    if (tmp > 9) {
                        istrue = true;
                    }
                } else {
                    if (fileName != null && fileName.length() > 0) {
                        String suffix = AndroidMethod.getFilePrefix(fileName);
                        suffix = suffix.toLowerCase();
                        if (suffix.trim().length() > 0) {
                            if (suffix.equals("pdf") || suffix.equals("doc") || suffix.equals("docx") || suffix.equals("xls") || suffix.equals("xlsx") ||
                                    suffix.equals("ppt") || suffix.equals("pptx") || suffix.equals("txt") || suffix.equals("zip") ||
                                    suffix.equals("rar") || suffix.equals("avi") || suffix.equals("apk")) {
                                tmp++;
                                if (tmp > 9) {
                                    istrue = true;
                                }
                            }
                        }
                    } else {
                        //没有文件名的也算超出，但不提示
                        over = "1";
                    }
                }
            }

            if (istrue) {
                Toast.makeText(ctx, "图片、视频、文件不能超过9条", Toast.LENGTH_SHORT).show();
                over = "1";
            }

        }


        if ("1".equals(over)) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }

    public void hiddenMoreSelect() {


        ll_forward_task_del.setVisibility(View.GONE);
        ll_bottomNormal.setVisibility(View.VISIBLE);
        adapter.hiddenCheckBox();
    }

    public void stickyOnTop(ChatForumInfo stickyonItem) {


        // isadmin is static, so it is shared by every ChatFragment instance. Only group owners may
        // pin.
        if (isadmin) {
            if (AndroidMethod.isNetworkConnected(ctx)) {
                setStickOnTopInterface(stickyonItem);
            } else {
                Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ctx, "只有群主能置顶！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * @param selectItem 获取个人标签后，设置任务
     */
    public void getPersonalTagAndBuildTodo(final ChatForumInfo selectItem) {

        waitDialog.startProgressDialog(getString(R.string.loading_now));
        try {
            GetHotKeysRequest getHotKeysRequest = new GetHotKeysRequest();
            getHotKeysRequest.tagtypeid = "1";
            getHotKeysRequest.isactive = true;
            getHotKeysRequest.groupid = workergroupid;

            restService.getPersonalTags(sessionId, getHotKeysRequest, new Callback<GetHotKeysResult>() {
                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                }

                @Override
                public void success(GetHotKeysResult getHotKeysResult, Response response1) {
                    if (getHotKeysResult != null && getHotKeysResult.isSuccess) {
                        ArrayList<GetHotKeysResult.Tag> items = getHotKeysResult.items;
                        if (items != null && items.size() > 0) {
                            // Only the first returned personal tag is used. Its id is kept in
                            // keywordtagid for buildTodo.
                            GetHotKeysResult.Tag tag = items.get(0);

                            keywordtagid = tag.keywordtagid;

                            buildTodo(selectItem);
                            return;
                        }
                    }
                    waitDialog.stopProgressDialog();

                }
            });
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * keywordtagid comes from the most recent tag lookup. The logged-in user is added as the only
     * member, with isadmin 1.
     */
    public void buildTodo(ChatForumInfo selectItem) {
        IssueWorkRequest issueWorkRequest = new IssueWorkRequest();
        issueWorkRequest.chat_docId = selectItem.getDocId();

        ArrayList<String> forumnoteids = new ArrayList<>();
        forumnoteids.add(selectItem.getId());
        issueWorkRequest.forumnoteids = forumnoteids;

        issueWorkRequest.wfcolor = "#3a87ad";

        issueWorkRequest.keywordtagid = keywordtagid;

        String subject = selectItem.getMessage();
        if (subject != null) {
            issueWorkRequest.msubject = subject;
            issueWorkRequest.message_body = "";
        }

        // A whitespace-only subject is replaced with the fallback title "无标题".
        if (issueWorkRequest.msubject.trim().length() == 0) {
            issueWorkRequest.msubject = "无标题";
        }
        issueWorkRequest.wfstateseq = 2;

        issueWorkRequest.UserIntField6 = "1";

        issueWorkRequest.members = new ArrayList<>();
        Member member1 = new Member();
        member1.userid = login_userid;
        member1.isadmin = 1;

        issueWorkRequest.members.add(member1);

        restService.addDocTask(sessionId, issueWorkRequest, new Callback<IssueWorkResponse>() {
            @Override
            public void success(IssueWorkResponse issueWorkResponse, Response response) {
                waitDialog.stopProgressDialog();
                // On a failed response the dialog closes with no message. On success the matter
                // lists that are currently open are refreshed.
                if (issueWorkResponse.isSuccess) {
                    Toast.makeText(ctx, str_set_success, Toast.LENGTH_SHORT).show();
                    if (CommonField.matterFragmentL != null) CommonField.matterFragmentL.refresh();
                    if (CommonField.matterLabelFragment != null)
                        CommonField.matterLabelFragment.refreshMatter();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
            }
        });


    }

    private void getDocTodoCount() {

        // Requires a network connection. The global unread count is refreshed before the request
        // is sent.
        if (!CollectUtil.isNetworkConnected(activity))
            return;
        if (CommonField.chatNewActivity != null) CommonField.chatNewActivity.getUnreadAllCount1();

        DocTodoCount.DocTodoCountRequest request = new DocTodoCount.DocTodoCountRequest();
        restService.getDocTodoCount(sessionId, request, new Callback<DocTodoCount.DocTodoCountResponse>() {
            @Override
            public void success(DocTodoCount.DocTodoCountResponse docTodoCountResponse, Response response) {
                if (docTodoCountResponse != null) {
                    // Error -9 sends the user back to login. Any other response is pushed to every
                    // open fragment that shows unread counts. Network failures are ignored.
                    if (docTodoCountResponse.error == -9) {
                        AndroidMethod.goToLogin(activity, session);
                    } else {
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.updateUnreadCount(docTodoCountResponse);
                            if (CommonField.matterFragmentL.matterFragmentInner != null) {
                                CommonField.matterFragmentL.matterFragmentInner.updateUnreadCount(docTodoCountResponse);
                            }
                        }
                        if (CommonField.matterLabelFragment != null) {
                            CommonField.matterLabelFragment.updateUnreadCount(docTodoCountResponse);
                        }

                        if (CommonField.notificationFragment != null) {
                            CommonField.notificationFragment.updateUnreadCount(docTodoCountResponse);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void setStickOnTopInterface(final ChatForumInfo stickyonItem) {
        ChatMsgsIsTopRequest request = new ChatMsgsIsTopRequest();
        request.setDocId(stickyonItem.getDocId());
        List<ChatMsgTop> ct = new ArrayList<>();
        ChatMsgTop ctop = new ChatMsgTop();
        ctop.setForumnoteid(stickyonItem.getId());
        ctop.setIstop(true);
        ct.add(ctop);
        request.setItems(ct);
        restService.setStickyOnTop(sessionId, request, new Callback<ChatMsgsIsTopResponse>() {
            @Override
            public void success(ChatMsgsIsTopResponse response, Response response1) {
                if (response.isSuccess()) {
                    if (down_scroll_layout.getVisibility() == View.GONE) {
                        down_scroll_layout.setVisibility(View.VISIBLE);
                    }

                    // Any earlier entry with the same id is removed before appending. The pinned
                    // list then never holds the item twice, and the newest pin is always last,
                    // which is where the list scrolls to.
                    if (top_list_new != null && top_list_new.size() > 0) {
                        String id = stickyonItem.getId();
                        ChatForumInfo hdInfo = null;
                        for (ChatForumInfo chatForumInfo : top_list_new) {
                            if (id.equals(chatForumInfo.getId())) {
                                hdInfo = chatForumInfo;
                                break;
                            }
                        }
                        if (hdInfo != null) top_list_new.remove(hdInfo);
                    }
                    top_list_new.add(stickyonItem);
                    int num = top_list_new.size();

                    recyclerView.scrollToPosition(num - 1);

                    lastItemHeight(num);
                    refreshPinnedCount(num, stickyonItem.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }
}
