package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.garrania.chatfragment.AiHistoryListActivityNew;
import com.garrania.chatfragment.TaskListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The lists of chats that the AI assistant's history and the task talk screen show, pulled to refresh and to load more. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatHistoryListsTest extends ChatTestSupport {

	/** A finger at the foot of the view drawn up and lifted: the pull that loads more. */
	private static void pullUp(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		int foot = v.getHeight() - 20;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, foot, 0));
		for (int y = 40; y <= 400; y += 40) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, foot - y, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, foot - 400, 0));
	}

	@Test
	public void aPullThatFindsNoChatsLeavesTheAiHistoryEmpty() throws Exception {
		ChatNewActivity main = openChatTab("101");
		AiHistoryListActivityNew history = Robolectric.buildActivity(AiHistoryListActivityNew.class, new Intent(main, AiHistoryListActivityNew.class)).setup().get();
		waitFor("Alice's chats", () -> find(history, "Thanks Bob, I will call them.") != null && find(history, "Do you ship to Lyon?") != null);
		TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class, new Intent(main, TaskListActivity.class)).setup().get();
		waitFor("Alice's chats on the task talk screen", () -> find(tasks, "Sales team") != null);

		// meanwhile Alice takes both chats off her list (what a swipe in the chat list keeps on the server)
		for (JsonElement e : backend.state("groups")) {
			JsonObject g = e.getAsJsonObject();
			if (g.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive("101"))) {
				JsonArray removed = new JsonArray();
				removed.add("101");
				g.add("removed_by", removed);
			}
		}
		pullDown(history.findViewById(R.id.xrefreshview));
		// the pull's request leaves after the header's animation: the list itself is waited for
		waitFor("the emptied AI history", () -> find(history, "Thanks Bob, I will call them.") == null && find(history, "Do you ship to Lyon?") == null
				&& history.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

		pullDown(tasks.findViewById(R.id.xrefreshview));
		waitFor("the emptied task talk list", () -> find(tasks, "Sales team") == null);
	}

	@Test
	public void aPullWithoutANetworkLetsTheListsGoBack() throws Exception {
		ChatNewActivity main = openChatTab("102");
		TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class, new Intent(main, TaskListActivity.class)).setup().get();
		waitFor("Bob's chats", () -> find(tasks, "Sales team") != null && find(tasks, "Warehouse") != null);
		AiHistoryListActivityNew history = Robolectric.buildActivity(AiHistoryListActivityNew.class, new Intent(main, AiHistoryListActivityNew.class)).setup().get();
		waitFor("Bob's chats in the AI history", () -> find(history, "Stock count on Friday.") != null);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		View list = tasks.findViewById(R.id.listview);

		pullDown(tasks.findViewById(R.id.xrefreshview));
		idleFor(1000);
		assertEquals(0f, list.getTranslationY(), 0f);
		pullUp(tasks.findViewById(R.id.xrefreshview));
		idleFor(1000);
		assertEquals(0f, list.getTranslationY(), 0f);
		assertNotNull(find(tasks, "Sales team"));
		// the AI history's list the same
		pullDown(history.findViewById(R.id.xrefreshview));
		idleFor(1000);
		assertEquals(0f, history.findViewById(R.id.listview).getTranslationY(), 0f);
	}

	@Test
	public void theAiHistoryTurnedWithThePhoneListsTheChatsAgain() throws Exception {
		ChatNewActivity main = openChatTab("101");
		org.robolectric.android.controller.ActivityController<AiHistoryListActivityNew> history = Robolectric.buildActivity(AiHistoryListActivityNew.class,
				new Intent(main, AiHistoryListActivityNew.class)).setup();
		waitFor("Alice's chats", () -> find(history.get(), "Do you ship to Lyon?") != null);
		history.recreate(); // the system makes the list anew through its no-argument constructor
		waitFor("Alice's chats again", () -> find(history.get(), "Do you ship to Lyon?") != null);
	}
}
