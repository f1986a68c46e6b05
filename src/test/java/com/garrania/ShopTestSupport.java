package com.garrania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.garrania.fragment.CompanyFragment;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** Plays the pages' part for the shop tests: links a page follows and bridge calls a page makes. */
final class ShopTestSupport {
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
}
