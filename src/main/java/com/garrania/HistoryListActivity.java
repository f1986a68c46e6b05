/*
 * Shows a search box whose keyword opens AddFriendResultActivity, plus a custom action bar whose
 * back button finishes the screen. onCreate picks the REST endpoint from the session's "Domain"
 * entry or CommonField.endpoint, builds a Retrofit WPService for it and registers the activity in
 * two static CommonField lists; onDestroy removes it from webActivityList.
 */
package com.garrania;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.garrania.addfriend.AddFriendResultActivity;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

import retrofit.RestAdapter;

public class HistoryListActivity extends BaseYSJActivity implements View.OnClickListener {
	private SessionManager session;
	private String sessionId,endpoint;
	private WPService restService;
	LinearLayout search_linner;
	EditText tv_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_add_friend);

         session = new SessionManager(getApplicationContext());
         String strEndpoints = session.getUserDetails().get("Domain");
         // Only a null Domain falls back to the default endpoint.
         if (strEndpoints == null)
         {
        	 endpoint = CommonField.endpoint;
         }else{
        	 endpoint =strEndpoints;
         }
         sessionId = session.getUserDetails().get("SessionId");
         CommonField.webActivityList.add(this);
 		// NONE log level keeps request headers and bodies out of the log.
 		restService = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoint)

				.build().create(WPService.class);
 		
 		search_linner=(LinearLayout)findViewById(R.id.search_linner);
 		tv_search=(EditText)findViewById(R.id.tv_search);
 		search_linner.setOnClickListener(this);
 		
 		actionBar= AndroidMethod.getActionBar(this,R.layout.actionbar_common2);
 		setActionBar(actionBar);
 		
 		 CommonField.listActivity.add(this);
	}
	@Override
	protected void onDestroy() {
         CommonField.webActivityList.remove(this);
		super.onDestroy();
	}
	
	private void setActionBar(ActionBar actionBar2) {
		// The custom view inflated from actionbar_common2 must contain back_actionBar, or
		// findViewById returns null and setting the listener throws.
		View customNav = actionBar2.getCustomView();
		LinearLayout back = (LinearLayout) customNav.findViewById(R.id.back_actionBar);
		back.setOnClickListener(actionBarListener);
		
	}
	View.OnClickListener actionBarListener = new View.OnClickListener(){
		public void onClick(View v){
			// Only the back button's id is handled; clicks from any other view do nothing.
			switch(v.getId()){
			case R.id.back_actionBar:
 				finish();
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_linner:
			// The keyword is not trimmed, so an entry of two spaces has length 2 and still opens
			// the results screen.
			String keyword=tv_search.getText().toString();
			if(keyword.length()>0)
			{
				Intent intent=new Intent(this, AddFriendResultActivity.class);
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}else{
				Toast.makeText(this, "输入的内容不能为空！",Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
    private void showShare() {
    	
	}
}
