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

	@Test
	public void aClipPlayingWhenAMessageArrivesPausesOnTheNextTap() throws Exception {
		// a two-second voice note Bob sent to the Sales team earlier (the state the server holds)
		byte[] sound = "ID3 voice of Bob, two seconds".getBytes("UTF-8");
		com.google.gson.JsonObject clip = new com.google.gson.JsonObject(), bob = backend.user("102");
		String id = String.valueOf(com.garrania.backend.Backend.nextId(backend.state("notes"), "id"));
		clip.addProperty("id", id);
		clip.addProperty("docId", "501");
		clip.addProperty("userid", "102");
		clip.add("username", bob.get("username"));
		clip.add("viewUserName", bob.get("publishedname"));
		clip.addProperty("message", "");
		clip.addProperty("dateTime", "2026-12-16 09:00:00");
		clip.addProperty("forumnotetypeid", "3");
		clip.addProperty("mime", "audio/mpeg");
		clip.addProperty("duration", "2");
		clip.addProperty("file", backend.storeFile("voice.mp3", sound));
		clip.addProperty("fileName", "voice.mp3");
		backend.state("notes").add(clip);

		ChatActivity chat = openChat(openChatTab("101"), "Sales team", "Thanks Bob, I will call them.");
		// the media framework (the host) knows the downloaded clip as two seconds of sound
		java.io.File cached = new java.io.File(com.garrania.common.AndroidMethod.getPrivateDir2(), "hmc/voice/" + id + ".mp3");
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(cached.getPath()),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
		// the stored rows show first; the server's history and read counts rebind them after, and a tap then is lost
		waitFor("the voice row", () -> voiceRow(chat) != null && backend.quietFor(300));
		tapShown(voiceRow(chat), R.id.icon_voice1);
		waitFor("the clip playing", () -> cached.exists() && showsIcon(voiceRow(chat), R.drawable.voice_playing));

		// a message arrives while the clip plays: the room's rows are read again; a tap on the clip pauses it
		deliver(postAs("103", "501", "Listen to it."), "101", "1", null);
		waitFor("the message in the room", () -> inHistory(chat, "Listen to it."));
		tapShown(voiceRow(chat), R.id.icon_voice1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(showsIcon(voiceRow(chat), R.drawable.voice_triangle));
	}

	/** The newest shown row whose voice bubble shows its play mark, the list scrolled down as a user does. */
	private static android.view.View voiceRow(ChatActivity chat) {
		toNewest(chat);
		android.widget.ListView list = chat.findViewById(R.id.UserList);
		for (int c = list.getChildCount() - 1; c >= 0; c--) {
			android.view.View mark = list.getChildAt(c).findViewById(R.id.icon_voice1);
			if (MediaTestSupport.shows(list.getChildAt(c), R.id.layout_voice) && mark != null && onScreen(mark)) {
				return list.getChildAt(c);
			}
		}
		return null;
	}

	private static boolean showsIcon(android.view.View row, int drawable) {
		android.widget.ImageView icon = row.findViewById(R.id.icon_voice1);
		return icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == drawable;
	}
}
