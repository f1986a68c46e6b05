/*
 * Shows a searchable list of countries with dial codes and returns the one the user taps to the
 * activity that started it. onCreate fills two entries from string resources, orders them by the
 * pinyin head letter of each name's first character, and hands the ordered list to
 * ChooseCountryAdapter. Each change to the search box filters that ordered list and swaps the
 * adapter's data. list_temp always holds the list on screen, so a tapped position finds the right
 * entry. The tapped entry goes into the result Intent under "chooseCountry" with RESULT_OK and the
 * activity finishes; back_cancel finishes without setting a result.
 */
package com.garrania.loginfragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.contact.CharacterParser;
import com.garrania.contact.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCountryActivity extends BaseYSJActivity implements
		View.OnClickListener {
	
	/**
	 * Maps country name to entry, so entries sharing a name both resolve to the last one put.
	 */
	private Map<String, ChooseCountry> map;
	private ListView countrycode_listview;
	private LinearLayout back_cancel;
	private EditText search_countrycode;

	ChooseCountryAdapter adapter;
	private List<ChooseCountry> list = new ArrayList<ChooseCountry>();
	
	Intent intent;
	ChooseCountry chooseCountry;
	HashMap<String, Integer> alphaIndex;
	List<String> list_data = null;
	List<ChooseCountry> countyList = new ArrayList<ChooseCountry>();
	String[] strings;
	
	CharacterParser characterParser;
	List<ChooseCountry> county_list;
	/**
	 * The list the adapter shows now; item clicks index into it, so it must be replaced whenever
	 * the adapter's data is.
	 */
	List<ChooseCountry> list_temp;
	
	List<ChooseCountry> filterDateList;// 根据输入框中的值来过滤数据并更新listView  
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_countrycode);
		initView();
		// Order matters: the raw list must be filled before sortList, and list_temp must point at
		// the sorted list before any click can arrive.
		setChooseCountryList();
		county_list = sortList(list);
		list_temp = county_list;
		setAdapter(county_list);
	}

	private void initView() {
		countrycode_listview = (ListView) findViewById(R.id.countrycode_listview);
		clickListViewItem();
		back_cancel = (LinearLayout) findViewById(R.id.back_cancel);
		back_cancel.setOnClickListener(this);
		search_countrycode = (EditText) findViewById(R.id.search_countrycode);
		characterParser = CharacterParser.getInstance();  
		changeEvent();
	}
	
	private void clickListViewItem(){
		countrycode_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position counts rows of the shown list, which filterData keeps equal to
				// list_temp.
				ChooseCountry chooseCountry = list_temp.get(position);
				intent = new Intent();
				intent.putExtra("chooseCountry", chooseCountry);
				setResult(RESULT_OK, intent);
				finish();
			}});
	}
	
	private void changeEvent(){
		search_countrycode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering only runs once a non-empty sorted list exists.
				if (county_list != null && county_list.size() > 0) {  
					filterData(s.toString());  
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}
	
	/**
	 * Empty text restores the full sorted list itself, not a copy. Otherwise an entry is kept when
	 * its name contains the text or when characterParser.getSelling's result for the name starts
	 * with it; both checks are case-sensitive and keep the sorted order.
	 */
	private void filterData(String filterStr) { 

		filterDateList = new ArrayList<ChooseCountry>(); 

		if (TextUtils.isEmpty(filterStr)) {  
			filterDateList = county_list; } 
		else {  
			filterDateList.clear();
			for (ChooseCountry sortModel : county_list) {  
				String name = sortModel.getCountry_name();
				if (name.indexOf(filterStr.toString()) != -1  || characterParser.getSelling(name).startsWith(filterStr.toString())) 
				{  
					filterDateList.add(sortModel); }
			}
		} 
		// Keeps click lookups in step with what the adapter now shows.
		list_temp = filterDateList;
		adapter.updateListView(filterDateList);
	}
	
	private void setAdapter(List<ChooseCountry> county_list) {
		adapter = new ChooseCountryAdapter(this,
				county_list);
		countrycode_listview.setAdapter(adapter);
	}
	
	private void setChooseCountryList(){
		// Builds exactly two entries: i = 0 gives code "86" with R.string.China, and i = 1 gives
		// "852" with R.string.HongKong.
		for (int i = 0; i <2; i++) {
			chooseCountry = new ChooseCountry();
			if (i== 0) {
				chooseCountry.setCountry_code("86");
				chooseCountry.setCountry_name(getString(R.string.China));
			}
			if (i == 1) {
				chooseCountry.setCountry_code("852");
				chooseCountry.setCountry_name(getString(R.string.HongKong));
			}
			
			list.add(chooseCountry);
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_cancel) {
			finish();
		}
	}
	
	/**
	 * Exchange sort done in place on the given array, comparing the pinyin head char of each
	 * string's first character. Every string must be non-empty, or substring throws. Equal keys
	 * may swap order. The caller's array ends up reordered, and the same order is returned as a
	 * new list.
	 */
	public List<String> init(String[] strings) {
		String temp = null;
		for (int i = 0; i < strings.length; i++) {
			for (int j = i+1; j < strings.length; j++) {				
				if (util.getPinYinHeadChar(strings[j].substring(0, 1)).compareTo(util.getPinYinHeadChar(strings[i].substring(0, 1))) < 0) {
					temp = strings[j];
					strings[j] = strings[i];
					strings[i] = temp;
				}
				
			}
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++) {
			list.add(strings[i]);
		}
		return list;
	}
	
	/**
	 * countyList is a field that is appended to and never cleared, and it is the list returned, so
	 * county_list and countyList are the same object; onCreate calls this once.
	 */
	protected List<ChooseCountry> sortList( List<ChooseCountry> list2){  
		
			map = new HashMap<String, ChooseCountry>();
			
			for (int i = 0; i < list2.size(); i++) {
				map.put(list2.get(i).getCountry_name(),
						list2.get(i));
			}
	
			alphaIndex = new HashMap<String, Integer>();
	
			String [] strings2 = new String[list2.size()];
			for (int i = 0; i < list2.size(); i++) {
				strings2[i] = list2.get(i)
						.getCountry_name();
			}
	
			list_data = init(strings2);
			for (int i = 0; i < list_data.size(); i++) {
				countyList.add(map.get(list_data.get(i)));
			}

			strings = new String[countyList.size()];
			for (int i = 0; i < countyList.size(); i++) {
					String country_name = countyList.get(i).getCountry_name();
					// Null or empty names get no section letter.
					if (country_name == null || country_name.length()<=0) {
						continue;
					}
					char uniChar = util.getPinYinHeadChar(
							countyList.get(i).getCountry_name()).toUpperCase().substring(0, 1).charAt(0);
						String upperCase = ("" + uniChar).toUpperCase();
					String preAlpha = "";
					
					String preAgencyName;
					// For index 0 preAlpha stays "", so the first entry always starts a section.
					if(i - 1 >= 0){
						preAgencyName = countyList.get(i - 1).getCountry_name();
					}else{
						preAgencyName = "";
					}
					if (preAgencyName != null
					 && preAgencyName.length() > 0 && i - 1 >= 0) {
						char preUniChar = util.getPinYinHeadChar(
								countyList.get(i - 1).getCountry_name()).toUpperCase().substring(0, 1).charAt(0);
						preAlpha = ("" + preUniChar).toUpperCase();
					}
	
					// A new letter marks a section start. For sorted head letters A, A, B this
					// gives alphaIndex {A=0, B=2} and strings [A, null, B].
					if (!preAlpha.equals(upperCase)) {
						alphaIndex.put(upperCase, i);
						strings[i] = upperCase;
					}
			  }
		return countyList;
	}

}
