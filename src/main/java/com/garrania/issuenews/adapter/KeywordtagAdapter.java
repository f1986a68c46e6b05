/*
 * Lists keyword tags as "# caption" rows and lets the user pick one. The row whose keywordtagid
 * equals currentKeywordtag's is drawn in orange on a pale background, and all others are drawn
 * black on transparent. A tap stores the tag as current, copies its id into QuickToDoActivity's
 * static tagid and temptagid, asks the activity's static instance to refresh its form for that
 * tag, and redraws every row so the highlight moves.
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
import com.garrania.issuenews.activity.QuickToDoActivity;

import java.util.ArrayList;

public class KeywordtagAdapter extends RecyclerView.Adapter<KeywordtagAdapter.ViewHolder> {
    private Context context;
    public ArrayList<Keywordtag> items;
    /**
     * The selected tag, or null when none; rows are matched to it by keywordtagid, not by object
     * identity.
     */
    public Keywordtag currentKeywordtag;

    public KeywordtagAdapter(Context context, ArrayList<Keywordtag> items){
        this.context = context;
        this.items = items;
    }

    public void updateData(ArrayList<Keywordtag> items){
        // The contents are replaced inside the list object the constructor received, rather than
        // by swapping the reference.
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_keywordtag, parent, false);
        return new KeywordtagAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        Keywordtag keywordtag = items.get(position);

        holder.tv_keywordtag.setText("# " + keywordtag.keywordcaption);

        // Both null checks guard equals, so with no selection, or a selected tag whose id is null,
        // no row is highlighted.
        if(currentKeywordtag != null && currentKeywordtag.keywordtagid != null && currentKeywordtag.keywordtagid.equals(keywordtag.keywordtagid)){
            holder.tv_keywordtag.setBackgroundColor(Color.parseColor("#FEF5E4"));
            holder.tv_keywordtag.setTextColor(Color.parseColor("#ff9900"));
        }else{
            // The colours are reset explicitly because holders are reused, and a recycled row
            // could otherwise keep the highlight from another tag.
            holder.tv_keywordtag.setBackgroundColor(Color.parseColor("#00000000"));
            holder.tv_keywordtag.setTextColor(Color.parseColor("#000000"));
        }

        holder.tv_keywordtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentKeywordtag = keywordtag;
                // The chained assignment stores the same id in both static fields of
                // QuickToDoActivity.
                QuickToDoActivity.temptagid = QuickToDoActivity.tagid = currentKeywordtag.keywordtagid;
                QuickToDoActivity.quickToDoActivity.refreshAlDform(currentKeywordtag);
                // A full redraw is needed so the previously highlighted row loses its colours as
                // well.
                notifyDataSetChanged();
            }
        });
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public View blank;
        public TextView tv_keywordtag;

        public ViewHolder(View view){
            super(view);
            this.view = view;
            tv_keywordtag = view.findViewById(R.id.tv_keywordtag);
        }
    }
}
