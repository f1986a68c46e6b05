package com.garrania;

import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrania.matter.MatterLabelActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tag's list: the status filter "finished" lists the done to-dos only; the week calendar holds the week's to-dos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TaskListViewsJobTest extends AppTestBase {

	private MatterLabelActivity salesTeam() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tab(main, 1);
		waitFor("the tag section", () -> scrollTo(main, "*Tags(") != null);
		click(find(main, "*Tags("));
		waitFor("the tag", () -> scrollTo(main, "Sales team") != null);
		click(find(main, "Sales team"));
		MatterLabelActivity list = follow(main, MatterLabelActivity.class);
		// by default in hand and finished ones
		TaskTestSupport.until(list, "the to-dos", () -> find(list, "Check the cold room") != null && scrollTo(list, "Send the invoices") != null);
		return list;
	}

	private static int top(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return at[1];
	}

	private static View popup() {
		PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void finishedFilterListsTheDoneToDos() throws Exception {
		MatterLabelActivity list = salesTeam();
		click(TaskTestSupport.wordIn(list.getWindow().getDecorView(), R.id.tv_tag_filter, "*" + list.getString(R.string.str_filter)));
		View filter = popup();
		shadowOf(Looper.getMainLooper()).idle();
		TaskTestSupport.png("FilterPopup", list.getWindow().getDecorView(), filter.getRootView());
		// the status criterion (in hand and finished by default): "in hand" taken off
		tapShown(filter, R.id.iv_add);
		View options = popup();
		shadowOf(Looper.getMainLooper()).idle();
		TaskTestSupport.png("TaskFilterOptionsOverTheSheet", list.getWindow().getDecorView(), filter.getRootView(), options.getRootView());
		// the options' white sheet at the foot, its header (Cancel, the criterion, OK) over its rows; Cancel closes, as its word says
		assertNull(find(options, list.getString(R.string.lbl_clear_filter)));
		assertTrue(top(find(options, list.getString(R.string.Cancel))) < top(find(options, list.getString(R.string.have_in_hand))));
		assertTrue(top(find(options, list.getString(R.string.action_ok))) < top(find(options, list.getString(R.string.have_in_hand))));
		click(find(options, list.getString(R.string.have_in_hand)));
		click(find(options, list.getString(R.string.action_ok)));
		click(find(filter, list.getString(R.string.action_ok)));
		TaskTestSupport.until(list, "the done to-do only", () -> find(list, "Send the invoices") != null && text(list, "Check the cold room") == null);
		assertNull(text(list, "Prepare the quarterly report"));
		// the sheet again: Cancel closes it and the filter stays on
		click(TaskTestSupport.wordIn(list.getWindow().getDecorView(), R.id.tv_tag_filter, "*" + list.getString(R.string.str_filter)));
		shadowOf(Looper.getMainLooper()).idle();
		click(find(popup(), list.getString(R.string.Cancel)));
		assertTrue(!shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertNotNull(find(list, "Send the invoices"));
		assertNull(text(list, "Check the cold room"));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void groupByParticipantsAndAToDosPictureRow() throws Exception {
		// the quarterly report carries two pictures and a PDF
		JsonObject files = new Gson().fromJson("{\"collect_id\": 702, \"wfcollectelems\": ["
				+ "{\"fileSn\": \"7101\", \"subject\": \"Chart\", \"wffilename\": \"chart.png\", \"wfextension\": \"image/png\"},"
				+ "{\"fileSn\": \"7102\", \"subject\": \"Table\", \"wffilename\": \"table.png\", \"wfextension\": \"image/png\"},"
				+ "{\"fileSn\": \"7103\", \"wffilename\": \"report.pdf\", \"wfextension\": \"application/pdf\"}]}", JsonObject.class);
		for (com.google.gson.JsonElement e : backend.state("todos")) {
			if (e.getAsJsonObject().get("formdocid").getAsInt() == 901) {
				e.getAsJsonObject().add("collections", files);
			}
		}
		// alice made the cold room check too: bob takes part in both open to-dos of the tag, alice made them
		backend.state("todos").get(2).getAsJsonObject().add("creator", backend.state("todos").get(0).getAsJsonObject().get("creator").deepCopy());
		MatterLabelActivity list = salesTeam();
		TextView chart = TaskTestSupport.scrolledTo(scrollTo(list, "Chart"));
		View grid = TaskTestSupport.rowOf(chart, R.id.myGridView).findViewById(R.id.myGridView);
		TaskTestSupport.png("ToDoPictureRow", list.getWindow().getDecorView());
		// three cells side by side, each a picture of its own size, no progress shown
		assertNotNull(find(grid, "Table"));
		assertNotNull(find(grid, "report.pdf"));
		View cell = (View) chart.getParent();
		assertTrue(cell.getWidth() > grid.getWidth() / 4 && cell.getHeight() > 40);
		assertNull(TaskTestSupport.shown(list, R.id.rl_pb));
		assertNull(TaskTestSupport.shown(list, R.id.iv_progress));

		// the list's options swiped sideways to "Group by"
		TaskTestSupport.toTop(list);
		View options = list.findViewById(R.id.horizontalScrollViewOption);
		options.scrollBy(((android.view.ViewGroup) options).getChildAt(0).getWidth(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		click(TaskTestSupport.wordIn(list.getWindow().getDecorView(), R.id.tv_tag_grouping, "*" + list.getString(R.string.str_grouping)));
		View groups = popup();
		shadowOf(Looper.getMainLooper()).idle();
		TaskTestSupport.png("GroupByPopup", list.getWindow().getDecorView(), groups.getRootView());
		click(find(groups, list.getString(R.string.tap_participants)));
		TaskTestSupport.until(list, "grouped by participants", () -> TaskTestSupport.wordIn(list.getWindow().getDecorView(), R.id.tv_tag_grouping,
				list.getString(R.string.str_grouping) + " " + list.getString(R.string.str_players)) != null);
		// one group, bob's, with both (alice made them: no group of hers)
		try {
			TaskTestSupport.until(list, "the participants' to-dos", () -> find(list, "Bob Li(2)") != null && scrollTo(list, "*Check the cold room") != null);
		} finally {
			TaskTestSupport.png("TaskGroupByParticipants", list.getWindow().getDecorView());
		}
		assertNull(find(list, "*" + list.getString(R.string.ME) + "("));
		assertNull(find(list, list.getString(R.string.str_no_todo)));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void weekCalendarHoldsTheWeeksToDos() throws Exception {
		// the quarterly report falls due today, the cold room check ended last month
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		TaskTestSupport.plan(backend, 901, today + " 09:00:00", today + " 17:00:00");
		TaskTestSupport.plan(backend, 903, "2026-11-02 08:00:00", "2026-11-03 08:00:00");
		MatterLabelActivity list = salesTeam();
		click(find(list, list.getString(R.string.rili)));
		TaskTestSupport.until(list, "the week calendar", () -> TaskTestSupport.wordIn(list.getWindow().getDecorView(), R.id.tv_create_date, "*") != null);
		// placed by deadline
		click(TaskTestSupport.wordIn(list.getWindow().getDecorView(), R.id.tv_create_date, "*"));
		shadowOf(Looper.getMainLooper()).idle();
		click(find(popup(), list.getString(R.string.str_deadline)));
		View week = list.findViewById(R.id.vp_todo_week_pager);
		try {
			TaskTestSupport.until(list, "this week's to-do", () -> find(week, "*Prepare the quarterly report") != null);
		} finally {
			TaskTestSupport.shot(list, "TagWeek");
		}
		// under today's header
		View header = (View) find(week, new java.text.SimpleDateFormat("M/d").format(new java.util.Date())).getParent();
		org.junit.Assert.assertTrue(TaskTestSupport.under(header, find(week, "*Prepare the quarterly report")));
		assertNull(find(week, "*Check the cold room"));
		assertNull(find(week, "*Send the invoices"));
	}

	/** Two to-dos of one creator due the same day share the day's cell: each slot's bar takes its own to-do's colour. */
	@Test
	public void twoToDosOfADayShowEachItsOwnColour() throws Exception {
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		TaskTestSupport.plan(backend, 901, today + " 09:00:00", today + " 17:00:00");
		TaskTestSupport.plan(backend, 903, today + " 08:00:00", today + " 12:00:00");
		JsonObject report = null, coldRoom = null;
		for (com.google.gson.JsonElement e : backend.state("todos")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get("formdocid").getAsInt() == 901) report = t;
			if (t.get("formdocid").getAsInt() == 903) coldRoom = t;
		}
		// alice made both: one row of the week holds them
		report.addProperty("wfcolor", "#e02020");
		coldRoom.addProperty("wfcolor", "#20a040");
		coldRoom.add("creator", report.get("creator").deepCopy());
		MatterLabelActivity list = salesTeam();
		click(find(list, list.getString(R.string.rili)));
		TaskTestSupport.until(list, "the week calendar", () -> TaskTestSupport.wordIn(list.getWindow().getDecorView(), R.id.tv_create_date, "*") != null);
		click(TaskTestSupport.wordIn(list.getWindow().getDecorView(), R.id.tv_create_date, "*"));
		shadowOf(Looper.getMainLooper()).idle();
		click(find(popup(), list.getString(R.string.str_deadline)));
		View week = list.findViewById(R.id.vp_todo_week_pager);
		TaskTestSupport.until(list, "both to-dos of today", () -> find(week, "*Prepare the quarterly report") != null && find(week, "*Check the cold room") != null);
		assertEquals(android.graphics.Color.parseColor("#e02020"), bar(find(week, "*Prepare the quarterly report")));
		assertEquals(android.graphics.Color.parseColor("#20a040"), bar(find(week, "*Check the cold room")));
	}

	/** The colour of the bar at the top of a to-do's slot in the week calendar. */
	private static int bar(View subject) {
		View bar = ((android.view.ViewGroup) subject.getParent()).getChildAt(0);
		return ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor();
	}

	@Test
	public void aSavedViewIsListedWhenTheTagOpensAgain() throws Exception {
		MatterLabelActivity list = salesTeam();
		click(TaskTestSupport.wordIn(list.getWindow().getDecorView(), R.id.tv_tag_save, list.getString(R.string.Save)));
		android.app.Dialog save = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) save.findViewById(R.id.et)).setText("My view");
		shadowOf(Looper.getMainLooper()).idle();
		click(find(save.getWindow().getDecorView(), list.getString(R.string.Save)));
		TaskTestSupport.until(list, "the view saved", () -> find(list, "My view") != null);
		list.finish();

		MatterLabelActivity again = salesTeam();
		TaskTestSupport.until(again, "the saved view listed", () -> find(again, "My view") != null);
	}

	/** The view in use saved again (the save sheet offers it chosen, the prompt says yes): it is replaced, not listed twice. */
	@Test
	public void aViewSavedAgainIsListedOnce() throws Exception {
		MatterLabelActivity list = salesTeam();
		for (int i = 0; i < 2; i++) {
			click(TaskTestSupport.wordIn(list.getWindow().getDecorView(), R.id.tv_tag_save, list.getString(R.string.Save)));
			android.app.Dialog save = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			((android.widget.EditText) save.findViewById(R.id.et)).setText("My view");
			shadowOf(Looper.getMainLooper()).idle();
			click(find(save.getWindow().getDecorView(), list.getString(R.string.Save)));
			if (i == 1) {
				click(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.dialog_yes)));
			}
			TaskTestSupport.until(list, "the view saved", () -> find(list, "My view") != null && !save.isShowing());
		}
		org.junit.Assert.assertEquals(1, shown(list.getWindow().getDecorView(), "My view"));
	}

	private static int shown(View v, String text) {
		if (v instanceof TextView) {
			return text.equals(((TextView) v).getText().toString()) && onScreen(v) ? 1 : 0;
		}
		int n = 0;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			n += shown(((android.view.ViewGroup) v).getChildAt(i), text);
		}
		return n;
	}
}
