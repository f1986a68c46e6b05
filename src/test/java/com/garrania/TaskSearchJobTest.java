package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.garrania.work.activity.SearchTaskActivity;
import com.garrania.work.activity.SearchTaskResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The TODO tab's search finds the user's tasks by a keyword and keeps the keyword for the next search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskSearchJobTest extends AppTestBase {

	@Test
	public void searchByKeywordAndItsHistory() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tab(main, 1);
		click(find(main, "Search"));
		SearchTaskActivity search = follow(main, SearchTaskActivity.class);
		((EditText) search.findViewById(R.id.et_content)).setText("cold");
		TaskTestSupport.shot(search, "SearchTaskActivity");
		click(TaskTestSupport.wordIn(search.getWindow().getDecorView(), R.id.ll_search, "Search"));
		SearchTaskResultActivity result = follow(search, SearchTaskResultActivity.class);
		waitFor("the task found", () -> find(result, "Check the cold room") != null);
		assertNull(TaskTestSupport.text(result, "Order packing boxes"));
		TaskTestSupport.shot(result, "SearchTaskResultActivity");
		result.finish();

		click(find(main, "Search"));
		SearchTaskActivity again = follow(main, SearchTaskActivity.class);
		waitFor("the keyword kept", () -> find(again, "cold") != null);
	}

	@Test
	public void aTimePickerClosedWithoutConfirmLeavesTheSearchUndated() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tab(main, 1);
		click(find(main, "Search"));
		SearchTaskActivity search = follow(main, SearchTaskActivity.class);
		TextView start = TaskTestSupport.scrolledTo((TextView) search.findViewById(R.id.tv_startTime));
		assertEquals(search.getString(R.string.str_start_time), start.getHint().toString());
		click(start);
		click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), search.getString(R.string.Cancel)));
		assertEquals("", start.getText().toString());
		((EditText) search.findViewById(R.id.et_content)).setText("packing");
		click(TaskTestSupport.wordIn(search.getWindow().getDecorView(), R.id.ll_search, "Search"));
		SearchTaskResultActivity result = follow(search, SearchTaskResultActivity.class);
		waitFor("the task without dates found", () -> find(result, "Order packing boxes") != null);
	}

	@Test
	public void theHistoryTitleFoldsAndUnfoldsTheKeywords() throws Exception {
		com.google.gson.JsonObject key = new com.google.gson.JsonObject();
		key.addProperty("userid", "101");
		key.addProperty("searchdesc", "cold");
		backend.state("task_search_keys").add(key);
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tab(main, 1);
		click(find(main, "Search"));
		SearchTaskActivity search = follow(main, SearchTaskActivity.class);
		waitFor("the keyword searched before", () -> find(search, "cold") != null);
		click(find(search, search.getString(R.string.History)));
		assertNull(find(search, "cold"));
		click(find(search, search.getString(R.string.History)));
		waitFor("the keyword shown again", () -> find(search, "cold") != null);
	}
}
