/*
 * Lets the user pick people from a Me row, recent task groups, companies, chat groups and personal
 * contacts, then returns, posts or submits the chosen set depending on the caller's from extra.
 * onCreate seeds earlier choices from intent extras and static lists, then starts Retrofit calls
 * whose callbacks fill the section lists, mirror them into ORMLite tables and rebuild the flat
 * parent list through setDataList. Selection lives in userid_list, checkedList and several
 * checkbox maps keyed by user id or composite strings, and the click handlers read and write these
 * together. Positions in items_father also key the child map.
 */
package com.garrania.contactgroup;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.garrania.LoginActivity;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatmsg.MemberGridViewAdapter;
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
import com.garrania.entity.AddGroupV2Response;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

//添加成员
public class AddMemberActivity extends BaseYSJActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, SExpandableListView.OnRefreshListener, View.OnClickListener {
    /**
     * Group positions in this list are indexes into items_father, and items_child is keyed by the
     * same positions, so any rebuild of items_father also has to rebuild or clear items_child.
     */
    private SExpandableListView listView;//todo 可拉动刷新列表
    private AddMemberAdapter contactListAdpter;//todo 列表适配器
    /**
     * Only a starting value: onCreate replaces it with the session's Domain entry before the
     * RestAdapter is built, so every request goes to that domain.
     */
    private String endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";//todo 接口路径
    private WPService restService;//todo 接口服务
    /**
     * Passed as the first argument of every restService call; when it or endpoint is null,
     * onCreate opens LoginActivity and finishes instead of loading anything.
     */
    private String sessionId;//todo 每次调用接口的必须，身份认证
    private SessionManager session;
    /**
     * Mixed list of ContactTopItem section headers, ContactNewGroup rows (company, chat group or
     * recent task group) and ContactNew rows; onGroupClick dispatches on the runtime type of the
     * entry at the clicked position.
     */
    private ArrayList<Object> items_father;//todo 父列表数据
    /**
     * Static, so it is shared by every instance and outlives one; onCreate, onRefresh, onDestroy
     * and several load callbacks clear it before positions are recomputed, since stale keys would
     * attach children to the wrong parent row.
     */
    public static HashMap<Integer, ContactUser> items_child = new HashMap<>();//todo 子列表数据
    private ArrayList<ContactNewGroup> company_items;//todo 公司部门数据
    private ArrayList<ContactNewGroup> group_items;//todo 群组数据
    private ArrayList<Object> contact_items;//todo 个人联系人数据
    private ArrayList<ContactNewGroup> recent_items;//todo 最近会话或任务执行人抄送人数据
    /**
     * Holds the project or store ids whose staff request is in flight; getUserCorpStaff returns
     * early for an id already here and removes it when the call ends, so one company is fetched at
     * most once at a time.
     */
    private ArrayList<String> ids = new ArrayList<>();//todo 保存请求公司部门的id
    private LinearLayout ll_bottom;
    private HorizontalListView checkedContack;//todo 选择的联系人信息（头像）
    private Button makesureBtn;//todo 确定按钮
    private String from;
    private CheckedContactAdapter checkedContactAdapter;
    /**
     * People picked, in the order picked; it backs the avatar strip, is returned by back() and is
     * sent by the confirm requests. Entries are found by user id, and only the first match is ever
     * removed.
     */
    private ArrayList<CheckedContactPersonImg> checkedList = new ArrayList<>();//todo 选中的成员列表

    /**
     * Keyed by bare user id; used for personal contacts and the Me row. A true value means the
     * checkbox shows as checked.
     */
    private Map<String, Boolean> checkedMap = new HashMap<>();
    /**
     * Keyed by composite strings: "project_id" + project + "stores_id" + user for project members,
     * or "project_idstores_id" + store + user for store members. For project 7 and user 42 the key
     * is "project_id7stores_id42"; for store 9 it is "project_idstores_id942".
     */
    private Map<String, Boolean> checkedMap_company = new HashMap<>();//todo 存放公司checkbox
    /**
     * Keyed by a recent group's formdocid; set true once every member of that group is checked,
     * and false as soon as one is removed.
     */
    private Map<String, Boolean> checkedMap_recent = new HashMap<>();
    /**
     * Keyed by a member's s value followed by its user id; for recent groups s is "r" plus
     * formdocid, so user 42 in group d1 gives "rd142".
     */
    private Map<String, Boolean> checkedMap_recent_child = new HashMap<>();//todo checkbox
    /**
     * Holds user ids that arrived already selected from the caller; clickContact tests only
     * whether an id is present here and, if so, returns without change, so those people cannot be
     * toggled from the personal list.
     */
    private  Map<String, Boolean>  clickCheckedBoxMap = new HashMap<>();
    /**
     * Marks recent-group member keys whose user is also selected through another section; a
     * non-null value tells setRencentCheckbox to keep the user when the group is unchecked, and
     * null means the mark was cleared.
     */
    private Map<String, Boolean> checkedMap_recent_child_enable = new HashMap<>();//todo checkbox
    /**
     * Marks recent groups whose members were all preselected in executorCC mode; handed to the
     * adapter through setParentRencentClickEnable.
     */
    private Map<String, Boolean> checkedMap_recent_parent_enable =  new HashMap<>();//todo checkbox
    /**
     * Tracks how many entries checkedList holds: raised by addToCheckedList and onActivityResult,
     * lowered by removeByUserid, or set outright by the issue-news and issue-work seeders; the
     * confirm button shows it as sure(n).
     */
    private int countChecked = 0;//todo 已经选中的checkbox
    /**
     * Ids chosen in any section; a second pick of an id already here is refused with the no_repeat
     * toast. Ids seeded by groupMemberSelect, execcInitCheckbox and findtaskMemberSelect are added
     * here without a checkedList entry, so they block re-picking but are not returned.
     */
    private List<String> userid_list = new ArrayList<String>();
    public WaitDialog waitDialog;
    private String id_user = "";
    private String login_username = "";//todo 登录用户名
    private String login_icon = "";//todo 头像路径
    /**
     * True for the executor, cc and find-task callers; only then does setDataList add the Me row
     * and the recent section.
     */
    private boolean isShowMe = false;//todo 是否显示自己
    /**
     * "edit" makes the task-contact seeding take issueworkCheckDoneFromModify, which sets keys
     * from ids alone and ignores the entry type.
     */
    private String mode;//todo 编辑 创建的状态
    /**
     * Sent with the invitation screen and with both add-member requests; doneInterface overwrites
     * it with the docId the server returns.
     */
    private String docId;//todo group 报头id  关联到group 的唯一标识
    private String tagid;
    private String project_id;
    private String stores_id;
    private int isadmin;
    private String from_flag;
    private ArrayList<CheckedContactPersonImg> findtaskCheckedList;
    /**
     * Position of the last clicked parent row; onRefresh resets it to -1 because positions change
     * when the list is rebuilt.
     */
    public int click_position = -1;//todo 当前点击的父项
    private TaskUserGroup currentUserGroup;
    private int groupType;
    private PopupWindow popupWindow;

    /**
     * Batch size for device-info lookups, also sent to the server as the itemsLimit text.
     */
    private static final int ITEMSLIMIT = 100;

    private LinearLayout plus_actionBar;
    private TextView tv_invate_member;
    /**
     * Incremented when getUserCorp, getContactsFromChatGroup or getContact returns, on success or
     * failure; onRefresh resets it to zero. getDocTaskTeam does not count.
     */
    private int callApiNum;
    private GoogleApiClient client;

