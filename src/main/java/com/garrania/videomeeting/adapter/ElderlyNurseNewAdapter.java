/*
 * Shows users as fixed-size cards with an avatar, an online dot, a name, sex and age, goods_name,
 * and either a call button or a selection toggle. The constructor fixes card width and margins and
 * builds two oval dot drawables that all rows share. A non-null dform_id turns the cards into a
 * picker: each select icon shows whether the user's dform_id matches, and taps push the change to
 * the ShareHosFriendDialog and update the user object. The call button asks the hosting
 * ElderlyServicesActivity to start a meeting, and tapping the avatar opens HealthDataActivity for
 * that user.
 */
package com.garrania.videomeeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrania.ElderlyServicesActivity;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.videomeeting.HealthDataActivity;
import com.garrania.videomeeting.dialog.ShareHosFriendDialog;
import com.garrania.videomeeting.entity.MeetingGet;

import java.util.HashMap;
import java.util.List;

public class ElderlyNurseNewAdapter extends RecyclerView.Adapter<ElderlyNurseNewAdapter.ElderHolder> {
    private Context context;
    private List<MeetingGet.User> elderlyItems;
    private OnElderlyListener onElderlyListener;
    private String str_on_call,str_off_line,project_id,dform_id;
    private int buddyGroupTextColor,color_8E8E93,greeny;
    private LinearLayout.LayoutParams itemParamsName;
    private ShareHosFriendDialog shareHosFriendDialog;
    public ElderlyNurseNewAdapter(Context context, List<MeetingGet.User> items,int width,int padding,String project_id,String dform_id,ShareHosFriendDialog shareHosFriendDialog) {
        this.context = context;
        this.elderlyItems = items;
        this.project_id = project_id;
        this.dform_id = dform_id;
        this.shareHosFriendDialog=shareHosFriendDialog;

        // These params are set on every card root in ElderHolder, so all cards share one width and
        // the same margin on each side.
        itemParamsName = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParamsName.setMargins(padding,padding,padding,padding);

        str_on_call =context.getString(R.string.str_on_call);
        str_off_line =context.getString(R.string.str_off_line);
        Resources resources=context.getResources();
        color_8E8E93 =resources.getColor(R.color.color_8E8E93);
        buddyGroupTextColor=resources.getColor(R.color.textFieldColor);
        greeny =resources.getColor(R.color.greeny);
        // One dp converted to pixels, used as the width of the white ring around each status dot.
        border_size= AndroidMethod.dip2px(context,1.0F);
        // index 0: offline (gray) dot, index 1: online (green) dot
        for (int i = 0; i <2 ; i++) {
            gd_fill=new GradientDrawable();
            gd_fill.setShape(GradientDrawable.OVAL);
            int strokeColorDefault = border_size;
            int strokeColor= Color.parseColor("#FFFFFF");
            if(i==0){
                gd_fill.setColor(color_8E8E93);
            }else{
                gd_fill.setColor(greeny);
            }
            gd_fill.setStroke(strokeColorDefault, strokeColor);

            // The map starts empty, so each index is filled exactly once during construction; the
            // null check keeps the first drawable stored for an index.
            if(hmColor.get(i)==null){
                hmColor.put(i,gd_fill);
            }
        }
    }

