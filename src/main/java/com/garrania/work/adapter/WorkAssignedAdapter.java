/*
 * Binds a list of DocTaskItem tasks into RecyclerView cards, each showing subject, message,
 * project, assignor, dates, executor progress and unread markers, with a status icon whose picture
 * and tap action depend on whether the signed-in user (idUser) created the task, executes it or is
 * only copied on it. The constructor works out from the context which host screen it lives in and
 * keeps one of up to four host references. Every status change, such as finish, restart, mark
 * uncompleted or complete, is passed to the first non-null host in the order fragment, search
 * activity, chat activity, all-task activity. setData does all binding and wires the click
 * handlers, which in turn reach onClickItemStatus, updateTaskStatus and jumpTo. setKeyWords only
 * stores the search term, so the list has to be refreshed afterwards for highlighting to appear.
 */
package com.garrania.work.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.ChatNewActivity;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.WorkAssignedFrangmet;
import com.garrania.collect.bean.Element;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.common.RoundImageView;
import com.garrania.mainbottom.ItemType;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.AllTaskByIDActivity;
import com.garrania.work.activity.SearchTaskResultActivity;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.utils.AllTaskPopupWindow;
import com.garrania.work.utils.MyTaskPopupWindow;
import com.garrania.work.utils.SetTaskDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Renders each row from the shared items list and routes user actions to the hosting screen rather
 * than changing tasks itself, except for a few local read and unread flags.
 */
public class WorkAssignedAdapter extends RecyclerView.Adapter<WorkAssignedAdapter.WorkAssignedViewHolder> {
    private Context context;
    /**
     * Held by reference; notifyDataSetChanged(ArrayList) swaps it out, and getItemCount treats
     * null as an empty list.
     */
    private ArrayList<DocTaskItem> items;

    /**
     * Highlight colour passed to AndroidMethod.matcherSearchMsg for keyword matches in subject and
     * message.
     */
    public int mTextColor;
    public int color_3F3F3F;
    public int color_F3F2F7;
    public int color_8E8E93;
    public int color_F1F6FD;
    public int color_FF3227;
    public int color_B4B4B4;
    /**
     * Fill for the base layer of the default header background built in the constructor.
     */
    public int color_05000000;
    private String str_un_complete;
    private String str_completed;
    private String str_news;
    private String str_me_send;
    private String str_me;
    private String str_no_subjct;
    public String str_mission_completed;
    public String str_cc_to_operate;
    public String str_complete;
    public String str_due;
    public String str_create;
    /**
     * Host references: the constructor sets at most one of the three activity fields, based on the
     * context's runtime type, while the fragment is passed in separately; when both are set, the
     * fragment wins in the dispatch chains because it is checked first.
     */
    private WorkAssignedFrangmet fragment;
    private SearchTaskResultActivity searchTaskResultActivity;
    private ChatNewActivity unReadTaskActivity;

    /**
     * idUser is compared as a string against the creator id, executor ids and doIds; a null
     * keywords value turns highlighting off.
     */
    private String idUser, keywords;
    /**
     * Width is the icon_ing bitmap width plus 20dp, height matches the parent; applied to iv_temp
     * so the tappable status area is wider than the icon itself.
     */
    private LinearLayout.LayoutParams layoutParams;

    private AllTaskPopupWindow allTaskPopupWindow;
    private MyTaskPopupWindow myTaskPopupWindow;
    /**
     * Scratch slot reused on every bind to hold the per-colour header background looked up from
     * WorkUitls.layerDrawableHashMap.
     */
    private LayerDrawable layerDrawableTemp;
    /**
     * Default header background, used when the task's wfcolor has no entry in the map or cannot be
     * read; one instance is shared by all rows.
     */
    private LayerDrawable layerDrawable;
    private View parentView;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    private AllTaskByIDActivity allTaskByIDActivity;

