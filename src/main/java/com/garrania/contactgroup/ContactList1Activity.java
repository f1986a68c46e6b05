/*
 * Shows the signed-in user's contacts screen as one expandable list: fixed header rows, companies,
 * chat groups and personal contacts grouped by initial letter. It first paints rows from the local
 * ORMLite cache, then fires three Retrofit requests whose answers are written back to the database
 * and used to rebuild the list. Top-level rows live in items_father, and child rows live in the
 * static items_child map, keyed by each group's index in items_father; the adapter holds both by
 * reference. Device lookups in batches mark each person's login platforms, and tapping a person
 * opens a chat, first fetching a conversation id if none is cached.
 */
package com.garrania.contactgroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.AddFriendActivity;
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
import com.garrania.contact.bean.AddPrivateChatRequest;
import com.garrania.contact.bean.AddPrivateChatResponse;
import com.garrania.contact.bean.ContactTopItem;
import com.garrania.contact.bean.ContactsFromChatGroupResponse1;
import com.garrania.contact.bean.UserCorpResponse1;
import com.garrania.contact.bean.UserCorpStaffRequest;
import com.garrania.contact.bean.UserCorpStaffResponse1;
import com.garrania.contact.next.ContactNew;
import com.garrania.contact.next.ContactNewGroup;
import com.garrania.contact.next.ContactNewGroupMember;
import com.garrania.contact.util;
import com.garrania.entity.AddGroupV2Request;
import com.garrania.entity.AddGroupV2Response;
import com.garrania.entity.CheckedContactPersonImg;
import com.garrania.entity.MemberUser;
import com.garrania.entity.UserDeviceInfoRequest;
import com.garrania.entity.UserDeviceInfoResponse;
import com.garrania.entity.UsersByContactsNewResponse;
import com.garrania.entity.UsersByContactsNewResponse.ChatMsg;
import com.garrania.entity.UsersByContactsNewResponse.ContactMsgNew;
import com.garrania.entity.UsersByContactsRequest;
import com.garrania.friendsrequest.activity.FriendsRequestActivityNew;
import com.garrania.newgroup.NewGroupActivity;
import com.garrania.ormlite.UserInfoUndel;
import com.garrania.searchchat.activity.SearchChatActivity;
import com.garrania.systemnews.view.SExpandableListView;
import com.garrania.systemnews.view.SExpandableListView.OnRefreshListener;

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

/**
 * 联系人和群组列表页
 */
