package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The chat job: the CHAT tab lists the user's chats, a chat shows its history, and a sent text is stored and shown. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class ChatJobTest extends AppTestBase {

	private ChatNewActivity openChatTab() throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, "101");
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", "4,2");
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + com.garrania.backend.Backend.ROOT).putString("IdUser", "101").commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ChatNewActivity main = follow(welcome, ChatNewActivity.class);
		ChatTestSupport.tapChatTab(main);
		waitFor("the Sales team row", () -> find(main, "Sales team") != null);
		return main;
	}

	/** Whether a shown row of the chat's message list holds the text (scrolled to as a user does). */
	private static boolean inHistory(ChatActivity chat, String text) {
		return ChatTestSupport.row(chat, text) != null;
	}

	private ChatActivity openChat(ChatNewActivity main) throws Exception {
		tapUntilStarted(main, "a tap on the Sales team row", () -> find(main, "Sales team"));
		ChatActivity chat = follow(main, ChatActivity.class);
		waitFor("the history", () -> inHistory(chat, "Thanks Bob, I will call them."));
		return chat;
	}

	@Test
	public void sentTextIsStoredAndShownInTheChatAndTheList() throws Exception {
		ChatNewActivity main = openChatTab();
		ChatActivity chat = openChat(main);
		assertEquals("Sales team", ((TextView) chat.actionBar.getCustomView().findViewById(R.id.textView_title)).getText().toString());
		assertTrue(inHistory(chat, "The Acme quote is out."));

		ChatActivity.mEditTextContent.setText("Meeting at three");
		View send = chat.findViewById(R.id.btn_send);
		assertEquals(View.VISIBLE, send.getVisibility());
		ChatTestSupport.tapSend(chat);
		waitFor("the stored message", () -> {
			for (JsonElement e : backend.state("notes")) {
				JsonObject n = e.getAsJsonObject();
				if ("Meeting at three".equals(n.get("message").getAsString())) {
					return "501".equals(n.get("docId").getAsString()) && "Alice Chen".equals(n.get("viewUserName").getAsString());
				}
			}
			return false;
		});
		waitFor("the sent text in the chat", () -> inHistory(chat, "Meeting at three"));
		assertEquals("", ChatActivity.mEditTextContent.getText().toString());
		waitFor("the list's last message", () -> find(main, "*Meeting at three") != null);
	}

	@Test
	public void aChatWithANineDigitIdOpens() throws Exception {
		com.google.gson.Gson gson = new com.google.gson.Gson();
		backend.state("groups").add(gson.fromJson("{\"id\": \"300000001\", \"name\": \"Night shift\", \"members\": [\"101\", \"102\"], \"owner\": \"102\", \"admins\": []}", JsonObject.class));
		backend.state("notes").add(gson.fromJson("{\"id\": \"9001\", \"docId\": \"300000001\", \"userid\": \"102\", \"username\": \"bob\", \"viewUserName\": \"Bob Li\", \"message\": \"Doors lock at ten.\", \"dateTime\": \"2026-12-16 08:00:00\", \"forumnotetypeid\": \"1\"}", JsonObject.class));
		ChatNewActivity main = openChatTab();
		tapUntilStarted(main, "a tap on the Night shift row", () -> find(main, "Night shift"));
		ChatActivity chat = follow(main, ChatActivity.class);
		waitFor("the history", () -> inHistory(chat, "Doors lock at ten."));
	}

	@Test
	public void theListHasOnlyTheUsersChatsAndAChatOnlyItsMessages() throws Exception {
		ChatNewActivity main = openChatTab();
		assertNull(find(main, "Warehouse"));
		ChatActivity chat = openChat(main);
		assertFalse(inHistory(chat, "Stock count on Friday."));
	}
}
