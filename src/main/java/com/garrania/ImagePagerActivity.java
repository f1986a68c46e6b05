/*
 * Shows a swipeable, full-screen set of images and chooses where the list comes from by the
 * "activityName" intent extra: a collect request over REST, URLs passed in the intent for "news",
 * or a photo list fetched by document and chat id. Once the list exists, setPage attaches an
 * adapter that builds one ImageDetailFragment per URL, keeps a "page of total" indicator, and
 * shows a caption for the current page. Two accelerometer listeners and a Handler share
 * sensor_flag and stretch_flag to switch between portrait and landscape as the device tilts. A
 * button also toggles the orientation by hand.
 */
package com.garrania;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrania.collect.bean.CollectRequest;
import com.garrania.collect.bean.CollectResult;
import com.garrania.collect.bean.Element;
import com.garrania.common.CommonField;
import com.garrania.rest.PictureRequest;
import com.garrania.rest.PictureResponse;
import com.garrania.rest.PictureResponse.PictureInfo;
import com.swipebacklayout.lib.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.senab.photoview.HackyViewPager;

public class ImagePagerActivity extends FragmentActivity implements View.OnLongClickListener
{

	/**
	 * Bundle key for the current page; onSaveInstanceState writes it and setPage reads it back.
	 */
	private static final String	STATE_POSITION		= "STATE_POSITION";
	public static final String	EXTRA_IMAGE_INDEX	= "image_index";
	public static final String	EXTRA_IMAGE_URLS	= "image_urls";
	private HackyViewPager		mPager;
	private int					pagerPosition;	
	private TextView			indicator;
	private LinearLayout		ll,ll2;
	/**
	 * urls, marks and ids are parallel lists in which index i describes the same picture, because
	 * setPage and the adapter look each of them up by pager position.
	 */
	private ArrayList<String> urls		= new ArrayList<String>();
	private ArrayList<String> marks		= new ArrayList<String>();
	private ArrayList<String> ids		= new ArrayList<String>();
	private SessionManager		session;
	private String				sessionId;
	private WPService			restService;
	private TextView			tv_mark;
	private String				docId;
	private Button				btn;
	private String				chatId;
	private String				photoUrlPrefix;
	private List<PictureInfo>	list				= new ArrayList<PictureInfo>();
	private List<Element>		elementsList;
	private String				activityName;
	private String				collectid;
	private String				endpoint;
	private static final String	TAG	= ImagePagerActivity.class.getSimpleName();
	private String index;

	public ImagePagerActivity()
	{
		super();
	}

	/**
	 * Sets the list and start page directly; the loading paths in onCreate append to urls rather
	 * than replace it.
	 */
	public ImagePagerActivity(ArrayList<String> urls, int pagerPosition)
	{
		super();
		this.urls = urls;
		this.pagerPosition = pagerPosition;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		Utils.convertActivityToTranslucent(this);
		hengping=getIntent().getStringExtra("hengping");
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		tv_mark = (TextView) findViewById(R.id.tv_mark);

		Intent intent = getIntent();
		docId = intent.getStringExtra("docId");
		chatId = intent.getStringExtra("chatId");
		activityName =getIntent().getStringExtra("activityName");
		collectid =getIntent().getStringExtra("collectid");
		index =getIntent().getStringExtra("index");
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();

		sessionId = user.get("SessionId");

		endpoint = user.get("Domain");

		// Falls back to the shared endpoint when the session stored no domain, and builds the REST
		// client only for a non-empty endpoint.
		if(endpoint == null){
			endpoint = CommonField.endpoint;
		}

		if(endpoint != null && endpoint.length()>0){
			RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
			restService = restAdapter.create(WPService.class);
		}
		
	     ll = (LinearLayout) findViewById(R.id.ll);
	     btn = (Button) findViewById(R.id.btn);
	     ll.setVisibility(View.VISIBLE);

	     // Toggles the requested orientation: any value other than landscape, including the
	     // initial unspecified one, switches to landscape; landscape switches to portrait.
	     btn.setOnClickListener(new View.OnClickListener()
	     {
			
			@Override
			public void onClick(View v) {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
				}
			}
		});
	     
