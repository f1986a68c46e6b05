/*
 * Lists candidate meeting members with an avatar, a name and a selection mark. Members flagged
 * isOld are always shown marked on a gray background and ignore taps. Other members toggle
 * isChoosed when tapped; the optional AddMeetingMember listener is then told about the member, and
 * every row is redrawn.
 */
package com.garrania.videomeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrania.R;
import com.garrania.videomeeting.entity.MeetingMember;

import java.util.List;

public class MeetingAddAdapter extends RecyclerView.Adapter<MeetingAddAdapter.MyViewHolder> {
    private Context context;
    private List<MeetingMember> groupChooseUsers;
    /**
     * Optional callback, null until setAddMeetingMember is called; until then taps still toggle
     * selection, but nothing is notified.
     */
    private AddMeetingMember mAddMeetingMember;

    public MeetingAddAdapter(Context context, List<MeetingMember> groupChooseUsers){
        this.context=context;
        this.groupChooseUsers=groupChooseUsers;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(context).inflate(R.layout.meeting_add_room_item, parent,false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        MeetingMember meetingMember=groupChooseUsers.get(position);
        // skipMemoryCache(false) keeps Glide's memory cache in use for avatars.
        Glide.with(context).load(meetingMember.icon).skipMemoryCache(false).into(holder.iv_icon);
        holder.tv_userName.setText(meetingMember.userName);
        // isOld takes precedence over isChoosed, so the mark is shown whatever isChoosed holds.
        if(meetingMember.isOld) {
            holder.iv_selected.setVisibility(View.VISIBLE);
            holder.ll_main.setBackground(context.getDrawable(R.drawable.meeting_add_gray_selector));
        } else {
            // Rows that are not old set the mark's visibility both ways, because a recycled holder
            // may still show the mark from its earlier member.
            holder.ll_main.setBackground(context.getDrawable(R.drawable.meeting_add_selector));
            if (meetingMember.isChoosed) {
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                holder.iv_selected.setVisibility(View.GONE);
            }
        }
        holder.ll_main.setOnClickListener(view -> {
            boolean oldIsOld=meetingMember.isOld;
            if(oldIsOld) {
                // Old members cannot be deselected; the tap changes nothing and the listener is
                // not called.
                return;
            }
            // The flag is flipped before the callback, so the listener sees the new state, for
            // example true right after selecting.
            meetingMember.isChoosed = !meetingMember.isChoosed;
            if(mAddMeetingMember!=null) {
                mAddMeetingMember.addOrSubMember(meetingMember);
            }
            // Redraws every row rather than only this position.
            notifyDataSetChanged();
        });
    }


    @Override
    public int getItemCount() {
        return groupChooseUsers.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon,iv_selected;
        private TextView tv_userName;
        private LinearLayout ll_main;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_main=itemView.findViewById(R.id.ll_main);
            tv_userName=itemView.findViewById(R.id.tv_userName);
            iv_selected=itemView.findViewById(R.id.iv_selected);
            iv_icon=itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Receives the member each time its selection toggles; the member's isChoosed value tells
     * whether it was added or removed.
     */
    public interface AddMeetingMember {
        void addOrSubMember(MeetingMember meetingMember);
    }

    public void setAddMeetingMember(AddMeetingMember addMeetingMember) {
        mAddMeetingMember=addMeetingMember;
    }
}