    //todo 停止刷新
    private Handler handler = new Handler() {
        // Ends the pull-to-refresh animation; onRefresh posts a delayed message here when offline,
        // and the message content is ignored.
        @Override
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
            super.handleMessage(msg);
        }
    };

    /**
     * Redraws the main list for any message it receives.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            contactListAdpter.notifyDataSetChanged();
        }
    };

    /**
     * Reads caller mode and session, builds the REST service and adapters, seeds preselected
     * people, then starts the network loads; the order matters because the seeding methods call
     * adapter setters and set the button text, so those views must exist first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list_build);

        // Registers this instance in two shared activity lists held by CommonField.
        CommonField.listActivity.add(this);
        CommonField.listActivity2.add(this);
        // Resource strings are read once here and reused by setDataList and the load callbacks.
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
        str_me = getString(R.string.ME);

        waitDialog = new WaitDialog(this);
        from = getIntent().getStringExtra("from");
        mode = getIntent().getStringExtra("mode");
        from_flag= getIntent().getStringExtra("from_flag");
        project_id = getIntent().getStringExtra("project_id");
        stores_id = getIntent().getStringExtra("stores_id");
        isShowMe = false;
        // The first three modes are matched after trimming, the find-task ones exactly; any match
        // turns on both the Me row and the recent task groups. Other values, including a null
        // from, leave both off.
        if (from != null) {
            if ("executorCC".equals(from.trim()) || "issueworkcontact".equals(from.trim())
                    || "issueworkccperson".equals(from.trim())|| "findtask_creator".equals(from)
                    || "findtask_executor".equals(from)|| "findtask_cc".equals(from)) {
                isShowMe = true;
                recent_conatact = true;
            }
        }
        initTitleView();
        // These containers must exist before the adapter below is built, because the adapter keeps
        // the same list and map objects and later rebuilds change them in place.
        items_father = new ArrayList<Object>();//todo 用容器保存所有父节点对象
        // items_child is static, so a previous instance may have left entries in it.
        items_child.clear();//todo 用容器保存所有子节点
        company_items = new ArrayList<ContactNewGroup>();//todo 公司容器
        group_items = new ArrayList<ContactNewGroup>();//todo 群组容器
        contact_items = new ArrayList<Object>();//todo 联系人容器
        recent_items = new ArrayList<>();//todo 最近会话容器
        ids.clear();

        docId = this.getIntent().getStringExtra("docId");
        // Defaults to 1. getDocTaskTeam sends it, and there 0 selects recent-group type 4 while
        // any other value selects type 3.
        isadmin = this.getIntent().getIntExtra("isadmin",1);

        tagid = getIntent().getStringExtra("tagid");

        session = new SessionManager(getApplicationContext());
        //todo 得到URL
        endpoint = session.getUserDetails().get("Domain");
        //todo 得到SessionId
        sessionId = session.getUserDetails().get("SessionId");
        //todo 得到用户Id
        id_user = session.getUserDetails().get("IdUser");
        //todo 得到用户名称
        login_username = session.getUserDetails().get("Publishedname");
        // Falls back to the account username when no published name is stored; it labels the Me
        // entry in the avatar strip.
        if (login_username == null) {
            login_username = session.getUserDetails().get("Username");
        }
        //todo 得到用户头像
        login_icon = session.getUserDetails().get("ICON");
        // Logging is off; the endpoint is the session domain read above.
        RestAdapter adapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build();
        restService = adapter.create(WPService.class);
        //1.拉动刷新列表
        listView = (SExpandableListView) findViewById(R.id.listView);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnRefreshListener(this);
        //2.设置子列表适配器
        contactListAdpter = new AddMemberAdapter(this, listView, items_father, items_child);
        listView.setAdapter(contactListAdpter);

        //3.已选择的和查找按钮布局
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        //4.用户选择的
        checkedContack = (HorizontalListView) findViewById(R.id.imgList);
        // Wraps checkedList directly, so the strip shows whatever checkedList holds after
        // notifyDataSetChanged.
        checkedContactAdapter = new CheckedContactAdapter(this, checkedList);
        checkedContack.setAdapter(checkedContactAdapter);
        //5.已选择人员列表的点击
        clickHListviewItem();
        //6.设置确定按钮
        makesureBtn = (Button) findViewById(R.id.makesureBtn);
        // This activity handles the confirm click in onClick(View).
        makesureBtn.setOnClickListener(this);

        // Each seeder acts only for its own source: the static chat-group member list, the
        // issue-news or issue-work static lists, the members extra in executorCC mode, or the
        // findtaskCheckList extra. They run before any load so rows arrive with their checkbox
        // flags already set.
        groupMemberSelect();//todo 群组
        issueNewsInitCheckbox();//todo 公告
        issueWorkInitCheckBox();//todo 任务通知
        execcInitCheckbox();//todo 执行人抄送人
        findtaskMemberSelect();//todo 查找人

        // Without both values the user is sent to LoginActivity and this screen finishes.
        if (endpoint != null && sessionId != null) {
            boolean isNew = CollectUtil.isNetworkConnected(this);
            if (isNew) {
                // Recent task groups are loaded only for the executor, cc and find-task callers.
                if(recent_conatact){
                    getDocTaskTeam(isadmin);
                }
                // With neither project_id nor stores_id, companies, chat groups and personal
                // contacts all load; with either one, only the company list loads and getUserCorp
                // filters it to the matching store or project.
                if(project_id==null && stores_id==null){
                    getUserCorp();
                    getContactsFromChatGroup();//todo 加载群组
                    getContact();//todo 加载联系人
                }else{
                    getUserCorp();
                }
            } else {
                // Offline, nothing loads and the list stays empty until a pull-to-refresh.
                Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent i = new Intent();
            i.setClass(AddMemberActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Tapping an avatar in the strip deselects that person in every section: the id leaves
     * userid_list and checkedList, and the checkbox flag for the entry's section is cleared.
     */
    private void clickHListviewItem() {
        checkedContack.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The strip's adapter wraps checkedList, so the tapped position indexes it
                // directly.
                CheckedContactPersonImg checkedContactPersonImg = checkedList.get(position);
                String checkedUid = checkedContactPersonImg.getUserid();
                String checkproid = checkedContactPersonImg.getProject_id();
                String checkstoid = checkedContactPersonImg.getStores_id();
                int type =  checkedContactPersonImg.getType();
                String s = checkedContactPersonImg.getS();
                // List.remove(Object) drops only the first occurrence of the id.
                userid_list.remove(checkedUid);
                removeByUserid(checkedUid);
                // A true checkedMap flag means the person was picked as a personal contact or as
                // Me, so only that flag is cleared; otherwise the person came from a company, chat
                // group or recent group and those flags are cleared instead.
                if(checkedMap.get(checkedUid) != null){
                    if(checkedMap.get(checkedUid) == true){
                        checkedMap.put(checkedUid, false);
                    }else{
                        // A missing project id means a store member, so the store key is cleared;
                        // a missing store id clears the project key.
                        if(checkproid == null){
                            checkedMap_company.put("project_idstores_id"+checkstoid+checkedUid, false);
                        }

                        if(checkstoid == null){
                            checkedMap_company.put("project_id"+checkproid+"stores_id"+checkedUid, false);
                        }

                        // Recent entries carry s = "r" + formdocid, so s.substring(1) is the
                        // parent's checkedMap_recent key; for s "rd1" the parent key is "d1".
                        if(type ==3 || type==4){
                            checkedMap_recent_child.put(s+checkedUid, false);
                            checkedMap_recent.put(s.substring(1), false);
                        }
                        // Clears the same user in every other recent group where it was marked,
                        // and unchecks those groups.
                        liandongDoneCheckbox(checkedUid);
                    }
                }else{
                    if(checkproid == null){
                        checkedMap_company.put("project_idstores_id"+checkstoid+checkedUid, false);
                    }

                    if(checkstoid == null){
                        checkedMap_company.put("project_id"+checkproid+"stores_id"+checkedUid, false);
                    }

                    if(type ==3 || type==4){
                        checkedMap_recent_child.put(s+checkedUid, false);
                        checkedMap_recent.put(s.substring(1), false);
                    }
                    liandongDoneCheckbox(checkedUid);
                }
                contactListAdpter.notifyDataSetChanged();
                checkedContactAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * In executorCC mode, marks each member passed in the members extra as selected and locked;
     * members are flagged in userid_list and the maps but not put in checkedList.
     */
    private void execcInitCheckbox() {
        if("executorCC".equals(from)) {
            ArrayList<Member> executorccList = (ArrayList<Member>) getIntent().getSerializableExtra("members");
            if(executorccList!=null && executorccList.size() > 0){
                for (Member member : executorccList) {
                    String uid = member.id_user;
                    String pid = member.project_id;
                    String sid = member.stores_id;
                    int isadmin = member.isadmin;
                    // The current user is skipped when that member's isadmin is 2.
                    if (uid != null && uid.equals(id_user) && isadmin == 2) {
                        continue;
                    }

                    if (uid == null) {
                        continue;
                    }
                    // clickContact tests only whether the key is present, so the false value does
                    // not unlock the id.
                    userid_list.add(uid);
                    clickCheckedBoxMap.put(uid,false);
                    // Neither id means a personal contact; only a store id means a store member;
                    // only a project id means a project member. With both ids set no flag is
                    // written.
                    if (pid == null && sid == null) {
                        checkedMap.put(uid, true);
                    }
                    if (pid == null && sid != null) {
                        checkedMap_company.put("project_idstores_id" + sid + uid, true);
                    }
                    if (sid == null && pid != null) {
                        checkedMap_company.put("project_id" + pid + "stores_id" + uid, true);
                    }
                }
                // The adapter gets the whole lock map.
                contactListAdpter.setClickCheckedBoxMapToAdapter(clickCheckedBoxMap);
            }
        }
    }

    /**
     * Loads recent task groups for the given role, strips the current user from each, names each
     * group after its remaining members, drops groups that held only the current user, syncs them
     * to the local table and rebuilds the list.
     */
    private void getDocTaskTeam(int isadmin) {
        TaskUserGroupRequest taskUserGroupRequest = new TaskUserGroupRequest();
        taskUserGroupRequest.isadmin = isadmin;
        restService.getDocTaskTeam(this.sessionId, taskUserGroupRequest,
                new Callback<TaskUserGroupResponse>() {
                    @Override
                    public void success(TaskUserGroupResponse taskUserGroupResponse, Response response) {
                        if (taskUserGroupResponse != null && taskUserGroupResponse.isSuccess) {
                            if (taskUserGroupResponse.items != null) {
                                //去除掉 只剩余自己一个人的群组
                                ArrayList<ContactNewGroup> rmList = new ArrayList<>();
                                for (ContactNewGroup item:taskUserGroupResponse.items){

                                    ArrayList<ContactNewGroupMember> tmpMems = new ArrayList<ContactNewGroupMember>();
                                    ArrayList<ContactNewGroupMember> listMy= new ArrayList<>();
                                    StringBuilder stringBuilder = new StringBuilder();
                                    // Members with a blank viewUserName are skipped entirely: they
                                    // are neither kept nor counted as the current user.
                                    for(int i=0;i< item.members.size();i++){
                                        ContactNewGroupMember member = item.members.get(i);
                                        String viewUserName = member.viewUserName;
                                        if(viewUserName.trim().length()==0){
                                            continue;
                                        }

                                        // Other people are kept as children and named; the current
                                        // user is collected separately so the group can be judged
                                        // afterwards.
                                        if(member.id_user.equals(AddMemberActivity.this.id_user)==false){
                                            tmpMems.add(member);

                                            // The separator goes in only when the name buffer
                                            // already has text. For members A, the current user,
                                            // then B: i=0 gives "A", i=1 goes to listMy, i=2 gives
                                            // "A、B".
                                            if(i>0 && stringBuilder.toString().trim().length()>0){
                                                stringBuilder.append("、").append(viewUserName);
                                            }else{
                                                stringBuilder.append(viewUserName);
                                            }

                                        }else {
                                            listMy.add(member);
                                        }
                                    }
                                    // The current user never appears as a child row of a recent
                                    // group.
                                    item.members = tmpMems;

                                    // A group is dropped only when exactly one entry was the
                                    // current user and no one else was kept; a group with no
                                    // usable members at all stays.
                                    if(listMy.size()==1 && tmpMems.size()==0){
                                        ContactNewGroupMember contactNewGroupMember = listMy.get(0);
                                        if(contactNewGroupMember.id_user.equals(AddMemberActivity.this.id_user)){
                                            rmList.add(item);
                                        }

                                    }

                                    item.setGroupname(stringBuilder.toString());
                                    // Only an absent flag is reset, so a group checked before a
                                    // refresh stays checked.
                                    if(checkedMap_recent.get(item.formdocid) == null){
                                        checkedMap_recent.put(item.formdocid,false);
                                    }
                                }
                                // Removal happens after the loop because removing from items while
                                // iterating it would throw ConcurrentModificationException.
                                for(ContactNewGroup item2:rmList){
                                    taskUserGroupResponse.items.remove(item2);
                                }
                                contactListAdpter.setParentRencentCheckBox(checkedMap_recent);
                                // Children are rebuilt by setDataList from the new positions, so
                                // old entries are cleared first.
                                items_child.clear();
                                recent_items.clear();
                                recent_items.addAll(taskUserGroupResponse.items);
                                // isadmin here is the parameter: 0 gives type 4, anything else
                                // type 3. checkContactNewGroup writes these groups locally and,
                                // because its stale-row lookup for 3 or 4 covers both types,
                                // deletes stored groups of either recent type that are absent from
                                // this answer.
                                int type = isadmin ==0?4:3;
                                //todo 同步到本地数据库
                                checkContactNewGroup(recent_items,type);
                                setDataList();

                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Failure only logs and leaves recent_items as it was.
                        Log.e("msg", "failure");
                    }
                });
    }

    //todo 得到群组数据  加载群组数据
    private void getContactsFromChatGroup() {
    	// Loads the user's chat groups; a non-empty answer replaces group_items, is written
    	// locally as type 2 and triggers a rebuild.
    	UserCorpStaffRequest requestParams = new UserCorpStaffRequest();

    	restService.getContactsFromChatGroup1(this.sessionId,
        		requestParams, new Callback<ContactsFromChatGroupResponse1>() {
            @Override
            public void success(ContactsFromChatGroupResponse1 contactchatResponse,
                                Response response) {
            	// Counted before the result is examined, on both success and failure.
            	callApiNum++;
            	if (contactchatResponse.isSuccess) {
                    if (contactchatResponse.corp_list != null) {
                        // An empty corp_list leaves the previous group_items and the list
                        // untouched.
                        if (contactchatResponse.corp_list.size() > 0) {
                            items_child.clear();
                        	group_items.clear();
                            group_items.addAll(contactchatResponse.corp_list);
                            checkContactNewGroup(group_items,2);
                            setDataList();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            	callApiNum++;
            	// A failed request shows str_failed; the groups already shown stay.
            	Toast.makeText(AddMemberActivity.this, str_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds items_father in a fixed order: Me, the recent header and groups, the company header
     * and groups, the chat-group header and groups, the personal header, then the contacts with
     * their letter headers. Children are attached here for recent and chat groups; company
     * children come later from getUserCorpStaff or the local table.
     */
    private void setDataList() {
        items_father.clear();
        // The Me row and the recent section appear only for the executor, cc and find-task
        // callers.
        if(isShowMe) {
            items_father.add(new ContactTopItem(6, str_me, ""));
            if(recent_items.size()>0){
                items_father.add(new ContactTopItem(7, getString(R.string.str_recent), ""));
                items_father.addAll(recent_items);
                for (int i=0;i< recent_items.size();i++) {
                    ContactNewGroup contactNewGroup = recent_items.get(i);
                    int type_g = 0;
                    // isadmin 1 gives type 3 and 0 gives type 4; other values leave the group type
                    // as checkContactNewGroup set it and give the child entry type 0.
                    if(isadmin ==1){
                        contactNewGroup.setType(3);
                        type_g = 3;
                    }else if(isadmin ==0){
                        contactNewGroup.setType(4);
                        type_g = 4;
                    }
                    // The group's own position is looked up after it was added, and the child
                    // entry is keyed by it; -1 skips the group.
                    int position = items_father.indexOf(contactNewGroup);
                    contactNewGroup.isOpen = false;
                    if (position != -1) {
                        // The child entry wraps the same members list, so later edits to the
                        // members show in the rows.
                        items_child.put(position, new ContactUser(contactNewGroup.members, type_g));
                        if (contactNewGroup.members != null && contactNewGroup.members.size() > 0) {
                            // Member keys are set here on the UI thread. Members get a false child
                            // flag only when none exists, so checks made earlier survive.
                            for (ContactNewGroupMember member : contactNewGroup.members) {
                                member.setType(contactNewGroup.getType());
                                setMemberID(member, contactNewGroup);
                                if(checkedMap_recent_child.get(member.s + member.id_user) == null){
                                    checkedMap_recent_child.put(member.s + member.id_user,false);
                                }
                            }
                            // Started only after setMemberID has given every member its selfId,
                            // since the thread reads selfId instead of computing it.
                            new MyThreadRecent(this,contactNewGroup).start();
                        }
                    }
                }
            }
        }
        // Company groups get no child entry here; their staff load when the row is clicked.
        if(company_items.size() > 0){
            items_father.add(new ContactTopItem(2, str_company, ""));
            items_father.addAll(company_items);
            for (ContactNewGroup group : company_items) {
                group.setType(1);//  部门
                group.isOpen = false;
                items_father.indexOf(group);
            }
        }

        if(group_items.size() > 0){
            items_father.add(new ContactTopItem(5, str_group_friends, ""));
            items_father.addAll(group_items);
            for (int i = 0; i < group_items.size(); i++) {
                ContactNewGroup group = group_items.get(i);
                // Chat groups take their children from group.list with child type 2.
                group.setType(2);//  群组
                int position = items_father.indexOf(group);
                group.isOpen = false;
                if (position != -1) {
                    items_child.put(position, new ContactUser(group.list, 2));
                    if (group.list != null && group.list.size() > 0) {
                        // MyThread with a null list writes group.list, assigning selfId itself
                        // from the group type set just above.
                        new MyThread(this,null,group).start();
                        // Gives each member's composite key a false flag when none exists, so
                        // preselected people keep their true flags.
                        setChildCheckbox(group.list);
                    }
                }
            }
        }

        // The personal header appears only when a company or chat-group section precedes it;
        // contact_items already holds the letter headers from getFormat.
        if (contact_items.size() > 0 && (company_items.size() > 0 || group_items.size() > 0)) {
            items_father.add(new ContactTopItem(3, str_personal + "", ""));
        }

        items_father.addAll(contact_items);

        contactListAdpter.notifyDataSetChanged();
    }

    /**
     * In the two task-issue modes, copies the people already chosen on the issuing screen from
     * IssueWorkActivity's static lists; edit mode takes the simpler key setup.
     */
    private void issueWorkInitCheckBox() {
        if("issueworkcontact".equals(from)){
            if(IssueWorkActivity.checkedListFromIssueWorkContact != null && IssueWorkActivity.checkedListFromIssueWorkContact.size() > 0){
                if ("edit".equals(mode)) {
                    issueworkCheckDoneFromModify(IssueWorkActivity.checkedListFromIssueWorkContact);
                } else {
                    issueworkCheckDone(IssueWorkActivity.checkedListFromIssueWorkContact);
                }
            }
        }
        if("issueworkccperson".equals(from)){
            if (IssueWorkActivity.checkedListFromIssueWorkCCPerson != null && IssueWorkActivity.checkedListFromIssueWorkCCPerson.size() > 0) {
                if ("edit".equals(mode)) {
                    issueworkCheckDoneFromModify(IssueWorkActivity.checkedListFromIssueWorkCCPerson);
                } else {
                    issueworkCheckDone(IssueWorkActivity.checkedListFromIssueWorkCCPerson);
                }
            }
        }
    }

    /**
     * Appends every incoming entry to checkedList, then flags each non-null id by its project and
     * store ids alone, ignoring the entry type, so recent-group entries are flagged like contacts
     * or company members.
     */
    private void issueworkCheckDoneFromModify(List<CheckedContactPersonImg> checkedListFromIssueWorkContact) {
        this.checkedList.addAll(checkedListFromIssueWorkContact);
        for (CheckedContactPersonImg checkedContactPersonImg:checkedListFromIssueWorkContact) {
            String uid = checkedContactPersonImg.getUserid();
            String pid = checkedContactPersonImg.getProject_id();
            String sid = checkedContactPersonImg.getStores_id();
            if(uid==null){
                continue;
            }
            userid_list.add(uid);
            if(pid==null && sid==null){
                checkedMap.put(uid,true);
            }
            if(pid==null && sid!=null){
                checkedMap_company.put("project_idstores_id"+sid+uid, true);
            }
            if(sid==null && pid!=null){
                checkedMap_company.put("project_id"+pid+"stores_id"+uid, true);
            }
        }
        checkedContactAdapter.notifyDataSetChanged();
        // Set to the size of the incoming list, null-id entries included, since all of them were
        // appended to checkedList above.
        countChecked = checkedListFromIssueWorkContact.size();
        makesureBtn.setText(getString(R.string.sure) + "(" + countChecked + ")");
    }

    /**
     * Type-aware seeding: contacts (type 0) may be flagged in checkedMap or by composite key,
     * company and chat-group members (1 and 2) only by composite key, and recent-group members (3
     * and 4) by s plus user id.
     */
    private void issueworkCheckDone(List<CheckedContactPersonImg> checkedList) {
        this.checkedList.addAll(checkedList);
        for (CheckedContactPersonImg checkedContactPersonImg:checkedList) {
            String uid = checkedContactPersonImg.getUserid();
            // The current user's own flag is set in checkedMap whatever the entry type, so the Me
            // row shows checked.
            if(uid != null && uid.equals(this.id_user)){
                checkedMap.put(uid,true);
            }
            String pid = checkedContactPersonImg.getProject_id();
            String sid = checkedContactPersonImg.getStores_id();
            int type =  checkedContactPersonImg.getType();
            String s = checkedContactPersonImg.getS();
            if(uid==null){
                continue;
            }
            userid_list.add(uid);
            // For type 0 exactly one branch runs; an entry with both a project and a store id gets
            // no flag.
            if(type==0) {//todo 联系人
                if (pid == null && sid == null) {
                    checkedMap.put(uid, true);
                } else if (pid == null && sid != null) {
                    checkedMap_company.put("project_idstores_id" + sid + uid, true);
                } else if (sid == null && pid != null) {
                    checkedMap_company.put("project_id" + pid + "stores_id" + uid, true);
                }
            }
            if(type==1 || type==2){
                if (pid == null && sid != null) {
                    checkedMap_company.put("project_idstores_id" + sid + uid, true);
                } else if (sid == null && pid != null) {
                    checkedMap_company.put("project_id" + pid + "stores_id" + uid, true);
                }
            }
            // Only the member's child flag is set; checkedMap_recent is not changed here.
            if (type == 3 || type == 4) {//todo 最近会话  最近任务执行人抄送人
                checkedMap_recent_child.put(s + uid, true);
            }
        }
        checkedContactAdapter.notifyDataSetChanged();
        // The parameter checkedList shadows the field, so this is the incoming list's size.
        countChecked = checkedList.size();
        makesureBtn.setText(getString(R.string.sure) + "(" + countChecked + ")");
    }

    /**
     * In issuenews_remind mode, copies the people already chosen on the news screen into
     * checkedList and flags them by project and store id.
     */
    private void issueNewsInitCheckbox() {
        if("issuenews_remind".equals(from)){
            if(IssueNewsActivity.checkedListFromIssueNews != null && IssueNewsActivity.checkedListFromIssueNews.size() > 0){
                this.checkedList.addAll(IssueNewsActivity.checkedListFromIssueNews);
                for (CheckedContactPersonImg checkedContactPersonImg:IssueNewsActivity.checkedListFromIssueNews) {
                    String uid = checkedContactPersonImg.getUserid();
                    String pid = checkedContactPersonImg.getProject_id();
                    String sid = checkedContactPersonImg.getStores_id();
                    if(uid==null){
                        continue;
                    }
                    userid_list.add(uid);
                    if(pid==null && sid==null){
                        checkedMap.put(uid,true);
                    }
                    if(pid==null && sid!=null){
                        checkedMap_company.put("project_idstores_id"+sid+uid, true);
                    }
                    if(sid==null && pid!=null){
                        checkedMap_company.put("project_id"+pid+"stores_id"+uid, true);
                    }
                }
                checkedContactAdapter.notifyDataSetChanged();
                // The count includes null-id entries, since all of them were appended to
                // checkedList.
                countChecked = IssueNewsActivity.checkedListFromIssueNews.size();
                makesureBtn.setText(getString(R.string.sure) + "(" + countChecked + ")");
            }
        }
    }

    /**
     * Runs whatever from is: every member in MemberGridViewAdapter's static ids list is flagged
     * selected and locked, but not added to checkedList, so existing chat-group members cannot be
     * picked again.
     */
    private void groupMemberSelect() {
        if (MemberGridViewAdapter.ids != null && MemberGridViewAdapter.ids.size() > 0) {
            for (MembersFromChatGroupResponse.GroupUser members : MemberGridViewAdapter.ids) {
                String group_uid = members.getId_user();
                String proId = members.getProject_id();
                String stoId = members.getStores_id();
                if (group_uid == null) {
                    continue;
                }
                userid_list.add(group_uid);
                clickCheckedBoxMap.put(group_uid,false);
                if (proId == null && stoId == null) {
                    checkedMap.put(group_uid, true);
                }
                if (proId == null && stoId != null) {
                    checkedMap_company.put("project_idstores_id" + stoId + group_uid, true);
                }
                if (stoId == null && proId != null) {
                    checkedMap_company.put("project_id" + proId + "stores_id" + group_uid, true);
                }
            }
            contactListAdpter.setClickCheckedBoxMapToAdapter(clickCheckedBoxMap);

        }
    }
    /**
     * Same as groupMemberSelect, but the members come from the findtaskCheckList intent extra.
     */
    private void findtaskMemberSelect() {
        findtaskCheckedList = (ArrayList<CheckedContactPersonImg>) getIntent().getSerializableExtra("findtaskCheckList");
        if (findtaskCheckedList != null && findtaskCheckedList.size() > 0) {
            for (CheckedContactPersonImg members : findtaskCheckedList) {
                String group_uid = members.getUserid();
                String proId = members.getProject_id();
                String stoId = members.getStores_id();
                if (group_uid == null) {
                    continue;
                }
                userid_list.add(group_uid);
                clickCheckedBoxMap.put(group_uid,false);
                if (proId == null && stoId == null) {
                    checkedMap.put(group_uid, true);
                }
                if (proId == null && stoId != null) {
                    checkedMap_company.put("project_idstores_id" + stoId + group_uid, true);
                }
                if (stoId == null && proId != null) {
                    checkedMap_company.put("project_id" + proId + "stores_id" + group_uid, true);
                }
            }
            contactListAdpter.setClickCheckedBoxMapToAdapter(clickCheckedBoxMap);
        }
    }


    /**
     * Clears the static child map and the local caches so a later instance starts without stale
     * entries.
     */
    @Override
    protected void onDestroy() {
        this.items_child.clear();
        localTempItemsGroup.clear();
        localTempItemsGroupMembers.clear();
        CommonField.contactListActivity = null;
        super.onDestroy();
    }

    /**
     * Reloads every section from the network; selection state (userid_list, checkedList and the
     * flag maps) is kept, so choices survive a refresh.
     */
    @Override
    public void onRefresh() {
        // Clearing this registry makes doGetCorpStaff treat every company as not yet loaded.
        MyApplication.hmCompanyNeedApi.clear();
        callApiNum = 0;
        // Offline, the spinner is stopped after 400 ms, but the lists below are still cleared, so
        // the screen stays empty until a later refresh succeeds.
        if (!CollectUtil.isNetworkConnected(this)) {
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            //todo 停止刷新
            handler.sendEmptyMessageDelayed(1, 400);

        }
        click_position = -1;//todo 当前点击的子项
        this.items_father.clear();
        this.items_child.clear();//todo 用map保存子项数据
        this.company_items.clear();
        this.group_items.clear();
        this.recent_items.clear();
        // Allows staff requests for every company to fire again.
        this.ids.clear();
        // Forces checkContactNew to query the table for each contact instead of using cached rows.
        localTempItems.clear();
        contactListAdpter.notifyDataSetChanged();

        boolean isNew = CollectUtil.isNetworkConnected(this);
        if (isNew) {
            if(recent_conatact){
                getDocTaskTeam(isadmin);
            }
            if(project_id==null && stores_id==null){
                getUserCorp();
                getContactsFromChatGroup();//todo 加载群组数据
                getContact();//todo 加载联系人数据
            }else{
                getUserCorp();
            }
        } else {
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
        }
    }

    //todo 点击子列表
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child map is keyed by the parent's position in items_father.
        ContactUser contactUser = this.items_child.get(groupPosition);
        if(contactUser!=null){
            if(contactUser.userCorpStaffs!=null){
                ContactNewGroupMember contactNewGroupMember = contactUser.userCorpStaffs.get(childPosition);
                if(contactNewGroupMember != null){
                    clickCompanyContact((LinearLayout) v,contactNewGroupMember,groupPosition);
                }
            }
        }

        // Returning false leaves the click for the list's default handling.
        return false;
    }

    /**
     * The child row is expected to hold a LinearLayout whose first child is the checkbox; a
     * disabled checkbox ignores the tap. Company and chat-group members go to clickItemFromGroup,
     * recent members to clickItemFromExeCC, and any other member type is ignored.
     */
    private void clickCompanyContact(LinearLayout contactItem, ContactNewGroupMember contactNewGroupMember, int groupPosition) {
        LinearLayout checkBoxParent = (LinearLayout) contactItem.getChildAt(0);
        CheckBox cb =(CheckBox) checkBoxParent.getChildAt(0);
        if (!cb.isEnabled()) {
            return;
        }
        String uid = contactNewGroupMember.id_user;
        int type = contactNewGroupMember.type;
        // The display name is the store remark name when it is non-blank, otherwise viewUserName.
        String rmkName = contactNewGroupMember.stores_rmk_name!=null&&contactNewGroupMember.stores_rmk_name.trim().length()>0?
                contactNewGroupMember.stores_rmk_name:""+contactNewGroupMember.viewUserName;
        if (type == 1 || type == 2) {//todo 部门、群组
            clickItemFromGroup(contactNewGroupMember,cb,uid,rmkName);
        }
        if (type == 3 || type == 4) {//todo 最近会话  最近任务执行人抄送人
            clickItemFromExeCC(contactNewGroupMember,cb,uid,rmkName,groupPosition);
        }
    }

    /**
     * Toggles one member of a recent group. Unchecking removes the person and always clears the
     * parent flag; checking adds the person and sets the parent flag once every member is checked.
     */
    private void clickItemFromExeCC(ContactNewGroupMember contactNewGroupMember, CheckBox cb, String uid, String rmkName, int groupPosition) {
        // groupPosition indexes items_father and must point at a ContactNewGroup for this cast.
        ContactNewGroup contactNewGroup =(ContactNewGroup) items_father.get(groupPosition);
        boolean isChecked = cb.isChecked();
        if (isChecked) {
            if (this.userid_list.contains(uid)) {
                this.userid_list.remove(uid);
            }
            checkedMap_recent_child.put(contactNewGroupMember.s + contactNewGroupMember.id_user, false);

            removeByUserid(uid);
            checkedContactAdapter.notifyDataSetChanged();
            cb.setChecked(false);

            // Any unchecked member makes the group's parent box unchecked.
            checkedMap_recent.put(contactNewGroup.formdocid,false);
            contactListAdpter.setParentCheckBox(checkedMap_recent);
            contactListAdpter.notifyDataSetChanged();
            // Also clears the same user in other recent groups where the enable map marked it.
            liandongDoneCheckbox(uid);
        } else {
            if (this.userid_list.contains(uid)) {
                // The person is already picked in another section; the tap is refused and nothing
                // changes.
                Toast.makeText(this, getString(R.string.no_repeat), Toast.LENGTH_SHORT).show();
            } else {
                this.userid_list.add(uid);
                checkedMap_recent_child.put(contactNewGroupMember.s + contactNewGroupMember.id_user, true);
                addToCheckedList(uid, contactNewGroupMember.icon, contactNewGroupMember.project_id, contactNewGroupMember.stores_id, rmkName,contactNewGroupMember.type,contactNewGroupMember.s);
                checkedContactAdapter.notifyDataSetChanged();
                checkedContack.setSelection(checkedContactAdapter.getCount() - 1);
                cb.setChecked(true);
                // Counts members whose child flag is true. With three members, two already true,
                // checking the third gives 3 == 3 and the parent is checked.
                int counttype = 0;
                ArrayList<ContactNewGroupMember> perts_new = contactNewGroup.members;
                for (ContactNewGroupMember rm2 : perts_new) {
                    if(Boolean.TRUE.equals(checkedMap_recent_child.get(rm2.s + rm2.id_user))){
                        counttype ++;
                    }
                }
                // The parent is checked only when all members are checked. A member with no flag in
                // checkedMap_recent_child counts as unchecked.
                if(counttype == perts_new.size()){
                    checkedMap_recent.put(contactNewGroup.formdocid,true);
                    contactListAdpter.setParentCheckBox(checkedMap_recent);
                    contactListAdpter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Toggles one company or chat-group member using its composite key. A member whose composite
     * key is present in clickCheckedBoxMap is ignored.
     */
    private void clickItemFromGroup(ContactNewGroupMember contactNewGroupMember, CheckBox cb, String uid, String rmkName) {
        if (clickCheckedBoxMap != null) {
            if (contactNewGroupMember.project_id == null && clickCheckedBoxMap.get("project_idstores_id" + contactNewGroupMember.stores_id + uid)!=null) {
                return;
            }
            if (contactNewGroupMember.stores_id == null && clickCheckedBoxMap.get("project_id" + contactNewGroupMember.project_id + "stores_id" + uid)!=null) {
                return;
            }
        }
        boolean isChecked = cb.isChecked();
        if (isChecked) {
            if (this.userid_list.contains(uid)) {
                this.userid_list.remove(uid);
            }
            // A project member clears only the project key and a store member only the store key;
            // with both ids null both forms are cleared.
            if (contactNewGroupMember.project_id == null) {
                checkedMap_company.put("project_idstores_id" + contactNewGroupMember.stores_id + uid, false);
            }
            if (contactNewGroupMember.stores_id == null) {
                checkedMap_company.put("project_id" + contactNewGroupMember.project_id + "stores_id" + uid, false);
            }
            removeByUserid(uid);
            checkedContactAdapter.notifyDataSetChanged();
            cb.setChecked(false);
        } else {
            // Someone already picked elsewhere is refused with the no_repeat toast.
            if (this.userid_list.contains(uid)) {
                Toast.makeText(this, getString(R.string.no_repeat), Toast.LENGTH_SHORT).show();
            } else {
                this.userid_list.add(uid);
                if (contactNewGroupMember.project_id == null) {
                    checkedMap_company.put("project_idstores_id" + contactNewGroupMember.stores_id + uid, true);
                }
                if (contactNewGroupMember.stores_id == null) {
                    checkedMap_company.put("project_id" + contactNewGroupMember.project_id + "stores_id" + uid, true);
                }
                // The entry keeps the project, store, type and s so a later tap in the strip
                // clears the right flags.
                addToCheckedList(uid, contactNewGroupMember.icon, contactNewGroupMember.project_id, contactNewGroupMember.stores_id, rmkName,contactNewGroupMember.type,contactNewGroupMember.s);
                checkedContactAdapter.notifyDataSetChanged();
                checkedContack.setSelection(checkedContactAdapter.getCount() - 1);
                cb.setChecked(true);
            }
        }
    }

    /**
     * Reads a group's members from the local table by its s key and type and, when any are found,
     * stores them as the child entry at the group's current position with child type 2. Returns
     * the count found, 0 on no rows or on a database error.
     */
    private int readGroupMembersFromDB(ContactNewGroup contactNewGroup) {
        ArrayList<ContactNewGroupMember> group_items_member = null;
        try {
            if(contactGroupMembersDao==null){
                contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao23();
            }
            group_items_member=(ArrayList<ContactNewGroupMember>) contactGroupMembersDao.queryBuilder().
                    where().eq("s",contactNewGroup.getS()).and().
                    eq("type",contactNewGroup.getType()).
                    query();
            if(group_items_member!=null && group_items_member.size()>0){
                int type = contactNewGroup.getType();
                int position = items_father.indexOf(contactNewGroup);
                if (position != -1){
                    items_child.put(position, new ContactUser(group_items_member, 2));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return group_items_member == null ? 0 : group_items_member.size();
    }

    /**
     * Returns true to consume the click, keeping the row from expanding, or false to let the list
     * expand or collapse it.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Object object= items_father.get(groupPosition);
        if(object instanceof ContactTopItem){//todo 父列表 个人 公司 我自己
            ContactTopItem contactParent = (ContactTopItem)object;
            // The Me header holds its checkbox at child 3 of the row, then child 0, then child 0
            // again; tapping it toggles the current user with the login name and icon and no
            // project or store.
            if(contactParent.type ==6) {//todo 我自己
                LinearLayout linearLayout = (LinearLayout)v;
                LinearLayout selectLayout = (LinearLayout) linearLayout.getChildAt(3);
                LinearLayout checkBoxParent = (LinearLayout) selectLayout.getChildAt(0);
                CheckBox cb = (CheckBox) checkBoxParent.getChildAt(0);
                // A disabled Me checkbox consumes the tap without change.
                if (!cb.isEnabled()) {
                    return true;
                }
                if (cb.isChecked()) {
                    this.userid_list.remove(id_user);
                    checkedMap.put(id_user, false);
                    removeByUserid(id_user);
                    checkedContactAdapter.notifyDataSetChanged();
                    cb.setChecked(false);
                } else {
                    this.userid_list.add(id_user);
                    checkedMap.put(id_user, true);
                    addToCheckedList(id_user, login_icon, null, null, login_username,0,null);
                    checkedContactAdapter.notifyDataSetChanged();
                    checkedContack.setSelection(checkedContactAdapter.getCount() - 1);
                    cb.setChecked(true);
                }
            }

            // Header rows never expand.
            return true;
        }else if(object instanceof  ContactNewGroup){//todo 部门群组执行人抄送人
            ContactNewGroup contactNewGroup=(ContactNewGroup)object;
            click_position = groupPosition;
            if(contactNewGroup.getType()==1 || contactNewGroup.getType()==2){
                if (contactNewGroup.getType() == 1) {//todo 公司
			        /*
			         * todo 同步 contact子项到本地数据库
			         */
                    if (items_child.get(groupPosition) == null) {
                        // With no cached children, stored staff are shown first from the local
                        // table while doGetCorpStaff asks the server.
                        int count = readGroupMembersFromDB(contactNewGroup);
                        doGetCorpStaff(groupPosition, contactNewGroup, 0);
                    }
                    // isOpen records the state after this click: a row expanded now will collapse,
                    // so it becomes false.
                    int position_parent = items_father.indexOf(contactNewGroup);
                    if (this.listView.isGroupExpanded(position_parent)) {
                        contactNewGroup.isOpen = false;

                    } else {
                        contactNewGroup.isOpen = true;
                    }
                } else if (contactNewGroup.getType() == 2) {//todo 群组
                    //读取缓存的在数据库中的所有数据
                    if(items_child.get(groupPosition) == null || (items_child.get(groupPosition)!=null && items_child.get(groupPosition).userCorpStaffs==null || items_child.get(groupPosition).userCorpStaffs.size()==0)){
                        // Chat groups reload from the local table when they have no child entry or
                        // an empty one; no network call is made here.
                        readGroupMembersFromDB(contactNewGroup);

                }
                    // isOpen is flipped from its own value, not from the list's expanded state.
                    if (contactNewGroup.isOpen) {
                        contactNewGroup.isOpen = false;
                    } else {
                        contactNewGroup.isOpen = true;
                    }
                }
            }else if(contactNewGroup.getType()==3 || contactNewGroup.getType()==4){
                //todo 最近会话
                if(items_child.get(groupPosition) == null){
                    // Recent groups normally already have children from setDataList; the table
                    // read covers a missing entry.
                    readGroupMembersFromDB(contactNewGroup);
                }
                if (contactNewGroup.isOpen) {
                    contactNewGroup.isOpen = false;
                } else {
                    contactNewGroup.isOpen = true;
                }
            }
            // false lets the list expand or collapse the group.
            return false;
        }else if(object instanceof  ContactNew){//todo 个人
            // Personal contacts have no children; the tap toggles the contact and is consumed.
            click_position = groupPosition;
            ContactNew contactNew=(ContactNew)object;
            clickContact((LinearLayout)v, contactNew);
            return true;
        }
        return false;
    }

    /**
     * hmCompanyNeedApi stores "0" for a company whose staff loaded. With loadServer 0 the staff
     * are fetched either way; with any other value they are fetched only when the company has no
     * entry, so loadServer 1 with an entry makes no request.
     */
    private void doGetCorpStaff(int groupPosition, ContactNewGroup group, int loadServer) {
        String time = MyApplication.hmCompanyNeedApi.get(group.id);
        if(time ==null){
	        getUserCorpStaff(group,groupPosition);
        }else if(loadServer==0){
	        getUserCorpStaff(group,groupPosition);
        }

    }


    //todo 子列表选择
    public void selectedChild(int position, boolean isChecked) {
        // Checks or unchecks every member of the recent group at this position. The table read
        // refreshes the child entry, but the flags are applied to the group's in-memory members
        // list.
        ContactNewGroup contactNewGroup = (ContactNewGroup) items_father.get(position);
        readGroupMembersFromDB(contactNewGroup);
        ArrayList<ContactNewGroupMember> perts_new = contactNewGroup.members;
        setRencentCheckbox(perts_new,isChecked);
        contactListAdpter.notifyDataSetChanged();
    }

    /**
     * Toggles a personal contact. The third child of the row holds a layout whose first child is
     * the checkbox; a disabled box shows the no_repeat toast, and a locked id returns silently.
     * Picked contacts carry no project or store id and type 0.
     */
    private void clickContact(LinearLayout contactItem, ContactNew contact) {
        LinearLayout checkBoxParent = (LinearLayout) contactItem.getChildAt(2);
        CheckBox cb =(CheckBox) checkBoxParent.getChildAt(0);
        if (!cb.isEnabled()) {
            Toast.makeText(this, getString(R.string.no_repeat), Toast.LENGTH_SHORT).show();
            return;
        }
        String uid = contact.getId_user();
        String icon = contact.getProfilePic();
        String rmkName =  AndroidMethod.getRmkNameFromObj(contact,true);
        if (clickCheckedBoxMap != null) {
            if (clickCheckedBoxMap.get(uid)!=null) {
                return;
            }
        }
        boolean isChecked = cb.isChecked();
        if (isChecked) {
            if (this.userid_list.contains(uid)) {
                this.userid_list.remove(uid);
            }

            checkedMap.put(uid, false);
            removeByUserid(uid);
            checkedContactAdapter.notifyDataSetChanged();
            cb.setChecked(false);

        } else {
            if (this.userid_list.contains(uid)) {
                Toast.makeText(this, getString(R.string.no_repeat), Toast.LENGTH_SHORT).show();
            } else {
                this.userid_list.add(uid);
                checkedMap.put(uid, true);

                addToCheckedList(uid, icon, null, null, rmkName,0,null);
                checkedContactAdapter.notifyDataSetChanged();
                checkedContack.setSelection(checkedContactAdapter.getCount() - 1);
                cb.setChecked(true);
            }
        }
    }

    /**
     * Applies a parent checkbox to each member of a recent group while keeping people picked
     * through other sections. Null-id members are skipped.
     */
    private void setRencentCheckbox(ArrayList<ContactNewGroupMember> members,boolean isChecked) {
        if(members != null && members.size() > 0) {
            for (ContactNewGroupMember members1 : members) {
                String uid = members1.id_user;
                String proId = members1.project_id;
                String stoId = members1.stores_id;
                String s = members1.s;
                if (uid == null) {
                    continue;
                }
                if(isChecked){
                    // New ids are added to userid_list and the strip.
                    if (!this.userid_list.contains(uid)) {
                        this.userid_list.add(uid);
                        addToCheckedList(uid, members1.icon, members1.project_id, members1.stores_id, members1.viewUserName,members1.type,s);
                    } else {
                        // The member is already in userid_list, but its child flag is not true, so
                        // another section selected it. It is marked in the enable map so
                        // unchecking this group keeps it.
                        if (!Boolean.TRUE.equals(checkedMap_recent_child.get(s + uid))) {
                            checkedMap_recent_child_enable.put(s + uid, isChecked);
                        }
                    }
                    // The child flag is set for every member, new or already picked.
                    checkedMap_recent_child.put(s + uid, isChecked);

                    // Scrolls the strip to its last entry.
                    checkedContack.setSelection(checkedContactAdapter.getCount() - 1);
                }else{
                    // An id is removed only when the enable map holds no mark for this key, so
                    // people picked in another section stay.
                    if (this.userid_list.contains(uid)) {//todo 存在

                        if(checkedMap_recent_child_enable.get(s + uid) == null) {
                            this.userid_list.remove(uid);
                            removeByUserid(uid);
                            liandongDoneCheckbox(uid);
                        }
                    }
                    if(checkedMap_recent_child_enable.get(s + uid) != null) {
                        // The mark is cleared by storing null, so the key stays in the map and
                        // later get() calls return null.
                        checkedMap_recent_child_enable.put(s + uid, null);
                    }
                    checkedMap_recent_child.put(s + uid, isChecked);
                }
            }
            // The adapter gets the updated child and enable maps; this method does not redraw the
            // main list.
            contactListAdpter.setParentRencentChildCheckBox(checkedMap_recent_child);
            contactListAdpter.setRencentChildClickEnable(checkedMap_recent_child_enable);
            checkedContactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For the given user, finds every marked key in the enable map, clears the mark, unchecks that
     * child and unchecks its recent group. For ruid "42" and key "rd142" the split gives "42" and
     * "rd1", and "d1" is looked up in checkedMap_recent.
     */
    private void liandongDoneCheckbox(String ruid) {
        int uid_count = ruid.length();
        for (Iterator iterator = checkedMap_recent_child_enable.keySet().iterator();
             iterator.hasNext(); ) {
            String key = (String) iterator.next();
            int key_count = key.length();
            // This split only works because every key ends with a user id. A key whose id differs
            // in length from ruid is split at the wrong place, so it counts only when the prefix
            // left names a recent group.
            String uid = key.substring(key_count-uid_count,key_count);
            String s =  key.substring(0,key_count-uid_count);
            // Replacing the value of a key that already exists does not change the HashMap's
            // structure, so the iteration over its key set continues; putting a new key into this
            // map here would throw ConcurrentModificationException.
            if(uid.equals(ruid) && s.length() > 0 && checkedMap_recent.containsKey(s.substring(1))){
                checkedMap_recent_child_enable.put(key, null);
                checkedMap_recent_child.put(key, false);
                String type = s.substring(1);
                checkedMap_recent.put(type, false);
            }
        }
    }

    /**
     * Removes the first strip entry with this id and updates the count and button label; an id not
     * in the list changes nothing.
     */
    private void removeByUserid(String uid) {
        if (findCheckedPositionByUserid(uid)!=-1) {
            checkedList.remove(findCheckedPositionByUserid(uid));
            countChecked--;
            if (countChecked > 0) {
                // With nothing left the label drops the count.
                makesureBtn.setText(getString(R.string.sure) + "(" + countChecked + ")");
            } else {
                makesureBtn.setText(getString(R.string.sure));
            }
        }
    }

    /**
     * Linear scan of checkedList by user id; returns the index of the first match or -1. uid must
     * not be null.
     */
    private int findCheckedPositionByUserid(String uid) {
        int i = -1;
        for (CheckedContactPersonImg checkedContactPersonImg : checkedList) {
            i++;
            if (uid.equals(checkedContactPersonImg.getUserid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends a strip entry and raises the count. type and s are kept so a later tap in the strip
     * can clear the right flag map.
     */
    private void addToCheckedList(String uid, String icon, String projectId, String storesId, String remark,int type,String s) {
        CheckedContactPersonImg checkedContactPersonImg = new CheckedContactPersonImg();
        checkedContactPersonImg.setUserid(uid);
        checkedContactPersonImg.setIcon(icon);
        checkedContactPersonImg.setProject_id(projectId);
        checkedContactPersonImg.setStores_id(storesId);
        checkedContactPersonImg.setUsername(remark);
        checkedContactPersonImg.setType(type);
        checkedContactPersonImg.setS(s);
        checkedList.add(checkedContactPersonImg);
        countChecked++;
        if (countChecked > 0) {
            makesureBtn.setText(getString(R.string.sure) + "(" + countChecked + ")");
        } else {
            makesureBtn.setText(getString(R.string.sure));
        }
    }

    /**
     * Loads the user's companies. Without a project or store filter every company goes to
     * company_items; with one, a company whose store matches goes to company_items and one whose
     * project matches goes to contact_items, so it shows in the personal section.
     */
    private void getUserCorp() {
        UserCorpStaffRequest requestParams = new UserCorpStaffRequest();
        //todo 返回当前用户所在的所有公司信息
        restService.getUserCorp1(this.sessionId, requestParams, new Callback<UserCorpResponse1>() {
            @Override
            public void success(UserCorpResponse1 userCorpResponse, Response arg1) {
            	callApiNum++;
            	// A failed answer or a null item list shows the server message; an empty item list
            	// leaves the current list as it is.
            	if (userCorpResponse.isSuccess && userCorpResponse.items != null) {
                    if (userCorpResponse.items.size() > 0) {
                        // Cleared because setDataList recomputes positions.
                        items_child.clear();

                        if(stores_id==null && project_id==null){
                            company_items.addAll(userCorpResponse.items);
                        }else {
                            for (ContactNewGroup contactNewGroup : userCorpResponse.items) {
                                if(stores_id!=null && stores_id.equals(contactNewGroup.stores_id)){
                                    company_items.add(contactNewGroup);
                                    continue;
                                }
                                if(project_id!=null && project_id.equals(contactNewGroup.project_id)){
                                    contact_items.add(contactNewGroup);
                                }
                            }

                        }


                        if (items_father.size() > -1) {

                            // Company rows are rebuilt from this answer alone, not added to the
                            // earlier list.
                            company_items.clear();
                            // The matching projects of this and earlier answers leave contact_items
                            // before they are put in again below, once.
                            for (int i = contact_items.size() - 1; i >= 0; i--) {
                                if (contact_items.get(i) instanceof ContactNewGroup) contact_items.remove(i);
                            }
                            if(stores_id==null && project_id==null){
                                company_items.addAll(userCorpResponse.items);
                            }else{
                                for (ContactNewGroup contactNewGroup : userCorpResponse.items) {
                                    if(stores_id!=null && stores_id.equals(contactNewGroup.stores_id)){
                                        company_items.add(contactNewGroup);
                                        continue;
                                    }
                                    if(project_id!=null && project_id.equals(contactNewGroup.project_id)){
                                        contact_items.add(contactNewGroup);
                                    }
                                }

                            }

                            // Writes the companies as type 1 and deletes stored type-1 groups
                            // absent from this answer.
                            checkContactNewGroup(company_items,1);
                            setDataList();
                        }
                    }
                } else {
                    Toast.makeText(AddMemberActivity.this, userCorpResponse.message + "", Toast.LENGTH_SHORT).show();
                }
                // The spinner stops on every outcome.
                listView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
            	callApiNum++;
            	Log.e("msg", "---failure---");
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Fetches the staff of one company, preferring its project id over its store id; without
     * either, or while the same id is already in flight, nothing is sent.
     */
    public void getUserCorpStaff(final ContactNewGroup contactgroup,final int groupPosition) {
    	UserCorpStaffRequest requestParams = new UserCorpStaffRequest();
    	String id = null;
        if(contactgroup.project_id!=null && contactgroup.project_id.trim().length()>0){
            id = contactgroup.project_id;
            requestParams.project_id=contactgroup.project_id;
        }else if(contactgroup.stores_id!=null && contactgroup.stores_id.trim().length()>0){
            id = contactgroup.stores_id;
            requestParams.stores_id=contactgroup.stores_id;
        }

        if (id == null || id.trim().length()==0) {
            return;
        }
        if (ids.contains(id)) {
            return;
        }

        // Recorded before the call so repeated clicks during the request are ignored.
        ids.add(id);

        final String finalId = id;
        restService.getUserCorpStaffV2(sessionId, requestParams,
                new Callback<UserCorpStaffResponse1>() {
            @Override
            public void success(UserCorpStaffResponse1 contactResponse,
                                Response response) {
                if (contactResponse != null) {
                    if (contactResponse.isSuccess) {
                        // The child entry uses the position captured when the request was made.
                        items_child.put(groupPosition, new ContactUser(contactResponse.items, 1));
                        ArrayList<ContactNewGroupMember> perts_new = contactResponse.items;
                        // The type is set before MyThread starts because setMemberID picks the key
                        // prefix from it.
                        contactgroup.setType(1);
                        if (perts_new != null && perts_new.size() > 0) {
                            MyThread myThread = new MyThread(AddMemberActivity.this,perts_new,contactgroup);
                            myThread.start();
                        }
                        // Composite-key flags default to false only for members not yet flagged.
                        setChildCheckbox(perts_new);
                        contactListAdpter.notifyDataSetChanged();
                        //todo 记录哪些是已经同步并且和服务器连接成功的公司
                        MyApplication.hmCompanyNeedApi.put(contactgroup.id,"0");
                    }
                }
                // The id leaves the in-flight set on every outcome, so a later click can fetch
                // again.
                ids.remove(finalId);
                waitDialog.stopProgressDialog();

            }

            @Override
            public void failure(RetrofitError error) {
                ids.remove(finalId);
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Members with no project id get the store key and those with no store id get the project key;
     * existing flags are kept. The whole map is then handed to the adapter.
     */
    private void setChildCheckbox(ArrayList<ContactNewGroupMember> perts_new) {
        for (ContactNewGroupMember contactNewGroupMember : perts_new) {
            if (contactNewGroupMember.project_id == null && checkedMap_company.get("project_idstores_id" + contactNewGroupMember.stores_id + contactNewGroupMember.id_user) == null) {
                checkedMap_company.put("project_idstores_id" + contactNewGroupMember.stores_id + contactNewGroupMember.id_user, false);
            }
            if (contactNewGroupMember.stores_id == null && checkedMap_company.get("project_id" + contactNewGroupMember.project_id + "stores_id" + contactNewGroupMember.id_user) == null) {
                checkedMap_company.put("project_id" + contactNewGroupMember.project_id + "stores_id" + contactNewGroupMember.id_user, false);
            }
        }
        contactListAdpter.setChildCheckBox(checkedMap_company);
    }
    /**
     * Public entry point that reloads only the personal contacts.
     */
    public void reloadBuddyList() {
        getContact();
    }

    /**
     * Loads personal contacts with an empty contacts list in the request, gives each a false flag
     * if it has none, syncs them to the local table, groups them by initial into contact_items and
     * rebuilds.
     */
    private void getContact() {
    	UsersByContactsRequest requestParams = new UsersByContactsRequest();
    	List<String> list = new ArrayList<>();
        requestParams.setContacts(list);
        restService.getContactNewV2(this.sessionId, requestParams, new Callback<UsersByContactsNewResponse>() {
            @Override
            public void success(UsersByContactsNewResponse contactResponse,
                                Response response) {
            	callApiNum++;
            	if (contactResponse.isSuccess() && contactResponse.getItems() != null) {
                    if (contactResponse.getItems().size() > 0) {
                        ArrayList<ContactNew> perts_new = getContactNewList(contactResponse.getItems());
                        Iterator<ContactNew> iterator = perts_new.iterator();
                        while (iterator.hasNext()){
                            ContactNew contactNew= iterator.next();
                            String uid = contactNew.getId_user();
                            // Only absent flags are set, so preselected contacts stay checked.
                            if(checkedMap.get(uid)==null){
                                checkedMap.put(uid,false);
                            }
                        }
                        contactListAdpter.setParentCheckBox(checkedMap);
                        // The local table is synced before contact_items is replaced; Retrofit
                        // delivers this callback on the main thread, so the write runs there.
                        checkContactNew(perts_new);

                        contact_items.clear();
                        contact_items.addAll(getFormat(perts_new));
                        setDataList();
                    }
                }
                // Stops the spinner; an empty answer keeps the previous contacts.
                listView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
            	callApiNum++;
            	listView.onRefreshComplete();
            }
        });
    }

    private void getRequestCount2(ArrayList<ContactNewGroupMember> perts_new) {
        if(perts_new==null || perts_new.size()==0){
            return;
        }
        if (perts_new.size() <= 0) {
            HashMap<String, ContactNewGroupMember> tempItems_corp = new HashMap<>();
            HashMap<String, ContactNewGroupMember> tempItems_corp_all = new HashMap<>();
            int len = 0;
            // len is the number of batches of ITEMSLIMIT ids, rounded up: 250 members give 250 /
            // 100 = 2 with a remainder, so 3.
            if (perts_new.size() % ITEMSLIMIT == 0) {
                len = perts_new.size() / ITEMSLIMIT;
            } else {
                len = perts_new.size() / ITEMSLIMIT + 1;
            }
            ArrayList<String> userids = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                for (int j = i * ITEMSLIMIT; j < (i + 1) * ITEMSLIMIT; j++) {
                    if (j < perts_new.size()) {
                        ContactNewGroupMember group = perts_new.get(j);
                        tempItems_corp.put(group.id_user, group);
                        userids.add(group.id_user);
                    }
                    tempItems_corp_all.putAll(tempItems_corp);
                }
                getUserDeviceInfo2(userids,tempItems_corp_all);
            }
        }
    }

    /**
     * Asks for device info of the given users and appends a platform tag to each matching member's
     * loginStatus: ",android", ",ios", or ",pc" for Windows and Mac, judged from the lower-cased
     * client OS. The device name is appended for every matched member.
     */
    private void getUserDeviceInfo2(ArrayList<String> userids,HashMap<String, ContactNewGroupMember> tempItems_corp_all) {

    	UserDeviceInfoRequest requestParams = new UserDeviceInfoRequest();
    	requestParams.setScopeid(CommonField.scopeid);
        requestParams.setUserids(userids.toArray(new String[]{}));
        requestParams.setItemsLimit(ITEMSLIMIT+"");
        restService.getUserDeviceInfo(this.sessionId, requestParams,
                new Callback<UserDeviceInfoResponse>() {
            @Override
            public void success(UserDeviceInfoResponse response,
                                Response response2) {
            	if(response!=null && response.isSuccess()){
                    if(response.getItems()!=null){
                        for(UserDeviceInfoResponse.DeviceInfo deviceInfo:response.getItems()){
                            ContactNewGroupMember contactNewGroupMember = tempItems_corp_all.get(deviceInfo.getUserid());
                            String status = deviceInfo.getClient_os();
                            if (contactNewGroupMember != null && status != null && status.length() > 0) {
                                // Lower-casing makes "iOS" and "IOS" both match "ios".
                                status = status.toLowerCase();
                                if (status.contains("android")) {
                                    contactNewGroupMember.loginStatus = contactNewGroupMember.loginStatus + ","+"android";
                                } else if (status.contains("ios")) {
                                    contactNewGroupMember.loginStatus = contactNewGroupMember.loginStatus + ","+"ios";
                                } else if (status.contains("windows") || status.contains("mac")) {
                                    contactNewGroupMember.loginStatus = contactNewGroupMember.loginStatus + ","+"pc";
                                }
                            }
                            if (contactNewGroupMember != null) contactNewGroupMember.loginStatus = contactNewGroupMember.loginStatus + deviceInfo.getDevice();
                            items_father.indexOf(contactNewGroupMember);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }
    private void getRequestCount(ArrayList<ContactNew> perts_new) {
        if(perts_new.size()>0){
            return;
        }
        if (perts_new.size() > 0) {
            HashMap<String, ContactNew> tempItems = new HashMap<>();
            int len = 0;
            // Same rounded-up batch count: 200 contacts give exactly 2 batches, 201 give 3.
            if (perts_new.size() % ITEMSLIMIT == 0) {
                len = perts_new.size() / ITEMSLIMIT;
            } else {
                len = perts_new.size() / ITEMSLIMIT + 1;
            }
            for (int i = 0; i < len; i++) {
                ArrayList<String> userids = new ArrayList<>();
                for (int j = i * ITEMSLIMIT; j < (i + 1) * ITEMSLIMIT; j++) {
                    if (j < perts_new.size()) {
                        ContactNew group = perts_new.get(j);
                        tempItems.put(group.getId_user(), group);
                        userids.add(group.getId_user());
                    }
                }
                getUserDeviceInfo(userids,tempItems);
            }
        }
    }

    /**
     * Sets a contact's Android, iOS or PC flag from the lower-cased client OS, then appends a
     * comma and the device name to the PC string. Records with an empty OS or an unknown user
     * change nothing.
     */
    private void getUserDeviceInfo(ArrayList<String> userids, HashMap<String, ContactNew> tempItems) {

    	UserDeviceInfoRequest requestParams = new UserDeviceInfoRequest();
    	requestParams.setScopeid(CommonField.scopeid);
        requestParams.setUserids(userids.toArray(new String[]{}));
        requestParams.setItemsLimit(ITEMSLIMIT+"");
        restService.getUserDeviceInfo(this.sessionId, requestParams,
                new Callback<UserDeviceInfoResponse>() {
            @Override
            public void success(UserDeviceInfoResponse response,
                                Response response2) {
            	if(response!=null && response.isSuccess()){
                    if(response.getItems()!=null){
                        for(UserDeviceInfoResponse.DeviceInfo deviceInfo:response.getItems()){
                            ContactNew contactNew = tempItems.get(deviceInfo.getUserid());
                            String status = deviceInfo.getClient_os();
                            if (contactNew != null && status != null && status.length() > 0) {
                                status = status.toLowerCase();
                                if (status.contains("android")) {
                                    contactNew.setAndroid_iconStr("android");
                                } else if (status.contains("ios")) {
                                    contactNew.setIos_iconStr("ios");
                                } else if (status.contains("windows") || status.contains("mac")) {
                                    contactNew.setPc_iconStr("pc");
                                }
                                contactNew.setPc_iconStr(contactNew.getPc_iconStr()+","+deviceInfo.getDevice());
                                items_father.indexOf(contactNew);
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Redraws the device icons of one visible contact row without a full list refresh. Off-screen
     * rows, non-contact entries and rows lacking the device layout are left alone.
     */
    private void updateItem(int position_father) {
        Object object=items_father.get(position_father);
        if(object instanceof ContactNew) {
            ContactNew contactNew = (ContactNew) items_father.get(position_father);
            int firstItem = listView.getFirstVisiblePosition();
            int lastItem = listView.getLastVisiblePosition();
            if (position_father < firstItem || position_father > lastItem) {
                return;
            }
            // The child view index is the position minus the first visible position, plus one.
            View myconvertview = listView.getChildAt(position_father - firstItem + 1);
            if(myconvertview==null){
                return;
            }
            LinearLayout linearLayout = (LinearLayout) myconvertview.findViewById(R.id.ll_device);
            if(linearLayout==null){
                return;
            }
            linearLayout.setVisibility(View.VISIBLE);
            ImageView device_iv_android = (ImageView) myconvertview.findViewById(R.id.iv_android);
            ImageView device_iv_ios = (ImageView) myconvertview.findViewById(R.id.iv_ios);
            ImageView device_iv_pc = (ImageView) myconvertview.findViewById(R.id.iv_pc);
            ImageView iv_offline = (ImageView) myconvertview.findViewById(R.id.iv_offline);
            String pc_iconStr = contactNew.loginStatus;
            device_iv_android.setVisibility(View.GONE);
            device_iv_ios.setVisibility(View.GONE);
            device_iv_pc.setVisibility(View.GONE);
            iv_offline.setVisibility(View.GONE);
            // An empty loginStatus shows only the offline icon; otherwise each platform icon shows
            // when its word occurs in the text.
            if(pc_iconStr==null || pc_iconStr.trim().length()==0){
                iv_offline.setVisibility(View.VISIBLE);
            }else{
                if (device_iv_android != null) {
                    if (pc_iconStr.contains("android")) {
                        device_iv_android.setVisibility(View.VISIBLE);
                    }else{
                        device_iv_android.setVisibility(View.GONE);
                    }
                }
                if (device_iv_ios != null) {
                    if (pc_iconStr.contains("ios")) {
                        device_iv_ios.setVisibility(View.VISIBLE);
                    }else{
                        device_iv_ios.setVisibility(View.GONE);
                    }
                }
                if (device_iv_pc != null) {
                    if (pc_iconStr.contains("pc")) {
                        device_iv_pc.setVisibility(View.VISIBLE);
                    }else{
                        device_iv_pc.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Buckets contacts by the first character of the pinyin initials of their your_name field, or
     * of the published name when that is blank, then lists each bucket under a type 4 header in
     * sorted key order. Contacts keep their input order within a bucket.
     */
    private ArrayList<Object> getFormat(List<ContactNew> mList) {
        Map<String, List<ContactNew>> group_contacts_map = new HashMap<>();
        for (ContactNew ct : mList) {
            String your_name = ct.getYour_name();
            if(your_name==null || your_name.trim().length()==0){
                your_name = ""+ct.getPublishedname();
            }
            String convert = util.getPinYinHeadChar(your_name);
            String head = convert.charAt(0) + "";
            List<ContactNew> contactNews = group_contacts_map.get(head);
            if (contactNews == null) {
                contactNews = new ArrayList<ContactNew>();
            }
            contactNews.add(ct);
            group_contacts_map.put(head, contactNews);
        }
        //todo 把所有的key都取出来到list
        List group_contacts_list = Arrays.asList(group_contacts_map.keySet().toArray());
        // String keys sort by char value, so digits come before uppercase letters and uppercase
        // before lowercase: heads "b", "A", "1" give "1", "A", "b".
        Collections.sort(group_contacts_list);//todo 把所有的key都给排序
        ArrayList<Object> list = new ArrayList<>();
        for (Object headchar : group_contacts_list) {
            List<ContactNew> group_ContactNews = group_contacts_map.get(headchar);
            if (group_ContactNews != null && group_ContactNews.size() > 0) {
                list.add(new ContactTopItem(4, headchar.toString(), ""));
                list.addAll(group_ContactNews);
            }
        }
        return list;
    }

    /**
     * Copies server contact records into ContactNew objects. Of each multi-valued field only the
     * first entry is kept; the friend flag becomes "1" or "0"; a missing status message becomes
     * empty; a profile picture URL gets a 120-by-120 size query appended, and a missing one
     * becomes empty.
     */
    private ArrayList<ContactNew> getContactNewList(List<UsersByContactsNewResponse.ContactMsgNew> items) {
        ArrayList<ContactNew> contactNewArrayList = new ArrayList<>();
        for (UsersByContactsNewResponse.ContactMsgNew item : items) {
            ContactNew contactNew = new ContactNew();
            contactNew.setId_user(item.getId_user());
            contactNew.setUsername(item.getUsername());
            contactNew.setSurname(item.getSurname());
            contactNew.setFirstname(item.getFirstname());
            contactNew.setPublishedname(item.getPublishedname());
            contactNew.setMobilenum(item.getMobilenum());
            contactNew.setSelfdesc(item.getSelfdesc());
            String statusmessage = item.getStatusmessage();
            if (statusmessage != null && statusmessage.length() > 0) {
                contactNew.setStatusmessage(statusmessage);
            } else {
                contactNew.setStatusmessage("");
            }
            contactNew.setLivinglocname(item.getLivinglocname());
            contactNew.setPersonalemail(item.getPersonalemail());
            contactNew.setDob(item.getDob());
            contactNew.setGender(item.getGender());

            List<String> contact_indexes = item.getContact_indexes();
            if(contact_indexes!=null && contact_indexes.size()>0){
                contactNew.setContact_indexes(contact_indexes.get(0));
            }
            List<String> contact_ids = item.getContact_ids();
            if (contact_ids != null && contact_ids.size() > 0) {
                contactNew.setContact_ids(contact_ids.get(0));
            }
            boolean is_friend = item.isFriend();
            if(is_friend){
                contactNew.setIsFriend("1");
            }else if(!is_friend){
                contactNew.setIsFriend("0");
            }

            contactNew.setYour_contact_id(item.getYour_contact_id());
            contactNew.setYour_name(item.getYour_name());
            contactNew.setDocid(item.getDocId());

            List<String> your_personalemails = item.getYour_personalemails();
            if(your_personalemails!=null && your_personalemails.size()>0){
                contactNew.setYour_personalemails(your_personalemails.get(0));
            }
            List<String> your_mobilenums = item.getYour_mobilenums();
            if(your_mobilenums!=null && your_mobilenums.size()>0){
                contactNew.setYour_mobilenums(your_mobilenums.get(0));
            }
            UsersByContactsNewResponse.ChatMsg chatMsg = item.getChat();
            if(chatMsg!=null){
                String last_enterdate = chatMsg.getLast_enterdate();
                if (last_enterdate != null && last_enterdate.length() > 0) {
                    contactNew.setLast_enterdate(last_enterdate);
                }
                String last_crmk = chatMsg.getLast_crmk();
                if (last_crmk != null && last_crmk.length() > 0) {
                    contactNew.setLast_crmk(last_crmk);
                }
                String last_forumnoteid = chatMsg.getLast_forumnoteid();
                if (last_forumnoteid != null && last_forumnoteid.length() > 0) {
                    contactNew.setLast_forumnoteid(last_forumnoteid);
                }
            }
            String profilepic = item.getProfilePic();
            if (profilepic != null && profilepic.length() > 0) {
                // The size parameters are joined with "&", so they extend a query the URL already
                // carries.
                contactNew.setProfilePic(item.getProfilePic() + "&height=120&width=120");
            } else {
                contactNew.setProfilePic("");

            }
            contactNewArrayList.add(contactNew);
        }
        return contactNewArrayList;
    }

    /**
     * Reads stored groups of one type; types 3 and 4 are read together. Returns null on a database
     * error.
     */
    private List<ContactNewGroup> readContactAllGroupsFromDB(int type) {
        List<ContactNewGroup> group_items_get = null;
        try {
            if(contactGroupDao==null){
                contactGroupDao= DataBaseHelper.getDatabaseHelper(this).getStudentDao22();
            }
            if(type==3 || type==4){
                group_items_get = contactGroupDao.queryBuilder().
                        where().eq("type",3).
                        or().eq("type",4).
                        query();
            }else{
                group_items_get=contactGroupDao.queryBuilder().
                        where().eq("type",type).
                        query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return group_items_get;
    }
    /**
     * Returns the first stored group with this s key and type, or null when none exists or on
     * error.
     */
    private ContactNewGroup readContactSingleGroupFromDB_Sample(String docId, int type) {
        ContactNewGroup group_items_get = null;
        try {
            if(contactGroupDao==null){
                contactGroupDao= DataBaseHelper.getDatabaseHelper(this).getStudentDao22();
            }
            group_items_get=contactGroupDao.queryBuilder().
                    where().eq("s",docId).and().
                    eq("type",type).
                    queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return group_items_get;
    }

    /**
     * Returns all stored members with this s key and type; null on a database error.
     */
    private ArrayList<ContactNewGroupMember> readContactAllGroupMembersFromDB(String s, int type) {
        List<ContactNewGroupMember> group_items_member = null;
        try {
            if(contactGroupMembersDao==null){
                contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao23();
            }
            group_items_member=contactGroupMembersDao.queryBuilder().
                    where().eq("s",s).and().
                    eq("type",type).
                    query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return (ArrayList<ContactNewGroupMember>)group_items_member;
    }

    /**
     * Looks a member up by its selfId and type; null when none exists or on error.
     */
    private ContactNewGroupMember readContactSingleGroupMemberFromDB_Sample(String s, int type) {
        ContactNewGroupMember group_items_get = null;
        try {
            if(contactGroupMembersDao==null){
                contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao23();
            }
            group_items_get=contactGroupMembersDao.queryBuilder().
                    where().eq("selfId",s).and().
                    eq("type",type).
                    queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return group_items_get;
    }

    //todo 从数据库查询联系人信息 并显示出来
    private void readContactNewGroupFromDB() {
        // Builds items_father from the local tables instead of the network: the recent section for
        // the current role (type 4 for isadmin 0, otherwise 3), then companies, then chat groups,
        // giving their members default flags.
        try {

            int type = 3;
            if(isadmin==0){
                type = 4;
            }else{
                type = 3;
            }
            if(contactGroupDao==null){
                contactGroupDao= DataBaseHelper.getDatabaseHelper(this).getStudentDao22();
            }
            List<ContactNewGroup> list =contactGroupDao.queryForEq("type",type);
            if (list != null && list.size() > 0) {
                if(recent_conatact){
                    items_father.add(new ContactTopItem(7, getString(R.string.str_recent), ""));
                    recent_items.clear();
                    recent_items.addAll(list);
                    items_father.addAll(list);
                    for (ContactNewGroup info : list) {
                        // The same key setGroupID gives a recent group, so members stored by
                        // MyThreadRecent are found with it.
                        String key ="r" + info.formdocid;
                        if(localTempItemsGroup.get(key)==null){
                            localTempItemsGroup.put(key,info);
                        }
                        if(checkedMap_recent.get(info.formdocid) == null){
                            checkedMap_recent.put(info.formdocid,false);
                        }
                        List<ContactNewGroupMember> contactNewGroupMembers = readContactAllGroupMembersFromDB(key, type);
                        info.members = (ArrayList<ContactNewGroupMember>)contactNewGroupMembers;
                        int typecount = 0;
                        for (ContactNewGroupMember rm : contactNewGroupMembers) {
                            // In executorCC mode, a member already picked as a personal contact or
                            // a company member is checked here and marked in the enable map, so
                            // unchecking the recent group keeps them.
                            if("executorCC".equals(from)){
                                if(checkedMap != null && checkedMap.get(rm.id_user) != null){
                                    if(checkedMap.get(rm.id_user) == true){
                                        //todo 更新checkedMap_recent
                                        checkedMap_recent_child.put(rm.s + rm.id_user, true);
                                        checkedMap_recent_child_enable.put(rm.s + rm.id_user, true);
                                    }
                                }

                                if(checkedMap_company != null){
                                    if(rm.stores_id != null){
                                        if(checkedMap_company.get("project_idstores_id" + rm.stores_id + rm.id_user) != null){
                                            if(checkedMap_company.get("project_idstores_id" + rm.stores_id + rm.id_user) == true){
                                                //todo 更新checkedMap_recent
                                                checkedMap_recent_child.put(rm.s + rm.id_user, true);
                                                checkedMap_recent_child_enable.put(rm.s + rm.id_user, true);
                                            }
                                        }

                                    }

                                    if(rm.project_id != null){
                                        if(checkedMap_company.get("project_id" + rm.project_id + "stores_id" + rm.id_user) != null){
                                            if(checkedMap_company.get("project_id" + rm.project_id + "stores_id" + rm.id_user) == true){
                                                //todo 更新checkedMap_recent
                                                checkedMap_recent_child.put(rm.s + rm.id_user, true);
                                                checkedMap_recent_child_enable.put(rm.s + rm.id_user, true);
                                            }
                                        }
                                    }
                                }
                            }
                            if(checkedMap_recent_child.get(rm.s + rm.id_user) == null){
                                checkedMap_recent_child.put(rm.s + rm.id_user,false);
                            }

                        }
                        for (ContactNewGroupMember rm1 : contactNewGroupMembers) {
                            // Unboxing cannot meet null here because the loop above gave every
                            // member a flag.
                            if(checkedMap_recent_child.get(rm1.s + rm1.id_user) == true){
                                typecount ++;
                            }
                        }
                        // A group with no stored members counts as fully checked, since 0 equals
                        // 0.
                        if(typecount==contactNewGroupMembers.size()){
                            checkedMap_recent.put(info.formdocid,true);
                            // In executorCC mode a fully checked group is also marked in the
                            // parent enable map.
                            if("executorCC".equals(from)) {
                                checkedMap_recent_parent_enable.put(info.formdocid,true);
                            }
                        }
                    }
                    contactListAdpter.setParentRencentCheckBox(checkedMap_recent);//todo 最近会话或任务执行人抄送人: checkBox
                    contactListAdpter.setParentRencentChildCheckBox(checkedMap_recent_child);//todo 最近会话或任务执行人抄送人的子项:checkBox
                    contactListAdpter.setParentRencentClickEnable(checkedMap_recent_parent_enable);//todo 最近会话或任务执行人抄送人:设置是否可以点击checkBox
                }
            }

            if(contactGroupDao==null){
                contactGroupDao= DataBaseHelper.getDatabaseHelper(this).getStudentDao22();
            }
            List<ContactNewGroup> companyGroups =contactGroupDao.queryForEq("type",1);
            if (companyGroups != null && companyGroups.size() > 0) {
                items_father.add(new ContactTopItem(2, str_company, ""));
                company_items.clear();
                company_items.addAll(companyGroups);
                items_father.addAll(companyGroups);
                // Company and chat-group keys are "p" plus the project id, or "s" plus the store
                // id when there is no project.
                for (ContactNewGroup info : companyGroups) {
                    String key = "";
                    String project_id = info.project_id;
                    if (project_id != null) {
                        key = "p"+project_id;
                    }else {
                        key = "s"+info.stores_id;
                    }
                    if(localTempItemsGroup.get(key)==null){
                        localTempItemsGroup.put(key,info);
                    }
                    List<ContactNewGroupMember> contactNewGroupMembers = readContactAllGroupMembersFromDB(key, type);
                    setChildCheckbox((ArrayList<ContactNewGroupMember>)contactNewGroupMembers);
                }
            }

            List<ContactNewGroup> friendGroups =contactGroupDao.queryForEq("type",2);
            if (friendGroups != null && friendGroups.size() > 0) {
                items_father.add(new ContactTopItem(5, str_group_friends, ""));
                group_items.clear();
                group_items.addAll(friendGroups);
                items_father.addAll(friendGroups);
                for (ContactNewGroup info : friendGroups) {
                    String key = "";
                    String project_id = info.project_id;
                    if (project_id != null) {
                        key = "p"+project_id;
                    }else {
                        key = "s"+info.stores_id;
                    }
                    if(localTempItemsGroup.get(key)==null){
                        localTempItemsGroup.put(key,info);
                    }
                    List<ContactNewGroupMember> contactNewGroupMembers = readContactAllGroupMembersFromDB(key, type);
                    setChildCheckbox((ArrayList<ContactNewGroupMember>)contactNewGroupMembers);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a login status to every stored group member and contact with this user id; a null or
     * blank status is stored as empty. Database errors are ignored.
     */
    private void setLoginStatusById(final String uid, String status){
        try {
        	int row = 0;
        	if(status == null || status.trim().length() ==0){
                status = "";
            }

            UpdateBuilder<ContactNewGroupMember, Integer> updateBuilder = DataBaseHelper.getDatabaseHelper(this).getStudentDao23().updateBuilder();//todo 群组成员
            updateBuilder.where().eq("id_user", uid);
            updateBuilder.updateColumnValue("loginStatus", status);
            row = updateBuilder.update();
            //todo 对联系人的loginStatus进行设置
            UpdateBuilder<ContactNew, Integer> updateBuilder2 = DataBaseHelper.getDatabaseHelper(this).getStudentDao20().updateBuilder();
            updateBuilder2.where().eq("id_user", uid);
            updateBuilder2.updateColumnValue("loginStatus", status);
            int row2 = updateBuilder2.update();
        } catch (SQLException e) {
        }
    }

    //todo 读取联系人信息
    private void readContactNewFromDB() {
        // Rebuilds the whole list from local tables: the Me row when shown, the group sections,
        // the personal header when a group section exists, then the lettered contacts. Each stored
        // contact is cached in localTempItems and given a false flag if it has none.
        if(isShowMe) {
            items_father.add(new ContactTopItem(6, str_me, ""));
        }

        readContactNewGroupFromDB();

        try {
            if(contactDao==null){
                contactDao= DataBaseHelper.getDatabaseHelper(this).getStudentDao20();
            }
            List<ContactNew> list =contactDao.queryForAll();
            if (list != null && list.size() > 0) {
                if (company_items.size() > 0 || group_items.size() > 0) {
                    items_father.add(new ContactTopItem(3, str_personal + "", ""));
                }
                contact_items.clear();
                contact_items.addAll(getFormat(list));
                items_father.addAll(contact_items);

                for (ContactNew info : list) {

                    String uid = info.getId_user();
                    localTempItems.put(uid,info);
                    if(checkedMap.get(uid)==null){
                        checkedMap.put(uid,false);
                    }

                }
                contactListAdpter.setParentCheckBox(checkedMap);
            }

        } catch (Exception e) {
        }
        contactListAdpter.notifyDataSetChanged();
    }

    /**
     * Makes the local contact table match the server answer inside one transaction: new contacts
     * are created, changed ones updated, and stored contacts missing from the answer deleted.
     * Remark names are saved after the commit.
     */
    private void checkContactNew(ArrayList<ContactNew> perts_new) {

    	int row = 0;
        AndroidDatabaseConnection conn = null;
        Savepoint saveP = null;
        try {
            conn = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(this).getWritableDatabase(), true);
            if(contactDao==null){
                contactDao= DataBaseHelper.getDatabaseHelper(this).getStudentDao20();
            }
            contactDao.setAutoCommit(conn, false);
            saveP = conn.setSavePoint("update");
            HashMap<String, String> remoteHashMap = new HashMap<>();
            for (ContactNew post : perts_new) {

                // The current user is never stored, and since its id is not recorded in
                // remoteHashMap a stored row for it is deleted below.
                if(this.id_user.equals(post.getId_user())){
                    continue;
                }
                String id_news = post.getId_user();
                // The cache is checked before the table, avoiding one query per known contact.
                ContactNew localItem = localTempItems.get(post.getId_user());
                if (localItem == null) {
                    localItem = contactDao.queryBuilder().where().eq("id_user", post.getId_user()).queryForFirst();
                }
                remoteHashMap.put(id_news,id_news);
                // A change is detected by comparing toString output, so only fields that toString
                // covers trigger an update.
                if (localItem == null) {//todo 数据库中不存在
                    row = contactDao.create(post);
                    localTempItems.put(post.getId_user(), post);
                } else {
                    //todo 判断远程数据和本地数据是否一致，如果不一致就更新本地数据库数据
                    if (!post.toString().equals(localItem.toString())) {
                        //todo 本地数据需要更新和远程数据保持一致
                        post.id=localItem.id;//todo 本地id
                        // The stored loginStatus is carried over so an update does not overwrite
                        // the device status kept locally.
                        post.loginStatus = localItem.loginStatus;
                        contactDao.update(post);
                    }
                }
            }
            List<ContactNew> localContacts = contactDao.queryForAll();

            for(ContactNew contactNew:localContacts){//todo 本地所有数据
                if(remoteHashMap.get(contactNew.getId_user())==null){
                    contactDao.delete(contactNew);
                }
            }
            /* *********** 提交事务 **********************/
            conn.commit(saveP);
            // The commit happens before remark names are saved, so a failure there leaves the
            // contacts committed.
            contactDao.commit(conn);
            doSaveRmkNameWithContactNews(perts_new,"saveRmkName");
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null && contactDao != null) {
                try {
                    if (saveP != null)
                        conn.rollback(saveP);
                    contactDao.rollBack(conn);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private Dao<UserInfoUndel, Integer> stuDaoUndel;//todo 本地数据

    /**
     * Saves a remark name for every contact that has a non-blank one, in a transaction whose
     * savepoint is named by saveRmkName.
     */
    private void doSaveRmkNameWithContactNews(ArrayList<ContactNew> perts_new, String saveRmkName) {
        try {
            AndroidDatabaseConnection conn = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(this).getWritableDatabase(), true);
            if(stuDaoUndel == null){
                stuDaoUndel = DatabaseHelperUndel.getDatabaseHelper(this).getStudentDao();
            }

            stuDaoUndel.setAutoCommit(conn, false);
            Savepoint saveP = conn.setSavePoint(saveRmkName);
            for (ContactNew user : perts_new) {

                String rmkName = AndroidMethod.getRmkNameFromObj(user,true);
                String user_id = user.getId_user();
                if (rmkName != null && rmkName.trim().length() > 0) {
                    //todo 保存备注信息
                    saveRmkNameToDB(stuDaoUndel,rmkName, user_id, id_user);

                }
            }
            conn.commit(saveP);
            stuDaoUndel.commit(conn);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts the remark name for the pair of logged-in user and contact, then caches it in
     * MyApplication.hmUserUndel under the contact's id.
     */
    private void saveRmkNameToDB(Dao<UserInfoUndel, Integer> stuDaoUndel, String rmkName, String user_id, String loginUserId_) {
        try {
            if (rmkName == null || rmkName.trim().length() == 0) {
                rmkName = "";
            }
            UserInfoUndel localItem = stuDaoUndel.queryBuilder().where().eq("loginUserId", loginUserId_).and().
                    eq("userId", user_id).queryForFirst();//todo 通过userid查询该联系人
            if (localItem == null) {//todo 数据库中不存在
                localItem = new UserInfoUndel();
            }
            localItem.setLoginUserId(loginUserId_);
            localItem.setUserId(user_id);
            localItem.setRmkName(rmkName);
            stuDaoUndel.createOrUpdate(localItem);

            MyApplication.hmUserUndel.put(user_id,rmkName);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Makes the stored groups of one type match the given list in one transaction: each group gets
     * its type and s key, is created or updated, and stored groups of that type (both recent types
     * for 3 or 4) not in the list are deleted.
     */
    private void checkContactNewGroup(List<ContactNewGroup> perts_new, int type) {

        AndroidDatabaseConnection conn = null;
        Savepoint saveP = null;
        try {
            conn = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(this).getWritableDatabase(), true);
            if(contactGroupDao==null){
                contactGroupDao= DataBaseHelper.getDatabaseHelper(this).getStudentDao22();
            }
            contactGroupDao.setAutoCommit(conn, false);
            saveP = conn.setSavePoint("updateGroup");

            HashMap<String, String> remoteHashMap = new HashMap<>();
            for (ContactNewGroup group : perts_new) {
                // The type is set first because setGroupID picks the key prefix from it.
                group.setType(type);
                String s = setGroupID(group);
                remoteHashMap.put(s,s);

                ContactNewGroup localItem = readContactSingleGroupFromDB_Sample(s,type);
                if (localItem == null) {//todo 数据库中不存在
                    // Created groups are also cached in localTempItemsGroup under their s key.
                    contactGroupDao.create(group);
                    Log.e("checkContactNewGroup",group.getS());
                    localTempItemsGroup.put(s,group);
                } else {
                    //todo 判断远程数据和本地数据是否一致，如果不一致就更新本地数据库数据
                    if (!group.toString().equals(localItem.toString())) {
                        //todo 本地数据需要更新和远程数据保持一致
                        group.id=localItem.id;
                        // The stored row id is kept so the update replaces that row rather than
                        // adding one.
                        contactGroupDao.update(group);
                    }
                }
            }

            List<ContactNewGroup> localGroups = readContactAllGroupsFromDB(type);
            for(ContactNewGroup contactNewGroupMember:localGroups){//todo 本地所有群组
                if(remoteHashMap.get(contactNewGroupMember.getS())==null){
                    contactGroupDao.delete(contactNewGroupMember);
                }
            }
            /* *********** 提交事务 **********************/
            conn.commit(saveP);
            contactGroupDao.commit(conn);
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null && contactGroupDao != null) {
                try {
                    if (saveP != null)
                        conn.rollback(saveP);
                    contactGroupDao.rollBack(conn);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    /**
     * Set in onCreate for the executor, cc and find-task callers; it gates the recent-group load
     * in onCreate and onRefresh and the recent section of the local rebuild.
     */
    private boolean recent_conatact = false;//todo 最近会话
    /**
     * Keyed by id_user. checkContactNew records here the contacts it stores in the local table.
     */
    private HashMap<String, ContactNew> localTempItems = new HashMap<>();//todo 所有联系人Id
    /**
     * Keyed by a group's s value; filled by checkContactNewGroup and the local rebuild, and
     * cleared in onDestroy.
     */
    private HashMap<String, ContactNewGroup> localTempItemsGroup = new HashMap<>();//todo 所有联系的群组信息
    /**
     * Keyed by selfId; written by MyThread and MyThreadRecent on their own threads when they
     * create a member row.
     */
    private HashMap<String, ContactNewGroupMember> localTempItemsGroupMembers = new HashMap<>();//todo 所有联系的群组信息Id



    /**
     * Each DAO is created on first use by the method that needs it and reused afterwards.
     */
    private Dao<ContactNew, Integer> contactDao;
    private Dao<ContactNewGroup, Integer> contactGroupDao;
    private Dao<ContactNewGroupMember, Integer> contactGroupMembersDao;

    /**
     * Wires the title bar: back, search and invite use onClickListener, and the plus button is
     * hidden.
     */
    private void initTitleView() {
       tv_invate_member = (TextView) this.findViewById(R.id.tv_invate_member);
        TextView textView = (TextView) this.findViewById(R.id.textView_title);
        this.findViewById(R.id.back_actionBar).setOnClickListener(onClickListener);
        this.findViewById(R.id.ll_search).setOnClickListener(onClickListener);
        this.findViewById(R.id.ll_plus).setVisibility(View.GONE);
        tv_invate_member.setOnClickListener(onClickListener);
        textView.setText(getString(R.string.str_invate_members));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_actionBar:
                        // Back finishes without setting a result.
                        finish();
                    break;
                case R.id.tv_invate_member:
                    Intent intent = new Intent(AddMemberActivity.this, InvitationMembersActivity.class);
                    intent.putExtra("docid", docId);
                    intent.putExtra("tagid", tagid);
                    // Request code 5 is matched in onActivityResult to read the people chosen
                    // there.
                    startActivityForResult(intent, 5);
                    break;
                case R.id.ll_search:
                    // The popup is built once, on the first search tap.
                    if (searchPopupWindow == null) {
                        initContactPopupWindow();
                    }
                    contactNews_pop.clear();
                    items_pop.clear();
                    // The search list is reloaded from the local contact table each time it opens.
                    List<ContactNew> item_links = readDBContacts();
                    contactNews_pop.addAll(item_links);
                    items_pop.addAll(getFormat(contactNews_pop));

                    // The popup adapter gets the same checkedMap, so contacts already picked show
                    // as checked.
                    popAdapter.setParentCheckBox(checkedMap);

                    popAdapter.notifyDataSetChanged();
                    searchPopupWindow.showAtLocation(listView, Gravity.CLIP_VERTICAL, 0, 0);
                    et_search.requestFocus();
                    // Toggles the soft keyboard so it shows for the focused field.
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Merges people chosen on the invitation screen into the selection, skipping ids already
     * picked. New entries carry only id and icon, no name, project or store.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode==RESULT_OK && requestCode == 5 && data!=null){
            List<SearchUserByParamV2Response.Items> list = (List<SearchUserByParamV2Response.Items>) data.getSerializableExtra("searchMemberHadChoseItems");
            if(list!=null && list.size()>0){
                for(SearchUserByParamV2Response.Items item:list){
                    if(userid_list.contains(item.id_user))
                        continue;
                    CheckedContactPersonImg img= new CheckedContactPersonImg();

                    img.setIcon(item.icon);
                    img.setUserid(item.id_user);
                    checkedList.add(img);
                    userid_list.add(item.id_user);
                    countChecked++;
                    makesureBtn.setText(getString(R.string.sure) + "(" + countChecked + ")");
                }
            }
            checkedContactAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //todo 读取本地保存的联系人
    private List<ContactNew> readDBContacts() {
        // Returns all stored contacts, or an empty list if reading fails.
        ArrayList<ContactNew> perts_new = new ArrayList<>();
        try {
            if(contactDao == null){
                contactDao= DataBaseHelper.getDatabaseHelper(this).getStudentDao20();
            }
            perts_new.addAll(contactDao.queryForAll());
        } catch (Exception e) {

        }
        return perts_new;
    }

    private View searchView;
    private EditText et_search;
    private SExpandableListView listview_search;
    private PopupWindow searchPopupWindow;
    private AddMemberAdapter popAdapter;
    private TextView tv_cancel;
    private InputMethodManager manager;
    /**
     * What the popup list shows; contactNews_pop below holds the full set it is filtered from.
     */
    private ArrayList<Object> items_pop = new ArrayList<Object>();
    private ArrayList<ContactNew> contactNews_pop = new ArrayList<>();
    /**
     * Builds the search popup once: its own adapter with an empty child map, a row tap that
     * toggles the contact and closes the popup, and a text watcher that filters as the user types.
     */
    private void initContactPopupWindow() {
        searchView = View.inflate(this, R.layout.layout_pop, null);
        et_search = (EditText) searchView.findViewById(R.id.et_search);
        manager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_cancel = (TextView) searchView.findViewById(R.id.tv_cancel);
        listview_search = (SExpandableListView) searchView.findViewById(R.id.listview_search);
        // An empty child map means popup rows never show children.
        popAdapter = new AddMemberAdapter(this, listview_search, items_pop, new HashMap<Integer, ContactUser>());
        listview_search.setAdapter(popAdapter);
        listview_search.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                try {
                    Object object = items_pop.get(groupPosition);
                    if (object instanceof ContactNew) {
                        ContactNew contactNew = (ContactNew) object;
                        // Uses the same clickContact as the main list, so picks made here land in
                        // the same selection state.
                        clickContact((LinearLayout) v, contactNew);
                        searchPopupWindow.dismiss();
                    }
                } catch (Exception e) {

                }
                return true;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                searchPopupWindow.dismiss();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-blank text filters; blank text restores the full list.
                if (s != null) {
                    String txt = s.toString();
                    if (txt.trim().length() > 0) {
                        filterData(txt);
                        return;
                    }
                }
                items_pop.clear();
                items_pop.addAll(getFormat(contactNews_pop));
                popAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchPopupWindow = new PopupWindow(searchView, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // 触摸popWindow外部，popWindow消失
        searchPopupWindow.setFocusable(true);
        searchPopupWindow.setOutsideTouchable(true);
        searchPopupWindow.setTouchable(true);
        searchPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Dismissal clears the search text, which restores the full list through the watcher, and
        // hides the keyboard.
        searchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                et_search.setText("");
                manager.hideSoftInputFromWindow(et_search.getWindowToken(),
                        0);
            }
        });

    }

    /**
     * Keeps contacts whose remark name, its pinyin initials and full pinyin, published name, its
     * full pinyin or its initials contain the query, ignoring case, then regroups them by initial.
     */
    private void filterData(String content) {
        ArrayList<ContactNew> matches = new ArrayList<ContactNew>();
        for (ContactNew contactNew : this.contactNews_pop) {
            String publishedname = contactNew.getPublishedname();
            String rmkName =  AndroidMethod.getRmkNameFromObj(contactNew,true);
            String publish =  PinyinUtils.converterToFirstSpell(publishedname);
            String publish_qp =  PinyinUtils.getPingYin(publishedname);
            String rmk = rmkName + " "+ PinyinUtils.converterToFirstSpell(rmkName) + " "+PinyinUtils.getPingYin(rmkName);
            String haystack = rmk+" "+publishedname+" "+publish_qp+" "+publish;
            // Matching is a plain substring search over the space-joined text, so a query
            // containing a space may match across the joint of two parts.
            int index = haystack.toLowerCase().indexOf(content.toLowerCase());
            if (index != -1) {
                matches.add(contactNew);
            }
        }
        items_pop.clear();
        items_pop.addAll(getFormat(matches));

        popAdapter.notifyDataSetChanged();
    }

    /**
     * Resource strings read once in onCreate.
     */
    private String str_bad_net;
    private String str_loading_now;
    private String str_my_groups;
    private String str_contact_manage;
    private String str_failed;
    private String str_friden_manage;
    private String str_company;
    private String str_personal;
    private String str_group_friends;
    private String str_no_contacts;
    private String str_me;

    /**
     * Derives a group's s key from its type and stores it: "p" plus project id or "s" plus store
     * id for types 1 and 2, "r" plus formdocid for 3 and 4, empty for anything else. Project 7
     * gives "p7", store 9 gives "s9", formdocid d1 gives "rd1". It also records the member count.
     */
    private String setGroupID(ContactNewGroup contactNewGroup) {
        int groupType = contactNewGroup.getType();
        String s = "";
        switch (groupType) {
            case 1:
            case 2:
                if(contactNewGroup.list!=null){
                    contactNewGroup.membersNum=contactNewGroup.list.size();
                }
                if (contactNewGroup.project_id != null) {
                    s = "p" + contactNewGroup.project_id ;
                }else{
                    s = "s" +contactNewGroup.stores_id ;
                }
                break;
            case 3:
            case 4:
                if(contactNewGroup.members!=null){
                    contactNewGroup.membersNum=contactNewGroup.members.size();
                }
                s = "r" +contactNewGroup.formdocid;
                break;
            default:
                break;
        }
        contactNewGroup.setS(s);
        return s;
    }

    /**
     * Derives a member's selfId as its group key plus user id and sets the member's s to that key.
     * For types 1 and 2 the key comes from the member's own project or store id: project 7, user
     * 42 gives selfId "p742" and s "p7". For types 3 and 4 it comes from the group's formdocid:
     * "rd142" and "rd1".
     */
    private String setMemberID(ContactNewGroupMember contactNewGroupMember, ContactNewGroup contactNewGroup) {
        int groupType = contactNewGroup.getType();
        String selfId = "";
        switch (groupType) {
            case 1:
            case 2:
                if (contactNewGroupMember.project_id != null) {
                    selfId = "p" + contactNewGroupMember.project_id + contactNewGroupMember.id_user;
                    contactNewGroupMember.setS("p" + contactNewGroupMember.project_id);
                }else{
                    selfId = "s" +contactNewGroupMember.stores_id + contactNewGroupMember.id_user;
                    contactNewGroupMember.setS("s" +contactNewGroupMember.stores_id);
                }
                break;
            case 3:
            case 4:
                selfId = "r" +contactNewGroup.formdocid + contactNewGroupMember.id_user;
                contactNewGroupMember.setS("r" +contactNewGroup.formdocid);
                break;
            default:
                break;
        }
        contactNewGroupMember.selfId = selfId;
        return selfId;

    }

    /**
     * Returns checkedList to the caller under "checkedList", with result "back" and RESULT_OK,
     * then finishes.
     */
    private void back() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("checkedList", checkedList);
        intent.putExtra("result","back");
        intent.putExtras(bundle);
        this.setResult(Activity.RESULT_OK,intent);

        finish();
    }

    //todo 点击确定加载
    @Override
    public void onClick(View v) {
        // Confirm behaves by caller: the notice, task and find-task modes return the selection,
        // TaskGroupSetActivity posts it to the chat group when non-empty, and any other caller
        // goes through clickSureBtn.
        int id = v.getId();
        if (id == R.id.makesureBtn) {//todo 确定
            if("issuenews_remind".equals(from) || "issueworkcontact".equals(from) || "issueworkccperson".equals(from) || "executorCC".equals(from) || "findtask_creator".equals(from)
                    || "findtask_executor".equals(from) || "findtask_cc".equals(from)){
                back();
            }else if("TaskGroupSetActivity".equals(from)){
                if(checkedList!=null && checkedList.size()>0){
                    addMembersToChatGroupV2();
                }

            }else{
                clickSureBtn();
            }
        }
    }
    /**
     * Posts the picked user ids with docId and tagid to the chat group; success returns RESULT_OK
     * with no data and finishes, failure shows ask_failure and stays.
     */
    private void addMembersToChatGroupV2() {
        AddGroupV2Request addGroupV2Request = new AddGroupV2Request();
        addGroupV2Request.setDocId(docId);
        addGroupV2Request.setTagid(tagid);
        List<MemberUser> users = new ArrayList<>();
        for (CheckedContactPersonImg checkedContactPersonImg:checkedList){
            MemberUser memberUser = new MemberUser();
            memberUser.setUserid(checkedContactPersonImg.getUserid());

            users.add(memberUser);
        }
        addGroupV2Request.setUsers(users);

        restService.addMembersToChatGroupV2(sessionId,addGroupV2Request,new Callback<AddGroupV2Response>() {
            @Override
            public void success(AddGroupV2Response users, Response response) {
                boolean success = users.isSuccess();
                if (success) {
                    AddMemberActivity.this.setResult(Activity.RESULT_OK,null);
                    finish();
                } else {
                    Toast.makeText(AddMemberActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(AddMemberActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Submits only when online; the button is made unclickable until the answer arrives so a
     * second tap cannot resend. Online with an empty selection, the dialog opens and closes at
     * once and nothing is sent.
     */
    private void clickSureBtn() {
        boolean isNew = CollectUtil.isNetworkConnected(this);
        if (isNew) {
            waitDialog.startProgressDialog(getString(R.string.loading_now));
            if(checkedList!=null && !checkedList.isEmpty()) {
                makesureBtn.setClickable(false);
                doneInterface();
            }else{
                waitDialog.stopProgressDialog();
            }
        } else {
            Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends each picked user with its project or store id, and docId when known, to the add-member
     * endpoint.
     */
    private void doneInterface() {
        AddGroupV2Request addGroupV2Request = new AddGroupV2Request();

        List<MemberUser> users = new ArrayList<>();
        for (CheckedContactPersonImg checkedContactPersonImg:checkedList){
            String id_user = checkedContactPersonImg.getUserid();
            String project_id = checkedContactPersonImg.getProject_id();
            String stores_id = checkedContactPersonImg.getStores_id();
            MemberUser memberUser = new MemberUser();
            memberUser.setUserid(id_user);
            if(project_id!=null){
                memberUser.setProject_id(project_id);
            }
            if(stores_id!=null){
                memberUser.setStores_id(stores_id);
            }
            users.add(memberUser);
        }
        if (docId != null) {
            addGroupV2Request.setDocId(docId);
        }
        addGroupV2Request.setUsers(users);
        restService.addMembersToChatGroupV2_new(sessionId,addGroupV2Request,new Callback<AddGroupV2NewResponse>() {
            @Override
            public void success(AddGroupV2NewResponse addGroupV2Response, Response response) {
                AddMemberActivity.this.waitDialog.stopProgressDialog();
                // docId is replaced from the answer before success is checked.
                docId = addGroupV2Response.getDocId();
                if (addGroupV2Response.isSuccess()) {

                    goActivity();

                } else {
                    Toast.makeText(AddMemberActivity.this, "管理员能添加群成员或群为公开时任何人都可以添加", Toast.LENGTH_SHORT).show();
                    // On a refused request the button becomes clickable again so the user can
                    // retry.
                    makesureBtn.setClickable(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String err = getString(R.string.create_group_fail);
                Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
                AddMemberActivity.this.waitDialog.stopProgressDialog();
                makesureBtn.setClickable(true);
            }
        });
    }

    /**
     * Asks the shared note-tag dialog, if one exists, to refresh its members for docId, then
     * finishes.
     */
    protected void goActivity() {
        if (CommonField.operateNoteTagDialog != null) {
            CommonField.operateNoteTagDialog.refreshMember(docId);
        }
        finish();
    }

    /**
     * Writes one company or chat group's members to the local member table on a background thread,
     * in one transaction, and deletes stored members of that group absent from the list.
     */
    private class MyThread extends Thread {
        private Context context;
        private List<ContactNewGroupMember> items_member;
        private ContactNewGroup group;
        private int type;
        /**
         * The group's list is the default source; a non-null list argument replaces it. The type
         * comes from the group.
         */
        public MyThread( Context context,ArrayList<ContactNewGroupMember> items_member, ContactNewGroup group) {
            this.context = context;
            if(group!=null){
                this.group = group;
                this.items_member = group.list;
                type = group.getType();
            }
            if (items_member != null) {
                this.items_member = items_member;
            }
        }

        @Override
        public void run() {
            try {
                AndroidDatabaseConnection conn = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(context).getWritableDatabase(), true);
                if(contactGroupMembersDao==null){
                    contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao23();
                }

                contactGroupMembersDao.setAutoCommit(conn, false);
                Savepoint saveP = conn.setSavePoint("updateGroupMember");
                HashMap<String, String> remoteHashMap = new HashMap<>();
                for (ContactNewGroupMember contactNewGroupMember:items_member) {
                    // Type and selfId are set before the lookup because the lookup uses both.
                    contactNewGroupMember.setType(type);
                    String selfId = setMemberID(contactNewGroupMember,group);
                    remoteHashMap.put(selfId,selfId);

                    if(id_user.equals(contactNewGroupMember.id_user)){
                        Log.e("abc","haha");
                    }
                    ContactNewGroupMember localItem = readContactSingleGroupMemberFromDB_Sample(selfId,type);
                    if (localItem == null) {//todo 数据库中不存在
                        contactGroupMembersDao.create(contactNewGroupMember);
                        localTempItemsGroupMembers.put(selfId,contactNewGroupMember);
                    } else {
                        //todo 判断远程数据和本地数据是否一致，如果不一致就更新本地数据库数据
                        if (!contactNewGroupMember.toString().equals(localItem.toString())) {
                            //todo 本地数据需要更新和远程数据保持一致
                            contactNewGroupMember.id=localItem.id;
                            // The stored id and login status are kept so the update replaces the
                            // row without losing device state.
                            contactNewGroupMember.loginStatus=localItem.loginStatus;
                            contactGroupMembersDao.update(contactNewGroupMember);
                        }

                    }
                }

                // Stale rows are found by the group's s key, which setGroupID must have set
                // before.
                List<ContactNewGroupMember> localGroupMembers = readContactAllGroupMembersFromDB(group.getS(),type);
                for (ContactNewGroupMember contactNewGroupMember:localGroupMembers){//todo 本地数据
                    if(remoteHashMap.get(contactNewGroupMember.selfId)==null){
                        contactGroupMembersDao.delete(contactNewGroupMember);
                    }
                }
                conn.commit(saveP);
                contactGroupMembersDao.commit(conn);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Writes a recent group's members to the local member table on a background thread. Unlike
     * MyThread it does not compute keys; it uses the selfId values setDataList assigned before
     * starting it.
     */
    private class MyThreadRecent extends Thread {
        private Context context;
        private List<ContactNewGroupMember> items_member;
        private ContactNewGroup group;
        private String formdocid;
        private int type;
        public MyThreadRecent( Context context,ContactNewGroup group) {
            this.context = context;
            if(group!=null){
                this.group = group;
                this.items_member = group.members;
                formdocid=group.formdocid;
                type = group.getType();
            }
        }

        @Override
        public void run() {
            try {
                AndroidDatabaseConnection conn = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(context).getWritableDatabase(), true);
                if(contactGroupMembersDao==null){
                    contactGroupMembersDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao23();
                }

                contactGroupMembersDao.setAutoCommit(conn, false);
                Savepoint saveP = conn.setSavePoint("updateGroupMemberRecent");
                HashMap<String, String> remoteHashMap = new HashMap<>();
                for (ContactNewGroupMember contactNewGroupMember:items_member) {
                    String selfId = contactNewGroupMember.selfId;
                    remoteHashMap.put(selfId,selfId);
                    // The current user's row is never written, but its selfId is recorded, so an
                    // existing stored row for it is kept.
                    if(id_user.equals(contactNewGroupMember.id_user)){
                    }else{
                        ContactNewGroupMember localItem = readContactSingleGroupMemberFromDB_Sample(selfId,type);

                        if (localItem == null) {//todo 数据库中不存在
                            contactGroupMembersDao.create(contactNewGroupMember);
                            localTempItemsGroupMembers.put(selfId,contactNewGroupMember);
                        } else {
                            //todo 判断远程数据和本地数据是否一致，如果不一致就更新本地数据库数据
                            if (!contactNewGroupMember.toString().equals(localItem.toString())) {
                                //todo 本地数据需要更新和远程数据保持一致
                                contactNewGroupMember.id=localItem.id;
                                contactNewGroupMember.loginStatus=localItem.loginStatus;
                                contactGroupMembersDao.update(contactNewGroupMember);
                            }

                        }
                    }
                }


                // Deletes stored members of this recent group whose selfId is not in the list.
                List<ContactNewGroupMember> localGroupMembers = readContactAllGroupMembersFromDB(group.getS(),type);
                for (ContactNewGroupMember contactNewGroupMember:localGroupMembers){//todo 本地数据
                    if(remoteHashMap.get(contactNewGroupMember.selfId)==null){
                        contactGroupMembersDao.delete(contactNewGroupMember);
                    }
                }
                conn.commit(saveP);
                contactGroupMembersDao.commit(conn);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
