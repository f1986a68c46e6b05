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
@Config(qualifiers = "w400dp-h3000dp")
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
		View bob = find(fans, "Bob Li");
		while (bob.findViewById(R.id.iv_attention) == null) {
			bob = (View) bob.getParent();
		}
		bob.findViewById(R.id.iv_attention).performClick();
		waitFor("Alice following Bob", () -> follows("101", "102"));

		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
		waitFor("Bob's post for his followers", () -> find(feed, "Team dinner photos, for my followers.") != null);
		assertNull(find(feed, "Notes to myself: call the printer."));
	}

	@Test
	public void followingAGroupMemberFromTheirPage() throws Exception {
		ChatNewActivity main = openMain("103");
		tab(main, 1);
		waitFor("the group in the chat list", () -> find(main, "Sales team") != null);
		click(find(main, "Sales team"));
		ChatActivity chat = follow(main, ChatActivity.class);
		chat.actionBar.getCustomView().findViewById(R.id.imageView_set).performClick();
		ChatMsgGroupActivity set = follow(chat, ChatMsgGroupActivity.class);
		android.widget.GridView grid = set.findViewById(R.id.gridView);
		waitFor("Bob in the member grid", () -> find(grid, "Bob Li") != null);
		View bob = find(grid, "Bob Li");
		while (bob.findViewById(R.id.image_headicon) == null) {
			bob = (View) bob.getParent();
		}
		bob.findViewById(R.id.image_headicon).performClick();
		NewsListActivity page = follow(set, NewsListActivity.class);
		waitFor("Bob's page", () -> page.findViewById(R.id.ll_attention) != null && page.findViewById(R.id.ll_attention).getTag() != null);

		click(find(page, page.getString(R.string.attention)));
		waitFor("the server's answer shown", () -> "Following Bob Li".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows("103", "102"));
		assertNotNull(find(page, page.getString(R.string.attentioned)));
	}
}
