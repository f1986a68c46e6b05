package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.garrania.ChatNewActivity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Log out from the SETUP tab: the server's session ends, local data goes, the login screen shows, and again at the next start. */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest extends AccountTestSupport {

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void logOutEndsTheSessionAndTheNextStartOpensLogin() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 5, 2);
		String sid = session("SessionId");
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the log-out button", () -> main.findViewById(R.id.btn_loginout) != null);
		screen(main.getWindow().getDecorView(), "SetupFragment");
		click(scrollTo(main, main.getString(R.string.Log_out)));
		confirmDialog();
		waitFor("the stored session to go", () -> session("Username") == null);
		follow(main, LoginActivity.class);
		waitFor("the server's session to end", () -> !backend.sessions.containsKey(sid));
		assertFalse(sid.equals(session("SessionId")));

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		follow(welcome, LoginActivity.class);
	}
}
