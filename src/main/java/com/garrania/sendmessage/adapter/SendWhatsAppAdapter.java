/*
 * Drives a list of send tasks. Each row is either a phone contact (msgtype "2") with WhatsApp and
 * SMS actions or an e-mail contact (msgtype "1") with an e-mail action, and every row also has
 * delete, edit-number and more buttons. Each send action hands off to another app through an
 * Intent, sets the item's matching sent flag, redraws the list, and reports to the registered
 * listener with a code: "1" WhatsApp, "2" SMS, "3" e-mail. Delete goes through a confirmation
 * dialog and reports "4" together with the item. The listener must be set and the item list must
 * be non-null before rows are bound or tapped.
 */
package com.garrania.sendmessage.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrania.R;
import com.garrania.collect.util.ContentSureCancelTaskDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.sendmessage.MoreBtnActivity;
import com.garrania.sendmessage.bean.UserSendMailResponse;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SendWhatsAppAdapter extends BaseAdapter
{
	private Activity activity;
	private List<UserSendMailResponse.Items> sendWhatsAppItems;
	private OnHadSendItemListener onHadSendItemListener;
	/**
	 * Dialog and toast texts resolved once from resources in the constructor and reused for every
	 * delete confirmation.
	 */
	private String str_sure;
	private String str_cancel;
	private String str_sure_del;
	private String str_bad_net;

	public SendWhatsAppAdapter(Activity activity, List<UserSendMailResponse.Items> sendWhatsAppItems)
	{
		super();
		this.activity = activity;
		this.sendWhatsAppItems = sendWhatsAppItems;

		str_sure=activity.getString(R.string.sure);
		str_cancel=activity.getString(R.string.cancel);
		str_sure_del=activity.getString(R.string.sure_del);
		str_bad_net=activity.getString(R.string.Try_Later_Network);
	}

	@Override
	public int getCount() 
	{
		return this.sendWhatsAppItems.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position rather than the list element.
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
			convertView = View.inflate(activity, R.layout.send_whatsapp_item,null);

			viewHolder = new ViewHolder();

			viewHolder.tv_phone_num = (TextView) convertView.findViewById(R.id.tv_phone_num);
			viewHolder.iv_send_whatsapp = (ImageView) convertView.findViewById(R.id.iv_send_whatsapp);
			viewHolder.iv_send_sms = (ImageView) convertView.findViewById(R.id.iv_send_sms);
			viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			viewHolder.btn_more = (ImageButton) convertView.findViewById(R.id.btn_more);
			viewHolder.ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
			viewHolder.iv_send_email = (ImageView) convertView.findViewById(R.id.iv_send_email);
			viewHolder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
			viewHolder.tv_mobile_or_email = (TextView) convertView.findViewById(R.id.tv_mobile_or_email);
			viewHolder.et_code = (EditText) convertView.findViewById(R.id.et_code);
			viewHolder.et_m = (EditText) convertView.findViewById(R.id.et_m);
			viewHolder.btn_sure = (Button) convertView.findViewById(R.id.btn_sure);

			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder) convertView.getTag();

		final UserSendMailResponse.Items item = sendWhatsAppItems.get(position);

		String msgtype = item.msgtype;
		String contactrmk = item.contactrmk;

		// All channel icons and the secondary line are hidden first, so a recycled row of the
		// other type never shows the wrong actions. For a msgtype other than "1" or "2" they all
		// stay hidden, and tv_phone_num keeps the recycled text.
		viewHolder.iv_send_email.setVisibility(View.GONE);
		viewHolder.iv_send_whatsapp.setVisibility(View.GONE);
		viewHolder.iv_send_sms.setVisibility(View.GONE);
		viewHolder.tv_mobile_or_email.setVisibility(View.GONE);
		if("2".equals(msgtype))
		{
			viewHolder.iv_send_whatsapp.setVisibility(View.VISIBLE);
			viewHolder.iv_send_sms.setVisibility(View.VISIBLE);
			// A non-empty contact remark becomes the main label and the number moves to the second
			// line. For example, remark "Office" with "44" and "7000" shows "Office" above
			// "+447000".
			if(contactrmk!=null && contactrmk.length()>0)
			{
				viewHolder.tv_phone_num.setText(contactrmk);

				viewHolder.tv_mobile_or_email.setVisibility(View.VISIBLE);
				viewHolder.tv_mobile_or_email.setText("+"+item.countrycode+item.mobilenum);
			}
			else
				viewHolder.tv_phone_num.setText("+"+item.countrycode+item.mobilenum);

			// Each sent flag picks the pressed or unpressed drawable, so the icon shows which
			// channels were already used.
			if(item.isSendWHATSAPP)
				viewHolder.iv_send_whatsapp.setBackgroundResource(R.drawable.whatsapp_message_pressed);
			else
				viewHolder.iv_send_whatsapp.setBackgroundResource(R.drawable.whatsapp_message_unpressed);

			if(item.isSendSMS)
				viewHolder.iv_send_sms.setBackgroundResource(R.drawable.sms_message_pressed);
			else
				viewHolder.iv_send_sms.setBackgroundResource(R.drawable.sms_message_unpressed);
		}
		else if("1".equals(msgtype))
		{
			viewHolder.iv_send_email.setVisibility(View.VISIBLE);
			if(contactrmk!=null && contactrmk.length()>0)
			{
				viewHolder.tv_phone_num.setText(contactrmk);
				viewHolder.tv_mobile_or_email.setVisibility(View.VISIBLE);
				viewHolder.tv_mobile_or_email.setText(item.e_mail);
			}
			else
				viewHolder.tv_phone_num.setText(item.e_mail);

			if(item.isSendMAIL)
				viewHolder.iv_send_email.setBackgroundResource(R.drawable.e_mail_message_pressed);
			else
				viewHolder.iv_send_email.setBackgroundResource(R.drawable.e_mail_message_unpressed);
		}

		viewHolder.tv_text.setText(item.msg);

		// Final copy of the holder so the confirm button's listener can read this row's edit
		// fields.
		final ViewHolder finalViewHolder = viewHolder;
		
		viewHolder.iv_send_whatsapp.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v) 
			{

				// The number is passed without a leading "+". With a null image URI, the
				// plain-text WhatsApp link path is taken.
				toWhatsApp(item.countrycode+item.mobilenum, item.msg, null);
				item.isSendWHATSAPP=true;
				notifyDataSetChanged();

				// The item argument is null for send reports; only the delete report carries it.
				onHadSendItemListener.sendItemToServer(item.id, CommonField.idUser,"1",null);
			}
		});

		viewHolder.iv_send_sms.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v)
			{

				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				// ACTION_SENDTO with an smsto: URI opens a messaging app with the body filled in;
				// the message itself is not sent here.
				sendIntent.setData(Uri.parse("smsto:"+"+"+item.countrycode+item.mobilenum));
				sendIntent.putExtra("sms_body", item.msg);
				activity.startActivity(sendIntent);

				item.isSendSMS=true;
				notifyDataSetChanged();

				onHadSendItemListener.sendItemToServer(item.id, CommonField.idUser,"2",null);
			}
		});
		
		viewHolder.iv_send_email.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				Intent data=new Intent(Intent.ACTION_SEND);    
				data.setType("message/rfc822");    
				data.putExtra(Intent.EXTRA_EMAIL,new String[]{
					item.e_mail 
					});
				data.putExtra(Intent.EXTRA_TEXT, item.msg);
				// Every e-mail gets the same fixed subject.
				data.putExtra(Intent.EXTRA_SUBJECT, "exampleapp");
				activity.startActivity(Intent.createChooser(data, "请选择邮件类应用"));  

				item.isSendMAIL=true;
				notifyDataSetChanged();

				onHadSendItemListener.sendItemToServer(item.id,CommonField.idUser, "3",null);
			}
		});

		viewHolder.iv_del.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Deleting is never immediate; it waits for the user to confirm in the dialog.
				showNewDialog(item);
			}
		});

		viewHolder.btn_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Copies whatever is in the two edit fields into the item, even empty text. The
				// redraw then shows the new number. getView never fills these fields, so they keep
				// their typed text across rebinds.
				item.countrycode = finalViewHolder.et_code.getText().toString();
				item.mobilenum = finalViewHolder.et_m.getText().toString();
				notifyDataSetChanged();
			}
		});

		viewHolder.btn_more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(activity, MoreBtnActivity.class);
				// The adapter is handed to MoreBtnActivity through a static field before the
				// activity starts. The item travels as an Intent extra, so Items must be
				// serializable or parcelable for this call to compile.
				MoreBtnActivity.sendWhatsAppAdapter=SendWhatsAppAdapter.this;
				intent.putExtra("item", item);
				activity.startActivity(intent);

			}
		});

		return convertView;
	}

	class ViewHolder 
	{
		public TextView tv_phone_num;
		public ImageView iv_send_whatsapp;
		public ImageView iv_send_sms;
		public TextView tv_text;
		public ImageButton btn_more;
		public LinearLayout ll_msg;
		public ImageView iv_send_email;
		public ImageView iv_del;
		public TextView tv_mobile_or_email;
		public EditText et_code;
		public EditText et_m;
		public Button btn_sure;
	}

	/**
	 * Builds the confirmation text from the recipient (the "+"-prefixed number for msgtype "2",
	 * otherwise the e-mail address) followed by the delete question, and reports deletion only on
	 * confirm.
	 */
	private void showNewDialog(final UserSendMailResponse.Items item)
	{
		String msg="";
		if("2".equals(item.msgtype))
			msg="+"+item.countrycode+item.mobilenum+str_sure_del;
		else
			msg=item.e_mail+str_sure_del;

		final ContentSureCancelTaskDialog contentSureCancelDialog=new ContentSureCancelTaskDialog(activity, str_sure,str_cancel,msg);
		contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelTaskDialog.OnConfirmListener()
		{
			@Override
			public void confirm()
			{
				contentSureCancelDialog.dismiss();
				// Connectivity is checked only at confirm time. When offline, a toast is shown and
				// nothing is reported, so the item stays in the list.
				if (AndroidMethod.isNetworkConnected(activity))
					onHadSendItemListener.sendItemToServer(item.id, CommonField.idUser,"4",item);
				else
					Toast.makeText(activity, str_bad_net, Toast.LENGTH_LONG).show();
			}
		});
		contentSureCancelDialog.setOnCancelListener(new ContentSureCancelTaskDialog.OnCancelListener()
		{
			@Override
			public void cancel()
			{
				contentSureCancelDialog.dismiss();
			}
		});
		contentSureCancelDialog.showDialog();
	}

	/**
	 * Splits the text with SmsManager.divideMessage and sends each part with no sent or delivery
	 * intents. It then inserts one row holding the whole body into the content provider's sent
	 * box.
	 */
	protected void sendmsg(String phoneNumber,String sms)
    {
        SmsManager smsManager = SmsManager.getDefault();
        List<String> divideContents = smsManager.divideMessage(sms);
        for (String text : divideContents)
        {
            smsManager.sendTextMessage(phoneNumber, null, text, null, null);
        }

        // record the sent message in the system SMS store
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = Uri.parse("content://sms/sent");

        ContentValues cv = new ContentValues();
        cv.put("address", phoneNumber);
        cv.put("type", 2);
        cv.put("read", 0);
        cv.put("date", System.currentTimeMillis());
        cv.put("body", sms);
        resolver.insert(uri, cv);
    }

	/**
	 * A non-null strUri selects the image-sharing path; otherwise a text-only WhatsApp link is
	 * opened.
	 */
	public void toWhatsApp(String mobileNumberWithCountryCodeAndPlus, String text, String strUri)
	{
		if(strUri!=null)
			goWhatsappWithImg(mobileNumberWithCountryCodeAndPlus, text, strUri);
		else
			goWhatsapp(mobileNumberWithCountryCodeAndPlus,text);
	}

	private void goWhatsapp(String mobileNumberWithCountryCodeAndPlus,String text)
	{
		try
		{
			activity.getPackageManager();
			Intent i = new Intent("android.intent.action.VIEW");

			// The text is URL-encoded as UTF-8 while the phone number is appended as-is.
			// setPackage restricts the link to the WhatsApp app. Any failure, such as no matching
			// activity, is caught and only printed.
			String url = "https://api.whatsapp.com/send?phone="+mobileNumberWithCountryCodeAndPlus +"&text="+ URLEncoder.encode(text, "UTF-8");
			i.setPackage("com.whatsapp");
			i.setData(Uri.parse(url));

			activity.startActivity(i);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void goWhatsappWithImg(final String send_to, final String send_content,final String imageUrl)
	{
		try
		{
			// The image loads asynchronously. When the bitmap is ready, it is saved to MediaStore
			// and shared straight to WhatsApp's contact picker component, with the text as an
			// extra.
			Glide.with(activity)
					.asBitmap()
					.load(imageUrl)
					.into(new SimpleTarget<Bitmap>()
					{
						@Override
						public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition)
						{

							activity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// The timestamp runs from year to second with underscores, so
									// images saved within the same second get the same title.
									SimpleDateFormat CurrentTime=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
									String nowtime=CurrentTime.format(new Date());

									String uriString = MediaStore.Images.Media.insertImage(activity.getContentResolver(), resource, "ShareTime"+nowtime, null);
									Intent videoIntent = new Intent(Intent.ACTION_SEND);

									Uri uri=Uri.parse(uriString);

									videoIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.contact.picker.ContactPicker"));
									videoIntent.setType("image");
									videoIntent.putExtra( Intent.EXTRA_STREAM,uri);
									videoIntent.putExtra( "jid", PhoneNumberUtils.stripSeparators(send_to)+"@s.whatsapp.net");
									videoIntent.putExtra(Intent.EXTRA_TEXT,send_content);
									activity.startActivity(videoIntent);
								}
							});
						}
					});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public interface OnHadSendItemListener
	{
		/**
		 * sendFlag is "1" for WhatsApp, "2" for SMS, "3" for e-mail or "4" for delete; item is
		 * non-null only for "4".
		 */
		public void sendItemToServer(String id, String idUser, String sendFlag, UserSendMailResponse.Items item);
	}

	public void setOnHadSendItemListener(OnHadSendItemListener onHadSendItemListener)
	{
		this.onHadSendItemListener = onHadSendItemListener;
	}

}
