/*
 * Runs a two-pane screen. The left list holds corps loaded by getUserCorp, and the user can
 * reorder them by long-press drag. The right list holds panel rows loaded by getUserPanel, either
 * for the selected corp or unscoped when left_current_pos is -1 and the header row is selected.
 * After each right-list load, threadSend walks the rows in order, and each loader's callback moves
 * to the next row, so row contents arrive one request at a time. The selection is saved under the
 * discord_left_select_position and discord_right_select_position preference keys and restored in
 * initRestService; the "from" intent extras can override it in positioningLeft and
 * positioningRight. Tag create, rename, delete, seal view and unseal go through dialogs whose
 * results edit rightList in place and re-fetch the affected rows.
 */
package com.garrania.discord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseFragmentActivity;
import com.garrania.boardfragment.DformAddOrSetBean;
import com.garrania.boardfragment.bean.DformGetDiscordResponse;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.GetNoteTag;
import com.garrania.boardfragment.bean.TagEditRequest;
import com.garrania.boardfragment.bean.TagEditResponse;
import com.garrania.boardfragment.popup.ShareWhatsAppMoreDialog;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.OperatePromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.LocalPreference;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.contact.bean.UserCorpResponse;
import com.garrania.contact.bean.UserCorpStaffRequest;
import com.garrania.discord.adapter.LeftDisCordAdapter;
import com.garrania.discord.adapter.RightDisCordAdapter;
import com.garrania.discord.dialog.MorePopupWindow;
import com.garrania.discord.dialog.OperateNoteTagDialog;
import com.garrania.discord.enu.NoteTagOperateType;
import com.garrania.matter.TaskGroupSetActivity;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.matter.bean.TagUpdateRequest;
import com.garrania.model.TagsGetResult;
import com.garrania.rest.ChatListNewRequest;
import com.garrania.rest.ChatListNewResponse;
import com.garrania.rest.CropUserSort;
import com.garrania.rest.UserPanel;
import com.garrania.tagmanage.entity.AddPersonalTag;
import com.garrania.tagmanage.entity.TagAddPersonalRequest;
import com.garrania.tagmanage.entity.TagAddPersonalResult;
import com.garrania.work.activity.SearchTaskActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stores itself in CommonField.disCordActivity in onCreate and clears it in finish. It handles its
 * own header views through onClick and exposes public methods, such as clickShowRight, modifyTag,
 * createNote and clickLoadMore, that act on the two lists by position.
 */
public class DisCordActivity extends BaseFragmentActivity implements View.OnClickListener{

