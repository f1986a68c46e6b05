package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Calendar (WORK) tab: its week, day and month views; the month view shows the month's tasks on their days. */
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

	@Test
	public void weekAndDayViewsShowCarolsTasksOnTheirDays() throws Exception {
		// carol: the pallets from today 09:00 to tomorrow 10:00, the returns from 00:00 to 02:00 today
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
		java.util.Calendar now = java.util.Calendar.getInstance();
		String today = day.format(now.getTime());
		now.add(java.util.Calendar.DATE, 1);
		String tomorrow = day.format(now.getTime());
		TaskTestSupport.plan(backend, 905, today + " 09:00:00", tomorrow + " 10:00:00");
		com.google.gson.JsonObject returns = backend.state("todos").get(4).getAsJsonObject().deepCopy();
		returns.addProperty("formdocid", 906);
		returns.addProperty("msubject", "Count the returns");
		backend.state("todos").add(returns);
		TaskTestSupport.plan(backend, 906, today + " 00:00:00", today + " 02:00:00");
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "103", "1,3");
		TaskTestSupport.until(main, "the calendar", () -> find(main, "Day") != null);
		WorkAssignedFrangmet work = (WorkAssignedFrangmet) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof WorkAssignedFrangmet).findFirst().get();
		TaskTestSupport.until(main, "the calendar's day", () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			return org.robolectric.util.ReflectionHelpers.getField(work, "calendarTemp") != null;
		});
		// the week: the pallets in the all-day strip under today and tomorrow, the returns at the top of today's column
		click(find(main, "Week"));
		String[] days = {today.substring(8).replaceFirst("^0", ""), tomorrow.substring(8).replaceFirst("^0", "")};
		TaskTestSupport.until(main, "carol's two-day task", () -> TaskTestSupport.all(main.getWindow().getDecorView(), android.widget.TextView.class, "Count the pallets")
				.stream().anyMatch(v -> v.getGlobalVisibleRect(new android.graphics.Rect())));
		for (android.widget.TextView pallets : TaskTestSupport.all(main.getWindow().getDecorView(), android.widget.TextView.class, "Count the pallets")) {
			assertTrue(!pallets.getGlobalVisibleRect(new android.graphics.Rect()) || TaskTestSupport.under(find(main, days[0]), pallets) || TaskTestSupport.under(find(main, days[1]), pallets));
		}
		TaskTestSupport.toTop(main);
		TaskTestSupport.until(main, "carol's night task", () -> find(main, "Count the returns") != null);
		assertTrue(TaskTestSupport.under(find(main, days[0]), find(main, "Count the returns")));
		TaskTestSupport.shot(main, "WorkCalendarCarolWeek");
		click(find(main, "Day"));
		weekview.WeekView timetable = main.findViewById(R.id.mweekView);
		try {
			TaskTestSupport.until(main, "carol's tasks", () -> {
				java.util.List<weekview.WeekViewEvent> events = org.robolectric.util.ReflectionHelpers.getField(timetable, "events");
				return events.size() == 2;
			});
		} finally {
			TaskTestSupport.shot(main, "WorkCalendarCarolDay");
		}
	}

	@Test
	public void weekViewShowsATaskWithoutADueDateOnItsStartDay() throws Exception {
		// the cold room check starts today at 10:00 and has no due date; the quarterly report spans the month
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		TaskTestSupport.plan(backend, 903, today + " 10:00:00", null);
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "1,3");
		openWeek(main);
		TaskTestSupport.until(main, "the task without a due date", () -> find(main, "Check the cold room") != null);
		assertTrue(TaskTestSupport.under(find(main, today.substring(8).replaceFirst("^0", "")), find(main, "Check the cold room")));
	}

	@Test
	public void weekViewShowsEachTaskOnceWhenTheScreenComesBack() throws Exception {
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		TaskTestSupport.plan(backend, 903, today + " 10:00:00", today + " 11:00:00");
		java.util.concurrent.atomic.AtomicInteger weeks = new java.util.concurrent.atomic.AtomicInteger();
		com.garrania.backend.Backend.Handler lists = backend.handler("/rest_api/getDocTodoList.php");
		backend.on("/rest_api/getDocTodoList.php", call -> {
			if ("calendar".equals(call.str("search_type"))) {
				weeks.incrementAndGet();
			}
			return lists.handle(call);
		});
		TaskTestSupport.storeSession(backend, "101", "1,3");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		android.content.Intent[] next = new android.content.Intent[1];
		waitFor("the main screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& ChatNewActivity.class.getName().equals(next[0].getComponent().getClassName()));
		ActivityController<ChatNewActivity> screen = Robolectric.buildActivity(ChatNewActivity.class, next[0]).setup();
		ChatNewActivity main = screen.get();
		openWeek(main);
		android.view.View week = main.findViewById(R.id.fl_week);
		TaskTestSupport.until(main, "the week's task", () -> TaskTestSupport.all(week, android.widget.TextView.class, "Check the cold room").size() == 1);
		waitFor("the week's pages loaded", () -> backend.quietFor(300));

		// away (a task opened over it) and back: the week's pages ask again and draw what comes back
		int asked = weeks.get();
		screen.pause().resume();
		waitFor("the week asked again", () -> weeks.get() > asked && backend.quietFor(300));
		TaskTestSupport.until(main, "the answers drawn", () -> true);
		assertEquals(1, TaskTestSupport.all(week, android.widget.TextView.class, "Check the cold room").size());
	}

	/** Once the calendar has settled on its day, its Week view. */
	private void openWeek(ChatNewActivity main) throws Exception {
		TaskTestSupport.until(main, "the calendar", () -> find(main, "Week") != null);
		WorkAssignedFrangmet work = (WorkAssignedFrangmet) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof WorkAssignedFrangmet).findFirst().get();
		TaskTestSupport.until(main, "the calendar's day", () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			return org.robolectric.util.ReflectionHelpers.getField(work, "calendarTemp") != null;
		});
		click(find(main, "Week"));
		TaskTestSupport.until(main, "the week", () -> find(main, "This week") != null);
	}
}
