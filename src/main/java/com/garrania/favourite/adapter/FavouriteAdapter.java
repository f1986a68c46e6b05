/*
 * Binds a list of Favourite entries to list rows, choosing the icon, the texts and the colours
 * from each entry's type. The owner sets the from field and calls SetValue to pick the row layout
 * and whether checkboxes show, and calls updateListView to swap the data. getCount and getItem
 * read the same list field, so a swapped list drives the rows. getView reuses recycled rows
 * through a ViewHolder tag and loads images through the one ImageLoaderFavourate each adapter
 * creates.
 */
package com.garrania.favourite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.favoritefragment.FavoriteFragment;
import com.garrania.favourite.entity.Favourite;
import com.garrania.favourite.fragment.FavouriteFragment;
import com.xiawenquan.demo.image.ImageLoaderFavourate;

import java.util.List;

public class FavouriteAdapter extends ArrayAdapter<Favourite> {
    LayoutInflater inflater;
    List<Favourite> list;
    Context context;
    private ImageLoaderFavourate imageLoader;
    private FavouriteFragment fragment;
    /**
     * Only the value "1" shows the checkbox area; null or any other value hides it.
     */
    private String ckDisplay_flag;
    /**
     * getView calls equals on this, so it must not be null; it picks the layout only when a row is
     * first inflated.
     */
    public String from="";


