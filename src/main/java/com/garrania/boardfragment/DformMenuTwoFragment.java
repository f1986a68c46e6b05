/*
 * Shows one category of dforms as a horizontal list and loads it page by page from the server. The
 * user can open, favourite, ignore, tag, reorder or add items to playlists from it. The category
 * item given at construction drives every request: dformGet builds the page request from it. A
 * footer row with dform_id "-1" marks that more pages may follow, and the scroll listener watches
 * for it to ask for the next page. Menu and popup callbacks store the acted-on item in
 * currentClickItem before the server call that needs it. After a change succeeds, the fragment
 * reaches other screens through static references in CommonField and either patches their rows or
 * reloads them.
 */
package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.log.BaseResponse;
import com.garrania.ChatNewActivity;
import com.garrania.ElderlyServicesActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.DformAdapter_3_new;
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
 * dformGet and uploadPicToServer need onCreateView to have run first, since they use the adapter,
 * views and helpers built there. refresh, removeIgnoredDform and updateNoteTag return early before
 * that.
 */
public class DformMenuTwoFragment extends Fragment {
    public static final String TAG = DformMenuTwoFragment.class.getSimpleName();
    private View mView;
    /**
     * Host activity. Whether it is a ChatNewActivity or an ElderlyServicesActivity decides which
     * other host is reloaded after a reorder, and which host askFinish tells the tab to show.
     */
    private Activity context;
    private RecyclerView rv_two;
    public DformAdapter_3_new dformAdapter_two;
    /**
     * Rows the adapter shows: the real dforms, then itemLoading when the category pages. It is
     * public so other screens can patch fav_id in place and redraw single rows.
     */
    public List<DformGetResponse.Item> dformItems_two;
    private JoinPlayListPopupWindow joinPlayListPopupWindow;
    private PlayListSetPopupWindow playListSetPopupWindow;
    private com.garrania.SessionManager session;
    private String sessionId;
    private String endpoint;
    private ImageView iv_progress;
    private LinearLayout ll_prompt;
    private TextView tv_prompt;
    private WPService restService;
    /**
     * Item the last more-menu action applied to. The ignore confirmation, joinPlayList and the
     * reopened playlist list all read it later, so it must be set before those dialogs are shown.
     */
    DformGetResponse.Item currentClickItem;
    private WaitDialog waitDialog;
    /**
     * Category being listed. Its itemType selects drag reorder (Favourite), shared-board toggling
     * (Shared) and which popup the add button opens (Playlist).
     */
    public DformGetResponse.Item currentClassifyItem;
    /**
     * Footer row, recognised only by dform_id "-1". The same instance is removed and re-added, so
     * List.remove finds it by identity.
     */
    private DformGetResponse.Item itemLoading;
    private DformAddOrSetBean dformAddOrSetBean;
    private PromptDialog promptDialog;
    /**
     * True when the playlist popup was opened just to create a playlist, false when it was opened
     * from the join list. newPlayList reopens the join list only in the false case.
     */
    private boolean isJustNewPlayList = false;
    private NoteListMorePopupWindow morePopupWindow;
    private CreateNoteTagDialog createNoteTagDialog;

    private String str_ask_failure, str_bad_net, str_set_success, str_no_more_data, str_prompt, know_ok;
    /**
     * When true, dformGet narrows each page request by the category's store_id or project_id.
     */
    private boolean gongGaoFlag = false;
    /**
     * Number of non-data rows at the end of the list: 1 when the footer is in use, otherwise 0.
     * Subtracting it from dformItems_two.size() gives the real item count, e.g. 20 dforms plus the
     * footer is 21 - 1 = 20.
     */
    private int defaultSize;

    /** For the system, which makes the fragment anew (the device turned) and hands back its arguments. */
    public DformMenuTwoFragment() {
    }

    /**
     * Strings are resolved here from _context, so it must be non-null. The category is kept in
     * the arguments for a fragment the system makes anew.
     */
    public DformMenuTwoFragment(Activity _context, String s, DformGetResponse.Item item) {
        context = _context;
        currentClassifyItem = item;
        Bundle args = new Bundle();
        args.putSerializable("currentClassifyItem", item);
        setArguments(args);
        str_set_success = context.getString(R.string.set_success);
        know_ok = context.getString(R.string.know_ok);
        str_bad_net = context.getString(R.string.bad_net);
        str_ask_failure = context.getString(R.string.ask_failure);
        str_no_more_data = context.getString(R.string.str_no_more_data);
        str_prompt = context.getString(R.string.Prompt);
        itemLoading = new DformGetResponse.Item();
        itemLoading.dform_id = "-1";
    }