    public static final String TAG = "DisCordActivity";
    private Context ctx;
    private RoundImageView iv_head;
    private TextView tv_name;
    private TextView tv_count;
    private SwipeMenuRecyclerView rv_left;
    private RecyclerView rv_right;
    /**
     * The same list instance is handed to LeftDisCordAdapter, so each change here needs a matching
     * notify call on leftAdapter. Its order is the order that setCorpUserSort uploads.
     */
    private ArrayList<UserCorpResponse.Corp> leftList = new ArrayList<>();
    /**
     * Shared with RightDisCordAdapter. Indexes into this list are the position values that the
     * loaders and their callbacks carry; they refer to the list as it was when the request
     * started.
     */
    private ArrayList<UserPanel.UserPanelItem> rightList = new ArrayList<>();
    private LeftDisCordAdapter leftAdapter;
    private RightDisCordAdapter rightAdapter;
    private String discord_left_select_position;
    private SessionManager session;
    private String endpoint;
    private String userId;
    private String sessionId;
    private WPService restService;
    /**
     * -1 selects the personal header row, which gives an unscoped panel; any other value indexes
     * leftList. initRestService replaces the starting 0 before initView hands the value to
     * leftAdapter.
     */
    private int left_current_pos = 0;
    private ImageView iv_left_progress, iv_right_progress, iv_search_todo,iv_progress;
    /**
     * Count from the last panel or seal reply. It is shown in tv_count only when above zero and
     * when staff_url is present.
     */
    private int pending_count = 0;
    private String headIcon, username, str_person, login_username;
    /**
     * Extra actions from the last getUserPanel reply. Each success callback clears and refills the
     * list, and the iv_more popup opens only when it is non-empty.
     */
    ArrayList<UserPanel.MoreBtn> btns = new ArrayList<>();
    private String staff_url;
    private ImageView iv_permission;
    private LinearLayout ll_permission;
    private ImageView iv_more, iv_close;
    private LinearLayout ll_back;
    private MorePopupWindow myPlusPopupWindow;
    /**
     * Set from the launching intent in initRestService. setNull clears it once the user picks a
     * row, after which positioningLeft and positioningRight stop steering the selection.
     */
    private String from;
    private String it_project_id, it_store_id,it_dform_id,it_keywordtagid;
    private String str_bad_net;
    private XRefreshView right_xRefreshView;
    /**
     * Set by pull-to-refresh so that getUserPanel skips the centre spinner while the pull
     * indicator is showing; getUserPanel resets it on entry.
     */
    private boolean is_refresh = false;
    private WaitDialog waitDialog;
    private OperatePromptDialog promptDialog;
    private View view_seal;
    /**
     * null at start, "" after getUserPanel and "seal" after getSealLabel. refreshData treats a
     * non-empty value as meaning the sealed-label view is showing and reloads that view instead.
     */
    private String seal;
    /**
     * The button last passed to showSealLabel, kept so a pull refresh can repeat the same
     * sealed-label query.
     */
    private UserPanel.MoreBtn moreBtn;
    private ShareWhatsAppMoreDialog shareWhatsAppMoreDialog;
    private LinearLayout ll_create_tag;
    private DformAddOrSetBean dformAddOrSetBean;
    private View view_popup;
    private LinearLayout ll_top_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_discord);
        // Kept in a static field until finish clears it.
        CommonField.disCordActivity = this;
        this.ctx = this;
        initStr();
        initRestService();
        initView();
        // Offline, the left list is not requested here, and the right pane stays empty until the
        // user triggers a load.
        if (AndroidMethod.isNetworkOk(ctx)) {
            iv_left_progress.setVisibility(View.VISIBLE);
            getUserCorp();
        }
        initMyPlusPopupWindow();
        waitDialog = new WaitDialog(this);
        dformAddOrSetBean = new DformAddOrSetBean(this, restService, sessionId, TAG, waitDialog);

        // The confirm callback reads keywordtagid, store_id and project_id, which delLabel or
        // unsealLabel fill in just before the dialog is shown.
        promptDialog = new OperatePromptDialog(this);
        promptDialog.setOnClickListener(new OperatePromptDialog.OnClickListener() {

            @Override
            public void confirm(int type) {
                if (CollectUtil.isNetworkConnected(DisCordActivity.this)) {
                    // 删除
                    if (type == -1) {
                        // Delete request: isactive "1" and tagType "event", with the ids captured
                        // by delLabel.
                        TagEditRequest request = new TagEditRequest();
                        request.keywordtagid = keywordtagid;
                        request.stores_id = store_id;
                        request.project_id = project_id;
                        request.tagType = "event";
                        request.isactive = "1";
                        tag_edit(NoteTagOperateType.TYPE_delete, request);

                    }
                    // 恢复
                    else if (type == 3) {
                        // Type 3 comes from unsealLabel; isactive "0" asks for the tag to be
                        // unsealed.
                        TagEditRequest request = new TagEditRequest();
                        request.keywordtagid = keywordtagid;
                        request.stores_id = store_id;
                        request.project_id = project_id;
                        request.tagType = "event";
                        request.isactive = "0";

                        tag_edit(NoteTagOperateType.Type_unseal, request);
                    }

                } else {
                    // Confirming while offline sends nothing and only shows the bad-network text.
                    Toast.makeText(DisCordActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                }
            }

            // Nothing to undo; the captured fields are overwritten by the next delLabel or
            // unsealLabel.
            @Override
            public void cancel(int type) {

            }
        });
    }

    /**
     * Sends a tag edit behind the wait dialog. On success it removes the first rightList row whose
     * keywordtagid matches the request, for both delete and unseal. A failure or an unsuccessful
     * reply leaves the list unchanged and shows the server message, the HTTP reason or the error
     * text.
     */
    private void tag_edit(NoteTagOperateType type, TagEditRequest request) {
        waitDialog.startProgressDialog(null);
        restService.tag_edit(sessionId, request, new Callback<TagEditResponse>() {
            @Override
            public void success(TagEditResponse tagEditResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (tagEditResponse != null) {
                    if (tagEditResponse.isSuccess) {
                        if (rightList != null && rightList.size() > 0) {
                            for (UserPanel.UserPanelItem item : rightList) {
                                String keywordtagid = item.keywordtagid;
                                if (request.keywordtagid.equals(keywordtagid)) {
                                    // Removing inside the for-each works only because the loop
                                    // breaks straight after; continuing would throw
                                    // ConcurrentModificationException.
                                    rightList.remove(item);
                                    break;
                                }
                            }
                            rightAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(DisCordActivity.this, getString(R.string.ask_failure) + "\n" + tagEditResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null body falls back to the HTTP reason phrase.
                    Toast.makeText(DisCordActivity.this, getString(R.string.ask_failure) + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The wait dialog is closed on the failure path as well as on success.
                waitDialog.stopProgressDialog();
                Toast.makeText(DisCordActivity.this, getString(R.string.ask_failure) + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initMyPlusPopupWindow() {
        // Both are created once and reused; MorePopupWindow receives btns each time iv_more is
        // tapped.
        myPlusPopupWindow = new MorePopupWindow(this);
        shareWhatsAppMoreDialog = new ShareWhatsAppMoreDialog(this);
    }

    private void initStr() {
        // Uses ctx, so onCreate must set it before this call.
        str_person = ctx.getString(R.string.str_person);
        str_bad_net = ctx.getString(R.string.bad_net);
    }

    private void initView() {
        iv_head = findViewById(R.id.iv_head);
        // headIcon comes from the session in initRestService, which has to run first or the icon
        // is loaded with null.
        AndroidMethod.loadUserHeadIcon(iv_head, headIcon);
        tv_name = findViewById(R.id.tv_name);
        iv_permission = findViewById(R.id.iv_permission);
        ll_permission = findViewById(R.id.ll_permission);
        // Stays hidden until a panel reply carries staff_url.
        ll_permission.setVisibility(View.GONE);
        ll_permission.setOnClickListener(this);
        tv_count = findViewById(R.id.tv_count);
        // 左
        rv_left = findViewById(R.id.rv_left);
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        rv_left.setLayoutManager(leftLayoutManager);
        // The adapter receives the restored selection along with the shared list.
        leftAdapter = new LeftDisCordAdapter(ctx, leftList, left_current_pos);
        rv_left.setAdapter(leftAdapter);
        iv_left_progress = findViewById(R.id.iv_left_progress);
        rv_left.setLongPressDragEnabled(true);//长按拖动
        rv_left.setItemViewSwipeEnabled(false);//侧滑删除
        // Only vertical dragging is allowed; the swipe flags are 0, so rows cannot be swiped away.
        rv_left.setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //上下
                return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }

            @Override
            public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 0;
            }
        });
        // Each move step updates the list and the selection in onItemMoveListener; the idle state
        // after a drag uploads the new order.
        rv_left.setOnItemStateChangedListener(mOnItemStateChangedListener);
        rv_left.setOnItemMoveListener(onItemMoveListener);

        // 右边
        rv_right = findViewById(R.id.rv_right);
        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(ctx);
        rv_right.setLayoutManager(rightLayoutManager);
        rightAdapter = new RightDisCordAdapter(ctx, rightList);
        rv_right.setAdapter(rightAdapter);
        right_xRefreshView = findViewById(R.id.right_xRefreshView);
        // Only pull-down refresh is on. Paging is done per row through clickLoadMore.
        right_xRefreshView.setPullRefreshEnable(true);//刷新
        right_xRefreshView.setPullLoadEnable(false); // 加载
        right_xRefreshView.setMoveForHorizontal(false);
        right_xRefreshView.setAutoLoadMore(false);
        right_xRefreshView.setPinnedTime(1000);
        right_xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
        iv_right_progress = findViewById(R.id.iv_right_progress);
        ll_create_tag = findViewById(R.id.ll_create_tag);
        ll_create_tag.setOnClickListener(this);

        ll_top_head = findViewById(R.id.ll_top_head);
        ll_top_head.setOnClickListener(this);
        // The white background marks the header row as selected; the F0F1F3 colour is used when a
        // corp is selected.
        if (left_current_pos == -1) {
            ll_top_head.setBackgroundResource(R.color.white_alpha_100);
        } else {
            ll_top_head.setBackgroundResource(R.color.color_F0F1F3);
        }

        iv_search_todo = findViewById(R.id.iv_search_todo);
        iv_search_todo.setOnClickListener(this);
        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        view_popup = findViewById(R.id.view_popup);

        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        view_seal = findViewById(R.id.view_seal);
    }

    /**
     * Repeats whichever view is showing. When seal is non-empty it reruns the sealed-label query;
     * otherwise it resets the right-side selection to "-1" and reloads the panel for the current
     * left selection.
     */
    private void refreshData() {
        if (seal != null && !"".equals(seal)) {
            getSealLabel(moreBtn);
        } else {
            LocalPreference.getInstance(ctx).putString("discord_right_select_position", "-1");
            if (left_current_pos == -1) {
                getUserPanel(null);
            } else {
                UserCorpResponse.Corp corp = leftList.get(left_current_pos);
                getUserPanel(corp);
            }
        }
    }

    /**
     * Offline, message 2 closes the pull indicator after CommonField.MESSAGE_DELAYED_TIME. Online,
     * is_refresh suppresses the centre spinner and refreshData reloads.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            //用户未连接网络，直接提示
            if (!AndroidMethod.isNetworkConnected(ctx)) {
                Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(2, CommonField.MESSAGE_DELAYED_TIME);
            } else {
                is_refresh = true;
                refreshData();
            }
        }
    };

    /**
     * Built as a field while the activity is constructed on the main thread, so it posts to the UI
     * looper. Message 1 (after a load) and message 2 (after an offline pull) both end the pull and
     * reset the footer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 刷新完成
                    right_xRefreshView.stopRefresh();
                    clearFooter();
                    break;
                case 2:
                    right_xRefreshView.stopRefresh();
                    clearFooter();
                    break;
            }
        }
    };

    private void clearFooter() {
        // Also ends any load-more state and, when the footer is the library's XRefreshViewFooter,
        // resets its appearance.
        right_xRefreshView.stopLoadMore();
        View footerView = right_xRefreshView.getFooterView();
        if (footerView != null) {
            if (footerView instanceof XRefreshViewFooter) {
                ((XRefreshViewFooter) footerView).clearFooter();
            }
        }
    }


    /**
     * 当Item移动的时候。
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        // Remembers the selected corp object before swapping, then finds it again so the selection
        // follows the item rather than the index. Example: selected index 2, and the item at 2 is
        // dragged onto 1; the swap puts the selected corp at 1, so left_current_pos becomes 1.
        // When the header is selected (-1), the value is saved unchanged.
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            UserCorpResponse.Corp selectedCorp = left_current_pos > -1 ? leftList.get(left_current_pos) : null;
            Collections.swap(leftList, srcHolder.getLayoutPosition(), targetHolder.getLayoutPosition());
            leftAdapter.notifyItemMoved(srcHolder.getLayoutPosition(), targetHolder.getLayoutPosition());
            if (selectedCorp != null) {
                left_current_pos = leftList.indexOf(selectedCorp);
            }
            // Saved so that reopening the screen restores the moved selection.
            LocalPreference.getInstance(ctx).putString("discord_left_select_position", "" + left_current_pos);
            // true tells the touch helper that the move was applied.
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

        }
    };

    /**
     * 一旦选中状态改变，调用这个方法，你可以改变Item的背景，执行一些动画效果。
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Drag start and swipe states are only logged.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                Log.e("actionState", "开始拖动");
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                Log.e("actionState", "滑动删除");
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                Log.e("actionState", "手指松开");
                // The idle state arrives when the finger is released after a drag, so the order is
                // uploaded once per drag rather than once per step.
                try {
                    // Any exception while building or sending the order is swallowed, so a failed
                    // upload cannot crash the drag handling.
                    setCorpUserSort();
                } catch (Exception e) {
                    // 排序上传失败时忽略
                }
            }
        }
    };

    /**
     * Sends the groupid of each corp in the current leftList order; an empty list sends an empty
     * array. Success with isSuccess shows the server message, and failure shows a fixed "askFail"
     * toast.
     */
    private void setCorpUserSort() {
        CropUserSort.CropUserSortRequest request = new CropUserSort.CropUserSortRequest();
        ArrayList<String> groupids = new ArrayList<>();
        if (leftList != null && leftList.size() > 0) {
            for (UserCorpResponse.Corp corp : leftList) {
                groupids.add(corp.groupid);
            }
        }
        request.groupids = groupids;
        new Gson().toJson(request);

        restService.setCorpUserSort(sessionId, request, new Callback<CropUserSort.CropUserSortResponse>() {
            @Override
            public void success(CropUserSort.CropUserSortResponse response, Response response2) {
                if (response.isSuccess) {
                    Toast.makeText(ctx, response.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ctx, "askFail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the right pane. A null corp, or a corp with neither project_id nor stores_id, sends an
     * unscoped request. Otherwise both ids are sent with search_type "corp".
     */
    private void getUserPanel(final UserCorpResponse.Corp corp) {
        // During a pull-to-refresh the pull indicator is already showing, so the centre spinner
        // stays hidden.
        if (!is_refresh) {
            iv_right_progress.setVisibility(View.VISIBLE);
        }
        is_refresh = false;
        final UserPanel.UserPanelRequest request = new UserPanel.UserPanelRequest();
        if (corp != null) {
            final String project_id = corp.project_id;
            final String stores_id = corp.stores_id;
            if ((project_id != null && project_id.length() > 0) || (stores_id != null && stores_id.length() > 0)) {
                request.project_id = project_id;
                request.stores_id = stores_id;
                request.search_type = "corp";
            }
        }
        new Gson().toJson(request);
        restService.getUserPanel(sessionId, request, new Callback<UserPanel.UserPanelResponse>() {
            @Override
            public void success(UserPanel.UserPanelResponse response, Response response2) {
                iv_right_progress.setVisibility(View.GONE);
                // Cleared on any successful HTTP reply, even when isSuccess is false, so a
                // rejected reply leaves the pane and the button list empty.
                rightList.clear();
                btns.clear();
                if (response.isSuccess) {
                    staff_url = response.staff_url;
                    pending_count = response.pending_count;
                    // The permission entry is shown only when staff_url is present. The badge
                    // appears only for a positive pending count: 3 shows "3", 0 hides it.
                    if (staff_url != null) {
                        ll_permission.setVisibility(View.VISIBLE);
                        if (pending_count > 0) {
                            tv_count.setVisibility(View.VISIBLE);
                            tv_count.setText("" + pending_count);
                        } else {
                            tv_count.setVisibility(View.GONE);
                        }
                    } else {
                        ll_permission.setVisibility(View.GONE);
                    }
                    if (response.items != null) {
                        if (response.items.size() > 0) {
                            rightList.addAll(response.items);
                            // progress "0" marks rows with an api that the loader chain still has
                            // to fetch; rows without an api get "1" (done) at once.
                            for (UserPanel.UserPanelItem item : rightList) {
                                String api = item.api;
                                if (api != null && !"".equals(api)) {
                                    item.progress = "0";
                                } else {
                                    item.progress = "1";
                                }
                            }
                        }
                        // Runs only when items is non-null, after the rows are in place.
                        positioningRight();
                    }

                    // btns ：为全局变量
                    final ArrayList<UserPanel.MoreBtn> btns1 = response.btns;
                    if (btns1 != null && btns1.size() > 0) {
                        btns.addAll(btns1);
                    }
                }

                // Leaves sealed-label mode, so refreshData now reloads the panel. The adapter also
                // gets the current title text.
                seal = "";
                rightAdapter.setSealValue(seal, tv_name.getText().toString());
                rightAdapter.notifyDataSetChanged();

                // Ends the pull indicator after the delay; threadSend then starts fetching row
                // contents from row 0.
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                threadSend();
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure leaves rightList and btns as they were.
                iv_right_progress.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
            }
        });
    }

    /**
     * Acts only when the screen was opened with from "board". It stores the index of the first row
     * whose keywordtagid equals the intent's group_id extra and scrolls to it. With no match,
     * nothing changes.
     */
    private void positioningRight() {
        if ("board".equals(from)) {
            for (UserPanel.UserPanelItem item : rightList) {
                String keywordtagid = item.keywordtagid;
                if (it_keywordtagid != null && it_keywordtagid.equals(keywordtagid)) {
                    LocalPreference.getInstance(ctx).putString("discord_right_select_position", "" + rightList.indexOf(item));
                    rv_right.getLayoutManager().scrollToPosition(rightList.indexOf(item));
                    break;
                }
            }
        }
    }

    /**
     * Reset by threadSend at the start of each pass.
     */
    int j = 0;

    /**
     * Starts the sequential fill at row 0.
     */
    private void threadSend() {
        j = 0;
        doneInterface(0);
    }

    /**
     * Loads each row with the request its api names: getDocsChatListV7 goes to chatRecord,
     * dformGet to dformGet and getDocTodoList to getDocTodoList. Their callbacks call back here
     * with position+1 when type is null, so requests run one after another. Rows with no api, or
     * another api, are skipped at once by recursion. Example with rows [chat, no api, dform]: 0
     * starts chatRecord, whose reply calls 1. Row 1 skips to 2 and starts dformGet, and its reply
     * stops because 3 is not below 3.
     */
    private void doneInterface(final int position) {
        // An empty list ends the chain; the callers keep position below the size.
        if (rightList != null && rightList.size() > 0) {
            UserPanel.UserPanelItem item = rightList.get(position);
            final String api = item.api;
            if (api != null && api.length() > 0) {
                if (api.contains("getDocsChatListV7")) {
                    chatRecord(item, position, null);
                } else if (api.contains("dformGet")) {
                    dformGet(item, position, null);
                } else if (api.contains("getDocTodoList")) {
                    getDocTodoList(item, position, null);
                } else {
                    int positionNext = position + 1;
                    if (positionNext < rightList.size()) {
                        doneInterface(positionNext);
                    }
                }
            } else {
                int positionNext = position + 1;
                if (positionNext < rightList.size()) {
                    doneInterface(positionNext);
                }
            }
        }
    }

    private ArrayList<UserPanel.UserPanelTwo> rightList_two;
    /**
     * Scratch object reassigned by each callback; only the instances added to items_two are kept.
     */
    private UserPanel.UserPanelTwo userPanelTwo;

    /**
     * Builds a DformGetRequest from the row's json. When the row has a next cursor, its itemsLimit
     * replaces the json value and its itemsIndexMin is added for paging. The request goes to
     * getDformDiscordFromRecent, with an ItemViewListener carrying the row, position and type.
     */
    private void getDocTodoList(UserPanel.UserPanelItem userPanelItem, int position, String type) {
        final UserPanel.UserPanelJson json = userPanelItem.json;
        DformGetRequest request = new DformGetRequest();
        if (json != null) {
            request.search_part = json.search_part;
            request.result_type = json.result_type;
            request.search_type = json.search_type;
            request.ver = json.ver;
            request.dform_status = json.dform_status;
            request.itemsLimit = json.itemsLimit;
            request.limit = json.limit;
            request.showTag = json.showTag;
            request.keywordtagid = json.keywordtagid;
            request.store_id = json.store_id;
            request.project_id = json.project_id;
        }

        UserPanel.UserPanelJson next = userPanelItem.next;
        if (next != null) {
            request.itemsLimit = next.itemsLimit;
            request.itemsIndexMin = next.itemsIndexMin;
        }
        new Gson().toJson(request);
        ItemViewListener itemViewListener = new ItemViewListener(userPanelItem, position, type);
        restService.getDformDiscordFromRecent(sessionId,request, itemViewListener);
    }

    /**
     * Callback for getDocTodoList rows; position is fixed when the request starts. A null type
     * means the call is part of the threadSend chain, "loadMore" appends, and any other value
     * replaces the row's items without continuing the chain.
     */
    class ItemViewListener implements Callback<TagsGetResult> {
        UserPanel.UserPanelItem userPanelItem;
        int position;
        String type;

        public ItemViewListener(UserPanel.UserPanelItem userPanelItem, int position, String type) {
            this.userPanelItem = userPanelItem;
            this.position = position;
            this.type = type;
        }

        @Override
        public void success(TagsGetResult tagsGetResult, Response response) {
            // iv_progress is set only by clickLoadMore and is the spinner of the row being paged.
            if (iv_progress != null) {
                iv_progress.setVisibility(View.GONE);
            }
            // Load-more keeps the existing entries so that the new ones are appended.
            if (!"loadMore".equals(type)) {
                userPanelItem.items_two.clear();
            }
            if (tagsGetResult.isSuccess) {
                List<TagsGetResult.Tag> tags = tagsGetResult.items;
                if (tags != null && tags.size() > 0) {
                    // All returned tags are grouped into one entry that takes the row's type.
                    ArrayList<UserPanel.UserPanelTwo> list_two = new ArrayList<>();
                    userPanelTwo = new UserPanel.UserPanelTwo();
                    userPanelTwo.type = userPanelItem.type;
                    userPanelTwo.tags.addAll(tags);
                    list_two.add(userPanelTwo);
                    userPanelItem.items_two.addAll(list_two);
                }
            }
            // Marks the row done even when isSuccess is false, so it stops showing as loading.
            userPanelItem.progress = "1";
            rightAdapter.notifyItemChanged(position);
            if (type == null) {
                int nextPos = position + 1;
                if (nextPos < rightList.size()) {
                    doneInterface(nextPos);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (iv_progress != null) {
                iv_progress.setVisibility(View.GONE);
            }
            // A failed row still advances the chain so that later rows load.
            if (type == null) {
                int nextPos = position + 1;
                if (nextPos < rightList.size()) {
                    doneInterface(nextPos);
                }
            }
            userPanelItem.progress = "1";
            rightAdapter.notifyItemChanged(position);
            Toast.makeText(ctx, "askFail", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same request building as getDocTodoList, but sent to getDformDiscord. The request is kept in
     * the callback so its showTag flag can decide whether tags are attached.
     */
    private void dformGet(UserPanel.UserPanelItem userPanelItem, int position, String type) {
        final UserPanel.UserPanelJson json = userPanelItem.json;
        DformGetRequest request = new DformGetRequest();
        if (json != null) {
            request.search_part = json.search_part;
            request.result_type = json.result_type;
            request.search_type = json.search_type;
            request.ver = json.ver;
            request.dform_status = json.dform_status;
            request.itemsLimit = json.itemsLimit;
            request.limit = json.limit;
            request.showTag = json.showTag;
            request.keywordtagid = json.keywordtagid;
            request.store_id = json.store_id;
            request.project_id = json.project_id;
        }

        UserPanel.UserPanelJson next = userPanelItem.next;
        if (next != null) {
            request.itemsLimit = next.itemsLimit;
            request.itemsIndexMin = next.itemsIndexMin;
        }
        new Gson().toJson(request);
        ItemViewListener1 mDformInterface = new ItemViewListener1(userPanelItem, position, type, request);
        restService.getDformDiscord(sessionId,request, mDformInterface);
    }

    /**
     * Callback for dformGet rows, with the same meaning of type as ItemViewListener. On success it
     * also stores the reply's next cursor on the row.
     */
    class ItemViewListener1 implements Callback<DformGetDiscordResponse> {
        UserPanel.UserPanelItem userPanelItem;
        int position;
        String type;
        DformGetRequest request;

        public ItemViewListener1(UserPanel.UserPanelItem userPanelItem, int position, String type, DformGetRequest request) {
            this.userPanelItem = userPanelItem;
            this.position = position;
            this.type = type;
            this.request = request;
        }

        @Override
        public void success(DformGetDiscordResponse getDformDiscordResponse, Response response) {
            if (iv_progress != null) {
                iv_progress.setVisibility(View.GONE);
            }
            if (!"loadMore".equals(type)) {
                userPanelItem.items_two.clear();
            }
            if (getDformDiscordResponse.isSuccess) {
                List<DformGetDiscordResponse.Item> items = getDformDiscordResponse.items;
                if (items != null && items.size() > 0) {
                    ArrayList<UserPanel.UserPanelTwo> list_two = new ArrayList<>();
                    // One entry per form: subject "# " plus dform_name, with its dform_id, its
                    // is_public and the row's formdocid.
                    for (DformGetDiscordResponse.Item itemData : items) {
                        String dform_name = itemData.dform_name;
                        String dform_id = itemData.dform_id;
                        String is_public = itemData.is_public;

                        List<TagsGetResult.Tag> tags = itemData.tags;
                        if (tags != null && tags.size() > 0) {
                            for (TagsGetResult.Tag tag : tags) {
                                // Each tag gets the row's formdocid, whether or not showTag lets
                                // the tags be attached.
                                tag.formdocid = userPanelItem.formdocid;
                            }
                        }
                        userPanelTwo = new UserPanel.UserPanelTwo();
                        userPanelTwo.dform_id = dform_id;
                        userPanelTwo.subject = "# " + dform_name;
                        userPanelTwo.formdocid = userPanelItem.formdocid;
                        userPanelTwo.is_public = is_public;
                        // Tags are attached only when the request asked for showTag.
                        if (tags != null && tags.size() > 0 && request.showTag) {
                            userPanelTwo.tags.addAll(tags);
                        }
                        list_two.add(userPanelTwo);
                    }
                    userPanelItem.items_two.addAll(list_two);
                }
            }
            // Overwrites the row's cursor with the reply's. If the reply's next carries an
            // itemsIndexMin of 20, the next clickLoadMore sends itemsIndexMin 20. A null next
            // means the following dformGet sends no itemsIndexMin.
            userPanelItem.next = getDformDiscordResponse.next;
            userPanelItem.progress = "1";
            rightAdapter.notifyItemChanged(position);
            if (type == null) {
                int nextPos = position + 1;
                if (nextPos < rightList.size()) {
                    doneInterface(nextPos);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (iv_progress != null) {
                iv_progress.setVisibility(View.GONE);
            }
            if (type == null) {
                int nextPos = position + 1;
                if (nextPos < rightList.size()) {
                    doneInterface(nextPos);
                }
            }
            userPanelItem.progress = "1";
            rightAdapter.notifyItemChanged(position);
            Toast.makeText(ctx, "askFail", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies only search_part, result_type, store_id and project_id from the row's json, and sends
     * no paging fields. The reply goes to ItemViewListener2.
     */
    private void chatRecord(UserPanel.UserPanelItem item, int position, String type) {
        final UserPanel.UserPanelJson json = item.json;
        ChatListNewRequest request = new ChatListNewRequest();
        if (json != null) {
            request.search_part = json.search_part;
            request.result_type = json.result_type;
            request.store_id = json.store_id;
            request.project_id = json.project_id;
        }
        new Gson().toJson(request);
        ItemViewListener2 mDformInterface = new ItemViewListener2(item, position, type);
        restService.getChatNewListV5(sessionId, request, mDformInterface);
    }

    /**
     * Callback for chat rows. Unlike the other two callbacks it has no spinner handling, and it
     * clears the row for every type.
     */
    class ItemViewListener2 implements Callback<ChatListNewResponse> {
        UserPanel.UserPanelItem userPanelItem;
        int position;
        String type;

        public ItemViewListener2(UserPanel.UserPanelItem userPanelItem, int position, String type) {
            this.userPanelItem = userPanelItem;
            this.position = position;
            this.type = type;
        }

        /**
         * Failure advances the chain and marks the row done, with no toast.
         */
        @Override
        public void failure(RetrofitError error) {
            if (type == null) {
                int nextPos = position + 1;
                if (nextPos < rightList.size()) {
                    doneInterface(nextPos);
                }
            }
            userPanelItem.progress = "1";
            rightAdapter.notifyItemChanged(position);
        }

        @Override
        public void success(ChatListNewResponse listNewResponse, Response response) {
            // Cleared for every type, so a "createTag" or "modifyTag" reload replaces the row's
            // entries.
            userPanelItem.items_two.clear();
            if (listNewResponse.isSuccess()) {
                List<ChatNewListInfo> list = listNewResponse.getOther().getList();
                if (list != null && list.size() > 0) {
                    ArrayList<UserPanel.UserPanelTwo> list_two = new ArrayList<>();
                    for (ChatNewListInfo info : list) {
                        String subject = info.getSubject();
                        String docId = info.getDocId();
                        String appid = info.getAppid();
                        String bubbleText = info.getBubbleText();

                        // One entry per chat: subject "@ " plus the chat subject, with its docId,
                        // appid and bubbleText.
                        userPanelTwo = new UserPanel.UserPanelTwo();
                        userPanelTwo.docId = docId;
                        userPanelTwo.subject = "@ " + subject;
                        userPanelTwo.appid = appid;
                        userPanelTwo.bubbleText = bubbleText;

                        list_two.add(userPanelTwo);
                    }
                    userPanelItem.items_two.addAll(list_two);
                }
            } else {
                // Error code "-9" logs the user out through AndroidMethod.logoutByCast; other
                // errors leave the row empty.
                if ("-9".equals(listNewResponse.getError())) {
                    AndroidMethod.logoutByCast(ctx);
                }
            }
            userPanelItem.progress = "1";
            rightAdapter.notifyItemChanged(position);
            if (type == null) {
                int nextPos = position + 1;
                if (nextPos < rightList.size()) {
                    doneInterface(nextPos);
                }
            }
        }
    }

    /**
     * Loads the left list and hides it behind a spinner until the reply arrives. The success
     * callback also starts the right-pane load.
     */
    private void getUserCorp() {
        rv_left.setVisibility(View.GONE);
        iv_left_progress.setVisibility(View.VISIBLE);

        UserCorpStaffRequest request = new UserCorpStaffRequest();
        restService.getUserCorp(sessionId, request, new Callback<UserCorpResponse>() {
            @Override
            public void success(UserCorpResponse response, Response response2) {
                leftList.clear();
                if (response.isSuccess && response.items != null) {
                    if (response.items.size() > 0) {
                        leftList.addAll(response.items);
                        // Intent extras may override the stored selection before it is checked
                        // against the new list size.
                        positioningLeft();
                        // A stored index beyond the new list falls back to the header row. For
                        // example, stored 5 with 3 corps gives -1, an adapter update and the white
                        // header.
                        if (left_current_pos >= leftList.size()) {
                            left_current_pos = -1;
                            leftAdapter.notifyPos(left_current_pos);
                            ll_top_head.setBackgroundResource(R.color.white_alpha_100);
                        }
                        if (left_current_pos == -1) {
                            getUserPanel(null);
                            tv_name.setText(str_person);
                        } else {
                            final UserCorpResponse.Corp corp = leftList.get(left_current_pos);
                            getUserPanel(corp);
                            showName(corp);
                        }
                    }
                } else {
                    // Rejected reply: the header row is selected, the unscoped panel is loaded and
                    // the server message is shown.
                    left_current_pos = -1;
                    getUserPanel(null);
                    tv_name.setText(str_person);
                    Toast.makeText(ctx, ("" + response.message), Toast.LENGTH_SHORT).show();
                }

                leftAdapter.notifyDataSetChanged();
                // Scrolls so the selected entry is visible once the list reappears.
                rv_left.getLayoutManager().scrollToPosition(left_current_pos);
                iv_left_progress.setVisibility(View.GONE);
                rv_left.setVisibility(View.VISIBLE);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("msg", "---failure---");
                iv_left_progress.setVisibility(View.GONE);
                rv_left.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs only when the screen was opened with from "company" or "board". With no project id
     * (null or "0") and no store id (null or "0"), it selects the header row. Otherwise it selects
     * the first corp whose project_id equals the intent project id or, for the same corp, whose
     * stores_id equals the intent store id, and resets the right selection to "0". Example:
     * project "0" and store "12" select the first corp with stores_id "12". No match keeps the
     * stored index.
     */
    private void positioningLeft() {
        if (from != null && from.length() > 0) {
            if ("company".equals(from) || "board".equals(from)) {
                if (it_project_id == null || "0".equals(it_project_id)) {
                    if (it_store_id == null || "0".equals(it_store_id)) {
                        left_current_pos = -1;
                        LocalPreference.getInstance(ctx).putString("discord_left_select_position", "" + left_current_pos);
                        LocalPreference.getInstance(ctx).putString("discord_right_select_position", "0");
                        if (left_current_pos == -1) {
                            ll_top_head.setBackgroundResource(R.color.white_alpha_100);
                        }
                        leftAdapter.notifyPos(left_current_pos);
                    } else {
                        for (UserCorpResponse.Corp corp : leftList) {
                            String project_id = corp.project_id;
                            String stores_id = corp.stores_id;
                            if (project_id != null && project_id.length() > 0 && project_id.equals(it_project_id)) {
                                left_current_pos = leftList.indexOf(corp);
                                LocalPreference.getInstance(ctx).putString("discord_left_select_position", "" + left_current_pos);
                                LocalPreference.getInstance(ctx).putString("discord_right_select_position", "0");
                                ll_top_head.setBackgroundResource(R.color.color_F0F1F3);
                                leftAdapter.notifyPos(left_current_pos);
                                break;
                            } else if (stores_id != null && stores_id.length() > 0 && stores_id.equals(it_store_id)) {
                                left_current_pos = leftList.indexOf(corp);
                                LocalPreference.getInstance(ctx).putString("discord_left_select_position", "" + left_current_pos);
                                LocalPreference.getInstance(ctx).putString("discord_right_select_position", "0");
                                ll_top_head.setBackgroundResource(R.color.color_F0F1F3);
                                leftAdapter.notifyPos(left_current_pos);
                                break;
                            }
                        }
                    }
                } else {
                    // The same matching as the store-only branch, used when a project id is given.
                    for (UserCorpResponse.Corp corp : leftList) {
                        String project_id = corp.project_id;
                        String stores_id = corp.stores_id;
                        if (project_id != null && project_id.length() > 0 && project_id.equals(it_project_id)) {
                            left_current_pos = leftList.indexOf(corp);
                            LocalPreference.getInstance(ctx).putString("discord_left_select_position", "" + left_current_pos);
                            LocalPreference.getInstance(ctx).putString("discord_right_select_position", "0");
                            ll_top_head.setBackgroundResource(R.color.color_F0F1F3);
                            leftAdapter.notifyPos(left_current_pos);
                            break;
                        } else if (stores_id != null && stores_id.length() > 0 && stores_id.equals(it_store_id)) {
                            left_current_pos = leftList.indexOf(corp);
                            LocalPreference.getInstance(ctx).putString("discord_left_select_position", "" + left_current_pos);
                            LocalPreference.getInstance(ctx).putString("discord_right_select_position", "0");
                            ll_top_head.setBackgroundResource(R.color.color_F0F1F3);
                            leftAdapter.notifyPos(left_current_pos);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the endpoint, user and session values from SessionManager; a missing Domain falls back
     * to CommonField.endpoint. Builds the Retrofit RestAdapter with logging off.
     */
    private void initRestService() {
        this.session = new SessionManager(this);
        endpoint = session.getUserDetails().get("Domain");
        userId = session.getUserDetails().get("IdUser");
        sessionId = session.getUserDetails().get("SessionId");
        headIcon = session.getUserDetails().get("ICON");  //  用户头像
        username = session.getUserDetails().get("Publishedname");
        login_username = session.getUserDetails().get("USERNAME");

        if (endpoint == null)
            endpoint = CommonField.endpoint;

        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build()
                .create(WPService.class);

        // Restores the last selection; a missing or empty value means the header row (-1).
        discord_left_select_position = LocalPreference.getInstance(ctx).getString("discord_left_select_position");
        if (discord_left_select_position != null && discord_left_select_position.length() > 0) {
            left_current_pos = Integer.parseInt(discord_left_select_position);
        } else {
            left_current_pos = -1;
        }

        Intent intent = getIntent();
        from = intent.getStringExtra("from");

        // Extras are read only when from is set. The "group_id" extra becomes it_keywordtagid,
        // which positioningRight later matches against row keywordtagids.
        if (from != null && from.length() > 0) {
            it_project_id = intent.getStringExtra("project_id");
            it_store_id = intent.getStringExtra("store_id");
            it_dform_id = intent.getStringExtra("dform_id");
            it_keywordtagid = intent.getStringExtra("group_id");
        }
    }

    @Override
    public void finish() {
        super.finish();
        CommonField.disCordActivity = null;
    }

    /**
     * Selects the corp at position. It hides the seal view, drops the intent-driven targets and
     * empties the right pane at once. It then saves the choice, resets the right selection to
     * "-1", updates the title and loads the panel when online. position must be a valid leftList
     * index.
     */
    public void clickShowRight(int position) {
        view_seal.setVisibility(View.GONE);
        setNull();
        ll_top_head.setBackgroundResource(R.color.color_F0F1F3);
        rightList.clear();
        rightAdapter.notifyDataSetChanged();
        left_current_pos = position;
        LocalPreference.getInstance(ctx).putString("discord_left_select_position", "" + left_current_pos);
        LocalPreference.getInstance(ctx).putString("discord_right_select_position", "-1");
        UserCorpResponse.Corp corp = leftList.get(position);
        // showName also sets currentCorp.
        currentCorp = corp;
        showName(corp);
        if (AndroidMethod.isNetworkOk(ctx)) {
            getUserPanel(corp);
        }
    }


    /**
     * The last corp chosen through clickShowRight or showName; it is not reset when the header row
     * is picked.
     */
    public UserCorpResponse.Corp currentCorp;

    /**
     * The project name wins over the store name; when both are empty, the title keeps its previous
     * text.
     */
    private void showName(UserCorpResponse.Corp corp) {
        String project_name = corp.project_name;
        String stores_name = corp.stores_name;
        currentCorp = corp;
        if (project_name != null && project_name.length() > 0) {
            tv_name.setText(project_name);
        } else  if (stores_name != null && stores_name.length() > 0) {
            tv_name.setText(stores_name);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_more:
                if (btns != null && btns.size() > 0) {
                    // The popup is offset by view_popup's width and sized against
                    // CommonField.deviceWidth.
                    int left = view_popup.getWidth();
                    myPlusPopupWindow.showPopupWindow(iv_more, left, CommonField.deviceWidth,btns);
                }
                break;
            case R.id.iv_search_todo:
                intent = new Intent(this, SearchTaskActivity.class);
                intent.putExtra("is_from_todo_page", true);
                intent.putExtra("isFromDiscordActivity", true);
                // The selected corp is passed only when a corp is selected; from the header row
                // the search starts without one.
                if (left_current_pos > -1) {
                    if (leftList != null && leftList.size() > 0) {
                        final UserCorpResponse.Corp corp = leftList.get(left_current_pos);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("currentCorp", corp);
                        intent.putExtras(bundle);
                    }
                }
                startActivity(intent);
                break;
            case R.id.ll_back:
                // Re-selects the current choice, which reloads the right pane and hides the seal
                // view.
                if (left_current_pos == -1) {
                    ll_top_head.performClick();
                } else {
                    clickShowRight(left_current_pos);
                }
                break;
            case R.id.ll_create_tag:
                String project_ID = null;
                String store_ID = null;
                // With the header row selected, the new tag is created with null ids.
                if (left_current_pos > -1) {
                    final UserCorpResponse.Corp corp = leftList.get(left_current_pos);
                    project_ID = corp.project_id;
                    store_ID = corp.stores_id;
                }
                setOperateNoteTagDialog(NoteTagOperateType.Type_add, store_ID, project_ID, null, null, false, null, false);
                break;
            case R.id.ll_permission:
                AndroidMethod.openWebView(this, staff_url);
                break;
            // Switches to the header row. It saves -1 for the left selection and resets the right
            // one, updates the adapter, and loads the unscoped panel when online.
            case R.id.ll_top_head:
                view_seal.setVisibility(View.GONE);
                left_current_pos = -1;
                LocalPreference.getInstance(ctx).putString("discord_left_select_position", "-1");
                LocalPreference.getInstance(ctx).putString("discord_right_select_position", "-1");
                if (left_current_pos == -1) {
                    ll_top_head.setBackgroundResource(R.color.white_alpha_100);
                }
                leftAdapter.notifyPos(left_current_pos);
                iv_left_progress.setVisibility(View.GONE);
                if (AndroidMethod.isNetworkOk(ctx)) {
                    iv_right_progress.setVisibility(View.VISIBLE);
                    getUserPanel(null);
                }
                tv_name.setText(str_person);
                setNull();
                break;
        }
    }

    /**
     * Once these are cleared, positioningLeft and positioningRight do nothing, because from is set
     * again only in initRestService.
     */
    private void setNull() {
        it_project_id = null;
        it_store_id = null;
        it_dform_id = null;
        it_keywordtagid = null;
        from = null;
    }

    /**
     * Opens the tag dialog in modify mode with the row's id, name, delete flag, formdocid and seal
     * flag. It is scoped to the current corp, or to null ids for the header row.
     */
    public void modifyTag(UserPanel.UserPanelItem item) {
        String project_Id = null;
        String store_Id = null;
        if (left_current_pos > -1) {
            final UserCorpResponse.Corp corp = leftList.get(left_current_pos);
            project_Id = corp.project_id;
            store_Id = corp.stores_id;
        }
        String keywordtagid = item.keywordtagid;
        String name = item.name;
        boolean delbtn = item.delbtn;
        String formdocid = item.formdocid;
        boolean seal = item.seal;
        setOperateNoteTagDialog(NoteTagOperateType.TYPE_modify, store_Id, project_Id, keywordtagid, name, delbtn, formdocid, seal);
    }

    private OperateNoteTagDialog operateNoteTagDialog;
    /**
     * Builds a new dialog on each call. Its result edits rightList in place: add appends the
     * returned row, delete and seal remove the first row with the same keywordtagid, and modify
     * renames that row.
     */
    private void setOperateNoteTagDialog(NoteTagOperateType operateType, String store_id, String project_id, String keywordtagid, String name, boolean delbtn, String formdocid, boolean is_seal) {
        operateNoteTagDialog = null;
        operateNoteTagDialog = new OperateNoteTagDialog(this);
        operateNoteTagDialog.setOnResultListener(new OperateNoteTagDialog.OnResultListener() {
            @Override
            public void onResult(NoteTagOperateType operateType, String store_id, String project_id, String keywordtagid, String name, String formdocid, UserPanel.UserPanelItem itemData) {
                if (operateType == NoteTagOperateType.Type_add) {
                    rightList.add(itemData);
                    rightAdapter.notifyItemInserted(rightList.size() - 1);
                    // Re-runs the chat request for row 0 with type "createTag", which refreshes
                    // that row without starting the chain. rightList is non-empty here because a
                    // row was just added.
                    chatRecord(rightList.get(0), 0, "createTag");
                    // Then opens TaskGroupSetActivity for the new tag with its docId, tagid,
                    // project_id and stores_id.
                    Intent intent = new Intent(DisCordActivity.this, TaskGroupSetActivity.class);
                    intent.putExtra("docId", formdocid);
                    intent.putExtra("tagid", keywordtagid);
                    intent.putExtra("from","DisCordActivity");
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("stores_id", store_id);
                    DisCordActivity.this.startActivity(intent);
                } else if(operateType == NoteTagOperateType.TYPE_delete || operateType == NoteTagOperateType.Type_seal) {
                    if (rightList != null && rightList.size() > 0) {
                        for (UserPanel.UserPanelItem item : rightList) {
                            if (keywordtagid.equals(item.keywordtagid)) {
                                // Breaking right after the removal keeps the for-each from failing
                                // on the changed list.
                                rightList.remove(item);
                                break;
                            }
                        }
                        rightAdapter.notifyDataSetChanged();
                    }
                } else if(operateType == NoteTagOperateType.TYPE_modify) {
                    if (rightList != null && rightList.size() > 0) {
                        for (UserPanel.UserPanelItem item : rightList) {
                            if (keywordtagid.equals(item.keywordtagid)) {
                                int position = rightList.indexOf(item);
                                item.name = name;
                                rightAdapter.notifyItemChanged(position);
                                break;
                            }
                        }
                    }
                    // Row 0 is reloaded after a rename even when no row matched.
                    chatRecord(rightList.get(0), 0, "modifyTag");
                }
            }
        });
        operateNoteTagDialog.showDialog(operateType, store_id, project_id, keywordtagid, name, delbtn, formdocid, is_seal);
    }

    /**
     * The same rename-and-refresh as the dialog's modify result, for callers outside the dialog.
     * It also reloads row 0 through chatRecord.
     */
    public void notifyRightList(String keywordtagid, String name) {
        if (rightList != null && rightList.size() > 0) {
            for (UserPanel.UserPanelItem item : rightList) {
                if (keywordtagid.equals(item.keywordtagid)) {
                    int position = rightList.indexOf(item);
                    item.name = name;
                    rightAdapter.notifyItemChanged(position);
                    break;
                }
            }
        }
        chatRecord(rightList.get(0), 0, "modifyTag");
    }

    /**
     * The row index remembered by createNote for notifyNote.
     */
    private int click_note_pos = 0;
    /**
     * Opens the note add/set popup for the row's groupid and keywordtagid within the current corp
     * scope. click_note_pos is recorded first, even when the network check then stops the call.
     */
    public void createNote(int position) {
        final UserPanel.UserPanelItem item = rightList.get(position);
        click_note_pos = position;
        String stores_id = null, project_id = null;
        if (left_current_pos > -1) {
            final UserCorpResponse.Corp corp = leftList.get(left_current_pos);
            stores_id = corp.stores_id;
            project_id = corp.project_id;
        }
        String group_id = item.groupid;
        String keywordtagid = item.keywordtagid;
        if (!CollectUtil.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            return;
        }

        dformAddOrSetBean.showDformAddOrSetPopupWindow(this, null, project_id, stores_id, group_id, keywordtagid);
    }

    public void uploadPicToServer(String filePath) {
        dformAddOrSetBean.uploadPicToServer(filePath);
    }


    /**
     * Reloads the remembered row with type "createNote". Its entries are replaced, the chain is
     * not continued, and any stored next cursor on the row is sent with the request.
     */
    public void notifyNote() {
        dformGet(rightList.get(click_note_pos), click_note_pos, "createNote");
    }

    /**
     * Asks the server to delete the tag. keywordtagid must be numeric, because Integer.parseInt
     * throws before any request is sent. rightList is not changed here, and success only shows the
     * server message.
     */
    public void delTag(final String keywordtagid) {
        final TagUpdateRequest request = new TagUpdateRequest();
        request.type = "delete";
        request.keywordtagid = Integer.parseInt(keywordtagid);
        restService.updateTag(sessionId, request, new Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response == null) {
                    return;
                }
                if (response.isSuccess) {
                    Toast.makeText(ctx, response.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ctx, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds a personal tag under keywordtagid with the given caption and tag type "1". Success
     * shows the server message, and nothing else changes.
     */
    public void addTrack(final String keywordtagid, String keywordcaption) {
        final TagAddPersonalRequest request = new TagAddPersonalRequest();
        request.keywordtagid = keywordtagid;
        request.item = new AddPersonalTag();
        request.item.setKeywordcaption(keywordcaption);
        request.item.setTagtypeid("1");

        restService.addPersonalTags(sessionId, request, new Callback<TagAddPersonalResult>() {
            @Override
            public void success(TagAddPersonalResult response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    Toast.makeText(ctx, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ctx, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps the row's spinner view so the callback can hide it, then loads the next page. Type
     * "loadMore" appends to the row, and the row's next cursor supplies itemsIndexMin.
     */
    public void clickLoadMore(int position,ImageView iv_progress) {
        this.iv_progress = iv_progress;
        dformGet(rightList.get(position), position, "loadMore");
    }

    /**
     * Reloads the panel only while both the permission entry and its badge are visible, meaning
     * the last reply had staff_url and a pending count above zero.
     */
    public void refreshPermissionBubble() {
        if (ll_permission.getVisibility() == View.VISIBLE) {
            if (tv_count.getVisibility() == View.VISIBLE) {
                if (left_current_pos == -1) {
                    getUserPanel(null);
                } else {
                    final UserCorpResponse.Corp corp = leftList.get(left_current_pos);
                    getUserPanel(corp);
                }
            }
        }
    }

    /**
     * The arguments are not used; the whole right pane reloads through refreshData.
     */
    public void newNoteTag(String corpName, String storeName, GetNoteTag.MyKeyWord mykeyword) {
        refreshData();
    }

    /**
     * The arguments are not used; the whole right pane reloads through refreshData.
     */
    public void modifyNoteTag(String corpName, String storeName, String groupname, String project_id, GetNoteTag.MyKeyWord mykeyword) {
        refreshData();
    }

    /**
     * Reuses the create-tag click path, then closes the more popup.
     */
    public void creatNewTag() {
        ll_create_tag.performClick();
        if (myPlusPopupWindow != null) {
            myPlusPopupWindow.dismiss();
        }
    }

    /**
     * Enters sealed-label mode. It keeps btn for refreshes, shows view_seal and loads the labels.
     * view_seal is hidden again by clickShowRight and by the header row.
     */
    public void showSealLabel(UserPanel.MoreBtn btn) {
        moreBtn = btn;
        view_seal.setVisibility(View.VISIBLE);
        getSealLabel(btn);
        if (myPlusPopupWindow != null) {
            myPlusPopupWindow.dismiss();
        }
    }

    /**
     * Sends a request only when btn.api contains "tags_get_corp"; otherwise nothing is requested
     * and the pane stays as it was. The ids are copied only when at least one is non-empty, while
     * search_type is copied in every case.
     */
    private void getSealLabel(final UserPanel.MoreBtn btn) {
        final GetNoteTag.GetNoteTagRequest request = new GetNoteTag.GetNoteTagRequest();
        if (btn != null && btn.api.contains("tags_get_corp")) {
            final UserPanel.UserPanelJson json = btn.json;
            String project_id = json.project_id;
            String store_id = json.store_id;
            String search_type = json.search_type;
            if ((project_id != null && project_id.length() > 0) || (store_id != null && store_id.length() > 0)) {
                request.project_id = project_id;
                request.stores_id = store_id;
            }
            request.search_type = search_type;

            new Gson().toJson(request);
            restService.getSealLabel(sessionId, request, new Callback<UserPanel.UserPanelResponse>() {
                @Override
                public void success(UserPanel.UserPanelResponse response, Response response2) {
                    // Like getUserPanel, this clears rightList on any HTTP success. It leaves btns
                    // alone and sets no row progress.
                    rightList.clear();
                    if (response.isSuccess) {
                        staff_url = response.staff_url;
                        pending_count = response.pending_count;
                        if (staff_url != null) {
                            ll_permission.setVisibility(View.VISIBLE);
                            if (pending_count > 0) {
                                tv_count.setVisibility(View.VISIBLE);
                                tv_count.setText("" + pending_count);
                            } else {
                                tv_count.setVisibility(View.GONE);
                            }
                        } else {
                            ll_permission.setVisibility(View.GONE);
                        }
                        if (response.items != null) {
                            if (response.items.size() > 0) {
                                rightList.addAll(response.items);
                            }
                        }
                    }
                    // Marks sealed-label mode for refreshData and clears the adapter's title text;
                    // the loader chain then fills the rows.
                    seal = "seal";
                    rightAdapter.setSealValue(seal, "");
                    rightAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                    threadSend();
                }

                @Override
                public void failure(RetrofitError error) {
                    iv_right_progress.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(1, CommonField.MESSAGE_DELAYED_TIME);
                }
            });
        }
    }

    /**
     * Shares btn's name and url through the share dialog. Without a url it only shows a toast, and
     * the popup closes in both cases.
     */
    public void inviteFriends(UserPanel.MoreBtn btn) {
        String url = btn.url;
        String name = btn.name;
        if (url != null && url.length() > 0) {
            shareWhatsAppMoreDialog.showDialog(name, url);
        } else {
            Toast.makeText(ctx, "暂无url", Toast.LENGTH_SHORT).show();
        }
        if (myPlusPopupWindow != null) {
            myPlusPopupWindow.dismiss();
        }
    }

    /**
     * Captured by unsealLabel and delLabel for the prompt dialog's confirm callback.
     */
    private String keywordtagid,keywordcaption;
    private String project_id;
    private String store_id;
    // 解封
    public void unsealLabel(int position) {
        if (left_current_pos > -1) {
            final UserCorpResponse.Corp corp = leftList.get(left_current_pos);
            store_id = corp.stores_id;
            project_id = corp.project_id;
        } else {
            store_id = null;
            project_id = null;
        }

        // A null row keeps the values captured by the previous call.
        UserPanel.UserPanelItem itemData = rightList.get(position);
        if (itemData != null) {
            keywordtagid = itemData.keywordtagid;
            keywordcaption = itemData.name;
        }
        promptDialog.showDialog(3, getString(R.string.Prompt),
                getString(R.string.str_sure_unseal_tag_tip, keywordcaption),
                OperatePromptDialog.DialogType.TYPE_CONFIRM);
    }

    // 删除
    public void delLabel(int position) {
        if (left_current_pos > -1) {
            final UserCorpResponse.Corp corp = leftList.get(left_current_pos);
            store_id = corp.stores_id;
            project_id = corp.project_id;
        } else {
            store_id = null;
            project_id = null;
        }

        UserPanel.UserPanelItem itemData = rightList.get(position);
        if (itemData != null) {
            keywordtagid = itemData.keywordtagid;
            keywordcaption = itemData.name;
        }
        promptDialog.showDialog(getString(R.string.Prompt),
                getString(R.string.str_del_note_tag_tip, keywordcaption),
                OperatePromptDialog.DialogType.TYPE_CONFIRM);
    }

    /**
     * Lowers the first row's bubble count by one and refreshes that row: "3" becomes "2", while
     * "0" or an empty value is left as is. bubbleText must hold digits, or parseInt throws.
     */
    public void refreshChatUnread() {
        if (rightList != null && rightList.size() > 0) {
            UserPanel.UserPanelItem itemData = rightList.get(0);
            String bubbleText_str = itemData.bubbleText;
            if (bubbleText_str != null && bubbleText_str.length() > 0) {
                int bubbleText_int = Integer.parseInt(bubbleText_str);
                if (bubbleText_int > 0) {
                    bubbleText_int--;
                    itemData.bubbleText = "" + bubbleText_int;
                    rightAdapter.notifyItemChanged(0);
                }
            }
        }
    }

    /**
     * The arguments are not used; the right pane reloads through refreshData.
     */
    public void refreshRightTag(String projectId, String storesId) {
        refreshData();
    }
}
