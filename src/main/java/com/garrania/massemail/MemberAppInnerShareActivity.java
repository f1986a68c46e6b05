/*
 * Lets the user pick app users from a project's groups and queue them for sending, keeping a
 * server-side queue in step with the ticks in a member list. Group lists load in a chain
 * (categories, then posts). The first entry is auto-selected, and its members load page by page
 * into the middle list, filtered by a search box that fires two seconds after typing stops.
 * Ticking or unticking a relative inserts or deletes a queue record on the server; the records
 * fill the right-hand list, and sendAll submits the checked ones. Two Handlers run delayed UI work
 * by message number, and a WebView receives ids chosen in CollectActivity through the DoneListener
 * callbacks.
 */
package com.garrania.massemail;

import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemberAppInnerShareActivity  extends BaseActivity implements View.OnClickListener, DoneListener
{
    /**
     * Set to this activity in onCreate and handed to adapters, dialogs, Toasts and resource
     * lookups.
     */
    public  MemberAppInnerShareActivity context;
    private SessionManager session;
    private Gson gson;
    /**
     * Both ids come from the launching intent and default to 0; onDestroy uses whichever is above
     * 0 to pick the unsent-count refresh, checking stores_id first.
     */
    private int stores_id=0;
    private int project_id=0;
    private int cate_id;
    /**
     * Read from the intent. It is sent with most requests and appended to the web page URL, so a
     * missing extra is sent as null or as the text "null".
     */
    private String promotionid;
    /**
     * All network calls shown go through restService. Both services are built only when the
     * session has a Domain value, otherwise they stay null.
     */
    private WPService restService;
    private WPService restService1;
    private ImageButton ib_close;
    private TextView  tv_refresh,tv_order,tv_send_num,tv_select_count;

    private CheckBox cb_select_all,cb_select_all_three;
    private String default_url;
    private String str_no_empty,str_no_data,str_no_more_data,str_no_limit,str_default,str_turnover,str_number_of_visits;
    private String str_label;
    private String str_grade;
    private String str_bad_net,str_set_success,str_mass_posting_whatsApp,str_expired1,str_normal,click_flag;
    private SessionManager sessionManager;
    private CookieSyncManager csm;
    private String str_incorrect_email_format;
    private String str_email_is_empty;
    private String login_userid;
    private SendEmailListDialog sendEmailListDialog;
    private String str_dear_user;
    private String str_set_smtp;
    private String str_not_zero;
    private String send_thefile,str_select_app_user,str_not_chosen,str_share_app_user,str_enterprise_region;
    public String  sessionId;
    /**
     * Set to true around code that changes cb_select_all itself, so its listener does not treat
     * the change as a user action and fire insert or delete requests.
     */
    private boolean onlyCheckBox;
    /**
     * Same guard as onlyCheckBox, but for the right-hand select-all box cb_select_all_three.
     */
    private boolean onlyCheckBox_right;
    private LinearLayout ll_two_cancel,ll_two_next,ll_three_cancel_one,ll_three_send,ll_all_select_three;
    private LinearLayout ll_ll,ll_one_bottom,ll_two_bottom,ll_three_cancel,ll_left,ll_middle,ll_right,ll_send_email;
    private TextView tv_down_num;

    public WaitDialog waitDialog;
    private TextView tv_title_name,tv_ps_name;
    RelativeLayout rl_middle;

    private LinearLayout ll_one_cancel,ll_one_next;
    private RelativeLayout rl_one,rl_two,rl_three;

    private String from_share;
    /**
     * Filled from the emailMemappidInit response and sent with inserts and sends; it stays null
     * until that response arrives.
     */
    private String emailbatchid;
    public ProgressBar pb_wait;
    private SelectPopup2Window  popupWindow_sorttype,popupWindow_hyzt, popupWindow_member_level;
    private ArrayList<MemberSort> alSortType = new ArrayList<>();
    private ArrayList<MemberSort> alSortHyzt=new ArrayList<>();
    public  MemberLevel.Level currentLevel;//当前选择的会员级别
    public  MemberTag currentTag;//当前选择的标签
    public  MemberApplyList.MemberApplyBean selectedMember,preSelectedMember;//当前选择的人员
    private ArrayList<MemberLevel.Level> alMemberLevelAll = new ArrayList<>();//所有的级别
    public ArrayList<MemberLevel.Level> alMemberLevel = new ArrayList<>();//最终的级别
    public  ArrayList<MemberTag> alMemberTag = new ArrayList<>();
    /**
     * Members of the selected group, shared by reference with memberAdapter, so it must be changed
     * in place and followed by a notify.
     */
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember = new ArrayList<>();
    /**
     * Rebuilt by setMemberCheckAll. A parent bean is added once per matching relative, so the
     * sizes count relatives, not members.
     */
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember_selected = new ArrayList<>();
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember_unselected=new ArrayList<>();
    private int member_level_id =-1;
    /**
     * Queue records shown in the right-hand list and shared with memberEmailAdapter. Each is
     * matched to a relative by memappid, ec_mem_relativeid and memapp_userid together.
     */
    private ArrayList<EmailMemAppidInit.EmailMem> alTheMember_email=new ArrayList<>();
    /**
     * The checked subset of alTheMember_email, rebuilt from the is_check flags; sendAll submits
     * exactly these records.
     */
    private ArrayList<EmailMemAppidInit.EmailMem> alTheMember_email_selected=new ArrayList<>();
    private  RecyclerView rv_tag;
    public DeptMemberAdapter memberAdapter;
    private RecyclerView rv_member;
    public MemberLevelActivityAdapter memberLevelAdapter;
    public MemberTagAdapter memberTagAdapter;
    private XRefreshView xRefreshView,xRefreshView_leveltaggroup;
    private boolean is_landScape=false;
    private int count=0;
    private EditText et_search;

    private RecyclerView rv_member_email;
    private MemberEmailAdapter memberEmailAdapter;
    private View view_right;

    public String userIcon,userId;
    private String endpoint;
    /**
     * Read when a member response arrives. True replaces alTheMember, false appends, so it must be
     * set before each getMember call.
     */
    private boolean is_refresh=true;
    /**
     * Both values are copied from the last member response and decide in onLoadMore whether
     * another page is requested.
     */
    private int pagenum=0;
    private int next_page=0;
    private Prompt3Dialog promptDialog;
    private RecyclerView rv_leveltag_group;
    private DeptParentAdapter levelTagGroupAdapter;
    private ArrayList<ProjectDept.DeptEntity> alLevelTagGroup = new ArrayList<>();
    /**
     * Holds either a category_id or a ppost_id. click_flag says which: "0" for a category, any
     * other value for a post.
     */
    private String select_ppost_id;

    /**
     * Created on the main thread, so the debounced search runs there and can touch views.
     */
    final Handler keywordInputHandler = new Handler();
    TextWatcher keywordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit cancels the pending search and starts a new 2000 ms wait. For example,
            // typing "a" then "b" within a second gives one search, two seconds after "b".
            keywordInputHandler.removeCallbacksAndMessages(null);
            keywordInputHandler.postDelayed(userStoppedTyping, 2000);
        }

        Runnable userStoppedTyping = new Runnable() {
            @Override
            public void run() {
                // A new keyword starts from page 1 and replaces the list instead of appending to
                // it.
                is_refresh = true;
                getMember(1, select_ppost_id);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_inner);
        context=this;
        // Registers in a static slot so CollectActivity can hand its results back through the
        // jobDone callbacks.
        CollectActivity.doneListener=this;
        // Must run before initNecessary, which reads the ids and starts requests on restService.
        initRestService();

        waitDialog=new WaitDialog(this);
        initNecessary();
        // Created after initRestService so that it receives the real stores_id.
        sendEmailListDialog=new SendEmailListDialog(context,stores_id,"whatsappproject");
        jsChange5 = new CartListWebActivity.JSChange();
    }

    private void initRestService() {
        gson=new Gson();
        promotionid=getIntent().getStringExtra("promotionid");
        stores_id=getIntent().getIntExtra("stores_id",0);
        project_id=getIntent().getIntExtra("project_id",0);

        from_share=getIntent().getStringExtra("from_share");
        session = new SessionManager(this);
        // Session values may be null; endpoint only decides whether the services get built.
        endpoint = session.getUserDetails().get("Domain");
        userId = session.getUserDetails().get("IdUser");
        sessionId = session.getUserDetails().get("SessionId");
        if (endpoint != null) {
            restService1 = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint)
                    .build()
                    .create(WPService.class);
        }
        if (endpoint != null) {
            // The service points at CommonField.hostRoot plus a fixed path, not at the session
            // domain, although it is still gated on the domain being present.
            String endpoint1 = CommonField.hostRoot + "/statichtml/bjmovie01";
            restService = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint1)
                    .build()
                    .create(WPService.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static listener only if it still points here, so a newer instance that
        // registered itself in the meantime keeps its slot.
        if (CollectActivity.doneListener == this) {
            CollectActivity.doneListener = null;
        }
        if(jsChange5!=null) {
            // A store id takes precedence; the project refresh runs only when no store id was
            // given.
            if(stores_id>0) {
                jsChange5.doRefreshUnsendNum(""+stores_id,promotionid);
            }else if(project_id>0){
                jsChange5.doRefreshUnsendNumProject(""+project_id,promotionid);
            }
        }
    }

    private void initNecessary() {
        // Order matters: strings are cached before initView uses them, adapters exist before their
        // loaders' callbacks touch them, and initRightView assigns view_right before the
        // emailMemappidInit response uses it.
        initValue();
        initView();
        doLevelTagGroup();
        initMemberXRefreshView();
        initRightView();
        emailMemappidInit();
        getProjectCateList();
    }

    private void setTitleName(EmailMemAppidInit.EmailMemAppidInitResponse emailMemAppidInitResponse) {
        String sp_name=emailMemAppidInitResponse.sp_name;
        String dform_name=emailMemAppidInitResponse.dform_name;
        // The title changes only when both names are non-empty. For example, sp_name "A" and
        // dform_name "B" give 《A》-> #B-> followed by the share text; otherwise the title set in
        // initView stays.
        if(sp_name!=null && sp_name.length()>0 && dform_name!=null&&dform_name.length()>0){
            tv_title_name.setText("《"+sp_name +"》"+"-> #"+dform_name+"-> "+str_share_app_user);
        }
        // The subtitle is always overwritten, and becomes blank when dform_name is null or empty.
        if(dform_name!=null && dform_name.length()>0){
            tv_ps_name.setText(dform_name);
        }else{
            tv_ps_name.setText("");
        }
    }

    /**
     * First step of the group load. It clears the list, puts a synthetic "enterprise region" entry
     * wrapping cat_list at index 0, and then always continues with getProjectPostList, even on
     * failure, so post groups still load when categories fail.
     */
    private void getProjectCateList() {
        ProjectDept.ProjectDeptRequest projectDeptRequest = new ProjectDept.ProjectDeptRequest();
        projectDeptRequest.pid = "" + project_id;
        String s = new Gson().toJson(projectDeptRequest);
        restService.getProjectCatUserList(sessionId, projectDeptRequest, new Callback<ProjectDept.ProjectCateResponse>() {
            @Override
            public void success(ProjectDept.ProjectCateResponse projectCateResponse, Response response) {
                alLevelTagGroup.clear();
                // Notifies right after clearing so the adapter shows no stale rows while the
                // request is in flight.
                levelTagGroupAdapter.notifyDataSetChanged();
                if (projectCateResponse.isSuccess) {
                    ArrayList<ProjectDept.DeptPost> cat_list = projectCateResponse.cat_list;
                    if (cat_list != null && cat_list.size() > 0) {
                        ProjectDept.DeptEntity entity = new ProjectDept.DeptEntity();
                        entity.dept_name = str_enterprise_region;
                        entity.postlist=cat_list;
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
     * Second step of the group load: appends post groups after the optional region entry. Then it
     * picks a default selection if none exists yet and loads its members.
     */
    private void getProjectPostList() {
        ProjectDept.ProjectDeptRequest projectDeptRequest = new ProjectDept.ProjectDeptRequest();
        projectDeptRequest.pid = "" + project_id;
        String s = new Gson().toJson(projectDeptRequest);
        restService.getStaffPostList(sessionId, projectDeptRequest, new Callback<ProjectDept.ProjectDeptResponse>() {
            @Override
            public void success(ProjectDept.ProjectDeptResponse projectDeptResponse, Response response) {
                if (projectDeptResponse.isSuccess) {
                    ArrayList<ProjectDept.DeptEntity> post_list = projectDeptResponse.post_list;
                    if (post_list != null && post_list.size() > 0) {
                        alLevelTagGroup.addAll(post_list);
                    }
                }
                if(alLevelTagGroup!=null && alLevelTagGroup.size()>0){
                    // A default is chosen only when nothing is selected, so a pull-refresh keeps
                    // the user's group. The first post of the first entry decides it: for example,
                    // category_id "12" gives click_flag "0" and select_ppost_id "12". A
                    // category_id of "0" with ppost_id "7" gives flag "1" and "7".
                    if ((select_ppost_id == null||"".equals(select_ppost_id))
                            && alLevelTagGroup.get(0).postlist != null && alLevelTagGroup.get(0).postlist.size() > 0) {
                        String ppost_id = alLevelTagGroup.get(0).postlist.get(0).ppost_id;
                        String category_id = alLevelTagGroup.get(0).postlist.get(0).category_id;
                        if (category_id!=null && !"0".equals(category_id)) {
                            click_flag = "0";
                            select_ppost_id = category_id;
                        } else if (ppost_id!=null && !"0".equals(ppost_id)) {
                            click_flag = "1";
                            select_ppost_id = ppost_id;
                        }
                        // Highlights the chosen row in the group adapter; it runs even when
                        // neither id qualified and select_ppost_id is still empty.
                        levelTagGroupAdapter.setCategoryIdValue(select_ppost_id);
                    }
                    // The member list reloads whenever groups reload and at least one group
                    // exists.
                    getMember(1, select_ppost_id);
                    levelTagGroupAdapter.notifyDataSetChanged();
                }
                // Message 3 ends the group list's pull-refresh on both outcomes, so the spinner
                // never stays on.
                handler_email.sendEmptyMessageDelayed(3, CommonField.MESSAGE_DELAYED_TIME);
            }

            @Override
            public void failure(RetrofitError error) {
                handler_email.sendEmptyMessageDelayed(3, CommonField.MESSAGE_DELAYED_TIME);
            }
        });
    }

    /**
     * Loads one page of members for a post group. The keyword is read and trimmed at request time,
     * so the current search box text always applies.
     */
    private void getProjectDeptMember(String ppost_id, int page) {
        ProjectDeptMember.ProjectDeptMemberRequest projectDeptMemberRequest = new ProjectDeptMember.ProjectDeptMemberRequest();
        projectDeptMemberRequest.pid = "" + project_id;
        projectDeptMemberRequest.ppost_id = ppost_id;
        projectDeptMemberRequest.page = page;
        projectDeptMemberRequest.keyword = et_search.getText().toString().trim();
        projectDeptMemberRequest.promotionid = promotionid;
        String s = new Gson().toJson(projectDeptMemberRequest);
        restService.getStaffDeptMember(sessionId, projectDeptMemberRequest, new Callback<ProjectDeptMember.ProjectDeptMemberResponse>() {
            @Override
            public void success(ProjectDeptMember.ProjectDeptMemberResponse projectDeptMemberResponse, Response response) {
                // is_refresh is read when the response arrives, not when the request was made.
                if (is_refresh) {
                    alTheMember.clear();
                }
                // Message 1 stops both refresh and load-more on the member list, whatever the
                // outcome.
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                boolean isSuccess = projectDeptMemberResponse.isSuccess;
                // Kept even when isSuccess is false; onLoadMore compares these two values to
                // decide whether more pages exist.
                pagenum = projectDeptMemberResponse.pagenum;
                next_page = projectDeptMemberResponse.page;
                if (isSuccess) {
                    ArrayList<MemberApplyList.MemberApplyBean> member_list = projectDeptMemberResponse.member_list;
                    if (member_list != null && member_list.size() > 0) {
                        alTheMember.addAll(member_list);
                        // Re-ticks relatives that already have queue records. It scans the whole
                        // list, including earlier pages, and runs only when there are records and
                        // new members arrived.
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
     * Same flow as getProjectDeptMember, but it filters by category_id and calls a different
     * endpoint. getMember chooses between them by click_flag.
     */
    private void getProjectCatMember(String category_id, int page) {
        ProjectDeptMember.ProjectDeptMemberRequest projectDeptMemberRequest = new ProjectDeptMember.ProjectDeptMemberRequest();
        projectDeptMemberRequest.pid = "" + project_id;
        projectDeptMemberRequest.category_id = category_id;
        projectDeptMemberRequest.page = page;
        projectDeptMemberRequest.keyword = et_search.getText().toString().trim();
        projectDeptMemberRequest.promotionid = promotionid;
        String s = new Gson().toJson(projectDeptMemberRequest);
        restService.getProjectUserMember(sessionId, projectDeptMemberRequest, new Callback<ProjectDeptMember.ProjectDeptMemberResponse>() {
            @Override
            public void success(ProjectDeptMember.ProjectDeptMemberResponse projectDeptMemberResponse, Response response) {
                if (is_refresh) {
                    alTheMember.clear();
                }
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                boolean isSuccess = projectDeptMemberResponse.isSuccess;
                pagenum = projectDeptMemberResponse.pagenum;
                next_page = projectDeptMemberResponse.page;
                if (isSuccess) {
                    ArrayList<MemberApplyList.MemberApplyBean> member_list = projectDeptMemberResponse.member_list;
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
     * Called from the group adapter. Clearing the search box fires keywordWatcher, and the search
     * it schedules is cancelled right away, so only the clicked item is loaded.
     */
    public void clickCateItem(String ppost_id, String cflag, boolean bool) {
        et_search.setText("");
        keywordInputHandler.removeCallbacksAndMessages(null);
        is_refresh = true;
        // With bool false the clicked group loads, but select_ppost_id and click_flag keep their
        // old values, so later refreshes, load-more and searches use the previous selection and
        // routing.
        if (bool) {
            select_ppost_id = ppost_id;
            click_flag = cflag;
        }
        // The highlight follows the clicked id even when the stored selection is not updated.
        levelTagGroupAdapter.setCategoryIdValue(ppost_id);
        getMember(1, ppost_id);
    }

    public void clickCategoryItem(String category_id, boolean bool) {

    }

    private void doLevelTagGroup() {
        // The group list allows pull-to-refresh only: load-more and auto load-more are off, and
        // horizontal moves are not taken by the refresh view.
        xRefreshView_leveltaggroup = findViewById(R.id.xRefreshView_leveltaggroup);
        xRefreshView_leveltaggroup.setPullRefreshEnable(true);
        xRefreshView_leveltaggroup.setPullLoadEnable(false);
        xRefreshView_leveltaggroup.setMoveForHorizontal(false);
        xRefreshView_leveltaggroup.setAutoLoadMore(false);
        xRefreshView_leveltaggroup.setPinnedTime(1000);
        xRefreshView_leveltaggroup.setXRefreshViewListener(simpleXRefreshListener_leveltaggroup);

        rv_leveltag_group = findViewById(R.id.rv_leveltag_group);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_leveltag_group.setLayoutManager(linearLayoutManager);
        levelTagGroupAdapter = new DeptParentAdapter(context, alLevelTagGroup, "appInner");
        rv_leveltag_group.setAdapter(levelTagGroupAdapter);
    }

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener_leveltaggroup = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            // When offline it shows a toast and ends the spinner through message 3 without
            // touching the lists. Otherwise it reruns the whole two-step group load.
            if (!AndroidMethod.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler_email.sendEmptyMessageDelayed(3, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
            getProjectCateList();
        }
    };

    private void initValue() {
        // Caches localised strings once. They must be set before initView, initRightView and the
        // request callbacks read them.
        str_no_data=context.getString(R.string.str_no_data);
        str_no_more_data=context.getString(R.string.xrefreshview_footer_hint_complete);
        str_set_success=context.getString(R.string.set_success);
        str_no_empty=context.getString(R.string.str_email_not_empty);
        str_bad_net=context.getString(R.string.bad_net);
        str_mass_posting_whatsApp=context.getString(R.string.str_mass_posting_whatsApp);
        str_expired1=context.getString(R.string.str_expired1);
        str_normal=context.getString(R.string.str_normal);
        str_no_limit=context.getString(R.string.str_no_limit);
        str_default=context.getString(R.string.str_default);
        str_turnover=context.getString(R.string.str_turnover);
        str_number_of_visits=context.getString(R.string.str_number_of_visits);
        str_label=context.getString(R.string.label);
        str_grade=context.getString(R.string.str_grade);
        str_incorrect_email_format=context.getString(R.string.str_incorrect_email_format);
        str_email_is_empty=context.getString(R.string.str_email_is_empty);
        str_dear_user=context.getString(R.string.str_dear_user);
        str_set_smtp=context.getString(R.string.str_set_smtp);
        str_not_zero=context.getString(R.string.str_not_zero);
        send_thefile=context.getString(R.string.send_thefile);
        str_select_app_user=context.getString(R.string.str_select_app_user);
        str_not_chosen=context.getString(R.string.str_not_chosen);

        str_share_app_user=context.getString(R.string.str_share_app_user);
        str_enterprise_region=context.getString(R.string.str_enterprise_region);
    }

    private void initView() {
        tv_title_name=findViewById(R.id.tv_title_name);
        tv_title_name.setText(str_share_app_user);
        tv_ps_name=findViewById(R.id.tv_ps_name);
        rl_middle=findViewById(R.id.rl_middle);
        ll_ll=findViewById(R.id.ll_ll);
        ll_left=findViewById(R.id.ll_left);
        ll_middle=findViewById(R.id.ll_middle);
        ll_right=findViewById(R.id.ll_right);
        // Must run here: it assigns wv_edit, which jobDone later uses to run script.
        loadUrl();//二级界面及右侧界面的内容通过网页来显示

        promptDialog = new Prompt3Dialog(context);//删除成员email记录;
        promptDialog.setOnClickListener(new Prompt3Dialog.OnClickListener() {
            @Override
            public void cancel(int id) {
            }

            @Override
            public void confirm(int id) {
                // Set by the right-hand list's del callback through showDialog. Any other object
                // type is ignored.
                if (promptDialog.obj != null) {
                    if (promptDialog.obj instanceof EmailMemAppidInit.EmailMem) {
                        EmailMemAppidInit.EmailMem mem = (EmailMemAppidInit.EmailMem) promptDialog.obj;
                        String send_whatsapp_msg = mem.send_whatsapp_msg;
                        int memappid = mem.memappid;//项目文件夹id;
                        int id1 = mem.id;
                        int ec_mem_relativeid = mem.ec_mem_relativeid;//关系人id;
                        int memapp_userid = mem.memapp_userid;

                        MemberApplyList.RelativeMember selected_mem=null;
                        if(alTheMember!=null && alTheMember.size()>0){
                            // Finds the loaded relative that owns the record and unticks it. If
                            // the member is not in the current group, selected_mem stays null, and
                            // emailDelete accepts that.
                            for (MemberApplyList.MemberApplyBean obj : alTheMember) {
                                int id2 = obj.memappid;
                                for (MemberApplyList.RelativeMember relativeMember : obj.relative_list) {
                                    int ec_mem_relativeid1 = relativeMember.ec_mem_relativeid;
                                    int userid = relativeMember.userid;
                                    //只管memappid,ec_mem_relativeid,memapp_userid相同时;取消选择发送email;
                                    if (memappid == id2 && ec_mem_relativeid == ec_mem_relativeid1 && memapp_userid == userid) {
                                        relativeMember.isCheck=false;
                                        selected_mem=relativeMember;
                                        // The break leaves only the relative loop; the outer loop
                                        // keeps scanning other members.
                                        break;
                                    }
                                }
                            }
                        }
                        // Records whose send_whatsapp_msg is not "1" are deleted on the server
                        // with total 1, so that single response closes the wait dialog. Records
                        // with "1" are dropped only from the local list.
                        if(!"1".equals(send_whatsapp_msg)) {
                            //从服务器上删掉memappid;
                            emailDelete(selected_mem,1, 1,memappid, id1, ec_mem_relativeid,memapp_userid);
                        }else{
                            if(alTheMember_email!=null&&alTheMember_email.size()>0){
                                alTheMember_email.remove(mem);
                            }
                            //刷新memberadapter;memberemailadapter;
                            refreshMidRight();
                            // Message 4 after one second refreshes the counts and the right-hand
                            // selection.
                            handler.sendEmptyMessageDelayed(4,1000);
                        }
                    }
                }
            }
        });

        //一级界面底部的描述，左侧树及底部一排
        rl_one=findViewById(R.id.rl_one);
        ll_one_bottom=findViewById(R.id.ll_one_bottom);
        ll_one_cancel=findViewById(R.id.ll_one_cancel);
        ll_one_cancel.setOnClickListener(this);
        ll_one_next=findViewById(R.id.ll_one_next);
        ll_one_next.setOnClickListener(this);
        //二级界面底部的描述，中间（member_list)的及右侧（member_email）底部一排
        rl_two=findViewById(R.id.rl_two);
        ll_two_bottom=findViewById(R.id.ll_two_bottom);
        ll_two_cancel=findViewById(R.id.ll_two_cancel);
        ll_two_next=findViewById(R.id.ll_two_next);
        tv_down_num=findViewById(R.id.tv_down_num);
        ll_two_cancel.setOnClickListener(this);
        ll_two_next.setOnClickListener(this);
        //三级界面底部的描述，右侧（member_email）底部一排
        rl_three=findViewById(R.id.rl_three);
        ll_three_cancel=findViewById(R.id.ll_three_cancel);
        ll_three_cancel_one=findViewById(R.id.ll_three_cancel_one);
        ll_three_cancel_one.setOnClickListener(this);
        tv_select_count=findViewById(R.id.tv_select_count);
        // Read once at creation; later rotations go through onConfigurationChanged.
        is_landScape = AndroidMethod.isHorizontalScreen(context);
        et_search = (EditText) findViewById(R.id.et_search);
        // Added after all views exist. Because of this, setText in clickCateItem also triggers the
        // watcher, which clickCateItem then cancels.
        et_search.addTextChangedListener(keywordWatcher);
    }

    private void showVScreen() {
        //组合要显示的内容;
        showBottomView(View.VISIBLE);
        rl_one.setVisibility(View.VISIBLE);
        rl_two.setVisibility(View.GONE);
        rl_three.setVisibility(View.GONE);
        ll_send_email.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Switches the panel layout in place, so loaded lists and ticks are kept.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showHengScreen();
        } else {
            showVScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void showHengScreen() {
        // Landscape shows all three panels together, so the step bars are hidden and the send bar
        // is shown.
        rl_one.setVisibility(View.VISIBLE);
        rl_two.setVisibility(View.VISIBLE);
        rl_three.setVisibility(View.VISIBLE);
        showBottomView(View.GONE);
        ll_send_email.setVisibility(View.VISIBLE);
    }

    private void showBottomView(int visible) {
        ll_one_bottom.setVisibility(visible);
        ll_two_bottom.setVisibility(visible);
        ll_three_cancel.setVisibility(visible);
    }

    private void setCookieManager() {
        // Installs a process-wide java.net default CookieHandler; the local subclass only
        // delegates to CookieManager.put.
        CookieSyncManager.createInstance(context);
        class MyCookieManager extends CookieManager {
            @Override
            public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
                super.put(uri, responseHeaders);
            }
        }
        CookieHandler.setDefault(new MyCookieManager());
    }

    private boolean isAppHost(String urlStr) {
        // A null URL, or one without a host such as about:blank, is never treated as an app host.
        if (urlStr == null) return false;
        String host = android.net.Uri.parse(urlStr).getHost();
        if (host == null) return false;
        String baseHost = android.net.Uri.parse(String.valueOf(CommonField.baseUrl)).getHost();
        String rootHost = android.net.Uri.parse(String.valueOf(CommonField.hostRoot)).getHost();
        // Compares hosts case-insensitively with those of CommonField.baseUrl and
        // CommonField.hostRoot, so scheme, port and path play no part.
        return host.equalsIgnoreCase(baseHost) || host.equalsIgnoreCase(rootHost);
    }

    private void setSessionCookie(String urlStr) {
        // The session cookie is written only for app hosts; pages on other hosts never get
        // PHPSESSID through this method.
        if (!isAppHost(urlStr)) return;
        setCookieManager();
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        // Only name=value is set, so the WebView cookie store applies its defaults for path and
        // expiry.
        String cookieString = "PHPSESSID=" + sessionId;
        csm = CookieSyncManager.createInstance(context);
        android.webkit.CookieManager.getInstance().setCookie(urlStr, cookieString);
        // Flushes the WebView cookie store so the cookie is available to the following loads.
        csm.sync();
    }

    private void loadUrl() {
        wv_edit = findViewById(R.id.wv_edit);
        WebSettings websettings = wv_edit.getSettings();
        // JavaScript is needed for jobDone's showlist and showelem calls, and window opening lets
        // the page open popups without a user gesture.
        websettings.setJavaScriptEnabled(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存:
        websettings.setDefaultTextEncodingName("utf-8");
        websettings.setSupportZoom(false);
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wv_edit.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                android.net.Uri url = request.getUrl();
                String urlstr = url.toString();
                // Every in-page navigation is passed to goActivity, which either opens
                // CollectActivity or loads the URL in this WebView.
                Boolean aBoolean = goActivity(urlstr,view);
                // goActivity consumes every navigation: it routes it or loads it itself.
                if(aBoolean!=null) return aBoolean;
                return super.shouldOverrideUrlLoading(view,request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Setting the cookie again after each finished page also covers redirect targets,
                // since url is the final address.
                setSessionCookie(url);
            }
        });
        // The page gets promotionid and project_id as query parameters.
        default_url = CommonField.baseUrl+"/statichtml/bjmovie01/elderly/index.php/Notice/qunfa_app_user.html?promotionid="+promotionid+"&project_id="+project_id;
        // The cookie is set before the first load so the first request already carries the
        // session.
        setSessionCookie(default_url);
        wv_edit.loadUrl(CommonField.baseUrl+"/statichtml/bjmovie01/elderly");
        // default_url is loaded last, so it is the page that remains shown.
        wv_edit.loadUrl(default_url);
    }

    private CartListWebActivity.JSChange jsChange5;

    /**
     * Only the three-argument overload acts on CollectActivity's result; the other DoneListener
     * overloads have empty bodies.
     */
    @Override
    public void jobDone(Object context_) {
    }

    @Override
    public void jobDone(int done_class, String contact_person, String selectedMemberIds_done) {
        String jsStr_selectedMemberIds = null;
        // With scopeid "3" the ids are passed to showlist as a raw script argument. Otherwise they
        // go to showelem as a JSON-quoted string. The script is run as it is, not as a javascript:
        // URL, so nothing in it is percent-decoded.
        if(CommonField.scopeid.equals("3")) {
          jsStr_selectedMemberIds = "showlist(" + selectedMemberIds_done + ")";
        }else{
            jsStr_selectedMemberIds = "showelem(" + gson.toJson(selectedMemberIds_done) + ")";
        }

        // evaluateJavascript runs asynchronously with no result callback. Exceptions are
        // swallowed, so a failure leaves the page unchanged.
        try {
            wv_edit.evaluateJavascript(jsStr_selectedMemberIds, null);
        } catch (Exception exception) {
        }
    }

    @Override
    public void jobDone(int sendResult, String sendMsg, String received_emailbatchid, Object context_) {

    }

    @Override
    public void jobDone() {

    }

    private BarInfo barInfo;
    private WebView wv_edit;
    private Boolean goActivity(String connectUrl,WebView view) {
        // Splits the URL into parameters; hmAction holds them by name, and only "action" is read
        // here.
        barInfo = AndroidMethod.getValuesFromUrl(connectUrl);
        String action= barInfo.hmAction.get("action");

        // A collect or newcollect action opens CollectActivity instead of navigating; its result
        // later returns through jobDone.
        if (action != null&&("collect".equals(action)||"newcollect".equals(action))) {
            //打开CollectActivity;
            AndroidMethod.goToCollect(context,view,barInfo.hmAction,"CartListWebActivity");
            return true;
        }
        try {
            view.loadUrl(connectUrl);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        // The session cookie is written for app-host URLs after the load has been started.
        setSessionCookie(connectUrl);
        // Already loaded here, so the default handling must not load it a second time.
        return true;
    }

    /**
     * Rebuilds the selected records from their is_check flags, updates the right-hand select-all
     * box and refreshes the send count. For example, three records with two checked give two
     * selected, an unticked box and a button reading send(2).
     */
    public void onSingleCheckRight() {
        boolean isRightCheckAll = true;
        if (alTheMember_email != null && alTheMember_email.size() > 0) {
            alTheMember_email_selected.clear();
            for (EmailMemAppidInit.EmailMem mem : alTheMember_email) {
                boolean ischeck = mem.is_check;
                if (!ischeck) {
                    isRightCheckAll = false;
                    continue;
                }
                alTheMember_email_selected.add(mem);
            }
        } else {
            alTheMember_email_selected.clear();
            isRightCheckAll = false;
        }
        // The guard stops the box's listener from rewriting every record's is_check flag.
        onlyCheckBox_right = true;
        cb_select_all_three.setChecked(isRightCheckAll);
        onlyCheckBox_right = false;
        setSendCount();
    }

    // 设置发送数量
    private void setSendCount() {
        if (alTheMember_email_selected != null && alTheMember_email_selected.size() > 0) {
            tv_send_num.setText("(" + alTheMember_email_selected.size() + ")");
            tv_order.setText(send_thefile + "(" + alTheMember_email_selected.size() + ")");
        } else {
            tv_send_num.setText("");
            tv_order.setText(send_thefile);
        }
    }


    //将对应的排序项放到alSortHyzt或alSortType中
    private void initSort(String str) {
        MemberSort memberSort=null;
        // Builds three options with indexes 0 to 2 for either "hyzt" or "sorttype". Any other
        // value leaves both lists as they were, and a null argument throws.
        if(str.equals("hyzt")){
            alSortHyzt.clear();
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        memberSort=new MemberSort(str_no_limit,i);
                        break;
                    case 1:
                        memberSort=new MemberSort(str_normal,i);
                        break;
                    case 2:
                        memberSort=new MemberSort(str_expired1,i);
                        break;
                }
                alSortHyzt.add(memberSort);
            }
        }else if(str.equals("sorttype")){
            alSortType.clear();
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        memberSort=new MemberSort(str_default,i);
                        break;
                    case 1:
                        memberSort=new MemberSort(str_turnover,i);
                        break;
                    case 2:
                        memberSort=new MemberSort(str_number_of_visits,i);
                        break;
                }
                alSortType.add(memberSort);
            }
        }
    }

    /**
     * Ticks or unticks every selectable relative and sends one server request per relative whose
     * state changes. If nothing needs to change, no request is sent and no wait dialog appears.
     */
    private void setMemberCheckAll(boolean isAllCheck) {
        if (alTheMember != null) {
            alTheMember_selected.clear();
            alTheMember_unselected.clear();
            for (MemberApplyList.MemberApplyBean memSc : alTheMember) {
                for (MemberApplyList.RelativeMember relativeMember:memSc.relative_list) {
                    boolean isCheck = relativeMember.isCheck;
                    int projectdocuser_status = relativeMember.projectdocuser_status;
                    // Relatives with projectdocuser_status 2 are excluded from both passes, so
                    // select-all never touches them.
                    if (projectdocuser_status == 2) continue;
                    if (isCheck) {
                        alTheMember_selected.add(memSc);
                    } else {
                        alTheMember_unselected.add(memSc);
                    }
                }
            }
            // done_pos numbers the requests 1..total, and the wait dialog closes and messages 4
            // and 5 are scheduled once total responses have arrived. For example, 5 unchecked
            // relatives give emailInsert calls tagged 1 to 5 with total 5. Responses can arrive in
            // any order, and whichever returns last finishes the batch.
            done_pos = 0;
            for (MemberApplyList.MemberApplyBean memSc : alTheMember) {
                for (MemberApplyList.RelativeMember relativeMember:memSc.relative_list) {
                    boolean isCheck = relativeMember.isCheck;
                    int projectdocuser_status = relativeMember.projectdocuser_status;
                    if(projectdocuser_status==2) continue;
                    if (isAllCheck) {
                        if (!isCheck) {
                            done_pos++;
                            relativeMember.isCheck = true;
                            // The total is the number of unticked relatives counted in the first
                            // pass, which equals the number of insert calls made here, so the last
                            // response closes the batch.
                            emailInsert(relativeMember, done_pos, alTheMember_unselected.size(),relativeMember.ec_mem_relativeid);
                        }

                    } else {
                        if (isCheck) {
                            done_pos++;
                            relativeMember.isCheck = false;
                            // The record id comes from relativeMember.email_id, set by
                            // doneMidMember or emailInsert; the total is the number of ticked
                            // relatives counted above.
                            emailDelete(relativeMember, done_pos, alTheMember_selected.size(),memSc.memappid,relativeMember.email_id,relativeMember.ec_mem_relativeid,relativeMember.userid);
                        }
                    }
                }
            }
        }
        // Flags changed locally are shown at once; server results arrive later through messages 4
        // and 5.
        if (memberAdapter != null) memberAdapter.notifyDataSetChanged();
        if (memberEmailAdapter != null) memberEmailAdapter.notifyDataSetChanged();
    }

    //单选全面的cb状态切换
    private void isMemberCheckAll() {
        boolean isMemeberCheckAll = true;
        if (alTheMember != null) {
            for (MemberApplyList.MemberApplyBean memSc : alTheMember) {
                for (MemberApplyList.RelativeMember relativeMember:memSc.relative_list) {
                    boolean isCheck = relativeMember.isCheck;
                    int projectdocuser_status = relativeMember.projectdocuser_status;
                    if (!isCheck&&projectdocuser_status!=2) {
                        isMemeberCheckAll = false;
                    }
                }
            }
        }
        // The guard stops the box's listener from calling setMemberCheckAll and sending requests.
        onlyCheckBox = true;
        if (isMemeberCheckAll) {
            cb_select_all.setChecked(true);
        } else {
            cb_select_all.setChecked(false);
        }
        onlyCheckBox = false;
    }

    //初始化member列表
    private void initMemberXRefreshView() {
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps reach setMemberCheckAll; changes made by isMemberCheckAll are
                // ignored.
                if (!onlyCheckBox) {
                    setMemberCheckAll(isChecked);
                }
            }
        });
        xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        rv_member = (RecyclerView) findViewById(R.id.rv_member);
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(context);
        rv_member.setLayoutManager(linearLayoutManager);
        memberAdapter = new DeptMemberAdapter(context, alTheMember,"appInner");
        rv_member.setAdapter(memberAdapter);
        xRefreshView.setMoveForHorizontal(true);
        // Load-more fires on pull-up and release, also after a completed load, with no preloading,
        // so every page needs an explicit pull.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPreLoadCount(0);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_one_cancel:
            case R.id.ib_close://关闭当前界面
                // When opened from a share, the cart web page is closed as well. In both cases the
                // activity finishes 500 ms later through message 6.
                if(from_share!=null) {
                    // 来自分享的,则关闭当前界面及CartListWebActivity;
                    if (CommonField.cartListWebActivity != null) {
                        CommonField.cartListWebActivity.closeCurrentPage();
                    }
                }
                handler.sendEmptyMessageDelayed(6, 500);
                break;
            // Portrait steps: next from panel one shows two, next from two shows three, and the
            // cancel buttons step back one panel.
            case R.id.ll_one_next:
                showNextOrLast(2);
                break;
            case R.id.ll_two_cancel:
                showNextOrLast(1);
                break;
            case R.id.ll_three_cancel_one:
                showNextOrLast(2);
                break;
            case R.id.ll_two_next:
                showNextOrLast(3);
                break;
            //刷新，本地的email
            case R.id.tv_refresh:
                emailUpdateAll();
                break;
            case R.id.ll_three_send:
            case R.id.tv_order:// 确定
                // Sending needs at least one checked record; otherwise only a toast is shown.
                if (alTheMember_email_selected != null && alTheMember_email_selected.size() > 0) {
                    sendAll();
                } else {
                    Toast.makeText(context,str_not_chosen,Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Submits the ids of the checked queue records together with the batch id. The wait dialog
     * stays up until the server answers.
     */
    public void sendAll() {
        waitDialog.showDialog(null,false);
        EmailSetSendStoreProjectRequest emailSetSendRequest = new EmailSetSendStoreProjectRequest();
        emailSetSendRequest.userid = userId;
        emailSetSendRequest.project_id = project_id;
        emailSetSendRequest.stores_id = stores_id;
        emailSetSendRequest.promotionid = promotionid;
        emailSetSendRequest.emailbatchid = emailbatchid;
        // The shared memappid_arr is cleared first, so no ids from an earlier send or update call
        // are carried over.
        memappid_arr.clear();
        for (EmailMemAppidInit.EmailMem m : alTheMember_email_selected) {
            int id = m.id;
            EmailInsert.Identity identity=new EmailInsert.Identity();
            identity.id=id;
            memappid_arr.add(identity);
        }
        emailSetSendRequest.memapp_arr=memappid_arr;
        String s2 = gson.toJson(emailSetSendRequest);

        restService.appUserSetSent(sessionId, emailSetSendRequest, new Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse emailMemAppidInitResponse, Response response) {
                waitDialog.dismiss();
                // Status -5 sends the user to login, 0 and -1 only show the message, and 1 removes
                // the sent records locally. Other codes only close the dialog.
                if (emailMemAppidInitResponse.status == -5) {
                    Toast.makeText(context, emailMemAppidInitResponse.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(context, session);
                } else if (emailMemAppidInitResponse.status == -1) {
                    Toast.makeText(context, emailMemAppidInitResponse.msg, Toast.LENGTH_SHORT).show();
                } else if (emailMemAppidInitResponse.status == 1) {
                    Toast.makeText(context, emailMemAppidInitResponse.msg, Toast.LENGTH_SHORT).show();
                    // The selected entries are the same objects held in alTheMember_email, since
                    // onSingleCheckRight filled the list from it.
                    alTheMember_email.removeAll(alTheMember_email_selected);
                    // When the queue becomes empty the screen closes, the same way as the close
                    // button. Otherwise both lists and the counts refresh and the member list
                    // reloads from page 1.
                    if(alTheMember_email!=null&&alTheMember_email.size()==0){
                        if(from_share!=null) {
                            // 来自分享的,则关闭CartListWebActivity的当前页;
                            if (CommonField.cartListWebActivity != null) {
                                CommonField.cartListWebActivity.closeCurrentPage();
                            }
                        }
                        handler.sendEmptyMessageDelayed(6, 500);
                    }else{
                        refreshMidRight();
                        handler.sendEmptyMessageDelayed(4,1000);
                        refreshData();
                    }
                } else if (emailMemAppidInitResponse.status == 0) {
                    Toast.makeText(context, emailMemAppidInitResponse.msg, Toast.LENGTH_SHORT).show();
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
     * Hides all three panels and then shows the one for step 1, 2 or 3; any other value leaves all
     * of them hidden.
     */
    private void showNextOrLast(int i) {
        rl_one.setVisibility(View.GONE);
        rl_two.setVisibility(View.GONE);
        rl_three.setVisibility(View.GONE);
        if(i==1){
            rl_one.setVisibility(View.VISIBLE);
        } else  if(i==2){
            rl_two.setVisibility(View.VISIBLE);
        }
        else  if(i==3){
            rl_three.setVisibility(View.VISIBLE);
        }
    }

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            refreshData();
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            // When offline it only ends the spinner through message 1; no page is requested.
            if (!AndroidMethod.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
            // Load-more appends results instead of replacing the list.
            is_refresh=false;
            // Equals pagenum < next_page. For example, pagenum 3 and next_page 4 stop without a
            // request, while pagenum 3 and next_page 2 request page 2.
            if (pagenum <= next_page && pagenum != next_page) {
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            } else {
                getMember(next_page, select_ppost_id);
            }
        }
    };

    /**
     * Reloads page 1 of the current group, replacing the list; when offline it only shows a toast
     * and ends the spinner.
     */
    private void refreshData() {
        if (!AndroidMethod.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            return;
        }
        is_refresh = true;
        getMember(1, select_ppost_id);
    }

    /**
     * The id goes to the category endpoint when click_flag is "0"; any other value, including
     * null, uses the post endpoint.
     */
    private void getMember(int page, String category_id) {
        if("0".equals(click_flag)) {
            getProjectCatMember(category_id, page);
        }else{
            getProjectDeptMember(category_id, page);
        }
    }

    public void onClickSendCount(String formname, String param2, String param3,int from) {
        // Prevents a second show call while the dialog is already open.
        if(!sendEmailListDialog.isShowing()){
            sendEmailListDialog.showDialog(formname, "" + stores_id,param2,param3,from);
        }
    }
    public void onSingleCheck(MemberApplyList.RelativeMember selected_mem) {
         // Reads the tick state the relative already holds: ticked means insert a record, unticked
         // means remove the matching one.
         boolean ischeck =   selected_mem.isCheck;
        int userid = selected_mem.userid;

        if (ischeck) {
            // A single insert uses done_pos 1 and total 1, so it resets the counter and its own
            // response closes the batch.
            emailInsert(selected_mem,1, 1,selected_mem.ec_mem_relativeid);
        } else {
            //找到对应的memappid;
            int memappid = Integer.parseInt(selected_mem.memappid);
            int ec_mem_relativeid = selected_mem.ec_mem_relativeid;
            EmailMemAppidInit.EmailMem emailMem1 = null;
            if (alTheMember_email != null && alTheMember_email.size() > 0) {
                for (EmailMemAppidInit.EmailMem emailMem : alTheMember_email) {
                    int memappid1 = emailMem.memappid;//项目文件夹id;
                    int ec_mem_relativeid1 = emailMem.ec_mem_relativeid;//关系人id;
                    int memapp_userid = emailMem.memapp_userid;

                    // A record matches only when memappid, relative id and user id all match. With
                    // no match nothing is sent and the relative just stays unticked.
                    if (memappid == memappid1 && ec_mem_relativeid == ec_mem_relativeid1 && userid==memapp_userid) {
                        emailMem1 = emailMem;
                        break;
                    }
                }
                if (emailMem1 != null) {
                    //通过接口删除服务端里的数据;
                    String send_whatsapp_msg = emailMem1.send_whatsapp_msg;
                    // The same split as the delete dialog: server delete unless send_whatsapp_msg
                    // is "1", in which case the record is only dropped locally.
                    if(!"1".equals(send_whatsapp_msg)) {
                        emailDelete(selected_mem, 1, 1, memappid, emailMem1.id, emailMem1.ec_mem_relativeid, emailMem1.memapp_userid);
                    }else{
                        //否则只删除掉本地数据
                        alTheMember_email.remove(emailMem1);
                        refreshMidRight();
                        handler.sendEmptyMessageDelayed(4,1000);
                    }
                }
            }
        }
    }

    private void initRightView() {
        view_right = findViewById(R.id.view_right);
        rv_member_email = (RecyclerView) findViewById(R.id.rv_member_email);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rv_member_email.setLayoutManager(linearLayoutManager);
        // The adapter shares alTheMember_email, so every change to that list must be followed by a
        // notify.
        memberEmailAdapter =new MemberEmailAdapter(context,alTheMember_email,"projectinner");
        rv_member_email.setAdapter(memberEmailAdapter);
        memberEmailAdapter.setOnItemClickListener(new MemberEmailAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                EmailMemAppidInit.EmailMem emailMem = alTheMember_email.get(position);
                String relative_name = emailMem.fullname;
                if(relative_name==null||relative_name.length()<=0){
                    relative_name="";
                }
                String email =emailMem.e_mail;
                if("".equals(relative_name)){
                    relative_name= email;
                }
                String mobilenum = emailMem.mobilenum;
                "".equals(relative_name);

                String msubject = emailMem.msubject;
                String emailtext = emailMem.emailtext;
            }

            //投弃该成员;
            @Override
            public void del(int position) {
                // The display name falls back from relative_name to mobile, then to emailaddr,
                // then to belongings_selfkeep, each step taken only while the name is still the
                // empty string.
                EmailMemAppidInit.EmailMem emailMem = alTheMember_email.get(position);
                String relative_name = emailMem.relative_name;
                if(relative_name==null||relative_name.length()<=0){
                    relative_name="";
                }
                String mobile = emailMem.mobile;
                if("".equals(relative_name)){
                    relative_name= mobile;
                }
                String email =emailMem.emailaddr;
                if("".equals(relative_name)){
                    relative_name= email;
                }
                String belongings_selfkeep = emailMem.belongings_selfkeep;
                if("".equals(relative_name)){
                    relative_name= belongings_selfkeep;
                }
                String format = context.getString(R.string.str_del_member,relative_name);
                // The delete prompt is shown as HTML; the record goes along as the dialog's obj,
                // and confirm reads it back.
                promptDialog.setUseHtml(true);
                promptDialog.showDialog(emailMem, format);
            }
        });
        ll_send_email = findViewById(R.id.ll_send_email);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_order.setOnClickListener(this);
        tv_order.setText(send_thefile);
        ib_close = (ImageButton) findViewById(R.id.ib_close);
        ib_close.setOnClickListener(this);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        // Hidden here, so emailUpdateAll can only be reached through this click once the view is
        // made visible again.
        tv_refresh.setVisibility(View.GONE);
        tv_refresh.setOnClickListener(this);
        ll_three_send = findViewById(R.id.ll_three_send);
        ll_three_send.setOnClickListener(this);
        tv_send_num = findViewById(R.id.tv_send_num);

        ll_all_select_three = findViewById(R.id.ll_all_select_three);
        ll_all_select_three.setVisibility(View.VISIBLE);
        cb_select_all_three = findViewById(R.id.cb_select_all_three);
        cb_select_all_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps rewrite every record's is_check flag and the selected list;
                // programmatic changes from onSingleCheckRight are ignored.
                if(!onlyCheckBox_right) {
                    for (EmailMemAppidInit.EmailMem emailMem : alTheMember_email) {
                        emailMem.is_check = isChecked;
                    }
                    alTheMember_email_selected.clear();
                    if(isChecked) {
                        alTheMember_email_selected.addAll(alTheMember_email);
                    }
                    memberEmailAdapter.notifyDataSetChanged();
                    setSendCount();
                }
            }
        });

        // Sets the starting layout from the orientation read in initView. This runs after
        // ll_send_email is assigned above, which both layout methods use.
        if (is_landScape) {
            showHengScreen();
        } else {
            showVScreen();
        }
    }

    /**
     * Loads the queue records already stored for this batch and its emailbatchid. On status 1 it
     * replaces the right-hand list and marks every record checked, so they all start selected for
     * sending.
     */
    public void emailMemappidInit() {
        EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest  memberApplyListRequest = new EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest();
        memberApplyListRequest.userid = userId;
        memberApplyListRequest.project_id = project_id;
        memberApplyListRequest.promotionid = promotionid;
        memberApplyListRequest.stores_id = stores_id;
        String s2 = gson.toJson(memberApplyListRequest);
        restService.appUserMemappidInit(sessionId, memberApplyListRequest, new Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse emailMemAppidInitResponse, Response response) {
                if (emailMemAppidInitResponse != null) {
                    if (emailMemAppidInitResponse.status == -5) {
                        Toast.makeText(context, emailMemAppidInitResponse.msg, Toast.LENGTH_SHORT).show();
                        // Status -5 sends the user to login; -1 shows nothing.
                        AndroidMethod.goToLogin(context, session);
                    } else if (emailMemAppidInitResponse.status == -1) {
                    } else if (emailMemAppidInitResponse.status == 1) {
                        ArrayList<EmailMemAppidInit.EmailMem> memappid_arr = emailMemAppidInitResponse.memappid_arr;
                        alTheMember_email.clear();
                        // An empty result leaves the list cleared, without a notify or a change to
                        // view_right here.
                        if (memappid_arr != null && memappid_arr.size() > 0) {
                            alTheMember_email.addAll(memappid_arr);
                            for (EmailMemAppidInit.EmailMem mem : alTheMember_email) {
                                mem.is_check = true;
                            }
                            if (alTheMember_email != null && alTheMember_email.size() > 0) {
                                view_right.setVisibility(View.VISIBLE);
                            } else {
                                view_right.setVisibility(View.GONE);
                            }
                            memberEmailAdapter.notifyDataSetChanged();
                        }
                    }
                    // For any non-null response, whatever its status, the counts refresh one
                    // second later and emailbatchid and the title are taken from it.
                    handler.sendEmptyMessageDelayed(4,1000);
                    emailbatchid = emailMemAppidInitResponse.emailbatchid;
                    setTitleName(emailMemAppidInitResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * done_pos numbers the requests of a batch; done_count counts responses and is reset when a
     * request with done_pos 1 is made.
     */
    private int done_pos = 0;
    private int done_count = 0;

    private void doneMidMemberBySendEd() {
        for (EmailMemAppidInit.EmailMem emailMem : alTheMember_email) {
            int memappid = emailMem.memappid;
            int ec_mem_relativeid = emailMem.ec_mem_relativeid;
            int id1 = emailMem.id;
            int memapp_userid = emailMem.memapp_userid;

            for (MemberApplyList.MemberApplyBean obj : alTheMember) {
                int id2 = obj.memappid;
                for (MemberApplyList.RelativeMember relativeMember : obj.relative_list) {
                    int ec_mem_relativeid1 = relativeMember.ec_mem_relativeid;
                    int userid = relativeMember.userid;
                    relativeMember.isCheck=false;
                    if (memappid == id2 && ec_mem_relativeid == ec_mem_relativeid1 && memapp_userid == userid) {
                        relativeMember.email_id = id1;
                        relativeMember.isCheck = true;
                    }
                }
            }
        }
        isMemberCheckAll();
    }

    /**
     * Ticks each loaded relative that has a queue record and stores the record id in email_id,
     * which later deletes send to the server. Relatives are never unticked here, and the
     * select-all box is synced at the end.
     */
    private void doneMidMember() {
        for (EmailMemAppidInit.EmailMem emailMem : alTheMember_email) {
            int memappid = emailMem.memappid;
            int ec_mem_relativeid = emailMem.ec_mem_relativeid;
            int id1 = emailMem.id;
            int memapp_userid = emailMem.memapp_userid;

            for (MemberApplyList.MemberApplyBean obj : alTheMember) {
                int id2 = obj.memappid;
                for (MemberApplyList.RelativeMember relativeMember : obj.relative_list) {
                    int ec_mem_relativeid1 = relativeMember.ec_mem_relativeid;
                    int userid = relativeMember.userid;

                    //memappid,ec_mem_relativeid,memapp_userid相同时选中该成员;
                    if (memappid == id2 && ec_mem_relativeid == ec_mem_relativeid1 && memapp_userid == userid) {
                        relativeMember.email_id = id1;
                        relativeMember.isCheck = true;
                    }
                }
            }
        }
        isMemberCheckAll();
    }

    /**
     * Adds one queue record on the server for a relative. done_pos and total let several calls
     * share one wait dialog that closes when the last response, success or failure, arrives.
     */
    public void emailInsert(MemberApplyList.RelativeMember selected_mem,int done_pos,int total,int ec_mem_relativeid) {
        // The first request of a batch resets the shared response counter; later requests in the
        // batch keep adding to it.
        if (done_pos == 1) done_count = 0;
        waitDialog.showDialog(null,false);
        EmailInsert.AppUsertRequest  memberEmailRequest = new EmailInsert.AppUsertRequest();
        memberEmailRequest.userid = userId;
        memberEmailRequest.project_id = project_id;
        // Store id is always sent as 0 here, unlike emailDelete, which sends stores_id.
        memberEmailRequest.stores_id = 0;
        memberEmailRequest.promotionid = promotionid;
        memberEmailRequest.emailbatchid = emailbatchid;
        memberEmailRequest.memappid = Integer.parseInt(selected_mem.memappid);
        memberEmailRequest.ec_mem_relativeid = ec_mem_relativeid;

        memberEmailRequest.memapp_userid = selected_mem.userid;
        String relative_name = selected_mem.relative_name;
        // A missing name or address is sent as an empty string rather than null.
        if(relative_name!=null&&relative_name.length()>0){
            memberEmailRequest.relative_name =relative_name;
        }else{
            memberEmailRequest.relative_name = "";
        }
        String emailaddr = selected_mem.emailaddr;
        if(emailaddr!=null && emailaddr.length()>0){
            memberEmailRequest.emailaddr =emailaddr;
        }else{
            memberEmailRequest.emailaddr = "";
        }

        memberEmailRequest.mobilecode = selected_mem.mobilecode;
        memberEmailRequest.mobile = selected_mem.mobile;

        String s2 = gson.toJson(memberEmailRequest);
        restService.appUserInsert(sessionId, memberEmailRequest, new Callback<EmailMemAppidInit.EmailMem>() {
            @Override
            public void success(EmailMemAppidInit.EmailMem emailMem, Response response) {
                // Status 1 appends the returned record, checked, to the right-hand list and saves
                // its id on the relative for a later delete.
                if (emailMem.status == -5) {
                    Toast.makeText(context, emailMem.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(context, session);
                } else if (emailMem.status == -1) {
                    //啥也不干，接着进行
                } else if (emailMem.status == 1) {
                    //使用服务器返回的记录;
                    selected_mem.email_id = emailMem.id;
                    emailMem.is_check=true;
                    alTheMember_email.add(emailMem);
                }
                // An insert that queues no record leaves its relative unticked.
                if (emailMem.status != 1) selected_mem.isCheck = false;
                // Only the last response of the batch shows its message, closes the dialog and
                // schedules message 4 for the counts and message 5 for both lists.
                if (++done_count == total) {
                    Toast.makeText(context, emailMem.msg, Toast.LENGTH_SHORT).show();
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4,1000);
                    handler.sendEmptyMessageDelayed(5,1000);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                // A failed request counts toward the batch too, so the dialog still closes once
                // every response is in.
                selected_mem.isCheck = false;
                if (++done_count == total) {
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4,1000);
                    handler.sendEmptyMessageDelayed(5,1000);
                }
            }
        });
    }

    /**
     * Deletes one queue record by its id on the server. Batch counting works as in emailInsert,
     * and selected_mem may be null.
     */
    public void emailDelete(MemberApplyList.RelativeMember selected_mem,int done_pos,int total,int memappid,int id,int relativeid,int memapp_userid) {
        if (done_pos == 1) done_count = 0;
        waitDialog.showDialog(null,false);
        EmailDelStoreProjectRequest  memberEmailDelRequest = new EmailDelStoreProjectRequest();
        memberEmailDelRequest.userid = userId;
        memberEmailDelRequest.project_id = project_id;
        memberEmailDelRequest.stores_id = stores_id;
        // Only the record id identifies what to delete on the server; the other three keys are
        // used for the local removal.
        memberEmailDelRequest.id = id;

        String s2 = gson.toJson(memberEmailDelRequest);
        restService.appUserDelete(sessionId, memberEmailDelRequest, new Callback<EmailInsert.EmailInsertResponse>() {
            @Override
            public void success(EmailInsert.EmailInsertResponse emailInsertResponse, Response response) {
                if (emailInsertResponse.status == -5) {
                    Toast.makeText(context, emailInsertResponse.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(context, session);
                } else if (emailInsertResponse.status == -1) {
                      Toast.makeText(context, emailInsertResponse.msg, Toast.LENGTH_SHORT).show();
                } else if (emailInsertResponse.status == 1) {
                    //本地删除掉
                    if(alTheMember_email!=null&&alTheMember_email.size()>0){
                        for (EmailMemAppidInit.EmailMem emailMem : alTheMember_email) {
                            int memappid1 = emailMem.memappid;//项目文件夹id;
                            int ec_mem_relativeid1 = emailMem.ec_mem_relativeid;//关系人id;
                            int memapp_userid1 = emailMem.memapp_userid;

                            // The local entry is found by memappid, relative id and user id, not
                            // by record id, and only the first match is removed.
                            if (memappid == memappid1 && ec_mem_relativeid1 == relativeid && memapp_userid1 == memapp_userid) {
                                // The loop stops right after removing, so the iterator is not
                                // advanced over a changed list and no
                                // ConcurrentModificationException is thrown.
                                alTheMember_email.remove(emailMem);
                                break;
                            }
                        }

                        if(selected_mem!=null) {
                            // Clearing email_id keeps a later delete of this relative from sending
                            // the old record id.
                            selected_mem.email_id = 0;//清空选择
                        }
                    }
                }
                if (++done_count == total) {
                    Toast.makeText(context, emailInsertResponse.msg, Toast.LENGTH_SHORT).show();
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4,1000);
                    handler.sendEmptyMessageDelayed(5,1000);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                if (++done_count == total) {
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4,1000);
                    handler.sendEmptyMessageDelayed(5,1000);
                }
            }
        });
    }
    /**
     * Marks one record as sent on the server and shows the returned message. Local lists and
     * counts are not changed.
     */
    public void emailSetSent(EmailMemAppidInit.EmailMem mem){
        EmailSetSendStoreProjectRequest  memberEmailSetSentRequest = new EmailSetSendStoreProjectRequest();
        memberEmailSetSentRequest.userid = userId;
        memberEmailSetSentRequest.project_id = stores_id;
        memberEmailSetSentRequest.promotionid = promotionid;
        memberEmailSetSentRequest.emailbatchid = emailbatchid;
        memberEmailSetSentRequest.id = mem.id;
        memberEmailSetSentRequest.stores_id = 0;

        String s2 = gson.toJson(memberEmailSetSentRequest);
        restService.whatsappStoreProjectSetSent(sessionId, memberEmailSetSentRequest, new Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse memberEmail, Response response) {
                if (memberEmail != null) {
                    if (memberEmail.status == -5) {
                        Toast.makeText(context, memberEmail.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (memberEmail.status == -1) {
                        Toast.makeText(context, memberEmail.msg, Toast.LENGTH_SHORT).show();
                    } else if (memberEmail.status == 1) {
                        Toast.makeText(context, memberEmail.msg, Toast.LENGTH_SHORT).show();
                    } else if (memberEmail.status == 0) {
                        Toast.makeText(context, memberEmail.msg, Toast.LENGTH_SHORT).show();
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
     * Reused request list shared by sendAll and emailUpdateAll; each clears it before filling it.
     */
    ArrayList<EmailInsert.Identity> memappid_arr = new ArrayList<>();

    /**
     * Shows the right panel only when records exist, redraws both lists and syncs the select-all
     * box with the current ticks.
     */
    private void refreshMidRight() {
        if (alTheMember_email.size() > 0) {
            view_right.setVisibility(View.VISIBLE);
        } else {
            view_right.setVisibility(View.GONE);
        }
        if (memberAdapter != null) memberAdapter.notifyDataSetChanged();
        if (memberEmailAdapter != null) memberEmailAdapter.notifyDataSetChanged();
        isMemberCheckAll();
    }

    /**
     * Sends the ids of every queued record, not just the checked ones. On status 1 it copies
     * img_url and msubject onto the local records with the same id.
     */
    public void emailUpdateAll() {
        waitDialog.showDialog(null,false);
        EmailInsert.EmailInsertStoreProjectRequest emailInsertRequest = new EmailInsert.EmailInsertStoreProjectRequest();
        emailInsertRequest.userid = userId;
        emailInsertRequest.project_id = stores_id;
        emailInsertRequest.promotionid = promotionid;
        emailInsertRequest.stores_id=0;

        memappid_arr.clear();//memappid对应的是id;
        for (EmailMemAppidInit.EmailMem m : alTheMember_email) {
            int id= m.id;
            EmailInsert.Identity identity = new EmailInsert.Identity();
            identity.id = id;
            memappid_arr.add(identity);
        }
        emailInsertRequest.memappid_arr=memappid_arr;
        String s2 = gson.toJson(emailInsertRequest);

        restService.whatsappStoreProjectUpdateAll(sessionId, emailInsertRequest, new Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse memberEmail, Response response) {
                waitDialog.dismiss();
                if (memberEmail != null) {
                    if (memberEmail.status == -5) {
                        Toast.makeText(context, memberEmail.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (memberEmail.status == -1) {
                        Toast.makeText(context, memberEmail.msg, Toast.LENGTH_SHORT).show();
                    } else if (memberEmail.status == 1) {
                        Toast.makeText(context, memberEmail.msg, Toast.LENGTH_SHORT).show();
                        ArrayList<EmailMemAppidInit.EmailMem> update_arr = memberEmail.update_arr;
                        if (update_arr != null && update_arr.size() > 0) {
                            for (EmailMemAppidInit.EmailMem mem : update_arr) {
                                int id = mem.id;
                                String img_url = mem.img_url;
                                String msubject = mem.msubject;

                                // Matching is by record id; ids in update_arr that are not in the
                                // local list are ignored.
                                for (EmailMemAppidInit.EmailMem emailMem : alTheMember_email) {
                                    int id1 = emailMem.id;
                                    if(id1==id){
                                        emailMem.img_url=img_url;
                                        emailMem.msubject=msubject;
                                    }
                                }
                            }
                        }
                        if (memberEmailAdapter != null) memberEmailAdapter.notifyDataSetChanged();
                    } else if (memberEmail.status == 0) {
                        Toast.makeText(context, memberEmail.msg, Toast.LENGTH_SHORT).show();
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
    public boolean isFirst = true;

    Handler handler_email =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 3 ends the group list's refresh, 1 ends the member list's refresh and
            // load-more, and 2 stops the group spinner and clears the member footer. Any other
            // number does nothing.
            switch (msg.what) {
                case 3:
                    xRefreshView_leveltaggroup.stopRefresh();
                    clearFooterGroup();
                    break;
                case 1:
                    xRefreshView.stopRefresh();
                    clearFooter();
                    break;
                case 2:
                    xRefreshView_leveltaggroup.stopRefresh();
                    clearFooter();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the wait dialog before its own case runs, so the delayed count
            // updates also end a pending wait.
            waitDialog.dismiss();
           switch (msg.what) {
                case 4://更新已选数量
                   // Both labels show the total number of queued records, checked or not; an empty
                   // queue shows only the plain texts.
                   if(alTheMember_email!=null && alTheMember_email.size()>0) {
                       tv_down_num.setText("(" + alTheMember_email.size() + ")");
                       tv_select_count.setText(str_select_app_user + "(" + alTheMember_email.size() + ")");
                   }else{
                       tv_down_num.setText("");
                       tv_select_count.setText(str_select_app_user);
                   }
                    // Rebuilds the checked subset so the send button count matches the list after
                    // any change.
                    onSingleCheckRight();
                 break;
                case 5:
                     refreshMidRight();
                    break;

                case 1:
                    xRefreshView.stopRefresh();
                    clearFooter();
                    break;
                case 2:
                    xRefreshView_leveltaggroup.stopRefresh();
                    clearFooter();
                    break;
                 case 6:
                    // Finishing is delayed through this message so the close and send paths give
                    // the shared cart page a moment to close first.
                    finish();
                    break;
            }
           super.handleMessage(msg);
        }
    };

    /**
     * Ends load-more on the group list and clears the footer when it is the library's default
     * footer class; custom footers are left as they are.
     */
    private void clearFooterGroup() {
        xRefreshView_leveltaggroup.stopLoadMore();
        View footerView = xRefreshView_leveltaggroup.getFooterView();
        if (footerView != null && footerView instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) footerView).clearFooter();
        }
    }

    /**
     * The same reset as clearFooterGroup, applied to the member list's refresh view.
     */
    private void clearFooter() {
        xRefreshView.stopLoadMore();
        View footerView = xRefreshView.getFooterView();
        if (footerView != null && footerView instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) footerView).clearFooter();
        }
    }

    /**
     * Requesting and then clearing focus leaves the field without focus.
     */
    private void clearEditText(EditText editText) {
        editText.requestFocus();
        editText.clearFocus();
    }
}
