/*
 * A RecyclerView adapter that lists related goods, showing each item's name, price and logo image
 * in business_horizontal_list_item. Each row view carries its item as a tag, and one adapter-level
 * click handler forwards that tag to the registered OnRecyclerViewItemClickListener.
 */
package com.garrania.merchantspush.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.model.GetNewsFeedResult;

import java.util.ArrayList;

public class BusinessGoodsListAdapter extends RecyclerView.Adapter<BusinessGoodsListAdapter.ViewHolder> implements View.OnClickListener{


	private Context context;
	/**
	 * Held by reference, so later changes by the caller appear only after a notify call.
	 */
	private ArrayList<GetNewsFeedResult.Item.RelateItem> items;

	public BusinessGoodsListAdapter(Context context, ArrayList<GetNewsFeedResult.Item.RelateItem> items){
		this.context=context;
		this.items=items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.business_horizontal_list_item, parent, false);
		ViewHolder vh = new ViewHolder(view);
		// ViewHolder declares its own public itemView, which hides the inherited field; it is set
		// here so onBindViewHolder can tag the inflated view.
		vh.itemView=view;
		// The adapter itself handles clicks for every row.
		view.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.tv_name.setText(items.get(position).goods_name);
		holder.tv_price.setText(items.get(position).shop_price);

		AndroidMethod.setPicToImageView(context,holder.iv_image,items.get(position).goods_logo_url);
		// The tag is rewritten on every bind, so a recycled row reports the item it currently
		// shows.
		holder.itemView.setTag(items.get(position));


	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public View itemView;
		private ImageView iv_image;
		private TextView tv_name,tv_price;

		public ViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_price = (TextView) itemView.findViewById(R.id.tv_price);
			iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
		}

	}

	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks before a listener is set are dropped.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(v,(GetNewsFeedResult.Item.RelateItem)v.getTag());
		}
	}
}
