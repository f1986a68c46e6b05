/*
 * A BaseAdapter for HorizontalListView rows of related goods: name, price and logo image. Rows are
 * recycled through a ViewHolder stored as the view's tag, and the row at selectIndex is marked
 * selected. A row click opens WebActivity with the item's goods_url, unless the static
 * HorizontalListView.scrollNow flag shows that the touch ended a scroll.
 */
package com.garrania.merchantspush.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.special.ResideMenu.WebActivity;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.merchantspush.view.HorizontalListView;
import com.garrania.model.GetNewsFeedResult;

import java.util.ArrayList;

public class HorizontalListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	Bitmap iconBitmap;
	private static class ViewHolder {
		private ImageView mImage;
		private TextView mTitle,mPrice;


	}
	/**
	 * -1 selects no row, since positions start at 0.
	 */
	private int selectIndex = -1;

	ArrayList<GetNewsFeedResult.Item.RelateItem> items;
	public HorizontalListViewAdapter(Context context, ArrayList<GetNewsFeedResult.Item.RelateItem> items) {
		this.mContext = context;
		this.items=items;

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for rows and never indexes into
		// null.
		if(items==null)
			return 0;
		else
			return items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final GetNewsFeedResult.Item.RelateItem item = items.get(position);

		ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();

			// Inflating with a null parent means the root's layout_ attributes are not applied.
			convertView = mInflater.inflate(R.layout.business_horizontal_list_item, null);

			holder.mImage = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mPrice = (TextView) convertView.findViewById(R.id.tv_price);

			convertView.setTag(holder);
		} else {
			// The tag set when the row was first inflated gives back its views without new
			// lookups.
			holder = (ViewHolder) convertView.getTag();
		}


		// Selection is set on every bind, so a recycled row loses a previous highlight.
		if(position==selectIndex){
			convertView.setSelected(true);
		}
		else{
			convertView.setSelected(false);
		}


		holder.mTitle.setText(item.goods_name);
		holder.mPrice.setText(item.shop_price);

		AndroidMethod.setPicToImageView(mContext, holder.mImage ,item.goods_logo_url);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// a click that ends a scroll only clears the scroll flag
				if(HorizontalListView.scrollNow){
					HorizontalListView.scrollNow = false;
				}
				else{
					String url = item.goods_url;
					// A null or blank goods_url makes the click do nothing.
					if(url!=null&&url.trim().length()!=0){
						Intent intent = new Intent();
						intent.setClass(mContext, WebActivity.class);
						intent.putExtra("from","MerchantsPush");
						intent.putExtra("url",url);
						HorizontalListView.scrollNow = false;

						mContext.startActivity(intent);
					}
				}

			}
		});
		return convertView;
	}


	/**
	 * Only stores the index; the caller must notify the adapter before the highlight redraws.
	 */
	public void setSelectIndex(int i){
		selectIndex = i;
	}
}
