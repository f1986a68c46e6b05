/*
 * Clock-in screen. onCreate reads the session user's icon and name, shows the avatar, wires the
 * buttons, loads a fixed center point and a table of accepted Wi-Fi access points, and sets the
 * mode label. The static oper and btn_oper are shared with WheelActivity, which writes the chosen
 * mode back into them. The info button rebuilds InfoListActivity's static items list from the
 * current Wi-Fi, DHCP and device state before starting that screen, so the list must be filled
 * before the new screen's onCreate runs.
 */
package com.garrania.clockin.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.base.BaseYSJActivity;
import com.garrania.clockin.entity.InfoItem;
import com.garrania.clockin.entity.Wifi;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ClockInActivity extends BaseYSJActivity implements OnClickListener {
	private final String TAG = this.getClass().getSimpleName();
	
	private ListView listView;
	private Button btn_do;
	/**
	 * Static so WheelActivity can change their text; they are set to null in onDestroy.
	 */
	public static Button btn_oper;
	public static Button btn_info;
	
	double centerX;
	double centerY;
	/**
	 * The location row passes only when distance_long is strictly below this value; for example,
	 * 99 passes and 100 fails.
	 */
	private final int DISTANCE = 100;
	
	/**
	 * Holds the live instance for other classes and is cleared in onDestroy.
	 */
	public static ClockInActivity clockInActivity;
	
	private ImageView riv_head;
	private String headIcon;
	private String loginName;
	private SessionManager session;
	
	/**
	 * Returning true marks each message as handled, so Handler.handleMessage is never reached and
	 * nothing else happens.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return true;
		}
	});

	private WifiInfo wifiInfo;
	private ConnectivityManager connectManager;
	private DhcpInfo dhcpInfo;
	private NetworkInfo netInfo;
	private WifiManager wifiManager;
	private ArrayList<InfoItem> items;
	private String centerXY;
	private long distance_long;
	/**
	 * Accepted access points keyed by Wifi.mac. checkWifiInfo looks them up by the full,
	 * upper-cased BSSID.
	 */
	private HashMap<String,Wifi> hmWifis = new HashMap<String,Wifi>();
	/**
	 * Shared with WheelActivity, which uses it to preselect the picker and overwrites it when a
	 * mode is confirmed.
	 */
	public static String oper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clockin);
		 
		clockInActivity = this;
		
		session = new SessionManager(getApplicationContext());
		
		HashMap<String, String> user = session.getUserDetails();
		headIcon = user.get("ICON");
		user = session.getUserDetails();
		loginName = user.get("USERNAME");
		
		riv_head = (ImageView) findViewById(R.id.riv_head);
		
		btn_do = (Button) findViewById(R.id.btn_do);
		btn_oper = (Button) findViewById(R.id.btn_oper);
		btn_info = (Button) findViewById(R.id.btn_info);
		
		ImageLoader.getInstance().displayImage(headIcon, riv_head);
		
		btn_do.setOnClickListener(this);
		btn_oper.setOnClickListener(this);
		btn_info.setOnClickListener(this);
		
		simulateData();
		
		// Needs CommonField.chatNewActivity to be set; if it is null, this line throws a
		// NullPointerException and onCreate fails.
		CommonField.chatNewActivity.refreshLocation();
		
		// The line after this branch replaces either label, so oper always starts as the same text
		// shown on btn_oper, which is also the first entry WheelActivity offers.
		if(AndroidMethod.getAmPm() == 0){
			oper = "上班打卡";
		} else {
			oper = "下班打卡";
		}
		
		oper = "考勤打卡";
		btn_oper.setText("考勤打卡");

	}
	
	@Override
	protected void onDestroy() {
		// WheelActivity.onClick calls btn_oper.setText, so it works only while this activity is
		// alive and these fields are non-null.
		clockInActivity = null;
		btn_oper = null;
		btn_info = null;
		
		hmWifis.clear();
		
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks on btn_do match neither branch and are ignored.
		if (id == R.id.btn_oper) {
			startActivity(new Intent(ClockInActivity.this, WheelActivity.class));
		} else if (id == R.id.btn_info) {
			// Must run before startActivity, because InfoListActivity passes the static items list
			// to its adapter in onCreate.
			initItems();
			
			startActivity(new Intent(ClockInActivity.this, InfoListActivity.class));
		}
	}
	
	/**
	 * Splits the center text on a space into X and Y, so "116.0000000000000 39.00000000000000"
	 * gives 116.0 and 39.0. It then registers each access point under its MAC string as the key,
	 * and a repeated MAC would replace the earlier entry.
	 */
	private void simulateData() {
		String center = "116.0000000000000 39.00000000000000";
		centerXY = center;
		
		String centers[] = center.split(" ");
		centerX = Double.parseDouble(centers[0]);
		centerY = Double.parseDouble(centers[1]);
		
		Wifi wifi1 = new Wifi("70:8A:09:B7:D0:38", "HUAWEI-APP");
		
		Wifi wifi2 = new Wifi("54:B1:21:AA:36:BC", "HUAWEI-Editer");
		
		Wifi wifi3 = new Wifi("74:25:8A:50:0A:D0", "HMC1");
		
		hmWifis.put(wifi1.mac, wifi1);
		hmWifis.put(wifi2.mac, wifi2);
		hmWifis.put(wifi3.mac, wifi3);
	}
	
	/**
	 * Builds eight rows in a fixed order. Location passes on distance, WIFI passes on btn_do being
	 * enabled, MAC and IP pass on a BSSID match, and the rest always pass.
	 */
	private void initItems() {
		InfoListActivity.items = new ArrayList<InfoItem>();

		InfoItem item1 = new InfoItem();
		item1.itemName = "位置";
		item1.pass = false;
		if(distance_long < DISTANCE){
			item1.pass = true;
		}
		InfoListActivity.items.add(item1);
		
		InfoItem item2 = new InfoItem();
		item2.itemName = "WIFI";
		// wifiInfo and dhcpInfo are only refreshed inside checkWifiInfo, so it is called here
		// first. If a value cannot be read, the catch leaves an empty string.
		checkWifiInfo();
		try{
			item2.itemValue = wifiInfo.getSSID();
		}catch (Exception e) {
			item2.itemValue = "";
		}
		item2.pass = false;
		if(btn_do.isEnabled()){
			item2.pass = true;
		}
		InfoListActivity.items.add(item2);
		
		InfoItem item3 = new InfoItem();
		item3.itemName = "路由MAC";
		try{
			// Shown in lower case, while checkWifiInfo compares the upper-cased BSSID against the
			// keys.
			item3.itemValue = wifiInfo.getBSSID().toLowerCase();
		}catch (Exception e) {
			item3.itemValue = "";
		}
		item3.pass = false;
		// Each checkWifiInfo call queries the system services again and refreshes wifiInfo and
		// dhcpInfo.
		if(checkWifiInfo()){
			item3.pass = true;
		}
		InfoListActivity.items.add(item3);
		
		InfoItem item4 = new InfoItem();
		item4.itemName = "IP";
		try{
			// For example, an ipAddress of 0x0100A8C0 is shown as 192.168.0.1.
			item4.itemValue = FormatString(dhcpInfo.ipAddress);
		}catch (Exception e) {
			item4.itemValue = "";
		}
		item4.pass = false;
		if(checkWifiInfo()){
			item4.pass = true;
		}
		InfoListActivity.items.add(item4);
		
		InfoItem item5 = new InfoItem();
		item5.itemName = "姓名";
		item5.itemValue = loginName;
		item5.pass = true;
		InfoListActivity.items.add(item5);
		
		InfoItem item6 = new InfoItem();
		item6.itemName = "时间";
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		item6.itemValue = simpleDateFormat.format(date);
		item6.pass = true;
		InfoListActivity.items.add(item6);
		
		InfoItem item7 = new InfoItem();
		item7.itemName = "型号";
		item7.itemValue = Build.BRAND + " " + Build.MODEL;
		item7.pass = true;
		InfoListActivity.items.add(item7);
		
		InfoItem item8 = new InfoItem();
		item8.itemName = "IMEI";
		item8.pass = true;
		InfoListActivity.items.add(item8);
	}

	/**
	 * Refreshes the connection fields from the system services and returns true only when the
	 * connected BSSID, upper-cased, is a key in hmWifis. The lookup is exact, so a single
	 * differing character fails.
	 */
	private boolean checkWifiInfo() {
		connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		netInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		dhcpInfo = wifiManager.getDhcpInfo();
		
		StringBuilder sb = new StringBuilder();
		sb.append("当前连接Wifi信息如下：").append(wifiInfo.getSSID());
		sb.append("\nip:").append(FormatString(dhcpInfo.ipAddress))
		.append("\nmask:").append(FormatString(dhcpInfo.netmask))
		.append("\nnetgate:").append(FormatString(dhcpInfo.gateway))
		.append("\ndns:").append(FormatString(dhcpInfo.dns1))
		.append("\nmac:").append(wifiInfo.getBSSID());
		
		String bssid = "";
		try{
			// Upper-cases the full BSSID to match the keys in hmWifis. If this throws, bssid
			// keeps its initial value for the lookup below.
			String fullBssid = wifiInfo.getBSSID().toUpperCase();
			bssid = fullBssid;
		}catch (Exception e) {
			
		}
		Object wifi = hmWifis.get(bssid);
		if(wifi != null){
			return true ;
		} else {
			return false;
		}
	}
	
	/**
	 * Builds a dotted string from the bytes of intToByteArray, read from last to first, so the
	 * lowest byte comes first. For example, 0x0100A8C0 gives the bytes 01 00 A8 C0, which are
	 * printed as 192.168.0.1.
	 */
	public String FormatString(int paramInt)
	{
	    byte[] arrayOfByte = intToByteArray(paramInt); // 将int转换为byte数组
	        String str = "";
	    for (int i = arrayOfByte.length-1; i >= 0; i--)
	    {
	      // The & 0xFF mask turns the signed byte back into 0 to 255; for example, (byte)0xA8 is
	      // -88 and becomes 168.
	      str = str + (arrayOfByte[i] & 0xFF);
	      if(i > 0){
	    	  str = str + ".";
	      }
	    }
	    return str;
	}
	
	/**
	 * Returns the int as four bytes with the most significant first. Index i takes bits 8*(3-i)
	 * and up, so 0x0100A8C0 becomes {0x01, 0x00, 0xA8, 0xC0}.
	 */
	public byte[] intToByteArray(int paramInt)
	{
		byte[] arrayOfByte = new byte[4];
	    for (int i = 0; i < 4; i++)
	    {
	      int j = paramInt >>> 8 * (3 - i); // a >>> b：无论a是正数还是负数，高位通通补0， >>> 也叫做逻辑右移 即8bit为一个单位右移
	      arrayOfByte[i] = (byte) (j & 0xFF); // 0xFF---&---j = 00000000 00000000 00000000 01XXXXXX
	    }
	    return arrayOfByte;
	}
}
