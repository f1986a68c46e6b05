/*
 * Binds a list of MatterResponse.Matter records into RecyclerView rows inflated from
 * matter_tag_group_new_item. Each bind picks one of two panels. A matter whose formdocid is -1
 * shows only ll_jump_list. Any other matter shows ll_matter with its subject, a due-date badge,
 * the last-save time and either a preview of its first collected element or its message body. The
 * list is held by reference, so callers change it and then notify the adapter. A listener set
 * through setOnItemClickListener gets the tapped row's formdocid as text; until one is set, taps
 * do nothing.
 */
package com.garrania.chatfragment.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrania.R;
import com.garrania.collect.bean.Element;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.matter.bean.MatterResponse;

import java.util.ArrayList;

public class MatterTagNewAdapter extends RecyclerView.Adapter<MatterTagNewAdapter.MatterTagNewViewHolder> {

    /**
     * Held by reference from the constructor; getItemCount and onBindViewHolder read it directly,
     * so it must not be null.
     */
    private ArrayList<MatterResponse.Matter> mattersItems;
    private Context context;

    /**
     * Null until setOnItemClickListener is called; the click handler reads it at tap time, so a
     * listener set after binding still takes effect.
     */
    private OnItemClickListener onItemClickListener;

    public MatterTagNewAdapter(Context context, ArrayList<MatterResponse.Matter> mattersItems) {
        this.context = context;
        this.mattersItems = mattersItems;

    }

