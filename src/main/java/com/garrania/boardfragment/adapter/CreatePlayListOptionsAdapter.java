/*
 * Spinner adapter over a fixed string array whose drop-down rows come from a custom layout, with
 * the divider line hidden under the last row.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrania.R;

public class CreatePlayListOptionsAdapter extends ArrayAdapter<String>{

	private Context context;
	private String []items;
	public CreatePlayListOptionsAdapter(Context context,String []items) {
		// The superclass gets no backing list, so getCount and getItem are overridden to read the
		// items array.
		super(context, android.R.layout.simple_spinner_item);
		this.context = context;
		this.items=items;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder stored in the view's tag when a row is recycled, so findViewById runs
		// only for new rows.
		MyOptionsViewHolder holder = null;
		if (convertView == null) {
			holder = new MyOptionsViewHolder();
			convertView = View.inflate(context, R.layout.item_create_playlist_options, null);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (MyOptionsViewHolder) convertView.getTag();
		}

		//bind data
		setMsg(holder.tv_msg,items[position]);
		// Hides the divider under the final row only; the else branch restores it on rows recycled
		// from that position.
		if(position==items.length-1){
			holder.view_line.setVisibility(View.GONE);
		}else{
			holder.view_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public String getItem(int position) {
        // An index out of range returns null instead of throwing.
        try{
            return items[position];
        }catch (Exception e){
            return null;
        }
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class MyOptionsViewHolder {
		public TextView tv_msg;
		public View view_line;
	}

	/**
	 * Shows trimmed text, and an empty string for a null entry.
	 */
	private void setMsg(TextView textView, String msg){
		if(msg!=null)
			textView.setText(msg.trim());
		else
			textView.setText("");
	}

}
