/*
 * Draws a vertical strip of member avatars capped at a fixed count. getItemCount returns the
 * maxIconNum given to the constructor rather than the member count, so only positions 0 to
 * maxIconNum-1 are bound. The last bound row carries a "+N" badge for members that did not fit.
 * Each avatar is a square whose side is the pixel text size from setTextAttr, and a status badge
 * is chosen from the member's completed value.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrania.R;
import com.garrania.work.bean.Member;

import java.util.ArrayList;
import java.util.List;

public class DformPageBoxIconAdpater extends RecyclerView.Adapter<DformPageBoxIconAdpater.IconViewHolder> {
    private Context context;
    public ArrayList<Member> members;
    /**
     * Number of rows shown. Each position indexes members directly, so this must not exceed
     * members.size().
     */
    private int maxIconNum;
    private float textSize;
    private String textColor = "#000000";
    private List<String> font_style;
    public DformPageBoxIconAdpater(Context context, ArrayList<Member> members,int maxIconNum) {
        this.context=context;
        this.members=members;
        this.maxIconNum=maxIconNum;
    }
    public void setFontStyle(List<String> font_style){
        this.font_style=font_style;
    }
    /**
     * Only text_size is used when binding; it sets the side, in pixels, of each avatar square.
     */
    public void setTextAttr(String text_color, float text_size) {
        if (text_color!=null){
            textColor=text_color;
        }
        textSize=text_size;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IconViewHolder holder =null;
        View view = LayoutInflater.from(context).inflate(R.layout.dform_page_box_icon_item, null);
        holder = new IconViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        Member member=members.get(position);

        // The cast requires rv_icon_main to sit inside a RelativeLayout, and the int cast
        // truncates, e.g. 42.7 becomes 42 px.
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) holder.rv_icon_main.getLayoutParams();
        layoutParams.width= (int) textSize;
        layoutParams.height= (int) textSize;
        holder.rv_icon_main.setLayoutParams(layoutParams);

        // Glide shows default_avatar while loading, when the load fails and when member.icon is
        // null.
        Glide.with(context).load(member.icon).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).fallback(R.drawable.default_avatar).into(holder.iv_icon);
        // A completed value of 0 shows the complete badge and 4 shows the refuse badge; every
        // other value shows the in-progress badge.
        if (member.completed == 0) {
            holder.iv_status.setImageResource(R.drawable.bg_complete_small);
        } else if (member.completed == 4) {//reject
            holder.iv_status.setImageResource(R.drawable.bg_refuse_small);
        } else {
            holder.iv_status.setImageResource(R.drawable.bg_ing_small);
        }

        // Only the last shown row can carry the badge, e.g. 5 members with maxIconNum 3 put "+2"
        // on position 2. Other rows hide it explicitly because holders are reused.
        if (position==maxIconNum-1){
            if (members.size()>maxIconNum){
                holder.tv_num.setVisibility(View.VISIBLE);
                holder.tv_num.setText("+"+(members.size()-maxIconNum));
            }else {
                holder.tv_num.setVisibility(View.GONE);
            }
        }else {
            holder.tv_num.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return maxIconNum;
    }

    private void setFontStyle(List<String> font_style, TextView tv){
        for (int i=0;i<font_style.size();i++){
            String key=font_style.get(i);
            if ("bold".equals(key)){
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD|(tv.getTypeface()==null?0:tv.getTypeface().getStyle()));
            }else if ("italic".equals(key)){
                tv.setTypeface(tv.getTypeface(),Typeface.ITALIC|(tv.getTypeface()==null?0:tv.getTypeface().getStyle()));
            }else if ("underline".equals(key)){
                tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }else if ("line-through".equals(key)){
                tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }
    public class IconViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rv_icon_main;
        ImageView iv_icon;
        TextView tv_num;
        ImageView iv_status;
        public IconViewHolder(View itemView) {
            super(itemView);
            rv_icon_main=itemView.findViewById(R.id.rv_icon_main);
            iv_icon=itemView.findViewById(R.id.iv_icon);
            tv_num=itemView.findViewById(R.id.tv_num);
            iv_status=itemView.findViewById(R.id.iv_status);
        }
    }
}
