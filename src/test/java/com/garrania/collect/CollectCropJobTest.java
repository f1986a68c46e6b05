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
@Config(qualifiers = "w400dp-h3000dp")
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

		album.findViewById(R.id.re_upload).performClick();
		IssueNewsGroupPhotoActivity sheet = follow(album, IssueNewsGroupPhotoActivity.class);
		sheet.findViewById(R.id.ll_select_image).performClick();
		PhotoSelectActivity picker = follow(sheet, PhotoSelectActivity.class);
		GridView grid = picker.findViewById(R.id.gv);
		waitFor("the gallery's picture", () -> grid.getAdapter().getCount() == 1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_isSelected).performClick();
		picker.findViewById(R.id.tv_sure).performClick();
		returnResult(sheet, picker);
		CollectClipActivity clip = follow(sheet, CollectClipActivity.class);
		ClipLocalActivity cut = follow(clip, ClipLocalActivity.class);
		cut.findViewById(R.id.tv_crop).performClick();
		cut.findViewById(R.id.linner_refresh).performClick();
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
