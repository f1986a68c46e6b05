/*
 * Lists integer text sizes and shows a check beside the one equal to selectSize. A tap reports the
 * size through dialog.onSizeChangeListener and records it as selectSize. The owner must set dialog
 * before any tap.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.dialog.SelectTextSizeDialog;

import java.util.ArrayList;

public class SelectSizeAdapter extends RecyclerView.Adapter<SelectSizeAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Integer> items;
    /**
     * A float compared with int sizes: 14 matches 14.0f, while 14.5f matches no row.
     */
    public float selectSize;
    public SelectTextSizeDialog dialog;
    public SelectSizeAdapter(Context context,ArrayList<Integer> items) {
        this.context = context;
        this.items =items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_text_size, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int size = items.get(position);
        // The number is turned into a String, because setText(int) would treat it as a resource
        // id.
        holder.tv_size.setText("" + size );
        if(selectSize==size){
            holder.iv_select.setVisibility(View.VISIBLE);
        }else {
            holder.iv_select.setVisibility(View.INVISIBLE);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before selectSize changes. Nothing here rebinds rows, so
                // the check moves only when the owner refreshes the list.
                dialog.onSizeChangeListener.onSizeChange(size);
                selectSize=size;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        public View view, blank;
        public TextView tv_size;
        public ImageView iv_select;

        public ViewHolder (final View view) {
            super(view);
            this.view = view;

            tv_size = view.findViewById(R.id.tv_size);
            iv_select = view.findViewById(R.id.iv_select);
        }
    }

}
