package com.garrania.collect;

import static com.garrania.collect.CollectHistoryJobTest.find;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.draft.DraftListMenuActivity;
import com.garrania.draft.DraftListNewActivity;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.issuenews.activity.IssueNewListMenuActivity;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.newsmain.activity.NewListMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The drafts box under SETUP: a post kept as a draft is listed and deleted after the confirm step. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollectDraftsJobTest extends AppTestBase {

	static void keepDraft(NewListMainActivity feed, String text) throws Exception {
		// the feed's "+", through its picture
		tapShown(feed, R.id.imageView_plus);
		IssueNewsActivity issue = follow(feed, IssueNewsActivity.class);
		// the field that opens the text editor shows its hint ("Please enter news")
		assertTrue(onScreen(issue.findViewById(R.id.btn_enterText)));
		click(com.garrania.news.NewsPublishJobTestAccess.hinted(issue.getWindow().getDecorView(), issue.getString(R.string.Please_enter_News)));
		EnterTextActivity editor = com.garrania.news.NewsPublishJobTestAccess.forResult(issue, EnterTextActivity.class);
		((EditText) editor.findViewById(R.id.editText1)).setText(text);
		// the editor's OK, through its word in the bar
		click(find(editor.getSupportActionBar().getCustomView(), editor.getString(R.string.sure)));
		com.garrania.news.NewsPublishJobTestAccess.handBack(issue, editor);
		issue.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		IssueNewListMenuActivity keep = com.garrania.AppTestBase.sheet(follow(issue, IssueNewListMenuActivity.class));
		click(find(keep, keep.getString(R.string.Save)));
		shadowOf(Looper.getMainLooper()).idle();
		issue.finish();
	}

	@Test
	public void aDraftIsListedAndDeleted() throws Exception {
		ChatNewActivity main = CollectHistoryJobTest.openMain(backend, "101");
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
		waitFor("the feed", () -> find(feed.getWindow().getDecorView(), "Acme signed the yearly contract.") != null);
		keepDraft(feed, "Price list for January");
		keepDraft(feed, "Holiday rota");

		CollectHistoryJobTest.setupRow(main, R.string.Drafts);
		DraftListNewActivity drafts = follow(main, DraftListNewActivity.class);
		View decor = drafts.getWindow().getDecorView();
		waitFor("both drafts", () -> find(decor, "*Price list for January") != null && find(decor, "*Holiday rota") != null);
		com.garrania.StartApp.png("Drafts", decor);
		View row = find(decor, "*Holiday rota");
		while (row.findViewById(R.id.ll_arrow) == null) {
			row = (View) row.getParent();
		}
		tapShown(row, R.id.ll_arrow);
		DraftListMenuActivity menu = com.garrania.AppTestBase.sheet(follow(drafts, DraftListMenuActivity.class));
		click(find(menu, menu.getString(R.string.Delete)));
		// the menu asks again before it deletes
		DraftListMenuActivity again = com.garrania.AppTestBase.sheet(follow(drafts, DraftListMenuActivity.class));
		click(find(again, again.getString(R.string.delete_draft)));
		waitFor("the draft gone", () -> find(decor, "*Holiday rota") == null);
		assertNull(find(Robolectric.buildActivity(DraftListNewActivity.class).setup().get().getWindow().getDecorView(), "*Holiday rota"));
		waitFor("the other draft kept", () -> find(decor, "*Price list for January") != null);
	}
}
