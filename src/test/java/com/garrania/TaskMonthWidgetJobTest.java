package com.garrania;

import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrania.appwidget.WidgetMonthProvider;
import com.garrania.work.TaskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Job 8, the month-grid widget: the host places it; each day shows the user's tasks planned on it, and a tap opens one. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TaskMonthWidgetJobTest extends AppTestBase {

	/** The texts a widget view holds (the host draws it outside any window). */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	private static TextView withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The grid's cell of today (the one drawn with the today number). */
	private static View todaysCell(View grid) {
		for (int i = 0; i < 42; i++) {
			View cell = grid.findViewById(grid.getResources().getIdentifier("day_" + i, "id", grid.getContext().getPackageName()));
			if (cell.findViewById(R.id.today_monthly_number_id) != null) {
				return cell;
			}
		}
		return null;
	}

	@Test
	public void theMonthShowsThePlannedTasksAndATapOpensOne() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		TaskTestSupport.plan(backend, 903, today + " 10:00:00", today + " 11:00:00");
		TaskTestSupport.storeSession(backend, "101", "4,3");
		// the host places the widget (its update); the widget asks the server for the month's tasks
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetMonthProvider.class, R.layout.widget_month_provider);
		waitFor("the month's tasks", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return texts(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)).contains("Check the cold room");
		});
		View grid = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
		// today's cell holds today's task, and no other cell; another user's to-do is not there
		assertEquals(1, texts(grid).stream().filter("Check the cold room"::equals).count());
		assertTrue(texts(todaysCell(grid)).contains("Check the cold room"));
		assertFalse(texts(grid).contains("Count the pallets"));
		// the host gives the widget the phone's width and 480dp (the events-per-day count's example): each day shows the task's words
		grid.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 360, 480);
		TaskTestSupport.png(grid, "WidgetMonthProvider");
		TextView task = withText(todaysCell(grid), "Check the cold room");
		assertTrue(task.getHeight() >= task.getLineHeight() * 2);

		// a tap on it opens the task
		click(withText(todaysCell(grid), "Check the cold room"));
		TaskDetailActivity detail = TaskTestSupport.started(TaskDetailActivity.class);
		waitFor("the task", () -> text(detail, "Check the cold room") != null);
	}
}
