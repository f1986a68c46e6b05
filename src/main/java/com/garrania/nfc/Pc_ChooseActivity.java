package com.garrania.nfc;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.SessionManager;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.entity.PCList;
import com.garrania.nfc.adapter.PCListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Workplace choice of the clock screen: the workplaces stored for the project; the one picked is
 * kept in the session ("key_pc_choose") for NFCActivity.
 */
public class Pc_ChooseActivity extends BaseYSJActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pname = getIntent().getStringExtra("pname");
		if (pname != null) setTitle(pname);
		final SessionManager session = new SessionManager(getApplicationContext());
		final Gson gson = new Gson();
		List<PCList> pcLists = new ArrayList<>();
		try {
			pcLists.addAll(DataBaseHelper.getDatabaseHelper(this).getStuDao33().queryForAll());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String cache = session.getUserDetails().get("key_pc_choose");
		PCList current = cache == null || cache.length() == 0 ? null : gson.fromJson(cache, PCList.class);
		RecyclerView rv = new RecyclerView(this);
		rv.setLayoutManager(new LinearLayoutManager(this));
		PCListAdapter adapter = new PCListAdapter(this, pcLists, current);
		adapter.setOnPcListListener(new PCListAdapter.OnPcListListener() {
			@Override
			public void onPcListChoosed(PCList pcList) {
				session.putSessionInfo("key_pc_choose", gson.toJson(pcList));
				finish();
			}
		});
		rv.setAdapter(adapter);
		setContentView(rv);
	}
}
