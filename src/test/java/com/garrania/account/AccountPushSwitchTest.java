package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.setup.AppSetActivity;
import com.garrania.setup.PushNotificationActivity;
import com.garrania.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** SETUP > push notification: a switch turned off is kept, and the screen shows it off when opened again. */
@RunWith(RobolectricTestRunner.class)
public class AccountPushSwitchTest extends AccountTestSupport {

	private static CompoundButton chatSwitch(PushNotificationActivity screen) {
		ListView list = screen.findViewById(R.id.list_personinfo);
		View row = rowOf(shownRowText(list, screen.getString(R.string.Chat)));
		assertTrue(list.getPositionForView(row) == 0);
		return row.findViewById(R.id.sb_ios);
	}

	@Test
	public void aSwitchTurnedOffStaysOff() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 5, 2);
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.Push_notification));
		PushNotificationActivity push = follow(main, PushNotificationActivity.class);
		assertEquals(5, ((ListView) push.findViewById(R.id.list_personinfo)).getAdapter().getCount());
		CompoundButton chat = chatSwitch(push);
		assertTrue(chat.isChecked());
		tapShown((View) chat.getParent(), R.id.sb_ios);
		assertFalse(chat.isChecked());
		assertEquals("true", session("chat_notification"));
		push.finish();

		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.Push_notification));
		PushNotificationActivity again = follow(main, PushNotificationActivity.class);
		assertFalse(chatSwitch(again).isChecked());
	}

	/** COMPANY's head → settings → System settings: the FCM row shows its name and what it does beside its OK. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theFcmRowShowsItsNameBesideItsButton() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 4, 8);
		click(find(main, main.getString(R.string.str_company)));
		waitFor("the COMPANY head", () -> main.findViewById(R.id.ll_head) != null && main.findViewById(R.id.ll_head).isShown());
		tapShown(main, R.id.ll_head);
		SetupActivity setup = follow(main, SetupActivity.class);
		waitFor("the system settings row", () -> find(setup, setup.getString(R.string.system_set)) != null);
		click(find(setup, setup.getString(R.string.system_set)));
		AppSetActivity settings = follow(setup, AppSetActivity.class);
		View fcm = rowOf(scrollTo(settings, "FCM"));
		View ok = find(fcm, settings.getString(R.string.action_ok));
		assertTrue(ok != null && find(fcm, "*FCM Token") != null);
		screen(settings.getWindow().getDecorView(), "AppSetActivityFcmRow");
		click(ok);
	}

	/** System settings with the network down: the elderly-service switch the server did not take turns back, with the code's message. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aSwitchTheServerDidNotTakeTurnsBack() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 4, 8);
		click(find(main, main.getString(R.string.str_company)));
		waitFor("the COMPANY head", () -> main.findViewById(R.id.ll_head) != null && main.findViewById(R.id.ll_head).isShown());
		tapShown(main, R.id.ll_head);
		SetupActivity setup = follow(main, SetupActivity.class);
		waitFor("the system settings row", () -> find(setup, setup.getString(R.string.system_set)) != null);
		click(find(setup, setup.getString(R.string.system_set)));
		AppSetActivity settings = follow(setup, AppSetActivity.class);
		backend.stop(); // the phone goes offline
		View row = rowOf(scrollTo(settings, settings.getString(R.string.no_outo_open_earlyer)));
		boolean was = ((CompoundButton) row.findViewById(R.id.sb_ios)).isChecked();
		String stored = session("key_is_elderly_user");
		tapShown(row, R.id.sb_ios);
		waitForToast(settings.getString(R.string.set_fail));
		assertEquals(was, ((CompoundButton) rowOf(scrollTo(settings, settings.getString(R.string.no_outo_open_earlyer))).findViewById(R.id.sb_ios)).isChecked());
		assertEquals(stored, session("key_is_elderly_user"));
	}
}
