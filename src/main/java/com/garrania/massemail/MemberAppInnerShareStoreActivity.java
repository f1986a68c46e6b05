/*
 * Lets a user pick the app users of a store or project and queue them for a bulk send, next to a
 * web page shown in a WebView. Rows come from getStoresAppUserlist into list_relative, shown in
 * the middle pane by innerAdapter. Queued entries come from emailMemappidInit into
 * alTheMember_email, shown in the right pane by memberEmailAdapter, and doneMidMember ticks each
 * row that has an entry with the same memappid, ec_mem_relativeid and user id. Ticking or
 * unticking rows sends insert or delete requests whose callbacks edit the queue, then post handler
 * messages 4 and 5 to redo counts, selection and panes. sendAll marks the selected entries as
 * sent, then reloads the rows or closes the screen once the queue is empty.
 */
package com.garrania.massemail;

import android.content.Intent;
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
import com.garrania.massemail.adapter.DeptParentAdapter;
import com.garrania.massemail.adapter.MemberEmailAdapter;
import com.garrania.massemail.adapter.MemberLevelActivityAdapter;
import com.garrania.massemail.adapter.MemberTagAdapter;
import com.garrania.massemail.adapter.StoreInnerAdapter;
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
import com.garrania.massemail.entity.StoreAppMember;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements DoneListener so the collect screen can hand a picked item back through the static
 * CollectActivity.doneListener set in onCreate. Only the three-argument jobDone acts on it, by
 * passing the item to the page in wv_edit. Every step, close and send button reports to the single
 * onClick below, which tells them apart by view id.
 */
