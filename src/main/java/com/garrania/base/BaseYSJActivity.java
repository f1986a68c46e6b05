/*
 * Base activity for swipe-back screens. On creation it registers itself with AppManager, takes a
 * snapshot of the active network, builds a Retrofit WPService from the stored session, and pins
 * font scaling to the screen density. While the screen is resumed it listens to the accelerometer.
 * A strong shake, at most once every 2000 ms, posts a message to handlerShake, which rebuilds the
 * service if needed and sends a "摇一摇" update report carrying session, region, location and device
 * fields. It also answers runtime permission results with a toast on grant, or a dialog that leads
 * to the app's settings page on denial.
 */
package com.garrania.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.model.UserRegularUpdateRequest;
import com.garrania.model.UserRegularUpdateResult;
import com.swipebacklayout.lib.SwipeBackLayout;
import com.swipebacklayout.lib.app.SwipeBackActivity;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaseYSJActivity extends SwipeBackActivity
{
	/**
	 * Assigned only in onCreate, so xy_source in the shake report reflects the network state when
	 * the activity was created, not when the shake happened.
	 */
	public NetworkInfo info1;
	public WPService restService1;
	/**
	 * Static, so this value and sessionId1 are shared by every instance of every subclass, and
	 * each call to initRestService1 overwrites them.
	 */
	private static String endpoint1;
	private static String sessionId1;
	/**
	 * Set only by initRestService1; handlerShake and RequestUserRegularUpdate1 read it and depend
	 * on onCreate having run first.
	 */
	private SessionManager session1;
	public ActionBar actionBar;
	private final static String TAG = "BaseYSJActivity";
	// 上次检测时间
	private long lastInTime;
	// 当前时间
	private long newTime;
	//摇一摇
	private static final int VIBRATE_DURATION = 20;
	/**
	 * Message code that handlerShake checks to recognise a shake posted by sensorEventListener.
	 */
	private static final int SENSOR_SHAKE = 10;
	private SensorManager sensorManager; // 传感器感应器管理器
	private Vibrator vibrator;
	private SwipeBackLayout mSwipeBackLayout;
	private int edgeFlag = 1;
	// 创建一个SensorEventListener监听类，这里是对加速度的监听
	private SensorEventListener sensorEventListener = new SensorEventListener()
	{
		/*
		 * 重写SensorEventListener的方法
		 * 触发方法：当检测到传感器信息改变时，会执行这个方法
		 */
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			float[] values = event.values;
			// 获取三个方向值
			float x = values[0];
			float y = values[1];
			float z = values[2];

			// Accelerometer values are in m/s² and include gravity, so a phone at rest reads about
			// 9.8 on one axis; a limit of 19, roughly twice gravity, needs a real jolt on at least
			// one axis.
			if ((Math.abs(x) > 19 || Math.abs(y) > 19 || Math.abs(z) > 19))
			{
				newTime = System.currentTimeMillis();
				// Debounces the report. With shakes at t=0, t=1500 and t=2500 ms, the first fires,
				// the second is dropped (1500 < 2000), and the third fires (2500 − 0 > 2000).
				// lastInTime starts at 0, so the very first shake always passes.
				if (newTime - lastInTime > 2000)
				{
					lastInTime = newTime;
					Message msg = new Message();
					msg.what = SENSOR_SHAKE;
					handlerShake.sendMessage(msg);
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	};

	/**
	 * Created during field initialisation, so it binds to the thread that constructs the activity,
	 * and the report is started from that thread rather than from inside the sensor callback.
	 */
	Handler handlerShake = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == SENSOR_SHAKE)
			{
				//通知服务
				if (restService1 == null)
				{
					// restService1 stays null when there was no session id at creation, so the
					// service is built again here, for example after the user has logged in.
					initRestService1();
				}
				// Read again because the stored session id may have changed since the service was
				// built.
				sessionId1 = session1.getUserDetails().get("SessionId");
				if (sessionId1 != null && restService1 != null)
				{
					RequestUserRegularUpdate1();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// 获取网络状态
		ConnectivityManager cManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		info1 = cManager.getActiveNetworkInfo();
		initRestService1();
		//获取 传感器 管理服务
		sensorManager = (SensorManager)BaseYSJActivity.this.getSystemService(BaseYSJActivity.this.SENSOR_SERVICE);
		//震动
		vibrator = (Vibrator) BaseYSJActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
		//侧滑
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.addSwipeListener(swipeListener);
		// 禁用全局字体放大
		DisplayMetrics displayMatrics = getResources().getDisplayMetrics();
		// Making scaledDensity equal to density makes sp sizes render like dp, ignoring the system
		// font-size setting; onRestart applies this again.
		displayMatrics.scaledDensity = displayMatrics.density;

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}



	// 重新回到初始化界面的
	@Override
	protected void onRestart()
	{
		// 禁用全局字体放大
		DisplayMetrics displayMatrics = getResources().getDisplayMetrics();
		displayMatrics.scaledDensity = displayMatrics.density;
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		//如果 SensorManager 对象成功建立
		if(sensorManager!=null)
		{
			// 注册listener，第三个参数是采样频率
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), sensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause()
	{
		if(sensorManager!=null)
		{
			// 取消注册
			sensorManager.unregisterListener(sensorEventListener);
		}
		super.onPause();
	}


	/**
	 * Registered on the swipe-back layout in onCreate; all three callbacks are empty.
	 */
	SwipeBackLayout.SwipeListener swipeListener = new SwipeBackLayout.SwipeListener()
	{

		@Override
		public void onScrollStateChange(int state, float scrollPercent)
		{
		}

		@Override
		public void onEdgeTouch(int edgeFlag)
		{
		}

		@Override
		public void onScrollOverThreshold()
		{
		}

	};




	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 初始化RestService
	 */
	public void initRestService1()
	{
		session1 = new SessionManager(getApplicationContext());
		endpoint1 = session1.getUserDetails().get("Domain");
		// Falls back to CommonField.endpoint when the session has no stored Domain.
		if (endpoint1 == null)
		{
			endpoint1 = CommonField.endpoint;
		}
		sessionId1 = session1.getUserDetails().get("SessionId");
		// The service is built only when a session id exists; otherwise restService1 keeps its
		// previous value, which is null on the first call.
		if (session1 != null && sessionId1 != null)
		{
			try
			{
				RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint1).build();
				restService1 = restAdapter.create(WPService.class);
			}
			catch (Exception e)
			{
				// An exception from the builder, such as one caused by an unusable endpoint, is
				// only printed, and restService1 is left unchanged.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 摇一摇后通知服务器
	 */
	private void RequestUserRegularUpdate1()
	{
		UserRegularUpdateRequest request = new UserRegularUpdateRequest();
		request.appversion = AndroidMethod.getVersionCode(BaseYSJActivity.this);
		request.province_id = session1.getUserDetails().get("province_id");
		request.city_id = session1.getUserDetails().get("city_id");
		request.district_id = session1.getUserDetails().get("district_id");
		request.scopeid = CommonField.scopeid;
		request.device = "安卓版本号：" + android.os.Build.VERSION.RELEASE + ";获取手机型号:" + Build.MODEL + ";";
		request.xy = CommonField.locX + " " + CommonField.locY;
		request.msg = "摇一摇";
		// The source is "wifi" for an active Wi-Fi network, "数据流量" for any other active network
		// type, and "GPS" when there was no active network at creation.
		if (info1 != null)
		{
			if (info1.getType() == ConnectivityManager.TYPE_WIFI)
			{
				request.xy_source = "wifi";
			}
			else
			{
				request.xy_source = "数据流量";
			}
		}
		else
		{
			request.xy_source = "GPS";
		}
		request.alerttype = "17";
		request.sessionlanguage = CommonField.localLanguage;
		request.device_agent = Build.BRAND + ":" + Build.MODEL;
		request.clientid = CommonField.getuiClientid;
		request.xmpp_active = CommonField.xmppActive;
		// Retrofit 1 runs the call asynchronously, and both callbacks ignore the outcome, so a
		// failed report is silent and is not retried.
		restService1.userRegularUpdate(sessionId1, request, new Callback<UserRegularUpdateResult>()
		{
			@Override
			public void success(UserRegularUpdateResult result, Response response)
			{
			}

			@Override
			public void failure(RetrofitError retrofitError)
			{

			}
		});
	}

	// 震动milliseconds毫秒
	private void vibrate(long milliseconds)
	{
		Vibrator vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern {0, ms} starts at once and vibrates for the given duration; a repeat index of -1
		// means it plays only once.
		vib.vibrate(new long[]{0,milliseconds},-1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// 此处为android 6.0以上动态授权的回调，用户自行实现。
		if (grantResults.length == 0)
		{
			// An empty result array arrives when the permission request is interrupted, so there
			// is nothing to report.
			return;
		}
		// On API 33 and above, every result is ignored here, including those for request codes
		// that fall to super.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			return;
		}

		// Only the first grant result is checked. Codes 3 and 7 both map to the camera messages, 1
		// and 8 to location, 5 to phone, and 4 to audio recording. Codes 9 and 10 are consumed
		// silently, and any other code goes to super.
		switch (requestCode) {
			case 3:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					popAlterDialog(getString(R.string.permission_camera), getString(R.string.permission_camera_deny));
				} else {
					showShortMsg(getString(R.string.permission_camera_ok));
				}
				break;
			case 1:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					popAlterDialog(getString(R.string.Position), getString(R.string.permission_location_deny));
				} else {
					showShortMsg(getString(R.string.permission_location_ok));
				}
				break;
			case 5:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					popAlterDialog(getString(R.string.permission_phone), getString(R.string.permission_phone_deny));
				} else {
					showShortMsg(getString(R.string.permission_phone_ok));
				}
				break;
			case 4:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					popAlterDialog(getString(R.string.permission_record_audio), getString(R.string.permission_record_audio_deny));
				} else {
					showShortMsg(getString(R.string.permission_record_audio_ok));
				}
				break;
			case 7:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					popAlterDialog(getString(R.string.permission_camera), getString(R.string.permission_camera_deny));
				} else {
					showShortMsg(getString(R.string.permission_camera_ok));
				}
				break;
			case 8:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					popAlterDialog(getString(R.string.Position), getString(R.string.permission_location_deny));
				} else {
					showShortMsg(getString(R.string.permission_location_ok));
				}
				break;
			case 9:
				break;
			case 10:
			{
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private void showShortMsg(String str) {
		Toast.makeText(BaseYSJActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	private void popAlterDialog(String title, String message) {
		// The positive button opens this app's details page in system settings in a new task; if
		// that launch throws, a toast is shown instead, and the dialog is dismissed in both cases.
		new AlertDialog.Builder(BaseYSJActivity.this)
				.setTitle(getString(R.string.permission_use_alert))
				.setMessage(message)
				//取消
				.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				//设置
				.setPositiveButton(getString(R.string.the_setup), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						try {
							// 跳转到应用详情设置页
							Uri packageURI = Uri.parse("package:" + BaseYSJActivity.this.getPackageName());
							Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							BaseYSJActivity.this.startActivity(intent);
						} catch (Exception E) {
							showShortMsg(getString(R.string.jump_fail));
						}
						dialog.dismiss();
					}
				}).create().show();
	}

}
