/*
 * Shows the users matching a search keyword and marks which platforms each one uses. onCreate
 * builds a Retrofit client against the session's domain, or the default endpoint when none is
 * stored, then initdata sends the keyword search with the session id. A non-empty result fills the
 * list at once and triggers a second request for those users' device records, whose client OS
 * strings become icon flags on the same User objects before the adapter is refreshed. An empty
 * result or a failed search shows a popup whose OK button is handled by this activity's onClick.
 */
package com.garrania.addfriend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.SearchUserRequest;
import com.garrania.entity.SearchUserResponse;
import com.garrania.entity.SearchUserResponse.User;
import com.garrania.entity.UserDeviceInfoRequest;
import com.garrania.entity.UserDeviceInfoResponse;
import com.garrania.entity.UserDeviceInfoResponse.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddFriendResultActivity extends BaseYSJActivity implements View.OnClickListener{

	ListView listView_searchresult;
	AddFriendResultAdapter adapter;

	private View rootView;
	private PopupWindow popuWindow;

	private SessionManager session;
	private String keyword;
	private String sessionId;
	private String endpoint;
	private WPService restService;

	private String[] userids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		rootView = AndroidMethod.getRootView(this);
		rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");

		if (endpoint == null)
			endpoint = CommonField.endpoint;

		sessionId = session.getUserDetails().get("SessionId");

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);
		// The keyword comes from the launching intent; a missing extra sends a null keyword to the
		// search.
		keyword = getIntent().getStringExtra("keyword");

		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
		((TextView)(actionBar.getCustomView().findViewById(R.id.textView_title))).setText(getString(R.string.Search_Results));
		setActionBar(actionBar);
		listView_searchresult = (ListView)findViewById(R.id.listView_searchresult);

		initdata();
		CommonField.listActivity.add(this);
	}

	View.OnClickListener actionBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back_actionBar) {
				AddFriendResultActivity.this.finish();
			}
		}
	};
	private void setActionBar(ActionBar actionBar) {
		LinearLayout l = (LinearLayout) actionBar.getCustomView()
				.findViewById(R.id.back_actionBar);
		l.setOnClickListener(actionBarListener);
	}


	private void initdata() {
		SearchUserRequest params = new SearchUserRequest();
		params.setKeyword(keyword);
		restService.searchUserByParam(sessionId,params, new Callback<SearchUserResponse>()
				{

					@Override
					public void success(SearchUserResponse response, Response rawResponse)
					{
						List<User> list = response.getUserList();
						// A null or empty user list goes to the else branch and shows the
						// no-results prompt instead of an empty list.
						if(list != null && list.size() > 0)
						{
							adapter = new AddFriendResultAdapter(AddFriendResultActivity.this,list);
							listView_searchresult.setAdapter(adapter);

							// userids follows the list order and becomes the user scope of the
							// device query, which is capped by an item limit of 100 passed as a
							// string.
							userids = new String[list.size()];

							for(int i=0;i<list.size();i++)
							{
								User user = list.get(i);
								String idUser = user.getId_user();
								userids[i] = idUser;
							}

							UserDeviceInfoRequest params = new UserDeviceInfoRequest();
							params.setItemsLimit("100");
							params.setScopeid(CommonField.scopeid);
							params.setUserids(userids);
							restService.getUserDeviceInfo(sessionId, params, new Callback<UserDeviceInfoResponse>() {

								@Override
								public void success(UserDeviceInfoResponse userDeviceInfoResponse, Response rawResponse) {
									List<DeviceInfo> deviceInfos = userDeviceInfoResponse.getItems();
									// Users are indexed by id so each device record finds its user
									// in one lookup; if two users share an id, only the later one
									// is kept and gets the icons.
									Map<String,User> map = new HashMap<>();
									for(User user : list){
										map.put(user.getId_user(),user);
									}
									// With no device items the method returns before
									// updateListView, leaving the list as first shown, without
									// platform icons.
									if(deviceInfos == null) return;
									for(DeviceInfo device :  deviceInfos){
										String idUser = device.getUserid();
										String client_os = device.getClient_os();
										if(client_os != null && client_os.length() >0){
											// Lowercasing makes the matches below
											// case-insensitive: a client_os of Android 12 becomes
											// android 12 and sets the android flag.
											client_os = client_os.toLowerCase();
										}
										User user = map.get(idUser);
										if(user != null){
											if(client_os != null && client_os.length() >0){
												// Checks run in order and the first match wins for
												// one record, so both windows and mac map to the pc
												// flag; a user with several devices collects one
												// flag per record. A record whose OS matches none of
												// these, or whose user is not in the list, changes
												// nothing.
												if(client_os.contains("android")){
													user.setAndroid_iconStr("android");
												}else if(client_os.contains("ios")){
													user.setIos_iconStr("ios");
												}else if(client_os.contains("windows")){
													user.setPc_iconStr("pc");
												}else if(client_os.contains("mac")){
													user.setPc_iconStr("pc");
												}
											}
										}
									}
									// The User objects were changed in place, so passing the same
									// list makes the adapter redraw the rows with their new flags.
									adapter.updateListView(list);

								}

								@Override
								public void failure(RetrofitError error) {

								}
							});
						}else
						{
							showPromptDialog(getString(R.string.No_search_results));
						}

					}

					@Override
					public void failure(RetrofitError error)
					{
						// A failed search both shows a toast and opens the prompt popup.
						Toast.makeText(getApplicationContext(), getString(R.string.Failed), Toast.LENGTH_LONG).show();
						showPromptDialog(getString(R.string.Failed));
					}

				});
	}

	/**
	 * Each call replaces popuWindow, and onClick dismisses whichever popup that field holds at the
	 * time.
	 */
	private void showPromptDialog(String message) {

		View v = LayoutInflater.from(this).inflate(R.layout.email_prompt_dialog,null);

		LinearLayout image_layout = (LinearLayout)v.findViewById(R.id.image_layout);

		// The image part of the shared dialog layout is hidden, leaving only the message and one
		// OK button.
		image_layout.setVisibility(View.GONE);
		TextView message_tv = (TextView)v.findViewById(R.id.group_menu1_passfile);
		message_tv.setText(message);
		((TextView)(v.findViewById(R.id.cancel_text))).setText(getString(R.string.know_ok));
		((LinearLayout)v.findViewById(R.id.layout_ok)).setOnClickListener(this);
		popuWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		AndroidMethod.showDialog(rootView, this,popuWindow);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_ok) {
			popuWindow.dismiss();
		}
	}
}
