/*
 * Lists people as an avatar plus a full name, using a bundled default avatar when the row has no
 * icon URL. Tapping the avatar reports the row's meeting_userid to an optional listener set
 * through setOnElderlyListener, and taps made while no listener is set are ignored.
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

public class ElderlyNurseAdapter extends RecyclerView.Adapter<ElderlyNurseAdapter.ElderHolder> {
    private Context context;
    private List<MemberappGet.Items> elderlyItems;
    private OnElderlyListener onElderlyListener;

    public ElderlyNurseAdapter(Context context, List<MemberappGet.Items> items) {
        this.context = context;
        this.elderlyItems = items;
    }

    @Override
    public ElderlyNurseAdapter.ElderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View        view           = layoutInflater.inflate(R.layout.elderly_item, parent, false);
        return new ElderHolder(view);
    }

    @Override
    public void onBindViewHolder(ElderlyNurseAdapter.ElderHolder holder, final int position) {
        MemberappGet.Items item=elderlyItems.get(position);

        String icon=item.icon;
        String fullname=item.fullname;
        // A null or empty icon shows default_avatar; for example, icon "" skips Glide and displays
        // the bundled image, while any other string is loaded as a URL.
        if(icon!=null&&icon.length()>0){
            Glide.with(context)
                    .load(icon)
                    .skipMemoryCache(false)
                    .into(holder.iv_icon);
        }else{
            holder.iv_icon.setImageResource(R.drawable.default_avatar);
        }
        holder.tv_name.setText(fullname);

        // The listener is replaced on every bind, so a recycled holder reports the meeting_userid
        // of the row it now shows.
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

    public void setOnElderlyListener(ElderlyNurseAdapter.OnElderlyListener onElderlyListener) {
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
