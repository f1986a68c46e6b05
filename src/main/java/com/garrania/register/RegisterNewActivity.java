/*
 * Shows the same layout as RegisterActivity but only wires its submit area: tapping new_reg opens
 * RegisterLoginActivity while this screen stays on the back stack. onCreate also creates a
 * SessionManager and a Retrofit WPService against a fixed base URL, and the action bar's back area
 * finishes the activity.
 */
package com.garrania.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;

import retrofit.RestAdapter;

public class RegisterNewActivity extends BaseYSJActivity implements View.OnClickListener{

	LinearLayout new_reg;
	private WPService restService;
	private String endpoint,sessionId;
	private SessionManager session;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_reg_new);
	session = new SessionManager(getApplicationContext());
	endpoint = "http://203.0.113.10/statichtml/bjmovie01/site/public";
	RestAdapter adapter = new RestAdapter.Builder()
			.setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
			.build();
	restService = adapter.create(WPService.class);
	// Must follow setContentView, since register looks up new_reg in that layout.
	register();
	actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
	TextView title = (TextView) actionBar.getCustomView().findViewById(
			R.id.textView_title);
	title.setText("注册");
	setActionBar(actionBar);
}

	private void register() {
		new_reg = (LinearLayout) findViewById(R.id.new_reg);
		new_reg.setOnClickListener(this);

	}

private void setActionBar(ActionBar actionBar2) {
	// 左上角的回退键
	LinearLayout back_actionBar = (LinearLayout) actionBar2.getCustomView()
			.findViewById(R.id.back_actionBar);
	back_actionBar.setOnClickListener(actionBarListener);
}

View.OnClickListener actionBarListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_actionBar) {
			finish();
		} 
	}
};
	@Override
	public void onClick(View v) {
		int id= v.getId();
		switch (id) {
		case R.id.new_reg:
			// No finish() follows, so pressing back in RegisterLoginActivity returns here.
			startActivity(new Intent(this, RegisterLoginActivity.class));
			break;

		default:
			break;
		}
	}
}
