/*
 * Keeps a message desk service running alongside an accessibility service that ignores every event
 * it receives. Once connected, the service publishes itself in static fields and starts a timer
 * that calls checkGetuiService at once and then every 90 seconds. Each later tick reads the
 * logged-in user from the session: with no user it stops DeskService, otherwise doDeskService
 * starts it when it is down and the stored assistant setting allows it. onDestroy stops the timer
 * so a later connection can schedule a new one.
 */
package com.garrania.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Preference;
import com.garrania.sendmessage.DeskService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MsgAssistService extends AccessibilityService {
	private final String TAG = getClass().getSimpleName();
	public static MsgAssistService mService;
	/**
	 * True from connection until onInterrupt or onDestroy; an interrupt clears it but leaves the
	 * timer running.
	 */
	public static boolean mIsStart = false;

	public static final String GeTuiProcessName = "com.garrania:pushservice";
	public static final String DeskProcessName = "com.garrania.sendmessage.DeskService";
	private Preference pf;
	private SessionManager session;
	private static boolean first = true;

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		mIsStart = true;
		mService = this;

 		// The static first flag turns false after the first run, so a later reconnect in the same
 		// process does not schedule a second timer. onDestroy shuts the timer down and sets it true.
 		if (first && scheduledThreadPool == null) {
			scheduledThreadPool = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors());
			scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					checkGetuiService();
					first = false;
				}
			}, 0, 90, TimeUnit.SECONDS);
		}
	}

	@Override
	public void onInterrupt() {
		mIsStart = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mIsStart = false;
		if (scheduledThreadPool != null) {
			scheduledThreadPool.shutdownNow();
			scheduledThreadPool = null;
			first = true;
		}
	}

	private ScheduledExecutorService scheduledThreadPool;
	private void checkGetuiService() {
		try {

			Log.e("guard","("+TAG+") getui run : true");

			boolean isDeskRun = AndroidMethod.isServiceRunning(this, DeskProcessName);
			// The session is created on the first tick and that tick does nothing else, so the
			// user check starts 90 seconds after connection.
			if(session== null){
				session = new SessionManager(this);
			}else {
				String idUser = session.getUserDetails().get("IdUser");
				//如果用户登出了，则停止desk服务
				if(idUser == null) {
					Intent deskServiceIntent = new Intent(this, DeskService.class);

					stopService(deskServiceIntent);
				}else {
					doDeskService(isDeskRun);
				}
				Log.e("guard","("+TAG+") desk run : " + String.valueOf(isDeskRun));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doDeskService(boolean isDeskRun){
		// Only acts when the running check reports the desk service down. The setting must be
		// exactly the string true; null or any other value leaves the service stopped.
		if(!isDeskRun){
			try{
				pf = new Preference(this, "msg_assistant");
				String assistant = pf.getString("msg_assistant");
				if(assistant == null){
					assistant = "false";
				}else if(assistant instanceof String){
					if(assistant.equals("true")){
						Intent deskServiceIntent = new Intent(this, DeskService.class);
						startService(deskServiceIntent);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
