/*
 * Displays a list of member tags as rows with the same styling, each showing only the tag caption.
 * Content is replaced through updateData, which refills the held list in place, and a listener can
 * be stored through setOnItemClickListener.
 */
package com.garrania.massemail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.massemail.entity.MemberTag;

import java.util.ArrayList;

public class ListMemberTagAdapter extends RecyclerView.Adapter<ListMemberTagAdapter.ViewHolder> {

    private Context context;
    /**
     * Public and held by reference, so outside code and updateData both change the same list the
     * adapter displays.
     */
    public ArrayList<MemberTag> items;
    public OnItemClickListener listener;

    public ListMemberTagAdapter(Context context,ArrayList<MemberTag> items){
        this.context = context;
        this.items=items;
    }

    @NonNull
    @Override
    public ListMemberTagAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.itemlist_member_tag,parent,false);
        ListMemberTagAdapter.ViewHolder holder = new ListMemberTagAdapter.ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ListMemberTagAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MemberTag memberTag = items.get(position);
         // Color and background are set on every bind, so every tag row looks the same whatever
         // state its MemberTag holds.
         holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_3F3F3F));
         holder.ll_tag.setBackground(context.getDrawable(R.drawable.bg_gray_membertag));
         holder.tv_name.setText(memberTag.keywordcaption);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickListener onItemClickListener=listener;
            }
        });
    }

    /**
     * The argument must be non-null, because addAll is called on it after the held list has
     * already been cleared.
     */
    public void updateData(ArrayList<MemberTag> items){
        // Clearing before adding keeps rows from the previous data out of the new set; the list
        // passed to the constructor is emptied and refilled along with it.
        this. items.clear();
        this.items.addAll(items);
        ListMemberTagAdapter.this.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // A null list is replaced by an empty one here, so the adapter reports zero rows instead
        // of throwing.
        if(items == null)
            items = new ArrayList<>();
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View blank;
        public TextView tv_name;
        public View view;
        public LinearLayout ll_tag;

        public ViewHolder(View view) {
            super(view);
            this.view=view;
            ll_tag = (LinearLayout) view.findViewById(R.id.ll_tag);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        /**
         * Item点击event
         * @param position :Integer
         */
        void onClick(int position);
    }

    /**
     * Item的点击Listener
     * @param listener
     */
    public void setOnItemClickListener(ListMemberTagAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
