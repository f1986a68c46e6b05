/*
 * A contact picker screen that lets the user choose people for a group chat, a discussion group,
 * task members or a reminder, and returns or submits the choice. It asks several REST calls for
 * recent task teams, company groups, chat-group friends and personal contacts, syncs each answer
 * into local ORMLite tables, and rebuilds one flat parent list (items_father) plus a child map
 * keyed by parent position for the expandable list adapter. Selection lives in userid_list,
 * checkedList (the chip strip at the bottom) and countChecked, and in several Boolean maps keyed
 * by user id or by composite strings, which the adapter reads to draw checkboxes. The intent extra
 * "from" picks the title, which preselected people are loaded and what the confirm button does:
 * return checkedList, add members to an existing group, or create a group or discussion group.
 */
package com.garrania.contactgroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.garrania.ChatActivity;
import com.garrania.LoginActivity;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatmsg.ChatMsgGroupActivity;
import com.garrania.chatmsg.GridViewAdapter;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.DatabaseHelperUndel;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.PinyinUtils;
import com.garrania.common.WaitDialog;
import com.garrania.contact.bean.ContactTopItem;
import com.garrania.contact.bean.ContactsFromChatGroupResponse1;
import com.garrania.contact.bean.UserCorpResponse1;
import com.garrania.contact.bean.UserCorpStaffRequest;
import com.garrania.contact.bean.UserCorpStaffResponse1;
import com.garrania.contact.next.ContactNew;
import com.garrania.contact.next.ContactNewGroup;
import com.garrania.contact.next.ContactNewGroupMember;
import com.garrania.contact.util;
import com.garrania.entity.AddGroupV2NewResponse;
import com.garrania.entity.AddGroupV2Request;
import com.garrania.entity.CheckedContactPersonImg;
import com.garrania.entity.MemberUser;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.entity.SearchUserByParamV2Response;
import com.garrania.entity.UserDeviceInfoRequest;
import com.garrania.entity.UserDeviceInfoResponse;
import com.garrania.entity.UsersByContactsNewResponse;
import com.garrania.entity.UsersByContactsRequest;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.matter.InvitationMembersActivity;
import com.garrania.ormlite.UserInfoUndel;
import com.garrania.systemnews.view.SExpandableListView;
import com.garrania.work.activity.IssueWorkActivity;
import com.garrania.work.bean.Member;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactList2Activity extends BaseYSJActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, SExpandableListView.OnRefreshListener,View.OnClickListener 
{	

	/**
	 * Display strings resolved once in onCreate, so network callbacks and section header rows can
	 * reuse them without a Context lookup.
	 */
	private String str_bad_net;
	private String str_loading_now;
	private String str_my_groups;
	private String str_company;
	private String str_contact_manage;
	private String str_friden_manage;
	private String str_personal;
	private String str_group_friends;
	private String str_no_contacts;
	private String str_failed;
	private String str_me;
	/**
	 * Caller tag from the intent; it is compared against literal names to choose the title, the
	 * preselection source, whether the ME row and recent section appear, and what makesureBtn
	 * does.
	 */
	private String from;
	/**
	 * Only read when from is "executorCC", to choose between the executor title ("executor") and
	 * the CC title ("cc").
	 */
	private String from_flag;
	/**
	 * Chat-group friend groups from getContactsFromChatGroup; setDataList shows them after their
	 * header with group type 2 and attaches their list as children.
	 */
	private ArrayList<ContactNewGroup> group_items;
	/**
	 * Recent task teams from getDocTaskTeam; shown right after the ME row when isShowMe is set,
	 * with type 3 when isadmin is 1 and type 4 when it is 0.
	 */
	private ArrayList<ContactNewGroup> recent_items;
	private WPService restService;
	/**
	 * Replaced in onCreate by the session's "Domain" value; when that is null no REST service is
	 * built and the screen goes to login instead.
	 */
	private String endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
	private SessionManager session;
	/**
	 * Logged-in user id from the session; it drives the ME row and is filtered out of recent teams
	 * and personal-contact syncing.
	 */
	private String id_user = "";
	private String sessionId;
	private String login_username = "";
	private String login_icon = "";
	private ContactList2Adpter contactListAdpter;
	private SExpandableListView listView;
	/**
	 * Flat parent rows in display order, mixing ContactTopItem headers, ContactNewGroup groups and
	 * ContactNew contacts. An index into this list is the key used in items_child, so whenever
	 * this list is rebuilt the child map must be rebuilt or cleared with it.
	 */
	private ArrayList<Object> items_father;
	/**
	 * Static child map shared with the adapter, keyed by parent position; because it is static it
	 * outlives the activity, so onCreate and onDestroy both clear it.
	 */
	public static HashMap<Integer, ContactUser> items_child=new HashMap<Integer, ContactUser>();
	/**
	 * Company (project or store) groups of type 1; their members are fetched only when a group is
	 * first expanded in onGroupClick.
	 */
	private ArrayList<ContactNewGroup> company_items;
	/**
	 * Personal contacts after getFormat: letter header items followed by the ContactNew rows for
	 * that letter. In project or store mode getUserCorp also places matching project groups here.
	 */
	private ArrayList<Object> contact_items;
	/**
	 * Parent position of the last clicked group or contact; onRefresh resets it to -1.
	 */
	public int click_position = -1;
	private LinearLayout ll_bottom;
	private HorizontalListView checkedContack;
	private CheckedContactAdapter checkedContactAdapter;
	private Button makesureBtn;
	private GoogleApiClient client;
	public WaitDialog waitDialog;
	private String project_id;
	private String stores_id;
	/**
	 * Project or store ids with a staff request in flight; getUserCorpStaff skips an id already
	 * listed and removes it when the reply or failure arrives.
	 */
	private ArrayList<String> ids=new ArrayList<String>();
	/**
	 * Picked people in pick order, shown as chips and returned by back(); addToCheckedList and
	 * removeByUserid keep countChecked equal to its size.
	 */
	private ArrayList<CheckedContactPersonImg> checkedList = new ArrayList<CheckedContactPersonImg>();
	/**
	 * Checkbox state keyed by the plain user id, used for personal contacts and the ME row.
	 */
	private Map<String,Boolean> checkedMap = new HashMap<String, Boolean>();
	/**
	 * Company member checkbox state under composite keys: a store member (project_id null) uses
	 * "project_idstores_id" + stores_id + userid, a project member uses "project_id" + project_id
	 * + "stores_id" + userid. For stores_id "9" and user "5" the key is "project_idstores_id95".
	 */
	private Map<String, Boolean> checkedMap_company = new HashMap<String, Boolean>();
	/**
	 * Parent checkbox of each recent team, keyed by its formdocid; true once every member of that
	 * team is checked.
	 */
	private Map<String,Boolean> checkedMap_recent = new HashMap<String, Boolean>();
	/**
	 * Recent member checkbox state keyed by member s plus id_user, so s "r12" and user "7" give
	 * "r127". It is synchronized because MyThreadRecent seeds defaults into it from a background
	 * thread.
	 */
	private Map<String,Boolean> checkedMap_recent_child = Collections.synchronizedMap(new HashMap<String, Boolean>());
	/**
	 * Users that arrived preselected from the caller; clickContact returns early for any id
	 * present here, so those rows cannot be toggled by a tap.
	 */
	private Map<String,Boolean> clickCheckedBoxMap = new HashMap<String, Boolean>();
	/**
	 * Recent member keys locked because the person was already picked elsewhere; a non-null value
	 * means locked and a null value means free again.
	 */
	private Map<String,Boolean> checkedMap_recent_child_enable = new HashMap<String, Boolean>();
	/**
	 * Recent team formdocids whose parent checkbox is locked; filled only while reading cached
	 * teams for the "executorCC" caller.
	 */
	private Map<String,Boolean> checkedMap_recent_parent_enable = new HashMap<String, Boolean>();
	/**
	 * Number of chips; drives the confirm button label, e.g. three picks show the sure text
	 * followed by "(3)".
	 */
	private int countChecked = 0;
	/**
	 * When true, setDataList adds the ME row and the recent-team section; set in onCreate only for
	 * task-related callers.
	 */
	private boolean isShowMe=false;
	/**
	 * Ids currently picked from any section; each add checks it first so the same person cannot be
	 * added twice from two sections.
	 */
	private List<String> userid_list=new ArrayList<String>();
	/**
	 * Whether getDocTaskTeam is called on create and refresh; set together with isShowMe.
	 */
	private boolean recent_conatact=false;
	//本地缓存的联系人
	private HashMap<String, ContactNew> localTempItems = new HashMap<String, ContactNew>();
	// 本地缓存的联系人群组
	private HashMap<String, ContactNewGroup> localTempItemsGroup = new HashMap<String, ContactNewGroup>();
	// 本地缓存的联系人群组成员
	private HashMap<String, ContactNewGroupMember> localTempItemsGroupMembers = new HashMap<String, ContactNewGroupMember>();

	/**
	 * ORMLite DAOs fetched lazily from DataBaseHelper the first time each is needed, so every
	 * reader checks for null first.
	 */
	private Dao<ContactNew, Integer> contactDao;
	private Dao<ContactNewGroup, Integer> contactGroupDao;
	private Dao<ContactNewGroupMember, Integer> contactGroupMembersDao;
	private Dao<UserInfoUndel, Integer> stuDaoUndel;
	/**
	 * Incremented by every success and failure callback of getUserCorp, getContactsFromChatGroup
	 * and getContact, and reset to 0 by onRefresh.
	 */
	private int callApiNum;

	//搜索对象
	private TextView tv_cancel;
	/**
	 * Search popup views, built once by initContactPopupWindow the first time the search bar is
	 * tapped.
	 */
	private EditText et_search;
	private SExpandableListView listview_search;
	/**
	 * Rows of the search popup (letter headers plus contacts) and the full contact list they are
	 * filtered from.
	 */
	private ArrayList<Object> items_pop = new ArrayList<Object>();
	private ArrayList<ContactNew> contactNews_pop = new ArrayList<ContactNew>();
	private ContactList2Adpter popAdapter;
	private InputMethodManager manager;
	private View searchView;
	private PopupWindow searchPopupWindow;
	private PopupWindow popupWindow;
	/**
	 * Intent extra, 1 when missing; it is sent to getDocTaskTeam and selects the recent team type,
	 * 3 for 1 and 4 for 0.
	 */
	private int isadmin;
	private String docId;
	private LinearLayout plus_actionBar;
	private TextView tv_invate_member;
	private String tagid;
	/**
	 * Batch size for device-info lookups, also sent to the server as the item limit, so 250 ids
	 * would go out as batches of 100, 100 and 50.
	 */
	private static final int ITEMSLIMIT  = 100;
	private String mode;
	private int groupType;
	private TaskUserGroup currentUserGroup;

	/**
	 * Ends the pull-to-refresh animation; onRefresh posts to it with a 400 ms delay when there is
	 * no network.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
			
			super.handleMessage(msg);
		}		
	};

	/**
	 * Created on the activity's thread, so a message sent from any thread redraws the adapter on
	 * that thread.
	 */
	private Handler handler2 = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			contactListAdpter.notifyDataSetChanged();
		}		
	};

	/**
	 * Steps run in a fixed order: strings, intent extras, title, containers, session and REST
	 * service, list and adapter, chip strip, then the five preselection readers, then the network
	 * loads. The readers call adapter setters, so they must follow adapter creation, and they must
	 * precede the loads so the maps already mark chosen people when sections arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list_build);

		CommonField.listActivity.add(this);
		CommonField.listActivity2.add(this);

		str_loading_now= getString(R.string.loading);
		str_my_groups= getString(R.string.My_Groups);
		str_company= getString(R.string.str_company);
		str_personal= getString(R.string.str_personal);
		str_contact_manage=getString(R.string.str_contact_manage);
		str_friden_manage=getString(R.string.str_friden_manage);
		str_bad_net=getString(R.string.bad_net);
		str_group_friends=getString(R.string.str_group_friends);
		str_no_contacts=getString(R.string.str_no_contacts);
		str_failed=getString(R.string.Failed);
		str_me=getString(R.string.ME);

		waitDialog=new WaitDialog(this);
		from=getIntent().getStringExtra("from");
		mode=getIntent().getStringExtra("mode");
		from_flag=getIntent().getStringExtra("from_flag");
		project_id=getIntent().getStringExtra("project_id");
		stores_id=getIntent().getStringExtra("stores_id");
		isShowMe=false;

		// These callers turn on the ME row and the recent-team section; only the first three names
		// are trimmed before comparing.
		if (this.from != null && ("executorCC".equals(this.from.trim()) || "issueworkcontact".equals(this.from.trim())
				|| "issueworkccperson".equals(this.from.trim()) || "findtask_creator".equals(this.from) || "findtask_executor".equals(this.from) || "findtask_cc".equals(this.from)))
		{
			isShowMe=true;
			recent_conatact=true;
		}

		this.initTitleView();

		this.items_father = new ArrayList<Object>();
		// Cleared on entry because the static map may still hold rows from an earlier instance of
		// this screen.
		this.items_child.clear();
		this.company_items = new ArrayList<ContactNewGroup>();
		this.group_items = new ArrayList<ContactNewGroup>();
		this.contact_items = new ArrayList<Object>();
		this.recent_items = new ArrayList<ContactNewGroup>();
		this.ids.clear();
		docId=getIntent().getStringExtra("docId");
		// Defaults to 1, so recent teams are typed 3 unless the caller passes 0.
		isadmin=getIntent().getIntExtra("isadmin",1);
		tagid=getIntent().getStringExtra("tagid");

		this.session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		id_user = session.getUserDetails().get("IdUser");
		login_username = session.getUserDetails().get("Publishedname");
		// Falls back to the login user name when no published name is stored in the session.
		if (login_username == null)
		{
			login_username = session.getUserDetails().get("Username");//其实就是登录应用的用户名
		}
		login_icon = session.getUserDetails().get("ICON");	

		// Without a domain restService stays null; the check below then sends the user to
		// LoginActivity before any call could use it.
		if(endpoint != null)
		{
			RestAdapter adapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
			restService = adapter.create(WPService.class);
		}

		listView = (SExpandableListView) findViewById(R.id.listView);
		listView.setOnGroupClickListener(this);
		listView.setOnChildClickListener(this);
		listView.setOnRefreshListener(this);

		// The adapter keeps references to items_father and items_child, so later changes to those
		// lists show up after notifyDataSetChanged.
		contactListAdpter=new ContactList2Adpter(ContactList2Activity.this, listView, items_father, items_child);
		listView.setAdapter(contactListAdpter);

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		checkedContack = (HorizontalListView) findViewById(R.id.imgList);
		checkedContactAdapter = new CheckedContactAdapter(ContactList2Activity.this, checkedList);
		checkedContack.setAdapter(checkedContactAdapter);
		clickHListviewItem();
		makesureBtn = (Button) findViewById(R.id.makesureBtn);
		makesureBtn.setOnClickListener(this);

		groupMemberSelect();

		issueNewsInitCheckbox();

		issueWorkInitCheckBox();

		execcInitCheckbox();//负责人/抄送人初始化数据复选框

		findtaskMemberSelect();//协助/执行/抄送人员返回

		// A missing domain or session id means no usable login, so the screen opens LoginActivity
		// and finishes without loading anything.
		if(endpoint == null || sessionId == null)
		{
			Intent intent = new Intent();
			intent.setClass(ContactList2Activity.this, LoginActivity.class);
			ContactList2Activity.this.startActivity(intent);
			ContactList2Activity.this.finish();
		}
		else
		{
			boolean isNetworkConnected = CollectUtil.isNetworkConnected(ContactList2Activity.this);
			if (isNetworkConnected)
			{
				// Each loader's callback calls setDataList on arrival, so replies can come in any
				// order; the section order on screen comes from setDataList, not from arrival.
				if(recent_conatact){
					getDocTaskTeam(isadmin);
				}
				// With neither project_id nor stores_id all three sources load; with either one
				// only getUserCorp runs, and it filters groups down to that project or store.
				if(project_id == null && stores_id == null)
				{
					getUserCorp();
					getContactsFromChatGroup();
					getContact();
				}
				else
				{
					getUserCorp();
				}
			}
			else
			{
				Toast.makeText(ContactList2Activity.this, str_bad_net, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Tapping a chip deselects that person. It drops the id from userid_list and checkedList, then
	 * clears the box in whichever map held it: checkedMap when it was true there, otherwise the
	 * company composite keys chosen by which id is null, plus the recent member and team keys for
	 * types 3 and 4, and finally liandongDoneCheckbox unlocks the same user in every other recent
	 * team.
	 */
	private void clickHListviewItem()
	{
		checkedContack.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CheckedContactPersonImg checkedContactPersonImg=checkedList.get(position);
				String userid=checkedContactPersonImg.getUserid();
				String project_id = checkedContactPersonImg.getProject_id();
				String stores_id = checkedContactPersonImg.getStores_id();
				int type = checkedContactPersonImg.getType();
				String selfId = checkedContactPersonImg.getS();

				userid_list.remove(userid);
				removeByUserid(userid);
				//再判断checkBox的状态
				if(checkedMap.get(userid)!=null && checkedMap.get(userid)==true){
					checkedMap.put(userid, false);
				}
				else 
				{
					// Both company key forms are written when both ids are null, which is harmless
					// because only the form matching the row is ever read.
					if(project_id==null) checkedMap_company.put("project_idstores_id" +stores_id + userid, false);
					if(stores_id==null) checkedMap_company.put("project_id" + project_id +"stores_id" + userid, false);
					if(type==3 || type==4)
					{
						checkedMap_recent_child.put(selfId+userid, false);
						// The chip's s for a recent member is "r" + formdocid, so dropping the
						// first character gives the team key, e.g. "r12" becomes "12".
						checkedMap_recent.put(selfId.substring(1), false);
					}

					liandongDoneCheckbox(userid);//同步更新的逻辑
				}

				contactListAdpter.notifyDataSetChanged();
				checkedContactAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 负责人/抄送人初始化数据复选框 */
	private void execcInitCheckbox()
	{
		// Reads the "members" extra for the executor/CC caller. Each listed user is marked as
		// selected in the map that matches which of project_id and stores_id is set, and put into
		// clickCheckedBoxMap. Unlike the other readers it does not add chips or change
		// countChecked.
		if("executorCC".equals(this.from))
		{
			ArrayList<Member> executorCCPerson= (ArrayList<Member>) getIntent().getSerializableExtra("members");
			if(executorCCPerson!=null && executorCCPerson.size()>0){
				for (Member member : executorCCPerson)
				{
					String userid = member.id_user;
					String project_id = member.project_id;
					String stores_id = member.stores_id;
					int isadmin = member.isadmin;
					// The caller's own entry is skipped when it carries isadmin 2.
					if(userid.equals(this.id_user) && isadmin == 2) continue;
					if(userid!=null)
					{
						userid_list.add(userid);
						clickCheckedBoxMap.put(userid, false);
						if(project_id==null && stores_id==null) checkedMap.put(userid,true);
						if(project_id==null && stores_id!=null) checkedMap_company.put("project_idstores_id" +stores_id + userid, true);
						if(stores_id==null && project_id!=null) checkedMap_company.put("project_id" + project_id + "stores_id" + userid, true);
					}
				}
				contactListAdpter.setClickCheckedBoxMapToAdapter(clickCheckedBoxMap);
			}
		}
	}

	/** 从后台请求最新获取团队成员 */
	private void getDocTaskTeam(int isadmin)
	{
		// Loads recent task teams for the given admin flag. For each team it drops members with
		// blank names, moves the current user out of the member list, joins the remaining names
		// into the team title, and removes teams whose only named member is the current user. The
		// result is synced to the group table as type 3 or 4 and the screen is rebuilt.
		TaskUserGroupRequest request = new TaskUserGroupRequest();
		request.isadmin = isadmin;
		restService.getDocTaskTeam(sessionId, request, new Callback<TaskUserGroupResponse>() {
			@Override
			public void success(TaskUserGroupResponse response, Response response1)
			{
				if(response!=null)
				{
					if(response.isSuccess)
					{
						if(response.items!=null)
						{
							ArrayList<ContactNewGroup> filteredList=new ArrayList<>();
							for (ContactNewGroup item : response.items)
							{
								ArrayList<ContactNewGroupMember> newMemberList=new ArrayList<ContactNewGroupMember>();//过滤后
								ArrayList<ContactNewGroupMember> meRecentTeam=new ArrayList<ContactNewGroupMember>();
								StringBuilder sb = new StringBuilder();//过滤后执行者名字
								for(int i=0; i<item.members.size(); i++)
								{
									ContactNewGroupMember member=item.members.get(i);
									String groupname = member.viewUserName;
									if(groupname.trim().length() != 0)
									{
										if(!member.id_user.equals(id_user))//去掉自己
										{
											newMemberList.add(member);
											// A separator is added only after text already exists,
											// so when members are [me, B, C] the title is "B、C":
											// me is skipped and B starts the text with no
											// separator.
											if(i>0 && sb.toString().trim().length()>0)
											{
												sb.append("、").append(groupname);
											}
											else
											{
												sb.append(groupname);
											}
										}
										else
										{
											meRecentTeam.add(member);//单独自己
										}
									}
								}

								item.members=newMemberList;

								//最近联系人只有我自己则过滤当前的最近联系人
								if(meRecentTeam.size()==1 && newMemberList.size()==0 && meRecentTeam.get(0).id_user.equals(id_user))
								{
									filteredList.add(item);
								}

								item.setGroupname(sb.toString());

								//初始化最近联系人Parent CheckBox
								if(checkedMap_recent.get(item.formdocid)==null)
								{
									checkedMap_recent.put(item.formdocid, false);
								}
							}

							// Removal happens in a second loop because removing from
							// response.items while iterating it would throw
							// ConcurrentModificationException.
							for(ContactNewGroup contactNewGroup:filteredList)
							{
								response.items.remove(contactNewGroup);
							}

							contactListAdpter.setParentRencentCheckBox(checkedMap_recent);
							int contactNewGroupType=3;
							// Child entries are keyed by parent position, which setDataList is
							// about to change, so stale entries are cleared first.
							items_child.clear();
							recent_items.clear();
							recent_items.addAll(response.items);
							// Type 4 is used when isadmin is 0; setDataList applies the same
							// mapping again from isadmin when it builds the rows.
							if(isadmin == 0) contactNewGroupType=4;
							checkContactNewGroup(recent_items, contactNewGroupType);
							setDataList();
						}
					}
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				Log.e("msg", "failure");
			}
		});
	} 

	/**
	 * Loads chat-group friend groups; a successful non-empty corp_list replaces group_items, is
	 * synced to the group table as type 2 and redrawn. An empty or failed reply leaves the
	 * previous section on screen, and a failure also shows a toast.
	 */
	private void getContactsFromChatGroup()
	{
		UserCorpStaffRequest userCorpStaffRequest = new UserCorpStaffRequest();
		restService.getContactsFromChatGroup1(sessionId, userCorpStaffRequest, new Callback<ContactsFromChatGroupResponse1>() {

			@Override
			public void success(ContactsFromChatGroupResponse1 response, Response response1)
			{
				callApiNum++;
				if(response.isSuccess)
				{
					if(response.corp_list != null && response.corp_list.size()>0)
					{
						items_child.clear();
						group_items.clear();
						group_items.addAll(response.corp_list);
						checkContactNewGroup(group_items, 2);
						setDataList();
					}
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) 
			{
				callApiNum++;
				Toast.makeText(ContactList2Activity.this, str_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Rebuilds items_father from the cached section lists in a fixed order: ME, recent header and
	 * teams, company header and groups, group-friends header and groups, personal header, then
	 * personal rows. Recent and group-friend children are attached here by position and their
	 * members are saved by background threads; company children are attached only when a group is
	 * expanded.
	 */
	private void setDataList()
	{
		items_father.clear();
		if(isShowMe)
		{
			// Header type codes used in this file: 6 ME, 7 recent, 2 company, 5 group friends, 3
			// personal, and 4 for letter headers from getFormat. onGroupClick gives type 6 its own
			// tap handling and swallows taps on every other header.
			items_father.add(new ContactTopItem(6, str_me, ""));//ME

			// 最近联系人开始
			if(recent_items.size()>0)
			{
				items_father.add(new ContactTopItem(7, getString(R.string.str_recent), ""));
				int type_recent=0;
				items_father.addAll(recent_items);
				for (int i = 0; i < recent_items.size(); i++)
				{
					ContactNewGroup group = recent_items.get(i);
					if(isadmin == 1)
					{
						group.setType(3);
						type_recent = 3;
					}
					else if(isadmin == 0)
					{
						type_recent = 4;
						group.setType(4);
					}
					// The team's index after addAll is its parent position and the key of its
					// child entry; with the ME row and recent header first, the first team sits at
					// position 2.
					int pos = items_father.indexOf(group);
					group.isOpen = false;
					if(pos != -1)
					{
						items_child.put(pos, new ContactUser(group.members, type_recent));
						
						if(group.members!=null && group.members.size()>0)
						{
							// One thread per team with members persists them to the member table
							// and seeds default checkbox keys; each rebuild starts new threads.
							MyThreadRecent myThread = new MyThreadRecent(ContactList2Activity.this, group);
							myThread.start();
						}
					}
				}
			}
		}

		// 企业成员
		if(company_items.size()>0){
			items_father.add(new ContactTopItem(2, str_company, ""));
			items_father.addAll(company_items);

			for (int i = 0; i < company_items.size(); i++)
			{
				ContactNewGroup group = company_items.get(i);
				// Company groups get no child entry here, so onGroupClick sees none and loads
				// members from the database and then the network on first expansion.
				group.setType(1);
				group.isOpen = false;
				items_father.indexOf(group);
			}

		}

		// 群好友
		if(group_items.size()>0)
		{
			items_father.add(new ContactTopItem(5, str_group_friends, ""));
			items_father.addAll(group_items);

			for (int i = 0; i < group_items.size(); i++)
			{
				ContactNewGroup group = group_items.get(i);
				group.setType(2);
				int pos = items_father.indexOf(group);
				group.isOpen = false;
				if(pos != -1)
				{
					// A group-friend group's own list becomes its children right away, with child
					// type 2.
					items_child.put(pos, new ContactUser(group.list, 2));
					if(group.list!=null && group.list.size()>0)
					{
						MyThread myThread = new MyThread(ContactList2Activity.this, null, group);
						myThread.start();
						// Seeds false defaults in checkedMap_company for these members while
						// keeping any true values set by preselection.
						setChildCheckbox(group.list);
					}
				}
			}
		}
		// 联系人
		if(contact_items.size()>0 && (company_items.size()>0 || group_items.size()>0))
		{
			items_father.add(new ContactTopItem(3, str_personal, ""));
		}

		// 私人联系人
		items_father.addAll(contact_items);
		contactListAdpter.notifyDataSetChanged();	
	}

	/** 事务转发的联系人初始化数据复选框 */
	private void issueWorkInitCheckBox()
	{
		// For the two issue-work callers it reads the static list the calling screen left in
		// IssueWorkActivity; in "edit" mode the simpler reader is used, which ignores type and s.
		if("issueworkcontact".equals(this.from))
		{
			if(IssueWorkActivity.checkedListFromIssueWorkContact !=null && IssueWorkActivity.checkedListFromIssueWorkContact.size() >0)
			{
				if("edit".equals(mode))
				{
					issueworkCheckDoneFromModify(IssueWorkActivity.checkedListFromIssueWorkContact);
				} else {
					issueworkCheckDone(IssueWorkActivity.checkedListFromIssueWorkContact);
				}
			}
		}

		if("issueworkccperson".equals(this.from))
		{
			if(IssueWorkActivity.checkedListFromIssueWorkCCPerson !=null && IssueWorkActivity.checkedListFromIssueWorkCCPerson.size() >0)
			{
				if("edit".equals(mode))
				{
					issueworkCheckDoneFromModify(IssueWorkActivity.checkedListFromIssueWorkCCPerson);
				} else {
					issueworkCheckDone(IssueWorkActivity.checkedListFromIssueWorkCCPerson);
				}
			}
		}
	}

	/** 事务转发修改界面进入的，初始化选择联系人 */
	private void issueworkCheckDoneFromModify(List<CheckedContactPersonImg> list_checked)
	{
		// Adds the given picks as chips and marks each in checkedMap or checkedMap_company
		// depending on which of project_id and stores_id is set.
		checkedList.addAll(list_checked);
		for (CheckedContactPersonImg checkedContactPersonImg:list_checked)
		{
			String userid=checkedContactPersonImg.getUserid();
			String project_id=checkedContactPersonImg.getProject_id();
			String stores_id=checkedContactPersonImg.getStores_id();
			if(userid!=null)
			{
				userid_list.add(userid);
				if(project_id==null && stores_id==null) this.checkedMap.put(userid,true);
				if(project_id==null && stores_id!=null) this.checkedMap_company.put("project_idstores_id" +stores_id + userid, true);
				if(stores_id==null && project_id!=null) this.checkedMap_company.put("project_id" + project_id +"stores_id" + userid, true);
			}
		}

		checkedContactAdapter.notifyDataSetChanged();
		// The count is assigned rather than added; it equals the chip count because no earlier
		// onCreate step adds chips for these callers.
		countChecked = list_checked.size();
		makesureBtn.setText(this.getString(R.string.sure)+"("+countChecked+")");
	}

	/** 事务转发进入初始化选择联系人 */
	private void issueworkCheckDone(List<CheckedContactPersonImg> list_checked)
	{
		// Like the edit variant but reads each pick's type: type 0 uses the plain or company key,
		// types 1 and 2 use the company key, and types 3 and 4 mark the recent member key s +
		// userid.
		checkedList.addAll(list_checked);
		for (CheckedContactPersonImg checkedContactPersonImg:list_checked)
		{
			String userid=checkedContactPersonImg.getUserid();
			// The current user's own chip always marks checkedMap, so the ME row appears checked.
			if(userid.equals(id_user))
			{
				this.checkedMap.put(userid,true);
			}
			String project_id=checkedContactPersonImg.getProject_id();
			String stores_id=checkedContactPersonImg.getStores_id();
			int type=checkedContactPersonImg.getType();
			String selfId = checkedContactPersonImg.getS();
			if(userid!=null)
			{
				userid_list.add(userid);

				if(type==0)
				{
					if(project_id==null && stores_id==null) this.checkedMap.put(userid,true);
					else if(project_id==null && stores_id!=null) this.checkedMap_company.put("project_idstores_id" +stores_id + userid, true);
					else if(stores_id==null && project_id!=null) this.checkedMap_company.put("project_id" + project_id +"stores_id" + userid, true);
				}

				if(type==1 || type==2)
				{
					if(project_id==null && stores_id!=null) this.checkedMap_company.put("project_idstores_id" +stores_id + userid, true);
					if(stores_id==null && project_id!=null) this.checkedMap_company.put("project_id" + project_id +"stores_id" + userid, true);
				}

				if(type==3 || type==4)
				{
					checkedMap_recent_child.put(selfId+userid, true);
				}
			}
		}

		checkedContactAdapter.notifyDataSetChanged();
		countChecked = list_checked.size();
		makesureBtn.setText(this.getString(R.string.sure)+"("+countChecked+")");
	}

	/** 邮件提醒，初始化选中的人员 */
	private void issueNewsInitCheckbox(){
		// For the reminder caller it copies IssueNewsActivity's picks into the chip strip and
		// marks their boxes; the button label then shows their count.
		if("issuenews_remind".equals(from)){
			if(IssueNewsActivity.checkedListFromIssueNews !=null && IssueNewsActivity.checkedListFromIssueNews.size() >0){
				checkedList.addAll(IssueNewsActivity.checkedListFromIssueNews);
				for (CheckedContactPersonImg checkedContactPersonImg: IssueNewsActivity.checkedListFromIssueNews)
				{
					String userid=checkedContactPersonImg.getUserid();
					String project_id=checkedContactPersonImg.getProject_id();
					String stores_id=checkedContactPersonImg.getStores_id();
					if(userid!=null)
					{
						userid_list.add(userid);
						if(project_id==null && stores_id==null) checkedMap.put(userid,true);
						if(project_id==null && stores_id!=null) checkedMap_company.put("project_idstores_id" +stores_id + userid, true);
						if(stores_id==null && project_id!=null) checkedMap_company.put("project_id" + project_id +"stores_id" + userid, true);
					}
				}
				checkedContactAdapter.notifyDataSetChanged();
				countChecked = IssueNewsActivity.checkedListFromIssueNews.size();
				makesureBtn.setText(this.getString(R.string.sure)+"("+countChecked+")");
			}
		}
	}

	/** 群成员初始化数据复选框 */
	private void groupMemberSelect()
	{
		// Not tied to a caller tag: whenever GridViewAdapter.ids holds group members, they are
		// marked as selected and locked through clickCheckedBoxMap, without adding chips.
		if(GridViewAdapter.ids != null && GridViewAdapter.ids.size() > 0)
		{
			for (MembersFromChatGroupResponse.GroupUser groupUser: GridViewAdapter.ids)
			{
				String userid=groupUser.getId_user();
				String project_id=groupUser.getProject_id();
				String stores_id=groupUser.getStores_id();
				if(userid!=null)
				{
					userid_list.add(userid);
					clickCheckedBoxMap.put(userid, false);
					if(project_id==null && stores_id==null) checkedMap.put(userid,true);
					if(project_id==null && stores_id!=null) checkedMap_company.put("project_idstores_id" +stores_id + userid, true);
					if(stores_id==null && project_id!=null) checkedMap_company.put("project_id" + project_id +"stores_id" + userid, true);
				}
			}
			contactListAdpter.setClickCheckedBoxMapToAdapter(clickCheckedBoxMap);
		}
	}

	/** 任务传入的已选人员 */
	private ArrayList<CheckedContactPersonImg> findtaskCheckedList;
	/** 任务传入的已选人员初始化数据复选框 */
	private void findtaskMemberSelect()
	{
		// Reads "findtaskCheckList" from the intent and marks those users as selected and locked
		// in the same way, again without chips.
		findtaskCheckedList = (ArrayList<CheckedContactPersonImg>) getIntent().getSerializableExtra("findtaskCheckList");
		if(findtaskCheckedList!=null && findtaskCheckedList.size()>0)
		{
			for (CheckedContactPersonImg findtaskCheckedPerson: findtaskCheckedList)
			{
				String userid=findtaskCheckedPerson.getUserid();
				String project_id = findtaskCheckedPerson.getProject_id();
				String stores_id = findtaskCheckedPerson.getStores_id();
				if(userid!=null)
				{
					userid_list.add(userid);
					clickCheckedBoxMap.put(userid, false);
					if(project_id==null && stores_id==null) checkedMap.put(userid,true);
					if(project_id==null && stores_id!=null) checkedMap_company.put("project_idstores_id" +stores_id + userid, true);
					if(stores_id==null && project_id!=null) checkedMap_company.put("project_id" + project_id +"stores_id" + userid, true);
				}
			}
			contactListAdpter.setClickCheckedBoxMapToAdapter(clickCheckedBoxMap);
		}
	}

	/**
	 * Clears the static child map and the group caches, and removes this screen from CommonField
	 * before the platform teardown.
	 */
	@Override
	protected void onDestroy() 
	{
		this.items_child.clear();
		localTempItemsGroup.clear();
		localTempItemsGroupMembers.clear();
		CommonField.contactListActivity = null;
		super.onDestroy();
	}

	/**
	 * Pull-to-refresh. It clears hmCompanyNeedApi so expanded company groups fetch their staff
	 * again, empties the section lists, child map, in-flight ids and contact cache, then reloads
	 * the same sources as onCreate. When offline the spinner is stopped after 400 ms through
	 * handler.
	 */
	@Override
	public void onRefresh()
	{
		MyApplication.hmCompanyNeedApi.clear();
		
		callApiNum=0;
		if(!CollectUtil.isNetworkConnected(ContactList2Activity.this))
		{		
			Toast.makeText(ContactList2Activity.this, str_bad_net, Toast.LENGTH_SHORT).show();		
			handler.sendEmptyMessageDelayed(1, 400);			
		}

		this.click_position = -1;
		this.items_father.clear();
		this.items_child.clear();
		this.company_items.clear();
		this.group_items.clear();
		recent_items.clear();

		this.ids.clear();
		// With the cache empty, checkContactNew looks each contact up in the database again.
		localTempItems.clear();
		contactListAdpter.notifyDataSetChanged();	
		boolean isNetworkConnected = CollectUtil.isNetworkConnected(ContactList2Activity.this);
		if(isNetworkConnected)
		{
			if(recent_conatact){
				getDocTaskTeam(isadmin);
			}
			if(project_id == null && stores_id == null)
			{
				getUserCorp();
				getContactsFromChatGroup();
				getContact();
			}
			else
			{
				getUserCorp();
			}
		}
		else
		{
			Toast.makeText(ContactList2Activity.this, str_bad_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Finds the child list stored for the tapped parent position and passes the member at
	 * childPosition with its row view. Returning false leaves the list view's default child-click
	 * handling in place.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		ContactUser contactUser = items_child.get(groupPosition);
		if(contactUser!=null)
		{
			if(contactUser.userCorpStaffs !=null){
				ContactNewGroupMember userCorpStaff = contactUser.userCorpStaffs.get(childPosition);
				if(userCorpStaff !=null)
				{
					this.clickCompanyContact((LinearLayout)v, userCorpStaff, groupPosition);
				}
			}
		}

		return false;
	}

	/**
	 * 点击公司联系人的时候
	 */
	private void clickCompanyContact(LinearLayout llContact,ContactNewGroupMember userCorpStaff, int pos)
	{
		// The row layout is expected to hold the checkbox as the first child of its first child
		// LinearLayout; a disabled box means the row is locked and the tap is ignored.
		CheckBox cb = (CheckBox) ((LinearLayout)llContact.getChildAt(0)).getChildAt(0);
		if(!cb.isEnabled()){
			return;
		}
		String _id=userCorpStaff.id_user;
		int type = userCorpStaff.type;
		String name;
		// A store remark name, when non-blank, wins over the view user name for the chip label.
		if(userCorpStaff.stores_rmk_name!=null && userCorpStaff.stores_rmk_name.trim().length()>0){
			name = userCorpStaff.stores_rmk_name;
		}
		else{
			name = "" + userCorpStaff.viewUserName;
		}
		// Types 1 and 2 are company and group-friend members; 3 and 4 are recent members, which
		// also need the parent position to reach their team. Other types are ignored.
		if(type==1 || type==2)
		{
			clickItemFromGroup(userCorpStaff,cb,_id,name);
		}
		else if(type==3 || type==4)
		{
			clickItemFromExeCC(userCorpStaff,cb,_id,name,pos);
		}
	}

	/**
	 * Toggles one recent member. Unchecking removes the person, clears their key and this team's
	 * parent box, then liandongDoneCheckbox clears the same user's locked entries in other teams.
	 * Checking adds the person only if not picked elsewhere and then rechecks the parent box when
	 * every member of the team is checked.
	 */
	private void clickItemFromExeCC(ContactNewGroupMember userCorpStaff,CheckBox cb,String _id,String name,int pos)
	{
		// pos is the parent position, whose row is the recent team itself.
		ContactNewGroup groupItem = (ContactNewGroup) items_father.get(pos);
		boolean isChecked = cb.isChecked();
		if(isChecked)//去掉
		{
			if(userid_list.contains(_id))
			{
				userid_list.remove(_id);
			}
			checkedMap_recent_child.put(userCorpStaff.s+userCorpStaff.id_user, false);
			removeByUserid(_id);
			checkedContactAdapter.notifyDataSetChanged();
			cb.setChecked(false);
			//然后最近联系人其他同组成员也要取消Parent CheckBox的选中
			checkedMap_recent.put(groupItem.formdocid, false);
			contactListAdpter.setParentCheckBox(checkedMap_recent);
			contactListAdpter.notifyDataSetChanged();
			//同步更新的逻辑
			liandongDoneCheckbox(_id);
		}
		else//添加入
		{
			if(!userid_list.contains(_id))
			{
				userid_list.add(_id);
				checkedMap_recent_child.put(userCorpStaff.s+userCorpStaff.id_user, true);
				addToCheckedList(_id,userCorpStaff.icon,userCorpStaff.project_id,userCorpStaff.stores_id,name,userCorpStaff.type,userCorpStaff.s);
				checkedContactAdapter.notifyDataSetChanged();
				checkedContack.setSelection(checkedContactAdapter.getCount()-1);
				cb.setChecked(true);
				//再判断一次选中数目是否等于此项目的最近联系人成员数目，是：全选
				int countRecent=0;
				ArrayList<ContactNewGroupMember> list_members = groupItem.members;
				// A member whose key is missing from checkedMap_recent_child counts as unchecked.
				for (ContactNewGroupMember contactNewGroupMember: list_members)
				{
					if(Boolean.TRUE.equals(checkedMap_recent_child.get(contactNewGroupMember.s+contactNewGroupMember.id_user))){
						countRecent++;
					}
				}
				// Example: in a team of 3 with two members already checked, checking the third
				// makes countRecent 3, equal to the size, so the team's parent box turns on.
				if(countRecent==list_members.size())
				{
					checkedMap_recent.put(groupItem.formdocid, true);
					contactListAdpter.setParentCheckBox(checkedMap_recent);
					contactListAdpter.notifyDataSetChanged();
				}
			}
			else
			{
				Toast.makeText(ContactList2Activity.this, this.getString(R.string.no_repeat), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 点击群里边的成员 */
	private void clickItemFromGroup(ContactNewGroupMember userCorpStaff,CheckBox cb,String _id,String name)
	{
		// Toggles a company or group-friend member through checkedMap_company, whose key form
		// depends on which of project_id and stores_id is null. A key found in clickCheckedBoxMap
		// makes the tap a no-op.
		if(clickCheckedBoxMap!= null)
		{
			if(userCorpStaff.project_id==null && clickCheckedBoxMap.get("project_idstores_id" +userCorpStaff.stores_id + _id) !=null) return;
			if(userCorpStaff.stores_id==null && clickCheckedBoxMap.get("project_id" + userCorpStaff.project_id +"stores_id" + _id) !=null) return;
		}
		boolean isChecked = cb.isChecked();
		if(isChecked)//去掉
		{
			if(userid_list.contains(_id))
			{
				userid_list.remove(_id);
			}
			if(userCorpStaff.project_id==null) checkedMap_company.put("project_idstores_id" +userCorpStaff.stores_id + _id, false);
			if(userCorpStaff.stores_id==null) checkedMap_company.put("project_id" + userCorpStaff.project_id +"stores_id" + _id, false);
			removeByUserid(_id);
			checkedContactAdapter.notifyDataSetChanged();
			cb.setChecked(false);
		}
		else//添加入
		{
			if(!userid_list.contains(_id))
			{
				userid_list.add(_id);
				if(userCorpStaff.project_id==null) checkedMap_company.put("project_idstores_id" +userCorpStaff.stores_id + _id, true);
				if(userCorpStaff.stores_id==null) checkedMap_company.put("project_id" + userCorpStaff.project_id +"stores_id" + _id, true);
				addToCheckedList(_id,userCorpStaff.icon,userCorpStaff.project_id,userCorpStaff.stores_id,name,userCorpStaff.type,userCorpStaff.s);
				checkedContactAdapter.notifyDataSetChanged();
				checkedContack.setSelection(checkedContactAdapter.getCount()-1);
				cb.setChecked(true);
			}
			else
			{
				Toast.makeText(ContactList2Activity.this, this.getString(R.string.no_repeat), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Loads the stored members of a group by its s and type and, if any exist, stores them as the
	 * group's children at its current position with child type 2. It returns the number read, or 0
	 * when nothing could be read.
	 */
	private int readGroupMembersFromDB(ContactNewGroup group)
	{
		ArrayList<ContactNewGroupMember> list = null;
		try {
			if(contactGroupMembersDao == null){
				contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao23();
			}
			list = (ArrayList<ContactNewGroupMember>) contactGroupMembersDao.queryBuilder().where().eq("s", group.getS()).and().eq("type", group.getType()).query();

			if(list !=null && list.size()>0){
				group.getType();
				int pos = items_father.indexOf(group);
				if(pos !=-1 ){
					items_child.put(pos, new ContactUser(list, 2));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(list == null)
			return 0;
		else
			return list.size();


	}

	/**
	 * Dispatches by row object. ME toggles the user's own selection; other headers only swallow
	 * the tap. Groups load children lazily and track isOpen; returning false lets the list expand
	 * or collapse them. Personal contacts toggle selection and return true so nothing expands.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		Object object = items_father.get(groupPosition);
		if(object instanceof ContactTopItem)
		{
			if(((ContactTopItem) object).type == 6)
			{
				// The ME row is expected to keep its checkbox at child 3, then child 0, then child
				// 0 of nested LinearLayouts.
				LinearLayout rl = (LinearLayout) v;
				LinearLayout ll_corp_parent_select = (LinearLayout)rl.getChildAt(3);
				LinearLayout ll = (LinearLayout) ll_corp_parent_select.getChildAt(0);

				CheckBox cb = (CheckBox) ll.getChildAt(0);

				if(!cb.isEnabled())
				{
					return true;
				}

				boolean isChecked = cb.isChecked();

				if(isChecked)
				{
					userid_list.remove(id_user);
					checkedMap.put(id_user, false);
					removeByUserid(id_user);
					checkedContactAdapter.notifyDataSetChanged();
					cb.setChecked(false);
				}
				else
				{
					userid_list.add(id_user);
					checkedMap.put(id_user, true);
					addToCheckedList(id_user, login_icon, null, null, login_username,0, null);
					checkedContactAdapter.notifyDataSetChanged();
					checkedContack.setSelection(checkedContactAdapter.getCount()-1);
					cb.setChecked(true);
				}
			}
			return true;
		}

		if(object instanceof ContactNewGroup)
		{
			ContactNewGroup group = (ContactNewGroup)object;
			this.click_position = groupPosition;

			if(group.getType() == 1 || group.getType() == 2)
			{
				if(group.getType() == 1)
				{
					if(items_child.get(groupPosition) == null)
					{
						// Stored members are shown at once, then the network reply replaces them
						// at the same position when it arrives.
						readGroupMembersFromDB(group);
						// 从网络获取数据
						doGetCorpStaff(groupPosition,group,0);
					}
					// The listener runs before the list toggles the group, so isOpen becomes the
					// state after this tap: an expanded group becomes false.
					int i = items_father.indexOf(group);
					if(listView.isGroupExpanded(i))
					{
						group.isOpen = false;
					}
					else{
						group.isOpen = true;
					}

					return false;
				}
				// Group-friend groups reload from the database when their children are missing or
				// empty, since setDataList attaches only what came in the response.
				if(items_child.get(groupPosition) == null || items_child.get(groupPosition).userCorpStaffs==null|| items_child.get(groupPosition).userCorpStaffs.size()==0){
					readGroupMembersFromDB(group);
				}
				if(group.isOpen)
				{
					group.isOpen = false;
				}
				else
				{
					group.isOpen = true;
				}

			}

			else if(group.getType() == 3 || group.getType() == 4)
			{
				if(items_child.get(groupPosition) == null)
				{
					readGroupMembersFromDB(group);
				}
				if(group.isOpen)
				{
					group.isOpen = false;
				}
				else
				{
					group.isOpen = true;
				}
			}
		}
		else if(object instanceof ContactNew)
		{
			this.click_position = groupPosition;
			ContactNew cn = (ContactNew)object;
			this.clickContact((LinearLayout)v, cn);
			return true;
		}
		return false;
	}
	
	/**
	 * 没有调用过接口时从网络获取；
	 * 已调用过时，total为0才再从网络获取
	 */
	private void doGetCorpStaff(int positon,ContactNewGroup group,int total)
	{
		// hmCompanyNeedApi holds the ids of groups whose staff loaded successfully. With total 0,
		// as at its single call in onGroupClick, both branches request the network, and duplicate
		// concurrent requests are stopped by the ids list in getUserCorpStaff.
		if(MyApplication.hmCompanyNeedApi.get(group.id)==null){
			//如果没有调用过，则调用。
			this.getUserCorpStaff(group, positon);
		}else{
			if(total==0){
				this.getUserCorpStaff(group, positon);
			}
		}
	}

	/**
	 * Checks or unchecks every member of the recent team at pos. It refreshes the team's children
	 * from the database but passes the team's in-memory members list to setRencentCheckbox, then
	 * redraws.
	 */
	public void selectedChild( int pos ,boolean flag)
	{
		ContactNewGroup item = (ContactNewGroup) items_father.get(pos);
		readGroupMembersFromDB(item);
		setRencentCheckbox(item.members, flag);

		this.contactListAdpter.notifyDataSetChanged();
	}

	private void clickContact(LinearLayout llContact, ContactNew contactNew) 
	{
		// Personal contact rows keep their checkbox in the third child's first child; a disabled
		// box shows the duplicate toast instead of toggling.
		CheckBox cb = (CheckBox) ((LinearLayout)llContact.getChildAt(2)).getChildAt(0);
		if(!cb.isEnabled()){
			Toast.makeText(ContactList2Activity.this, this.getString(R.string.no_repeat), Toast.LENGTH_SHORT).show();
			return;
		}
		String _id=contactNew.getId_user();
		String icon=contactNew.getProfilePic();

		String name = AndroidMethod.getRmkNameFromObj(contactNew, false);

		if(clickCheckedBoxMap!= null)
		{
			// Users preselected by the caller cannot be toggled here.
			if(clickCheckedBoxMap.get(_id) !=null) return;
		}
		boolean isChecked = cb.isChecked();
		if(isChecked)//去掉
		{
			if(userid_list.contains(_id))
			{
				userid_list.remove(_id);
			}
			checkedMap.put(_id, false);
			removeByUserid(_id);
			checkedContactAdapter.notifyDataSetChanged();
			cb.setChecked(false);
		}
		else//添加入
		{
			if(!userid_list.contains(_id))
			{
				userid_list.add(_id);
				checkedMap.put(_id, true);

				addToCheckedList(_id,icon,null,null,name,0, null);
				checkedContactAdapter.notifyDataSetChanged();
				checkedContack.setSelection(checkedContactAdapter.getCount()-1);
				cb.setChecked(true);
			}
			else
			{
				Toast.makeText(ContactList2Activity.this, this.getString(R.string.no_repeat), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 点击最近联系人使其子成员Checkbox最近联系人联动
	 */
	private void setRencentCheckbox(ArrayList<ContactNewGroupMember> list_members,boolean isChecked)
	{
		// Applies a recent team's parent checkbox to all its members. Checking adds members not
		// yet picked; members picked elsewhere are only locked. Unchecking removes members unless
		// they are locked, in which case only the lock is cleared. The updated maps are then
		// handed to the adapter.
		if(list_members!=null && list_members.size() > 0)
		{
			for (ContactNewGroupMember contactNewGroupMember : list_members)
			{
				String userid_temp=contactNewGroupMember.id_user;
				String project_id_temp=contactNewGroupMember.project_id;
				String stores_id_temp=contactNewGroupMember.stores_id;
				String selfId=contactNewGroupMember.s;

				if(userid_temp!=null)
				{
					if(isChecked)//添加
					{
						if(!userid_list.contains(userid_temp))
						{
							userid_list.add(userid_temp);
							addToCheckedList(userid_temp,contactNewGroupMember.icon,contactNewGroupMember.project_id,contactNewGroupMember.stores_id,contactNewGroupMember.viewUserName,contactNewGroupMember.type, selfId);
						}
						else
						{
							// A member already selected elsewhere, with this group's box off, is
							// marked as locked so that unchecking this group later will not drop
							// them. A missing key counts as off.
							if(!Boolean.TRUE.equals(checkedMap_recent_child.get(selfId+userid_temp)))
							{
								checkedMap_recent_child_enable.put(selfId+userid_temp, isChecked); //不能点的联系人
							}
						}
						checkedMap_recent_child.put(selfId+userid_temp, isChecked);
						// Scrolls the chip strip to its end after each member so the newest chip
						// stays in view.
						checkedContack.setSelection(checkedContactAdapter.getCount()-1);
					}
					else//取消
					{
						//如果之前已经被点击， 且不能被点
						if(userid_list.contains(userid_temp) && checkedMap_recent_child_enable.get(selfId+userid_temp)==null)
						{
							userid_list.remove(userid_temp);
							removeByUserid(userid_temp);
							liandongDoneCheckbox(userid_temp);//同步更新的逻辑
						}
						if(checkedMap_recent_child_enable.get(selfId+userid_temp)!=null)
						{
							// The lock is reset by storing null rather than removing the key, so
							// the key stays visible to liandongDoneCheckbox's scan.
							checkedMap_recent_child_enable.put(selfId+userid_temp, null);  //可以点的联系人
						}
						checkedMap_recent_child.put(selfId+userid_temp, isChecked);
					}
				}
			}

			contactListAdpter.setParentRencentChildCheckBox(checkedMap_recent_child);
			contactListAdpter.setRencentChildClickEnable(checkedMap_recent_child_enable);
			checkedContactAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 从最近联系人取消（checkBox）时，同一人的其他最近联系人checkBox也要取消
	 */
	private void liandongDoneCheckbox(String userid_temp)
	{

		// Keys in checkedMap_recent_child_enable have the form s + userid. The last len characters
		// are compared with the id and the rest is the group prefix, so key "r887" with id "7"
		// gives prefix "r88" and parent key "88"; a key counts only when its prefix names a recent
		// group. Every key is expected to be at least as long as the id, otherwise substring throws.
		int len_specifiedUserId = userid_temp.length();
		for(String key:checkedMap_recent_child_enable.keySet())
		{
			int len_K = key.length();
			String userid_sub = key.substring(len_K-len_specifiedUserId, len_K);
			String prefix = key.substring(0, len_K-len_specifiedUserId);
			if(userid_sub.equals(userid_temp) && prefix.length() > 0 && checkedMap_recent.containsKey(prefix.substring(1)))
			{
				// put on a key already in the map does not change its structure, so updating
				// during the keySet loop does not throw ConcurrentModificationException.
				checkedMap_recent_child_enable.put(key, null);
				checkedMap_recent_child.put(key, false);

				//取最近联系人标识符的真实代码
				String staredRealContentTmp=prefix.substring(1);
				// Unchecking a person in one team turns off that team's parent box, because the
				// team is no longer fully checked.
				checkedMap_recent.put(staredRealContentTmp, false);
			}
		}
	}

	/**
	 * Removes the first chip with this id and updates the count and label; an id with no chip
	 * changes nothing.
	 */
	private void removeByUserid(String userid)
	{
		if(findCheckedPositionByUserid(userid)!=-1) 
		{
			checkedList.remove(findCheckedPositionByUserid(userid));
			--countChecked;
			if(countChecked > 0)
			{
				makesureBtn.setText(this.getString(R.string.sure)+"("+countChecked+")");
			}
			else{
				makesureBtn.setText(this.getString(R.string.sure));
			}
		}
	}

	/**
	 * Linear scan returning the index of the first chip with this user id, or -1; userid must not
	 * be null since equals is called on it.
	 */
	private int findCheckedPositionByUserid(String userid) {
		int i = -1;
		for (CheckedContactPersonImg checkedContactPersonImg:checkedList) {
			i++;
			if (userid.equals(checkedContactPersonImg.getUserid())) {
				return i;
			}
		}
		return -1;
	}

	//添加CheckedList
	private void addToCheckedList(String userid,String icon,String project_id,String stores_id, String username, int type, String selfId)
	{
		// Appends a chip with the given fields and raises countChecked, so the label shows the new
		// count, e.g. the sure text followed by "(4)" after the fourth pick.
		CheckedContactPersonImg checkedContactPersonImg = new CheckedContactPersonImg();
		checkedContactPersonImg.setUserid(userid);
		checkedContactPersonImg.setIcon(icon);
		checkedContactPersonImg.setProject_id(project_id);
		checkedContactPersonImg.setStores_id(stores_id);
		checkedContactPersonImg.setUsername(username);
		checkedContactPersonImg.setType(type);
		checkedContactPersonImg.setS(selfId);
		checkedList.add(checkedContactPersonImg);

		++countChecked;
		if(countChecked > 0)
		{
			makesureBtn.setText(this.getString(R.string.sure)+"("+countChecked+")");
		}
		else{
			makesureBtn.setText(this.getString(R.string.sure));
		}
	}

	// 企业联系人
	private void getUserCorp()
	{
		// Loads company groups. Without a project or store filter every group goes to the company
		// section; with one, groups matching stores_id go to the company section and groups
		// matching project_id go into contact_items. The result is synced as type 1 and redrawn,
		// and the spinner stops on every outcome.
		UserCorpStaffRequest userCorpStaffRequest = new UserCorpStaffRequest();				
		restService.getUserCorp1(sessionId, userCorpStaffRequest, new Callback<UserCorpResponse1>() {

			@Override
			public void success(UserCorpResponse1 response, Response response1) 
			{
				callApiNum++;
				if(response.isSuccess && response.items!=null)
				{
					if(response.items.size()>0)
					{
						items_child.clear();

						if(stores_id == null && project_id == null)
						{
							company_items.addAll(response.items);
						}
						else
						{
							for (ContactNewGroup contactNewGroup : response.items)
							{
								if(stores_id != null && stores_id.equals(contactNewGroup.stores_id))
								{
									company_items.add(contactNewGroup);
								}
								else if(project_id != null && project_id.equals(contactNewGroup.project_id))
								{
									contact_items.add(contactNewGroup);
								}
							}
						}

						// A list size is never negative, so this block runs for every non-empty
						// reply and rebuilds both lists from this reply alone.
						if(items_father.size()>-1)
						{
							company_items.clear();
							// The matching projects of this and earlier answers leave contact_items
							// before they are put in again below, once.
							for(int i = contact_items.size() - 1; i >= 0; i--)
							{
								if(contact_items.get(i) instanceof ContactNewGroup) contact_items.remove(i);
							}

							if(stores_id == null && project_id == null)
							{
								company_items.addAll(response.items);
							}
							else
							{
								for (ContactNewGroup contactNewGroup : response.items)
								{
									if(stores_id!=null && stores_id.equals(contactNewGroup.stores_id))
									{
										company_items.add(contactNewGroup);
									}
									else if(project_id!=null && project_id.equals(contactNewGroup.project_id))
									{
										contact_items.add(contactNewGroup);
									}
								}
							}

							checkContactNewGroup(company_items, 1);
							setDataList();
						}
					}
				}
				else
				{
					// A reply without success or without items shows the server's message; "null"
					// is shown when it has none.
					Toast.makeText(ContactList2Activity.this, ""+response.message, Toast.LENGTH_SHORT).show();
				}
				listView.onRefreshComplete();
			}

			@Override
			public void failure(RetrofitError retrofitError) 
			{
				callApiNum++;
				Log.e("msg", "---failure---");
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * Fetches the members of one company group, keyed by project_id when it is non-blank and
	 * otherwise by stores_id; a group with neither sends nothing. While a request for an id is in
	 * flight, repeat calls return at once. A successful reply becomes the children at the position
	 * captured when the request was made, is persisted on a background thread, seeds company
	 * checkbox defaults and marks the group as loaded.
	 */
	public void getUserCorpStaff(final ContactNewGroup corp_item,final int positon)
	{
		final String id;
		UserCorpStaffRequest userCorpStaffRequest = new UserCorpStaffRequest();

		if(corp_item.project_id != null && corp_item.project_id.trim().length() > 0)
		{
			id = corp_item.project_id;
			userCorpStaffRequest.project_id = corp_item.project_id;
		}
		else if(corp_item.stores_id != null && corp_item.stores_id.trim().length() > 0)
		{
			id = corp_item.stores_id;
			userCorpStaffRequest.stores_id = corp_item.stores_id;
		}
		else
			id = null;

		if(id == null || id.trim().length() == 0)
		{

		}
		else
		{
			if(ids.contains(id))
			{
				return;
			}
			else
			{
				ids.add(id);

				restService.getUserCorpStaffV2(sessionId, userCorpStaffRequest, new Callback<UserCorpStaffResponse1>() 
				{
					@Override
					public void success(UserCorpStaffResponse1 response,
							Response response1) 
					{						
						if(response!=null)
						{	
							if(response.isSuccess)	
							{
								items_child.put(positon, new ContactUser(response.items, 1));
								ArrayList<ContactNewGroupMember> list_members = response.items;
								MyThread myThread;
								corp_item.setType(1);
								if(list_members!=null && list_members.size() > 0)
								{
									myThread = new MyThread(ContactList2Activity.this, list_members, corp_item);
									myThread.start();
								}

								setChildCheckbox(list_members);

								contactListAdpter.notifyDataSetChanged();
								MyApplication.hmCompanyNeedApi.put(corp_item.id,"0");
							}
						}
						// The id leaves the in-flight list on both outcomes, so a later expansion
						// can request it again.
						ids.remove(id);
						waitDialog.stopProgressDialog();
					}

					@Override
					public void failure(RetrofitError retrofitError) 
					{
						ids.remove(id);
						waitDialog.stopProgressDialog();
					}
				});
			} 
		}
	}

	/**
	 * Puts false under each member's company key only when that key is missing, keeping
	 * preselected true values, then hands the map to the adapter. For a store member with
	 * stores_id "9" and id_user "5" the key is "project_idstores_id95".
	 */
	private void setChildCheckbox(ArrayList<ContactNewGroupMember> list_members){
		for (ContactNewGroupMember contactNewGroupMember:list_members) 
		{
			if(contactNewGroupMember.project_id==null && this.checkedMap_company.get("project_idstores_id" +contactNewGroupMember.stores_id + contactNewGroupMember.id_user) ==null) 
				this.checkedMap_company.put("project_idstores_id" +contactNewGroupMember.stores_id + contactNewGroupMember.id_user, false);
			if(contactNewGroupMember.stores_id==null && this.checkedMap_company.get("project_id" + contactNewGroupMember.project_id +"stores_id" + contactNewGroupMember.id_user) ==null) 
				this.checkedMap_company.put("project_id" + contactNewGroupMember.project_id +"stores_id" + contactNewGroupMember.id_user, false);
		}
		contactListAdpter.setChildCheckBox(this.checkedMap_company);
	}

	/**
	 * Public entry point that re-fetches personal contacts.
	 */
	public void reloadBuddyList()
	{
		getContact();
	}

	/**
	 * Loads personal contacts with an empty contacts filter. A non-empty reply is converted,
	 * seeded into checkedMap as false where missing, synced to the contact table, grouped by
	 * initial and redrawn. The spinner stops either way, and an empty reply leaves the previous
	 * contacts on screen.
	 */
	private void getContact()
	{
		UsersByContactsRequest usersByContactsRequest = new UsersByContactsRequest();
		ArrayList<String> contacts = new ArrayList<String>();
		usersByContactsRequest.setContacts(contacts);

		restService.getContactNewV2(sessionId, usersByContactsRequest, new Callback<UsersByContactsNewResponse>() 
		{

			@Override
			public void success(UsersByContactsNewResponse response, Response response1)
			{
				callApiNum++;
				ArrayList<ContactNew> list =null;
				if(response.isSuccess() && response.getItems()!=null && response.getItems().size()>0)
				{			
					list = getContactNewList(response.getItems());

					for(ContactNew contactNew:list)
					{
						String displayUser = contactNew.getId_user();
						if(checkedMap.get(displayUser)==null)
						{
							checkedMap.put(displayUser, false);
						}
					}
					contactListAdpter.setParentCheckBox(checkedMap);

					checkContactNew(list);
					contact_items.clear();
					contact_items.addAll(getFormat(list));
					setDataList();
				}
				listView.onRefreshComplete();
			}

			@Override
			public void failure(RetrofitError arg0) 
			{
				callApiNum++;
				listView.onRefreshComplete();
			}
		});
	}

	private void getRequestCount2(final ArrayList<ContactNewGroupMember> list)
	{
		if(list!=null && list.size()!=0){
			if(list.size()<=0)
			{
				HashMap<String,ContactNewGroupMember> tempItems = new HashMap<String, ContactNewGroupMember>();
				HashMap<String,ContactNewGroupMember> tempItems_corp_all = new HashMap<String, ContactNewGroupMember>();
				ArrayList<String> ids = new ArrayList<String>();
				int num = list.size() % ITEMSLIMIT ==0?(list.size()/ITEMSLIMIT):(list.size()/ITEMSLIMIT+1);
				for(int i=0;i<num;i++){
					for(int j=i*ITEMSLIMIT ;j<(i+1)*ITEMSLIMIT;j++){
						if(j<list.size()){
							ContactNewGroupMember contactNewGroupMember = list.get(j);					
							tempItems.put(contactNewGroupMember.id_user, contactNewGroupMember);
							ids.add(contactNewGroupMember.id_user);
						}
						tempItems_corp_all.putAll(tempItems);
					}
					getUserDeviceInfo2(ids,tempItems_corp_all);
				}
			}
		}
	}

	/**
	 * Looks up device info for one batch of ids and marks the matching members in
	 * tempItems_corp_all by editing their loginStatus in place.
	 */
	private void getUserDeviceInfo2(ArrayList<String> ids,final HashMap<String,ContactNewGroupMember> tempItems_corp_all) 
	{
		UserDeviceInfoRequest userDeviceInfo = new UserDeviceInfoRequest();
		userDeviceInfo.setScopeid(CommonField.scopeid);
		userDeviceInfo.setUserids(ids.toArray(new String[0]));
		userDeviceInfo.setItemsLimit(ITEMSLIMIT+"");
		restService.getUserDeviceInfo(sessionId, userDeviceInfo, new Callback<UserDeviceInfoResponse>() {

			@Override
			public void success(UserDeviceInfoResponse response,Response arg1) 
			{
				if(response!=null)
				{
					if(response.isSuccess())
					{
						if(response.getItems() != null)
						{
							for(UserDeviceInfoResponse.DeviceInfo deviceInfo : response.getItems())
							{
								ContactNewGroupMember contactNewGroupMember = tempItems_corp_all.get(deviceInfo.getUserid());

								String client_os = deviceInfo.getClient_os();
								if(contactNewGroupMember!=null && client_os!=null && client_os.length()>0)
								{
									// Checks run in order android, ios, then windows or mac, so a
									// client_os mentioning several names is tagged by the first
									// match only.
									String x = client_os.toLowerCase();

									if(x.contains("android"))
									{
										contactNewGroupMember.loginStatus +=",android";
									}
									else if(x.contains("ios"))
									{
										contactNewGroupMember.loginStatus +=",ios";
									}
									else if(x.contains("windows")||x.contains("mac"))
									{
										contactNewGroupMember.loginStatus +=",pc";
									}
								}

								if(contactNewGroupMember!=null) contactNewGroupMember.loginStatus = contactNewGroupMember.loginStatus + deviceInfo.getDevice();
								items_father.indexOf(contactNewGroupMember);
							}
						}
					}
				}
			}

			@Override
			public void failure(RetrofitError arg0) {
			}
		});
	}

	private void getRequestCount(final ArrayList<ContactNew> list)
	{
		if(list.size()>0)
		{
			return;
		}
		HashMap<String,ContactNew> tempItems = new HashMap<String, ContactNew>();
		int num = list.size() % ITEMSLIMIT ==0?(list.size()/ITEMSLIMIT):(list.size()/ITEMSLIMIT+1);
		for(int i=0;i<num;i++){
			ArrayList<String> ids = new ArrayList<String>();
			for(int j=i*ITEMSLIMIT ;j<(i+1)*ITEMSLIMIT;j++){
				if(j<list.size()){
					ContactNew contactNew = list.get(j);					
					tempItems.put(contactNew.getId_user(), contactNew);
					ids.add(contactNew.getId_user());
				}
			}
			getUserDeviceInfo(ids,tempItems);
		}
	}

	/**
	 * Looks up device info for one batch of ids and sets the matching contacts' platform icon
	 * strings in place.
	 */
	private void getUserDeviceInfo(ArrayList<String> ids,final HashMap<String,ContactNew> tempItems) 
	{
		UserDeviceInfoRequest userDeviceInfo = new UserDeviceInfoRequest();
		userDeviceInfo.setScopeid(CommonField.scopeid);
		userDeviceInfo.setUserids(ids.toArray(new String[0]));
		userDeviceInfo.setItemsLimit(ITEMSLIMIT+"");
		restService.getUserDeviceInfo(sessionId, userDeviceInfo, new Callback<UserDeviceInfoResponse>() {

			@Override
			public void success(UserDeviceInfoResponse response,Response arg1) 
			{
				if(response!=null)
				{
					if(response.isSuccess())
					{
						if(response.getItems()!=null)
						{
							for(UserDeviceInfoResponse.DeviceInfo deviceInfo : response.getItems())
							{									
								ContactNew contactNew = tempItems.get(deviceInfo.getUserid());
								String client_os = deviceInfo.getClient_os();
								if(contactNew!=null && client_os!=null && client_os.length()>0)
								{
									String x = client_os.toLowerCase();

									if(x.contains("android"))
									{
										contactNew.setAndroid_iconStr("android");
									}
									else if(x.contains("ios"))
									{
										contactNew.setIos_iconStr("ios");
									}
									else if(x.contains("windows")||x.contains("mac"))
									{
										contactNew.setPc_iconStr("pc");
									}

									// Whenever an OS string is present, the device name is
									// appended after a comma to the pc icon string, even for
									// android and ios clients.
									contactNew.setPc_iconStr(contactNew.getPc_iconStr()+","+deviceInfo.getDevice());
									items_father.indexOf(contactNew);
								}
							}
						}
					}
				}
			}

			@Override
			public void failure(RetrofitError arg0) {
			}
		});
	}

	/**
	 * Redraws the device icons of one visible personal contact row in place instead of rebuilding
	 * the list. All four icons are hidden first, then each platform icon is shown when loginStatus
	 * contains its word; a blank status shows only the offline icon. For "android,pc" the android
	 * and pc icons appear.
	 */
	private void updateItem(int pos)
	{
		if(this.items_father.get(pos) instanceof ContactNew)
		{
			ContactNew contactNew = (ContactNew)this.items_father.get(pos);

			int position = listView.getFirstVisiblePosition();
			int lastPosition = listView.getLastVisiblePosition();

			if(pos >= position && pos <=lastPosition)
			{
				// The view index is the offset from the first visible position plus one, so one
				// extra child view is expected ahead of the data rows.
				View view = listView.getChildAt(pos - position+1);
				if(view !=null){
					LinearLayout ll_device = (LinearLayout) view.findViewById(R.id.ll_device);	
					if(ll_device !=null){

						ll_device.setVisibility(View.VISIBLE);
						ImageView iv_android = (ImageView) view.findViewById(R.id.iv_android);
						ImageView iv_ios = (ImageView) view.findViewById(R.id.iv_ios);
						ImageView iv_pc = (ImageView) view.findViewById(R.id.iv_pc);
						ImageView iv_offline = (ImageView) view.findViewById(R.id.iv_offline);
						String s = contactNew.loginStatus;//android,ios,pc
						iv_android.setVisibility(View.GONE);
						iv_ios.setVisibility(View.GONE);
						iv_pc.setVisibility(View.GONE);
						iv_offline.setVisibility(View.GONE);
						if(s !=null && s.trim().length() > 0)
						{
							if(iv_android!=null)
							{
								if(s.contains("android"))
								{
									iv_android.setVisibility(View.VISIBLE);
								}
								else
								{
									iv_android.setVisibility(View.GONE);
								}
							}
							if(iv_ios!=null)
							{
								if(s.contains("ios"))
								{
									iv_ios.setVisibility(View.VISIBLE);
								}
								else
								{
									iv_ios.setVisibility(View.GONE);
								}
							}
							if(iv_pc!=null)
							{
								if(s.contains("pc"))
								{
									iv_pc.setVisibility(View.VISIBLE);
								}
								else
								{
									iv_pc.setVisibility(View.GONE);
								}
							}
						}
						else
						{
							iv_offline.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * Groups contacts by the first character of the pinyin head of their display name (your_name,
	 * else publishedname), sorts the initials, and emits a letter header (type 4) followed by that
	 * letter's contacts. Contacts keep their input order within a letter, so initials b, a, b give
	 * [a header, second, b header, first, third].
	 */
	private ArrayList<Object> getFormat(List<ContactNew> list)
	{
		Map<String, ArrayList<ContactNew>> map = new HashMap<String, ArrayList<ContactNew>>();
		ArrayList<Object> objects = new ArrayList<Object>();
		for (ContactNew contactNew : list)
		{
			String findName = contactNew.getYour_name();
			if ( findName==null || findName.trim().length() == 0)
				findName = "" + contactNew.getPublishedname();

			char befor = util.getPinYinHeadChar(findName).charAt(0);

			String initial = "" + befor;

			ArrayList<ContactNew> initial_list = map.get(initial);
			if (initial_list == null)
			{
				initial_list = new ArrayList<ContactNew>();
			}
			initial_list.add(contactNew);
			map.put(initial, initial_list);
		}

		// Arrays.asList over the key array gives a fixed-size list that can still be sorted in
		// place.
		List<Object> letters = Arrays.asList(map.keySet().toArray());
		Collections.sort((List) letters);

		for (Object initial : letters)
		{
			ArrayList<ContactNew> contactlist = map.get(initial);
			if (contactlist != null && contactlist.size() > 0)
			{
				ContactTopItem init = new ContactTopItem(4, initial.toString(), "");
				objects.add(init);
				objects.addAll(contactlist);
			}
		}
		return objects;
	}

	/**
	 * Copies each server contact into a ContactNew, keeping only the first entry of each
	 * multi-valued field. isFriend becomes "1" or "0", a missing status message becomes "", and a
	 * non-empty profile picture URL gets size parameters appended.
	 */
	private ArrayList<ContactNew> getContactNewList(List<UsersByContactsNewResponse.ContactMsgNew> items)
	{
		ArrayList<ContactNew> listContactNews = new ArrayList<ContactNew>();
		for (UsersByContactsNewResponse.ContactMsgNew contactMsg : items)
		{
			ContactNew contactNew = new ContactNew();

			contactNew.setId_user(contactMsg.getId_user());
			contactNew.setUsername(contactMsg.getUsername());
			contactNew.setSurname(contactMsg.getSurname());
			contactNew.setFirstname(contactMsg.getFirstname());
			contactNew.setPublishedname(contactMsg.getPublishedname());

			contactNew.setMobilenum(contactMsg.getMobilenum());
			contactNew.setSelfdesc(contactMsg.getSelfdesc());
			String statusMsg = contactMsg.getStatusmessage();
			if(statusMsg !=null && statusMsg.length()>0){
				contactNew.setStatusmessage(statusMsg);
			}else{
				contactNew.setStatusmessage("");
			}

			contactNew.setLivinglocname(contactMsg.getLivinglocname());
			contactNew.setPersonalemail(contactMsg.getPersonalemail());
			contactNew.setDob(contactMsg.getDob());
			contactNew.setGender(contactMsg.getGender());

			List<String> contact_indexes = contactMsg.getContact_indexes();
			if (contact_indexes != null && contact_indexes.size() > 0)
			{
				contactNew.setContact_indexes(contact_indexes.get(0));
			}

			List<String> contact_ids = contactMsg.getContact_ids();
			if (contact_ids != null && contact_ids.size() > 0)
			{
				contactNew.setContact_ids(contact_ids.get(0));
			}

			boolean isFriend = contactMsg.isFriend();
			if (isFriend)
			{
				contactNew.setIsFriend("1");
			} else if (!isFriend)
			{
				contactNew.setIsFriend("0");
			}
			contactNew.setYour_contact_id(contactMsg.getYour_contact_id());// id
			contactNew.setYour_name(contactMsg.getYour_name());
			contactNew.setDocid(contactMsg.getDocId());// docid

			List<String> your_personalemails = contactMsg.getYour_personalemails();// emails
			if (your_personalemails != null && your_personalemails.size() > 0)
			{
				contactNew.setYour_personalemails(your_personalemails.get(0));
			}
			List<String> your_mobilenums = contactMsg.getYour_mobilenums();// mobiles
			if (your_mobilenums != null && your_mobilenums.size() > 0)
			{
				contactNew.setYour_mobilenums(your_mobilenums.get(0));
			}

			UsersByContactsNewResponse.ChatMsg chatMsg = contactMsg.getChat();
			if (chatMsg != null)
			{
				String last_enterdate = chatMsg.getLast_enterdate();
				if (last_enterdate != null && last_enterdate.length() > 0)
				{
					contactNew.setLast_enterdate(last_enterdate);
				}
				String last_crmk = chatMsg.getLast_crmk();
				if (last_crmk != null && last_crmk.length() > 0)
				{
					contactNew.setLast_crmk(last_crmk);
				}
				String last_forumnoteid = chatMsg.getLast_forumnoteid();
				if (last_forumnoteid != null && last_forumnoteid.length() > 0)
				{
					contactNew.setLast_forumnoteid(last_forumnoteid);
				}
			}

			String profilePic = contactMsg.getProfilePic();
			if (profilePic != null && profilePic.length() > 0)
			{
				contactNew.setProfilePic((contactMsg.getProfilePic()) + "&height=120&width=120");
			} else
			{
				contactNew.setProfilePic("");
			}

			listContactNews.add(contactNew);
		}

		return listContactNews;
	}
	
	
	/***************************************数据库读取操作*****************************************************/
	private List<ContactNewGroup> readContactAllGroupsFromDB(int type)
	{
		// Returns stored groups of one type; types 3 and 4 are read together, so syncing recent
		// teams of one type also deletes stored teams of the other type that are absent from the
		// reply. Returns null when the query fails.
		try
		{
			if(contactGroupDao == null){
				contactGroupDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao22();
			}
			if(type==3 || type==4)
			{
				return contactGroupDao.queryBuilder().where().eq("type", 3).or().eq("type", 4).query();
			}
			else
			{
				return contactGroupDao.queryBuilder().where().eq("type", type).query();
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * First stored group with this s and exact type, or null when none exists or the query fails.
	 */
	private ContactNewGroup readContactSingleGroupFromDB_Sample(String s,int g_type)
	{
		try
		{
			if(contactGroupDao == null){
				contactGroupDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao22();
			}
			return contactGroupDao.queryBuilder().where().eq("s", s).and().eq("type",g_type).queryForFirst();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * All stored members whose s column equals the group prefix, such as "r12", "p5" or "s9", for
	 * one type; null when the query fails.
	 */
	private ArrayList<ContactNewGroupMember> readContactAllGroupMembersFromDB(String selfIdPrefix,int g_type)
	{
		try
		{
			if(contactGroupMembersDao == null){
				contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao23();
			}
			return (ArrayList<ContactNewGroupMember>) contactGroupMembersDao.queryBuilder().where().eq("s", selfIdPrefix).and().eq("type",g_type).query();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * First stored member whose selfId (group prefix plus user id) matches and whose type matches,
	 * or null.
	 */
	private ContactNewGroupMember readContactSingleGroupMemberFromDB_Sample(String s,int g_type)
	{
		try
		{
			if(contactGroupMembersDao == null){
				contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao23();
			}
			return contactGroupMembersDao.queryBuilder().where().eq("selfId", s).and().eq("type",g_type).queryForFirst();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the recent, company and group-friend sections of items_father from the local tables
	 * rather than the network, appending without clearing first. Recent teams appear only when
	 * recent_conatact is set, and their member checkboxes are seeded there. For the "executorCC"
	 * caller, members already selected are checked and locked, and a team whose members are all
	 * checked gets a locked, checked parent box.
	 */
	private void readContactNewGroupFromDB()
	{
		localTempItemsGroup = new HashMap<String, ContactNewGroup>();

		try
		{
			int isadmin_temp=3;
			if(isadmin == 0)
			{
				isadmin_temp = 4;
			}
			if(contactGroupDao == null)
			{
				contactGroupDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao22();
			}

			List<ContactNewGroup> list = contactGroupDao.queryForEq("type", isadmin_temp);
			if(list!=null && list.size()>0 && recent_conatact)
			{
				items_father.add(new ContactTopItem(7, getString(R.string.str_recent), ""));// 最近联系人
				recent_items.clear();
				recent_items.addAll(list);
				items_father.addAll(list);
				for (ContactNewGroup group : list)
				{
					// The same "r" + formdocid prefix that setGroupID gives recent teams.
					String selfId = "r"+group.formdocid;
					if(this.localTempItemsGroup.get(selfId) == null){
						localTempItemsGroup.put(selfId, group);
					}

					//初始化最近联系人Parent CheckBox
					if(checkedMap_recent.get(group.formdocid)==null)
					{
						checkedMap_recent.put(group.formdocid, false);
					}

					group.members = readContactAllGroupMembersFromDB(selfId, isadmin_temp);

					for(ContactNewGroupMember contactNewGroupMember:group.members)
					{
						if("executorCC".equals(this.from))   //负责人，初始化选中人员
						{
							if(checkedMap!= null)
							{
								Boolean re_ischecked = checkedMap.get(contactNewGroupMember.id_user);
								if(re_ischecked!=null && re_ischecked)
								{
									checkedMap_recent_child.put(contactNewGroupMember.s+contactNewGroupMember.id_user, true);
									checkedMap_recent_child_enable.put(contactNewGroupMember.s+contactNewGroupMember.id_user, true);//不能操作
								}
							}

							if(checkedMap_company != null)
							{
								if(contactNewGroupMember.stores_id!=null)
								{
									Boolean stores_ischecked = checkedMap_company.get("project_idstores_id" +contactNewGroupMember.stores_id + contactNewGroupMember.id_user);
									if(stores_ischecked!=null && stores_ischecked)
									{
										checkedMap_recent_child.put(contactNewGroupMember.s+contactNewGroupMember.id_user, true);
										checkedMap_recent_child_enable.put(contactNewGroupMember.s+contactNewGroupMember.id_user, true);//不能操作
									}
								}
								if(contactNewGroupMember.project_id!=null)
								{
									Boolean project_ischecked = checkedMap_company.get("project_id" + contactNewGroupMember.project_id +"stores_id" + contactNewGroupMember.id_user);
									if(project_ischecked!=null && project_ischecked)
									{
										checkedMap_recent_child.put(contactNewGroupMember.s+contactNewGroupMember.id_user, true);
										checkedMap_recent_child_enable.put(contactNewGroupMember.s+contactNewGroupMember.id_user, true);//不能操作
									}
								}
							}
						}

						//初始化选中联系人
						if(checkedMap_recent_child.get(contactNewGroupMember.s+contactNewGroupMember.id_user)==null)
						{
							checkedMap_recent_child.put(contactNewGroupMember.s+contactNewGroupMember.id_user, false);
						}
					}
					int countRecent=0;
					ArrayList<ContactNewGroupMember> list_members = group.members;
					for (ContactNewGroupMember contactNewGroupMember: list_members)
					{
						// The loop above stored a value for every member key, so unboxing the
						// Boolean here has no null to meet.
						if(checkedMap_recent_child.get(contactNewGroupMember.s+contactNewGroupMember.id_user)) countRecent++;
					}
					if(countRecent==list_members.size())
					{
						checkedMap_recent.put(group.formdocid, true);
						if("executorCC".equals(this.from))//成员全选中时，父项也选中且不能操作
						{
							checkedMap_recent_parent_enable.put(group.formdocid, true);//不能操作
						}
					}
				}

				contactListAdpter.setParentRencentCheckBox(checkedMap_recent);
				contactListAdpter.setParentRencentChildCheckBox(checkedMap_recent_child);
				contactListAdpter.setParentRencentClickEnable(checkedMap_recent_parent_enable);
			}

			//企业成员
			if(contactGroupDao == null){
				contactGroupDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao22();
			}

			List<ContactNewGroup> items = contactGroupDao.queryForEq("type", 1);

			if(items!=null && items.size()>0){
				items_father.add(new ContactTopItem(2, str_company, ""));// 企业联系人

				company_items.clear();
				company_items.addAll(items);

				items_father.addAll(items);
				for (ContactNewGroup group : items)
				{
					String selfId = "";
					if(group.project_id!=null){
						selfId = "p"+group.project_id;
					}else{
						selfId = "s"+group.stores_id;
					}
					if(this.localTempItemsGroup.get(selfId) == null){
						localTempItemsGroup.put(selfId, group);
					}

					ArrayList<ContactNewGroupMember> items_members = readContactAllGroupMembersFromDB(selfId, isadmin_temp);
					this.setChildCheckbox(items_members);
				}
			}

			//群好友
			List<ContactNewGroup> items_1 = contactGroupDao.queryForEq("type", 2);

			if(items_1!=null && items_1.size()>0){
				items_father.add(new ContactTopItem(5, str_group_friends, ""));// 群好友

				group_items.clear();
				group_items.addAll(items_1);

				items_father.addAll(items_1);
				for (ContactNewGroup group : items_1)
				{
					String selfId = "";
					if(group.project_id!=null){
						selfId = "p"+group.project_id;
					}else{
						selfId = "s"+group.stores_id;
					}
					if(this.localTempItemsGroup.get(selfId) == null){
						localTempItemsGroup.put(selfId, group);
					}


					ArrayList<ContactNewGroupMember> items_members = readContactAllGroupMembersFromDB(selfId, isadmin_temp);
					this.setChildCheckbox(items_members);
				}
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes loginStatus to every member row and every contact row with this user id; null or
	 * blank becomes "". SQL errors are ignored.
	 */
	private void setLoginStatusById(String id_user, String loginStatus){

		try {
			if(loginStatus == null || loginStatus.trim().length() == 0){
				loginStatus = "";
			}
			UpdateBuilder<ContactNewGroupMember, Integer> updateBuilder =DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao23().updateBuilder();
			updateBuilder.where().eq("id_user", id_user);
			updateBuilder.updateColumnValue("loginStatus", loginStatus);
			updateBuilder.update();

			UpdateBuilder<ContactNew, Integer> updateBuilder_new =DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao20().updateBuilder();
			updateBuilder_new.where().eq("id_user", id_user);
			updateBuilder_new.updateColumnValue("loginStatus", loginStatus);
			updateBuilder_new.update();
		} catch (SQLException e) {
		}
	}

	/**
	 * Offline build of the whole list from the local tables in the same header order as
	 * setDataList: ME, group sections, personal header, then letter groups. Stored contacts also
	 * fill localTempItems and get false defaults in checkedMap.
	 */
	private void readContactNewFromDB()
	{		
		if(isShowMe) items_father.add(new ContactTopItem(6, str_me, ""));

		List<ContactNew> items=null;
		readContactNewGroupFromDB();//建立“最近联系人，企业成员，群好友”层级

		try
		{
			if(contactDao == null)
			{
				contactDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao20();
			}		
			items = contactDao.queryForAll();

			if(items !=null && items.size() > 0)
			{
				if(company_items.size()>0 || group_items.size()>0)
				{
					items_father.add(new ContactTopItem(3, str_personal, ""));// 联系人
				}
				this.contact_items.clear();
				this.contact_items.addAll(getFormat(items));
				items_father.addAll(contact_items);
				for(ContactNew contactNew:items)
				{
					String selfId = contactNew.getId_user();
					this.localTempItems.put(selfId, contactNew);
					if(checkedMap.get(selfId)==null)
					{
						checkedMap.put(selfId, false);
					}
				}	
				contactListAdpter.setParentCheckBox(checkedMap);
			}
		}
		catch (Exception e) 
		{

		}

		contactListAdpter.notifyDataSetChanged();
	}	

	/**
	 * Syncs personal contacts into the contact table in one batch: unknown ids are created,
	 * changed rows are updated keeping their row id and stored loginStatus, and stored rows whose
	 * id is not in the reply are deleted. The current user is skipped and never enters hasMap, so
	 * a stored row for them is deleted. Remark names are then saved; any exception rolls the batch
	 * back.
	 */
	private void checkContactNew(ArrayList<ContactNew> items) 
	{
		AndroidDatabaseConnection con = null;
		Savepoint savepoint2 = null;
		try
		{
			// A read-write connection on the writable database; with autocommit off below, every
			// create, update and delete commits together at the end.
			con=new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getWritableDatabase(), true); 

			if(contactDao == null) contactDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao20();
			contactDao.setAutoCommit(con, false);
			savepoint2 = con.setSavePoint("update");

			HashMap<String,String> hasMap = new HashMap<String, String>();
			for(ContactNew contactNew : items)
			{	
				String userid_local=contactNew.getId_user();
				if(this.id_user.equals(userid_local)) continue;

				ContactNew contactNewTemp = this.localTempItems.get(contactNew.getId_user());
				if(contactNewTemp == null)
				{
					contactNewTemp = contactDao.queryBuilder().where().eq("id_user", contactNew.getId_user()).queryForFirst();
				}

				String k  = contactNew.getId_user();
				hasMap.put(k, k);

				if(contactNewTemp == null)
				{
					contactDao.create(contactNew); // 增加网络传来的但不在本地的
					localTempItems.put(contactNew.getId_user(), contactNew);
				}
				else
				{
					// Rows are compared through toString, so an update is written only when that
					// text differs.
					if(!contactNew.toString().equals(contactNewTemp.toString()))
					{
						//更新
						contactNew.id = contactNewTemp.id;
						contactNew.loginStatus= contactNewTemp.loginStatus;
						contactDao.update(contactNew);
					}
				}
			}

			List<ContactNew> contactNews = contactDao.queryForAll();
			for(ContactNew contactNew:contactNews)
			{
				String v = hasMap.get(contactNew.getId_user());
				if(v ==null){
					contactDao.delete(contactNew);   //删除本地有但网络没有的
				}
			}

			con.commit(savepoint2);
			contactDao.commit(con);

			doSaveRmkNameWithContactNews(items,"saveRmkName");

		} catch (Exception e1)
		{
			e1.printStackTrace();
			if (con != null && contactDao != null)
			{
				try
				{
					if (savepoint2 != null)
						con.rollback(savepoint2);
					contactDao.rollBack(con);
				} catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs one section of groups into the local table as a single batch: rows not yet stored are
	 * created, changed rows are updated, and stored rows of this type missing from items are
	 * deleted. Any exception rolls the batch back, and callers rebuild the screen from items either way.
	 */
	private void checkContactNewGroup(List<ContactNewGroup> items,int type)
	{
		AndroidDatabaseConnection con = null;
		Savepoint savepoint2 = null;
		try
		{
			con=new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getWritableDatabase(), true); 

			if(contactGroupDao == null) contactGroupDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao22();

			contactGroupDao.setAutoCommit(con, false);
			savepoint2 = con.setSavePoint("updateGroup");

			HashMap<String,String> hasMap = new HashMap<String, String>();

			for(ContactNewGroup contactNewGroup : items)
			{
				// The type is set before setGroupID because the prefix ("p", "s" or "r") and
				// member count depend on it.
				contactNewGroup.setType(type);
				String selfId = this.setGroupID(contactNewGroup);

				String k  = selfId;
				hasMap.put(k, k);

				ContactNewGroup contactNewGroupTemp = this.readContactSingleGroupFromDB_Sample(selfId, type);


				if(contactNewGroupTemp == null)
				{
					contactGroupDao.create(contactNewGroup);
					Log.e("checkContactNewGroup",contactNewGroup.getS());
					this.localTempItemsGroup.put(selfId, contactNewGroup);
				}
				else
				{
					if(!contactNewGroup.toString().equals(contactNewGroupTemp.toString()))
					{
						contactNewGroup.id = contactNewGroupTemp.id;
						contactGroupDao.update(contactNewGroup);
					}
				}
			}
			// Rows of this type whose s is not in hasMap are stale and deleted; for types 3 and 4
			// the read covers both types.
			List<ContactNewGroup> contactNews = readContactAllGroupsFromDB(type);
			for(ContactNewGroup contactNewGroup:contactNews)
			{
				String v = hasMap.get(contactNewGroup.getS());
				if(v ==null){
					contactGroupDao.delete(contactNewGroup);
				}
			}

			con.commit(savepoint2);
			contactGroupDao.commit(con);

		} catch (Exception e1)
		{
			e1.printStackTrace();
			if (con != null && contactGroupDao != null)
			{
				try
				{
					if (savepoint2 != null)
						con.rollback(savepoint2);
					contactGroupDao.rollBack(con);
				} catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sets the title for the caller tag and wires the back, search and invite buttons; the
	 * invite-members caller also shows the invite button and hides search.
	 */
	private void initTitleView() {
		tv_invate_member =(TextView)  findViewById(R.id.tv_invate_member);
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		LinearLayout back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
		LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
		LinearLayout rl_plus = (LinearLayout) findViewById(R.id.ll_plus);
		rl_plus.setVisibility(View.GONE);


		back_actionBar.setOnClickListener(this.onClickListener);
		ll_search.setOnClickListener(this.onClickListener);
		tv_invate_member.setOnClickListener(this.onClickListener);
		if("issuenews_remind".equals(this.from))
		{
			textView_title.setText(this.getString(R.string.Remind_who_watch));// 提醒谁观看
		} 
		else if("issueworkcontact".equals(this.from) || ("executorCC".equals(this.from) && "executor".equals(this.from_flag)) || "findtask_executor".equals(this.from))   //事务转发——联系人
		{
			textView_title.setText(this.getString(R.string.select_executor));
		} 
		else if("issueworkccperson".equals(this.from)  || ("executorCC".equals(this.from) && "cc".equals(this.from_flag)) || "findtask_cc".equals(this.from))//抄送人
		{
			textView_title.setText(this.getString(R.string.select_CC));
		} 
		else if("findtask_creator".equals(this.from))//选择创建者
		{
			textView_title.setText(this.getString(R.string.select_creator));
		}
		else if("TaskGroupSetActivity".equals(this.from))
		{
			tv_invate_member.setVisibility(View.VISIBLE);
			textView_title.setText(this.getString(R.string.str_invate_members));//邀请成员
			ll_search.setVisibility(View.GONE);
		}
		else
		{
			textView_title.setText(this.getString(R.string.create_group));
		}

	}

	/**
	 * Back finishes the screen. Search builds the popup once, refills it with every stored
	 * contact, shares checkedMap so its boxes match, then shows it and raises the keyboard. Invite
	 * opens InvitationMembersActivity with request code 5, handled in onActivityResult.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) {
			case R.id.back_actionBar:
				finish();
				break;
			case R.id.ll_search:
				if(searchPopupWindow == null){
					initContactPopupWindow();
				}
				contactNews_pop.clear();
				items_pop.clear();
				List<ContactNew> list= readDBContacts();
				contactNews_pop.addAll(list);
				items_pop.addAll(getFormat(contactNews_pop));
				popAdapter.setParentCheckBox(checkedMap);
				popAdapter.notifyDataSetChanged();
				searchPopupWindow.showAtLocation(listView, Gravity.CLIP_VERTICAL, 0, 0);
				et_search.requestFocus();
				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
				case R.id.tv_invate_member:
					Intent intent=new Intent(ContactList2Activity.this, InvitationMembersActivity.class);
					intent.putExtra("docid",docId);
					intent.putExtra("tagid",tagid);
					startActivityForResult(intent,5);
					break;
			}
			
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if((resultCode == RESULT_OK) && requestCode==5 && data!=null) {
			List<SearchUserByParamV2Response.Items> chooseItems = (List<SearchUserByParamV2Response.Items>) data.getSerializableExtra("searchMemberHadChoseItems");
			if(chooseItems!=null && chooseItems.size()>0) {
				for (SearchUserByParamV2Response.Items item : chooseItems) {
					if(userid_list.contains(item.id_user)) {
						continue;
					}
					CheckedContactPersonImg checkedContactPersonImg=new CheckedContactPersonImg();
					checkedContactPersonImg.setIcon(item.icon);
					checkedContactPersonImg.setUserid(item.id_user);
					checkedList.add(checkedContactPersonImg);
					userid_list.add(item.id_user);
					++countChecked;
				}

			}
			// The label is updated only when something is picked, so an empty result leaves the
			// previous label.
			if(countChecked > 0)
			{
				makesureBtn.setText(this.getString(R.string.sure)+"("+countChecked+")");
			}
			checkedContactAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns checkedList to the caller under "checkedList", with "result" set to "back", and
	 * closes the screen.
	 */
	private void back() {
		Intent data = new Intent();
		Bundle b=new Bundle();
		b.putSerializable("checkedList", checkedList);
		data.putExtra("result", "back");
		data.putExtras(b);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * All stored personal contacts, or an empty list when reading fails.
	 */
	private List<ContactNew> readDBContacts() {
		List<ContactNew> objects = new ArrayList<>();
		try {
			if(contactDao == null){
				contactDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao20();
			}	
			List<ContactNew> list = contactDao.queryForAll();
			objects.addAll(list);
		}
		catch (Exception e)
		{
		}
		return objects;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.makesureBtn)
		{
			if("issuenews_remind".equals(from) || "issueworkcontact".equals(this.from) || "issueworkccperson".equals(this.from) || "executorCC".equals(this.from)
				|| "findtask_creator".equals(this.from) || "findtask_executor".equals(this.from) || "findtask_cc".equals(this.from))
			{
				back();
			}
			else if("TaskGroupSetActivity".equals(this.from))//任务组成员扩展
			{
				if(this.checkedList!=null && this.checkedList.size()>0){
					addMembersToChatGroupV2();
				}
			}
			else
			{
				clickSureBtn();
			}
		}
	}

	/**
	 * Adds the picked user ids to the group named by docId and tagid; on success the screen closes
	 * with RESULT_OK and no data, and on failure a toast is shown.
	 */
	private void addMembersToChatGroupV2() {//任务组成员扩展
		AddGroupV2Request request  = new AddGroupV2Request();
		request.setDocId(docId);
		request.setTagid(tagid);
		List<MemberUser> users = new ArrayList<>();
		for(CheckedContactPersonImg checkedContactPersonImg : checkedList){
			MemberUser memberUser = new MemberUser();
			memberUser.setUserid(checkedContactPersonImg.getUserid());
			users.add(memberUser);
		}
		request.setUsers(users);
		restService.addMembersToChatGroupV2_new(sessionId, request, new Callback<AddGroupV2NewResponse>() {
			@Override
			public void success(AddGroupV2NewResponse response, Response response2) {
				if(response.isSuccess()){
					setResult(RESULT_OK,null);
					finish();
				}else{
					Toast.makeText(ContactList2Activity.this,getString(R.string.ask_failure),Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(ContactList2Activity.this,getString(R.string.ask_failure),Toast.LENGTH_SHORT).show();
			}
		});
	}

	/*
	 * 确定按钮点击
	 * */
	private void clickSureBtn()
	{
		// With check_flag null or "0" a discussion group is created and needs more than one pick;
		// otherwise a group is created from one pick or more. The button is disabled before the
		// request so a second tap cannot submit again.
		boolean isNetworkConnected = CollectUtil.isNetworkConnected(ContactList2Activity.this);
		if(isNetworkConnected)
		{
			waitDialog.startProgressDialog(getString(R.string.loading_now));

			if(GridViewAdapter.check_flag==null || GridViewAdapter.check_flag.equals("0"))//创建讨论组
			{
				if(checkedList != null && checkedList.size() > 1)//免点击重复
				{
					makesureBtn.setClickable(false);
					doneInterface();//非群新建
				} else {
					waitDialog.stopProgressDialog();
					Toast.makeText(getApplicationContext(),"创建群组请至少选择3个联系人！",Toast.LENGTH_LONG).show();
				}
			}
			else//创建群
			{
				if(checkedList != null && checkedList.size() > 0)//免点击重复
				{
					makesureBtn.setClickable(false);
					doneInterface();//群新增
				}
				else
				{
					waitDialog.stopProgressDialog();
				}
			}
		}
		else
		{
			Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
		}
	}

	private void doneInterface()
	{
		// Sends every pick with its project or store id, and docId when one is set. On success
		// docId takes the value from the reply, the cached list fragments in CommonField are
		// refreshed when present, and goActivity opens the chat. On failure or a refused reply the
		// button is enabled again.
		AddGroupV2Request addGroupV2Request = new AddGroupV2Request();

		List<MemberUser> members = new ArrayList<MemberUser>();

		for(CheckedContactPersonImg checkedContactPersonImg : checkedList)
		{
			String user_id = checkedContactPersonImg.getUserid();
			String project_id = checkedContactPersonImg.getProject_id();
			String stores_id = checkedContactPersonImg.getStores_id();

			MemberUser memberUser = new MemberUser();
			memberUser.setUserid(user_id);
			if(project_id != null)
				memberUser.setProject_id(project_id);
			if(stores_id != null)
				memberUser.setStores_id(stores_id);
			members.add(memberUser);
		}
		if(docId!=null){
			addGroupV2Request.setDocId(docId);
		}
		addGroupV2Request.setUsers(members);

		restService.addMembersToChatGroupV2_new(sessionId, addGroupV2Request, new Callback<AddGroupV2NewResponse>() 
		{
			@Override
			public void failure(RetrofitError arg0) {
				Toast.makeText(getApplicationContext(),getString(R.string.create_group_fail),Toast.LENGTH_LONG).show();
				waitDialog.stopProgressDialog();
				makesureBtn.setClickable(true);
			}

			@Override
			public void success(AddGroupV2NewResponse addGroupV2Response, Response arg1) 
			{
				waitDialog.stopProgressDialog();
				docId = addGroupV2Response.getDocId();
				if(addGroupV2Response.isSuccess())
				{
					if (CommonField.matterFragmentL != null)
					{
						CommonField.matterFragmentL.refresh();
					}

					if (CommonField.matterLabelFragment != null)
					{
						CommonField.matterLabelFragment.refreshMatter();
					}						

					if (CommonField.chatNew2Frangment != null)
					{
						CommonField.chatNew2Frangment.clickRefresh();
					}
					goActivity();

				}
				else if (!addGroupV2Response.isSuccess())
				{
					Toast.makeText(ContactList2Activity.this, "管理员能添加群成员或群为公开时任何人都可以添加", Toast.LENGTH_SHORT).show();
					makesureBtn.setClickable(true);
				}
			}
		});
	}

	/**
	 * Saves each contact's non-blank remark name for the logged-in user into the undeletable user
	 * table as one batch, committed at the end.
	 */
	private void doSaveRmkNameWithContactNews(ArrayList<ContactNew> items,String savepoint_name)
	{
		try 
		{		
			AndroidDatabaseConnection con=new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getWritableDatabase(), true); 
			if(stuDaoUndel==null){
				stuDaoUndel = DatabaseHelperUndel.getDatabaseHelper(ContactList2Activity.this).getStudentDao();
			}
			stuDaoUndel.setAutoCommit(con, false);
			Savepoint savepoint = con.setSavePoint(savepoint_name);
			for(ContactNew contactNew : items)
			{	
				String your_name = AndroidMethod.getRmkNameFromObj(contactNew, true);
				String contact_userid = contactNew.getId_user();
				if(your_name !=null && your_name.trim().length()>0){
					saveRmkNameToDB(stuDaoUndel, your_name, contact_userid,id_user);
				}	
			}
			con.commit(savepoint);
			stuDaoUndel.commit(con);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upserts the remark row for this pair of logged-in user and contact, and mirrors the name
	 * into MyApplication.hmUserUndel; a null or blank name is stored as "".
	 */
	private void saveRmkNameToDB(Dao<UserInfoUndel, Integer> dao,String rmkName, String userId,String loginUserId){
		try {
			if(rmkName == null || rmkName.trim().length() == 0){
				rmkName ="";
			}
			UserInfoUndel userInfoUndel = dao.queryBuilder().where().eq("loginUserId", loginUserId).and().eq("userId", userId).queryForFirst();
			if(userInfoUndel == null){
				userInfoUndel = new UserInfoUndel();					
			}
			userInfoUndel.setLoginUserId(loginUserId);
			userInfoUndel.setUserId(userId);
			userInfoUndel.setRmkName(rmkName);
			dao.createOrUpdate(userInfoUndel);
			MyApplication.hmUserUndel.put(userId, rmkName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	} 

	/**
	 * check_flag "1" resets the flag to "0" and opens the new group's chat; null or "0" opens
	 * ChatActivity as a discussion group addressed to docId. Any other flag value opens nothing.
	 */
	protected void goActivity()
	{
		Intent intent=new Intent();
		if(GridViewAdapter.check_flag!=null && !GridViewAdapter.check_flag.equals("0"))
		{
			if(GridViewAdapter.check_flag.equals("1"))//创建群
			{
				GridViewAdapter.check_flag="0";
				intent.setClass(ContactList2Activity.this, ChatMsgGroupActivity.class);
				intent.putExtra("docId", docId);//docid
				startActivity(intent);
			}
		}
		else//创建讨论组
		{
			intent.setClass(ContactList2Activity.this, ChatActivity.class);
			intent.putExtra("flag", "1"); //讨论组
			intent.putExtra("to", docId);
			intent.putExtra("appid", "1");
			startActivity(intent);
		}
	}

	// 搜索
	private void filterData(String filterStr)
	{
		// Keeps contacts whose search text contains the query, ignoring case. The text joins the
		// remark name, its first-letter pinyin and full pinyin, the published name, and that
		// name's full and first-letter pinyin, so typing the initials of a name matches it.
		ArrayList<ContactNew> filterDateList = new ArrayList<ContactNew>();

		for (ContactNew contact : contactNews_pop)
		{
			String name =contact.getPublishedname();

			String disPlayRmkName = AndroidMethod.getRmkNameFromObj(contact, true);

			String sortString = PinyinUtils.converterToFirstSpell(name);
			String sortString_all = PinyinUtils.getPingYin(name);

			//name,pinyin.firspy
			String haystack = disPlayRmkName + " " + PinyinUtils.converterToFirstSpell(disPlayRmkName) + " " + PinyinUtils.getPingYin(disPlayRmkName) + " " + name + " " + sortString_all + " " + sortString;

			if (haystack.toLowerCase().indexOf(filterStr.toLowerCase()) != -1)
			{
				filterDateList.add(contact);
			}
		}

		items_pop.clear();
		items_pop.addAll(getFormat(filterDateList));
		popAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the search popup once. Its adapter gets its own empty child map, so rows in search
	 * cannot expand into members, and only ContactNew rows react to taps: they toggle selection
	 * through clickContact and close the popup.
	 */
	private void initContactPopupWindow()
	{
		searchView = View.inflate(this, R.layout.layout_pop,null);
		et_search = (EditText) searchView.findViewById(R.id.et_search);
		manager= (InputMethodManager) et_search.getContext().getSystemService(INPUT_METHOD_SERVICE);
		tv_cancel =(TextView) searchView.findViewById(R.id.tv_cancel);
		listview_search = (SExpandableListView) searchView.findViewById(R.id.listview_search);

		popAdapter = new ContactList2Adpter(ContactList2Activity.this, listview_search, items_pop,new HashMap<Integer, ContactUser>());
		listview_search.setAdapter(popAdapter);

		listview_search.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				try
				{
					Object item_groupName = items_pop.get(groupPosition);
					if (item_groupName instanceof ContactNew)
					{
						ContactNew contactNew = (ContactNew) item_groupName;
						clickContact((LinearLayout) v, contactNew);
						searchPopupWindow.dismiss();
					}
				} catch (Exception e)
				{

				}

				return true;
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchPopupWindow.dismiss();
			}
		});

		et_search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s != null)
				{
					String key = s.toString();
					if (key.trim().length() > 0)
					{
						// A non-blank query filters; an empty or blank one restores the full list.
						filterData(key);
						return;
					}
				}
				items_pop.clear();
				items_pop.addAll(getFormat(contactNews_pop));
				popAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		searchPopupWindow = new PopupWindow(searchView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		searchPopupWindow.setFocusable(true);
		//点击外部popueWindow消失
		searchPopupWindow.setOutsideTouchable(true);
		// 设置弹出窗体可点击
		searchPopupWindow.setTouchable(true);
		// A background drawable is set because PopupWindow on older Android releases only closes
		// on an outside touch or back press when it has one.
		searchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		searchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing the text on close makes the next opening start unfiltered.
				et_search.setText("");
				manager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Computes and stores a group's s key and member count. Company and group-friend groups use
	 * "p" + project_id, or "s" + stores_id when project_id is null, and count list; recent teams
	 * use "r" + formdocid and count members. For example project "5" gives "p5" and formdocid "12"
	 * gives "r12"; other types get "".
	 */
	private String setGroupID(ContactNewGroup contactNewGroup)
	{
		String selfId="";
		int type = contactNewGroup.getType();

		if(type==1 || type==2)
		{
			if(contactNewGroup.list != null)
				contactNewGroup.membersNum = contactNewGroup.list.size();
			if(contactNewGroup.project_id!=null)
			{
				selfId="p"+contactNewGroup.project_id;
			}else{
				selfId="s"+contactNewGroup.stores_id;
			}
		}
		else if(type==3 || type==4)
		{
			if(contactNewGroup.members != null)
				contactNewGroup.membersNum = contactNewGroup.members.size();
			selfId="r"+contactNewGroup.formdocid;
		}
		contactNewGroup.setS(selfId);
		return selfId;
	}

	/**
	 * Sets the member's s to its group's prefix and returns selfId, the prefix plus id_user, which
	 * is the key used in the member table and checkedMap_recent_child. For formdocid "12" and user
	 * "7" this gives s "r12" and selfId "r127". The type is taken from the group, so the group
	 * must not be null.
	 */
	private String setMemberID(ContactNewGroupMember contactNewGroupMember,ContactNewGroup contactNewGroup)
	{
		String selfId="";
		int type = contactNewGroup.getType();

		if(type==1 || type==2)
		{
			if(contactNewGroupMember.project_id!=null)
			{
				selfId="p"+contactNewGroupMember.project_id+contactNewGroupMember.id_user;
				contactNewGroupMember.setS("p"+contactNewGroupMember.project_id);
			}else{
				selfId="s"+contactNewGroupMember.stores_id+contactNewGroupMember.id_user;
				contactNewGroupMember.setS("s"+contactNewGroupMember.stores_id);
			}
		}
		else if(type==3 || type==4)
		{
			selfId="r"+contactNewGroup.formdocid+contactNewGroupMember.id_user;
			contactNewGroupMember.setS("r"+contactNewGroup.formdocid);
		}
		contactNewGroupMember.selfId = selfId;
		return selfId;
	}
	/************************************MyThread**************************************/
	private class MyThread extends Thread {
		/**
		 * Background sync of one company or group-friend group's members into the member table:
		 * create unknown rows, update changed rows keeping id and loginStatus, delete stored rows
		 * of this group and type missing from the list, then commit. It shares the DAO and
		 * localTempItemsGroupMembers with the main thread, and any exception ends the run
		 * silently.
		 */
		private ArrayList<ContactNewGroupMember> items;
		private Context context;
		private ContactNewGroup group;
		private int type;

		public MyThread(Context context,ArrayList<ContactNewGroupMember> items,ContactNewGroup group) {
			this.context = context;
			if(group != null)
			{
				this.group = group;
				this.items = group.list;
				type = group.getType();
			}	
			// An explicit list wins over the group's own list; setDataList passes null here so
			// group.list is used.
			if(items != null){
				this.items = items;

			}
		}

		@Override
		public void run() {
			try {
				AndroidDatabaseConnection con=new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getWritableDatabase(), true); 

				if(contactGroupMembersDao == null) contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao23();

				contactGroupMembersDao.setAutoCommit(con, false);
				Savepoint savepoint2 = con.setSavePoint("updateGroupMember");

				HashMap<String,String> hasMap = new HashMap<String, String>();
				for (ContactNewGroupMember contactNewGroupMember : this.items) 
				{
					contactNewGroupMember.setType(type);
					String selfId = setMemberID(contactNewGroupMember,group);

					String k  = selfId;
					hasMap.put(k, k);
					String userid_local = contactNewGroupMember.id_user;

					// Unlike MyThreadRecent, the current user is not skipped, so they stay in
					// company member tables.
					if(id_user.equals(userid_local)){
						Log.e("abc","haha");
					}
					ContactNewGroupMember contactNewGroupMemberTemp = readContactSingleGroupMemberFromDB_Sample(selfId,type);


					if(contactNewGroupMemberTemp == null)
					{
						contactGroupMembersDao.create(contactNewGroupMember);
						localTempItemsGroupMembers.put(selfId, contactNewGroupMember);
					}
					else
					{
						if(!contactNewGroupMember.toString().equals(contactNewGroupMemberTemp.toString()))
						{
							contactNewGroupMember.id = contactNewGroupMemberTemp.id;
							//设置userloginStatues
							contactNewGroupMember.loginStatus = contactNewGroupMemberTemp.loginStatus;
							contactGroupMembersDao.update(contactNewGroupMember);
						}
					}
				}

				List<ContactNewGroupMember> contactNewGroupMembers = readContactAllGroupMembersFromDB(group.getS(),type);
				for(ContactNewGroupMember contactNewGroupMember:contactNewGroupMembers)
				{
					String v = hasMap.get(contactNewGroupMember.selfId);
					if(v ==null){
						contactGroupMembersDao.delete(contactNewGroupMember);
					}
				}

				con.commit(savepoint2);
				contactGroupMembersDao.commit(con);

			} catch (Exception e) {
				String s=e.getMessage();
			}
		}
	}

	/************************************MyThreadRecent**************************************/
	private class MyThreadRecent extends Thread
	{
		/**
		 * Background sync of one recent team's members, in the same create, update and delete
		 * pattern as MyThread. It also seeds false defaults into checkedMap_recent_child from this
		 * thread, which is why that map is synchronized.
		 */
		private List<ContactNewGroupMember> items;
		private Context context;
		private ContactNewGroup group;
		private int type;
		private String formdocid;

		public MyThreadRecent(Context context,ContactNewGroup group) 
		{
			this.context = context;
			if(group != null)
			{
				this.group = group;
				this.items = group.members;
				this.formdocid=group.formdocid;
				type = group.getType();
			}
		}

		@Override
		public void run() {
			try {


				AndroidDatabaseConnection con=new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getWritableDatabase(), true); 

				if(contactGroupMembersDao == null)
				{
					contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(ContactList2Activity.this).getStudentDao23();
				}

				contactGroupMembersDao.setAutoCommit(con, false);
				Savepoint savepoint = con.setSavePoint("updateGroupMemberRecent");

				HashMap<String, String> hasMap = new HashMap<String, String>();
				for (ContactNewGroupMember contactNewGroupMember : this.items) 
				{
					contactNewGroupMember.setType(type);
					String selfId = setMemberID(contactNewGroupMember, group);

					String k  = selfId;
					hasMap.put(k, k);

					String userid_local=contactNewGroupMember.id_user;
					// The current user is skipped only after their key enters hasMap, so a stored
					// row for them is kept by the delete pass below.
					if(id_user.equals(userid_local))
					{
						continue;
					}
					ContactNewGroupMember contactNewGroupMemberTemp = readContactSingleGroupMemberFromDB_Sample(selfId,type);
					if(contactNewGroupMemberTemp == null)
					{
						contactGroupMembersDao.create(contactNewGroupMember);
						localTempItemsGroupMembers.put(selfId, contactNewGroupMember);
					}
					else
					{
						if(!contactNewGroupMember.toString().equals(contactNewGroupMemberTemp.toString()))
						{		
							contactNewGroupMember.id = contactNewGroupMemberTemp.id;
							//设置userloginStatues
							contactNewGroupMember.loginStatus = contactNewGroupMemberTemp.loginStatus;
							contactGroupMembersDao.update(contactNewGroupMember);
						}
					}

					if(checkedMap_recent_child.get(contactNewGroupMember.s+contactNewGroupMember.id_user) ==null)
					{
						checkedMap_recent_child.put(contactNewGroupMember.s+contactNewGroupMember.id_user, false); 
					}
				}

				List<ContactNewGroupMember> contactNewGroupMembers = readContactAllGroupMembersFromDB(group.getS(),type);
				for(ContactNewGroupMember contactNewGroupMember:contactNewGroupMembers)
				{
					String v = hasMap.get(contactNewGroupMember.selfId);
					if(v ==null){
						contactGroupMembersDao.delete(contactNewGroupMember);
					}
				}
				con.commit(savepoint);
				contactGroupMembersDao.commit(con);

			} catch (Exception e) {
				String s=e.getMessage();
			}
		}
	}
}
