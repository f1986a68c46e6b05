package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garrania.fragment.CompanyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The web tabs: the COMPANY tab loads the page the server gives, with the session cookie for its host. */
@RunWith(RobolectricTestRunner.class)
public class ShopWebTabsTest extends AppTestBase {

	static ChatNewActivity logIn(String user, String password) throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		LoginActivity login = follow(welcome, LoginActivity.class);
		Dialog privacy = ShadowDialog.getLatestDialog();
		privacy.findViewById(R.id.agreeTv).performClick();
		waitFor("an anonymous session", () -> session("SessionId") != null);
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
		login.findViewById(R.id.btn_login_reg).performClick();
		return follow(login, ChatNewActivity.class);
	}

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
