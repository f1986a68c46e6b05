package com.garrania;

import static com.garrania.TaskTestSupport.tap;
import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrania.common.DateTimeDialogNew.DateTimeDialogNew;
import com.garrania.contactgroup.ContactList2Activity;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.tagmanage.TagSelectActivity;
import com.garrania.work.activity.IssueWorkActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The task editor reached from a quick to-do: its date shortcuts, the people picked, the tag row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TaskEditorJobTest extends AppTestBase {

	private ChatNewActivity main;

	/** alice: TODO tab → "+" → the quick to-do typed → Send → the tag screen → the editor. */
	private IssueWorkActivity openEditor(String subject) throws Exception {
		main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tapBottomTabWord(main, R.string.FOLLOWING);
		tapShown(main, R.id.bt_create);
		QuickToDoActivity quick = follow(main, QuickToDoActivity.class);
		TaskTestSupport.until(quick, "the quick to-do's tags", () -> text(quick, "# Sales team") != null);
		((EditText) quick.findViewById(R.id.et_title)).setText(subject);
		tapShown(quick, R.id.tv_new_send);
		TagManagementActivity tags = follow(quick, TagManagementActivity.class);
		IssueWorkActivity editor = follow(tags, IssueWorkActivity.class);
		TaskTestSupport.until(editor, "the subject", () -> text(editor, subject) != null);
		return editor;
	}

	private JsonObject saved(IssueWorkActivity editor) throws Exception {
		int seeded = backend.state("todos").size();
		click(scrollTo(editor, editor.getString(R.string.send)));
		waitFor("the saved task", () -> backend.state("todos").size() == seeded + 1);
		return backend.state("todos").get(seeded).getAsJsonObject();
	}

	@Test
	public void tomorrowShortcutShowsTheDayAndStoresTheTime() throws Exception {
		IssueWorkActivity editor = openEditor("Book the van");
		tap(TaskTestSupport.all(editor.getWindow().getDecorView(), android.widget.TextView.class, null).stream()
				.filter(v -> v.getText().toString().startsWith(editor.getString(R.string.str_deadline) + ": ")).findFirst().get());
		click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.tomorrow)));
		shadowOf(Looper.getMainLooper()).idle();

		// the shortcut's time: tomorrow at the next full hour, as the dialog computes it
		String today = DateTimeDialogNew.getMyDefaultTime(0, null).split(",")[1];
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(today));
		c.add(Calendar.DATE, 1);
		String[] tomorrow = DateTimeDialogNew.getMyFormatTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime())).split(",");
		TaskTestSupport.until(editor, "the day shown", () -> text(editor, editor.getString(R.string.str_deadline) + ": " + tomorrow[0]) != null);
		JsonObject task = saved(editor);
		assertEquals(tomorrow[1], task.get("due_date").getAsString());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void chooseDateOnAnEmptyDateOpensThePickerInTheEditorAndTheDetail() throws Exception {
		IssueWorkActivity editor = openEditor("Sweep the yard");
		// the quick to-do gave the deadline; the start is empty
		TaskTestSupport.until(editor, "the start row", () -> scrollTo(editor, editor.getString(R.string.str_start_time) + ": ") != null);
		click(scrollTo(editor, editor.getString(R.string.str_start_time) + ": "));
		android.app.Dialog dates = ShadowDialog.getLatestDialog();
		TaskTestSupport.png("MatterDateDialogOverTheEditor", editor.getWindow().getDecorView(), dates.getWindow().getDecorView());
		click(find(dates.getWindow().getDecorView(), editor.getString(R.string.tap_choose_date)));
		android.app.Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker != dates && picker.isShowing());
		View wheels = picker.getWindow().getDecorView();
		TaskTestSupport.png("DatePickerOverTheEditor", editor.getWindow().getDecorView(), wheels);
		// from today, the day wheel dragged one row on: tomorrow, at the time the wheels show
		click(find(wheels, editor.getString(R.string.today)));
		com.example.nanchen.datetest.widget.WheelView days = wheels.findViewById(R.id.new_month_day);
		spin(days, days.getCurrentItem() + 1);
		click(find(wheels, editor.getString(R.string.action_ok)));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		TaskTestSupport.until(editor, "the start picked", () -> scrollTo(editor, "*" + editor.getString(R.string.str_start_time) + ": " + tomorrow) != null);
		assertTrue(!picker.isShowing());

		// saved with that start, it opens in its detail: its info line opens the deadline, the picker on it
		assertTrue(saved(editor).get("start_date").getAsString().startsWith(tomorrow));
		com.garrania.work.TaskDetailActivity detail = follow(editor, com.garrania.work.TaskDetailActivity.class);
		TaskTestSupport.until(detail, "the new task's detail", () -> find(detail, "Sweep the yard") != null && find(detail, "*Alice Chen") != null);
		click(find(detail, "*Alice Chen"));
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog detailDates = ShadowDialog.getLatestDialog();
		click(find(detailDates.getWindow().getDecorView(), editor.getString(R.string.tap_choose_date)));
		assertTrue(ShadowDialog.getLatestDialog() != detailDates && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void quickToDosTimeIsChangedThroughItsPicker() throws Exception {
		main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tapBottomTabWord(main, R.string.FOLLOWING);
		tapShown(main, R.id.bt_create);
		QuickToDoActivity quick = follow(main, QuickToDoActivity.class);
		// the user's three tags side by side, each as wide as its word
		TaskTestSupport.until(quick, "the tags", () -> find(quick, "# Sales team") != null && find(quick, "# Personal") != null && find(quick, "# Shop floor") != null);
		TaskTestSupport.png(quick.getWindow().getDecorView(), "QuickToDoTags");
		android.widget.TextView time = (android.widget.TextView) quick.findViewById(R.id.tv_time);
		String before = time.getText().toString();
		click(find(quick, before));
		android.app.Dialog picker = ShadowDialog.getLatestDialog();
		View wheels = picker.getWindow().getDecorView();
		TaskTestSupport.png("QuickToDoTimePicker", quick.getWindow().getDecorView(), wheels);
		// from today, the day wheel dragged one row on; the confirm button says OK
		click(find(wheels, quick.getString(R.string.today)));
		com.example.nanchen.datetest.widget.WheelView days = wheels.findViewById(R.id.new_month_day);
		spin(days, days.getCurrentItem() + 1);
		click(find(wheels, quick.getString(R.string.action_ok)));
		assertTrue(!picker.isShowing());
		assertTrue(time.getText().toString(), time.getText().toString().startsWith(quick.getString(R.string.tomorrow) + " "));
	}

	@Test
	public void theNextYearArrowKeepsTheDayScrolledTo() throws Exception {
		main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tapBottomTabWord(main, R.string.FOLLOWING);
		tapShown(main, R.id.bt_create);
		QuickToDoActivity quick = follow(main, QuickToDoActivity.class);
		TaskTestSupport.until(quick, "the tags", () -> find(quick, "# Sales team") != null);
		android.widget.TextView time = (android.widget.TextView) quick.findViewById(R.id.tv_time);
		click(find(quick, time.getText().toString()));
		View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// from today, the day wheel dragged one row on, then a year on: tomorrow's day next year
		click(find(wheels, quick.getString(R.string.today)));
		com.example.nanchen.datetest.widget.WheelView days = wheels.findViewById(R.id.new_month_day);
		spin(days, days.getCurrentItem() + 1);
		click(find(wheels, quick.getString(R.string.tap_next_year)));
		click(find(wheels, quick.getString(R.string.action_ok)));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		day.add(Calendar.YEAR, 1);
		String shown = time.getText().toString();
		assertTrue(shown, shown.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " "));
	}

	@Test
	public void pickedPeopleShowByName() throws Exception {
		IssueWorkActivity editor = openEditor("Count the chairs");
		for (String[] row : new String[][]{{editor.getString(R.string.str_executor), "Bob Li"}, {editor.getString(R.string.str_cc_people), "Carol Wang"}}) {
			tap(text(editor, row[0] + ": "));
			Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
			ContactList2Activity picker = Robolectric.buildActivity(ContactList2Activity.class, pick).setup().get();
			// the contact list's row (not the company's), once the picker's three lists are in: each answer rebuilds
			// the list with its section above the contacts, and a tap while one comes lands on another row
			TaskTestSupport.until(picker, row[1], () -> org.robolectric.util.ReflectionHelpers.<Integer>getField(picker, "callApiNum") == 3
					&& scrollTo(picker, row[1]) != null);
			click(scrollTo(picker, row[1]));
			tapShown(picker, R.id.makesureBtn);
			shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			TaskTestSupport.until(editor, row[0] + " " + row[1], () -> text(editor, row[0] + ": " + row[1]) != null);
		}
		JsonObject task = saved(editor);
		assertEquals("[\"101\",\"102\",\"103\"]", idsOf(task));
	}

	@Test
	public void tagRowOffersTheUsersTags() throws Exception {
		IssueWorkActivity editor = openEditor("Water the plants");
		tap(text(editor, editor.getString(R.string.str_tag) + ": Sales team"));
		TagSelectActivity tags = follow(editor, TagSelectActivity.class);
		TaskTestSupport.until(tags, "the user's tags", () -> text(tags, "Personal") != null && text(tags, "Shop floor") != null);
		tap(text(tags, "Personal"));
		click(find(tags, tags.getString(R.string.str_ok)));
		TaskTestSupport.until(editor, "the tag picked", () -> text(editor, editor.getString(R.string.str_tag) + ": Personal") != null);
		assertEquals("601", saved(editor).get("keywordtagid").getAsString());
	}

	private static String idsOf(JsonObject task) {
		StringBuilder sb = new StringBuilder("[");
		for (com.google.gson.JsonElement m : task.getAsJsonArray("members")) {
			sb.append(sb.length() > 1 ? "," : "").append('"').append(m.getAsJsonObject().get("id_user").getAsString()).append('"');
		}
		return sb.append(']').toString();
	}
}
