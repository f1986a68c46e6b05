package com.garrania.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.brirovex.MyIMGEditActivity;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.ChatNewActivity;
import com.garrania.MediaPictureTest;
import com.garrania.R;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity;
import com.garrania.issuenews.activity.NewsSendSuccessActivity;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** A post with a picture from the gallery: uploaded, stored with the post, shown in the feed and the detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewsPicturePostTest extends NewsTestSupport {

	@Test
	public void aPictureGoesUpWithThePostAndShowsInTheFeed() throws Exception {
		// the host: the user lets the app read the storage, and the gallery holds one picture
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(Color.GREEN);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		File pic = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Showroom"), "front.jpg");
		pic.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(pic)) {
			out.write(jpeg.toByteArray());
		}
		MediaPictureTest.Gallery.files.add(pic);
		Robolectric.setupContentProvider(MediaPictureTest.Gallery.class, "media");

		ChatNewActivity main = openMain("101");
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
		waitFor("the feed", () -> find(feed, "Acme signed the yearly contract.") != null);
		tapShown(feed, R.id.imageView_plus);
		IssueNewsActivity issue = follow(feed, IssueNewsActivity.class);

		tapShown(issue, R.id.iv_addImg);
		// the Upload sheet at the screen's foot: its album choice
		IssueNewsGroupPhotoActivity sheet = sheet(follow(issue, IssueNewsGroupPhotoActivity.class));
		click(find(sheet, sheet.getString(R.string.lbl_choose_from_album)));
		MyIMGEditActivity editor = follow(sheet, MyIMGEditActivity.class);
		PhotoSelectActivity picker = NewsPublishJobTest.forResult(editor, PhotoSelectActivity.class);
		// the picker's shown cell ticked through its mark, its OK, then the editor's Send
		GridView grid = picker.findViewById(R.id.gv);
		waitFor("the gallery's picture", () -> grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);
		tapShown(grid.getChildAt(0), R.id.iv_isSelected);
		tapShown(picker, R.id.tv_sure);
		NewsPublishJobTest.handBack(editor, picker);
		click(find(editor, editor.getString(R.string.send)));

		click(hinted(issue.getWindow().getDecorView(), issue.getString(R.string.Please_enter_News)));
		EnterTextActivity text = NewsPublishJobTest.forResult(issue, EnterTextActivity.class);
		((EditText) text.findViewById(R.id.editText1)).setText("The new showroom, from the street.");
		// the confirm in the action bar, through its word
		click(barWord(text, R.string.sure));
		NewsPublishJobTest.handBack(issue, text);
		click(find(issue, issue.getString(R.string.send)));
		waitFor("the sent screen", () -> {
			for (Intent i; (i = shadowOf(issue).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(NewsSendSuccessActivity.class.getName())) {
					return true;
				}
			}
			return false;
		});

		// stored with the post: the picture the server keeps
		JsonObject post = null;
		for (JsonElement e : backend.state("news_posts")) {
			if ("The new showroom, from the street.".equals(e.getAsJsonObject().get("msubject").getAsString())) {
				post = e.getAsJsonObject();
			}
		}
		JsonObject elem = post.getAsJsonArray("collections").get(0).getAsJsonObject().getAsJsonArray("elems").get(0).getAsJsonObject();
		byte[] kept = backend.file(elem.get("url").getAsString());
		Bitmap stored = BitmapFactory.decodeByteArray(kept, 0, kept.length);
		assertEquals(64, stored.getWidth());
		assertEquals(48, stored.getHeight());

		// Bob's feed shows the post with its picture, and so does its detail
		ChatNewActivity bobsMain = openMain("102");
		NewListMainActivity bobs = Robolectric.buildActivity(NewListMainActivity.class, new Intent(bobsMain, NewListMainActivity.class)).setup().get();
		waitFor("the post in Bob's feed", () -> find(bobs, "The new showroom, from the street.") != null);
		View row = NewsFeedJobTest.row(find(bobs, "The new showroom, from the street."));
		GridView pictures = row.findViewById(R.id.gv);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		assertEquals(1, pictures.getAdapter().getCount());
		click(find(row, row.getContext().getString(R.string.comment_level1)));
		NewsActivity detail = follow(bobs, NewsActivity.class);
		waitFor("the detail's picture", () -> {
			GridView gv = detail.findViewById(R.id.gv);
			return find(detail, "The new showroom, from the street.") != null && gv != null && gv.getVisibility() == View.VISIBLE
					&& gv.getAdapter() != null && gv.getAdapter().getCount() == 1;
		});
	}
}
