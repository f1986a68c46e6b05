package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garrania.common.AndroidMethod;
import com.garrania.fragment.CompanyFragment;
import com.garrania.mainbottom.ItemType;
import com.garrania.matter.MatterMainFragment;
import com.garrania.setup.SetupActivity;
import com.garrania.setup.SetupFragment;
import com.garrania.systemnews.SystemNewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The main screen hosts one screen per bottom tab that the stored tab list names, and switches between them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

	private ChatNewActivity openMainScreen(String tabs) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, "101");
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", tabs);
		// what a past log-in left in the session
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + com.garrania.backend.Backend.ROOT).putString("IdUser", "101").commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return follow(welcome, ChatNewActivity.class);
	}

	private static Fragment shown(ChatNewActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden() && f.getId() == R.id.fl_main_content) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void tabsShowTheirScreensAndOtherScreensCanSwitchThem() throws Exception {
		ChatNewActivity main = openMainScreen("4,3,5,7");
		LinearLayout bar = main.findViewById(R.id.ll_main_bottom);
		assertEquals(4, bar.getChildCount());
		assertTrue(shown(main) instanceof CompanyFragment);
		Class<?>[] expected = {CompanyFragment.class, MatterMainFragment.class, SetupFragment.class, SystemNewsFragment.class};
		for (int i = 0; i < expected.length; i++) {
			tapShown(bar.getChildAt(i), R.id.tv_tab_title);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(expected[i].getSimpleName(), expected[i].isInstance(shown(main)));
		}
		AndroidMethod.bottomButtonPerformClick(main, ItemType.TODO);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main) instanceof MatterMainFragment);
		assertEquals(ItemType.TODO, main.position_flag);
	}

	@Test
	public void settingsOpenAsAScreenWhenTheyAreNoTab() throws Exception {
		ChatNewActivity main = openMainScreen("4,2");
		AndroidMethod.buttonPerformClick(main, ItemType.SETUP);
		assertEquals(SetupActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shown(main) instanceof CompanyFragment);
	}
}
