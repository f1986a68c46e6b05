/*
 * Keeps the app's login session and many per-user settings in one private SharedPreferences file,
 * each under a fixed string key declared as a constant here. Every writer stages values on the
 * single Editor made in the constructor and calls commit, so values are on disk once the call
 * returns; readers go straight to the SharedPreferences instance. getUserDetails copies most
 * stored strings into a new HashMap, and getUsername and getPassword read through it only while
 * the login flag is set. checkLogin and logoutUser start LoginActivity as a new task with the back
 * stack cleared; logoutUser first wipes every key in the file.
 */
package com.garrania;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.garrania.model.LoginResult;

import java.util.HashMap;

/**
 * The file name is fixed, so every instance in the app reads and writes the same preferences,
 * whichever Context built it.
 */
public class SessionManager {
	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context context;

	// Shared pref mode
	int PRIVATE_MODE = 0;

	// Sharedpref file name
	private static final String PREFER_NAME = "WorkFlowPref";

	// All Shared Preferences Keys
	private static final String IS_USER_LOGIN = "IsUserLoggedIn";

	/**
	 * Holds the string "1" or "0" as written by setIsSetPasswordToSession, not a boolean.
	 */
	public static final String IS_SET_PASSWORD = "isSetPassWord";

	/**
	 * Written only by setLoginToUrlToSession, which skips null or blank input and so keeps any
	 * earlier value.
	 */
	public static final String LOGIN_TO_URL = "loginToUrl";

	public static final String CUR_CITY_URL="cur_city_url";

	public static final String MEMAPPID = "memappid";

	public static final String PROJECT_ID = "project_id";

	/**
	 * Written together with TIMESTAMP in a single commit by doneMD5toSession, so the two stay
	 * paired.
	 */
	public static final String USER_LOGIN_SN = "userLoginSn";

	public static final String TIMESTAMP = "timestamp";

	/**
	 * Written with GEOLOCUUID by putGeoIdToSession, where each is checked for blankness on its
	 * own.
	 */
	public static final String GEOLOCID = "geolocId";

	public static final String GEOLOCUUID = "geolocUuid";

	public static final String APPWIDGET_TODO_LIST_TAGS = "appwidget_todo_list_tags";

	public static final String APPWIDGET_TODO_CURRENT_TAG = "appwidget_todo_current_tag";

	public static final String APPWIDGET_TODO_CURRENT_NORMAL_TAG = "appwidget_todo_current_normal_tag";

	/**
	 * getUserDetails returns "2" for this key until a value is stored through putSessionInfo.
	 */
	public static final String WIDGET_MONTHPROVIDER_ENENT_NO = "widget_monthprovider_event_no";

	public static final String MSG_ASSISTANT="msg_assistant";

	public static final String MSG_FCM = "msg_fcm";

	public static final String FILE_ASSISTANT="file_assistant";

	public static final String PROVINCE_ID = "province_id";

	public static final String DISTRICT_ID = "district_id";

	public static final String CITY_ID = "city_id";

	public static final String SCHEME_URL="scheme_url";

	public static final String KEY_ELDERLY_SERVICES_URL="key_elderly_services_url";

	public static final String CUR_WATER = "cur_water";
	/**
	 * The stored key string is what matters on disk; changing any string here makes values already
	 * saved under the old string unreachable.
	 */
	public static final String CUR_ELECTRIC = "cur_electirc";
	public static final String CUR_GAS = "cur_gas";
	public static final String CUR_CITY_ZJ="cur_city_zj";
	public static final String CUR_CITY="cur_city";

	public static final String XM_MOBILE = "xm_mobile";
	public static final String XM_TIME = "xm_time";
	public static final String XM_MOBILE_NEW = "xm_mobile_new";
	public static final String XM_TIME_NEW = "xm_time_new";


	// Domain (make variable public to access from outside)
	public static final String KEY_DOMAIN = "Domain";
	/**
	 * Set from the login response by the four-argument createUserLoginSession and replaceable
	 * later through putSessionInfo.
	 */
	public static final String KEY_SESSIONID = "SessionId";
	public static final String KEY_IDUSER = "IdUser";
	public static final String KEY_USERNAME = "Username";
	/**
	 * Keys are case-sensitive, so "USERNAME" and "Username" are separate entries: this one holds
	 * the login name from the server response, while KEY_USERNAME holds the name the caller passed
	 * in.
	 */
	public static final String KEY_LOGINNAME = "USERNAME";
	public static final String KEY_STATUSMESSAGE = "statusmessage";
	public static final String KEY_HEADICON = "ICON";
	public static final String KEY_BG_ICON = "bgIcon";
	/**
	 * getPassword returns this only while the login flag is true.
	 */
	public static final String KEY_PASSWORD = "Password";
	public static final String KEY_THEDATE = "TheDate";

	public static final String KEY_EMAIL = "Email";
	public static final String KEY_MOBILE = "Mobile";
	public static final String KEY_WECHAT = "Wechat";
	public static final String KEY_FACEBOOK = "Facebook";
	// HeaderBackgroundColor
	public static final String KEY_TB_BG_COLOR = "TBBGColor";
	/**
	 * Filled from the response's native header on login; stays unchanged if that part of the
	 * response is missing.
	 */
	public static final String KEY_HEADER_TITLE = "HeaderTitle";


