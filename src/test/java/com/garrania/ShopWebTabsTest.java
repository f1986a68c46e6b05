package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;

import com.garrania.fragment.CompanyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web tabs: the COMPANY tab loads the page the server gives, with the session cookie for its host. */
@RunWith(RobolectricTestRunner.class)
public class ShopWebTabsTest extends AppTestBase {

	@Test
	public void companyTabLoadsTheServersPageWithTheSessionCookie() throws Exception {
		ChatNewActivity main = logIn("bob", "bob123");
		String page = backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html";
		waitFor("the COMPANY page", () -> CompanyFragment.video_webview != null
				&& page.equals(shadowOf(CompanyFragment.video_webview).getLastLoadedUrl()));
		String cookie = CookieManager.getInstance().getCookie(page);
		assertTrue(cookie, cookie.contains("PHPSESSID=" + session("SessionId")));
	}
}
