package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.garrania.common.CommonField;
import com.garrania.contactgroup.ContactList1Activity;
import com.garrania.searchchat.activity.SearchChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching chats: a keyword finds people, chats and messages; a message hit opens its chat at that message. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
public class ChatSearchJobTest extends ChatTestSupport {

	private static boolean shows(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (find(list.getAdapter().getView(i, null, list), text) != null) {
				return true;
			}
		}
		return false;
	}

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
		contacts.findViewById(R.id.ll_search).performClick();
		SearchChatActivity search = follow(contacts, SearchChatActivity.class);

		((EditText) search.findViewById(R.id.et_content)).setText("acme");
		idleFor(900);
		search.findViewById(R.id.ll_all).performClick();
		ListView hits = search.findViewById(R.id.listview);
		waitFor("the chat and the message found", () -> shows(hits, "*Acme pre-sales") && shows(hits, "The Acme quote is out."));
		for (int i = 0; i < hits.getAdapter().getCount(); i++) {
			View v = hits.getAdapter().getView(i, null, hits);
			if (find(v, "The Acme quote is out.") != null) { // the one message found opens its chat at it
				hits.performItemClick(v, i, i);
				break;
			}
		}
		ChatActivity chat = follow(search, ChatActivity.class);
		assertEquals("501", chat.getIntent().getStringExtra("to"));
		assertEquals("1", chat.getIntent().getStringExtra("id"));
		waitFor("the found message in its chat", () -> inHistory(chat, "The Acme quote is out."));
	}
}
