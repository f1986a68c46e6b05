package com.garrania;

import static com.garrania.TaskTestSupport.text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the WORK tab's calendar shows the user's tasks of the month in its list view. */
@RunWith(RobolectricTestRunner.class)
public class TaskWorkTabJobTest extends AppTestBase {

	private static boolean shows(ChatNewActivity main, String subject) {
		return TaskTestSupport.all(main.getWindow().getDecorView(), android.widget.TextView.class, null).stream()
				.anyMatch(v -> v.getText().toString().endsWith(subject));
	}

	@Test
	public void theWorkTabListsMyTasks() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "1,3");
		// the month calendar is the first view; its list view shows the month's tasks
		TaskTestSupport.until(main, "the calendar", () -> text(main, "List") != null);
		TaskTestSupport.tap(text(main, "List"));
		// each day's tasks, the sender's name before another's task
		TaskTestSupport.until(main, "the tasks", () -> shows(main, "Check the cold room") && shows(main, "Prepare the quarterly report"));
	}
}
