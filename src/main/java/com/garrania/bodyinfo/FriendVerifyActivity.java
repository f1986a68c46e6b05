/*
 * Sends a friend request for the user id passed as "userid" in the launching Intent, with an
 * optional message typed into tv_search. onCreate builds the Retrofit WPService from the session's
 * domain and reads the session id and logged-in user id. Tapping the action bar's title_linner
 * starts the request unless the target is the logged-in user; while it runs linner1ayout1 is
 * hidden and a progress bar is shown. Success finishes the activity, and back, from the action bar
 * or the key, hands the shared CommonField.listActivity to AndroidMethod.finish.
 */
package com.garrania.bodyinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.FriendVerifyRequest;
import com.garrania.entity.FriendVerifyResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FriendVerifyActivity extends BaseYSJActivity {
	private String sessionId;
	private SessionManager session;
	private String endpoint;
	private WPService restService;
	EditTextWithDel tv_search;
	LinearLayout linner1ayout1;
	ProgressBar progressBar1_addfriend;
	private String userid;
	private String login_idUser;
	private String tv_searchStr;
	/**
	 * Only shows an open or close toast when toggled; its state is not added to the request.
	 */
	private ToggleButton toggleBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend_yanzheng);
		
		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		login_idUser = session.getUserDetails().get("IdUser");
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
				.build();
		restService = restAdapter.create(WPService.class);

		Intent data = getIntent();
		userid = data.getStringExtra("userid");
		tv_search = (EditTextWithDel) findViewById(R.id.tv_search);
		progressBar1_addfriend = (ProgressBar) findViewById(R.id.progressBar1_addfriend);
		linner1ayout1 = (LinearLayout) findViewById(R.id.linner1ayout1);
		
		toggleBtn=(ToggleButton)findViewById(R.id.toggleBtn);
		toggleBtn.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked)
				{
					Toast.makeText(FriendVerifyActivity.this, getString(R.string.open), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(FriendVerifyActivity.this, getString(R.string.close), Toast.LENGTH_LONG).show();
				}
			}
			
		});
		actionBar = AndroidMethod.getActionBar(this,R.layout.actionbar_common3);
		setActionBar(actionBar);

		CommonField.listActivity.add(this);
		
	}
	 

	private void setActionBar(ActionBar rochatActionbar) {
		View v = rochatActionbar.getCustomView();
		((LinearLayout) v.findViewById(R.id.back_actionBar)).setOnClickListener(
				actionBarListener);
		((LinearLayout) v.findViewById(R.id.title_linner)).setOnClickListener(
				actionBarListener);
	}

	OnClickListener actionBarListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.back_actionBar) {

				// Back hands the whole registered list to AndroidMethod.finish instead of calling
				// finish() on this activity; an empty list skips the call.
				if (CommonField.listActivity.size() > 0) {
					AndroidMethod.finish(CommonField.listActivity);
				}
			} else if (id == R.id.title_linner) {
				// login_idUser comes from the session and userid from the Intent; equal ids stop
				// here with a toast, so no request is sent.
				if(login_idUser.equals(userid))
				{
					Toast.makeText(getApplication(), getString(R.string.not_add_myself_to_friend), Toast.LENGTH_LONG).show();
				}else{
				// The form is hidden and the progress bar shown before the request; both callbacks
				// restore them.
				linner1ayout1.setVisibility(View.GONE);
				progressBar1_addfriend.setVisibility(View.VISIBLE);
				initdata();
				}
			}

		}
	};

	/**
	 * Reads the typed message and sets it as msubject only when non-empty; otherwise the request
	 * carries just the target userid.
	 */
	private void initdata() {
		tv_searchStr = tv_search.getText().toString();
		FriendVerifyRequest verifyReq = new FriendVerifyRequest();
		verifyReq.setUserid(userid);
		if (tv_searchStr != null && !tv_searchStr.equals("")) {
			verifyReq.setMsubject(tv_searchStr);
		}
		restService.addFriendRequest(sessionId, verifyReq,
				new Callback<FriendVerifyResponse>() {

					@Override
					public void failure(RetrofitError arg0) {
						// On failure, and on an unsuccessful response, the progress bar is
						// hidden and linner1ayout1 is shown again.
						progressBar1_addfriend.setVisibility(View.GONE);
						linner1ayout1.setVisibility(View.VISIBLE);
						Toast.makeText(FriendVerifyActivity.this.getApplicationContext(),
								getString(R.string.friend_request_fail), Toast.LENGTH_LONG).show();

					}

					@Override
					public void success(FriendVerifyResponse arg0,
							Response arg1) {
						// On success the server's own message is shown and the activity finishes;
						// the visibility reset below still runs on the finishing activity.
						if (arg0.isSuccess()) {
					 
							Toast.makeText(FriendVerifyActivity.this.getApplicationContext(),
									arg0.getMessage(), Toast.LENGTH_LONG).show();
							
							FriendVerifyActivity.this.finish();
						} else {

							Toast.makeText(FriendVerifyActivity.this.getApplicationContext(),
									getString(R.string.friend_request_fail), Toast.LENGTH_LONG).show();

						}
						progressBar1_addfriend.setVisibility(View.GONE);
						linner1ayout1.setVisibility(View.VISIBLE);
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (CommonField.listActivity.size() > 0) {
				AndroidMethod.finish(CommonField.listActivity);
			}
		}
		return false;
	}
}
