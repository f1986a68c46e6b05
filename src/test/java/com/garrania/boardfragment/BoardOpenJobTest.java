package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

	/** A to-do list block marks a done to-do with its status icon; an open to-do shows none. */
	@Test
	public void aListBlockShowsTheStatusIconOfADoneToDo() throws Exception {
		BoardActivity board = openBoard("Weekly plan");
		waitFor("five pages", () -> pagesShown(board).size() == 5);
		Map<String, DragScaleView> byId = new HashMap<>();
		for (DragScaleView v : pagesShown(board)) {
			byId.put(v.docpage_Id, v);
		}
		DragScaleView list = byId.get("904");
		waitFor("the done and the open to-do", () -> find(list, "Send the invoices") != null && find(list, "Check the cold room") != null);
		assertTrue(onScreen(((android.view.View) find(list, "Send the invoices").getParent()).findViewById(com.garrania.R.id.iv_saled)));
		assertEquals(android.view.View.GONE, ((android.view.View) find(list, "Check the cold room").getParent()).findViewById(com.garrania.R.id.iv_saled).getVisibility());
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

	/** The board's web page of the app's own site gets the clock-in bridge and opens a link to another site outside the app; a page of another site gets no bridge. */
	@Test
	public void onlyAWebPageOfTheAppsOwnSiteGetsTheClockInBridge() throws Exception {
		BoardActivity board = openBoard("Weekly plan");
		waitFor("the web page", () -> pagesShown(board).stream().anyMatch(v -> "903".equals(v.docpage_Id)));
		WebView own = findType(pagesShown(board).stream().filter(v -> "903".equals(v.docpage_Id)).findFirst().get(), WebView.class);
		assertNotNull(shadowOf(own).getJavascriptInterface("handleclock"));
		// the user taps a link to another site in the page (the page's part: the link it was given)
		String other = "https://www.example.org/menu.html";
		shadowOf(own).getWebViewClient().shouldOverrideUrlLoading(own, other);
		assertEquals(other, shadowOf(board).getNextStartedActivity().getDataString());

		// the page now links to the other site itself
		for (com.google.gson.JsonElement e : backend.state("board_pages")) {
			if ("903".equals(e.getAsJsonObject().get("docpage_Id").getAsString())) {
				e.getAsJsonObject().getAsJsonObject("contenthtml").addProperty("url", other);
			}
		}
		board.refreshBoard();
		waitFor("the other site's page", () -> pagesShown(board).stream().anyMatch(v -> "903".equals(v.docpage_Id)
				&& other.equals(shadowOf(findType(v, WebView.class)).getLastLoadedUrl())));
		WebView foreign = findType(pagesShown(board).stream().filter(v -> "903".equals(v.docpage_Id)).findFirst().get(), WebView.class);
		assertEquals(null, shadowOf(foreign).getJavascriptInterface("handleclock"));
	}
}
