package com.garrania;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 6, the Calendar (WORK) tab: its week, day and month views; the month view shows the month's tasks on their days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskCalendarTabJobTest extends AppTestBase {

	@Test
	public void monthViewShowsTheMonthsTasks() throws Exception {
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		TaskTestSupport.plan(backend, 903, today + " 10:00:00", today + " 11:00:00");
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "1,3");
		TaskTestSupport.until(main, "the calendar", () -> find(main, "Month") != null);
		// once the calendar has settled on its day (a tap on Day before that fails in setButtonsState)
		WorkAssignedFrangmet work = (WorkAssignedFrangmet) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof WorkAssignedFrangmet).findFirst().get();
		TaskTestSupport.until(main, "the calendar's day", () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			return org.robolectric.util.ReflectionHelpers.getField(work, "calendarTemp") != null;
		});

		// the month: the day code is parsed as yyyyMMdd; the month's page holds the task on its day
		click(find(main, "Month"));
		TaskTestSupport.until(main, "the month's task", () -> find(main, "This month") != null && find(main, "*Check the cold room") != null);
		assertNotNull(find(main, new java.text.SimpleDateFormat("yyyy/MM").format(new java.util.Date())));
		TaskTestSupport.shot(main, "WorkCalendarMonth");

		click(find(main, "Week"));
		TaskTestSupport.until(main, "the week's task", () -> find(main, "This week") != null && find(main, "*Check the cold room") != null);
		TaskTestSupport.shot(main, "WorkCalendarWeek");
		click(find(main, "Day"));
		TaskTestSupport.until(main, "the day view", () -> find(main, "Today") != null);
		TaskTestSupport.shot(main, "WorkCalendarDay");
	}
}
