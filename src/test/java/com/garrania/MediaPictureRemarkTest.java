package com.garrania;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;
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

/**
 * A picture sent to the chat with a remark is stored with that remark. Its own class: the app's upload address
 * (fileupinfo.Config) is fixed when that class loads, so one JVM holds one test that sends pictures.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone: the rooms scroll as a user does
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPictureRemarkTest extends MediaTestSupport {

	@Test
	public void aPictureSentWithARemarkIsStoredWithIt() throws Exception {
		grantAll();
		MediaPictureTest.Gallery.files.clear();
		MediaPictureTest.Gallery.files.add(write(new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trip"), "till.jpg"), MediaPictureTest.jpeg(Color.RED)));
		Robolectric.setupContentProvider(MediaPictureTest.Gallery.class, "media");

		ChatActivity chat = openSalesChat("101");
		PhotoSelectActivity picker = pickFromGallery(chat);
		GridView grid = picker.findViewById(R.id.gv);
		waitFor("the gallery's picture", () -> grid.getChildCount() == 1);
		tapShown(grid.getChildAt(0), R.id.iv_isSelected);
		click(find(picker, "OK"));
		returnResult(chat, picker);
		MyIMGEditActivity editor = follow(chat, MyIMGEditActivity.class);
		((EditText) editor.findViewById(R.id.et_remark)).setText("New till #2");
		tap(editor, "Send");

		waitFor("the stored picture", () -> pictures().size() == 1);
		assertEquals("New till #2", pictures().get(0).get("message").getAsString());
		MediaPictureTest.Gallery.files.clear();
	}

	private List<JsonObject> pictures() {
		List<JsonObject> out = new ArrayList<>();
		synchronized (backend.state("notes")) {
			backend.state("notes").forEach(e -> {
				if (e.getAsJsonObject().has("mime") && e.getAsJsonObject().get("mime").getAsString().startsWith("image/")) {
					out.add(e.getAsJsonObject());
				}
			});
		}
		return out;
	}
}
