/*
 * Shows store labels as RecyclerView items reading "name (recNum)" and highlights the item whose
 * store_id equals currentStoreId. Tapping an item sets currentStoreId, rebinds every item, and
 * asks the hosting ElderlyServicesActivity to reload its calling log, so the context must be that
 * activity. items and currentStoreId are public, so the activity can read the chosen store or work
 * with the list directly.
 */
package com.garrania.work.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ElderlyServicesActivity;
import com.garrania.R;
import com.garrania.work.bean.StoreLableBean;

import java.util.ArrayList;

// 创建 Adapter 类
public class StoreLableAdapter extends RecyclerView.Adapter<StoreLableAdapter.ViewHolder> {
    private Context context;
    public ArrayList<StoreLableBean> items;
    /**
     * Starts at 0, so no item is highlighted until a tap happens, unless a store has store_id 0 or
     * the list holds a single item.
     */
    public int currentStoreId=0;

    // 构造方法
    public StoreLableAdapter(Context context, ArrayList<StoreLableBean> items) {
        this.context =context;
        this.items = items;
    }

    // 创建 ViewHolder
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_store_lable_item, parent, false);
        return new ViewHolder(view);
    }

    // 绑定数据
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final StoreLableBean item = items.get(position);
        // With exactly one store, binding selects it by itself; a single store with id 7 sets
        // currentStoreId to 7 and is highlighted without a tap.
        if(items!=null && items.size()==1) currentStoreId=items.get(0).store_id;

        // For example, a store named "North" with recNum 3 reads "North (3)".
        holder.tv_name.setText(item.name+" ("+item.recNum+")");
        if (item.store_id == currentStoreId) {
            holder.itemView.setBackgroundResource(R.drawable.rounded_corners_bg);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.rounded_corners_gray_bg);
        }
        // 点击事件处理
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 更新当前选择的项
                currentStoreId = item.store_id;
                // Rebinds every item so that the previously highlighted store returns to the gray
                // background.
                notifyDataSetChanged();
                // 处理点击事件
                ((ElderlyServicesActivity)context).reloadCallingLog();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        private TextView tv_name;
        // 构造方法
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

}
