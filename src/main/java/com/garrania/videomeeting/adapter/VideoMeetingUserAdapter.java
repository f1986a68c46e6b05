/*
 * Shows meeting users as a strip of avatar images loaded through Glide, one for each user in the
 * list passed to the constructor. The list is kept by reference, so changes the caller makes
 * appear after it notifies the adapter. Rows have no click handling.
 */
package com.garrania.videomeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrania.R;
import com.garrania.common.GlideRectRound;
import com.garrania.videomeeting.entity.MeetingGet;

import java.util.ArrayList;

public class VideoMeetingUserAdapter extends RecyclerView.Adapter<VideoMeetingUserAdapter.ViewHolder> {


    private Context context;
    //数据源
    private ArrayList<MeetingGet.User> items;

    public VideoMeetingUserAdapter(Context context, ArrayList<MeetingGet.User> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //传入item布局文件，返回自定义的ViewHolder
        ViewHolder vh = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_meeting_user_item, viewGroup, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final MeetingGet.User user = items.get(position);
        // Each avatar is loaded with the GlideRectRound transformation, built anew on every bind
        // with the context and the value 2.
        Glide.with(context).load(user.icon).transform(new GlideRectRound(context, 2)).into(viewHolder.iv_icon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 必须要实现ViewHolder，保存item中的necessary view
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder keeps the inflated row in view alongside iv_icon, and only iv_icon is read by
         * the adapter.
         */
        public View view;
        public ImageView iv_icon;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }
}
