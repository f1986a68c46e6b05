/*
 * Backs the list of matters (to-do entries) shown under one tag in the chat screen, with
 * drag-to-reorder, swipe-out archive, inline editing and a paged item count. The constructor wires
 * drag, move and state listeners onto the supplied MyRecycleView, and a finished drag hands the
 * new order to ChatFragment.saveMatterSort. updateData installs the list and tag that
 * onBindViewHolder, getItemCount and notifyItemRangeInserted all read. State is shared with
 * MatterTagAdapter through its public fields: isAsking, isLongClickButton, currentEditText,
 * currentSwipeLayout and the clicked positions. Taps are forwarded to ChatFragment only when the
 * constructor's object argument was one.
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.chatfragment.ChatFragment;
import com.garrania.collect.bean.Element;
import com.garrania.common.AndroidMethod;
import com.garrania.common.MyGridView;
import com.garrania.matter.MyRecycleView;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.swipereveallayout.SwipeRevealLayout;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per matter, with rows built from layout_matter_view; the rows rendered are the first
 * getItemCount() entries of matters, not necessarily all of them.
 */
public class MatterAdapter extends RecyclerView.Adapter<MatterAdapter.InnerViewHolder> {
    private Context context;
    /**
     * Kept so each row's MatterUserAdapter receives it; when it is a ChatFragment it also sets
     * chatFragment and idUser.
     */
    private Object object;
    /**
     * True for the normal list and false for the archived one; it picks which tag counter pages
     * the list and whether the swipe action reads archive or unarchive.
     */
    private boolean isNormal;
    private ChatFragment chatFragment;
    /**
     * Shared by reference with the caller, so reorders and replacements made here change the
     * caller's list too.
     */
    private ArrayList<MatterResponse.Matter> matters;
    /**
     * Null until updateData runs; getItemCount and notifyItemRangeInserted read its counters
     * whenever matters is non-null.
     */
    private MatterTagResponse.MatterTag tag;
    private MatterTagAdapter tagAdapter;
    /**
     * Compared with "" + matter.workerid to hide the creator block on the current user's own
     * matters; stays empty when object is not a ChatFragment.
     */
    private String idUser = "";
    private int color_theme;
    private int width;
    /**
     * Red until the first updateData call, which replaces it with the theme colour.
     */
    private int color = Color.RED;
    /**
     * dp1 is a 3dp corner radius, used for all eight radii values in myfs, and dp2 is a 1dp stroke
     * width.
     */
    private int dp1;
    private int dp2;
    private float[] myfs;
    /**
     * Within this class these two drawables serve only as markers that setStatusBg compares by
     * identity to pick an outline or a fill.
     */
    private GradientDrawable gd_unselect;
    private GradientDrawable gd_selected;
    /**
     * Reused buffer that is rebuilt from matters each time a drag ends.
     */
    private ArrayList<Integer> tempDocids = new ArrayList<>();

    private int color_3F3F3F,color_777777,color_E02020;
    private String str_click_add_matter,str_end_time1;
    private int resId;
    /**
     * Public flag that, when true, makes the add row's status button ignore taps; the add row's
     * text tap does not check it.
     */
    public boolean isJustFresh=false;

    /**
     * myRecycleView and tagAdapter must be non-null, since listeners are attached to the first and
     * the second is read from every listener.
     */
    public MatterAdapter(Context context, Object object,
                         MyRecycleView myRecycleView, boolean isNormal, ArrayList<MatterResponse.Matter> matters,
                         MatterTagAdapter tagAdapter) {
        this.context = context;
        this.object = object;
        this.isNormal = isNormal;
        this.matters = matters;
        this.tagAdapter = tagAdapter;
        if (object instanceof ChatFragment) {
            chatFragment = (ChatFragment) object;
            idUser = chatFragment.id_user;
        }
        color_theme = Color.parseColor(WorkUitls.THEME_COLOR);
        resId = R.drawable.piceditor_delete;
        // Delete icon width plus 20dp, worked out once here.
        width = BitmapFactory.decodeResource(context.getResources(), resId).getWidth() + AndroidMethod.dip2px(context, 20);
        // Rows may be dragged vertically only; returning 0 swipe flags turns off swipe-to-dismiss,
        // and swiping is left to each row's SwipeRevealLayout.
        myRecycleView.setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }

