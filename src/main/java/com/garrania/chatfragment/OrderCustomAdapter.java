/*
 * Fills a list with order goods rows from the goods_item layout: the name, the price prefixed by
 * its currency label in orange, and a thumbnail loaded through Universal Image Loader. Recycled
 * rows reuse a viewHolder stored in the row's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.R;
import com.garrania.common.AndroidMethod;

import java.util.List;

public class OrderCustomAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<OrderGoodEntity> list;
	Context context;
	private ImageLoader imageLoader;

	public OrderCustomAdapter(Context context, List<OrderGoodEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		// In a constructor the field is always still null, so every adapter takes the shared
		// ImageLoader singleton.
		if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();

        }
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
		// Row ids are just positions, so they are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderGoodEntity entity = (OrderGoodEntity) getItem(position);
		viewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goods_item, parent, false);
			holder = new viewHolder();
			holder.imageView_group = (ImageView) convertView
					.findViewById(R.id.imageView_group);
			holder.goods_nametext = (TextView) convertView
					.findViewById(R.id.goods_nametext);
			holder.goods_pricetext = (TextView) convertView
					.findViewById(R.id.goods_pricetext);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		String goods_name = entity.getGoods_name();
		String total_price = entity.getTotal_price();
		String good_url = entity.getGood_url();
		holder.goods_nametext.setText(goods_name);
		holder.goods_pricetext.setTextColor(Color.rgb(243, 99, 3));
		holder.goods_pricetext.setText(entity.getCoin() + " " + total_price);
		// Cancels any pending load for this ImageView so a recycled row cannot later show the
		// image of the row it held before.
		imageLoader.cancelDisplayTask(holder.imageView_group);
		// A null or empty URL shows the placeholder drawable; only a non-empty URL is passed to
		// displayImage.
		if(good_url == null){
			AndroidMethod.changeToShortImgUrl(context,null, 1, 1, 0.17f, 3,
					holder.imageView_group);
			holder.imageView_group.setImageResource(R.drawable.image);
		}else{
			if (good_url.equals("")) {
				AndroidMethod.changeToShortImgUrl(context,null, 1, 1, 0.17f, 3,
						holder.imageView_group);
				holder.imageView_group.setImageResource(R.drawable.image);
			} else {
				AndroidMethod.changeToShortImgUrl(context, good_url, 1, 1, 0.17f, 3,
						holder.imageView_group);
				imageLoader.displayImage(good_url, holder.imageView_group);
			}
		}
		return convertView;
	}

	public class viewHolder {
		TextView goods_nametext, goods_pricetext;
		ImageView imageView_group;
	}
	
	
}
