/*
 * Shows a full-width rating screen where the user picks stars and submits them for the document
 * whose docId arrives in the launching Intent. onCreate positions the window, wires the rating
 * listener and both buttons, builds a Retrofit WPService from the session's Domain or
 * CommonField.endpoint, and reads docId. A submit click needs network and a non-zero rating, then
 * sends the whole-star count with the session id. On success it sets the static
 * commmitScore_success flag, asks CommonField.customerActivity to refresh and closes; an
 * unsuccessful response or a failed request shows a toast instead.
 */
package com.garrania.discussion.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.CustomerScoreRequest;
import com.garrania.entity.CustomerScoreResponse;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CustomerScoreActivity extends Activity implements
		android.view.View.OnClickListener {
	private LinearLayout linner_cancel;
	private LinearLayout linner_commitscore;
	private RatingBar ratingBar = null;
	/**
	 * Starts at 5, so submitting without touching the bar sends a rating of 5; the rating listener
	 * overwrites it.
	 */
	private float count_float = 5.0f;
	private WaitDialog waitDialog;
	private Intent intent;
	private LinearLayout linner_wainning;
	private TextView text_wainning;
	private RestAdapter restAdapter;
	private WPService restService;
	private String endpoint;
	private SessionManager session;
	private String sessionId;
	private String docId;
	/**
	 * Static, so the "1" written after a successful submit remains readable from other classes for
	 * the life of the process.
	 */
	public static String commmitScore_success = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_score);
		/* 设置满屏 */
		setDialogLocation();
		doneRatingBar();
		initView();
		initRestService();
		getIntentValue();

	}

	private void initView() {
		waitDialog = new WaitDialog(CustomerScoreActivity.this);
		linner_commitscore = (LinearLayout) findViewById(R.id.linner_commitscore);
		linner_commitscore.setOnClickListener(this);
		linner_cancel = (LinearLayout) findViewById(R.id.linner_cancel);
		linner_cancel.setOnClickListener(this);
		linner_wainning = (LinearLayout) findViewById(R.id.linner_wainning);
		text_wainning = (TextView) findViewById(R.id.text_wainning);
	}

	private void getIntentValue() {
		docId = getIntent().getStringExtra("docId");

	}

	public void initRestService() {
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		endpoint = user.get("Domain");
		// A missing Domain falls back to CommonField.endpoint; if the endpoint is still null or
		// empty, restAdapter and restService stay null.
		if (endpoint == null) {
			endpoint = CommonField.endpoint;
		}
		user = session.getUserDetails();
		sessionId = user.get("SessionId");
		if (endpoint != null && !endpoint.equals("")) {
			restAdapter = new RestAdapter.Builder()
					.setLogLevel(RestAdapter.LogLevel.NONE)
					.setEndpoint(endpoint).build();
			restService = restAdapter.create(WPService.class);
		}
	}

	private void doneRatingBar() {
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);

		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						count_float = rating;
						// A zero rating shows the choose-star prompt; any other value hides the
						// warning area again.
						if (count_float == 0) {
							setViewVisibile(getString(R.string.choose_star_prompt));
						} else {
							linner_wainning.setVisibility(View.GONE);
						}
					}
				});

	}

	private void setDialogLocation() {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The window is stretched to the display width and its y offset is set to the display
		// height.
		lp.width = dm.widthPixels;
		lp.y = dm.heightPixels;

		window.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.linner_cancel) {
			this.finish();

		} else if (id == R.id.linner_commitscore) {
			if (CollectUtil.isNetworkConnected(CustomerScoreActivity.this)) {
				// Network is checked first, so an offline user gets the bad-net toast even with
				// zero stars selected.
				if (count_float == 0) {
					setViewVisibile(getString(R.string.choose_star_prompt));
				} else {
					doneCommitScoreInterface();
				}
			} else {
				Toast.makeText(CustomerScoreActivity.this,
						getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setViewVisibile(String wainningString) {
		linner_wainning.setVisibility(View.VISIBLE);
		text_wainning.setText(wainningString);
	}

	private void doneCommitScoreInterface() {
		// Both callbacks stop this progress dialog, so every outcome of the request dismisses it.
		waitDialog.startProgressDialog(getString(R.string.loading));
		CustomerScoreRequest request = new CustomerScoreRequest();
		request.setDocId(docId);
		// The float rating is truncated to an int string, so 3.5 stars sends "3".
		request.setRanking("" + (int) count_float);
		restService.setCustomerScore(sessionId, request,
				new Callback<CustomerScoreResponse>() {

					@Override
					public void success(CustomerScoreResponse arg0, Response arg1) {
						waitDialog.stopProgressDialog();
						if (arg0.isSuccess()) {
							commmitScore_success = "1";
							// The refresh runs only when CommonField.customerActivity is non-null;
							// finish then closes this screen either way.
							if (CommonField.customerActivity != null) {
								CommonField.customerActivity.finishedRefresh();
							}
							finish();
						} else {
							Toast.makeText(
									CustomerScoreActivity.this
											.getApplicationContext(),
									getString(R.string.Failed),
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void failure(RetrofitError arg0) {
						waitDialog.stopProgressDialog();
						Toast.makeText(
								CustomerScoreActivity.this
										.getApplicationContext(),
								getString(R.string.Failed), Toast.LENGTH_LONG)
								.show();

					}

				});

	}

	@Override
	public void finish() {
		super.finish();
		// Zero animation ids turn off the exit transition; cancel and successful submit both close
		// through finish, so neither animates.
		overridePendingTransition(0, 0);
	}

}
