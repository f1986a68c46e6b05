package com.garrania;

import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.garrania.tagmanage.TagManagementActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The TODO tab's tag management lists my tags, creates, renames, colours, ignores and deletes one; a tag without a name is refused with the code's message. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TaskTagManagementJobTest extends AppTestBase {

	@Test
	public void myTagsAndANewTag() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tab(main, 1);

		// the tag management screen hides its New tag (TagManagementActivity.onCreate): a user makes one with the TODO home's add-tag picture
		waitFor("the add-tag picture", () -> TaskTestSupport.shown(main, R.id.iv_add_label) != null);
		android.view.View add = TaskTestSupport.shown(main, R.id.iv_add_label);
		TaskTestSupport.toBottom(main); // to the column's end: the picture comes out from under the floating "+"
		tapShown(add, R.id.iv_add_label);
		Dialog create = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		click(find(create.getWindow().getDecorView(), main.getString(R.string.str_create)));
		assertEquals(main.getString(R.string.Please_enter_the_list_name), ShadowToast.getTextOfLatestToast()); // the home's dialog asks for a list name
		((EditText) create.findViewById(R.id.et_tag)).setText("Suppliers");
		click(find(create.getWindow().getDecorView(), main.getString(R.string.str_create)));
		waitFor("the tag stored", () -> made("Suppliers") != null); // the home's add-tag keeps it as a group, which the tag lists show with the to-do tags

		tapShown(main, R.id.re_tag_title);
		TagManagementActivity tags = follow(main, TagManagementActivity.class);
		waitFor("my tags", () -> scrollTo(tags, "Personal") != null && scrollTo(tags, "Shop floor") != null && scrollTo(tags, "Sales team") != null);
		TaskTestSupport.until(tags, "the new tag", () -> scrollTo(tags, "Suppliers") != null);
		JsonObject made = made("Suppliers");
		assertEquals("Suppliers", made.get("name").getAsString());
		assertEquals("101", made.getAsJsonArray("members").get(0).getAsString());

		// renamed from its row; a name left empty is refused with the code's message
		click(scrollTo(tags, "Suppliers"));
		Dialog edit = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) edit.findViewById(R.id.et_tag)).setText("");
		click(find(edit.getWindow().getDecorView(), tags.getString(R.string.Save)));
		assertEquals(tags.getString(R.string.Please_enter_the_label_name), ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_tag)).setText("Vendors");
		click(find(edit.getWindow().getDecorView(), tags.getString(R.string.Save)));
		waitFor("renamed", () -> "Vendors".equals(made.get("name").getAsString()));
		// the app's answer closes the edit dialog, the one a tap on the row opens again: the tap waits for it
		TaskTestSupport.until(tags, "the new name", () -> scrollTo(tags, "Vendors") != null && !edit.isShowing());

		// ignored: it leaves my tags
		click(scrollTo(tags, "Vendors"));
		shadowOf(Looper.getMainLooper()).idle();
		click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tags.getString(R.string.str_refuse_tag)));
		waitFor("ignored", () -> made.has("inactive") && made.getAsJsonArray("inactive").size() == 1);
		// my tags' list (the one holding Personal); the ignored tag moves to the ignored list below it
		TaskTestSupport.until(tags, "the tag gone from mine", () -> {
			android.view.View personal = text(tags, "Personal");
			android.view.View mine = personal;
			while (mine != null && mine.getId() != R.id.share_recycleView) {
				mine = (android.view.View) mine.getParent();
			}
			return mine != null && TaskTestSupport.find(mine, android.widget.TextView.class, "Vendors") == null;
		});
	}

	@Test
	public void colouredThenDeleted() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tab(main, 1);
		tapShown(main, R.id.re_tag_title);
		TagManagementActivity tags = follow(main, TagManagementActivity.class);
		waitFor("my tags", () -> scrollTo(tags, "Personal") != null);
		JsonObject personal = backend.state("todo_tags").get(0).getAsJsonObject();

		// the fourth colour of the edit dialog's palette
		click(find(tags, "Personal"));
		Dialog edit = ShadowDialog.getLatestDialog();
		android.widget.GridView palette = edit.findViewById(R.id.gridView);
		shadowOf(Looper.getMainLooper()).idle();
		click(palette.getChildAt(3));
		click(find(edit.getWindow().getDecorView(), tags.getString(R.string.Save)));
		waitFor("the colour stored", () -> "#0b8043".equals(personal.get("wfcolor").getAsString()));

		// deleted from its row after the confirmation: alice leaves the tag, the row goes
		click(find(rowPart(find(tags, "Personal"), R.id.ll_del), tags.getString(R.string.Delete)));
		Dialog sure = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View box = sure.getWindow().getDecorView();
		TaskTestSupport.png("TagDeleteDialog", tags.getWindow().getDecorView(), box);
		// the question, then Cancel and OK side by side under it
		android.widget.TextView question = find(box, tags.getString(R.string.str_delete_tag) + " Personal?");
		android.widget.TextView cancel = find(box, tags.getString(R.string.cancel)), ok = find(box, tags.getString(R.string.sure));
		int[] q = new int[2], c = new int[2], o = new int[2];
		question.getLocationOnScreen(q);
		cancel.getLocationOnScreen(c);
		ok.getLocationOnScreen(o);
		org.junit.Assert.assertTrue(c[1] > q[1] && c[1] == o[1] && c[0] < o[0]);
		click(ok);
		waitFor("deleted", () -> personal.getAsJsonArray("members").size() == 0);
		TaskTestSupport.until(tags, "the row gone", () -> text(tags, "Personal") == null && text(tags, "Shop floor") != null);
	}

	private JsonObject made(String name) {
		for (com.google.gson.JsonElement e : backend.state("groups")) {
			if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static android.view.View rowPart(android.widget.TextView name, int id) {
		android.view.View row = name;
		while (row.findViewById(id) == null) {
			row = (android.view.View) row.getParent();
		}
		return row.findViewById(id);
	}
}
