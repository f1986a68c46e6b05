package com.garrania;

import static com.garrania.TaskTestSupport.tap;
import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.backend.Backend;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.TaskEditDelActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The rules of the lists: a task's detail, its discussion seen by the other members, its state changes. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailJobTest extends AppTestBase {

	private ChatNewActivity main;

	private MatterLabelActivity openTag(String user, String tag) throws Exception {
		main = TaskTestSupport.openMainScreen(backend, user, "4,3");
		TaskTestSupport.tapBottomTabWord(main, R.string.FOLLOWING);
		waitFor("the tag section", () -> TaskTestSupport.tagSection(main) != null);
		tap(TaskTestSupport.scrolledTo(TaskTestSupport.tagSection(main)));
		waitFor("the tag", () -> text(main, tag) != null);
		tap(scrollTo(main, tag));
		return follow(main, MatterLabelActivity.class);
	}

	/** The row of a to-do in a list: the part of the row with the given id. */
	private static View rowPart(TextView subject, int id) {
		View row = subject;
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(id);
	}

	private JsonObject task(int formdocid) {
		for (JsonElement e : backend.state("todos")) {
			if (e.getAsJsonObject().get("formdocid").getAsInt() == formdocid) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private TaskDetailActivity openFromList(MatterLabelActivity list, String subject) throws Exception {
		waitFor("the row", () -> text(list, subject) != null);
		tapShown(TaskTestSupport.scrolledTo(rowPart(text(list, subject), R.id.view_item)), R.id.view_item);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		TaskDetailActivity detail = follow(list, TaskDetailActivity.class);
		waitFor("the task", () -> text(detail, subject) != null);
		return detail;
	}

	@Test
	public void detailCommentsSeenByOthersAndArchive() throws Exception {
		MatterLabelActivity list = openTag("101", "Sales team");
		TaskDetailActivity detail = openFromList(list, "Prepare the quarterly report");
		View page = detail.getWindow().getDecorView();
		TaskTestSupport.find(page, EditText.class, null).setText("Draft is in the shared folder");
		click(find(page, detail.getString(R.string.send)));
		waitFor("the comment shown", () -> text(detail, "Draft is in the shared folder") != null);

		// a picture: the host's picker answers with a file the app copies and uploads as a multipart form
		java.io.ByteArrayOutputStream drawn = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", drawn);
		byte[] png = drawn.toByteArray();
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chart.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(png);
		}
		click(find(page, "+"));
		Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitFor("the picture stored", () -> backend.state("task_comments").size() == 2);
		JsonObject pic = backend.state("task_comments").get(1).getAsJsonObject();
		assertEquals("image/png", pic.get("mime").getAsString());
		assertArrayEquals(png, backend.file(pic.get("file").getAsString()));
		assertEquals("40", pic.get("imageW").getAsString());

		// bob, the executor, opens the task from his list and sees the comment and the picture
		MatterLabelActivity bobsList = openTag("102", "Sales team");
		TaskDetailActivity bobs = openFromList(bobsList, "Prepare the quarterly report");
		// (the list shows its newest rows; the page's discussion holds both)
		TaskTestSupport.until(bobs, "the comments for bob", () -> bobs.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof com.garrania.work.TaskDetailFragment).map(f -> ((com.garrania.work.TaskDetailFragment) f).adapter)
				.anyMatch(a -> a.getCount() == 2 && "Draft is in the shared folder".equals(a.getItem(0).getMessage())
						&& "image/png".equals(a.getItem(1).getMime())));
		bobs.finish();
		bobsList.finish();

		// the creator archives a to-do from its detail's menu
		MatterLabelActivity personal = openTag("101", "Personal");
		TaskDetailActivity boxes = openFromList(personal, "Order packing boxes");
		click(find(boxes, boxes.getString(R.string.str_more)));
		TaskEditDelActivity menu = follow(boxes, TaskEditDelActivity.class);
		// the menu's window sits at the screen's foot (y the screen height); Robolectric does not keep it on the screen
		AppTestBase.sheet(menu);
		tapShown(menu, R.id.bt_unarchive);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor("archived", () -> task(902).get("wfstateseq").getAsInt() == 6);
	}

	@Test
	public void readListShowsWhoReadAComment() throws Exception {
		MatterLabelActivity list = openTag("101", "Sales team");
		TaskDetailActivity detail = openFromList(list, "Prepare the quarterly report");
		TaskTestSupport.find(detail.getWindow().getDecorView(), EditText.class, null).setText("Figures by Friday");
		click(find(detail, detail.getString(R.string.send)));
		waitFor("the comment stored", () -> backend.state("task_comments").size() == 1);
		JsonObject comment = backend.state("task_comments").get(0).getAsJsonObject();

		// the comment's read list: bob, the other member, has not read it yet (offered for urging)
		TaskTestSupport.until(detail, "the comment (the box cleared)", () -> text(detail, "Figures by Friday") != null && !(text(detail, "Figures by Friday") instanceof EditText));
		TextView count = (TextView) rowPart(text(detail, "Figures by Friday"), R.id.task_chat_readcount);
		TaskTestSupport.until(detail, "the read count", () -> count.isShown() && "0".equals(count.getText().toString()));
		tap(count);
		com.garrania.work.HavaReadedActivity readers = follow(detail, com.garrania.work.HavaReadedActivity.class);
		TaskTestSupport.until(readers, "bob in the read list", () -> text(readers, "Bob Li") != null);
		assertEquals(View.VISIBLE, rowPart(text(readers, "Bob Li"), R.id.ll_push).getVisibility());

		// bob opens the task: the server keeps that he read alice's comment
		MatterLabelActivity bobsList = openTag("102", "Sales team");
		openFromList(bobsList, "Prepare the quarterly report").finish();
		waitFor("bob's reading kept", () -> comment.has("read_by") && comment.getAsJsonObject("read_by").has("102"));
		bobsList.finish();

		// alice, back in her app, refreshes her read list: bob has read it, with the time he did
		TaskTestSupport.openMainScreen(backend, "101", "4,3");
		tapShown(readers, R.id.ll_fresh);
		TaskTestSupport.until(readers, "bob read it", () -> text(readers, "Bob Li") != null
				&& rowPart(text(readers, "Bob Li"), R.id.ll_hava_read).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rowPart(text(readers, "Bob Li"), R.id.ll_push).getVisibility());
		assertTrue(((TextView) rowPart(text(readers, "Bob Li"), R.id.tv_readtime)).getText().length() > 0);
		assertEquals("1" + readers.getString(R.string.ren) + readers.getString(R.string.have_read),
				((TextView) readers.findViewById(R.id.task_chat_readcount)).getText().toString());

		// and her comment in the task shows one reader
		readers.finish();
		TaskDetailActivity again = openFromList(openTag("101", "Sales team"), "Prepare the quarterly report");
		TaskTestSupport.until(again, "one reader", () -> text(again, "Figures by Friday") != null
				&& "1".equals(((TextView) rowPart(text(again, "Figures by Friday"), R.id.task_chat_readcount)).getText().toString()));
	}

	@Test
	public void theReadListLeftByBackReleasesItsVoicePlayer() throws Exception {
		TaskDetailActivity detail = openFromList(openTag("101", "Sales team"), "Prepare the quarterly report");
		TaskTestSupport.find(detail.getWindow().getDecorView(), EditText.class, null).setText("Figures by Friday");
		click(find(detail, detail.getString(R.string.send)));
		TaskTestSupport.until(detail, "the comment (the box cleared)", () -> text(detail, "Figures by Friday") != null && !(text(detail, "Figures by Friday") instanceof EditText));
		TextView count = (TextView) rowPart(text(detail, "Figures by Friday"), R.id.task_chat_readcount);
		TaskTestSupport.until(detail, "the read count", () -> count.isShown());
		tap(count);
		Intent[] open = new Intent[1];
		waitFor("the read list", () -> (open[0] = ShopTestSupport.started(detail, ".HavaReadedActivity")) != null);
		org.robolectric.android.controller.ActivityController<com.garrania.work.HavaReadedActivity> readers =
				org.robolectric.Robolectric.buildActivity(com.garrania.work.HavaReadedActivity.class, open[0]).setup();
		TaskTestSupport.until(readers.get(), "bob in the read list", () -> text(readers.get(), "Bob Li") != null);

		// back closes it, and the host destroys the closed screen: its player goes with it
		click(find(readers.get(), readers.get().getString(R.string.back)));
		assertTrue(readers.get().isFinishing());
		readers.pause().stop().destroy();
		android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(readers.get(), "mMediaPlayer");
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void refusedLeavesTheExecutorsListAndFinishedMovesToDone() throws Exception {
		// bob refuses the report alice gave him, from the status of his row
		MatterLabelActivity bobs = openTag("102", "Sales team");
		waitFor("bob's row", () -> text(bobs, "Prepare the quarterly report") != null);
		tapShown(TaskTestSupport.scrolledTo(rowPart(text(bobs, "Prepare the quarterly report"), R.id.ll_me_status)), R.id.ll_me_status);
		shadowOf(Looper.getMainLooper()).idle();
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		click(find(sheet, bobs.getString(R.string.str_absent)));
		waitFor("refused", () -> task(901).getAsJsonArray("members").get(1).getAsJsonObject().get("completed").getAsInt() == 4);
		bobs.finish();
		Thread.sleep(1100); // the list drops a second tap within a second of the first
		tap(scrollTo(main, "Sales team"));
		MatterLabelActivity again = follow(main, MatterLabelActivity.class);
		waitFor("bob's list again", () -> text(again, "Check the cold room") != null);
		assertNull(text(again, "Prepare the quarterly report"));
		again.finish();

		// alice, the creator, still has it, and finishes it: it shows as done
		MatterLabelActivity alices = openTag("101", "Sales team");
		waitFor("alice's row", () -> text(alices, "Prepare the quarterly report") != null);
		tapShown(TaskTestSupport.scrolledTo(rowPart(text(alices, "Prepare the quarterly report"), R.id.ll_status)), R.id.ll_status);
		waitFor("finished", () -> task(901).get("wfstateseq").getAsInt() == 5);
		TaskTestSupport.until(alices, "shown as done", () -> (text(alices, "Prepare the quarterly report").getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// and restarts it
		tapShown(TaskTestSupport.scrolledTo(rowPart(text(alices, "Prepare the quarterly report"), R.id.ll_status)), R.id.ll_status);
		waitFor("restarted", () -> task(901).get("wfstateseq").getAsInt() == 2);
		alices.finish();
	}

	@Test
	public void refusedToDoJoinedAgainFromItsRow() throws Exception {
		// bob: TODO tab → I participated → the report alice gave him; he refuses it from the row's status
		main = TaskTestSupport.openMainScreen(backend, "102", "4,3");
		TaskTestSupport.tapBottomTabWord(main, R.string.FOLLOWING);
		shadowOf(Looper.getMainLooper()).idle();
		tapShown(main, R.id.ll_join);
		MatterLabelActivity joined = follow(main, MatterLabelActivity.class);
		waitFor("bob's row", () -> text(joined, "Prepare the quarterly report") != null);
		tapShown(TaskTestSupport.scrolledTo(rowPart(text(joined, "Prepare the quarterly report"), R.id.ll_me_status)), R.id.ll_me_status);
		shadowOf(Looper.getMainLooper()).idle();
		click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), joined.getString(R.string.str_absent)));
		waitFor("refused", () -> task(901).getAsJsonArray("members").get(1).getAsJsonObject().get("completed").getAsInt() == 4);

		// the same row's status (he is no longer among its takers): he joins it again
		String join = joined.getString(R.string.str_participate);
		TaskTestSupport.until(joined, "the row redrawn with its join word", () -> text(joined, "Prepare the quarterly report") != null
				&& TaskTestSupport.find(rowPart(text(joined, "Prepare the quarterly report"), R.id.ll_me_status), TextView.class, join) != null);
		tapShown(TaskTestSupport.scrolledTo(rowPart(text(joined, "Prepare the quarterly report"), R.id.ll_me_status)), R.id.ll_me_status);
		waitFor("taking part again", () -> task(901).getAsJsonArray("members").get(1).getAsJsonObject().get("completed").getAsInt() != 4);
		waitFor("the server's answer shown", () -> "saved".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}
}
