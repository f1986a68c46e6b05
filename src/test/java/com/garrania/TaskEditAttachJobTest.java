package com.garrania;

import static com.garrania.TaskTestSupport.tap;
import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.garrania.matter.MatterLabelActivity;
import com.garrania.work.TaskDetailActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * A task edit: a picture added in the task editor while editing a task is stored with it. Its own class: the
 * app's upload address (fileupinfo.Config) is fixed when that class loads, so one JVM holds one test that uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskEditAttachJobTest extends AppTestBase {

	private MatterLabelActivity openTag(String user, String tag) throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, user, "4,3");
		TaskTestSupport.tapBottomTabWord(main, R.string.FOLLOWING);
		waitFor("the tag section", () -> TaskTestSupport.tagSection(main) != null);
		tap(TaskTestSupport.scrolledTo(TaskTestSupport.tagSection(main)));
		waitFor("the tag", () -> text(main, tag) != null);
		tap(scrollTo(main, tag));
		return follow(main, MatterLabelActivity.class);
	}

	private TaskDetailActivity openFromList(MatterLabelActivity list, String subject) throws Exception {
		waitFor("the row", () -> text(list, subject) != null);
		View row = text(list, subject);
		while (row.findViewById(R.id.view_item) == null) {
			row = (View) row.getParent();
		}
		tapShown(TaskTestSupport.scrolledTo(row.findViewById(R.id.view_item)), R.id.view_item);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		TaskDetailActivity detail = follow(list, TaskDetailActivity.class);
		waitFor("the task", () -> text(detail, subject) != null);
		return detail;
	}

	@Test
	public void aPictureAddedWhileEditingIsStoredWithTheTask() throws Exception {
		// the host: the user lets the app read the storage, and the gallery holds one picture
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
		java.io.ByteArrayOutputStream drawn = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", drawn);
		File pic = new File(new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "Shelves"), "shelf.jpg");
		pic.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(pic)) {
			out.write(drawn.toByteArray());
		}
		MediaPictureTest.Gallery.files.clear();
		MediaPictureTest.Gallery.files.add(pic);
		org.robolectric.Robolectric.setupContentProvider(MediaPictureTest.Gallery.class, "media");

		// the creator opens her task's editor from its detail and adds the picture through the file row
		TaskDetailActivity detail = openFromList(openTag("101", "Sales team"), "Prepare the quarterly report");
		click(find(detail, "Prepare the quarterly report"));
		com.garrania.work.activity.IssueWorkActivity edit = follow(detail, com.garrania.work.activity.IssueWorkActivity.class);
		click(scrollTo(edit, edit.getString(R.string.Add_image)));
		com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity photo = sheet(follow(edit, com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity.class));
		click(find(photo, photo.getString(R.string.lbl_choose_from_album)));
		com.brirovex.MyIMGEditActivity editor = follow(photo, com.brirovex.MyIMGEditActivity.class);
		final org.robolectric.shadows.ShadowActivity.IntentForResult[] asked = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
		waitFor("the picker", () -> (asked[0] = shadowOf(editor).getNextStartedActivityForResult()) != null);
		com.dorrilix.ui.PhotoSelectActivity picker = org.robolectric.Robolectric.buildActivity(com.dorrilix.ui.PhotoSelectActivity.class, asked[0].intent).setup().get();
		android.widget.GridView grid = picker.findViewById(R.id.gv);
		waitFor("the gallery's picture", () -> grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);
		tapShown(grid.getChildAt(0), R.id.iv_isSelected);
		tapShown(picker, R.id.tv_sure);
		shadowOf(editor).receiveResult(asked[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// the editor's confirm (its word for a picture handed back to the task editor)
		click(find(editor, editor.getString(R.string.sure)));
		waitFor("the picture listed", () -> scrollTo(edit, "*" + edit.getString(R.string.Add_image) + "\n") != null);

		int seeded = backend.state("task_comments").size();
		click(scrollTo(edit, edit.getString(R.string.send)));
		waitFor("the picture stored with the task", () -> {
			for (JsonElement e : backend.state("task_comments")) {
				if ("901".equals(e.getAsJsonObject().get("docId").getAsString()) && e.getAsJsonObject().has("file")) {
					return true;
				}
			}
			return false;
		});
		assertEquals(seeded + 1, backend.state("task_comments").size());
	}
}