    /**
     * The context must be an Activity, because the cast when building allTaskPopupWindow throws
     * ClassCastException otherwise.
     */
    public WorkAssignedAdapter(Context context, WorkAssignedFrangmet fragment, View parentView, MyTaskPopupWindow myTaskPopupWindow, String idUser, ArrayList<DocTaskItem> items) {
        this.context = context;
        // else-if order means only the first matching host type is stored; any other context type
        // leaves all three activity fields null.
        if (context instanceof SearchTaskResultActivity) {
            this.searchTaskResultActivity = (SearchTaskResultActivity) context;
        } else if (context instanceof ChatNewActivity) {
            this.unReadTaskActivity = (ChatNewActivity) context;
        } else if (context instanceof AllTaskByIDActivity) {
            this.allTaskByIDActivity = (AllTaskByIDActivity) context;
        }

        this.fragment = fragment;
        this.parentView = parentView;
        this.myTaskPopupWindow = myTaskPopupWindow;
        this.idUser = idUser;
        this.items = items;
        // Starts without highlighting until setKeyWords supplies a non-blank term.
        this.keywords = null;

        Resources resources = context.getResources();
        mTextColor = resources.getColor(R.color.color_F36306);

        color_3F3F3F = resources.getColor(R.color.color_3F3F3F);
        color_F3F2F7 = resources.getColor(R.color.color_F3F2F7);
        color_8E8E93 = resources.getColor(R.color.color_8E8E93);
        color_F1F6FD = resources.getColor(R.color.color_F1F6FD);
        color_FF3227 = resources.getColor(R.color.color_FF3227);

        color_B4B4B4 = resources.getColor(R.color.color_B4B4B4);
        color_05000000 = resources.getColor(R.color.color_05000000);
        str_un_complete = context.getString(R.string.str_undone);
        str_completed = context.getString(R.string.str_finished);
        str_news = context.getString(R.string.str_msg);
        str_me_send = context.getString(R.string.str_send);
        str_me = context.getString(R.string.ME);
        str_no_subjct = context.getString(R.string.no_subjct);
        str_mission_completed = context.getString(R.string.str_mission_completed);
        str_cc_to_operate = context.getString(R.string.str_cc_to_operate);

        str_complete = context.getString(R.string.str_complete);
        str_due = context.getString(R.string.str_due);
        str_create = context.getString(R.string.str_create);

        //图片加载
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).discCacheSize(100 * 1024 * 1024).build();
        // Avatar display options: memory caching off, disk caching on, EXIF orientation honoured,
        // decoding to RGB_565 and downsampling by powers of two.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);

        int offSetLeft = AndroidMethod.dip2px(context, 1);
        int offSetHeight = AndroidMethod.dip2px(context, 2);
        int offSetBottom = AndroidMethod.dip2px(context, 3);
        int roundRatio = AndroidMethod.dip2px(context, 6);
        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the four nonzero values round only the top two corners by 6dp.
        float[] roundArray = {roundRatio, roundRatio, roundRatio, roundRatio, 0, 0, 0, 0};

        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setShape(GradientDrawable.RECTANGLE);
        drawable1.setCornerRadii(roundArray);//使上方2个角呈圆角
        drawable1.setColor(color_05000000);//颜色

        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setShape(GradientDrawable.RECTANGLE);
        drawable2.setCornerRadii(roundArray);//使上方2个角呈圆角
        drawable2.setColor(Color.parseColor(WorkUitls.THEME_COLOR));//颜色

        // Two stacked rectangles: the translucent base and the theme-coloured face on top.
        layerDrawable = new LayerDrawable(new Drawable[]{drawable1, drawable2});
        // Insets the top layer by 1dp left, 2dp top, 3dp right and 0 bottom, so a thin band of the
        // base layer shows around the face on three sides.
        layerDrawable.setLayerInset(1, offSetLeft, offSetHeight, offSetBottom, 0);

        // The bitmap is decoded only to read its width for layoutParams.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_ing);
        layoutParams = new LinearLayout.LayoutParams(bitmap.getWidth() + AndroidMethod.dip2px(context, 20), LinearLayout.LayoutParams.MATCH_PARENT);

