package com.garrania.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.ChatNewActivity;
import com.garrania.ChatNewFrangment;
import com.garrania.R;
import com.garrania.common.CommonField;
import com.garrania.friendsrequest.activity.FriendsRequestActivityNew;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friend requests: the chat tab's request button with its count; accepting makes both friends, refusing drops the request. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFriendRequestJobTest extends ContactsTestSupport {

	private static TextView badge() throws Exception {
		java.lang.reflect.Field f = ChatNewFrangment.class.getDeclaredField("tvFriendCount");
		f.setAccessible(true);
		return (TextView) f.get(CommonField.chatNewFrangment);
	}

	private String status(String requestId) {
		for (JsonElement e : backend.state("friend_requests")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("id").getAsString().equals(requestId)) {
				return r.get("status").getAsString();
			}
		}
		return null;
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void acceptingAndRefusingRequestsChangesFriendsAndTheBadge() throws Exception {
		ChatNewActivity main = mainScreenAs("101", "Alice Chen");
		tapTab(main, 1);
		waitFor("the request count", () -> CommonField.chatNewFrangment != null && badge().getVisibility() == View.VISIBLE);
		assertEquals("2", badge().getText().toString());

		click((View) badge().getParent());
		FriendsRequestActivityNew requests = follow(main, FriendsRequestActivityNew.class);
		ListView list = requests.findViewById(R.id.listview);
		waitFor("both requests", () -> row(list, "Dave Zhou") >= 0 && row(list, "Erin Xu") >= 0);
		assertTrue(row(list, "Hi Alice, Dave from Acme") >= 0);
		list.setSelection(0);
		com.garrania.account.AccountTestSupport.screen(requests.getWindow().getDecorView(), "FriendsRequestActivityNew");

		agreeOrIgnore(list, "Dave Zhou", R.string.lbl_agree);
		waitFor("Dave's request answered", () -> row(list, "Dave Zhou") < 0);
		assertEquals("1", status("9001"));
		assertTrue(backend.state("friends").toString().contains("{\"a\":\"104\",\"b\":\"101\"}"));
		waitFor("the count after accepting", () -> "1".equals(badge().getText().toString()));

		agreeOrIgnore(list, "Erin Xu", R.string.Ignore);
		waitFor("Erin's request answered", () -> row(list, "Erin Xu") < 0);
		assertEquals("2", status("9002"));
		assertTrue(!backend.state("friends").toString().contains("105"));
		waitFor("no count left", () -> badge().getVisibility() == View.GONE);

		android.widget.ExpandableListView alices = openContacts(main).findViewById(R.id.listView);
		waitFor("Dave among Alice's friends", () -> row(alices, "Dave Zhou") >= 0);
		assertTrue(row(alices, "Erin Xu") < 0);
		android.widget.ExpandableListView daves = openContacts(mainScreenAs("104", "Dave Zhou")).findViewById(R.id.listView);
		waitFor("Alice among Dave's friends", () -> row(daves, "Alice Chen") >= 0);
	}

	private static void agreeOrIgnore(ListView list, String name, int button) {
		click(find(shownRow(list, name, 0), list.getContext().getString(button)));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
