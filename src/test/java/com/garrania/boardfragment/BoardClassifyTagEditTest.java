package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrania.ChatNewActivity;
import com.garrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A project's note tag edited from the classify screen's strip: an empty name refused, renamed, then deleted, leaving its board untagged. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardClassifyTagEditTest extends BoardTestSupport {

	@Test
	public void aTagRenamedThenDeleted() throws Exception {
		ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		tap(main, main.getString(R.string.str_board_manage));
		BoardManageActivity manage = follow(main, BoardManageActivity.class);
		// each of the manager's three lists (recent, favourites, the groups') redraws it as its answer comes: a tap then is lost
		tapUntilStarted(manage, "a tap on Head office", () -> find(manage, "Head office"));
		BoardClassifyActivity classify = follow(manage, BoardClassifyActivity.class);
		waitFor("the project's tag", () -> find(classify, "Sales team(1)") != null);

		tapShown((View) find(classify, "Sales team(1)").getParent(), R.id.iv_modify);
		Dialog edit = dialog();
		((EditText) edit.findViewById(R.id.et_tag_name)).setText(" ");
		click(find(shown(edit), classify.getString(R.string.Save)));
		assertEquals(classify.getString(R.string.Please_enter_the_label_name), ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_tag_name)).setText("Sales and service");
		click(find(shown(edit), classify.getString(R.string.Save)));
		waitFor("the tag renamed", () -> find(classify, "Sales and service(1)") != null);
		assertEquals("Sales and service", backend.state("groups").get(0).getAsJsonObject().get("name").getAsString());

		tapShown((View) find(classify, "Sales and service(1)").getParent(), R.id.iv_modify);
		tapShown(shown(dialog()), R.id.btn_delete);
		confirm();
		waitFor("the tag gone from the strip", () -> find(classify, "*Sales and service") == null);
		assertEquals("1", backend.state("note_tags").get(0).getAsJsonObject().get("isactive").getAsString());
		assertEquals(0, backend.state("boards").get(1).getAsJsonObject().getAsJsonArray("keywords").size());
		tapShown(classify, R.id.iv_refresh_title);
		waitFor("the strip again", () -> find(classify, "All boards(3)") != null);
		assertNull(find(classify, "*Sales and service"));
	}

	@Test
	public void deletingATagLeftOfTheSelectedOneKeepsItSelected() throws Exception {
		ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		tap(main, main.getString(R.string.str_board_manage));
		BoardManageActivity manage = follow(main, BoardManageActivity.class);
		// each of the manager's three lists (recent, favourites, the groups') redraws it as its answer comes: a tap then is lost
		tapUntilStarted(manage, "a tap on Head office", () -> find(manage, "Head office"));
		BoardClassifyActivity classify = follow(manage, BoardClassifyActivity.class);
		waitFor("the project's tag", () -> find(classify, "Sales team(1)") != null);
		for (String name : new String[]{"Kitchen", "Garden"}) {
			click(find(classify, classify.getString(R.string.str_new_tag)));
			Dialog create = dialog();
			waitFor("the dialog ready", () -> create.findViewById(R.id.view_data).getVisibility() == View.VISIBLE);
			((EditText) create.findViewById(R.id.et_tag_name)).setText(name);
			tapShown(shown(create), R.id.tv_new_tag);
			waitFor("the new tag in the strip", () -> find(classify, name) != null && !create.isShowing());
		}
		tap(classify, "Kitchen");

		// Sales team, left of the selected Kitchen, deleted: Kitchen stays the selected tag
		tapShown((View) find(classify, "Sales team(1)").getParent(), R.id.iv_modify);
		tapShown(shown(dialog()), R.id.btn_delete);
		confirm();
		waitFor("the tag gone from the strip", () -> find(classify, "*Sales team") == null);
		assertEquals(Color.BLACK, find(classify, "Kitchen").getCurrentTextColor());
		assertEquals(Color.GRAY, find(classify, "Garden").getCurrentTextColor());
	}
}
