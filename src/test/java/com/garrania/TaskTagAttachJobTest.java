package com.garrania;

import static com.garrania.TaskTestSupport.tap;
import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.matter.MatterLabelActivity;
import com.garrania.tagmanage.TagSelectActivity;
import com.garrania.work.TaskDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 9: an existing to-do is put under another tag from its detail (TagSelectActivity) and shows in that tag's list. */
@RunWith(RobolectricTestRunner.class)
public class TaskTagAttachJobTest extends AppTestBase {

	private ChatNewActivity main;

	private MatterLabelActivity openTag(String tag) throws Exception {
		if (text(main, tag) == null) { // the section opens at the first tap and stays open
			tap(TaskTestSupport.tagSection(main));
		}
		waitFor("the tag", () -> text(main, tag) != null);
		tap(text(main, tag));
		return follow(main, MatterLabelActivity.class);
	}

	@Test
	public void toDoMovedToAnotherTag() throws Exception {
		main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(1).performClick();
		waitFor("the tag section", () -> TaskTestSupport.tagSection(main) != null);
		MatterLabelActivity personal = openTag("Personal");
		waitFor("the to-do", () -> text(personal, "Order packing boxes") != null);
		View row = text(personal, "Order packing boxes");
		while (row.findViewById(R.id.view_item) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.view_item).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		TaskDetailActivity detail = follow(personal, TaskDetailActivity.class);
		waitFor("the task", () -> text(detail, "Order packing boxes") != null);

		TaskTestSupport.find(detail.getWindow().getDecorView(), Button.class, detail.getString(R.string.str_tag)).performClick();
		TagSelectActivity select = follow(detail, TagSelectActivity.class);
		TaskTestSupport.until(select, "the tags", () -> text(select, "Sales team") != null);
		tap(text(select, "Sales team"));
		select.findViewById(R.id.ll_sure).performClick();
		waitFor("filed under Sales team", () -> "501".equals(task(902).get("keywordtagid").getAsString()));
		detail.finish();
		personal.finish();
		Thread.sleep(1100); // the home drops a second tap within a second of the first

		MatterLabelActivity sales = openTag("Sales team");
		waitFor("the to-do in its new tag", () -> text(sales, "Order packing boxes") != null);
		assertEquals("Sales team", task(902).get("keywordcaption").getAsString());
	}

	private JsonObject task(int formdocid) {
		for (JsonElement e : backend.state("todos")) {
			if (e.getAsJsonObject().get("formdocid").getAsInt() == formdocid) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
