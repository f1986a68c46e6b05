package com.garrania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the chat tests share: reaching the CHAT tab as a user, finding shown texts, opening a chat. */
public abstract class ChatTestSupport extends AppTestBase {

	/** A new process: the app's database helper and open screens start from nothing (JUnit keeps the statics between tests). */
	@org.junit.Before
	public void freshProcess() throws Exception {
		java.lang.reflect.Field helper = com.garrania.chatnew.db.DataBaseHelper.class.getDeclaredField("databaseHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		com.garrania.common.CommonField.chatNew2Frangment = null;
		com.garrania.common.CommonField.chatFragment = null;
		com.garrania.common.CommonField.chatActivity = null;
		com.garrania.common.CommonField.deviceWidth = 0;
		ChatActivity.to = null;
		com.garrania.common.AndroidMethod.listNotificationId = null;
	}

	/** A stored session of the given user, then the launcher, the main screen and its CHAT tab. */
	protected ChatNewActivity openChatTab(String userId) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, userId);
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", "4,2");
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + com.garrania.backend.Backend.ROOT).putString("IdUser", userId).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ChatNewActivity main = follow(welcome, ChatNewActivity.class);
		tapChatTab(main);
		return main;
	}

	/** A tap on the CHAT tab's shown word in the main screen's tab bar (Messages, or Chat in the bar the server names). */
	static void tapChatTab(ChatNewActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		View bar = main.findViewById(R.id.ll_main_bottom);
		TextView word = find(bar, main.getString(R.string.MSG));
		click(word != null ? word : find(bar, main.getString(R.string.Chat)));
	}

	/** The room's shown message row holding the text, the list scrolled up, then down, as a user does. */
	protected static View row(ChatActivity chat, String text) {
		return shownRow(chat, "*" + text);
	}

	/** The shown row of the room's message list holding the text ('*' for a part of it), scrolling the list up to its top, then down. */
	static View shownRow(ChatActivity chat, String text) {
		ListView list = chat.findViewById(R.id.UserList);
		for (int dir = -1; dir <= 1; dir += 2) {
			for (int i = 0; i < 80; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				for (int c = 0; c < list.getChildCount(); c++) {
					if (find(list.getChildAt(c), text) != null) {
						return list.getChildAt(c);
					}
				}
				if (!list.canScrollVertically(dir)) {
					break;
				}
				list.scrollListBy(dir * Math.max(1, list.getHeight() / 2));
			}
		}
		return null;
	}

	/** The room's list scrolled down to its newest row, as a user does. */
	static void toNewest(ChatActivity chat) {
		ListView list = chat.findViewById(R.id.UserList);
		for (int i = 0; i < 80 && list.canScrollVertically(1); i++) {
			list.scrollListBy(Math.max(1, list.getHeight() / 2));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The room's rows as a user sees them scrolling from the top down, oldest first. */
	static java.util.List<View> shownRows(ChatActivity chat) {
		ListView list = chat.findViewById(R.id.UserList);
		for (int i = 0; i < 80 && list.canScrollVertically(-1); i++) {
			list.scrollListBy(-Math.max(1, list.getHeight() / 2));
			shadowOf(Looper.getMainLooper()).idle();
		}
		java.util.TreeMap<Integer, View> rows = new java.util.TreeMap<>();
		for (int i = 0; i < 80; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < list.getChildCount(); c++) {
				if (onScreen(list.getChildAt(c))) {
					rows.put(list.getFirstVisiblePosition() + c, list.getChildAt(c));
				}
			}
			if (!list.canScrollVertically(1)) {
				break;
			}
			list.scrollListBy(Math.max(1, list.getHeight() / 2));
		}
		return new java.util.ArrayList<>(rows.values());
	}

	/** Whether a shown row of the chat's message list holds the text (scrolled to as a user does). */
	protected static boolean inHistory(ChatActivity chat, String text) {
		return row(chat, text) != null;
	}

	/** Whether a shown row of the chat list holds the text (the list scrolled up, then down, as a user does). */
	protected static boolean inList(String text) {
		ChatNew2Frangment list = com.garrania.common.CommonField.chatNew2Frangment;
		if (list == null || list.getView() == null) {
			return false;
		}
		View rows = list.getView().findViewById(R.id.listView1);
		for (int i = 0; i < 60 && rows.canScrollVertically(-1); i++) {
			rows.scrollBy(0, -Math.max(1, rows.getHeight() / 2));
			shadowOf(Looper.getMainLooper()).idle();
		}
		return scrollTo(rows, text) != null;
	}

	/** Another user stores a text in a chat through the server, as that user's own app would. */
	protected String postAs(String userId, String docId, String text) throws Exception {
		com.google.gson.JsonObject body = new com.google.gson.JsonObject();
		body.addProperty("crmk", text);
		return callAs(userId, "addCommentV3.php?docId=" + docId + "&", body).get("lastforumnoteid").getAsString();
	}

	/** Another user sends a picture into a chat through the server, as that user's own app would (a base64 upload). */
	protected String postPictureAs(String userId, String docId, String fileName, byte[] picture) throws Exception {
		com.google.gson.JsonObject body = new com.google.gson.JsonObject();
		body.addProperty("imageData", java.util.Base64.getEncoder().encodeToString(picture));
		return callAs(userId, "addComment_base64V2.php?docId=" + docId + "&fileName=" + fileName + "&", body).get("lastforumnoteid").getAsString();
	}

	/** Another user opens a chat in that user's own app (its history call). */
	protected void readAs(String userId, String docId) throws Exception {
		com.google.gson.JsonObject body = new com.google.gson.JsonObject();
		body.addProperty("docId", docId);
		callAs(userId, "getChatForumV3.php?", body);
	}

	private com.google.gson.JsonObject callAs(String userId, String pathAndQuery, com.google.gson.JsonObject body) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, userId);
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + com.garrania.backend.Backend.ROOT
				+ "/rest_api/" + pathAndQuery + "session_id=" + sid).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return com.google.gson.JsonParser.parseString(
				new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** A row of the stand-in server's state, by its id. */
	protected com.google.gson.JsonObject row(String key, String id) {
		for (com.google.gson.JsonElement e : backend.state(key)) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The push service's part: the stored note reaches the given user's device as the
	 * com.restartxmpp broadcast with the extras ChatMsgReceiver reads (the note itself URL-encoded in json).
	 */
	protected void deliver(String noteId, String toUser, String type, String clientId) throws Exception {
		android.content.Intent i = new android.content.Intent("com.restartxmpp").setPackage(RuntimeEnvironment.getApplication().getPackageName());
		i.putExtra("scopeid", com.garrania.common.CommonField.scopeid);
		i.putExtra("type", type);
		i.putExtra("userid", toUser);
		i.putExtra("ismuted", "0");
		i.putExtra("badge", "1");
		i.putExtra("clientid", clientId);
		i.putExtra("forumnotetypeid", "0");
		i.putExtra("appid", "0");
		com.google.gson.JsonObject n = noteId == null ? null : row("notes", noteId);
		if (n != null) {
			String docId = n.get("docId").getAsString(), subject = row("groups", docId).has("name") ? row("groups", docId).get("name").getAsString() : "";
			com.google.gson.JsonObject json = new com.google.gson.JsonObject();
			json.add("id", n.get("id"));
			json.add("docId", n.get("docId"));
			json.addProperty("appid", "1");
			json.add("otheruserid", n.get("userid"));
			json.add("userid", n.get("userid"));
			json.add("chat_username", n.get("viewUserName"));
			json.addProperty("userIcon", "");
			json.add("message", n.get("message"));
			json.add("dateTime", n.get("dateTime"));
			json.addProperty("subject", subject);
			json.add("lastforumnoteid", n.get("id"));
			i.putExtra("docId", docId);
			i.putExtra("appid", "1");
			i.putExtra("sender_userid", n.get("userid").getAsString());
			i.putExtra("fromName", n.get("viewUserName").getAsString());
			i.putExtra("groupName", subject);
			i.putExtra("title", subject);
			i.putExtra("message", n.get("message").getAsString());
			i.putExtra("forumnotetypeid", n.get("forumnotetypeid").getAsString());
			i.putExtra("c_forumnoteid", "");
			i.putExtra("json", java.net.URLEncoder.encode(json.toString(), "UTF-8"));
		}
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulling the view down and letting go. */
	protected static void pullDown(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 420; y += 40) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, 420, 0));
	}

	/** Forgets the screens the app started so far, so that the next one followed is a new one. */
	protected static void drainStarted(Activity from) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		while (shadowOf(from).getNextStartedActivity() != null) {
		}
	}

	/** Lets the main looper's clock run on (delayed handlers of the app). */
	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The room's Send, shown once a text is typed (the screen laid out first, as it is before a finger reaches it). */
	protected static void tapSend(ChatActivity chat) {
		shadowOf(Looper.getMainLooper()).idle();
		click(find(chat, "Send"));
	}

	/** A long press on the room's shown message text, then the action popup it opens. */
	protected static com.garrania.chatfragment.LongPressWindownActivity longPress(ChatActivity chat, String text) throws Exception {
		drainStarted(chat);
		View r = row(chat, text);
		if (r == null) {
			throw new AssertionError("no message " + text);
		}
		press(find(r, "*" + text));
		com.garrania.chatfragment.LongPressWindownActivity menu = follow(chat, com.garrania.chatfragment.LongPressWindownActivity.class);
		AppTestBase.sheet(menu);
		return menu;
	}

	/** A finger's long press: a down at the centre of the view's shown part, held past the long-press time, then an up. */
	public static void press(View v) {
		android.graphics.Rect shown = new android.graphics.Rect();
		if (v == null || !v.isShown() || !v.getGlobalVisibleRect(shown)) {
			throw new AssertionError("not shown on the screen to press: " + v);
		}
		View window = v.getRootView();
		long down = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
		idleFor(android.view.ViewConfiguration.getLongPressTimeout() + 100);
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the stand-in server still holds a note with this text in the chat. */
	protected com.google.gson.JsonObject note(String docId, String text) {
		for (com.google.gson.JsonElement e : backend.state("notes")) {
			com.google.gson.JsonObject n = e.getAsJsonObject();
			if (n.get("docId").getAsString().equals(docId) && n.get("message").getAsString().equals(text)) {
				return n;
			}
		}
		return null;
	}

	/** Taps the list row showing the name and follows to the chat room once it shows the text. */
	protected ChatActivity openChat(ChatNewActivity main, String name, String shown) throws Exception {
		tapUntilStarted(main, "a tap on the " + name + " row", () -> find(main, name));
		ChatActivity chat = follow(main, ChatActivity.class);
		waitFor("the history", () -> inHistory(chat, shown));
		return chat;
	}
}
