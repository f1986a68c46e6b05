package com.garrania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrania.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The to-do tests' way in: a stored session of a seeded user, the launcher, the main screen. */
final class TaskTestSupport {
	private TaskTestSupport() {
	}

	/** Logs the user in as the app keeps a session (WorkFlowPref) and starts the launcher; tabs as the server lists them. */
	static ChatNewActivity openMainScreen(Backend backend, String idUser, String tabs) throws Exception {
		storeSession(backend, idUser, tabs);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return AppTestBase.follow(welcome, ChatNewActivity.class);
	}

	/** The session the app keeps after a log-in (WorkFlowPref). */
	static void storeSession(Backend backend, String idUser, String tabs) {
		String sid = backend.newSession();
		backend.sessions.put(sid, idUser);
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", tabs);
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + Backend.ROOT).putString("IdUser", idUser).putBoolean("IsUserLoggedIn", true).commit();
	}

	/** Moves a seeded task to the given days (the calendar views show the current month, week and day). */
	static void plan(Backend backend, int formdocid, String start, String due) {
		for (com.google.gson.JsonElement e : backend.state("todos")) {
			if (e.getAsJsonObject().get("formdocid").getAsInt() == formdocid) {
				e.getAsJsonObject().addProperty("start_date", start);
				e.getAsJsonObject().addProperty("due_date", due);
			}
		}
	}

	/** Like AppTestBase.waitFor, a frame at a time (so lists lay out new rows); on a timeout it names the texts the screen shows. */
	static void until(Activity screen, String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		try {
			AppTestBase.waitFor(what, () -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				return condition.call();
			});
		} catch (AssertionError e) {
			List<String> texts = new ArrayList<>();
			for (TextView v : all(screen.getWindow().getDecorView(), TextView.class, null)) {
				texts.add(v.getText().toString());
			}
			throw new AssertionError(e.getMessage() + "; shown: " + texts);
		}
	}

	/** Waits for an activity the app starts from outside any screen (a receiver), then creates it. */
	static <T extends Activity> T started(Class<T> expected) throws Exception {
		final android.content.Intent[] next = new android.content.Intent[1];
		AppTestBase.waitFor(expected.getSimpleName(), () -> {
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null && expected.getName().equals(next[0].getComponent().getClassName());
		});
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** The shown views of a type, with the given text when text is not null. */
	static <T extends View> List<T> all(View v, Class<T> type, String text) {
		List<T> out = new ArrayList<>();
		collect(v, type, text, out);
		return out;
	}

	private static <T extends View> void collect(View v, Class<T> type, String text, List<T> out) {
		if (!v.isShown()) {
			return;
		}
		if (type.isInstance(v) && (text == null || (v instanceof TextView && text.equals(((TextView) v).getText().toString())))) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, text, out);
			}
		}
	}

	static <T extends View> T find(View v, Class<T> type, String text) {
		List<T> found = all(v, type, text);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The shown view with this id (other tabs' hidden screens may hold one too). */
	static View shown(Activity a, int id) {
		for (View v : all(a.getWindow().getDecorView(), View.class, null)) {
			if (v.getId() == id) {
				return v;
			}
		}
		return null;
	}

	static TextView text(Activity a, String text) {
		return find(a.getWindow().getDecorView(), TextView.class, text);
	}

	/** The to-do home's tag section, "Tags(n)" with the number of the user's tags. */
	static TextView tagSection(Activity a) {
		return all(a.getWindow().getDecorView(), TextView.class, null).stream()
				.filter(v -> v.getText().toString().startsWith("Tags(")).findFirst().orElse(null);
	}

	/** A finger's tap on the shown text: the touch goes to it or, where it takes none, to the row or button under it. */
	static void tap(View v) {
		AppTestBase.click(v);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a bottom tab through its shown word (R.string.FOLLOWING: the to-dos; R.string.rili: the calendar). */
	static void tapBottomTabWord(ChatNewActivity main, int word) {
		AppTestBase.click(AppTestBase.find(main.findViewById(R.id.ll_main_bottom), main.getString(word)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of a list holding the shown text: its nearest parent holding a view of the given id. */
	static View rowOf(TextView shown, int id) {
		View row = shown;
		while (row != null && row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** A PNG of a window's decor view (a screen, a dialog, a popup) under target/screens, as StartApp writes a screen's. */
	static void png(View root, String name) throws Exception {
		png(name, root);
	}

	/** The windows drawn one over the other, the first under (a dialog over its screen). */
	static void png(String name, View... windows) throws Exception {
		StartApp.png(name, windows);
	}

	/** The view stands in the column of that day's header. */
	static boolean under(android.view.View header, android.view.View v) {
		if (header == null) {
			return false; // tomorrow is in next week's page
		}
		int[] h = new int[2], e = new int[2];
		header.getLocationOnScreen(h);
		v.getLocationOnScreen(e);
		int mid = e[0] + v.getWidth() / 2;
		return mid >= h[0] && mid < h[0] + header.getWidth();
	}

	/** A picture of what the screen (or a dialog's or popup's window) shows: target/screens/<name>.png. */
	static void shot(Activity a, String name) throws Exception {
		shot(a.getWindow().getDecorView(), name);
	}

	static void shot(View root, String name) throws Exception {
		png(root, name);
	}

	/** Taps the i-th bottom tab through the title it shows. */
	static void tab(ChatNewActivity main, int i) {
		View tab = ((ViewGroup) main.findViewById(R.id.ll_main_bottom)).getChildAt(i);
		AppTestBase.click(AppTestBase.find(tab, ((TextView) tab.findViewById(R.id.tv_tab_title)).getText().toString()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The word shown inside the view of that id (a button's label), for a tap through it. */
	static TextView wordIn(View root, int id, String word) {
		View v = root.findViewById(id);
		return v == null ? null : AppTestBase.find(v, word);
	}

	/** The view, its lists and scroll views scrolled down a little at a time, as a user does, until it shows whole. */
	static <T extends View> T scrolledTo(T v) {
		for (int i = 0; i < 40; i++) {
			android.graphics.Rect r = new android.graphics.Rect();
			if (v.getGlobalVisibleRect(r) && r.height() == v.getHeight()) {
				break;
			}
			for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
				if (p.canScrollVertically(1) && (p instanceof androidx.recyclerview.widget.RecyclerView || p instanceof android.widget.ScrollView
						|| p instanceof androidx.core.widget.NestedScrollView)) {
					p.scrollBy(0, Math.max(p.getHeight() / 4, 1));
					break;
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return v;
	}

	/** Scrolls the screen's shown scroll views and lists back to their tops, as a user swipes down. */
	static void toTop(Activity a) {
		for (View v : all(a.getWindow().getDecorView(), View.class, null)) {
			if (v instanceof android.widget.ScrollView || v instanceof androidx.core.widget.NestedScrollView) {
				v.scrollTo(0, 0);
			} else if (v instanceof androidx.recyclerview.widget.RecyclerView) {
				((androidx.recyclerview.widget.RecyclerView) v).scrollToPosition(0);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a confirmation dialog's confirm button through the word it shows. */
	static void confirm(android.app.Dialog d) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = d.getWindow().getDecorView();
		AppTestBase.click(AppTestBase.find(root, ((TextView) root.findViewById(R.id.settingConfirmRelogin)).getText().toString()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the screen's shown scroll views down to their ends, as a user swipes up. */
	static void toBottom(Activity a) {
		for (View v : all(a.getWindow().getDecorView(), View.class, null)) {
			if (v instanceof android.widget.ScrollView || v instanceof androidx.core.widget.NestedScrollView) {
				v.scrollBy(0, 100000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
