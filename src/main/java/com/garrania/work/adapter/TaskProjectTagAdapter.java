/*
 * Shows a project's tags in a nested list, each with its caption, a selection check and an icon
 * when the tag belongs to a group. Tapping the check flips the tag's isSelected flag and adds or
 * removes its keywordtagid in the popup's map_tag. Tapping anywhere else on the row opens
 * TagManagementActivity. The list is replaced wholesale through updateData.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.work.utils.TaskMenuPopupWindow;

import java.util.ArrayList;

public class TaskProjectTagAdapter extends RecyclerView.Adapter<TaskProjectTagAdapter.InnerViewHolder> {
    private ArrayList<MatterTagResponse.MatterTag> tags;

    private Context context;
    /**
     * Shared with the owning menu adapter. Only its map_tag is used here.
     */
    TaskMenuPopupWindow menuPopupWindow;

    public TaskProjectTagAdapter(Context context,TaskMenuPopupWindow port, ArrayList<MatterTagResponse.MatterTag> tags) {
        this.context = context;
        this.menuPopupWindow=port;
        this.tags = tags;
    }

    /**
     * Clears the list passed at construction in place and then copies the new tags into it, so a
     * null argument leaves the adapter empty.
     */
    public void updateData(ArrayList<MatterTagResponse.MatterTag> temp_tags){
        tags.clear();
        if(temp_tags != null){
            tags.addAll(temp_tags);
        }
        notifyDataSetChanged();
    }

    @Override
    public InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View noteView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_project_tag,parent,false);
        return new InnerViewHolder(noteView);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, final int position) {
        final MatterTagResponse.MatterTag tag=tags.get(position);
        // Captions are trimmed, and a null or blank caption sets empty text, so a reused holder
        // does not keep an older caption.
        if(tag.keywordcaption != null && tag.keywordcaption.trim().length()>0) {
            holder.tv_msg.setText(tag.keywordcaption.trim());
        } else {
            holder.tv_msg.setText("");
        }

        if(tag.isSelected){
            holder.iv_status.setImageResource(R.drawable.icon_task_selected);
        } else {
            holder.iv_status.setImageResource(R.drawable.icon_task_unselect);
        }

        // The group icon is shown only for tags that have a groupid.
        if(tag.groupid != null) {
            holder.iv_icon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_icon.setVisibility(View.GONE);
        }

        // Flips the tag and updates map_tag and this icon directly, without notifying the adapter.
        holder.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag.isSelected = !tag.isSelected;
                if(tag.isSelected) {
                    // map_tag is keyed by keywordtagid, with the same id stored as the value.
                    menuPopupWindow.map_tag.put(tag.keywordtagid,tag.keywordtagid);
                    holder.iv_status.setImageResource(R.drawable.icon_task_selected);
                } else {
                    menuPopupWindow.map_tag.remove(Integer.valueOf(tag.keywordtagid));
                    holder.iv_status.setImageResource(R.drawable.icon_task_unselect);
                }
            }
        });

        // Any click on the row itself opens tag management.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, TagManagementActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tags == null ? 0 : tags.size();
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder{
        public View view;
        public ImageView iv_status,iv_icon;
        public TextView tv_msg;

        public InnerViewHolder(View view) {
            super(view);
            this.view=view;
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        }
    }
}
