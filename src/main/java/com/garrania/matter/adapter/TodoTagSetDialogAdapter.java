/*
 * Backs a single-choice list of tag sets, drawing each row with a selected or unselected icon and
 * its trimmed name. Tapping a row makes it the current bean and redraws the list, so only that row
 * shows the selected icon. Callers read the choice with getCurrentBean and reset it with
 * clearCurrentBean. Rows reuse their views through a holder kept in each view's tag.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.matter.bean.TodoTagSet;

import java.util.ArrayList;

public class TodoTagSetDialogAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * The caller's list is stored as given, so rows reflect changes made to it once the adapter is
     * redrawn.
     */
    private ArrayList<TodoTagSet.TodoTagSetBean> items;
    /**
     * Matched against rows by reference; null means no row is chosen.
     */
    private TodoTagSet.TodoTagSetBean currentBean;

    public TodoTagSetDialogAdapter(Context context, ArrayList<TodoTagSet.TodoTagSetBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TodoTagSet.TodoTagSetBean item = items.get(position);
        MyViewHolder viewHolder;
        // A fresh view gets a holder stored in its tag; a recycled view gets its holder back from
        // that tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_todo_tagset_dialog_item, null);
            viewHolder = new MyViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        // Reference comparison, so an equal but distinct bean object does not count as selected.
        if(currentBean==item){
            viewHolder.iv.setImageResource(R.drawable.collect_selected);
        }else{
            viewHolder.iv.setImageResource(R.drawable.collect_unselect);
        }
        setText(viewHolder.tv_name, item.setname);
        // The divider line is hidden only under the final row.
        if(position==items.size()-1){
            viewHolder.view_line.setVisibility(View.GONE);
        }else{
            viewHolder.view_line.setVisibility(View.VISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row already chosen does nothing; there is no way to deselect by
                // tapping.
                if(TodoTagSetDialogAdapter.this.currentBean!=item){
                    TodoTagSetDialogAdapter.this.currentBean = item;
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder but here only holds the row's view references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView iv;
        public TextView tv_name;
        public View view_line;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;

            iv = view.findViewById(R.id.iv);
            tv_name = view.findViewById(R.id.tv_name);
            view_line = view.findViewById(R.id.view_line);
        }
    }

    private void setText(TextView textView, String text) {
        // Null or blank names show as empty text; others are shown trimmed.
        if (text == null || text.trim().length() == 0) {
            textView.setText("");
        } else {
            textView.setText(text.trim());
        }
    }

    public void clearCurrentBean(){
        currentBean = null;
    }

    public TodoTagSet.TodoTagSetBean getCurrentBean(){
        return currentBean;
    }
}
