/*
 * Shows and edits the settings of a task's chat group. initGrid fetches the members and group
 * properties from the server, then fills a member grid in the list header and a list of setting
 * rows. Taps on a row are matched by the row's title string. The current user's role, taken from
 * their isadmin value, decides which rows can be edited and whether the footer button quits or
 * dissolves the group. Edits go out to child screens, come back through onActivityResult, are sent
 * with setToChatGroup, and then other screens are refreshed through static references in
 * CommonField. Anything that reads bodyInfoItems or adapter depends on an earlier initGrid having
 * succeeded.
 */
package com.garrania.matter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.garrania.chatmsg.ChatMsgGroupAdapter;
import com.garrania.chatmsg.ChatMsgGroupManagerActivity;
import com.garrania.chatmsg.ChatMsgGroupSetActivity;
import com.garrania.chatmsg.ChatMsgInfoItem;
import com.garrania.chatmsg.GridViewAdapter;
import com.garrania.chatmsg.GroupPhotoActivity;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.ContentSureCancelTaskDialog;
import com.garrania.collect.util.KnowDialog;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.Preference;
import com.garrania.common.SelectColorDialog.SelectColorDialog;
import com.garrania.common.WaitDialog;
import com.garrania.contactgroup.ContactList2Activity;
import com.garrania.dialog.DialogQr;
import com.garrania.dialog.DialogQrInfo;
import com.garrania.entity.DeleteMembersRequest;
import com.garrania.entity.DeleteMembersResponse;
import com.garrania.entity.MembersFromChatGroupRequest;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.entity.SetMeCreatorOrAdminRequest;
import com.garrania.entity.UpdateGroupNameRequest;
import com.garrania.inter_face.ChatMsgGroupListener;
import com.garrania.matter.bean.TagRefuse;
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

/**
 * Pull-to-refresh, flushGroupInfo and the role-change confirmations all lead back to initGrid.
 * That makes it the single place where the header grid, the rows and the role flag are rebuilt.
 */
