package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garrania.CartListWebActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.zf.myzxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** SETUP > QR code: the scanner opens, and the code it reads opens as a page in the app. */
@RunWith(RobolectricTestRunner.class)
public class AccountQrCodeTest extends AccountTestSupport {

	@Test
	public void qrCodeRowOpensTheScannedPage() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 5, 2);
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.QR_ocde));
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// the scanner reads a code holding the address of a page on the app's server and returns its text
		String page = backend.url() + "/statichtml/bjmovie01/estores/Home/Store/member?stores_id=1121";
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", page));
		CartListWebActivity web = follow(main, CartListWebActivity.class);
		assertEquals(page, web.getIntent().getStringExtra("url"));
	}
}
