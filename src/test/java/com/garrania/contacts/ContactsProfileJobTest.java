package com.garrania.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ChatActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.backend.Backend;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.garrania.newsmain.activity.NewsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A person's profile as the news feed opens it (a post's avatar): the person's rows, and from there the private chat with that person. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ContactsProfileJobTest extends ContactsTestSupport {

	/** The profile of the author of the feed's post (the ME page's News row opens the feed). */
	private NewsListActivity profileFromFeed(String idUser, String name, String post) throws Exception {
		ChatNewActivity main = mainScreenAs(idUser, name);
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
		waitFor("the post", () -> find(feed, post) != null);
		View row = find(feed, post);
		while (!(row.getParent() instanceof RecyclerView)) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.riv_head).performClick();
		NewsListActivity page = follow(feed, NewsListActivity.class);
		waitFor("the profile's rows", () -> page.findViewById(R.id.ll_sendMsg) != null && page.findViewById(R.id.ll_sendMsg).getTag() != null);
		return page;
	}

	@Test
	public void aPostsAuthorOpensTheProfileAndFromThereThePrivateChat() throws Exception {
		NewsListActivity page = profileFromFeed("101", "Alice Chen", "Acme signed the yearly contract.");
		assertNotNull(texts(page.getWindow().getDecorView()), find(page, "*Bob Li"));
		assertNotNull(texts(page.getWindow().getDecorView()), find(page, "*13800000002"));
		assertNotNull(find(page, "*bob@demo.example"));
		// no private chat with Bob yet: the send-message row opens nothing
		page.findViewById(R.id.ll_sendMsg).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Bob's app opened a private chat with Alice (its addPrivateChat call); her next look at his profile offers it
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + Backend.ROOT
				+ "/rest_api/addPrivateChat.php?session_id=" + bobsSession()).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write("{\"userid\":\"101\"}".getBytes());
		String docId = com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes())).getAsJsonObject().get("formdocid").getAsString();

		NewsListActivity again = profileFromFeed("101", "Alice Chen", "Acme signed the yearly contract.");
		again.findViewById(R.id.ll_sendMsg).performClick();
		ChatActivity chat = follow(again, ChatActivity.class);
		assertEquals(docId, chat.getIntent().getStringExtra("to"));
		assertEquals("2", chat.getIntent().getStringExtra("appid"));
		assertEquals("Bob Li", chat.getIntent().getStringExtra("actionbar_name"));
	}

	private String bobsSession() {
		String sid = backend.newSession();
		backend.sessions.put(sid, "102");
		return sid;
	}
}
