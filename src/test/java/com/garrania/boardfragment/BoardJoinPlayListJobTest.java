package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.garrania.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** From a board's menu: the board added to an existing playlist, and to a new playlist made there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardJoinPlayListJobTest extends BoardTestSupport {

	private int entriesOf(String playlist, String board) {
		int n = 0;
		for (JsonElement e : backend.state("board_playlist")) {
			JsonObject l = e.getAsJsonObject();
			n += playlist.equals(l.get("dform_id").getAsString()) && board.equals(l.get("play_dform_id").getAsString()) ? 1 : 0;
		}
		return n;
	}

	private JsonObject playlist(String name) {
		for (JsonElement e : backend.state("boards")) {
			JsonObject b = e.getAsJsonObject();
			if (name.equals(b.get("dform_name").getAsString())) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void aBoardJoinsAPlaylistAndANewPlaylistIsMade() throws Exception {
		BoardActivity board = openBoard("Main street shop", "Shop menu");
		menu(board, R.string.tap_add_to_playlist);
		// the playlists' popup opens once the server has listed them
		waitFor("the playlists", () -> find(popup(), "Lobby loop") != null);
		View join = popup();
		png(board, join, "JoinPlayListPopupWindow");
		click(find(join, "Lobby loop"));
		waitFor("the board in Lobby loop", () -> entriesOf("251", "203") == 1);

		click(find(join, board.getString(R.string.str_new)));
		View form = popup();
		waitFor("the playlist form", () -> form.findViewById(R.id.view_data).getVisibility() == View.VISIBLE);
		png(board, form, "PlayListSetPopupWindow");
		((EditText) form.findViewById(R.id.et_name)).setText("Hall loop");
		click(find(form, board.getString(R.string.str_new_build)));
		waitFor("the new playlist stored", () -> playlist("Hall loop") != null);
		assertEquals(2, playlist("Hall loop").get("typeid").getAsInt());
		// the board it was made from is added to it, and the form is closed
		String hall = playlist("Hall loop").get("dform_id").getAsString();
		waitFor("the board in Hall loop", () -> entriesOf(hall, "203") == 1);
		waitFor("the answer shown", () -> board.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()) && !form.isShown());
		assertFalse(join.isShown());
	}
}
