package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.aliyun.apsaravideo.sophon.bean.RTCAuthInfo;
import com.aliyun.apsaravideo.sophon.videocall.VideoCallActivity;
import com.garrania.fragment.CompanyFragment;
import com.garrania.videomeeting.CallLogBigBtnActivity;
import com.garrania.videomeeting.CallLogBigBtnDetailActivity;
import com.garrania.videomeeting.HMRTCActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Video meetings of elderly services: the elder's screen rings the project, the call log joins the room. */
@RunWith(RobolectricTestRunner.class)
public class OfficeMeetingTest extends AppTestBase {

	private static void layOut(android.app.Activity a) {
		View page = a.getWindow().getDecorView();
		page.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 1280, 800);
	}

	/** The call log's open room: its video button, then the question's "Sure". */
	private static void joinOpenRoom(CallLogBigBtnActivity log) {
		layOut(log);
		androidx.recyclerview.widget.RecyclerView top = log.findViewById(R.id.lv_top);
		click(find(top.getChildAt(0), "Video call"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tapShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.settingConfirmRelogin);
	}

	/** The next screen of that class the app starts (other starts, such as the system's, are passed by). */
	private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> screen) throws Exception {
		android.content.Intent[] n = new android.content.Intent[1];
		waitFor(screen.getSimpleName(), () -> {
			n[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (n[0] == null) {
				n[0] = shadowOf(from).getNextStartedActivity();
			}
			return n[0] != null && n[0].getComponent() != null && screen.getName().equals(n[0].getComponent().getClassName());
		});
		return org.robolectric.Robolectric.buildActivity(screen, n[0]).setup().get();
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet, as the test lays the screen out
	public void theEldersCallIsJoinedFromTheCallLogAndOnceEndedIsRefused() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/elderly/index.php?beginappi&action=elderlyservices&project_id=301&memappid=701&endappi");
		ElderlyServicesActivity elder = follow(main, ElderlyServicesActivity.class);

		// the big call button (floating over the screen) rings the project's nurses
		View floating = org.robolectric.util.ReflectionHelpers.getField(elder, "mFloatLayout_hospital_member");
		tapShown(floating, R.id.fab_web_float);
		waitFor("the call placed", () -> backend.state("meetings").size() == 1);
		JsonObject ring = backend.state("meetings").get(0).getAsJsonObject();
		assertEquals("2", ring.get("meettype").getAsString());
		assertEquals("301", ring.get("project_id").getAsString());
		StartApp.show(elder);
		TaskTestSupport.png(floating.getRootView(), "ElderFloatingButtons");

		// the call log shows the open room; joining it opens the video call with the room and the user's token
		shadowOf(android.os.Looper.getMainLooper()).idle(); // the screen drawn before the finger lands
		tapShown(floating, R.id.fab_call_log_float);
		CallLogBigBtnActivity log = next(elder, CallLogBigBtnActivity.class);
		waitFor("the open room", () -> ((androidx.recyclerview.widget.RecyclerView) log.findViewById(R.id.lv_top)).getAdapter().getItemCount() == 1);
		waitFor("the call in the log", () -> ((androidx.recyclerview.widget.RecyclerView) log.findViewById(R.id.lv_listView)).getAdapter().getItemCount() == 1);
		layOut(log);
		StartApp.show(log);
		joinOpenRoom(log);
		HMRTCActivity rtc = next(log, HMRTCActivity.class);
		VideoCallActivity call = next(rtc, VideoCallActivity.class);
		assertEquals(ring.get("roomid").getAsString(), call.getIntent().getStringExtra("channel"));
		RTCAuthInfo auth = (RTCAuthInfo) call.getIntent().getSerializableExtra("rtcAuthInfo");
		assertEquals("102", auth.data.userid);
		assertTrue(auth.data.token.length() == 64);

		// the elder cancels the ring: the meeting ends
		View ringing = org.robolectric.util.ReflectionHelpers.getField(elder, "mFloatLayout_topDialog");
		TaskTestSupport.png(ringing.getRootView(), "ElderRingingBanner");
		click(find(ringing, elder.getString(R.string.action_cancel)));
		waitFor("the meeting ended", () -> "Meeting ended".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ring.has("end_date"));

		// joining the room the log still shows: the server's refusal
		joinOpenRoom(log);
		waitFor("the refusal", () -> "This meeting has ended".equals(ShadowToast.getTextOfLatestToast()));
		// no call screen starts (the system's permission request, which the call screen asks for, may still come)
		for (android.content.Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			assertNull(i.getComponent());
		}
	}

	@Test
	public void theMeetingServiceShowsItsNotificationAsAForegroundService() throws Exception {
		// the host starts the meeting's service as a foreground service
		com.garrania.videomeeting.service.MeetingForegroundService service = org.robolectric.Robolectric
				.buildService(com.garrania.videomeeting.service.MeetingForegroundService.class).create().startCommand(0, 1).get();
		android.app.Notification shown = shadowOf(service).getLastForegroundNotification();
		assertNotNull(shown);
		assertEquals(service.getString(R.string.str_meeting_click_go_on), shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
	}

	/** Another nurse's station (another device, signed in as Carol) polls the project as such stations do. */
	private void stationOnline(String idUser) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, idUser);
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + "/rest_api/meeting_attend_get.php?session_id=" + sid).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write("{\"project_id\":\"301\",\"role_id\":\"1\",\"search_type\":\"all\"}".getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet, as the test lays the screen out
	public void theNurseListCallsANurseOnDuty() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/elderly/index.php?beginappi&action=nurseservice&project_id=301&endappi");
		ElderlyServicesActivity station = follow(main, ElderlyServicesActivity.class);
		stationOnline("103"); // Carol's station polls every few seconds: she is on duty when the list opens (the app takes 40 s without a poll as off line)
		tapShown(station, R.id.ll_more);
		View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TaskTestSupport.png(more.getRootView(), "NurseStationMorePopup");
		click(find(more, station.getString(R.string.str_nurse)));
		com.garrania.videomeeting.NurseActivity nurses = next(station, com.garrania.videomeeting.NurseActivity.class);

		androidx.recyclerview.widget.RecyclerView list = nurses.findViewById(R.id.rv_nurse);
		waitFor("the nurses on duty", () -> list.getAdapter().getItemCount() == 1);
		layOut(nurses);
		StartApp.show(nurses);
		assertTrue(find(list.getChildAt(0), "Carol Wang") != null);
		tapUntil("the call to Carol", () -> backend.state("meetings").size() > 0, // the station's 10 s poll rebinds the list: a tap then is lost
				() -> list.getChildAt(0) == null ? null : list.getChildAt(0).findViewById(R.id.ll_on_call));
		VideoCallActivity call = next(next(nurses, HMRTCActivity.class), VideoCallActivity.class);
		JsonObject m = backend.state("meetings").get(0).getAsJsonObject();
		assertEquals("103", m.get("receiver_userid").getAsString());
		assertEquals(m.get("roomid").getAsString(), call.getIntent().getStringExtra("channel"));

		// the station's call log (its More menu): the nurse's call, under the caller's name (its Refresh, which led to the nurse's own log, is never shown)
		tapShown(station, R.id.ll_more);
		click(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), station.getString(R.string.str_call_log)));
		CallLogBigBtnActivity log = next(station, CallLogBigBtnActivity.class);
		androidx.recyclerview.widget.RecyclerView rows = log.findViewById(R.id.lv_listView);
		waitFor("the station's calls", () -> rows.getAdapter().getItemCount() == 1);
		layOut(log);
		assertTrue(find(rows.getChildAt(0), "Bob Li") != null);
	}

	/** Another device, signed in as the given user, calls the receiver from the project's screen: the room stays open. */
	private void callFrom(String idUser, String receiver) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, idUser);
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + "/rest_api/meeting_add.php?session_id=" + sid).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(("{\"project_id\":\"301\",\"receiver_userid\":\"" + receiver + "\",\"meettype\":\"1\"}").getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	/** A call rung at the project while the station is open comes up in the station's call list: the caller and the time it rang. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet, as the test lays the screen out
	public void aCallRungAtTheProjectShowsInTheStationsCallList() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/elderly/index.php?beginappi&action=nurseservice&project_id=301&endappi");
		ElderlyServicesActivity station = follow(main, ElderlyServicesActivity.class);
		callFrom("103", "102"); // Carol calls Bob, the station's user

		View calls = org.robolectric.util.ReflectionHelpers.getField(station, "mFloatLayout");
		android.widget.ListView rows = calls.findViewById(R.id.listView);
		waitFor("the call in the station's list", () -> calls.isShown() && rows.getAdapter().getCount() == 1);
		String rung = backend.state("meetings").get(0).getAsJsonObject().get("enterdate").getAsString();
		assertTrue(find(calls, "Carol Wang") != null && find(calls, rung.substring(10)) != null);
		station.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet, as the test lays the screen out
	public void theCallLogOpensTheDetailsOfACallNotEndedYet() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/elderly/index.php?beginappi&action=nurseservice&project_id=301&endappi");
		ElderlyServicesActivity station = follow(main, ElderlyServicesActivity.class);
		callFrom("103", "102"); // Carol calls Bob, the station's user; nobody has left the room

		tapShown(station, R.id.ll_more);
		click(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), station.getString(R.string.str_call_log)));
		CallLogBigBtnActivity log = next(station, CallLogBigBtnActivity.class);
		androidx.recyclerview.widget.RecyclerView rows = log.findViewById(R.id.lv_listView);
		waitFor("Carol's call", () -> rows.getAdapter().getItemCount() == 1);
		layOut(log);
		click(find(rows.getChildAt(0), "Carol Wang"));

		// the call's details: its row shows Carol's call, with no "answered at" line while the call has no end
		CallLogBigBtnDetailActivity detail = next(log, CallLogBigBtnDetailActivity.class);
		androidx.recyclerview.widget.RecyclerView calls = detail.findViewById(R.id.lv_listView);
		waitFor("the call's log", () -> calls.getAdapter().getItemCount() == 1);
		layOut(detail);
		assertTrue(find(calls.getChildAt(0), "Carol Wang") != null);
		assertEquals(View.GONE, calls.getChildAt(0).findViewById(R.id.tv_receiver_name).getVisibility());
	}

	/** The screen's filter (its bubble menu) set to the given option. */
	private static void filter(android.app.Activity screen, int option) {
		layOut(screen);
		tapShown(screen, R.id.ll_filter);
		click(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), screen.getString(option)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet, as the test lays the screen out
	public void theCallLogsFiltersKeepTheLoadedCalls() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/elderly/index.php?beginappi&action=nurseservice&project_id=301&endappi");
		ElderlyServicesActivity station = follow(main, ElderlyServicesActivity.class);
		callFrom("103", "102"); // Carol calls Bob, the station's user; nobody answers

		tapShown(station, R.id.ll_more);
		click(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), station.getString(R.string.str_call_log)));
		CallLogBigBtnActivity log = next(station, CallLogBigBtnActivity.class);
		androidx.recyclerview.widget.RecyclerView rows = log.findViewById(R.id.lv_listView);
		waitFor("Carol's call", () -> rows.getAdapter().getItemCount() == 1);
		// all calls keep it, the missed ones show it, the answered ones (none) do not
		filter(log, R.string.All);
		assertEquals(1, rows.getAdapter().getItemCount());
		filter(log, R.string.tasks3a_calls_in);
		assertEquals(0, rows.getAdapter().getItemCount());
		filter(log, R.string.str_missed);
		assertEquals(1, rows.getAdapter().getItemCount());

		// the call's details filter the same way: all calls keep it, the ones Bob placed (none) do not
		layOut(log);
		click(find(rows.getChildAt(0), "Carol Wang"));
		CallLogBigBtnDetailActivity detail = next(log, CallLogBigBtnDetailActivity.class);
		androidx.recyclerview.widget.RecyclerView calls = detail.findViewById(R.id.lv_listView);
		waitFor("the call's log", () -> calls.getAdapter().getItemCount() == 1);
		filter(detail, R.string.All);
		assertEquals(1, calls.getAdapter().getItemCount());
		filter(detail, R.string.tasks3a_calls_out);
		assertEquals(0, calls.getAdapter().getItemCount());
	}
}
