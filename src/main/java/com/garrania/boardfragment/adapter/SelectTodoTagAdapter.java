/*
 * Shows the tags offered by SelectTodoTagDialog as a list and draws the selected one differently
 * from the rest. Selection state lives in the dialog and is read on every bind: the row whose
 * keywordtagid equals the dialog's curretTagid is bolded and flagged. If the dialog's setBeanMap
 * holds an entry for that tag, the row also opens a nested list run by a SelectTagSetAdapter. Row
 * taps go back to the dialog's clickItem, and updateData swaps in a new list and redraws all rows.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.dialog.SelectTodoTagDialog;
import com.garrania.matter.bean.MatterTagResponse;

import java.util.ArrayList;

public class SelectTodoTagAdapter extends RecyclerView.Adapter<SelectTodoTagAdapter.ViewHolder> {

    /**
     * Shared with every nested SelectTagSetAdapter; its curretTagid and setBeanMap decide how each
     * row is drawn.
     */
    private SelectTodoTagDialog todoTagDialog;
    /**
     * Filled only by updateData, which copies the elements, so the caller's list is not kept.
     */
    private ArrayList<MatterTagResponse.MatterTag> items;
    private Context context;

    public SelectTodoTagAdapter(Context context, SelectTodoTagDialog todoTagDialog) {
        this.context = context;
        this.todoTagDialog = todoTagDialog;
        items = new ArrayList<>();
    }

    @Override
    public SelectTodoTagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_todo_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectTodoTagAdapter.ViewHolder holder, final int position) {
        final MatterTagResponse.MatterTag item = items.get(position);

        // The text is set on both paths because holders are recycled and would otherwise keep an
        // earlier row's caption.
        if (item.keywordcaption != null) {
            holder.tv_text.setText(item.keywordcaption.trim());
        } else {
            holder.tv_text.setText("");
        }

        if (todoTagDialog.curretTagid == item.keywordtagid) {
            holder.tv_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.iv_flag.setVisibility(View.VISIBLE);
            // The map is keyed by the id as a decimal string, e.g. tag id 12 looks up "12".
            if (todoTagDialog.setBeanMap.get(item.keywordtagid + "") != null) {
                holder.ll_tagSet.setVisibility(View.VISIBLE);
                holder.tagSetAdapter.updateData(todoTagDialog.setBeanMap.get(item.keywordtagid + ""));
            } else {
                holder.ll_tagSet.setVisibility(View.GONE);
            }
        } else {
            holder.tv_text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.iv_flag.setVisibility(View.GONE);
            holder.ll_tagSet.setVisibility(View.GONE);
        }
        // Only the last row hides its divider: with 3 items, rows 0 and 1 show it and row 2 does
        // not.
        if (position != items.size() - 1) {
            holder.view_line.setVisibility(View.VISIBLE);
        } else {
            holder.view_line.setVisibility(View.GONE);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position and item are the ones captured when this row was bound.
                todoTagDialog.clickItem(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {

        private SelectTagSetAdapter tagSetAdapter;
        public View view;
        public TextView tv_text;
        public View iv_flag;
        public View view_line;
        public View ll_tagSet;
        public RecyclerView rv_tagSet;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tv_text = view.findViewById(R.id.tv_text);
            iv_flag = view.findViewById(R.id.iv_flag);
            view_line = view.findViewById(R.id.view_line);
            ll_tagSet = view.findViewById(R.id.ll_tagSet);
            rv_tagSet = view.findViewById(R.id.rv_tagSet);
            // Each holder builds its nested adapter once; later binds only feed it new data
            // through updateData.
            tagSetAdapter = new SelectTagSetAdapter(context, todoTagDialog);
            rv_tagSet.setLayoutManager(new LinearLayoutManager(context));
            rv_tagSet.setAdapter(tagSetAdapter);
        }
    }

    public void updateData(ArrayList<MatterTagResponse.MatterTag> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
