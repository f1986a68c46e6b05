/*
 * Builds a member picker: it loads candidate members either from intent extras alone or also from
 * a server call keyed by a doc id. It splits them into a section of selected members (the "remove"
 * group), a section of members without a project, and a section of project headers with their
 * members nested. onCreate fixes the order: service and session setup, intent reading, strings,
 * title views, then doneData, which must run setMembersToHash, setData, makeList and
 * initRecycleView in that sequence. Selection changes flow through refreshAdapter, which edits the
 * shared selected list and notifies every adapter registered in the static hmAdatpers map. A
 * debounced text watcher filters a search pool by name or pinyin initials, and the send button
 * returns the selected list as "checkedList".
 */
package com.garrania.contactgroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.CommonField;
import com.garrania.common.PinyinUtils;
import com.garrania.common.WaitDialog;
import com.garrania.entity.MembersFromChatGroupRequest;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.work.bean.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactMatterActivity extends BaseYSJActivity implements View.OnClickListener {
    private static final String TAG = "ContactMatterActivity";
    private RecyclerView rv_listView, rv_search_listView;
    private EditText et_search;
    private Button btn_cancel, btn_send;
    private TextView tv_title, tv_line, tv_search;
    private LinearLayout ll_search;

    /**
     * Candidate members to display; filled from the "tagMembers" extra and, when a doc id is
     * given, appended to by setToMemebersList.
     */
    private ArrayList<Member> tagMembers;
    /**
     * Already-chosen members from the intent; only their id_user and isadmin are used, through
     * hmMembers.
     */
    private ArrayList<Member> members;
    private ArrayList<ContactMatterUserGroup> userGroups;

    private Intent intent;
    /**
     * Selected members; once refreshAdapter has run it is the very list held by
     * contactMatterUserGroup_remove, and it is what the send button returns.
     */
    private ArrayList<Member> removeMembers = new ArrayList();
    /**
     * Members with no project_id, shown flat in the "person" section.
     */
    private ArrayList<Member> personMembers = new ArrayList();
    private WaitDialog waitDialog;

    /**
     * Every person and project member, in that order; searches filter this pool into
     * searchMembers, the list bound to the search adapter.
     */
    private ArrayList<Member> searchBaseMembers = new ArrayList();
    private ArrayList<Member> searchMembers = new ArrayList();
    ContactMatterUserGroup contactMatterUserGroup_remove, contactMatterUserGroup_person;
    private ContactMatterUserGroupAdapter contactMatterAdapter;
    private ContactMatterUserItemAdapter contactMatterSearchAdapter;

    /**
     * Scratch reference to the list of the project currently handled in setData.
     */
    private ArrayList<Member> companyMembers;

    /**
     * Maps project_id to that project's members; HashMap iteration order, not arrival order,
     * decides the order of project headers in setCompanysMember.
     */
    private HashMap<String, ArrayList<Member>> hmCompanys = new HashMap<>();
    /**
     * True while the search view is showing; the text watcher and back() both branch on it.
     */
    public boolean isSearchPage;
    /**
     * Assigned outside this class; refreshAdapter reads ll_nodata from it, so it must be set
     * before refreshAdapter runs.
     */
    public ContactMatterUserGroupAdapter.ViewHolder noDataHolder;
    /**
     * Static registry of adapters by key; refreshAdapter treats the "remove" key apart from the
     * others, and onDestroy clears it only in the owning instance.
     */
    public static HashMap<String, RecyclerView.Adapter> hmAdatpers = new HashMap();
    /**
     * When set, members are fetched from the server and the creator guard in refreshAdapter is
     * turned off.
     */
    private String docId_tag;
    private WPService restService;
    private SessionManager session;
    private String self_userIcon;
    private String sessionId;
    private String self_userid;
    /**
     * Starts as "" so delayRun can compare it without a null check before any typing.
     */
    private String searchText = "";
    public String str_cant_remove_creator, str_remove_all_members, str_company, str_personal, str_member, action_cancel, action_ok, action_search, back;
    /**
     * Only afterTextChanged acts, and only on the search page, so clearing the field while leaving
     * search starts no delayed search.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isSearchPage) {
                searchText = s.toString();
                // Cancelling the pending run and reposting restarts the 800 ms window, so typing
                // "a", "b", "c" quickly yields a single search for "abc" 800 ms after the last
                // key.
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    delayHandler.removeCallbacks(delayRun);
                    delayHandler.postDelayed(delayRun, 800);
                }
            }
        }
    };
    /**
     * Created on the thread that builds the activity, so delayRun runs on the UI thread.
     */
    private Handler delayHandler = new Handler();

    /**
     * Empty text restores the full pool; any other text filters it.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, searchText);
            searchMembers.clear();
            if (searchText.equals(""))
                initSearch();
            else
                searchMembers();
        }
    };
    /**
     * Maps id_user to isadmin as text; if members repeats an id, the last entry wins.
     */
    private HashMap<String, String> hmMembers = new HashMap<>();
    private final int UPDATE_SEARCH_ADAPTER = 1;
    private final int TOAST_SHOW = 2;
    /**
     * Carries adapter refreshes and toasts as messages; UPDATE_SEARCH_ADAPTER redraws the search
     * list and TOAST_SHOW shows msg.obj as text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SEARCH_ADAPTER:
                    contactMatterSearchAdapter.notifyDataSetChanged();
                    break;
                case TOAST_SHOW:
                    String tip = (String) msg.obj;
                    Toast.makeText(ContactMatterActivity.this, tip, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_matter);
        // Stores this instance in static fields of the three adapter classes; onDestroy clears
        // them only if this instance still owns them.
        ContactMatterUserItemInnerAdapter.contactMatterActivity = this;
        ContactMatterUserItemAdapter.contactMatterActivity = this;
        ContactMatterUserGroupAdapter.contactMatterActivity = this;
        waitDialog = new WaitDialog(this);

        initService();
        getIntenet();
        initValues();
        initTitleView();
        // With a doc id, the list is built inside the network callback; without one it is built at
        // once from the extras.
        if (docId_tag != null)
            getMembersFromChatGroup(docId_tag);
        else {
            doneData();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the instance that currently owns the static adapter state releases it.
        if (ContactMatterUserGroupAdapter.contactMatterActivity == this) {
            hmAdatpers.clear();
            ContactMatterUserItemInnerAdapter.contactMatterActivity = null;
            ContactMatterUserItemAdapter.contactMatterActivity = null;
            ContactMatterUserGroupAdapter.contactMatterActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Must run after makeList, because the group adapter is handed userGroups at construction.
     */
    private void initRecycleView() {
        rv_listView = findViewById(R.id.rv_listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_listView.setLayoutManager(layoutManager);
        contactMatterAdapter = new ContactMatterUserGroupAdapter(this, userGroups);
        rv_listView.setAdapter(contactMatterAdapter);

        rv_search_listView = findViewById(R.id.rv_search_listView);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_search_listView.setLayoutManager(layoutManager1);
        // The search adapter keeps the searchMembers list itself, so searches mutate it in place
        // and never replace it.
        contactMatterSearchAdapter = new ContactMatterUserItemAdapter(this, searchMembers);
        rv_search_listView.setAdapter(contactMatterSearchAdapter);
    }

    /**
     * Builds the Retrofit client for CommonField.endpoint and reads the session id and user fields
     * used for requests.
     */
    private void initService() {
        //连接网络
        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint)
                .build().create(WPService.class);

        session = new SessionManager(this);
        HashMap<String, String> UserDetails = session.getUserDetails();
        sessionId = UserDetails.get("SessionId");
        self_userid = session.getUserDetails().get("IdUser");
        self_userIcon = session.getUserDetails().get("ICON");
    }


    /**
     * Missing extras leave members and tagMembers as empty lists, so later code can iterate them.
     */
    private void getIntenet() {
        intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            docId_tag = bundle.getString("docId_tag");
            members = (ArrayList<Member>) bundle.getSerializable("members");
            tagMembers = (ArrayList<Member>) bundle.getSerializable("tagMembers");
        }


        if (members == null)
            members = new ArrayList<>();
        if (tagMembers == null)
            tagMembers = new ArrayList<>();
    }

    private void initValues() {
        str_remove_all_members = getString(R.string.str_remove_all_members);
        str_cant_remove_creator = getString(R.string.str_cant_remove_creator);
        str_company = getString(R.string.str_company);
        str_personal = getString(R.string.str_personal);
        str_member = getString(R.string.str_member);
        action_cancel = getString(R.string.action_cancel);
        action_ok = getString(R.string.action_ok);
        action_search = getString(R.string.action_search);
        back = getString(R.string.back);
    }

    /**
     * Relies on initValues having run, since every label comes from those strings.
     */
    private void initTitleView() {
        tv_title = findViewById(R.id.tv_title);
        ll_search = findViewById(R.id.ll_search);
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        tv_line = findViewById(R.id.tv_line);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_send = findViewById(R.id.btn_send);
        tv_line.setVisibility(View.GONE);
        tv_title.setText(str_member);
        tv_search.setText(action_search + "...");
        btn_cancel.setText(action_cancel);
        btn_send.setText(action_ok);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_title.setTextColor(Color.parseColor("#8E8E93"));
        btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn_send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn_cancel.setOnClickListener(this);

        btn_send.setOnClickListener(this);

        ll_search.setOnClickListener(this);
        et_search.addTextChangedListener(textWatcher);
    }


    /**
     * Rebuilds the id-to-isadmin lookup that setData uses to decide which members start selected.
     */
    private void setMembersToHash() {
        hmMembers.clear();
        if (members != null && members.size() > 0) {
            for (Member member : members) {
                hmMembers.put(member.id_user, member.isadmin + "");
            }
        }
    }

    /**
     * Marks and sorts each candidate: it is selected only if its id is in hmMembers with isadmin
     * "0", "1" or "2", and then takes that isadmin. A selected member also lands in the person
     * list or its project list, so it appears in two sections. Example: id mapped to "1" becomes
     * selected with isadmin 1; id mapped to "-1" or absent becomes unselected.
     */
    private void setData() {
        removeMembers.clear();
        personMembers.clear();

        if (tagMembers != null) {
            for (Member member : tagMembers) {
                String isadmin = hmMembers.get(member.id_user);
                if (isadmin != null && (isadmin.equals("0") || isadmin.equals("1") || isadmin.equals("2"))) {
                    member.isSelect = true;
                    member.isadmin = Integer.parseInt(isadmin);
                } else {
                    member.isSelect = false;
                }

                if (member.isSelect) {
                    removeMembers.add(member);
                }

                // No project_id sends a member to the person section; otherwise it is grouped
                // under its project.
                if (member.project_id == null) {
                    member.py_short = PinyinUtils.converterToFirstSpell(member.viewUserName);
                    personMembers.add(member);
                } else if (member.project_id != null) {
                    // Gets or creates the project's list, so the first member of a project creates
                    // its entry.
                    if (hmCompanys.get(member.project_id) == null) {
                        companyMembers = new ArrayList<>();
                        hmCompanys.put(member.project_id, companyMembers);
                    } else {
                        companyMembers = hmCompanys.get(member.project_id);
                    }
                    companyMembers.add(member);
                }
            }
        }
    }

    /**
     * Copies the selected members into the remove section.
     */
    private void setRemoveMember(ContactMatterUserGroup contactMatterUserGroup) {
        contactMatterUserGroup.alContactItems.addAll(removeMembers);
    }

    /**
     * Also seeds the search pool, before setCompanysMember adds project members after them.
     */
    private void setPersonMember(ContactMatterUserGroup contactMatterUserGroup) {
        contactMatterUserGroup.alContactItems.addAll(personMembers);
        searchBaseMembers.addAll(personMembers);
    }

    /**
     * Adds one synthetic header row per project and nests that project's members under it, adding
     * each member to the search pool.
     */
    private void setCompanysMember(ContactMatterUserGroup contactMatterUserGroup) {
        Set<String> stringSet = hmCompanys.keySet();
        for (String key : stringSet) {
            ArrayList<Member> companys = hmCompanys.get(key);

            // Header fields come from the first member; the list is never empty because setData
            // creates an entry only when adding to it.
            Member co_member = new Member();
            co_member.type = "company";
            co_member.viewUserName = companys.get(0).project_name;
            co_member.project_id = companys.get(0).project_id;
            co_member.project_icon = companys.get(0).project_icon;
            contactMatterUserGroup.alContactItems.add(co_member);

            for (Member member : companys) {
                // Project members get type "inner" and live in the header's alItems, not directly
                // in the section.
                member.type = "inner";
                // Gives every project member initials for prefix search, as setData does for
                // person members.
                member.py_short = PinyinUtils.converterToFirstSpell(member.viewUserName);
                co_member.alItems.add(member);
                searchBaseMembers.add(member);
            }
            if (co_member.alItems.size() > 0) {
                co_member.isExpand = true;
            } else {
                co_member.isExpand = false;
            }
        }
    }

    /**
     * Builds the sections in fixed order; the remove section is always added first, while the
     * person and company sections are added only when they have rows.
     */
    private void makeList() {
        userGroups = new ArrayList<>();

        contactMatterUserGroup_remove = new ContactMatterUserGroup();
        contactMatterUserGroup_remove.type = "remove";
        setRemoveMember(contactMatterUserGroup_remove);
        // Both branches expand the section, so the remove section shows expanded even when empty.
        if (contactMatterUserGroup_remove.alContactItems.size() > 0) {
            contactMatterUserGroup_remove.isExpand = true;
        } else {
            contactMatterUserGroup_remove.isExpand = true;
        }
        userGroups.add(contactMatterUserGroup_remove);

        contactMatterUserGroup_person = new ContactMatterUserGroup();
        contactMatterUserGroup_person.type = "person";
        setPersonMember(contactMatterUserGroup_person);
        if (contactMatterUserGroup_person.alContactItems.size() > 0) {
            contactMatterUserGroup_person.isExpand = true;
            userGroups.add(contactMatterUserGroup_person);
        }

        ContactMatterUserGroup contactMatterUserGroup_company = new ContactMatterUserGroup();
        contactMatterUserGroup_company.type = "company";
        setCompanysMember(contactMatterUserGroup_company);
        if (contactMatterUserGroup_company.alContactItems.size() > 0) {
            contactMatterUserGroup_company.isExpand = true;
            userGroups.add(contactMatterUserGroup_company);
        }
    }

    /**
     * Deselects and drops every non-creator (isadmin != 2) from the remove section, leaving
     * creators; the iterator's remove avoids a ConcurrentModificationException.
     */
    public void unSelectedAll() {
        Iterator<Member> iterator = contactMatterUserGroup_remove.alContactItems.iterator();
        while (iterator.hasNext()) {
            Member member2 = iterator.next();
            if (member2.isadmin != 2) {
                member2.isSelect = false;
                iterator.remove();
            }
        }
        refreshAdapter(null);
    }

    /**
     * A member matches if its lowercased name contains the text anywhere, or its lowercased
     * initials start with it. Example: initials "ab" and text "b" give indexStartSN 1, so only a
     * name containing "b" keeps the member. Every pool member got py_short in setData or
     * setCompanysMember.
     */
    private void searchMembers() {
        searchMembers.clear();
        searchText = searchText.trim();
        for (Member member : searchBaseMembers) {
            String match = member.viewUserName.toLowerCase().trim();
            String short_name = member.py_short.toLowerCase().trim();
            int indexStartSN = 0;
            if (short_name != null)
                indexStartSN = short_name.indexOf(searchText.toLowerCase());

            if ((match != null && match.contains(searchText.toLowerCase()))
                    || ((short_name != null && short_name.contains(searchText.toLowerCase()) && indexStartSN == 0))) {
                searchMembers.add(member);
            }
        }
        // The redraw is posted through handler, not done directly.
        handler.sendEmptyMessage(UPDATE_SEARCH_ADAPTER);
    }

    /**
     * Applies a member's new isSelect to the selected list, then redraws every section; a null
     * member only redraws. Deselecting a creator (isadmin 2) with no doc id is undone: the flag is
     * set back to true and a toast names the member.
     */
    public void refreshAdapter(Member member) {
        RecyclerView.Adapter adapter_remove = hmAdatpers.get("remove");
        // From here on removeMembers and the remove section share one list, so edits below show in
        // that section and in the result that btn_send returns.
        removeMembers = contactMatterUserGroup_remove.alContactItems;
        if (member != null) {
            if (member.isSelect) {
                // The contains check keeps a member from being listed twice when it is selected
                // again.
                if (!removeMembers.contains(member))
                    removeMembers.add(member);
            } else {
                if (member.isadmin == 2 && docId_tag == null) {
                    member.isSelect = true;
                    String tip = getString(R.string.str_cant_remove_creator, member.viewUserName);
                    Message msg = Message.obtain();
                    msg.what = TOAST_SHOW;
                    msg.obj = tip;
                    handler.sendMessage(msg);
                } else {
                    if (removeMembers.contains(member))
                        removeMembers.remove(member);
                }
            }
        }

        // Shows the empty placeholder when nothing is selected.
        if (removeMembers.size() > 0) {
            noDataHolder.ll_nodata.setVisibility(View.GONE);
        } else {
            noDataHolder.ll_nodata.setVisibility(View.VISIBLE);
        }

        if (adapter_remove != null) {
            // Forces the remove section open whenever its adapter is registered.
            contactMatterUserGroup_remove.isExpand = true;
            adapter_remove.notifyDataSetChanged();
        }
        // Redraws every other registered adapter so row checkmarks match the new state.
        Set<String> keys = hmAdatpers.keySet();
        for (String key : keys) {
            if (!key.equals("remove")) {
                RecyclerView.Adapter adapter = hmAdatpers.get(key);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
        contactMatterSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles between the grouped list and the search list; entering search focuses the field and
     * shows the keyboard.
     */
    private void switchPage(boolean isSearch) {
        if (isSearch) {
            btn_cancel.setText(back);
            tv_title.setVisibility(View.INVISIBLE);
            btn_send.setVisibility(View.INVISIBLE);
            ll_search.setVisibility(View.GONE);
            et_search.setVisibility(View.VISIBLE);
            rv_listView.setVisibility(View.GONE);
            rv_search_listView.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) ContactMatterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            et_search .requestFocus();
            imm.showSoftInput(et_search, 0);

        } else {
            btn_cancel.setText(action_cancel);
            tv_title.setVisibility(View.VISIBLE);
            btn_send.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.VISIBLE);
            et_search.setVisibility(View.GONE);
            rv_listView.setVisibility(View.VISIBLE);
            rv_search_listView.setVisibility(View.GONE);
            // isSearchPage is already false here, so the watcher ignores this clearing, and
            // initSearch restores the full pool directly.
            et_search.setText("");
            initSearch();

            InputMethodManager imm = (InputMethodManager) ContactMatterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    private void initSearch() {
        searchMembers.clear();
        searchMembers.addAll(searchBaseMembers);
        handler.sendEmptyMessage(UPDATE_SEARCH_ADAPTER);
    }

    /**
     * Returns true for every key, consuming each key press; back goes to back(), which leaves
     * search first and only then finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                back();
                break;
            case R.id.btn_send:
                // Returns the current selected list under "checkedList" with RESULT_OK.
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("checkedList", removeMembers);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.ll_search:
                // The flag is set before switching so the text watcher is active as soon as the
                // field shows.
                isSearchPage = true;
                switchPage(true);
                break;
        }
    }

    private void back() {
        if (isSearchPage == false) {
            finish();
        } else {
            isSearchPage = false;
            switchPage(false);
        }
    }

    /**
     * Shows a wait dialog and requests the group's members with the session id. On a successful
     * response the members are appended and the list is built; on a network failure a toast shows
     * the error and the list is still built from the intent data.
     */
    private void getMembersFromChatGroup(final String docId) {
        waitDialog.startProgressDialog(getString(R.string.loading_now));
        MembersFromChatGroupRequest request = new MembersFromChatGroupRequest();
        request.setDocId(docId);

        restService.getMembersFromChatGroupV2(sessionId, request, new Callback<MembersFromChatGroupResponse>() {
            @Override
            public void success(MembersFromChatGroupResponse membersFromChatGroupResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (membersFromChatGroupResponse.isSuccess()) {
                    List<MembersFromChatGroupResponse.GroupUser> list = membersFromChatGroupResponse.getList();
                    setToMemebersList(list);
                    doneData();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Log.e(TAG, error.toString());
                Toast.makeText(ContactMatterActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                doneData();
            }
        });
    }

    /**
     * Converts server users into Member objects and appends them to tagMembers. A null isadmin
     * becomes -1; "2" becomes 2, while non-numeric text makes Integer.parseInt throw
     * NumberFormatException. setData later overwrites isadmin for ids found in hmMembers.
     */
    private void setToMemebersList(List<MembersFromChatGroupResponse.GroupUser> list) {
        if (list != null && list.size() > 0) {
            for (MembersFromChatGroupResponse.GroupUser member : list) {
                String id_user = member.getId_user();
                String username = member.getUsername();
                String icon = member.getIcon();
                String isadmin = member.getIsadmin();
                String stores_id = member.getStores_id();
                String project_id = member.getProject_id();
                String stores_name = member.getStores_name();
                String project_name = member.getProject_name();
                Member me = new Member();
                me.id_user = id_user;
                me.viewUserName = username;
                if (isadmin == null)
                    me.isadmin = -1;
                else
                    me.isadmin = Integer.parseInt(isadmin);
                me.stores_id = stores_id;
                me.project_id = project_id;

                me.icon = icon;
                me.stores_name = stores_name;
                me.project_name = project_name;
                tagMembers.add(me);
            }
        }
    }

    /**
     * Order matters: the lookup feeds setData, setData feeds makeList, makeList creates userGroups
     * for the adapters, and initSearch needs the search adapter.
     */
    private void doneData() {
        setMembersToHash();
        setData();
        makeList();
        initRecycleView();
        initSearch();
    }

    /**
     * Fills userGroups with fixed sample sections and members, replacing any list already built.
     */
    private void makeData() {
        ContactMatterUserGroup remove = new ContactMatterUserGroup();
        remove.type = "remove";
        Member member_remove1 = new Member();
        member_remove1.type = "remove";
        member_remove1.viewUserName = "张三";
        member_remove1.project_name = "甲公司";
        member_remove1.isSelect = true;
        remove.alContactItems.add(member_remove1);

        Member member_remove2 = new Member();
        member_remove1.type = "remove";
        member_remove2.viewUserName = "tom";
        member_remove2.project_name = "乙公司";
        member_remove2.isSelect = true;
        remove.alContactItems.add(member_remove2);

        ContactMatterUserGroup person = new ContactMatterUserGroup();
        person.type = "person";
        Member member_person_1 = new Member();
        member_person_1.type = "person";
        member_person_1.viewUserName = "A";
        member_person_1.project_name = "丙公司";
        person.alContactItems.add(member_person_1);

        Member member_person_2 = new Member();
        member_person_2.type = "person";
        member_person_2.viewUserName = "B";
        member_person_2.project_name = "乙公司";
        person.alContactItems.add(member_person_2);


        Member member_person_3 = new Member();
        member_person_2.type = "person";
        member_person_3.viewUserName = "C";
        member_person_3.project_name = "乙公司";
        person.alContactItems.add(member_person_3);


        ContactMatterUserGroup company = new ContactMatterUserGroup();
        company.type = "company";
        Member member_company_1 = new Member();
        member_company_1.type = "company";
        member_company_1.viewUserName = "乙公司";
        company.alContactItems.add(member_company_1);

        Member member_1 = new Member();
        member_1.viewUserName = "C";
        member_1.project_name = "乙公司";
        member_company_1.alItems.add(member_1);

        Member member_2 = new Member();
        member_2.viewUserName = "DDD";
        member_2.project_name = "乙公司";
        member_company_1.alItems.add(member_2);

        Member member_company_2 = new Member();
        member_company_2.type = "company";
        member_company_2.viewUserName = "护老中心";
        company.alContactItems.add(member_company_2);


        userGroups = new ArrayList();
        userGroups.add(remove);
        userGroups.add(person);
        userGroups.add(company);
    }
}
