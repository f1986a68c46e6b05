package com.garrania;

import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrania.tagmanage.TagManagementActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the TODO tab's tag management lists my tags, creates, renames, colours, ignores and deletes one; a tag without a name is refused with the code's message. */
@RunWith(RobolectricTestRunner.class)
public class TaskTagManagementJobTest extends AppTestBase {

	@Test
	public void myTagsAndANewTag() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TaskTestSupport.shown(main, R.id.re_tag_title).performClick();
		TagManagementActivity tags = follow(main, TagManagementActivity.class);
		waitFor("my tags", () -> text(tags, "Personal") != null && text(tags, "Shop floor") != null && text(tags, "Sales team") != null);

		tags.findViewById(R.id.ll_new_create).performClick();
		Dialog create = ShadowDialog.getLatestDialog();
		create.findViewById(R.id.tv_sure).performClick();
		assertEquals(tags.getString(R.string.Please_enter_the_label_name), ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.et_tag)).setText("Suppliers");
		create.findViewById(R.id.tv_sure).performClick();
		waitFor("the tag stored", () -> backend.state("todo_tags").size() == 3);
		TaskTestSupport.until(tags, "the new tag", () -> text(tags, "Suppliers") != null);
		JsonObject made = backend.state("todo_tags").get(2).getAsJsonObject();
		assertEquals("Suppliers", made.get("name").getAsString());
		assertEquals("101", made.getAsJsonArray("members").get(0).getAsString());

		// renamed from its row
		rowPart(text(tags, "Suppliers"), R.id.ll_left).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.et_tag)).setText("Vendors");
		edit.findViewById(R.id.tv_sure).performClick();
		waitFor("renamed", () -> "Vendors".equals(made.get("name").getAsString()));
		TaskTestSupport.until(tags, "the new name", () -> text(tags, "Vendors") != null);

		// ignored: it leaves my tags
		rowPart(text(tags, "Vendors"), R.id.ll_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
		waitFor("ignored", () -> made.has("inactive") && made.getAsJsonArray("inactive").size() == 1);
		TaskTestSupport.until(tags, "the tag gone from mine", () -> text(tags, "Vendors") == null && text(tags, "Personal") != null);
	}

	@Test
	public void colouredThenDeleted() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TaskTestSupport.shown(main, R.id.re_tag_title).performClick();
		TagManagementActivity tags = follow(main, TagManagementActivity.class);
		waitFor("my tags", () -> text(tags, "Personal") != null);
		JsonObject personal = backend.state("todo_tags").get(0).getAsJsonObject();

		// the fourth colour of the edit dialog's palette
		rowPart(text(tags, "Personal"), R.id.ll_left).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		android.widget.GridView palette = edit.findViewById(R.id.gridView);
		shadowOf(Looper.getMainLooper()).idle();
		palette.performItemClick(palette.getChildAt(3), 3, 3);
		edit.findViewById(R.id.tv_sure).performClick();
		waitFor("the colour stored", () -> "#0b8043".equals(personal.get("wfcolor").getAsString()));

		// deleted from its row after the confirmation: alice leaves the tag, the row goes
		rowPart(text(tags, "Personal"), R.id.ll_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.settingConfirmRelogin).performClick();
		waitFor("deleted", () -> personal.getAsJsonArray("members").size() == 0);
		TaskTestSupport.until(tags, "the row gone", () -> text(tags, "Personal") == null && text(tags, "Shop floor") != null);
	}

	private static android.view.View rowPart(android.widget.TextView name, int id) {
		android.view.View row = name;
		while (row.findViewById(id) == null) {
			row = (android.view.View) row.getParent();
		}
		return row.findViewById(id);
	}
}
