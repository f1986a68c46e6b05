package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.garrania.common.CommonField;
import com.garrania.contactgroup.ContactList1Activity;
import com.garrania.searchchat.activity.SearchChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching chats: a keyword finds people, chats and messages; a message hit opens its chat at that message. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChatSearchJobTest extends ChatTestSupport {

	@Test
	public void aKeywordFindsChatsAndAMessageThatOpensItsChat() throws Exception {
		ChatNewActivity main = openChatTab("101");
		// the COMPANY page's script opens the contacts (the web page is the host here)
		WebView page = (WebView) CommonField.companyFragment.getView().findViewById(R.id.video_webview);
		Object bridge = shadowOf(page).getJavascriptInterface("showLocation");
		java.lang.reflect.Method open = bridge.getClass().getDeclaredMethod("openappcontacts", String.class);
		open.setAccessible(true);
		open.invoke(bridge, "{\"pid\":\"1\"}");
		ContactList1Activity contacts = follow(main, ContactList1Activity.class);
		click(find(contacts, "Search"));
		SearchChatActivity search = follow(contacts, SearchChatActivity.class);

		((EditText) search.findViewById(R.id.et_content)).setText("acme");
		idleFor(900);
		click(find(search, "All"));
		// five searches answer one by one, each setting the list's adapter again: the taps wait for the last
		waitFor("the chat and the message found", () -> scrollTo(search, "*Acme pre-sales") != null && scrollTo(search, "The Acme quote is out.") != null
				&& backend.quietFor(300));
		StartApp.show(search);
		click(scrollTo(search, search.getString(R.string.chat_group_record))); // a section's title opens nothing
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(search).getNextStartedActivity());
		click(find(search, "The Acme quote is out.")); // the one message found opens its chat at it
		ChatActivity chat = follow(search, ChatActivity.class);
		assertEquals("501", chat.getIntent().getStringExtra("to"));
		assertEquals("1", chat.getIntent().getStringExtra("id"));
		waitFor("the found message in its chat", () -> scrollTo(chat, "*The Acme quote is out.") != null);
	}
}
