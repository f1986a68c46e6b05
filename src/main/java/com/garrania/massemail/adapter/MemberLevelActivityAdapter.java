/*
 * Shows member levels as tabs and highlights the level whose type_id matches the typeId of the
 * hosting screen. The constructor casts the context to one of two activity types according to the
 * flag, so it must be given the matching activity or the cast throws. Each bind reads the current
 * typeId from that activity, so rebinding after the activity changes its typeId moves the
 * highlight.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.massemail.MemberManageActivity;
import com.garrania.massemail.MemberManageWhatsAppActivity;
import com.garrania.massemail.entity.MemberLevel;

import java.util.ArrayList;

public class MemberLevelActivityAdapter extends RecyclerView.Adapter<MemberLevelActivityAdapter.ViewHolder> {
    private String flag;
    Context context;
    ArrayList<MemberLevel.Level> items;

    /**
     * Only one of these two fields is set, chosen by flag; the other stays null.
     */
    private MemberManageWhatsAppActivity activity_whatsapp;
    MemberManageActivity activity;
    /**
     * Holds the typeId read during the latest bind and is overwritten each time.
     */
    private String typeId;


    public MemberLevelActivityAdapter(Context context, ArrayList<MemberLevel.Level> items,String flag){
        this.context = context;
        this.items = items;
        this.flag=flag;
        if("whatsapp".equals(flag)){
            activity_whatsapp = (MemberManageWhatsAppActivity) context;
        }else{
            activity = (MemberManageActivity) context;
        }
    }

    @Override
    public MemberLevelActivityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.member_level_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberLevelActivityAdapter.ViewHolder holder, int position) {
        MemberLevel.Level level = items.get(position);

        // A positive count is added in brackets, so name "Gold" with count 5 gives "Gold(5)". A
        // count of zero or below shows the name alone.
        if(level.memclass_count>0) {
            holder.tv_levelName.setText(level.memclassname + "(" + level.memclass_count + ")");
        }else holder.tv_levelName.setText(level.memclassname);

        if("whatsapp".equals(flag)){
            typeId = activity_whatsapp.typeId;
        }else{
            typeId = activity.typeId;
        }
        // level.type_id must be non-null here. The selected level gets bold orange text and a
        // visible underline. The others get regular black text and an INVISIBLE line, which keeps
        // its layout space so rows do not shift.
        if(level.type_id.equals(typeId)){
            holder.tv_levelName.setTextColor(Color.parseColor("#FFA718"));
            holder.tv_levelName.setTypeface(Typeface.DEFAULT_BOLD);
            holder.iv_line.setVisibility(View.VISIBLE);
        }else{
            holder.tv_levelName.setTextColor(Color.parseColor("#000000"));
            holder.tv_levelName.setTypeface(Typeface.DEFAULT);
            holder.iv_line.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    public  class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public TextView tv_levelName;
        public ImageView iv_line;

        public ViewHolder( View itemView) {
            super(itemView);

            view = itemView;

            tv_levelName = itemView.findViewById(R.id.tv_levelName);
            iv_line = itemView.findViewById(R.id.iv_line);
        }
    }
}