            @Override
            public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 0;
            }
        });
        myRecycleView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder startViewHolder, RecyclerView.ViewHolder endViewHolder) {
                // While a member popup is open (isLongClickButton set by the me-status tap), drag
                // moves leave the list unchanged.
                if (!tagAdapter.isLongClickButton) {
                    MatterAdapter.this.itemMoved(startViewHolder.getAdapterPosition(), endViewHolder.getAdapterPosition());
                }
                // Returning false reports the move as not handled to the swipe library, even
                // though itemMoved has already swapped the rows.
                return false;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

            }
        });

        // Dims the picked-up row to 0.3 alpha while it is dragged and restores full alpha on
        // release.
        myRecycleView.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (!tagAdapter.isLongClickButton) {
                    if (viewHolder instanceof InnerViewHolder) {
                        InnerViewHolder vh = (InnerViewHolder) viewHolder;
                        // On release the non-zero formdocid values are collected in list order;
                        // for example, docids 12, 0, 7 give [12, 7]. These, together with the
                        // reordered matters, are passed to saveMatterSort.
                        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                            tempDocids.clear();
                            if (MatterAdapter.this.matters != null) {
                                for (MatterResponse.Matter m : MatterAdapter.this.matters) {
                                    if (m.formdocid != 0) {
                                        tempDocids.add(m.formdocid);
                                    }
                                }
                            }
                            vh.view.setAlpha(1);

                            if (chatFragment != null) {
                                chatFragment.saveMatterSort(MatterAdapter.this.tag, MatterAdapter.this.matters, tempDocids);
                            }
                        } else {
                            vh.view.setAlpha(0.3f);
                        }
                    }

                }
            }
        });

        // The corner radius and stroke width below are built from these, so they must be set
        // before the drawables.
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

        Resources resources = context.getResources();
        color_3F3F3F = ContextCompat.getColor(context, R.color.color_3F3F3F);
        color_777777 = ContextCompat.getColor(context, R.color.color_777777);
        color_E02020 = ContextCompat.getColor(context, R.color.color_E02020);
        str_click_add_matter = resources.getString(R.string.str_click_add_matter);
        str_end_time1 = resources.getString(R.string.str_end_time1);
    }

    /**
     * Swaps the two entries instead of removing and reinserting. Each drag step reports adjacent
     * positions, so for those a swap is the same as a move. Index errors are caught and dropped.
     */
    private void itemMoved(int fromPosition, int toPosition) {
        try {
            // The adapter is notified before the list changes. Both calls run on the same thread,
            // so no rebind can happen between them.
            notifyItemMoved(fromPosition, toPosition);
            MatterResponse.Matter tmp = matters.get(fromPosition);
            matters.set(fromPosition, matters.get(toPosition));
            matters.set(toPosition, tmp);
        } catch (Exception e) {
        }
    }

    public ArrayList<MatterResponse.Matter> getMatters() {
        return matters;
    }

    /**
     * A null list becomes an empty one, so later binds and counts never see null after this call.
     * It also switches the status colours to the theme colour before refreshing all rows.
     */
    public void updateData(ArrayList<MatterResponse.Matter> matters, MatterTagResponse.MatterTag tag) {
        if (matters == null) {
            matters = new ArrayList<>();
        }
        this.tag = tag;
        this.matters = matters;

        color = color_theme;
        gd_unselect.setStroke(dp2, color);
        gd_selected.setColor(color);

        this.notifyDataSetChanged();
    }

    private void startAnimation(InnerViewHolder vh, int pos) {
        vh.swipeLayout.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha);
        vh.swipeLayout.startAnimation(animation);
    }

    /**
     * Only the first payload is read, and only if it is an Integer. A positive value replays the
     * fade animation, and zero or less rebinds just the member strip. Any other payload changes
     * nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull InnerViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            if((payload instanceof Integer)){

                int status = (int)payload;
                if(status>0){
                    startAnimation(holder, status);
                }else {
                    MatterResponse.Matter matter = matters.get(position);
                    holder.userAdapter.updateData(position,matter.members);
                }
            }

        }
    }

    /**
     * Rebinds every part of the row, because recycled holders still carry the previous matter's
     * visibility, listeners and text. Click listeners capture the matter and the position as they
     * were at bind time.
     */
    @Override
    public void onBindViewHolder(@NonNull InnerViewHolder vh, int position) {
        MatterResponse.Matter matter = matters.get(position);
        // Creator name and avatar are shown only for matters created by someone other than idUser.
        if (idUser.equals("" + matter.workerid)) {
            vh.view_creator.setVisibility(View.GONE);
        } else {
            vh.view_creator.setVisibility(View.VISIBLE);
            if (matter.userName != null&&matter.userName.trim().length() > 0) {
                vh.tv_name.setVisibility(View.VISIBLE);
                vh.tv_name.setText(matter.userName.trim());
            } else {
                vh.tv_name.setVisibility(View.GONE);
            }
            this.loadImage(vh.iv_icon, matter.userIcon);
        }
        // Blank dates, and those containing the all-zero date-time text, leave the time empty.
        if (matter.last_save_date != null&&matter.last_save_date.trim().length() > 0&&!matter.last_save_date.contains("00-00-00 00:00:00")) {
            vh.tv_time.setText(AndroidMethod.getTimeStr1(context, matter.last_save_date.trim()));
        } else {
            vh.tv_time.setText("");
        }
        // OLD matters are existing ones, shown read-only in tv_msg. Any other status shows either
        // the editor or, on row 0, the add-matter prompt.
        if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {
            vh.tv_msg.setVisibility(View.VISIBLE);
            vh.tv_msg.setTextColor(color_3F3F3F);
            vh.et.setVisibility(View.GONE);
            // A matter counts as open when completed is non-zero and wfstateseq is not 5. Open
            // gives an outlined box with no tick. Everything else gets a tick, a filled box and
            // struck-through text.
            if (matter.completed != 0&&matter.wfstateseq!=5) {
                vh.iv_status.setImageResource(0);
                setStatusBg(vh.iv_status, gd_unselect, matter);
                vh.tv_msg.getPaint().setFlags(0);
            } else {
                vh.iv_status.setImageResource(R.drawable.icon_tick);
                setStatusBg(vh.iv_status, gd_selected, matter);
                vh.tv_msg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // The subject is preferred and the message body is the fallback; for example, a blank
            // subject with body "Call" shows "Call".
            if (matter.msubject != null&&matter.msubject.trim().length() > 0) {
                vh.tv_msg.setText(matter.msubject.trim());
            } else if (matter.message_body != null&&matter.message_body.trim().length() > 0) {
                vh.tv_msg.setText(matter.message_body.trim());
            } else {
                vh.tv_msg.setText("");
            }
            // Only open matters can be edited. While the tag adapter is asking, the tap is
            // recorded in its clicked fields and the matter is flagged SAVED, so the edit can be
            // resumed later. Otherwise the row switches straight to the editor.
            vh.tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (matter.completed != 0&&matter.wfstateseq!=5) {
                        if (tagAdapter.isAsking) {
                            matter.matterStatus = MatterResponse.MatterStatus.SAVED;
                            tagAdapter.clickedView = vh.tv_msg;
                            matter.inputStr = vh.tv_msg.getText().toString();
                            tagAdapter.clickedTagPosition = tagAdapter.getIndex(tag);
                            tagAdapter.clickedMatterPosition = position;
                        } else {
                            if (chatFragment != null)
                                msgClick(vh, matter);
                        }
                    }
                }
            });

            // Toggles completion, using the tag's index in the tag adapter so ChatFragment can
            // find the owning list.
            vh.ll_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {
                        if (matter.completed != 0&&matter.wfstateseq!=5) {
                            if (chatFragment != null) {
                                chatFragment.setMatterFinish(tagAdapter.getIndex(tag), matter);
                            }
                        } else {//finished
                            if (chatFragment != null) {
                                chatFragment.setMatterRestart(tagAdapter.getIndex(tag), matter);
                            }
                        }

                    }
                }
            });

        } else {
            vh.tv_msg.getPaint().setFlags(0);
            // A new matter, or any non-OLD row past position 0, shows the editor pre-filled with
            // any unsaved inputStr. Row 0 that is not new is the add-matter prompt.
            if (matter.isNew || position != 0) {
                vh.ll_status.setOnClickListener(null);
                vh.tv_msg.setVisibility(View.GONE);
                vh.et.setVisibility(View.VISIBLE);
                vh.iv_status.setImageResource(0);
                setStatusBg(vh.iv_status, gd_unselect, matter);
                if (matter.inputStr != null&&matter.inputStr.trim().length() > 0) {
                    vh.et.setText(matter.inputStr.trim());
                } else {
                    vh.et.setText("");
                }
            } else {
                vh.tv_msg.setVisibility(View.VISIBLE);
                vh.tv_msg.setTextColor(color_777777);
                vh.tv_msg.setText(str_click_add_matter);
                vh.et.setVisibility(View.GONE);
                vh.iv_status.setImageResource(R.drawable.icon_add_gray);
                // Clears the status background left by a recycled row, so the gray add icon shows
                // without a box.
                vh.iv_status.setBackground(null);
                vh.ll_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isJustFresh){return;}
                        addMatterClick(vh, matter, tagAdapter.getIndex(tag), position);
                    }
                });
                vh.tv_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addMatterClick(vh, matter, tagAdapter.getIndex(tag), position);
                    }
                });
            }
        }

        vh.tv_tag_name.setVisibility(View.GONE);
        // The attachment grid is shown only when the matter has at least one collected element;
        // the holder's grid adapter is reinitialised with this matter's data.
        if(matter.collections!=null&&matter.collections.wfcollectelems!=null&&matter.collections.wfcollectelems.size()>0){
            ArrayList<Element> datas = matter.collections.wfcollectelems;
            vh.gvAdapter.init(vh.myGridView, datas, matter);
            vh.myGridView.setAdapter(vh.gvAdapter);
            vh.myGridView.setVisibility(View.VISIBLE);
        }else{
            vh.myGridView.setVisibility(View.GONE);
        }

        vh.userAdapter.updateData(position, matter.members);
        // With no entry for the current user in the member strip, the tap opens add-member with
        // -1. Otherwise it sets isLongClickButton and opens the status popup. That flag then
        // blocks drag moves, sort saving and swipe slides elsewhere in this class.
        vh.ll_me_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.view.setAlpha(1);
                if (vh.userAdapter.me == null) {
                    if (chatFragment != null) {
                        int index = tagAdapter.getIndex(tag);
                        chatFragment.addMember(matter, isNormal, index, -1);
                    }
                } else {
                    tagAdapter.isLongClickButton = true;
                    if (chatFragment != null) {
                        chatFragment.todoPopupWindow.showPopupWindow(v, matter, vh.userAdapter.me, MatterAdapter.this.isNormal, tagAdapter.getIndex(tag));
                    }
                }
            }
        });

        // Due dates are shown only when present and not the zero date. An overdue date switches to
        // the red deadline icon and colour.
        if (matter.due_date != null&&matter.due_date.trim().length() > 0&&!matter.due_date.contains("00-00-00 00:00:00")) {
            vh.ll_due_time.setVisibility(View.VISIBLE);
            vh.tv_due_time.setText(AndroidMethod.getTimeStr2(context, matter.due_date.trim()));

            if (AndroidMethod.isOverdue(matter.due_date.trim())) {
                vh.iv_due_flag.setImageResource(R.drawable.icon_deadlined2);
                vh.tv_due_time.setTextColor(color_E02020);
            } else {
                vh.iv_due_flag.setImageResource(R.drawable.icon_deadline2);
                vh.tv_due_time.setTextColor(color_777777);
            }

        } else {
            vh.tv_due_time.setText("");
            vh.ll_due_time.setVisibility(View.GONE);
        }

        // Previews the latest forum note: avatar, name, a full-width colon, then the message. For
        // example, name "Ann" and message "ok" give "Ann：ok".
        if (matter.last_wfforumnote != null) {
            vh.view_wfforumnote.setVisibility(View.VISIBLE);
            WorkUitls.setCountToTextView(vh.tv_wfforumnote_count,matter.commentCount);

            if (matter.last_wfforumnote.userIcon != null&&matter.last_wfforumnote.userIcon.trim().length() > 0) {
                if (chatFragment != null) {
                    chatFragment.loadImage(matter.last_wfforumnote.userIcon.trim(), vh.iv_wfforumnote_icon);
                }
            } else {
                vh.iv_wfforumnote_icon.setImageResource(R.drawable.contact_picture_placeholder);
            }

            // viewUserName is preferred and username is the fallback.
            if (matter.last_wfforumnote.viewUserName != null&&matter.last_wfforumnote.viewUserName.trim().length() > 0) {
                vh.tv_wfforumnote.setText(matter.last_wfforumnote.viewUserName.trim());
            } else if (matter.last_wfforumnote.username != null&&matter.last_wfforumnote.username.trim().length() > 0) {
                vh.tv_wfforumnote.setText(matter.last_wfforumnote.username.trim());
            } else {
                vh.tv_wfforumnote.setText("");
            }

            // The colon is added only after a non-empty name, so a nameless note shows just its
            // message.
            if (vh.tv_wfforumnote.getText().length() > 0) {
                vh.tv_wfforumnote.append("\uff1a");
            }
            if (matter.last_wfforumnote.message != null&&matter.last_wfforumnote.message.trim().length() > 0) {
                vh.tv_wfforumnote.append(matter.last_wfforumnote.message.trim());
            }

            if (matter.last_wfforumnote.dateTime != null&&matter.last_wfforumnote.dateTime.trim().length() > 0) {
                vh.tv_note_time.setText(AndroidMethod.getTimeStr1(context, matter.last_wfforumnote.dateTime.trim()));
            }else{
                vh.tv_note_time.setText("");
            }

            WorkUitls.setCountToTextView(vh.tv_unread_flag,matter.bubbleText);

        } else {
            vh.view_wfforumnote.setVisibility(View.GONE);
        }

        // The swipe action text follows the list mode; the action itself, below, passes isNormal
        // on to archiveMatter.
        if (isNormal) {
            vh.tv_archive.setText(R.string.str_archive);
        } else {
            vh.tv_archive.setText(R.string.str_unarchive);
        }
        vh.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.swipeLayout.close(true);
                if (chatFragment != null) {
                    int index = tagAdapter.getIndex(tag);
                    chatFragment.deleteMatter(index, matter);
                }
            }
        });

        vh.tv_archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.swipeLayout.close(true);
                if (chatFragment != null) {
                    int index = tagAdapter.getIndex(tag);
                    chatFragment.archiveMatter(MatterAdapter.this.isNormal, index, matter);
                }
            }
        });

        // Opens the task detail only for saved matters that have a form document. Before that it
        // clears the unread badge locally and sets isTodoCountNeedAsk on the fragment.
        vh.view_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragment != null && matter.matterStatus == MatterResponse.MatterStatus.OLD) {
                    if (matter.formdocid != 0) {
                        if(matter.bubbleText>0){
                            matter.bubbleText=0;
                            vh.tv_unread_flag.setVisibility(View.GONE);
                            chatFragment.isTodoCountNeedAsk=true;
                        }

                        Intent intent = new Intent(MatterAdapter.this.context, TaskDetailActivity.class);
                        intent.putExtra("docId", "" + matter.formdocid);
                        MatterAdapter.this.context.startActivity(intent);
                    }
                }
            }
        });

        // Posted so that it runs after layout, when view_item has a measured height. The container
        // is sized to match, and the arrows are chosen: arrow2 when the grid is shown, or arrow1
        // when the message wraps past one line.
        vh.itemContainer.post(new Runnable() {
            @Override
            public void run() {
                vh.itemContainer.getLayoutParams().height = vh.view_item.getHeight();
                vh.view_item.requestLayout();

                if (vh.myGridView.getVisibility() == View.VISIBLE) {
                    vh.iv_arrow1.setVisibility(View.GONE);
                    vh.iv_arrow2.setVisibility(View.VISIBLE);
                } else {
                    vh.iv_arrow2.setVisibility(View.GONE);
                    if (vh.tv_msg.getLineCount() > 1) {
                        vh.iv_arrow1.setVisibility(View.VISIBLE);
                    } else {
                        vh.iv_arrow1.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Touches on the horizontal member strip go to the row body, so tapping the strip acts
        // like tapping the row.
        vh.recyclerView_users.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return vh.view_item.onTouchEvent(event);
            }
        });

        // Each bind hides the archive action and opens the swipe layout without animation once it
        // is laid out. A what-2 message then closes it 300ms later and shows the archive action
        // again.
        vh.tv_archive.setVisibility(View.GONE);
        vh.swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                vh.swipeLayout.open(false);
                Message msg = Message.obtain();
                msg.obj = vh;
                msg.what = 2;
                handler.sendMessageDelayed(msg, 300);
            }
        });
    }

    /**
     * While the tag adapter is asking, the tap is only recorded: the matter is marked new and the
     * clicked view and positions are stored. Otherwise the row turns into an empty editor at once
     * and becomes the tag adapter's current edit field, tagged with its matter.
     */
    private void addMatterClick(InnerViewHolder vh, MatterResponse.Matter matter, int clickedTagPosition, int clickedMatterPosition) {
        if (tagAdapter.isAsking) {
            matter.isNew = true;
            tagAdapter.clickedView = vh.ll_status;
            tagAdapter.clickedTagPosition = clickedTagPosition;
            tagAdapter.clickedMatterPosition = clickedMatterPosition;
        } else {
            matter.isNew = false;
            matter.inputStr = "";
            vh.tv_msg.setVisibility(View.GONE);
            vh.et.setVisibility(View.VISIBLE);
            vh.iv_status.setImageResource(0);
            setStatusBg(vh.iv_status, gd_unselect, matter);
            vh.et.setText("");

            tagAdapter.currentEditText = vh.et;
            tagAdapter.currentEditText.setTag(matter);

            tagAdapter.currentEditText.setFocusable(true);
            tagAdapter.currentEditText.setFocusableInTouchMode(true);
            tagAdapter.currentEditText.requestFocus();
            tagAdapter.currentEditText.findFocus();
        }
    }

    /**
     * Switches an existing matter to editing and marks it SAVED. The editor is tagged with the
     * matter, filled and given focus, and then the tag adapter's setSoft(true) is called.
     */
    private void msgClick(InnerViewHolder vh, MatterResponse.Matter matter) {
        vh.tv_msg.setVisibility(View.GONE);
        vh.et.setVisibility(View.VISIBLE);
        matter.matterStatus = MatterResponse.MatterStatus.SAVED;
        tagAdapter.currentEditText = vh.et;
        tagAdapter.currentEditText.setTag(matter);

        // Unlike the read-only display, only msubject is copied, so a matter with just a message
        // body opens an empty editor.
        if (matter.msubject != null&&matter.msubject.trim().length() > 0) {
            vh.tv_msg.setText(matter.msubject.trim());
        }else{
            vh.tv_msg.setText("");
        }

        tagAdapter.currentEditText.setText(vh.tv_msg.getText());
        // Places the cursor at the end of the copied text.
        tagAdapter.currentEditText.setSelection(vh.tv_msg.getText().length());

        tagAdapter.currentEditText.setFocusable(true);
        tagAdapter.currentEditText.setFocusableInTouchMode(true);
        tagAdapter.currentEditText.requestFocus();
        tagAdapter.currentEditText.findFocus();

        tagAdapter.setSoft(true);
    }

    /**
     * Created on the thread that builds the adapter, so messages, including the delayed swipe
     * close, run on that thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Refocuses the tag adapter's current edit field, if one is set.
                case 1:
                    if(tagAdapter.currentEditText==null){
                        return;
                    }
                    tagAdapter.currentEditText.setFocusable(true);
                    tagAdapter.currentEditText.setFocusableInTouchMode(true);
                    tagAdapter.currentEditText.requestFocus();
                    tagAdapter.currentEditText.findFocus();

                    break;
                // Second half of the open-then-close sequence started in onBindViewHolder: the row
                // closes without animation and its archive action reappears.
                case 2:
                    if (msg.obj != null && msg.obj instanceof InnerViewHolder) {
                        InnerViewHolder vh = (InnerViewHolder) msg.obj;
                        vh.swipeLayout.close(false);
                        vh.tv_archive.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_matter_view, parent, false);
        return new InnerViewHolder(view);
    }

    /**
     * Pages the list: it shows the tag's counter plus 10, capped at the list size. For example, a
     * counter of 20 shows 30 of 50 matters, or all of 25.
     */
    @Override
    public int getItemCount() {
        if (matters == null) {
            return 0;
        }
        int size = 0;
        if (isNormal) {
            size = tag.itemCount_normal;
        } else {
            size = tag.itemCount_archive;
        }
        if (size + 10 >= matters.size()) {
            return matters.size();
        }
        return size + 10;
    }

    /**
     * Grows the visible page by up to 10 rows. The tag counter is raised so that getItemCount
     * returns the new total, and only the added range is announced. Nothing happens once every
     * matter is visible.
     */
    public void notifyItemRangeInserted() {
        int before = getItemCount();
        if (before >= matters.size()) {
            return;
        }

        int size = 0;
        if (isNormal) {
            size = tag.itemCount_normal;
        } else {
            size = tag.itemCount_archive;
        }

        // Example: counter 20 with 50 matters gives before 30, so the counter becomes 30, the
        // count 40 and 10 rows are inserted at 30. With 35 matters the counter becomes 25 and 5
        // rows are inserted.
        if (before + 10 >= matters.size()) {
            size = size + matters.size() - before;
        } else {
            size = size + 10;
        }

        if (isNormal) {
            tag.itemCount_normal = size;
        } else {
            tag.itemCount_archive = size;
        }

        notifyItemRangeInserted(before, getItemCount() - before);
    }

    /**
     * Replaces one matter and rebinds only its row. An out-of-range position is caught and leaves
     * the list unchanged.
     */
    public void updateByPosition(int position, MatterResponse.Matter matter) {
        try {
            matters.set(position, matter);
            notifyItemChanged(position);
        } catch (Exception e) {
        }
    }

    /**
     * Blank URLs show the placeholder. A non-blank URL loads only through ChatFragment; without
     * one, the view keeps its current image.
     */
    private void loadImage(ImageView iv, String url) {
        if (url != null&&url.trim().length() > 0) {
            if (chatFragment != null) {
                chatFragment.loadImage(url.trim(), iv);
            }
        } else {
            iv.setImageResource(R.drawable.contact_picture_placeholder);
        }
    }

    // Builds a fresh rounded background tinted by the matter's status colour: filled when selected, outlined otherwise.
    private void setStatusBg(ImageView iv, GradientDrawable drawable, MatterResponse.Matter matter) {
        int bgColor = WorkUitls.getMatterStatusBgColor(matter, color_theme);
        GradientDrawable statusBg = new GradientDrawable();
        statusBg.setShape(GradientDrawable.RECTANGLE);
        statusBg.setCornerRadii(myfs);
        // Only the identity of the passed drawable counts. Its own colour and stroke are ignored
        // in favour of the colour from getMatterStatusBgColor.
        if (drawable == gd_selected) {
            statusBg.setColor(bgColor);
        } else {
            statusBg.setStroke(dp2, bgColor);
        }
        iv.setBackground(statusBg);
    }

    /**
     * Besides finding the views, each holder owns its own attachment grid adapter and member strip
     * adapter, which are reused across binds.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public SwipeRevealLayout swipeLayout;
        public View view_item;
        public TextView tv_delete;
        public TextView tv_archive;
        public LinearLayout ll_status;
        public ImageView iv_status;
        private View view_creator;
        public ImageView iv_icon;
        public TextView tv_name;
        public TextView tv_msg;
        public TextView tv_time;
        public ImageView iv_arrow1,iv_arrow2;
        public EditText et;

        public View itemContainer;

        public TextView tv_tag_name;
        public MyGridView myGridView;
        public RecyclerView recyclerView_users;
        public LinearLayout ll_me_status;
        public ImageView iv_me_icon;
        public ImageView iv_me_status;
        public TextView tv_me_status;
        public LinearLayout ll_due_time;
        public ImageView iv_due_flag;
        public TextView tv_due_time;

        public View view_wfforumnote;
        public ImageView iv_wfforumnote_icon;
        public TextView tv_wfforumnote_count;
        public TextView tv_wfforumnote;
        public TextView tv_note_time;
        public TextView tv_unread_flag;

        public LinearLayoutManager layoutManager;
        public MatterUserAdapter userAdapter;
        public MatterAdapterGV gvAdapter;

        public InnerViewHolder(View itemView) {
            super(itemView);
            view=itemView;
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            view_item = itemView.findViewById(R.id.view_item);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_archive = itemView.findViewById(R.id.tv_archive);

            ll_status = itemView.findViewById(R.id.ll_status);
            iv_status = itemView.findViewById(R.id.iv_status);
            view_creator = itemView.findViewById(R.id.view_creator);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_msg = itemView.findViewById(R.id.tv_msg);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_arrow1 = itemView.findViewById(R.id.iv_arrow1);
            iv_arrow2 = itemView.findViewById(R.id.iv_arrow2);
            et = itemView.findViewById(R.id.et);
            itemContainer = itemView.findViewById(R.id.a);

            tv_tag_name = itemView.findViewById(R.id.tv_tag_name);
            myGridView= itemView.findViewById(R.id.myGridView);
            recyclerView_users= itemView.findViewById(R.id.recyclerView_users);
            ll_me_status= itemView.findViewById(R.id.ll_me_status);
            iv_me_icon= itemView.findViewById(R.id.iv_me_icon);
            iv_me_status= itemView.findViewById(R.id.iv_me_status);
            tv_me_status= itemView.findViewById(R.id.tv_me_status);
            ll_due_time= itemView.findViewById(R.id.ll_due_time);
            iv_due_flag= itemView.findViewById(R.id.iv_due_flag);
            tv_due_time= itemView.findViewById(R.id.tv_due_time);

            view_wfforumnote= itemView.findViewById(R.id.view_wfforumnote);
            iv_wfforumnote_icon= itemView.findViewById(R.id.iv_wfforumnote_icon);
            tv_wfforumnote_count= itemView.findViewById(R.id.tv_wfforumnote_count);
            tv_wfforumnote= itemView.findViewById(R.id.tv_wfforumnote);
            tv_note_time= itemView.findViewById(R.id.tv_note_time);
            tv_unread_flag= itemView.findViewById(R.id.tv_unread_flag);

            gvAdapter = new MatterAdapterGV(context,true);

            // Hands the current-user status views to the member adapter, which fills them in
            // alongside the strip.
            TempHolder tempHolder = new TempHolder();
            tempHolder.recyclerView_users = recyclerView_users;
            tempHolder.ll_me_status = ll_me_status;
            tempHolder.iv_me_icon = iv_me_icon;
            tempHolder.iv_me_status = iv_me_status;
            tempHolder.tv_me_status = tv_me_status;
            userAdapter = new MatterUserAdapter(context, object,new ArrayList<>(), tempHolder);
            layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView_users.setLayoutManager(layoutManager);
            recyclerView_users.setAdapter(userAdapter);

            // Keeps at most one row open across the tag adapter: opening a row closes the
            // previously open one. While a member popup is open, any slide is closed straight
            // away.
            swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onOpened(@NonNull SwipeRevealLayout view) {
                    if (tagAdapter.currentSwipeLayout != null&& tagAdapter.currentSwipeLayout != swipeLayout) {
                        tagAdapter.currentSwipeLayout.close(true);
                    }
                    tagAdapter.currentSwipeLayout = swipeLayout;
                }

                @Override
                public void onClosed(@NonNull SwipeRevealLayout view) {
                }

                @Override
                public void onSlide(@NonNull SwipeRevealLayout view, float slideOffset) {
                    if(tagAdapter.isLongClickButton){
                        view.close(true);
                    }
                }
            });

            // Leaves the swipe layout draggable and hides the delete action, so only archive is
            // offered.
            swipeLayout.setLockDrag(false);
            tv_delete.setVisibility(View.GONE);
        }

    }

    /**
     * Plain carrier for the current-user status views passed to MatterUserAdapter.
     */
    public static class TempHolder {
        public RecyclerView recyclerView_users;
        public LinearLayout ll_me_status;
        public ImageView iv_me_icon;
        public ImageView iv_me_status;
        public TextView tv_me_status;

    }

}
