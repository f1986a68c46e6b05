package com.garrania.boardfragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garrania.ChatNewActivity;
import com.garrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The title bars of the boards tab, of a board and of the board manager, tapped through what they show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardTitleBarJobTest extends BoardTestSupport {

	/** Boards tab → Head office (and back) → Weekly plan: refresh reads the board again, share shows its link, back leaves. */
	@Test
	public void theBoardsTitleBarRefreshesSharesAndGoesBack() throws Exception {
		ChatNewActivity main = openBoardsTab();
		png(main, null, "BoardFragment");
		tap(main, "Head office");
		waitFor("the group's boards", () -> find(main, "Weekly plan") != null);
		png(main, null, "BoardFragmentGroup");
		tapShown((View) main.findViewById(R.id.xrefreshview_two).getParent(), R.id.iv_back);
		waitFor("the groups again", () -> find(main, "Main street shop") != null);
		tap(main, "Head office");
		tap(main, "Weekly plan");
		BoardActivity board = follow(main, BoardActivity.class);
		waitFor("the pages", () -> pagesShown(board).size() == 5);
		png(board, null, "BoardActivity");

		backend.state("boards").get(1).getAsJsonObject().addProperty("dform_name", "Weekly plan B");
		tapShown(board, R.id.iv_refresh);
		waitFor("the name the server keeps now", () -> find(board, "*->Weekly plan B") != null);

		tapShown(board, R.id.iv_share);
		png(board, popup(), "BoardSharePopup");
		click(find(popup(), board.getString(R.string.tap_share_outside)));
		Dialog share = dialog();
		assertTrue(((TextView) share.findViewById(R.id.tv_url)).getText().toString().endsWith("sn=SN202"));
		png(board, shown(share), "ShareDialog");
		tapShown(shown(share), R.id.iv_close);
		assertFalse(share.isShowing());

		tapShown(board, R.id.iv_back);
		assertTrue(board.isFinishing());
	}

	/** COMPANY → Board management: a title bar with back over every section laid out. */
	@Test
	public void theBoardManagerShowsItsSectionsAndGoesBack() throws Exception {
		ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		tap(main, main.getString(R.string.str_board_manage));
		BoardManageActivity manage = follow(main, BoardManageActivity.class);
		waitFor("the Head office section", () -> find(manage, "Head office") != null);
		png(manage, null, "BoardManageActivity");
		assertNotNull(find(manage, "Main street shop"));
		tapShown(manage, R.id.iv_back);
		assertTrue(manage.isFinishing());
	}
}
