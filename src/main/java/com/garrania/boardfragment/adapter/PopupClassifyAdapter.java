/*
 * Lists classification choices inside a SelectClassifyPopupWindow. updateData replaces the rows
 * and the chosen item, then redraws everything. A row counts as chosen only when it is the same
 * object as classifyItem, and it is shown bold with a black-tinted icon. A positive count is
 * appended to the name and capped at "99+". A tap hands the item to popupWindow.selectItem, which
 * decides what happens next.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.bean.BoardClassify;
import com.garrania.boardfragment.popup.SelectClassifyPopupWindow;

import java.util.ArrayList;

public class PopupClassifyAdapter extends RecyclerView.Adapter<PopupClassifyAdapter.MyViewHolder> {

    private Context context;
    /**
     * This list belongs to the adapter and is created empty. updateData copies into it, and
     * getItems exposes this same list, not the caller's.
     */
    private ArrayList<BoardClassify.BoardClassifyItem> items;
    private SelectClassifyPopupWindow popupWindow;
    private BoardClassify.BoardClassifyItem classifyItem;

    public PopupClassifyAdapter(Context context,SelectClassifyPopupWindow popupWindow){
        this.context=context;
        this.popupWindow=popupWindow;
        items=new ArrayList<>();
    }

    public void updateData( ArrayList<BoardClassify.BoardClassifyItem> items,BoardClassify.BoardClassifyItem classifyItem){
        this.items.clear();
       // A null list leaves the popup empty instead of failing.
       if (items!=null) this.items.addAll(items);
        // Stored without copying. It must be the same instance as one of the new rows to be
        // highlighted.
        this.classifyItem=classifyItem;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_classify_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        BoardClassify.BoardClassifyItem item=items.get(position);
        if (item.name!=null){
            holder.tv.setText(item.name.trim());
        }else {
            holder.tv.setText("");
        }
        // A count of 150 shows "(99+)" and a count of 5 shows "(5)". Zero or negative counts
        // append nothing.
        if (item.count>99){
            holder.tv.append("(99+)");
        }else if (item.count>0){
            holder.tv.append("("+item.count+")");
        }
        // The comparison is by identity, so an equal but separate object is not highlighted.
        if (classifyItem==item){
            holder.iv.setVisibility(View.VISIBLE);
            holder.tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.iv.setImageTintList(ColorStateList.valueOf( Color.BLACK ));
        }else {
            holder.tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.iv.setVisibility(View.GONE);
        }
        // Hiding the last divider means the list ends without a trailing line.
        if (position==items.size()-1){
            holder.view_line.setVisibility(View.GONE);
        }else {
            holder.view_line.setVisibility(View.VISIBLE);
        }

        // popupWindow is used without a check, so the constructor must receive a non-null popup.
        holder.view.setOnClickListener(view -> popupWindow.selectItem(item));
    }

    /**
     * Callers get the live list, and their changes show only after the adapter is notified.
     */
    public ArrayList<BoardClassify.BoardClassifyItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items==null? 0:items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv;
        ImageView iv;
        View view_line;
        View view;
        public MyViewHolder(View view) {
            super(view);
            this.view=view;
            tv=view.findViewById(R.id.tv);
            iv=view.findViewById(R.id.iv);
            view_line=view.findViewById(R.id.view_line);
        }
    }
}
