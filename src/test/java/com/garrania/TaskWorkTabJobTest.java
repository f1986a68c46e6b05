package com.garrania;

import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import weekview.WeekView;
import weekview.WeekViewEvent;

/** The WORK tab's calendar shows the user's tasks in its month list, week and day views; its list sorts as chosen; its filter panel holds my tags. */
@RunWith(RobolectricTestRunner.class)
public class TaskWorkTabJobTest extends AppTestBase {

	private static boolean shows(ChatNewActivity main, String subject) {
		return TaskTestSupport.all(main.getWindow().getDecorView(), TextView.class, null).stream()
				.anyMatch(v -> v.getText().toString().endsWith(subject));
	}

	@Test
	public void theWorkTabListsMyTasks() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "1,3");
		// the month calendar is the first view; its list view shows the month's tasks
		TaskTestSupport.until(main, "the calendar", () -> text(main, "List") != null);
		click(find(main, "List"));
		// each day's tasks, the sender's name before another's task
		TaskTestSupport.until(main, "the tasks", () -> shows(main, "Check the cold room") && shows(main, "Prepare the quarterly report"));
	}

	@Test
	public void weekAndDayViewsHoldTheDatedTasksAndTheListSortsByEndTime() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar now = Calendar.getInstance();
		String today = day.format(now.getTime());
		now.add(Calendar.DATE, -1);
		String yesterday = day.format(now.getTime());
		TaskTestSupport.plan(backend, 901, yesterday + " 09:00:00", today + " 09:30:00"); // across two days, ends first
		TaskTestSupport.plan(backend, 903, today + " 10:00:00", today + " 11:00:00"); // within today
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "1,3");
		TaskTestSupport.until(main, "the calendar", () -> text(main, "Week") != null);

		// the week: today's column holds the day's task, the all-day strip the one across days
		click(find(main, "Week"));
		TaskTestSupport.until(main, "the week's tasks", () -> shows(main, "Check the cold room") && shows(main, "Prepare the quarterly report"));

		// the day: the timetable (drawn on its canvas) holds both for today, the timed one from 10:00
		// (once the calendar has settled on its day, a second after its first load)
		WorkAssignedFrangmet work = (WorkAssignedFrangmet) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof WorkAssignedFrangmet).findFirst().get();
		TaskTestSupport.until(main, "the calendar's day", () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			return ReflectionHelpers.getField(work, "calendarTemp") != null;
		});
		click(find(main, "Day"));
		WeekView timetable = main.findViewById(R.id.mweekView);
		TaskTestSupport.until(main, "the day's events", () -> {
			List<WeekViewEvent> events = ReflectionHelpers.getField(timetable, "events");
			return events.stream().map(ev -> ev.getItem().msubject).collect(Collectors.toSet())
					.containsAll(List.of("Check the cold room", "Prepare the quarterly report"));
		});
		List<WeekViewEvent> events = ReflectionHelpers.getField(timetable, "events");
		WeekViewEvent timed = events.stream().filter(ev -> "Check the cold room".equals(ev.getItem().msubject)).findFirst().get();
		assertEquals(10, timed.getStartTime().get(Calendar.HOUR_OF_DAY));
		assertTrue(events.stream().filter(ev -> "Prepare the quarterly report".equals(ev.getItem().msubject)).findFirst().get().isAllDay());

		// the list view sorts: newest assigned first, then by end time as chosen
		tapShown(main, R.id.iv_list);
		TaskTestSupport.until(main, "the list", () -> shows(main, "Check the cold room") && shows(main, "Prepare the quarterly report"));
		assertTrue(position(main, "Check the cold room") < position(main, "Prepare the quarterly report"));
		TextView sort = main.findViewById(R.id.tv_sort);
		assertEquals(main.getString(R.string.str_assign_time), sort.getText().toString());
		tapShown(main, R.id.ll_sort);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(TaskTestSupport.find(options.getContentView(), TextView.class, main.getString(R.string.str_assign_time)));
		assertNull(TaskTestSupport.find(options.getContentView(), TextView.class, main.getString(R.string.str_com_time)));
		click(find(options.getContentView(), main.getString(R.string.str_end_time)));
		assertEquals(main.getString(R.string.str_end_time), sort.getText().toString());
		TaskTestSupport.until(main, "sorted by end time", () -> shows(main, "Check the cold room") && shows(main, "Prepare the quarterly report")
				&& position(main, "Prepare the quarterly report") < position(main, "Check the cold room"));
	}

	@Test
	public void filterPanelListsMyTagsTicked() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "1,3");
		TaskTestSupport.until(main, "the calendar", () -> text(main, "List") != null);
		WorkAssignedFrangmet work = (WorkAssignedFrangmet) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof WorkAssignedFrangmet).findFirst().get();
		TaskTestSupport.until(main, "my tags on the board", () -> work.menuPopupWindow.map_tag.size() == 4);
		tapShown(main, R.id.iv_filter);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.view.View board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// the tags (none belongs to a project: one group), each ticked
		TaskTestSupport.until(main, "the tags", () -> TaskTestSupport.find(board, TextView.class, "Personal") != null);
		assertNotNull(TaskTestSupport.find(board, TextView.class, "Sales team"));
		assertNotNull(TaskTestSupport.find(board, TextView.class, "Shop floor"));
		assertNotNull(TaskTestSupport.find(board, TextView.class, "Acme pre-sales"));
		assertEquals(java.util.Set.of(501, 503, 601, 602), work.menuPopupWindow.map_tag.keySet());
		// untick Personal
		tapShown((android.view.View) TaskTestSupport.find(board, TextView.class, "Personal").getParent(), R.id.iv_status);
		assertEquals(java.util.Set.of(501, 503, 602), work.menuPopupWindow.map_tag.keySet());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void unreadTasksPanelListsMyOpenTasks() throws Exception {
		// bob: the WORK tab's unread-tasks icon opens the panel of his open tasks
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "102", "1,7");
		TaskTestSupport.until(main, "the calendar", () -> text(main, "List") != null);
		tapShown(main, R.id.iv_unread_task);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		androidx.recyclerview.widget.RecyclerView panel = main.findViewById(R.id.rv_unread_task);
		TaskTestSupport.until(main, "the panel's tasks", () -> panel.isShown() && find(panel, "*Check the cold room") != null);

		// the row's status picture: what bob may do with his own task; Complete is stored
		android.view.View row = TaskTestSupport.rowOf(find(panel, "*Check the cold room"), R.id.iv_select);
		tapShown(row, R.id.iv_select);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.view.View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
		TaskTestSupport.png(main.getWindow().getDecorView(), "WorkUnreadPanel");
		TaskTestSupport.png("WorkUnreadStatusPopupOverThePanel", main.getWindow().getDecorView(), popup);
		click(find(popup, main.getString(R.string.str_complete)));
		waitFor("completed", () -> backend.state("todos").get(2).getAsJsonObject().getAsJsonArray("members").get(0).getAsJsonObject().get("completed").getAsInt() == 0);

		// Details: the task's page with its subject; a comment sent there is stored
		TaskTestSupport.until(main, "the row redrawn", () -> find(panel, "*Check the cold room") != null);
		click(find(TaskTestSupport.rowOf(find(panel, "*Check the cold room"), R.id.ll_accept), main.getString(R.string.lbl_details)));
		com.garrania.work.TaskDetailActivity detail = follow(main, com.garrania.work.TaskDetailActivity.class);
		TaskTestSupport.until(detail, "the task's subject", () -> find(detail, "Check the cold room") != null);
		TaskTestSupport.find(detail.getWindow().getDecorView(), android.widget.EditText.class, null).setText("Logged at nine");
		click(find(detail, detail.getString(R.string.send)));
		waitFor("the comment stored", () -> backend.state("task_comments").size() == 1);
		detail.finish();

		// the panel goes with its tab: on Notices a tap on a notice reaches the notice
		TaskTestSupport.tab(main, 1);
		TaskTestSupport.until(main, "the notices", () -> find(main, "Carol Wang mentioned you in Sales team") != null);
		TaskTestSupport.png(main.getWindow().getDecorView(), "TaskNoticesAfterTheUnreadPanel");
		org.junit.Assert.assertFalse(panel.isShown());
		click(find(main, "Carol Wang mentioned you in Sales team"));
		android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		org.junit.Assert.assertNotEquals(com.garrania.work.TaskDetailActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Where a task's row comes among the shown texts. */
	private static int position(ChatNewActivity main, String subject) {
		List<String> texts = TaskTestSupport.all(main.getWindow().getDecorView(), TextView.class, null).stream()
				.map(v -> v.getText().toString()).collect(Collectors.toList());
		for (int i = 0; i < texts.size(); i++) {
			if (texts.get(i).endsWith(subject)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void todayInTheListFindsTodayWhenItIsTheFirstDay() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		TaskTestSupport.plan(backend, 901, today + " 09:00:00", today + " 09:30:00");
		TaskTestSupport.plan(backend, 903, today + " 10:00:00", today + " 11:00:00");
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "1,3");
		TaskTestSupport.until(main, "the calendar", () -> text(main, "List") != null);
		click(find(main, "List"));
		TaskTestSupport.until(main, "the tasks", () -> shows(main, "Check the cold room") && shows(main, "Prepare the quarterly report"));
		org.robolectric.shadows.ShadowToast.reset();
		click(find(main, "Today"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTaskWithNoDueDateShowsOnItsStartDay() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		TaskTestSupport.plan(backend, 901, today + " 09:00:00", today + " 09:30:00");
		TaskTestSupport.plan(backend, 903, today + " 10:00:00", null);
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "1,3");
		TaskTestSupport.until(main, "the calendar", () -> text(main, "List") != null);
		click(find(main, "List"));
		TaskTestSupport.until(main, "the task on its start day", () -> shows(main, "Check the cold room"));
	}
}
