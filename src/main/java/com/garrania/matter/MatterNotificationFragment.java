/*
 * Shows the current user's to-do items ("matters") under five filter labels, with each label's
 * items split into groups (MatterTag) that are drawn as rows of a RecyclerView. onCreateView loads
 * settings, dialogs, strings and the Retrofit service, then builds the views and selects the first
 * label. clickLable rebuilds the placeholder groups in matterTagsTemp, refreshData clears the
 * visible list, and ask sends one paged request per group, stamping each round with askTime so
 * that late replies from an older round are dropped. Replies fill matterTagsTemp, which is then
 * copied into matterTags, the list both adapters display. Item actions (finish, restart, archive,
 * attend, refuse, edit members) call the server, patch the local Matter, and push the change to
 * other screens through static references held in CommonField and MatterLabelActivity.
 */
package com.garrania.matter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.bean.CollectResult;
import com.garrania.collect.bean.Element;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.NotificationsUtils;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.contactgroup.ContactMatterActivity;
import com.garrania.mainbottom.ItemType;
import com.garrania.matter.MatterUtils.OperateTypeMatter;
import com.garrania.matter.MatterUtils.TodoClickType;
import com.garrania.matter.adapter.MatterNotificationLabelAdapter;
import com.garrania.matter.adapter.MatterTagAdapter;
import com.garrania.matter.adapter.MatterTagAdapterL;
import com.garrania.matter.adapter.MatterTagAdapterL.MatterViewHolder;
import com.garrania.matter.bean.AddMatterResponse;
import com.garrania.matter.bean.AttendTodo;
import com.garrania.matter.bean.DocTodoCount;
import com.garrania.matter.bean.MatterNotificationLabel;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterResponse.KeywordBean;
import com.garrania.matter.bean.MatterResponse.Matter;
import com.garrania.matter.bean.MatterTagResponse.MatterTag;
import com.garrania.matter.bean.SetDocTodoIsRead;
import com.garrania.matter.bean.SetMatterRequest;
import com.garrania.matter.bean.TodoInner;
import com.garrania.matter.bean.UpdateMatterRequest;
import com.garrania.matter.my.TodoSetReadedDialog;
import com.garrania.matter.my.TodoStatusDialog;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.systemnews.bean.SetSystemRequest;
import com.garrania.systemnews.bean.SetSystemResponse;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.SearchTaskActivity;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.ExeMember;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskExeModifyRequest;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static android.view.View.GONE;
import static com.garrania.matter.MatterUtils.TodoClickType.TYPE_DISCUSS;
import static com.garrania.matter.MatterUtils.TodoClickType.TYPE_OVERDUE;
import static com.garrania.matter.MatterUtils.TodoClickType.TYPE_RECENT_ADD;
import static com.garrania.matter.MatterUtils.TodoClickType.TYPE_UNSCHEDULED;
import static com.garrania.matter.MatterUtils.TodoClickType.TYPE_ZUIJIN;

/**
 * Fragment behind the to-do notification page. It holds one shared list of groups, two adapters
 * for landscape and portrait, and a Retrofit service built from the stored session.
 */
public class MatterNotificationFragment extends MyFragment {
    /**
     * Used to deep-copy MatterTag objects by a JSON round trip in updateRecentAddData. It is
     * created lazily there when the no-argument constructor left it null.
     */
    private Gson gson;
    /**
     * Host used for dialogs, strings and toasts. The constructor may set it, but initValue always
     * replaces it: with CommonField.chatNewActivity when that is set, otherwise with
     * getActivity().
     */
    private Activity context;
    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private SessionManager session;

    private MatterNotificationLabelAdapter labelAdapter;
    /**
     * Entries of the horizontal label strip. Their count fields are filled by updateUnreadCount.
     */
    private ArrayList<MatterNotificationLabel> labels;
    /**
     * List shown by the adapters. It is only ever refilled wholesale from matterTagsTemp or
     * cleared, and updateUnreadCount and the item actions index into it by adapter position.
     */
    private ArrayList<MatterTag> matterTags;
    /**
     * Working copy of the groups. Requests write their results here by index, and a refresh copies
     * it into matterTags.
     */
    private ArrayList<MatterTag> matterTagsTemp;

    /**
     * Landscape adapter. It is built with the extra true flag and shares matterTags and the layout
     * manager with matterTagAdapterP.
     */
    public MatterTagAdapterL matterTagAdapterL;
    public MatterTagAdapterL matterTagAdapterP;
    /**
     * Adapter currently attached to recyclerView. setAdapter assigns it from the pair above, based
     * on orientation.
     */
    public MatterTagAdapterL matterTagAdapter;
    public TodoStatusDialog todoStatusDialog;

    private TodoSetReadedDialog readedDialog;

    private WaitDialog waitDialog;
    /**
     * Message code the handler reacts to by stopping the pull-to-refresh animation. It is sent
     * DELAY_TIME (300 ms) after each load ends.
     */
    private final int FLAG_COMPLETE = 1;
    private final long DELAY_TIME = 300;
    /**
     * Text sizes in sp for the selected (18) and unselected (16) discuss tab.
     */
    private final int TEXT_SIZE_BIG = 18;
    private final int TEXT_SIZE_SMALL = 16;
    private int color_FF6D11, color_757575;
    private float[] myfs;
    private TextView tv_participated, tv_all, tv_count_participated, tv_count_all;
    private View re_participated, re_all,line_participated,line_all;
    private RecyclerView rv_labels;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private View iv_progress;
    /**
     * Static, so every instance of this fragment shares one endpoint and session id. Each call of
     * initRestService overwrites them with the values stored in the session.
     */
    private static String endpoint, sessionId;
    private WPService restService;
    private ImageView iv_refresh_title, iv_search_title;
    private TextView tv_prompt;

    private String no_relevant_data;

    private LinearLayout  notice_linner, ll_discuss_related;
    private TextView tv_title;
    private RoundImageView iv_head;
    /**
     * Current user's id and avatar, read from the session. addMember, attendTodo and updateUsers
     * use them to find or create the user's own Member entry.
     */
    public String id_user,headIcon;

    private String str_bad_net, str_ask_failure, str_no_more_data, have_read, recent_add, ask_failure, click_to_update, save_success, str_newest;

    /**
     * Chooses the discuss request's search_type: true sends "all" and false sends "join". The two
     * tabs toggle it.
     */
    private boolean isAll = true;
    /**
     * Label currently selected. It stays null until onCreateView calls clickLable, and every
     * request builder and reply handler branches on it.
     */
    public TodoClickType todoClickType = null;

    /**
     * No-argument constructor. With it, context is supplied later by initValue and gson is created
     * on first use.
     */
    public MatterNotificationFragment() {
    }

    public MatterNotificationFragment(Activity context) {
        this.context = context;
        this.gson = new Gson();
    }


    /**
     * Builds the five labels in display order and marks the first one selected. onCreateView then
     * loads labels.get(0).type, so TYPE_RECENT_ADD is what opens first.
     */
    private void initList() {
        labels = new ArrayList<>();
        labels.add(new MatterNotificationLabel(context.getString(R.string.recent_add), TYPE_RECENT_ADD));
        labels.add(new MatterNotificationLabel(context.getString(R.string.str_recent_discuss), TYPE_DISCUSS));
        labels.add(new MatterNotificationLabel(context.getString(R.string.str_recently_expired), TYPE_ZUIJIN));
        labels.add(new MatterNotificationLabel(context.getString(R.string.overdue), TYPE_OVERDUE));
        labels.add(new MatterNotificationLabel(context.getString(R.string.unscheduled), TYPE_UNSCHEDULED));
        labels.get(0).isSelected = true;
        matterTags = new ArrayList<>();
        matterTagsTemp = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Steps run in order: initValue sets up context, strings, labels and the service that
        // initView and clickLable rely on, and clickLable needs the adapters and views that
        // initView creates.
        View view = inflater.inflate(R.layout.fragment_matter_notification, container, false);
        initValue();
        initView(view);
        clickLable(labels.get(0).type);

        return view;
    }

    private void initValue() {
        // Registers this instance so other screens can reach it through CommonField.
        CommonField.notificationFragment = this;//记录当前的
        if (CommonField.chatNewActivity != null) {
            context = CommonField.chatNewActivity;
        } else {
            context = getActivity();
        }

        // Memory cache capped at 20 MB and disk cache at 100 MB. It is initialised on each view
        // creation because ImageLoader is a shared singleton.
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).discCacheSize(100 * 1024 * 1024)
                .build();
        // Images are cached on disk only and decoded as RGB_565, which uses two bytes per pixel.
        // They are downsampled by an integer factor to keep bitmaps small.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);

