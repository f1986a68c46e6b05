package com.garrania;

import static com.garrania.TaskTestSupport.tap;
import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrania.matter.MatterLabelActivity;
import com.garrania.work.ExecutorCCActivity;
import com.garrania.work.TaskDetailActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The creator marks one executor of the task complete from the task's members. */
@RunWith(RobolectricTestRunner.class)
public class TaskMarkCompleteJobTest extends AppTestBase {

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void creatorMarksAnotherExecutorComplete() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tapBottomTabWord(main, R.string.FOLLOWING);
		waitFor("the tag section", () -> section(main) != null);
		tap(section(main));
		waitFor("the tag", () -> text(main, "Sales team") != null);
		tap(scrollTo(main, "Sales team"));
		MatterLabelActivity list = follow(main, MatterLabelActivity.class);
		waitFor("the row", () -> text(list, "Prepare the quarterly report") != null);
		tapShown(TaskTestSupport.scrolledTo(TaskTestSupport.rowOf(text(list, "Prepare the quarterly report"), R.id.view_item)), R.id.view_item);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		TaskDetailActivity detail = follow(list, TaskDetailActivity.class);
		waitFor("the task", () -> text(detail, "Prepare the quarterly report") != null);
		click(find(detail, detail.getString(R.string.str_executor)));
		ExecutorCCActivity members = follow(detail, ExecutorCCActivity.class);
		TaskTestSupport.until(members, "bob's row", () -> text(members, "Bob Li") != null);
		String notDone = members.getString(R.string.str_undone);
		String done = members.getString(R.string.has_been_completed);
		assertEquals(notDone + "(2)", ((TextView) members.findViewById(R.id.tv_doing)).getText().toString());
		View bob = text(members, "Bob Li");
		while (bob.findViewById(R.id.ll_more2) == null) {
			bob = (View) bob.getParent();
		}
		tapShown(bob, R.id.ll_more2);
		shadowOf(Looper.getMainLooper()).idle();
		click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), members.getString(R.string.str_set_complete)));
		shadowOf(Looper.getMainLooper()).idle();
		click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), members.getString(R.string.str_set_complete)));
		// only bob moves to the done page; alice, the creator and an executor too, stays not done
		TaskTestSupport.until(members, "bob marked done", () -> (done + "(1)").equals(((TextView) members.findViewById(R.id.tv_done)).getText().toString()));
		assertEquals(notDone + "(1)", ((TextView) members.findViewById(R.id.tv_doing)).getText().toString());
		tapShown(members, R.id.ll_back);
		shadowOf(Looper.getMainLooper()).idle();
		// back on the task, alice's own button still offers to complete her part
		assertNotNull(scrollTo(detail, detail.getString(R.string.str_complete)));
		for (JsonElement t : backend.state("todos")) {
			if (t.getAsJsonObject().get("formdocid").getAsInt() == 901) {
				for (JsonElement m : t.getAsJsonObject().getAsJsonArray("members")) {
					assertEquals("102".equals(m.getAsJsonObject().get("id_user").getAsString()) ? 0 : 1, m.getAsJsonObject().get("completed").getAsInt());
				}
			}
		}
	}

	private static TextView section(ChatNewActivity main) {
		return TaskTestSupport.all(main.getWindow().getDecorView(), TextView.class, null).stream()
				.filter(v -> v.getText().toString().startsWith("Tags(")).findFirst().orElse(null);
	}
}
