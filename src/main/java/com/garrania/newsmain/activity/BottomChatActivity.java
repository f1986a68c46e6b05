/*
 * Shows an activity window stretched to the screen width that closes on any touch the activity
 * itself receives, with no exit animation. On creation it sets the window width and builds a
 * Retrofit client for WPService from the domain and session id kept by SessionManager.
 */
package com.garrania.newsmain.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;

import retrofit.RestAdapter;

public class BottomChatActivity extends Activity implements View.OnClickListener{

	private Intent intent;
	private Context ctx;
	private String endpoint;
	private String sessionId;
	private WPService restService;
	private SessionManager session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		intent = getIntent();
		setContentView(R.layout.activity_bottom_chat);
		setLocation();
		initRestService();
	}
	
	private void initRestService(){
		session=new SessionManager(ctx);
		// Domain and SessionId come from the stored session.
		endpoint=session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		//初始化retrofit
		RestAdapter restAdapter=new RestAdapter.Builder()
		.setLogLevel(RestAdapter.LogLevel.NONE)
		.setEndpoint(endpoint)
		.build();
		// Builds the WPService proxy against the session's domain, with request logging turned
		// off.
		restService=restAdapter.create(WPService.class);
		
		
	}
	
	private void setLocation(){
		WindowManager.LayoutParams params = getWindow().getAttributes();
		DisplayMetrics dm    = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Only the width is changed, to the display's full pixel width; the height and other
		// attributes keep their current values.
		params.width=dm.widthPixels;
		getWindow().setAttributes(params);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // Activity.onTouchEvent only sees touches that no view consumed, so a tap on such an area
		 // ends the activity; returning true marks the event as handled.
		 finish();
	     return true;
	}
	
	@Override
	public void onClick(View v) {
		
		intent=new Intent();
		
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void finish(){
		super.finish();
		// Called right after super.finish so the activity closes without a transition animation.
		overridePendingTransition(0, 0);
	}
}
