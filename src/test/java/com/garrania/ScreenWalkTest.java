package com.garrania;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The walk from the start on a phone of 360 x 740 dp, by touch: the privacy dialog, the sign-in screen and each tab
 * of the main screen. Each control shown there has a size, lies on the screen (or in a list or scroll view that
 * brings it there) and is the view a finger at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends AppTestBase {

	@Test
	public void eachControlFromTheStartHasASizeLiesOnTheScreenAndTakesATouch() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		LoginActivity login = follow(welcome, LoginActivity.class);
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertReachable("the privacy dialog", privacy.getWindow().getDecorView());
		click(find(privacy.getWindow().getDecorView(), "Agree"));
		waitFor("an anonymous session", () -> session("SessionId") != null);
		assertReachable("the sign-in screen", login.getWindow().getDecorView());
		((EditText) login.findViewById(R.id.login_username)).setText("alice");
		((EditText) login.findViewById(R.id.login_pwd)).setText("alice123");
		tapShown(login, R.id.cb_agree);
		click(find(login, "Log in"));
		ChatNewActivity main = follow(login, ChatNewActivity.class);
		ViewGroup tabs = main.findViewById(R.id.ll_main_bottom);
		assertTrue("the main screen's tabs", tabs.getChildCount() > 1);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			click(tab);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertReachable("the tab " + ((TextView) tab.findViewById(R.id.tv_tab_title)).getText(), main.getWindow().getDecorView());
		}
	}

	/** Each shown control in the window: a size, on the screen unless a list or scroll view holds it, and reached by a touch at its centre. */
	static void assertReachable(String screen, View window) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> faults = new ArrayList<>();
		check(window, window, false, faults);
		assertTrue(screen + ": " + faults, faults.isEmpty());
	}

	private static void check(View window, View v, boolean scrolled, List<String> faults) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.hasOnClickListeners() || v instanceof EditText) {
			Rect shown = new Rect();
			String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
			if (v.getWidth() == 0 || v.getHeight() == 0) {
				faults.add(name + " is 0 px");
			} else if (!v.getGlobalVisibleRect(shown)) {
				if (!scrolled) {
					faults.add(name + " is off the screen");
				}
			} else if (!scrolled && shown.width() * shown.height() < v.getWidth() * v.getHeight() * 9 / 10) {
				faults.add(name + " is partly off the screen");
			} else {
				View reached = reached(window, shown.centerX(), shown.centerY());
				if (reached != v && !isInside(reached, v)) {
					faults.add(name + " is covered by " + reached);
				}
			}
		}
		if (v instanceof ViewGroup) {
			boolean scrolls = scrolled || v.canScrollVertically(1) || v.canScrollVertically(-1) || v.canScrollHorizontally(1) || v.canScrollHorizontally(-1)
					|| v instanceof android.widget.AdapterView || v instanceof androidx.recyclerview.widget.RecyclerView || v instanceof androidx.viewpager.widget.ViewPager;
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				check(window, ((ViewGroup) v).getChildAt(i), scrolls, faults);
			}
		}
	}

	/** The view that takes a touch at (x, y) as the framework hands it on: the topmost child by elevation, then by drawing order, that is clickable. */
	private static View reached(View v, int x, int y) {
		Rect shown = new Rect();
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
			return null;
		}
		if (v instanceof ViewGroup) {
			List<View> children = new ArrayList<>();
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				children.add(((ViewGroup) v).getChildAt(i));
			}
			children.sort((a, b) -> Float.compare(b.getZ(), a.getZ()));
			for (View child : children) {
				View reached = reached(child, x, y);
				if (reached != null) {
					return reached;
				}
			}
		}
		return v.isClickable() || v.isLongClickable() ? v : null;
	}

	private static boolean isInside(View child, View parent) {
		for (Object p = child == null ? null : child.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p == parent) {
				return true;
			}
		}
		return false;
	}
}
