package com.garrania.customer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

/**
 * Renders chat rows from list. getCount and getItem read that list directly.
 */
public class CustomerAdapter extends ArrayAdapter<ChatNewListInfo> {
	Context context;
	LayoutInflater inflater;
	List<ChatNewListInfo> list;
	ChatNewListInfo doc;
	private String icon;
	private String appname;
	private String time;
	private String times;
	private String lastMsg;
	private String msg_change;
	private String chat_username;
	private String appid;
	private String contenthtml;
	private String customer_flag;

	public int getPosition_customer() {
		return position_customer;
	}

	public void setPosition_customer(int position_customer) {
		this.position_customer = position_customer;
	}

	private int position_customer;

	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public CustomerAdapter(Context context, List<ChatNewListInfo> list, String customer_flag) {
		super(context, R.layout.customer_group_item, list);
		this.list = list;
		this.context = context;
		this.customer_flag = customer_flag;

		// Memory cache is 20 * 1024 * 1024 = 20,971,520 bytes, and disc cache is 100 MiB.
		this.configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).discCacheSize(100 * 1024 * 1024).build();
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image) // resource or drawable
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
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
		return list.size();
	}

	@Override
	public ChatNewListInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// doc and the string fields are scratch values that each row overwrites. They hold nothing
		// per row.
		doc = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.customer_group_item, null);
			holder = new ViewHolder();

			holder.head_icon = (RoundImageView) convertView.findViewById(R.id.head_icon);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_time = (TextView) convertView.findViewById(R.id.item_time);

			holder.item_lastmsg = (TextView) convertView.findViewById(R.id.item_lastmsg);
			holder.textView_times = (TextView) convertView.findViewById(R.id.textView_times);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		icon = doc.getIcon();
		appname = doc.getAppname();

		// Names longer than 4 characters keep 3 and gain "..", so "Garrania" shows as "Sto..".
		// A 4-character name stays whole.
		if (appname != null && appname.length() > 4) {
			appname = appname.substring(0, 3) + "..";
		}

		time = doc.getLastChatTime();
		lastMsg = doc.getLastChatMessage();
		chat_username = doc.getChat_username();

		// The concatenation comes before the null check, so lastMsg is never null here. A null
		// part shows as the text "null".
		lastMsg = chat_username + ": " + lastMsg;

		// Over 20 characters becomes the first 16 plus "...", 19 in all.
		if (lastMsg != null && lastMsg.length() > 20) {
			lastMsg = lastMsg.substring(0, 16) + "...";
		}

		appid = doc.getAppid();

		holder.item_lastmsg.setText(lastMsg);

		times = doc.getBubbleText();
		contenthtml = doc.getContentHtml();

		// Over 19 characters becomes the first 17 plus "...", 20 in all.
		if (contenthtml != null && contenthtml.length() > 19) {
			contenthtml = contenthtml.substring(0, 17) + "...";
		}

		if (icon != null && icon.length() > 0) {
			imageLoader.displayImage(icon, holder.head_icon);
		}
		else {
			holder.head_icon.setImageResource(R.drawable.default_avatar);
		}
		// The name line shows the shortened contenthtml, not appname.
		holder.item_name.setText(contenthtml);
		try {

			// If formatting fails, a recycled row keeps its previous time text.
			holder.item_time.setText(AndroidMethod.getTimeStr(context, time));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The badge is hidden for null, empty or "0".
		if (times == null || "".equals(times) || "0".equals(times) ) {
			holder.textView_times.setVisibility(View.GONE);
		} else {
			holder.textView_times.setVisibility(View.VISIBLE);
			holder.textView_times.setText(times);
		}

		return convertView;
	}

	public class ViewHolder {
		RoundImageView head_icon;
		TextView item_name;
		TextView item_time;
		TextView item_lastmsg;
		TextView textView_times;
	}

	/**
	 * Only messages containing "]" are scanned for bracketed expression names.
	 */
	private String changeMsg(String msg) {
		String msg_temp = "";
		if (msg.contains("]"))
			msg_temp = changeStr(msg);
		else
			msg_temp = msg;
		msg = msg_temp;
		return msg;
	}

	private SpannableStringBuilder handler(final TextView gifTextView, String content) {
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		// Matches face codes f000 to f099 and f100 to f107.
		String regex = "f0[0-9]{2}|f10[0-7]";
		Pattern patten = Pattern.compile(regex);
		Matcher matcher = patten.matcher(content);

		while (matcher.find()) {
			String faceName = matcher.group();
			try {
				InputStream is = context.getAssets().open("face/gif/" + faceName + ".gif");
				AnimatedImageSpan imageSpan = new AnimatedImageSpan(new AnimatedGifDrawable(context, is, new AnimatedGifDrawable.UpdateListener() {
					@Override
					public void update() {
						gifTextView.postInvalidate();
					}
				}, faceName));

				sb.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				is.close();

			} catch (Exception e) {
				// no animated face available: fall back to the scaled static image
				try {
					Bitmap bitmap = null;
					// Static fallback bitmaps are scaled to faceSize dp square and cached
					// process-wide by face name, so each is decoded once.
					if (CommonField.hashMap_bitmap.get(faceName) != null) {
						bitmap = CommonField.hashMap_bitmap.get(faceName);
					}
					else {
						InputStream raws = context.getAssets().open("face/png/" + faceName + ".png");
						Bitmap bitmap_dec = BitmapFactory.decodeStream(raws);
						raws.close();
						int size = AndroidMethod.dip2px(context, CommonField.faceSize);
						bitmap = Bitmap.createScaledBitmap(bitmap_dec, size, size, true);
						CommonField.hashMap_bitmap.put(faceName, bitmap);
					}
					ImageSpan imageSpan = new ImageSpan(context, bitmap);
					sb.setSpan(imageSpan, matcher.start(),matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				e.printStackTrace();
			}
		}

		return sb;
	}

	/**
	 * Collects bracketed runs character by character. When a run such as "[x]" is found in
	 * expressionImgNames_chinese at index n, every "[x]" already in the output becomes
	 * expressionImgNames_fChinese[n].
	 */
	private String changeStr(String msg_temp_s) {
		char[] carr_msg = msg_temp_s.toCharArray();
		String msg_temp = "";
		String temp_str = "";
		int firstFind = 0;
		int secondFind = 0;
		for (int i = 0; i < carr_msg.length; i++) {
			// An opening bracket starts collecting a new run.
			if (carr_msg[i] == '[') {
				if (firstFind == 1)
					temp_str = "";
				if (secondFind == 0) {
					temp_str = "";
					firstFind = 1;
				} else {
					firstFind = 0;
				}
			}
			if (carr_msg[i] == ']') {
				if (firstFind == 1) {
					secondFind = 1;
				} else {
					secondFind = 0;
				}
			}
			temp_str = temp_str + carr_msg[i];//如果没有双闭合号，接着添加
			msg_temp = msg_temp + carr_msg[i];
			if (firstFind == 1 && secondFind == 1) {
				if (arryContains(Expressions.expressionImgNames_chinese, temp_str)) {
					int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, temp_str);
					String temp_str_remove = temp_str.replace("[", "").replace("]", "");
					// Only the brackets are escaped. The text between them goes into the regex as
					// written.
					msg_temp = msg_temp.replaceAll("\\[" + temp_str_remove + "\\]", Expressions.expressionImgNames_fChinese[index]);
				}
				firstFind = 0;
				secondFind = 0;
				temp_str = "";
			}
		}
		return msg_temp;// msg变成拥有表情代码的句子，需要去找[f096]相应图片。
	}

	/**
	 * Linear search by equals over the whole array.
	 */
	public static boolean arryContains(String[] arr, String targetValue) {
		return Arrays.asList(arr).contains(targetValue);
	}
}
