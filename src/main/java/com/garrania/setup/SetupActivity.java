/*
 * Builds the settings screen: a list of titled entries plus a footer with a logout button and a
 * second button. Each entry opens another screen, a web page or a confirmation dialog. makeItems
 * fills al_items, makeFooter attaches the footer, and the click listener dispatches by comparing
 * the tapped item's title with string resources, so titles must stay distinct. Cache clearing and
 * logout both delete the same folders under the app's private directory through deleteDirs.
 * showClearCacheResult decides whether a completion toast appears, and logout hands the rest of
 * its work to the MeFragment held in CommonField.
 */
package com.garrania.setup;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iii360.smart360.aidl.IAidl;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.LocalPreference;
import com.garrania.entity.BaseSetItem;
import com.garrania.md5.LogoutResponse;
import com.garrania.md5.MD5Entity;
import com.garrania.me.MeFragment;
import com.garrania.media.AudioViewActivity;
import com.garrania.personinfo.AccountSecurityActivity;
import com.garrania.personinfo.BasicInfoActivity;
import com.garrania.register.AgreementActivity;

import java.io.File;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetupActivity extends BaseYSJActivity {
	public TextView title;
	private ListView listView;
	private BaseSetAdapter adapter;
	private ArrayList<BaseSetItem> al_items;
	private Context ctx;
	private IAidl serverXZ;
	private ServiceConnection conn;
	private Intent intent;
	private BaseSetItem clickItem;
	private SessionManager session;
	/**
	 * Set to true only around the cache-clear call, so deleteDirs shows its toast for cache
	 * clearing but stays silent during logout.
	 */
	private boolean showClearCacheResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidMethod.setStatusBar(Color.parseColor("#ffffff"), SetupActivity.this);
		setContentView(R.layout.activity_setup);
		setActionBar();
		ctx = this;
		session=new SessionManager(getApplicationContext());
		
		listView = (ListView) findViewById(R.id.listview);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(itemClickListener);
		makeListItems();
	}
	
	/**
	 * Dispatches by title rather than by position, because the delivery address row exists only
	 * for some scopeid values and shifts the positions of the rows after it.
	 */
	AdapterView.OnItemClickListener itemClickListener =
			new AdapterView.OnItemClickListener() {
				public void onItemClick(
						AdapterView<?> parent, View view, int position, long id)
				{
					clickItem = al_items.get(position);
					// Items whose title is null or blank do nothing when tapped.
					if (clickItem.title != null
							&& clickItem.title.trim().length() > 0) {
						if(clickItem.title.equals(getString(R.string.system_set))){
							intent = new Intent(SetupActivity.this, AppSetActivity.class);
							startActivity(intent);
						} else if(clickItem.title.equals(getString(R.string.complaint_feedback))){
							intent = new Intent(SetupActivity.this, OptionActivity.class);
							startActivity(intent);
						}else if(clickItem.title.equals(getString(R.string.about_app))){
						    intent=new Intent();
						    startActivity(new Intent(SetupActivity.this, AboutActivity.class));
						}else if(clickItem.title.equals(getString(R.string.account_security))){
							intent=new Intent();
							intent.setClass(SetupActivity.this, AccountSecurityActivity.class);
							startActivity(intent);
						}else if(clickItem.title.equals(getString(R.string.delivery_address))){
							// Reads addressManager from the MeFragment stored in CommonField,
							// which must be non-null when this row is tapped.
							AndroidMethod.openWebView(SetupActivity.this, CommonField.meFragment.addressManager);
						}else if(clickItem.title.equals(getString(R.string.cache_clear))){
							showClearCacheDialog();
						}else if(clickItem.title.equals(getString(R.string.help_page))){
							AndroidMethod.openWebView(SetupActivity.this, "http://www.help-portal.example/?page=3");
						}else if(clickItem.title.equals(getString(R.string.privacy))){
							startActivity(new Intent(SetupActivity.this, AgreementActivity.class));
						}else if(clickItem.title.equals(getString(R.string.language_set))){
							intent = new Intent(SetupActivity.this, SetLanguageActivity.class);
							startActivity(intent);
						}
					}

				}
			};

	@Override
	protected void onDestroy() {
		// Any exception from unbinding is caught, so super.onDestroy still runs.
		try {
			unbindService(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void setActionBar() {
		// actionBar is a field inherited from BaseYSJActivity.
		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
		View customView = actionBar.getCustomView();
		TextView tvtitle = (TextView) customView.findViewById(R.id.textView_title);
		tvtitle.setText(getString(R.string.the_setup));
		// The back control is looked up in the activity's view hierarchy with findViewById, not in
		// customView.
		LinearLayout back = (LinearLayout) findViewById(R.id.back_actionBar);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void makeListItems() {
		makeItems();
		// The footer is added before the adapter is set, an order that ListView requires on older
		// Android versions.
		makeFooter();
		// The adapter is created and bound only on the first call; notifyDataSetChanged then
		// redraws the rows.
		if (adapter == null) {
			adapter = new BaseSetAdapter(this, al_items);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}


	private void makeItems() {
		al_items = new ArrayList<BaseSetItem>();

		// The first entry is a header with an empty groupTitle, flagged with isGroupTitle so the
		// adapter can tell it apart from normal rows.
		BaseSetItem setGroup = new BaseSetItem();
		setGroup.groupTitle = "";
		setGroup.isGroupTitle = true;
		al_items.add(setGroup);
		// The delivery address row is added only when scopeid is "3" or "4"; calling equals on the
		// literal also avoids an exception when scopeid is null.
		if("3".equals(CommonField.scopeid) || "4".equals(CommonField.scopeid)) {
			BaseSetItem baseSetItem0 = new BaseSetItem();
			baseSetItem0.title = getString(R.string.delivery_address);
			al_items.add(baseSetItem0);
		}
		BaseSetItem baseSetItem00 = new BaseSetItem();
		baseSetItem00.title = getString(R.string.account_security);
		al_items.add(baseSetItem00);
		BaseSetItem baseSetItem0 = new BaseSetItem();
		baseSetItem0.title = getString(R.string.system_set);
		al_items.add(baseSetItem0);
		BaseSetItem baseSetItem1 = new BaseSetItem();
		baseSetItem1.title = getString(R.string.cache_clear);
		al_items.add(baseSetItem1);
		BaseSetItem baseSetItem2 = new BaseSetItem();
		baseSetItem2.title = getString(R.string.complaint_feedback);
		al_items.add(baseSetItem2);
		BaseSetItem baseSetItem3 = new BaseSetItem();
		baseSetItem3.title = getString(R.string.privacy);
		al_items.add(baseSetItem3);
		BaseSetItem baseSetItem4 = new BaseSetItem();
		baseSetItem4.title = getString(R.string.help_page);
		al_items.add(baseSetItem4);
		BaseSetItem baseSetItem5 = new BaseSetItem();
		baseSetItem5.title = getString(R.string.about_app);
		al_items.add(baseSetItem5);
	}

	private void makeFooter() {
		View view = getLayoutInflater().inflate(
				R.layout.setup_main_footer, null);
		Button btn_logout = (Button) view.findViewById(R.id.btn_loginout);
		btn_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the shared MeFragment; if it is null, the confirm step still deletes the
				// cache folders but skips the logout steps.
				showLoginDialog(CommonField.meFragment);
			}
		});
		
		Button btn_temp = (Button) view.findViewById(R.id.btn_temp);
		btn_temp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent= new Intent(SetupActivity.this,AudioViewActivity.class);
				startActivity(intent);
			}
		});
		listView.addFooterView(view);
	}

	// Confirms logout, then clears cached media and logs out through the fragment
    private void showLoginDialog(final MeFragment fragment) {
		DeleteManageDialog dialog = new DeleteManageDialog(SetupActivity.this,
				getString(R.string.logout), getString(R.string.logout_confirm));
		dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {

			@Override
			public void confirm() {
				// Cleared so the folder deletion during logout shows no cache toast.
				showClearCacheResult = false;
				// Paths are relative to the directory returned by getPrivateDir, for example
				// privateDir/hmc/video.
				String[] cacheDirs = new String[]{"dong2/image", "hmc/video", "hmc/file", "hmc/shortVideo", "hmc/image"};
				deleteDirs(cacheDirs);

				if (fragment != null) {
					// Records in preferences that the user chose to log out, clears the saved
					// services URL, lets the fragment run its logout, then closes this screen.
					LocalPreference.getInstance(ctx).putBoolean("is_logout_yourself",true);
					AndroidMethod.saveKeyKeyElderlyServicesUrl(ctx,null);
					fragment.doneExsitInterface();
					finish();
				}
			}
		});
		dialog.showDialog();
    }
    
    private void showClearCacheDialog() {
		DeleteManageDialog dialog = new DeleteManageDialog(SetupActivity.this,
				getString(R.string.cache_clear), getString(R.string.cacheclear_confirm));
		dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {

			@Override
			public void confirm() {
				try {
					// The flag is true only for this call; deleteDirs catches its own exceptions,
					// so the reset on the next line still runs.
					showClearCacheResult = true;
					String[] cacheDirs = new String[]{"dong2/image", "hmc/video", "hmc/file", "hmc/shortVideo", "hmc/image"};
					deleteDirs(cacheDirs);
					showClearCacheResult = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.showDialog();
	}
    
    private void deleteDirs(String[] cacheDirs) {
    	try {
			// A trailing separator lets each name append directly to form a full path.
			String privateDir = AndroidMethod.getPrivateDir(SetupActivity.this).toString() + File.separator;

			for (String name : cacheDirs) {
				AndroidMethod.deleteDir(privateDir + name);
			}
			// The toast appears only after every folder is processed; because the catch sits
			// outside the loop, one failing deletion skips the remaining folders and the toast.
			if(showClearCacheResult) {
				Toast.makeText(SetupActivity.this, getString(R.string.cacheclear_over), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Clears local data, cookies and the session password flag, broadcasts the logout, then sends
     * a server logout signed through an MD5 entity. Both the success and failure callbacks run
     * logOut, and failure first writes a logout record to a file. An exception in the local steps,
     * including a null fragment, skips the rest of those steps but not the server request.
     */
    private void doneExsitInterface(final MeFragment fragment) {
		try {
			AndroidMethod.deltableData(this);
			fragment.logoutFlag = 1;
			AndroidMethod.clearCookies(this, 0);
			session.setIsSetPasswordToSession(false);
			AndroidMethod.logoutByCast(this);
		} catch (Exception e) {
			e.getMessage();
		}
		MD5Entity md5Entity = new MD5Entity();
		// doneMd5 fills md5Entity from the session before it is sent with the logout request.
		AndroidMethod.doneMd5(session,md5Entity);

		CommonField.meFragment.restService.logout(CommonField.meFragment.sessionId,md5Entity, new Callback<LogoutResponse>() {
			@Override
			public void success(LogoutResponse logoutResponse, Response response) {
				logOut();

			}

			@Override
			public void failure(RetrofitError error) {
				CommonField.meFragment.writeLogoutStrToFile(session);
				logOut();
			}
		});

		// Runs as soon as the request is queued, so the callbacks can arrive after this screen has
		// closed; logOut only touches static state.
		finish();
	}

	private void logOut() {
		// Clears the static location fields on BasicInfoActivity and removes all to-do alarms if
		// the chat screen exists.
		BasicInfoActivity.geoloc_id = null;
		BasicInfoActivity.geoloc_uuid = null;
		if(CommonField.chatNewActivity!=null){
			CommonField.chatNewActivity.deleteAllTodoAlarm();
		}
	}
}
