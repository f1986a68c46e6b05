/*
 * Binds call-log records to the rows of a RecyclerView list. Each CallLog row shows the sender's
 * name, avatar and type label, a receiver line built as HTML, the call time, an online/offline
 * label with action buttons, and a day header when the day changes. The bound CallLog is stored as
 * the row's tag so that click handlers read the right record. Tapping the row opens the detail
 * screen. The avatar and case button open health data. The call and voice buttons pass the other
 * party to the hosting CallLogBigBtnActivity's dialog.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.Intent;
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

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.RoundImageView;
import com.garrania.videomeeting.CallLogBigBtnActivity;
import com.garrania.videomeeting.CallLogBigBtnDetailActivity;
import com.garrania.videomeeting.HealthDataActivity;
import com.garrania.videomeeting.entity.MeetingLog.CallLog;
import com.garrania.videomeeting.entity.MeetingLog.CallLogUser;

import java.util.List;

public class CallLogBigBtnAdapter extends RecyclerView.Adapter<CallLogBigBtnAdapter.ViewHolder>{


	private Context context;
	private List<CallLog> list;
	private SessionManager session;
	/**
	 * Id of the logged-in user, read once from the session's user details under IdUser. It is
	 * compared with sender and receiver ids to decide who the other party is and which buttons
	 * show.
	 */
	private String login_userid;
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions optionsHead;
	private ImageLoader imageLoader ;
	private String project_id;
	/**
	 * Record of the row bound most recently; every bind overwrites it, so click handlers read the
	 * row's tag instead of this field.
	 */
	private CallLog item;
	/**
	 * HTML for the receiver line, rebuilt on each bind from a name, a time and str_style.
	 */
	private String mString;
	private String from;
	private String store_id;
	/**
	 * Ending word of the receiver line: str_handle for meeting type 2, str_answer otherwise; set
	 * at the start of each bind.
	 */
	private String str_style;
	private DisplayImageOptions options;

	private String str_hospital_friend;
	private String str_not_roommate;
	private String str_nurse;
	private String str_on_line;
	private String str_off_line;
	private int color_3F3F3F;
	private int color_FF0000;
	private int color_8E8E93;
	private String str_answer;
	private int buddyGroupTextColor;
	private String str_on_call;
	private String str_cancel;
	private String str_handle;

	boolean click_is_out=false;
	private String receiver_userid="";
	/**
	 * Other party's id and name for the current click; clickCall and clickCase write them just
	 * before passing them on.
	 */
	private String click_user_id;
	/**
	 * Passed to showNewDialog; nothing in this class changes it from 0, and the role_id locals in
	 * onBindViewHolder and showOnlineOffLine shadow it.
	 */
	private int role_id=0;
	private String click_user_name;
	private String memappid;


	/**
	 * project_id is what the health-data screen receives, while from and store_id go to the detail
	 * screen; the detail screen gets the row's own project_id. The session must hold the login id,
	 * since later code calls equals on it.
	 */
	public CallLogBigBtnAdapter(Context context, List<CallLog> list, String project_id, String from, String store_id){
		this.context	=	context;
		this.list		=	list;
		this.project_id = project_id;
		this.from       =   from;
		this.store_id   =   store_id;
		session 		= new SessionManager(context);
		login_userid 	= session.getUserDetails().get("IdUser");
		// Image-loader settings: a 20 MB memory cache (20 * 1024 * 1024 = 20971520 bytes) and a
		// 100 MB disc cache.
		configuration	 = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20 * 1024 * 1024)
				.discCacheSize(100 * 1024 * 1024)
				.build();

		// Avatar options: the placeholder shows while loading, on failure and for an empty URI;
		// RGB_565 stores 2 bytes per pixel instead of 4.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contact_picture_placeholder)
				.showImageOnFail(R.drawable.contact_picture_placeholder)
				.showImageForEmptyUri(R.drawable.contact_picture_placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		// The field is still null here on every construction, so each new adapter calls init on
		// the shared ImageLoader singleton with this configuration.
		if(imageLoader==null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}

		// Colors and strings are resolved once here so that binding a row does no resource
		// lookups.
		Resources resources=context.getResources();
		color_3F3F3F=resources.getColor(R.color.color_3F3F3F);
		color_FF0000=resources.getColor(R.color.color_FF0000);
		color_8E8E93=resources.getColor(R.color.color_8E8E93);
		buddyGroupTextColor=resources.getColor(R.color.buddyGroupTextColor);

		str_hospital_friend=context.getString(R.string.str_hospital_friend);
		str_not_roommate=context.getString(R.string.str_not_roommate);
		str_nurse=context.getString(R.string.str_nurse);
		str_on_line=context.getString(R.string.str_on_line);
		str_off_line=context.getString(R.string.str_off_line);
		str_answer=context.getString(R.string.str_answer);
		str_on_call=context.getString(R.string.str_on_call);
		str_handle=context.getString(R.string.str_handle);
		str_cancel=context.getString(R.string.Cancel);

	}

	/**
	 * Holds each row's subviews, found once when the row is inflated so that later binds reuse
	 * them.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		public  View convertView;
		private RoundImageView rv_icon;
		private TextView tv_name;
		private TextView tv_type;
		private TextView tv_time;
		private LinearLayout ll_item;
		private ImageView iv_on_call;
		private TextView tv_on_line;
		private LinearLayout ll_remark;
		private TextView tv_receiver_name;
		private TextView tv_date;
		private TextView tv_receiver_time;

		public View view_btn;
		private LinearLayout ll_on_case;
		private LinearLayout ll_on_call;
		private LinearLayout ll_on_voice;


		public ViewHolder(View convertView) {
			super(convertView);
			this.convertView=convertView;
			rv_icon = (RoundImageView) convertView.findViewById(R.id.rv_icon);
			tv_name = (TextView)this.convertView.findViewById(R.id.tv_name);
			tv_type = (TextView)this.convertView.findViewById(R.id.tv_type);
			tv_time = (TextView)this.convertView.findViewById(R.id.tv_time);
			ll_item = (LinearLayout) this.convertView.findViewById(R.id.ll_item);
			iv_on_call = (ImageView)this.convertView.findViewById(R.id.iv_on_call);
			tv_on_line = (TextView)this.convertView.findViewById(R.id.tv_on_line);
			ll_remark = (LinearLayout) this.convertView.findViewById(R.id.ll_remark);
			tv_receiver_name = (TextView) this.convertView.findViewById(R.id.tv_receiver_name);
			tv_date = (TextView)this.convertView.findViewById(R.id.tv_date);

			view_btn = this.convertView.findViewById(R.id.view_btn);
			ll_on_case = (LinearLayout)this.convertView.findViewById(R.id.ll_on_case);
			ll_on_call = (LinearLayout)this.convertView.findViewById(R.id.ll_on_call);
			ll_on_voice = (LinearLayout)this.convertView.findViewById(R.id.ll_on_voice);

		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView attaches the row itself.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_call_log_item, parent, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		item = list.get(position);
		if (item != null) {
			String userid=item.sender.userid;
			String enterdate=item.enterdate;
			String end_date=item.end_date;
			String start_date=item.start_date;
			String meettype=item.meettype;
			String end_userid = item.end_userid;

			// Meeting type 2 ends the receiver line with str_handle, and any other type, null
			// included, with str_answer.
			if("2".equals(meettype)){
				str_style = str_handle;
			}else{
				str_style = str_answer;
			}
			final CallLogUser receiver=item.receiver;
			CallLogUser sender=item.sender;

			if (receiver != null) {
				receiver_userid=item.receiver.userid;
				String viewUserName=receiver.viewUserName;
				String onlinetime=receiver.onlinetime;

				// For type 2 the line uses end_date and hides when it is null or empty; other
				// types use start_date the same way.
				if("2".equals(meettype)){

					if(end_date!=null&&end_date.length()>0){
						// When the sender is the one who ended the call, a fixed word replaces the
						// receiver's name and str_cancel replaces str_style.
						if(userid.equals(end_userid)){

							// substring(11) drops the first 11 characters of the stored date-time;
							// a 19-character value leaves its last 8.
							mString="<b><font color='#FF9806'>"+"自己"+"</font></b>"
									+"于"+"<b><font color='#FF9806'>"+end_date.substring(11)+"</font></b>"+str_cancel;
						}else{

							mString="<b><font color='#FF9806'>"+viewUserName+"</font></b>"
									+"于"+"<b><font color='#FF9806'>"+end_date.substring(11)+"</font></b>"+str_style;
						}

						holder.tv_receiver_name.setText(Html.fromHtml(mString));
						holder.tv_receiver_name.setVisibility(View.VISIBLE);
					}else{
						holder.tv_receiver_name.setVisibility(View.GONE);
					}

				}else{
					if (start_date!=null && start_date.length()>0) {
						mString="<b><font color='#FF9806'>"+viewUserName +"</font></b>"
								+"于"+"<b><font color='#FF9806'>"+start_date.substring(11)+"</font></b>"+str_style;

						holder.tv_receiver_name.setText(Html.fromHtml(mString));
						holder.tv_receiver_name.setVisibility(View.VISIBLE);
					}else{
						holder.tv_receiver_name.setVisibility(View.GONE);
					}
				}

			}else{
				holder.tv_receiver_name.setVisibility(View.GONE);
			}
			// The in-call icon is hidden on every bound row in this list.
			holder.iv_on_call.setVisibility(View.GONE);
			holder.tv_name.setText(item.sender.viewUserName);
			imageLoader.displayImage(item.sender.icon, holder.rv_icon, optionsHead, null, null);

			int role_id=item.sender.role_id;
			final String table_name=item.sender.table_name;
			String stores_id=item.stores_id;//记录的store/STORE/sgin Id;
			// The type label shows only for senders without a table_name. For role 0 it joins the
			// category and goods names, so A and B give (AB), and it hides if either is null or
			// empty. For other roles it reads the nurse string unless the record has a stores_id.
			if(table_name==null){
				holder.tv_type.setVisibility(View.VISIBLE);
				if(role_id==0){//PTA
					if(sender!=null){
						String cat_name=sender.cat_name;
						String goods_name=sender.goods_name;
						if(cat_name!=null&&cat_name.length()>0&&goods_name!=null&&goods_name.length()>0){
							holder.tv_type.setText("(" + cat_name+goods_name + ")");
						}else{
							holder.tv_type.setVisibility(View.GONE);
						}
					}

				}else{//nurses

					if(stores_id==null){//not friend
						holder.tv_type.setText("(" +str_nurse + ")");
					}else{//my friend
						holder.tv_type.setVisibility(View.GONE);
					}

				}
			}else {
				holder.tv_type.setVisibility(View.GONE);
			}

			// Failures while deciding online state are only printed; the label and buttons keep
			// whatever was set before the failure or held by the reused row.
			try {
				showOnlineOffLine(holder,item);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The call time shows in red as the text after the first 11 characters of enterdate,
			// followed by str_on_call; a null or empty enterdate clears it.
			if(enterdate!=null&&enterdate.length()>0){
				holder.tv_time.setTextColor(color_FF0000);
				holder.tv_time.setText(enterdate.substring(11)+str_on_call);
			}else{
				holder.tv_time.setText("");
			}
			// A null start_date turns the sender's name red; any value, even an empty one, gives
			// the normal dark color.
			if(start_date==null){//not accept
				holder.tv_name.setTextColor(color_FF0000);
			}else{
				holder.tv_name.setTextColor(color_3F3F3F);
			}

			// The click handlers read the record back from this tag because the item field changes
			// with every bind.
			holder.ll_item.setTag(item);

			// The day header shows only when this row's day label differs from the previous row's.
			// Any exception hides the header.
			try {
				String date_cur = AndroidMethod.getTimeTodayYesdayStr(context, enterdate);
				String date_last = "";
				if (position - 1 >= 0) {
					date_last = AndroidMethod.getTimeTodayYesdayStr(context, list.get(position - 1).enterdate);
				}
				if (!date_cur.trim().equals(date_last.trim())) {
					holder.tv_date.setVisibility(View.VISIBLE);
					holder.tv_date.setText(date_cur);
				} else {
					holder.tv_date.setVisibility(View.GONE);
				}
			}catch (Exception e){
				holder.tv_date.setVisibility(View.GONE);
			}
		}

		// Listeners are set on every bind and read the tag at click time, so a recycled row acts
		// on the record last tagged to it.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CallLog callLog= (CallLog) holder.ll_item.getTag();

				Intent intent = new Intent();
				intent.putExtra("project_id", callLog.project_id);
				intent.putExtra("search_userid", callLog.sender_userid);
				// Passing the whole CallLog as an extra requires it to be Serializable or
				// Parcelable.
				intent.putExtra("callLog", callLog);
				intent.putExtra("from", from);
				intent.putExtra("store_id", store_id);
				intent.setClass(context, CallLogBigBtnDetailActivity.class);
				context.startActivity(intent);
			}
		});

		// The case button and the avatar both open health data; the call button passes type open
		// and the voice button type close to clickCall.
		holder.ll_on_case.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickCase(holder);
			}
		});
		holder.ll_on_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickCall(holder,"open");
			}
		});

		holder.ll_on_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickCall(holder,"close");
			}
		});
		holder.rv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickCase(holder);
			}
		});

	}

	/**
	 * Opens the health-data screen for the sender's memappid, or shows the str_not_roommate toast
	 * when memappid is null or empty. The project_id sent is the adapter's, not the record's.
	 */
	private void clickCase(ViewHolder holder) {
		CallLog callLog= (CallLog) holder.ll_item.getTag();
		String memappid=callLog.sender.memappid;
		if(memappid!=null&&memappid.length()>0){
			// The name sent is the other party's. If the logged-in user is the receiver, or the
			// log has no receiver, the sender's name is used, otherwise the receiver's.
			if(login_userid.equals(callLog.receiver_userid)||callLog.receiver==null){//sender
				click_user_name=callLog.sender.viewUserName;
			}else{//receiver
				click_user_name=callLog.receiver.viewUserName;
			}
			Intent intent = new Intent(context, HealthDataActivity.class);
			intent.putExtra("project_id", project_id);
			intent.putExtra("memappid", memappid);
			intent.putExtra("viewUserName", click_user_name);
			context.startActivity(intent);

		}else{
			Toast.makeText(context,str_not_roommate,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * If the logged-in user placed the call, the other party is the receiver, whose id is id_user
	 * or, when that is null, userid; with no receiver both id and name are null. Otherwise the
	 * other party is the sender, found by sender_userid. The cast requires the context to be a
	 * CallLogBigBtnActivity.
	 */
	private void clickCall(ViewHolder holder, String type) {
		CallLog callLog= (CallLog) holder.ll_item.getTag();
		CallLogBigBtnActivity callLogBigBtnActivity = (CallLogBigBtnActivity)context;

		String sender_userid=callLog.sender_userid;
		if(login_userid.equals(sender_userid)){

			CallLogUser receiver=callLog.receiver;
			String receiver_id = null;
			if(receiver!=null){
				receiver_id = receiver.id_user;
				if(receiver_id==null){
					receiver_id = receiver.userid;
				}
			}
			if (receiver!=null && receiver_id!=null) {
				click_user_id = receiver_id;
				click_user_name=receiver.viewUserName;
			}else {
				click_user_id = null;
				click_user_name=null;
			}
		}else{
			click_user_id=sender_userid;

			if (callLog!=null && callLog.sender!=null && callLog.sender.viewUserName!=null) {
				click_user_name=callLog.sender.viewUserName;
			}else {
				click_user_name=null;
			}
		}
		// When AndroidMethod.isHaveBlueBoothPermisson returns true, the dialog is not shown.
		if(AndroidMethod.isHaveBlueBoothPermisson(context)) return;
		callLogBigBtnActivity.showNewDialog(click_user_id,click_user_name,type,role_id,callLog);
	}


	/**
	 * Sets the sender's status label and which of the case, call and voice buttons show. isTimeOut
	 * with 40 decides offline. In every branch the case button follows role 0. Call and voice show
	 * only when the sender is online, except for a call the logged-in user placed with no
	 * receiver.
	 */
	private void showOnlineOffLine(ViewHolder holder, CallLog item) throws Exception {

		String onlinetime=item.sender.onlinetime;
		int role_id=item.sender.role_id;
		String stores_id=item.stores_id;//记录的store/STORE/sgin Id;
		CallLogUser receiver=item.receiver;
		// A null onlinetime is shown as offline, like a timed-out one.
		if (onlinetime!=null) {
			if (AndroidMethod.isTimeOut(onlinetime,40)) {
				holder.tv_on_line.setBackgroundResource(R.drawable.bg_off_line);
				holder.tv_on_line.setText(str_off_line);
				holder.tv_on_line.setTextColor(color_8E8E93);

				holder.ll_on_call.setVisibility(View.GONE);
				holder.ll_on_voice.setVisibility(View.GONE);

				if(role_id==0){
					holder.ll_on_case.setVisibility(View.VISIBLE);
				}else{
					holder.ll_on_case.setVisibility(View.GONE);
				}

			}else {
				holder.tv_on_line.setBackgroundResource(R.drawable.bg_on_call_selector);
				holder.tv_on_line.setText(str_on_line);
				holder.tv_on_line.setTextColor(buddyGroupTextColor);

				if(login_userid.equals(item.sender_userid)&&receiver==null){
					holder.ll_on_call.setVisibility(View.GONE);
					holder.ll_on_voice.setVisibility(View.GONE);
				}else{
					holder.ll_on_call.setVisibility(View.VISIBLE);
					holder.ll_on_voice.setVisibility(View.VISIBLE);

				}

				if(role_id==0){
					holder.ll_on_case.setVisibility(View.VISIBLE);
				}else{
					holder.ll_on_case.setVisibility(View.GONE);
				}

			}
		}else{
			holder.tv_on_line.setBackgroundResource(R.drawable.bg_off_line);
			holder.tv_on_line.setText(str_off_line);
			holder.tv_on_line.setTextColor(color_8E8E93);
			holder.ll_on_call.setVisibility(View.GONE);
			holder.ll_on_voice.setVisibility(View.GONE);
			holder.ll_on_case.setVisibility(role_id==0?View.VISIBLE:View.GONE);
		}
		// A non-empty stores_id overrides the branches above: the case button hides, and call and
		// voice show even for an offline sender unless the logged-in user placed the call with no
		// receiver. For example, an offline sender with stores_id set and a receiver present ends
		// with call and voice visible and case hidden.
		if(stores_id!=null&&stores_id.length()>0){
			holder.ll_on_case.setVisibility(View.GONE);


			if(login_userid.equals(item.sender_userid)&&receiver==null){
				holder.ll_on_call.setVisibility(View.GONE);
				holder.ll_on_voice.setVisibility(View.GONE);
			}else{
				holder.ll_on_call.setVisibility(View.VISIBLE);
				holder.ll_on_voice.setVisibility(View.VISIBLE);

			}
		}

	}

	@Override
	public int getItemCount() {
		return list.size();
	}
}
