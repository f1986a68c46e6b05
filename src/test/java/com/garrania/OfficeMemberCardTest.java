package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.garrania.fragment.CompanyFragment;
import com.garrania.nfc.NFCUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Member cards: a member page asks to bind a card; the reader (the host) hands the screen the card's tag. */
@RunWith(RobolectricTestRunner.class)
public class OfficeMemberCardTest extends AppTestBase {

	/** The tag intent Android's NFC service sends to the screen in the foreground, with the card's id. */
	private static Intent tag(byte... id) {
		return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id);
	}

	private static String text(NFCUpdateActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String card(String memappid) {
		for (com.google.gson.JsonElement e : backend.state("members")) {
			if (e.getAsJsonObject().get("memappid").getAsString().equals(memappid)) {
				return e.getAsJsonObject().get("lds_num").getAsString();
			}
		}
		return null;
	}

	/** The store's member page (opened from the COMPANY page) follows a link of its own. */
	private Intent memberPageLink(String action, String screen) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/estores/Mstore?beginappi&action=newView&endappi");
		CartListWebActivity web = follow(main, CartListWebActivity.class);
		ShopTestSupport.follow(web.findViewById(R.id.video_webview), backend.url() + "/statichtml/bjmovie01/estores/Mstore?beginappi&action=" + action + "&endappi");
		return ShopTestSupport.started(web, screen);
	}

	@Test
	public void memberFoundByTheirCardOpensTheMemberPageOnTheAppsServer() throws Exception {
		Intent open = memberPageLink("searchnfc&stores_id=1121", ".NFCSearchMemberActivity");
		ActivityController<com.garrania.nfc.NFCSearchMemberActivity> c = Robolectric.buildActivity(com.garrania.nfc.NFCSearchMemberActivity.class, open).setup();
		shadowOf(NfcAdapter.getDefaultAdapter(c.get())).setEnabled(true);
		c.newIntent(tag((byte) 0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3));
		Intent page = ShopTestSupport.started(c.get(), ".CartListWebActivity");
		assertEquals(backend.url() + "/statichtml/bjmovie01/estores/Mstore/Member/lists?stores_id=1121&nfc=04A1B2C3", page.getStringExtra("url"));
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void memberCardIsBoundUnlessAnotherMemberHoldsIt() throws Exception {
		Intent open = memberPageLink("updatenfc&memappid=801", ".NFCUpdateActivity");
		ActivityController<NFCUpdateActivity> c = Robolectric.buildActivity(NFCUpdateActivity.class, open).setup();
		NFCUpdateActivity screen = c.get();
		shadowOf(NfcAdapter.getDefaultAdapter(screen)).setEnabled(true);
		waitFor("the member", () -> text(screen, R.id.tv_name).endsWith("Mary Ho"));
		assertTrue(text(screen, R.id.tv_nfc).endsWith("04A1B2C3"));

		// Tom's card: refused with the server's message, nothing changes
		c.newIntent(tag((byte) 0x04, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6));
		waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "*bound to Tom Lau") != null);
		assertEquals("04A1B2C3", card("801"));
		ShadowDialog.getLatestDialog().dismiss();

		c.newIntent(tag((byte) 0x04, (byte) 0x11, (byte) 0x22, (byte) 0x33));
		waitFor("the question", () -> ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "*04112233") != null);
		tapShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.settingConfirmRelogin);
		waitFor("the new card", () -> "04112233".equals(card("801")) && text(screen, R.id.tv_nfc).endsWith("04112233"));
	}
}
