package com.garrania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrania.backend.Backend;
import com.garrania.common.CommonField;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the stand-in backend and points the app's own server setting at it, as a tester would. */
public abstract class AppTestBase {
	protected Backend backend;

	private static String defaultHostRoot, defaultEndpoint;

	@Before
	public void startBackend() throws Exception {
		// a new process: the app's statics start from their defaults
		if (defaultEndpoint == null) {
			defaultHostRoot = CommonField.hostRoot;
			defaultEndpoint = CommonField.endpoint;
		}
		CommonField.hostRoot = defaultHostRoot;
		CommonField.endpoint = defaultEndpoint;
		CommonField.chatNewActivity = null;
		com.garrania.chatfragment.ChatFragment.maxId = null;
		com.garrania.chatfragment.ChatFragment.minId = null;
		com.garrania.chatfragment.ChatFragment.isadmin = false;
		Field instance = MyApplication.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		for (Class<?> db : new Class<?>[] { com.garrania.chatnew.db.DataBaseHelper.class, com.garrania.chatnew.db.DatabaseHelperUndel.class }) {
			Field helper = db.getDeclaredField("databaseHelper"); // a new process opens the new test's database files
			helper.setAccessible(true);
			helper.set(null, null);
		}
		backend = new Backend();
		pointAppAt(backend.url());
	}

