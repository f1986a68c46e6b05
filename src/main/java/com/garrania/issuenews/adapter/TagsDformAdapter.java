package com.garrania.issuenews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.entity.Keywordtag;

import java.util.ArrayList;

/** The dforms (boards) linked to one tag, shown as a row of labels under the tag. */
public class TagsDformAdapter extends RecyclerView.Adapter<TagsDformAdapter.ViewHolder> {
    private final ArrayList<Keywordtag.Dform> items = new ArrayList<>();
    private final Context context;

    public TagsDformAdapter(Context context, ArrayList<Keywordtag.Dform> items) {
        this.context = context;
        this.items.addAll(items);
    }

    public void updateEvents(ArrayList<Keywordtag.Dform> items) {
        this.items.clear();
        if (items != null) this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_keywordtag, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_keywordtag.setText("\u2605 " + items.get(position).dform_name + "  ");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_keywordtag;

        ViewHolder(View view) {
            super(view);
            tv_keywordtag = view.findViewById(R.id.tv_keywordtag);
        }
    }
}
