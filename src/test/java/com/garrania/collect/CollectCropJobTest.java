package com.garrania.collect;

import static com.garrania.collect.CollectTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;

import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.AppTestBase;
import com.garrania.MediaPictureTest;
import com.garrania.R;
import com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity;
import com.garrania.send.ClipLocalActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashMap;

/** A collection whose link fixes a picture size (width, height): the picked picture is cut out and sent at that size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectCropJobTest extends AppTestBase {

	@Test
	public void aPictureIsCutOutAndSentAtTheCollectionsSize() throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Shop");
		MediaPictureTest.Gallery.files.clear();
		MediaPictureTest.Gallery.files.add(jpeg(new File(dir, "sign.jpg"), Color.RED));
		Robolectric.setupContentProvider(MediaPictureTest.Gallery.class, "media");
		HashMap<String, String> size = new HashMap<>();
		size.put("width", "40");
		size.put("height", "30");
		CollectActivity album = openAlbum(backend, size);

		IssueNewsGroupPhotoActivity sheet = uploadSheet(album);
		click(find(sheet, sheet.getString(R.string.lbl_choose_from_album)));
		PhotoSelectActivity picker = follow(sheet, PhotoSelectActivity.class);
		pickTheOnlyFile(picker);
		returnResult(sheet, picker);
		CollectClipActivity clip = follow(sheet, CollectClipActivity.class);
		ClipLocalActivity cut = follow(clip, ClipLocalActivity.class);
		click(find(cut, cut.getString(R.string.cut_out)));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		click(find(cut, cut.getString(R.string.Save)));
		returnResult(clip, cut);

		waitFor("the stored picture", () -> backend.state("collect_elems").size() == 3);
		JsonObject e = backend.state("collect_elems").get(2).getAsJsonObject();
		assertEquals(701, e.get("collect_id").getAsInt());
		byte[] sent = backend.file(e.get("url").getAsString());
		Bitmap b = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		assertEquals(40, b.getWidth());
		assertEquals(30, b.getHeight());
		MediaPictureTest.Gallery.files.clear();
	}
}
