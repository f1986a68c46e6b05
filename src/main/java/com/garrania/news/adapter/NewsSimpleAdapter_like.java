/*
 * Lists GetChatForumCommentResult.Comment entries as rows with avatar, name, time and message, and
 * shows a header block only above the first row. Rows are recycled: a view is inflated only when
 * convertView is null, and its ViewHolder, stored as the view's tag, supplies the child views on
 * later calls. The list passed in is kept by reference and must be an ArrayList; getItem and
 * getItemId both return the position.
 */
package com.garrania.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrania.R;
import com.garrania.bodyinfo.BodyInfoActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.model.GetChatForumCommentResult;

import java.util.ArrayList;
import java.util.List;

public class NewsSimpleAdapter_like extends BaseAdapter {

	private Context mycontext;
	private ViewFlipper flipper;
	private Animation mAnimationRight;
	ArrayList<GetChatForumCommentResult.Comment> al;

	public NewsSimpleAdapter_like(Context mycontext, List<GetChatForumCommentResult.Comment> list) {
		this.mycontext = mycontext;
		this.al = (ArrayList) list;
	}

	@Override
	public int getCount() {

		return this.al.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		
		ViewHolder viewHolder = null;
		// Recycling depends on every inflated row getting its ViewHolder tag here; a view from
		// another layout would fail the cast below.
		if (convertView == null) {
			convertView = View.inflate(mycontext, R.layout.newslist_simple_item1, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// the header row is shown only above the first item
		if (position == 0) {
			// Both branches set visibility because a recycled first-row view would otherwise carry
			// its visible header to a later position.
			viewHolder.ll_abc.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll_abc.setVisibility(View.GONE);
		}
		
		// Each bind replaces the avatar, its user-id tag and its click listener, so a recycled row
		// keeps nothing from the previous entry.
		AndroidMethod.setPicToImageView(mycontext, viewHolder.roundImage_head,al.get(position).userIcon);
		viewHolder.roundImage_head.setTag(al.get(position).userid);
		viewHolder.roundImage_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String id_user = view.getTag() == null ? null : view.getTag().toString();
				if (id_user != null && id_user.trim().length() > 0) {
				}
			}
		});

		viewHolder.textView_title.setText(al.get(position).username);
		// The time is shown as the raw dateTime string, without the formatting NewsSimpleAdapter
		// applies.
		viewHolder.textView_time.setText(al.get(position).dateTime);
		viewHolder.textView_content.setText(al.get(position).message);
		
		return convertView; 
	} 

	private void goBodyInfo(String id_user) {
		// Starts BodyInfoActivity with the given id in the "id_user" extra.
		Intent intent = new Intent(mycontext, BodyInfoActivity.class);
		intent.putExtra("id_user", id_user);
		mycontext.startActivity(intent);
	}
	

	class ViewHolder {
		TextView textView_abc;
		TextView textView_title;
		TextView textView_time;
		TextView textView_content;
		LinearLayout ll_abc;
		ImageView roundImage_head;

		public ViewHolder(View convertView) {

			// Each child is looked up by id once per inflated row, including the header container
			// toggled in getView.
			this.ll_abc = (LinearLayout) convertView.findViewById(R.id.ll_abc);
			this.textView_abc = (TextView) convertView.findViewById(R.id.textView_abc);
			this.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
			this.textView_time = (TextView) convertView.findViewById(R.id.textView_theTime);
			this.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
			this.roundImage_head = (ImageView) convertView.findViewById(R.id.roundImage_head);
		}

	}


}
