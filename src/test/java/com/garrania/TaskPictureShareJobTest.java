package com.garrania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.outShare.OutShareActivity;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.work.activity.IssueWorkActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Shared pictures: two pictures shared from another app (the host's ACTION_SEND_MULTIPLE) become a to-do with both pictures, each once. */
@RunWith(RobolectricTestRunner.class)
public class TaskPictureShareJobTest extends AppTestBase {

	static byte[] png(int w) throws Exception {
		ByteArrayOutputStream drawn = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", drawn);
		return drawn.toByteArray();
	}

	/** A picture the other app hands over by its address. */
	static Uri shared(String name, byte[] bytes) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		return Uri.fromFile(f);
	}

	/** The share screen → the quick to-do titled `title` → the editor, which lists `count` pictures → saved; the to-do's stored pictures. */
	static List<JsonObject> shareAndSave(com.garrania.backend.Backend backend, ChatNewActivity main, Intent send, String title, int count) throws Exception {
		OutShareActivity share = Robolectric.buildActivity(OutShareActivity.class, send.setClass(main, OutShareActivity.class)).setup().get();
		click(scrollTo(share, share.getString(R.string.lbl_open_board)));
		QuickToDoActivity quick = follow(share, QuickToDoActivity.class);
		waitFor("the tags", () -> QuickToDoActivity.tagid != null);
		((EditText) quick.findViewById(R.id.et_title)).setText(title);
		tapShown(quick, R.id.tv_new_send);
		TagManagementActivity tags = follow(quick, TagManagementActivity.class);
		IssueWorkActivity editor = follow(tags, IssueWorkActivity.class);
		// the editor's file row lists each picture once
		String row = TaskTestSupport.all(editor.getWindow().getDecorView(), android.widget.TextView.class, null).stream()
				.map(v -> v.getText().toString()).filter(t -> t.startsWith(editor.getString(R.string.Add_image))).findFirst().get();
		assertEquals(row, count + 1, row.split("\n").length);
		int seeded = backend.state("todos").size();
		click(scrollTo(editor, editor.getString(R.string.send)));
		waitFor("the to-do saved", () -> backend.state("todos").size() == seeded + 1);
		JsonObject task = backend.state("todos").get(seeded).getAsJsonObject();
		assertEquals(title, task.get("msubject").getAsString());
		String docId = task.get("formdocid").getAsString();
		List<JsonObject> files = new ArrayList<>();
		waitFor("the pictures stored", () -> {
			files.clear();
			for (JsonElement e : backend.state("task_comments")) {
				if (docId.equals(e.getAsJsonObject().get("docId").getAsString()) && e.getAsJsonObject().has("file")) {
					files.add(e.getAsJsonObject());
				}
			}
			return files.size() == count;
		});
		return files;
	}

	@Test
	public void sharedPicturesBecomeAToDo() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		ArrayList<Uri> uris = new ArrayList<>();
		List<byte[]> pictures = new ArrayList<>();
		for (int i = 1; i <= 2; i++) {
			pictures.add(png(30 + i));
			uris.add(shared("shelf" + i + ".png", pictures.get(i - 1)));
		}
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		List<JsonObject> files = shareAndSave(backend, main, send, "Empty shelves", 2);
		// each stored once, the picture shared with its width
		assertEquals(java.util.Set.of("31", "32"), java.util.Set.of(files.get(0).get("imageW").getAsString(), files.get(1).get("imageW").getAsString()));
		for (JsonObject f : files) {
			assertEquals("image/png", f.get("mime").getAsString());
			assertArrayEquals(pictures.get(Integer.valueOf(f.get("imageW").getAsString()) - 31), backend.file(f.get("file").getAsString()));
		}
	}
}