    @Override
    public MatterTagNewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.matter_tag_group_new_item, parent, false);
        return new MatterTagNewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MatterTagNewViewHolder holder, int position) {

        MatterResponse.Matter matter = mattersItems.get(position);

        // -1 marks a row that shows only the ll_jump_list panel; no other field of the matter is
        // read for it, but a tap still reports "-1".
        if (matter.formdocid == -1) {
            holder.ll_jump_list.setVisibility(View.VISIBLE);
            holder.ll_matter.setVisibility(View.GONE);
        } else {
            holder.ll_matter.setVisibility(View.VISIBLE);
            holder.ll_jump_list.setVisibility(View.GONE);

            // Every visibility is set in both branches because holders are recycled; a branch that
            // only showed a view would leave it shown for the next matter bound to this holder.
            if (matter.msubject != null) {
                holder.tv_subject.setVisibility(View.VISIBLE);
                holder.tv_subject.setText(matter.msubject);
            } else {
                holder.tv_subject.setVisibility(View.GONE);
            }

            // 截止日期
            if (matter.due_date != null && !"".equals(matter.due_date) && !matter.due_date.trim().startsWith("0000")) {
                // A due date counts only when it is non-empty and, after trimming, does not start
                // with "0000", so "0000-00-00" hides the badge. With the badge shown the subject
                // is capped at 2 lines, and without it at 4.
                holder.tv_subject.setMaxLines(2);

                holder.ll_due_date.setVisibility(View.VISIBLE);
                holder.tv_due_date.setText(AndroidMethod.getTimeStr2(context, matter.due_date.trim()));

                // 超过截止时间
                if (AndroidMethod.isOverdue(matter.due_date.trim())) {
                    // Dates that AndroidMethod.isOverdue reports as past get a red rounded badge
                    // and others get a blue one; a new drawable is built on each bind, so recycled
                    // rows never share one background.
                    GradientDrawable d = new GradientDrawable();
                    d.setShape(GradientDrawable.RECTANGLE);
                    d.setColor(context.getColor(R.color.red)); // 纯色背景
                    d.setCornerRadius(20f); // 圆角半径
                    holder.ll_due_date.setBackground(d);
                } else {
                    GradientDrawable d = new GradientDrawable();
                    d.setShape(GradientDrawable.RECTANGLE);
                    d.setColor(context.getColor(R.color.blue)); // 纯色背景
                    d.setCornerRadius(20f); // 圆角半径
                    holder.ll_due_date.setBackground(d);
                }
            } else {
                holder.ll_due_date.setVisibility(View.GONE);
                holder.tv_subject.setMaxLines(4);
            }

            if (matter.last_save_date != null) {
                holder.tv_last_save_date.setVisibility(View.VISIBLE);
                holder.tv_last_save_date.setText(AndroidMethod.getTimeStr1(context, matter.last_save_date));
            } else {
                holder.tv_last_save_date.setVisibility(View.GONE);
            }


            // The video marker is reset first and turned back on only for a video element below.
            holder.iv_video_icom.setVisibility(View.GONE);
            if (matter.collections != null && matter.collections.wfcollectelems != null &&
                    matter.collections.wfcollectelems.size() > 0) {
                holder.rv_pic.setVisibility(View.VISIBLE);
                holder.tv_message_body.setVisibility(View.GONE);

                // Only the first element is previewed; the remaining ones are counted in tv_mun.
                Element element = matter.collections.wfcollectelems.get(0);

                String imgUrl = null;
                String extension = null;
                // The extension is lower-cased so that a value like "VIDEO" still matches; a null
                // extension falls through to the file-icon branch.
                if (element.wfextension != null) {
                    extension = element.wfextension.toLowerCase();
                }
                // Photo and video previews are cropped to fill the box; file icons use the shared
                // CommonField scale type.
                if (extension != null && (extension.contains("video") || extension.contains("image"))) {
                    holder.iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    holder.iv_pic.setScaleType(CommonField.FILE_ICON_SCALETYPE);

                }
                if (extension != null && extension.contains("video")) {
                    // Videos load their thumbnails field, not url, and show the play marker over
                    // it.
                    Glide.with(context).load(element.thumbnails).into(holder.iv_pic);

                    holder.iv_video_icom.setVisibility(View.VISIBLE);
                } else if (extension != null && extension.contains("image")) {
                    imgUrl = element.url;
                    Glide.with(context).load(imgUrl).into(holder.iv_pic);
                } else {
                    // For other files, the icon is chosen from the lower-cased
                    // AndroidMethod.getFilePrefix of the trimmed file name. With no file name,
                    // imgUrl stays null and setFileIcon receives null.
                    if (element.wffilename != null && element.wffilename.trim().length() > 0) {
                        imgUrl = "" + AndroidMethod.getFilePrefix(element.wffilename.trim()).toLowerCase();
                    }
                    AndroidMethod.setFileIcon(holder.iv_pic, imgUrl);
                }

                // The badge counts the elements beyond the first: 3 elements show "+ 2".
                if (matter.collections.wfcollectelems.size() > 1) {
                    holder.tv_mun.setVisibility(View.VISIBLE);
                    holder.tv_mun.setText("+ " + (matter.collections.wfcollectelems.size() - 1));
                } else {
                    holder.tv_mun.setVisibility(View.GONE);
                }
            } else {
                holder.rv_pic.setVisibility(View.GONE);

                // Without collected elements, the message body takes the preview's place.
                if (matter.message_body != null) {
                    holder.tv_message_body.setVisibility(View.VISIBLE);
                    holder.tv_message_body.setText(matter.message_body);
                } else {
                    holder.tv_message_body.setVisibility(View.GONE);
                }
            }
        }

        // A new listener is set on every bind so it captures the matter now at this position; the
        // id is sent as text, so 42 becomes "42".
        holder.ll_main.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick("" + matter.formdocid);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mattersItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up each child view once per inflated row, so onBindViewHolder only sets values.
     */
    public class MatterTagNewViewHolder extends RecyclerView.ViewHolder {

        TextView tv_subject, tv_due_date, tv_message_body, tv_last_save_date,tv_mun;
        ImageView iv_pic,iv_video_icom;
        LinearLayout ll_due_date, ll_main,ll_matter,ll_jump_list;
        RelativeLayout rv_pic;

        public MatterTagNewViewHolder(View itemView) {
            super(itemView);

            tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
            tv_due_date = (TextView) itemView.findViewById(R.id.tv_due_date);
            tv_message_body = (TextView) itemView.findViewById(R.id.tv_message_body);
            tv_last_save_date = (TextView) itemView.findViewById(R.id.tv_last_save_date);
            tv_mun = (TextView) itemView.findViewById(R.id.tv_mun);

            rv_pic = (RelativeLayout) itemView.findViewById(R.id.rv_pic);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            iv_video_icom = (ImageView) itemView.findViewById(R.id.iv_video_icom);

            ll_due_date = (LinearLayout) itemView.findViewById(R.id.ll_due_date);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            ll_matter = (LinearLayout) itemView.findViewById(R.id.ll_matter);
            ll_jump_list = (LinearLayout) itemView.findViewById(R.id.ll_jump_list);
        }
    }

    /**
     * Callback for row taps, given the tapped matter's formdocid as a string.
     */
    public interface OnItemClickListener {
        void onItemClick(String formdocid);
    }
}