        initDialog();
        // Converts 6 dp to pixels and repeats it for all eight corner radii, as a
        // rounded-rectangle radius array expects.
        int radius = AndroidMethod.dip2px(context, 6.0F);
        myfs = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        Resources resource = context.getResources();
        str_bad_net = resource.getString(R.string.bad_net);
        str_ask_failure = resource.getString(R.string.ask_failure);
        str_no_more_data = resource.getString(R.string.str_no_more_data);

        no_relevant_data = resource.getString(R.string.no_relevant_data);
        ask_failure = resource.getString(R.string.ask_failure);
        click_to_update = resource.getString(R.string.click_to_update);
        save_success = resource.getString(R.string.save_success);
        str_newest = resource.getString(R.string.str_newest);

        have_read = resource.getString(R.string.have_read);
        recent_add = resource.getString(R.string.recent_add);
        color_FF6D11 = ContextCompat.getColor(context, R.color.color_FF6D11);
        color_757575 = ContextCompat.getColor(context, R.color.color_757575);

        // initRestService must run here, before initView, because initTitleView loads the avatar
        // from headIcon, which initRestService reads from the session.
        initList();
        initRestService();
    }

    /**
     * Creates the wait spinner and the two option dialogs, and routes their callbacks into this
     * fragment's request methods.
     */
    private void initDialog() {
        waitDialog = new WaitDialog(context);
        todoStatusDialog = new TodoStatusDialog(context);
        todoStatusDialog.setOnMyClickListener(
                new TodoStatusDialog.OnMyClickListener() {
                    @Override
                    public void attend(Object object, Member member, boolean isNormal, int position) {
                        if (object instanceof MatterResponse.Matter) {
                            MatterResponse.Matter matter = (MatterResponse.Matter) object;
                            if (member == null) {
                                addMember(matter, isNormal, position, -1);
                            } else {
                                if (member.completed != 3) {
                                    attendTodo(matter, member, isNormal, position);
                                }
                            }
                        }
                    }

                    @Override
                    public void absent(Object object, Member member, boolean isNormal, int position) {
                        if (object instanceof MatterResponse.Matter) {
                            MatterResponse.Matter matter = (MatterResponse.Matter) object;
                            if (member == null) {
                                addMember(matter, isNormal, position, 4);
                            } else {
                                if (member.completed != 4) {
                                    setDocTaskRefused(matter, member, isNormal, position);
                                }
                            }
                        }
                    }

                }
        );

        readedDialog = new TodoSetReadedDialog(context);
        readedDialog.setOnMyClickListener(
                new TodoSetReadedDialog.OnMyClickListener() {
                    @Override
                    public void setToDoReaded(MatterTag tagTemp, MatterResponse.Matter matter) {
                        SetDocTodoIsRead.SetDocTodoIsReadRequest_docId request = new SetDocTodoIsRead.SetDocTodoIsReadRequest_docId();
                        request.formdocid = matter.formdocid + "";
                        setDocTodoIsReadByOption(tagTemp, matter, request);
                    }

                    @Override
                    public void setLabelReaded(MatterTag tagTemp, MatterResponse.Matter matter) {
                        try {
                            SetDocTodoIsRead.SetDocTodoIsReadRequest_tagId request = new SetDocTodoIsRead.SetDocTodoIsReadRequest_tagId();
                            request.tagid = matter.keywords.get(0).keywordtagid + "";
                            setDocTodoIsReadByOption(tagTemp, matter, request);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void setCreatorReaded(MatterTag tagTemp, MatterResponse.Matter matter) {
                        SetDocTodoIsRead.SetDocTodoIsReadRequest_workerId request = new SetDocTodoIsRead.SetDocTodoIsReadRequest_workerId();
                        request.workerid = matter.workerid + "";
                        setDocTodoIsReadByOption(tagTemp, matter, request);
                    }
                }
        );
    }

    /**
     * Reads Domain, SessionId, IdUser and ICON from the stored session, then builds a Retrofit
     * RestAdapter against that domain with logging off.
     */
    private void initRestService() {
        session = new SessionManager(context);
        endpoint = session.getUserDetails().get("Domain");

        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");

        headIcon=session.getUserDetails().get("ICON");

        // Every request in this fragment goes through restService and passes sessionId as its
        // first argument.
        RestAdapter adapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = adapter.create(WPService.class);
    }

    private void initView(View view) {
        //标题的初步化
        initTitleView(view);

        //初始化view
        notice_linner = view.findViewById(R.id.notice_linner);

        ll_discuss_related = view.findViewById(R.id.ll_discuss_related);
        re_participated = view.findViewById(R.id.re_participated);
        re_all = view.findViewById(R.id.re_all);
        line_participated = view.findViewById(R.id.line_participated);
        line_all = view.findViewById(R.id.line_all);
        tv_participated = view.findViewById(R.id.tv_participated);
        tv_all = view.findViewById(R.id.tv_all);
        tv_count_participated = view.findViewById(R.id.tv_count_participated);
        tv_count_all = view.findViewById(R.id.tv_count_all);

        rv_labels = view.findViewById(R.id.rv_labels);
        xRefreshView = view.findViewById(R.id.xRefreshView);
        recyclerView = view.findViewById(R.id.recyclerView);
        iv_progress = view.findViewById(R.id.iv_progress);

        tv_prompt = view.findViewById(R.id.tv_prompt);

        // All clickable views share one listener that switches on the view id.
        setOnClickListener(notice_linner);
        setOnClickListener(re_participated);
        setOnClickListener(re_all);
        setOnClickListener(tv_prompt);


        //初始化adapter
        clearFooter(xRefreshView);

        setRecyclerView(xRefreshView);

        // Horizontal strip of the filter labels.
        rv_labels.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        labelAdapter = new MatterNotificationLabelAdapter(context, this, labels);

        rv_labels.setAdapter(labelAdapter);

        // One layout manager is shared by both adapters and the RecyclerView, so switching
        // adapters keeps the same scroll handling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //横屏
        matterTagAdapterL = new MatterTagAdapterL(context, this, matterTags, layoutManager, recyclerView, true);
        //竖屏
        matterTagAdapterP = new MatterTagAdapterL(context, this, matterTags, layoutManager, recyclerView);
        // Picks the adapter for the current orientation and also sets xRefreshView's width, so it
        // must run after xRefreshView has been looked up.
        setAdapter(getResources().getConfiguration());
        recyclerView.setAdapter(matterTagAdapter);
        recyclerView.setLayoutManager(layoutManager);

        // Tab counters stay hidden until the first count reply reaches updateUnreadCount.
        tv_count_participated.setVisibility(View.GONE);
        tv_count_all.setVisibility(View.GONE);

        // Shows the banner that leads to system notification settings when notifications are off.
        isNeedShowNotificationSwitch();

        //广告
        FrameLayout ad_view_container = view.findViewById(R.id.ad_view_container);
        AndroidMethod.initAdView(context, ad_view_container, null);
    }

    /**
     * Entry point for other screens. It applies only while the recent-add label is selected and
     * otherwise changes nothing.
     */
    public void updateRecentAddData(Context context1, ArrayList<MatterTag> data) {
        if (todoClickType == TodoClickType.TYPE_RECENT_ADD) {
            if (data != null) {
                data.size();
            }
            updateRecentAddData(data);

        }
    }

    /**
     * Replaces the groups with copies of data and keeps each group's flag_normal by tag id.
     * Example: if groups 5 and 7 are flagged now and data holds 5, 7 and 9, the new copies of 5
     * and 7 keep true and 9 gets false.
     */
    public void updateRecentAddData(ArrayList<MatterTag> data) {
        if (todoClickType == TodoClickType.TYPE_RECENT_ADD) {
            HashMap<Integer, String> selectedMap = new HashMap<>();
            // Only flagged tag ids go into the map, so a missing key reads as false below.
            for (MatterTag item : matterTagsTemp) {
                if (item.flag_normal) {
                    selectedMap.put(item.keywordtagid, item.keywordtagid + "");
                }
            }

            ArrayList<MatterTag> newItems = new ArrayList<>();

            if (data != null) {
                if (gson == null) {
                    gson = new Gson();
                }

                for (MatterTag item : data) {
                    // JSON round trip gives a deep copy, so changing flags here does not touch the
                    // caller's objects.
                    MatterTag itemNew = gson.fromJson(gson.toJson(item), MatterTag.class);
                    itemNew.flag_normal = selectedMap.get(item.keywordtagid) != null;
                    newItems.add(itemNew);
                }
            }

            matterTagsTemp.clear();
            matterTagsTemp.addAll(newItems);

            // matterTags is refilled from the working list and the whole adapter is redrawn.
            matterTags.clear();
            matterTags.addAll(matterTagsTemp);
            matterTagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Banner is visible only while the app's notifications are disabled.
     */
    private void isNeedShowNotificationSwitch() {
        if (NotificationsUtils.isNotificationEnabled(context)) {
            notice_linner.setVisibility(View.GONE);
        } else {
            notice_linner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {// 当前界面若显示
        super.onResume();
        isNeedShowNotificationSwitch();
    }


    /**
     * Pull-down refresh is on and footer load-more is off. The listener calls ask directly.
     */
    private void setRecyclerView(XRefreshView xRefreshView) {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);

        this.xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }

    private void setOnClickListener(View view) {
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
    }

    /**
     * Hides the title text and wires the avatar, search and refresh buttons into the shared
     * listener. The avatar comes from headIcon.
     */
    private void initTitleView(View view) {
        LinearLayout ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        iv_head = (RoundImageView) view.findViewById(R.id.iv_head);//title的头部用户头像
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_search_title = (ImageView) view.findViewById(R.id.iv_search_title);
        iv_refresh_title = (ImageView) view.findViewById(R.id.iv_refresh_title);

        tv_title.setVisibility(GONE);
        setOnClickListener(ll_head);
        setOnClickListener(iv_search_title);
        setOnClickListener(iv_refresh_title);

        AndroidMethod.loadUserHeadIcon(iv_head,headIcon);
    }


    /**
     * Dispatches clicks by view id. The refresh icon and the prompt text both run a full reset
     * refresh.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_head://到设置界面
                    AndroidMethod.buttonPerformClick(context, ItemType.SETUP);
                    break;
                case R.id.iv_search_title:
                    Intent intent = new Intent(context, SearchTaskActivity.class);//点击跳转到搜索界面
                    // Extra flag tells the search screen it was opened from this to-do page.
                    intent.putExtra("is_from_todo_page",true);
                    startActivity(intent);
                    break;
                case R.id.iv_refresh_title:
                case R.id.tv_prompt:
                    refreshData(true);
                    break;
                case R.id.notice_linner:
                    AndroidMethod.startNotificationSetting(context);
                    break;
                // Acts only when actually switching tabs. refreshData(false) then sets every
                // group's flag_normal to true before reloading.
                case R.id.re_all:
                    if (!isAll) {
                        isAll = true;
                        setDiscussRelatedView();
                        refreshData(false);
                    }
                    break;
                case R.id.re_participated:
                    if (isAll) {
                        isAll = false;
                        setDiscussRelatedView();
                        refreshData(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //切换标签
    public void clickLable(TodoClickType type) {
        this.todoClickType = type;

        initTodoItems();

        if (todoClickType == TodoClickType.TYPE_DISCUSS) {
            ll_discuss_related.setVisibility(View.VISIBLE);
        } else {
            ll_discuss_related.setVisibility(View.GONE);
        }



        setDiscussRelatedView();

        recyclerView.scrollToPosition(0);
        refreshData(true);
    }

    /**
     * Clears the visible list, drops each group's loaded matters, and when isReset is false also
     * flags every group. Offline, it shows the emptied groups and stops the refresh animation.
     * Online, it shows the progress view and calls ask.
     */
    public void refreshData(boolean isReset) {

        matterTags.clear();
        matterTagAdapter.notifyDataSetChanged();

        // Clearing matters_normal makes the next getDocTodoList start from offset 0.
        for (MatterTag tag : matterTagsTemp) {
            tag.matters_normal = null;
            if (!isReset) {
                tag.flag_normal = true;
            }
        }

        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();

            //断网的时候直接显示这些
            if (matterTags.size() == 0) {
                matterTags.addAll(matterTagsTemp);
                matterTagAdapter.notifyDataSetChanged();

                tv_prompt.setVisibility(GONE);
                iv_progress.setVisibility(GONE);
                xRefreshView.setVisibility(View.VISIBLE);
            }

            //断网逻辑
            handler.sendEmptyMessageDelayed(FLAG_COMPLETE, DELAY_TIME);

            return;
        }
        xRefreshView.setVisibility(GONE);
        tv_prompt.setVisibility(GONE);
        iv_progress.setVisibility(View.VISIBLE);
        ask();
    }

    /**
     * Stamp of the latest ask round. Each request carries the value current when it was sent, and
     * any reply whose stamp differs is ignored.
     */
    private long askTime = 0;

    /**
     * Stamps a new round, refreshes the badge counts, then loads. Recent-add always sends one
     * request with a fresh MatterTag, and its groups are built from the reply. Other labels send
     * one request per placeholder group. With no groups, those labels show the no-more-data prompt
     * instead.
     */
    public void ask() {
        askTime = System.currentTimeMillis();
        //更新角标
        getDocTodoCount();
        if (matterTagsTemp.size() == 0) {
            if (todoClickType == TodoClickType.TYPE_RECENT_ADD) {
                tv_prompt.setVisibility(GONE);
                iv_progress.setVisibility(View.VISIBLE);
                getDocTodoList(0, new MatterTag(), true, askTime, true);
            } else {
                tv_prompt.setText(str_no_more_data);
                tv_prompt.setVisibility(View.VISIBLE);
                iv_progress.setVisibility(GONE);
            }
            xRefreshView.setVisibility(GONE);
        } else {
            if (todoClickType == TodoClickType.TYPE_RECENT_ADD) {
                getDocTodoList(0, new MatterTag(), true, askTime, true);
            } else {
                // Example for discuss: group 0 is sent with isFirst true (comment_isread false)
                // and group 1, the "have read" group, with isFirst false (comment_isread true).
                for (int i = 0; i < matterTagsTemp.size(); i++) {
                    MatterTag tagTemp = matterTagsTemp.get(i);
                    // Resets the offset and both counts, so each group reloads its first page.
                    tagTemp.matters_normal = null;
                    tagTemp.itemCount_normal = 0;
                    tagTemp.itemCount_server_normal = 0;

                    if (i == 0) {
                        getDocTodoList(i, tagTemp, true, askTime, true);
                    } else {
                        getDocTodoList(i, tagTemp, false, askTime, true);
                    }
                }
            }
        }
    }

    /**
     * Pull-down calls ask without clearing the list first, so the old rows stay visible until
     * replies replace them.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            ask();
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    };

    /**
     * Only an XRefreshViewFooter is cleared. Any other footer type is left unchanged.
     */
    private void clearFooter(XRefreshView xRefreshView) {
        View footerView = xRefreshView.getFooterView();
        if (footerView != null && footerView instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) footerView).clearFooter();
        }
    }

    /**
     * Builds the placeholder groups for the selected label. Most labels get one group captioned
     * str_newest, and discuss adds a second group captioned have_read with search_part "today".
     * Recent-add ends with an empty list, because its groups come from the server reply.
     */
    private void initTodoItems() {
        MatterTag tagTemp = new MatterTag();
        if (todoClickType == TodoClickType.TYPE_RECENT_ADD) {
            tagTemp.keywordcaption = recent_add;
        } else {
            tagTemp.keywordcaption = str_newest;
        }

        matterTagsTemp.clear();
        matterTagsTemp.add(tagTemp);

        MatterTag tagTemp0;

        if (todoClickType == TodoClickType.TYPE_DISCUSS) {
            tagTemp0 = new MatterTag();
            tagTemp0.keywordcaption = have_read;
            tagTemp0.search_part = "today";
            matterTagsTemp.add(tagTemp0);
        }

        int color = Color.parseColor("#FFFFFF");

        // Recent-add keeps no placeholders: the loop below then does nothing, and ask takes its
        // empty-list branch.
        if (todoClickType == TodoClickType.TYPE_RECENT_ADD) {
            matterTagsTemp.clear();
        }

        // Ids are assigned as 1, 2, … so they are never 0 and match the group's position plus one.
        for (int k = 0; k < matterTagsTemp.size(); k++) {
            tagTemp0 = matterTagsTemp.get(k);
            tagTemp0.keywordtagid = k + 1;
            tagTemp0.wfcolor = "#FFFFFF";
            tagTemp0.color_int = color;
        }
    }

    /**
     * Maps the selected label to its request subclass and fixed query values. isFirst matters only
     * for discuss, where it selects unread (first group) or read comments. Labels outside these
     * five get null.
     */
    private TodoInner.TodoInnerRequest getTodoInnerRequest(MatterTag tagTemp, boolean isFirst) {
        TodoInner.TodoInnerRequest request = null;
        if (todoClickType == TYPE_RECENT_ADD) {
            TodoInner.TodoInnerRequest_recent_add request1 = new TodoInner.TodoInnerRequest_recent_add();
            request = request1;
            request1.search_type = "all";
            request1.search_part = "unread";
        } else if (todoClickType == TodoClickType.TYPE_DISCUSS) {
            TodoInner.TodoInnerRequest_discuss request1 = new TodoInner.TodoInnerRequest_discuss();
            request = request1;
            request1.order_type = "1";

            if (isAll) {
                request1.search_type = "all";
            } else {
                request1.search_type = "join";
            }

            if (isFirst) {
                request1.comment_isread = false;
            } else {
                request1.comment_isread = true;
            }
        } else if (todoClickType == TodoClickType.TYPE_ZUIJIN) {
            TodoInner.TodoInnerRequest_firstpage request1 = new TodoInner.TodoInnerRequest_firstpage();
            request = request1;
            request1.search_type = "join";
            request1.search_part = "next";
        } else if (todoClickType == TodoClickType.TYPE_OVERDUE) {
            TodoInner.TodoInnerRequest_firstpage request1 = new TodoInner.TodoInnerRequest_firstpage();
            request = request1;
            request1.search_type = "join";
            request1.search_part = "overdue";
        } else if (todoClickType == TodoClickType.TYPE_UNSCHEDULED) {
            TodoInner.TodoInnerRequest_firstpage request1 = new TodoInner.TodoInnerRequest_firstpage();
            request = request1;
            request1.search_type = "join";
            request1.search_part = "unscheduled";
        }

        return request;
    }

    //获取TODO正常项目
    private void getDocTodoList(final int index, final MatterTag tagTemp, final boolean isFirst, final long time, final boolean isRefresh) {
        // Marks the group as loading. The reply handlers clear this again, except for recent-add,
        // whose groups are rebuilt from the reply.
        tagTemp.isLoading_normal = true;
        TodoInner.TodoInnerRequest request = getTodoInnerRequest(tagTemp, isFirst);
        if (tagTemp.matters_normal != null) {
            request.itemsIndexMin = tagTemp.matters_normal.size();
        } else {
            request.itemsIndexMin = 0;
        }

        request.itemsLimit = 10;
        restService.getDocTodoList_landscape(sessionId, request, new Callback<MatterResponse>() {
            @Override
            public void success(MatterResponse response, Response response2) {
                // Drop the reply when a newer ask() has restamped askTime
                // since this request went out, so a slow earlier reply cannot overwrite the
                // current list.
                if (askTime != time) {
                    return;
                }

                boolean isSuccess = false;
                if (response != null) {
                    // Error code -9 sends the user to the login screen. The list is still updated
                    // below with whatever state it has.
                    if (response.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else if (response.isSuccess) {
                        isSuccess = true;
                        if (response.items != null && response.items.size() > 0) {
                            // Recent-add regroups the reply by each matter's first keyword tag.
                            // Example: A (tag 3), B (tag 5) and C (tag 3) give group 3 = [A, C]
                            // and group 5 = [B]. A matter with no keywords is put in no group.
                            if (todoClickType == TodoClickType.TYPE_RECENT_ADD) {
                                HashMap<Integer, MatterTag> mapTagTemp = new HashMap<>();
                                HashMap<Integer, Boolean> selectedTemp = new HashMap<>();
                                int color = Color.parseColor("#FFFFFF");

                                //预处理选中的逻辑
                                for (MatterTag item0 : matterTagsTemp) {
                                    selectedTemp.put(item0.keywordtagid, item0.flag_normal);
                                }

                                for (Matter matter0 : response.items) {
                                    // getImageViewSize returns the matter that is used from here
                                    // on, so the returned value is kept.
                                    matter0 = WorkUitls.getImageViewSize(context, matter0);

                                    KeywordBean keyword;
                                    if (matter0.keywords != null && matter0.keywords.size() > 0) {
                                        keyword = matter0.keywords.get(0);

                                        matter0.tagId = keyword.keywordtagid;
                                        if (mapTagTemp.get(keyword.keywordtagid) == null) {
                                            MatterTag item0 = new MatterTag();
                                            item0.keywordtagid = keyword.keywordtagid;
                                            item0.keywordcaption = keyword.tagcaption;
                                            item0.wfcolor = "#FFFFFF";
                                            item0.color_int = color;
                                            item0.matters_normal = new ArrayList<>();
                                            item0.matters_normal.add(matter0);
                                            if (selectedTemp.get(keyword.keywordtagid) != null) {
                                                item0.flag_normal = selectedTemp.get(keyword.keywordtagid);
                                            }
                                            mapTagTemp.put(item0.keywordtagid, item0);
                                        } else {
                                            mapTagTemp.get(keyword.keywordtagid).matters_normal.add(matter0);
                                        }
                                    }

                                    // When a matter carries no attachments, they are fetched
                                    // separately from its discussion. That reply updates the row
                                    // later on its own.
                                    if (matter0.collections == null || matter0.collections.wfcollectelems == null || matter0.collections.wfcollectelems.size() == 0) {
                                        getChatForum(matter0, tagTemp);
                                    }

                                }


                                //处理按照当前的类型进行的重新分组
                                Collection<MatterTag> values = mapTagTemp.values();
                                // Group order follows HashMap iteration, not the order of the
                                // server reply.
                                matterTagsTemp.clear();
                                for (MatterTag item0 : values) {
                                    // For recent-add, the server count is simply the number of
                                    // matters grouped here.
                                    item0.itemCount_server_normal = item0.matters_normal.size();
                                    matterTagsTemp.add(item0);
                                }
                            } else {
                                for (Matter matter0 : response.items) {

                                    matter0 = WorkUitls.getImageViewSize(context, matter0);
                                    matter0.tagId = tagTemp.keywordtagid;

                                    if (matter0.collections == null || matter0.collections.wfcollectelems == null || matter0.collections.wfcollectelems.size() == 0) {
                                        getChatForum(matter0, tagTemp);
                                    }
                                }
                            }


                        }

                        // Pushes the rebuilt recent-add groups to the two other screens that show
                        // them, when they exist.
                        if (todoClickType == TodoClickType.TYPE_RECENT_ADD) {
                            if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
                                MatterLabelActivity.matterLabelActivity.updateRecentAddData(context, matterTagsTemp);
                            }

                            if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
                                CommonField.matterFragmentL.updateRecentAddData(context, matterTagsTemp);
                            }
                        } else {
                            // Other labels write into the group at the request's index. A reset
                            // refresh clears the old matters first, and a load-more appends.
                            MatterTag tagTemp0 = matterTagsTemp.get(index);
                            tagTemp0.itemCount_server_normal = response.itemCount;
                            if (tagTemp0.matters_normal == null) {
                                tagTemp0.matters_normal = new ArrayList<>();
                            }

                            if (isRefresh) {
                                tagTemp0.matters_normal.clear();
                            }
                            tagTemp0.matters_normal.addAll(response.items);
                        }
                    }
                }
                // Recent-add groups were replaced above, so index does not point at the requesting
                // group, and its loading flag is left alone.
                if (todoClickType != TodoClickType.TYPE_RECENT_ADD) {
                    matterTagsTemp.get(index).isLoading_normal = false;
                }
                tv_prompt.setVisibility(GONE);
                iv_progress.setVisibility(GONE);
                xRefreshView.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(FLAG_COMPLETE, DELAY_TIME);

                // 重置数据
                if (isRefresh) {
                    matterTags.clear();
                    matterTags.addAll(matterTagsTemp);
                    matterTagAdapter.notifyDataSetChanged();
                } else {
                    updateMatterList(tagTemp, index, isSuccess, false);
                }

                // The empty prompt appears for labels other than Label, AT and discuss when there
                // are no groups, or only one group with no matters. An unsuccessful reply's
                // message is added on a new line.
                if (todoClickType != TodoClickType.TYPE_Label
                        && todoClickType != TodoClickType.TYPE_AT
                        && todoClickType != TodoClickType.TYPE_DISCUSS
                        && (matterTags.size() == 0 || (matterTags.size() == 1 && (matterTags.get(0).matters_normal == null || matterTags.get(0).matters_normal.size() == 0)))) {
                    tv_prompt.setText(str_no_more_data);
                    if (response != null) {
                        if (!response.isSuccess && response.message != null) {
                            tv_prompt.append("\n" + response.message);
                        }
                    }
                    tv_prompt.setVisibility(View.VISIBLE);
                    iv_progress.setVisibility(GONE);
                    xRefreshView.setVisibility(GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Stale failures are ignored like stale successes, so an old error cannot replace
                // the current list.
                if (askTime != time) {
                    return;
                }

                // Failure handling mirrors success: it ends loading, shows the list and
                // republishes the groups, so a failed load-more still redraws its row.
                if (todoClickType != TodoClickType.TYPE_RECENT_ADD) {
                    matterTagsTemp.get(index).isLoading_normal = false;
                }
                tv_prompt.setVisibility(GONE);
                iv_progress.setVisibility(GONE);
                xRefreshView.setVisibility(View.VISIBLE);

                handler.sendEmptyMessageDelayed(FLAG_COMPLETE, DELAY_TIME);

                // 重置数据
                if (isRefresh) {
                    matterTags.clear();
                    matterTags.addAll(matterTagsTemp);
                    matterTagAdapter.notifyDataSetChanged();
                } else {
                    updateMatterList(tagTemp, index, false, false);
                }

                // The error prompt, which includes the error message, is limited to these listed
                // labels, and only when the list is empty in the same sense as on success.
                if ((todoClickType == TodoClickType.TYPE_VIEWED
                        || todoClickType == TodoClickType.TYPE_FAVOURITE
                        || todoClickType == TodoClickType.TYPE_RECENT_ADD
                        || todoClickType == TodoClickType.TYPE_TODAY
                        || todoClickType == TodoClickType.TYPE_OVERDUE
                        || todoClickType == TodoClickType.TYPE_ZUIJIN
                        || todoClickType == TodoClickType.TYPE_UNSCHEDULED
                )
                        && (matterTags.size() == 0 || (matterTags.size() == 1 && (matterTags.get(0).matters_normal == null || matterTags.get(0).matters_normal.size() == 0)))
                ) {
                    tv_prompt.setText(str_no_more_data);
                    tv_prompt.append("\n" + error.getMessage());
                    tv_prompt.setVisibility(View.VISIBLE);
                    iv_progress.setVisibility(GONE);
                    xRefreshView.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Updates the row of one group only while it is on screen, because findViewByPosition returns
     * null for rows that are not laid out. On success it either rebinds the group's data or
     * announces inserted items, then refreshes the count and the expand flag view.
     */
    private void updateMatterList(MatterTag tagTemp, int index, boolean isSuccess, boolean isViewed) {
        LayoutManager layoutManager = recyclerView.getLayoutManager();
        View childView_normal = layoutManager.findViewByPosition(index);

        if (childView_normal != null) {
            ViewHolder holder_normal = recyclerView.getChildViewHolder(childView_normal);
            if (holder_normal != null) {
                MatterViewHolder matterViewHolder = (MatterViewHolder) holder_normal;
                if (isSuccess) {
                    if (isViewed) {
                        matterViewHolder.updateData(tagTemp.matters_normal, tagTemp);
                    } else {
                        matterViewHolder.notifyItemRangeInserted();
                    }
                }

                AndroidMethod.setMattersCount(matterViewHolder.tv_count, tagTemp.matters_normal, tagTemp.itemCount_server_normal);

                matterTagAdapter.setFlagView(matterViewHolder, tagTemp.flag_normal, matterViewHolder.iv_normal_flag, matterViewHolder.ll_data, tagTemp.matters_normal, tagTemp);
            }
        }
    }

    /**
     * Delays the end of the refresh animation so it does not stop in the same frame the data
     * arrives. The handler uses the looper of the thread that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FLAG_COMPLETE) {
                xRefreshView.stopRefresh();
                xRefreshView.stopLoadMore();

                clearFooter(xRefreshView);
            }
        }
    };

    /**
     * Shows the prompt text when there are no groups and the list otherwise. The progress view is
     * always hidden.
     */
    private void askComplete(String prompt) {
        if (matterTags.size() == 0) {

            tv_prompt.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(GONE);

        } else {
            tv_prompt.setVisibility(GONE);

            xRefreshView.setVisibility(View.VISIBLE);
        }
        tv_prompt.setText(prompt);
        iv_progress.setVisibility(GONE);
    }

    /**
     * Reloads the avatar only once the view exists. Before onCreateView, the new icon is not
     * stored.
     */
    public void refreshUserHeadIcon(String headIcon) {
        if(iv_head!=null)
        {
            this.headIcon=headIcon;
            AndroidMethod.loadUserHeadIcon(iv_head,headIcon);
        }
    }

    /**
     * Refreshes the unread counts. It returns silently when offline. It first asks the chat
     * activity to update its own totals, then sends one reply to every registered screen and to
     * this one. A failed request is ignored.
     */
    public void getDocTodoCount() {
        if (!CollectUtil.isNetworkConnected(context)) {
            return;
        }

        if (CommonField.chatNewActivity != null) {
            CommonField.chatNewActivity.getUnreadAllCount1();
        }

        DocTodoCount.DocTodoCountRequest request = new DocTodoCount.DocTodoCountRequest();
        restService.getDocTodoCount(sessionId, request, new Callback<DocTodoCount.DocTodoCountResponse>() {
            @Override
            public void success(DocTodoCount.DocTodoCountResponse response, Response response2) {
                if (response != null) {
                    if (response.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else {
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.updateUnreadCount(response);
                            if (CommonField.matterFragmentL.matterFragmentInner != null) {
                                CommonField.matterFragmentL.matterFragmentInner.updateUnreadCount(response);
                            }
                        }

                        if (CommonField.matterLabelFragment != null) {
                            CommonField.matterLabelFragment.updateUnreadCount(response);
                        }

                        updateUnreadCount(response);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    //将当前分类标记为已读
    public void setDocTodoIsRead() {
        if (!MatterUtils.isNeedShowSetReadButton(this.todoClickType)) {
            return;
        }

        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);

        if (todoClickType == TodoClickType.TYPE_RECENT_ADD || todoClickType == TodoClickType.TYPE_JOIN) {
            SetDocTodoIsRead.SetDocTodoIsReadRequest request = new SetDocTodoIsRead.SetDocTodoIsReadRequest();
            if (todoClickType == TodoClickType.TYPE_JOIN) {
                request.type = "join";
            } else {
                request.type = "read";
            }

            restService.setDocTodoIsRead(sessionId, request, new Callback<SetDocTodoIsRead.SetDocTodoIsReadResponse>() {
                @Override
                public void success(SetDocTodoIsRead.SetDocTodoIsReadResponse response, Response response2) {
                    waitDialog.stopProgressDialog();
                    if (response != null && response.isSuccess) {
                        refreshData(false);
                    } else {
                        Toast.makeText(context, str_ask_failure + "\n" + (response != null ? response.message : ""), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            SetSystemRequest.TodoReadRequest request = new SetSystemRequest.TodoReadRequest();
            if (todoClickType == TodoClickType.TYPE_AT) {
                request.type = "comment_at_todo";
            } else if (todoClickType == TodoClickType.TYPE_DISCUSS) {
                request.type = "comment_todo";
            }
            restService.setInstantMsgsIsRead(sessionId, request, new Callback<SetSystemResponse>() {
                @Override
                public void success(SetSystemResponse response, Response response2) {
                    waitDialog.stopProgressDialog();
                    if (response != null && response.isSuccess) {
                        refreshData(false);
                    } else {
                        Toast.makeText(context, str_ask_failure + "\n" + (response != null ? response.message : ""), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Sends one of the mark-read requests built by the read dialog: by document, by tag or by
     * creator. On success it shows the server's message and reloads.
     */
    public void setDocTodoIsReadByOption(final MatterTag tagTemp, Matter matter, SetDocTodoIsRead.SetDocTodoIsReadRequestF request) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);

        restService.setDocTodoIsRead(sessionId, request, new Callback<SetDocTodoIsRead.SetDocTodoIsReadResponse>() {
            @Override
            public void success(SetDocTodoIsRead.SetDocTodoIsReadResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null && response.isSuccess) {
                    Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();
                    refreshData(false);
                } else {
                    Toast.makeText(context, str_ask_failure + "\n" + (response != null ? response.message : ""), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves a new subject for a matter. Offline or on any failure, the adapter's saveMatterFailure
     * is called with the edited view so that view can return to its unsaved state. isAsking is
     * raised on the adapter before the request goes out.
     */
    public void updateMatter(int docId, String body, final int tagId, final View view) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();

            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            matterTagAdapter.saveMatterFailure(view);
            return;
        }
        waitDialog.startProgressDialog(null);
        matterTagAdapter.isAsking = true;

        UpdateMatterRequest request = new UpdateMatterRequest();
        request.docId = docId + "";
        request.msubject=body;

        restService.updateMatter(sessionId, request, new Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null && response.isSuccess) {
                    // Stamps the group id onto the returned item before handing it on. The adapter
                    // and the other screens use tagId to find the right group.
                    response.item.tagId = tagId;
                    matterTagAdapter.updateMatterSuccess(tagId, response.item, view);

                    updateOtherAllMatters(response.item, OperateTypeMatter.MATTER_UPDATE);
                } else {
                    matterTagAdapter.saveMatterFailure(view);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                matterTagAdapter.saveMatterFailure(view);
            }
        });
    }

    /**
     * Reopens a finished matter. On success it sets completed 1, wfstateseq 2 and the save time to
     * now, redraws that one item if its row is visible, and broadcasts the change. A stale index
     * throws inside the try block and is skipped.
     */
    public void setMatterRestart(final int index, final Matter matter) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();

            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);

        final SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;

        restService.setMatterRestart(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null && response.isSuccess) {
                    matter.completed = 1;
                    matter.wfstateseq = 2;
                    matter.last_save_date = AndroidMethod.getCurrentTime();

                    try {
                        MatterTag tagTemp = matterTags.get(index);
                        updateMatterUI(index, tagTemp, matter);

                        updateOtherAllMatters(matter, OperateTypeMatter.MATTER_RESTART);
                    } catch (Exception e) {
                    }


                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finishes a matter. On success it sets completed 0 and wfstateseq 5, redraws the item,
     * broadcasts the change, and then redraws the whole group row.
     */
    public void setMatterFinish(final int index, final Matter matter) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();

            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);

        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;
        restService.setMatterFinish(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null && response.isSuccess) {
                    try {
                        matter.completed = 0;
                        matter.wfstateseq = 5;
                        matter.last_save_date = AndroidMethod.getCurrentTime();

                        try {
                            MatterTag tagTemp = matterTags.get(index);
                            updateMatterUI(index, tagTemp, matter);

                            updateOtherAllMatters(matter, OperateTypeMatter.MATTER_FINISH);
                        } catch (Exception e) {
                        }

                        matterTagAdapter.notifyItemChanged(index);
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //归档或撤销归档
    public void archiveMatter(final boolean isNormal, final int index, final Matter matter) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();

            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request;
        if (isNormal) {
            request = new SetMatterRequest();
            request.docId = matter.formdocid;
        } else {
            SetMatterRequest.SetMatterRequestC request1 = new SetMatterRequest.SetMatterRequestC();
            request = request1;
            request1.docId = matter.formdocid;
            request1.type = "undo";
        }

        restService.archiveMatter(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null && response.isSuccess) {
                    try {
                        MatterTag tagTemp = matterTags.get(index);
                        if (isNormal) {
                            matter.wfstateseq = 6;
                        } else {
                            matter.wfstateseq = 2;
                        }

                        if (tagTemp.matters_normal != null) {
                            tagTemp.matters_normal.remove(matter);
                            tagTemp.itemCount_server_normal--;
                        }

                        matterTagAdapter.notifyItemChanged(index);

                        // In Label mode the matter moves into the other of the first two groups: a
                        // matter from group 0 goes to group 1, and any other goes to group 0. It
                        // is inserted at the top and that group's count goes up by one.
                        if (todoClickType == TodoClickType.TYPE_Label) {
                            try {
                                int index1 = 0;
                                if (index == 0) {
                                    index1 = 1;
                                }
                                MatterTag tagTemp1 = matterTags.get(index1);
                                if (tagTemp1.matters_normal == null) {
                                    tagTemp1.matters_normal = new ArrayList<>();
                                }
                                tagTemp1.matters_normal.add(0, matter);
                                tagTemp1.itemCount_server_normal++;

                                matterTagAdapter.notifyItemChanged(index1);
                            } catch (Exception e) {

                            }
                        }
                        updateOtherAllMatters(matter, OperateTypeMatter.MATTER_ARCHIVE);

                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Completes the task for the current user. Any non-null reply's message is shown, and on
     * success the user's member entry gets completion code 0.
     */
    public void setDocTaskComplete(final Matter matter, final Member me, final boolean isNormal, final int index) {

        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();

            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);

        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = matter.formdocid + "";

        restService.setDocTaskComplete(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();

                    if (response.isSuccess) {
                        updateUsers(matter, me, isNormal, index, 0);

                        updateOtherAllMatters(matter, OperateTypeMatter.MATTER_COMPLETE);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //参加
    public void attendTodo(final Matter matter, final Member me, final boolean isNormal, final int index) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);

        AttendTodo.AttendTodoRequest request = new AttendTodo.AttendTodoRequest();
        request.docId = matter.formdocid + "";
        request.addMembers = new ArrayList<>();


        // The request carries exactly one member: the logged-in user.
        AttendTodo.AttendMember attendMember = new AttendTodo.AttendMember(id_user,1);
        request.addMembers.add(attendMember);

        restService.attendTodo(sessionId, request, new Callback<AttendTodo.AttendTodoResponse>() {
            @Override
            public void success(AttendTodo.AttendTodoResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();

                    if (response.isSuccess) {
                        updateUsers(matter, me, isNormal, index, 3);

                        updateOtherAllMatters(matter, OperateTypeMatter.MATTER_ACCEPTED);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Accepts the task. On success it updates the member entry to completion code 3, the same code
     * attendTodo sets.
     */
    public void setDocTaskAccepted(final Matter matter, final Member me, final boolean isNormal, final int index) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);

        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = matter.formdocid + "";

        restService.setDocTaskAccepted(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();

                    if (response.isSuccess) {
                        updateUsers(matter, me, isNormal, index, 3);

                        updateOtherAllMatters(matter, OperateTypeMatter.MATTER_ACCEPTED);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Refuses the task. On success it sets the member entry to completion code 4, the code the
     * absent handler checks before calling here.
     */
    public void setDocTaskRefused(final Matter matter, final Member me, final boolean isNormal, final int index) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();

            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);

        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = matter.formdocid + "";

        restService.setDocTaskRefused(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();

                    if (response.isSuccess) {
                        updateUsers(matter, me, isNormal, index, 4);

                        updateOtherAllMatters(matter, OperateTypeMatter.MATTER_REFUSED);

                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 把当前用户加入成员，completion 为 0 或 4 时随后设为完成或拒绝
     */
    public void addMember(Matter matter, boolean isNormal, int index, int completion) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();

            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        Member me = null;
        if (matter.tagMembers != null) {
            // The loop does not break, so if the user appears twice, the last entry is used.
            for (Member item : matter.tagMembers) {
                if (id_user.equals(item.id_user)) {
                    me = item;
                }
            }
        }

        if (me == null) {
            Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            waitDialog.stopProgressDialog();
            return;
        }

        SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
        request.docId = matter.formdocid + "";
        request.wfstateseq = matter.wfstateseq;

        request.addMembers = new ArrayList<>();
        Member member = new Member();
        member.userid = me.id_user;
        member.project_id = me.project_id;
        member.isadmin = 1;
        request.addMembers.add(member);
        final Member finalMe = me;

        restService.setDocTask(sessionId, request, new Callback<IssueWorkResponse>() {
            @Override
            public void success(IssueWorkResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();

                    if (response.isSuccess) {

                        if (response.item != null) {
                            try {
                                MatterTag tagTemp = matterTags.get(index);
                                int index0 = -1;
                                // isNormal chooses between the normal and the archived matter list
                                // of the group.
                                if (isNormal) {
                                    index0 = tagTemp.matters_normal.indexOf(matter);
                                } else {
                                    index0 = tagTemp.matters_archive.indexOf(matter);
                                }

                                if (index0 != -1) {
                                    if (matter.members == null) {
                                        matter.members = new ArrayList<>();
                                    }
                                    matter.members.clear();
                                    matter.members.addAll(response.item.members);
                                    WorkUitls.doTaskMembers(matter);
                                    // A partial update: the MyTempBean payload tells the adapter
                                    // which list and which position inside the group row changed.
                                    matterTagAdapter.notifyItemChanged(index, new MatterTagAdapter.MyTempBean(isNormal, index0));

                                    // Looks the user up again in the fresh member list, because
                                    // the chained request updates that entry rather than the old
                                    // tagMembers one.
                                    if (completion == 0 || completion == 4) {
                                        Member me = null;
                                        for (Member item : matter.members) {
                                            if (id_user.equals(item.id_user)) {
                                                me = item;
                                                break;
                                            }
                                        }

                                        if (me == null) {
                                            return;
                                        }

                                        // The chained call sends its own broadcast on success, so
                                        // returning here skips the add-member broadcast below.
                                        if (completion == 0) {
                                            setDocTaskComplete(matter, me, isNormal, index);
                                            return;
                                        }
                                        if (completion == 4) {
                                            setDocTaskRefused(matter, me, isNormal, index);
                                            return;
                                        }
                                    }

                                    updateOtherAllMatters(matter, OperateTypeMatter.MATTER_ADD_MEMBER);
                                }
                            } catch (Exception e) {

                            }

                        } else {
                            // With no item in the reply, the tagMembers entry found earlier gets
                            // completion code 3 locally.
                            updateUsers(matter, finalMe, isNormal, index, 3);
                        }


                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void showSetToDoReadedDialog(MatterTag tagTemp, MatterResponse.Matter matter) {
        readedDialog.showDialog(tagTemp, matter);
    }


    /**
     * Matter whose members are being edited. goToAddMembers sets it and editMembers reads it when
     * the picker returns.
     */
    private MatterResponse.Matter operateMatter = null;

    /**
     * Opens the contact picker with the current and the allowed members. Request code 1 is the
     * code onActivityResult routes to editMembers.
     */
    public void goToAddMembers(MatterResponse.Matter matterTemp) {
        operateMatter = matterTemp;
        Intent intent = new Intent(context, ContactMatterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("members", matterTemp.members);
        bundle.putSerializable("tagMembers", matterTemp.tagMembers);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://选择成员后返回
                    editMembers(data);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Compares the old member list with the picked list by user id. Example: old {a, b} and picked
     * {b, c} send addMembers [c] and deleteMembers [a]. A null or empty pick leaves addMembers
     * unset and deletes every old member.
     */
    private void editMembers(Intent data) {
        //定义原来老的List和新的ArrayList
        if (operateMatter == null) {
            return;
        }

        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, Member> mapOld = new HashMap<>();
        HashMap<String, Member> mapNew = new HashMap<>();

        if (operateMatter.members != null) {
            for (Member item : operateMatter.members) {
                mapOld.put(item.id_user, item);
            }
        }

        SetDocTaskExeModifyRequest request = new SetDocTaskExeModifyRequest();
        request.docId = operateMatter.formdocid + "";

        ArrayList<Member> checkedList = (ArrayList<Member>) data.getExtras().getSerializable("checkedList");
        if (checkedList != null && checkedList.size() > 0) {
            request.addMembers = new ArrayList<ExeMember>();

            for (Member item : checkedList) {
                mapNew.put(item.id_user, item);

                if (mapOld.get(item.id_user) == null) {
                    ExeMember exeMember = new ExeMember();
                    exeMember.userid = item.id_user;
                    // New members are sent with isadmin "1" and carry the picked member's store
                    // and project ids.
                    exeMember.isadmin = "1";
                    exeMember.stores_id = item.stores_id;
                    exeMember.project_id = item.project_id;
                    request.addMembers.add(exeMember);
                }
            }
        }

        request.deleteMembers = new ArrayList<>();
        Iterator<Map.Entry<String, Member>> it = mapOld.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Member> item = it.next();

            String key = item.getKey();
            if (mapNew.get(key) == null) {
                request.deleteMembers.add(key);
            }
        }

        waitDialog.startProgressDialog(null);
        restService.setExeTimeDocTask(sessionId, request, new Callback<IssueWorkResponse>() {
            @Override
            public void success(IssueWorkResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();
                    if (response.isSuccess) {

                        // The updated task goes to both other matter screens and to this one. Each
                        // applies it only under the conditions in updateOneMatter.
                        if (response.item != null) {
                            if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
                                CommonField.matterFragmentL.matterFragmentInner.updateOneMatter(response.item);
                            }
                            if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
                                MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateOneMatter(response.item);
                            }
                            updateOneMatter(response.item);
                        }

                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Applies a server task to the shown matters only when UserIntField6 equals 1 and the task has
     * keywords. The first keyword's tag id is passed on as text.
     */
    public void updateOneMatter(DocTaskItem item) {
        if (item == null) {
            return;
        }

        if (item.UserIntField6 != 1) {
            return;
        }

        if (item.keywords == null || item.keywords.size() == 0) {
            return;
        }

        updateOneMatter(item.keywords.get(0).keywordtagid + "", item);
    }

    /**
     * A tag id that is unparsable or 0 stops the update. Matching itself is by formdocid across
     * every group, and the first hit in each group is updated and its row redrawn.
     */
    public void updateOneMatter(String tagIdText, DocTaskItem item) {
        int tagId = 0;
        try {
            tagId = Integer.parseInt(tagIdText.trim());
        } catch (Exception e) {

        }
        if (item == null || tagId == 0) {
            return;
        }

        if (item.UserIntField6 != 1) {
            return;
        }
        if (tagId == 0) {
            return;
        }

        int index = -1;
        Matter matter;
        for (MatterTag tagTemp : matterTags) {
            index++;

            if (tagTemp.matters_normal != null && tagTemp.matters_normal.size() > 0) {
                for (int i = 0; i < tagTemp.matters_normal.size(); i++) {
                    matter = tagTemp.matters_normal.get(i);
                    if (matter.formdocid == item.formdocid) {
                        changeMatterValue(matter, item);
                        matterTagAdapter.notifyItemChanged(index);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies state, dates, text, colour and attachments from the server task. The member lists are
     * refilled in place, so holders that reference the same list see the change. Image sizes are
     * then recomputed.
     */
    private void changeMatterValue(Matter matter, DocTaskItem item) {
        matter.completed = item.completed;
        matter.wfstateseq = item.wfstateseq;
        matter.due_date = item.due_date;
        matter.start_date = item.start_date;
        matter.last_save_date = item.last_save_date;
        matter.msubject = item.msubject;
        matter.message_body = item.message_body;
        matter.wfcolor = item.wfcolor;

        if (matter.members != null) {
            matter.members.clear();
        } else {
            matter.members = new ArrayList<>();
        }
        matter.members.addAll(item.members);

        if (matter.absentMembers != null) {
            matter.absentMembers.clear();
        } else {
            matter.absentMembers = new ArrayList<>();
        }

        matter.absentMembers.addAll(item.absentMembers);

        matter.collections = item.collections;
        matter = WorkUitls.getImageViewSize(context, matter);
    }

    /**
     * Refreshes the badge counts, then forwards the change. From ChatNewActivity it goes to
     * MatterLabelActivity's inner fragment, from MatterLabelActivity to matterFragmentL's inner
     * fragment, and in both cases to chatFragment when it exists.
     */
    private void updateOtherAllMatters(Matter matter, OperateTypeMatter operateTypeMatter) {
        getDocTodoCount();

        if (context instanceof ChatNewActivity) {
            if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
                MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateAllMatters(matter.tagId, matter, operateTypeMatter);
            }
        }

        if (context instanceof MatterLabelActivity) {
            if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
                CommonField.matterFragmentL.matterFragmentInner.updateAllMatters(matter.tagId, matter, operateTypeMatter);
            }
        }

        if (CommonField.chatFragment != null) {
            CommonField.chatFragment.updateAllMatters(matter.tagId, matter, operateTypeMatter);
        }
    }

    /**
     * Replaces the matter with the same formdocid in every group and redraws each affected row. It
     * does nothing while the fragment is not added to an activity.
     */
    public void updateAllMatters(int tagId, Matter matter, OperateTypeMatter operateTypeMatter) {
        if (matterTags != null && isAdded()) {
            for (int i = 0; i < matterTags.size(); i++) {
                MatterTag tagTemp = matterTags.get(i);
                if (tagTemp.matters_normal != null && tagTemp.matters_normal.size() > 0) {
                    for (int k = 0; k < tagTemp.matters_normal.size(); k++) {
                        if (tagTemp.matters_normal.get(k).formdocid == matter.formdocid) {
                            tagTemp.matters_normal.set(k, matter);
                            matterTagAdapter.notifyItemChanged(i);

                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Loads the next page of one group. isRefresh false makes the reply append rather than
     * replace, and group 0 is sent as the first group.
     */
    public void loadMoreMatters(MatterTag tagTemp) {
        // The page is sent with the current stamp, so replies of the same round still in flight
        // for other groups are applied as well.

        int index = matterTagsTemp.indexOf(tagTemp);
        if (index == 0) {
            getDocTodoList(index, tagTemp, true, askTime, false);
        } else {
            getDocTodoList(index, tagTemp, false, askTime, false);
        }
    }

    /**
     * Styles the two discuss tabs. The selected tab gets the large size, the highlight colour and
     * a visible underline, and the other tab gets the small size, grey, and an invisible underline
     * that still keeps its space.
     */
    private void setDiscussRelatedView() {
        if (isAll) {
            tv_participated.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SMALL);
            tv_participated.setTextColor(color_757575);
            line_participated.setVisibility(View.INVISIBLE);

            tv_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_BIG);
            tv_all.setTextColor(color_FF6D11);
            line_all.setVisibility(View.VISIBLE);
        } else {
            tv_participated.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_BIG);
            tv_participated.setTextColor(color_FF6D11);
            line_participated.setVisibility(View.VISIBLE);

            tv_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SMALL);
            tv_all.setTextColor(color_757575);
            line_all.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the current user's completion code on a matter in the group at index. When no member
     * entry is given, it appends a new one with the user's id, icon and code. Members are then
     * recomputed and only that item is redrawn. A stale index or a null list throws and is
     * skipped.
     */
    private void updateUsers(Matter matter, Member me, boolean isNormal, int index, int completion) {
        try {
            MatterTag tagTemp = matterTags.get(index);
            int index0 = -1;
            if (isNormal) {
                index0 = tagTemp.matters_normal.indexOf(matter);
            } else {
                index0 = tagTemp.matters_archive.indexOf(matter);
            }

            if (index0 != -1) {
                if (me == null) {
                    Member memberTemp = new Member();
                    memberTemp.id_user = id_user;
                    memberTemp.icon = headIcon;
                    memberTemp.completed = completion;
                    if (matter.members == null) {
                        matter.members = new ArrayList<>();
                    }
                    matter.members.add(memberTemp);
                } else {
                    me.completed = completion;
                }

                WorkUitls.doTaskMembers(matter);
                matterTagAdapter.notifyItemChanged(index, new MatterTagAdapter.MyTempBean(isNormal, index0));
            }
        } catch (Exception e) {

        }

    }

    /**
     * Redraws one matter inside a group row, but only when that row is on screen.
     */
    private void updateMatterUI(int index, MatterTag tag, Matter matter) {
        LayoutManager layoutManager = recyclerView.getLayoutManager();
        View childView_normal = layoutManager.findViewByPosition(index);
        if (childView_normal != null) {
            ViewHolder holder_normal = recyclerView.getChildViewHolder(childView_normal);
            if (holder_normal != null) {
                MatterViewHolder matterViewHolder = (MatterViewHolder) holder_normal;

                judgeMatter(tag.matters_normal, matterViewHolder.adapter, matter);
            }
        }
    }

    /**
     * Notifies the inner adapter only when the matter is still in the list. indexOf relies on
     * Matter equality.
     */
    private void judgeMatter(ArrayList<Matter> matters, RecyclerView.Adapter adapter, Matter matter) {
        if (matters != null && adapter != null) {
            int index0 = matters.indexOf(matter);
            if (index0 != -1) {
                adapter.notifyItemChanged(index0);
            }
        }
    }

    /**
     * Fills both discuss tab badges and the per-label counts. Recent-add gets the unread to-do
     * count, discuss the all-comment unread count, and the other three labels the next, overdue
     * and unscheduled counts.
     */
    public void updateUnreadCount(DocTodoCount.DocTodoCountResponse response) {
        if (response != null) {
            WorkUitls.setCountToTextView(tv_count_participated, response.comment_unreadCount_join);
            WorkUitls.setCountToTextView(tv_count_all, response.comment_unreadCount_all);
        } else {
            tv_count_participated.setVisibility(View.GONE);
            tv_count_all.setVisibility(View.GONE);
        }

        for (MatterNotificationLabel item : labels) {
            if (item.type == TYPE_RECENT_ADD) {
                item.count = response.todo_unreadCount;
            } else if (item.type == TYPE_DISCUSS) {
                item.count = response.comment_unreadCount_all;
            } else if (item.type == TYPE_ZUIJIN) {
                item.count = response.todo_nextCount;
            } else if (item.type == TYPE_OVERDUE) {
                item.count = response.todo_overdueCount;
            } else if (item.type == TYPE_UNSCHEDULED) {
                item.count = response.todo_unscheduledCount;
            }
        }
        labelAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the task detail only for an existing (OLD) matter with a non-zero document id. Other
     * taps do nothing here.
     */
    public void clickMatterItem(TextView tv_matter, Matter matter) {
        if (matter.matterStatus == MatterResponse.MatterStatus.OLD && matter.formdocid != 0) {
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra("docId", matter.formdocid + "");
            startActivity(intent);
        }
    }

    //加载图片
    public void loadImage(String url, ImageView iv_pic) {
        imageLoader.displayImage(url, iv_pic, options, null, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {// 实现横屏
        super.onConfigurationChanged(newConfig);
        setAdapter(newConfig);
        recyclerView.setAdapter(matterTagAdapter);
    }

    /**
     * Sets the refresh view to the full screen width of the orientation. Example: on a 1080×2340
     * device, landscape gets 2340 and portrait gets 1080.
     */
    private void setAdapter(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            matterTagAdapter = matterTagAdapterL;
            xRefreshView.getLayoutParams().width = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
        } else {
            matterTagAdapter = matterTagAdapterP;
            xRefreshView.getLayoutParams().width = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
        }
    }


    //获取讨论区里的附件
    private void getChatForum(Matter matter, MatterTag tagTemp) {
        ChatForumRequest request = new ChatForumRequest();
        request.docId = String.valueOf(matter.formdocid);
        request.setUpdateRead(false);
        request.setTypeids(new ArrayList<>(Arrays.asList("2", "4", "8")));

        restService.getChatForum(sessionId, request, new Callback<ChatForumResponse>() {
            @Override
            public void success(ChatForumResponse chatForumResponse, Response response) {
                // Only a successful reply that carries the other block is used. An empty chat list
                // changes nothing.
                if (chatForumResponse.isSuccess && chatForumResponse.getOther() != null) {
                    List<ChatForumInfo> chatList = chatForumResponse.getOther().getChatList();
                    if (chatList.size() > 0) {
                        if (matter.collections == null) {
                            matter.collections = new CollectResult.Item();
                        }

                        if (matter.collections.wfcollectelems == null) {
                            matter.collections.wfcollectelems = new ArrayList<>();
                        }

                        for (ChatForumInfo info : chatList) {
                            Element element = new Element();

                            element.enterdate = info.dateTime;
                            element.wffilename = info.getFileName();
                            element.url =  info.getFile();
                            element.thumbnails = info.getVdoThumbnail();
                            element.fileSn = info.getFileSn();

                            try {
                                // A missing or non-numeric size leaves wfsize at its default.
                                element.wfsize = Long.parseLong(info.getFilesize());
                            } catch (Exception e) {

                            }

                            element.picwidth = info.imageW;
                            element.picheight = info.imageH;
                            element.subject = info.getMsubject();

                            element.wfextension = info.getMime();
                            element.elem_sn = info.getFileSn();

                            matter.collections.wfcollectelems.add(element);

                        }

                        // Sizes are recomputed after attachments are added, and the group id is
                        // restamped, because this reply may arrive after other updates to the
                        // matter.
                        WorkUitls.getImageViewSize(context, matter);
                        matter.tagId = tagTemp.keywordtagid;

                        int index = matterTags.indexOf(tagTemp);//为-1则表示不在当前列表中
                        if (index != -1) {
                            try {
                                View childAt = recyclerView.getLayoutManager().findViewByPosition(index);

                                // If the row is not laid out, the lookup or cast fails inside the
                                // try block, and the new attachments appear on the next bind.
                                MatterViewHolder holder_normal = (MatterViewHolder) recyclerView.getChildViewHolder(childAt);
                                holder_normal.updateByPosition(tagTemp.matters_normal.indexOf(matter), matter);
                            } catch (Exception e) {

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
}
