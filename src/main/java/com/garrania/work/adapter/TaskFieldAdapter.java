/*
 * Shows read-only rows that pair each TagFields caption with the value of the DocTaskItem field
 * named by its field_name. Rows have alternating backgrounds. The values are read from taskItem
 * each time a row is bound, so changes to that object appear after the list is redrawn. Only the
 * field names UserIntField9, UserVarcharField1 and UserDtField1 map to a value.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.TagFields;

import java.util.List;

public class TaskFieldAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TagFields> list;
    private int item_color;
    private TagFields item;
    private DocTaskItem taskItem;
    private String caption;
    private String field_name;
    private String pageFrom;
    /**
     * item_color chooses which of the two backgrounds the first row gets; taskItem is read on
     * every bind.
     */
    public TaskFieldAdapter(Context Context, DocTaskItem taskItem,  List<TagFields> list,int item_color) {
        this.taskItem=taskItem;
        this.list = list;
        this.item_color=item_color;
        inflater = LayoutInflater.from(Context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }


    @Override
    public TagFields getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        // A recycled view already carries its holder as a tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.tag_field_item, parent, false);
            holder.tv_tag_field_name = (TextView) view.findViewById(R.id.tv_tag_field_name);
            holder.tv_tag_field_content = (TextView) view.findViewById(R.id.tv_tag_field_content);
            holder.ll_field_item = (LinearLayout) view.findViewById(R.id.ll_field_item);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // With item_color 0, even rows get gray_cc and odd rows get gray; any other value swaps
        // them. For example, item_color 1 at position 3 gives gray_cc.
        if (position % 2 == 0) {
            if(item_color == 0){
                holder.ll_field_item.setBackgroundResource(R.drawable.selector_btn_gray_cc);
            }else{
                holder.ll_field_item.setBackgroundResource(R.drawable.selector_btn_gray);
            }
        } else {
            if(item_color == 0){
                holder.ll_field_item.setBackgroundResource(R.drawable.selector_btn_gray);
            }else{
                holder.ll_field_item.setBackgroundResource(R.drawable.selector_btn_gray_cc);
            }
        }
        // The item, caption and field_name fields are overwritten on every bind and are only used
        // within this call.
        item = getItem(position);
        // A null entry leaves both texts as the recycled view had them.
        if (item != null) {
            caption = item.caption;
            field_name = item.field_name;
            // A colon follows the caption, so "Count" shows as "Count:".
            holder.tv_tag_field_name.setText(caption + ":");
                // taskItem must be non-null whenever a non-null entry is bound.
                int UserIntField9 = taskItem.UserIntField9;
                String UserVarcharField1 = taskItem.UserVarcharField1;
                String UserDtField1 = taskItem.UserDtField1;
                // A field_name that matches none of the three branches leaves the content text
                // unchanged.
                if ("UserIntField9".equals(field_name)) {
                    // The int is shown in decimal, so 0 shows as "0" rather than empty text.
                    holder.tv_tag_field_content.setText(UserIntField9 + "");
                } else if ("UserVarcharField1".equals(field_name)) {
                    // A null or empty string shows as empty text.
                    if (UserVarcharField1 != null && UserVarcharField1.length() > 0) {
                        holder.tv_tag_field_content.setText(UserVarcharField1);
                    } else {
                        holder.tv_tag_field_content.setText("");
                    }
                } else if ("UserDtField1".equals(field_name)) {
                    if (UserDtField1 != null && UserDtField1.length() > 0) {
                        holder.tv_tag_field_content.setText(UserDtField1);
                    } else {
                        holder.tv_tag_field_content.setText("");
                    }
                }

        }
        return view;
    }

    class ViewHolder {
        private TextView tv_tag_field_name;
        private TextView tv_tag_field_content;
        private LinearLayout ll_field_item;
    }

}