	/**
	 * Stored as a boolean, unlike most keys here, so reading it with getString would throw
	 * ClassCastException; getUserDetails leaves it out and getXmppActive reads it instead.
	 */
	public static final String KEY_XMPP_ACTIVE = "xmpp_active";
	/**
	 * 首页各页面fragment的URL
	 */
	public static final String KEY_FIRST_PAGE_URL = "firstPageUrl";
	public static final String KEY_ASSIST_PAGE_URL = "assistPageUrl";
	public static final String KEY_BRANCH_PAGE_URL = "branchPageUrl";

	public static final String KEY_SHOPPING_PAGE_URL = "shoppingPageUrl";
	public static final String KEY_NEWEST_PAGE_URL = "newestPageUrl";

	public static final String KEY_ACTIVE_PAGE_URL = "activePageUrl";

	public static final String KEY_MYSHOP_PAGE_URL = "myshopPageUrl";

	/**
	 * Written only through putSessionInfo.
	 */
	public static final String KEY_FLOAT_POSITION = "floatposition";

	/**
	 * Stored as a long by putServerTimeToSession; reads give 0 when nothing was stored.
	 */
	public static final String KEY_SERVER_TIME = "key_server_time";
	/**
	 * Also a long, read back as 0 when absent, so callers cannot tell an unset value from a stored
	 * 0.
	 */
	public static final String KEY_ELAPSED_REAL_TIME = "key_elapsed_real_time";

	/**
	 * Stored as a string by putNowTimeToSession; getNowTimeFromSession returns null when absent.
	 */
	public static final String CUR_NOW_TIME = "cur_now_time";

	public static final String KEY_PUBLISHEDNAME="Publishedname";

	// Notification mute flags
	public static final String ALL_NOTIFICATION = "all_notification";

	/**
	 * Set by setMute with whatever string the caller passes.
	 */
	public static final String CHAT_NOTIFICATION = "chat_notification";

	public static final String FRIEND_REQUEST_NOTIFICATION = "friend_request_notification";

	public static final String ACCEPT_FRIEND_REQUEST_NOTIFICATION = "accept_friend_request_notification";

	public static final String SYS_NOTIFICATION = "sys_notification";

	// 推送一般消息
	public static final String NEWS_REMIND_NOTIFICATION = "news_remind_notification";

	/**
	 * Written as given by setDeviceOnTimeToSession, with no blank check.
	 */
	public static final String DEVICE_ON_TIME = "device_on_time";

	public static final String DEVICE_OFF_TIME = "device_off_time";

	/**
	 * getUserDetails falls back to "zh-CN" when no language is stored.
	 */
	public static final String SESSION_LANGUAGE = "session_language";

	/**
	 * getUserDetails falls back to "0" until a value is stored through putSessionInfo.
	 */
	public static final String ACCEPT_AGREEMENT ="accept_agreement";

	public static final String KEY_MODE = "mode";

	public static final String KEY_GETUICLIENTID = "getuiClientid";

	public static final String DOODLE_COLOR = "doodle_color";

	public static final String COLORDIALOG_COLOR = "colordialog_color";

	public static final String ANNOUNCEMENTLIST_TAG = "announcementlist_tag";
	public static final String KEY_SHARE_FCODE = "share_fcode";
	public static final String ME_INFO="me_info";
	public static final String ME_TAG="me_tag";
	public static final String TABBAR_DATE="tabbar_date";
	public static final String TABBAR_SEQUENCE="tabbar_sequence";

	//others

	public static final String KEY_DEVICEWIDTH = "devicewidth";
	public static final String KEY_DEVICEHEIGHT = "deviceheight";

	/**
	 * Key and value are both the string "3"; the three-argument createUserLoginSession stores the
	 * constant as its own value, and putSessionInfo can overwrite it.
	 */
	public static final String KEY_SCOPEID = "3";

	public static final String KEY_NFC_CURRENT_PID = "key_nfc_current_pid";

	public static final String KEY_NFC_CURRENT_PNAME = "key_nfc_current_pname";

	/**
	 * Written as given by setNoReadDraftNumToSession.
	 */
	public static final String KEY_NOREAD_DRAFT_NUM = "noReadDraftNum";

	public static final String KEY_NFC_STAFF_DATABASE_UPDATE_TIME = "key_nfc_staff_database_update_time";

	public static final String KEY_PC_CHOOSE = "key_pc_choose";

	/**
	 * getUserDetails returns "1" for this key when nothing is stored.
	 */
	public static final String KEY_IS_NFC_USER = "key_is_nfc_user";
	/**
	 * 用户入职后反馈的 STAFF SN
	 */
	public static final String KEY_NFC_NUMBER_BY_PC_CODE_RESPONSE = "key_nfc_number_by_pc_code_response";

	/**
	 * Also falls back to "1" in getUserDetails when absent.
	 */
	public static final String KEY_IS_ELDERLY_USER = "key_is_elderly_user";



