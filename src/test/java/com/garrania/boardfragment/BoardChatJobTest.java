package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garrania.R;
import com.garrania.chatfragment.KanbanChatFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The board's discussion drawer: the chat of the board's group, read and written as in a chat room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardChatJobTest extends BoardTestSupport {

	private static boolean inHistory(ListView list, String text) {
		return scrollTo(list, "*" + text) != null;
	}

	@Test
	public void theDrawerShowsAndSendsTheGroupsChat() throws Exception {
		BoardActivity board = openBoard("Weekly plan");
		waitFor("the drawer's handle", () -> board.findViewById(R.id.iv_vertical).isShown());
		tapShown(board, R.id.iv_vertical);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		waitFor("the chat drawer open", () -> board.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof KanbanChatFragment && f.getView() != null && f.getView().isShown()));
		View chat = board.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof KanbanChatFragment && f.getView() != null && f.getView().isShown()).findFirst().get().getView();
		ListView history = chat.findViewById(R.id.UserList);
		waitFor("the group's messages", () -> inHistory(history, "Thanks Bob, I will call them."));

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Board looks good");
		// Send shows once there is text
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tapShown(chat, R.id.btn_send);
		waitFor("the message stored", () -> {
			for (JsonElement e : backend.state("notes")) {
				JsonObject n = e.getAsJsonObject();
				if ("Board looks good".equals(n.get("message").getAsString())) {
					return "501".equals(n.get("docId").getAsString());
				}
			}
			return false;
		});
		waitFor("the message shown", () -> inHistory(history, "Board looks good"));
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
	}
}
