package com.garrania.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;

import com.garrania.ChatActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.contactgroup.ContactList1Activity;
import com.garrania.contactgroup.ContactList2Activity;
import com.garrania.newgroup.NewGroupActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** New group: the contact list's menu, the member picker, the group opens as a chat and shows in every member's chat list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ContactsNewGroupJobTest extends ContactsTestSupport {

	@Test
	public void pickedMembersMakeAGroupThatOpensAndShowsForEveryMember() throws Exception {
		ChatNewActivity main = mainScreenAs("101", "Alice Chen");
		ContactList1Activity contacts = openContacts(main);
		tapShown(contacts, R.id.ll_plus);
		waitFor("the menu", () -> find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), contacts.getString(R.string.Initiate_a_group_chat)) != null);
		click(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), contacts.getString(R.string.Initiate_a_group_chat)));
		ContactList2Activity picker = follow(contacts, ContactList2Activity.class);
		ExpandableListView list = picker.findViewById(R.id.listView);
		int groupsBefore = backend.state("groups").size();

		// a touch on the name picks him: ticked, his avatar above, the count on OK (once the picker's three lists are in:
		// each answer sets its rows anew, and a single tap then, as on Carol's check box below, is lost)
		waitFor("the picker's three lists", () -> org.robolectric.util.ReflectionHelpers.<Integer>getField(picker, "callApiNum") == 3);
		tickRow(list, "Bob Li");
		assertTrue(((android.widget.CheckBox) shownRow(list, "Bob Li", 0).findViewById(R.id.checkbox_parent)).isChecked());
		assertEquals(1, picker.<android.widget.AdapterView<?>>findViewById(R.id.imgList).getChildCount());
		assertNotNull(find(picker, picker.getString(R.string.sure) + "(1)"));
		tapItsWord(picker, R.id.makesureBtn);
		assertEquals("创建群组请至少选择3个联系人！", ShadowToast.getTextOfLatestToast());
		assertEquals(groupsBefore, backend.state("groups").size());

		// a touch on her check box picks her as well
		click(shownRow(list, "Carol Wang", 0).findViewById(R.id.checkbox_parent));
		assertNotNull(find(picker, picker.getString(R.string.sure) + "(2)"));
		com.garrania.StartApp.png("ContactsPickerTwoPicked", picker.getWindow().getDecorView());
		tapItsWord(picker, R.id.makesureBtn);
		ChatActivity chat = follow(picker, ChatActivity.class);
		String docId = chat.getIntent().getStringExtra("to");
		JsonObject made = null;
		for (JsonElement e : backend.state("groups")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(docId)) {
				made = e.getAsJsonObject();
			}
		}
		assertEquals("[\"101\",\"102\",\"103\"]", made.get("members").toString());
		assertEquals("Alice Chen, Bob Li, Carol Wang", made.get("name").getAsString());

		for (String[] who : new String[][]{{"102", "Bob Li"}, {"103", "Carol Wang"}}) {
			ChatNewActivity theirs = mainScreenAs(who[0], who[1]);
			tapTab(theirs, 1);
			waitFor("the new group in " + who[1] + "'s chat list", () -> find(theirs, "Alice Chen, Bob Li, Carol Wang") != null);
		}
		// and among Carol's groups in her contacts, from where it opens as a chat
		ContactList1Activity carols = openContacts(mainScreenAs("103", "Carol Wang"));
		tapContactRow(carols, carols.findViewById(R.id.listView), "My groups");
		NewGroupActivity groups = follow(carols, NewGroupActivity.class);
		android.widget.ListView rows = groups.findViewById(R.id.listview_newgroup);
		waitFor("Carol's groups", () -> row(rows, "Alice Chen, Bob Li, Carol Wang") >= 0 && row(rows, "Warehouse") >= 0);
		tapRow(rows, "Alice Chen, Bob Li, Carol Wang");
		assertEquals(docId, follow(groups, ChatActivity.class).getIntent().getStringExtra("to"));
	}

	@Test
	public void thePickersSearchListsEachFriendOnce() throws Exception {
		ContactList1Activity contacts = openContacts(mainScreenAs("101", "Alice Chen"));
		waitFor("the friends in the contacts", () -> row(contacts.findViewById(R.id.listView), "Bob Li") >= 0);
		tapShown(contacts, R.id.ll_plus);
		waitFor("the menu", () -> find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), contacts.getString(R.string.Initiate_a_group_chat)) != null);
		click(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), contacts.getString(R.string.Initiate_a_group_chat)));
		ContactList2Activity picker = follow(contacts, ContactList2Activity.class);
		waitFor("the friends in the picker", () -> row(picker.findViewById(R.id.listView), "Carol Wang") >= 0);
		tap(picker, picker.getString(R.string.search));
		ExpandableListView found = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview_search);
		waitFor("the friends in the search", () -> row(found, "Carol Wang") >= 0);
		int bobs = 0;
		for (int i = 0; i < found.getChildCount(); i++) {
			bobs += find(found.getChildAt(i), "Bob Li") != null ? 1 : 0;
		}
		assertEquals(texts(found), 1, bobs);
	}
}
