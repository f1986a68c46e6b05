package com.garrania.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WelcomeActivity;
import com.garrania.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the app with a stored session of a seeded user and finds what it shows. */
abstract class NewsTestSupport extends AppTestBase {

	/** The main screen of the user with the company's tabs COMPANY, CHAT, TODO, WORK, NOTIFY, FAVORITE. */
	ChatNewActivity openMain(String idUser) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, idUser);
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", "4,2,3,1,7,8");
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + Backend.ROOT).putString("IdUser", idUser)
				.putString("Publishedname", backend.user(idUser).get("publishedname").getAsString()).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return follow(welcome, ChatNewActivity.class);
	}

	/** Taps the bottom tab at the index through the word it shows. */
	static void tab(ChatNewActivity main, int index) {
		View t = ((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(index);
		click(find(t, ((android.widget.TextView) t.findViewById(R.id.tv_tab_title)).getText().toString()));
	}

	/** The shown empty field or button whose hint is the text (what the user reads there). */
	static android.widget.TextView hinted(View v, String hint) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof android.widget.TextView) {
			android.widget.TextView t = (android.widget.TextView) v;
			return t.getText().length() == 0 && t.getHint() != null && hint.equals(t.getHint().toString()) && onScreen(v) ? t : null;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.TextView t = hinted(((android.view.ViewGroup) v).getChildAt(i), hint);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The action bar's confirm, through the word it shows there. */
	static android.widget.TextView barWord(androidx.appcompat.app.AppCompatActivity a, int word) {
		return find(a.getSupportActionBar().getCustomView(), a.getString(word));
	}

	/** Writes what the view shows to target/screens/<name>.png, as StartApp does for a screen. */
	static void shot(View root, String name) throws Exception {
		com.garrania.StartApp.png(name, root);
	}
}
