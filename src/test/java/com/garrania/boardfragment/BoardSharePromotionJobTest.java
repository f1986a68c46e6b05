package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.massemail.MemberManageProjectWhatsAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A board shared to its project's or store's members (board → more → share → the entry): with the board's promotion the member list opens on it; without one, the page that makes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardSharePromotionJobTest extends BoardTestSupport {

	/** Opens the board's share dialog and, once the server has told the promotion (none: 0), taps its project's or store's entry. */
	private void shareToItsMembers(BoardActivity board, String corp, int promotion) throws Exception {
		menu(board, R.string.tap_share_link);
		Dialog share = dialog();
		GridView grid = share.findViewById(R.id.shareGridView);
		waitFor("the entry of " + corp, () -> find(grid, "*" + corp) != null);
		java.lang.reflect.Field told = share.getClass().getDeclaredField("promotionid");
		told.setAccessible(true);
		waitFor("the board's promotion", () -> told.getInt(share) == promotion);
		click(find(grid, "*" + corp));
	}

	@Test
	public void theEntryOpensTheBoardsPromotionOrThePageThatMakesIt() throws Exception {
		BoardActivity board = openBoard("Weekly plan");
		shareToItsMembers(board, "Head office", 901);
		MemberManageProjectWhatsAppActivity members = follow(board, MemberManageProjectWhatsAppActivity.class);
		assertEquals("901", members.getIntent().getStringExtra("promotionid"));
		assertEquals(301, members.getIntent().getIntExtra("stores_id", 0));

		// Shop menu without a promotion yet
		for (java.util.Iterator<com.google.gson.JsonElement> p = backend.state("promotions").iterator(); p.hasNext();) {
			if ("203".equals(String.valueOf(p.next().getAsJsonObject().get("dform_id")).replace("\"", ""))) {
				p.remove();
			}
		}
		BoardActivity other = openBoard("Main street shop", "Shop menu");
		shareToItsMembers(other, "Main street shop", 0);
		CartListWebActivity page = follow(other, CartListWebActivity.class);
		String url = page.getIntent().getStringExtra("url");
		assertTrue(url, url.contains("cuxiao_edit") && url.contains("stores_id=401") && url.contains("dform_id=203"));
	}
}
