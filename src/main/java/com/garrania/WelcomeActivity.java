/*
 * Launch gate that applies any saved base URL, refreshes home-screen widgets and routes the user
 * 500 ms later. With no session id it opens LoginActivity tagged with TAG; otherwise it resolves
 * the tab-bar sequence and opens ChatNewActivity when that yields items. It finishes itself in
 * both cases, and onDestroy drops the pending message so a closed gate routes nowhere.
 */
package com.garrania;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.garrania.appwidget.ToDoListProvider;
import com.garrania.common.CommonField;
import com.log.CrashLogUtil;
import com.garrania.common.Preference;
import com.garrania.mainbottom.BottomFactory;
import com.garrania.mainbottom.BottomItem;

import java.util.ArrayList;

public class WelcomeActivity extends AppCompatActivity {
	public static final String TAG = "WelcomeActivity";
	public final static String IS_OPEN_MAIN_PAGER_KEY = "is_open_main_pager_key";
	public NetworkInfo info;
	private SessionManager session;
	private String sessionId;
	private WPService restService;
	Preference pf;
	private int[] widgetIDs;
	private String tabbar_sequence, tabbar_date_saved;
	private AppWidgetManager appWidgetManager;

	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (sessionId == null) {// 首次使用进入登录页面
				Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
				intent.putExtra("from", TAG);
				startActivity(intent);
				finish();
			} else {

				needGetUserTabbars();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initBaseUrl();
		// A second launch into a task that already has activities finishes here, after the base
		// URL is applied but before any routing is scheduled.
		if (!isTaskRoot()){
			finish();
			return;
		}

		CommonField.welcomeActivity = this;
		CrashLogUtil.getInstance(getApplicationContext()).uploadCrashInfoLog();
		session = MyApplication.getInstance().session;
		sessionId = MyApplication.getInstance().sessionId;
		restService = MyApplication.getInstance().restService;
		// The message code 1 is not read; any message triggers routing.
		handler.sendEmptyMessageDelayed(1, 500);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

		if (appWidgetManager != null)
			widgetIDs = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), ToDoListProvider.class));
		if (widgetIDs != null) {
			Intent intent = new Intent(getApplicationContext(), ToDoListProvider.class);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIDs);
			sendBroadcast(intent);
		}
	}

	private void initBaseUrl(){
        pf = new Preference( this,"sendMsg");
        String url= pf.getString("practice");
        // Only a non-empty saved value replaces hostRoot, and endpoint is then rebuilt from it;
        // otherwise both keep their current values.
        if(url!=null&&url.length()>0)
		{
			CommonField.hostRoot = url;
			CommonField.endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
		}
    }

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private boolean needGetUserTabbars() {

		tabbar_sequence = session.getUserDetails().get("tabbar_sequence");
		// A missing or blank session value falls back to CommonField.default_tabbar_sequence.
		if (tabbar_sequence == null || tabbar_sequence.trim().length() == 0)
			tabbar_sequence = CommonField.default_tabbar_sequence;

		ArrayList<BottomItem> bottomItems_define = BottomFactory.getInstance(this)
				.getBottomItemsDefineWithSessionBarStr(tabbar_sequence);

		if (bottomItems_define != null && bottomItems_define.size() > 0) {
			Intent intent = new Intent(this, ChatNewActivity.class);
			this.startActivity(intent);
		}
		// Finishes whether or not ChatNewActivity was started; the returned false is not read by
		// the handler.
		finish();



		return false;
	}

}
