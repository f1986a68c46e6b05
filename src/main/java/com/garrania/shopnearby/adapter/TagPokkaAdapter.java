/*
 * Adapts a list of StoresListPokkaResult.StoresListBean entries into single-text rows from
 * tag_item, showing each store_name and highlighting the entry whose current field equals 1 with
 * bold text, the highlight color and a light background. Rows are recycled through the TextView
 * cached in each view's tag. The fragment's isOk flag is shared with this adapter: the first bind
 * that finds it false sets it and posts a task that reports that row's measured height to the
 * fragment's setPopHeight.
 */
package com.garrania.shopnearby.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.fragment.BranchFragment;
import com.garrania.shopnearby.bean.StoresListPokkaResult;

import java.util.ArrayList;

public class TagPokkaAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference rather than copied; every adapter method indexes it directly, so it must
	 * be non-null.
	 */
	private ArrayList<StoresListPokkaResult.StoresListBean> tags;
	private int color_yellow=Color.rgb(235, 99, 23);
	private int color_gray1=Color.rgb(245, 246, 250);
	private int color_gray2=Color.rgb(106, 106, 106);
	private int color_white=Color.rgb(255, 255, 255);

	/**
	 * Owns the isOk flag and the setPopHeight callback that getView uses to report a row height.
	 */
	private BranchFragment branchFragment;


	public TagPokkaAdapter(Context context,BranchFragment branchFragment, ArrayList<StoresListPokkaResult.StoresListBean> l)
	{
		this.context = context;
		this.branchFragment=branchFragment;
		tags = l;
	}
	
	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so ids shift whenever entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.tag_item, null);
			tv = (TextView) convertView.findViewById(R.id.tv);
			// Storing the TextView as the row tag lets the else branch reuse it without another
			// lookup.
			convertView.setTag(tv);
		}
		else
		{
			tv = (TextView) convertView.getTag();
		}
		StoresListPokkaResult.StoresListBean tag = tags.get(position);
		TextPaint tp = tv.getPaint();

		// All three styling calls run in both branches so a recycled row never keeps the highlight
		// from a different store.
		if(tag.current==1){
			tp.setFakeBoldText(true);
			tv.setTextColor(color_yellow);
			tv.setBackgroundColor(color_gray1);
		}else{
			tp.setFakeBoldText(false);
			tv.setTextColor(color_gray2);
			tv.setBackgroundColor(color_white);
		}

		tv.setText(tags.get(position).stores_name);
		
		// Measure the first laid-out item once to size the popup
		if( branchFragment.isOk==false )
		{
			// Flipping the flag before posting means only this first bind queues a measurement,
			// even if several rows bind before the Runnable runs.
			branchFragment.isOk = true;
			final View itemView = convertView;
			// Posting defers the height read until after layout; calling getHeight immediately on
			// a new row would give 0.
			convertView.post(new Runnable()
			{
				@Override
				public void run()
				{
					branchFragment.setPopHeight(itemView.getHeight());
				}
			});
		}
		return convertView;
	}
}
