/*
 * Binds a list of matters (to-do items) under one tag into swipeable RecyclerView rows, and sends
 * each row action to whichever of three host fragments was passed in as the constructor's object.
 * updateData installs the list and tag and decides again whether drag sorting is on. getItemCount
 * shows at most the tag's itemCount_normal plus ten rows, and notifyItemRangeInserted grows that
 * window by up to ten rows per call. A row is shown in one of three forms: a read-only matter with
 * a finish/restart box, an add-matter prompt, or an inline editor. Editing, click recording and
 * the single open swipe row are coordinated through shared fields on tagAdapter, while drag
 * reordering saves the new formdocid order only when it differs from the order at drag start.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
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
import androidx.annotation.Nullable;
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
 * The constructor sets at most one of matterFragmentInner, workAssignedFrangmet and
 * notificationFragment, or none if object is another type. Most click handlers try them in that
 * order and do nothing when none is set.
 */
public class MatterAdapterL_label extends RecyclerView.Adapter<MatterAdapterL_label.InnerViewHolder> {
    private Context context;
    /**
     * Host as passed in; each row hands it unchanged to its MatterUserAdapter.
     */
    private Object object;
    private MatterFragmentInner matterFragmentInner;
    private WorkAssignedFrangmet workAssignedFrangmet;
    private MatterNotificationFragment notificationFragment;
    /**
     * Copied from the host's user id field; stays empty when the host is none of the three known
     * fragment types.
     */
    private String idUser = "";
    /**
     * Starts red, but updateData replaces it with the theme color and applies it again to both
     * template drawables.
     */
    private int color = Color.RED;
    private ArrayList<MatterResponse.Matter> matters;
    private MyRecycleView recycleView;
    private MatterTagAdapterL tagAdapter;
    /**
     * Set only by updateData. getItemCount reads its itemCount_normal whenever matters is
     * non-null, so updateData must run before the RecyclerView counts items.
     */
    private MatterTagResponse.MatterTag tag;
    private Gson gson = new Gson();
    /**
     * formdocid order recorded in getMovementFlags before a drag and compared with the final order
     * in clearView.
     */
    private ArrayList<Integer> tempDocids = new ArrayList<>();
    private int color_theme;
    /**
     * While true, taps on the add prompt's status icon are ignored; taps on the prompt's text
     * still go through.
     */
    public boolean isJustFresh = false;
    private int resId;
    /**
     * Pixel width of the delete icon bitmap plus 20dp.
     */
    private int width;
    /**
     * Stroke width of the status box outline: 1dp in pixels.
     */
    private int dp2;
    /**
     * Corner radius of the status box: 3dp in pixels.
     */
    private int dp1;
    private float[] myfs;
    /**
     * Template drawables. setStatusBg uses their identity only to choose between outline and fill,
     * and builds a fresh drawable with the matter's own status color.
     */
    private GradientDrawable gd_unselect;
    private GradientDrawable gd_selected;
    private String str_click_add_matter;
    private int color_3F3F3F;
    private int color_777777;
    private int color_E02020;
    /**
     * Form doc ids in the same order as matters. They are passed along with item clicks, rebuilt
     * in updateData and notifyItemRangeInserted, and swapped in step with matters during drags.
     */
    private ArrayList<Integer> alFormdocid =  new ArrayList<>();
    private int color_white;

    /**
     * Resolves the host by its runtime type and copies that host's user id. It then adds one
     * divider decoration to recycleView for each adapter built, and caches colors, sizes and the
     * add-prompt string used on every bind.
     */
    public MatterAdapterL_label(Context context, Object object, MyRecycleView recycleView, ArrayList<MatterResponse.Matter> matters, MatterTagAdapterL tagAdapter) {
        this.context = context;
        this.object = object;
        this.recycleView = recycleView;
        this.matters = matters;
        this.tagAdapter = tagAdapter;
        if (object instanceof WorkAssignedFrangmet)
        {
            workAssignedFrangmet = (WorkAssignedFrangmet) object;
            idUser = workAssignedFrangmet.idUser;
        }
        else if (object instanceof MatterFragmentInner) {
            matterFragmentInner = (MatterFragmentInner) object;
            idUser = matterFragmentInner.id_user;
        }else if (object instanceof MatterNotificationFragment) {
            notificationFragment = (MatterNotificationFragment) object;
            idUser = notificationFragment.id_user;
        }

        color_theme = Color.parseColor(WorkUitls.THEME_COLOR);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable drawable = this.context.getResources().getDrawable(R.drawable.item_decoration);
        itemDecoration.setDrawable(drawable);
        recycleView.addItemDecoration(itemDecoration);

        resId = R.drawable.piceditor_delete;
        // decodeResource loads the whole bitmap only to read its width.
        width = BitmapFactory.decodeResource(context.getResources(), resId).getWidth() + AndroidMethod.dip2px(context, 20);
        dp1 = AndroidMethod.dip2px(context, 3);
        dp2 = AndroidMethod.dip2px(context, 1);
        // GradientDrawable takes eight radii, an x and a y for each of the four corners, all 3dp
        // here.
        myfs = new float[]{dp1, dp1, dp1, dp1, dp1, dp1, dp1, dp1};
        gd_unselect = new GradientDrawable();
        gd_unselect.setShape(GradientDrawable.RECTANGLE);
        gd_unselect.setCornerRadii(myfs);
        // Outline style for unfinished items; gd_selected below is the filled style for finished
        // ones.
        gd_unselect.setStroke(dp2, color);

        gd_selected = new GradientDrawable();
        gd_selected.setShape(GradientDrawable.RECTANGLE);
        gd_selected.setCornerRadii(myfs);
        gd_selected.setColor(color);


        Resources resources = context.getResources();
        color_3F3F3F = ContextCompat.getColor(context, R.color.color_3F3F3F);
        color_777777 =  ContextCompat.getColor(context, R.color.color_777777);
        color_E02020 =  ContextCompat.getColor(context, R.color.color_E02020);
        color_white =  ContextCompat.getColor(context, R.color.color_white);
        str_click_add_matter = resources.getString(R.string.str_click_add_matter);
    }

