package com.garrania.chatfragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.aliyun.apsaravideo.sophon.utils.AliRtcCommonField;
import com.aliyun.apsaravideo.sophon.videocall.VideoCallActivity;
import com.j256.ormlite.dao.Dao;
import com.garrania.ChatActivity;
import com.garrania.Forwarding2Activity;
import com.garrania.ForwardingFragment;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatdelete.Wfforumnoteuseraction;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.common.WaitDialog;
import com.garrania.customer.fragment.CustomerShorCutAdapter;
import com.garrania.discussion.group.CustomerScoreActivity;
import com.garrania.entity.AddCommentOneBase64Request;
import com.garrania.entity.AddCommentRepostRequest;
import com.garrania.entity.AddGroupV2Request;
import com.garrania.entity.AddGroupV2Response;
import com.garrania.entity.ForumnoteActionRequest;
import com.garrania.entity.ForumnoteActionResult;
import com.garrania.entity.MemberUser;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.myaddress.SendEntity;
import com.garrania.rest.BotEntity;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;
import com.garrania.rest.CustomerServiceRequest;
import com.garrania.rest.CustomerServiceResponse;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.videomeeting.dialog.DialogVideoMeetingTipNew;
import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Chat screen fragment. It keeps deletes in a local action queue until the server confirms them,
 * resends failed messages by their flag, forwards messages and drives the customer-service and
 * group buttons.
 */
