/*
 * Runs the NFC clock-in screen for a project. A tag scanned while the screen is in front is
 * checked against the workplace's site-card numbers and the locally cached staff table, and then
 * leads to a location or phone clock screen. Staff, workplace (PC) and site-card data come from
 * two Retrofit services and are mirrored into ORMLite tables and session preferences, so the
 * screen can still work offline. Clocking is gated by isCanClock, which is set either by a server
 * time sync or by comparing the stored sync with the device clock and the time since boot. Clock
 * records not yet uploaded are sent one at a time, photo first and then log entry, driven by the
 * shared postion index; this happens on resume and every five minutes.
 */
package com.garrania.nfc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.http.client.multipart.content.ByteArrayBody;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.collect.upload.AndroidMultiPartEntity;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.collect.util.DeleteManageDialog_new;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.PermissionTest;
import com.garrania.common.Preference;
import com.garrania.common.WaitDialog;
import com.garrania.entity.AddSheetLogRequest;
import com.garrania.entity.AddSheetLogResponse;
import com.garrania.entity.GetNfcNumberByPcCodeRequest;
import com.garrania.entity.GetNfcNumberByPcCodeResponse;
import com.garrania.entity.PCList;
import com.garrania.entity.ProjectList;
import com.garrania.entity.ServerTimeResponse;
import com.garrania.entity.StaffClockList;
import com.garrania.entity.StaffList;
import com.garrania.entity.StaffListRequest;
import com.garrania.entity.StaffListResponse;
import com.garrania.model.BaseResult;
import com.garrania.model.GetNewVersionRequest;
import com.garrania.model.GetNewVersionResult;
import com.garrania.model.SetUserAccountProfileRequest;
import com.garrania.nfc.pop.NfcErrorPopup;
import com.garrania.nfc.utils.NFCUtil;
import com.garrania.setup.NewVersionMsgDialog;
import com.garrania.video.PermissionConstants;
import com.zf.myzxing.CaptureActivity;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NFCActivity extends BaseYSJActivity implements View.OnClickListener {
	private NfcAdapter mNfcAdapter;
	private TextView tv_username, tv_version, tv_plz_swipe_your_card, tv_fullname_member_code;
	LinearLayout ll_open_nfc;
	private LinearLayout ll_first_in_notice;
	TextView tv_open_nfc;
	private Preference pf;
	private String from="NFCActivity";
	private String userName, userNumber, sessionId, pid, pname, endpoint, endpoint1, practice, versionCodeString;
	private WPService restService, restService1;
	private String language;
	private SessionManager session;
	private PendingIntent mPendingIntent;
	Intent intent;

	private Dao<StaffList, Integer> staffListDao;
	private Dao<StaffClockList, Integer> staffClockListDao;
	private List<StaffClockList> staffClockLists;
	private List<StaffClockList> staffClockLists_had_upload_temp;
	private Chronometer cm;
	private TextView tv_time, tv_phone_num, tv_clock_history, tv_end, tv_noupload_count, tv_database_time;
	private TextView tv_pc_name, tv_notice;
	private LinearLayout ll_pc, ll_pc_choose;
	private Gson gson = new Gson();

	private String cache_pid, cache_pname, cache_database_update_time;
	private boolean isHadSwipeSiteCard = false;
	private String my_card_id = "", my_mobile_num = "";
	private String current_pc_id, current_pc_name, current_pc_code;
	/**
	 * Three-minute window opened by a matching site-card swipe. It writes the remaining seconds
	 * into tv_count_down once a second. When it runs out it closes every activity in
	 * CommonField.nfcActivities and puts back the plain swipe prompt, so a new site card is
	 * needed.
	 */
	CountDownTimer cd = new CountDownTimer(180000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds and truncates the rest: with 179,400 ms remaining the text is
			// 179.
			tv_count_down.setText(String.valueOf((int) (millisUntilFinished / 1000)));
		}

		@Override
		public void onFinish() {
			for (Activity activity : CommonField.nfcActivities) {
				activity.finish();
			}

			tv_count_down.setText("");
			// Clearing the flag means a later tag that is not in nfc_numbers shows the error popup
			// again instead of being looked up as a staff card.
			isHadSwipeSiteCard = false;
			tv_plz_swipe_your_card.setText(getString(R.string.str_please_beat_card));
		}
	};
	private TextView tv_count_down;
	private Handler handler = new Handler();
	/**
	 * Retry loop for unuploaded clock records. onCreate schedules it first and onDestroy removes
	 * it; on every run it re-posts itself five minutes ahead, whatever the outcome.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// A non-empty list means a batch started here or in onResume is still being walked
			// through by postion. Starting a second batch would reuse the same index, so this run
			// only reschedules.
			if (staffClockLists_not_upload.size()>0) {
				handler.postDelayed(this, 5 * 60 * 1000);
			} else {
				try {
					// Rows with isClock false are those whose log entry the server has not yet
					// accepted.
					staffClockLists_not_upload.addAll(staffClockListDao.queryBuilder().where().eq("isClock", false).query());
				} catch (SQLException e) {
					e.printStackTrace();
				}

				if (staffClockLists_not_upload.size()>0) {
					// postion is 0 at this point, because the end of each batch resets it when the
					// list is cleared.
					uploadData(postion);
				}
				//五分钟后自动上传
				handler.postDelayed(this, 5 * 60 * 1000);
			}
		}
	};

	private int int_today;
	private String fullname, str_today;
	private String[] nfc_numbers;
	private Handler mHandler = new Handler();
	/**
	 * Posted once, 500 ms after onCreate. It refreshes the staff list when a project is known from
	 * the intent or the session cache. Otherwise it opens the project chooser, whose answer comes
	 * back through onActivityResult with result code 2.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (pid != null && !"".equals(pid)) {
				getStaffList();
			} else {
				if (cache_pid == null) {
					Intent intent = new Intent(NFCActivity.this, ProjectChooseActivity.class);
					startActivityForResult(intent, 2);
				} else {
					getStaffList();
				}
			}
		}
	};

	private WaitDialog waitDialog;
	private String notice_str;
	private TextView title;
	private int memappid;
	private int versionCodeInt;
	private int newVersionCodeInt;

	/**
	 * Index into staffClockLists_not_upload of the record being uploaded. It moves on after each
	 * record's outcome, success or failure, and goes back to 0 when it reaches the list size.
	 */
	private int postion = 0;
	/**
	 * Multipart upload address for clock photos. initRestService appends the session id after the
	 * trailing question mark, so the address is complete only after that call.
	 */
	private String serverUrl = CommonField.hostRoot + "/statichtml/bjmovie01/site/public/rest_api/addCollectElem_binary.php?";
	/**
	 * Record currently being uploaded. uploadPic reads its picture and addSheetLog reads its
	 * fields, so it must stay the same between the two steps.
	 */
	private StaffClockList not_upload_staffClockList = null;
	/**
	 * Snapshot of unuploaded records for the current batch; an empty list means no batch is
	 * running.
	 */
	private List<StaffClockList> staffClockLists_not_upload = new ArrayList<>();
	private Dao<PCList, Integer> pcListDao;
	private String pc_code_form_qr;
	private boolean isHadPc=false;
	private String pc_cache;

	/**
	 * Closes all registered NFC screens. Each finish sits in its own try, so one failing activity
	 * does not stop the others from closing.
	 */
	private void finishActivity() {
		for (Activity activity : CommonField.nfcActivities) {
			try {
				activity.finish();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts the upload of the record at the given index on a background thread. Callers pass an
	 * index below the list size.
	 */
	private void uploadData(int postion) {
		not_upload_staffClockList = staffClockLists_not_upload.get(postion);
		new PicUploadTask().executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Runs uploadPic off the main thread, because the HTTP call blocks.
	 */
	class PicUploadTask extends AsyncTask<Void, Integer, String> {
		@Override
		protected String doInBackground(Void... v) {
			return uploadPic();
		}
	}

	/**
	 * Sends the current record's photo. On success it hands the returned collect id to
	 * addSheetLog; on any other result it moves straight on to the next record. The chain is
	 * sequential: each record's outcome calls uploadData for the next index. After the last record
	 * the batch is cleared, the unuploaded badge is refreshed and the staff list is reloaded.
	 */
	private String uploadPic() {
		String responseString = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(serverUrl);
		AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
				new AndroidMultiPartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
					}
				});

		// The stored picture bytes go up as one file part named fileToUpload, with a file name
		// taken from the current clock date plus a jpg extension.
		byte[] pic_type = not_upload_staffClockList.pic_type;
		entity.addPart("fileToUpload", new ByteArrayBody(pic_type, AndroidMethod.getClockDate2() + ".jpg"));
		httppost.setEntity(entity);

		// Making server call
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity r_entity = response.getEntity();

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				// Server response
				String returnString = EntityUtils.toString(r_entity);
				UploadBinaryResponse uploadBinaryResponse = new Gson().fromJson(returnString, UploadBinaryResponse.class);
				// Only a 200 reply whose JSON reports success goes on to the log request. The
				// chain then advances inside addSheetLog's callback, not here.
				if (uploadBinaryResponse.isSuccess) {
					addSheetLog(uploadBinaryResponse.wfcollectelem.collect_id + "");
				} else {//失败
					// The server refused the photo: the record stays unuploaded and is tried again
					// in a later round.
					postion++;
					if (postion < staffClockLists_not_upload.size()) {
						uploadData(postion);
					}

					// Reached after the last record. For example, with 3 records postion goes 1,
					// 2, 3, and at 3 the list is emptied, so the five-minute loop and onResume may
					// start a new batch.
					if (postion == staffClockLists_not_upload.size()) {
						staffClockLists_not_upload.clear();
						postion = 0;
						queryNOupload();
						getStaffList();
					}
				}
				responseString = "";

			} else {
				// A non-200 status is returned as text and otherwise handled like a refusal.
				responseString = statusCode + "";
				postion++;
				if (postion < staffClockLists_not_upload.size()) {
					uploadData(postion);
				}

				if (postion == staffClockLists_not_upload.size()) {
					staffClockLists_not_upload.clear();
					postion = 0;
					queryNOupload();
					getStaffList();
				}
			}
		} catch (Exception e) {
			// Network and parsing errors also advance the chain, so one bad record does not stall
			// the batch.
			responseString = "Exception";
			postion++;
			if (postion < staffClockLists_not_upload.size()) {
				uploadData(postion);
			}

			if (postion == staffClockLists_not_upload.size()) {
				staffClockLists_not_upload.clear();
				postion = 0;
				queryNOupload();
				getStaffList();
			}
		} finally {
			// Each upload builds its own DefaultHttpClient, so its connections are released here
			// on every path.
			httpclient.getConnectionManager().shutdown();
		}

		return responseString;
	}

	/**
	 * Sends the clock log entry for the current record, linked to the uploaded photo by collectid.
	 * Only a successful reply marks the record as uploaded in the database. Every outcome advances
	 * postion in the same way uploadPic does.
	 */
	private void addSheetLog(final String collectid) {
		AddSheetLogRequest putAddSheetLog = new AddSheetLogRequest();
		putAddSheetLog.wifiname = not_upload_staffClockList.wifiname;
		putAddSheetLog.wifimac = not_upload_staffClockList.wifimac;
		putAddSheetLog.os_name = "Android " + android.os.Build.VERSION.RELEASE;
		putAddSheetLog.model_name = android.os.Build.BRAND + " " + android.os.Build.MODEL;
		putAddSheetLog.ipaddr = not_upload_staffClockList.ipaddr;
		putAddSheetLog.clock_type = not_upload_staffClockList.clockType;
		putAddSheetLog.cardno = not_upload_staffClockList.cardno;
		putAddSheetLog.cardid = not_upload_staffClockList.cardid;
		putAddSheetLog.fullname = not_upload_staffClockList.fullname;
		putAddSheetLog.mobilenum = not_upload_staffClockList.mobilenum;
		// A record with no place name gets an empty name and a fixed title text instead.
		if (not_upload_staffClockList.geoloc_name != null && !"".equals(not_upload_staffClockList.geoloc_name)) {
			putAddSheetLog.geoloc_name = not_upload_staffClockList.geoloc_name;
		} else {
			putAddSheetLog.geoloc_name = "";
			putAddSheetLog.geoloc_title = "請求位置超時";
		}
		putAddSheetLog.collectid = collectid;
		putAddSheetLog.clock_date = not_upload_staffClockList.clock_date;
		putAddSheetLog.locx = not_upload_staffClockList.locx;
		putAddSheetLog.locy = not_upload_staffClockList.locy;
		putAddSheetLog.rmk = not_upload_staffClockList.rmk;
		putAddSheetLog.post_id = not_upload_staffClockList.post_id;
		putAddSheetLog.post_name = not_upload_staffClockList.post_name;

		putAddSheetLog.pc_id = not_upload_staffClockList.pc_id;
		putAddSheetLog.pc_name = not_upload_staffClockList.pc_name;
		putAddSheetLog.pc_code = not_upload_staffClockList.pc_code;

		putAddSheetLog.memappid = not_upload_staffClockList.memappid;
		putAddSheetLog.is_bind = not_upload_staffClockList.is_bind;
		putAddSheetLog.pid = not_upload_staffClockList.pid;
		putAddSheetLog.is_doubt = not_upload_staffClockList.is_doubt;
		// The device row's primary key is appended to the doubt remark, so the server entry
		// carries it.
		putAddSheetLog.doubt_rmk = not_upload_staffClockList.doubt_rmk+"主键id:"+not_upload_staffClockList.id;

		putAddSheetLog.app_clock_stamp = not_upload_staffClockList.app_clock_stamp;
		// The upload stamp is seconds since the device booted, not wall-clock time.
		putAddSheetLog.app_uplode_stamp = (int) (SystemClock.elapsedRealtime() / 1000);

		restService.putClockData(sessionId, language, putAddSheetLog, new Callback<AddSheetLogResponse>() {

			@Override
			public void failure(RetrofitError e) {
				postion++;
				if (postion < staffClockLists_not_upload.size()) {
					uploadData(postion);
				}

				if (postion == staffClockLists_not_upload.size()) {
					staffClockLists_not_upload.clear();
					postion = 0;
					queryNOupload();
					getStaffList();
				}
				Toast.makeText(NFCActivity.this, getString(R.string.ask_failure), Toast.LENGTH_LONG).show();

			}

			@Override
			public void success(AddSheetLogResponse response, Response result) {
				if (response != null) {
					// Setting isClock to true and saving removes the record from later unuploaded
					// queries. A reply with isSuccess false leaves the record for the next round.
					if (response.isSuccess) {
						not_upload_staffClockList.collectid = collectid;
						not_upload_staffClockList.isClock = true;

						try {
							staffClockListDao.update(not_upload_staffClockList);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					postion++;
					if (postion < staffClockLists_not_upload.size()) {
						uploadData(postion);
					}

					if (postion == staffClockLists_not_upload.size()) {
						staffClockLists_not_upload.clear();
						postion = 0;
						queryNOupload();
						getStaffList();
					}
				}else {
					// A null reply body is handled like a failed call: the chain advances and the
					// failure toast is shown.
					postion++;
					if (postion < staffClockLists_not_upload.size()) {
						uploadData(postion);
					}

					if (postion == staffClockLists_not_upload.size()) {
						staffClockLists_not_upload.clear();
						postion = 0;
						queryNOupload();
						getStaffList();
					}

					Toast.makeText(NFCActivity.this, getString(R.string.ask_failure), Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * Counts the unuploaded rows again and updates the badge. The work is posted to the main
	 * thread because uploadPic calls this from its background thread, and views may only be
	 * changed on the main thread.
	 */
	private synchronized void queryNOupload() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					staffClockLists = staffClockListDao.queryBuilder().where().eq("isClock", false).query();
					if (staffClockLists != null && staffClockLists.size() > 0) {
						tv_noupload_count.setText("" + staffClockLists.size());
						tv_noupload_count.setVisibility(View.VISIBLE);
					} else {
						tv_noupload_count.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display on while the clock screen is open.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_n_f_c);

		// Checks the NFC permission set, with request code 10.
		PermissionTest.isPermissionsAllGranted(this, PermissionConstants.permArray_nfc, 10);

		// Coarse location is requested separately, with request code 1, when it is not yet
		// granted.
		if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},1);
		}

		notice_str = getString(R.string.nfc_notice_str);
		// The first retry runs five minutes after start; onResume handles the upload right away.
		handler.postDelayed(runnable, 5 * 60 * 1000);

		// Takes the date part of getClockDate1 (the text before the first space) and removes the
		// dashes, giving a yyyyMMdd number. It must be all digits after that, or parseInt throws
		// and onCreate stops.
		str_today = AndroidMethod.getClockDate1().split(" ")[0];
		str_today = str_today.replace("-", "");
		int_today = Integer.parseInt(str_today);
		pf = new Preference(this, "sendMsg");
		language = AndroidMethod.getCurrentLanguage(this);
		practice = pf.getString("practice");
		// Publishes this instance through a static field of CommonField so other screens can reach
		// it.
		CommonField.nfcActivity = this;

		pid = getIntent().getStringExtra("pid");
		pname = getIntent().getStringExtra("pname");
		// Workplace code passed in the intent under pc_code; it is null when absent. getStaffList
		// uses it to select the workplace.
		pc_code_form_qr = getIntent().getStringExtra("pc_code");
		// setActionBar must run before initRestService, because initRestService writes to title
		// and tv_database_time, which setActionBar looks up.
		setActionBar();

		waitDialog = new WaitDialog(this);

		try {
			// Three DAOs from the shared DataBaseHelper: staff rows, local clock records and
			// workplace (PC) rows.
			staffListDao = DataBaseHelper.getDatabaseHelper(this).getStuDao31();
			staffClockListDao = DataBaseHelper.getDatabaseHelper(this).getStuDao32();
			pcListDao = DataBaseHelper.getDatabaseHelper(this).getStuDao33();
			//查询已上传的打卡数据，日期在3天之前的进行删除
			staffClockLists_had_upload_temp = staffClockListDao.queryBuilder().where().eq("isClock", true).query();

			// Housekeeping. Only records already uploaded are removed, and only when they are more
			// than three days old; unuploaded records are kept whatever their age.
			if (staffClockLists_had_upload_temp != null && staffClockLists_had_upload_temp.size() > 0) {
				SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
				long today = dayFormat.parse(str_today).getTime();
				for (StaffClockList staffClockList_temp : staffClockLists_had_upload_temp) {
					int clock_date = Integer.parseInt(staffClockList_temp.clock_date.split(" ")[0].replace("-", ""));
					// The gap is the number of calendar days between the two yyyyMMdd dates, also
					// across month and year boundaries.
					long dayGap = Math.round((today - dayFormat.parse(String.valueOf(clock_date)).getTime()) / (24.0 * 60 * 60 * 1000));
					// The gap must exceed 3: a record 3 days old stays, and one 4 days old is
					// deleted.
					if (dayGap > 3) {
						staffClockListDao.delete(staffClockList_temp);
					}
				}
			}
		} catch (Exception e) {
			// A parse or database error skips the rest of the pruning but not the setup below.
			e.printStackTrace();
		}
		// Order matters. initRestService creates session and reads the cached project and
		// workplace before initView uses pc_cache, and session must exist before the chronometer
		// listener and getServerDate read it.
		initRestService();
		initView();
		initNFC();
		getNfcNumberFromLocal();
		initPopupWindow();
		// The chronometer serves only as a one-second ticker; on each tick its text is replaced
		// with a clock derived from the last server time sync.
		cm.start();
		cm.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Both stored values are in seconds and are scaled to ms here.
				long server_time_ms = session.getServerTimeFromSession("key_server_time") * 1000;
				long server_elapsed_real_time_ms = session.getelsapedTimeFromSession("key_elapsed_real_time") * 1000;
				// Server time now is the stored server time plus the ms elapsed since the sync.
				// Example: synced at server time 1,000,000 ms when elapsed time was 200,000 ms; at
				// elapsed 260,000 ms this shows 1,060,000 ms.
				long current_now_ms = SystemClock.elapsedRealtime() - server_elapsed_real_time_ms + server_time_ms;
				// No sync has been stored yet (value 0), so the device clock is shown instead.
				if (server_time_ms == 0) {
					chronometer.setText(sdf.format(new Date()));
				} else {
					chronometer.setText(sdf.format(new Date(current_now_ms)));
				}
			}
		});
		tv_time.setText(AndroidMethod.getServerDate(session));
		// Online: time is synced from the server, which sets isCanClock on success. Offline: the
		// decision comes from the last stored sync.
		if (AndroidMethod.isNetworkConnected(this)) {
			getServerTime();
			setUserAccountProfile();
		} else {
			determineIsCanClock();
		}
		// The staff refresh or project chooser starts 500 ms later through mRunnable.
		mHandler.postDelayed(mRunnable, 500);
		initLocation();
		startLocation();
	}

	/**
	 * Gate for clocking: resolveIntent and gotoPhoneClockPage do nothing while it is false. The
	 * time checks set it, and each staff-list reply then overwrites it.
	 */
	private boolean isCanClock = false;

	/**
	 * Checks airplane mode first, then automatic time. Either problem closes the NFC screens and
	 * shows a settings dialog; the time dialog appears only if this activity is not finishing.
	 * When both are fine, any dialog from this pair that is still open is dismissed.
	 */
	public void isCanClockIfNoNet() {
		if (AndroidMethod.isAirplaneModeOn(this)) {
			finishActivity();
			showAirePlaneRong();
		} else {
			if (!AndroidMethod.isAutoTime(this)) {
				if (!this.isFinishing()) {
					finishActivity();
					showDateSettingDialog();
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

	private NfcErrorPopup nfcErrorPopup;

	private void initPopupWindow() {
		// Created once and reused, so repeated bad swipes do not stack popups; callers also check
		// isShowing.
		if (nfcErrorPopup == null) {
			nfcErrorPopup = new NfcErrorPopup(this);
		}
	}

	/**
	 * Fetches the server time and stores it together with the seconds since boot at that moment.
	 * determineIsCanClock and the chronometer both rely on that pair. Any failure falls back to
	 * the offline check.
	 */
	private void getServerTime() {
		restService.getServerTime(sessionId, new Callback<ServerTimeResponse>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				determineIsCanClock();
			}

			@Override
			public void success(ServerTimeResponse response, Response result) {
				if (response.isSuccess) {
					session.putServerTimeToSession("key_server_time", response.time_second);
					session.putelsapedTimeToSession("key_elapsed_real_time", SystemClock.elapsedRealtime() / 1000);

					String getTimeNow = AndroidMethod.getDatabaseUpdateTime(session);
					session.putSessionInfo("key_nfc_staff_database_update_time", getTimeNow);
					// The staff-data timestamp in the action bar is also refreshed from the new
					// server time.
					tv_database_time.setText("T:" + getTimeNow);
					isCanClock = true;
				} else {
					determineIsCanClock();
				}
			}
		});
	}

	/**
	 * Offline check of whether the device clock still matches the last server sync. Despite the
	 * _ms names, the stored values are in seconds.
	 */
	private void determineIsCanClock() {
		long server_time_ms = session.getServerTimeFromSession("key_server_time");
		long server_elapsed_real_time_ms = session.getelsapedTimeFromSession("key_elapsed_real_time");
		// Zero means no sync has ever been stored, so there is nothing to compare with.
		if (server_time_ms == 0 || server_elapsed_real_time_ms == 0) {
			showRongDateDialog("無法獲取服務器時間 請連接網絡!");
		} else {
			Date dateTime = new Date();
			long currentTimeMs = dateTime.getTime();
			long currentTimeSecond = currentTimeMs / 1000;

			long lastClockSecond = SystemClock.elapsedRealtime() / 1000;
			// The counter of seconds since boot starts again at each boot. A value not above the
			// stored one means the device has restarted since the sync, so the drift cannot be
			// measured.
			if (lastClockSecond <= server_elapsed_real_time_ms) {
				showRongDateDialog("距上次打卡手機有重啟  請連接網絡!");
			} else {
				// Drift = |wall clock now − server time at sync − seconds elapsed since sync|.
				// Example: server time 1000 s was synced at 500 s since boot; now it is 800 s
				// since boot and the wall clock reads 1305 s. Then 1305 − 1000 − 300 = 5 s, within
				// the 120 s limit, so clocking is allowed. At a wall clock of 1500 s the drift is
				// 200 s, and the dialog shows it.
				long cha_boot_second = lastClockSecond - server_elapsed_real_time_ms;
				cha_boot_second = Math.abs(currentTimeSecond - server_time_ms - cha_boot_second);
				if (cha_boot_second > 60 * 2) {
					showRongDateDialog("與服務器時間相差" + cha_boot_second + "秒   請連接網絡!");
				} else {
					isCanClock = true;
				}
			}
		}
	}

	/**
	 * Shared by the airplane-mode dialog and the time-setting dialog, so only one of them shows at
	 * a time. The other dialog builders do not store their dialogs here.
	 */
	Dialog dialog;

	/**
	 * Returns at once if a dialog in the shared slot is already showing. Cancel closes this
	 * activity; Settings opens the airplane-mode settings screen.
	 */
	private void showAirePlaneRong() {
		try {
			if (dialog != null && dialog.isShowing()) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("檢測出系統處於飛行模式。請點擊\"設置\"關閉飛行模式。");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {

						NFCActivity.this.finish();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			builder.setPositiveButton("設置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						Intent enableIntent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
						NFCActivity.this.startActivity(enableIntent);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});

			builder.setCancelable(false);
			dialog = builder.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking message after a failed time check. Both buttons close the activity, so clocking
	 * cannot go on without a verified clock.
	 */
	private void showRongDateDialog(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(message);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						NFCActivity.this.finish();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						NFCActivity.this.finish();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});

			builder.setCancelable(false);
			builder.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown from onResume when location services are off. Settings opens the system location
	 * settings; Cancel closes this screen.
	 */
	private void showMissingPermissionDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("位置服務未開啟。我們需要您打開位置服務開關，確保我們能獲取到您的位置，主要用於確保您在合適的地方工作，為了不影響到您的工資評定，請點擊\"設置\"打開位置服務開關。");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						NFCActivity.this.finish();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			builder.setPositiveButton("設置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						startAppSettings();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});

			builder.setCancelable(false);
			builder.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Keys on resultCode 2, not on the request code, and in that case expects data that
		// carries a projectList extra.
		if (resultCode == 2) {
			ProjectList projectList = (ProjectList) data.getSerializableExtra("projectList");

			pid = projectList.pid;
			pname = projectList.pname;

			cache_pid = session.getUserDetails().get("key_nfc_current_pid");
			if (cache_pid != null && pid != null) {
				// Switching to a project other than the cached one drops the saved workplace
				// choice and resets the workplace banner, so a workplace from the old project is
				// not kept.
				if (!pid.equals(cache_pid)) {
					session.putSessionInfo("key_pc_choose", null);
					pc_cache = null;
					ll_pc.setVisibility(View.VISIBLE);
					tv_pc_name.setBackgroundResource(R.drawable.pc_choose_left_corners);
					ll_pc_choose.setBackgroundResource(R.drawable.pc_choose_right_corners);
					tv_pc_name.setText("未掃描工作場所QR碼");
				}
			}
			// The new project becomes the cached one before the staff list is reloaded for it.
			session.putSessionInfo("key_nfc_current_pid", pid);
			title.setText((pname == null) ? "" : pname);
			getStaffList();
		}
	}

	/**
	 * 开启设置界面
	 */
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
	}

	/**
	 * 获取员工列表
	 */
	public void getStaffList() {
		// Asks the server for the project's staff and workplaces. On a reply it replaces the local
		// staff and PC tables, applies the known workplace code, and then fetches the site-card
		// numbers through insertPCdata.
		final StaffListRequest staffListRequest = new StaffListRequest();
		staffListRequest.pid = pid;
		// pc_code is sent as an empty string when no workplace code is known.
		if (pc_code_form_qr != null) {
			staffListRequest.pc_code = pc_code_form_qr;
		} else {
			staffListRequest.pc_code = "";
		}

		// Nothing is sent before initRestService has built the service.
		if (restService == null) {
			return;
		}
		restService.getStaffList(sessionId, language, staffListRequest, new Callback<StaffListResponse>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				// A failure only closes the progress dialog; the cached tables stay as they are.
				waitDialog.stopProgressDialog();
			}

			@Override
			public void success(final StaffListResponse response, Response result) {
				// The reply decides isCanClock and replaces whatever the time check set. An
				// unsuccessful reply shows a dialog whose confirm closes the screen.
				if (!response.isSuccess) {
					isCanClock = false;
					showDialog(response.message);
				} else {
					isCanClock = true;
				}
				// Old rows are dropped before inserting, even when the reply has no staff list, so
				// an empty list leaves an empty local table.
				deleteDataFromDataBase();

				if (response.list != null && response.list.size() > 0) {
					insertData(response.list);
				}

				if (response.pc_list != null && response.pc_list.size() > 0) {

					// When a workplace code is known, the matching entry becomes the saved
					// workplace choice and drives the banner. If no entry matches, a
					// not-in-project dialog is shown.
					if (pc_code_form_qr != null) {
						for (PCList pcList : response.pc_list) {
							if (pcList.pc_code != null && pcList.pc_code.equals(pc_code_form_qr)) {
								String pcListStr = gson.toJson(pcList);
								session.putSessionInfo("key_pc_choose", pcListStr);
								current_pc_id = pcList.pc_id;
								current_pc_name = pcList.pc_name;
								current_pc_code = pcList.pc_code;

								tv_pc_name.setText("已於" + AndroidMethod.getDatabaseUpdateTime(session) + "設定工作場所(" + current_pc_code + ")");
								ll_pc.setVisibility(View.VISIBLE);
								tv_pc_name.setBackgroundResource(R.drawable.pc_choose_left_corners_green);
								ll_pc_choose.setBackgroundResource(R.drawable.pc_choose_right_corners_green);
								isHadPc = true;
								break;
							}
						}
						if (!isHadPc) {
							showDialog("您不在掃描的項目中");
						}
					}

					// PC rows are written in the background. The site-card lookup is chained from
					// insertPCdata, so it runs only when the reply contains workplaces.
					insertPCdata(response.pc_list,response);
				}



				// The update time is recorded whether or not the reply succeeded.
				String getTimeNow = AndroidMethod.getDatabaseUpdateTime(session);
				session.putSessionInfo("key_nfc_staff_database_update_time", getTimeNow);
				tv_database_time.setText("T:" + getTimeNow);

				Toast.makeText(NFCActivity.this, response.message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	DeleteManageDialog_new matterTagPromptDialog;

	public void showDialog(String message) {
		// Keeps one prompt at a time: while one is showing, later calls return without showing
		// their message. Confirming closes this activity.
		if(matterTagPromptDialog!=null && matterTagPromptDialog.isShowing()){return;}
		if (matterTagPromptDialog != null) {
			matterTagPromptDialog = null;
		}
		matterTagPromptDialog = new DeleteManageDialog_new(NFCActivity.this, getString(R.string.hint), message);
		matterTagPromptDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				NFCActivity.this.finish();
			}
		});
		matterTagPromptDialog.showDialog();
	}

	/**
	 * Looks up the site-card numbers and the bound employee for the current workplace. A
	 * successful reply is cached as JSON in the session, so getNfcNumberFromLocal can restore the
	 * same state offline or after a failed call.
	 */
	private void getNfcNumberByPcCode() {
		// No workplace chosen: there is nothing to look up, and the previous nfc_numbers stay as
		// they were.
		if (current_pc_code == null || "".equals(current_pc_code)) {
			return;
		}

		GetNfcNumberByPcCodeRequest request = new GetNfcNumberByPcCodeRequest();
		request.pid = pid;
		request.pc_code = current_pc_code;
		restService.getNfcNumberByPcCode(sessionId, request, new Callback<GetNfcNumberByPcCodeResponse>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				getNfcNumberFromLocal();
			}

			@Override
			public void success(GetNfcNumberByPcCodeResponse response, Response result) {
				if (response.isSuccess) {
					String json = gson.toJson(response);
					session.putSessionInfo("key_nfc_number_by_pc_code_response", json);

					// An empty nfc_number means the workplace has no site cards. Swipes then go
					// straight to the staff lookup, and the prompt switches to plz_push_card_str.
					if (response.nfc_number == null || "".equals(response.nfc_number)) {
						tv_plz_swipe_your_card.setText(getString(R.string.plz_push_card_str));
						nfc_numbers = null;
						tv_fullname_member_code.setVisibility(View.GONE);
						tv_fullname_member_code.setText("");
					} else {
						isHadSwipeSiteCard = false;
						tv_plz_swipe_your_card.setText(getString(R.string.str_please_beat_card));
						// The numbers are comma separated: "A1,B2" gives two entries and "A1"
						// gives one. resolveIntent compares tag ids with them exactly.
						if (response.nfc_number.contains(",")) {
							nfc_numbers = response.nfc_number.split(",");
						} else {
							nfc_numbers = new String[1];
							nfc_numbers[0] = response.nfc_number;
						}
						tv_fullname_member_code.setVisibility(View.VISIBLE);
						tv_fullname_member_code.setText("員工：" + response.member_code + "  " + response.fullname);
					}

					// Identity of the bound employee, used by gotoClockByCardidAndMobileNum after
					// a site-card match.
					my_card_id = response.cardid;
					my_mobile_num = response.mobilenum;
					memappid = response.memappid;
					fullname = response.fullname;
				} else {

					// After a refused lookup, a dialog is shown only if the reply still carries
					// NFC numbers. In every case the cache and the site-card state are cleared.
					if (response.nfc_number != null && !response.nfc_number.isEmpty()) {
						showDialog("" + response.message);
					}

					session.putSessionInfo("key_nfc_number_by_pc_code_response", "");
					tv_plz_swipe_your_card.setText(getString(R.string.plz_push_card_str));
					nfc_numbers = null;
					my_mobile_num = "";
					my_card_id = "";

					tv_fullname_member_code.setVisibility(View.GONE);
					tv_fullname_member_code.setText("");
				}
			}
		});
	}

	/**
	 * Restores the site-card state from the cached reply. It does nothing when no reply is cached
	 * or the cache was cleared to an empty string.
	 */
	public void getNfcNumberFromLocal() {
		String responseString = session.getUserDetails().get("key_nfc_number_by_pc_code_response");
		if (responseString != null && !"".equals(responseString)) {
			GetNfcNumberByPcCodeResponse response = gson.fromJson(responseString, GetNfcNumberByPcCodeResponse.class);
			dealNfcNumber(response);
		}
	}

	/**
	 * Applies a lookup reply to the screen and fields in the same way as the success path of
	 * getNfcNumberByPcCode. A cached reply marked unsuccessful clears the cache.
	 */
	public void dealNfcNumber(GetNfcNumberByPcCodeResponse response) {
		if (response.isSuccess) {
			if (response.nfc_number == null || "".equals(response.nfc_number)) {
				tv_plz_swipe_your_card.setText(getString(R.string.plz_push_card_str));
				nfc_numbers = null;
				tv_fullname_member_code.setVisibility(View.GONE);
				tv_fullname_member_code.setText("");
			} else {
				isHadSwipeSiteCard = false;
				tv_plz_swipe_your_card.setText(getString(R.string.str_please_beat_card));
				if (response.nfc_number.contains(",")) {
					nfc_numbers = response.nfc_number.split(",");
				} else {
					nfc_numbers = new String[1];
					nfc_numbers[0] = response.nfc_number;
				}

				tv_fullname_member_code.setVisibility(View.VISIBLE);
				tv_fullname_member_code.setText("員工：" + response.member_code + "  " + response.fullname);
			}

			my_card_id = response.cardid;
			my_mobile_num = response.mobilenum;
			memappid = response.memappid;
			fullname = response.fullname;
		} else {
			session.putSessionInfo("key_nfc_number_by_pc_code_response", "");
			tv_plz_swipe_your_card.setText(getString(R.string.plz_push_card_str));
			nfc_numbers = null;
			my_mobile_num = "";
			my_card_id = "";
			tv_fullname_member_code.setVisibility(View.GONE);
			tv_fullname_member_code.setText("");
		}
	}

	/**
	 * 删除本地数据库StaffList和PCList数据
	 */
	private void deleteDataFromDataBase() {
		// Both tables are emptied together, so staff and workplace rows come from the same reply.
		DataBaseHelper.getDatabaseHelper(this).dropStaffListData();
		DataBaseHelper.getDatabaseHelper(this).dropPCList();
	}

	/**
	 * 插入本地数据库
	 */
	private void insertPCdata(final ArrayList<PCList> pcList, final StaffListResponse response) {

		// Inserts run on a new thread. A row that fails is logged and skipped, and the others are
		// still inserted.
		Thread loadLabel = new Thread(new Runnable() {
			@Override
			public void run() {

				for (PCList i : pcList) {
					try {
						pcListDao.create(i);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		});

		loadLabel.start();
		// This check runs right after the thread starts, without waiting for the inserts. An
		// unsuccessful reply closes the screen; otherwise the site-card lookup follows.
		if (!response.isSuccess) {
			Toast.makeText(NFCActivity.this, response.message, Toast.LENGTH_SHORT).show();
			NFCActivity.this.finish();
		} else {
			//获取nfc号码,缓存本地
			getNfcNumberByPcCode();
		}
	}

	/**
	 * 插入本地数据库
	 */
	private void insertData(final ArrayList<StaffList> list) {
		// A progress dialog covers the bulk insert; the worker thread closes it at the end,
		// whether or not the insert succeeded.
		waitDialog.startProgressDialog(getString(R.string.loading_now));
		Thread loadLabel = new Thread(new Runnable() {

			@Override
			public void run() {
				// The inserts run in one transaction: autocommit off, a savepoint, then a commit.
				// A failure partway through rolls back to the savepoint, so no partial staff list
				// remains.
				Savepoint savePoint = null;
				AndroidDatabaseConnection connection = null;
				try {
					connection = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(NFCActivity.this).getWritableDatabase(), true);
					staffListDao.setAutoCommit(connection, false);
					savePoint = connection.setSavePoint("pointName");

					for (StaffList i : list) {
						staffListDao.create(i);
					}

					connection.commit(savePoint);
					staffListDao.commit(connection);

				} catch (SQLException e) {
					e.printStackTrace();
					try {
						connection.rollback(savePoint);
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				waitDialog.stopProgressDialog();
			}
		});

		loadLabel.start();
	}

	/**
	 * 初始化服务
	 */
	private void initRestService() {
		// Reads the login details, plus the cached project, workplace and update time, from the
		// session, and builds both REST services.
		session = new SessionManager(getApplicationContext());
		userName = session.getUserDetails().get("Publishedname");
		userNumber = session.getUserDetails().get("Mobile");
		versionCodeString = AndroidMethod.getVersionCode(this);

		pc_cache = session.getUserDetails().get("key_pc_choose");
		cache_pid = session.getUserDetails().get("key_nfc_current_pid");
		cache_pname = session.getUserDetails().get("key_nfc_current_pname");
		cache_database_update_time = session.getUserDetails().get("key_nfc_staff_database_update_time");

		// Shows the last known staff-data time before any refresh.
		if (cache_database_update_time != null) {
			tv_database_time.setText("T:" + cache_database_update_time);
		}

		ll_first_in_notice = (LinearLayout) findViewById(R.id.ll_first_in_notice);
		// The first-use notice is shown pulsing with scaleAnimation.
		ll_first_in_notice.setVisibility(View.VISIBLE);
		ll_first_in_notice.startAnimation(scaleAnimation());

		// No project in the intent: fall back to the cached project and to the code of its cached
		// workplace, so getStaffList selects that workplace again. With nothing cached, the
		// workplace choice is cleared.
		if (pid == null || "".equals(pid)) {
			if (cache_pid != null) {
				pid = cache_pid;
				pname = cache_pname;
				title.setText((pname == null) ? "" : pname);

				if (pc_cache != null && pc_cache.length() > 0) {
					PCList pcList = gson.fromJson(pc_cache, PCList.class);
					pc_code_form_qr = pcList.pc_code;
				}
			} else {
				session.putSessionInfo("key_pc_choose", null);
				pc_cache = null;
			}
		}

		// A project other than the cached one invalidates both the saved workplace and the cached
		// site-card reply.
		if (cache_pid != null && pid != null) {
			if (!pid.equals(cache_pid)) {
				session.putSessionInfo("key_pc_choose", null);
				session.putSessionInfo("key_nfc_number_by_pc_code_response", "");
				pc_cache = null;
			}
		}

		// The current project is written back, so the next start without extras reuses it.
		session.putSessionInfo("key_nfc_current_pid", pid);
		session.putSessionInfo("key_nfc_current_pname", pname);

		// A stored practice host overrides the app's server setting (CommonField.hostRoot). Both
		// adapters share the same host.
		if (practice != null) {
			endpoint = practice + "/statichtml/bjmovie01";
			endpoint1 = practice + "/statichtml/bjmovie01/site/public";
		} else {
			endpoint = CommonField.hostRoot + "/statichtml/bjmovie01";
			endpoint1 = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
		}

		sessionId = session.getUserDetails().get("SessionId");
		// The result has the form ...addCollectElem_binary.php?session_id=<id>.
		serverUrl = serverUrl + "session_id=" + sessionId;
		// restService (endpoint) handles the time, staff, site-card and clock-log calls.
		// restService1 (endpoint1) handles the profile, version and dform calls.
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);

		RestAdapter restAdapter1 = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint1).build();
		restService1 = restAdapter1.create(WPService.class);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_count_down = (TextView) findViewById(R.id.tv_count_down);
		tv_plz_swipe_your_card = (TextView) findViewById(R.id.tv_plz_swipe_your_card);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_fullname_member_code = (TextView) findViewById(R.id.tv_fullname_member_code);
		tv_username.setText("已登入:" + userNumber + "(" + userName + ")");
		tv_version.setText("V" + versionCodeString);
		ll_open_nfc = (LinearLayout) findViewById(R.id.ll_open_nfc);
		tv_open_nfc = (TextView) findViewById(R.id.tv_open_nfc);
		tv_open_nfc.setOnClickListener(this);

		ll_pc = (LinearLayout) findViewById(R.id.ll_pc);
		ll_pc.setOnClickListener(this);
		tv_pc_name = (TextView) findViewById(R.id.tv_pc_name);
		ll_pc_choose = (LinearLayout) findViewById(R.id.ll_pc_choose);

		// A cached workplace choice (a PCList as JSON) sets the current workplace and switches the
		// banner to its chosen style.
		if (pc_cache != null && pc_cache.length() > 0) {
			PCList pcList = gson.fromJson(pc_cache, PCList.class);
			current_pc_id = pcList.pc_id;
			current_pc_name = pcList.pc_name;
			current_pc_code = pcList.pc_code;
			tv_pc_name.setText("已於" + AndroidMethod.getDatabaseUpdateTime(session) + "設定工作場所(" + current_pc_code + ")");
			ll_pc.setVisibility(View.VISIBLE);
			tv_pc_name.setBackgroundResource(R.drawable.pc_choose_left_corners_green);
			ll_pc_choose.setBackgroundResource(R.drawable.pc_choose_right_corners_green);
		}

		cm = (Chronometer) findViewById(R.id.cm);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		tv_clock_history = (TextView) findViewById(R.id.tv_clock_history);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_noupload_count = (TextView) findViewById(R.id.tv_noupload_count);
		// staffClockLists is still null at this point in onCreate, so the badge starts hidden
		// until queryNOupload runs in onResume.
		if (staffClockLists != null && staffClockLists.size() != 0) {
			tv_noupload_count.setText("" + staffClockLists.size());
			tv_noupload_count.setVisibility(View.VISIBLE);
		} else {
			tv_noupload_count.setVisibility(View.GONE);
		}
		tv_phone_num.setOnClickListener(this);
		tv_clock_history.setOnClickListener(this);
		tv_end.setOnClickListener(this);

		tv_notice = (TextView) findViewById(R.id.tv_notice);
		SpannableString ss = new SpannableString(notice_str);
		// Applies a bold red span to characters 8 and 9 of nfc_notice_str (end index 10 is
		// exclusive). The string must have at least 10 characters, or setSpan throws.
		TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, Typeface.BOLD, 0, ColorStateList.valueOf(0xFFFF0000), null);
		ss.setSpan(textAppearanceSpan, 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_notice.setText(ss);
	}

	/**
	 * 初始化数据
	 */
	private void initNFC() {
		// getDefaultAdapter returns null on devices without NFC, and each later use checks for
		// that.
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Tags are delivered back to this same activity: SINGLE_TOP makes them arrive through
		// onNewIntent, and FLAG_MUTABLE lets the system add the tag extras to the intent.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
		if (mNfcAdapter == null) {
			Toast.makeText(this, "nfc is not available", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 主要处理nfc的intent
	 *
	 * @param intent
	 *            nfcIntent
	 */
	private void resolveIntent(Intent intent) {
		// Handles a scanned tag. Clocking must be allowed and a project chosen. If the workplace
		// has site cards, a matching id starts the three-minute window and clocks the bound
		// employee; otherwise the id is looked up as a staff card.
		String id = NFCUtil.getTagId(intent);
		// Tags are ignored without notice until a time check or a staff reply has allowed
		// clocking.
		if(!isCanClock)
		{
			return;
		}
		if (id != null) {
			// No project: the chooser opens with the known workplace code, and this swipe is
			// dropped.
			if (pid == null || "".equals(pid)) {
				this.intent = new Intent(NFCActivity.this, ProjectChooseActivity.class);
				this.intent.putExtra("pc_code_form_qr", pc_code_form_qr);
				startActivityForResult(this.intent, 2);
				return;
			}
			// pcLists is reloaded from the local table on each swipe; pc_cache is refreshed only
			// when workplaces exist locally.
			pcLists.clear();
			try {
				pcLists.addAll(pcListDao.queryForAll());
			} catch (SQLException e) {
				e.printStackTrace();
			}

			if (pcLists != null && pcLists.size() > 0) {
				pc_cache = session.getUserDetails().get("key_pc_choose");
			}

			// Site-card mode. A tag that is not in the list is rejected with the popup until a
			// site card has been swiped. After that, within the window, such a tag falls through
			// to the staff lookup below.
			if (nfc_numbers != null && nfc_numbers.length>0) {
				boolean isFind = false;
				for (int i = 0; i < nfc_numbers.length; i++) {
					if (id.equals(nfc_numbers[i])) {
						isFind = true;
						break;
					}
				}

				if (isFind) {
					isHadSwipeSiteCard = true;
					tv_count_down.setVisibility(View.VISIBLE);
					cd.start();
					gotoClockByCardidAndMobileNum();
					return;
				}else {
					if (!isHadSwipeSiteCard) {
						if (nfcErrorPopup != null && !nfcErrorPopup.isShowing()) {
							nfcErrorPopup.setError("工地卡："+id);
							nfcErrorPopup.setMsg("未註冊「"+current_pc_name+"」");
							nfcErrorPopup.showPopupWindow();
						}
						return;
					}
				}
			}

			try {
				// Several staff rows can share a card id. The first row is used, ordered by
				// is_in_salary descending and then memappid ascending.
				StaffList staffList = staffListDao.queryBuilder().orderBy("is_in_salary", false).orderBy("memappid", true).where().eq("cardid", id).queryForFirst();
				if (staffList != null) {

					this.intent = new Intent(NFCActivity.this, LocationChooseActivity.class);

					this.intent.putExtra("cardno", staffList.cardno);
					this.intent.putExtra("fullname", staffList.fullname);
					this.intent.putExtra("mobilenum", staffList.mobilenum);
					this.intent.putExtra("cardid", staffList.cardid);
					this.intent.putExtra("post_id", staffList.post_id);
					this.intent.putExtra("post_name", staffList.post_name);
					this.intent.putExtra("memappid", staffList.memappid + "");
					this.intent.putExtra("is_bind", 0 + "");
					this.intent.putExtra("pid", pid);
					this.intent.putExtra("pname", pname);
					this.intent.putExtra("card_type", "old-employee");

					// clockType 1 marks a card clock; the phone button sends 2.
					this.intent.putExtra("clockType", "1");

					startActivity(this.intent);
				} else {
					// Unknown card: go on as a new card on the phone clock screen, with the raw
					// tag id.
					this.intent = new Intent(NFCActivity.this, PhoneClockActivity.class);

					this.intent.putExtra("cardid", id);
					this.intent.putExtra("phone_clock_type", "new-card");
					this.intent.putExtra("pid", pid);
					this.intent.putExtra("pname", pname);

					this.intent.putExtra("clockType", "1");

					startActivity(this.intent);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			// A null id from NFCUtil shows a dialog instead.
			showDialog("未掃描到卡片信息");
		}
	}

	/**
	 * Picks the employee for a site-card clock by trying four queries in order: card id with
	 * mobile number, card id alone, mobile number alone, then memappid. A query is skipped when
	 * its key is empty or zero. The first hit is passed on. With no hit, the cached identity from
	 * the site-card lookup is passed instead, with an empty card number and post.
	 */
	private void gotoClockByCardidAndMobileNum() {
		StaffList staffList = null;

		if (my_card_id != null && !"".equals(my_card_id)) {
			if (my_mobile_num != null && !"".equals(my_mobile_num)) {
				try {
					// Same tie-break as in resolveIntent: is_in_salary descending, then memappid
					// ascending.
					staffList = staffListDao.queryBuilder().orderBy("is_in_salary", false).orderBy("memappid", true).where().eq("cardid", my_card_id).and().eq("mobilenum", my_mobile_num).queryForFirst();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		if (staffList == null && my_card_id != null && !"".equals(my_card_id)) {
			try {
				staffList = staffListDao.queryBuilder().orderBy("is_in_salary", false).orderBy("memappid", true).where().eq("cardid", my_card_id).queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (staffList == null && my_mobile_num != null && !"".equals(my_mobile_num)) {
			try {
				staffList = staffListDao.queryBuilder().orderBy("is_in_salary", false).orderBy("memappid", true).where().eq("mobilenum", my_mobile_num).queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (staffList == null && memappid != 0) {
			try {
				staffList = staffListDao.queryBuilder().orderBy("is_in_salary", false).orderBy("memappid", true).where().eq("memappid", memappid).queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (staffList != null) {
			Intent intent = new Intent(NFCActivity.this, LocationChooseActivity.class);
			intent.putExtra("cardno", staffList.cardno);
			intent.putExtra("fullname", staffList.fullname);
			intent.putExtra("mobilenum", staffList.mobilenum);
			intent.putExtra("cardid", staffList.cardid);
			intent.putExtra("post_id", staffList.post_id);
			intent.putExtra("post_name", staffList.post_name);
			intent.putExtra("memappid", staffList.memappid + "");
			intent.putExtra("is_bind", 0 + "");
			intent.putExtra("pid", pid);
			intent.putExtra("pname", pname);
			intent.putExtra("card_type", "old-employee");

			intent.putExtra("clockType", "1");

			// Marks the clock as made through a site card.
			intent.putExtra("is_site_card", "Y");

			startActivity(intent);
		} else {
			Intent intent = new Intent(NFCActivity.this, LocationChooseActivity.class);
			intent.putExtra("cardno", "");
			intent.putExtra("fullname", fullname);
			intent.putExtra("mobilenum", my_mobile_num);
			intent.putExtra("cardid", my_card_id);
			intent.putExtra("post_id", "");
			intent.putExtra("post_name", "");
			intent.putExtra("memappid", memappid + "");
			intent.putExtra("is_bind", 0 + "");
			intent.putExtra("pid", pid);
			intent.putExtra("pname", pname);
			intent.putExtra("card_type", "old-employee");
			intent.putExtra("clockType", "1");
			intent.putExtra("is_site_card", "Y");
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so getIntent returns this tag intent.
		setIntent(intent);
		if (mNfcAdapter != null) {
			if (mNfcAdapter.isEnabled()) {
				ll_open_nfc.clearAnimation();
				ll_open_nfc.setVisibility(View.GONE);
				resolveIntent(getIntent());
			} else {
				Toast.makeText(this, "请打开nfc功能", Toast.LENGTH_SHORT).show();

				// NFC is switched off: the blinking prompt is shown instead of reading the tag.
				ll_open_nfc.setVisibility(View.VISIBLE);
				ll_open_nfc.startAnimation(alphaAnimation());
			}
		}
	}

	/**
	 * Ends the site-card window early and hides the countdown; after this, a site card must be
	 * swiped again.
	 */
	public void stopCountDown() {
		cd.cancel();
		tv_count_down.setVisibility(View.GONE);
		isHadSwipeSiteCard = false;
	}

	/**
	 * Reloads the saved workplace choice, turns on foreground NFC dispatch, updates the unuploaded
	 * badge, and starts an upload batch unless one is already running.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (!AndroidMethod.isOPenGps(NFCActivity.this)) {
			showMissingPermissionDialog();
		}

		pc_cache = session.getUserDetails().get("key_pc_choose");
		if (pc_cache != null && pc_cache.length() > 0) {
			PCList pcList = gson.fromJson(pc_cache, PCList.class);
			current_pc_id = pcList.pc_id;
			current_pc_name = pcList.pc_name;
			current_pc_code = pcList.pc_code;
			tv_pc_name.setText("已於" + AndroidMethod.getDatabaseUpdateTime(session) + "設定工作場所(" + current_pc_code + ")");
			ll_pc.setVisibility(View.VISIBLE);
			tv_pc_name.setBackgroundResource(R.drawable.pc_choose_left_corners_green);
			ll_pc_choose.setBackgroundResource(R.drawable.pc_choose_right_corners_green);
		}

		if (mNfcAdapter != null) {
			if (mNfcAdapter.isEnabled()) {
				ll_open_nfc.clearAnimation();
				ll_open_nfc.setVisibility(View.GONE);
				// Null filters and tech lists send every tag to this activity while it is in
				// front; onPause turns this off again.
				mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
			} else {
				Toast.makeText(this, "请打开nfc功能", Toast.LENGTH_SHORT).show();
				ll_open_nfc.setVisibility(View.VISIBLE);
				ll_open_nfc.startAnimation(alphaAnimation());
			}
		}

		queryNOupload();
		// Same guard as in the five-minute loop: a running batch is left alone.
		if (staffClockLists_not_upload.size()>0) {
			return;
		}

		try {
			staffClockLists_not_upload.addAll(staffClockListDao.queryBuilder().where().eq("isClock", false).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (staffClockLists_not_upload.size()>0) {
			uploadData(postion);
		}
	}

	/**
	 * Blocking dialog for disabled automatic time. It uses the shared dialog slot, so it does not
	 * appear twice.
	 */
	private void showDateSettingDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("自動確定時間或者自動確定時區未開啟。請點擊\"設置\"打開自動確定時間以及時區開關。");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {

						NFCActivity.this.finish();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			builder.setPositiveButton("設置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						startDateSettings();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});

			builder.setCancelable(false);
			dialog = builder.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void startDateSettings() {
		Intent enableIntent = new Intent("android.settings.DATE_SETTINGS");
		startActivity(enableIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the five-minute upload loop along with the activity.
		handler.removeCallbacks(runnable);
		destroyLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mNfcAdapter != null) {
			// Foreground dispatch may only be active while the activity is resumed, so it is
			// paired with the call in onResume.
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}

	/**
	 * Builds the custom action bar: project title, staff-data timestamp, refresh button (reloads
	 * the staff list), scan button and back button.
	 */
	private void setActionBar() {
		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
		title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);

		tv_database_time = (TextView) actionBar.getCustomView().findViewById(R.id.tv_database_time);
		tv_database_time.setVisibility(View.VISIBLE);
		LinearLayout linner_fresh = (LinearLayout) actionBar.getCustomView().findViewById(R.id.linner_fresh);
		linner_fresh.setVisibility(View.VISIBLE);

		linner_fresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getStaffList();
			}
		});

		LinearLayout ll_scan = (LinearLayout) actionBar.getCustomView().findViewById(R.id.ll_scan);
		ll_scan.setVisibility(View.VISIBLE);
		ll_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scanning needs a network; this screen closes when the scanner opens.
				if (AndroidMethod.isNetworkConnected(NFCActivity.this)) {
					startActivity(new Intent(NFCActivity.this, CaptureActivity.class));
					NFCActivity.this.finish();
				} else {
					Toast.makeText(NFCActivity.this, getString(R.string.Try_Later_Network), Toast.LENGTH_SHORT).show();
				}
			}
		});

		title.setText((pname == null) ? "" : pname);
		LinearLayout back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NFCActivity.this.finish();
			}
		});
	}

	/**
	 * Working list of local workplace rows, reloaded on each swipe and on each phone-clock tap.
	 */
	private List<PCList> pcLists = new ArrayList<PCList>();

	/**
	 * Blink for the open-NFC prompt: opacity goes from 1 to 0.1 over one second, restarting
	 * without end.
	 */
	public AlphaAnimation alphaAnimation() {

		AlphaAnimation animation = new AlphaAnimation(1, 0.1f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	/**
	 * Pulse for the first-use notice: shrinks to half size around its centre over two seconds and
	 * grows back, without end.
	 */
	public static ScaleAnimation scaleAnimation() {
		ScaleAnimation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}

	/**
	 * Phone-number clocking, with the same gates as a swipe: clocking allowed and a project
	 * chosen. When site cards are set up, a site card must be swiped first, and the flag is passed
	 * on as isSiteCard.
	 */
	private void gotoPhoneClockPage() {
		if(!isCanClock){
			return;
		}

		if (pid == null || "".equals(pid)) {
			intent = new Intent(NFCActivity.this, ProjectChooseActivity.class);
			startActivityForResult(intent, 2);
			return;
		}

		intent = new Intent(NFCActivity.this, PhoneClockActivity.class);

		if (nfc_numbers != null && nfc_numbers.length>0) {
			if (!isHadSwipeSiteCard) {
				if (nfcErrorPopup != null && !nfcErrorPopup.isShowing()) {
					nfcErrorPopup.setError("請先掃描工地卡");
					nfcErrorPopup.setMsg("");
					nfcErrorPopup.showPopupWindow();
				}
				return;
			} else {
				intent.putExtra("isSiteCard", true);
			}
		}

		pcLists.clear();
		try {
			pcLists.addAll(pcListDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (pcLists != null && pcLists.size() > 0) {
			pc_cache = session.getUserDetails().get("key_pc_choose");
		}

		intent.putExtra("phone_clock_type", "old-employee");
		intent.putExtra("pid", pid);
		intent.putExtra("pname", pname);
		// clockType 2 marks phone clocking, as opposed to card clocking (1).
		intent.putExtra("clockType", "2");

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the views registered in initView.
		switch (v.getId()) {
			case R.id.ll_pc:
				intent = new Intent(NFCActivity.this, Pc_ChooseActivity.class);
				intent.putExtra("pname", pname);
				startActivity(intent);
				break;
			case R.id.tv_open_nfc:
				try {
					// Opens the NFC settings screen; if that fails, the exception is swallowed.
					startActivity(new Intent("android.settings.NFC_SETTINGS"));
				} catch (Exception e) {
				}
				break;
			case R.id.tv_phone_num:
				gotoPhoneClockPage();
				break;
			case R.id.tv_clock_history:
				intent = new Intent(NFCActivity.this, ClockHistoryActivity.class);
				intent.putExtra("pname", pname);
				intent.putExtra("pid", pid);
				startActivity(intent);
				break;
			case R.id.tv_end:
				NFCActivity.this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Tells the server this account is not an NFC user (is_nfcuser 0) and stores the same flag in
	 * the session on success. A failure is only printed.
	 */
	public void setUserAccountProfile() {
		SetUserAccountProfileRequest request = new SetUserAccountProfileRequest();
		request.is_nfcuser = "0";
		restService1.setUserAccountProfile(sessionId, request, new Callback<BaseResult>() {
			@Override
			public void failure(RetrofitError error) {
				System.out.print(error.toString());
			}

			@Override
			public void success(BaseResult result, Response response) {
				System.out.print(result.status);
				session.putSessionInfo("key_is_nfc_user", "0");
			}
		});
	}

	/**
	 * Sends the current version code and scope to the version service. On success, both the local
	 * version and the returned version are read with parseInt, which throws on a non-numeric
	 * value.
	 */
	public void getNewVersion() {
		final GetNewVersionRequest gnvreq = new GetNewVersionRequest();
		gnvreq.v = versionCodeString;
		gnvreq.scopeid = CommonField.scopeid;
		restService1.getNewVersion(sessionId, gnvreq, new Callback<GetNewVersionResult>() {
			@Override
			public void failure(RetrofitError error) {
				Log.e("arg0", error.toString());
			}

			@Override
			public void success(GetNewVersionResult result, Response response) {
				if (result.isSuccess) {
					versionCodeInt = Integer.parseInt(versionCodeString);
					newVersionCodeInt = Integer.parseInt(result.v);
					if (result.need) {
						if (newVersionCodeInt > versionCodeInt) {
							gnvreq.scopeid.equals(result.scopeid);
						}
					}
				}
			}
		});
	}

	/**
	 * When true, the screen closes once there are no notice items left to show.
	 */
	public boolean finishFlag;

	/**
	 * Starts the notice walk for a project: first the notice query, then the unread promotional
	 * items, then one board screen per item.
	 */
	public void getGongGaoAndTongGao(String project_id, boolean flag) {
		finishFlag = flag;
		DformGetResponse.Item currentDformItem = new DformGetResponse.Item();
		currentDformItem.itemType = DformGetResponse.DformItemType.Notice;
		currentDformItem.project_id = project_id;
		currentDformItem.store_id = null;

		dformGet(currentDformItem, true);
	}

	private ArrayList<DformGetResponse.Item> alGongGaoTongGao = new ArrayList<>();

	/**
	 * First notice query, up to 100 items. With isRefresh the list is reset before adding, and
	 * items without a dform_id are dropped. Whatever the outcome, except a null reply or error -9,
	 * it moves on to the unread-items query.
	 */
	private void dformGet(final DformGetResponse.Item currentDformItem, final boolean isRefresh) {
		if (!AndroidMethod.isNetworkConnected(this)) {
			return;
		}

		DformGetRequest dformgetrequest = AndroidMethod.getDformGetRequest2(currentDformItem, 0);
		dformgetrequest.project_id = currentDformItem.project_id;
		dformgetrequest.store_id = currentDformItem.store_id;
		dformgetrequest.itemsLimit = 100 + "";
		Gson gson = new Gson();
		String json = gson.toJson(dformgetrequest);

		restService1.getDform(sessionId, dformgetrequest, new Callback<DformGetResponse>() {
			@Override
			public void success(DformGetResponse response, Response result) {
				if (response != null) {
					// Error -9 logs the user out and ends the chain, so no board screen opens.
					if (response.error == -9) {
						session.logoutUser(false);
					} else if (response.isSuccess) {
						if (response.items != null) {
							if (response.items.size() > 0) {
								if (isRefresh) {
									alGongGaoTongGao.clear();
								}
								for (DformGetResponse.Item item : response.items) {
									if (item.dform_id != null && !item.dform_id.isEmpty()) {
										alGongGaoTongGao.add(item);
									}
								}
							}
						}

						dformGet(currentDformItem.project_id, currentDformItem.store_id);
					} else {
						dformGet(currentDformItem.project_id, currentDformItem.store_id);
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				dformGet(currentDformItem.project_id, currentDformItem.store_id);
			}
		});
	}

	/**
	 * Second query: up to 300 unread promotional items for the user, appended to the list. On
	 * success or failure it then opens the first board item.
	 */
	public void dformGet(String project_id, String store_id) {
		DformGetRequest request = new DformGetRequest();
		request.search_type = "user";
		request.search_part = "promotional";
		request.user_status = "unread";
		request.project_id = project_id;
		request.store_id = store_id;
		request.itemsLimit = 300 + "";
		Gson gson = new Gson();
		String json = gson.toJson(request);

		restService1.getDform(sessionId, request, new Callback<DformGetResponse>() {
			@Override
			public void success(DformGetResponse response, Response result) {
				if (response.isSuccess && response.items != null) {
					if (response.items.size() > 0) {
						for (DformGetResponse.Item item : response.items) {
							if (item.dform_id != null && !item.dform_id.isEmpty()) {
								alGongGaoTongGao.add(item);
							}
						}
					}
				}

				startBoardActivity();
			}

			@Override
			public void failure(RetrofitError error) {
				startBoardActivity();
			}
		});
	}

	/**
	 * Removes every entry with the given item's dform_id, including duplicates returned by both
	 * queries, then shows the next item.
	 */
	public void getNextUnread(DformGetResponse.Item currentDformItem) {
		if (alGongGaoTongGao != null) {
			Iterator<DformGetResponse.Item> iterator = alGongGaoTongGao.iterator();
			while (iterator.hasNext()) {
				DformGetResponse.Item item = iterator.next();
				if (currentDformItem.dform_id.equals(item.dform_id)) {
					iterator.remove();
				}
			}
			startBoardActivity();
		}
	}

	/**
	 * Opens the head of the list in BoardActivity and passes this screen's name as from. With an
	 * empty list it finishes only if finishFlag is set.
	 */
	private void startBoardActivity() {
		if (alGongGaoTongGao.size() > 0) {
			DformGetResponse.Item currentDformItem = alGongGaoTongGao.get(0);
			Intent intent = new Intent(this, BoardActivity.class);
			intent.putExtra("from", from);
			intent.putExtra("currentDformItem", currentDformItem);
			AndroidMethod.startTargetActivity(this, BoardActivity.class, intent, CommonField.boardActivity);
		} else {
			if(finishFlag){
				finish();
			}
		}
	}

	/**
	 * Update prompt that shows newVersionCodeInt as set by getNewVersion. It is not shown once the
	 * activity is finishing.
	 */
	private void showUpdateDialog(String url) {
		final NewVersionMsgDialog d = new NewVersionMsgDialog(NFCActivity.this, getString(R.string.update_app), getString(R.string.found_new) + " " + newVersionCodeInt, "update_info.txt");
		d.url = url;
		if (!this.isFinishing()) {
			d.showDialog();
		}
	}

	private void initLocation() {
	}

	private void startLocation() {
	}

	private void stopLocation() {
	}

	private void destroyLocation() {
	}
}
