/*
 * Adapter that shows one tag's list of matters (tasks) as swipeable rows for a host screen. The
 * host can be WorkAssignedFrangmet, MatterFragmentInner or MatterNotificationFragment; the
 * constructor keeps it in whichever matching field fits, and each click handler forwards to the
 * first non-null one. updateData installs the list and its tag. getItemCount then shows at most
 * tag.itemCount_normal + 10 rows, and notifyItemRangeInserted() raises that limit to page more in.
 * Row state is shared with MatterTagAdapterL (current edit field, open swipe layout, long-click
 * flag), and a Handler runs delayed follow-ups of binds and clicks. Whenever the list is non-null,
 * tag must be set first, because getItemCount reads it.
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
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.WorkAssignedFrangmet;
import com.garrania.collect.bean.Element;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.matter.MatterFragmentInner;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterNotificationFragment;
import com.garrania.matter.MatterReadedActivity;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.MyRecycleView;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.SearchTaskResultActivity;
import com.swipereveallayout.SwipeRevealLayout;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 最近添加
public class MatterAdapterRecentAdd extends RecyclerView.Adapter<MatterAdapterRecentAdd.InnerViewHolder> {
    private final boolean isRecentAddCanEdit;
    /**
     * Full backing list, which can be longer than the rows shown. Its indexes match adapter
     * positions, and drags swap entries in place.
     */
    private ArrayList<MatterResponse.Matter> matters;
    /**
     * At most one of these three host references is non-null. The constructor picks it from the
     * runtime type of the object passed in.
     */
    private MatterFragmentInner matterFragmentInner;
    private WorkAssignedFrangmet workAssignedFrangmet;
    private MatterNotificationFragment notificationFragment;
    private Context context;
    /**
     * Taken from the host's user id field and left empty when the host is none of the three known
     * types.
     */
    private String idUser = "";
    private DisplayImageOptions options;
    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    /**
     * Copied only from a MatterFragmentInner host. When non-null, matching text in a saved row's
     * subject is highlighted during bind.
     */
    public String keywords;
    private MyThumbnailUtils myThumbnailUtils;
    private int color_theme;
    /**
     * Raw host object, handed on to every MatterUserAdapter that a view holder creates.
     */
    private Object object;
    /**
     * Parent adapter whose fields this adapter reads and writes: currentEditText,
     * currentSwipeLayout, isLongClickButton, isAsking and the clicked-row markers.
     */
    private MatterTagAdapterL tagAdapter;
    private int resId;
    /**
     * Width of the delete icon bitmap plus 20dp of margin. It is measured once in the constructor.
     */
    private int width;
    /**
     * Set by updateData. Its itemCount_normal limits the visible row count, and its position in
     * tagAdapter is the index sent with every host callback.
     */
    private MatterTagResponse.MatterTag tag;

    /**
     * The no-argument Handler posts to the looper of the thread that builds the adapter. Message
     * codes: 1 focuses the parent adapter's current edit field, 2 ends the swipe peek started in
     * bind, and 3 drops an opened matter from the tag.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Returns early when the parent adapter has no active edit field, so a late
                    // message does nothing.
                    if (tagAdapter.currentEditText == null) return;

                    tagAdapter.currentEditText.setFocusable(true);
                    tagAdapter.currentEditText.setFocusableInTouchMode(true);
                    tagAdapter.currentEditText.requestFocus();
                    tagAdapter.currentEditText.findFocus();
                    break;

                case 2:
                    // Sent 300 ms after bind opens the swipe layout. It closes the layout without
                    // animation and only then shows the actions that bind hid. Set-as-read is
                    // offered only while the host is in recent-add mode.
                    if (msg.obj != null && msg.obj instanceof InnerViewHolder) {
                        InnerViewHolder holder = (InnerViewHolder) msg.obj;
                        holder.swipeLayout.close(false);
                        holder.tv_archive.setVisibility(View.VISIBLE);
                        if ((matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD)
                                || (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD)
                        ) {
                            holder.tv_set_readed.setVisibility(View.VISIBLE);
                        } else {
                            holder.tv_set_readed.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Sent 1200 ms after a row is opened in recent-add mode. It removes that matter
                // from the tag's normal list, lowers both counters by one and redraws the tag row.
                // Any exception, such as a null tag, is swallowed and the step is skipped.
                case 3:
                    try {
                        MatterResponse.Matter matter = (MatterResponse.Matter) msg.obj;
                        tag.matters_normal.remove(matter);

                        tag.itemCount_normal -= 1;
                        tag.itemCount_server_normal -= 1;
                        int index = tagAdapter.getIndex(tag);
                        if (index != -1) tagAdapter.notifyItemChanged(index);

                        ArrayList<MatterTagResponse.MatterTag> tags = tagAdapter.getTags();

                        // Pushes the new tag list to every other screen that currently exists. The
                        // global notification fragment is skipped when it is this adapter's own
                        // host.
                        if (notificationFragment == null && CommonField.notificationFragment != null)
                            CommonField.notificationFragment.updateRecentAddData(context, tags);

                        if (CommonField.matterFragmentL != null)
                            CommonField.matterFragmentL.updateRecentAddData(context, tags);

                        if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null)
                            MatterLabelActivity.matterLabelActivity.updateRecentAddData(context, tags);

                        // Asks the host to recount its to-do badge after the removal.
                        if (matterFragmentInner != null) matterFragmentInner.getDocTodoCount();
                        else if (notificationFragment != null) notificationFragment.getDocTodoCount();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
    /**
     * Rebuilt whenever a drag ends: it holds the formdocid of each matter in its new order,
     * skipping ids of 0.
     */
    private ArrayList<Integer> tempDocids = new ArrayList<>();
    /**
     * Public switch set from outside. While true, taps on the "click to add" prompt row are
     * ignored.
     */
    public boolean isJustFresh = false;
    private int touchViewId = 0;
    /**
     * Starts as red. updateData replaces it with the theme color and recolors both template
     * drawables.
     */
    private int color = Color.RED;
    /**
     * dp1 is the 3dp corner radius and dp2 is the 1dp stroke width used by the status box
     * drawables.
     */
    private int dp1;
    private int dp2;
    private float[] myfs;
    /**
     * Template drawables: outlined for open items, filled for done ones. setStatusBg only checks
     * which of the two it was given and builds a fresh drawable each time.
     */
    private GradientDrawable gd_unselect;
    private GradientDrawable gd_selected;
    private int color_3F3F3F;
    private int color_777777;
    private int color_E02020;
    private int color_white;
    private int btn_gray_up_deep;
    /**
     * Tint laid over the first attachment thumbnail when a matter has more than one attachment.
     */
    private int maskColor;
    private String str_click_add_matter;
    private String str_end_time1;
    /**
     * 2dp gap above the attachment. It is set as top padding and also added to the attachment
     * view's height.
     */
    private int imgTopPadding;
    /**
     * Captured from the first bound matter's itemWidth and itemHeight while imageWidth is still 0.
     * These sizes drive the attachment view size, the image URL parameters and the video thumbnail
     * size.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Video thumbnails keyed by fileSn, filled by GetVideoThumbAsync. A null result is stored too.
     * The lookup treats it as a miss, so the next bind tries again.
     */
    private HashMap<String, Bitmap> hm_videoItem = new HashMap<>();
    /**
     * formdocid of every matter in the full list, in list order, including rows not yet shown. It
     * is rebuilt by updateData and notifyItemRangeInserted, and handed to item-click targets
     * together with the matter's index.
     */
    private ArrayList<Integer> alFormdocid = new ArrayList<>();

    /**
     * Binds the host and the initial list, and sets up image loading on the shared ImageLoader
     * instance with a 20 MB memory cache. It also configures the given recycler's divider, drag
     * callbacks and drag fading, and caches colors, strings and drawables used on every bind.
     */
    public MatterAdapterRecentAdd(Context context, Object object, MyRecycleView myRecyclerView, ArrayList<MatterResponse.Matter> matters, MatterTagAdapterL tagAdapter) {
        isRecentAddCanEdit = false;
        this.context = context;
        this.object = object;
        this.matters = matters;
        this.tagAdapter = tagAdapter;

        // Host detection. Any other object type leaves all three host fields null, so host
        // callbacks then do nothing.
        if (object instanceof WorkAssignedFrangmet) {
            workAssignedFrangmet = (WorkAssignedFrangmet) object;
            idUser = workAssignedFrangmet.idUser;
        } else if (object instanceof MatterFragmentInner) {
            matterFragmentInner = (MatterFragmentInner) object;
            idUser = matterFragmentInner.id_user;
            this.keywords = matterFragmentInner.keywords;
        } else if (object instanceof MatterNotificationFragment) {
            notificationFragment = (MatterNotificationFragment) object;
            idUser = notificationFragment.id_user;
        }

        color_theme = Color.parseColor(WorkUitls.THEME_COLOR);

        // Images are cached in memory and on disk, follow EXIF orientation and decode as RGB_565,
        // which uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        myThumbnailUtils = new MyThumbnailUtils();

        // Each construction adds one more divider decoration to the recycler it is given.
        DividerItemDecoration dividerItem = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        dividerItem.setDrawable(context.getResources().getDrawable(R.drawable.item_decoration));
        myRecyclerView.addItemDecoration(dividerItem);

        resId = R.drawable.piceditor_delete;
        // The bitmap is decoded only to measure its width.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        width = bitmap.getWidth() + AndroidMethod.dip2px(context, 20);

        myRecyclerView.setLongPressDragEnabled(false); // 关闭长按拖拽。
        myRecyclerView.setItemViewSwipeEnabled(false); // 关闭滑动删除。
        // Drag flags allow only vertical moves and swipe flags are 0, so rows never swipe away
        // through ItemTouchHelper. The SwipeRevealLayout in each row handles its own side swipe.
        myRecyclerView.setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int onDragFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }

            @Override
            public int onSwipeFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return 0;
            }
        });
        myRecyclerView.setOnItemMoveListener(new OnItemMoveListener() {// 监听拖拽和侧滑删除，更新UI和数据源。
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Moves are ignored while the parent adapter is in long-click mode. The listener
                // always returns false.
                if (!tagAdapter.isLongClickButton)
                    itemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());

                return false;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });
        myRecyclerView.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // While a row is being dragged it is faded to 0.3 alpha. When the drag goes idle
                // the alpha returns to 1 and tempDocids is refilled from the new order.
                if (!tagAdapter.isLongClickButton && viewHolder instanceof InnerViewHolder) {
                    InnerViewHolder holder = (InnerViewHolder) viewHolder;

                    if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) { // 拖拽结束
                        tempDocids.clear();

                        if (MatterAdapterRecentAdd.this.matters != null) {
                            for (MatterResponse.Matter matter : MatterAdapterRecentAdd.this.matters) {
                                if (matter.formdocid != 0) tempDocids.add(matter.formdocid);
                            }
                        }

                        holder.view.setAlpha(1);
                    } else {
                        holder.view.setAlpha(0.3f);
                    }
                }
            }
        });

        dp1 = AndroidMethod.dip2px(context, 3);
        dp2 = AndroidMethod.dip2px(context, 1);
        // Eight values give an x and y radius for each of the four corners, all equal to 3dp.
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
        color_white = ContextCompat.getColor(context, R.color.color_white);
        btn_gray_up_deep = ContextCompat.getColor(context, R.color.btn_gray_up_deep);
        maskColor = ContextCompat.getColor(context, R.color.color_AA636363);

        str_click_add_matter = resources.getString(R.string.str_click_add_matter);
        str_end_time1 = resources.getString(R.string.str_end_time1);

        imgTopPadding = AndroidMethod.dip2px(context, 2);
    }

    /**
     * Tells the RecyclerView about the move first, then swaps the two entries in matters. For
     * example, moving 2 to 3 swaps entries 2 and 3. An out-of-range index throws inside the try
     * and is swallowed after the notify has already run.
     */
    private void itemMoved(int srcPosition, int targetPosition) {
        try {
            notifyItemMoved(srcPosition, targetPosition);
            MatterResponse.Matter srcSuppInfo = matters.get(srcPosition);
            matters.set(srcPosition, matters.get(targetPosition));
            matters.set(targetPosition, srcSuppInfo);
        } catch (Exception e) {

        }
    }

    public ArrayList<MatterResponse.Matter> getMatters() {
        return matters;
    }

    public MatterTagResponse.MatterTag getMatterTag() {
        return tag;
    }

    /**
     * Installs a new list and its tag; a null list becomes an empty one. It also rebuilds the id
     * list, switches both status drawables to the theme color and redraws every row.
     */
    public void updateData(ArrayList<MatterResponse.Matter> matters, MatterTagResponse.MatterTag tag) {
        if (matters == null) matters = new ArrayList<>();
        this.tag = tag;
        this.matters = matters;
        alFormdocid.clear();
        for (MatterResponse.Matter matter : matters) alFormdocid.add(matter.formdocid);
        color = color_theme;
        gd_unselect.setStroke(dp2, color);
        gd_selected.setColor(color);
        notifyDataSetChanged();
    }

    /**
     * Restarts the alpha animation on the whole swipe row. Any animation still running is cleared
     * first.
     */
    private void startAnimation(InnerViewHolder holder, int position) {
        holder.swipeLayout.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha);
        holder.swipeLayout.startAnimation(animation);
    }

    /**
     * Partial bind. Only the first payload is examined, and only an Integer payload does anything.
     * A positive value plays the row animation. Zero or a negative value refreshes just the member
     * strip and the absent label, so notifyItemChanged(i, 0) updates members without a full
     * rebind.
     */
    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object object = payloads.get(0);

            if (object instanceof Integer) {
                int value = (int) object;

                if (value > 0) {
                    startAnimation(holder, value);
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

    /**
     * Full bind of one row. It fills header, subject or edit field, status box, message text,
     * attachment, members, due date, last comment and swipe actions, and sets every click
     * listener. Because rows are recycled, every branch resets what the other branch sets.
     */
    @Override
    public void onBindViewHolder(InnerViewHolder vh, int position) {
        MatterResponse.Matter matter = matters.get(position);
        // The first matter bound fixes the attachment size for all rows. If its itemWidth is 0,
        // the capture is retried on the next bind.
        if (imageWidth == 0) {
            imageWidth = matter.itemWidth;
            imageHeight = matter.itemHeight;
        }

        loadImage(vh.iv_icon, matter.userIcon);

        if (matter.userName != null && matter.userName.trim().length() > 0) {
            vh.tv_name.setVisibility(View.VISIBLE);
            vh.tv_name.setText(matter.userName.trim());
        } else {
            vh.tv_name.setVisibility(View.GONE);
        }

        // Blank dates and dates containing the all-zero time pattern show as empty text.
        if (matter.last_save_date != null && matter.last_save_date.trim().length() > 0 && !matter.last_save_date.contains("00-00-00 00:00:00")) {
            vh.tv_time.setText(AndroidMethod.getTimeStr1(context, matter.last_save_date.trim()));
        } else {
            vh.tv_time.setText("");
        }

        // An OLD matter is already saved: its subject shows as text and the edit field is hidden.
        // completed != 0 with wfstateseq other than 5 counts as not finished, giving an empty
        // outlined box. Any other combination draws a filled, ticked box and strikes the subject
        // through.
        if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {
            vh.tv_msg.setVisibility(View.VISIBLE);
            vh.tv_msg.setTextColor(color_3F3F3F);
            vh.et.setVisibility(View.GONE);

            if (matter.completed != 0 && matter.wfstateseq != 5) {
                vh.iv_status.setImageResource(0);
                setStatusBg(vh.iv_status, gd_unselect, matter);

                // setFlags(0) clears every paint flag, including a strike-through left from a
                // previous binding of this recycled view.
                vh.tv_msg.getPaint().setFlags(0);
            } else {
                vh.iv_status.setImageResource(R.drawable.icon_tick);
                setStatusBg(vh.iv_status, gd_selected, matter);

                vh.tv_msg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if (matter.msubject != null && matter.msubject.trim().length() > 0) {
                vh.tv_msg.setText(matter.msubject.trim());
            } else {
                vh.tv_msg.setText("");
            }

            // The highlight rebuilds the text from what is already shown, so it must run after the
            // subject is set.
            if (keywords != null)
                vh.tv_msg.setText(AndroidMethod.matcherSearchMsg(Color.parseColor("#F36306"), vh.tv_msg.getText().toString(), keywords));

            // The click rechecks the matter's status and completion at tap time rather than at
            // bind time. It asks the host to finish an open matter or restart a finished one,
            // passing the tag's index in the parent adapter.
            vh.ll_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {// 确定该条信息未修改过。
                        if (matter.completed != 0 && matter.wfstateseq != 5) { // 没有完成
                            if (matterFragmentInner != null)
                                matterFragmentInner.setMatterFinish(tagAdapter.getIndex(tag), matter);
                            else if (workAssignedFrangmet != null)
                                workAssignedFrangmet.setMatterFinish(tagAdapter.getIndex(tag), matter);
                            else if (notificationFragment != null)
                                notificationFragment.setMatterFinish(tagAdapter.getIndex(tag), matter);
                        } else { // 完成了，再去重启
                            if (matterFragmentInner != null)
                                matterFragmentInner.setMatterRestart(tagAdapter.getIndex(tag), matter);
                            else if (workAssignedFrangmet != null)
                                workAssignedFrangmet.setMatterRestart(tagAdapter.getIndex(tag), matter);
                            else if (notificationFragment != null)
                                notificationFragment.setMatterRestart(tagAdapter.getIndex(tag), matter);
                        }
                    }
                }
            });
        } else { // position = 0 且不是新建的对象，是添加语句对象
            // A non-OLD matter is an unsaved entry. Such an entry at position 0 that is not marked
            // new is the "click to add" prompt; any other becomes an editable row.
            vh.tv_msg.getPaint().setFlags(0);

            // The edit field is refilled from the matter's trimmed inputStr, so typed text
            // survives recycling. The status box gets no click listener.
            if (matter.isNew || position != 0) {
                vh.ll_status.setOnClickListener(null);
                vh.tv_msg.setVisibility(View.GONE);
                vh.et.setVisibility(View.VISIBLE);
                vh.iv_status.setImageResource(0);
                setStatusBg(vh.iv_status, gd_unselect, matter);

                if (matter.inputStr != null && matter.inputStr.trim().length() > 0) {
                    vh.et.setText(matter.inputStr.trim());
                } else {
                    vh.et.setText("");
                }
            } else { // 点击添加的提示行
                vh.tv_msg.setVisibility(View.VISIBLE);
                vh.tv_msg.setTextColor(color_777777);
                vh.tv_msg.setText(str_click_add_matter);
                vh.et.setVisibility(View.GONE);
                vh.iv_status.setImageResource(R.drawable.icon_add_gray);
                vh.iv_status.setBackground(null);
                vh.ll_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignored while isJustFresh is true. Otherwise the prompt row turns into
                        // an input row in place, without a rebind.
                        if (isJustFresh) return;
                        addMatterClick(vh, matter, tagAdapter.getIndex(tag), position);
                    }
                });

            }
        }

        // The attachment is set up before the visibility check below, which depends on it.
        setElementView(vh, matter);

        if ((matter.message_body != null && matter.message_body.trim().length() > 0)) {
            vh.tv_msg_content.setTextColor(color_777777);
            // Copies the subject's paint flags, so the body is struck through exactly when the
            // subject is.
            vh.tv_msg_content.getPaint().setFlags(vh.tv_msg.getPaintFlags());
            vh.tv_msg_content.setText(matter.message_body.trim());
            vh.tv_msg_content.setVisibility(View.VISIBLE);
        } else {
            vh.tv_msg_content.setVisibility(View.GONE);
        }

        // The divider view_m appears when the body text or the attachment is visible. It therefore
        // has to run after both have been set.
        if (vh.tv_msg_content.getVisibility() != View.GONE || vh.view_element.getVisibility() != View.GONE) {
            vh.view_m.setVisibility(View.VISIBLE);
        } else {
            vh.view_m.setVisibility(View.GONE);
        }

        // Member actions show only for unfinished matters whose wfstateseq is neither 5 nor 6.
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
        // Opens the absent list, passing the current label text as title and the whole matter as
        // an extra.
        vh.tv_have_absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MatterReadedActivity.class);
                intent.putExtra("title", vh.tv_have_absent.getText().toString());
                intent.putExtra("TaskBean", matter);
                context.startActivity(intent);
            }
        });

        // The read-count label opens the readers list by document id, passed as a string.
        vh.tv_have_read.setText(context.getString(R.string.str_x_have_read, matter.readCount));
        vh.tv_have_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MatterReadedActivity.class);
                intent.putExtra("docId", "" + matter.formdocid);
                context.startActivity(intent);
            }
        });

        // && binds tighter than ||. The tag chip is considered when the host is
        // MatterFragmentInner with no current tag, or when the host is the notification fragment.
        // It shows "# " plus the first keyword's trimmed caption, for example "# Design".
        if (matterFragmentInner != null && matterFragmentInner.currentTag == null || notificationFragment != null) {
            String taskType = null;
            if (matter.keywords != null && matter.keywords.size() > 0)
                taskType = matter.keywords.get(0).tagcaption;

            if (taskType != null && taskType.trim().length() > 0) {
                vh.tv_tag_name.setVisibility(View.VISIBLE);
                vh.tv_tag_name.setText("# " + taskType.trim());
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

        // The member strip is refreshed with the row position so that its adapter knows which row
        // it serves.
        vh.userAdapter.updateData(position, matter.members);

        vh.iv_add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matterFragmentInner != null) matterFragmentInner.goToAddMembers(matter);
                else if (notificationFragment != null)
                    notificationFragment.goToAddMembers(matter);
            }
        });

        // If the current user is not a member, they are added to the matter. Otherwise long-click
        // mode is turned on, which blocks drags and closes swipes, and the host's status dialog or
        // popup opens for the user's own entry.
        vh.ll_me_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.view.setAlpha(1);

                if (vh.userAdapter.me == null) {
                    if (matterFragmentInner != null)
                        matterFragmentInner.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    else if (workAssignedFrangmet != null)
                        workAssignedFrangmet.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                    else if (notificationFragment != null)
                        notificationFragment.addMember(matter, true, tagAdapter.getIndex(tag), -1);
                } else {
                    tagAdapter.isLongClickButton = true;

                    if (matterFragmentInner != null)
                        matterFragmentInner.todoStatusDialog.showDialog(matter, vh.userAdapter.me, true, tagAdapter.getIndex(tag));
                    else if (workAssignedFrangmet != null)
                        workAssignedFrangmet.todoPopupWindow.showPopupWindow(v, matter, vh.userAdapter.me, true, tagAdapter.getIndex(tag));
                    else if (notificationFragment != null)
                        notificationFragment.todoStatusDialog.showDialog(matter, vh.userAdapter.me, true, tagAdapter.getIndex(tag));
                }
            }
        });

        // A due date shows in red with the overdue icon once past, and in gray otherwise. The
        // relative prompt is wrapped in parentheses, for example "(" + text + ")", or left empty
        // when the helper returns nothing.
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

            String timeStr0 = AndroidMethod.getTimeStr0(context, isOverdue, matter.due_date.trim());

            if (timeStr0 != null && timeStr0.trim().length() > 0) {
                vh.tv_due_time_prompt.setText("(" + timeStr0.trim() + ")");
            } else {
                vh.tv_due_time_prompt.setText("");
            }
        } else {
            vh.tv_due_time.setText("");
            vh.tv_due_time_prompt.setText("");
            vh.ll_due_time.setVisibility(View.GONE);
        }

        // Preview of the last comment: count, avatar, name and message. The name prefers
        // viewUserName over username, and a full-width colon is added only after a non-empty name,
        // for example "Ann：done".
        if (matter.last_wfforumnote != null) {
            vh.view_wfforumnote.setVisibility(View.VISIBLE);

            WorkUitls.setCountToTextView(vh.tv_wfforumnote_count, matter.commentCount);

            if (matter.last_wfforumnote.userIcon != null && matter.last_wfforumnote.userIcon.trim().length() > 0) {
                if (matterFragmentInner != null)
                    matterFragmentInner.loadImage(matter.last_wfforumnote.userIcon.trim(), vh.iv_wfforumnote_icon);
                else if (workAssignedFrangmet != null)
                    workAssignedFrangmet.loadImage(matter.last_wfforumnote.userIcon.trim(), vh.iv_wfforumnote_icon);
                else if (notificationFragment != null)
                    notificationFragment.loadImage(matter.last_wfforumnote.userIcon.trim(), vh.iv_wfforumnote_icon);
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

            if (vh.tv_wfforumnote.getText().length() > 0) vh.tv_wfforumnote.append("：");
            if (matter.last_wfforumnote.message != null && matter.last_wfforumnote.message.trim().length() > 0)
                vh.tv_wfforumnote.append(matter.last_wfforumnote.message.trim());

            if (matter.last_wfforumnote.dateTime != null && matter.last_wfforumnote.dateTime.trim().length() > 0) {
                vh.tv_note_time.setText(AndroidMethod.getTimeStr1(context, matter.last_wfforumnote.dateTime.trim()));
            } else {
                vh.tv_note_time.setText("");
            }

            // Unread badge, taken from bubbleText.
            WorkUitls.setCountToTextView(vh.tv_unread_flag, matter.bubbleText);
        } else {
            vh.view_wfforumnote.setVisibility(View.GONE);
        }

        // wfstateseq 6 shows the unarchive label. The click decides between archive and unarchive
        // from the state read at tap time.
        if (matter.wfstateseq != 6) {
            vh.tv_archive.setText(R.string.str_archive);
        } else {
            vh.tv_archive.setText(R.string.str_unarchive);
        }
        vh.tv_archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's swipe layout is closed before the host acts.
                vh.swipeLayout.close(true);
                boolean isArchive = matter.wfstateseq != 6;
                if (matterFragmentInner != null)
                    matterFragmentInner.archiveMatter(isArchive, tagAdapter.getIndex(tag), matter);
                else if (workAssignedFrangmet != null)
                    workAssignedFrangmet.archiveMatter(isArchive, tagAdapter.getIndex(tag), matter);
                else if (notificationFragment != null)
                    notificationFragment.archiveMatter(isArchive, tagAdapter.getIndex(tag), matter);

            }
        });

        vh.tv_set_readed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.swipeLayout.close(true);

                // Set-as-read goes to the host only while that host is in recent-add mode.
                if (matterFragmentInner != null && matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD)
                    matterFragmentInner.showSetToDoReadedDialog(tag, matter);
                else if (notificationFragment != null && notificationFragment.todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD)
                    notificationFragment.showSetToDoReadedDialog(tag, matter);
            }
        });

        // Opening a row clears its unread badge locally and then routes by host or by activity
        // type. The list-based targets receive alFormdocid and the matter's index in the full
        // list.
        vh.view_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matter.bubbleText > 0) {
                    matter.bubbleText = 0;
                    vh.tv_unread_flag.setVisibility(View.GONE);
                }

                if (workAssignedFrangmet != null) {
                    Intent intent = new Intent(context, TaskDetailActivity.class);
                    intent.putExtra("docId", "" + matter.formdocid);
                    context.startActivity(intent);
                } else if (notificationFragment != null) {
                    notificationFragment.clickMatterItem(vh.tv_unread_flag, matter);
                } else if (context instanceof ChatNewActivity) {
                    if (CommonField.matterFragmentL != null)
                        CommonField.matterFragmentL.clickMatterItemWithArray(vh.tv_unread_flag, matter, alFormdocid, matters.indexOf(matter));
                } else if (context instanceof SearchTaskResultActivity) {
                    Intent intent = new Intent(context, TaskDetailActivity.class);
                    intent.putExtra("docId", "" + matter.formdocid);
                    context.startActivity(intent);
                } else if (MatterLabelActivity.matterLabelActivity != null) {
                    MatterLabelActivity.matterLabelActivity.clickMatterItemWithArray(vh.tv_unread_flag, matter, alFormdocid, matters.indexOf(matter));
                }

                // Only in recent-add mode: after 1200 ms message 3 removes the opened matter from
                // the tag. getTodoClickType is null for other hosts, so nothing is scheduled for
                // them.
                if (getTodoClickType() == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    Message msg = Message.obtain();
                    msg.obj = matter;
                    msg.what = 3;
                    handler.sendMessageDelayed(msg, 1200);
                }
            }
        });

        // Posted so that it runs after layout, when view_item has a measured height. The spacer's
        // height is then set to match it.
        vh.itemSpacer.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = vh.itemSpacer.getLayoutParams();
                layoutParams.height = vh.view_item.getHeight();
                vh.view_item.requestLayout();
            }
        });

        // Touches on the member strip are passed to view_item's own touch handling, and its result
        // is returned, so taps there reach the row as well.
        vh.recyclerView_users.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               return vh.view_item.onTouchEvent(event);
            }
        });

        // Every bind hides both swipe actions and, once laid out, opens the swipe layout without
        // animation. Message 2 then closes it 300 ms later and shows the actions again.
        vh.tv_archive.setVisibility(View.GONE);
        vh.tv_set_readed.setVisibility(View.GONE);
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
     * Shows only the first attachment, sized to imageWidth and to imageHeight plus the top gap.
     * With more than one attachment the thumbnail is dimmed and labeled with the count of the
     * others; 4 attachments give "+ 3". It hides the whole area when the matter has no
     * attachments.
     */
    private void setElementView(InnerViewHolder holder, MatterResponse.Matter matterResponse) {
        if (matterResponse.collections != null && matterResponse.collections.wfcollectelems != null && matterResponse.collections.wfcollectelems.size() > 0) {
            ViewGroup.LayoutParams layoutParams = holder.view_element.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight + imgTopPadding;

            holder.view_element.setVisibility(View.VISIBLE);

            Element element = matterResponse.collections.wfcollectelems.get(0);
            // Clearing the tag detaches any thumbnail task started by an earlier bind. That task
            // checks the tag before drawing, so its late result will not land on this row.
            holder.iv.setTag(null);

            holder.iv.setImageResource(0);
            holder.iv.setBackgroundColor(btn_gray_up_deep);

            // Size parameters are appended with "&", for example url + "&width=300&height=200", so
            // element.url is expected to already carry a query string.
            imageLoader.displayImage(element.url + "&width=" + imageWidth + "&height=" + imageHeight, holder.iv, options);

            if (matterResponse.collections.wfcollectelems.size() > 1) {
                holder.iv.setColorFilter(maskColor);
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv.setText("+ " + (matterResponse.collections.wfcollectelems.size() - 1));
            } else {
                holder.iv.setColorFilter(null);
                holder.tv.setVisibility(View.GONE);
            }

            if (element.subject != null && element.subject.trim().length() > 0) {
                holder.tv_mark.setText(element.subject.trim());
                holder.tv_mark.setVisibility(View.VISIBLE);
            } else {
                holder.tv_mark.setVisibility(View.GONE);
            }

            holder.iv_vidio.setVisibility(View.GONE);

            // The lowercase wfextension decides the display: "video" or "image" are
            // center-cropped, and anything else uses the shared file-icon scale type.
            String type = element.wfextension != null ? element.wfextension.toLowerCase() : null;

            if (type != null && (type.contains("video") || type.contains("image"))) {
                holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.iv.setScaleType(CommonField.FILE_ICON_SCALETYPE);
            }

            // A video first gets a gray background, then a thumbnail from the local file or from
            // the remote thumbnail URL, plus a play overlay.
            if (type != null && type.contains("video")) {
                holder.iv.setImageResource(0);
                holder.iv.setBackgroundColor(btn_gray_up_deep);
                String filePath = AndroidMethod.getSnFilename(element.wffilename, element.url);
                setVideoThumb(holder, element.fileSn, filePath, element.thumbnails);
                holder.iv_vidio.setVisibility(View.VISIBLE);
                holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
            } else if (type != null && type.contains("image")) {
                holder.iv.setImageResource(0);
                holder.iv.setBackgroundColor(btn_gray_up_deep);
                imageLoader.displayImage(element.url + "&width=" + imageWidth + "&height=" + imageHeight, holder.iv, options);
                holder.btn_videoMark.setVisibility(View.GONE);
                holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
            } else {
                // For other files the filename replaces the subject label. The icon is chosen from
                // what getFilePrefix returns; a missing filename passes null.
                String prefix = null;

                if (element.wffilename != null && element.wffilename.trim().length() > 0) {
                    holder.tv_mark.setText(element.wffilename.trim());
                    holder.tv_mark.setVisibility(View.VISIBLE);
                    prefix = "" + AndroidMethod.getFilePrefix(element.wffilename.trim()).toLowerCase();
                } else {
                    holder.tv_mark.setVisibility(View.GONE);
                }

                AndroidMethod.setFileIcon(holder.iv, prefix);
                holder.iv.setBackgroundColor(Color.WHITE);

                holder.btn_videoMark.setVisibility(View.GONE);
                holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_red);
            }

            holder.view_element.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Media opens in MediaPagerActivity at page 0 with every attachment of the
                    // matter. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity
                    // context. Any other file goes to AndroidMethod.checkFile.
                    String type = element.wfextension != null ? element.wfextension.toLowerCase() : "";

                    if ((type.contains("video"))
                            || (type.contains("image"))) { // 点击图片或视频，用MeidiaPagerActivity预览。
                        ArrayList<PageData> pageDatas = CollectUtil.setPageDatas("" + matterResponse.formdocid, TaskDetailActivity.TAG, matterResponse.collections.wfcollectelems);
                        Intent intent = new Intent(context, MediaPagerActivity.class);
                        intent.putExtra("pagePosition", 0);
                        intent.putExtra("pageDatas", pageDatas);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else { //点击其他文件，询问下载，
                        AndroidMethod.checkFile(context, element.enterdate, element.url, element.wffilename, element.wfsize);
                    }
                }
            });
        } else {
            holder.view_element.setVisibility(View.GONE);
        }
    }

    /**
     * When the video already exists at the local path, a cached thumbnail is used, or else one is
     * made in the background. The task is stored as the view's tag so that only the newest task
     * for the view may draw. Otherwise the remote thumbnail is loaded instead.
     */
    private void setVideoThumb(InnerViewHolder holder, String fileSn, String url, String urlThumb) {
        File file = new File(url);

        if (file.exists()) {
            Bitmap bitmap = hm_videoItem.get(fileSn);
            if (bitmap != null) {
                holder.iv.setImageBitmap(bitmap);
            } else {
                GetVideoThumbAsync getVideoThumbAsync = new GetVideoThumbAsync(holder.iv, url, fileSn);
                holder.iv.setTag(getVideoThumbAsync);
                getVideoThumbAsync.execute();
            }
        } else {
            imageLoader.displayImage(urlThumb, holder.iv);
        }
    }

    /**
     * Recent-add mode is known only for MatterFragmentInner and notification hosts; for any other
     * host this returns null.
     */
    private MatterUtils.TodoClickType getTodoClickType() {
        MatterUtils.TodoClickType todoClickType = null;

        if (matterFragmentInner != null) todoClickType = matterFragmentInner.todoClickType;
        else if (notificationFragment != null) todoClickType = notificationFragment.todoClickType;

        return todoClickType;
    }

    /**
     * If the parent adapter reports isAsking, the tap is only recorded: the matter is marked new
     * and the view, tag index and row position are stored in the parent adapter. Otherwise the
     * prompt row becomes an empty input. That input becomes the parent's current edit field,
     * carrying the matter as its view tag, and takes focus.
     */
    private void addMatterClick(InnerViewHolder holder, MatterResponse.Matter matterResponse, int index, int position) {
        if (tagAdapter.isAsking) {
            matterResponse.isNew = true;
            tagAdapter.clickedView = holder.ll_status;
            tagAdapter.clickedTagPosition = index;
            tagAdapter.clickedMatterPosition = position;
            return;
        }

        matterResponse.isNew = false;
        matterResponse.inputStr = "";

        holder.tv_msg.setVisibility(View.GONE);
        holder.et.setVisibility(View.VISIBLE);
        holder.iv_status.setImageResource(0);
        setStatusBg(holder.iv_status, gd_unselect, matterResponse);

        holder.et.setText("");
        tagAdapter.currentEditText = holder.et;
        tagAdapter.currentEditText.setTag(matterResponse);

        tagAdapter.currentEditText.setFocusable(true);
        tagAdapter.currentEditText.setFocusableInTouchMode(true);
        tagAdapter.currentEditText.requestFocus();
        tagAdapter.currentEditText.findFocus();
    }

    /**
     * Turns a saved row into an editor. The matter is marked SAVED, its subject is copied into the
     * edit field with the cursor at the end, the field becomes the parent's current edit field and
     * takes focus, and the soft keyboard is requested.
     */
    private void msgClick(InnerViewHolder holder, MatterResponse.Matter matterResponse) {
        holder.tv_msg.setVisibility(View.GONE);
        holder.et.setVisibility(View.VISIBLE);
        matterResponse.matterStatus = MatterResponse.MatterStatus.SAVED;
        tagAdapter.currentEditText = holder.et;
        tagAdapter.currentEditText.setTag(matterResponse);

        if (matterResponse.msubject != null && matterResponse.msubject.trim().length() > 0)
            holder.tv_msg.setText(matterResponse.msubject.trim());
        else
            holder.tv_msg.setText("");

        tagAdapter.currentEditText.setText(holder.tv_msg.getText());
        tagAdapter.currentEditText.setSelection(holder.tv_msg.getText().length());

        tagAdapter.currentEditText.setFocusable(true);
        tagAdapter.currentEditText.setFocusableInTouchMode(true);
        tagAdapter.currentEditText.requestFocus();
        tagAdapter.currentEditText.findFocus();
        tagAdapter.setSoft(true);
    }

    @Override
    public InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.layout_matter_view_recent_add, parent, false);

        return new InnerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (matters == null) return 0;

        // Shows min(list size, itemCount_normal + 10) rows; with 25 matters and itemCount_normal
        // 10 that is 20. tag is read whenever the list is non-null.
        return matters.size() >= tag.itemCount_normal + 10 ? tag.itemCount_normal + 10 : matters.size();
    }

    /**
     * Pages in up to 10 more rows. For 25 matters and itemCount_normal 10, 20 rows are shown; 20 +
     * 10 >= 25, so itemCount_normal grows by 5 to 15 and 5 rows are inserted at 20. With 50
     * matters it would grow by 10 instead. It returns early when every row is already shown.
     */
    public void notifyItemRangeInserted() {
        int itemCount = getItemCount();
        if (itemCount >= matters.size()) return;

        if (itemCount + 10 >= matters.size()) tag.itemCount_normal += (matters.size() - itemCount);
        else tag.itemCount_normal += 10;

        notifyItemRangeInserted(itemCount, getItemCount() - itemCount);

        alFormdocid.clear();
        for (MatterResponse.Matter matter : matters) alFormdocid.add(matter.formdocid);
    }

    /**
     * Replaces one matter and redraws its row. An invalid position throws and is swallowed.
     */
    public void updateByPosition(int position, MatterResponse.Matter matter) {
        try {
            matters.set(position, matter);
            notifyItemChanged(position);
        } catch (Exception e) {
        }
    }

    /**
     * Avatar loading is left to the host. A blank URL shows the placeholder, and with no known
     * host nothing is loaded.
     */
    private void loadImage(ImageView imageView, String url) {
        if (url != null && url.trim().length() > 0) {
            if (matterFragmentInner != null)
                matterFragmentInner.loadImage(url.trim(), imageView);
            else if (workAssignedFrangmet != null)
                workAssignedFrangmet.loadImage(url.trim(), imageView);
            else if (notificationFragment != null)
                notificationFragment.loadImage(url.trim(), imageView);
        } else {
            imageView.setImageResource(R.drawable.contact_picture_placeholder);
        }
    }

    /**
     * Builds a new drawable for each view so that recycled rows never share one. The color comes
     * from WorkUitls for this matter. Passing gd_selected gives a solid fill; anything else gives
     * a 1dp outline.
     */
    private void setStatusBg(ImageView imageView, GradientDrawable gd, MatterResponse.Matter matter) {
        int color = WorkUitls.getMatterStatusBgColor(matter, color_theme);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(myfs);
        if (gd == gd_selected) gradientDrawable.setColor(color);
        else gradientDrawable.setStroke(dp2, color);
        imageView.setBackground(gradientDrawable);
    }

    /**
     * Holds one row's views and owns its member-strip adapter. The swipe listener makes sure only
     * one row across the tag adapter stays open.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public SwipeRevealLayout swipeLayout;
        public View view_item;
        public TextView tv_set_readed;
        public TextView tv_archive;
        public LinearLayout ll_status;
        public ImageView iv_status;
        public ImageView iv_icon;
        public TextView tv_name;
        public TextView tv_msg;
        public TextView tv_time;
        public EditText et;
        public View view_m;
        public TextView tv_msg_content;
        public View view_element;
        public ImageView iv;
        public ImageView iv_vidio;
        public Button btn_videoMark;
        public TextView tv_mark;
        public TextView tv;
        public View itemSpacer;
        public TextView tv_tag_name;
        public RecyclerView recyclerView_users;
        public MatterUserAdapter userAdapter;
        public LinearLayoutManager layoutManager;
        private LinearLayout ll_user_operate;
        public ImageView iv_add_member;
        public LinearLayout ll_me_status;
        public ImageView iv_me_icon;
        public ImageView iv_me_status;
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


        public InnerViewHolder(View view) {
            super(view);
            this.view = view;
            swipeLayout = view.findViewById(R.id.swipeLayout);
            view_item = view.findViewById(R.id.view_item);
            tv_set_readed = view.findViewById(R.id.tv_set_readed);
            tv_archive = view.findViewById(R.id.tv_archive);
            ll_status = view.findViewById(R.id.ll_status);
            iv_status = view.findViewById(R.id.iv_status);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_name = view.findViewById(R.id.tv_name);
            tv_msg = view.findViewById(R.id.tv_msg);
            tv_time = view.findViewById(R.id.tv_time);
            et = view.findViewById(R.id.et);
            view_m = view.findViewById(R.id.view_m);
            tv_msg_content = view.findViewById(R.id.tv_msg_content);
            view_element = view.findViewById(R.id.view_element);
            iv = view.findViewById(R.id.iv);
            iv_vidio = view.findViewById(R.id.iv_vidio);
            btn_videoMark = view.findViewById(R.id.btn_videoMark);
            tv_mark = view.findViewById(R.id.tv_mark);
            tv = view.findViewById(R.id.tv);
            // R.id.a is the spacer whose height bind copies from view_item.
            itemSpacer = view.findViewById(R.id.a);
            tv_tag_name = view.findViewById(R.id.tv_tag_name);
            recyclerView_users = view.findViewById(R.id.recyclerView_users);
            ll_user_operate = view.findViewById(R.id.ll_user_operate);
            iv_add_member = view.findViewById(R.id.iv_add_member);
            ll_me_status = view.findViewById(R.id.ll_me_status);
            iv_me_icon = view.findViewById(R.id.iv_me_icon);
            iv_me_status = view.findViewById(R.id.iv_me_status);
            tv_me_status = view.findViewById(R.id.tv_me_status);
            tv_have_absent = view.findViewById(R.id.tv_have_absent);
            tv_have_read = view.findViewById(R.id.tv_have_read);
            ll_due_time = view.findViewById(R.id.ll_due_time);
            iv_due_flag = view.findViewById(R.id.iv_due_flag);
            tv_due_time = view.findViewById(R.id.tv_due_time);
            tv_due_time_prompt = view.findViewById(R.id.tv_due_time_prompt);
            view_wfforumnote = view.findViewById(R.id.view_wfforumnote);
            iv_wfforumnote_icon = view.findViewById(R.id.iv_wfforumnote_icon);
            tv_wfforumnote_count = view.findViewById(R.id.tv_wfforumnote_count);
            tv_wfforumnote = view.findViewById(R.id.tv_wfforumnote);
            tv_note_time = view.findViewById(R.id.tv_note_time);
            tv_unread_flag = view.findViewById(R.id.tv_unread_flag);

            // The user's own status views are handed to the member adapter through a TempHolder,
            // so that adapter can fill them.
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

            swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout view) {
                    // Opening this row closes the row that was open before and records this one as
                    // current in the parent adapter.
                    if (tagAdapter.currentSwipeLayout != null && tagAdapter.currentSwipeLayout != InnerViewHolder.this.swipeLayout) {
                        tagAdapter.currentSwipeLayout.close(true);
                    }
                    tagAdapter.currentSwipeLayout = InnerViewHolder.this.swipeLayout;
                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {
                    // Any slide during long-click mode is closed at once.
                    if (tagAdapter.isLongClickButton) view.close(true);
                }

                @Override
                public void onClosed(SwipeRevealLayout view) {

                }
            });

            view_item.setBackgroundColor(color_white);
            view_element.setPadding(0, imgTopPadding, 0, 0);

            swipeLayout.setLockDrag(false);
        }
    }

    /**
     * Makes a video thumbnail at the current attachment size off the main thread. Failures are
     * swallowed and give null. The result is drawn only if the view still carries this task as its
     * tag, and it is cached under the file id in every case.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
        public ImageView imageView;
        public String url;
        public String id;
        private Bitmap bitmap;

        public GetVideoThumbAsync(ImageView iv, String url, String id) {
            this.imageView = iv;
            this.url = url;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {
            try {
                bitmap = myThumbnailUtils.createVideoThumbnail(url, imageWidth, imageHeight);
            } catch (Exception e) {
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (imageView.getTag() == this) imageView.setImageBitmap(result);
            hm_videoItem.put(id, result);
        }
    }
}
