package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.common.CommonField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest extends AppTestBase {

	private LoginActivity openLogin() throws Exception {
		return openLogin(false);
	}

	/** The launcher, then the log-in screen with the privacy notice over it (with pictures of both), agreed to. */
	private LoginActivity openLogin(boolean pictures) throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		LoginActivity login = follow(welcome, LoginActivity.class);
		Dialog privacy = ShadowDialog.getLatestDialog();
		if (pictures) {
			com.garrania.account.AccountTestSupport.screen(privacy.getWindow().getDecorView(), "PrivacyNotice");
			StartApp.show(login);
		}
		click(find(privacy.getWindow().getDecorView(), login.getString(R.string.lbl_agree)));
		waitFor("an anonymous session", () -> session("SessionId") != null);
		return login;
	}

	private void logIn(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		tapShown(login, R.id.cb_agree);
		click(find(login, login.getString(R.string.Login)));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void launcherWithoutSessionOpensLogin() throws Exception {
		LoginActivity login = openLogin(true);
		assertNotNull(login.findViewById(R.id.login_username));
		assertTrue(backend.sessions.containsKey(session("SessionId")));
	}

	@Test
	public void startWithStoredSessionTalksToTheSetServer() throws Exception {
		new SessionManager(RuntimeEnvironment.getApplication()).putSessionInfo("SessionId", backend.newSession());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		follow(welcome, ChatNewActivity.class);
		assertEquals(backend.url() + com.garrania.backend.Backend.ROOT, CommonField.endpoint);
	}

	@Test
	public void rightPasswordReachesMainScreenWithTabs() throws Exception {
		LoginActivity login = openLogin();
		logIn(login, "alice", "alice123");
		ChatNewActivity main = follow(login, ChatNewActivity.class);
		assertEquals(main, CommonField.chatNewActivity);
		LinearLayout bar = main.findViewById(R.id.ll_main_bottom);
		assertEquals(6, bar.getChildCount());
		assertEquals(main.getString(R.string.str_company),
				((TextView) bar.getChildAt(0).findViewById(R.id.tv_tab_title)).getText().toString());
		assertEquals("101", backend.sessions.get(session("SessionId")));
		assertEquals("alice", session("Username"));
	}

	@Test
	public void serverTabListKeepsSixKnownTabsAndIsRememberedForTheNextStart() throws Exception {
		com.google.gson.JsonArray types = new com.google.gson.JsonArray();
		for (int t : new int[]{1, 2, 99, 3, 4, 5, 6, 7}) {
			types.add(t);
		}
		backend.seed.getAsJsonObject("company").add("tabbars", types);
		LoginActivity login = openLogin();
		logIn(login, "bob", "bob123");
		ChatNewActivity main = follow(login, ChatNewActivity.class);
		LinearLayout bar = main.findViewById(R.id.ll_main_bottom);
		assertEquals(6, bar.getChildCount());
		assertEquals(main.getString(R.string.Store),
				((TextView) bar.getChildAt(5).findViewById(R.id.tv_tab_title)).getText().toString());
		assertEquals("1,2,99,3,4,5,6", session("tabbar_sequence"));
	}

	@Test
	public void wrongPasswordStaysOnLoginWithMessage() throws Exception {
		LoginActivity login = openLogin();
		String anonymous = session("SessionId");
		logIn(login, "alice", "nope");
		waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& dialogShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Wrong username or password"));
		assertFalse(login.isFinishing());
		assertNull(session("Username"));
		assertEquals("", backend.sessions.get(anonymous));
	}

	private static boolean dialogShows(View v, String text) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().contains(text);
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (dialogShows(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
