package com.garrania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brirovex.MyIMGEditActivity;
import com.dorrilix.ui.PhotoSelectActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Opening a chat room as a user does, and reading what its rows show (chat media tests). */
public abstract class MediaTestSupport extends AppTestBase {

	/** Logs the user in with a stored session and opens the "Sales team" chat from the CHAT tab. */
	protected ChatActivity openSalesChat(String idUser) throws Exception {
		return openChat(idUser, "Sales team", "*Thanks Bob, I will call them.");
	}

	/** Logs the user in with a stored session and opens the named chat from the CHAT tab once it shows the text. */
	protected ChatActivity openChat(String idUser, String name, String shown) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, idUser);
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", "4,2");
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + com.garrania.backend.Backend.ROOT).putString("IdUser", idUser).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ChatNewActivity main = follow(welcome, ChatNewActivity.class);
		click(find(main, main.getString(R.string.MSG)));
		tapUntilStarted(main, "a tap on the " + name + " row", () -> find(main, name));
		ChatActivity chat = follow(main, ChatActivity.class);
		waitFor("the history", () -> row(chat, shown) != null);
		return chat;
	}

	/** A picture the user sent to the chat earlier (the state the server holds). */
	protected void pictureSent(String docId, String id, String idUser, String name, byte[] jpeg) {
		JsonObject n = new JsonObject(), user = backend.user(idUser);
		String url = backend.storeFile(name, jpeg);
		n.addProperty("id", id);
		n.addProperty("docId", docId);
		n.addProperty("userid", idUser);
		n.add("username", user.get("username"));
		n.add("viewUserName", user.get("publishedname"));
		n.addProperty("message", "");
		n.addProperty("dateTime", "2026-12-15 11:0" + id.charAt(id.length() - 1) + ":00");
		n.addProperty("forumnotetypeid", "2");
		n.addProperty("mime", "image/jpeg");
		n.addProperty("file", url);
		n.addProperty("img", url);
		n.addProperty("fileName", name);
		backend.state("notes").add(n);
	}

	/** Alice picks the gallery's blue picture in the Sales team room; the editor opens with it. */
	protected MyIMGEditActivity openEditor() throws Exception {
		return openEditor(MediaPictureTest.jpeg(Color.BLUE));
	}

	protected MyIMGEditActivity openEditor(byte[] blue) throws Exception {
		grantAll();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trip");
		MediaPictureTest.Gallery.files.add(write(new File(dir, "blue.jpg"), blue));
		Robolectric.setupContentProvider(MediaPictureTest.Gallery.class, "media");
		ChatActivity chat = openSalesChat("101");
		org.robolectric.RuntimeEnvironment.setQualifiers("w320dp-h470dp"); // the editor on an ordinary phone screen
		PhotoSelectActivity picker = pickFromGallery(chat);
		GridView grid = picker.findViewById(R.id.gv);
		waitFor("the gallery's picture", () -> grid.getChildCount() == 1);
		tapShown(grid.getChildAt(0), R.id.iv_isSelected);
		click(find(picker, "OK"));
		returnResult(chat, picker);
		return follow(chat, MyIMGEditActivity.class);
	}

	/** The screen laid out as it is before a finger reaches it, then a tap on its shown word. */
	protected static void tap(Activity a, String word) {
		shadowOf(Looper.getMainLooper()).idle();
		click(find(a, word));
	}

	/** Back from the room's pictures panel to its messages (the title's Chat pictures switches them). */
	protected static void showMessages(ChatActivity chat) {
		shadowOf(Looper.getMainLooper()).idle();
		if (chat.findViewById(R.id.ll_chat).getVisibility() != View.VISIBLE) {
			tap(chat, chat.getString(R.string.chat_pic));
		}
	}

	/** The room's Chat pictures, then its Pictures: the gallery picker. */
	protected static PhotoSelectActivity pickFromGallery(ChatActivity chat) throws Exception {
		click(find(chat, chat.getString(R.string.chat_pic)));
		shadowOf(Looper.getMainLooper()).idle();
		click(find(chat, chat.getString(R.string.chat_files_pictures)));
		return follow(chat, PhotoSelectActivity.class);
	}

	/** The picture the server stored for the Sales team. */
	protected Bitmap sentPicture() throws Exception {
		waitFor("the stored picture", () -> storedNote("501", "image/") != null);
		byte[] sent = backend.file(storedNote("501", "image/").get("file").getAsString());
		return BitmapFactory.decodeByteArray(sent, 0, sent.length);
	}

	/** The first view of the given type in the tree. */
	protected static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The user lets the app use storage, camera, microphone and location (the system's dialog). */
	protected static void grantAll() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
	}

	/** The shown row of the chat's message list that holds the text, or null (scrolled to as a user does). */
	protected static View row(ChatActivity chat, String text) {
		return ChatTestSupport.shownRow(chat, text);
	}

	/** The rows of the chat's message list of a kind, oldest first, each checked as it shows while a user scrolls from the top down (the list reuses a row's view for later rows). */
	protected static java.util.List<View> rows(ChatActivity chat, java.util.function.Predicate<View> kind) {
		java.util.Map<Integer, View> seen = new java.util.TreeMap<>();
		ListView list = top(chat);
		for (int i = 0; i < 80; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < list.getChildCount(); c++) {
				if (onScreen(list.getChildAt(c)) && kind.test(list.getChildAt(c))) {
					seen.put(list.getFirstVisiblePosition() + c, list.getChildAt(c));
				}
			}
			if (!list.canScrollVertically(1)) {
				break;
			}
			list.scrollListBy(Math.max(1, list.getHeight() / 2));
		}
		return new java.util.ArrayList<>(seen.values());
	}

	/** The first row of a kind, scrolled onto the screen from the top as a user looks for it, or null. */
	protected static View shownRow(ChatActivity chat, java.util.function.Predicate<View> kind) {
		ListView list = top(chat);
		for (int i = 0; i < 80; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < list.getChildCount(); c++) {
				if (onScreen(list.getChildAt(c)) && kind.test(list.getChildAt(c))) {
					return list.getChildAt(c);
				}
			}
			if (!list.canScrollVertically(1)) {
				break;
			}
			list.scrollListBy(Math.max(1, list.getHeight() / 2));
		}
		return null;
	}

	/** The room's message list scrolled up to its first row. */
	private static ListView top(ChatActivity chat) {
		ListView list = chat.findViewById(R.id.UserList);
		for (int i = 0; i < 80 && list.canScrollVertically(-1); i++) {
			list.scrollListBy(-Math.max(1, list.getHeight() / 2));
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	/** Whether the row shows its part of that id (its picture, voice, file or video). */
	protected static boolean shows(View row, int id) {
		View part = row.findViewById(id);
		return part != null && part.getVisibility() == View.VISIBLE;
	}

	/** The notes of a chat the backend holds that carry a file of the given type (mime prefix). */
	protected JsonObject storedNote(String docId, String mimePrefix) {
		for (JsonElement e : backend.state("notes")) {
			JsonObject n = e.getAsJsonObject();
			if (docId.equals(n.get("docId").getAsString()) && n.has("mime") && n.get("mime").getAsString().startsWith(mimePrefix)) {
				return n;
			}
		}
		return null;
	}

	/** Android's part when a screen started for a result finishes: its result goes back to the caller. */
	protected static void returnResult(Activity caller, Activity finished) {
		ShadowActivity s = shadowOf(finished);
		shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	protected static File write(File f, byte[] bytes) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		return f;
	}
}
