/*
 * Binds search-result users to list rows showing name, avatar and platform icons, and opens a chat
 * when a row is tapped. Row views are reused through a view holder kept in each view's tag, so
 * getView resets the per-row state before applying the current user. The platform strings read
 * here are the flags that AddFriendResultActivity sets on each User after its device query, and
 * updateListView swaps in the list and redraws.
 */
package com.garrania.addfriend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrania.R;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.entity.SearchUserResponse.User;
import com.garrania.newsmain.activity.NewsListActivity;

import java.util.List;

public class AddFriendResultAdapter extends BaseAdapter{

	List<User> list;
	LayoutInflater inflater;
	Context context;
	public AddFriendResultAdapter(Context context, List<User> list){
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	public void updateListView(List<User> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem is not reached for it.
		if(list == null){
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

    @Override
	public long getItemId(int position) {
    	// Row ids are positions, so they shift when the list changes.
    	return position;
	}

    public class viewHolder{
    	ImageView add_button_icon1;
    	ImageView add_button_icon2;
    	ImageView add_button_icon3;
    	ImageView add_button_icon4;
    	TextView textView_name;
    	RoundImageView headicon_search;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		final User doc = (User) getItem(position);
		// Only a fresh row inflates the layout and looks up its views; a recycled row gets its
		// holder back from the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.activity_search_result_item, parent, false);
			holder = new viewHolder();

			holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
			holder.add_button_icon1 = (ImageView) convertView.findViewById(R.id.add_button_icon1);
			holder.add_button_icon2 = (ImageView) convertView.findViewById(R.id.add_button_icon2);
			holder.add_button_icon3 = (ImageView) convertView.findViewById(R.id.add_button_icon3);
			holder.add_button_icon4 = (ImageView) convertView.findViewById(R.id.add_button_icon4);
			holder.headicon_search = (RoundImageView)convertView.findViewById(R.id.headicon_search);
			convertView.setTag(holder);
		}
		else {
			holder = (viewHolder) convertView.getTag();
		}

		String android_icon = doc.getAndroid_iconStr();
		String ios_icon = doc.getIos_iconStr();
		String pc_icon = doc.getPc_iconStr();
		doc.getNoline_iconStr();

		// All icons are hidden first because a recycled row may still show the previous user's
		// icons.
		holder.add_button_icon1.setVisibility(View.GONE);
		holder.add_button_icon2.setVisibility(View.GONE);
		holder.add_button_icon3.setVisibility(View.GONE);
		holder.add_button_icon4.setVisibility(View.GONE);

		String name = doc.getUsername();
		holder.textView_name.setText(name);
        String url = doc.getProfilePic();
        if(!TextUtils.isEmpty(url)){
			Picasso.with(context).load(url)
					.placeholder(R.drawable.contact_picture_placeholder)
					.error(R.drawable.contact_picture_placeholder)
					.into(holder.headicon_search);
		}else{
			// Cancelling matters for recycled rows: a load started for an earlier user could
			// otherwise finish later and replace the placeholder.
			Picasso.with(context).cancelRequest(holder.headicon_search);
			holder.headicon_search.setImageResource(R.drawable.contact_picture_placeholder);
		}

		if("android".equals(android_icon)){
			holder.add_button_icon1.setVisibility(View.VISIBLE);
		}
		if("ios".equals(ios_icon)){
			holder.add_button_icon2.setVisibility(View.VISIBLE);
		}
		if("pc".equals(pc_icon)){
			holder.add_button_icon3.setVisibility(View.VISIBLE);
		}
		// The fourth icon appears only when no platform flag was set, for example when the device
		// query returned nothing for this user or only an OS outside the matched ones.
		if(android_icon == null && ios_icon == null && pc_icon == null ){
			holder.add_button_icon4.setVisibility(View.VISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddFriendResultActivity)context).finish();
				// Tapping the current user, or tapping while no user id is stored, only closes the
				// search results.
				if(CommonField.idUser != null && !CommonField.idUser.equals(doc.getId_user())) {
					Intent intent = new Intent();
					intent.putExtra("from", "Chat");
					intent.putExtra("name", name);
					intent.putExtra("user_id", doc.getId_user());
					intent.putExtra("openNew", true);
					intent.setClass(context, NewsListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}
}
