package com.garrania.common;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clock-in data for the web pages: the Wi-Fi access point the device is connected to.
 */
public class ClockInUtil {
	private final Activity activity;

	private ClockInUtil(Activity activity) {
		this.activity = activity;
	}

	public static ClockInUtil getInstance(Activity activity) {
		return new ClockInUtil(activity);
	}

	/** JSON {"ssid": …, "bssid": … (lower case)}; both empty when there is no Wi-Fi connection. */
	public String requestClockin(WebView webView) {
		JSONObject json = new JSONObject();
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (info != null && info.getNetworkId() == -1) {
			info = null;
		}
		try {
			String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
			String bssid = info == null || info.getBSSID() == null ? "" : info.getBSSID().toLowerCase();
			json.put("ssid", ssid);
			json.put("bssid", bssid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
