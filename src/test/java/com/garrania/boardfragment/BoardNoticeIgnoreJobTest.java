package com.garrania.boardfragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.garrania.ChatNewActivity;
import com.garrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The COMPANY tab's board lists: a notice board ignored from its card's menu leaves the list and the server keeps it ignored for the user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardNoticeIgnoreJobTest extends BoardTestSupport {

	@Test
	public void anIgnoredNoticeLeavesTheList() throws Exception {
		ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		waitFor("the board categories", () -> find(main, "All notices") != null);
		// boards shared with the user offer Ignore
		category(main, 4, main.getString(R.string.str_share_board));
		waitFor("the Safety notice card", () -> scrollTo(main, "Safety notice") != null);
		View card = find(main, "Safety notice");
		while (card.getId() != R.id.framelayout_main) {
			card = (View) card.getParent();
		}
		tapShown(card, card.findViewById(R.id.re_more_p).isShown() ? R.id.re_more_p : R.id.re_more_h);
		png(main, popup(), "NoteListMorePopupWindow");
		click(find(popup(), "Ignore"));
		confirm();
		waitFor("the card gone", () -> find(main, "Safety notice") == null);
		assertTrue(backend.state("boards").get(4).getAsJsonObject().getAsJsonArray("ignored_by").contains(new com.google.gson.JsonPrimitive("101")));
	}
}
