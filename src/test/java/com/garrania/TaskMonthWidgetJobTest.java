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

/** The month-grid widget: the host places it; each day shows the user's tasks planned on it, and a tap opens one. */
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
		TaskTestSupport.plan(backend, 901, today + " 09:00:00", today + " 17:00:00");
		TaskTestSupport.storeSession(backend, "101", "4,3");
		// the host places the widget (its update) at 360 x 440 dp (its options: three tasks a day); the widget asks the server for the month's tasks
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetMonthProvider.class, R.layout.widget_month_provider);
		android.os.Bundle size = new android.os.Bundle();
		size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 440);
		app.sendBroadcast(new android.content.Intent(app, WidgetMonthProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
		waitFor("the month's tasks", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			List<String> shown = texts(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id));
			return shown.contains("Check the cold room") && shown.contains("Prepare the quarterly report");
		});
		// the home screen shows it
		android.app.Activity home = org.robolectric.Robolectric.setupActivity(android.app.Activity.class);
		View grid = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
		home.setContentView(grid, new ViewGroup.LayoutParams(360, 440));
		shadowOf(Looper.getMainLooper()).idle();
		TaskTestSupport.png(home.getWindow().getDecorView(), "TaskWidgetMonthTwoTasksADay");
		// today's cell holds today's two tasks, each on its own line inside the cell; another user's to-do is not there
		assertEquals(1, texts(grid).stream().filter("Check the cold room"::equals).count());
		assertFalse(texts(grid).contains("Count the pallets"));
		View cell = todaysCell(grid);
		for (String subject : List.of("Check the cold room", "Prepare the quarterly report")) {
			TextView task = find(cell, subject);
			android.graphics.Rect inCell = new android.graphics.Rect();
			task.getDrawingRect(inCell);
			((ViewGroup) cell).offsetDescendantRectToMyCoords(task, inCell);
			assertTrue(subject, task.getLineCount() == 1 && task.getHeight() >= task.getLineHeight() && inCell.bottom <= cell.getHeight());
		}

		// a tap on one opens the task
		click(find(cell, "Check the cold room"));
		TaskDetailActivity detail = TaskTestSupport.started(TaskDetailActivity.class);
		waitFor("the task", () -> text(detail, "Check the cold room") != null);
	}
}