    /**
     * Needs the arguments bundle to exist, and the three-argument constructor creates it. Writing
     * the flag there lets onCreateView read it back when the system makes the fragment anew. The
     * first page is requested in onCreateView, so set the flag before the view is created if that
     * page should be narrowed.
     */
    public void setGongGaoFlag(boolean gongGaoFlag) {
        this.gongGaoFlag = gongGaoFlag;
        getArguments().putBoolean("gongGaoFlag", gongGaoFlag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.two_menu_fragment, container, false);
        // A fragment the system makes anew through the no-argument constructor takes its activity,
        // and its category and flag from its arguments, as the other constructor would.
        if (context == null) {
            context = getActivity();
            currentClassifyItem = (DformGetResponse.Item) getArguments().getSerializable("currentClassifyItem");
            gongGaoFlag = getArguments().getBoolean("gongGaoFlag");
            str_set_success = context.getString(R.string.set_success);
            str_bad_net = context.getString(R.string.bad_net);
            str_ask_failure = context.getString(R.string.ask_failure);
            str_no_more_data = context.getString(R.string.str_no_more_data);
            str_prompt = context.getString(R.string.Prompt);
            itemLoading = new DformGetResponse.Item();
            itemLoading.dform_id = "-1";
        }
        // Order matters. initRestService supplies restService and sessionId to the popups,
        // initDialog makes the waitDialog that DformAddOrSetBean receives, and initView builds the
        // adapter and views that dformGet touches. Any exception in these steps is caught, and the
        // inflated view is still returned.
        try {
            initRestService();
            initDialog();
            initPopupWindow();
            initView();
            dformGet(currentClassifyItem, true);
        } catch (Exception e) {
        }
        return mView;
    }

    /**
     * Picks the server from the session's "Domain" value, falling back to CommonField.endpoint
     * when it is absent. It then builds a Retrofit 1 REST client with logging off. The session id
     * read here is the first argument of every call the fragment makes.
     */
    private void initRestService() {
        session = new com.garrania.SessionManager(context);

        HashMap<String, String> domain = session.getUserDetails();
        endpoint = domain.get("Domain");
        if (endpoint == null) endpoint = CommonField.endpoint;

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);

