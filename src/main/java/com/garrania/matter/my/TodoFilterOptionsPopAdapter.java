package com.garrania.matter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;

import java.util.ArrayList;

public class TodoFilterOptionsPopAdapter
        extends RecyclerView.Adapter<TodoFilterOptionsPopAdapter.MyViewHolder> {

    private ArrayList<TodoFilterTempBean> items;
    private Context context;
    private TodoFilterOptionsPopupWindow popupWindow;

    public TodoFilterOptionsPopAdapter(Context context, TodoFilterOptionsPopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
        this.items = new ArrayList<>();
    }

    /**
     * Copies the references, not the beans, so toggling isSelected here also changes the elements
     * of the caller's list. The adapter keeps its own list object across calls.
     */
    public void updateData(ArrayList<TodoFilterTempBean> beans) {
        items.clear();
        items.addAll(beans);
        notifyDataSetChanged();
    }


    @Override
    public TodoFilterOptionsPopAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_todo_filter_options_pop_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TodoFilterOptionsPopAdapter.MyViewHolder holder, int pos) {
        TodoFilterTempBean bean = items.get(pos);
        setText(holder.tv, bean.name);

        // The divider is hidden on the first row so lines appear only between rows.
        if (pos == 0) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }

        // The mode must already be set on the window before updateData runs; showPopupWindow sets
        // it before calling updateView.
        if (popupWindow.getTodoFilterType() == TodoFilterOptionsPopupWindow.TodoFilterType.TYPE_INCLUDE) {
            holder.iv.setVisibility(View.VISIBLE);
            if (bean.isSelected) {
                holder.iv.setImageResource(R.drawable.icon_todo_selected);
            } else {
                holder.iv.setImageResource(R.drawable.icon_todo_unselect);
            }
        } else {
            if (bean.isSelected) {
                holder.iv.setVisibility(View.VISIBLE);
                holder.iv.setImageResource(R.drawable.icon_filter_selected);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift
                // when a row is toggled.
                holder.iv.setVisibility(View.INVISIBLE);
            }
        }

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single choice: tapping the selected row does nothing, and any other tap leaves
                // exactly the tapped row selected. Every row is redrawn because the old selection
                // changes too.
                if (popupWindow.getTodoFilterType() == TodoFilterOptionsPopupWindow.TodoFilterType.TYPE_INCLUDE) {
                    if (bean.isSelected) {
                        return;
                    }
                    for (TodoFilterTempBean temp : items) {
                        if (temp == bean) {
                            temp.isSelected = true;
                        } else {
                            temp.isSelected = false;
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    // Multi choice flips only this row and updates its icon directly, without a
                    // rebind.
                    bean.isSelected = !bean.isSelected;
                    if (bean.isSelected) {
                        holder.iv.setVisibility(View.VISIBLE);
                        holder.iv.setImageResource(R.drawable.icon_filter_selected);
                    } else {
                        holder.iv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Trims the value; null or blank input shows empty text.
     */
    private void setText(TextView tv, String value) {
        if (value == null || value.trim().length() == 0) {
            tv.setText("");
            return;
        }
        tv.setText(value.trim());
    }

    /**
     * Caches each row's views once so that binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public View ll;
        public TextView tv;
        public ImageView iv;
        public View view_line;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            view_line = itemView.findViewById(R.id.view_line);
            ll = itemView.findViewById(R.id.ll);
            tv = (TextView) itemView.findViewById(R.id.tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
        }
    }
}
