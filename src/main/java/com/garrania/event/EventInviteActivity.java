/*
 * Shows one event invitation and lets the user answer it with join, maybe or decline. The caller
 * must put the invitation in the static field invite before this screen is created. onCreate
 * builds a Retrofit client from the session's Domain and SessionId, then builds the header and
 * list only when invite is non-null. A button press stores answer 1, 2 or 3 and posts it. On
 * success, setStatusMark recolours the header badge, copies the answer into invite and refreshes
 * the shared static eventInviteListAdapter if one is set.
 */
package com.garrania.event;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.squareup.picasso.Picasso;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.AsyncImageTask;
import com.garrania.common.CalendarUtil;
import com.garrania.common.CommonField;
import com.garrania.common.ImageLoaderFactory;
import com.garrania.model.SetRSVPGuestjoinRequest;
import com.garrania.model.SetRSVPGuestjoinResult;
import com.garrania.model.searchAvailableEventResult.Invite;

import java.net.URL;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventInviteActivity extends BaseYSJActivity implements View.OnClickListener {

	public static Drawable drawable_bk;
	private LinearLayout tv_timeout;
	private ListView listView;
	private TextView tv_eventTitle, tv_limit, tv_userName, tv_startDateTime,
			tv_endDateTime, tv_ownerGroupName, tv_mark,  tv_address;
	private TextView tv_content;
	private LinearLayout ll_favorite;
	private Button join, maybe, decline;
	private View container, mLoginStatusView;
	private ImageView iv_bk, iv_userHead;
	private SessionManager session;
	private String sessionId, endpoint;
	private WPService restService;
	/**
	 * Holds the most recent button choice; the reply callback reads it through setStatusMark, so
	 * it reflects whichever button was pressed last when the reply arrives.
	 */
	private int guestanswerid;
	private ArrayList<Invite> inviteList = new ArrayList<Invite>();
	private AsyncImageTask imageTask;
	EventInviteAdapter adapter;

	LayoutInflater inflater;
	/**
	 * Static input shared with the screen that opens this one; setData, setRSVPGuestjoin and
	 * setStatusMark all read it.
	 */
	public static Invite invite;
	/**
	 * May be null; when another screen has set it, a successful answer refreshes that list so it
	 * shows the new status.
	 */
	public static EventInviteListAdapter eventInviteListAdapter;

	private View theView;
	private int pxDeviceWidth = CommonField.deviceWidth;
	private int pxDeviceHeight = CommonField.deviceHeight;
	/**
	 * Sizes are read from CommonField when the activity object is built; for a 1920 px tall device
	 * this gives 640.
	 */
	private int pxItemHeight = pxDeviceHeight / 3;

	View.OnClickListener actionBarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back_actionBar) {
				EventInviteActivity.this.finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_invite);
		inflater = LayoutInflater.from(this);

		imageTask = new AsyncImageTask();

		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");

		// Every later request goes to the session's Domain as its base URL, with logging off.
		restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build().create(WPService.class);
		// actionbar
		actionBar = AndroidMethod.getActionBar(EventInviteActivity.this,
				R.layout.actionbar_common2);
		TextView text_title = (TextView) actionBar.getCustomView()
				.findViewById(R.id.textView_title);
		text_title.setText("活动邀请详情");
		setActionBar(actionBar);

		// initView must run before setListView because makeHeader adds the header to the listView
		// that initView looks up.
		initView();
		if (null != invite) {
			setListView(inviteList);
		}

	}

	public void initView() {
		container = findViewById(R.id.container);
		listView = (ListView) findViewById(R.id.listview);
		join = (Button) findViewById(R.id.join);
		maybe = (Button) findViewById(R.id.maybe);
		decline = (Button) findViewById(R.id.decline);
		join.setOnClickListener(this);
		maybe.setOnClickListener(this);
		decline.setOnClickListener(this);

	}

	private void setActionBar(ActionBar actionBar) {
		LinearLayout ll_back_actionBar = (LinearLayout) actionBar
				.getCustomView().findViewById(R.id.back_actionBar);
		ll_back_actionBar.setOnClickListener(actionBarListener);
	}

	@Override
	protected void onResume() {

		super.onResume();

	}


	@Override
	public void onClick(View v) {
		// Only the three answer buttons register this listener in initView, so one of these cases
		// always matches.
		switch (v.getId()) {
			case R.id.join:
				guestanswerid = 1;
				break;
			case R.id.maybe:
				guestanswerid = 2;
				break;
			case R.id.decline:
				guestanswerid = 3;
				break;
		}
		setRSVPGuestjoin();
	}

	private void setRSVPGuestjoin() {

		SetRSVPGuestjoinRequest srgr = new SetRSVPGuestjoinRequest();
		srgr.wfpollid = invite.wfpollid;
		// Sent as a decimal string, so maybe becomes "2".
		srgr.guestanswerid = String.valueOf(guestanswerid);
		restService.setRSVPGuestjoin(sessionId, srgr,
				new Callback<SetRSVPGuestjoinResult>() {

					@Override
					public void failure(RetrofitError error) {
						// Any failure while showing the toast is swallowed, for example after the
						// activity has gone.
						try {
							Toast.makeText(EventInviteActivity.this.getApplicationContext(),
									"回复失败",
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
						}
					}

					@Override
					public void success(SetRSVPGuestjoinResult result,
							Response response) {
						// When the AndroidMethod.requestTimeOut flag is set or the body is null,
						// the reply is dropped without a message.
						if (!AndroidMethod.requestTimeOut && result != null) {

							try {
								if (result.isSuccess) {
									Toast.makeText(EventInviteActivity.this.getApplicationContext(), "回复成功",
											Toast.LENGTH_SHORT).show();
									// The server's message becomes the badge text.
									setStatusMark(result.message);
								} else {
									Toast.makeText(EventInviteActivity.this.getApplicationContext(), result.message,
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								// If the success path throws, for example inside setStatusMark,
								// the server message is still shown as a long toast.
								Toast.makeText(EventInviteActivity.this.getApplicationContext(), result.message,
										Toast.LENGTH_LONG).show();
							}

						}

					}

				});

	}

	private void setStatusMark(String astatusMsg) {

		// Uses the same colour mapping as setData: green for 1, yellow for 2, red for 3.
		switch (guestanswerid) {
		case 1: // join
			tv_mark.setBackgroundResource(R.drawable.event_mark_green);
			break;
		case 2: // maybe
			tv_mark.setBackgroundResource(R.drawable.event_mark_yellow);
			break;
		case 3: // decline
			tv_mark.setBackgroundResource(R.drawable.event_mark_red);
			break;

		}
		tv_mark.setVisibility(View.VISIBLE);
		tv_mark.setText(astatusMsg);
		// Relies on adapter having been created by makeListItems, which onCreate only does when
		// invite was set.
		adapter.notifyDataSetChanged();

		if (null != eventInviteListAdapter) {
			// The shared invite object is only updated when a list adapter is registered to show
			// it.
			invite.astatusid = String.valueOf(guestanswerid);
			invite.astatusMsg = astatusMsg;
			eventInviteListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * setListView calls this before makeListItems sets the adapter, which is the order older
	 * ListView versions require for header views.
	 */
	private void makeHeader() {
		RelativeLayout headerView = (RelativeLayout) inflater.inflate(
				R.layout.eventpage_header, null);
		// initHeaderView must come before setData, because setData writes into the views it looks
		// up.
		initHeaderView(headerView);

		setData();
		listView.addHeaderView(headerView);

	}

	public void setData() {

		tv_address.setText(invite.venue);
		tv_eventTitle.setText(invite.pollsubject);		
		tv_userName.setText(invite.userName+"  邀请您");

		String startTime = invite.startDateTime;
		startTime = CalendarUtil.getDateTimeAMPM(startTime);
		tv_startDateTime.setText(startTime);
		String endTime = invite.endDateTime;
		endTime = CalendarUtil.getDateTimeAMPM(endTime);

		tv_endDateTime.setText(endTime);
		tv_ownerGroupName.setText(invite.ownergroupname);
		// A null or blank status hides the badge with INVISIBLE, which keeps its space in the
		// layout. An astatusid other than "1", "2" or "3" keeps the layout's own background.
		if (invite.astatusMsg == null || invite.astatusMsg.trim().length() == 0) {
			tv_mark.setVisibility(View.INVISIBLE);
		} else {
			if (invite.astatusid.equals("1")) {
				tv_mark.setBackgroundResource(R.drawable.event_mark_green);
			} else if (invite.astatusid.equals("2")) {
				tv_mark.setBackgroundResource(R.drawable.event_mark_yellow);
			} else if (invite.astatusid.equals("3")) {
				tv_mark.setBackgroundResource(R.drawable.event_mark_red);
			}

			tv_mark.setVisibility(View.VISIBLE);
			tv_mark.setText(invite.astatusMsg);
		}

		// Appends the width with "&", which assumes bkgdUrl already has a query string; a 1080 px
		// wide device adds "&width=1080".
		String bkgdUrl_userDefine = invite.bkgdUrl + "&width="
				+ pxDeviceWidth;
		iv_bk.setTag(0);
		setImageToViewNew(bkgdUrl_userDefine);

		try {
			// Picasso shows the placeholder both while loading and on error; the catch covers
			// exceptions thrown while the request is being set up.
			Picasso.with(getApplicationContext()).load(invite.picUrl).placeholder(R.drawable.contact_picture_placeholder).error(R.drawable.contact_picture_placeholder).into(iv_userHead);
		} catch (Exception e) {
			iv_userHead
					.setImageResource(R.drawable.contact_picture_placeholder);
		}

		String aContentHtml =invite.contentHtml;
		// The HTML is passed through AndroidMethod.correctionErrorHtml before it is parsed.
		aContentHtml =AndroidMethod.correctionErrorHtml(aContentHtml);

		System.out.println(aContentHtml);
		// The content's pictures are fetched off the main thread; the text is set once they are in.
		final String contentHtml = aContentHtml;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Spanned content = Html.fromHtml(contentHtml, imgGetter, null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Views may only be touched on the UI thread, which is why the result is
						// posted back with runOnUiThread.
						tv_content.setText(content);
					}
				});
			}
		}).start();

	}



	public void setImageToViewNew(String url) {




		try {

			// Gives the background the full device width and a third of its height, for example
			// 1080 by 640 on a 1080x1920 screen. Any exception leaves the placeholder in the view.
			RelativeLayout.LayoutParams abovePara = (RelativeLayout.LayoutParams) iv_bk
					.getLayoutParams();

			abovePara.width = pxDeviceWidth;
			abovePara.height = pxItemHeight;

			setImageViewScaletype(iv_bk, null, pxDeviceWidth, pxItemHeight);

			iv_bk.setLayoutParams(abovePara);
			ImageLoaderFactory.getImageLoader(EventInviteActivity.this).displayImage(url, iv_bk);

		} catch (Exception e) {
			e.getMessage();

			iv_bk.setImageResource(R.drawable.contact_picture_placeholder);
		}

	}




	/**
	 * Html.fromHtml calls this on the worker thread for each image source in the content. It opens
	 * the URL stream and decodes a Drawable sized to its intrinsic dimensions.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {

			Drawable drawable = null;
			Log.i("RG", "source---?>>>" + source);

			try {

				URL url = new URL(source);

				Log.i("RG", "url---?>>>" + url);

				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
				// createFromStream can return null; setBounds then throws, and the catch below
				// turns that into a null result like any other failure.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

			} catch (Exception e) {

				e.printStackTrace();

				return null;

			}

			return drawable;

		}

	};

	public void initHeaderView(RelativeLayout headerView) {
		tv_address= (TextView) headerView.findViewById(R.id.tv_address);
		tv_eventTitle = (TextView) headerView.findViewById(R.id.tv_eventTitle);
		tv_userName = (TextView) headerView.findViewById(R.id.tv_userName);
		tv_limit = (TextView) headerView.findViewById(R.id.tv_limit);
		tv_startDateTime = (TextView) headerView
				.findViewById(R.id.tv_startDateTime);
		tv_endDateTime = (TextView) headerView.findViewById(R.id.tv_endDateTime);
		tv_ownerGroupName = (TextView) headerView
				.findViewById(R.id.tv_ownerGroupName);
		tv_mark = (TextView) headerView.findViewById(R.id.tv_mark);
		
		tv_content = (TextView) headerView.findViewById(R.id.tv_content);
		ll_favorite = (LinearLayout) headerView.findViewById(R.id.ll_favorite);
		iv_bk = (ImageView) headerView.findViewById(R.id.iv_bk);
		iv_userHead = (ImageView) headerView.findViewById(R.id.iv_userHead);
	}

	private void setListView(ArrayList<Invite> inviteList) {

		makeHeader();
		makeListItems(inviteList);

	}

	private void makeListItems(ArrayList<Invite> inviteList) {


		// The adapter is built over inviteList, the same list that onCreate passed in.
		adapter = new EventInviteAdapter(EventInviteActivity.this, inviteList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	private void makeFooter() {

	}

	public void setImageToView(int position, String url) {
		// AsyncImageTask reports back through the callback; a null drawable leaves iv_bk
		// unchanged, and otherwise it is resized the same way as in setImageToViewNew.
		imageTask.loadImage(position, url, new AsyncImageTask.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, int position) {
				if (imageDrawable != null) {
					RelativeLayout.LayoutParams abovePara = (RelativeLayout.LayoutParams) iv_bk
							.getLayoutParams();

					abovePara.width = pxDeviceWidth;
					abovePara.height = pxItemHeight;
					setImageViewScaletype(iv_bk, null, pxDeviceWidth, pxItemHeight);
					iv_bk.setLayoutParams(abovePara);
					iv_bk.setImageDrawable(imageDrawable);
				}

			}
		});
	}

	private void setImageViewScaletype(ImageView view, Bitmap bitmap, int width, int height) {
		// FIT_XY stretches the image to exactly the width and height set in the view's layout
		// params, ignoring its aspect ratio.
		view.setScaleType(ImageView.ScaleType.FIT_XY);
	}
}
