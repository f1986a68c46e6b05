/*
 * Binds a list of ChooseCountry to rows showing the name and "+code", with a letter header visible
 * only on the first row of each head-letter group. The activity calls updateListView to swap in
 * filtered data. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.garrania.loginfragment.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.contact.util;

import java.util.List;

public class ChooseCountryAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<ChooseCountry> list;
	/**
	 * Shared across getView calls, so it is only meaningful during one call.
	 */
	ViewHolder holder;
	private String country_name;
	private String country_code;
	ChooseCountry chooseCountry;
	Context context;

	public ChooseCountryAdapter(Context context, List<ChooseCountry> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Holds the caller's list by reference, so getCount and getView read whatever that list holds
	 * at redraw time.
	 */
	public void updateListView(List<ChooseCountry> data){ 
		this.list = data;
		notifyDataSetChanged(); 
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
		// The row id is just its position in the current list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		chooseCountry = (ChooseCountry) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_countrycode_item, parent,
					false);
			holder = new ViewHolder();
			holder.layout_letter = (RelativeLayout) convertView
					.findViewById(R.id.layout_letter);
			holder.letter_text = (TextView) convertView
					.findViewById(R.id.letter_text);
			holder.countrycode_text = (TextView) convertView
					.findViewById(R.id.countrycode_text);
			holder.countrycode_name = (TextView) convertView
					.findViewById(R.id.countrycode_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		country_name = chooseCountry.getCountry_name();
		country_code = chooseCountry.getCountry_code();
		// getPinYinHeadChar must return a non-empty string for every name, or substring throws.
		char uniChar = util.getPinYinHeadChar(country_name).toUpperCase()
				.substring(0, 1).charAt(0);
		String upperCase = ("" + uniChar).toUpperCase();

		String preAlpha = "";
		// Compares with the row above in the current list, so headers follow the filtered data.
		// Head letters A, A, B show headers on rows 0 and 2.
		if (position - 1 >= 0) {
			char uniChar_t = util.getPinYinHeadChar(
					list.get(position - 1).getCountry_name()).toUpperCase()
					.substring(0, 1).charAt(0);
			preAlpha = "" + uniChar_t;
		}
		if (!preAlpha.equals(upperCase)) {
			holder.letter_text.setText(upperCase);
			holder.layout_letter.setVisibility(View.VISIBLE);
		} else {
			// Hiding is needed because a reused row may still show a header from its earlier
			// position.
			holder.layout_letter.setVisibility(View.GONE);
		}
		holder.countrycode_text.setText("+" + country_code);
		holder.countrycode_name.setText(country_name);
		return convertView;
	}

	final class ViewHolder {
		public RelativeLayout layout_letter;
		public TextView letter_text;
		public TextView countrycode_text;
		public TextView countrycode_name;
	}
}
