package com.garrania.boardfragment;

import android.app.Dialog;

import com.garrania.R;
import com.garrania.discord.DisCordActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The notes board: a tag sealed from its edit dialog leaves the panel, is listed under the menu's sealed tags, and unsealed comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardNotesSealTest extends BoardTestSupport {

	private JsonObject salesTag() {
		return backend.state("note_tags").get(0).getAsJsonObject();
	}

	@Test
	public void aSealedTagIsListedApartAndComesBack() throws Exception {
		DisCordActivity notes = openNotes("301");
		waitFor("the project's tag", () -> find(notes, "Sales team") != null);

		tapUntil("the tag's dialog", () -> dialog() != null, () -> BoardNotesJobTest.row(notes, "Sales team").findViewById(R.id.iv_edit));
		Dialog edit = dialog();
		tapShown(shown(edit), R.id.ll_more);
		tapShown(popup(), R.id.seal_tag);
		confirm();
		waitFor("the tag sealed", () -> "2".equals(salesTag().get("isactive").getAsString()));
		waitFor("its row gone", () -> find(notes, "Sales team") == null);

		tapShown(notes, R.id.iv_more);
		android.view.View menu = popup();
		waitFor("the menu", () -> find(menu, "Sealed tags") != null);
		click(find(menu, "Sealed tags"));
		waitFor("the sealed tag listed", () -> find(notes, "Sales team") != null);
		tapShown(BoardNotesJobTest.row(notes, "Sales team"), R.id.iv_unseal);
		confirm();
		waitFor("the tag unsealed", () -> "0".equals(salesTag().get("isactive").getAsString()));
		waitFor("gone from the sealed list", () -> find(notes, "Sales team") == null);

		tapShown(notes, R.id.ll_back);
		waitFor("its row back", () -> find(notes, "Sales team") != null);
	}
}