    @Override
    public ElderlyNurseNewAdapter.ElderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View        view           = layoutInflater.inflate(R.layout.elderly_new_item, parent, false);
        return new ElderHolder(view);
    }

    @Override
    public void onBindViewHolder(ElderlyNurseNewAdapter.ElderHolder holder, final int position) {
        MeetingGet.User                item        =elderlyItems.get(position);
        String icon=item.icon;
        String onlineTime = item.onlinetime;
        String dt_dform_id =item.dform_id;
        // Visibility is reset first because a recycled holder may have been made invisible while
        // showing an earlier nameless user.
        holder.tv_name.setVisibility(View.VISIBLE);

        if(icon!=null&&icon.length()>0){
            Glide.with(context)
                    .load(icon)
                    .skipMemoryCache(false)
                    .into(holder.iv_icon);
        }else{
            // Clearing cancels any pending Glide load into this recycled view, so a late image
            // from an earlier row cannot replace the default avatar.
            Glide.with(context).clear(holder.iv_icon);
            holder.iv_icon.setImageResource(R.drawable.default_avatar);
        }

        setHeadBackColor(holder, onlineTime);

        String viewUserName=item.viewUserName;
        String fullname=item.fullname;
        // viewUserName takes priority over fullname; with neither set, the name is made invisible
        // but still takes up its space.
        if(viewUserName!=null&&viewUserName.length()>0){
            holder.tv_name.setText(viewUserName);
        }else if(fullname!=null&&fullname.length()>0){
            holder.tv_name.setText(fullname);
        }else{
            holder.tv_name.setVisibility(View.INVISIBLE);
        }
        String sex=item.sex;
        String age=item.age;
        // A missing sex still leaves a leading space, so age "80" is shown as " 80".
        if(sex!=null){
            holder.tv_sex.setText(sex+" "+age);
        }else{
            holder.tv_sex.setText(" "+age);
        }

        holder.tv_berth.setText(item.goods_name);
        // Picker mode: the select icon is shown, the call button is hidden, and a user is marked
        // when its dform_id equals the adapter's.
        if(dform_id!=null){
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.ll_on_call.setVisibility(View.GONE);
            if(dform_id.equals(dt_dform_id)){
                holder.iv_select.setImageResource(R.drawable.icon_selected_push);
            }else{
                holder.iv_select.setImageResource(R.drawable.icon_unselected_push);
            }
        }
        holder.iv_select.setTag(item);
        holder.ll_on_call.setTag(item);

        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeetingGet.User item1=(MeetingGet.User)view.getTag();

                String dt_dform_id =item1.dform_id;

                // A user counts as selected when its dform_id is non-empty and either matches the
                // adapter's or the adapter has none. Selected users are cleared to "" and others
                // take the adapter's dform_id, with the dialog told which way. In picker mode, the
                // rebind from notifyDataSetChanged replaces the icon set here with the pushed or
                // unpushed icon.
                if(dt_dform_id!=null&&dt_dform_id.length()>0&&(dform_id==null||dform_id.equals(dt_dform_id))){
                    holder.iv_select.setImageResource(R.drawable.collect_unselect);
                    if(shareHosFriendDialog!=null){
                        shareHosFriendDialog.setPushToHos(item1,false);
                    }
                    item1.dform_id="";
                }else{
                    holder.iv_select.setImageResource(R.drawable.collect_selected);
                    if(shareHosFriendDialog!=null){
                        shareHosFriendDialog.setPushToHos(item1,true);
                    }
                    item1.dform_id=dform_id;
                }
                notifyDataSetChanged();
                return;
            }
        });
        holder.ll_on_call.setOnClickListener(view -> {
            try {
                MeetingGet.User item1 = (MeetingGet.User) view.getTag();
                // isFastClick throttles repeated taps, and a throttled tap only shows a short
                // toast.
                if (!AndroidMethod.isFastClick()) {
                    String id_user = item1.id_user;
                    // Uses meeting_userid as the meeting target when the user has no id_user.
                    if(id_user==null){
                        id_user=item1.meeting_userid;
                    }
                    ((ElderlyServicesActivity)context).meetingAdd(id_user,true,item1);
                } else {
                    Toast.makeText(context, "不要頻繁點擊，請間隔只要1秒", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                // Any exception, including a failed cast of the context to
                // ElderlyServicesActivity, is printed and the tap is dropped.
                e.printStackTrace();
            }
        });

        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Opens health data for this user, keyed by project_id and memappid; the
                 // viewUserName extra falls back to fullname and is left out when both are null.
                 Intent intent = new Intent(context, HealthDataActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("memappid", item.memappid);
                if(item.viewUserName!=null){
                    intent.putExtra("viewUserName", item.viewUserName);
                }else if(item.fullname!=null){
                    intent.putExtra("viewUserName", item.fullname);
                }
                context.startActivity(intent);
                return;
            }
        });
    }
    /**
     * Shared by every row, so the two dot drawables are created once instead of on each bind.
     */
    private HashMap<Integer, GradientDrawable> hmColor=new HashMap<>();
    private int border_size=0;
    GradientDrawable gd_fill;
    /**
     * Chooses the call button background, call icon and dot from onlineTime. A null onlineTime
     * means offline styling with the online label hidden. Otherwise the label is shown and
     * AndroidMethod.isTimeOut with 40 picks offline or online styling. If isTimeOut throws, the
     * recycled holder keeps the styling of the previous row it showed.
     */
    private void setHeadBackColor(ElderHolder holder,String onlineTime){
        if(onlineTime!=null){
            holder.tv_on_line.setVisibility(View.VISIBLE);
            try {
                if(AndroidMethod.isTimeOut(onlineTime,40)){
                    holder.ll_on_call.setBackgroundResource(R.drawable.bg_off_call_gray_selector);
                    holder.iv_on_call.setImageResource(R.drawable.icon_offline);
                    holder.iv_color.setImageDrawable(hmColor.get(0));

                }else{
                    holder.ll_on_call.setBackgroundResource(R.drawable.bg_on_call_white_selector);
                    holder.iv_on_call.setImageResource(R.drawable.call_black);
                    holder.iv_color.setImageDrawable(hmColor.get(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            holder.ll_on_call.setBackgroundResource(R.drawable.bg_off_call_gray_selector);
            holder.iv_on_call.setImageResource(R.drawable.icon_offline);
            holder.tv_on_line.setVisibility(View.GONE);
            holder.iv_color.setImageDrawable(hmColor.get(0));
        }
    }
    @Override
    public int getItemCount() {
        return elderlyItems.size();
    }

    /**
     * Replaces, in place, the contents of the list passed to the constructor, so that same list
     * object changes for anyone else holding it, then rebinds every card.
     */
    public void updateData(List<MeetingGet.User> newList){
        this.elderlyItems.clear();
        if(elderlyItems!=null){
            this.elderlyItems.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public void setOnElderlyListener(OnElderlyListener onElderlyListener) {
        this.onElderlyListener = onElderlyListener;
    }

    public interface OnElderlyListener {
        void setElderlyUserid(String elderly_userid);
    }

    class ElderHolder extends RecyclerView.ViewHolder {
        public   View itemView;
        private ImageView iv_icon,iv_color,iv_select,iv_on_call;
        private TextView tv_name,tv_on_line,tv_sex,tv_berth;
        private LinearLayout ll_on_call;
        public ElderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Each card root gets the shared itemParamsName, which fixes its width and margins.
            itemView.setLayoutParams(itemParamsName);
            iv_icon=itemView.findViewById(R.id.iv_icon);
            tv_name =itemView.findViewById(R.id.tv_name);
            ll_on_call =itemView.findViewById(R.id.ll_on_call);
            iv_on_call =itemView.findViewById(R.id.iv_on_call);
            tv_on_line =itemView.findViewById(R.id.tv_on_line);

            tv_sex =itemView.findViewById(R.id.tv_sex);
            tv_berth =itemView.findViewById(R.id.tv_berth);
            iv_color=itemView.findViewById(R.id.iv_color);
            iv_select =itemView.findViewById(R.id.iv_select);


        }
    }
}
