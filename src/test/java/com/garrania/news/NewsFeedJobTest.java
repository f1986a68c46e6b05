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

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.activity.FansActivity;
import com.garrania.xmpp.ToActivityReceiver;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The news feed (the ME page's News row): the posts the user may see, like, and a comment on the post's detail that its author is told of. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NewsFeedJobTest extends NewsTestSupport {

	/** The feed as the ME page's News row opens it (an intent without extras). */
	NewListMainActivity openFeed(String idUser) throws Exception {
		ChatNewActivity main = openMain(idUser);
		return Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
	}

	/** The list row holding the text. */
	static View row(TextView text) {
		View v = text;
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	JsonObject post(String docId) {
		for (JsonElement e : backend.state("news_posts")) {
			if (docId.equals(e.getAsJsonObject().get("formdocid").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void likeAndCommentAPostItsAuthorIsTold() throws Exception {
		NewListMainActivity feed = openFeed("101");
		waitFor("the posts", () -> find(feed, "Acme signed the yearly contract.") != null
				&& find(feed, "Our new showroom opens on Monday.") != null);
		// Carol's private post and Bob's post for his followers are not in Alice's feed
		assertNull(find(feed, "Notes to myself: call the printer."));
		assertNull(find(feed, "Team dinner photos, for my followers."));

		shot(feed.getWindow().getDecorView(), "NewListMainActivity");
		View bobs = row(find(feed, "Acme signed the yearly contract."));
		click(find(bobs, "Like"));
		waitFor("the like stored", () -> post("9002").has("likes") && post("9002").getAsJsonArray("likes").contains(new JsonPrimitive("101")));
		waitFor("the like shown", () -> find(row(find(feed, "Acme signed the yearly contract.")), "Liked") != null);
		assertNotNull(find(row(find(feed, "Acme signed the yearly contract.")), "1"));
		// a second tap takes the like back
		click(find(row(find(feed, "Acme signed the yearly contract.")), "Liked"));
		waitFor("the like taken back", () -> post("9002").getAsJsonArray("likes").size() == 0
				&& find(row(find(feed, "Acme signed the yearly contract.")), "Like") != null);

		click(find(row(find(feed, "Acme signed the yearly contract.")), "Comment"));
		NewsActivity detail = follow(feed, NewsActivity.class);
		waitFor("the post's detail", () -> find(detail, "Acme signed the yearly contract.") != null);
		// Comment opens the page with the editor out
		((EditText) detail.findViewById(R.id.et_sendmessage)).setText("Well done, Bob!");
		waitFor("the send button", () -> find(detail, "Send") != null);
		click(find(detail, "Send"));
		waitFor("the comment in the detail", () -> find(detail, "Well done, Bob!") != null);
		shot(detail.getWindow().getDecorView(), "NewsActivity");
		boolean told = false;
		for (JsonElement e : backend.state("notices")) {
			JsonObject n = e.getAsJsonObject();
			told |= "102".equals(n.get("id_user").getAsString()) && n.get("xmpp_msg").getAsString().contains("Well done, Bob!");
		}
		assertTrue(told);
	}

	@Test
	public void aPostWithANineDigitIdOpens() throws Exception {
		// its notification id, the id followed by the scope id 8, is past the int range
		backend.state("news_posts").add(new com.google.gson.Gson().fromJson("{\"formdocid\": \"300000001\", \"senderid\": \"101\", \"appid\": \"5\", \"wfstateseq\": \"6\", \"msubject\": \"The night shift starts at ten.\", \"message_body\": \"The night shift starts at ten.\", \"last_save_date\": \"2026-12-16 08:00:00\"}", JsonObject.class));
		ChatNewActivity main = openMain("101");
		// the host's part: the tap on the notification of a comment on it
		main.sendBroadcast(new Intent(ToActivityReceiver.TO_ACTIVITY).setPackage(main.getPackageName())
				.putExtra("type", "5").putExtra("appid", "5").putExtra("to", "300000001"));
		NewsActivity detail = follow(main, NewsActivity.class);
		waitFor("the post's detail", () -> find(detail, "The night shift starts at ten.") != null);
	}

	/** How many shown texts read the words. */
	static int shown(View v, String words) {
		int n = v instanceof TextView && words.equals(((TextView) v).getText().toString()) && onScreen(v) ? 1 : 0;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			n += shown(((android.view.ViewGroup) v).getChildAt(i), words);
		}
		return n;
	}

	@Test
	public void theFeedTurnedShowsOneList() throws Exception {
		ChatNewActivity main = openMain("101");
		org.robolectric.android.controller.ActivityController<NewListMainActivity> turned = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup();
		waitFor("the posts", () -> find(turned.get(), "Acme signed the yearly contract.") != null);
		turned.recreate();
		NewListMainActivity feed = turned.get();
		waitFor("the posts again", () -> find(feed, "Acme signed the yearly contract.") != null);
		assertEquals(1, shown(feed.getWindow().getDecorView(), "Acme signed the yearly contract."));
		tapShown(feed, R.id.imageView_plus);
		follow(feed, com.garrania.issuenews.activity.IssueNewsActivity.class);
	}

	/** A merchant post in the feed whose store gives neither logo nor page: the row shows when it was posted, and Visit store leaves the user on the feed. */
	@Test
	public void merchantPostWithoutAStorePageShowsItsTimeAndVisitStoreStays() throws Exception {
		NewListMainActivity feed = openFeed("101");
		waitFor("the merchant post", () -> scrollTo(feed, "Tea week: oolong at half price.") != null);
		View post = row(find(feed, "Tea week: oolong at half price."));
		TextView time = post.findViewById(R.id.tv_time_business);
		assertTrue(onScreen(time) && time.getText().length() > 0);
		while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null
				|| org.robolectric.Shadows.shadowOf(feed).getNextStartedActivity() != null) {
		}
		click(find(post, "Visit store"));
		assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(org.robolectric.Shadows.shadowOf(feed).getNextStartedActivity());
		assertNotNull(find(feed, "Tea week: oolong at half price."));
	}


}
