/*
 * Shows a list of boards, filtered by a horizontal row of note tags and by a status
 * classification, and loads the classification counts, the tag list and the boards through
 * Retrofit callbacks. Startup and full refresh send the classification request and the tag request
 * together. Each sets a pending flag, and showData only proceeds once both flags have cleared; it
 * then resolves the selected tag and classification and calls goGetDforms. goGetDforms asks again
 * for the counts of that tag and for the first page of boards, while pull-to-refresh and load-more
 * fetch later pages. Timestamp fields stamp each request, so callbacks from superseded requests
 * are dropped, and popups and dialogs call back here to tag boards, favourite them and manage
 * playlists.
 */
package com.garrania.boardfragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseActivity;
import com.garrania.boardfragment.adapter.BoardClassifyAdapter;
import com.garrania.boardfragment.adapter.BoardManageAdapter_Inner1;
import com.garrania.boardfragment.bean.BoardClassify;
import com.garrania.boardfragment.bean.DformFavourite;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPlayListSetRequest;
import com.garrania.boardfragment.bean.DformPlayListSetResponse;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.bean.GetNoteTag;
import com.garrania.boardfragment.dialog.CreateNoteTagDialog;
import com.garrania.boardfragment.popup.JoinPlayListPopupWindow;
import com.garrania.boardfragment.popup.NoteListMorePopupWindow;
import com.garrania.boardfragment.popup.PlayListSetPopupWindow;
import com.garrania.boardfragment.popup.SelectClassifyPopupWindow;
import com.garrania.boardfragment.view.CenterLayoutManager;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.work.views.DragFloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers itself in CommonField.boardClassifyActivity from onCreate until finish. One onClick
 * handles the back, refresh, new-tag, status-bar, create and ad-close views.
 */
