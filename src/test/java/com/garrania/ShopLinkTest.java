package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	@Test
	public void linkIsKeptAndOpenedInTheMainScreen() throws Exception {
		ChatNewActivity main = logIn("bob", "bob123");
		SchemeCenterActivity scheme = openLink();
		ChatNewActivity again = follow(scheme, ChatNewActivity.class);
		assertEquals(LINK, session("scheme_url"));
		CartListWebActivity web = follow(again, CartListWebActivity.class);
		assertEquals(LINK, web.getIntent().getStringExtra("url"));
	}

	@Test
	public void linkOpenedLoggedOutIsKeptThroughTheLogIn() throws Exception {
		SchemeCenterActivity scheme = openLink();
		follow(scheme, ChatNewActivity.class);
		assertEquals(LINK, session("scheme_url"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		logIn("bob", "bob123");
		assertEquals(LINK, session("scheme_url"));
	}
}
