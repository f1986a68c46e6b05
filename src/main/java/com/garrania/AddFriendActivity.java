/*
 * Offers a friend search screen: the user types a keyword into a search box and taps the search
 * row, which closes this screen and opens a results screen with that keyword. A Retrofit client is
 * built at creation against the session's stored domain, or against CommonField.endpoint when no
 * domain is stored. A custom action bar supplies a back button and a scan button, which opens the
 * capture screen. The activity also adds itself to the shared static CommonField.listActivity
 * list.
 */
package com.garrania;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.garrania.addfriend.AddFriendResultActivity;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.zf.myzxing.CaptureActivity;

import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;

public class AddFriendActivity extends BaseYSJActivity implements OnClickListener {

	LinearLayout search_linner;
	EditText tv_search;
	private View rootView;
	private SessionManager session;
	private String endpoint;
	private WPService restService;
	private String sessionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);

		rootView = AndroidMethod.getRootView(this);
		// Forces software rendering for the whole view tree under the root view.
		rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		session = new SessionManager(getApplicationContext());
		// "Domain" comes from the stored session details; a null value falls back to the shared
		// default endpoint.
		endpoint = session.getUserDetails().get("Domain");
		if (endpoint == null) {
			endpoint = CommonField.endpoint;
		}
		sessionId = session.getUserDetails().get("SessionId");
		// Logging is switched off, so requests and responses made through this client are not
		// written to the log.
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);

		search_linner = (LinearLayout) findViewById(R.id.search_linner);
		tv_search = (EditText) findViewById(R.id.tv_search);
		// The click target is the surrounding row, not the EditText itself; onClick reads the
		// EditText's text when the row is tapped.
		search_linner.setOnClickListener(this);

		// actionBar is not declared in this class, so it is a field inherited from
		// BaseYSJActivity; it is filled before setActionBar wires up its custom view.
		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
		setActionBar(actionBar);

		CommonField.listActivity.add(AddFriendActivity.this);

	}

	/**
	 * One listener serves both action bar buttons and tells them apart by view id: scan starts
	 * CaptureActivity on top of this screen, and back just finishes it.
	 */
	OnClickListener actionBarListener = new OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.search_scan: // 扫码按钮绑定
					Intent intent = new Intent();
					intent.setClass(AddFriendActivity.this, CaptureActivity.class);
					startActivity(intent);

					break;

				case R.id.back_actionBar:// 返回按钮绑定
					finish();
					break;
			}
		}

	};

	private void setActionBar(ActionBar actionBar) {

		LinearLayout back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(
				R.id.back_actionBar);// 返回按钮
		back_actionBar.setOnClickListener(actionBarListener);

		TextView tv_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.textView_title);// 标题
		tv_title.setText(getString(R.string.Add_Friends)); // 设置标题

		LinearLayout search_scan = (LinearLayout) actionBar.getCustomView().findViewById(
				R.id.search_scan); // 扫描按钮

		// The scan button is made visible explicitly here, because actionbar_common2 is a shared
		// action bar layout.
		search_scan.setVisibility(View.VISIBLE);

		search_scan.setOnClickListener(actionBarListener);

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.search_linner) {
			String tv_content = tv_search.getText().toString();

			// Empty text only shows a toast and leaves the screen open. For "tom", this activity
			// finishes and AddFriendResultActivity starts with extra "keyword" = "tom", so going
			// back from the results does not return here.
			if (tv_content.length() > 0) {

				finish();
				Intent intent = new Intent(AddFriendActivity.this, AddFriendResultActivity.class);
				intent.putExtra("keyword", tv_content);
				startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.enter_content_not_null), Toast.LENGTH_LONG).show();
			}
		}

	}

}
