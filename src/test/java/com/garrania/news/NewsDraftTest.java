package com.garrania.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.brirovex.MyIMGEditActivity;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.MediaPictureTest;
import com.garrania.R;
import com.garrania.draft.DraftListMenuActivity;
import com.garrania.draft.DraftListNewActivity;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.issuenews.activity.IssueNewListMenuActivity;
import com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.issuenews.activity.NewsSendSuccessActivity;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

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

	/** A post with the gallery's one picture and the given text, kept as a draft on the way out of the editor. */
	private void keepDraftWithPicture(NewListMainActivity feed, String words) throws Exception {
		// the host: the gallery holds one picture the app may read
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(Color.BLUE);
		File pic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shelf.jpg");
		pic.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(pic)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		MediaPictureTest.Gallery.files.add(pic);
		Robolectric.setupContentProvider(MediaPictureTest.Gallery.class, "media");

		tapShown(feed, R.id.imageView_plus);
		IssueNewsActivity issue = follow(feed, IssueNewsActivity.class);
		tapShown(issue, R.id.iv_addImg);
		IssueNewsGroupPhotoActivity sheet = sheet(follow(issue, IssueNewsGroupPhotoActivity.class));
		click(find(sheet, sheet.getString(R.string.lbl_choose_from_album)));
		MyIMGEditActivity editor = follow(sheet, MyIMGEditActivity.class);
		PhotoSelectActivity picker = NewsPublishJobTest.forResult(editor, PhotoSelectActivity.class);
		GridView grid = picker.findViewById(R.id.gv);
		waitFor("the gallery's picture", () -> grid.getChildCount() == 1);
		tapShown(grid.getChildAt(0), R.id.iv_isSelected);
		tapShown(picker, R.id.tv_sure);
		NewsPublishJobTest.handBack(editor, picker);
		click(find(editor, editor.getString(R.string.send)));
		click(hinted(issue.getWindow().getDecorView(), issue.getString(R.string.Please_enter_News)));
		EnterTextActivity text = NewsPublishJobTest.forResult(issue, EnterTextActivity.class);
		((EditText) text.findViewById(R.id.editText1)).setText(words);
		click(barWord(text, R.string.sure));
		NewsPublishJobTest.handBack(issue, text);

		issue.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		IssueNewListMenuActivity menu = sheet(follow(issue, IssueNewListMenuActivity.class));
		click(find(menu, menu.getString(R.string.Save)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aDraftKeepsItsPicture() throws Exception {
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class,
				new Intent(openMain("101"), NewListMainActivity.class)).setup().get();
		waitFor("the feed", () -> find(feed, "Acme signed the yearly contract.") != null);
		// kept as a draft on the way out: the drafts list shows it with its picture
		keepDraftWithPicture(feed, "The new shelf");
		click(find(feed, feed.getString(R.string.Drafts)));
		DraftListNewActivity drafts = follow(feed, DraftListNewActivity.class);
		waitFor("the draft", () -> find(drafts, "*The new shelf") != null);
		View row = find(drafts, "*The new shelf");
		while (row.findViewById(R.id.ll_arrow) == null) {
			row = (View) row.getParent();
		}
		GridView pictures = row.findViewById(R.id.gv);
		assertEquals(true, pictures.isShown());
		assertEquals(1, pictures.getChildCount());
	}

	@Test
	public void aDraftWhosePictureIsGoneSaysSoAndStays() throws Exception {
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class,
				new Intent(openMain("101"), NewListMainActivity.class)).setup().get();
		waitFor("the feed", () -> find(feed, "Acme signed the yearly contract.") != null);
		keepDraftWithPicture(feed, "The old shelf");
		click(find(feed, feed.getString(R.string.Drafts)));
		DraftListNewActivity drafts = follow(feed, DraftListNewActivity.class);
		waitFor("the draft", () -> find(drafts, "*The old shelf") != null);
		View row = find(drafts, "*The old shelf");
		while (row.findViewById(R.id.ll_arrow) == null) {
			row = (View) row.getParent();
		}
		click(find(row, row.getContext().getString(R.string.more)));
		DraftListMenuActivity draftMenu = sheet(follow(drafts, DraftListMenuActivity.class));
		// the draft's picture is removed from the phone before it is sent
		assertEquals(true, new File(DraftListMenuActivity.issueInfo.getPicsPath()).delete());
		click(find(draftMenu, draftMenu.getString(R.string.send)));

		// the upload fails: the notice closes and says so, the post is not sent and the draft stays
		waitFor("the failed upload's notice", () -> draftMenu.getString(R.string.send_pic_fail).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(false, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals(false, posted("The old shelf"));
		assertNotNull(find(Robolectric.buildActivity(DraftListNewActivity.class).setup().get(), "*The old shelf"));
	}

	@Test
	public void aDraftShowsItsLabel() throws Exception {
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class,
				new Intent(openMain("101"), NewListMainActivity.class)).setup().get();
		waitFor("the feed", () -> find(feed, "Acme signed the yearly contract.") != null);
		tapShown(feed, R.id.imageView_plus);
		IssueNewsActivity issue = follow(feed, IssueNewsActivity.class);
		// a label typed in the label editor, saved back to the post
		click(find(issue, issue.getString(R.string.Edit_label)));
		com.garrania.issuenews.activity.EditTagActivity labels = follow(issue, com.garrania.issuenews.activity.EditTagActivity.class);
		((EditText) labels.findViewById(R.id.et_text)).setText("Shelves");
		tapShown(labels, R.id.btn_add);
		click(barWord(labels, R.string.Save));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(find(issue, "Shelves"));
		click(hinted(issue.getWindow().getDecorView(), issue.getString(R.string.Please_enter_News)));
		EnterTextActivity text = NewsPublishJobTest.forResult(issue, EnterTextActivity.class);
		((EditText) text.findViewById(R.id.editText1)).setText("Shelf layout for spring");
		click(barWord(text, R.string.sure));
		NewsPublishJobTest.handBack(issue, text);
		issue.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		IssueNewListMenuActivity menu = sheet(follow(issue, IssueNewListMenuActivity.class));
		click(find(menu, menu.getString(R.string.Save)));
		shadowOf(Looper.getMainLooper()).idle();

		// the drafts list shows the draft with its label
		click(find(feed, feed.getString(R.string.Drafts)));
		DraftListNewActivity drafts = follow(feed, DraftListNewActivity.class);
		waitFor("the draft", () -> find(drafts, "*Shelf layout for spring") != null);
		View row = find(drafts, "*Shelf layout for spring");
		while (row.findViewById(R.id.ll_arrow) == null) {
			row = (View) row.getParent();
		}
		assertNotNull(find(row, "Shelves"));
		assertEquals(true, find(row, "Shelves").isShown());
	}
}
