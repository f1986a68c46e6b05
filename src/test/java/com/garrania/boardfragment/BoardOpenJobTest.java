package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.ImageView;

import com.garrania.boardfragment.view.DragScaleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Opening a board draws one page view per page the server keeps: text, picture, web link, to-do list and week blocks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardOpenJobTest extends BoardTestSupport {

	@Test
	public void theBoardShowsItsPagesFromTheServer() throws Exception {
		BoardActivity board = openBoard("Weekly plan");
		waitFor("five pages", () -> pagesShown(board).size() == 5);
		Map<String, DragScaleView> byId = new HashMap<>();
		for (DragScaleView v : pagesShown(board)) {
			byId.put(v.docpage_Id, v);
		}
		assertNotNull(find(byId.get("901"), "Team lunch on Friday"));
		assertNotNull(findType(byId.get("902"), ImageView.class));
		assertNotNull(findType(byId.get("903"), WebView.class));
		assertNotNull(find(byId.get("904"), "Open to-dos"));
		assertTrue(byId.containsKey("905"));
		// the title names the board's to-do list, then the board
		assertEquals("Sales team->Weekly plan", ((android.widget.TextView) board.findViewById(com.garrania.R.id.tv_title)).getText().toString());
	}

	/** A board stored as 900 × 700 px is laid out at that size, the size its pages' places and the zoom are measured in. */
	@Test
	public void theBoardTakesItsStoredSize() throws Exception {
		BoardActivity board = openBoard("Weekly plan");
		waitFor("five pages", () -> pagesShown(board).size() == 5);
		android.view.View sheet = board.findViewById(com.garrania.R.id.rv_dform_main);
		assertEquals(900, sheet.getWidth());
		assertEquals(700, sheet.getHeight());
	}

	/** A refresh (the share dialog's switches each ask one) that comes while the last load's week widget is still to be added leaves the board whole. */
	@Test
	public void aRefreshRightAfterALoadKeepsTheBoard() throws Exception {
		BoardActivity board = openBoard("Weekly plan");
		board.refreshBoard();
		Thread.sleep(1500); // the server's pages are on their way back to the main thread
		new android.os.Handler(android.os.Looper.getMainLooper()).post(board::refreshBoard);
		waitFor("the pages again", () -> pagesShown(board).size() > 0);
	}
}
