package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.boardfragment.view.DragScaleView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Editing a board: pages added, moved, copied and deleted, the board renamed and favoured; all read back after reopening. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BoardEditJobTest extends BoardTestSupport {

	private List<JsonObject> storedPages(String dformId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : backend.state("board_pages")) {
			if (dformId.equals(e.getAsJsonObject().get("dform_id").getAsString())) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static JsonObject style(JsonObject page) {
		return page.getAsJsonObject("contenthtml").getAsJsonObject("style");
	}

	private static DragScaleView page(BoardActivity board, String docpageId) {
		for (DragScaleView v : pagesShown(board)) {
			if (docpageId.equals(v.docpage_Id)) {
				return v;
			}
		}
		return null;
	}

	/** Taps the page in edit mode, then an entry of the tool bar it opens (text page: 1 colour, 5 delete, 6 more). */
	private static void tool(BoardActivity board, String docpageId, int entry) throws Exception {
		touch(page(board, docpageId), 0, 0);
		androidx.recyclerview.widget.RecyclerView bar = board.findViewById(R.id.rv_type_float);
		waitFor("the page's tool bar", () -> bar.getChildCount() > entry && bar.isShown());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		click(bar.findViewHolderForAdapterPosition(entry).itemView);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
	}

	/** Carol's finger on a text of her shop's board opens the text's tool bar, which stays for her to set a colour, size or style. */
	@Test
	public void aFingerOnATextKeepsItsToolBar() throws Exception {
		BoardActivity board = openBoard("103", "Main street shop", "Shop menu");
		click(find(board, board.getString(R.string.Edit)));
		click(find(board, "Soup of the day"));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		androidx.recyclerview.widget.RecyclerView bar = board.findViewById(R.id.rv_type_float);
		assertTrue(onScreen(board.findViewById(R.id.ll_type_float)) && bar.getChildCount() > 6);
		png(board, null, "BoardTextToolBarAfterTouch");
	}

	@Test
	public void pagesAndSettingsAreKeptAndReadBack() throws Exception {
		BoardActivity board = openBoard("Weekly plan");
		waitFor("five pages", () -> pagesShown(board).size() == 5);
		click(find(board, board.getString(R.string.Edit)));

		// a new text page
		click(find(board, board.getString(R.string.str_text2)));
		waitFor("the new text page stored", () -> storedPages("202").size() == 6);
		waitFor("six pages shown", () -> pagesShown(board).size() == 6);

		// move the lunch page right and down
		DragScaleView lunch = page(board, "901");
		int left = lunch.getLeft(), top = lunch.getTop();
		touch(lunch, 0, 0);
		touch(page(board, "901"), 40, 30);
		waitFor("the new place stored", () -> style(storedPages("202").get(0)).get("left").getAsInt() == left + 40);
		assertEquals(top + 30, style(storedPages("202").get(0)).get("top").getAsInt());

		// a new colour, a copy, and the copy deleted
		tool(board, "901", 1);
		Dialog colour = dialog();
		// the tool bar stands under the page, its entry 1 the text's colour swatch, a 24dp circle
		androidx.recyclerview.widget.RecyclerView bar = board.findViewById(R.id.rv_type_float);
		android.widget.ImageView swatch = bar.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_icon);
		assertTrue(onScreen(swatch) && swatch.getDrawable() instanceof android.graphics.drawable.GradientDrawable && swatch.getWidth() >= swatch.getDrawable().getIntrinsicWidth());
		android.graphics.Rect barRect = new android.graphics.Rect(), pageRect = new android.graphics.Rect();
		bar.getGlobalVisibleRect(barRect);
		board.findViewById(R.id.view_board).getGlobalVisibleRect(pageRect);
		assertTrue(barRect.top >= pageRect.bottom);
		png(board, null, "BoardToolBar");
		android.widget.GridView colours = colour.findViewById(R.id.gridView);
		// the colour sheet: its title bar over six colours a row, all on the screen
		assertNotNull(find(shown(colour), board.getString(R.string.lbl_font_colour)));
		assertTrue(colours.getChildCount() == 12 && onScreen(colours.getChildAt(11)) && colours.getChildAt(5).getTop() == colours.getChildAt(0).getTop());
		png(board, shown(colour), "BoardColourSheet");
		// a colour tapped is applied at once: stored, and the text shows it
		click(colours.getChildAt(2));
		waitFor("the colour stored", () -> "#f6bf26".equalsIgnoreCase(style(storedPages("202").get(0)).get("color").getAsString()));
		// the text takes it with the app's answer, which can come after the server has kept it (the tool bar is redrawn then too)
		waitFor("the text in that colour", () -> find(board, "Team lunch on Friday").getCurrentTextColor() == android.graphics.Color.parseColor("#f6bf26"));
		// the size dialog over the page editor: its sizes on a white sheet, closed by its Cancel
		tool(board, "901", 3);
		Dialog size = dialog();
		assertNotNull(find(shown(size), "20"));
		png(board, shown(size), "BoardPageEditorSize");
		click(find(shown(size), board.getString(R.string.Cancel)));
		assertTrue(!size.isShowing());
		tool(board, "901", 6);
		click(find(shown(dialog()), board.getString(R.string.lbl_copy_section)));
		confirm();
		waitFor("the copy stored", () -> storedPages("202").size() == 7);
		String copyId = storedPages("202").get(6).get("docpage_Id").getAsString();
		waitFor("the copy shown", () -> page(board, copyId) != null);
		tool(board, copyId, 5);
		confirm();
		waitFor("the copy gone", () -> storedPages("202").size() == 6);

		// rename in the board settings, and mark it a favourite
		menu(board, R.string.str_dform_set_);
		View form = popup();
		waitFor("the settings form", () -> form.findViewById(R.id.view_data).getVisibility() == View.VISIBLE);
		((EditText) form.findViewById(R.id.et_name)).setText("Weekly plan v2");
		click(find(form, board.getString(R.string.Save)));
		waitFor("the new name shown", () -> ((TextView) board.findViewById(R.id.tv_title)).getText().toString().endsWith("->Weekly plan v2"));
		click(find(board, board.getString(R.string.more)));
		tapShown(popup(), R.id.ll_favourite);
		waitFor("the favourite stored", () -> backend.state("boards").get(1).getAsJsonObject().has("favourites"));
		board.finish();

		// reopened: the same pages in the same places under the new name
		BoardActivity again = openBoardAgain("Weekly plan v2");
		waitFor("six pages", () -> pagesShown(again).size() == 6);
		assertEquals(left + 40, page(again, "901").getLeft());
		assertNull(page(again, copyId));
		assertNotNull(find(again, "*->Weekly plan v2"));
	}
}
