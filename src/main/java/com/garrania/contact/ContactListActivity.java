/*
 * Shows the user's contacts as an expandable list and keeps a local copy of them in sync with the
 * server. Group rows live in items_father in a fixed order: two top rows, company rows, chat-group
 * rows, then personal contacts grouped under header rows. Locally stored contacts are shown first.
 * Three Retrofit requests then refresh companies, chat groups and personal contacts, and each
 * success rebuilds the rows through setDataList from the three cached lists. Child rows come from
 * the static items_child map, which is keyed by group position. Device-info requests add
 * login-platform marks to rows, remark names are written to a second table through ORMLite, and a
 * full-screen popup filters the stored contacts.
 */
package com.garrania.contact;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.AddFriendActivity;
import com.garrania.ChatActivity;
import com.garrania.LoginActivity;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.DatabaseHelperUndel;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.contact.bean.ContactTopItem;
import com.garrania.contact.bean.ContactsFromChatGroupResponse;
import com.garrania.contact.bean.ContactsFromChatGroupResponse.CorpGroup;
import com.garrania.contact.bean.UserCorpResponse;
import com.garrania.contact.bean.UserCorpResponse.Corp;
import com.garrania.contact.bean.UserCorpStaffRequest;
import com.garrania.contact.bean.UserCorpStaffResponse;
import com.garrania.contact.bean.UserCorpStaffResponse.UserCorpStaff;
import com.garrania.contact.next.ContactNew;
import com.garrania.contactgroup.ContactList2Activity;
import com.garrania.entity.UserDeviceInfoRequest;
import com.garrania.entity.UserDeviceInfoResponse;
import com.garrania.entity.UserDeviceInfoResponse.DeviceInfo;
import com.garrania.entity.UsersByContactsNewResponse;
import com.garrania.entity.UsersByContactsNewResponse.ChatMsg;
import com.garrania.entity.UsersByContactsNewResponse.ContactMsgNew;
import com.garrania.entity.UsersByContactsRequest;
import com.garrania.friendsrequest.activity.FriendsRequestActivityNew;
import com.garrania.newgroup.NewGroupActivity;
import com.garrania.ormlite.UserInfoUndel;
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

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own listener for group clicks, child clicks, pull-to-refresh and long presses on the
 * main list. All list state is mutated on the main thread by these callbacks and by Retrofit
 * callbacks.
 */
