/*
 * Shows each ChatMsgInfoItem as a row with its title and a switch, where a switch that is on means
 * the item is not muted. A notificationStatus of exactly "true" shows the switch off; any other
 * value, null or blank shows it on. Flipping the switch writes the opposite string both to the
 * session's mute setting for the item's notificationKey and to the item itself, so a recycled row
 * redraws in the new state.
 */
package com.garrania.personinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.kyleduo.switchbutton.SwitchButton;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.chatmsg.ChatMsgInfoItem;
import com.garrania.chatnew.db.ChatNewListInfo;

import java.util.List;

public class NotificationSetAdapter extends BaseAdapter {

	private Dao<ChatNewListInfo, Integer> stuDao;
	Context context;
	LayoutInflater inflater;
	List<ChatMsgInfoItem> list;
	private SessionManager session;
	private String docId;

	public NotificationSetAdapter( Context context, List<ChatMsgInfoItem> list ) {
		this.inflater= LayoutInflater.from(context);
		this.list=list;
		this.context=context;
		session= new SessionManager(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem( int position ) {
		return list.get(position);
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	/**
	 * Rows are recycled through viewHolder, so each binding resets the title, tag, checked state
	 * and listener rather than relying on what the row showed before.
	 */
	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		final ChatMsgInfoItem chatMsgInfoItem = (ChatMsgInfoItem) getItem(position);
		viewHolder holder = null;
		if( convertView==null )
		{
			convertView = inflater.inflate(R.layout.personal_layout_item, parent, false);
			holder= new viewHolder();
			holder.textView_group_title = (TextView) convertView.findViewById(R.id.textView_group_title);
			holder.imageView_group = (ImageView) convertView.findViewById(R.id.imageView_group);
			holder.sb_ios = (SwitchButton) convertView.findViewById(R.id.sb_ios);
			convertView.setTag(holder);
		}
		else {
			holder=(viewHolder)convertView.getTag();
		}

		final String groupTitle=chatMsgInfoItem.getTitle();
		holder.textView_group_title.setText(groupTitle);

		holder.imageView_group.setVisibility(View.GONE);
		holder.sb_ios.setVisibility(View.VISIBLE);
		// The tag is set before setChecked so that any listener reading it sees this row's item.
		holder.sb_ios.setTag(chatMsgInfoItem);
		if(chatMsgInfoItem.notificationStatus!=null&&chatMsgInfoItem.notificationStatus.trim().length()>0) {
			if (chatMsgInfoItem.notificationStatus.equals("true")) {
				holder.sb_ios.setChecked(false);
			} else {
				holder.sb_ios.setChecked(true);
			}
		} else {
			holder.sb_ios.setChecked(true);
		}
		holder.sb_ios.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ChatMsgInfoItem item = (ChatMsgInfoItem) buttonView.getTag();
				final String notificationKey=item.notificationKey;
				// On stores mute "false" and off stores "true", the reverse of the switch.
				if(isChecked)
					session.setMute(notificationKey,"false");
				else
					session.setMute(notificationKey,"true");
				item.notificationStatus = isChecked ? "false" : "true";
			}
		});

		return convertView;
	}


	/**
	 * Holds a row's views so that recycled rows skip findViewById.
	 */
	public class viewHolder {
		TextView textView_group_title;
		ImageView imageView_group;
		SwitchButton sb_ios;
	}

}
