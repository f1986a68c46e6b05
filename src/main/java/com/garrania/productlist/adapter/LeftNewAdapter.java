/*
 * Draws a flat list that mixes parent and child category titles in one ArrayList<Object>. getView
 * uses instanceof to tell each entry's kind, indents children further than parents, and highlights
 * the entry whose id matches the pair stored by setParentIdOrChildrenId. Changing that pair only
 * affects rows bound afterwards, so the list must rebind its rows, for example after
 * notifyDataSetChanged, before the new highlight shows.
 */
package com.garrania.productlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.entity.ChildrenProductTitleEntity;
import com.garrania.entity.ParentProtuctTitleEntity;

import java.util.ArrayList;

public class LeftNewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Object> leftTitleList;
    /**
     * Both ids start at 0, so until setParentIdOrChildrenId is called any entry whose id is 0 is
     * drawn as selected.
     */
    private int parentId;
    private int childrenId;

    public LeftNewAdapter(Context context, ArrayList<Object> leftTitleList) {
        this.context = context;
        this.leftTitleList = leftTitleList;
    }

    /**
     * The two ids are compared separately, so one parent row and one child row can be highlighted
     * at the same time.
     */
    public void setParentIdOrChildrenId(int parentId, int childrenId) {
        this.parentId = parentId;
        this.childrenId = childrenId;
    }

    @Override
    public int getCount() {
        return leftTitleList.size();
    }

    @Override
    public Object getItem(int position) {
        return leftTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewLeftHolder holder;
        // A new view keeps its TextView in a holder stored as the tag, so recycled views skip
        // findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.product_left_item, null);
            holder = new ViewLeftHolder();
            holder.left_tv_name = (TextView) convertView.findViewById(R.id.left_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewLeftHolder) convertView.getTag();
        }
        Object obj = leftTitleList.get(position);
        if (obj instanceof ParentProtuctTitleEntity) {
            ParentProtuctTitleEntity parent1 = (ParentProtuctTitleEntity) obj;
            holder.left_tv_name.setText(parent1.getParentTitle());
            // Each branch sets padding, background and text colour in both outcomes because a
            // recycled view still carries the previous row's styling. For example, a child row
            // indented 30 px that is reused for a parent is reset to 15 px.
            holder.left_tv_name.setPadding(15, 0, 0, 0);
            if (parent1.getParentId() == parentId) {
                holder.left_tv_name.setBackgroundResource(R.drawable.left_main_color);
                holder.left_tv_name.setTextColor(context.getResources().getColor(R.color.product_left_main_choose));
            } else {
                holder.left_tv_name.setBackgroundResource(R.drawable.nomal_color);
                holder.left_tv_name.setTextColor(context.getResources().getColor(R.color.product_left_main));
            }
        } else if (obj instanceof ChildrenProductTitleEntity) {
            ChildrenProductTitleEntity children = (ChildrenProductTitleEntity) obj;
            holder.left_tv_name.setText(children.getChildrenTitle());
            holder.left_tv_name.setPadding(30, 0, 0, 0);
            if (children.getChildrenId() == childrenId) {
                holder.left_tv_name.setBackgroundResource(R.drawable.left_secend_color);
                holder.left_tv_name.setTextColor(context.getResources().getColor(R.color.product_left_second_choose));
            } else {
                holder.left_tv_name.setBackgroundResource(R.drawable.left_nomal_color);
                holder.left_tv_name.setTextColor(context.getResources().getColor(R.color.product_left_second));
            }
        }
        return convertView;
    }

    class ViewLeftHolder {
        public TextView left_tv_name;
    }
}
