package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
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
import org.robolectric.annotation.Config;

/** The lists of chats that the AI assistant's history and the task talk screen show, pulled to refresh and to load more. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatHistoryListsTest extends ChatTestSupport {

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
		waitFor("the server's answer", () -> backend.quietFor(300));
		idleFor(1000);
		assertNull(find(history, "Thanks Bob, I will call them."));
		assertNull(find(history, "Do you ship to Lyon?"));
		assertEquals(View.VISIBLE, history.findViewById(R.id.tv_no_data).getVisibility());

		pullDown(tasks.findViewById(R.id.xrefreshview));
		waitFor("the server's answer", () -> backend.quietFor(300));
		idleFor(1000);
		assertNull(find(tasks, "Sales team"));
	}
}
