/*
 * Feeds a list of ChatNewListInfo records into customer_group_item rows for a list view, one
 * record per position. The constructor builds Universal Image Loader options and initializes the
 * shared ImageLoader instance before any row is drawn. getView then fills either a recycled row or
 * a newly inflated one through a ViewHolder kept in the view's tag. Per-row values are written
 * into instance fields on each getView call, so they hold only the most recently bound row's data.
 * The record's appid decides which of two sale layouts is visible, and the preview, title and
 * bubble texts are shortened or hidden per row.
 */
package com.garrania.discussion.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerAdapter extends BaseAdapter {
	ChatNewListInfo doc;
	List<ChatNewListInfo> list;
	Context context;
	LayoutInflater inflater; // 布局装载器对象
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private String icon;
	private String appname;
	private String time;
	private String lastMsg;
	private String times;
	private String chat_username;
	private String msg_change;
	private String contenthtml;
	private String customer_flag;
	private String appid;
	private int position_customer;
	
	
	
	public int getPosition_customer() {
		return position_customer;
	}

	public void setPosition_customer(int position_customer) {
		this.position_customer = position_customer;
	}

	public CustomerAdapter(Context context, List<ChatNewListInfo> list,
			String customer_flag) {
		this.list = list;
		this.context = context;
		this.customer_flag = customer_flag;
		// Memory cache is 20 MB and disk cache 100 MB, both given in bytes (20 * 1024 * 1024 =
		// 20,971,520).
		configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20 * 1024 * 1024) // you can change the number
				.discCacheSize(100 * 1024 * 1024) // max bytes count of disk
													// cache for images
				.build();
		// Rows show R.drawable.image while loading. Images are cached on disk only and decoded as
		// RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888. They are also
		// downsampled by an integer inSampleSize factor.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// The field is always null at this point in a new instance, so each construction fetches
		// the library's singleton and calls init with this configuration.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}

	}

	public String getCustomer_flag() {
		return customer_flag;
	}

	public void setCustomer_flag(String customer_flag) {
		this.customer_flag = customer_flag;
	}

	@Override
	public int getCount() {
		// Counts the list passed to the constructor; the adapter keeps that reference, so changes
		// made to the same list appear after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public ChatNewListInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they follow the row's place in the list rather than the
		// record itself.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// doc is a field, so every call replaces it and it reflects only the row most recently
		// bound.
		doc = getItem(position);
		final ViewHolder viewHolder;
		// Only a null convertView inflates a new row and looks up its child views; recycled rows
		// get their cached ViewHolder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.customer_group_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.head_icon = (RoundImageView) convertView
					.findViewById(R.id.head_icon);
			viewHolder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.item_time = (TextView) convertView
					.findViewById(R.id.item_time);
			viewHolder.item_lastmsg = (TextView) convertView
					.findViewById(R.id.item_lastmsg);
			viewHolder.textView_times = (TextView) convertView
					.findViewById(R.id.textView_times);
			viewHolder.linner_salePref = (LinearLayout) convertView
					.findViewById(R.id.linner_salePref);
			viewHolder.linner_saleAfter = (LinearLayout) convertView
					.findViewById(R.id.linner_saleAfter);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		icon = doc.getApp_icon();
		appname = doc.getAppname();
		if (appname != null && appname.length() > 4) {
			appname = appname.substring(0, 3) + "..";
		}
		time = doc.getLastChatTime();
		lastMsg = doc.getLastChatMessage();
		chat_username = doc.getChat_username();
		// Preview text is "username: message". Anything over 20 characters is cut to its first 16
		// plus "...", so a 25-character preview becomes 19 characters.
		lastMsg = chat_username + ": " + lastMsg;
		if (lastMsg != null && lastMsg.length() > 20) {
			lastMsg = lastMsg.substring(0, 16) + "...";
		}
		appid = doc.getAppid();
		// appid "7" shows linner_salePref and hides linner_saleAfter, and "8" does the reverse;
		// for any other value neither visibility is changed here.
		if ("7".equals(appid)) {
			viewHolder.linner_salePref.setVisibility(View.VISIBLE);
			viewHolder.linner_saleAfter.setVisibility(View.GONE);
		} else if ("8".equals(appid)) {
			viewHolder.linner_salePref.setVisibility(View.GONE);
			viewHolder.linner_saleAfter.setVisibility(View.VISIBLE);
		}

		viewHolder.item_lastmsg.setText(lastMsg);
		times = doc.getBubbleText();
		contenthtml = doc.getContentHtml();
		// Content longer than 19 characters is cut to its first 17 plus "...", so 30 characters
		// become 20; the result is shown in item_name.
		if (contenthtml != null && contenthtml.length() > 19) {
			contenthtml = contenthtml.substring(0, 17) + "...";
		}
		// A null or empty icon URL sets the placeholder explicitly, which also replaces an image
		// left on a recycled row.
		if (icon != null && icon.length() > 0) {
			imageLoader.displayImage(icon, viewHolder.head_icon);
		} else {
			viewHolder.head_icon
					.setImageResource(R.drawable.contact_picture_placeholder);
		}

		viewHolder.item_name.setText(contenthtml);
		// If parsing the time fails, the time text is cleared.
		try {
			viewHolder.item_time.setText(AndroidMethod.getTimeStr(context,
					time));
		} catch (Exception e) {
			e.printStackTrace();
			viewHolder.item_time.setText("");
		}
		// The bubble is shown only for non-null, non-empty text; otherwise it is GONE and takes no
		// space in the row.
		if (times != null && !"".equals(times)) {
			viewHolder.textView_times.setVisibility(View.VISIBLE);
			viewHolder.textView_times.setText(times);
		} else {
			viewHolder.textView_times.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	public class ViewHolder {
		RoundImageView head_icon;
		TextView item_name;
		TextView item_time;
		TextView item_lastmsg;
		TextView textView_times;
		LinearLayout linner_saleAfter;
		LinearLayout linner_salePref;

	}

	private String changeMsg(String msg) {
		String result = msg;
		if (msg.contains("]")) {
			result = changeStr(msg);
		}
		return result;
	}

	private String changeStr(String msg) {
		char[] arry = msg.toCharArray();
		String candidate = "";
		String result = "";
		int a = 0;
		int b = 0;
		for (char c : arry) {
			if (c == '[') {
				if (a == 1) {
					candidate = "";
				}
				if (b == 0) {// b=0说明相等前面的[后面没有], b=1说明相等前面的[后面有]
					candidate = "";
					a = 1;
				} else
					a = 0;
			}
			if (c == ']') {
				if (a == 1) {
					b = 1;// b=1说明a=1且后面已经有]
				} else
					b = 0;
			}
			candidate += c;
			result += c;
			if (a == 1 && b == 1) {
				if (arryContains(Expressions.expressionImgNames_chinese,
						candidate)) {
					int j = AndroidMethod.getIndex(
							Expressions.expressionImgNames_chinese, candidate);
					result = result.replaceAll(
							"\\["
									+ candidate.replace("[", "").replace("]",
											"") + "\\]",
							Expressions.expressionImgNames_fChinese[j]);
				}
				a = 0;
				b = 0;
				candidate = "";// 遇到一组一猜对一错或全错后，改组字符串清空
			}
		}
		return result;
	}

	/**
	 * Linear search through a list view of the array; true when any element equals targetValue by
	 * String.equals.
	 */
	public static boolean arryContains(String[] arry, String targetValue) {
		return Arrays.asList(arry).contains(targetValue);
	}

	private SpannableStringBuilder handler(final TextView gifTextView,
			String content) {
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		String regex = "f0[0-9]{2}|f10[0-7]";
		Pattern sinaPatten = Pattern.compile(regex);
		Matcher matcher = sinaPatten.matcher(content);
		while (matcher.find()) {
			String faceName = matcher.group();
			try {
				String sinaTag = "face/gif/" + faceName + ".gif";
				InputStream is = context.getAssets().open(sinaTag);
				sb.setSpan(new AnimatedImageSpan(new AnimatedGifDrawable(
						context, is, new AnimatedGifDrawable.UpdateListener() {
							@Override
							public void update() {
								gifTextView.postInvalidate();
							}
						}, faceName)), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				is.close();
			} catch (Exception e) {

				String sinaTag = "face/png/" + faceName + ".png";
				try {

					Bitmap bitmapKey_face = CommonField.hashMap_bitmap
							.get(faceName);
					Bitmap newbitmap;
					if (bitmapKey_face == null) {

						int size = AndroidMethod.dip2px(context,
								CommonField.faceSize);
						InputStream is;
						is = context.getAssets().open(sinaTag);
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						newbitmap = Bitmap.createScaledBitmap(bitmap, size,
								size, true);
						CommonField.hashMap_bitmap.put(faceName, newbitmap);
					} else {
						newbitmap = bitmapKey_face;
					}

					sb.setSpan(new ImageSpan(context, newbitmap),
							matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
		return sb;
	}
}
