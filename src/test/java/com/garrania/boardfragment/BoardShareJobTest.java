package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sharing a board: its link is shown and copied, it is made public, and switched into its to-do list's chat group, whose chat then holds it once; a member who may not change that chat is told so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardShareJobTest extends BoardTestSupport {

	private JsonObject noteInSalesChat() {
		for (JsonElement e : backend.state("notes")) {
			JsonObject n = e.getAsJsonObject();
			if ("501".equals(n.get("docId").getAsString()) && n.get("message").getAsString().startsWith("Weekly plan ")) {
				return n;
			}
		}
		return null;
	}

	private int notesInSalesChat() {
		int n = 0;
		for (JsonElement e : backend.state("notes")) {
			n += "501".equals(e.getAsJsonObject().get("docId").getAsString()) ? 1 : 0;
		}
		return n;
	}

	/** The Sales team's switch in the share dialog's to-do lists (Weekly plan lists it on two pages: two rows). */
	private static Switch salesTeamSwitch(Dialog share) throws Exception {
		if (find(shown(share), "Sales team") == null) {
			click(find(shown(share), share.getContext().getString(R.string.lbl_limit)));
		}
		androidx.recyclerview.widget.RecyclerView lists = share.findViewById(R.id.rv_todo_set);
		waitFor("the Sales team list", () -> find(lists, "Sales team") != null);
		return (Switch) ((android.view.View) find(lists, "Sales team").getParent()).findViewById(R.id.switch_btn);
	}

	@Test
	public void theBoardIsSharedAsALinkAndIntoItsChatGroup() throws Exception {
		BoardActivity board = openBoard("Weekly plan");
		menu(board, R.string.tap_share_link);
		Dialog share = dialog();
		String link = ((TextView) share.findViewById(R.id.tv_url)).getText().toString();
		assertTrue(link, link.startsWith(backend.url()) && link.endsWith("sn=SN202"));
		click(find(shown(share), board.getString(R.string.copy)));
		ClipboardManager clip = (ClipboardManager) board.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());

		// made public (Copy closed the dialog: it is opened again)
		menu(board, R.string.tap_share_link);
		share = dialog();
		click(find(shown(share), board.getString(R.string.lbl_on)));
		waitFor("the board public", () -> backend.state("boards").get(1).getAsJsonObject().get("is_public").getAsInt() == 1);

		// into the Sales team chat, through the to-do list's switch: one switch, one note
		int before = notesInSalesChat();
		click(salesTeamSwitch(share));
		waitFor("the board in the Sales team chat", () -> noteInSalesChat() != null);
		assertTrue(noteInSalesChat().get("message").getAsString().endsWith(link));
		assertEquals(before + 1, notesInSalesChat());
	}

	@Test
	public void aMemberWhoMayNotChangeTheChatIsToldSo() throws Exception {
		ChatNewActivity main = openMain("102", "8,2");
		firstTab(main);
		tap(main, "Head office");
		tap(main, "Weekly plan");
		BoardActivity board = follow(main, BoardActivity.class);
		waitFor("the pages of Weekly plan", () -> pagesShown(board).size() == 5);
		menu(board, R.string.tap_share_link);
		Dialog share = dialog();
		int before = notesInSalesChat();
		click(salesTeamSwitch(share));
		waitFor("the server's refusal", () -> dialog() != share && find(dialog().getWindow().getDecorView(), "only the owner or an admin can change the group") != null);
		assertFalse(salesTeamSwitch(share).isChecked());
		assertEquals(before, notesInSalesChat());
		assertFalse(backend.state("groups").get(0).getAsJsonObject().has("board_in_chat"));
	}
}
