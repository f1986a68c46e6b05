/*
 * Renders the tags of one group as rows and forwards taps to whichever of two fragment types hosts
 * the adapter. Each row shows a coloured initial badge, the caption, a count, a follow toggle and
 * an optional company, department or position badge. updateData supplies both the rows and the
 * owning group, myTag. The group is later read by the highlight check and by the row click under a
 * MatterFragmentL. A row whose autoClick flag is set clicks itself once when it is first bound.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.matter.MatterFragmentL;
import com.garrania.matter.MatterLabelFragment;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TagsGetDform;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;

public class TodoLabelAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MatterTagResponse.MatterTag> beans;
    private MatterLabelFragment matterLabelFragment;
    private MatterFragmentL matterFragmentL;
    private TagsGetDform.MyTag myTag;
    private int colorSelected, colorUnSelected;
    private int color_company, color_department, color_position;
    private int color_3F3F3F;
    private String str_bad_net, str_chased_after, str_track;

    /**
     * Only MatterLabelFragment and MatterFragmentL are recognised. Any other fragment leaves both
     * fields null, so the follow and row taps have no effect.
     */
    public TodoLabelAdapter(Context context, MyFragment matterLabelFragment) {
        this.context = context;
        if (matterLabelFragment instanceof MatterLabelFragment) {
            this.matterLabelFragment = (MatterLabelFragment) matterLabelFragment;
        } else if (matterLabelFragment instanceof MatterFragmentL) {
            this.matterFragmentL = (MatterFragmentL) matterLabelFragment;
        }

        beans = new ArrayList<>();
        colorSelected = context.getResources().getColor(R.color.color_C9C9CB);
        colorUnSelected = context.getResources().getColor(R.color.white);

        color_company = context.getResources().getColor(R.color.color_EDA549);
        color_department = context.getResources().getColor(R.color.color_74C9FA);
        color_position = context.getResources().getColor(R.color.color_75D069);
        color_3F3F3F = context.getResources().getColor(R.color.color_3F3F3F);

        str_bad_net = context.getResources().getString(R.string.bad_net);
        str_chased_after = context.getResources().getString(R.string.FOLLOWING);
        str_track = context.getResources().getString(R.string.str_track);
    }

    /**
     * Refills the existing list in place, so the list returned by getItems stays the same object.
     * A null list just empties the adapter.
     */
    public void updateData(TagsGetDform.MyTag myTag, ArrayList<MatterTagResponse.MatterTag> list) {
        this.myTag = myTag;
        this.beans.clear();
        if (list != null) {
            this.beans.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override public Object getItem(int position) {
        return beans.get(position);
    }

    /**
     * Returns the adapter's live list, so changes a caller makes to it show up on the next redraw.
     */
    public ArrayList<MatterTagResponse.MatterTag> getItems() {
        return beans == null ? new ArrayList<>() : beans;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_todo_label, null);
            holder = new ViewHolder();

            holder.tv_first_name = (TextView) convertView.findViewById(R.id.tv_first_name);
            holder.tv_label_name = (TextView) convertView.findViewById(R.id.tv_label_name);
            holder.tv_track = (TextView) convertView.findViewById(R.id.tv_track);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);

            // The badge is made square, with each side equal to both vertical paddings plus the
            // text size plus 3dp. For example, paddings of 4px each, a 36px text size and 3dp
            // coming to 9px give 53px. This sizing runs only when the row is first inflated.
            int size = (int) (holder.tv_first_name.getPaddingTop()
                    + holder.tv_first_name.getPaddingBottom()
                    + holder.tv_first_name.getTextSize()
                    + AndroidMethod.dip2px(context, 3.0f));

            holder.tv_first_name.getLayoutParams().width = size;
            holder.tv_first_name.getLayoutParams().height = size;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MatterTagResponse.MatterTag matterTag = beans.get(position);

        // A null or blank caption shows as empty text. Otherwise the trimmed caption is shown.
        if (matterTag.keywordcaption != null && matterTag.keywordcaption.trim().length() > 0) {
            holder.tv_label_name.setText(matterTag.keywordcaption.trim());
        } else {
            holder.tv_label_name.setText("");
        }
        // The badge view gets the same text as the label view.
        holder.tv_first_name.setText(holder.tv_label_name.getText());

        // The layout's background for the badge must be a GradientDrawable, or this cast fails. A
        // color_int of 0 is fully transparent in ARGB.
        GradientDrawable drawable_first_name = (GradientDrawable) holder.tv_first_name.getBackground();
        drawable_first_name.setColor(matterTag.color_int);

        WorkUitls.setCountToTextView(holder.tv_count, matterTag.to_count);

        // A non-zero tag colour gives the follow toggle an outlined look: a transparent fill, a
        // 5px stroke and a 10px corner radius, all in the tag colour. A zero colour falls back to
        // dark grey text on a resource background.
        if (matterTag.color_int != 0) {
            holder.tv_track.setTextColor(matterTag.color_int);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.TRANSPARENT);
            drawable.setStroke(5, matterTag.color_int);
            // 设置边框半径

            drawable.setCornerRadius(10.0f);
            holder.tv_track.setBackground(drawable);
        } else {
            holder.tv_track.setTextColor(color_3F3F3F);
            holder.tv_track.setBackgroundResource(R.drawable.circle_blake_selector);
        }

        // An isactive value of 0 shows the FOLLOWING text, and a tap then cancels the follow. Any
        // other value shows the track text, and a tap then follows the tag.
        if (matterTag.isactive == 0) {
            holder.tv_track.setText(str_chased_after);
        } else {
            holder.tv_track.setText(str_track);
        }

        // Only chatType values 1, 2 and 3 get a badge, in orange, blue and green colours. Any
        // other value hides the badge.
        if (matterTag.chatType == 1) {
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_type.setText(R.string.str_company);

            WorkUitls.setViewBg(holder.tv_type, color_company, R.drawable.bg_4cd964);
        } else if (matterTag.chatType == 2) {
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_type.setText(R.string.department);

            WorkUitls.setViewBg(holder.tv_type, color_department, R.drawable.bg_4cd964);
        } else if (matterTag.chatType == 3) {
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_type.setText(R.string.position);

            WorkUitls.setViewBg(holder.tv_type, color_position, R.drawable.bg_4cd964);
        } else {
            holder.tv_type.setVisibility(View.GONE);
        }

        // A row is highlighted only under a MatterFragmentL. Its current tag must belong to this
        // same group, matched by dform_id, and carry the same keywordtagid. Under a
        // MatterLabelFragment, rows always get the plain white background.
        if (matterFragmentL != null && matterFragmentL.currentTag != null && myTag != null && matterFragmentL.dform_id == myTag.dform_id && matterFragmentL.currentTag.keywordtagid == matterTag.keywordtagid) {
            convertView.setBackgroundResource(R.drawable.bg_corner_c9c9cb_0dp);
            WorkUitls.setViewBg(convertView, matterTag.color_int, true);
        } else {
            convertView.setBackgroundColor(colorUnSelected);
        }

        holder.tv_track.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Without a network connection the tap only shows a toast and never reaches the
                // fragment.
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (matterTag.isactive == 0) {
                    if (matterLabelFragment != null) {
                        matterLabelFragment.cancelFollowTag(matterTag.keywordtagid);
                    } else if (matterFragmentL != null) {
                        matterFragmentL.cancelFollowTag(matterTag.keywordtagid);
                    }

                } else {
                    if (matterLabelFragment != null) {
                        matterLabelFragment.followTag(matterTag.keywordtagid, matterTag.keywordcaption);
                    } else if (matterFragmentL != null) {
                        matterFragmentL.followTag(matterTag.keywordtagid, matterTag.keywordcaption);
                    }

                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (matterLabelFragment != null) {
                    matterLabelFragment.onItemClick(matterTag);
                } else if (matterFragmentL != null) {
                    // This path reads myTag.dform_id, so updateData must have supplied a non-null
                    // myTag before a row is tapped.
                    matterFragmentL.onItemClick(myTag.dform_id, matterTag);
                }

            }
        });

        // The flag is cleared before performClick so that later rebinds of this row do not click
        // it again. The static QuickToDoActivity.tagid is cleared at the same time.
        if (matterTag.autoClick) {
            matterTag.autoClick = false;

            QuickToDoActivity.tagid = null;
            convertView.performClick();
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView tv_first_name, tv_label_name, tv_track, tv_type;
        public TextView tv_count;
    }
}
