/*
 * Lists either member levels or member tags in one RecyclerView, holding both kinds as plain
 * Objects and telling them apart with instanceof at bind time. The selected entry is not stored
 * here. Each bind reads typeId from whichever of the two activities was supplied and highlights
 * the row whose type_id matches it. Row taps are reported by position to an optional
 * OnItemClickListener.
 */
package com.garrania.massemail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.massemail.MemberManageActivity;
import com.garrania.massemail.MemberManageWhatsAppActivity;
import com.garrania.massemail.entity.LevelTagGroupBean;
import com.garrania.massemail.entity.MemberLevel;
import com.garrania.massemail.entity.MemberTag;

import java.util.ArrayList;

public class LevelTagActivityAdapter extends RecyclerView.Adapter<LevelTagActivityAdapter.ViewHolder> {

    private Context context;
    /**
     * Mixed list of MemberLevel.Level and MemberTag objects; the update methods refill it in
     * place, so a list shared with the creator sees the same contents.
     */
    private ArrayList<Object> items;
    public OnItemClickListener listener;
    private MemberManageActivity activity;
    private MemberManageWhatsAppActivity activity_whatsapp;
    /**
     * Set from outside to the group bean this list currently shows; this class itself never reads
     * it.
     */
    public LevelTagGroupBean levelTagGroupBean;
    private String typeId;

    public LevelTagActivityAdapter(Context context, ArrayList<Object> items,MemberManageActivity activity,MemberManageWhatsAppActivity activity_whatsapp) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.activity_whatsapp = activity_whatsapp;
    }

    public void updataDataLevel(ArrayList<MemberLevel.Level> list) {
        items.clear();
        // Levels are shown in the order given with no special first entry, unlike in
        // updataDataTag.
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The id-0 tag (else the first) is moved first and overwritten in place to stand for "no tag":
     * caption str_no_tag, id 0, and type_id "tag," + 0 = "tag,0". The list must hold at least one
     * element or get(0) throws.
     */
    public void updataDataTag(ArrayList<MemberTag> list) {
        items.clear();
        items.addAll(list);
        MemberTag l= list.get(0);
        for (MemberTag t : list) {
            if (t.keywordtagid == 0) { l = t; break; }
        }
        // Removing the chosen tag and reinserting it at index 0 puts the no-tag entry in the first
        // row, whatever its original slot.
        items.remove(l);
        items.add(0, l);
        l.keywordcaption= context.getString(R.string.str_no_tag);
        l.keywordtagid=0;
        l.type_id="tag,"+l.keywordtagid;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_leveltag,parent,false);
        ViewHolder h = new ViewHolder(v);
        return h;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Object item = items.get(position);

        // Reset to transparent first because holders are recycled; only the matching row gets the
        // highlight color below.
        holder.view.setBackgroundColor(Color.parseColor("#00000000"));
        // The main activity takes precedence, and the WhatsApp activity is used only when the main
        // one is null. Because typeId is read on every bind, notifyDataSetChanged moves the
        // highlight once the activity's typeId changes.
        if(activity != null){
            typeId = activity.typeId;
        } else {
            typeId = activity_whatsapp.typeId;
        }

        if(item instanceof  MemberLevel.Level){
            MemberLevel.Level level =(MemberLevel.Level) item;
            holder.tv_name.setText(level.memclassname);
            // The count appears in parentheses after the name; for example, a count of 12 shows as
            // (12).
            holder.tv_count.setText("("+level.memclass_count+")");
            if(level.type_id.equals(typeId)){
                holder.view.setBackgroundColor(Color.parseColor("#FFE5BB"));
            }
        } else if(item instanceof MemberTag){
            MemberTag memberTag =(MemberTag) item;
            holder.tv_name.setText(memberTag.keywordcaption);
            holder.tv_count.setText("("+memberTag.count+")");
            if(memberTag.type_id.equals(typeId)){
                holder.view.setBackgroundColor(Color.parseColor("#FFE5BB"));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Sends the position captured at bind time; nothing happens when no listener
                    // is set.
                    LevelTagActivityAdapter.this.listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    final class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_name,tv_count;
        public LinearLayout ll_level;
        public View view;


        public ViewHolder(View view) {
            super(view);
            this.view=view;
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
        }
    }
}
