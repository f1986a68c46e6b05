package com.garrania;

import static com.garrania.TaskTestSupport.all;
import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.common.AndroidMethod;
import com.garrania.matter.MatterLabelActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TODO tab shows the user's tags with their open to-dos, the fixed lists with counts, and a tag's list page by page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TaskHomeJobTest extends AppTestBase {

	private static String countOf(TextView label) {
		View row = label;
		while (row.findViewById(R.id.tv_count) == null) {
			row = (View) row.getParent();
		}
		TextView count = row.findViewById(R.id.tv_count);
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}

	@Test
	public void tagsWithCountsAndATagsListByPages() throws Exception {
		// twelve more open to-dos under "Shop floor" (alice's and bob's tag), so its list has a second page
		JsonArray todos = backend.state("todos");
		JsonObject model = todos.get(1).getAsJsonObject();
		for (int i = 1; i <= 12; i++) {
			JsonObject t = model.deepCopy();
			t.addProperty("formdocid", 1000 + i);
			t.addProperty("msubject", "Shelf " + i);
			t.addProperty("keywordtagid", "602");
			todos.add(t);
		}
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tab(main, 1);
		waitFor("the tag section", () -> scrollTo(main, "*Tags(") != null);
		TaskTestSupport.shot(main, "TodoHome");
		click(find(main, "*Tags("));
		waitFor("the tags", () -> scrollTo(main, "Personal") != null && scrollTo(main, "Sales team") != null);
		TaskTestSupport.shot(main, "TodoHomeTags");
		// Sales team: the report and the cold room are open (the invoices are finished); Personal: the boxes
		assertEquals("2", countOf(scrollTo(main, "Sales team")));
		assertEquals("1", countOf(scrollTo(main, "Personal")));
		assertEquals("12", countOf(scrollTo(main, "Shop floor")));
		// unscheduled: the boxes and the twelve shelves
		waitFor("the fixed lists' counts", () -> "13".equals(((TextView) main.findViewById(R.id.tv_count_unscheduled)).getText().toString()));

		click(scrollTo(main, "Personal"));
		MatterLabelActivity personal = follow(main, MatterLabelActivity.class);
		waitFor("the tag's to-do", () -> find(personal, "Order packing boxes") != null);
		TaskTestSupport.shot(personal, "MatterLabelActivity");
		assertNull(text(personal, "Check the cold room"));
		// a tap on the row (beside its subject, which edits it in place) opens the to-do's detail
		View row = find(personal, "Order packing boxes");
		while (row.getId() != R.id.view_item) {
			row = (View) row.getParent();
		}
		click(find(row, ((TextView) row.findViewById(R.id.tv_name)).getText().toString()));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		assertEquals("902", follow(personal, com.garrania.work.TaskDetailActivity.class).getIntent().getStringExtra("docId"));
		personal.finish();

		Thread.sleep(1100); // the list drops a second tap within a second of the first
		click(scrollTo(main, "Shop floor"));
		MatterLabelActivity shop = follow(main, MatterLabelActivity.class);
		waitFor("the first page", () -> find(shop, "Shelf 12") != null);
		assertEquals(10, all(shop.getWindow().getDecorView(), TextView.class, null).stream().filter(v -> v.getText().toString().startsWith("Shelf ")).count());
		click(scrollTo(shop, "Tap to load more"));
		TaskTestSupport.until(shop, "the second page", () -> scrollTo(shop, "Shelf 2") != null);
		TaskTestSupport.until(shop, "the second page's last", () -> scrollTo(shop, "Shelf 1") != null);
		shop.finish();
		Thread.sleep(1100);

		// a to-do's tag, tapped elsewhere (another tab), opens that tag's list on the TODO tab: the main screen's target tag
		TaskTestSupport.tab(main, 0);
		AndroidMethod.goToLabelByLabelId(601, 902);
		MatterLabelActivity target = follow(main, MatterLabelActivity.class);
		waitFor("the target tag's to-do", () -> find(target, "Order packing boxes") != null);
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
	public void heldSidewaysTheTodoTabShowsTheListsBesideTheToDos() throws Exception {
		// the phone is held sideways
		shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_90);
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tab(main, 1);
		// the fixed lists and the tags on the left, the chosen list's to-dos on the right
		waitFor("the lists", () -> find(main, main.getString(R.string.lbl_participated)) != null);
		TaskTestSupport.shot(main, "TodoHomeSideways");
		waitFor("the tag section", () -> scrollTo(main, "*Tags(") != null);
		click(find(main, "*Tags("));
		try {
			waitFor("the tags", () -> scrollTo(main, "Sales team") != null);
		} finally {
			TaskTestSupport.shot(main, "TodoHomeSidewaysTags");
		}
		// a fixed list: its to-dos on the right
		TaskTestSupport.toTop(main);
		click(find(main, main.getString(R.string.lbl_participated)));
		try {
			TaskTestSupport.until(main, "the to-dos I take part in", () -> find(main, "*Check the cold room") != null);
		} finally {
			TaskTestSupport.shot(main, "TodoHomeSidewaysParticipated");
		}
	}

	@Test
	public void theFollowingTabsAddTagAndCalendarStandClearOfTheNewToDoButton() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tapBottomTabWord(main, R.string.FOLLOWING);
		TaskTestSupport.until(main, "the tag row", () -> TaskTestSupport.shown(main, R.id.iv_add_label) != null);
		View addTag = TaskTestSupport.shown(main, R.id.iv_add_label);
		// the column swiped up to its end: the tag row's buttons above the floating "+"
		for (View p = addTag; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			while (p instanceof android.widget.ScrollView && p.canScrollVertically(1)) {
				p.scrollBy(0, p.getHeight() / 2);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		TaskTestSupport.shot(main, "TaskFollowingTabTagRowClear");
		click(addTag);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		org.junit.Assert.assertTrue(dialog instanceof com.garrania.tagmanage.CreateMatterTagManageDialog && dialog.isShowing());
		dialog.dismiss();
		click(TaskTestSupport.shown(main, R.id.iv_work_calendar));
		follow(main, WorkAssignedActivity.class);
	}
}
