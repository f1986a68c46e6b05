/*
 * Binds call-log records to the rows of a detail list, a reduced form of the main call-log list
 * with no click handling. For each CallLog, onBindViewHolder fills in the sender's name, avatar
 * and type label, a receiver line built as HTML from end_date, the call time, an online/offline
 * label, and a day header when the day differs from the row above. The constructor reads the
 * logged-in id, sets up the shared image loader, and resolves colors and strings once so that
 * binds only read fields.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.RoundImageView;
import com.garrania.videomeeting.entity.MeetingLog.CallLog;
import com.garrania.videomeeting.entity.MeetingLog.CallLogUser;

import java.util.List;

public class CallLogBigBtnDetailAdapter extends RecyclerView.Adapter<CallLogBigBtnDetailAdapter.ViewHolder>{


	private Context context;
	private List<CallLog> list;
	private SessionManager session;
	private String login_userid;
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions optionsHead;
	private ImageLoader imageLoader ;
	/**
	 * Record of the row bound most recently; every bind overwrites it.
	 */
	private CallLog item;
	/**
	 * Ending word of the receiver line: str_handle for meeting type 2, str_answer otherwise.
	 */
	private String str_style;

	private String str_hospital_friend;
	private String str_nurse;
	private String str_on_line;
	private String str_off_line;
	private int color_3F3F3F;
	private int color_FF0000;
	private int color_8E8E93;
	private String str_answer;
	private int buddyGroupTextColor;
	private String str_on_call;
	private String str_handle;

	boolean click_is_out=false;
	String receiver_userid="";
	private String click_user_id;
	private String click_user_name;
	private DisplayImageOptions options;


	public CallLogBigBtnDetailAdapter(Context context, List<CallLog> list){
		this.context	=	context;
		this.list		=	list;
		session 		= new SessionManager(context);
		login_userid 	= session.getUserDetails().get("IdUser");
		// A 20 MB memory cache and a 100 MB disc cache for the image loader.
		configuration	 = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20 * 1024 * 1024)
				.discCacheSize(100 * 1024 * 1024)
				.build();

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

		// The field is always null at this point, so each new adapter calls init on the shared
		// singleton.
		if(imageLoader==null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}

		// Colors and strings are resolved once so that binds do no resource lookups.
		Resources resources=context.getResources();
		color_3F3F3F=resources.getColor(R.color.color_3F3F3F);
		color_FF0000=resources.getColor(R.color.color_FF0000);
		color_8E8E93=resources.getColor(R.color.color_8E8E93);
		buddyGroupTextColor=resources.getColor(R.color.buddyGroupTextColor);

		str_hospital_friend=context.getString(R.string.str_hospital_friend);
		str_nurse=context.getString(R.string.str_nurse);
		str_on_line=context.getString(R.string.str_on_line);
		str_off_line=context.getString(R.string.str_off_line);
		str_answer=context.getString(R.string.str_answer);
		str_on_call=context.getString(R.string.str_on_call);
		str_handle=context.getString(R.string.str_handle);

	}

	/**
	 * Subviews of one row, found once at inflation and reused on every bind.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		public  View convertView;
		private RoundImageView rv_icon;
		private TextView tv_name;
		private TextView tv_type;
		private TextView tv_time;
		private LinearLayout ll_item;
		private TextView tv_on_line;
		private LinearLayout ll_remark;
		private TextView tv_receiver_name;
		private TextView tv_date;
		private TextView tv_receiver_time;

		public ViewHolder(View convertView) {
			super(convertView);
			this.convertView=convertView;
			rv_icon = (RoundImageView) convertView.findViewById(R.id.rv_icon);
			tv_name = (TextView)this.convertView.findViewById(R.id.tv_name);
			tv_type = (TextView)this.convertView.findViewById(R.id.tv_type);
			tv_time = (TextView)this.convertView.findViewById(R.id.tv_time);
			ll_item = (LinearLayout) this.convertView.findViewById(R.id.ll_item);
			tv_on_line = (TextView)this.convertView.findViewById(R.id.tv_on_line);
			ll_remark = (LinearLayout) this.convertView.findViewById(R.id.ll_remark);
			tv_receiver_name = (TextView) this.convertView.findViewById(R.id.tv_receiver_name);
			tv_date = (TextView)this.convertView.findViewById(R.id.tv_date);

		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Uses the detail row layout, inflated without attaching because the RecyclerView attaches
		// it.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_call_log_detail_item, parent, false);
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

			// Meeting type 2 picks str_handle; anything else, null included, picks str_answer.
			if("2".equals(item.meettype)){
				str_style = str_handle;
			}else{
				str_style = str_answer;
			}
			final CallLogUser receiver=item.receiver;
			CallLogUser sender=item.sender;

			// Unlike the list adapter, the receiver line here always uses end_date, whatever the
			// meeting type. Like the list adapter, it is hidden while end_date holds no time (a
			// call not ended yet).
			if (receiver != null && end_date != null && end_date.length() >= 11) {
				receiver_userid=item.receiver.userid;
				String viewUserName=receiver.viewUserName;
				String onlinetime=receiver.onlinetime;
				// substring(11) keeps the text after the first 11 characters.
				String mString="<b><font color='#FF9806'>"+viewUserName+"</font></b>"
						+"于"+"<b><font color='#FF9806'>"+end_date.substring(11)+"</font></b>"+str_style;

				holder.tv_receiver_name.setText(Html.fromHtml(mString));
				holder.tv_receiver_name.setVisibility(View.VISIBLE);
			}else{
				holder.tv_receiver_name.setVisibility(View.GONE);
			}

			holder.tv_name.setText(item.sender.viewUserName);
			imageLoader.displayImage(item.sender.icon, holder.rv_icon, optionsHead, null, null);

			int role_id=item.sender.role_id;
			// Role 0 shows the category and goods names in brackets, so A and B give (AB), with no
			// emptiness check, unlike the list adapter. Other roles show the nurse string. This
			// adapter never hides the label.
			if(role_id==0){//PTA
				if(sender!=null){
					String cat_name=sender.cat_name;
					String goods_name=sender.goods_name;
					holder.tv_type.setText("("+cat_name+goods_name+")");
				}

			}else{//nurses
				holder.tv_type.setText("(" +str_nurse + ")");
			}


			// The sender's onlinetime is passed as it is; if showOnlineOffLine throws, the catch
			// below applies the offline style instead.
			String onlinetime=item.sender.onlinetime;
			try {
				showOnlineOffLine(holder,onlinetime);
			} catch (Exception e) {
				e.printStackTrace();
				holder.tv_on_line.setBackgroundResource(R.drawable.bg_off_line);
				holder.tv_on_line.setText(str_off_line);
				holder.tv_on_line.setTextColor(color_8E8E93);
			}

			// The call time shows in red as the text after the first 11 characters of enterdate
			// plus str_on_call; it is cleared when enterdate is null or empty.
			if(enterdate!=null&&enterdate.length()>0){
				holder.tv_time.setTextColor(color_FF0000);
				holder.tv_time.setText(enterdate.substring(11)+str_on_call);
			}else{
				holder.tv_time.setText("");
			}
			// A null start_date, meaning a call not accepted, turns the name red; otherwise the
			// name uses the normal dark color.
			if(start_date==null){//not accept
				holder.tv_name.setTextColor(color_FF0000);
			}else{
				holder.tv_name.setTextColor(color_3F3F3F);
			}

			holder.ll_item.setTag(item);

			// The day header shows when this row's day label differs from the previous row's; any
			// failure hides it.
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

	}

	/**
	 * Only the status label changes here, since this row has no action buttons. isTimeOut with 40
	 * picks the offline style; otherwise the online style applies.
	 */
	private void showOnlineOffLine(ViewHolder holder, String onlinetime) throws Exception {
		if (AndroidMethod.isTimeOut(onlinetime,40)) {
			holder.tv_on_line.setBackgroundResource(R.drawable.bg_off_line);
			holder.tv_on_line.setText(str_off_line);
			holder.tv_on_line.setTextColor(color_8E8E93);

		}else {
			holder.tv_on_line.setBackgroundResource(R.drawable.bg_on_call_selector);
			holder.tv_on_line.setText(str_on_line);
			holder.tv_on_line.setTextColor(buddyGroupTextColor);

		}


	}

	@Override
	public int getItemCount() {
		// Row count is the size of the list passed to the constructor.
		return list.size();
	}
}