    public FavouriteAdapter(Context context, List<Favourite> list,FavouriteFragment fragment) {
        super(context, R.layout.favourite_item, list);
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        this.list = list;
        this.context = context;
        if (imageLoader == null)
            imageLoader = new ImageLoaderFavourate(context);

    }
    public void SetValue(String ckDisplay_flag){
        this.ckDisplay_flag=ckDisplay_flag;
    }
    /**
     * Replaces the list that getCount and getItem read, then redraws the rows.
     */
    public void updateListView(List<Favourite> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Favourite getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Favourite favourite = getItem(position);
        // The layout is chosen only on inflation, so a recycled row keeps the layout it was first
        // built with even if from changes later.
        if (view == null) {
        	if(from.equals(FavoriteFragment.TAG)){
        		view = LayoutInflater.from(context).inflate(R.layout.favourite_item1, parent, false); 
        	}else{
        		view = LayoutInflater.from(context).inflate(R.layout.favourite_item, parent, false);
        	}
            // The holder caches the child lookups so that recycled rows skip findViewById.
            ViewHolder holder = new ViewHolder();
            holder.favourite_icon = (ImageView) view.findViewById(R.id.favourite_icon);
            holder.favourite_icon_goods = (ImageView) view.findViewById(R.id.favourite_icon_goods);
            holder.favourite_icon_feed = (ImageView) view.findViewById(R.id.favourite_icon_feed);
            holder.item_title = (TextView) view.findViewById(R.id.item_title);

            holder.item_content = (TextView) view.findViewById(R.id.item_content);
            holder.item_dong_time = (TextView) view.findViewById(R.id.item_dong_time);
            holder.item_good_faxing = (TextView) view.findViewById(R.id.item_good_faxing);
            holder.ll_checkbox = (LinearLayout) view.findViewById(R.id.ll_checkbox);
            holder.ch_delete = (CheckBox) view.findViewById(R.id.ch_delete);
            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        String iconUrl = favourite.getIconUrl();
        // type is used with equals below, so a null type throws.
        String type = favourite.getType();
        Boolean checked = favourite.getChecked();
        // A null flag leaves the checkbox as the recycled row had it.
        if(checked != null){
        	holder.ch_delete.setChecked(checked);
        }
     // 收藏界面，商品和动态的左下方的菜单选项，正在选择，选着一个或多个的情况
        if("1".equals(ckDisplay_flag)){
            holder.ll_checkbox.setVisibility(View.VISIBLE);
        }else{
        	holder.ll_checkbox.setVisibility(View.GONE);
        }
        // Each branch sets all five views, so a recycled row never keeps visibility from another
        // type: "good" shows the goods icon and the faxing text, "feed" shows the feed icon and
        // the time, and any other type shows the plain icon.
        if (type.equals("good")) {
            holder.favourite_icon_goods.setVisibility(View.VISIBLE);
            holder.item_good_faxing.setVisibility(View.VISIBLE);
            holder.favourite_icon.setVisibility(View.GONE);
            holder.item_dong_time.setVisibility(View.GONE);
            holder.favourite_icon_feed.setVisibility(View.GONE);
        } else if (type.equals("feed")) {
            holder.favourite_icon_goods.setVisibility(View.GONE);
            holder.item_good_faxing.setVisibility(View.GONE);
            holder.favourite_icon.setVisibility(View.GONE);
            holder.item_dong_time.setVisibility(View.VISIBLE);
            holder.favourite_icon_feed.setVisibility(View.VISIBLE);
        } else {
            holder.favourite_icon.setVisibility(View.VISIBLE);
            holder.favourite_icon_goods.setVisibility(View.GONE);
            holder.item_good_faxing.setVisibility(View.GONE);
            holder.item_dong_time.setVisibility(View.GONE);
            holder.favourite_icon_feed.setVisibility(View.GONE);
        }
        // This runs after the type branch, so it also hides a feed row's time.
        if(from.equals(FavoriteFragment.TAG)){
            holder.item_dong_time.setVisibility(View.GONE);
        }
        try {
            // A URL with an empty id parameter, as in "...?id=&x=1", is replaced with null before
            // loading.
            if (iconUrl != null && iconUrl.contains("id=&"))
                iconUrl = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The image goes to the same icon view that the type branch above made visible.
        if (type.equals("good")) {
            imageLoader.displayImage(iconUrl, holder.favourite_icon_goods);
        } else if (type.equals("feed")) {
            imageLoader.displayImage(iconUrl, holder.favourite_icon_feed);
        } else {
            imageLoader.displayImage(iconUrl, holder.favourite_icon);
        }

        String name = favourite.getName();
        if (name != null && name.length() > 0) {
            // Names over 20 characters keep the first 18 plus "...", so a 25-character name
            // becomes 21 characters.
            if (name.length() > 20)
                name = name.substring(0, 18) + "...";
        }
        holder.item_title.setText(name);

		String priceOrMark = favourite.getPriceOrMark();
		if(type.equals("good")){
			if(priceOrMark != null && priceOrMark.length() > 0){
				// Goods show the coin and the price, so "USD" and "12.50" give "USD 12.50" in an
				// orange tone; a null or empty price clears the text.
				holder.item_content.setText(favourite.getCoin()+" " + priceOrMark);
			}else{
				holder.item_content.setText("");
			}
			holder.item_content.setTextColor(Color.rgb(229, 165, 104));
		}else{
	        if (priceOrMark != null && priceOrMark.length() > 0) {
	            // Other types cut text over 16 characters to 14 plus "..." and show it in grey; a
	            // null value is set as it is.
	            if (priceOrMark.length() > 16)
	                priceOrMark = priceOrMark.substring(0, 14) + "...";
	        }
	        holder.item_content.setText(priceOrMark);
	        holder.item_content.setTextColor(Color.rgb(149, 149, 149));
		}
        String feed_time = favourite.getFeed_time();
        // The time is set only for feed items with a non-empty time. If that is missing, the
        // recycled row keeps its previous text; if it fails to format, the text is cleared.
        if (type.equals("feed") && feed_time != null && feed_time.length() > 0) {
            try {
                holder.item_dong_time.setText(AndroidMethod.getTimeStr(context, feed_time));
            } catch (Exception e) {
                e.printStackTrace();
                holder.item_dong_time.setText("");
            }
        }

        return view;
    }

    /**
     * Holds the child views of one row and is stored as the row's tag.
     */
    class ViewHolder {
        public ImageView favourite_icon;
        public ImageView favourite_icon_goods;
        public ImageView favourite_icon_feed;
        public TextView item_title;
        public TextView item_content;
        public TextView item_dong_time;
        public TextView item_good_faxing;
        public LinearLayout ll_checkbox;
        public CheckBox ch_delete;
    }
}
