package com.garrania.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ChatActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.garrania.newsmain.activity.NewsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A person's profile as the news feed opens it (a post's avatar): the person's rows, and from there the private chat with that person. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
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
		tapShown(row, R.id.riv_head);
		NewsListActivity page = follow(feed, NewsListActivity.class);
		waitFor("the profile's rows", () -> page.findViewById(R.id.ll_sendMsg) != null && page.findViewById(R.id.ll_sendMsg).getTag() != null);
		return page;
	}

	/** The profile's own header row is no post: a tap on the person's name opens nothing and the profile stays. */
	@Test
	public void aTapOnTheProfileHeaderKeepsTheProfile() throws Exception {
		NewsListActivity page = profileFromFeed("101", "Alice Chen", "Acme signed the yearly contract.");
		android.view.ViewGroup list = page.findViewById(R.id.lv_listView);
		View header = null;
		for (int i = 0; i < list.getChildCount() && header == null; i++) {
			if (list.getChildAt(i).findViewById(R.id.ll_sendMsg) != null) {
				header = list.getChildAt(i);
			}
		}
		click(header.findViewById(R.id.tv_name));
		assertNull(org.robolectric.Shadows.shadowOf(page).getNextStartedActivity());
		assertNotNull(find(page, page.getString(R.string.lbl_send_message)));
	}

	@Test
	public void aPostsAuthorOpensTheProfileAndFromThereThePrivateChat() throws Exception {
		NewsListActivity page = profileFromFeed("101", "Alice Chen", "Acme signed the yearly contract.");
		assertNotNull(texts(page.getWindow().getDecorView()), find(page, "*Bob Li"));
		assertNotNull(texts(page.getWindow().getDecorView()), find(page, "*13800000002"));
		assertNotNull(find(page, "*bob@demo.example"));
		// no private chat with Bob yet: the profile's server answer makes it, as the contact list's path does
		click(find(page, page.getString(R.string.lbl_send_message)));
		ChatActivity chat = follow(page, ChatActivity.class);
		assertEquals("2", chat.getIntent().getStringExtra("appid"));
		assertEquals("Bob Li", chat.getIntent().getStringExtra("actionbar_name"));
		String docId = chat.getIntent().getStringExtra("to");

		ChatActivity.mEditTextContent.setText("Lunch on Friday?");
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		click(find(chat, chat.getString(R.string.send)));
		waitFor("the message stored in the private chat", () -> {
			for (com.google.gson.JsonElement e : backend.state("notes")) {
				if ("Lunch on Friday?".equals(e.getAsJsonObject().get("message").getAsString())) {
					return docId.equals(e.getAsJsonObject().get("docId").getAsString());
				}
			}
			return false;
		});
		// Bob's chat list has the chat with Alice and her message
		ChatNewActivity bobs = mainScreenAs("102", "Bob Li");
		tapTab(bobs, 1);
		waitFor("Alice's message in Bob's chat list", () -> find(bobs, "*Lunch on Friday?") != null && find(bobs, "Alice Chen") != null);
	}
}
