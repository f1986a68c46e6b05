/*
 * Runs a store's mass-email screen: a left pane of member levels and tag groups, a middle pane of
 * filtered, paged members with tick boxes, and a right pane holding the promotion's queue of
 * emails, next to a WebView page for the promotion. onCreate reads the store and promotion from
 * the intent and the session. initNecessary then loads the levels (memberCate, which goes on to
 * load the tags), the card lists for the filters and the existing queue (emailMemappidInit).
 * Member pages come from memberList for a level or from keywordMemappLis for a tag, picked by
 * whether currentLevel or currentTag is set. Ticking a member calls emailInsert and adds a queue
 * row, unticking calls emailDelete, and doneMidMember re-ticks queued members after each page
 * arrives. Sending walks the queue one row at a time through MyThread workers; flag is 0 while
 * such a run is going and 1 when idle.
 */
package com.garrania.massemail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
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
import com.google.gson.reflect.TypeToken;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.CartListWebActivity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CommonUtils;
import com.garrania.common.FlowLayoutManager;
import com.garrania.common.LocalPreference;
import com.garrania.common.RecyclerItemClickListener;
import com.garrania.massemail.adapter.LevelTagGroupManageAdapter;
import com.garrania.massemail.adapter.MemberAdapter;
import com.garrania.massemail.adapter.MemberEmailAdapter;
import com.garrania.massemail.adapter.MemberLevelActivityAdapter;
import com.garrania.massemail.adapter.MemberTagAdapter;
import com.garrania.massemail.dialog.Prompt3Dialog;
import com.garrania.massemail.dialog.SelectPopup2Window;
import com.garrania.massemail.dialog.SendEmailListDialog;
import com.garrania.massemail.dialog.WaitDialog;
import com.garrania.massemail.entity.DoTypeBean;
import com.garrania.massemail.entity.EmailDelRequest;
import com.garrania.massemail.entity.EmailInsert;
import com.garrania.massemail.entity.EmailMemAppidInit;
import com.garrania.massemail.entity.EmailSetSendRequest;
import com.garrania.massemail.entity.GetKeywordList;
import com.garrania.massemail.entity.KeywordMemappLis;
import com.garrania.massemail.entity.LevelTagGroupBean;
import com.garrania.massemail.entity.MemberApplyList;
import com.garrania.massemail.entity.MemberLevel;
import com.garrania.massemail.entity.MemberListRequest;
import com.garrania.massemail.entity.MemberListResponse;
import com.garrania.massemail.entity.MemberSort;
import com.garrania.massemail.entity.MemberTag;
import com.garrania.massemail.entity.ShoppingCard;
import com.garrania.nfc.NFCSearchMemberActivity;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemberManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used to start the NFC member search; onActivityResult matches the same value in
     * its case 200.
     */
    private static final int requestCode = 200;

    /**
     * Alias of this activity that the anonymous callbacks use; onCreate sets it before
     * initRestService, which already passes it to LocalPreference.
     */
    public MemberManageActivity context;
    private SessionManager session;
    private LinearLayout ll_end;
    private Gson gson;
    public String sessionId;
    private WPService restService;
    public WaitDialog waitDialog;
    private String endpoint;
    public String userId;
    private String login_userid;
    /**
     * Store id from the intent extra, 0 when absent; every request carries it, and onDestroy only
     * refreshes the page's unsent count when it is above 0.
     */
    private int stores_id = 0;
    private ImageButton ib_close;
    RelativeLayout rl_middle;
    private TextView tv_level_manage;
    public ProgressBar pb_wait;
    /**
     * Level filter sent as memclass_id; -1 means no specific level, set whenever the chosen level
     * has an id of 0 or less.
     */
    private int member_level_id = -1;
    /**
     * Key of the current group: "level," plus the memclass_id for levels, or the tag's own type_id
     * for tags.
     */
    public String typeId;
    private int cate_id;
    private LinearLayout ll_ll;
    private RecyclerView rv_tag;
    private RecyclerView rv_level;
    private EditText et_search;
    private TextView tv_member_level;
    private TextView tv_sorttype;
    private TextView tv_hyzt;
    private TextView tv_search_type;
    private TextView tv_type_value;
    private TextView tv_nfc;
    private TextView tv_search;
    private TextView tv_fuzzy;
    private TextView tv_reset;
    private SelectPopup2Window popupWindow_member_level;
    private SelectPopup2Window popupWindow_sorttype;
    private SelectPopup2Window popupWindow_hyzt;
    private SelectPopup2Window popupWindow_search_type;
    private SelectPopup2Window popupWindow_type_value;
    RelativeLayout ll_top;
    private LinearLayout ll_left;
    private LinearLayout ll_middle;
    private LinearLayout ll_right;

    private RelativeLayout rl_one;
    private LinearLayout ll_one_bottom;
    private LinearLayout ll_one_cancel;
    private LinearLayout ll_one_next;
    private RelativeLayout rl_two;
    private LinearLayout ll_two_bottom;
    private LinearLayout ll_two_cancel;
    private LinearLayout ll_two_next;
    private RelativeLayout rl_three;
    private LinearLayout ll_three_cancel;
    private LinearLayout ll_three_cancel_one;

    /**
     * Promotion id from the intent; it goes into the WebView URL and into every queue request
     * (init, insert, set-sent, update-all).
     */
    private String promotionid;
    private TextView tv_down_num;
    public MemberLevelActivityAdapter memberLevelAdapter;
    /**
     * The three filter option lists are filled by initSort, each with three entries whose
     * sortValue equals their index 0 to 2, which is the value sent to the server.
     */
    private ArrayList<MemberSort> alSortType = new ArrayList<>();
    private ArrayList<MemberSort> alSortHyzt = new ArrayList<>();
    private ArrayList<MemberSort> alSearchType = new ArrayList<>();
    /**
     * alMemberLevelAll keeps every level the server returned, shown in the horizontal level list;
     * alMemberLevel keeps only those with memclass_id above 0, used by the level popup and the
     * grade group.
     */
    private ArrayList<MemberLevel.Level> alMemberLevelAll = new ArrayList<>();
    public ArrayList<MemberLevel.Level> alMemberLevel = new ArrayList<>();
    /**
     * Card, ticket and goods lists for the value filter, indexed by search_type 0, 1 and 2; each
     * starts with a placeholder entry whose goods_id is 0 once getStoreCardList has filled it.
     */
    public ArrayList<ShoppingCard.Card> alShoppingCards = new ArrayList<>();
    public ArrayList<ShoppingCard.Card> alTickets = new ArrayList<>();
    public ArrayList<ShoppingCard.Card> alGoods = new ArrayList<>();
    public MemberTagAdapter memberTagAdapter;
    public ArrayList<MemberTag> alMemberTag = new ArrayList<>();
    /**
     * Members of the loaded page or pages; a fresh load replaces it and a load-more appends to it.
     */
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember = new ArrayList<>();
    /**
     * Snapshots taken by setMemberCheckAll before it flips ticks, so each batch knows how many
     * answers to wait for.
     */
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember_selected = new ArrayList<>();
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember_unselected = new ArrayList<>();
    /**
     * The send queue for this promotion: one row per queued member, holding the address, subject,
     * text and send status shown in the right pane.
     */
    private ArrayList<EmailMemAppidInit.EmailMem> alTheMember_email = new ArrayList<>();
    private RecyclerView rv_member;
    private RecyclerView rv_member_email;
    public MemberAdapter memberAdapter;
    private MemberEmailAdapter memberEmailAdapter;

    private String str_no_data;
    private String str_no_more_data;
    private String str_no_empty;
    /**
     * page and pagenum come from the last member response; a load-more request is skipped when
     * page is 0 or above pagenum.
     */
    private int page = 1;
    /**
     * Card id read by the NFC search, sent as the nfc filter; null means no NFC filter.
     */
    private String nfc;
    private int pagenum;
    private TextView tv_new_member, tv_current_member;
    private int search_type;
    private CheckBox cb_select_all;
    private XRefreshView xRefreshView;
    private SessionManager sessionManager;
    /**
     * Status filter value 0, 1 or 2 from the second option list, sent as hyzt.
     */
    private int hyzt;
    private boolean isLoadMore;
    private String base_curr;
    /**
     * Sort order 0, 1 or 2 from the first option list, sent as sort_type.
     */
    private int sortType;
    private Prompt3Dialog promptDialog;
    private String str_bad_net;
    /**
     * goods_id of the chosen card, ticket or goods item; 0 means none, which the placeholder entry
     * and a change of search type both restore.
     */
    private int type_value;
    public MemberApplyList.MemberApplyBean preSelectedMember;
    private String str_expired1;
    private String str_normal;
    private String str_no_limit;
    private LinearLayout ll_three_send;
    private LinearLayout ll_send_email;
    private SendEmailListDialog sendEmailListDialog;
    private String str_default;
    private String str_turnover;
    private String str_number_of_visits;
    private String str_label;
    private String str_grade;
    private String str_incorrect_email_format;
    private String str_email_is_empty;
    private String str_dear_user;
    private LinearLayout ll_sender;
    private TextView tv_sender;
    private EditText et_time_set;
    private TextView tv_time_set;
    private int time_distance = 5;//默认时间设为5分钟
    /**
     * Batch id returned by emailMemappidInit, sent with every insert and set-sent request.
     */
    private String emailbatchid;
    private TextView tv_refresh;
    private String str_set_smtp;
    private String str_set_success;
    private String str_not_zero;
    public MemberApplyList.MemberApplyBean selectedMember;
    private boolean is_landScape = false;
    /**
     * Static Handler made with the no-argument constructor, so it posts to the looper of the
     * thread that initializes the class; MyThread uses it to hand results back from its worker
     * thread.
     */
    private static Handler handler_task = new Handler();
    private LevelTagGroupManageAdapter levelTagGroupAdapter;
    private RecyclerView rv_leveltag_group;
    /**
     * Rows of the left grouped list: one bare row per level with an id of 0 or less, then a grade
     * group and a label group, rebuilt by memberCate and initMemberTag.
     */
    private ArrayList<LevelTagGroupBean> alLevelTagGroup = new ArrayList<>();
    /**
     * done_pos numbers the requests of one batch from 1 and done_count counts their answers; the
     * answer that makes done_count equal the batch size closes the wait dialog.
     */
    private int done_pos = 0;
    private int done_count = 0;
    private View view_right;
    private String str_select_please;//请选择
    private String str_time_distance;
    private String default_url;
    private CookieSyncManager csm;
    public MemberTag currentTag;
    public MemberLevel.Level currentLevel;
    private CartListWebActivity.JSChange jsChange5;
    MyPullDownLayout pullDownLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_manage);
        // Must come before initRestService, which hands context to LocalPreference.
        context = this;
        initRestService();
        waitDialog = new WaitDialog(this);
        // Runs after the rest service and wait dialog exist, since the loads it starts use both.
        initNecessary();
        // The unsent-mail dialog is opened from a member row whose email_num is above 0.
        sendEmailListDialog = new SendEmailListDialog(context, stores_id, "");
        jsChange5 = new CartListWebActivity.JSChange();
    }

    private void initRestService() {
        gson = new Gson();
        // Reads the promotion and store from the intent, then the user and session id that every
        // request sends.
        promotionid = getIntent().getStringExtra("promotionid");
        stores_id = this.getIntent().getIntExtra("stores_id", 0);
        session = new SessionManager(this);
        endpoint = session.getUserDetails().get("Domain");
        userId = session.getUserDetails().get("IdUser");
        sessionId = session.getUserDetails().get("SessionId");

        // The Retrofit base URL is built from CommonField.hostRoot, not from the Domain read from
        // the session above.
        String endpoint = CommonField.hostRoot + "/statichtml/bjmovie01";
        if (endpoint != null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
            restService = restAdapter.create(WPService.class);
        }

        LocalPreference localPreference = LocalPreference.getInstance(context);
        String fromAddress = localPreference.getString("email_address");
        String fromPwd = localPreference.getString("email_pwd");
        String mailServerHost = localPreference.getString("email_server");
        String serverPort = localPreference.getString("email_port");
        // SMTP settings are copied to the static CommonUtils fields only when all four are
        // non-empty; otherwise those fields keep what they held before, and the send button checks
        // them for null.
        if (fromAddress != null && fromAddress.length() > 0 && fromPwd != null && fromPwd.length() > 0 &&
                mailServerHost != null && mailServerHost.length() > 0 && serverPort != null && serverPort.length() > 0) {
            CommonUtils.fromAddress = fromAddress;
            CommonUtils.fromPwd = fromPwd;
            CommonUtils.mailServerHost = mailServerHost;
            CommonUtils.serverPort = serverPort;
        }

        // Gap between mails in minutes as a string; an empty or missing setting falls back to
        // time_distance, so "5".
        str_time_distance = localPreference.getString("send_email_time_distance");
        if (str_time_distance == null || "".equals(str_time_distance)) {
            str_time_distance = "" + time_distance;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting flag to 1 stops a running send chain, since MyThread only schedules the next row
        // while flag is 0, and removing runnable drops a step already queued on handler.
        memberEmailAdapter.cancelAllTimers();
        flag = 1;
        handler.removeCallbacks(runnable);
        // Lets the promotion page refresh its unsent count for this store once the screen closes.
        if (jsChange5 != null && stores_id > 0) {
            jsChange5.doRefreshUnsendNum(stores_id + "", promotionid);
        }
    }

    private void initNecessary() {
        // initValue must come first: initView builds popups whose labels and placeholder texts
        // read the strings it loads.
        initValue();
        initView();
        doLevelTagGroup();
        doMemberLevel();
        doMember();
        getCardList();
        emailMemappidInit();
    }

    public void getCardList() {
        // Asks for the three value lists, search types 0, 1 and 2, each answered on its own.
        for (int i = 0; i < 3; i++) {
            getStoreCardList(i);
        }
    }

    private void doLevelTagGroup() {
        xRefreshView_leveltaggroup = (XRefreshView) this.findViewById(R.id
                .xRefreshView_leveltaggroup);

        // 设置是否可以下拉刷新
        xRefreshView_leveltaggroup.setPullRefreshEnable(true);
        // 设置是否可以上拉加载
        xRefreshView_leveltaggroup.setPullLoadEnable(false);

        xRefreshView_leveltaggroup.setMoveForHorizontal(false);
        xRefreshView_leveltaggroup.setAutoLoadMore(false);
        xRefreshView_leveltaggroup.setPinnedTime(1000);
        // Only pull-to-refresh is on; its listener reloads levels and tags through
        // memberCate(true).
        xRefreshView_leveltaggroup.setXRefreshViewListener(simpleXRefreshListener_leveltaggroup);

        rv_leveltag_group = (RecyclerView) this.findViewById(R.id.rv_leveltag_group);

        // 线性布局
        LinearLayoutManager manager_leveltaggroup = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_leveltag_group.setLayoutManager(manager_leveltaggroup);

        // 创建Adapter，并指定数据集
        levelTagGroupAdapter = new LevelTagGroupManageAdapter(context, alLevelTagGroup, "");
        rv_leveltag_group.setAdapter(levelTagGroupAdapter);
        levelTagGroupAdapter.setOnItemClickListener(new LevelTagGroupManageAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // A row with a title is a group header and only toggles its expansion; a row with
                // a level switches the member list to that level.
                LevelTagGroupBean levelTagGroupBean = alLevelTagGroup.get(position);
                if (levelTagGroupBean.title != null) {
                    levelTagGroupBean.isExpand = !levelTagGroupBean.isExpand;
                    levelTagGroupAdapter.notifyDataSetChanged();
                } else if (levelTagGroupBean.level != null) {
                    doAfterItemClick(levelTagGroupBean.level);
                }
            }
        });
    }

    /**
     * Switches the middle list to a level or a tag and keeps currentLevel and currentTag
     * exclusive, which is how reGetMemberList later knows which request to repeat. isLoadMore is
     * cleared so the new list starts at page 1.
     */
    public void doAfterItemClick(Object objItem) {
        if (objItem instanceof MemberLevel.Level) {
            MemberLevel.Level level = (MemberLevel.Level) objItem;
            this.currentTag = null;
            this.currentLevel = level;
            // A level with an id above 0 becomes the level filter; others clear the label and send
            // -1, while cate_id always takes the id as it is.
            if (currentLevel.memclass_id > 0) {
                tv_member_level.setText(currentLevel.memclassname);
                member_level_id = currentLevel.memclass_id;
            } else {
                tv_member_level.setText("");
                member_level_id = -1;
            }
            cate_id = currentLevel.memclass_id;
            typeId = currentLevel.type_id;
            // The filter row stays visible for levels and is hidden for tags.
            ll_ll.setVisibility(View.VISIBLE);
            isLoadMore = false;
            memberList();
        } else if (objItem instanceof MemberTag) {
            MemberTag tag = (MemberTag) objItem;
            this.currentTag = tag;
            this.currentLevel = null;
            typeId = tag.type_id;
            ll_ll.setVisibility(View.GONE);
            isLoadMore = false;
            keywordMemappLis(tag);
        }
        ll_top.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // All three adapters are refreshed so each highlights the new current level or tag.
        levelTagGroupAdapter.notifyDataSetChanged();
        memberLevelAdapter.notifyDataSetChanged();
        memberTagAdapter.notifyDataSetChanged();
    }

    /**
     * Caches localized strings used by toasts, popup labels and the default group titles.
     */
    private void initValue() {
        str_no_data = context.getString(R.string.str_no_data);
        str_no_more_data = context.getString(R.string.xrefreshview_footer_hint_complete);
        str_set_success = context.getString(R.string.set_success);
        str_no_empty = context.getString(R.string.str_email_not_empty);
        str_bad_net = context.getString(R.string.bad_net);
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
        str_select_please = context.getString(R.string.str_please);
    }

    private void initView() {
        rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);
        ll_top = (RelativeLayout) findViewById(R.id.ll_top);
        ll_end = (LinearLayout) findViewById(R.id.ll_end);
        ll_end.setVisibility(View.VISIBLE);

        ll_ll = (LinearLayout) findViewById(R.id.ll_ll);
        rv_level = (RecyclerView) findViewById(R.id.rv_level);
        tv_level_manage = (TextView) findViewById(R.id.tv_level_manage);
        et_search = (EditText) findViewById(R.id.et_search);
        // Each edit of the search box restarts a 2-second wait, after which the list is reloaded
        // with the new keyword.
        et_search.addTextChangedListener(keywordWatcher);
        tv_member_level = (TextView) findViewById(R.id.tv_member_level);
        tv_member_level.setText("");
        tv_sorttype = (TextView) findViewById(R.id.tv_sorttype);
        tv_sorttype.setText("");
        tv_hyzt = (TextView) findViewById(R.id.tv_hyzt);
        tv_hyzt.setText("");
        tv_search_type = (TextView) findViewById(R.id.tv_search_type);
        tv_search_type.setText("");
        tv_type_value = (TextView) findViewById(R.id.tv_type_value);
        tv_type_value.setText("");

        tv_member_level.setOnClickListener(memberlevel_listener);
        tv_sorttype.setOnClickListener(memberlevel_listener);
        tv_hyzt.setOnClickListener(memberlevel_listener);
        tv_search_type.setOnClickListener(memberlevel_listener);
        tv_type_value.setOnClickListener(memberlevel_listener);
        tv_level_manage.setOnClickListener(memberlevel_listener);
        // initPopupWindow runs here, after the filter labels exist, because it writes default
        // texts into them.
        initPopupWindow();

        tv_nfc = (TextView) findViewById(R.id.tv_nfc);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_fuzzy = (TextView) findViewById(R.id.tv_fuzzy);
        tv_reset = (TextView) findViewById(R.id.tv_reset);


        tv_nfc.setOnClickListener(memberlevel_listener);
        tv_search.setOnClickListener(memberlevel_listener);
        tv_fuzzy.setOnClickListener(memberlevel_listener);
        tv_reset.setOnClickListener(memberlevel_listener);

        tv_member_level.setOnClickListener(memberlevel_listener);
        tv_sorttype.setOnClickListener(memberlevel_listener);
        tv_hyzt.setOnClickListener(memberlevel_listener);

        tv_level_manage.setOnClickListener(memberlevel_listener);

        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_middle = (LinearLayout) findViewById(R.id.ll_middle);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);

        // Loads the promotion page into the WebView and registers the JavaScript bridge.
        loadUrl();
        promptDialog = new Prompt3Dialog(context);
        promptDialog.setOnClickListener(new Prompt3Dialog.OnClickListener() {
            @Override
            public void confirm(int position) {
                // Confirmation of deleting a queued mail: the dialog carries the queue row as its
                // obj.
                if (promptDialog.obj != null && promptDialog.obj instanceof EmailMemAppidInit.EmailMem) {
                    EmailMemAppidInit.EmailMem email_item = (EmailMemAppidInit.EmailMem) promptDialog.obj;
                    String send_email_msg = email_item.send_email_msg;
                    int memappid = email_item.memappid;
                    int id = email_item.id;

                    MemberApplyList.MemberApplyBean the_member = null;
                    // The member with the same memappid is unticked locally; the_member stays null
                    // when that member is not on the loaded page, and emailDelete checks for null.
                    if (alTheMember != null && alTheMember.size() > 0) {
                        for (MemberApplyList.MemberApplyBean memberApplyBean : alTheMember) {
                            if (memappid == memberApplyBean.memappid) {
                                memberApplyBean.isCheck = false;
                                the_member = memberApplyBean;
                                break;
                            }
                        }
                    }
                    // An unsent row, whose send_email_msg is not "1", is deleted on the server as
                    // a one-item batch; a sent row is only dropped from the local queue and the
                    // count refreshed after one second.
                    if (!"1".equals(send_email_msg)) {
                        emailDelete(the_member, 1, 1, memappid, id);
                    } else {
                        if (alTheMember_email != null && alTheMember_email.size() > 0) {
                            alTheMember_email.remove(email_item);
                        }
                        refreshMidRight();
                        handler.sendEmptyMessageDelayed(4, 1000);
                    }
                }
            }

            @Override
            public void cancel(int position) {

            }
        });

        rl_one = (RelativeLayout) findViewById(R.id.rl_one);
        ll_one_bottom = (LinearLayout) findViewById(R.id.ll_one_bottom);
        ll_one_cancel = (LinearLayout) findViewById(R.id.ll_one_cancel);
        ll_one_cancel.setOnClickListener(this);
        ll_one_next = (LinearLayout) findViewById(R.id.ll_one_next);
        ll_one_next.setOnClickListener(this);
        rl_two = (RelativeLayout) findViewById(R.id.rl_two);
        ll_two_bottom = (LinearLayout) findViewById(R.id.ll_two_bottom);
        ll_two_cancel = (LinearLayout) findViewById(R.id.ll_two_cancel);
        ll_two_next = (LinearLayout) findViewById(R.id.ll_two_next);
        tv_down_num = (TextView) findViewById(R.id.tv_down_num);
        ll_two_cancel.setOnClickListener(this);
        ll_two_next.setOnClickListener(this);

        rl_three = (RelativeLayout) findViewById(R.id.rl_three);
        ll_three_cancel = (LinearLayout) findViewById(R.id.ll_three_cancel);
        ll_three_cancel_one = (LinearLayout) findViewById(R.id.ll_three_cancel_one);
        ll_three_cancel_one.setOnClickListener(this);

        // Landscape shows all three panes at once and hides the step buttons; portrait shows the
        // first pane and the step buttons that move between panes.
        is_landScape = AndroidMethod.isHorizontalScreen(context);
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
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android only calls this when the activity handles orientation changes itself; it applies
        // the same pane layout as initView.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows or hides the cancel and next bars that step between panes in portrait.
     */
    private void showBottomView(int visable) {
        ll_one_bottom.setVisibility(visable);
        ll_two_bottom.setVisibility(visable);
        ll_three_cancel.setVisibility(visable);
    }

    /**
     * Installs a java.net.CookieManager as the process-wide default CookieHandler and creates the
     * WebView cookie sync manager.
     */
    private void setCookieManager() {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = new CookieManager() {
            @Override
            public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
                super.put(uri, responseHeaders);
            }
        };
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * Puts the app's session id into the WebView cookie store for this URL as PHPSESSID, so the
     * page runs in the same session as the REST calls.
     */
    private void setSessionCookie(String url) {
        setCookieManager();
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        // Example: sessionId "abc" gives the cookie "PHPSESSID=abc".
        String sessionApiString = "PHPSESSID=" + sessionId;
        csm = CookieSyncManager.createInstance(context);
        android.webkit.CookieManager.getInstance().setCookie(url, sessionApiString);
        csm.sync();
    }

    private WebView wv_edit;

    private void loadUrl() {
        wv_edit = (WebView) findViewById(R.id.wv_edit);
        WebSettings webSettings = wv_edit.getSettings();
        // JavaScript is needed for the page and for the posApi bridge; the cache is bypassed so
        // each load fetches the page again.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        wv_edit.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The session cookie is set again for each finished URL, covering pages the site
                // navigates to.
                setSessionCookie(url);
            }
        });

        // Page for this promotion and store; its cookie is set before loading.
        default_url = CommonField.baseUrl + "/statichtml/bjmovie01/estores/Mstore/New1/" +
                "qunfa_email?promotionid=" + promotionid + "&stores_id=" + stores_id;
        setSessionCookie(default_url);

        wv_edit.loadUrl(CommonField.baseUrl + "/statichtml/bjmovie01/elderly");
        wv_edit.loadUrl(default_url);

        // Exposes JsHandler to the page's scripts under the name posApi.
        wv_edit.addJavascriptInterface(new JsHandler(), "posApi");
    }

    final class JsHandler {
        @JavascriptInterface
        public void upMassStoresEmail(int result, int requestCode) {
            // Bridge methods run off the main thread, so the call is turned into message 6 on
            // handler, which clicks the refresh button and reloads subjects and texts through
            // emailUpdateAll.
            handler.sendEmptyMessageDelayed(6, 300);
        }
    }

    private void initPopupWindow() {
        popupWindow_member_level = new SelectPopup2Window(context, new ArrayList<Object>());
        popupWindow_member_level.setOnMyListener(new SelectPopup2Window.OnMyListener() {
            @Override
            public void onViewClick(Object objInfo) {
                if (objInfo instanceof MemberLevel.Level) {
                    MemberLevel.Level level = (MemberLevel.Level) objInfo;
                    tv_member_level.setText(level.memclassname);
                    member_level_id = level.memclass_id;
                    // Picking a level from the popup builds typeId the same way initMemberLevel
                    // does and reloads page 1 by level.
                    typeId = "level," + level.memclass_id;
                    isLoadMore = false;
                    memberList();
                    levelTagGroupAdapter.notifyDataSetChanged();
                }
            }
        });

        initSort("sorttype");
        popupWindow_sorttype = new SelectPopup2Window(context, new ArrayList<Object>());
        popupWindow_sorttype.setOnMyListener(new SelectPopup2Window.OnMyListener() {
            @Override
            public void onViewClick(Object objInfo) {
                // Sort and status picks store the option's sortValue and reload page 1 of the
                // current level or tag.
                MemberSort sort = (MemberSort) objInfo;
                tv_sorttype.setText(sort.sortName);
                sortType = sort.sortValue;
                isLoadMore = false;
                reGetMemberList();
            }
        });

        initSort("hyzt");
        popupWindow_hyzt = new SelectPopup2Window(context, new ArrayList<Object>());
        popupWindow_hyzt.setOnMyListener(new SelectPopup2Window.OnMyListener() {
            @Override
            public void onViewClick(Object objInfo) {
                MemberSort sort = (MemberSort) objInfo;
                tv_hyzt.setText(sort.sortName);
                hyzt = sort.sortValue;
                isLoadMore = false;
                reGetMemberList();
            }
        });

        initSort("searchtype");
        // The search type starts at the first option, and the value label asks for a choice of
        // that type.
        tv_search_type.setText(alSearchType.get(0).sortName);
        tv_type_value.setText(str_select_please + tv_search_type.getText());
        popupWindow_search_type = new SelectPopup2Window(context, new ArrayList<Object>());
        popupWindow_search_type.updateData(alSearchType, search_type);
        popupWindow_search_type.setOnMyListener(new SelectPopup2Window.OnMyListener() {
            @Override
            public void onViewClick(Object objInfo) {
                MemberSort sort = (MemberSort) objInfo;
                tv_search_type.setText(sort.sortName);
                search_type = sort.sortValue;
                isLoadMore = false;
                // Changing the search type only resets the value to 0 and relabels it; no reload
                // happens until a value is picked or a search is run.
                tv_type_value.setText("请选择" + tv_search_type.getText());
                type_value = 0;
            }
        });

        popupWindow_type_value = new SelectPopup2Window(context, new ArrayList<Object>());
        popupWindow_type_value.setOnMyListener(new SelectPopup2Window.OnMyListener() {
            @Override
            public void onViewClick(Object objInfo) {
                // Only card entries are handled; picking the placeholder sets type_value back to
                // 0.
                if (objInfo instanceof ShoppingCard.Card) {
                    ShoppingCard.Card card = (ShoppingCard.Card) objInfo;
                    tv_type_value.setText(card.goods_name);
                    type_value = card.goods_id;
                    isLoadMore = false;
                    reGetMemberList();
                }
            }
        });
    }

    /**
     * Fills one of the three option lists named by flag; each list is cleared first so calling it
     * again does not duplicate entries.
     */
    private void initSort(String flag) {
        if (flag.equals("hyzt")) {
            MemberSort sort;
            alSortHyzt.clear();
            // The index doubles as sortValue, so the order of cases decides the number sent to the
            // server.
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        sort = new MemberSort(str_no_limit, i);
                        break;
                    case 1:
                        sort = new MemberSort(str_normal, i);
                        break;
                    case 2:
                        sort = new MemberSort(str_expired1, i);
                        break;
                    default:
                        sort = new MemberSort(str_no_limit, i);
                        break;
                }
                alSortHyzt.add(sort);
            }
        } else if (flag.equals("sorttype")) {
            MemberSort sort;
            alSortType.clear();
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        sort = new MemberSort(str_default, i);
                        break;
                    case 1:
                        sort = new MemberSort(str_turnover, i);
                        break;
                    case 2:
                        sort = new MemberSort(str_number_of_visits, i);
                        break;
                    default:
                        sort = new MemberSort(str_default, i);
                        break;
                }
                alSortType.add(sort);
            }
        } else if (flag.equals("searchtype")) {
            MemberSort sort;
            alSearchType.clear();
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        sort = new MemberSort("购物卡", i);
                        break;
                    case 1:
                        sort = new MemberSort("门票", i);
                        break;
                    case 2:
                        sort = new MemberSort("商品", i);
                        break;
                    default:
                        sort = new MemberSort("购物卡", i);
                        break;
                }
                alSearchType.add(sort);
            }
        }
    }

    private void doMemberLevel() {
        initLevelLableRecycleView();
        ll_top.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Loads levels from the server; the tag list is built only after that answer arrives.
        memberCate(true);
    }

    private void doMemberTag() {
        rv_tag = (RecyclerView) this.findViewById(R.id.rv_tag);
        rv_tag.setHasFixedSize(true);
        // Tags flow in rows with FlowLayoutManager; the tag list is a second place to pick a tag
        // besides the grouped list.
        FlowLayoutManager msg = new FlowLayoutManager();
        memberTagAdapter = new MemberTagAdapter(context, alMemberTag);
        rv_tag.setLayoutManager(msg);
        rv_tag.setAdapter(memberTagAdapter);
        memberTagAdapter.setOnItemClickListener(new MemberTagAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                MemberTag memberTag = alMemberTag.get(position);
                // An entry marked as the manage icon does not change the member list.
                if (memberTag.isManageIcon) {
                    setTopLayoutParams();
                } else {
                    isLoadMore = false;
                    currentLevel = null;
                    currentTag = memberTag;
                    typeId = memberTag.type_id;
                    memberLevelAdapter.notifyDataSetChanged();
                    memberTagAdapter.notifyDataSetChanged();
                    keywordMemappLis(memberTag);
                    setTopLayoutParams();
                }
            }
        });

        // false means the tag answer only rebuilds tags and does not reload members.
        getKeywordList(false);
    }

    /**
     * Puts the tags into the tag adapter and appends a label group to the grouped list.
     */
    private void initMemberTag(ArrayList<MemberTag> alTheTag) {
        if (alTheTag == null) {
            alTheTag = new ArrayList<>();
        }
        memberTagAdapter.updateData(alTheTag);

        // Drops the grouped row at index 4 before adding the new label group; an
        // IndexOutOfBoundsException on a shorter list is caught. Example: with three levels of id
        // 0 or less, the first load has rows 0 to 3, remove fails and the label group lands at
        // index 4.
        try {
            alLevelTagGroup.remove(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LevelTagGroupBean tagGroupBean = new LevelTagGroupBean();
        tagGroupBean.title = str_label;
        tagGroupBean.alTag = alTheTag;
        alLevelTagGroup.add(tagGroupBean);
        levelTagGroupAdapter.notifyDataSetChanged();
    }

    private void doMember() {
        initMemberXRefreshView();
    }

    /**
     * Splits the server's levels: ids above 0 go to alMemberLevel, the others become bare rows in
     * the grouped list, and every level goes to alMemberLevelAll with its typeId.
     */
    private void initMemberLevel(ArrayList<MemberLevel.Level> alLevel, boolean isReGetAll) {
        alMemberLevelAll.clear();
        alMemberLevel.clear();
        for (MemberLevel.Level level : alLevel) {
            if (level.memclass_id > 0) {
                alMemberLevel.add(level); //to manage member level
            } else {
                LevelTagGroupBean levelTagGroupBean = new LevelTagGroupBean();
                levelTagGroupBean.level = level;
                alLevelTagGroup.add(levelTagGroupBean);
            }
            level.type_id = "level," + level.memclass_id;
            alMemberLevelAll.add(level);
        }
        // On the first load the first level becomes current, so the member list starts there;
        // later reloads keep the user's choice.
        if (isFirst) {
            currentLevel = alMemberLevelAll.get(0);
            member_level_id = currentLevel.memclass_id;
            cate_id = member_level_id;
            typeId = currentLevel.type_id;
        }
        isFirst = false;

        // Loads page 1 of members for the current level or tag.
        reGetMemberList();

        memberLevelAdapter.notifyDataSetChanged();

        // The grade group comes after the bare level rows and holds alMemberLevel.
        LevelTagGroupBean levelTagGroupBean = new LevelTagGroupBean();
        levelTagGroupBean.title = str_grade;
        levelTagGroupBean.alLevel = alMemberLevel;
        alLevelTagGroup.add(levelTagGroupBean);
        levelTagGroupAdapter.notifyDataSetChanged();
    }

    private void initLevelLableRecycleView() {
        // 线性布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager
                .HORIZONTAL, false);
        rv_level.setLayoutManager(linearLayoutManager);

        // 创建Adapter，并指定数据集
        memberLevelAdapter = new MemberLevelActivityAdapter(context, alMemberLevelAll, "");
        memberLevelAdapter.notifyDataSetChanged();
        rv_level.setAdapter(memberLevelAdapter);

        // Same switch as doAfterItemClick for a level, driven from the horizontal list; an
        // exception while switching is caught and printed.
        rv_level.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_level, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                try {
                    currentTag = null;
                    currentLevel = alMemberLevelAll.get(position);
                    if (currentLevel.memclass_id > 0) {
                        tv_member_level.setText(currentLevel.memclassname);
                        member_level_id = currentLevel.memclass_id;
                    } else {
                        tv_member_level.setText("");
                        member_level_id = -1;
                    }
                    cate_id = currentLevel.memclass_id;
                    typeId = currentLevel.type_id;
                    memberLevelAdapter.notifyDataSetChanged();
                    memberTagAdapter.notifyDataSetChanged();
                    isLoadMore = false;
                    setTopLayoutParams();
                    memberList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

    }

    private void initPullDownLayout() {
        pullDownLayout = (MyPullDownLayout) findViewById(R.id.pulldown_layout);
    }

    /**
     * Splits the page into checked and unchecked first, so each batch knows its size. Every
     * request gets an increasing done_pos, and the callback that brings the answers to that size
     * closes the wait dialog. Example: ticking all with 3 of 5 unchecked sends inserts numbered
     * 1..3 with size 3.
     */
    private void setMemberCheckAll(boolean isChecked) {
        // The checked and unchecked snapshots must be taken before the loop below flips isCheck,
        // or the batch sizes would be wrong.
        if (alTheMember != null) {
            alTheMember_selected.clear();
            alTheMember_unselected.clear();
            for (MemberApplyList.MemberApplyBean member : alTheMember) {
                if (member.isCheck) {
                    alTheMember_selected.add(member);
                } else {
                    alTheMember_unselected.add(member);
                }
            }

            // Ticks are flipped at once so the list shows them before the server answers;
            // emailInsert clears a tick again when no queue row results.
            done_pos = 0;
            for (MemberApplyList.MemberApplyBean member : alTheMember) {
                boolean isCheck = member.isCheck;

                if (isChecked) {
                    if (!isCheck) {
                        done_pos++;
                        member.isCheck = true;
                        emailInsert(member, done_pos, alTheMember_unselected.size());
                    }
                } else {
                    if (isCheck) {
                        done_pos++;
                        member.isCheck = false;
                        // Example: unticking all with 2 of 5 checked sends deletes numbered 1 and
                        // 2 with size 2, each using the queue id stored in that member's email_id.
                        emailDelete(member, done_pos, alTheMember_selected.size(), member.memappid, member.email_id);
                    }
                }
            }
        }
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        if (memberEmailAdapter != null) {
            memberEmailAdapter.notifyDataSetChanged();
        }
    }

    private boolean onlyCheckBox;

    /**
     * Ticks the select-all box only when every loaded member is checked; an empty or null list
     * also counts as all checked.
     */
    private void isMemberCheckAll() {
        int checked;
        if (alTheMember != null) {
            checked = 1;
            for (MemberApplyList.MemberApplyBean member : alTheMember) {
                if (!member.isCheck) {
                    checked = 0;
                }
            }
        } else {
            checked = 1;
        }
        // onlyCheckBox stops the box's listener from treating this programmatic change as a user
        // tap and starting a batch.
        onlyCheckBox = true;
        if (checked == 1) {
            cb_select_all.setChecked(true);
        } else {
            cb_select_all.setChecked(false);
        }
        onlyCheckBox = false;
    }

    /**
     * Sends one queued mail on a worker thread and, back on the main thread, decides whether the
     * chain goes on to the next row.
     */
    private class MyThread implements Runnable {
        private EmailMemAppidInit.EmailMem item;
        private String e_mail;
        private String msg;
        private String msubject;
        private int position;
        /**
         * size is the queue length when the row started; the chain continues only while position
         * is below size - 1.
         */
        private int size;
        /**
         * Seconds to wait before the next row, counted down by the next row's set_send_time.
         */
        private int delay_time;
        private Runnable runnable;

        public MyThread(EmailMemAppidInit.EmailMem item, String msg, String msubject, int position, int size, int delayMillis, Runnable runnable) {
            this.item = item;
            this.e_mail = item.e_mail;
            this.msg = msg;
            this.msubject = msubject;
            this.position = position;
            this.size = size;
            this.delay_time = delayMillis;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // Subject order: the trimmed row subject, else a greeting with the member's full name,
            // else the default greeting string.
            String subject = null;
            if (msubject != null && msubject.trim().length() > 0) {
                subject = msubject.trim();
            } else {
                String fullname = item.fullname;
                if (fullname != null && fullname.trim().length() > 0) {
                    subject = "尊敬的" + fullname;
                } else {
                    subject = str_dear_user;
                }
            }
            // Runs on the worker thread, so the blocking mail send stays off the main thread.
            final String str_email_result = CommonUtils.sendEmail(e_mail, subject, msg, null);
            // Results go back to the main thread before touching the row, the adapter or the
            // queue.
            handler_task.post(new Runnable() {
                @Override
                public void run() {
                    item.send_email_msg = str_email_result; //1 发送成功   2 发送待处理 其他原因失败
                    item.set_send_time = 0;
                    memberEmailAdapter.notifyItemChanged(position);
                    // Only a result of "1" is reported to the server as sent.
                    if ("1".equals(str_email_result)) {
                        emailSetSent(item);
                    }
                    // While rows remain and no stop was asked for, the next row gets its wait time
                    // and cleared status, then runnable is scheduled through the activity's
                    // postDelayed, which advances email_position.
                    if (position < size - 1 && flag == 0) {
                        EmailMemAppidInit.EmailMem email_next = alTheMember_email.get(position + 1);
                        email_next.set_send_time = delay_time;
                        email_next.send_email_msg = "";
                        memberEmailAdapter.notifyItemChanged(position + 1);
                        postDelayed(runnable, delay_time);
                    } else {
                        // The last row, or a stop request, marks the run idle.
                        flag = 1;
                    }
                }
            });
        }
    }

    private void initMemberXRefreshView() {
        initPullDownLayout();
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignored when isMemberCheckAll sets the box; only a user tap starts a batch.
                if (!onlyCheckBox) {
                    setMemberCheckAll(isChecked);
                }
            }
        });
        tv_new_member = (TextView) findViewById(R.id.tv_new_member);
        tv_new_member.setOnClickListener(memberListListener);

        tv_current_member = (TextView) findViewById(R.id.tv_current_member);
        tv_current_member.setOnClickListener(memberListListener);

        xRefreshView = (XRefreshView) this.findViewById(R.id.xRefreshView);

        rv_member = (RecyclerView) this.findViewById(R.id.rv_member);

        // 线性布局
        final LinearLayoutManager lm_member = new LinearLayoutManager(context);
        rv_member.setLayoutManager(lm_member);
        rv_member.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int firstVisibleItemPosition = lm_member
                        .findFirstVisibleItemPosition();
                if (newState == 0) {
                    if (rv_member.canScrollVertically(1)) {
                        if (!rv_member.canScrollVertically(-1)) {
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = lm_member.findFirstVisibleItemPosition();
                if (dy < 0) {//上滑显示top
                    // Scrolling up slides the top bar back in when it is hidden and no animation
                    // is running.
                    if (!toolbarShow && !animationNow) {
                        openTopView(800);
                    }
                } else if (dy > 0) {//下滑隐藏top
                    if (toolbarShow && !animationNow) {
                    }
                }
            }
        });

        // 创建Adapter，并指定数据集
        memberAdapter = new MemberAdapter(context, alTheMember, "");
        rv_member.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(new MemberAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                MemberApplyList.MemberApplyBean member = alTheMember.get(position);
                // The unsent-mail dialog only opens for members with at least one unsent mail.
                int unsend_count = member.email_num;
                if (unsend_count > 0) {
                    sendEmailListDialog.showDialog("" + member.memappid, "" + stores_id, member.fullname, "" + unsend_count, 0);
                }
            }

            @Override
            public void OnCheck(int position) {
                MemberApplyList.MemberApplyBean memberApplyBean = alTheMember.get(position);
                // The branch follows the member's isCheck: true queues a mail as a one-item batch,
                // false removes the member's queued row.
                if (memberApplyBean.isCheck) {//tobe checked
                    emailInsert(memberApplyBean, 1, 1);
                } else {//tobe canceled
                    EmailMemAppidInit.EmailMem the_email_mem = null;
                    int memappid = memberApplyBean.memappid;
                    if (alTheMember_email != null && alTheMember_email.size() > 0) {
                        for (EmailMemAppidInit.EmailMem emailMem : alTheMember_email) {
                            if (emailMem.memappid == memappid) {
                                the_email_mem = emailMem;
                                break;
                            }
                        }
                    }
                    // No queue row (its insert was refused or is still on its way): nothing to delete.
                    if (the_email_mem == null) {
                        refreshMidRight();
                        return;
                    }

                    // An unsent row is deleted on the server by the queue id in email_id; a sent
                    // row is only removed locally and the count refreshed after one second.
                    if (!"1".equals(the_email_mem.send_email_msg)) {
                        emailDelete(memberApplyBean, 1, 1, memappid, memberApplyBean.email_id);
                    } else {
                        alTheMember_email.remove(the_email_mem);
                        refreshMidRight();
                        handler.sendEmptyMessageDelayed(4, 1000);
                    }
                }
            }
        });

        // Pull-up loading is on with no preloading, so a new page is asked for only when the user
        // pulls at the end of the list.
        xRefreshView.setMoveForHorizontal(true);
        // 设置是否可以上拉加载
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPreLoadCount(0);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);

        initRightView();
    }

    private void initRightView() {
        view_right = findViewById(R.id.view_right);

        rv_member_email = (RecyclerView) this.findViewById(R.id.rv_member_email);

        // 线性布局
        LinearLayoutManager lm_member_email = new LinearLayoutManager(context);
        rv_member_email.setLayoutManager(lm_member_email);

        // 创建Adapter，并指定数据集
        memberEmailAdapter = new MemberEmailAdapter(context, alTheMember_email, "memberEmail");
        rv_member_email.setAdapter(memberEmailAdapter);
        memberEmailAdapter.setOnItemClickListener(new MemberEmailAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                EmailMemAppidInit.EmailMem emailMem = alTheMember_email.get(position);
                String fullname_email = emailMem.fullname;
                if (fullname_email == null || fullname_email.length() <= 0) {
                    fullname_email = "";
                }
                String str_email = emailMem.e_mail;
                if ("".equals(fullname_email)) {
                    fullname_email = str_email;
                }
                String mobilenum = emailMem.mobilenum;
                if ("".equals(fullname_email)) {
                    fullname_email = mobilenum;
                }
                String msubject = emailMem.msubject;
                String msgtext = emailMem.emailtext;
            }

            // Builds the name shown when confirming a delete: each later field is tried only while
            // the name is exactly an empty string, in the order full name, e_mail, mobilenum,
            // belongings_selfkeep.
            @Override
            public void del(int position) {
                EmailMemAppidInit.EmailMem emailMem = alTheMember_email.get(position);

                String fullname_email = emailMem.fullname;
                if (fullname_email == null || fullname_email.length() <= 0) {
                    fullname_email = "";
                }
                String str_email = emailMem.e_mail;
                if ("".equals(fullname_email)) {
                    fullname_email = str_email;
                }
                String mobilenum = emailMem.mobilenum;
                if ("".equals(fullname_email)) {
                    fullname_email = mobilenum;
                }
                String belongings_selfkeep = emailMem.belongings_selfkeep;
                if ("".equals(fullname_email)) {
                    fullname_email = belongings_selfkeep;
                }
                String str_del_member = context.getString(R.string.str_del_member, fullname_email);

                // The confirmation text is HTML; the row is passed along as obj for the confirm
                // callback in initView.
                promptDialog.setUseHtml(true);
                promptDialog.showDialog(emailMem, str_del_member);
            }
        });

        ll_send_email = (LinearLayout) findViewById(R.id.ll_send_email);
        ll_send_email.setOnClickListener(this);
        ll_sender = (LinearLayout) findViewById(R.id.ll_sender);
        tv_sender = (TextView) findViewById(R.id.tv_sender);
        // The sender row shows the SMTP settings loaded in initRestService and is hidden when none
        // were set.
        if(CommonUtils.fromAddress!=null && CommonUtils.fromAddress.length()>0){
            ll_sender.setVisibility(View.VISIBLE);
            tv_sender.setText("發件方："+CommonUtils.fromAddress + " 密碼："+CommonUtils.fromPwd + " 服務器："+CommonUtils.mailServerHost+" 端口："+CommonUtils.serverPort);
        }else{
            ll_sender.setVisibility(View.GONE);
            tv_sender.setText("");
        }

        et_time_set = (EditText)findViewById(R.id.et_time_set);
        // Shows the saved gap in minutes for the send chain.
        et_time_set.setText(str_time_distance);
        tv_time_set = (TextView)findViewById(R.id.tv_time_set);
        tv_time_set.setOnClickListener(this);

        ib_close = (ImageButton) findViewById(R.id.ib_close);
        ib_close.setOnClickListener(this);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
        ll_three_send = (LinearLayout) findViewById(R.id.ll_three_send);
        ll_three_send.setOnClickListener(this);
    }

    /**
     * toolbarShow says whether the top bar is shown and animationNow blocks a second animation
     * while one runs; both are set by the animator listeners.
     */
    boolean toolbarShow = true;
    boolean animationNow;
    boolean direction;

    /**
     * marginTop and mydp give the slide distance of the top bar, -(marginTop + mydp).
     */
    int mCurrentY;
    int mFirstY;
    int marginTop;
    private int mydp;

    View.OnClickListener memberListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_current_member:
                    // Scrolls to the highlighted member; indexOf is -1 when that member is not in
                    // the list.
                    if (alTheMember != null && selectedMember != null) {
                        int pos = alTheMember.indexOf(selectedMember);
                        rv_member.scrollToPosition(pos);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Slides the top bar from above into place over delay milliseconds; animationNow keeps it from
     * starting twice.
     */
    private void openTopView(final int delay) {
        if (animationNow) {
            return;
        }
        float to = 0;
        ObjectAnimator translationToVisible = ObjectAnimator.ofFloat(ll_top, "translationY",
                new float[]{-(marginTop + mydp), to});
        AnimatorSet animationSet1 = new AnimatorSet();
        animationSet1.setInterpolator(new DecelerateInterpolator());
        animationSet1.setDuration(delay);
        animationSet1.playTogether(translationToVisible);
        animationSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationNow = false;
                toolbarShow = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationNow = true;
                // At the start the middle pane moves down to marginTop so it sits below the bar.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_middle
                        .getLayoutParams();
                layoutParams.topMargin = marginTop;
                ll_middle.setLayoutParams(layoutParams);
            }
        });
        animationSet1.start();
    }

    /**
     * Reverse of openTopView: slides the bar up over 800 ms and moves the middle pane to the top.
     */
    private void closeTopView() {
        if (animationNow) {
            return;
        }
        float from = 0;
        ObjectAnimator translationToInVisible = ObjectAnimator.ofFloat(ll_top, "translationY",
                new float[]{from, -(marginTop + mydp)});
        AnimatorSet animationSet2 = new AnimatorSet();
        animationSet2.setInterpolator(new DecelerateInterpolator());
        animationSet2.setDuration(800L);
        animationSet2.playTogether(translationToInVisible);
        animationSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationNow = false;
                toolbarShow = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationNow = true;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_middle
                        .getLayoutParams();
                layoutParams.topMargin = 0;
                ll_middle.setLayoutParams(layoutParams);
            }
        });
        animationSet2.start();
    }

    View.OnClickListener memberlevel_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.tv_level_manage:
                    break;
                case R.id.tv_member_level:
                    AndroidMethod.openCloseSoftKey(context, et_search, false);
                    // The level popup only opens while the current level has an id below 0.
                    if (currentLevel != null && currentLevel.memclass_id < 0) {
                        popupWindow_member_level.updateData(alMemberLevel, member_level_id);
                        popupWindow_member_level.showPopupWindow(tv_member_level);
                    }
                    break;
                case R.id.tv_sorttype:
                    AndroidMethod.openCloseSoftKey(context, et_search, false);
                    popupWindow_sorttype.updateData(alSortType, sortType);
                    popupWindow_sorttype.showPopupWindow(tv_sorttype);
                    break;
                case R.id.tv_hyzt:
                    AndroidMethod.openCloseSoftKey(context, et_search, false);
                    popupWindow_hyzt.updateData(alSortHyzt, hyzt);
                    popupWindow_hyzt.showPopupWindow(tv_hyzt);
                    break;
                // The NFC result comes back in onActivityResult with the same request code.
                case R.id.tv_nfc:
                    Intent i = new Intent(MemberManageActivity.this, NFCSearchMemberActivity.class);
                    startActivityForResult(i, requestCode);
                    break;
                case R.id.tv_search:
                    // Exact (1) and fuzzy (0) search differ only in is_true_search; both reload
                    // the current level or tag.
                    isTrueSearch = 1;
                    reGetMemberList();
                    break;
                case R.id.tv_fuzzy:
                    isTrueSearch = 0;
                    reGetMemberList();
                    break;
                // Reset restores every filter and the first level, then reloads.
                case R.id.tv_reset:
                    resetTop();
                    reGetMemberList();
                    break;
                case R.id.tv_search_type:
                    AndroidMethod.openCloseSoftKey(context, et_search, false);
                    popupWindow_search_type.updateData(alSearchType, search_type);
                    popupWindow_search_type.showPopupWindow(tv_search_type);
                    break;
                case R.id.tv_type_value:
                    AndroidMethod.openCloseSoftKey(context, et_search, false);
                    // The placeholder entry of the list for the current search type is relabelled
                    // with the current type name and set to goods_id 0 before showing, since its
                    // label was built when the list first arrived. An empty list opens no popup.
                    if (search_type == 0) {
                        if (alShoppingCards.size() > 0) {
                            alShoppingCards.get(0).goods_id = 0;
                            alShoppingCards.get(0).goods_name = str_select_please + tv_search_type.getText();
                            popupWindow_type_value.updateData(alShoppingCards, type_value);
                            popupWindow_type_value.showPopupWindow(tv_type_value);
                        }
                    } else if (search_type == 1) {
                        if (alTickets.size() > 0) {
                            alTickets.get(0).goods_id = 0;
                            alTickets.get(0).goods_name = str_select_please + tv_search_type.getText();
                            popupWindow_type_value.updateData(alTickets, type_value);
                            popupWindow_type_value.showPopupWindow(tv_type_value);
                        }
                    } else if (search_type == 2) {
                        if (alGoods.size() > 0) {
                            alGoods.get(0).goods_id = 0;
                            alGoods.get(0).goods_name = str_select_please + tv_search_type.getText();
                            popupWindow_type_value.updateData(alGoods, type_value);
                            popupWindow_type_value.showPopupWindow(tv_type_value);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * A current level wins; with none, the current tag is used, and keywordMemappLis does nothing
     * when there is no tag.
     */
    public void reGetMemberList() {
        if (currentLevel != null) {
            memberList();
        } else {
            keywordMemappLis(currentTag);
        }
    }

    /**
     * Loads the store's levels; status -5 sends the user to log in, -1 shows the server message,
     * and 1 rebuilds the grouped list, level lists and tags.
     */
    public void memberCate(final boolean isReGetAll) {
        MemberLevel.MemberLevelRequest memberLevelRequest = new MemberLevel.MemberLevelRequest();
        memberLevelRequest.userid = userId;
        memberLevelRequest.stores_id = stores_id;
        String json = gson.toJson(memberLevelRequest);
        restService.memberCate(sessionId, memberLevelRequest, new retrofit.Callback<MemberLevel.MemberLevelResponse>() {
            @Override
            public void success(MemberLevel.MemberLevelResponse response, Response response2) {
                if (response != null) {
                    if (response.status == -5) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (response.status == -1) {
                        Toast.makeText(MemberManageActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    } else if (response.status == 1) {
                        // The grouped list is cleared first, so level rows, the grade group and
                        // the label group are rebuilt in order.
                        alLevelTagGroup.clear();//用于初始化第一次
                        initMemberLevel(response.list, isReGetAll);
                        rv_leveltag_group.scrollToPosition(0);
                        doMemberTag();
                    } else if (response.status == 0) {
                    }
                }
                // Stops the left pane's pull-to-refresh after the delay, whatever the status.
                handler_email.sendEmptyMessageDelayed(2, CommonField.MESSAGE_DELAYED_TIME);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * Loads the store's tags; isReGetAll also reloads the member list once they arrive.
     */
    public void getKeywordList(final boolean isReGetAll) {
        GetKeywordList.GetKeywordListRequest getKeywordListRequest = new GetKeywordList.GetKeywordListRequest();
        getKeywordListRequest.userid = userId;
        getKeywordListRequest.stores_id = stores_id;
        restService.getKeywordList(sessionId, getKeywordListRequest, new retrofit.Callback<GetKeywordList.GetKeywordListResponse>() {
            @Override
            public void success(GetKeywordList.GetKeywordListResponse response, Response response2) {
                if (response != null) {
                    if (response.status == -5) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (response.status == -1) {
                        Toast.makeText(MemberManageActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    } else if (response.status == 1) {
                        initMemberTag(response.list);
                        if (isReGetAll) {
                            reGetMemberList();
                        }
                    } else if (response.status == 0) {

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
     * Moves the highlight to memberBean and keeps the previous member in preSelectedMember;
     * selectedMember must be non-null and in alTheMember, or the lookup fails.
     */
    public void doSelect(MemberApplyList.MemberApplyBean memberBean) {
        selectedMember.isSelect = false;
        int pos = alTheMember.indexOf(selectedMember);
        preSelectedMember = alTheMember.get(pos);
        memberBean.isSelect = true;
        selectedMember = memberBean;
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Loads one value list, the parameter naming the search type 0, 1 or 2, and appends a
     * placeholder plus the returned entries to the matching list.
     */
    public void getStoreCardList(final int search_type) {
        ShoppingCard.ShoppingCardRequest shoppingCardRequest = new ShoppingCard.ShoppingCardRequest();
        shoppingCardRequest.stores_id = stores_id;
        shoppingCardRequest.userid = userId;
        shoppingCardRequest.type = search_type;
        String json = gson.toJson(shoppingCardRequest);
        restService.getStoreCardList(sessionId, shoppingCardRequest, new retrofit.Callback<ShoppingCard.ShoppingCardResponse>() {
            @Override
            public void success(ShoppingCard.ShoppingCardResponse response, Response response2) {
                if (response != null) {
                    if (response.status == 1) {
                        // An empty or missing card_list leaves the list empty, so the value popup
                        // for that type never opens.
                        if (response.card_list != null && response.card_list.size() > 0) {
                            ShoppingCard.Card defaultCard = new ShoppingCard.Card();
                            defaultCard.goods_id = 0;
                            defaultCard.goods_name = str_select_please + tv_search_type.getText();
                            if (search_type == 0) {
                                alShoppingCards.add(defaultCard);
                                alShoppingCards.addAll(response.card_list);
                            } else if (search_type == 1) {
                                alTickets.add(defaultCard);
                                alTickets.addAll(response.card_list);
                            } else if (search_type == 2) {
                                alGoods.add(defaultCard);
                                alGoods.addAll(response.card_list);
                            }
                        }
                    } else if (response.status == -5) {
                        // Unlike the other loads, status -5 here opens the login screen directly
                        // and closes this activity.
                        Toast.makeText(MemberManageActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(MemberManageActivity.this, LoginActivity.class);
                        MemberManageActivity.this.startActivity(intent);
                        MemberManageActivity.this.finish();
                    } else if (response.status == -1) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Loads members of the current level with all filters; it does nothing without a current
     * level.
     */
    public void memberList() {
        if (currentLevel == null) {
            return;
        }
        // The wait dialog shown here is also closed by handler when the load-more guard below
        // returns early, since handler dismisses it for every message.
        waitDialog.showDialog(null, false);
        MemberListRequest request = new MemberListRequest();
        String keyword = et_search.getText().toString().trim();
        request.userid = userId;
        request.stores_id = stores_id;
        request.cate_id = cate_id;
        request.memclass_id = member_level_id;
        request.keyword = keyword;
        request.hyzt = hyzt;
        request.sort_type = sortType; //0 default  1 turnover  2 number of visits
        request.is_true_search = isTrueSearch;//0 fuzzy     1 true
        request.search_goods_type = search_type; //0 购物卡     1  门票    2 商品
        request.goods_id = type_value;
        request.nfc = nfc;
        // Load-more sends the page number from the last response; a fresh load always asks for
        // page 1.
        if (isLoadMore) {
            request.page = page;
            // Example: with pagenum 3, a load-more while page is 4 posts message 1 to stop the
            // spinner and sends nothing.
            if (page == 0 || page > pagenum) {
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
        } else {
            request.page = 1;
        }

        String json = gson.toJson(request);
        restService.memberList(sessionId, request, new retrofit.Callback<MemberListResponse>() {
            @Override
            public void success(MemberListResponse response, Response response2) {
                waitDialog.dismiss();
                if (response != null) {
                    if (response.status == -5) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (response.status == -1) {
                        alTheMember.clear();
                        memberAdapter.notifyDataSetChanged();
                        Toast.makeText(MemberManageActivity.this, str_no_data, Toast.LENGTH_SHORT).show();
                    } else if (response.status == 1) {
                        Toast.makeText(MemberManageActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                        base_curr = response.base_curr;
                        page = response.page;
                        pagenum = response.pagenum;
                        memberAdapter.base_curr = base_curr;
                        if (!isLoadMore) {
                            alTheMember.clear();
                        }
                        if (response.list != null && response.list.size() > 0) {
                            addToAlTheMember(response);
                            doneMidMember(alTheMember_email);
                            // On a fresh load the first member becomes the highlighted one and the
                            // list scrolls to the top.
                            if (!isLoadMore) {
                                response.list.get(0).isSelect = true;
                                MemberManageActivity.this.selectedMember = response.list.get(0);
                                rv_member.scrollToPosition(0);
                            }
                        }
                    } else if (response.status == 0) {
                        // Status 0 with no rows: a count of 0 means the filters match nobody,
                        // otherwise the pages are used up.
                        if (response.list == null || response.list.size() == 0) {
                            if (response.count == 0) {
                                alTheMember.clear();
                                memberAdapter.notifyDataSetChanged();
                                Toast.makeText(MemberManageActivity.this, str_no_data, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MemberManageActivity.this, str_no_more_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    memberAdapter.notifyDataSetChanged();
                }
                // Stops the pull-to-refresh after the delay on success and on failure.
                handler_email.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                waitDialog.dismiss();
                handler_email.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }
        });
    }

    /**
     * Main-thread messages: 1 and 2 stop the middle and left refresh views, 3 redraws the row at
     * email_position, 4 updates the queue count, 5 refreshes both lists, 6 clicks refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the wait dialog first, which is what ends it after a skipped
            // load-more.
            waitDialog.dismiss();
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
                    memberEmailAdapter.notifyItemChanged(email_position);
                    break;
                case 4:
                    // 右侧待发邮件数量
                    if (alTheMember_email != null && alTheMember_email.size() > 0) {
                        tv_down_num.setText("(" + alTheMember_email.size() + ")");
                    } else {
                        tv_down_num.setText("");
                    }
                    break;
                case 5:
                    refreshMidRight();
                    break;
                // Sent from the JavaScript bridge so the page's save triggers a reload of subjects
                // and texts.
                case 6:
                    tv_refresh.performClick();
                    break;
            }
        }
    };

    /**
     * Same refresh stops as messages 1 and 2 of handler, but without closing the wait dialog.
     */
    Handler handler_email = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    xRefreshView.stopRefresh();
                    clearFooter();
                    break;
                case 2:
                    xRefreshView_leveltaggroup.stopRefresh();
                    clearFooter();
                    break;
            }
        }
    };

    /**
     * Builds each member's action menu from do_type before adding it; a do_type other than do_0,
     * do_1 or do_2 leaves the menu empty.
     */
    private void addToAlTheMember(MemberListResponse response) {
        for (MemberApplyList.MemberApplyBean member : response.list) {
            member.alDoType.clear();
            if (member.do_type.equals("do_0")) {
                DoTypeBean doType0 = new DoTypeBean("pass", context.getString(R.string.str_audit_pass));
                DoTypeBean doType1 = new DoTypeBean("modify", context.getString(R.string.str_edit_profile));
                DoTypeBean doType2 = new DoTypeBean("purchase", context.getString(R.string.str_purchase_rcords));
                DoTypeBean doType3 = new DoTypeBean("refuse", context.getString(R.string.str_refuse_application));
                DoTypeBean doType4 = new DoTypeBean("tag", context.getString(R.string.str_tag_member));
                member.alDoType.add(doType0);
                member.alDoType.add(doType1);
                member.alDoType.add(doType2);
                member.alDoType.add(doType3);
                member.alDoType.add(doType4);
            } else if (member.do_type.equals("do_1")) {
                DoTypeBean doType0 = new DoTypeBean("detail", context.getString(R.string.str_view_details));
                DoTypeBean doType1 = new DoTypeBean("purchase", context.getString(R.string.str_purchase_rcords));
                DoTypeBean doType2 = new DoTypeBean("modify", context.getString(R.string.str_edit_profile));
                DoTypeBean doType3 = new DoTypeBean("alter", context.getString(R.string.str_change_member));
                DoTypeBean doType4 = new DoTypeBean("relieve", context.getString(R.string.str_remove_member));
                DoTypeBean doType5 = new DoTypeBean("tag", context.getString(R.string.str_tag_member));
                DoTypeBean doType6 = new DoTypeBean("binding", context.getString(R.string.str_bind_garrania));
                member.alDoType.add(doType0);
                member.alDoType.add(doType1);
                member.alDoType.add(doType2);
                member.alDoType.add(doType3);
                member.alDoType.add(doType4);
                member.alDoType.add(doType5);
                member.alDoType.add(doType6);
            } else if (member.do_type.equals("do_2")) {
                DoTypeBean doType0 = new DoTypeBean("detail", context.getString(R.string.str_view_details));
                DoTypeBean doType1 = new DoTypeBean("purchase", context.getString(R.string.str_purchase_rcords));
                DoTypeBean doType2 = new DoTypeBean("modify", context.getString(R.string.str_edit_profile));
                DoTypeBean doType3 = new DoTypeBean("alter", context.getString(R.string.str_change_member));
                DoTypeBean doType4 = new DoTypeBean("relieve", context.getString(R.string.str_remove_member));
                DoTypeBean doType5 = new DoTypeBean("tag", context.getString(R.string.str_tag_member));
                DoTypeBean doType6 = new DoTypeBean("bindinged", context.getString(R.string.str_binded_garrania));
                member.alDoType.add(doType0);
                member.alDoType.add(doType1);
                member.alDoType.add(doType2);
                member.alDoType.add(doType3);
                member.alDoType.add(doType4);
                member.alDoType.add(doType5);
                member.alDoType.add(doType6);
            }

            // Gives the member its own copy of the store's tags with is_in flags set.
            setMemberTag(member, member.keyword_list);

            alTheMember.add(member);
        }
    }

    private void setMemberTag(MemberApplyList.MemberApplyBean member, ArrayList<MemberTag> keyword_list) {
        if (keyword_list == null) {
            keyword_list = new ArrayList<>();
        }
        // 此处不能引用赋值，必须是值赋值。
        String json = gson.toJson(alMemberTag);
        // The JSON round trip makes new MemberTag objects, so setting is_in for one member cannot
        // change another member or alMemberTag.
        member.store_member_keyword_list = gson.fromJson(json, new TypeToken<List<MemberTag>>() {
        }.getType());
        if (member.store_member_keyword_list == null) {
            member.store_member_keyword_list = new ArrayList<>();
        } else if (member.store_member_keyword_list.size() > 0) {
            // The first entry of the copy is left out of the member's tag list.
            member.store_member_keyword_list.remove(0);
        }
        Map<Object, MemberTag> map = new HashMap<>(); //已经选中的标签
        for (MemberTag tag : keyword_list) {
            map.put(tag.keywordtagid, tag);
        }
        // Example: member keywords {3} against store tags {2, 3, 5} set is_in only on tag 3.
        for (MemberTag tag : member.store_member_keyword_list) {
            if (map.get(tag.keywordtagid) != null) {
                tag.is_in = true; //选中
            } else {
                tag.is_in = false;
            }
        }
    }

    /**
     * True until the first level answer arrives; initMemberLevel uses it to pick the first level
     * once.
     */
    public boolean isFirst = true;

    private void setTopLayoutParams() {
    }

    /**
     * Restores every filter to its default and makes the first level current; currentTag is left
     * as it is, but reGetMemberList prefers a current level.
     */
    private void resetTop() {
        typeId = "level,-1";
        member_level_id = -1;
        cate_id = -1;
        hyzt = 0;
        isTrueSearch = 0;
        sortType = 0;
        search_type = 0;
        type_value = 0;
        nfc = null;
        currentLevel = alMemberLevelAll.get(0);
        et_search.setText("");
        tv_sorttype.setText(str_default);
        tv_hyzt.setText("");
        tv_member_level.setText("");
        tv_search_type.setText(context.getString(R.string.str_shopping_card));
        tv_type_value.setText(str_select_please + context.getString(R.string.str_shopping_card));
        tv_nfc.setText("NFC");
        // Refreshes the grouped list so no tag or level stays highlighted from before.
        levelTagGroupAdapter.notifyDataSetChanged();
        rv_leveltag_group.scrollToPosition(0);
    }

    final Handler keywordInputHandler = new Handler();
    TextWatcher keywordWatcher = new TextWatcher() {
        Runnable userStoppedTyping = new Runnable() {
            @Override
            public void run() {
                isLoadMore = false;
                reGetMemberList();
            }
        };

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing all pending messages cancels the previous wait, so only the last edit
            // triggers a reload. Example: typing two letters half a second apart reloads once, two
            // seconds after the second.
            keywordInputHandler.removeCallbacksAndMessages(null);
            // 只有延迟2秒之后，才能触发输入框变化的方法，中间过程中以防输入，则取消之前的任务
            keywordInputHandler.postDelayed(userStoppedTyping, 2000);
        }
    };

    /**
     * Reused by emailUpdateAll, which clears it before each request.
     */
    ArrayList<EmailInsert.Identity> memappid_arr = new ArrayList<>();

    /**
     * Loads the existing queue for this promotion and the batch id used by later inserts.
     */
    public void emailMemappidInit() {
        EmailMemAppidInit.EmailMemAppidInitRequest emailMemAppidInitRequest = new EmailMemAppidInit.EmailMemAppidInitRequest();
        emailMemAppidInitRequest.userid = userId;
        emailMemAppidInitRequest.stores_id = stores_id;
        emailMemAppidInitRequest.promotionid = promotionid;
        String json = gson.toJson(emailMemAppidInitRequest);
        restService.emailMemappidInit(sessionId, emailMemAppidInitRequest, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                if (response != null) {
                    if (response.status == -5) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (response.status == -1) {
                    } else if (response.status == 1) {
                        // The local queue is replaced by the server's rows; the right pane is
                        // shown when rows exist.
                        ArrayList<EmailMemAppidInit.EmailMem> memappid_arr = response.memappid_arr;
                        alTheMember_email.clear();
                        if (memappid_arr != null && memappid_arr.size() > 0) {
                            alTheMember_email.addAll(memappid_arr);
                            if (alTheMember_email.size() > 0) {
                                view_right.setVisibility(View.VISIBLE);
                            } else {
                                view_right.setVisibility(View.GONE);
                            }
                            memberEmailAdapter.notifyDataSetChanged();
                        }
                    } else if (response.status == 0) {
                    }
                    // Updates the queue count after one second and stores the batch id whatever
                    // the status.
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
     * Ticks every loaded member whose memappid is in the queue and stores the row id in email_id,
     * which later deletes use.
     */
    private void doneMidMember(ArrayList<EmailMemAppidInit.EmailMem> alTheMember_email) {
        int id;
        int memappid;
        for (EmailMemAppidInit.EmailMem email : alTheMember_email) {
            id = email.id;
            memappid = email.memappid;
            for (MemberApplyList.MemberApplyBean member : alTheMember) {
                if (memappid == member.memappid) {
                    member.email_id = id;
                    member.isCheck = true;
                }
            }
        }
        // Syncs the select-all box with the new ticks.
        isMemberCheckAll();
    }

    /**
     * Queues a mail for one member as part of a batch of size answers; the answered row becomes
     * the member's queue entry.
     */
    public void emailInsert(final MemberApplyList.MemberApplyBean memberApplyBean, final int done_pos, final int size) {
        // The first request of a batch resets the answer counter, so batches must number their
        // requests from 1.
        if (done_pos == 1) done_count = 0;
        waitDialog.showDialog(null, false);
        EmailInsert.EmailInsertRequest emailInsertRequest = new EmailInsert.EmailInsertRequest();
        emailInsertRequest.userid = userId;
        emailInsertRequest.stores_id = stores_id;
        emailInsertRequest.promotionid = promotionid;
        emailInsertRequest.emailbatchid = emailbatchid;
        emailInsertRequest.memappid = memberApplyBean.memappid;
        String json = gson.toJson(emailInsertRequest);
        restService.emailInsert(sessionId, emailInsertRequest, new retrofit.Callback<EmailMemAppidInit.EmailMem>() {
            @Override
            public void success(EmailMemAppidInit.EmailMem memappid, Response response) {
                if (memappid.status == -5) {
                    Toast.makeText(context, memappid.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(context, session);
                } else if (memappid.status == -1) {
                } else if (memappid.status == 1) {
                    // The queue row's id is kept in email_id so a later untick can delete it.
                    memberApplyBean.email_id = memappid.id;
                    alTheMember_email.add(memappid);
                    view_right.setVisibility(View.VISIBLE);
                    if (memberAdapter != null) {
                        memberAdapter.notifyDataSetChanged();
                    }
                    if (memberEmailAdapter != null) {
                        memberEmailAdapter.notifyDataSetChanged();
                    }
                    isMemberCheckAll();
                } else if (memappid.status == 0) {

                }
                // An insert that queues no row leaves its member unticked.
                if (memappid.status != 1) memberApplyBean.isCheck = false;
                // The last answer of a batch dismisses the wait dialog. Single inserts pass 1 and
                // 1, so they always do.
                if (++done_count == size) {
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4, 1000);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                memberApplyBean.isCheck = false;
                if (++done_count == size) {
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4, 1000);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            }
        });
    }

    /**
     * Removes one queued row by its id as part of a batch; memappid finds the local row to drop.
     */
    public void emailDelete(final MemberApplyList.MemberApplyBean memberApplyBean, final int done_pos, final int size,
                            final int memappid, int id) {
        // As in emailInsert, the request numbered 1 starts a new count of answers.
        if (done_pos == 1) done_count = 0;
        waitDialog.showDialog(null, false);
        EmailDelRequest emailInsertRequest = new EmailDelRequest();
        emailInsertRequest.userid = userId;
        emailInsertRequest.stores_id = stores_id;
        emailInsertRequest.id = id;
        String json = gson.toJson(emailInsertRequest);
        restService.emailDeleteNew(sessionId, emailInsertRequest, new retrofit.Callback<EmailInsert.EmailInsertResponse>() {
            @Override
            public void success(EmailInsert.EmailInsertResponse emailInsertResponse, Response response) {
                if (emailInsertResponse.status == -5) {
                    Toast.makeText(context, emailInsertResponse.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(context, session);
                } else if (emailInsertResponse.status == -1) {
                    Toast.makeText(MemberManageActivity.this, emailInsertResponse.msg, Toast.LENGTH_SHORT).show();
                } else if (emailInsertResponse.status == 1) {
                    // On success the first local row with this memappid is removed and the
                    // member's email_id goes back to 0.
                    if (alTheMember_email != null && alTheMember_email.size() > 0) {
                        for (EmailMemAppidInit.EmailMem mem : alTheMember_email) {
                            int memappid_now = mem.memappid;
                            if (memappid == memappid_now) {
                                alTheMember_email.remove(mem);
                                break;
                            }
                        }
                        if (memberApplyBean != null) {
                            memberApplyBean.email_id = 0;
                        }
                    }
                } else if (emailInsertResponse.status == 0) {

                }
                // The last answer of a batch closes the dialog and refreshes the pending count and
                // both lists after one second.
                if (++done_count == size) {
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4, 1000);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                if (++done_count == size) {
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4, 1000);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            }
        });
    }

    /**
     * Shows the right pane only while the queue has rows, redraws both lists and resyncs the
     * select-all box.
     */
    private void refreshMidRight() {
        if (alTheMember_email.size() > 0) {
            view_right.setVisibility(View.VISIBLE);
        } else {
            view_right.setVisibility(View.GONE);
        }
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        if (memberEmailAdapter != null) {
            memberEmailAdapter.notifyDataSetChanged();
        }
        isMemberCheckAll();
    }

    /**
     * 0 for fuzzy and 1 for exact search; keywordMemappLis sets it back to 0 after each request.
     */
    private int isTrueSearch = 0;

    /**
     * Tells the server a row was sent, using the batch id and the row id; every status shows the
     * server message.
     */
    public void emailSetSent(EmailMemAppidInit.EmailMem item) {
        EmailSetSendRequest request = new EmailSetSendRequest();
        request.userid = userId;
        request.stores_id = stores_id;
        request.promotionid = promotionid;
        request.emailbatchid = emailbatchid;
        request.id = item.id;
        String json = gson.toJson(request);
        restService.emailSetSent(sessionId, request, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                if (response != null) {
                    if (response.status == -5) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (response.status == -1) {
                        Toast.makeText(MemberManageActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    } else if (response.status == 1) {
                        Toast.makeText(MemberManageActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    } else if (response.status == 0) {
                        Toast.makeText(MemberManageActivity.this, response.msg, Toast.LENGTH_SHORT).show();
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
     * Sends the ids of all queued rows and copies back the subject and text the server returns for
     * each id.
     */
    public void emailUpdateAll() {
        waitDialog.showDialog(null, false);
        EmailInsert.EmailInsertRequest emailUpdateRequest = new EmailInsert.EmailInsertRequest();
        emailUpdateRequest.userid = userId;
        emailUpdateRequest.stores_id = stores_id;
        emailUpdateRequest.promotionid = promotionid;
        // The shared id list is rebuilt from the current queue on each call.
        memappid_arr.clear();
        for (EmailMemAppidInit.EmailMem email : alTheMember_email) {
            int id = email.id;
            EmailInsert.Identity identity = new EmailInsert.Identity();
            identity.id = id;
            memappid_arr.add(identity);
        }
        emailUpdateRequest.memappid_arr = memappid_arr;
        String json = gson.toJson(emailUpdateRequest);
        restService.emailUpdateAll(sessionId, emailUpdateRequest, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                waitDialog.dismiss();
                if (response != null) {
                    if (response.status == -5) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (response.status == -1) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    } else if (response.status == 1) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        ArrayList<EmailMemAppidInit.EmailMem> update_arr = response.update_arr;
                        if (update_arr != null && update_arr.size() > 0) {
                            // 用返回的内容更新本地邮件的正文和主题
                            for (EmailMemAppidInit.EmailMem updated : update_arr) {
                                int id = updated.id;
                                String emailtext = updated.emailtext;
                                String msubject = updated.msubject;
                                // Rows are matched by queue id; ids missing from update_arr keep
                                // their old subject and text.
                                for (EmailMemAppidInit.EmailMem email : alTheMember_email) {
                                    if (email.id == id) {
                                        email.emailtext = emailtext;
                                        email.msubject = msubject;
                                    }
                                }
                            }
                        }
                        if (memberEmailAdapter != null) {
                            memberEmailAdapter.notifyDataSetChanged();
                        }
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
     * Loads members carrying a tag with the same filters as memberList; the guard checks
     * currentTag while the request uses the tag passed in.
     */
    public void keywordMemappLis(MemberTag tag) {
        if (currentTag == null) {
            return;
        }
        waitDialog.showDialog(null, false);
        KeywordMemappLis.KeywordMemappLisRequest request = new KeywordMemappLis.KeywordMemappLisRequest();
        String keyword = et_search.getText().toString().trim();
        request.userid = userId;
        request.stores_id = stores_id;
        request.keywordtagid = tag.keywordtagid;
        request.keyword = keyword;
        request.sort_type = sortType;
        request.hyzt = hyzt;
        request.is_true_search = isTrueSearch;
        request.search_goods_type = search_type;
        request.goods_id = type_value;
        request.nfc = nfc;
        // Exact search applies to this one request only; the next one is fuzzy unless the exact
        // button is pressed again.
        isTrueSearch = 0;
        // Same load-more rule as memberList: page 0 or above pagenum stops the spinner without a
        // request.
        if (isLoadMore) {
            request.page = page;
            if (page == 0 || page > pagenum) {
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
        } else {
            request.page = 1;
        }

        String json = gson.toJson(request);
        restService.keywordMemappLis(sessionId, request, new retrofit.Callback<MemberListResponse>() {
            @Override
            public void success(MemberListResponse response, Response response2) {
                waitDialog.dismiss();
                if (response != null) {
                    if (response.status == -5) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context, session);
                    } else if (response.status == -1) {
                        alTheMember.clear();
                        memberAdapter.notifyDataSetChanged();
                        Toast.makeText(context, str_no_data, Toast.LENGTH_SHORT).show();
                    } else if (response.status == 1) {
                        base_curr = response.base_curr;
                        page = response.page;
                        pagenum = response.pagenum;
                        memberAdapter.base_curr = base_curr;
                        if (!isLoadMore) {
                            alTheMember.clear();
                        }
                        if (response.list != null && response.list.size() > 0) {
                            addToAlTheMember(response);
                            doneMidMember(alTheMember_email);
                            if (!isLoadMore) {
                                response.list.get(0).isSelect = true;
                                MemberManageActivity.this.selectedMember = response.list.get(0);
                                rv_member.scrollToPosition(0);
                            }
                        }
                        // Unlike memberList, a successful answer here clears isLoadMore.
                        isLoadMore = false;
                        memberAdapter.notifyDataSetChanged();
                    } else if (response.status == 0) {
                        if (response.list == null || response.list.size() == 0) {
                            if (response.count == 0) {
                                alTheMember.clear();
                                memberAdapter.notifyDataSetChanged();
                                Toast.makeText(context, str_no_data, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                waitDialog.dismiss();
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_one_cancel:
                finish();
                break;
            case R.id.ib_close:
                finish();
                break;
            case R.id.ll_two_cancel:
                showNextOrLast(1);
                break;
            case R.id.ll_one_next:
                showNextOrLast(2);
                break;
            case R.id.ll_two_next:
                showNextOrLast(3);
                break;
            case R.id.ll_three_cancel_one:
                showNextOrLast(2);
                break;
            case R.id.ll_send_email:
                // Sending needs all four SMTP settings; with any missing only a hint is shown.
                if(CommonUtils.fromAddress == null || CommonUtils.fromPwd==null||CommonUtils.mailServerHost==null||CommonUtils.serverPort==null){
                    Toast.makeText(context, str_set_smtp, Toast.LENGTH_SHORT).show();
                }else if(flag != 0){
                    // A run that is still going is left to finish. Otherwise sending restarts
                    // from the first queued row, and flag is cleared so the chain may run.
                    email_position = 0;
                    flag = 0;
                    threadSendEmail();
                }
                break;
            case R.id.ll_three_send:
                finish();
                break;
            case R.id.tv_refresh:
                emailUpdateAll();
                break;
            case R.id.tv_time_set:
                    // Saves a new gap in minutes; an empty field or 0 is refused and the field
                    // restored to the saved value.
                    String time_to_set = et_time_set.getText().toString();
                    if(time_to_set != null && time_to_set.length()>0){
                        int to_set =  Integer.parseInt(time_to_set);
                        if(to_set==0){
                            Toast.makeText(context, str_not_zero, Toast.LENGTH_SHORT).show();
                            et_time_set.setText(str_time_distance);
                            clearEditText(et_time_set);
                            return;
                        }
                        LocalPreference localPreference = LocalPreference.getInstance(context);
                        localPreference.putString("send_email_time_distance", time_to_set);
                        Toast.makeText(context, str_set_success, Toast.LENGTH_SHORT).show();
                        clearEditText(et_time_set);
                        // The saved value is read back so the next getRandomNum uses it.
                        str_time_distance = localPreference.getString("send_email_time_distance");
                    }else{
                        Toast.makeText(context, str_no_empty, Toast.LENGTH_SHORT).show();
                        et_time_set.setText(str_time_distance);
                        clearEditText(et_time_set);
                    }
                break;
        }
    }

    /**
     * Portrait stepper: hides all panes, then shows pane 1, 2 or 3.
     */
    private void showNextOrLast(int nextOrLast) {
        rl_one.setVisibility(View.GONE);
        rl_two.setVisibility(View.GONE);
        rl_three.setVisibility(View.GONE);
        if (nextOrLast == 1) {
            rl_one.setVisibility(View.VISIBLE);
        } else if (nextOrLast == 2) {
            rl_two.setVisibility(View.VISIBLE);
        } else if (nextOrLast == 3) {
            rl_three.setVisibility(View.VISIBLE);
        }
    }

    private XRefreshView xRefreshView_leveltaggroup;
    /**
     * Middle list refresh: with no network the spinner is stopped after the delay; otherwise a
     * pull reloads page 1 and a pull-up loads more of the current level or tag.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh(boolean isPullDown) {
            if (!AndroidMethod.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
            isLoadMore = false;
            page = 1;
            reGetMemberList();
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            if (!AndroidMethod.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
            isLoadMore = true;
            reGetMemberList();
        }
    };

    /**
     * Left list refresh reloads levels, which in turn rebuild tags and reload members.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener_leveltaggroup = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh(boolean isPullDown) {
            if (!AndroidMethod.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(2, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
            isLoadMore = false;
            page = 1;
            memberCate(true);
        }
    };

    /**
     * Ends a load-more and resets the footer of the middle list.
     */
    private void clearFooter() {
        xRefreshView.stopLoadMore();
        View footerView = xRefreshView.getFooterView();
        if (footerView != null) {
            if (footerView instanceof XRefreshViewFooter) {
                ((XRefreshViewFooter) footerView).clearFooter();
            }
        }
    }

    /**
     * Taking and then dropping focus leaves the edit box without a cursor.
     */
    private void clearEditText(EditText edit) {
        edit.requestFocus();
        edit.clearFocus();
    }

    /**
     * email_position is the queue row being sent; flag is 1 while idle and 0 while a send chain
     * runs.
     */
    private int email_position = 0;
    private int flag = 1;
    Runnable runnable;

    /**
     * Builds the step that sends the row at email_position and posts it; each step either starts a
     * worker or moves on after one second.
     */
    private void threadSendEmail() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // The queue may have shrunk since the step was scheduled; past its end the run
                // ends.
                if (email_position >= alTheMember_email.size()) {
                    flag = 1;
                    return;
                }
                EmailMemAppidInit.EmailMem item = alTheMember_email.get(email_position);
                String e_mail = item.e_mail;
                if (e_mail != null && e_mail.length() > 0) {
                    boolean check = AndroidMethod.checkEmail(e_mail.trim());
                    if (check) {
                        // Marks the row as in progress before the worker starts, then hands the
                        // worker this step so it can continue the chain.
                        item.send_email_msg = "2"; //2       来替代 "正在发送"
                        MyThread subRunnable;//创建子线程实例
                        // Seconds the worker's result waits before the next row; see getRandomNum.
                        int random_num = getRandomNum();
                        item.set_send_time = 0;
                        memberEmailAdapter.notifyItemChanged(email_position);
                        subRunnable = new MyThread(item, item.emailtext, item.msubject, email_position, alTheMember_email.size(), random_num, this);
                        new Thread(subRunnable).start();//启动线程
                    } else {
                        // A bad or empty address is marked on the row and the chain moves on after
                        // one second without sending.
                        delay_time = 1;
                        item.set_send_time = 0;
                        item.send_email_msg = str_incorrect_email_format;
                        memberEmailAdapter.notifyItemChanged(email_position);
                        postDelayed(this, delay_time);
                    }
                } else {
                    delay_time = 1;
                    item.set_send_time = 0;
                    item.send_email_msg = str_email_is_empty;
                    memberEmailAdapter.notifyItemChanged(email_position);
                    postDelayed(this, delay_time);
                }
            }
        };

        handler.post(runnable);
    }

    private int delay_time = 0;

    /**
     * Advances to the next row and runs the step after delay_time seconds; on the last row it
     * marks the run idle instead. Example: with 3 rows and email_position 2, nothing is scheduled.
     */
    private void postDelayed(Runnable runnable, int delay_time) {
        if (email_position < alTheMember_email.size() - 1) {
            email_position++;
            handler.postDelayed(runnable, delay_time * 1000);
        } else {
            this.flag = 1;
        }
    }

    private int getRandomNum(){
        // Converts the saved minutes to seconds, then adds a random offset from -40 to 39.
        // Example: "5" gives 300 plus the offset, so 260 to 339 seconds.
        int time_distance = Integer.parseInt(str_time_distance)*60; //转为秒
        int one = new Random().nextInt(80) - 40;
        one += time_distance;
        return one;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    // A successful NFC search sets the nfc filter and its label; a null id puts
                    // the label back to NFC. The list reloads either way.
                    nfc = data.getStringExtra("nfc");
                    if (nfc != null) {
                        tv_nfc.setText(nfc);
                    } else {
                        tv_nfc.setText("NFC");
                    }
                    reGetMemberList();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void reGetAll() {
    }
}
