package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The boards tab: the user's boards by group from the server; a board made with "+" and one deleted stay so after a refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardTabJobTest extends BoardTestSupport {

	private JsonObject stored(String name) {
		for (JsonElement e : backend.state("boards")) {
			if (name.equals(e.getAsJsonObject().get("dform_name").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void createAndDeleteABoardFromTheTab() throws Exception {
		ChatNewActivity main = openBoardsTab();
		assertTrue(find(main, "Main street shop") != null);
		tap(main, main.getString(R.string.str_personal));
		waitFor("Alice's personal board", () -> find(main, "Alice's notes") != null);
		assertNull(find(main, "Bob's ideas"));

		// "+" → the new-board popup; the name is required
		tapShown((View) main.findViewById(R.id.xrefreshview_two).getParent(), R.id.iv_plus_title);
		View form = popup();
		waitFor("the device list", () -> form.findViewById(R.id.view_data).getVisibility() == View.VISIBLE);
		((EditText) form.findViewById(R.id.et_name)).setText("");
		click(find(form, main.getString(R.string.str_new_build)));
		assertEquals(main.getString(R.string.str_pls_enter_board_name), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_name)).setText("Trip plan");
		click(find(form, main.getString(R.string.str_new_build)));
		confirm();
		BoardActivity board = follow(main, BoardActivity.class);
		waitFor("the new board stored", () -> stored("Trip plan") != null);
		assertEquals("101", stored("Trip plan").get("enter_userid").getAsString());
		board.finish();

		// pull to refresh: the new board is listed
		pullDown(main.findViewById(R.id.xrefreshview_two));
		waitFor("the new board in the list", () -> find(main, "Trip plan") != null);

		// delete Alice's notes: the row swiped open, its delete button, then confirm
		swipeOpen(find(main, "Alice's notes"));
		tapShown((View) find(main, "Alice's notes").getParent().getParent(), R.id.view_right);
		confirm();
		waitFor("the board gone", () -> find(main, "Alice's notes") == null);
		assertEquals(3, stored("Alice's notes").get("dform_status").getAsInt());
		pullDown(main.findViewById(R.id.xrefreshview_two));
		waitFor("the list again", () -> find(main, "Trip plan") != null);
		assertNull(find(main, "Alice's notes"));
	}

	/** A pull on a group's list reloads it from the first row: a board renamed on another device shows its new name. */
	@Test
	public void aPullReloadsTheGroupsBoards() throws Exception {
		ChatNewActivity main = openBoardsTab();
		tap(main, main.getString(R.string.str_personal));
		waitFor("Alice's personal board", () -> find(main, "Alice's notes") != null);
		stored("Alice's notes").addProperty("dform_name", "Alice's plans");
		pullDown(main.findViewById(R.id.xrefreshview_two));
		waitFor("the new name", () -> find(main, "Alice's plans") != null);
		assertNull(find(main, "Alice's notes"));
	}
}
