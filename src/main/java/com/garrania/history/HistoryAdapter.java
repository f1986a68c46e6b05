/*
 * Binds a list of Favourite records to list rows, choosing which views each row shows by the
 * record's type: "task", "good", "feed" or anything else. The constructor turns the 40dp icon size
 * into pixels once. getView inflates one of two layouts depending on the public from field and
 * caches view lookups in a ViewHolder. It then sets visibility, icon, title, content, feed time
 * and task details in that order. updateListView swaps the list that getCount and getItem read and
 * asks for a redraw. from must be set before rows are first created, because a recycled row keeps
 * the layout it was inflated with.
 */
package com.garrania.history;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.favoritefragment.FavoriteFragment;
import com.garrania.favourite.entity.Favourite;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter<Favourite> {
	LayoutInflater inflater;
	Context context;
	ArrayList<Favourite> list;
	/**
	 * Starts as a dp value and is replaced by its pixel equivalent in the constructor; it is later
	 * used as both the width and height query parameters of icon URLs.
	 */
	int dpIcon =40;
	/**
	 * Compared against FavoriteFragment.TAG; the empty default selects the history_item layout.
	 */
	public String from="";
	public HistoryAdapter(Context context, ArrayList<Favourite> list) {
		super(context, R.layout.favourite_item, list);
		this.inflater = LayoutInflater.from(context);
		this.list= list;
		this.context=context;
		this.dpIcon = AndroidMethod.dip2px(context, dpIcon);
	}
	/**
	 * Only this adapter's field is replaced, and getCount and getItem are overridden so that they
	 * read the new list.
	 */
	public void updateListView(ArrayList<Favourite> list) {
		this.list= list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The count and the items come from the field that updateListView replaces.
		return list.size();
	}
	@Override
	public Favourite getItem(int position) {
		return list.get(position);
	}

	/**
	 * One holder per inflated row, stored as the view's tag so that recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		ImageView favourite_icon;
		ImageView favourite_icon_goods;
		ImageView favourite_icon_feed;
		LinearLayout ll_task;
		public ImageView iv_icon;
		public ImageView iv_image;
		public TextView tv_wfcolor,tv_subject,tv_name;
		LinearLayout ll_goods_store;
		TextView item_title, item_good_faxing, item_dong_time;
		TextView item_content;
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across updateListView calls.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// getItem reads the list held in the list field.
		Favourite favourite = getItem(position);
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder is filled.
		if (convertView == null) {
			holder = new ViewHolder();
			if(from.equals(FavoriteFragment.TAG)) {
				view = LayoutInflater.from(context).inflate(R.layout.history_item1, parent, false);
			}else{
				view = LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
			}
			holder.ll_goods_store= (LinearLayout) view.findViewById(R.id.ll_goods_store);
			holder.ll_task= (LinearLayout) view.findViewById(R.id.ll_task);
			holder.tv_wfcolor= (TextView) view.findViewById(R.id.tv_wfcolor);
			holder.tv_subject= (TextView) view.findViewById(R.id.tv_subject);
			holder.tv_name= (TextView) view.findViewById(R.id.tv_name);
			holder.iv_icon= (ImageView) view.findViewById(R.id.iv_icon);
			holder.iv_image= (ImageView) view.findViewById(R.id.iv_image);

			holder.favourite_icon = (ImageView) view.findViewById(R.id.favourite_icon);
			holder.favourite_icon_goods = (ImageView) view.findViewById(R.id.favourite_icon_goods);
			holder.favourite_icon_feed= (ImageView) view.findViewById(R.id.favourite_icon_feed);

			holder.item_title = (TextView) view.findViewById(R.id.item_title);

			holder.item_content = (TextView) view.findViewById(R.id.item_content);
			holder.item_dong_time = (TextView) view.findViewById(R.id.item_dong_time);
			holder.item_good_faxing = (TextView) view.findViewById(R.id.item_good_faxing);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		String icon = favourite.getIconUrl();
		// Every branch below calls equals on type, so a Favourite with a null type throws
		// NullPointerException.
		String type = favourite.getType();
		// Task rows show the task section and hide the goods and store section; every other type
		// does the reverse.
		if(type.equals("task")){
			holder.ll_task.setVisibility(View.VISIBLE);
			holder.ll_goods_store.setVisibility(View.GONE);
		}else{
			try {
				holder.ll_goods_store.setVisibility(View.VISIBLE);
				holder.ll_task.setVisibility(View.GONE);
			} catch (Exception e) {

			}
		}
		// Each branch sets all six views, so a recycled row never keeps visibility left over from
		// a different type. Good rows show the goods icon, the faxing text and the content. Feed
		// rows show the feed icon, the time and the content. Other rows show only the plain icon.
		if(type.equals("good")) {
			holder.favourite_icon_goods.setVisibility(View.VISIBLE);
			holder.item_good_faxing.setVisibility(View.VISIBLE);
			holder.favourite_icon.setVisibility(View.GONE);
			holder.item_dong_time.setVisibility(View.GONE);
			holder.favourite_icon_feed.setVisibility(View.GONE);
			holder.item_content.setVisibility(View.VISIBLE);
		}else if(type.equals("feed")){
			holder.favourite_icon_goods.setVisibility(View.GONE);
			holder.item_good_faxing.setVisibility(View.GONE);
			holder.favourite_icon.setVisibility(View.GONE);
			holder.item_dong_time.setVisibility(View.VISIBLE);
			holder.favourite_icon_feed.setVisibility(View.VISIBLE);
			holder.item_content.setVisibility(View.VISIBLE);
		}else{
			holder.favourite_icon.setVisibility(View.VISIBLE);
			holder.favourite_icon_goods.setVisibility(View.GONE);
			holder.item_good_faxing.setVisibility(View.GONE);
			holder.item_dong_time.setVisibility(View.GONE);
			holder.favourite_icon_feed.setVisibility(View.GONE);
			holder.item_content.setVisibility(View.GONE);
		}

		// A URL containing "id=&" is treated as having no icon and falls through to the
		// placeholder branch.
		if (icon != null && icon.contains("id=&"))
			icon = null;
		if (!TextUtils.isEmpty(icon)) {
			try {
				// The size is appended only when no width is present; with dpIcon 120 this adds
				// "&width=120&height=120".
				if(icon.contains("&width=")==false)
					icon = icon + "&width=" + dpIcon + "&height=" + dpIcon;
				if(type.equals("good")) {
					// The placeholder is set before the load starts, so a recycled row does not
					// briefly show the previous row's image.
					holder.favourite_icon_goods.setImageResource(com.garrania.R.drawable.image);
					ImageLoader.getInstance().displayImage(icon, holder.favourite_icon_goods);
				}else if (type.equals("feed")){
					holder.favourite_icon_feed.setImageResource(com.garrania.R.drawable.image);
					ImageLoader.getInstance().displayImage(icon, holder.favourite_icon_feed);
				}else{
					holder.favourite_icon.setImageResource(com.garrania.R.drawable.image);
					ImageLoader.getInstance().displayImage(icon, holder.favourite_icon);
				}
			} catch (Exception e) {
				String s=e.getMessage();
				if(type.equals("good")){
					holder.favourite_icon_goods.setImageResource(com.garrania.R.drawable.image);
				}else if (type.equals("feed")){
					holder.favourite_icon_feed.setImageResource(com.garrania.R.drawable.image);
				}else{
					holder.favourite_icon.setImageResource(com.garrania.R.drawable.image);
				}
			}
		}else{
			if(type.equals("good")){
				holder.favourite_icon_goods.setImageResource(com.garrania.R.drawable.image);
			}else if (type.equals("feed")){
				holder.favourite_icon_feed.setImageResource(com.garrania.R.drawable.image);
			}else{
				holder.favourite_icon.setImageResource(com.garrania.R.drawable.image);
			}
		}
		String name = favourite.getName();
		String nameStr = name;

		// Names longer than 20 characters become their first 18 characters plus "..."; a
		// 25-character name ends up 21 characters long.
		if (name != null && name.length() > 0) {
			if (name.length() > 20) {
				nameStr = name.substring(0, 18) + "...";
			}
		}

		// A feed_store entry replaces the name, truncated or not, with userVarcharField3.
		if((favourite.getType_in()!=null)&&(favourite.getType_in().equals("feed_store")))
			nameStr= favourite.getUserVarcharField3();

		holder.item_title.setText(nameStr);
		String priceOrMark = favourite.getPriceOrMark();
		// Goods show the coin followed by a space and then the value in orange, and an empty text
		// when there is no value; other types show the raw value in grey.
		if(type.equals("good")){
			String priceOrMarkStr;
			if (priceOrMark != null && priceOrMark.length() > 0) {
				priceOrMarkStr = favourite.getCoin() + " " + priceOrMark;
				holder.item_content.setText("" + priceOrMarkStr);
			}else {
				holder.item_content.setText("");
			}
			holder.item_content.setTextColor(Color.rgb(229, 165, 104));
		}else{
			String content="";
			if(priceOrMark!=null && priceOrMark.length()>0)
				content=priceOrMark;
			holder.item_content.setText(content);
			holder.item_content.setTextColor(Color.rgb(149, 149, 149));
		}

		String feedTimeStr = favourite.getFeed_time();
		// The time is written only for feed rows with a non-empty time, formatted by
		// AndroidMethod.getTimeStr; any failure in that formatting is printed and otherwise
		// ignored.
		if(type.equals("feed")) {
			if (feedTimeStr != null && feedTimeStr.length() > 0) {
				try {
					holder.item_dong_time.setText(AndroidMethod.getTimeStr(context, feedTimeStr));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (type.equals("task")) {
			// The colour string comes from WorkUitls.getFormatColor; Color.parseColor throws
			// IllegalArgumentException for a string it cannot parse.
			holder.tv_wfcolor.setBackgroundColor(Color.parseColor(WorkUitls.getFormatColor(favourite.wfcolor)));
			// When msubject is null, the message body is shown as the subject instead.
			if(favourite.msubject!=null)
			holder.tv_subject.setText(favourite.msubject);
			else
			holder.tv_subject.setText(favourite.message_body);
			holder.tv_name.setText(favourite.userName);
			ImageLoader.getInstance().displayImage(favourite.userIcon, holder.iv_icon);
			try {
				// Only the first attachment's URL is displayed; no attachments, or any exception
				// such as a null collections, hides the image.
				if(favourite.collections.wfcollectelems!=null&&favourite.collections.wfcollectelems.size()>0){
					holder.iv_image.setVisibility(View.VISIBLE);

					String imgurl=null;
					if(favourite.collections.wfcollectelems!=null)
						imgurl=favourite.collections.wfcollectelems.get(0).url;

					ImageLoader.getInstance().displayImage(imgurl, holder.iv_image);
				}else{
					holder.iv_image.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				holder.iv_image.setVisibility(View.GONE);
			}
		}

		return view;
	}
}
