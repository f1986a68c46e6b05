package com.garrania.chatfragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.apsaravideo.sophon.bean.RTCAuthInfo;
import com.draberex.bean.FileBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.CommonField;
import com.garrania.common.InputTools;
import com.garrania.common.WaitDialog;
import com.garrania.entity.AliRTCToken;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.matter.CreateMatterTagDialog;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.matter.bean.TagUpdateRequest;
import com.garrania.matter.bean.TagsAddCalendarRequest;
import com.garrania.matter.bean.TagsAddCalendarResponse;
import com.garrania.myaddress.SendEntity;
import com.garrania.rest.ChatMinRequest;
import com.garrania.rest.CommentMinResponse;
import com.garrania.rest.CommentResponse;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.videomeeting.MeetingAddMembersActivity;
import com.garrania.videomeeting.entity.MeetingGet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener, TakeObject {
    List<ChatForumInfo> chatForums;
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    private Dao<ChatNewListInfo, Integer> chatnewDao;
    List<ChatForumInfo> infos;
    private Context mCon;
    ChatActivity activity;
    private String appid;
    private String sessionId;
    private WPService restService;
    public String to;
    public WaitDialog waitDialog;
    private String messagelife;
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    private String str_no_more_data;
    private int search_maxid;
    private int send_maxid;
    public static String maxId;
    public ChatForumArrayAdapter adapter;
    public ImageButton ib_toLast;
    private String keywordtagid;

    private String flag_clear, str_ask_failure, str_bad_net, userName;
    private MeetingGet.Item item;
    private CreateMatterTagDialog createMatterTagDialog;
    private String sd_maxchatId;
    private ArrayList<MatterTagResponse.MatterTag> matterTagBeans;
    private RecyclerView recyclerView;



    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }



    /**
     * Works out where to start pulling newer chat rows for conversation `rescode`. With no
     * lastforumnoteid, the rows in the response are merged straight into the local table. If
     * messagelife is null or "0", the start is the larger of the newest local id and sd_maxchatId.
     * Otherwise it is always the server's last id.
     */
    private void donechatforumcommentFontVidioV2(String rescode, com.garrania.rest.CommentResponse commentResponse) throws SQLException {
        List<ChatForumInfo> chatForumInfo_lsit = commentResponse.getOther().getChatList();
        String lastforumnoteid = commentResponse.getLastforumnoteid();
        if (lastforumnoteid != null && lastforumnoteid.length() > 0) {
            // Integer.parseInt throws NumberFormatException for a non-numeric id, and nothing here
            // catches it.
            int server_maxid = Integer.parseInt(lastforumnoteid);
            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
            // Newest first, one row only, so maxentity is the newest stored message of this
            // conversation or null when it has none.
            queryBuilder.orderBy("id", false).limit(1);
            queryBuilder.where().eq("docId", rescode);

            ChatForumInfo maxentity = queryBuilder.queryForFirst();
            if (this.messagelife == null || "0".equals(this.messagelife)) {//0表示永久保留消息
                // sd_maxchatId is re-read only when flag_clear is non-empty. Otherwise the value
                // left from an earlier call is used.
                if (flag_clear != null && flag_clear.length() > 0) {
                    sd_maxchatId = getSdMaxChatId();
                }
                if (maxentity == null) {
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                        send_maxid = Integer.parseInt(sd_maxchatId);
                    } else {
                        send_maxid = 0;//服务器有数据，本地没有读到数据
                    }
                    //若本地有存取数据的话
                } else {
                    // Keeps the larger of the local and stored ids. For example, local 120 and
                    // stored 150 give 150.
                    send_maxid = Integer.parseInt(maxentity.getId());
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                        if (send_maxid < Integer.parseInt(sd_maxchatId)) {
                            send_maxid = Integer.parseInt(sd_maxchatId);
                        }
                    }
                }

                // For example, send_maxid 150 and server_maxid 200 fetch everything after 150. If
                // send_maxid is 200 or more, rows are fetched from 200 only when the response
                // itself carried messages.
                if (send_maxid < server_maxid) {
                    search_maxid = send_maxid;

                    doneGetForumCommendInterfaceFont(search_maxid + "", null);//按照search_maxid 查询
                } else {
                    if (chatForumInfo_lsit != null && chatForumInfo_lsit.size() > 0) {
                        // maxId is static, so the value written here is seen by every ChatFragment
                        // instance.
                        maxId = chatForumInfo_lsit.get(0).getId();
                        doneGetForumCommendInterfaceFont(server_maxid + "", null);//按照服务器最大值拉取数据
                    }
                }
            } else {
                if (chatForumInfo_lsit != null && chatForumInfo_lsit.size() > 0) {
                    maxId = chatForumInfo_lsit.get(0).getId();
                    doneGetForumCommendInterfaceFont(server_maxid + "", null);//按照服务器最大值拉取数据
                }
            }
        } else {
            // Without a server id the response list is compared against chatForums, and the view
            // is redrawn even if the list was empty.
            if (chatForumInfo_lsit != null && chatForumInfo_lsit.size() > 0) {
                maxId = chatForumInfo_lsit.get(0).getId();
                compareToDoneDbFont(chatForumInfo_lsit, chatForums);//服务器数据集合, sqlite数据集合
            }
            listviewShowData(adapter);
        }

    }


    /**
     * An empty or null local list means every server row is inserted. Otherwise the lists go
     * through update-or-insert.
     */
    protected void compareToDoneDb(List<ChatForumInfo> chatForumInfo_lsit, List<ChatForumInfo> info_forumlist) {
        if (info_forumlist != null && info_forumlist.size() > 0) {
            compareToUpdateOrInsertDb(info_forumlist, chatForumInfo_lsit);
        } else if (info_forumlist == null || (info_forumlist != null && info_forumlist.size() == 0)) {
            insertIntoDb(chatForumInfo_lsit);
        }
    }


    /**
     * Requests rows after maxItems for conversation `to`. Only rows with no local match are
     * inserted, then rows are pruned by messagelife and the list is redrawn.
     */
    protected void doneGetForumCommendInterfaceFont(String maxItems, String message) {
        ChatMinRequest chatRequest = new ChatMinRequest();
        chatRequest.setMaxId(maxItems);
        chatRequest.setDocId(to);
        restService.loadMoreCommentV2(sessionId, chatRequest, new retrofit.Callback<CommentMinResponse>() {
            @Override
            public void success(CommentMinResponse commentResponse, Response arg1) {
                List<ChatForumInfo> chatForumInfo_lsit = commentResponse.getOther().getChatList();
                if (chatForumInfo_lsit != null) {
                    chatForumInfo_lsit.removeAll(Collections.singleton(null));//移除数据中的一个或多个null值
                }
                if (chatForumInfo_lsit != null && chatForumInfo_lsit.size() > 0) {//从服务器获取数据
                    for (ChatForumInfo forumInfo : chatForumInfo_lsit) {//本地数据库中对应的数据
                        List<ChatForumInfo> info_forumlist = searchDataByChatForumInfo(forumInfo);
                        if (info_forumlist == null || (info_forumlist != null && info_forumlist.size() == 0)) {//本地表中没有数据->insert
                            insertDbChatForumInfo(forumInfo);
                        }
                    }
                }
                // Pruning and redrawing run even when the server returned no rows.
                delChatforuminfoByMassagelife(messagelife);
                listviewShowData(adapter);
            }

            @Override
            public void failure(RetrofitError arg0) {
                // On failure the list is still redrawn from the local table.
                listviewShowData(adapter);
            }
        });
    }

    /**
     * docId is set to the open conversation before insert, so docId queries such as the one in
     * donechatforumcommentFontVidioV2 find the row. A failed insert is only logged, and the caller
     * continues.
     */
    private void insertDbChatForumInfo(ChatForumInfo forumInfo) {

        forumInfo.setDocId(to);
        setItemMapParamter(forumInfo);
        try {
            chatForumInfoDao.create(forumInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * The adapter is cleared before selectOrderByDb reloads it, so rows already shown are not
     * added a second time.
     */
    private void listviewShowData(ChatForumArrayAdapter adapter) {
        adapter.clear();
        selectOrderByDb();
    }

    /**
     * Matches on c_forumnoteid only. The result is also stored in the shared field infos, so on
     * SQLException the previous contents of infos are returned.
     */
    private List<ChatForumInfo> searchDataByChatForumInfoFont(ChatForumInfo forumInfo) {
        try {
            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
            queryBuilder.where().eq("c_forumnoteid", forumInfo.getC_forumnoteid());
            infos = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infos;
    }


    protected void compareToDoneDbFont(List<ChatForumInfo> chatForumInfo_lsit, List<ChatForumInfo> info_forumlist) {
        if (info_forumlist != null && info_forumlist.size() > 0) {
            compareToUpdateOrInsertDbFont(info_forumlist, chatForumInfo_lsit);
        } else if (info_forumlist == null || (info_forumlist != null && info_forumlist.size() == 0)) {
            insertIntoDb(chatForumInfo_lsit);
        }
    }

    /**
     * Only inserts rows with no local match; rows already stored are left unchanged. Any exception
     * ends the loop silently, so rows after the failing one are not inserted.
     */
    private void compareToUpdateOrInsertDbFont(List<ChatForumInfo> info_forumlist, List<ChatForumInfo> chatForumInfo_lsit) {

        try {
            for (ChatForumInfo info : chatForumInfo_lsit) {
                // docId is set before the lookup and the insert so the stored row belongs to the
                // open conversation.
                info.setDocId(to);
                infos = searchDataByChatForumInfo(info);
                if (infos == null || (infos != null && infos.size() == 0)) {//表中没有数据--insert
                    setItemMapParamter(info);
                    chatForumInfoDao.create(info);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the stored row matching entity's c_forumnoteid with isSended "0". entity must be set,
     * and a matching row must exist, since queryForFirst returns null when none does.
     */
    public void updateData() throws SQLException {
        QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
        builder.where().eq("c_forumnoteid", entity.getC_forumnoteid());
        ChatForumInfo t = builder.queryForFirst();
        t.setIsSended("0");
        chatForumInfoDao.update(t);
    }


    ChatForumInfo entity;


    //更新本地Chatnewinfo数据
    private void updateChatnewinfo(String docId, List<ChatForumInfo> commentList, String type) throws SQLException {
        // For appid "7" or "8" the match is any row with appId "7" or "8", whatever its docId.
        // Otherwise the match is this docId with isSended "1". Only the first match is updated.
        QueryBuilder<ChatNewListInfo, Integer> builder = chatnewDao.queryBuilder();
        if ("7".equals(appid) || "8".equals(appid)) {
            builder.where().eq("appId", "7").or().eq("appId", "8");
        } else {
            // 按条件查询
            builder.where().eq("docId", docId).and().eq("isSended", "1");
        }
        List<ChatNewListInfo> list = builder.query();

        if (list != null && list.size() > 0) {
            ChatNewListInfo first = list.get(0);
            // commentList must hold at least one element, and its first element supplies time,
            // text and user name.
            first.setLastChatTime(commentList.get(0).getDateTime());

            //chat更新一些字段
            if ("7".equals(appid) || "8".equals(appid)) {
                // The 7/8 query ignored docId, so the row is pointed at the current conversation
                // here.
                first.setDocId(docId);
            }

            if (type.equals("text")) {
                first.setLastChatMessage(commentList.get(0).getMessage());//消息添加记录更改
            } else if (type.equals("image")) {
                // Media messages show a fixed placeholder instead of message text. A type outside
                // these five leaves the last message unchanged, and type must not be null.
                first.setLastChatMessage("[图片]");

            } else if (type.equals("voice")) {
                first.setLastChatMessage("[音频]");
            } else if (type.equals("video")) {
                first.setLastChatMessage("[视频]");
            } else if (type.equals("map")) {
                first.setLastChatMessage("[地图]");
            }

            first.setChat_username(commentList.get(0).getViewUserName());
            chatnewDao.update(first);
            // Refreshes the conversation list only if that fragment currently exists.
            if (CommonField.chatNew2Frangment != null) {
                CommonField.chatNew2Frangment.reloadBuddyList1();
            }
        }
    }

    public void showInput() {
        ChatActivity.mEditTextContent.clearFocus();//去除edittext获取焦点
        ChatActivity.mEditTextContent.requestFocus();//回到编写状态
        ChatActivity.mEditTextContent.setSelection(ChatActivity.mEditTextContent.length()); //光标定位在文字最后
        InputTools.KeyBoard(ChatActivity.mEditTextContent, "open");

    }

    /**
     * Only switches between GONE and VISIBLE. A button that is INVISIBLE is left as it is in both
     * branches.
     */
    public void showHideToLast(boolean isShowBottom) {
        if (isShowBottom) {
            Log.e("@", "// 向上滑动菜单弹出");
            if (View.GONE == ib_toLast.getVisibility())
                ib_toLast.setVisibility(View.VISIBLE);
        } else {
            Log.e("@", "向下滑动菜单收起");
            if (View.VISIBLE == ib_toLast.getVisibility())

                ib_toLast.setVisibility(View.GONE);
        }
    }

    private void handleAtCountSelf() {
    }

    private void hiddenShow() {
    }

    private void showAt() {
    }


    private void sendFileMsg(FileBean fileBean) {
        // The upload gets the current time in milliseconds as a decimal string.
        String timestamp = System.currentTimeMillis() + "";
        new UploadFileToServer(fileBean.filePath, fileBean.mark, timestamp, "file").execute();
    }

    @Override
    public void jobDone() {

    }

    @Override
    public void jobDone(Object filterBean) {

    }

    @Override
    public void flushChatImg() {

    }

    @Override
    public void flushChatMap(SendEntity sendEntity) {

    }

    /**
     * The network check comes before the progress dialog, so no dialog is opened when offline. On
     * success the new tag goes to the top of matterTagBeans and the other tag screens are told
     * about it.
     */
    private void addTag(String color, String tag_name) {
        if (!CollectUtil.isNetworkConnected(mCon)) {
            Toast.makeText(mCon, str_bad_net,
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        waitDialog.startProgressDialog(null);
        TagsAddCalendarRequest request = new TagsAddCalendarRequest();
        request.item = new TagsAddCalendarRequest.Item();
        request.item.wfcolor = color;
        request.item.keywordcaption = tag_name;

        restService.tagsAddCalendar(sessionId, request, new retrofit.Callback<TagsAddCalendarResponse>() {
            @Override
            public void success(TagsAddCalendarResponse r, Response response) {
                waitDialog.stopProgressDialog();
                if (r == null || !r.isSuccess || r.item == null) {
                    Toast.makeText(mCon, str_ask_failure
                            + "\n" + r.message, Toast.LENGTH_SHORT).show();
                } else {
                    if (createMatterTagDialog.isShowing()) {
                        createMatterTagDialog.dismiss();
                    }
                    MatterTagResponse.MatterTag item = r.item;
                    setlayerDrawable(item);
                    recyclerView.scrollToPosition(0);
                    matterTagBeans.add(0, item);
                    updateOtherAllTags(item, MatterUtils.OperateTypeTag.TAG_ADD);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(mCon, str_ask_failure,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The local tag is changed only after the server reports success. Other screens are notified
     * only when this tag is in matterTagBeans, which is found with equals.
     */
    private void updateTag(MatterTagResponse.MatterTag tag, String color, String tag_name) {
        if (!CollectUtil.isNetworkConnected(mCon)) {
            Toast.makeText(mCon, str_bad_net,
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        waitDialog.startProgressDialog(null);
        TagUpdateRequest request = new TagUpdateRequest();
        request.type = "edit";
        request.keywordtagid = tag.keywordtagid;
        request.wfcolor = color;
        request.keywordcaption = tag_name;

        restService.updateTag(sessionId, request, new retrofit.Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse tagResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (tagResponse == null || !tagResponse.isSuccess) {
                    Toast.makeText(mCon, str_ask_failure
                            + "\n" + tagResponse.message, Toast.LENGTH_SHORT).show();
                } else {
                    if (createMatterTagDialog.isShowing()) {
                        createMatterTagDialog.dismiss();
                    }
                    tag.wfcolor = color;
                    tag.keywordcaption = tag_name;
                    setlayerDrawable(tag);
                    if (matterTagBeans.indexOf(tag) != -1) {
                        updateOtherAllTags(tag, MatterUtils.OperateTypeTag.TAG_UPDATE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(mCon, str_ask_failure,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The tag is removed locally and from other screens only after server success. Both failure
     * paths call handleMatterData before the toast.
     */
    private void refuseTag(MatterTagResponse.MatterTag tag) {
        if (!CollectUtil.isNetworkConnected(mCon)) {
            Toast.makeText(mCon, str_bad_net,
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        waitDialog.startProgressDialog(null);
        TagRefuse.TagRefuseRequest request = new TagRefuse.TagRefuseRequest();
        request.type = "delete";
        request.keywordtagid = tag.keywordtagid;

        restService.refuseTag(sessionId, request, new retrofit.Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse tagResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (tagResponse == null || !tagResponse.isSuccess) {
                    handleMatterData(str_ask_failure);
                    Toast.makeText(mCon, str_ask_failure
                            + "\n" + tagResponse.message, Toast.LENGTH_SHORT).show();
                } else {
                    if (createMatterTagDialog.isShowing()) {
                        createMatterTagDialog.dismiss();
                    }

                    if (matterTagBeans.indexOf(tag) != -1) {
                        matterTagBeans.remove(tag);
                        updateOtherAllTags(tag, MatterUtils.OperateTypeTag.TAG_REFUSED);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();

                handleMatterData(str_ask_failure);
                Toast.makeText(mCon, str_ask_failure,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Forwards the change to each tag fragment that currently exists; null ones are skipped.
     */
    public void updateOtherAllTags(MatterTagResponse.MatterTag tag, MatterUtils.OperateTypeTag type) {


        if (CommonField.matterLabelFragment != null) {
            CommonField.matterLabelFragment.updateAllTags(tag, type);
        }

        if (CommonField.matterFragmentL != null) {
            CommonField.matterFragmentL.updateAllTags(tag, type);
        }
    }

private void getAliRTCToken(String channel) {
    // userName falls back to sessionId only when it is still null.
    if(userName==null) userName = this.sessionId;

    AliRTCToken.AliRTCTokenRequest request = new AliRTCToken.AliRTCTokenRequest();
    request.channel = channel;
    request.formdocid = to;

    restService.getAliRTCToken(sessionId, request, new retrofit.Callback<AliRTCToken.AliRTCTokenResponse>() {
        @Override
        public void success(AliRTCToken.AliRTCTokenResponse r, Response response) {
            // A meeting starts only when isSuccess is set and status is 0. A status other than 0
            // shows the server's message, and isSuccess false shows the no-more-data text.
            if(r.isSuccess) {
                if(r.status == 0) {
                    RTCAuthInfo rtcAuthInfo = new RTCAuthInfo();
                    rtcAuthInfo.data = new RTCAuthInfo.RTCAuthInfo_Data();
                    rtcAuthInfo.data.appid = r.data.appid;
                    rtcAuthInfo.data.userid = r.data.userid;
                    rtcAuthInfo.data.nonce = r.data.nonce;
                    rtcAuthInfo.data.timestamp = r.data.timestamp;
                    rtcAuthInfo.data.token = r.data.token;
                    rtcAuthInfo.data.gslb = r.data.gslb;
                    // The returned channel serves both as ConferenceId and as the roomid extra.
                    rtcAuthInfo.data.ConferenceId = r.data.channel;

                    Intent intent = new Intent(activity, MeetingAddMembersActivity.class);
                    intent.putExtra("docId", to);
                    intent.putExtra("roomid", r.data.channel);
                    intent.putExtra("from", "create");

                    intent.putExtra("rtcAuthInfo", rtcAuthInfo);
                    startActivity(intent);
                } else {
                    Toast.makeText(activity,r.message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity,getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Toast.makeText(activity,getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
        }
    });
}

    public void loadImage(String img_thumb, ImageView imageView) {
        // Uses the shared options, with no loading or progress listener.
        imageLoader.displayImage(img_thumb, imageView, options, null, null);
    }


    public void updateAllMatters(int tagId, MatterResponse.Matter data, MatterUtils.OperateTypeMatter type) {

    }

    private void updateOtherAllMatters(MatterResponse.Matter matter, MatterUtils.OperateTypeMatter type) {
        // The to-do count is refreshed first, then each matter screen that currently exists gets
        // the same change.
        getDocTodoCount();
        if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
            MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateAllMatters(matter.tagId, matter, type);
        }
        if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
            CommonField.matterFragmentL.matterFragmentInner.updateAllMatters(matter.tagId, matter, type);
        }
        if (CommonField.notificationFragment != null) {
            CommonField.notificationFragment.updateAllMatters(matter.tagId, matter, type);
        }
    }


    @Override
    public void jobDone(int requestCode, String action, String json, Object extra) {
        // extra must be a FileBean, otherwise the cast throws ClassCastException. The file picker
        // screens are closed before the upload starts.
        FileBean fileBean = (FileBean) extra;

        if (CommonField.fileSelectActivity != null) {
            CommonField.fileSelectActivity.finish();
        }

        if (CommonField.sendFileActivity != null) {
            CommonField.sendFileActivity.finish();
        }
        sendFileMsg(fileBean);
    }

    @Override
    public void jobDone(int requestCode, String action, String message) {

    }


}
