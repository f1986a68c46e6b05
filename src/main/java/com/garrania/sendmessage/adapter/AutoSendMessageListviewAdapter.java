/*
 * Binds a mixed list of send records to rows of the send_vercode_item layout. Each entry is either
 * a UserItem or a SmsEmailResponse.SmsEmail, and both are drawn into the same ViewHolder. For each
 * row, getView picks a branch by the item's runtime type and fills three things: a recipient line
 * (an e-mail address, or "+" followed by country code and number), the message text, and a status
 * line whose color and text come from send_flag and pulldate. Rows are recycled through the holder
 * kept in the view tag, so any field a branch leaves unset still shows what the previous row put
 * there.
 */
package com.garrania.sendmessage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.entity.SmsEmailResponse;
import com.garrania.sendmessage.bean.UserItem;

import java.util.List;

public class AutoSendMessageListviewAdapter extends BaseAdapter
{
	private Context context;
	private List<Object> list;
	/**
	 * Item currently being bound. It is overwritten on each getView call and read only inside that
	 * call.
	 */
	private Object obj;
	
	public AutoSendMessageListviewAdapter(Context context,List<Object> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() 
	{
		// A null list yields zero rows, so getItem and getView are not reached for it.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder 	viewHolder;
		
		// The layout is inflated and its views looked up only for a new row; recycled rows reuse
		// the cached holder.
		if (convertView == null) 
		{  	
			convertView = View.inflate(context, R.layout.send_vercode_item,null);
			viewHolder = new ViewHolder();
			viewHolder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
			viewHolder.project_name = (TextView) convertView.findViewById(R.id.project_name);
			viewHolder.ll_project_name = (LinearLayout) convertView.findViewById(R.id.ll_project_name);

			convertView.setTag(viewHolder);
		} 
		else 
		{					
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		obj = list.get(position);
		if(obj instanceof UserItem)
		{
			UserItem base = (UserItem) obj;
			String msgtype = base.msgtype;
			String countrycode = base.countrycode;
			String mobilenum = base.mobilenum;
			String e_mail = base.e_mail;
			String msg = base.msg;
			String pulldate = base.pulldate;
			String send_flag = base.send_flag;
			String project_name = base.project_name;
			
			 // The project line is shown for every UserItem, and its text is cleared when the
			 // name is empty.
			 viewHolder.ll_project_name.setVisibility(View.VISIBLE);
			if(project_name!=null && project_name.length()>0)
				viewHolder.project_name.setText(project_name);
			else
				viewHolder.project_name.setText("");
			
			// msgtype "1" shows the e-mail address and "2" shows the phone number. For any other
			// value, tv_mobile and tv_content keep the recycled row's text.
			if("1".equals(msgtype))
			{
				viewHolder.tv_mobile.setText(e_mail);
				viewHolder.tv_content.setText(msg);
			}
			else if("2".equals(msgtype))
			{
				// For example, countrycode "44" and mobilenum "7000" display as "+447000".
				viewHolder.tv_mobile.setText("+"+countrycode+mobilenum);
				viewHolder.tv_content.setText(msg);
			}
			
			// Flag "0" gives red pulldate plus a failure label, "1" gives green pulldate plus a
			// success label, and null or empty gives a blue not-sent label. Any other non-empty
			// value leaves tv_result as the recycled row had it.
			if(send_flag!=null && !"".equals(send_flag))
			{
				if("0".equals(send_flag))
				{
					viewHolder.tv_result.setTextColor(Color.RED);
					viewHolder.tv_result.setText(pulldate+"失败");
				}
				else if("1".equals(send_flag)) 
				{
					viewHolder.tv_result.setTextColor(Color.GREEN);
					viewHolder.tv_result.setText(pulldate+"成功");
				}
			}
			else
			{
				viewHolder.tv_result.setTextColor(Color.BLUE);
				viewHolder.tv_result.setText("未发送");
			}
		}
		else if(obj instanceof SmsEmailResponse.SmsEmail)
		{
			// This type has no msgtype here, so the recipient is chosen by content: an all-numeric
			// mobile number wins, otherwise an address containing "@".
			SmsEmailResponse.SmsEmail smsEmail = (SmsEmailResponse.SmsEmail) obj;
			String mobilenum = smsEmail.getMobilenum();
			String countrycode = smsEmail.getCountrycode();
			String e_mail = smsEmail.getE_mail();
			String msg = smsEmail.getMsg();
			String pulldate = smsEmail.getPulldate();
			String send_flag = smsEmail.getSend_flag();
			// Only the text is cleared; ll_project_name visibility is not touched in this branch,
			// so it keeps its last setting.
			viewHolder.project_name.setText("");
			
			if(mobilenum!=null && AndroidMethod.isNumeric(mobilenum))
			{
				viewHolder.tv_mobile.setText("+"+countrycode+mobilenum);
			}
			else if(e_mail!=null && e_mail.contains("@"))
			{
				viewHolder.tv_mobile.setText(e_mail);
			}
			
			viewHolder.tv_content.setText(msg);
			
			if(send_flag!=null && !"".equals(send_flag))
			{
				if("0".equals(send_flag))
				{
					viewHolder.tv_result.setTextColor(Color.RED);
					viewHolder.tv_result.setText(pulldate+"失败");
				}
				else if("1".equals(send_flag))
				{
					viewHolder.tv_result.setTextColor(Color.GREEN);
					viewHolder.tv_result.setText(pulldate+"成功");
				}
			}
			else
			{
				viewHolder.tv_result.setTextColor(Color.BLUE);
				viewHolder.tv_result.setText("未发送");
			}
		}
		
		return convertView;
	}
	
	class ViewHolder 
	{
		public TextView tv_mobile;
		public TextView tv_content;
		public TextView tv_result;
		public TextView project_name;
		public LinearLayout ll_project_name;
	}
}
