package com.garrania.matter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.WorkAssignedActivity;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.mainbottom.ItemType;
import com.garrania.matter.bean.AddMatterTag;
import com.garrania.matter.bean.DocTodoCount;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.SortDform;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.matter.bean.TagUpdateRequest;
import com.garrania.matter.bean.TagsGetDform;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.outShare.OutShareActivity;
import com.garrania.tagmanage.CreateMatterTagManageDialog;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.tagmanage.entity.AddPersonalTag;
import com.garrania.tagmanage.entity.TagAddPersonalRequest;
import com.garrania.tagmanage.entity.TagAddPersonalResult;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.SearchTaskActivity;
import com.garrania.work.adapter.TodoLabelAndDformAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Several fields are public because other classes read them (currentTag, dform_id,
 * matterFragmentInner, waitDialog, hotkeys, iv_week_title), and init() publishes the instance as
 * CommonField.matterFragmentL so other screens can call its public methods.
 */
public class MatterFragmentL extends MyFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate, so the two strings survive
     * re-creation of the fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private Activity activity;
    private Context context;
    private SessionManager session;
    /**
     * Filled from SessionManager in initRestService. endpoint becomes the RestAdapter base URL,
     * and sessionId is the first argument of every request made here.
     */
    public String userName;
    public  String id_user;
    public String headIcon;
    public String endpoint;
    public String sessionId;
    private WPService restService;
    /**
     * Chat-group tags from getChatgroupTag. They are replaced only when a reply is successful and
     * non-empty, and refreshOtherHotKeyUI copies them into other fragments.
     */
    public ArrayList<GetHotKeysResult.Tag> hotkeys;
    private float[] fs;// 全局参数，左右面板宽度比例
    private float[] myfs;
    private View rootView;
    private LinearLayout ll_left, ll_fragment_left_title,ll_fragment_head,ll_labels;
    /**
     * Pull-to-refresh container around the left pane; pull-down is enabled and load-more is
     * disabled in setRecyclerView.
     */
    private XRefreshView xRefreshView;
    private TextView tv_fragment_username,tv_tag_count_title;
    private LinearLayout  ll_join,ll_recent_discuss,ll_recent_viewed,ll_favourite,ll_recent_add,ll_today,ll_overdue,ll_recent,ll_unscheduled;
    private ImageView iv_fragment_head,iv_add_label;
    private  ImageView iv_work_calendar;
    private RecyclerView recyclerView;
    /**
     * Adapter for the ordinary tag groups only; active and notActive are never kept in its list,
     * so loops that must cover every group add them explicitly.
     */
    private TodoLabelAndDformAdapter dataAdapter;
    /**
     * Holders for the two fixed rows built in initView outside the RecyclerView; they display
     * active and notActive and are refreshed only through setValueToView.
     */
    private TodoLabelAndDformAdapter.ViewHolder vh_active,vh_notActive;
    private View line_top,line_bottom;
    private TextView tv_count_join,tv_count_discuss,tv_count_viewed,tv_count_favourite,tv_count_recent_add,tv_count_today,tv_count_overdue,tv_count_recent,tv_count_unscheduled,tv_prompt;
    private RelativeLayout re_tag_title;
    private String str_bad_net,no_relevant_data,ask_failure,click_to_update;
    private String save_success;
    /**
     * Highlight colour for the two middle date rows (recent and overdue) in setLeftBG; the other
     * rows use drawables instead.
     */
    private int color_c9c9cb;
    /**
     * Tag now shown on the right, or null when a fixed filter is selected. The task-set button
     * reads it without a null check, which relies on judgeTitleUI showing that button only for
     * TYPE_Label.
     */
    public  MatterTagResponse.MatterTag currentTag;
    /**
     * After a successful load active has dform_id 0 and notActive has -1; getTagsAndDform assigns
     * these ids so open state and addPersonalTagsSuccess can find them.
     */
    private TagsGetDform.MyTag active,notActive;
    public MatterFragmentInner matterFragmentInner;
    /**
     * Null until the first goToShowSomething call at the end of onCreateView; setLeftBG returns
     * early while it is null.
     */
    private MatterUtils.TodoClickType todoClickType=null;
    /**
     * Group id of the selected tag; 0 for fixed filters and for selections made through the
     * one-argument onItemClick.
     */
    public int dform_id;
    private View iv_progress;
    /**
     * Dialog for making a new tag; only its create callback does anything here, calling
     * addMatterTag.
     */
    private  CreateMatterTagManageDialog createTagDialog;
    public WaitDialog waitDialog;
    /**
     * Pull-down handler. Offline it shows a toast and schedules message 2 after 500 ms, which
     * stops the spinner; online it asks the chat activity to reload its alarm list and then calls
     * refresh().
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener=new  XRefreshView.SimpleXRefreshListener(){
        @Override
        public void onRefresh(boolean isPullDown) {
            if (!CollectUtil.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                // On this offline path refresh() is skipped, so this delayed message is what ends
                // the refresh animation.
                handler.sendEmptyMessageDelayed(2,500);
                return;
            }
            if (CommonField.chatNewActivity != null) {
                CommonField.chatNewActivity.getDocTodoAlarmList();
            }
            // refresh() does not stop the spinner itself; getTagsAndDform sends message 2 from
            // both its success and failure callbacks.
            refresh();
        }

        // Never called while pull-load is disabled in setRecyclerView.
        @Override
        public void onLoadMore(boolean isSilence) {

        }
    };
    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * fragment. Only message 2 is handled, stopping both the refresh and the load-more animation
     * of xRefreshView.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:
                    xRefreshView.stopRefresh();
                    xRefreshView.stopLoadMore();
                    break;
            }
        }
    };
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Both sidebar icons toggle the left pane: one is shown while the pane is open and
                // the other while it is closed.
                case R.id.iv_icon_title1:
                case R.id.iv_icon_title2:
                    changeLeftView();
                    break;
                case R.id.iv_video_title:
                    if(matterFragmentInner!=null){
                        matterFragmentInner.clickView(R.id.iv_video_title,null);
                    }
                    break;
                case R.id.iv_week_title:
                    if(matterFragmentInner!=null){
                        matterFragmentInner.clickView(R.id.iv_week_title,null);
                    }
                    break;
                case R.id.iv_search_title:
                    Intent intent=new Intent(context,SearchTaskActivity.class);
                    // The extra tells SearchTaskActivity that the search starts from the to-do
                    // page.
                    intent.putExtra("is_from_todo_page",true);//查找事物Todo
                    startActivity(intent);
                    break;
                case R.id.iv_filter_title:
                    if (matterFragmentInner != null) {
                        // Uses CommonField.chatNewActivity's title bar as the anchor, so that
                        // activity has to be set when this icon is tapped; the tag-set case below
                        // has the same requirement.
                        matterFragmentInner.clickView(R.id.iv_filter_title,CommonField.chatNewActivity.tittle_bar);
                    }
                    break;
                case R.id.iv_classify_title:
                    if (matterFragmentInner != null) {
                        matterFragmentInner.clickView(R.id.iv_classify_title,iv_classify_title);
                    }
                    break;
                case R.id.iv_tagSet_title:
                    if (matterFragmentInner != null) {
                        matterFragmentInner.clickView(R.id.iv_tagSet_title,CommonField.chatNewActivity.tittle_bar);
                    }
                    break;
                case R.id.iv_refresh_title:
                    if(matterFragmentInner!=null){
                        matterFragmentInner.clickView(R.id.iv_refresh_title,null);
                    }
                    break;
                case R.id.iv_remind_title:
                    if(matterFragmentInner!=null){
                        matterFragmentInner.clickView(R.id.iv_remind_title,null);
                    }
                    break;
                case R.id.iv_task_set:
                    Intent intent1= new Intent(context,TaskGroupSetActivity.class);
                    // The document id and the tag id (as a string) of currentTag go to the group
                    // settings screen; the tag id uses keywordtagid.
                    intent1.putExtra("docId",currentTag.formdocid);
                    intent1.putExtra("tagid",currentTag.keywordtagid+"");
                    intent1.putExtra("from","MatterLaberActivity");
                    startActivity(intent1);
                    break;
                case R.id.tv_set_read_title:
                    if(matterFragmentInner!=null){
                        matterFragmentInner.setDocTodoIsRead();
                    }
                    break;
                case R.id.ll_fragment_head:
                    // The head row opens the setup item through a simulated bottom-bar click.
                    AndroidMethod.buttonPerformClick(context, ItemType.SETUP);
                    break;
                case R.id.ll_today:
                    onItemClick(MatterUtils.TodoClickType.TYPE_TODAY);
                    break;
                case R.id.ll_recent:
                    onItemClick(MatterUtils.TodoClickType.TYPE_ZUIJIN);
                    break;
                case R.id.ll_overdue:
                    onItemClick(MatterUtils.TodoClickType.TYPE_OVERDUE);
                    break;
                case R.id.ll_unscheduled:
                    onItemClick(MatterUtils.TodoClickType.TYPE_UNSCHEDULED);
                    break;
                case R.id.ll_recent_discuss:
                    onItemClick(MatterUtils.TodoClickType.TYPE_DISCUSS);
                    break;
                case R.id.ll_recent_add:
                    onItemClick(MatterUtils.TodoClickType.TYPE_RECENT_ADD);
                    break;
                case R.id.ll_join:
                    onItemClick(MatterUtils.TodoClickType.TYPE_JOIN);
                    break;
                case R.id.ll_recent_viewed:
                    onItemClick(MatterUtils.TodoClickType.TYPE_VIEWED);
                    break;
                case R.id.ll_favourite:
                    onItemClick(MatterUtils.TodoClickType.TYPE_FAVOURITE);
                    break;
                case R.id.re_tag_title:// 标签管理
                    startActivity(new Intent(context, TagManagementActivity.class));
                    break;
                case R.id.iv_add_label:// 添加标签
                    createTagDialog.showDialog();
                    break;
                // Retry from the error prompt. Offline, askComplete keeps the prompt and updates
                // its text; online, the prompt is hidden, the spinner is shown and everything is
                // reloaded.
                case R.id.tv_prompt:// 出问题的时候，重新请求
                    if (!CollectUtil.isNetworkConnected(context)) {
                        askComplete(str_bad_net+ click_to_update);
                        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    tv_prompt.setVisibility(View.GONE);
                    iv_progress.setVisibility(View.VISIBLE);
                    ll_labels.setVisibility(View.GONE);
                    refresh();
                    break;
                case R.id.iv_work_calendar:// 工作日历
                    Intent intent2= new Intent(context,WorkAssignedActivity.class);
                    startActivity(intent2);
                    break;
            }
        }
    };
    private TextView tv_set_read_title;

    public MatterFragmentL() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the arguments bundle before returning, so onCreate can read them back
     * after the system re-creates the fragment.
     */
    public static MatterFragmentL newInstance(String param1, String param2) {
        MatterFragmentL fragment = new MatterFragmentL();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The order of the calls matters: init() sets context and builds the adapter, dialogs and
     * inner fragment; initRestService needs context; initView needs the adapter and the inner
     * fragment; refresh() needs restService and the views. The last call selects Today without
     * reloading the list, because its flag is false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_matter_l, container, false);
        init();
        initRestService();
        initView(rootView);
        refresh();
        goToShowSomething(0,null,MatterUtils.TodoClickType.TYPE_TODAY,false);
        return rootView;
    }

    private void init(){
        // Registers this instance globally so other screens can reach its public methods.
        CommonField.matterFragmentL=MatterFragmentL.this;
        activity=getActivity();
        context=getActivity();
        initDialog();
        str_bad_net = context.getString(R.string.bad_net);
        no_relevant_data = context.getString(R.string.no_relevant_data);
        ask_failure = context.getString(R.string.ask_failure);
        click_to_update = context.getString(R.string.click_to_update);
        save_success = context.getString(R.string.save_success);
        color_c9c9cb=context.getColor(R.color.color_C9C9CB);
        CommonField.matterFragmentL = MatterFragmentL.this;
        // Shared left/right weights; fs[0] is the left share and fs[1] the right share, used here
        // and by AndroidMethod.setWeight in initView.
        fs = CommonField.HORIZONTAL_Matter_WEIGHT;
        // dp6 holds 6 dp converted to pixels. Eight equal values are
        // passed to WorkUitls.setHotKeyDrawable for each hot-key tag.
        int dp6 = AndroidMethod.dip2px(context, 6.0F);
        myfs = new float[] { dp6, dp6, dp6, dp6, dp6, dp6, dp6, dp6 };
        float maxHW =Math.max(CommonField.deviceWidth,CommonField.deviceHeight);
        // Right-pane width in pixels: the larger screen side times the right weight's share of the
        // total. Example: maxHW 2000 and fs {1, 3} give (int)(2000*3/4) = 1500.
        int with_right= (int) (maxHW*fs[1]/(fs[0]+fs[1]));
        hotkeys = new ArrayList<>();
        dataAdapter=new TodoLabelAndDformAdapter(context,MatterFragmentL.this);
        // The inner fragment is only built here; initView adds it to fl_right.
        matterFragmentInner=new MatterFragmentInner(activity, with_right);
    }
    /**
     * Only onCreateTag is wired up; the update and delete callbacks of the create dialog have
     * empty bodies.
     */
    private void initDialog(){
        waitDialog=new WaitDialog(context);
        createTagDialog=new CreateMatterTagManageDialog(context,true);
        createTagDialog.setOnCreateTagListener(new CreateMatterTagManageDialog.OnCreateTagListener() {
            @Override
            public void onCreateTag(String color, String name) {
                addMatterTag(color,name);
            }

            @Override
            public void onUpdateTag(GetHotKeysResult.Tag tag,String color, String name) {

            }
            @Override
            public void onDeleteTag(GetHotKeysResult.Tag tag) {

            }
        });
    }
    /**
     * Reads the stored login values. The display name is Publishedname, falling back to Username
     * when that is null or blank, and the RestAdapter uses the stored Domain as its endpoint with
     * logging turned off.
     */
    private void initRestService() {
        session = new SessionManager(context);
        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");
        sessionId = user.get("SessionId");
        id_user = user.get("IdUser");
        headIcon = user.get("ICON");
        userName=user.get("Publishedname");
        if(userName==null||userName.trim().length()==0){
            userName=user.get("Username");
        }
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);
    }

    private void initView(View rootView) {
        // The title row and the body get the same fs weights, so the two title halves line up with
        // the two panes below them.
        AndroidMethod.setWeight(rootView, R.id.ll_title_left,R.id.ll_title_right,fs);
        AndroidMethod.setWeight(rootView, R.id.ll_left,R.id.fl_right,fs);
        FragmentTransaction ft = getChildFragmentManager()
                .beginTransaction();
        // commitAllowingStateLoss lets the add go through even after state has been saved, but
        // such a commit can be lost if the activity is later restored.
        ft.add(R.id.fl_right, matterFragmentInner);
        ft.commitAllowingStateLoss();
        initTitle(rootView);
        ll_left=rootView.findViewById(R.id.ll_left);
        xRefreshView=rootView.findViewById(R.id.xRefreshView);
        ll_fragment_left_title=rootView.findViewById(R.id.ll_fragment_left_title);
        ll_fragment_head=rootView.findViewById(R.id.ll_fragment_head);
        iv_fragment_head=rootView.findViewById(R.id.iv_fragment_head);
        tv_fragment_username=rootView.findViewById(R.id.tv_fragment_username);
        re_tag_title=rootView.findViewById(R.id.re_tag_title);
        tv_tag_count_title=rootView.findViewById(R.id.tv_tag_count_title);
        ll_join=rootView.findViewById(R.id.ll_join);
        ll_recent_discuss=rootView.findViewById(R.id.ll_recent_discuss);
        ll_recent_viewed=rootView.findViewById(R.id.ll_recent_viewed);
        ll_favourite=rootView.findViewById(R.id.ll_favourite);
        ll_recent_add=rootView.findViewById(R.id.ll_recent_add);
        ll_today=rootView.findViewById(R.id.ll_today);
        ll_overdue=rootView.findViewById(R.id.ll_overdue);
        ll_recent=rootView.findViewById(R.id.ll_recent);
        ll_unscheduled=rootView.findViewById(R.id.ll_unscheduled);
        tv_count_join=rootView.findViewById(R.id.tv_count_join);
        tv_count_discuss=rootView.findViewById(R.id.tv_count_discuss);
        tv_count_viewed=rootView.findViewById(R.id.tv_count_viewed);
        tv_count_favourite=rootView.findViewById(R.id.tv_count_favourite);
        tv_count_recent_add=rootView.findViewById(R.id.tv_count_recent_add);
        tv_count_today=rootView.findViewById(R.id.tv_count_today);
        tv_count_overdue=rootView.findViewById(R.id.tv_count_overdue);
        tv_count_recent=rootView.findViewById(R.id.tv_count_recent);
        tv_count_unscheduled=rootView.findViewById(R.id.tv_count_unscheduled);
        iv_progress=rootView.findViewById(R.id.iv_progress);
        ll_labels=rootView.findViewById(R.id.ll_labels);
        tv_prompt=rootView.findViewById(R.id.tv_prompt);
        iv_add_label=rootView.findViewById(R.id.iv_add_label);
        iv_work_calendar=rootView.findViewById(R.id.iv_work_calendar);
        recyclerView=rootView.findViewById(R.id.recyclerView);
        line_top=rootView.findViewById(R.id.line_top);
        line_bottom=rootView.findViewById(R.id.line_bottom);
        ll_left.setVisibility(View.VISIBLE);
        // A null response hides every count badge until getDocTodoCount delivers real numbers.
        updateUnreadCount(null);
        tv_prompt.setVisibility(View.GONE);
        // Start in the loading state: spinner visible, group list and prompt hidden, until
        // askComplete decides what to show.
        iv_progress.setVisibility(View.VISIBLE);
        ll_labels.setVisibility(View.GONE);

        setNewShareTagCount();
        setOnClickListener(iv_icon_title1);
        setOnClickListener(iv_icon_title2);
        setOnClickListener(ll_fragment_head);
        setOnClickListener(re_tag_title);
        setOnClickListener(ll_today);
        setOnClickListener(ll_recent);
        setOnClickListener(ll_overdue);
        setOnClickListener(ll_unscheduled);
        setOnClickListener(ll_recent_add);
        setOnClickListener(ll_recent_discuss);
        setOnClickListener(ll_join);
        setOnClickListener(ll_recent_viewed);
        setOnClickListener(ll_favourite);
        setOnClickListener(iv_add_label);
        setOnClickListener(iv_work_calendar);
        setOnClickListener(tv_prompt);

        AndroidMethod.loadUserHeadIcon(iv_fragment_head,headIcon);
        if(userName==null||userName.trim().length()==0){
            tv_fragment_username.setText("");
        }else
            tv_fragment_username.setText(userName.trim());

        setLeftBG();
        // Adds drag-to-reorder for adapter rows; the two fixed rows sit outside the RecyclerView
        // and cannot be dragged.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(dataAdapter);
        View activeView = View.inflate(activity, R.layout.item_todolabel_and_dform, null);
        // The active row goes in at child index 1 of ll_labels and the notActive row is appended
        // at the end; both use the adapter's item layout and holder type but are bound by
        // setValueToView, not by the adapter.
        ll_labels.addView(activeView, 1);
        vh_active = new TodoLabelAndDformAdapter.ViewHolder(activeView,context,MatterFragmentL.this);//active
        View notActiveView = View.inflate(activity, R.layout.item_todolabel_and_dform, null);
        vh_notActive = new TodoLabelAndDformAdapter.ViewHolder(notActiveView,context,MatterFragmentL.this);//notActive
        ll_labels.addView(notActiveView);
        // On a fresh fragment active and notActive are still null here, so both fixed rows start
        // hidden.
        setValueToView(active, vh_active);
        setValueToView(notActive, vh_notActive);
        setRecyclerView(xRefreshView);
    }
    private void setRecyclerView( XRefreshView xRefreshView) {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }
    private ImageView iv_icon_title1,iv_icon_title2,iv_video_title,iv_search_title,iv_filter_title,iv_classify_title;
    public ImageView iv_week_title;
    private ImageView iv_tagSet_title,iv_refresh_title,iv_remind_title,iv_task_set;
    private View ll_title_left;
    private LinearLayout ll_tagSet;
    /**
     * Sets the default title: only the first sidebar icon is visible, while week, filter,
     * classify, tag set, refresh and mark-read are hidden. judgeTitleUI later switches video, tag
     * set, remind, task set and mark-read for each selection.
     */
    private void initTitle(View rootView) {
        ll_title_left=rootView.findViewById(R.id.ll_title_left);
        iv_icon_title1=rootView.findViewById(R.id.iv_icon_title1);
        iv_icon_title2=rootView.findViewById(R.id.iv_icon_title2);
        ll_tagSet=rootView.findViewById(R.id.ll_tagSet);
        iv_week_title=rootView.findViewById(R.id.iv_week_title);
        iv_video_title=rootView.findViewById(R.id.iv_video_title);
        iv_search_title=rootView.findViewById(R.id.iv_search_title);
        iv_filter_title=rootView.findViewById(R.id.iv_filter_title);
        iv_classify_title=rootView.findViewById(R.id.iv_classify_title);
        iv_tagSet_title=rootView.findViewById(R.id.iv_tagSet_title);
        iv_refresh_title=rootView.findViewById(R.id.iv_refresh_title);
        iv_remind_title=rootView.findViewById(R.id.iv_remind_title);
        iv_task_set=rootView.findViewById(R.id.iv_task_set);
        tv_set_read_title=rootView.findViewById(R.id.tv_set_read_title);
        ll_title_left.setVisibility(View.VISIBLE);
        iv_icon_title1.setVisibility(View.VISIBLE);
        iv_icon_title2.setVisibility(View.GONE);
        iv_refresh_title.setVisibility(View.GONE);
        iv_icon_title1.setImageResource(R.drawable.icon_todo_sidebar);
        iv_icon_title2.setImageResource(R.drawable.icon_todo_sidebar);
        setOnClickListener(iv_icon_title1);
        setOnClickListener(iv_icon_title2);
        setOnClickListener(iv_week_title);
        setOnClickListener(iv_video_title);
        setOnClickListener(tv_set_read_title);
        setOnClickListener(iv_search_title);
        setOnClickListener(iv_filter_title);
        setOnClickListener(iv_classify_title);
        setOnClickListener(iv_tagSet_title);
        setOnClickListener(iv_refresh_title);
        setOnClickListener(iv_remind_title);
        setOnClickListener(iv_task_set);
        iv_week_title.setVisibility(View.GONE);
        iv_filter_title.setVisibility(View.GONE);
        iv_classify_title.setVisibility(View.GONE);
        iv_tagSet_title.setVisibility(View.GONE);
        tv_set_read_title.setVisibility(View.GONE);
    }
    /**
     * The mark-read button is shown only while the inner pane is on TYPE_RECENT_ADD and the list
     * is non-empty. The list reaches the inner pane only when the given context is not a
     * ChatNewActivity, and any other selection hides the button.
     */
    public void updateRecentAddData(Context context,ArrayList<MatterTagResponse.MatterTag> list){
        if(matterFragmentInner!=null&&matterFragmentInner.todoClickType== MatterUtils.TodoClickType.TYPE_RECENT_ADD){
            if(list!=null&&list.size()>0){
                tv_set_read_title.setVisibility(View.VISIBLE);
            }else {
                tv_set_read_title.setVisibility(View.GONE);
            }
            if(!(context instanceof ChatNewActivity))
                matterFragmentInner.updateRecentAddData(list);
        }else {
            tv_set_read_title.setVisibility(View.GONE);
        }
    }
    /**
     * When the view does not exist yet, the new icon is not stored either; initView later loads
     * the session value.
     */
    public void refreshUserHeadIcon(String icon){
        if(iv_fragment_head!=null){
            headIcon=icon;
            AndroidMethod.loadUserHeadIcon(iv_fragment_head,headIcon);
        }
    }
    private void setLeftBG() {
        // Guards calls made before initView has looked up the row views.
        if(ll_today==null){
            return;
        }
        ll_today.setBackground(null);
        ll_recent.setBackground(null);
        ll_overdue.setBackground(null);
        ll_unscheduled.setBackground(null);
        ll_recent_add.setBackgroundResource(R.drawable.bg_corner_white_10dp);
        ll_recent_discuss.setBackgroundResource(R.drawable.bg_corner_white_10dp);
        ll_join.setBackgroundResource(R.drawable.bg_corner_white_10dp);
        ll_recent_viewed.setBackgroundResource(R.drawable.bg_corner_white_10dp);
        ll_favourite.setBackgroundResource(R.drawable.bg_corner_white_10dp);
        // The adapter is asked to redraw its rows on every call, before the highlight is chosen.
        dataAdapter.notifyDataSetChanged();
        if(todoClickType==null){
            return;
        }
        if(todoClickType== MatterUtils.TodoClickType.TYPE_TODAY){
            ll_today.setBackgroundResource(R.drawable.bg_corner_c9c9cb_10dp_top);
        }else if(todoClickType== MatterUtils.TodoClickType.TYPE_ZUIJIN){
            ll_recent.setBackgroundColor(color_c9c9cb);
        }else if(todoClickType== MatterUtils.TodoClickType.TYPE_OVERDUE){
            ll_overdue.setBackgroundColor(color_c9c9cb);
        }else if(todoClickType== MatterUtils.TodoClickType.TYPE_UNSCHEDULED){
            ll_unscheduled.setBackgroundResource(R.drawable.bg_corner_c9c9cb_10dp_bottom);
        }else if(todoClickType== MatterUtils.TodoClickType.TYPE_RECENT_ADD){
            ll_recent_add.setBackgroundResource(R.drawable.bg_corner_c9c9cb_10dp);
        }else if(todoClickType== MatterUtils.TodoClickType.TYPE_DISCUSS){
            ll_recent_discuss.setBackgroundResource(R.drawable.bg_corner_c9c9cb_10dp);
        }else if(todoClickType== MatterUtils.TodoClickType.TYPE_JOIN){
            ll_join.setBackgroundResource(R.drawable.bg_corner_c9c9cb_10dp);
        }else if(todoClickType== MatterUtils.TodoClickType.TYPE_VIEWED){
            ll_recent_viewed.setBackgroundResource(R.drawable.bg_corner_c9c9cb_10dp);
        }else if(todoClickType== MatterUtils.TodoClickType.TYPE_FAVOURITE){
            ll_favourite.setBackgroundResource(R.drawable.bg_corner_c9c9cb_10dp);
        }
    }
    /**
     * Updates the title for the current selection. For a tag, the video, tag-set and task-set
     * icons appear and the remind icon image is synced from currentTag. The remind icon stays
     * hidden in both branches, and mark-read visibility is left to
     * MatterUtils.isNeedShowSetReadButton.
     */
    private void judgeTitleUI(){
        if(ll_title_left!=null){
            if(todoClickType== MatterUtils.TodoClickType.TYPE_Label){
                iv_video_title.setVisibility(View.VISIBLE);
                ll_tagSet.setVisibility(View.VISIBLE);
                iv_remind_title.setVisibility(View.GONE);
                iv_task_set.setVisibility(View.VISIBLE);
                changeRemindView(currentTag);
            }else {
                iv_video_title.setVisibility(View.GONE);
                ll_tagSet.setVisibility(View.GONE);
                iv_remind_title.setVisibility(View.GONE);
                iv_task_set.setVisibility(View.GONE);
            }
            if (MatterUtils.isNeedShowSetReadButton(todoClickType)) {
                tv_set_read_title.setVisibility(View.VISIBLE);
            } else {
                tv_set_read_title.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Makes the view clickable and attaches the shared onClickListener, which dispatches on the
     * view's id.
     */
    private void setOnClickListener(View view){
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
    }
    /**
     * Three independent requests with no order between their callbacks. Each one checks the
     * network itself, and only getTagsAndDform tells the user when it is offline.
     */
    public void refresh() {
        getDocTodoCount();
        getTagsAndDform();
        getChatgroupTag();
    }
    /**
     * Also makes the chat activity reload its total unread count. A successful response is handed
     * to this fragment, the inner pane, and the label and notification fragments when they are
     * set; failures are ignored, so the badges keep their last values.
     */
    private void getDocTodoCount() {
        if (!CollectUtil.isNetworkConnected(context)) {
            return ;
        }
        if (CommonField.chatNewActivity!= null) {
            CommonField.chatNewActivity.getUnreadAllCount1();
        }
        restService.getDocTodoCount(sessionId,new DocTodoCount.DocTodoCountRequest(), new Callback<DocTodoCount.DocTodoCountResponse>() {
            @Override
            public void success(DocTodoCount.DocTodoCountResponse response, Response response2) {
                if (response != null) {
                    // An error code of -9 sends the user to the login screen instead of updating
                    // anything.
                    if (response.error==-9) {
                        AndroidMethod.goToLogin(activity,session);
                    } else {
                        updateUnreadCount(response);
                        if(matterFragmentInner!=null) {
                            matterFragmentInner.updateUnreadCount(response);
                        }
                        if(CommonField.matterLabelFragment!=null) {
                            CommonField.matterLabelFragment.updateUnreadCount(response);
                        }
                        if(CommonField.notificationFragment!=null) {
                            CommonField.notificationFragment.updateUnreadCount(response);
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
     * Reloads the tag groups and rebuilds the left list. It keeps each group's expanded state
     * across the reload, normalises tag colours, performs automatic jumps to a target tag, then
     * stores active and notActive and gives the rest to the adapter.
     */
    private void getTagsAndDform() {
        if (!CollectUtil.isNetworkConnected(context)) {
            // Offline, the notification jump flag is cleared and the prompt shows the bad-network
            // text, since no list will load in this call.
            CommonField.isTodoFromNotification=false;
            askComplete(str_bad_net+"，"+click_to_update);
            return;
        }
        restService.getTagsAndDform(sessionId,new TagsGetDform.TagsGetDformRequest(), new Callback< TagsGetDform.TagsGetDformResponse>() {
            @Override
            public void success( TagsGetDform.TagsGetDformResponse response, Response response2) {
                // Every response, good or bad, stops the pull-to-refresh animation 500 ms later.
                handler.sendEmptyMessageDelayed(2,500);
                boolean success=false;
                if (response != null) {
                    if (response.error==-9) {
                        AndroidMethod.goToLogin(activity,session);
                    } else {
                        if (response.isSuccess) {
                            // Map from dform_id to isOpen, taken from the groups on screen before
                            // they are replaced, so that after a reload each group stays expanded
                            // or collapsed as it was.
                            HashMap<Integer,Boolean> dform_ids=new HashMap<>();
                            if(active!=null){
                                dform_ids.put(active.dform_id,active.isOpen);
                            }
                            if(notActive!=null){
                                dform_ids.put(notActive.dform_id,notActive.isOpen);
                            }
                            for(TagsGetDform.MyTag item :dataAdapter.getItems()){
                                dform_ids.put(item.dform_id,item.isOpen);
                            }
                            ArrayList<TagsGetDform.MyTag> list = new ArrayList<>();
                            if (response.active != null) {
                                // Fixed ids are set before the open-state lookup: active becomes 0
                                // and notActive -1, matching the keys they were stored under on
                                // the previous load.
                                response.active.dform_id=0;
                                response.active.isOpen=MatterUtils.getOpenStatusById(dform_ids,response.active.dform_id);;
                                list.add(response.active);//active
                            }
                            if (response.dform != null) {
                                for(TagsGetDform.MyTag item:response.dform){
                                    item.isOpen=MatterUtils.getOpenStatusById(dform_ids,item.dform_id);
                                }
                                // The working list is ordered active, then the server groups in
                                // response order, then notActive; the automatic jumps below scan
                                // it in that order.
                                list.addAll(response.dform);
                            }
                            if (response.notActive != null) {
                                response.notActive.dform_id=-1;
                                response.notActive.isOpen=MatterUtils.getOpenStatusById(dform_ids,response.notActive.dform_id);;
                                list.add(response.notActive);//notActive
                            }
                            boolean hadJump=false;
                            for (TagsGetDform.MyTag myTag : list) {
                                if (myTag.items != null && myTag.items.size() > 0) {
                                    for (MatterTagResponse.MatterTag matterTag : myTag.items) {
                                        try {
                                            // Colours are lowercased and trimmed; a null or
                                            // unparsable value throws and falls back to
                                            // WorkUitls.THEME_COLOR.
                                            matterTag.wfcolor=matterTag.wfcolor.toLowerCase().trim();
                                            matterTag.color_int = Color.parseColor(matterTag.wfcolor);
                                        } catch (Exception e) {
                                            matterTag.wfcolor= WorkUitls.THEME_COLOR.toLowerCase().trim();
                                            matterTag.color_int = Color.parseColor(matterTag.wfcolor);
                                        }
                                        //一：从通知中进入
                                        if(!hadJump &&((CommonField.isTodoFromNotification
                                        &&CommonField.tagIdFromNotification==matterTag.keywordtagid)
                                       ||(MatterMainFragment.isQuickToDo&&(""+matterTag.keywordtagid).equals(""+ QuickToDoActivity.tagid)))){
                                            // Case one fires at most once per load because of
                                            // hadJump: the id matches the notification tag while
                                            // isTodoFromNotification is set, or matches
                                            // QuickToDoActivity.tagid while isQuickToDo is set.
                                            // Both quick-to-do markers are cleared, and the tag is
                                            // selected together with its group's dform_id.
                                            QuickToDoActivity.tagid=null;
                                            MatterMainFragment.isQuickToDo=false;
                                            onItemClick(myTag.dform_id,matterTag);
                                            success=true;
                                            hadJump=true;
                                        }else if(MatterMainFragment.targetTagId==matterTag.keywordtagid) {//二：手动选中跳转
                                            MatterMainFragment.isNeedGoSetBean =false;
                                            onItemClick(matterTag);
                                        }
                                    }
                                }
                            }
                            // The response objects become the stored fixed groups; removing them
                            // from list leaves only the server groups for the adapter.
                            active=response.active;
                            notActive=response.notActive;
                            list.remove(active);
                            list.remove(notActive);
                            updateData(list);
                            // An empty message clears the prompt text; askComplete then shows the
                            // group list unless nothing at all was loaded.
                            askComplete("");
                        } else {
                            askComplete(no_relevant_data+"，"+click_to_update);
                        }
                    }
                }else {
                    askComplete(ask_failure+"，"+click_to_update);
                }
                // The notification flag stays set only when this load carried out the case-one
                // jump.
                if(!success){
                    CommonField.isTodoFromNotification=false;
                }
                // Cleared after every response, successful or not, so a manual target is tried by
                // a single load only.
                MatterMainFragment.targetTagId=0;
            }
            @Override
            public void failure(RetrofitError error) {
                CommonField.isTodoFromNotification=false;
                handler.sendEmptyMessageDelayed(2,500);
                askComplete(ask_failure+"，"+click_to_update);
                MatterMainFragment.targetTagId=0;
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // isVisible() is false while the fragment is hidden, so hidden instances skip this reload;
        // onHiddenChanged covers the moment they are shown again.
        if(MatterFragmentL.this.isVisible()){
            if(!CommonField.isTodoFromNotification){
                refresh();//查出新tag时，导致从通知进入不再展开事物列表，因为数据又重新加载了，所以不能重新加载。
            }
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // When the fragment is shown again, it reloads only if a manual target tag is pending;
            // getTagsAndDform then selects it and resets targetTagId.
            if(MatterMainFragment.targetTagId>0){
                refresh();
            }
        }
    }
    /**
     * When QuickToDoActivity.tagid is set, marks a tag with that id for autoClick, searching
     * active first, then the adapter groups, and notActive only if nothing matched before. It then
     * rebinds both fixed rows and hands list to the adapter. A case-one jump in getTagsAndDform
     * has already nulled tagid, so marking happens only when that jump did not fire.
     */
    public void updateData(ArrayList<TagsGetDform.MyTag> list){
        boolean find=false;
        if((list!=null||active!=null||notActive!=null)&& QuickToDoActivity.tagid!=null){
            if(active!=null&&active.items!=null){
                for(MatterTagResponse.MatterTag item:active.items){
                    // Ids are compared as strings, so a tagid of "42" matches a keywordtagid of
                    // 42.
                    if(QuickToDoActivity.tagid.equals(""+item.keywordtagid)){
                        find=true;
                        item.autoClick=true;
                        break;
                    }
                }
            }
            if(!find&&list!=null) {
                for (TagsGetDform.MyTag myTag : list) {
                    if (myTag.items != null && myTag.items.size() > 0) {
                        for (MatterTagResponse.MatterTag matterTag : myTag.items) {
                            if(QuickToDoActivity.tagid.equals(""+matterTag.keywordtagid)){
                                find=true;
                                matterTag.autoClick=true;
                                break;
                            }
                        }
                    }
                }
            }
            if(!find&&notActive!=null&&notActive.items!=null){
                for(MatterTagResponse.MatterTag item:notActive.items){
                    if(QuickToDoActivity.tagid.equals(""+item.keywordtagid)){
                        find=true;
                        item.autoClick=true;
                        break;
                    }
                }
            }
        }
        setValueToView(active, vh_active);
        setValueToView(notActive, vh_notActive);
        dataAdapter.updateData(list);
    }
    /**
     * Drag-to-reorder for adapter groups. getMovementFlags records the id order, and clearView
     * compares it with the order after the drop, sending sortDform only when the two differ.
     */
    private ItemTouchHelper itemTouchHelper= new ItemTouchHelper(new ItemTouchHelper.Callback() {
        private ArrayList<Integer> dformIds=new ArrayList<>();
        private Gson gson=new Gson();
        @Override
        public boolean isLongPressDragEnabled() {//是否可拖拽
            return true;
        }
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {//设置可移动的方向
            // Re-records the current id order each time it is called; clearView compares against
            // the most recent record.
            dformIds.clear();
            for(TagsGetDform.MyTag item:dataAdapter.getItems()){
                dformIds.add(item.dform_id);
            }
            // Vertical drag only; swipe flags of 0 turn swiping off, so onSwiped has nothing to
            // do.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;//上下拖动
            final int swipeFlags=0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {//拖动是进行调用
            // Swap the items in the adapter's own list so the data order matches what is shown. lastIndex
            // is the index of the last row.
            int originalPos = viewHolder.getAdapterPosition();
            int targetPos = viewHolder1.getAdapterPosition();
            int lastIndex=dataAdapter.getItems().size()-1;
            Collections.swap(dataAdapter.getItems(),originalPos,targetPos);
            dataAdapter.notifyItemMoved(originalPos,targetPos);
            // The last row has no divider line. If the dragged row came from the last slot, the
            // row it swapped with takes that slot and loses its line. Example with 3 rows (lastIndex = 2):
            // dragging from 2 to 1 hides the line on the row now at 2.
            if(originalPos==lastIndex){
                ((TodoLabelAndDformAdapter.ViewHolder) viewHolder1).line.setVisibility(View.GONE);
            }else {
                ((TodoLabelAndDformAdapter.ViewHolder) viewHolder1).line.setVisibility(View.VISIBLE);
            }
            if(targetPos==lastIndex){
                ((TodoLabelAndDformAdapter.ViewHolder) viewHolder).line.setVisibility(View.GONE);
            }else {
                ((TodoLabelAndDformAdapter.ViewHolder) viewHolder).line.setVisibility(View.VISIBLE);
            }
            return true;
        }
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A row being dragged is dimmed, and pull-to-refresh is disabled so the vertical drag
            // cannot start a reload.
            if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // 拖拽时改变透明度
                viewHolder.itemView.setAlpha(0.6f);
                xRefreshView.setEnabled(false);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Runs when the drag ends: pull-to-refresh is enabled again and the row's alpha is
            // restored before the order check.
            xRefreshView.setEnabled(true);
            if ( viewHolder != null) {
                //还原透明度
                viewHolder.itemView.setAlpha(1);
            }
            // The orders are compared as JSON strings. For example, [3,5,7] before and [5,3,7]
            // after differ, so the new order is sent, while a drag dropped back in place sends
            // nothing.
            String oldIds = gson.toJson(dformIds);
            dformIds.clear();
            for(TagsGetDform.MyTag item:dataAdapter.getItems()){
                dformIds.add(item.dform_id);
            }
            String newIds = gson.toJson(dformIds);
            if(!oldIds.equals(newIds)) {
                sortDform(dformIds);
            }
            super.clearView(recyclerView, viewHolder);
        }
    });
    /**
     * Binds one fixed row and also sets the divider lines. line_top is hidden only when the
     * adapter is empty and notActive is null, and line_bottom only when the adapter is empty and
     * active is null; both tests read the fields, not the item argument. A null item hides its
     * row.
     */
    private void setValueToView(TagsGetDform.MyTag item,TodoLabelAndDformAdapter.ViewHolder vh){
        if(dataAdapter.getItemCount()<=0&&notActive==null){
            line_top.setVisibility(View.GONE);
        }else {
            line_top.setVisibility(View.VISIBLE);
        }
        if(dataAdapter.getItemCount()<=0&&active==null){
            line_bottom.setVisibility(View.GONE);
        }else {
            line_bottom.setVisibility(View.VISIBLE);
        }
        if(item==null){
            vh.view.setVisibility(View.GONE);
            return;
        }
        vh.view.setVisibility(View.VISIBLE);
        // The fixed rows never show their own divider line, unlike adapter rows, which onMove
        // adjusts.
        vh.line.setVisibility(View.GONE);
        vh.iv_icon.setImageResource(R.drawable.icon_todo_classify);
        if (item.name != null && item.name.trim().length() > 0) {
            vh.tv_name.setText(item.name.trim());
        } else {
            vh.tv_name.setText("");
        }
        if (item.items != null && item.items.size() > 0) {
            // Appends the tag count to the name, so a group "Work" with three tags reads
            // "Work(3)".
            vh.tv_name.append("("+item.items.size()+")");
        }
        MatterUtils.showOrHideData(item, vh);
        // Each call installs a new listener that captures this item object, so after a reload the
        // row must be rebound to toggle the new group's isOpen.
        vh.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.isOpen = !item.isOpen;
                MatterUtils.showOrHideData(item, vh);
            }
        });
    }
    /**
     * Requests chat-group tags with tagtypeid "1" and isexist false. Successful non-empty results
     * get drawables built from myfs and replace hotkeys; in every outcome the current hotkeys are
     * then pushed to other screens, so an empty or failed reply re-sends the previous list.
     */
    private void getChatgroupTag() {
        if (!CollectUtil.isNetworkConnected(context)) {
            return;
        }
        GetHotKeysRequest request = new GetHotKeysRequest();
        request.tagtypeid = "1";
        request.isexist=false;
        restService.tagsGetChatgroup(sessionId, request, new Callback<GetHotKeysResult>() {
            @Override
            public void success(GetHotKeysResult result, Response response) {

                if (result != null) {
                    if (result.error == -9) {
                        AndroidMethod.goToLogin(activity, session);
                    } else if (result.isSuccess && result.items != null && result.items.size() > 0) {
                        for (GetHotKeysResult.Tag tag : result.items) {
                            WorkUitls.setHotKeyDrawable(myfs, tag);
                        }
                        hotkeys.clear();
                        hotkeys.addAll(result.items);
                    }
                }

                refreshHotKeyUI();
                refreshOtherHotKeyUI();
            }

            @Override
            public void failure(RetrofitError error) {
                refreshHotKeyUI();
                refreshOtherHotKeyUI();
            }
        });
    }

    /**
     * Empty in this class; the copies in other fragments are refreshed by refreshOtherHotKeyUI.
     */
    public void refreshHotKeyUI() {

    }
    /**
     * Copies hotkeys into the label and work-assigned fragments held in CommonField and asks each
     * to redraw. Each block has its own try, so an exception in the first one does not stop the
     * second.
     */
    private void refreshOtherHotKeyUI() {
        try {
            if (CommonField.matterLabelFragment != null) {
                CommonField.matterLabelFragment.hotkeys.clear();
                CommonField.matterLabelFragment.hotkeys.addAll(hotkeys);
                CommonField.matterLabelFragment.refreshHotKeyUI();
            }
        } catch (Exception e) {

        }

        try {
            if (CommonField.workAssignedFrangmetTest != null) {
                CommonField.workAssignedFrangmetTest.hotkeys.clear();
                CommonField.workAssignedFrangmetTest.hotkeys.addAll(hotkeys);
                CommonField.workAssignedFrangmetTest.refreshHotKeyUI();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Ends the loading state by hiding the spinner and setting the prompt text. The prompt, in
     * place of the group list, is shown only when the adapter is empty and both fixed groups are
     * null; otherwise the text is set but stays hidden. Example: offline on first load, the
     * bad-network message is shown.
     */
    private void askComplete(String msg) {

        iv_progress.setVisibility(View.GONE);
        tv_prompt.setText(msg);

        if(dataAdapter.getItemCount()==0&&active==null&&notActive==null){
            tv_prompt.setVisibility(View.VISIBLE);
            ll_labels.setVisibility(View.GONE);
        }else {
            tv_prompt.setVisibility(View.GONE);
            ll_labels.setVisibility(View.VISIBLE);
        }
    }
    public void onItemClick(int dform_id,Object mobject) {
        if(mobject==null){
            return;
        }
        if(mobject instanceof MatterTagResponse.MatterTag){
            goToShowSomething(dform_id,(MatterTagResponse.MatterTag )mobject, MatterUtils.TodoClickType.TYPE_Label,true);
        }if(mobject instanceof MatterUtils.TodoClickType){
            goToShowSomething(0,null, (MatterUtils.TodoClickType )mobject,true);
        }
    }
    /**
     * Uses group id 0 whatever group the tag belongs to.
     */
    public void onItemClick(Object mobject) {
        onItemClick(0,mobject);
    }
    /**
     * The only place where the selection changes: it stores the type, group id and tag, passes
     * type and tag to the inner pane, then updates the title icons and left highlights.
     * needRefreshList is false only for the startup call in onCreateView.
     */
    private void goToShowSomething(int dform_id,MatterTagResponse.MatterTag matterTag, MatterUtils.TodoClickType type,boolean needRefreshList){
        todoClickType=type;
        this.dform_id=dform_id;
        currentTag=matterTag;
        matterFragmentInner.setTodoClickType(type,matterTag);
        judgeTitleUI();
        setLeftBG();
        if(needRefreshList){
            matterFragmentInner.showData();
        }
    }
    /**
     * Creates a tag with the given colour and name, with the current user as its only member and
     * checkNumber false. The create dialog closes and the progress dialog opens only after the
     * network check passes, and a success reloads the tag groups so the new tag appears.
     */
    private void addMatterTag(String wfcolor,String publishedname) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        createTagDialog.dismiss();
        waitDialog.startProgressDialog(null);
        AddMatterTag.AddMatterTagRequest request = new AddMatterTag.AddMatterTagRequest();
        request.wfcolor = wfcolor;
        request.publishedname = publishedname;
        request.checkNumber=false;
        request.users= new ArrayList<>();
        request.users.add(new AddMatterTag.AddTagUser(id_user));
        restService.addMatterTag(sessionId,request, new Callback<AddMatterTag.AddMatterTagResponse>() {
            @Override
            public void success(AddMatterTag.AddMatterTagResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null && response.isSuccess) {
                    // Shows the server message when it is non-blank, otherwise the generic save
                    // text.
                    if (response.msg != null && response.msg.trim().length() != 0) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, save_success, Toast.LENGTH_SHORT).show();
                    }
                    getTagsAndDform();
                } else {
                    // On failure the server message is appended, or an empty string when there is
                    // no response body.
                    Toast.makeText(context, ask_failure + "\n" + (response != null ? response.msg : ""), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Adds a newly followed personal tag to the first group, active included, whose dform_id is 0. It
     * returns early if the id is not a number or if the tag is already in that group.
     */
    public void addPersonalTagsSuccess(TagAddPersonalResult.PersonalTagResponse tagResponse) {
        if (tagResponse == null) {
            return;
        }
        int keywordtagid = 0;
        try {
            // An id that Integer.valueOf cannot parse ends the method without adding anything.
            keywordtagid = Integer.valueOf(tagResponse.getKeywordtagid());
        } catch (Exception e) {
            return;
        }
        // A copy, so active can be put first without changing the adapter's list; the group
        // objects are shared, so changes below show up in the adapter.
        ArrayList<TagsGetDform.MyTag> groups = new ArrayList<>(dataAdapter.getItems());
        if (active != null) {
            groups.add(0, active);
        }
        for (TagsGetDform.MyTag myTag : groups) {
            if(myTag.dform_id==0&&myTag.items != null && myTag.items.size() > 0){
                for (MatterTagResponse.MatterTag matterTag : myTag.items) {
                    if (keywordtagid==matterTag.keywordtagid) {
                        return;
                    }
                }
            }
        }
        MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
        matterTag.keywordtagid = keywordtagid;
        matterTag.keywordcaption = tagResponse.getKeywordcaption();
        matterTag.authoruserid = tagResponse.getAuthoruserid();
        matterTag.tagtypeid = tagResponse.getTagtypeid();
        matterTag.wfcolor = tagResponse.getWfcolor();
        matterTag.groupid = tagResponse.getGroupid();
        try {
            // A missing or non-numeric project id becomes 0.
            matterTag.project_id = Integer.valueOf(tagResponse.getProject_id());
        } catch (Exception e) {
            matterTag.project_id = 0;
        }
        try {
            matterTag.wfcolor=matterTag.wfcolor.toLowerCase().trim();
            matterTag.color_int = Color.parseColor(matterTag.wfcolor);
        } catch (Exception e) {
            matterTag.wfcolor= WorkUitls.THEME_COLOR.toLowerCase().trim();
            matterTag.color_int = Color.parseColor(matterTag.wfcolor);
        }
        // The tag goes to the front of the first group with dform_id 0, which is active when
        // present. If no group has id 0, nothing is added.
        for (TagsGetDform.MyTag myTag : groups) {
            if(myTag.dform_id==0) {
                if (myTag.items == null) {
                    myTag.items = new ArrayList<>();
                }
                myTag.items.add(0, matterTag);
                dataAdapter.notifyDataSetChanged();
                setValueToView(active, vh_active);
                break;
            }
        }
    }

    /**
     * Maps server counts to the badges; the viewed badge always gets 0. A null response hides
     * every badge, and the tv_count_today check skips calls made before initView.
     */
    public void updateUnreadCount(DocTodoCount.DocTodoCountResponse response){

        if(tv_count_today!=null){
            if(response!=null) {
                WorkUitls.setCountToTextView(tv_count_today, response.todo_todayCount);
                WorkUitls.setCountToTextView(tv_count_recent, response.todo_nextCount);
                WorkUitls.setCountToTextView(tv_count_overdue, response.todo_overdueCount);
                WorkUitls.setCountToTextView(tv_count_unscheduled, response.todo_unscheduledCount);

                WorkUitls.setCountToTextView(tv_count_recent_add, response.todo_unreadCount);
                WorkUitls.setCountToTextView(tv_count_discuss, response.comment_unreadCount_all);
                WorkUitls.setCountToTextView(tv_count_join, response.todo_unfinishedCount_join);
                WorkUitls.setCountToTextView(tv_count_viewed, 0);
                WorkUitls.setCountToTextView(tv_count_favourite, response.favourite_Count);
            }else {
                tv_count_today.setVisibility(View.GONE);
                tv_count_recent.setVisibility(View.GONE);
                tv_count_overdue.setVisibility(View.GONE);
                tv_count_unscheduled.setVisibility(View.GONE);
                tv_count_recent_add.setVisibility(View.GONE);
                tv_count_discuss.setVisibility(View.GONE);
                tv_count_join.setVisibility(View.GONE);
                tv_count_viewed.setVisibility(View.GONE);
                tv_count_favourite.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the left pane together with its title half; the second sidebar icon appears
     * while the pane is closed so it can be reopened. The inner pane is told whether the left
     * title is now visible so it can relayout its refresh view.
     */
    public void changeLeftView(){
        if(ll_left.getVisibility()==View.VISIBLE){
            ll_title_left.setVisibility(View.GONE);
            ll_left.setVisibility(View.GONE);
            iv_icon_title2.setVisibility(View.VISIBLE);
        }else {
            ll_title_left.setVisibility(View.VISIBLE);
            ll_left.setVisibility(View.VISIBLE);
            iv_icon_title2.setVisibility(View.GONE);

        }
        matterFragmentInner.requestLayoutOfRefreshView(ll_title_left.getVisibility()==View.VISIBLE?true:false);
    }
    /**
     * Shows the chat activity's shared-tag count on the tag title when it is above 0, otherwise
     * hides the badge.
     */
    public void setNewShareTagCount(){
        if(CommonField.chatNewActivity!=null&&CommonField.chatNewActivity.tag_shareCount>0){
            tv_tag_count_title.setVisibility(View.VISIBLE);
            tv_tag_count_title.setText(CommonField.chatNewActivity.tag_shareCount+"");
        }else {
            tv_tag_count_title.setVisibility(View.GONE);
        }
    }
    /**
     * Copies mutestatus to the first matching tag in each adapter group. active and notActive are
     * not searched, and nothing is redrawn here.
     */
    public void changeRemindStatus(MatterTagResponse.MatterTag tmpTag) {
        if(tmpTag!=null){
            for (TagsGetDform.MyTag myTag : dataAdapter.getItems()) {
                if (myTag.items != null && myTag.items.size() > 0) {
                    for (MatterTagResponse.MatterTag matterTag : myTag.items) {
                        if (matterTag.keywordtagid == tmpTag.keywordtagid) {
                            matterTag.mutestatus = tmpTag.mutestatus;
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Applies the new status only when tmpTag is the current tag. A mutestatus of 1 shows the
     * muted icon and any other value the normal one; judgeTitleUI passes currentTag itself, which
     * just redraws the icon.
     */
    public void changeRemindView(MatterTagResponse.MatterTag tmpTag) {
        if(currentTag!=null&&tmpTag!=null&&currentTag.keywordtagid == tmpTag.keywordtagid){
            currentTag.mutestatus=tmpTag.mutestatus;
            if (currentTag.mutestatus == 1) {//设置提醒状态：0-叮铃 1-禁音
                iv_remind_title.setImageResource(R.drawable.icon_todo_remind_no);
            } else {
                iv_remind_title.setImageResource(R.drawable.icon_todo_remind);
            }
        }
    }

    /**
     * The checks run in order: quick to-do mode first, then out-share mode, then the detail
     * screen. In quick to-do mode the matter's subject, body, colour, collection id and document
     * id seed a new quick to-do.
     */
    public void clickMatterItem(TextView tv_pubishedName, MatterResponse.Matter matter) {
        String from=activity.getIntent().getStringExtra("from");
        if(QuickToDoActivity.isQuickToDo){
            String collect_id=null;
            // collect_id stays null when the matter has no collections.
            if(matter.collections!=null){
                collect_id=matter.collections.collect_id+"";
            }
            AndroidMethod.newQuickToDo(context, matter.msubject, matter.message_body, matter.wfcolor, collect_id, matter.formdocid + "");
        }else if(OutShareActivity.isOutShare){
            String collect_id=null;
            if(matter.collections!=null){
                collect_id=matter.collections.collect_id+"";
            }
        } else if (matter.matterStatus == MatterResponse.MatterStatus.OLD&&matter.formdocid!=0) {
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra("docId",matter.formdocid+"");
            // The tag id is added only when a tag with a positive id is selected.
            if(currentTag!=null&&currentTag.keywordtagid>0) {
                intent.putExtra("tagid", currentTag.keywordtagid + "");
            }
            startActivity(intent);
        }
    }
    /**
     * Works like clickMatterItem, but the detail screen also gets every document id of the list
     * and this matter's index. Example: ids [11, 12, 13] and index 1 open document 12 positioned
     * second.
     */
    public void clickMatterItemWithArray(TextView tv_pubishedName, MatterResponse.Matter matter,ArrayList<Integer>allFormdocid,int index) {
        String from=activity.getIntent().getStringExtra("from");
        if(QuickToDoActivity.isQuickToDo){
            String collect_id=null;
            if(matter.collections!=null){
                collect_id=matter.collections.collect_id+"";
            }
            AndroidMethod.newQuickToDo(context, matter.msubject, matter.message_body, matter.wfcolor, collect_id, matter.formdocid + "");
        }else if(OutShareActivity.isOutShare){
            String collect_id=null;

            if(matter.collections!=null){
                collect_id=matter.collections.collect_id+"";
            }
        } else if (matter.matterStatus == MatterResponse.MatterStatus.OLD&&matter.formdocid!=0) {
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra("docId",matter.formdocid+"");
            intent.putExtra("index",index);
            intent.putIntegerArrayListExtra("formdocids",allFormdocid);
            if(currentTag!=null&&currentTag.keywordtagid>0) {
                intent.putExtra("tagid", currentTag.keywordtagid + "");
            }
            startActivity(intent);
        }
    }
    /**
     * Applies a tag change made elsewhere to the local groups. Except for TAG_ADD, the tag must
     * already be in an adapter group, as active and notActive are not searched; otherwise the call
     * does nothing.
     */
    public void updateAllTags(MatterTagResponse.MatterTag matterTag,MatterUtils.OperateTypeTag type) {
        if(matterTag==null||type==null){
            return;
        }
        MatterTagResponse.MatterTag old=null;
        if(type!=MatterUtils.OperateTypeTag.TAG_ADD) {
            for (TagsGetDform.MyTag myTag : dataAdapter.getItems()) {
                if (myTag.items != null && myTag.items.size() > 0) {
                    for (MatterTagResponse.MatterTag tag : myTag.items) {
                        if (tag.keywordtagid == matterTag.keywordtagid) {
                            old = tag;
                            break;
                        }
                    }
                }
            }
            if(old==null){
                return;
            }
        }
        boolean has=false;
        switch (type){
            case TAG_ADD:
                // TAG_ADD puts the tag at the front of active unless an equal id is already there;
                // when active is null it changes nothing.
                if(active!=null){
                    if(active.items!=null) {
                        for (MatterTagResponse.MatterTag item : active.items) {
                            if (matterTag.keywordtagid == item.keywordtagid) {
                                has=true;
                                break;
                            }
                        }
                        if(!has){
                            active.items.add(0,matterTag);
                            setValueToView(active,vh_active);
                        }
                    }else {
                        active.items=new ArrayList<>();
                        active.items.add(0,matterTag);
                        setValueToView(active,vh_active);
                    }
                }
                // Sets the no-data text, which becomes visible only if every group is empty.
                askComplete(no_relevant_data+"，"+click_to_update);
                break;
            case TAG_UPDATE:
                // TAG_UPDATE copies colour and caption into every tag with that id across active,
                // the adapter groups and notActive, then redraws all three parts.
                ArrayList<TagsGetDform.MyTag>lists=new ArrayList<>();
                if(active!=null) lists.add(active);
                lists.addAll(dataAdapter.getItems());
                if(notActive!=null) lists.add(notActive);
                for(TagsGetDform.MyTag myTag:lists){
                    if(myTag.items!=null&&myTag.items.size()>0) {
                        for (MatterTagResponse.MatterTag item : myTag.items) {
                            if (old.keywordtagid == item.keywordtagid) {
                                try {
                                    item.wfcolor=matterTag.wfcolor.toLowerCase().trim();
                                    item.color_int = Color.parseColor(item.wfcolor);
                                } catch (Exception e) {
                                    item.wfcolor= WorkUitls.THEME_COLOR.toLowerCase().trim();
                                    item.color_int = Color.parseColor(item.wfcolor);
                                }
                                item.keywordcaption=matterTag.keywordcaption;
                            }
                        }
                    }
                }
                setValueToView(active,vh_active);
                dataAdapter.notifyDataSetChanged();
                setValueToView(notActive,vh_notActive);
                break;
            case TAG_REFUSED:
                if(active!=null&&active.items!=null){
                    // Removes old, the object found in the adapter groups, from active; then the
                    // tag is added to notActive, at the front unless an equal id is already
                    // present.
                    active.items.remove(old);
                    setValueToView(active,vh_active);
                }
                if(notActive!=null){
                    if(notActive.items!=null) {
                        for (MatterTagResponse.MatterTag item : notActive.items) {
                            if (matterTag.keywordtagid == item.keywordtagid) {
                                has=true;
                                break;
                            }
                        }
                        if(!has){
                            notActive.items.add(0,matterTag);
                            setValueToView(notActive,vh_notActive);
                        }
                    }else {
                        notActive.items=new ArrayList<>();
                        // With no existing list the tag becomes the only entry.
                        notActive.items.add(matterTag);
                        setValueToView(notActive,vh_notActive);
                    }
                }
                askComplete(no_relevant_data+"，"+click_to_update);
                break;
        }
    }
    /**
     * Used after arriving from a notification. If the notification tag id is positive and present
     * in any group, the tag is selected one second later through a handler on the calling thread.
     * If it is not found, the data are reloaded and getTagsAndDform makes the jump once the tag
     * loads; a non-positive id clears the notification flag instead.
     */
    public void goToSelectTargetTag() {
        if(CommonField.tagIdFromNotification>0){
            boolean succ=false;
            ArrayList<TagsGetDform.MyTag>lists=new ArrayList<>();
            if(active!=null) lists.add(active);
            lists.addAll(dataAdapter.getItems());
            if(notActive!=null) lists.add(notActive);
            for(TagsGetDform.MyTag myTag:lists){
                if(myTag.items!=null&&myTag.items.size()>0) {
                    for (MatterTagResponse.MatterTag item : myTag.items) {
                        if (CommonField.tagIdFromNotification == item.keywordtagid) {
                            succ=true;
                            Handler handler=new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    // item is the matching tag from the loop, captured by this
                                    // handler.
                                    onItemClick(item);
                                }
                            };
                            handler.sendEmptyMessageDelayed(1,1000);
                            break;
                        }
                    }
                }
            }
            if(!succ){
                refresh();
            }
        }else {
            CommonField.isTodoFromNotification=false;
        }
    }
    /**
     * Sends the new order of group ids. On success the label fragment receives the adapter's
     * current list; offline, an empty list, or a failure send or change nothing, and the local
     * order stays as dragged.
     */
    private void sortDform(ArrayList<Integer>dformIds){
        if (!CollectUtil.isNetworkConnected(context)) {
            return;
        }
        if(dformIds==null||dformIds.size()==0){
            return;
        }
        SortDform.SortDformRequest request=new SortDform.SortDformRequest();
        request.dforms=dformIds;
        restService.sortDform(sessionId, request, new Callback<SortDform.SortDformResponse>() {
            @Override
            public void success(SortDform.SortDformResponse response, Response response2) {
                if(response!=null){
                    if(response.isSuccess){
                        if(CommonField.matterLabelFragment!=null){
                            CommonField.matterLabelFragment.updateData(dataAdapter.getItems());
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
     * Sends a delete-type tag update. On success the tag's isactive is set to 1 here and in the
     * label fragment, and the progress dialog is closed in every callback. A null body shows the
     * HTTP reason from response.
     */
    public void cancelFollowTag(int tagId) {
        TagUpdateRequest request=new TagUpdateRequest();
        request.type="delete";
        request.keywordtagid=tagId;
        waitDialog.startProgressDialog(null);
        restService.updateTag(sessionId, request, new retrofit.Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse tagResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (tagResponse != null) {
                    if (tagResponse.isSuccess) {
                        updateIsActive(tagId,1);
                        if(CommonField.matterLabelFragment!=null){
                            CommonField.matterLabelFragment.updateIsActive(tagId,1);
                        }
                        Toast.makeText(context, tagResponse.message + "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, ask_failure + "\n" + tagResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, ask_failure+ "\n" +response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Adds the tag as a personal tag with tagtypeid "1". On success isactive is set to 0 here and
     * in the label fragment, the opposite value from cancelFollowTag.
     */
    public void followTag(int tagId,String keywordcaption) {
        TagAddPersonalRequest request=new TagAddPersonalRequest();
        request.keywordtagid=""+tagId;
        request.item=new AddPersonalTag();
        request.item.setKeywordcaption(keywordcaption);
        request.item.setTagtypeid("1");
        waitDialog.startProgressDialog(null);
        restService.addPersonalTags(sessionId, request, new retrofit.Callback<TagAddPersonalResult>() {
            @Override
            public void success(TagAddPersonalResult result, Response response) {
                waitDialog.stopProgressDialog();
                if (result != null) {
                    if (result.isSuccess()) {
                        updateIsActive(tagId,0);
                        if(CommonField.matterLabelFragment!=null){
                            CommonField.matterLabelFragment.updateIsActive(tagId,0);
                        }
                        Toast.makeText(context, result.getMessage() + "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, ask_failure + "\n" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, ask_failure+ "\n" +response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Sets isactive on every tag with the given id across active, the adapter groups and
     * notActive, and redraws only the parts that changed. Example: id 7 in active and in one
     * adapter group redraws the active row's labelAdapter and dataAdapter, while notActive is left
     * alone.
     */
    public void updateIsActive(int tagId,int isActive){
        boolean has=false;
        if(active!=null&&active.items!=null&&active.items.size()>0){
            for (MatterTagResponse.MatterTag item:active.items){
                if(item.keywordtagid==tagId){
                    has=true;
                    item.isactive=isActive;
                }
            }
        }
        if(has&&vh_active!=null&&vh_active.labelAdapter!=null){
            vh_active.labelAdapter.notifyDataSetChanged();
        }
        ArrayList<TagsGetDform.MyTag>lists=dataAdapter.getItems();
        if(lists!=null&&lists.size()>0){
            // has is reset before each part, so one part's match does not trigger a redraw of
            // another.
            has=false;
            for(TagsGetDform.MyTag myTag:lists){
                if(myTag.items!=null&&myTag.items.size()>0) {
                    for (MatterTagResponse.MatterTag item : myTag.items) {
                        if (item.keywordtagid==tagId) {
                            has=true;
                            item.isactive=isActive;
                        }
                    }
                }
            }
            if(has){
                dataAdapter.notifyDataSetChanged();
            }
        }
        has=false;
        if(notActive!=null&&notActive.items!=null&&notActive.items.size()>0){
            for (MatterTagResponse.MatterTag item:notActive.items){
                if(item.keywordtagid==tagId){
                    has=true;
                    item.isactive=isActive;
                }
            }
        }
        if(has&&vh_notActive!=null&&vh_notActive.labelAdapter!=null){
            vh_notActive.labelAdapter.notifyDataSetChanged();
        }
    }
}
