package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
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
@Config(qualifiers = "w360dp-h760dp")
public class BoardClassifyTagEditTest extends BoardTestSupport {

	@Test
	public void aTagRenamedThenDeleted() throws Exception {
		ChatNewActivity main = openMain("101", "4,8");
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(0).performClick();
		waitFor("the board manager entry", () -> main.findViewById(R.id.tv_board_manage) != null && main.findViewById(R.id.tv_board_manage).isShown());
		click(main.findViewById(R.id.tv_board_manage));
		BoardManageActivity manage = follow(main, BoardManageActivity.class);
		tap(manage, "Head office");
		BoardClassifyActivity classify = follow(manage, BoardClassifyActivity.class);
		waitFor("the project's tag", () -> find(classify, "Sales team(1)") != null);

		click(((View) find(classify, "Sales team(1)").getParent()).findViewById(R.id.iv_modify));
		Dialog edit = dialog();
		((EditText) edit.findViewById(R.id.et_tag_name)).setText(" ");
		click(edit.findViewById(R.id.btn_save));
		assertEquals(classify.getString(R.string.Please_enter_the_label_name), ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_tag_name)).setText("Sales and service");
		click(edit.findViewById(R.id.btn_save));
		waitFor("the tag renamed", () -> find(classify, "Sales and service(1)") != null);
		assertEquals("Sales and service", backend.state("groups").get(0).getAsJsonObject().get("name").getAsString());

		click(((View) find(classify, "Sales and service(1)").getParent()).findViewById(R.id.iv_modify));
		click(dialog().findViewById(R.id.btn_delete));
		click(dialog().findViewById(R.id.tv_confirm));
		waitFor("the tag gone from the strip", () -> find(classify, "*Sales and service") == null);
		assertEquals("1", backend.state("note_tags").get(0).getAsJsonObject().get("isactive").getAsString());
		assertEquals(0, backend.state("boards").get(1).getAsJsonObject().getAsJsonArray("keywords").size());
		click(classify.findViewById(R.id.iv_refresh_title));
		waitFor("the strip again", () -> find(classify, "All boards(3)") != null);
		assertNull(find(classify, "*Sales and service"));
	}
}
