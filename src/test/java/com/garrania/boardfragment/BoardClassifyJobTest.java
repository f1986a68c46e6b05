package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Boards by note tag (COMPANY → board manager → a project's title): the project's tags, a new tag, a board filed under it, its boards and count. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BoardClassifyJobTest extends BoardTestSupport {

	@Test
	public void aBoardFiledUnderANewTagShowsUnderIt() throws Exception {
		ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		tap(main, main.getString(R.string.str_board_manage));
		BoardManageActivity manage = follow(main, BoardManageActivity.class);
		// each of the manager's three lists (recent, favourites, the groups') redraws it as its answer comes: a tap then is lost
		tapUntilStarted(manage, "a tap on Head office", () -> find(manage, "Head office"));
		BoardClassifyActivity classify = follow(manage, BoardClassifyActivity.class);
		waitFor("the project's tag and counts", () -> find(classify, "Sales team(1)") != null && find(classify, "All boards(3)") != null);

		// a new tag: without a name the code's message, with one it joins the strip, selected
		click(find(classify, classify.getString(R.string.str_new_tag)));
		Dialog create = dialog();
		waitFor("the dialog ready", () -> create.findViewById(R.id.view_data).getVisibility() == View.VISIBLE);
		tapShown(shown(create), R.id.tv_new_tag);
		assertEquals(classify.getString(R.string.Please_enter_the_label_name), ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.et_tag_name)).setText("Lobby screens");
		tapShown(shown(create), R.id.tv_new_tag);
		waitFor("the new tag in the strip", () -> find(classify, "Lobby screens") != null && !create.isShowing());
		waitFor("its empty list", () -> find(classify, classify.getString(R.string.str_no_more_data)) != null);

		// Visitor rules filed under it from its row's menu
		tap(classify, "All");
		waitFor("the boards", () -> find(classify, "Visitor rules") != null);
		// the tabs stand apart; the first card's More is free of the create button and opens its menu
		android.graphics.Rect all = new android.graphics.Rect(), sales = new android.graphics.Rect(), more = new android.graphics.Rect(), fab = new android.graphics.Rect();
		find(classify, "All").getGlobalVisibleRect(all);
		find(classify, "Sales team(1)").getGlobalVisibleRect(sales);
		assertTrue(all.right < sales.left);
		View first = ((androidx.recyclerview.widget.RecyclerView) classify.findViewById(R.id.recyclerView)).getChildAt(0);
		find(first, classify.getString(R.string.more)).getGlobalVisibleRect(more);
		classify.findViewById(R.id.bt_create).getGlobalVisibleRect(fab);
		assertFalse(android.graphics.Rect.intersects(more, fab));
		png(classify, null, "BoardTags");
		click(find(first, classify.getString(R.string.more)));
		assertNotNull(find(popup(), classify.getString(R.string.tap_add_tag)));
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		View row = find(classify, "Visitor rules");
		while (row.findViewById(R.id.re_more) == null) {
			row = (View) row.getParent();
		}
		click(find(row, classify.getString(R.string.more)));
		click(find(popup(), classify.getString(R.string.tap_add_tag)));
		Dialog add = dialog();
		waitFor("the tag dialog ready", () -> add.findViewById(R.id.view_bottom_bt).getVisibility() == View.VISIBLE);
		click(find(shown(add), classify.getString(R.string.tap_choose_tag)));
		View tags = popup();
		waitFor("the project's tags", () -> find(tags, "Lobby screens") != null && find(tags, "Sales team") != null);
		click(find(tags, "Lobby screens"));
		tapShown(shown(add), R.id.btn_save);
		waitFor("the board filed", () -> !add.isShowing());
		JsonObject kept = backend.state("boards").get(5).getAsJsonObject().getAsJsonArray("keywords").get(0).getAsJsonObject();
		assertEquals("Visitor rules", backend.state("boards").get(5).getAsJsonObject().get("dform_name").getAsString());
		assertEquals(backend.state("note_tags").get(1).getAsJsonObject().get("keywordtagid").getAsString(), kept.get("keywordtagid").getAsString());

		// the tag's boards: Visitor rules alone, counted; the strip counts it after a refresh
		tap(classify, "Lobby screens");
		waitFor("the tag's board and count", () -> find(classify, "Visitor rules") != null && find(classify, "All boards(1)") != null);
		assertNull(find(classify, "Weekly plan"));
		tapShown(classify, R.id.iv_refresh_title);
		waitFor("the strip's counts", () -> find(classify, "Lobby screens(1)") != null);
		assertNotNull(find(classify, "Sales team(1)"));
	}
}
