/*
 * Shows one sent record in a dialog: recipient, subject, sender, times, message text and an
 * optional image. The constructor prepares string resources and the ImageLoader with its cache and
 * placeholder options. showDialog stores the record, calls show() so onCreate can inflate the
 * views, resets the labels, then relabels them according to a type code. The copy button later
 * reads the stored record and puts its subject on the clipboard.
 */
package com.garrania.massemail.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.CustomToast;
import com.garrania.dialog.MyDialog;
import com.garrania.massemail.entity.EmailRecord;

public class SendWhatsAppDetailDialog extends MyDialog {
	private Context ctx;
	private TextView tv_title,tv_name,tv_mobile,tv_title_name,tv_sender,tv_time,tv_copy
			,tv_member,tv_share_member,tv_share_time,tv_todo_name,tv_create_time,tv_email_mobile,tv_content;
	private ImageButton iv_close;
	/**
	 * The record from the latest showDialog; copyText reads its subject, so it must be set before
	 * tv_copy is tapped.
	 */
	private EmailRecord.SendEmailMem item;
	private String str_copy_success,str_create_time,str_share_user2,str_share_time,str_member_name,str_note_title
			,str_share_person,str_record_detail;
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Drawable draw_copylink;
	private ImageView view_pic_url;
	private LinearLayout ll_content,ll_image;

