/*
 * Shows and edits the settings of one chat group, identified by the docId extra. On creation it
 * reads the session, builds a Retrofit service and asks the server for the group's members. The
 * success callback sorts the members, works out the caller's role into flag, fills the member grid
 * in the list header and builds a fixed list of fourteen setting rows. Row taps open editor
 * screens for results; onActivityResult patches the row and posts the change through
 * doneUpdateInterface. Other screens reach this instance through CommonField.chatMsgGroupListener
 * and shared static lists. The footer button removes the caller or the selected members, clears
 * local records and returns to the chat list.
 */
package com.garrania.chatmsg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatdelete.Wfforumnoteuseraction;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.ChatFragment;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.ContentSureCancelTaskDialog;
import com.garrania.collect.util.KnowDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.Preference;
import com.garrania.common.WaitDialog;
import com.garrania.dialog.DialogQr;
import com.garrania.dialog.DialogQrInfo;
import com.garrania.entity.DeleteMembersRequest;
import com.garrania.entity.DeleteMembersResponse;
import com.garrania.entity.MembersFromChatGroupRequest;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.entity.UpdateGroupNameRequest;
import com.garrania.inter_face.ChatMsgGroupListener;
import com.garrania.myaddress.UpdateDateActivity;
import com.garrania.sticktop.StickTopNewActivity;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatMsgGroupActivity extends BaseYSJActivity implements ChatMsgGroupListener, View.OnClickListener,PullToRefreshSwipeMenuListView.IXListViewListener {
    private Context ctx;
    private  WaitDialog waitDialog ;

    private PullToRefreshSwipeMenuListView listview_main;
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    /**
     * Mirror of the sorted member list without the extra grid entries appended in initGrid. It is
     * published as CommonField.membersFromChatGroupResponseTemp, so the member count in onRestart
     * and the removals after a single-member delete both act on this same list object.
     */
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUserTemp =new ArrayList<>();

    private ChatMsgGroupAdapter adapter;
    ArrayList<ChatMsgInfoItem> bodyInfoItems;
    private PopupWindow popuWindow;
    private Drawable dr_qr;
    private SessionManager session;
    private String endpoint;
    /**
     * Caller's role, derived in initGrid from their own isadmin value: "2" when isadmin is "1",
     * "1" when isadmin is "2", and "0" otherwise. If the caller is not found in the member list,
     * the previous value stays. Row permissions, the footer button text and the delete request
     * shape all branch on it.
     */
    String flag="0";
    private String docId;
    private String[] userids;
    private GridViewAdapter gridViewItems;
    private GridView gridView;
    private WPService restService;
    private String sessionId;
    /**
     * Group state from the last member query. The value "7" blocks every row tap, hides the footer
     * button and stops the extra grid entries from being appended.
     */
    private String wfstateseq;
    private String id_user;
    private KnowDialog knowDialog;
    Button delAndExit_btn;
    View viewheader;
    private Dao<ChatNewListInfo,Integer>  stuDao;
    private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;

    private String groupName;
    private String selfdesc;
    private String groupIcon;
    MembersFromChatGroupResponse response1;

    /**
     * Preference store named "savemaxid". delAllByDocId writes the highest forum row id here
     * before clearing a group's local messages.
     */
    private Preference pf_docId;

    private Dao<ChatForumInfo, Integer> stuDao_chatforminfo;
    /**
     * Null until doneUpdateInterface sets it to "0", and reset to null in onDestroy. While it is
     * null or "0", makeHeader loads the members and setListView adds the footer.
     */
    private String click_flag;
    private String str_group_name;
    private String str_art;
    private String str_group_profile;
    private String str_data;
    private String str_mem_manager;
    private String str_change_admin;
    private String str_unnamed;
    private String str_no_introduction;
    private String str_day;
    private String str_bad_net;
    private String str_no_permission;
    private String str_qr;
    private String str_chat_pic;
    private String str_group_top;
    private String str_clear_chats;
    private String str_sure;
    private String str_cancel;
    private String str_empty_record;
    private String str_loading;
    private String str_fail;
    private String str_quit_group;
    private String str_dissolution_group;
    private String str_piblic_group;
    private String str_new_reminder;
    private String str_no_limit;
    private String str_del_fail;
    private String str_hour;
    private String str_minutes;
    private String str_chat_msg;
    private String str_exit;
    private String str_later_network;
    private String str_del_success;
    private String str_know_ok;
    private String str_chat_top;
    private String str_admin_chat;


    /**
     * Order matters here. initStr must run before initActionBar and before any callback that
     * compares row titles. The session values and restService must exist before setListView,
     * because makeHeader starts the member request at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitDialog = new WaitDialog(this);

        setContentView(R.layout.fragment_chatmsggroup);

        ctx=this;
        initStr();
        dr_qr=getDrawable(R.drawable.qr);
        pf_docId=new Preference(this,"savemaxid");
        session = new SessionManager(getApplicationContext());

        // Server base URL, session token and the caller's user id all come from the stored login
        // details. id_user is later compared against every member id.
        endpoint= session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        id_user= session.getUserDetails().get("IdUser");

        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build()
                .create(WPService.class);
        initActionBar();
        // docId is read before setListView, because initGrid, the QR link and every update request
        // send it. It is also copied into CommonField for other screens.
        docId= getIntent().getStringExtra("docId");
        CommonField.docid=docId;
        try {
            chatDeleteDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao4();
            stuDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao();
            stuDao_chatforminfo = DataBaseHelper.getDatabaseHelper(this).getStudentDao5();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        waitDialog = new WaitDialog(this);
        listview_main=findViewById(R.id.listview_main);
        // Adds the header and footer and starts the asynchronous member load. The list adapter is
        // only set when that request succeeds, so bodyInfoItems stays null until then.
        setListView();
        // Registers this activity as the shared group listener; onDestroy clears it only while it
        // still points here.
        CommonField.chatMsgGroupListener=this;

        clickItem();
        // Joins the shared activity list that the back button and a successful leave finish
        // together.
        CommonField.listActivity2.add(this);
    }

    /**
     * Caches the localized strings once. Row titles are matched by equality against these values,
     * so the row builders and the click handler must use the same fields.
     */
    private void initStr() {
        str_group_name = getString(R.string.Group_name);
        str_art = getString(R.string.Group_cover_art);
        str_group_profile = getString(R.string.group_profile);
        str_data = getString(R.string.leave_msg_data);
        str_mem_manager = getString(R.string.Group_members_Manager);
        str_change_admin = getString(R.string.change_admin);
        str_unnamed = getString(R.string.unnamed);
        str_bad_net = getString(R.string.bad_net);
        str_no_introduction = getString(R.string.no_group_introduction);
        str_day = getString(R.string.day);
        str_no_permission = getString(R.string.no_permission);
        str_qr = getString(R.string.Group_QR);
        str_chat_pic = getString(R.string.chat_pic);
        str_group_top = getString(R.string.group_top);
        str_clear_chats = getString(R.string.Clear_chats);
        str_empty_record =getString(R.string.empty_chat_record);
        str_sure =getString(R.string.sure);
        str_cancel =getString(R.string.cancel);
        str_loading =getString(R.string.loading_now);
        str_fail =getString(R.string.Failed);
        str_quit_group =getString(R.string.quit_group);
        str_dissolution_group =getString(R.string.dissolution_group);
        str_piblic_group =getString(R.string.public_group);
        str_new_reminder =getString(R.string.New_reminder);
        str_no_limit =getString(R.string.no_limit);
        str_del_fail =getString(R.string.delete_fail);
        str_hour =getString(R.string.hour);
        str_minutes =getString(R.string.minutes);
        str_chat_msg =getString(R.string.Group_members);
        str_exit =getString(R.string.want_to_exit);
        str_later_network =getString(R.string.Try_Later_Network);
        str_del_success =getString(R.string.delete_success);
        str_know_ok =getString(R.string.know_ok);
        str_chat_top =getString(R.string.chat_top);
        str_admin_chat =getString(R.string.admin_chat);

    }

    /**
     * Group name, picture, description and state as last returned by the server. They are
     * refreshed by both the member query and every successful update.
     */
    private String share_groupName;
    private String share_profilepic;

    private String share_selfdesc;
    private String share_wfstateseq;

    /**
     * Set to "1" by any row tap or group change. On destroy it makes the chat fragment reload its
     * data.
     */
    private String back_chat;

    /**
     * Routes a tap on a setting row by comparing the row title with the cached strings, not by
     * position. Editing rows are gated by flag and need a network connection; the member screens
     * do not.
     */
    private void clickItem() {
        listview_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A group in state "7" allows no row actions at all.
                if("7".equals(wfstateseq)){
                    Toast.makeText(ctx,str_no_permission,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Marks that the user touched the settings, even when the tap ends in a
                // no-permission toast.
                back_chat="1";

                // List positions count the header rows ahead of the data, so two are subtracted to
                // reach the bodyInfoItems index. Adding or removing a header view shifts every row
                // mapping here. A tap on a header or footer row maps to no item.
                if (bodyInfoItems == null || position < 2 || position - 2 >= bodyInfoItems.size()) {
                    return;
                }
                final String title =bodyInfoItems.get(position-2).getTitle();
                // Only these six titles need an editing role. The QR, picture, top and clear rows
                // further down are open to every member.
                if(title.equals(str_group_name)||title.equals(str_art)||title.equals(str_group_profile)||title.equals(str_data)|| title.equals(str_mem_manager)||title.equals(str_change_admin)) {
                    // Role "1" (own isadmin "2") gets all six editing rows. Role "2" below lacks
                    // the message-life and change-admin rows, and role "0" only sees the
                    // no-permission toast.
                    if(flag!=null&&flag.equals("1")){
                        if(title.equals(str_group_name)){
                            if(CollectUtil.isNetworkConnected(ctx)) {
                                final String content = bodyInfoItems.get(position - 2).getContent();
                                Intent intent = new Intent(ctx, ChatMsgGroupSetActivity.class);
                                // The placeholder text is not passed, so the editor opens empty
                                // for an unnamed group instead of showing the placeholder as a
                                // name.
                                if (!content.equals(str_unnamed)) {
                                    intent.putExtra("content", content);
                                }
                                intent.putExtra("clickflag", "groupName");
                                startActivityForResult(intent, 4);
                            }else Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
                        }
                        if(title.equals(str_art)){
                            if(CollectUtil.isNetworkConnected(ctx)) {
                                Intent intent = new Intent(ctx, GroupPhotoActivity.class);
                                intent.putExtra("docId", docId);
                                intent.putExtra("clickflag", "groupConverArt");
                                startActivityForResult(intent, 1);
                            }else Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
                        }
                        if(title.equals(str_group_profile)){
                            if(CollectUtil.isNetworkConnected(ctx)) {
                                final String content = bodyInfoItems.get(position - 2).getContent();
                                Intent intent = new Intent(ctx, ChatMsgGroupSetActivity.class);
                                // Same rule as the name row: the "no introduction" placeholder is
                                // kept out of the editor.
                                if (!content.equals(str_no_introduction)) {
                                    intent.putExtra("content", content);
                                }
                                intent.putExtra("clickflag", "groupProfile");
                                startActivityForResult(intent, 3);
                            }else Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
                        }
                        if(title.equals(str_data)){
                            if(CollectUtil.isNetworkConnected(ctx)) {
                                final String content = bodyInfoItems.get(position - 2).getContent();

                                Intent intent = new Intent(ctx, UpdateDateActivity.class);
                                intent.putExtra("clickflag", "leaveMsgData");
                                // Only a formatted duration contains the day unit, so the "no
                                // limit" text is never sent to the date editor.
                                if(content.contains(str_day)) {
                                    intent.putExtra("content", content);
                                }
                                startActivityForResult(intent, 2);
                            }else Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();

                        }
                        // Member management opens without a result request; onRestart later
                        // refreshes the member count from the shared list.
                        if(title.equals(str_mem_manager)){
                            Intent intent=new Intent();
                            intent.setClass(ctx, ChatMsgGroupManagerActivity.class);
                            startActivity(intent);
                        }
                        if(title.equals(str_change_admin)){
                            Intent intent=new Intent();
                            intent.setClass(ctx, ChatMsgGroupManagerActivity.class);
                            intent.putExtra("from","changeGroup");
                            startActivity(intent);
                        }
                    }else if(flag!=null&&flag.equals("2")) {
                        if(title.equals(str_group_name)){
                            if(CollectUtil.isNetworkConnected(ctx)) {
                                final String content = bodyInfoItems.get(position - 2).getContent();
                                Intent intent = new Intent(ctx, ChatMsgGroupSetActivity.class);
                                if (!content.equals(str_unnamed)) {
                                    intent.putExtra("content", content);
                                }
                                intent.putExtra("clickflag", "groupName");
                                startActivityForResult(intent, 4);
                            }else Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
                        }
                        if(title.equals(str_art)){
                            if(CollectUtil.isNetworkConnected(ctx)) {
                                Intent intent = new Intent(ctx, GroupPhotoActivity.class);
                                intent.putExtra("docId", docId);
                                intent.putExtra("clickflag", "groupConverArt");
                                startActivityForResult(intent, 1);
                            }else Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
                        }
                        if(title.equals(str_group_profile)){
                            if(CollectUtil.isNetworkConnected(ctx)) {
                                final String content = bodyInfoItems.get(position - 2).getContent();
                                Intent intent = new Intent(ctx, ChatMsgGroupSetActivity.class);
                                if (!content.equals(str_no_introduction)) {
                                    intent.putExtra("content", content);
                                }
                                intent.putExtra("clickflag", "groupProfile");
                                startActivityForResult(intent, 3);
                            }else Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
                        }
                        if(title.equals(str_mem_manager)){
                            Intent intent=new Intent();
                            intent.setClass(ctx, ChatMsgGroupManagerActivity.class);
                            startActivity(intent);
                        }
                    }else Toast.makeText(ctx,str_no_permission,Toast.LENGTH_SHORT).show();
                }
                // The QR dialog uses groupName, groupIcon and selfdesc, which are only set once
                // the member query has filled the rows.
                if(title.equals(str_qr)){
                    makeGroupQRcodeNew();
                }
                if(title.equals(str_chat_pic)){
                    Intent intent=new Intent(ctx,  CollectActivity.class);
                    intent.putExtra("docId",docId);
                    ctx.startActivity(intent);
                }
                // The top-messages screen gets the admin state from ChatFragment's static field,
                // not from flag.
                if(title.equals(str_group_top)){
                    Intent intent=new Intent(ctx,   StickTopNewActivity.class);
                    intent.putExtra("docId",docId);
                    if(ChatFragment.isadmin) {
                        intent.putExtra("isadmin", true);
                    }else {
                        intent.putExtra("isadmin", false);
                    }
                    intent.putExtra("clickflag", "groupTop");
                    startActivity(intent);
                }
                // Clearing runs only after the user confirms in the dialog.
                if(title.equals(str_clear_chats)){
                    showDelPromptDialog(str_empty_record);
                }

            }
        });
    }


    /**
     * Yes/no dialog whose confirm dismisses it and then clears this group's local messages; cancel
     * only dismisses it.
     */
    private void showDelPromptDialog(String content){
        ContentSureCancelTaskDialog contentSureCancelDialog = new ContentSureCancelTaskDialog(ctx,str_sure,str_cancel,content);
        contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelTaskDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                contentSureCancelDialog.dismiss();
                delAllByDocId();
            }
        });
        contentSureCancelDialog.setOnCancelListener(new ContentSureCancelTaskDialog.OnCancelListener() {
            @Override
            public void cancel() {
                contentSureCancelDialog.dismiss();
            }
        });

        contentSureCancelDialog.showDialog();
    }

    /**
     * Clears this group's locally stored forum messages and remembers how far they went.
     */
    private void delAllByDocId() {
        try {
            // The highest id is read before deleting, since the rows are gone afterwards. If no
            // row matches, the exception is caught below, and nothing is saved or deleted.
            String nowMaxId = stuDao_chatforminfo.queryBuilder().orderBy("id", false).where().eq("docId", docId).queryForFirst().getId();
            pf_docId.putString("scopeid" + CommonField.scopeid + docId,nowMaxId);
            // Deletes every local forum row for this docId in one call with the list from
            // queryForEq.
            stuDao_chatforminfo.delete(stuDao_chatforminfo.queryForEq("docId", docId));

            // Tells the chat screen, if open, to reload its data after the clear.
            if(CommonField.chatFragment!=null){
                CommonField.chatFragment.selectDbDoneByClear("clear");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void makeGroupQRcode() {
    }


    /**
     * Builds the group QR link from the shared endpoint. The endpoint must contain "site/public";
     * the part before it is kept and the chat-group path is appended. The group name is
     * URL-encoded, so spaces or '&' in a name cannot break the query string.
     */
    private void makeGroupQRcodeNew() {
        DialogQrInfo dialogQrInfo=new DialogQrInfo();
        String endpoint = CommonField.endpoint;
        dialogQrInfo.qr=CommonField.endpoint.substring(0,endpoint.indexOf("site/public"))+"estores/Mall/News/get_chat?beginappi&action=chat_group&docid="+docId+"&group_name="+Uri.encode(groupName)+"&scope_id="+CommonField.scopeid+"&endappi";
        dialogQrInfo.head1=groupIcon;
        dialogQrInfo.title=groupName;
        dialogQrInfo.desc= selfdesc;
        DialogQr dialogQr=new DialogQr(this, dialogQrInfo,3);
        dialogQr.show();
    }



    /**
     * Pull-to-refresh calls onRefresh, which reloads the members; load-more is turned off.
     */
    private void setListView() {
        listview_main.setPullRefreshEnable(true);
        listview_main.setPullLoadEnable(false);
        listview_main.setXListViewListener(this);
        listview_main.setDividerHeight(0);

        makeHeader();

        // click_flag is null on first creation, so the leave or dissolve footer is added then.
        if(click_flag==null){
            makeFooter();
        }
    }

    /**
     * The footer holds the leave or dissolve button. initGrid sets its text and visibility, and
     * onClick handles it.
     */
    private void makeFooter() {
        View view= getLayoutInflater().inflate(R.layout.listview_chatgroup_footer,null);
        delAndExit_btn= (Button) view.findViewById(R.id.delAndExit_btn);
        delAndExit_btn.setOnClickListener(this);
        listview_main.addFooterView(view);
    }


    /**
     * The header view is inflated once and reused. It carries the member grid that initGrid fills.
     */
    private void makeHeader() {
        if(viewheader==null){
            viewheader= getLayoutInflater().inflate(R.layout.listview_chatgroup_header,null);
        }
        listview_main.addHeaderView(viewheader);
        gridView=viewheader.findViewById(R.id.gridView);
        // The progress dialog is shown before the request and is stopped by either callback of
        // initGrid.
        waitDialog.startProgressDialog(str_loading);
        if(click_flag==null||click_flag.equals("0")){
            initGrid();
        }
    }

    /**
     * Loads the group and its members, then rebuilds the grid and all setting rows. It is called
     * on creation, on pull-to-refresh and through flushGroupInfo, so each run replaces the
     * previous lists.
     */
    private void initGrid() {
        MembersFromChatGroupRequest membersFromChatGroupRequest = new MembersFromChatGroupRequest();
        membersFromChatGroupRequest.setDocId(docId);
        Gson gson = new Gson();
        gson.toJson(membersFromChatGroupRequest);
        restService.getMembersFromChatGroupV2(sessionId, membersFromChatGroupRequest, new Callback<MembersFromChatGroupResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // A network failure shows a prompt whose confirm closes the activity. The check on
                // knowDialog keeps repeated failures from stacking prompts.
                Toast.makeText(getApplicationContext(), str_fail,Toast.LENGTH_LONG).show();
                waitDialog.stopProgressDialog();
                if(knowDialog==null||(knowDialog!=null&&!knowDialog.isShowing()))
                    showPromptDialog(error.getMessage(), "pic");
                // The pull-to-refresh indicator is stopped half a second later on both outcomes
                // through handler.
                handler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void success(final MembersFromChatGroupResponse response, Response response2) {
                handler.sendEmptyMessageDelayed(0, 500);
                waitDialog.stopProgressDialog();
                if(response.isSuccess()){
                    // The old list is emptied before listGroupUser is pointed at the new server
                    // list.
                    if(listGroupUser!=null&&listGroupUser.size()>0)
                        listGroupUser.clear();
                    share_groupName=response.getPublishedname();
                    share_profilepic=response.getProfilepic();
                    share_selfdesc=response.getSelfdesc();
                    share_wfstateseq=response.getWfstateseq();
                    // wfstateseq is set before the grid and rows are built, since both read it.
                    wfstateseq=response.getWfstateseq();

                    response1=response;
                    listGroupUser=response.getList();
                    // Reorders the members: creator first, then isadmin "1", then isadmin "0".
                    // This also refills listGroupUserTemp.
                    listGroupUser=sortListGroup(listGroupUser, response.getCreatebyuserid());
                    // In any state but "7", one extra entry carrying only a fixed icon string is
                    // appended after the real members for the grid.
                    if(!"7".equals(wfstateseq)) {
                        MembersFromChatGroupResponse.GroupUser temp1 = new MembersFromChatGroupResponse.GroupUser();
                        temp1.setIcon("2131232687");
                        listGroupUser.add(temp1);
                    }

                    // Finds the caller among the members to set flag. The loop reads the size on
                    // each pass, so entries appended inside it are also visited; they have no user
                    // id, so they never match.
                    for(int i=0;i<listGroupUser.size();i++){
                        if(id_user.equals(listGroupUser.get(i).getId_user())){
                            if("1".equals(listGroupUser.get(i).getIsadmin())){
                                // An own isadmin of "1" maps to flag "2". One more icon-only entry
                                // is appended, giving two extra grid entries for this role.
                                flag="2";
                                CommonField.flagTemp="2";
                                if(!"7".equals(wfstateseq)) {
                                    MembersFromChatGroupResponse.GroupUser temp1 = new MembersFromChatGroupResponse.GroupUser();
                                    temp1.setIcon("2131232613");
                                    listGroupUser.add(temp1);
                                }
                            }
                            else if("2".equals(listGroupUser.get(i).getIsadmin())){
                                // An own isadmin of "2" maps to flag "1", which is the role that
                                // dissolves rather than quits, and also gets the second extra
                                // entry.
                                flag="1";
                                CommonField.flagTemp="1";
                                if(!"7".equals(wfstateseq)) {
                                    MembersFromChatGroupResponse.GroupUser temp1 = new MembersFromChatGroupResponse.GroupUser();
                                    temp1.setIcon("2131232613");
                                    listGroupUser.add(temp1);
                                }
                            }
                            else flag="0";
                        }
                    }
                    // The shared member list is the copy without extra entries. The grid uses
                    // listGroupUser, which has them.
                    CommonField.membersFromChatGroupResponseTemp=listGroupUserTemp;
                    CommonField. listGroupUser = listGroupUser;
                    // Roles "0" and "2" leave the group; role "1" dissolves it.
                    if("0".equals(flag)|| "2".equals(flag)){
                        delAndExit_btn.setText(str_quit_group);
                    }else{
                        delAndExit_btn.setText(str_dissolution_group);
                    }
                    if("7".equals(wfstateseq)){
                        delAndExit_btn.setVisibility(View.GONE);
                    }

                    // The grid adapter receives both share_wfstateseq and wfstateseq; after this
                    // callback both hold the same value.
                    gridViewItems=new GridViewAdapter(docId, listGroupUser, ctx, flag, id_user, share_wfstateseq, wfstateseq,null );
                    gridView.setAdapter(gridViewItems);

                    // Rows are added in a fixed order, and other methods reach some of them by
                    // index: 0 name, 1 cover art, 3 profile, 9 member count, 10 message life.
                    // Inserting or moving a row shifts all of these.
                    bodyInfoItems=new ArrayList<>();
                    ChatMsgInfoItem chatMsgInfoItem1=new ChatMsgInfoItem();
                    chatMsgInfoItem1.setTitle(str_group_name);
                    // With no published name, the row and groupName both use the "unnamed" text,
                    // so the QR dialog shows it as the title.
                    if(response1.getPublishedname()==null){
                        chatMsgInfoItem1.setContent(str_unnamed);
                        groupName=str_unnamed;
                    }else{
                        chatMsgInfoItem1.setContent(response1.getPublishedname());
                        groupName=response1.getPublishedname();
                    }
                    bodyInfoItems.add(chatMsgInfoItem1);

                    ChatMsgInfoItem chatMsgInfoItem2=new ChatMsgInfoItem();
                    chatMsgInfoItem2.setTitle(str_art);
                    chatMsgInfoItem2.setImgUrl(response1.getProfilepic());
                    groupIcon= response1.getProfilepic();
                    bodyInfoItems.add(chatMsgInfoItem2);

                    ChatMsgInfoItem chatMsgInfoItem3=new ChatMsgInfoItem();
                    chatMsgInfoItem3.setTitle(str_qr);
                    chatMsgInfoItem3.drawable=dr_qr;
                    bodyInfoItems.add(chatMsgInfoItem3);

                    ChatMsgInfoItem chatMsgInfoItem4=new ChatMsgInfoItem();
                    chatMsgInfoItem4.setTitle(str_group_profile);
                    // An empty or null description shows the "no introduction" placeholder, but
                    // selfdesc itself keeps the raw value for the QR dialog.
                    selfdesc= response1.getSelfdesc();
                    if(selfdesc!=null&&selfdesc.length()>0)
                        chatMsgInfoItem4.setContent(selfdesc);
                    else chatMsgInfoItem4.setContent(str_no_introduction);
                    bodyInfoItems.add(chatMsgInfoItem4);


                    ChatMsgInfoItem chatMsgInfoItem5=new ChatMsgInfoItem();
                    chatMsgInfoItem5.setTitle(str_piblic_group);
                    chatMsgInfoItem5.setWfstateseq(response1.getWfstateseq());
                    bodyInfoItems.add(chatMsgInfoItem5);

                    ChatMsgInfoItem chatMsgInfoItem6=new ChatMsgInfoItem();
                    chatMsgInfoItem6.setTitle(str_new_reminder);
                    bodyInfoItems.add(chatMsgInfoItem6);

                    ChatMsgInfoItem chatMsgInfoItem7=new ChatMsgInfoItem();
                    chatMsgInfoItem7.setTitle(str_chat_top);
                    bodyInfoItems.add(chatMsgInfoItem7);

                    ChatMsgInfoItem chatMsgInfoItem7_1=new ChatMsgInfoItem();
                    chatMsgInfoItem7_1.setTitle(str_admin_chat);
                    bodyInfoItems.add(chatMsgInfoItem7_1);

                    ChatMsgInfoItem chatMsgInfoItem8=new ChatMsgInfoItem();
                    chatMsgInfoItem8.setTitle(str_change_admin);
                    bodyInfoItems.add(chatMsgInfoItem8);




                    ChatMsgInfoItem chatMsgInfoItem9=new ChatMsgInfoItem();
                    chatMsgInfoItem9.setTitle(str_mem_manager);
                    // The count uses the server list size, before extra entries, followed by "人".
                    // doneDeleteMembersFromChatGroupInterface parses this text back to a number.
                    chatMsgInfoItem9.setContent(response.getList().size()+"人");
                    bodyInfoItems.add(chatMsgInfoItem9);

                    ChatMsgInfoItem chatMsgInfoItem10=new ChatMsgInfoItem();
                    chatMsgInfoItem10.setTitle(str_data);
                    String messagelife = response1.getMessagelife();
                    // Null or "0" seconds means no limit. Any other value must parse as a long,
                    // for example "90061" becomes 1 day 1 hour 1 minute.
                    if("0".equals(messagelife) ||messagelife==null){
                        chatMsgInfoItem10.setContent(str_no_limit);//无限制
                    }
                    else{
                        chatMsgInfoItem10.setContent(getTimeBySecond(messagelife));
                    }
                    bodyInfoItems.add(chatMsgInfoItem10);

                    ChatMsgInfoItem chatMsgInfoItem11=new ChatMsgInfoItem();
                    chatMsgInfoItem11.setTitle(str_chat_pic);
                    bodyInfoItems.add(chatMsgInfoItem11);

                    ChatMsgInfoItem chatMsgInfoItem12=new ChatMsgInfoItem();
                    chatMsgInfoItem12.setTitle(str_group_top);

                    // A count shows only when ChatFragment holds at least one pinned message.
                    if(ChatFragment.stickTop_count>0){
                        chatMsgInfoItem12.setContent(""+ ChatFragment.stickTop_count);
                    }
                    bodyInfoItems.add(chatMsgInfoItem12);

                    ChatMsgInfoItem chatMsgInfoItem13=new ChatMsgInfoItem();
                    chatMsgInfoItem13.setTitle(str_clear_chats);
                    bodyInfoItems.add(chatMsgInfoItem13);


                    // Setting a new adapter each time replaces the rows from any earlier load.
                    adapter =new ChatMsgGroupAdapter(ctx, bodyInfoItems, docId, flag, wfstateseq, null);
                    listview_main.setAdapter(adapter);


                }else{
                    // A server-side failure shows its message in the same closing prompt as a
                    // network failure.
                    if((knowDialog==null||(knowDialog!=null&&!knowDialog.isShowing())))
                        showPromptDialog(response.getMessage(),"pic");
                }
            }

        });

    }


    /**
     * Only ever used to stop the pull-to-refresh spinner, whatever message arrives.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            listview_main.stopRefresh();
        }
    };

    /**
     * Stores the dialog in the field that initGrid checks. Confirming it finishes the activity,
     * unlike the one-argument overload below, which only dismisses.
     */
    private void showPromptDialog(String content, String picFlag){
        knowDialog = new KnowDialog(ctx, content,str_know_ok, picFlag);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                finish();
            }
        });

        knowDialog.showDialog();
    }





    /**
     * Sends a new group state together with the pin choice; "Y" pins and anything else, including
     * null, unpins.
     */
    public void doneOpenOrClose(String wfstateseq, String pinFlag, boolean isXmpp){

        back_chat="1";
        waitDialog.startProgressDialog(str_loading);
        UpdateGroupNameRequest updateGroupNameRequest = new UpdateGroupNameRequest();
        updateGroupNameRequest.setDocId(docId);
        updateGroupNameRequest.setWfstateseq(wfstateseq);
        // isxmpp is always sent as true here, while the isXmpp argument goes into userIntField4.
        updateGroupNameRequest.setIsxmpp(true);
        if("Y".equals(pinFlag)){
            updateGroupNameRequest.setIspin(true);
        }else{
            updateGroupNameRequest.setIspin(false);
        }
        updateGroupNameRequest.setUserIntField4(isXmpp);
        doneUpdateInterface(updateGroupNameRequest);

    }

    /**
     * Same request as doneOpenOrClose without a state change, so only the pin choice and
     * userIntField4 vary.
     */
    public void doneOpenOrClosePin(String pinFlag, boolean isXmpp){

        back_chat="1";
        waitDialog.startProgressDialog(str_loading);
        UpdateGroupNameRequest updateGroupNameRequest = new UpdateGroupNameRequest();
        updateGroupNameRequest.setDocId(docId);
        if("Y".equals(pinFlag)){
            updateGroupNameRequest.setIspin(true);
        }else{
            updateGroupNameRequest.setIspin(false);
        }
        updateGroupNameRequest.setIsxmpp(true);
        updateGroupNameRequest.setUserIntField4(isXmpp);
        doneUpdateInterface(updateGroupNameRequest);

    }

    /**
     * Lets other components mark the group as changed, so onDestroy reloads the chat screen.
     */
    public void setBack_chat(){
        back_chat="1";
    }

    /**
     * Removes one member on the server. On success it lowers the shown count and drops the member
     * from the shared list.
     */
    public void doneDeleteMembersFromChatGroupInterface(final String userid, String docId) {
        waitDialog.startProgressDialog(str_loading);
        DeleteMembersRequest membersRequest = new DeleteMembersRequest();
        membersRequest.setDocId(docId);
        membersRequest.setUserid(userid);
        restService.deleteMembersFromChatGroup(sessionId, membersRequest, new Callback<DeleteMembersResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(),str_del_fail,Toast.LENGTH_LONG).show();
                waitDialog.stopProgressDialog();
            }

            @Override
            public void success(DeleteMembersResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                back_chat="1";
                if(response.isSuccess()){
                // Row 9 holds "N人". The text before "人" is parsed; for example "12人" becomes
                // "11人". Non-numeric text leaves the row unchanged.
                String content = bodyInfoItems.get(9).getContent();
                String substring = content.substring(0, content.indexOf("人"));

                if(AndroidMethod.isNumeric(substring)){
                    int c =Integer.parseInt(substring)-1;
                    bodyInfoItems.get(9).setContent(c+"人");
                    adapter.notifyDataSetChanged();
                }
                // The loop breaks right after the removal, so the iteration never continues over a
                // modified list.
                for(MembersFromChatGroupResponse.GroupUser temp : CommonField.membersFromChatGroupResponseTemp){
                    if(userid.equals(temp.getId_user())){
                        CommonField.membersFromChatGroupResponseTemp.remove(temp);
                        break;
                    }
                }
                }

            }
        });
    }

    /**
     * The result is dispatched on the clickflag extra, not on requestCode. Each branch first
     * updates the row locally, then posts to the server only when a non-empty value came back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK){
            String clickflag=data.getStringExtra("clickflag");
            // A new cover art only refreshes row 1 with the returned URL here; no update request
            // is sent from this method.
            if(clickflag.equals("groupConverArt")){
                String headUrl = data.getStringExtra("headUrl");
                bodyInfoItems.get(1).setImgUrl(headUrl);
                adapter.notifyDataSetChanged();
            }
            else if(clickflag.equals("leaveMsgData")){
                String secondStr = data.getStringExtra("secondStr");
                String strTimez = data.getStringExtra("time_str");
                bodyInfoItems.get(10).setContent(strTimez);
                adapter.notifyDataSetChanged();

                // An empty seconds string changes only the displayed row, not the server.
                if(secondStr!=null&&secondStr.length()>0){
                    waitDialog.startProgressDialog(str_loading);
                    UpdateGroupNameRequest updateGroupNameRequest = new UpdateGroupNameRequest();
                    updateGroupNameRequest.setDocId(docId);
                    updateGroupNameRequest.setMessagelife(secondStr);
                    updateGroupNameRequest.setIsxmpp(true);
                    doneUpdateInterface(updateGroupNameRequest);
                }
            }
            else if( clickflag.equals("groupProfile")){
                String enter_content = data.getStringExtra("enter_content");
                bodyInfoItems.get(3).setContent(enter_content);
                adapter.notifyDataSetChanged();

                if(enter_content!=null&&enter_content.length()>0){
                    waitDialog.startProgressDialog(str_loading);
                    UpdateGroupNameRequest updateGroupNameRequest = new UpdateGroupNameRequest();
                    updateGroupNameRequest.setDocId(docId);
                    updateGroupNameRequest.setSelfdesc(enter_content);
                    updateGroupNameRequest.setIsxmpp(true);
                    doneUpdateInterface(updateGroupNameRequest);
                }

            }
            else if(clickflag.equals( "groupName")){
                String enter_content = data.getStringExtra("enter_content");
                bodyInfoItems.get(0).setContent(enter_content);
                adapter.notifyDataSetChanged();

                if(enter_content!=null&&enter_content.length()>0){
                    waitDialog.startProgressDialog(str_loading);
                    UpdateGroupNameRequest updateGroupNameRequest = new UpdateGroupNameRequest();
                    updateGroupNameRequest.setDocId(docId);
                    updateGroupNameRequest.setPublishedname(enter_content);
                    updateGroupNameRequest.setIsxmpp(true);
                    doneUpdateInterface(updateGroupNameRequest);
                }
            }
            else if(clickflag.equals("groupTop")){
                String topCount = data.getStringExtra("top_count");
                bodyInfoItems.get(9).setContent(topCount);
                adapter.notifyDataSetChanged();
            }
        }
        // Results with other codes reach the base class untouched.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts a group change. On success it refreshes the cached group fields and every other open
     * screen registered in CommonField. On either outcome the progress dialog started by the
     * caller is stopped.
     */
    public void doneUpdateInterface(UpdateGroupNameRequest updateGroupNameRequest) {
        restService.setToChatGroup(sessionId, updateGroupNameRequest, new Callback<MembersFromChatGroupResponse>() {
            @Override
            public void success(MembersFromChatGroupResponse response, Response response2) {
                // A rejected update stops here, so the cached share fields keep their old values.
                if(!response.isSuccess()){
                    Toast.makeText(getApplicationContext(), str_fail,Toast.LENGTH_LONG).show();
                    waitDialog.stopProgressDialog();
                    return;
                }
                share_groupName=response.getPublishedname();
                share_profilepic=response.getProfilepic();
                share_selfdesc=response.getSelfdesc();
                share_wfstateseq=response.getWfstateseq();

                waitDialog.stopProgressDialog();
                // Each listener is called only if that screen is currently registered; the open
                // chat gets the new group name as its title.
                if(CommonField.chatNew2Frangment!=null){
                    CommonField.chatNew2Frangment.clickRefresh();
                }
                if(CommonField.chatActivity!=null){
                    CommonField.chatActivity.setactionbarTitle(share_groupName);
                }
                if(CommonField.matterFragmentL!=null){
                    CommonField.matterFragmentL.refresh();
                }
                if(CommonField.matterLabelFragment!=null) {
                    CommonField.matterLabelFragment.refreshMatter();
                }
                if(CommonField.shareAppInnerDialog!=null){
                    // The state returned by the server must be numeric, because it is parsed to an
                    // int for both share dialogs.
                    CommonField.shareAppInnerDialog.setSwitchValue(docId, Integer.parseInt(share_wfstateseq));
                }
                if(CommonField.shareDialog!=null){
                    CommonField.shareDialog.setSwitchValue(docId, Integer.parseInt(share_wfstateseq));
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), str_fail,Toast.LENGTH_LONG).show();
                waitDialog.stopProgressDialog();
            }
        });
        // Runs right after the request is queued, not when it completes.
        click_flag="0";
    }
    /**
     * * 根据时长(秒数) 得到  x天x小时x分钟
     */

    private String getTimeBySecond(String longTime){
        // Whole days come first, then the remaining hours and minutes, and leftover seconds are
        // dropped. For example, 90061 seconds gives day 1, hour 25-24=1, min 1501-1440-60=1, so
        // the units are joined as 1 day, 1 hour, 1 minute.
        Long second = Long.parseLong(longTime);
        long day = second/(60*60*24); //天
        long hour = second/(60*60) - day*24; //时
        long min = second/(60) - day*24*60 - hour*60; //分
        String timeStr =day+str_day+hour+str_hour+min+str_minutes;
        return timeStr;
    }

    /**
     * Returns a new list and refills listGroupUserTemp with the same order. A member matching
     * neither the creator id nor isadmin "1" or "0" appears in neither list.
     */
    protected List<MembersFromChatGroupResponse.GroupUser> sortListGroup(List<MembersFromChatGroupResponse.GroupUser> list_groupuser_temp, String createById) {
        List<MembersFromChatGroupResponse.GroupUser> list1=new ArrayList<>();
        if(listGroupUserTemp.size()>0)
            listGroupUserTemp.clear();
        // Only the first member whose id equals createById is taken as the creator.
        for(MembersFromChatGroupResponse.GroupUser groupUser: list_groupuser_temp){
            if(groupUser.getId_user().equals(createById)){
                list1.add(groupUser);
                listGroupUserTemp.add(groupUser);
                break;
            }
        }
        // Then every member with isadmin "1", in server order.
        for(MembersFromChatGroupResponse.GroupUser groupUser: list_groupuser_temp){
            if("1".equals(groupUser.getIsadmin())){
                list1.add(groupUser);
                listGroupUserTemp.add(groupUser);
            }
        }
        // Last, every member with isadmin "0", in server order.
        for(MembersFromChatGroupResponse.GroupUser groupUser: list_groupuser_temp){
            if("0".equals(groupUser.getIsadmin())){
                list1.add(groupUser);
                listGroupUserTemp.add(groupUser);
            }
        }
        return list1;
    }

    /**
     * Undoes shared state: the chat fragment reloads if anything changed, the grid's static
     * selection is emptied, and the listener slot is cleared.
     */
    @Override
    public void onDestroy() {

        if(click_flag!=null){
            click_flag=null;
        }
        // The reload happens only after a row tap or a group change has set back_chat.
        if("1".equals(back_chat)){
            if(CommonField.chatActivity!=null) {
                CommonField.chatFragment.selectDbDone();
            }
        }
        // GridViewAdapter.ids and check_flag are static, so without this reset the next group
        // screen would start with this screen's selection.
        if(GridViewAdapter.ids!=null){
            GridViewAdapter.ids.clear();
        }
        GridViewAdapter.check_flag="0";
        // The slot is cleared only while it still points here, so a newer instance that registered
        // itself keeps its slot.
        if(CommonField.chatMsgGroupListener==this){
            CommonField.chatMsgGroupListener=null;
        }

        super.onDestroy();
    }

    /**
     * The title is the cached members string; both the settings area and the back area get
     * actionBarListener, but only back is handled there.
     */
    private void initActionBar() {
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textView_title)).setText(
                str_chat_msg);
        ImageView imageView_grouphead = (ImageView) actionBar.getCustomView().findViewById(
                R.id.imageView_grouphead);
        imageView_grouphead.setImageResource(R.drawable.share_orange);

        LinearLayout imageView_set = (LinearLayout) actionBar.getCustomView().findViewById(
                R.id.imageView_set);
        imageView_set.setOnClickListener(actionBarListener);
        LinearLayout back_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_linner);
        back_linner.setOnClickListener(actionBarListener);
    }

    /**
     * The back area closes every activity in CommonField.listActivity2, including this one.
     */
    View.OnClickListener actionBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back_linner) {
                AndroidMethod.finish(CommonField.listActivity2);
            }
        }
    };


    /**
     * Called through ChatMsgGroupListener to reload everything from the server.
     */
    @Override
    public void flushGroupInfo() {
        initGrid();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Pull-to-refresh reloads the same way; the handler stops the spinner afterwards.
     */
    @Override
    public void onRefresh() {
        initGrid();
    }



    /**
     * The layout_ok and btndialog_cancel ids only dismiss popuWindow; the footer button asks
     * before leaving or dissolving.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.layout_ok) {
            popuWindow.dismiss();
        } else if (id == R.id.btndialog_cancel) {
            popuWindow.dismiss();
        } else if (id == R.id.delAndExit_btn) {
            showNewDialog();
        }
    }

    /**
     * On confirm it checks the network first. Without a connection it shows the one-argument
     * prompt, which only dismisses and keeps the screen open.
     */
    private void showNewDialog(){
        ContentSureCancelTaskDialog contentSureCancelDialog = new ContentSureCancelTaskDialog(ctx,str_sure,str_cancel,str_exit);
        contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelTaskDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                contentSureCancelDialog.dismiss();
                // The progress dialog is started here and stopped by the callbacks of
                // doneDeleteAllMembers.
                boolean isNetOK = AndroidMethod.isNetworkConnected(ctx);
                if(isNetOK){
                    waitDialog.startProgressDialog(str_loading);
                    delMember();
                }else showPromptDialog(str_later_network);
            }
        });
        contentSureCancelDialog.setOnCancelListener(new ContentSureCancelTaskDialog.OnCancelListener() {
            @Override
            public void cancel() {
                contentSureCancelDialog.dismiss();
            }
        });
        contentSureCancelDialog.showDialog();
    }

    /**
     * Role "1" sends every member selected in the grid; other roles send only the caller's own id.
     */
    private void delMember() {
        // If nothing is selected, an empty array is sent.
        if("1".equals(flag)){
            int size0 =GridViewAdapter.ids.size();
            userids=new String[size0];
            for(int j=0;j<size0;j++){
                userids[j]=GridViewAdapter.ids.get(j).getId_user();
            }
            doneDeleteAllMembers(docId, userids);
        }
        else {
            userids=new String[]{id_user};
            doneDeleteAllMembers(docId, userids);
        }
    }

    /**
     * Role "1" fills the userids array field and others fill the single userid field, so the
     * request shape follows the same flag test as delMember.
     */
    private void doneDeleteAllMembers(String docId, String[] userids) {
        DeleteMembersRequest membersRequest1 = new DeleteMembersRequest();
        if("1".equals(flag)){
            membersRequest1.setUserids(userids);
        }else{
            membersRequest1.setUserid(userids[0]);
        }
        membersRequest1.setDocId(docId);

        restService.deleteMembersFromChatGroup(sessionId, membersRequest1, new Callback<DeleteMembersResponse>() {
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                showPromptDialog(str_del_fail);
            }

            @Override
            public void success(DeleteMembersResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                // A response that is not successful only stops the progress dialog and leaves the
                // screen as it is.
                if(response.isSuccess() ){
                    deleteDbchatNewinfoByDocid(docId);
                    if(CommonField.chatNew2Frangment!=null){
                        CommonField.chatNew2Frangment.reloadBuddyList1();
                    }
                    // Both shared activity lists are finished before the chat list activity is
                    // started anew.
                    AndroidMethod.finish(CommonField.listActivity2);
                    AndroidMethod.finish(CommonField.listActivity);
                    Toast.makeText(getApplicationContext(), str_del_success, Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(ctx, ChatNewActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Deletes the local chat list rows for the group only when some exist; SQL errors are printed
     * and ignored.
     */
    protected void deleteDbchatNewinfoByDocid(String docId) {
        try {
            List<ChatNewListInfo> list = stuDao.queryForEq("docId", docId);
            if(list!=null&&list.size()>0){
                stuDao.delete(list );
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    /**
     * This prompt is a local variable, so initGrid's duplicate check does not see it. Confirming
     * only dismisses it.
     */
    private void showPromptDialog(String content){
        final KnowDialog knowDialog = new KnowDialog(this, content,str_know_ok);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });

        knowDialog.showDialog();
    }
    /**
     * After returning from member management or another screen, the grid is redrawn and the member
     * row is recomputed from the shared list size, which other screens may have changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(gridViewItems!=null){
            gridViewItems.notifyDataSetChanged();
        }
        if(bodyInfoItems!=null)
        for(ChatMsgInfoItem infoItem :bodyInfoItems){
            if(str_mem_manager.equals(infoItem.getTitle())){
                // The count is written as the list size plus "人", the same format the delete
                // callback parses.
                infoItem.setContent( CommonField.membersFromChatGroupResponseTemp.size() + "人");
            }
        }
        if(adapter!=null)
            adapter.notifyDataSetChanged();

    }

    /**
     * Back closes the whole shared stack. Returning false passes the key on to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CommonField.listActivity2.size() > 0)
                AndroidMethod.finish(CommonField.listActivity2);
        }
        return false;
    }

    /**
     * Records a user action for this group, stamped with the caller's id and the current time.
     */
    private void insertChatDel(String activeType) {
        Wfforumnoteuseraction wfforumnoteuseraction = new Wfforumnoteuseraction();
        wfforumnoteuseraction.setWfforumdocid(docId);
        wfforumnoteuseraction.setActiontype(activeType);
        wfforumnoteuseraction.setUserid(id_user);
        wfforumnoteuseraction.setEnterdate(AndroidMethod.getCurrentTime());

        try {
            chatDeleteDao.create(wfforumnoteuseraction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Finds this group's action row that has no forumnoteid; it returns null when none exists or
     * the query fails.
     */
    private Wfforumnoteuseraction doneChatDeleteDb() {
        Wfforumnoteuseraction wfforumnoteuseraction = null;
        try {
            wfforumnoteuseraction = chatDeleteDao.queryBuilder().
                    where().eq("wfforumdocid", docId).and().isNull("forumnoteid").
                    queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return wfforumnoteuseraction;
    }

    /**
     * Finds the first chat list row for this group marked isSended "1".
     */
    protected ChatNewListInfo doneChatNewListInfoDb() {
        ChatNewListInfo chatNewListInfo = null;
        try {
            // The DAO is fetched again here and stored in stuDao, which setChatNewListAction then
            // uses for the update.
            stuDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao();
            QueryBuilder<ChatNewListInfo, Integer> stuQB = stuDao.queryBuilder();
            stuQB.where().eq("docId", docId).
                    and().eq("isSended","1");
            chatNewListInfo = stuQB.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatNewListInfo;
    }

    /**
     * "M" writes mute status "true" and "U" writes "false". Any other action writes null, and the
     * row is saved in every case where it exists.
     */
    public void setChatNewListAction(String action){
        ChatNewListInfo chatNewListInfo = doneChatNewListInfoDb();
        if(chatNewListInfo!=null){
            String muteStatus1=null;
            if(action.equals("M")){
                muteStatus1="true";
            }
            String muteStatus0=null;
            if(action.equals("U")){
                muteStatus0="false";
            }
            // At most one of the two values is set, so this picks the one that matches action, or
            // null.
            chatNewListInfo.setMuteStatus(muteStatus0 != null ? muteStatus0 : (muteStatus1 != null ? muteStatus1 : null));
            try {
                stuDao.update( chatNewListInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Updates the action type on the group's existing row if one is found, otherwise inserts a new
     * row.
     */
    public void setForumnoteAction(String action ) {
        Wfforumnoteuseraction wfforumnoteuseraction = doneChatDeleteDb();
        if(wfforumnoteuseraction==null)
            insertChatDel(action);
        else {
            wfforumnoteuseraction.setActiontype(action);
            try {
                chatDeleteDao.update(wfforumnoteuseraction);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles admin-only chat by sending isAdminChat in userIntField4, together with the pin
     * choice and isxmpp true.
     */
    public void doneOpenOrCloseAdminChat(boolean isAdminChat, String pinFlag) {
        back_chat="1";
        waitDialog.startProgressDialog(str_loading);
        UpdateGroupNameRequest updateGroupNameRequest = new UpdateGroupNameRequest();
        updateGroupNameRequest.setDocId(docId);
        updateGroupNameRequest.setUserIntField4(isAdminChat);
        if("Y".equals(pinFlag)){
            updateGroupNameRequest.setIspin(true);
        }else{
            updateGroupNameRequest.setIspin(false);
        }
        updateGroupNameRequest.setIsxmpp(true);
        doneUpdateInterface(updateGroupNameRequest);
    }
}