public class TaskGroupSetActivity extends BaseYSJActivity implements ChatMsgGroupListener,
		View.OnClickListener, PullToRefreshSwipeMenuListView.IXListViewListener {

	private PullToRefreshSwipeMenuListView listview_main;
	/**
	 * Setting rows in their display order, rebuilt on each successful load. Name is at index 0,
	 * cover art at 1, QR at 2 and profile at 3; onActivityResult writes to those positions by
	 * number.
	 */
	ArrayList<ChatMsgInfoItem> bodyInfoItems;
	private PopupWindow popuWindow;
	/**
	 * The last successful member response, read while the rows are built.
	 */
	MembersFromChatGroupResponse response1;
	private WPService restService;
	private ChatMsgGroupAdapter adapter;
	private WaitDialog waitDialog;
	private Context ctx;
	private String docId, from, id_user;
	private GridView gridView;
	private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
	/**
	 * Sorted members without the extra grid entries. sortListGroup empties and refills this same
	 * object, and initGrid publishes it as CommonField.membersFromChatGroupResponseTemp. Removals
	 * made through that shared reference therefore show up here too.
	 */
	private List<MembersFromChatGroupResponse.GroupUser> listGroupUserTemp = new ArrayList<>();
	private GridViewAdapter gridViewItems;
	/**
	 * flag is the current user's role: "0" is an ordinary member, "1" the creator and "2" an
	 * admin. It is set in initGrid and decides row edits and which members a delete sends.
	 * back_chat becomes "1" once group data has changed, so onDestroy reloads the chat list.
	 */
	private String back_chat, flag = "0", tagid, wfstateseq, share_wfstateseq, share_groupName, share_profilepic, share_selfdesc;
	private String project_id,stores_id;
	View viewheader;
	private Preference pf_docId;
	Button delAndExit_btn;
	private String sessionId;
	private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;
	String[] userids;
	private Dao<ChatNewListInfo, Integer> stuDao;
	private Dao<ChatForumInfo, Integer> stuDao_chatforminfo;
	/**
	 * Bound to the thread that creates the activity, so delayed messages run on the UI thread. A
	 * message with what 1 refreshes the member list of the open tag dialog; any other value ends
	 * the pull-refresh animation.
	 */
	private Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{
				if (CommonField.operateNoteTagDialog != null)
				{
					CommonField.operateNoteTagDialog.refreshMember(docId);
				}
			}
			else
			{
				listview_main.stopRefresh();
			}
		}


	};
	private String endpoint;
	private SessionManager session;

	private PromptDialog promptDialog;

	private LinearLayout ll_set_me_creator;
	private TextView tv_set_creator;
	private LinearLayout ll_set_me_admin;
	private TextView tv_set_admin;
	private TextView tv_line;

	private String viewUserName;
	/**
	 * Colour preselected in the colour dialog. initGrid replaces it with a non-empty server
	 * colour, and Color.parseColor reads it on back, so it must stay in "#rrggbb" form.
	 */
	private String taskColor="#3a87ad";
	/**
	 * Null when the activity is created, so onCreate always adds the footer and starts the first
	 * load. doneUpdateInterface sets it to "0" and onDestroy clears it.
	 */
	private String click_flag;
	/**
	 * Set after the server accepts a colour change. On leaving, the new colour is then pushed into
	 * any open matter fragments.
	 */
	private boolean isColorChange;
	private String str_group_name, str_art, str_group_profile, str_data, str_mem_manager, str_change_admin, str_unnamed,
			str_no_introduction, str_day, str_no_permission, str_qr, str_chat_pic, str_group_top,
			str_clear_chats, str_empty_record, str_sure, str_cancel, str_loading, str_bad_net, str_fail,
			str_quit_group, str_dissolution_group, str_piblic_group, str_new_reminder, str_no_limit, str_del_fail,
			str_hour, str_minutes, str_chat_msg, str_exit, str_later_network, str_del_success, str_know_ok,
			str_chat_top, str_admin_chat, str_color, str_prompt, str_know;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Colours the status bar white before the layout is inflated.
		AndroidMethod.setStatusBar(Color.parseColor("#ffffff"), this);
		waitDialog = new WaitDialog(this);
		setContentView(R.layout.fragment_chatmsggroup);
		ctx = this;
		initStr();
		// Loaded before setListView because the QR row built in initGrid shows this drawable.
		dr_qr = getDrawable(R.drawable.qr);

		pf_docId = new Preference(TaskGroupSetActivity.this, "savemaxid");
		session = new SessionManager(getApplicationContext());
		// Every REST call in this screen goes to the domain stored in the session, with the
		// session id passed as the first argument.
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		id_user = session.getUserDetails().get("IdUser");
		RestAdapter.Builder restBuilder = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoint);
		RestAdapter restAdapter = restBuilder.build();
		restService = restAdapter.create(WPService.class);

		Intent intent = getIntent();
		// docId names the chat group. tagid, project_id and stores_id are passed on to the member
		// query and to later requests.
		docId = intent.getStringExtra("docId");
		tagid = intent.getStringExtra("tagid");
		from = intent.getStringExtra("from");
		project_id = intent.getStringExtra("project_id");
		stores_id = intent.getStringExtra("stores_id");
		// Published so other screens know which group is open.
		CommonField.docid=docId;
		initActionBar();

		// If the database helper throws, the DAO fields stay null and the local clear, delete and
		// mute actions cannot work.
		try {
			chatDeleteDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao4();
			stuDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao();
			stuDao_chatforminfo = DataBaseHelper.getDatabaseHelper(this).getStudentDao5();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		waitDialog = new WaitDialog(this);
		promptDialog = new PromptDialog(this);

		promptDialog.setOnClickListener(new PromptDialog.OnClickListener() {
			@Override
			public void confirm(int flag) {
				// The header links show the dialog with flag 1 (make me creator) or 2 (make me
				// admin), and those flags start the role request; any other flag closes the
				// screen.
				if( flag==1 || flag==2)
					setCreatorOrAdmin(flag);
				else
					finish();
			}

			@Override
			public void cancel(int flag) {

			}
		});



		listview_main = (PullToRefreshSwipeMenuListView) findViewById(R.id.listview_main);
		// Builds the header and footer and starts the first initGrid. The response arrives later,
		// after the listener registrations below.
		setListView();
		// Registered so other screens can call flushGroupInfo to reload this one.
		CommonField.chatMsgGroupListener = TaskGroupSetActivity.this;
		clickItem();
		// Joins the list that the back and delete paths finish together.
		CommonField.listActivity2.add(this);
	}

	/**
	 * Row titles also act as keys: every tap and every row lookup compares against these strings,
	 * so they must be loaded before initGrid builds any row.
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
		str_empty_record = getString(R.string.empty_chat_record);
		str_sure = getString(R.string.sure);
		str_cancel = getString(R.string.cancel);
		str_loading = getString(R.string.loading_now);
		str_fail = getString(R.string.Failed);
		str_quit_group = getString(R.string.quit_group);
		str_dissolution_group = getString(R.string.dissolution_group);
		str_piblic_group = getString(R.string.public_group);
		str_new_reminder = getString(R.string.New_reminder);
		str_no_limit = getString(R.string.no_limit);
		str_del_fail = getString(R.string.delete_fail);
		str_hour = getString(R.string.hour);
		str_minutes = getString(R.string.minutes);
		str_chat_msg = getString(R.string.Group_members);
		str_exit = getString(R.string.want_to_exit);
		str_later_network = getString(R.string.Try_Later_Network);
		str_del_success = getString(R.string.delete_success);
		str_know_ok = getString(R.string.know_ok);
		str_chat_top = getString(R.string.chat_top);
		str_admin_chat = getString(R.string.admin_chat);
		str_color = getString(R.string.str_color);
		str_prompt = getString(R.string.Prompt);
		str_know = getString(R.string.KNOW);
	}

	private void clickItem() {
		listview_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// 无权限进入该页面
				if("7".equals(wfstateseq)){
					Toast.makeText(ctx, str_no_permission, Toast.LENGTH_SHORT).show();
					return;
				}

				back_chat = "1";
				// The list places two rows ahead of the first setting row, one of them the header
				// from makeHeader. For example, position 2 maps to bodyInfoItems index 0, the
				// group name.
				int index=position-2;
				// Taps on the header, on the footer, or before the first load finishes are ignored
				// here.
				if (bodyInfoItems == null || index < 0 || index >= bodyInfoItems.size()) {
					return;
				}
				String title = bodyInfoItems.get(index).getTitle();
				// These six rows can be edited only by the creator or an admin; for an ordinary
				// member they only show the no-permission toast.
				if(title.equals(str_group_name) ||
						title.equals(str_art) ||
						title.equals(str_group_profile) ||
						title.equals(str_data) ||
						title.equals(str_mem_manager) ||
						title.equals(str_change_admin))
				{
					// The creator may use all six rows. The admin branch below allows four of them
					// and leaves out message life and change admin.
					if (flag != null && flag.equals("1")) {

						if (title.equals(str_group_name)) {

							if (CollectUtil.isNetworkConnected(ctx)) {
								String content = bodyInfoItems.get(index).getContent();
								Intent intent = new Intent(ctx, ChatMsgGroupSetActivity.class);
								// The placeholder text is not passed on, so the editor opens empty
								// rather than prefilled with the placeholder.
								if(!content.equals(str_unnamed)){
									intent.putExtra("content", content);
								}
								intent.putExtra("clickflag", "groupName");
								// The request codes are 4 for name, 1 for art, 3 for profile and 2
								// for message life. onActivityResult tells them apart by the
								// "clickflag" extra returned, not by these codes.
								startActivityForResult(intent, 4);
							} else {
								Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
							}
						}
						if (title.equals(str_art)) {

							if (CollectUtil.isNetworkConnected(ctx)) {
								Intent intent = new Intent(ctx, GroupPhotoActivity.class);
								intent.putExtra("docId", docId);
								intent.putExtra("clickflag", "groupConverArt");
								startActivityForResult(intent, 1);
							} else {
								Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
							}
						}
						if (title.equals(str_group_profile)) {

							if (CollectUtil.isNetworkConnected(ctx)) {
								String content = bodyInfoItems.get(index).getContent();
								Intent intent = new Intent(ctx, ChatMsgGroupSetActivity.class);
								if(!content.equals(str_no_introduction)){
									intent.putExtra("content", content);
								}
								intent.putExtra("clickflag", "groupProfile");
								startActivityForResult(intent, 3);
							} else {
								Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
							}
						}
						if (title.equals(str_data)) {

							if (CollectUtil.isNetworkConnected(ctx)) {
								String content = bodyInfoItems.get(index).getContent();
								Intent intent = new Intent(ctx, UpdateDateActivity.class);
								intent.putExtra("clickflag", "leaveMsgData");
								// Only a formatted duration, which contains the day unit, is
								// passed on; the no-limit text is not.
								if(content.contains(str_day)){
									intent.putExtra("content", content);
								}
								startActivityForResult(intent, 2);
							} else {
								Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
							}
						}
						if (title.equals(str_mem_manager)) {
							Intent intent = new Intent();
							intent.setClass(ctx, ChatMsgGroupManagerActivity.class);
							startActivity(intent);
						}

						// Opens the same manager screen as the member row, with "from" set to
						// "changeGroup".
						if (title.equals(str_change_admin)) {
							Intent intent = new Intent();
							intent.setClass(ctx, ChatMsgGroupManagerActivity.class);
							intent.putExtra("from", "changeGroup");
							startActivity(intent);
						}
					} else if (flag != null && flag.equals("2")) {
						if (title.equals(str_group_name)) {

							if (CollectUtil.isNetworkConnected(ctx)) {
								String content = bodyInfoItems.get(index).getContent();
								Intent intent = new Intent(ctx, ChatMsgGroupSetActivity.class);
								if(!content.equals(str_unnamed)){
									intent.putExtra("content", content);
								}
								intent.putExtra("clickflag", "groupName");
								startActivityForResult(intent, 4);
							} else {
								Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
							}
						}
						if (title.equals(str_art)) {

							if (CollectUtil.isNetworkConnected(ctx)) {
								Intent intent = new Intent(ctx, GroupPhotoActivity.class);
								intent.putExtra("docId", docId);
								intent.putExtra("clickflag", "groupConverArt");
								startActivityForResult(intent, 1);
							} else {
								Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
							}
						}
						if (title.equals(str_group_profile)) {

							if (CollectUtil.isNetworkConnected(ctx)) {
								String content = bodyInfoItems.get(index).getContent();
								Intent intent = new Intent(ctx, ChatMsgGroupSetActivity.class);
								if(!content.equals(str_no_introduction)){
									intent.putExtra("content", content);
								}
								intent.putExtra("clickflag", "groupProfile");
								startActivityForResult(intent, 3);
							} else {
								Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
							}
						}
						if (title.equals(str_mem_manager)) {
							Intent intent = new Intent();
							intent.setClass(ctx, ChatMsgGroupManagerActivity.class);
							startActivity(intent);
						}
					} else
						Toast.makeText(ctx, str_no_permission, Toast.LENGTH_SHORT).show();
				}
				// This row exists only when tagid is non-null. The dialog opens on the current
				// taskColor, and the colour picked is sent by tagColorSet.
				if (title.equals(str_color)) {

					SelectColorDialog	selectColorDialog = new SelectColorDialog(TaskGroupSetActivity.this, taskColor);
					selectColorDialog.setOnColorChangeListener(s -> {
						tagColorSet(s);
					});
					selectColorDialog.showDialog();
				}

				if (title.equals(str_qr)) {
					makeGroupQRcodeNew();
				}
				if(title.equals(str_chat_pic)){
					Intent intent = new Intent(ctx, CollectActivity.class);
					intent.putExtra("docId", docId);
					ctx.startActivity(intent);
				}
				if(title.equals(str_group_top)){
					Intent intent = new Intent(ctx, StickTopNewActivity.class);
					intent.putExtra("docId", docId);
					// The admin flag comes from ChatFragment's static field, not from this
					// screen's flag.
					if (ChatFragment.isadmin) {
						intent.putExtra("isadmin", true);
					} else {
						intent.putExtra("isadmin", false);
					}
					intent.putExtra("clickflag", "groupTop");
					startActivity(intent);
				}
				if (title.equals(str_clear_chats)) {
					// Asks for confirmation first; the clearing is done by delAllByDocId.
					showDelPromptDialog(str_empty_record);
				}
			}
		});
	}

	/**
	 * Sends the chosen colour for the tag. tagid must parse as an int, or parseInt throws before
	 * any request goes out. On success it sets isColorChange, shows the server's message and
	 * reloads the screen.
	 */
	private void tagColorSet(String wfcolor){
		TagRefuse.TagColorSetRequest tagColorSetRequest=new TagRefuse.TagColorSetRequest();
		tagColorSetRequest.type="edit";
		tagColorSetRequest.wfcolor=wfcolor;
		tagColorSetRequest.keywordtagid=Integer.parseInt(tagid);
		restService.setColorTag(sessionId, tagColorSetRequest,new Callback<TagRefuse.TagResponse>() {
			@Override
			public void success(TagRefuse.TagResponse tagResponse, Response response) {
				if(tagResponse.isSuccess){
					isColorChange=true;
					Toast.makeText(ctx,tagResponse.message,Toast.LENGTH_SHORT).show();
					initGrid();
				}else{
					Toast.makeText(ctx,getString(R.string.ask_failure),Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(ctx,getString(R.string.ask_failure),Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Confirming clears only the local message store. No server request is made.
	 */
	private void showDelPromptDialog(String message){

		ContentSureCancelTaskDialog contentSureCancelDialog = new ContentSureCancelTaskDialog(ctx, str_sure, str_cancel, message);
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
	 * 根据docId删除消息
	 */
	private void delAllByDocId() {
		try {
			// Takes the docId message row with the highest id. If there is none, getId throws, the
			// catch below handles it, and nothing is stored or deleted.
			ChatForumInfo chatForumInfo = stuDao_chatforminfo.queryBuilder().orderBy("id", false).where().eq("docId", docId).queryForFirst();
			String maxid = chatForumInfo.getId();
			// Saves the highest cleared id under a key built from "scopeid", the current scope id
			// and docId. Delete happens only after this.
			pf_docId.putString(("scopeid" + CommonField.scopeid) + docId, maxid);
			stuDao_chatforminfo.delete(stuDao_chatforminfo.queryForEq("docId", docId));
			if (CommonField.chatFragment != null) {
				// Tells the chat fragment to reload with the "clear" mode.
				CommonField.chatFragment.selectDbDoneByClear("clear");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void makeGroupQRcode() {


	}

	private Drawable dr_qr;
	/**
	 * Builds the QR payload from the text of CommonField.endpoint before "site/public". That
	 * marker must be present, since otherwise indexOf gives -1 and substring throws. Name, icon
	 * and description come from the last successful load and are null before it.
	 */
	private void makeGroupQRcodeNew() {

		DialogQrInfo dialogQrInfo = new DialogQrInfo();
		dialogQrInfo.qr = CommonField.endpoint.substring(0, CommonField.endpoint.indexOf("site/public")) + "estores/Mall/News/get_chat?beginappi&action=chat_group&docid=" + docId + "&group_name=" + groupName + "&scope_id=" + CommonField.scopeid + "&endappi";
		dialogQrInfo.head1 = groupIcon;
		dialogQrInfo.title = groupName;
		dialogQrInfo.desc = selfdesc;

		DialogQr dialogQr = new DialogQr(this, dialogQrInfo, 3);
		dialogQr.show();
	}

	/**
	 * Pull-to-refresh calls onRefresh and reloads. Load-more is off, so onLoadMore is never
	 * needed.
	 */
	private void setListView() {
		listview_main.setPullRefreshEnable(true);
		listview_main.setPullLoadEnable(false);
		listview_main.setXListViewListener(this);
		listview_main.setDividerHeight(0);

		makeHeader();
		// click_flag is still null on the first call from onCreate, so the footer is added.
		if(click_flag==null)
		{
			makeFooter();
		}
	}

	private void makeFooter() {
		View viewfooter = getLayoutInflater().inflate(R.layout.listview_chatgroup_footer, null);
		// This button must exist before the first member response arrives, because initGrid sets
		// its text and visibility.
		delAndExit_btn =  viewfooter.findViewById(R.id.delAndExit_btn);
		delAndExit_btn.setOnClickListener(this);
		listview_main.addFooterView(viewfooter);
	}

	private void makeHeader() {

		// The header view is inflated once and reused.
		if (viewheader == null)
		{
			viewheader = getLayoutInflater().inflate(R.layout.listview_chatgroup_header, null);
		}
		listview_main.addHeaderView(viewheader);
		gridView = (GridView) viewheader.findViewById(R.id.gridView);
		ll_set_me_creator = (LinearLayout) viewheader.findViewById(R.id.ll_set_me_creator);
		tv_set_creator = (TextView) viewheader.findViewById(R.id.tv_set_creator);
		tv_set_creator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flag 1 is passed so the confirm callback in onCreate calls setCreatorOrAdmin(1).
				// The creator's display name is filled in from the last load.
				promptDialog.showDialog(1,getString(R.string.Prompt), getString(R.string.str_sure_set_me_creator, viewUserName+""),PromptDialog.DialogType.TYPE_CONFIRM);
			}
		});

		ll_set_me_admin = (LinearLayout) viewheader.findViewById(R.id.ll_set_me_admin);
		tv_set_admin = (TextView) viewheader.findViewById(R.id.tv_set_admin);
		tv_set_admin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			// Flag 2 leads to setCreatorOrAdmin(2).
			promptDialog.showDialog(2,getString(R.string.Prompt), getString(R.string.str_sure_set_me_admin),PromptDialog.DialogType.TYPE_CONFIRM);
			}
		});

		tv_line = (TextView) viewheader.findViewById(R.id.tv_line);

		// Started here and stopped in both initGrid callbacks. If initGrid is skipped by the check
		// below, nothing stops it here.
		waitDialog.startProgressDialog(str_loading);
		if(click_flag==null || click_flag.equals("0"))
		{
			initGrid();
		}

	}

	/**
	 * Loads members and group data, then rebuilds the role flag, grid, footer and rows. It ends
	 * the pull-refresh through the handler on both success and failure.
	 */
	private void initGrid() {

		MembersFromChatGroupRequest membersFromChatGroupRequest = new MembersFromChatGroupRequest();
		membersFromChatGroupRequest.setDocId(docId);
		membersFromChatGroupRequest.setTagid(tagid);
		membersFromChatGroupRequest.stores_id=stores_id;
		membersFromChatGroupRequest.project_id=project_id;

		restService.getMembersFromChatGroupV2(sessionId, membersFromChatGroupRequest, new Callback<MembersFromChatGroupResponse>() {

			@Override
			public void success(final MembersFromChatGroupResponse response, Response arg1) {

				// Ends the refresh animation half a second later, whatever the result.
				handler.sendEmptyMessageDelayed(0, 500);
				waitDialog.stopProgressDialog();
				if (response.isSuccess()) {

					// The set-me links and their divider are hidden first and shown again only
					// when the server allows member management. The creator link appears if the
					// user is not the creator, the admin link if not an admin, and the divider
					// only when both links are shown.
					ll_set_me_admin.setVisibility(View.GONE);
					ll_set_me_creator.setVisibility(View.GONE);
					tv_line.setVisibility(View.GONE);
					if (response.creator != null) {
						viewUserName = response.creator.viewUserName;
					}

					if (response.member_mgt) {
						if (!response.iscreator) {
							ll_set_me_creator.setVisibility(View.VISIBLE);
						}
						if (!response.isadmin) {
							ll_set_me_admin.setVisibility(View.VISIBLE);
						}
						if (!response.iscreator && !response.isadmin) {
							tv_line.setVisibility(View.VISIBLE);
						}
					}
					// Empties the previous list, which is also the list held in
					// CommonField.listGroupUser, before it is replaced.
					if (listGroupUser != null && listGroupUser.size() > 0) {
						listGroupUser.clear();
					}

					share_groupName = response.getPublishedname();
					share_profilepic = response.getProfilepic();
					share_selfdesc = response.getSelfdesc();
					share_wfstateseq = response.getWfstateseq();
					wfstateseq = response.getWfstateseq();
					response1 = response;
					listGroupUser = response.getList();
					// The grid gets the creator first, then admins, then ordinary members.
					listGroupUser = sortListGroup(listGroupUser, response.getCreatebyuserid());
					// 有权限进入该页面
					if (!"7".equals(wfstateseq)) {
						// Adds a non-member entry after the members that carries only a fixed icon
						// value. It is left out when wfstateseq is "7".
						MembersFromChatGroupResponse.GroupUser groupUserAdd = new MembersFromChatGroupResponse.GroupUser();
						groupUserAdd.setIcon("2131232687");
						listGroupUser.add(groupUserAdd);
					}

					// The size is read on each pass, so entries added inside the loop are visited
					// too. For example, with 3 members, a state other than "7" and the current
					// user an admin, the grid ends with 5 entries: 3 members, the entry above, and
					// one more added here.
					for (int i = 0; i < listGroupUser.size(); i++) {
						if (id_user.equals(listGroupUser.get(i).getId_user())) {
							if ("1".equals(listGroupUser.get(i).getIsadmin())) {
								flag = "2"; // 管理员
								CommonField.flagTemp = "2";
								// 有权限进入该页面
								if (!"7".equals(wfstateseq)) {
									MembersFromChatGroupResponse.GroupUser groupUserReduce = new MembersFromChatGroupResponse.GroupUser();
									groupUserReduce.setIcon("2131232613");
									listGroupUser.add(groupUserReduce);
								}


							} else if ("2".equals(listGroupUser.get(i).getIsadmin())) {
								flag = "1"; // 创建人
								CommonField.flagTemp = "1";
								// 有权限进入该页面
								if (!"7".equals(wfstateseq)) {
									MembersFromChatGroupResponse.GroupUser groupUserReduce = new MembersFromChatGroupResponse.GroupUser();
									groupUserReduce.setIcon("2131232613");
									listGroupUser.add(groupUserReduce);
								}
							} else {
								flag = "0"; // 普通用户
							}
						}
					}

					// Other screens share these lists; the first one holds only real members.
					CommonField.membersFromChatGroupResponseTemp = listGroupUserTemp;
					CommonField.listGroupUser = listGroupUser;

					// Ordinary members and admins get the quit text, the creator gets the dissolve
					// text, and state "7" hides the button.
					if ("0".equals(flag) || "2".equals(flag))
					{
						delAndExit_btn.setText(str_quit_group);
					} else
					{
						delAndExit_btn.setText(str_dissolution_group);
					}
					if ("7".equals(wfstateseq))
					{
						delAndExit_btn.setVisibility(View.GONE);
					}

					gridViewItems = new GridViewAdapter(docId, listGroupUser, ctx, flag, id_user, share_wfstateseq,wfstateseq,from);
					gridViewItems.setOnInvitationListener(new GridViewAdapter.OnInvitationListener() {
						@Override
						public void onInvitation() {
							Intent intent = new Intent(TaskGroupSetActivity.this, ContactList2Activity.class);
							intent.putExtra("docId", docId);
							intent.putExtra("tagid", tagid);
							intent.putExtra("from", "TaskGroupSetActivity");
							// The invitation screen receives project and store ids only when the
							// response's tag has non-empty values. It returns with request code 5,
							// and onActivityResult then reloads.
							if(response.tag!=null)
							{
								if(response.tag.project_id!=null&&!response.tag.project_id.isEmpty())
								{
									intent.putExtra("project_id",response.tag.project_id);
								}
								if(response.tag.stores_id!=null&&!response.tag.stores_id.isEmpty())
								{
									intent.putExtra("stores_id",response.tag.stores_id);
								}
							}
							startActivityForResult(intent, 5);
						}
					});


					gridView.setAdapter(gridViewItems);


					bodyInfoItems = new ArrayList<ChatMsgInfoItem>();
					ChatMsgInfoItem bodyInfoItem = new ChatMsgInfoItem();
					bodyInfoItem.setTitle(str_group_name);

					// A null name shows the unnamed text, and groupName, used for the QR, takes
					// the same value.
					if (response1.getPublishedname() == null) {
						bodyInfoItem.setContent(str_unnamed);
						groupName = str_unnamed;
					} else {
						bodyInfoItem.setContent(response1.getPublishedname());
						groupName = response1.getPublishedname();
					}
					bodyInfoItems.add(bodyInfoItem);

					ChatMsgInfoItem bodyInfoItem1 = new ChatMsgInfoItem();
					bodyInfoItem1.setTitle(str_art);
					bodyInfoItem1.setImgUrl(response1.getProfilepic());
					groupIcon = response1.getProfilepic();
					bodyInfoItems.add(bodyInfoItem1);

					ChatMsgInfoItem bodyInfoItem2 = new ChatMsgInfoItem();
					bodyInfoItem2.setTitle(str_qr);
					bodyInfoItem2.drawable = dr_qr;
					bodyInfoItems.add(bodyInfoItem2);


					ChatMsgInfoItem bodyInfoItem3 = new ChatMsgInfoItem();
					bodyInfoItem3.setTitle(str_group_profile);
					selfdesc = response1.getSelfdesc();
					// An empty or null description shows the no-introduction text, which the click
					// handler then holds back from the editor.
					if (selfdesc != null && selfdesc.length() > 0) {
						bodyInfoItem3.setContent(selfdesc);
					} else {
						bodyInfoItem3.setContent(str_no_introduction);
					}
					bodyInfoItems.add(bodyInfoItem3);

					if (tagid != null) {
						ChatMsgInfoItem bodyInfoItem4 = new ChatMsgInfoItem();
						bodyInfoItem4.setTitle(str_color);
						bodyInfoItem4.setWfcolor(response.getWfcolor());
						bodyInfoItems.add(bodyInfoItem4);
						// Only a non-empty server colour replaces taskColor, so the default stays
						// when the server has none.
						if (!(response.getWfcolor() == null || "".equals(response.getWfcolor())))
						{
							taskColor = response.getWfcolor();
						}

					}

					ChatMsgInfoItem bodyInfoItem7 = new ChatMsgInfoItem();
					bodyInfoItem7.setTitle(str_piblic_group);
					bodyInfoItem7.setWfstateseq(response1.getWfstateseq());
					bodyInfoItems.add(bodyInfoItem7);

					ChatMsgInfoItem bodyInfoItem6 = new ChatMsgInfoItem();
					bodyInfoItem6.setTitle(str_new_reminder);
					bodyInfoItems.add(bodyInfoItem6);

					ChatMsgInfoItem bodyInfoItem9 = new ChatMsgInfoItem();
					bodyInfoItem9.setTitle(str_chat_top);
					bodyInfoItems.add(bodyInfoItem9);

					ChatMsgInfoItem bodyInfoItem10 = new ChatMsgInfoItem();
					bodyInfoItem10.setTitle(str_admin_chat);
					bodyInfoItems.add(bodyInfoItem10);

					ChatMsgInfoItem bodyInfoItem8 = new ChatMsgInfoItem();
					bodyInfoItem8.setTitle(str_change_admin);
					bodyInfoItems.add(bodyInfoItem8);


					ChatMsgInfoItem bodyInfoItem13 = new ChatMsgInfoItem();
					bodyInfoItem13.setTitle(str_mem_manager);
					// Counts only the server's members, not the grid extras. The "人" suffix is
					// what the delete callback and onRestart work with.
					bodyInfoItem13.setContent(response.getList().size() + "人");
					bodyInfoItems.add(bodyInfoItem13);

					ChatMsgInfoItem bodyInfoItem14 = new ChatMsgInfoItem();
					bodyInfoItem14.setTitle(str_data);
					String messagelife = response1.getMessagelife();
					// A null or "0" message life shows no limit; any other value is treated as
					// seconds and formatted by getTimeBySecond.
					if ((!"0".equals(messagelife)) && messagelife != null) {
						String time_str = getTimeBySecond(messagelife);
						bodyInfoItem14.setContent(time_str);
					} else {
						bodyInfoItem14.setContent(str_no_limit);
					}
					bodyInfoItems.add(bodyInfoItem14);


					ChatMsgInfoItem bodyInfoItem16 = new ChatMsgInfoItem();
					bodyInfoItem16.setTitle(str_chat_pic);
					bodyInfoItems.add(bodyInfoItem16);
					ChatMsgInfoItem bodyInfoItem17 = new ChatMsgInfoItem();
					bodyInfoItem17.setTitle(str_group_top);
					// Shows the pinned-message count only when it is above zero.
					if (ChatFragment.stickTop_count > 0) {
						bodyInfoItem17.setContent(ChatFragment.stickTop_count+"");
					}
					bodyInfoItems.add(bodyInfoItem17);
					ChatMsgInfoItem bodyInfoItem15 = new ChatMsgInfoItem();
					bodyInfoItem15.setTitle(str_clear_chats);
					bodyInfoItems.add(bodyInfoItem15);

					// A new adapter is created on every load, so earlier notify calls apply only
					// to the adapter then current.
					adapter = new ChatMsgGroupAdapter(ctx, bodyInfoItems, docId, flag, wfstateseq, from);
					listview_main.setAdapter(adapter);
				}
				else {
					// Status "4" shows the server's message in a prompt dialog; other failures
					// show it as a toast.
					if (response.getStatus() != null && "4".equals(response.getStatus())) {
						promptDialog.showDialog(str_prompt, response.getMessage(), str_know, PromptDialog.DialogType.TYPE_PROMPT);
					}else {
						Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void failure(RetrofitError arg0) {
				Toast.makeText(getApplicationContext(), str_fail, Toast.LENGTH_LONG).show();
				waitDialog.stopProgressDialog();
				handler.sendEmptyMessageDelayed(0, 500);
			}
		});
	}


	/**
	 * Sends the public-group state together with the name currently shown in row 0 as the subject.
	 * A "Y" pin flag becomes ispin true, anything else false. bodyInfoItems must already be
	 * filled.
	 */
	public void doneOpenOrClose(final String wfstateseq, String public_flag, boolean chatFilter) {

		back_chat = "1";
		waitDialog.startProgressDialog(str_loading);
		UpdateGroupNameRequest updateGroupNameRequest = new UpdateGroupNameRequest();
		updateGroupNameRequest.setDocId(docId);
		updateGroupNameRequest.setWfstateseq(wfstateseq);
		updateGroupNameRequest.tagid=tagid;
		updateGroupNameRequest.tagType="event";
		updateGroupNameRequest.msubject=bodyInfoItems.get(0).getContent();
		updateGroupNameRequest.setPublishedname(bodyInfoItems.get(0).getContent());
		updateGroupNameRequest.setIsxmpp(true);
		if ("Y".equals(public_flag)) {
			updateGroupNameRequest.setIspin(true);
		} else {
			updateGroupNameRequest.setIspin(false);
		}

		updateGroupNameRequest.setUserIntField4(chatFilter);
		doneUpdateInterface(updateGroupNameRequest);
	}
	/**
	 * Sends only the pin state and the chat filter for this group.
	 */
	public void doneOpenOrClosePin(String ispin, boolean chatFilter) {
		back_chat = "1";
		waitDialog.startProgressDialog(str_loading);
		UpdateGroupNameRequest updateGroupNameRequest = new UpdateGroupNameRequest();
		updateGroupNameRequest.setDocId(docId);
		if ("Y".equals(ispin)) {
			updateGroupNameRequest.setIspin(true);
		} else {
			updateGroupNameRequest.setIspin(false);
		}
		updateGroupNameRequest.setIsxmpp(true);
		updateGroupNameRequest.setUserIntField4(chatFilter);
		doneUpdateInterface(updateGroupNameRequest);
	}
	public void setBack_chat()
	{
		back_chat = "1";
	}

	/**
	 * Removes one member. The id_user and docId parameters hide the fields, so the request and the
	 * match below use the values passed in, not the current user.
	 */
	public void doneDeleteMembersFromChatGroupInterface(final String id_user, String docId) {
		waitDialog.startProgressDialog(str_loading);
		DeleteMembersRequest deleteMembersRequest = new DeleteMembersRequest();
		deleteMembersRequest.setDocId(docId);
		deleteMembersRequest.setUserid(id_user);
		restService.deleteMembersFromChatGroup(sessionId, deleteMembersRequest, new Callback<DeleteMembersResponse>() {
					@Override
					public void success(DeleteMembersResponse response, Response t4) {
						waitDialog.stopProgressDialog();
						// A null or unsuccessful response is reported, and the row count is left
						// as it is.
						if (response == null || !response.isSuccess()) {
							Toast.makeText(getApplicationContext(), str_del_fail, Toast.LENGTH_LONG).show();
							return;
						}
						back_chat = "1";

						try{
							// Decrements the number in front of "人", so "5人" becomes "4人". If the
							// row is missing or the text has no suffix, an exception is thrown,
							// the catch below ignores it, and the count is left as it is.
							ChatMsgInfoItem memberRow = findRowByTitle(str_mem_manager);
							String list_number = memberRow.getContent();
							list_number = list_number.substring(0, list_number.indexOf("人"));
							if (AndroidMethod.isNumeric(list_number)) {
								int list_number_int = Integer.parseInt(list_number);
								list_number_int = list_number_int - 1;
								memberRow.setContent(list_number_int + "人");
								adapter.notifyDataSetChanged();
							}
						}catch (Exception e){

						}

						// break right after remove stops the loop before it steps on over the
						// changed list. The dialog's member list is refreshed one second later.
						for (MembersFromChatGroupResponse.GroupUser member : CommonField.membersFromChatGroupResponseTemp) {
							if (id_user.equals(member.getId_user())) {
								CommonField.membersFromChatGroupResponseTemp.remove(member);
								handler.sendEmptyMessageDelayed(1, 1000);
								break;
							}
						}
					}

					@Override
					public void failure(RetrofitError arg0) {
						Toast.makeText(getApplicationContext(), str_del_fail, Toast.LENGTH_LONG).show();
						waitDialog.stopProgressDialog();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 5 is the invitation screen: reload the members and refresh the open tag
		// dialog shortly after.
		if (resultCode == RESULT_OK && requestCode == 5) {

			initGrid();
			if(CommonField.operateNoteTagDialog!=null)
			{
				handler.sendEmptyMessageDelayed(1, 1000);

			}
			return;

		}
		if (resultCode == RESULT_OK) {
			// Every other result must carry a "clickflag" extra, and data must be non-null when
			// the result is OK.
			String getClickFlag = data.getStringExtra("clickflag");
			String getNewContent = "";
			if (getClickFlag.equals("groupConverArt")) {
				getNewContent = data.getStringExtra("headUrl");
				bodyInfoItems.get(1).setImgUrl(getNewContent);
				adapter.notifyDataSetChanged();
			} else if (getClickFlag.equals("leaveMsgData")) {
				getNewContent = data.getStringExtra("secondStr");
				String time_str = data.getStringExtra("time_str");
				// Message life always updates its row. The server is called only when a non-empty
				// seconds string comes back.
				findRowByTitle(str_data).setContent(time_str);
				adapter.notifyDataSetChanged();
				if (getNewContent != null && getNewContent.length() > 0) {
					waitDialog.startProgressDialog(str_loading);
					UpdateGroupNameRequest updateGroupNameRequest = new UpdateGroupNameRequest();
					updateGroupNameRequest.setDocId(docId);
					updateGroupNameRequest.setMessagelife(getNewContent);
					updateGroupNameRequest.setIsxmpp(true);
					doneUpdateInterface(updateGroupNameRequest);
				}
			} else if (getClickFlag.equals("groupProfile")) {
				getNewContent = data.getStringExtra("enter_content");
				// The row is updated before the request; empty text updates the row but sends
				// nothing.
				bodyInfoItems.get(3).setContent(getNewContent);
				adapter.notifyDataSetChanged();
				if (getNewContent != null && getNewContent.length() > 0) {
					waitDialog.startProgressDialog(str_loading);
					UpdateGroupNameRequest updateGroupNameRequest = new UpdateGroupNameRequest();
					updateGroupNameRequest.setDocId(docId);
					updateGroupNameRequest.setSelfdesc(getNewContent);
					updateGroupNameRequest.setIsxmpp(true);
					doneUpdateInterface(updateGroupNameRequest);
				}
			} else if (getClickFlag.equals("groupName")) {
				getNewContent = data.getStringExtra("enter_content");
				bodyInfoItems.get(0).setContent(getNewContent);
				adapter.notifyDataSetChanged();
				if (getNewContent != null && getNewContent.length() > 0) {
					waitDialog.startProgressDialog(str_loading);
					UpdateGroupNameRequest updateGroupNameRequest = new UpdateGroupNameRequest();
					updateGroupNameRequest.setDocId(docId);
					// The name is sent as both published name and subject, with the tag fields, so
					// linked tag views can take the new name.
					updateGroupNameRequest.tagType="event";
					updateGroupNameRequest.tagid=tagid;
					updateGroupNameRequest.msubject=getNewContent;
					updateGroupNameRequest.setPublishedname(getNewContent);
					updateGroupNameRequest.setIsxmpp(true);
					doneUpdateInterface(updateGroupNameRequest);
				}
			} else if (getClickFlag.equals("groupTop")) {
				getNewContent = data.getStringExtra("top_count");
				bodyInfoItems.get(9).setContent(getNewContent);
				adapter.notifyDataSetChanged();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Asks the server to make the current user creator (1 becomes isadmin "2") or admin (2 becomes
	 * "1"). Any other value sends no isadmin. On success the screen is reloaded.
	 */
	public void setCreatorOrAdmin(int group_flag) {

		waitDialog.startProgressDialog("");
		SetMeCreatorOrAdminRequest setMeCreatorOrAdminRequest = new SetMeCreatorOrAdminRequest();
		setMeCreatorOrAdminRequest.docId = docId;
		setMeCreatorOrAdminRequest.type = "setAdmin";
		setMeCreatorOrAdminRequest.project_id = project_id;
		setMeCreatorOrAdminRequest.stores_id = stores_id;
		if (group_flag == 1) {
			setMeCreatorOrAdminRequest.isadmin = "2";
		} else if (group_flag == 2) {
			setMeCreatorOrAdminRequest.isadmin = "1";
		}

		restService.setMeCreatorOrAdmin(sessionId, setMeCreatorOrAdminRequest, new Callback<MembersFromChatGroupResponse>() {
			@Override
			public void success(MembersFromChatGroupResponse tagResponse, retrofit.client.Response response) {
				waitDialog.stopProgressDialog();
				if (tagResponse.isSuccess()) {
					initGrid();
				} else {
					Toast.makeText(TaskGroupSetActivity.this, "" + tagResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {

				waitDialog.stopProgressDialog();
				Toast.makeText(TaskGroupSetActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
			}
		});


	}
	/**
	 * Filled by initGrid and read by the QR dialog.
	 */
	private String groupName, groupIcon, selfdesc;
	/**
	 * Callers start the spinner; this method stops it in both callbacks. On success it stores the
	 * returned group fields and tells the chat list, chat title, matter views, tag dialog and tag
	 * list to refresh. click_flag is set as soon as the request is queued, before any response.
	 */
	public void doneUpdateInterface(final UpdateGroupNameRequest updateGroupNameRequest) {

		restService.setToChatGroup(sessionId, updateGroupNameRequest, new Callback<MembersFromChatGroupResponse>() {
			@Override
			public void success(MembersFromChatGroupResponse response, Response t4) {

				share_groupName = response.getPublishedname();
				share_profilepic = response.getProfilepic();
				share_selfdesc = response.getSelfdesc();
				share_wfstateseq = response.getWfstateseq();
				waitDialog.stopProgressDialog();

				if (CommonField.chatNew2Frangment != null) {
					CommonField.chatNew2Frangment.clickRefresh();
				}
				if (CommonField.chatActivity != null) {
					CommonField.chatActivity.setactionbarTitle(share_groupName);
				}
				if (CommonField.matterFragmentL != null) {
					CommonField.matterFragmentL.refresh();
				}
				if(CommonField.matterLabelFragment!=null)
				{
					CommonField.matterLabelFragment.refreshMatter();
				}
				// An exception from the dialog or activity updates is caught here and does not
				// leave the callback. msubject is null for requests that did not set it.
				try {
					if(CommonField.operateNoteTagDialog!=null)
					{
						CommonField.operateNoteTagDialog.setTagName(updateGroupNameRequest.msubject);
					}
					if(CommonField.disCordActivity!=null)
					{
						CommonField.disCordActivity.notifyRightList(tagid,updateGroupNameRequest.msubject);
					}
				} catch (Exception e) {


				}


			}

			@Override
			public void failure(RetrofitError arg0) {
				Toast.makeText(getApplicationContext(), str_fail, Toast.LENGTH_LONG).show();
				waitDialog.stopProgressDialog();
			}
		});
		click_flag = "0";
	}


	/**
	 * Linear search by title. It returns null when no row matches or when called with an empty
	 * list.
	 */
	private ChatMsgInfoItem findRowByTitle(String title) {
		for (ChatMsgInfoItem item : bodyInfoItems) {
			if (title.equals(item.getTitle())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Splits whole seconds into days, hours and minutes and drops the rest. For example, 90061
	 * gives 1 day, 25-24=1 hour and 1501-1440-60=1 minute. The text must be numeric, or parseLong
	 * throws.
	 */
	private String getTimeBySecond(String timeStr) {

		Long time = Long.parseLong(timeStr);
		long day = time / (24 * 60 * 60);
		long hour = (time / (60 * 60) - day * 24);
		long min = ((time / 60) - day * 24 * 60 - hour * 60);

		return day + str_day + hour + str_hour + min + str_minutes;
	}



	/**
	 * Returns the first member whose id equals createbyuserid, then every isadmin "1" member, then
	 * every "0" member. Members with any other value are left out unless they are that creator. It
	 * fills the shared field list the same way. For example, A the creator, B "1" and C "0" give
	 * [A, B, C].
	 */
	protected List<MembersFromChatGroupResponse.GroupUser> sortListGroup(List<MembersFromChatGroupResponse.GroupUser> listGroupUser, String createbyuserid) {

		List<MembersFromChatGroupResponse.GroupUser> listGroupUserTemp = new ArrayList<>();
		if (this.listGroupUserTemp.size() > 0) {
			this.listGroupUserTemp.clear();
		}

		for (MembersFromChatGroupResponse.GroupUser user : listGroupUser) {
			if (user.getId_user().equals(createbyuserid)) {
				listGroupUserTemp.add(user);
				this.listGroupUserTemp.add(user);
				break;
			}
		}

		for (MembersFromChatGroupResponse.GroupUser user : listGroupUser) {
			if ("1".equals(user.getIsadmin())) {
				listGroupUserTemp.add(user);
				this.listGroupUserTemp.add(user);
			}
		}

		for (MembersFromChatGroupResponse.GroupUser user : listGroupUser) {
			if ("0".equals(user.getIsadmin())) {
				listGroupUserTemp.add(user);
				this.listGroupUserTemp.add(user);
			}
		}
		return listGroupUserTemp;
	}


	/**
	 * Reloads the chat list if group data changed. It also clears the grid's static selection and
	 * check flag, so the next screen using GridViewAdapter starts with nothing selected.
	 */
	@Override
	public void onDestroy() {
		if(click_flag!=null){
			click_flag=null;
		}
		if ("1".equals(back_chat) && CommonField.chatActivity!=null){
			CommonField.chatFragment.selectDbDone();
		}
		if (GridViewAdapter.ids!=null)
		GridViewAdapter.ids.clear();
		GridViewAdapter.check_flag="0";

		super.onDestroy();
	}

	private void initActionBar() {
		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common);
		TextView tv_title = actionBar.getCustomView().findViewById(R.id.textView_title);
		tv_title.setText(getString(R.string.action_settings));
		ImageView imageView = actionBar.getCustomView().findViewById(R.id.imageView_grouphead);
		imageView.setImageResource(R.drawable.share_orange);
		LinearLayout imageView_set = actionBar.getCustomView().findViewById(R.id.imageView_set);
		imageView_set.setOnClickListener(actionBarListener);
		// The settings icon is hidden when this screen was opened from either of the two named
		// screens.
		if(from!=null&&("MatterLaberActivity".equals(from)||"DisCordActivity".equals(from)))
		{
			imageView_set.setVisibility(View.GONE);
		}
		LinearLayout linearLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_linner);
		linearLayout.setOnClickListener(actionBarListener);
	}

	View.OnClickListener actionBarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Back pushes a changed colour into whichever matter fragments are open, then finishes
			// every activity in listActivity2, this one included.
			if (id == R.id.back_linner) {
				if (isColorChange)
				{
					if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
						CommonField.matterFragmentL.matterFragmentInner.currentTag.color_int = Color.parseColor(taskColor);
						CommonField.matterFragmentL.matterFragmentInner.refreshData(false);
					}
					if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
						MatterLabelActivity.matterLabelActivity.matterFragmentInner.currentTag.color_int = Color.parseColor(taskColor);
						MatterLabelActivity.matterLabelActivity.matterFragmentInner.refreshData(false);
					}
				}

				AndroidMethod.finish(CommonField.listActivity2);
			}
			if (id == R.id.imageView_set) {
				// For any group state other than "6", tapping the icon only shows a fixed toast
				// asking the group owner to enable the public setting.
				if (!"6".equals(share_wfstateseq))
				Toast.makeText(ctx, "请群主打开公开群设置！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void flushGroupInfo() {
		initGrid();
	}

	@Override
	public void onRefresh() {
		initGrid();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The footer button asks for confirmation before quitting or dissolving.
		case R.id.delAndExit_btn: {
			showNewDialog();
		}
		break;
		case R.id.btndialog_cancel:
			popuWindow.dismiss();
			break;
		case R.id.layout_ok:
			popuWindow.dismiss();
			break;
		}
	}


	private void showNewDialog() {

		ContentSureCancelTaskDialog contentSureCancelDialog = new ContentSureCancelTaskDialog(ctx, str_sure, str_cancel, str_exit);
		contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelTaskDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				contentSureCancelDialog.dismiss();
				// Needs a connection before the spinner starts; offline, only a prompt is shown.
				if (AndroidMethod.isNetworkConnected(ctx)) {
					waitDialog.startProgressDialog(str_loading);
					delMember();
				} else {
					showPromptDialog(str_later_network);
				}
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

	private void delMember() {
		// The creator sends the members selected in the grid's static list; everyone else sends
		// only their own id.
		if ("1".equals(flag)) { // 群创建人：删除所选成员
			int num = GridViewAdapter.ids.size();
			userids = new String[num];
			for (int i = 0; i < num; i++) {
				userids[i] = GridViewAdapter.ids.get(i).getId_user();
			}
			doneDeleteAllMembers(docId, userids);
		} else {
			userids = new String[1];
			userids[0] = id_user;
			doneDeleteAllMembers(docId, userids);
		}
	}

	private void doneDeleteAllMembers(String docId, String[] ids) {
		DeleteMembersRequest deleteMembersRequest = new DeleteMembersRequest();
		// Creators send an id array and others a single id, mirroring delMember.
		if ("1".equals(flag)) {
			deleteMembersRequest.setUserids(ids);
		} else {
			deleteMembersRequest.setUserid(ids[0]);
		}
		deleteMembersRequest.setDocId(docId);
		restService.deleteMembersFromChatGroup(sessionId, deleteMembersRequest, new Callback<DeleteMembersResponse>() {
					@Override
					public void success(DeleteMembersResponse response, Response t4) {
						waitDialog.stopProgressDialog();
						// On success the local chat rows are deleted, both activity lists are
						// finished and the chat list opens. An unsuccessful response only stops
						// the spinner.
						if (response.isSuccess()) {
							deleteDbchatNewinfoByDocid(docId);
							if (CommonField.chatNew2Frangment != null) {
								CommonField.chatNew2Frangment.reloadBuddyList1();
							}
							AndroidMethod.finish(CommonField.listActivity2);
							AndroidMethod.finish(CommonField.listActivity);
							Toast.makeText(getApplicationContext(), str_del_success, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(ctx, ChatNewActivity.class);
							startActivity(intent);
						}
					}

					@Override
					public void failure(RetrofitError arg0) {
						waitDialog.stopProgressDialog();
						showPromptDialog(str_del_fail);
					}
				});
	}

	/**
	 * Deletes every local chat-list row for the group. An empty match deletes nothing.
	 */
	protected void deleteDbchatNewinfoByDocid(String docId) {
		try {
			List<ChatNewListInfo> listinfos = stuDao.queryForEq("docId", docId);
			if (listinfos != null && listinfos.size() > 0) {
				stuDao.delete(listinfos);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void showPromptDialog(String content) {

		final KnowDialog knowDialog = new KnowDialog(this, content, str_know_ok);
		knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				knowDialog.dismiss();
			}
		});
		knowDialog.showDialog();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (gridViewItems != null) {
			gridViewItems.notifyDataSetChanged();
		}

		// Rebuilds the member count from CommonField.membersFromChatGroupResponseTemp, the list
		// shared in initGrid. Removals made while this screen was stopped therefore show on
		// return. Nothing is rebuilt until a successful initGrid has filled bodyInfoItems.
		if (bodyInfoItems != null)
		for (ChatMsgInfoItem chatMsgInfoItem : bodyInfoItems) {
			if (str_mem_manager.equals(chatMsgInfoItem.getTitle())) {
				chatMsgInfoItem.setContent(CommonField.membersFromChatGroupResponseTemp.size() + "人");
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When listActivity2 is not empty, back pushes a changed colour and tag message to the
		// open matter fragments, then finishes the whole list.
		if (keyCode == KeyEvent.KEYCODE_BACK && CommonField.listActivity2.size() > 0) {
			if (isColorChange)
			{
				if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
					CommonField.matterFragmentL.matterFragmentInner.currentTag.color_int = Color.parseColor(taskColor);
					CommonField.matterFragmentL.matterFragmentInner.refreshData(false);
					CommonField.matterFragmentL.matterFragmentInner.setTagMsg();
				}
				if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
					MatterLabelActivity.matterLabelActivity.matterFragmentInner.currentTag.color_int = Color.parseColor(taskColor);
					MatterLabelActivity.matterLabelActivity.matterFragmentInner.refreshData(false);
					MatterLabelActivity.matterLabelActivity.matterFragmentInner.setTagMsg();
				}
			}
			AndroidMethod.finish(CommonField.listActivity2);

		}
		return false;
	}

	/**
	 * Records a local user action for this group with the current user and time.
	 */
	private void insertChatDel(String actiontype) {

		Wfforumnoteuseraction forumnoteuseraction = new Wfforumnoteuseraction();
		forumnoteuseraction.setWfforumdocid(docId);
		forumnoteuseraction.setActiontype(actiontype);
		forumnoteuseraction.setUserid(id_user);
		forumnoteuseraction.setEnterdate(AndroidMethod.getCurrentTime());

		try {
			chatDeleteDao.create(forumnoteuseraction);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first local action for this group whose forumnoteid is null, or null if none or
	 * if the query throws.
	 */
	private Wfforumnoteuseraction doneChatDeleteDb() {
		Wfforumnoteuseraction forumnoteuseraction = null;
		try {
			forumnoteuseraction = chatDeleteDao.queryBuilder().where().eq("wfforumdocid", docId).and().isNull("forumnoteid").queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return forumnoteuseraction;
	}

	/**
	 * Gets the DAO again, then returns the first local chat row for this group with isSended "1".
	 */
	public ChatNewListInfo doneChatNewListInfoDb() {

		ChatNewListInfo infos = null;
		try {
			stuDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao();
			QueryBuilder<ChatNewListInfo, Integer> qb = stuDao.queryBuilder();
			qb.where().eq("docId", docId).and().eq("isSended", "1");
			infos = qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos;
	}
	/**
	 * "M" stores mute "true" and "U" stores "false"; any other action stores null. Nothing happens
	 * when no matching row exists.
	 */
	public void setChatNewListAction(String action) {

		ChatNewListInfo infos = doneChatNewListInfoDb();
		if (infos != null) {
			String action_db = null;
			if (action.equals("M")) {
				action_db = "true";
			}
			if (action.equals("U")) {
				action_db = "false";
			}
			infos.setMuteStatus(action_db);
			try {
				stuDao.update(infos);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Updates the group's pending action if one exists, and inserts a new one otherwise, so at
	 * most one such row is added per call.
	 */
	public void setForumnoteAction(String action) {
		Wfforumnoteuseraction forumnoteuseraction = doneChatDeleteDb();
		if (forumnoteuseraction == null) {
			insertChatDel(action);
		} else {
			forumnoteuseraction.setActiontype(action);
			try {
				chatDeleteDao.update(forumnoteuseraction);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the admin-only chat filter together with the pin state, where a "Y" pin flag becomes
	 * true.
	 */
	public void doneOpenOrCloseAdminChat(boolean chatFilter, String ispin) {

		back_chat = "1";
		waitDialog.startProgressDialog(str_loading);
		UpdateGroupNameRequest updateGroupNameRequest = new UpdateGroupNameRequest();
		updateGroupNameRequest.setDocId(docId);
		updateGroupNameRequest.setUserIntField4(chatFilter);
		if ("Y".equals(ispin)) {
			updateGroupNameRequest.setIspin(true);
		} else {
			updateGroupNameRequest.setIspin(false);
		}
		updateGroupNameRequest.setIsxmpp(true);
		doneUpdateInterface(updateGroupNameRequest);
	}
}
