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

	static void tab(ChatNewActivity main, int index) {
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(index).performClick();
	}
}
