package com.garrania;

import static com.garrania.TaskTestSupport.tap;
import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
@Config(qualifiers = "w360dp-h1400dp")
public class TaskEditorJobTest extends AppTestBase {

	private ChatNewActivity main;

	/** alice: TODO tab → "+" → the quick to-do typed → Send → the tag screen → the editor. */
	private IssueWorkActivity openEditor(String subject) throws Exception {
		main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.bt_create).performClick();
		QuickToDoActivity quick = follow(main, QuickToDoActivity.class);
		TaskTestSupport.until(quick, "the quick to-do's tags", () -> text(quick, "# Sales team") != null);
		((EditText) quick.findViewById(R.id.et_title)).setText(subject);
		quick.findViewById(R.id.tv_new_send).performClick();
		TagManagementActivity tags = follow(quick, TagManagementActivity.class);
		IssueWorkActivity editor = follow(tags, IssueWorkActivity.class);
		TaskTestSupport.until(editor, "the subject", () -> text(editor, subject) != null);
		return editor;
	}

	private JsonObject saved(IssueWorkActivity editor) throws Exception {
		int seeded = backend.state("todos").size();
		TaskTestSupport.find(editor.getWindow().getDecorView(), Button.class, editor.getString(R.string.send)).performClick();
		waitFor("the saved task", () -> backend.state("todos").size() == seeded + 1);
		return backend.state("todos").get(seeded).getAsJsonObject();
	}

	@Test
	public void tomorrowShortcutShowsTheDayAndStoresTheTime() throws Exception {
		IssueWorkActivity editor = openEditor("Book the van");
		tap(TaskTestSupport.all(editor.getWindow().getDecorView(), android.widget.TextView.class, null).stream()
				.filter(v -> v.getText().toString().startsWith(editor.getString(R.string.str_deadline) + ": ")).findFirst().get());
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_tomorrow).performClick();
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
	public void pickedPeopleShowByName() throws Exception {
		IssueWorkActivity editor = openEditor("Count the chairs");
		for (String[] row : new String[][]{{editor.getString(R.string.str_executor), "Bob Li"}, {editor.getString(R.string.str_cc_people), "Carol Wang"}}) {
			tap(text(editor, row[0] + ": "));
			Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
			ContactList2Activity picker = Robolectric.buildActivity(ContactList2Activity.class, pick).setup().get();
			// the contact list's row (not the company's)
			TaskTestSupport.until(picker, row[1], () -> TaskTestSupport.all(picker.getWindow().getDecorView(), android.widget.TextView.class, row[1]).size() > 0);
			click(TaskTestSupport.all(picker.getWindow().getDecorView(), android.widget.TextView.class, row[1]).get(0));
			picker.findViewById(R.id.makesureBtn).performClick();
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
		tags.findViewById(R.id.ll_sure).performClick();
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
