package com.garrania.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garrania.CartListWebActivity;
import com.garrania.ChatActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** System messages on the NOTIFY tab: the user's unread ones with counts; opening one marks it read and goes where its type says. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NewsSystemMessagesJobTest extends NewsTestSupport {

	private int isread(int id) {
		for (JsonElement e : backend.state("notices")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("id").getAsInt() == id) {
				return n.get("isread").getAsInt();
			}
		}
		return -1;
	}

	/** The count shown on a type tab of the notices screen, null when none shows. */
	private static String count(ChatNewActivity main, String label) {
		TextView name = find(main, label);
		View row = (View) name.getParent();
		while (row.findViewById(R.id.tv_count) == null) {
			row = (View) row.getParent();
		}
		TextView c = row.findViewById(R.id.tv_count);
		return c.getVisibility() == View.VISIBLE ? c.getText().toString() : null;
	}

	@Test
	public void openingAMessageMarksItReadAndOpensItsChat() throws Exception {
		ChatNewActivity main = openMain("101");
		tab(main, 4);
		waitFor("the unread messages", () -> find(main, "Bob Li mentioned you in Sales team") != null
				&& find(main, "The office is closed on Friday.") != null);
		assertNull(find(main, "Welcome to Garrania Demo Co."));
		assertNull(find(main, "Your expense claim was paid."));
		waitFor("the counts", () -> "2".equals(count(main, main.getString(R.string.All))));
		assertEquals("1", count(main, main.getString(R.string.str_at_msg)));
		shot(main.getWindow().getDecorView(), "ChatNewActivity-NOTIFY");

		click(find(main, "Bob Li mentioned you in Sales team"));
		ChatActivity chat = follow(main, ChatActivity.class);
		assertEquals("501", chat.getIntent().getStringExtra("to"));
		waitFor("the message marked read", () -> isread(1) == 0);
		waitFor("the counts going down", () -> "1".equals(count(main, main.getString(R.string.All)))
				&& count(main, main.getString(R.string.str_at_msg)) == null);
		assertEquals(1, isread(2));
	}

	@Test
	public void anAdministrationNoticeOpensItsPage() throws Exception {
		ChatNewActivity main = openMain("101");
		tab(main, 4);
		waitFor("the notice", () -> find(main, "The office is closed on Friday.") != null);
		click(find(main, "The office is closed on Friday."));
		CartListWebActivity web = follow(main, CartListWebActivity.class);
		// the web screen loads the notice's url, a page of the server
		String url = web.getIntent().getStringExtra("url");
		assertTrue(String.valueOf(url), url != null && url.startsWith(backend.url() + "/"));
		// what the page shows
		String html = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		assertTrue(html, html.contains("<h1>The office is closed on Friday.</h1>"));
		waitFor("the notice marked read", () -> isread(2) == 0);
	}
}
