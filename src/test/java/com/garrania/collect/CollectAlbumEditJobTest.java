package com.garrania.collect;

import static com.garrania.collect.CollectHistoryJobTest.find;
import static com.garrania.collect.CollectTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.GridView;

import com.brirovex.MyIMGEditActivity;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.MediaPictureTest;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;

/** A picture from the phone added to a collection (company page → collect link → upload → pick → editor → send), then seen full screen and made its cover. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollectAlbumEditJobTest extends AppTestBase {

	/** The picture the viewer shows on the screen (its shown page's picture), or null while it loads. */
	private static android.graphics.Bitmap shownPicture(MediaPagerActivity pager) {
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
		views.add(pager.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View v = views.poll();
			if (v.getId() == R.id.iv_image && onScreen(v) && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
				return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				views.add(((ViewGroup) v).getChildAt(i));
			}
		}
		return null;
	}

	@Test
	public void aPictureFromThePhoneIsUploadedWithItsRemarkShownFullScreenAndMadeTheCover() throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Shop");
		MediaPictureTest.Gallery.files.clear();
		MediaPictureTest.Gallery.files.add(jpeg(new File(dir, "shelf.jpg"), Color.GREEN));
		Robolectric.setupContentProvider(MediaPictureTest.Gallery.class, "media");
		CollectActivity album = openAlbum(backend, new HashMap<>());

		// upload → the sheet → "select picture" → the editor's picker → one picture → the editor
		IssueNewsGroupPhotoActivity sheet = uploadSheet(album);
		click(find(sheet, sheet.getString(R.string.lbl_choose_from_album)));
		MyIMGEditActivity editor = follow(sheet, MyIMGEditActivity.class);
		PhotoSelectActivity picker = follow(editor, PhotoSelectActivity.class);
		waitFor("the gallery's picture", () -> ((GridView) picker.findViewById(R.id.gv)).getChildCount() == 1);
		// the picker's foot: its folder button's word whole on one line beside Original image, Preview, OK
		assertEquals(1, find(picker, picker.getString(R.string.tap_albums)).getLineCount());
		com.garrania.StartApp.png("Collect-PhotoSelect-pictures", picker.getWindow().getDecorView());
		pickTheOnlyFile(picker);
		returnResult(editor, picker);
		((EditText) editor.findViewById(R.id.et_remark)).setText("New shelf");
		// the editor's Send, through its word
		org.junit.Assert.assertTrue(onScreen(editor.findViewById(R.id.tv_send)));
		click(find(editor, editor.getString(R.string.send)));

		waitFor("the stored picture", () -> elem(backend, "subject", "New shelf") != null);
		JsonObject e = elem(backend, "subject", "New shelf");
		assertEquals(701, e.get("collect_id").getAsInt());
		assertNotNull(backend.file(e.get("url").getAsString()));
		waitFor("the picture's row", () -> find(album.getWindow().getDecorView(), "*New shelf") != null);
		waitFor("the picture uploaded", () -> CollectActivity.entitys.get(CollectActivity.entitys.size() - 1).getUploadStatus()
				== com.garrania.collect.bean.FileUploadEnum.UPLOAD_SUCCESS);

		// its row opens the viewer, which shows the green picture; Set as cover makes it the album's cover
		tapShown(row(album.getWindow().getDecorView(), "*New shelf"), R.id.iv_target);
		ActivityController<MediaPagerActivity> viewer = viewer(album);
		MediaPagerActivity pager = viewer.get();
		waitFor("the picture full screen", () -> shownPicture(pager) != null);
		int centre = shownPicture(pager).getPixel(shownPicture(pager).getWidth() / 2, shownPicture(pager).getHeight() / 2);
		org.junit.Assert.assertTrue(Color.green(centre) > 200 && Color.red(centre) < 60 && Color.blue(centre) < 60);
		com.garrania.StartApp.png("Collect-uploaded-picture-viewer", pager.getWindow().getDecorView());
		click(find(pager, pager.getString(R.string.set_covered)));
		waitFor("the new cover", () -> backend.state("collections").get(0).getAsJsonObject().get("wfemltableid").equals(e.get("wfemltableid")));
		coverNotice(pager);

		// the viewer closed: the album marks the new picture as its cover, the old one no longer
		tapShown(pager, R.id.iv_close);
		org.junit.Assert.assertTrue(pager.isFinishing());
		viewer.pause().stop().destroy();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View decor = album.getWindow().getDecorView();
		org.junit.Assert.assertTrue(onScreen(row(decor, "*New shelf").findViewById(R.id.iv_cover)));
		org.junit.Assert.assertFalse(onScreen(row(decor, "*Front window").findViewById(R.id.iv_cover)));
		com.garrania.StartApp.png("Collect-album-new-cover", decor);
		MediaPictureTest.Gallery.files.clear();
	}

	@Test
	public void aRemarkWithAHashAndAnAmpersandIsStoredWhole() throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Shop");
		MediaPictureTest.Gallery.files.clear();
		MediaPictureTest.Gallery.files.add(jpeg(new File(dir, "till.jpg"), Color.BLUE));
		Robolectric.setupContentProvider(MediaPictureTest.Gallery.class, "media");
		CollectActivity album = openAlbum(backend, new HashMap<>());
		IssueNewsGroupPhotoActivity sheet = uploadSheet(album);
		click(find(sheet, sheet.getString(R.string.lbl_choose_from_album)));
		MyIMGEditActivity editor = follow(sheet, MyIMGEditActivity.class);
		PhotoSelectActivity picker = follow(editor, PhotoSelectActivity.class);
		waitFor("the gallery's picture", () -> ((GridView) picker.findViewById(R.id.gv)).getChildCount() == 1);
		pickTheOnlyFile(picker);
		returnResult(editor, picker);
		((EditText) editor.findViewById(R.id.et_remark)).setText("Till #2 & shelf");
		click(find(editor, editor.getString(R.string.send)));

		waitFor("the stored picture", () -> backend.state("collect_elems").size() == 3);
		assertEquals("Till #2 & shelf", backend.state("collect_elems").get(2).getAsJsonObject().get("subject").getAsString());
		MediaPictureTest.Gallery.files.clear();
	}
}
