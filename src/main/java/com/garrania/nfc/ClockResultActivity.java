/*
 * Shows the outcome of one NFC clock-in. onCreate reads the employee, card, time, place and
 * position extras from the launching intent, fills the views and starts a three-second countdown
 * that then presses the continue button. While in front, the screen claims NFC tag dispatch, so
 * scans come back to it as new intents. It joins CommonField.nfcActivities on create and leaves on
 * destroy. Both buttons finish every activity in that list and call back into
 * CommonField.nfcActivity when one is set; onCreate's order matters because views must be found
 * before setData fills them.
 */
package com.garrania.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.chatfragment.TongGaoActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClockResultActivity extends BaseYSJActivity implements View.OnClickListener {
	private TextView tv_name,tv_phone_num,tv_card_no,tv_clock_time,
			tv_clock_address,tv_clock_xy,tv_clock_remarks,tv_goon_clock,tv_end;
	String fullname;
	String mobilenum;
	String cardno;
	String clock_date;
	String rmk;
	String address;
	String locxy;
	String success;
	Intent intent;
	ImageView iv_result;
	private SessionManager session;
	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	/**
	 * endpoint and sessionId are static and shared by all instances; endpoint is built once from
	 * CommonField.hostRoot and kept afterwards.
	 */
	private static String endpoint;
	private static String sessionId;
	private String userId;
	private TextView tv_result;
	private WPService restService;

	private TextView tv_position;
	private TextView tv_cp_name;
	private String current_pc_name;
	private String postion;
	private String pid;
	private String pname;
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   //防锁屏
		setContentView(R.layout.activity_clock_result);
		pname = this.getIntent().getStringExtra("pname");
		CommonField.nfcActivities.add(this);
		initRestService();
		setActionBar();
		initNFC();
		initView();
		getData();
		setData();
	}

	public void initRestService() {
		// Sets the static request domain and context on AndroidMethod from the stored session,
		// then reads SessionId and IdUser from the same session map.
		AndroidMethod.requestDomain = (session = new SessionManager(getApplicationContext())).getUserDetails().get("Domain");
		AndroidMethod.requestContext = ClockResultActivity.this;
		sessionId = session.getUserDetails().get("SessionId");
		userId = session.getUserDetails().get("IdUser");
		// Only a null or empty endpoint is rebuilt; a value set by an earlier instance is reused.
		if (endpoint == null || endpoint.equals(""))
			endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);
	}
	private void initNFC(){
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// The PendingIntent reopens this same activity with SINGLE_TOP, so a scanned tag reaches
		// onNewIntent of the running instance instead of creating a new one. FLAG_MUTABLE lets the
		// system add the tag extras.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);

		// Without NFC hardware the adapter is null; the screen still works, and onResume and
		// onPause skip dispatch.
		if (mNfcAdapter == null) {
			Toast.makeText(this, "nfc is not available", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent sees the tag scan; the values already
		// shown are not read again.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mNfcAdapter != null) {
			if (!mNfcAdapter.isEnabled()) {
				Toast.makeText(this, "请打开nfc功能", Toast.LENGTH_SHORT).show();
			} else {
				// Null filters and tech lists send every tag discovered while this screen is in
				// front to mPendingIntent.
				mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (mNfcAdapter != null) {
			// Dispatch is released whenever the activity leaves the foreground, matching the
			// enable call in onResume.
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}

	/**
	 * Ticks once a second for three seconds; l/1000 truncates, so a tick with 2999 ms left shows
	 * "(2)". When it finishes, the continue button is clicked in code, which runs the same path as
	 * a tap.
	 */
	CountDownTimer countDown = new CountDownTimer(3000, 1000) {
		@Override
		public void onTick(long l) {
			tv_goon_clock.setText(ClockResultActivity.this.getResources().getString(R.string.continue_clock_str)+"(" + String.valueOf((int) (l / 1000)) + ")");
		}

		@Override
		public void onFinish() {
			tv_goon_clock.performClick();
		}
	};

	private void setData(){
		// A missing name, card number or position shows "-"; other nulls set empty text, and the
		// remarks keep the layout's text when absent.
		tv_name.setText(fullname==null ? "-" : fullname);
		tv_phone_num.setText(mobilenum);
		tv_card_no.setText(cardno==null ? "-" : cardno);
		tv_clock_time.setText(clock_date);
		if (rmk != null) tv_clock_remarks.setText(rmk);

		tv_clock_address.setText(address);
		tv_clock_xy.setText(locxy);

		tv_cp_name.setText(current_pc_name);
		tv_position.setText(postion==null ? "-" : postion);
		// The countdown starts only after every field is filled.
		countDown.start();
	}

	private void getData(){
		intent = getIntent();
		fullname = intent.getStringExtra("fullname");
		mobilenum = intent.getStringExtra("mobilenum");
		cardno = intent.getStringExtra("cardno");
		clock_date = intent.getStringExtra("clock_date");
		rmk = intent.getStringExtra("rmk");
		address = intent.getStringExtra("address");
		locxy = intent.getStringExtra("locxy");
		success = intent.getStringExtra("success");
		current_pc_name = intent.getStringExtra("current_pc_name");
		postion = intent.getStringExtra("postion");
		// pid is later handed to getGongGaoAndTongGao in onClick.
		pid = intent.getStringExtra("pid");
	}
	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_clock_time = (TextView) findViewById(R.id.tv_clock_time);
		tv_clock_address = (TextView) findViewById(R.id.tv_clock_address);
		tv_clock_xy = (TextView) findViewById(R.id.tv_clock_xy);
		tv_clock_remarks = (TextView) findViewById(R.id.tv_clock_remarks);
		tv_goon_clock = (TextView) findViewById(R.id.tv_goon_clock);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_result = (TextView) findViewById(R.id.tv_result);
		iv_result = (ImageView) findViewById(R.id.iv_result);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_cp_name = (TextView) findViewById(R.id.tv_cp_name);

		tv_goon_clock.setOnClickListener(this);
		tv_end.setOnClickListener(this);
		AndroidMethod.initAdView(this,(FrameLayout)findViewById(R.id.ad_view_container),null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps a pending onFinish from clicking a view of a destroyed screen.
		countDown.cancel();
		CommonField.nfcActivities.remove(this);
	}

	private void setActionBar() {
		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
		View actionView = actionBar.getCustomView();
		title = (TextView) actionView.findViewById(R.id.textView_title);
		// The title adds the project name in parentheses only when the pname extra was given.
		title.setText(getResources().getString(R.string.clock_success_str) + (pname==null ? "" : "(" + pname + ")"));
		LinearLayout back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Posts project_id pid to dformCount. On a successful reply with any notice or unread
	 * promotional count above zero, it opens TongGaoActivity for pid; failures are ignored.
	 */
	public void dformCount(final String pid) {
		DformGetRequest req = new DformGetRequest();
		req.project_id = pid;
		new Gson().toJson(req);

		restService.dformCount(sessionId, req, new Callback<DformGetResponse>() {
			@Override
			public void success(DformGetResponse resp, Response arg1) {
				if (resp.isSuccess) {
					if (resp.notice_allCount > 0 || resp.promotionale_unreadCount > 0) {
						Intent intent = new Intent(ClockResultActivity.this, TongGaoActivity.class);
						intent.putExtra("pid", pid);
						startActivity(intent);
					}
				}
			}

			@Override
			public void failure(RetrofitError arg0) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// End passes true to getGongGaoAndTongGao, while continue passes false and also stops that
		// activity's countdown. finish only schedules destruction, so onDestroy removes entries
		// from nfcActivities after the loop.
		if (id == R.id.tv_end) {
			// The timer is cancelled first so it cannot fire the continue click a second time.
			countDown.cancel();
			for (Activity activity : CommonField.nfcActivities) {
				activity.finish();
			}
			if(CommonField.nfcActivity!=null){
				CommonField.nfcActivity.getGongGaoAndTongGao(pid,true);
			}
		} else if (id == R.id.tv_goon_clock) {
			countDown.cancel();
			for (Activity activity : CommonField.nfcActivities) {
				activity.finish();
			}
			if(CommonField.nfcActivity!=null) {
				CommonField.nfcActivity.stopCountDown();
				CommonField.nfcActivity.getGongGaoAndTongGao(pid,false);
			}
		}
	}
}
