package com.garrania;

import static com.garrania.TaskTestSupport.tap;
import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garrania.matter.MatterLabelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1, a tag's list: the status filter "finished" lists the done to-dos only; the week calendar holds the week's to-dos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TaskListViewsJobTest extends AppTestBase {

	private MatterLabelActivity salesTeam() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(1).performClick();
		waitFor("the tag section", () -> TaskTestSupport.tagSection(main) != null);
		tap(TaskTestSupport.tagSection(main));
		waitFor("the tag", () -> text(main, "Sales team") != null);
		tap(text(main, "Sales team"));
		MatterLabelActivity list = follow(main, MatterLabelActivity.class);
		// by default in hand and finished ones
		TaskTestSupport.until(list, "the to-dos", () -> text(list, "Check the cold room") != null && text(list, "Send the invoices") != null);
		return list;
	}

	private static View popup() {
		PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	@Test
	public void finishedFilterListsTheDoneToDos() throws Exception {
		MatterLabelActivity list = salesTeam();
		TaskTestSupport.shown(list, R.id.tv_tag_filter).performClick();
		View filter = popup();
		shadowOf(Looper.getMainLooper()).idle();
		// the status criterion (in hand and finished by default): "in hand" taken off
		filter.findViewById(R.id.iv_add).performClick();
		View options = popup();
		shadowOf(Looper.getMainLooper()).idle();
		tap(TaskTestSupport.find(options, android.widget.TextView.class, list.getString(R.string.have_in_hand)));
		options.findViewById(R.id.tv_sure_filter).performClick();
		filter.findViewById(R.id.tv_sure_filter).performClick();
		TaskTestSupport.until(list, "the done to-do only", () -> text(list, "Send the invoices") != null && text(list, "Check the cold room") == null);
		assertNull(text(list, "Prepare the quarterly report"));
	}
	@Test
	public void weekCalendarHoldsTheWeeksToDos() throws Exception {
		// the quarterly report falls due today, the cold room check ended last month
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		TaskTestSupport.plan(backend, 901, today + " 09:00:00", today + " 17:00:00");
		TaskTestSupport.plan(backend, 903, "2026-11-02 08:00:00", "2026-11-03 08:00:00");
		MatterLabelActivity list = salesTeam();
		TaskTestSupport.shown(list, R.id.tv_tag_rili).performClick();
		TaskTestSupport.until(list, "the week calendar", () -> TaskTestSupport.shown(list, R.id.tv_create_date) != null);
		// placed by deadline
		TaskTestSupport.shown(list, R.id.tv_create_date).performClick();
		popup().findViewById(R.id.ll_creator).performClick();
		View week = list.findViewById(R.id.vp_todo_week_pager);
		TaskTestSupport.until(list, "this week's to-do", () -> find(week, "*Prepare the quarterly report") != null);
		assertNull(find(week, "*Check the cold room"));
		assertNull(find(week, "*Send the invoices"));
	}

	@Test
	public void aSavedViewIsListedWhenTheTagOpensAgain() throws Exception {
		MatterLabelActivity list = salesTeam();
		tap(TaskTestSupport.shown(list, R.id.tv_tag_save));
		android.app.Dialog save = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) save.findViewById(R.id.et)).setText("My view");
		save.findViewById(R.id.tv_save).performClick();
		TaskTestSupport.until(list, "the view saved", () -> text(list, "My view") != null);
		list.finish();

		MatterLabelActivity again = salesTeam();
		TaskTestSupport.until(again, "the saved view listed", () -> text(again, "My view") != null);
	}
}
