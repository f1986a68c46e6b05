/*
 * Lists e-mail send tasks, each row showing the address, the message and an icon whose background
 * marks whether the mail was already sent. Tapping the icon opens the system chooser for an e-mail
 * app with the address and text filled in. It then marks the item sent in memory, redraws the
 * list, and reports the send to the registered listener with type "3" and the current user id from
 * CommonField.
 */
package com.garrania.sendmessage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.CommonField;
import com.garrania.sendmessage.bean.UserSendMailResponse;

import java.util.List;

public class SendEmailAdapter extends BaseAdapter
{
	private Context context;
	private List<UserSendMailResponse.Items> sendEmailItems;
	private OnHadSendItemListener onHadSendItemListener;
	
	public SendEmailAdapter(Context context, List<UserSendMailResponse.Items> sendEmailItems) 
	{
		super();
		this.context = context;
		this.sendEmailItems = sendEmailItems;
	}

	@Override
	public int getCount() 
	{
		// The list passed to the constructor must be non-null.
		return this.sendEmailItems.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself rather than the list element.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder 	viewHolder;
		
		if (convertView == null) 
		{  	
			convertView = View.inflate(context, R.layout.send_email_item,null);
			viewHolder = new ViewHolder();
			viewHolder.iv_send_email = (ImageView) convertView.findViewById(R.id.iv_send_email);
			viewHolder.tv_email_address = (TextView) convertView.findViewById(R.id.tv_email_address);
			viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(viewHolder);
		} 
		else 
		{					
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the click listener captures this row's item. The listener is replaced
		// on every bind, so a recycled view always acts on the item it currently shows.
		final UserSendMailResponse.Items item = sendEmailItems.get(position);
		
		viewHolder.tv_email_address.setText(item.e_mail);
		viewHolder.tv_text.setText(item.msg);
		
		if(item.isSendMAIL)
		{
			viewHolder.iv_send_email.setBackgroundResource(R.drawable.e_mail_message_pressed);
		}
		else
		{
			viewHolder.iv_send_email.setBackgroundResource(R.drawable.e_mail_message_unpressed);
		}
		
		viewHolder.iv_send_email.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				Intent data = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 MIME type narrows the chooser to apps that handle e-mail
				// messages.
				data.setType("message/rfc822");
				data.putExtra(Intent.EXTRA_EMAIL,
						new String[] { 
						item.e_mail 
						});
				data.putExtra(Intent.EXTRA_TEXT, item.msg);
				context.startActivity(Intent.createChooser(data, "请选择邮件类应用"));
				
				// The flag is set as soon as the chooser opens, whether or not a mail is actually
				// sent. The redraw then shows the pressed icon.
				item.isSendMAIL = true;
				notifyDataSetChanged();
				
				// Requires setOnHadSendItemListener to have been called before any tap. "3" is the
				// same e-mail code SendWhatsAppAdapter reports.
				onHadSendItemListener.sendItemToServer(item.id, CommonField.idUser,"3");
			}
		});
		
		return convertView;
	}

	class ViewHolder 
	{
		public ImageView iv_send_email;
		public TextView tv_email_address;
		public TextView tv_text;
	}
	
	/**
	 * Callback through which the hosting screen reports a completed send action for an item id.
	 */
	public interface OnHadSendItemListener
	{
		public void sendItemToServer(String id,String idUser,String sendType);
	}
	
	public void setOnHadSendItemListener(OnHadSendItemListener onHadSendItemListener)
	{
		this.onHadSendItemListener = onHadSendItemListener;
	}
	
}
