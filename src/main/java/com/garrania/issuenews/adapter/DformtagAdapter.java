/*
 * Shows dform entries as star-prefixed labels, where tapping a label makes it the current entry
 * and redraws the list. The current entry, matched by `dform_id`, gets a light grey background;
 * all others are transparent. Rows come only from `updateData`: the list passed to the constructor
 * is not kept, so the adapter starts with zero rows.
 */
package com.garrania.issuenews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.entity.Keywordtag;

import java.util.ArrayList;

public class DformtagAdapter extends RecyclerView.Adapter<DformtagAdapter.ViewHolder> {
    private ArrayList<Keywordtag.Dform> items = new ArrayList<>();
    private Context context;
    /**
     * Last tapped entry, or null; public, so a caller can preset or read the choice.
     */
    public Keywordtag.Dform currentDformtag;

    public DformtagAdapter(Context context, ArrayList<Keywordtag.Dform> items) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_keywordtag, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Keywordtag.Dform dformTag = items.get(position);
        // Label is a black star (U+2605), a space, the name and two trailing spaces.
        holder.tv_keywordtag.setText("\u2605 " + dformTag.dform_name + "  ");

        // Matching is by `dform_id` rather than object identity, so after `updateData` supplies
        // new objects with the same id, the highlight stays. An entry with a null id is never
        // highlighted.
        if (currentDformtag != null && currentDformtag.dform_id != null && currentDformtag.dform_id.equals(dformTag.dform_id)) {
            holder.tv_keywordtag.setBackgroundColor(Color.parseColor("#EEE9E9"));
            holder.tv_keywordtag.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.tv_keywordtag.setBackgroundColor(Color.parseColor("#00000000"));
            // Text is black in both branches; only the background tells the selected entry apart.
            holder.tv_keywordtag.setTextColor(Color.parseColor("#000000"));
        }

        holder.tv_keywordtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDformtag = dformTag;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given entries into the adapter's own list, replacing the old rows.
     */
    public void updateData(ArrayList<Keywordtag.Dform> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        public View blank;
        public View view;
        public TextView tv_keywordtag;

        public ViewHolder(View view) {
            super(view);
            this.view = view;

            tv_keywordtag = view.findViewById(R.id.tv_keywordtag);
        }
    }
}
