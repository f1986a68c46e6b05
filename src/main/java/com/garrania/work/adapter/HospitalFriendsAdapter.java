/*
 * Shows hospital desks, each row with the desk name, a collapsible panel holding a nested list of
 * that desk's member profiles, and a details link. Every ViewHolder builds its own
 * HospitalFriendsInnerAdapter once, and each bind refills it with the desk's profiles through
 * updateData. The flag string is shared with the inner adapters, and here a non-empty flag hides
 * the details link. The details link opens HealthDataActivity with the project id read from the
 * session at construction.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.meal.view.MealRecyclerView;
import com.garrania.videomeeting.HealthDataActivity;
import com.garrania.videomeeting.entity.HospitalDesk;
import com.garrania.videomeeting.entity.MemberProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HospitalFriendsAdapter extends RecyclerView.Adapter<HospitalFriendsAdapter.ViewHolder>{
    private Context context;
    private List<HospitalDesk> list;
    private HospitalDesk item;
    private String flag;
    /**
     * While 0, every bind expands the row and shows the up arrow; any other value leaves a
     * recycled row's panel as it was.
     */
    private int init_arrow=0;//0：初始箭头向上
    private String project_id;
    private SessionManager session;
    public HospitalFriendsAdapter(Context context, List<HospitalDesk> list,String flag) {
        this.context=context;
        this.list=list;
        this.flag=flag;

        session          = new SessionManager(context);
        HashMap<String, String> user         = session.getUserDetails();
        project_id= user.get("project_id");
    }

    @Override
    public HospitalFriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_hos_friends_item,parent,false);
        return new HospitalFriendsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HospitalFriendsAdapter.ViewHolder holder, final int position) {
        // item is a field overwritten on every bind; the click handlers read the desk from the
        // tv_detail tag rather than from this field.
        item=list.get(position);
        if(item!=null){
            String tv_name_detail=item.name;

            ArrayList<MemberProfile.Profile> user = item.user;
            holder.tv_name_detail.setText(tv_name_detail);
            holder.innerAdapter.updateData(user);

            if(flag!=null&&flag.length()>0){
                holder.tv_detail.setVisibility(View.GONE);
            }else{
                holder.tv_detail.setVisibility(View.VISIBLE);
            }

            if(init_arrow==0){
                holder.iv_item.setImageResource(R.drawable.deflate_top);
                holder.ll_detail.setVisibility(View.VISIBLE);
            }

        }
        // The tag is set even when item is null, which is why the details handler checks the tag
        // for null.
        holder.tv_detail.setTag(item);
        holder.iv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel: a visible panel is hidden with the plain arrow, a hidden one
                // is shown with the up arrow.
                if(holder.ll_detail.getVisibility()==View.VISIBLE){
                    holder.iv_item.setImageResource(R.drawable.deflate);
                    holder.ll_detail.setVisibility(View.GONE);
                }else {
                    holder.iv_item.setImageResource(R.drawable.deflate_top);
                    holder.ll_detail.setVisibility(View.VISIBLE);
                }
            }
        });
        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HospitalDesk tag = (HospitalDesk) v.getTag();
                if (tag == null || tag.user == null || tag.user.isEmpty()) return;
                // A desk without users opens nothing. Only the first profile's data is opened.
                MemberProfile.Profile user_cate = tag.user.get(0);
                Intent intent = new Intent(context, HealthDataActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("memappid", user_cate.memappid);
                intent.putExtra("viewUserName", user_cate.fullname);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only stores the value; rows change on their next bind, so visible rows need a refresh
     * afterwards.
     */
    public void initArrow(int flag) {
        init_arrow=flag;
    }

    /**
     * Inner class, so it reads the adapter's context and flag, which the constructor sets before
     * any holder exists. The inner adapter starts on a fresh mutable list that updateData later
     * clears and fills.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public View convertView;
        private TextView tv_name_detail;
        private ImageView iv_item;
        private LinearLayout ll_detail;
        private TextView tv_detail;
        private MealRecyclerView rv_desc;

        private HospitalFriendsInnerAdapter innerAdapter;
        public ViewHolder(View itemView) {
            super(itemView);
            convertView=itemView;
            tv_name_detail=(TextView) convertView.findViewById(R.id.tv_name_detail);
            iv_item=(ImageView) convertView.findViewById(R.id.iv_item);
            ll_detail=(LinearLayout)convertView.findViewById(R.id.ll_detail);
            tv_detail=(TextView) convertView.findViewById(R.id.tv_detail);
            rv_desc=(MealRecyclerView) convertView.findViewById(R.id.rv_desc);
            LinearLayoutManager layoutManager= new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rv_desc.setLayoutManager(layoutManager);
            innerAdapter=new HospitalFriendsInnerAdapter(context,new ArrayList<>(),flag);
            rv_desc.setAdapter(innerAdapter);
        }
    }
}
