/*
 * Binds one tag's list of matters into RecyclerView rows. Each row shows the creator, the subject
 * text or an inline editor, a status box, members, the due date, the latest comment, and swipe
 * actions to archive or mark as read. The constructor works out which of three host types was
 * passed as object, and row actions such as finish, restart, archive, add member and image loading
 * are sent to that host. Shared editing and swipe state lives on the MatterTagAdapterL passed in.
 * updateData must run before the first layout, because getItemCount and the bind code read tag,
 * which stays null until then. Rows are paged in steps of 10, and in label mode with default tag
 * sorting a long press lets rows be dragged into a new order that is reported back to the host.
 */
package com.garrania.matter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

/**
 * Only one of workAssignedFrangmet, matterFragmentInner or notificationFragment is set, so every
 * host call below is an if/else chain over those three fields.
 */
public class MatterAdapterP_label extends RecyclerView.Adapter<MatterAdapterP_label.InnerViewHolder> {

    /**
     * Copied from the matched host in the constructor; it stays empty when object is none of the
     * three known types.
     */
    private String idUser = "";
    /**
     * Starts as red and is replaced by the theme color in updateData.
     */
    private int color = Color.RED;
    private Gson gson = new Gson();
    /**
     * Reused buffer holding the formdocid order taken when a drag may start; clearView compares it
     * with the order after the drop.
     */
    private ArrayList<Integer> tempDocids = new ArrayList<Integer>();
    /**
     * When true, taps on the status box of the add placeholder row are ignored; the placeholder's
     * text tap does not check this flag.
     */
    public boolean isJustFresh = false;
    /**
     * View id that saw the last ACTION_DOWN in the tv_msg touch listener; 0 means no press is
     * pending. One value is shared by all rows.
     */
    private int touchViewId = 0;

    private ArrayList<MatterResponse.Matter> matters;

    /**
     * Eight corner radii, an x and y pair for each of the four corners, all set to dp1 (3dp).
     */
    private float[] myfs;
    private int dp1, dp2;
    private GradientDrawable gd_selected, gd_unselect;
    private Context context;
    private WorkAssignedFrangmet workAssignedFrangmet;
    private int color_3F3F3F, color_white;
    /**
     * Width of the decoded delete icon bitmap plus 20dp, measured once in the constructor.
     */
    private int width;
    private MyRecycleView recycleView;
    private Object object;
    private int resId;
    private MatterFragmentInner matterFragmentInner;
    private MatterNotificationFragment notificationFragment;
    /**
     * Copied from MatterFragmentInner at construction; when non-null, matching parts of the row
     * text are highlighted.
     */
    public String keywords;
    private int color_777777;
    private int color_E02020;
    /**
     * Set by updateData; supplies the paging count itemCount_normal and is looked up in tagAdapter
     * to get this list's tag index for host calls.
     */
    private MatterTagResponse.MatterTag tag;
    private MatterTagAdapterL tagAdapter;
    private String str_click_add_matter;
    private int color_theme;
    private String str_end_time1;
    /**
     * formdocids in the same order as matters, handed to the detail screen on item click together
     * with the clicked index. It is rebuilt in updateData and notifyItemRangeInserted and swapped
     * in onMove so its indexes keep matching matters.
     */
    private ArrayList<Integer> alFormdocid = new ArrayList<Integer>();

    /**
     * Stores the collaborators, picks the host, adds a divider to the RecyclerView and builds the
     * colors, strings and status box drawables used by every bind.
     */
    public MatterAdapterP_label(Context context, Object object, MyRecycleView recycleView, ArrayList<MatterResponse.Matter> matters, MatterTagAdapterL tagAdapter) {
        this.context = context;
        this.object = object;
        this.recycleView = recycleView;
        this.matters = matters;
        this.tagAdapter = tagAdapter;

        // The first matching type wins. If object matches none of them, all host fields stay null
        // and the routed actions below do nothing.
        if (this.object instanceof WorkAssignedFrangmet) {
            workAssignedFrangmet = (WorkAssignedFrangmet) this.object;
            idUser = workAssignedFrangmet.idUser;
        } else if (this.object instanceof MatterFragmentInner) {
            matterFragmentInner = (MatterFragmentInner) this.object;
            idUser = matterFragmentInner.id_user;
            keywords = matterFragmentInner.keywords;
        } else if (this.object instanceof MatterNotificationFragment) {
            notificationFragment = (MatterNotificationFragment) this.object;
            idUser = notificationFragment.id_user;
        }

        // The theme color also serves as the fallback that setStatusBg passes to
        // WorkUitls.getMatterStatusBgColor.
        color_theme = Color.parseColor(WorkUitls.THEME_COLOR);
        // The divider is added to the RecyclerView passed in each time an adapter instance is
        // built.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable drawable = context.getResources().getDrawable(R.drawable.item_decoration);
        dividerItemDecoration.setDrawable(drawable);
        recycleView.addItemDecoration(dividerItemDecoration);

        resId = R.drawable.piceditor_delete;
        // The bitmap is decoded only to read its width.
        Bitmap bm = BitmapFactory.decodeResource(this.context.getResources(), resId);
        width = bm.getWidth() + AndroidMethod.dip2px(context, 20);

        dp1 = AndroidMethod.dip2px(context, 3);
        dp2 = AndroidMethod.dip2px(context, 1);

        myfs = new float[]{dp1, dp1, dp1, dp1, dp1, dp1, dp1, dp1};

        //未选中背景
        gd_unselect = new GradientDrawable();//创建drawable
        gd_unselect.setShape(GradientDrawable.RECTANGLE);
        gd_unselect.setCornerRadii(myfs);
        // The unselected box is an outline of stroke width dp2 (1dp) and the selected box below is
        // a solid fill; updateData sets both to the theme color.
        gd_unselect.setStroke(dp2, color);

        // 选中背景
        gd_selected = new GradientDrawable();//创建drawable
        gd_selected.setShape(GradientDrawable.RECTANGLE);
        gd_selected.setCornerRadii(myfs);
        gd_selected.setColor(color);

        Resources resources = context.getResources();
        color_3F3F3F = ContextCompat.getColor(context, R.color.color_3F3F3F);
        color_777777 = ContextCompat.getColor(context, R.color.color_777777);
        color_E02020 = ContextCompat.getColor(context, R.color.color_E02020);
        color_white = ContextCompat.getColor(context, R.color.color_white);
        str_click_add_matter = resources.getString(R.string.str_click_add_matter);
        str_end_time1 = resources.getString(R.string.str_end_time1);
    }

