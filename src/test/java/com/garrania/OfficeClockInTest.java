package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.nfc.NfcAdapter;

import com.garrania.fragment.CompanyFragment;
import com.garrania.nfc.ClockHistoryActivity;
import com.garrania.nfc.LocationChooseActivity;
import com.garrania.nfc.NFCActivity;
import com.garrania.nfc.NFCConfirmActivity;
import com.garrania.nfc.NfcTakePhoto2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Staff clock-in by NFC: the COMPANY page opens the project's clock-in; the reader (the host) hands it cards. */
@RunWith(RobolectricTestRunner.class)
public class OfficeClockInTest extends AppTestBase {

	private static Intent tag(byte... id) {
		return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id);
	}

	/** The page opens the project's clock-in; the device has NFC on and its location service on. */
	private ActivityController<NFCActivity> openClockIn(ChatNewActivity main) throws Exception {
		ShopTestSupport.js(CompanyFragment.video_webview, "showLocation", "openappnfc", "{\"pid\":\"301\",\"pname\":\"Harbour site\"}");
		Intent open = ShopTestSupport.started(main, ".NFCActivity");
		ActivityController<NFCActivity> c = Robolectric.buildActivity(NFCActivity.class, open).setup();
		shadowOf(NfcAdapter.getDefaultAdapter(c.get())).setEnabled(true);
		// the staff list comes 500 ms after the start
		waitFor("the project's staff", () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return com.garrania.chatnew.db.DataBaseHelper.getDatabaseHelper(c.get()).getStuDao31().countOf() == 2
					&& com.garrania.chatnew.db.DataBaseHelper.getDatabaseHelper(c.get()).getStuDao33().countOf() == 1;
		});
		return c;
	}

	private ChatNewActivity device() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
	}

	@Test
	public void atAWorkplaceASiteCardComesFirstThenItClocksTheUserIn() throws Exception {
		ChatNewActivity main = device();
		ActivityController<NFCActivity> first = openClockIn(main);
		tapShown(first.get(), R.id.ll_pc);
		com.garrania.nfc.Pc_ChooseActivity places = follow(first.get(), com.garrania.nfc.Pc_ChooseActivity.class);
		click(find(places, "Harbour site gate"));
		assertTrue(places.isFinishing());
		first.pause().stop().destroy();

		// opened again at the chosen workplace: its site cards are known
		ActivityController<NFCActivity> c = openClockIn(main);
		NFCActivity screen = c.get();
		waitFor("the site cards", () -> ReflectionHelpers.getField(screen, "nfc_numbers") != null);

		c.newIntent(tag((byte) 0x0A, (byte) 0x0B, (byte) 0x0C, (byte) 0x02));
		android.widget.PopupWindow error = ReflectionHelpers.getField(screen, "nfcErrorPopup");
		assertTrue(error.isShowing());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(find(error.getContentView(), "*Harbour site gate"));
		assertNull(ShopTestSupport.started(screen, ".LocationChooseActivity"));
		error.dismiss();

		c.newIntent(tag((byte) 0x5A, (byte) 0x5A, (byte) 0x00, (byte) 0x01));
		Intent clock = ShopTestSupport.started(screen, ".LocationChooseActivity");
		assertEquals("Bob Li", clock.getStringExtra("fullname"));
		assertEquals("Y", clock.getStringExtra("is_site_card"));
	}

	@Test
	public void staffCardOpensTheClockInOfThatStaffAndANewCardTheNewCardClockIn() throws Exception {
		ActivityController<NFCActivity> c = openClockIn(device());

		c.newIntent(tag((byte) 0x0A, (byte) 0x0B, (byte) 0x0C, (byte) 0x02));
		Intent clock = ShopTestSupport.started(c.get(), ".LocationChooseActivity");
		assertEquals("Carol Wang", clock.getStringExtra("fullname"));
		assertEquals("902", clock.getStringExtra("memappid"));
		assertEquals("301", clock.getStringExtra("pid"));

		c.newIntent(tag((byte) 0x0A, (byte) 0x0B, (byte) 0x0C, (byte) 0x7F));
		Intent unknown = ShopTestSupport.started(c.get(), ".PhoneClockActivity");
		assertEquals("0A0B0C7F", unknown.getStringExtra("cardid"));
		assertEquals("new-card", unknown.getStringExtra("phone_clock_type"));

		// the new card's holder gives a number no staff of the project has: the code's message
		android.app.Activity phone = Robolectric.buildActivity(com.garrania.nfc.PhoneClockActivity.class, unknown).setup().get();
		android.view.View clockIn = find(phone.getWindow().getDecorView(), "Clock in");
		((android.widget.EditText) ((android.view.ViewGroup) clockIn.getParent()).getChildAt(0)).setText("13999999999");
		click(clockIn);
		assertEquals("No search results", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(ShopTestSupport.started(phone, ".LocationChooseActivity"));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneThatNeverOpenedAProjectTheClockInButtonAsksForOneOfTheUsersProjects() throws Exception {
		ChatNewActivity main = device();
		// SETUP's system settings: the clock-in switch puts the floating clock-in button on the COMPANY page
		tapShown(main, R.id.ll_head);
		com.garrania.setup.SetupActivity setup = follow(main, com.garrania.setup.SetupActivity.class);
		waitFor("the system settings row", () -> find(setup, setup.getString(R.string.system_set)) != null);
		click(find(setup, setup.getString(R.string.system_set)));
		com.garrania.setup.AppSetActivity settings = follow(setup, com.garrania.setup.AppSetActivity.class);
		String nfc = settings.getString(R.string.no_outo_open_nfc);
		waitFor("the settings list", () -> find(settings, settings.getString(R.string.Chat)) != null);
		click(switchOf(scrollTo(settings, nfc)));
		waitFor("the switch kept", () -> "0".equals(session("key_is_nfc_user")));
		StartApp.png("SettingsList", settings.getWindow().getDecorView());
		// down to the list's end and up again: the rows bound anew show their state and send nothing
		android.widget.ListView list = settings.findViewById(R.id.listview);
		com.garrania.common.Preference assistant = new com.garrania.common.Preference(settings, "msg_assistant");
		String chat = session("chat_notification"), assist = assistant.getString("msg_assistant");
		list.scrollListBy(10 * list.getHeight());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(find(settings, settings.getString(R.string.msg_assistant)));
		list.scrollListBy(-10 * list.getHeight());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(find(settings, settings.getString(R.string.app_push_set)));
		assertTrue(switchOf(scrollTo(settings, nfc)).isChecked());
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals("0", session("key_is_nfc_user"));
		assertEquals("0", backend.user("102").getAsJsonObject("profile").get("is_nfcuser").getAsString());
		assertEquals(assist, assistant.getString("msg_assistant"));
		assertEquals(chat, session("chat_notification"));
		// the FCM row shows its OK button, a switch row none
		assertNotNull(scrollTo(settings, settings.getString(R.string.action_ok)));
		assertNull(find((android.view.View) switchOf(find(settings, nfc)).getParent().getParent(), settings.getString(R.string.action_ok)));
		settings.finish();
		setup.finish();

		// back on the main screen (a new one: Robolectric resumes none behind a closed screen)
		ChatNewActivity again = Robolectric.buildActivity(ChatNewActivity.class).setup().get();
		waitFor("the clock-in button", () -> again.findViewById(R.id.fab) != null && again.findViewById(R.id.fab).isShown());
		tapShown(again, R.id.fab);
		ActivityController<NFCActivity> c = Robolectric.buildActivity(NFCActivity.class, ShopTestSupport.started(again, ".NFCActivity")).setup();
		shadowOf(NfcAdapter.getDefaultAdapter(c.get())).setEnabled(true);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));

		// bob is staff of two projects: he picks the depot
		ActivityController<com.garrania.nfc.ProjectChooseActivity> choose = forResult(c.get(), com.garrania.nfc.ProjectChooseActivity.class);
		com.garrania.nfc.ProjectChooseActivity chooser = choose.get();
		waitFor("bob's projects", () -> find(chooser, "Harbour site") != null && find(chooser, "Kowloon depot") != null);
		click(find(chooser, "Kowloon depot"));
		click(find(chooser, chooser.getString(R.string.sure)));
		assertTrue(chooser.isFinishing());
		shadowOf(c.get()).receiveResult(choose.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		// the depot's clock-in: its staff, a card of its own staff opens that staff's clock-in
		StartApp.show(c.get());
		assertNotNull(find(c.get(), "Kowloon depot"));
		assertEquals("302", session("key_nfc_current_pid"));
		waitFor("the depot's staff", () -> com.garrania.chatnew.db.DataBaseHelper.getDatabaseHelper(c.get()).getStuDao31().countOf() == 2
				&& (Boolean) ReflectionHelpers.getField(c.get(), "isCanClock"));
		c.newIntent(tag((byte) 0x0A, (byte) 0x0B, (byte) 0x0C, (byte) 0x12));
		Intent clock = ShopTestSupport.started(c.get(), ".LocationChooseActivity");
		assertEquals("Ken Lo", clock.getStringExtra("fullname"));
		assertEquals("302", clock.getStringExtra("pid"));
	}

	@Test
	@org.robolectric.annotation.Config(shadows = {OfficeCamera.Provider.class, OfficeCamera.Capture.class},
			instrumentedPackages = {"androidx.camera.core", "androidx.camera.lifecycle"})
	public void aRecordTheServerRefusedIsSentAgainOnTheNextReturnToTheClockIn() throws Exception {
		// the first record sent comes in while Carol is off the project's staff: the server refuses it
		String path = "/statichtml/bjmovie01/hr/api/Nfcsheet/addsheetlog";
		com.garrania.backend.Backend.Handler records = backend.handler(path);
		java.util.concurrent.atomic.AtomicInteger sent = new java.util.concurrent.atomic.AtomicInteger();
		backend.on(path, call -> {
			if (sent.incrementAndGet() > 1) {
				return records.handle(call);
			}
			com.google.gson.JsonArray staff = backend.state("staff");
			com.google.gson.JsonElement carol = staff.remove(1);
			Object answer = records.handle(call);
			staff.add(carol);
			return answer;
		});
		ActivityController<NFCActivity> c = openClockIn(device());
		c.newIntent(tag((byte) 0x0A, (byte) 0x0B, (byte) 0x0C, (byte) 0x02));
		LocationChooseActivity who = Robolectric.buildActivity(LocationChooseActivity.class, ShopTestSupport.started(c.get(), ".LocationChooseActivity")).setup().get();
		ActivityController<NfcTakePhoto2Activity> camera = forResult(who, NfcTakePhoto2Activity.class);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		ActivityController<NFCConfirmActivity> confirm = forResult(camera.get(), NFCConfirmActivity.class);
		waitFor("the photo shown", () -> confirm.get().findViewById(R.id.re).getVisibility() == android.view.View.VISIBLE);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		shadowOf(camera.get()).receiveResult(confirm.getIntent(), shadowOf(confirm.get()).getResultCode(), null);
		shadowOf(who).receiveResult(camera.getIntent(), shadowOf(camera.get()).getResultCode(), null);
		click(find(who, "Clock in"));
		assertNotNull(ShopTestSupport.started(who, ".ClockResultActivity"));

		// back on the clock-in screen, which sends the kept record: refused
		c.pause().resume();
		waitFor("the refusal", () -> sent.get() == 1 && backend.quietFor(300));
		assertEquals(0, backend.state("clock_records").size());
		// back again: the record is sent once more, and kept
		c.pause().resume();
		waitFor("the record on the server", () -> backend.state("clock_records").size() == 1);
		assertEquals("Carol Wang", backend.state("clock_records").get(0).getAsJsonObject().get("fullname").getAsString());
	}

	/** The switch of the settings row holding the text. */
	private static android.widget.CompoundButton switchOf(android.view.View text) {
		while (text.findViewById(R.id.sb_ios) == null) {
			text = (android.view.View) text.getParent();
		}
		return text.findViewById(R.id.sb_ios);
	}

	/** Where the app waits for a screen it started for a result, the test creates that screen as Android would. */
	private static <T extends android.app.Activity> ActivityController<T> forResult(android.app.Activity from, Class<T> screen) throws Exception {
		final org.robolectric.shadows.ShadowActivity.IntentForResult[] next = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
		waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null
				&& next[0].intent.getComponent() != null && screen.getName().equals(next[0].intent.getComponent().getClassName()));
		return Robolectric.buildActivity(screen, next[0].intent).setup();
	}

	@Test
	@org.robolectric.annotation.Config(shadows = {OfficeCamera.Provider.class, OfficeCamera.Capture.class},
			instrumentedPackages = {"androidx.camera.core", "androidx.camera.lifecycle"})
	public void aStaffCardClockInIsSavedWithItsPhotoAndTheHistoryUploadsIt() throws Exception {
		ActivityController<NFCActivity> c = openClockIn(device());
		c.newIntent(tag((byte) 0x0A, (byte) 0x0B, (byte) 0x0C, (byte) 0x02));
		Intent clock = ShopTestSupport.started(c.get(), ".LocationChooseActivity");
		LocationChooseActivity who = Robolectric.buildActivity(LocationChooseActivity.class, clock).setup().get();

		// the photo screen counts down three seconds and takes the picture; the confirm screen confirms after three more
		ActivityController<NfcTakePhoto2Activity> camera = forResult(who, NfcTakePhoto2Activity.class);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		ActivityController<NFCConfirmActivity> confirm = forResult(camera.get(), NFCConfirmActivity.class);
		waitFor("the photo shown", () -> confirm.get().findViewById(R.id.re).getVisibility() == android.view.View.VISIBLE);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertTrue(confirm.get().isFinishing());
		shadowOf(camera.get()).receiveResult(confirm.getIntent(), shadowOf(confirm.get()).getResultCode(), null);
		assertTrue(camera.get().isFinishing());
		shadowOf(who).receiveResult(camera.getIntent(), shadowOf(camera.get()).getResultCode(), null);

		click(find(who, "Clock in"));
		assertNotNull(ShopTestSupport.started(who, ".ClockResultActivity"));
		com.j256.ormlite.dao.Dao<com.garrania.entity.StaffClockList, Integer> rows = com.garrania.chatnew.db.DataBaseHelper.getDatabaseHelper(who).getStuDao32();
		com.garrania.entity.StaffClockList kept = rows.queryForAll().get(0);
		assertEquals("Carol Wang", kept.fullname);
		assertTrue(!kept.isClock && kept.pic_type.length > 0);

		// the clock history sends the kept record: its photo to a collection, then the record
		click(scrollTo(c.get(), c.get().getString(R.string.lbl_clock_in_history)));
		ClockHistoryActivity history = follow(c.get(), ClockHistoryActivity.class);
		TaskTestSupport.until(history, "the kept record", () -> find(history, "Carol Wang") != null);
		assertNotNull(find(history.getWindow().getDecorView(), "Carol Wang"));
		// back while the record goes up (the server answers it once the test lets it) asks first; Cancel keeps the screen and its run
		String records = "/statichtml/bjmovie01/hr/api/Nfcsheet/addsheetlog";
		com.garrania.backend.Backend.Handler record = backend.handler(records);
		java.util.concurrent.Semaphore answer = new java.util.concurrent.Semaphore(0);
		backend.on(records, call -> {
			try {
				answer.tryAcquire(20, java.util.concurrent.TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return record.handle(call);
		});
		tapShown(history, R.id.ll_upload);
		history.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		history.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		waitFor("the question", () -> find(ask.getWindow().getDecorView(), "取消") != null);
		assertTrue(!history.isFinishing());
		click(find(ask.getWindow().getDecorView(), "取消"));
		assertTrue(!ask.isShowing() && !history.isFinishing());
		answer.release();
		waitFor("the record on the server", () -> backend.state("clock_records").size() == 1);
		com.google.gson.JsonObject sent = backend.state("clock_records").get(0).getAsJsonObject();
		assertEquals("902", sent.get("memappid").getAsString());
		String photo = null;
		for (com.google.gson.JsonElement e : backend.state("collect_elems")) {
			if (e.getAsJsonObject().get("collect_id").getAsString().equals(sent.get("collectid").getAsString())) {
				photo = e.getAsJsonObject().get("url").getAsString();
			}
		}
		assertTrue(java.util.Arrays.equals(kept.pic_type, backend.file(photo)));
		waitFor("the record marked sent", () -> rows.queryBuilder().where().eq("isClock", false).countOf() == 0);
		waitFor("the history done", () -> find(history.getWindow().getDecorView(), "Completed") != null);
	}

	@Test
	@org.robolectric.annotation.Config(shadows = {OfficeCamera.Provider.class, OfficeCamera.Capture.class},
			instrumentedPackages = {"androidx.camera.core", "androidx.camera.lifecycle"})
	public void aPhotoTheServerRefusesEndsTheRunWithTheRecordLeftToSend() throws Exception {
		ActivityController<NFCActivity> c = openClockIn(device());
		c.newIntent(tag((byte) 0x0A, (byte) 0x0B, (byte) 0x0C, (byte) 0x02));
		LocationChooseActivity who = Robolectric.buildActivity(LocationChooseActivity.class, ShopTestSupport.started(c.get(), ".LocationChooseActivity")).setup().get();
		ActivityController<NfcTakePhoto2Activity> camera = forResult(who, NfcTakePhoto2Activity.class);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		ActivityController<NFCConfirmActivity> confirm = forResult(camera.get(), NFCConfirmActivity.class);
		waitFor("the photo shown", () -> confirm.get().findViewById(R.id.re).getVisibility() == android.view.View.VISIBLE);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		shadowOf(camera.get()).receiveResult(confirm.getIntent(), shadowOf(confirm.get()).getResultCode(), null);
		shadowOf(who).receiveResult(camera.getIntent(), shadowOf(camera.get()).getResultCode(), null);
		click(find(who, "Clock in"));
		assertNotNull(ShopTestSupport.started(who, ".ClockResultActivity"));

		// the session has ended on the server (signed out elsewhere): the history's photo upload is refused
		click(scrollTo(c.get(), c.get().getString(R.string.lbl_clock_in_history)));
		ClockHistoryActivity history = follow(c.get(), ClockHistoryActivity.class);
		TaskTestSupport.until(history, "the kept record", () -> find(history, "Carol Wang") != null);
		backend.sessions.put(session("SessionId"), "");
		tapShown(history, R.id.ll_upload);
		// the run counts the record and ends; the record stays to be sent
		TaskTestSupport.until(history, "the history done", () -> find(history.getWindow().getDecorView(), "Completed") != null);
		assertEquals("1/1", ((android.widget.TextView) history.findViewById(R.id.tv_upload_num)).getText().toString());
		assertEquals(1, com.garrania.chatnew.db.DataBaseHelper.getDatabaseHelper(history).getStuDao32().queryBuilder().where().eq("isClock", false).countOf());
		assertEquals(0, backend.state("clock_records").size());
	}
}
