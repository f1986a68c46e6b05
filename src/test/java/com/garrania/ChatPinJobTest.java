package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.garrania.chatfragment.DelStickActivity;
import com.garrania.chatmsg.ChatMsgGroupActivity;
import com.garrania.sticktop.StickTopNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A room's pinned messages, listed from the chat's settings (sticktop/), unpinned one by one. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class ChatPinJobTest extends ChatTestSupport {

	private boolean pinned(String text) {
		com.google.gson.JsonObject n = note("501", text);
		return n.has("isTop") && n.get("isTop").getAsBoolean();
	}

	/** The settings screen of the open room (its action bar's settings button), then its "Pin group" row. */
	private StickTopNewActivity pinnedList(ChatActivity chat) throws Exception {
		click(find(chat.actionBar.getCustomView(), chat.getString(R.string.setup)));
		ChatMsgGroupActivity set = follow(chat, ChatMsgGroupActivity.class);
		String title = set.getString(R.string.group_top);
		waitFor("the settings rows", () -> scrollTo(set, title) != null);
		click(scrollTo(set, title));
		return follow(set, StickTopNewActivity.class);
	}

	/** The pinned list's shown row holding the text, the list scrolled down as a user does. */
	private View pinRow(StickTopNewActivity list, String text) {
		androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.list_view);
		View t = scrollTo(rows, "*" + text);
		while (t != null && t.getParent() != rows) {
			t = (View) t.getParent();
		}
		return t;
	}

	/** Opens the room once another member's newest line shows: the room reads its pinned list before its newer lines. */
	private ChatActivity reopen(ChatNewActivity main, String newest) throws Exception {
		postAs("103", "501", newest);
		return openChat(main, "Sales team", newest);
	}

	@Test
	public void theOwnerUnpinsFromThePinnedListAndTheStripIsGoneForEveryone() throws Exception {
		ChatActivity chat = openChat(openChatTab("101"), "Sales team", "Thanks Bob, I will call them.");
		waitFor("the owner's rights", () -> com.garrania.chatfragment.ChatFragment.isadmin); // they come with the server's answer, after the stored rows
		click(find(longPress(chat, "The Acme quote is out."), "Pin to top"));
		waitFor("the first pin", () -> pinned("The Acme quote is out."));
		click(find(longPress(chat, "Thanks Bob, I will call them."), "Pin to top"));
		waitFor("the second pin", () -> pinned("Thanks Bob, I will call them."));
		chat.finish();

		// Bob, no owner: his pinned list shows both, with no unpin
		ChatActivity bobs = reopen(openChatTab("102"), "Pinned two for us.");
		// the newest line may already show from the rows the chat list stored; the strip comes with the pinned list's answer
		waitFor("the pinned strip in Bob's room", () -> bobs.findViewById(R.id.down_scroll_layout).getVisibility() == View.VISIBLE);
		StickTopNewActivity bobsList = pinnedList(bobs);
		waitFor("both pins in Bob's list", () -> pinRow(bobsList, "The Acme quote is out.") != null && pinRow(bobsList, "Thanks Bob, I will call them.") != null);
		assertEquals(View.GONE, pinRow(bobsList, "The Acme quote is out.").findViewById(R.id.ll_del).getVisibility());
		bobsList.finish();
		bobs.finish();

		ChatActivity alices = reopen(openChatTab("101"), "Alice, please tidy the pins.");
		waitFor("the pinned strip in Alice's room", () -> alices.findViewById(R.id.down_scroll_layout).getVisibility() == View.VISIBLE);
		StickTopNewActivity list = pinnedList(alices);
		waitFor("both pins in Alice's list", () -> pinRow(list, "The Acme quote is out.") != null && pinRow(list, "Thanks Bob, I will call them.") != null);
		for (String text : new String[]{"The Acme quote is out.", "Thanks Bob, I will call them."}) {
			tapUntilStarted(list, "the unpin question", () -> find(pinRow(list, text), "Delete")); // the list rebinds as its reply counts come in
			DelStickActivity sure = follow(list, DelStickActivity.class);
			AppTestBase.sheet(sure);
			click(find(sure, "OK"));
			waitFor("the unpin on the server", () -> !pinned(text));
			assertNull(pinRow(list, text));
		}
		list.finish();
		alices.finish();

		// the strip is gone once the room is opened again, for Alice and for Bob
		assertEquals(View.GONE, reopen(com.garrania.common.CommonField.chatNewActivity, "Pins cleared?").findViewById(R.id.down_scroll_layout).getVisibility());
		assertEquals(View.GONE, reopen(openChatTab("102"), "Yes, all clear.").findViewById(R.id.down_scroll_layout).getVisibility());
	}
}