public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener, TakeObject {
    /**
     * Static, so one handler serves every instance. A posted runnable holds the fragment that
     * posted it until it runs.
     */
    private static Handler handler_lastItem_height = new Handler();
    ChatActivity activity;
    public ChatForumArrayAdapter adapter;
    private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    List<ChatForumInfo> chatForums;
    private Context ctx;
    ChatForumInfo entity;
    CustomerShorCutAdapter gridAdapter;
    private MyGridView gv_cs_shorcut;
    private ImageView ib_noAnalyzeWeb;
    private ImageButton ib_select_pic;
    private boolean isSelectPic;
    private ImageView im_reply_del;
    private String is_cs;
    private LinearLayout kill_sure;
    private LinearLayout linner_addgroup;
    private LinearLayout linner_closechat;
    private LinearLayout linner_exit;
    private LinearLayout linner_gochat;
    private List<BotEntity> list_bot;
    List<ChatForumInfo> list_checked;
    private List<ChatForumInfo> list_forward;
    private LinearLayout ll_analyzeWeb;
    private LinearLayout ll_bottomNormal;
    private View ll_cs;
    private LinearLayout ll_del;
    private LinearLayout ll_forward;
    private LinearLayout ll_meeting_cancel;
    private View ll_meeting_person;
    private LinearLayout ll_meetting;
    private LinearLayout ll_task;
    private PopupWindow popuWindow;
    private RecyclerView recyclerView;
    private WPService restService;
    private RelativeLayout rl_costumer;
    private String sessionId;
    private String stores_id;
    private String str_bad_net;
    private String str_fail;
    private String str_forward_fail;
    private String str_forward_success;
    private String str_loadingNow;
    private String sub_description;
    private String sub_image;
    private String sub_title;
    private String sub_url;
    private String time_stamp;
    private View view_line;
    public WaitDialog waitDialog;
    List<ChatForumInfo> list_chatInfo = new ArrayList();
    boolean is_true = false;
    public String to;

    /**
     * The 1000 ms delay lets the list lay out before measuring. getChildAt indexes attached
     * children only. When top_count is 0 the index is -1, and getChildAt returns null for an
     * out-of-range index, so nothing is measured.
     */
    private void lastItemHeight(final int top_count) {
        handler_lastItem_height.postDelayed(new Runnable() {
            @Override
            public void run() {
                View childAt = ChatFragment.this.recyclerView.getChildAt(top_count - 1);
                if (childAt != null) {
                    ChatFragment.this.initOffSet(childAt.getHeight());
                }
            }
        }, 1000L);
    }

    /**
     * Online, the row is removed locally at once. If it has a server id, a "delete" action is also
     * queued and the whole queue is sent. Offline, only rows without a server id (never reached
     * the server) are removed; rows with an id are left untouched.
     */
    public void delChatForumInfofromadapter(ChatForumInfo item, String str) {
        String strId = item.getId();
        try {
            if (AndroidMethod.isNetworkConnected(this.ctx)) {
                del(item, str);
                if (strId != null && strId.length() > 0) {
                    insertChatDel(item, str);
                    // Sends every pending action, not just this one, so actions queued earlier
                    // ride along with this request.
                    List<Wfforumnoteuseraction> wfforumnoteuseractions = this.chatDeleteDao.queryForAll();
                    if (wfforumnoteuseractions != null && wfforumnoteuseractions.size() > 0) {
                        // Stopped again in both callbacks of doneDelInterface.
                        ChatActivity.waitDialog.startProgressDialog(this.str_loadingNow);
                        doneDelInterface(wfforumnoteuseractions, str);
                    }
                }
            } else if (strId == null) {
                del(item, str);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is deleted before the table is re-read, so the reload excludes it. If the table is
     * now empty, the adapter stays cleared and nothing is redrawn. str must be non-null.
     */
    private void del(ChatForumInfo item, String str) throws SQLException {
        this.chatForumInfoDao.delete(item);
        if (str.equals("D")) {
            this.adapter.clear();
            List<ChatForumInfo> db = queryDataFromTable();
            this.chatForums = db;
            if (db != null && db.size() > 0) {
                showDatafromselectDb();
            }
        }
    }

    /**
     * Queues one action row stamped with the current time. If create fails, the exception is only
     * printed, and the send that follows carries just the earlier pending rows.
     */
    private void insertChatDel(ChatForumInfo fromUser, String str) {
        String wfforap = fromUser.getDocId();
        String forumnoteid = fromUser.getId();
        String userid = fromUser.getUserid();
        // The return value is discarded; the queued time comes from getCurrentTime instead.
        fromUser.getDateTime();
        Wfforumnoteuseraction wfforumnoteuseraction = new Wfforumnoteuseraction();
        wfforumnoteuseraction.setWfforumdocid(wfforap);
        wfforumnoteuseraction.setForumnoteid(forumnoteid);
        wfforumnoteuseraction.setUserid(userid);
        wfforumnoteuseraction.setEnterdate(AndroidMethod.getCurrentTime());
        wfforumnoteuseraction.setActiontype(str);
        try {
            this.chatDeleteDao.create(wfforumnoteuseraction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as insertChatDel for each item. A failed insert skips only that item.
     */
    private void insertChatDelInfos(List<ChatForumInfo> items, String str) {
        for (ChatForumInfo item : items) {
            String wfforap = item.getDocId();
            String forumnoteid = item.getId();
            String userid = item.getUserid();
            item.getDateTime();
            Wfforumnoteuseraction wfforumnoteuseraction = new Wfforumnoteuseraction();
            wfforumnoteuseraction.setWfforumdocid(wfforap);
            wfforumnoteuseraction.setForumnoteid(forumnoteid);
            wfforumnoteuseraction.setUserid(userid);
            wfforumnoteuseraction.setEnterdate(AndroidMethod.getCurrentTime());
            wfforumnoteuseraction.setActiontype(str);
            try {
                this.chatDeleteDao.create(wfforumnoteuseraction);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * appenterdate carries the time the action was queued, not the send time. On failure the rows
     * stay queued and go out again with the next delete. On success only the rows in list_dels are
     * removed, so rows queued meanwhile survive.
     */
    private void doneDelInterface(final List<Wfforumnoteuseraction> list_dels, final String str) {
        ForumnoteActionRequest forumnoteActionRequest = new ForumnoteActionRequest();
        List<ForumnoteActionRequest.ChatDelete> chatDeletes = new ArrayList();
        for (Wfforumnoteuseraction wfforumnoteuseraction : list_dels) {
            String wfforumdocid = wfforumnoteuseraction.getWfforumdocid();
            String forumnoteid = wfforumnoteuseraction.getForumnoteid();
            String enterdate = wfforumnoteuseraction.getEnterdate();
            String actiontype = wfforumnoteuseraction.getActiontype();
            ForumnoteActionRequest.ChatDelete chatDelete = new ForumnoteActionRequest.ChatDelete();
            chatDelete.setWfformdocid(wfforumdocid);
            chatDelete.setForumnoteid(forumnoteid);
            chatDelete.setAppenterdate(enterdate);
            chatDelete.setActiontype(actiontype);
            chatDeletes.add(chatDelete);
        }
        forumnoteActionRequest.setItems(chatDeletes);
        this.restService.setForumnoteAction(this.sessionId, forumnoteActionRequest, new Callback<ForumnoteActionResult>() {
            @Override
            public void failure(RetrofitError error) {
                ChatActivity.waitDialog.stopProgressDialog();
                ChatFragment chatFragment = ChatFragment.this;
                chatFragment.showPromptDialog(chatFragment.str_fail);
            }

            @Override
            public void success(ForumnoteActionResult arg0, Response arg1) {
                ChatActivity.waitDialog.stopProgressDialog();
                try {
                    // For "C" the list is rebuilt from the database only after the server accepts.
                    if (str.equals("C")) {
                        ChatFragment.this.adapter.clear();
                        ChatFragment.this.selectDbDone();
                    }
                    // the server has the actions now, so the local queue is cleared
                    ChatFragment.this.chatDeleteDao.delete(list_dels);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Any exception from the resend, such as a bad zoom value, is swallowed here.
     */
    public void resetSendChatForumInfo(ChatForumInfo forum) {
        try {
            resetSend(forum);
        } catch (Exception e) {
        }
    }

    /**
     * For any non-null flag other than "1", the path in getFile is deleted after the row. A null
     * flag removes only the row.
     */
    private void delTwoDb(ChatForumInfo chatInfo, Dao<ChatNewListInfo, Integer> chatNewDao) throws SQLException {
        chatForumInfoDao.delete(chatInfo);
        String flag = chatInfo.getFlag();
        String filename = chatInfo.getFile();
        if (flag != null && !flag.equals("1")) {
            new File(filename).delete();
        }
    }

    private void resetSend(ChatForumInfo chatInfo) {
        List<ChatForumInfo> list_chatInfo2 = this.list_chatInfo;
        if (list_chatInfo2 != null && list_chatInfo2.size() > 0) {
            // remove uses equals; an entry not in the list leaves it unchanged.
            this.list_chatInfo.remove(chatInfo);
        }
        reSendFailure(chatInfo);
    }

    // Resends a failed message according to its flag: text, image, voice, map or video.
    private void reSendFailure(ChatForumInfo chatForumInfo) {
        String flag = chatForumInfo.getFlag();
        String docId_to = chatForumInfo.getDocId();
        if ("1".equals(flag)) {
            // The failed message's own c_forumnoteid is reused, so the resent copy keeps the same
            // client id rather than a new timestamp.
            this.time_stamp = chatForumInfo.getC_forumnoteid();
            doneSendMsgNew(docId_to, chatForumInfo, false);
        } else if ("2".equals(flag)) {
            String filename = chatForumInfo.getFile();
            // The file is read and encoded at resend time, not when the message first failed.
            String imageData = AndroidMethod.changBase64(filename);
            this.time_stamp = chatForumInfo.getC_forumnoteid();
            AddCommentOneBase64Request request = new AddCommentOneBase64Request();
            request.setImageData(imageData);
            request.setC_forumnoteid(this.time_stamp);
            doneSendPicNew(docId_to, "images.jpeg", request, chatForumInfo);
        } else if ("3".equals(flag)) {
            // For voice the file path is stored in the message field, not in getFile.
            String filepath = chatForumInfo.getMessage();
            new UploadFileToServer(filepath, "", chatForumInfo.getC_forumnoteid(), "voice", chatForumInfo.getTimeInstance()).execute(new Void[0]);
        } else if ("4".equals(flag)) {
            String filename = chatForumInfo.getFileName();
            String imageData = AndroidMethod.changBase64(chatForumInfo.getFile());
            CommentRequest request = new CommentRequest();
            request.setImageData(imageData);
            request.setC_forumnoteid(chatForumInfo.getC_forumnoteid());
            SendEntity entity = new SendEntity();
            entity.setAddress(chatForumInfo.getMessage());
            // parseFloat throws on a null or non-numeric zoom, which aborts this resend.
            entity.setZoom(Float.parseFloat(chatForumInfo.getIntzoom()));
            // Longitude first, then latitude, separated by one space, e.g. "121.47 31.23".
            entity.setXy(chatForumInfo.getLongitude() + " " + chatForumInfo.getLatitude());
            doneSendPicMap(docId_to, filename, request, chatForumInfo, entity);
        } else if ("5".equals(flag)) {
            String path = chatForumInfo.getFile();
            // Only the path is passed; this branch does not reuse the message's c_forumnoteid.
            // Flags other than 1 to 5 are not resent.
            useUploadVideo(1, path, "");
        }
    }

    /**
     * Builds the repost from ForwardingFragment's static state. A multi-select list sends all its
     * ids but sets c_forumnoteid only when it holds exactly one. A single id is appended to the
     * same list and always sets a new timestamp, overriding any set above.
     */
    @Override
    public void flushChat() {
        final AddCommentRepostRequest request = new AddCommentRepostRequest();
        request.setDocId(ForwardingFragment.docId_wp);
        List<String> ids = new ArrayList<>();
        if (ForwardingFragment.chatForumInfo_list != null && ForwardingFragment.chatForumInfo_list.size() > 0) {
            for (ChatForumInfo info : ForwardingFragment.chatForumInfo_list) {
                ids.add(info.getId());
            }
            request.setForumnoteids(ids);
            if (ForwardingFragment.chatForumInfo_list.size() == 1) {
                // Milliseconds since the epoch as a decimal string, used as the client id of the
                // forwarded copy.
                this.time_stamp = System.currentTimeMillis() + "";
                request.setC_forumnoteid(this.time_stamp);
            }
        }
        if (ForwardingFragment.id != null && ForwardingFragment.id.length() > 0) {
            ids.add(ForwardingFragment.id);
            request.setForumnoteids(ids);
            this.time_stamp = System.currentTimeMillis() + "";
            request.setC_forumnoteid(this.time_stamp);
        }
        // "1" means the target is this open chat, so the result is merged into the view. "2" only
        // shows a prompt. to must be non-null.
        if (this.to.equals(ForwardingFragment.docId_wp)) {
            forwardAll(request, "1");
        } else {
            forwardAll(request, "2");
        }
    }

    private void forwardAll(AddCommentRepostRequest request, final String from) {
        this.restService.addCommentRepostV2(this.sessionId, request, new Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse response, Response response1) {
                if (response != null) {
                    if (from.equals("1")) {
                        try {
                            // Any exception, such as a response without getOther, is printed and
                            // the merge is skipped.
                            ChatFragment.this.list_forward = response.getOther().getChatList();
                            Message message = Message.obtain();
                            message.obj = response;
                            // Message 20 carries the response to myHandler after one second.
                            message.what = 20;
                            ChatFragment.this.myHandler.sendMessageDelayed(message, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (from.equals("2")) {
                        ChatFragment chatFragment = ChatFragment.this;
                        chatFragment.showPromptDialog(chatFragment.str_forward_success);
                    }
                    String msg = response.getMessage();
                    // Compared as an exact literal: the user is logged out only when the server
                    // text matches character for character.
                    if (msg.equals("权限不足,请先登录")) {
                        AndroidMethod.logoutByCast(ChatFragment.this.ctx);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ChatFragment chatFragment = ChatFragment.this;
                chatFragment.showPromptDialog(chatFragment.str_forward_fail);
            }
        });
    }

    /**
     * Shows the normal bottom bar and reloads the bot shortcuts for a fixed store id with type
     * "ai".
     */
    private void getCustomerService() {
        this.ll_bottomNormal.setVisibility(View.VISIBLE);
        if (this.list_bot != null) {
            this.list_bot.clear();
        }
        // list_bot was just cleared, so this check always passes and the list is fetched on every
        // call.
        if (this.list_bot == null || (this.list_bot != null && this.list_bot.size() == 0)) {
            CustomerServiceRequest customerServiceRequest = new CustomerServiceRequest();
            customerServiceRequest.setStores_id("26443");
            customerServiceRequest.setType("ai");
            this.restService.getCustomerService(this.sessionId, customerServiceRequest, new Callback<CustomerServiceResponse>() {
                @Override
                public void success(CustomerServiceResponse customerServiceResponse, Response response) {
                    // A null or empty item list hides the shortcut row. A failed request leaves
                    // the row as it was.
                    ChatFragment.this.list_bot = customerServiceResponse.getItems();
                    if (ChatFragment.this.list_bot != null && ChatFragment.this.list_bot.size() > 0) {
                        ChatFragment.this.ll_cs.setVisibility(View.VISIBLE);
                        ChatFragment.this.gridAdapter = new CustomerShorCutAdapter(ChatFragment.this.ctx, ChatFragment.this.list_bot);
                        ChatFragment.this.gv_cs_shorcut.setAdapter(ChatFragment.this.gridAdapter);
                    } else {
                        ChatFragment.this.ll_cs.setVisibility(View.GONE);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_noAnalyzeWeb:
                this.sub_title = null;
                this.sub_url = null;
                this.sub_description = null;
                this.sub_image = null;
                this.ll_analyzeWeb.setVisibility(View.GONE);
                this.view_line.setVisibility(View.GONE);
                break;
            case R.id.ib_select_pic:
                // The icon is set for the new state before the flag flips, so it shows the state
                // after this tap.
                if (!this.isSelectPic) {
                    this.ib_select_pic.setImageResource(R.drawable.image_ai_checked);
                } else {
                    this.ib_select_pic.setImageResource(R.drawable.image_ai);
                }
                this.isSelectPic = !this.isSelectPic;
                break;
            case R.id.im_reply_del:
                hiddenReplyShow();
                break;
            case R.id.kill_sure:
                delChatNewinfoByDocId();
                getActivity().finish();
                break;
            case R.id.layout_ok:
                this.popuWindow.dismiss();
                break;
            case R.id.linner_addgroup: {
                // Stopped in both callbacks. Only the current user is added to the group.
                ChatActivity.waitDialog.startProgressDialog(this.str_loadingNow);
                AddGroupV2Request request = new AddGroupV2Request();
                List<MemberUser> users = new ArrayList<>();
                MemberUser user = new MemberUser();
                user.setUserid(this.activity.getId_user());
                users.add(user);
                // Falls back to ChatActivity.to when this fragment has no target.
                if (this.to != null) {
                    request.setDocId(this.to);
                } else {
                    request.setDocId(ChatActivity.to);
                }
                request.setUsers(users);
                this.restService.addMembersToChatGroupV2(this.sessionId, request, new Callback<AddGroupV2Response>() {
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        ChatActivity.waitDialog.stopProgressDialog();
                    }

                    @Override
                    public void success(AddGroupV2Response addGroupV2Response, Response response) {
                        ChatActivity.waitDialog.stopProgressDialog();
                        if (addGroupV2Response.isSuccess()) {
                            ChatFragment.this.showBottomAddGroup();
                            if (CommonField.chatActivity != null) {
                                CommonField.chatActivity.showPicCamaraView();
                            }
                        } else {
                            String status = addGroupV2Response.getStatus();
                            String message = addGroupV2Response.getMessage();
                            // Only status "-1" shows the server message; other failures stay
                            // silent.
                            if ("-1".equals(status)) {
                                Toast.makeText(ChatFragment.this.ctx, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                break;
            }
            case R.id.linner_closechat: {
                Intent intent = new Intent(this.ctx, CustomerScoreActivity.class);
                // Always uses ChatActivity.to, even when this.to is set.
                intent.putExtra("docId", ChatActivity.to);
                this.ctx.startActivity(intent);
                break;
            }
            case R.id.linner_exit:
                getActivity().finish();
                break;
            case R.id.linner_gochat:
                this.ll_bottomNormal.setVisibility(View.VISIBLE);
                this.rl_costumer.setVisibility(View.GONE);
                getFocusPopupInput();
                // Fetches only while list_bot is null. Once a request returns an empty list, this
                // button never fetches again. When getItems returns null, the next tap retries.
                // Unlike getCustomerService, the row is never hidden here.
                if (this.list_bot == null) {
                    CustomerServiceRequest customerServiceRequest = new CustomerServiceRequest();
                    customerServiceRequest.setStores_id(this.stores_id);
                    customerServiceRequest.setIsadmin(this.is_cs);
                    this.restService.getCustomerService(this.sessionId, customerServiceRequest, new Callback<CustomerServiceResponse>() {
                        @Override
                        public void success(CustomerServiceResponse customerServiceResponse, Response response) {
                            ChatFragment.this.list_bot = customerServiceResponse.getItems();
                            if (ChatFragment.this.list_bot != null && ChatFragment.this.list_bot.size() > 0) {
                                ChatFragment.this.ll_cs.setVisibility(View.VISIBLE);
                                CustomerShorCutAdapter customerShorCutAdapter = new CustomerShorCutAdapter(ChatFragment.this.ctx, ChatFragment.this.list_bot);
                                ChatFragment.this.gv_cs_shorcut.setAdapter(customerShorCutAdapter);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
                }
                break;
            case R.id.ll_del:
                if (this.list_checked != null && this.list_checked.size() > 0) {
                    delChatForumInfos(this.list_checked);
                    this.activity.showTitle();
                }
                break;
            case R.id.ll_forward:
                if (this.list_checked != null && this.list_checked.size() > 0) {
                    this.activity.showTitle();
                    Intent intent2 = new Intent();
                    intent2.setClass(this.ctx, Forwarding2Activity.class);
                    Bundle bundle = new Bundle();
                    // The cast needs list_checked's runtime type to be Serializable; otherwise
                    // ClassCastException is thrown.
                    bundle.putSerializable("list_checked", (Serializable) this.list_checked);
                    intent2.putExtras(bundle);
                    this.ctx.startActivity(intent2);
                }
                break;
            case R.id.ll_meeting_cancel:
                if (DialogVideoMeetingTipNew.mp != null) {
                    DialogVideoMeetingTipNew.mp.pause();
                }
                this.ll_meeting_person.setVisibility(View.GONE);
                break;
            case R.id.ll_meetting:
                // If a call activity already exists, the user returns to it instead of seeing the
                // meeting picker.
                if (AliRtcCommonField.videoCallActivity != null) {
                    startActivity(new Intent(this.ctx, VideoCallActivity.class));
                    break;
                }
                this.ll_meeting_person.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_task:
                if (this.list_checked != null && this.list_checked.size() > 0) {
                    if (AndroidMethod.isNetworkOk(this.ctx)) {
                        // While is_true is set, online taps do nothing. The break below keeps the
                        // no-network toast for offline taps only.
                        if (!this.is_true) {
                            Intent intent3 = new Intent(this.ctx, TagManagementActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putSerializable("list_checked", (Serializable) this.list_checked);
                            intent3.putExtras(bundle2);
                            this.ctx.startActivity(intent3);
                            this.activity.showTitle();
                        }
                        break;
                    }
                    Toast.makeText(this.ctx, this.str_bad_net, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_timeout:
                if (AndroidMethod.wpserviceMethodFlag == 301) {
                    refreshChatsArray();
                }
                break;
            default:
                break;
        }
    }
}
