package com.garrania.news;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A reply to a comment: the post's author answers a comment from the post's detail; its writer is told. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewsCommentReplyTest extends NewsTestSupport {

	/** The comment row holding the view (the row that carries the reply button). */
	private static View commentRow(View v) {
		while (v.findViewById(R.id.ll_review_comment) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void theAuthorRepliesToACommentAndItsWriterIsTold() throws Exception {
		ChatNewActivity main = openMain("101");
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
		waitFor("alice's post", () -> find(feed, "Our new showroom opens on Monday.") != null);
		click(find(NewsFeedJobTest.row(find(feed, "Our new showroom opens on Monday.")), feed.getString(R.string.comment_level1)));
		NewsActivity detail = follow(feed, NewsActivity.class);
		waitFor("Bob's comment", () -> find(detail, "*Great news, I will bring the clients.") != null);
		click(find(commentRow(find(detail, "*Great news, I will bring the clients.")), detail.getString(R.string.comment_level2)));
		NewsCommentListLevel2Activity reply = follow(detail, NewsCommentListLevel2Activity.class);
		((EditText) reply.findViewById(R.id.et_sendmessage)).setText("Thank you, Bob!");
		waitFor("the send button", () -> find(reply, "Send") != null);
		click(find(reply, reply.getString(R.string.send)));

		waitFor("the reply stored", () -> {
			for (JsonElement e : backend.state("news_comments")) {
				JsonObject c = e.getAsJsonObject();
				if ("Thank you, Bob!".equals(c.get("message").getAsString()) && "1".equals(c.get("re_forumnoteid").getAsString())) {
					return true;
				}
			}
			return false;
		});
		waitFor("the reply under the comment", () -> find(detail, "*Thank you, Bob!") != null);
		boolean told = false;
		for (JsonElement e : backend.state("notices")) {
			JsonObject n = e.getAsJsonObject();
			told |= "102".equals(n.get("id_user").getAsString()) && n.get("xmpp_msg").getAsString().contains("Thank you, Bob!");
		}
		assertTrue(told);
	}
}
