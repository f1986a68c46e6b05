package com.garrania.boardfragment;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.LinearLayout;

import com.garrania.ChatNewActivity;
import com.garrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Readers of a board: after Bob opens it on his phone, Alice sees him in the board's read list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardReadersJobTest extends BoardTestSupport {

	/** Bob's phone opens the board (the request his board screen makes). */
	private void bobOpens(String dformId) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, "102");
		HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + com.garrania.backend.Backend.ROOT + "/rest_api/dformGet.php?session_id=" + sid).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"dform_id\":\"" + dformId + "\"}").getBytes("UTF-8"));
		}
		c.getInputStream().close();
	}


	@Test
	public void aBoardListsWhoReadIt() throws Exception {
		bobOpens("206");
		ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		tap(main, main.getString(R.string.str_board_manage));
		BoardManageActivity manage = follow(main, BoardManageActivity.class);
		waitFor("Visitor rules", () -> scrollTo(manage, "Visitor rules") != null);
		// each of the manager's three lists (recent, favourites, the groups') redraws it as its answer comes: a tap then is lost
		tapUntilStarted(manage, "a tap on its read count", () -> {
			View card = find(manage, "Visitor rules");
			while (card != null && card.findViewById(R.id.tv_read) == null) {
				card = (View) card.getParent();
			}
			return card == null ? null : card.findViewById(R.id.tv_read);
		});
		BoardReadedActivity readers = follow(manage, BoardReadedActivity.class);
		android.widget.ListView list = readers.findViewById(R.id.listView);
		waitFor("Bob in the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertNotNull(scrollTo(list, "Bob Li"));
	}
}
