/*
 * Builds a per-promotion send queue of store members. The left pane groups levels and tags, the
 * middle pane pages through members of the chosen level or tag under keyword, sort, status, goods
 * and NFC filters, and the right pane lists queued entries. Checking a member posts an insert and
 * appends the returned entry to alTheMember_email; unchecking posts a delete by entry id. Level
 * and tag queries share page, pagenum and isLoadMore, and each result page marks already-queued
 * members. A WebView shows the store page with a session cookie, and a Handler chain sends queued
 * entries one by one with randomized pauses.
 */
package com.garrania.massemail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.view.animation.DecelerateInterpolator;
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
import android.widget.RadioGroup;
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
import com.garrania.base.BarInfo;
import com.garrania.base.BaseActivity;
import com.garrania.collect.CollectActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CommonUtils;
import com.garrania.common.FlowLayoutManager;
import com.garrania.common.LocalPreference;
import com.garrania.common.RecyclerItemClickListener;
import com.garrania.inter_face.DoneListener;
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
import com.garrania.massemail.entity.EmailDelStoreProjectRequest;
import com.garrania.massemail.entity.EmailInsert;
import com.garrania.massemail.entity.EmailMemAppidInit;
import com.garrania.massemail.entity.EmailSetSendStoreProjectRequest;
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
import com.garrania.work.utils.MyPlusPopupWindow;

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

/**
 * Implements DoneListener so CollectActivity can call back into this screen once onCreate
 * registers it. Implements View.OnClickListener for the wizard steps, close, refresh, interval and
 * send buttons, all dispatched by view id in onClick.
 */
public class MemberManageWhatsAppActivity extends BaseActivity implements View.OnClickListener,DoneListener{
    /**
     * Self reference set in onCreate and used as the Context for toasts, dialogs, adapters and
     * preferences throughout.
     */
    public MemberManageWhatsAppActivity context;
    /**
     * Retrofit service built in initRestService; every list, queue and card request goes through
     * it with sessionId as the first argument, so initRestService must run before initNecessary
     * starts any request.
     */
    private WPService restService;
    private Gson gson;
    private TextView tv_level_manage,tv_member_level,tv_sorttype,tv_hyzt,tv_search_type,tv_type_value;
    private TextView tv_nfc,tv_search,tv_fuzzy,tv_reset;
    private LinearLayout ll_one_bottom,ll_one_cancel,ll_one_next;
    private LinearLayout ll_two_bottom,ll_two_cancel,ll_two_next;
    private TextView tv_down_num;
    private LinearLayout ll_send_email,ll_sender,ll_time_distance;
    private LinearLayout ll_three_cancel,ll_three_cancel_one,ll_three_send;
    private RelativeLayout rl_one,rl_two,rl_three;
    private WebView wv_edit;
    private EditText et_search;
    private RecyclerView rv_tag;
    RelativeLayout ll_top;
    RelativeLayout rl_middle;
    private LinearLayout ll_end;
    private TextView tv_title_name;
    private ImageButton ib_close;
    private LinearLayout ll_middle;
    private LinearLayout ll_right;
    private LinearLayout ll_left;
    private LinearLayout ll_ll;
    private View view_right;

    private CheckBox cb_select_all;
    /**
     * While true, the cb_select_all listener ignores changes, so syncing the box in
     * isMemberCheckAll does not reach setMemberCheckAll and queue or unqueue every member on the
     * page.
     */
    private boolean onlyCheckBox;
    public MemberAdapter memberAdapter;
    public MemberLevelActivityAdapter memberLevelAdapter;
    public MemberTagAdapter memberTagAdapter;
    /**
     * Current list source. The level taps and doAfterItemClick set one of currentLevel and
     * currentTag and null the other; reGetMemberList queries by level whenever currentLevel is
     * non-null and by tag otherwise.
     */
    public MemberLevel.Level currentLevel;
    public MemberTag currentTag;
    /**
     * First member of the most recent fresh page, flagged isSelect; tv_current_member scrolls to
     * its index, and doSelect moves the highlight from it to another member, keeping the old one
     * in preSelectedMember.
     */
    public MemberApplyList.MemberApplyBean selectedMember;
    public MemberApplyList.MemberApplyBean preSelectedMember;
    boolean direction;
    int marginTop;
    private RecyclerView rv_member;
    private MemberEmailAdapter memberEmailAdapter;
    private RecyclerView rv_member_email;
    private TextView tv_sender;
    private EditText et_time_set;
    private TextView tv_time_set,tv_refresh;
    private TextView tv_new_member,tv_current_member;
    private SessionManager session;
    private SessionManager sessionManager;
    private String login_userid;
    private String str_no_data;
    private String str_set_success;
    private String str_no_empty;
    private String str_bad_net;
    private String str_no_more_data;
    private String str_mass_posting_whatsApp;
    private String str_expired1;
    private String str_normal;
    private String str_no_limit;
    private String str_default;
    private String str_turnover;
    private String str_number_of_visits;
    private String str_email_is_empty;
    private String str_dear_user;
    private String str_incorrect_email_format;
    private String str_set_smtp;
    private String str_not_zero;
    private String str_sure_close;
    private String str_label;
    private String str_grade;
    private String str_select_please;
    private String from_share;
    private String nfc;
    /**
     * Request code for the NFC search screen; onActivityResult only reads the nfc extra when the
     * returned code matches it.
     */
    private static final int requestCode=200;
    private int color_9B9B9B;
    private int color_FFA718;
    public ProgressBar pb_wait;
    private RadioGroup rg_hyzt;
    private RadioGroup rg_sort;

