/*
 * Shows the other nurses of a project in a grid and lets the user start a video meeting. onCreate
 * reads the project id, picks column counts from device type and orientation, builds the action
 * bar, REST client and views, then starts a timer that polls attendance. Each poll response
 * refills the nurse list shared with the adapter and rebuilds the user-to-room list. Starting a
 * meeting first creates it on the server, then joins the returned room and opens HMRTCActivity.
 * Both steps are skipped while AliRtcCommonField.videoCallActivity is set.
 */
package com.garrania.videomeeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.apsaravideo.sophon.utils.AliRtcCommonField;
import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.videomeeting.adapter.NurseNewAdapter;
import com.garrania.videomeeting.entity.MeetingAdd;
import com.garrania.videomeeting.entity.MeetingAttend;
import com.garrania.videomeeting.entity.MeetingGet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NurseActivity extends BaseYSJActivity {

	private Context ctx;
	private WPService restService;
	private SessionManager session;
	private String sessionId;
	private String login_userid;
	public ActionBar actionBar;
	private ImageView iv_progress;
	private String endpoint;
	/**
	 * The adapter keeps this same instance, so refreshes clear and refill it in place instead of
	 * replacing it.
	 */
	private List<MeetingGet.User> nurseLists = new ArrayList<>();
	private RecyclerView rv_elderly,rv_nurse;
	private NurseNewAdapter nurseNewAdapter;
	private boolean isPad=false;
	private int spacing,halfSpacing;
	/**
	 * h_columns is used in portrait and v_columns in landscape; nurse_columns holds whichever
	 * applies to the current orientation.
	 */
	private int h_columns=0,v_columns=0,nurse_columns=0;
	private boolean is_landScape = false;
	ArrayList<MeetingGet.Item> items;
	ArrayList<MeetingGet.User> nurses;
	private Timer refreshtimer;
	private String viewUserName;
	private WaitDialog waitDialog;
	private String str_device_no_call;
	private String ask_failure;
	private String str_device_in_call;

	private String project_id;
	/**
	 * Users paired with the room id of their meeting item, rebuilt on every poll.
	 */
	private ArrayList<MeetingGet.User> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidMethod.setStatusBar(Color.parseColor("#ffffff"), this);
		setContentView(R.layout.activity_nurse);

		Intent intent = getIntent();
		project_id=intent.getStringExtra("project_id");


		ctx=this;
		initString();
		isPad= AndroidMethod.isPad(ctx);

		spacing = AndroidMethod.dip2px(this, 4);
		halfSpacing = spacing / 2;
		is_landScape = AndroidMethod.isHorizontalScreen(ctx);
		// Tablets get 5 portrait and 6 landscape columns, phones 3 and 4.
		if (isPad) {
			h_columns = 5;
			v_columns = 6;
		} else {
			h_columns = 3;
			v_columns = 4;
		}

		if (is_landScape)
			nurse_columns = v_columns;
		else
			nurse_columns = h_columns;


		setActionBar();
		initRestService();
		initView();

		// Polling starts last, because the task and its callbacks use restService, the adapter and
		// iv_progress set up above.
		doneTimer();
	}

	private void initString() {
		str_device_no_call=ctx.getString(R.string.str_device_no_call);
		ask_failure=ctx.getString(R.string.ask_failure);
		str_device_in_call=ctx.getString(R.string.str_device_in_call);
	}

	@Override
	protected void onDestroy() {
		// Stops polling so no further requests or view updates happen after the screen is gone.
		if (refreshtimer != null) {
			refreshtimer.cancel();
			refreshtimer = null;
		}
		super.onDestroy();
	}

	public void meetingAdd(String receiver, boolean onclick) {
		// Returns without doing anything when AndroidMethod.isHaveBlueBoothPermisson reports true.
		if (AndroidMethod.isHaveBlueBoothPermisson(ctx)) {
			return;
		}

		if (showToast())
			return;

		// Only a click reaches the server; with onclick false, nothing further happens.
		if (onclick) {
			meetingAddInterface(receiver, onclick);
		}
	}

	private void nurseAnswer(MeetingGet.User nurse) {
		if(AliRtcCommonField.videoCallActivity == null) {//判断是否正在通话
			Intent intent = new Intent(ctx, HMRTCActivity.class);
			intent.putExtra("from", "ElderlyServices");
			intent.putExtra("roomid", nurse.roomid);
			intent.putExtra("project_id", project_id);
			intent.putExtra("viewUserName", viewUserName);
			startActivity(intent);
		}
	}

	private MeetingGet.User getUserByList(String userid) {
		MeetingGet.User nurse=null;
		if(list!=null&&list.size()>0){
			for (MeetingGet.User user : list) {
				if (user.id_user.equals(userid)) {
					nurse = user;
					break;
				}
			}
		}

		return nurse;
	}

	public void meetingAddInterface(String id_user, boolean onclick) {
		MeetingAdd.Request request = new MeetingAdd.Request();
		request.project_id = project_id;
		// Without a click, receiver_userid is left unset in the request.
		if (onclick) {
			request.receiver_userid = id_user;
		}
		String str = new Gson().toJson(request);
		waitDialog.startProgressDialog("");
		restService.meetingAdd(sessionId, request, new Callback<MeetingAdd.Response>() {
			@Override
			public void success(MeetingAdd.Response response, Response response2) {

				waitDialog.stopProgressDialog();
				if (response != null) {
					if (response.isSuccess) {
						MeetingAdd.MeetingAddItem item = response.item;
						String roomid=item.roomid;
						ArrayList<MeetingGet.User> nurses = item.nurses;
						{
							if(AliRtcCommonField.videoCallActivity == null) {//判断是否正在通话
								// Passing false makes meetingJoin mark this user as "Initiator" in
								// the launch intent.
								meetingJoin(item.roomid, false);
							}else{
								Toast.makeText(ctx, str_device_in_call, Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(ctx, response.message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(ctx, ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void meetingJoin(String roomid,boolean isNonlistenPerson) {
		MeetingGet.Request request = new MeetingGet.Request();
		request.channel = roomid;

		restService.meetingJoin(sessionId, request, new Callback<MeetingGet.Response>() {
			@Override
			public void success(MeetingGet.Response response, Response response2) {
				if (response != null) {
					// The call screen opens only when isSuccess is true and status is 0; any other
					// result shows the server message. The "" + prefix turns a null message into a
					// printable string.
					if (response.isSuccess && response.status == 0) {
						Intent intent = new Intent(ctx, HMRTCActivity.class);
						if (!isNonlistenPerson)
							intent.putExtra("Initiator", "Initiator");
						intent.putExtra("from", "ElderlyServices");
						intent.putExtra("roomid", roomid);
						intent.putExtra("project_id", project_id);
						intent.putExtra("viewUserName", viewUserName);
						startActivity(intent);
					} else {
						Toast.makeText(ctx, "" + response.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ctx, "" + ask_failure, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(ctx, "" + ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns true, after showing str_device_no_call, when a call activity is already recorded, so
	 * callers can stop early.
	 */
	private boolean showToast() {
		if(AliRtcCommonField.videoCallActivity != null){
			Toast.makeText(ctx,str_device_no_call, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}


	private void doneTimer() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// restService stays null when no endpoint was configured, and polling then does
				// nothing.
				if (restService != null)
					getMeetingAttend();
			}
		};

		// A daemon timer thread; the first poll runs after 1 second, then every 10 seconds until
		// onDestroy cancels it.
		refreshtimer = new Timer(true);
		refreshtimer.schedule(task, 1000, 10000);
	}

	public void getMeetingAttend() {

		MeetingAttend.Request request = new MeetingAttend.Request();
		request.project_id = project_id;
		request.search_type = "all";
		request.search_part = "receive";
		request.role_id = "1";

		String str = new Gson().toJson(request);
		restService.getMeetingAttend(sessionId, request, new Callback<MeetingAttend.Response>() {
			@Override
			public void success(MeetingAttend.Response response, Response response2) {
				// The spinner shown by initView is hidden after the first reply, whether it
				// succeeds or fails.
				iv_progress.setVisibility(View.GONE);
				if (response != null) {
					// Error -9 sends the user to the login screen instead of updating the lists.
					if (response.error == -9) {
						AndroidMethod.goToLogin((Activity) ctx, session);
					} else
						doneResponse(response);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				iv_progress.setVisibility(View.GONE);
			}
		});
	}

	private void doneResponse(MeetingAttend.Response response) {
		nurses = response.nurses;
		// A null nurse list leaves everything unchanged, including viewUserName and the room list.
		if (nurses != null) {
			nurseLists.clear();
			if (nurses != null && nurses.size() > 0) {
				for (MeetingGet.User nurse_me : nurses) {
					String id_user = nurse_me.id_user;
					// Drops the logged-in user from the response. For example, [A, me, B] becomes
					// [A, B]. The break ends the for-each right after the removal, so iteration
					// never continues over the modified list.
					if (login_userid.equals(id_user)) {
						nurses.remove(nurse_me);
						break;
					}
				}
				nurseLists.addAll(nurses);
			}
			// Called even when the list was emptied, so the grid clears.
			nurseNewAdapter.notifyDataSetChanged();


			MeetingGet.User self_info = response.self_info;
			if (self_info != null) {
				viewUserName = self_info.viewUserName;
			}

			items = response.items;
			list.clear();

			// Keeps only the user whose id matches the item's userid, copying the item's roomid
			// onto it. For example, item userid "7" with roomid "r1" and users 5 and 7 adds user 7
			// with roomid "r1".
			if (items != null && items.size() > 0) {
				for (MeetingGet.Item item : items) {
					String userid = item.userid;
					ArrayList<MeetingGet.User> users = item.users;

					for (MeetingGet.User user : users) {
						if (user.id_user.equals(userid)) {
							user.roomid = item.roomid;
							list.add(user);
						}
					}
				}
			}
		}
	}

	private void initView() {
		waitDialog =new WaitDialog(this);
		rv_nurse=findViewById(R.id.rv_nurse);

		setNurseNewAdapter();
		iv_progress=findViewById(R.id.iv_progress);
		iv_progress.setVisibility(View.VISIBLE);
	}

	private void setNurseNewAdapter() {
		// Item width uses the shorter device side in portrait and the longer side in landscape,
		// minus the list padding. For example, a width of 1000, spacing 12 and 3 columns gives
		// (1000 - 36) / 3 = 321 by integer division.
		rv_nurse.setLayoutManager(new GridLayoutManager(this, nurse_columns));
		int screen_width = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			screen_width = Math.min(CommonField.deviceWidth, CommonField.deviceHeight) - rv_nurse.getPaddingLeft() - rv_nurse.getPaddingRight();
		} else {
			screen_width = Math.max(CommonField.deviceWidth, CommonField.deviceHeight) - rv_nurse.getPaddingLeft() - rv_nurse.getPaddingRight();
		}

		int itemWidth = (screen_width - spacing * nurse_columns) / nurse_columns;
		// A new adapter is built on the same nurseLists instance, so the current data survives the
		// rebuild.
		nurseNewAdapter=new NurseNewAdapter(this,nurseLists,itemWidth,halfSpacing);
		rv_nurse.setAdapter(nurseNewAdapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the grid with the column count and item width for the new orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			nurse_columns = v_columns;
		} else {
			nurse_columns = h_columns;
		}
		setNurseNewAdapter();
		super.onConfigurationChanged(newConfig);
	}

	private void initRestService() {
		session = new SessionManager(this);
		HashMap<String, String> user = session.getUserDetails();
		sessionId = user.get("SessionId");
		login_userid = user.get("IdUser");
		// endpoint is only ever taken from CommonField.endpoint here; if that is null, the session
		// fields are still read but no REST client is created.
		if (endpoint == null)
			endpoint = CommonField.endpoint;
		if (endpoint == null)
			return;
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoint)
				.build();
		restService = restAdapter.create(WPService.class);
	}

	private void setActionBar() {
		// Uses a custom action bar layout with the plus icon hidden, a fixed title, and a back
		// area that finishes the activity.
		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common5);
		ImageView imageView_plus = (ImageView)actionBar.getCustomView().findViewById(R.id.imageView_plus);
		imageView_plus.setVisibility(View.GONE);
		TextView textView_title = (TextView)actionBar.getCustomView().findViewById(R.id.textView_title);
		textView_title.setText("护士站");
		LinearLayout linearLayout_back = (LinearLayout)actionBar.getCustomView().findViewById(R.id.back_actionBar);
		linearLayout_back.setOnClickListener(v->finish());
	}
}