public class ContactList1Activity extends BaseYSJActivity implements OnChildClickListener, OnGroupClickListener, OnGroupExpandListener, OnGroupCollapseListener, OnRefreshListener, OnClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Largest number of user ids sent in one device-info request; the batching in getRequestCount
     * and getRequestCount2 splits longer lists into chunks of this size.
     */
    private static final int ITEMSLIMIT = 100;

    private Dao<ContactNew, Integer> contactDao;
    private Dao<ContactNewGroup, Integer> contactGroupDao;
    private Dao<ContactNewGroupMember, Integer> contactGroupMembersDao;
    /**
     * Flat list of top-level rows mixing ContactTopItem headers, ContactNewGroup companies or
     * groups, and ContactNew people, in display order; group positions reported by the list are
     * indexes into it.
     */
    private ArrayList<Object> items_father;
    private ArrayList<Object> contact_items;
    private ArrayList<ContactNewGroup> group_items, company_items, recent_items;

    private SExpandableListView listView, listview_search;
    private ContactList1Adpter contactListAdpter, popAdapter;
    /**
     * Snapshot of cached contact rows keyed by id_user, rebuilt by readContactNewFromDB;
     * checkContactNew compares server data against it to choose between insert and update, so it
     * must be filled before getContact answers.
     */
    private HashMap<String, ContactNew> localTempItems;
    /**
     * Cached group rows keyed by the group key s built in setGroupID; created in
     * readContactNewGroupFromDB, which must run before checkContactNewGroup puts new groups into
     * it.
     */
    private HashMap<String, ContactNewGroup> localTempItemsGroup;

    private String endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
    private String sessionId;
    private String id_user = "";
    private String login_username = "";
    private String login_icon = "";
    private WPService restService;

    public int click_position = -1;
    private String from;
    /**
     * Static, so it outlives a single activity; onCreate and onDestroy clear it so keys left from
     * an earlier list do not point at wrong rows. Keys are positions in items_father and go stale
     * whenever that list is rebuilt.
     */
    public static HashMap<Integer, ContactUser> items_child = new HashMap<>();
    private HorizontalListView hlv_gv;
    private CheckedContactAdapter checkedContactAdapter;
    private LinearLayout ll_bottom;
    private Button btnDone;
    private ArrayList<String> ids = new ArrayList<>();
    private int isadmin;
    private GoogleApiClient client;
    private ArrayList<CheckedContactPersonImg> checkedList = new ArrayList<>();
    private Map<String, Boolean> checkedMap = new HashMap<>();
    private Map<String, Boolean> checkedMap_company = new HashMap<>();
    private Map<String, Boolean> checkedMap_recent = new HashMap<>();
    private Map<String, Boolean> checkedMap_recent_child = new HashMap<>();
    private Map<String, Boolean> clickCheckedBoxMap = new HashMap<>();
    private Map<String, Boolean> checkedMap_recent_child_enable = new HashMap<>();
    private Map<String, Boolean> checkedMap_recent_parent_enable = new HashMap<>();
    private SessionManager session;
    private int countChecked = 0;
    private List<String> userid_list = new ArrayList<>();
    private String docId;
    private Dao<UserInfoUndel, Integer> stuDaoUndel;
    private InputMethodManager manager;
    private View searchView;
    private LinearLayout ll_plus;
    private EditText et_search;
    private TextView tv_cancel;
    private PopupWindow popupWindow, searchPopupWindow;
    private String mode;
    private boolean isShowMe = false;
    private boolean recent_conatact = false;
    private String pid;
    public WaitDialog waitDialog;
    private HashMap<String, ContactNewGroupMember> localTempItemsGroupMembers = new HashMap<>();
    /**
     * Shared with the adapter; maps a member's wkcolor string to a ready oval drawable so each
     * colour is built once.
     */
    private HashMap<String, GradientDrawable> hmColor = new HashMap<>();
    /**
     * Per project_id, "0" until the group's embedded member list has had its device lookup on
     * first expansion, then "1".
     */
    private HashMap<String, String> needApi_str = new HashMap<>();
    private int dpColor;
    private String str_loading_now, str_my_groups, str_company, str_personal, str_contact_manage, str_friden_manage, str_bad_net, str_group_friends, str_no_contacts, str_failed;
    /**
     * Counts answers, successful or failed, to the three startup requests; reset to 0 by
     * onRefresh.
     */
    private int callApiNum;
    private int pidInFatherIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Startup order matters: extras and session values are read before the REST service is
        // built, the cached rows are painted before the network requests start, and a missing
        // domain or session id sends the user to the login screen instead.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contact_list_build);
        CommonField.listActivity2.add(this);
        CommonField.contactList1Activity = this;
        str_loading_now = getString(R.string.loading);
        str_my_groups = getString(R.string.My_Groups);
        str_company = getString(R.string.str_company);
        str_personal = getString(R.string.str_personal);
        str_contact_manage = getString(R.string.str_contact_manage);
        str_friden_manage = getString(R.string.str_friden_manage);
        str_bad_net = getString(R.string.bad_net);

        str_group_friends = getString(R.string.str_group_friends);
        str_no_contacts = getString(R.string.str_no_contacts);
        str_failed = getString(R.string.Failed);
        waitDialog = new WaitDialog(this);
        this.from = getIntent().getStringExtra("from");
        mode = getIntent().getStringExtra("mode");
        pid = getIntent().getStringExtra("pid");
        isShowMe = false;
        // Only these three callers switch on isShowMe and recent_conatact; any other from value,
        // or none, leaves both false.
        if (this.from != null && ("executorCC".equals(this.from.trim()) || "issueworkcontact".equals(this.from.trim()) || "issueworkccperson".equals(this.from.trim()))) {
            isShowMe = true;
            recent_conatact = true;
        }
        initTitleView();

        dpColor = AndroidMethod.dip2px(this, 3);

        items_father = new ArrayList<>();
        // The shared static child map may still hold rows from an earlier instance, so it is
        // emptied before the adapter sees it.
        items_child.clear();
        company_items = new ArrayList<>();
        group_items = new ArrayList<>();
        contact_items = new ArrayList<>();
        recent_items = new ArrayList<>();
        ids.clear();
        docId = getIntent().getStringExtra("docId");
        isadmin = getIntent().getIntExtra("isadmin", 1);
        session = new SessionManager(getApplicationContext());
        // The endpoint set in the field initializer is replaced here by the session's stored
        // domain; a null domain leads to the login redirect below.
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");
        login_username = session.getUserDetails().get("Publishedname");
        if (login_username == null) {
            login_username = session.getUserDetails().get("Username");
        }
        login_icon = session.getUserDetails().get("ICON");
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);

        listView = (SExpandableListView) findViewById(R.id.listView);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnGroupCollapseListener(this);
        listView.setOnGroupExpandListener(this);

        // The adapter keeps these same list and map objects, so later changes to them show up
        // after notifyDataSetChanged without rebuilding the adapter.
        contactListAdpter = new ContactList1Adpter(this, listView, items_father, items_child);
        contactListAdpter.hmColor = hmColor;
        listView.setAdapter(contactListAdpter);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.GONE);
        btnDone = (Button) findViewById(R.id.makesureBtn);
        btnDone.setOnClickListener(this);

        if (endpoint == null || sessionId == null) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Cached rows are shown first, so the screen has content even when offline; the three
            // requests below then replace them as they answer.
            readContactNewFromDB();
            if (CollectUtil.isNetworkConnected(this)) {
                getUserCorp();
                getContactsFromChatGroup();
                getContact();
            } else {
                Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getContactsFromChatGroup() {
        UserCorpStaffRequest request = new UserCorpStaffRequest();
        // Loads the chat groups. On a non-empty success the group list is replaced, each project
        // is marked for a first-expand device lookup, and the groups are stored as type 2; on any
        // answer the list is rebuilt and the request is counted.
        restService.getContactsFromChatGroup1(sessionId, request, new Callback<ContactsFromChatGroupResponse1>() {
            @Override
            public void success(ContactsFromChatGroupResponse1 userCorpResponse, Response response) {
                callApiNum++;
                if (userCorpResponse.isSuccess && userCorpResponse.corp_list != null && userCorpResponse.corp_list.size() > 0) {
                    // Child rows are keyed by positions that setDataList is about to change, so
                    // they are dropped before the rebuild.
                    items_child.clear();
                    group_items.clear();
                    group_items.addAll(userCorpResponse.corp_list);
                    for (int i = 0; i < group_items.size(); i++) {
                        needApi_str.put(group_items.get(i).project_id, "0");
                    }
                    checkContactNewGroup(group_items, 2);
                }
                setDataList();
            }

            @Override
            public void failure(RetrofitError error) {
                callApiNum++;
                Toast.makeText(ContactList1Activity.this, str_failed, Toast.LENGTH_SHORT).show();
                setDataList();
            }
        });
    }

    /**
     * Rebuilds items_father from the current lists. Example with two companies, one group and some
     * contacts: 0 contact-manage header, 1 my-groups header, 2 company header, 3 and 4 companies,
     * 5 group-friends header, 6 the group, 7 personal header, then letter headers and contacts;
     * the group's members go into items_child under key 6.
     */
    private void setDataList() {
        items_father.clear();

        initFriendAndGroup();

        if (company_items.size() > 0) {
            items_father.add(new ContactTopItem(2, str_company, ""));// 插入顶部分组
            items_father.addAll(company_items);
            for (ContactNewGroup cng : company_items) {
                // Rows placed here are marked as companies and drawn collapsed; their members are
                // fetched only when a company is expanded.
                cng.setType(1);
                cng.isOpen = false;
                items_father.indexOf(cng);
            }
        }

        if (group_items.size() > 0) {
            items_father.add(new ContactTopItem(5, str_group_friends, ""));// 插入其他好友顶部分组
            items_father.addAll(group_items);

            for (int i = 0; i < group_items.size(); i++) {
                ContactNewGroup groupTmp = group_items.get(i);
                groupTmp.setType(2);
                int indexOf = items_father.indexOf(groupTmp);
                groupTmp.isOpen = false;
                if (indexOf != -1) {
                    // Chat groups carry their members in their own list, so their child rows are
                    // filled at once under the group's new index.
                    items_child.put(indexOf, new ContactUser(groupTmp.list, 2));
                }
            }
        }
        // The personal header separates contacts from the sections above, so it is added only when
        // at least one company or group section exists.
        if (contact_items.size() > 0 && (company_items.size() > 0 || group_items.size() > 0)) {
            items_father.add(new ContactTopItem(3, str_personal, ""));// 插入个人好友顶部分组
        }
        items_father.addAll(contact_items);

        // The three startup requests (getUserCorp, getContactsFromChatGroup and getContact) each
        // add one to callApiNum and call this, on success or on failure. The pending expansion
        // therefore runs once all three have answered, whichever comes last. Every call refreshes
        // the adapter, as the lists above changed.
        if (callApiNum >= 3) {
            expandEnterprise();
        }
        contactListAdpter.notifyDataSetChanged();
    }

    private void initFriendAndGroup() {
        items_father.add(new ContactTopItem(0, str_contact_manage, str_friden_manage));// 插入推荐顶部分组
        items_father.add(new ContactTopItem(1, str_my_groups, ""));// 插入我的群组顶部分组
    }

    /**
     * Opens the company or group whose project_id equals the pid extra: loads its cached members,
     * requests fresh staff, expands it and scrolls to it. Clearing pid afterwards makes this
     * happen at most once per activity, even though setDataList calls it again after later
     * answers.
     */
    private void expandEnterprise() {
        if (pid != null && pid.trim().length() > 0) {
            for (int i = 0; i < items_father.size(); i++) {
                Object object = items_father.get(i);
                if (object instanceof ContactNewGroup) {
                    ContactNewGroup cng = (ContactNewGroup) object;
                    if (pid.equals(cng.project_id)) {
                        pidInFatherIndex = items_father.indexOf(cng);
                        readGroupMembersFromDB(cng);
                        doGetCorpStaff(pidInFatherIndex, cng, 0);
                        listView.expandGroup(pidInFatherIndex);
                        listView.setSelectedGroup(pidInFatherIndex);
                    }
                }
            }
        }

        pid = null;
    }

    @Override
    protected void onDestroy() {
        items_child.clear();
        if (localTempItemsGroup != null) {
            localTempItemsGroup.clear();
        }
        localTempItemsGroupMembers.clear();
        CommonField.contactListActivity = null;
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Forgets which companies already loaded staff, and resets the answer counter so the
        // pending expansion check in setDataList counts the three new answers.
        MyApplication.hmCompanyNeedApi.clear();
        callApiNum = 0;
        if (!CollectUtil.isNetworkConnected(this)) {
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            // When offline no request will end the pull-to-refresh spinner, so a delayed message
            // does it after 400 ms.
            handler.sendEmptyMessageDelayed(1, 400);
        }
        click_position = -1;
        items_father.clear();
        items_child.clear();
        company_items.clear();
        group_items.clear();
        recent_items.clear();
        ids.clear();
        // localTempItems is rebuilt by readContactNewFromDB just below, which runs before any
        // answer needs it.
        localTempItems.clear();
        contactListAdpter.notifyDataSetChanged();

        readContactNewFromDB();
        if (CollectUtil.isNetworkConnected(this)) {
            getUserCorp();
            getContactsFromChatGroup();
            getContact();
        } else {
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any message ends the pull-to-refresh animation; only message 1 is sent, from onRefresh when
     * offline.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Child rows are found through items_child by group position; a group with no entry yet,
        // or no member list, ignores the tap.
        ContactUser cu1 = items_child.get(groupPosition);
        if (cu1 != null && cu1.userCorpStaffs != null) {
            ContactNewGroupMember sm = cu1.userCorpStaffs.get(childPosition);
            if (sm != null) {
                LinearLayout linear = (LinearLayout) view;
                clickCompanyContact(linear, sm, groupPosition);
            }
        }

        // Returning false lets the list run its default child-click handling.
        return false;
    }

    private void clickCompanyContact(LinearLayout linear,
                                     ContactNewGroupMember sm, int groupPosition) {
        LinearLayout ll2 = (LinearLayout) linear.getChildAt(0);
        CheckBox cb = (CheckBox) ll2.getChildAt(0);

        String userid = sm.id_user;
        String docid = sm.docId;
        int type = sm.type;


        // Only member types 0, 1 and 2 open a chat; a cached docId opens it at once, otherwise the
        // id is fetched first.
        if (type == 0 || type == 1 || type == 2) {
            if (docid != null) {// 如果已经有对话框
                clickItemFromGroup(sm);
            } else {// 没有对话框，需要取
                if (AndroidMethod.isNetworkOk(this)) {
                    getDocIdByUserid(sm, userid);
                } else {
                    Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Asks the server for the private conversation id with toId, stores it on the contact row and
     * then opens the chat; if the database update throws, the chat is not opened.
     */
    private void getDocIdByUseridFromContact(final ContactNew contact, String toId, final String rmkname) {
        final AddPrivateChatRequest request = new AddPrivateChatRequest();
        request.setUserid(toId);
        restService.getDocIdByUserid(sessionId, request, new Callback<AddPrivateChatResponse>() {
            @Override
            public void success(AddPrivateChatResponse addPrivateChatResponse, Response response) {
                if (addPrivateChatResponse.isSuccess()) {
                    String formdocid = addPrivateChatResponse.getFormdocid();
                    contact.setDocid(formdocid);
                    try {
                        contactDao.update(contact);
                        goChatPage(contact.id_user, formdocid, rmkname);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ContactList1Activity.this, str_bad_net, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as getDocIdByUseridFromContact for a group member: the fetched id is saved on the
     * member row so later taps skip the request.
     */
    private void getDocIdByUserid(final ContactNewGroupMember sm, String toId) {
        final AddPrivateChatRequest request = new AddPrivateChatRequest();
        request.setUserid(toId);
        restService.getDocIdByUserid(sessionId, request, new Callback<AddPrivateChatResponse>() {
            @Override
            public void success(AddPrivateChatResponse addPrivateChatResponse, Response response) {
                if (addPrivateChatResponse.isSuccess()) {
                    String formdocid = addPrivateChatResponse.getFormdocid();
                    sm.setDocId(formdocid);
                    try {
                        contactGroupMembersDao.update(sm);
                        clickItemFromGroup(sm);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ContactList1Activity.this, str_bad_net, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clickItemFromGroup(ContactNewGroupMember sm) {
        String rmkname = null;
        rmkname = AndroidMethod.getRmkNameFromObj(sm, false);
        goChatPage(sm.id_user, sm.docId, rmkname);
    }

    /**
     * 从本地读取成员列表
     */
    private int readGroupMembersFromDB(ContactNewGroup cng) {
        ArrayList<ContactNewGroupMember> memberList = null;
        try {
            if (contactGroupMembersDao == null) {
                contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao23();
            }
            memberList = (ArrayList<ContactNewGroupMember>) contactGroupMembersDao.queryBuilder().where().eq("s", cng.getS()).and().eq("type", cng.getType()).query();
            if (memberList != null && memberList.size() > 0) {
                getRequestCount2(memberList);

                int type = cng.getType();
                int indexOf = items_father.indexOf(cng);
                if (indexOf != -1) {
                    if (type == 3 || type == 4) {
                        items_child.put(indexOf, new ContactUser(memberList, 2));
                    } else {
                        items_child.put(indexOf, new ContactUser(memberList, 2));
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return memberList == null ? 0 : memberList.size();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the tap so the row does not expand; returning false lets the
        // list expand or collapse it.
        Object object = items_father.get(groupPosition);
        if (object instanceof ContactTopItem) {
            ContactTopItem cti = (ContactTopItem) object;

            // Header type 0 opens the friend-request screen and type 1 the new-group screen; other
            // header types do nothing but still consume the tap.
            if (cti.type == 0) {// 推荐好友
                Intent intent1 = new Intent();
                intent1.setClass(this, FriendsRequestActivityNew.class);
                startActivity(intent1);
            } else if (cti.type == 1) {// 我的群组
                Intent intent = new Intent();
                intent.setClass(this, NewGroupActivity.class);
                startActivity(intent);
            }

            return true;
        } else if (object instanceof ContactNewGroup) {// 群组列表
            ContactNewGroup cng = (ContactNewGroup) object;
            click_position = groupPosition;

            if (cng.getType() == 1 || cng.getType() == 2) {
                if (cng.getType() == 1) {// 企业
                    // Members are loaded only while the company has no child entry yet: cached
                    // rows first for a quick display, then a fresh staff request.
                    if (items_child.get(groupPosition) == null) {
                        readGroupMembersFromDB(cng);
                        doGetCorpStaff(click_position, cng, 0);
                    }

                    int indexOf = items_father.indexOf(cng);
                    // isOpen is set from the state before the list toggles the group, so an
                    // expanded company becomes closed and a collapsed one open.
                    if (listView.isGroupExpanded(indexOf)) {
                        cng.isOpen = false;
                    } else {
                        cng.isOpen = true;
                    }
                    return false;
                } else {
                    // A chat group with no child rows, or an empty member list, reloads its
                    // members from the cache.
                    if (items_child.get(groupPosition) == null || items_child.get(groupPosition).userCorpStaffs == null || items_child.get(groupPosition).userCorpStaffs.size() == 0) {
                        readGroupMembersFromDB(cng);
                    }
                    if (cng.isOpen) {
                        cng.isOpen = false;
                    } else {
                        cng.isOpen = true;
                        // The embedded member list gets its device lookup only on the first
                        // opening per project; the flag then turns to "1".
                        if ("0".equals(needApi_str.get(cng.project_id))) {
                            getRequestCount2(cng.list);
                            needApi_str.put(cng.project_id, "1");
                        }
                    }
                    return false;
                }
            } else if (cng.getType() == 3 || cng.getType() == 4) {

                if (items_child.get(groupPosition) == null) {
                    readGroupMembersFromDB(cng);
                }
                if (cng.isOpen) {
                    cng.isOpen = false;
                } else {
                    cng.isOpen = true;
                }
                return false;
            }
        } else if (object instanceof ContactNew) {// 个人好友
            click_position = groupPosition;
            // A person row is not expandable; the tap is handled here and consumed.
            LinearLayout ll = (LinearLayout) v;
            ContactNew cn = (ContactNew) object;
            clickContact(ll, cn);
            return true;
        }
        return false;
    }

    /**
     * Requests staff in every case except one: the company already has an entry in
     * hmCompanyNeedApi and forceRefresh is nonzero. Every caller shown passes 0, so the request is
     * always made.
     */
    private void doGetCorpStaff(int groupPosition, ContactNewGroup cng, int forceRefresh) {
        String needRefreshCorp = MyApplication.hmCompanyNeedApi.get(cng.id);
        if (needRefreshCorp == null) {
            getUserCorpStaff(cng, groupPosition);
        } else if (forceRefresh == 0) {
            getUserCorpStaff(cng, groupPosition);
        }
    }

    private void clickContact(LinearLayout ll, ContactNew cn) {
        // The third child of a contact row holds the checkbox layout; a disabled box blocks
        // opening a chat and shows the no_repeat message instead.
        LinearLayout ll2 = (LinearLayout) ll.getChildAt(2);
        CheckBox cb = (CheckBox) ll2.getChildAt(0);

        if (cb.isEnabled()) {
            String userid = cn.getId_user();
            String docid = cn.getDocid();
            String rmkname = AndroidMethod.getRmkNameFromObj(cn, false);

            if (docid != null) {// 如果已经有对话框
                goChatPage(userid, docid, rmkname);
            } else {// 没有对话框，需要取
                if (AndroidMethod.isNetworkOk(this)) {
                    getDocIdByUseridFromContact(cn, userid, rmkname);
                } else {
                    Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.no_repeat), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a private chat; appid "2" distinguishes it from the group chat opened in goActivity
     * with appid "1".
     */
    private void goChatPage(String userid, String docid, String rmkname) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("flag", "1");
        intent.putExtra("to", docid);
        intent.putExtra("userid", userid);
        intent.putExtra("actionbar_name", rmkname);
        intent.putExtra("appid", "2");
        startActivity(intent);
    }

    private void getUserCorp() {
        final UserCorpStaffRequest request = new UserCorpStaffRequest();
        // Loads the user's companies. On success with a non-empty list, company_items ends up
        // holding exactly the returned items, which are stored as type 1; an unsuccessful answer
        // or a null list shows the server message. Every answer is counted and rebuilds the list.
        restService.getUserCorp1(sessionId, request, new Callback<UserCorpResponse1>() {
            @Override
            public void success(UserCorpResponse1 userCorpResponse, Response response) {
                callApiNum++;
                if (userCorpResponse.isSuccess && userCorpResponse.items != null) {
                    if (userCorpResponse.items.size() > 0) {
                        items_child.clear();
                        company_items.addAll(userCorpResponse.items);
                        if (items_father.size() > -1) {
                            company_items.clear();
                            company_items.addAll(userCorpResponse.items);
                            checkContactNewGroup(company_items, 1);
                        }
                    }
                } else {
                    Toast.makeText(ContactList1Activity.this, userCorpResponse.message + "", Toast.LENGTH_SHORT).show();
                }
                setDataList();
            }

            @Override
            public void failure(RetrofitError error) {
                callApiNum++;
                Log.e("msg", "---failure---");
                setDataList();
            }
        });
    }

    /**
     * Fetches staff for one company, keyed by project_id when set, else stores_id; a company with
     * neither is skipped. The ids list blocks a second request for the same key while one is in
     * flight, and both callbacks remove the key.
     */
    public void getUserCorpStaff(final ContactNewGroup corp, final int position) {
        final UserCorpStaffRequest request = new UserCorpStaffRequest();

        final String id;
        if (corp.project_id != null && corp.project_id.trim().length() > 0) {
            id = corp.project_id;
            request.project_id = corp.project_id;
        } else if (corp.stores_id != null && corp.stores_id.trim().length() > 0) {
            id = corp.stores_id;
            request.stores_id = corp.stores_id;
        } else {
            id = null;
        }

        if (id == null || id.trim().length() == 0) {
            return;
        }

        if (ids.contains(id)) {
            return;
        } else {
            ids.add(id);
        }

        restService.getUserCorpStaffV2(sessionId, request, new Callback<UserCorpStaffResponse1>() {
            @Override
            public void success(UserCorpStaffResponse1 userCorpResponse, Response response) {
                if (userCorpResponse != null && userCorpResponse.isSuccess) {
                    // The staff list goes under the position captured when the request began, as a
                    // type 1 child row.
                    items_child.put(position, new ContactUser(userCorpResponse.items, 1));
                    if (userCorpResponse.items.size() > 0) {
                        getRequestCount2(userCorpResponse.items);
                    }
                    ArrayList<ContactNewGroupMember> corp_items = userCorpResponse.items;
                    corp.setType(1);
                    if (corp_items != null && corp_items.size() > 0) {
                        // The database sync runs on a worker thread so writing the staff rows does
                        // not block the list.
                        MyThread myThread = new MyThread(ContactList1Activity.this, corp_items, corp);
                        myThread.start();
                    }

                    // Records that this company's staff have been loaded; onRefresh clears these
                    // records.
                    MyApplication.hmCompanyNeedApi.put(corp.id, "0");
                }

                ids.remove(id);
                waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                ids.remove(id);
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Syncs one group's member rows with a fresh list inside one transaction, off the main thread.
     * Each member gets its colour drawable, the group's type and a selfId; a new selfId is
     * inserted, a changed one is updated in place, and cached rows of the same s and type that
     * were not in the list are deleted.
     */
    private class MyThread extends Thread {
        private ArrayList<ContactNewGroupMember> items;
        private Context mContext;
        private int type;
        private ContactNewGroup cng;

        public MyThread(Context context, ArrayList<ContactNewGroupMember> items, ContactNewGroup cng) {
            this.mContext = context;
            if (cng != null) {
                this.cng = cng;
                // With a group given, its embedded list is the default; a non-null items argument
                // then replaces it.
                this.items = cng.list;
                this.type = cng.getType();
            }
            if (items != null) {
                this.items = items;
            }
        }

        @Override
        public void run() {
            try {
                AndroidDatabaseConnection conn = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(mContext).getWritableDatabase(), true);
                if (contactGroupMembersDao == null) {
                    contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(mContext).getStudentDao23();
                }
                contactGroupMembersDao.setAutoCommit(conn, false);
                Savepoint savepoint = null;
                savepoint = conn.setSavePoint("updateGroupMember");

                HashMap<String, String> hmTempStoreAlluserid = new HashMap<>();
                for (ContactNewGroupMember cngm : items) {
                    initWkColor(cngm);
                    cngm.setType(this.type);
                    String id = setMemberID(cngm, this.cng);
                    hmTempStoreAlluserid.put(id, id);

                    if (id_user.equals(cngm.id_user)) {
                        Log.e("abc", "haha");
                    }

                    ContactNewGroupMember cngTmp = readContactSingleGroupMemberFromDB_Sample(id, this.type);
                    if (cngTmp == null) {
                        contactGroupMembersDao.create(cngm);
                        localTempItemsGroupMembers.put(id, cngm);
                    } else {// 检测之前是否有过
                        // toString serves as the change test; when it differs, the new object
                        // takes the stored row id so update overwrites that row instead of adding
                        // one.
                        if (!cngm.toString().equals(cngTmp.toString())) {
                            cngm.id = cngTmp.id;
                            contactGroupMembersDao.update(cngm);
                        }
                    }
                }

                // Uses the group key s already set on the group by setGroupID when the groups were
                // stored.
                List<ContactNewGroupMember> memberList = readContactAllGroupMembersFromDB(cng.getS(), this.type);
                for (ContactNewGroupMember contactNewGroupMember : memberList) {
                    if (hmTempStoreAlluserid.get(contactNewGroupMember.selfId) == null) {
                        contactGroupMembersDao.delete(contactNewGroupMember);
                    }
                }

                conn.commit(savepoint);
                contactGroupMembersDao.commit(conn);
            } catch (Exception e) {
                e.getMessage();
            }
        }

    }

    /**
     * Public hook to reload only the personal contacts; it bumps callApiNum as well, but pid is
     * cleared by then, so no expansion is repeated.
     */
    public void reloadBuddyList() {
        getContact();
    }

    private void getContact() {
        final UsersByContactsRequest request = new UsersByContactsRequest();
        request.setContacts(new ArrayList<String>());
        // Loads personal contacts. On a non-empty success it seeds unchecked boxes for new ids,
        // hands the check map to the adapter, syncs the database, regroups the list by letter and
        // starts device lookups; every answer rebuilds the list and ends the refresh spinner.
        restService.getContactNewV2(sessionId, request, new Callback<UsersByContactsNewResponse>() {
            @Override
            public void success(UsersByContactsNewResponse usersByContactsNewResponse, Response response) {
                callApiNum++;
                if (usersByContactsNewResponse.isSuccess() && usersByContactsNewResponse.getItems() != null && usersByContactsNewResponse.getItems().size() > 0) {
                    List<ContactMsgNew> items = usersByContactsNewResponse.getItems();
                    ArrayList<ContactNew> contactNews = getContactNewList(items);
                    for (ContactNew contactNew : contactNews) {
                        String id_user = contactNew.getId_user();
                        // Existing entries are kept, so a checkbox already ticked stays ticked
                        // across reloads.
                        if (checkedMap.get(id_user) == null) {
                            checkedMap.put(id_user, false);
                        }
                    }

                    contactListAdpter.setParentCheckBox(checkedMap);

                    checkContactNew(contactNews);
                    contact_items.clear();
                    contact_items.addAll(getFormat(contactNews));
                    getRequestCount(contactNews);
                }
                setDataList();

                listView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                callApiNum++;
                setDataList();
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * 处理登录状态 根据不同类型组装不同数据
     *
     * @param target
     * @param deviceInfo
     */
    private void makeLoginStatusStr(Object target, UserDeviceInfoResponse.DeviceInfo deviceInfo) {
        // Appends one comma-led tag to the target's loginStatus, chosen from the device's
        // devicetype_id and, for three of the codes, the client OS text. A user reported on two
        // devices gets two tags, such as ",pc" and then ",android". For a ContactNew it also sets
        // the matching icon strings and appends the device name to pc_iconStr.
        if (target instanceof ContactNewGroupMember) {
            ContactNewGroupMember contactNewGroupMember = (ContactNewGroupMember) target;
            String devicetype_id = deviceInfo.devicetype_id;// 设备类型
            if (devicetype_id.equals("0") || devicetype_id.equals("2") || devicetype_id.equals("3")) {
                String client_os = deviceInfo.getClient_os();

                if (contactNewGroupMember != null && client_os != null && client_os.length() > 0) {
                    String temp = client_os.toLowerCase();
                    if (temp.contains("android")) {
                        contactNewGroupMember.loginStatus += ",android";
                    } else if (temp.contains("ios")) {
                        contactNewGroupMember.loginStatus += ",ios";
                    }
                }
            } else if (devicetype_id.equals("4")) {
                contactNewGroupMember.loginStatus += ",wechat";
            } else if (devicetype_id.equals("5")) {
                contactNewGroupMember.loginStatus += ",facebook";
            } else if (devicetype_id.equals("1")) {
                contactNewGroupMember.loginStatus += ",pc";
            }
        } else if (target instanceof ContactNew) {
            ContactNew contactNew = (ContactNew) target;
            String devicetype_id = deviceInfo.devicetype_id;// 设备类型
            if (devicetype_id.equals("0") || devicetype_id.equals("2") || devicetype_id.equals("3")) {
                String client_os = deviceInfo.getClient_os();

                if (contactNew != null && client_os != null && client_os.length() > 0) {
                    String temp = client_os.toLowerCase();
                    if (temp.contains("android")) {
                        contactNew.loginStatus += ",android";
                        contactNew.setAndroid_iconStr("android");
                    } else if (temp.contains("ios")) {
                        contactNew.loginStatus += ",ios";
                        contactNew.setIos_iconStr("ios");
                    }
                }
            } else if (devicetype_id.equals("4")) {
                contactNew.loginStatus += ",wechat";
            } else if (devicetype_id.equals("5")) {
                contactNew.loginStatus += ",facebook";
            } else if (devicetype_id.equals("1")) {
                contactNew.loginStatus += ",pc";
                contactNew.setPc_iconStr("pc");
            }
            String pc_iconStr = contactNew.getPc_iconStr();
            String device = deviceInfo.getDevice();
            contactNew.setPc_iconStr(pc_iconStr + "," + device);
        }
    }

    /**
     * Sends the members' ids for device info in batches of ITEMSLIMIT. Example: 250 members gives
     * 250 % 100 = 50, so 250 / 100 + 1 = 3 batches covering indexes 0-99, 100-199 and 200-249; 200
     * members gives exactly 2.
     */
    public void getRequestCount2(ArrayList<ContactNewGroupMember> listContactNewGroupMember) {
        if (listContactNewGroupMember == null || listContactNewGroupMember.size() == 0)
            return;
        HashMap<String, ContactNewGroupMember> hashMap1 = new HashMap<>();// 单请求的内容
        HashMap<String, ContactNewGroupMember> hashMap2 = new HashMap<>();// 所有请求的内容

        int funCount = (listContactNewGroupMember.size() % ITEMSLIMIT == 0) ? (listContactNewGroupMember.size() / ITEMSLIMIT) : (listContactNewGroupMember.size() / ITEMSLIMIT + 1);

        ArrayList<String> idUserList = null;
        for (int i = 0; i < funCount; i++) {
            idUserList = new ArrayList<>();
            // The inner loop runs the full batch width, and the bound check skips indexes past the
            // list's end in the last batch.
            for (int j = i * ITEMSLIMIT; j < (i + 1) * ITEMSLIMIT; j++) {
                if (j < listContactNewGroupMember.size()) {
                    ContactNewGroupMember ttDb_newObj = listContactNewGroupMember.get(j);
                    hashMap1.put(ttDb_newObj.id_user, ttDb_newObj);
                    idUserList.add(ttDb_newObj.id_user);
                }
                // hashMap1 is created once, so the map passed with each batch holds members of
                // that batch and all earlier ones, enough for its callback to look up any returned
                // id.
                hashMap2.putAll(hashMap1);
            }
            getUserDeviceInfo2(idUserList, hashMap2);
        }
    }

    /**
     * For each returned device record, tags the matching member, writes the status to both cached
     * tables, refreshes its row if it is a top-level row, and finally redraws the whole list.
     */
    private void getUserDeviceInfo2(final ArrayList<String> idUsers, final HashMap<String, ContactNewGroupMember> hashMap) {
        UserDeviceInfoRequest request = new UserDeviceInfoRequest();
        request.setScopeid(CommonField.scopeid);
        request.setUserids(idUsers.toArray(new String[0]));
        request.setItemsLimit(ITEMSLIMIT + "");
        restService.getUserDeviceInfo(sessionId, request, new Callback<UserDeviceInfoResponse>() {
            @Override
            public void success(UserDeviceInfoResponse userDeviceInfoResponse, Response response) {
                if (userDeviceInfoResponse != null && userDeviceInfoResponse.isSuccess()) {
                    List<UserDeviceInfoResponse.DeviceInfo> items = userDeviceInfoResponse.getItems();
                    if (items != null) {
                        for (UserDeviceInfoResponse.DeviceInfo deviceInfo : items) {
                            ContactNewGroupMember cngm = hashMap.get(deviceInfo.getUserid());
                            makeLoginStatusStr(cngm, deviceInfo);
                            if (cngm != null && cngm.loginStatus != null && cngm.loginStatus.length() > 0) {
                                setLoginStatusById(deviceInfo.getUserid(), cngm.loginStatus);
                                int indexOf = items_father.indexOf(cngm);
                                if (indexOf != -1) {
                                    updateItem(indexOf);
                                }
                            }
                        }
                        contactListAdpter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * 调用设备接口
     *
     * @param idUserList
     */
    private void getRequestCount(ArrayList<ContactNew> idUserList) {
        // Same batching as getRequestCount2 for personal contacts, with one shared map of every
        // contact so each callback can resolve any returned id.
        if (idUserList == null || idUserList.size() == 0)
            return;
        HashMap<String, ContactNew> hashMap = new HashMap<>();// 所有请求的内容

        int funCount = (idUserList.size() % ITEMSLIMIT == 0) ? (idUserList.size() / ITEMSLIMIT) : (idUserList.size() / ITEMSLIMIT + 1);

        ArrayList<String> idUserList_temp = null;
        for (int i = 0; i < funCount; i++) {
            idUserList_temp = new ArrayList<>();
            for (int j = i * ITEMSLIMIT; j < (i + 1) * ITEMSLIMIT; j++) {
                if (j < idUserList.size()) {
                    ContactNew ttDb_newObj = idUserList.get(j);
                    hashMap.put(ttDb_newObj.getId_user(), ttDb_newObj);
                    idUserList_temp.add(ttDb_newObj.getId_user());
                }
            }
            getUserDeviceInfo(idUserList_temp, hashMap);
        }
    }

    /**
     * For each returned device record, tags the contact, writes its status to the cache, and
     * redraws just that row when it is on screen.
     */
    private void getUserDeviceInfo(final ArrayList<String> idUsers, final HashMap<String, ContactNew> hashMap) {
        UserDeviceInfoRequest request = new UserDeviceInfoRequest();
        request.setScopeid(CommonField.scopeid);
        request.setUserids(idUsers.toArray(new String[0]));
        request.setItemsLimit(ITEMSLIMIT + "");
        new Gson().toJson(request);

        // 根据idUser获取设备信息
        restService.getUserDeviceInfo(sessionId, request, new Callback<UserDeviceInfoResponse>() {
            @Override
            public void success(UserDeviceInfoResponse userDeviceInfoResponse, Response response) {
                if (userDeviceInfoResponse != null && userDeviceInfoResponse.isSuccess()) {
                    List<UserDeviceInfoResponse.DeviceInfo> items = userDeviceInfoResponse.getItems();
                    if (items != null) {
                        for (UserDeviceInfoResponse.DeviceInfo deviceInfo : items) {
                            ContactNew contactNew = hashMap.get(deviceInfo.getUserid());
                            makeLoginStatusStr(contactNew, deviceInfo);
                            if (contactNew != null && contactNew.loginStatus != null && contactNew.loginStatus.length() > 0) {
                                setLoginStatusById(deviceInfo.getUserid(), contactNew.loginStatus);
                                int indexOf = items_father.indexOf(contactNew);
                                if (indexOf != -1) {
                                    updateItem(indexOf);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * 更新单个item的设备信息
     *
     * @param position
     */
    private void updateItem(int position) {
        if (items_father.get(position) instanceof ContactNew) {
            ContactNew contactNew = (ContactNew) items_father.get(position);
            int visiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            int flatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position));
            if (flatPosition >= visiblePosition && flatPosition <= lastVisiblePosition) {
                // The child index is the row's offset in the flat list from the first visible position.
                View view = listView.getChildAt(flatPosition - visiblePosition);
                if (view != null) {
                    LinearLayout ll_device = (LinearLayout) view.findViewById(R.id.ll_device);

                    if (ll_device != null) {
                        ImageView iv_android = (ImageView) view.findViewById(R.id.iv_android);
                        ImageView iv_ios = (ImageView) view.findViewById(R.id.iv_ios);
                        ImageView iv_pc = (ImageView) view.findViewById(R.id.iv_pc);
                        ImageView iv_fb = (ImageView) view.findViewById(R.id.iv_fb);
                        ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
                        ImageView iv_offline = (ImageView) view.findViewById(R.id.iv_offline);
                        String loginStatus = contactNew.loginStatus;
                        // All icons are hidden first, then shown by substring match on
                        // loginStatus; an empty status shows only the offline icon.
                        iv_android.setVisibility(View.GONE);
                        iv_ios.setVisibility(View.GONE);
                        iv_pc.setVisibility(View.GONE);
                        iv_wechat.setVisibility(View.GONE);
                        iv_fb.setVisibility(View.GONE);
                        iv_offline.setVisibility(View.GONE);
                        if (loginStatus != null && loginStatus.trim().length() > 0) {
                            if (iv_android != null) {
                                if (loginStatus.contains("android")) {
                                    iv_android.setVisibility(View.VISIBLE);
                                } else {
                                    iv_android.setVisibility(View.GONE);
                                }
                            }
                            if (iv_ios != null) {
                                if (loginStatus.contains("ios")) {
                                    iv_ios.setVisibility(View.VISIBLE);
                                } else {
                                    iv_ios.setVisibility(View.GONE);
                                }
                            }
                            if (iv_pc != null) {
                                if (loginStatus.contains("pc")) {
                                    iv_pc.setVisibility(View.VISIBLE);
                                } else {
                                    iv_pc.setVisibility(View.GONE);
                                }
                            }
                            if (iv_wechat != null) {
                                if (loginStatus.contains("wechat")) {
                                    iv_wechat.setVisibility(View.VISIBLE);
                                } else {
                                    iv_wechat.setVisibility(View.GONE);
                                }
                            }
                            if (iv_fb != null) {
                                if (loginStatus.contains("facebook")) {
                                    iv_fb.setVisibility(View.VISIBLE);
                                } else {
                                    iv_fb.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            iv_offline.setVisibility(View.VISIBLE);
                        }
                        ll_device.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    /**
     * Groups contacts under the first character of the head text of their remark name, falling
     * back to the published name. The keys are sorted, and each becomes a type 4 ContactTopItem
     * header followed by its contacts. Example: heads starting with "Z" and "A" give header A, its
     * contacts, header Z, its contacts.
     */
    private ArrayList<Object> getFormat(List<ContactNew> result) {
        Map<String, ArrayList<ContactNew>> map = new HashMap<String, ArrayList<ContactNew>>();
        ArrayList<Object> listContacts = new ArrayList<Object>();
        for (ContactNew c : result) {
            String name = c.getYour_name();
            String rmkname = null;
            if (name == null || name.trim().length() == 0) {
                rmkname = "" + c.getPublishedname();
            } else {
                rmkname = name;
            }
            String head = util.getPinYinHeadChar(rmkname);
            String key = head.charAt(0) + "";
            ArrayList<ContactNew> subList = map.get(key);
            if (subList == null) {
                subList = new ArrayList<ContactNew>();
            }
            subList.add(c);
            map.put(key, subList);
        }

        Object[] array = map.keySet().toArray();
        List<Object> list = Arrays.asList(array);
        Collections.sort((List) list);

        for (Object k : list) {
            ArrayList<ContactNew> subList = map.get(k);
            if (subList != null && subList.size() > 0) {
                listContacts.add(new ContactTopItem(4, k.toString(), ""));
                listContacts.addAll(subList);
            }
        }

        return listContacts;
    }

    /**
     * Copies each server record into a new ContactNew. Multi-valued fields keep only their first
     * value, a missing status message becomes "", the profile picture URL gets a 120 by 120 size
     * suffix, and chat fields are copied only when non-empty.
     */
    private ArrayList<ContactNew> getContactNewList(List<ContactMsgNew> items) {
        ArrayList<ContactNew> contactNews = new ArrayList<>();

        for (ContactMsgNew contactMsgNew : items) {
            ContactNew contactNew = new ContactNew();
            contactNew.setId_user(contactMsgNew.getId_user());
            contactNew.setUsername(contactMsgNew.getUsername());
            contactNew.setSurname(contactMsgNew.getSurname());
            contactNew.setFirstname(contactMsgNew.getFirstname());
            contactNew.setPublishedname(contactMsgNew.getPublishedname());
            contactNew.setMobilenum(contactMsgNew.getMobilenum());
            contactNew.setSelfdesc(contactMsgNew.getSelfdesc());
            String statusmessage = contactMsgNew.getStatusmessage();
            contactNew.viewUserName = contactMsgNew.getViewUserName();
            if (statusmessage != null && statusmessage.length() > 0) {
                contactNew.setStatusmessage(statusmessage);
            } else {
                contactNew.setStatusmessage("");
            }

            contactNew.setLivinglocname(contactMsgNew.getLivinglocname());
            contactNew.setPersonalemail(contactMsgNew.getPersonalemail());
            contactNew.setDob(contactMsgNew.getDob());
            contactNew.setGender(contactMsgNew.getGender());
            List<String> contact_indexes = contactMsgNew.getContact_indexes();
            if (contact_indexes != null && contact_indexes.size() > 0) {
                contactNew.setContact_indexes(contact_indexes.get(0));
            }
            List<String> contact_ids = contactMsgNew.getContact_ids();
            if (contact_ids != null && contact_ids.size() > 0) {
                contactNew.setContact_ids(contact_ids.get(0));
            }
            boolean friend = contactMsgNew.isFriend();
            if (friend) {
                contactNew.setIsFriend("1");
            } else if (!friend) {
                contactNew.setIsFriend("0");
            }
            contactNew.setYour_contact_id(contactMsgNew.getYour_contact_id());
            contactNew.setYour_name(contactMsgNew.getYour_name());
            contactNew.setDocid(contactMsgNew.getDocId());
            List<String> your_personalemails = contactMsgNew.getYour_personalemails();
            if (your_personalemails != null && your_personalemails.size() > 0) {
                contactNew.setYour_personalemails(your_personalemails.get(0));
            }
            List<String> your_mobilenums = contactMsgNew.getYour_mobilenums();
            if (your_mobilenums != null && your_mobilenums.size() > 0) {
                contactNew.setYour_mobilenums(your_mobilenums.get(0));
            }

            ChatMsg chat = contactMsgNew.getChat();
            if (chat != null) {
                String last_enterdate = chat.getLast_enterdate();
                if (last_enterdate != null && last_enterdate.length() > 0) {
                    contactNew.setLast_enterdate(last_enterdate);
                }

                String last_crmk = chat.getLast_crmk();
                if (last_crmk != null && last_crmk.length() > 0) {
                    contactNew.setLast_crmk(last_crmk);
                }

                String last_forumnoteid = chat.getLast_forumnoteid();
                if (last_forumnoteid != null && last_forumnoteid.length() > 0) {
                    contactNew.setLast_forumnoteid(last_forumnoteid);
                }
            }

            String pp = contactMsgNew.getProfilePic();
            if (pp != null && pp.length() > 0) {
                contactNew.setProfilePic(contactMsgNew.getProfilePic() + "&height=120&width=120");
            } else {
                contactNew.setProfilePic("");
            }

            contactNews.add(contactNew);
        }

        return contactNews;
    }

    /**
     * Types 3 and 4 are read together, so syncing either one sees the rows of both.
     */
    private List<ContactNewGroup> readContactAllGroupsFromDB(int type) {
        List<ContactNewGroup> groupList = null;
        try {
            if (contactGroupDao == null) {
                contactGroupDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao22();
            }
            if (type == 3 || type == 4) {
                groupList = contactGroupDao.queryBuilder().where().eq("type", 3).or().eq("type", 4).query();
            } else {
                groupList = contactGroupDao.queryBuilder().where().eq("type", type).query();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return groupList;
    }

    /**
     * Returns the first cached group with this key and type, or null when there is none or the
     * query threw; checkContactNewGroup treats null as a new group.
     */
    private ContactNewGroup readContactSingleGroupFromDB_Sample(String s, int type) {
        ContactNewGroup group = null;
        try {
            if (contactGroupDao == null) {
                contactGroupDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao22();
            }
            group = contactGroupDao.queryBuilder().where().eq("s", s).and().eq("type", type).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return group;
    }

    private ArrayList<ContactNewGroupMember> readContactAllGroupMembersFromDB(String s, int type) {
        ArrayList<ContactNewGroupMember> groupMemberList = null;
        try {
            if (contactGroupMembersDao == null) {
                contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao23();
            }
            groupMemberList = (ArrayList<ContactNewGroupMember>) contactGroupMembersDao.queryBuilder().where().eq("s", s).and().eq("type", type).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groupMemberList;
    }

    /**
     * Looks a member up by selfId and type; null means MyThread inserts the member as new.
     */
    private ContactNewGroupMember readContactSingleGroupMemberFromDB_Sample(String s, int type) {
        ContactNewGroupMember groupMember = null;
        try {
            if (contactGroupMembersDao == null) {
                contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao23();
            }
            groupMember = contactGroupMembersDao.queryBuilder().where().eq("selfId", s).and().eq("type", type).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return groupMember;
    }

    /**
     * Writes the same login status to every cached member row and contact row of this user, so it
     * shows in all sections; a null or blank status is stored as "".
     */
    private void setLoginStatusById(String userid, String loginStatus) {
        try {
            if (loginStatus == null || loginStatus.trim().length() == 0) {
                loginStatus = "";
            }

            UpdateBuilder<ContactNewGroupMember, Integer> builder23 = DataBaseHelper.getDatabaseHelper(this).getStudentDao23().updateBuilder();
            builder23.where().eq("id_user", userid);
            builder23.updateColumnValue("loginStatus", loginStatus);
            builder23.update();

            UpdateBuilder<ContactNew, Integer> builder20 = DataBaseHelper.getDatabaseHelper(this).getStudentDao20().updateBuilder();
            builder20.where().eq("id_user", userid);
            builder20.updateColumnValue("loginStatus", loginStatus);
            builder20.update();
        } catch (SQLException e) {

        }
    }

    /**
     * Rebuilds the company and group-friends sections from the cache, each behind its header, and
     * records each group in localTempItemsGroup under its key, keeping the first row per key.
     */
    private void readContactNewGroupFromDB() {
        localTempItemsGroup = new HashMap<>();
        try {
            int type = 3;
            if (isadmin == 0) {
                type = 4;
            }
            if (contactGroupDao == null) {
                contactGroupDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao22();
            }

            List<ContactNewGroup> companyItemList = contactGroupDao.queryForEq("type", 1);
            if (companyItemList != null && companyItemList.size() > 0) {
                items_father.add(new ContactTopItem(2, str_company, ""));// 插入顶部分组
                company_items.clear();
                company_items.addAll(companyItemList);
                items_father.addAll(companyItemList);

                for (ContactNewGroup cng : companyItemList) {
                    String s;
                    if (cng.project_id != null) {
                        s = "p" + cng.project_id;
                    } else {
                        s = "s" + cng.stores_id;
                    }
                    if (localTempItemsGroup.get(s) == null) {
                        localTempItemsGroup.put(s, cng);
                    }

                    readContactAllGroupMembersFromDB(s, type);
                }
            }

            List<ContactNewGroup> groupItemList = contactGroupDao.queryForEq("type", 2);
            if (groupItemList != null && groupItemList.size() > 0) {
                items_father.add(new ContactTopItem(5, str_group_friends, ""));// 插入顶部分组
                group_items.clear();
                group_items.addAll(groupItemList);
                items_father.addAll(groupItemList);
                for (ContactNewGroup cng : groupItemList) {
                    String s;
                    if (cng.project_id != null) {
                        s = "p" + cng.project_id;
                    } else {
                        s = "s" + cng.stores_id;
                    }
                    if (localTempItemsGroup.get(s) == null) {
                        localTempItemsGroup.put(s, cng);
                    }
                    readContactAllGroupMembersFromDB(s, type);
                }
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Paints the list from the cache in the same order setDataList uses: the two fixed headers,
     * the cached sections, the personal header when a section exists, then letter-grouped
     * contacts. Also rebuilds localTempItems and seeds unchecked boxes for cached ids.
     */
    private void readContactNewFromDB() {
        initFriendAndGroup();
        readContactNewGroupFromDB();
        // 单个联系人表
        localTempItems = new HashMap<>();
        try {
            if (contactDao == null) {
                contactDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao20();
            }
            List<ContactNew> result = contactDao.queryForAll();
            if (result != null || result.size() > 0) {
                if (company_items.size() > 0 || group_items.size() > 0) {
                    items_father.add(new ContactTopItem(3, str_personal, ""));// 插入个人好友顶部分组
                }
                contact_items.clear();
                contact_items.addAll(getFormat(result));
                items_father.addAll(contact_items);
                for (ContactNew contactNew : result) {
                    // 将单个人的content存进hashmap
                    String userid = contactNew.getId_user();
                    localTempItems.put(userid, contactNew);
                    if (checkedMap.get(userid) == null) {
                        checkedMap.put(userid, false);
                    }
                }
            }
        } catch (Exception e) {

        }

        contactListAdpter.notifyDataSetChanged();
    }

    /**
     * Makes the contact table match the server list inside one savepoint. The user's own id is
     * skipped; new ids are inserted, changed rows updated in place, and rows whose id is absent
     * from the list deleted; each cached row's remark name is saved on the way. On any exception
     * the savepoint and the DAO transaction are rolled back.
     */
    private void checkContactNew(ArrayList<ContactNew> all) {
        AndroidDatabaseConnection conn = null;
        Savepoint savepoint = null;
        try {
            conn = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(this).getWritableDatabase(), true);
            if (contactDao == null) {
                contactDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao20();
            }
            contactDao.setAutoCommit(conn, false);
            savepoint = conn.setSavePoint("update");
            HashMap<String, String> hmTempStoreAlluserid = new HashMap<>();
            for (ContactNew contactTabl : all) {
                if (this.id_user.equals(contactTabl.getId_user())) {
                    continue;
                }
                ContactNew contactNewTmp = localTempItems.get(contactTabl.getId_user());
                String userid = contactTabl.getId_user();
                hmTempStoreAlluserid.put(userid, userid);

                if (contactNewTmp == null) {
                    contactDao.create(contactTabl);
                    localTempItems.put(contactTabl.getId_user(), contactTabl);
                } else {// 检测之前是否有过
                    if (!contactTabl.toString().equals(contactNewTmp.toString())) {
                        contactTabl.id = contactNewTmp.id;
                        contactDao.update(contactTabl);
                    }
                }
            }

            List<ContactNew> queryForAll = contactDao.queryForAll();
            for (ContactNew contactNew : queryForAll) {
                String rmkName = AndroidMethod.getRmkNameFromObj(contactNew, true);
                saveRmkNameToDB(stuDaoUndel, rmkName, contactNew.id_user, this.id_user);
                if (hmTempStoreAlluserid.get(contactNew.getId_user()) == null) {
                    contactDao.delete(contactNew);
                }
            }

            conn.commit(savepoint);
            contactDao.commit(conn);
            doSaveRmkNameWithContactNews(all, "saveRmkName");
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null && contactDao != null) {
                try {
                    if (savepoint != null)
                        conn.rollback(savepoint);
                    contactDao.rollBack(conn);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes the group rows of one type match the given list inside one savepoint: each group gets
     * the type and its key s, new keys are inserted, changed ones updated in place, and keys of
     * that type absent from the list are deleted. Because type 3 and 4 rows are read together,
     * either sync can delete rows of both.
     */
    public void checkContactNewGroup(List<ContactNewGroup> allExceptMe, int type) {
        try {
            AndroidDatabaseConnection conn = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(this).getWritableDatabase(), true);
            if (contactGroupDao == null) {
                contactGroupDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao22();
            }
            contactGroupDao.setAutoCommit(conn, false);
            Savepoint savepoint = conn.setSavePoint("updateGroup");
            HashMap<String, String> hmTempStoreAlluserid = new HashMap<>();
            for (ContactNewGroup contactTabl : allExceptMe) {
                contactTabl.setType(type);
                String s = setGroupID(contactTabl);
                hmTempStoreAlluserid.put(s, s);

                ContactNewGroup cngTmp = readContactSingleGroupFromDB_Sample(s, type);
                if (cngTmp == null) {
                    contactGroupDao.create(contactTabl);
                    Log.e("checkContactNewGroup", contactTabl.getS());
                    localTempItemsGroup.put(s, contactTabl);
                } else {// 检测之前是否有过
                    if (!contactTabl.toString().equals(cngTmp.toString())) {
                        contactTabl.id = cngTmp.id;
                        contactGroupDao.update(contactTabl);
                    }
                }
            }

            List<ContactNewGroup> members = readContactAllGroupsFromDB(type);
            for (ContactNewGroup contactNewGroup : members) {
                if (hmTempStoreAlluserid.get(contactNewGroup.getS()) == null) {
                    contactGroupDao.delete(contactNewGroup);
                }
            }

            conn.commit(savepoint);
            contactGroupDao.commit(conn);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
                                   long id) {
        try {
            ImageView bottom_line = (ImageView) v.findViewById(R.id.line_bottom);
            // The row's bottom line carries a "~"-separated tag whose first part names the row
            // kind: three parts for a group member, two for a contact. Either kind opens
            // ContactList2Activity; the long press is always consumed.
            if (bottom_line.getTag() != null) {
                String tag = bottom_line.getTag().toString();
                String[] values = tag.split("~");
                if (values.length == 3) {
                    if ("ContactNewGroupMember".equals(values[0])) {
                        Intent intent1 = new Intent(this, ContactList2Activity.class);
                        startActivity(intent1);
                    }
                } else if (values.length == 2) {
                    if ("ContactNew".equals(values[0])) {
                        Intent intent1 = new Intent(this, ContactList2Activity.class);
                        startActivity(intent1);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("msg", "---" + e.toString());
        }
        return true;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Keeps isOpen in step when the list collapses a company or chat group by itself, not only
        // through onGroupClick.
        Object object = items_father.get(groupPosition);
        if (object instanceof ContactNewGroup) {
            ContactNewGroup cng = (ContactNewGroup) object;
            if (cng.getType() == 1 || cng.getType() == 2) {
                cng.isOpen = false;
            }
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        Object object = items_father.get(groupPosition);
        if (object instanceof ContactNewGroup) {
            ContactNewGroup cng = (ContactNewGroup) object;
            if (cng.getType() == 1 || cng.getType() == 2) {
                cng.isOpen = true;
            }
        }
    }

    /**
     * Builds an oval filled with the member's wkcolor and outlined in white dpColor pixels wide,
     * cached per colour string; the first drawable for a colour is kept. Members without a colour
     * are skipped.
     */
    private void initWkColor(ContactNewGroupMember cngm) {
        if (cngm.wkcolor == null || cngm.wkcolor.trim().length() == 0) {
            return;
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        int width = dpColor;
        int color_line = Color.parseColor("#FFFFFF");
        int color_bg = Color.parseColor(cngm.wkcolor);
        gd.setColor(color_bg);
        gd.setStroke(width, color_line);
        if (hmColor.get(cngm.wkcolor) == null) {
            hmColor.put(cngm.wkcolor, gd);
        }
    }

    private int[] location = new int[2];

    private void initTitleView() {
        final int width = ScannerUtils.getWidthPixels(this);
        final View titleView = findViewById(R.id.title);
        // Runs after layout so the title's height is known; the popup then opens with its corner
        // at the screen's right edge, just below the title bar.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                titleView.getLocationOnScreen(location);
                location[0] = width;
                location[1] += titleView.getHeight();
            }
        });
        LinearLayout back_actionBar = (LinearLayout) titleView.findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(onClickListener);
        LinearLayout ll_search = (LinearLayout) titleView.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(onClickListener);
        ll_plus = (LinearLayout) titleView.findViewById(R.id.ll_plus);
        ll_plus.setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_actionBar:
                    finish();
                    break;
                case R.id.ll_search:
                    // 顶部搜索框搜索
                    Intent intent = new Intent(ContactList1Activity.this, SearchChatActivity.class);
                    intent.putExtra("tab", "user");
                    startActivity(intent);
                    break;
                case R.id.ll_plus:
                    getPopupWindow();
                    popupWindow.showAtLocation(ll_plus, Gravity.NO_GRAVITY, location[0], location[1]);
                    break;
            }
        }
    };

    /**
     * When a window already exists it is dismissed here and then shown again by the caller; the
     * field is cleared only when the window's content is touched, so the next call builds a fresh
     * one.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        }
        initPopupWindow();
    }

    private ArrayList<Object> items_pop = new ArrayList<>();
    private ArrayList<ContactNew> contactNews_pop = new ArrayList<>();

    private void initPopupWindow() {
        View view = View.inflate(this, R.layout.system_news_popupwindow, null);
        LinearLayout ll_one = (LinearLayout) view.findViewById(R.id.ll_one);
        ImageView im_one = (ImageView) view.findViewById(R.id.im_one);
        im_one.setVisibility(View.GONE);
        TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
        tv_one.setText(getString(R.string.Add_Friends));
        ImageView im_two = (ImageView) view.findViewById(R.id.im_two);
        im_two.setVisibility(View.GONE);
        TextView tv_two = (TextView) view.findViewById(R.id.tv_two);
        tv_two.setText(getString(R.string.Initiate_a_group_chat));
        ll_one.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // 添加朋友
                Intent intent = new Intent();
                intent.setClass(ContactList1Activity.this, AddFriendActivity.class);
                ContactList1Activity.this.startActivity(intent);
            }
        });
        LinearLayout ll_two = (LinearLayout) view.findViewById(R.id.ll_two);
        ll_two.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // 发起群聊
                Intent intent = new Intent();
                intent.setClass(ContactList1Activity.this, ContactList2Activity.class);
                ContactList1Activity.this.startActivity(intent);
            }
        });
        // The last argument makes the window focusable, so it takes touch and key events while
        // shown.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.anim_popup_right_top);
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity when the popup closes.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Returns every cached contact as a new list; any failure leaves it empty.
     */
    private List<ContactNew> readDBContacts() {
        List<ContactNew> result = new ArrayList<>();
        try {
            if (contactDao == null) {
                contactDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao20();
            }
            List<ContactNew> contactNewList = contactDao.queryForAll();
            result.addAll(contactNewList);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 通讯录搜索框
     */
    private void initContactPopupWindow() {
        searchView = View.inflate(this, R.layout.layout_pop, null);
        et_search = (EditText) searchView.findViewById(R.id.et_search);
        manager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_cancel = (TextView) searchView.findViewById(R.id.tv_cancel);
        listview_search = (SExpandableListView) searchView.findViewById(R.id.listview_search);

        popAdapter = new ContactList1Adpter(this, listview_search, items_pop, new HashMap<Integer, ContactUser>());
        listview_search.setAdapter(popAdapter);
        listview_search.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                try {
                    Object object = items_pop.get(groupPosition);
                    if (object instanceof ContactNew) {
                        ContactNew cn = (ContactNew) object;
                        LinearLayout ll = (LinearLayout) v;
                        clickContact(ll, cn);
                        searchPopupWindow.dismiss();
                    }
                } catch (Exception e) {

                }
                return true;
            }
        });

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPopupWindow.dismiss();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String search = s.toString();
                    // Any non-blank text filters; blank text falls through and refills the results
                    // from contactNews_pop.
                    if (search.trim().length() > 0) {
                        filterData(search);
                        return;
                    }
                }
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

        searchPopupWindow = new PopupWindow(searchView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        searchPopupWindow.setFocusable(true);// 加上这个popupwindow中的ListView才可以接收点击事件
        searchPopupWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸
        searchPopupWindow.setTouchable(true);
        searchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        searchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                et_search.setText("");
                manager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            }
        });
    }

    /**
     * Matches the query, ignoring case, anywhere in one string made of the remark name, the
     * published name and their first-letter and full spellings. Example: a published name of "Tom
     * Lee" puts "tom lee" in the lowercased text, so a query of "LEE" matches.
     */
    private void filterData(String search) {
        ArrayList<ContactNew> contactNews = new ArrayList<>();
        for (ContactNew contactNew : contactNews_pop) {
            String publishedname = contactNew.getPublishedname();
            String rmkname = AndroidMethod.getRmkNameFromObj(contactNew, true);
            String initials = PinyinUtils.converterToFirstSpell(publishedname);
            String fullPinyin = PinyinUtils.getPingYin(publishedname);
            String haystack = rmkname + " " + PinyinUtils.converterToFirstSpell(rmkname) + " " + PinyinUtils.getPingYin(rmkname) + " " + publishedname + " " + fullPinyin + " " + initials;
            int indexOf = haystack.toLowerCase().indexOf(search.toLowerCase());
            if (indexOf != -1) {
                contactNews.add(contactNew);
            }
        }
        items_pop.clear();
        items_pop.addAll(getFormat(contactNews));
        popAdapter.notifyDataSetChanged();
    }


    /**
     * Builds and stores the group key. Companies and chat groups use "p" plus project_id, or "s"
     * plus stores_id when project_id is null, so project "12" gives "p12"; types 3 and 4 use "r"
     * plus formdocid. Member counts come from list or members when present; other types get "".
     */
    private String setGroupID(ContactNewGroup cng) {
        String s = "";
        int type = cng.getType();
        if (type == 1 || type == 2) {
            if (cng.list != null) {
                cng.membersNum = cng.list.size();
            }
            if (cng.project_id != null) {
                s = "p" + cng.project_id;
            } else {
                s = "s" + cng.stores_id;
            }
        } else if (type == 3 || type == 4) {
            if (cng.members != null) {
                cng.membersNum = cng.members.size();
            }
            s = "r" + cng.formdocid;
        }

        cng.setS(s);
        return s;
    }

    /**
     * A member's selfId is its group key followed by its id_user, so user "u7" in project "12"
     * gives "p12u7"; its s is set to the bare group key. The type is taken from the group, not the
     * member.
     */
    private String setMemberID(ContactNewGroupMember ngm, ContactNewGroup cng) {
        String selfId = "";
        int type = cng.getType();
        if (type == 1 || type == 2) {
            if (ngm.project_id != null) {
                selfId = "p" + ngm.project_id + ngm.id_user;
                ngm.setS("p" + ngm.project_id);
            } else {
                selfId = "s" + ngm.stores_id + ngm.id_user;
                ngm.setS("s" + ngm.stores_id);
            }
        } else if (type == 3 || type == 4) {
            selfId = "r" + cng.formdocid + ngm.id_user;
            ngm.setS("r" + cng.formdocid);
        }
        ngm.selfId = selfId;
        return selfId;
    }

    /**
     * Returns the checked people to the caller as a serialized list, with "result" set to "back",
     * and closes the screen.
     */
    private void back() {
        Intent intent = new Intent();
        Bundle ex = new Bundle();
        ex.putSerializable("checkedList", checkedList);
        intent.putExtra("result", "back");
        intent.putExtras(ex);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.makesureBtn:
                // These callers only want the selection back; every other caller goes on to create
                // or extend a group.
                if ("issuenews_remind".equals(from) || "issueworkcontact".equals(from) || "issueworkccperson".equals(from) || "executorCC".equals(from)) {
                    back();
                } else {
                    clickSureBtn();
                }
                break;
        }
    }

    private void clickSureBtn() {
        if (CollectUtil.isNetworkConnected(this)) {
            waitDialog.startProgressDialog(getString(R.string.loading_now));
            // With check_flag null or "0" at least two people must be checked; otherwise one is
            // enough. The button is disabled while the request runs so it cannot be sent twice.
            if (GridViewAdapter.check_flag == null || GridViewAdapter.check_flag.equals("0")) {
                if (checkedList != null && checkedList.size() > 1) {
                    btnDone.setClickable(false);
                    doneInterface();
                } else {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(getApplicationContext(), "创建群组请至少选择3个联系人！", Toast.LENGTH_LONG).show();
                }
            } else {

                if (checkedList != null && checkedList.size() > 0) {
                    btnDone.setClickable(false);
                    doneInterface();
                } else {
                    waitDialog.stopProgressDialog();
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the checked users, each with its project or store id, to add them to a group; a docId
     * from the intent targets an existing group. The returned docId is stored before the success
     * check, and failure re-enables the button.
     */
    private void doneInterface() {
        final AddGroupV2Request request = new AddGroupV2Request();

        List<MemberUser> users = new ArrayList<>();
        for (CheckedContactPersonImg checkedContactPersonImg : checkedList) {
            String useid = checkedContactPersonImg.getUserid();
            String project_id = checkedContactPersonImg.getProject_id();
            String stores_id = checkedContactPersonImg.getStores_id();

            MemberUser memberUser = new MemberUser();
            memberUser.setUserid(useid);
            if (project_id != null) {
                memberUser.setProject_id(project_id);
            }
            if (stores_id != null) {
                memberUser.setStores_id(stores_id);
            }
            users.add(memberUser);
        }
        if (docId != null) {// 在已经有的群组加人
            request.setDocId(docId);
        }
        request.setUsers(users);
        restService.addMembersToChatGroupV2(sessionId, request, new Callback<AddGroupV2Response>() {
            @Override
            public void success(AddGroupV2Response addGroupV2Response, Response response) {
                waitDialog.stopProgressDialog();
                docId = addGroupV2Response.getDocId();
                if (addGroupV2Response.isSuccess()) {
                    goActivity();
                } else {
                    Toast.makeText(ContactList1Activity.this, "管理员能添加群成员或群为公开时任何人都可以添加", Toast.LENGTH_SHORT).show();
                    btnDone.setClickable(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.create_group_fail), Toast.LENGTH_LONG).show();
                waitDialog.stopProgressDialog();
                btnDone.setClickable(true);
            }
        });
    }

    /**
     * Saves the remark name of each contact with a non-blank one into the separate remark table,
     * for the current login user, inside one savepoint.
     */
    private void doSaveRmkNameWithContactNews(ArrayList<ContactNew> allUONested, String tag) {
        try {
            AndroidDatabaseConnection conn = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(this).getWritableDatabase(), true);
            if (stuDaoUndel == null) {
                stuDaoUndel = DatabaseHelperUndel.getDatabaseHelper(this).getStudentDao();
            }
            stuDaoUndel.setAutoCommit(conn, false);
            Savepoint savepoint = conn.setSavePoint(tag);

            for (ContactNew contactNew : allUONested) {
                String rmkname = AndroidMethod.getRmkNameFromObj(contactNew, true);
                String userid = contactNew.getId_user();
                if (rmkname != null && rmkname.trim().length() > 0) {
                    saveRmkNameToDB(stuDaoUndel, rmkname, userid, this.id_user);
                }
            }
            conn.commit(savepoint);
            stuDaoUndel.commit(conn);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves remark names for group members the same way, except blank names are also saved and so
     * stored as "".
     */
    private void doSaveRmkNameWithUserCorpStaff(ArrayList<ContactNewGroupMember> allMemberesNested, String tag) {
        try {
            AndroidDatabaseConnection conn = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(this).getWritableDatabase(), true);
            if (stuDaoUndel == null) {
                stuDaoUndel = DatabaseHelperUndel.getDatabaseHelper(this).getStudentDao();
            }
            stuDaoUndel.setAutoCommit(conn, false);
            Savepoint savepoint = conn.setSavePoint(tag);

            for (ContactNewGroupMember contactNewGroupMember : allMemberesNested) {
                String userid = contactNewGroupMember.id_user;
                String rmkname = AndroidMethod.getRmkNameFromObj(contactNewGroupMember, true);
                saveRmkNameToDB(stuDaoUndel, rmkname, userid, this.id_user);
            }

            conn.commit(savepoint);
            stuDaoUndel.commit(conn);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将联系人的備注名存入本地备忘录
     *
     * @param stuDaoUndel
     * @param rmkname     为null则置空，不为null则存入备注名
     */
    private void saveRmkNameToDB(Dao<UserInfoUndel, Integer> stuDaoUndel, String rmkname, String userid, String id_user) {
        try {
            if (rmkname == null || rmkname.trim().length() == 0) {
                rmkname = "";
            }
            if (stuDaoUndel == null) {
                stuDaoUndel = DatabaseHelperUndel.getDatabaseHelper(this).getStudentDao();
            }
            UserInfoUndel dbUndel = stuDaoUndel.queryBuilder().where().eq("loginUserId", id_user).and().eq("userId", userid).queryForFirst();
            if (dbUndel == null) {
                dbUndel = new UserInfoUndel();
            }
            dbUndel.setLoginUserId(id_user);
            dbUndel.setUserId(userid);
            dbUndel.setRmkName(rmkname);
            stuDaoUndel.createOrUpdate(dbUndel);
            MyApplication.hmUserUndel.put(userid, rmkname);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    protected void goActivity() {
        Intent intent = new Intent();
        // check_flag null or "0" opens the new group's chat; "1" resets the flag to "0" and opens
        // the group message screen; any other value opens nothing.
        if (GridViewAdapter.check_flag == null || GridViewAdapter.check_flag.equals("0")) {
            intent.setClass(ContactList1Activity.this, ChatActivity.class);
            intent.putExtra("flag", "1");
            intent.putExtra("to", docId);
            intent.putExtra("appid", "1");
            startActivity(intent);
        } else if (GridViewAdapter.check_flag.equals("1")) {
            GridViewAdapter.check_flag = "0";
            intent.setClass(ContactList1Activity.this, ChatMsgGroupActivity.class);
            intent.putExtra("docId", docId);
            startActivity(intent);
        }
    }
}
