package com.garrania;

import static com.garrania.TaskTestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.garrania.appwidget.ToDoListChooseActivity;
import com.garrania.appwidget.ToDoListProvider;
import com.garrania.appwidget.ToDoListService;
import com.garrania.appwidget.TodoNetUtils;
import com.garrania.work.TaskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The to-do list widget, as the home screen updates and binds it, shows the server's to-dos, a chosen tag's only, and a tap opens the task. */
@RunWith(RobolectricTestRunner.class)
public class TaskWidgetJobTest extends AppTestBase {

	private static List<String> rows(RemoteViewsService.RemoteViewsFactory factory) {
		Context app = RuntimeEnvironment.getApplication();
		factory.onDataSetChanged();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < factory.getCount(); i++) {
			TextView subject = factory.getViewAt(i).apply(app, new FrameLayout(app)).findViewById(R.id.tv_todo_item_subject);
			shown.add(subject.getText().toString());
		}
		return shown;
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void widgetShowsTheToDosOfTheChosenTagAndOpensOne() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TaskTestSupport.storeSession(backend, "101", "4,3");
		// the host places the widget (its update) and binds the list's service
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(ToDoListProvider.class, R.layout.todo_list_provider);
		// the home list is gathered by five requests in turn, the last for the unscheduled to-dos
		java.util.concurrent.atomic.AtomicBoolean gathered = new java.util.concurrent.atomic.AtomicBoolean();
		com.garrania.backend.Backend.Handler lists = backend.handler("/rest_api/getDocTodoList.php");
		backend.on("/rest_api/getDocTodoList.php", call -> {
			Object answer = lists.handle(call);
			gathered.compareAndSet(false, "unscheduled".equals(call.str("search_part")));
			return answer;
		});
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(ToDoListService.class).onGetViewFactory(new Intent());
		factory.onCreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		waitFor("the to-dos", () -> gathered.get() && rows(factory).contains("Prepare the quarterly report") && rows(factory).contains("Order packing boxes"));

		// a tap on the title opens the tag chooser; "Sales team" narrows the list
		app.sendBroadcast(new Intent(app, ToDoListProvider.class).setAction("com.garrania.appwidget.TODO_LIST_TITLE"));
		ToDoListChooseActivity choose = TaskTestSupport.started(ToDoListChooseActivity.class);
		// its window is a sheet at the screen's foot (a device keeps the code's y = screen height on the screen)
		sheet(choose);
		TaskTestSupport.until(choose, "the tags", () -> find(choose, "Sales team") != null && find(choose, choose.getString(R.string.today)) != null);
		TaskTestSupport.png(choose.getWindow().getDecorView(), "WidgetListChooser");
		click(find(choose, "Sales team"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		waitFor("the tag's to-dos", () -> rows(factory).contains("Check the cold room") && !rows(factory).contains("Order packing boxes"));

		// a tap on a row: the host sends the item template with the row's fill-in extras
		String formdocid = TodoNetUtils.getData().get(0).formdocid;
		app.sendBroadcast(new Intent(app, ToDoListProvider.class).setAction("com.garrania.appwidget.TODO_LIST_WIDGET_ACTION")
				.putExtra("com.garrania.appwidget.TODO_LIST_EXTRA_ITEM", 0)
				.putExtra("com.garrania.appwidget.TODO_LIST_APPID", TodoNetUtils.getData().get(0).appid)
				.putExtra("com.garrania.appwidget.TODO_LIST_DOCFORMID", formdocid));
		TaskDetailActivity detail = TaskTestSupport.started(TaskDetailActivity.class);
		waitFor("the task", () -> text(detail, TodoNetUtils.getData().get(0).msubject) != null);
	}
}
