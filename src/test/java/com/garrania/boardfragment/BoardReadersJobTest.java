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
@Config(qualifiers = "w360dp-h760dp")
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

	static void dump(View v, String ind) {
		String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
		System.out.println("DBG " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " h=" + v.getHeight() + t);
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
			}
		}
	}

	@Test
	public void aBoardListsWhoReadIt() throws Exception {
		bobOpens("206");
		ChatNewActivity main = openMain("101", "4,8");
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(0).performClick();
		waitFor("the board manager entry", () -> main.findViewById(R.id.tv_board_manage) != null && main.findViewById(R.id.tv_board_manage).isShown());
		click(main.findViewById(R.id.tv_board_manage));
		BoardManageActivity manage = follow(main, BoardManageActivity.class);
		waitFor("Visitor rules", () -> find(manage, "Visitor rules") != null);
		View card = find(manage, "Visitor rules");
		while (card.findViewById(R.id.tv_read) == null) {
			card = (View) card.getParent();
		}
		click(card.findViewById(R.id.tv_read));
		BoardReadedActivity readers = follow(manage, BoardReadedActivity.class);
		android.widget.ListView list = readers.findViewById(R.id.listView);
		waitFor("Bob in the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertNotNull(find(list.getAdapter().getView(0, null, list), "Bob Li"));
	}
}
