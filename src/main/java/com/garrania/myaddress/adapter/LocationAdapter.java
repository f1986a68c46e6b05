/*
 * Lists position entries in a ListView, where row 0 may be a saved location and the GPS fix either
 * follows it or, without one, comes first. getCount marks the GPS entry as selected before
 * returning the size. getView picks a loading or position layout per entry and restyles the saved
 * and GPS rows by position. updateListView swaps the list both methods read and triggers a redraw.
 */
package com.garrania.myaddress.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.model.GaodePositionListItem;
import com.garrania.myaddress.LocationActivity;

import java.util.ArrayList;

public class LocationAdapter extends ArrayAdapter<GaodePositionListItem> {

	/**
	 * Read by getCount and getView; updateListView replaces this reference but not the list held
	 * by the superclass.
	 */
	ArrayList<GaodePositionListItem> list;
	LayoutInflater inflater;
	public class ViewHolder {
		public ImageView image;
	};
	private LocationActivity context;
	private String saved_str;
	private String gps_str;
	
	public LocationAdapter( LocationActivity context, ArrayList<GaodePositionListItem> list) {
		super(context, R.layout.dianping_position_item, list);
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		// Compared with the first entry's name to tell whether row 0 is the saved location.
		this.saved_str = context.getString(R.string.saved_location);
		this.gps_str = context.getString(R.string.gps_location);
	}
	
	public void updateListView(ArrayList<GaodePositionListItem> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(list == null || list.size() == 0) return 0;
		else{
			// With two or more entries, the GPS row gets select = true: row 1 when row 0 is the
			// saved location, else row 0. For [saved, gps, x], index 1 is marked. Flags are never
			// cleared here.
			if(list.size()>1){
				String name0 = list.get(0).name;
				if(saved_str.equals(name0))
					list.get(1).select = true;
				else
					list.get(0).select = true;
			}
			
			
			return list.size();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int dataCount = list.size();
		
		View resultView;
		if(position >= dataCount)return null;
		
		GaodePositionListItem item = list.get(position);
		
		// A fresh view is inflated for every row, so arrow and icon changes made for the GPS row
		// never carry into other rows.
		if( item.load ){
			resultView = inflater.inflate(R.layout.load_data, parent, false);
		}
		else{
			resultView =  inflater.inflate(R.layout.dianping_position_item, parent, false);
			TextView textView_title = (TextView) resultView.findViewById(R.id.textView_title);
			TextView textView_title2 = (TextView) resultView.findViewById(R.id.textView_title2);
			ImageView imageView_arrow = (ImageView) resultView.findViewById(R.id.imageView_arrow);
			ImageView iv_dingwei = (ImageView) resultView.findViewById(R.id.iv_dingwei);
			textView_title.setText(item.name);
			textView_title2.setText(item.address);
			
			if(item.spec) {
				textView_title2.setVisibility(View.GONE);
			} else{
				textView_title2.setVisibility(View.VISIBLE);
			}
			
			if(list != null){
				String name0 = list.get(0).name;
				if(saved_str.equals(name0)){
					if(position == 0){//保存的地址
						iv_dingwei.setImageResource(R.drawable.datouzhen);
					} else if(position == 1){//GPS获取的地址
						textView_title.setText(gps_str);
						imageView_arrow.setVisibility(View.VISIBLE);
						iv_dingwei.setImageResource(R.drawable.label);
					}
				}else{
					if(position == 0){//GPS获取的地址
						textView_title.setText(gps_str);
						imageView_arrow.setVisibility(View.VISIBLE);
						iv_dingwei.setImageResource(R.drawable.label);
					}
				}
			}
		}
		
		return resultView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
}
