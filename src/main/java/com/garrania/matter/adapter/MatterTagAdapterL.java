/*
 * Shows a list of tag groups, each a collapsible header row with a nested vertical list of matters
 * and an optional box for adding one. The host object passed in is sorted into one of three
 * fragment fields, and loading more, saving edits and marking as read are forwarded to whichever
 * field is set. When the outer list stops scrolling, each visible row is checked, and more matters
 * are requested once its footer is fully on screen. Inline edits run through currentEditText:
 * saveMatter reads its text and tag, the host later calls updateMatterSuccess or
 * saveMatterFailure, and reset clears the edit state. Popup callbacks send label and document taps
 * to a detail, label or board screen.
 */
package com.garrania.matter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.WorkAssignedFrangmet;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.matter.MatterFragmentInner;
import com.garrania.matter.MatterNotificationFragment;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.MyRecycleView;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.my.SelectDformPopupWindow;
import com.garrania.matter.my.TodoClassifyPopupWindow;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.SearchTaskResultActivity;
import com.swipereveallayout.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the outer list of tags; each row owns a MatterViewHolder whose inner list shows that
 * tag's matters.
 */
public class MatterTagAdapterL extends RecyclerView.Adapter<MatterTagAdapterL.MatterViewHolder> {
    /**
     * Kept as an Activity rather than a plain Context so the popup callback can finish a search
     * results screen.
     */
    private Activity context;
    /**
     * Raw host object; besides being sorted into the fragment fields below, it is handed unchanged
     * to every inner adapter a holder builds.
     */
    private Object object;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Held as passed, not copied; notifyDataSetChanged(ArrayList) replaces it with a new list.
     */
    private ArrayList<MatterTagResponse.MatterTag> tags;
    private SelectDformPopupWindow selectDformPopupWindow;
    /**
     * Public flag that updateMatterSuccess and saveMatterFailure set back to false once a save
     * completes.
     */
    public boolean isAsking = false;
    public boolean isLongClickButton = false;
    /**
     * At most one of these three host fields is non-null, chosen by the instanceof chain in
     * initValues.
     */
    private WorkAssignedFrangmet workAssignedFrangmet;
    private MatterFragmentInner matterFragmentInner;
    private MatterNotificationFragment notificationFragment;
    private String save_success;
    private String Save_failed;
    private String str_bad_net;
    /**
     * Hint template that still holds the marker text "MatterTagAdapter"; setFlagView swaps that
     * marker for the tag's caption.
     */
    private String str_add_todo_for_someone;
    /**
     * Decides whether holders use the L or the P variant of the inner adapters.
     */
    private boolean isLandscape;
    /**
     * Used to hide the soft keyboard when an input is cleared, scrolled away or saved.
     */
    private InputMethodManager manager;

    /**
     * Same as the six-argument constructor with isLandscape set to false.
     */
    public MatterTagAdapterL(Activity context, Object object, ArrayList<MatterTagResponse.MatterTag> tags, LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        initValues(context, object, tags, layoutManager, recyclerView,false);
    }

    public MatterTagAdapterL(Activity context, Object object, ArrayList<MatterTagResponse.MatterTag> tags, LinearLayoutManager layoutManager, RecyclerView recyclerView,boolean isLandscape) {
        initValues(context, object, tags, layoutManager, recyclerView,isLandscape);
    }
    /**
     * Resolved once in initValues; updateNormalViewBG picks one of them as the header text colour.
     */
    private int color_3F3F3F,color_white;

