/*
 * Shows a desk's member profiles as rows with type, date, alert time, remark plus health data, a
 * timeout marker and a suppress toggle. onBindViewHolder colours and animates the alert according
 * to AndroidMethod.isTimeOut and the suppress state, and strikes suppressed rows through. Tapping
 * the toggle sends the new state to the hosting ElderlyServicesActivity, flips issuppress locally
 * and redraws. updateData replaces the contents of the list given to the constructor, so that list
 * must be mutable.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ElderlyServicesActivity;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.videomeeting.entity.MemberProfile;

import java.util.ArrayList;
import java.util.List;

public class HospitalFriendsInnerAdapter extends RecyclerView.Adapter<HospitalFriendsInnerAdapter.ViewHolder>{
    private Context context;
    private List<MemberProfile.Profile> list;
    private MemberProfile.Profile item;
    private String flag;
    /**
     * Colours resolved once here and reused on every bind: the first for an alert time when
     * isTimeOut reports true, the second for a normal one.
     */
    private int color_E02020;
    private int color_3F3F3F;

    public HospitalFriendsInnerAdapter(Context context, List<MemberProfile.Profile> list, String flag) {
        this.context=context;
        this.list=list;
        this.flag=flag;
        color_E02020=context.getResources().getColor(R.color.color_E02020);
        color_3F3F3F=context.getResources().getColor(R.color.color_3F3F3F);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_hos_friends_item_inner,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HospitalFriendsInnerAdapter.ViewHolder holder, final int position) {
        // item is overwritten on every bind; the click handler reads the profile from the
        // iv_select tag instead.
        item=list.get(position);
        if(item!=null){
            String typename = item.typename;
            String trandate = item.trandate;

            String rmk = item.rmk;
            String healthdata = item.healthdata;
            int issuppress = item.issuppress;

            final String alerttime = item.alerttime;
            String alerttime_ = item.alerttime_;


            holder.tv_cate.setText(typename);
            holder.tv_time.setText(trandate);
            holder.tv_alert_time.setText(alerttime);
            // String concatenation turns the Spanned from Html.fromHtml into plain text, so the
            // remark's tags are removed and no styling reaches tv_rmk.
            String rmk_healthdata=Html.fromHtml(rmk)+healthdata;
            holder.tv_rmk.setText(rmk_healthdata);

            // If the timeout check throws, the row is shown as not overdue, without the icon,
            // colour and animation left on the recycled holder.
            try {
                // When isTimeOut reports true the row gets the warning icon and the red time, and
                // ll_timeout flickers unless the profile is suppressed. Each branch sets icon,
                // colour and animation because the holder may still carry another profile's state.
                if(AndroidMethod.isTimeOut(alerttime_, 0)){
                    holder.iv_timeout.setImageResource(R.drawable.exclam_me);
                    holder.tv_alert_time.setTextColor(color_E02020);
                    if(issuppress==1){
                        AndroidMethod.clearAnimation(holder.ll_timeout);
                    }else{
                        AndroidMethod.flicker(holder.ll_timeout);
                    }
                }else{
                    holder.iv_timeout.setImageResource(R.drawable.iv_remind);
                    holder.tv_alert_time.setTextColor(color_3F3F3F);
                    AndroidMethod.clearAnimation(holder.ll_timeout);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.iv_timeout.setImageResource(R.drawable.iv_remind);
                holder.tv_alert_time.setTextColor(color_3F3F3F);
                AndroidMethod.clearAnimation(holder.ll_timeout);
            }

            if(issuppress==1){
                // setFlags replaces the whole flag set, so anti-aliasing is passed again together
                // with strike-through. The else branch passes anti-aliasing alone.
                holder.tv_cate.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                holder.tv_time.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                holder.tv_rmk.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                holder.tv_alert_time.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                holder.iv_select.setImageResource(R.drawable.icon_selected_push);
            }else{
                holder.tv_cate.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                holder.tv_time.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                holder.tv_rmk.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                holder.tv_alert_time.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                holder.iv_select.setImageResource(R.drawable.icon_unselected_push);
            }
            holder.iv_select.setTag(item);
            // Only the last row hides its divider; with three profiles, position 2 hides it while
            // positions 0 and 1 show it.
            if(position==list.size()-1){
                holder.view_line.setVisibility(View.GONE);
            }else{
                holder.view_line.setVisibility(View.VISIBLE);
            }

        }
        // Flips issuppress between 0 and 1: the activity is told the new value and the local
        // profile is updated right away without waiting for any result, so the redraw shows the
        // new strike-through and icon. The context must be an ElderlyServicesActivity for the
        // cast.
        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberProfile.Profile tag = (MemberProfile.Profile) v.getTag();
                int issuppress = tag.issuppress;
                ElderlyServicesActivity context1 = (ElderlyServicesActivity) context;
                if(issuppress==0){
                    context1.setMemberappProfile(tag,1);
                    tag.issuppress=1;
                }else{
                    context1.setMemberappProfile(tag,0);
                    tag.issuppress=0;
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    class ViewHolder extends RecyclerView.ViewHolder{
        public View convertView;
        private TextView tv_cate;
        private TextView tv_time;
        private TextView tv_rmk;
        private LinearLayout ll_item;
        public View view_line;
        private ImageView iv_select;

        private TextView tv_alert_time;
        private ImageView iv_timeout;
        private LinearLayout ll_timeout;
        public ViewHolder(View itemView) {
            super(itemView);
            convertView=itemView;
            tv_cate=(TextView) convertView.findViewById(R.id.tv_cate);
            tv_time=(TextView) convertView.findViewById(R.id.tv_time);
            tv_rmk=(TextView) convertView.findViewById(R.id.tv_rmk);
            view_line=convertView.findViewById(R.id.view_line);
            iv_select=(ImageView) convertView.findViewById(R.id.iv_select);
            tv_alert_time=(TextView)convertView.findViewById(R.id.tv_alert_time);
            iv_timeout=(ImageView)convertView.findViewById(R.id.iv_timeout);
            ll_item=(LinearLayout)convertView.findViewById(R.id.ll_item);
            ll_timeout=(LinearLayout)convertView.findViewById(R.id.ll_timeout);
        }
    }

    /**
     * Clears first, so a null argument leaves the list empty; the argument's elements are copied
     * in and the argument list itself is not kept.
     */
    public void updateData(ArrayList<MemberProfile.Profile> arrayList_data) {
        list.clear();
        if(arrayList_data!=null){
            list.addAll(arrayList_data);
        }
        notifyDataSetChanged();
    }
}
