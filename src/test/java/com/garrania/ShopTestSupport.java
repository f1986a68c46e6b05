package com.garrania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.garrania.fragment.CompanyFragment;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** Plays the pages' part for the shop tests: links a page follows and bridge calls a page makes. */
public final class ShopTestSupport {
	private ShopTestSupport() {
	}

	/** Logs in as bob and waits for the COMPANY tab's page. */
	static ChatNewActivity companyTab(String page) throws Exception {
		ChatNewActivity main = AppTestBase.logIn("bob", "bob123");
		AppTestBase.waitFor("the COMPANY page", () -> CompanyFragment.video_webview != null
				&& page.equals(shadowOf(CompanyFragment.video_webview).getLastLoadedUrl()));
		return main;
	}

	/** The page follows a link, as a tap in it would. */
	static void follow(WebView web, String url) {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** The page calls a method of a bridge object it was given (by name, as its script does). */
	static Object js(WebView web, String object, String method, Object... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface(object);
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new AssertionError("no bridge method " + object + "." + method);
	}

	/** The next screen of the given class the app asked to start (from the app or the given activity), null if none yet. */
	static Intent started(Activity from, String className) {
		for (Intent i; (i = next(from)) != null; ) {
			if (i.getComponent() != null && i.getComponent().getClassName().endsWith(className)) {
				return i;
			}
		}
		return null;
	}

	private static Intent next(Activity from) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return i != null ? i : shadowOf(from).getNextStartedActivity();
	}

	/** The shown row of the list holding the text, the list scrolled from its top as a user does; null if none. */
	static android.view.View shownRow(android.widget.ListView list, String text) {
		list.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.view.View v = AppTestBase.scrollTo(list, text);
		while (v != null && v.getParent() != list) {
			v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
		}
		if (v != null && v.getBottom() > list.getHeight() && v.getTop() > 0) {
			// the row's foot below the list's edge: scrolled up until the whole row shows
			list.scrollListBy(Math.min(v.getTop(), v.getBottom() - list.getHeight()));
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		return v;
	}

	/** StartApp's picture of the screen, kept under its own name (target/screens/name.png). */
	static void show(Activity a, String name) throws Exception {
		StartApp.show(a);
		picture(a.getWindow().getDecorView(), name);
	}

	/** A window's views drawn as StartApp draws a screen: target/screens/name.png (a dialog's or popup's decor view too). */
	public static void picture(android.view.View root, String name) throws Exception {
		StartApp.png(name, root);
	}
}
