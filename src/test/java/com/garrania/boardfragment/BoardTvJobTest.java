package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.garrania.R;
import com.garrania.backend.TvStandIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Pushing a board to a TV of its project: the TVs online are listed, the second connects and takes the board and a rotation through its words; a TV that is off refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class BoardTvJobTest extends BoardTestSupport {
	private TvStandIn lobby, hall;

	@After
	public void switchOff() {
		lobby.stop();
	}

	private View row(View list, String tv) {
		View row = find(list, "*" + tv);
		while (row != null && row.getId() != R.id.ll_main) {
			row = (View) row.getParent();
		}
		return row;
	}

	@Test
	public void theBoardGoesToTheConnectedTvAndAnOffTvRefuses() throws Exception {
		hall = new TvStandIn();
		hall.reportOnline(backend, "Hall TV", "301", "0");
		hall.stop();
		lobby = new TvStandIn();
		lobby.reportOnline(backend, "Lobby TV", "301", "0");

		BoardActivity board = openBoard("Weekly plan");
		menu(board, R.string.tap_show_on_tv);
		View list = popup();
		waitFor("the TVs of Head office", () -> row(list, "Lobby TV") != null && row(list, "Hall TV") != null);
		assertNotNull(find(list, "*127.0.0.1"));
		// the second row is the TV that is on
		assertNotNull(find(((android.view.ViewGroup) list.findViewById(R.id.rv_tcp)).getChildAt(1), "*Lobby TV"));

		// the TV that is off: the connection is refused, and refused again by the client's one retry a second later,
		// whose answer redraws the list (a tap on it then is lost): both refusals are waited for
		int toasts = ShadowToast.shownToastCount();
		tapShown(row(list, "Hall TV"), R.id.tv_connect);
		waitFor("the refusal and the retry's", () -> ShadowToast.shownToastCount() >= toasts + 2 && "connect reject".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(board.getString(R.string.Not_connected), ((android.widget.TextView) row(list, "Hall TV").findViewById(R.id.tv_connect)).getText().toString());

		// the TV that is on: connected, then sent the board and a rotation
		click(find(row(list, "Lobby TV"), board.getString(R.string.tap_connect)));
		waitFor("connected", () -> find(row(list, "Lobby TV"), board.getString(R.string.str_had_connected)) != null);
		click(find(row(list, "Lobby TV"), board.getString(R.string.send_thefile)));
		waitFor("the TV's answer", () -> find(row(list, "Lobby TV"), board.getString(R.string.str_had_send)) != null);
		JsonObject sent = lobby.received.get(0);
		assertEquals("202", sent.get("dform_id").getAsString());
		assertEquals("send", sent.get("dform_send").getAsString());
		assertEquals("Weekly plan", sent.get("dform_name").getAsString());
		click(find(row(list, "Lobby TV"), board.getString(R.string.lbl_rotate)));
		waitFor("the rotation", () -> lobby.received.size() == 2);
		assertEquals("rotate", lobby.received.get(1).get("dform_send").getAsString());
		png(board, list, "BoardTvPopup");
	}
}
