package com.garrania;

import static com.garrania.TaskTestSupport.tap;
import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.matter.MatterLabelActivity;
import com.garrania.work.ExecutorCCActivity;
import com.garrania.work.TaskDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Urge: the creator urges an executor from the task's members. */
@RunWith(RobolectricTestRunner.class)
public class TaskUrgeJobTest extends AppTestBase {

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void creatorUrgesTheExecutor() throws Exception {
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
		TaskTestSupport.shot(detail, "TaskDetailButtons");
		click(find(detail, detail.getString(R.string.str_executor)));
		ExecutorCCActivity members = follow(detail, ExecutorCCActivity.class);
		TaskTestSupport.until(members, "bob's row", () -> text(members, "Bob Li") != null);
		View bob = text(members, "Bob Li");
		while (bob.findViewById(R.id.ll_push) == null) {
			bob = (View) bob.getParent();
		}
		tapShown(bob, R.id.ll_push);
		waitFor("the urge answered", () -> members.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
		JsonObject urge = backend.state("task_urges").get(0).getAsJsonObject();
		assertEquals("101", urge.get("userid").getAsString());
		assertEquals("102", urge.get("to").getAsString());
		assertEquals(901, urge.get("formdocid").getAsInt());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, bob.findViewById(R.id.ll_hava_push).getVisibility());
		TaskTestSupport.shot(members, "ExecutorsOnceUrged");
		// the name on one line, its badge whole beside it
		android.graphics.Rect badge = new android.graphics.Rect();
		assertTrue(bob.findViewById(R.id.iv_all_work).getGlobalVisibleRect(badge) && badge.width() == bob.findViewById(R.id.iv_all_work).getWidth());
		assertEquals(1, ((TextView) bob.findViewById(R.id.tv_username)).getLineCount());
	}

	private static TextView section(ChatNewActivity main) {
		return TaskTestSupport.all(main.getWindow().getDecorView(), TextView.class, null).stream()
				.filter(v -> v.getText().toString().startsWith("Tags(")).findFirst().orElse(null);
	}
}
