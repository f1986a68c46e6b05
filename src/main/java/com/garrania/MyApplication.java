/*
 * Sets up process-wide services once in onCreate: the log path, text scaling pinned to screen
 * density, Glide's tag id, the uncaught-exception handler, string resources copied into static
 * fields, Universal Image Loader, the lunar calendar, logging and the crash handler. getInstance
 * lazily completes the singleton on its first call: it builds the session, reads the stored
 * session id and creates the Retrofit service. Activities registered through addActivity are
 * finished together by exit before the process ends.
 */
package com.garrania;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import calendarview.LunarCalendar;

import com.bumptech.glide.request.target.ViewTarget;
import com.log.CrashHandler;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.LogUtils;
import com.wanjian.cockroach.Cockroach;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit.RestAdapter;

@SuppressWarnings({ "deprecation", "unused" })
public class MyApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler {

	private RestAdapter restAdapter;
	public WPService restService;
	private String endpoint;
	public String sessionId;
	public SessionManager session;
	// Stays null until the first getInstance call; application, set in onCreate, is the object it
	// then points to.
	private static MyApplication instance;
	private Context context;
	private static MyApplication application;

	 public String	schemeCenterUrl;

	// Filled by addActivity; exit finishes every non-null entry.
	private List<Activity> mList = new LinkedList();
	public static HashMap<String, String> hmUserUndel = new HashMap<String, String>();
	public static HashMap<Integer, String> hmCompanyNeedApi = new HashMap<Integer, String>();
	public String logPath;

	@Override
	public void onCreate() {
		super.onCreate();

		logPath = AndroidMethod.getPrivateDir(this).toString() + File.separator + "hmc/log/";
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Making scaledDensity equal to density makes sp behave like dp, so text size ignores the
		// user's font-scale setting.
		dm.scaledDensity = dm.density;

		// Glide's ViewTarget stores its request under this id, leaving each view's plain tag free
		// for app code.
		ViewTarget.setTagId(R.id.tag_glide);

		// Makes this object the default handler. CrashHandler.init runs later in onCreate, and if
		// it installs its own default handler, that handler replaces this one.
		Thread.setDefaultUncaughtExceptionHandler(this);//捕获异常

		application = this;
		// context must be set before setCommonValueToGloble, which reads every resource through
		// it.
		context = getApplicationContext();;
		setCommonValueToGloble();
		initImageLoader();
		LunarCalendar.init(application);
		LogUtils.init(this);
		CrashHandler.getInstance().init(this);
		AndroidMethod.getSignInfo(this);
	}

	private void cockRoach() {
		Cockroach.install(new Cockroach.ExceptionHandler() {
			@Override
			public void handlerException(Thread thread, Throwable e) {
			}
		});
	}

	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.friend_change)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();

		// The loader uses 4 threads at priority MIN_PRIORITY+3 = 4, a weak-reference memory cache
		// capped at 20971520 bytes (20 MB), and a disc cache of 100 MB or 500 files. LIFO order
		// loads the newest requests first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(
				defaultOptions).threadPoolSize(4).threadPriority(Thread.MIN_PRIORITY + 3).memoryCache(new WeakMemoryCache())
				.discCacheSize(100 * 1024 * 1024).memoryCacheSize(20971520).tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(500)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static Context getContext() {
		return application;
	}


	// Synchronized, so only the first caller fills the singleton. It needs onCreate to have set
	// application first; otherwise instance stays null and the field writes below throw.
	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = application;
			instance.session = new SessionManager(getContext());
			instance.endpoint=CommonField.endpoint;
			// Null when no session id was stored, and initRestService then does nothing.
			instance.sessionId=instance.session.getUserDetails().get("SessionId");
			instance.initRestService();
			CommonField.localLanguage= AndroidMethod.getCurrentLanguage(getContext()) ;
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	// System.exit in finally ends the process even when a finish() call throws.
	public void exit() {
		try {
			for(Activity activity:mList){
				if(activity!=null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			System.exit(0);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		System.out.println("uncaughtException");
		Intent intent = new Intent(MyApplication.this, ChatNewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		System.exit(0);// 结束进程

	}

	class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Intent.ACTION_TIME_TICK)){


			}
		}
	}

	public static String WX_APP_ID;
	public static String WX_MCH_ID;
	public static String WX_API_KEY;

	public static String ALIPAY_PARTNER;
	public static String ALIPAY_SELLER;
	public static String ALIPAY_RSA_PRIVATE;

	public static String notification_id;
	public static String apk_path;
	public static String apk_xz_path;
	public static String notification_xz_id;

	// Copies string resources into static fields so other classes can read them without a Context.
	public void setCommonValueToGloble() {
		WX_APP_ID = context.getString(R.string.WX_APP_ID);
		WX_MCH_ID = context.getString(R.string.WX_MCH_ID);
		WX_API_KEY= context.getString(R.string.WX_API_KEY);

		ALIPAY_PARTNER=context.getString(R.string.ALIPAY_PARTNER);
		ALIPAY_SELLER= context.getString(R.string.ALIPAY_SELLER);
		ALIPAY_RSA_PRIVATE=context.getString(R.string.ALIPAY_RSA_PRIVATE);

		notification_id=context.getString(R.string.notification_id);
		apk_path=context.getString(R.string.apk_path);
		apk_xz_path=context.getString(R.string.apk_xz_path);
		notification_xz_id=context.getString(R.string.notification_xz_id);
	}

	public static String GAODE_APPKEY;
	public static String BAIDU_APPKEY;
	public static String GOOGLE_APPKEY;
	public static String FACEBOOK_APPKEY;
	public static String DIANPING_APPKEY;
	public static String DIANPING_SECRET;

	public static String UMENG_APPKEY;

	// Does nothing without a session id. With one, it publishes endpoint, session id and this
	// context to AndroidMethod's static fields, but builds the Retrofit service only for a
	// non-empty endpoint, so restService can stay null.
	public void initRestService() {
		if (sessionId != null) {
			AndroidMethod.requestDomain = endpoint;
			AndroidMethod.sessionId=sessionId;
			AndroidMethod.requestContext=this;
			if (endpoint != null && !endpoint.equals("")) {
				restAdapter = new RestAdapter.Builder()
						.setLogLevel(RestAdapter.LogLevel.NONE)
						.setEndpoint(endpoint).build();
				restService = restAdapter.create(WPService.class);
			}
		}
	}
}
