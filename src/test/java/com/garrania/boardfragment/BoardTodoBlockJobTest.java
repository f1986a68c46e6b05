package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Spinner;

import com.garrania.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A to-do block added to a board: the form offers the server's block types, the block lists its tag's to-dos; the form's Cancel closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class BoardTodoBlockJobTest extends BoardTestSupport {

	private JsonObject newBlock() {
		for (JsonElement e : backend.state("board_pages")) {
			JsonObject p = e.getAsJsonObject();
			if ("202".equals(p.get("dform_id").getAsString()) && "box".equals(p.getAsJsonObject("contenthtml").get("type").getAsString())) {
				return p;
			}
		}
		return null;
	}

	/** Picks the entry shown under the label, once the spinner offers it. */
	private static boolean choose(Spinner spinner, String label) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (label.equals(spinner.getAdapter().getItem(i))) {
				spinner.setSelection(i);
				return true;
			}
		}
		return false;
	}

	@Test
	public void aTodoBlockListsItsTagsTodos() throws Exception {
		BoardActivity board = openBoard("Weekly plan");
		waitFor("five pages", () -> pagesShown(board).size() == 5);
		click(find(board, board.getString(R.string.Edit)));
		tap(board, "To-do");
		View form = popup();
		Spinner types = form.findViewById(R.id.sp_block_type);
		Spinner lists = form.findViewById(R.id.sp_list);
		waitFor("the block types", () -> "To-do list".equals(types.getSelectedItem()));
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_list).getVisibility());
		waitFor("the to-do lists", () -> choose(lists, "Sales team"));
		// the block type and the list show where a phone's user sees them; the advanced fields wait behind "Advanced settings"
		waitFor("the chosen list shown", () -> find(form, "Sales team") != null && find(form, "To-do list") != null);
		assertNull(find(form, board.getString(R.string.bc5_padding)));
		png(board, form, "BoardPageAddForm");
		click(find(form, board.getString(R.string.lbl_advanced_settings)));
		assertNotNull(scrollTo(form, board.getString(R.string.bc5_padding)));
		click(find(form, "New"));
		waitFor("the block stored", () -> newBlock() != null);
		assertEquals("501", newBlock().getAsJsonObject("contenthtml").getAsJsonObject("selectjson").get("tagid").getAsString());
		waitFor("the block shown", () -> pagesShown(board).size() == 6);
		View block = null;
		for (View v : pagesShown(board)) {
			if (newBlock().get("docpage_Id").getAsString().equals(((com.garrania.boardfragment.view.DragScaleView) v).docpage_Id)) {
				block = v;
			}
		}
		View shown = block;
		waitFor("the Sales team's to-dos in the block", () -> find(shown, "Prepare the quarterly report") != null && find(shown, "Check the cold room") != null);
		assertNotNull(find(shown, "(3)"));

		// the form again, closed with Cancel once its types are shown
		tap(board, "To-do");
		View again = popup();
		Spinner types2 = again.findViewById(R.id.sp_block_type);
		waitFor("the block types again", () -> "To-do list".equals(types2.getSelectedItem()));
		click(find(again, "Cancel"));
		assertFalse(shadowPopupShowing());
		assertEquals(6, pagesShown(board).size());
	}

	private static boolean shadowPopupShowing() {
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
	}
}