		// The three branches fill urls and the caption sources in different ways, but each ends by
		// calling setPage once its data is ready.
		if ("CalendarNewActivity".equals(activityName))
		{
			CollectRequest request = new CollectRequest();
			request.collect_id = collectid;

			restService.getCollect(sessionId, request, new Callback<CollectResult>()
			{
			
				@Override
				public void success(CollectResult res, Response response)
				{	
					// The "index" intent extra picks the start page; it is parsed only once the
					// response arrives.
					pagerPosition = Integer.parseInt(index);	
					
					elementsList = res.item.elems;
					
					for (Element obj : res.item.elems)
					{
						urls.add(obj.url);
						
						// Concatenating with "" turns the id into the String the adapter expects.
						ids.add(obj.id+"");
					}

					// setPage runs inside the callback because the list only exists once the
					// response has arrived.
					setPage(savedInstanceState);				
				}
			
				@Override
				public void failure(RetrofitError error)
				{
					String msg = "getCollect failure: " + error.toString();

					Log.d(TAG, msg);
				}
			});
		}
		else if ("news".equals(activityName))
		{		
			// Everything is already in the intent here, so the pager is built straight away
			// without a network call.
			ArrayList<String> url_list=getIntent().getStringArrayListExtra("urls");
			urls.addAll(url_list);
			String pagePosition = getIntent().getStringExtra("pagePosition");
			index =pagePosition;
			pagerPosition = Integer.parseInt(pagePosition);			
			ArrayList<String> marks_list =getIntent().getStringArrayListExtra("marks");
			// Marks are optional; with none, marks stays empty and setPage shows no caption.
			if(marks_list!= null && marks_list.size()>0){
				marks.addAll(marks_list);
			} 
			setPage(savedInstanceState);		
		}
		else
		{
			PictureRequest request = new PictureRequest();
			request.setDocId(docId);
			request.setId(chatId);

			restService.getPhotosFrom(sessionId, request, new Callback<PictureResponse>()
			{

				@Override
				public void success(PictureResponse res, Response response)
				{
					if (res != null)
					{
						// Nothing is built unless the server reports success, so the pager stays
						// empty on a rejected request.
						if (res.isSuccess() == true)
						{
						
							photoUrlPrefix = res.getPhotoUrlPrefix();
							list = res.getList();
							pagerPosition = Integer.parseInt(res.getIndex());
							
							for (PictureInfo obj : list)
							{
								String ext=obj.getExt();
								int width=obj.getWidth();
								int height=obj.getHeight();
								// Example: prefix "p/", suffix "a.gif", width 200 and height 100
								// give "p/a.gif,gif,200,100".
								if(ext.equals("image/gif")){
								String url = photoUrlPrefix + obj.getPhotoUrlSuffix();
								// gif entries carry their size: "url,gif,width,height"
								url=url+","+"gif";
								url=url+","+width;
								url=url+","+height;
								urls.add(url);
								}else{
									urls.add(photoUrlPrefix + obj.getPhotoUrlSuffix());
								}		
								String mark = obj.getCrmk();
								
								// Blank marks become "" so that setPage hides the caption panel
								// for that page.
								if (mark == null || mark.trim().length() == 0)
									mark = "";

								// Exactly one mark and one id are added per picture, which keeps
								// them aligned with urls.
								marks.add(mark);
								ids.add(obj.getId());
							}
							
							setPage(savedInstanceState);
						}
					}
					else
					{
						Log.d(TAG, "getDocs Error:" + response.toString());
					}

				}

				@Override
				public void failure(RetrofitError arg0)
				{
					String msg = "getPhotosFrom failure: " + arg0.toString();

					Log.d(TAG, msg);
				}
			});

		}
		// Orientation tracking starts on every path, even before any image data has loaded.
		initSensor();
	}
	/**
	 * stretch_flag records the orientation the handler last applied and sensor_flag the tilt range
	 * listener2 last saw (true for portrait, false for landscape); both start as portrait.
	 */
	private boolean stretch_flag=true;
	private boolean sensor_flag=true;
	private SensorManager	sm1;
	private Sensor			sensor1;	
	private OrientationSensorListener1	listener1;	
	private SensorManager	sm2;
	private Sensor			sensor2;
	public void initSensor()
	{
		sm1 = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener1 = new OrientationSensorListener1(handler);
		sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
		
		sm2 = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor2 = sm2.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener2 = new OrientationSensorListener2();
		sm2.registerListener(listener2, sensor2, SensorManager.SENSOR_DELAY_UI);
	}
	
	/**
	 * Turns accelerometer readings into a 0–359 degree tilt and posts it to the handler, but only
	 * while the tilt range and the applied orientation disagree.
	 */
	public class OrientationSensorListener1 implements SensorEventListener {
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;
		
		public static final int ORIENTATION_UNKNOWN = -1;
		private Handler rotateHandler;

		public OrientationSensorListener1(Handler handler) {
			rotateHandler = handler;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// While the tilt agrees with the applied orientation, no rotation is requested.
			if(sensor_flag==stretch_flag){
         		return;   
			}
			float[] values = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			// The angle is used only when the in-plane component X²+Y² is at least a quarter of
			// Z²; a device lying flat keeps ORIENTATION_UNKNOWN (-1).
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the z
			// value
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29577957855f;
				// Example: with the device on its side, values ≈ (9.8, 0, 0) give X = -9.8 and Y =
				// 0, atan2(0, -9.8) = 180°, orientation = 90 - 180 = -90, which normalises to 270.
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				orientation = 90 - Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}

			// Message 888 carries the angle in arg1; onDestroy removes any that are still pending.
			if (rotateHandler != null)
				rotateHandler.obtainMessage(888, orientation, 0)
						.sendToTarget();
		}

	}

	private OrientationSensorListener2	listener2;

	/**
	 * Runs on every reading and only classifies the tilt into sensor_flag, which lets listener1
	 * act on a change.
	 */
	public class OrientationSensorListener2 implements SensorEventListener {

		public static final int ORIENTATION_UNKNOWN = -1;
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the z
			// value
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29577957855f;
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				orientation = 90 - Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}
			
			// 226–314 counts as landscape and 316–359 or 1–44 as portrait; other angles, the exact
			// boundaries and -1 leave sensor_flag unchanged.
			if (orientation > 225 && orientation < 315) {
				sensor_flag =false;
			}else if (orientation >315 && orientation < 360 || orientation > 0	&& orientation<45) {
				sensor_flag =true;
			}	
			
			// Registers listener1 again whenever the tilt and the applied orientation agree.
			if(stretch_flag==sensor_flag){
				sm1.registerListener(listener1,sensor1,SensorManager.SENSOR_DELAY_UI);
			}

		}

	}
	
	String hengping;
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what != 888) {
				return;
			}

			int orientation = msg.arg1;

			// Angles between 45 and 225 deliberately leave the orientation as it is.
			if (orientation > 45 && orientation < 135) {
				
			} else if (orientation > 135 && orientation < 225) {
				
			} else if (orientation > 225 && orientation < 315) {
				System.out.println("切换成横屏");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// Setting both flags to the same value makes listener1 ignore readings until
				// listener2 sees the other range.
				sensor_flag =false;
				stretch_flag =false;	
			} else if ((orientation > 315 && orientation < 360)
					|| (orientation > 0 && orientation < 45)) {
				System.out.println("切换成竖屏");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				sensor_flag =true;
				stretch_flag =true;			
			}
		}
	};
	
	/**
	 * Builds the pager from the filled lists. The page-change listener is registered before
	 * setCurrentItem, so a non-zero start page also updates the indicator and caption.
	 */
	private void setPage(final Bundle savedInstanceState)
	{
		try
		{
			mPager = (HackyViewPager) findViewById(R.id.pager);
			ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), urls,ids);
			mPager.setAdapter(adapter);
			
			indicator = (TextView) findViewById(R.id.indicator);
			
			// The indicator starts at page 1; it is rewritten on page selection.
			CharSequence text = getString(R.string.viewpager_indicator, 1,	mPager.getAdapter().getCount());
			indicator.setText(text);
			
			// Element subjects from the collect path take priority over marks when choosing the
			// caption.
			if((elementsList != null && elementsList.size() > 0)||(marks != null && marks.size() > 0)){
				String mark = null;
				if(elementsList != null && elementsList.size() > 0){
					mark = elementsList.get(0).subject;
				}else if(marks != null && marks.size() > 0){
					mark = marks.get(0);
				}	
			
        	if(mark == null || "".equals(mark)) {    		
        		ll2.setVisibility(View.GONE);	    		
	    	}else{	             		
	    		ll2.setVisibility(View.VISIBLE);	
	    		tv_mark.setText(mark);
	    		
	    		// Posted so that the line count is read after layout; a caption longer than four
	    		// lines is capped at four and made scrollable.
	    		tv_mark.post(new Runnable() {
	    	        @Override
	    	        public void run() {
	    	           int lineCount = tv_mark.getLineCount();
	    	           
	    	           if(lineCount > 4){
	    	        	   tv_mark.setSingleLine(false);
	    	        	   tv_mark.setMaxLines(4);
	    	        	   tv_mark.setMovementMethod(ScrollingMovementMethod.getInstance());
	    	           }  	          
	    	        }
	    		});  		
	    	}
			}

			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{

				@Override
				public void onPageScrollStateChanged(int arg0)
				{

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2)
				{

				}

				@Override
				public void onPageSelected(int position)
				{
					CharSequence text = getString(
							R.string.viewpager_indicator,
							position + 1,
							mPager.getAdapter().getCount());
					indicator.setText(text);

					if ((elementsList != null && elementsList.size() > 0)||(marks != null && marks.size() > 0))
					{
						String mark = null;										
						if(elementsList != null && elementsList.size() > 0){
							// Indexed by pager position, so elementsList and marks must be at
							// least as long as urls.
							mark = elementsList.get(position).subject;
						}else if(marks != null && marks.size() > 0){
							mark = marks.get(position);
						}	
	
	                	if(mark == null || "".equals(mark)) {	                		
	                		ll2.setVisibility(View.GONE);	    		
				    	}else{	             		
				    		ll2.setVisibility(View.VISIBLE);	
				    		tv_mark.setText(mark);				    		
				    		tv_mark.post(new Runnable() {
				    	        @Override
				    	        public void run() {
				    	           int lineCount = tv_mark.getLineCount();		    	           
				    	           if(lineCount > 4){
				    	        	   tv_mark.setSingleLine(false);
				    	        	   tv_mark.setMaxLines(4);
				    	        	   tv_mark.setMovementMethod(ScrollingMovementMethod.getInstance());				    
				    	        	}	    	        
				    	        }
				    		});  		
				    	}
					}

				}
			});

			// A saved position from a recreated activity overrides the start page from the intent
			// or the server.
			if (savedInstanceState != null)
			{
				pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			}

			mPager.setCurrentItem(pagerPosition);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// mPager is still null until the data has loaded, and in that case no position is saved.
		if (mPager != null)
		{
			outState.putInt(STATE_POSITION, mPager.getCurrentItem());
		}
	}

	@Override
	protected void onDestroy() {
		// Both listeners are unregistered and pending 888 messages removed so that no rotation is
		// requested after destruction.
		if (sm2 != null && listener2 != null) {
			sm2.unregisterListener(listener2);
		}
		if (sm1 != null && listener1 != null) {
			sm1.unregisterListener(listener1);
		}
		handler.removeMessages(888);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("screenHeight  " + CommonField.deviceHeight);
		System.out.println("screenWidth  " + CommonField.deviceWidth);
	}

	@Override
	public boolean onLongClick(View arg0)
	{
		switch (arg0.getId())
		{

			case R.id.pager:
				Toast.makeText(this, "shdhdshhds", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;

		}
		// Returning false leaves the long click unconsumed.
		return false;
	}
	private void reservedHook(String loginName, String loginPwd, String domain, WPService restService)
	{

	}

	/**
	 * Creates pages on demand from the same list instances the activity fills.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter
	{

		public ArrayList<String> fileList;
		public ArrayList<String> ids;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList,ArrayList<String> ids) {
			super(fm);
			this.fileList = fileList;
			this.ids = ids;
		}

		@Override
		public int getCount()
		{
			// A null list counts as zero pages.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			String url = fileList.get(position);
			
			String id = null;
			// The news path fills no ids, so its fragments receive a null id.
			if(ids !=null && ids.size()>0){
				id = ids.get(position);
			}	
			return ImageDetailFragment.newInstance(url,id);
		}

	}

}
