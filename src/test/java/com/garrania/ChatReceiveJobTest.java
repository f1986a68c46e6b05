package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.common.CommonField;
import com.garrania.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Receiving a message: the push broadcast updates the list, the CHAT badge, the open room, and notifies. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class ChatReceiveJobTest extends ChatTestSupport {

	private static java.util.List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void receivedMessageUpdatesListAndBadgeNotifiesAndTheTapOpensTheRoomWhereTheNextShows() throws Exception {
		ChatNewActivity main = openChatTab("101");
		waitFor("the Sales team row", () -> inList("Sales team"));

		deliver(postAs("102", "501", "Can you send the file?"), "101", "1", null);
		waitFor("the list's last line", () -> inList("*Can you send the file?"));
		TextView badge = ((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(1).findViewById(R.id.tv_tab_count);
		assertEquals("1", badge.getText().toString());
		assertEquals(1, notifications().size());
		assertEquals("Bob Li : Can you send the file?", text(notifications().get(0)));

		drainStarted(main);
		notifications().get(0).contentIntent.send();
		ChatActivity chat = follow(main, ChatActivity.class);
		assertEquals("501", chat.getIntent().getStringExtra("to"));
		waitFor("the message in the room", () -> inHistory(chat, "Can you send the file?"));

		deliver(postAs("103", "501", "Sent it an hour ago."), "101", "1", null);
		waitFor("the next message in the open room", () -> inHistory(chat, "Sent it an hour ago."));
	}

	@Test
	public void aMutedChatDoesNotRing() throws Exception {
		openChatTab("102");
		waitFor("Bob's chats", () -> inList("Sales team") && inList("Warehouse"));

		deliver(postAs("103", "502", "Pallets arrived."), "102", "1", null);
		waitFor("the muted chat's last line", () -> inList("*Pallets arrived."));
		assertTrue(notifications().isEmpty());

		deliver(postAs("103", "501", "Quote signed."), "102", "1", null);
		waitFor("the other chat's notification", () -> notifications().size() == 1);
		assertEquals("Carol Wang : Quote signed.", text(notifications().get(0)));
	}

	@Test
	public void aNewPushTokenReachesTheServerAndALogOutPushForThisDeviceOpensLogin() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123");
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-alice-1");
		waitFor("the token on the server", () -> "token-alice-1".equals(String.valueOf(backend.user("101").get("clientid")).replace("\"", "")));

		String sid = session("SessionId");
		deliver(null, "101", "12", "another-device");
		assertNotNull(session("SessionId"));
		deliver(null, "101", "12", "token-alice-1");
		follow(main, LoginActivity.class);
		waitFor("the session ended on the server", () -> !backend.sessions.containsKey(sid));
	}
}
