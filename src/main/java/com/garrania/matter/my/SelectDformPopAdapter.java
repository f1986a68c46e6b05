/*
 * Binds a list holding two kinds of entry, tag entries and form entries, into the rows of a
 * form-selection popup. The owning SelectDformPopupWindow fills the list through updateData2 or
 * updateData. Each row shows a trimmed name. When tapped, a row hands its form id to the popup's
 * listener and then dismisses the popup. The divider under the last row is hidden.
 */
package com.garrania.matter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.TagsGetDform;

import java.util.ArrayList;

public class SelectDformPopAdapter extends RecyclerView.Adapter<SelectDformPopAdapter.MyViewHolder> {
    private Context context;
    private SelectDformPopupWindow popupWindow;
    /**
     * Mixed list of TagsGetDform.MyTag and MatterResponse.MyDform objects; rows of any other type
     * get neither new text nor a click handler.
     */
    private ArrayList<Object> items;
    public SelectDformPopAdapter(Context context, SelectDformPopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
        this.items = new ArrayList<>();
    }

    /**
     * Replaces the contents rather than appending, and a null argument just empties the list.
     * Entries are copied into the adapter's own list, so later changes to the caller's list stay
     * hidden until the next update.
     */
    public void updateData2(ArrayList<TagsGetDform.MyTag> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        if (items != null){
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Same replace-and-refresh as updateData2, but it takes an untyped list so callers can pass
     * form entries.
     */
    public void updateData(ArrayList<Object> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        if (items != null){
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.layout_select_dform_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Object object = items.get(position);
        if (object instanceof TagsGetDform.MyTag){
            TagsGetDform.MyTag tag = (TagsGetDform.MyTag) object;
            // Prefers a non-blank tag name, then the form name, then empty text; a name made only
            // of spaces falls through to dform_name.
            if (tag.name != null && tag.name.trim().length() > 0){
                holder.tv_msg.setText(tag.name.trim());
            } else if (tag.dform_name != null) {
                holder.tv_msg.setText(tag.dform_name.trim());
            } else {
                holder.tv_msg.setText("");
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.onMyListener != null) {
                        // String.valueOf converts dform_id for the String parameter of intoDform.
                        popupWindow.onMyListener.intoDform(String.valueOf(tag.dform_id));
                    }
                    // The popup closes even when no listener is set.
                    popupWindow.dismiss();
                }
            });
        } else if (object instanceof MatterResponse.MyDform){
            MatterResponse.MyDform dform = (MatterResponse.MyDform)object;
            if (dform.dform_name != null) {
                holder.tv_msg.setText(dform.dform_name.trim());
            } else {
                holder.tv_msg.setText("");
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.onMyListener != null) {
                        popupWindow.onMyListener.intoDform(dform.dform_id);
                    }
                    popupWindow.dismiss();
                }
            });
        }
        // Holders are recycled, so the divider must be shown again explicitly; otherwise a row
        // that was once last could keep it hidden.
        if(position == (items.size()-1)){
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null){
            return 0;
        }
        return items.size();
    }

    /**
     * Keeps the row's root, text and divider views so binding does not search for them again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_msg;
        public View view_line;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }
}
