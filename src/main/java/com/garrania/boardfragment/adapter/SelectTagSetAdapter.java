/*
 * Lists to-do tag sets inside a SelectTodoTagDialog. The selection lives in the dialog's setid
 * string and currentTagSet. Binding shows the selected row bold with a flag, and when setid is
 * empty it marks the row at position 0. A tap writes the selection back to the dialog and redraws
 * every row. Binding also sets currentTagSet for the matching row, so the dialog's current set is
 * refreshed whenever that row is bound.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.dialog.SelectTodoTagDialog;
import com.garrania.matter.bean.TodoTagSet.TodoTagSetBean;

import java.util.ArrayList;

public class SelectTagSetAdapter extends RecyclerView.Adapter<SelectTagSetAdapter.ViewHolder> {
    private Context context;
    private ArrayList<TodoTagSetBean> items;
    private SelectTodoTagDialog todoTagDialog;

    public SelectTagSetAdapter(Context context,SelectTodoTagDialog todoTagDialog) {
        this.context = context;
        this.todoTagDialog=todoTagDialog;
        // The adapter owns this list. updateData copies into it, so the caller's list is not kept.
        this.items = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_select_tag_set, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TodoTagSetBean item = items.get(position);
        if (item.setname != null) {
            holder.tv_text.setText(item.setname.trim());
        }else {
            holder.tv_text.setText("");
        }
        // With no setid, the first row is shown as chosen, but currentTagSet is not changed here.
        if ((todoTagDialog.setid==null|| todoTagDialog.setid.length()==0)&&position==0){
            holder.tv_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.iv_flag.setVisibility(View.VISIBLE);
        }else {
            // Ids are compared as text: id 7 becomes "7", which matches setid "7".
            if (todoTagDialog.setid!=null&& todoTagDialog.setid.equals(item.id+"")){
                holder.tv_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.iv_flag.setVisibility(View.VISIBLE);
                // This is a side effect of binding, so only rows that actually get bound can
                // refresh the dialog's current set.
                todoTagDialog.currentTagSet=item;
            }else {
                holder.tv_text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.iv_flag.setVisibility(View.GONE);
            }
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id of 0 clears the selection. After the redraw, the row at position 0 is
                // shown as chosen.
                if (item.id==0){
                    todoTagDialog.setid=null;
                    todoTagDialog.currentTagSet=null;
                }else {
                    todoTagDialog.setid= item.id+"";
                    todoTagDialog.currentTagSet=item;
                }
                // Every row is redrawn so the previously chosen row loses its bold text and flag.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateData( ArrayList<TodoTagSetBean> items){
        this.items.clear();
        // The argument must not be null, because addAll would throw on it.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_text;
        public View iv_flag;

        public ViewHolder (final View view) {
            super(view);
            this.view = view;
            tv_text = view.findViewById(R.id.tv_text);
            iv_flag = view.findViewById(R.id.iv_flag);
        }
    }

}
