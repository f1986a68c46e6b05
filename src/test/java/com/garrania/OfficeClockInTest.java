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
import com.garrania.nfc.NFCActivity;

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
		first.get().findViewById(R.id.ll_pc).performClick();
		com.garrania.nfc.Pc_ChooseActivity places = follow(first.get(), com.garrania.nfc.Pc_ChooseActivity.class);
		android.view.View row = find(places.getWindow().getDecorView(), "Harbour site gate");
		while (!row.hasOnClickListeners()) {
			row = (android.view.View) row.getParent();
		}
		row.performClick();
		assertTrue(places.isFinishing());
		first.pause().stop().destroy();

		// opened again at the chosen workplace: its site cards are known
		ActivityController<NFCActivity> c = openClockIn(main);
		NFCActivity screen = c.get();
		waitFor("the site cards", () -> ReflectionHelpers.getField(screen, "nfc_numbers") != null);

		c.newIntent(tag((byte) 0x0A, (byte) 0x0B, (byte) 0x0C, (byte) 0x02));
		android.widget.PopupWindow error = ReflectionHelpers.getField(screen, "nfcErrorPopup");
		assertTrue(error.isShowing());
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
	}
}