	// Constructor
	public SessionManager(Context context) {
		// If context is null or getSharedPreferences throws, the exception is only printed and
		// pref and editor stay null; after that, getUserDetails returns null and setMute returns
		// early, while the other methods throw NullPointerException.
		try {
			this.context = context;
			// Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
			pref = context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
			// One Editor serves the object's whole life; anything staged on it stays pending until
			// some method commits.
			editor = pref.edit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the login flag and stores the scope constant, user name and password in one commit;
	 * domain, session id and profile fields keep whatever values they had.
	 */
	public void createUserLoginSession(String loginname, String pass, LoginResult response) {
		editor.putString(KEY_SCOPEID, KEY_SCOPEID);
		// This is the flag that isUserLoggedIn, checkLogin, getUsername and getPassword read.
		editor.putBoolean(IS_USER_LOGIN, true);

		// Storing name in pref
		editor.putString(KEY_USERNAME, loginname);
		editor.putString(KEY_PASSWORD, pass);

		// commit changes
		editor.commit();
	}

	/**
	 * Create login session
	 * */
	public void createUserLoginSession(String domain, String loginname,
									   String pass, LoginResult response) {
		// Storing login value as TRUE
		editor.putBoolean(IS_USER_LOGIN, true);

		// Storing domain in pref
		editor.putString(KEY_DOMAIN, domain);

		// Storing name in pref
		editor.putString(KEY_USERNAME, loginname);
		// The password is stored as passed, and getPassword returns it while the session flag is
		// set.
		editor.putString(KEY_PASSWORD, pass);

		// Each optional field sits in its own try so that a null nested object such as the native
		// header or user only skips that one field, leaving its key at its previous value.
		try {
			editor.putString(KEY_TB_BG_COLOR, response.getOther()
					.getNative_header().getHeader_background_color());
		} catch (Exception e1) {
		}
		try {
			editor.putString(KEY_HEADER_TITLE, response.getOther()
					.getNative_header().getHeader_title());
		} catch (Exception e) {
		}

		// Unlike the fields around it, this line is not guarded: if response or getOther() is
		// null, the exception leaves the method before commit, and the values staged above stay in
		// the shared editor until the next commit from any method writes them.
		editor.putString(KEY_SESSIONID, response.getOther().getSession_id());
		try {
			editor.putString(KEY_IDUSER, response.getOther().getUser()
					.getId_user());
		} catch (Exception e) {
		}

		try {
			// Comes from the server's user record, as distinct from the loginname argument stored
			// under KEY_USERNAME.
			editor.putString(KEY_LOGINNAME, response.getOther().getUser()
					.getLoginname());
		} catch (Exception e) {
		}

		try {
			editor.putString(KEY_HEADICON, response.getOther().getUser()
					.getIcon());
		} catch (Exception e) {
		}

		try {
			editor.putString(KEY_BG_ICON, response.getOther().getUser()
					.getBgIcon());
		} catch (Exception e) {
		}

		try {
			editor.putString(KEY_PUBLISHEDNAME, response.getOther().getUser()
					.getPublishedname());
		} catch (Exception e) {
		}

		// commit changes
		editor.commit();
	}

	/**
	 * The port goes in as a string; the five values share one commit, and getUserDetails returns
	 * all five.
	 */
	public void putXmpploginInfo(String xmppDomain, String xmppHost,
								 String xmppPort, String xmppUsername, String xmppPassword) {
		editor.putString(XMPP_DOMAIN, xmppDomain);
		editor.putString(XMPP_HOST, xmppHost);
		editor.putString(XMPP_PASSWORD, xmppPassword);
		editor.putString(XMPP_PORT, xmppPort);
		editor.putString(XMPP_USERNAME, xmppUsername);
		editor.commit();
	}

	public static final String XMPP_DOMAIN = "xmppDomain";
	public static final String XMPP_HOST = "xmppHost";
	public static final String XMPP_PASSWORD = "xmppPassword";
	public static final String XMPP_USERNAME = "xmppUsername";
	public static final String XMPP_PORT = "xmppPort";

	/**
	 * Note the argument order is width then height, while the puts run height first; the order of
	 * puts does not matter before a single commit.
	 */
	public void putOtherInfo(String devicewidth, String deviceheight) {
		editor.putString(KEY_DEVICEHEIGHT, deviceheight);
		editor.putString(KEY_DEVICEWIDTH, devicewidth);
		editor.commit();
	}

	/**
	 * Both tabbar values land in one commit; putSessionInfo can also set each one separately.
	 */
	public void putTabbarInfo(String tabbar_date, String tabbar_sequence) {
		editor.putString(TABBAR_DATE, tabbar_date);
		editor.putString(TABBAR_SEQUENCE, tabbar_sequence);
		editor.commit();
	}

	/**
	 * Change session information
	 * */
	public void putSessionInfo(String key, String value) {
		// Acts as a whitelist: each branch writes under the constant that matched, so the effect
		// equals putString(key, value) for listed keys only. For example, ("Mobile", "123") stores
		// "123" under "Mobile", but ("mobile", "123") or ("Username", "x") matches nothing and
		// only commits. A null key throws NullPointerException here.
		if (key.equals(KEY_SESSIONID)) {
			editor.putString(KEY_SESSIONID, value);
		}

		if (key.equals(KEY_HEADICON)) {
			editor.putString(KEY_HEADICON, value);
		}

		if (key.equals(KEY_LOGINNAME)) {
			editor.putString(KEY_LOGINNAME, value);
		}

		if (key.equals(KEY_STATUSMESSAGE)) {
			editor.putString(KEY_STATUSMESSAGE, value);
		}

		if (key.equals(KEY_BG_ICON)) {
			editor.putString(KEY_BG_ICON, value);
		}

		if (key.equals(KEY_EMAIL)) {
			editor.putString(KEY_EMAIL, value);
		}

		if (key.equals(KEY_MOBILE)) {
			editor.putString(KEY_MOBILE, value);
		}

		if (key.equals(KEY_WECHAT)) {
			editor.putString(KEY_WECHAT, value);
		}

		if (key.equals(KEY_FACEBOOK)) {
			editor.putString(KEY_FACEBOOK, value);
		}

		if (key.equals(KEY_THEDATE)) {
			editor.putString(KEY_THEDATE, value);
		}

		if (key.equals(KEY_SCOPEID)) {
			editor.putString(KEY_SCOPEID, value);
		}

		if(key.equals(CUR_CITY_URL)){
			editor.putString(CUR_CITY_URL, value);
		}

		if(key.equals(WIDGET_MONTHPROVIDER_ENENT_NO)){
			editor.putString(WIDGET_MONTHPROVIDER_ENENT_NO, value);
		}

		if(key.equals(APPWIDGET_TODO_LIST_TAGS)){
			editor.putString(APPWIDGET_TODO_LIST_TAGS, value);
		}

		if(key.equals(APPWIDGET_TODO_CURRENT_TAG)){
			editor.putString(APPWIDGET_TODO_CURRENT_TAG, value);
		}

		if(key.equals(APPWIDGET_TODO_CURRENT_NORMAL_TAG)){
			editor.putString(APPWIDGET_TODO_CURRENT_NORMAL_TAG, value);
		}

		if(key.equals(KEY_SHARE_FCODE)){
			editor.putString(KEY_SHARE_FCODE, value);
		}


		// The three keys differ, so at most one matches and the else-if chain behaves the same as
		// separate ifs.
		if(key.equals(PROVINCE_ID)){
			editor.putString(PROVINCE_ID, value);
		}else if(key.equals(DISTRICT_ID)){
			editor.putString(DISTRICT_ID, value);
		}else if(key.equals(CITY_ID)){
			editor.putString(CITY_ID, value);
		}

		// Same here: the city and utility keys are distinct strings, so only one branch can run
		// per call.
		if(key.equals(CUR_CITY)){
			editor.putString(CUR_CITY,value);
		}else if(key.equals(CUR_WATER)){
			editor.putString(CUR_WATER,value);
		}else if(key.equals(CUR_ELECTRIC)){
			editor.putString(CUR_ELECTRIC,value);
		}else if(key.equals(CUR_GAS)){
			editor.putString(CUR_GAS,value);
		}else if(key.equals(CUR_CITY_ZJ)){
			editor.putString(CUR_CITY_ZJ,value);
		}

		if(key.equals(KEY_FLOAT_POSITION)){
			editor.putString(KEY_FLOAT_POSITION,value);
		}

		if(key.equals(KEY_MODE)){
			editor.putString(KEY_MODE, value);
		}

		if(key.equals(KEY_DOMAIN)){
			editor.putString(KEY_DOMAIN, value);
		}

		if(key.equals(DOODLE_COLOR)){
			editor.putString(DOODLE_COLOR, value);
		}
		if(key.equals(COLORDIALOG_COLOR)){
			editor.putString(COLORDIALOG_COLOR, value);
		}

		if(key.equals(ANNOUNCEMENTLIST_TAG)){
			editor.putString(ANNOUNCEMENTLIST_TAG, value);
		}
		if(key.equals(ME_INFO)){
			editor.putString(ME_INFO, value);
		}
		if(key.equals(ME_TAG)){
			editor.putString(ME_TAG, value);
		}
		if(key.equals(TABBAR_DATE)){
			editor.putString(TABBAR_DATE, value);
		}
		if(key.equals(TABBAR_SEQUENCE)){
			editor.putString(TABBAR_SEQUENCE, value);
		}
		if(key.equals(KEY_GETUICLIENTID)){
			editor.putString(KEY_GETUICLIENTID, value);
		}

		// Converts the text to a boolean: only the exact, case-sensitive "true" gives true;
		// "TRUE", "1" or anything else gives false, and a null value throws NullPointerException.
		if(key.equals(KEY_XMPP_ACTIVE)){
			if(value.equals("true")){
				editor.putBoolean(KEY_XMPP_ACTIVE, true);
			}else{
				editor.putBoolean(KEY_XMPP_ACTIVE, false);
			}

		}
		if(key.equals(MSG_ASSISTANT)){
			editor.putString(MSG_ASSISTANT, value);
		}
		if(key.equals(FILE_ASSISTANT)){
			editor.putString(FILE_ASSISTANT, value);
		}
		if(key.equals(SCHEME_URL)){
			editor.putString(SCHEME_URL,value);
		}

		if(key.equals(XM_MOBILE)){
			editor.putString(XM_MOBILE, value);
		}

		if(key.equals(XM_TIME)){
			editor.putString(XM_TIME, value);
		}

		if(key.equals(XM_MOBILE_NEW)){
			editor.putString(XM_MOBILE_NEW, value);
		}

		if(key.equals(XM_TIME_NEW)){
			editor.putString(XM_TIME_NEW, value);
		}

		if(key.equals(KEY_PC_CHOOSE)){
			editor.putString(KEY_PC_CHOOSE, value);
		}

		if(key.equals(KEY_NFC_CURRENT_PID)){
			editor.putString(KEY_NFC_CURRENT_PID, value);
		}

		if(key.equals(KEY_NFC_CURRENT_PNAME)){
			editor.putString(KEY_NFC_CURRENT_PNAME, value);
		}

		if(key.equals(KEY_NFC_STAFF_DATABASE_UPDATE_TIME)){
			editor.putString(KEY_NFC_STAFF_DATABASE_UPDATE_TIME, value);
		}

		if(key.equals(KEY_IS_NFC_USER)){
			editor.putString(KEY_IS_NFC_USER, value);
		}

		if(key.equals(KEY_NFC_NUMBER_BY_PC_CODE_RESPONSE)){
			editor.putString(KEY_NFC_NUMBER_BY_PC_CODE_RESPONSE, value);
		}

		if(key.equals(KEY_IS_ELDERLY_USER)){
			editor.putString(KEY_IS_ELDERLY_USER, value);
		}

		if(key.equals(SESSION_LANGUAGE)){
			editor.putString(SESSION_LANGUAGE, value);
		}

		if(key.equals(ACCEPT_AGREEMENT)){
			editor.putString(ACCEPT_AGREEMENT, value);
		}

		if(key.equals(KEY_ELDERLY_SERVICES_URL)){
			editor.putString(KEY_ELDERLY_SERVICES_URL, value);
		}

		// commit changes
		editor.commit();
	}

	/**
	 * The key only decides whether the value is staged; any other key still commits, with nothing
	 * changed.
	 */
	public void putNowTimeToSession(String key, String value) {
		if (key.equals(CUR_NOW_TIME)) {
			editor.putString(CUR_NOW_TIME, value);
		}

		// commit changes
		editor.commit();
	}

	/**
	 * The key argument is ignored; this always reads CUR_NOW_TIME and returns null when absent.
	 */
	public String getNowTimeFromSession(String key) {

		return pref.getString(CUR_NOW_TIME, null);
	}

	/**
	 * Only KEY_SERVER_TIME is accepted; the value is kept as a long.
	 */
	public void putServerTimeToSession(String key, long value) {
		if (key.equals(KEY_SERVER_TIME)) {
			editor.putLong(KEY_SERVER_TIME, value);
		}

		// commit changes
		editor.commit();
	}

	/**
	 * Ignores its argument and returns 0 when no server time is stored.
	 */
	public long getServerTimeFromSession(String key) {
		return pref.getLong(KEY_SERVER_TIME, 0);
	}

	/**
	 * Accepts only KEY_ELAPSED_REAL_TIME and stores the value as a long.
	 */
	public void putelsapedTimeToSession(String key, long value) {
		if (key.equals(KEY_ELAPSED_REAL_TIME)) {
			editor.putLong(KEY_ELAPSED_REAL_TIME, value);
		}

		// commit changes
		editor.commit();
	}

	/**
	 * Ignores its argument; 0 when absent.
	 */
	public long getelsapedTimeFromSession(String key) {
		return pref.getLong(KEY_ELAPSED_REAL_TIME, 0);
	}

	/**
	 * 每个fragment都有一个URL，根据URL来加载页面
	 *
	 */
	public void putUrlToSession(String value, String pagename) {
		// Maps a page name to its URL key, for example ("u", "firstPage") stores "u" under
		// "firstPageUrl"; an unknown name stores nothing, and a null pagename throws
		// NullPointerException.
		if (pagename.equals("firstPage")) {
			editor.putString(KEY_FIRST_PAGE_URL, value);
		}
		if (pagename.equals("assistPage")) {
			editor.putString(KEY_ASSIST_PAGE_URL, value);
		}
		if (pagename.equals("shoppingPage")) {
			editor.putString(KEY_SHOPPING_PAGE_URL, value);
		}
		if (pagename.equals("branchPage")) {
			editor.putString(KEY_BRANCH_PAGE_URL, value);
		}
		if (pagename.equals("newestPage")) {
			editor.putString(KEY_NEWEST_PAGE_URL, value);
		}
		if (pagename.equals("activePage")) {
			editor.putString(KEY_ACTIVE_PAGE_URL, value);
		}
		if (pagename.equals("myshopPage")) {
			editor.putString(KEY_MYSHOP_PAGE_URL, value);
		}
		// commit reports false if the write to storage failed; the result is only logged, not
		// returned.
		boolean isSuccess = editor.commit();
		// Logs every URL at error level under the tag "float".
		Log.e("float", "putUrlToSession---- "+ value +"          \t" + isSuccess);
	}

	/**
	 * Check login method will check user login status If false it will redirect
	 * user to login page Else won't do anything
	 * */
	public boolean checkLogin() {
		// Check login status
		if (!this.isUserLoggedIn()) {
			// user is not logged in redirect him to Login Activity
			Intent i = new Intent(context, LoginActivity.class);
			// Closing all the Activities
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Starting Login Activity
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_ACTIVITY_NEW_TASK is required to start an Activity from a Context that is not
			// itself an Activity, such as an application context.
			context.startActivity(i);

			// True means the user was not logged in and LoginActivity was started; false means
			// logged in and nothing happened.
			return true;
		}
		return false;
	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails() {
		// pref is null only when the constructor failed; callers get null instead of a map.
		if (pref == null) {
			return null;
		}
		// A new map is built on each call, so it is a snapshot; later writes do not change a map
		// already returned.
		HashMap<String, String> user = new HashMap<String, String>();
		// domain
		user.put(KEY_DOMAIN, pref.getString(KEY_DOMAIN, null));

		// Username
		user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));

		// Published name
		user.put(KEY_PUBLISHEDNAME, pref.getString(KEY_PUBLISHEDNAME, null));

		// password
		user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));