    /**
     * Only tv_current_member reacts: it scrolls the member list to the position of selectedMember
     * in alTheMember, and does nothing while no member is selected.
     */
    View.OnClickListener memberListListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.tv_current_member)
            {
                if(alTheMember!=null&&selectedMember!=null)
                {
                    int intPosition=alTheMember.indexOf(selectedMember);
                    rv_member.scrollToPosition(intPosition);
                }
            }
        }
    };

    /**
     * Store id from the launching intent, 0 when absent. It is sent with every request, and
     * onDestroy only asks jsChange5 to refresh the unsent count when it is positive.
     */
    private int stores_id=0;

    /**
     * Level filter sent as memclass_id; -1 means no specific level and is set when the chosen
     * level has a non-positive memclass_id, and on reset.
     */
    private int member_level_id=-1;
    private SelectPopup2Window popupWindow_sorttype,popupWindow_hyzt,popupWindow_search_type,popupWindow_type_value;
    private SelectPopup2Window popupWindow_member_level;
    /**
     * Option lists built by initSort. Each entry's sortValue equals its index 0, 1 or 2, so the
     * value passed to a popup for highlighting and the value sent to the server are the same
     * number.
     */
    private ArrayList<MemberSort> alSortType=new ArrayList<MemberSort>();
    private ArrayList<MemberSort> alSortHyzt=new ArrayList<MemberSort>();
    private ArrayList<MemberSort> alSearchType=new ArrayList<MemberSort>();
    /**
     * Every level returned by memberCate, in server order, each with type_id rewritten to
     * "level,<memclass_id>"; its first entry is the level chosen on first load and on reset.
     */
    private ArrayList<MemberLevel.Level> alMemberLevelAll=new ArrayList<MemberLevel.Level>();
    /**
     * Only the levels with a positive memclass_id. They form the grade group of the left pane and,
     * copied into alMemberLevelForPop, the choices of the level popup.
     */
    public ArrayList<MemberLevel.Level> alMemberLevel = new ArrayList<MemberLevel.Level>();
    /**
     * Choice lists of the type-value popup, picked by search_type 0, 1 and 2 in that order. When
     * the server returns any entries, getStoreCardList puts a placeholder with goods_id 0 in front
     * of them.
     */
    public ArrayList<ShoppingCard.Card> alShoppingCards = new ArrayList<ShoppingCard.Card>();
    public ArrayList<ShoppingCard.Card> alTickets = new ArrayList<ShoppingCard.Card>();
    public ArrayList<ShoppingCard.Card> alGoods = new ArrayList<ShoppingCard.Card>();
    public ArrayList<MemberTag> alMemberTag=new ArrayList<MemberTag>();
    /**
     * Members shown in the middle pane, in server order. A fresh load replaces it, a load-more
     * appends to it, and each member's isCheck tells whether it is in the send queue.
     */
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember = new ArrayList<MemberApplyList.MemberApplyBean>();
    /**
     * Snapshots taken by setMemberCheckAll before it flips states; their sizes are the batch sizes
     * passed to emailInsert and emailDelete so the last finished callback can be recognized.
     */
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember_selected = new ArrayList<MemberApplyList.MemberApplyBean>();
    private ArrayList<MemberApplyList.MemberApplyBean> alTheMember_unselected = new ArrayList<MemberApplyList.MemberApplyBean>();
    /**
     * Queue entries shown in the right pane. emailMemappidInit fills it, emailInsert appends to
     * it, emailDelete or a local removal shrinks it, and the send chain walks it in order from
     * email_position.
     */
    private ArrayList<EmailMemAppidInit.EmailMem> alTheMember_email=new ArrayList<>();
    /**
     * Page number echoed by the server after each successful list response. A pull-down refresh
     * sets it back to 1, and load-more requests send it after checking it against pagenum.
     */
    private int page=1;
    /**
     * Default send interval in minutes, used for str_time_distance when no interval has been
     * stored in preferences.
     */
    private int time_distance = 5;
    /**
     * Index into alTheMember_email of the entry the send chain is working on; ll_send_email resets
     * it to 0 and postDelayed advances it by one per step.
     */
    private int email_position=0;
    /**
     * Send chain state: 1 while idle, 0 while sending. A new chain starts only when it is not 0,
     * MyThread schedules the next entry only while it is 0, and onDestroy sets it to 1 so a send
     * result arriving later does not continue the chain.
     */
    private int flag=1;
    /**
     * Pause in seconds used when the send chain skips an entry with an empty or malformed address;
     * it is set to 1 before each skip.
     */
    private int delay_time=0;
    private boolean is_landScape = false;

    /**
     * Send interval in minutes, as text. It is read from preferences, replaced when tv_time_set
     * saves a new value, and parsed by getRandomNum on every send step.
     */
    private String str_time_distance;
    private boolean is_all_sended = false;
    /**
     * The current send-chain step, kept in a field so onDestroy can remove any pending delayed
     * post of it from handler.
     */
    Runnable runnable;

    /**
     * True while a load-more is requested: the list queries then send the stored page and append
     * to alTheMember instead of replacing it.
     */
    private boolean isLoadMore;
    /**
     * Total page count from the last successful list response; a load-more whose page is 0 or
     * greater than it is never sent.
     */
    private int pagenum;

    private XRefreshView xRefreshView,xRefreshView_leveltaggroup;
    private RecyclerView rv_leveltag_group;
    private LevelTagGroupManageAdapter levelTagGroupAdapter;
    private ArrayList<LevelTagGroupBean> alLevelTagGroup=new ArrayList<LevelTagGroupBean>();
    private ArrayList<MemberLevel.Level> alMemberLevelForPop=new ArrayList<MemberLevel.Level>();

    /**
     * Query values parsed from the last URL that goActivity handled.
     */
    private BarInfo barInfo;
    /**
     * Running 1-based index of the members flipped by setMemberCheckAll, passed as pos so the
     * first request of the batch resets done_count.
     */
    private int done_pos=0;
    /**
     * Finished insert or delete callbacks in the current batch, shared by emailInsert and
     * emailDelete; when it reaches the batch size the wait dialog closes and the queue count and
     * both panes refresh.
     */
    private int done_count=0;
    /**
     * Static Handler bound to the looper of whichever thread first initialized this class;
     * MyThread posts each send result through it from its worker thread.
     */
    private static Handler handler_task = new Handler();
    /**
     * toolbarShow tells whether ll_top is slid in; animationNow blocks a second slide while one is
     * running.
     */
    boolean toolbarShow = true;
    int mCurrentY;
    int mFirstY;
    boolean animationNow;
    /**
     * Promotion from the intent; it scopes the queue requests, the page URL and the unsent-count
     * refresh in onDestroy.
     */
    private String promotionid;
    public String typeId;
    public String userId;
    public String userIcon;//用户头像
    /**
     * Shared confirmation dialog; its obj field tells confirm whether to close the screen or
     * remove a queue entry.
     */
    private Prompt3Dialog promptDialog;
    public String sessionId;
    MyPullDownLayout pullDownLayout;
    private String endpoint;
    /**
     * Category id sent with level queries, taken from the chosen level's memclass_id and -1 after
     * reset.
     */
    private int cate_id;
    /**
     * Status filter from the hyzt popup: 0, 1 or 2 as built by initSort, and 0 after reset.
     */
    private int hyzt;
    /**
     * 1 asks for an exact search through tv_search, 0 for a fuzzy one; keywordMemappLis sets it
     * back to 0 after building its request.
     */
    private int isTrueSearch;
    private int sortType;
    /**
     * Selects the list the type-value popup uses: 0 picks alShoppingCards, 1 alTickets, 2 alGoods.
     */
    private int search_type;
    /**
     * goods_id of the chosen entry in that list; 0 means none and is set whenever search_type
     * changes or the filters are reset.
     */
    private int type_value;
    /**
     * Shows the sent-message history of one member; built in onCreate once initRestService has
     * read stores_id.
     */
    private SendEmailListDialog sendEmailListDialog;
    private String base_curr;
    private RecyclerView rv_level;
    /**
     * Blocking wait dialog shown by list and queue requests; every message of handler and
     * handler_email dismisses it.
     */
    public WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_manage);
        context=this;
        // Registers for CollectActivity's jobDone callbacks; onDestroy unregisters only if no
        // other instance has replaced this one.
        CollectActivity.doneListener=this;
        // Must come first: it reads stores_id, promotionid and the session id and builds
        // restService, which initNecessary's requests and the dialog created below depend on.
        initRestService();

        // Created before initNecessary because memberList and keywordMemappLis show it as soon as
        // they run.
        waitDialog=new WaitDialog(this);

        initNecessary();
        sendEmailListDialog=new SendEmailListDialog(context,stores_id,"whatsapp");

        jsChange5 = new CartListWebActivity.JSChange();
    }

    /**
     * Reads the intent extras and the session, builds the REST service, copies any stored SMTP
     * settings into CommonUtils and works out the send interval.
     */
    private void initRestService() {
        this.gson=new Gson();

        Intent intent=getIntent();
        this.promotionid = intent.getStringExtra("promotionid");
        stores_id=intent.getIntExtra("stores_id",0);
        from_share=intent.getStringExtra("from_share");
        session = new SessionManager(this);
        endpoint = session.getUserDetails().get("Domain");
        userId = session.getUserDetails().get("IdUser");
        sessionId = session.getUserDetails().get("SessionId");

        // The REST base URL comes from this local variable, which shadows the endpoint field read
        // from the session just above; being a concatenation, it is never null.
        String endpoint= CommonField.hostRoot+"/statichtml/bjmovie01";

        if(endpoint!=null)
        {
            RestAdapter restAdapter=new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint)
                    .build();
            this.restService=restAdapter.create(WPService.class);
        }

        String email_address = LocalPreference.getInstance(context).getString("email_address");
        String email_pwd = LocalPreference.getInstance(context).getString("email_pwd");
        String email_server = LocalPreference.getInstance(context).getString("email_server");
        String email_port = LocalPreference.getInstance(context).getString("email_port");

        // SMTP settings are copied only when all four stored values are non-empty; otherwise
        // CommonUtils keeps whatever it held, and ll_send_email refuses to start while any of its
        // fields is null.
        if(email_address!=null&&email_address.length()>0&&email_pwd!=null&&email_pwd.length()>0&&email_server!=null&&email_server.length()>0&&email_port!=null&&email_port.length()>0)
        {
            CommonUtils.fromAddress = email_address;
            CommonUtils.fromPwd = email_pwd;
            CommonUtils.mailServerHost = email_server;
            CommonUtils.serverPort = email_port;
        }

        str_time_distance = LocalPreference.getInstance(context).getString("send_email_time_distance");
        // A missing or empty stored interval falls back to time_distance, giving "5".
        if(str_time_distance==null||"".equals(str_time_distance))
        {
            str_time_distance=""+time_distance;
        }
    }

    /**
     * Stops the queue adapter's timers and the send chain, unregisters from CollectActivity, and
     * asks the web layer to refresh the unsent count for this store and promotion.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        memberEmailAdapter.cancelAllTimers();
        flag = 1;
        // Drops a send step still waiting in handler; a step already running on a MyThread
        // finishes, but with flag at 1 its result schedules nothing more.
        handler.removeCallbacks(runnable);
        if(CollectActivity.doneListener==this) CollectActivity.doneListener=null;
        if(this.jsChange5!=null&&stores_id>0) this.jsChange5.doRefreshUnsendNum(stores_id+"",this.promotionid);
    }

    /**
     * Order matters: initValue fills the strings initView uses for titles and popup prompts, and
     * doLevelTagGroup and doMember build the adapters that memberCate's callback updates; Retrofit
     * delivers that callback on the main thread, after onCreate returns.
     */
    private void initNecessary() {
        initValue();
        initView();
        doLevelTagGroup();
        doMemberLevel();
        doMember();
        // getCardList fills the three type-value lists; emailMemappidInit loads the saved queue
        // and the emailbatchid that later inserts and sent marks reuse.
        getCardList();
        emailMemappidInit();
    }

    /**
     * Sets up the left pane. It only supports pull-down refresh, which reloads levels and tags
     * through simpleXRefreshListener_leveltaggroup.
     */
    private void doLevelTagGroup() {
        xRefreshView_leveltaggroup=findViewById(R.id.xRefreshView_leveltaggroup);
        xRefreshView_leveltaggroup.setPullRefreshEnable(true);
        xRefreshView_leveltaggroup.setPullLoadEnable(false);
        xRefreshView_leveltaggroup.setMoveForHorizontal(false);
        xRefreshView_leveltaggroup.setAutoLoadMore(false);
        xRefreshView_leveltaggroup.setPinnedTime(1000);
        xRefreshView_leveltaggroup.setXRefreshViewListener(simpleXRefreshListener_leveltaggroup);

        rv_leveltag_group = findViewById(R.id.rv_leveltag_group);

        final LinearLayoutManager lm_member = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        rv_leveltag_group.setLayoutManager(lm_member);

        levelTagGroupAdapter = new LevelTagGroupManageAdapter(context,alLevelTagGroup,"whatsapp");
        rv_leveltag_group.setAdapter(levelTagGroupAdapter);
        levelTagGroupAdapter.setOnItemClickListener(new LevelTagGroupManageAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                LevelTagGroupBean levelTagGroupBean = alLevelTagGroup.get(position);
                // Rows with a title are group headers, grade and label, and toggle open or closed;
                // rows carrying a level are the standalone non-positive levels and load that
                // level's members.
                if(levelTagGroupBean.title!=null)
                {
                   boolean isExpand =  levelTagGroupBean.isExpand;
                   levelTagGroupBean.isExpand=!isExpand;
                   levelTagGroupAdapter.notifyDataSetChanged();
                }else if(levelTagGroupBean.level!=null)
                {
                    doAfterItemClick(levelTagGroupBean.level);
                }
            }
        });
    }
    /**
     * Switches the middle list to a level or tag picked in the left pane; any other object only
     * redraws the three adapters. For a level, a positive memclass_id becomes the level filter and
     * its name is shown, while zero or negative clears the filter to -1. ll_ll is shown for levels
     * and hidden for tags, and isLoadMore is cleared so page 1 is fetched and replaces the list.
     */
    public void doAfterItemClick(Object item)
    {
        if(item instanceof MemberLevel.Level) {
            MemberLevel.Level memberLevel = (MemberLevel.Level) item;
            currentTag = null;
            currentLevel = memberLevel;
            if (currentLevel.memclass_id > 0) {
                tv_member_level.setText(currentLevel.memclassname);
                member_level_id = currentLevel.memclass_id;
            } else {
                tv_member_level.setText("");
                member_level_id = -1;
            }

            cate_id = currentLevel.memclass_id;
            typeId = currentLevel.type_id;

            ll_ll.setVisibility(View.VISIBLE);

            isLoadMore = false;
            memberList();
        }else if(item instanceof MemberTag)
        {
            MemberTag memberTag = (MemberTag) item;
            currentLevel = null;
            currentTag = memberTag;
            typeId = currentTag.type_id;
            ll_ll.setVisibility(View.GONE);
            isLoadMore = false;
            keywordMemappLis(memberTag);
        }

        ll_top.post(new Runnable() {
                    @Override
                    public void run() 
                    {
                    }
                });
        levelTagGroupAdapter.notifyDataSetChanged();
        memberLevelAdapter.notifyDataSetChanged();
        memberTagAdapter.notifyDataSetChanged();
    }

    /**
     * Caches the localized messages once; initView and initPopupWindow read several of them, so
     * this runs first.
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
        str_grade= context.getString(R.string.str_grade);
        str_incorrect_email_format = context.getString(R.string.str_incorrect_email_format);
        str_email_is_empty = context.getString(R.string.str_email_is_empty);
        str_dear_user=context.getString(R.string.str_dear_user);
        str_set_smtp = context.getString(R.string.str_set_smtp);
        str_not_zero = context.getString(R.string.str_not_zero);
        str_sure_close = context.getString(R.string.str_sure_close);
        str_select_please=context.getString(R.string.str_please);
    }

    /**
     * Binds the filter bar, the WebView, the wizard panes and the confirmation dialog, then picks
     * the pane layout for the current orientation.
     */
    private void initView() {
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText(str_mass_posting_whatsApp);

        rl_middle = findViewById(R.id.rl_middle);
        ll_top = findViewById(R.id.ll_top);
        ll_end = findViewById(R.id.ll_end);
        ll_end.setVisibility(View.VISIBLE);
        ll_ll = findViewById(R.id.ll_ll);
        rv_level = findViewById(R.id.rv_level);
        tv_level_manage = findViewById(R.id.tv_level_manage);
        et_search = findViewById(R.id.et_search);
        // keywordWatcher reloads the list once typing pauses.
        et_search.addTextChangedListener(keywordWatcher);
        tv_member_level = findViewById(R.id.tv_member_level);
        tv_member_level.setText("");
        tv_sorttype = findViewById(R.id.tv_sorttype);
        tv_sorttype.setText("");
        tv_hyzt = findViewById(R.id.tv_hyzt);
        tv_hyzt.setText("");
        tv_search_type = findViewById(R.id.tv_search_type);
        tv_search_type.setText("");
        tv_type_value = findViewById(R.id.tv_type_value);
        tv_type_value.setText("");
        // All filter and search controls share memberlevel_listener, which dispatches on the view
        // id.
        tv_member_level.setOnClickListener(memberlevel_listener);
                tv_sorttype.setOnClickListener(memberlevel_listener);
                tv_hyzt.setOnClickListener(memberlevel_listener);
                tv_search_type.setOnClickListener(memberlevel_listener);
                tv_type_value.setOnClickListener(memberlevel_listener);
                tv_level_manage.setOnClickListener(memberlevel_listener);

        // Needs tv_search_type and str_select_please, both set before this point.
        initPopupWindow();

        tv_nfc = findViewById(R.id.tv_nfc);
        tv_search = findViewById(R.id.tv_search);
        tv_fuzzy = findViewById(R.id.tv_fuzzy);
        tv_reset = findViewById(R.id.tv_reset);
        tv_nfc.setOnClickListener(memberlevel_listener);
                tv_search.setOnClickListener(memberlevel_listener);
                tv_fuzzy.setOnClickListener(memberlevel_listener);
                tv_reset.setOnClickListener(memberlevel_listener);

        ll_left=findViewById(R.id.ll_left);
        ll_middle=findViewById(R.id.ll_middle);
        ll_right=findViewById(R.id.ll_right);

        // Sets up the WebView and loads the store page built from stores_id and promotionid.
        loadUrl();

        promptDialog=new Prompt3Dialog(context);
        // With obj null the confirmation closes the screen through ib_close; with a queue entry it
        // removes that entry.
        promptDialog.setOnClickListener(new Prompt3Dialog.OnClickListener() {
            @Override
            public void confirm(int btnid) {
                if (promptDialog.obj == null) {
                    ib_close.performClick();
                }else if(promptDialog.obj instanceof EmailMemAppidInit.EmailMem)
                {
                    EmailMemAppidInit.EmailMem item = (EmailMemAppidInit.EmailMem) promptDialog.obj;
                    String send_whatsapp_msg = item.send_whatsapp_msg;
                    int memappid1 = item.memappid;
                    int id1 = item.id;

                    MemberApplyList.MemberApplyBean mem_appy_mem = null;

                    // Finds the member row with the same memappid on the current page and unchecks
                    // it; if the member is not on this page, mem_appy_mem stays null and
                    // emailDelete skips the member update.
                    if(alTheMember!=null&&alTheMember.size()>0)
                    {
                        for(MemberApplyList.MemberApplyBean mem:alTheMember)
                        {
                            int memappid = mem.memappid;
                            if(memappid1==memappid)
                            {
                                mem_appy_mem=mem;
                                mem.isCheck=false;
                                break;
                            }
                        }
                    }


                    // Entries whose send_whatsapp_msg is not "1" are deleted on the server; an
                    // entry marked "1" is only dropped locally, with no request.
                    if(!"1".equals(send_whatsapp_msg))
                    {
                        emailDelete(mem_appy_mem,1,1,memappid1,id1);
                    }else
                    {
                        if(alTheMember_email!=null&&alTheMember_email.size()>0)
                        {
                            alTheMember_email.remove(item);
                        }
                        refreshMidRight();
                        // Message 4 updates the queue count label one second later.
                        handler.sendEmptyMessageDelayed(4,1000);
                    }
                }
            }
            @Override
            public void cancel(int btnid) {
            }
        });

        rl_one=findViewById(R.id.rl_one);
        ll_one_bottom=findViewById(R.id.ll_one_bottom);
        ll_one_cancel=findViewById(R.id.ll_one_cancel);
        ll_one_cancel.setOnClickListener(this);
        ll_one_next=findViewById(R.id.ll_one_next);
        ll_one_next.setOnClickListener(this);

        rl_two=findViewById(R.id.rl_two);
        ll_two_bottom=findViewById(R.id.ll_two_bottom);
        ll_two_cancel=findViewById(R.id.ll_two_cancel);
        ll_two_next=findViewById(R.id.ll_two_next);
        tv_down_num=findViewById(R.id.tv_down_num);
        ll_two_cancel.setOnClickListener(this);
        ll_two_next.setOnClickListener(this);

        rl_three=findViewById(R.id.rl_three);
        ll_three_cancel=findViewById(R.id.ll_three_cancel);
        ll_three_cancel_one=findViewById(R.id.ll_three_cancel_one);
        ll_three_cancel_one.setOnClickListener(this);

        // Landscape shows all three panes side by side and hides the step buttons; portrait shows
        // pane one with its buttons, and showNextOrLast moves between panes from there.
        is_landScape = AndroidMethod.isHorizontalScreen(context);
        if(is_landScape)
        {
            rl_one.setVisibility(View.VISIBLE);
            rl_two.setVisibility(View.VISIBLE);
            rl_three.setVisibility(View.VISIBLE);
            showBottomView(View.GONE);
        }else
        {
            showBottomView(View.VISIBLE);
            rl_one.setVisibility(View.VISIBLE);
            rl_two.setVisibility(View.GONE);
            rl_three.setVisibility(View.GONE);
        }

        myPlusPopupWindow = new MyPlusPopupWindow(this);
        myPlusPopupWindow.setOnMyClickListener(new MyPlusPopupWindow.OnMyClickListener() {
            @Override
            public void onClickOne() {
            }
            @Override
            public void onClickTwo() {
            }
            @Override
            public void onClickThree() {
            }
            @Override
            public void onClickFour() {
            }

            @Override
            public void onClickFive() {
            }

            @Override
            public void onClickSix() {
            }
        });

    }

    private MyPlusPopupWindow myPlusPopupWindow;

    /**
     * Repeats the layout choice from initView on rotation; turning to portrait always returns to
     * pane one, whatever step was showing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            rl_one.setVisibility(View.VISIBLE);
            rl_two.setVisibility(View.VISIBLE);
            rl_three.setVisibility(View.VISIBLE);
            showBottomView(View.GONE);
        }else{
            showBottomView(View.VISIBLE);
            rl_one.setVisibility(View.VISIBLE);
            rl_two.setVisibility(View.GONE);
            rl_three.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows or hides the step navigation bars of all three panes together.
     */
    private void showBottomView(int visiable) {
        ll_one_bottom.setVisibility(visiable);
        ll_two_bottom.setVisibility(visiable);
        ll_three_cancel.setVisibility(visiable);
    }

    /**
     * Creates the CookieSyncManager singleton and installs a process-wide default java.net
     * CookieHandler backed by a new MyCookieManager; each call replaces the previous default.
     */
    private void setCookieManager() {
        CookieSyncManager.createInstance(context);
        CookieHandler.setDefault(new MyCookieManager());
    }

    /**
     * Cookies are accepted for every page, but the PHPSESSID cookie carrying sessionId is only set
     * for URLs on the app's own hosts, so an outside link gets no session cookie.
     */
    private void setSessionCookie(String url) {
        setCookieManager();
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        if(!isAppHost(url)) return;
        String cookieString="PHPSESSID="+sessionId;
        csm= CookieSyncManager.createInstance(context);
        android.webkit.CookieManager.getInstance().setCookie(url,cookieString);
        // Asks the sync manager to persist the cookie so the WebView's next request carries it.
        csm.sync();
    }

    /**
     * Compares the URL's host case-insensitively with the hosts of CommonField.baseUrl and
     * CommonField.hostRoot. A null URL, a URL without a host or any exception while parsing gives
     * false, and a null base host never matches because equalsIgnoreCase(null) is false.
     */
    private boolean isAppHost(String url) {
        if(url==null) return false;
        try{
            String host = Uri.parse(url).getHost();
            if(host==null) return false;
            String baseHost = CommonField.baseUrl==null?null:Uri.parse(CommonField.baseUrl).getHost();
            String rootHost = CommonField.hostRoot==null?null:Uri.parse(CommonField.hostRoot).getHost();
            return host.equalsIgnoreCase(baseHost)||host.equalsIgnoreCase(rootHost);
        }catch (Exception e){
            return false;
        }
    }


    /**
     * Configures the WebView for script pages, routes its navigation through goActivity and loads
     * the store page with the session cookie in place.
     */
    private void loadUrl(){
        wv_edit=findViewById(R.id.wv_edit);
        WebSettings settings = wv_edit.getSettings();
        settings.setJavaScriptEnabled(true);//和js交互，html加入了js就必填添加
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//可以打开窗口
        // No cache, so each load fetches the current page from the server.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("utf-8");//设置默认的编码
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//让webiview里的内容自适应屏幕

        // Every navigation goes through goActivity, which returns true on both of its paths, so
        // the default WebView handling never runs here.
        wv_edit.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Boolean result=null;
                String url=request.getUrl().toString();
                result=goActivity(url,view);
                if(result!=null) return result;else  return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap favicon) {
                super.onPageStarted(webView, s, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setSessionCookie(url);
            }
        });

        // default_url is assigned inside the argument so its cookie is set before any load; it is
        // loaded last, after the other page.
        setSessionCookie(default_url=CommonField.baseUrl+"/statichtml/bjmovie01/estores/Mstore/New1/qunfa_whatsapp?stores_id="+stores_id+"&promotionid="+promotionid);
        wv_edit.loadUrl(CommonField.baseUrl+"/statichtml/bjmovie01/elderly");
        wv_edit.loadUrl(default_url);
    }

    @Override
    public void jobDone() {

    }

    @Override
    public void jobDone(Object obj) {
    }

    @Override
    public void jobDone(int type, String id, String data, Object obj) {

    }

    /**
     * Pushes a result from CollectActivity into the page. With scopeid "3", msg is inserted raw as
     * a JavaScript argument, so it must already be a valid expression such as JSON; otherwise Gson
     * quotes it, so msg ab becomes showelem("ab"). Exceptions from the script call are swallowed,
     * and tv_refresh then runs emailUpdateAll to reload queue subjects and images.
     */
    @Override
    public void jobDone(int status, String type, String msg) {
        String jsStr=null;
        if(CommonField.scopeid.equals("3"))
            jsStr="showlist("+msg+")";
        else
            jsStr="showelem("+gson.toJson(msg)+")";

        try{
            wv_edit.evaluateJavascript(jsStr,null);
        }catch (Exception e){

        }

        tv_refresh.performClick();
    }

    /**
     * Created in onCreate and used only in onDestroy, to refresh the unsent count.
     */
    private CartListWebActivity.JSChange jsChange5;
    /**
     * Parses the URL's query into barInfo. Action collect or newcollect hands off to the collect
     * screen; any other URL is loaded in the same WebView with the session cookie set for it. The
     * result is true on both paths.
     */
    private Boolean goActivity(String url,WebView view) {
        Boolean result = null;

        barInfo=AndroidMethod.getValuesFromUrl(url);
        String action = barInfo.hmAction.get("action");
        if(action!=null&&("collect".equals(action)||"newcollect".equals(action)))
        {
            result=true;
            AndroidMethod.goToCollect(context,view,barInfo.hmAction,"CartListWebActivity");
            return result;
        }else
        {
            try{
                // Loading exceptions are printed and the cookie is still applied.
                view.loadUrl(url);
            }
            catch(Exception exc)
            {
                exc.printStackTrace();
            }
            setSessionCookie(url);
            result=true;
        }
        return result;
    }

    /**
     * Builds the five filter popups; each selection updates its label and filter field, clears
     * isLoadMore and reloads page 1, except that a search type change waits for a value.
     */
    private void initPopupWindow() {
        popupWindow_member_level = new SelectPopup2Window(context,new ArrayList<Object>());
        // Picking a specific grade sets the level filter and typeId, then reloads members while
        // the current level object stays selected.
        popupWindow_member_level.setOnMyListener(new SelectPopup2Window.OnMyListener() {
            @Override
            public void onViewClick(Object obj) {
                if(obj instanceof MemberLevel.Level)
                {
                    MemberLevel.Level memberLevel = (MemberLevel.Level) obj;

                    tv_member_level.setText(memberLevel.memclassname);
                    member_level_id = memberLevel.memclass_id;
                    typeId = "level,"+member_level_id;

                    isLoadMore = false;
                    memberList();
                    levelTagGroupAdapter.notifyDataSetChanged();
                }
            }
        });

        // initSort must fill each list before its popup is used; the sort and status popups
        // receive their lists again on each open in memberlevel_listener.
        initSort("sorttype");
        popupWindow_sorttype = new SelectPopup2Window(context,new ArrayList<Object>());
        popupWindow_sorttype.setOnMyListener(new SelectPopup2Window.OnMyListener() {
            @Override
            public void onViewClick(Object obj) {
                MemberSort sort3= (MemberSort) obj;
                tv_sorttype.setText(sort3.sortName);
                sortType=sort3.sortValue;
                isLoadMore=false;
                // Reloads by level or tag, whichever is current, with the new sort.
                reGetMemberList();
            }
        });

        initSort("hyzt");
        popupWindow_hyzt = new SelectPopup2Window(context,new ArrayList<Object>());
        popupWindow_hyzt.setOnMyListener(new SelectPopup2Window.OnMyListener() {
            @Override
            public void onViewClick(Object obj) {
                MemberSort sort3= (MemberSort) obj;
                tv_hyzt.setText(sort3.sortName);
                hyzt=sort3.sortValue;
                isLoadMore=false;
                reGetMemberList();
            }
        });

        initSort("searchtype");
        // initSort has just filled alSearchType, so its first entry exists; its label is shown,
        // and the type-value prompt is str_select_please followed by that label.
        tv_search_type.setText(alSearchType.get(0).sortName);
        tv_type_value.setText(str_select_please+tv_search_type.getText());
        popupWindow_search_type = new SelectPopup2Window(context,new ArrayList<Object>());
        popupWindow_search_type.updateData(alSearchType,search_type);
        popupWindow_search_type.setOnMyListener(new SelectPopup2Window.OnMyListener() {
            @Override
            public void onViewClick(Object obj) {
                MemberSort memberSort = (MemberSort) obj;
                tv_search_type.setText(memberSort.sortName);
                search_type = memberSort.sortValue;
                isLoadMore = false;
                tv_type_value.setText(str_select_please+tv_search_type.getText());
                // Changing the search type only clears the chosen goods id and resets the prompt;
                // nothing reloads until a value is picked.
                type_value = 0;
            }
        });
        popupWindow_type_value = new SelectPopup2Window(context,new ArrayList<Object>());
        popupWindow_type_value.setOnMyListener(new SelectPopup2Window.OnMyListener() {
             @Override
             public void onViewClick(Object obj) {
                 // Only Card objects are handled; the placeholder has goods_id 0, so picking it
                 // reloads with no goods filter.
                 if(obj instanceof ShoppingCard.Card)
                 {
                     ShoppingCard.Card good = (ShoppingCard.Card) obj;
                     tv_type_value.setText(good.goods_name);
                     type_value = good.goods_id;
                     isLoadMore = false;
                     reGetMemberList();
                 }
             }
         });
    }

    /**
     * Rebuilds one of three option lists, chosen by the key hyzt, sorttype or searchtype; other
     * keys do nothing. Each list gets three entries whose sortValue equals the loop index, e.g.
     * the hyzt entry at index 2 is str_expired1 with value 2, so the popup position and server
     * value agree.
     */
    private void initSort(String sort) {
        if(sort.equals("hyzt")){
            alSortHyzt.clear();
            for(int i=0;i<3;i++)
            {
                MemberSort memberSort=null;
                switch (i)
                {
                    case 0:
                        memberSort = new MemberSort(str_no_limit,i);
                        break;
                    case 1:
                        memberSort = new MemberSort(str_normal,i);
                        break;
                    case 2:
                        memberSort = new MemberSort(str_expired1,i);
                        break;
                    default:
                        break;
                }
                alSortHyzt.add(memberSort);
            }
        }else if(sort.equals("sorttype")) {
            alSortType.clear();
            for(int i=0;i<3;i++)
            {
                MemberSort memberSort=null;
                switch (i)
                {
                    case 0:
                        memberSort = new MemberSort(str_default,i);
                        break;
                    case 1:
                        memberSort = new MemberSort(str_turnover,i);
                        break;
                    case 2:
                        memberSort = new MemberSort(str_number_of_visits,i);
                        break;
                    default:
                        break;
                }
                alSortType.add(memberSort);
            }
        }else if(sort.equals("searchtype")) {
            // The order 0, 1, 2 of these fixed labels must match the search_type branches in
            // memberlevel_listener and the type argument of getStoreCardList.
            alSearchType.clear();
            for(int i=0;i<3;i++)
            {
                MemberSort memberSort=null;
                switch (i)
                {
                    case 0:
                        memberSort = new MemberSort("购物卡",i);
                        break;
                    case 1:
                        memberSort = new MemberSort("门票",i);
                        break;
                    case 2:
                        memberSort = new MemberSort("商品",i);
                        break;
                    default:
                        break;
                }
                alSearchType.add(memberSort);
            }
        }
    }

    /**
     * Builds the horizontal level strip, then requests the levels; their arrival rebuilds the left
     * pane and loads the first members.
     */
    private void doMemberLevel() {
        initLevelLableRecycleView();

        ll_top.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        memberCate(true);
    }

    /**
     * Runs from memberCate's success callback, after initMemberLevel has added the level rows and
     * grade group, so the label group requested here lands after them. Each successful memberCate
     * builds a new tag adapter and listener and requests the tags again.
     */
    private void doMemberTag() {
        rv_tag = findViewById(R.id.rv_tag);
        rv_tag.setHasFixedSize(true);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        memberTagAdapter = new MemberTagAdapter(context, alMemberTag);
        rv_tag.setLayoutManager(flowLayoutManager);
        rv_tag.setAdapter(memberTagAdapter);
        memberTagAdapter.setOnItemClickListener(new MemberTagAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                    MemberTag memberTag = alMemberTag.get(position);

                    // The manage icon entry neither selects a tag nor reloads members.
                    if(memberTag.isManageIcon)
                    {
                        setTopLayoutParams();
                    }else
                    {
                        isLoadMore = false;
                        currentLevel = null;
                        currentTag = memberTag;
                        typeId = currentTag.type_id;

                        memberLevelAdapter.notifyDataSetChanged();
                        memberTagAdapter.notifyDataSetChanged();

                        keywordMemappLis(memberTag);
                        setTopLayoutParams();
                    }
            }
        });

        // With false, the arriving tags only rebuild the label group and do not reload the
        // members.
        getKeywordList(false);//false 表示 不需要进行2次更新
    }

    /**
     * Puts the fetched tags into the tag adapter and appends them to the left pane as a label
     * group; a null list counts as empty. The entry at index 4 is removed first; with four or
     * fewer entries the IndexOutOfBoundsException is caught and printed and the group is simply
     * appended.
     */
    private void initMemberTag(ArrayList<MemberTag> alMemberTag_t) {
        if(alMemberTag_t==null) alMemberTag_t=new ArrayList<MemberTag>();

        memberTagAdapter.updateData(alMemberTag_t);

        try{
            alLevelTagGroup.remove(4);
        }catch(Exception exc){
            exc.printStackTrace();
        }
        LevelTagGroupBean levelTagGroupBean = new LevelTagGroupBean();
        levelTagGroupBean.title=str_label;
        levelTagGroupBean.alTag=alMemberTag_t;
        alLevelTagGroup.add(levelTagGroupBean);
        levelTagGroupAdapter.notifyDataSetChanged();
    }

    private void doMember() {
        initMemberXRefreshView();
    }

    /**
     * Splits the levels from memberCate: positive memclass_id values go into alMemberLevel, and
     * each other level becomes its own left-pane row. Every level joins alMemberLevelAll with
     * type_id "level,<id>", e.g. id 7 gives "level,7" and id -1 gives "level,-1". The grade group
     * is appended after the standalone rows, and initMemberTag adds the label group later.
     */
    private void initMemberLevel(ArrayList<MemberLevel.Level> alMemberLevel_t,boolean isOpenMemberList)
    {
        alMemberLevelAll.clear();
        alMemberLevel.clear();
        alMemberLevelForPop.clear();
        for(MemberLevel.Level level:alMemberLevel_t)
        {
            if(level.memclass_id>0)
            {
                alMemberLevel.add(level);
            }else
            {
                LevelTagGroupBean levelTagGroupBean = new LevelTagGroupBean();
                levelTagGroupBean.level=level;
                alLevelTagGroup.add(levelTagGroupBean);
            }

            level.type_id = "level,"+level.memclass_id;
            alMemberLevelAll.add(level);
        }

        // Only the first load selects the first level; later refreshes keep the current level or
        // tag and just reload its members.
        if(isFirst)
        {
            currentLevel = alMemberLevelAll.get(0);
            cate_id = currentLevel.memclass_id;
            typeId = currentLevel.type_id;
            member_level_id = currentLevel.memclass_id;
        }
        isFirst = false;
        reGetMemberList();
        memberLevelAdapter.notifyDataSetChanged();

        // The popup list is refilled from the grades rebuilt above, after being cleared at the
        // start.
        alMemberLevelForPop.addAll(alMemberLevel);
        LevelTagGroupBean levelTagGroupBean = new LevelTagGroupBean();
        levelTagGroupBean.title=str_grade;
        levelTagGroupBean.alLevel=alMemberLevel;
        alLevelTagGroup.add(levelTagGroupBean);//添加等级
        levelTagGroupAdapter.notifyDataSetChanged();
    }

    /**
     * The strip shares alMemberLevelAll, so it shows every level, including the non-positive ones.
     */
    private void initLevelLableRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_level.setLayoutManager(layoutManager);

        memberLevelAdapter = new MemberLevelActivityAdapter(context, alMemberLevelAll,"whatsapp");
        memberLevelAdapter.notifyDataSetChanged();
        rv_level.setAdapter(memberLevelAdapter);
        rv_level.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_level, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a level clears the tag, sets the level filter the same way
                // doAfterItemClick does and loads page 1; any exception while doing so is caught
                // and printed.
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

    private void initPullDownLayout()
    {
        pullDownLayout=(MyPullDownLayout)findViewById(R.id.pulldown_layout);
    }

    /**
     * Queues or unqueues every member on the current page as one batch. Members are first split by
     * current state; then each member whose state differs from the target is flipped and gets a
     * request. Example: 10 members, 3 checked, select-all on sends 7 inserts with pos 1 to 7 and
     * size 7; pos 1 resets done_count, and the seventh finished callback closes the wait dialog.
     */
    private void setMemberCheckAll(boolean checked)
    {
        if(alTheMember!=null)
        {
            alTheMember_selected.clear();
            alTheMember_unselected.clear();
            for(MemberApplyList.MemberApplyBean mem:alTheMember)
            {
                if(mem.isCheck)
                {
                    alTheMember_selected.add(mem);
                }else
                {
                    alTheMember_unselected.add(mem);
                }
            }

            done_pos=0;
            for(MemberApplyList.MemberApplyBean memberBean:alTheMember)
            {
                boolean isCheck = memberBean.isCheck;
                if(checked)//需要选中
                {
                    if(!isCheck)
                    {
                        // done_pos counts only changed members, so it runs from 1 up to the
                        // snapshot size passed as the batch size.
                        done_pos++;
                        memberBean.isCheck=true;
                        emailInsert(memberBean,done_pos,alTheMember_unselected.size());
                    }
                }else
                {
                    if(isCheck)
                    {
                        done_pos++;
                        memberBean.isCheck=false;
                        emailDelete(memberBean,done_pos,alTheMember_selected.size(),memberBean.memappid,memberBean.email_id);
                    }
                }
            }
        }
        if(memberAdapter!=null) memberAdapter.notifyDataSetChanged();
        if(memberEmailAdapter!=null) memberEmailAdapter.notifyDataSetChanged();
    }

    /**
     * Checks cb_select_all only when every member on the page is checked; an empty page counts as
     * all checked.
     */
    private void isMemberCheckAll() {
        boolean all_checked=true;
        if(alTheMember!=null)
        {
            for(MemberApplyList.MemberApplyBean item:alTheMember)
            {
                if(!item.isCheck)
                {
                    all_checked=false;
                }
            }
        }

        // suppress the checkbox listener while syncing its state
        onlyCheckBox=true;
        if(all_checked){
            cb_select_all.setChecked(true);
        }else
        {
            cb_select_all.setChecked(false);
        }
        onlyCheckBox=false;
    }

    /**
     * Wires the select-all box, the member list with its adapter and scroll handling, the paging
     * view and then the right pane.
     */
    private void initMemberXRefreshView()
    {
        initPullDownLayout();
        cb_select_all = findViewById(R.id.cb_select_all);
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!onlyCheckBox)
                {
                    setMemberCheckAll(b);
                }
            }
        });

        this.tv_new_member = findViewById(R.id.tv_new_member);
        this.tv_new_member.setOnClickListener(memberListListener);

        this.tv_current_member = findViewById(R.id.tv_current_member);
        this.tv_current_member.setOnClickListener(memberListListener);

        xRefreshView = findViewById(R.id.xRefreshView);

        rv_member = findViewById(R.id.rv_member);

        final LinearLayoutManager lm_member = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        rv_member.setLayoutManager(lm_member);
        // Any upward scroll slides the top bar back in when it is hidden and no slide is running.
        rv_member.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                int pos = lm_member.findFirstVisibleItemPosition();
                if(newState==0)
                {
                    if(rv_member.canScrollVertically(1)||rv_member.canScrollVertically(-1)){

                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int firstVisibleItemPosition = lm_member.findFirstVisibleItemPosition();
                if(dy<0)//上滑
                {
                    if(!toolbarShow&&!animationNow)//如果没有显示
                    {
                        openTopView(800);
                    }
                }
            }

        });

        memberAdapter = new MemberAdapter(context, alTheMember,"whatsapp");
        rv_member.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(new MemberAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                MemberApplyList.MemberApplyBean mem = alTheMember.get(position);

                int whatsapp_num=mem.whatsapp_num;
                if(whatsapp_num>0)
                {
                    String is_send_fullname=null;
                    String fullname = mem.fullname;
                    if(fullname==null||"".equals(fullname))
                    {
                        String mobilenum = mem.mobilenum;
                        if(mobilenum!=null)
                        {
                            is_send_fullname = mobilenum;
                        }else
                        {
                            String e_mail = mem.e_mail;
                            if(e_mail!=null)
                            {
                                is_send_fullname = e_mail;
                            }else
                            {
                                is_send_fullname = fullname;
                            }
                        }
                    }else
                    {
                        is_send_fullname = fullname;
                    }

                    sendEmailListDialog.showDialog(mem.memappid+"",stores_id+"",is_send_fullname,whatsapp_num+"",0);
                }
            }

            @Override
            public void OnCheck(int position) {
                // A true isCheck queues the member as a one-request batch, pos 1 and size 1; false
                // looks up the member's queue entry by memappid.
                MemberApplyList.MemberApplyBean mem = alTheMember.get(position);
                if(mem.isCheck)
                {
                    emailInsert(mem,1,1);
                }else
                {
                    int memappid1 = mem.memappid;

                    EmailMemAppidInit.EmailMem item = null;
                    if(alTheMember_email!=null&&alTheMember_email.size()>0)
                    {
                        for(EmailMemAppidInit.EmailMem mem2:alTheMember_email)
                        {
                            int memappid = mem2.memappid;
                            if(memappid1==memappid)
                            {
                                item=mem2;
                                break;
                            }
                        }
                    }
                    // No queue entry for this member: only the panes and the select-all box are
                    // refreshed.
                    if(item==null)
                    {
                        refreshMidRight();
                        return;
                    }
                    String send_whatsapp_msg = item.send_whatsapp_msg;
                    // Same rule as the prompt dialog: unsent entries are deleted on the server,
                    // entries with send_whatsapp_msg "1" are only removed locally.
                    if(!"1".equals(send_whatsapp_msg))
                    {
                        emailDelete(mem,1,1,memappid1,mem.email_id);
                    }else
                    {
                        alTheMember_email.remove(item);
                        refreshMidRight();
                        handler.sendEmptyMessageDelayed(4,1000);
                    }
                }
            }
        });
        // Pull-up loads the next page through onLoadMore; a preload count of 0 waits for the user
        // to reach the end.
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPreLoadCount(0);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);//加载上一页下一页

        initRightView();
    }

    /**
     * Wires the right pane: the queue list with its remove confirmation, the hidden send controls,
     * the interval field and the close, refresh and send buttons.
     */
    private void initRightView() {
        view_right=findViewById(R.id.view_right);
        rv_member_email = findViewById(R.id.rv_member_email);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rv_member_email.setLayoutManager(mLayoutManager);
        memberEmailAdapter = new MemberEmailAdapter(context, alTheMember_email,"whatsapp");
        rv_member_email.setAdapter(memberEmailAdapter);

        memberEmailAdapter.setOnItemClickListener(new MemberEmailAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                EmailMemAppidInit.EmailMem mem_email = alTheMember_email.get(position);

                String fullname = mem_email.fullname;
                if(fullname!=null&&fullname.length()>0)
                {

                }else
                {
                    fullname="";
                }
                String e_mail = mem_email.e_mail;

                if("".equals(fullname))
                {
                    fullname=e_mail;
                }

                String mobilenum=mem_email.mobilenum;

                String subject = mem_email.msubject;

                String str = mem_email.emailtext;
            }
            // Confirms removing a queue entry. The name shown falls back from fullname to e_mail,
            // mobilenum and belongings_selfkeep, each step applying only while the name is still
            // the empty string, so a null at any step ends the chain.
            @Override
            public void del(int position) {
                EmailMemAppidInit.EmailMem mem_email = alTheMember_email.get(position);

                String fullname = mem_email.fullname;
                if(fullname!=null&&fullname.length()>0)
                {

                }else
                {
                    fullname="";
                }
                String e_mail = mem_email.e_mail;
                if("".equals(fullname))
                {
                    fullname=e_mail;
                }
                String mobilenum=mem_email.mobilenum;
                if("".equals(fullname))
                {
                    fullname=mobilenum;
                }
                String belongings_selfkeep=mem_email.belongings_selfkeep;
                if("".equals(fullname))
                {
                    fullname=belongings_selfkeep;
                }

                // The name is the format argument of str_del_member; HTML is enabled, and
                // promptDialog's confirm carries out the removal.
                String message=context.getString(R.string.str_del_member,fullname);
                promptDialog.setUseHtml(true);
                promptDialog.showDialog(mem_email,message);
            }
        });

        // The send button, sender row and interval row start hidden; ll_send_email still gets its
        // click handler for when it is shown.
        ll_send_email = findViewById(R.id.ll_send_email);
        ll_send_email.setVisibility(View.GONE);
        ll_send_email.setOnClickListener(this);

        ll_sender = findViewById(R.id.ll_sender);
        ll_sender.setVisibility(View.GONE);

        ll_time_distance = findViewById(R.id.ll_time_distance);
        ll_time_distance.setVisibility(View.GONE);

        tv_sender = findViewById(R.id.tv_sender);

        et_time_set = findViewById(R.id.et_time_set);
        // Shows the stored interval in minutes; tv_time_set saves edits.
        et_time_set.setText(str_time_distance);
        tv_time_set = findViewById(R.id.tv_time_set);
        tv_time_set.setOnClickListener(this);

        ib_close = findViewById(R.id.ib_close);
        ib_close.setOnClickListener(this);

        tv_refresh = findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);

        ll_three_send = findViewById(R.id.ll_three_send);
        ll_three_send.setOnClickListener(this);
    }

    /**
     * Slides ll_top from -(marginTop + mydp) pixels back to 0 over aniTime ms with deceleration.
     * ll_middle's top margin returns to marginTop as the slide starts, and toolbarShow turns true
     * when it ends. A call while any slide runs is ignored.
     */
    private void openTopView(int aniTime) {
        if (animationNow) return;
        ObjectAnimator r0 = ObjectAnimator.ofFloat(ll_top, "translationY", -(marginTop+mydp), 0);
                AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(aniTime);
        animatorSet.playTogether(r0);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationNow = false;
                toolbarShow = true;
            }
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationNow = true;
                RelativeLayout.LayoutParams rl0= (RelativeLayout.LayoutParams) ll_middle.getLayoutParams();
                rl0.topMargin=marginTop;
                ll_middle.setLayoutParams(rl0);
            }
        });
        animatorSet.start();
    }

    /**
     * Reverse of openTopView over a fixed 800 ms: ll_top moves up by marginTop + mydp, ll_middle's
     * margin drops to 0 at the start, and toolbarShow turns false at the end.
     */
    private void closeTopView() {
        if(animationNow) return;

        ObjectAnimator r0 = ObjectAnimator.ofFloat(ll_top, "translationY", 0, -(marginTop+mydp));
                AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(800);
        animatorSet.playTogether(r0);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationNow = false;
                toolbarShow = false;
            }
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationNow = true;
                RelativeLayout.LayoutParams rl0= (RelativeLayout.LayoutParams) ll_middle.getLayoutParams();
                rl0.topMargin=0;
                ll_middle.setLayoutParams(rl0);
            }
        });
        animatorSet.start();
    }

    /**
     * Middle list paging. Offline, a toast shows and message 1 stops the spinner after the common
     * delay. Pull-down resets page to 1 and reloads; pull-up sets isLoadMore so the current query
     * sends the stored page and appends.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            if (!AndroidMethod.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            } else {
                isLoadMore = false;
                page = 1;//下拉刷新重置page
                reGetMemberList();
            }
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            if (!AndroidMethod.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            } else {
                isLoadMore = true;
                reGetMemberList();
            }
        }
    };
    /**
     * Reloads the current list with the current filters: by level when currentLevel is set,
     * otherwise by tag; keywordMemappLis does nothing when currentTag is also null.
     */
    public void reGetMemberList()
    {
        if(currentLevel!=null) memberList();
        else
        {
            keywordMemappLis(currentTag);
        }
    }

    /**
     * Left pane refresh reloads levels and tags through memberCate; offline, message 2 only stops
     * its spinner.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener_leveltaggroup = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            if (!AndroidMethod.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(2, CommonField.MESSAGE_DELAYED_TIME);
            } else {
                isLoadMore = false;
                page = 1;//下拉刷新重置page
                memberCate(true);
            }
        }
    };

    /**
     * True until the first initMemberLevel call, which then picks the first level.
     */
    public boolean isFirst=true;
    /**
     * Request list reused by emailUpdateAll, cleared and refilled with every queue entry id on
     * each call.
     */
    ArrayList<EmailInsert.Identity> memappid_arr = new ArrayList<EmailInsert.Identity>();

    
    /**
     * Filter bar clicks. Each popup hides the keyboard first and gets its list together with the
     * current value to highlight.
     */
    View.OnClickListener memberlevel_listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId())
            {
                case R.id.tv_hyzt:
                    AndroidMethod.openCloseSoftKey(context,et_search,false);
                    popupWindow_hyzt.updateData(alSortHyzt,hyzt);
                    popupWindow_hyzt.showPopupWindow(tv_hyzt);
                    break;
                case R.id.tv_search_type:
                    AndroidMethod.openCloseSoftKey(context,et_search,false);
                    popupWindow_search_type.updateData(alSearchType,search_type);
                    popupWindow_search_type.showPopupWindow(tv_search_type);
                    break;
                case R.id.tv_type_value:
                    AndroidMethod.openCloseSoftKey(context,et_search,false);
                    // The list follows search_type. Its placeholder is relabelled on every open
                    // because the prompt includes the current search type label; an empty list,
                    // meaning the server returned nothing of that type, opens nothing.
                    if(search_type==0){//购物卡列表
                        if(alShoppingCards.size()>0)
                        {
                            ShoppingCard.Card card = alShoppingCards.get(0);
                            card.goods_id=0;
                            card.goods_name=str_select_please+tv_search_type.getText();
                            popupWindow_type_value.updateData(alShoppingCards,type_value);
                            popupWindow_type_value.showPopupWindow(tv_type_value);
                        }
                    }else if(search_type==1){//门票列表
                        if(alTickets.size()>0)
                        {
                            ShoppingCard.Card card = alTickets.get(0);
                            card.goods_id=0;
                            card.goods_name=str_select_please+tv_search_type.getText();
                            popupWindow_type_value.updateData(alTickets,type_value);
                            popupWindow_type_value.showPopupWindow(tv_type_value);
                        }
                    }else if(search_type==2){//商品
                        if(alGoods.size()>0)
                        {
                            ShoppingCard.Card card = alGoods.get(0);
                            card.goods_id=0;
                            card.goods_name=str_select_please+tv_search_type.getText();
                            popupWindow_type_value.updateData(alGoods,type_value);
                            popupWindow_type_value.showPopupWindow(tv_type_value);
                        }
                    }

                    break;
                case R.id.tv_member_level:
                    AndroidMethod.openCloseSoftKey(context,et_search,false);
                    // The grade popup opens only while the selected level has a negative
                    // memclass_id; otherwise the click does nothing beyond hiding the keyboard.
                    if(currentLevel!=null&&currentLevel.memclass_id<0)
                    {
                        popupWindow_member_level.updateDataForPop(alMemberLevelForPop,member_level_id);
                        popupWindow_member_level.showPopupWindow(tv_member_level);
                    }
                    break;
                case R.id.tv_sorttype:
                    AndroidMethod.openCloseSoftKey(context,et_search,false);
                    popupWindow_sorttype.updateData(alSortType,sortType);
                    popupWindow_sorttype.showPopupWindow(tv_sorttype);
                    break;
                // Both search buttons reload with the current keyword; tv_search asks for an exact
                // match, tv_fuzzy for a fuzzy one.
                case R.id.tv_fuzzy:
                    isTrueSearch=0;
                    reGetMemberList();
                    break;

                case R.id.tv_search:
                    isTrueSearch=1;
                    reGetMemberList();
                    break;

                case R.id.tv_nfc:
                    // The result comes back through onActivityResult, which sets nfc and reloads.
                    Intent intent = new Intent(MemberManageWhatsAppActivity.this, NFCSearchMemberActivity.class);
                    startActivityForResult(intent,requestCode);
                    break;
                case R.id.tv_reset:
                    // Restores every filter and the first level, then reloads with them.
                    resetTop();
                    reGetMemberList();
                    break;
            }
        }
    };

    /**
     * Restores the defaults: level -1, status, sort, search type and goods all 0, fuzzy search, no
     * nfc, and the first level of alMemberLevelAll as current; currentTag is left as it was.
     * Clearing et_search also fires keywordWatcher, so a second reload follows two seconds after
     * the one the caller makes.
     */
    private void resetTop() {
        typeId = "level,"+-1;
        cate_id = -1;
        member_level_id=-1;
        hyzt=0;
        isTrueSearch=0;
        sortType=0;
        search_type=0;
        type_value=0;
        nfc=null;

        currentLevel=alMemberLevelAll.get(0);

        et_search.setText("");

        tv_sorttype.setText(str_default);

        tv_hyzt.setText("");

        tv_member_level.setText("");

        tv_search_type.setText(context.getString(R.string.str_shopping_card));
        tv_type_value.setText(str_select_please+context.getString(R.string.str_shopping_card));
        tv_nfc.setText("NFC");

        levelTagGroupAdapter.notifyDataSetChanged();
        // Scrolls the left pane back to its top.
        rv_leveltag_group.scrollToPosition(0);
    }

    /**
     * Loads members carrying one tag, with the same keyword, sort, status, search type, goods and
     * nfc filters as memberList. It returns before anything when currentTag is null; the memberTag
     * argument only supplies keywordtagid. The wait dialog shown here is closed by message 1,
     * which every later exit path sends, including the page-limit return.
     */
    public void keywordMemappLis(MemberTag memberTag)
    {
        if(currentTag==null) return;

        waitDialog.showDialog(null,false);
        KeywordMemappLis.KeywordMemappLisRequest keywordMemappLisRequest = new KeywordMemappLis.KeywordMemappLisRequest();
        String keyword = et_search.getText().toString().trim();
        keywordMemappLisRequest.userid = userId;
        keywordMemappLisRequest.stores_id = stores_id;
        if (memberTag != null) {
            keywordMemappLisRequest.keywordtagid = memberTag.keywordtagid;
        }

        keywordMemappLisRequest.keyword = keyword;
        keywordMemappLisRequest.sort_type = sortType;
        keywordMemappLisRequest.hyzt = hyzt;
        keywordMemappLisRequest.is_true_search = isTrueSearch;
        keywordMemappLisRequest.search_goods_type = search_type;
        keywordMemappLisRequest.goods_id = type_value;
        keywordMemappLisRequest.nfc = nfc;

        // An exact search applies to one request only; the next one is fuzzy unless tv_search is
        // tapped again.
        isTrueSearch=0;

        if (isLoadMore) {
            keywordMemappLisRequest.page = page;
            // Example: with pagenum 3 and page 4 no request is made and only the spinner stops;
            // page 0 is refused the same way.
            if(page==0||page>pagenum)
            {
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
        } else {
            keywordMemappLisRequest.page = 1;
        }

        gson.toJson(keywordMemappLisRequest);
        restService.keywordMemappLis(sessionId,keywordMemappLisRequest, new retrofit.Callback<MemberListResponse>() {
            @Override
            public void success(MemberListResponse memberListResponse, Response response) {
                if (memberListResponse != null) {
                    // Status codes: -5 sends the user to login, -1 empties the list with a no-data
                    // toast, 1 is a page of results, and 0 with no rows means either no matches
                    // (count 0, list emptied) or no more pages.
                    if (memberListResponse.status==-5){
                        Toast.makeText(context,memberListResponse.msg,Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context,session);
                    } else if (memberListResponse.status==-1){
                        alTheMember.clear();
                        memberAdapter.notifyDataSetChanged();
                        Toast.makeText(context,str_no_data,Toast.LENGTH_SHORT).show();
                    } else if (memberListResponse.status==1)
                    {
                        base_curr = memberListResponse.base_curr;
                        page = memberListResponse.page;

                        pagenum = memberListResponse.pagenum;
                        memberAdapter.base_curr=base_curr;
                        // A fresh load replaces the list, a load-more appends to it.
                        if(!isLoadMore){
                            alTheMember.clear();
                        }

                        if (memberListResponse.list != null && memberListResponse.list.size() > 0)
                        {
                            addToAlTheMember(memberListResponse);
                            // Marks members already in the queue as checked, links their email_id
                            // and syncs the select-all box.
                            doneMidMember(alTheMember_email);

                            // On a fresh load the first member becomes the selected one and the
                            // list scrolls to the top.
                            if(!isLoadMore){
                                memberListResponse.list.get(0).isSelect=true;
                                selectedMember=memberListResponse.list.get(0);
                                rv_member.scrollToPosition(0);
                            }
                        }
                        isLoadMore=false;
                        memberAdapter.notifyDataSetChanged();
                    } else if (memberListResponse.status == 0&&(memberListResponse.list==null||memberListResponse.list.size()==0)) {
                        if(memberListResponse.count==0)
                        {
                            alTheMember.clear();
                            memberAdapter.notifyDataSetChanged();
                            Toast.makeText(context,str_no_data,Toast.LENGTH_SHORT).show();
                        }else
                        {
                            Toast.makeText(context,str_no_more_data,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // This message also closes the wait dialog, since handler dismisses it for every
                // message.
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }
        });
    }

    /**
     * Fetches the store's member levels. On status 1 the left pane is rebuilt from scratch:
     * alLevelTagGroup is cleared, initMemberLevel adds level rows and the grade group and reloads
     * members, and doMemberTag then requests the tags for the label group. Message 2 of
     * handler_email stops the left pane spinner whatever the outcome.
     */
    public void memberCate(boolean isOpenMemberList) {
        MemberLevel.MemberLevelRequest catListRequest = new MemberLevel.MemberLevelRequest();
        catListRequest.userid = userId;
        catListRequest.stores_id = stores_id;

        gson.toJson(catListRequest);
        restService.memberCate(sessionId, catListRequest, new retrofit.Callback<MemberLevel.MemberLevelResponse>() {
            @Override
            public void success(MemberLevel.MemberLevelResponse memberLevelResponse, Response response) {
                if (memberLevelResponse != null) {
                    if (memberLevelResponse.status==-5){
                        Toast.makeText(context,memberLevelResponse.msg,Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context,session);
                    } else if (memberLevelResponse.status==-1){
                        Toast.makeText(context,memberLevelResponse.msg,Toast.LENGTH_SHORT).show();
                    } else if (memberLevelResponse.status==1)
                    {
                        alLevelTagGroup.clear();
                        initMemberLevel(memberLevelResponse.list,isOpenMemberList);
                        rv_leveltag_group.scrollToPosition(0);
                        doMemberTag();
                    }
                }
                handler_email.sendEmptyMessageDelayed(2,CommonField.MESSAGE_DELAYED_TIME);
            }
            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                handler_email.sendEmptyMessageDelayed(2,CommonField.MESSAGE_DELAYED_TIME);
            }
        });
    }


    /**
     * Fetches the store's tags; on status 1 initMemberTag rebuilds the label group, and with
     * shouldGetAll true the current member list is reloaded too. Failures are only logged.
     */
    public void getKeywordList(boolean shouldGetAll){
        GetKeywordList.GetKeywordListRequest keywordListRequest = new GetKeywordList.GetKeywordListRequest();
        keywordListRequest.userid = userId;
        keywordListRequest.stores_id = stores_id;
        restService.getKeywordList(sessionId, keywordListRequest, new retrofit.Callback<GetKeywordList.GetKeywordListResponse>() {
            @Override
            public void success(GetKeywordList.GetKeywordListResponse getKeywordListResponse, Response response) {
                if (getKeywordListResponse != null) {
                    if (getKeywordListResponse.status==-5){
                        Toast.makeText(context,getKeywordListResponse.msg,Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context,session);
                    } else if (getKeywordListResponse.status==-1){
                        Toast.makeText(context,getKeywordListResponse.msg,Toast.LENGTH_SHORT).show();
                    } else if (getKeywordListResponse.status==1)
                    {
                        initMemberTag(getKeywordListResponse.list);
                        if(shouldGetAll) reGetMemberList();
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
     * Starts three independent requests, types 0, 1 and 2, each filling its own list when it
     * answers; the lists are only appended to here, never cleared.
     */
    public void getCardList(){
        for(int i=0;i<3;i++)
        {
            getStoreCardList(i);
        }
    }


    public void getStoreCardList(int type){
        ShoppingCard.ShoppingCardRequest storeCardListRequest = new ShoppingCard.ShoppingCardRequest();
        storeCardListRequest.stores_id = stores_id;
        storeCardListRequest.userid = userId;
        storeCardListRequest.type = type;

        gson.toJson(storeCardListRequest);
        restService.getStoreCardList(sessionId, storeCardListRequest,new retrofit.Callback<ShoppingCard.ShoppingCardResponse>() {
            @Override
            public void success(ShoppingCard.ShoppingCardResponse shoppingCardResponse, Response response) {
                if (shoppingCardResponse != null) {
                    if (shoppingCardResponse.status == 1) {
                        if(shoppingCardResponse.card_list!=null&&shoppingCardResponse.card_list.size()>0)
                        {
                            // Each non-empty answer is prefixed with a goods_id 0 placeholder
                            // labelled with the search type text at that moment;
                            // memberlevel_listener relabels it when the popup opens.
                            ShoppingCard.Card default_card = new ShoppingCard.Card();
                            default_card.goods_id=0;
                            default_card.goods_name=str_select_please+tv_search_type.getText();
                            if(type==0){
                                alShoppingCards.add(default_card);
                                alShoppingCards.addAll(shoppingCardResponse.card_list);
                            }else if(type==1)
                            {
                                alTickets.add(default_card);
                                alTickets.addAll(shoppingCardResponse.card_list);
                            }else if(type==2)
                            {
                                alGoods.add(default_card);
                                alGoods.addAll(shoppingCardResponse.card_list);
                            }
                        }
                    }else if(shoppingCardResponse.status == -5) {
                        // Here an expired session opens LoginActivity directly and closes this
                        // screen, rather than going through AndroidMethod.goToLogin.
                        Toast.makeText(context, shoppingCardResponse.msg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(MemberManageWhatsAppActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else if(shoppingCardResponse.status == -1){
                        Toast.makeText(context,shoppingCardResponse.msg,Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Loads a page of members for the current level with all filters; it does nothing when no
     * level is selected. The request and its status handling match keywordMemappLis, with cate_id
     * and memclass_id in place of the tag id. handler_email message 1 closes the wait dialog and
     * stops the paging spinners once the request answers or fails.
     */
    public void memberList() {
        if(currentLevel==null) return;
        waitDialog.showDialog(null,false);
        MemberListRequest memberListRequest = new MemberListRequest();
        String keyword = et_search.getText().toString().trim();
        memberListRequest.userid = userId;
        memberListRequest.stores_id = stores_id;
        memberListRequest.cate_id = cate_id;
        memberListRequest.memclass_id = member_level_id;
        memberListRequest.keyword = keyword;
        memberListRequest.hyzt = hyzt;
        memberListRequest.sort_type = sortType;
        memberListRequest.is_true_search = isTrueSearch;
        memberListRequest.search_goods_type = search_type;
        memberListRequest.goods_id = type_value;
        memberListRequest.nfc= nfc;

        if (isLoadMore) {
            memberListRequest.page = page;
            if(page==0||page>pagenum)
            {
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                return;
            }
        } else {
            memberListRequest.page = 1;
        }
        gson.toJson(memberListRequest);
        restService.memberList(sessionId, memberListRequest,new retrofit.Callback<MemberListResponse>() {
            @Override
            public void success(MemberListResponse memberListResponse, Response response) {
                if (memberListResponse != null) {
                    if (memberListResponse.status==-5){
                        Toast.makeText(context,memberListResponse.msg,Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context,session);
                    } else if (memberListResponse.status==-1){
                        alTheMember.clear();
                        memberAdapter.notifyDataSetChanged();
                        Toast.makeText(context,str_no_data,Toast.LENGTH_SHORT).show();
                    } else if (memberListResponse.status==1)
                    {
                        // Unlike the tag query, success here also toasts the server message.
                        Toast.makeText(context,memberListResponse.msg,Toast.LENGTH_SHORT).show();
                        base_curr = memberListResponse.base_curr;
                        page = memberListResponse.page;
                        pagenum = memberListResponse.pagenum;
                        memberAdapter.base_curr=base_curr;

                        if(!isLoadMore){
                            alTheMember.clear();
                        }

                        if (memberListResponse.list != null && memberListResponse.list.size() > 0)
                        {
                            addToAlTheMember(memberListResponse);
                            doneMidMember(alTheMember_email);
                            if(!isLoadMore){
                                memberListResponse.list.get(0).isSelect=true;
                                selectedMember=memberListResponse.list.get(0);
                                rv_member.scrollToPosition(0);
                            }
                        }

                    } else if (memberListResponse.status == 0&&(memberListResponse.list==null||memberListResponse.list.size()==0)) {
                        if(memberListResponse.count==0)
                        {
                            alTheMember.clear();
                            memberAdapter.notifyDataSetChanged();
                            Toast.makeText(context,str_no_data,Toast.LENGTH_SHORT).show();
                        }else
                        {
                            Toast.makeText(context,str_no_more_data,Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs for every non-null response, so the list redraws after any status.
                    memberAdapter.notifyDataSetChanged();
                }
                handler_email.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                handler_email.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }
        });
    }

    /**
     * Loads the queue already saved for this store and promotion under project 0. On status 1
     * alTheMember_email is replaced and the right pane is shown when entries exist. emailbatchid
     * is stored from any non-null response; later inserts and sent marks send it back. Members on
     * screen are not re-marked here; doneMidMember does that when a member page arrives.
     */
    public void emailMemappidInit()
    {
        EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest emailMemAppidInitRequest = new EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest();
        emailMemAppidInitRequest.userid = userId;
        emailMemAppidInitRequest.stores_id = stores_id;
        emailMemAppidInitRequest.promotionid = promotionid;
        emailMemAppidInitRequest.project_id = 0;
        gson.toJson(emailMemAppidInitRequest);
        restService.whatsAppStoreProjectMemappidInit(sessionId, emailMemAppidInitRequest, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse emailMemAppidInitResponse, Response response) {
                if (emailMemAppidInitResponse != null) {
                    if (emailMemAppidInitResponse.status==-5){
                        Toast.makeText(context,emailMemAppidInitResponse.msg,Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context,session);
                    } else if (emailMemAppidInitResponse.status==1)
                    {
                        ArrayList<EmailMemAppidInit.EmailMem>  list = emailMemAppidInitResponse.memappid_arr ;//会员email id 数组

                        alTheMember_email.clear();
                        if(list!=null&&list.size()>0)
                        {
                            alTheMember_email.addAll(list);

                            if(alTheMember_email.size()>0)
                            {
                                view_right.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                view_right.setVisibility(View.GONE);
                            }
                            memberEmailAdapter.notifyDataSetChanged();
                        }
                    }
                    handler.sendEmptyMessageDelayed(4,1000);
                    emailbatchid=emailMemAppidInitResponse.emailbatchid;
                }

            }
            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * Checks every member that has a queue entry with the same memappid and copies the entry id
     * into its email_id; members without an entry keep their current isCheck. The nested loops
     * cost entries times members, e.g. 50 entries and 20 members give 1000 comparisons.
     */
    private void doneMidMember(ArrayList<EmailMemAppidInit.EmailMem> alTheMember_email_t)
    {
        for(EmailMemAppidInit.EmailMem mem_app:alTheMember_email_t)
        {
            int id_t = mem_app.id;
            int memappid_t = mem_app.memappid;
            for(MemberApplyList.MemberApplyBean mem:alTheMember)
            {
                int memappid = mem.memappid;
                if(memappid_t==memappid)
                {
                    mem.email_id=id_t;
                    mem.isCheck=true;
                }
            }
        }

        isMemberCheckAll();
    }

    /**
     * Batch id from emailMemappidInit, sent with every insert and sent mark; null until that
     * request answers.
     */
    private String emailbatchid;
    private String default_url;

    /**
     * Queues one member on the server; on status 1 the returned entry is appended to the right
     * pane and its id stored as the member's email_id, which later deletes send. pos 1 resets the
     * shared done_count, every callback, success or failure, adds one, and the callback reaching
     * size closes the wait dialog and posts messages 4 and 5 to refresh the count and both panes.
     */
    public void emailInsert(MemberApplyList.MemberApplyBean mem,int pos,int size)
    {
        if(pos==1) done_count=0;
        waitDialog.showDialog(null,false);
        EmailInsert.EmailInsertStoreProjectRequest emailInsertRequest = new EmailInsert.EmailInsertStoreProjectRequest();
        emailInsertRequest.userid = userId;
        emailInsertRequest.stores_id = stores_id;
        emailInsertRequest.project_id = 0;
        emailInsertRequest.promotionid = promotionid;
        emailInsertRequest.emailbatchid = emailbatchid;
        emailInsertRequest.memappid = mem.memappid;
        emailInsertRequest.ec_mem_relativeid = 0;

        gson.toJson(emailInsertRequest);
        restService.whatsappStoreProjectInsert(sessionId, emailInsertRequest, new retrofit.Callback<EmailMemAppidInit.EmailMem>() {
            @Override
            public void success(EmailMemAppidInit.EmailMem emailInsertResponse, Response response) {
                if (emailInsertResponse.status==-5){
                    Toast.makeText(context,emailInsertResponse.msg,Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(context,session);
                } else if (emailInsertResponse.status==1)
                {
                    mem.email_id=emailInsertResponse.id;

                    alTheMember_email.add(emailInsertResponse);
                    view_right.setVisibility(View.VISIBLE);
                    if(memberAdapter!=null) memberAdapter.notifyDataSetChanged();
                    if(memberEmailAdapter!=null)  memberEmailAdapter.notifyDataSetChanged();
                    isMemberCheckAll();
                }
                // an insert that queues no entry leaves its row unchecked
                if (emailInsertResponse.status!=1) mem.isCheck=false;

                if(++done_count==size){
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4,1000);
                    handler.sendEmptyMessageDelayed(5,1000);
                }
           }
            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                mem.isCheck=false;
                if(++done_count==size){
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4,1000);
                    handler.sendEmptyMessageDelayed(5,1000);
                }

            }
        });
    }

    /**
     * Removes a queue entry on the server by its id email_id. On status 1 the first local entry
     * with the same memappid is removed and the member's email_id cleared; isCheck is left to the
     * caller. Batch counting works as in emailInsert.
     */
    public void emailDelete(MemberApplyList.MemberApplyBean mem,int pos,int size,int memappid,int email_id)
    {
        if(pos==1) done_count=0;
        waitDialog.showDialog(null,false);
        EmailDelStoreProjectRequest emailDelRequest = new EmailDelStoreProjectRequest();
        emailDelRequest.userid = userId;
        emailDelRequest.stores_id = stores_id;
        emailDelRequest.project_id = 0;
        emailDelRequest.id = email_id;

        gson.toJson(emailDelRequest);
        restService.whatsappStoreProjectDelete(sessionId, emailDelRequest, new retrofit.Callback<EmailInsert.EmailInsertResponse>() {
            @Override
            public void success(EmailInsert.EmailInsertResponse emailDelResponse, Response response) {
                if (emailDelResponse.status==-5){
                    Toast.makeText(context,emailDelResponse.msg,Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(context,session);
                } else if (emailDelResponse.status==-1){
                    Toast.makeText(context,emailDelResponse.msg,Toast.LENGTH_SHORT).show();
                } else if (emailDelResponse.status==1)
                {
                    if(alTheMember_email!=null&&alTheMember_email.size()>0)
                    {
                        for(EmailMemAppidInit.EmailMem mail:alTheMember_email)
                        {
                            int memappid1 = mail.memappid;
                            if(memappid==memappid1)
                            {
                                alTheMember_email.remove(mail);
                                // Leaving the for-each right after the removal is required:
                                // iterating alTheMember_email further after changing it would
                                // throw ConcurrentModificationException.
                                break;
                            }
                        }
                        // mem is null when the prompt removed an entry whose member is not on the
                        // current page.
                        if(mem!=null) mem.email_id=0;

                    }

                }

                if(++done_count==size){
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4,1000);
                    handler.sendEmptyMessageDelayed(5,1000);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                if(++done_count==size){
                    waitDialog.dismiss();
                    handler.sendEmptyMessageDelayed(4,1000);
                    handler.sendEmptyMessageDelayed(5,1000);
                }
            }
        });

    }

    /**
     * Shows the right pane only while the queue has entries, redraws both lists and resyncs
     * cb_select_all.
     */
    private void refreshMidRight() {

        if(alTheMember_email.size()>0)
        {
            view_right.setVisibility(View.VISIBLE);
        }
        else
        {
            view_right.setVisibility(View.GONE);
        }
        if(memberAdapter!=null) memberAdapter.notifyDataSetChanged();
        if(memberEmailAdapter!=null) memberEmailAdapter.notifyDataSetChanged();

        isMemberCheckAll();
    }

    /**
     * Marks one queue entry as sent on the server for the current batch. On status 1,
     * is_all_sended becomes true only if every local entry has send_whatsapp_msg "1"; with an
     * empty queue it keeps its previous value. Failures are only logged.
     */
    public void emailSetSent(EmailMemAppidInit.EmailMem mem)
    {
        EmailSetSendStoreProjectRequest emailSendRequest = new EmailSetSendStoreProjectRequest();
        emailSendRequest.userid = userId;
        emailSendRequest.stores_id = stores_id;
        emailSendRequest.project_id = 0;
        emailSendRequest.promotionid = promotionid;
        emailSendRequest.emailbatchid = emailbatchid;
        emailSendRequest.id = mem.id;

        gson.toJson(emailSendRequest);
        restService.whatsappStoreProjectSetSent(sessionId, emailSendRequest, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse emailMemAppidInitResponse, Response response) {
                if (emailMemAppidInitResponse!=null) {
                    if (emailMemAppidInitResponse.status==-5){
                        Toast.makeText(context,emailMemAppidInitResponse.msg,Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context,session);
                    } else if (emailMemAppidInitResponse.status==-1){
                        Toast.makeText(context,emailMemAppidInitResponse.msg,Toast.LENGTH_SHORT).show();
                    } else if (emailMemAppidInitResponse.status==1)
                    {
                        if(alTheMember_email!=null&&alTheMember_email.size()>0){
                            is_all_sended=true;
                            for(EmailMemAppidInit.EmailMem mem_appid:alTheMember_email)
                            {
                                String str = mem_appid.send_whatsapp_msg;
                                if("1".equals(str))
                                {

                                }else
                                {
                                    is_all_sended=false;
                                    break;
                                }
                            }
                        }

                        Toast.makeText(context,emailMemAppidInitResponse.msg,Toast.LENGTH_SHORT).show();
                    } else if (emailMemAppidInitResponse.status == 0) {
                        Toast.makeText(context,emailMemAppidInitResponse.msg,Toast.LENGTH_SHORT).show();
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
     * Sends the id of every queue entry and copies back the img_url and msubject the server
     * returns, matched by id; e.g. an update for id 12 changes only the local entry with id 12.
     * The wait dialog closes on success and on failure.
     */
    public void emailUpdateAll() {
        waitDialog.showDialog(null,false);
        EmailInsert.EmailInsertStoreProjectRequest emailUpdateAllRequest = new EmailInsert.EmailInsertStoreProjectRequest();
        emailUpdateAllRequest.userid = userId;
        emailUpdateAllRequest.stores_id = stores_id;
        emailUpdateAllRequest.project_id = 0;
        emailUpdateAllRequest.promotionid = promotionid;

        memappid_arr.clear();
        for(EmailMemAppidInit.EmailMem mem_appid:alTheMember_email)
        {
            int id = mem_appid.id;
            EmailInsert.Identity mem_appid_info = new EmailInsert.Identity();
            mem_appid_info.id=id;
            memappid_arr.add(mem_appid_info);
        }
        emailUpdateAllRequest.memappid_arr = memappid_arr;

        gson.toJson(emailUpdateAllRequest);
        restService.whatsappStoreProjectUpdateAll(sessionId, emailUpdateAllRequest, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse emailMemAppidInitResponse, Response response) {
                waitDialog.dismiss();
                if (emailMemAppidInitResponse!=null) {
                    if (emailMemAppidInitResponse.status==-5){
                        Toast.makeText(context,emailMemAppidInitResponse.msg,Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(context,session);
                    } else if (emailMemAppidInitResponse.status==-1){
                        Toast.makeText(context,emailMemAppidInitResponse.msg,Toast.LENGTH_SHORT).show();
                    } else if (emailMemAppidInitResponse.status==1)
                    {
                        Toast.makeText(context,emailMemAppidInitResponse.msg,Toast.LENGTH_SHORT).show();
                        ArrayList<EmailMemAppidInit.EmailMem> update_arr = emailMemAppidInitResponse.update_arr;

                        if(update_arr!=null&&update_arr.size()>0)
                        {
                            for(EmailMemAppidInit.EmailMem mail:update_arr)
                            {
                                int mem_id = mail.id;
                                String img_url = mail.img_url;
                                String msubject = mail.msubject;

                                for(EmailMemAppidInit.EmailMem mail0:alTheMember_email)
                                {
                                    if(mail0.id== mem_id)
                                    {
                                        mail0.img_url=img_url;
                                        mail0.msubject=msubject;
                                    }
                                }
                            }
                        }

                        if(memberEmailAdapter!=null) memberEmailAdapter.notifyDataSetChanged();
                    } else if (emailMemAppidInitResponse.status == 0) {
                        Toast.makeText(context,emailMemAppidInitResponse.msg,Toast.LENGTH_SHORT).show();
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
     * Moves the highlight from selectedMember to mem and keeps the old one in preSelectedMember;
     * selectedMember must be set and still in alTheMember, since its index is looked up.
     */
    public void doSelect(MemberApplyList.MemberApplyBean mem)
    {
        selectedMember.isSelect = false;
        int pos = alTheMember.indexOf(selectedMember);
        preSelectedMember=alTheMember.get(pos);
        mem.isSelect=true;
        selectedMember=mem;

        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ll_one_cancel:
            case R.id.ib_close:
                // When opened from a share, the web page behind is closed too; finish follows 500
                // ms later through message 6.
                if(from_share!=null&&CommonField.cartListWebActivity!=null){
                    CommonField.cartListWebActivity.closeCurrentPage();
                }
                handler.sendEmptyMessageDelayed(6,500);
                break;
            case R.id.tv_refresh:
                emailUpdateAll();
                break;
            // Portrait step navigation: pane one forward goes to two, pane two back to one or
            // forward to three, pane three back to two.
            case R.id.ll_one_next:
                showNextOrLast(2);
                break;
            case R.id.ll_two_cancel:
                showNextOrLast(1);
                break;
            case R.id.ll_two_next:
                showNextOrLast(3);
                break;
            case R.id.ll_three_cancel_one:
                showNextOrLast(2);
                break;

            case R.id.tv_time_set:
                // Saves the send interval in minutes. Empty text shows a toast and restores the
                // stored value; a value that parses to 0, such as "00", is refused the same way;
                // any other number is stored and reread into str_time_distance. Text that is not
                // an integer makes parseInt throw.
                String time_set = et_time_set.getText().toString();
                if(time_set!=null && time_set.length()>0)
                {
                    if(Integer.parseInt(time_set)==0)
                    {
                        Toast.makeText(context,str_not_zero,Toast.LENGTH_SHORT).show();
                        et_time_set.setText(str_time_distance);
                        clearEditText(et_time_set);
                    }
                    else {
                        LocalPreference.getInstance(context).putString("send_email_time_distance",time_set);
                        Toast.makeText(context,str_set_success,Toast.LENGTH_SHORT).show();
                        clearEditText(et_time_set);
                        str_time_distance = LocalPreference.getInstance(context).getString("send_email_time_distance");
                    }
                }else
                {
                    Toast.makeText(context,str_no_empty,Toast.LENGTH_SHORT).show();
                    et_time_set.setText(str_time_distance);
                    clearEditText(et_time_set);
                }
                break;

            case R.id.ll_send_email:
                // Sending needs all four SMTP fields in CommonUtils; while a chain runs (flag 0)
                // further taps are ignored, and a new chain starts from the first queue entry.
                if(CommonUtils.fromAddress==null
                        ||CommonUtils.fromPwd==null
                        ||CommonUtils.mailServerHost==null
                        ||CommonUtils.serverPort==null){
                    Toast.makeText(context,str_set_smtp,Toast.LENGTH_SHORT).show();
                }
                else if(flag!=0)
                {
                    email_position = 0;
                    flag = 0;
                    threadSendEmail();
                }

                break;
            case R.id.ll_three_send:
                // The last pane's send button only closes the screen.
                finish();
                break;
        }
    }

    /**
     * Hides all panes and shows the one numbered 1 to 3; any other number leaves all three hidden.
     */
    private void showNextOrLast(int position) {
        rl_one.setVisibility(View.GONE);
        rl_two.setVisibility(View.GONE);
        rl_three.setVisibility(View.GONE);
        if(position==1)
        {
            rl_one.setVisibility(View.VISIBLE);
        }else if(position==2)
        {
            rl_two.setVisibility(View.VISIBLE);
        }else if(position==3)
        {
            rl_three.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Focusing and at once clearing focus takes the cursor out of the field after its text was
     * reset.
     */
    private void clearEditText(EditText et) {
        et.requestFocus();
        et.clearFocus();
    }

    /**
     * Main-thread handler for list, queue and close messages and for the send chain's delayed
     * steps; every message first dismisses waitDialog. 1 and 2 stop the middle and left spinners,
     * 3 redraws the entry at email_position, 4 shows the queue size in tv_down_num, e.g. "(3)" for
     * three entries or empty text for none, 5 refreshes both panes and 6 finishes the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
                    if(alTheMember_email!=null&&alTheMember_email.size()>0)
                    {
                        tv_down_num.setText("("+alTheMember_email.size()+")");
                    }else
                    {
                        tv_down_num.setText("");
                    }
                    break;
                case 5:
                    refreshMidRight();
                    break;
                case 6:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ends a load-more on the middle list and clears its footer when it is an XRefreshViewFooter.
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
     * Same as handler's messages 1 and 2, used by memberCate and memberList; it too dismisses the
     * wait dialog first.
     */
    Handler handler_email = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Main-thread handler used only for the keyword debounce.
     */
    final Handler inputhandler = new Handler();
    TextWatcher keywordWatcher = new TextWatcher() {
        private Runnable userStoppedTyping = new Runnable() {
            @Override
            public void run() {
                // Typing starts a fresh query, so page 1 replaces the list.
                isLoadMore=false;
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
        public void afterTextChanged(Editable editable) {
            //remove the pending search while the user keeps typing
            inputhandler.removeCallbacksAndMessages(null);
            //refresh the list once the user stops typing for 2 seconds
            inputhandler.postDelayed(userStoppedTyping, 2000);
        }

    };

    /**
     * Extra offset added to marginTop for the top bar's slide distance.
     */
    private int mydp;

    private void setTopLayoutParams(){
    }

    /**
     * Appends each member of a response to alTheMember in server order, first rebuilding its
     * action list from do_type: "do_0" gets five actions, "do_1" and "do_2" seven, ending in
     * binding and bindinged respectively; any other value leaves the list empty. setMemberTag then
     * builds its tag marks.
     */
    private void addToAlTheMember(MemberListResponse memberListResponse) {
        for(MemberApplyList.MemberApplyBean memb:memberListResponse.list) {
            // Cleared first so a member object never carries its actions twice.
            memb.alDoType.clear();
            if (memb.do_type.equals("do_0")) {
                DoTypeBean doTypeBean_pass = new DoTypeBean("pass", context.getString(R.string.str_audit_pass));
                DoTypeBean doTypeBean_edit = new DoTypeBean("modify", context.getString(R.string.str_edit_profile));
                DoTypeBean doTypeBean_record = new DoTypeBean("purchase", context.getString(R.string.str_purchase_rcords));
                DoTypeBean doTypeBean_delete = new DoTypeBean("refuse", context.getString(R.string.str_refuse_application));
                DoTypeBean doTypeBean_tag = new DoTypeBean("tag", context.getString(R.string.str_tag_member));

                memb.alDoType.add(doTypeBean_pass);
                memb.alDoType.add(doTypeBean_edit);
                memb.alDoType.add(doTypeBean_record);
                memb.alDoType.add(doTypeBean_delete);
                memb.alDoType.add(doTypeBean_tag);
            } else if (memb.do_type.equals("do_1")) {
                DoTypeBean doTypeBean_detail = new DoTypeBean("detail", context.getString(R.string.str_view_details));
                DoTypeBean doTypeBean_purchase = new DoTypeBean("purchase", context.getString(R.string.str_purchase_rcords));
                DoTypeBean doTypeBean_modify = new DoTypeBean("modify", context.getString(R.string.str_edit_profile));
                DoTypeBean doTypeBean_alter = new DoTypeBean("alter", context.getString(R.string.str_change_member));
                DoTypeBean doTypeBean_del = new DoTypeBean("relieve", context.getString(R.string.str_remove_member));
                DoTypeBean doTypeBean_tag = new DoTypeBean("tag", context.getString(R.string.str_tag_member));
                DoTypeBean doTypeBean_binding = new DoTypeBean("binding", context.getString(R.string.str_bind_garrania));

                memb.alDoType.add(doTypeBean_detail);
                memb.alDoType.add(doTypeBean_purchase);
                memb.alDoType.add(doTypeBean_modify);
                memb.alDoType.add(doTypeBean_alter);
                memb.alDoType.add(doTypeBean_del);
                memb.alDoType.add(doTypeBean_tag);
                memb.alDoType.add(doTypeBean_binding);
            } else if (memb.do_type.equals("do_2")) {
                DoTypeBean doTypeBean_detail = new DoTypeBean("detail", context.getString(R.string.str_view_details));
                DoTypeBean doTypeBean_purchase = new DoTypeBean("purchase", context.getString(R.string.str_purchase_rcords));
                DoTypeBean doTypeBean_modify = new DoTypeBean("modify", context.getString(R.string.str_edit_profile));
                DoTypeBean doTypeBean_alter = new DoTypeBean("alter", context.getString(R.string.str_change_member));
                DoTypeBean doTypeBean_del = new DoTypeBean("relieve", context.getString(R.string.str_remove_member));
                DoTypeBean doTypeBean_tag = new DoTypeBean("tag", context.getString(R.string.str_tag_member));
                DoTypeBean doTypeBean_binded = new DoTypeBean("bindinged", context.getString(R.string.str_binded_garrania));

                memb.alDoType.add(doTypeBean_detail);
                memb.alDoType.add(doTypeBean_purchase);
                memb.alDoType.add(doTypeBean_modify);
                memb.alDoType.add(doTypeBean_alter);
                memb.alDoType.add(doTypeBean_del);
                memb.alDoType.add(doTypeBean_tag);
                memb.alDoType.add(doTypeBean_binded);
            }
            setMemberTag(memb,memb.keyword_list);
            alTheMember.add(memb);
        }
    }

    /**
     * Gives each member its own copy of the store tags, made by a Gson round trip of alMemberTag
     * so setting is_in on one member leaves the others untouched. The copy's first tag is dropped,
     * and each remaining tag gets is_in true when the member's keyword_list has the same
     * keywordtagid. Example: store tags [t0, A id 3, B id 5] with keyword_list [5] give [A false,
     * B true].
     */
    private void setMemberTag(MemberApplyList.MemberApplyBean item,ArrayList<MemberTag> madeMemTagList) {
        // A null keyword_list counts as empty, so every tag ends with is_in false.
        if(madeMemTagList==null) madeMemTagList = new ArrayList<MemberTag>();
        String json = gson.toJson(alMemberTag);
        item.store_member_keyword_list=gson.fromJson(json, new TypeToken<List<MemberTag>>(){}.getType());
        if(item.store_member_keyword_list==null)
        {
            item.store_member_keyword_list=new ArrayList<MemberTag>();
        }else if(item.store_member_keyword_list.size()>0)
        {
            item.store_member_keyword_list.remove(0);
        }

        HashMap<Object,MemberTag> hm = new HashMap<Object,MemberTag>();
        for(MemberTag memberTag:madeMemTagList)
        {
            hm.put(memberTag.keywordtagid,memberTag);
        }

        for(MemberTag memberTag:item.store_member_keyword_list)
        {
            MemberTag temp = hm.get(memberTag.keywordtagid);
            if(temp!=null)
            {
                memberTag.is_in=true;
            }else
            {
                memberTag.is_in=false;
            }
        }
    }

    public void reGetAll()
    {
    }

    /**
     * One send step on a worker thread: it sends the entry through CommonUtils.sendEmail, which
     * blocks, then posts to handler_task to record the result and schedule the next step. position
     * is the entry's index when the step started, and r is the threadSendEmail runnable to repeat.
     */
    private class MyThread implements Runnable {
        private EmailMemAppidInit.EmailMem item;
        private String e_mail,msg,msubject;
        private int position,size,delay_time;
        private Runnable r;
        public MyThread(EmailMemAppidInit.EmailMem item,String msg,String msubject,int position,int size,int pauseTime,Runnable runnable) {
            this.item = item;
            this.e_mail = item.e_mail;
            this.msg =msg;
            this.msubject=msubject;
            this.position = position;
            this.size = size;
            this.delay_time = pauseTime;
            this.r = runnable;
        }

        @Override
        public void run() {
            // Subject: the trimmed msubject if it has text, otherwise a fixed greeting followed by
            // fullname, otherwise str_dear_user.
            String subject = null;
            if(msubject!=null&&msubject.trim().length()>0)
            {
                subject=msubject.trim();
            }else
            {
                String fullname = item.fullname;
                if(fullname!=null&&fullname.trim().length()>0)
                {
                    subject="尊敬的"+fullname;
                }else
                {
                    subject=str_dear_user;
                }
            }

            final String str_email_result = CommonUtils.sendEmail(e_mail, subject, msg, null);
            handler_task.post(new Runnable() {
                @Override
                public void run() {
                    // The returned code becomes the row's status; only "1" also marks the entry
                    // sent on the server.
                    item.send_email_msg = str_email_result;
                    item.set_send_time=0;

                    memberEmailAdapter.notifyItemChanged(position);
                    if("1".equals(str_email_result)) emailSetSent(item);
                    // The chain goes on while entries remain and flag is still 0: the next row
                    // shows the pause and a blank status, and postDelayed advances email_position
                    // and schedules r after delay_time seconds. Otherwise the chain ends with flag
                    // 1.
                    if (position < size - 1 && flag == 0) {
                        EmailMemAppidInit.EmailMem item_next = alTheMember_email.get(position+1);
                        item_next.set_send_time = delay_time;
                        item_next.send_email_msg = "";
                        memberEmailAdapter.notifyItemChanged(position+1);
                        postDelayed(r, delay_time);
                    }
                    else flag = 1;
                }
            });
        }
    }

    /**
     * Builds the repeating step and runs it at once on handler. Each run takes the entry at
     * email_position: a valid address gets status "2", a random pause and a MyThread that sends
     * it; an empty or invalid address gets the matching message and the chain moves on after 1
     * second. Past the end of the queue the chain stops with flag 1.
     */
    private void threadSendEmail() {
        runnable = new Runnable() {
            @Override
            public void run() {
                if(email_position>=alTheMember_email.size()){
                    flag = 1;
                    return;
                }
                EmailMemAppidInit.EmailMem  edm_0 = alTheMember_email.get(email_position);
                String e_mail = edm_0.e_mail;
                if(e_mail!=null&&e_mail.length()>0)
                {
                    String str_email_address = e_mail.trim();
                    if(AndroidMethod.checkEmail(str_email_address))
                    {
                        edm_0.send_email_msg = "2";
                        // The pause is computed before sending and applied after this entry's send
                        // finishes.
                        int pauseTime = getRandomNum();
                        edm_0.set_send_time=0;
                        memberEmailAdapter.notifyItemChanged(email_position);
                        String msg = edm_0.emailtext;

                        String msubject = edm_0.msubject;
                        MyThread  state = new MyThread(edm_0,msg,msubject,email_position,alTheMember_email.size(),pauseTime,this);
                        Thread thread = new Thread(state);
                        thread.start();
                    } else
                    {
                        delay_time = 1;
                       edm_0.set_send_time=0;
                        edm_0.send_email_msg = str_incorrect_email_format;
                        memberEmailAdapter.notifyItemChanged(email_position);
                        postDelayed(this,delay_time);//下一个
                    }
                }else
                {
                    delay_time=1;
                    edm_0.set_send_time=0;
                    edm_0.send_email_msg = str_email_is_empty;
                    memberEmailAdapter.notifyItemChanged(email_position);

                    postDelayed(this,delay_time);
                }
            }
        };

        handler.post(runnable);
    }
    /**
     * Advances to the next entry and schedules r after delay_time seconds only when one exists; at
     * the last index it ends the chain. Example: with 5 entries and email_position 2, it becomes 3
     * and r runs after delay_time × 1000 ms.
     */
    private void postDelayed(Runnable r,int delay_time)
    {
        if(email_position<alTheMember_email.size()-1){
            ++email_position;
            handler.postDelayed(r,delay_time*1000);
        }
        else
        {
            flag = 1;
        }
    }

    // send interval in seconds: the configured minutes plus a random offset of -40..39 seconds
    private int getRandomNum() {
        int distance_time=0;
        // Example: a stored "5" gives 300, so the pause lies between 260 and 339 seconds; a
        // non-numeric stored value makes parseInt throw NumberFormatException.
        distance_time= Integer.parseInt(str_time_distance)  * 60;
        Random random = new Random();
        return distance_time+random.nextInt(80)-40;
    }

    private CookieSyncManager csm;
    /**
     * Passes response cookies straight to the JDK's in-memory CookieManager; setCookieManager
     * installs a new instance as the default handler on each call.
     */
    private class MyCookieManager extends CookieManager {

        @Override
        public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
            super.put(uri, responseHeaders);
        }
    }

    /**
     * Handles the NFC search result only on RESULT_OK with this screen's request code: the nfc
     * extra becomes a filter for both list queries and replaces the NFC label, a null extra puts
     * the label back to "NFC", and the list reloads.
     */
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK){
            if(requestCode==this.requestCode){
                nfc=data.getStringExtra("nfc");

                if(nfc!=null){
                    tv_nfc.setText(nfc);
                }else
                {
                    tv_nfc.setText("NFC");
                }
                reGetMemberList();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
