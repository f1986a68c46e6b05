/*
 * Binds a list of tags to RecyclerView rows that show each tag's caption in the tag's own color,
 * or in the theme color when the tag has none. Caption clicks go to an optional
 * OnWidgetTagListener that can be set after construction. The adapter keeps the caller's list
 * reference rather than a copy, so changes to that list show up once the adapter is notified.
 */
package com.garrania.appwidget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.work.WorkUitls;

import java.util.List;

public class WidgetTagsAdapter extends RecyclerView.Adapter<WidgetTagsAdapter.TAGViewHolder>  {
    private Context context;
    private List<MatterTagResponse.MatterTag> tagsList;
    private OnWidgetTagListener onWidgetTagListener;

    public WidgetTagsAdapter(Context context, List<MatterTagResponse.MatterTag> tagsList) {
        this.context = context;
        this.tagsList = tagsList;
    }
    public void setOnWidgetTagListener(OnWidgetTagListener onWidgetTagListener) {
        this.onWidgetTagListener = onWidgetTagListener;
    }

    @Override
    public TAGViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout params from the XML are not
        // applied.
        View inflate = View.inflate(context, R.layout.widget_tags_item, null);
        return new TAGViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(TAGViewHolder holder, int position) {
        MatterTagResponse.MatterTag matterTag = tagsList.get(position);
        holder.tv_tag_name.setText(matterTag.keywordcaption);

        // A null or empty wfcolor falls back to the theme color.
        if(matterTag.wfcolor!=null&&!"".equals(matterTag.wfcolor)){
            holder.tv_tag_name.setTextColor(Color.parseColor(matterTag.wfcolor));
        }else{
            holder.tv_tag_name.setTextColor(Color.parseColor(WorkUitls.THEME_COLOR));
        }

        // The listener field is read at click time, so one set after binding still receives
        // clicks; the position is the one captured at bind time.
        holder.tv_tag_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onWidgetTagListener!=null){
                    onWidgetTagListener.tagItemClick(tagsList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tagsList.size();
    }


    class TAGViewHolder extends RecyclerView.ViewHolder {
        TextView tv_tag_name;
        public TAGViewHolder(View itemView)
        {
            super(itemView);
            tv_tag_name=itemView.findViewById(R.id.tv_tag_name);
        }
    }

    /**
     * Callback for a tapped tag, receiving the tag object from the list.
     */
    public interface OnWidgetTagListener{
        void tagItemClick(MatterTagResponse.MatterTag matterTag);
    }

}
