package com.garrania.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garrania.AddFriendActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.addfriend.AddFriendResultActivity;
import com.garrania.bodyinfo.FriendVerifyActivity;
import com.garrania.common.CommonField;
import com.garrania.friendsrequest.activity.FriendsRequestActivityNew;
import com.garrania.newsmain.activity.NewsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Find users and add a friend: search by phone, the user's page, the request with its message; no hit shows the prompt. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAddFriendJobTest extends ContactsTestSupport {

	private AddFriendActivity addFriend(ChatNewActivity main) throws Exception {
		tapTab(main, 1);
		waitFor("the chat tab", () -> CommonField.chatNewFrangment != null);
		java.lang.reflect.Field f = com.garrania.ChatNewFrangment.class.getDeclaredField("tvFriendCount");
		f.setAccessible(true);
		click((View) ((View) f.get(CommonField.chatNewFrangment)).getParent());
		FriendsRequestActivityNew requests = follow(main, FriendsRequestActivityNew.class);
		click(find(requests, requests.getString(R.string.Add_Friends)));
		return follow(requests, AddFriendActivity.class);
	}

	private AddFriendResultActivity search(AddFriendActivity add, String keyword) throws Exception {
		add.<EditText>findViewById(R.id.tv_search).setText(keyword);
		click(find(add, add.getString(R.string.search)));
		return follow(add, AddFriendResultActivity.class);
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void aUserFoundByPhoneGetsTheRequestWithItsMessage() throws Exception {
		ChatNewActivity main = mainScreenAs("102", "Bob Li");
		AddFriendActivity add = addFriend(main);
		com.garrania.account.AccountTestSupport.screen(add.getWindow().getDecorView(), "AddFriendActivity");
		assertNotNull(find(add, add.getString(R.string.tap_scan)));
		click(find(add, add.getString(R.string.search)));
		assertEquals(add.getString(R.string.enter_content_not_null), ShadowToast.getTextOfLatestToast());

		AddFriendResultActivity found = search(add, "13800000004");
		ListView list = found.findViewById(R.id.listView_searchresult);
		waitFor("Dave in the results", () -> list.getAdapter() != null && row(list, "Dave Zhou") >= 0);
		tapUntilStarted(found, "Dave's page", () -> find(shownRow(list, "Dave Zhou", 0), "Dave Zhou"));
		NewsListActivity page = follow(found, NewsListActivity.class);
		waitFor("the add-friend button", () -> page.findViewById(R.id.ll_friend) != null && page.findViewById(R.id.ll_friend).getTag() != null);
		click(find(page, page.getString(R.string.add_to_friend)));
		FriendVerifyActivity verify = follow(page, FriendVerifyActivity.class);
		verify.<EditText>findViewById(R.id.tv_search).setText("Bob from Garrania");
		click(find(verify, verify.getString(R.string.Save)));
		waitFor("the request sent", () -> verify.isFinishing());
		assertTrue(backend.state("friend_requests").toString().contains("\"from\":\"102\",\"to\":\"104\",\"message\":\"Bob from Garrania\",\"status\":\"0\""));

		// Dave sees it among his requests
		ChatNewActivity daves = mainScreenAs("104", "Dave Zhou");
		tapTab(daves, 1);
		waitFor("Dave's chat tab", () -> CommonField.chatNewFrangment != null);
		java.lang.reflect.Field f = com.garrania.ChatNewFrangment.class.getDeclaredField("tvFriendCount");
		f.setAccessible(true);
		click((View) ((View) f.get(CommonField.chatNewFrangment)).getParent());
		ListView requests = follow(daves, FriendsRequestActivityNew.class).findViewById(R.id.listview);
		waitFor("Bob's request with its message", () -> row(requests, "Bob Li") >= 0 && row(requests, "Bob from Garrania") >= 0);
	}

	@Test
	public void noHitShowsThePromptAndAFriendIsOfferedForRemovalInsteadOfARequest() throws Exception {
		AddFriendActivity add = addFriend(mainScreenAs("102", "Bob Li"));
		AddFriendResultActivity none = search(add, "nobody@nowhere.example");
		waitFor("the no-result prompt", () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& find(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), none.getString(R.string.No_search_results)) != null);

		AddFriendResultActivity found = search(addFriend(mainScreenAs("102", "Bob Li")), "alice@demo.example");
		ListView list = found.findViewById(R.id.listView_searchresult);
		waitFor("Alice in the results", () -> list.getAdapter() != null && row(list, "Alice Chen") >= 0);
		// the results' second answer (their devices) redraws the rows: a tap then is lost
		tapUntilStarted(found, "Alice's page", () -> find(shownRow(list, "Alice Chen", 0), "Alice Chen"));
		NewsListActivity page = follow(found, NewsListActivity.class);
		waitFor("the friend button", () -> page.findViewById(R.id.ll_friend) != null && page.findViewById(R.id.ll_friend).getTag() != null);
		int before = backend.state("friend_requests").size();
		click(find(page, page.getString(R.string.delete_friend)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.delete_this_contact)) != null);
		assertEquals(before, backend.state("friend_requests").size());
	}
}
