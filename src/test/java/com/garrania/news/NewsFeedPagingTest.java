package com.garrania.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.garrania.newsmain.activity.NewsListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An author's feed, opened from a post's head in the news feed, a page at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewsFeedPagingTest extends NewsTestSupport {

	/** Whether the list shows the text, scrolled from its top down to it as a user does. */
	private static boolean shows(NewsListActivity a, String text) {
		((ListView) a.findViewById(R.id.lv_listView)).setSelection(0);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		return scrollTo(a, text) != null;
	}

	@Test
	public void anAuthorsFeedShowsAPageThenTheNext() throws Exception {
		// Bob has posted a dozen short notes before his two seeded posts
		for (int i = 1; i <= 12; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("formdocid", String.valueOf(9100 + i));
			p.addProperty("senderid", "102");
			p.addProperty("appid", "5");
			p.addProperty("wfstateseq", "6");
			p.addProperty("msubject", "Stock note " + i);
			p.addProperty("message_body", "Stock note " + i);
			p.addProperty("last_save_date", String.format("2026-11-%02d 09:00:00", i));
			backend.state("news_posts").add(p);
		}
		ChatNewActivity main = openMain("101");
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
		waitFor("Bob's post", () -> find(feed, "Acme signed the yearly contract.") != null);
		tapShown(NewsFeedJobTest.row(find(feed, "Acme signed the yearly contract.")), R.id.riv_head);
		NewsListActivity bobs = follow(feed, NewsListActivity.class);
		// the first page: his ten newest posts
		waitFor("the first page", () -> shows(bobs, "Acme signed the yearly contract.") && shows(bobs, "Stock note 4"));
		assertFalse(shows(bobs, "Stock note 3"));
		// the list's footer
		ListView list = bobs.findViewById(R.id.lv_listView);
		scrollTo(bobs, "the end of the list");
		click(find(list.getChildAt(list.getChildCount() - 1), bobs.getString(R.string.more)));
		waitFor("the next page", () -> shows(bobs, "Stock note 1"));
		assertTrue(shows(bobs, "Stock note 3"));
		assertTrue(shows(bobs, "Acme signed the yearly contract."));
	}
}