    /**
     * Notifies the RecyclerView first, then swaps the two entries in place. An out-of-range
     * position throws inside the try and is caught and ignored.
     */
    private void itemMoved(int fromPosition, int toPosition) {
        try {
            notifyItemMoved(fromPosition, toPosition);

            MatterResponse.Matter matter = matters.get(fromPosition);
            matters.set(fromPosition, matters.get(toPosition));
            matters.set(toPosition, matter);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the list the adapter binds, so changes a caller makes to it show up on the next
     * bind.
     */
    public ArrayList<MatterResponse.Matter> getMatters() {
        return this.matters;
    }

    /**
     * Replaces the whole list and redraws every row. updateDragSorting runs first so that drag
     * reordering follows the host's current mode. A null list becomes an empty one, and
     * alFormdocid is rebuilt to match the new order.
     */
    public void updateData(ArrayList<MatterResponse.Matter> matters, MatterTagResponse.MatterTag tag) {

        updateDragSorting();

        if (matters == null) {
            matters = new ArrayList<>();
        }
        this.tag = tag;
        this.matters = matters;

        alFormdocid.clear();
        for (MatterResponse.Matter matter : matters) {
            alFormdocid.add(matter.formdocid);
        }

        // setStatusBg only checks whether it was given gd_selected or gd_unselect and draws a new
        // drawable each time, so these two mostly act as markers for filled and outlined.
        color = color_theme;
        gd_unselect.setStroke(dp2, color);
        gd_selected.setColor(color);

        notifyDataSetChanged();
    }

    /**
     * Runs the delayed single or double click decision for rows. The no-argument Handler is tied
     * to the looper of the thread that builds the adapter.
     */
    private Handler handlerClick=new Handler();
    /**
     * what 1 gives focus back to the tag adapter's current editor. what 2 is sent from
     * onBindViewHolder 300 ms after a row's swipe layout is opened; it closes the layout without
     * animation and reveals the swipe actions.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://重新获取焦点
                    // There may be no editor yet, for example before any row has been tapped for
                    // editing.
                    if (tagAdapter.currentEditText == null) {
                        return;
                    }

                    tagAdapter.currentEditText.setFocusable(true);
                    tagAdapter.currentEditText.setFocusableInTouchMode(true);
                    tagAdapter.currentEditText.requestFocus();
                    tagAdapter.currentEditText.findFocus();

                    break;

                case 2:
                    if (msg.obj == null) {
                        return;
                    }
                    // Checks the type because the message object is only trusted to be a holder of
                    // this adapter when it came from onBindViewHolder.
                    if (!(msg.obj instanceof MatterAdapterP_label.InnerViewHolder)) {
                        return;
                    }

                    MatterAdapterP_label.InnerViewHolder vh = (MatterAdapterP_label.InnerViewHolder) msg.obj;
                    vh.swipeLayout.close(false);

                    vh.tv_archive.setVisibility(View.VISIBLE);

                    // Mark as read is offered only when the host is listing recently added
                    // matters; archive is always revealed.
                    if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                        vh.tv_set_readed.setVisibility(View.VISIBLE);
                    } else if (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                        vh.tv_set_readed.setVisibility(View.VISIBLE);
                    } else {
                        vh.tv_set_readed.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    };

    /**
     * Plays anim_alpha on the row, clearing any running animation first so repeated calls restart
     * it.
     */
    private void startAnimation(MatterAdapterP_label.InnerViewHolder vh, int dd) {
        vh.swipeLayout.clearAnimation();
        vh.swipeLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_alpha));
    }