		// HeaderBackgroundColor
		user.put(KEY_TB_BG_COLOR, pref.getString(KEY_TB_BG_COLOR, null));
		user.put(KEY_HEADER_TITLE, pref.getString(KEY_HEADER_TITLE, null));

		// Session ID
		user.put(KEY_SESSIONID, pref.getString(KEY_SESSIONID, null));
		user.put(KEY_IDUSER, pref.getString(KEY_IDUSER, null));
		user.put(KEY_LOGINNAME, pref.getString(KEY_LOGINNAME, null));
		user.put(KEY_STATUSMESSAGE, pref.getString(KEY_STATUSMESSAGE, null));
		user.put(KEY_HEADICON, pref.getString(KEY_HEADICON, null));
		user.put(KEY_BG_ICON, pref.getString(KEY_BG_ICON, null));

		// xmppDomain
		user.put(XMPP_DOMAIN, pref.getString(XMPP_DOMAIN, null));
		user.put(XMPP_HOST, pref.getString(XMPP_HOST, null));
		user.put(XMPP_PASSWORD, pref.getString(XMPP_PASSWORD, null));
		user.put(XMPP_PORT, pref.getString(XMPP_PORT, null));
		user.put(XMPP_USERNAME, pref.getString(XMPP_USERNAME, null));

