package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.setup.PushNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
