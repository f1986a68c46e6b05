/*
 * Shows a vertical list of matter tags, each row with a header plus two nested lists of matters,
 * the normal list and the archive list, which expand, collapse and page in more items from the
 * server. Row state lives on each MatterTag (expand flags, loading flags, loaded lists and server
 * totals), and the click handlers change those fields in place before redrawing through
 * setFlagView. Adding or editing a matter goes through one shared field, currentEditText, whose
 * view tag holds either an Integer tag id for a new matter or the Matter being edited. saveMatter
 * reads that tag and calls ChatFragment.addMatter or updateMatter. The public callbacks
 * addMatterSuccess, updateMatterSuccess and saveMatterFailure update the rows and end with reset
 * on the field they are given. Partial binds with a MyTempBean payload refresh or scroll to one
 * inner matter without rebinding the whole row.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.garrania.chatfragment.ChatFragment;
import com.garrania.chatmsg.ChatMsgGroupActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.matter.CreateMatterTagDialog;
import com.garrania.matter.MyRecycleView;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.work.WorkUitls;
import com.swipereveallayout.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tags list it is given by reference, so every change the click handlers make to a
 * MatterTag's flags, lists or counts is seen by any other holder of the same list.
 */
public class MatterTagAdapter extends RecyclerView.Adapter<MatterTagAdapter.MatterViewHolder> {
    private Context context;
    /**
     * Passed unchanged to every inner MatterAdapter. chatFragment is set only when this object is
     * a ChatFragment; otherwise it stays null and all mute, load-more and save requests are
     * skipped.
     */
    private Object object;
    private ChatFragment chatFragment;

    private InputMethodManager manager;
    /**
     * The field being typed into, or null. Its tag is an Integer tag id when addMatterClick or the
     * touch listener set it, and saveMatter also accepts a Matter there for edits. reset clears
     * both the tag and this reference.
     */
    public EditText currentEditText;
    /**
     * Cleared to false by each of the three save callbacks once a save request has finished.
     */
    public boolean isAsking = false;

    private ArrayList<MatterTagResponse.MatterTag> tags;

    private CreateMatterTagDialog dialog;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Any swipe row still open is closed before a section header toggles.
     */
    public SwipeRevealLayout currentSwipeLayout;
    /**
     * Together with clickedMatterPosition and clickedView, records a pending click that
     * delayOperate replays on a matter in the normal list. delayOperate then sets these two
     * positions to -1 and clickedView to null.
     */
    public int clickedTagPosition;
    public int clickedMatterPosition;
    public boolean isLongClickButton = false;
    public View clickedView;

    /**
     * Colours and strings are resolved once here so that binds and toasts reuse them instead of
     * looking them up again.
     */
    private int color_3F3F3F;
    private int color_white;
    private int color_company;
    private int color_department;
    private int color_position;
    private String save_success;
    private String Save_failed;
    private String str_bad_net;

    public MatterTagAdapter(Context context, Object object, ArrayList<MatterTagResponse.MatterTag> tags,
                            CreateMatterTagDialog dialog, LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.context = context;
        this.object = object;
        if (this.object instanceof ChatFragment)
            this.chatFragment = (ChatFragment) object;
        this.tags = tags;
        this.dialog = dialog;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;

        // The input method manager is fetched once and used by setSoft, saveMatter and reset to
        // show or hide the keyboard for currentEditText.
        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Resources resources = context.getResources();
        this.save_success = resources.getString(R.string.save_success);
        this.Save_failed = resources.getString(R.string.Save_failed);
        this.str_bad_net = resources.getString(R.string.bad_net);

        this.color_3F3F3F = ContextCompat.getColor(this.context, R.color.color_3F3F3F);
        this.color_white = ContextCompat.getColor(this.context, R.color.color_white);
        this.color_company = ContextCompat.getColor(this.context, R.color.color_EDA549);
        this.color_department = ContextCompat.getColor(this.context, R.color.color_74C9FA);
        this.color_position = ContextCompat.getColor(this.context, R.color.color_75D069);
    }

    /**
     * Called once for each inner list from the holder constructor, pairing the list with its own
     * adapter and non-scrolling layout manager.
     */
    private void setRecycleView(MyRecycleView myRecycleView, MatterAdapter matterAdapter, LinearLayoutManager layoutManager) {
        myRecycleView.setLayoutManager(layoutManager);
        myRecycleView.setAdapter(matterAdapter);
    }

