package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.garrania.R;
import com.garrania.discord.DisCordActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The notes board (the COMPANY page's openappboard): a project's note tags with their boards; a tag made, renamed, a board made under it, the tag deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardNotesJobTest extends BoardTestSupport {

	private JsonObject tagNamed(String name) {
		for (JsonElement e : backend.state("groups")) {
			if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
				for (JsonElement t : backend.state("note_tags")) {
					if (t.getAsJsonObject().get("keywordtagid").equals(e.getAsJsonObject().get("id"))) {
						return t.getAsJsonObject();
					}
				}
			}
		}
		return null;
	}

	private static android.widget.TextView track(DisCordActivity notes, String tag) {
		return ((View) find(notes, tag).getParent().getParent()).findViewById(R.id.tv_track);
	}

	/** Whether Alice dropped the tag from her tags. */
	private boolean dropped(String tagId) {
		for (JsonElement e : backend.state("groups")) {
			JsonObject g = e.getAsJsonObject();
			if (tagId.equals(g.get("id").getAsString())) {
				return g.has("inactive") && g.getAsJsonArray("inactive").contains(new com.google.gson.JsonPrimitive("101"));
			}
		}
		return false;
	}

	/** Whether the named board carries the tag. */
	private boolean filedUnder(String board, String tagId) {
		for (JsonElement e : backend.state("boards")) {
			JsonObject b = e.getAsJsonObject();
			if (board.equals(b.get("dform_name").getAsString()) && b.has("keywords")) {
				for (JsonElement k : b.getAsJsonArray("keywords")) {
					if (tagId.equals(k.getAsJsonObject().get("keywordtagid").getAsString())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The panel row of a tag. */
	static View row(DisCordActivity notes, String name) {
		View v = find(notes, name);
		while (v.getId() != R.id.ll_item) {
			v = (View) v.getParent();
		}
		return (View) v.getParent();
	}

	@Test
	public void notesOfAProject() throws Exception {
		DisCordActivity notes = openNotes("301");
		waitFor("the project's panel", () -> find(notes, "Head office") != null && find(notes, "Sales team") != null);
		// a tap while the tags' list rebinds (the company's answer coming in after the panel) is lost, as a finger's is: the user taps again
		int[] polls = {0};
		waitFor("the tag's board", () -> {
			if (polls[0]++ % 100 == 0) {
				tap(notes, "Sales team");
			}
			return find(notes, "# Weekly plan") != null;
		});

		// the board's tag: followed; dropped from and taken back among Alice's tags
		assertEquals(notes.getString(R.string.FOLLOWING), track(notes, "$ Sales team").getText().toString());
		click(track(notes, "$ Sales team"));
		waitFor("the tag dropped", () -> dropped("501"));
		assertEquals(notes.getString(R.string.str_track), track(notes, "$ Sales team").getText().toString());
		click(track(notes, "$ Sales team"));
		waitFor("the tag taken back", () -> !dropped("501"));

		// a new tag: without a name the code's message; with one a row of its own
		tapShown(notes, R.id.ll_create_tag);
		Dialog create = dialog();
		tapShown(shown(create), R.id.btn_save);
		assertEquals(notes.getString(R.string.Please_enter_the_label_name), ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.et_tag_name)).setText("Front desk");
		tapShown(shown(create), R.id.btn_save);
		waitFor("the new tag's row", () -> find(notes, "Front desk") != null);
		assertEquals("301", tagNamed("Front desk").get("project_id").getAsString());

		// renamed
		tapShown(row(notes, "Front desk"), R.id.iv_edit);
		Dialog edit = dialog();
		((EditText) edit.findViewById(R.id.et_tag_name)).setText("Reception");
		tapShown(shown(edit), R.id.btn_save);
		waitFor("the row renamed", () -> find(notes, "Reception") != null);
		assertNotNull(tagNamed("Reception"));

		// a board made under it
		tapShown(row(notes, "Reception"), R.id.iv_plus);
		View form = popup();
		waitFor("the new-board form", () -> form.findViewById(R.id.view_data).getVisibility() == View.VISIBLE);
		((EditText) form.findViewById(R.id.et_name)).setText("Visitor log");
		click(find(form, notes.getString(R.string.str_new_build)));
		confirm();
		BoardActivity board = follow(notes, BoardActivity.class);
		waitFor("the board's title", () -> find(board, "*Visitor log") != null);
		// the board's first page (the tag's to-do list, made as the board opens) files it under the tag
		waitFor("the board filed under the tag", () -> filedUnder("Visitor log", tagNamed("Reception").get("keywordtagid").getAsString()));
		board.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		waitFor("the board under the tag", () -> find(notes, "# Visitor log") != null);

		// deleted
		tapShown(row(notes, "Reception"), R.id.iv_edit);
		tapShown(shown(dialog()), R.id.btn_delete);
		confirm();
		waitFor("the row gone", () -> find(notes, "Reception") == null);
		assertEquals("1", tagNamed("Reception").get("isactive").getAsString());
	}

	/** Alice opens a store's notes, is taken off the store, and opens them again from the company page: her own (Person) panel shows. */
	@Test
	public void aStoreLeftSinceTheLastVisitOpensThePersonPanel() throws Exception {
		com.garrania.ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		waitFor("the company page", () -> main.findViewById(R.id.video_webview) != null);
		Object js = org.robolectric.Shadows.shadowOf((android.webkit.WebView) main.findViewById(R.id.video_webview)).getJavascriptInterface("showLocation");
		java.lang.reflect.Method open = js.getClass().getMethod("openappboard", String.class);
		open.setAccessible(true);
		open.invoke(js, "{\"sid\":\"401\"}");
		DisCordActivity store = follow(main, DisCordActivity.class);
		waitFor("the store's notes", () -> "Main street shop".equals(((android.widget.TextView) store.findViewById(R.id.tv_name)).getText().toString()));
		store.onBackPressed();

		// the store's owner takes Alice off the store
		for (JsonElement e : backend.state("board_corps")) {
			if (e.getAsJsonObject().has("stores_id") && "401".equals(e.getAsJsonObject().get("stores_id").getAsString())) {
				e.getAsJsonObject().getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive("101"));
			}
		}
		open.invoke(js, "{\"sid\":\"401\"}");
		DisCordActivity notes = follow(main, DisCordActivity.class);
		waitFor("her own panel", () -> find(notes, notes.getString(R.string.str_person)) != null && find(notes, "Head office") != null);
	}
}
