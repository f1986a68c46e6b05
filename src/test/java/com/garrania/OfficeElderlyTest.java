package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;

import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.fragment.CompanyFragment;
import com.garrania.videomeeting.service.LocationForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Elderly services: the COMPANY page's link opens the kiosk screen of a project. */
@RunWith(RobolectricTestRunner.class)
public class OfficeElderlyTest extends AppTestBase {

	ElderlyServicesActivity open(String params) throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/elderly/index.php?beginappi&" + params + "&endappi");
		return follow(main, ElderlyServicesActivity.class);
	}

	/** The device (the host) has its GPS on and reports where it is. */
	private static LocationManager gps() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return lm;
	}

	private static Location at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(android.os.SystemClock.currentThreadTimeMillis());
		l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		return l;
	}

	private org.robolectric.android.controller.ServiceController<LocationForegroundService> tracker;

	@org.junit.After
	public void stopTracker() {
		if (tracker != null) {
			tracker.destroy();
		}
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet, as the test lays the screen out
	public void nurseScreenShowsTheFirstWardsEldersAndTheSnapshots() throws Exception {
		ElderlyServicesActivity screen = open("action=nurseservice&project_id=301");
		android.view.View page = screen.getWindow().getDecorView();
		// the ward's elders: each of the screen's attendance requests fills the list anew, so wait until both names show;
		// the poll's first run (1 s after the start) may ask before the wards are known, for all of the project's elders
		waitFor("the ward's elders", () -> {
			page.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
			page.layout(0, 0, 1280, 800);
			return find(page, "*Grandma Lin") != null && find(page, "*Grandpa Ho") != null && find(page, "*Auntie Wu") == null;
		});
		StartApp.show(screen);
		assertEquals(null, find(page, "*Auntie Wu"));
		StartApp.png("NurseStation", page);
		assertNotNull(find(page, "F 82")); // Grandma Lin's sex and age
		android.widget.TextView snapshot = org.robolectric.util.ReflectionHelpers.getField(screen, "tv_snapshot");
		waitFor("the snapshots", () -> snapshot.getText().length() > 0); // a request of their own
		assertTrue(snapshot.getText().toString().contains("Grandma Lin: heart rate 88") && snapshot.getText().toString().contains("Grandpa Ho: 1200 steps"));
		// the station's boards: the corps the nurse belongs to
		java.util.List<?> boards = org.robolectric.util.ReflectionHelpers.getField(screen, "dformItems");
		waitFor("the boards", () -> !boards.isEmpty());
		// the tab strip swiped to its end, where the corps follow the board kinds
		androidx.recyclerview.widget.RecyclerView strip = screen.findViewById(R.id.hg_v);
		strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
		page.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 1280, 800);
		assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.ll_board_main).getVisibility());
		assertTrue(find(screen.findViewById(R.id.ll_board_main), "Head office") != null);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aLinkWithoutItsProjectClosesTheScreenWithItsNotice() throws Exception {
		ElderlyServicesActivity screen = open("action=elderlyservices&memappid=701");
		assertEquals(screen.getString(R.string.str_no_item_id), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	/** The station's board lists, made anew by the system (the tablet turned), list their boards again. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet, as the test lays the screen out
	public void nurseScreenTurnedListsItsBoardsAgain() throws Exception {
		ElderlyServicesActivity screen = open("action=nurseservice&project_id=301");
		waitFor("the board list", () -> {
			screen.getWindow().getDecorView().measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
			screen.getWindow().getDecorView().layout(0, 0, 1280, 800);
			return find(screen.findViewById(R.id.vp), "More") != null; // a board's card
		});
		org.robolectric.android.controller.ActivityController<?> turned = org.robolectric.util.ReflectionHelpers.getField(shadowOf(screen), "controller");
		turned.recreate();
		ElderlyServicesActivity again = (ElderlyServicesActivity) turned.get();
		waitFor("the board list again", () -> {
			again.getWindow().getDecorView().measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
			again.getWindow().getDecorView().layout(0, 0, 1280, 800);
			return find(again.findViewById(R.id.vp), "More") != null;
		});
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Two places reported on the elder's screen; back closes it; the background service uploads what is stored. */
	private long trackAndClose(String params) throws Exception {
		LocationManager lm = gps();
		ElderlyServicesActivity screen = open(params);
		Intent service;
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (service.getComponent() == null || !LocationForegroundService.class.getName().equals(service.getComponent().getClassName()));
		// the screen's own poll has answered once: the next comes in 10 s, after the screen is closed
		waitFor("the screen's first poll", () -> !(Boolean) org.robolectric.util.ReflectionHelpers.getField(screen, "isFirstIn"));
		shadowOf(lm).simulateLocation(at(22.30, 114.17));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
		shadowOf(lm).simulateLocation(at(22.31, 114.18));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long stored = DataBaseHelper.getDatabaseHelper(screen).getStuDao34().countOf();
		assertEquals(2, stored);
		tracker = Robolectric.buildService(LocationForegroundService.class, service).create().startCommand(0, 1);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return stored;
	}

	@Test
	public void elderScreenStoresItsLocationsAndTheServiceUploadsAndDeletesThem() throws Exception {
		int before = backend.state("locations").size();
		trackAndClose("action=elderlyservices&project_id=301&memappid=701");
		waitFor("the upload", () -> backend.state("locations").size() == before + 2);
		waitFor("the stored rows deleted", () -> DataBaseHelper.getDatabaseHelper(RuntimeEnvironment.getApplication()).getStuDao34().countOf() == 0);
		assertEquals("701", backend.state("locations").get(before).getAsJsonObject().get("memappid").getAsString());
		assertTrue(backend.state("locations").get(before + 1).getAsJsonObject().get("geoloc").getAsString().startsWith("114.18"));
	}

	@Test
	public void locationsTheServerRefusesStayStored() throws Exception {
		trackAndClose("action=elderlyservices&project_id=301&memappid=799");
		Thread.sleep(2500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, backend.state("locations").size());
		assertEquals(2, DataBaseHelper.getDatabaseHelper(RuntimeEnvironment.getApplication()).getStuDao34().countOf());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet, as the test lays the screen out
	public void locationRecordsListTheDevicesWaitingRowsThenTheUploadedOnes() throws Exception {
		LocationManager lm = gps();
		ElderlyServicesActivity screen = open("action=elderlyservices&project_id=301&memappid=701");
		waitFor("the screen's first poll", () -> !(Boolean) org.robolectric.util.ReflectionHelpers.getField(screen, "isFirstIn"));
		shadowOf(lm).simulateLocation(at(22.30, 114.17));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.view.View floating = org.robolectric.util.ReflectionHelpers.getField(screen, "mFloatLayout_hospital_member");
		tapShown(floating, R.id.fab_location_last_float);
		com.garrania.videomeeting.LocationLogActivity log = follow(screen, com.garrania.videomeeting.LocationLogActivity.class);
		androidx.recyclerview.widget.RecyclerView rows = log.findViewById(R.id.lv_listView);
		waitFor("the uploaded rows", () -> rows.getAdapter().getItemCount() == 2);
		android.view.View page = log.getWindow().getDecorView();
		page.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 1280, 800);
		StartApp.show(log);
		assertTrue(find(rows.getChildAt(0), "*114.17") != null && find(rows.getChildAt(0), log.getString(R.string.wait_upload_str)) != null);
		assertTrue(find(rows.getChildAt(1), "Harbour Road(114.16 22.28)") != null && find(rows.getChildAt(1), "2026-12-15 18:00:10") != null);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the elder's tablet
	public void elderPanelNamesTheEldersWardBedAndName() throws Exception {
		ElderlyServicesActivity screen = open("action=elderlyservices&project_id=301&memappid=701");
		android.view.View floating = org.robolectric.util.ReflectionHelpers.getField(screen, "mFloatLayout_hospital_member");
		waitFor("the elder's row", () -> find(floating, "Ward A  Bed 3  Grandma Lin") != null);
		StartApp.png("ElderPanelRow", screen.getWindow().getDecorView(), floating);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the elder's tablet
	public void elderKioskPlaysItsPlaylistsBoardsInTurn() throws Exception {
		// dave's device is Grandpa Ho's kiosk at project 301, a project dave is no member of (the server ties it to "Lobby loop")
		ChatNewActivity main = logIn("dave", "dave123");
		waitFor("the COMPANY page", () -> CompanyFragment.video_webview != null);
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/elderly/index.php?beginappi&action=elderlyservices&project_id=301&memappid=702&endappi");
		ElderlyServicesActivity screen = follow(main, ElderlyServicesActivity.class);
		androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.vp_img);
		waitFor("the playlist", () -> pager.getAdapter() != null);
		assertEquals(android.view.View.VISIBLE, pager.getVisibility());
		assertEquals(android.view.View.GONE, ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(screen, "elderly_services_vebview")).getVisibility());
		java.util.List<com.garrania.boardfragment.bean.DformGetResponse.Item> items = org.robolectric.util.ReflectionHelpers.getField(screen, "items_T");
		assertEquals("Weekly plan", items.get(0).dform_name);
		assertEquals("Visitor rules", items.get(1).dform_name);
		waitFor("the first board's page", () -> find(pager, "Team lunch on Friday") != null);
		// the whole screen is the board: none of the nurse station's parts
		android.view.View page = screen.getWindow().getDecorView();
		assertEquals(page.getHeight(), pager.getHeight());
		assertEquals(null, find(page, screen.getString(R.string.str_close)));
		StartApp.png("ElderScreen", page);
		// "Weekly plan" plays 10 s (+1), then "Visitor rules" 5 s (+1), then the loop starts again
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10000));
		assertEquals(0, pager.getCurrentItem());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		assertEquals(1, pager.getCurrentItem());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(6000));
		assertEquals(2, pager.getCurrentItem());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet
	public void vehiclePageOfTheStationFollowsAnOrdinaryLink() throws Exception {
		ElderlyServicesActivity station = open("action=nurseservice&project_id=301");
		tapShown(station, R.id.ll_more);
		click(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), station.getString(R.string.str_vehicle_management)));
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.webkit.WebView web = dialog.findViewById(R.id.webView);
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		// the WebView's part: the page has loaded, and the user taps a link on it that asks the app for nothing
		client.onPageFinished(web, web.getUrl());
		android.net.Uri link = android.net.Uri.parse(backend.url() + "/statichtml/bjmovie01/elderly/index.php/MedicalHistory/vehicle_detail?id=1");
		boolean kept = client.shouldOverrideUrlLoading(web, new android.webkit.WebResourceRequest() {
			public android.net.Uri getUrl() { return link; }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
		});
		// the WebView opens the link itself, in the dialog that stays open
		assertEquals(false, kept);
		assertTrue(dialog.isShowing());
		station.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