    @NonNull
    @Override
    public MatterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_matter_tag_item, viewGroup, false);
        return new MatterViewHolder(view, context, this);
    }

    /**
     * Partial bind. Only the first payload is read, and only when it is a MyTempBean. A docId
     * above 0 expands the chosen section and scrolls to the matter at bean.index. A docId of 0 or
     * less only refreshes that inner item, using the docId as the inner payload. An empty payload
     * list falls back to a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull MatterViewHolder vh, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(vh, position);
        } else {
            Object obj = payloads.get(0);
            if (obj instanceof MyTempBean) {
                MyTempBean bean = (MyTempBean) obj;

                if (bean.docId > 0) {
                    if (bean.isNormal) {
                        showAndScrollToMatter(vh.ll_data_normal, vh.listView_normal, vh.matterAdapter_normal, position, bean);
                    } else {
                        showAndScrollToMatter(vh.ll_data_archive, vh.listView_archive, vh.matterAdapter_archive, position, bean);
                    }
                } else if (bean.isNormal) vh.matterAdapter_normal.notifyItemChanged(bean.index, bean.docId);
                else vh.matterAdapter_archive.notifyItemChanged(bean.index, bean.docId);
            }
        }
    }

    /**
     * Makes the section visible, then posts the rest so it runs after the next layout pass, when
     * the inner list has children. getChildAt treats index as a child index among the views laid
     * out so far. The outer row is positioned with an offset equal to minus that child's top: a
     * child whose top is 240px moves the row 240px up past the outer list's edge. If that child is
     * not laid out, no scroll happens, but the item is still refreshed.
     */
    private void showAndScrollToMatter(View targetView, MyRecycleView listView, MatterAdapter matterAdapter, int position, MyTempBean myTempBean) {
        targetView.setVisibility(View.VISIBLE);
        listView.post(new Runnable() {
            @Override
            public void run() {
                View itemView = listView.getChildAt(myTempBean.index);
                if (itemView != null) {
                    int itemHeight = itemView.getTop();
                    layoutManager.scrollToPositionWithOffset(position, -itemHeight);
                }
                matterAdapter.notifyItemChanged(myTempBean.index, myTempBean.docId);
            }
        });
    }

    /**
     * The header background comes from one of two drawable maps keyed by the tag's wfcolor. The
     * first map is used while the normal section is expanded, the second while it is collapsed.
     */
    public void updateNormalViewBG(MatterTagResponse.MatterTag matterTag, MatterViewHolder vh) {
        if (matterTag.flag_normal) {
            vh.ll_normal.setBackground(WorkUitls.layerDrawableHashMap_matter2.get(matterTag.wfcolor));
        } else {
            vh.ll_normal.setBackground(WorkUitls.layerDrawableHashMap_matter.get(matterTag.wfcolor));
        }
    }

    /**
     * Full bind. Every listener is replaced on each bind and captures this row's matterTag and vh,
     * so clicks act on the tag bound most recently. position is the adapter position at bind time.
     */
    @Override
    public void onBindViewHolder(@NonNull MatterViewHolder vh, int position) {
        MatterTagResponse.MatterTag matterTag = tags.get(position);

        // Views that some bind paths hide or show are set explicitly on every bind, so a recycled
        // row does not keep another tag's state.
        vh.ll_view.setVisibility(View.VISIBLE);

        updateNormalViewBG(matterTag, vh);

        // A null or blank caption clears the label, so a recycled row never shows the previous
        // tag's name.
        if (matterTag.keywordcaption != null && matterTag.keywordcaption.trim().length() > 0) {
            vh.tv_labelName.setText(matterTag.keywordcaption.trim());
        } else {
            vh.tv_labelName.setText("");
        }

        vh.ll_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The group icon appears only for a non-blank groupid. Its click handler below also needs
        // a non-blank formdocid before it opens anything.
        if (matterTag.groupid != null && matterTag.groupid.trim().length() > 0) {
            vh.iv_icon.setVisibility(View.VISIBLE);
        } else {
            vh.iv_icon.setVisibility(View.GONE);
        }

        // chatType 1, 2 and 3 each get their own badge text and background colour. Any other value
        // hides the badge.
        if (matterTag.chatType == 1) {
            vh.tv_type.setVisibility(View.VISIBLE);
            vh.tv_type.setText(R.string.str_company);
            WorkUitls.setViewBg(vh.tv_type, color_company, R.drawable.bg_4cd964);
        } else if (matterTag.chatType == 2) {
            vh.tv_type.setVisibility(View.VISIBLE);
            vh.tv_type.setText(R.string.department);
            WorkUitls.setViewBg(vh.tv_type, color_department, R.drawable.bg_4cd964);
        } else if (matterTag.chatType == 3) {
            vh.tv_type.setVisibility(View.VISIBLE);
            vh.tv_type.setText(R.string.position);
            WorkUitls.setViewBg(vh.tv_type, color_position, R.drawable.bg_4cd964);
        } else {
            vh.tv_type.setVisibility(View.GONE);
        }

        if (matterTag.mutestatus == 1)
            vh.iv_mute.setImageResource(R.drawable.icon_alarm_no_white);
        else vh.iv_mute.setImageResource(R.drawable.icon_alarm_white);

        // Both counters are given the loaded list and the server total, so the text can reflect
        // both.
        AndroidMethod.setMattersCount(vh.tv_normal_count, matterTag.matters_normal, matterTag.itemCount_server_normal);
        AndroidMethod.setMattersCount(vh.tv_completed_count, matterTag.matters_archive, matterTag.itemCount_server_archive);

        vh.tv_modify.setVisibility(View.VISIBLE);
        vh.iv_mute.setVisibility(View.VISIBLE);
        vh.tv_normal_count.setVisibility(View.VISIBLE);
        vh.ll_archive.setVisibility(View.VISIBLE);
        vh.tv_labelName.setTextColor(color_white);
        vh.tv_count.setVisibility(View.GONE);
        vh.tv_set_read.setVisibility(View.GONE);
        vh.tv_labelName.requestLayout();

        // The inner adapters receive their lists before setFlagView runs, because setFlagView
        // reads their getItemCount to choose the footer text.
        vh.matterAdapter_normal.updateData(matterTag.matters_normal, matterTag);

        vh.matterAdapter_archive.updateData(matterTag.matters_archive, matterTag);

        setFlagView(vh, matterTag.flag_normal, vh.iv_normal_flag, vh.ll_data_normal, matterTag.matters_normal, matterTag);

        setFlagView(vh, matterTag.flag_archive, vh.iv_completed_flag, vh.ll_data_archive, matterTag.matters_archive, matterTag);

        // Unmuting, which sends status 0, happens at once. Muting goes through the confirmation
        // dialog in showDialog, which sends status 1 only after confirmation. Both need a
        // ChatFragment.
        vh.iv_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matterTag.mutestatus == 1) {
                    if (chatFragment!=null) chatFragment.setTagMuteStatus(position,matterTag,0);
                }else {
                    showDialog(position, matterTag, 1);
                }
            }
        });

        // Opens the group chat screen, passing the trimmed formdocid as the "docId" extra. A blank
        // or null formdocid makes the tap do nothing.
        vh.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (matterTag.formdocid != null && matterTag.formdocid.trim().length() > 0) {
                    Intent i = new Intent(context, ChatMsgGroupActivity.class);
                    i.putExtra("docId", matterTag.formdocid.trim());
                    context.startActivity(i);
                }
            }
        });

        vh.tv_modify.setClickable(true);
        vh.tv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyTagDialog(matterTag);
            }
        });

        vh.tv_set_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Flips the normal section's expanded flag on the tag itself. It then redraws the header
        // background and section, so the state survives when the row is rebound.
        vh.ll_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSwipeLayout != null) currentSwipeLayout.close(true);
                matterTag.flag_normal = !matterTag.flag_normal;
                updateNormalViewBG(matterTag, vh);
                setFlagView(vh, matterTag.flag_normal, vh.iv_normal_flag, vh.ll_data_normal, matterTag.matters_normal, matterTag);
            }
        });

        // Taps on the archive header are ignored while no archived matters are loaded, so an empty
        // archive can never be expanded.
        vh.ll_completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matterTag.matters_archive == null || matterTag.matters_archive.size() == 0)
                    return;
                if (currentSwipeLayout != null) currentSwipeLayout.close(true);
                matterTag.flag_archive = !matterTag.flag_archive;
                setFlagView(vh, matterTag.flag_archive, vh.iv_completed_flag, vh.ll_data_archive, matterTag.matters_archive, matterTag);
            }
        });

        // count is the number of rows the inner adapter shows, datas holds the matters loaded
        // locally, and itemCount_server_normal is the server total. Example with a total of 25 and
        // 20 loaded: 10 shown reveals more of the loaded rows, 20 shown asks the server, 25 shown
        // only toasts the "no more" hint.
        vh.tv_more_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = vh.matterAdapter_normal.getItemCount();
                ArrayList<MatterResponse.Matter> datas = matterTag.matters_normal;
                // With nothing loaded, the section is only redrawn, which shows the prompt or the
                // progress view.
                if (datas == null || datas.size() == 0) {
                    setFlagView(vh, matterTag.flag_normal, vh.iv_normal_flag, vh.ll_data_normal, matterTag.matters_normal, matterTag);
                } else {
                    if (count >= matterTag.itemCount_server_normal) {
                        vh.tv_more_normal.setText(R.string.xrefreshview_footer_hint_normal);
                        String tip = vh.tv_more_normal.getText().toString();
                        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                    } else if (count < matterTag.itemCount_server_normal && count >= datas.size()) {
                        loadMoreMatters(vh.tv_more_normal, vh.iv_more_progress_normal, matterTag, true);
                    } else {
                        // Revealing rows already loaded only happens while the section is
                        // expanded. Afterwards the footer text is recomputed from the new visible
                        // count.
                        if (matterTag.flag_normal) {
                            vh.matterAdapter_normal.notifyItemRangeInserted();
                            if (vh.matterAdapter_normal.getItemCount() >= matterTag.itemCount_server_normal)
                                vh.tv_more_normal.setText(R.string.xrefreshview_footer_hint_normal);
                            else
                                vh.tv_more_normal.setText(R.string.xrefreshview_footer_hint_click);
                        }
                    }
                }
            }
        });

        // Same three-way choice as the normal footer above, using the archive counts and loading
        // with isNormal set to false.
        vh.tv_more_archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = vh.matterAdapter_archive.getItemCount();
                ArrayList<MatterResponse.Matter> datas = matterTag.matters_archive;
                if (datas == null || datas.size() == 0) {
                    setFlagView(vh, matterTag.flag_archive, vh.iv_completed_flag, vh.ll_data_archive, matterTag.matters_archive, matterTag);
                } else {
                    if (count >= matterTag.itemCount_server_archive) {
                        vh.tv_more_archive.setText(R.string.xrefreshview_footer_hint_normal);
                        String tip = vh.tv_more_archive.getText().toString();
                        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                    } else if (count < matterTag.itemCount_server_archive && count >= datas.size()) {
                        loadMoreMatters(vh.tv_more_archive, vh.iv_more_progress_archive, matterTag, false);
                    } else {
                        if (matterTag.flag_archive) {
                            vh.matterAdapter_archive.notifyItemRangeInserted();
                            if (vh.matterAdapter_archive.getItemCount() >= matterTag.itemCount_server_archive)
                                vh.tv_more_archive.setText(R.string.xrefreshview_footer_hint_normal);
                            else
                                vh.tv_more_archive.setText(R.string.xrefreshview_footer_hint_click);

                        }
                    }
                }
            }
        });

        // The status icon and the add label both open the inline field for a new matter in this
        // tag.
        vh.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMatterClick(vh, matterTag.keywordtagid);
            }
        });

        vh.tv_add_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMatterClick(vh, matterTag.keywordtagid);
            }
        });

        // Touching the field makes it the current field again and re-tags it with this row's tag
        // id, so saveMatter targets this row. Returning false lets the EditText still handle the
        // touch for focus and the cursor.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = vh.et_add;
                currentEditText.setTag(matterTag.keywordtagid);
                return false;
            }
        };

        vh.et_add.setOnTouchListener(onTouchListener);
    }

    /**
     * When offline, a toast is shown and the footer is left as it is. With a ChatFragment the
     * footer button is swapped for its spinner before the request starts. Without one the button
     * stays visible and nothing is requested.
     */
    private void loadMoreMatters(TextView tv_more, ImageView iv_more_progress, MatterTagResponse.MatterTag matterTag, boolean isNormal) {
        boolean flag = CollectUtil.isNetworkConnected(context);
        if (!flag) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        if (chatFragment != null) {
            tv_more.setVisibility(View.GONE);
            iv_more_progress.setVisibility(View.VISIBLE);

            chatFragment.loadMoreMatters(matterTag, isNormal);
        } else {
            tv_more.setVisibility(View.VISIBLE);
            iv_more_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the tag id as a short toast.
     */
    private void goToNewMatter(MatterTagResponse.MatterTag matterTag) {
        Toast.makeText(context, matterTag.keywordtagid + "", Toast.LENGTH_SHORT).show();

    }


    /**
     * Replays a recorded click by performing a click on tv_msg of the matter at
     * clickedMatterPosition in the normal list of the tag row at clickedTagPosition. It only runs
     * when clickedView is a LinearLayout or TextView. Any exception thrown while finding the views
     * is caught and ignored.
     */
    private void delayOperate() {
        try {
            if (clickedView instanceof LinearLayout || clickedView instanceof TextView) {
                // findViewByPosition returns null for a row that is not laid out, for example one
                // scrolled off screen, and then the replay is skipped.
                View itemView = layoutManager.findViewByPosition(clickedTagPosition);
                if (itemView != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                    if (viewHolder != null) {
                        MatterViewHolder vh = (MatterViewHolder) viewHolder;
                        View itemMatterView = vh.layoutManager_normal.findViewByPosition(clickedMatterPosition);
                        if (itemMatterView != null) {
                            RecyclerView.ViewHolder matterHolder = vh.listView_normal.getChildViewHolder(itemMatterView);
                            if (matterHolder != null) {
                                MatterAdapter.InnerViewHolder innerViewHolder = (MatterAdapter.InnerViewHolder) matterHolder;
                                innerViewHolder.tv_msg.performClick();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
        // These resets sit after the try block, so the pending click is cleared whether or not the
        // replay ran, and a click replays at most once.
        clickedView = null;
        clickedTagPosition = -1;
        clickedMatterPosition = -1;
    }

    /**
     * Redraws one section. The normal section is recognised by comparing ll_data to
     * vh.ll_data_normal by reference. Only the normal section owns the add row, prompt and
     * progress views, so the archive branch only changes its own icon and list. The final block
     * sets the footer hint, or zeroes the visible count when the list is hidden.
     */
    public void setFlagView(MatterViewHolder vh, boolean flag, ImageView iv, View ll_data, ArrayList<MatterResponse.Matter> matters, MatterTagResponse.MatterTag matterTag) {
        if (flag) {
            if (ll_data == vh.ll_data_normal) {
                vh.ll_prompt.setVisibility(View.GONE);
                vh.ll_progress.setVisibility(View.GONE);
                // The add row is shown whenever the normal section is expanded, even when it has
                // no matters yet.
                vh.ll_add.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.icon_retract_white);
                if (matters != null && matters.size() > 0) {
                    ll_data.setVisibility(View.VISIBLE);
                    vh.ll_prompt.setVisibility(View.GONE);
                    vh.ll_progress.setVisibility(View.GONE);


                    // While a page is loading, the spinner takes the place of the "more" button,
                    // so a second request cannot be started from it.
                    if (matterTag.isLoading_normal) {
                        vh.tv_more_normal.setVisibility(View.GONE);
                        vh.iv_more_progress_normal.setVisibility(View.VISIBLE);
                    } else {
                        vh.tv_more_normal.setVisibility(View.VISIBLE);
                        vh.iv_more_progress_normal.setVisibility(View.GONE);
                    }

                } else {
                    // Expanded but empty: the progress view shows while a load is running, and the
                    // prompt shows otherwise.
                    ll_data.setVisibility(View.GONE);

                    if (matterTag.isLoading_normal) {
                        vh.ll_prompt.setVisibility(View.GONE);
                        vh.ll_progress.setVisibility(View.VISIBLE);
                    } else {
                        vh.ll_prompt.setVisibility(View.VISIBLE);
                        vh.ll_progress.setVisibility(View.GONE);
                    }
                }
            } else {
                // An expanded archive with no matters keeps the collapsed icon and stays hidden.
                if (matters != null && matters.size() > 0) {
                    iv.setImageResource(R.drawable.icon_retract);
                    ll_data.setVisibility(View.VISIBLE);
                    if (matterTag.isLoading_archive) {
                        vh.tv_more_archive.setVisibility(View.GONE);
                        vh.iv_more_progress_archive.setVisibility(View.VISIBLE);
                    } else {
                        vh.tv_more_archive.setVisibility(View.VISIBLE);
                        vh.iv_more_progress_archive.setVisibility(View.GONE);
                    }
                } else {
                    iv.setImageResource(R.drawable.icon_spread);
                    ll_data.setVisibility(View.GONE);
                }
            }
        } else {
            // Collapsing the normal section hides the add row along with the prompt and progress
            // views.
            if (ll_data == vh.ll_data_normal) {
                vh.ll_progress.setVisibility(View.GONE);
                vh.ll_prompt.setVisibility(View.GONE);
                vh.ll_add.setVisibility(View.GONE);
                iv.setImageResource(R.drawable.icon_spread_white);
            } else {
                iv.setImageResource(R.drawable.icon_spread);
            }
            ll_data.setVisibility(View.GONE);
        }

        // When a list ends up hidden, the tag's visible count is set to 0 and the inner adapter is
        // notified. When it is shown, the footer reads "click for more" only while fewer rows are
        // shown than the server total; for example, 10 shown of 25 gives the click hint.
        if (ll_data == vh.ll_data_normal) {
            if (ll_data.getVisibility() == View.GONE) {
                matterTag.itemCount_normal = 0;
                vh.matterAdapter_normal.notifyDataSetChanged();
            } else {
                if (matterTag.matters_normal != null && vh.matterAdapter_normal.getItemCount() < matterTag.itemCount_server_normal) {
                    vh.tv_more_normal.setText(R.string.xrefreshview_footer_hint_click);
                } else {
                    vh.tv_more_normal.setText(R.string.xrefreshview_footer_hint_normal);
                }
            }
        } else {
            if (ll_data.getVisibility() == View.GONE) {
                matterTag.itemCount_archive = 0;
                vh.matterAdapter_archive.notifyDataSetChanged();
            } else {
                if (matterTag.matters_archive != null && vh.matterAdapter_archive.getItemCount() < matterTag.itemCount_server_archive) {
                    vh.tv_more_archive.setText(R.string.xrefreshview_footer_hint_click);
                } else {
                    vh.tv_more_archive.setText(R.string.xrefreshview_footer_hint_normal);
                }
            }
        }
    }


    /**
     * Non-static inner class, so it can pass the outer adapter's object to the inner adapters.
     * Each holder builds its two inner lists once, each with its own adapter that starts on an
     * empty list and gets real data in onBindViewHolder.
     */
    public class MatterViewHolder extends RecyclerView.ViewHolder {
        private Context context;

        public View ll_view;
        public LinearLayout ll_top;
        public LinearLayout ll_archive;
        public LinearLayout ll_normal;
        public LinearLayout ll_completed;
        public View ll_prompt;
        public LinearLayout ll_progress;
        public View ll_add;
        public ImageView iv_status;
        public View view;
        public View tv_add_msg;
        public EditText et_add;
        public LinearLayout ll_data_normal;
        public LinearLayout ll_data_archive;
        public MyRecycleView listView_normal;
        public MyRecycleView listView_archive;
        public TextView tv_more_normal;
        public TextView tv_more_archive;
        public ImageView iv_more_progress_normal;
        public ImageView iv_more_progress_archive;
        public TextView tv_type;
        public TextView tv_labelName;
        public TextView tv_count;
        public TextView tv_set_read;
        public TextView tv_modify;
        public TextView tv_normal_count;
        public ImageView iv_icon;
        public ImageView iv_mute;
        public ImageView iv_normal_flag;
        public TextView tv_completed_count;
        public ImageView iv_completed_flag;

        public MatterAdapter matterAdapter_normal;
        public MatterAdapter matterAdapter_archive;

        private LinearLayoutManager layoutManager_normal;
        private LinearLayoutManager layoutManager_archive;

        public MatterViewHolder(@NonNull View itemView, final Context context, MatterTagAdapter matterTagAdapter) {
            super(itemView);

            this.context = context;
            this.view = itemView;

            ll_view = view.findViewById(R.id.ll_view);
            ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
            ll_archive = (LinearLayout) view.findViewById(R.id.ll_archive);
            ll_normal = (LinearLayout) view.findViewById(R.id.ll_normal);
            ll_completed = (LinearLayout) view.findViewById(R.id.ll_completed);
            ll_prompt = view.findViewById(R.id.ll_prompt);
            ll_progress = (LinearLayout) view.findViewById(R.id.ll_progress);
            ll_add = view.findViewById(R.id.ll_add);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            tv_add_msg = view.findViewById(R.id.tv_add_msg);
            et_add = (EditText) view.findViewById(R.id.et_add);
            ll_data_normal = (LinearLayout) view.findViewById(R.id.ll_data_normal);
            ll_data_archive = (LinearLayout) view.findViewById(R.id.ll_data_archive);

            listView_normal = view.findViewById(R.id.listView_normal);
            listView_archive = view.findViewById(R.id.listView_archive);

            tv_more_normal = (TextView) view.findViewById(R.id.tv_more_normal);
            tv_more_archive = (TextView) view.findViewById(R.id.tv_more_archive);
            iv_more_progress_normal = (ImageView) view.findViewById(R.id.iv_more_progress_normal);
            iv_more_progress_archive = (ImageView) view.findViewById(R.id.iv_more_progress_archive);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_labelName = (TextView) view.findViewById(R.id.tv_labelName);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_set_read = (TextView) view.findViewById(R.id.tv_set_read);
            tv_modify = (TextView) view.findViewById(R.id.tv_modify);
            tv_normal_count = (TextView) view.findViewById(R.id.tv_normal_count);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

            iv_mute = (ImageView) view.findViewById(R.id.iv_mute);
            iv_normal_flag = (ImageView) view.findViewById(R.id.iv_normal_flag);

            tv_completed_count = (TextView) view.findViewById(R.id.tv_completed_count);
            iv_completed_flag = (ImageView) view.findViewById(R.id.iv_completed_flag);

            // The true and false arguments select the normal and archive behaviour of each inner
            // adapter. The outer adapter is passed in so inner rows can reach it.
            matterAdapter_normal = new MatterAdapter(context, object, listView_normal, true, new ArrayList<>(), matterTagAdapter);
            matterAdapter_archive = new MatterAdapter(context, object, listView_archive, false, new ArrayList<>(), matterTagAdapter);

            // Vertical scrolling is turned off so the inner list does not scroll by itself. An
            // IndexOutOfBoundsException thrown during layout is printed and that layout pass is
            // skipped instead of being rethrown.
            layoutManager_normal = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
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

            layoutManager_archive = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            setRecycleView(listView_normal, matterAdapter_normal, layoutManager_normal);
            setRecycleView(listView_archive, matterAdapter_archive, layoutManager_archive);
        }
    }


    /**
     * Swaps the add label and icon for the empty field and makes it the current field, tagged with
     * the tag id, so saveMatter adds a new matter to this tag. Only focus is requested here;
     * setSoft(true) shows the keyboard.
     */
    private void addMatterClick(MatterViewHolder vh, int keywordtagid) {
        vh.iv_status.setVisibility(View.GONE);
        vh.tv_add_msg.setVisibility(View.INVISIBLE);
        vh.et_add.setVisibility(View.VISIBLE);
        vh.et_add.setText("");
        currentEditText = vh.et_add;
        currentEditText.setTag(keywordtagid);
        currentEditText.setFocusable(true);
        currentEditText.setFocusableInTouchMode(true);
        currentEditText.requestFocus();
        currentEditText.findFocus();
    }

    @Override
    public int getItemCount() {
        // A null tags list counts as empty.
        return tags == null ? 0 : tags.size();
    }

    /**
     * Acts on currentEditText. Exceptions, such as a null current field in the hide branch, are
     * caught and ignored.
     */
    public void setSoft(boolean isShow) {
        try {
            if (isShow) {
                manager.showSoftInput(currentEditText, 0);
            } else {
                manager.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0); //强制隐藏键盘
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The keyboard is hidden first. The field's tag then decides what the trimmed text means. A
     * request sent to the fragment leaves the field as currentEditText until one of the callbacks
     * below resets it. Any exception resets the current field.
     */
    public void saveMatter() {
        try {
            manager.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);

            Editable editable = currentEditText.getText();
            String s = editable.toString().trim();
            Object object = currentEditText.getTag();

            MatterResponse.Matter matter = null;
            int keywordtagid = 0;

            // the tag is either the edited matter or the id of the tag a new matter is added to
            if (object instanceof MatterResponse.Matter) {
                matter = (MatterResponse.Matter) object;
                keywordtagid = matter.tagId;
            } else if (object instanceof Integer) {
                // The tag is an Integer here, so this only unboxes the tag id.
                keywordtagid = Integer.parseInt(object.toString());
            }

            if (s.length() > 0) {

                // An edit of a saved matter whose text is unchanged skips the network. The matter
                // is marked OLD and passed to updateMatterSuccess as the same object, so that
                // method shows no success toast.
                if (matter != null && matter.formdocid != 0 && matter.msubject != null && s.trim().equals(matter.msubject.trim())) {
                    matter.matterStatus = MatterResponse.MatterStatus.OLD;
                    updateMatterSuccess(matter.tagId, matter, currentEditText);
                } else {
                    // When offline, a toast is shown and the method returns, leaving the field
                    // current with its text so the user can try again.
                    boolean flag = CollectUtil.isNetworkConnected(context);
                    if (!flag) {
                        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A null matter means a new matter for keywordtagid. Otherwise the saved
                    // matter with that formdocid is updated with the new text.
                    if (matter == null) {
                        if (chatFragment != null) chatFragment.addMatter(keywordtagid, s, currentEditText);
                    } else {
                        if (chatFragment!=null) chatFragment.updateMatter(matter.formdocid, s, keywordtagid, currentEditText);
                    }
                }
            } else {
                // Empty text for a saved matter is ignored and the field stays open. Empty text
                // for a new matter abandons it: the add label and icon come back on the first row
                // with that tag id, if that row is laid out, and the field is reset. Empty text
                // with tag id 0 does nothing.
                if (keywordtagid != 0) {
                    if (matter != null && matter.formdocid != 0) {
                        return;
                    } else {
                        for (int i = 0; i < tags.size(); i++) {
                            MatterTagResponse.MatterTag matterTag = tags.get(i);
                            if (matterTag != null && matterTag.keywordtagid == keywordtagid) {
                                View itemView = layoutManager.findViewByPosition(i);
                                if (itemView != null) {
                                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                                    if (viewHolder != null) {
                                        MatterViewHolder vh = (MatterViewHolder) viewHolder;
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
                }
            }

        } catch (Exception ex) {
            reset(currentEditText);
        }
    }

    /**
     * Works only on the first tag whose keywordtagid matches, and searches only its normal list,
     * for the entry with the same formdocid. Keywords are copied from the old entry into the new
     * one. The success toast appears only when the stored object was really replaced and its row
     * is laid out. Afterwards any pending click is replayed and the given field is reset.
     */
    public void updateMatterSuccess(int keywordtagid, MatterResponse.Matter matter, View view) {
        for (int i = 0; i < tags.size(); i++) {
            MatterTagResponse.MatterTag matterTag = tags.get(i);
            if (matterTag == null || matterTag.keywordtagid != keywordtagid)
                continue;

            if (matterTag.matters_normal != null) {
                for (int j = 0; j < matterTag.matters_normal.size(); j++) {
                    if (matterTag.matters_normal.get(j).formdocid == matter.formdocid) {
                        WorkUitls.getImageViewSize(context, matter);

                        matter.keywords = matterTag.matters_normal.get(j).keywords;
                        boolean isReplaced = matterTag.matters_normal.get(j) != matter;
                        matterTag.matters_normal.set(j, matter);

                        View itemView = layoutManager.findViewByPosition(i);
                        if (itemView != null) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                            if (viewHolder != null) {
                                MatterViewHolder vh = (MatterViewHolder) viewHolder;
                                vh.matterAdapter_normal.updateByPosition(j, matter);
                                if (isReplaced) {
                                    Toast.makeText(context, save_success, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // This break comes after the first matching tag whether or not the matter was found,
            // so later tags with the same id are never searched.
            break;
        }
        isAsking = false;
        delayOperate();

        reset(view);
    }

    /**
     * Resets the current field before changing any rows. The new matter is put at index 0 of the
     * first matching tag's normal list, and both the visible count and the server total go up by
     * one. The toast is shown for any match, even when the row is off screen.
     */
    public void addMatterSuccess(int keywordtagid, MatterResponse.Matter matter, View view) {
        reset(currentEditText);

        int i = 0;
        for (; i < tags.size(); i++) {
            MatterTagResponse.MatterTag matterTag = tags.get(i);

            if (matterTag == null || matterTag.keywordtagid != keywordtagid)
                continue;

            if (matterTag.matters_normal == null) {
                matterTag.matters_normal = new ArrayList<>();
            }
            matterTag.matters_normal.add(0, matter);

            matterTag.itemCount_server_normal++;
            matterTag.itemCount_normal++;

            View itemView = layoutManager.findViewByPosition(i);
            if (itemView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                if (viewHolder != null) {
                    MatterViewHolder vh = (MatterViewHolder) viewHolder;

                    vh.iv_status.setVisibility(View.VISIBLE);
                    vh.tv_add_msg.setVisibility(View.VISIBLE);
                    vh.et_add.setVisibility(View.GONE);

                    ArrayList<MatterResponse.Matter> datas = vh.matterAdapter_normal.getMatters();
                    if (datas == null) datas = new ArrayList<>();

                    // An inner adapter with no rows in an expanded section gets the whole list.
                    // Otherwise only the new first row is inserted.
                    if (datas.size() == 0 && matterTag.flag_normal) {
                        vh.matterAdapter_normal.updateData(matterTag.matters_normal, matterTag);
                        vh.ll_data_normal.setVisibility(View.VISIBLE);
                    } else
                        vh.matterAdapter_normal.notifyItemInserted(0);

                    setFlagView(vh, matterTag.flag_normal, vh.iv_normal_flag, vh.ll_data_normal, matterTag.matters_normal, matterTag);
                    AndroidMethod.setMattersCount(vh.tv_normal_count, matterTag.matters_normal, matterTag.itemCount_server_normal);
                }
            }

            Toast.makeText(context, save_success, Toast.LENGTH_SHORT).show();
            break;
        }
        isAsking = false;

        // If no tag matched, i equals tags.size(). If the pending click is on this same row, no
        // replay happens and the click fields stay set; the insert at index 0 has moved that row's
        // inner positions down by one.
        if (clickedTagPosition != i)
            delayOperate();

        reset(view);
    }

    /**
     * Shows the failure toast and clears the field that made the request. The text is discarded
     * along with it.
     */
    public void saveMatterFailure(View editText) {
        Toast.makeText(context, Save_failed, Toast.LENGTH_SHORT).show();

        isAsking = false;
        reset(editText);
    }

    /**
     * With null, whatever field is current is cleared. With a view, it is cleared only when that
     * view is still the current field, so a callback carrying an older field leaves a field opened
     * since then untouched.
     */
    public void reset(View view) {
        if (view == null) {
            if (currentEditText != null) {
                currentEditText.setTag(null);
                manager.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
            }
            currentEditText = null;
        } else {
            if (currentEditText != null && view == currentEditText) {
                currentEditText.setTag(null);
                manager.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
                currentEditText = null;
            }
        }
    }

    /**
     * Returns -1 for null or for a tag not in the list. The lookup uses indexOf on tags.
     */
    public int getIndex(MatterTagResponse.MatterTag mt) {
        return null == mt ? -1 : tags.indexOf(mt);
    }


    /**
     * Asks for confirmation first. The new mute status is sent to the fragment only from the
     * confirm callback, and only when a ChatFragment is present.
     */
    public void showDialog(int position, MatterTagResponse.MatterTag matterTag, int mutestatus) {
        DeleteManageDialog deleteManageDialog = new DeleteManageDialog(context,
                context.getString(R.string.hint),
                context.getString(R.string.str_matter_tip)
        );

        deleteManageDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener()
        {
            @Override
            public void confirm() {
                if (chatFragment!=null) chatFragment.setTagMuteStatus(position,matterTag,mutestatus);
            }
        });
        deleteManageDialog.showDialog();
    }

    /**
     * A dialog that is already showing is dismissed first, so it opens again for the tag just
     * tapped. Nothing happens when no dialog was given.
     */
    public void showModifyTagDialog(MatterTagResponse.MatterTag matterTag) {
        if (dialog == null) return;
        if (dialog.isShowing())
            dialog.dismiss();
        dialog.showDialog(matterTag);
    }

    /**
     * Payload for the partial bind. isNormal picks the section and index the inner item. A docId
     * above 0 also scrolls to that item, while the two-argument constructor leaves docId at 0,
     * which only refreshes it.
     */
    public static class MyTempBean {
        public boolean isNormal;
        public int index;
        public int docId;

        public MyTempBean(boolean isNormal, int index) {
            this.isNormal = isNormal;
            this.index = index;
            this.docId = 0;
        }

        public MyTempBean(boolean isNormal, int index, int docId) {
            this.isNormal = isNormal;
            this.index = index;
            this.docId = docId;
        }
    }

    /**
     * Pairs a holder with its tag so a message to the handler can redraw that row's archive
     * section.
     */
    private class TempBean {
        public MatterViewHolder vh;
        public MatterTagResponse.MatterTag matterTag;

        public TempBean(MatterViewHolder vh, MatterTagResponse.MatterTag matterTag) {
            this.vh = vh;
            this.matterTag = matterTag;
        }
    }


    private int index = 0;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter. Message 1 stops the fragment's progress dialog, message 2 redraws the archive
     * section of a TempBean, and any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (chatFragment != null)
                        chatFragment.waitDialog.stopProgressDialog();
                    break;
                case 2:
                    if (msg.obj != null && msg.obj instanceof TempBean) {
                        TempBean bean = (TempBean) msg.obj;
                        setFlagView(bean.vh, bean.matterTag.flag_archive, bean.vh.iv_completed_flag, bean.vh.ll_data_archive, bean.matterTag.matters_archive, bean.matterTag);
                    }
                    break;
            }
        }
    };
}