public class ContactListActivity extends BaseYSJActivity implements OnChildClickListener,
        OnGroupClickListener, OnRefreshListener, OnItemLongClickListener {
    /**
     * Resource strings are read once in onCreate so the rebuild methods and toasts can reuse them
     * without further lookups.
     */
    private String str_loading_now, str_my_groups, str_company, str_group_friends, str_personal,
            str_contact_manage, str_friden_manage, str_bad_net, str_failed, str_no_contacts;
    private SessionManager session;
    private String sessionId;
    private String endpoint;
    private WPService restService;
    private SExpandableListView listView;
    private ContactListAdpter contactListAdpter;
    private String id_user = "";
    /**
     * Flat list of every group row, mixing ContactTopItem, Corp, CorpGroup and ContactNew objects.
     * A row's index here is its group position in the list view and is also the key used in
     * items_child.
     */
    private ArrayList<Object> items_father;
    /**
     * Chat groups from the last successful getContactsFromChatGroup response; kept so setDataList
     * and onRefresh can rebuild rows without a new request.
     */
    private ArrayList<ContactsFromChatGroupResponse.CorpGroup> group_items;
    /**
     * Companies from the last successful getUserCorp response; each one becomes an expandable Corp
     * row whose staff load on first click.
     */
    private ArrayList<UserCorpResponse.Corp> company_items;
    /**
     * Output of getFormat: type 4 header rows interleaved with ContactNew rows, appended to
     * items_father as the personal section.
     */
    private ArrayList<Object> contact_items;
    public WaitDialog waitDialog;
    /**
     * Group position of the last clicked group row; -1 means none. getUserCorpStaff expands a row
     * on response only while this still equals the position it was asked for, so a later click
     * elsewhere stops the old row from opening.
     */
    public int click_position = -1;
    /**
     * Static map from group position to child rows, shared with the adapter. Its keys are
     * positions in items_father, so any rebuild that moves company or group rows must clear it
     * first; onCreate and onDestroy also clear it so an old activity's entries do not carry over.
     */
    public static HashMap<Integer, ArrayList<UserCorpStaff>> items_child = new HashMap<>();
    /**
     * Project or store ids whose staff request is still pending. getUserCorpStaff skips an id
     * found here and removes it on success or failure, so rapid repeated taps on one company send
     * a single request.
     */
    private ArrayList<String> ids = new ArrayList<>();
    /**
     * Batch size for device-info requests; the same number is also sent as the request's items
     * limit.
     */
    private static final int ITEMSLIMIT = 100;

    /**
     * Order matters here: the two top rows are added before the adapter exists, the adapter exists
     * before readContactNewFromDB notifies it, and the local read fills localTempItems before any
     * getContact response reaches checkContactNew.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        str_loading_now = getString(R.string.loading);
        str_my_groups = getString(R.string.My_Groups);
        str_company = getString(R.string.str_company);
        str_group_friends = getString(R.string.str_group_friends);
        str_personal = getString(R.string.str_personal);
        str_contact_manage = getString(R.string.str_contact_manage);
        str_friden_manage = getString(R.string.str_friden_manage);
        str_bad_net = getString(R.string.bad_net);
        str_failed = getString(R.string.Failed);
        str_no_contacts = getString(R.string.str_no_contacts);
        // Static reference to the live activity, cleared in onDestroy, so code holding CommonField
        // can reach it while it exists.
        CommonField.contactListActivity = this;
        waitDialog = new WaitDialog(this);
        initTitleView();
        items_father = new ArrayList<>();
        // Top-row types used throughout: 0 is contact management, 1 is my groups, 2 the company
        // header, 3 the personal header, 4 a letter header from getFormat and 5 the group-friends
        // header.
        items_father.add(new ContactTopItem(0, str_contact_manage, str_friden_manage));
        items_father.add(new ContactTopItem(1, str_my_groups, ""));
        items_child.clear();

        company_items = new ArrayList<>();
        group_items = new ArrayList<>();
        contact_items = new ArrayList<>();
        ids.clear();

        session = new SessionManager(getApplicationContext());
        // The same session map is read three times; Domain becomes the REST endpoint, SessionId is
        // sent with every request and IdUser identifies the signed-in user.
        HashMap<String, String> domain = session.getUserDetails();
        endpoint = domain.get("Domain");
        HashMap<String, String> sessionid = session.getUserDetails();
        sessionId = sessionid.get("SessionId");
        HashMap<String, String> userid = session.getUserDetails();
        id_user = userid.get("IdUser");

        // Logging is turned off; every request in this class goes through this one service
        // instance.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);

        listView = (SExpandableListView) findViewById(R.id.listView);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemLongClickListener(this);

        // The adapter is given these exact list and map objects, so code here always mutates them
        // in place and calls notifyDataSetChanged; assigning new objects to these fields would
        // leave the adapter showing the old ones.
        contactListAdpter = new ContactListAdpter(this, listView, items_father, items_child);
        listView.setAdapter(contactListAdpter);


        try
        {
            // A failure here is ignored; the save methods look the DAO up again while it is still
            // null.
            stuDaoUndel = DatabaseHelperUndel.getDatabaseHelper(this).getStudentDao();
        } catch (Exception e)
        {

        }

        // Without a domain or session id nothing can be requested, so the user is sent to login
        // and this screen closes before any network work.
        if (endpoint == null || sessionId == null)
        {
            Intent iLogin = new Intent();
            iLogin.setClass(this, LoginActivity.class);
            this.startActivity(iLogin);
            this.finish();
        } else
        {
            // The local contacts are shown at once, even offline, and localTempItems is filled for
            // the later server sync.
            readContactNewFromDB();
            if (CollectUtil.isNetworkConnected(this))
            {
                // The three requests are independent and may answer in any order; each success
                // calls setDataList, which rebuilds from all three cached lists, so the final
                // layout does not depend on arrival order.
                getUserCorp();
                getContactsFromChatGroup();
                getContact();
            } else
            {
                Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared static map and the CommonField reference keeps neither pointing at
        // this finished activity's rows.
        items_child.clear();
        CommonField.contactListActivity = null;
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        if (!CollectUtil.isNetworkConnected(this)) {
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            // The handler ignores the message content and only ends the refresh, so any message
            // would do.
            handler.sendEmptyMessageDelayed(1, 400);
            return;
        }
        // Resetting the pending click stops an in-flight staff response from expanding a row whose
        // position may change in this rebuild.
        click_position = -1;
        items_father.clear();
        ids.clear();
        localTempItems.clear();
        items_father.add(new ContactTopItem(0, str_contact_manage, str_friden_manage));
        items_father.add(new ContactTopItem(1, str_my_groups, ""));
        if (company_items.size() > 0) {
            items_father.add(new ContactTopItem(2, str_company, ""));
            items_father.addAll(company_items);
        }
        if (group_items.size() > 0) {
            items_father.add(new ContactTopItem(5, str_group_friends, ""));
            items_father.addAll(group_items);
        }
        contactListAdpter.notifyDataSetChanged();
        readContactNewFromDB();
        getUserCorp();
        getContactsFromChatGroup();
        getContact();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Child rows exist only under company and chat-group rows, and both are looked up by group
        // position in items_child.
        Intent intent;
        UserCorpStaff userCorpStaff = items_child.get(groupPosition).get(childPosition);
        // A tap on the signed-in user's own entry opens nothing; returning false in both branches
        // leaves normal child-click handling in place.
        if (id_user.equals(userCorpStaff.id_user))
            return false;
        intent = new Intent(ContactListActivity.this, ChatActivity.class);
        // The extras are fixed values plus the staff member's docId, user id and username, which
        // the chat screen receives.
        intent.putExtra("flag", "1");
        intent.putExtra("to", userCorpStaff.docId);
        intent.putExtra("userid", userCorpStaff.id_user);
        intent.putExtra("actionbar_name", userCorpStaff.username);
        intent.putExtra("appid", "2");
        startActivity(intent);
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Object obj = items_father.get(groupPosition);
        if (obj instanceof ContactTopItem) {
            ContactTopItem contactTopItem = (ContactTopItem) obj;
            if (contactTopItem.type == 0) {
                Intent intent = new Intent();
                intent.setClass(this, FriendsRequestActivityNew.class);
                startActivity(intent);
            } else if (contactTopItem.type == 1) {
                Intent intent = new Intent();
                intent.setClass(this, NewGroupActivity.class);
                startActivity(intent);
            }
            return true;
        } else if (obj instanceof Corp) {
            // Remembered so the staff response can expand this row if the user has not clicked
            // another one meanwhile.
            click_position = groupPosition;
            // On the first click no staff are cached, so the click is consumed and
            // getUserCorpStaff expands the row after loading; this avoids opening an empty group.
            if (items_child.get(groupPosition) == null) {
                if (!CollectUtil.isNetworkConnected(this)) {
                    Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
                    return true;
                }
                getUserCorpStaff((Corp) obj, groupPosition);
                return true;
            } else {
                Corp corp = (Corp) obj;
                // Once staff are cached, isOpen is flipped to track the expand or collapse that
                // the list performs after false is returned.
                if (corp.isOpen) corp.isOpen = false;
                else corp.isOpen = true;
            }
        } else if (obj instanceof CorpGroup) {
            click_position = groupPosition;
            CorpGroup corpGroup = (CorpGroup) obj;
            String group_name = "";

            // A non-blank store name wins; otherwise the project name is used, so the toast reads
            // as that name followed by the no-contacts text.
            if (corpGroup.stores_name != null && corpGroup.stores_name.trim().length() > 0)
                group_name += corpGroup.stores_name;
            else group_name += corpGroup.project_name;
            // A group without members is consumed with a toast so it never expands into nothing.
            if (corpGroup.list == null || corpGroup.list.size() == 0) {
                Toast.makeText(this, group_name + str_no_contacts, Toast.LENGTH_SHORT).show();
                return true;
            }
            if (corpGroup.isOpen)
                corpGroup.isOpen = false;
            else corpGroup.isOpen = true;
        } else if (obj instanceof ContactNew) {
            click_position = groupPosition;
            ContactNew contactNew = (ContactNew) obj;
            Intent intent = new Intent(ContactListActivity.this, ChatActivity.class);
            intent.putExtra("flag", "1");
            intent.putExtra("to", contactNew.getDocid());
            intent.putExtra("userid", contactNew.getId_user());
            intent.putExtra("actionbar_name", contactNew.getUsername());
            intent.putExtra("appid", "2");
            startActivity(intent);
            // Contact rows have no children; the click opens a chat and is consumed.
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ImageView iv = (ImageView) view.findViewById(R.id.line_bottom);
            if (iv.getTag() != null) {
                String str = iv.getTag().toString();
                String[] strs = str.split("~");
                if (strs.length == 3 && UserCorpStaff.class.getSimpleName().equals(strs[0])) {
                    Intent intent = new Intent(ContactListActivity.this, ContactList2Activity.class);
                    startActivity(intent);
                } else if (strs.length == 2 && "ContactNew".equals(strs[0])) {
                    Intent intent = new Intent(ContactListActivity.this, ContactList2Activity.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            Log.e("msg", "---" + e.toString());
        }
        return true;
    }

    private void getContactsFromChatGroup() {
        // The request is sent empty; only the session id identifies the user.
        UserCorpStaffRequest userIds = new UserCorpStaffRequest();
        restService.getContactsFromChatGroup(sessionId, userIds, new retrofit.Callback<ContactsFromChatGroupResponse>() {
            @Override
            public void success(ContactsFromChatGroupResponse membersResponse, Response response) {
                // An unsuccessful or empty response keeps the previously cached groups on screen.
                if (membersResponse.isSuccess && membersResponse.corp_list != null && membersResponse.corp_list.size() > 0) {
                    // Cleared because setDataList re-puts each group's member list under its new
                    // position; staff already loaded for companies are dropped too and load again
                    // on the next click.
                    items_child.clear();
                    group_items.clear();
                    group_items.addAll(membersResponse.corp_list);
                    for (int i = 0; i < group_items.size(); i++) {
                        // Each group's members get device info and have remark names saved under
                        // the savepoint name "group", one transaction per group.
                        getRequestCount2(group_items.get(i).list);
                        doSaveRmkNameWithUserCorpStaff(group_items.get(i).list, "group");
                    }
                    setDataList();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ContactListActivity.this, str_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getUserCorp() {
        UserCorpStaffRequest userCorpStaffRequest = new UserCorpStaffRequest();
        restService.getUserCorp(sessionId, userCorpStaffRequest, new retrofit.Callback<UserCorpResponse>() {
            @Override
            public void success(UserCorpResponse userCorpResponse, Response response) {
                if (userCorpResponse.isSuccess && userCorpResponse.items != null && userCorpResponse.items.size() > 0) {
                    // Company rows may change count or position, so cached staff keyed by old
                    // positions are dropped before the rebuild.
                    items_child.clear();
                    company_items.clear();
                    company_items.addAll(userCorpResponse.items);
                    setDataList();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The toast only appears when no companies are cached, so a failed refresh over
                // existing rows stays quiet.
                if (company_items.size() == 0)
                    Toast.makeText(ContactListActivity.this, str_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getUserCorpStaff(final Corp corp, int index) {
        // project_id takes precedence over stores_id, and only the chosen one is set on the
        // request.
        String id_of_corp_store_project = null;
        UserCorpStaffRequest userCorpStaffRequest = new UserCorpStaffRequest();
        if (corp.project_id != null && corp.project_id.trim().length() > 0) {
            id_of_corp_store_project = corp.project_id;
            userCorpStaffRequest.project_id = corp.project_id;
        } else if (corp.stores_id != null && corp.stores_id.trim().length() > 0) {
            id_of_corp_store_project = corp.stores_id;
            userCorpStaffRequest.stores_id = corp.stores_id;
        }
        // Returns without requesting when neither id is set, or when index is below 3; positions 0
        // to 2 always hold the two top rows and the company header, so no company row can sit
        // there.
        if (id_of_corp_store_project == null || id_of_corp_store_project.trim().length() == 0 || index < 3)
            return;
        if (ids.contains(id_of_corp_store_project)) return;
        // The wait dialog stays up until the callback removes the id again, on success and on
        // failure alike.
        waitDialog.startProgressDialog(str_loading_now);
        final String finalAdj_id = id_of_corp_store_project;
        ids.add(finalAdj_id);
        restService.getUserCorpStaff(sessionId, userCorpStaffRequest, new retrofit.Callback<UserCorpStaffResponse>() {
            @Override
            public void success(UserCorpStaffResponse membersResponse, Response response) {
                if (membersResponse != null && membersResponse.isSuccess) {
                    // Staff are stored under the position passed in at call time, and the row
                    // expands only if the user's last clicked group is still that position.
                    items_child.put(index, membersResponse.items);
                    if (click_position == index) {
                        corp.isOpen = true;
                        listView.expandGroup(click_position);
                    }
                    // Device info and remark names are only requested for a non-empty staff list,
                    // with the savepoint name "corp".
                    if (membersResponse.items.size() > 0) {
                        getRequestCount2(membersResponse.items);
                        doSaveRmkNameWithUserCorpStaff(membersResponse.items, "corp");
                    }
                }
                ids.remove(finalAdj_id);
                waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                ids.remove(finalAdj_id);
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Public entry that refreshes only the personal contacts section.
     */
    public void reloadBuddyList() {
        getContact();
    }

    private void getContact() {
        UsersByContactsRequest usersByContactsRequest = new UsersByContactsRequest();
        // An empty contact list is sent, so the server decides which contacts come back.
        usersByContactsRequest.setContacts(new ArrayList<>());
        restService.getContactNew(sessionId, usersByContactsRequest, new retrofit.Callback<UsersByContactsNewResponse>() {
            @Override
            public void success(UsersByContactsNewResponse usersByContactsResponse, Response response) {
                // On a non-empty answer the steps run in order: convert, sync the local table,
                // regroup into contact_items, rebuild rows, then request device info and save
                // remark names. An empty or failed answer leaves the current contacts in place.
                if (usersByContactsResponse.isSuccess() && usersByContactsResponse.getItems() != null && usersByContactsResponse.getItems().size() > 0) {
                    List<ContactMsgNew> items = usersByContactsResponse.getItems();
                    ArrayList<ContactNew> contactNews = getContactNewList(items);
                    checkContactNew(contactNews);
                    contact_items.clear();
                    contact_items.addAll(getFormat(contactNews));
                    setDataList();
                    getRequestCount(contactNews);
                    doSaveRmkNameWithContactNews(contactNews, "contacts");
                }
                // The refresh spinner is closed in every success case as well as on failure, so a
                // pull-to-refresh never stays open.
                listView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * 获取每个人在线离线登录端口的信息
     *
     * @param mList
     */
    private void getRequestCount2(ArrayList<UserCorpStaff> mList) {
        // A null or empty list sends no device-info request.
        if (mList == null || mList.size() == 0) {
            return;
        }
        UserCorpStaff ubcn = null;
        HashMap<String, UserCorpStaff> tempItems_corp = new HashMap<String, UserCorpStaff>();// item.getId_user()
        HashMap<String, UserCorpStaff> tempItems_corp_all = new HashMap<String, UserCorpStaff>();// item.getId_user()
        // Ceiling division into batches of ITEMSLIMIT. For example, 250 staff give 250 / 100 = 2
        // with remainder 50, so 3 batches covering indices 0–99, 100–199 and 200–249; exactly 200
        // staff give 2 batches.
        int batchCount = mList.size() % ITEMSLIMIT == 0 ? (mList.size() / ITEMSLIMIT) : (mList.size() / ITEMSLIMIT + 1);
        ArrayList<String> idusers = null;
        for (int batch = 0; batch < batchCount; batch++) {
            idusers = new ArrayList<String>();
            // The loop always spans a full ITEMSLIMIT range; the size check skips indices past the
            // end in the last batch.
            for (int i = batch * ITEMSLIMIT; i < (batch + 1) * ITEMSLIMIT; i++) {
                if (i < mList.size()) {
                    ubcn = mList.get(i);
                    tempItems_corp.put(ubcn.id_user, ubcn);
                    idusers.add(ubcn.id_user);
                }
                // tempItems_corp_all lives outside the batch loop, so each request is passed a map
                // of every staff member collected so far, not only its own batch.
                tempItems_corp_all.putAll(tempItems_corp);
            }
            // One request per batch; responses are handled independently and in any order.
            getUserDeviceInfo2(idusers, tempItems_corp_all);
        }
    }

    private void getUserDeviceInfo2(final ArrayList<String> ids, final HashMap<String, UserCorpStaff> tempItems_corp) {
        // Sends the scope id, the batch's user ids and the ITEMSLIMIT string, then appends login
        // marks to loginStatus of matching staff.
        UserDeviceInfoRequest userCorpStaffRequest = new UserDeviceInfoRequest();
        userCorpStaffRequest.setScopeid(CommonField.scopeid);
        userCorpStaffRequest.setUserids(ids.toArray(new String[ids.size()]));// userids
        userCorpStaffRequest.setItemsLimit(Integer.toString(ITEMSLIMIT));// 每次请求ITEMSLIMIT人,最多ITEMSLIMIT人
        restService.getUserDeviceInfo(sessionId, userCorpStaffRequest, new retrofit.Callback<UserDeviceInfoResponse>() {
            @Override
            public void success(UserDeviceInfoResponse deviceInfoResponse, Response response) {
                if (deviceInfoResponse != null && deviceInfoResponse.isSuccess() && deviceInfoResponse.getItems() != null) {
                    List<DeviceInfo> infos = deviceInfoResponse.getItems();
                    for (DeviceInfo deviceInfo : infos) {
                        // Returned entries are matched to staff by user id; entries with no match
                        // change nothing.
                        UserCorpStaff staff = tempItems_corp.get(deviceInfo.getUserid());
                        String client_os = deviceInfo.getClient_os();
                        if (staff != null && client_os != null && client_os.length() > 0) {
                            client_os = client_os.toLowerCase();
                            // Checked in order on the lower-cased client_os, so a value containing
                            // "android" never reaches the other branches, and "windows" or "mac"
                            // both map to pc.
                            if (client_os.contains("android")) {
                                staff.loginStatus = staff.loginStatus + "," + "android";
                            } else if (client_os.contains("ios")) {
                                staff.loginStatus = staff.loginStatus + "," + "ios";
                            } else if (client_os.contains("windows") || client_os.contains("mac")) {
                                staff.loginStatus = staff.loginStatus + "," + "pc";
                            }
                        }
                        // The device text is appended for every matched entry, even when client_os
                        // is empty. For example, starting from an empty loginStatus, client_os
                        // "iOS" and device "d1" give ",iosd1".
                        if (staff != null) staff.loginStatus = staff.loginStatus + deviceInfo.getDevice();
                    }
                }
                // The whole adapter is notified after every response, even an unsuccessful one, so
                // rows redraw with whatever loginStatus now holds.
                contactListAdpter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * 获取每个人在线离线登录端口的信息
     *
     * @param contactNews
     */
    private void getRequestCount(ArrayList<ContactNew> contactNews) {
        ContactNew contact;
        HashMap<String, ContactNew> tempItems = new HashMap<String, ContactNew>();// item.getId_user()
        // Same ceiling batching as for staff; an empty list gives 0 batches and no request.
        // tempItems is shared across batches, so later requests see all earlier contacts too.
        int batchCount = contactNews.size() % ITEMSLIMIT == 0 ? (contactNews.size() / ITEMSLIMIT) : (contactNews.size() / ITEMSLIMIT + 1);
        ArrayList<String> idusers = null;
        for (int batch = 0; batch < batchCount; batch++) {
            idusers = new ArrayList<String>();
            for (int i = batch * ITEMSLIMIT; i < (batch + 1) * ITEMSLIMIT; i++) {
                if (i < contactNews.size()) {
                    contact = contactNews.get(i);
                    tempItems.put(contact.getId_user(), contact);
                    idusers.add(contact.getId_user());
                }
            }
            getUserDeviceInfo(idusers, tempItems);
        }
    }

    /**
     * 获取每个人在线离线登录端口的信息
     *
     * @param ids
     * @param tempItems
     */
    private void getUserDeviceInfo(final ArrayList<String> ids, final HashMap<String, ContactNew> tempItems) {
        // Fills the ContactNew icon strings from each device entry, then redraws only that
        // contact's visible row rather than the whole list.
        UserDeviceInfoRequest userCorpStaffRequest = new UserDeviceInfoRequest();
        userCorpStaffRequest.setScopeid(CommonField.scopeid);
        userCorpStaffRequest.setUserids(ids.toArray(new String[ids.size()]));// userids
        userCorpStaffRequest.setItemsLimit(Integer.toString(ITEMSLIMIT));// 每次请求ITEMSLIMIT人,最多ITEMSLIMIT人
        restService.getUserDeviceInfo(sessionId, userCorpStaffRequest, new retrofit.Callback<UserDeviceInfoResponse>() {
            @Override
            public void success(UserDeviceInfoResponse deviceInfoResponse, Response response) {
                if (deviceInfoResponse != null && deviceInfoResponse.isSuccess() && deviceInfoResponse.getItems() != null) {
                    List<DeviceInfo> infos = deviceInfoResponse.getItems();
                    for (DeviceInfo deviceInfo : infos) {
                        ContactNew contactNew = tempItems.get(deviceInfo.getUserid());
                        String client_os = deviceInfo.getClient_os();
                        // Contacts are matched by user id, and only entries with a non-empty
                        // client_os update anything.
                        if (contactNew != null && client_os != null && client_os.length() > 0) {
                            client_os = client_os.toLowerCase();
                            if (client_os.contains("android")) {
                                contactNew.setAndroid_iconStr("android");
                            } else if (client_os.contains("ios")) {
                                contactNew.setIos_iconStr("ios");
                            } else if (client_os.contains("windows") || client_os.contains("mac")) {
                                contactNew.setPc_iconStr("pc");
                            }
                            // The device text is appended to the pc string for every matched
                            // entry, whichever platform branch ran; updateItem only tests the
                            // combined strings for the words android, ios and pc.
                            contactNew.setPc_iconStr(contactNew.getPc_iconStr() + "," + deviceInfo.getDevice());
                            // These are the same ContactNew objects that getFormat placed into
                            // contact_items, so indexOf can find their group position; a contact
                            // not currently in the rows is skipped.
                            int index = items_father.indexOf(contactNew);
                            if (index != -1) updateItem(index);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void updateItem(int index) {
        // Redraws the device icons of one visible contact row in place; rows off screen are left
        // for the adapter to draw when they are next bound.
        Object ob = items_father.get(index);
        if (ob instanceof ContactNew) {
            ContactNew contactNew = (ContactNew) items_father.get(index);
            int firstPosition = listView.getFirstVisiblePosition();
            // Converts the group position to a flat position, which counts expanded children and
            // any header views of the list.
            int flatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(index));
            // Offset into the list's child views. For example, flat position 12 with first visible
            // position 9 gives child 3.
            int wantedChild = flatPosition - firstPosition;
            // Only flat positions between the first and last visible positions have a child view
            // to update.
            if (flatPosition < firstPosition || flatPosition > (listView.getLastVisiblePosition())) {
                // Could not be a valid child
                return;
            }
            View wantedView = listView.getChildAt(wantedChild);
            if (wantedView != null) {

                LinearLayout ll_device = (LinearLayout) wantedView.findViewById(R.id.ll_device);
                if (ll_device != null) {
                    ll_device.setVisibility(View.VISIBLE);
                    ImageView android_icon = (ImageView) wantedView.findViewById(R.id.iv_android);
                    ImageView ios_icon = (ImageView) wantedView.findViewById(R.id.iv_ios);
                    ImageView pc_icon = (ImageView) wantedView.findViewById(R.id.iv_pc);
                    // The three strings are joined and searched by substring. For example, android
                    // "android", ios "" and pc ",phone" give "android,,,phone", so only the
                    // android icon is shown and the other two are hidden.
                    String devicestring = contactNew.getAndroid_iconStr() + "," + contactNew.getIos_iconStr() + "," + contactNew.getPc_iconStr();
                    if (android_icon != null) {
                        if (devicestring.contains("android")) {
                            android_icon.setVisibility(View.VISIBLE);
                        } else {
                            android_icon.setVisibility(View.GONE);
                        }
                    }
                    if (ios_icon != null) {
                        if (devicestring.contains("ios")) {
                            ios_icon.setVisibility(View.VISIBLE);
                        } else {
                            ios_icon.setVisibility(View.GONE);
                        }
                    }
                    if (pc_icon != null) {
                        if (devicestring.contains("pc")) {
                            pc_icon.setVisibility(View.VISIBLE);
                        } else {
                            pc_icon.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private ArrayList<Object> getFormat(List<ContactNew> contactNews) {
        // Buckets contacts by a one-character key and emits, in sorted key order, a type 4 header
        // row followed by that bucket's contacts in input order. For example, if the keys came out
        // as "B" for two contacts and "A" for one, the result is header A, its contact, header B,
        // then its two contacts.
        ArrayList<Object> listResult = new ArrayList<>();
        Map<String, ArrayList<ContactNew>> mapGroup = new HashMap<>();
        for (ContactNew it : contactNews) {
            // The bucket name is your_name when non-blank, otherwise publishedname; prefixing ""
            // turns a null publishedname into the text "null" instead of a null.
            String name = it.getYour_name();
            if (name == null || name.trim().length() == 0)
                name = "" + it.getPublishedname();
            // The key is the first character of what util.getPinYinHeadChar returns for the chosen
            // name.
            String front = util.getPinYinHeadChar(name).charAt(0) + "";
            ArrayList<ContactNew> itemList = mapGroup.get(front);
            if (itemList == null) {
                itemList = new ArrayList<>();
            }
            itemList.add(it);
            mapGroup.put(front, itemList);
        }
        // Arrays.asList over a fresh array gives a list that Collections.sort can reorder in
        // place; keys sort in natural String order.
        List<String> keyList = Arrays.asList(mapGroup.keySet().toArray(new String[0]));
        Collections.sort(keyList);

        for (Object key : keyList) {
            ArrayList<ContactNew> itemList = mapGroup.get(key);
            if (itemList != null && itemList.size() > 0) {
                listResult.add(new ContactTopItem(4, key.toString(), ""));
                listResult.addAll(itemList);
            }
        }
        return listResult;
    }

    /**
     * Copies each server record into a new ContactNew. Multi-valued fields keep only their first
     * element, and empty lists leave them unset.
     */
    private ArrayList<ContactNew> getContactNewList(List<ContactMsgNew> contactMsgs) {
        ArrayList<ContactNew> items_friend = new ArrayList<>();
        for (ContactMsgNew contactMsg : contactMsgs) {
            ContactNew contactNew = new ContactNew();
            contactNew.setId_user(contactMsg.getId_user());
            contactNew.setUsername(contactMsg.getUsername());
            contactNew.setSurname(contactMsg.getSurname());
            contactNew.setFirstname(contactMsg.getFirstname());
            contactNew.setPublishedname(contactMsg.getPublishedname());
            contactNew.setMobilenum(contactMsg.getMobilenum());
            contactNew.setSelfdesc(contactMsg.getSelfdesc());
            String statusmessage = contactMsg.getStatusmessage();
            // A null or empty status message is stored as "" so the stored value is never null.
            if (statusmessage != null && statusmessage.length() > 0)
                contactNew.setStatusmessage(statusmessage);
            else contactNew.setStatusmessage("");
            contactNew.setLivinglocname(contactMsg.getLivinglocname());
            contactNew.setPersonalemail(contactMsg.getPersonalemail());
            contactNew.setDob(contactMsg.getDob());
            contactNew.setGender(contactMsg.getGender());
            List<String> contact_indexes = contactMsg.getContact_indexes();
            if (contact_indexes != null && contact_indexes.size() > 0)
                contactNew.setContact_indexes(contact_indexes.get(0));
            List<String> contact_ids = contactMsg.getContact_ids();
            if (contact_ids != null && contact_ids.size() > 0)
                contactNew.setContact_ids(contact_ids.get(0));

            boolean isFriend = contactMsg.isFriend();
            // The boolean is stored as the text "1" or "0".
            if (isFriend) contactNew.setIsFriend("1");
            else if (!isFriend) contactNew.setIsFriend("0");
            contactNew.setYour_contact_id(contactMsg.getYour_contact_id());
            contactNew.setYour_name(contactMsg.getYour_name());
            contactNew.setDocid(contactMsg.getDocId());

            List<String> your_personalemails = contactMsg.getYour_personalemails();
            if (your_personalemails != null && your_personalemails.size() > 0)
                contactNew.setYour_personalemails(your_personalemails.get(0));

            List<String> your_mobilenums = contactMsg.getYour_mobilenums();
            if (your_mobilenums != null && your_mobilenums.size() > 0)
                contactNew.setYour_mobilenums(your_mobilenums.get(0));

            // getChat is used without a null check, so every record is expected to carry a chat
            // object; chat fields are copied only when non-empty.
            ChatMsg chatMsg = contactMsg.getChat();
            String last_enterdate = chatMsg.getLast_enterdate();
            if (last_enterdate != null && last_enterdate.length() > 0)
                contactNew.setLast_enterdate(last_enterdate);
            String last_crmk = chatMsg.getLast_crmk();
            if (last_crmk != null && last_crmk.length() > 0)
                contactNew.setLast_crmk(last_crmk);
            String last_forumnoteid = chatMsg.getLast_forumnoteid();
            if (last_forumnoteid != null && last_forumnoteid.length() > 0)
                contactNew.setLast_forumnoteid(last_forumnoteid);

            String profilePic = contactMsg.getProfilePic();
            // The size parameters are appended with "&", so the picture URL is expected to already
            // carry a query string; a missing picture is stored as "".
            if (profilePic != null && profilePic.length() > 0)
                contactNew.setProfilePic(contactMsg.getProfilePic() + "&height=120&width=120");
            else contactNew.setProfilePic("");
            items_friend.add(contactNew);
        }
        return items_friend;
    }

    /**
     * popupWindow is the plus menu and searchPopupWindow the full-screen search; both are created
     * on first use.
     */
    private PopupWindow popupWindow, searchPopupWindow;
    /**
     * Screen coordinates for the plus menu, filled once the title bar has been laid out.
     */
    private int[] location = new int[2];
    private LinearLayout ll_plus;
    private View searchView;
    private SExpandableListView listview_search;
    private TextView tv_cancel;
    private EditText et_search;
    private InputMethodManager manager;
    /**
     * items_pop holds the rows shown in the search popup, and contactNews_pop the full stored
     * contact list that filtering starts from each time.
     */
    private ArrayList<Object> items_pop = new ArrayList<>();
    private ArrayList<ContactNew> contactNews_pop = new ArrayList<>();
    private ContactListAdpter popAdapter;
    /**
     * Created while the activity is built, so messages are handled on the main thread; any message
     * just ends the list's refresh state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
            super.handleMessage(msg);
        }
    };
    /**
     * Map from user id to stored contact, rebuilt by readContactNewFromDB and read by
     * checkContactNew to choose between insert and update.
     */
    private HashMap<String, ContactNew> localTempItems;
    /**
     * Both DAOs are looked up lazily and cached in these fields.
     */
    private Dao<ContactNew, Integer> contactDao;
    private Dao<UserInfoUndel, Integer> stuDaoUndel;

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back_actionBar) {
                finish();
            } else if (id == R.id.ll_plus) {
                getPopupWindow();
                // location holds the screen width and the title's bottom edge, so the menu opens
                // at the right edge just under the title bar; the values are set only after the
                // title's posted runnable has run.
                popupWindow.showAtLocation(ll_plus, Gravity.NO_GRAVITY, location[0], location[1]);
            } else if (id == R.id.ll_search) {
                if (searchPopupWindow == null) {
                    initContactPopupWindow();
                }
                contactNews_pop.clear();
                items_pop.clear();
                // Reading from the database on each open means contacts synced since the last
                // search appear without rebuilding the popup.
                contactNews_pop.addAll(readDBContacts());
                items_pop.addAll(getFormat(contactNews_pop));
                popAdapter.notifyDataSetChanged();
                searchPopupWindow.showAtLocation(listView, Gravity.CLIP_VERTICAL, 0, 0);
                et_search.requestFocus();
                manager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }
    };


    private void initTitleView() {
        // The measurement is posted so it runs after the title has been laid out and has a real
        // position and height.
        final int width = ScannerUtils.getWidthPixels(this);
        final View title = findViewById(R.id.title);
        title.post(new Runnable() {
            @Override
            public void run() {
                title.getLocationOnScreen(location);
                // x is replaced by the screen width and y moved to the title's bottom edge.
                location[0] = width;
                location[1] = location[1] + title.getHeight();
            }
        });
        LinearLayout back_actionBar = (LinearLayout) title.findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(onClickListener);
        LinearLayout ll_search = (LinearLayout) title.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(onClickListener);
        ll_plus = (LinearLayout) title.findViewById(R.id.ll_plus);
        ll_plus.setOnClickListener(onClickListener);
    }


    /**
     * An existing menu is dismissed first, which lets the following showAtLocation reopen it; if
     * none exists, one is built.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        // Reuses a generic two-entry popup layout with its icons hidden; the first entry opens the
        // add-friend screen and the second opens ContactList2Activity.
        View customView = View.inflate(this, R.layout.system_news_popupwindow, null);
        LinearLayout ll_one = (LinearLayout) customView.findViewById(R.id.ll_one);
        ImageView im_one = (ImageView) customView.findViewById(R.id.im_one);
        im_one.setVisibility(View.GONE);
        TextView tv_one = (TextView) customView.findViewById(R.id.tv_one);
        tv_one.setText(getString(R.string.Add_Friends));

        ImageView im_two = (ImageView) customView.findViewById(R.id.im_two);
        im_two.setVisibility(View.GONE);
        TextView tv_two = (TextView) customView.findViewById(R.id.tv_two);
        tv_two.setText(getString(R.string.Initiate_a_group_chat));

        //add friend
        ll_one.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                Intent iAddNewFriend = new Intent();
                iAddNewFriend.setClass(ContactListActivity.this, AddFriendActivity.class);
                startActivity(iAddNewFriend);
            }
        });
        LinearLayout ll_two = (LinearLayout) customView.findViewById(R.id.ll_two);
        ll_two.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent();
                intent.setClass(ContactListActivity.this, ContactList2Activity.class);
                startActivity(intent);
            }
        });
        // The true argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        popupWindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.anim_popup_right_top);
        // A touch on the menu's root view dismisses it and clears the field, so the next plus
        // click builds a fresh menu; returning false lets the event continue to the entry views.
        customView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // Restores full window opacity whenever the menu closes, however it was closed.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

    }


    /**
     * Returns every stored contact, or an empty list if the DAO or query fails; it never returns
     * null.
     */
    private List<ContactNew> readDBContacts() {
        List<ContactNew> userList = new ArrayList<>();
        try {
            if (contactDao == null) {
                contactDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao20();
            }
            userList.addAll(contactDao.queryForAll());
        } catch (Exception e) {
        }
        return userList;
    }

    private void initContactPopupWindow() {
        // Builds the search popup once; later opens only reload its data.
        searchView = View.inflate(this, R.layout.layout_pop, null);
        et_search = (EditText) searchView.findViewById(R.id.et_search);
        manager = (InputMethodManager) et_search.getContext().getSystemService(INPUT_METHOD_SERVICE);
        tv_cancel = (TextView) searchView.findViewById(R.id.tv_cancel);
        listview_search = (SExpandableListView) searchView.findViewById(R.id.listview_search);

        // The popup adapter gets its own empty child map, since search rows are only headers and
        // contacts and must not see the main list's children.
        popAdapter = new ContactListAdpter(this, listview_search, items_pop, new HashMap<Integer, ArrayList<UserCorpStaff>>());
        listview_search.setAdapter(popAdapter);
        // Only contact rows react, by opening a chat and closing the search; header taps are
        // consumed with no action, and any exception is ignored.
        listview_search.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                try {

                    Object obj = items_pop.get(groupPosition);
                    if (obj instanceof ContactNew) {
                        ContactNew contactNew = (ContactNew) obj;
                        Intent intent = new Intent(ContactListActivity.this, ChatActivity.class);
                        intent.putExtra("flag", "1");
                        intent.putExtra("to", contactNew.getDocid());
                        intent.putExtra("userid", contactNew.getId_user());
                        intent.putExtra("actionbar_name", contactNew.getUsername());
                        intent.putExtra("appid", "2");
                        startActivity(intent);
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String str = s.toString();
                    // Blank or whitespace-only text restores the full grouped list; otherwise the
                    // untrimmed text is used as the filter.
                    if (str.trim().length() > 0) {
                        filterData(str);
                        return;
                    }
                }
                items_pop.clear();
                items_pop.addAll(getFormat(contactNews_pop));
                popAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The popup covers the whole screen and takes focus, so the text field can receive typing.
        searchPopupWindow = new PopupWindow(searchView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        searchPopupWindow.setFocusable(true);
        searchPopupWindow.setOutsideTouchable(true);
        searchPopupWindow.setTouchable(true);
        searchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        searchPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the text also fires onTextChanged, which restores the full list for the
                // next opening; then the keyboard is hidden.
                et_search.setText("");
                manager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            }
        });
    }


    private void setDataList() {
        // Rebuilds the rows from the cached lists in a fixed order. For example, with 2 companies,
        // 1 group and some contacts: positions 0 and 1 are the top rows, 2 the company header, 3
        // and 4 the companies, 5 the group header, 6 the group, 7 the personal header and contacts
        // start at 8.
        items_father.clear();
        items_father.add(new ContactTopItem(0, str_contact_manage, str_friden_manage));
        items_father.add(new ContactTopItem(1, str_my_groups, ""));
        if (company_items.size() > 0) {
            items_father.add(new ContactTopItem(2, str_company, ""));
            items_father.addAll(company_items);
            // Every company row is marked closed and collapsed at its new position, so no
            // expansion state carries over a rebuild.
            for (Corp corp : company_items) {
                corp.isOpen = false;
                int index = items_father.indexOf(corp);
                if (index != -1)
                    listView.collapseGroup(index);
            }
        }
        if (group_items.size() > 0) {
            items_father.add(new ContactTopItem(5, str_group_friends, ""));
            items_father.addAll(group_items);
            for (int i = 0; i < group_items.size(); i++) {
                CorpGroup corpGroup = group_items.get(i);
                int index = items_father.indexOf(corpGroup);
                corpGroup.isOpen = false;
                if (index != -1) {
                    listView.collapseGroup(index);
                    // Chat-group members come with the group itself, so they are stored under the
                    // group's new position right away and need no request on click.
                    items_child.put(index, corpGroup.list);
                }
            }
        }
        // The personal header appears only when there are contacts and at least one company or
        // group to separate them from.
        if (contact_items.size() > 0 && (company_items.size() > 0 || group_items.size() > 0))
            items_father.add(new ContactTopItem(3, str_personal, ""));
        items_father.addAll(contact_items);
        contactListAdpter.notifyDataSetChanged();
    }


    private void filterData(String filterStr) {
        // Case-insensitive substring match on your_name and publishedname joined by a space;
        // matches are regrouped by getFormat. For example, "an" matches a contact named "Anna"
        // after both sides are lower-cased.
        ArrayList<ContactNew> filterList = new ArrayList<>();
        ArrayList<Object> filterobjs = new ArrayList<>();
        for (ContactNew msg : contactNews_pop) {
            String text = msg.getYour_name() + " " + msg.getPublishedname();
            if (text.toLowerCase().indexOf(filterStr.toLowerCase()) != -1) {
                filterList.add(msg);
            }
        }
        items_pop.clear();
        filterobjs.addAll(getFormat(filterList));
        items_pop.addAll(filterobjs);
        popAdapter.notifyDataSetChanged();
    }

    /**
     * Writes remark names for contacts in one transaction on a connection with autocommit turned
     * off, using the given savepoint name. Only contacts with a non-blank your_name are saved, so
     * a blank name leaves any stored remark unchanged.
     */
    private void doSaveRmkNameWithContactNews(ArrayList<ContactNew> contactNews, String name) {
        try {
            AndroidDatabaseConnection con = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(this).getWritableDatabase(), true);
            if (stuDaoUndel == null)
                stuDaoUndel = DatabaseHelperUndel.getDatabaseHelper(this).getStudentDao();
            stuDaoUndel.setAutoCommit(con, false);
            Savepoint savepoint = con.setSavePoint(name);
            for (ContactNew contactNew : contactNews) {
                String yname = contactNew.getYour_name();
                String id_user = contactNew.getId_user();
                if ((yname != null) && (yname.trim().length() > 0)) {
                    saveRmkNameToDB(stuDaoUndel, yname, id_user, this.id_user);
                }
            }
            // The savepoint and then the connection are committed; an SQLException anywhere is
            // only printed.
            con.commit(savepoint);
            stuDaoUndel.commit(con);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same transaction pattern as for contacts, but every staff row is written.
     */
    private void doSaveRmkNameWithUserCorpStaff(ArrayList<UserCorpStaff> userCorpStaffs, String name) {
        try {
            AndroidDatabaseConnection con = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(this).getWritableDatabase(), true);
            if (stuDaoUndel == null)
                stuDaoUndel = DatabaseHelperUndel.getDatabaseHelper(this).getStudentDao();
            stuDaoUndel.setAutoCommit(con, false);
            Savepoint savepoint = con.setSavePoint(name);
            for (UserCorpStaff contactNew : userCorpStaffs) {
                String rmk_name = contactNew.rmk_name;
                String yname = contactNew.your_name;
                String id_user = contactNew.id_user;
                // The remark name falls back from rmk_name to your_name and then to "", so a staff
                // member with neither gets an empty remark stored.
                if (rmk_name == null || rmk_name.trim().length() == 0) {
                    rmk_name = yname;
                    if (rmk_name == null || rmk_name.trim().length() == 0) {
                        rmk_name = "";
                    }
                }
                saveRmkNameToDB(stuDaoUndel, rmk_name, id_user, this.id_user);
            }
            con.commit(savepoint);
            stuDaoUndel.commit(con);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts one remark row keyed by the signed-in user and the contact's user id, so each login
     * keeps its own remarks. The in-memory MyApplication.hmUserUndel map is keyed by contact id
     * only. A failure is printed and returns, so the caller's loop continues with the next entry.
     */
    private void saveRmkNameToDB(Dao<UserInfoUndel, Integer> stuDaoUndel, String yname, String id_user, String from_user) {
        try {
            if (yname == null || yname.trim().length() == 0)
                yname = "";
            // An existing row is reused so createOrUpdate updates it instead of inserting a second
            // row for the same pair.
            UserInfoUndel userInfo = stuDaoUndel.queryBuilder().where().eq("loginUserId", from_user).and().eq("userId", id_user).queryForFirst();
            if (userInfo == null)
                userInfo = new UserInfoUndel();
            userInfo.setLoginUserId(from_user);
            userInfo.setUserId(id_user);
            userInfo.setRmkName(yname);
            stuDaoUndel.createOrUpdate(userInfo);
            MyApplication.hmUserUndel.put(id_user, yname);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void readContactNewFromDB() {
        // A fresh map each call, so contacts deleted locally do not linger in it.
        localTempItems = new HashMap<>();
        try {
            if (contactDao == null) {
                contactDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao20();
            }
            List<ContactNew> userlist = contactDao.queryForAll();// 所有好友的有效的用户信息
            // Rows are appended without clearing, so callers must first reset items_father to the
            // top rows, as onCreate and onRefresh do. The personal header is added only if
            // companies or groups are already cached, which is never the case on first start.
            if (userlist != null && userlist.size() > 0) {// 不为空
                if ((company_items.size() > 0 || group_items.size() > 0))
                    items_father.add(new ContactTopItem(3, str_personal, ""));
                contact_items.clear();
                contact_items.addAll(getFormat(userlist));
                // Stored contacts go straight into the rows; getContact later replaces
                // contact_items with the server's list.
                items_father.addAll(contact_items);
                for (ContactNew item : userlist) {
                    localTempItems.put(item.getId_user(), item);
                }
            }
        } catch (Exception e) {
        }
        // Runs even after a failed read, in which case localTempItems stays empty and every server
        // contact is later inserted.
        contactListAdpter.notifyDataSetChanged();
    }

    /**
     * Writes the server contact list into the local table inside one transaction. It depends on
     * localTempItems, which readContactNewFromDB fills, so the database read has to run before any
     * getContact response arrives. Any exception rolls the pass back, so nothing from this pass is
     * committed.
     */
    private void checkContactNew(List<ContactNew> contactNews) {
        AndroidDatabaseConnection con = null;
        Savepoint savepoint = null;
        try {
            con = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(this).getWritableDatabase(), true);
            if ((contactDao == null)) {
                contactDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao20();
            }
            contactDao.setAutoCommit(con, false);
            savepoint = con.setSavePoint("update");
            for (ContactNew item : contactNews) {// 访问后台所有好友的数据
                // The signed-in user's own entry is never stored.
                if (id_user.equals(item.getId_user()))//过滤自己
                    continue;
                ContactNew localContact = localTempItems.get(item.getId_user());// 从数据库中找出当前好友信息
                if (localContact == null) {
                    contactDao.create(item);
                    // Adding the new row to the map means a repeated user id later in the same
                    // list updates that row instead of inserting a duplicate.
                    localTempItems.put(item.getId_user(), item);
                } else {
                    // Change detection compares toString output; equal text means no write. Stored
                    // rows that are absent from the server list are never deleted here.
                    if (!item.toString().equals(localContact.toString())) {
                        // The local primary key is copied onto the server object so update hits
                        // the existing row.
                        item.id = localContact.id;
                        contactDao.update(item);
                    }
                }
            }
            con.commit(savepoint);
            contactDao.commit(con);
        } catch (Exception e) {
            e.printStackTrace();
            // Both the savepoint and the DAO-level transaction are rolled back; a failure during
            // rollback is only printed.
            if (con != null && contactDao != null) {
                try {
                    if (savepoint != null)
                        con.rollback(savepoint);
                    contactDao.rollBack(con);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
