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

/** Job 10, pictures: two pictures shared from another app (the host's ACTION_SEND_MULTIPLE) become a to-do with both pictures. */
@RunWith(RobolectricTestRunner.class)
public class TaskPictureShareJobTest extends AppTestBase {

	private static byte[] png(int w) throws Exception {
		ByteArrayOutputStream drawn = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", drawn);
		return drawn.toByteArray();
	}

	@Test
	public void sharedPicturesBecomeAToDo() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		// the pictures the other app shares: files it hands over by their address
		ArrayList<Uri> uris = new ArrayList<>();
		List<byte[]> pictures = new ArrayList<>();
		for (int i = 1; i <= 2; i++) {
			byte[] bytes = png(30 + i);
			File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "shelf" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(bytes);
			}
			pictures.add(bytes);
			uris.add(Uri.fromFile(f));
		}
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		OutShareActivity share = Robolectric.buildActivity(OutShareActivity.class, send.setClass(main, OutShareActivity.class)).setup().get();
		share.findViewById(R.id.tv_to_dform).performClick();
		QuickToDoActivity quick = follow(share, QuickToDoActivity.class);
		waitFor("the tags", () -> QuickToDoActivity.tagid != null);
		((EditText) quick.findViewById(R.id.et_title)).setText("Empty shelves");
		quick.findViewById(R.id.tv_new_send).performClick();
		TagManagementActivity tags = follow(quick, TagManagementActivity.class);
		IssueWorkActivity editor = follow(tags, IssueWorkActivity.class);
		int seeded = backend.state("todos").size();
		TaskTestSupport.find(editor.getWindow().getDecorView(), Button.class, null).performClick();
		waitFor("the to-do saved", () -> backend.state("todos").size() == seeded + 1);
		JsonObject task = backend.state("todos").get(seeded).getAsJsonObject();
		assertEquals("Empty shelves", task.get("msubject").getAsString());
		String docId = task.get("formdocid").getAsString();
		List<JsonObject> files = new ArrayList<>();
		// both pictures among the to-do's files (the share screen and the quick to-do each copy them: they come twice)
		waitFor("both pictures stored", () -> {
			files.clear();
			java.util.Set<String> widths = new java.util.HashSet<>();
			for (JsonElement e : backend.state("task_comments")) {
				if (docId.equals(e.getAsJsonObject().get("docId").getAsString()) && e.getAsJsonObject().has("file")) {
					files.add(e.getAsJsonObject());
					widths.add(e.getAsJsonObject().get("imageW").getAsString());
				}
			}
			return widths.contains("31") && widths.contains("32");
		});
		// each stored picture is the one shared with its width
		for (JsonObject f : files) {
			assertEquals("image/png", f.get("mime").getAsString());
			assertArrayEquals(pictures.get(Integer.valueOf(f.get("imageW").getAsString()) - 31), backend.file(f.get("file").getAsString()));
		}
	}
}
