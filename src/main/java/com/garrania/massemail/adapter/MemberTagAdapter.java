/*
 * Lists member tags as chips. Each chip shows its caption, plus a count when the count is
 * positive; entries flagged isManageIcon show a manage icon instead. After each updateData, a "no
 * tag" entry with keywordtagid 0 is first in the list: either the first such entry from the input
 * is moved to the front, or a new one is added. Every entry is also given a type_id of the form
 * "tag,<id>". Taps report the adapter position to OnItemClickListener.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.massemail.entity.MemberTag;

import java.util.ArrayList;

public class MemberTagAdapter extends RecyclerView.Adapter<MemberTagAdapter.ViewHolder> {
    private Context context;
    /**
     * Public and mutable: updateData clears it in place, and getItemCount replaces it with an
     * empty list if it is null.
     */
    public ArrayList<MemberTag> items;

    public MemberTagAdapter(Context context, ArrayList<MemberTag> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MemberTagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_member_tag, parent, false);
        return new MemberTagAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemberTag tag = items.get(position);
        // Manage entries hide the chip completely. Ordinary entries set the text colour and the
        // gray background on every bind, so recycled views lose any other styling.
        if (tag.isManageIcon) {
            holder.iv_manage_tag.setVisibility(View.VISIBLE);
            holder.ll_tag.setVisibility(View.GONE);
        } else {
            holder.iv_manage_tag.setVisibility(View.GONE);
            holder.ll_tag.setVisibility(View.VISIBLE);
            // Caption "VIP" with count 4 gives "VIP(4)"; a count of 0 shows just "VIP".
            if (tag.count > 0) {
                holder.tv_name.setText(tag.keywordcaption + "(" + tag.count + ")");
            } else {
                holder.tv_name.setText(tag.keywordcaption);
            }

            holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_3F3F3F));
            holder.ll_tag.setBackground(context.getDrawable(R.drawable.bg_gray_membertag));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    /**
     * The current list is cleared before the input is read. A null argument then throws
     * NullPointerException in the loop and leaves the adapter empty.
     */
    public void updateData(ArrayList<MemberTag> items) {
        this.items.clear();
        boolean isNoTag = false;
        MemberTag noTag = null;
        for (MemberTag tag : items) {
            // Every input entry gets type_id "tag,<keywordtagid>", so id 12 gives "tag,12". Only
            // the first entry with id 0 is remembered; later id-0 entries stay where they are.
            tag.type_id = "tag," + tag.keywordtagid;
            if (tag.keywordtagid == 0) {
                isNoTag = true;
                if (noTag == null) {
                    noTag = tag;
                }
            }
        }
        this.items.addAll(items);
        // The remembered entry is moved to index 0 and its caption is replaced with the localized
        // no-tag text, so the list keeps the same size.
        if (isNoTag) {
            MemberTag tag = noTag;
            this.items.remove(tag);
            this.items.add(0, tag);
            tag.keywordcaption = context.getString(R.string.str_no_tag);
            tag.keywordtagid = 0;
            tag.type_id = "tag," + tag.keywordtagid;
        } else {
            // If the input has no id-0 entry, a new one is made and put first, so the list ends up
            // one longer than the input.
            MemberTag tag = new MemberTag();
            tag.keywordcaption = context.getString(R.string.str_no_tag);
            tag.keywordtagid = 0;
            tag.type_id = "tag," + tag.keywordtagid;
            this.items.add(0, tag);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list is replaced with an empty one, so the count is 0 instead of throwing.
        if(items==null){
            items = new ArrayList<>();
        }
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView iv_manage_tag;
        public LinearLayout ll_tag;
        public TextView tv_name;
        public View blank;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            iv_manage_tag = itemView.findViewById(R.id.iv_manage_tag);
            ll_tag = itemView.findViewById(R.id.ll_tag);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
