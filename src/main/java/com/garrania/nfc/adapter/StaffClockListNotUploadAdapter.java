/*
 * Shows clock-in records, each with a photo decoded from bytes, staff details, workplace, time,
 * location with a copy button, remarks and upload state. Records with isClock set show the
 * uploaded icon. Other records show the pending cloud icon and a spinner, which rotates only on
 * the row at the position given to setUploadingPostion. The caller updates that position and then
 * must notify the adapter, since only a rebind starts or stops the shared rotation. Tapping a row
 * hands its record to the OnclickItem callback.
 */
package com.garrania.nfc.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.entity.StaffClockList;

import java.util.List;

public class StaffClockListNotUploadAdapter extends RecyclerView.Adapter<StaffClockListNotUploadAdapter.StaffClockListHolder> {
    private Context context;
    private List<StaffClockList> staffClockLists;
    /**
     * -1 marks no row as uploading, since adapter positions start at 0.
     */
    private int uploading_postion = -1;
    /**
     * One Animation instance is shared by every spinning row.
     */
    private Animation animation;

    public StaffClockListNotUploadAdapter(Context context, List<StaffClockList> staffClockLists) {
        this.context = context;
        this.staffClockLists = staffClockLists;
        // Rotates from 0 to 359 degrees about the view's centre (0.5 of its own width and height)
        // and repeats forever; the accelerate interpolator speeds up within each turn.
        animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);//设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public StaffClockListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.staff_clock_list_item, parent, false);
        return new StaffClockListHolder(view);
    }

    @Override
    public void onBindViewHolder(StaffClockListHolder holder, int position) {
        StaffClockList staffClockList = staffClockLists.get(position);
        // pic_type must be non-null because its length is read; bytes that cannot be decoded give
        // a null bitmap, which leaves the image empty.
        Bitmap bitmap = BitmapFactory.decodeByteArray(staffClockList.pic_type, 0, staffClockList.pic_type.length);
        holder.iv_pic.setImageBitmap(bitmap);
        // Name, card number and position fall back to "-" when null or empty, while phone,
        // workplace, time and address are shown as they are.
        if(staffClockList.fullname!=null && !"".equals(staffClockList.fullname)){
            holder.tv_name.setText(staffClockList.fullname);
        }else{
            holder.tv_name.setText("-");
        }
        holder.tv_phone_num.setText(staffClockList.mobilenum);
        if(staffClockList.cardno!=null && !"".equals(staffClockList.cardno)){
            holder.tv_card_no.setText(staffClockList.cardno);
        }else{
            holder.tv_card_no.setText("-");
        }
        if(staffClockList.post_name!=null && !"".equals(staffClockList.post_name)){
            holder.tv_postion.setText(staffClockList.post_name);
        }else{
            holder.tv_postion.setText("-");
        }
        holder.tv_pc_name.setText(staffClockList.pc_name);
        holder.tv_clock_time.setText(staffClockList.clock_date);
        holder.tv_clock_address.setText(staffClockList.geoloc_name);
        // For locx 22.3 and locy 114.1 the label reads "  (22.3,114.1)", while the copy button
        // below puts "22.3,114.1" on the clipboard.
        holder.tv_clock_xy.setText("  ("+ staffClockList.locx + "," + staffClockList.locy+")");
        holder.tv_copy_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText("" + staffClockList.locx + "," + staffClockList.locy);
                Toast.makeText(context,context.getString(R.string.copy_complete),Toast.LENGTH_SHORT).show();
            }
        });
        holder.tv_clock_remarks.setText(staffClockList.rmk+"");
        if(staffClockList.isClock){
            // Clearing is needed because a recycled holder may still be spinning from a pending
            // row.
            holder.iv_clock_uploading.clearAnimation();
            holder.iv_clock_uploading.setVisibility(View.GONE);
            holder.iv_uploading_cloud.setBackgroundResource(R.drawable.had_upload);
        }else{
            holder.iv_clock_uploading.setVisibility(View.VISIBLE);
            holder.iv_uploading_cloud.setBackgroundResource(R.drawable.upload_cloud);
            // After setUploadingPostion(2) and a rebind, only the pending row at position 2 spins;
            // every other pending row shows a still spinner icon.
            if (position == uploading_postion) {
                holder.iv_clock_uploading.startAnimation(animation);
            } else {
                holder.iv_clock_uploading.clearAnimation();
            }
        }
        holder.ll_clock_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnclickItem must be called before any row can be tapped, since the callback
                // is used without a null check.
                onclickItem.Onclick(staffClockList);
            }
        });
        
    }
    public void setOnclickItem(OnclickItem onclickItem){
        this.onclickItem = onclickItem;
    }
    @Override
    public int getItemCount() {
        return staffClockLists.size();
    }
    /**
     * Only stores the position; rows change on their next bind, and passing -1 stops every spinner
     * once the rows are rebound.
     */
    public void setUploadingPostion(int postion) {
        uploading_postion = postion;
    }

    /**
     * Looks up each row's views once, when the row is inflated, so that binding reuses them.
     */
    public class StaffClockListHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;
        public TextView tv_name;
        public TextView tv_phone_num;
        public TextView tv_card_no;
        public TextView tv_clock_time;
        public TextView tv_clock_address;
        public TextView tv_copy_gps;
        public TextView tv_clock_xy;
        public TextView tv_clock_remarks;
        public ImageView iv_uploading_cloud;
        public ImageView iv_clock_uploading;
        public LinearLayout ll_clock_main;
        public TextView tv_postion;
        public TextView tv_pc_name;
        public StaffClockListHolder(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone_num = itemView.findViewById(R.id.tv_phone_num);
            tv_card_no = itemView.findViewById(R.id.tv_card_no);
            tv_clock_time = itemView.findViewById(R.id.tv_clock_time);
            tv_clock_address = itemView.findViewById(R.id.tv_clock_address);
            tv_copy_gps = itemView.findViewById(R.id.tv_copy_gps);
            tv_clock_xy = itemView.findViewById(R.id.tv_clock_xy);
            tv_clock_remarks = itemView.findViewById(R.id.tv_clock_remarks);
            iv_uploading_cloud = itemView.findViewById(R.id.iv_uploading_cloud);
            iv_clock_uploading = itemView.findViewById(R.id.iv_clock_uploading);
            ll_clock_main = itemView.findViewById(R.id.ll_clock_main);
            tv_postion = itemView.findViewById(R.id.tv_position);
            tv_pc_name = itemView.findViewById(R.id.tv_pc_name);
        }
    }
    /**
     * Receives the full record of the tapped row.
     */
    public interface OnclickItem{
        public void Onclick(StaffClockList staffClockList);
    }
    private OnclickItem onclickItem;
}