        HashMap<String, String> user = session.getUserDetails();
        sessionId = user.get("SessionId");
    }

    private void initDialog() {
        waitDialog = new WaitDialog(context);
        createNoteTagDialog = new CreateNoteTagDialog(context);

        promptDialog = new PromptDialog(context);
        // Action 1 is the code the ignore menu entry shows this dialog with. Confirming it sends
        // active "false" for the dform in currentClickItem; other actions and cancel do nothing.
        promptDialog.setOnClickListener(new PromptDialog.OnClickListener() {
            @Override
            public void confirm(int action) {
                if (action == 1)
                {
                    dformSetUser(currentClickItem);
                }
            }

            @Override
            public void cancel(int action) {

            }
        });

    }

    private void initView() {
        rv_two = mView.findViewById(R.id.rv_two);
        iv_progress = mView.findViewById(R.id.iv_progress);
        ll_prompt = mView.findViewById(R.id.ll_prompt);
        tv_prompt = mView.findViewById(R.id.tv_prompt);

        // Horizontal layout, so the last visible row is the rightmost one and drag moves are left
        // or right.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_two.setLayoutManager(layoutManager);

        // Only the Favourite category can be reordered by long-press drag. Attaching to null
        // detaches the helper from any list it was on.
        if (currentClassifyItem != null && currentClassifyItem.itemType == DformGetResponse.DformItemType.Favourite)
            itemTouchHelper.attachToRecyclerView(rv_two);
        else {
            itemTouchHelper.attachToRecyclerView(null);
        }

        dformItems_two = new ArrayList<>();
        // For a paging category the list starts with only the footer, so defaultSize is 1 and the
        // real count is 0 until the first page arrives.
        if (AndroidMethod.isNeedLoadMore(currentClassifyItem)) {
            defaultSize = 1;

            dformItems_two.add(itemLoading);

            rv_two.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Asks for the next page when scrolling stops with the last row (the footer)
                    // visible, no load running and not everything fetched. Example: with 15 dforms
                    // plus the footer, getItemCount() is 16, so the request fires once position 15
                    // shows.
                    if (!dformAdapter_two.isLoading() && !dformAdapter_two.isAllLoaded())
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int lastPosition;
                            lastPosition = layoutManager.findLastVisibleItemPosition();
                            if (lastPosition == layoutManager.getItemCount() - 1) {
                                dformGet(currentClassifyItem, false);
                            }
                        }
                }
            });
        }

        // The adapter holds this same list object, so in-place changes to dformItems_two appear
        // after the notify calls.
        dformAdapter_two = new DformAdapter_3_new(context, rv_two, dformItems_two);
        rv_two.setAdapter(dformAdapter_two);

        dformAdapter_two.setDformListener(new DformAdapter_3_new.OnDformListener() {
            @Override
            public void onDformClick(DformGetResponse.Item item) {
                Intent intent = new Intent();
                intent.putExtra("currentDformItem", item);

                // typeid 2 marks a playlist, the same value getPlayList asks the server for.
                // Playlists open their manager screen and every other dform opens the board, both
                // under the CommonField.boardActivity request code.
                if (item.typeid == 2) {
                    AndroidMethod.startTargetActivity(getActivity(), PlayListManagerActivity.class, intent, CommonField.boardActivity);
                } else {
                    AndroidMethod.startTargetActivity(getActivity(), BoardActivity.class, intent, CommonField.boardActivity);
                }
            }

            @Override
            public void onMoreClick(View view, DformGetResponse.Item itemData) {
                // The last argument tells the menu whether the current category is Shared.
                morePopupWindow.showPopupWindow(view, itemData, currentClassifyItem.itemType == DformGetResponse.DformItemType.Shared);
            }

            @Override
            public void favourteDform(DformGetResponse.Item item) {
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (item != null) {
                    // A null or blank fav_id means not yet favourited, so the request goes with no
                    // type to add it. Otherwise type "delete" removes it.
                    if (item.fav_id == null || item.fav_id.trim().length() == 0)
                        dformFavourite(item, item.dform_id, null);
                    else
                        dformFavourite(item, item.dform_id, "delete");
                }
            }

            @Override
            public void createNewDform(DformGetResponse.Item item) {
                // In the Playlist category the add button creates a playlist directly, with
                // isJustNewPlayList set so the join list is not reopened afterwards. In other
                // categories the general add-or-edit popup opens with no item.
                if (currentClassifyItem.itemType == DformGetResponse.DformItemType.Playlist) {
                    isJustNewPlayList = true;
                    playListSetPopupWindow.showPopupWindow(null);
                } else
                    dformAddOrSetBean.showDformAddOrSetPopupWindow(DformMenuTwoFragment.this, null);

            }
        });
    }

    /**
     * Sends a new favourite order. On success, the Favourite tab of the other host's pager is
     * reloaded: ElderlyServicesActivity when hosted by ChatNewActivity, and the company fragment
     * when hosted by ElderlyServicesActivity. A failure is shown and the list is reloaded.
     */
    private void dformFavourite(DformFavourite.DformFavouriteRequest_sort request_sort) {
        restService.dformFavourite(sessionId, request_sort, new Callback<DformFavourite.DformFavouriteResponse>() {
            @Override
            public void success(DformFavourite.DformFavouriteResponse response, Response response2) {
                if (response != null && response.isSuccess) {
                    if (context instanceof ChatNewActivity) {
                        // The other host is only touched while it is alive, neither destroyed nor
                        // finishing.
                        boolean needRefresh = CommonField.elderlyServicesActivity != null && !CommonField.elderlyServicesActivity.isDestroyed()
                                && !CommonField.elderlyServicesActivity.isFinishing();
                        if (needRefresh && CommonField.elderlyServicesActivity.viewPager_twoAdadpter != null && CommonField.elderlyServicesActivity.viewPager_twoAdadpter.dformItems != null) {
                            refreshFavouriteFragment(CommonField.elderlyServicesActivity.viewPager_twoAdadpter.dformItems, CommonField.elderlyServicesActivity.viewPager_twoAdadpter.dformMenuTwoFragmentHashMap);
                        }
                    } else if (context instanceof ElderlyServicesActivity) {
                        if (CommonField.companyFragment != null && CommonField.companyFragment.viewPager_twoAdadpter != null && CommonField.companyFragment.viewPager_twoAdadpter.dformItems != null) {
                            refreshFavouriteFragment(CommonField.companyFragment.viewPager_twoAdadpter.dformItems, CommonField.companyFragment.viewPager_twoAdadpter.dformMenuTwoFragmentHashMap);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                // Reloading from the server makes the rows match the server's order again after
                // the local drag.
                refresh();
            }
        });
    }

    /**
     * Walks the host pager's categories, pairing each with the fragment stored under the same
     * index. It reloads the first Favourite category whose fragment exists, then stops; categories
     * without a fragment in the map are passed over.
     */
    private void refreshFavouriteFragment(List<DformGetResponse.Item> items, HashMap<Integer, DformMenuTwoFragment> fragmentMap) {
        for (int i = 0; i < items.size(); i++) {
            DformGetResponse.Item item = items.get(i);
            DformMenuTwoFragment twoFragment = null;
            if (fragmentMap != null)
                twoFragment = fragmentMap.get(i);
            if (twoFragment != null && item.itemType == DformGetResponse.DformItemType.Favourite) {
                twoFragment.dformGet(item, true);
                break;
            }
        }
    }

    private void initPopupWindow() {
        playListSetPopupWindow = new PlayListSetPopupWindow(getActivity(), restService, sessionId);
        playListSetPopupWindow.setOnMyListener(new PlayListSetPopupWindow.OnMyListener() {
            @Override
            public void onConfirm(DfromSetRequest newSetDform) {
                // Confirming a new playlist checks the network, then sends it through newPlayList.
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                newPlayList(newSetDform);
            }
        });

        joinPlayListPopupWindow = new JoinPlayListPopupWindow(getActivity());
        joinPlayListPopupWindow.setJoinPlayListListener(new JoinPlayListPopupWindow.OnJoinPlayListListener() {
            @Override
            public void onJoinOrRemoveFromPlayList(DformGetResponse.Item playlist, String isdelete) {
                // Adds or removes currentClickItem to or from the chosen playlist.
                joinPlayList(playlist, isdelete);
            }

            @Override
            public void onCreatePlayList() {
                // Creating from the join list clears the flag, so after creation newPlayList
                // fetches the join list again with the new playlist in it.
                joinPlayListPopupWindow.dismiss();
                isJustNewPlayList = false;
                playListSetPopupWindow.showPopupWindow(null);
            }
        });
        dformAddOrSetBean = new DformAddOrSetBean(getActivity(), restService, sessionId, TAG, waitDialog);

        morePopupWindow = new NoteListMorePopupWindow(getActivity());
        morePopupWindow.setOnMyClickListener(new NoteListMorePopupWindow.OnMyClickListener() {
            @Override
            public void onItemClick(View v, DformGetResponse.Item itemData) {
                int id;
                id = v.getId();
                if (id == R.id.ll_join_playlist) {
                    if (!CollectUtil.isNetworkConnected(context)) {
                        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The wait dialog started here is stopped in getPlayList's callbacks.
                    waitDialog.startProgressDialog(null);
                    currentClickItem = itemData;
                    getPlayList(currentClickItem, "get");
                } else if (id == R.id.ll_add_tag) {
                    createNoteTagDialog.showDialog(itemData, itemData.keywords);
                } else if (id == R.id.ll_ignore) {
                    if (itemData == null) {
                        Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!CollectUtil.isNetworkConnected(context)) {
                        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentClickItem = itemData;
                    // Action code 1 routes the confirm to dformSetUser through the listener set in
                    // initDialog.
                    promptDialog.showDialog(1, str_prompt, getString(R.string.str_ingore_note_tip, itemData.dform_name), PromptDialog.DialogType.TYPE_CONFIRM);
                }
            }
        });
    }

    /**
     * Sends active "false" for the dform. On success the dform is dropped from this list and from
     * the chat screen's notice list, if that one exists. A null body is reported with the HTTP
     * reason and a rejected one with the server's message.
     */
    private void dformSetUser(DformGetResponse.Item item) {
        waitDialog.startProgressDialog(null);
        DformGetRequest2 dformGetRequest2 = new DformGetRequest2();
        dformGetRequest2.dform_id = item.dform_id;
        dformGetRequest2.active = "false";
        restService.dformSetUser(sessionId, dformGetRequest2, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (baseResponse != null) {
                    if (baseResponse.isSuccess) {
                        Toast.makeText(context, str_set_success, Toast.LENGTH_SHORT).show();
                        removeIgnoredDform(item);

                        if (CommonField.chatNewFrangment != null && CommonField.chatNewFrangment.tonggaoFragment != null) {
                            CommonField.chatNewFrangment.tonggaoFragment.removeIgnoredDform(item);
                        }
                    } else {

                        Toast.makeText(context, baseResponse.message + "", Toast.LENGTH_SHORT).show();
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

    //忽略通告
    public void removeIgnoredDform(DformGetResponse.Item dormIgnoreItem) {
        // Ids are compared as strings with "" prefixed, so a null id matches only another null id
        // and never throws. Matches are gathered first and removed together, because removing
        // inside the for-each loop would throw ConcurrentModificationException.
        if (dormIgnoreItem == null) return;
        if (dformItems_two != null && dformItems_two.size() > 0) {
            List<DformGetResponse.Item> remove = new ArrayList<DformGetResponse.Item>();
            for (DformGetResponse.Item item : dformItems_two) {
                if (("" + item.dform_id).equals("" + dormIgnoreItem.dform_id)) {
                    remove.add(item);
                }
            }
            if (remove.size() > 0) {
                dformItems_two.removeAll(remove);
                dformAdapter_two.notifyDataSetChanged();
            }
        }

        // When no real rows remain, e.g. only the footer so 1 - 1 = 0, the category is reloaded
        // from its first page.
        if (dformItems_two == null || dformItems_two.size() - defaultSize <= 0) {
            refresh();
        }
    }

    /**
     * The request pairs the chosen playlist (dform_id) with the item from the more menu
     * (play_dform_id), so currentClickItem must be set before the join list is shown.
     */
    private void joinPlayList(DformGetResponse.Item playlist, String isdelete) {
        DformPlayListSetRequest request = new DformPlayListSetRequest();
        request.dform_id = playlist.dform_id;
        request.play_dform_id = currentClickItem.dform_id;
        request.isdeleted = isdelete;

        waitDialog.startProgressDialog(null);

        restService.setdformPlayList(sessionId, request, new Callback<DformPlayListSetResponse>() {
            @Override
            public void success(DformPlayListSetResponse dformPlayListSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformPlayListSetResponse.isSuccess) {
                    Toast.makeText(context, str_set_success, Toast.LENGTH_SHORT).show();
                    // If the join list is still open, its item's playlist_ids is patched so the
                    // list shows the new membership without another fetch. "1" removes the
                    // playlist id; any other value, null included, adds it.
                    if (joinPlayListPopupWindow != null && joinPlayListPopupWindow.isShowing()) {
                        DformGetResponse.Item item = joinPlayListPopupWindow.getCurrentDformItem();
                        if (item != null) {
                            if (item.playlist_ids == null) {
                                item.playlist_ids = new ArrayList<>();
                            }

                            if ("1".equals("" + isdelete)) {
                                item.playlist_ids.remove(request.dform_id);
                            } else {
                                item.playlist_ids.add(request.dform_id);
                            }

                        }
                        joinPlayListPopupWindow.updateOneData();
                    }
                    AndroidMethod.updateBoardData(null);
                } else {
                    Toast.makeText(context, dformPlayListSetResponse.message + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, getString(R.string.ask_failure) + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void refresh() {
        // Does nothing until initView has made the adapter. After that it reloads the category
        // from the first page.
        if (dformAdapter_two == null) return;
        dformGet(currentClassifyItem, true);
    }

    /**
     * Shows the list when it holds at least one real row and the prompt otherwise. The prompt text
     * is set in both cases, with null falling back to the no-more-data string. For the Shared
     * category it also tells companyFragment whether the shared board has content.
     */
    private void showListOrPrompt(String str) {
        if (str == null)
            tv_prompt.setText(str_no_more_data);
        else
            tv_prompt.setText(str.trim());
        iv_progress.setVisibility(View.GONE);
        if (dformItems_two != null && dformItems_two.size() - defaultSize > 0) {
            rv_two.setVisibility(View.VISIBLE);
            ll_prompt.setVisibility(View.GONE);
            dformAdapter_two.notifyDataSetChanged();
            if (currentClassifyItem.itemType == DformGetResponse.DformItemType.Shared){
                if (CommonField.companyFragment != null) {
                    CommonField.companyFragment.showHideBoardShared(true);
                }
            }
        } else {
            rv_two.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.VISIBLE);
            if (currentClassifyItem.itemType == DformGetResponse.DformItemType.Shared){
                if (CommonField.companyFragment != null) {
                    CommonField.companyFragment.showHideBoardShared(false);
                }
            }
        }
    }


    /**
     * Fetches one page of the category. With isRefresh the offset is 0 and the rows are replaced;
     * otherwise the offset is the real row count and the page is appended. Without network it only
     * shows the bad-network prompt. Every response except the -9 logout clears the adapter's
     * loading mark and ends in askFinish.
     */
    public void dformGet(DformGetResponse.Item item, boolean isRefresh) {
        if (!AndroidMethod.isNetworkConnected(context)) {
            showListOrPrompt(str_bad_net);
            return;
        }

        // The last row is redrawn so the footer reflects the loading state.
        dformAdapter_two.setIsLoading(true);
        dformAdapter_two.notifyItemChanged(dformAdapter_two.getItemCount() - 1);

        // A refresh, or a list with no real rows, hides the list behind the progress image and
        // clears the all-loaded mark. Paging further keeps the list visible while only the footer
        // row loads.
        if (isRefresh || dformItems_two.size() - defaultSize <= 0) {
            rv_two.setVisibility(View.GONE);
            iv_progress.setVisibility(View.VISIBLE);
            ll_prompt.setVisibility(View.GONE);

            dformAdapter_two.setIsAllLoaded(false);
            dformAdapter_two.notifyItemChanged(dformAdapter_two.getItemCount() - 1);
        } else {
            rv_two.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.GONE);
        }

        // Example: with 20 real dforms and the footer, a non-refresh call asks from offset 21 - 1
        // = 20.
        DformGetRequest dformGetRequest = AndroidMethod.getDformGetRequest2(item, isRefresh ? 0 : dformItems_two.size() - defaultSize);

        // store_id takes precedence over project_id, and a value that is blank or "0" counts as
        // absent.
        if (gongGaoFlag == true) {
            if (item.store_id != null && item.store_id.trim().length() > 0 && !item.store_id.trim().equals("0")) {
                dformGetRequest.store_id = item.store_id.trim();
            } else if (item.project_id != null && item.project_id.trim().length() > 0 && !item.project_id.trim().equals("0")) {
                dformGetRequest.project_id = item.project_id.trim();
            }
        }
        restService.getDform(sessionId, dformGetRequest, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetResponse, Response response) {
                dformAdapter_two.setIsLoading(false);
                if (dformGetResponse != null) {
                    // Error -9 logs the user out and closes the host activity, and nothing else
                    // from this response is applied.
                    if (dformGetResponse.error == -9) {
                        session.logoutUser(false);


                        try {
                            getActivity().finish();
                        } catch (Exception e) {
                        }

                        return;
                    }

                    if (dformGetResponse.isSuccess) {
                        // A refresh clears the old rows, footer included, before the new page is
                        // added.
                        if (isRefresh) {
                            dformItems_two.clear();
                            rv_two.scrollToPosition(0);
                        }
                        if (dformGetResponse.items != null && dformGetResponse.items.size() > 0) {
                            // The footer is taken out before appending and added back after, so it
                            // stays the last row the scroll listener waits for. A refresh with no
                            // items leaves the list empty.
                            dformItems_two.remove(itemLoading);
                            dformItems_two.addAll(dformGetResponse.items);
                            if (AndroidMethod.isNeedLoadMore(item)) {
                                defaultSize = 1;
                                dformItems_two.add(itemLoading);
                            }
                            // All pages are in once the real row count reaches the server's
                            // itemCount, e.g. three pages of 15 against an itemCount of 45. The
                            // scroll listener then stops asking.
                            if (dformItems_two.size() - defaultSize >= dformGetResponse.itemCount) {
                                dformAdapter_two.setIsAllLoaded(true);
                            }
                        }
                    } else {
                        // A failed refresh empties the list and shows the server's message. A
                        // failed next page keeps the rows and only redraws the footer.
                        if (isRefresh) {
                            dformItems_two.clear();
                            rv_two.scrollToPosition(0);
                            showListOrPrompt(dformGetResponse.message);
                        } else {
                            dformAdapter_two.notifyItemChanged(dformAdapter_two.getItemCount() - 1);
                        }
                    }

                    // hasItems reflects only this response's page, not the whole list.
                    boolean hasItems = (dformGetResponse.items != null && dformGetResponse.items.size() > 0);
                    askFinish(item, hasItems, dformGetResponse.message);
                } else {
                    dformAdapter_two.notifyItemChanged(dformAdapter_two.getItemCount() - 1);
                    askFinish(item, false, str_ask_failure + "\n" + response.getReason());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dformAdapter_two.setIsLoading(false);
                dformAdapter_two.notifyItemChanged(dformAdapter_two.getItemCount() - 1);
                askFinish(item, false, str_ask_failure + "\n" + error.getMessage());
            }
        });
    }

    /**
     * Updates this list, then tells the host which category tab to show by passing the category
     * type and hasItems to its adapter's pickTypeToShow. A ChatNewActivity host is reached through
     * companyFragment. An ElderlyServicesActivity host is reached through the static activity
     * reference, if AndroidMethod.isActivityCanAskAPI accepts it.
     */
    private void askFinish(DformGetResponse.Item item, boolean hasItems, String mes) {
        showListOrPrompt(mes);

        if (context instanceof ChatNewActivity) {
            if (CommonField.companyFragment != null)
                CommonField.companyFragment.showThisItem(CommonField.companyFragment.dformAdapter.pickTypeToShow(item.itemType, hasItems));
        } else if (context instanceof ElderlyServicesActivity) {
            if (AndroidMethod.isActivityCanAskAPI(CommonField.elderlyServicesActivity)) {
                CommonField.elderlyServicesActivity.showThisItem(CommonField.elderlyServicesActivity.dformAdapter.pickTypeToShow(item.itemType, hasItems));
            }
        }
    }

    public void uploadPicToServer(final String filePath) {
        // Hands the file path to dformAddOrSetBean, which exists only after onCreateView has run.
        dformAddOrSetBean.uploadPicToServer(filePath);
    }

    /**
     * Adds (type null) or removes (type "delete") one favourite, then spreads the new fav_id to
     * the other screens that may show the same dform.
     */
    private void dformFavourite(final DformGetResponse.Item itemData, String dformId, final String type) {
        DformFavourite.DformFavouriteRequest request = new DformFavourite.DformFavouriteRequest();
        request.dform_id = dformId;
        request.type = type;

        waitDialog.startProgressDialog(null);

        restService.dformFavourite(sessionId, request, new Callback<DformFavourite.DformFavouriteResponse>() {
            @Override
            public void success(DformFavourite.DformFavouriteResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response.isSuccess) {
                    // An add gives the item a non-blank fav_id, which is all favourteDform checks
                    // before sending "delete" on the next tap. A removal clears it.
                    if (type == null) {
                        //收藏成功
                        itemData.fav_id = "非空";
                        Toast.makeText(context, getString(R.string.str_collection_successful), Toast.LENGTH_SHORT).show();
                    } else {
                        //取消收藏
                        itemData.fav_id = null;
                        // In the Favourite category an unfavourited dform leaves the list at once.
                        if (currentClassifyItem.itemType == DformGetResponse.DformItemType.Favourite) {
                            dformItems_two.remove(itemData);
                        }
                        Toast.makeText(context, getString(R.string.str_collection_canceled), Toast.LENGTH_SHORT).show();
                    }

                    // In a Shared list every row with the same id gets the new fav_id, not only
                    // the tapped one.
                    if (currentClassifyItem.itemType == DformGetResponse.DformItemType.Shared) {
                        for (DformGetResponse.Item item : dformItems_two) {
                            if (item.dform_id.equals(itemData.dform_id))
                                item.fav_id = itemData.fav_id;
                        }
                    }

                    //全面更新被收藏/取消收藏的按钮状态
                    showListOrPrompt(null);
                    // Other screens are reached through CommonField. The shared-board fragment is
                    // skipped when it is this fragment, because these rows were already updated
                    // above.
                    if (CommonField.companyFragment != null) {
                        if (CommonField.companyFragment.boardSharedFragment != null && CommonField.companyFragment.boardSharedFragment != DformMenuTwoFragment.this) {
                            DformMenuTwoFragment boardSharedFragment = CommonField.companyFragment.boardSharedFragment;
                            updateItemData(boardSharedFragment, itemData, boardSharedFragment.currentClassifyItem);
                        }
                        if (CommonField.companyFragment.viewPager_twoAdadpter != null && CommonField.companyFragment.viewPager_twoAdadpter.dformItems != null) {
                            updateItemInPagerFragments(itemData, CommonField.companyFragment.viewPager_twoAdadpter.dformItems, CommonField.companyFragment.viewPager_twoAdadpter.dformMenuTwoFragmentHashMap);
                        }
                    }

                    // The notice fragment is patched against its own category. The favourites
                    // fragment is passed a null category, so updateItemData reloads it.
                    if (CommonField.aiFragment != null) {
                        if (CommonField.aiFragment.noticeFragment != null && CommonField.aiFragment.noticeFragment.isAdded()) {
                            DformNoticeFragment noticeFragment = CommonField.aiFragment.noticeFragment;
                            updateItemData(noticeFragment, itemData, noticeFragment.currentClassifyItem);
                        }
                        if (CommonField.aiFragment.favFragment != null && CommonField.aiFragment.favFragment.isAdded()) {
                            DformFavFragment favFragment = CommonField.aiFragment.favFragment;
                            updateItemData(favFragment, itemData, null);
                        }
                    }

                    boolean needRefresh = CommonField.elderlyServicesActivity != null && !CommonField.elderlyServicesActivity.isDestroyed()
                            && !CommonField.elderlyServicesActivity.isFinishing();
                    if (needRefresh && CommonField.elderlyServicesActivity.viewPager_twoAdadpter != null && CommonField.elderlyServicesActivity.viewPager_twoAdadpter.dformItems != null) {
                        updateItemInPagerFragments(itemData, CommonField.elderlyServicesActivity.viewPager_twoAdadpter.dformItems, CommonField.elderlyServicesActivity.viewPager_twoAdadpter.dformMenuTwoFragmentHashMap);
                    }

                } else {
                    Toast.makeText(context, getString(R.string.ask_failure) + "\n" + response.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, getString(R.string.ask_failure) + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //更新fragmentpage->Fragment中的item数据
    private void updateItemInPagerFragments(DformGetResponse.Item itemData, List<DformGetResponse.Item> dformItems, HashMap<Integer, DformMenuTwoFragment> dformMenuTwoFragmentHashMap) {
        // Category i of the pager is paired with the fragment stored under key i. A missing
        // fragment is passed as null, and updateItemData then does nothing.
        for (int i = 0; i < dformItems.size(); i++) {
            DformGetResponse.Item item = dformItems.get(i);
            DformMenuTwoFragment twoFragment = null;
            if (dformMenuTwoFragmentHashMap != null)
                twoFragment = dformMenuTwoFragmentHashMap.get(i);

            updateItemData(twoFragment, itemData, item);
        }
    }

    //更新item数据
    private void updateItemData(Fragment twoFragment, DformGetResponse.Item itemData, DformGetResponse.Item filterItem) {
        // With both a fragment and a category, a Favourite category is reloaded whole. Other
        // categories have the matching row's fav_id patched and redrawn; only Shared keeps
        // scanning after the first match.
        if (twoFragment != null && filterItem != null) {
            if (twoFragment instanceof DformMenuTwoFragment) {
                DformMenuTwoFragment twoFragmentMenu = (DformMenuTwoFragment) twoFragment;
                if (filterItem.itemType == DformGetResponse.DformItemType.Favourite) {
                    twoFragmentMenu.dformGet(filterItem, true);
                    return;
                }

                for (int j = 0; j < twoFragmentMenu.dformItems_two.size(); j++) {
                    DformGetResponse.Item two_item = twoFragmentMenu.dformItems_two.get(j);
                    if (two_item.dform_id.equals(itemData.dform_id)) {
                        two_item.fav_id = itemData.fav_id;
                        twoFragmentMenu.dformAdapter_two.notifyItemChanged(j);
                        if (filterItem.itemType != DformGetResponse.DformItemType.Shared)
                            return;
                    }
                }

            } else if (twoFragment instanceof DformNoticeFragment) {
                DformNoticeFragment twoFragmentMenu = (DformNoticeFragment) twoFragment;
                for (int j = 0; j < twoFragmentMenu.dformItems_two.size(); j++) {
                    DformGetResponse.Item two_item = twoFragmentMenu.dformItems_two.get(j);
                    if (two_item.dform_id.equals(itemData.dform_id)) {
                        two_item.fav_id = itemData.fav_id;
                        twoFragmentMenu.dformAdapter_two.notifyItemChanged(j);
                        // The notice list also rescales its rows around the center after the
                        // redraw.
                        twoFragmentMenu.scaleItemsByCenter(twoFragmentMenu.rv_two);

                        if (filterItem.itemType != DformGetResponse.DformItemType.Shared)
                            return;
                    }
                }
            }
            // A DformFavFragment passed with a category ends here. It is reloaded only when the
            // category is null, as dformFavourite passes it.
            return;
        }

        if (twoFragment instanceof DformFavFragment) {
            DformFavFragment dformFavFragment = (DformFavFragment) twoFragment;
            dformFavFragment.getFavDforms(true);
        }
    }


    /**
     * Lists the user's playlists by asking getDform for typeid "2", then opens the join list for
     * itemData with them. An empty result shows the no-more-data toast instead. The wait dialog is
     * stopped on every outcome; the join-playlist menu entry is the caller that starts it.
     */
    private void getPlayList(DformGetResponse.Item itemData, String action) {
        DformGetRequest request = new DformGetRequest();
        request.typeid = "2";
        restService.getDform(sessionId, request, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformGetResponse.isSuccess) {
                    if (dformGetResponse.items != null && dformGetResponse.items.size() > 0) {
                        joinPlayListPopupWindow.showPopupWindow(itemData, dformGetResponse.items);
                    } else {
                        Toast.makeText(context, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, dformGetResponse.message + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the playlist and shows the server's message whenever a body arrives. On success the
     * popup closes. When creation began from the join list, that list is fetched again for
     * currentClickItem so the new playlist can be picked.
     */
    private void newPlayList(DfromSetRequest newSetDform) {
        waitDialog.startProgressDialog(null);
        restService.setDform(sessionId, newSetDform, new Callback<DformSetResponse>() {
            @Override
            public void success(DformSetResponse dformSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformSetResponse != null) {
                    Toast.makeText(context, "" + dformSetResponse.message, Toast.LENGTH_SHORT).show();
                    if (dformSetResponse.isSuccess) {
                        playListSetPopupWindow.dismiss();
                        AndroidMethod.updateBoardData(null);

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
     * Used only to compare the id order before and after a drag as JSON strings.
     */
    private Gson gson = new Gson();
    /**
     * Ids of dformItems_two in row order, the footer's "-1" included. getMovementFlags fills it
     * before a drag and clearView rebuilds it after.
     */
    private ArrayList<String> dformIds = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rebuilds the id snapshot that clearView compares against. Drag is left and right
            // only, matching the horizontal list, and the swipe flags are 0, so no row can be
            // swiped away.
            dformIds.clear();
            for (DformGetResponse.Item item : dformItems_two) {
                dformIds.add(item.dform_id);
            }

            int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            int fromPos = from.getAdapterPosition();
            int toPos = to.getAdapterPosition();
            // Row 0 stays pinned: a move from or to position 0 is not applied, though true is
            // still returned. Example: dragging row 3 onto row 2 swaps them in the list and in the
            // adapter.
            if (fromPos != 0 && toPos != 0) {
                Collections.swap(dformItems_two, fromPos, toPos);
                dformAdapter_two.notifyItemMoved(fromPos, toPos);
            }
            // 返回true表示处理了拖动事件
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // 长按时激活拖动功能
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A held row is dimmed to 0.6 alpha until clearView restores full opacity.
            if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setAlpha(0.6f);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder from) {
            if (from != null) {
                from.itemView.setAlpha(1.0f);
            }

            // The snapshot's JSON is taken before dformIds is rebuilt from the dropped order.
            // Example: [a,b,c,-1] becoming [b,a,c,-1] differs, so a sort request is sent; with no
            // change or no network nothing is sent.
            String oldIds = gson.toJson(dformIds);
            dformIds.clear();
            for (DformGetResponse.Item item : dformItems_two) {
                dformIds.add(item.dform_id);
            }
            String curIds = gson.toJson(dformIds);
            if (!oldIds.equals(curIds) && CollectUtil.isNetworkConnected(context)) {
                DformFavourite.DformFavouriteRequest_sort request_sort = new DformFavourite.DformFavouriteRequest_sort();
                request_sort.type = "sort";
                request_sort.dform_ids = new ArrayList<>(dformIds);
                // The loading footer carries dform_id "-1", so it is dropped here and the sort
                // request lists only real dforms. request_sort.dform_ids is a copy of dformIds,
                // so later rebuilds of dformIds do not alter the request.
                request_sort.dform_ids.remove("-1");
                dformFavourite(request_sort);
            }

            super.clearView(recyclerView, from);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {}
    });

    //更新tag
    public void updateNoteTag(DformGetResponse.Item dformItem, GetNoteTag.MyKeyWord keyword) {
        // Copies the edited dform's keywords to each row with the same id and redraws that row.
        // Ids are compared as strings, so null ids do not throw.
        if (dformItems_two == null || dformItem == null)
            return;

        for (int j = 0; j < dformItems_two.size(); j++) {
            DformGetResponse.Item item = dformItems_two.get(j);
            if (("" + item.dform_id).equals("" + dformItem.dform_id)) {
                item.keywords = dformItem.keywords;
                dformAdapter_two.notifyItemChanged(j);
            }
        }
    }


}
