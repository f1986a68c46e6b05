/*
 * Static UI and mail helpers. The two email methods create an EmailSender for each call from the
 * shared server and account fields, which must be assigned before sending; they differ only in how
 * they report failure. The remaining methods each stand alone: Glide image loading with a fallback
 * resource, dp-to-pixel conversion, setting one compound drawable on a TextView, HTML parsing, and
 * a check on whether a dialog's owner can still show it.
 */
package com.garrania.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrania.sendmessage.mail.EmailSender;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

public class CommonUtils {

	/**
	 * Read on every send, not captured, so assigning new values changes the server or account for
	 * the next call.
	 */
	public static String fromAddress;
	public static String fromPwd;
	public static String mailServerHost;
	public static String serverPort;

	/**
	 * Reports only success or failure: any Exception, including runtime ones from EmailSender, is
	 * caught and becomes false. A null or empty subject is replaced with "pos".
	 */
	public static boolean sendEmailNew(String toEmail, String subject, String contents, Activity activity){

		try {
			EmailSender sd = new EmailSender();
			sd.setProperties(mailServerHost, serverPort);
			subject = (subject == null || "".equals(subject)) ? "pos" : subject;
			sd.setMessage(fromAddress, subject, contents);
			sd.setReceiver(new String[]{toEmail});
			sd.sendEmail(mailServerHost, fromAddress, fromPwd);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns "1" on success, otherwise the exception's message, which can be null. Only
	 * AddressException and MessagingException are caught; any other exception reaches the caller.
	 */
	public static String sendEmail(String toEmail, String subject, String contents, Activity activity){

		try {
			EmailSender sd = new EmailSender();
			sd.setProperties(mailServerHost, serverPort);

			subject = (subject == null || "".equals(subject)) ? "pos" : subject;
			sd.setMessage(fromAddress, subject, contents);
			sd.setReceiver(new String[]{toEmail});
			sd.sendEmail(mailServerHost, fromAddress, fromPwd);
			return"1";
		} catch (AddressException e) {
			e.printStackTrace();
			return e.getMessage();
		} catch (MessagingException e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}


	/**
	 * 加载网络图片，集成Glide加速图片加载显示
	 * @param context 上下文
	 * @param path 图片网络路径
	 * @param imageView {@link ImageView} 将bitmap填充到此上
	 * @param defId bitmap为null时，设置imageView的资源图片
	 */
	public static void loadImageGlide(final Context context, final String path, final ImageView imageView, final int defId) {
		// A null, empty or whitespace-only path such as "   " shows defId directly and never calls
		// Glide.
		if (path == null || path.trim().length() == 0) {
			imageView.setImageResource(defId);
			return;
		}
		// error(defId) makes Glide show the fallback when the load fails, for example for an
		// unreachable address.
		Glide.with(context).load(path).error(defId).into(imageView);

	}

	/**
	 * 单位dp转为px
	 * @param context
	 * @param dpValue dp值
	 * @return px值
	 */
	public static int dp2px(Context context, float dpValue) {

		try {
			final float scale = context.getResources()
					.getDisplayMetrics().density;
			// Adding 0.5f before the int cast rounds positive results to the nearest pixel: 10dp
			// at density 2.75 gives 27.5 + 0.5 = 28.0, so 28. Negative inputs are cast toward zero
			// instead.
			return (int) (dpValue * scale + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, for example a null context, yields 0 pixels rather than an error.
			return 0;
		}

	}

	/**
	 * A null position returns without touching the view; BOTTOM, or any value that isn't LEFT, TOP
	 * or RIGHT, lands in the final else branch.
	 */
	public static void setTextViewOneDrawable(Context context,TextView textView, int resid, DrawablePosition position) {
		if(position==null) return;

		Drawable drawable =  context.getDrawable(resid);
		// setCompoundDrawables draws using the drawable's current bounds, so without this call the
		// icon would have zero size; the bounds come from its minimum width and height.
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		if(position== DrawablePosition.LEFT){
			// Each branch passes null for the other three sides, so any drawable previously set on
			// those sides is removed.
			textView.setCompoundDrawables(drawable,null,null,null);
		}else if(position== DrawablePosition.TOP){
			textView.setCompoundDrawables(null,drawable,null,null);
		}else if(position== DrawablePosition.RIGHT){
			textView.setCompoundDrawables(null,null,drawable,null);
		}else {
			textView.setCompoundDrawables(null,null,null,drawable);
		}
	}
	/**
	 * A null source becomes "", so Html.fromHtml always gets a string; leading and trailing
	 * whitespace is trimmed before parsing.
	 */
	public static Spanned fromHtml(String source){
       if(source==null){
		   source="";
	   }
		Spanned spanned = Html.fromHtml(source.trim(), Html.FROM_HTML_MODE_COMPACT);

		return spanned;
	}

	/**
	 * False for a null context or dialog. For an Activity context, it also needs the dialog's
	 * owner activity to be set and neither finishing nor destroyed; any other context returns true
	 * without that check.
	 */
	public static boolean isCanShow(Context context, Dialog dialog) {
		if (context == null || dialog == null) return false;
		if (context instanceof Activity) {
			Activity ownerActivity = dialog.getOwnerActivity();
			if(ownerActivity == null || ownerActivity.isFinishing()||ownerActivity.isDestroyed()) return false;
		}
		return true;
	}

	public enum DrawablePosition {LEFT, TOP, RIGHT, BOTTOM}
}
