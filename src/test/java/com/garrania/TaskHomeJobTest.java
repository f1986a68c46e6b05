package com.garrania;

import static com.garrania.TaskTestSupport.all;
import static com.garrania.TaskTestSupport.tap;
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

/** Job 1: the TODO tab shows the user's tags with their open to-dos, the fixed lists with counts, and a tag's list page by page. */
@RunWith(RobolectricTestRunner.class)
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
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(1).performClick();
		waitFor("the tag section", () -> text(main, "Tags(4)") != null);
		tap(text(main, "Tags(4)"));
		waitFor("the tags", () -> text(main, "Personal") != null && text(main, "Sales team") != null);
		// Sales team: the report and the cold room are open (the invoices are finished); Personal: the boxes
		assertEquals("2", countOf(text(main, "Sales team")));
		assertEquals("1", countOf(text(main, "Personal")));
		assertEquals("12", countOf(text(main, "Shop floor")));
		// unscheduled: the boxes and the twelve shelves
		waitFor("the fixed lists' counts", () -> "13".equals(((TextView) main.findViewById(R.id.tv_count_unscheduled)).getText().toString()));

		tap(text(main, "Personal"));
		MatterLabelActivity personal = follow(main, MatterLabelActivity.class);
		waitFor("the tag's to-do", () -> text(personal, "Order packing boxes") != null);
		assertNull(text(personal, "Check the cold room"));
		personal.finish();

		Thread.sleep(1100); // the list drops a second tap within a second of the first
		tap(text(main, "Shop floor"));
		MatterLabelActivity shop = follow(main, MatterLabelActivity.class);
		waitFor("the first page", () -> text(shop, "Shelf 12") != null);
		assertEquals(10, all(shop.getWindow().getDecorView(), TextView.class, null).stream().filter(v -> v.getText().toString().startsWith("Shelf ")).count());
		tap(shop.findViewById(R.id.tv_more));
		waitFor("the second page", () -> text(shop, "Shelf 1") != null && text(shop, "Shelf 2") != null);
		shop.finish();
		Thread.sleep(1100);

		// a to-do's tag, tapped elsewhere (another tab), opens that tag's list on the TODO tab: the main screen's target tag
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AndroidMethod.goToLabelByLabelId(601, 902);
		MatterLabelActivity target = follow(main, MatterLabelActivity.class);
		waitFor("the target tag's to-do", () -> text(target, "Order packing boxes") != null);
	}
}
