package com.garrania.matter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.recycleview.view.XRefreshView;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.WorkAssignedActivity;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.mainbottom.ItemType;
import com.garrania.matter.adapter.MatterTagAdapter;
import com.garrania.matter.bean.AddMatterTag;
import com.garrania.matter.bean.DocTodoCount;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.SortDform;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.matter.bean.TagUpdateRequest;
import com.garrania.matter.bean.TagsGetDform;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.tagmanage.CreateMatterTagManageDialog;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.tagmanage.entity.AddPersonalTag;
import com.garrania.tagmanage.entity.TagAddPersonalRequest;
import com.garrania.tagmanage.entity.TagAddPersonalResult;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.SearchTaskActivity;
import com.garrania.work.adapter.TodoLabelAndDformAdapter;
import com.garrania.work.views.DragFloatingActionButton;
import com.zf.myzxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatterLabelFragment extends MyFragment {
    private Activity context;
    private XRefreshView xRefreshView;
    private View iv_progress;
    private TextView tv_prompt, tv_tag_count_title, tv_title;
    private LinearLayout ll_labels;
    private ImageView iv_add_label;
    /*待办数量*/
    private TextView tv_count_discuss, tv_count_join, tv_count_today, tv_count_viewed, tv_count_favourite, tv_count_recent_add, tv_count_overdue, tv_count_unscheduled, tv_count_recent;
    private LinearLayout ll_today, ll_recent, ll_overdue, ll_unscheduled, ll_recent_add, ll_recent_discuss, ll_join, ll_recent_viewed, ll_favourite;
    /**
     * Static, so every instance shares the values last read by initRestService.
     */
    private static String endpoint, sessionId;
    private SessionManager session;
    /*拖拽组件*/
    private RecyclerView recyclerView;
    private TodoLabelAndDformAdapter dataAdapter;
    private TagsGetDform.MyTag notActive;
    private TagsGetDform.MyTag active;
    private TodoLabelAndDformAdapter.ViewHolder vh_active, vh_notActive;
    private String from;
    private LinearLayout ll_fragment_left_title,ll_tag;
    private ImageLoaderConfiguration configuration;
    public String id_user, headIcon;
    private RoundImageView iv_head;
    private WaitDialog waitDialog;
    private CreateMatterTagManageDialog createTagDialog;
    private DragFloatingActionButton bt_create;
    public MatterTagAdapter matterTagAdapter;
    private ImageView iv_work_calendar;
    private View line_top, line_bottom;
    private WPService restService;
    public ArrayList<GetHotKeysResult.Tag> hotkeys;
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    private float[] myfs;

    /**
     * Clears the value forwarded as "from" to MatterLabelActivity.
     */
    public void clearFrom() {
        this.from = null;
    }

    /**
     * Stores the activity, but initValue replaces context before it is used.
     */
    public MatterLabelFragment(Activity context) {
        this.context = context;
    }

    /**
     * No-argument constructor that the framework needs to recreate the fragment. context then
     * comes from initValue.
     */
    public MatterLabelFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_matter_label, container, false);
        initValue();
        initView(inflate);
        FrameLayout ad_view_container_newtitle = inflate.findViewById(R.id.ad_view_container_newtitle);
        //广告
        AndroidMethod.initAdView(context, ad_view_container_newtitle, null);
        // from is forwarded to MatterLabelActivity in onItemClick. clearFrom sets it back to null.
        from = this.context.getIntent().getStringExtra("from");
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            // If nothing is loaded yet, show the progress view and hide the list. Otherwise reload
            // quietly over the current content.
            if (active == null && notActive == null && dataAdapter.getItemCount() == 0) {
                refreshMatter();
            } else {
                refresh();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it reloads only if a target tag id is waiting to be
        // opened.
        if (!hidden && MatterMainFragment.targetTagId > 0) {
            if (active == null && notActive == null && dataAdapter.getItemCount() == 0) {
                refreshMatter();
            } else {
                refresh();
            }
        }
    }

    private void initValue() {
        // Static reference other screens use to call back into this fragment. It is set on every
        // onCreateView.
        CommonField.matterLabelFragment = this;

        // The chatNewActivity instance is preferred over getActivity() when it exists.
        if (CommonField.chatNewActivity != null) {
            context = CommonField.chatNewActivity;
        } else {
            context = getActivity();
        }
        hotkeys = new ArrayList<>();
        // Memory cache is 20 * 1024 * 1024 = 20,971,520 bytes; disc cache is 100 * 1024 * 1024 =
        // 104,857,600 bytes.
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024)
                .discCacheSize(100 * 1024 * 1024).build();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)//
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//
                .build();// 构建完成
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a singleton. If it was already initialised, this call leaves the earlier
        // configuration in place.
        imageLoader.init(configuration);
        initDialog();
        int dimen = AndroidMethod.dip2px(context, 6);
        // Eight equal values of 6dp converted to pixels, e.g. 12 at density 2. They are passed to
        // WorkUitls.setHotKeyDrawable for each hot key.
        myfs = new float[]{dimen, dimen, dimen, dimen, dimen, dimen, dimen, dimen};
        // These texts are read once here and reused in toasts and in the prompt.
        str_bad_net = context.getString(R.string.bad_net);
        str_no_more_data = context.getString(R.string.str_no_more_data);
        no_relevant_data = context.getString(R.string.no_relevant_data);
        ask_failure = context.getString(R.string.ask_failure);
        click_to_update = context.getString(R.string.click_to_update);
        save_success = context.getString(R.string.save_success);
        initRestService();
    }

    private void initDialog() {
        waitDialog = new WaitDialog(context);
        createTagDialog = new CreateMatterTagManageDialog(context, true);
        createTagDialog.setOnCreateTagListener(new CreateMatterTagManageDialog.OnCreateTagListener() {
            @Override
            public void onDeleteTag(GetHotKeysResult.Tag hotkey) {
            }

            @Override
            public void onCreateTag(String wfcolor, String publishedname) {
                MatterLabelFragment.this.addMatterTag(wfcolor, publishedname);
            }

            @Override
            public void onUpdateTag(GetHotKeysResult.Tag hotKey, String wfcolor, String publishedname) {

            }
        });
    }

    private void initRestService() {
        session = new SessionManager(context);
        // Endpoint and session id come from the stored login. Every request in this class sends
        // sessionId.
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");
        headIcon = session.getUserDetails().get("ICON");
        restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build().create(WPService.class);
    }

    private void initView(View inflate) {
        initTitleView(inflate);
        xRefreshView = inflate.findViewById(R.id.xRefreshView);
        ll_fragment_left_title = inflate.findViewById(R.id.ll_fragment_left_title);
        ll_fragment_left_title.setVisibility(View.GONE);
        ll_join = inflate.findViewById(R.id.ll_join);
        ll_recent_discuss = inflate.findViewById(R.id.ll_recent_discuss);
        ll_recent_viewed = inflate.findViewById(R.id.ll_recent_viewed);
        ll_favourite = inflate.findViewById(R.id.ll_favourite);
        ll_recent_add = inflate.findViewById(R.id.ll_recent_add);
        ll_today = inflate.findViewById(R.id.ll_today);
        ll_overdue = inflate.findViewById(R.id.ll_overdue);
        ll_recent = inflate.findViewById(R.id.ll_recent);
        ll_unscheduled = inflate.findViewById(R.id.ll_unscheduled);
        tv_count_join = inflate.findViewById(R.id.tv_count_join);
        tv_count_discuss = inflate.findViewById(R.id.tv_count_discuss);
        tv_count_viewed = inflate.findViewById(R.id.tv_count_viewed);
        tv_count_favourite = inflate.findViewById(R.id.tv_count_favourite);
        tv_count_recent_add = inflate.findViewById(R.id.tv_count_recent_add);
        tv_count_today = inflate.findViewById(R.id.tv_count_today);
        tv_count_overdue = inflate.findViewById(R.id.tv_count_overdue);
        tv_count_recent = inflate.findViewById(R.id.tv_count_recent);
        tv_count_unscheduled = inflate.findViewById(R.id.tv_count_unscheduled);
        ll_labels = inflate.findViewById(R.id.ll_labels);
        iv_progress = inflate.findViewById(R.id.iv_progress);
        tv_prompt = inflate.findViewById(R.id.tv_prompt);
        iv_add_label = inflate.findViewById(R.id.iv_add_label);
        iv_work_calendar = inflate.findViewById(R.id.iv_work_calendar);
        recyclerView = inflate.findViewById(R.id.recyclerView);
        line_top = inflate.findViewById(R.id.line_top);
        line_bottom = inflate.findViewById(R.id.line_bottom);
        bt_create = inflate.findViewById(R.id.bt_create);
        dataAdapter = new TodoLabelAndDformAdapter(context, this);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(dataAdapter);
        // The active row is inserted at index 1 of ll_labels, right after its first child. The
        // notActive row is appended as the last child.
        View active = View.inflate(context, R.layout.item_todolabel_and_dform, null);
        ll_labels.addView(active, 1);
        vh_active = new TodoLabelAndDformAdapter.ViewHolder(active, context, this);
        View view_notActive = View.inflate(context, R.layout.item_todolabel_and_dform, null);
        vh_notActive = new TodoLabelAndDformAdapter.ViewHolder(view_notActive, context, this);
        ll_labels.addView(view_notActive);

        // Both fields are still null here, so both rows start hidden.
        setValueToView(this.active, vh_active);
        setValueToView(this.notActive, vh_notActive);
        // Passing null hides every count until the first response arrives.
        updateUnreadCount(null);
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
        setOnClickListener(tv_prompt);
        setOnClickListener(iv_work_calendar);
        setOnClickListener(bt_create);

        setRecyclerView(xRefreshView);
    }

    private void setRecyclerView(XRefreshView xRefreshView) {
        // Only pull-down refresh is enabled; load-more is off.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }

    private void setOnClickListener(View view) {
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
    }

    private void initTitleView(View titleView) {
        LinearLayout ll_head = titleView.findViewById(R.id.ll_head);
        iv_head = titleView.findViewById(R.id.iv_head);
        View iv_temp = titleView.findViewById(R.id.iv_temp);
        LinearLayout ll_chat_search = titleView.findViewById(R.id.ll_chat_search);
        ll_tag = titleView.findViewById(R.id.ll_tag);
        ll_tag.setVisibility(View.GONE);
        tv_title = titleView.findViewById(R.id.textView_title);
        ImageView iv_scaner_title = titleView.findViewById(R.id.iv_scaner_title);
        ImageView iv_plus_title = titleView.findViewById(R.id.iv_plus_title);
        View re_tag_title = titleView.findViewById(R.id.re_tag_title);
        tv_tag_count_title = titleView.findViewById(R.id.tv_tag_count_title);
        ImageView iv_contact_title = titleView.findViewById(R.id.iv_contact_title);
        ImageView iv_refresh_title = titleView.findViewById(R.id.iv_refresh_title);
        ImageView iv_more_title = titleView.findViewById(R.id.iv_more_title);
        Switch switch_left = titleView.findViewById(R.id.switch_left);
        Switch switch_right = titleView.findViewById(R.id.switch_right);
        setNewShareTagCount();

        setOnClickListener(ll_head);
        setOnClickListener(ll_chat_search);
        setOnClickListener(iv_scaner_title);
        setOnClickListener(iv_plus_title);
        setOnClickListener(re_tag_title);
        setOnClickListener(iv_contact_title);
        setOnClickListener(iv_refresh_title);
        setOnClickListener(iv_more_title);
        AndroidMethod.loadUserHeadIcon(iv_head, headIcon);
        ll_head.setVisibility(View.VISIBLE);
        iv_temp.setVisibility(View.GONE);
        ll_chat_search.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);
        iv_scaner_title.setVisibility(View.GONE);
        iv_plus_title.setVisibility(View.GONE);
        re_tag_title.setVisibility(View.VISIBLE);
        iv_contact_title.setVisibility(View.GONE);
        iv_refresh_title.setVisibility(View.GONE);
        iv_more_title.setVisibility(View.GONE);
        switch_left.setVisibility(View.GONE);
        switch_right.setVisibility(View.GONE);
    }

    /**
     * Shows progress and hides the list. askComplete hides the progress again.
     */
    public void refreshMatter() {
        tv_prompt.setVisibility(View.GONE);
        iv_progress.setVisibility(View.VISIBLE);
        ll_labels.setVisibility(View.GONE);
        refresh();
    }

    /**
     * Three independent requests. Their callbacks can complete in any order.
     */
    public void refresh() {
        getDocTodoCount();
        getTagsAndDform();
        getChatgroupTag();
    }
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            // When offline, the pull is still stopped after 500 ms, as with a completed request.
            if (!CollectUtil.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(2, 500);
            } else {
                // Also asks chatNewActivity to reload its alarm list.
                if (CommonField.chatNewActivity != null) {
                    CommonField.chatNewActivity.getDocTodoAlarmList();
                }
                refresh();
            }
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 is the only one handled. It ends both the refresh and the load-more
            // animations.
            if (msg.what == 2) {
                xRefreshView.stopRefresh();
                xRefreshView.stopLoadMore();
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_create:
                    startActivity(new Intent(context, QuickToDoActivity.class));
                    break;
                case R.id.ll_favourite://收藏
                    onItemClick(MatterUtils.TodoClickType.TYPE_FAVOURITE);
                    break;
                case R.id.ll_recent://即将过期
                    onItemClick(MatterUtils.TodoClickType.TYPE_ZUIJIN);
                    break;
                case R.id.ll_unscheduled://无计划
                    onItemClick(MatterUtils.TodoClickType.TYPE_UNSCHEDULED);
                    break;
                case R.id.ll_overdue://已逾期
                    onItemClick(MatterUtils.TodoClickType.TYPE_OVERDUE);
                    break;
                case R.id.ll_today://今日
                    onItemClick(MatterUtils.TodoClickType.TYPE_TODAY);
                    break;
                case R.id.ll_recent_add://最近添加
                    onItemClick(MatterUtils.TodoClickType.TYPE_RECENT_ADD);
                    break;
                case R.id.ll_recent_discuss://最近讨论
                    onItemClick(MatterUtils.TodoClickType.TYPE_DISCUSS);
                    break;
                case R.id.ll_recent_viewed://最近查看
                    onItemClick(MatterUtils.TodoClickType.TYPE_VIEWED);
                    break;
                case R.id.ll_join://我参与的
                    onItemClick(MatterUtils.TodoClickType.TYPE_JOIN);
                    break;
                case R.id.ll_head:
                    AndroidMethod.buttonPerformClick(context, ItemType.SETUP);
                    break;
                //右上角的标签，用来添加分类
                case R.id.re_tag_title:
                    Intent intent = new Intent(context, TagManagementActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_scaner_title:
                    Intent intent1 = new Intent(context, CaptureActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.ll_chat_search:
                // ll_search_title triggers the same search action.
                case R.id.ll_search_title:
                    Intent intent2 = new Intent(context, SearchTaskActivity.class);
                    intent2.putExtra("is_from_todo_page",true);
                    startActivity(intent2);
                    break;
                case R.id.iv_add_label://加号，用来添加分类
                    createTagDialog.showDialog();
                    break;
                case R.id.tv_prompt:
                    // Retry from the prompt. When offline, it only rewrites the prompt text.
                    if (!CollectUtil.isNetworkConnected(context)) {
                        askComplete(str_bad_net + "，" + click_to_update);
                    } else {
                        refreshMatter();
                    }
                    break;
                case R.id.iv_work_calendar:
                    Intent intent3 = new Intent(context, WorkAssignedActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.iv_refresh_title:
                    refreshMatter();
                    break;
                default:
                    break;
            }
        }
    };
    private long lastClickTime = 0;
    private ArrayList<Integer> dformIds = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Long-press drag reorders the dform groups vertically. The swipe flags are 0, so rows never
     * swipe. The new order is sent only from clearView, after the row is dropped.
     */
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Snapshot of the dform_id order before the move. clearView compares it with the order
            // after the drop.
            dformIds.clear();
            for (TagsGetDform.MyTag dform : dataAdapter.getItems()) {
                dformIds.add(dform.dform_id);
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // The backing list is swapped in place, so data and adapter positions stay aligned as
            // the row passes each neighbour.
            int sourcePosition = source.getAdapterPosition();
            int targetPosition = target.getAdapterPosition();
            int size = dataAdapter.getItems().size();
            Collections.swap(dataAdapter.getItems(), sourcePosition, targetPosition);
            dataAdapter.notifyItemMoved(sourcePosition, targetPosition);
            // After the swap, the target's item sits at sourcePosition. If that is the last row,
            // its separator line is hidden. For example, with 4 groups, dragging index 3 up to
            // index 2 puts the old index-2 item last, with no line.
            if (sourcePosition == size - 1) {
                ((TodoLabelAndDformAdapter.ViewHolder) target).line.setVisibility(View.GONE);
            } else {
                ((TodoLabelAndDformAdapter.ViewHolder) target).line.setVisibility(View.VISIBLE);
            }
            // Same rule for the dragged row: landing on the last index hides its line, and
            // anywhere else shows it.
            if (targetPosition == size - 1) {
                ((TodoLabelAndDformAdapter.ViewHolder) source).line.setVisibility(View.GONE);
            } else {
                ((TodoLabelAndDformAdapter.ViewHolder) source).line.setVisibility(View.VISIBLE);
            }
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The dragged row is shown at 60% opacity. clearView restores full opacity.
            if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setAlpha(0.6f);
                // Pull-to-refresh is off while a row is held, so a vertical drag moves the row
                // instead of starting a refresh. clearView turns it back on.
                xRefreshView.setEnabled(false);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            xRefreshView.setEnabled(true);
            if (viewHolder != null) {
                viewHolder.itemView.setAlpha(1f);
            }
            // The orders are compared as JSON strings of the id lists, e.g. [3,5,8] against
            // [5,3,8]. A drop back at the starting position sends no request.
            String oldList = gson.toJson(dformIds);
            dformIds.clear();
            for (TagsGetDform.MyTag dform : dataAdapter.getItems()) {
                dformIds.add(dform.dform_id);
            }
            String newList = gson.toJson(dformIds);
            if (!oldList.equals(newList)) {
                sortDform(dformIds);
            }
            super.clearView(recyclerView, viewHolder);
        }
    });

    public void onItemClick(Object bean) {
        // Clicks within 1000 ms of the last accepted one are dropped, so a double tap opens one
        // screen.
        if (bean == null) return;
        if (System.currentTimeMillis() - lastClickTime < 1000) return;
        lastClickTime = System.currentTimeMillis();
        Intent intent = new Intent(context, MatterLabelActivity.class);
        intent.putExtra("from", from);
        if (bean instanceof MatterTagResponse.MatterTag) {
            bean = (MatterTagResponse.MatterTag) bean;
            intent.putExtra("title", ((MatterTagResponse.MatterTag) bean).keywordcaption);
            // The tag is handed over through a static setter before the activity starts, not
            // through the intent.
            MatterLabelActivity.setMsg((MatterTagResponse.MatterTag) bean, MatterUtils.TodoClickType.TYPE_Label);
            startActivity(intent);
        } else if (bean instanceof MatterUtils.TodoClickType) {
            MatterUtils.TodoClickType clickType = (MatterUtils.TodoClickType) (bean);
            if (clickType == MatterUtils.TodoClickType.TYPE_AT){
                intent.putExtra("title", getString(R.string.str_at_msg));
            }else if (clickType == MatterUtils.TodoClickType.TYPE_DISCUSS) {
                intent.putExtra("title", getString(R.string.str_recent_discuss));
            } else if (clickType == MatterUtils.TodoClickType.TYPE_FAVOURITE) {
                intent.putExtra("title", getString(R.string.Favourite));
            } else if (clickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                intent.putExtra("title", getString(R.string.recent_add));
            } else if (clickType == MatterUtils.TodoClickType.TYPE_TODAY) {
                intent.putExtra("title", getString(R.string.today));
            } else if (clickType == MatterUtils.TodoClickType.TYPE_OVERDUE) {
                intent.putExtra("title", getString(R.string.overdue));
            } else if (clickType == MatterUtils.TodoClickType.TYPE_ZUIJIN) {
                intent.putExtra("title", getString(R.string.str_recently_expired));
            } else if (clickType == MatterUtils.TodoClickType.TYPE_UNSCHEDULED) {
                intent.putExtra("title", getString(R.string.unscheduled));
            } else if (clickType == MatterUtils.TodoClickType.TYPE_JOIN) {
                intent.putExtra("title", getString(R.string.str_i_participated2));
            } else {
                intent.putExtra("title", getString(R.string.str_recent_viewed));
            }
            // Fixed lists pass a null tag; the click type alone selects the list.
            MatterLabelActivity.setMsg(null, clickType);

            startActivity(intent);
        }
    }

    private void getDocTodoCount() {
        if (!CollectUtil.isNetworkConnected(context)) return;
        if (CommonField.chatNewActivity != null) {
            // Unread counts held by chatNewActivity are refreshed at the same time.
            CommonField.chatNewActivity.getUnreadAllCount1();
        }
        DocTodoCount.DocTodoCountRequest docTodoCountRequest = new DocTodoCount.DocTodoCountRequest();
        restService.getDocTodoCount(sessionId, docTodoCountRequest, new Callback<DocTodoCount.DocTodoCountResponse>() {
            @Override
            public void success(DocTodoCount.DocTodoCountResponse docTodoCountResponse, Response response) {
                if (docTodoCountResponse != null) {
                    // error -9 sends the user to the login screen instead of updating the counts.
                    // The other requests here do the same.
                    if (docTodoCountResponse.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else {
                        updateUnreadCount(docTodoCountResponse);
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.updateUnreadCount(docTodoCountResponse);
                            if (CommonField.matterFragmentL.matterFragmentInner != null) {
                                CommonField.matterFragmentL.matterFragmentInner.updateUnreadCount(docTodoCountResponse);
                            }
                        }
                        if (CommonField.notificationFragment != null) {
                            CommonField.notificationFragment.updateUnreadCount(docTodoCountResponse);
                        }
                    }
                } else {
                    // An empty response or a failure resets only the join and discuss counts. The
                    // others keep their last values.
                    WorkUitls.setCountToTextView(tv_count_join, 0);
                    WorkUitls.setCountToTextView(tv_count_discuss, 0);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                WorkUitls.setCountToTextView(tv_count_join, 0);
                WorkUitls.setCountToTextView(tv_count_discuss, 0);
            }
        });
    }

    public void updateUnreadCount(DocTodoCount.DocTodoCountResponse docTodoCountResponse) {
        // The method is public and can run before initView, so tv_count_today also serves as a
        // check that the views exist.
        if (tv_count_today != null) {
            if (docTodoCountResponse != null) {
                WorkUitls.setCountToTextView(tv_count_today, docTodoCountResponse.todo_todayCount);
                WorkUitls.setCountToTextView(tv_count_recent, docTodoCountResponse.todo_nextCount);
                WorkUitls.setCountToTextView(tv_count_overdue, docTodoCountResponse.todo_overdueCount);
                WorkUitls.setCountToTextView(tv_count_unscheduled, docTodoCountResponse.todo_unscheduledCount);
                WorkUitls.setCountToTextView(tv_count_recent_add, docTodoCountResponse.todo_unreadCount);
                WorkUitls.setCountToTextView(tv_count_discuss, docTodoCountResponse.comment_unreadCount_all);
                WorkUitls.setCountToTextView(tv_count_join, docTodoCountResponse.todo_unfinishedCount_join);
                WorkUitls.setCountToTextView(tv_count_viewed, 0);
                WorkUitls.setCountToTextView(tv_count_favourite, docTodoCountResponse.favourite_Count);
            } else {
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

    private String str_bad_net;
    private String str_no_more_data;
    private String no_relevant_data;
    private String ask_failure;
    private String click_to_update;
    private String save_success;

    private void getTagsAndDform() {
        if (!CollectUtil.isNetworkConnected(context)) {
            CommonField.isTodoFromNotification = false;
            // When offline, the prompt offers a retry (it is visible only if nothing is loaded),
            // and the notification jump is dropped.
            askComplete(str_bad_net + "，" + click_to_update);
            return;
        }
        TagsGetDform.TagsGetDformRequest request = new TagsGetDform.TagsGetDformRequest();
        restService.getTagsAndDform(sessionId, request, new Callback<TagsGetDform.TagsGetDformResponse>() {
            @Override
            public void success(TagsGetDform.TagsGetDformResponse tagsGetDformResponse, Response response) {
                boolean isClick = false;
                // Stops the pull-refresh indicator half a second after any response.
                handler.sendEmptyMessageDelayed(2, 500);
                if (tagsGetDformResponse != null) {
                    if (tagsGetDformResponse.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else if (tagsGetDformResponse.isSuccess) {
                        // Open or closed state of every section, keyed by dform_id and taken
                        // before the lists are replaced. Each new section looks up its old state,
                        // so a refresh keeps what the user had expanded.
                        HashMap<Integer, Boolean> openMap = new HashMap<>();
                        if (active != null) {
                            openMap.put(active.dform_id, active.isOpen);
                        }
                        if (notActive != null) {
                            openMap.put(notActive.dform_id, notActive.isOpen);
                        }
                        for (TagsGetDform.MyTag dform : dataAdapter.getItems()) {
                            openMap.put(dform.dform_id, dform.isOpen);
                        }
                        ArrayList<TagsGetDform.MyTag> items = new ArrayList<>();
                        if (tagsGetDformResponse.active != null) {
                            // The active section always gets dform_id 0 and notActive gets -1, the
                            // same keys they were stored under in openMap above, so their expanded
                            // state survives a refresh.
                            tagsGetDformResponse.active.dform_id = 0;
                            tagsGetDformResponse.active.isOpen = MatterUtils.getOpenStatusById(openMap, tagsGetDformResponse.active.dform_id);
                            items.add(tagsGetDformResponse.active);
                        }
                        if (tagsGetDformResponse.dform != null) {
                            for (TagsGetDform.MyTag dform : tagsGetDformResponse.dform) {
                                dform.isOpen = MatterUtils.getOpenStatusById(openMap, dform.dform_id);
                            }
                            items.addAll(tagsGetDformResponse.dform);
                        }
                        if (tagsGetDformResponse.notActive != null) {
                            tagsGetDformResponse.notActive.dform_id = -1;
                            tagsGetDformResponse.notActive.isOpen = MatterUtils.getOpenStatusById(openMap, tagsGetDformResponse.notActive.dform_id);
                            items.add(tagsGetDformResponse.notActive);
                        }

                        // Colours are normalised and auto-navigation is checked across all three
                        // sections, which is why active and notActive are still in items at this
                        // point.
                        for (TagsGetDform.MyTag myTag : items) {
                            if (myTag.items != null && myTag.items.size() > 0) {
                                for (MatterTagResponse.MatterTag tag : myTag.items) {
                                    try {
                                        // Lower-cased and trimmed before parsing. A null or
                                        // unparseable colour falls back to the theme colour, so
                                        // color_int is always set.
                                        tag.wfcolor = tag.wfcolor.toLowerCase().trim();
                                        tag.color_int = Color.parseColor(tag.wfcolor);
                                    } catch (Exception e) {
                                        tag.wfcolor = WorkUitls.THEME_COLOR.toLowerCase().trim();
                                        tag.color_int = Color.parseColor(tag.wfcolor);
                                    }
                                    //跳转到指定的任务界面
                                    if (!isClick &&
                                            ((CommonField.isTodoFromNotification && CommonField.tagIdFromNotification == tag.keywordtagid)
                                                    || (MatterMainFragment.isQuickToDo && ("" + tag.keywordtagid).equals("" + QuickToDoActivity.tagid)))) {
                                        // isClick lets the notification or quick-to-do target open
                                        // at most once per response. The static markers are
                                        // cleared so the next refresh does not open it again.
                                        isClick = true;
                                        QuickToDoActivity.tagid = null;
                                        MatterMainFragment.isQuickToDo = false;
                                        onItemClick(tag);
                                    }else if (MatterMainFragment.targetTagId == tag.keywordtagid){
                                        MatterMainFragment.isNeedGoSetBean = false;
                                        onItemClick(tag);
                                    }
                                }
                            }
                        }

                        // The response objects become the fixed header rows. Removing them leaves
                        // only the dform groups for the adapter and for matterFragmentL.
                        active = tagsGetDformResponse.active;
                        notActive = tagsGetDformResponse.notActive;
                        items.remove(active);
                        items.remove(notActive);
                        updateData(items);
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.updateData(items);
                        }
                        askComplete("");
                    } else {
                        askComplete(no_relevant_data + "，" + click_to_update);
                    }
                } else {
                    askComplete(ask_failure + "，" + click_to_update);
                }
                // The notification flag is kept only when a tag was opened. Otherwise it is
                // cleared, so a later refresh does not try again.
                if (!isClick){
                    CommonField.isTodoFromNotification = false;
                }
                // Cleared on every outcome, so onHiddenChanged stops forcing reloads.
                MatterMainFragment.targetTagId = 0;
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure clears both navigation markers, just as a completed response does.
                CommonField.isTodoFromNotification = false;
                handler.sendEmptyMessageDelayed(2, 500);
                askComplete(ask_failure + "，" + click_to_update);
                MatterMainFragment.targetTagId = 0;
            }
        });
    }

    public void updateData(ArrayList<TagsGetDform.MyTag> items) {
        // When QuickToDoActivity.tagid is set, matching tags are marked autoClick. active is
        // searched first, then the groups, then notActive. notActive is skipped once a match is
        // found earlier.
        if ((items != null || active != null || notActive != null) && QuickToDoActivity.tagid != null) {
            boolean isClick = false;
            if (active != null && active.items != null) {
                for (MatterTagResponse.MatterTag bean : active.items) {
                    // Ids are compared as strings because tagid is a String and keywordtagid is
                    // numeric.
                    if (QuickToDoActivity.tagid.equals("" + bean.keywordtagid)) {
                        isClick = true;
                        bean.autoClick = true;
                        break;
                    }
                }
            }
            if (!isClick && items != null) {
                for (TagsGetDform.MyTag myTag : items) {
                    if (myTag.items != null && myTag.items.size() > 0) {
                        for (MatterTagResponse.MatterTag bean : myTag.items) {
                            if (QuickToDoActivity.tagid.equals("" + bean.keywordtagid)) {
                                isClick = true;
                                bean.autoClick = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (!isClick && notActive != null && notActive.items != null) {
                for (MatterTagResponse.MatterTag bean : notActive.items) {
                    if (QuickToDoActivity.tagid.equals("" + bean.keywordtagid)) {
                        isClick = true;
                        bean.autoClick = true;
                        break;
                    }
                }
            }
        }
        // The header rows are rebound before the adapter receives the new groups.
        setValueToView(active, vh_active);
        setValueToView(notActive, vh_notActive);
        dataAdapter.updateData(items);
    }

    private void setValueToView(TagsGetDform.MyTag oData, TodoLabelAndDformAdapter.ViewHolder viewHolder) {
        int size = dataAdapter.getItemCount();
        // line_top needs either groups or a notActive row; line_bottom needs either groups or an
        // active row. size is the adapter count at the moment of the call.
        if (size > 0 || notActive != null) {
            line_top.setVisibility(View.VISIBLE);
        } else {
            line_top.setVisibility(View.GONE);
        }
        if (size > 0 || active != null) {
            line_bottom.setVisibility(View.VISIBLE);
        } else {
            line_bottom.setVisibility(View.GONE);
        }
        // A null section hides its row. The separator lines above are updated regardless.
        if (oData == null) {
            viewHolder.view.setVisibility(View.GONE);
            return;
        }
        viewHolder.view.setVisibility(View.VISIBLE);
        viewHolder.line.setVisibility(View.GONE);
        viewHolder.iv_icon.setImageResource(R.drawable.icon_todo_classify);
        if (oData.name != null && oData.name.trim().length() > 0) {
            viewHolder.tv_name.setText(oData.name.trim());
        } else {
            viewHolder.tv_name.setText("");
        }
        // The tag count is appended to the name, e.g. a section "Work" with 3 tags shows
        // "Work(3)".
        if (oData.items != null && oData.items.size() > 0) {
            viewHolder.tv_name.append("(" + oData.items.size() + ")");
        }
        MatterUtils.showOrHideData(oData, viewHolder);
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isOpen value toggled here is what openMap carries over to the next refresh.
                oData.isOpen = !oData.isOpen;
                MatterUtils.showOrHideData(oData, viewHolder);
            }
        });
    }

    private void sortDform(ArrayList<Integer> dformIds) {
        // Nothing is sent when offline or when the list is empty. The reordered list then stays
        // local only.
        if (!CollectUtil.isNetworkConnected(context) || dformIds == null || dformIds.size() == 0)
            return;
        SortDform.SortDformRequest sortDformRequest = new SortDform.SortDformRequest();
        sortDformRequest.dforms = dformIds;
        restService.sortDform(sessionId, sortDformRequest, new Callback<SortDform.SortDformResponse>() {
            @Override
            public void success(SortDform.SortDformResponse sortDformResponse, Response response) {
                // matterFragmentL receives the new order only after the server accepts it. On
                // failure this list stays reordered and nothing is resent.
                if (sortDformResponse != null && sortDformResponse.isSuccess) {
                    if (CommonField.matterFragmentL != null) {
                        CommonField.matterFragmentL.updateData(dataAdapter.getItems());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void getChatgroupTag() {
        if (!CollectUtil.isNetworkConnected(context)) return;
        GetHotKeysRequest getHotKeysRequest = new GetHotKeysRequest();
        // tagtypeid "1" is the same type that followTag uses.
        getHotKeysRequest.tagtypeid = "1";
        getHotKeysRequest.isexist = false;
        restService.tagsGetChatgroup(sessionId, getHotKeysRequest, new Callback<GetHotKeysResult>() {
            @Override
            public void success(GetHotKeysResult getHotKeysResult, Response response) {
                if (getHotKeysResult != null) {
                    if (getHotKeysResult.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else {
                        if (getHotKeysResult.isSuccess) {
                            // The old hot keys are replaced only by a successful non-empty list.
                            // An empty list, an error or a failure keeps them.
                            if (getHotKeysResult.items != null && getHotKeysResult.items.size() > 0) {
                                for (GetHotKeysResult.Tag temp : getHotKeysResult.items) {
                                    WorkUitls.setHotKeyDrawable(myfs, temp);
                                }
                                hotkeys.clear();
                                hotkeys.addAll(getHotKeysResult.items);
                            }
                        }
                    }
                }
                // The UI is refreshed on every outcome, so other screens get the current list even
                // on failure.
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

    private void refreshOtherHotKeyUI() {
        // Each target has its own try block, so a failure in one still lets the other update.
        // Errors are ignored.
        try {
            if (CommonField.matterFragmentL != null) {
                CommonField.matterFragmentL.hotkeys.clear();
                CommonField.matterFragmentL.hotkeys.addAll(hotkeys);
                CommonField.matterFragmentL.refreshHotKeyUI();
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
     * message is always set, but it is shown only when no section is loaded. Otherwise the list
     * stays visible.
     */
    private void askComplete(String message) {
        iv_progress.setVisibility(View.GONE);
        tv_prompt.setText(message);
        if (dataAdapter.getItemCount() == 0 && active == null && notActive == null) {
            tv_prompt.setVisibility(View.VISIBLE);
            ll_labels.setVisibility(View.GONE);
        } else {
            tv_prompt.setVisibility(View.GONE);
            ll_labels.setVisibility(View.VISIBLE);
        }
    }

    private void addMatterTag(String wfcolor, String publishedname) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // The create dialog closes only once a request is about to be sent. When offline, it stays
        // open.
        createTagDialog.dismiss();
        waitDialog.startProgressDialog(null);
        AddMatterTag.AddMatterTagRequest request = new AddMatterTag.AddMatterTagRequest();
        request.wfcolor = wfcolor;
        request.publishedname = publishedname;
        request.checkNumber = false;
        request.users = new ArrayList<>();
        // The creator is the only user on the new tag.
        request.users.add(new AddMatterTag.AddTagUser(id_user));

        restService.addMatterTag(sessionId, request, new Callback<AddMatterTag.AddMatterTagResponse>() {
            @Override
            public void success(AddMatterTag.AddMatterTagResponse addMatterTagResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (addMatterTagResponse != null && addMatterTagResponse.isSuccess) {
                    if (addMatterTagResponse.msg != null && addMatterTagResponse.msg.trim().length() != 0) {
                        Toast.makeText(context, addMatterTagResponse.msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, save_success, Toast.LENGTH_SHORT).show();
                    }
                    // Success reloads all sections instead of inserting the tag locally.
                    getTagsAndDform();
                } else {
                    String msg = addMatterTagResponse != null ? addMatterTagResponse.msg : null;
                    Toast.makeText(context, ask_failure + "\n" + msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void refreshHotKeyUI() {

    }

    public void setNewShareTagCount() {
        // The badge is shown only for a positive share count.
        if (CommonField.chatNewActivity != null && CommonField.chatNewActivity.tag_shareCount > 0) {
            tv_tag_count_title.setVisibility(View.VISIBLE);
            tv_tag_count_title.setText(CommonField.chatNewActivity.tag_shareCount + "");
        } else {
            tv_tag_count_title.setVisibility(View.GONE);
        }
    }

    /**
     * Only the dform groups are searched. In each group, the first match takes the new mutestatus.
     */
    public void changeRemindStatus(MatterTagResponse.MatterTag bean) {
        if (bean != null) {
            for (TagsGetDform.MyTag myTag : dataAdapter.getItems()) {
                if (myTag.items != null && myTag.items.size() > 0) {
                    for (MatterTagResponse.MatterTag tag : myTag.items) {
                        if (tag.keywordtagid == bean.keywordtagid) {
                            tag.mutestatus = bean.mutestatus;
                            break;
                        }
                    }
                }
            }
        }
    }

    public void refreshUserHeadIcon(String headIcon) {
        // Before the view exists, the new icon is not stored.
        if (iv_head != null) {
            this.headIcon = headIcon;
            AndroidMethod.loadUserHeadIcon(iv_head, headIcon);
        }
    }

    public void updateAllTags(MatterTagResponse.MatterTag bean, MatterUtils.OperateTypeTag flag) {
        if (bean != null && flag != null) {
            MatterTagResponse.MatterTag old = null;
            // Except for TAG_ADD, the tag must already be in a dform group. Otherwise nothing
            // changes.
            if (flag != MatterUtils.OperateTypeTag.TAG_ADD) {
                for (TagsGetDform.MyTag myTag : dataAdapter.getItems()) {
                    if (myTag.items != null && myTag.items.size() > 0) {
                        for (MatterTagResponse.MatterTag tag : myTag.items) {
                            if (tag.keywordtagid == bean.keywordtagid) {
                                old = tag;
                                break;
                            }
                        }
                    }
                }
                if (old == null) {
                    //不操作
                    return;
                }
            }
            switch (flag) {
                case TAG_REFUSED:
                    //更新已关注
                    if (active != null && active.items != null) {
                        // old is the local instance found in the groups and is removed from
                        // active by that reference. bean, the incoming object, is what gets added
                        // to notActive.
                        active.items.remove(old);
                        setValueToView(active, vh_active);
                    }
                    //在未关注添加
                    if (notActive != null) {
                        boolean isInItems = false;
                        if (notActive.items != null) {
                            for (MatterTagResponse.MatterTag tag : notActive.items) {
                                if (bean.keywordtagid == tag.keywordtagid) {
                                    isInItems = true;
                                    break;
                                }
                            }
                            if (!isInItems) {
                                // New entries go to the front of the list. A tag whose
                                // keywordtagid is already in notActive is not added twice.
                                notActive.items.add(0, bean);
                                setValueToView(notActive, vh_notActive);
                            }
                        } else {
                            notActive.items = new ArrayList<>();
                            notActive.items.add(bean);
                            setValueToView(notActive, vh_notActive);
                        }
                    }
                    // This prompt text is shown only when no section is loaded.
                    askComplete(no_relevant_data + "，" + click_to_update);
                    break;
                case TAG_ADD:
                    boolean isInItems = false;
                    //在已关注添加
                    if (active != null) {
                        if (active.items != null) {
                            for (MatterTagResponse.MatterTag tag : active.items) {
                                if (bean.keywordtagid == tag.keywordtagid) {
                                    isInItems = true;
                                    break;
                                }
                            }
                            if (!isInItems) {
                                // Added at the front of active unless already present. notActive
                                // is left unchanged.
                                active.items.add(0, bean);
                                setValueToView(active, vh_active);
                            }
                        } else {
                            active.items = new ArrayList<>();
                            active.items.add(0, bean);
                            setValueToView(active, vh_active);
                        }

                    }
                    // 不操作未关注
                    askComplete(no_relevant_data + "，" + click_to_update);
                    break;
                case TAG_UPDATE:
                    //重命名不需要重新獲取分類列表，直接設置值
                    ArrayList<TagsGetDform.MyTag> items = new ArrayList<>();
                    if (active != null) {
                        items.add(active);
                    }
                    items.addAll(dataAdapter.getItems());
                    if (notActive != null) {
                        items.add(notActive);
                    }
                    for (TagsGetDform.MyTag myTag : items) {
                        if (myTag.items != null && myTag.items.size() > 0) {
                            for (MatterTagResponse.MatterTag tag : myTag.items) {
                                if (old.keywordtagid == tag.keywordtagid) {
                                    try {
                                        // Same colour rule as in getTagsAndDform: lower-case,
                                        // trim, and fall back to the theme colour on failure.
                                        tag.wfcolor = bean.wfcolor.toLowerCase().trim();
                                        tag.color_int = Color.parseColor(tag.wfcolor);
                                    } catch (Exception e) {
                                        tag.wfcolor = WorkUitls.THEME_COLOR.toLowerCase().trim();
                                        tag.color_int = Color.parseColor(tag.wfcolor);
                                    }
                                    tag.keywordcaption = bean.keywordcaption;
                                }
                            }
                        }
                    }
                    setValueToView(active, vh_active);
                    dataAdapter.notifyDataSetChanged();
                    setValueToView(notActive, vh_notActive);
                    break;
                default:
                    break;
            }
        }
    }

    public void goToSelectTargetTag() {
        // An id greater than 0 means a notification target is pending.
        int tagIdFromNotification = CommonField.tagIdFromNotification;
        if (tagIdFromNotification > 0) {
            boolean isInItems = false;
            ArrayList<TagsGetDform.MyTag> items = new ArrayList<>();
            if (active != null) {
                items.add(active);
            }
            items.addAll(dataAdapter.getItems());
            if (notActive != null) {
                items.add(notActive);
            }
            for (TagsGetDform.MyTag myTag : items) {
                if (myTag.items != null && myTag.items.size() > 0) {
                    for (MatterTagResponse.MatterTag bean : myTag.items) {
                        if (CommonField.tagIdFromNotification == bean.keywordtagid) {
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    onItemClick(bean);
                                }
                            };
                            // The tag is opened after 1 second rather than at once.
                            handler.sendEmptyMessageDelayed(1, 1000);
                            isInItems = true;
                            break;
                        }
                    }
                }
            }
            if (!isInItems) {
                // The target is not loaded yet, so do a full reload. Its response can open the tag
                // through the isTodoFromNotification check.
                refreshMatter();
            }
        } else {
            // There is no target id, so the notification flag is cleared.
            CommonField.isTodoFromNotification = false;
        }
    }

    public void cancelFollowTag(int keywordtagid) {
        TagUpdateRequest tagRefuseRequest = new TagUpdateRequest();
        // type "delete" removes the follow. On success, isactive becomes 1 for this tag, both here
        // and in matterFragmentL.
        tagRefuseRequest.type = "delete";
        tagRefuseRequest.keywordtagid = keywordtagid;
        waitDialog.startProgressDialog(null);
        restService.updateTag(sessionId, tagRefuseRequest, new Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse tagRefuseResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (tagRefuseResponse != null) {
                    if (tagRefuseResponse.isSuccess) {
                        updateIsActive(keywordtagid, 1);
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.updateIsActive(keywordtagid, 1);
                        }
                        Toast.makeText(context, tagRefuseResponse.message + "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, ask_failure + "\n" + tagRefuseResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void followTag(int keywordtagid, String content) {
        TagAddPersonalRequest tagAddPersonalRequest = new TagAddPersonalRequest();
        tagAddPersonalRequest.keywordtagid = keywordtagid + "";
        tagAddPersonalRequest.item = new AddPersonalTag();
        tagAddPersonalRequest.item.setKeywordcaption(content);
        tagAddPersonalRequest.item.setTagtypeid("1");
        waitDialog.startProgressDialog(null);
        restService.addPersonalTags(sessionId, tagAddPersonalRequest, new Callback<TagAddPersonalResult>() {
            @Override
            public void success(TagAddPersonalResult tagAddPersonalResult, Response response) {
                waitDialog.stopProgressDialog();
                if (tagAddPersonalResult != null) {
                    if (tagAddPersonalResult.isSuccess()) {
                        // A successful follow sets isactive to 0 for this tag, both here and in
                        // matterFragmentL.
                        updateIsActive(keywordtagid, 0);
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.updateIsActive(keywordtagid, 0);
                        }
                        Toast.makeText(context, tagAddPersonalResult.getMessage() + "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, ask_failure + "\n" + tagAddPersonalResult.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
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
     * Every matching tag in every section gets the new value. Each section's adapter is notified
     * only when something in it changed.
     */
    public void updateIsActive(int keywordtagid, int isactive) {
        if (active != null && active.items != null && active.items.size() > 0) {
            boolean isSet = false;
            for (MatterTagResponse.MatterTag bean : active.items) {
                if (bean.keywordtagid == keywordtagid) {
                    bean.isactive = isactive;
                    isSet = true;
                }
            }
            if (isSet && vh_active != null && vh_active.labelAdapter != null) {
                vh_active.labelAdapter.notifyDataSetChanged();
            }
        }

        ArrayList<TagsGetDform.MyTag> items = dataAdapter.getItems();
        if (items != null && items.size() > 0) {
            boolean isSet = false;
            for (TagsGetDform.MyTag myTag : items) {
                if (myTag.items != null && myTag.items.size() > 0) {
                    for (MatterTagResponse.MatterTag bean : myTag.items) {
                        if (bean.keywordtagid == keywordtagid) {
                            bean.isactive = isactive;
                            isSet = true;
                        }
                    }
                }
            }
            if (isSet) {
                dataAdapter.notifyDataSetChanged();
            }
        }

        if (notActive != null && notActive.items != null && notActive.items.size() > 0) {
            boolean isSet = false;
            for (MatterTagResponse.MatterTag bean : notActive.items) {
                if (bean.keywordtagid == keywordtagid) {
                    bean.isactive = isactive;
                    isSet = true;
                }
            }
            if (isSet && vh_notActive != null && vh_notActive.labelAdapter != null) {
                vh_notActive.labelAdapter.notifyDataSetChanged();
            }
        }
    }

}
