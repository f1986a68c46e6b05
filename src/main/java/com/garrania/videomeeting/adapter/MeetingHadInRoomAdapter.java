/*
 * Shows a list of meeting members as a row of avatar images, one image for each entry in the list
 * handed to the constructor. The adapter keeps that list by reference, so the item count and the
 * bound data follow whatever the caller later puts in it, once the caller notifies the adapter.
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
import com.garrania.videomeeting.entity.MeetingMember;

import java.util.List;

public class MeetingHadInRoomAdapter  extends RecyclerView.Adapter<MeetingHadInRoomAdapter.MyViewHolder>{

	private List<MeetingMember> hadChooseUsers;
	private Context context;

	public MeetingHadInRoomAdapter(Context context, List<MeetingMember> hadChooseUsers) {
		this.context = context;
		this.hadChooseUsers=hadChooseUsers;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.meeting_had_in_room_item, parent,false);
		MyViewHolder holder = new MyViewHolder(inflate);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		final MeetingMember meetingUser = hadChooseUsers.get(position);
		 // Loads the member's icon through Glide into the recycled image view.
		 // skipMemoryCache(false) leaves Glide's memory cache in use.
		 Glide.with(context).load(meetingUser.icon).skipMemoryCache(false).into(holder.iv_icon);
	}

	@Override
	public int getItemCount() {
		return hadChooseUsers.size();
	}

	public  class MyViewHolder extends RecyclerView.ViewHolder {
		private ImageView iv_icon;

		public MyViewHolder(View itemView) {
			super(itemView);
			iv_icon=(ImageView)itemView.findViewById(R.id.iv_icon);
		}
	}
}
