package com.garrania.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.ChatActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.bodyinfo.PersonSetActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.contactgroup.ContactList1Activity;
import com.garrania.issuenews.activity.EnterTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat-person settings from a private chat: remark name (list and room), blacklist, clearing the local history. */
@RunWith(RobolectricTestRunner.class)
public class ContactsPersonSetJobTest extends ContactsTestSupport {

	private ChatActivity chatWithBob(ChatNewActivity main) throws Exception {
		ContactList1Activity contacts = openContacts(main);
		tapContactRow(contacts, contacts.findViewById(R.id.listView), "Bob Li");
		return follow(contacts, ChatActivity.class);
	}

	private static void tapItem(ListView list, String title) throws Exception {
		tapRow(list, title);
	}

	@Test
	public void remarkNameBlacklistAndClearingTheHistory() throws Exception {
		ChatNewActivity main = mainScreenAs("101", "Alice Chen");
		ChatActivity chat = chatWithBob(main);
		String docId = chat.getIntent().getStringExtra("to");
		ChatActivity.mEditTextContent.setText("Lunch at noon?");
		shadowOf(Looper.getMainLooper()).idle();
		click(find(chat, chat.getString(R.string.send)));
		waitFor("the sent note", () -> backend.state("notes").toString().contains("Lunch at noon?"));
		waitFor("the note kept on the phone", () -> DataBaseHelper.getDatabaseHelper(chat).getStudentDao5().queryForEq("docId", docId).size() > 0);

		tapShown(chat.actionBar.getCustomView(), R.id.imageView_set);
		PersonSetActivity set = follow(chat, PersonSetActivity.class);
		ListView rows = set.findViewById(R.id.list_personinfo);

		// remark name: the editor's confirmed text goes back to the settings (Android hands the result over)
		tapItem(rows, set.getString(R.string.set_name));
		EnterTextActivity editor = follow(set, EnterTextActivity.class);
		editor.<EditText>findViewById(R.id.editText1).setText("Bobby Sales");
		click(find(editor, editor.getString(R.string.sure)));
		assertTrue(editor.isFinishing());
		shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivityForResult().intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor("the remark stored", () -> backend.state("remarks").toString().contains("{\"owner\":\"101\",\"userid\":\"102\",\"name\":\"Bobby Sales\"}"));
		TextView title = chat.actionBar.getCustomView().findViewById(R.id.textView_title);
		waitFor("the room's title", () -> "Bobby Sales".equals(title.getText().toString()));
		assertEquals("Bobby Sales", set.<TextView>findViewById(R.id.textView_title).getText().toString());

		// blacklist switch
		tapShown(shownRow(rows, set.getString(R.string.str_join_black), 0), R.id.sb_ios);
		waitFor("Bob blocked", () -> backend.state("blacklist").toString().contains("{\"owner\":\"101\",\"userid\":\"102\"}"));

		// clear the local history after the prompt
		tapItem(rows, set.getString(R.string.Clear_chats));
		View prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(find(prompt, set.getString(R.string.empty_chat_record)) != null);
		click(find(prompt, set.getString(R.string.Clear_chats)));
		assertEquals(0, DataBaseHelper.getDatabaseHelper(chat).getStudentDao5().queryForEq("docId", docId).size());
		assertTrue(backend.state("notes").toString().contains("Lunch at noon?"));

		// the contact list shows the remark with the name beside it
		ExpandableListView list = openContacts(main).findViewById(R.id.listView);
		waitFor("the remark in the contacts", () -> row(list, "Bobby Sales") >= 0);
	}

	@Test
	public void aBlockedPersonStaysBlockedWhenTheRowsAreShownAgain() throws Exception {
		ChatNewActivity main = mainScreenAs("101", "Alice Chen");
		ContactList1Activity contacts = openContacts(main);
		tapContactRow(contacts, contacts.findViewById(R.id.listView), "Carol Wang");
		ChatActivity chat = follow(contacts, ChatActivity.class);
		tapShown(chat.actionBar.getCustomView(), R.id.imageView_set);
		PersonSetActivity set = follow(chat, PersonSetActivity.class);
		ListView rows = set.findViewById(R.id.list_personinfo);
		String blocked = "{\"owner\":\"101\",\"userid\":\"103\"}";
		tapShown(shownRow(rows, set.getString(R.string.str_join_black), 0), R.id.sb_ios);
		waitFor("Carol blocked", () -> backend.state("blacklist").toString().contains(blocked));

		// a remark name given afterwards shows the rows again
		tapItem(rows, set.getString(R.string.set_name));
		EnterTextActivity editor = follow(set, EnterTextActivity.class);
		editor.<EditText>findViewById(R.id.editText1).setText("Carol Stores");
		click(find(editor, editor.getString(R.string.sure)));
		shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivityForResult().intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor("the rows shown again", () -> find(rows, "Carol Stores") != null);
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			assertTrue("Carol still blocked", backend.state("blacklist").toString().contains(blocked));
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
