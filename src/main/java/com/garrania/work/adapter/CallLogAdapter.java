/*
 * Binds call-log entries to list rows, always showing the party other than the logged-in user.
 * Each row shows that party's name, avatar and role label, an online/offline badge from
 * AndroidMethod.isTimeOut with a limit of 40, and the time of day. For some incoming entries it
 * also shows a summary of who answered. Tapping a row reads that entry back from the row's tag. An
 * online contact gets the hosting CallLogActivity's dialog; otherwise the offline toast is shown.
 * The context passed in must be a CallLogActivity for clicks to work.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.RoundImageView;
import com.garrania.videomeeting.CallLogActivity;
import com.garrania.videomeeting.entity.MeetingLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.ViewHolder> {
	private Context context;
	private List<MeetingLog.CallLog> list;
	/**
	 * Scratch reference to the entry being bound; it is overwritten on every bind, which is why
	 * click handling reads the entry from the row tag instead.
	 */
	private MeetingLog.CallLog item;
	private String login_userid;
	private SessionManager session;

	private ImageLoaderConfiguration configuration;

	private DisplayImageOptions optionsHead;
	private ImageLoader imageLoader;

	private int color_3F3F3F, color_8E8E93, color_FF0000;
	private int buddyGroupTextColor;
	/**
	 * Set to true at the start of each click and then replaced by the timeout result;
	 * click_user_id and click_user_name likewise hold only the other party of the latest click.
	 */
	boolean click_is_out=false;

	private String str_off_line,str_on_line,str_nurse,str_hospital_friend,str_answer;

	private String click_user_id, click_user_name;

	public CallLogAdapter(Context context, List<MeetingLog.CallLog> list) {
		this.context = context;
		this.list = list;
		session = new SessionManager(context);

		HashMap<String, String> user = session.getUserDetails();
		// The logged-in user's id from the session; every bind and click compares it with the
		// entry's sender and receiver ids, so it must be non-null.
		this.login_userid = user.get("IdUser");

		// Memory cache of 20 MB and disk cache of 100 MB (20 * 1024 * 1024 and 100 * 1024 * 1024
		// bytes) for the shared ImageLoader.
		this.configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20 * 1024 * 1024)
				.discCacheSize(100 * 1024 * 1024)
				.build();


		// Avatars show the placeholder while loading, on failure and for empty URIs, and are
		// decoded as RGB_565 with an integer sample factor.
		this.optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contact_picture_placeholder)
				.showImageOnFail(R.drawable.contact_picture_placeholder)
				.showImageForEmptyUri(R.drawable.contact_picture_placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// imageLoader is a fresh field at this point, so each adapter construction calls init on
		// the ImageLoader singleton with this configuration.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}

		Resources resource = context.getResources();
		this.color_3F3F3F = resource.getColor(R.color.color_3F3F3F);
		this.color_FF0000 = resource.getColor(R.color.color_FF0000);
		this.color_8E8E93 = resource.getColor(R.color.color_8E8E93);

		this.buddyGroupTextColor = resource.getColor(R.color.buddyGroupTextColor);

		this.str_hospital_friend =context.getResources().getString(R.string.str_hospital_friend);
		this.str_nurse =context.getResources().getString(R.string.str_nurse);
		this.str_on_line =context.getResources().getString(R.string.str_on_line);
		this.str_off_line =context.getResources().getString(R.string.str_off_line);
		this.str_answer =context.getResources().getString(R.string.str_answer);

	}

	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.layout_call_log_item, parent, false);


		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
		this.item = list.get(position);
		// Rows are recycled, so the remark is hidden and the badge reset before binding; otherwise
		// the previous entry's state would remain visible.
		holder.ll_remark.setVisibility(View.GONE);
		// The badge shows offline unless showOnlineOffLine succeeds below.
		holder.tv_on_line.setBackgroundResource(R.drawable.bg_off_line);
		holder.tv_on_line.setText(str_off_line);
		holder.tv_on_line.setTextColor(color_8E8E93);
		if (this.item != null) {
			String receiver_userid = item.receiver_userid;
			String sender_userid = item.sender_userid;
			String enterdate = item.enterdate;
			String start_date = item.start_date;

			// When the logged-in user received the call, the row shows the sender; the block
			// further down shows the receiver. If both ids match the user, both blocks run and the
			// second one's values remain.
			if (this.login_userid.equals(receiver_userid)) {
				holder.tv_name.setText(item.sender.viewUserName);
				imageLoader.displayImage(item.sender.icon, holder.rv_icon, optionsHead,null,null);
				// Only a sender with role_id 0 gets the answer summary. It names the first
				// receiver and that receiver's start_date with the first 11 characters dropped, so
				// "yyyy-MM-dd HH:mm:ss" shows as "HH:mm:ss".
				if(item.sender.role_id==0){
					holder.tv_type.setText("("+str_hospital_friend+")");

					ArrayList<MeetingLog.CallLogUser> receivers=item.receivers;

					if(receivers!=null &&receivers.size()>0){
						holder.ll_remark.setVisibility(View.VISIBLE);
						String lastName="";
						int size=receivers.size();
						MeetingLog.CallLogUser logUser=receivers.get(0);
						String viewUserName=logUser.viewUserName;
						String start_date1=logUser.start_date;

						if(size==1){
							lastName="<b><font color='#FF9806'>"+viewUserName+"</font></b>于<b><font color='#FF9806'>"+start_date1.substring(11)+"</font></b>"+str_answer;;
							holder.tv_receiver_name.setText(Html.fromHtml(lastName));

						}else{
							// With more than one receiver, the text adds the receiver count after
							// the first name; three receivers gives the first name followed by 3.
							lastName="<b><font color='#FF9806'>"+viewUserName+"</font></b>等"+size+"人于<b><font color='#FF9806'>"+start_date1.substring(11)+"</font></b>"+str_answer;

							holder.tv_receiver_name.setText(Html.fromHtml(lastName));
						}



					}
				}else{
					holder.tv_type.setText("("+str_nurse+")");
				}

				// The call icon is hidden on rows where the user was the receiver and shown on
				// rows where the user was the sender.
				holder.iv_on_call.setVisibility(View.INVISIBLE);
				String onlinetime=item.sender.onlinetime;
				try {
					showOnlineOffLine(holder, onlinetime);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (this.login_userid.equals(sender_userid)) {
				holder.tv_name.setText(item.receiver.viewUserName);
				imageLoader.displayImage(item.receiver.icon, holder.rv_icon, optionsHead,null,null);
				if(item.receiver.role_id==0){
					holder.tv_type.setText("("+str_hospital_friend+")");
				}else{
					holder.tv_type.setText("("+str_nurse+")");
				}

				holder.iv_on_call.setVisibility(View.VISIBLE);

				String onlinetime=item.receiver.onlinetime;

				try {
					showOnlineOffLine(holder, onlinetime);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}


			// Shows only the part of enterdate after its first 11 characters; a null or empty
			// value clears the time.
			if (enterdate != null && enterdate.length() > 0) {
				holder.tv_time.setText( enterdate.substring(11));
			} else {
				holder.tv_time.setText("");
			}
			
			// Entries without a start_date get the red name color and all others the dark one.
			if(start_date==null){
				holder.tv_name.setTextColor(color_FF0000);
			}else{
				holder.tv_name.setTextColor(color_3F3F3F);
			}

			// The click listener reads the entry back from this tag, so it acts on the entry most
			// recently bound to this row.
			holder.ll_item.setTag(this.item);

		}

		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This cast needs the adapter's context to be a CallLogActivity.
				CallLogActivity callLogActivity=(CallLogActivity)context;
				MeetingLog.CallLog item = (MeetingLog.CallLog) holder.ll_item.getTag();

				click_is_out = true;
				if (login_userid.equals(item.receiver_userid)) {
					click_user_id = item.sender_userid;
					click_user_name = item.sender.viewUserName;
					try {
						// If isTimeOut throws, click_is_out stays true, so the contact is
						// treated as offline.
						click_is_out = AndroidMethod.isTimeOut(item.sender.onlinetime,40);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					click_user_id = item.receiver_userid;
					click_user_name = item.receiver.viewUserName;
					try {
						click_is_out = AndroidMethod.isTimeOut(item.receiver.onlinetime,40);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

					if (!click_is_out ) {
						// If AndroidMethod.isHaveBlueBoothPermisson returns true, the click ends
						// here without opening the dialog.
						if(AndroidMethod.isHaveBlueBoothPermisson(context))return;
						callLogActivity.showNewDialog(click_user_id, click_user_name);
					} else {
						Toast.makeText(context,str_off_line,Toast.LENGTH_SHORT).show();
					}
			}
		});
	}

	/**
	 * Shows offline when AndroidMethod.isTimeOut(onlinetime, 40) returns true and online
	 * otherwise. Exceptions go to the caller, which catches them and leaves the offline badge set
	 * at the start of onBindViewHolder.
	 */
	private void showOnlineOffLine(ViewHolder holder, String onlinetime) throws Exception {
		if (AndroidMethod.isTimeOut(onlinetime,40)) {
			holder.tv_on_line.setBackgroundResource(R.drawable.bg_off_line);
			holder.tv_on_line.setText(str_off_line);
			holder.tv_on_line.setTextColor(color_8E8E93);
		} else {

			holder.tv_on_line.setBackgroundResource(R.drawable.bg_on_call_selector);
			holder.tv_on_line.setText(str_on_line);
			holder.tv_on_line.setTextColor(buddyGroupTextColor);
		}

	}

	@Override
	public int getItemCount() {
		// The list given to the constructor must be non-null.
		return list.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private RoundImageView rv_icon;
		private TextView tv_name, tv_type,tv_time,tv_on_line;
		private LinearLayout ll_item,ll_remark;
		private ImageView iv_on_call;
		private TextView tv_receiver_name, tv_receiver_time;
		/**
		 * The inflated row root; the row's views are looked up from it once here, so binding does
		 * not search for them again.
		 */
		public View convertView;

		public ViewHolder(View itemView) {
			super(itemView);
			convertView = itemView;

			this.rv_icon = (RoundImageView)convertView.findViewById(R.id.rv_icon);
			this.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			this.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
			this.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			this.ll_item = (LinearLayout)convertView.findViewById(R.id.ll_item);

			this.iv_on_call = (ImageView)convertView.findViewById(R.id.iv_on_call);
			this.tv_on_line = (TextView)convertView.findViewById(R.id.tv_on_line);
			this.ll_remark = (LinearLayout)convertView.findViewById(R.id.ll_remark);
			this.tv_receiver_name = (TextView)convertView.findViewById(R.id.tv_receiver_name);

		}
	}
}