		// devicewidth
		user.put(KEY_DEVICEWIDTH, pref.getString(KEY_DEVICEWIDTH, null));
		user.put(KEY_DEVICEHEIGHT, pref.getString(KEY_DEVICEHEIGHT, null));

		user.put(IS_SET_PASSWORD, pref.getString(IS_SET_PASSWORD, null));
		user.put(LOGIN_TO_URL, pref.getString(LOGIN_TO_URL, null));

		user.put(KEY_NOREAD_DRAFT_NUM, pref.getString(KEY_NOREAD_DRAFT_NUM, null));
		user.put(USER_LOGIN_SN, pref.getString(USER_LOGIN_SN, null));
		user.put(TIMESTAMP, pref.getString(TIMESTAMP, null));
		user.put(GEOLOCID, pref.getString(GEOLOCID, null));
		user.put(GEOLOCUUID, pref.getString(GEOLOCUUID, null));
		user.put(KEY_MOBILE, pref.getString(KEY_MOBILE, null));
		user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
		user.put(KEY_WECHAT, pref.getString(KEY_WECHAT, null));
		user.put(KEY_FACEBOOK, pref.getString(KEY_FACEBOOK, null));
		user.put(KEY_THEDATE, pref.getString(KEY_THEDATE, null));
		user.put(KEY_SCOPEID, pref.getString(KEY_SCOPEID, null));
		// Notification mute flags
		user.put(ALL_NOTIFICATION, pref.getString(ALL_NOTIFICATION, null));
		user.put(CHAT_NOTIFICATION, pref.getString(CHAT_NOTIFICATION, null));
		user.put(FRIEND_REQUEST_NOTIFICATION,
				pref.getString(FRIEND_REQUEST_NOTIFICATION, null));
		user.put(ACCEPT_FRIEND_REQUEST_NOTIFICATION,
				pref.getString(ACCEPT_FRIEND_REQUEST_NOTIFICATION, null));
		user.put(SYS_NOTIFICATION, pref.getString(SYS_NOTIFICATION, null));
		user.put(NEWS_REMIND_NOTIFICATION,
				pref.getString(NEWS_REMIND_NOTIFICATION, null));