public class BoardClassifyActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = BoardClassifyActivity.class.getSimpleName();

    private RelativeLayout rl_ad_view;
    /**
     * Starts true; the ad-close button sets it false and hides the ad container through
     * showHideAdview.
     */
    private boolean adShow = true;
    /**
     * Position in tags of the selected tag. Position 0 holds the 'all' entry that showData keeps
     * at the front.
     */
    private int currentIndex;
    private String strTitle;
    private String project_id;
    private String store_id;

    /**
     * Tag id from the launching intent, used to preselect a tag. showData nulls it on its first
     * full run, and onCreate nulls it when starting offline.
     */
    private String clickedLabelTagid;
    /**
     * Selected classification (noticeboard, public or a dform_status) that filters board requests.
     * It may be rebound to a matching instance after the count list reloads.
     */
    private BoardClassify.BoardClassifyItem currentClassifyItem;

    private LinearLayout ll_label;
    private RecyclerView recyclerView_label;
    private LinearLayout ll_status;
    private TextView tv_status;
    private ImageView iv_status;

    private WaitDialog waitDialog;
    private DformAddOrSetBean dformAddOrSetBean;


    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;

    private LinearLayout ll_prompt;
    private TextView tv_prompt;
    private ImageView iv_prompt;
    private ImageView iv_progress;

    private ArrayList<BoardClassify.BoardClassifyItem> classifyItems;
    private ArrayList<GetNoteTag.MyKeyWord> tags;
    private BoardClassifyAdapter classifyAdapter;
    private SelectClassifyPopupWindow classifyPopupWindow;
    private JoinPlayListPopupWindow joinPlayListPopupWindow;
    private PlayListSetPopupWindow playListSetPopupWindow;
    private CreateNoteTagDialog createNoteTagDialog;
    private NoteListMorePopupWindow morePopupWindow;
    /**
     * Board chosen for playlist actions; getPlayList sets it, and joinPlayList and newPlayList
     * read it.
     */
    private DformGetResponse.Item currentClickItem;
    private CenterLayoutManager centerLayoutManager;

    private WPService restService;
    private String sessionId;
    private String userId;
    private BoardManageAdapter_Inner1 boardAdapter;

    /**
     * The 'all' entry of the tag row. getClassifyRequest recognises it by reference, not by
     * content.
     */
    private GetNoteTag.MyKeyWord allTagBean;

    /**
     * Pending flags for the two list requests. showData returns at once while either is true, so
     * the selection is only resolved after both lists have arrived.
     */
    private boolean isTagAsking;
    private boolean isBoardClassifyItemAsking;

    /**
     * Column count passed to every board adapter update; recomputed in onConfigurationChanged.
     */
    private int spanCount;
    private String str_bad_net;
    private String str_collection_successful;
    private String str_collection_canceled;
    private String str_set_success;
    private String str_no_more_data;
    private String str_ask_failure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_classify);
        // Static handle to this activity, cleared in finish().
        CommonField.boardClassifyActivity = this;
        // initValue must run first, because initPopAndDialog hands restService and sessionId to
        // the playlist popup and to DformAddOrSetBean.
        initValue();
        initPopAndDialog();
        initView();

        rl_ad_view = findViewById(R.id.rl_ad_view);
        FrameLayout ad_view_container = findViewById(R.id.ad_view_container);
        ImageView ad_view_close = findViewById(R.id.ad_view_close);
        ad_view_close.setOnClickListener(this);
        if(adShow){
            AndroidMethod.initAdView(this,ad_view_container,ad_view_close);
        }

        // Only the progress indicator shows until a board response or a failure switches to the
        // list or the prompt.
        xRefreshView.setVisibility(View.GONE);
        ll_prompt.setVisibility(View.GONE);
        iv_progress.setVisibility(View.VISIBLE);
        if(!CollectUtil.isNetworkConnected(this)){
            Toast.makeText(this,str_bad_net,Toast.LENGTH_SHORT).show();
            // Starting offline shows the no-network prompt. The preselection is dropped here
            // because showData will not run to consume it.
            askDformClassifyFail(str_bad_net, R.drawable.icon_no_net);
            clickedLabelTagid = null;
        }else {
            // The stamp lets a later request replace this one. clear=true makes its callback run
            // showData, together with the tag callback.
            this.askClassifyTime = System.currentTimeMillis();
            getDformClassify(true, null, askClassifyTime);
            getNoteTags();
        }
    }

    private void initValue() {
        // Logging is off. The one WPService instance built here is also given to the playlist
        // popup and to DformAddOrSetBean.
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(CommonField.endpoint).build();
        restService = restAdapter.create(WPService.class);
        SessionManager manager = new SessionManager(this);
        sessionId = manager.getUserDetails().get("SessionId");
        userId = manager.getUserDetails().get("IdUser");
        currentIndex = 0;
        // Column count comes from BoardManageActivity's helper, the same one
        // onConfigurationChanged uses.
        spanCount = BoardManageActivity.getSPAN_COUNT_other(this);

        str_bad_net = getString(R.string.bad_net);
        str_ask_failure = getString(R.string.ask_failure);
        str_no_more_data = getString(R.string.str_no_more_data);
        str_set_success = getString(R.string.set_success);
        str_collection_successful = getString(R.string.str_collection_successful);
        str_collection_canceled = getString(R.string.str_collection_canceled);

        Intent intent = getIntent();
        strTitle = intent.getStringExtra("title");
        project_id = intent.getStringExtra("project_id");
        store_id = intent.getStringExtra("store_id");
        clickedLabelTagid = intent.getStringExtra("clickedLabelTagid");

        // Normalises the ids: blank or "0" becomes null, anything else is trimmed. For example, "
        // 42 " gives "42" and " 0 " gives null, so later scope checks get either a trimmed id or
        // null.
        if (project_id != null && project_id.trim().length() > 0 && !"0".equals(project_id.trim())) {
            project_id = project_id.trim();
        } else {
            project_id = null;
        }
        if (store_id != null && store_id.trim().length() > 0 && !"0".equals(store_id.trim())) {
            store_id = store_id.trim();
        } else {
            store_id = null;
        }

        classifyItems = new ArrayList<>();
        tags = new ArrayList<>();
        // Only the caption is set on the 'all' entry; the code tells it apart by reference.
        allTagBean = new GetNoteTag.MyKeyWord();
        allTagBean.keywordcaption = getString(R.string.all);
    }

    private void initPopAndDialog() {
        waitDialog = new WaitDialog(this);

        createNoteTagDialog = new CreateNoteTagDialog(this);
        createNoteTagDialog.setOnNoteTagListener(new CreateNoteTagDialog.OnNoteTagListener() {
            @Override
            public void returnTags(ArrayList<GetNoteTag.MyKeyWord> keyWords, GetNoteTag.MyKeyWord item, boolean isAdded) {
                // A newly created tag is appended and selected. For example, with tags [all, A,
                // B], adding C gives currentIndex 3, and showData then loads boards for C.
                if (isAdded && item != null) {
                    if (tags == null) {
                        tags = new ArrayList<>();
                    }
                    tags.add(item);
                    currentIndex = tags.size() - 1;
                    classifyAdapter.setPosition(currentIndex);
                }
                // Runs whether or not a tag was added, so the board list reloads for the selected
                // tag after the dialog returns.
                showData();
                if (isAdded) {
                    // Scrolls the tag row only for a new tag, which sits last and may be off
                    // screen.
                    recyclerView_label.scrollToPosition(currentIndex);
                }
            }
        });

        joinPlayListPopupWindow = new JoinPlayListPopupWindow(this);
        joinPlayListPopupWindow.setJoinPlayListListener(new JoinPlayListPopupWindow.OnJoinPlayListListener() {
            @Override
            public void onJoinOrRemoveFromPlayList(DformGetResponse.Item bean, String isdeleted) {
                // Adds currentClickItem, the board set in getPlayList, to the chosen playlist
                // bean, or removes it.
                joinPlayList(bean,isdeleted);
            }
            @Override
            public void onCreatePlayList() {
                joinPlayListPopupWindow.dismiss();
                // Swaps the join popup for the playlist popup; confirming there creates the
                // playlist through newPlayList.
                playListSetPopupWindow.showPopupWindow(null);
            }
        });

        playListSetPopupWindow = new PlayListSetPopupWindow(this,restService,sessionId);
        playListSetPopupWindow.setOnMyListener(new PlayListSetPopupWindow.OnMyListener() {
            @Override
            public void onConfirm(DfromSetRequest dform) {
                // Confirming while offline only shows a toast and sends nothing.
                if(!CollectUtil.isNetworkConnected(BoardClassifyActivity.this)){
                    Toast.makeText(BoardClassifyActivity.this,str_bad_net,Toast.LENGTH_SHORT).show();
                    return;
                }
                newPlayList(dform);
            }
        });

        dformAddOrSetBean = new DformAddOrSetBean(this,restService,sessionId,TAG,waitDialog);

        classifyPopupWindow = new SelectClassifyPopupWindow(this);
        classifyPopupWindow.setOnSelectItemListener(new SelectClassifyPopupWindow.OnSelectItemListener() {
            @Override
            public void selectItem(BoardClassify.BoardClassifyItem classifyItem) {
                // A new classification reruns showData, which reloads boards for the current tag
                // with the new filter.
                currentClassifyItem = classifyItem;
                showData();
            }
        });

        morePopupWindow = new NoteListMorePopupWindow(this);
        morePopupWindow.setOnMyClickListener(new NoteListMorePopupWindow.OnMyClickListener() {
            @Override
            public void onItemClick(View v, DformGetResponse.Item bean) {
                int id = v.getId();
                // Three actions: ignore only shows a fixed toast, add-tag opens the tag dialog
                // with the board's keywords, and join-playlist first fetches the playlists.
                if (id == R.id.ll_ignore) {
                    Toast.makeText(BoardClassifyActivity.this, "暂不支持", Toast.LENGTH_SHORT).show();
                } else if (id == R.id.ll_add_tag) {
                    createNoteTagDialog.showDialog(bean, bean.keywords);
                } else if(id == R.id.ll_join_playlist) {
                    getPlayList(bean,"get");
                }
            }
        });
    }

    /**
     * Opens the more-actions popup for one board and passes the board flag through unchanged.
     */
    public void showMorePopupWindow(View v, DformGetResponse.Item bean,boolean board) {
        morePopupWindow.showPopupWindow(v, bean, board);
    }

    /**
     * Forwards a picture path to DformAddOrSetBean, the helper that the create button opens.
     */
    public void uploadPicToServer(String filePath){
        dformAddOrSetBean.uploadPicToServer(filePath);
    }

    private void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        ImageView iv_refresh_title = findViewById(R.id.iv_refresh_title);
        ll_label = findViewById(R.id.ll_label);
        recyclerView_label = findViewById(R.id.recyclerView_label);
        TextView tv_new_tag = findViewById(R.id.tv_new_tag);
        ll_status = findViewById(R.id.ll_status);
        tv_status = findViewById(R.id.tv_status);
        iv_status = findViewById(R.id.iv_status);
        xRefreshView = findViewById(R.id.xRefreshView);
        recyclerView = findViewById(R.id.recyclerView);

        ll_prompt = findViewById(R.id.ll_prompt);
        tv_prompt = findViewById(R.id.tv_prompt);
        iv_prompt = findViewById(R.id.iv_prompt);
        iv_progress = findViewById(R.id.iv_progress);

        DragFloatingActionButton bt_create = findViewById(R.id.bt_create);

        // The tag row uses CenterLayoutManager, whose smoothScrollToPosition clickClassifyItem
        // calls with the old and the new position.
        classifyAdapter = new BoardClassifyAdapter(this);
        centerLayoutManager = new CenterLayoutManager(this, CenterLayoutManager.HORIZONTAL, false);
        recyclerView_label.setLayoutManager(centerLayoutManager);
        recyclerView_label.setAdapter(classifyAdapter);

        // The board adapter is replaced wholesale in onConfigurationChanged, so code must read the
        // boardAdapter field fresh rather than keep an old reference.
        boardAdapter = new BoardManageAdapter_Inner1(this, recyclerView, userId,false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(boardAdapter);

        if (strTitle != null) {
            tv_title.setText(strTitle.trim());
        } else {
            tv_title.setText("");
        }

        // Resets the footer before the listener is wired; clearFooter runs again after every load
        // ends.
        clearFooter(xRefreshView);
        setRecyclerView(xRefreshView);

        iv_back.setOnClickListener(this);
        iv_refresh_title.setOnClickListener(this);
        tv_new_tag.setOnClickListener(this);
        ll_status.setOnClickListener(this);
        bt_create.setOnClickListener(this);
        // Returning true consumes the long press, so it does not also fire the create click.
        bt_create.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * With clear, empties both lists and runs showData to reset the selection, then shows only the
     * spinner and hides the tag row.
     */
    public void refreshData(boolean clear) {
        if (clear) {
            classifyItems.clear();
            tags.clear();
            showData();

            ll_label.setVisibility(View.GONE);
            xRefreshView.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.GONE);
            iv_progress.setVisibility(View.VISIBLE);
        }
        // Offline without clear does nothing and leaves the current list on screen.
        if(!CollectUtil.isNetworkConnected(this)){
            if(clear){
                Toast.makeText(this,str_bad_net,Toast.LENGTH_SHORT).show();
                askDformClassifyFail(str_bad_net, R.drawable.icon_no_net);
            }
        }else {
            // A new stamp supersedes any classification request still in flight, including one
            // just started by showData.
            askClassifyTime = System.currentTimeMillis();
            getDformClassify(clear, null, askClassifyTime);
            getNoteTags();
        }
    }

    /**
     * Builds the count request. Scope priority is store, then project, then personal; for example,
     * store_id "12" with project_id "5" sends only store_id. A null tag or the 'all' entry asks
     * for user-wide counts, and any other tag asks per keyword.
     */
    private BoardClassify.BoardClassifyRequest getClassifyRequest(GetNoteTag.MyKeyWord tag) {
        BoardClassify.BoardClassifyRequest request = new BoardClassify.BoardClassifyRequest();
        if (tag == null || tag == allTagBean) {
            request.search_type = "user";
        } else {
            request.search_type = "keyword";
            request.keywordtagid = tag.keywordtagid;
        }
        request.type = "count";
        if (store_id != null && store_id.trim().length() > 0 && !store_id.trim().equals("0")) {
            request.store_id = store_id.trim();
        } else if (project_id != null && project_id.trim().length() > 0 && !project_id.trim().equals("0")) {
            request.project_id = project_id.trim();
        } else {
            request.search_part = "personal";
        }
        return request;
    }

    private DformGetRequest getRequest(GetNoteTag.MyKeyWord tag, boolean isRefreshData) {
        // A refresh restarts at offset 0. Load-more continues after what the adapter already
        // holds, so 20 loaded rows give offset 20.
        int offset = isRefreshData ? 0 : boardAdapter.getItemCount();
        DformGetRequest request = AndroidMethod.getDformGetRequest4(project_id, store_id, offset);

        // Only one filter is set, checked in the order noticeboard, public, dform_status. A null
        // classification sends no filter.
        if (currentClassifyItem != null) {
            if (currentClassifyItem.is_noticeboard == 1) {
                request.is_noticeboard = String.valueOf(currentClassifyItem.is_noticeboard);
            } else if (currentClassifyItem.is_public == 1) {
                request.is_public = String.valueOf(currentClassifyItem.is_public);
            } else {
                request.dform_status = currentClassifyItem.dform_status;
            }
        }

        // Unlike getClassifyRequest, this tests for a missing keywordtagid rather than for the
        // 'all' reference.
        if (tag == null || tag.keywordtagid == null) {
            request.search_type = "user";
        } else {
            request.search_type = "keyword";
            request.keywordtagid = tag.keywordtagid;
        }
        return request;
    }

    /**
     * Stamp of the latest classification request; callbacks that carry a different stamp are
     * dropped.
     */
    private long askClassifyTime;
    /**
     * clear=true comes from startup and full refresh and lets the response run showData.
     * clear=false comes from goGetDforms and only updates the counts, since running showData there
     * would call goGetDforms again and loop.
     */
    private void getDformClassify(boolean clear, GetNoteTag.MyKeyWord tag, long askClassifyTime) {
        isBoardClassifyItemAsking = true;
        // Counts are zeroed first, so the status bar shows only the name, without stale numbers,
        // until the response arrives.
        if (classifyItems != null && classifyItems.size() > 0) {
            for (BoardClassify.BoardClassifyItem bean : classifyItems) {
                bean.count = 0;
            }
        }

        if (currentClassifyItem != null) {
            currentClassifyItem.count = 0;
        }
        setStatusText();

        BoardClassify.BoardClassifyRequest request = getClassifyRequest(tag);
        restService.getDformClassify(sessionId, request, new Callback<BoardClassify.BoardClassifyResponse>() {
            @Override
            public void success(BoardClassify.BoardClassifyResponse response, Response response2) {
                // ignore responses of outdated requests
                if (BoardClassifyActivity.this.askClassifyTime != askClassifyTime) return;
                isBoardClassifyItemAsking = false;
                if (response != null && response.items != null) {
                    // The list is replaced only on a usable body. A null body keeps the old items
                    // with their counts zeroed.
                    classifyItems.clear();
                    classifyItems.addAll(response.items);
                }
                if(clear){
                    showData();
                }else {
                    // Rebinds the selection to the fresh instance. indexOf relies on equals; when
                    // it misses, the item with a matching toString is used, and no match leaves
                    // the selection null.
                    if (currentClassifyItem != null && classifyItems != null && classifyItems.size() > 0) {
                        int ind = classifyItems.indexOf(currentClassifyItem);
                        if (ind == -1) {
                            BoardClassify.BoardClassifyItem original = currentClassifyItem;
                            currentClassifyItem = null;
                            for (BoardClassify.BoardClassifyItem item : classifyItems) {
                                if (original.toString().equals(item.toString())) {
                                    currentClassifyItem = item;
                                    break;
                                }
                            }
                        }
                    }
                    setStatusText();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A superseded failure returns before touching the pending flag, which the newer
                // request now owns.
                if (BoardClassifyActivity.this.askClassifyTime != askClassifyTime) return;
                isBoardClassifyItemAsking = false;
                if(clear){
                    showData();
                }
            }
        });
    }

    /**
     * Runs after the lists change: it resolves the classification and the tag, then reloads boards
     * for that tag.
     */
    private void showData() {
        // Waits for both list requests; whichever callback finishes last does the real run.
        if(isBoardClassifyItemAsking || isTagAsking) return;

        if (classifyItems != null && classifyItems.size() > 0) {
            // Defaults to the first classification. An empty list clears the selection, which
            // hides the status bar.
            if (currentClassifyItem == null) {
                currentClassifyItem = classifyItems.get(0);
            } else {
                int ind = classifyItems.indexOf(currentClassifyItem);
                if (ind == -1) {
                    BoardClassify.BoardClassifyItem original = currentClassifyItem;
                    currentClassifyItem = null;
                    for (BoardClassify.BoardClassifyItem item : classifyItems) {
                        if (original.toString().equals(item.toString())) {
                            currentClassifyItem = item;
                            break;
                        }
                    }
                }
            }
        } else {
            currentClassifyItem = null;
        }
        setStatusText();

        if (tags == null) {
            tags = new ArrayList<>();
        }
        // Keeps the 'all' entry at the head even when a dialog update rebuilt tags without it.
        if (!tags.contains(allTagBean)) {
            tags.add(0, allTagBean);
        }

        // Intent-supplied tag preselection. It only takes effect while clickedLabelTagid is set,
        // which is cleared below once showData has run past the pending check.
        if (clickedLabelTagid != null && clickedLabelTagid.trim().length() > 0) {
            for (int i = 0, len = tags.size(); i < len; i++) {
                GetNoteTag.MyKeyWord tag = tags.get(i);

                if (tag.keywordtagid != null && clickedLabelTagid.trim().equals(tag.keywordtagid.trim())) {
                    currentIndex = i;
                    classifyAdapter.setPosition(i);
                    break;
                }
            }
        }
        clickedLabelTagid = null;

        // The adapter gets the same list object, so later changes to tags reach it through this
        // call.
        classifyAdapter.updateData(tags);
        ll_label.setVisibility(View.VISIBLE);

        GetNoteTag.MyKeyWord tag = null;
        try {
            // A stale currentIndex past the end, such as 4 after tags shrink to 3 entries, throws
            // and falls back to the first tag.
            tag = tags.get(currentIndex);
        } catch (Exception ignored) {
            if (tags != null && tags.size() > 0) {
                tag = tags.get(0);
            }
        }
        goGetDforms(tag);
    }

    /**
     * The status label is the name plus a count: 150 shows "name(99+)", 7 shows "name(7)" and 0
     * shows only the name.
     */
    private void setStatusText() {
        if (currentClassifyItem != null) {
            ll_status.setVisibility(View.VISIBLE);
            if (currentClassifyItem.name != null) {
                tv_status.setText(currentClassifyItem.name.trim());
            } else {
                tv_status.setText("");
            }
            if (currentClassifyItem.count > 99) {
                tv_status.append("(" + 99 + "+)");
            } else if (currentClassifyItem.count > 0) {
                tv_status.append("(" + currentClassifyItem.count + ")");
            }
        } else {
            ll_status.setVisibility(View.GONE);
        }
    }

    private void getNoteTags() {
        isTagAsking = true;
        GetNoteTag.GetNoteTagRequest request = new GetNoteTag.GetNoteTagRequest();
        // Both ids are sent as normalised in initValue; either may be null.
        request.project_id = project_id;
        request.stores_id = store_id;
        restService.getNoteTags(sessionId, request, new Callback<GetNoteTag.GetNoteTagResponse>() {
            @Override
            public void success(GetNoteTag.GetNoteTagResponse tagResponse, Response response) {
                isTagAsking = false;
                // Rebuilds the list from scratch with 'all' first. The failure path does the same,
                // so the row always keeps at least the 'all' entry.
                tags.clear();
                tags.add(allTagBean);
                if (tagResponse != null && tagResponse.items != null) {
                    tags.addAll(tagResponse.items);
                }
                // showData applies the intent preselection and clears clickedLabelTagid once both
                // requests have finished.
                showData();
            }

            @Override
            public void failure(RetrofitError error) {
                isTagAsking = false;
                tags.clear();
                tags.add(allTagBean);
                showData();
                clickedLabelTagid = null;
            }
        });
    }

    /**
     * Empties the list and scrolls to the top before loading, so boards of the previous tag never
     * show under the new one.
     */
    private void goGetDforms(GetNoteTag.MyKeyWord tag) {
        boardAdapter.updateData(spanCount, null);
        recyclerView.scrollToPosition(0);

        xRefreshView.setVisibility(View.GONE);
        ll_prompt.setVisibility(View.GONE);
        iv_progress.setVisibility(View.VISIBLE);
        if (!CollectUtil.isNetworkConnected(this)) {
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            askDformsFail(str_bad_net, R.drawable.icon_no_net);
        } else {
            // Renews both stamps, superseding any classification or board request still in flight,
            // then asks for counts scoped to this tag.
            askClassifyTime = System.currentTimeMillis();
            getDformClassify(false, tag, askClassifyTime);
            askDformsTime = System.currentTimeMillis();
            getDforms(askDformsTime, tag, true);
        }
    }

    /**
     * Stamp of the latest board request; pull-to-refresh and load-more also renew it.
     */
    private long askDformsTime;
    /**
     * clear chooses between replacing and appending, and through getRequest it also sets the
     * offset.
     */
    private void getDforms(long askDformsTime, GetNoteTag.MyKeyWord tag, boolean clear) {
        clearFooter(xRefreshView);

        DformGetRequest request = getRequest(tag, clear);
        restService.getDform(sessionId, request, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse response, Response response2) {
                if (BoardClassifyActivity.this.askDformsTime != askDformsTime) return;
                if (response != null) {
                    if (response.isSuccess) {
                        if (response.items != null && response.items.size() > 0) {

                            xRefreshView.setVisibility(View.VISIBLE);
                            ll_prompt.setVisibility(View.GONE);
                            iv_progress.setVisibility(View.GONE);

                            if (clear) {
                                boardAdapter.updateData(spanCount, response.items);
                            } else {
                                boardAdapter.addData(spanCount, response.items);
                            }
                        } else {
                            // An empty page shows the no-more-data text. If rows are already
                            // loaded, askDformsFail keeps the list instead of showing the prompt.
                            askDformsFail(str_no_more_data, R.drawable.icon_no_todo);
                        }
                    } else {
                        askDformsFail(response.message, R.drawable.icon_no_todo);
                    }
                } else {
                    // A null body falls back to the HTTP reason text of the raw response.
                    askDformsFail(str_ask_failure + "\n" + response2.getReason(), R.drawable.icon_no_todo);
                }
                // Every completed load posts message 2 after 500 ms to end the refresh and
                // load-more animations.
                handler.sendEmptyMessageDelayed(2, 500);
            }

            @Override
            public void failure(RetrofitError error) {
                if (BoardClassifyActivity.this.askDformsTime != askDformsTime) return;
                askDformsFail(str_ask_failure + "\n" + error.getMessage(), R.drawable.icon_no_todo);
                handler.sendEmptyMessageDelayed(2, 500);
            }
        });
    }

    /**
     * Sets the prompt text and icon, then picks visibility from the adapter: empty shows the
     * prompt, non-empty keeps the list. For example, a failed load-more after 30 rows leaves those
     * rows on screen.
     */
    private void askDformsFail(String text, int resId) {
        if (text != null) {
            tv_prompt.setText(text.trim());
        } else {
            tv_prompt.setText("");
        }

        iv_prompt.setImageResource(resId);
        iv_progress.setVisibility(View.GONE);

        if (boardAdapter.getItemCount() == 0) {
            xRefreshView.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.VISIBLE);
        } else {
            xRefreshView.setVisibility(View.VISIBLE);
            ll_prompt.setVisibility(View.GONE);
            boardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles only message 2: stops both refresh indicators and resets the footer. Load
     * completions and offline pulls post it with a delay.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                xRefreshView.stopRefresh();
                xRefreshView.stopLoadMore();
                clearFooter(xRefreshView);
            }
        }
    };

    /**
     * Used when loading cannot start. Unlike askDformsFail, it also hides the tag row and always
     * shows the prompt.
     */
    private void askDformClassifyFail(String text, int resId) {
        ll_label.setVisibility(View.GONE);
        xRefreshView.setVisibility(View.GONE);
        ll_prompt.setVisibility(View.VISIBLE);

        iv_prompt.setImageResource(resId);
        iv_progress.setVisibility(View.GONE);
        if (text != null) {
            tv_prompt.setText(text.trim());
        } else {
            tv_prompt.setText("");
        }
    }

    /**
     * Resets the footer only when it is an XRefreshViewFooter.
     */
    private void clearFooter(XRefreshView xRefreshView) {
        View footerView = xRefreshView.getFooterView();
        if (footerView != null && footerView instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) footerView).clearFooter();
        }
    }

    private void setRecyclerView(XRefreshView xRefreshView) {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);

    }

    /**
     * Refresh reloads page one and load-more appends the next page, both for the tag at
     * currentIndex with showData's fallback. Offline, each still posts message 2 so the spinner
     * stops.
     */
    private final XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            if (!CollectUtil.isNetworkConnected(BoardClassifyActivity.this)) {
                Toast.makeText(BoardClassifyActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(2, 500);
                return;
            }
            // A new stamp drops any earlier board response still in flight.
            askDformsTime = System.currentTimeMillis();
            GetNoteTag.MyKeyWord tag = null;
            try {
                tag = tags.get(currentIndex);
            } catch (Exception ignored) {
                if (tags != null && tags.size() > 0) {
                    tag = tags.get(0);
                }
            }
            getDforms(BoardClassifyActivity.this.askDformsTime, tag, true);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            if (!CollectUtil.isNetworkConnected(BoardClassifyActivity.this)) {
                Toast.makeText(BoardClassifyActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(2, 500);
                return;
            }
            askDformsTime = System.currentTimeMillis();
            GetNoteTag.MyKeyWord tag = null;
            try {
                tag = tags.get(currentIndex);
            } catch (Exception ignored) {
                if (tags != null && tags.size() > 0) {
                    tag = tags.get(0);
                }
            }
            getDforms(BoardClassifyActivity.this.askDformsTime, tag, false);
        }
    };

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        } else if (vId == R.id.iv_refresh_title) {
            refreshData(true);
        } else if (vId == R.id.tv_new_tag) {
            showCreateNoteTagDialog();
        } else if (vId == R.id.ll_status) {
            // Opens the classification picker anchored to the status icon; a choice comes back
            // through selectItem.
            classifyPopupWindow.showPopupWindow(classifyItems, currentClassifyItem, iv_status);
        }  else if (vId == R.id.bt_create) {
            // The create button does nothing but show a toast while offline.
            if (!CollectUtil.isNetworkConnected(this)) {
                Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
                return;
            }
            dformAddOrSetBean.showDformAddOrSetPopupWindow(this, null, project_id, store_id);
        }else if(vId == R.id.ad_view_close){
            // Records the closed state and hides the ad container.
            adShow = false;
            showHideAdview(adShow);
        }
    }

    /**
     * Selects the tag at pos. It scrolls the row from the old position, resets the classification
     * to the first entry when the tag changes, and always reloads boards, so tapping the current
     * tag refreshes it.
     */
    public void clickClassifyItem(int pos, GetNoteTag.MyKeyWord tag) {
        centerLayoutManager.smoothScrollToPosition(recyclerView_label, new RecyclerView.State(), currentIndex, pos);
        if (currentIndex != pos) {
            currentIndex = pos;
            try {
                currentClassifyItem = classifyItems.get(0);
            } catch (Exception ignored) {
            }
            setStatusText();
        }
        goGetDforms(tag);
    }

    /**
     * Loads the playlists (typeid "2") and remembers bean in currentClickItem, so joinPlayList and
     * newPlayList can act on it later.
     */
    private void getPlayList(DformGetResponse.Item bean ,final String type) {
        if(!CollectUtil.isNetworkConnected(this)){
            Toast.makeText(this,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        currentClickItem = bean;
        waitDialog.startProgressDialog(null);
        DformGetRequest request = new DformGetRequest();

        request.typeid = "2";
        restService.getDform(sessionId, request, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if(response.isSuccess){
                    if(response.items != null && response.items.size() > 0){
                        joinPlayListPopupWindow.showPopupWindow(bean,response.items);
                    }else {
                        Toast.makeText(BoardClassifyActivity.this,str_no_more_data,Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(BoardClassifyActivity.this,str_ask_failure+"\n"+response.message,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(BoardClassifyActivity.this,str_ask_failure+"\n"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * bean is the playlist and currentClickItem is the board: dform_id names the playlist and
     * play_dform_id names the board.
     */
    private void joinPlayList(DformGetResponse.Item bean,String is_deleted){
        DformPlayListSetRequest request = new DformPlayListSetRequest();
        request.dform_id = bean.dform_id;
        request.play_dform_id = currentClickItem.dform_id;
        request.isdeleted = is_deleted;
        waitDialog.startProgressDialog(null);

        restService.setdformPlayList(sessionId, request, new Callback<DformPlayListSetResponse>() {
            @Override
            public void success(DformPlayListSetResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if(response.isSuccess) {
                    Toast.makeText(BoardClassifyActivity.this, str_set_success, Toast.LENGTH_SHORT).show();
                    if(joinPlayListPopupWindow != null && joinPlayListPopupWindow.isShowing()){
                        DformGetResponse.Item item = joinPlayListPopupWindow.getCurrentDformItem();
                        if(item != null){
                            if(item.playlist_ids == null){
                                item.playlist_ids = new ArrayList<>();
                            }

                            // The concatenation turns null into "null", so only "1" removes the
                            // playlist id from the popup's item; any other value adds it.
                            if("1".equals(""+is_deleted)){
                                item.playlist_ids.remove(request.dform_id);
                            }else {
                                item.playlist_ids.add(request.dform_id);
                            }
                        }
                        joinPlayListPopupWindow.updateOneData();
                    }
                    AndroidMethod.updateBoardData(null);
                }else {
                    Toast.makeText(BoardClassifyActivity.this,""+response.message,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(BoardClassifyActivity.this,str_ask_failure+"\n"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success, closes the playlist popup and fetches the playlists again for the same board, so
     * the join popup reopens with the new one.
     */
    private void newPlayList(DfromSetRequest dform){
        waitDialog.startProgressDialog(null);
        restService.setDform(sessionId, dform, new Callback<DformSetResponse>() {
            @Override
            public void success(DformSetResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    if (response.isSuccess) {
                        Toast.makeText(BoardClassifyActivity.this, str_set_success, Toast.LENGTH_SHORT).show();
                        playListSetPopupWindow.dismiss();
                        AndroidMethod.updateBoardData(BoardClassifyActivity.this);
                        getPlayList(currentClickItem,"add");
                    } else {
                        Toast.makeText(BoardClassifyActivity.this, "" + response.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BoardClassifyActivity.this,str_ask_failure+"\n"+response2.getReason(),Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(BoardClassifyActivity.this,str_ask_failure+"\n"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null type adds a favourite and any non-null type cancels it. The board's fav_id is updated
     * locally to match.
     */
    public void favouriteOperate(DformGetResponse.Item bean,final String type){
        if(!CollectUtil.isNetworkConnected(this)){
            Toast.makeText(this,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        DformFavourite.DformFavouriteRequest request = new DformFavourite.DformFavouriteRequest();
        request.dform_id = bean.dform_id;
        request.type =type;

        waitDialog.startProgressDialog(null);

        restService.dformFavourite(sessionId, request, new Callback<DformFavourite.DformFavouriteResponse>() {
            @Override
            public void success(DformFavourite.DformFavouriteResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if(response.isSuccess){
                    if(type == null){
                        // This code only tests fav_id for null or non-null, so any non-null string
                        // marks the board as favourited here.
                        bean.fav_id="非空";
                        Toast.makeText(BoardClassifyActivity.this, str_collection_successful, Toast.LENGTH_SHORT).show();
                    }else {
                        bean.fav_id=null;
                        Toast.makeText(BoardClassifyActivity.this, str_collection_canceled, Toast.LENGTH_SHORT).show();
                    }

                    // Rebinds every row with the payload "update".
                    boardAdapter.notifyItemRangeChanged(0, boardAdapter.getItemCount(), "update");
                    AndroidMethod.updateBoardData(BoardClassifyActivity.this);
                }else {
                    Toast.makeText(BoardClassifyActivity.this,str_ask_failure+"\n"+response.message,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(BoardClassifyActivity.this,str_ask_failure+"\n"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a board and shows the server's message in either case. On success it opens the new
     * board by its id and serial.
     */
    private void newDform(DfromSetRequest dform){
        waitDialog.startProgressDialog(null);
        restService.setDform(sessionId, dform, new Callback<DformSetResponse>() {
            @Override
            public void success(DformSetResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    Toast.makeText(BoardClassifyActivity.this, "" + response.message, Toast.LENGTH_SHORT).show();
                    if (response.isSuccess) {
                        AndroidMethod.updateBoardData(null);
                        AndroidMethod.goToBoardActivity(BoardClassifyActivity.this, true, response.item.dform_id, response.item.dform_sn);
                    }
                } else {
                    Toast.makeText(BoardClassifyActivity.this,str_ask_failure+"\n"+response2.getReason(),Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(BoardClassifyActivity.this,str_ask_failure+"\n"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the tag dialog with no board, scoped to the current project and store ids.
     */
    public void showCreateNoteTagDialog() {
        createNoteTagDialog.showDialog(null, project_id, store_id, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            List<DformGetResponse.Item> items = boardAdapter == null ? null : boardAdapter.getData();
            spanCount = BoardManageActivity.getSPAN_COUNT_other(this);
            boardAdapter = new BoardManageAdapter_Inner1(this, recyclerView, userId,false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(boardAdapter);
            if(items != null){
                boardAdapter.updateData(spanCount, items);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        CommonField.boardClassifyActivity = null;
    }

    public void showHideAdview(boolean show){
        if(show){
            rl_ad_view.setVisibility(View.VISIBLE);
        }else {
            rl_ad_view.setVisibility(View.GONE);
        }
    }

    /**
     * Jumps to the tag whose keywordtagid matches tagTarget. If it is already selected, the board
     * list scrolls to the top; if found elsewhere, it is selected and loaded through
     * clickClassifyItem; if absent, a not-found toast shows.
     */
    public void showTargetTag(GetNoteTag.MyKeyWord tagTarget){

        GetNoteTag.MyKeyWord currentTag = null;
        try {
            currentTag = tags.get(currentIndex);
        } catch (Exception ignored) {
        }
        if(currentTag == null || currentTag.keywordtagid == null || !currentTag.keywordtagid.equals(tagTarget.keywordtagid)){
            int ind = -1;
            for (int i = 0, len = tags.size(); i < len; i++) {
                GetNoteTag.MyKeyWord tag = tags.get(i);
                if (tag != null && tag.keywordtagid != null && tag.keywordtagid.equals(tagTarget.keywordtagid) ) {
                    ind = i;
                    classifyAdapter.setPosition(i);
                    break;
                }
            }
            if(ind == -1) {
                Toast.makeText(this,getString(R.string.str_not_found_tag),Toast.LENGTH_SHORT).show();
            }else {
                classifyAdapter.updateData(tags);
                recyclerView_label.scrollToPosition(ind);
                clickClassifyItem(ind,tags.get(ind));
            }
        }else {
            recyclerView.scrollToPosition(0);
        }
    }
}
