package com.garrania.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ChatActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.chatmsg.ChatMsgGroupActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.activity.FansActivity;
import com.garrania.xmpp.ToActivityReceiver;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.garrania.newsmain.activity.NewsListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Fans and follows (the ME page's rows): following a fan shows their posts for followers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewsFollowTest extends NewsTestSupport {

	private boolean follows(String from, String to) {
		for (JsonElement e : backend.state("follows")) {
			JsonObject f = e.getAsJsonObject();
			if (from.equals(f.get("from").getAsString()) && to.equals(f.get("to").getAsString())) {
				return true;
			}
		}
		return false;
	}


	@Test
	public void followingAFanShowsTheirPostsForFollowers() throws Exception {
		ChatNewActivity main = openMain("101");
		// the ME page's "fans" row
		FansActivity fans = Robolectric.buildActivity(FansActivity.class,
				new Intent(main, FansActivity.class).putExtra("search_type", "3")).setup().get();
		waitFor("Bob among the fans", () -> find(fans, "Bob Li") != null);
		assertNull(find(fans, "Carol Wang"));
		assertNull(find(fans, fans.getString(R.string.lbl_business))); // the fans page has no kinds to choose
		// the fans list hides its follow icon for fans (FansAdapter, type 3): Alice follows Bob from his page, through his post's head
		NewListMainActivity before = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
		waitFor("Bob's post", () -> find(before, "Acme signed the yearly contract.") != null);
		tapShown(NewsFeedJobTest.row(find(before, "Acme signed the yearly contract.")), R.id.riv_head);
		NewsListActivity page = follow(before, NewsListActivity.class);
		waitFor("Bob's page", () -> page.findViewById(R.id.ll_attention).getTag() != null);
		click(find(page, page.getString(R.string.attention)));
		waitFor("Alice following Bob", () -> follows("101", "102"));

		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
		waitFor("Bob's post for his followers", () -> find(feed, "Team dinner photos, for my followers.") != null);
		assertNull(find(feed, "Notes to myself: call the printer."));
	}

	@Test
	public void aFollowListThatFailsAfterTheUserLeftShowsItsMessage() throws Exception {
		ChatNewActivity main = openMain("101");
		// the server answers the fans list only after Alice has left the page, and then with no list
		java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
		backend.on("/rest_api/getFollowList.php", call -> {
			try {
				left.await(10, java.util.concurrent.TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return "busy";
		});
		org.robolectric.android.controller.ActivityController<FansActivity> fans = Robolectric.buildActivity(FansActivity.class,
				new Intent(main, FansActivity.class).putExtra("search_type", "3")).setup();
		fans.pause().stop().destroy();
		left.countDown();
		waitFor("the failure shown", () -> main.getString(R.string.Failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theFansPageTurnedWithThePhoneListsTheFansAgain() throws Exception {
		ChatNewActivity main = openMain("101");
		org.robolectric.android.controller.ActivityController<FansActivity> fans = Robolectric.buildActivity(FansActivity.class,
				new Intent(main, FansActivity.class).putExtra("search_type", "3")).setup();
		waitFor("Bob among the fans", () -> find(fans.get(), "Bob Li") != null);
		fans.recreate(); // the system makes the page anew through its no-argument constructor
		waitFor("Bob among the fans again", () -> find(fans.get(), "Bob Li") != null);
	}

	@Test
	public void followingAGroupMemberFromTheirPage() throws Exception {
		ChatNewActivity main = openMain("103");
		tab(main, 1);
		waitFor("the group in the chat list", () -> find(main, "Sales team") != null);
		click(find(main, "Sales team"));
		ChatActivity chat = follow(main, ChatActivity.class);
		tapShown(chat.actionBar.getCustomView(), R.id.imageView_set);
		ChatMsgGroupActivity set = follow(chat, ChatMsgGroupActivity.class);
		android.widget.GridView grid = set.findViewById(R.id.gridView);
		waitFor("Bob in the member grid", () -> find(grid, "Bob Li") != null);
		View bob = find(grid, "Bob Li");
		while (bob.findViewById(R.id.image_headicon) == null) {
			bob = (View) bob.getParent();
		}
		tapShown(bob, R.id.image_headicon);
		NewsListActivity page = follow(set, NewsListActivity.class);
		waitFor("Bob's page", () -> page.findViewById(R.id.ll_attention) != null && page.findViewById(R.id.ll_attention).getTag() != null);

		click(find(page, page.getString(R.string.attention)));
		waitFor("the server's answer shown", () -> "Following Bob Li".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows("103", "102"));
		assertNotNull(find(page, page.getString(R.string.attentioned)));
	}

	/** A group's settings, from its chat's action bar. */
	private ChatMsgGroupActivity groupSettings(ChatNewActivity main, String group) throws Exception {
		tab(main, 1);
		waitFor("the group in the chat list", () -> find(main, group) != null);
		click(find(main, group));
		ChatActivity chat = follow(main, ChatActivity.class);
		tapShown(chat.actionBar.getCustomView(), R.id.imageView_set);
		return follow(chat, ChatMsgGroupActivity.class);
	}

	/** A member's page, from the member's head in the settings' grid. */
	private NewsListActivity membersPage(ChatMsgGroupActivity set, String member) throws Exception {
		android.widget.GridView grid = set.findViewById(R.id.gridView);
		waitFor(member + " in the member grid", () -> find(grid, member) != null);
		View head = find(grid, member);
		while (head.findViewById(R.id.image_headicon) == null) {
			head = (View) head.getParent();
		}
		tapShown(head, R.id.image_headicon);
		NewsListActivity page = follow(set, NewsListActivity.class);
		waitFor(member + "'s page", () -> find(page, member) != null && page.findViewById(R.id.ll_attention).getTag() != null);
		return page;
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void aPersonsPageShowsTheStoredFollowAndHidesANonFriendsContacts() throws Exception {
		ChatMsgGroupActivity set = groupSettings(openMain("102"), "Warehouse");
		NewsListActivity page = membersPage(set, "Carol Wang");
		// not Bob's friend: her e-mail and phone stay hidden; nobody follows her yet
		assertNull(find(page, "carol@demo.example"));
		assertNull(find(page, "13800000003"));
		assertEquals("0", ((TextView) page.findViewById(R.id.tv_header_fans)).getText().toString());
		assertNotNull(find(page, page.getString(R.string.news3_fans)));
		shot(page.getWindow().getDecorView(), "NewsListActivity-nonfriend");

		click(find(page, page.getString(R.string.attention)));
		waitFor("the server's answer shown", () -> "Following Carol Wang".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows("102", "103"));
		assertNotNull(find(page, page.getString(R.string.attentioned)));

		// the page opened again shows the stored follow, and a tap takes it back instead of following twice
		page.finish();
		NewsListActivity again = membersPage(set, "Carol Wang");
		assertNotNull(find(again, again.getString(R.string.attentioned)));
		assertEquals("1", ((TextView) again.findViewById(R.id.tv_header_fans)).getText().toString());
		shot(again.getWindow().getDecorView(), "NewsListActivity-follower");
		click(find(again, again.getString(R.string.attentioned)));
		waitFor("the follow taken back", () -> !follows("102", "103"));
	}
}
