/*
 * Adapts a caller-owned list of Bean entries into rows that show each carousel item's caption and
 * one of three status labels. getView reuses row views through ViewHolder tags, so every call must
 * set the visibility of all three labels, not only the one that turns on.
 */
package com.garrania.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.base.bean.Bean;
import com.garrania.base.bean.Flag;
import com.garrania.collect.util.MyProgressBar;

import java.util.ArrayList;

public class DownLoadAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<Bean> beans = null;

	public DownLoadAdapter(Context context, ArrayList<Bean> beans)
	{
		this.context = context;
		// Stores the list reference itself, so the caller's later changes appear after
		// notifyDataSetChanged.
		this.beans = beans;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.load_carousel_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.pb_progress = (MyProgressBar) convertView.findViewById(R.id.pb_progress);
			holder.tv_loaded = (TextView) convertView.findViewById(R.id.tv_loaded);
			holder.tv_unloaded = (TextView) convertView.findViewById(R.id.tv_unloaded);
			holder.tv_failure = (TextView) convertView.findViewById(R.id.tv_failure);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Bean bean = beans.get(position);
		// String concatenation turns a missing caption into the text null.
		holder.tv_name.setText(""+bean.getCarouselItem().strcaption);

		if (bean.getFlag() == Flag.LOADED)
		{
			holder.tv_loaded.setVisibility(View.VISIBLE);
			holder.tv_unloaded.setVisibility(View.INVISIBLE);
			holder.tv_failure.setVisibility(View.INVISIBLE);
		}
		else if (bean.getFlag() == Flag.UNLOADED)
		{
			holder.tv_loaded.setVisibility(View.INVISIBLE);
			holder.tv_unloaded.setVisibility(View.VISIBLE);
			holder.tv_failure.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Reached for LOADFAILED and also for a null flag, so a Bean with no flag set shows as
			// failed.
			holder.tv_loaded.setVisibility(View.INVISIBLE);
			holder.tv_unloaded.setVisibility(View.INVISIBLE);
			holder.tv_failure.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getCount()
	{
		return beans.size();
	}

	@Override
	public Object getItem(int position)
	{
		return beans.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are positions, not database ids, so they change when the list is reordered.
		return position;
	}

	/**
	 * Caches the child views of one row, stored as that row's tag.
	 */
	public static class ViewHolder
	{
		public TextView tv_name;
		public MyProgressBar pb_progress;
		public TextView tv_loaded;
		public TextView tv_unloaded;
		public TextView tv_failure;
	}
}
