package com.garrania.outreach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.garrania.AppTestBase;
import com.garrania.R;

/** What the outreach tests share: the member steps' bottom buttons, and a PNG of a screen as StartApp writes them. */
final class OutreachTestSupport {

	private OutreachTestSupport() {
	}

	/** The member step's Next, tapped through its word. */
	static void next(Activity a) {
		AppTestBase.click(AppTestBase.find(a, a.getString(R.string.cancel_account_next)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The member step's Previous, tapped through its word. */
	static void previous(Activity a) {
		AppTestBase.click(AppTestBase.find(a, a.getString(R.string.lbl_previous)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text read whole: on one line, not cut short. */
	static boolean whole(android.widget.TextView t) {
		return t != null && t.getLayout().getLineCount() == 1 && t.getLayout().getEllipsisCount(0) == 0;
	}

	/** target/screens/name.png: what the window shows. */
	static void screen(View root, String name) throws Exception {
		com.garrania.StartApp.png(name, root);
	}
}