public class MemberAppInnerShareStoreActivity extends BaseActivity implements View.OnClickListener, DoneListener {
    public MemberLevelActivityAdapter memberLevelAdapter;
    private StoreInnerAdapter innerAdapter;
    private XRefreshView xRefreshView, xRefreshView_leveltaggroup;
    public MemberTagAdapter memberTagAdapter;
    private MemberEmailAdapter memberEmailAdapter;
    private WPService restService;
    private Gson gson;
    private String endpoint;
    private SessionManager session;
    private SessionManager sessionManager;
    public String userId;
    public String sessionId;
    public String userIcon;
    private String login_userid;
    /**
     * Both ids come from the launching intent and stay 0 when the extra is absent. onDestroy uses
     * stores_id first and project_id only when stores_id is not positive.
     */
    private int stores_id = 0, project_id = 0, member_level_id = -1;
    private int cate_id;
    private RecyclerView rv_tag, rv_member, rv_member_email;
    private WPService restService1;
    private TextView tv_ps_name, tv_select_count;
    private EditText et_search;
    private CheckBox cb_select_all, cb_select_all_three;
    private LinearLayout ll_one_bottom, ll_one_cancel, ll_one_next, ll_two_bottom, ll_two_cancel, ll_two_next, ll_three_send, ll_three_cancel, ll_three_cancel_one, ll_ll, ll_all_select_three, ll_send_email;
    private SelectPopup2Window popupWindow_hyzt, popupWindow_sorttype, popupWindow_member_level;
    private ArrayList<MemberSort> alSortType = new ArrayList<>();
    private ArrayList<MemberSort> alSortHyzt = new ArrayList<>();
    private ArrayList<MemberLevel.Level> alMemberLevelAll = new ArrayList<>();
    public ArrayList<MemberLevel.Level> alMemberLevel = new ArrayList<>();
    public ArrayList<MemberTag> alMemberTag = new ArrayList<>();
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember = new ArrayList<>();
    /**
     * Scratch lists that setMemberCheckAll rebuilds on each bulk pass: rows already ticked and
     * rows not yet ticked, with status 2 rows left out of both. Their sizes are the request counts
     * handed to each insert or delete of that pass.
     */
    private ArrayList<MemberApplyList.RelativeMember> alTheMember_selected = new ArrayList<>(), alTheMember_unselected = new ArrayList<>();
    /**
     * alTheMember_email is the queue shown in the right pane. alTheMember_email_selected is the
     * part of it whose is_check flag is set; onSingleCheckRight and the right header box rebuild
     * it, and sendAll posts it.
     */
    private ArrayList<EmailMemAppidInit.EmailMem> alTheMember_email = new ArrayList<>(), alTheMember_email_selected = new ArrayList<>();
    public MemberApplyList.MemberApplyBean selectedMember, preSelectedMember;
    public MemberLevel.Level currentLevel;
    public MemberTag currentTag;
    /**
     * Middle-pane rows, shared with innerAdapter by reference. That is why the list is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<MemberApplyList.RelativeMember> list_relative = new ArrayList<>();
    /**
     * onlyCheckBox and onlyCheckBox_right are raised around programmatic setChecked calls on the
     * two header boxes. Their listeners then ignore the change instead of treating it as a user's
     * bulk tick.
     */
    private boolean onlyCheckBox = false, is_landScape = false, onlyCheckBox_right = false;
    public ProgressBar pb_wait;
    public WaitDialog waitDialog;
    private Prompt3Dialog promptDialog;
    private TextView tv_title_name, tv_down_num, tv_send_num, tv_order, tv_refresh;
    private int count = 0;
    private boolean is_refresh = true;
    private int pagenum = 0, next_page = 0;
    private String str_no_data, str_no_more_data, promotionid, emailbatchid, str_set_success, str_no_empty, str_bad_net, str_mass_posting_whatsApp, str_expired1, str_normal,
            str_no_limit, str_default, str_turnover, str_number_of_visits, str_label, str_grade, str_incorrect_email_format, str_email_is_empty, str_dear_user, str_set_smtp, from_share,
            str_time_distance;
    private WebView wv_edit;
    private String default_url, send_thefile, str_select_app_user, str_not_chosen, str_not_zero, str_share_app_user, str_enterprise_region;
    private ImageButton ib_close;
    /**
     * Points at this activity. onCreate sets it first because initValue, the adapters and the
     * dialogs all read it.
     */
    public MemberAppInnerShareStoreActivity context;
    private DeptParentAdapter levelTagGroupAdapter;
    private ArrayList<ProjectDept.DeptEntity> alLevelTagGroup = new ArrayList<>();
    private RelativeLayout rl_one, rl_two, rl_three;
    RelativeLayout rl_middle;
    private View view_right;
    private LinearLayout ll_left, ll_middle, ll_right;
    private CookieSyncManager csm;
    private RecyclerView rv_leveltag_group;
    private String click_flag;
    private CartListWebActivity.JSChange jsChange5;
    private BarInfo barInfo;
    private String select_ppost_id;
    private SendEmailListDialog sendEmailListDialog;
    public boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_inner);
        this.context = this;
        // Static hook through which the collect screen reports back. onDestroy clears it only
        // while it still points here, so a newer instance keeps its registration.
        CollectActivity.doneListener = this;
        // Must run before initNecessary. It reads the intent ids and session values and builds
        // restService, which the first two requests use at once.
        initRestService();
        waitDialog = new WaitDialog(this);
        initNecessary();
        // Built after initRestService so that it gets the stores_id read from the intent, not the
        // field's initial 0.
        sendEmailListDialog = new SendEmailListDialog(context, stores_id, "whatsappproject");
        jsChange5 = new CartListWebActivity.JSChange();
    }

    private void initRestService() {
        gson = new Gson();
        Intent intent = getIntent();
        promotionid = intent.getStringExtra("promotionid");
        stores_id = intent.getIntExtra("stores_id", 0);
        project_id = intent.getIntExtra("project_id", 0);
        from_share = intent.getStringExtra("from_share");
        this.session = new SessionManager(this);
        // Session values keyed Domain, IdUser and SessionId. sessionId is the first argument of
        // every request and becomes the web page's session cookie.
        this.endpoint = this.session.getUserDetails().get("Domain");
        this.userId = this.session.getUserDetails().get("IdUser");
        this.sessionId = this.session.getUserDetails().get("SessionId");

        if (this.endpoint != null) {
            restService1 = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(this.endpoint).build().create(WPService.class);
        }

        // Requests go to CommonField.hostRoot plus the fixed path, not to the session Domain. The
        // Domain only decides whether the service is built, so without a Domain restService stays
        // null.
        if (this.endpoint != null) {
            String end_point1 = CommonField.hostRoot + "/statichtml/bjmovie01";
            restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(end_point1).build().create(WPService.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CollectActivity.doneListener == this)
            CollectActivity.doneListener = null;
        // Asks the shared JSChange to refresh the unsent count for the store, or for the project
        // when no store id came in. With both ids at 0, nothing is asked.
        if (jsChange5 != null) {
            if (stores_id > 0)
                jsChange5.doRefreshUnsendNum(stores_id + "", promotionid);
            else if (project_id > 0)
                jsChange5.doRefreshUnsendNumProject(project_id + "", promotionid);
        }
    }

    /**
     * Order matters. Strings come before views because initView sets the title from them. Views
     * and adapters come before the two requests, whose callbacks notify innerAdapter and
     * memberEmailAdapter. The two requests run in parallel and may finish in either order;
     * doneMidMember marks rows against alTheMember_email when either of them arrives.
     */
    private void initNecessary() {
        initValue();
        initView();
        doLevelTagGroup();
        initMemberXRefreshView();
        initRightView();
        emailMemappidInit();
        getStoresAppUserlist();
    }

    /**
     * Loads the store's app users for this promotion into list_relative. If the reply has rows,
     * doneMidMember ticks the ones already queued, so entries that emailMemappidInit delivered
     * first are applied here. Message 1 stops the pull-refresh spinner after
     * CommonField.MESSAGE_DELAYED_TIME, on success and on failure alike.
     */
    private void getStoresAppUserlist() {
        StoreAppMember.StoreAppMemberRequest request = new StoreAppMember.StoreAppMemberRequest();
        request.userid = userId;
        request.stores_id = stores_id;
        request.promotionid = promotionid;
        String body = gson.toJson(request);
        restService.getStoresAppUserlist(sessionId, request, new retrofit.Callback<StoreAppMember.StoreAppMemberResponse>() {
            @Override
            public void success(StoreAppMember.StoreAppMemberResponse data, Response response) {
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                // Cleared before the null check, so a reply without a list leaves the pane empty
                // instead of showing old rows.
                list_relative.clear();
                ArrayList<MemberApplyList.RelativeMember> relative_list = data.list;
                if (relative_list != null && relative_list.size() > 0) {
                    list_relative.addAll(relative_list);
                    if (list_relative != null && list_relative.size() > 0)
                        doneMidMember();
                }
                innerAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the current rows stay as they were and only the spinner stops.
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }
        });
    }

    /**
     * Sets up the left group list with pull-to-refresh on and load-more off. Its listener handles
     * only the offline case, and stopping that spinner goes through handler_email message 3.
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
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_leveltag_group.setLayoutManager(manager);
        levelTagGroupAdapter = new DeptParentAdapter(context, alLevelTagGroup, "appInner");
        rv_leveltag_group.setAdapter(levelTagGroupAdapter);
    }

    /**
     * Reads each user-facing string once. initRightView later sets the send button label from
     * send_thefile, and handler message 4 builds the step-three title from str_select_app_user.
     */
    private void initValue() {
        str_no_data = this.context.getString(R.string.str_no_data);
        str_no_more_data = this.context.getString(R.string.xrefreshview_footer_hint_complete);
        str_set_success = this.context.getString(R.string.set_success);
        str_no_empty = this.context.getString(R.string.str_email_not_empty);
        str_bad_net = this.context.getString(R.string.bad_net);
        str_mass_posting_whatsApp = this.context.getString(R.string.str_mass_posting_whatsApp);
        str_expired1 = this.context.getString(R.string.str_expired1);
        str_normal = this.context.getString(R.string.str_normal);
        str_no_limit = this.context.getString(R.string.str_no_limit);
        str_default = this.context.getString(R.string.str_default);
        str_turnover = this.context.getString(R.string.str_turnover);
        str_number_of_visits = this.context.getString(R.string.str_number_of_visits);
        str_label = this.context.getString(R.string.label);
        str_grade = this.context.getString(R.string.str_grade);
        str_incorrect_email_format = this.context.getString(R.string.str_incorrect_email_format);
        str_email_is_empty = this.context.getString(R.string.str_email_is_empty);
        str_dear_user = this.context.getString(R.string.str_dear_user);
        str_set_smtp = this.context.getString(R.string.str_set_smtp);
        str_not_zero = this.context.getString(R.string.str_not_zero);
        send_thefile = this.context.getString(R.string.send_thefile);
        str_select_app_user = this.context.getString(R.string.str_select_app_user);
        str_not_chosen = this.context.getString(R.string.str_not_chosen);
        str_share_app_user = this.context.getString(R.string.str_share_app_user);
        str_enterprise_region = this.context.getString(R.string.str_enterprise_region);

    }

    private void initView() {
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText(str_share_app_user);
        tv_ps_name = findViewById(R.id.tv_ps_name);
        rl_middle = findViewById(R.id.rl_middle);
        ll_ll = findViewById(R.id.ll_ll);
        ll_left = findViewById(R.id.ll_left);
        ll_left.setVisibility(View.GONE);
        ll_middle = findViewById(R.id.ll_middle);
        ll_right = findViewById(R.id.ll_right);
        // Builds the WebView and starts its first load while the other views are still being
        // found.
        loadUrl();

        // One confirmation dialog serves every right-pane delete. showDialog stores the entry in
        // promptDialog.obj, and confirm reads it back from there.
        promptDialog = new Prompt3Dialog(context);
        promptDialog.setOnClickListener(new Prompt3Dialog.OnClickListener() {
            @Override
            public void confirm(int which) {
                // Only queue entries are acted on; any other object, or none, makes confirming do
                // nothing.
                if (promptDialog.obj != null) {
                    if (promptDialog.obj instanceof EmailMemAppidInit.EmailMem) {
                        EmailMemAppidInit.EmailMem deleteStoreProjectEmailMem = (EmailMemAppidInit.EmailMem) promptDialog.obj;
                        String send_whatsapp_msg = deleteStoreProjectEmailMem.send_whatsapp_msg;
                        int memappid = deleteStoreProjectEmailMem.memappid;
                        int id = deleteStoreProjectEmailMem.id;
                        int ec_mem_relativeid = deleteStoreProjectEmailMem.ec_mem_relativeid;
                        int memapp_userid = deleteStoreProjectEmailMem.memapp_userid;

                        // Finds the middle-pane row for this entry by memappid, ec_mem_relativeid
                        // and user id and unticks it. rm stays null if no row matches, which
                        // emailDelete accepts.
                        MemberApplyList.RelativeMember rm = null;
                        for (MemberApplyList.RelativeMember relative_mem : list_relative) {
                            int ec_mem_relativeid_rml = relative_mem.ec_mem_relativeid;
                            int userid = relative_mem.userid;
                            // memappid is a string on rows but an int on entries. parseInt throws
                            // if a row's value is not a whole number.
                            int memappid_rml = Integer.parseInt(relative_mem.memappid);
                            if (memappid == memappid_rml && ec_mem_relativeid == ec_mem_relativeid_rml && memapp_userid == userid) {
                                relative_mem.isCheck = false;
                                rm = relative_mem;
                                break;
                            }
                        }

                        // Entries whose send_whatsapp_msg is "1" are dropped only from the local
                        // queue, with no request. Message 4, one second later, redoes the counts
                        // and the selection.
                        if ("1".equals(send_whatsapp_msg)) {
                            if (alTheMember_email != null && alTheMember_email.size() > 0)
                                alTheMember_email.remove(deleteStoreProjectEmailMem);
                            refreshMidRight();
                            handler.sendEmptyMessageDelayed(4, 1000);
                        } else {
                            emailDelete(rm, 1, 1, memappid, id, ec_mem_relativeid, memapp_userid);
                        }
                    }
                }
            }

            @Override
            public void cancel(int which) {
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
        // Orientation at start. initRightView applies the matching layout once ll_send_email
        // exists.
        is_landScape = AndroidMethod.isHorizontalScreen(context);
        et_search = findViewById(R.id.et_search);
        // The search field is hidden but still gets its debounce watcher.
        et_search.setVisibility(View.GONE);
        et_search.addTextChangedListener(keywordWatcher);
    }

    /**
     * Portrait layout: only step one is visible, each panel shows its own step buttons, and the
     * ll_send_email bar is hidden.
     */
    private void showVScreen() {
        showBottomView(View.VISIBLE);
        rl_one.setVisibility(View.VISIBLE);
        rl_two.setVisibility(View.GONE);
        rl_three.setVisibility(View.GONE);
        ll_send_email.setVisibility(View.GONE);
    }

    /**
     * Called when the activity handles rotation itself. It swaps layouts in place instead of being
     * recreated, so lists, flags and pending requests are kept.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showHengScreen();
        } else {
            showVScreen();
        }
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Landscape layout: all three panels at once, step buttons hidden, and the ll_send_email bar
     * shown.
     */
    private void showHengScreen() {
        rl_one.setVisibility(View.VISIBLE);
        rl_two.setVisibility(View.VISIBLE);
        rl_three.setVisibility(View.VISIBLE);
        showBottomView(View.GONE);
        ll_send_email.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the step navigation of all three panels together.
     */
    private void showBottomView(int visible) {
        ll_one_bottom.setVisibility(visible);
        ll_two_bottom.setVisibility(visible);
        ll_three_cancel.setVisibility(visible);
    }


    /**
     * Creates the CookieSyncManager instance and, on every call, installs a fresh default java.net
     * cookie handler in place of the previous one. The subclass only passes put through to
     * CookieManager.
     */
    private void setCookieManager() {
        CookieSyncManager.createInstance(context);
        final class MyCookieManager extends CookieManager {
            @Override
            public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
                super.put(uri, responseHeaders);
            }
        }
        CookieHandler.setDefault(new MyCookieManager());
    }

    /**
     * Gives the page the app's session by setting the session id as the PHPSESSID cookie for this
     * URL, then asks CookieSyncManager to sync it.
     */
    private void setSessionCookie(String url) {
        setCookieManager();
        // setCookieManager has already run at this point; the early return only skips the WebView
        // cookie for hosts other than the base one.
        if (!isBaseHost(url))
            return;
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookieString = "PHPSESSID=" + this.sessionId;
        csm = CookieSyncManager.createInstance(context);
        cookieManager.setCookie(url, cookieString);
        csm.sync();
    }

    /**
     * Compares hosts only, ignoring case. A URL on the host of CommonField.baseUrl passes whatever
     * its path or query. A URL without a host part, a null URL or a null baseUrl fails.
     */
    private boolean isBaseHost(String url) {
        if (url == null || CommonField.baseUrl == null)
            return false;
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(CommonField.baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    private void loadUrl() {
        wv_edit = (WebView) findViewById(R.id.wv_edit);
        WebSettings webSettings = wv_edit.getSettings();

        // Scripts must be on: the page runs its own code, and jobDone later calls its showlist or
        // showelem function.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes each load fetch from the network instead of reusing cached pages.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wv_edit.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Boolean bln = goActivity(url, view);
                // goActivity returns true on both of its paths, so the WebView never loads the
                // link on its own as well.
                if (bln != null)
                    return bln;
                else return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Sets the cookie again for each finished page, which covers later pages on the
                // base host reached by redirects or links.
                setSessionCookie(url);
            }
        });

        // Page for this promotion and store. promotionid and stores_id are joined into the query
        // as plain text, without encoding.
        default_url = CommonField.baseUrl + "/statichtml/bjmovie01/estores/Mstore/New1/qunfa_app_user?promotionid=" + promotionid + "&stores_id=" + stores_id;
        // The cookie is set before the first load so that the very first request already carries
        // the session.
        setSessionCookie(default_url);
        wv_edit.loadUrl(CommonField.baseUrl + "/statichtml/bjmovie01/elderly");
        wv_edit.loadUrl(default_url);
    }

    @Override
    public void jobDone(int select_pos, String className, String itemJson) {
        String javascript;
        // With scopeid "3", itemJson goes into the call as script text, so it must already be a
        // script literal. Otherwise gson wraps it as one quoted string. Example: itemJson {"a":1}
        // gives showlist({"a":1}) in the first case and showelem("{\"a\":1}") in the second.
        if (CommonField.scopeid.equals("3")) {
            javascript = "showlist" + "(" + itemJson + ")";
        } else {
            String formJson = gson.toJson(itemJson);
            javascript = "showelem" + "(" + formJson + ")";
        }
        // Run as it is, not as a javascript: URL, so nothing in it is percent-decoded.
        try {
            // The result callback is null, so whatever the script returns is ignored, and an
            // exception thrown by the call is swallowed.
            wv_edit.evaluateJavascript(javascript, null);
        } catch (Exception ex) {
        }
    }

    /**
     * Parses the link's query into barInfo. The action collect or newcollect opens the collect
     * screen, whose result comes back through jobDone. Any other link is loaded in the same
     * WebView and then gets the session cookie.
     */
    private Boolean goActivity(String url, WebView activity) {
        this.barInfo = AndroidMethod.getValuesFromUrl(url);
        String action = barInfo.hmAction.get("action");
        if (action != null && ("collect".equals(action) || "newcollect".equals(action))) {
            AndroidMethod.goToCollect(context, activity, barInfo.hmAction, "CartListWebActivity");
            return true;
        }
        try {
            activity.loadUrl(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setSessionCookie(url);
        // Already loaded here, so the default handling must not load it a second time.
        return true;
    }

    /**
     * Rebuilds alTheMember_email_selected from each entry's is_check flag. The right header box is
     * ticked only when every entry is checked, and an empty queue leaves it unticked. Example: 4
     * entries with 3 checked give a selection of 3 and an unticked header.
     */
    public void onSingleCheckRight() {
        boolean isCheckAll_right = true;
        if (alTheMember_email != null && alTheMember_email.size() > 0) {
            alTheMember_email_selected.clear();
            for (EmailMemAppidInit.EmailMem mem_selected : alTheMember_email) {
                if (!mem_selected.is_check) {
                    isCheckAll_right = false;
                } else {
                    alTheMember_email_selected.add(mem_selected);
                }
            }
        } else {
            isCheckAll_right = false;
            alTheMember_email_selected.clear();
        }
        // The flag makes the header listener skip this setChecked. Without it, unticking the
        // header would clear every entry's flag.
        onlyCheckBox_right = true;
        cb_select_all_three.setChecked(isCheckAll_right);
        onlyCheckBox_right = false;
        setSendCount();
    }

    /**
     * Example: 3 selected entries show "(3)" in tv_send_num and send_thefile followed by "(3)" on
     * tv_order. With none selected, tv_send_num is emptied and tv_order shows only the label.
     */
    private void setSendCount() {
        if (alTheMember_email_selected != null && alTheMember_email_selected.size() > 0) {
            tv_send_num.setText("(" + alTheMember_email_selected.size() + ")");
            tv_order.setText(send_thefile + "(" + alTheMember_email_selected.size() + ")");
        } else {
            tv_send_num.setText("");
            tv_order.setText(send_thefile);
        }
    }

    /**
     * Fills the filter choices for "hyzt" or "sorttype" with three MemberSort items whose ids are
     * 0, 1 and 2 in list order. Any other value leaves both lists as they are; filterHyzt must not
     * be null.
     */
    private void initSort(String filterHyzt) {
        MemberSort memberSort = null;
        if (filterHyzt.equals("hyzt")) {
            alSortHyzt.clear();
            for (int i = 0; i < 3; i++) {
                if (i == 0)
                    memberSort = new MemberSort(str_no_limit, i);
                else if (i == 1)
                    memberSort = new MemberSort(str_normal, i);
                else if (i == 2)
                    memberSort = new MemberSort(str_expired1, i);
                alSortHyzt.add(memberSort);
            }
        } else if (filterHyzt.equals("sorttype")) {
            alSortType.clear();
            for (int i = 0; i < 3; i++) {
                if (i == 0)
                    memberSort = new MemberSort(str_default, i);
                else if (i == 1)
                    memberSort = new MemberSort(str_turnover, i);
                else if (i == 2)
                    memberSort = new MemberSort(str_number_of_visits, i);
                alSortType.add(memberSort);
            }
        }
    }

    /**
     * Bulk check or uncheck driven by the list header box. Rows with projectdocuser_status 2 are
     * skipped in both passes, so they are never inserted or deleted here. The first pass splits
     * the remaining rows by their current flag, so the second pass knows how many requests it will
     * send. Each changed row gets a request numbered by done_pos from 1 up. The callbacks run the
     * wrap-up (toast, dialog dismiss, messages 4 and 5) once no request is still pending.
     * Example: with 5 eligible rows and 2 already checked, checking all sends 3
     * inserts numbered 1, 2 and 3, each with sumCount 3.
     */
    private void setMemberCheckAll(boolean isCheck) {
        boolean isCheck_temp = false;
        if (list_relative != null) {
            alTheMember_selected.clear();
            alTheMember_unselected.clear();
            for (MemberApplyList.RelativeMember relative : list_relative) {
                isCheck_temp = relative.isCheck;
                if (relative.projectdocuser_status == 2) {
                    continue;
                }
                if (isCheck_temp)
                    alTheMember_selected.add(relative);
                else
                    alTheMember_unselected.add(relative);
            }
            // done_pos is a field, so it is reset here and each bulk pass numbers its requests
            // from 1.
            done_pos = 0;
            for (MemberApplyList.RelativeMember relative : list_relative) {
                isCheck_temp = relative.isCheck;
                if (relative.projectdocuser_status == 2) {
                    continue;
                }
                // The row flag is changed before its request is sent; an insert that queues no
                // entry sets it back.
                if (isCheck) {
                    if (!isCheck_temp) {
                        done_pos++;
                        relative.isCheck = true;
                        emailInsert(relative, done_pos, alTheMember_unselected.size(), relative.ec_mem_relativeid);
                    }
                } else {
                    if (isCheck_temp) {
                        done_pos++;
                        relative.isCheck = false;
                        emailDelete(relative, done_pos, alTheMember_selected.size(), Integer.parseInt(relative.memappid), relative.email_id, relative.ec_mem_relativeid, relative.userid);
                    }
                }
            }
        }
        // Redraws both panes at once, so the changed ticks show before any reply arrives.
        if (innerAdapter != null)
            innerAdapter.notifyDataSetChanged();
        if (memberEmailAdapter != null)
            memberEmailAdapter.notifyDataSetChanged();
    }

    /**
     * The header box ends up ticked when every row other than status 2 rows is ticked, and also
     * when the list is empty. A single unticked eligible row unticks it.
     */
    private void isMemberCheckAll() {
        boolean isCheckAll = true;
        if (list_relative != null) {
            for (MemberApplyList.RelativeMember relative : list_relative) {
                // members with status 2 do not count against "all checked"
                if (!relative.isCheck && relative.projectdocuser_status != 2)
                    isCheckAll = false;
            }
        }
        // Raised around setChecked so the header listener does not call setMemberCheckAll. Without
        // it, unticking the header after one row was unticked would delete every other queued row.
        onlyCheckBox = true;
        if (isCheckAll)
            cb_select_all.setChecked(true);
        else
            cb_select_all.setChecked(false);
        onlyCheckBox = false;
    }

    private void initMemberXRefreshView() {
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Only a user's tap on the header reaches the bulk insert or delete.
                if (!onlyCheckBox) {
                    setMemberCheckAll(b);
                }
            }
        });
        xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        rv_member = (RecyclerView) findViewById(R.id.rv_member);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rv_member.setLayoutManager(manager);
        // The adapter shares list_relative, so changes to that list appear after
        // notifyDataSetChanged.
        innerAdapter = new StoreInnerAdapter(context, list_relative);
        rv_member.setAdapter(innerAdapter);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.enableReleaseToLoadMore(false);
        xRefreshView.enableRecyclerViewPullUp(false);
        xRefreshView.enablePullUpWhenLoadCompleted(false);
        xRefreshView.setPreLoadCount(0);
        // Pull-down reloads the rows. Load-more fetches nothing and only stops the spinner through
        // message 1.
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }

    /**
     * Opens the send list dialog for the given group, keyword, parent dept name and level,
     * together with this store id. A tap while the dialog is already showing does nothing.
     */
    public void onClickSendCount(String email_group_select, String keyword, String email_group_selectParDeptName, int email_group_selectLevel) {
        if (!sendEmailListDialog.isShowing())
            sendEmailListDialog.showDialog(email_group_select, stores_id + "", keyword, email_group_selectParDeptName, email_group_selectLevel);
    }

    /**
     * Acts on one row's box using the row's flag as it now stands. A ticked row gets one insert,
     * numbered 1 of 1. An unticked row is matched against the queue by memappid, ec_mem_relativeid
     * and user id; if nothing matches, no request is sent.
     */
    public void onSingleCheck(MemberApplyList.RelativeMember relative_mem) {
        boolean isCheck = relative_mem.isCheck;
        int memberUserid = relative_mem.userid;
        if (isCheck) {
            emailInsert(relative_mem, 1, 1, relative_mem.ec_mem_relativeid);
        } else {
            int memappid = Integer.parseInt(relative_mem.memappid);
            int ec_mem_relativeid = relative_mem.ec_mem_relativeid;
            EmailMemAppidInit.EmailMem deleteEmailMem = null;
            if (alTheMember_email != null && alTheMember_email.size() > 0) {
                for (EmailMemAppidInit.EmailMem mem : alTheMember_email) {
                    int memappid_video = mem.memappid;
                    int ec_mem_relativeid_video = mem.ec_mem_relativeid;
                    int memapp_userid_video = mem.memapp_userid;
                    if (memappid == memappid_video && ec_mem_relativeid == ec_mem_relativeid_video && memberUserid == memapp_userid_video) {
                        deleteEmailMem = mem;
                        break;
                    }
                }
            }
            if (deleteEmailMem != null) {
                // Same rule as the confirm dialog: entries whose send_whatsapp_msg is "1" leave
                // only the local queue, and all others are deleted on the server by their id.
                if ("1".equals(deleteEmailMem.send_whatsapp_msg)) {
                    alTheMember_email.remove(deleteEmailMem);
                    refreshMidRight();
                    handler.sendEmptyMessageDelayed(4, 1000);
                } else {
                    emailDelete(relative_mem, 1, 1, memappid, deleteEmailMem.id, deleteEmailMem.ec_mem_relativeid, deleteEmailMem.memapp_userid);
                }
            }
        }
    }

    private void initRightView() {
        view_right = findViewById(R.id.view_right);
        rv_member_email = (RecyclerView) findViewById(R.id.rv_member_email);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rv_member_email.setLayoutManager(manager);
        memberEmailAdapter = new MemberEmailAdapter(context, alTheMember_email, "storeinner");
        rv_member_email.setAdapter(memberEmailAdapter);
        memberEmailAdapter.setOnItemClickListener(new MemberEmailAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                EmailMemAppidInit.EmailMem email_item = alTheMember_email.get(position);
                String showUserName = null;
                String fullname = email_item.fullname;
                if (fullname != null && fullname.length() > 0)
                    showUserName = fullname;
                String e_mail = email_item.e_mail;
                if (showUserName == null)
                    showUserName = e_mail;
                String mobilenum = email_item.mobilenum;
                if ("".equals(showUserName)) {
                    showUserName = mobilenum;
                }
                String msubject = email_item.msubject;
                String emailtext = email_item.emailtext;
            }

            // Builds the name for the confirmation. relative_name is used when non-empty,
            // otherwise mobile. Only an empty mobile falls through to emailaddr, and an empty
            // emailaddr to belongings_selfkeep; a null mobile leaves the name null. Example:
            // relative_name "", mobile "" and an address set give the address.
            @Override
            public void del(int position) {
                EmailMemAppidInit.EmailMem deleteStoreProjectEmailMem = alTheMember_email.get(position);
                String showUserName = null;
                String fullname = deleteStoreProjectEmailMem.relative_name;
                if (fullname != null && fullname.length() > 0)
                    showUserName = fullname;
                String relative_mobile = deleteStoreProjectEmailMem.mobile;
                if (showUserName == null)
                    showUserName = relative_mobile;
                String relative_emailaddr = deleteStoreProjectEmailMem.emailaddr;
                if ("".equals(showUserName))
                    showUserName = relative_emailaddr;
                String belongings_selfkeep = deleteStoreProjectEmailMem.belongings_selfkeep;
                if ("".equals(showUserName))
                    showUserName = belongings_selfkeep;

                // The format string takes the name as its argument. setUseHtml makes the dialog
                // render the message as HTML.
                String str_del_member = context.getString(R.string.str_del_member, showUserName);
                promptDialog.setUseHtml(true);
                promptDialog.showDialog(deleteStoreProjectEmailMem, str_del_member);
            }
        });
        ll_send_email = (LinearLayout) findViewById(R.id.ll_send_email);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_order.setOnClickListener(this);
        tv_order.setText(send_thefile);
        ib_close = (ImageButton) findViewById(R.id.ib_close);
        ib_close.setOnClickListener(this);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_refresh.setVisibility(View.GONE);
        tv_refresh.setOnClickListener(this);
        ll_three_send = (LinearLayout) findViewById(R.id.ll_three_send);
        ll_three_send.setOnClickListener(this);
        tv_send_num = (TextView) findViewById(R.id.tv_send_num);
        ll_all_select_three = (LinearLayout) findViewById(R.id.ll_all_select_three);
        ll_all_select_three.setVisibility(View.VISIBLE);
        cb_select_all_three = (CheckBox) findViewById(R.id.cb_select_all_three);
        // A user's tap on the right header sets every entry's flag to match. The selection becomes
        // all entries or none, and the list and send count are redrawn. Programmatic changes from
        // onSingleCheckRight are skipped through the flag.
        cb_select_all_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (!onlyCheckBox_right) {
                    for (EmailMemAppidInit.EmailMem mem : alTheMember_email) {
                        mem.is_check = b;
                    }
                    alTheMember_email_selected.clear();
                    if (b) {
                        alTheMember_email_selected.addAll(alTheMember_email);
                    }
                    memberEmailAdapter.notifyDataSetChanged();
                    setSendCount();
                }
            }
        });

        // Applied here, after ll_send_email is found, because both layout methods change its
        // visibility.
        if (is_landScape) {
            showHengScreen();
        } else {
            showVScreen();
        }
    }


    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            refreshData();
        }

        // Load-more has no data source, so it only stops the spinner after the usual delay.
        @Override
        public void onLoadMore(boolean isSilence) {
            handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
        }
    };


    /**
     * When offline, shows a toast, keeps the current rows and stops the spinner after the delay.
     * When online, reloads the rows, and the reply ticks the queued ones again.
     */
    private void refreshData() {
        if (!AndroidMethod.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            return;
        }
        is_refresh = true;
        getStoresAppUserlist();
    }

    /**
     * Built with the activity on the main thread, so its messages run on the UI thread and may
     * touch views. Every message dismisses waitDialog, whatever its code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            waitDialog.dismiss();
            switch (msg.what) {
                // Code 1 stops the row list's pull-refresh and resets its footer.
                case 1:
                    xRefreshView.stopRefresh();
                    clearFooter();
                    break;
                // Code 4 shows the queue size in tv_down_num and after str_select_app_user, then
                // rebuilds the selection and send count. Example: 2 entries show "(2)" in both
                // places.
                case 4:
                    if (alTheMember_email != null && alTheMember_email.size() > 0) {
                        tv_down_num.setText("(" + alTheMember_email.size() + ")");
                        tv_select_count.setText(str_select_app_user + "(" + alTheMember_email.size() + ")");
                    } else {
                        tv_down_num.setText("");
                        tv_select_count.setText(str_select_app_user);
                    }
                    onSingleCheckRight();
                    break;
                // Code 5 redraws both panes and the header box.
                case 5:
                    refreshMidRight();
                    break;
                // Code 6 closes the screen; onClick and sendAll post it with a 500 ms delay.
                case 6:
                    finish();
                    break;
                // Code 2 is the same as code 1, but for the group list.
                case 2:
                    xRefreshView_leveltaggroup.stopRefresh();
                    clearFooter();
                    break;
            }
        }
    };

    /**
     * A second main-thread handler for the list spinners that, unlike handler, leaves waitDialog
     * alone. Code 3 stops the group refresh and clears the group list's own footer.
     */
    Handler handler_email = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    xRefreshView.stopRefresh();
                    clearFooter();
                    break;
                case 2:
                    xRefreshView_leveltaggroup.stopRefresh();
                    clearFooter();
                    break;
                case 3:
                    xRefreshView_leveltaggroup.stopRefresh();
                    clearFooterGroup();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener_leveltaggroup = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            // Offline only: a toast and, after the usual delay, message 3 on handler_email to stop
            // the spinner.
            if (!AndroidMethod.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler_email.sendEmptyMessageDelayed(3, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
        }
    };

    /**
     * Loads the queue for this promotion. Status -5 shows the message and sends the user to login.
     * Status 1 replaces alTheMember_email with the reply's entries and, if rows are already
     * loaded, ticks them. Any non-null reply stores emailbatchid, updates the titles and schedules
     * message 4.
     */
    public void emailMemappidInit() {
        EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest postbodyObject = new EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest();
        postbodyObject.userid = userId;
        postbodyObject.project_id = project_id;
        postbodyObject.promotionid = promotionid;
        postbodyObject.stores_id = stores_id;
        String body = gson.toJson(postbodyObject);
        restService.appUserMemappidInit(sessionId, postbodyObject, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse reponse, Response response) {
                if (reponse != null) {
                    if (reponse.status == -5) {
                        Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (reponse.status == -1) {

                    } else if (reponse.status == 1) {
                        ArrayList<EmailMemAppidInit.EmailMem> memappid_arr = reponse.memappid_arr;
                        alTheMember_email.clear();
                        if (memappid_arr != null && memappid_arr.size() > 0) {
                            alTheMember_email.addAll(memappid_arr);
                            // Entries start checked, so message 4 selects all of them for sending.
                            for (EmailMemAppidInit.EmailMem mem : alTheMember_email) {
                                mem.is_check = true;
                            }
                            if (alTheMember_email.size() > 0)
                                view_right.setVisibility(View.VISIBLE);
                            else
                                view_right.setVisibility(View.GONE);
                            memberEmailAdapter.notifyDataSetChanged();
                            // Rows that have not arrived yet are ticked later, in
                            // getStoresAppUserlist.
                            if (list_relative.size() > 0) {
                                doneMidMember();
                                innerAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (reponse.status == 0) {

                    }
                    handler.sendEmptyMessageDelayed(4, 1000);
                    // emailInsert and sendAll send this id, so they depend on this reply having
                    // arrived.
                    emailbatchid = reponse.emailbatchid;
                    setTitleName(reponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * Example: sp_name "A" and dform_name "B" give the title 《A》-> #B-> followed by
     * str_share_app_user, and tv_ps_name shows B. If either value is empty the title keeps its
     * text, and tv_ps_name is emptied when dform_name is empty.
     */
    private void setTitleName(EmailMemAppidInit.EmailMemAppidInitResponse reponse) {
        String sp_name = reponse.sp_name;
        String dform_name = reponse.dform_name;
        if (sp_name != null && sp_name.length() > 0 && dform_name != null && dform_name.length() > 0)
            tv_title_name.setText("《" + sp_name + "》" + "-> #" + dform_name + "-> " + str_share_app_user);
        if (dform_name != null && dform_name.length() > 0)
            tv_ps_name.setText(dform_name);
        else tv_ps_name.setText("");
    }

    private void doneMidMemberBySendEd() {
        for (EmailMemAppidInit.EmailMem mem : alTheMember_email) {
            int memappid_video = mem.memappid;
            int ec_mem_relativeid_video = mem.ec_mem_relativeid;
            int email_id = mem.id;
            int memapp_userid_video = mem.memapp_userid;

            for (MemberApplyList.MemberApplyBean memberApplyBean : alTheMember) {
                int memappid = memberApplyBean.memappid;
                ArrayList<MemberApplyList.RelativeMember> relative_list = memberApplyBean.relative_list;
                for (MemberApplyList.RelativeMember relative : relative_list) {
                    int ec_mem_relativeid = relative.ec_mem_relativeid;
                    int userid = relative.userid;
                    relative.isCheck = false;
                    if (memappid == memappid_video && ec_mem_relativeid == ec_mem_relativeid_video && memapp_userid_video == userid) {
                        relative.email_id = email_id;
                        relative.isCheck = true;
                    }
                }
            }
        }
        isMemberCheckAll();
    }

    /**
     * For each queued entry, ticks every row with the same memappid, ec_mem_relativeid and user
     * id, and copies the entry id into the row's email_id, which bulk deletes send. It only sets
     * flags, so rows without a match keep theirs. Example: an entry with memappid 12, relative 5,
     * user 9 and id 40 ticks row ("12", 5, 9) and gives it email_id 40.
     */
    private void doneMidMember() {
        for (EmailMemAppidInit.EmailMem mem : alTheMember_email) {
            int memappid_video = mem.memappid;
            int ec_mem_relativeid_video = mem.ec_mem_relativeid;
            int email_id = mem.id;
            int memapp_userid_video = mem.memapp_userid;
            int userid, memappid, ec_mem_relativeid;
            for (MemberApplyList.RelativeMember relative : list_relative) {
                ec_mem_relativeid = relative.ec_mem_relativeid;
                userid = relative.userid;
                memappid = Integer.parseInt(relative.memappid);
                if (memappid == memappid_video && ec_mem_relativeid == ec_mem_relativeid_video && memapp_userid_video == userid) {
                    relative.email_id = email_id;
                    relative.isCheck = true;
                }
            }
        }
        // Then syncs the header box without starting a bulk action.
        isMemberCheckAll();
    }

    /**
     * Adds one row to the queue on the server, as part of the batch in emailbatchid. The row's
     * relative_name and emailaddr are sent as "" when null or empty; mobilecode and mobile are
     * sent as they are. Each call shows the wait dialog and raises pending_requests before the
     * request goes out.
     */
    public void emailInsert(MemberApplyList.RelativeMember email_mem, int done_pos, int sumCount, int ec_mem_relativeid) {
        waitDialog.showDialog(null, false);
        pending_requests++;
        EmailInsert.AppUsertRequest postbodyObject = new EmailInsert.AppUsertRequest();
        postbodyObject.userid = userId;
        postbodyObject.project_id = project_id;
        postbodyObject.stores_id = stores_id;
        postbodyObject.promotionid = promotionid;
        postbodyObject.emailbatchid = emailbatchid;
        postbodyObject.memappid = Integer.parseInt(email_mem.memappid);
        postbodyObject.ec_mem_relativeid = ec_mem_relativeid;
        postbodyObject.memapp_userid = email_mem.userid;
        String relative_name = email_mem.relative_name;
        if (relative_name != null && relative_name.length() > 0)
            postbodyObject.relative_name = relative_name;
        else postbodyObject.relative_name = "";
        String emailaddr = email_mem.emailaddr;
        if (emailaddr != null && emailaddr.length() > 0)
            postbodyObject.emailaddr = emailaddr;
        else postbodyObject.emailaddr = "";
        postbodyObject.mobilecode = email_mem.mobilecode;
        postbodyObject.mobile = email_mem.mobile;
        String body = gson.toJson(postbodyObject);

        restService.appUserInsert(sessionId, postbodyObject, new retrofit.Callback<EmailMemAppidInit.EmailMem>() {
            @Override
            public void success(EmailMemAppidInit.EmailMem reponse, Response response) {
                if (reponse.status == -5) {
                    Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(context, session);
                } else if (reponse.status == -1) {

                } else if (reponse.status == 1) {
                    // On success the row takes the server id, and the returned entry joins the
                    // queue already checked, so message 4 will select it.
                    email_mem.email_id = reponse.id;
                    reponse.is_check = true;
                    alTheMember_email.add(reponse);
                } else if (reponse.status == 0) {

                }
                // Any status but 1 unticks the row again, because the caller ticked it before
                // sending.
                if (reponse.status != 1)
                    email_mem.isCheck = false;
                // The call that leaves no insert or delete pending shows the toast, dismisses the
                // wait dialog and schedules counts (4) and a pane refresh (5) one second later.
                pending_requests--;
                if (pending_requests == 0) {
                    Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4, 1000);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request also unticks the row, and it counts toward the wrap-up without
                // a toast.
                email_mem.isCheck = false;
                pending_requests--;
                if (pending_requests == 0) {
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4, 1000);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * Running number of the requests sent in the current bulk pass of setMemberCheckAll.
     */
    private int done_pos = 0;
    /**
     * Inserts and deletes still in flight, shared by both, so any mix of them runs the wrap-up
     * once. Example: three inserts raise it to 3, and only the reply that brings it back to 0
     * shows its toast and schedules messages 4 and 5.
     */
    private int pending_requests = 0;

    /**
     * Deletes queue entry email_id on the server. memappid, ec_mem_relativeid and memapp_userid
     * serve only to find the local entry to remove once the server confirms. relative_mem may be
     * null.
     */
    public void emailDelete(MemberApplyList.RelativeMember relative_mem, int done_pos, int sumCount, int memappid, int email_id, int ec_mem_relativeid, int memapp_userid) {
        waitDialog.showDialog(null, false);
        pending_requests++;
        EmailDelStoreProjectRequest postbodyObject = new EmailDelStoreProjectRequest();
        postbodyObject.userid = userId;
        postbodyObject.project_id = project_id;
        postbodyObject.stores_id = stores_id;
        postbodyObject.id = email_id;
        String body = gson.toJson(postbodyObject);

        restService.appUserDelete(sessionId, postbodyObject, new retrofit.Callback<EmailInsert.EmailInsertResponse>() {
            @Override
            public void success(EmailInsert.EmailInsertResponse reponse, Response response) {
                if (reponse.status == -5) {
                    Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(context, session);
                } else if (reponse.status == -1) {
                    // Status -1 shows its message at once, apart from the toast shown at wrap-up.
                    Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                } else if (reponse.status == 1) {
                    if (alTheMember_email != null && alTheMember_email.size() > 0) {
                        for (EmailMemAppidInit.EmailMem mem : alTheMember_email) {
                            int memappid_video = mem.memappid;
                            int ec_mem_relativeid_video = mem.ec_mem_relativeid;
                            int memapp_userid_video = mem.memapp_userid;
                            if (memappid == memappid_video && ec_mem_relativeid == ec_mem_relativeid_video && memapp_userid_video == memapp_userid) {
                                // Only the first match is removed. The break ends the for-each
                                // right after the removal, which iterating over the same list
                                // requires.
                                alTheMember_email.remove(mem);
                                break;
                            }
                        }
                        // The row loses its server id, so a later bulk delete does not send an id
                        // that is already gone.
                        if (relative_mem != null)
                            relative_mem.email_id = 0;
                    }
                } else if (reponse.status == 0) {

                }
                pending_requests--;
                if (pending_requests == 0) {
                    Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4, 1000);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                pending_requests--;
                if (pending_requests == 0) {
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4, 1000);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * Shows the right-pane view only while the queue has entries, redraws both lists and syncs the
     * header box.
     */
    private void refreshMidRight() {
        if (alTheMember_email.size() > 0)
            view_right.setVisibility(View.VISIBLE);
        else view_right.setVisibility(View.GONE);
        if (innerAdapter != null)
            innerAdapter.notifyDataSetChanged();
        if (memberEmailAdapter != null)
            memberEmailAdapter.notifyDataSetChanged();
        isMemberCheckAll();
    }

    /**
     * Marks one entry as sent and only shows the server's message; the local queue and panes are
     * not changed.
     */
    public void emailSetSent(EmailMemAppidInit.EmailMem email_mem) {
        EmailSetSendStoreProjectRequest postbodyObject = new EmailSetSendStoreProjectRequest();
        postbodyObject.userid = userId;
        postbodyObject.project_id = stores_id;
        postbodyObject.promotionid = promotionid;
        postbodyObject.emailbatchid = emailbatchid;
        postbodyObject.id = email_mem.id;
        postbodyObject.stores_id = 0;
        String body = gson.toJson(postbodyObject);

        restService.whatsappStoreProjectSetSent(sessionId, postbodyObject, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse reponse, Response response) {
                if (reponse != null) {
                    if (reponse.status == -5) {
                        Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (reponse.status == -1) {
                        Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                    } else if (reponse.status == 1) {
                        Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                    } else if (reponse.status == 0) {
                        Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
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
     * Reused by emailUpdateAll and sendAll, each of which clears and refills it before building
     * its request.
     */
    ArrayList<EmailInsert.Identity> memappid_arr = new ArrayList<>();

    /**
     * Sends the ids of all queued entries. On status 1, copies img_url and msubject from
     * update_arr onto the local entries with the same id. Example: an update_arr item with id 40
     * changes the entry whose id is 40, and entries not returned keep their values.
     */
    public void emailUpdateAll() {
        waitDialog.showDialog(null, false);
        EmailInsert.EmailInsertStoreProjectRequest postbodyObject = new EmailInsert.EmailInsertStoreProjectRequest();
        postbodyObject.userid = userId;
        postbodyObject.project_id = stores_id;
        postbodyObject.promotionid = promotionid;
        postbodyObject.stores_id = 0;
        memappid_arr.clear();
        for (EmailMemAppidInit.EmailMem mem : alTheMember_email) {
            int id = mem.id;
            EmailInsert.Identity arr = new EmailInsert.Identity();
            arr.id = id;
            memappid_arr.add(arr);
        }
        postbodyObject.memappid_arr = memappid_arr;
        String body = gson.toJson(postbodyObject);

        restService.whatsappStoreProjectUpdateAll(sessionId, postbodyObject, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse reponse, Response response) {
                waitDialog.dismiss();
                if (reponse != null) {
                    if (reponse.status == -5) {
                        Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (reponse.status == -1) {
                        Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                    } else if (reponse.status == 1) {
                        Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                        ArrayList<EmailMemAppidInit.EmailMem> updata_arr = reponse.update_arr;
                        if (updata_arr != null && updata_arr.size() > 0) {
                            for (EmailMemAppidInit.EmailMem mem_temp : updata_arr) {
                                int id = mem_temp.id;
                                String img_url = mem_temp.img_url;
                                String msubject = mem_temp.msubject;
                                for (EmailMemAppidInit.EmailMem mem : alTheMember_email) {
                                    if (mem.id == id) {
                                        mem.img_url = img_url;
                                        mem.msubject = msubject;
                                    }
                                }
                            }
                        }
                        if (memberEmailAdapter != null)
                            memberEmailAdapter.notifyDataSetChanged();
                    } else if (reponse.status == 0) {
                        Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel and close both close the page that opened this screen when it came from a
            // share, then finish after 500 ms through message 6.
            case R.id.ll_one_cancel:
            case R.id.ib_close:
                if (from_share != null && CommonField.cartListWebActivity != null)
                    CommonField.cartListWebActivity.closeCurrentPage();
                handler.sendEmptyMessageDelayed(6, 500);
                break;
            // The step buttons move between the three panels, showing one at a time.
            case R.id.ll_one_next:
                showNextOrLast(2);
                break;
            case R.id.ll_two_cancel:
                showNextOrLast(1);
                break;
            case R.id.ll_two_next:
                showNextOrLast(3);
                break;
            case R.id.tv_refresh:
                emailUpdateAll();
                break;
            case R.id.ll_three_cancel_one:
                showNextOrLast(2);
                break;
            case R.id.tv_order:
            case R.id.ll_three_send:
                // With nothing selected, only the str_not_chosen toast appears.
                if (alTheMember_email_selected != null && alTheMember_email_selected.size() > 0) {
                    sendAll();
                } else
                    Toast.makeText(context, str_not_chosen, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the ids of the selected entries as sent. On status 1 they leave the queue. An empty
     * queue closes the screen as the close button does; otherwise the panes, counts and rows are
     * reloaded. Example: 5 queued with 2 selected leaves 3 entries and reloads the rows.
     */
    public void sendAll() {
        waitDialog.showDialog(null, false);
        EmailSetSendStoreProjectRequest postbodyObject = new EmailSetSendStoreProjectRequest();
        postbodyObject.userid = userId;
        postbodyObject.project_id = project_id;
        postbodyObject.stores_id = stores_id;
        postbodyObject.promotionid = promotionid;
        postbodyObject.emailbatchid = emailbatchid;
        memappid_arr.clear();
        for (EmailMemAppidInit.EmailMem mem : alTheMember_email_selected) {
            int id = mem.id;
            EmailInsert.Identity arr = new EmailInsert.Identity();
            arr.id = id;
            memappid_arr.add(arr);
        }
        postbodyObject.memapp_arr = memappid_arr;
        String body = gson.toJson(postbodyObject);
        restService.appUserSetSent(sessionId, postbodyObject, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse reponse, Response response) {
                waitDialog.dismiss();
                if (reponse.status == -5) {
                    Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(context, session);
                } else if (reponse.status == -1) {
                    Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                } else if (reponse.status == 1) {
                    Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
                    alTheMember_email.removeAll(alTheMember_email_selected);
                    if (alTheMember_email != null && alTheMember_email.size() == 0) {
                        if (from_share != null && CommonField.cartListWebActivity != null)
                            CommonField.cartListWebActivity.closeCurrentPage();
                        handler.sendEmptyMessageDelayed(6, 500);
                    } else {
                        refreshMidRight();
                        handler.sendEmptyMessageDelayed(4, 1000);
                        // The fresh rows are ticked again by doneMidMember from the entries still
                        // queued.
                        refreshData();
                    }
                } else if (reponse.status == 0) {
                    Toast.makeText(context, reponse.msg, Toast.LENGTH_SHORT).show();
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
     * Hides all three panels, then shows panel 1, 2 or 3. Any other value leaves all of them
     * hidden.
     */
    private void showNextOrLast(int pos) {
        rl_one.setVisibility(View.GONE);
        rl_two.setVisibility(View.GONE);
        rl_three.setVisibility(View.GONE);
        if (pos == 1)
            rl_one.setVisibility(View.VISIBLE);
        else if (pos == 2)
            rl_two.setVisibility(View.VISIBLE);
        else if (pos == 3)
            rl_three.setVisibility(View.VISIBLE);
    }

    @Override
    public void jobDone(Object data) {

    }

    @Override
    public void jobDone() {

    }

    /**
     * Requesting focus and then clearing it takes focus off the field.
     */
    private void clearEditText(EditText editext) {
        editext.requestFocus();
        editext.clearFocus();
    }

    /**
     * A handler kept only for the keyword debounce, so that removeCallbacksAndMessages(null)
     * cannot drop anyone else's messages.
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
            // Each edit cancels the pending callback and posts it again 2000 ms later, so it runs
            // once, 2 seconds after the last change.
            keywordInputHandler.removeCallbacksAndMessages(null);
            keywordInputHandler.postDelayed(userStoppedTyping, 2000L);
        }

        Runnable userStoppedTyping = new Runnable() {
            @Override
            public void run() {

            }
        };
    };

    /**
     * Ends load-more on the group list and resets its footer only when it is an
     * XRefreshViewFooter; any other footer is left as it is.
     */
    private void clearFooterGroup() {
        xRefreshView_leveltaggroup.stopLoadMore();
        View oldFooter = xRefreshView_leveltaggroup.getFooterView();
        if (oldFooter != null && oldFooter instanceof XRefreshViewFooter)
            ((XRefreshViewFooter) oldFooter).clearFooter();
    }

    /**
     * Same as clearFooterGroup, for the row list.
     */
    private void clearFooter() {
        xRefreshView.stopLoadMore();
        View oldFooter = xRefreshView.getFooterView();
        if (oldFooter != null && oldFooter instanceof XRefreshViewFooter)
            ((XRefreshViewFooter) oldFooter).clearFooter();
    }


    @Override
    public void jobDone(int position, String id, String name, Object obj) {

    }
}
