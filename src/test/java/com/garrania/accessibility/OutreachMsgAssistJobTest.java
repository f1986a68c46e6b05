package com.garrania.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WelcomeActivity;
import com.garrania.backend.Backend;
import com.garrania.sendmessage.DeskService;
import com.garrania.setup.AppSetActivity;
import com.garrania.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The message assistant: switched on under the settings (COMPANY's head → settings → system settings), it starts
 * DeskService; once Android's accessibility host binds MsgAssistService, its 90-second check starts DeskService again
 * after the system has stopped it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OutreachMsgAssistJobTest extends AppTestBase {

	/** A finger's tap on the list row's shown text. */
	private static void tapRow(View decor, String text) {
		click(find(decor, text));
	}

	private static Intent nextDeskStart() {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (i.getComponent() != null && DeskService.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void theAssistantSwitchedOnIsKeptRunningByTheAccessibilityService() throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, "101");
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", "4,8");
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + Backend.ROOT).putString("IdUser", "101").commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ChatNewActivity main = follow(welcome, ChatNewActivity.class);
		click(find(main, main.getString(R.string.str_company)));
		waitFor("the COMPANY head", () -> main.findViewById(R.id.ll_head) != null && main.findViewById(R.id.ll_head).isShown());
		tapShown(main, R.id.ll_head);
		SetupActivity setup = follow(main, SetupActivity.class);
		waitFor("the system settings row", () -> find(setup.getWindow().getDecorView(), setup.getString(R.string.system_set)) != null);
		tapRow(setup.getWindow().getDecorView(), setup.getString(R.string.system_set));
		AppSetActivity settings = follow(setup, AppSetActivity.class);
		View decor = settings.getWindow().getDecorView();
		waitFor("the settings list", () -> find(decor, settings.getString(R.string.Chat)) != null);
		View row = scrollTo(decor, settings.getString(R.string.msg_assistant));
		while (row.findViewById(R.id.sb_ios) == null) {
			row = (View) row.getParent();
		}
		click(row.findViewById(R.id.sb_ios));
		assertTrue(((CompoundButton) row.findViewById(R.id.sb_ios)).isChecked());
		assertNotNull("the assistant started", nextDeskStart());
		assertEquals("true", new com.garrania.common.Preference(settings, "msg_assistant").getString("msg_assistant"));

		// the system stops the service; the user has enabled the app's accessibility service, so the host binds it
		main.stopService(new Intent(main, DeskService.class));
		MsgAssistService guard = Robolectric.setupService(MsgAssistService.class);
		guard.onServiceConnected();
		// its first check only reads the session; the next, 90 s later, finds DeskService stopped and starts it
		long end = System.currentTimeMillis() + 120_000;
		Intent again = null;
		while (again == null && System.currentTimeMillis() < end) {
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			again = nextDeskStart();
		}
		assertNotNull("the assistant started again", again);
	}
}