    /**
     * Notifies the move first and then swaps the two entries. An out-of-range index throws inside
     * the try and is swallowed, but by then the move notification has already gone out.
     */
    private void itemMoved(int fromPosition, int toPosition)
    {
        try {
            notifyItemMoved(fromPosition, toPosition);
            MatterResponse.Matter matter = matters.get(fromPosition);
            matters.set(fromPosition, matters.get(toPosition));
            matters.set(toPosition, matter);
        }catch (Exception e)
        {
        }
    }


    /**
     * Returns the adapter's own list object, so a caller's changes affect what is bound.
     */
    public ArrayList<MatterResponse.Matter> getMatters()
    {
        return matters;
    }

    /**
     * Attaches or detaches drag sorting from the host's current click type and tag set type before
     * replacing the data. A null list becomes empty, so getItemCount and the id loop never see
     * null.
     */
    public void updateData(ArrayList<MatterResponse.Matter> matters, MatterTagResponse.MatterTag tag) {
        updateDragSorting();
        if (matters == null)
            matters = new ArrayList();

        this.tag = tag;
        this.matters = matters;
        // Rebuilt so that index i of alFormdocid matches index i of the new matters.
        alFormdocid.clear();
        for (MatterResponse.Matter matter : matters) {
            alFormdocid.add(matter.formdocid);
        }

        // The theme color replaces the initial red on both templates.
        color = color_theme;
        gd_unselect.setStroke(dp2, color);
        gd_selected.setColor(color);

        notifyDataSetChanged();
    }

