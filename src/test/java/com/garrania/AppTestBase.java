package com.garrania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
		Field instance = MyApplication.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		backend = new Backend();
		pointAppAt(backend.url());
	}

	@After
	public void stopBackend() {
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
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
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
		privacy.findViewById(R.id.agreeTv).performClick();
		waitFor("an anonymous session", () -> session("SessionId") != null);
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
		login.findViewById(R.id.btn_login_reg).performClick();
		return follow(login, ChatNewActivity.class);
	}

	public static String session(String key) {
		return (String) new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get(key);
	}

	/** The shown TextView whose text is (or, with a leading '*', contains) the given text. */
	public static TextView find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	public static TextView find(View v, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString();
			return (text.startsWith("*") ? s.contains(text.substring(1)) : s.equals(text)) ? (TextView) v : null;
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

	/** Taps the nearest clickable view holding the text, or the row of a list holding it. */
	public static void click(View v) {
		View c = v;
		while (c != null && !c.hasOnClickListeners()) {
			if (c.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
				int pos = list.getPositionForView(c);
				list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				return;
			}
			c = c.getParent() instanceof View ? (View) c.getParent() : null;
		}
		if (c != null) {
			c.performClick();
		}
	}
}
