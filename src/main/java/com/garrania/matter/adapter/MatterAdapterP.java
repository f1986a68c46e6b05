/*
 * Shows one tag's matters as swipeable rows in a RecyclerView and sends row actions to the screen
 * that owns the list. The host arrives as a plain Object: the constructor keeps it in whichever of
 * three typed fields matches, and every callback then tries those fields in the same order.
 * updateData swaps in a new list, mirrors its formdocids into alFormdocid and recolors the status
 * drawables. getItemCount and the no-argument notifyItemRangeInserted page the list in steps of 10
 * through tag.itemCount_normal. Much state is shared with tagAdapter (the clicked view and
 * positions, the focused editor, the open swipe layout, isAsking and isLongClickButton), so rows
 * talk to each other through that adapter.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.garrania.boardfragment.BoardActivity;
import com.garrania.collect.bean.Element;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.custom.FlowLayout;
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
import com.garrania.work.activity.SearchTaskResultActivity;
import com.swipereveallayout.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatterAdapterP extends RecyclerView.Adapter<MatterAdapterP.InnerViewHolder> {
    private Context context;
    /**
     * The host as given to the constructor; besides choosing the typed host field, it is handed
     * unchanged to every row's MatterUserAdapter.
     */
    private Object object;
    private ArrayList<MatterResponse.Matter> matters;
    private MatterTagResponse.MatterTag tag;
    /**
     * Stays "" unless the host is one of the three known types, in which case the constructor
     * copies the host's user id.
     */
    private String idUser = "";
    private MatterTagAdapterL tagAdapter;
    /**
     * At most one of these three host fields is non-null, because the constructor's instanceof
     * chain assigns only the first match; each dispatch checks them in the order inner, assigned,
     * notification.
     */
    private MatterFragmentInner matterFragmentInner;
    private WorkAssignedFrangmet workAssignedFrangmet;
    private MatterNotificationFragment notificationFragment;

    /**
     * Copied only from a MatterFragmentInner host; while non-null, every bound message text is
     * passed through AndroidMethod.matcherSearchMsg with it.
     */
    public String keywords;
    private int color_theme;
    /**
     * Starts as red, so the drawables built in the constructor use red until updateData replaces
     * it with the theme color.
     */
    private int color = Color.RED;
    private int resId;
    /**
     * Delete icon width plus 20dp of padding, worked out once in the constructor from the decoded
     * bitmap.
     */
    private int width;
    /**
     * dp1 is the 3dp corner radius and dp2 the 1dp stroke width, both converted to pixels once.
     */
    private int dp1, dp2;
    /**
     * Eight values because GradientDrawable.setCornerRadii takes an x and a y radius for each of
     * the four corners.
     */
    private float[] myfs;
    /**
     * gd_unselect is an outline and gd_selected a filled box; setStatusBg only checks which one it
     * was given and builds its own drawable from that.
     */
    private GradientDrawable gd_unselect, gd_selected;
    private int color_3F3F3F, color_777777, color_E02020, color_white;
    private String str_click_add_matter, str_end_time1;
    private MyRecycleView recycleView;
    private Gson gson = new Gson();
    /**
     * Snapshot of the formdocid order when a drag starts; clearView compares it with the order
     * after the drop.
     */
    private ArrayList<Integer> tempDocids = new ArrayList<>();
    /**
     * When true, a tap on the status area of the "click to add" row is ignored; a tap on its text
     * is not blocked.
     */
    public boolean isJustFresh = false;
    /**
     * View id from the last ACTION_DOWN on any row's message text; 0 means nothing is pending.
     */
    private int touchViewId = 0;
    /**
     * Drag-to-reorder for rows. Only up and down drags are allowed, and swiping is turned off
     * (swipe flags are 0). It is attached only through updateDragSorting() when matterFragmentInner is set, so
     * the callbacks can dereference it directly.
     */
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rebuilt whenever ItemTouchHelper asks for movement flags, which happens before a
            // drag begins, so it holds the order from before any onMove swap.
            tempDocids.clear();
            for (MatterResponse.Matter matter : matters) {
                tempDocids.add(matter.formdocid);
            }

            // Only vertical drags are allowed, and 0 turns swiping off so the row's own
            // SwipeRevealLayout keeps the horizontal gesture.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // ItemTouchHelper calls onMove once for each neighbour crossed, so a long drag is a
            // chain of adjacent swaps: dragging A from 0 to 2 in [A,B,C] gives swap(0,1) →
            // [B,A,C], then swap(1,2) → [B,C,A].
            Collections.swap(matters, fromPosition, toPosition);
            // alFormdocid is swapped the same way so it stays index-aligned with matters;
            // onItemClick passes both the list and an index taken from matters.
            Collections.swap(alFormdocid, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Runs only when a row is picked up (actionState is not IDLE). The row is dimmed and
            // the host is disabled for the length of the drag.
            if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setAlpha(0.6f);
                matterFragmentInner.setEnabled(false);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Turns back on the host that onSelectedChanged disabled, on every drop, whether or
            // not the order changed.
            matterFragmentInner.setEnabled(true);

            viewHolder.itemView.setAlpha(1.0f);
            // Comparing the two lists as JSON strings is an order-sensitive equality test:
            // [11,12,13] against [12,11,13] differs and is saved, while dropping a row back in
            // place gives the same string and saves nothing.
            String oldIds = gson.toJson(tempDocids);
            tempDocids.clear();

            for (MatterResponse.Matter matter : matters) {
                tempDocids.add(matter.formdocid);
            }
            String newIds = gson.toJson(tempDocids);
            if (!oldIds.equals(newIds)) {
                // The tempDocids field itself is passed, not a copy, and the next getMovementFlags
                // call clears and refills it.
                matterFragmentInner.saveMatterSort(tempDocids);
            }
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }
    });
    /**
     * Fires the move notification and then swaps the two entries in matters; any exception, such
     * as an index out of range, is caught and nothing more is done.
     */
    private void itemMoved(int fromPosition, int toPosition) {
        try {
            notifyItemMoved(fromPosition, toPosition);
            MatterResponse.Matter saveMatter = matters.get(fromPosition);
            matters.set(fromPosition, matters.get(toPosition));
            matters.set(toPosition, saveMatter);
        } catch (Exception e) {
        }
    }

    /**
     * The host type decides which fragment gets row callbacks, and for a MatterFragmentInner host
     * it also seeds keywords. Each construction adds another divider decoration to recycleView.
     */
    public MatterAdapterP(Context context, Object object, MyRecycleView recycleView, ArrayList<MatterResponse.Matter> matters, MatterTagAdapterL tagAdapter) {
        this.context = context;
        this.object = object;
        this.recycleView = recycleView;
        this.matters = matters;
        this.tagAdapter = tagAdapter;

        if (object instanceof WorkAssignedFrangmet) {
            workAssignedFrangmet = (WorkAssignedFrangmet) object;
            this.idUser = workAssignedFrangmet.idUser;
        } else if (object instanceof MatterFragmentInner) {
            matterFragmentInner = (MatterFragmentInner) object;
            this.idUser = matterFragmentInner.id_user;
            this.keywords = matterFragmentInner.keywords;
        } else if (object instanceof MatterNotificationFragment) {
            notificationFragment = (MatterNotificationFragment) object;
            this.idUser = notificationFragment.id_user;
        }

        // Theme color parsed once; updateData uses it for the shared drawables and setStatusBg
        // passes it to WorkUitls.getMatterStatusBgColor.
        color_theme = Color.parseColor(WorkUitls.THEME_COLOR);
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(context.getResources().getDrawable(R.drawable.item_decoration));
        recycleView.addItemDecoration(divider);

        resId = R.drawable.piceditor_delete;
        // Decoded only so its pixel width can be read for width.
        Bitmap deleteBitmap = BitmapFactory.decodeResource(context.getResources(), resId);//删除的icon
        width = deleteBitmap.getWidth() + AndroidMethod.dip2px(context, 20);

        dp1 = AndroidMethod.dip2px(context, 3);
        dp2 = AndroidMethod.dip2px(context, 1);
        // Every corner gets the same 3dp radius in x and y.
        myfs = new float[]{dp1, dp1, dp1, dp1, dp1, dp1, dp1, dp1};
        gd_unselect = new GradientDrawable();//创建drawable
        gd_unselect.setShape(GradientDrawable.RECTANGLE);
        gd_unselect.setCornerRadii(myfs);
        // The stroke color set here is red at first; updateData resets it to the theme color.
        gd_unselect.setStroke(dp2, color);

        gd_selected = new GradientDrawable();//创建drawable
        gd_selected.setShape(GradientDrawable.RECTANGLE);
        gd_selected.setCornerRadii(myfs);
        gd_selected.setColor(color);

        Resources resources = context.getResources();
        // Colors and the two strings are looked up once here, so binding a row does not read
        // resources each time.
        color_3F3F3F = ContextCompat.getColor(context, R.color.color_3F3F3F);
        color_777777 = ContextCompat.getColor(context, R.color.color_777777);
        color_E02020 = ContextCompat.getColor(context, R.color.color_E02020);
        color_white = ContextCompat.getColor(context, R.color.color_white);

        str_click_add_matter = resources.getString(R.string.str_click_add_matter);
        str_end_time1 = resources.getString(R.string.str_end_time1);
    }

    public ArrayList<MatterResponse.Matter> getMatters() {
        return matters;
    }

    /**
     * Calls updateDragSorting first, so the drag helper follows the host's current mode every time
     * data arrives. A null list becomes an empty one, so getItemCount then returns 0.
     */
    public void updateData(ArrayList<MatterResponse.Matter> newList, MatterTagResponse.MatterTag tag) {
        updateDragSorting();

        if (newList == null) newList = new ArrayList<>();
        // getItemCount reads tag.itemCount_normal, so the tag passed here decides how many rows
        // are shown.
        this.tag = tag;
        this.matters = newList;
        // Rebuilt so its order matches the new list; onMove and notifyItemRangeInserted keep it in
        // step later.
        alFormdocid.clear();
        for (MatterResponse.Matter matter : newList) {
            alFormdocid.add(matter.formdocid);
        }

        // Moves the shared drawables from the starting red to the theme color before the full
        // redraw.
        color = color_theme;
        gd_unselect.setStroke(dp2, color);
        gd_selected.setColor(color);
        this.notifyDataSetChanged();
    }

    /**
     * Clears any animation still running on the swipe layout so anim_alpha restarts from the
     * beginning on each call.
     */
    private void startAnimation(InnerViewHolder viewHolder, int bubbleText) {
        viewHolder.swipeLayout.clearAnimation();
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha);
        viewHolder.swipeLayout.startAnimation(alphaAnimation);
    }

    @Override
    public void onBindViewHolder(@NonNull MatterAdapterP.InnerViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read. An Integer above 0 replays the row animation; 0 or a
        // negative value refreshes only the member list and absent count. For example,
        // notifyItemChanged(pos, 3) flashes the row and notifyItemChanged(pos, 0) redraws its
        // members. A payload that is not an Integer changes nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object o = payloads.get(0);
            if (o instanceof Integer) {
                int i = (int) o;
                if (i > 0) {
                    startAnimation(holder, i);
                } else {
                    MatterResponse.Matter matter = matters.get(position);
                    holder.userAdapter.updateData(position, matter.members);
                    if (matter.absentMembers != null && matter.absentMembers.size() > 0) {
                        holder.tv_have_absent.setVisibility(View.VISIBLE);
                        // The absent label is built from the size of absentMembers, for example 2
                        // absent members fill the str_x_have_absent format with 2.
                        holder.tv_have_absent.setText(context.getString(R.string.str_x_have_absent, matter.absentMembers.size()));
                    } else {
                        holder.tv_have_absent.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MatterAdapterP.InnerViewHolder holder, final int position) {
        InnerViewHolder vh = holder;
        // A full bind resets every view and listener, because a recycled holder still carries the
        // previous matter's state.
        final MatterResponse.Matter matter = matters.get(position);
        loadImage(vh.iv_icon, matter.userIcon);
        // Only the first keyword's caption is used, and only if it is non-blank after trimming;
        // otherwise the text is cleared.
        if (matter.keywords != null && matter.keywords.size() > 0 && matter.keywords.get(0).tagcaption != null && matter.keywords.get(0).tagcaption.trim().length() > 0) {
            vh.tv_creator_tag_name.setText(matter.keywords.get(0).tagcaption.trim());
        } else {
            vh.tv_creator_tag_name.setText("");
        }
        if (matter.userName != null && matter.userName.trim().length() > 0) {
            vh.tv_name.setVisibility(View.VISIBLE);
            vh.tv_name.setText(matter.userName.trim());
        } else {
            vh.tv_name.setVisibility(View.GONE);
        }
        // A blank date, or one containing the all-zero pattern, is shown as empty text instead of
        // being formatted.
        if (matter.last_save_date != null && matter.last_save_date.trim().length() > 0 && (!matter.last_save_date.contains("00-00-00 00:00:00"))) {
            vh.tv_time.setText(AndroidMethod.getTimeStr1(context, matter.last_save_date.trim()));
        } else {
            vh.tv_time.setText("");
        }

        // OLD rows show the saved text; every other status falls into the add/edit branch below,
        // which shows the EditText.
        if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {
            vh.tv_msg.setVisibility(View.VISIBLE);
            vh.tv_msg.setTextColor(color_3F3F3F);//设置颜色
            vh.et.setVisibility(View.GONE);
            // An open row (completed not 0 and wfstateseq not 5) gets an empty outlined box and
            // plain text. Any other row gets a tick on a filled box and struck-through text.
            if (matter.completed != 0 && matter.wfstateseq != 5) {
                vh.iv_status.setImageResource(0);
                setStatusBg(vh.iv_status, gd_unselect, matter);
                vh.tv_msg.getPaint().setFlags(0); // 取消设置的的划线
            } else {//完成状态
                vh.iv_status.setImageResource(R.drawable.icon_tick);
                setStatusBg(vh.iv_status, gd_selected, matter);
                vh.tv_msg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间横线
            }

            // The subject is preferred and the body is used only when the subject is blank.
            // Keyword highlighting is applied to the text already placed in the view, so it works
            // on the trimmed string.
            if (matter.msubject != null && matter.msubject.trim().length() > 0) {
                vh.tv_msg.setText(matter.msubject.trim());

                if (keywords != null) {//关键字
                    vh.tv_msg.setText(AndroidMethod.matcherSearchMsg(Color.parseColor("#F36306"), vh.tv_msg.getText().toString(), keywords));
                }

            } else if (matter.message_body != null && matter.message_body.trim().length() > 0) {
                vh.tv_msg.setText(matter.message_body.trim());

                if (keywords != null) {//关键字
                    vh.tv_msg.setText(AndroidMethod.matcherSearchMsg(Color.parseColor("#F36306"), vh.tv_msg.getText().toString(), keywords));
                }

            } else {
                vh.tv_msg.setText("");
            }

            // Taps edit only open rows whose wfstateseq is neither 5 nor 6. When
            // tagAdapter.isAsking is set, the tap is only recorded in tagAdapter (view, draft
            // text, tag and row index) and the row is marked SAVED, without opening the editor.
            vh.tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (matter.completed != 0 && matter.wfstateseq != 5 && matter.wfstateseq != 6) {
                        if (tagAdapter.isAsking) {//不调用软键盘
                            matter.matterStatus = MatterResponse.MatterStatus.SAVED;
                            tagAdapter.clickedView = vh.tv_msg;
                            matter.inputStr = vh.tv_msg.getText().toString();

                            // getIndex(tag) turns this adapter's tag into its position in the tag
                            // adapter; the host callbacks use that position to find the list to
                            // change.
                            tagAdapter.clickedTagPosition = tagAdapter.getIndex(tag);
                            tagAdapter.clickedMatterPosition = position;
                        } else {
                            msgClick(vh, matter);
                        }
                    }
                }
            });

            // The status box toggles the row: open rows are sent to setMatterFinish and done rows
            // to setMatterRestart on the current host.
            vh.ll_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again at click time because msgClick may have switched the row to
                    // SAVED after it was bound.
                    if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {
                        if (matter.completed != 0 && matter.wfstateseq != 5) {//变完成
                            if (matterFragmentInner != null) {
                                matterFragmentInner.setMatterFinish(tagAdapter.getIndex(tag), matter);
                            } else if (workAssignedFrangmet != null) {
                                workAssignedFrangmet.setMatterFinish(tagAdapter.getIndex(tag), matter);
                            } else if (notificationFragment != null) {
                                notificationFragment.setMatterFinish(tagAdapter.getIndex(tag), matter);
                            }
                        } else {//new 变未完成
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
        } else {//add
            // Flag 0 clears the strike-through that a recycled OLD row may have left on the shared
            // Paint.
            vh.tv_msg.getPaint().setFlags(0); // 设置为默认的划线

            // Only row 0 with isNew false shows the grey "click to add" prompt; any row marked
            // isNew, or any row past 0, shows the editor. Example: after addMatterClick sets isNew
            // while isAsking is set, the next bind of row 0 shows the editor instead of the
            // prompt.
            if (matter.isNew || position != 0) {
                // Clears a finish/restart listener a recycled OLD row may have left, so tapping an
                // editor row's box does nothing.
                vh.ll_status.setOnClickListener(null);
                vh.tv_msg.setVisibility(View.GONE);
                vh.et.setVisibility(View.VISIBLE);
                vh.iv_status.setImageResource(0);
                setStatusBg(vh.iv_status, gd_unselect, matter);

                // Restores the draft kept in inputStr so scrolling a row away and back keeps what
                // was typed.
                if (matter.inputStr != null && matter.inputStr.trim().length() > 0) {
                    vh.et.setText(matter.inputStr.trim());
                } else vh.et.setText("");
            } else {
                vh.tv_msg.setVisibility(View.VISIBLE);
                vh.tv_msg.setTextColor(color_777777);//灰色
                vh.tv_msg.setText(str_click_add_matter);
                vh.et.setVisibility(View.GONE);
                vh.iv_status.setImageResource(R.drawable.icon_add_gray);
                vh.iv_status.setBackground(null);

                vh.ll_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only this status-box path checks isJustFresh; the text path below goes
                        // straight to addMatterClick.
                        if(isJustFresh) return;

                        addMatterClick(vh, matter, tagAdapter.getIndex(tag), position);
                    }
                });

                vh.tv_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addMatterClick(vh, matter, tagAdapter.getIndex(tag), position);
                    }
                });
            }
        }

        // Members and response controls use the same test as tv_msg's click: completed not 0 and
        // wfstateseq neither 5 nor 6.
        if (matter.completed != 0 && matter.wfstateseq != 5 && matter.wfstateseq != 6) {//显示人和响应
            vh.ll_user_operate.setVisibility(View.VISIBLE);
        } else {
            vh.ll_user_operate.setVisibility(View.GONE);
        }

        if (matter.absentMembers != null && matter.absentMembers.size() > 0) {
            vh.tv_have_absent.setVisibility(View.VISIBLE);
            vh.tv_have_absent.setText(context.getString(R.string.str_x_have_absent, matter.absentMembers.size()));
        } else {
            vh.tv_have_absent.setVisibility(View.GONE);
        }
        // Opens the absent list, passing the label text as its title and the whole matter under
        // "TaskBean".
        vh.tv_have_absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MatterReadedActivity.class);
                intent.putExtra("title", vh.tv_have_absent.getText().toString());
                intent.putExtra("TaskBean", matter);
                context.startActivity(intent);
            }
        });
        // The read-count label opens the same activity but passes only the formdocid, as a string
        // under "docId".
        vh.tv_have_read.setText(context.getString(R.string.str_x_have_read, matter.readCount));
        vh.tv_have_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MatterReadedActivity.class);
                intent.putExtra("docId", "" + matter.formdocid);

                context.startActivity(intent);
            }
        });

        // The tap is recorded on ACTION_DOWN and the click fires on ACTION_UP only if the ids
        // match. touchViewId is shared by the whole adapter and reset to 0 after use. Returning
        // true after that click keeps the view from clicking again; otherwise false lets the
        // normal touch handling continue.
        vh.tv_msg.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 按下和抬起在同一个 view 上时触发 tv_msg 的点击
             */
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchViewId = view.getId();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (touchViewId == view.getId()) {
                        touchViewId = 0;
                        vh.tv_msg.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        //标签
        if ((matterFragmentInner != null && matterFragmentInner.currentTag == null) || notificationFragment != null) {
            // Tag chips are shown only for an inner host with no current tag selected, or for a
            // notification host; in the other cases the row's tag is already known from context.
            WorkUitls.setTagName(context, matter, vh.ll_tag_name, vh.tv_tag_name1, vh.tv_tag_name2, vh.tv_tag_name3);
        } else {
            vh.ll_tag_name.setVisibility(View.GONE);
        }
        // Set even when the tag area is hidden, in which case it cannot be tapped.
        vh.ll_tag_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagAdapter.clickMatterLabel(matter);
            }
        });

        // The grid appears only when the collection has at least one element; init receives the
        // grid, elements and matter before the adapter is attached.
        if (matter.collections != null && matter.collections.wfcollectelems != null && matter.collections.wfcollectelems.size() > 0) {
            ArrayList<Element> elements = matter.collections.wfcollectelems;
            vh.gvAdapter.init(vh.myGridView, elements, matter);
            vh.myGridView.setAdapter(vh.gvAdapter);
            vh.myGridView.setVisibility(View.VISIBLE);
        } else {
            vh.myGridView.setVisibility(View.GONE);
        }

        // Refreshed on every full bind; the ll_me_status listener below reads userAdapter.me after
        // this update.
        vh.userAdapter.updateData(position, matter.members);
        vh.iv_add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (matterFragmentInner != null) {
                    matterFragmentInner.goToAddMembers(matter);
                } else if (notificationFragment != null) {
                    notificationFragment.goToAddMembers(matter);
                }
            }
        });

        vh.ll_me_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // itemView is the view dimmed to 0.6 during a drag, so a status tap brings it back
                // to full opacity.
                vh.view.setAlpha(1f);

                // With no me entry in the members adapter, the tap calls addMember with true and
                // -1 on the host; with one, the tap opens the host's status picker.
                if (vh.userAdapter.me == null) {//添加 人员和状态
                    if (matterFragmentInner != null) {
                        matterFragmentInner.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    } else if (workAssignedFrangmet != null) {
                        workAssignedFrangmet.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    } else if (notificationFragment != null) {
                        notificationFragment.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    }
                } else {//更改状态
                    // Set before the picker opens; while it stays true, onSlide closes any swipe
                    // layout that starts to move.
                    tagAdapter.isLongClickButton = true;
                    if (matterFragmentInner != null) {
                        matterFragmentInner.todoStatusDialog.showDialog(matter, vh.userAdapter.me, true, tagAdapter.getIndex(tag));
                    } else if (workAssignedFrangmet != null) {
                        workAssignedFrangmet.todoPopupWindow.showPopupWindow(view, matter, vh.userAdapter.me, true, tagAdapter.getIndex(tag));
                    } else if (notificationFragment != null) {
                        notificationFragment.todoStatusDialog.showDialog(matter, vh.userAdapter.me, true, tagAdapter.getIndex(tag));
                    }
                }
            }
        });

        // Same blank and all-zero test as the save date; a missing due date hides the whole
        // due-date block.
        if (matter.due_date != null && matter.due_date.trim().length() > 0 && (!matter.due_date.contains("00-00-00 00:00:00"))) {
            vh.ll_due_time.setVisibility(View.VISIBLE);
            vh.tv_due_time.setText(AndroidMethod.getTimeStr2(context, matter.due_date.trim()));

            // Overdue rows switch the flag icon and both labels to color_E02020; others use
            // color_777777.
            boolean isOverDue = AndroidMethod.isOverdue(matter.due_date.trim());
            if (isOverDue) {
                vh.iv_due_flag.setImageResource(R.drawable.icon_deadlined2);
                vh.tv_due_time.setTextColor(color_E02020);
                vh.tv_due_time_prompt.setTextColor(color_E02020);
            } else {
                vh.iv_due_flag.setImageResource(R.drawable.icon_deadline2);
                vh.tv_due_time.setTextColor(color_777777);
                vh.tv_due_time_prompt.setTextColor(color_777777);
            }
            vh.tv_due_time_prompt.setText(AndroidMethod.getTimeStr0(context, isOverDue, matter.due_date.trim()));
        } else {
            vh.tv_due_time.setText("");
            vh.tv_due_time_prompt.setText("");
            vh.ll_due_time.setVisibility(View.GONE);
        }

        // The latest-comment block appears only when last_wfforumnote exists; its count comes from
        // commentCount and its unread badge from bubbleText.
        if (matter.last_wfforumnote != null) {
            vh.view_wfforumnote.setVisibility(View.VISIBLE);
            WorkUitls.setCountToTextView(vh.tv_wfforumnote_count, matter.commentCount);

            if (matter.last_wfforumnote.userIcon != null && matter.last_wfforumnote.userIcon.trim().length() > 0) {
                if (matterFragmentInner != null) {
                    matterFragmentInner.loadImage(matter.last_wfforumnote.userIcon.trim(), vh.iv_wfforumnote_icon);
                } else if (workAssignedFrangmet != null) {
                    workAssignedFrangmet.loadImage(matter.last_wfforumnote.userIcon.trim(), vh.iv_wfforumnote_icon);
                } else if (notificationFragment != null) {
                    notificationFragment.loadImage(matter.last_wfforumnote.userIcon.trim(), vh.iv_wfforumnote_icon);
                }
            } else {
                vh.iv_wfforumnote_icon.setImageResource(R.drawable.contact_picture_placeholder);
            }

            // viewUserName wins over username; if both are blank the line starts empty.
            if (matter.last_wfforumnote.viewUserName != null && matter.last_wfforumnote.viewUserName.trim().length() > 0) {
                vh.tv_wfforumnote.setText(matter.last_wfforumnote.viewUserName.trim());
            } else if (matter.last_wfforumnote.username != null && matter.last_wfforumnote.username.trim().length() > 0) {
                vh.tv_wfforumnote.setText(matter.last_wfforumnote.username.trim());
            } else {
                vh.tv_wfforumnote.setText("");
            }

            // The full-width colon is added only after a name, so a comment with no author shows
            // just its message.
            if (vh.tv_wfforumnote.getText().length() > 0) {
                vh.tv_wfforumnote.append("：");
            }
            if (matter.last_wfforumnote.message != null && matter.last_wfforumnote.message.trim().length() > 0) {
                vh.tv_wfforumnote.append(matter.last_wfforumnote.message.trim());
            }

            if (matter.last_wfforumnote.dateTime != null && matter.last_wfforumnote.dateTime.trim().length() > 0) {
                vh.tv_note_time.setText(AndroidMethod.getTimeStr1(context, matter.last_wfforumnote.dateTime.trim()));
            } else {
                vh.tv_note_time.setText("");
            }
            WorkUitls.setCountToTextView(vh.tv_unread_flag, matter.bubbleText);
        } else {
            vh.view_wfforumnote.setVisibility(View.GONE);
        }

        // A wfstateseq of 6 makes this button undo the archive: the label reads unarchive and the
        // click passes isArchive false.
        if (matter.wfstateseq != 6) {
            vh.tv_archive.setText(R.string.str_archive);
        } else {
            vh.tv_archive.setText(R.string.str_unarchive);
        }
        vh.tv_archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is closed with animation before the host callback, so the revealed
                // buttons slide away.
                vh.swipeLayout.close(true);
                boolean isArchive = true;

                if (matter.wfstateseq == 6) {
                    isArchive = false;
                }

                if (matterFragmentInner != null) {
                    matterFragmentInner.archiveMatter(isArchive, tagAdapter.getIndex(tag), matter);
                } else if (workAssignedFrangmet != null) {
                    workAssignedFrangmet.archiveMatter(isArchive, tagAdapter.getIndex(tag), matter);
                } else if (notificationFragment != null) {
                    notificationFragment.archiveMatter(isArchive, tagAdapter.getIndex(tag), matter);
                }
            }
        });

        vh.tv_set_readed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vh.swipeLayout.close(true);

                // Set-read works only for inner or notification hosts in TYPE_RECENT_ADD mode; in
                // other cases the tap just closes the row.
                if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    matterFragmentInner.showSetToDoReadedDialog(tag, matter);
                } else if (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    notificationFragment.showSetToDoReadedDialog(tag, matter);
                }
            }
        });

        // Reset on bind so a count left by the matter that was bound before cannot make a first
        // tap look like a double tap.
        vh.clickCount = 0;
        // Each tap adds to clickCount and posts a runnable 300 ms later. The first runnable to run
        // decides: two taps within 300 ms give count 2 and a double-click; one tap gives count 1
        // and a click. It then clears every pending callback on handlerClick, shared by all rows,
        // so the second tap's runnable does not act again.
        vh.view_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vh.clickCount++;
                handlerClick.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vh.clickCount >= 2) {
                            onItemDoubleClick(vh, matter);
                        } else {
                            onItemClick(vh, matter);
                        }

                        handlerClick.removeCallbacksAndMessages(null);
                        vh.clickCount = 0;
                    }
                }, 300);
            }
        });

        // Posted so it runs after layout, when view_item has a real height; itemHeightView is then
        // set to that height.
        vh.itemHeightView.post(new Runnable() {
            @Override
            public void run() {
                vh.itemHeightView.getLayoutParams().height = vh.view_item.getHeight();
                vh.view_item.requestLayout();
            }
        });

        // Touches on the horizontal member list are passed to view_item, so taps there feed the
        // same click and double-click handling as the rest of the row.
        vh.recyclerView_users.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 触摸事件交给 view_item 处理
             */
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return vh.view_item.onTouchEvent(motionEvent);
            }
        });

        // The action buttons are hidden and the row is opened at once after layout. Handler case 2
        // closes it 300 ms later and only then shows archive, plus set-read in TYPE_RECENT_ADD
        // mode.
        vh.tv_archive.setVisibility(View.GONE);
        vh.tv_set_readed.setVisibility(View.GONE);
        vh.swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                vh.swipeLayout.open(false);
                Message message = Message.obtain();
                message.obj = vh;
                message.what = 2;
                handler.sendMessageDelayed(message, 300);
            }
        });

        // targetFormDocid is a static one-shot marker: the first row bound with that id plays the
        // animation and clears it, so later binds do not replay it.
        if (MatterMainFragment.targetFormDocid == matter.formdocid) {
            MatterMainFragment.targetFormDocid = 0;
            startAnimation(vh, 0);
        }

        //通知标签 点开才显示 文件名
        addNoteTags(vh.fl_notes, matter);
    }

    /**
     * Children are removed first so a recycled FlowLayout does not keep the previous row's chips.
     */
    private void addNoteTags(FlowLayout fl_notes, MatterResponse.Matter matter) {
        fl_notes.removeAllViews();

        if (context instanceof SearchTaskResultActivity) {
            if (matter.dforms != null && matter.dforms.size() > 0) {
                fl_notes.setVisibility(View.VISIBLE);
                // The flow layout is limited to one line of chips.
                fl_notes.setLimitLines(1);//只一行
            } else {
                fl_notes.setVisibility(View.GONE);
                return;
            }
        } else {
            fl_notes.setVisibility(View.GONE);
            return;
        }

        // Each dform gets one inflated chip with its status icon hidden; tapping a chip opens
        // BoardActivity with that dform_id.
        for (MatterResponse.MyDform myDform : matter.dforms) {
            View note = View.inflate(context, R.layout.item_note_tag, null);
            TextView tv_name = note.findViewById(R.id.tv_name);
            ImageView iv_status = note.findViewById(R.id.iv_status);

            // Concatenating with "" makes the name a String for setText.
            tv_name.setText(myDform.dform_name + "");
            tv_name.getPaint().setAntiAlias(true);
            iv_status.setVisibility(View.GONE);
            note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BoardActivity.class);
                    intent.putExtra("dform_id", myDform.dform_id);
                    AndroidMethod.startTargetActivity(context, BoardActivity.class, intent, CommonField.boardActivity);
                }
            });
            fl_notes.addView(note);
        }
    }

    /**
     * Mirrors the formdocids of matters in the same order; onItemClick passes it with the row's
     * index in matters, so both lists must change together.
     */
    private ArrayList<Integer> alFormdocid = new ArrayList<>();

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * created the adapter, and it is shared by every row's double-click check.
     */
    private Handler handlerClick = new Handler();

    /**
     * Clears the unread badge first, then routes by host: assigned host opens task details
     * directly; notification host handles the click itself; with no host the context type decides.
     */
    private void onItemClick(InnerViewHolder holder, MatterResponse.Matter matter) {
        if (matter.bubbleText > 0) {
            matter.bubbleText = 0;
            holder.tv_unread_flag.setVisibility(View.GONE);
        }

        if (workAssignedFrangmet != null) {//安排的任务
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra("docId", "" + matter.formdocid);
            context.startActivity(intent);
        } else if (notificationFragment != null) {//通知的任务
            notificationFragment.clickMatterItem(holder.tv_unread_flag, matter);
        } else {
            // On a ChatNewActivity screen or a label screen the click goes through a static
            // instance, and nothing happens when that instance is null.
            if (context instanceof ChatNewActivity) {//标签页的任务
                if (CommonField.matterFragmentL != null)
                    CommonField.matterFragmentL.clickMatterItemWithArray(holder.tv_unread_flag, matter, alFormdocid, matters.indexOf(matter));
            } else if (context instanceof SearchTaskResultActivity) {
                Intent intent = new Intent(context, TaskDetailActivity.class);
                intent.putExtra("docId", matter.formdocid + "");
                context.startActivity(intent);
            } else {
                if (MatterLabelActivity.matterLabelActivity != null)
                    MatterLabelActivity.matterLabelActivity.clickMatterItemWithArray(holder.tv_unread_flag, matter, alFormdocid, matters.indexOf(matter));
            }
        }
    }

    /**
     * Only on the search results screen and only for matters with dforms does a double tap differ
     * from a single tap; it goes to tagAdapter.onMatterDoubleClick.
     */
    private void onItemDoubleClick(InnerViewHolder holder, MatterResponse.Matter matter) {
        if (context instanceof SearchTaskResultActivity) {
            if (matter.dforms != null && matter.dforms.size() > 0) {//通知标签
                tagAdapter.onMatterDoubleClick(matter);
            } else {
                onItemClick(holder, matter);
            }
        } else {
            onItemClick(holder, matter);
        }
    }

    /**
     * While isAsking is set, the tap is only recorded in tagAdapter and marks the row isNew.
     * Otherwise the draft is cleared, the editor is shown, and it becomes
     * tagAdapter.currentEditText with the matter as its tag so it can be saved later.
     */
    private void addMatterClick(InnerViewHolder holder, MatterResponse.Matter matter, int index, int matterPostion) {
        if (tagAdapter.isAsking) {
            matter.isNew = true;
            tagAdapter.clickedView = holder.ll_status;
            tagAdapter.clickedTagPosition = index;
            tagAdapter.clickedMatterPosition = matterPostion;
        } else {
            matter.isNew = false;
            matter.inputStr = "";

            holder.tv_msg.setVisibility(View.GONE);
            holder.et.setVisibility(View.VISIBLE);

            holder.iv_status.setImageResource(0);//未完成
            setStatusBg(holder.iv_status, gd_unselect, matter);

            holder.et.setText("");
            tagAdapter.currentEditText = holder.et;
            tagAdapter.currentEditText.setTag(matter);
            tagAdapter.currentEditText.setFocusable(true);
            tagAdapter.currentEditText.setFocusableInTouchMode(true);
            tagAdapter.currentEditText.requestFocus();
            tagAdapter.currentEditText.findFocus();
        }
    }

    /**
     * Turns a saved row into an editor: the row becomes SAVED, the editor gets the plain subject
     * (empty when only a body exists, which drops any keyword highlight), the cursor goes to the
     * end, and setSoft(true) is called on tagAdapter.
     */
    private void msgClick(InnerViewHolder holder, MatterResponse.Matter matter) {
        holder.tv_msg.setVisibility(View.GONE);
        holder.et.setVisibility(View.VISIBLE);
        matter.matterStatus = MatterResponse.MatterStatus.SAVED;

        tagAdapter.currentEditText = holder.et;
        tagAdapter.currentEditText.setTag(matter);//et 关联 matter
        if (matter.msubject != null && matter.msubject.trim().length() > 0) {
            holder.tv_msg.setText(matter.msubject.trim());
        } else {
            holder.tv_msg.setText("");
        }
        // The editor copies tv_msg only after it has been reset to the trimmed subject.
        tagAdapter.currentEditText.setText(holder.tv_msg.getText());
        tagAdapter.currentEditText.setSelection(holder.tv_msg.getText().length());
        tagAdapter.currentEditText.setFocusable(true);
        tagAdapter.currentEditText.setFocusableInTouchMode(true);
        tagAdapter.currentEditText.requestFocus();
        tagAdapter.currentEditText.findFocus();
        tagAdapter.setSoft(true);
    }

    @NonNull
    @Override
    public MatterAdapterP.InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_matter_view_p, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Shows at most tag.itemCount_normal + 10 rows. With itemCount_normal 20, a list of 45
        // shows 30 rows and a list of 25 shows all 25.
        if (matters == null) return 0;
        return tag.itemCount_normal + 10 >= matters.size() ? matters.size() : tag.itemCount_normal + 10;
    }

    /**
     * Reveals up to 10 more rows. With itemCount_normal 20 and 45 matters: start 30, so 10 rows
     * are inserted and itemCount_normal becomes 30. Next, start 40 and 50 ≥ 45, so
     * itemCount_normal becomes 35 and 5 rows are inserted. After that start is 45 and the method
     * returns.
     */
    public void notifyItemRangeInserted() {
        int start = getItemCount();

        if (start >= matters.size()) {
            return;
        }

        if (start + 10 >= matters.size()) {
            // Adding exactly the rows left makes the next getItemCount equal matters.size(), so
            // endCount counts only the final partial page.
            tag.itemCount_normal = tag.itemCount_normal + (matters.size() - start);
            int endCount = getItemCount() - start;
            notifyItemRangeInserted(start, endCount);
        } else {
            tag.itemCount_normal = tag.itemCount_normal + 10;
            int endCount = getItemCount() - start;
            notifyItemRangeInserted(start, endCount);
        }

        // alFormdocid is rebuilt after each page so it still matches matters.
        alFormdocid.clear();
        for (MatterResponse.Matter matter : matters) {
            alFormdocid.add(matter.formdocid);
        }
    }

    /**
     * Replaces one matter and redraws only that row; an out-of-range position throws inside the
     * try, which swallows the exception and changes nothing.
     */
    public void updateByPosition(int position, MatterResponse.Matter updatedMatter) {
        try {
            matters.set(position, updatedMatter);
            notifyItemChanged(position);
        } catch (Exception e) {
        }
    }

    /**
     * Case 1 gives focus back to tagAdapter.currentEditText if there is one. Case 2 closes the
     * row's swipe layout without animation and shows its action buttons.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (tagAdapter.currentEditText == null) return;
                    tagAdapter.currentEditText.setFocusable(true);
                    tagAdapter.currentEditText.setFocusableInTouchMode(true);
                    tagAdapter.currentEditText.requestFocus();
                    tagAdapter.currentEditText.findFocus();
                    break;
                case 2:
                    // The holder travels in msg.obj from the swipeLayout.post runnable; the type
                    // check ignores any other payload.
                    if (msg.obj != null && msg.obj instanceof InnerViewHolder) {
                        InnerViewHolder vHolder = (InnerViewHolder) msg.obj;
                        vHolder.swipeLayout.close(false);
                        vHolder.tv_archive.setVisibility(View.VISIBLE);

                        if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                            vHolder.tv_set_readed.setVisibility(View.VISIBLE);
                        } else if (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                            vHolder.tv_set_readed.setVisibility(View.VISIBLE);
                        } else {
                            vHolder.tv_set_readed.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * A non-static inner class, so its constructor reads the adapter's host fields, context,
     * object and tagAdapter when each row is created.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public MatterAdapterGV gvAdapter;
        public LinearLayoutManager layoutManager;
        private FlowLayout fl_notes;
        public SwipeRevealLayout swipeLayout;
        public View view_item;
        public TextView tv_set_readed, tv_archive;
        public int clickCount;
        public LinearLayout ll_status;
        public EditText et;
        public ImageView iv_status;
        public TextView tv_tag_name1;
        public TextView tv_tag_name2;
        public TextView tv_tag_name3;
        public MyGridView myGridView;
        public View ll_tag_name;
        public View itemHeightView;
        public ImageView iv_icon;
        public TextView tv_creator_tag_name;
        public TextView tv_name, tv_msg, tv_time;
        public RecyclerView recyclerView_users;
        private LinearLayout ll_user_operate;
        public ImageView iv_add_member;
        public LinearLayout ll_me_status;
        public ImageView iv_me_icon, iv_me_status;
        public TextView tv_me_status;
        public TextView tv_have_absent, tv_have_read;
        public LinearLayout ll_due_time;
        public ImageView iv_due_flag;
        public TextView tv_due_time;
        public TextView tv_due_time_prompt;
        public MatterUserAdapter userAdapter;
        public View view_wfforumnote;
        public ImageView iv_wfforumnote_icon;
        public TextView tv_wfforumnote_count;
        public TextView tv_wfforumnote;
        public TextView tv_note_time;
        public TextView tv_unread_flag;//未读红点标签
        public View view;

        public InnerViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            fl_notes = itemView.findViewById(R.id.fl_notes);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            view_item = itemView.findViewById(R.id.view_item);
            tv_set_readed = itemView.findViewById(R.id.tv_set_readed);
            tv_archive = itemView.findViewById(R.id.tv_archive);
            ll_status = itemView.findViewById(R.id.ll_status);
            iv_status = itemView.findViewById(R.id.iv_status);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_creator_tag_name = itemView.findViewById(R.id.tv_creator_tag_name);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_msg = itemView.findViewById(R.id.tv_msg);
            tv_time = itemView.findViewById(R.id.tv_time);
            et = itemView.findViewById(R.id.et);
            // The height holder view is found through the id named a.
            itemHeightView = itemView.findViewById(R.id.a);
            ll_tag_name = itemView.findViewById(R.id.ll_tag_name);
            tv_tag_name1 = itemView.findViewById(R.id.tv_tag_name1);
            tv_tag_name2 = itemView.findViewById(R.id.tv_tag_name2);
            tv_tag_name3 = itemView.findViewById(R.id.tv_tag_name3);
            myGridView = itemView.findViewById(R.id.myGridView);
            recyclerView_users = itemView.findViewById(R.id.recyclerView_users);
            ll_user_operate = itemView.findViewById(R.id.ll_user_operate);
            iv_add_member = itemView.findViewById(R.id.iv_add_member);
            ll_me_status = itemView.findViewById(R.id.ll_me_status);
            iv_me_icon = itemView.findViewById(R.id.iv_me_icon);
            iv_me_status = itemView.findViewById(R.id.iv_me_status);
            tv_me_status = itemView.findViewById(R.id.tv_me_status);
            tv_have_absent = itemView.findViewById(R.id.tv_have_absent);
            tv_have_read = itemView.findViewById(R.id.tv_have_read);
            ll_due_time = itemView.findViewById(R.id.ll_due_time);
            iv_due_flag = itemView.findViewById(R.id.iv_due_flag);
            tv_due_time = itemView.findViewById(R.id.tv_due_time);
            tv_due_time_prompt = itemView.findViewById(R.id.tv_due_time_prompt);
            view_wfforumnote = itemView.findViewById(R.id.view_wfforumnote);
            iv_wfforumnote_icon = itemView.findViewById(R.id.iv_wfforumnote_icon);
            tv_wfforumnote_count = itemView.findViewById(R.id.tv_wfforumnote_count);
            tv_wfforumnote = itemView.findViewById(R.id.tv_wfforumnote);
            tv_note_time = itemView.findViewById(R.id.tv_note_time);
            tv_unread_flag = itemView.findViewById(R.id.tv_unread_flag);

            // The grid adapter depends on the host: the inner host is passed in, the assigned host
            // gets the flag that hides comments, and any other host gets the plain constructor.
            if (matterFragmentInner != null) {
                this.gvAdapter = new MatterAdapterGV(context, matterFragmentInner);
            } else if (workAssignedFrangmet != null) {
                this.gvAdapter = new MatterAdapterGV(context, true);//不显示 留言
            } else {
                this.gvAdapter = new MatterAdapterGV(context);
            }

            // The me-status views are bundled into a MatterAdapter.TempHolder so MatterUserAdapter
            // can update them along with the member list.
            MatterAdapter.TempHolder tempHolder = new MatterAdapter.TempHolder();
            tempHolder.recyclerView_users = recyclerView_users;
            tempHolder.ll_me_status = ll_me_status;
            tempHolder.iv_me_icon = iv_me_icon;
            tempHolder.iv_me_status = iv_me_status;
            tempHolder.tv_me_status = tv_me_status;
            this.userAdapter = new MatterUserAdapter(context, object, new ArrayList<>(), tempHolder);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView_users.setLayoutManager(layoutManager);
            recyclerView_users.setAdapter(this.userAdapter);

            // tagAdapter.currentSwipeLayout holds the one open row across the screen: opening a
            // different row closes the one recorded there and takes its place.
            swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout view) {
                    if (tagAdapter.currentSwipeLayout != null) {
                        if (tagAdapter.currentSwipeLayout != swipeLayout) {//点击其他的侧滑
                            tagAdapter.currentSwipeLayout.close(true);
                            tagAdapter.currentSwipeLayout = swipeLayout;
                        }
                    } else {//tag 切换
                        tagAdapter.currentSwipeLayout = swipeLayout;
                    }
                }

                @Override
                public void onClosed(SwipeRevealLayout view) {
                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {
                    // Any slide is closed at once while a status picker flow has set
                    // isLongClickButton.
                    if (tagAdapter.isLongClickButton) {
                        view.close(true);
                    }
                }
            });
            // Each new row starts with a white foreground and free swiping.
            view_item.setBackgroundColor(color_white);
            swipeLayout.setLockDrag(false);
        }
    }

    /**
     * Non-blank sources go to the host's loader; a blank or null source shows the placeholder.
     * With none of the three hosts set, a non-blank source leaves the view unchanged.
     */
    private void loadImage(ImageView iv_icon, String src) {
        if (src != null && src.trim().length() > 0) {
            if (matterFragmentInner != null) {
                matterFragmentInner.loadImage(src.trim(), iv_icon);
            } else if (workAssignedFrangmet != null) {
                workAssignedFrangmet.loadImage(src.trim(), iv_icon);
            } else if (notificationFragment != null) {
                notificationFragment.loadImage(src.trim(), iv_icon);
            }
        } else {
            iv_icon.setImageResource(R.drawable.contact_picture_placeholder);
        }
    }

    /**
     * Builds a new drawable on each call, so rows never share one mutable background. The color
     * comes from WorkUitls.getMatterStatusBgColor, and gd is only compared by identity with
     * gd_selected to choose fill or outline; the local name hides the field of the same name.
     */
    private void setStatusBg(ImageView iv_status, GradientDrawable gd, MatterResponse.Matter matter) {
        int colorSt = WorkUitls.getMatterStatusBgColor(matter, color_theme);

        GradientDrawable gd_unselect = new GradientDrawable();//创建drawable
        gd_unselect.setShape(GradientDrawable.RECTANGLE);
        gd_unselect.setCornerRadii(myfs);

        if (gd == gd_selected) {
            gd_unselect.setColor(colorSt);
        } else {
            gd_unselect.setStroke(dp2, colorSt);
        }

        iv_status.setBackground(gd_unselect);
    }

    /**
     * Drag sorting is attached only for an inner host in TYPE_Label mode with the default tag set;
     * in every other case the helper is detached by passing null.
     */
    private void updateDragSorting() {
        //做中间拖拽排序
        if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_Label
                && matterFragmentInner.tagSetType == TodoTagSet.TodoTagSetType.TYPE_default) {
            itemTouchHelper.attachToRecyclerView(recycleView);
        } else {
            itemTouchHelper.attachToRecyclerView(null);
        }
    }
}
