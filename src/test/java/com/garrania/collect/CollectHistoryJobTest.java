package com.garrania.collect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WelcomeActivity;
import com.garrania.backend.Backend;
import com.garrania.history.NewsHistoryListActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.xmpp.ToActivityReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Browsing history (SETUP → History): the posts the user opened, newest first. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollectHistoryJobTest extends AppTestBase {

	/** The main screen with the tabs of the login screen's fallback list: WORK, CHAT, TODO, COMPANY, SETUP. */
	static ChatNewActivity openMain(Backend backend, String idUser) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, idUser);
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", "1,2,3,4,5");
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + Backend.ROOT).putString("IdUser", idUser)
				.putString("Publishedname", backend.user(idUser).get("publishedname").getAsString()).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return follow(welcome, ChatNewActivity.class);
	}

	/** The SETUP tab's row of the given title. */
	static void setupRow(ChatNewActivity main, int title) throws Exception {
		click(find(main, main.getString(R.string.the_setup)));
		// the settings list scrolled down to the row as a user does
		waitFor("the settings row", () -> scrollTo(main.getWindow().getDecorView(), main.getString(title)) != null);
		click(find(main.getWindow().getDecorView(), main.getString(title)));
	}

	/** Opens a post the way a tap on its notification does. */
	private void open(ChatNewActivity main, String docId, String text) throws Exception {
		main.sendBroadcast(new Intent(ToActivityReceiver.TO_ACTIVITY).setPackage(main.getPackageName())
				.putExtra("type", "5").putExtra("appid", "5").putExtra("to", docId));
		NewsActivity detail = follow(main, NewsActivity.class);
		waitFor("the post", () -> find(detail.getWindow().getDecorView(), text) != null);
		detail.finish();
	}

	@Test
	public void historyListsTheOpenedPostsNewestFirst() throws Exception {
		ChatNewActivity main = openMain(backend, "101");
		open(main, "9001", "Our new showroom opens on Monday.");
		open(main, "9002", "Acme signed the yearly contract.");
		setupRow(main, R.string.History);
		NewsHistoryListActivity history = follow(main, NewsHistoryListActivity.class);
		View decor = history.getWindow().getDecorView();
		// each row names the post's author: Bob's post, opened last, comes first
		waitFor("the opened posts", () -> find(decor, "Bob Li") != null && find(decor, "Alice Chen") != null);
		int[] first = new int[2], second = new int[2];
		find(decor, "Bob Li").getLocationOnScreen(first);
		find(decor, "Alice Chen").getLocationOnScreen(second);
		assertTrue(first[1] < second[1]);
		assertNull(find(decor, "Carol Wang"));
		com.garrania.StartApp.png("History", decor);
	}

	@Test
	public void aHistoryRowShowsThePostsText() throws Exception {
		ChatNewActivity main = openMain(backend, "101");
		open(main, "9001", "Our new showroom opens on Monday.");
		setupRow(main, R.string.History);
		NewsHistoryListActivity history = follow(main, NewsHistoryListActivity.class);
		View decor = history.getWindow().getDecorView();
		waitFor("the opened post", () -> find(decor, "Alice Chen") != null);
		assertNotNull(find(decor, "Our new showroom opens on Monday."));
	}
}
