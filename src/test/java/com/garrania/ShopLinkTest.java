package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Opening the app from a link (the manifest's VIEW filter on SchemeCenterActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShopLinkTest extends AppTestBase {

	private static final String LINK = "garrania://shop.app.example/statichtml/bjmovie01/estores/Home/Store/member?stores_id=1121";

	/** Android resolves the link to the activity whose filter takes it, and starts it. */
	private static SchemeCenterActivity openLink() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(SchemeCenterActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(view, 0).activityInfo.name);
		return Robolectric.buildActivity(SchemeCenterActivity.class, view).setup().get();
	}

	/** The page the link names, on the app's server (the stand-in serves it). */
	private String page() {
		return backend.url() + "/statichtml/bjmovie01/estores/Home/Store/member?stores_id=1121";
	}

	@Test
	public void linkOpensItsPageInTheMainScreen() throws Exception {
		logIn("bob", "bob123");
		SchemeCenterActivity scheme = openLink();
		ChatNewActivity again = follow(scheme, ChatNewActivity.class);
		CartListWebActivity web = follow(again, CartListWebActivity.class);
		assertEquals(page(), web.getIntent().getStringExtra("url"));
		assertEquals("", session("scheme_url"));
	}

	@Test
	public void linkOpenedLoggedOutOpensItsPageAfterTheLogIn() throws Exception {
		SchemeCenterActivity scheme = openLink();
		WelcomeActivity welcome = follow(scheme, WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		LoginActivity login = follow(welcome, LoginActivity.class);
		click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree"));
		waitFor("an anonymous session", () -> session("SessionId") != null);
		((EditText) login.findViewById(R.id.login_username)).setText("bob");
		((EditText) login.findViewById(R.id.login_pwd)).setText("bob123");
		tapShown(login, R.id.cb_agree);
		click(find(login, "Log in"));
		ChatNewActivity main = follow(login, ChatNewActivity.class);
		CartListWebActivity web = follow(main, CartListWebActivity.class);
		assertEquals(page(), web.getIntent().getStringExtra("url"));
	}
}
