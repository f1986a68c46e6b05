package com.garrania.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.garrania.R;
import com.garrania.draft.DraftListMenuActivity;
import com.garrania.draft.DraftListNewActivity;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.issuenews.activity.IssueNewListMenuActivity;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.issuenews.activity.NewsSendSuccessActivity;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A post left as a draft on the way out of the editor is listed in the drafts, reopened and sent, then leaves the box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
// drawn as a device draws it, for the draft menu's PNG
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NewsDraftTest extends NewsTestSupport {

	private boolean posted(String text) {
		for (JsonElement e : backend.state("news_posts")) {
			if (text.equals(e.getAsJsonObject().get("msubject").getAsString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aSavedDraftIsReopenedAndSent() throws Exception {
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class,
				new Intent(openMain("101"), NewListMainActivity.class)).setup().get();
		waitFor("the feed", () -> find(feed, "Acme signed the yearly contract.") != null);
		tapShown(feed, R.id.imageView_plus);
		IssueNewsActivity issue = follow(feed, IssueNewsActivity.class);
		click(hinted(issue.getWindow().getDecorView(), issue.getString(R.string.Please_enter_News)));
		EnterTextActivity text = NewsPublishJobTest.forResult(issue, EnterTextActivity.class);
		((EditText) text.findViewById(R.id.editText1)).setText("Visit plan for the north stores");
		// the confirm in the action bar, through its word
		click(barWord(text, R.string.sure));
		NewsPublishJobTest.handBack(issue, text);

		// leaving the editor offers to keep the post as a draft
		issue.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// the keep menu: a sheet at the screen's foot
		IssueNewListMenuActivity menu = sheet(follow(issue, IssueNewListMenuActivity.class));
		click(find(menu, menu.getString(R.string.Save)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, posted("Visit plan for the north stores"));

		click(find(feed, feed.getString(R.string.Drafts)));
		DraftListNewActivity drafts = follow(feed, DraftListNewActivity.class);
		waitFor("the draft", () -> find(drafts, "*Visit plan for the north stores") != null);
		View row = find(drafts, "*Visit plan for the north stores");
		while (row.findViewById(R.id.ll_arrow) == null) {
			row = (View) row.getParent();
		}
		click(find(row, row.getContext().getString(R.string.more)));
		// the sheet places itself at the screen's bottom (y), which Robolectric does not keep on the screen as a device does
		DraftListMenuActivity draftMenu = sheet(follow(drafts, DraftListMenuActivity.class));
		shot(draftMenu.getWindow().getDecorView(), "DraftListMenuActivity");
		click(find(draftMenu, draftMenu.getString(R.string.Edit)));
		IssueNewsActivity reopened = follow(draftMenu, IssueNewsActivity.class);
		assertNotNull(find(reopened, "Visit plan for the north stores"));
		click(find(reopened, reopened.getString(R.string.accomplish_news)));
		follow(reopened, NewsSendSuccessActivity.class);
		assertEquals(true, posted("Visit plan for the north stores"));

		DraftListNewActivity after = Robolectric.buildActivity(DraftListNewActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(find(after, "*Visit plan for the north stores"));
	}
}
