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
import com.garrania.tagmanage.TagSelectActivity;
import com.garrania.work.TaskDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** An existing to-do is put under another tag from its detail (TagSelectActivity) and shows in that tag's list. */
@RunWith(RobolectricTestRunner.class)
public class TaskTagAttachJobTest extends AppTestBase {

	private ChatNewActivity main;

	private MatterLabelActivity openTag(String tag) throws Exception {
		if (text(main, tag) == null) { // the section opens at the first tap and stays open
			tap(TaskTestSupport.scrolledTo(TaskTestSupport.tagSection(main)));
		}
		waitFor("the tag", () -> text(main, tag) != null);
		tap(scrollTo(main, tag));
		return follow(main, MatterLabelActivity.class);
	}

	@Test
	public void toDoMovedToAnotherTag() throws Exception {
		main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tapBottomTabWord(main, R.string.FOLLOWING);
		waitFor("the tag section", () -> TaskTestSupport.tagSection(main) != null);
		MatterLabelActivity personal = openTag("Personal");
		waitFor("the to-do", () -> text(personal, "Order packing boxes") != null);
		tapShown(TaskTestSupport.scrolledTo(TaskTestSupport.rowOf(text(personal, "Order packing boxes"), R.id.view_item)), R.id.view_item);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		TaskDetailActivity detail = follow(personal, TaskDetailActivity.class);
		waitFor("the task", () -> text(detail, "Order packing boxes") != null);

		click(find(detail, detail.getString(R.string.str_tag)));
		TagSelectActivity select = follow(detail, TagSelectActivity.class);
		TaskTestSupport.until(select, "the tags", () -> text(select, "Sales team") != null);
		tap(text(select, "Sales team"));
		click(find(select, select.getString(R.string.str_ok)));
		waitFor("filed under Sales team", () -> "501".equals(task(902).get("keywordtagid").getAsString()));
		detail.finish();
		personal.finish();
		Thread.sleep(1100); // the home drops a second tap within a second of the first

		MatterLabelActivity sales = openTag("Sales team");
		waitFor("the to-do in its new tag", () -> text(sales, "Order packing boxes") != null);
		assertEquals("Sales team", task(902).get("keywordcaption").getAsString());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void aListViewSavedWithNoNameShowsTheNameFieldsHint() throws Exception {
		main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tapBottomTabWord(main, R.string.FOLLOWING);
		waitFor("the tag section", () -> TaskTestSupport.tagSection(main) != null);
		MatterLabelActivity sales = openTag("Sales team");
		TaskTestSupport.until(sales, "the list's Save", () -> find(sales, sales.getString(R.string.Save)) != null);
		click(find(sales, sales.getString(R.string.Save)));
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		click(find(dialog, sales.getString(R.string.str_new)));
		shadowOf(Looper.getMainLooper()).idle();
		click(find(dialog, sales.getString(R.string.Save)));
		assertEquals(sales.getString(R.string.Please_enter_the_list_name), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void aTagSetSavedWithNoNameShowsTheNameFieldsHint() throws Exception {
		main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tapBottomTabWord(main, R.string.FOLLOWING);
		waitFor("the tag section", () -> TaskTestSupport.tagSection(main) != null);
		MatterLabelActivity sales = openTag("Sales team");
		// the saved views' strip: its ✚ keeps the list's view as a named set, shown in the strip with its pencil
		TaskTestSupport.until(sales, "the strip's add", () -> find(sales, "\u271a") != null);
		tapUntil("the set stored", () -> backend.state("todo_tag_sets").size() > 0, () -> find(sales, "\u271a"));
		String name = backend.state("todo_tag_sets").get(0).getAsJsonObject().get("setname").getAsString();
		TaskTestSupport.until(sales, "the set in the strip", () -> find(sales, name) != null);
		tapShown((android.view.View) find(sales, name).getParent(), R.id.iv_modify);
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof com.garrania.matter.my.TodoTagSetDialog);
		((android.widget.EditText) dialog.findViewById(R.id.et)).setText("");
		click(find(dialog.getWindow().getDecorView(), sales.getString(R.string.Save)));
		assertEquals(sales.getString(R.string.Please_enter_the_list_name), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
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