    @Override
    public void onBindViewHolder(MatterAdapterP_label.InnerViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object obj = payloads.get(0);
            if (obj instanceof Integer) {
                int flag = (Integer) obj;
                if (flag > 0) {
                    startAnimation(holder, flag);
                } else {
                    MatterResponse.Matter matter = matters.get(position);

                    holder.userAdapter.updateData(position, matter.members);
                    if (matter.absentMembers != null && matter.absentMembers.size() > 0) {
                        holder.tv_have_absent.setVisibility(View.VISIBLE);
                        holder.tv_have_absent.setText(context.getString(R.string.str_x_have_absent, matter.absentMembers.size()));
                    } else {
                        holder.tv_have_absent.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final MatterAdapterP_label.InnerViewHolder vh, int position) {
        MatterResponse.Matter matter = matters.get(position);

        String imageUrl = matter.userIcon;
        loadImage(vh.iv_icon, imageUrl);

        if (matter.userName != null && matter.userName.trim().length() > 0) {
            vh.tv_name.setVisibility(View.VISIBLE);
            vh.tv_name.setText(matter.userName.trim());
        } else {
            vh.tv_name.setVisibility(View.GONE);
        }

        // A date containing the all-zero timestamp text is treated the same as no date.
        if (matter.last_save_date != null && matter.last_save_date.trim().length() > 0 && !matter.last_save_date.contains("00-00-00 00:00:00")) {
            vh.tv_time.setText(AndroidMethod.getTimeStr1(context, matter.last_save_date.trim()));
        } else {
            vh.tv_time.setText("");
        }

        // OLD matters show their text and a clickable status box. Other states show either the add
        // placeholder or the inline editor.
        if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {
            vh.tv_msg.setVisibility(View.VISIBLE);
            vh.tv_msg.setTextColor(color_3F3F3F);
            vh.et.setVisibility(View.GONE);

            // completed == 0 and wfstateseq == 5 both draw as done: tick icon, filled box and
            // struck-through text.
            if (matter.completed == 0||matter.wfstateseq == 5) {
                vh.iv_status.setImageResource(R.drawable.icon_tick);
                setStatusBg(vh.iv_status, gd_selected, matter);
                vh.tv_msg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                vh.iv_status.setImageResource(0);
                setStatusBg(vh.iv_status, gd_unselect, matter);
                vh.tv_msg.getPaint().setFlags(0);
            }

            // The text comes from msubject if it has non-blank content, otherwise from
            // message_body. Highlighting is applied to the trimmed text that has already been set.
            if (matter.msubject != null && matter.msubject.trim().length() > 0) {
                vh.tv_msg.setText(matter.msubject.trim());
                if (keywords != null) {
                    vh.tv_msg.setText(AndroidMethod.matcherSearchMsg(Color.parseColor("#F36306"), vh.tv_msg.getText().toString(), keywords));
                }
            } else if (matter.message_body != null && matter.message_body.trim().length() > 0) {
                vh.tv_msg.setText(matter.message_body.trim());
                if (keywords != null) {
                    vh.tv_msg.setText(AndroidMethod.matcherSearchMsg(Color.parseColor("#F36306"), vh.tv_msg.getText().toString(), keywords));
                }
            } else {
                vh.tv_msg.setText("");
            }

            vh.tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done (completed 0 or wfstateseq 5) and archived (wfstateseq 6) matters
                    // cannot be edited.
                    if (matter.completed == 0||matter.wfstateseq == 5||matter.wfstateseq == 6) {
                        return;
                    }
                    // While the tag adapter is asking, the tap only records the row: it marks the
                    // matter SAVED, keeps its text and stores the tag and matter positions on
                    // tagAdapter for later handling. Otherwise the row switches straight to inline
                    // editing.
                    if(tagAdapter.isAsking){
                        matter.matterStatus = MatterResponse.MatterStatus.SAVED;
                        tagAdapter.clickedView=vh.tv_msg;
                        matter.inputStr = vh.tv_msg.getText().toString();
                        tagAdapter.clickedTagPosition=tagAdapter.getIndex(tag);
                        tagAdapter.clickedMatterPosition =position;
                    }else{
                        msgClick(vh, matter);
                    }

                }
            });

            // The status box toggles done state, but only while the matter is still OLD. With
            // completed != 0 and wfstateseq != 5 it finishes the matter; in every other case it
            // restarts it. For example, completed 1 with wfstateseq 5 restarts, and completed 0
            // with any wfstateseq also restarts.
            vh.ll_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (matter.matterStatus != MatterResponse.MatterStatus.OLD) return;

                    if (matter.completed != 0) {
                        if (matter.wfstateseq != 5) {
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
            });
        } else {
            // Non-OLD rows never show strikethrough, so a recycled row's flag is cleared here.
            vh.tv_msg.getPaint().setFlags(0);

            // Row 0, when its matter is not flagged isNew, becomes the tap-to-add placeholder: a
            // gray prompt, an add icon and no box background.
            if (!matter.isNew && position == 0) {
                vh.tv_msg.setVisibility(View.VISIBLE);
                vh.tv_msg.setTextColor(color_777777);
                vh.tv_msg.setText(str_click_add_matter);

                vh.et.setVisibility(View.GONE);
                vh.iv_status.setImageResource(R.drawable.icon_add_gray);
                vh.iv_status.setBackground(null);

                vh.ll_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this status box tap checks isJustFresh; the text tap below calls
                        // addMatterClick regardless.
                        if (isJustFresh) {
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
                // Any other non-OLD row is an open editor. Its text is taken from inputStr so
                // typed text survives rebinding, and the status box click is removed so a recycled
                // listener cannot fire.
                vh.tv_msg.setVisibility(View.GONE);
                vh.et.setVisibility(View.VISIBLE);
                vh.ll_status.setOnClickListener(null);
                vh.iv_status.setImageResource(0);
                setStatusBg(vh.iv_status, gd_unselect, matter);
                if (matter.inputStr != null && matter.inputStr.trim().length() > 0) {
                    vh.et.setText(matter.inputStr.trim());
                } else {
                    vh.et.setText("");
                }
            }
        }

        // The member and operation strip appears only for matters that are not completed, not at
        // wfstateseq 5 and not archived (6).
        if (matter.completed != 0 && matter.wfstateseq != 5 && matter.wfstateseq != 6) {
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
        vh.tv_have_absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The absent list screen gets the label text as its title and the whole matter
                // under TaskBean. putExtra has no plain Object overload, so the matter type is
                // Serializable or Parcelable.
                Intent intent = new Intent(context, MatterReadedActivity.class);
                intent.putExtra("title", vh.tv_have_absent.getText().toString());
                intent.putExtra("TaskBean", matter);
                context.startActivity(intent);
            }
        });

