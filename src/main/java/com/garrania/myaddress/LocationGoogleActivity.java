/*
 * Shows a map in one of three modes chosen by intent extras. In the first, the user picks and
 * saves a location. In the second, the user picks a location and sends a map snapshot to chat. In
 * the third, a saved address is viewed, with routes handed to installed map apps. Coordinates
 * arrive as "lon lat" strings from the intent or the server and pass through MyUtils.gcj_To_Gps84
 * before being drawn; the camera center tracked in myCode passes through gps84_To_Gcj02 before it
 * is sent or compared. onCreate parses extras and requests the map, onMapReady wires listeners and
 * draws markers, and the title, navigation and panel clicks drive saving, snapshotting or
 * navigation. The handler brings toasts, geocoded text and the delayed snapshot onto the thread
 * that created the activity.
 */
package com.garrania.myaddress;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.myaddress.adapter.NavigationAdapter;
import com.garrania.myaddress.addressbean.AddressRequest;
import com.garrania.myaddress.addressbean.GetAddressResult;
import com.garrania.myaddress.bean.Address_component;
import com.garrania.myaddress.bean.Bean;
import com.garrania.myaddress.bean.JsonBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers itself as the map's ready, click, camera-change and my-location-button listener, and
 * as the click handler for the navigation button, the message panel and the title action.
 */
public class LocationGoogleActivity extends BaseYSJActivity implements OnMapReadyCallback,
		GoogleMap.OnMapClickListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMyLocationButtonClickListener,
		View.OnClickListener

