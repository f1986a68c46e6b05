/*
 * Shows a full-width, dialog-style panel of actions for one member of a group chat: open a private
 * chat, view personal data or hand over the group, remove the member, or toggle manager status.
 * The member's name, id and role come from intent extras. The group id, the selected list position
 * and two shared member lists come from static CommonField state. Each action calls the REST
 * service asynchronously; on success it edits the shared lists in place, sets a "setGroup" result
 * for the caller and closes the panel. onCreate must finish before any click, because
 * setToChatGroup sends the pin flag and UserIntField4 read from the local database there.
 */
package com.garrania.chatmsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.CommonField;
import com.garrania.entity.AdminUsers;
import com.garrania.entity.DeleteMembersRequest;
import com.garrania.entity.DeleteMembersResponse;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.entity.MembersFromChatGroupResponse.GroupUser;
import com.garrania.entity.PrivateChatRequest;
import com.garrania.entity.PrivateChatResponse;
import com.garrania.entity.UpdateGroupNameRequest;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.work.bean.TransferChatGroupRequest;
import com.garrania.work.bean.TransferChatGroupResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatGroupMemberItemActivity extends Activity implements OnClickListener{
	private TextView tv_line;
	private Button button_name,button_send_msg,button_personal_data,button_remove_member,button_set_manager,button_quit;
	private LinearLayout ll_send_msg,ll_personal_data,ll_remove_member,ll_set_manager;
	private String endpoint;
	private SessionManager session;
	private Context ctx;
	private String name,userid,from;
	private String sessionId;
	private WPService restService;
	private String login_userid;
	private String set_isAdmin;
	private String isAdmin;
	private String my_userid,users_sortorder;
	private Dao<ChatNewListInfo, Integer> chatnewDao;
	private ChatNewListInfo info;
	/**
	 * Copied from the first matching local chat row in onCreate and sent unchanged in
	 * setToChatGroup; stays false if no row matches.
	 */
	private boolean UserIntField4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group_item_activity);
		// The window is widened to the display width and given a vertical offset equal to the
		// display height. On a 1080x1920 display, for example, width becomes 1080 and y becomes
		// 1920.
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		this.ctx = getApplicationContext();
		session = new SessionManager(this.ctx);
		endpoint = session.getUserDetails().get("Domain");
		this.sessionId = session.getUserDetails().get("SessionId");
		this.login_userid = session.getUserDetails().get(
				"IdUser");
		// The service is built per screen from the session's stored domain, and every call passes
		// the stored session id.
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.width = dm.widthPixels;
		wl.y = dm.heightPixels;
		window.setAttributes(wl);
		
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		userid = intent.getStringExtra("userid");
		isAdmin = intent.getStringExtra("isadmin");
		my_userid = CommonField.idUser;
		from = intent.getStringExtra("from");
		
		initView();
		// Looks up the first local chat row for the current group whose isSended is "1". If none
		// exists, users_sortorder stays null and UserIntField4 stays false. A SQLException is only
		// printed, and the panel still opens.
		try {
			chatnewDao = DataBaseHelper.getDatabaseHelper(ctx)
					.getStudentDao();
			 info = chatnewDao.queryBuilder()
					.where().eq("docId", CommonField.docid).and()
					.eq("isSended", "1").queryForFirst();
			 
			 if(info!=null){
				 users_sortorder = info.getUsers_sortorder();
				 UserIntField4 = info.isUserIntField4();
			 }
			 
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	private void initView() {
		tv_line = (TextView) findViewById(R.id.tv_line);
		button_name = (Button) findViewById(R.id.button_name);
		button_name.setText(name);
		ll_send_msg = (LinearLayout) findViewById(R.id.ll_send_msg);
		button_send_msg = (Button) findViewById(R.id.button_send_msg);
		button_send_msg.setOnClickListener(this);
		ll_personal_data = (LinearLayout) findViewById(R.id.ll_personal_data);
		button_personal_data = (Button) findViewById(R.id.button_personal_data);
		button_personal_data.setOnClickListener(this);
		ll_set_manager = (LinearLayout) findViewById(R.id.ll_set_manager);
		button_set_manager = (Button) findViewById(R.id.button_set_manager);
		button_set_manager.setOnClickListener(this);
		// The manager row is shown only when flagTemp is "1" or "2", but the later checks can hide
		// it again, so their order matters.
		if("1".equals(CommonField.flagTemp)||"2".equals(CommonField.flagTemp)){
			ll_set_manager.setVisibility(View.VISIBLE);
		}
		ll_remove_member = (LinearLayout) findViewById(R.id.ll_remove_member);
		button_remove_member = (Button) findViewById(R.id.button_remove_member);
		// For a member who is already a manager, the same button removes manager status, matching
		// the toggle in setToChatGroup.
		if("1".equals(isAdmin)){
			button_set_manager.setText(getString(R.string.cancel_manager));
		}
		// "2" is the role a member receives from a transfer. For that member, only the
		// send-message and personal-data actions stay visible.
		if("2".equals(isAdmin)){
			ll_set_manager.setVisibility(View.GONE);
			ll_remove_member.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);
			button_personal_data.setBackgroundResource(R.drawable.dialog_btn2);
			
		}
		// In "changeGroup" mode only the personal-data button remains, relabelled so that it
		// transfers the group to this member.
		if("changeGroup".equals(from)){
			ll_send_msg.setVisibility(View.GONE);
			ll_set_manager.setVisibility(View.GONE);
			ll_remove_member.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);
			button_personal_data.setBackgroundResource(R.drawable.dialog_btn2);
			button_personal_data.setText(getString(R.string.change_admin));
		}
		button_remove_member.setOnClickListener(this);
		button_quit = (Button) findViewById(R.id.button_quit);
		button_quit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		
			case R.id.button_send_msg:
				getPrivateChat();
				break;
			
			case R.id.button_personal_data:
				// The button's meaning depends on the launch mode. In "changeGroup" mode it
				// transfers the group; otherwise it opens the member's profile list.
				if("changeGroup".equals(from)){
					TransferChatGroupRequest request = new TransferChatGroupRequest();
					request.setDocId(CommonField.docid);
					request.setUserid(userid);
					// On failure a message is shown and the screen stays open.
					restService.transferChatGroup(sessionId, request, new Callback<TransferChatGroupResponse>() {
						@Override
						public void failure(RetrofitError error) {
							Toast.makeText(ChatGroupMemberItemActivity.this, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void success(TransferChatGroupResponse serviceResponse, Response response) {
							// The chosen member becomes "2" and the logged-in user drops to "0" in
							// the temporary list, so the caller sees the swapped roles.
							CommonField.membersFromChatGroupResponseTemp.get(CommonField.postion).setIsadmin("2");
							for(GroupUser u:CommonField.membersFromChatGroupResponseTemp){
								if(login_userid.equals(u.getId_user())){
									u.setIsadmin("0");
								}
							}
							startForResultBack();
							// If listGroupUser is not empty, its last entry is dropped first. The
							// same role swap is then applied to the remaining entries.
							if(CommonField.listGroupUser.size()>0){
								CommonField.listGroupUser.remove(CommonField.listGroupUser.size()-1);
								for(GroupUser user :CommonField.listGroupUser){
									if(userid.equals(user.getId_user())){
										user.setIsadmin("2");
									}
									if(login_userid.equals(user.getId_user())){
										user.setIsadmin("0");
									}
								}
							}
								finish();
						}
					});
				}else{
					// Opens NewsListActivity as a new task for this member's items. This panel is
					// not closed.
					intent = new Intent();
					intent.putExtra("from", "Chat");
					intent.putExtra("openNew", true);
					intent.putExtra("name", name);
					intent.putExtra("user_id", userid);
					intent.setClass(this, NewsListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
			case R.id.button_remove_member:
				doneDeleteMembersFromChatGroupInterface();
				break;
			case R.id.button_set_manager:
				setToChatGroup();
				break;
			case R.id.button_quit:
				finish();
				break;
		}
	}
	
	/**
	 * Removes this member from the current group on the server. On success it drops the entry at
	 * CommonField.postion from the temporary list and the matching user from listGroupUser.
	 */
	public void doneDeleteMembersFromChatGroupInterface() {
		// 刪除群組成员
		DeleteMembersRequest request = new DeleteMembersRequest();
		request.setDocId(CommonField.docid);
		request.setUserid(userid);
		restService.deleteMembersFromChatGroup(sessionId, request, new Callback<DeleteMembersResponse>() {
			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(getApplicationContext(), getString(R.string.delete_fail), Toast.LENGTH_LONG).show();
			}

			@Override
			public void success(DeleteMembersResponse serviceResponse, Response response) {
				CommonField.membersFromChatGroupResponseTemp.remove(CommonField.postion);
				startForResultBack();
				// finish() only schedules the close, so the list update and toast below still run.
				finish();
				// The user is removed and the loop stops at once, so iteration never continues
				// over the list after it has changed.
				for(GroupUser user :CommonField.listGroupUser){
					if(userid.equals(user.getId_user())){
						CommonField.listGroupUser.remove(user);
						break;
					}
				}
				Toast.makeText(getApplicationContext(), getString(R.string.delete_success), Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Called before finish() in every success path, so the caller's onActivityResult receives
	 * RESULT_OK with setGroup "1".
	 */
	private void startForResultBack() {
		Intent intent = new Intent();
		intent.putExtra("setGroup", "1");
		setResult(RESULT_OK, intent);// 返回一个结果给调用者
	}
	/**
	 * Sends a one-entry admin list that flips this member's role: "1" becomes "0" and "0" becomes
	 * "1". Any other isAdmin value leaves set_isAdmin as it was.
	 */
	private void setToChatGroup() {
		UpdateGroupNameRequest request = new UpdateGroupNameRequest();
		AdminUsers adminUsers = new AdminUsers();
		List<AdminUsers> listu = new ArrayList<AdminUsers>();
		adminUsers.setUserid(userid);
		if("1".equals(isAdmin)){
			set_isAdmin = "0"; }
		else if("0".equals(isAdmin)){
			
			set_isAdmin = "1"; 
		}
		adminUsers.setIsadmin(set_isAdmin);
		listu.add(adminUsers);
		request.setDocId(CommonField.docid);
		request.setAdminUsers(listu);
		// The pin flag is true only for a non-empty sort order; null or "" gives false.
		if(users_sortorder!=null&&users_sortorder.length()>0)
			request.setIspin(true);
		else
			request.setIspin(false);
		request.setUserIntField4(UserIntField4);
		restService.setToChatGroup(sessionId, request, new Callback<MembersFromChatGroupResponse>() {
			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(ChatGroupMemberItemActivity.this, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void success(MembersFromChatGroupResponse membersFromChatGroupResponse, Response response) {
				// A response with isSuccess false changes nothing and leaves the panel open with
				// no message.
				if(membersFromChatGroupResponse.isSuccess()){
					Toast.makeText(ChatGroupMemberItemActivity.this, getString(R.string.set_success), Toast.LENGTH_SHORT).show();
					// The same new role is written to both the temporary list entry and the
					// matching listGroupUser entry, so the two stay in step.
					CommonField.membersFromChatGroupResponseTemp.get(CommonField.postion).setIsadmin(set_isAdmin);
					startForResultBack();
					for(GroupUser user :CommonField.listGroupUser){
						if(userid.equals(user.getId_user())){
							user.setIsadmin(set_isAdmin);
						}
					}
					finish();
				}
				
			}
		});
	}
	
	/**
	 * Asks the server for the private conversation with this member. On success it opens
	 * ChatActivity, passing the returned form doc id as "to". The panel stays open, and a response
	 * with isSuccess false does nothing.
	 */
	private void getPrivateChat(){
		PrivateChatRequest req = new PrivateChatRequest();
		req.setUserid(userid);
		
		restService.getPrivateChat(sessionId, req, new Callback<PrivateChatResponse>() {
			
			@Override
			public void success(PrivateChatResponse privateChatResponse, Response response) {
				if(privateChatResponse.isSuccess()){
					Intent intent = new Intent(ChatGroupMemberItemActivity.this, ChatActivity.class);
					intent.putExtra("to", privateChatResponse.getFormdocid());
					intent.putExtra("userid", userid);
					intent.putExtra("actionbar_name", name);
					intent.putExtra("appid", "2");// 2为私信
					startActivity(intent);
					
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(ChatGroupMemberItemActivity.this, "跳转失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Every close, including those from the network callbacks, passes through here, so the panel
	 * always disappears without a transition animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

}
