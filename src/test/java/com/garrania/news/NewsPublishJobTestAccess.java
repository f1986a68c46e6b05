package com.garrania.news;

import android.app.Activity;

/** Hands the publish test's result helpers to other test packages. */
public class NewsPublishJobTestAccess {
	public static <T extends Activity> T forResult(Activity from, Class<T> expected) throws Exception {
		return NewsPublishJobTest.forResult(from, expected);
	}

	public static android.widget.TextView hinted(android.view.View v, String hint) {
		return NewsTestSupport.hinted(v, hint);
	}

	public static void handBack(Activity from, Activity child) {
		NewsPublishJobTest.handBack(from, child);
	}
}
