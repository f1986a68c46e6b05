package com.garrania.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.issuenews.activity.NewsSendSuccessActivity;
import com.garrania.issuenews.activity.WhoLookActivity;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Publishing a post from the feed's "+": text and who may see it; the sent screen; the post tops the feed of those allowed only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NewsPublishJobTest extends NewsTestSupport {

	/** Starts the screen the caller asked a result of, and hands the result back as Android would. */
	static <T extends Activity> T forResult(Activity from, Class<T> expected) throws Exception {
		final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		waitFor(expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		assertEquals(expected.getName(), next[0].intent.getComponent().getClassName());
		request = next[0].intent;
		return Robolectric.buildActivity(expected, next[0].intent).setup().get();
	}

	private static Intent request;

	static void handBack(Activity from, Activity child) {
		shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int posts() {
		return backend.state("news_posts").size();
	}

	@Test
	public void aPostForFollowersReachesThemOnly() throws Exception {
		NewListMainActivity feed = openFeed("101");
		waitFor("the feed", () -> find(feed, "Acme signed the yearly contract.") != null);
		tapShown(feed, R.id.imageView_plus);
		IssueNewsActivity issue = follow(feed, IssueNewsActivity.class);

		// an empty post: nothing goes to the server and the sent screen does not open
		int before = posts();
		click(find(issue, issue.getString(R.string.send)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(before, posts());
		assertNull(shadowOf(issue).peekNextStartedActivity());

		click(hinted(issue.getWindow().getDecorView(), issue.getString(R.string.Please_enter_News)));
		EnterTextActivity text = forResult(issue, EnterTextActivity.class);
		((EditText) text.findViewById(R.id.editText1)).setText("Quarter results are in.");
		// the confirm in the action bar, through its word
		click(barWord(text, R.string.sure));
		handBack(issue, text);
		assertNotNull(find(issue, "Quarter results are in."));

		click(find(issue, issue.getString(R.string.Who_can_see)));
		WhoLookActivity who = forResult(issue, WhoLookActivity.class);
		waitFor("the choices", () -> find(who, who.getString(R.string.Circle_of_friends)) != null);
		click(find(who, who.getString(R.string.Circle_of_friends)));
		who.back();
		handBack(issue, who);

		shot(issue.getWindow().getDecorView(), "IssueNewsActivity");
		click(find(issue, issue.getString(R.string.send)));
		follow(issue, NewsSendSuccessActivity.class);
		JsonObject post = null;
		for (JsonElement e : backend.state("news_posts")) {
			if ("Quarter results are in.".equals(e.getAsJsonObject().get("msubject").getAsString())) {
				post = e.getAsJsonObject();
			}
		}
		assertEquals("101", post.get("senderid").getAsString());
		assertEquals("4", post.get("wfstateseq").getAsString());

		// Bob follows Alice: the post tops his feed; Carol does not: she does not see it
		NewListMainActivity bobs = openFeed("102");
		waitFor("Bob's feed", () -> find(bobs, "Quarter results are in.") != null);
		TextView top = find(bobs, "Quarter results are in.");
		assertNotNull(top);
		assertTrue(NewsFeedJobTest.row(top) == ((RecyclerView) NewsFeedJobTest.row(top).getParent()).getChildAt(0));
		NewListMainActivity carols = openFeed("103");
		waitFor("Carol's feed", () -> find(carols, "Notes to myself: call the printer.") != null);
		assertNull(find(carols, "Quarter results are in."));
		assertNotNull(scrollTo(carols, "Acme signed the yearly contract."));
	}

	@Test
	public void aTapOnTheTextClosesTheFacesPanel() throws Exception {
		NewListMainActivity feed = openFeed("101");
		waitFor("the feed", () -> find(feed, "Acme signed the yearly contract.") != null);
		tapShown(feed, R.id.imageView_plus);
		IssueNewsActivity issue = follow(feed, IssueNewsActivity.class);
		click(hinted(issue.getWindow().getDecorView(), issue.getString(R.string.Please_enter_News)));
		EnterTextActivity text = forResult(issue, EnterTextActivity.class);
		((EditText) text.findViewById(R.id.editText1)).setText("Quarter results");
		// the tap that puts the cursor in the field to type
		click(find(text, "Quarter results"));
		tapShown(text, R.id.chatting_biaoqing_btn);
		assertTrue(onScreen(text.findViewById(R.id.viewpager)));
		click(find(text, "Quarter results"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text.findViewById(R.id.viewpager).getVisibility() != android.view.View.VISIBLE);
		tapShown(text, R.id.chatting_biaoqing_btn);
	}

	NewListMainActivity openFeed(String idUser) throws Exception {
		ChatNewActivity main = openMain(idUser);
		return Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
	}
}
