/*
 * Lists people as an avatar plus a full name, loading the avatar URL with Glide. When the avatar
 * is tapped, it reports the row's meeting_userid to an optional listener. The listener can be set
 * or replaced at any time through setOnElderlyListener, and taps made while it is null do nothing.
 */
package com.garrania.videomeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrania.R;
import com.garrania.videomeeting.entity.MemberappGet;

import java.util.List;

public class ElderlyAdapter extends RecyclerView.Adapter<ElderlyAdapter.ElderHolder> {
    private Context context;
    private List<MemberappGet.Items> elderlyItems;
    private OnElderlyListener onElderlyListener;

    public ElderlyAdapter(Context context, List<MemberappGet.Items> items) {
        this.context = context;
        this.elderlyItems = items;
    }

    @Override
    public ElderlyAdapter.ElderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View        view           = layoutInflater.inflate(R.layout.elderly_item, parent, false);
        return new ElderHolder(view);
    }

    @Override
    public void onBindViewHolder(ElderlyAdapter.ElderHolder holder, final int position) {
        MemberappGet.Items item=elderlyItems.get(position);

        String icon=item.icon;
        String fullname=item.fullname;
        // The icon string goes to Glide unchecked, including when it is null or empty;
        // skipMemoryCache(false) keeps Glide's memory cache in use.
        Glide.with(context)
                .load(icon)
                .skipMemoryCache(false)
                .into(holder.iv_icon);
        holder.tv_name.setText(fullname);

        // The lambda captures this bind's item, and each rebind of a recycled holder installs a
        // new listener, so a tap always reports the row currently shown.
        holder.iv_icon.setOnClickListener(view -> {
            if(onElderlyListener!=null){
                onElderlyListener.setElderlyUserid(item.meeting_userid);
            }
        });


    }

    @Override
    public int getItemCount() {
        return elderlyItems.size();
    }

    public void setOnElderlyListener(OnElderlyListener onElderlyListener) {
        this.onElderlyListener = onElderlyListener;
    }

    /**
     * Callback that receives the meeting_userid of the person whose avatar was tapped.
     */
    public interface OnElderlyListener {
        void setElderlyUserid(String elderly_userid);
    }

    class ElderHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;

        public ElderHolder(View view) {
            super(view);

            iv_icon=view.findViewById(R.id.iv_icon);
            tv_name =view.findViewById(R.id.tv_name);
        }
    }
}
