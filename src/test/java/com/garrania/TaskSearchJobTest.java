package com.garrania;

import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrania.work.activity.SearchTaskActivity;
import com.garrania.work.activity.SearchTaskResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the TODO tab's search finds the user's tasks by a keyword and keeps the keyword for the next search. */
@RunWith(RobolectricTestRunner.class)
public class TaskSearchJobTest extends AppTestBase {

	@Test
	public void searchByKeywordAndItsHistory() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TaskTestSupport.shown(main, R.id.ll_chat_search).performClick();
		SearchTaskActivity search = follow(main, SearchTaskActivity.class);
		((EditText) search.findViewById(R.id.et_content)).setText("cold");
		search.findViewById(R.id.ll_search).performClick();
		SearchTaskResultActivity result = follow(search, SearchTaskResultActivity.class);
		waitFor("the task found", () -> text(result, "Check the cold room") != null);
		assertNull(text(result, "Order packing boxes"));
		result.finish();

		TaskTestSupport.shown(main, R.id.ll_chat_search).performClick();
		SearchTaskActivity again = follow(main, SearchTaskActivity.class);
		waitFor("the keyword kept", () -> text(again, "cold") != null);
	}
}