        allTaskPopupWindow = new AllTaskPopupWindow((Activity) context, idUser);
    }

    /**
     * Blank or null input clears highlighting; otherwise the trimmed term is stored. Nothing is
     * redrawn here, so the caller must notify the adapter.
     */
    public void setKeyWords(String keywords) {
        if (keywords == null || keywords.trim().length() == 0) {
            this.keywords = null;
        } else {
            this.keywords = keywords.trim();
        }
    }

    /**
     * Binds one row and sets all of its listeners; the position must be valid for items. Because
     * holders are recycled, every branch below explicitly sets visibility, text, colour and paint
     * flags instead of relying on defaults.
     */
    public void setData(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof WorkAssignedViewHolder)) return;
        WorkAssignedViewHolder vh = ((WorkAssignedViewHolder) holder);
        DocTaskItem docTaskItem = items.get(position);
        // The attachment grid is shown only when there is at least one collected element; the
        // holder's own gvAdapter is re-initialised with this row's data.
        if (docTaskItem.collections != null && docTaskItem.collections.wfcollectelems != null && docTaskItem.collections.wfcollectelems.size() > 0) {
            ArrayList<Element> wfcollectelems = docTaskItem.collections.wfcollectelems;
            vh.gvAdapter.init(vh.myGridView, wfcollectelems, docTaskItem, true);
            vh.myGridView.setAdapter(vh.gvAdapter);
            vh.myGridView.setVisibility(View.VISIBLE);
        } else {
            vh.myGridView.setVisibility(View.GONE);
        }

        if (docTaskItem.project_name != null && docTaskItem.project_name.trim().length() > 0) {
            vh.tv_project.setText(docTaskItem.project_name.trim());
        } else {
            vh.tv_project.setText("");
        }

        // A blank date, or one containing the all-zero placeholder, leaves the creation time
        // empty.
        if (docTaskItem.date_created != null && docTaskItem.date_created.trim().length() > 0 && (!docTaskItem.date_created.contains("00-00-00 00:00:00"))) {
            vh.tv_create_time.setText(AndroidMethod.getTimeStr1(context, docTaskItem.date_created.trim()) + "  " + str_create);
        } else {
            vh.tv_create_time.setText("");
        }

        if (docTaskItem.sender_project_name != null && docTaskItem.sender_project_name.trim().length() > 0) {
            vh.tv_creator_project.setText(docTaskItem.sender_project_name.trim());
            vh.tv_creator_project.setVisibility(View.VISIBLE);
        } else {
            vh.tv_creator_project.setVisibility(View.GONE);
        }

        if (docTaskItem.msubject != null && docTaskItem.msubject.trim().length() > 0) {
            AndroidMethod.showFaceText(context, vh.tv_subject, docTaskItem.msubject.trim());
        } else {
            vh.tv_subject.setText(str_no_subjct);
        }

        if (docTaskItem.message_body != null && docTaskItem.message_body.trim().length() > 0) {
            AndroidMethod.showFaceText(context, vh.tv_msg, docTaskItem.message_body.trim());
            vh.tv_msg.setVisibility(View.VISIBLE);
        } else {
            // Cleared as well as hidden, so the keyword step below reads an empty string instead
            // of a recycled row's text.
            vh.tv_msg.setText("");//message_body 可能为null
            vh.tv_msg.setVisibility(View.GONE);
        }
        //关键字
        if (keywords != null) {
            vh.tv_subject.setText(AndroidMethod.matcherSearchMsg(mTextColor, vh.tv_subject.getText().toString(), keywords));
            vh.tv_msg.setText(AndroidMethod.matcherSearchMsg(mTextColor, vh.tv_msg.getText().toString(), keywords));
        }

        // State 1 takes the else branch, which hides the status icon, pin and all-work button;
        // every other state gets a tappable status icon.
        if (docTaskItem.wfstateseq != 1) {
            vh.iv_select.setVisibility(View.VISIBLE);
            vh.iv1.setVisibility(View.GONE);
            vh.iv_temp.setVisibility(View.VISIBLE);
            vh.iv2.setVisibility(View.GONE);
            vh.tv_subject.setVisibility(View.VISIBLE);
            // icon_close is kept only for state 5, or when the user is in doIds and the task-level
            // completed value is 0; every other path picks another icon.
            int resID = R.drawable.icon_close;
            // Closed task: the creation time gives way to the closed label, and the subject is
            // greyed and struck through.
            if (docTaskItem.wfstateseq == 5) {//已完结
                vh.tv_create_time.setVisibility(View.GONE);
                vh.tv_closed.setVisibility(View.VISIBLE);
                vh.tv_subject.setTextColor(color_B4B4B4);
                // setFlags replaces every paint flag, including anti-aliasing, which is why
                // anti-aliasing is switched back on after this block.
                vh.tv_subject.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                vh.tv_closed.setVisibility(View.INVISIBLE);
                vh.tv_create_time.setVisibility(View.VISIBLE);
                // User is among the executors. A task-level completed value of 0 is drawn as done,
                // with a struck grey subject.
                if (docTaskItem.doIds.contains(idUser)) {
                    if (docTaskItem.completed == 0) {
                        vh.tv_subject.setTextColor(color_B4B4B4);
                        vh.tv_subject.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        // Per-user state decides the icon: 0 gives icon_task_completed2 with
                        // strike-through, 3 gives icon_ing, 4 gives icon_refuse, and any other
                        // value gives icon_task_unselect. For example, me.completed 4 leads to a
                        // normal subject and the refuse icon.
                        if (docTaskItem.me != null) {//我是执行者
                            if (docTaskItem.me.completed == 0) {//全员完成中对我：我自己完成或拒绝 记录(整体完成未完成该字段未更新)
                                vh.tv_subject.setTextColor(color_B4B4B4);
                                vh.tv_subject.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                resID = R.drawable.icon_task_completed2;
                            } else {
                                vh.tv_subject.setTextColor(color_3F3F3F);
                                vh.tv_subject.getPaint().setFlags(0);

                                if (docTaskItem.me.completed == 3) {//标记未完成，显示ing图片
                                    resID = R.drawable.icon_ing;
                                } else if (docTaskItem.me.completed == 4) {
                                    resID = R.drawable.icon_refuse;
                                } else {
                                    resID = R.drawable.icon_task_unselect;
                                }
                            }
                        } else {
                            vh.tv_subject.setTextColor(color_3F3F3F);
                            vh.tv_subject.getPaint().setFlags(0);
                            resID = R.drawable.icon_task_unselect;
                        }
                    }
                } else {
                    // User is not in doIds: the creator sees icon_task_unselect, and anyone else
                    // sees icon_cc unless their own record is 4, in which case they see
                    // icon_refuse.
                    if (idUser.equals("" + docTaskItem.workerid)) {//创建者
                        vh.tv_subject.setTextColor(color_3F3F3F);
                        vh.tv_subject.getPaint().setFlags(0);
                        resID = R.drawable.icon_task_unselect;
                    } else {
                        if (docTaskItem.me != null && docTaskItem.me.completed == 4) {//如果我是执行者拒绝，则显示拒绝图标
                            resID = R.drawable.icon_refuse;
                        } else {
                            resID = R.drawable.icon_cc;
                        }
                        vh.tv_subject.setTextColor(color_3F3F3F);
                        vh.tv_subject.getPaint().setFlags(0);
                    }
                }
            }
            vh.iv_select.setImageResource(resID);
            // iv_temp has its image cleared and gets the wider layout so it acts as an extra touch
            // target next to iv_select.
            vh.iv_temp.setImageResource(0);//移动区域使用
            vh.iv_temp.setLayoutParams(layoutParams);

            vh.tv_subject.getPaint().setAntiAlias(true); //抗锯齿
            // Both views share one handler, and popups always anchor on iv_select whichever view
            // was tapped.
            onClickItemStatus(vh.iv_temp, vh.iv_select, docTaskItem);
            onClickItemStatus(vh.iv_select, vh.iv_select, docTaskItem);

            if (docTaskItem.favouriteCheck) {
                vh.iv_ding.setVisibility(View.VISIBLE);//置顶显示
            } else {
                vh.iv_ding.setVisibility(View.GONE);
            }
            // Hidden on the per-creator task screen, where listing that creator's tasks again
            // would add nothing.
            if (allTaskByIDActivity != null) {
                vh.iv_all_work.setVisibility(View.GONE);
            } else {
                vh.iv_all_work.setVisibility(View.VISIBLE);
            }
        } else {
            vh.iv_select.setVisibility(View.GONE);
            vh.iv_temp.setVisibility(View.GONE);
            vh.iv2.setVisibility(View.INVISIBLE);
            vh.tv_create_time.setVisibility(View.VISIBLE);
            vh.tv_closed.setVisibility(View.INVISIBLE);
            vh.iv_all_work.setVisibility(View.GONE);
            vh.iv_ding.setVisibility(View.GONE);

            vh.iv1.setVisibility(View.INVISIBLE);
            vh.tv_subject.setTextColor(color_3F3F3F);
            vh.tv_subject.getPaint().setFlags(0);
            vh.tv_subject.getPaint().setAntiAlias(true); //抗锯齿
        }

        // Set for every row even when the button is hidden; opens the popup listing tasks by this
        // row's creator id and name.
        vh.iv_all_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTaskPopupWindow.showPopupWindow(parentView, vh.iv_all_work, vh.iv_all_work, "" + docTaskItem.workerid, docTaskItem.userName);
            }
        });

        // The creator being the current user shows str_me_send; otherwise a non-blank remark name
        // from getRmkNameFromObj overrides the plain userName.
        if (("" + docTaskItem.workerid).equals(idUser)) {
            vh.tv_assignor.setText(str_me_send);
        } else if (docTaskItem.userName != null && docTaskItem.userName.trim().length() > 0) {
            vh.tv_assignor.setText(docTaskItem.userName.trim());
            String rmkName = AndroidMethod.getRmkNameFromObj(docTaskItem, false);
            if (rmkName != null && rmkName.trim().length() > 0) {
                vh.tv_assignor.setText(rmkName);
            }
        } else {
            vh.tv_assignor.setText("");
        }

        if (docTaskItem.userIcon != null && docTaskItem.userIcon.trim().length() > 0) {
            // Loads the avatar asynchronously with the options above; a blank URL falls back to
            // the placeholder so a recycled row does not keep another user's picture.
            imageLoader.displayImage(docTaskItem.userIcon.trim(), vh.iv_assignor, options, null, null);
        } else {
            vh.iv_assignor.setImageResource(R.drawable.contact_picture_placeholder);
        }

        vh.iv_assignor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTo(docTaskItem);
            }
        });
        vh.ll_assignor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTo(docTaskItem);
            }
        });

        // Visibility follows whatever getTimeStr2 returns; a null or blank result hides the
        // start-time row.
        String startTime = AndroidMethod.getTimeStr2(context, docTaskItem.start_date);
        if (startTime != null && startTime.trim().length() > 0) {
            vh.tv_start_time.setText(startTime);
            vh.ll_start_time.setVisibility(View.VISIBLE);
        } else {
            vh.tv_start_time.setText("");
            vh.ll_start_time.setVisibility(View.GONE);
        }

        // Due date uses the same placeholder rule as the creation date; an overdue date is drawn
        // in color_FF3227, otherwise in color_8E8E93.
        if (docTaskItem.due_date != null && docTaskItem.due_date.trim().length() > 0 && (!docTaskItem.due_date.contains("00-00-00 00:00:00"))) {
            vh.ll_due_time.setVisibility(View.VISIBLE);
            vh.tv_due_time.setText(AndroidMethod.getTimeStr2(context, docTaskItem.due_date.trim()));
            if (AndroidMethod.isOverdue(docTaskItem.due_date.trim())) {
                vh.tv_due_time.setTextColor(color_FF3227);
            } else {
                vh.tv_due_time.setTextColor(color_8E8E93);
            }
        } else {
            vh.tv_due_time.setText("");
            vh.ll_due_time.setVisibility(View.GONE);
        }

        // No executors shows str_un_complete; one executor shows a name plus their state; several
        // show a count. Example: completedCount 2 with 5 executors gives "2/5 " followed by
        // str_completed.
        StringBuffer buffer = new StringBuffer();
        if (docTaskItem.executes == null || docTaskItem.executes.size() == 0) {
            vh.tv_status.setText(str_un_complete);
        } else {
            if (docTaskItem.executes.size() == 1) {
                // Name priority for a single executor: str_me for the current user, then a
                // non-blank entry in MyApplication.hmUserUndel, then viewUserName.
                if (idUser.equals(docTaskItem.executes.get(0).id_user)) {
                    buffer.append(str_me);
                } else {
                    String rmkName = MyApplication.hmUserUndel.get(docTaskItem.executes.get(0).id_user);
                    if (rmkName != null && rmkName.trim().length() > 0) {
                        buffer.append(rmkName);
                    } else {
                        buffer.append(docTaskItem.executes.get(0).viewUserName);
                    }
                }
                buffer.append(" ");
                // As elsewhere in this class, completed 0 is treated as done.
                if (docTaskItem.executes.get(0).completed == 0) {
                    buffer.append(str_completed);
                } else {
                    buffer.append(str_un_complete);
                }
                vh.tv_status.setText(buffer);
            } else {
                vh.tv_status.setText(docTaskItem.completedCount + "/" + docTaskItem.executes.size() + " " + str_completed);
            }
        }

        vh.tv_dynamic.setText(docTaskItem.commentCount + " " + str_news);

        if (docTaskItem.muteStatus) {
            vh.iv_mute.setVisibility(View.VISIBLE);
        } else {
            vh.iv_mute.setVisibility(View.GONE);
        }

        // A null wfcolor throws on trim and ends in the catch, and a colour missing from the map
        // gives null; both cases fall back to the shared default background.
        try {
            layerDrawableTemp = WorkUitls.layerDrawableHashMap.get(docTaskItem.wfcolor.trim());
            if (layerDrawableTemp == null) {
                vh.ll_top.setBackground(layerDrawable);
            } else {
                vh.ll_top.setBackground(layerDrawableTemp);
            }
        } catch (Exception e) {
            vh.ll_top.setBackground(layerDrawable);
        }

        // The unread bottom background is used only when the user's own record is 1 and isadmin is
        // not 2.
        if (docTaskItem.me == null || docTaskItem.me.completed != 1 || docTaskItem.me.isadmin == 2) {
            vh.ll_bottom.setBackgroundResource(R.drawable.work_task_readed_bottom);
        } else {
            vh.ll_bottom.setBackgroundResource(R.drawable.work_task_unread_bottom);
        }

        if (docTaskItem.bubbleText > 0) {
            vh.iv_flag.setVisibility(View.VISIBLE);
        } else {
            vh.iv_flag.setVisibility(View.INVISIBLE);
        }

        // Opening a row clears its local unread markers before starting TaskDetailActivity, and
        // flags the shared fragment and chat screen so they refresh their counts.
        vh.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonField.chatNewActivity != null) {
                    CommonField.chatNewActivity.unreadTaskViewFlag = true;
                }
                Intent intent = new Intent(context, TaskDetailActivity.class);
                if (docTaskItem.bubbleText > 0) {
                    // Clears the bubble locally and redraws using the position captured when this
                    // row was bound.
                    docTaskItem.bubbleText = 0;
                    notifyItemChanged(position);
                    if (CommonField.workAssignedFrangmetTest != null) {
                        CommonField.workAssignedFrangmetTest.isNeedToAskUnreadAllCount = true;
                    }
                }
                if (docTaskItem.me != null && docTaskItem.me.completed == 1) {
                    // Marks the user's record as read (1 to 2); the bottom background switches at
                    // once only when CommonField.workAssignedFrangmetTest exists.
                    docTaskItem.me.completed = 2;
                    if (CommonField.workAssignedFrangmetTest != null) {
                        CommonField.workAssignedFrangmetTest.isNeedToAsk = true;
                        vh.ll_bottom.setBackgroundResource(R.drawable.work_task_readed_bottom);
                        if (CommonField.chatNewActivity != null) {
                            CommonField.chatNewActivity.clearRedPoint(ItemType.WORK);
                        }
                    }
                }

                if (unReadTaskActivity != null) {
                    unReadTaskActivity.rememberDocTaskItem(docTaskItem);//记录点击的任务
                }
                // Extras passed on: form id as a string, the task object and the bound position.
                intent.putExtra("docId", "" + docTaskItem.formdocid);
                intent.putExtra("DocTaskItem", docTaskItem);
                intent.putExtra("PosiTion", position);
                context.startActivity(intent);
            }
        });

        // Accept and refuse buttons appear only when hosted by ChatNewActivity without a fragment;
        // their handlers do nothing for other hosts.
        if (unReadTaskActivity != null && fragment == null) {
            vh.ll_do.setVisibility(View.VISIBLE);
        } else {
            vh.ll_do.setVisibility(View.GONE);
        }
        vh.ll_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unReadTaskActivity != null) {
                    // UserIntField6 equal to 1 routes acceptance through a tag-list dialog first;
                    // any other value accepts directly.
                    if (docTaskItem.UserIntField6 == 1) {
                        unReadTaskActivity.showEventTaglistDialog(docTaskItem);
                    } else {
                        unReadTaskActivity.setDocTaskAccepted(docTaskItem);
                    }
                }
            }
        });
        vh.ll_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unReadTaskActivity != null) {
                    unReadTaskActivity.setDocTaskRefused(docTaskItem);
                }
            }
        });
    }

    /**
     * Chooses the action for a status tap from the same role tests setData used for the icon.
     * Creators can restart closed tasks, finish tasks, or use their executor popup; executors get
     * the executor popup or a message; copied users get a limited popup. showView is the popup
     * anchor.
     */
    private void onClickItemStatus(ImageView imageView, View showView, final DocTaskItem docTaskItem) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idUser.equals("" + docTaskItem.workerid)) {//是创建者
                    // Creator of a closed task is offered the restart dialog (type 2).
                    if (docTaskItem.wfstateseq == 5) {//已完结
                        updateTaskStatus(2, docTaskItem);
                    } else {
                        if (docTaskItem.doIds.contains(idUser)) {
                            if (docTaskItem.me != null) {//我是执行者
                                // Creator who is also a finished executor is offered the two-way
                                // dialog (type 4): mark uncompleted or close the task.
                                if (docTaskItem.me.completed == 0) {//全员完成中对我：我自己完成或拒绝 记录(整体完成未完成该字段未更新)
                                    updateTaskStatus(4, docTaskItem);
                                } else {
                                    if (docTaskItem.me.completed == 3) {
                                        // Popup mode 1 with item flags that depend on whether the
                                        // user's state is 3; the flag meanings live in
                                        // MyTaskPopupWindow.
                                        myTaskPopupWindow.setPopupWindowItemVisibility(1, false, false, true, false, true);
                                        myTaskPopupWindow.showPopupWindow(parentView, showView, docTaskItem, null);
                                    } else {
                                        myTaskPopupWindow.setPopupWindowItemVisibility(1, true, false, true, false, true);
                                        myTaskPopupWindow.showPopupWindow(parentView, showView, docTaskItem, null);
                                    }
                                }
                            } else {//只能结束任务
                                // Creator listed in doIds but with no per-user record: the host is
                                // asked to complete the task at once, with no dialog.
                                if (fragment != null) {
                                    fragment.setDocTaskComplete(docTaskItem);
                                } else if (searchTaskResultActivity != null) {
                                    searchTaskResultActivity.setDocTaskComplete(docTaskItem);
                                } else if (unReadTaskActivity != null) {
                                    unReadTaskActivity.setDocTaskComplete(docTaskItem);
                                } else if (allTaskByIDActivity != null) {
                                    allTaskByIDActivity.setDocTaskComplete(docTaskItem);
                                }
                            }
                        } else {//只能结束任务
                            // Creator who is not an executor only gets the close dialog (type 1).
                            updateTaskStatus(1, docTaskItem);
                        }
                    }
                } else {//不是创建者
                    if (docTaskItem.doIds.contains(idUser)) {
                        // Executor of a closed task, or of one whose task-level completed value is
                        // 0, only sees the str_mission_completed message.
                        if (docTaskItem.wfstateseq == 5) {//已完结
                            Toast.makeText(context, str_mission_completed, Toast.LENGTH_SHORT).show();
                        } else {
                            if (docTaskItem.completed == 0) {
                                Toast.makeText(context, str_mission_completed, Toast.LENGTH_SHORT).show();
                            } else {
                                if (docTaskItem.me != null) {//我是执行者
                                    if (docTaskItem.me.completed == 0) {//全员完成中对我：我自己完成或拒绝 记录(整体完成未完成该字段未更新)
                                        // Executor already done is offered the single-action
                                        // dialog to mark it uncompleted again (type 3).
                                        updateTaskStatus(3, docTaskItem);//标记为未完成
                                    } else {
                                        if (docTaskItem.me.completed == 3) {
                                            myTaskPopupWindow.setPopupWindowItemVisibility(1, false, true, true, false, false);
                                            myTaskPopupWindow.showPopupWindow(parentView, showView, docTaskItem, null);
                                        } else if (docTaskItem.me.completed == 4) {
                                            myTaskPopupWindow.setPopupWindowItemVisibility(1, false, false, false, true, false);
                                            myTaskPopupWindow.showPopupWindow(parentView, showView, docTaskItem, null);
                                        } else {
                                            myTaskPopupWindow.setPopupWindowItemVisibility(1, true, true, true, false, false);
                                            myTaskPopupWindow.showPopupWindow(parentView, showView, docTaskItem, null);
                                        }
                                    }
                                } else {//只能结束任务
                                    if (fragment != null) {
                                        fragment.setDocTaskComplete(docTaskItem);
                                    } else if (searchTaskResultActivity != null) {
                                        searchTaskResultActivity.setDocTaskComplete(docTaskItem);
                                    } else if (unReadTaskActivity != null) {
                                        unReadTaskActivity.setDocTaskComplete(docTaskItem);
                                    } else if (allTaskByIDActivity != null) {
                                        allTaskByIDActivity.setDocTaskComplete(docTaskItem);
                                    }
                                }
                            }
                        }
                    } else {//抄送给我
                        // Copied user with a record on a task whose state is neither 4 nor 5 gets
                        // popup mode 2, with different items when their record is 4; everything
                        // else shows the completed message.
                        if (docTaskItem.me != null && docTaskItem.wfstateseq != 4 && docTaskItem.wfstateseq != 5) {
                            if (docTaskItem.me.completed == 4) {
                                myTaskPopupWindow.setPopupWindowItemVisibility(2, false, false, false, true, false);
                                myTaskPopupWindow.showPopupWindow(parentView, showView, docTaskItem, null);
                            } else {
                                myTaskPopupWindow.setPopupWindowItemVisibility(2, false, true, false, false, false);
                                myTaskPopupWindow.showPopupWindow(parentView, showView, docTaskItem, null);
                            }
                        } else {
                            Toast.makeText(context, str_mission_completed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens NewsListActivity with the task creator; FLAG_ACTIVITY_NEW_TASK lets this start even
     * when the context is not an Activity, and setFlags drops any other flags.
     */
    private void jumpTo(DocTaskItem docTaskItem) {
        Intent intent = new Intent(context, NewsListActivity.class);
        intent.putExtra("name", docTaskItem.userName);
        intent.putExtra("user_id", "" + docTaskItem.workerid);
        intent.putExtra("from", "Chat");
        intent.putExtra("openNew", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Replaces the list reference without copying, then redraws every row.
     */
    public void notifyDataSetChanged(ArrayList<DocTaskItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    //更新任务状态（1：结束任务；2：重新开始任务；3：标记为未完成；4：结束任务或标记为未完成）
    public void updateTaskStatus(int type, DocTaskItem docTaskItem) {
        String tileStr = null, cancelStr, confirmStr;
        if (type == 1) {
            tileStr = context.getString(R.string.str_task_tip1);
            cancelStr = null;
            confirmStr = context.getString(R.string.str_com_close);
        } else if (type == 2) {
            tileStr = context.getString(R.string.str_task_tip2);
            cancelStr = null;
            confirmStr = context.getString(R.string.str_reopen);
        } else if (type == 3) {
            tileStr = context.getString(R.string.str_task_tip3);
            cancelStr = null;
            confirmStr = context.getString(R.string.str_set_incomplete);
        } else {
            cancelStr = context.getString(R.string.str_set_incomplete);
            confirmStr = context.getString(R.string.str_com_close);
        }
        SetTaskDialog setTaskDialog;
        // In the two-button form the top action marks the task uncompleted and confirm finishes
        // it.
        if (type == 4) {
            setTaskDialog = new SetTaskDialog(context, "", cancelStr, confirmStr);
            setTaskDialog.setOnTopListener(new SetTaskDialog.OnTopListener() {
                @Override
                public void onTopClick() {
                    if (fragment != null) {
                        fragment.setDocTaskUncompleted(docTaskItem);
                    } else if (searchTaskResultActivity != null) {
                        searchTaskResultActivity.setDocTaskUncompleted(docTaskItem);
                    } else if (unReadTaskActivity != null) {
                        unReadTaskActivity.setDocTaskUncompleted(docTaskItem);
                    } else if (allTaskByIDActivity != null) {
                        allTaskByIDActivity.setDocTaskUncompleted(docTaskItem);
                    }
                }
            });
        } else {
            setTaskDialog = new SetTaskDialog(context, tileStr, confirmStr);
        }

        setTaskDialog.setOnConfirmListener(new SetTaskDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                // Host priority matches the rest of the class; in each host, any type outside 1 to
                // 3 is treated as finish.
                if (fragment != null) {
                    if (type == 1) {//结束任务
                        fragment.setDocTaskFinish(docTaskItem);
                    } else if (type == 2) {
                        fragment.setDocTaskRestart(docTaskItem);
                    } else if (type == 3) {
                        fragment.setDocTaskUncompleted(docTaskItem);
                    } else {
                        fragment.setDocTaskFinish(docTaskItem);
                    }
                } else if (searchTaskResultActivity != null) {
                    if (type == 1) {//结束任务
                        searchTaskResultActivity.setDocTaskFinish(docTaskItem);
                    } else if (type == 2) {
                        searchTaskResultActivity.setDocTaskRestart(docTaskItem);
                    } else if (type == 3) {
                        searchTaskResultActivity.setDocTaskUncompleted(docTaskItem);
                    } else {
                        searchTaskResultActivity.setDocTaskFinish(docTaskItem);
                    }
                } else if (unReadTaskActivity != null) {
                    if (type == 1) {//结束任务
                        unReadTaskActivity.setDocTaskFinish(docTaskItem);
                    } else if (type == 2) {
                        unReadTaskActivity.setDocTaskRestart(docTaskItem);
                    } else if (type == 3) {
                        unReadTaskActivity.setDocTaskUncompleted(docTaskItem);
                    } else {
                        unReadTaskActivity.setDocTaskFinish(docTaskItem);
                    }
                } else if (allTaskByIDActivity != null) {
                    if (type == 1) {//结束任务
                        allTaskByIDActivity.setDocTaskFinish(docTaskItem);
                    } else if (type == 2) {
                        allTaskByIDActivity.setDocTaskRestart(docTaskItem);
                    } else if (type == 3) {
                        allTaskByIDActivity.setDocTaskUncompleted(docTaskItem);
                    } else {
                        allTaskByIDActivity.setDocTaskFinish(docTaskItem);
                    }
                }
            }
        });
        setTaskDialog.showDialog();
    }

    @Override
    public WorkAssignedAdapter.WorkAssignedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for correct layout params without attaching, because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_assigned, parent, false);
        // Passes the adapter's context instead of the parent's, so the holder's grid adapter uses
        // the host screen's context.
        return new WorkAssignedViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(WorkAssignedAdapter.WorkAssignedViewHolder holder, int position) {
        setData(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return items == null ? 0 : items.size();
    }

    /**
     * Caches all row views once per holder; each holder owns its own WorkAdapterGV, which setData
     * re-initialises for every bound task.
     */
    public static class WorkAssignedViewHolder extends RecyclerView.ViewHolder implements Serializable {
        public View convertView;
        public LinearLayout ll_item, ll_top;
        public ImageView iv_select, iv1, iv2, iv_mute, iv_ding, iv_all_work, iv_temp, iv_flag;
        public TextView tv_subject, tv_project, tv_create_time, tv_closed;
        public MyGridView myGridView;
        public WorkAdapterGV gvAdapter;
        public RoundImageView iv_assignor;
        public LinearLayout ll_assignor, ll_start_time, ll_due_time, ll_bottom;
        public TextView tv_msg, tv_creator_project, tv_assignor, tv_start_time, tv_due_time, tv_status, tv_dynamic;

        /**
         * Kept private because only the enclosing adapter toggles the accept and refuse area.
         */
        private View ll_do, ll_accept, ll_refuse;

        public WorkAssignedViewHolder(Context context, View view) {
            super(view);
            convertView = view;
            ll_item = convertView.findViewById(R.id.ll_item);
            ll_top = convertView.findViewById(R.id.ll_top);
            iv_select = convertView.findViewById(R.id.iv_select);
            iv1 = convertView.findViewById(R.id.iv1);
            tv_subject = convertView.findViewById(R.id.tv_subject);
            tv_project = convertView.findViewById(R.id.tv_project);

            tv_create_time = convertView.findViewById(R.id.tv_create_time);
            tv_closed = convertView.findViewById(R.id.tv_closed);
            ll_bottom = convertView.findViewById(R.id.ll_bottom);
            iv_temp = convertView.findViewById(R.id.iv_temp);
            iv2 = convertView.findViewById(R.id.iv2);
            myGridView = convertView.findViewById(R.id.myGridView);

            iv_assignor = convertView.findViewById(R.id.iv_assignor);
            ll_assignor = convertView.findViewById(R.id.ll_assignor);
            tv_assignor = convertView.findViewById(R.id.tv_assignor);
            tv_creator_project = convertView.findViewById(R.id.tv_creator_project);
            iv_all_work = convertView.findViewById(R.id.iv_all_work);

            iv_ding = convertView.findViewById(R.id.iv_ding);
            iv_mute = convertView.findViewById(R.id.iv_mute);
            tv_msg = convertView.findViewById(R.id.tv_msg);
            ll_start_time = convertView.findViewById(R.id.ll_start_time);

            ll_due_time = convertView.findViewById(R.id.ll_due_time);
            tv_start_time = convertView.findViewById(R.id.tv_start_time);
            tv_due_time = convertView.findViewById(R.id.tv_due_time);

            tv_status = convertView.findViewById(R.id.tv_status);
            tv_dynamic = convertView.findViewById(R.id.tv_dynamic);
            iv_flag = convertView.findViewById(R.id.iv_flag);

            ll_do = convertView.findViewById(R.id.ll_do);
            ll_accept = convertView.findViewById(R.id.ll_accept);
            ll_refuse = convertView.findViewById(R.id.ll_refuse);

            // Marked clickable up front, before setData attaches their listeners.
            ll_accept.setClickable(true);
            ll_refuse.setClickable(true);
            gvAdapter = new WorkAdapterGV(context, true);
        }
    }
}
