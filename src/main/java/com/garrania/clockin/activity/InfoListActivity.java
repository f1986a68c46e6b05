/*
 * Shows the rows that ClockInActivity.initItems put into the static items list just before
 * starting this screen, using InfoItemAdapter. The list is cleared on destroy, and the next
 * initItems call assigns a fresh list.
 */
package com.garrania.clockin.activity;

import android.os.Bundle;
import android.widget.Adapter;
import android.widget.ListView;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.clockin.adapter.InfoItemAdapter;
import com.garrania.clockin.entity.InfoItem;

import java.util.ArrayList;

public class InfoListActivity extends BaseYSJActivity {
	
	public static ArrayList<InfoItem> items = new ArrayList<>();
	private ListView listView;
	private Adapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infolist);
		
		listView = (ListView)findViewById(R.id.listview);
		
		InfoItemAdapter adapter = new InfoItemAdapter(InfoListActivity.this, items);
		
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		items.clear();
		super.onDestroy();
	}
}
