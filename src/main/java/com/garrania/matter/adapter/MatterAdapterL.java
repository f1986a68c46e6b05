/*
 * Shows the matters of one tag as swipeable rows with a status box, the subject or an inline
 * editor, members, an attachment grid, a due date, the latest comment and a swipe menu with
 * archive and set-read buttons. The owner passed as object is a WorkAssignedFrangmet, a
 * MatterFragmentInner or a MatterNotificationFragment. Row actions go to whichever of those fields
 * is non-null. Shared edit and swipe state lives in the MatterTagAdapterL passed in. updateData
 * must run before rows are shown: it sets tag, which getItemCount uses to page the list ten rows
 * at a time, and it attaches or detaches the drag-to-reorder helper.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.WorkAssignedFrangmet;
import com.garrania.collect.bean.Element;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.matter.MatterFragmentInner;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterMainFragment;
import com.garrania.matter.MatterNotificationFragment;
import com.garrania.matter.MatterReadedActivity;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.MyRecycleView;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.swipereveallayout.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Positions index both matters and alFormdocid, which are kept in the same order, so a position or
 * index found in one is valid in the other.
 */
public class MatterAdapterL extends RecyclerView.Adapter<MatterAdapterL.InnerViewHolder> {
    /**
     * Non-static inner class: its constructor reads the adapter's context, owner fields, object,
     * tagAdapter and color_white. Holders are only built in onCreateViewHolder, after the adapter
     * constructor has set these fields.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public SwipeRevealLayout swipeLayout;
        public View view;
        public View view_item;
        public View view_right;
        public TextView tv_set_readed;
        public TextView tv_archive;
        public LinearLayout ll_status;
        public ImageView iv_status;
        public TextView tv_creator_tag_name;
        public ImageView iv_icon;
        public TextView tv_name;
        public TextView tv_msg;
        public EditText et;
        public TextView tv_time;
        public MyGridView myGridView;
        public MatterAdapterGV gvAdapter;
        public ImageView iv_add_member;
        public RecyclerView recyclerView_users;
        public LinearLayoutManager layoutManager;
        public MatterUserAdapter userAdapter;


        private LinearLayout ll_user_operate;
        public LinearLayout ll_me_status;
        public ImageView iv_me_icon, iv_me_status;
        public TextView tv_me_status;
        public TextView tv_have_absent;
        public TextView tv_have_read;

        public LinearLayout ll_due_time;
        public ImageView iv_due_flag;
        public TextView tv_due_time;
        public TextView tv_due_time_prompt;
        public View view_wfforumnote;

        public ImageView iv_wfforumnote_icon;
        public TextView tv_wfforumnote_count;
        public TextView tv_wfforumnote;
        public TextView tv_note_time;
        public TextView tv_unread_flag;

        public View ll_tag_name;
        public TextView tv_tag_name1;
        public TextView tv_tag_name2;
        public TextView tv_tag_name3;

        /**
         * Counts taps on view_item since the last 300 ms click decision; each bind resets it to 0,
         * and so does each decision.
         */
        public int clickCount;

        public InnerViewHolder(View view) {
            super(view);
            this.view = view;

            swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipeLayout);
            view_right = view.findViewById(R.id.view_right);
            view_item = view.findViewById(R.id.view_item);
            tv_set_readed = (TextView) view.findViewById(R.id.tv_set_readed);
            tv_archive = (TextView) view.findViewById(R.id.tv_archive);

            ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            tv_creator_tag_name = (TextView) view.findViewById(R.id.tv_creator_tag_name);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            et = (EditText) view.findViewById(R.id.et);

            ll_tag_name = view.findViewById(R.id.ll_tag_name);
            tv_tag_name1 = (TextView) view.findViewById(R.id.tv_tag_name1);
            tv_tag_name2 = (TextView) view.findViewById(R.id.tv_tag_name2);
            tv_tag_name3 = (TextView) view.findViewById(R.id.tv_tag_name3);


            myGridView = (MyGridView) view.findViewById(R.id.myGridView);
            iv_add_member = (ImageView) view.findViewById(R.id.iv_add_member);

            recyclerView_users = (RecyclerView) view.findViewById(R.id.recyclerView_users);

            ll_user_operate = (LinearLayout) view.findViewById(R.id.ll_user_operate);
            ll_me_status = (LinearLayout) view.findViewById(R.id.ll_me_status);
            iv_me_icon = (ImageView) view.findViewById(R.id.iv_me_icon);
            iv_me_status = (ImageView) view.findViewById(R.id.iv_me_status);
            tv_me_status = (TextView) view.findViewById(R.id.tv_me_status);

            tv_have_absent = (TextView) view.findViewById(R.id.tv_have_absent);
            tv_have_read = (TextView) view.findViewById(R.id.tv_have_read);

            ll_due_time = (LinearLayout) view.findViewById(R.id.ll_due_time);
            iv_due_flag = (ImageView) view.findViewById(R.id.iv_due_flag);
            tv_due_time = (TextView) view.findViewById(R.id.tv_due_time);
            tv_due_time_prompt = (TextView) view.findViewById(R.id.tv_due_time_prompt);


            view_wfforumnote = view.findViewById(R.id.view_wfforumnote);
            iv_wfforumnote_icon = (ImageView) view.findViewById(R.id.iv_wfforumnote_icon);
            tv_wfforumnote_count = (TextView) view.findViewById(R.id.tv_wfforumnote_count);
            tv_wfforumnote = (TextView) view.findViewById(R.id.tv_wfforumnote);
            tv_note_time = (TextView) view.findViewById(R.id.tv_note_time);
            tv_unread_flag = (TextView) view.findViewById(R.id.tv_unread_flag);