        // The read count screen is opened by document id only, passed as a string.
        vh.tv_have_read.setText(context.getString(R.string.str_x_have_read, matter.readCount));
        vh.tv_have_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MatterReadedActivity.class);
                intent.putExtra("docId", "" + matter.formdocid);
                context.startActivity(intent);
            }
        });

        vh.tv_msg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // tv_msg fires its own click on ACTION_UP when the same view id saw ACTION_DOWN.
                // touchViewId is shared across rows. Returning true after that click keeps the
                // view from clicking again; otherwise false lets the view's own touch handling run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchViewId = v.getId();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touchViewId == v.getId()) {
                        touchViewId = 0;
                        vh.tv_msg.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        // The tag chip appears only when the inner host has no current tag selected or the host is
        // the notification fragment. It uses the first keyword's caption, shown as "# caption".
        if ((matterFragmentInner != null && matterFragmentInner.currentTag == null) || notificationFragment != null) {
            String tag_name = null;
            if (matter.keywords != null && matter.keywords.size() > 0) {
                tag_name = matter.keywords.get(0).tagcaption;
            }

            if (tag_name != null && tag_name.trim().length() > 0) {
                vh.tv_tag_name.setVisibility(View.VISIBLE);
                vh.tv_tag_name.setText("# " + tag_name.trim());
                WorkUitls.setTagViewBg(vh.tv_tag_name, matter, R.drawable.shape_3a87ad);
            } else {
                vh.tv_tag_name.setVisibility(View.GONE);
            }
        } else {
            vh.tv_tag_name.setVisibility(View.GONE);
        }

        vh.tv_tag_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagAdapter.clickMatterLabel(matter);
            }
        });

        // The collected element grid is re-initialised and its adapter set again on every bind,
        // since the holder may come from a different matter.
        if (matter.collections != null && matter.collections.wfcollectelems != null && matter.collections.wfcollectelems.size() > 0) {
            ArrayList<Element> wfcollectelems = matter.collections.wfcollectelems;

            vh.gvAdapter.init(vh.myGridView, wfcollectelems, matter);
            vh.myGridView.setAdapter(vh.gvAdapter);

            vh.myGridView.setVisibility(View.VISIBLE);
        } else {
            vh.myGridView.setVisibility(View.GONE);
        }

        vh.userAdapter.updateData(position, matter.members);

        // Only the inner and notification hosts can add members; with the assigned-work host this
        // tap does nothing.
        vh.iv_add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matterFragmentInner != null) {
                    matterFragmentInner.goToAddMembers(matter);
                } else if (notificationFragment != null) {
                    notificationFragment.goToAddMembers(matter);
                }
            }
        });

        // If MatterUserAdapter found no entry for the current user (me is null), the tap adds the
        // user to the matter. Otherwise it opens the host's status dialog or popup for that
        // member.
        vh.ll_me_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the row back to full opacity in case it was dimmed.
                vh.view.setAlpha(1.0f);

                if (vh.userAdapter.me == null) {//添加到自己的
                    if (matterFragmentInner != null) {
                        matterFragmentInner.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    } else if (workAssignedFrangmet != null) {
                        workAssignedFrangmet.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    } else if (notificationFragment != null) {
                        notificationFragment.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    }
                } else {
                    // Set before the dialog opens. While it is true, onSlide closes any swipe that
                    // starts.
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


        // Overdue dates use the deadlined icon and red text; future dates use the plain icon and
        // gray text. The prompt text also depends on isOverdue.
        if (matter.due_date != null && matter.due_date.trim().length() > 0 && !matter.due_date.contains("00-00-00 00:00:00")) {
            vh.ll_due_time.setVisibility(View.VISIBLE);
            vh.tv_due_time.setText(AndroidMethod.getTimeStr2(context, matter.due_date.trim()));

            boolean isOverdue = AndroidMethod.isOverdue(matter.due_date.trim());
            if (isOverdue) {
                vh.iv_due_flag.setImageResource(R.drawable.icon_deadlined2);
                vh.tv_due_time.setTextColor(color_E02020);
                vh.tv_due_time_prompt.setTextColor(color_E02020);
            } else {
                vh.iv_due_flag.setImageResource(R.drawable.icon_deadline2);
                vh.tv_due_time.setTextColor(color_777777);
                vh.tv_due_time_prompt.setTextColor(color_777777);
            }
            vh.tv_due_time_prompt.setText(AndroidMethod.getTimeStr0(context, isOverdue, matter.due_date.trim()));
        } else {
            vh.tv_due_time.setText("");
            vh.tv_due_time_prompt.setText("");
            vh.ll_due_time.setVisibility(View.GONE);
        }

        // The latest comment block reuses imageUrl for the commenter's icon. The name is
        // viewUserName, else username, and a full-width colon is added only after a non-empty
        // name. For example, name A and message hi give "A：hi", and a missing name gives just
        // "hi".
        if (matter.last_wfforumnote != null) {
            vh.view_wfforumnote.setVisibility(View.VISIBLE);

            WorkUitls.setCountToTextView(vh.tv_wfforumnote_count, matter.commentCount);
            imageUrl = matter.last_wfforumnote.userIcon;

            if (imageUrl != null && imageUrl.trim().length() > 0) {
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

            if (matter.last_wfforumnote.viewUserName != null && matter.last_wfforumnote.viewUserName.trim().length() > 0) {
                vh.tv_wfforumnote.setText(matter.last_wfforumnote.viewUserName.trim());
            } else if (matter.last_wfforumnote.username != null && matter.last_wfforumnote.username.trim().length() > 0) {
                vh.tv_wfforumnote.setText(matter.last_wfforumnote.username.trim());
            } else {
                vh.tv_wfforumnote.setText("");
            }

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

            WorkUitls.setCountToTextView(vh.tv_unread_flag, matter.bubbleText);//todo未读消息提醒
        } else {
            vh.view_wfforumnote.setVisibility(View.GONE);
        }
        // The swipe action label changes with state: archive for any wfstateseq other than 6,
        // unarchive when it is 6.
        if (matter.wfstateseq != 6) {//当前不是存档
            vh.tv_archive.setText(R.string.str_archive);
        } else {
            vh.tv_archive.setText(R.string.str_unarchive);
        }

        vh.tv_archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The swipe is closed with animation before the host call. An archived matter (6)
                // is sent with isArchive false, which unarchives it.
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
                // The host is called only in recent-add mode, which matches the condition that
                // makes this action visible.
                vh.swipeLayout.close(true);

                if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    matterFragmentInner.showSetToDoReadedDialog(tag, matter);
                } else if (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    notificationFragment.showSetToDoReadedDialog(tag, matter);
                }
            }
        });

        // Tells single taps from double taps. Each tap adds to clickCount and posts its own 300 ms
        // check. The first check to run decides, then removeCallbacksAndMessages(null) cancels
        // every other pending check on handlerClick, including those from other rows. For example,
        // taps at 0 and 100 ms leave clickCount at 2 when the first check runs at 300 ms, so it is
        // handled as a double click and the second check is dropped.
        vh.clickCount = 0;
        vh.view_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.clickCount++;
                handlerClick.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vh.clickCount >= 2) {
                            // 双击事件
                            onItemDoubleClick(vh, matter);
                        } else {
                            // 单击事件
                            onItemClick(vh, matter);
                        }
                        // 清除未完成的延时任务
                        handlerClick.removeCallbacksAndMessages(null);
                        // 恢复点击计数
                        vh.clickCount = 0;
                    }
                }, 300);
            }
        });

        // 1. 让子布局通过 post 消息队列获取父控件的高度，并更新自身高度
        vh.spacerView.post(new Runnable() {
            // Posting delays the read until the row has been laid out, so view_item has its real
            // height rather than 0.
            @Override
            public void run() {
                // 获取父控件高度，并设置给 spacerView
                ViewGroup.LayoutParams params = vh.spacerView.getLayoutParams();
                params.height = vh.view_item.getHeight(); // 获取父控件高度
                vh.view_item.requestLayout(); // 重新请求布局更新
            }
        });

        // 2. 给 RecyclerView 设置一个 OnTouchListener，转发事件给父控件
        vh.recyclerView_users.setOnTouchListener(new View.OnTouchListener() {
            // Returning the row's result means gestures on the member strip go through the row's
            // own touch handling, including its click listener.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 将触摸事件传递给父控件
                return  vh.view_item.onTouchEvent(event);
            }
        });

        // Both actions are hidden during bind. The swipe layout is then opened without animation
        // after layout, and message 2 closes it 300 ms later and reveals the actions again.
        vh.tv_archive.setVisibility(View.GONE);
        vh.tv_set_readed.setVisibility(View.GONE);
        vh.swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                vh.swipeLayout.open(false);
                // 使用Handler延迟300毫秒关闭SwipeRevealLayout
                Message message = Message.obtain();
                message.obj = vh;
                message.what = 2;
                handler.sendMessageDelayed(message, 300);
            }
        });

        // targetFormDocid is a static field shared across the app. It is reset to 0 on the first
        // match, so the highlight flash plays once even if the row is bound again.
        if (MatterMainFragment.targetFormDocid == matter.formdocid) {
            MatterMainFragment.targetFormDocid = 0;
            startAnimation(vh, 0);
        }

        bindDformTags(vh.fl_notes, matter);
    }

    /**
     * Rebuilds a row's form tags from scratch, because the FlowLayout may hold chips from a
     * recycled row. Chips appear only on the search results screen, limited to one line. Each chip
     * opens BoardActivity for its dform_id.
     */
    private void bindDformTags(FlowLayout flow_tag, MatterResponse.Matter matter) {
        flow_tag.removeAllViews();
        if (context instanceof SearchTaskResultActivity && matter.dforms != null && matter.dforms.size() > 0) {
            flow_tag.setVisibility(View.VISIBLE);
            flow_tag.setLimitLines(1);
            for (final MatterResponse.MyDform dform : matter.dforms) {
                View view = View.inflate(context, R.layout.item_note_tag, null);

                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                ImageView iv_status = (ImageView) view.findViewById(R.id.iv_status);
                // String concatenation shows a null dform_name as the text "null".
                tv_name.setText("" + dform.dform_name);
                tv_name.getPaint().setAntiAlias(true);
                iv_status.setVisibility(View.GONE);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BoardActivity.class);
                        intent.putExtra("dform_id", dform.dform_id);
                        AndroidMethod.startTargetActivity(context, BoardActivity.class, intent, CommonField.boardActivity);
                    }
                });

                flow_tag.addView(view);
            }
        } else {
            flow_tag.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the unread bubble locally, then opens the matter. With the assigned-work host it
     * opens task details. With the notification host the host handles the tap. Otherwise the
     * choice depends on the context: in chat and label screens the matter opens with the full
     * formdocid list and its index so the user can step through, and in search it opens task
     * details.
     */
    private void onItemClick(MatterAdapterP_label.InnerViewHolder vh, final MatterResponse.Matter matter) {
        if (matter.bubbleText > 0) {//todo未读消息提醒
            matter.bubbleText = 0;
            vh.tv_unread_flag.setVisibility(View.GONE);
        }
        if (workAssignedFrangmet != null) {
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra("docId", "" + matter.formdocid);
            context.startActivity(intent);
        } else if (notificationFragment != null) {
            notificationFragment.clickMatterItem(vh.tv_unread_flag, matter);
        } else {
            if(context instanceof ChatNewActivity) {
                if (CommonField.matterFragmentL != null) {
                    // indexOf matches by equals, so if a matter appears twice the first index is
                    // passed.
                    CommonField.matterFragmentL.clickMatterItemWithArray(vh.tv_unread_flag, matter, alFormdocid, matters.indexOf(matter));
                }
            }else if(context instanceof SearchTaskResultActivity){
                Intent intent = new Intent(context, TaskDetailActivity.class);
                intent.putExtra("docId", "" + matter.formdocid);
                context.startActivity(intent);
            }else {
                // Reached for any other context; nothing happens unless the static
                // MatterLabelActivity instance is set.
                if (MatterLabelActivity.matterLabelActivity != null) {
                    MatterLabelActivity.matterLabelActivity.clickMatterItemWithArray(vh.tv_unread_flag, matter, alFormdocid, matters.indexOf(matter));
                }
            }
        }
    }

    /**
     * A double tap does something different only on the search screen for matters that have forms;
     * in every other case it acts as a single tap.
     */
    private void onItemDoubleClick(InnerViewHolder vh, MatterResponse.Matter matter) {
        if (context instanceof SearchTaskResultActivity && matter.dforms != null && matter.dforms.size() > 0) {
            tagAdapter.onMatterDoubleClick(matter);
        }else{
            onItemClick(vh,matter);
        }
    }

    /**
     * While the tag adapter is asking, only the tapped view and positions are recorded and the
     * matter is flagged isNew. Otherwise the placeholder turns into an empty editor. The editor is
     * tagged with its matter so the tag adapter can tell which matter the typed text belongs to,
     * and it is given focus.
     */
    private void addMatterClick(MatterAdapterP_label.InnerViewHolder vh, MatterResponse.Matter matter, int tagPosition, int matterPosition) {
        if(tagAdapter.isAsking){
            matter.isNew =true;
            tagAdapter.clickedView=vh.ll_status;
            tagAdapter.clickedTagPosition = tagPosition;
            tagAdapter.clickedMatterPosition =matterPosition;
            return;
        }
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

    /**
     * Switches an OLD row into inline editing. Setting the state to SAVED makes later binds show
     * the editor path instead of the text. The editor starts from msubject only, not message_body,
     * with the cursor at the end. Unlike addMatterClick, this also calls setSoft(true).
     */
    private void msgClick(MatterAdapterP_label.InnerViewHolder vh, MatterResponse.Matter matter) {
        vh.tv_msg.setVisibility(View.GONE);
        vh.et.setVisibility(View.VISIBLE);

        matter.matterStatus = MatterResponse.MatterStatus.SAVED;

        tagAdapter.currentEditText = vh.et;
        tagAdapter.currentEditText.setTag(matter);

        if (matter.msubject != null && matter.msubject.trim().length() > 0) {
            vh.tv_msg.setText(matter.msubject.trim());
        } else {
            vh.tv_msg.setText("");
        }
        tagAdapter.currentEditText.setText(vh.tv_msg.getText());
        tagAdapter.currentEditText.setSelection(vh.tv_msg.getText().length());//将光标移至文字末尾

        tagAdapter.currentEditText.setFocusable(true);
        tagAdapter.currentEditText.setFocusableInTouchMode(true);
        tagAdapter.currentEditText.requestFocus();
        tagAdapter.currentEditText.findFocus();
        tagAdapter.setSoft(true);
    }

    @NonNull
    @Override
    public MatterAdapterP_label.InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false; the RecyclerView attaches them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_matter_view_p_label, parent, false);
        return new InnerViewHolder(view);
    }

    /**
     * Shows at most itemCount_normal + 10 rows. With itemCount_normal 20, a list of 45 shows 30
     * and a list of 25 shows all 25. tag must be set whenever matters is non-null.
     */
    @Override
    public int getItemCount() {
        if (matters == null) {
            return 0;
        } else if (matters.size() >= tag.itemCount_normal + 10) {
            return tag.itemCount_normal + 10;
        }
        return matters.size();
    }

    /**
     * Reveals up to 10 more rows by raising tag.itemCount_normal, then reports the added range.
     * For example, with 30 shown and 35 in total, itemCount_normal rises by 5 and rows 30 to 34
     * are inserted; with 60 in total it rises by 10 and 10 rows are inserted. Nothing happens when
     * every row is already shown. This no-argument overload is separate from RecyclerView's
     * two-argument one, which it calls.
     */
    public void notifyItemRangeInserted() {
        int cuntCount = getItemCount();
        if (cuntCount >= matters.size()) return;
        if (cuntCount + 10 >= matters.size()) {
            tag.itemCount_normal += matters.size() - cuntCount;
        } else {
            tag.itemCount_normal += 10;
        }

        notifyItemRangeInserted(cuntCount, getItemCount() - cuntCount);

        alFormdocid.clear();
        for (MatterResponse.Matter matter : matters) {
            alFormdocid.add(matter.formdocid);
        }
    }

    //指定条目的更新
    public void updateByPosition(int position, MatterResponse.Matter matter) {
        try {
            matters.set(position, matter);
            notifyItemChanged(position);
        }catch (Exception e){

        }
    }

    /**
     * An inner, non-static holder, because its constructor reads the adapter's host fields,
     * context, object, tagAdapter and color_white.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_icon;//前面的图标
        public TextView tv_name;//昵称姓名
        public TextView tv_msg;//消息
        public TextView tv_time;//时间
        public ImageView iv_arrow1, iv_arrow2;
        public View view;
        public EditText et;

        public View view_item;

        public View view_wfforumnote;
        public ImageView iv_wfforumnote_icon;
        public TextView tv_wfforumnote_count;
        public TextView tv_wfforumnote;
        public TextView tv_note_time;
        public TextView tv_unread_flag;

        private LinearLayout ll_user_operate;
        public ImageView iv_add_member;
        public LinearLayout ll_me_status;
        public ImageView iv_me_icon, iv_me_status;
        public TextView tv_me_status;
        public RecyclerView recyclerView_users;
        public MatterUserAdapter userAdapter;
        public LinearLayoutManager layoutManager;
        public SwipeRevealLayout swipeLayout;
        public LinearLayout ll_status;
        public ImageView iv_status;
        public TextView tv_archive, tv_set_readed;
        public MyGridView myGridView;
        public MatterAdapterGV gvAdapter;
        public TextView tv_have_absent, tv_have_read;
        public TextView tv_tag_name;
        public LinearLayout ll_due_time;
        public ImageView iv_due_flag;
        public TextView tv_due_time, tv_due_time_prompt;
        /**
         * Taps counted within the current 300 ms click window; reset on each bind and after each
         * decision.
         */
        public int clickCount;
        public View spacerView;
        private FlowLayout fl_notes;

        public InnerViewHolder(View view) {
            super(view);
            this.view = view;

            fl_notes = (FlowLayout) view.findViewById(R.id.fl_notes);
            swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipeLayout);

            view_item = view.findViewById(R.id.view_item);
            tv_set_readed = (TextView) view.findViewById(R.id.tv_set_readed);
            tv_archive = (TextView) view.findViewById(R.id.tv_archive);

            ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            iv_arrow1 = (ImageView) view.findViewById(R.id.iv_arrow1);
            iv_arrow2 = (ImageView) view.findViewById(R.id.iv_arrow2);
            et = (EditText) view.findViewById(R.id.et);

            spacerView = view.findViewById(R.id.a);
            tv_tag_name = (TextView) view.findViewById(R.id.tv_tag_name);
            myGridView = (MyGridView) view.findViewById(R.id.myGridView);
            recyclerView_users = (RecyclerView) view.findViewById(R.id.recyclerView_users);
            ll_user_operate = (LinearLayout) view.findViewById(R.id.ll_user_operate);
            iv_add_member = (ImageView) view.findViewById(R.id.iv_add_member);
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

            // The grid adapter variant depends on the host type, with the two-argument form used
            // for the inner host and the boolean form for assigned work.
            if (matterFragmentInner != null) {
                gvAdapter = new MatterAdapterGV(context, matterFragmentInner);
            } else if (workAssignedFrangmet != null) {
                gvAdapter = new MatterAdapterGV(context, true);
            } else {
                gvAdapter = new MatterAdapterGV(context);
            }

            // TempHolder hands the current-user status views to MatterUserAdapter so that it fills
            // them when members are updated.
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

            // Through tagAdapter.currentSwipeLayout, opening one row closes any other open row
            // across the whole tag adapter, so at most one row stays open.
            swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout view) {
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
                    // While a long-click button flow is active, any swipe that starts is closed
                    // immediately.
                    if (tagAdapter.isLongClickButton) view.close(true);
                }
            });

            view_item.setBackgroundColor(color_white);// 设置条目的背景颜色

            swipeLayout.setLockDrag(false);
            iv_arrow1.setVisibility(View.GONE);
            iv_arrow2.setVisibility(View.GONE);
        }
    }

    /**
     * Trims the URL and lets the host load it. An empty URL shows the placeholder, and with no
     * host set a non-empty URL leaves the view untouched.
     */
    private void loadImage(ImageView iv, String imageUrl) {
        if (imageUrl != null && imageUrl.trim().length() > 0) {
            if (matterFragmentInner != null) {
                matterFragmentInner.loadImage(imageUrl.trim(), iv);
            } else if (workAssignedFrangmet != null) {
                workAssignedFrangmet.loadImage(imageUrl.trim(), iv);
            } else if (notificationFragment != null) {
                notificationFragment.loadImage(imageUrl.trim(), iv);
            }
        } else {
            iv.setImageResource(R.drawable.contact_picture_placeholder);
        }
    }

    /**
     * Builds a new drawable for each call so rows never share a mutable background. The color
     * comes from the matter's status, with the theme color as fallback. Passing gd_selected gives
     * a solid fill; anything else gives a dp2 outline.
     */
    private void setStatusBg(ImageView iv, GradientDrawable bg, MatterResponse.Matter matter) {
        int color = WorkUitls.getMatterStatusBgColor(matter, color_theme);

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(myfs);

        if (bg == gd_selected) {
            gd.setColor(color);
        } else {
            gd.setStroke(dp2, color);
        }
        iv.setBackground(gd);
    }

    /**
     * Drag reordering is enabled only when the inner host is in label mode with default tag
     * sorting; otherwise it is detached. Attaching again to the same RecyclerView is a no-op in
     * ItemTouchHelper.
     */
    private void updateDragSorting() {
        if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_Label && matterFragmentInner.tagSetType == TodoTagSet.TodoTagSetType.TYPE_default)
            itemTouchHelper.attachToRecyclerView(recycleView);
        else
            itemTouchHelper.attachToRecyclerView(null);
    }

    /**
     * Field initializers run before the constructor body, so this helper exists by the time
     * updateData calls updateDragSorting. Only vertical drags started by a long press are handled,
     * and swipe is turned off.
     */
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        // Called when a drag may begin, so the snapshot holds the order from just before the move.
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // The current order of formdocids is snapshotted here so clearView can compare against
            // it.
            tempDocids.clear();
            for (MatterResponse.Matter matter : matters) {
                tempDocids.add(matter.formdocid);
            }

            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        // Swaps the dragged row with the target in both matters and alFormdocid so their indexes
        // stay matched, and reports the move between the same two positions.
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder fromPosition, @NonNull RecyclerView.ViewHolder toPosition) {

            int from = fromPosition.getAdapterPosition();
            int to = toPosition.getAdapterPosition();
            Collections.swap(matters, from, to);//交换数据
            Collections.swap(alFormdocid, from, to);
            notifyItemMoved(from, to);//刷新数据

            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A non-idle state means a drag has begun: the row is dimmed and the host is disabled
            // until clearView.
            if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setAlpha(0.6f);
                // setEnabled(false) holds for the whole drag and is undone in clearView.
                matterFragmentInner.setEnabled(false);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Runs when the drag ends. It re-enables the host, restores opacity and compares the
            // JSON of the old and new formdocid lists, which amounts to comparing the two lists in
            // order. The sort is saved only when the order changed. The list passed to
            // saveMatterSort is the tempDocids buffer, which is cleared and refilled at the next
            // drag start.
            matterFragmentInner.setEnabled(true);

            viewHolder.itemView.setAlpha(1.0f);

            String oldsortdocid = gson.toJson(tempDocids);

            tempDocids.clear();
            for (MatterResponse.Matter matter : matters) {
                tempDocids.add(matter.formdocid);
            }

            String newsortdocid = gson.toJson(tempDocids);

            if (!oldsortdocid.equals(newsortdocid)) {//排序有改变
                matterFragmentInner.saveMatterSort(tempDocids);
            }

            super.clearView(recyclerView, viewHolder);
        }

    });

}
