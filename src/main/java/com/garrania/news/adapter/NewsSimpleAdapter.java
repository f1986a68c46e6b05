/*
 * Renders ChatForumInfo entries as rows showing the avatar, an optional picture,
 * emoticon-converted text, the formatted time, and a delete button on the current user's own
 * entries. A delete tap sends the row position to the static doneListener. Message text goes from
 * changeMsg through changeStr, which swaps bracketed emoticon names for codes from the Expressions
 * arrays. ExpressionUtil then turns those codes into a SpannableString, cached in the shared
 * CommonField.HashMap_font.
 */
package com.garrania.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrania.Expressions;
import com.garrania.ImageArrayPagerActivity;
import com.garrania.R;
import com.garrania.bodyinfo.BodyInfoActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.ExpressionUtil;
import com.garrania.inter_face.DoneListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsSimpleAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mycontext;
	private ViewFlipper flipper;
	private Animation mAnimationRight ;
	private String msg_change;
	/**
	 * The caller's list is held by reference after a cast, so it must be an ArrayList; getCount
	 * and getView read it directly.
	 */
	ArrayList<ChatForumInfo> al;
	/**
	 * Static receiver for delete taps; it must be set before any delete button is pressed.
	 */
	public static DoneListener doneListener;
	private  ArrayList<String> al_imgUrl=new ArrayList<String>();

	public NewsSimpleAdapter(Context mycontext, List<ChatForumInfo> list) {
		this.mycontext = mycontext;
		this.al=(ArrayList)list;
	}

	@Override
	public int getCount() {

		return this.al.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry, so callers index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_del) {
			// The tag holds the row position stored in getView, so jobDone gets the index of the
			// tapped entry under the label "updateComment_reduce".
			int discusstyle=(Integer) view.getTag();
			doneListener.jobDone(discusstyle,"updateComment_reduce","NewsSimpleAdapter");
		}
		}
	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		ChatForumInfo info = al.get(position);

		// A new row is inflated on every call instead of reusing convertView. Each row therefore
		// starts from the layout's defaults, including the delete button's visibility.
		convertView = View.inflate(mycontext, R.layout.newslist_simple_item, null);
		TextView textView_title = (TextView) convertView.findViewById(R.id.textView_title);
		TextView textView_time = (TextView) convertView.findViewById(R.id.textView_theTime);
		TextView textView_content = (TextView) convertView.findViewById(R.id.textView_content);

		ImageView roundImage_head = (ImageView) convertView.findViewById(R.id.roundImage_head);
		ImageView the_image = (ImageView) convertView.findViewById(R.id.the_image);
		Button btn_del = (Button) convertView.findViewById(R.id.btn_del);
		// only the author of an entry may delete it
		if(info.getUserid().equals(CommonField.idUser))
		{
			btn_del.setVisibility(View.VISIBLE);
			btn_del.setTag(position); 
			btn_del.setOnClickListener(this);	
		}
		AndroidMethod.setPicToImageView(mycontext, roundImage_head,info.getUserIcon());
		roundImage_head.setTag(info.getUserid());
		roundImage_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String id_user = view.getTag() == null ? null : view.getTag().toString();
				if (id_user != null && id_user.trim().length() > 0) {
				}
			}
		});

		if (null != info.getImg() && info.getImg().trim().length() > 0) {
			// ImageW and ImageH must be integer strings whenever Img is non-blank, since parseInt
			// throws on anything else and nothing here catches it. The picture shown comes from
			// getFile, not getImg.
			AndroidMethod.setViewSize(the_image, Integer.parseInt(info.getImageW()), Integer.parseInt(info.getImageH()),0.55F);
			the_image.setVisibility(View.VISIBLE);
			AndroidMethod.setPicToImageView(mycontext, the_image, info.getFile());
			the_image.setTag(info.getFile());
			the_image.setOnClickListener(imageViewClickListener);
		} else {
			the_image.setVisibility(View.GONE);
		}

		String msg = info.getMessage();
		SpannableString ss = null;
		if (null != msg) {
			msg_change = changeMsg(msg);
		}
		// The cache is looked up by the raw message but filled under the converted one, so a hit
		// happens only when the two are equal, as with text that has no ']'.
		ss = CommonField.HashMap_font.get(msg);

		SpannableString spann = null;
		if (null == ss) {
			try {

				// The pattern matches "f" plus three digits, from f000 through f107. With a null
				// message, the contains check below throws and the catch hides the content view.
				spann = ExpressionUtil.getExpressionString(mycontext, msg_change, "f0[0-9]{2}|f10[0-7]");
				if (msg.contains("]")) {
				}
				textView_content.setText(spann);
				CommonField.HashMap_font.put(msg_change, spann);
			} catch (Exception e) {
				textView_content.setText("");
				textView_content.setVisibility(View.GONE);
				e.printStackTrace();
			}

		} else {
			textView_content.setVisibility(View.VISIBLE);
			textView_content.setText(ss);
		}

		textView_title.setText(info.getUsername());
		String dateTime = "";
		try {
			// A date the helper cannot format leaves the time blank.
			dateTime = AndroidMethod.getTime(mycontext, info.getDateTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		textView_time.setText(dateTime);
		this.notifyDataSetChanged();
		return convertView;
	}

	View.OnClickListener imageViewClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Everything from "&height" on is cut, so "img?w=1&height=2" becomes "img?w=1". Each
			// tap appends to the shared urls list before the pager opens.
			String url=view.getTag().toString();
			if(url.contains("&height"))
				url=url.substring(0 , url.indexOf("&height"));
			if( url != null )
				ImageArrayPagerActivity.urls.add(url);

			Intent intent=new Intent();
			intent.putExtra("pagePosition", "1");
			intent.setClass(mycontext, ImageArrayPagerActivity.class);
			mycontext.startActivity(intent);
		}
	};

	private void goBodyInfo(String id_user) {
		// Starts BodyInfoActivity with the given id in the "id_user" extra.
		Intent intent = new Intent(mycontext, BodyInfoActivity.class);
		intent.putExtra("id_user", id_user);
		mycontext.startActivity(intent);
	}

	private String changeMsg(String msg) {

		String editedStr = "";
		// Messages without ']' pass through unchanged; the rest go through the bracket scan.
		if (msg.contains("]")) {
			editedStr = changeStr(msg);

		} else {
			editedStr = msg;
		}
		return editedStr;
	}

	// Replaces bracketed Chinese emoticon names with their "f" codes
	private String changeStr(String s1) {
		String s = "";
		char s1_array[] = s1.toCharArray();

		// flag_left marks an open '[' and flag_right a following ']'. When both are true, emotion
		// holds one complete bracketed candidate.
		boolean flag_left = false;
		boolean flag_right = false;

		String emotion = "";
		for (char i : s1_array) {

			if (i == '[') {
				// A second '[' before any ']' restarts the candidate, so "[[x]" still tests "[x]".
				if (flag_left == true) {
					emotion = "";
				}

				if (flag_right == false) {
					emotion = "";
					flag_left = true;
				} else {
					flag_left = false;
				}
			}
			if (i == ']') {
				if (flag_left == true) {
					flag_right = true;
				} else {
					flag_right = false;
				}
			}

			// emotion collects the current candidate while s rebuilds the output one character at
			// a time.
			emotion += i;
			s += i;

			if (flag_left == true && flag_right == true) {

				if (arryContains(Expressions.expressionImgNames_chinese, emotion)) {
					int wz = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, emotion);
					String emotionName = emotion.replace("[", "").replace("]", "");
					// For "a[x]b", after ']' s is "a[x]" and emotion is "[x]". If "[x]" is listed,
					// every "[x]" in s so far becomes the code at the same index of
					// expressionImgNames_fChinese, then 'b' is appended. Unlisted names stay as
					// typed.
					s = s.replaceAll("\\[" + emotionName + "\\]", Expressions.expressionImgNames_fChinese[wz]);

				}
				flag_left = false;
				flag_right = false;
				emotion = "";
			}
		}
		return s;
	}

	public static boolean arryContains(String arry[], String orgcon) {
		// A linear scan of the array; a null array throws.
		return Arrays.asList(arry).contains(orgcon);
	}

	class ViewHolder {
		TextView textView_title;
		TextView textView_time;
		TextView textView_content;

		ImageView roundImage_head;
		ImageView the_image;
		Button btn_del;
		public ViewHolder(View convertView) {
			this.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
			this.textView_time = (TextView) convertView.findViewById(R.id.textView_theTime);
			this.textView_content = (TextView) convertView.findViewById(R.id.textView_content);

			this.roundImage_head = (ImageView) convertView.findViewById(R.id.roundImage_head);
			this.the_image = (ImageView) convertView.findViewById(R.id.the_image);
			this.btn_del = (Button) convertView.findViewById(R.id.btn_del);
		}
	}

}