		user.put(MSG_ASSISTANT, pref.getString(MSG_ASSISTANT, null));
		user.put(FILE_ASSISTANT, pref.getString(FILE_ASSISTANT, null));

		user.put(PROVINCE_ID, pref.getString(PROVINCE_ID, null));
		user.put(DISTRICT_ID, pref.getString(DISTRICT_ID, null));
		user.put(CITY_ID, pref.getString(CITY_ID,null));
		user.put(KEY_SHARE_FCODE, pref.getString(KEY_SHARE_FCODE,null));
		user.put(CUR_CITY_URL,pref.getString(CUR_CITY_URL, null));
		user.put(CUR_CITY, pref.getString(CUR_CITY, null));
		user.put(CUR_WATER, pref.getString(CUR_WATER, null));
		user.put(CUR_ELECTRIC, pref.getString(CUR_ELECTRIC, null));
		user.put(CUR_GAS, pref.getString(CUR_GAS, null));
		user.put(CUR_CITY_ZJ, pref.getString(CUR_CITY_ZJ, null));

		user.put(KEY_FLOAT_POSITION, pref.getString(KEY_FLOAT_POSITION, null));

		user.put(KEY_FIRST_PAGE_URL,pref.getString(KEY_FIRST_PAGE_URL, null));
		user.put(KEY_ASSIST_PAGE_URL, pref.getString(KEY_ASSIST_PAGE_URL, null));
		user.put(KEY_NEWEST_PAGE_URL, pref.getString(KEY_NEWEST_PAGE_URL, null));
		user.put(KEY_BRANCH_PAGE_URL, pref.getString(KEY_BRANCH_PAGE_URL, null));
		user.put(KEY_SHOPPING_PAGE_URL, pref.getString(KEY_SHOPPING_PAGE_URL, null));
		user.put(KEY_ACTIVE_PAGE_URL, pref.getString(KEY_ACTIVE_PAGE_URL, null));
		user.put(KEY_MYSHOP_PAGE_URL, pref.getString(KEY_MYSHOP_PAGE_URL, null));