    /**
     * Restarts the alpha animation on the swipe layout; clearing first stops any animation still
     * running. The position argument is not read.
     */
    private void startAnimation(InnerViewHolder holder, int position) {
        holder.swipeLayout.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_alpha);
        holder.swipeLayout.startAnimation(anim);
    }

    /**
     * A non-empty payload list does a partial bind using only the first payload. A positive
     * Integer plays the highlight animation; zero or a negative Integer refreshes only the member
     * strip and the absent count; any other payload type changes nothing. An empty payload list
     * falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull InnerViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object o = payloads.get(0);
            if (o instanceof Integer) {
                int status = (int) o;
                if (status > 0)
                    startAnimation(holder, status);
                else {
                    // The partial refresh leaves text, status box and listeners as they are.
                    MatterResponse.Matter matter = matters.get(position);

                    holder.userAdapter.updateData(position, matter.members);

                    if (matter.absentMembers != null && matter.absentMembers.size() > 0) {
                        holder.tv_have_absent.setVisibility(View.VISIBLE);
                        holder.tv_have_absent.setText(context.getString(R.string.str_x_have_absent, matter.absentMembers.size()));
                    } else
                        holder.tv_have_absent.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets every view and listener of the row, because holders are recycled and any view skipped
     * here would keep the previous item's state. Listeners capture this matter and holder. Host
     * calls get the tag's index from tagAdapter.getIndex(tag), while the add prompt passes the
     * bind-time position.
     */
    @Override
    public void onBindViewHolder(@NonNull InnerViewHolder holder, int position) {
        final InnerViewHolder vh = holder;
        final MatterResponse.Matter matter = matters.get(position);

        loadImage(vh.iv_icon, matter.userIcon);

        if (matter.userName != null && matter.userName.trim().length() > 0) {
            vh.tv_name.setVisibility(View.VISIBLE);
            vh.tv_name.setText(matter.userName.trim());
        } else
            vh.tv_name.setVisibility(View.GONE);

        // A save date containing the all-zero time string counts as missing and leaves the time
        // blank.
        if (matter.last_save_date != null && matter.last_save_date.trim().length() > 0 && !matter.last_save_date.contains("00-00-00 00:00:00"))
            vh.tv_time.setText(AndroidMethod.getTimeStr1(context, matter.last_save_date.trim()));
        else
            vh.tv_time.setText("");

        // OLD items are shown read-only with a clickable status box. Any other status becomes
        // either the add prompt or an inline editor.
        if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {
            vh.tv_msg.setVisibility(View.VISIBLE);

            vh.tv_msg.setTextColor(color_3F3F3F);
            vh.et.setVisibility(View.GONE);
            // Unfinished means completed is nonzero and wfstateseq is not 5: empty outlined box
            // and plain text. Otherwise the box gets a tick and a fill and the text is struck
            // through.
            if (matter.completed != 0 && matter.wfstateseq != 5) {
                vh.iv_status.setImageResource(0);
                setStatusBg(vh.iv_status, gd_unselect, matter);
                // Clearing the paint flags removes strike-through left behind by a recycled
                // finished row.
                vh.tv_msg.getPaint().setFlags(0);
            } else {
                vh.iv_status.setImageResource(R.drawable.icon_tick);

                setStatusBg(vh.iv_status, gd_selected, matter);
                vh.tv_msg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
            }

            // The subject wins over the body; both are trimmed, and blank counts as missing.
            if (matter.msubject != null && matter.msubject.trim().length() > 0) {
                vh.tv_msg.setText(matter.msubject.trim());
            } else if (matter.message_body != null && matter.message_body.trim().length() > 0) {
                vh.tv_msg.setText(matter.message_body.trim());
            } else
                vh.tv_msg.setText("");

            vh.tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only unfinished items that are not archived (wfstateseq 6) can be edited.
                    // While tagAdapter.isAsking, the tap is only recorded in tagAdapter: status
                    // becomes SAVED and the shown text is kept as inputStr. Otherwise msgClick
                    // opens the editor.
                    if (matter.completed != 0 && matter.wfstateseq != 5 && matter.wfstateseq != 6) {
                        if (tagAdapter.isAsking) {
                            matter.matterStatus = MatterResponse.MatterStatus.SAVED;
                            tagAdapter.clickedView = vh.tv_msg;
                            matter.inputStr = vh.tv_msg.getText().toString();
                            tagAdapter.clickedTagPosition = tagAdapter.getIndex(tag);
                            tagAdapter.clickedMatterPosition = vh.getAdapterPosition();
                        } else
                            msgClick(vh, matter);
                    }
                }
            });

            vh.ll_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles completion. A finished item (completed 0 or wfstateseq 5) is
                    // restarted and any other is finished, through the first non-null host, using
                    // the tag's index in tagAdapter.
                    if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {
                        if (matter.completed == 0 || matter.wfstateseq == 5) {
                            //restart
                            if (matterFragmentInner != null)
                                matterFragmentInner.setMatterRestart(tagAdapter.getIndex(tag), matter);
                            else if (workAssignedFrangmet != null) {
                                workAssignedFrangmet.setMatterRestart(tagAdapter.getIndex(tag), matter);
                            } else if (notificationFragment != null) {
                                notificationFragment.setMatterRestart(tagAdapter.getIndex(tag), matter);
                            }
                        } else {
                            if (matterFragmentInner != null)
                                matterFragmentInner.setMatterFinish(tagAdapter.getIndex(tag), matter);
                            else if (workAssignedFrangmet != null) {
                                workAssignedFrangmet.setMatterFinish(tagAdapter.getIndex(tag), matter);
                            } else if (notificationFragment != null) {
                                notificationFragment.setMatterFinish(tagAdapter.getIndex(tag), matter);
                            }
                        }
                    }
                }
            });
        } else {
            // Rows that are not OLD never show strike-through.
            vh.tv_msg.getPaint().setFlags(0);
            // Row 0, while not marked isNew, shows the gray add prompt. addMatterClick either
            // records the tap or turns the row into an editor.
            if (!matter.isNew && position == 0) {
                vh.tv_msg.setVisibility(View.VISIBLE);
                vh.tv_msg.setTextColor(color_777777);
                vh.tv_msg.setText(str_click_add_matter);
                vh.et.setVisibility(View.GONE);
                vh.iv_status.setImageResource(R.drawable.icon_add_gray);
                vh.iv_status.setBackground(null);
                // Both the status icon and the prompt text start the add; only the icon checks
                // isJustFresh.
                vh.ll_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isJustFresh)
                        {
                            return;
                        }
                        addMatterClick(vh, matter, tagAdapter.getIndex(tag), position);
                    }
                });

                vh.tv_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addMatterClick(vh, matter, tagAdapter.getIndex(tag), position);
                    }
                });
            } else {
                // Editor row: the status box is not clickable, shows an outline, and the field is
                // refilled from inputStr (trimmed) on every bind.
                vh.tv_msg.setVisibility(View.GONE);
                vh.et.setVisibility(View.VISIBLE);
                vh.ll_status.setOnClickListener(null);

                vh.iv_status.setImageResource(0);
                setStatusBg(vh.iv_status, gd_unselect, matter);

                if (matter.inputStr != null && matter.inputStr.trim().length() > 0)
                    vh.et.setText(matter.inputStr.trim());
                else
                    vh.et.setText("");
            }
        }

        // Member controls are hidden for finished items (completed 0) and for wfstateseq 5 or 6.
        if (matter.completed == 0 || matter.wfstateseq == 5 || matter.wfstateseq == 6) {
            vh.ll_user_operate_temp.setVisibility(View.GONE);
            vh.ll_user_operate.setVisibility(View.GONE);
        } else {
            vh.ll_user_operate_temp.setVisibility(View.VISIBLE);
            vh.ll_user_operate.setVisibility(View.VISIBLE);
        }

        // The label counts absent members and is hidden when the list is null or empty.
        if (matter.absentMembers != null && matter.absentMembers.size() > 0) {
            vh.tv_have_absent.setVisibility(View.VISIBLE);
            vh.tv_have_absent.setText(context.getString(R.string.str_x_have_absent, matter.absentMembers.size()));
        } else
            vh.tv_have_absent.setVisibility(View.GONE);

        // Opens the reader screen with the label text as its title and the whole matter as an
        // extra. Intent.putExtra accepts such an object only when it is Serializable or
        // Parcelable.
        vh.tv_have_absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MatterReadedActivity.class);
                intent.putExtra("title", vh.tv_have_absent.getText().toString());
                intent.putExtra("TaskBean", matter);
                context.startActivity(intent);
            }
        });

        vh.tv_have_read.setText(context.getString(R.string.str_x_have_read, matter.readCount));
        vh.tv_have_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read list, by contrast, receives only the doc id, as a string.
                Intent intent = new Intent(context, MatterReadedActivity.class);
                intent.putExtra("docId", matter.formdocid + "");
                context.startActivity(intent);
            }
        });

        // && binds tighter than ||, so the tag label shows for an inner fragment with no current
        // tag, or for any notification host. Only the first keyword's caption is used.
        if (matterFragmentInner != null && matterFragmentInner.currentTag == null || notificationFragment != null)
        {
            String name = matter.keywords != null && matter.keywords.size() > 0 ? matter.keywords.get(0).tagcaption : null;

            if (name != null && name.trim().length() > 0) {
                vh.tv_tag_name.setVisibility(View.VISIBLE);
                // The temp label keeps its space while invisible, unlike the GONE case below.
                vh.tv_tag_name_temp.setVisibility(View.INVISIBLE);
                vh.tv_tag_name.setText("# " + name.trim());
                WorkUitls.setTagViewBg(vh.tv_tag_name, matter, R.drawable.shape_3a87ad);
            } else {
                vh.tv_tag_name.setVisibility(View.GONE);
                vh.tv_tag_name_temp.setVisibility(View.GONE);
            }
        } else
        {
            vh.tv_tag_name.setVisibility(View.GONE);
            vh.tv_tag_name_temp.setVisibility(View.GONE);
        }

        vh.tv_tag_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagAdapter.clickMatterLabel(matter);
            }
        });

        // The collected-elements grid shows only when the nested wfcollectelems list is present
        // and non-empty. The holder's single grid adapter is re-initialised with this matter's
        // elements.
        if (matter.collections != null && matter.collections.wfcollectelems != null && matter.collections.wfcollectelems.size() > 0) {
            ArrayList<Element> wfcollectelems = matter.collections.wfcollectelems;
            vh.gvAdapter.init(vh.myGridView, wfcollectelems, matter);
            vh.myGridView.setAdapter(vh.gvAdapter);
            vh.ll_myGridView.setVisibility(View.VISIBLE);
        } else
            vh.ll_myGridView.setVisibility(View.GONE);



        // The member strip is refreshed on every full bind; the "me" entry it finds decides what
        // ll_me_status does below.
        vh.userAdapter.updateData(position, matter.members);

        // A work-assigned host has no add-member action here.
        vh.iv_add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matterFragmentInner != null)
                    matterFragmentInner.goToAddMembers(matter);
                else if (notificationFragment != null)
                    notificationFragment.goToAddMembers(matter);
            }
        });

        // With no "me" entry in the member adapter, the user is added to the matter. Otherwise a
        // status picker opens, and isLongClickButton is set, which makes onSlide close any swipe
        // in progress.
        vh.ll_me_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.view.setAlpha(1);
                if (vh.userAdapter.me == null) {
                    if (matterFragmentInner != null)
                        matterFragmentInner.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    else if (workAssignedFrangmet != null)
                        workAssignedFrangmet.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    else if (notificationFragment != null) {
                        notificationFragment.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    }
                } else {
                    tagAdapter.isLongClickButton = true;

                    if (matterFragmentInner != null) {
                        matterFragmentInner.todoStatusDialog.showDialog(matter, vh.userAdapter.me, true, tagAdapter.getIndex(tag));
                    }
                    else if (workAssignedFrangmet != null) {
                        workAssignedFrangmet.todoPopupWindow.showPopupWindow(v, matter, vh.userAdapter.me, true, tagAdapter.getIndex(tag));
                    } else if (notificationFragment != null) {
                        notificationFragment.todoStatusDialog.showDialog(matter, vh.userAdapter.me, true, tagAdapter.getIndex(tag));
                    }
                }
            }
        });

        // Due dates use the same all-zero check as the save date. The flag icon and both texts
        // switch to red when AndroidMethod.isOverdue reports the trimmed date as past.
        if (matter.due_date != null && matter.due_date.trim().length() > 0 && !matter.due_date.contains("00-00-00 00:00:00")) {
            vh.ll_due_time.setVisibility(View.VISIBLE);
            vh.tv_due_time.setText(AndroidMethod.getTimeStr2(context, matter.due_date.trim()));

            boolean overdue = AndroidMethod.isOverdue(matter.due_date.trim());
            if (overdue) {
                vh.iv_due_flag.setImageResource(R.drawable.icon_deadlined2);
                vh.tv_due_time.setTextColor(color_E02020);
                vh.tv_due_time_prompt.setTextColor(color_E02020);
            } else {
                vh.iv_due_flag.setImageResource(R.drawable.icon_deadline2);
                vh.tv_due_time.setTextColor(color_777777);
                vh.tv_due_time_prompt.setTextColor(color_777777);
            }

            vh.tv_due_time_prompt.setText(AndroidMethod.getTimeStr0(context, overdue, matter.due_date.trim()));
        } else {
            vh.tv_due_time.setText("");
            vh.tv_due_time_prompt.setText("");
            vh.ll_due_time.setVisibility(View.GONE);
        }

        // The latest forum note block is hidden when there is no note. The avatar is loaded
        // through the host, or a placeholder is shown when the icon is blank.
        if (matter.last_wfforumnote != null) {
            vh.view_wfforumnote.setVisibility(View.VISIBLE);
            WorkUitls.setCountToTextView(vh.tv_wfforumnote_count, matter.commentCount);
            if (matter.last_wfforumnote.userIcon != null && matter.last_wfforumnote.userIcon.trim().length() > 0) {
                if (matterFragmentInner != null)
                    matterFragmentInner.loadImage(matter.last_wfforumnote.userIcon.trim(), vh.iv_wfforumnote_icon);
                else if (workAssignedFrangmet != null)
                    workAssignedFrangmet.loadImage(matter.last_wfforumnote.userIcon.trim(), vh.iv_wfforumnote_icon);
                else if (notificationFragment != null) {
                    notificationFragment.loadImage(matter.last_wfforumnote.userIcon.trim(), vh.iv_wfforumnote_icon);
                }
            } else
                vh.iv_wfforumnote_icon.setImageResource(R.drawable.contact_picture_placeholder);

            if (matter.last_wfforumnote.viewUserName != null && matter.last_wfforumnote.viewUserName.trim().length() > 0)
                vh.tv_wfforumnote.setText(matter.last_wfforumnote.viewUserName.trim());
            else if (matter.last_wfforumnote.username != null && matter.last_wfforumnote.username.trim().length() > 0)
                vh.tv_wfforumnote.setText(matter.last_wfforumnote.username.trim());
            else
                vh.tv_wfforumnote.setText("");

            // A full-width colon separates the name from the message only when a name was written;
            // a note with no name shows the message alone.
            if (vh.tv_wfforumnote.getText().length() > 0)
                vh.tv_wfforumnote.append("：");

            if (matter.last_wfforumnote.message != null && matter.last_wfforumnote.message.trim().length() > 0)
                vh.tv_wfforumnote.append(matter.last_wfforumnote.message.trim());

            if (matter.last_wfforumnote.dateTime != null && matter.last_wfforumnote.dateTime.trim().length() > 0)
                vh.tv_note_time.setText(AndroidMethod.getTimeStr1(context, matter.last_wfforumnote.dateTime.trim()));
            else
                vh.tv_note_time.setText("");

            // bubbleText is the unread count that onItemClick resets to 0.
            WorkUitls.setCountToTextView(vh.tv_unread_flag, matter.bubbleText);
        } else
            vh.view_wfforumnote.setVisibility(View.GONE);

        // wfstateseq 6 marks an archived item, so the button offers unarchive instead.
        if (matter.wfstateseq != 6)
            vh.tv_archive.setText(R.string.str_archive);
        else
            vh.tv_archive.setText(R.string.str_unarchive);

        // Posted so that it runs after layout, when view_item has a real height. The right action
        // panel is resized to match, and layout is requested again only when the heights differ.
        vh.view_item.post(new Runnable() {
            @Override
            public void run() {
                if (vh.view_right.getLayoutParams().height != vh.view_item.getHeight()) {
                    vh.view_right.getLayoutParams().height = vh.view_item.getHeight();
                    vh.view_right.invalidate();
                    vh.view_right.requestLayout();
                }
            }
        });

        // Copies tv_msg's line count and height to tv_msg_temp once tv_msg is laid out; before
        // layout getLineCount returns 0.
        vh.tv_msg.post(new Runnable() {
            @Override
            public void run() {
                vh.tv_msg_temp.setLines(vh.tv_msg.getLineCount());
                vh.tv_msg_temp.getLayoutParams().height = vh.tv_msg.getHeight();
                vh.tv_msg_temp.requestLayout();
                vh.tv_msg_temp.invalidate();
            }
        });

        // Closes the swipe first. Marking as read is offered only to inner or notification hosts
        // in TYPE_RECENT_ADD mode; otherwise the tap only closes the row.
        vh.tv_set_readed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.swipeLayout.close(true);

                if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    matterFragmentInner.showSetToDoReadedDialog(tag, matter);
                } else if (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD){
                    notificationFragment.showSetToDoReadedDialog(tag, matter);
                }
            }
        });


        vh.tv_archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.swipeLayout.close(true);
                // true asks for the item to be archived; false asks for an archived (wfstateseq 6)
                // item to be restored.
                boolean activeOrArchive = (matter.wfstateseq != 6);

                if (matterFragmentInner != null) {
                    matterFragmentInner.archiveMatter(activeOrArchive, tagAdapter.getIndex(tag), matter);
                } else if (workAssignedFrangmet != null) {
                    workAssignedFrangmet.archiveMatter(activeOrArchive, tagAdapter.getIndex(tag), matter);
                } else if (notificationFragment != null) {
                    notificationFragment.archiveMatter(activeOrArchive, tagAdapter.getIndex(tag), matter);
                }
            }
        });


        // Reset so that taps counted before the holder was rebound do not carry over.
        vh.clickCount = 0;

        // Counts taps for 300ms. The first tap's delayed runnable reads the count, calls
        // onItemDoubleClick for two or more taps and onItemClick for one, then clears all pending
        // runnables on handlerClick and resets the count. Example: taps 100ms apart post two
        // runnables; the first runs with count 2 and removes the second. handlerClick is shared,
        // so the clear also covers other rows' pending taps.
        vh.view_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.clickCount++;
                handlerClick.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vh.clickCount >= 2)
                            onItemDoubleClick(vh, matter);
                        else
                            onItemClick(vh, matter);

                        handlerClick.removeCallbacksAndMessages(null);
                        vh.clickCount = 0;
                    }
                }, 300);
            }
        });

        // Touches on the member strip are handed to view_item, so taps there count as item taps;
        // returning view_item's result lets it consume them.
        vh.recyclerView_users.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return vh.view_item.onTouchEvent(event);
            }
        });

        // The action buttons stay hidden until the open-then-close sequence below has run.
        vh.tv_archive.setVisibility(View.GONE);
        vh.tv_set_readed.setVisibility(View.GONE);

        // After layout, the swipe layout is opened without animation and a what 2 message carrying
        // the holder is queued for 300ms later. The handler then closes it and shows the buttons.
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

        // targetFormDocid is a static one-shot marker; clearing it here means the highlight plays
        // only on the first bind of that item.
        if (MatterMainFragment.targetFormDocid == matter.formdocid) {
            MatterMainFragment.targetFormDocid = 0;
            startAnimation(vh, 0);
        }
    }

    /**
     * Shared by every row for tap counting. It is bound to the Looper of the thread that builds
     * the adapter.
     */
    private Handler handlerClick = new Handler();

    /**
     * Clears the unread badge locally, then opens the item. A work-assigned host starts
     * TaskDetailActivity with the doc id string, and a notification host handles the click itself.
     */
    private void onItemClick(InnerViewHolder holder, MatterResponse.Matter matter) {
        if (matter.bubbleText > 0) {
            matter.bubbleText = 0;
            holder.tv_unread_flag.setVisibility(View.GONE);
        }

        if (workAssignedFrangmet != null) {
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra("docId", matter.formdocid + "");
            context.startActivity(intent);
        } else if (notificationFragment != null) {
            notificationFragment.clickMatterItem(holder.tv_unread_flag, matter);
        } else {
            // Other hosts reach the opening screen through a static reference chosen by whether
            // context is the chat activity; nothing opens if that reference is null. indexOf
            // returns the first equal matter's index, or -1.
            if (context instanceof ChatNewActivity) {

                if (CommonField.matterFragmentL != null) {
                    CommonField.matterFragmentL.clickMatterItemWithArray(holder.tv_unread_flag, matter, alFormdocid, matters.indexOf(matter));
                }
            } else {
                if (MatterLabelActivity.matterLabelActivity != null) {
                    MatterLabelActivity.matterLabelActivity.clickMatterItemWithArray(holder.tv_unread_flag, matter, alFormdocid, matters.indexOf(matter));
                }
            }
        }
    }

    /**
     * A double tap does the same as a single tap.
     */
    private void onItemDoubleClick(InnerViewHolder holder, MatterResponse.Matter matter) {
        onItemClick(holder, matter);
    }

    /**
     * While tagAdapter.isAsking, only marks the matter isNew and records the view and positions in
     * tagAdapter. Otherwise it clears isNew and inputStr and turns the row into an empty, focused
     * editor without a rebind.
     */
    private void addMatterClick(InnerViewHolder holder, MatterResponse.Matter matter, int clickedTagPosition, int clickedMatterPosition) {
        if (tagAdapter.isAsking) {
            matter.isNew = true;
            tagAdapter.clickedView = holder.ll_status;
            tagAdapter.clickedTagPosition = clickedTagPosition;
            tagAdapter.clickedMatterPosition = clickedMatterPosition;
        } else {
            matter.isNew = false;
            matter.inputStr = "";
            holder.tv_msg.setVisibility(View.GONE);
            holder.et.setVisibility(View.VISIBLE);

            holder.iv_status.setImageResource(0);
            setStatusBg(holder.iv_status, gd_unselect, matter);

            holder.et.setText("");
            // tagAdapter.currentEditText is shared across rows; storing the matter as the field's
            // tag ties it to this item.
            tagAdapter.currentEditText = holder.et;
            tagAdapter.currentEditText.setTag(matter);
            tagAdapter.currentEditText.setFocusable(true);
            tagAdapter.currentEditText.setFocusableInTouchMode(true);
            tagAdapter.currentEditText.requestFocus();
            tagAdapter.currentEditText.findFocus();
        }
    }

    /**
     * Switches the row to the editor with status SAVED, fills it from msubject only, puts the
     * cursor at the end and shows the soft keyboard. A row whose text came from message_body
     * starts editing with an empty field.
     */
    private void msgClick(InnerViewHolder holder, MatterResponse.Matter matter) {
        holder.tv_msg.setVisibility(View.GONE);
        holder.et.setVisibility(View.VISIBLE);
        matter.matterStatus = MatterResponse.MatterStatus.SAVED;
        tagAdapter.currentEditText = holder.et;
        tagAdapter.currentEditText.setTag(matter);

        if (matter.msubject != null && matter.msubject.trim().length() > 0) {
            holder.tv_msg.setText(matter.msubject.trim());
        } else
            holder.tv_msg.setText("");

        // Line count is read right after setText, before the next layout.
        holder.tv_msg_temp.setLines(holder.tv_msg.getLineCount());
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
    public InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_matter_view_l_label, parent, false);
        return new InnerViewHolder(view);
    }


    /**
     * Caps the visible rows at itemCount_normal plus 10. Example: itemCount_normal 20 with 45
     * matters gives 30; with 25 matters it gives 25. A null list gives 0 without touching tag.
     */
    @Override
    public int getItemCount() {
        if (matters == null)
            return 0;

        if (matters.size() >= tag.itemCount_normal + 10)
            return tag.itemCount_normal + 10;
        else
            return matters.size();
    }

    /**
     * Reveals up to ten more hidden rows by raising tag.itemCount_normal. Example:
     * itemCount_normal 20 with 45 matters shows 30; a call raises it to 30 and inserts 10 rows at
     * 30. The next call sees 40+10 >= 45, adds 5 (to 35) and inserts 5 rows at 40. A third call
     * returns early because 45 >= 45.
     */
    public void notifyItemRangeInserted() {
        int tempCount = getItemCount();
        if (tempCount >= matters.size())
            return;

        if (tempCount + 10 >= matters.size())
            tag.itemCount_normal += (matters.size() - tempCount);
        else
            tag.itemCount_normal += 10;

        notifyItemRangeInserted(tempCount, getItemCount() - tempCount);
        alFormdocid.clear();
        for (MatterResponse.Matter matter : matters) {
            alFormdocid.add(matter.formdocid);
        }
    }

    /**
     * Replaces one item and rebinds it. An index out of range throws inside the try and is
     * swallowed, so no notification goes out.
     */
    public void updateByPosition(int index, MatterResponse.Matter matter) {
        try {
            matters.set(index, matter);
            notifyItemChanged(index);
        } catch (Exception e) {
        }
    }

    /**
     * Trimmed icon paths are loaded through the first non-null host. A blank path shows the
     * placeholder; a non-blank path with no host leaves the image unchanged.
     */
    private void loadImage(ImageView imageView, String userIcon) {
        if (userIcon != null && userIcon.trim().length() > 0) {
            if (matterFragmentInner != null)
                matterFragmentInner.loadImage(userIcon.trim(), imageView);
            else if (workAssignedFrangmet != null)
                workAssignedFrangmet.loadImage(userIcon.trim(), imageView);
            else if (notificationFragment != null) {
                notificationFragment.loadImage(userIcon.trim(), imageView);
            }
        } else
            imageView.setImageResource(R.drawable.contact_picture_placeholder);
    }

    /**
     * Builds a new drawable on each call, so no row's background is shared or edited in place. The
     * color comes from WorkUitls.getMatterStatusBgColor with the theme as fallback argument.
     * Passing gd_selected fills the box; any other drawable, gd_unselect here, gives a 1dp
     * outline.
     */
    private void setStatusBg(ImageView imageView, GradientDrawable gd, MatterResponse.Matter matter) {
        int color = WorkUitls.getMatterStatusBgColor(matter, color_theme);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(myfs);

        if (gd == gd_selected)
            gradientDrawable.setColor(color);
        else
            gradientDrawable.setStroke(dp2, color);

        imageView.setBackground(gradientDrawable);
    }

    /**
     * Drag sorting is on only for an inner fragment in label mode with the default tag set.
     * Attaching to null detaches the helper, and attaching to the RecyclerView it already holds
     * does nothing.
     */
    private void updateDragSorting() {
        if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_Label && matterFragmentInner.tagSetType == TodoTagSet.TodoTagSetType.TYPE_default) {
            itemTouchHelper.attachToRecyclerView(recycleView);
        }else {
            itemTouchHelper.attachToRecyclerView(null);
        }
    }

    /**
     * Handles only what 2 messages that carry a holder. It closes the swipe row without animation
     * and shows the archive button. The set-read button appears only when the host is in
     * TYPE_RECENT_ADD mode at handling time, which may be after the holder was rebound.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 2 && msg.obj != null && msg.obj instanceof InnerViewHolder) {
                InnerViewHolder holder = (InnerViewHolder) msg.obj;
                holder.swipeLayout.close(false);
                holder.tv_archive.setVisibility(View.VISIBLE);
                if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    holder.tv_set_readed.setVisibility(View.VISIBLE);
                }else if (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    holder.tv_set_readed.setVisibility(View.VISIBLE);
                } else  {
                    holder.tv_set_readed.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Long-press vertical drag only; swipe flags are 0, so onSwiped never runs. The callbacks call
     * matterFragmentInner without a null check, which updateDragSorting keeps true by attaching
     * the helper only when that host is set.
     */
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Records the order each time movement flags are queried, which happens before a drag
            // starts, so clearView can tell whether the order changed.
            tempDocids.clear();
            for (MatterResponse.Matter matter : matters) {
                tempDocids.add(matter.formdocid);
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // Both lists are swapped together so that alFormdocid stays aligned with matters for
            // later clicks.
            Collections.swap(matters, fromPosition, toPosition);
            Collections.swap(alFormdocid, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // Dims the lifted row and disables the host until clearView runs.
            if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setAlpha(0.6f);
                matterFragmentInner.setEnabled(false);
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            matterFragmentInner.setEnabled(true);

            viewHolder.itemView.setAlpha(1);
            // Compares the two orders as JSON strings. [3,1,2] against [1,3,2] differ, so the new
            // order is saved; a row dropped back in its place gives equal strings and nothing is
            // saved.
            String oldArray = gson.toJson(tempDocids);
            tempDocids.clear();
            for (MatterResponse.Matter matter : matters) {
                tempDocids.add(matter.formdocid);
            }
            String newArray = gson.toJson(tempDocids);

            if (!oldArray.equals(newArray))
                matterFragmentInner.saveMatterSort(tempDocids);

            super.clearView(recyclerView, viewHolder);
        }
    });

    /**
     * Non-static, so its constructor can read the adapter's host fields, context, color_white and
     * tagAdapter. The grid adapter and member adapter are created once per holder and reused
     * across binds.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public MatterAdapterGV gvAdapter;
        public MatterUserAdapter userAdapter;
        public View view, view_right, view_item;

        public SwipeRevealLayout swipeLayout;
        public TextView tv_set_readed, tv_archive;
        public LinearLayout ll_status;
        public ImageView iv_status, iv_icon;
        public TextView tv_name, tv_msg, tv_msg_temp, tv_time;
        public EditText et;
        public TextView tv_tag_name;
        public TextView tv_tag_name_temp;
        public View  ll_myGridView;
        public MyGridView myGridView;
        public ImageView iv_add_member;
        public RecyclerView recyclerView_users;

        private LinearLayout ll_user_operate_temp;
        private LinearLayout ll_user_operate;
        public LinearLayout ll_me_status;
        public ImageView iv_me_icon, iv_me_status;
        public TextView tv_me_status, tv_have_absent, tv_have_read;
        public LinearLayoutManager layoutManager;
        public LinearLayout ll_due_time;
        public ImageView iv_due_flag;
        public TextView tv_due_time, tv_due_time_prompt;
        public View view_wfforumnote;
        public ImageView iv_wfforumnote_icon;
        public TextView tv_wfforumnote_count, tv_wfforumnote, tv_note_time, tv_unread_flag;

        /**
         * Tap count for the 300ms double-tap window, set by the item click listener and reset by
         * its runnable.
         */
        public int clickCount;

        public InnerViewHolder(@NonNull View itemView) {
            super(itemView);

            this.view = itemView;
            swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipeLayout);
            view_right = itemView.findViewById(R.id.view_right);
            view_item = itemView.findViewById(R.id.view_item);
            tv_set_readed = itemView.findViewById(R.id.tv_set_readed);
            tv_archive = itemView.findViewById(R.id.tv_archive);

            ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            tv_msg_temp = (TextView) view.findViewById(R.id.tv_msg_temp);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            et = (EditText) view.findViewById(R.id.et);
            tv_tag_name = (TextView) view.findViewById(R.id.tv_tag_name);
            tv_tag_name_temp = (TextView) view.findViewById(R.id.tv_tag_name_temp);
            ll_myGridView = view.findViewById(R.id.ll_myGridView);
            myGridView = (MyGridView) view.findViewById(R.id.myGridView);
            iv_add_member = (ImageView) view.findViewById(R.id.iv_add_member);
            recyclerView_users = (RecyclerView) view.findViewById(R.id.recyclerView_users);

            ll_user_operate_temp = (LinearLayout) view.findViewById(R.id.ll_user_operate_temp);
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

            // The grid adapter variant follows the host: the inner fragment itself, a flag for the
            // work-assigned host, or the default.
            if (matterFragmentInner != null) {
                gvAdapter = new MatterAdapterGV(context, matterFragmentInner);
            } else if (workAssignedFrangmet != null) {
                gvAdapter = new MatterAdapterGV(context, true);
            } else
                gvAdapter = new MatterAdapterGV(context);

            // TempHolder hands the member adapter the "me" status views, so it can fill them while
            // it binds members.
            MatterAdapter.TempHolder tempHolder = new MatterAdapter.TempHolder();
            tempHolder.recyclerView_users = recyclerView_users;
            tempHolder.ll_me_status = ll_me_status;
            tempHolder.iv_me_icon = iv_me_icon;
            tempHolder.iv_me_status = iv_me_status;
            tempHolder.tv_me_status = tv_me_status;

            userAdapter = new MatterUserAdapter(context, object, new ArrayList<>(), tempHolder);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView_users.setLayoutManager(layoutManager);
            recyclerView_users.setAdapter(userAdapter);

            // Keeps only one row open across the tag. Opening this row closes the one stored in
            // tagAdapter.currentSwipeLayout, then records this row there.
            swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout view) {
                    if (tagAdapter.currentSwipeLayout != null && tagAdapter.currentSwipeLayout != swipeLayout)
                        tagAdapter.currentSwipeLayout.close(true);

                    tagAdapter.currentSwipeLayout = swipeLayout;
                }

                @Override
                public void onClosed(SwipeRevealLayout view) {
                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {
                    // While a long-click status action is flagged, any slide is closed again at
                    // once.
                    if (tagAdapter.isLongClickButton)
                        view.close(true);
                }
            });

            view_item.setBackgroundColor(color_white);

            // Swiping stays enabled.
            swipeLayout.setLockDrag(false);
        }

    }
}
