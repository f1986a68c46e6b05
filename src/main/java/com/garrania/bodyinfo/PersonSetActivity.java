/*
 * Shows a settings screen for one chat peer or forum, driven by the title, source, docId and user
 * id passed in the starting Intent. onCreate reads those extras and builds a fixed list of rows.
 * The set of rows depends on whether the caller was the news list. The rows go to
 * PersonSetAdapter, which calls back into setUserBlack, setForumnoteAction and
 * setChatNewListAction when a switch flips. Row taps open other screens, start the remark-name
 * editor or show a confirm popup for clearing chat history. A new remark name is saved locally at
 * once and sent to the server, and only a successful reply renames the title and the stored forum,
 * chat-list and contact rows.
 */
package com.garrania.bodyinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatdelete.Wfforumnoteuseraction;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatmsg.ChatMsgInfoItem;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.DatabaseHelperUndel;
import com.garrania.collect.CollectActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.Preference;
import com.garrania.contact.next.ContactNew;
import com.garrania.entity.UserBlackList;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.model.RmkNameRequest;
import com.garrania.model.RmkNameResponse;
import com.garrania.ormlite.UserInfoUndel;
import com.garrania.setup.OptionActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PersonSetActivity extends BaseYSJActivity implements View.OnClickListener,PersonSetAdapter.UserBlack{
	private ListView list_personinfo;
	private String title_name;
	private String id_user;
	/**
	 * Forum message rows: cleared per docId in delAllByDocId and renamed per user id in
	 * setChatFormInfoName.
	 */
	Dao<ChatForumInfo, Integer> stuDao1;
	private PersonSetAdapter adapter;
	/**
	 * Rows shown by the list. Each index equals a list position, which both clickItem and the
	 * adapter use to pick an action, so the order built in indata must stay in step with both.
	 */
	ArrayList<ChatMsgInfoItem> bodyInfoItems = new ArrayList<ChatMsgInfoItem>();
	private Dao<UserInfoUndel, Integer> stuDaoUndel;

	private LinearLayout back_actionBar;

	private TextView textView_title;

	private String text;

	private String from;

	private String docId;

	private Dao<ChatNewListInfo, Integer> stuDao;
	private PopupWindow popuWindow;
	private LinearLayout cancelButton;
	private LinearLayout confirmButton;
	private TextView group_menu1_passfile;
	private View rootView;
	/**
	 * Preference store where delAllByDocId saves the newest message id seen for a docId before its
	 * rows are deleted.
	 */
	private Preference pf_docId;

	private String endpoint;

	/**
	 * Read from the saved login in initService. The session id is passed with every REST call made
	 * here.
	 */
	private String sessionId;
	private SessionManager session;
	private WPService restService;
	private String loginUserId;
	private Dao<ContactNew, Integer> stuDao2;

	/**
	 * Mute actions for this docId, read and written by setForumnoteAction and its helpers.
	 */
	private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_layout);

		pf_docId = new Preference(this, "savemaxid");
		rootView = AndroidMethod.getRootView(this);

		// Must run before any tap can reach setRmkName or setUserBlack, which use restService and
		// sessionId.
		initService();

		list_personinfo = ((ListView)findViewById(R.id.list_personinfo));
		textView_title = ((TextView)findViewById(R.id.textView_title));
		back_actionBar = ((LinearLayout)findViewById(R.id.back_actionBar));
		back_actionBar.setOnClickListener(this);
		// from, title_name and docId are read before indata because the row set, the first row's
		// content and the adapter's docId all come from them.
		Intent intent = getIntent();
		title_name = intent.getStringExtra("title_name");
		from = intent.getStringExtra("from");
		textView_title.setText(title_name);
		docId = intent.getStringExtra("docId");

		id_user = intent.getStringExtra("id_user");
		indata();
		try {
			// stuDao and stuDao1 were already fetched in initService. An exception here is
			// swallowed, so any DAO whose lookup fails stays as it was.
			chatDeleteDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao4();
			stuDao = DataBaseHelper.getDatabaseHelper(this)
					.getStudentDao();
			stuDao1 = DataBaseHelper.getDatabaseHelper(this).getStudentDao5();
			stuDao2 = DataBaseHelper.getDatabaseHelper(this).getStudentDao20();

			stuDaoUndel = DatabaseHelperUndel.getDatabaseHelper(this).getStudentDao();
		} catch (Exception e2) {
		}
		clickItem();
	}

	private void clickItem() {
		list_personinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions match the rows built in indata. In news-list mode, 1 is Report. In
				// chat mode, 0 edits the remark name, 2 opens collected items, 3 asks to clear the
				// chat and 5 reports. Switch rows are handled by the adapter instead.
				if (from != null && from.equals("NewsListActivity")) {
					if (position == 1) {
						Intent intent = new Intent(PersonSetActivity.this, OptionActivity.class);
						intent.putExtra("userid", id_user);
						startActivity(intent);
					}
				} else {
					if (position == 0) {
						setRemarkName(bodyInfoItems.get(position).getContent());
					}
					if (position == 2) {
						Intent intent = new Intent(PersonSetActivity.this, CollectActivity.class);
						intent.putExtra("docId", docId);
						startActivity(intent);
					}
					if (position == 3) {
						showPromptDialog(getString(R.string.empty_chat_record));
					}
					if (position == 5) {
						Intent intent = new Intent(PersonSetActivity.this, OptionActivity.class);
						intent.putExtra("userid", id_user);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Its two buttons route back to onClick as aaa (dismiss) and bbb (clear history). popuWindow
	 * is kept in a field so both paths can dismiss it.
	 */
	private void showPromptDialog(String content) {
		View menu = LayoutInflater.from(this).inflate(R.layout.popuwindow1,null);
		group_menu1_passfile=(TextView) menu.findViewById(R.id.group_menu1_passfile);
		group_menu1_passfile.setText(content);

		cancelButton=(LinearLayout) menu.findViewById(R.id.aaa);
		confirmButton=(LinearLayout) menu.findViewById(R.id.bbb);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		popuWindow = new PopupWindow(menu,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		AndroidMethod.showDialog(rootView,this,popuWindow);
	}

	/**
	 * Reads domain, session id and user id from the stored login, then builds the Retrofit service
	 * against that domain with logging turned off.
	 */
	private void initService() {
		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		loginUserId = session.getUserDetails().get("IdUser");
		restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build().create(WPService.class);

		try {
			stuDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao();
			stuDao1 = DataBaseHelper.getDatabaseHelper(this).getStudentDao5();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * News-list mode builds two rows, blacklist then report. Chat mode builds six, and only row 0
	 * carries content: the current title, shown as the remark name.
	 */
	private void indata() {
		if (from != null && from.equals("NewsListActivity")) {
			for (int i = 0; i < 2; i++) {
				ChatMsgInfoItem chatMsgInfoItem = new ChatMsgInfoItem();
				if (i == 0) {
					chatMsgInfoItem.setTitle(getString(R.string.str_join_black));
				} else if (i == 1) {
					chatMsgInfoItem.setTitle(getString(R.string.Report));;
				}
				bodyInfoItems.add(chatMsgInfoItem);
			}
		} else {// chat
			for (int i = 0; i < 6; i++) {
				ChatMsgInfoItem chatMsgInfoItem = new ChatMsgInfoItem();
				if (i == 0) {
					chatMsgInfoItem.setTitle(getString(R.string.set_name));
					chatMsgInfoItem.setContent(title_name);
				} else if (i == 1) {
					chatMsgInfoItem.setTitle(getString(R.string.New_reminder));
				} else if (i == 2) {
					chatMsgInfoItem.setTitle(getString(R.string.chat_pic));
				} else if (i == 3) {
					chatMsgInfoItem.setTitle(getString(R.string.Clear_chats));
				} else if (i == 4) {
					chatMsgInfoItem.setTitle(getString(R.string.str_join_black));
				} else if (i == 5) {
					chatMsgInfoItem.setTitle(getString(R.string.Report));
				}
				bodyInfoItems.add(chatMsgInfoItem);
			}
		}
		setAdapter(bodyInfoItems);
	}

	/**
	 * The adapter gets docId so it can read the mute state, and this activity as its blacklist
	 * listener.
	 */
	private void setAdapter(ArrayList<ChatMsgInfoItem> bodyInfoItems) {
		adapter = new PersonSetAdapter(this, bodyInfoItems,docId);
		adapter.setUserBlackListener(this);
		adapter.setFrom(from);
		list_personinfo.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_actionBar:
				finish();
				break;
			// bbb and aaa exist only in the popup from showPromptDialog, so popuWindow is set
			// whenever they are clicked.
			case R.id.bbb:
				delAllByDocId();
				break;
			case R.id.aaa:
				popuWindow.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * 根据docId清空聊天记录
	 */
	private void delAllByDocId() {
		// The newest forum row for docId is read first so its id can be saved under "scopeid" +
		// CommonField.scopeid + docId before the rows are deleted. After deletion there would be
		// nothing left to read. Any exception, including no row for docId, skips the rest, and the
		// popup is dismissed either way.
		try {
			ChatForumInfo chatForumInfo = stuDao1.queryBuilder()
					.orderBy("id", false).where().eq("docId", docId).queryForFirst();
			String maxId = chatForumInfo.getId();
			pf_docId.putString("scopeid" + CommonField.scopeid + docId, maxId);
			List<ChatForumInfo> listItem = stuDao1.queryForEq("docId", docId);
			stuDao1.delete(listItem);
			// Lets an open chat view reload its data after the clear.
			if (CommonField.chatFragment != null)
				CommonField.chatFragment.selectDbDoneByClear("clear");
		} catch (Exception e) {
			e.printStackTrace();
		}
		popuWindow.dismiss();
	}

	/**
	 * Records a mute choice, "M" or "U", for docId. It updates the pending action row found by
	 * doneChatDeleteDb, or inserts a new one when none exists.
	 */
	public void setForumnoteAction(String action) {
		Wfforumnoteuseraction wfforumnoteuseraction = doneChatDeleteDb();
		if (wfforumnoteuseraction == null) {
			insertChatDel(action);
		} else {
			wfforumnoteuseraction.setActiontype(action);
			try {
				chatDeleteDao.update(wfforumnoteuseraction);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private void insertChatDel(String action) {
		Wfforumnoteuseraction wfforumnoteuseraction = new Wfforumnoteuseraction();
		wfforumnoteuseraction.setWfforumdocid(docId);
		wfforumnoteuseraction.setActiontype(action);
		wfforumnoteuseraction.setUserid(id_user);
		// The row is stamped with the current time and has no forumnoteid, so doneChatDeleteDb
		// finds it as pending next time.
		wfforumnoteuseraction.setEnterdate(AndroidMethod.getCurrentTime());
		try {
			chatDeleteDao.create(wfforumnoteuseraction);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pending means forumnoteid is still null. Returns null when nothing matches or the query
	 * fails.
	 */
	private Wfforumnoteuseraction doneChatDeleteDb() {
		Wfforumnoteuseraction wfforumnoteuseraction = null;
		try {
			wfforumnoteuseraction = chatDeleteDao.queryBuilder()
					.where().eq("wfforumdocid", docId)
					.and().isNull("forumnoteid")
					.queryForFirst();

		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return wfforumnoteuseraction;
	}

	/**
	 * Maps "M" to muteStatus "true", "U" to "false" and anything else to null on the sent
	 * chat-list row for docId. Does nothing when there is no such row.
	 */
	public void setChatNewListAction(String action) {
		ChatNewListInfo chatNewListInfo = doneChatNewListInfoDb();
		if (chatNewListInfo != null) {
			if (action.equals("M")) {
				chatNewListInfo.setMuteStatus("true");
			} else if (action.equals("U")) {
				chatNewListInfo.setMuteStatus("false");
			} else {
				chatNewListInfo.setMuteStatus(null);
			}

			try {
				stuDao.update(chatNewListInfo);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Refetches the DAO on each call, then returns the first row for docId with isSended "1", or
	 * null.
	 */
	protected ChatNewListInfo doneChatNewListInfoDb() {
		ChatNewListInfo chatNewListInfo = null;
		try {
			stuDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao();
			QueryBuilder<ChatNewListInfo, Integer> builder = stuDao
					.queryBuilder();
			builder.where().eq("docId", docId).and().eq("isSended", "1");
			chatNewListInfo = builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return chatNewListInfo;
	}

	public void setRemarkName(String name) {
		// A null name is passed on as empty. Request code 100 ties the editor's result to
		// onActivityResult.
		if (name == null)
			name = "";
		Intent intent = new Intent();
		intent.putExtra("text", name);
		intent.putExtra("actionBarTitle", getString(R.string.set_name));
		intent.setClass(this,EnterTextActivity.class);
		startActivityForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only flag 1 counts as a save, and only with a network connection and rows present. Row 0
		// shows the new name, the server call starts, and the local remark table is written
		// without waiting for the reply.
		if(resultCode == RESULT_OK && requestCode == 100){
			text = data.getStringExtra("result");
			int flag = data.getIntExtra("flag", 0);
			if (flag == 1) {
				boolean network = AndroidMethod.isNetworkConnected(getApplicationContext());
				if(network && bodyInfoItems != null && bodyInfoItems.size()>0) {
					bodyInfoItems.get(0).setContent(text);
					adapter.notifyDataSetChanged();
					setRmkName();
					saveRmkNameToDB(text);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void saveRmkNameToDB(String text) {
		try {
			// Null or whitespace-only text is stored as empty: "  " becomes "". The row is found
			// by the loginUserId and userId pair, or created, and the in-memory map is updated to
			// match.
			if (text==null || text.trim().length()==0)
				text = "";
			UserInfoUndel userInfo = stuDaoUndel.queryBuilder().where().eq("loginUserId", loginUserId).and().eq("userId", id_user).queryForFirst();
			if (userInfo==null)
				userInfo = new UserInfoUndel();

			userInfo.setLoginUserId(loginUserId);
			userInfo.setUserId(id_user);
			userInfo.setRmkName(text);
			stuDaoUndel.createOrUpdate(userInfo);
			MyApplication.hmUserUndel.put(id_user, text);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the text field as typed, not the trimmed value saved locally. On success, the title,
	 * any open chat's action bar and three local tables take the new name. On failure only a toast
	 * is shown.
	 */
	private void setRmkName(){
		RmkNameRequest rmkNameRequest = new RmkNameRequest();
		rmkNameRequest.setRmk(text);
		rmkNameRequest.setUserid(id_user);
		restService.updateRmkName(sessionId, rmkNameRequest, new Callback<RmkNameResponse>() {
			@Override
			public void success(RmkNameResponse rmkNameResponse, Response response) {
				Toast.makeText(getApplicationContext(),getString(R.string.save_success), Toast.LENGTH_LONG).show();
				textView_title.setText(text);
				if (CommonField.chatActivity != null)
					CommonField.chatActivity.setactionbarTitle(text);
				setChatFormInfoName();
				setChatNewInfoName();
				updateContactNew();
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(getApplicationContext(),getString(R.string.save_failed), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Renames every contact row for docId.
	 */
	private void updateContactNew() {
		try {
			List<ContactNew> list = stuDao2.queryForEq("docId", docId);
			if (list!=null && list.size()>0) {
				for (ContactNew cn : list) {
					cn.setYour_name(text);
					stuDao2.update(cn);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renames every forum message row from id_user, in any docId.
	 */
	private void setChatFormInfoName() {
		try {
			List<ChatForumInfo> formInfoList = stuDao1.queryForEq("userid", id_user);
			if (formInfoList!=null && formInfoList.size()>0) {
				for (ChatForumInfo chatFormInfo : formInfoList) {
					chatFormInfo.setUsername(text);
					stuDao1.update(chatFormInfo);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first chat-list row for docId gets the new subject.
	 */
	private void setChatNewInfoName() {
		try {
			List<ChatNewListInfo> chatNewListInfoList = stuDao.queryForEq("docId", docId);
			if (chatNewListInfoList!=null && chatNewListInfoList.size()>0) {
				ChatNewListInfo chatNewListInfo = chatNewListInfoList.get(0);
				chatNewListInfo.setSubject(text);
				stuDao.update(chatNewListInfo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setUserBlack(final boolean isSetBlack) {
		UserBlackList.UserBlackListRequest userBlackListRequest;
		if(isSetBlack){
			userBlackListRequest = new UserBlackList.UserBlackListRequest();
			userBlackListRequest.userid = id_user;
		}else{
			UserBlackList.UserDelBlackListRequest userDelBlackListRequest = new UserBlackList.UserDelBlackListRequest();
			userDelBlackListRequest.userid = id_user;
			userDelBlackListRequest.deleted = "0";
			userBlackListRequest = userDelBlackListRequest;
		}

		restService.userBlackList(sessionId, userBlackListRequest, new Callback<UserBlackList.UserBlackListResponse>() {
			@Override
			public void success(UserBlackList.UserBlackListResponse userBlackListResponse, Response response) {
				if(userBlackListResponse != null && userBlackListResponse.isSuccess){
					if(isSetBlack){
						Toast.makeText(PersonSetActivity.this, "添加黑名单成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(PersonSetActivity.this, "删除黑名单成功", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}
}
