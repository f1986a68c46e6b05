package com.garrania;

import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.garrania.appwidget.NetUtils;
import com.garrania.appwidget.WidgetListProvider;
import com.garrania.appwidget.WidgetListService;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.TaskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The calendar-list widget: the user's planned tasks by day from the server, and a tap opens the task. */
@RunWith(RobolectricTestRunner.class)
public class TaskCalendarWidgetJobTest extends AppTestBase {

	private static List<String> rows(RemoteViewsService.RemoteViewsFactory factory) {
		Context app = RuntimeEnvironment.getApplication();
		factory.onDataSetChanged();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < factory.getCount(); i++) {
			android.view.View row = factory.getViewAt(i).apply(app, new FrameLayout(app));
			TextView event = row.findViewById(R.id.tv_event), date = row.findViewById(R.id.tv_date);
			shown.add(event.getVisibility() == android.view.View.VISIBLE ? event.getText().toString() : date.getText().toString());
		}
		return shown;
	}

	@Test
	public void plannedTasksByDayAndATapOpensOne() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TaskTestSupport.storeSession(backend, "101", "4,3");
		// the host places the widget (its update), binds the list's service; the widget loads 3 s later
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetListProvider.class, R.layout.widget_list_provider);
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetListService.class).onGetViewFactory(new Intent());
		factory.onCreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		waitFor("the planned tasks", () -> rows(factory).stream().anyMatch(r -> r.endsWith("Prepare the quarterly report"))
				&& rows(factory).stream().anyMatch(r -> r.endsWith("Check the cold room")));
		// unplanned and other people's to-dos stay out
		assertFalse(rows(factory).stream().anyMatch(r -> r.endsWith("Order packing boxes") || r.endsWith("Count the pallets")));

		// a tap on a task row: the host sends the item template with the row's fill-in position
		int index = 0;
		while (!(NetUtils.getDate().get(index) instanceof DocTaskItem)) {
			index++;
		}
		DocTaskItem item = (DocTaskItem) NetUtils.getDate().get(index);
		app.sendBroadcast(new Intent(app, WidgetListProvider.class).setAction(WidgetListProvider.LIST_WIDGET_ACTION)
				.putExtra(WidgetListProvider.LIST_EXTRA_ITEM, index));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		TaskDetailActivity detail = TaskTestSupport.started(TaskDetailActivity.class);
		waitFor("the task", () -> text(detail, item.msubject) != null);
	}

	@Test
	public void aRefreshWithNoPlannedTasksLeftEmptiesTheList() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TaskTestSupport.storeSession(backend, "101", "4,3");
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetListProvider.class, R.layout.widget_list_provider);
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetListService.class).onGetViewFactory(new Intent());
		factory.onCreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		waitFor("the planned tasks", () -> rows(factory).stream().anyMatch(r -> r.endsWith("Prepare the quarterly report")));

		// every to-do is archived elsewhere; the user taps the widget's refresh
		for (com.google.gson.JsonElement e : backend.state("todos")) {
			e.getAsJsonObject().addProperty("wfstateseq", 6);
		}
		app.sendBroadcast(new Intent(app, WidgetListProvider.class).setAction(WidgetListProvider.LIST_REFRESH)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
		waitFor("the list emptied", () -> rows(factory).isEmpty());
	}
}