	public SendWhatsAppDetailDialog(Context context) {
		super(context);
		this.ctx=context;
		// Memory cache is 20 * 1024 * 1024 = 20,971,520 bytes, and the disc cache is 100 MB.
		configuration = new ImageLoaderConfiguration.Builder(ctx)
				.memoryCacheSize(20 * 1024 * 1024)
				.discCacheSize(100 * 1024 * 1024).build();

		// The default avatar appears while loading, on failure and for an empty URI; RGB_565 uses
		// 2 bytes per pixel instead of the 4 used by ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar) // resource or drawable
				.showImageOnFail(R.drawable.default_avatar) // resource or drawable
				.showImageForEmptyUri(R.drawable.default_avatar) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// imageLoader is an instance field that is still null here, so this branch runs on every
		// construction and takes the process-wide singleton.
		if (imageLoader == null) {// get and initialise the ImageLoader
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}
		str_copy_success = ctx.getString(R.string.copy_complete);
		str_create_time = ctx.getString(R.string.str_create_time);
		str_share_user2 = ctx.getString(R.string.str_share_user2);
		str_share_time = ctx.getString(R.string.str_share_time);
		str_note_title = ctx.getString(R.string.str_note_title);
		str_share_person = ctx.getString(R.string.str_share_person);
		str_record_detail = ctx.getString(R.string.str_record_detail);
		draw_copylink = ctx.getResources().getDrawable(R.drawable.icon_annex);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_send_detail);
		initView();
		setWindow();
	}



	private void initView() {
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_mobile=(TextView) findViewById(R.id.tv_mobile);
		tv_title_name=(TextView) findViewById(R.id.tv_title_name);
		tv_sender=(TextView) findViewById(R.id.tv_sender);
		tv_time=(TextView) findViewById(R.id.tv_time);
		iv_close=(ImageButton) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(onClickListener);
		view_pic_url=(ImageView) findViewById(R.id.view_pic_url);

		tv_member=(TextView)findViewById(R.id.tv_member);
		tv_share_member=(TextView) findViewById(R.id.tv_share_member);
		tv_share_time=(TextView) findViewById(R.id.tv_share_time);
		tv_todo_name=(TextView) findViewById(R.id.tv_todo_name);
		tv_copy=(TextView)findViewById(R.id.tv_copy);
		tv_copy.setOnClickListener(onClickListener);
		tv_create_time=(TextView) findViewById(R.id.tv_create_time);
		tv_email_mobile=(TextView) findViewById(R.id.tv_email_mobile);
		ll_content=(LinearLayout) findViewById(R.id.ll_content);
		tv_content=(TextView) findViewById(R.id.tv_content);
		ll_image=(LinearLayout) findViewById(R.id.ll_image);

	}
	private void setWindow() {
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// Only the width fills the screen, the height keeps the layout's value, and outside taps
		// do not close the dialog.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		dialogWindow.setAttributes(lp);

		setCanceledOnTouchOutside(false);

	}
	@Override
	public void dismiss(){
		super.dismiss();
		// The title is cleared because showDialog sets it only for a record that has a name.
		tv_title.setText("");
	}
	public void showDialog(EmailRecord.SendEmailMem item, String type) {
		this.item=item;
		// show() comes first so that, on first use, onCreate has created the views filled in
		// below.
		show();
		String str_send_time = item.sentdate;
		String send_username = item.send_username;
		String countrycode = item.countrycode;
		String mobilenum = item.mobilenum;
		String e_mail = item.e_mail;
		String name = item.name;
		String msubject = item.msubject;
		String img_url = item.img_url;
		String str_enter_time = item.enterdate;
		String str_ec_msg = item.msg;

		tv_name.setText(name);
		// The phone shows the country code directly followed by the number; type "1" replaces it
		// with the email address.
		tv_mobile.setText(countrycode+mobilenum);

		tv_title_name.setText(msubject);
		tv_sender.setText(send_username);
		tv_time.setText(str_send_time);
		tv_create_time.setText(str_enter_time);
		// Html.fromHtml(...).toString() keeps only the text of the HTML message, and a null
		// message becomes an empty string.
		String html = str_ec_msg == null ? "" : Html.fromHtml(str_ec_msg).toString();

		tv_content.setText(html);
		// The layout's own visibility and labels come back first, so what an earlier record's type
		// changed below does not carry over to this one.
		ll_image.setVisibility(View.VISIBLE);
		ll_content.setVisibility(View.GONE);
		tv_member.setText(R.string.outreach3_member_label);
		tv_email_mobile.setText(R.string.outreach3_mobile_label);
		tv_todo_name.setText(R.string.outreach3_subject_label);
		tv_share_member.setText(R.string.str_sender);
		tv_share_time.setText(R.string.str_send_time);
		// Type-specific labels and the title apply only to a named record; without a name the
		// defaults above stay and the title stays blank.
		if (name!=null&&name.length()>0){
			str_member_name=ctx.getString(R.string.str_member_name,name);
			// Type "5" hides the image section and uses sharing labels, and type "1" shows the
			// message section with email labels. Any other type keeps the defaults, with the image
			// section shown and the message section hidden.
			if ("5".equals(type)){
				ll_image.setVisibility(View.GONE);
				tv_member.setText(str_share_user2);
				tv_share_member.setText(str_share_person);
				tv_share_time.setText(str_share_time);
				tv_todo_name.setText(str_note_title);
				str_member_name=ctx.getString(R.string.str_app_user_name,name);
			}else if ("1".equals(type)){
				ll_content.setVisibility(View.VISIBLE);
				tv_mobile.setText(e_mail);
				tv_email_mobile.setText("收件人電郵：");
				tv_todo_name.setText("電郵主題：");
				str_member_name=ctx.getString(R.string.str_email_user_name,name);
			}

			tv_title.setText(str_record_detail);
		}
		// The picture view is hidden for an empty or null URL; otherwise the loader fills it using
		// the placeholder options above.
		if (img_url!=null&&img_url.length()>0){
			view_pic_url.setVisibility(View.VISIBLE);
			imageLoader.displayImage(img_url, view_pic_url, options, null, null);
		}else {
			view_pic_url.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener onClickListener =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id=v.getId();
			if (id==R.id.iv_close){
				dismiss();
			}else if (id==R.id.tv_copy){
				copyText(item.msubject);
			}

		}
	};
	/**
	 * Copies the text to the clipboard as plain text and confirms with a custom toast showing
	 * draw_copylink.
	 */
	private void copyText(String str) {
		ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(str);
		CustomToast.showCustomToast(ctx, str_copy_success,draw_copylink);
	}
}
