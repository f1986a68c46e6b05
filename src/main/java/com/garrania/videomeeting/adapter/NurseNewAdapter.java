/*
 * Lists users as cards with an avatar, a display name and a call button whose look shows whether
 * the user was seen online recently. The constructor resolves strings and colors once and builds
 * two shared status dots, grey for offline under key 0 and green for online under key 1. Each bind
 * loads the avatar, then setHeadBackColor picks the offline or on-call style by passing onlinetime
 * and 40 to AndroidMethod.isTimeOut. Tapping the call button repeats that check and, while the
 * user is still online, asks the hosting NurseActivity to add them with answer set to true.
 */
package com.garrania.videomeeting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.videomeeting.NurseActivity;
import com.garrania.videomeeting.entity.MeetingGet;

import java.util.HashMap;
import java.util.List;

//RecyclerView.Adapter
public class NurseNewAdapter extends RecyclerView.Adapter<NurseNewAdapter.NurseHolder> {

	private List<MeetingGet.User> nurseLists;
	private Context context;
	private OnListener listener;

	/**
	 * A single LayoutParams object built in the constructor and set on every item view, so all
	 * cards share the same width and margins.
	 */
	private LinearLayout.LayoutParams itemParamsName;
	private String str_on_call;
	private String str_off_line;
	private int buddyGroupTextColor;
	private int color_8E8E93;
	private int greeny;
	private int border_size=0;
	/**
	 * Status dots keyed by state: 0 holds the grey offline dot and 1 the green online dot.
	 * setHeadBackColor reads these two keys.
	 */
	private HashMap<Integer,GradientDrawable> hmColor=new HashMap<>();
	GradientDrawable gd_fill;