		user.put(KEY_MODE, pref.getString(KEY_MODE, null));
		user.put(DOODLE_COLOR, pref.getString(DOODLE_COLOR, null));
		// This key and several below fall back to fixed defaults instead of null when nothing is
		// stored.
		user.put(COLORDIALOG_COLOR, pref.getString(COLORDIALOG_COLOR, "#3a87ad"));
		// The default is resolved through the context on each call, so it follows the current
		// resource configuration.
		user.put(ANNOUNCEMENTLIST_TAG, pref.getString(ANNOUNCEMENTLIST_TAG,context.getString(R.string.All)));
		user.put(ME_INFO, pref.getString(ME_INFO, null));
		user.put(ME_TAG, pref.getString(ME_TAG, null));
		user.put(TABBAR_DATE, pref.getString(TABBAR_DATE, null));
		user.put(TABBAR_SEQUENCE, pref.getString(TABBAR_SEQUENCE, null));

		user.put(XM_MOBILE, pref.getString(XM_MOBILE, null));
		user.put(XM_TIME, pref.getString(XM_TIME, null));

		user.put(XM_MOBILE_NEW, pref.getString(XM_MOBILE_NEW, null));
		user.put(XM_TIME_NEW, pref.getString(XM_TIME_NEW, null));

		user.put(WIDGET_MONTHPROVIDER_ENENT_NO, pref.getString(WIDGET_MONTHPROVIDER_ENENT_NO, "2"));
		user.put(APPWIDGET_TODO_LIST_TAGS,pref.getString(APPWIDGET_TODO_LIST_TAGS, null));
		user.put(APPWIDGET_TODO_CURRENT_TAG,pref.getString(APPWIDGET_TODO_CURRENT_TAG, null));
		user.put(APPWIDGET_TODO_CURRENT_NORMAL_TAG,pref.getString(APPWIDGET_TODO_CURRENT_NORMAL_TAG, null));

		user.put(KEY_PC_CHOOSE, pref.getString(KEY_PC_CHOOSE, null));
		user.put(KEY_NFC_CURRENT_PID, pref.getString(KEY_NFC_CURRENT_PID, null));
		user.put(KEY_NFC_CURRENT_PNAME, pref.getString(KEY_NFC_CURRENT_PNAME, null));
		user.put(KEY_NFC_STAFF_DATABASE_UPDATE_TIME, pref.getString(KEY_NFC_STAFF_DATABASE_UPDATE_TIME, null));
		user.put(KEY_IS_NFC_USER, pref.getString(KEY_IS_NFC_USER, "1"));
		// Falls back to an empty string, not null, unlike most keys.
		user.put(KEY_NFC_NUMBER_BY_PC_CODE_RESPONSE, pref.getString(KEY_NFC_NUMBER_BY_PC_CODE_RESPONSE, ""));
		user.put(KEY_IS_ELDERLY_USER, pref.getString(KEY_IS_ELDERLY_USER, "1"));
		user.put(KEY_ELDERLY_SERVICES_URL, pref.getString(KEY_ELDERLY_SERVICES_URL, null));
		user.put(SCHEME_URL,pref.getString(SCHEME_URL, null));//scheme_url

		user.put(SESSION_LANGUAGE,pref.getString(SESSION_LANGUAGE, "zh-CN"));

		user.put(ACCEPT_AGREEMENT,pref.getString(ACCEPT_AGREEMENT, "0"));

		user.put(DEVICE_ON_TIME, pref.getString(DEVICE_ON_TIME, null));
		user.put(DEVICE_OFF_TIME, pref.getString(DEVICE_OFF_TIME, null));

		user.put(PROJECT_ID, pref.getString(PROJECT_ID, null));
		user.put(MEMAPPID, pref.getString(MEMAPPID, null));

