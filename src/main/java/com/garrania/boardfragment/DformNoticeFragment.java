/*
 * Shows one category of notes as a horizontal, snapping carousel in which the card nearest the
 * centre is drawn larger. The category's items are fetched page by page from the REST service into
 * dformItems_two, which the adapter displays. When a category pages, a sentinel "loading" item is
 * kept at the end of that list, and defaultSize counts it so that real-item counts and paging
 * offsets leave it out. Card actions (favourite, ignore, join or create a playlist, tag,
 * drag-to-reorder favourites) call the service and then update this list. They also update lists
 * held by other fragments and activities reached through CommonField statics, so those screens
 * stay in step.
 */
package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.SnapHelper;

import com.google.gson.Gson;
import com.log.BaseResponse;
import com.garrania.ChatNewActivity;
import com.garrania.ElderlyServicesActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.DformNoticeAdapter;
import com.garrania.boardfragment.bean.DformFavourite;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetRequest2;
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
import com.garrania.boardfragment.view.SpeedyLinearLayoutManager;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for the two arrow buttons, which scroll the carousel to either end.
 */
public class DformNoticeFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "DformNoticeFragment";
    private View mView;
    /**
     * The category whose notes this fragment lists; its itemType selects drag support, Shared-only
     * prompts and how favourite changes are applied, and it is passed to every list request.
     */
    public DformGetResponse.Item currentClassifyItem;
    private WPService restService;
    private String sessionId;
    private String endpoint;
    private SessionManager session;

    /**
     * Backing list shared with dformAdapter_two and mutated in place; other fragments reach it
     * through updateItemData, so any change must be followed by an adapter notify call.
     */
    public List<DformGetResponse.Item> dformItems_two;
    public DformNoticeAdapter dformAdapter_two;

    private PlayListSetPopupWindow playListSetPopupWindow;
    private NoteListMorePopupWindow morePopupWindow;
    private JoinPlayListPopupWindow joinPlayListPopupWindow;
    /**
     * False when the playlist form was opened from the join popup, so that creating a playlist
     * reopens the join popup with the fresh list.
     */
    private boolean isJustNewPlayList;

    private WaitDialog waitDialog;
    private PromptDialog promptDialog;
    private CreateNoteTagDialog createNoteTagDialog;
    RecyclerView rv_two;
    private ImageView iv_progress;
    private LinearLayout ll_prompt;
    private TextView tv_prompt;
    private View ll_data;
    /**
     * The card last acted on from the more-popup; the ignore confirmation, joinPlayList and
     * newPlayList read it later, so it must be set before those flows start.
     */
    DformGetResponse.Item currentClickItem;

    private String str_bad_net;
    private String str_no_more_data;
    private DformAddOrSetBean dformAddOrSetBean;
    private String str_set_success;
    private String know_ok;
    private String str_prompt;
    private String str_ask_failure;
    private Activity context;
    /**
     * Snapshot of item ids taken when a drag starts and compared after it ends, to tell whether
     * the order really changed.
     */
    private ArrayList<String> dformIds = new ArrayList<>();
    private Gson gson = new Gson();

    /**
     * Sets no fields; the context, category and loading sentinel are only set by the other
     * constructor, which onCreateView relies on.
     */
    public DformNoticeFragment() {
    }


    /**
     * Reads the display strings eagerly from the given Activity, which is also kept as the context
     * for dialogs, toasts and the session; case_ask_notice is accepted but not stored.
     */
    public DformNoticeFragment(Activity context, String case_ask_notice, DformGetResponse.Item currentClassifyItem) {
        this.context = context;
        this.currentClassifyItem = currentClassifyItem;

        str_set_success = context.getString(R.string.set_success);
        know_ok = context.getString(R.string.know_ok);
        str_bad_net = context.getString(R.string.bad_net);
        str_ask_failure = context.getString(R.string.ask_failure);
        str_no_more_data = context.getString(R.string.str_no_more_data);
        str_prompt = context.getString(R.string.Prompt);

        // Sentinel footer item with id "-1"; it is added to the list only for categories that
        // page, and the sort request strips this id before sending.
        itemLoading = new DformGetResponse.Item();
        itemLoading.dform_id = "-1";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dform_notice, container, false);
        // Order matters: the service and session id must exist before the popups and
        // DformAddOrSetBean are built with them, waitDialog must exist before DformAddOrSetBean,
        // and the adapter from initView must exist before dformGet. Any exception here is caught
        // and the inflated view is still returned.
        try {
            initRestService();
            initDialog();
            initPopupWindow();
            initView();
            dformGet(currentClassifyItem, true);
        } catch (Exception ex) {
        }

        return mView;
    }

    private void initRestService() {
        session = new SessionManager(context);
        endpoint = session.getUserDetails().get("Domain");
        // Uses the session's stored domain and falls back to the shared default endpoint when none
        // is saved.
        if (endpoint == null) endpoint = CommonField.endpoint;

        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
        // Every service call in this class sends this session id as its first argument.
        sessionId = session.getUserDetails().get("SessionId");
    }

    private void initDialog() {
        waitDialog = new WaitDialog(context);
        createNoteTagDialog = new CreateNoteTagDialog(context);
        promptDialog = new PromptDialog(context);
        promptDialog.setOnClickListener(new PromptDialog.OnClickListener() {
            @Override
            public void confirm(int taskType) {
                // Task type 1 is the one used when asking to ignore a note, so confirming it hides
                // currentClickItem for this user.
                if (taskType == 1)
                    dformSetUser(currentClickItem);
            }

            @Override
            public void cancel(int taskType) {

            }
        });

    }

    private void initView() {
        ll_data = mView.findViewById(R.id.ll_data);
        ImageView iv_left = (ImageView) mView.findViewById(R.id.iv_left);
        ImageView iv_right = (ImageView) mView.findViewById(R.id.iv_right);

        rv_two = (RecyclerView) mView.findViewById(R.id.rv_two);

        iv_progress = (ImageView) mView.findViewById(R.id.iv_progress);
        ll_prompt = (LinearLayout) mView.findViewById(R.id.ll_prompt);
        tv_prompt = (TextView) mView.findViewById(R.id.tv_prompt);
        SpeedyLinearLayoutManager layoutManager = new SpeedyLinearLayoutManager(context);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_two.setLayoutManager(layoutManager);
        // Drag-to-reorder is only enabled for the Favourite category; other categories detach the
        // helper.
        if (currentClassifyItem != null && currentClassifyItem.itemType == DformGetResponse.DformItemType.Favourite)
            itemTouchHelper.attachToRecyclerView(rv_two);
        else
            itemTouchHelper.attachToRecyclerView(null);

        dformItems_two = new ArrayList<>();
        // Paging categories start with only the loading sentinel in the list, and defaultSize is
        // set to 1 so that counts exclude it.
        if (AndroidMethod.isNeedLoadMore(currentClassifyItem)) {
            defaultSize = 1;
            dformItems_two.add(itemLoading);
            rv_two.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Loads the next page when scrolling stops with the last position (the
                    // sentinel) visible, provided no request is running and the server total has
                    // not been reached.
                    if (!dformAdapter_two.isLoading() && !dformAdapter_two.isAllLoaded() && newState == RecyclerView.SCROLL_STATE_IDLE
                            && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        dformGet(currentClassifyItem, false);
                    }
                }
            });
        }

        dformAdapter_two = new DformNoticeAdapter(context, this, rv_two, dformItems_two);
        rv_two.setAdapter(dformAdapter_two);

        SnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(rv_two);

        // Rescales every visible card on each scroll step with the same centre-distance formula as
        // scaleItemsByCenter, so the card nearest the middle grows while it is dragged.
        rv_two.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int childCount = recyclerView.getChildCount();
                int width = recyclerView.getRight() - recyclerView.getLeft() - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd();//屏幕中间点,当view的中心与其相同时就是最大值
                int CenterX = width / 2;
                for (int j = 0; j < childCount; j++) {
                    View child = recyclerView.getChildAt(j);
                    int cw = child.getWidth() - child.getPaddingStart() - child.getPaddingEnd();
                    int childCenterX = child.getRight() - child.getPaddingEnd() - cw / 2;
                    int diff = Math.abs(CenterX - childCenterX);
                    float ratio = (float) diff / CenterX;
                    float scale = (1.0f - ratio) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
            }

        });

        dformAdapter_two.setDformListener(new DformNoticeAdapter.OnDformListener() {
            @Override
            public void onDformClick(DformGetResponse.Item item) {
                Intent intent = new Intent();
                intent.putExtra("currentDformItem", item);
                // Items whose typeid is 2 are playlists and open the playlist manager; every other
                // type opens the board screen, both started with the same request code.
                if (item.typeid == 2) {
                    AndroidMethod.startTargetActivity(getActivity(), PlayListManagerActivity.class, intent, CommonField.boardActivity);
                } else {
                    AndroidMethod.startTargetActivity(getActivity(), BoardActivity.class, intent, CommonField.boardActivity);
                }
            }

            @Override
            public void onMoreClick(View view, DformGetResponse.Item item) {
                // The popup is told whether this is the Shared category, so it can show options
                // for that case.
                morePopupWindow.showPopupWindow(view, item, currentClassifyItem.itemType == DformGetResponse.DformItemType.Shared);
            }

            @Override
            public void favourteDform(DformGetResponse.Item item) {
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (item != null) {
                    // A null or blank fav_id means not yet a favourite, so the request is sent
                    // with a null type (add); any other value sends "delete".
                    if (item.fav_id == null || item.fav_id.trim().length() == 0)
                        dformFavourite(item, item.dform_id, null);
                    else
                        dformFavourite(item, item.dform_id, "delete");
                }
            }
        });

        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_left) {
            // Left arrow scrolls smoothly back to the first card.
            rv_two.smoothScrollToPosition(0);
        } else if (viewId == R.id.iv_right) {
            // Right arrow scrolls smoothly toward the end, using the adapter count as the target
            // position.
            int itemCount = dformAdapter_two.getItemCount();
            rv_two.smoothScrollToPosition(itemCount);
        }
    }

    /**
     * Sends the new favourite order after a drag. On success it asks the Favourite tab of the
     * other host screen to reload; on failure refresh() reloads this list, putting cards back in
     * server order.
     */
    private void dformFavourite(DformFavourite.DformFavouriteRequest_sort request) {
        restService.dformFavourite(sessionId, request, new Callback<DformFavourite.DformFavouriteResponse>() {
            @Override
            public void success(DformFavourite.DformFavouriteResponse dformFavouriteResponse, Response response) {
                if (dformFavouriteResponse != null && dformFavouriteResponse.isSuccess) {
                    // The host activity decides which other screen's menu fragments get refreshed:
                    // the elderly-services activity when hosted in the chat activity, the company
                    // fragment when hosted in the elderly-services activity.
                    if (context instanceof ChatNewActivity) {
                        // Only touches the elderly-services activity while it still exists and is
                        // neither destroyed nor finishing.
                        boolean needRefresh = CommonField.elderlyServicesActivity != null && !CommonField.elderlyServicesActivity.isDestroyed() && !CommonField.elderlyServicesActivity.isFinishing();
                        if (needRefresh) {
                            if (CommonField.elderlyServicesActivity.viewPager_twoAdadpter != null && CommonField.elderlyServicesActivity.viewPager_twoAdadpter.dformItems != null) {
                                refreshFavouriteMenuFragment(CommonField.elderlyServicesActivity.viewPager_twoAdadpter.dformItems, CommonField.elderlyServicesActivity.viewPager_twoAdadpter.dformMenuTwoFragmentHashMap);
                            }
                        }
                    } else if (context instanceof ElderlyServicesActivity) {
                        if (CommonField.companyFragment != null) {
                            if (CommonField.companyFragment.viewPager_twoAdadpter != null && CommonField.companyFragment.viewPager_twoAdadpter.dformItems != null) {
                                refreshFavouriteMenuFragment(CommonField.companyFragment.viewPager_twoAdadpter.dformItems, CommonField.companyFragment.viewPager_twoAdadpter.dformMenuTwoFragmentHashMap);
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                refresh();
            }
        });
    }

    /**
     * Categories and fragments are paired by index, with map key i belonging to category i. Only
     * the first Favourite category that has a fragment is reloaded, and the loop then stops.
     */
    private void refreshFavouriteMenuFragment(List<DformGetResponse.Item> dformItems, HashMap<Integer, DformMenuTwoFragment> dformMenuTwoFragmentHashMap) {
        for (int i = 0; i < dformItems.size(); i++) {
            DformGetResponse.Item item = dformItems.get(i);
            DformMenuTwoFragment fragment = null;
            if (dformMenuTwoFragmentHashMap != null) {
                fragment = dformMenuTwoFragmentHashMap.get(i);
            }
            // Categories without a created fragment are skipped, so a Favourite tab that was never
            // opened is not reloaded.
            if (fragment != null && item.itemType == DformGetResponse.DformItemType.Favourite) {
                fragment.dformGet(item, true);
                break;
            }
        }
    }

    /**
     * Builds the playlist-creation popup, the join-playlist popup and the more-actions popup, and
     * wires each to the service calls below.
     */
    private void initPopupWindow() {
        playListSetPopupWindow = new PlayListSetPopupWindow(getActivity(), restService, sessionId);
        playListSetPopupWindow.setOnMyListener(new PlayListSetPopupWindow.OnMyListener() {
            @Override
            public void onConfirm(DfromSetRequest request) {
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }

                newPlayList(request);
            }

        });

        joinPlayListPopupWindow = new JoinPlayListPopupWindow(getActivity());
        joinPlayListPopupWindow.setJoinPlayListListener(new JoinPlayListPopupWindow.OnJoinPlayListListener() {
            @Override
            public void onJoinOrRemoveFromPlayList(DformGetResponse.Item item, String isdeleted) {
                joinPlayList(item, isdeleted);
            }

            @Override
            public void onCreatePlayList() {
                joinPlayListPopupWindow.dismiss();
                // Creating a playlist from the join popup clears this flag, so newPlayList reloads
                // playlists and shows the join popup again after success.
                isJustNewPlayList = false;
                playListSetPopupWindow.showPopupWindow(null);
            }
        });

        // Needs restService, sessionId and waitDialog, so it must be built after initRestService
        // and initDialog; uploadPicToServer delegates to it.
        dformAddOrSetBean = new DformAddOrSetBean(getActivity(), restService, sessionId, TAG, waitDialog);
        morePopupWindow = new NoteListMorePopupWindow(getActivity());
        morePopupWindow.setOnMyClickListener(new NoteListMorePopupWindow.OnMyClickListener() {
            @Override
            public void onItemClick(View view, DformGetResponse.Item item1) {
                int viewId = view.getId();
                // Join-playlist first shows the wait dialog and fetches all playlists; getPlayList
                // hides the dialog and opens the join popup with them.
                if (viewId == R.id.ll_join_playlist) {
                    if (!CollectUtil.isNetworkConnected(context)) {
                        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    waitDialog.startProgressDialog(null);
                    currentClickItem = item1;
                    getPlayList(currentClickItem, "get");
                } else if (viewId == R.id.ll_ignore) {
                    if (item1 == null) {
                        Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!CollectUtil.isNetworkConnected(context)) {
                        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    currentClickItem = item1;
                    // The ignore action only asks for confirmation here; the request is sent from
                    // the prompt dialog's confirm callback with task type 1.
                    promptDialog.showDialog(1, str_prompt, getString(R.string.str_ingore_note_tip, item1.dform_name), PromptDialog.DialogType.TYPE_CONFIRM);

                } else if (viewId == R.id.ll_add_tag) {
                    createNoteTagDialog.showDialog(item1, item1.keywords);
                }
            }
        });
    }

    /**
     * Marks the note inactive for the current user. On success the note is dropped from this list
     * and from the notice fragment held by the chat screen, if that exists.
     */
    private void dformSetUser(DformGetResponse.Item item) {
        waitDialog.startProgressDialog(null);
        DformGetRequest2 request = new DformGetRequest2();
        request.dform_id = item.dform_id;
        // The active flag is sent as the string "false".
        request.active = "false";
        restService.dformSetUser(sessionId, request, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (baseResponse != null) {
                    if (baseResponse.isSuccess) {
                        Toast.makeText(context, str_set_success, Toast.LENGTH_SHORT).show();
                        // Removes it locally first, which may trigger a reload if the list becomes
                        // empty.
                        removeIgnoredDform(item);
                        if (CommonField.chatNewFrangment != null && CommonField.chatNewFrangment.tonggaoFragment != null)
                            CommonField.chatNewFrangment.tonggaoFragment.removeIgnoredDform(item);
                    } else
                        Toast.makeText(context, "" + baseResponse.message, Toast.LENGTH_SHORT).show();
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
     * Removes every entry whose id matches, not only the first, then rescales the visible cards. A
     * null item does nothing.
     */
    public void removeIgnoredDform(DformGetResponse.Item item) {
        if (item == null) {
            return;
        }

        if (dformItems_two != null && dformItems_two.size() > 0) {
            List<DformGetResponse.Item> deleteDforms = new ArrayList<>();
            for (DformGetResponse.Item dform : dformItems_two) {
                // Ids are compared as strings prefixed with "", so two null ids both become "null"
                // and match.
                if (("" + dform.dform_id).equals("" + item.dform_id)) {
                    deleteDforms.add(dform);
                }
            }
            if (deleteDforms.size() > 0) {
                dformItems_two.removeAll(deleteDforms);
                dformAdapter_two.notifyDataSetChanged();
                scaleItemsByCenter(rv_two);
            }
        }

        // When only the sentinel (or nothing) is left, for example size 1 with defaultSize 1
        // giving 0, the category is reloaded from the server.
        if (dformItems_two == null || dformItems_two.size() - defaultSize <= 0) {
            refresh();
        }
    }

    /**
     * Adds the clicked note to, or removes it from, the given playlist, depending on isdeleted.
     * item is the playlist chosen in the popup and currentClickItem is the note being filed.
     */
    private void joinPlayList(DformGetResponse.Item item, String isdeleted) {
        DformPlayListSetRequest request = new DformPlayListSetRequest();
        request.dform_id = item.dform_id;
        // Relies on currentClickItem having been set by the join-playlist action before the popup
        // was shown.
        request.play_dform_id = currentClickItem.dform_id;
        request.isdeleted = isdeleted;

        waitDialog.startProgressDialog(null);
        restService.setdformPlayList(sessionId, request, new Callback<DformPlayListSetResponse>() {
            @Override
            public void success(DformPlayListSetResponse baseResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (baseResponse.isSuccess) {
                    Toast.makeText(context, str_set_success, Toast.LENGTH_SHORT).show();
                    if (joinPlayListPopupWindow != null && joinPlayListPopupWindow.isShowing()) {
                        DformGetResponse.Item currentDformItem = joinPlayListPopupWindow.getCurrentDformItem();
                        if (currentDformItem != null) {
                            if (currentDformItem.playlist_ids == null)
                                currentDformItem.playlist_ids = new ArrayList<>();

                            // isdeleted "1" means removal, so the playlist id is removed from the
                            // note's playlist_ids; any other value adds it. The open popup is then
                            // redrawn from that list.
                            if ("1".equals("" + isdeleted))
                                currentDformItem.playlist_ids.remove(request.dform_id);
                            else
                                currentDformItem.playlist_ids.add(request.dform_id);
                        }
                        joinPlayListPopupWindow.updateOneData();
                    }

                    // After a successful change, a shared board-data refresh is requested with a
                    // null argument.
                    AndroidMethod.updateBoardData(null);
                } else
                    Toast.makeText(context, "" + baseResponse.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, getString(R.string.ask_failure) + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing before initView has built the adapter; otherwise reloads the first page and
     * replaces the list.
     */
    public void refresh() {
        if (dformAdapter_two == null) return;
        dformGet(currentClassifyItem, true);
    }

    /**
     * A null message shows the no-more-data text; the prompt text is set even when the list is
     * shown, so it is ready for the next empty state.
     */
    private void showListOrPrompt(String msg) {
        if (msg == null) {
            tv_prompt.setText(str_no_more_data);
        } else {
            tv_prompt.setText(msg.trim());
        }
        iv_progress.setVisibility(View.GONE);
        // The list is shown only when it holds at least one real item beyond the sentinel; for
        // example a size of 1 with defaultSize 1 counts as empty.
        if (dformItems_two != null && dformItems_two.size() - defaultSize > 0) {
            ll_data.setVisibility(View.VISIBLE);
            ll_prompt.setVisibility(View.GONE);
            dformAdapter_two.notifyDataSetChanged();
            scaleItemsByCenter(rv_two);
            // For the Shared category the company fragment is told whether its shared board
            // section has content, keeping it in step with this list.
            if (currentClassifyItem.itemType == DformGetResponse.DformItemType.Shared && CommonField.companyFragment != null)
                CommonField.companyFragment.showHideBoardShared(true);
        } else {
            ll_data.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.VISIBLE);
            if (currentClassifyItem.itemType == DformGetResponse.DformItemType.Shared && CommonField.companyFragment != null)
                CommonField.companyFragment.showHideBoardShared(false);
        }
    }

    /**
     * Number of sentinel items at the end of dformItems_two: 0 by default, 1 once a paging
     * category has added itemLoading. It is subtracted from size for offsets and emptiness checks.
     */
    private int defaultSize;
    private DformGetResponse.Item itemLoading;

    /**
     * Loads one page of the category. With isRefresh the offset is 0 and a successful response
     * replaces the list; without it, the page is appended. The adapter's loading flag is set
     * before the call and cleared in both callbacks, which the scroll trigger relies on to avoid
     * duplicate requests.
     */
    public void dformGet(DformGetResponse.Item item, boolean isRefresh) {
        if (!AndroidMethod.isNetworkConnected(context)) {
            showListOrPrompt(str_bad_net);
            return;
        }
        // The last adapter position is redrawn so the footer shows its loading state.
        dformAdapter_two.setIsLoading(true);
        dformAdapter_two.notifyItemChanged(dformAdapter_two.getItemCount() - 1);
        // Loading more onto a non-empty list keeps the cards visible; a refresh or an empty list
        // hides them and shows the progress image instead.
        if (!isRefresh && dformItems_two.size() - defaultSize > 0) {
            ll_data.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.GONE);
        } else {
            ll_data.setVisibility(View.GONE);
            iv_progress.setVisibility(View.VISIBLE);
            ll_prompt.setVisibility(View.GONE);
            // A fresh load clears the all-loaded flag so that paging can resume.
            dformAdapter_two.setIsAllLoaded(false);
            dformAdapter_two.notifyItemChanged(dformAdapter_two.getItemCount() - 1);
        }
        scaleItemsByCenter(rv_two);

        // Offset example: 10 real items plus the sentinel give size 11, defaultSize 1, so the next
        // page is requested from offset 10.
        DformGetRequest dformGetRequest2 = AndroidMethod.getDformGetRequest2(item, isRefresh ? 0 : dformItems_two.size() - defaultSize);
        restService.getDform(sessionId, dformGetRequest2, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetResponse, Response response) {
                dformAdapter_two.setIsLoading(false);
                if (dformGetResponse != null) {
                    // Error -9 logs the user out and closes the host activity; nothing else in the
                    // response is processed.
                    if (dformGetResponse.error == -9) {
                        session.logoutUser(false);
                        try {
                            getActivity().finish();
                        } catch (Exception ex) {
                        }
                        return;
                    }

                    if (dformGetResponse.isSuccess) {
                        // On refresh the old list is cleared only once the server replies
                        // successfully, and the view jumps back to the first card.
                        if (isRefresh) {
                            dformItems_two.clear();
                            rv_two.scrollToPosition(0);
                        }
                        if (dformGetResponse.items != null && dformGetResponse.items.size() > 0) {
                            // The sentinel is removed before appending and re-added after, so it
                            // always stays last; after a refresh it is already gone and removing
                            // it does nothing.
                            dformItems_two.remove(itemLoading);
                            dformItems_two.addAll(dformGetResponse.items);
                            if (AndroidMethod.isNeedLoadMore(item)) {
                                defaultSize = 1;
                                dformItems_two.add(itemLoading);
                            }
                            // All-loaded is set once the real-item count reaches the server total;
                            // for example 12 items plus the sentinel give 13 minus 1, which is 12,
                            // not below an itemCount of 12.
                            if (dformItems_two.size() - defaultSize >= dformGetResponse.itemCount)
                                dformAdapter_two.setIsAllLoaded(true);
                        }
                    } else {
                        // A failed refresh empties the list and shows the server message; a failed
                        // load-more keeps existing cards and only redraws the footer.
                        if (isRefresh) {
                            dformItems_two.clear();
                            rv_two.scrollToPosition(0);
                            showListOrPrompt(dformGetResponse.message);
                        } else {
                            dformAdapter_two.notifyItemChanged(dformAdapter_two.getItemCount() - 1);
                            scaleItemsByCenter(rv_two);
                        }
                    }

                    // A refresh that succeeds with no items leaves the list empty without the
                    // sentinel, so askFinish then shows the prompt.
                    askFinish(item, (dformGetResponse.items != null && dformGetResponse.items.size() > 0) ? true : false, dformGetResponse.message);
                } else {
                    dformAdapter_two.notifyItemChanged(dformAdapter_two.getItemCount() - 1);
                    scaleItemsByCenter(rv_two);
                    askFinish(item, false, (str_ask_failure + "\n" + response.getReason()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dformAdapter_two.setIsLoading(false);
                dformAdapter_two.notifyItemChanged(dformAdapter_two.getItemCount() - 1);
                scaleItemsByCenter(rv_two);
                askFinish(item, false, (str_ask_failure + "\n" + error.getMessage()));
            }
        });
    }

    /**
     * Updates this fragment's list or prompt, then tells the host screen which item to show, as
     * chosen by its adapter from this category's type and whether items came back.
     */
    private void askFinish(DformGetResponse.Item item, boolean hasItems, String message) {
        showListOrPrompt(message);
        if (context instanceof ChatNewActivity) {
            if (CommonField.companyFragment != null) {
                CommonField.companyFragment.showThisItem(CommonField.companyFragment.dformAdapter.pickTypeToShow(item.itemType, hasItems));
            }
        } else if (context instanceof ElderlyServicesActivity) {
            if (AndroidMethod.isActivityCanAskAPI(CommonField.elderlyServicesActivity)) {
                CommonField.elderlyServicesActivity.showThisItem(CommonField.elderlyServicesActivity.dformAdapter.pickTypeToShow(item.itemType, hasItems));
            }
        }
    }

    /**
     * Forwards the picked file path to the shared DformAddOrSetBean built in initPopupWindow.
     */
    public void uploadPicToServer(String filePath) {
        dformAddOrSetBean.uploadPicToServer(filePath);
    }

    /**
     * Adds or removes one note as a favourite. A null delete adds and "delete" removes; on success
     * the change is mirrored into this list and into every other list reachable through
     * CommonField.
     */
    private void dformFavourite(DformGetResponse.Item item, String dform_id, String delete) {
        DformFavourite.DformFavouriteRequest request = new DformFavourite.DformFavouriteRequest();
        request.dform_id = dform_id;
        // The type field carries the action, so null means add.
        request.type = delete;

        waitDialog.startProgressDialog(null);
        restService.dformFavourite(sessionId, request, new Callback<DformFavourite.DformFavouriteResponse>() {
            @Override
            public void success(DformFavourite.DformFavouriteResponse dformFavouriteResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformFavouriteResponse.isSuccess) {
                    if (delete == null) {
                        // Any non-blank value marks the item as a favourite for the check in
                        // favourteDform; the text itself is not read anywhere in this class.
                        item.fav_id = "非空";
                        Toast.makeText(context, getString(R.string.str_collection_successful), Toast.LENGTH_SHORT).show();
                    } else {
                        item.fav_id = null;
                        // In the Favourite category an un-favourited note leaves the list at once;
                        // elsewhere it stays with its fav_id cleared.
                        if (currentClassifyItem.itemType == DformGetResponse.DformItemType.Favourite)
                            dformItems_two.remove(item);

                        Toast.makeText(context, getString(R.string.str_collection_canceled), Toast.LENGTH_SHORT).show();
                    }

                    // The Shared category may list the same note more than once, so every entry
                    // with that id gets the new fav_id.
                    if (currentClassifyItem.itemType == DformGetResponse.DformItemType.Shared) {
                        for (DformGetResponse.Item dform : dformItems_two) {
                            if (dform.dform_id.equals(item.dform_id))
                                dform.fav_id = item.fav_id;
                        }
                    }
                    showListOrPrompt(null);

                    // Propagates to the company fragment's shared board and to each of its menu
                    // fragments, with each matched to its category.
                    if (CommonField.companyFragment != null) {
                        DformMenuTwoFragment boardSharedFragment = CommonField.companyFragment.boardSharedFragment;
                        if (boardSharedFragment != null)
                            updateItemData(boardSharedFragment, item, boardSharedFragment.currentClassifyItem);
                        if (CommonField.companyFragment.viewPager_twoAdadpter != null && CommonField.companyFragment.viewPager_twoAdadpter.dformItems != null) {
                            updateFavouriteInMenuFragments(item, CommonField.companyFragment.viewPager_twoAdadpter.dformItems, CommonField.companyFragment.viewPager_twoAdadpter.dformMenuTwoFragmentHashMap);
                        }
                    }
                    // Also updates the AI screen's notice fragment and, while it is added, its
                    // favourites fragment, which reloads completely.
                    if (CommonField.aiFragment != null) {
                        DformNoticeFragment noticeFragment = CommonField.aiFragment.noticeFragment;
                        if (noticeFragment != null)
                            updateItemData(noticeFragment, item, noticeFragment.currentClassifyItem);

                        DformFavFragment favFragment = CommonField.aiFragment.favFragment;
                        // A null category is passed, which sends this fragment to updateItemData's
                        // last branch for a full reload.
                        if (favFragment != null && favFragment.isAdded())
                            updateItemData(favFragment, item, null);
                    }
                    // The elderly-services activity's menu fragments are only updated while that
                    // activity is alive.
                    boolean needRefresh = CommonField.elderlyServicesActivity != null && !CommonField.elderlyServicesActivity.isDestroyed() && !CommonField.elderlyServicesActivity.isFinishing();
                    if (needRefresh) {
                        if (CommonField.elderlyServicesActivity.viewPager_twoAdadpter != null && CommonField.elderlyServicesActivity.viewPager_twoAdadpter.dformItems != null) {
                            updateFavouriteInMenuFragments(item, CommonField.elderlyServicesActivity.viewPager_twoAdadpter.dformItems, CommonField.elderlyServicesActivity.viewPager_twoAdadpter.dformMenuTwoFragmentHashMap);
                        }
                    }
                } else
                    Toast.makeText(context, getString(R.string.ask_failure) + "\n" + dformFavouriteResponse.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, getString(R.string.ask_failure) + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pairs category i with the fragment under map key i and applies the favourite change to each;
     * a missing fragment is passed as null and skipped by updateItemData.
     */
    private void updateFavouriteInMenuFragments(DformGetResponse.Item item, List<DformGetResponse.Item> dformItems, HashMap<Integer, DformMenuTwoFragment> dformMenuTwoFragmentHashMap) {
        for (int i = 0; i < dformItems.size(); i++) {
            DformGetResponse.Item item_two = dformItems.get(i);
            DformMenuTwoFragment fragment = null;
            if (dformMenuTwoFragmentHashMap != null)
                fragment = dformMenuTwoFragmentHashMap.get(i);
            updateItemData(fragment, item, item_two);
        }
    }

    /**
     * Favourite categories are reloaded completely, since membership changed; other categories get
     * the matching cards' fav_id patched in place and redrawn. A DformFavFragment, or any call
     * with a null category, goes to the last branch.
     */
    private void updateItemData(Fragment fragment, DformGetResponse.Item item, DformGetResponse.Item currentClassifyItem) {
        if (fragment != null && currentClassifyItem != null) {
            if (fragment instanceof DformMenuTwoFragment) {
                DformMenuTwoFragment menuTwoFragment = (DformMenuTwoFragment) fragment;
                if (currentClassifyItem.itemType == DformGetResponse.DformItemType.Favourite) {
                    menuTwoFragment.dformGet(currentClassifyItem, true);
                } else {
                    for (int b = 0; b < menuTwoFragment.dformItems_two.size(); b++) {
                        DformGetResponse.Item itemTwo = menuTwoFragment.dformItems_two.get(b);
                        if (itemTwo.dform_id.equals(item.dform_id)) {
                            itemTwo.fav_id = item.fav_id;
                            menuTwoFragment.dformAdapter_two.notifyItemChanged(b);
                            // Outside the Shared category ids are unique, so the scan stops at the
                            // first match.
                            if (currentClassifyItem.itemType != DformGetResponse.DformItemType.Shared) break;
                        }
                    }
                }
            } else if (fragment instanceof DformNoticeFragment) {
                DformNoticeFragment menuTwoFragment = (DformNoticeFragment) fragment;
                if (currentClassifyItem.itemType == DformGetResponse.DformItemType.Favourite) {
                    menuTwoFragment.dformGet(currentClassifyItem, true);
                } else {
                    for (int b = 0; b < menuTwoFragment.dformItems_two.size(); b++) {
                        DformGetResponse.Item itemTwo = menuTwoFragment.dformItems_two.get(b);
                        if (itemTwo.dform_id.equals(item.dform_id)) {
                            itemTwo.fav_id = item.fav_id;
                            menuTwoFragment.dformAdapter_two.notifyItemChanged(b);
                            menuTwoFragment.scaleItemsByCenter(menuTwoFragment.rv_two);
                            if (currentClassifyItem.itemType != DformGetResponse.DformItemType.Shared) break;
                        }
                    }
                }
            }

        } else if (fragment instanceof DformFavFragment) {
            // Reached when the category is null or the fragment is null; only a favourites
            // fragment is acted on and it reloads its list.
            DformFavFragment favFragment = (DformFavFragment) fragment;
            favFragment.getFavDforms(true);
        }
    }

    /**
     * Fetches the user's playlists and opens the join popup for the given note; an empty result
     * only shows a toast. The status argument is not sent with the request.
     */
    private void getPlayList(DformGetResponse.Item item, String status) {
        DformGetRequest request = new DformGetRequest();
        // Type id "2" selects playlists, the same value onDformClick uses to open the playlist
        // manager.
        request.typeid = "2";
        restService.getDform(sessionId, request, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetResponse, Response response) {
                waitDialog.stopProgressDialog();
                // The response is read without a null check, unlike dformGet.
                if (dformGetResponse.isSuccess) {
                    if (dformGetResponse.items != null && dformGetResponse.items.size() > 0) {
                        joinPlayListPopupWindow.showPopupWindow(item, dformGetResponse.items);
                    } else
                        Toast.makeText(context, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, "" + dformGetResponse.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a playlist from the popup form. The server message is shown on every non-null
     * response, and success closes the form and requests a board-data refresh.
     */
    private void newPlayList(DfromSetRequest request) {
        waitDialog.startProgressDialog(null);
        restService.setDform(sessionId, request, new Callback<DformSetResponse>() {
            @Override
            public void success(DformSetResponse dformSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformSetResponse != null) {
                    Toast.makeText(context, "" + dformSetResponse.message, Toast.LENGTH_SHORT).show();
                    if (dformSetResponse.isSuccess) {
                        playListSetPopupWindow.dismiss();
                        AndroidMethod.updateBoardData(null);
                        // When the form was opened from the join popup, playlists are fetched
                        // again for currentClickItem so the new one can be chosen at once.
                        if (!isJustNewPlayList) {
                            getPlayList(currentClickItem, "add");
                        }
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
     * Copies the note's new keywords onto every matching entry in this list and redraws each;
     * cards are rescaled only if something changed. The keyword argument is not read.
     */
    public void updateNoteTag(DformGetResponse.Item dformItem, GetNoteTag.MyKeyWord keyword) {
        if (dformItems_two == null || dformItem == null) return;

        boolean isUpdata = false;
        for (int i = 0; i < dformItems_two.size(); i++) {
            DformGetResponse.Item item = dformItems_two.get(i);
            // Ids are compared as "" plus id strings, so null ids still compare.
            if (("" + item.dform_id).equals("" + dformItem.dform_id)) {
                item.keywords = dformItem.keywords;
                dformAdapter_two.notifyItemChanged(i);
                isUpdata = true;
            }
        }

        if (isUpdata) {
            scaleItemsByCenter(rv_two);
        }
    }

    /**
     * Sets each visible card's scale from its distance to the list's horizontal centre. With an
     * inner width of 1000, CenterX is 500: a card centred at 500 gets 1.2, at 250 gets 1.1, and at
     * 0 gets 1.0, while centres beyond the edge give values under 1.0.
     */
    public void scaleItemsByCenter(RecyclerView recyclerView) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                int childCount = recyclerView.getChildCount();
                int width = recyclerView.getRight() - recyclerView.getLeft() - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd();//屏幕中间点,当view的中心与其相同时就是最大值
                int CenterX = width / 2;
                for (int j = 0; j < childCount; j++) {
                    View child = recyclerView.getChildAt(j);
                    int cw = child.getWidth() - child.getPaddingStart() - child.getPaddingEnd();
                    int childCenterX = child.getRight() - child.getPaddingEnd() - cw / 2;
                    int diff = Math.abs(CenterX - childCenterX);
                    float ratio = (float) diff / CenterX;
                    float scale = (1.0f - ratio) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
            }
        };
        // Runs about 10 ms later on the calling thread's looper, giving the RecyclerView time to
        // lay out changed items before their positions are measured.
        handler.sendEmptyMessageDelayed(1, 10);
    }

    private final float MIN_SCALE = 1.0f;// 两边的缩放比率
    private final float MAX_SCALE = 1.2f;// 中间的缩放比率
    /**
     * Callback for long-press dragging of favourite cards: horizontal moves only and no swipe,
     * with the new order sent to the server when a drag ends and the order has changed.
     */
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            // Called as a drag begins, so the ids are captured in their pre-drag order for
            // clearView to compare against.
            dformIds.clear();
            for (DformGetResponse.Item dform : dformItems_two) {
                dformIds.add(dform.dform_id);
            }
            // Left and right are the drag directions; swipe flags are 0, so onSwiped is never
            // triggered.
            return makeMovementFlags(
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                    0
            );
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position

            // Moves into or out of position 0 are ignored, so the first card cannot be moved by
            // dragging; true is still returned either way.
            if (fromPosition != 0 && toPosition != 0) {
                Collections.swap(dformItems_two, fromPosition, toPosition);
                dformAdapter_two.notifyItemMoved(fromPosition, toPosition);
                scaleItemsByCenter(rv_two);
            }
            return true;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int i) {

        }

        @Override
        public void onSelectedChanged(@Nullable ViewHolder viewHolder, int actionState) {
            // Dims the picked-up card while it is being dragged; clearView restores full opacity.
            if (null != viewHolder && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setAlpha(0.6f);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            if (null != viewHolder) {
                viewHolder.itemView.setAlpha(1f);
            }
            // Old and new orders are compared as JSON arrays of ids, so a drag that ends where it
            // started sends nothing.
            String oldIds = gson.toJson(dformIds);
            dformIds.clear();
            for (DformGetResponse.Item dform : dformItems_two) {
                dformIds.add(dform.dform_id);
            }
            String nowIds = gson.toJson(dformIds);

            // The sort request is skipped with no network, and the local order is then kept
            // without being saved.
            if (!oldIds.equals(nowIds)) {
                if (CollectUtil.isNetworkConnected(context)) {
                    DformFavourite.DformFavouriteRequest_sort request = new DformFavourite.DformFavouriteRequest_sort();
                    request.type = "sort";
                    // This is a copy of dformIds, so later rebuilds of dformIds do not alter the
                    // request, and removing the footer id affects only the copy.
                    request.dform_ids = new ArrayList<>(dformIds);
                    // Removes the sentinel's "-1" id from the request, leaving only real note ids
                    // in the order sent.
                    request.dform_ids.remove("-1");
                    dformFavourite(request);
                }
            }

            super.clearView(recyclerView, viewHolder);
        }
    });
}
