package com.garrania.outreach;

import static com.garrania.outreach.OutreachPendingMessagesJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.garrania.R;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.boardfragment.BoardTestSupport;
import com.garrania.massemail.MemberManageWhatsAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A store's board shared from its share dialog: the store entry opens the WhatsApp promotion of that board with the store's members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OutreachBoardShareJobTest extends BoardTestSupport {

	@Test
	public void theStoreEntryOfABoardsShareDialogOpensItsPromotion() throws Exception {
		BoardActivity board = openBoard("Main street shop", "Shop menu");
		menu(board, R.string.tap_share_link); // the board's own menu
		Dialog share = dialog();
		GridView grid = share.findViewById(R.id.shareGridView);
		waitFor("the store's entry", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// the dialog asks the server for the board's promotion as it opens; its answer steers the store entry
		java.lang.reflect.Field promotion = share.getClass().getDeclaredField("promotionid");
		promotion.setAccessible(true);
		waitFor("the board's promotion", () -> promotion.getInt(share) == 9);
		click(find(share.getWindow().getDecorView(), "*Main street shop")); // the store entry: its name and "phone contacts"

		MemberManageWhatsAppActivity members = follow(board, MemberManageWhatsAppActivity.class);
		assertEquals("9", members.getIntent().getStringExtra("promotionid"));
		assertEquals(401, members.getIntent().getIntExtra("stores_id", 0));
		View list = members.findViewById(R.id.rv_member);
		OutreachTestSupport.next(members);
		waitFor("the store's member", () -> find(list, "Ivy Lo") != null);
		assertNull(find(list, "Dora Ho"));
	}
}
