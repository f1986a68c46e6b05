/*
 * Shows tags as coloured rows in a single-choice list. Selecting a row marks it with the selected
 * radio image, enables and recolours the host activity's tv_sure, and writes the tag's
 * keywordtagid into docTaskItem. The adapter remembers the selected tag and its image view so the
 * next selection can clear the previous one. The host is reached only through a ChatNewActivity
 * context, and docTaskItem must be set before any row is selected.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.work.WorkUitls;
import com.garrania.work.bean.DocTaskItem;

import java.util.ArrayList;

public class TaskTagsAdapter extends RecyclerView.Adapter<TaskTagsAdapter.ViewHolder> {
    /**
     * Public and not set by the constructor. setSelected writes into it, so the caller assigns it
     * before binding any selected item.
     */
    public DocTaskItem docTaskItem;
    private Context context;
    /**
     * Set only when the context is a ChatNewActivity. setSelected and clearSelected both use it.
     */
    private ChatNewActivity unReadTaskActivity;
    private ArrayList<MatterTagResponse.MatterTag> items;
    /**
     * The radio image of the most recently selected row, reset when another row is chosen.
     */
    private ImageView iv_currentSelected;
    private int color_text_select;
    private int color_text_unselect;
    private MatterTagResponse.MatterTag selectedMatterTag;

    public TaskTagsAdapter(Context context, ArrayList<MatterTagResponse.MatterTag> items) {
        this.context = context;
        if (context instanceof ChatNewActivity) {
            unReadTaskActivity = (ChatNewActivity) context;
        }
        this.items = items;
        Resources resources = context.getResources();
        color_text_select = resources.getColor(R.color.color_text_select);
        color_text_unselect = resources.getColor(R.color.color_text_unselect);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_tags, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MatterTagResponse.MatterTag item = items.get(position);
        // A missing colour is replaced with the lowercase, trimmed theme colour and written back
        // to the tag.
        if (item.wfcolor == null) {
            item.wfcolor = WorkUitls.THEME_COLOR.toLowerCase().trim();
        }

        int color_t = 0;
        // A colour string Color.parseColor cannot read falls back to the theme colour.
        try {
            color_t = Color.parseColor(item.wfcolor);
        } catch (Exception e) {
            color_t = Color.parseColor(WorkUitls.THEME_COLOR.toLowerCase().trim());
        }

        holder.view.setBackgroundColor(color_t);
        holder.tv_tag.setText(item.keywordcaption);
        // Binding a selected item re-runs setSelected, so it becomes the tracked selection again
        // and the confirm button is enabled.
        if (item.isSelected) {
            setSelected(holder, item);
        } else {
            setUnSelected(holder, item);
        }

        // A row click always selects it, even if it is already selected.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(holder, item);
            }
        });
    }

    /**
     * Clears the previous row's image and flag first, so at most one tag is marked at a time.
     */
    private void setSelected(ViewHolder holder, MatterTagResponse.MatterTag item) {
        if (iv_currentSelected != null) {
            iv_currentSelected.setImageResource(R.drawable.radio_selete);
        }

        if (selectedMatterTag != null) {
            selectedMatterTag.isSelected = false;
        }

        // The tracked image is the holder's view, so later resets reach whichever item the holder
        // is bound to at that point.
        iv_currentSelected = holder.iv_selected;
        iv_currentSelected.setImageResource(R.drawable.radio_seleted);

        unReadTaskActivity.tv_sure.setTextColor(color_text_select);
        unReadTaskActivity.tv_sure.setEnabled(true);
        selectedMatterTag = item;
        selectedMatterTag.isSelected = true;
        docTaskItem.keywordtagid = item.keywordtagid;
    }

    /**
     * Clears only the flag and this row's image, leaving the tracked selection alone.
     */
    private void setUnSelected(ViewHolder holder, MatterTagResponse.MatterTag item) {
        item.isSelected = false;
        holder.iv_selected.setImageResource(R.drawable.radio_selete);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Disables and greys the confirm button and resets the tracked image. selectedMatterTag and
     * its isSelected flag are left as they are.
     */
    public void clearSelected() {
        unReadTaskActivity.tv_sure.setEnabled(false);
        unReadTaskActivity.tv_sure.setTextColor(color_text_unselect);
        if (iv_currentSelected != null) {
            iv_currentSelected.setImageResource(R.drawable.radio_selete);
        }
    }

    /**
     * Holds the row view, the tag caption and the radio image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public LinearLayout ll_tag;
        public ImageView iv_selected;
        public TextView tv_tag;


        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            ll_tag = (LinearLayout) view.findViewById(R.id.ll_tag);
            tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
        }
    }
}
