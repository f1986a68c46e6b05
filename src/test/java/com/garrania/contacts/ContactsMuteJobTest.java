package com.garrania.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.garrania.ChatActivity;
import com.garrania.ChatNewActivity;
import com.garrania.ChatTestSupport;
import com.garrania.R;
import com.garrania.chatmsg.ChatMsgGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Group settings' new-message reminder switched off: opening the settings changes nothing; one tap mutes, the phone's database and the server keep the chat muted, a reload keeps it, and its messages no longer ring. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ContactsMuteJobTest extends ChatTestSupport {

	private boolean mutedOnServer(String docId, String idUser) {
		com.google.gson.JsonObject g = row("groups", docId);
		return g.has("muted_by") && g.getAsJsonArray("muted_by").contains(new com.google.gson.JsonPrimitive(idUser));
	}

	@Test
	public void muteFromGroupSettingsStaysAfterAReloadAndStopsTheRing() throws Exception {
		ChatNewActivity main = openChatTab("101");
		waitFor("the Sales team row", () -> inChatList("Sales team"));
		ChatActivity chat = ContactsTestSupport.openGroupChat(main, "Sales team");
		tapShown(chat.actionBar.getCustomView(), R.id.imageView_set);
		ChatMsgGroupActivity set = follow(chat, ChatMsgGroupActivity.class);
		waitFor("the settings rows", () -> set.findViewById(R.id.listview_main) != null && ((ListView) set.findViewById(R.id.listview_main)).getAdapter() != null
				&& ContactsTestSupport.row((ListView) set.findViewById(R.id.listview_main), set.getString(R.string.New_reminder)) >= 0);
		ListView rows = set.findViewById(R.id.listview_main);
		android.view.View reminder = ContactsTestSupport.shownRow(rows, set.getString(R.string.New_reminder), 0);
		CompoundButton ring = reminder.findViewById(R.id.sb_ios1);
		// scrolled down to the last row and back as a user does: the rows are bound again, and nothing is sent
		assertTrue(ContactsTestSupport.shownRow(rows, set.getString(R.string.Clear_chats), 0) != null);
		for (int turn = 0; turn < 20 && rows.canScrollVertically(-1); turn++) {
			rows.scrollListBy(-rows.getHeight() / 3);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
		reminder = ContactsTestSupport.shownRow(rows, set.getString(R.string.New_reminder), 0);
		ring = reminder.findViewById(R.id.sb_ios1);
		Thread.sleep(300);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(ring.isChecked());
		assertTrue(!mutedOnServer("501", "101"));
		com.garrania.StartApp.png("GroupSettingsBeforeTap", set.getWindow().getDecorView());
		// tapped again only while it still rings
		tapUntil("muted for Alice on the server", () -> mutedOnServer("501", "101"), () -> {
			android.view.View row = ContactsTestSupport.shownRow(rows, set.getString(R.string.New_reminder), 0);
			return row != null && ((CompoundButton) row.findViewById(R.id.sb_ios1)).isChecked() ? row.findViewById(R.id.sb_ios1) : null;
		});
		ring = ContactsTestSupport.shownRow(rows, set.getString(R.string.New_reminder), 0).findViewById(R.id.sb_ios1);
		assertTrue(!ring.isChecked());
		com.garrania.StartApp.png("GroupSettingsAfterTap", set.getWindow().getDecorView());
		assertTrue(!mutedOnServer("501", "102"));

		// Bob writes; the app starts again: the chat list is read from the server, the chat stays muted and the push does not ring
		String lunch = postAs("102", "501", "Lunch at noon?");
		openChatTab("101");
		waitFor("the muted chat's last line from the server", () -> inChatList("*Lunch at noon?"));
		deliver(lunch, "101", "1", null);
		assertTrue(inChatList("*Lunch at noon?"));
		assertTrue(shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		CompoundButton again = ContactsTestSupport.shownRow(rows, set.getString(R.string.New_reminder), 0).findViewById(R.id.sb_ios1);
		assertTrue(!again.isChecked());
	}

	@Test
	public void aMutedChatsSettingsOpenWithTheReminderOffAndSendNothing() throws Exception {
		// Bob muted the Warehouse (the seed's muted_by)
		ChatNewActivity main = openChatTab("102");
		waitFor("the Warehouse row", () -> inChatList("Warehouse"));
		ChatActivity chat = ContactsTestSupport.openGroupChat(main, "Warehouse");
		tapShown(chat.actionBar.getCustomView(), R.id.imageView_set);
		ChatMsgGroupActivity set = follow(chat, ChatMsgGroupActivity.class);
		waitFor("the settings rows", () -> set.findViewById(R.id.listview_main) != null && ((ListView) set.findViewById(R.id.listview_main)).getAdapter() != null
				&& ContactsTestSupport.row((ListView) set.findViewById(R.id.listview_main), set.getString(R.string.New_reminder)) >= 0);
		ListView rows = set.findViewById(R.id.listview_main);
		ContactsTestSupport.shownRow(rows, set.getString(R.string.Clear_chats), 0);
		Thread.sleep(300);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		CompoundButton ring = ContactsTestSupport.shownRow(rows, set.getString(R.string.New_reminder), 0).findViewById(R.id.sb_ios1);
		assertTrue(!ring.isChecked());
		assertTrue(mutedOnServer("502", "102"));
	}

	/** The text where it shows in the CHAT tab's list. */
	private static boolean inChatList(String text) {
		com.garrania.ChatNew2Frangment list = com.garrania.common.CommonField.chatNew2Frangment;
		return list != null && list.getView() != null && find(list.getView(), text) != null;
	}
}
