package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.TodoInner;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.work.activity.IssueWorkActivity;
import com.garrania.work.bean.IssueWorkRequest;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** A to-do typed on the TODO tab's quick screen is saved by the server and shows in the tab's "recently added" list. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobTest extends AppTestBase {

	private ChatNewActivity openMainScreen(String tabs) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, "101");
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", tabs);
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + Backend.ROOT).putString("IdUser", "101").commit();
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
		ChatNewActivity main = openMainScreen("4,3");
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.bt_create).performClick();
		QuickToDoActivity quick = follow(main, QuickToDoActivity.class);
		waitFor("the tags", () -> QuickToDoActivity.tagid != null);
		((EditText) quick.findViewById(R.id.et_title)).setText("Call the supplier");
		quick.findViewById(R.id.tv_new_send).performClick();
		TagManagementActivity tags = follow(quick, TagManagementActivity.class);
		IssueWorkActivity editor = follow(tags, IssueWorkActivity.class);
		View form = editor.getWindow().getDecorView();
		assertEquals("Call the supplier", find(form, EditText.class, null).getText().toString());
		find(form, Button.class, null).performClick();
		waitFor("the saved task", () -> backend.state("todos").size() == 1);

		JsonObject task = backend.state("todos").get(0).getAsJsonObject();
		assertEquals("Call the supplier", task.get("msubject").getAsString());
		assertEquals("101", task.getAsJsonObject("creator").get("id_user").getAsString());
		assertEquals("501", task.get("keywordtagid").getAsString());

		main.findViewById(R.id.ll_recent_add).performClick();
		MatterLabelActivity list = follow(main, MatterLabelActivity.class);
		waitFor("the new to-do in the list", () -> find(list.getWindow().getDecorView(), TextView.class, "Call the supplier") != null);
	}

	private static <T> T ask(java.util.function.Consumer<Callback<T>> call) throws Exception {
		AtomicReference<T> answer = new AtomicReference<>();
		call.accept(new Callback<T>() {
			public void success(T t, Response r) {
				answer.set(t);
			}

			public void failure(RetrofitError e) {
				throw e;
			}
		});
		waitFor("the answer", () -> answer.get() != null);
		return answer.get();
	}

	/** A to-do is listed to its creator and the people it names, and to nobody else. */
	@Test
	public void theListsHoldTheToDosTheUserTakesPartIn() throws Exception {
		WPService api = new RestAdapter.Builder().setEndpoint(backend.url() + Backend.ROOT).build().create(WPService.class);
		String alice = backend.newSession(), bob = backend.newSession(), carol = backend.newSession();
		backend.sessions.put(alice, "101");
		backend.sessions.put(bob, "102");
		backend.sessions.put(carol, "103");
		IssueWorkRequest request = new IssueWorkRequest();
		request.msubject = "Stock count";
		request.members = new ArrayList<>();
		Member executor = new Member();
		executor.id_user = "102";
		executor.isadmin = 1;
		request.members.add(executor);
		IssueWorkResponse created = ask(cb -> api.addDocTask(alice, request, cb));
		TodoInner.TodoInnerRequest_firstpage join = new TodoInner.TodoInnerRequest_firstpage();
		join.search_type = "join";
		join.search_part = "unscheduled";
		MatterResponse bobs = ask(cb -> api.getDocTodoList_landscape(bob, join, cb));
		assertEquals(1, bobs.items.size());
		assertEquals(created.item.formdocid, bobs.items.get(0).formdocid);
		assertEquals("102", bobs.items.get(0).me.id_user);
		assertEquals(0, ask((Callback<MatterResponse> cb) -> api.getDocTodoList_landscape(carol, join, cb)).items.size());
		join.search_part = "today";
		assertEquals(0, ask((Callback<MatterResponse> cb) -> api.getDocTodoList_landscape(alice, join, cb)).items.size());
	}
}
