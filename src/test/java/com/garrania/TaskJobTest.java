package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.backend.Backend;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.work.activity.IssueWorkActivity;
import com.garrania.entity.CheckedContactPersonImg;
import com.garrania.work.TaskDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;


/** A to-do typed on the TODO tab's quick screen goes through the task editor (executor picked), is saved, edited, and shows in the lists of the people it names. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TaskJobTest extends AppTestBase {

	private ChatNewActivity openMainScreen(String tabs) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, "101");
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", tabs);
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + Backend.ROOT).putString("IdUser", "101").putBoolean("IsUserLoggedIn", true).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return follow(welcome, ChatNewActivity.class);
	}

	private static <T extends View> T find(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())) && v.isShown()) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void quickToDoIsSavedAndShowsInRecentlyAdded() throws Exception {
		// alice has opened her private chat with bob (the stand-in keeps it among the groups)
		backend.state("groups").add(new com.google.gson.Gson().fromJson("{\"id\": \"700\", \"private\": true, \"members\": [\"101\", \"102\"]}", JsonObject.class));
		ChatNewActivity main = openMainScreen("4,3");
		TaskTestSupport.tapBottomTabWord(main, R.string.FOLLOWING);
		tapShown(main, R.id.bt_create);
		QuickToDoActivity quick = follow(main, QuickToDoActivity.class);
		waitFor("the tags", () -> QuickToDoActivity.tagid != null && AppTestBase.find(quick, "# Sales team") != null && AppTestBase.find(quick, "# Personal") != null);
		assertNull(TaskTestSupport.text(quick, "# null")); // a private chat is no tag
		((EditText) quick.findViewById(R.id.et_title)).setText("Call the supplier");
		tapShown(quick, R.id.tv_new_send);
		TagManagementActivity tags = follow(quick, TagManagementActivity.class);
		IssueWorkActivity editor = follow(tags, IssueWorkActivity.class);
		View form = editor.getWindow().getDecorView();
		assertEquals("Call the supplier", find(form, EditText.class, null).getText().toString());
		// the executor, as the member picker hands it back
		click(AppTestBase.find(form, editor.getString(R.string.str_executor) + ": "));
		Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
		CheckedContactPersonImg bob = new CheckedContactPersonImg();
		bob.setUserid("102");
		bob.setUsername("Bob Li");
		ArrayList<CheckedContactPersonImg> picked = new ArrayList<>();
		picked.add(bob);
		shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("checkedList", picked));
		int seeded = backend.state("todos").size();
		click(AppTestBase.scrollTo(form, editor.getString(R.string.send)));
		waitFor("the saved task", () -> backend.state("todos").size() == seeded + 1);

		JsonObject task = backend.state("todos").get(seeded).getAsJsonObject();
		assertEquals("Call the supplier", task.get("msubject").getAsString());
		assertEquals("101", task.getAsJsonObject("creator").get("id_user").getAsString());
		assertEquals("501", task.get("keywordtagid").getAsString());
		assertEquals("102", task.getAsJsonArray("members").get(1).getAsJsonObject().get("id_user").getAsString());

		// the editor opens the new task; its creator edits it there: an empty subject is refused with the code's message
		TaskDetailActivity detail = follow(editor, TaskDetailActivity.class);
		waitFor("the new task's detail", () -> find(detail.getWindow().getDecorView(), TextView.class, "Call the supplier") != null);
		click(AppTestBase.find(detail, "Call the supplier"));
		IssueWorkActivity edit = follow(detail, IssueWorkActivity.class);
		EditText subject = find(edit.getWindow().getDecorView(), EditText.class, null);
		subject.setText("");
		click(AppTestBase.scrollTo(edit, edit.getString(R.string.send)));
		assertEquals(edit.getString(R.string.str_input_todo_title_tip), ShadowToast.getTextOfLatestToast());
		subject.setText("Call the supplier at ten");
		click(AppTestBase.scrollTo(edit, edit.getString(R.string.send)));
		waitFor("the edit saved", () -> "Call the supplier at ten".equals(task.get("msubject").getAsString()));
		waitFor("the detail shows it", () -> find(detail.getWindow().getDecorView(), TextView.class, "Call the supplier at ten") != null);
		detail.finish();

		click(find(main, "Recently added"));
		MatterLabelActivity list = follow(main, MatterLabelActivity.class);
		waitFor("the new to-do in the list", () -> find(list.getWindow().getDecorView(), TextView.class, "Call the supplier at ten") != null);
		list.finish();

		// the executor has it in the to-dos he takes part in; carol, not named, has not
		ChatNewActivity bobs = TaskTestSupport.openMainScreen(backend, "102", "4,3");
		TaskTestSupport.tapBottomTabWord(bobs, R.string.FOLLOWING);
		tapShown(bobs, R.id.ll_join);
		MatterLabelActivity join = follow(bobs, MatterLabelActivity.class);
		waitFor("bob's list", () -> find(join.getWindow().getDecorView(), TextView.class, "Call the supplier at ten") != null);
		join.finish();
		ChatNewActivity carols = TaskTestSupport.openMainScreen(backend, "103", "4,3");
		TaskTestSupport.tapBottomTabWord(carols, R.string.FOLLOWING);
		tapShown(carols, R.id.ll_join);
		MatterLabelActivity carolsJoin = follow(carols, MatterLabelActivity.class);
		waitFor("carol's list", () -> find(carolsJoin.getWindow().getDecorView(), TextView.class, "Count the pallets") != null);
		assertNull(find(carolsJoin.getWindow().getDecorView(), TextView.class, "Call the supplier at ten"));
	}
}
