package com.garrania.collect;

import static com.garrania.collect.CollectHistoryJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.draft.DraftListMenuActivity;
import com.garrania.draft.DraftListNewActivity;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SETUP → Drafts → a draft's menu → Send: the post is published (setNewsFeed) and the draft leaves the box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollectDraftResendJobTest extends AppTestBase {

	private JsonObject post(String text) {
		for (JsonElement e : backend.state("news_posts")) {
			if (text.equals(e.getAsJsonObject().get("msubject").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void aResentDraftIsPublishedAndLeavesTheBox() throws Exception {
		ChatNewActivity main = CollectHistoryJobTest.openMain(backend, "101");
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
		waitFor("the feed", () -> find(feed.getWindow().getDecorView(), "Acme signed the yearly contract.") != null);
		CollectDraftsJobTest.keepDraft(feed, "Price list for January");
		CollectDraftsJobTest.keepDraft(feed, "Holiday rota");

		CollectHistoryJobTest.setupRow(main, R.string.Drafts);
		DraftListNewActivity drafts = follow(main, DraftListNewActivity.class);
		View decor = drafts.getWindow().getDecorView();
		waitFor("both drafts", () -> find(decor, "*Price list for January") != null && find(decor, "*Holiday rota") != null);
		View row = find(decor, "*Price list for January");
		while (row.findViewById(R.id.ll_arrow) == null) {
			row = (View) row.getParent();
		}
		tapShown(row, R.id.ll_arrow);
		DraftListMenuActivity menu = com.garrania.AppTestBase.sheet(follow(drafts, DraftListMenuActivity.class));
		click(find(menu, menu.getString(R.string.send)));

		waitFor("the post published", () -> post("Price list for January") != null);
		assertEquals("101", post("Price list for January").get("senderid").getAsString());
		follow(drafts, com.garrania.issuenews.activity.NewsSendSuccessActivity.class);
		waitFor("the draft gone", () -> find(decor, "*Price list for January") == null);
		assertNull(find(Robolectric.buildActivity(DraftListNewActivity.class).setup().get().getWindow().getDecorView(), "*Price list for January"));
		assertNull(post("Holiday rota"));
	}
}
