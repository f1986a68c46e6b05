/*
 * A ListView adapter for ChatForumInfo comments. Each row shows an avatar, user name, formatted
 * time, an optional image sized from stored dimensions, and the message text. In the text,
 * bracketed face names are first swapped for face codes by changeStr, and handler then renders
 * those codes as animated gif spans or cached png spans. Tapping the image opens
 * ImagePagerActivity with its URL, and the more button opens BusinessCommentListActivity. getView
 * passes the converted text through the msg_change field. It also reads the shared CommonField
 * caches: HashMap_font_animate is only read, while hashMap_bitmap is read and filled.
 */
package com.garrania.merchantspush.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrania.Expressions;
import com.garrania.ImagePagerActivity;
import com.garrania.R;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.merchantspush.activity.BusinessCommentListActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusinessSimpleAdapter extends BaseAdapter {

	/**
	 * The constructor casts the given list, so callers must pass an ArrayList; any other List type
	 * throws ClassCastException.
	 */
	ArrayList<ChatForumInfo> al;

	private Context mycontext;

	public Boolean fullComment = false;

	private ViewFlipper flipper;
	private Animation mAnimationRight;


	public BusinessSimpleAdapter(Context context,List<ChatForumInfo> myList) {

		mycontext=context;
		al = (ArrayList<ChatForumInfo>) myList;
	}


	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the ChatForumInfo.
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is discarded and a fresh row is inflated on every call, so nothing from a
		// recycled row carries over.
		convertView = View.inflate(mycontext, R.layout.businesslist_simple_item, null);

		TextView textView_title = (TextView) convertView.findViewById(R.id.textView_title);
		TextView textView_time = (TextView) convertView.findViewById(R.id.textView_theTime);
		TextView textView_content = (TextView) convertView.findViewById(R.id.textView_content);
		ImageView roundImage_head = (ImageView) convertView.findViewById(R.id.roundImage_head);
		Button more_btn = (Button) convertView.findViewById(R.id.more_btn);
		ImageView the_image = (ImageView) convertView.findViewById(R.id.the_image);


		AndroidMethod.setPicToImageView(mycontext, roundImage_head, al.get(position).getUserIcon());

		//是否有照片
		if(al.get(position).getImg()!=null&&al.get(position).getImg().trim().length()>0){
			// The image is shown only when getImg is non-blank. Its width and height strings go
			// through Integer.parseInt, so non-numeric values throw out of getView. The picture
			// and the click tag both use getFile.
			AndroidMethod.setViewSize(the_image,Integer.parseInt(al.get(position).getImageW()),Integer.parseInt(al.get(position).getImageH()),0.55f);
			the_image.setVisibility(View.VISIBLE);
			AndroidMethod.setPicToImageView(mycontext, the_image, al.get(position).getFile());
			the_image.setTag(al.get(position).getFile());
			the_image.setOnClickListener(imageViewClickListener);
		}else{
			the_image.setVisibility(View.GONE);
		}

		String message = al.get(position).getMessage();
		if(message!=null){
			// The converted text is kept in msg_change, which the cache lookup and span building
			// below read.
			msg_change = changeMsg(message);
		}

		// The cache is keyed by converted text. A hit reuses the stored spannable; a miss builds
		// spans fresh, and the result is not stored by this adapter.
		SpannableStringBuilder mySSB = CommonField.HashMap_font_animate.get(msg_change);
		if(mySSB==null){
			try {
				SpannableStringBuilder ssb = handler(textView_content, msg_change);
				if(message.contains("]")){
				}
				textView_content.setText(ssb);
			} catch (Exception e) {
				// Any failure while building spans hides the content view for this row.
				textView_content.setText("");
				textView_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}else{
			textView_content.setVisibility(View.VISIBLE);
			textView_content.setText(mySSB);
		}

		textView_title.setText(al.get(position).getUsername());
		String time="";
		try {
			// If time formatting fails, the time field stays an empty string.
			time = AndroidMethod.getTime(mycontext, al.get(position).getDateTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		textView_time.setText(time);

		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the comment list with no extras, so it is not told which row was tapped.
				Intent intent = new Intent();
				intent.setClass(mycontext,BusinessCommentListActivity.class);
				mycontext.startActivity(intent);
			}
		});

		return convertView;
	}

	private String msg_change;
	/**
	 * Only text containing ']' is scanned for face names.
	 */
	private String changeMsg(String message) {
		if(message.contains("]")){
			return changeStr(message);
		}else {
			return message;
		}

	}


	/**
	 * Scans character by character: '[' starts a capture and a following ']' completes it. Example
	 * "a[b]c": the capture grows "[", "[b", "[b]". If "[b]" is in expressionImgNames_chinese at
	 * index i, every "[b]" in the text so far becomes expressionImgNames_fChinese[i]. If it is not
	 * listed, the text is left unchanged and the flags reset.
	 */
	private String changeStr(String message) {

		char[] arryChar = message.toCharArray();
		String expressionStr = "";
		String theStr = "";
		int flag_backet_1 = 0;
		int flag_backet_2 = 0;

		for(char mychar : arryChar){


			if(mychar=='['){
				// A second '[' before any ']' restarts the capture, so "[[x]" yields the capture
				// "[x]".
				if(flag_backet_1==1){
					expressionStr = "";
				}

				if(flag_backet_2==0){
					//第一个括号
					flag_backet_1 = 1;
					expressionStr = "";
				}else {
					flag_backet_1 = 0;
				}
			}

			if(mychar==']'){
				if(flag_backet_1==1){
					flag_backet_2 = 1;
				}else {
					flag_backet_2 = 0;
				}
			}


			expressionStr = expressionStr + mychar;
			theStr = theStr + mychar;

			if(flag_backet_1==1&&flag_backet_2==1){
				// a complete [name] was read: swap it for its expression code
				if(arryContains(Expressions.expressionImgNames_chinese, expressionStr)){
					int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, expressionStr);
					theStr = theStr.replaceAll("\\[" + expressionStr.replace("[","").replace("]", "") + "\\]",
							Expressions.expressionImgNames_fChinese[index]);
				}
				flag_backet_1 = 0;
				flag_backet_2 = 0;
				expressionStr = "";
			}
		}

		return theStr;
	}
	/**
	 * Exact, case-sensitive linear match against the array.
	 */
	public static boolean arryContains(String[] arr, String targetValue) {
		return Arrays.asList(arr).contains(targetValue);
	}

	private SpannableStringBuilder handler(final TextView gifTextView, String content) {
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		// Matches face codes f000 to f099 and f100 to f107; for example "f042" loads asset
		// face/gif/f042.gif.
		String regex = "f0[0-9]{2}|f10[0-7]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while (m.find()) {
			String tempText = m.group();
			try {
				String path = "face/gif/"+tempText+".gif";
				InputStream is = mycontext.getAssets().open(path);
				// The update listener redraws the text view on each gif frame; the stream is
				// closed once the drawable is built.
				sb.setSpan(new AnimatedImageSpan(new AnimatedGifDrawable(mycontext, is, new AnimatedGifDrawable.UpdateListener() {
					@Override
					public void update() {
						gifTextView.postInvalidate();
					}
				},tempText)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				is.close();
			} catch (Exception e) {
				// no gif for this face: fall back to the scaled png
				String path = "face/png/"+tempText+".png";
				Bitmap bitmap;
				try {


					// Each png is decoded and scaled to a faceSize-dp square once, then reused
					// from the shared CommonField cache keyed by face code.
					if(CommonField.hashMap_bitmap.get(tempText)!=null){
						bitmap = CommonField.hashMap_bitmap.get(tempText);
					}else {
						int facesize = AndroidMethod.dip2px(mycontext, CommonField.faceSize);

						InputStream pngIs = mycontext.getAssets().open(path);
						try {
							bitmap = BitmapFactory.decodeStream(pngIs);
						} finally {
							pngIs.close();
						}
						bitmap=  Bitmap.createScaledBitmap(bitmap, facesize, facesize, true);

						CommonField.hashMap_bitmap.put(tempText,bitmap);
					}

					ImageSpan span = new ImageSpan(mycontext, bitmap);
					sb.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				// The gif exception is printed even when the png fallback succeeded.
				e.printStackTrace();
			}



		}


		return sb;
	}

	View.OnClickListener imageViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//点击产品图片放大
			String myTag = v.getTag().toString();

			// Drops everything from "&height" onward, so "pic?id=7&height=300" becomes "pic?id=7"
			// before it reaches the viewer.
			if(myTag.contains("&height")){
				myTag = myTag.substring(0,myTag.indexOf("&height"));
			}

			ArrayList<String> urls = new ArrayList<String>();
			if (myTag != null) {
				urls.add(myTag);
			}
			Intent intent = new Intent();
			intent.putExtra("activityName", "news");
			// The page position is sent as the string "1", not an int.
			intent.putExtra("pagePosition", "1");
			intent.putStringArrayListExtra("urls", urls);
			intent.setClass(mycontext, ImagePagerActivity.class);
			mycontext.startActivity(intent);
		}

	};


	/**
	 * Holds the six row views, looked up by the same ids getView uses.
	 */
	class ViewHolder {


		TextView textView_title;
		TextView textView_time;
		TextView textView_content;
		ImageView roundImage_head;
		Button more_btn;
		ImageView the_image;


		public ViewHolder(View convertView) {

			textView_title = convertView.findViewById(R.id.textView_title);
			textView_time = convertView.findViewById(R.id.textView_theTime);
			textView_content = convertView.findViewById(R.id.textView_content);
			roundImage_head = convertView.findViewById(R.id.roundImage_head);
			more_btn = convertView.findViewById(R.id.more_btn);
			the_image = convertView.findViewById(R.id.the_image);
		}
	}




}
