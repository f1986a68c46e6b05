package com.garrania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Entry point for links opened from outside the app. It stores the link and forwards it to
 * ChatNewActivity, which opens it; without a logged-in user to the launcher's gate (the log-in
 * first).
 */
public class SchemeCenterActivity extends Activity{
	
	public SessionManager session;
	private final String TAG = "SchemeCenterActivity";

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		intent.getScheme();
		String dataString = intent.getDataString();
		session = new SessionManager(this);
		Log.e("openUrl",TAG+"  :::  onCreate");
		// When the data string is missing or blank, nothing is forwarded and this activity is simply
		// finished.
		if(dataString!=null&&dataString.trim().length()>0) {
			// The link is kept in the session under "scheme_url" and is also passed on as the
			// "openUrl" extra.
			session.putSessionInfo("scheme_url", dataString);
			Intent intent_openapp = new Intent(this, session.isUserLoggedIn() ? ChatNewActivity.class : WelcomeActivity.class);
			intent_openapp.putExtra("openUrl", dataString);
			intent_openapp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The forwarded intent carries both FLAG_ACTIVITY_CLEAR_TOP and
			// FLAG_ACTIVITY_NEW_TASK.
			intent_openapp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Log.e("openUrl",TAG+"  :::  "+dataString);
			startActivity(intent_openapp);
			finish();
		} else {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.getScheme();
		String dataString = intent.getDataString();
		session = new SessionManager(this);
		if(dataString!=null&&dataString.trim().length()>0) {
			session.putSessionInfo("scheme_url", dataString);
			Intent intent_openapp = new Intent(this, session.isUserLoggedIn() ? ChatNewActivity.class : WelcomeActivity.class);
			intent_openapp.putExtra("openUrl", dataString);
			intent_openapp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent_openapp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Log.e("openUrl",TAG+"  :::  "+dataString);
			startActivity(intent_openapp);
			finish();
		}
	}

}
