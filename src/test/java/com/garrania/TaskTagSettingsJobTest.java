package com.garrania;

import static com.garrania.TaskTestSupport.tap;
import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.TaskGroupSetActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: a tag's settings, reached from its list, show its members and change its colour. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // a tall phone: the settings rows down to the colour fit on the screen
public class TaskTagSettingsJobTest extends AppTestBase {

	@Test
	public void membersShownAndColourChanged() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(1).performClick();
		waitFor("the tag section", () -> section(main) != null);
		tap(section(main));
		waitFor("the tag", () -> text(main, "Sales team") != null);
		tap(text(main, "Sales team"));
		MatterLabelActivity list = follow(main, MatterLabelActivity.class);
		waitFor("the list", () -> text(list, "Check the cold room") != null);
		list.findViewById(R.id.iv_task_set).performClick();
		TaskGroupSetActivity settings = follow(list, TaskGroupSetActivity.class);
		// the member grid: the three members, then the add-member cell and, for the tag's owner, the remove cell
		TaskTestSupport.until(settings, "the members", () -> ((GridView) settings.findViewById(R.id.gridView)).getAdapter() != null
				&& ((GridView) settings.findViewById(R.id.gridView)).getAdapter().getCount() == 5);

		TaskTestSupport.until(settings, "the colour row", () -> text(settings, settings.getString(R.string.str_color)) != null);
		android.widget.ListView rows = settings.findViewById(R.id.listview_main);
		android.view.View colourRow = text(settings, settings.getString(R.string.str_color));
		while (colourRow.getParent() != rows) {
			colourRow = (android.view.View) colourRow.getParent();
		}
		rows.performItemClick(colourRow, rows.getPositionForView(colourRow), 0);
		Dialog colours = ShadowDialog.getLatestDialog();
		GridView grid = colours.getWindow().findViewById(R.id.gridView);
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		colours.getWindow().findViewById(R.id.tv_sure).performClick();
		waitFor("the colour saved", () -> "saved".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject sales = backend.state("groups").get(0).getAsJsonObject();
		assertEquals("#d50000", sales.get("wfcolor").getAsString());
	}

	private static TextView section(ChatNewActivity main) {
		return TaskTestSupport.all(main.getWindow().getDecorView(), TextView.class, null).stream()
				.filter(v -> v.getText().toString().startsWith("Tags(")).findFirst().orElse(null);
	}
}
