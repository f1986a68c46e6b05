/*
 * Shows a two-level list of dform items: a group list filled by dformGet() with search_type
 * "group", and a board list filled by dformGet(item, isRefresh) for the group item tapped. Only
 * one level is visible at a time; showGroupLevel and showBoardLevel swap the two refresh views and
 * the title widgets. onCreateView must run initValue, initService and initView in that order,
 * because the service, session id and wait dialog they set are passed into DformAddOrSetBean and
 * used by every request. Tapping a board row opens BoardActivity, a delete needs confirmation
 * first, and updateDformItem swaps a changed item into the board list by dform_id.
 */
package com.garrania.boardfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.boardfragment.adapter.DformAdapter;
import com.garrania.boardfragment.adapter.DformAdapter_two;
import com.garrania.boardfragment.bean.DeleteDformRequest;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.mainbottom.ItemType;
import com.garrania.work.activity.SearchTaskActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.zf.myzxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BoardFragment extends MyFragment {
    public static final String TAG = "BoardFragment";

    private RecyclerView rv_menu_one;
    private SwipeMenuRecyclerView rv_menu_two;

    private DformAdapter dformAdapter;
    private DformAdapter_two dformAdapter_two;

    private List<DformGetResponse.Item> dformItems = new ArrayList<>();
    private List<DformGetResponse.Item> dformItems_two = new ArrayList<>();
    private DformAddOrSetBean dformAddOrSetBean;

    private LinearLayout ll_title;
    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout ll_head;
    private ImageView iv_head;
    private ImageView iv_scaner_title;

    private ImageView iv_plus_title;
    private ImageView iv_share;
    private ImageView iv_setdform;
    private ImageView iv_tv_select;
    private ImageView iv_copy;
    private ImageView iv_refresh;
    private LinearLayout ll_search_title;

    private XRefreshView xrefreshview;
    private XRefreshView xrefreshview_two;
    private String head_icon;
    private WPService restService;
    private SessionManager session;
    private String sessionId;
    private Context context;
    private boolean isCanGoBack;

    private String str_ask_failure;
    private String str_bad_net;
    private WaitDialog waitDialog;

    /**
     * Keeps the given context; onAttach will not overwrite it.
     */
    public BoardFragment(Context context) {
        this.context = context;
    }

    /**
     * Used by the system when it recreates the fragment. The context is then taken in onAttach.
     */
    public BoardFragment() {
    }

    /**
     * Android calls onAttach before onCreateView, so a fragment made with the no-argument
     * constructor has a context by the time initValue reads string resources from it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Set when a board-level row is tapped; updateDformItem replaces it when an item with the same
     * dform_id arrives.
     */
    DformGetResponse.Item currentDformItem;
    /**
     * The group item whose boards are shown; the board list's pull-to-refresh reloads it.
     */
    DformGetResponse.Item currentDformItem_one;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_board, container, false);
        // initValue comes first because initView and the callbacks use waitDialog and the cached
        // message strings.
        initValue();
        initService();
        initView(view);

        // Needs restService and sessionId, so it must be created after initService.
        this.dformAddOrSetBean = new DformAddOrSetBean(getActivity(), restService, sessionId, TAG, waitDialog);
        // The group level loads on every view creation; the board level loads only after a group
        // row is tapped.
        dformGet();
        return view;
    }

    private void initValue() {
        // Stores this instance in a static field on CommonField, where other code can reach it.
        CommonField.boardFragment = this;
        str_ask_failure = context.getString(R.string.ask_failure);
        str_bad_net = context.getString(R.string.bad_net);
        waitDialog = new WaitDialog(context);
    }

    /**
     * Hands the path to DformAddOrSetBean, so it is only usable after onCreateView has created
     * that object.
     */
    public void uploadPicToServer(String srcPath) {
        dformAddOrSetBean.uploadPicToServer(srcPath);
    }

    private void initView(View view) {
        xrefreshview = (XRefreshView) view.findViewById(R.id.xrefreshview);
        // The group list allows pull-to-refresh only, with load-more turned off.
        xrefreshview.setXRefreshViewListener(simpleXRefreshListener);
        xrefreshview.setPullRefreshEnable(true);
        xrefreshview.setPullLoadEnable(false);
        clearFooter(xrefreshview);

        xrefreshview_two = (XRefreshView) view.findViewById(R.id.xrefreshview_two);
        xrefreshview_two.setXRefreshViewListener(simpleXRefreshListener_two);
        xrefreshview_two.setPullRefreshEnable(true);
        // Load-more is on for the board list, but its listener only stops the load-more state and
        // fetches nothing.
        xrefreshview_two.setPullLoadEnable(true);
        clearFooter(xrefreshview_two);

        rv_menu_one = (RecyclerView) view.findViewById(R.id.rv_menu_one);
        rv_menu_two = (SwipeMenuRecyclerView) view.findViewById(R.id.rv_menu_two);

        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        ll_search_title = (LinearLayout) view.findViewById(R.id.ll_search_title);
        iv_scaner_title = (ImageView) view.findViewById(R.id.iv_scaner_title);
        iv_plus_title = (ImageView) view.findViewById(R.id.iv_plus_title);
        iv_share = (ImageView) view.findViewById(R.id.iv_share);
        iv_setdform = (ImageView) view.findViewById(R.id.iv_setdform);
        iv_tv_select = (ImageView) view.findViewById(R.id.iv_tv_select);
        iv_copy = (ImageView) view.findViewById(R.id.iv_copy);
        iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);

        iv_back.setOnClickListener(onClickListener);
        ll_head.setOnClickListener(onClickListener);
        ll_search_title.setOnClickListener(onClickListener);
        iv_scaner_title.setOnClickListener(onClickListener);
        iv_plus_title.setOnClickListener(onClickListener);

        dformAdapter = new DformAdapter(getActivity(), dformItems);
        dformAdapter_two = new DformAdapter_two(getActivity(), dformItems_two);

        rv_menu_one.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_menu_two.setLayoutManager(new LinearLayoutManager(getActivity()));


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_decoration));
        rv_menu_two.addItemDecoration(dividerItemDecoration);

        // Swiping and long-press dragging are both turned off, so rows can only be dragged if
        // something else starts the drag.
        rv_menu_two.setLongPressDragEnabled(false);
        rv_menu_two.setItemViewSwipeEnabled(false);
        rv_menu_two.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // close any open swipe menu while scrolling
                if (!dformAdapter_two.isclose) {
                    dformAdapter_two.isclose = true;
                    if (dformAdapter_two.currentSwipeLayout != null) {
                        dformAdapter_two.currentSwipeLayout.close(true);
                    }
                }
            }
        });
        rv_menu_two.setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag moves are limited to up and down; the zero swipe flags below keep swipe off
                // even if it is turned back on.
                return (ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            }

            @Override
            public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 0;
            }
        });

        rv_menu_one.setAdapter(dformAdapter);
        rv_menu_two.setAdapter(dformAdapter_two);

        // Each tap on a group row reloads the board list from the start for that row; the view
        // switches to the board level only if the reply has items.
        dformAdapter.setDform((item_one, view1) -> {
            currentDformItem_one = item_one;
            dformGet(item_one, true);
            clearFooter(xrefreshview_two);
        });

        dformAdapter_two.setDform(new DformAdapter_two.OnDformListener() {
            @Override
            public void onDform(DformGetResponse.Item item) {
                // Passes the item itself to BoardActivity as an extra under the key
                // "currentDformItem".
                currentDformItem = item;
                Intent intent = new Intent(getActivity(), BoardActivity.class);
                intent.putExtra("currentDformItem", item);
                AndroidMethod.startTargetActivity(getActivity(), BoardActivity.class, intent, CommonField.boardActivity);
            }

            @Override
            public void onDeleteDform(DformGetResponse.Item item, int postion) {
                // Shows a confirmation dialog first; the delete request is only sent after the
                // user confirms.
                showDeleteDfrom(item, postion);
            }
        });

        // The avatar is loaded only when the session holds an icon value.
        if (head_icon != null) {
            Glide.with(getActivity()).load(head_icon).into(iv_head);
        }
    }

    /**
     * Only a footer of type XRefreshViewFooter is cleared; any other footer view, or none, is left
     * alone.
     */
    private void clearFooter(XRefreshView refreshView) {
        View customFooterView = refreshView.getFooterView();
        if (null != customFooterView && customFooterView instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) customFooterView).clearFooter();
        }
    }

    private void initService() {
        // Requests go to CommonField.endpoint with Retrofit logging off; every call passes
        // sessionId as its first argument.
        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint)
                .build()
                .create(WPService.class);

        session = new SessionManager(getActivity());
        // Both values are read once here, so a session change after the view is created is not
        // seen until onCreateView runs again.
        sessionId = session.getUserDetails().get("SessionId");
        head_icon = session.getUserDetails().get("ICON");
    }

    /**
     * Sends the set request; on success it shows the server message, and when isSuccess is true it
     * refreshes board data and opens the board screen with the returned dform_id and dform_sn.
     */
    private void newDform(DfromSetRequest dfromSetRequest) {
        restService.setDform(sessionId, dfromSetRequest, new Callback<DformSetResponse>() {
            @Override
            public void success(DformSetResponse dformSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformSetResponse != null) {
                    Toast.makeText(context, "" + dformSetResponse.message, Toast.LENGTH_SHORT).show();
                    if (dformSetResponse.isSuccess) {
                        AndroidMethod.updateBoardData(null);
                        AndroidMethod.goToBoardActivity(context, true, dformSetResponse.item.dform_id, dformSetResponse.item.dform_sn);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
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
     * Sends the delete with dform_status 3 and removes the row at postion when the server reports
     * success; postion is the adapter index captured when the dialog was opened.
     */
    public void deleteDform(DformGetResponse.Item item, int postion) {
        DeleteDformRequest deleteDformRequest = new DeleteDformRequest();
        deleteDformRequest.dform_id = item.dform_id;
        deleteDformRequest.dform_status = 3;
        restService.deleteDform(sessionId, deleteDformRequest, new Callback<DformSetResponse>() {
            @Override
            public void success(DformSetResponse dformSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformSetResponse.isSuccess) {
                    dformItems_two.remove(postion);
                    // A full refresh is used instead of an item removal notice, so every row is
                    // rebound after the delete.
                    dformAdapter_two.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "" + dformSetResponse.message, Toast.LENGTH_SHORT).show();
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
     * The dialog text embeds the item's dform_name between angle brackets.
     */
    public void showDeleteDfrom(DformGetResponse.Item item, int postion) {
        DeleteManageDialog dialog = new DeleteManageDialog(getActivity(), getString(R.string.hint), "確定要刪除看板<" + item.dform_name + ">嗎？");
        dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                // Network state is checked when the user confirms, not when the dialog opens; with
                // no network only a toast is shown and no request is sent.
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                } else {
                    deleteDform(item, postion);
                }
            }
        });
        dialog.showDialog();
    }

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            if (CollectUtil.isNetworkConnected(getActivity())) {
                dformGet();
            } else {
                Toast.makeText(getActivity(), getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                xrefreshview.stopRefresh();
            }
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            xrefreshview.stopLoadMore();
        }
    };

    /**
     * Group level: shows the avatar, search, scanner and add buttons and hides the title bar with
     * the back button.
     */
    private void showGroupLevel() {
        xrefreshview.setVisibility(View.VISIBLE);
        xrefreshview_two.setVisibility(View.GONE);
        ll_title.setVisibility(View.GONE);
        ll_head.setVisibility(View.VISIBLE);
        ll_search_title.setVisibility(View.VISIBLE);
        iv_scaner_title.setVisibility(View.VISIBLE);
        iv_plus_title.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.GONE);
        iv_setdform.setVisibility(View.GONE);
        iv_tv_select.setVisibility(View.GONE);
        iv_copy.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.GONE);
    }

    /**
     * Board level: shows the title bar and the add button and hides the avatar, search and scanner
     * buttons; iv_back's click handler checks which refresh view is visible to know the level.
     */
    private void showBoardLevel() {
        xrefreshview.setVisibility(View.GONE);
        xrefreshview_two.setVisibility(View.VISIBLE);
        ll_title.setVisibility(View.VISIBLE);
        ll_head.setVisibility(View.GONE);
        ll_search_title.setVisibility(View.GONE);
        iv_scaner_title.setVisibility(View.GONE);
        iv_plus_title.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.GONE);
        iv_setdform.setVisibility(View.GONE);
        iv_tv_select.setVisibility(View.GONE);
        iv_copy.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.GONE);
    }

    private void dformGet() {
        DformGetRequest dformGetRequest = new DformGetRequest();
        // Only this "group" request type fills the group list; board requests are built by
        // AndroidMethod.getDformGetRequest2.
        dformGetRequest.search_type = "group";

        restService.getDform(sessionId, dformGetRequest, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetResponse, Response response) {
                xrefreshview.stopRefresh();

                if (dformGetResponse.isSuccess) {
                    // An empty or null item list leaves the previously shown groups in place
                    // instead of clearing them.
                    if (dformGetResponse.items != null && dformGetResponse.items.size() > 0) {
                        dformItems.clear();
                        dformItems.addAll(dformGetResponse.items);
                        // drop the first item bound to neither a project nor a store
                        for (int i = 0; i < dformItems.size(); i++) {
                            DformGetResponse.Item item = dformItems.get(i);
                            if ((item.project_id == null || "0".equals(item.project_id)) &&
                                    (item.store_id == null || "0".equals(item.store_id))) {
                                // Removing inside the loop is harmless because break leaves it at
                                // once, so later indexes are never read after the shift.
                                dformItems.remove(i);
                                break;
                            }
                        }
                        // AndroidMethod.doBoardRelateItems receives the filtered list before the
                        // adapter is told to redraw.
                        AndroidMethod.doBoardRelateItems(getActivity(), dformItems);
                        dformAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Error code -9 sends the user to the login screen; any other error on this
                    // request is ignored without a message.
                    if (dformGetResponse.error == -9)
                        AndroidMethod.goToLogin(getActivity(), session);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                xrefreshview.stopRefresh();
                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener_two = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            if (CollectUtil.isNetworkConnected(getActivity())) {
                // Passes true, so the request starts from the first row and the results replace
                // the second list.
                dformGet(currentDformItem_one, true);
            } else {
                Toast.makeText(getActivity(), getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                xrefreshview_two.stopRefresh();
            }
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            xrefreshview_two.stopLoadMore();
        }
    };

    /**
     * One listener serves every title button and picks the action from the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    // When the board list is showing, back returns to the group level and reports
                    // the press as handled; at group level it reports not handled so the caller
                    // can act.
                    if (xrefreshview_two.getVisibility() == View.VISIBLE) {
                        showGroupLevel();
                        isCanGoBack = true;
                    } else {
                        isCanGoBack = false;
                    }
                    break;
                case R.id.iv_plus_title:
                    // Passes null as the item argument to the add-or-set popup.
                    dformAddOrSetBean.showDformAddOrSetPopupWindow(BoardFragment.this, null);
                    break;
                case R.id.ll_head:
                    AndroidMethod.buttonPerformClick(getActivity(), ItemType.SETUP);
                    break;
                case R.id.iv_scaner_title:
                    startActivity(new Intent(getActivity(), CaptureActivity.class));
                    break;
                case R.id.ll_search_title:
                    Intent intent = new Intent(getActivity(), SearchTaskActivity.class);
                    // Marks the search screen as opened from this page through the
                    // "is_from_todo_page" extra.
                    intent.putExtra("is_from_todo_page", true);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Builds the request from the group item and an offset: 0 when isRefresh is true, otherwise
     * the count already in dformItems_two, so with 15 rows loaded a non-refresh call passes 15.
     */
    private void dformGet(DformGetResponse.Item item, boolean isRefresh) {
        DformGetRequest dformGetRequest = AndroidMethod.getDformGetRequest2(item, isRefresh ? 0 : dformItems_two.size());

        restService.getDform(sessionId, dformGetRequest, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetResponse, Response response) {
                if (dformGetResponse.isSuccess) {
                    if (dformGetResponse.items != null && dformGetResponse.items.size() > 0) {
                        // The switch to the board level happens only when rows come back; an empty
                        // reply shows a "no more data" toast and leaves the current level showing.
                        showBoardLevel();

                        tv_title.setText(item.view_name);

                        // On refresh the old rows are dropped before the new ones are added;
                        // otherwise new rows are appended after the existing ones.
                        if (isRefresh)
                            dformItems_two.clear();
                        dformItems_two.addAll(dformGetResponse.items);
                        dformAdapter_two.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (dformGetResponse.error == -9)
                        AndroidMethod.goToLogin(getActivity(), session);
                    else
                        Toast.makeText(context, "" + dformGetResponse.message, Toast.LENGTH_SHORT).show();
                }
                // The board list's refresh and load-more states are both stopped and the footer
                // cleared, whatever the outcome, and the failure path does the same.
                xrefreshview_two.stopRefresh();
                xrefreshview_two.stopLoadMore();
                clearFooter(xrefreshview_two);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                xrefreshview_two.stopRefresh();
                xrefreshview_two.stopLoadMore();
                clearFooter(xrefreshview_two);
            }
        });
    }

    /**
     * performClick runs the iv_back listener at once, so isCanGoBack is already updated when it is
     * returned; if the view was never created, the value last stored is returned, false at first.
     */
    public boolean onKeyDown() {
        if (iv_back != null)
            iv_back.performClick();
        return isCanGoBack;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ids are compared as text through string concatenation, so a null id becomes "null"; if
     * currentDformItem is null, the exception is caught and the list update still runs.
     */
    public void updateDformItem(DformGetResponse.Item item) {
        if (item == null) return;
        try {
            if (("" + currentDformItem.dform_id).equals("" + item.dform_id))
                currentDformItem = item;
        } catch (Exception ex) {
        }

        try {
            int pos_list = -1;
            // Only the first row with a matching id is replaced, and only that row is redrawn
            // through notifyItemChanged; with no match the list is left unchanged.
            for (int i = 0; i < dformItems_two.size(); i++) {
                if (("" + dformItems_two.get(i).dform_id).equals("" + item.dform_id)) {
                    pos_list = i;
                    break;
                }
            }

            if (pos_list != -1) {
                dformItems_two.set(pos_list, item);
                dformAdapter_two.notifyItemChanged(pos_list);
            }

        } catch (Exception ex) {
        }
    }
}
