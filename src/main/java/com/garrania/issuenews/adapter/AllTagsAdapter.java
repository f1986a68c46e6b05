/*
 * Shows a list of tags as coloured rows, each with a radio-style mark and a nested horizontal list
 * of the tag's dform entries. Tapping a row stores that tag's id and object in the public fields
 * `keywordtagid` and `tag`, then redraws every row, so only rows whose `keywordtagid` matches show
 * the selected mark. Callers read the current choice through `getTag()`. Each row owns a
 * `TagsDformAdapter`, which is created empty in the ViewHolder and receives the tag's dform list
 * on every bind.
 */
package com.garrania.issuenews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.entity.Keywordtag;
import com.garrania.model.GetHotKeysResult;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;

public class AllTagsAdapter extends RecyclerView.Adapter<AllTagsAdapter.ViewHolder> {
    private ArrayList<GetHotKeysResult.Tag> items;
    private Context context;
    /**
     * Id of the chosen tag, compared with each item's id on bind; the empty string means no row
     * has been tapped yet.
     */
    public String keywordtagid = "";
    public GetHotKeysResult.Tag tag = null;

    public AllTagsAdapter(Context context, ArrayList<GetHotKeysResult.Tag> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_task_tags, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        GetHotKeysResult.Tag item = items.get(i);

        // A missing colour is written back onto the item itself as the lowercased, trimmed theme
        // colour, so later binds of the same item skip this step.
        if (item.wfcolor == null)
            item.wfcolor = WorkUitls.THEME_COLOR.toLowerCase().trim();
        int color = 0;

        // `parseColor` throws on a string it cannot read, such as an unknown colour name; the
        // catch falls back to the theme colour.
        try {
            color = Color.parseColor(item.wfcolor);
        } catch (Exception e) {
            color = Color.parseColor(WorkUitls.THEME_COLOR.toLowerCase().trim());
        }
        viewHolder.ll_tag.setBackgroundColor(color);
        viewHolder.tv_tag.setText(item.keywordcaption);

        // `item.keywordtagid` must be non-null here, since `equals` is called on it.
        if (item.keywordtagid.equals(keywordtagid))
            viewHolder.iv_selected.setImageResource(R.drawable.radio_seleted);
        else viewHolder.iv_selected.setImageResource(R.drawable.radio_selete);

        final GetHotKeysResult.Tag finalTag = item;
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordtagid = finalTag.keywordtagid;
                tag = finalTag;
                // A full redraw is needed so the row selected before loses its mark, not just the
                // tapped row gaining one.
                notifyDataSetChanged();
            }
        });
        // Hands this tag's dform list to the row's own nested adapter, so a recycled row shows
        // entries for the tag now bound to it.
        updateDforms(viewHolder, item.dform);
    }

    private void updateDforms(ViewHolder holder, ArrayList<Keywordtag.Dform> dform) {
        holder.tagsDformAdapter.updateEvents(dform);
    }

    /**
     * Returns the last tapped tag, or null until the user taps a row.
     */
    public GetHotKeysResult.Tag getTag(){
        return tag;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public LinearLayout ll_tag;
        public TextView tv_tag;
        public ImageView iv_selected;
        public LinearLayout ll_lable_event;
        public RecyclerView rv_dform;
        public TagsDformAdapter tagsDformAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            ll_tag = view.findViewById(R.id.ll_tag);
            tv_tag = view.findViewById(R.id.tv_tag);
            iv_selected = view.findViewById(R.id.iv_selected);
            ll_lable_event = view.findViewById(R.id.ll_lable_event);

            rv_dform = view.findViewById(R.id.rv_dform);

            // Each holder builds its horizontal list and nested adapter once, starting from an
            // empty list; `onBindViewHolder` then fills it through `updateDforms`.
            LinearLayoutManager ms = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            rv_dform.setLayoutManager(ms);
            tagsDformAdapter = new TagsDformAdapter(context, new ArrayList<>());
            rv_dform.setAdapter(tagsDformAdapter);
        }
    }

}
