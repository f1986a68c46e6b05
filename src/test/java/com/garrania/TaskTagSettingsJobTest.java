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

/** A tag's settings, reached from its list, show its members and change its colour. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TaskTagSettingsJobTest extends AppTestBase {

	@Test
	public void membersShownAndColourChanged() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tab(main, 1);
		waitFor("the tag section", () -> scrollTo(main, "*Tags(") != null);
		click(find(main, "*Tags("));
		waitFor("the tag", () -> scrollTo(main, "Sales team") != null);
		click(find(main, "Sales team"));
		MatterLabelActivity list = follow(main, MatterLabelActivity.class);
		waitFor("the list", () -> find(list, "Check the cold room") != null);
		TaskTestSupport.shot(list, "MatterLabelActivitySalesTeam");
		tapShown(list, R.id.iv_task_set);
		TaskGroupSetActivity settings = follow(list, TaskGroupSetActivity.class);
		// the member grid: the three members, then the add-member cell and, for the tag's owner, the remove cell
		TaskTestSupport.until(settings, "the members", () -> ((GridView) settings.findViewById(R.id.gridView)).getAdapter() != null
				&& ((GridView) settings.findViewById(R.id.gridView)).getAdapter().getCount() == 5);

		TaskTestSupport.until(settings, "the colour row", () -> text(settings, settings.getString(R.string.str_color)) != null);
		click(scrollTo(settings, settings.getString(R.string.str_color)));
		Dialog colours = ShadowDialog.getLatestDialog();
		GridView grid = colours.getWindow().findViewById(R.id.gridView);
		shadowOf(Looper.getMainLooper()).idle();
		click(grid.getChildAt(0));
		click(find(colours.getWindow().getDecorView(), settings.getString(R.string.OK)));
		waitFor("the colour saved", () -> "saved".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject sales = backend.state("groups").get(0).getAsJsonObject();
		assertEquals("#d50000", sales.get("wfcolor").getAsString());
		// the settings read again from the server show the saved colour's swatch
		TaskTestSupport.until(settings, "the saved colour shown", () -> {
			android.view.View row = scrollTo(settings, settings.getString(R.string.str_color));
			android.view.View swatch = row == null ? null : ((android.view.View) row.getParent()).findViewById(R.id.tv_color);
			return swatch != null && swatch.getBackground() instanceof android.graphics.drawable.GradientDrawable
					&& ((android.graphics.drawable.GradientDrawable) swatch.getBackground()).getColor().getDefaultColor() == android.graphics.Color.parseColor("#d50000");
		});
	}

	@Test
	public void aTagsSettingsAreItsOwnForAMemberAndAnAdmin() throws Exception {
		// bob, a member of alice's Sales team and an admin of carol's Warehouse
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "102", "4,3");
		TaskTestSupport.tab(main, 1);
		waitFor("the tag section", () -> scrollTo(main, "*Tags(") != null);
		click(find(main, "*Tags("));
		TaskGroupSetActivity sales = settingsOf(main, "Sales team");
		// a member may not rename it
		nameRow(sales);
		assertEquals(sales.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
		sales.finish();

		TaskGroupSetActivity warehouse = settingsOf(main, "Warehouse");
		assertEquals("502", warehouse.getIntent().getStringExtra("docId"));
		android.content.Intent asked = nameRow(warehouse);
		com.garrania.chatmsg.ChatMsgGroupSetActivity editor = org.robolectric.Robolectric.buildActivity(com.garrania.chatmsg.ChatMsgGroupSetActivity.class, asked).setup().get();
		((android.widget.EditText) editor.findViewById(R.id.et_content)).setText("Stores");
		click(TaskTestSupport.wordIn(editor.getWindow().getDecorView(), R.id.title_linner, editor.getString(R.string.Save)));
		shadowOf(warehouse).receiveResult(asked, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor("the new name stored", () -> "Stores".equals(backend.state("groups").get(1).getAsJsonObject().get("name").getAsString()));
		TaskTestSupport.until(warehouse, "the new name shown", () -> text(warehouse, "Stores") != null);
	}

	@Test
	public void aNewMessageLifeShowsOnItsOwnRow() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tab(main, 1);
		waitFor("the tag section", () -> scrollTo(main, "*Tags(") != null);
		click(find(main, "*Tags("));
		TaskGroupSetActivity settings = settingsOf(main, "Sales team");
		String life = settings.getString(R.string.leave_msg_data);
		click(scrollTo(settings, life));
		shadowOf(Looper.getMainLooper()).idle();
		android.content.Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
		com.garrania.myaddress.UpdateDateActivity picker = org.robolectric.Robolectric.buildActivity(com.garrania.myaddress.UpdateDateActivity.class, asked).setup().get();
		TaskTestSupport.find(picker.getWindow().getDecorView(), android.widget.NumberPicker.class, null).setValue(2);
		click(find(picker, picker.getString(R.string.OK)));
		String chosen = shadowOf(picker).getResultIntent().getStringExtra("time_str");
		shadowOf(settings).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// the row of a tag's settings is found by its title: the colour row shifts the rows below it
		TaskTestSupport.until(settings, "the new message life on its row", () -> {
			TextView title = scrollTo(settings, life);
			return title != null && chosen.equals(((TextView) ((android.view.View) title.getParent()).findViewById(R.id.textView_group_content)).getText().toString());
		});
	}

	/** The tag's list from the tag section, then its settings, showing the tag's name. */
	private TaskGroupSetActivity settingsOf(ChatNewActivity main, String tag) throws Exception {
		Thread.sleep(1100); // the section drops a second tap within a second of the first
		waitFor("the tag", () -> scrollTo(main, tag) != null);
		click(find(main, tag));
		MatterLabelActivity list = follow(main, MatterLabelActivity.class);
		TaskTestSupport.until(list, "the tag's list", () -> text(list, tag) != null && list.findViewById(R.id.iv_task_set).isShown());
		tapShown(list, R.id.iv_task_set);
		TaskGroupSetActivity settings = follow(list, TaskGroupSetActivity.class);
		TaskTestSupport.until(settings, "the tag's settings", () -> text(settings, settings.getString(R.string.Group_name)) != null && text(settings, tag) != null);
		list.finish();
		return settings;
	}

	/** Taps the settings' name row; the editor it asks for, if any. */
	private static android.content.Intent nameRow(TaskGroupSetActivity settings) {
		click(find(settings, settings.getString(R.string.Group_name)));
		shadowOf(Looper.getMainLooper()).idle();
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
		return asked == null ? null : asked.intent;
	}

	private static TextView section(ChatNewActivity main) {
		return TaskTestSupport.all(main.getWindow().getDecorView(), TextView.class, null).stream()
				.filter(v -> v.getText().toString().startsWith("Tags(")).findFirst().orElse(null);
	}
}
