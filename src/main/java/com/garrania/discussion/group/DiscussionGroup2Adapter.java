/*
 * Binds ChatNewListInfo records to discussion_group_item rows and routes a tap on a row to the
 * screen that matches its appid. Each getView call fills a ViewHolder-backed row. changeMsg
 * converts bracketed emoticon names in the last-message preview into face codes, and handler turns
 * those codes into animated GIF or scaled PNG spans. When CommonField.HashMap_font_animate already
 * holds a span for that converted text, it is reused instead. The context must be a
 * DiscussionGroupActivity, because getView casts it to call doneNewsFeedList. updateListView swaps
 * the backing list that the count and item lookups read.
 */
package com.garrania.discussion.group;

import android.content.Context;
import android.content.Intent;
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

import com.garrania.ChatActivity;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.xiawenquan.demo.image.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiscussionGroup2Adapter extends ArrayAdapter<ChatNewListInfo> {
	LayoutInflater inflater; // 布局装载器对象
	List<ChatNewListInfo> list;
	Context context;
	private ImageLoader imageLoader;
	private String msg_change;

	public DiscussionGroup2Adapter(Context context, List<ChatNewListInfo> list) {
		super(context, R.layout.discussion_group_item, list);
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		if (imageLoader == null) {
			imageLoader = new ImageLoader(context);
		}
	}

	/**
	 * Replaces the list that getCount and getItem read and redraws.
	 */
	public void updateListView(List<ChatNewListInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reads the list field rather than ArrayAdapter's own data, so a list set by
		// updateListView takes effect here and in getItem.
		return list.size();
	}

	@Override
	public ChatNewListInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// doc and holder are final so the click listener below can capture this row's values.
		final ChatNewListInfo doc = getItem(position);
		final viewHolder holder;
		View view = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.discussion_group_item, parent,
					false);
			holder = new viewHolder();
			holder.head_icon = (RoundImageView) view
					.findViewById(R.id.head_icon);
			holder.item_name = (TextView) view.findViewById(R.id.item_name);
			holder.item_time = (TextView) view.findViewById(R.id.item_time);
			holder.item_lastmsg = (TextView) view
					.findViewById(R.id.item_lastmsg);
			holder.textView_times = (TextView) view
					.findViewById(R.id.textView_times);
			holder.username_text = (TextView) view.findViewById(R.id.username_text);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (viewHolder) view.getTag();
		}
		String icon = doc.getApp_icon();
		String appname = doc.getAppname();
		// An appname over 4 characters becomes its first 3 plus "..", so "Garden" turns into
		// "Gar.."; the result is shown in username_text.
		if (appname != null && appname.length() > 4) {
			appname = appname.substring(0, 3) + "..";
		}
		String time = doc.getLastChatTime();
		String lastMsg = doc.getLastChatMessage();
		String chat_username = doc.getChat_username();
		// Preview is "username: message". Over 20 characters it is cut to its first 16 plus "...",
		// and emoticon conversion runs on that shortened text.
		lastMsg = chat_username + ": " + lastMsg;
		if (lastMsg != null && lastMsg.length() > 20) {
			lastMsg = lastMsg.substring(0, 16) + "...";
		}

		if (lastMsg != null) {
			msg_change = changeMsg(lastMsg);
			// The cache is keyed by the converted text; on a hit the stored span is shown and
			// handler is not called.
			SpannableStringBuilder faceSpannableString = CommonField.HashMap_font_animate
					.get(msg_change);
			if (faceSpannableString == null) {
				try {
					// Spans are built against item_lastmsg, so animated faces invalidate this view
					// to redraw their frames.
					faceSpannableString = handler(holder.item_lastmsg,
							msg_change);
					if (lastMsg.contains("]")) {
						holder.item_lastmsg.setText(faceSpannableString);
					} else {
						holder.item_lastmsg.setText(faceSpannableString);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				holder.item_lastmsg.setText(faceSpannableString);
			}
		}

		String times = doc.getBubbleText();
		String contenthtml = doc.getContentHtml();
		// Content over 19 characters is cut to its first 17 plus "...", so 30 characters become
		// 20.
		if (contenthtml != null && contenthtml.length() > 19) {
			contenthtml = contenthtml.substring(0, 17) + "...";
		}
		imageLoader.displayImage(icon, holder.head_icon);
		
		holder.username_text.setText(appname);
		holder.item_name.setText(contenthtml);
		try {
			holder.item_time.setText(AndroidMethod.getTimeStr(context, time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (times != null && !times.equals("")) {
			holder.textView_times.setVisibility(View.VISIBLE);
			holder.textView_times.setText(times);
		} else {
			holder.textView_times.setVisibility(View.GONE);
		}
		// Throws ClassCastException when the adapter's context is not a DiscussionGroupActivity.
		final DiscussionGroupActivity ca = (DiscussionGroupActivity) context;
		// A new listener is set on every bind, so a recycled view always opens the record it
		// currently shows, not the one it was inflated for.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the unread bubble on this row immediately, before any navigation starts.
				holder.textView_times.setVisibility(View.GONE);
				final String app_id = doc.getAppid();
				String docId = doc.getDocId();
				// appid "5" hands the docId to the activity's doneNewsFeedList. "4" opens
				// BusinessActivity, after placing a MerchantsPushItem whose feed carries only
				// formdocid in CommonField.thisItem. Every other appid opens ChatActivity with the
				// record's ids, icon, name and HTML content as extras.
				if (app_id.equals("5")) {
					ca.doneNewsFeedList(docId);
				} else if (app_id.equals("4")) {// 商家推送

					MerchantsPushItem merchantsPushItem = new MerchantsPushItem();
					merchantsPushItem.feed = new GetNewsFeedListResult.Feed();
					merchantsPushItem.feed.formdocid = docId;
					CommonField.thisItem = merchantsPushItem;
					Intent intent = new Intent();
					intent.setClass(context, BusinessActivity.class);
					intent.putExtra("from", "MerchantsPush");
					intent.putExtra("isFirstIn", true);
					context.startActivity(intent);
				} else {

					Intent intent = new Intent();
					intent.setClass(context, ChatActivity.class);
					intent.putExtra("to", docId);
					intent.putExtra("icon", doc.getIcon());
					intent.putExtra("actionbar_name", doc.getAppname());
					intent.putExtra("appid", app_id);
					intent.putExtra("userid", doc.getId_user());
					intent.putExtra("flag", "2");
					intent.putExtra("htmlContent", doc.getContentHtml());

					context.startActivity(intent);
				}

			}
		});
		return view;
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	public class viewHolder {
		RoundImageView head_icon;
		TextView item_name;
		TextView item_time;
		TextView item_lastmsg;
		TextView textView_times;
		TextView username_text;
	}

	/**
	 * Runs the bracket scan only when the text contains "]"; other text is returned unchanged.
	 */
	private String changeMsg(String msg) {
		String result = msg;
		if (msg.contains("]")) {
			result = changeStr(msg);
		}
		return result;
	}

	/**
	 * Copies each character into result while collecting the text since the latest "[" in
	 * candidate. a marks an open "[" and b a following "]". When both are set, a candidate such as
	 * "[xyz]" is looked up in expressionImgNames_chinese. On a hit, every "[xyz]" already in
	 * result is replaced by the entry at the same index in expressionImgNames_fChinese. Then a, b
	 * and candidate reset. A second "[" before "]" drops the earlier partial tag, so "[a[b]" tests
	 * only "[b]"; a "]" with no open "[" changes nothing.
	 */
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
		// Matches f000 to f099 and f100 to f107, so "f012" loads face/gif/f012.gif. The pattern
		// also matches inside longer text, so "f0123" yields the match "f012".
		String regex = "f0[0-9]{2}|f10[0-7]";
		Pattern sinaPatten = Pattern.compile(regex);
		Matcher matcher = sinaPatten.matcher(content);
		while (matcher.find()) {
			String faceName = matcher.group();
			// Any exception while opening the asset or building the GIF drawable falls back to the
			// PNG of the same face name.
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

					// A PNG face is decoded once, scaled to a square of faceSize dp converted to
					// pixels, and cached by face name in CommonField.hashMap_bitmap so later rows
					// reuse it.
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
