package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;

import com.brirovex.MyIMGEditActivity;
import com.dorrilix.ui.PhotoSelectActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Deleting one of the picked pictures in the editor: the others are sent as they were. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone: the rooms scroll as a user does
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaEditorDeleteTest extends MediaTestSupport {

	@Test
	public void afterTheSecondOfThreePicturesIsDeletedATurnKeepsTheOtherTwo() throws Exception {
		grantAll();
		MediaPictureTest.Gallery.files.clear();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trip");
		MediaPictureTest.Gallery.files.add(write(new File(dir, "red.jpg"), MediaPictureTest.jpeg(Color.RED)));
		MediaPictureTest.Gallery.files.add(write(new File(dir, "green.jpg"), MediaPictureTest.jpeg(Color.GREEN)));
		MediaPictureTest.Gallery.files.add(write(new File(dir, "blue.jpg"), MediaPictureTest.jpeg(Color.BLUE)));
		Robolectric.setupContentProvider(MediaPictureTest.Gallery.class, "media");
		try {
			ChatActivity chat = openSalesChat("101");
			PhotoSelectActivity picker = pickFromGallery(chat);
			GridView grid = picker.findViewById(R.id.gv);
			waitFor("the gallery's pictures", () -> grid.getChildCount() == 3);
			for (int i = 0; i < 3; i++) {
				tapShown(grid.getChildAt(i), R.id.iv_isSelected);
			}
			click(find(picker, "OK"));
			returnResult(chat, picker);
			MyIMGEditActivity editor = follow(chat, MyIMGEditActivity.class);
			List<String> kept = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				kept.add(colour(editor.images.get(i).bitmap));
			}
			// Alice goes to the second picture by its thumbnail, deletes it, then uses a tool on the page shown
			androidx.recyclerview.widget.RecyclerView thumbs = editor.findViewById(R.id.recyclerView);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			click(thumbs.getChildAt(1));
			kept.remove(1);
			tapShown(editor, R.id.btn_recycle);
			tap(editor, "Doodle");
			tap(editor, "Doodle");
			tap(editor, "Send");
			waitFor("two stored pictures", () -> pictureNotes().size() == 2);
			List<String> sent = new ArrayList<>();
			for (JsonObject n : pictureNotes()) {
				byte[] b = backend.file(n.get("file").getAsString());
				sent.add(colour(android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length)));
			}
			java.util.Collections.sort(kept);
			java.util.Collections.sort(sent);
			assertEquals(kept, sent);
		} finally {
			MediaPictureTest.Gallery.files.clear();
		}
	}

	/** The picture's main colour, as a user names it. */
	private static String colour(Bitmap b) {
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.red(c) > 180 ? "red" : Color.green(c) > 180 ? "green" : Color.blue(c) > 180 ? "blue" : "other";
	}

	private List<JsonObject> pictureNotes() {
		List<JsonObject> out = new ArrayList<>();
		backend.state("notes").forEach(e -> {
			if (e.getAsJsonObject().has("mime") && e.getAsJsonObject().get("mime").getAsString().startsWith("image/")) {
				out.add(e.getAsJsonObject());
			}
		});
		return out;
	}
}
