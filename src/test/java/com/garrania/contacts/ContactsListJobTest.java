package com.garrania.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garrania.ChatActivity;
import com.garrania.Forwarding2Activity;
import com.garrania.chatfragment.LongPressWindownActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.contactgroup.ContactList1Activity;
import com.garrania.searchchat.activity.SearchChatActivity;
import com.garrania.fragment.CompanyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contacts: the company page opens the contact list; colleagues, friends and groups show; a friend opens a private chat. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class ContactsListJobTest extends ContactsTestSupport {

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void contactListShowsColleaguesFriendsAndGroupsAndAFriendOpensAPrivateChat() throws Exception {
		ChatNewActivity main = mainScreenAs("101", "Alice Chen");
		ContactList1Activity contacts = openContacts(main);
		ExpandableListView list = contacts.findViewById(R.id.listView);
		waitFor("the company with its colleagues, the groups and the friends", () -> row(list, "Garrania Demo Co.") >= 0
				&& row(list, "Warehouse") >= 0 && row(list, "Sales team") >= 0 && row(list, "Bob Li") >= 0 && row(list, "Carol Wang") >= 0
				&& row(list, "Sales manager") >= 0); // the company's staff come with a later answer than its row
		// friends under their initial letters, after the company and the groups
		int b = row(list, "B"), c = row(list, "C");
		assertTrue(row(list, "Sales team") < b && row(list, "Bob Li", b) == b + 1 && b < c && row(list, "Carol Wang", c) == c + 1);
		// the company's "Manage" shows whole, and no list arrow stands over the rows
		list.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.widget.TextView manage = find(list, contacts.getString(R.string.tap_manage));
		assertTrue(manage.getWidth() >= manage.getPaint().measureText(manage.getText().toString()));
		com.garrania.StartApp.png("ContactList", contacts.getWindow().getDecorView());

		// a colleague's row: name and post
		assertTrue(find(shownRow(list, "Sales manager", 0), "Alice Chen") != null);
		tapContactRow(contacts, list, "Bob Li");
		ChatActivity chat = follow(contacts, ChatActivity.class);
		com.garrania.StartApp.png("ContactsBobChatFromRow", chat.getWindow().getDecorView());
		assertEquals("102", chat.getIntent().getStringExtra("userid"));
		// no remark set: the room is titled with his name
		assertEquals("Bob Li", ((android.widget.TextView) chat.actionBar.getCustomView().findViewById(R.id.textView_title)).getText().toString());
		String docId = chat.getIntent().getStringExtra("to");
		assertNotNull(docId);
		assertTrue(backend.state("groups").toString().contains("{\"id\":\"" + docId + "\",\"private\":true,\"members\":[\"101\",\"102\"]}"));
	}

	@Test
	public void theSearchFindsAContactAndOpensThePrivateChat() throws Exception {
		ContactList1Activity contacts = openContacts(mainScreenAs("101", "Alice Chen"));
		click(find(contacts, contacts.getString(R.string.search)));
		SearchChatActivity search = follow(contacts, SearchChatActivity.class);
		search.<android.widget.EditText>findViewById(R.id.et_content).setText("car");
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
		android.widget.ListView results = search.findViewById(R.id.listview);
		waitFor("Carol among the users found", () -> results.getAdapter() != null && row(results, "Carol Wang") >= 0);
		assertTrue(row(results, "Bob Li") < 0);
		// the groups tab: the groups she is in
		click(find(search, search.getString(R.string.Group)));
		waitFor("the groups with Carol", () -> row(results, "Sales team(3)") >= 0 && row(results, "Warehouse(2)") < 0);
		click(find(search, search.getString(R.string.Contacts)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tapContactRow(search, results, "Carol Wang"); // each of the search's five answers sets the list's rows anew
		ChatActivity chat = follow(search, ChatActivity.class);
		assertEquals("103", chat.getIntent().getStringExtra("userid"));
		assertEquals("Carol Wang", chat.getIntent().getStringExtra("actionbar_name"));
	}

	@Test
	public void aFriendFoundByNameOnTheForwardScreenGetsTheMessage() throws Exception {
		ChatActivity chat = openGroupChat(mainScreenAs("101", "Alice Chen"), "Sales team");
		android.widget.ListView notes = chat.findViewById(R.id.UserList);
		waitFor("the message", () -> notes.getAdapter() != null && row(notes, "*The Acme quote is out.") >= 0);
		while (shadowOf(chat).getNextStartedActivity() != null) {
		}
		com.garrania.ChatTestSupport.press(find(shownRow(notes, "*The Acme quote is out.", 0), "*The Acme quote is out."));
		LongPressWindownActivity menu = sheet(follow(chat, LongPressWindownActivity.class));
		click(find(menu, menu.getString(R.string.longpress_forward)));
		Forwarding2Activity forward = follow(menu, Forwarding2Activity.class);
		click(find(forward, forward.getString(R.string.Contacts)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		androidx.viewpager.widget.ViewPager pager = forward.findViewById(R.id.viewPager);
		android.view.View[] shownPage = new android.view.View[1];
		waitFor("the contacts page", () -> {
			// Robolectric draws no frames: time passes and the pager's slide goes on as a device's frames move it
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
			pager.computeScroll();
			for (androidx.fragment.app.Fragment f : forward.getSupportFragmentManager().getFragments()) {
				if (f.getView() != null && f.getView().findViewById(R.id.listView) != null && onScreen(f.getView().findViewById(R.id.listView))) {
					shownPage[0] = f.getView();
				}
			}
			return shownPage[0] != null;
		});
		android.view.View page = shownPage[0];
		ExpandableListView friends = page.findViewById(R.id.listView);
		waitFor("the friends", () -> row(friends, "Bob Li") >= 0 && row(friends, "Carol Wang") >= 0);
		// no remark is set: the search matches the name
		((android.widget.EditText) page.findViewById(R.id.et_search)).setText("bob");
		waitFor("only Bob", () -> row(friends, "Bob Li") >= 0 && row(friends, "Carol Wang") < 0);
		tapRow(friends, "Bob Li");
		android.app.AlertDialog sure = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull(find(sure.getWindow().getDecorView(), "Bob Li"));
		waitFor("the private chat", () -> backend.state("groups").toString().contains("\"members\":[\"101\",\"102\"]"));
		click(find(sure.getWindow().getDecorView(), sure.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString()));
		waitFor("the message in the private chat", () -> {
			for (com.google.gson.JsonElement g : backend.state("groups")) {
				if (g.getAsJsonObject().get("members").toString().equals("[\"101\",\"102\"]")) {
					String id = g.getAsJsonObject().get("id").getAsString();
					for (com.google.gson.JsonElement n : backend.state("notes")) {
						if (n.toString().contains("The Acme quote is out.") && id.equals(n.getAsJsonObject().get("docId").getAsString())) {
							return true;
						}
					}
				}
			}
			return false;
		});
	}

	@Test
	public void colleaguesOnDutyLeaveTheUserOutAndOneOpensTheirPrivateChat() throws Exception {
		ChatNewActivity main = mainScreenAs("102", "Bob Li");
		tapTab(main, 1);
		waitFor("the colleagues strip", () -> onDuty("Carol Wang") != null);
		assertNull(onDuty("Bob Li"));
		tapShown((android.view.View) onDuty("Carol Wang").getParent(), R.id.iv);
		ChatActivity chat = follow(main, ChatActivity.class);
		assertEquals("Carol Wang", ((android.widget.TextView) chat.actionBar.getCustomView().findViewById(R.id.textView_title)).getText().toString());
		assertTrue(backend.state("groups").toString().contains("{\"id\":\"" + chat.getIntent().getStringExtra("to") + "\",\"private\":true,\"members\":[\"102\",\"103\"]}"));
	}

	/** The name shown in the CHAT tab's strip of colleagues on duty. */
	private static android.widget.TextView onDuty(String name) {
		com.garrania.ChatNew2Frangment list = com.garrania.common.CommonField.chatNew2Frangment;
		return list == null || list.getView() == null ? null : find(list.getView(), name);
	}
}