	/**
	 * linesize is each item's width and itemMargin its margin on all four sides, both in pixels as
	 * LayoutParams takes them.
	 */
	public NurseNewAdapter(Context context, List<MeetingGet.User> nurseLists, int linesize, int itemMargin) {
		this.context = context;
		this.nurseLists=nurseLists;
		str_on_call =context.getString(R.string.str_on_call);
		str_off_line=context.getString(R.string.str_off_line);
		color_8E8E93=context.getResources().getColor(R.color.color_8E8E93);
		greeny=context.getResources().getColor(R.color.greeny);
		buddyGroupTextColor=context.getResources().getColor(R.color.textFieldColor);
		itemParamsName = new LinearLayout.LayoutParams(linesize,LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParamsName.setMargins(itemMargin,itemMargin,itemMargin,itemMargin);

		//圆角的边宽度
		border_size= AndroidMethod.dip2px(context,1.0F);

		// Builds exactly two oval dots with the same white stroke of border_size pixels. Only the
		// fill differs: grey when i is 0 and green when i is 1.
		for (int i=0;i<2;i++){
			 gd_fill = new GradientDrawable();
			 gd_fill.setShape(GradientDrawable.OVAL);
			 gd_fill.setStroke(border_size, Color.parseColor("#FFFFFF"));

			if(i==0){
				gd_fill.setColor(color_8E8E93);
			}else {
				gd_fill.setColor(greeny);
			}

			if(hmColor.get(i)==null) hmColor.put(i,gd_fill);
		}

	}

	@Override
	public NurseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.nurse_item, parent,false);
		NurseHolder nurseHolder = new NurseHolder(inflate);
		return nurseHolder;
	}

	@Override
	public void onBindViewHolder(NurseHolder holder, int position) {
		final MeetingGet.User nurse_list = nurseLists.get(position);

		String icon =nurse_list.icon;
		String onlinetime=nurse_list.onlinetime;

		if(icon!=null && icon.length()>0){
			Glide.with(context).load(icon).skipMemoryCache(false).into(holder.iv_icon);
		}else{
			// Clearing first cancels any Glide load still pending on this recycled view, so it
			// cannot replace the default avatar.
			Glide.with(context).clear(holder.iv_icon);
			holder.iv_icon.setImageResource(R.drawable.default_avatar);
		}

		holder.tv_name.setText(nurse_list.viewUserName);

		// Runs on every bind, and each branch sets all the status views, so a recycled card never
		// keeps the previous user's online state.
		setHeadBackColor(holder, onlinetime);

		holder.ll_on_call.setOnClickListener(v->{
			try {
				// The online test is repeated at tap time rather than taken from the bound style,
				// so a user who has timed out since binding is not called. The cast needs the
				// context to be a NurseActivity. A failed cast, like any exception from isTimeOut,
				// lands in the catch below and only prints a stack trace.
				if(!AndroidMethod.isTimeOut(nurse_list.onlinetime,40)){
					boolean isAnswer=true;
					((NurseActivity)context).meetingAdd(nurse_list.id_user,isAnswer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * A null onlinetime and a timed-out one both render as offline. If isTimeOut throws, the row
	 * is also rendered as offline.
	 */
	private void setHeadBackColor(NurseHolder holder, String onlinetime) {
		// Example: when onlinetime is present and isTimeOut(onlinetime, 40) returns false, the
		// card gets the white selector background, the call icon, the on-call text and the green
		// dot. A true result, or a null onlinetime, gets the offline set.
		if(onlinetime!=null){
			try {
				if (AndroidMethod.isTimeOut(onlinetime, 40)) {
					holder.ll_on_call.setBackgroundResource(R.drawable.bg_off_line);
					holder.iv_on_call.setImageResource(R.drawable.icon_offline);
					holder.tv_on_call.setText(str_off_line);
					holder.tv_on_call.setTextColor(color_8E8E93);
					holder.iv_color.setImageDrawable(hmColor.get(0));
				} else {
					holder.ll_on_call.setBackgroundResource(R.drawable.bg_on_call_white_selector);
					holder.iv_on_call.setImageResource(R.drawable.call_black);
					holder.tv_on_call.setText(str_on_call);
					holder.tv_on_call.setTextColor(buddyGroupTextColor);
					holder.iv_color.setImageDrawable(hmColor.get(1));
				}
			}catch (Exception e){
				e.printStackTrace();
				holder.ll_on_call.setBackgroundResource(R.drawable.bg_off_line);
				holder.iv_on_call.setImageResource(R.drawable.icon_offline);
				holder.tv_on_call.setText(str_off_line);
				holder.tv_on_call.setTextColor(color_8E8E93);
				holder.iv_color.setImageDrawable(hmColor.get(0));
			}
		}else{
			holder.ll_on_call.setBackgroundResource(R.drawable.bg_off_line);
			holder.iv_on_call.setImageResource(R.drawable.icon_offline);
			holder.tv_on_call.setText(str_off_line);
			holder.tv_on_call.setTextColor(color_8E8E93);
			holder.iv_color.setImageDrawable(hmColor.get(0));
		}
	}

	@Override
	public int getItemCount() {
		return nurseLists.size();
	}

	class NurseHolder extends RecyclerView.ViewHolder{
		public View itemView;
		private ImageView iv_icon;
		private TextView tv_name;
		private LinearLayout ll_on_call;
		private ImageView iv_on_call;
		private TextView tv_on_call;
		private ImageView iv_color;

		public NurseHolder(View itemView) {
			super(itemView);
			this.itemView=itemView;
			itemView.setLayoutParams(itemParamsName);
			iv_icon=(ImageView)itemView.findViewById(R.id.iv_icon);
			iv_color=(ImageView)itemView.findViewById(R.id.iv_color);
			tv_name =(TextView)itemView.findViewById(R.id.tv_name);
			ll_on_call=(LinearLayout)itemView.findViewById(R.id.ll_on_call);
			iv_on_call=(ImageView)itemView.findViewById(R.id.iv_on_call);
			tv_on_call =(TextView)itemView.findViewById(R.id.tv_on_call);
		}
	}

	public void setOnElderlyListener(OnListener listener) {
		this.listener = listener;
	}

	public interface OnListener{
		void setElderlyUserid(String userid);
	}
}
