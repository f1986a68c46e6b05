package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrania.chatfragment.LongPressWindownActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In a chat room: the long-press actions, emoji, reply, and what a send needs. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class ChatRoomJobTest extends ChatTestSupport {

	private ChatActivity salesTeam() throws Exception {
		return openChat(openChatTab("101"), "Sales team", "Thanks Bob, I will call them.");
	}

	@Test
	public void longPressCopiesDeletesForMeAndRecallsForBoth() throws Exception {
		ChatActivity chat = salesTeam();
		click(find(longPress(chat, "The Acme quote is out."), "Copy"));
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("The Acme quote is out.", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// Bob's message deleted: gone here, still kept for the other members
		LongPressWindownActivity menu = longPress(chat, "The Acme quote is out.");
		assertEquals(View.GONE, menu.findViewById(R.id.ll_withdraw).getVisibility());
		click(find(menu, "Delete"));
		waitFor("the deleted message gone", () -> !inHistory(chat, "The Acme quote is out."));
		waitFor("the delete on the server", () -> note("501", "The Acme quote is out.").has("deleted_by"));
		assertEquals("[\"101\"]", note("501", "The Acme quote is out.").get("deleted_by").toString());

		// Alice's own message recalled: gone for everyone
		ChatActivity.mEditTextContent.setText("Wrong number, sorry");
		tapSend(chat);
		waitFor("the sent text", () -> inHistory(chat, "Wrong number, sorry"));
		// the recall is offered once the room holds the message under the server's id
		waitFor("the server's id in the room", () -> {
			android.widget.ListAdapter a = ((android.widget.ListView) chat.findViewById(R.id.UserList)).getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				com.garrania.chatforum.db.ChatForumInfo m = (com.garrania.chatforum.db.ChatForumInfo) a.getItem(i);
				if (m != null && "Wrong number, sorry".equals(m.getMessage()) && m.getId() != null) {
					return true;
				}
			}
			return false;
		});
		menu = longPress(chat, "Wrong number, sorry");
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_withdraw).getVisibility());
		click(find(menu, "Recall"));
		waitFor("the recalled message gone from the open room", () -> !inHistory(chat, "Wrong number, sorry"));
		waitFor("the recall on the server", () -> note("501", "Wrong number, sorry") == null);

		chat.finish();
		ChatActivity again = openChat(com.garrania.common.CommonField.chatNewActivity, "Sales team", "Thanks Bob, I will call them.");
		assertFalse(inHistory(again, "The Acme quote is out."));
		assertFalse(inHistory(again, "Wrong number, sorry"));
	}

	@Test
	public void assignAsTaskOnATextOpensTheTaskEditorWithIt() throws Exception {
		ChatActivity chat = salesTeam();
		LongPressWindownActivity menu = longPress(chat, "The Acme quote is out.");
		click(find(menu, menu.getString(R.string.longpress_assign)));
		com.garrania.work.activity.IssueWorkActivity editor = follow(menu, com.garrania.work.activity.IssueWorkActivity.class);
		assertNotNull(find(editor, "The Acme quote is out."));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void anEmojiAndAReplyAreStoredAndShownWithTheQuote() throws Exception {
		ChatActivity chat = salesTeam();
		tapShown(chat, R.id.chatting_biaoqing_btn);
		androidx.viewpager.widget.ViewPager faces = chat.findViewById(R.id.viewpager);
		assertEquals(View.VISIBLE, faces.getVisibility());
		waitFor("the faces", () -> faces.getChildCount() > 0);
		android.widget.GridView page = (android.widget.GridView) faces.getChildAt(0);
		assertTrue(onScreen(page.getChildAt(1)));
		click(page.getChildAt(1));
		assertEquals("f001", ChatActivity.mEditTextContent.getText().toString());
		tapSend(chat);
		waitFor("the face stored under its name", () -> note("501", "[grimace]") != null);
		waitFor("the face in the room, drawn from its code", () -> inHistory(chat, "f001"));

		click(find(longPress(chat, "The Acme quote is out."), "Reply"));
		ChatActivity.mEditTextContent.setText("Got it, will check");
		tapSend(chat);
		waitFor("the reply stored", () -> note("501", "Got it, will check") != null);
		assertEquals(note("501", "The Acme quote is out.").get("id"), note("501", "Got it, will check").get("re_forumnoteid"));
		waitFor("the reply with its quote", () -> {
			toNewest(chat); // the user scrolls down to the whole reply
			View row = row(chat, "Got it, will check");
			return row != null && find(row, "*The Acme quote is out.") != null;
		});
	}

	@Test
	public void theReadCountShowsAfterOtherMembersRead() throws Exception {
		ChatActivity chat = salesTeam();
		ChatActivity.mEditTextContent.setText("Please read the quote");
		tapSend(chat);
		waitFor("the sent text", () -> inHistory(chat, "Please read the quote"));
		readAs("102", "501");
		readAs("103", "501");
		chat.finish();
		ChatActivity again = openChat(com.garrania.common.CommonField.chatNewActivity, "Sales team", "Please read the quote");
		waitFor("two readers", () -> {
			View row = row(again, "Please read the quote");
			TextView count = row.findViewById(R.id.pic_hava_read_count);
			for (View v = count; v != row; v = (View) v.getParent()) {
				if (v.getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return "2".equals(count.getText().toString());
		});
	}

	@Test
	public void aMessageForwardedToAnotherChatShowsThere() throws Exception {
		ChatNewActivity main = openChatTab("102");
		ChatActivity chat = openChat(main, "Sales team", "The Acme quote is out.");
		LongPressWindownActivity menu = longPress(chat, "The Acme quote is out.");
		click(find(menu, "Forward"));
		Forwarding2Activity forward = follow(menu, Forwarding2Activity.class);
		android.widget.ListView targets = forward.findViewById(R.id.lv_forwarding);
		waitFor("the chats to forward to", () -> targets.getAdapter() != null && targets.getAdapter().getCount() > 2);
		click(scrollTo(forward, "Warehouse"));
		android.app.AlertDialog sure = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		idleFor(100);
		click(find(sure.getWindow().getDecorView(), sure.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString()));
		waitFor("the copy in Warehouse", () -> note("502", "The Acme quote is out.") != null);
		assertEquals("102", note("502", "The Acme quote is out.").get("userid").getAsString());

		chat.finish();
		drainStarted(main);
		openChat(main, "Warehouse", "The Acme quote is out.");
	}

	@Test
	public void olderHistoryComesByPulling() throws Exception {
		for (int i = 1; i <= 35; i++) {
			postAs("102", "501", "Line " + i + ".");
		}
		ChatActivity chat = openChat(openChatTab("101"), "Sales team", "Line 35.");
		// the row the chat list stored shows first: a pull before the server's page comes only pages what is stored
		waitFor("the server's page", () -> backend.quietFor(300));
		assertFalse(inHistory(chat, "The Acme quote is out."));
		android.widget.ListView list = chat.findViewById(R.id.UserList);
		for (int i = 0; i < 40 && list.canScrollVertically(-1); i++) {
			list.scrollListBy(-list.getHeight() / 2); // up to the oldest shown, where a pull loads more
			idleFor(50);
		}
		pullDown(list);
		waitFor("the older page", () -> inHistory(chat, "The Acme quote is out.") && inHistory(chat, "Line 1."));
		assertTrue(inHistory(chat, "Line 35."));
	}

	@Test
	public void theOwnerPinsAMessageToTheTop() throws Exception {
		ChatActivity chat = salesTeam();
		// the rows the chat list stored show at once; the owner's rights come with the server's answer
		waitFor("the owner's rights", () -> com.garrania.chatfragment.ChatFragment.isadmin);
		click(find(longPress(chat, "The Acme quote is out."), "Pin to top"));
		waitFor("the pin on the server", () -> note("501", "The Acme quote is out.").has("isTop"));
		assertTrue(note("501", "The Acme quote is out.").get("isTop").getAsBoolean());
		waitFor("the pinned strip", () -> chat.findViewById(R.id.down_scroll_layout).getVisibility() == View.VISIBLE);

		// Carol is no owner: her menu has no pin
		chat.finish();
		ChatActivity carols = openChat(openChatTab("103"), "Sales team", "The Acme quote is out.");
		assertEquals(View.GONE, longPress(carols, "The Acme quote is out.").findViewById(R.id.ll_top).getVisibility());
	}

	@Test
	public void aMemberPickedAfterAtIsMentionedInTheStoredMessage() throws Exception {
		ChatActivity chat = salesTeam();
		idleFor(500);
		drainStarted(chat);
		ChatActivity.mEditTextContent.setText("Ask ");
		ChatActivity.mEditTextContent.setSelection(4);
		ChatActivity.mEditTextContent.getText().insert(4, "@");
		com.garrania.chatfragment.AtList2Activity pick = follow(chat, com.garrania.chatfragment.AtList2Activity.class);
		android.widget.ListView members = pick.findViewById(R.id.atcount_listview);
		waitFor("the member list", () -> members.getAdapter() != null && members.getAdapter().getCount() > 2);
		click(scrollTo(pick, "Bob Li"));
		waitFor("the name in the text", () -> ChatActivity.mEditTextContent.getText().toString().contains("@Bob Li"));
		ChatActivity.mEditTextContent.append("about the price");
		tapSend(chat);
		waitFor("the stored mention", () -> {
			for (com.google.gson.JsonElement e : backend.state("notes")) {
				com.google.gson.JsonObject n = e.getAsJsonObject();
				if (n.get("message").getAsString().contains("about the price")) {
					return n.get("message").getAsString().contains("@Bob Li") && "[\"102\"]".equals(String.valueOf(n.get("target_userids")));
				}
			}
			return false;
		});
		waitFor("the mention in the room", () -> inHistory(chat, "@Bob Li"));
	}

	@Test
	public void anEmptyTextSendsNothing() throws Exception {
		ChatActivity chat = salesTeam();
		int notes = backend.state("notes").size();
		ChatActivity.mEditTextContent.setText("   ");
		assertEquals(View.GONE, chat.findViewById(R.id.btn_send).getVisibility());
		assertNull(find(chat, "Send"));
		idleFor(1000);
		assertEquals(notes, backend.state("notes").size());
	}
}