{
	private GoogleMap googleMap;
	private MapFragment mapFragment;
	private WaitDialog waitDialog;
	private ImageButton ib_navigation;
	private LinearLayout ll_msg;
	private ImageView iv;
	private LinearLayout ll_navigation; // 展示状态与编辑状态的layout
	private TextView tv_name;
	private TextView tv_location;
	private LinearLayout back_actionBar;
	private TextView textView_title11;
	private LinearLayout title_linner;
	/**
	 * Connect timeout in milliseconds for MyThread's request, 15 * 1000 = 15000.
	 */
	private static final int TIMEOUT = 15 * 1000;
	private UiSettings uiSettings;
	/**
	 * Only the default; onCreate always replaces it with the intent's "zoom" extra or 14, and it
	 * is read only by onMyLocationButtonClick.
	 */
	private float zoom = 17f;
	private int durationMs = 300;
	/**
	 * Holds the latest camera target, which is the position that send and save act on.
	 */
	private MyCode myCode = new MyCode();
	private RestAdapter restAdapter;
	private SessionManager session;
	private String domain;
	private String sessionId;
	private GetAddressResult entity;// 地址实体类
	private String id;
	private String uuid;
	/**
	 * x0 is the saved address's latitude and y0 its longitude; the pair 0.0, 0.0 means no saved
	 * address is known.
	 */
	private Double x0;
	private Double y0;
	/**
	 * Converted device location, set by updateView; while it is null, navigation and the
	 * my-location button only show a toast.
	 */
	private MyPosition myPosition;
	private RelativeLayout re;
	private String[] strs;
	/**
	 * Created on the activity's thread, so the map and UI calls in handleMessage run there even
	 * when MyThread posts from its own thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(LocationGoogleActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(LocationGoogleActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Keeps the geocoded address so getSnapshot can attach it to the sent entity.
				text = msg.obj.toString();
				Toast.makeText(LocationGoogleActivity.this, text, Toast.LENGTH_SHORT).show();
				break;
			// Posted with a 300 ms delay from the send action in onClick.
			case SCREENSHOT:
				getSnapshot();
				break;
			}
		};
	};
	/**
	 * True in view mode, set by initTitleView.
	 */
	private boolean isLookUp = false;
	private double origin_lon;
	private double origin_lat;
	private double terminal_lon;
	private double terminal_lat;
	private String countyrName;
	private String provinceName;
	private String cityName;
	private String districtName;
	private double[] doubles = new double[2];
	/**
	 * The server's "lon lat" pair from getAddress, or the converted camera center filled in by
	 * save; empty until one of them runs.
	 */
	private String xy = "";
	/**
	 * The intent's "lon lat" pair before conversion; save compares it with xy to decide whether to
	 * ask before leaving.
	 */
	private String x0y0 = "";
	private String saved_addr = "";
	/**
	 * Temporary marker added only for the sent snapshot; getSnapshot hides it and clears this
	 * reference.
	 */
	private Marker marker;
	/**
	 * Marker kinds accepted by drawMarker; only MY_ADDRESS selects the address icon.
	 */
	private final int MY_LOCATION = 41;// 我的位置
	private final int MY_ADDRESS = 42;// 地址
	private final int SCREENSHOT = 43;
	private String pkName;
	private ApplicationInfo info;
	private String text = "";
	/**
	 * Set to true by MyThread when it finishes, whether it succeeded or failed.
	 */
	private boolean isGetAddressOk = false;
	private List<String> packages = new ArrayList<String>();
	/**
	 * Installed apps among the three packages, in that order; they back the navigation dialog's
	 * list and its position lookup.
	 */
	private List<ApplicationInfo> appInfos = new ArrayList<ApplicationInfo>();
	// π * 3000 / 180
	private double x_pi = 52.35987755982988;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationgoogle);
		pkName = this.getPackageName();
		// Order here fixes the order of the list in the navigation dialog.
		packages.add("com.autonavi.minimap");
		packages.add("com.baidu.BaiduMap");
		packages.add("com.google.android.apps.maps");
		// AndroidMethod.checkApkExist returns null for a package that is not installed, so only
		// installed apps are kept.
		for (String str : packages) {
			info = AndroidMethod.checkApkExist(LocationGoogleActivity.this, str);
			if (info != null)
				appInfos.add(info);
		}
		waitDialog = new WaitDialog(this);
		isGetAddressOk = false;
		Intent intent = this.getIntent();
		id = intent.getStringExtra("geoloc_id");
		uuid = intent.getStringExtra("geoloc_uuid");
		// This local shadows the xy field, which stays empty here.
		String xy = intent.getStringExtra("xy");
		if (xy != null)
			strs = xy.split(" ");
		String zoomStr = intent.getStringExtra("zoom");
		// A missing extra or the literal text "null" falls back to zoom 14; "15.5" gives 15.5f.
		if (zoomStr != null && !"null".equals(zoomStr)) {
			zoom = Float.parseFloat(zoomStr);
		} else {
			zoom = 14f;
		}
		// The extra is "lon lat", so strs[1] becomes x0 (latitude) and strs[0] becomes y0
		// (longitude); e.g. "116.4 39.9" gives x0 = 39.9 and y0 = 116.4.
		if (strs != null && strs.length == 2) {
			try {
				x0 = Double.parseDouble(strs[1]);
				y0 = Double.parseDouble(strs[0]);
				// Captured before conversion so it matches the string format save builds for
				// comparison.
				x0y0 = y0 + " " + x0;
				LatLng latLng = MyUtils.gcj_To_Gps84(x0, y0);
				x0 = latLng.latitude;
				y0 = latLng.longitude;
			} catch (Exception e) {
				// An unparsable pair is treated as no saved address.
				x0 = 0.0;
				y0 = 0.0;
			}
		} else {
			x0 = 0.0;
			y0 = 0.0;
		}
		saved_addr = intent.getStringExtra("address");
		if (saved_addr == null)
			saved_addr = "";

		re = (RelativeLayout) findViewById(R.id.re);
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
		iv = (ImageView) findViewById(R.id.iv);
		iv.setVisibility(View.VISIBLE);
		ib_navigation = (ImageButton) findViewById(R.id.ib_navigation);
		ib_navigation.setOnClickListener(this);
		ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
		ll_msg.setOnClickListener(this);
		ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_location = (TextView) findViewById(R.id.tv_location);
		// Without a network the map is never requested, so onMapReady never runs; initTitleView
		// hides the map controls for this case.
		if (!CollectUtil.isNetworkConnected(LocationGoogleActivity.this)) {
			Toast.makeText(LocationGoogleActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
		} else {
			mapFragment.getMapAsync(this);
		}
		// Must run after the views are found and x0/y0 are parsed, because it reads both to choose
		// the mode.
		initTitleView();
	}

	/**
	 * Chooses the mode: no "chatmap" extra means save mode, "chatmap" without coordinates means
	 * send mode, and every other case means view mode with the saved address shown and the
	 * navigation panel visible.
	 */
	private void initTitleView() {
		TextView tv = (TextView) findViewById(R.id.textView_title);
		tv.setText(getString(R.string.location_msg));
		back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.back_actionBar) {
					LocationGoogleActivity.this.finish();
				}
			}
		});
		textView_title11 = (TextView) findViewById(R.id.textView_title11);

		Intent intent = getIntent();
		String clickFromChat = intent.getStringExtra("chatmap");
		title_linner = (LinearLayout) findViewById(R.id.title_linner);
		title_linner.setOnClickListener(this);
		// Offline, all map controls are hidden whatever the mode.
		if (!CollectUtil.isNetworkConnected(LocationGoogleActivity.this)) {
			re.setVisibility(View.GONE);
			title_linner.setVisibility(View.GONE);
			ll_navigation.setVisibility(View.GONE);
		} else {
			// The title text chosen here later decides in onClick whether the title action sends
			// or saves.
			if (clickFromChat == null) {
				iv.setVisibility(View.VISIBLE);
				textView_title11.setText(getString(R.string.Save));
				ll_navigation.setVisibility(View.GONE);
			} else if ("chatmap".equals(clickFromChat) && x0 == 0 && y0 == 0) {
				iv.setVisibility(View.VISIBLE);
				textView_title11.setText(getString(R.string.send));
				// Makes sure the hmc/map directory exists, because getSnapshot writes its JPEG
				// files there.
				String dirPath = AndroidMethod.getPrivateDir2() + File.separator + "hmc/map";
				File privateDir = new File(dirPath);
				if (!privateDir.getParentFile().exists()) {
					privateDir.mkdirs();
				}
				privateDir.mkdir();
				ll_navigation.setVisibility(View.GONE);
			} else if ("WeiYingGouFragment".equals(clickFromChat) && x0 == 0 && y0 == 0) {
				title_linner.setVisibility(View.GONE);
				iv.setVisibility(View.GONE);
				isLookUp = true;
				tv_name.setVisibility(View.GONE);
				tv_location.setText(saved_addr);
				if (CollectUtil.isNetworkConnected(LocationGoogleActivity.this))
					ll_navigation.setVisibility(View.VISIBLE);
			} else {
				// View mode hides the title action and the iv image, so the user can only look and
				// navigate.
				title_linner.setVisibility(View.GONE);
				iv.setVisibility(View.GONE);
				isLookUp = true;
				tv_name.setVisibility(View.GONE);
				tv_location.setText(saved_addr);
				if (CollectUtil.isNetworkConnected(LocationGoogleActivity.this))
					ll_navigation.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 从服务器获取已保存的地址坐标
	 */
	private void getAddress() {
		// Any exception thrown while building or sending the request, such as a non-numeric id or
		// a null restAdapter when the session has no domain, closes the progress dialog.
		try {
			waitDialog.startProgressDialog(getString(R.string.Positioning));
			initWPS();
			AddressRequest addressRequest = new AddressRequest();
			// The ids are set only when both extras are present; otherwise the request carries no
			// id.
			if (id != null && uuid != null) {
				addressRequest.setGeoloc_id(Integer.parseInt(id));
				addressRequest.setUuid(uuid);
			}
			// Retrofit delivers success or failure through the callback; the progress dialog is
			// closed on both paths.
			restAdapter.create(WPService.class).getAddress(sessionId, addressRequest, new Callback<GetAddressResult>() {

				@Override
				public void success(GetAddressResult result, Response response) {
					entity = result;
					if (entity != null) {
						if (entity.item != null && entity.item.locgeo_baidu != null) {
							if (!"".equals(entity.item.locgeo_baidu)) {
								// Rebuilt as "lon lat" and stored in the xy field, so save later
								// compares the server's pair with x0y0.
								xy = entity.item.locgeo_baidu.longitude + " " + entity.item.locgeo_baidu.latitude;

								strs = xy.split(" ");
								try {
									x0 = Double.parseDouble(strs[1]);
									y0 = Double.parseDouble(strs[0]);
								} catch (Exception e) {
									x0 = 0.0;
									y0 = 0.0;
								}
								LatLng latLng = MyUtils.gcj_To_Gps84(x0, y0);
								x0 = latLng.latitude;
								y0 = latLng.longitude;

								// Draws the address pin and recenters on it through onMapClick's
								// animation.
								drawMarker(MY_ADDRESS, x0, y0);
								onMapClick(new LatLng(x0, y0));
							}
						}
					}
					waitDialog.stopProgressDialog();
				}

				@Override
				public void failure(RetrofitError error) {
					waitDialog.stopProgressDialog();
				}
			});
		} catch (Exception e) {
			waitDialog.stopProgressDialog();
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// Shown only once the map exists, so the controls never appear over a map that failed to
		// load.
		re.setVisibility(View.VISIBLE);
		googleMap = map;
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); // 正常地图
		googleMap.setOnMapClickListener(this);
		googleMap.setOnCameraChangeListener(this);
		googleMap.setOnMyLocationButtonClickListener(this);

		// With neither location permission granted, this returns before enabling the location
		// layer, so no markers are drawn and getLocation is not reached.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			return;
		}
		googleMap.setMyLocationEnabled(true);
		googleMap.setBuildingsEnabled(false);
		uiSettings = googleMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(true); // 显示缩放按钮
		uiSettings.setScrollGesturesEnabled(true); // 允许手动滑动地图
		myCode = new MyCode();
		String clickFromChat = this.getIntent().getStringExtra("chatmap");
		// In view mode the address comes from the intent when coordinates were passed, and from
		// the server otherwise.
		if ("WeiYingGouFragment".equals(clickFromChat)) {
			if (x0 == 0 && y0 == 0) {
				getAddress();
			} else {
				drawMarker(MY_ADDRESS, x0, y0);
				onMapClick(new LatLng(x0, y0));
			}
		}
		// Runs after the address marker is placed, so updateView can center on the address when
		// one is known.
		getLocation();
	}

	/**
	 * 初始化webService
	 */
	private void initWPS() {
		// Reads the endpoint and session id from the stored user details; restAdapter is built
		// only when a domain exists.
		session = new SessionManager(this.getApplicationContext());
		domain = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		if (domain != null) {
			restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(domain).build();
		}
	}

	/**
	 * Map taps, and internal calls from getAddress and onMapReady, only pan the camera over 300 ms
	 * and keep the zoom.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), durationMs, null);
	}

	/**
	 * Keeps myCode in step with the map center after every camera move; save and send read it
	 * later.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		myCode.latitude = cameraPosition.target.latitude;
		myCode.lontitude = cameraPosition.target.longitude;
	}

	/**
	 * Reads the whole stream in 1024-byte chunks until read returns -1, then closes both streams.
	 */
	private static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * Returning false lets the map library also run its default move to the user's location.
	 */
	@Override
	public boolean onMyLocationButtonClick() {
		if (myPosition != null)
			googleMap.animateCamera(
					CameraUpdateFactory.newLatLngZoom(new LatLng(myPosition.latitude, myPosition.lontitude), zoom),
					durationMs, null); // 改变地图的视角
		else
			Toast.makeText(LocationGoogleActivity.this, "positioning...", Toast.LENGTH_SHORT).show();

		return false;
	}

	/**
	 * Needs both fine and coarse permission, each checked on its own; a missing one returns
	 * without drawing.
	 */
	private void getLocation() {
		if (checkCallingOrSelfPermission(
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			return;
		}
		if (checkCallingOrSelfPermission(
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			return;
		}
		// The stored CommonField.locY is passed as latitude and CommonField.locX as longitude.
		updateView(CommonField.locY, CommonField.locX);
	}

	/**
	 * Converts the device position, marks it, and centers on the saved address if both x0 and y0
	 * are nonzero, else on the device.
	 */
	private void updateView(double lat, double lon) {
		LatLng latLng = MyUtils.gcj_To_Gps84(lat, lon);
		drawMarker(MY_LOCATION, latLng.latitude, latLng.longitude);
		googleMap.addMarker(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
		if (x0 != 0 && y0 != 0) {
			drawMarker(MY_ADDRESS, x0, y0);
			googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(x0, y0)), durationMs, null);
		} else
			googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), durationMs, null);
		// Recorded last; it enables the my-location button and navigation.
		myPosition = new MyPosition(latLng.latitude, latLng.longitude);

	}

	/**
	 * Captures the current map as a bitmap, writes it as a JPEG file, and hands the file and the
	 * center position to the chat fragment before closing.
	 */
	public void getSnapshot() {
		googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {

			@Override
			public void onSnapshotReady(final Bitmap bitmap) {
				// The marker existed only for this image, so it is hidden once the bitmap is
				// taken.
				if (marker != null) {
					marker.setVisible(false); // 截图后隐藏标记
					marker = null;
				}
				// A name stamped with the current time in milliseconds gives each snapshot its own
				// file.
				String fileName = "/map_" + System.currentTimeMillis() + ".JPEG";
				if (bitmap == null)
					return;
				FileOutputStream out;
				try {
					String savePath = AndroidMethod.getPrivateDir2() + File.separator + "hmc/map/" + fileName;
					File privateDir = new File(savePath);
					if (!privateDir.getParentFile().exists()) {
						privateDir.getParentFile().mkdirs();
					}
					out = new FileOutputStream(savePath);
					// Quality 100; compress reports false when the JPEG could not be written,
					// which leads to the failure toast.
					boolean isBitmap = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (isBitmap) {
						SendEntity entity = new SendEntity();
						// 转为火星坐标
						LatLng latLng = MyUtils.gps84_To_Gcj02(myCode.latitude, myCode.lontitude);
						// Overwrites myCode with the converted values, so later reads of myCode
						// see converted numbers.
						myCode.latitude = latLng.latitude;
						myCode.lontitude = latLng.longitude;
						entity.setAddress(text);
						entity.setXy(myCode.lontitude + " " + myCode.latitude);
						entity.setImg_location(savePath);
						entity.setZoom(googleMap.getCameraPosition().zoom);
						// The chat fragment receives both the Base64 of the saved file and the
						// entity holding address, "lon lat", path and zoom.
						String base64Map = AndroidMethod.changBase64(savePath);
						CommonField.chatFragment.useCommmentBase64Map(base64Map, entity);
						finish();
					} else {
						if (waitDialog != null)
							waitDialog.stopProgressDialog();
						Toast.makeText(LocationGoogleActivity.this, getString(R.string.send_address_failed),
								Toast.LENGTH_SHORT).show();
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reverse-geocodes by POSTing to the given URL on its own thread and reports through the
	 * handler, never touching views itself.
	 */
	class MyThread extends Thread

	{
		private String path = null;

		public MyThread(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			try {

				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 利用HttpURLConnection对象,我们可以从网络中获取网页数据.
				conn.setConnectTimeout(TIMEOUT);
				// Only an HTTP 200 reply is parsed; any other code reports "fail".
				conn.setRequestMethod("POST");
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream(); // 得到网络返回的输入流
					byte[] data = readStream(inputStream);
					String result = new String(data); // 得到JSON数据
					Gson gson = new Gson();
					Bean bean = gson.fromJson(result, Bean.class);
					// Only the first result's address components are used.
					List<JsonBean> result1 = bean.getResults();
					List<Address_component> addressJsonBeans;
					StringBuffer sbf = new StringBuffer();

					if (result1.size() > 0) {
						addressJsonBeans = result1.get(0).getAddress_components();
						// Walks the components from last to first; count numbers only the
						// components that are kept.
						for (int i = addressJsonBeans.size() - 1, count = -1; i >= 0; i--) {
							Address_component address_component = addressJsonBeans.get(i);
							int size = address_component.getTypes().size();
							// A component whose only type is "postal_code" is skipped and does not
							// advance count.
							if (size == 1) {
								String postal_code = address_component.getTypes().get(0);
								if (postal_code.equals("postal_code")) {
									continue;
								}
							}
							// The first four kept components fill countyrName, provinceName,
							// cityName and districtName in that order; later ones only add to the
							// text.
							count++;
							if (count == 0) {
								countyrName = address_component.getLong_name();
							} else if (count == 1) {
								provinceName = address_component.getLong_name();
							} else if (count == 2) {

								cityName = address_component.getLong_name();
							} else if (count == 3) {
								districtName = address_component.getLong_name();
							}

							// Joins names: a name starting with an ASCII letter or digit gets a
							// leading space, other names are joined directly, and empty names
							// after the first are dropped; "Riverside" then "5th Ave" gives
							// "Riverside 5th Ave".
							String long_name = address_component.getLong_name().trim();
							if (sbf.length() == 0) {
								sbf.append(long_name);
							} else if (long_name.length() > 0) {
								char chr = long_name.charAt(0);
								if ((chr >= '0' && chr <= '9') || (chr >= 'A' && chr <= 'Z')
										|| (chr >= 'a' && chr <= 'z')) {
									sbf.append(" " + long_name);
								} else {
									sbf.append(long_name);
								}
							}
						} // end for

					}
					// what = 1 makes the handler store the text for getSnapshot and show it.
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = sbf.toString();
					handler.sendMessage(msg);
					isGetAddressOk = true;
				} else {
					// On a non-200 reply the four names are cleared so no stale values from an
					// earlier lookup remain.
					countyrName = null;
					provinceName = null;
					cityName = null;
					districtName = null;
					isGetAddressOk = true;
					Message msg = Message.obtain();
					msg.what = -1;
					msg.obj = "fail";
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any exception, including bad JSON or a null list, clears the names and toasts
				// the exception text.
				countyrName = null;
				provinceName = null;
				cityName = null;
				districtName = null;
				Message msg = Message.obtain();
				msg.what = -1;
				msg.obj = e.toString();
				isGetAddressOk = true;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Mutable holder for the camera center; lontitude is spelled as shown and used under that name
	 * throughout.
	 */
	class MyCode {
		public double latitude;
		public double lontitude;
		public String addr;
	}

	/**
	 * Applies one fixed transform, built from x_pi and constant offsets, to two points, storing
	 * the first in origin_* and the second in terminal_*. For input (0, 0): z = 0, theta =
	 * 0.000003, so the outputs are lon 0.0065 and lat 0.006.
	 */
	public void bd_encrypt(double gg_lon, double gg_lat, double gg_lon1, double gg_lat1) {
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(x * x_pi);
		double theta = Math.atan2(x, y) + 0.000003 * Math.cos(y * x_pi);
		origin_lon = z * Math.cos(theta) + 0.0065;
		origin_lat = z * Math.sin(theta) + 0.006;

		double x1 = gg_lon1, y1 = gg_lat1;
		double z1 = Math.sqrt(x1 * x1 + y1 * y1) + 0.00002 * Math.sin(x1 * x_pi);
		double theta1 = Math.atan2(x1, y1) + 0.000003 * Math.cos(y1 * x_pi);
		terminal_lon = z1 * Math.cos(theta1) + 0.0065;
		terminal_lat = z1 * Math.sin(theta1) + 0.006;
	}

	/**
	 * Device position after conversion; address is read by the navigation URI.
	 */
	class MyPosition {
		public double latitude;
		public double lontitude;
		public String address;

		public MyPosition(double latitude, double lontitude) {
			super();
			this.latitude = latitude;
			this.lontitude = lontitude;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ib_navigation) {
			// Navigation needs a start point, so without a device position only a toast is shown.
			if (myPosition == null) {
				Toast.makeText(LocationGoogleActivity.this, getString(R.string.Positioning), Toast.LENGTH_SHORT).show();
				return;
			}
			// Fills origin_* and terminal_* before the dialog opens; only the second package's
			// intent reads them.
			bd_encrypt(myPosition.latitude, myPosition.lontitude, x0, y0);

			AlertDialog dialog = new AlertDialog.Builder(LocationGoogleActivity.this).create();
			dialog.show();
			Window window = dialog.getWindow();
			// The dialog is shown first because its window is set to 65% of the screen width, and
			// its layout is set after that.
			window.setLayout((int) (ScannerUtils.getWidthPixels(LocationGoogleActivity.this) * 0.65),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setContentView(R.layout.location_navigation);
			ListView listView = (ListView) window.findViewById(R.id.listView);
			TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
			TextView tv_line = (TextView) window.findViewById(R.id.tv_line);

			NavigationAdapter adapter = new NavigationAdapter(LocationGoogleActivity.this, appInfos);
			// With no supported app installed, the title becomes the no-map message in grey and
			// the divider is hidden.
			if (appInfos.size() == 0) {
				tv_title.setText(getString(R.string.no_map));
				tv_title.setTextColor(Color.rgb(150, 150, 150));
				tv_line.setVisibility(View.GONE);
			}
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
					// position indexes appInfos directly, which matches the adapter built from the
					// same list.
					if ("com.autonavi.minimap".equals(appInfos.get(position).packageName)) {
						// 高德地图
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse("androidamap://route?sourceApplication=" + pkName + "&slat="
										+ myPosition.latitude + "&slon=" + myPosition.lontitude + "&sname="
										+ myPosition.address + "&dlat=" + x0 + "&dlon=" + y0 + "&dname=" + saved_addr
										+ "&dev=0" + "&m=" + 0 + "&t=2"));
						intent.setPackage("com.autonavi.minimap");
						LocationGoogleActivity.this.startActivity(intent);
					} else if ("com.baidu.BaiduMap".equals(appInfos.get(position).packageName)) {
						// 百度地图
						Intent intent;
						try {
							intent = Intent
									.getIntent("intent://map/direction?" + "origin=" + origin_lat + ","
											+ origin_lon + "&" + "destination=" + terminal_lat + "," + terminal_lon
											+ "&mode=driving&" + "src=" + pkName
											+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							LocationGoogleActivity.this.startActivity(intent);
						} catch (URISyntaxException e) {
						}

					} else if ("com.google.android.apps.maps".equals(appInfos.get(position).packageName)) {

						// Opens a web route URL from the device position to x0,y0, aimed at the
						// maps app's activity class so the intent is not routed to a browser.
						String gpsSourceLocalString = ("http://ditu.google.cn/maps?f=d&source=s_d&saddr="
								+ myPosition.latitude + "," + myPosition.lontitude + "&daddr=" + x0 + "," + y0);
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse(gpsSourceLocalString));
						intent.addFlags(0);
						intent.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");
						startActivity(intent);

					}

					// The dialog closes after any choice, whether or not an app was started.
					dialog.cancel();
				}
			});
		} else if (viewId == R.id.ll_msg) {
			// Tapping the panel recenters on the saved address.
			googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(x0, y0)), durationMs, null);
		} else if (viewId == R.id.title_linner) {
			// 判断是否有网络连接
			if (!CollectUtil.isNetworkConnected(LocationGoogleActivity.this)) {
				Toast.makeText(LocationGoogleActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
				return;
			}
			// The mode is read back from the title text set in initTitleView.
			String action = textView_title11.getText().toString();// title
			if (action.equals(getString(R.string.send))) {
				waitDialog.startProgressDialog(getString(R.string.Sending));
				marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(myCode.latitude, myCode.lontitude))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.label)));
				// The 300 ms delay gives the map time to draw the new marker before the snapshot
				// is taken.
				handler.sendEmptyMessageDelayed(SCREENSHOT, 300);
			} else {
				save();
			}
		}

	}

	/**
	 * Converts the center in place, then asks for confirmation only when the chosen pair differs
	 * from the one the screen opened with. With no intent coordinates, x0y0 is "" and xy is
	 * non-empty, so the prompt always appears.
	 */
	public void save() {
		LatLng latLng = MyUtils.gps84_To_Gcj02(myCode.latitude, myCode.lontitude);
		myCode.latitude = latLng.latitude;
		myCode.lontitude = latLng.longitude;
		// Falls back to the converted center only if getAddress did not already set xy.
		if ("".equals(xy)) {
			xy = myCode.lontitude + " " + myCode.latitude;
		}
		if (!x0y0.equals(xy)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.is_save_new_address));
			builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					waitDialog.startProgressDialog(getString(R.string.Saving));
				}
			});
			// Cancel closes both the dialog and the activity.
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					LocationGoogleActivity.this.finish();
				}
			});
			builder.create().show();
		} else {
			LocationGoogleActivity.this.finish();
		}
	}

	/**
	 * MY_ADDRESS draws with the datouzhen icon; any other value draws with the mylocation icon.
	 */
	public void drawMarker(int MARKER_WHAT, double lat, double lon) {
		MarkerOptions markerOptions = new MarkerOptions();
		if (MARKER_WHAT == MY_ADDRESS)// 设置当前地理坐标
			googleMap.addMarker(markerOptions.position(new LatLng(lat, lon))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.datouzhen)));
		else// 当前位置
			googleMap.addMarker(markerOptions.position(new LatLng(lat, lon))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
	}

}