	/**
	 * The app's answers still on their way are handled within this test: one that reached the main
	 * looper at the next test's start would run before Robolectric has its ActivityThread again.
	 */
	@After
	public void stopBackend() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!backend.quietFor(500) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		backend.stop();
	}

	/** The next test's application sets Glide's view tag again, as a new process may (JUnit keeps the statics). */
	@After
	public void glideForgetsItsRequests() throws Exception {
		java.lang.reflect.Field used = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
		used.setAccessible(true);
		used.set(null, false);
	}

	/** The server setting the app reads at start: SharedPreferences "sendMsg", key "practice". */
	public static void pointAppAt(String url) {
		RuntimeEnvironment.getApplication().getSharedPreferences("sendMsg", Context.MODE_PRIVATE)
				.edit().putString("practice", url).commit();
	}

	/** Runs the main looper until the condition holds (server answers arrive on other threads). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The condition, looked at again later while the stand-in changes a list that it reads. */
	private static boolean holds(Callable<Boolean> condition) throws Exception {
		try {
			return condition.call();
		} catch (java.util.ConcurrentModificationException changing) {
			return false;
		}
	}

	/** Waits for the next activity the app starts, then creates it as Android would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(expected.getSimpleName(), () -> {
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next[0] == null) {
				next[0] = shadowOf(from).getNextStartedActivity();
			}
			return next[0] != null && next[0].getComponent() != null && expected.getName().equals(next[0].getComponent().getClassName());
		});
		ActivityController<T> c = Robolectric.buildActivity(expected, next[0]).setup();
		return c.get();
	}

	/** The launcher, the login screen with user name and password, then the main screen. */
	public static ChatNewActivity logIn(String user, String password) throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		LoginActivity login = follow(welcome, LoginActivity.class);
		Dialog privacy = ShadowDialog.getLatestDialog();
		click(find(privacy.getWindow().getDecorView(), "Agree"));
		waitFor("an anonymous session", () -> session("SessionId") != null);
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		tapShown(login, R.id.cb_agree);
		click(find(login, "Log in"));
		return follow(login, ChatNewActivity.class);
	}

	public static String session(String key) {
		return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get(key);
	}

	/** The TextView whose text is (or, with a leading '*', contains) the given text, where it shows on the screen. */
	public static TextView find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	public static TextView find(View v, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString();
			return (text.startsWith("*") ? s.contains(text.substring(1)) : s.equals(text)) && onScreen(v) ? (TextView) v : null;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Shown up through its parents, laid out with a size, and inside the window. */
	public static boolean onScreen(View v) {
		return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(new Rect());
	}

	/** The shown TextView holding the text, scrolling the screen's lists and scroll views down as a user does. */
	public static TextView scrollTo(View root, String text) {
		for (int i = 0; i < 60; i++) {
			TextView t = find(root, text);
			if (t != null || !scrollDown(root)) {
				return t;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}

	public static TextView scrollTo(Activity a, String text) {
		return scrollTo(a.getWindow().getDecorView(), text);
	}

	/** Scrolls the first shown list or scroll view that can go further down by half its height. */
	private static boolean scrollDown(View v) {
		if (!onScreen(v)) {
			return false;
		}
		if (v.canScrollVertically(1) && (v instanceof android.widget.AbsListView || v instanceof android.widget.ScrollView
				|| v instanceof androidx.recyclerview.widget.RecyclerView || v instanceof androidx.core.widget.NestedScrollView)) {
			if (v instanceof android.widget.AbsListView) {
				((android.widget.AbsListView) v).scrollListBy(v.getHeight() / 2);
			} else {
				v.scrollBy(0, v.getHeight() / 2);
			}
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (scrollDown(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the view of that id as a user does: only where it shows on the screen with a word or a picture in it. */
	public static void tapShown(Activity a, int id) {
		tapShown(a.getWindow().getDecorView(), id);
	}

	public static void tapShown(View root, int id) {
		View v = root.findViewById(id);
		if (v == null || !onScreen(v) || !showsSomething(v)) {
			throw new AssertionError("not shown on the screen: " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
		}
		click(v);
	}

	/** A word, a picture or a background to see, in the view or in a shown child. */
	private static boolean showsSomething(View v) {
		if (!onScreen(v)) {
			return false;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0
				|| v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null
				|| v instanceof android.widget.CompoundButton
				|| !(v instanceof ViewGroup) && !(v instanceof TextView) && v.getBackground() != null) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (showsSomething(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** A sheet whose code places its window at y = the screen's height, which a device keeps on the screen and Robolectric does not: at y 0. */
	public static <T extends Activity> T sheet(T a) {
		android.view.WindowManager.LayoutParams lp = a.getWindow().getAttributes();
		lp.y = 0;
		a.getWindow().setAttributes(lp);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Drags a picker wheel as a finger does, up for later items, down for earlier ones, until its middle row is the item at index; the finger rests before it lifts: no fling. */
	public static void spin(com.example.nanchen.datetest.widget.WheelView wheel, int index) {
		int rows = index - wheel.getCurrentItem();
		long t = android.os.SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		int i = 0;
		while (wheel.getCurrentItem() != index && i < Math.abs(rows) * wheel.getHeight()) {
			i++;
			y -= Integer.signum(rows);
			wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20L, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20L + 500, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20L + 1000, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		org.junit.Assert.assertEquals(index, wheel.getCurrentItem());
	}

	/** Taps the view shown now, again while nothing has started: a tap while a list rebinds (a server answer between down and up) is lost, as a finger's is, and the user taps again. Only what the tap starts counts. */
	public static void tapUntilStarted(Activity from, String what, Callable<View> shown) throws Exception {
		while (shadowOf(from).getNextStartedActivity() != null) {
		}
		waitFor(what, () -> {
			View v = shown.call();
			if (v != null) {
				click(v);
			}
			return v != null && shadowOf(from).peekNextStartedActivity() != null;
		});
	}

	/** Taps the view when it shows something on the screen, and again while the job isn't done 3 s after the last tap: a tap while a list rebinds (a server answer between down and up) is lost, as a finger's is, and the user taps again. */
	public static void tapUntil(String what, Callable<Boolean> done, Callable<View> shown) throws Exception {
		long[] tapped = {0};
		waitFor(what, () -> {
			if (!done.call() && System.currentTimeMillis() - tapped[0] > 3000) {
				View v = shown.call();
				if (v != null && showsSomething(v)) {
					click(v);
					tapped[0] = System.currentTimeMillis();
				}
			}
			return done.call();
		});
	}

	/** A finger's tap: a down and, after a short wait, an up given to the view's window at the centre of the view's part that shows, then a pause, so a layer over it or a row's focusable child takes the touch as it does from a user. */
	public static void click(View v) {
		if (v == null) {
			throw new AssertionError("nothing shown to tap");
		}
		Rect shown = new Rect();
		if (!v.isShown() || !v.getGlobalVisibleRect(shown)) {
			throw new AssertionError("not shown on the screen to tap: " + v);
		}
		View window = v.getRootView();
		float x = shown.exactCenterX(), y = shown.exactCenterY();
		long down = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getDoubleTapTimeout())); // the next touch comes later: no double tap
	}
}
