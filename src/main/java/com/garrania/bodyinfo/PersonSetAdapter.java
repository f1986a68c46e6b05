/*
 * Binds the person settings rows, drawing a title, an optional remark, and either an arrow image
 * or a switch on each row. In news-list mode, row 0 is a blacklist switch. Otherwise row 0 shows
 * the remark, row 1 is a mute switch set from the stored chat-list row, and row 4 is a blacklist
 * switch. Mute changes go to PersonSetActivity and ChatFragment.doc, and blacklist changes go to
 * the UserBlack listener.
 */
package com.garrania.bodyinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.garrania.R;
import com.garrania.chatfragment.ChatFragment;
import com.garrania.chatmsg.ChatMsgInfoItem;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

import java.util.List;

public class PersonSetAdapter extends BaseAdapter {

	Context context;
	List<ChatMsgInfoItem> list;

	LayoutInflater inflater;
	private String docId;

	private Dao<ChatNewListInfo, Integer> stuDao;

	private UserBlack userBlack;
	private String from;

	/**
	 * The context must be a PersonSetActivity, because the mute switch casts it to one.
	 */
	public PersonSetAdapter(Context context, List<ChatMsgInfoItem> list, String docId) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.docId = docId;
	}
	public void setFrom(String from){
		this.from = from;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ChatMsgInfoItem msgInfoItem = (ChatMsgInfoItem) getItem(position);
		final viewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.personal_layout_item, parent,
					false);
			holder = new viewHolder();
			holder.textView_group_title = (TextView) view
					.findViewById(R.id.textView_group_title);
			holder.textView_remark = (TextView) view
					.findViewById(R.id.textView_remark);
			holder.imageView_group = (ImageView) view
					.findViewById(R.id.imageView_group);
			holder.sb_ios = (SwitchButton) view.findViewById(R.id.sb_ios);
			view.setTag(holder);
		} else {
			holder = (viewHolder) view.getTag();
		}
		String title = msgInfoItem.getTitle();
		holder.textView_group_title.setText(title);
		String content = msgInfoItem.getContent();

		if (from != null && from.equals("NewsListActivity")) {
			// The old listener is cleared before setChecked so rebinding a recycled row does not
			// send a blacklist request.
			holder.sb_ios.setOnCheckedChangeListener(null);
			if (position == 0) {
				holder.imageView_group.setVisibility(View.GONE);
				holder.sb_ios.setVisibility(View.VISIBLE);

				// The blacklist switch always starts off, because the current blacklist state is
				// not read.
				holder.sb_ios.setChecked(false);
			} else {
				holder.imageView_group.setVisibility(View.VISIBLE);
				holder.sb_ios.setVisibility(View.GONE);
			}
			holder.sb_ios.setOnCheckedChangeListener((buttonView, isChecked) -> {
				if (userBlack != null) {
					userBlack.setUserBlack(isChecked);
				}
			});
			return view;
		}

		if (position == 0) {
			holder.textView_remark.setVisibility(View.VISIBLE);
			holder.textView_remark.setText(content);
		} else {
			holder.textView_remark.setVisibility(View.GONE);
		}
		if (position == 1 || position == 4) {
			holder.imageView_group.setVisibility(View.GONE);
			holder.sb_ios.setVisibility(View.VISIBLE);
		} else {
			holder.imageView_group.setVisibility(View.VISIBLE);
			holder.sb_ios.setVisibility(View.GONE);
		}
		// The chat-list row is queried on every bind. Any failure leaves it null, and muteStatus
		// then stays null.
		ChatNewListInfo chatNewListInfo = null;
		String muteStatus = null;
		try {
			stuDao = DataBaseHelper.getDatabaseHelper(this.context).getStudentDao();
			QueryBuilder<ChatNewListInfo, Integer> builder = stuDao.queryBuilder();
			builder.where().eq("docId", docId).and().eq("isSended", "1");
			chatNewListInfo = builder.queryForFirst();
		}catch (Exception e){
		}

		try {
			muteStatus = chatNewListInfo.getMuteStatus();
		}catch (Exception e){

		}
		holder.sb_ios.setOnCheckedChangeListener(null);
		// muteStatus "true" means muted and is shown with the switch off. "false", any other text,
		// empty or null all show it on.
		if (position == 1) {
			if (muteStatus!=null && muteStatus.trim().length()>0) {
				if (muteStatus.equals("true")) {
					holder.sb_ios.setChecked(false);
				} else {
					holder.sb_ios.setChecked(true);
				}
			} else {
				holder.sb_ios.setChecked(true);
			}
		}
		if (position == 4) {
			holder.sb_ios.setChecked(false);
		}

		holder.sb_ios.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switch on maps to "U" and off to "M", matching the "false" and "true" mute
				// states written by setChatNewListAction.
				if (position == 1) {
					String action;
					if (isChecked) {
						action = "U";
					} else {
						action = "M";
					}
					PersonSetActivity activity = (PersonSetActivity) context;
					activity.setForumnoteAction(action);
					activity.setChatNewListAction(action);
					if(action.equals("U")){
						ChatFragment.doc.setMuteStatus("false");
					}else if(action.equals("M")){
						ChatFragment.doc.setMuteStatus("true");

					}else{
						ChatFragment.doc.setMuteStatus("false");
					}

					// The server sync runs only when the network is up and the chat-list fragment
					// exists.
					if(AndroidMethod.isNetworkOk(context) && CommonField.chatNew2Frangment != null){
						CommonField.chatNew2Frangment.doneChatDel(context);
					}

				} else if (position == 4) {
					if(PersonSetAdapter.this.userBlack != null){
						PersonSetAdapter.this.userBlack.setUserBlack(isChecked);
					}
				}

			}
		});

		return view;
	}

	public class viewHolder {
		TextView textView_group_title, textView_remark;
		ImageView imageView_group;
		SwitchButton sb_ios;
	}

	/**
	 * PersonSetActivity implements this to send blacklist add or remove requests.
	 */
	interface UserBlack{
		void setUserBlack(boolean isSetBlack);
	}

	public void setUserBlackListener(UserBlack userBlack){
		this.userBlack = userBlack;
	}
}