            // The grid adapter variant depends on the owner: MatterFragmentInner gets the
            // constructor that takes the fragment, WorkAssignedFrangmet gets the boolean one, and
            // any other owner gets the plain one.
            if (matterFragmentInner != null) {
                gvAdapter = new MatterAdapterGV(context, matterFragmentInner);
            } else if (workAssignedFrangmet != null) {
                gvAdapter = new MatterAdapterGV(context, true);
            } else {
                gvAdapter = new MatterAdapterGV(context);
            }
            // Hands the member strip and the me-status views to MatterUserAdapter through a
            // MatterAdapter.TempHolder. Its member list starts empty and is replaced on every bind
            // through updateData(position, members).
            MatterAdapter.TempHolder tempHolder = new MatterAdapter.TempHolder();
            tempHolder.recyclerView_users = recyclerView_users;
            tempHolder.ll_me_status = ll_me_status;
            tempHolder.iv_me_icon = iv_me_icon;
            tempHolder.iv_me_status = iv_me_status;
            tempHolder.tv_me_status = tv_me_status;

            userAdapter = new MatterUserAdapter(context, object, new ArrayList<>(), tempHolder);

            // Horizontal and not reversed, so members are laid out left to right in list order.
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView_users.setLayoutManager(layoutManager);
            recyclerView_users.setAdapter(userAdapter);


            swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout view) {
                    // only one item may stay swiped open at a time
                    if (tagAdapter.currentSwipeLayout != null && tagAdapter.currentSwipeLayout != swipeLayout) {
                        tagAdapter.currentSwipeLayout.close(true);
                    }
                    tagAdapter.currentSwipeLayout = swipeLayout;

                }

                @Override
                public void onClosed(SwipeRevealLayout view) {

                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {
                    // tagAdapter.isLongClickButton is set when the me-status button opens the
                    // status picker. While it stays set, any slide on any row is closed at once
                    // with animation, so rows cannot be swiped open.
                    if (tagAdapter.isLongClickButton) {
                        view.close(true);
                    }
                }
            });

            // Binding never changes the item background or the drag lock, so these values hold for
            // the holder's whole life.
            view_item.setBackgroundColor(color_white);
            swipeLayout.setLockDrag(false);
        }
    }

    private MatterNotificationFragment notificationFragment;

    private MyRecycleView recycleView;
    private Context context;
    /**
     * The owner exactly as passed to the constructor; it is also handed to every
     * MatterUserAdapter. At most one of the three typed owner fields is set from it, and none is
     * set if it is another type.
     */
    private Object object;
    private WorkAssignedFrangmet workAssignedFrangmet;
    private MatterFragmentInner matterFragmentInner;
    /**
     * The full backing list. It can be longer than getItemCount, which exposes only the first
     * tag.itemCount_normal + 10 entries.
     */
    private ArrayList<MatterResponse.Matter> matters;
    /**
     * The current user's id, read from whichever owner type matched; it stays empty for any other
     * owner.
     */
    private String idUser = "";
    /**
     * Holds state shared across tags: the open swipe layout, the active editor, the isAsking and
     * isLongClickButton flags, and the last clicked tag and matter positions.
     */
    private MatterTagAdapterL tagAdapter;
    /**
     * Set only by updateData. Actions pass tagAdapter.getIndex(tag) to the owner to say which tag
     * a matter belongs to. Its itemCount_normal drives paging.
     */
    private MatterTagResponse.MatterTag tag;

    /**
     * The pixel width of the piceditor_delete bitmap plus 20dp converted to pixels.
     */
    private int width;
    private int dp1;
    private int dp2;
    /**
     * Eight radii, an x and a y for each of the four corners, all equal to the 3dp value, so every
     * status box gets the same rounded corners.
     */
    private float[] myfs;
    /**
     * Starts as red and becomes the theme color on each updateData. Only the two template
     * drawables read it.
     */
    private int color = Color.RED;
    /**
     * Templates for the open (outlined) and done (filled) status box. setStatusBg compares against
     * them by identity to choose fill or stroke, and builds a fresh drawable for the row.
     */
    private GradientDrawable gd_unselect;
    private GradientDrawable gd_selected;

    private int color_theme;

    private int color_3F3F3F, color_777777, color_E02020, color_white;
    private int resId;
    private String str_click_add_matter;

    /**
     * Resolves the owner type and adds a vertical divider decoration to the given list. It also
     * precomputes sizes, colors and the template drawables. tag stays null here, which is why
     * updateData must follow before the list lays out a non-null matters list.
     */
    public MatterAdapterL(Context context, Object object, MyRecycleView recycleView, ArrayList<MatterResponse.Matter> matters, MatterTagAdapterL tagAdapter) {
        this.context = context;
        this.object = object;
        this.recycleView = recycleView;
        this.matters = matters;
        this.tagAdapter = tagAdapter;
        if (object instanceof WorkAssignedFrangmet) {
            workAssignedFrangmet = (WorkAssignedFrangmet) object;
            idUser = workAssignedFrangmet.idUser;
        } else if (object instanceof MatterFragmentInner) {
            matterFragmentInner = (MatterFragmentInner) object;
            idUser = matterFragmentInner.id_user;
        } else if (object instanceof MatterNotificationFragment) {
            notificationFragment = (MatterNotificationFragment) object;
            idUser = notificationFragment.id_user;
        }
        // WorkUitls.THEME_COLOR is a color string; Color.parseColor throws if it is not in a
        // format Android accepts.
        color_theme = Color.parseColor(WorkUitls.THEME_COLOR);
        //item间分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.item_decoration));
        recycleView.addItemDecoration(dividerItemDecoration);

        resId = R.drawable.piceditor_delete;
        width = BitmapFactory.decodeResource(context.getResources(), resId).getWidth() + AndroidMethod.dip2px(context, 20);
        dp1 = AndroidMethod.dip2px(context, 3);
        dp2 = AndroidMethod.dip2px(context, 1);
        myfs = new float[]{dp1, dp1, dp1, dp1, dp1, dp1, dp1, dp1};
        gd_unselect = new GradientDrawable();
        gd_unselect.setShape(GradientDrawable.RECTANGLE);
        gd_unselect.setCornerRadii(myfs);
        gd_unselect.setStroke(dp2, color);

        gd_selected = new GradientDrawable();
        gd_selected.setShape(GradientDrawable.RECTANGLE);
        gd_selected.setCornerRadii(myfs);
        gd_selected.setColor(color);
        Resources res = context.getResources();
        color_3F3F3F = ContextCompat.getColor(context, R.color.color_3F3F3F);
        color_777777 = ContextCompat.getColor(context, R.color.color_777777);
        color_E02020 = ContextCompat.getColor(context, R.color.color_E02020);
        color_white = ContextCompat.getColor(context, R.color.color_white);

        str_click_add_matter = res.getString(R.string.str_click_add_matter);
    }

    /**
     * Used only to serialize docid lists to JSON strings, so that clearView can compare the order
     * before and after a drag with one equals call.
     */
    private Gson gson = new Gson();
    /**
     * The docid order recorded in getMovementFlags. clearView compares it with the order after the
     * drag, then refills it with the new order and passes it to saveMatterSort.
     */
    private ArrayList<Integer> tempDocids = new ArrayList<>();
    /**
     * Long press starts a vertical drag. The swipe flags are 0, so ItemTouchHelper never swipes a
     * row and onSwiped stays empty.
     */
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        } //return false禁用拖动

        //定义拖动那种动画,拖动的方向
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // ItemTouchHelper asks for the movement flags when a row is picked up, so the current
            // docid order is recorded here for clearView to compare against. The method returns up
            // and down drag flags only.
            tempDocids.clear();
            for (MatterResponse.Matter matter : matters) {
                tempDocids.add(matter.formdocid);
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder targetViewHolder) {
            // Swaps the two entries in both matters and alFormdocid, so the lists stay aligned,
            // then animates the move. For example, dragging row 2 over row 1 swaps index 2 and
            // index 1 in each list.
            int from = fromViewHolder.getAdapterPosition();
            int to = targetViewHolder.getAdapterPosition();
            Collections.swap(matters, from, to);
            Collections.swap(alFormdocid, from, to);
            notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any drag or swipe state dims the row, and clearView
            // restores full alpha.
            if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setAlpha(0.6F);
                // updateDragSorting() attaches this helper only when matterFragmentInner is the owner, so these
                // calls use it without a null check.
                matterFragmentInner.setEnabled(false);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            matterFragmentInner.setEnabled(true);
            viewHolder.itemView.setAlpha(1.0f);
            // Example: [7, 9, 4] recorded before the drag and [9, 7, 4] after it give different
            // JSON, so the new order is saved. A row dropped back where it started gives equal
            // strings and no save.
            String oldIds = gson.toJson(tempDocids);
            tempDocids.clear();
            for (MatterResponse.Matter matter : matters) {
                tempDocids.add(matter.formdocid);
            }
            String newIds = gson.toJson(tempDocids);
            // save only when the drag actually changed the order
            if (!oldIds.equals(newIds)) {
                matterFragmentInner.saveMatterSort(tempDocids);
            }
            super.clearView(recyclerView, viewHolder);
        }
    });

    /**
     * Notifies the move, then swaps the entries at the two positions. If either index is outside
     * matters, get throws before any set, the exception is swallowed and the list stays as it was.
     */
    private void itemMoved(int fromPosition, int toPosition) {
        try {
            notifyItemMoved(fromPosition, toPosition);
            MatterResponse.Matter select = matters.get(fromPosition);
            matters.set(fromPosition, matters.get(toPosition));
            matters.set(toPosition, select);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the live list that the rows are bound from, so changes made through it show on the
     * next bind.
     */
    public ArrayList<MatterResponse.Matter> getMatters() {
        return matters;
    }

    /**
     * Re-evaluates drag sorting first, because the owner's mode may have changed. It then replaces
     * the list and tag, rebuilds alFormdocid in the same order, switches the template colors to
     * the theme and refreshes every row.
     */
    public void updateData(ArrayList<MatterResponse.Matter> matters, MatterTagResponse.MatterTag tag) {
        updateDragSorting();
        // A null list becomes an empty one, so the docid loop below and later binds have a list to
        // read.
        if (matters == null) {
            matters = new ArrayList<>();
        }
        this.tag = tag;
        this.matters = matters;
        alFormdocid.clear();
        for (MatterResponse.Matter matter : matters) {
            alFormdocid.add(matter.formdocid);
        }
        color = color_theme;
        gd_unselect.setStroke(dp2, color);
        gd_selected.setColor(color);
        notifyDataSetChanged();
    }

    /**
     * loopCount is not read. Clearing first makes a repeated call restart anim_alpha from its
     * beginning on the row's swipe layout.
     */
    private void startAnimation(InnerViewHolder viewHolder, int loopCount) {


        viewHolder.swipeLayout.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha);
        viewHolder.swipeLayout.startAnimation(animation);
    }

    @Override
    public void onBindViewHolder(@NonNull InnerViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is examined, and only an Integer acts. A positive number replays
        // the highlight animation, and 0 or any negative number refreshes members and the absent
        // count. Any other payload type leaves the row as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            Object object = payloads.get(0);
            if (object instanceof Integer) {
                int loopCount = (int) object;
                if (loopCount > 0) {
                    startAnimation(viewHolder, loopCount);
                } else {//===0
                    // partial refresh: members and absent count only
                    MatterResponse.Matter matter = matters.get(position);
                    viewHolder.userAdapter.updateData(position, matter.members);
                    if (matter.absentMembers != null && matter.absentMembers.size() > 0) {
                        viewHolder.tv_have_absent.setVisibility(View.VISIBLE);
                        viewHolder.tv_have_absent.setText(context.getString(R.string.str_x_have_absent, matter.absentMembers.size()));
                    } else {
                        viewHolder.tv_have_absent.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull InnerViewHolder holder, int position) {
        // Rebinds every view and listener, because a recycled holder keeps the previous matter's
        // text, visibility and click handlers. The listeners capture this matter and this
        // position.
        MatterResponse.Matter matter = matters.get(position);
        loadImage(holder.iv_icon, matter.userIcon);

        // Only the first keyword's trimmed caption is shown. A missing, empty or blank caption
        // clears the label.
        if (matter.keywords != null && matter.keywords.size() > 0 && matter.keywords.get(0).tagcaption != null && matter.keywords.get(0).tagcaption.trim().length() > 0) {
            holder.tv_creator_tag_name.setText(matter.keywords.get(0).tagcaption.trim());
        } else {
            holder.tv_creator_tag_name.setText("");
        }
        if (matter.userName != null && matter.userName.trim().length() > 0) {
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.tv_name.setText(matter.userName.trim());
        } else {
            holder.tv_name.setVisibility(View.GONE);
        }

        // Dates that are null, blank or contain the all-zero time string are treated as absent and
        // shown as empty text.
        if (matter.last_save_date != null && matter.last_save_date.trim().length() > 0 && !matter.last_save_date.contains("00-00-00 00:00:00")) {
            holder.tv_time.setText(AndroidMethod.getTimeStr1(context, matter.last_save_date.trim()));
        } else {
            holder.tv_time.setText("");
        }
        // Only OLD matters show their text in tv_msg with a working status toggle. Other statuses
        // get either the inline editor or the add-row prompt below.
        if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {
            holder.tv_msg.setVisibility(View.VISIBLE);
            holder.tv_msg.setTextColor(color_3F3F3F);
            holder.et.setVisibility(View.GONE);
            //设置状态
            if (matter.completed != 0 && matter.wfstateseq != 5) {
                holder.iv_status.setImageResource(0);
                setStatusBg(holder.iv_status, gd_unselect, matter);
                holder.tv_msg.getPaint().setFlags(0);
            } else {
                holder.iv_status.setImageResource(R.drawable.icon_tick);
                setStatusBg(holder.iv_status, gd_selected, matter);
                holder.tv_msg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The subject wins over the body. For example, a blank msubject and a body of "x "
            // shows "x".
            if (matter.msubject != null && matter.msubject.trim().length() > 0) {
                holder.tv_msg.setText(matter.msubject.trim());
            } else if (matter.message_body != null && matter.message_body.trim().length() > 0) {
                holder.tv_msg.setText(matter.message_body.trim());
            } else {
                holder.tv_msg.setText("");
            }

            holder.tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text opens for editing only for open matters whose wfstateseq is neither 5
                    // nor 6. While tagAdapter.isAsking is true, the click only records the view,
                    // the current text, the tag index and the row in tagAdapter and marks the
                    // matter SAVED; no editor opens.
                    if (matter.completed != 0 && matter.wfstateseq != 5 && matter.wfstateseq != 6) {
                        if (tagAdapter.isAsking) {
                            matter.matterStatus = MatterResponse.MatterStatus.SAVED;
                            tagAdapter.clickedView = holder.tv_msg;
                            matter.inputStr = holder.tv_msg.getText().toString();
                            tagAdapter.clickedTagPosition = tagAdapter.getIndex(tag);
                            tagAdapter.clickedMatterPosition = position;
                            return;
                        }
                        msgClick(holder, matter);
                    }
                }
            });

            holder.ll_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles completion through the owner: an open matter is finished and any
                    // other matter is restarted. The status is read at click time, so a matter
                    // already switched to SAVED by msgClick no longer toggles.
                    if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {

                        if (matter.completed != 0 && matter.wfstateseq != 5) {

                            if (matterFragmentInner != null) {
                                matterFragmentInner.setMatterFinish(tagAdapter.getIndex(tag), matter);
                            } else if (workAssignedFrangmet != null) {
                                workAssignedFrangmet.setMatterFinish(tagAdapter.getIndex(tag), matter);
                            } else if (notificationFragment != null) {
                                notificationFragment.setMatterFinish(tagAdapter.getIndex(tag), matter);
                            }
                        } else {
                            if (matterFragmentInner != null) {
                                matterFragmentInner.setMatterRestart(tagAdapter.getIndex(tag), matter);
                            } else if (workAssignedFrangmet != null) {
                                workAssignedFrangmet.setMatterRestart(tagAdapter.getIndex(tag), matter);
                            } else if (notificationFragment != null) {
                                notificationFragment.setMatterRestart(tagAdapter.getIndex(tag), matter);
                            }


                        }
                    }
                }
            });
        } else {

            holder.tv_msg.getPaint().setFlags(0);
            // For non-OLD matters, the first row is the add prompt unless isNew is set. Every
            // other position, and a first row with isNew set, shows the editor prefilled with the
            // trimmed inputStr.
            if (matter.isNew || position != 0) {
                // Clears the listener a recycled holder may still carry, so the editor row's
                // status box does nothing.
                holder.ll_status.setOnClickListener(null);
                holder.tv_msg.setVisibility(View.GONE);
                holder.et.setVisibility(View.VISIBLE);
                holder.iv_status.setImageResource(0);
                setStatusBg(holder.iv_status, gd_unselect, matter);
                if (matter.inputStr != null && matter.inputStr.trim().length() > 0) {
                    holder.et.setText(matter.inputStr.trim());
                } else {
                    holder.et.setText("");
                }
            } else {
                holder.tv_msg.setVisibility(View.VISIBLE);
                holder.tv_msg.setTextColor(color_777777);
                holder.tv_msg.setText(str_click_add_matter);
                holder.et.setVisibility(View.GONE);
                holder.iv_status.setImageResource(R.drawable.icon_add_gray);
                // The prompt uses a plain gray add icon, so the status background is removed
                // rather than built by setStatusBg.
                holder.iv_status.setBackground(null);
                holder.ll_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on the box are ignored while the public isJustFresh flag is true.
                        if (isJustFresh) {
                            return;
                        }
                        addMatterClick(holder, matter, tagAdapter.getIndex(tag), position);
                    }
                });

                holder.tv_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addMatterClick(holder, matter, tagAdapter.getIndex(tag), position);
                    }
                });
            }
        }

        // The member operation bar uses the same open-and-not-5-or-6 test as editing.
        if (matter.completed != 0 && matter.wfstateseq != 5 && matter.wfstateseq != 6) {
            holder.ll_user_operate.setVisibility(View.VISIBLE);
        } else {
            holder.ll_user_operate.setVisibility(View.GONE);
        }

        if (matter.absentMembers != null && matter.absentMembers.size() > 0) {
            holder.tv_have_absent.setVisibility(View.VISIBLE);
            holder.tv_have_absent.setText(context.getString(R.string.str_x_have_absent, matter.absentMembers.size()));
        } else {
            holder.tv_have_absent.setVisibility(View.GONE);
        }

        holder.tv_have_absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MatterReadedActivity.class);
                intent.putExtra("title", holder.tv_have_absent.getText().toString());
                // Opens MatterReadedActivity with the visible absent text as its title and the
                // whole matter as an extra. The read-count click below passes only the docid as a
                // string.
                intent.putExtra("TaskBean", matter);
                context.startActivity(intent);
            }
        });

        holder.tv_have_read.setText(context.getString(R.string.str_x_have_read, matter.readCount));

        holder.tv_have_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MatterReadedActivity.class);
                intent.putExtra("docId", "" + matter.formdocid);
                context.startActivity(intent);
            }
        });

        // Evaluates as (inner owner with no currentTag) or a notification owner. Tag chips appear
        // only in those views; WorkAssignedFrangmet rows and inner views filtered to one tag hide
        // them.
        if (matterFragmentInner != null && matterFragmentInner.currentTag == null || notificationFragment != null) {
            WorkUitls.setTagName(context, matter, holder.ll_tag_name, holder.tv_tag_name1, holder.tv_tag_name2, holder.tv_tag_name3);
        } else {
            holder.ll_tag_name.setVisibility(View.GONE);
        }

        holder.ll_tag_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagAdapter.clickMatterLabel(matter);
            }
        });

        if (matter.collections != null && matter.collections.wfcollectelems != null && matter.collections.wfcollectelems.size() > 0) {
            ArrayList<Element> alElement = matter.collections.wfcollectelems;
            // The grid adapter is re-initialized and set again on every bind, so a recycled grid
            // shows only this matter's elements.
            holder.gvAdapter.init(holder.myGridView, alElement, matter);
            holder.myGridView.setAdapter(holder.gvAdapter);
            holder.myGridView.setVisibility(View.VISIBLE);
        } else {
            holder.myGridView.setVisibility(View.GONE);
        }

        //recyclerView users--------------------------------------------
        holder.userAdapter.updateData(position, matter.members);

        holder.iv_add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the inner and notification owners handle adding members; for a
                // WorkAssignedFrangmet owner the click does nothing.
                if (matterFragmentInner != null) {
                    matterFragmentInner.goToAddMembers(matter);
                } else if (notificationFragment != null) {
                    notificationFragment.goToAddMembers(matter);
                }
            }
        });

        // me_status_swipe-------------------------------------------------------
        holder.ll_me_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.view.setAlpha(1.0f);
                // When the current user is not among the members, meaning userAdapter.me is null,
                // the click asks the owner to add them, passing true and -1. Otherwise it sets
                // isLongClickButton, which makes the swipe listener close any slide, and opens the
                // status picker. That picker is a popup anchored at this button for
                // WorkAssignedFrangmet and a dialog for the other owners.
                if (holder.userAdapter.me == null) {
                    if (matterFragmentInner != null) {
                        matterFragmentInner.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    } else if (workAssignedFrangmet != null) {
                        workAssignedFrangmet.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    } else if (notificationFragment != null) {
                        notificationFragment.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    }
                } else {
                    tagAdapter.isLongClickButton = true;
                    if (matterFragmentInner != null) {
                        matterFragmentInner.todoStatusDialog.showDialog(matter, holder.userAdapter.me, true, tagAdapter.getIndex(tag));
                    } else if (workAssignedFrangmet != null) {
                        workAssignedFrangmet.todoPopupWindow.showPopupWindow(v, matter, holder.userAdapter.me, true, tagAdapter.getIndex(tag));
                    } else if (notificationFragment != null) {
                        notificationFragment.todoStatusDialog.showDialog(matter, holder.userAdapter.me, true, tagAdapter.getIndex(tag));
                    }
                }
            }
        });

        // The due-date block is hidden when the date is null, blank or contains the all-zero time
        // string. Otherwise it shows the formatted date and a prompt built from the overdue
        // result.
        if (matter.due_date != null && matter.due_date.trim().length() > 0 && !matter.due_date.contains("00-00-00 00:00:00")) {
            holder.ll_due_time.setVisibility(View.VISIBLE);
            holder.tv_due_time.setText(AndroidMethod.getTimeStr2(context, matter.due_date.trim()));
            boolean isOverdue = AndroidMethod.isOverdue(matter.due_date.trim());
            // Overdue dates get the red flag icon and red text; all other dates get the regular
            // icon and gray text.
            if (isOverdue) {
                holder.iv_due_flag.setImageResource(R.drawable.icon_deadlined2);
                holder.tv_due_time.setTextColor(color_E02020);
                holder.tv_due_time_prompt.setTextColor(color_E02020);
            } else {
                holder.iv_due_flag.setImageResource(R.drawable.icon_deadline2);
                holder.tv_due_time.setTextColor(color_777777);
                holder.tv_due_time_prompt.setTextColor(color_777777);
            }
            holder.tv_due_time_prompt.setText(AndroidMethod.getTimeStr0(context, isOverdue, matter.due_date.trim()));
        } else {
            holder.tv_due_time.setText("");
            holder.tv_due_time_prompt.setText("");
            holder.ll_due_time.setVisibility(View.GONE);
        }


        // Shows the newest comment with the author's icon, the comment count, the author and
        // message, the time and the unread badge. Without a last comment the whole block is
        // hidden.
        if (matter.last_wfforumnote != null) {
            holder.view_wfforumnote.setVisibility(View.VISIBLE);
            WorkUitls.setCountToTextView(holder.tv_wfforumnote_count, matter.commentCount);
            if (matter.last_wfforumnote.userIcon != null && matter.last_wfforumnote.userIcon.trim().length() > 0) {
                if (matterFragmentInner != null) {
                    matterFragmentInner.loadImage(matter.last_wfforumnote.userIcon.trim(), holder.iv_wfforumnote_icon);
                } else if (workAssignedFrangmet != null) {
                    workAssignedFrangmet.loadImage(matter.last_wfforumnote.userIcon.trim(), holder.iv_wfforumnote_icon);
                } else if (notificationFragment != null) {
                    notificationFragment.loadImage(matter.last_wfforumnote.userIcon.trim(), holder.iv_wfforumnote_icon);
                }
            } else {
                holder.iv_wfforumnote_icon.setImageResource(R.drawable.contact_picture_placeholder);
            }
            // The display name viewUserName is preferred; username is the fallback, and an empty
            // string is used when both are blank.
            if (matter.last_wfforumnote.viewUserName != null && matter.last_wfforumnote.viewUserName.trim().length() > 0) {
                holder.tv_wfforumnote.setText(matter.last_wfforumnote.viewUserName.trim());
            } else {
                if (matter.last_wfforumnote.username != null && matter.last_wfforumnote.username.trim().length() > 0) {
                    holder.tv_wfforumnote.setText(matter.last_wfforumnote.username.trim());
                } else {
                    holder.tv_wfforumnote.setText("");
                }
            }

            // A full-width colon separates name and message only when a name was set. For example,
            // name "A" with message " ok " gives "A：ok", and no name gives just "ok".
            if (holder.tv_wfforumnote.getText().length() > 0) {
                holder.tv_wfforumnote.append("：");
            }
            if (matter.last_wfforumnote.message != null && matter.last_wfforumnote.message.trim().length() > 0) {
                holder.tv_wfforumnote.append(matter.last_wfforumnote.message.trim());
            }

            if (matter.last_wfforumnote.dateTime != null && matter.last_wfforumnote.dateTime.trim().length() > 0) {
                holder.tv_note_time.setText(AndroidMethod.getTimeStr1(context, matter.last_wfforumnote.dateTime.trim()));
            } else {
                holder.tv_note_time.setText("");
            }

            // The unread badge comes from bubbleText; onItemClick sets it to 0 and hides the
            // badge.
            WorkUitls.setCountToTextView(holder.tv_unread_flag, matter.bubbleText);
        } else {
            holder.view_wfforumnote.setVisibility(View.GONE);
        }
        // wfstateseq 6 gets the str_unarchive label. The archive click below uses the same test to
        // choose between archiving and unarchiving.
        if (matter.wfstateseq != 6) {
            holder.tv_archive.setText(R.string.str_archive);
        } else {
            holder.tv_archive.setText(R.string.str_unarchive);
        }


        // Posted so that it runs after layout, when view_item's height is known. The menu is
        // resized and laid out again only when the two heights differ.
        holder.view_item.post(new Runnable() {
            @Override
            public void run() {
                // keep the swipe menu as tall as the item
                if (holder.view_right.getLayoutParams().height != holder.view_item.getHeight()) {
                    holder.view_right.getLayoutParams().height = holder.view_item.getHeight();
                    holder.view_right.invalidate();
                    holder.view_right.requestLayout();
                }
            }
        });

        holder.tv_set_readed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeLayout.close(true);

                // Acts only when the owner shows the TYPE_RECENT_ADD list. The handler shows this
                // button only in that mode too.
                if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    matterFragmentInner.showSetToDoReadedDialog(tag, matter);
                } else if (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    notificationFragment.showSetToDoReadedDialog(tag, matter);
                }
            }
        });

        holder.tv_archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeLayout.close(true);

                // True archives the matter and false unarchives it, matching the label chosen
                // above.
                boolean isArchive = (matter.wfstateseq != 6);
                if (matterFragmentInner != null) {
                    matterFragmentInner.archiveMatter(isArchive, tagAdapter.getIndex(tag), matter);
                } else if (workAssignedFrangmet != null) {
                    workAssignedFrangmet.archiveMatter(isArchive, tagAdapter.getIndex(tag), matter);
                } else if (notificationFragment != null) {
                    notificationFragment.archiveMatter(isArchive, tagAdapter.getIndex(tag), matter);
                }
            }
        });
        // clicks within 300 ms are counted together to tell single from double click
        holder.clickCount = 0;
        holder.view_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.clickCount++;
                // Each tap posts its own delayed check, and the first check to run decides. Two
                // taps within 300 ms reach clickCount 2 and count as a double click. That check
                // then removes every pending callback on handlerClick, which all rows share, so
                // the second tap's check never runs.
                handlerClick.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.clickCount >= 2) {
                            onItemDoubleClick(holder, matter);
                        } else {
                            onItemClick(holder, matter);
                        }
                        handlerClick.removeCallbacksAndMessages(null);
                        holder.clickCount = 0;
                    }
                }, 300);
            }
        });

        holder.recyclerView_users.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the member strip are passed to view_item's own handler, so tapping
                // members acts like tapping the row.
                return holder.view_item.onTouchEvent(event);
            }
        });

        // Hides both menu buttons, then opens the swipe layout without animation once the view is
        // attached. After 300 ms, message 2 to handler closes it again and restores the buttons'
        // visibility.
        holder.tv_archive.setVisibility(View.GONE);
        holder.tv_set_readed.setVisibility(View.GONE);
        holder.swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                holder.swipeLayout.open(false);
                Message message = Message.obtain();
                message.obj = holder;
                message.what = 2;
                handler.sendMessageDelayed(message, 300);
            }
        });

        // The static target docid marks a row to highlight. Resetting it to 0 first means only the
        // first bind of that matter plays the animation.
        if (MatterMainFragment.targetFormDocid == matter.formdocid) {
            MatterMainFragment.targetFormDocid = 0;
            startAnimation(holder, 0);
        }
    }

    /**
     * Runs the delayed click checks. It is created with the no-argument constructor, so it uses
     * the looper of the thread that builds the adapter.
     */
    private Handler handlerClick = new Handler();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only message code 2, which is sent by the bind step that opens the swipe layout, is
            // handled. It closes the layout without animation and shows the archive button, and
            // shows set-read only in TYPE_RECENT_ADD mode.
            if (msg.what == 2) {

                if (msg.obj != null && msg.obj instanceof InnerViewHolder) {
                    InnerViewHolder holder = (InnerViewHolder) msg.obj;
                    holder.swipeLayout.close(false);
                    holder.tv_archive.setVisibility(View.VISIBLE);
                    if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                        holder.tv_set_readed.setVisibility(View.VISIBLE);
                    } else if (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                        holder.tv_set_readed.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_set_readed.setVisibility(View.GONE);
                    }
                }

            }
        }
    };

    /**
     * Holds the formdocid of each entry in matters, in the same order. updateData and
     * notifyItemRangeInserted rebuild it and onMove swaps it. It is passed with the clicked index
     * to clickMatterItemWithArray.
     */
    private ArrayList<Integer> alFormdocid = new ArrayList<>();

    /**
     * Clears the unread badge locally, then opens the matter through the first route that applies:
     * a task detail screen for WorkAssignedFrangmet, or the notification fragment. Otherwise it
     * calls the static chat fragment when the context is a ChatNewActivity, or the static label
     * activity. Each static is null-checked, and a MatterFragmentInner owner falls through to the
     * context checks.
     */
    private void onItemClick(InnerViewHolder holder, MatterResponse.Matter matter) {
        if (matter.bubbleText > 0) {
            matter.bubbleText = 0;
            holder.tv_unread_flag.setVisibility(View.GONE);
        }
        if (workAssignedFrangmet != null) {
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra("docId", "" + matter.formdocid);
            context.startActivity(intent);
        } else if (notificationFragment != null) {
            notificationFragment.clickMatterItem(holder.tv_unread_flag, matter);
        } else if (context instanceof ChatNewActivity) {
            if (CommonField.matterFragmentL != null) {
                CommonField.matterFragmentL.clickMatterItemWithArray(holder.tv_unread_flag, matter, alFormdocid, matters.indexOf(matter));
            }
        } else {
            if (MatterLabelActivity.matterLabelActivity != null) {
                MatterLabelActivity.matterLabelActivity.clickMatterItemWithArray(holder.tv_unread_flag, matter, alFormdocid, matters.indexOf(matter));
            }
        }
    }

    /**
     * A double click opens the matter exactly like a single click.
     */
    private void onItemDoubleClick(InnerViewHolder holder, MatterResponse.Matter matter) {
        onItemClick(holder, matter);
    }


    /**
     * Turns the add prompt into an empty editor and focuses it. While tagAdapter.isAsking is true,
     * it only records the click instead.
     */
    private void addMatterClick(InnerViewHolder holder, MatterResponse.Matter matter, int oldTagPosition, int position) {
        if (tagAdapter.isAsking) {
            // Setting isNew makes the next bind of this matter show the editor instead of the
            // prompt, because the bind checks isNew || position != 0.
            matter.isNew = true;
            tagAdapter.clickedView = holder.ll_status;
            tagAdapter.clickedTagPosition = oldTagPosition;
            tagAdapter.clickedMatterPosition = position;
            return;
        }
        matter.isNew = false;
        matter.inputStr = "";

        holder.tv_msg.setVisibility(View.GONE);
        holder.et.setVisibility(View.VISIBLE);
        holder.iv_status.setImageResource(0);
        setStatusBg(holder.iv_status, gd_unselect, matter);
        holder.et.setText("");
        // The active editor is registered in tagAdapter with the matter attached by setTag, so the
        // shared state points at both the field and the matter being edited.
        tagAdapter.currentEditText = holder.et;
        tagAdapter.currentEditText.setTag(matter);
        tagAdapter.currentEditText.setFocusable(true);
        tagAdapter.currentEditText.setFocusableInTouchMode(true);
        tagAdapter.currentEditText.requestFocus();
        tagAdapter.currentEditText.findFocus();
    }

    /**
     * Switches a bound OLD matter to editing: it marks the matter SAVED, fills the editor from
     * msubject with the cursor at the end, focuses it and calls tagAdapter.setSoft(true).
     */
    private void msgClick(InnerViewHolder holder, MatterResponse.Matter matter) {
        holder.tv_msg.setVisibility(View.GONE);
        holder.et.setVisibility(View.VISIBLE);
        matter.matterStatus = MatterResponse.MatterStatus.SAVED;
        tagAdapter.currentEditText = holder.et;
        tagAdapter.currentEditText.setTag(matter);

        if (matter.msubject != null && matter.msubject.trim().length() > 0) {
            holder.tv_msg.setText(matter.msubject.trim());
        } else {
            holder.tv_msg.setText("");
        }

        tagAdapter.currentEditText.setText(holder.tv_msg.getText());
        tagAdapter.currentEditText.setSelection(holder.tv_msg.getText().length());
        tagAdapter.currentEditText.setFocusable(true);
        tagAdapter.currentEditText.setFocusableInTouchMode(true);
        tagAdapter.currentEditText.requestFocus();
        tagAdapter.currentEditText.findFocus();
        tagAdapter.setSoft(true);
    }

    /**
     * A public flag set from outside; while it is true, the add prompt's status box ignores
     * clicks.
     */
    public boolean isJustFresh = false;

    @NonNull
    @Override
    public InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_matter_view_l, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reads tag.itemCount_normal, so tag must have been set by updateData whenever matters is
        // non-null.
        if (matters == null) return 0;

        // Caps the visible rows at itemCount_normal + 10. For example, with itemCount_normal 20, a
        // list of 35 shows 30 rows and a list of 25 shows 25.
        if (matters.size() >= tag.itemCount_normal + 10) {
            return tag.itemCount_normal + 10;
        } else {
            return matters.size();
        }
    }

    /**
     * Reveals up to ten more hidden rows. Example: with itemCount_normal 20 and 35 matters, count
     * is 30 and 40 >= 35, so itemCount_normal becomes 25 and rows 30 to 34 are inserted. With 50
     * matters it becomes 30, and rows 30 to 39 are inserted.
     */
    public void notifyItemRangeInserted() {
        int count = getItemCount();
        // Does nothing when every matter is already visible.
        if (count >= matters.size()) return;
        if (count + 10 >= matters.size()) {
            tag.itemCount_normal = tag.itemCount_normal + (matters.size() - count);
        } else {
            tag.itemCount_normal = tag.itemCount_normal + 10;
        }

        // Once itemCount_normal has grown, getItemCount() - count is exactly the number of newly
        // visible rows, and they start at the old count.
        notifyItemRangeInserted(count, getItemCount() - count);

        alFormdocid.clear();
        for (MatterResponse.Matter matter : matters) {
            alFormdocid.add(matter.formdocid);
        }

    }

    /**
     * Replaces one matter and rebinds only that row. An index outside matters throws inside the
     * try and is swallowed, leaving the list unchanged. alFormdocid is not touched here.
     */
    public void updateByPosition(int position, MatterResponse.Matter beanNew) {
        try {
            matters.set(position, beanNew);
            notifyItemChanged(position);

        } catch (Exception e) {

        }
    }

    /**
     * A non-blank URL is trimmed and loaded through the owner's image loader. A blank or null URL
     * gets the placeholder. With no recognized owner and a URL present, the view is left as it
     * was.
     */
    private void loadImage(ImageView iv_icon, String userIcon) {
        if (userIcon != null && userIcon.trim().length() > 0) {
            if (matterFragmentInner != null) {
                matterFragmentInner.loadImage(userIcon.trim(), iv_icon);
            } else if (workAssignedFrangmet != null) {
                workAssignedFrangmet.loadImage(userIcon.trim(), iv_icon);
            } else if (notificationFragment != null) {
                notificationFragment.loadImage(userIcon.trim(), iv_icon);
            }
        } else {
            iv_icon.setImageResource(R.drawable.contact_picture_placeholder);
        }
    }

    /**
     * Builds a new drawable for every call, so changing one row's status color never alters
     * another row. The color comes from WorkUitls for this matter and the theme; gd_selected means
     * a filled box and anything else an outlined one.
     */
    private void setStatusBg(ImageView iv_status, GradientDrawable gdType, MatterResponse.Matter matter) {
        int color_temp = WorkUitls.getMatterStatusBgColor(matter, color_theme);

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(myfs);
        if (gdType == gd_selected) {
            gd.setColor(color_temp);
        } else {
            gd.setStroke(dp2, color_temp);
        }
        iv_status.setBackground(gd);
    }

    private void updateDragSorting() {
        // drag sorting only for the default label view
        if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_Label && matterFragmentInner.tagSetType == TodoTagSet.TodoTagSetType.TYPE_default) {
            itemTouchHelper.attachToRecyclerView(recycleView);
        } else {
            // Attaching null detaches the helper, so long press does nothing in every other mode,
            // and the callback's calls on matterFragmentInner never run without it.
            itemTouchHelper.attachToRecyclerView(null);
        }
    }
}
