package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;

import com.garrania.ChatNewActivity;
import com.garrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A personal board belongs to no project or store, so it has no TVs: its TV button says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardPersonalTvTest extends BoardTestSupport {

	@Test
	public void aPersonalBoardsTvButtonSaysItIsNotSupported() throws Exception {
		ChatNewActivity main = openBoardsTab();
		tap(main, main.getString(R.string.str_personal));
		tap(main, "Alice's notes");
		BoardActivity board = follow(main, BoardActivity.class);
		waitFor("the pages", () -> pagesShown(board).size() == 2);
		menu(board, R.string.tap_show_on_tv);
		assertEquals(board.getString(R.string.str_no_support_personal_menu), ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.state("online_devices").size());
	}
}