		// KEY_XMPP_ACTIVE, KEY_GETUICLIENTID, CUR_NOW_TIME and the two long time values are not in
		// the map; read them with their own getters.
		return user;
	}

	/**
	 * Writes the same key that putSessionInfo accepts as KEY_GETUICLIENTID.
	 */
	public void putGetuiCLientID(String cid) {
		editor.putString(KEY_GETUICLIENTID, cid);
		editor.commit();
	}

	/**
	 * Stores a real boolean, the same form putSessionInfo writes after converting its text.
	 */
	public void putXmppActive(boolean value){
		editor.putBoolean(KEY_XMPP_ACTIVE, value);
		editor.commit();
	}

	/**
	 * Returns null when no id was stored or after logout.
	 */
	public String getGetuiCLientID() {
        return pref.getString(KEY_GETUICLIENTID, null);
	}

	/**
	 * Defaults to false when the flag was never set.
	 */
	public boolean getXmppActive(){
		return pref.getBoolean(KEY_XMPP_ACTIVE, false);
	}


	/**
	 * Get stored userName data
	 * */
	public String getUsername() {
		// Returns null while the login flag is false, even if a name is still stored; builds the
		// full map just to read one entry.
		String userName = null;
		if (this.isUserLoggedIn()) {
			HashMap<String, String> user = getUserDetails();
			userName = user.get(KEY_USERNAME);
		}
		return userName;
	}

	public String getPassword() {
		String password = null;
		// Same gate as getUsername: null unless the login flag is true.
		if (this.isUserLoggedIn()) {
			HashMap<String, String> user = getUserDetails();
			password = user.get(KEY_PASSWORD);
		}
		return password;
	}

	/**
	 * Clear session details
	 * */
	public void logoutUser(Boolean multilogin) {
		// Clearing all data from Shared Preferences
		editor.clear();
		// clear and commit remove every key in the file, not just session data, so language,
		// agreement, notification flags, widget tags and device size all reset to their
		// getUserDetails defaults.
		editor.commit();

		// After logout redirect user to Login Activity
		Intent i = new Intent(context, LoginActivity.class);

		// multilogin is a Boolean, so null throws NullPointerException on unboxing; the extra is
		// added only when true, so LoginActivity sees it absent rather than false.
		if(multilogin){
			i.putExtra("multilogin", multilogin);
		}

		// Closing all the Activities
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Starting Login Activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Starting LoginActivity needs the same new-task and clear-top flags as checkLogin.
		context.startActivity(i);
	}

	/**
	 * Quick check for login
	 **/
	// Get Login State
	public boolean isUserLoggedIn() {
		// False when the flag was never written and again after logoutUser clears the file.
		return pref.getBoolean(IS_USER_LOGIN, false);
	}

	/**
	 * A null Boolean throws NullPointerException here; the stored form is the string "1" or "0".
	 */
	public void setIsSetPasswordToSession(Boolean isSetPasswordBoolean) {
		if (isSetPasswordBoolean) {

			editor.putString(IS_SET_PASSWORD, "1");
		} else {
			editor.putString(IS_SET_PASSWORD, "0");
		}

		editor.commit();
	}

	public void setLoginToUrlToSession(String loginToUrl) {
		// A null or blank URL keeps the previous value, yet commit still runs.
		if (loginToUrl != null && loginToUrl.trim().length() > 0) {
			editor.putString(LOGIN_TO_URL, loginToUrl);
		}

		editor.commit();
	}

	public void setPublishednameToSession(String publishedname) {
		// Unlike setLoginToUrlToSession, blank input is stored as an empty string, which replaces
		// any earlier published name.
		if (publishedname != null && publishedname.trim().length() > 0) {
			editor.putString(KEY_PUBLISHEDNAME, publishedname);
		}else{
			editor.putString(KEY_PUBLISHEDNAME, "");
		}

		editor.commit();
	}


	/**
	 * putString with a null value removes the key, so passing null clears the stored on-time.
	 */
	public void setDeviceOnTimeToSession(String  deviceOnTime) {
		editor.putString(DEVICE_ON_TIME, deviceOnTime);
		editor.commit();
	}

	/**
	 * The same applies here: passing null removes the stored off-time.
	 */
	public void setDeviceOffTimeToSession(String  deviceOffTime) {
		editor.putString(DEVICE_OFF_TIME, deviceOffTime);
		editor.commit();
	}


	/**
	 * Both ids land in one commit; a null argument removes that key.
	 */
	public void setProjectIdMemappIdToSession(String  project_id,String memappid) {
		editor.putString(PROJECT_ID, project_id);
		editor.putString(MEMAPPID, memappid);
		editor.commit();
	}
	/**
	 * Each id is checked on its own, so a blank geolocId with a valid geolocUuid updates only the
	 * UUID.
	 */
	public void putGeoIdToSession(String geolocId, String geolocUuid) {
		if (geolocId != null && geolocId.trim().length() > 0) {
			editor.putString(GEOLOCID, geolocId);
		}

		if (geolocUuid != null && geolocUuid.trim().length() > 0) {
			editor.putString(GEOLOCUUID, geolocUuid);
		}

		editor.commit();
	}

	/**
	 * Stored as given; a null argument removes the key.
	 */
	public void setNoReadDraftNumToSession(String noReadDraftNum) {
		editor.putString(KEY_NOREAD_DRAFT_NUM, noReadDraftNum);
		editor.commit();
	}

	/**
	 * Stores the two values under USER_LOGIN_SN and TIMESTAMP together, and getUserDetails returns
	 * both.
	 */
	public void doneMD5toSession(String readable_md5, String timestamp) {
		editor.putString(USER_LOGIN_SN, readable_md5);
		editor.putString(TIMESTAMP, timestamp);
		editor.commit();
	}

	/**
	 * Returns without committing when type is null or the editor was never created.
	 */
	public void setMute(String type, String isMutable) {
		if (type == null || editor == null) {
			return;
		}

		// The flag is stored as the caller's string; an unknown type writes nothing but still
		// commits.
		if (type.equals(ALL_NOTIFICATION)) {
			editor.putString(ALL_NOTIFICATION, isMutable);
		}
		if (type.equals(CHAT_NOTIFICATION)) {
			editor.putString(CHAT_NOTIFICATION, isMutable);
		}
		if (type.equals(FRIEND_REQUEST_NOTIFICATION)) {
			editor.putString(FRIEND_REQUEST_NOTIFICATION, isMutable);
		}
		if (type.equals(ACCEPT_FRIEND_REQUEST_NOTIFICATION)) {
			editor.putString(ACCEPT_FRIEND_REQUEST_NOTIFICATION, isMutable);
		}
		if (type.equals(SYS_NOTIFICATION)) {
			editor.putString(SYS_NOTIFICATION, isMutable);
		}
		if (type.equals(NEWS_REMIND_NOTIFICATION)) {
			editor.putString(NEWS_REMIND_NOTIFICATION, isMutable);
		}

		editor.commit();
	}
}
