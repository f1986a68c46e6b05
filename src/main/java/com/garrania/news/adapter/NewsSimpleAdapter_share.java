/*
 * Shows GetChatForumCommentResult.Comment entries as rows with avatar, name, raw time string and
 * message, using the same row layout as NewsSimpleAdapter. Unlike that adapter, it recycles views:
 * a row is inflated once, paired with a ViewHolder in its tag, and later binds only refill the
 * fields. The list is kept by reference and must be an ArrayList; getItem and getItemId both
 * return the position.
 */
package com.garrania.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrania.R;
import com.garrania.bodyinfo.BodyInfoActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.model.GetChatForumCommentResult;

import java.util.ArrayList;
import java.util.List;

public class NewsSimpleAdapter_share extends BaseAdapter {

	private Context mycontext;
	private ViewFlipper flipper;
	private Animation mAnimationRight;
	ArrayList<GetChatForumCommentResult.Comment> al;

	public NewsSimpleAdapter_share(Context mycontext, List<GetChatForumCommentResult.Comment> list) {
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
		// A recycled convertView must come from this adapter, because its tag is cast to
		// ViewHolder.
		if (convertView == null) {
			convertView = View.inflate(mycontext, R.layout.newslist_simple_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The avatar, tag, listener and three text fields are rewritten on every bind, so recycled
		// rows show only the current entry.
		AndroidMethod.setPicToImageView(mycontext, viewHolder.roundImage_head,
				al.get(position).userIcon);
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
		TextView textView_title;
		TextView textView_time;
		TextView textView_content;
		ImageView roundImage_head;

		public ViewHolder(View convertView) {

			// The four child views are found once per inflated row and reused on every later bind.
			this.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
			this.textView_time = (TextView) convertView.findViewById(R.id.textView_theTime);
			this.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
			this.roundImage_head = (ImageView) convertView.findViewById(R.id.roundImage_head);
		}
	}

}
