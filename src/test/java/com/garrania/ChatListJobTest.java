package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat list of the CHAT tab: cache, pull to refresh, swipe to remove, the colleagues on duty. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class ChatListJobTest extends ChatTestSupport {

	@Test
	public void listRefreshesByPullKeepsARemovedChatGoneAndShowsItsCacheOffline() throws Exception {
		ChatNewActivity main = openChatTab("102");
		waitFor("both of Bob's chats", () -> listed("Sales team") && listed("Warehouse"));

		postAs("103", "501", "Price list attached");
		pullDown(main.findViewById(R.id.xrefreshview));
		// the pull asks for the meetings too; their answer may come after the rows and rebind them, losing the swipe menu's tap
		waitFor("the new last line after a pull", () -> listed("*Price list attached") && backend.quietFor(300));

		TextView row = find(main, "Warehouse");
		View swipe = row;
		while (!(swipe instanceof com.swipereveallayout.SwipeRevealLayout)) {
			swipe = (View) swipe.getParent();
		}
		View menu = ((ViewGroup) swipe).getChildAt(0);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		long t = android.os.SystemClock.uptimeMillis();
		int y = swipe.getHeight() / 2;
		swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int x = 260; x >= 20; x -= 40) {
			swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300 - x, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 20, y, 0));
		idleFor(300);
		assertEquals(View.VISIBLE, menu.getVisibility());
		click(((ViewGroup) menu).getChildAt(0)); // the delete picture the swipe shows
		idleFor(300);
		waitFor("the row gone", () -> !listed("Warehouse"));
		assertTrue(group("502").getAsJsonArray("removed_by").toString().contains("102"));

		postAs("101", "501", "See you at three");
		pullDown(main.findViewById(R.id.xrefreshview));
		waitFor("the list after a second pull", () -> listed("*See you at three"));
		assertFalse(listed("Warehouse"));

		// no server reachable: a new main screen shows the rows it keeps
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", "http://127.0.0.1:9" + com.garrania.backend.Backend.ROOT).commit();
		main.finish();
		ChatNewActivity again = org.robolectric.Robolectric.buildActivity(ChatNewActivity.class).setup().get();
		tapChatTab(again);
		waitFor("the kept rows", () -> listed("*See you at three"));
		assertFalse(listed("Warehouse"));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
	public void colleagueOnDutyOpensOnePrivateChatFoundAgainTheSecondTime() throws Exception {
		ChatNewActivity main = openChatTab("101");
		waitFor("the colleagues strip", () -> shown("Bob Li") != null && shown("Carol Wang") != null);
		// whole names under the pictures, and the file-transfer row's picture
		TextView carol = shown("Carol Wang");
		assertEquals(0, carol.getLayout().getEllipsisCount(carol.getLineCount() - 1));
		View transfer = shown(main.getString(R.string.file_transfer));
		while (transfer.findViewById(R.id.roundImage_headicon) == null) {
			transfer = (View) transfer.getParent();
		}
		assertTrue(((android.widget.ImageView) transfer.findViewById(R.id.roundImage_headicon)).getDrawable() != null);
		StartApp.show(main);
		// erin is on duty in none of alice's companies
		assertNull(shown("Erin Xu"));
		int groups = backend.state("groups").size();
		ChatActivity chat = tapColleague(main, "Bob Li");
		assertEquals("Bob Li", ((TextView) chat.actionBar.getCustomView().findViewById(R.id.textView_title)).getText().toString());
		String docId = chat.getIntent().getStringExtra("to");
		assertEquals(groups + 1, backend.state("groups").size());
		assertEquals("[\"101\",\"102\"]", group(docId).getAsJsonArray("members").toString());
		chat.finish();

		ChatActivity second = tapColleague(main, "Bob Li");
		assertEquals(docId, second.getIntent().getStringExtra("to"));
		assertEquals(groups + 1, backend.state("groups").size());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w320dp-h470dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
	public void carolLoggedInSeesBothHerChats() throws Exception {
		ChatNewActivity main = logIn("carol", "carol123");
		tapChatTab(main);
		waitFor("the Sales team and Warehouse rows", () -> shown("Sales team") != null && shown("Warehouse") != null);
		// both whole on the small screen
		for (String name : new String[]{"Sales team", "Warehouse"}) {
			android.graphics.Rect seen = new android.graphics.Rect();
			assertTrue(name, shown(name).getGlobalVisibleRect(seen) && seen.height() == shown(name).getHeight());
		}
		assertTrue(listed("Me：Stock count on Friday."));
	}

	/** Whether the chat list shows the text, scrolled from its top down as a user does. */
	private static boolean listed(String text) {
		ChatNew2Frangment list = com.garrania.common.CommonField.chatNew2Frangment;
		if (list == null || list.getView() == null) {
			return false;
		}
		((androidx.recyclerview.widget.RecyclerView) list.getView().findViewById(R.id.listView1)).scrollToPosition(0);
		idleFor(10);
		return scrollTo(list.getView(), text) != null;
	}

	/** The text shown in the chat list itself (the announcements page beside it may name the same people). */
	private static TextView shown(String text) {
		ChatNew2Frangment list = com.garrania.common.CommonField.chatNew2Frangment;
		return list == null || list.getView() == null ? null : find(list.getView(), text);
	}

	private ChatActivity tapColleague(ChatNewActivity main, String name) throws Exception {
		drainStarted(main);
		ViewGroup item = (ViewGroup) shown(name).getParent();
		tapShown(item, R.id.iv);
		return follow(main, ChatActivity.class);
	}

	private JsonObject group(String id) {
		for (JsonElement e : backend.state("groups")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