    /**
     * Must run before any row is created, because holders read object, the host fields and
     * isLandscape in their constructor. Each call also adds another scroll listener to
     * recyclerView and builds a new popup.
     */
    public void initValues(Activity context, Object object, ArrayList<MatterTagResponse.MatterTag> tags, LinearLayoutManager layoutManager, RecyclerView recyclerView,boolean isLandscape) {
        this.context = context;
        this.object = object;
        // Checked in this order; a host matching none of the three leaves all fields null, so
        // loading more shows the footer again and server saves do nothing.
        if (object instanceof WorkAssignedFrangmet) {
            workAssignedFrangmet = (WorkAssignedFrangmet) object;
        } else if (object instanceof MatterFragmentInner) {
            matterFragmentInner = (MatterFragmentInner) object;
        } else if (object instanceof MatterNotificationFragment) {
            notificationFragment = (MatterNotificationFragment) object;
        }
        this.tags = tags;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.isLandscape = isLandscape;
        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Resources resources = context.getResources();
        this.save_success = resources.getString(R.string.save_success);
        this.Save_failed = resources.getString(R.string.Save_failed);
        this.str_bad_net = resources.getString(R.string.bad_net);
        // The marker string is put into the format placeholder now so that setFlagView can later
        // replace it per tag, e.g. a caption "Sales" turns the marker into "Sales" inside the
        // hint.
        this.str_add_todo_for_someone = String.format(resources.getString(R.string.str_add_todo_for_someone), "MatterTagAdapter");
        this.color_3F3F3F= ContextCompat.getColor(context,R.color.color_3F3F3F);
        this.color_white= ContextCompat.getColor(context,R.color.color_white);
        // Checks rows only when scrolling settles (SCROLL_STATE_IDLE), not on every scroll frame.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int firstPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        // When first and last are equal only that one row is checked; on an empty
                        // list both are -1, tags.get throws and autoLoadMore swallows it.
                        if (lastPosition <= firstPosition) {
                            autoLoadMore(firstPosition);
                        } else {
                            // Checks every visible row inclusively, e.g. first 2 and last 5 checks
                            // rows 2, 3, 4 and 5.
                            for (int i = firstPosition; i <= lastPosition; i++) {
                                autoLoadMore(i);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        selectDformPopupWindow=new SelectDformPopupWindow(context);
        // Callback for taps inside the popup: isSetTop opens the document detail, otherwise the
        // code jumps to the label holding the document.
        selectDformPopupWindow.setOnMyListener(new SelectDformPopupWindow.OnMyListener() {
            @Override
            public void doSomething(int labelid,int docid,boolean isSetTop) {
                if(isSetTop){
                    // The document id travels as a String extra named "docId".
                    context.startActivity(new Intent(context, TaskDetailActivity.class).putExtra("docId",String.valueOf(docid)));
                }else{
                    // A search results activity is closed before jumping to the label.
                    if(context instanceof SearchTaskResultActivity ){
                        context.finish();
                    }
                    AndroidMethod.goToLabelByLabelId(labelid,docid);
                }
            }

            @Override
            public void intoDform(String dformId) {
                // The board screen receives the form id as the "dform_id" extra and is started
                // through the helper together with CommonField.boardActivity.
                Intent intent = new Intent(context, BoardActivity.class);
                intent.putExtra("dform_id", dformId);
                AndroidMethod.startTargetActivity(context, BoardActivity.class, intent, CommonField.boardActivity);
            }
        });
    }

    /**
     * Returns true only when the view is VISIBLE and its local visible rect runs from at least 0
     * to no more than its height, e.g. a 40px footer giving top 0 and bottom 40 passes.
     */
    private boolean isViewVisible(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        if (rect.top >= 0&&rect.bottom <=view.getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does two jobs for one outer row: drops a typed but scrolled-away add-text, and loads more
     * matters when the footer is fully shown. Any exception, such as a position with no attached
     * holder, is swallowed and the row is skipped.
     */
    private void autoLoadMore(int position) {
        try {
            MatterTagResponse.MatterTag matterTag = tags.get(position);
            MatterViewHolder viewHolder = (MatterViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            // Only a visible input with non-blank text that is no longer fully on screen is
            // cleared; its keyboard is hidden as well.
            if (viewHolder.ll_et.getVisibility() == View.VISIBLE && viewHolder.newEt.getText().toString().trim().length() > 0&&!isViewVisible(viewHolder.ll_et)) {
                viewHolder.newEt.clearFocus();
                viewHolder.newEt.setText("");
                manager.hideSoftInputFromWindow(viewHolder.newEt.getWindowToken(), 0);
            }
            // Only for an expanded tag that is not already loading, and only when the footer lies
            // fully inside the view.
            if (matterTag.flag_normal && !matterTag.isLoading_normal && isViewVisible(viewHolder.tv_more)) {
                int normalActualSize = viewHolder.adapter.getItemCount();
                // Asks the server only when every held matter is already shown but the server
                // count is larger, e.g. 20 shown, 20 held and 35 on the server. With 10 shown of
                // 20 held, the else branch shows the held ones instead.
                if (normalActualSize < matterTag.itemCount_server_normal && normalActualSize >= matterTag.matters_normal.size()) {
                    loadMoreMatters(viewHolder.tv_more, viewHolder.iv_more_progress, matterTag, true);
                } else if (matterTag.flag_normal) {
                    // Reveals more of the already held matters through the active inner adapter,
                    // then sets the end hint if the shown count reaches the server count, or the
                    // click-for-more hint if not.
                    viewHolder.notifyItemRangeInserted();
                    if (viewHolder.adapter.getItemCount() >= matterTag.itemCount_server_normal) {
                        viewHolder.tv_more.setText(R.string.xrefreshview_footer_hint_normal);
                    } else {
                        viewHolder.tv_more.setText(R.string.xrefreshview_footer_hint_click);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The clear and confirm buttons appear only while the box holds non-blank text; spaces alone
     * count as empty.
     */
    private void addTextChangedListener(MatterViewHolder vh) {
        vh.newEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0) {
                    vh.ll_bt_new.setVisibility(View.GONE);
                } else{
                    vh.ll_bt_new.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Copies the outer list's layout-param width to the inner list before attaching the layout
     * manager and the adapter; onBindViewHolder later sets that width to MATCH_PARENT again.
     */
    private void setRecycleView(MyRecycleView listView, RecyclerView.Adapter adapter, LinearLayoutManager layoutManager) {
        listView.getLayoutParams().width = recyclerView.getLayoutParams().width;
        listView.requestLayout();
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
    }

    @NonNull
    @Override
    public MatterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as RecyclerView attaches row views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_matter_tag_item_l, parent, false);
        // Passing this adapter lets each inner adapter reach back to it.
        MatterViewHolder vh = new MatterViewHolder(view, context, this);
        return vh;
    }

    /**
     * An empty payload list means a full bind; otherwise only the first payload is read, and only
     * if it is a MatterTagAdapter.MyTempBean.
     */
    @Override
    public void onBindViewHolder(@NonNull MatterViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object object = payloads.get(0);
            if (object instanceof MatterTagAdapter.MyTempBean) {
                MatterTagAdapter.MyTempBean myTempBean = (MatterTagAdapter.MyTempBean) object;
                // A positive docId scrolls the outer list to the matching inner item before
                // refreshing it; otherwise the item at index is refreshed at once with docId as
                // its payload.
                if (myTempBean.docId > 0) {
                    scrollToTempBeanAndRefresh(holder.ll_data, holder.listView_normal, holder.adapter, position, myTempBean);
                } else {
                    holder.adapter.notifyItemChanged(myTempBean.index, myTempBean.docId);
                }
            }
        }
    }

    /**
     * Shows the body, then waits with post until the inner list has laid out so its children
     * exist. getChildAt counts attached children, not adapter positions. Scrolling the row to -top
     * moves it up by the child's offset, e.g. a child 120px down places the row at -120 so the
     * child sits near the top.
     */
    private void scrollToTempBeanAndRefresh(View ll_data, MyRecycleView listView, RecyclerView.Adapter adapter, int position, MatterTagAdapter.MyTempBean myTempBean) {
        ll_data.setVisibility(View.VISIBLE);
        listView.post(new Runnable() {
            @Override
            public void run() {
                View view = listView.getChildAt(myTempBean.index);
                if (view != null) {
                    layoutManager.scrollToPositionWithOffset(position, -view.getTop());
                }
                adapter.notifyItemChanged(myTempBean.index, myTempBean.docId);
            }
        });
    }

    /**
     * A collapsed tag or an empty one gets the fully rounded shape; an expanded tag with matters
     * gets the top-rounded one so the list sits below it.
     */
    public void updateNormalViewBG(MatterTagResponse.MatterTag matterTag,MatterViewHolder vh){
        if(!matterTag.flag_normal){
            vh.ll_normal.setBackgroundResource(R.drawable.bg_corner_white_10dp_todo);
        }else{
            if (matterTag.matters_normal == null || matterTag.matters_normal.size() == 0) {
                vh.ll_normal.setBackgroundResource(R.drawable.bg_corner_white_10dp_todo);
            } else {
                vh.ll_normal.setBackgroundResource(R.drawable.bg_corner_white_10dp_top_todo);
            }
        }
        // The shape is then filled with the tag colour. A white fill gets dark label text, any
        // other colour white text, and a background that is not a GradientDrawable falls into the
        // catch with dark text.
        try{
            GradientDrawable drawable = (GradientDrawable) vh.ll_normal.getBackground();
            drawable.setColor(matterTag.color_int);
            if(matterTag.color_int!=Color.WHITE){
                vh.tv_labelName.setTextColor(color_white);
            }else{
                vh.tv_labelName.setTextColor(color_3F3F3F);
            }
        }catch (Exception e){
            vh.tv_labelName.setTextColor(color_3F3F3F);
        }
    }

    @Override
    public void onBindViewHolder(MatterViewHolder vh, int position) {
        // Listeners are set again on every bind because holders are recycled across tags, and each
        // closure captures this position's matterTag and holder.
        MatterTagResponse.MatterTag matterTag = tags.get(position);
        vh.ll_labelName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag ids above 1000 navigate to the label; any other id behaves like tapping the
                // header, e.g. 1001 navigates and 5 expands or collapses.
                if(matterTag.keywordtagid>1000){
                    AndroidMethod.goToLabelByLabelId(matterTag.keywordtagid,0);
                }else{
                    vh.ll_normal.performClick();
                }
            }
        });
        // Label mode with a real classification, or any notification host, always shows the
        // header.
        if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_Label && matterFragmentInner.classifyType != null && matterFragmentInner.classifyType != TodoClassifyPopupWindow.ClassifyType.nothing) {
            vh.ll_normal.setVisibility(View.VISIBLE);
            vh.tv_prompt.setVisibility(View.GONE);
        } else if (notificationFragment != null) {
            vh.ll_normal.setVisibility(View.VISIBLE);
            vh.tv_prompt.setVisibility(View.GONE);
        } else {
            // A single tag is forced open, and its header shows only in recent-add mode; tv_prompt
            // is left for setFlagView to decide.
            if (tags.size() == 1) {
                matterTag.flag_normal = true;
                if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    vh.ll_normal.setVisibility(View.VISIBLE);
                    vh.tv_labelName.setText(context.getString(R.string.recent_add));
                } else if (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    vh.ll_normal.setVisibility(View.VISIBLE);
                    vh.tv_labelName.setText(context.getString(R.string.recent_add));
                } else {
                    vh.ll_normal.setVisibility(View.GONE);
                }
            } else {
                vh.ll_normal.setVisibility(View.VISIBLE);
                vh.tv_prompt.setVisibility(View.GONE);
            }
        }
        updateNormalViewBG(matterTag, vh);
        // "Set read" appears only on the first row, only when it has matters, and only in discuss
        // mode of either host.
        if (position == 0 && matterTag.matters_normal != null && matterTag.matters_normal.size() > 0) {
            if ((matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_DISCUSS) ||
                    (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_DISCUSS)){
                vh.tv_set_read.setVisibility(View.VISIBLE);
            } else {
                vh.tv_set_read.setVisibility(View.GONE);
            }
        } else {
            vh.tv_set_read.setVisibility(View.GONE);
        }

        // The add-field icon needs the inner fragment host and the tag's showAddFiledView flag.
        if (matterFragmentInner != null && matterTag.showAddFiledView) {
            vh.iv_add_filed.setVisibility(View.VISIBLE);
        } else {
            vh.iv_add_filed.setVisibility(View.GONE);
        }

        // The caption is set first so the count can be appended after it.
        if (matterTag.keywordcaption != null && matterTag.keywordcaption.trim().length() > 0) {
            vh.tv_labelName.setText(matterTag.keywordcaption.trim());
        }else{
            vh.tv_labelName.setText("");
        }
        if (matterTag.matters_normal != null && matterTag.matters_normal.size() > 0) {
            vh.tv_count.setVisibility(View.GONE);
            // The count text comes from a helper given both the held list and the server count;
            // tv_count itself stays hidden in both branches.
            vh.tv_labelName.append("(" + AndroidMethod.getMattersCountStr(matterTag.matters_normal, matterTag.itemCount_server_normal) + ")");
        } else {
            vh.tv_count.setVisibility(View.GONE);
        }
        // Clears any draft the recycled holder still shows from another tag.
        vh.newEt.setText("");
        vh.ll_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.newEt.setText("");
                manager.hideSoftInputFromWindow(vh.newEt.getWindowToken(), 0);
            }
        });
        vh.ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the inner fragment host can create a matter from this box; it receives the
                // holder and the tag.
                if (matterFragmentInner != null) {
                    matterFragmentInner.newMatterForSomeone(vh,matterTag);
                }
            }
        });
        vh.view_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Sets the width on every bind, replacing the width copied in setRecycleView.
        vh.listView_normal.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Data is pushed before setFlagView because setFlagView reads the active inner adapter's
        // item count.
        vh.updateData(matterTag.matters_normal, matterTag);
        setFlagView(vh, matterTag.flag_normal, vh.iv_normal_flag, vh.ll_data, matterTag.matters_normal,matterTag);
        vh.tv_set_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the hosts in the same order and mode as the bind above, so only the host
                // that showed the button handles it.
                if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_DISCUSS) {
                    matterFragmentInner.setDocTodoIsRead();
                } else if (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_DISCUSS) {
                    notificationFragment.setDocTodoIsRead();
                }
            }
        });
        vh.iv_add_filed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matterFragmentInner != null) {
                    matterFragmentInner.todocustomizeFiledPopupWindow.showPopupWindow(vh.iv_add_filed,matterFragmentInner);
                }
            }
        });
        vh.ll_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open swipe row is closed first, then the flag is flipped and both background
                // and body are redrawn.
                if (currentSwipeLayout != null) {
                    currentSwipeLayout.close(true);
                }
                matterTag.flag_normal = !matterTag.flag_normal;
                updateNormalViewBG(matterTag,vh);
                setFlagView(vh, matterTag.flag_normal, vh.iv_normal_flag, vh.ll_data, matterTag.matters_normal,matterTag);
            }
        });
        // Footer tap: with no matters it just redraws; when all are shown it sets the end hint and
        // toasts that same text; when all held are shown but the server has more it fetches;
        // otherwise it reveals held ones.
        vh.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int normalActualSize = vh.adapter.getItemCount();
                if (matterTag.matters_normal == null || matterTag.matters_normal.size() == 0) {
                    setFlagView(vh, matterTag.flag_normal, vh.iv_normal_flag, vh.ll_data, matterTag.matters_normal,matterTag);
                } else if (normalActualSize >= matterTag.itemCount_server_normal) {
                    vh.tv_more.setText(R.string.xrefreshview_footer_hint_normal);
                    Toast.makeText(context, vh.tv_more.getText().toString(), Toast.LENGTH_SHORT).show();
                } else if (normalActualSize < matterTag.itemCount_server_normal && normalActualSize >= matterTag.matters_normal.size()) {
                    loadMoreMatters(vh.tv_more, vh.iv_more_progress, matterTag, true);
                } else if (matterTag.flag_normal) {
                    vh.notifyItemRangeInserted();
                    if (vh.adapter.getItemCount() >= matterTag.itemCount_server_normal) {
                        vh.tv_more.setText(R.string.xrefreshview_footer_hint_normal);
                    } else {
                        vh.tv_more.setText(R.string.xrefreshview_footer_hint_click);
                    }
                }
            }
        });
    }

    /**
     * The network check comes first; when offline only a toast is shown and the footer is left as
     * it is.
     */
    private void loadMoreMatters(TextView tv_more, ImageView iv_more_progress, MatterTagResponse.MatterTag matterTag, boolean isLoadServer) {
        if(!CollectUtil.isNetworkConnected(context)){
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // Each host branch swaps the footer for a spinner before asking that host to load; with no
        // host the footer stays and the spinner is hidden.
        if (workAssignedFrangmet != null) {
            tv_more.setVisibility(View.GONE);
            iv_more_progress.setVisibility(View.VISIBLE);
            workAssignedFrangmet.loadMoreMatters(matterTag);
        } else if (matterFragmentInner != null) {
            tv_more.setVisibility(View.GONE);
            iv_more_progress.setVisibility(View.VISIBLE);
            matterFragmentInner.loadMoreMatters(matterTag);
        } else if (notificationFragment != null) {
            tv_more.setVisibility(View.GONE);
            iv_more_progress.setVisibility(View.VISIBLE);
            notificationFragment.loadMoreMatters(matterTag);
        } else {
            tv_more.setVisibility(View.VISIBLE);
            iv_more_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Replays a tap recorded in clickedView and the two positions by clicking tv_msg on that inner
     * row, and only if the recorded view is a LinearLayout or TextView. Rows no longer on screen
     * are skipped, failures are swallowed, and the record is always cleared to null and -1 so a
     * tap is replayed at most once.
     */
    private void delayOperate() {
        try {
            if (clickedView instanceof LinearLayout || clickedView instanceof TextView) {
                View view = layoutManager.findViewByPosition(clickedTagPosition);
                if (view != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                    if (viewHolder != null) {
                        MatterViewHolder vh = (MatterViewHolder) viewHolder;
                        View listView_view = vh.layoutManager_normal.findViewByPosition(clickedMatterPosition);
                        if (listView_view != null) {
                            RecyclerView.ViewHolder ViewHolder = vh.listView_normal.getChildViewHolder(listView_view);
                            if (ViewHolder != null) {
                                MatterAdapter.InnerViewHolder innerViewHolder = (MatterAdapter.InnerViewHolder) ViewHolder;
                                innerViewHolder.tv_msg.performClick();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        clickedView = null;
        clickedTagPosition = -1;
        clickedMatterPosition = -1;
    }

    /**
     * Draws a row's body for the expanded (isChecked) or collapsed state, then fixes the footer
     * text or the shown count.
     */
    public void setFlagView(MatterViewHolder vh, boolean isChecked, ImageView iv_normal_flag, View ll_data, ArrayList<MatterResponse.Matter> matters, MatterTagResponse.MatterTag matterTag) {
        if (isChecked) {
            // The add box appears only in label mode classified by worker; the hint is the
            // template with the marker replaced by the trimmed caption, or empty when there is no
            // caption.
            if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_Label && matterFragmentInner.classifyType == TodoClassifyPopupWindow.ClassifyType.worker) {
                vh.ll_et.setVisibility(View.VISIBLE);
                if(matterTag.keywordcaption != null && matterTag.keywordcaption.trim().length()> 0){
                    vh.newEt.setHint(str_add_todo_for_someone.replace("MatterTagAdapter", matterTag.keywordcaption.trim()));
                }else{
                    vh.newEt.setHint("");
                }
            } else {
                vh.ll_et.setVisibility(View.GONE);
                vh.newEt.setHint("");
            }
            iv_normal_flag.setImageResource(R.drawable.icon_retract);
            // Expanded with no matters: a single tag shows a spinner while loading, otherwise the
            // prompt. With several tags a spinner shows while loading, otherwise the divider and
            // the no-data placeholder.
            if (matters == null || matters.size() == 0) {
                ll_data.setVisibility(View.GONE);
                if (tags.size() == 1) {
                    vh.view_line.setVisibility(View.GONE);
                    vh.view_no_data.setVisibility(View.GONE);
                    if (matterTag.isLoading_normal) {
                        vh.ll_progress.setVisibility(View.VISIBLE);
                        vh.tv_prompt.setVisibility(View.GONE);
                    } else {
                        vh.ll_progress.setVisibility(View.GONE);
                        vh.tv_prompt.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (matterTag.isLoading_normal) {
                        vh.view_line.setVisibility(View.GONE);
                        vh.view_no_data.setVisibility(View.GONE);
                        vh.ll_progress.setVisibility(View.VISIBLE);
                    } else {
                        vh.view_line.setVisibility(View.VISIBLE);
                        vh.view_no_data.setVisibility(View.VISIBLE);
                        vh.ll_progress.setVisibility(View.GONE);
                    }
                    vh.tv_prompt.setVisibility(View.GONE);
                }
            } else {
                // Expanded with matters: the list and divider show, and the footer shows unless
                // loading is in progress, when a spinner takes its place.
                ll_data.setVisibility(View.VISIBLE);
                vh.view_line.setVisibility(View.VISIBLE);
                vh.view_no_data.setVisibility(View.GONE);
                vh.ll_progress.setVisibility(View.GONE);
                vh.tv_prompt.setVisibility(View.GONE);
                if (matterTag.isLoading_normal) {
                    vh.tv_more.setVisibility(View.GONE);
                    vh.iv_more_progress.setVisibility(View.VISIBLE);
                } else {
                    vh.tv_more.setVisibility(View.VISIBLE);
                    vh.iv_more_progress.setVisibility(View.GONE);
                }
            }
        } else {
            // Collapsed: every body part is hidden and the icon switches to the spread image.
            ll_data.setVisibility(View.GONE);
            vh.ll_et.setVisibility(View.GONE);
            vh.view_line.setVisibility(View.GONE);
            vh.view_no_data.setVisibility(View.GONE);
            vh.ll_progress.setVisibility(View.GONE);
            vh.tv_prompt.setVisibility(View.GONE);
            iv_normal_flag.setImageResource(R.drawable.icon_spread);
        }
        // With the body hidden, itemCount_normal is set to 0 and the inner adapter is notified;
        // with it shown the footer reads click-for-more while fewer than the server count are
        // shown, e.g. 20 of 35, else the end hint.
        if (ll_data.getVisibility() == View.GONE) {
            matterTag.itemCount_normal = 0;
            vh.adapter.notifyDataSetChanged();
        } else {
            int actualSize = vh.adapter.getItemCount();
            if (matterTag.matters_normal != null && actualSize < matterTag.itemCount_server_normal) {
                vh.tv_more.setText(R.string.xrefreshview_footer_hint_click);
            } else {
                vh.tv_more.setText(R.string.xrefreshview_footer_hint_normal);
            }
        }
    }

    /**
     * Open swipe row, assigned outside this class; a header tap closes it before toggling.
     */
    public SwipeRevealLayout currentSwipeLayout;
    /**
     * Inner (non-static) so it can read the outer object, host fields and isLandscape. It builds
     * all five inner adapters once, all sharing listView_normal, and keeps the one in use in
     * adapter.
     */
    public class MatterViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        public View view,ll_et;
        public LinearLayout ll_normal,ll_bt_new,ll_clear,ll_sure,ll_data,ll_labelName,ll_progress;
        public View view_line,view_no_data;
        public MyRecycleView listView_normal;
        public EditText newEt;
        public TextView tv_more,tv_labelName,tv_count,tv_set_read,tv_prompt;
        public ImageView iv_more_progress,iv_add_filed,iv_normal_flag;
        public LinearLayoutManager layoutManager_normal;
        public RecyclerView.Adapter adapter;
        public MatterAdapterL matterAdapterL;
        public MatterAdapterP matterAdapterP;
        public MatterAdapterL_label matterAdapterL_label;
        public MatterAdapterP_label matterAdapterP_label;
        public MatterAdapterRecentAdd matterAdapterRecentAdd;
        public MatterViewHolder(View view, Context context, MatterTagAdapterL tagAdapter) {
            super(view);
            this.context = context;
            this.view = view;
            ll_normal = (LinearLayout) this.view.findViewById(R.id.ll_normal);
            ll_et =  this.view.findViewById(R.id.ll_et);

            newEt = (EditText) this.view.findViewById(R.id.newEt);
            ll_bt_new = (LinearLayout) this.view.findViewById(R.id.ll_bt_new);
            ll_clear = (LinearLayout) this.view.findViewById(R.id.ll_clear);
            ll_sure = (LinearLayout) this.view.findViewById(R.id.ll_sure);

            view_line =  this.view.findViewById(R.id.view_line);
            view_no_data =  this.view.findViewById(R.id.view_no_data);
            ll_data = (LinearLayout) this.view.findViewById(R.id.ll_data);
            listView_normal = (MyRecycleView) this.view.findViewById(R.id.listView_normal);
            tv_more = (TextView) this.view.findViewById(R.id.tv_more);
            iv_more_progress = (ImageView) this.view.findViewById(R.id.iv_more_progress);
            ll_labelName = (LinearLayout) this.view.findViewById(R.id.ll_labelName);
            tv_labelName = (TextView) this.view.findViewById(R.id.tv_labelName);
            tv_count = (TextView) this.view.findViewById(R.id.tv_count);
            tv_set_read = (TextView) this.view.findViewById(R.id.tv_set_read);
            iv_add_filed = (ImageView) this.view.findViewById(R.id.iv_add_filed);
            iv_normal_flag = (ImageView) this.view.findViewById(R.id.iv_normal_flag);
            tv_prompt = (TextView) this.view.findViewById(R.id.tv_prompt);
            ll_progress = (LinearLayout) this.view.findViewById(R.id.ll_progress);
            // Added once per holder here rather than per bind, so recycling does not stack
            // watchers.
            addTextChangedListener(this);

            newEt.setText("");
            //消耗点击事件，不传递到父类
            this.view_no_data.setClickable(true);

            // All five start with empty lists; updateData fills whichever one the current mode
            // selects.
            this.matterAdapterL = new MatterAdapterL(context, object, listView_normal, new ArrayList<>(), tagAdapter);
            this.matterAdapterP = new MatterAdapterP(context, object, listView_normal, new ArrayList<>(), tagAdapter);
            this.matterAdapterL_label = new MatterAdapterL_label(context, object, listView_normal, new ArrayList<>(), tagAdapter);
            this.matterAdapterP_label = new MatterAdapterP_label(context, object, listView_normal, new ArrayList<>(), tagAdapter);
            this.matterAdapterRecentAdd = new MatterAdapterRecentAdd(context, object, listView_normal, new ArrayList<>(), tagAdapter);
            if (getTodoClickType() == MatterUtils.TodoClickType.TYPE_RECENT_ADD ) {
                this.adapter = matterAdapterRecentAdd;
            }else if (getTodoClickType() == MatterUtils.TodoClickType.TYPE_Label ) {
                if(isLandscape){
                this.adapter = matterAdapterL_label;
                }else{
                this.adapter = matterAdapterP_label;
                }
            } else {
                if(isLandscape){
                this.adapter = matterAdapterL;
                }else{
                this.adapter = matterAdapterP;
                }
            }
            // The inner list never scrolls on its own, so the outer list does the scrolling; an
            // IndexOutOfBoundsException during layout is logged instead of thrown.
            this.layoutManager_normal = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            setRecycleView(listView_normal, adapter, layoutManager_normal);
        }

        /**
         * Reads the type from the inner fragment first, then the notification fragment, and gives
         * null when neither is set.
         */
        private MatterUtils.TodoClickType getTodoClickType() {
            return matterFragmentInner != null ? matterFragmentInner.todoClickType : notificationFragment != null ? notificationFragment.todoClickType : null;
        }

        /**
         * The mode is read again on every bind since the host's type can differ from when the
         * holder was built; the list's adapter is swapped only when another one is needed, then
         * that one gets the data.
         */
        public void updateData(ArrayList<MatterResponse.Matter> matters, MatterTagResponse.MatterTag matterTag) {
            if (this.adapter != null) {
                if (getTodoClickType() == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    if (this.adapter != this.matterAdapterRecentAdd) {
                        this.adapter = matterAdapterRecentAdd;
                        listView_normal.setAdapter(matterAdapterRecentAdd);
                    }
                    matterAdapterRecentAdd.updateData(matters, matterTag);
                } else if (getTodoClickType() == MatterUtils.TodoClickType.TYPE_Label) {
                    // isLandscape false uses the P label adapter, otherwise the L label adapter.
                    if (!isLandscape && this.matterAdapterP_label!=null) {
                        if (this.adapter != matterAdapterP_label) {
                            this.adapter = matterAdapterP_label;
                            listView_normal.setAdapter(matterAdapterP_label);
                        }
                        matterAdapterP_label.updateData(matters, matterTag);
                    } else if (this.matterAdapterL_label!=null) {
                        if (this.adapter != matterAdapterL_label) {
                            this.adapter = matterAdapterL_label;
                            listView_normal.setAdapter(matterAdapterL_label);
                        }
                        matterAdapterL_label.updateData(matters, matterTag);
                    }
                } else {
                    if (!isLandscape && this.matterAdapterP!=null) {
                        if (this.adapter != matterAdapterP) {
                            this.adapter = matterAdapterP;
                            listView_normal.setAdapter(matterAdapterP);
                        }
                        matterAdapterP.updateData(matters, matterTag);
                    } else if (this.matterAdapterL!=null) {
                        if (this.adapter != matterAdapterL) {
                            this.adapter = matterAdapterL;
                            listView_normal.setAdapter(matterAdapterL);
                        }
                        matterAdapterL.updateData(matters, matterTag);
                    }
                }
            }
        }

        /**
         * The no-argument notifyItemRangeInserted is not a RecyclerView.Adapter method, so the
         * call is made through whichever concrete field matches the active adapter.
         */
        public void notifyItemRangeInserted() {
            if (this.adapter != null) {
                if (this.adapter == matterAdapterRecentAdd) {
                    matterAdapterRecentAdd.notifyItemRangeInserted();
                } else if (this.adapter == matterAdapterP) {
                    matterAdapterP.notifyItemRangeInserted();
                } else if (this.adapter == matterAdapterL) {
                    matterAdapterL.notifyItemRangeInserted();
                } else if (this.adapter == matterAdapterP_label) {
                    matterAdapterP_label.notifyItemRangeInserted();
                } else if (this.adapter == matterAdapterL_label) {
                    matterAdapterL_label.notifyItemRangeInserted();
                }
            }
        }

        /**
         * Sends one changed matter to the active inner adapter by the same identity checks.
         */
        public void updateByPosition(int position, MatterResponse.Matter matter) {
            if (this.adapter != null) {
                if (this.adapter == matterAdapterRecentAdd) {
                    matterAdapterRecentAdd.updateByPosition(position, matter);
                } else if (this.adapter == matterAdapterP) {
                    matterAdapterP.updateByPosition(position, matter);
                } else if (this.adapter == matterAdapterL) {
                    matterAdapterL.updateByPosition(position, matter);
                } else if (this.adapter == matterAdapterP_label) {
                    matterAdapterP_label.updateByPosition(position, matter);
                } else if (this.adapter == matterAdapterL_label) {
                    matterAdapterL_label.updateByPosition(position, matter);
                }
            }
        }
    }

    /**
     * Pending tap, recorded outside this class, that delayOperate replays after a save; the
     * positions start at 0 and go back to -1 after a replay.
     */
    public View clickedView;
    public int clickedTagPosition;
    public int clickedMatterPosition;

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return tags == null ? 0 : tags.size();
    }

    /**
     * Gives -1 for a null tag or one not in the list; the match uses equals through indexOf.
     */
    public int getIndex(MatterTagResponse.MatterTag tag) {
        return tag == null ? -1 : tags.indexOf(tag);
    }

    public ArrayList<MatterTagResponse.MatterTag> getTags() {
        return tags;
    }

    /**
     * Inline editor being edited; its tag holds either the Matter being changed or an Integer tag
     * id for a new one.
     */
    public EditText currentEditText;

    /**
     * Errors, such as a null currentEditText, are ignored.
     */
    public void setSoft(boolean isShow) {
        try {
            if (isShow) {
                manager.showSoftInput(currentEditText, 0);
            } else {
                manager.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the keyboard, then reads the trimmed text and reads the target from the editor's tag:
     * a Matter gives both the matter and its tagId, an Integer gives only a tag id.
     */
    public void saveMatter() {
        try {
            setSoft(false);
            int tagId=0;
            MatterResponse.Matter orginalMatter = null;
            String text = currentEditText.getText().toString().trim();
            Object object = currentEditText.getTag();
            if (object instanceof MatterResponse.Matter) {
                orginalMatter = (MatterResponse.Matter) object;
                tagId = orginalMatter.tagId;
            } else {
                if (object instanceof Integer) {
                    tagId = Integer.parseInt(object.toString());
                }
            }
            if (text.length() > 0) {
                // An unchanged subject on an existing document is treated as saved with no
                // request, e.g. text "Call" against subject "Call " trims equal, so the matter is
                // marked OLD and success runs locally.
                if (orginalMatter != null && orginalMatter.formdocid != 0 && orginalMatter.msubject != null && text.trim().equals(orginalMatter.msubject.trim())) {
                    orginalMatter.matterStatus = MatterResponse.MatterStatus.OLD;
                    updateMatterSuccess(orginalMatter.tagId, orginalMatter,currentEditText);
                    return;
                }
                // With a network, only an existing matter is sent to the host's updateMatter;
                // offline, a toast shows and the edit state is not reset.
                if (CollectUtil.isNetworkConnected(context)) {
                    if (orginalMatter != null) {
                        if (workAssignedFrangmet != null) {
                            workAssignedFrangmet.updateMatter(orginalMatter.formdocid, text, tagId,currentEditText);
                        } else if (matterFragmentInner != null) {
                            matterFragmentInner.updateMatter(orginalMatter.formdocid, text, tagId,currentEditText);
                        } else if (notificationFragment != null) {
                            notificationFragment.updateMatter(orginalMatter.formdocid, text, tagId,currentEditText);
                        }
                    }
                } else {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                }
                return;
            } else if(tagId!=0) {
                if(orginalMatter != null && orginalMatter.formdocid != 0){
                    return;
                }
                for (int index = 0; index < tags.size(); index++) {
                    MatterTagResponse.MatterTag tag = tags.get(index);
                    if (tag != null && tag.keywordtagid == tagId) {
                        View view = layoutManager.findViewByPosition(index);
                        if (view != null) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                            if (viewHolder != null) {
                                MatterTagAdapter.MatterViewHolder vh = (MatterTagAdapter.MatterViewHolder) viewHolder;
                                vh.iv_status.setVisibility(View.VISIBLE);
                                vh.tv_add_msg.setVisibility(View.VISIBLE);
                                vh.et_add.setVisibility(View.GONE);
                            }
                        }
                        break;
                    }
                }
                reset(currentEditText);
                return;
            }

        } catch (Exception e) {
            // Any failure while saving resets the edit state.
            reset(currentEditText);
        }
    }

    /**
     * Finds the tag by id and the matter by formdocid, keeps the old matter's keywords, stores the
     * new object and refreshes that inner item if the row is on screen. The toast shows only when
     * a different object replaced the old one, so the unchanged-subject path passes the same
     * object and shows none.
     */
    public void updateMatterSuccess(int tagId, MatterResponse.Matter newMatter,View editText) {
        for (int index = 0; index < tags.size(); index++) {
            MatterTagResponse.MatterTag tag = tags.get(index);
            if (tag != null && tag.keywordtagid == tagId) {
                if (tag.matters_normal != null) {
                    for (int i = 0; i < tag.matters_normal.size(); i++) {
                        if (tag.matters_normal.get(i).formdocid == newMatter.formdocid) {
                            WorkUitls.getImageViewSize(context, newMatter);
                            newMatter.keywords = tag.matters_normal.get(i).keywords;
                            boolean isReplaced = tag.matters_normal.get(i) != newMatter;
                            tag.matters_normal.set(i, newMatter);
                            View view = layoutManager.findViewByPosition(index);
                            if (view != null) {
                                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                                if (viewHolder != null) {
                                    MatterViewHolder vh = (MatterViewHolder) viewHolder;
                                    vh.updateByPosition(i,newMatter);
                                    if(isReplaced){
                                        Toast.makeText(context,save_success,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            }
        }
        // Runs after both loops whether or not a match was found: clears isAsking, replays any
        // pending tap, then resets the editor.
        isAsking = false;
        delayOperate();
        reset(editText);
    }

    /**
     * Called by the host when a save fails: toast, clear isAsking, reset the editor.
     */
    public void saveMatterFailure(View editText) {
        Toast.makeText(context, Save_failed, Toast.LENGTH_SHORT).show();
        isAsking = false;
        reset(editText);
    }

    /**
     * A null view clears whatever editor is current; a non-null view clears only when it is the
     * current editor, so a callback for another editor leaves the current one alone.
     */
    public void reset(View view) {
        if(view==null) {
            if (currentEditText != null) {
                currentEditText.setTag(null);
                setSoft(false);
            }
            currentEditText = null;
        }else{
            if(currentEditText != null && view==currentEditText){
                currentEditText.setTag(null);
                setSoft(false);
                currentEditText = null;
            }
        }
    }

    /**
     * Replaces the list held by reference and redraws every row.
     */
    public void notifyDataSetChanged(ArrayList<MatterTagResponse.MatterTag> tags) {
        this.tags = tags;
        this.notifyDataSetChanged();
    }

    /**
     * Uses the matter's first keyword's tag id, or 0 when it has none, and anchors the popup on
     * the outer list with isSetTop false.
     */
    public void clickMatterLabel(MatterResponse.Matter matter) {
        int tagId=0;
        if(matter.keywords!=null&&matter.keywords.size()>0){
            tagId=matter.keywords.get(0).keywordtagid;
        }
        selectDformPopupWindow.showPopupWindow(recyclerView,tagId,matter.formdocid,false);
    }

    /**
     * Same lookup as clickMatterLabel but with isSetTop true.
     */
    public void onMatterDoubleClick(MatterResponse.Matter matter) {
        int tagId=0;
        if(matter.keywords!=null&&matter.keywords.size()>0){
            tagId=matter.keywords.get(0).keywordtagid;
        }
        selectDformPopupWindow.showPopupWindow(recyclerView,tagId,matter.formdocid,true);
    }
}
