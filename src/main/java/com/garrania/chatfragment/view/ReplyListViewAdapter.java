/*
 * Binds reply entries into a ListView, one row per ChatForumInfo showing name, formatted time and
 * message. Each message first goes through changeStr, which swaps bracketed emoticon names listed
 * in Expressions.expressionImgNames_chinese for the code at the same index of
 * expressionImgNames_fChinese. handler then finds codes f000 to f107 and lays an animated GIF span
 * over each one, or a scaled PNG span when the GIF asset fails. PNG bitmaps are cached in the
 * static CommonField.hashMap_bitmap map.
 */
package com.garrania.chatfragment.view;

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
import android.widget.TextView;

import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplyListViewAdapter extends BaseAdapter {
	private List<ChatForumInfo> list;
	private LayoutInflater inflater;
	private Context context;

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	public ReplyListViewAdapter(Context context, List<ChatForumInfo> in_list) {
		this.list = in_list;
		this.context = context;
	}

	@Override
	public ChatForumInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Only a new row is inflated and has its three TextViews cached in a holder stored as the
		// view's tag; a recycled row takes its holder back from getTag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_recyleview, null);
			holder = new ViewHolder();
			holder.tv_rp_content = (TextView) convertView
					.findViewById(R.id.tv_rp_content);
			holder.tv_rp_name = (TextView) convertView
					.findViewById(R.id.tv_rp_name);
			holder.tv_rp_time = (TextView) convertView
					.findViewById(R.id.tv_rp_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChatForumInfo chatforum = getItem(position);

		String msg_str;
		String message = chatforum.getMessage();
		// A null message becomes an empty string, so handler always gets non-null text and then
		// sets no spans.
		if (message != null)
			msg_str = changeMsg(message);
		else
			msg_str = "";
		SpannableStringBuilder spannableStr = handler(holder.tv_rp_content, msg_str);
		holder.tv_rp_content.setText(spannableStr);

		holder.tv_rp_name.setText(chatforum.getUsername());
		String time=chatforum.getDateTime();
		holder.tv_rp_time.setText(AndroidMethod.getTimeStr1(context, time));

		return convertView;
	}
	private String changeMsg(String item){
		if(item!=null&&item.contains("]")){//镇包含里有的表情，才进行转码

			item=changeStr(item);
		}
		return item;
	}

	/**
	 * Walks the text once, collecting the run from the latest '[' in tag; the next ']' closes it.
	 * If tag is listed in expressionImgNames_chinese, newItem gets the code at the same index of
	 * expressionImgNames_fChinese. For "a[x[y]" the second '[' restarts tag, so only "[y]" is
	 * checked. Unknown tags and stray ']' are kept as typed.
	 */
	private String changeStr(String resource){
		char[] charArry=resource.toCharArray();
		String tag="";
		String newItem="";
		int flagLeft=0;
		int flagRight=0;
		for (char c : charArry) {
			if(c=='['){
				if(flagLeft==1){
					tag="";
				}
				if(flagRight==0){
					flagLeft=1;
					tag="";
				}else{
					flagLeft=0;
				}
			}
			if(c==']'){
				if(flagLeft==1){
					flagRight=1;
				}else{
					flagRight=0;
				}
			}
			tag+=c;
			newItem+=c;
			if(flagLeft==1&&flagRight==1){
				if(arryContains(Expressions.expressionImgNames_chinese, tag)){
					int index=AndroidMethod.getIndex(Expressions.expressionImgNames_chinese,tag);
					// replaceAll works on all text built so far, so earlier copies of the same tag
					// are replaced too. The tag text goes into the regex unescaped.
					newItem=newItem.replaceAll("\\["+tag.replace("[", "").replace("]", "")+"\\]", Expressions.expressionImgNames_fChinese[index]);
				}
				flagLeft=0;
				flagRight=0;
				tag="";
			}
		}
		return newItem;
	}
	public static boolean arryContains(String[] a,String tag){
		return Arrays.asList(a).contains(tag);
	}
	private SpannableStringBuilder handler(final TextView gifTextView, String content) {
		SpannableStringBuilder spannableString = new SpannableStringBuilder(content);;

		// Matches f000 to f099 and f100 to f107 anywhere in the text, including inside longer
		// words.
		Pattern pattern = Pattern.compile("f0[0-9]{2}|f10[0-7]");
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			String key = matcher.group();
			try {
				String gif = "face/gif/" + key + ".gif";
				InputStream is = context.getAssets().open(gif);
				// Each time the GIF reports an update, the listener calls postInvalidate on the
				// TextView, so the row redraws while it animates.
				spannableString.setSpan(new AnimatedImageSpan(
								new AnimatedGifDrawable(context, is, new AnimatedGifDrawable.UpdateListener() {
									@Override
									public void update() {
										gifTextView.postInvalidate();
										//重绘，刷新界面
									}
								},key)),
						matcher.start(),
						matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				is.close();
			} catch (Exception e) {
				// Any failure with the GIF lands here, and the PNG with the same key is used
				// instead. On a cache miss it is decoded and scaled to a square whose side is
				// faceSize dp converted to pixels.
				try {
					String png = "face/png/" + key + ".png";
					Bitmap bitmap;
					String provideName=key;
					if(CommonField.hashMap_bitmap.get(provideName)!=null){
						bitmap= CommonField.hashMap_bitmap.get(provideName);
					}else{
						int dp=AndroidMethod.dip2px(context, CommonField.faceSize);
						InputStream pngIs = context.getAssets().open(png);
						try {
							bitmap = BitmapFactory.decodeStream(pngIs);
						} finally {
							pngIs.close();
						}
						bitmap = Bitmap.createScaledBitmap(bitmap, dp, dp, true);
						CommonField.hashMap_bitmap.put(provideName, bitmap);
					}
					ImageSpan imageSpan = new ImageSpan(context,bitmap);
					spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				e.printStackTrace();
			}
		}
		return spannableString;
	}


	public class ViewHolder {
		TextView tv_rp_name, tv_rp_time,tv_rp_content;
	}

}
