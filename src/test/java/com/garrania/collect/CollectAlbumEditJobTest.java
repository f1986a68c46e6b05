package com.garrania.collect;

import static com.garrania.collect.CollectHistoryJobTest.find;
import static com.garrania.collect.CollectTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;

/** A picture from the phone added to a collection (company page → collect link → upload → pick → editor → send). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollectAlbumEditJobTest extends AppTestBase {

	@Test
	public void aPictureFromThePhoneIsUploadedWithTheRemarkTypedForIt() throws Exception {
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
		MediaPictureTest.Gallery.files.clear();
	}
}
