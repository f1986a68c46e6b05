package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;

import com.garrania.R;
import com.garrania.boardfragment.view.DragScaleView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page dragged past the board's top-left edge is held at the edge, as DragScaleView clamps it, and stored there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardPageEdgeTest extends BoardTestSupport {

	private JsonObject style901() {
		for (JsonElement e : backend.state("board_pages")) {
			if ("901".equals(e.getAsJsonObject().get("docpage_Id").getAsString())) {
				return e.getAsJsonObject().getAsJsonObject("contenthtml").getAsJsonObject("style");
			}
		}
		return null;
	}

	private static DragScaleView page(BoardActivity board, String docpageId) {
		for (DragScaleView v : pagesShown(board)) {
			if (docpageId.equals(v.docpage_Id)) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void aPageMovedPastTheBoardsEdgeStopsAtIt() throws Exception {
		BoardActivity board = openBoard("Weekly plan");
		waitFor("five pages", () -> pagesShown(board).size() == 5);
		click(find(board, board.getString(R.string.Edit)));
		touch(page(board, "901"), 0, 0);
		touch(page(board, "901"), -500, -400);
		waitFor("the page kept at the corner", () -> style901().get("left").getAsInt() == 0);
		assertEquals(0, style901().get("top").getAsInt());
		assertEquals(300, style901().get("width").getAsInt());
		assertEquals(0, page(board, "901").getLeft());
	}
}
