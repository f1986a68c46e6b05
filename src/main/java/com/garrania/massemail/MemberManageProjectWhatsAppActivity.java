/*
 * Runs a screen where the user builds a WhatsApp mass-send list for one project. A left list of
 * groups (a locally built category group, then post groups) decides which members the middle list
 * loads page by page from the project service. Checking a member's relatives adds them to a
 * server-side queue shown in the right list. Every queue change goes through an insert or delete
 * request, and the local queue alTheMember_email is kept in step with the answers, then mirrored
 * onto the member checkboxes by doneMidMember and refreshMidRight. Network callbacks report
 * through two Handlers, whose numbered messages end refresh animations, update the count labels,
 * redraw the lists or close the screen. A WebView shows the project's send page with the session
 * cookie set for the base host, and landscape shows all three panels while portrait steps between
 * them.
 */
package com.garrania.massemail;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BarInfo;
import com.garrania.base.BaseActivity;
import com.garrania.collect.CollectActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.inter_face.DoneListener;
import com.garrania.massemail.adapter.DeptMemberAdapter;
import com.garrania.massemail.adapter.DeptParentAdapter;
import com.garrania.massemail.adapter.MemberEmailAdapter;
import com.garrania.massemail.adapter.MemberLevelActivityAdapter;
import com.garrania.massemail.adapter.MemberTagAdapter;
import com.garrania.massemail.dialog.Prompt3Dialog;
import com.garrania.massemail.dialog.SelectPopup2Window;
import com.garrania.massemail.dialog.SendEmailListDialog;
import com.garrania.massemail.dialog.WaitDialog;
import com.garrania.massemail.entity.EmailDelStoreProjectRequest;
import com.garrania.massemail.entity.EmailInsert;
import com.garrania.massemail.entity.EmailMemAppidInit;
import com.garrania.massemail.entity.EmailSetSendStoreProjectRequest;
import com.garrania.massemail.entity.MemberApplyList;
import com.garrania.massemail.entity.MemberLevel;
import com.garrania.massemail.entity.MemberSort;
import com.garrania.massemail.entity.MemberTag;
import com.garrania.massemail.entity.ProjectDept;
import com.garrania.massemail.entity.ProjectDeptMember;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemberManageProjectWhatsAppActivity extends BaseActivity implements View.OnClickListener, DoneListener {
    /**
     * Same object as this, set in onCreate and used as the Context for toasts, dialogs and
     * adapters, so it is null until onCreate runs.
     */
    public MemberManageProjectWhatsAppActivity context;
    private LinearLayout ll_left, ll_right, ll_middle, ll_one_cancel, ll_one_next, ll_one_bottom, ll_ll;
    private SendEmailListDialog sendEmailListDialog;
    /**
     * Localized texts read once in initValue; initView and the callbacks read them, so initValue
     * must run before initView.
     */
    private String str_no_data, login_userid, from_share, str_bad_net, str_mass_posting_whatsApp,
            str_no_empty, str_set_success, str_no_more_data, str_turnover,
            str_email_is_empty, str_dear_user, str_sure_close,
            str_set_smtp, str_not_zero, str_hos_region, str_default, str_expired1, str_normal;
    private String str_number_of_visits, str_time_distance, str_no_limit, str_incorrect_email_format, str_label, str_grade, str_select_member;
    /**
     * restService is the client for every request in this class; it is built against the project
     * path under CommonField.hostRoot, and only when the session has a Domain value.
     */
    private WPService restService, restService1;
    /**
     * select_ppost_id holds the id of the chosen group entry and click_flag says how to read it:
     * "0" means a category id, any other value, null included, means a post id (see getMember).
     * emailbatchid comes from emailMemappidInit and goes with every insert and set-sent request.
     */
    private String select_ppost_id, endpoint, default_url, emailbatchid, click_flag;
    public String userId, sessionId, userIcon;
    private EditText et_search;
    private CookieSyncManager csm;
    private TextView tv_title_name, tv_select_count;
    private TextView tv_refresh, tv_down_num;
    private ImageButton ib_close;
    /**
     * Option lists filled by initSort, each with three entries indexed 0 to 2.
     */
    private ArrayList<MemberSort> alSortType = new ArrayList<>();
    private ArrayList<MemberSort> alSortHyzt = new ArrayList<>();
    private RelativeLayout rl_one;
    private LinearLayout ll_two_bottom, ll_two_cancel, ll_two_next;
    private RelativeLayout rl_two;
    private RelativeLayout rl_three;
    private LinearLayout ll_three_cancel, ll_three_send, ll_send_email, ll_three_cancel_one;
    private RecyclerView rv_tag, rv_member, rv_member_email, rv_leveltag_group;
    private SelectPopup2Window popupWindow_member_level;
    RelativeLayout rl_middle;
    /**
     * Orientation at creation, read once in initView; onConfigurationChanged lays out the panels
     * without updating this flag.
     */
    private boolean is_landScape = false;
    public ProgressBar pb_wait;
    private WebView wv_edit;

    public MemberLevel.Level currentLevel;
    public MemberTag currentTag;
    private ArrayList<MemberLevel.Level> alMemberLevelAll = new ArrayList<>();
    public ArrayList<MemberLevel.Level> alMemberLevel = new ArrayList<>();
    public ArrayList<MemberTag> alMemberTag = new ArrayList<>();
    public MemberApplyList.MemberApplyBean preSelectedMember, selectedMember;

    public MemberLevelActivityAdapter memberLevelAdapter;
    public MemberTagAdapter memberTagAdapter;
    public DeptMemberAdapter memberAdapter;
    private MemberEmailAdapter memberEmailAdapter;

    /**
     * Loaded members, shared by reference with memberAdapter; each bean carries its relatives, and
     * a relative's isCheck marks whether it is in the send queue.
     */
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember = new ArrayList<>();
    /**
     * Scratch lists rebuilt by setMemberCheckAll. A bean is added once per relative, so their
     * sizes count relatives, not members, and equal the number of requests the check-all pass
     * sends.
     */
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember_selected = new ArrayList<>();
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember_unselected = new ArrayList<>();
    /**
     * Local copy of the server-side send queue, shared with memberEmailAdapter. Entries are
     * matched to relatives by the pair memappid and ec_mem_relativeid, and an entry's id is what
     * delete, set-sent and update requests send.
     */
    private ArrayList<EmailMemAppidInit.EmailMem> alTheMember_email = new ArrayList<>();
    private int count = 0;
    private Gson gson;
    private Prompt3Dialog promptDialog;
    private SelectPopup2Window popupWindow_sorttype, popupWindow_hyzt;
    private View view_right;
    private boolean is_all_sended = false;
    public WaitDialog waitDialog;
    private CartListWebActivity.JSChange jsChange5;
    private CheckBox cb_select_all;
    /**
     * True makes the next member response replace alTheMember, false makes it append; pull-down,
     * search and group clicks set it true, load-more sets it false.
     */
    private boolean is_refresh = true;
    /**
     * Taken from every member response, pagenum from response.pagenum and next_page from
     * response.page; onLoadMore requests next_page only while it is not above pagenum.
     */
    private int pagenum = 0, next_page = 0;
    private SessionManager sessionManager, session;
    private XRefreshView xRefreshView, xRefreshView_leveltaggroup;
    /**
     * Groups shown in the left list, shared with levelTagGroupAdapter. When the category answer
     * has entries, index 0 is the locally built category group named str_hos_region, and post
     * groups follow it.
     */
    private ArrayList<ProjectDept.DeptEntity> alLevelTagGroup = new ArrayList<>();
    private DeptParentAdapter levelTagGroupAdapter;
    private BarInfo barInfo;
    /**
     * Project id from the intent, 0 when the extra is missing; it is sent as pid or project_id in
     * every request, while the stores_id field of the queue requests is always 0.
     */
    private int stores_id = 0;
    private int cate_id;
    private String promotionid;
    private int member_level_id = -1;
    public boolean isFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_company_whatsapp);
        context = this;
        // Registers this screen so jobDone can be reached through the DoneListener interface;
        // onDestroy clears the registration only if it still points here.
        CollectActivity.doneListener = this;
        // Must run before initNecessary: it reads the intent extras and session values that every
        // request and the WebView URL use.
        initRestService();
        waitDialog = new WaitDialog(this);
        initNecessary();
        // Created after initRestService so it receives the project id read there.
        sendEmailListDialog = new SendEmailListDialog(context, stores_id,"whatsappproject");
        jsChange5 = new CartListWebActivity.JSChange();
    }

    private void initRestService() {
        gson = new Gson();
        promotionid = getIntent().getStringExtra("promotionid");
        stores_id = getIntent().getIntExtra("stores_id", 0);
        from_share = getIntent().getStringExtra("from_share");
        this.session = new SessionManager(this);
        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");
        userId = user.get("IdUser");
        sessionId = user.get("SessionId");
        if (endpoint != null) {
            restService1 = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint).build().create(WPService.class);
        }
        if (endpoint != null) {
            // Requests use this fixed project path, not the session Domain; the Domain only
            // decides whether the client is built at all.
            String projectEndpoint = CommonField.hostRoot + "/statichtml/bjmovie01";
            restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(projectEndpoint).build().create(WPService.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another instance may have registered itself since; clearing only this one's registration
        // leaves that one in place.
        if (CollectActivity.doneListener == this) CollectActivity.doneListener = null;
        // Calls doRefreshUnsendNumProject with the project and promotion ids, only when a project
        // id was passed.
        if (jsChange5 != null && stores_id > 0) {
            jsChange5.doRefreshUnsendNumProject(stores_id + "", promotionid);
        }
    }

    /**
     * Order matters: initValue fills the texts initView shows, initView creates et_search that
     * member requests read, and the adapters and views built by doLevelTagGroup,
     * initMemberXRefreshView and initRightView must exist before the two requests at the end
     * answer into them.
     */
    private void initNecessary() {
        initValue();
        initView();
        doLevelTagGroup();
        initMemberXRefreshView();
        initRightView();
        emailMemappidInit();
        getProjectCateList();
    }

    /**
     * First step of the group load chain: loads categories, then calls getProjectPostList whether
     * the request succeeded or failed, so post groups load either way and the group refresh is
     * ended at the end of that chain.
     */
    private void getProjectCateList() {
        ProjectDept.ProjectDeptRequest request = new ProjectDept.ProjectDeptRequest();
        request.pid = stores_id + "";
        new Gson().toJson(request);
        restService.getProjectCatList(sessionId, request, new Callback<ProjectDept.ProjectCateResponse>() {
            @Override
            public void success(ProjectDept.ProjectCateResponse response, Response response2) {
                // The group list is cleared on every category response, success or failure.
                alLevelTagGroup.clear();
                levelTagGroupAdapter.notifyDataSetChanged();
                if (response.isSuccess) {
                    ArrayList<ProjectDept.DeptPost> cat_list = response.cat_list;
                    if (cat_list != null && cat_list.size() > 0) {
                        // All categories go into one group entry so they show together as the
                        // first group.
                        ProjectDept.DeptEntity entity = new ProjectDept.DeptEntity();
                        entity.dept_name = str_hos_region;
                        entity.postlist = cat_list;
                        alLevelTagGroup.add(entity);
                    }
                }
                getProjectPostList();
            }

            @Override
            public void failure(RetrofitError error) {
                alLevelTagGroup.clear();
                levelTagGroupAdapter.notifyDataSetChanged();
                getProjectPostList();
            }
        });
    }

    /**
     * Second step of the chain: appends post groups after any category group, picks a default
     * entry the first time, loads page 1 of members for the current selection, and posts message 3
     * to end the group pull-to-refresh.
     */
    private void getProjectPostList() {
        ProjectDept.ProjectDeptRequest request = new ProjectDept.ProjectDeptRequest();
        request.pid = stores_id + "";
        new Gson().toJson(request);
        restService.getProjectPostList(sessionId, request, new Callback<ProjectDept.ProjectDeptResponse>() {
            @Override
            public void success(ProjectDept.ProjectDeptResponse response, Response response2) {
                if (response.isSuccess) {
                    ArrayList<ProjectDept.DeptEntity> post_list = response.post_list;
                    if (post_list != null && post_list.size() > 0) {
                        alLevelTagGroup.addAll(post_list);
                    }
                }
                if (alLevelTagGroup != null && alLevelTagGroup.size() > 0) {
                    // A default is picked only while nothing is selected, so a later group refresh
                    // keeps the user's choice. Example: first entry category_id "12" gives
                    // click_flag "0" and selection "12"; category_id "0" with ppost_id "7" gives
                    // click_flag "1" and selection "7"; both "0" leaves the selection empty.
                    if ((select_ppost_id == null || "".equals(select_ppost_id))
                            && alLevelTagGroup.get(0).postlist != null && alLevelTagGroup.get(0).postlist.size() > 0) {
                        String ppost_id = alLevelTagGroup.get(0).postlist.get(0).ppost_id;
                        String category_id = alLevelTagGroup.get(0).postlist.get(0).category_id;
                        if (category_id == null || "0".equals(category_id)) {
                            if (ppost_id != null && !"0".equals(ppost_id)) {
                                click_flag = "1";
                                select_ppost_id = ppost_id;
                            }
                        } else {
                            click_flag = "0";
                            select_ppost_id = category_id;
                        }
                        levelTagGroupAdapter.setCategoryIdValue(select_ppost_id);
                    }
                    // Runs on every non-empty group load, even when no default could be picked;
                    // getMember then sends whatever id is stored, null included.
                    getMember(1, select_ppost_id);
                    levelTagGroupAdapter.notifyDataSetChanged();
                }
                // Sent on success and failure alike, so a pull-down started on the group list ends
                // either way.
                handler_email.sendEmptyMessageDelayed(3, CommonField.MESSAGE_DELAYED_TIME);
            }

            @Override
            public void failure(RetrofitError error) {
                handler_email.sendEmptyMessageDelayed(3, CommonField.MESSAGE_DELAYED_TIME);
            }
        });
    }

    /**
     * Loads one page of members of a post group. The keyword is the trimmed search text at the
     * moment of the call, so the search box and the group choice filter together.
     */
    private void getProjectDeptMember(String ppostId, int page) {
        ProjectDeptMember.ProjectDeptMemberRequest request = new ProjectDeptMember.ProjectDeptMemberRequest();
        request.pid = stores_id + "";
        request.ppost_id = ppostId;
        request.page = page;
        request.keyword = et_search.getText().toString().trim();
        new Gson().toJson(request);
        restService.getProjectDeptMember(sessionId,request, new Callback<ProjectDeptMember.ProjectDeptMemberResponse>() {
            @Override
            public void success(ProjectDeptMember.ProjectDeptMemberResponse response, Response response2) {
                // Clearing only once the answer arrives keeps the old rows visible while the
                // request runs.
                if (is_refresh) alTheMember.clear();
                // Message 1 on handler closes the wait dialog and ends both pull-down and
                // load-more animations of the member list.
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                boolean isSuccess = response.isSuccess;
                pagenum = response.pagenum;
                next_page = response.page;
                if (isSuccess) {
                    ArrayList<MemberApplyList.MemberApplyBean> member_list = response.member_list;
                    if (member_list != null && member_list.size() > 0) {
                        alTheMember.addAll(member_list);
                        // Newly loaded relatives that are already queued get their checkbox and
                        // email_id restored from alTheMember_email.
                        if (alTheMember_email != null && alTheMember_email.size() > 0) {
                            doneMidMember();
                        }
                    }
                }
                memberAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the member list and page counters stay as they were.
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }
        });
    }

    /**
     * Same as getProjectDeptMember but filters by category_id; getMember chooses between the two
     * by click_flag, and both share the refresh and paging state.
     */
    private void getProjectCatMember(String categoryId, int page) {
        ProjectDeptMember.ProjectDeptMemberRequest request = new ProjectDeptMember.ProjectDeptMemberRequest();
        request.pid = stores_id + "";
        request.category_id = categoryId;
        request.page = page;
        request.keyword = et_search.getText().toString().trim();
        new Gson().toJson(request);
        restService.getProjectCatMember(sessionId, request, new Callback<ProjectDeptMember.ProjectDeptMemberResponse>() {
            @Override
            public void success(ProjectDeptMember.ProjectDeptMemberResponse response, Response response2) {
                if (is_refresh) alTheMember.clear();
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                boolean isSuccess = response.isSuccess;
                pagenum = response.pagenum;
                next_page = response.page;
                if (isSuccess) {
                    ArrayList<MemberApplyList.MemberApplyBean> member_list = response.member_list;
                    if (member_list != null && member_list.size() > 0) {
                        alTheMember.addAll(member_list);
                        if (alTheMember_email != null && alTheMember_email.size() > 0) {
                            doneMidMember();
                        }
                    }
                }
                memberAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }
        });
    }

    /**
     * Called when a group entry is tapped. The isFirst parameter, not the field of that name,
     * decides whether the tapped id becomes the stored selection; when it is false, this call
     * loads the id under the old click_flag, and later pull-downs and searches go back to the
     * stored selection.
     */
    public void clickCateItem(String ppostId, String category_flag, boolean isFirst) {
        // Clearing the search box also fires keywordWatcher. Its delayed page-1 reload is cancelled
        // right away, since this click loads page 1 itself.
        et_search.setText("");
        keywordInputHandler.removeCallbacksAndMessages(null);
        is_refresh = true;
        if (isFirst) {
            select_ppost_id = ppostId;
            click_flag = category_flag;
        }
        levelTagGroupAdapter.setCategoryIdValue(ppostId);
        getMember(1, ppostId);
    }

    /**
     * Pull-down on the group list reruns the whole category and post chain; with no network it
     * only shows a toast and ends the refresh through message 3.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener_leveltaggroup = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            if (!AndroidMethod.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler_email.sendEmptyMessageDelayed(3, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
            getProjectCateList();
        }
    };


    /**
     * Sets up the group list with pull-down only and no load-more, and creates
     * levelTagGroupAdapter over alLevelTagGroup; the group callbacks notify this adapter, so it
     * must exist before getProjectCateList runs.
     */
    private void doLevelTagGroup() {
        xRefreshView_leveltaggroup = findViewById(R.id.xRefreshView_leveltaggroup);
        xRefreshView_leveltaggroup.setPullRefreshEnable(true);
        xRefreshView_leveltaggroup.setPullLoadEnable(false);
        xRefreshView_leveltaggroup.setMoveForHorizontal(false);
        xRefreshView_leveltaggroup.setAutoLoadMore(false);
        xRefreshView_leveltaggroup.setPinnedTime(1000);
        xRefreshView_leveltaggroup.setXRefreshViewListener(simpleXRefreshListener_leveltaggroup);
        rv_leveltag_group = findViewById(R.id.rv_leveltag_group);
        LinearLayoutManager plm2 = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rv_leveltag_group.setLayoutManager(plm2);
        levelTagGroupAdapter = new DeptParentAdapter(context, alLevelTagGroup, "project");
        rv_leveltag_group.setAdapter(levelTagGroupAdapter);
    }

    /**
     * Reads every display text once; initView and later callbacks depend on these fields being
     * filled first.
     */
    private void initValue() {
        str_no_data = context.getString(R.string.str_no_data);
        str_no_more_data = context.getString(R.string.xrefreshview_footer_hint_complete);
        str_set_success = context.getString(R.string.set_success);
        str_no_empty = context.getString(R.string.str_email_not_empty);
        str_bad_net = context.getString(R.string.bad_net);
        str_mass_posting_whatsApp = context.getString(R.string.str_mass_posting_whatsApp);
        str_expired1 = context.getString(R.string.str_expired1);
        str_normal = context.getString(R.string.str_normal);
        str_no_limit = context.getString(R.string.str_no_limit);
        str_default = context.getString(R.string.str_default);
        str_turnover = context.getString(R.string.str_turnover);
        str_number_of_visits = context.getString(R.string.str_number_of_visits);
        str_label = context.getString(R.string.label);
        str_grade = context.getString(R.string.str_grade);
        str_incorrect_email_format = context.getString(R.string.str_incorrect_email_format);
        str_email_is_empty = context.getString(R.string.str_email_is_empty);
        str_dear_user = context.getString(R.string.str_dear_user);
        str_set_smtp = context.getString(R.string.str_set_smtp);
        str_not_zero = context.getString(R.string.str_not_zero);
        str_hos_region = context.getString(R.string.str_hos_region);
        str_sure_close = context.getString(R.string.str_sure_close);
        str_select_member = context.getString(R.string.str_select_member);
    }

    /**
     * Binds the three step panels and their buttons, starts the WebView, sets up the removal
     * prompt and applies the layout for the current orientation.
     */
    private void initView() {
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText(str_mass_posting_whatsApp);
        rl_middle = findViewById(R.id.rl_middle);
        ll_ll = findViewById(R.id.ll_ll);
        ll_left = findViewById(R.id.ll_left);
        ll_middle = findViewById(R.id.ll_middle);
        ll_right = findViewById(R.id.ll_right);
        loadUrl();
        promptDialog = new Prompt3Dialog(context);
        promptDialog.setOnClickListener(new Prompt3Dialog.OnClickListener() {
            @Override
            public void confirm(int position) {
                // obj is the queue entry when the prompt was opened from the right list's delete
                // action; with no entry, confirming closes the screen through ib_close.
                if (promptDialog.obj != null) {
                    if (promptDialog.obj instanceof EmailMemAppidInit.EmailMem) {
                        EmailMemAppidInit.EmailMem emailMem = (EmailMemAppidInit.EmailMem) promptDialog.obj;
                        String send_email_msg = emailMem.send_whatsapp_msg;
                        int memappid = emailMem.memappid;
                        int email_id = emailMem.id;
                        int ec_mem_relativeid = emailMem.ec_mem_relativeid;
                        MemberApplyList.RelativeMember selected_mem = null;
                        // Unchecks the matching relative among loaded members. The break leaves
                        // only the inner loop, so the outer loop keeps scanning; selected_mem
                        // stays null when that member is not loaded, and emailDelete then leaves
                        // email_id alone.
                        if (alTheMember != null && alTheMember.size() > 0) {
                            for (int k = 0; k < alTheMember.size(); k++) {
                                MemberApplyList.MemberApplyBean bean = alTheMember.get(k);
                                int memberapplication_id = bean.memappid;
                                for (MemberApplyList.RelativeMember relativeMember : bean.relative_list) {
                                    int ec_mem_relativeid2 = relativeMember.ec_mem_relativeid;
                                    if (memappid == memberapplication_id && ec_mem_relativeid == ec_mem_relativeid2) {
                                        selected_mem = relativeMember;
                                        relativeMember.isCheck = false;
                                        break;
                                    }
                                }
                            }
                        }
                        // With send_whatsapp_msg "1" the entry leaves only the local queue, with
                        // no server request, and message 4 updates the counts after 1 s. Any other
                        // value deletes it on the server as a one-request batch, pos 1 and alsize
                        // 1.
                        if ("1".equals(send_email_msg)) {
                            if (alTheMember_email != null && alTheMember_email.size() > 0) {
                                alTheMember_email.remove(emailMem);
                            }
                            refreshMidRight();
                            handler.sendEmptyMessageDelayed(4, 1000);
                        } else {
                            emailDelete(selected_mem, 1, 1, memappid, email_id, ec_mem_relativeid);
                        }
                    }
                } else {
                    ib_close.performClick();
                }
            }

            @Override
            public void cancel(int position) {
            }
        });
        rl_one = findViewById(R.id.rl_one);
        ll_one_bottom = findViewById(R.id.ll_one_bottom);
        ll_one_cancel = findViewById(R.id.ll_one_cancel);
        ll_one_cancel.setOnClickListener(this);
        ll_one_next = findViewById(R.id.ll_one_next);
        ll_one_next.setOnClickListener(this);

        rl_two = findViewById(R.id.rl_two);
        ll_two_bottom = findViewById(R.id.ll_two_bottom);
        ll_two_cancel = findViewById(R.id.ll_two_cancel);
        ll_two_next = findViewById(R.id.ll_two_next);
        tv_down_num = findViewById(R.id.tv_down_num);
        ll_two_cancel.setOnClickListener(this);
        ll_two_next.setOnClickListener(this);
        rl_three = findViewById(R.id.rl_three);
        ll_three_cancel = findViewById(R.id.ll_three_cancel);
        ll_three_cancel_one = findViewById(R.id.ll_three_cancel_one);
        ll_three_cancel_one.setOnClickListener(this);
        tv_select_count = findViewById(R.id.tv_select_count);
        is_landScape = AndroidMethod.isHorizontalScreen(context);
        // Landscape shows all three panels side by side without the step buttons; portrait starts
        // on panel one with the bottom buttons that step between panels.
        if (is_landScape) {
            rl_one.setVisibility(View.VISIBLE);
            rl_two.setVisibility(View.VISIBLE);
            rl_three.setVisibility(View.VISIBLE);
            showBottomView(View.GONE);
        } else {
            showBottomView(View.VISIBLE);
            rl_one.setVisibility(View.VISIBLE);
            rl_two.setVisibility(View.GONE);
            rl_three.setVisibility(View.GONE);
        }
        et_search = findViewById(R.id.et_search);
        // Attached after the views exist; any text change, including the clear done in
        // clickCateItem, starts the debounce below.
        et_search.addTextChangedListener(keywordWatcher);
    }

    /**
     * Debounce for the search box: each edit cancels the pending reload and schedules a new one
     * 2000 ms later. Example: typing a then b within 2 s sends a single request, 2 s after b, for
     * page 1 of the current selection.
     */
    final Handler keywordInputHandler = new Handler();
    TextWatcher keywordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Passing null removes everything queued on this handler, which holds nothing but the
            // search reload.
            keywordInputHandler.removeCallbacksAndMessages(null);
            keywordInputHandler.postDelayed(userStoppedTyping, 2000);
        }

        Runnable userStoppedTyping = new Runnable() {
            @Override
            public void run() {
                // Page 1 replaces the list so rows found with the old keyword do not stay.
                is_refresh = true;
                getMember(1, select_ppost_id);
            }
        };
    };

    /**
     * Android calls this only for changes the activity declares it handles itself; otherwise the
     * activity is recreated and initView applies the same layout. The portrait branch always
     * returns to panel one, whatever step was showing.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rl_one.setVisibility(View.VISIBLE);
            rl_two.setVisibility(View.VISIBLE);
            rl_three.setVisibility(View.VISIBLE);
            showBottomView(View.GONE);
        } else {
            showBottomView(View.VISIBLE);
            rl_one.setVisibility(View.VISIBLE);
            rl_two.setVisibility(View.GONE);
            rl_three.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Shows or hides the step buttons of all three panels; the parameter takes any visibility
     * value despite its name.
     */
    private void showBottomView(int visibilityGone) {
        ll_one_bottom.setVisibility(visibilityGone);
        ll_two_bottom.setVisibility(visibilityGone);
        ll_three_cancel.setVisibility(visibilityGone);
    }

    /**
     * Creates the CookieSyncManager and installs a new java.net default CookieHandler on every
     * call; the local subclass only passes put through to CookieManager.
     */
    private void setCookieManager() {
        CookieSyncManager.createInstance(context);
        class MyCookieManager extends CookieManager {
            @Override
            public void put(URI u, Map<String, List<String>> m) throws IOException {
                super.put(u, m);
            }
        }
        CookieManager cm = new MyCookieManager();
        CookieHandler.setDefault(cm);
    }

    /**
     * True only when url has the same host as CommonField.baseUrl, compared ignoring case. A null
     * url, or one with no host, gives false, so setSessionCookie sets nothing for other hosts.
     */
    private boolean isBaseHost(String url) {
        if (url == null) return false;
        String baseHost = Uri.parse(CommonField.baseUrl).getHost();
        String host = Uri.parse(url).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    /**
     * Escapes a value so it can sit inside a single- or double-quoted JavaScript string literal in
     * a script run in the WebView. A null value becomes "". Example: it's becomes it\'s, and a line break
     * becomes the two characters \n.
     */
    private static String escapeJsString(String value) {
        if (value == null) return "";
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                // U+2028 and U+2029 count as line terminators in older JavaScript engines and
                // would end the literal, so they are written as escapes.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Sets PHPSESSID to the app's session id for this URL and syncs it, so pages in the WebView
     * run under the same server session as the app's requests.
     */
    private void setSessionCookie(String url) {
        if (!isBaseHost(url)) return;
        setCookieManager();
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookieString = "PHPSESSID=" + sessionId;
        csm = CookieSyncManager.createInstance(context);
        cookieManager.setCookie(url, cookieString);
        csm.sync();
    }

    /**
     * Configures the WebView and loads the mass-send page for this promotion and project. Each
     * link the page follows goes through goActivity, and each finished page on the base host gets
     * the session cookie again.
     */
    private void loadUrl() {
        wv_edit = findViewById(R.id.wv_edit);
        WebSettings mWebSettings = wv_edit.getSettings();
        mWebSettings.setJavaScriptEnabled(true);                   //启用js
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);//让JavaScript自动打开窗口，默认false
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // The WebView should not use the cache
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setSupportZoom(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wv_edit.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // goActivity returns true when it consumed the URL, either by routing it or by
                // loading it itself.
                Boolean is_go = goActivity(url, view);
                if (is_go != null) return is_go;
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Repeated after every page so redirects and in-page navigation on the base host
                // keep the cookie.
                setSessionCookie(url);
            }
        });
        // promotionid and stores_id go in as query values; when the extras are missing they appear
        // as null and 0.
        default_url = CommonField.baseUrl + "/statichtml/bjmovie01/elderly/index.php/Notice/qunfa_whatsapp.html?promotionid=" + promotionid + "&project_id=" + stores_id;
        // The cookie is set before the first load so that request already carries the session.
        setSessionCookie(default_url);
        wv_edit.loadUrl(CommonField.baseUrl + "/statichtml/bjmovie01/elderly");
        wv_edit.loadUrl(default_url);
    }

    @Override
    public void jobDone(Object obj) {

    }

    @Override
    public void jobDone() {

    }

    /**
     * Called through the DoneListener interface, under which onCreate registers this screen with
     * CollectActivity; it passes str5 to the page script. With scopeid "3" str5 must be JSON and
     * goes in as an object literal, otherwise as a quoted string. Example: {"a":1} gives
     * showlist({"a":1}), and it's gives showelem('it\'s'). Malformed JSON throws, the exception is
     * dropped, and no script runs.
     */
    @Override
    public void jobDone(int check_entity_name_already_exists, String str3, String str5) {
        String jscript;
        try {
            if (CommonField.scopeid.equals("3"))
                jscript = "showlist(" + new JsonParser().parse(str5).toString() + ")";
            else jscript = "showelem('" + escapeJsString(str5) + "')";
            wv_edit.evaluateJavascript(jscript, null);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void jobDone(int i, String collect, String shopNumber, Object order_id) {

    }

    /**
     * Links whose URL values carry action collect or newcollect open the collect flow instead of
     * loading; any other URL loads in the same view and gets the session cookie. Both paths return
     * true, so shouldOverrideUrlLoading never falls back to default handling.
     */
    private Boolean goActivity(String url, WebView view) {
        // barInfo is a field and is replaced on every navigation.
        barInfo = AndroidMethod.getValuesFromUrl(url);
        String action = barInfo.hmAction.get("action");
        if (action != null && ("collect".equals(action) || "newcollect".equals(action))) {
            AndroidMethod.goToCollect(context, view, barInfo.hmAction, "CartListWebActivity");
            return true;
        }
        try {
            view.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSessionCookie(url);
        // true means consumed: the URL has already been loaded into the view and the cookie set,
        // so the default handling must not load it again.
        return true;
    }

    /**
     * Rebuilds one option list by clearing it and adding three entries indexed 0 to 2, so repeated
     * calls never duplicate. Example: "hyzt" gives no limit 0, normal 1, expired 2; a flag other
     * than the two names changes neither list.
     */
    private void initSort(String flag) {
        if (flag.equals("hyzt")) {
            alSortHyzt.clear();
            for (int i = 0; i < 3; i++) {
                if (i == 0)
                    alSortHyzt.add(new MemberSort(str_no_limit, i));
                else if (i == 1)
                    alSortHyzt.add(new MemberSort(str_normal, i));
                else if (i == 2)
                    alSortHyzt.add(new MemberSort(str_expired1, i));
            }
        } else if (flag.equals("sorttype")) {
            alSortType.clear();
            for (int i = 0; i < 3; i++) {
                if (i == 0)
                    alSortType.add(new MemberSort(str_default, i));
                else if (i == 1)
                    alSortType.add(new MemberSort(str_turnover, i));
                else if (i == 2)
                    alSortType.add(new MemberSort(str_number_of_visits, i));
            }
        }
    }

    /**
     * Handles the select-all box by sending one insert per unchecked relative when checking, or
     * one delete per checked relative when unchecking, all as one batch. Checkboxes flip locally
     * at once and failed inserts uncheck their rows in the callbacks. When nothing needs changing,
     * no request is sent and no wait dialog opens.
     */
    private void setMemberCheckAll(boolean ischecked) {
        if (alTheMember != null) {
            alTheMember_selected.clear();
            alTheMember_unselected.clear();
            for (MemberApplyList.MemberApplyBean memberApplyBean : alTheMember) {
                for (MemberApplyList.RelativeMember relativeMember : memberApplyBean.relative_list) {
                    // This first pass only partitions; the partition sizes become alsize for the
                    // batch sent in the second pass.
                    if (relativeMember.isCheck) {
                        alTheMember_selected.add(memberApplyBean);
                    } else {
                        alTheMember_unselected.add(memberApplyBean);
                    }
                }
            }
            // done_pos numbers the requests from 1. The callback that brings the answers to alsize
            // dismisses the wait dialog and schedules the refresh messages. Example: 3 unchecked
            // relatives give pos 1, 2, 3 with alsize 3, and whichever answers last triggers them.
            done_pos = 0;
            for (MemberApplyList.MemberApplyBean memberApplyBean : alTheMember) {
                for (MemberApplyList.RelativeMember relativeMember : memberApplyBean.relative_list) {
                    boolean isCheck = relativeMember.isCheck;
                    if (ischecked) {
                        if (!isCheck) {
                            done_pos++;
                            relativeMember.isCheck = true;
                            emailInsert(relativeMember, done_pos, alTheMember_unselected.size(), relativeMember.ec_mem_relativeid);
                        }
                    } else {
                        if (isCheck) {
                            done_pos++;
                            relativeMember.isCheck = false;
                            // The delete sends the relative's email_id, which is the queue id set
                            // by doneMidMember or by a successful insert.
                            emailDelete(relativeMember, done_pos, alTheMember_selected.size(), memberApplyBean.memappid, relativeMember.email_id, relativeMember.ec_mem_relativeid);
                        }
                    }
                }
            }
        }
        // Adapters are notified right away to show the optimistic state; the callbacks redraw
        // again through message 5.
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        if (memberEmailAdapter != null) {
            memberEmailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the select-all box to checked only when every loaded relative is checked; an empty list
     * counts as all checked. onlyCheckBox is raised around setChecked so the listener does not
     * treat this sync as a user action and send requests.
     */
    private void isMemberCheckAll() {
        boolean check_all_one = true;
        if (alTheMember != null) {
            for (MemberApplyList.MemberApplyBean memberApplyBean : alTheMember) {
                for (MemberApplyList.RelativeMember relativeMember : memberApplyBean.relative_list) {
                    if (!relativeMember.isCheck) {
                        check_all_one = false;
                    }
                }
            }
        }
        onlyCheckBox = true;
        if (check_all_one) {
            cb_select_all.setChecked(true);
        } else {
            cb_select_all.setChecked(false);
        }
        onlyCheckBox = false;
    }

    /**
     * Guard flag, true only while isMemberCheckAll is changing the select-all box.
     */
    private boolean onlyCheckBox;

    /**
     * Binds the select-all box and the member list with pull-down refresh and pull-up load-more.
     * memberAdapter works on alTheMember itself, so each change to that list must be followed by
     * notifyDataSetChanged.
     */
    private void initMemberXRefreshView() {
        cb_select_all = findViewById(R.id.cb_select_all);
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!onlyCheckBox) setMemberCheckAll(isChecked);
            }
        });
        xRefreshView = findViewById(R.id.xRefreshView);
        rv_member = findViewById(R.id.rv_member);
        LinearLayoutManager plm = new LinearLayoutManager(context);
        rv_member.setLayoutManager(plm);
        memberAdapter = new DeptMemberAdapter(context, alTheMember, "project");
        rv_member.setAdapter(memberAdapter);

        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPreLoadCount(0);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }

    /**
     * Opens sendEmailListDialog for one contact with this project's id; a call while the dialog is
     * already showing is ignored.
     */
    public void onClickSendCount(String email, String fullname, String type, int position) {
        if (!sendEmailListDialog.isShowing()) {
            sendEmailListDialog.showDialog(email,stores_id+"",fullname, type, position);
        }
    }

    /**
     * Handles one relative's checkbox, reading isCheck as already changed. A check inserts a
     * one-request batch; an uncheck looks up the queue entry by memappid and ec_mem_relativeid and
     * either drops it locally, when send_whatsapp_msg is "1", or deletes it on the server.
     */
    public void onSingleCheck(MemberApplyList.RelativeMember relativeMember) {
        if (relativeMember.isCheck) {
            emailInsert(relativeMember, 1, 1, relativeMember.ec_mem_relativeid);
        } else {
            // RelativeMember holds memappid as text, so it is parsed here; a non-numeric value
            // throws NumberFormatException.
            int memappid = Integer.parseInt(relativeMember.memappid);
            int ec_mem_relativeid = relativeMember.ec_mem_relativeid;
            EmailMemAppidInit.EmailMem emailMem = null;
            if (alTheMember_email != null && alTheMember_email.size() > 0) {
                for (EmailMemAppidInit.EmailMem mem : alTheMember_email) {
                    int memappid_temp = mem.memappid;
                    int relativeid_temp = mem.ec_mem_relativeid;

                    if (memappid == memappid_temp && ec_mem_relativeid == relativeid_temp) {
                        emailMem = mem;
                        break;
                    }
                }
            }
            // With no matching queue entry the uncheck stays local and no request is sent.
            if (emailMem == null) return;
            if ("1".equals(emailMem.send_whatsapp_msg)) {
                alTheMember_email.remove(emailMem);
                refreshMidRight();
                handler.sendEmptyMessageDelayed(4, 1000);
            } else {
                emailDelete(relativeMember, 1, 1, memappid, emailMem.id, emailMem.ec_mem_relativeid);
            }
        }
    }

    /**
     * Binds the queue list and its buttons: tv_refresh runs emailUpdateAll, ll_three_send closes
     * the screen, and ib_close takes onClick's close path.
     */
    private void initRightView() {
        view_right = findViewById(R.id.view_right);
        rv_member_email = findViewById(R.id.rv_member_email);
        LinearLayoutManager plm = new LinearLayoutManager(context);
        rv_member_email.setLayoutManager(plm);
        memberEmailAdapter = new MemberEmailAdapter(context, alTheMember_email, "projectwhatsapp");
        rv_member_email.setAdapter(memberEmailAdapter);
        memberEmailAdapter.setOnItemClickListener(new MemberEmailAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                String strName, strEmail, strTopic, strContent;
                EmailMemAppidInit.EmailMem emailMem = alTheMember_email.get(position);

                strName = emailMem.fullname;
                if (strName == null || strName.length() <= 0) strName = "";
                strEmail = emailMem.e_mail;
                if ("".equals(strName)) strName = strEmail;
                String strMobile = emailMem.mobilenum;
                if ("".equals(strName)) strName = strMobile;

                strTopic = emailMem.msubject;
                strContent = emailMem.emailtext;
            }

            @Override
            public void del(int position) {
                String strName, strEmail;
                EmailMemAppidInit.EmailMem emailMem = alTheMember_email.get(position);

                // The shown name falls back in turn to e_mail, mobilenum and belongings_selfkeep
                // while it is still empty. Example: fullname empty, e_mail "" and mobilenum "555"
                // give "555". A null e_mail ends the chain with a null name, since "".equals(null)
                // is false.
                strName = emailMem.fullname;
                if (strName == null || strName.length() <= 0) strName = "";
                strEmail = emailMem.e_mail;
                if ("".equals(strName)) strName = strEmail;
                String strMobile = emailMem.mobilenum;
                if ("".equals(strName)) strName = strMobile;
                String strBy = emailMem.belongings_selfkeep;
                if ("".equals(strName)) strName = strBy;

                String strText = context.getString(R.string.str_del_member, strName);
                // The prompt keeps the entry in obj; the confirm handler set in initView does the
                // removal.
                promptDialog.setUseHtml(true);
                promptDialog.showDialog(emailMem, strText);
            }
        });
        ll_send_email = findViewById(R.id.ll_send_email);
        ll_send_email.setVisibility(View.GONE);
        ib_close = findViewById(R.id.ib_close);
        ib_close.setOnClickListener(this);
        tv_refresh = findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);

        ll_three_send = findViewById(R.id.ll_three_send);
        ll_three_send.setOnClickListener(this);
    }

    /**
     * Routes a member load by click_flag: "0" queries by category, any other value, null included,
     * by post group. The second parameter is the group or category id despite its name. Example:
     * click_flag "0" and id "12" call getProjectCatMember("12", page).
     */
    private void getMember(int pageNum, String size) {
        if ("0".equals(click_flag)) {
            getProjectCatMember(size, pageNum);
        } else {
            getProjectDeptMember(size, pageNum);
        }
    }

    /**
     * Loads the server-side queue for this project and promotion. Status -5 sends the user to
     * login; status 1 replaces alTheMember_email, rechecks matching loaded relatives and shows the
     * right pane. For any non-null answer the count labels update after 1 s and emailbatchid is
     * taken for later inserts and set-sent requests; a failure is only logged.
     */
    public void emailMemappidInit() {
        EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest request = new EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest();
        request.userid = userId;
        request.project_id = stores_id;
        request.promotionid = promotionid;
        request.stores_id = 0;
        gson.toJson(request);
        restService.whatsAppStoreProjectMemappidInit(sessionId, request, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                if (response != null) {
                    if (response.status == -5) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (response.status == 1) {
                        //clear list
                        ArrayList<EmailMemAppidInit.EmailMem> memappid_arr = response.memappid_arr;
                        // Cleared before the size check, so an empty answer empties the local
                        // queue, while the adapters and right pane are updated only when entries
                        // arrive.
                        alTheMember_email.clear();
                        if (memappid_arr != null && memappid_arr.size() > 0) {
                            alTheMember_email.addAll(memappid_arr);
                            doneMidMember();
                            memberAdapter.notifyDataSetChanged();
                            if (alTheMember_email.size() > 0) {
                                view_right.setVisibility(View.VISIBLE);
                            } else {
                                view_right.setVisibility(View.GONE);
                            }
                            memberEmailAdapter.notifyDataSetChanged();
                        }
                    } else if (response.status == -1) {
                        int code = response.status;
                    }
                    handler.sendEmptyMessageDelayed(4, 1000);
                    emailbatchid = response.emailbatchid;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * Copies the queue onto the loaded members: each relative matching a queue entry by memappid
     * and ec_mem_relativeid gets that entry's id as email_id and is checked, and relatives with no
     * entry keep their state. The work grows with queue size times loaded relatives; the
     * select-all box is resynced at the end.
     */
    private void doneMidMember() {
        for (EmailMemAppidInit.EmailMem email_mem : alTheMember_email) {
            int memellid = email_mem.memappid;
            int ec_mem_relative_id = email_mem.ec_mem_relativeid;
            int email_id = email_mem.id;
            for (MemberApplyList.MemberApplyBean alTheEMember : alTheMember) {
                int memellid_temp = alTheEMember.memappid;
                for (MemberApplyList.RelativeMember relativeMember : alTheEMember.relative_list) {
                    int ec_mem_relative_id_temp = relativeMember.ec_mem_relativeid;
                    if (memellid == memellid_temp && ec_mem_relative_id == ec_mem_relative_id_temp) {
                        relativeMember.email_id = email_id;
                        relativeMember.isCheck = true;
                    }
                }
            }
        }
        isMemberCheckAll();
    }


    /**
     * done_pos numbers requests while setMemberCheckAll builds a batch; done_count counts answers
     * of the current batch and is reset when a request with pos 1 starts. Single checks and
     * check-all batches share these counters, so a new pos-1 request resets the count of any batch
     * still waiting.
     */
    private int done_pos = 0;
    private int done_count = 0;

    /**
     * Adds one relative to the server queue as request pos, counted from 1, of a batch of alsize
     * requests. The wait dialog is shown for each request and closed with the batch's last answer.
     */
    public void emailInsert(MemberApplyList.RelativeMember relativeMember, int pos, int alsize, int ec_mem_relative_id) {
        if (pos == 1) done_count = 0;
        waitDialog.showDialog(null, false);
        EmailInsert.EmailInsertStoreProjectRequest request = new EmailInsert.EmailInsertStoreProjectRequest();
        request.userid = userId;
        request.project_id = stores_id;
        request.stores_id = 0;
        request.promotionid = promotionid;
        request.emailbatchid = emailbatchid;
        int memappid = Integer.parseInt(relativeMember.memappid);
        request.memappid = memappid;
        request.ec_mem_relativeid = ec_mem_relative_id;
        gson.toJson(request);
        restService.whatsappStoreProjectInsert(sessionId, request, new Callback<EmailMemAppidInit.EmailMem>() {
            @Override
            public void success(EmailMemAppidInit.EmailMem emailMem, Response response) {
                if (emailMem.status == -5) {
                    Toast.makeText(context, emailMem.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(context, session);
                } else if (emailMem.status == 1) {
                    // The answer is the new queue entry itself; its id becomes the relative's
                    // email_id for a later delete.
                    relativeMember.email_id = emailMem.id;
                    alTheMember_email.add(emailMem);
                } else if (emailMem.status == -1) {
                    Toast.makeText(context, emailMem.msg, Toast.LENGTH_SHORT).show();
                } else {
                    int code = emailMem.status;
                }
                // An insert that queues no entry leaves its row unchecked.
                if (emailMem.status != 1) relativeMember.isCheck = false;
                // The last answer of a batch closes the wait dialog and posts the count update (4)
                // and list refresh (5), each after 1 s.
                if (++done_count == alsize) {
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4, 1000);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                relativeMember.isCheck = false;
                if (++done_count == alsize) {
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4, 1000);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            }
        });
    }

    /**
     * Removes one queue entry on the server by email_id; memappid and ec_mem_relative_id only find
     * the local entry to drop. relativeMember may be null, as when the prompt dialog removes an
     * entry whose member is not loaded.
     */
    public void emailDelete(MemberApplyList.RelativeMember relativeMember, int pos, int alsize, int memappid, int email_id, int ec_mem_relative_id) {
        if (pos == 1) done_count = 0;
        waitDialog.showDialog(null, false);
        EmailDelStoreProjectRequest request = new EmailDelStoreProjectRequest();
        request.userid = userId;
        request.project_id = stores_id;
        request.stores_id = 0;
        request.id = email_id;
        gson.toJson(request);
        restService.whatsappStoreProjectDelete(sessionId, request, new retrofit.Callback<EmailInsert.EmailInsertResponse>() {
            @Override
            public void success(EmailInsert.EmailInsertResponse emailMem, Response response2) {
                if (emailMem.status == -5) {
                    Toast.makeText(context, emailMem.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(context, session);
                } else if (emailMem.status == 1) {
                    if (alTheMember_email != null && alTheMember_email.size() > 0) {
                        for (EmailMemAppidInit.EmailMem activityMember : alTheMember_email) {
                            int memid_tmp = activityMember.memappid;
                            int ec_mem_relativeid_tmp = activityMember.ec_mem_relativeid;
                            // The break is needed: removing inside a for-each and then continuing
                            // would throw ConcurrentModificationException.
                            if (memappid == memid_tmp && ec_mem_relativeid_tmp == ec_mem_relative_id) {
                                alTheMember_email.remove(activityMember);
                                break;
                            }
                        }
                        // email_id is reset only when the local queue was non-empty at answer
                        // time.
                        if (relativeMember != null)
                            relativeMember.email_id = 0;
                    }
                } else if (emailMem.status == -1) {
                    Toast.makeText(context, emailMem.msg, Toast.LENGTH_SHORT).show();
                } else {
                    int code = emailMem.status;
                }
                if (++done_count == alsize) {
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4, 1000);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                if (++done_count == alsize) {
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4, 1000);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            }
        });
    }

    /**
     * Portrait step navigation: next on panel one and back from panel three open panel two, back
     * from panel two opens panel one, and next on panel two opens panel three. Close first closes
     * the sharing page when the screen was opened from sharing, then finishes after 500 ms through
     * message 6.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_one_next) {
            showNextOrLast(2);
        } else if (id == R.id.ll_two_cancel) {
            showNextOrLast(1);
        } else if (id == R.id.ll_two_next) {
            showNextOrLast(3);
        } else if (id == R.id.ll_three_cancel_one) {
            showNextOrLast(2);
        } else if (id == R.id.tv_refresh) {
            emailUpdateAll();
        } else if (id == R.id.ll_three_send) {
            finish();
        } else if (id == R.id.ll_one_cancel || id == R.id.ib_close) {
            if (from_share != null && CommonField.cartListWebActivity != null) {
                CommonField.cartListWebActivity.closeCurrentPage();
            }
            handler.sendEmptyMessageDelayed(6, 500);
        }
    }

    /**
     * Hides all three panels, then shows panel 1, 2 or 3; any other value leaves all of them
     * hidden.
     */
    private void showNextOrLast(int i) {
        rl_one.setVisibility(View.GONE);
        rl_two.setVisibility(View.GONE);
        rl_three.setVisibility(View.GONE);
        if (i == 1) {
            rl_one.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            rl_two.setVisibility(View.VISIBLE);
        } else if (i == 3) {
            rl_three.setVisibility(View.VISIBLE);
        }
    }

    private void clearEditText(EditText editText) {
        editText.requestFocus();
        editText.clearFocus();
    }

    /**
     * Ends refresh animations without touching the wait dialog: 1 ends the member list refresh, 3
     * ends the group list refresh and clears its footer, and 2 ends the group refresh but clears
     * the member list footer.
     */
    Handler handler_email = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //获取成员
                    xRefreshView.stopRefresh();
                    clearFooter();
                    break;
                case 3:
                    xRefreshView_leveltaggroup.stopRefresh();
                    clearFooterGroup();
                    break;
                case 2:
                    xRefreshView_leveltaggroup.stopRefresh();
                    clearFooter();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Ends any load-more on the group list and resets its footer when it is the library's
     * XRefreshViewFooter; a footer of another type is left as it is.
     */
    private void clearFooterGroup() {
        xRefreshView_leveltaggroup.stopLoadMore();
        View xRefreshViewFooter = xRefreshView_leveltaggroup.getFooterView();
        if (xRefreshViewFooter != null && (xRefreshViewFooter instanceof XRefreshViewFooter)) {
            ((XRefreshViewFooter) xRefreshViewFooter).clearFooter();
        }
    }

    private void clearFooter() {
        xRefreshView.stopLoadMore();
        View xRefreshViewFooter = xRefreshView.getFooterView();
        if (xRefreshViewFooter != null && (xRefreshViewFooter instanceof XRefreshViewFooter)) {
            ((XRefreshViewFooter) xRefreshViewFooter).clearFooter();
        }
    }

    public void clickCategoryItem(String categoryId, boolean isClickAll) {
    }

    /**
     * Member list gestures: pull-down reloads page 1 of the current selection and replaces the
     * list, pull-up loads next_page and appends; with no network each only shows a toast and ends
     * the animation.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {//下拉刷新
            if (!AndroidMethod.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
            is_refresh = true;
            getMember(1, select_ppost_id);
        }

        @Override
        public void onLoadMore(boolean isSilence) {//上拉加载更
            if (!AndroidMethod.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
            is_refresh = false;
            // Loads only while next_page is not above pagenum. Example: pagenum 3 and next_page 2
            // load page 2, while next_page 4 just ends the load-more.
            if (pagenum > next_page || pagenum == next_page) {
                getMember(next_page, select_ppost_id);
            } else {
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }
        }
    };


    /**
     * Every message first closes the wait dialog, then 1 and 2 end refresh animations, 4 writes
     * the queue size into the two count labels, 5 redraws both lists and the select-all box, and 6
     * finishes the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            waitDialog.dismiss();
            switch (msg.what) {
                case 1: //获取成员
                    xRefreshView.stopRefresh();
                    clearFooter();
                    break;
                case 2:
                    xRefreshView_leveltaggroup.stopRefresh();
                    clearFooter();
                    break;
                case 4: //更新已选数量
                    // Example: 3 queued entries show "(3)" in tv_down_num and the select text
                    // followed by "(3)" in tv_select_count; an empty queue drops the number from
                    // both.
                    if (alTheMember_email != null && alTheMember_email.size() > 0) {
                        int number = alTheMember_email.size();
                        tv_down_num.setText("(" + number + ")");
                        tv_select_count.setText(str_select_member + "(" + number + ")");
                    } else {
                        tv_down_num.setText("");
                        tv_select_count.setText(str_select_member);
                    }
                    break;
                case 5: //grid刷新
                    refreshMidRight();
                    break;
                case 6: //关闭当前页面
                    finish();
                    break;
            }
        }
    };

    /**
     * Shows the right pane only while the queue has entries, redraws both lists from the shared
     * lists and resyncs select-all. It does not rerun doneMidMember, so checkboxes show the
     * isCheck values already set.
     */
    private void refreshMidRight() {
        if (alTheMember_email.size() > 0)
            view_right.setVisibility(View.VISIBLE);
        else view_right.setVisibility(View.GONE);
        if (memberAdapter != null) memberAdapter.notifyDataSetChanged();
        if (memberEmailAdapter != null) memberEmailAdapter.notifyDataSetChanged();
        isMemberCheckAll();
    }

    /**
     * Marks one queue entry as sent on the server by its id. On status 1, is_all_sended becomes
     * true only if every local entry has send_whatsapp_msg "1"; the given entry's local flag is
     * not changed here, and an empty queue leaves is_all_sended as it was. Status -5 also goes to
     * login.
     */
    public void emailSetSent(EmailMemAppidInit.EmailMem emailMem) {
        EmailSetSendStoreProjectRequest request = new EmailSetSendStoreProjectRequest();
        request.userid = userId;
        request.project_id = stores_id;
        request.promotionid = promotionid;
        request.emailbatchid = emailbatchid;
        request.id = emailMem.id;
        request.stores_id = 0;
        gson.toJson(request);
        restService.whatsappStoreProjectSetSent(sessionId, request, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                if (response != null) {
                    if (response.status == -5) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (response.status == 1) {
                        if (alTheMember_email != null && alTheMember_email.size() > 0) {
                            is_all_sended = true;
                            for (EmailMemAppidInit.EmailMem emailMem : alTheMember_email) {
                                if (!"1".equals(emailMem.send_whatsapp_msg)) {
                                    is_all_sended = false;
                                    break;
                                }
                            }
                        }
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    } else if (response.status == -1) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    } else if (response.status == 0) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
            }
        });
    }


    /**
     * Sends the ids of all queued entries and, on status 1, copies img_url and msubject from
     * update_arr into local entries with the same id, then redraws the right list. The wait dialog
     * closes on every answer and on failure; an empty queue sends an empty id list.
     */
    public void emailUpdateAll() {
        waitDialog.showDialog(null, false);
        EmailInsert.EmailInsertStoreProjectRequest request = new EmailInsert.EmailInsertStoreProjectRequest();
        request.userid = userId;
        request.project_id = stores_id;
        request.promotionid = promotionid;
        request.stores_id = 0;
        // memappid_arr is a field reused by every call, so it is cleared before being refilled.
        memappid_arr.clear();
        for (EmailMemAppidInit.EmailMem emailMem : alTheMember_email) {
            int emailmemid = emailMem.id;
            EmailInsert.Identity identity = new EmailInsert.Identity();
            identity.id = emailmemid;
            memappid_arr.add(identity);
        }
        request.memappid_arr = memappid_arr;
        gson.toJson(request);
        restService.whatsappStoreProjectUpdateAll(sessionId, request, new Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                waitDialog.dismiss();
                if (response != null) {
                    if (response.status == -5) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (response.status == 1) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        ArrayList<EmailMemAppidInit.EmailMem> update_arr = response.update_arr;
                        if (update_arr != null && update_arr.size() > 0) {
                            for (EmailMemAppidInit.EmailMem emailMem : update_arr) {
                                int id = emailMem.id;
                                String imgUrl = emailMem.img_url;
                                String mSubject = emailMem.msubject;
                                for (EmailMemAppidInit.EmailMem emailMem1 : alTheMember_email) {
                                    if (emailMem1.id == id) {
                                        emailMem1.img_url = imgUrl;
                                        emailMem1.msubject = mSubject;
                                    }
                                }
                            }
                        }
                        if (memberEmailAdapter != null) {
                            memberEmailAdapter.notifyDataSetChanged();
                        }
                    } else if (response.status == -1) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    } else if (response.status == 0) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.dismiss();
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * Request buffer for emailUpdateAll, holding only the ids from its latest call.
     */
    ArrayList<EmailInsert.Identity> memappid_arr = new ArrayList<>();

}
