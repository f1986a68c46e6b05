/*
 * Shows a paged list of system messages of one type, or of types 15 and 16 together, with an
 * all/unread filter, an edit mode for bulk mark-read and delete, and taps that open a screen
 * chosen by message type. onCreate reads the intent, builds the REST client, wires the views and
 * calls readDataFromDB. readDataFromDB shows cached rows from the local table and then calls
 * getInstantMsgs, whose results fill items and are saved back through depositInDatabase. Reads and
 * deletes change the table first, using offline flags, and then go to the server, whose reply
 * either confirms the change or leaves the flag in place. The CommonField.systemNewsFragment_New
 * object is shared state: its msgIds_read and msgIds_deleted sets override and filter server
 * results.
 */
package com.garrania.systemnews;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.SystemMsgInfo;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.NotificationsUtils;
import com.garrania.contactgroup.ContactList1Activity;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.systemnews.adapter.SystemNewsAdapter;
import com.garrania.systemnews.bean.Flag;
import com.garrania.systemnews.bean.NewsBean;
import com.garrania.systemnews.bean.NewsRequest;
import com.garrania.systemnews.bean.NewsRequest.NewsRequestC;
import com.garrania.systemnews.bean.SetSystemRequest;
import com.garrania.systemnews.bean.SetSystemRequest.ItemDeleteRequest;
import com.garrania.systemnews.bean.SetSystemRequest.ItemReadRequest;
import com.garrania.systemnews.bean.SetSystemResponse;
import com.garrania.systemnews.bean.SystemResponse;
import com.garrania.systemnews.bean.SystemResponse.Item;
import com.garrania.systemnews.bean.SystemResponse.Item.Xmpp_payload;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;
import com.garrania.work.TaskDetailActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SystemNewsActivity extends BaseYSJActivity implements PullToRefreshSwipeMenuListView.IXListViewListener
{
    /**
     * The adapter draws the items list in place, so each change to items is followed by
     * notifyDataSetChanged, either directly or through the handler's completion messages.
     */
    private SystemNewsAdapter adapter;
    private List<NewsBean> items = new ArrayList();
    private SessionManager session;
    /**
     * Static, so every instance shares it. onCreate sets it from the session's user details, and
     * it becomes the base URL of the REST adapter.
     */
    private static String endpoint;
    /**
     * Static like endpoint and set in onCreate. It is sent with every fetch, mark-read and delete
     * call.
     */
    private static String sessionId;
    private TextView tv_unread_count, tv_unread, tv_all, tv_ok, tv_middle, tv_right;
    public ImageView iv_left;
    private RelativeLayout re_unread;
    private LinearLayout ll_pb, ll_bottom, ll_msg, notice_linner, imageView_linner;
    private PullToRefreshSwipeMenuListView listview;
    /**
     * itemsIndexMin is the offset of the next page, used both in the server request and as the
     * local query offset. itemsLimit is the page size for both sources.
     */
    private int itemsIndexMin, itemsLimit = 30;
    /**
     * type comes from the intent and picks the request im_type, the local msgType filter and the
     * item click routing. unreadCount is also taken from the intent and goes down as messages are
     * marked read.
     */
    private int type, unreadCount;
    private String title;
    /**
     * Set by onLoadMore and cleared by onRefresh. While it is true, loaded rows are added to the
     * end of items and ONLOADMORE_COMPLETE is posted. While it is false, items is cleared first
     * and ONREFRESH_COMPLETE is posted.
     */
    private boolean isRefresh_more = false;// 底部刷新，还是顶部刷新
    public boolean isEditStatus = false; // 是否处于编辑状态
    private WPService restService;
    /**
     * Holds each selected message id in string form ("" + id), so every selection check uses
     * contains on that string form.
     */
    public ArrayList<String> ids; // 编辑状态，选中的按钮
    private Dao<SystemMsgInfo, Integer> systemMsgInfoDao;
    private SystemMsgInfo systemMsgInfo;
    public static final int ONLOADMORE_COMPLETE = 101;// 加载更多完毕
    public static final int ONREFRESH_COMPLETE = 102; // 刷新完毕
    /**
     * Counts the rows removed since the last page load. onLoadMore subtracts it from the next
     * offset, because removed rows move every later row forward.
     */
    private int deletedSuccessCount = 0;
    private String str_failure, str_set_success, str_set_failure;
    private int color_text_select, color_text_unselect;
    private int color_3F3F3F;
    private String str_please_choose_message;
    public boolean isSelectAll = false;
    private boolean isAll = true;// true 全部消息，false 未读消息
    /**
     * Message ids passed in by the caller. If a deleted id appears in this list,
     * deleteMsgsfromService asks the shared fragment to reload its unread messages.
     */
    private ArrayList<Integer> titleMsgIds; // 删除其中的消息后需要重新获取未读消息
    /**
     * msgType values matched with an IN clause in the local queries. Types 15 and 16 are always
     * queried together.
     */
    private ArrayList<Integer> types;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_news);
        isEditStatus = false;
        isSelectAll = false;
        isAll = true;
        // Selection state starts empty for each creation. Both toRefresh and readDataFromDB rely
        // on ids being non-null.
        ids = new ArrayList<String>();
        CommonField.webActivityList.add(this);
        deletedSuccessCount = 0;
        Intent intent = getIntent();
        // Intent extras. type and unreadCount fall back to 0 when missing. title may be null, and
        // initTitleView then shows a default string.
        type = intent.getIntExtra("type", 0);
        unreadCount = intent.getIntExtra("unreadCount", 0);
        title = intent.getStringExtra("title");
        titleMsgIds = intent.getIntegerArrayListExtra("titleMsgIds");
        types = new ArrayList<>();

        // The two task types share one list. For example, type 16 gives types [15, 16], while type
        // 10 gives [10].
        if (type == 15 || type == 16) {
            types.add(15);
            types.add(16);
        } else {
            types.add(type);
        }

        // Colors are read before initView runs, because initTitleView applies color_3F3F3F to
        // tv_ok.
        color_text_select = getResources().getColor(R.color.color_text_select);
        color_text_unselect = getResources().getColor(R.color.color_text_unselect);
        color_3F3F3F = getResources().getColor(R.color.color_3F3F3F);

        systemMsgInfo = new SystemMsgInfo();
        str_failure = getString(R.string.delete_fail);
        str_set_success = getString(R.string.set_success);
        str_set_failure = this.getString(R.string.set_fail);
        str_please_choose_message = getString(R.string.str_please_choose_message);

        session = new SessionManager(getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        // A Retrofit 1 RestAdapter with logging off is built once per activity. All three service
        // calls in this class go through restService.
        restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build().create(WPService.class);
        // initView has to run before readDataFromDB, because readDataFromDB touches tv_ok, the
        // list and the layout views that initView looks up.
        initView();
        readDataFromDB(); // 从本地数据库里面读取数据
    }

    private void initView()
    {
        // Runs first because it assigns tv_ok. Later code in this method, and every refresh path,
        // reads tv_ok.
        initTitleView();
        notice_linner = (LinearLayout) findViewById(R.id.notice_linner);
        // The banner that links to notification settings appears only when notifications are off.
        // onRestart repeats this check.
        if (NotificationsUtils.isNotificationEnabled(this)) {
            notice_linner.setVisibility(View.GONE);
        } else {
            notice_linner.setVisibility(View.VISIBLE);
        }
        tv_all = (TextView) findViewById(R.id.tv_all);
        re_unread = (RelativeLayout) findViewById(R.id.re_unread);
        tv_unread = (TextView) findViewById(R.id.tv_unread);
        tv_unread_count = (TextView) findViewById(R.id.tv_unread_count);
        listview = (PullToRefreshSwipeMenuListView) findViewById(R.id.system_listview);
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
        ll_pb = (LinearLayout) findViewById(R.id.ll_pb);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_middle = (TextView) findViewById(R.id.tv_middle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        setUnreadCount(unreadCount);
        adapter = new SystemNewsAdapter(this, items, type);
        listview.setAdapter(adapter);
        // Both pull gestures start enabled. Entering edit mode turns pull-to-refresh off, and
        // leaving it turns it back on.
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        // This activity receives the list's onRefresh and onLoadMore callbacks.
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(onItemClickListener);
        notice_linner.setOnClickListener(onClickListener);
        tv_all.setOnClickListener(onClickListener);
        re_unread.setOnClickListener(onClickListener);
        iv_left.setOnClickListener(onClickListener);
        tv_middle.setOnClickListener(onClickListener);
        tv_right.setOnClickListener(onClickListener);
    }

    private void toRefresh()
    {
        // Resets the paging state, leaves edit mode and empties both the list and the selection.
        // It then reloads the local first page and, when online, the server page under the current
        // isAll filter. The all and unread tabs call it when they switch.
        deletedSuccessCount = 0;
        itemsIndexMin = 0;
        ll_bottom.setVisibility(View.GONE);
        isEditStatus = false;
        tv_ok.setText(R.string.Edit);
        items.clear();
        ids.clear();
        listview.setPullRefreshEnable(true);
        adapter.notifyDataSetChanged();
        readDataFromDB();
    }

    /**
     * One listener serves the back button, the tabs, the edit toggle, select-all, mark-read,
     * delete and the notification banner, chosen by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.back_linner:
                    finish();
                    break;
                case R.id.iv_left: // 选择所有
                    // Select-all toggle. When turning on, every loaded item is marked selected and
                    // its id is added. When turning off, items are unmarked and ids stays empty.
                    // The loop reads the old flag value, which is why the flag flips only
                    // afterwards.
                    ids.clear();
                    for (NewsBean newsBean : items) {
                        newsBean.isSelected = !isSelectAll;
                        if (!isSelectAll) {
                            ids.add("" + newsBean.getItem().id);
                        }
                    }
                    isSelectAll = !isSelectAll;

                    if (isSelectAll) {
                        iv_left.setImageResource(R.drawable.collect_selected);
                    } else {
                        iv_left.setImageResource(R.drawable.collect_unselect);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.notice_linner: // 设置通知
                    AndroidMethod.startNotificationSetting(SystemNewsActivity.this);
                    break;
                case R.id.re_unread:
                    // A tap on the tab that is already active returns early, so the list is not
                    // reloaded for no change.
                    if (isAll == false)
                        return;
                    isAll = false;
                    tv_all.setTextColor(color_text_unselect);
                    tv_unread.setTextColor(color_text_select);
                    tv_all.setBackgroundResource(R.drawable.shape_item_bg);
                    re_unread.setBackgroundResource(R.drawable.shape_item_bg_white);
                    toRefresh();
                    break;
                case R.id.tv_all:
                    if (isAll == true)
                        return;
                    isAll = true;
                    tv_all.setTextColor(color_text_select);
                    tv_unread.setTextColor(color_text_unselect);
                    tv_all.setBackgroundResource(R.drawable.shape_item_bg_white);
                    re_unread.setBackgroundResource(R.drawable.shape_item_bg);
                    toRefresh();
                    break;
                case R.id.tv_middle:
                    setMsgsIsRead();// 标记已读
                    break;
                case R.id.tv_ok: // 编辑 or 取消
                    // Switching edit mode in either direction clears all item marks, the ids list
                    // and the select-all icon. Pull-to-refresh is off while editing and back on
                    // when editing ends.
                    if (isEditStatus) {
                        tv_ok.setText(R.string.Edit);
                        ll_bottom.setVisibility(View.GONE);
                        listview.setPullRefreshEnable(true);
                    } else {
                        tv_ok.setText(R.string.action_cancel);
                        ll_bottom.setVisibility(View.VISIBLE);
                        listview.setPullRefreshEnable(false);
                    }
                    isEditStatus = !isEditStatus;
                    for (NewsBean newsBean : items) {
                        newsBean.isSelected = false;
                    }
                    ids.clear();
                    isSelectAll = false;
                    iv_left.setImageResource(R.drawable.collect_unselect);
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.tv_right:
                    deleteMsgs();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches from the server at the current offset when any message arrives. deleteMsgs posts to
     * it with a 1500 ms delay when the list has emptied.
     */
    private Handler refreshHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            getInstantMsgs(itemsIndexMin, itemsLimit);
        }
    };

    public void setUnreadCount(int unreadCount)
    {
        // Blanks the unread badge text and hides the badge view.
        tv_unread_count.setText("");
        tv_unread_count.setVisibility(View.GONE);
    }

    /**
     * Loads the newest rows from the local table, at most itemsLimit of them and with no offset,
     * sorted by msgEnterdate descending. Rows flagged deleted offline are left out. In unread
     * mode, rows read offline or read on the server are left out too. It adds to items without
     * clearing it, so onCreate relies on items being empty and toRefresh clears it first.
     */
    private void readDataFromDB()
    {
        try
        {
            // The DAO is stored in a field. depositInDatabase and the mark-read and delete helpers
            // use that field, so this method or getLocalMsg must have run before them.
            systemMsgInfoDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao6();
            QueryBuilder<SystemMsgInfo, Integer> queryBuilder = systemMsgInfoDao.queryBuilder();
            if (isAll) {
                queryBuilder.where().eq("isDelOutLine", false).and().in("msgType", types);
            } else {// 如果是未读消息
                queryBuilder.where().eq("isDelOutLine", false).and().eq("isReadOutLine", false).and().eq("isread", false).and().in("msgType", types);
            }
            queryBuilder.limit(itemsLimit);
            queryBuilder.orderBy("msgEnterdate", false);
            List<SystemMsgInfo> list = new ArrayList<SystemMsgInfo>();
            list.addAll(queryBuilder.query());
            for (SystemMsgInfo item : list) {
                NewsBean newsBean = new NewsBean();
                Item item1 = new Item();
                item1.xmpp_payload = new Item.Xmpp_payload();
                item1.id = item.getMsgId();
                item1.enterdate = item.getMsgEnterdate();
                // A row read offline counts as read in the list, even though its isread column is
                // still false until the server confirms.
                if (item.isReadOutLine())
                    item1.isread = true;
                else
                    item1.isread = item.isread();
                item1.type = item.getMsgType();
                item1.xmpp_msg = item.getMsgContent();
                item1.xmpp_subject = item.getMsgTitle();
                item1.ispreviewtime = item.ispreviewtime;
                item1.xmpp_payload.docId = item.getDynamicDocId();
                item1.xmpp_payload.url = item.getMsgUrl();
                // The integer app id becomes a string here. For example, 138 becomes "138", which
                // is the form onItemClick compares against.
                item1.xmpp_payload.appid = "" + item.getDynamicAppId();
                newsBean.setItem(item1);
                newsBean.setFlag(Flag.CLOSE);
                items.add(newsBean);
            }
        } catch (SQLException e) {
        }
        // Once the cached rows are in place, edit mode and the selection are reset.
        ll_msg.setVisibility(View.GONE);
        isEditStatus = false;
        ll_bottom.setVisibility(View.GONE);
        ids.clear();

        // With no cached rows, a progress view is shown while the server fetch runs. With cached
        // rows, the list is shown and scrolled to the top.
        if (items.size() == 0)// 没消息
        {
            tv_ok.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            ll_pb.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else// 有消息
        {
            tv_ok.setVisibility(View.VISIBLE);
            ll_pb.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            listview.setSelection(0); // 初次加载， 设置游标到开始
        }

        // 有网络情况下从本地读取之后还需要从服务器端获取最新数据
        if (CollectUtil.isNetworkConnected(this)) {
            // When online, the first server page is always fetched. Its result clears items unless
            // isRefresh_more is set, so the server list takes the place of the cached one.
            getInstantMsgs(itemsIndexMin, itemsLimit);
        } else {
            // Offline with nothing cached, the empty-message view replaces the progress view. A
            // bad-network toast is shown in both offline cases.
            if (items.size() == 0) {
                ll_pb.setVisibility(View.GONE);
                ll_msg.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_ok.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
            }
            Toast.makeText(SystemNewsActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh()
    {// 顶部刷新数据
        // Pull-down refresh. It resets the offset, the deleted counter and the selection, then
        // loads page one from the server when online or from the table when offline.
        itemsIndexMin = 0;
        deletedSuccessCount = 0;
        isRefresh_more = false;
        ids.clear(); // 刷新， 清空选择项
        isSelectAll = false;
        iv_left.setImageResource(R.drawable.collect_unselect);

        if (CollectUtil.isNetworkConnected(this)) {
            getInstantMsgs(itemsIndexMin, itemsLimit);
        } else {
            getLocalMsg(itemsIndexMin, itemsLimit);
        }
    }

    @Override
    public void onLoadMore()
    {
        // The next offset moves one page forward, minus the rows deleted since the last load. For
        // example, 0 + 30 - 2 gives 28, because the two removed rows no longer occupy positions
        // ahead of the next page.
        itemsIndexMin = itemsIndexMin + itemsLimit - deletedSuccessCount; // 下次加载， 减去刚才删除的消息条数
        deletedSuccessCount = 0;
        isRefresh_more = true;
        if (CollectUtil.isNetworkConnected(this)) {
            getInstantMsgs(itemsIndexMin, itemsLimit);
        } else {
            getLocalMsg(itemsIndexMin, itemsLimit);
        }
    }

    /**
     * Reads a page from the local table with the same filter and order as readDataFromDB, plus an
     * offset. For example, offset 30 with limit 30 returns the 31st through 60th newest matching
     * rows. It replaces items on refresh and adds to them on load-more, then posts the matching
     * completion message so the list indicator stops.
     */
    private void getLocalMsg(int itemsIndex, int itemsLimit)
    {
        List<NewsBean> listTem = new ArrayList<NewsBean>();
        try
        {
            systemMsgInfoDao = DataBaseHelper.getDatabaseHelper(SystemNewsActivity.this).getStudentDao6();
            QueryBuilder<SystemMsgInfo, Integer> queryBuilder = systemMsgInfoDao.queryBuilder();
            if (isAll) {
                queryBuilder.where().eq("isDelOutLine", false).and().in("msgType", types);
            } else {// 如果是未读消息
                queryBuilder.where().eq("isDelOutLine", false).and().eq("isReadOutLine", false).and().eq("isread", false).and().in("msgType", types);
            }
            queryBuilder.limit(itemsLimit);
            queryBuilder.offset(itemsIndex);
            queryBuilder.orderBy("msgEnterdate", false);
            List<SystemMsgInfo> list = new ArrayList<SystemMsgInfo>();
            list.addAll(queryBuilder.query());
            for (SystemMsgInfo item : list) {
                NewsBean newsBean = new NewsBean();
                Item item1 = new Item();
                item1.xmpp_payload = new Item.Xmpp_payload();
                item1.id = item.getMsgId();
                item1.enterdate = item.getMsgEnterdate();
                // The same rule as in readDataFromDB: an offline read or a server read both count
                // as read.
                item1.isread = item.isReadOutLine() || item.isread();
                item1.type = item.getMsgType();
                item1.xmpp_msg = item.getMsgContent();
                item1.xmpp_subject = item.getMsgTitle();
                item1.ispreviewtime = item.ispreviewtime;
                item1.xmpp_payload.docId = item.getDynamicDocId();
                item1.xmpp_payload.url = item.getMsgUrl();
                item1.xmpp_payload.appid = "" + item.getDynamicAppId();
                newsBean.setItem(item1);
                newsBean.setFlag(Flag.CLOSE);
                listTem.add(newsBean);
            }

            // A refresh replaces the list. A load-more adds to it.
            if (!isRefresh_more)
                items.clear();
            items.addAll(listTem);
            listTem.clear();
            if (isRefresh_more)
                handler.sendEmptyMessage(ONLOADMORE_COMPLETE);
            else
                handler.sendEmptyMessage(ONREFRESH_COMPLETE);

            // If the table has nothing at all for this filter, the empty view is shown and edit
            // mode ends.
            if (items.size() == 0) {
                ll_msg.setVisibility(View.VISIBLE);
                ll_pb.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                tv_ok.setText(R.string.Edit);
                tv_ok.setVisibility(View.GONE);
                isEditStatus = false;
            }
        } catch (SQLException e) {
        }
    }

    public void getInstantMsgs(int itemsIndex, final int itemsLimit)
    {
        final NewsRequest request;
        // All mode sends a plain NewsRequest. Unread mode sends the NewsRequestC subclass with
        // isread set to false. The success callback later checks which kind was sent.
        if (isAll) {
            request = new NewsRequest();
        } else {
            NewsRequestC requestC = new NewsRequestC();
            requestC.isread = false;
            request = requestC;
        }
        request.itemsIndexMin = itemsIndex;
        request.itemsLimit = itemsLimit;
        request.scopeid = CommonField.scopeid;
        // Both task types are requested as "task". Other types send their number as a string, for
        // example 10 becomes "10".
        if (type == 15 || type == 16) {// 任务
            request.im_type = "task";
        } else {
            request.im_type = "" + type;
        }

        restService.getInstantMsgs(sessionId, request, new Callback<SystemResponse>()
        {
            @Override
            public void success(final SystemResponse response, Response response2)
            {
                // In all mode, each successful fetch passes the current unreadCount for this type
                // to the shared fragment.
                if (CommonField.systemNewsFragment_New != null && isAll) {
                    CommonField.systemNewsFragment_New.updateUreadReadCount(type, unreadCount);
                }

                // The kind of request sent is compared with the filter active now. If the user
                // switched tabs while the call was in flight, the response is dropped so it cannot
                // fill the other tab's list. For example, a plain NewsRequest sent in all mode is
                // dropped once isAll is false.
                if (isAll && request instanceof NewsRequestC || isAll == false && !(request instanceof NewsRequestC)) {
                    return;
                }

                if (response != null && response.items != null) {
                    if (!isRefresh_more)
                        items.clear();
                    for (Item item : response.items) {
                        // A server item is kept only while the shared fragment exists and the
                        // item's id is not in its deleted set, which holds ids still waiting for
                        // server deletion. A local read mark wins over an unread flag from the
                        // server. Every kept item is also saved to the table.
                        if (CommonField.systemNewsFragment_New != null && !CommonField.systemNewsFragment_New.msgIds_deleted.contains(item.id)) { // 记录已经删除ID
                            // 不包含已经删除的消息ID
                            if (CommonField.systemNewsFragment_New.msgIds_read.contains(item.id)) // 如果本地标志为已经读取，就覆盖
                            {
                                item.isread = true;
                            }
                            items.add(new NewsBean(item, Flag.CLOSE, false));
                            depositInDatabase(item);
                        }
                    }
                }
                ll_pb.setVisibility(View.GONE);
                if (items.size() > 0)// 有消息
                {
                    tv_ok.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.VISIBLE);
                    ll_msg.setVisibility(View.GONE);

                    // The select-all icon turns on only when every loaded item is selected. After
                    // a load-more, the newly added unselected rows turn it off.
                    if (ids.size() == items.size()) {
                        iv_left.setImageResource(R.drawable.collect_selected);
                        isSelectAll = true;
                    } else {
                        isSelectAll = false;
                        iv_left.setImageResource(R.drawable.collect_unselect);
                    }

                    // The edit controls are set back to match the current edit mode, because the
                    // fetch may finish while editing.
                    if (isEditStatus) {
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_ok.setText(R.string.action_cancel);
                    } else {
                        ll_bottom.setVisibility(View.GONE);
                        tv_ok.setText(R.string.Edit);
                    }
                } else // 没消息
                {
                    tv_ok.setVisibility(View.GONE); // 编辑or取消隐藏
                    listview.setVisibility(View.GONE);
                    ll_msg.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    isEditStatus = false;
                    ids.clear();
                    isSelectAll = false;
                    iv_left.setImageResource(R.drawable.collect_unselect);
                }

                // Posted in every outcome, including an empty result, so the pull indicator always
                // stops.
                if (isRefresh_more)
                    handler.sendEmptyMessage(ONLOADMORE_COMPLETE);
                else
                    handler.sendEmptyMessage(ONREFRESH_COMPLETE);
            }

            @Override
            public void failure(RetrofitError error)
            {
                // On failure the loaded list is kept as it is. Only the views are adjusted, and a
                // completion message is still posted to stop the indicator.
                ll_pb.setVisibility(View.GONE);
                if (items.size() > 0)// 有消息
                {
                    tv_ok.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.VISIBLE);
                    ll_msg.setVisibility(View.GONE);
                } else {
                    tv_ok.setVisibility(View.GONE);
                    listview.setVisibility(View.GONE);
                    ll_msg.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    isEditStatus = false;
                    isSelectAll = false;
                }

                if (isRefresh_more) {
                    handler.sendEmptyMessage(ONLOADMORE_COMPLETE);
                } else {
                    handler.sendEmptyMessage(ONREFRESH_COMPLETE);
                }
            }
        });
    }

    /**
     * Inserts a server message the table does not have yet. For an existing row it acts only when
     * the read state differs: the server's isread is taken, the offline read and delete flags are
     * cleared, and ispreviewtime is set to now. A row whose isread matches the server keeps its
     * offline flags unchanged.
     */
    protected void depositInDatabase(Item item)
    {
        QueryBuilder<SystemMsgInfo, Integer> queryBuilder;
        try
        {
            queryBuilder = systemMsgInfoDao.queryBuilder();
            queryBuilder.where().eq("msgId", item.id);
            List<SystemMsgInfo> list = queryBuilder.query();
            if (list.size() == 0) {
                // The single systemMsgInfo field object is reused for every insert, and each
                // column is assigned before create.
                systemMsgInfo.setMsgId(item.id);
                systemMsgInfo.setIsread(item.isread);
                systemMsgInfo.setMsgContent(item.xmpp_msg);
                systemMsgInfo.setMsgTitle(item.xmpp_subject);
                systemMsgInfo.setMsgEnterdate(item.enterdate);
                systemMsgInfo.setMsgType(item.type);
                systemMsgInfo.ispreviewtime = item.ispreviewtime;
                try {
                    // A non-numeric appid stores 0. So does a missing payload, because reading
                    // appid from a null payload throws and the catch handles it.
                    systemMsgInfo.setDynamicAppId(Integer.parseInt(item.xmpp_payload.appid));
                } catch (Exception e) {
                    systemMsgInfo.setDynamicAppId(0);
                }
                // A missing payload stores empty strings for the URL and doc id.
                if (item.xmpp_payload == null) {
                    systemMsgInfo.setMsgUrl("");
                    systemMsgInfo.setDynamicDocId("");
                } else {
                    systemMsgInfo.setMsgUrl(item.xmpp_payload.url);
                    systemMsgInfo.setDynamicDocId(item.xmpp_payload.docId);
                }
                systemMsgInfoDao.create(systemMsgInfo);
            } else {
                SystemMsgInfo info = list.get(0);
                // 如果服务器与本地的已读或者未读不一样的话，就以服务器端为准
                if (item.isread != info.isread()) {
                    UpdateBuilder<SystemMsgInfo, Integer> updateBuilder = systemMsgInfoDao.updateBuilder();
                    updateBuilder.where().eq("msgId", item.id);
                    updateBuilder.updateColumnValue("isReadOutLine", false);
                    updateBuilder.updateColumnValue("isread", item.isread);
                    updateBuilder.updateColumnValue("isDelOutLine", false);
                    updateBuilder.updateColumnValue("ispreviewtime", "" + AndroidMethod.getCurrentTime());
                    updateBuilder.update();
                }
            }
        } catch (SQLException e) {
        }
    }

    private int setMsgIsRead(int positon, int msgId)
    {
        // Marks one message read in the table, then in the loaded item at the given position, and
        // returns the number of table rows changed. An out-of-range position throws after the
        // table update, which is caught, so the table count is still returned.
        int result = 0;
        try
        {
            UpdateBuilder<SystemMsgInfo, Integer> updateBuilder = systemMsgInfoDao.updateBuilder();
            updateBuilder.where().eq("msgId", msgId);
            updateBuilder.updateColumnValue("isread", true);
            updateBuilder.updateColumnValue("ispreviewtime", "" + AndroidMethod.getCurrentTime());
            result = updateBuilder.update();
            items.get(positon).getItem().isread = true;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
        return result;
    }

    private int setMsgIsRead(String docId)
    {
        // Marks every loaded item with this doc id as read, then updates only the table rows with
        // that dynamicDocId that are still unread. It returns the number changed, which callers
        // subtract from the unread badge. For example, three rows share a doc id and one is
        // already read, so it returns 2. A null or blank doc id changes nothing and returns 0.
        int updateCount = 0;
        if (docId != null && docId.trim().length() > 0) {
            docId = docId.trim();
            for (NewsBean newsBean : items) {
                Xmpp_payload xmpp_payload = newsBean.getItem().xmpp_payload;
                if (xmpp_payload != null && docId.equals(xmpp_payload.docId))
                    newsBean.getItem().isread = true;
            }
            adapter.notifyDataSetChanged();
            try
            {
                UpdateBuilder<SystemMsgInfo, Integer> updateBuilder = systemMsgInfoDao.updateBuilder();
                updateBuilder.where().eq("isread", false).and().eq("dynamicDocId", docId);
                updateBuilder.updateColumnValue("isread", true);
                updateBuilder.updateColumnValue("ispreviewtime", "" + AndroidMethod.getCurrentTime());
                updateCount = updateBuilder.update();
            } catch (SQLException e) {
            }
        }
        return updateCount;
    }

    // 服务器设置已读失败时，本地记录为离线已读
    private int setMsgReadOutLine(int positon, int msgId)
    {
        // Sets isReadOutLine, keeps isread false and records the id in the fragment's msgIds_read
        // set. Local unread queries then skip the row, and server results show it as read.
        // depositInDatabase clears the flag once the server reports a different state.
        int result = 0;
        try
        {
            UpdateBuilder<SystemMsgInfo, Integer> updateBuilder = systemMsgInfoDao.updateBuilder();
            updateBuilder.where().eq("msgId", msgId);
            updateBuilder.updateColumnValue("isReadOutLine", true);
            updateBuilder.updateColumnValue("isread", false);
            updateBuilder.updateColumnValue("ispreviewtime", "" + AndroidMethod.getCurrentTime());
            result = updateBuilder.update();
            if (CommonField.systemNewsFragment_New != null) {
                CommonField.systemNewsFragment_New.msgIds_read.add(msgId);
            }
            items.get(positon).getItem().isread = true;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
        return result;
    }

    private int setMsgReadOutLine(String docId)
    {
        int updateCount = 0;
        // The boxed false serves both as the match value in the WHERE clause and as the value
        // written to isread.
        Boolean isFalse = false;
        // Matches loaded items the same way as setMsgIsRead(String). In the table it flags only
        // rows that are neither read nor already read offline, so the count covers only newly
        // flagged rows.
        if (docId != null && docId.trim().length() > 0) {
            docId = docId.trim();
            for (NewsBean newsBean : items) {
                Xmpp_payload xmpp_payload = newsBean.getItem().xmpp_payload;
                if (xmpp_payload != null && docId.equals(xmpp_payload.docId))
                    newsBean.getItem().isread = true;
            }
            adapter.notifyDataSetChanged();
            try
            {
                UpdateBuilder<SystemMsgInfo, Integer> updateBuilder = systemMsgInfoDao.updateBuilder();
                updateBuilder.where().eq("isread", isFalse).and().eq("isReadOutLine", isFalse).and().eq("dynamicDocId", docId);
                updateBuilder.updateColumnValue("isReadOutLine", true);
                updateBuilder.updateColumnValue("isread", isFalse);
                updateBuilder.updateColumnValue("ispreviewtime", "" + AndroidMethod.getCurrentTime());
                updateCount = updateBuilder.update();
            } catch (SQLException e) {
            }
        }
        return updateCount;
    }

    // 把选中的消息标记为已读
    private void setMsgsIsRead()
    {
        // Marking as read needs at least one selected message. Otherwise a prompt toast is shown.
        if (ids == null || ids.size() == 0) {
            Toast.makeText(SystemNewsActivity.this, str_please_choose_message, Toast.LENGTH_SHORT).show();
            return;
        }
        // Collects the selected loaded items that are still unread, so already-read ones do not
        // lower the unread count again. Collection happens only while the shared fragment exists.
        // If it does not, msgIds stays empty and the method stops at the check below.
        final ArrayList<Integer> msgIds = new ArrayList<Integer>();
        ItemReadRequest readRequest = new ItemReadRequest();
        List<SetSystemRequest.Item> items1 = new ArrayList<SetSystemRequest.Item>();
        if (CommonField.systemNewsFragment_New != null) {
            for (NewsBean newsBean : items) {
                if (!newsBean.getItem().isread && ids.contains("" + newsBean.getItem().id)) {
                    CommonField.systemNewsFragment_New.msgIds_read.add(newsBean.getItem().id); // 设置为已经读取
                    newsBean.getItem().isread = true;
                    SetSystemRequest.Item item = new SetSystemRequest.Item();
                    item.id = newsBean.getItem().id;
                    item.isread = true;
                    items1.add(item);
                    msgIds.add(newsBean.getItem().id);
                }
            }
        }
        adapter.notifyDataSetChanged();

        // If the selection held only read messages, success is reported and no request is sent.
        if (msgIds.size() == 0) {
            Toast.makeText(SystemNewsActivity.this, str_set_success, Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, 5 unread with 2 newly read leaves 3. The fragment receives the ids and the
        // new count.
        unreadCount = unreadCount - msgIds.size();
        setUnreadCount(unreadCount);
        if (CommonField.systemNewsFragment_New != null) {
            CommonField.systemNewsFragment_New.setMsgsReaded(type, msgIds, unreadCount);
        }

        try
        {
            // The offline read flag is written before the request, so the read state survives a
            // failed call.
            UpdateBuilder<SystemMsgInfo, Integer> updateBuilder = systemMsgInfoDao.updateBuilder();
            updateBuilder.where().in("msgId", msgIds);
            updateBuilder.updateColumnValue("isReadOutLine", true);
            updateBuilder.updateColumnValue("ispreviewtime", "" + AndroidMethod.getCurrentTime());
            updateBuilder.update();
            Toast.makeText(SystemNewsActivity.this, str_set_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(SystemNewsActivity.this, str_set_failure, Toast.LENGTH_SHORT).show();
        }

        readRequest.items = items1;
        // The callback captures msgIds. On a successful response those rows get isread true and
        // the offline flag is cleared. On failure they keep the offline flag. The list is emptied
        // in both cases.
        restService.setInstantMsgsIsRead(sessionId, readRequest, new Callback<SetSystemResponse>()
        {
            @Override
            public void success(SetSystemResponse response, Response response2)
            {
                try
                {
                    if (response != null && response.isSuccess) {
                        UpdateBuilder<SystemMsgInfo, Integer> updateBuilder = systemMsgInfoDao.updateBuilder();
                        updateBuilder.where().in("msgId", msgIds);
                        updateBuilder.updateColumnValue("isread", true);
                        updateBuilder.updateColumnValue("isReadOutLine", false);
                        updateBuilder.updateColumnValue("ispreviewtime", "" + AndroidMethod.getCurrentTime());
                        updateBuilder.update();
                    }
                } catch (Exception e) {
                }
                msgIds.clear();
            }

            @Override
            public void failure(RetrofitError error)
            {
                msgIds.clear();
            }
        });
    }

    // 把单条消息标记为已读
    private void setInstantMsgsIsRead(int positon, int id, String docId)
    {
        // Sends one id to the server's mark-read call. Task and dynamic types then update every
        // row that shares the doc id. Other types update only the one row, found by position and
        // id.
        ItemReadRequest readRequest = new ItemReadRequest();
        SetSystemRequest.Item item = new SetSystemRequest.Item();
        item.id = id;
        item.isread = true;
        readRequest.items.add(item);
        restService.setInstantMsgsIsRead(sessionId, readRequest, new Callback<SetSystemResponse>()
        {
            @Override
            public void success(SetSystemResponse response, Response response2)
            {
                // count is the number of table rows changed. It goes to the fragment and is
                // subtracted from unreadCount for the badge.
                int count = 0;
                // A null or unsuccessful response takes the same path as a network failure and
                // records an offline read.
                if (response == null || !response.isSuccess) {
                    if (SystemNewsUtils.isTaskOrDynamic(type))
                        count = setMsgReadOutLine(docId);
                    else
                        count = setMsgReadOutLine(positon, id);
                } else {
                    try
                    {
                        // The loaded item is marked before the table update, so the row looks read
                        // even if the update throws.
                        items.get(positon).getItem().isread = true;
                        adapter.notifyDataSetChanged();
                        if (SystemNewsUtils.isTaskOrDynamic(type))
                            count = setMsgIsRead(docId);
                        else
                            count = setMsgIsRead(positon, id);
                    } catch (Exception e) {
                    }
                }

                if (CommonField.systemNewsFragment_New != null) {
                    CommonField.systemNewsFragment_New.updaeUISetReaded(type, id, docId, count);
                }
                setUnreadCount(unreadCount - count);
            }

            @Override
            public void failure(RetrofitError error)
            {
                int count = 0;
                if (SystemNewsUtils.isTaskOrDynamic(type))
                    count = setMsgReadOutLine(docId);
                else
                    count = setMsgReadOutLine(positon, id);

                if (CommonField.systemNewsFragment_New != null) {
                    CommonField.systemNewsFragment_New.updaeUISetReaded(type, id, docId, count);
                }
                setUnreadCount(unreadCount - count);
            }
        });
    }

    // 消息删除
    private void deleteMsgs()
    {
        // Deleting needs at least one selected message. Otherwise a prompt toast is shown.
        if (ids == null || ids.size() == 0) {
            Toast.makeText(SystemNewsActivity.this, str_please_choose_message, Toast.LENGTH_SHORT).show();
            return;
        }

        // The confirmation text is built from the selection size before ids is cleared below.
        String delete_message = getString(R.string.str_delete_n_msg, ids.size());
        ArrayList<Integer> msgIds = new ArrayList<Integer>();
        ArrayList<NewsBean> removeItems = new ArrayList<NewsBean>();
        int notifyCount = 0;
        // For each selected loaded item, its id goes into the delete list and its bean into the
        // removal list. Unread ones are counted so the fragment can lower its unread total.
        for (NewsBean newsBean : items) {
            if (ids.contains("" + newsBean.getItem().id)) {
                msgIds.add(newsBean.getItem().id);
                removeItems.add(newsBean);
                if (!newsBean.getItem().isread)
                    notifyCount++;
            }
        }

        if (msgIds.size() == 0)
            return;
        ids.clear();
        try
        {
            // A soft delete: isDelOutLine hides these rows from every local query.
            // deleteMsgsfromService removes the rows only after the server confirms.
            UpdateBuilder<SystemMsgInfo, Integer> updateBuilder = systemMsgInfoDao.updateBuilder();
            updateBuilder.where().in("msgId", msgIds);
            updateBuilder.updateColumnValue("isDelOutLine", true);
            int result = updateBuilder.update();
            // Adding to the counter lowers the next load-more offset by the number of deleted
            // rows.
            deletedSuccessCount += msgIds.size();
            setUnreadCount(unreadCount - result);
            if (CommonField.systemNewsFragment_New != null) {
                // The fragment's deleted set keeps these ids out of server results until the
                // server confirms the deletion.
                CommonField.systemNewsFragment_New.msgIds_deleted.addAll(msgIds); // 添加已删除的ID
            }
            ids.clear();
            isSelectAll = false;
            iv_left.setImageResource(R.drawable.collect_unselect);
            Toast.makeText(SystemNewsActivity.this, delete_message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(SystemNewsActivity.this, str_failure, Toast.LENGTH_SHORT).show();
        }

        if (notifyCount > 0 && CommonField.systemNewsFragment_New != null) {
            CommonField.systemNewsFragment_New.updateUreadReadCount(type, notifyCount);
        }

        // The server call is made even when the local update threw.
        deleteMsgsfromService(msgIds);

        // The removed beans leave the list. If none remain, page one is reloaded from the table.
        // If it is still empty and the device is online, a progress view is shown and a server
        // fetch is scheduled 1500 ms later through refreshHandler.
        items.removeAll(removeItems);
        if (items.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            itemsIndexMin = 0;
            deletedSuccessCount = 0;
            getLocalMsg(itemsIndexMin, itemsLimit);
            if (items.size() == 0) {
                tv_ok.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                if (CollectUtil.isNetworkConnected(this)) {
                    ll_pb.setVisibility(View.VISIBLE);
                    ll_msg.setVisibility(View.GONE);
                    refreshHandler.sendEmptyMessageDelayed(1, 1500);
                } else {
                    ll_pb.setVisibility(View.GONE);
                    ll_msg.setVisibility(View.VISIBLE);
                    Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Set when a deleted id is also in titleMsgIds. After a confirmed deletion, it makes the
     * fragment reload its unread messages.
     */
    private boolean isNeedToAsk = false;

    // 从服务器端删除消息，成功后删除本地记录
    private void deleteMsgsfromService(final ArrayList<Integer> msgIds)
    {
        // An empty or null list sends nothing.
        if (msgIds == null || msgIds.size() == 0)
            return;
        for (Integer msg : titleMsgIds) {
            if (msgIds.contains(msg)) {// 需要重新请求信息
                isNeedToAsk = true;
                break;
            }
        }
        ItemDeleteRequest deleteRequest = new ItemDeleteRequest();
        deleteRequest.items = msgIds;
        restService.deleteInstantMsgs(sessionId, deleteRequest, new Callback<SetSystemResponse>()
        {
            @Override
            public void success(SetSystemResponse response, Response arg1)
            {
                try
                {
                    // Only a confirmed success removes the ids from the fragment's pending set and
                    // deletes the table rows. Failure, or a response that is not a success, leaves
                    // the rows flagged isDelOutLine, so they stay hidden locally.
                    if (response != null && response.isSuccess) {
                        if (CommonField.systemNewsFragment_New != null) {
                            CommonField.systemNewsFragment_New.msgIds_deleted.removeAll(msgIds); // 移除已删除的ID
                            if (isNeedToAsk) {
                                CommonField.systemNewsFragment_New.getInstantMsgs_unread();
                            }
                        }
                        DeleteBuilder<SystemMsgInfo, Integer> deleteBuilder = systemMsgInfoDao.deleteBuilder();
                        deleteBuilder.where().in("msgId", msgIds);
                        deleteBuilder.delete();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void failure(RetrofitError arg0)
            {

            }
        });
    }

    /**
     * Sets the title, falling back to the system-info string, and wires the back button. It also
     * sets up tv_ok, the edit and cancel toggle that later code reads, and moves the refresh
     * area's right edge in by 10 dp converted to pixels.
     */
    private void initTitleView()
    {
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        if (title != null)
            textView_title.setText(title);
        else
            textView_title.setText(getString(R.string.system_info));
        LinearLayout back_linner = (LinearLayout) findViewById(R.id.back_linner);
        back_linner.setOnClickListener(onClickListener);
        imageView_linner = (LinearLayout) findViewById(R.id.linner_refresh);
        imageView_linner.setVisibility(View.VISIBLE);
        ImageView imageView_refresh = (ImageView) findViewById(R.id.imageView_refresh);
        imageView_refresh.setVisibility(View.GONE);
        View tv_line = findViewById(R.id.tv_line);
        tv_line.setVisibility(View.VISIBLE);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setTextColor(color_3F3F3F);
        tv_ok.setVisibility(View.VISIBLE);
        tv_ok.setClickable(true);
        tv_ok.setText(R.string.Edit);
        tv_ok.setOnClickListener(onClickListener);
        int paddingLeft = imageView_linner.getPaddingLeft();
        int paddingTop = imageView_linner.getPaddingTop();
        int paddingRight = imageView_linner.getPaddingRight() + AndroidMethod.dip2px(this, 10.0F);
        int paddingBottom = imageView_linner.getPaddingBottom();
        imageView_linner.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3)
        {
            // Offline taps only show a toast. They neither mark the message read nor open
            // anything.
            boolean flag = CollectUtil.isNetworkConnected(SystemNewsActivity.this);
            if (flag == false) {
                Toast.makeText(SystemNewsActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                return;
            }

            // Positions 1 through items.size() map to items.get(index - 1). Position 0 and any
            // position past that range are ignored.
            if (index <= items.size() && index > 0) {
                String docShareGroupName = "";
                Item item = items.get(index - 1).getItem();
                int msgId = item.id;
                boolean isread = item.isread;
                String msgUrl = "";
                String dynamicAppId = "";
                String dynamicDocId = "";
                if (item.xmpp_payload != null) {
                    msgUrl = item.xmpp_payload.url;
                    dynamicAppId = item.xmpp_payload.appid;
                    dynamicDocId = item.xmpp_payload.docId;
                }

                // An unread message is marked through the server. For an already-read message of a
                // task or dynamic type, or type 13 with app id "138", rows that share its doc id
                // and are still unread are flagged read offline, and that count goes to the
                // fragment and the badge.
                if (!isread) {
                    setInstantMsgsIsRead(index - 1, msgId, dynamicDocId);
                } else {
                    if (SystemNewsUtils.isTaskOrDynamic(type) || type == 13 && "138".equals(dynamicAppId)) {
                        int count = setMsgReadOutLine(dynamicDocId);
                        if (CommonField.systemNewsFragment_New != null) {
                            CommonField.systemNewsFragment_New.updaeUISetReaded(type, msgId, dynamicDocId, count);
                        }
                        setUnreadCount(unreadCount - count);
                    }
                }
                // Type 14 messages are only marked read, and no screen opens.
                if (type == 14)
                {
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("flag", "SystemNewsActivity");
                // Types 5, 6 and 7 open a detail screen by doc id. App id "4" opens
                // BusinessActivity and any other opens NewsActivity. With no doc id, nothing is
                // started.
                if (item.type == 5 || item.type == 6 || item.type == 7) // 详情
                {
                    if (item.xmpp_payload != null) {
                        String docId = item.xmpp_payload.docId;
                        if (docId != null && !"".equals(docId)) {
                            intent.putExtra("docId", docId);
                            if (dynamicAppId != null && "4".equals(dynamicAppId)) {
                                intent.setClass(SystemNewsActivity.this, BusinessActivity.class);
                            } else {
                                intent.setClass(SystemNewsActivity.this, NewsActivity.class);
                            }
                            startActivity(intent);
                        }
                    }
                } else if (item.type == 4 || item.type == 8 || item.type == 9 || item.type == 11) // 打开网页
                {
                    // Types 4, 8, 9 and 11 open the message URL through the web view helper. The
                    // intent passed along carries the flag extra.
                    AndroidMethod.openWebView(SystemNewsActivity.this, msgUrl, intent);
                } else if (item.type == 10) // ContactList1Activity
                {
                    // The number of unread loaded items is passed as itemCount, but only when it
                    // is above zero.
                    intent.setClass(SystemNewsActivity.this, ContactList1Activity.class);
                    int count = 0;
                    for (NewsBean newsBean : items) {
                        if (!newsBean.getItem().isread)
                            count++;
                    }
                    if (count > 0)
                        intent.putExtra("itemCount", count);

                    startActivity(intent);
                } else if (item.type == 13) {
                    // With a payload, app id "1" opens chat and "138" opens task detail with the
                    // doc id. With no payload, chat is opened with app id "1".
                    if (item.xmpp_payload != null) {
                        intent.putExtra("to", item.xmpp_payload.docId);
                        intent.putExtra("id", item.xmpp_payload.forumnoteid);
                        if ("1".equals(dynamicAppId)) {
                            intent.setClass(SystemNewsActivity.this, ChatActivity.class);
                            intent.putExtra("appid", "1");// work appid
                        } else if ("138".equals(dynamicAppId)) {
                            intent.setClass(SystemNewsActivity.this, TaskDetailActivity.class);
                            intent.putExtra("appid", "138");
                            intent.putExtra("docId", item.xmpp_payload.docId);
                        }
                    } else {
                        intent.setClass(SystemNewsActivity.this, ChatActivity.class);
                        intent.putExtra("appid", "1");
                    }
                    // Every case except app id "138" also passes the receiver user id and a group
                    // name cut out of the message text, which may be empty.
                    if (!"138".equals("" + dynamicAppId)) {
                        intent.putExtra("userid", item.receiver_id_user);
                        String xmpp_msg = item.xmpp_msg;
                        if (xmpp_msg != null && xmpp_msg.contains("(来自") && xmpp_msg.contains(")@你")) {
                            xmpp_msg = xmpp_msg.trim();
                            int index2 = xmpp_msg.indexOf("(来自");
                            int lastIndex2 = xmpp_msg.indexOf(")@你");
                            if (index2 == -1 || lastIndex2 == -1 || lastIndex2 <= index2) {
                                docShareGroupName = "";
                            } else {
                                // The name sits between the two markers. The opening marker is
                                // three characters long, hence the + 3. For example,
                                // "Hi(来自Design)@你" gives index2 = 2 and lastIndex2 = 11, so
                                // substring(5, 11) is "Design".
                                docShareGroupName = xmpp_msg.substring(index2 + 3, lastIndex2);
                            }
                        }
                        intent.putExtra("actionbar_name", docShareGroupName.trim());
                    }
                    startActivity(intent);

                } else if ((item.type == 15 || item.type == 16) && item.xmpp_payload != null) {
                    // Either task type with a payload opens task detail by doc id. Without a
                    // payload, nothing opens.
                    intent.setClass(SystemNewsActivity.this, TaskDetailActivity.class);
                    intent.putExtra("docId", item.xmpp_payload.docId);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // The banner is checked again when the activity restarts, for example after the user
        // returns from the notification settings it links to.
        if (notice_linner != null) {
            if (NotificationsUtils.isNotificationEnabled(this)) {
                notice_linner.setVisibility(View.GONE);
            } else {
                notice_linner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the completion messages from both loaders, stops the matching pull indicator and
     * redraws the list.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ONLOADMORE_COMPLETE:
                    listview.stopLoadMore();
                    adapter.notifyDataSetChanged();
                    break;
                case ONREFRESH_COMPLETE:
                    listview.stopRefresh();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
