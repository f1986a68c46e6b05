package com.garrania.collect;

import static com.garrania.collect.CollectHistoryJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.contactgroup.ContactList2Activity;
import com.garrania.draft.DraftListMenuActivity;
import com.garrania.draft.DraftListNewActivity;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.issuenews.activity.IssueNewListMenuActivity;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.news.NewsPublishJobTestAccess;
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

	@Test
	public void aDraftTheServerRefusesSaysWhyAndOpensNoSuccessPage() throws Exception {
		ChatNewActivity main = CollectHistoryJobTest.openMain(backend, "101");
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
		waitFor("the feed", () -> find(feed.getWindow().getDecorView(), "Acme signed the yearly contract.") != null);
		CollectDraftsJobTest.keepDraft(feed, "Price list for January");

		CollectHistoryJobTest.setupRow(main, R.string.Drafts);
		DraftListNewActivity drafts = follow(main, DraftListNewActivity.class);
		View decor = drafts.getWindow().getDecorView();
		waitFor("the draft", () -> find(decor, "*Price list for January") != null);
		View row = find(decor, "*Price list for January");
		while (row.findViewById(R.id.ll_arrow) == null) {
			row = (View) row.getParent();
		}
		tapShown(row, R.id.ll_arrow);
		DraftListMenuActivity menu = com.garrania.AppTestBase.sheet(follow(drafts, DraftListMenuActivity.class));
		// the session has ended on the server (signed out elsewhere): the post is refused
		backend.sessions.put(session("SessionId"), "");
		click(find(menu, menu.getString(R.string.send)));

		waitFor("the server's reason", () -> "not logged in".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertNull(post("Price list for January"));
		assertEquals(false, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals(false, menu.isFinishing());
		// the unread-draft count stops at zero
		assertEquals("0", session("noReadDraftNum"));
		for (Intent started; (started = shadowOf(menu).getNextStartedActivity()) != null; ) {
			assertEquals(false, started.getComponent().getClassName().endsWith("NewsSendSuccessActivity"));
		}
	}

	@Test
	public void aResentDraftRemindsTheColleaguePickedForIt() throws Exception {
		ChatNewActivity main = CollectHistoryJobTest.openMain(backend, "101");
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
		waitFor("the feed", () -> find(feed.getWindow().getDecorView(), "Acme signed the yearly contract.") != null);
		// a post with Bob picked under "remind who", kept as a draft
		tapShown(feed, R.id.imageView_plus);
		IssueNewsActivity issue = follow(feed, IssueNewsActivity.class);
		click(NewsPublishJobTestAccess.hinted(issue.getWindow().getDecorView(), issue.getString(R.string.Please_enter_News)));
		EnterTextActivity editor = NewsPublishJobTestAccess.forResult(issue, EnterTextActivity.class);
		((EditText) editor.findViewById(R.id.editText1)).setText("Stock count on Friday");
		click(find(editor.getSupportActionBar().getCustomView(), editor.getString(R.string.sure)));
		NewsPublishJobTestAccess.handBack(issue, editor);
		click(find(issue, issue.getString(R.string.tap_remind_who)));
		ContactList2Activity picker = NewsPublishJobTestAccess.forResult(issue, ContactList2Activity.class);
		waitFor("the picker's lists", () -> org.robolectric.util.ReflectionHelpers.<Integer>getField(picker, "callApiNum") == 3
				&& scrollTo(picker, "Bob Li") != null);
		click(scrollTo(picker, "Bob Li"));
		tapShown(picker, R.id.makesureBtn);
		NewsPublishJobTestAccess.handBack(issue, picker);
		issue.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		IssueNewListMenuActivity keep = com.garrania.AppTestBase.sheet(follow(issue, IssueNewListMenuActivity.class));
		click(find(keep, keep.getString(R.string.Save)));
		shadowOf(Looper.getMainLooper()).idle();
		issue.finish();

		CollectHistoryJobTest.setupRow(main, R.string.Drafts);
		DraftListNewActivity drafts = follow(main, DraftListNewActivity.class);
		View decor = drafts.getWindow().getDecorView();
		waitFor("the draft", () -> find(decor, "*Stock count on Friday") != null);
		View row = find(decor, "*Stock count on Friday");
		while (row.findViewById(R.id.ll_arrow) == null) {
			row = (View) row.getParent();
		}
		tapShown(row, R.id.ll_arrow);
		DraftListMenuActivity menu = com.garrania.AppTestBase.sheet(follow(drafts, DraftListMenuActivity.class));
		click(find(menu, menu.getString(R.string.send)));

		waitFor("the post published", () -> post("Stock count on Friday") != null);
		assertEquals("[\"102\"]", post("Stock count on Friday").get("targets").toString());
	}
}
