// Stand-in server: note tags of boards. A note tag is a chat group (its name, members and chat) that
// is scoped to a project or store (state "note_tags": keywordtagid, project_id, stores_id, and
// isactive: 1 deleted, 2 sealed); a board carries its tags in "keywords" (binding id, keywordtagid).
// Also the notes board's panel (getUserPanel): the chat list and one row per note tag.
package com.garrania.backend;

import static com.garrania.backend.BoardHandlers.isId;
import static com.garrania.backend.BoardHandlers.me;
import static com.garrania.backend.BoardHandlers.s;
import static com.garrania.backend.LoginHandlers.fail;
import static com.garrania.backend.LoginHandlers.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class BoardNoteTagHandlers {
	private final Backend backend;
	private final BoardHandlers boards;

	BoardNoteTagHandlers(Backend backend, BoardHandlers boards) {
		this.backend = backend;
		this.boards = boards;
	}

	void register() {
		backend.on("/rest_api/tags_get_corp.php", this::noteTags);
		backend.on("/rest_api/tags_add_doc.php", this::tagBoard);
		backend.on("/rest_api/tag_set_doc.php", this::editNoteTag);
		backend.on("/rest_api/tag_edit.php", this::editNoteTag);
		backend.on("/rest_api/getUserPanel.php", this::userPanel);
		// a new group is the contacts' part; one made as a note tag (tagType "event") gets its scope here
		Backend.Handler newGroup = backend.handler("/rest_api/addMembersToChatGroupV2.php");
		backend.on("/rest_api/addMembersToChatGroupV2.php", call -> {
			JsonObject made = (JsonObject) newGroup.handle(call);
			if (!"event".equals(call.str("tagType")) || call.str("docId") != null || !made.get("isSuccess").getAsBoolean()) {
				return made;
			}
			JsonObject row = new JsonObject();
			row.add("keywordtagid", made.get("docId"));
			row.addProperty("project_id", isId(call.str("project_id")) ? call.str("project_id") : "0");
			row.addProperty("stores_id", isId(call.str("store_id")) ? call.str("store_id") : "0");
			row.addProperty("isactive", "0");
			backend.state("note_tags").add(row);
			made.addProperty("message", "Tag created");
			made.add("keyWord", keyWord(row, me(call)));
			made.add("panel", panelRow(row, me(call)));
			return made;
		});
	}

	JsonObject group(String id) {
		for (JsonElement e : backend.state("groups")) {
			if (id != null && id.equals(s(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	JsonObject noteTag(String id) {
		for (JsonElement e : backend.state("note_tags")) {
			if (id != null && id.equals(s(e.getAsJsonObject(), "keywordtagid")) && group(id) != null) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Whether the user sees the tag: in its project or store, or (a personal tag) a member of its group. */
	private boolean canSee(String me, JsonObject row) {
		String project = s(row, "project_id"), store = s(row, "stores_id");
		if (isId(project) || isId(store)) {
			for (JsonObject c : boards.corps(me)) {
				if (isId(project) && project.equals(s(c, "project_id")) || isId(store) && store.equals(s(c, "stores_id"))) {
					return true;
				}
			}
			return false;
		}
		return group(s(row, "keywordtagid")).getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(me));
	}

	/** The tags of a scope (none: the personal ones) in a state: "0" in use, "2" sealed. */
	private java.util.List<JsonObject> tagsOf(String me, String project, String store, String state) {
		java.util.List<JsonObject> list = new java.util.ArrayList<>();
		for (JsonElement e : backend.state("note_tags")) {
			JsonObject row = e.getAsJsonObject();
			boolean scope = isId(store) ? store.equals(s(row, "stores_id")) : isId(project) ? project.equals(s(row, "project_id"))
					: !isId(s(row, "project_id")) && !isId(s(row, "stores_id"));
			if (scope && group(s(row, "keywordtagid")) != null && state.equals(s(row, "isactive")) && canSee(me, row)) {
				list.add(row);
			}
		}
		return list;
	}

	/** Whether the tag is among the user's tags (the to-do tags' members, less those who dropped it). */
	boolean follows(String me, String tagId) {
		JsonObject g = group(tagId);
		com.google.gson.JsonPrimitive who = new com.google.gson.JsonPrimitive(me);
		return g != null && g.getAsJsonArray("members").contains(who) && !(g.has("inactive") && g.getAsJsonArray("inactive").contains(who));
	}

	/** The boards the user sees that carry the tag. */
	private int count(String me, String tagId) {
		int n = 0;
		for (JsonElement e : backend.state("boards")) {
			JsonObject b = e.getAsJsonObject();
			if (boards.canSee(me, b) && binding(b, tagId) != null) {
				n++;
			}
		}
		return n;
	}

	static JsonObject binding(JsonObject board, String tagId) {
		if (board.has("keywords") && board.get("keywords").isJsonArray()) {
			for (JsonElement k : board.getAsJsonArray("keywords")) {
				if (tagId != null && tagId.equals(s(k.getAsJsonObject(), "keywordtagid"))) {
					return k.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** A tag as the app's tag lists read it (GetNoteTag.MyKeyWord). */
	JsonObject keyWord(JsonObject row, String me) {
		String id = s(row, "keywordtagid");
		JsonObject k = new JsonObject();
		k.addProperty("keywordtagid", id);
		k.addProperty("keywordcaption", s(group(id), "name"));
		k.addProperty("formdocid", id);
		k.addProperty("project_id", s(row, "project_id"));
		k.addProperty("stores_id", s(row, "stores_id"));
		k.addProperty("tagtypeid", "50");
		k.addProperty("count", count(me, id));
		return k;
	}

	/** A tag as a row of the notes board's panel: its boards come from dformGet. */
	private JsonObject panelRow(JsonObject row, String me) {
		String id = s(row, "keywordtagid");
		boolean sealed = "2".equals(s(row, "isactive"));
		JsonObject json = new JsonObject();
		json.addProperty("search_type", "keyword");
		json.addProperty("keywordtagid", id);
		json.addProperty("showTag", true);
		json.addProperty("itemsLimit", "5");
		scope(json, row);
		JsonObject p = new JsonObject();
		p.addProperty("id", Integer.parseInt(id));
		p.addProperty("name", s(group(id), "name"));
		p.addProperty("type", "tag");
		p.addProperty("api", sealed ? "" : "dformGet");
		p.add("json", json);
		p.addProperty("keywordtagid", id);
		p.addProperty("formdocid", id);
		p.addProperty("groupid", id);
		p.addProperty("newbtn", !sealed);
		p.addProperty("editbtn", !sealed);
		p.addProperty("delbtn", true);
		p.addProperty("seal", !sealed);
		p.addProperty("unseal", sealed);
		return p;
	}

	private static void scope(JsonObject json, JsonObject row) {
		if (isId(s(row, "stores_id"))) {
			json.addProperty("store_id", s(row, "stores_id"));
		} else if (isId(s(row, "project_id"))) {
			json.addProperty("project_id", s(row, "project_id"));
		} else {
			json.addProperty("search_part", "personal");
		}
	}

	/** The tags of a project or store (personal ones without), with their board counts; search_type "sealed": the sealed ones as panel rows. */
	private Object noteTags(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		boolean sealed = "sealed".equals(call.str("search_type"));
		JsonArray items = new JsonArray();
		for (JsonObject row : tagsOf(me(call), call.str("project_id"), call.str("stores_id"), sealed ? "2" : "0")) {
			items.add(sealed ? panelRow(row, me(call)) : keyWord(row, me(call)));
		}
		JsonObject o = ok();
		o.addProperty("itemCount", items.size());
		o.add("items", items);
		return o;
	}

	/** Files a board under a tag; "clear_history": in place of the tags it had. */
	private Object tagBoard(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		JsonObject item = call.body.has("item") ? call.body.getAsJsonObject("item") : new JsonObject();
		JsonObject b = boards.board(s(item, "dform_id"));
		JsonObject row = noteTag(s(item, "keywordtagid"));
		if (!boards.canSee(me(call), b) || row == null || !canSee(me(call), row)) {
			return fail("no such board or tag");
		}
		if ("clear_history".equals(call.str("type")) || !b.has("keywords") || !b.get("keywords").isJsonArray()) {
			b.add("keywords", new JsonArray());
		}
		JsonObject k = file(b, s(row, "keywordtagid"));
		boards.touch(me(call), b);
		JsonObject doc = new JsonObject();
		doc.addProperty("id", s(k, "id"));
		doc.addProperty("dform_id", s(b, "dform_id"));
		doc.addProperty("keywordtagid", s(row, "keywordtagid"));
		doc.addProperty("tagcaption", s(group(s(row, "keywordtagid")), "name"));
		doc.addProperty("authoruserid", me(call));
		doc.addProperty("enterdate", BoardHandlers.now());
		JsonObject o = ok();
		o.addProperty("message", "Tag added");
		o.add("doc", doc);
		o.add("item", bound(b, k, me(call)));
		return o;
	}

	/** Files the board under the tag (once): its binding. */
	JsonObject file(JsonObject b, String tagId) {
		if (!b.has("keywords") || !b.get("keywords").isJsonArray()) {
			b.add("keywords", new JsonArray());
		}
		JsonObject k = binding(b, tagId);
		if (k == null) {
			int next = 1000;
			for (JsonElement e : backend.state("boards")) {
				if (e.getAsJsonObject().has("keywords") && e.getAsJsonObject().get("keywords").isJsonArray()) {
					for (JsonElement x : e.getAsJsonObject().getAsJsonArray("keywords")) {
						String id = s(x.getAsJsonObject(), "id");
						next = Math.max(next, id == null ? next : Integer.parseInt(id));
					}
				}
			}
			k = new JsonObject();
			k.addProperty("id", String.valueOf(next + 1));
			k.addProperty("keywordtagid", tagId);
			k.addProperty("formdocid", tagId);
			b.getAsJsonArray("keywords").add(k);
		}
		return k;
	}

	/** A board's tag as the board carries it: its binding, with the tag's present name. */
	JsonObject bound(JsonObject b, JsonObject k, String me) {
		JsonObject v = k.deepCopy();
		v.addProperty("dform_id", s(b, "dform_id"));
		if (group(s(k, "keywordtagid")) != null) {
			v.addProperty("keywordcaption", s(group(s(k, "keywordtagid")), "name"));
		}
		return v;
	}

	/** tag_set_doc / tag_edit: a board's tag taken off (dform_id, wfkeyworddoc_id), a tag renamed (keywordcaption) or deleted (isactive 1), sealed (2) or unsealed (0). */
	private Object editNoteTag(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		String me = me(call);
		if (call.str("dform_id") != null && call.str("wfkeyworddoc_id") != null) {
			JsonObject b = boards.board(call.str("dform_id"));
			if (!boards.canSee(me, b) || !b.has("keywords")) {
				return fail("no such board");
			}
			for (JsonElement k : b.getAsJsonArray("keywords")) {
				if (call.str("wfkeyworddoc_id").equals(s(k.getAsJsonObject(), "id"))) {
					b.getAsJsonArray("keywords").remove(k);
					boards.touch(me, b);
					return answer("Tag taken off the board", null);
				}
			}
			return fail("the board has no such tag");
		}
		JsonObject row = noteTag(call.str("keywordtagid"));
		if (row == null || !canSee(me, row)) {
			return fail("no such tag");
		}
		String caption = call.str("keywordcaption");
		if (caption != null) {
			if (caption.trim().isEmpty()) {
				return fail("A tag needs a name");
			}
			group(s(row, "keywordtagid")).addProperty("name", caption.trim());
			return answer("Tag renamed", keyWord(row, me));
		}
		String state = call.str("isactive");
		if (!"0".equals(state) && !"1".equals(state) && !"2".equals(state)) {
			return fail("nothing to change");
		}
		row.addProperty("isactive", state);
		if ("1".equals(state)) {
			for (JsonElement e : backend.state("boards")) {
				JsonObject k = binding(e.getAsJsonObject(), s(row, "keywordtagid"));
				if (k != null) {
					e.getAsJsonObject().getAsJsonArray("keywords").remove(k);
				}
			}
		}
		return answer("1".equals(state) ? "Tag deleted" : "2".equals(state) ? "Tag sealed" : "Tag unsealed", keyWord(row, me));
	}

	private static JsonObject answer(String message, JsonObject item) {
		JsonObject o = ok();
		o.addProperty("message", message);
		if (item != null) {
			o.add("item", item);
		}
		return o;
	}

	/** The notes board's right panel for a project or store (none: personal): its chats, then its note tags; the buttons of its menu. */
	private Object userPanel(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		String me = me(call);
		String project = call.str("project_id"), store = call.str("stores_id");
		JsonObject scope = new JsonObject();
		scope.addProperty("project_id", isId(project) && !isId(store) ? project : "0");
		scope.addProperty("stores_id", isId(store) ? store : "0");
		JsonArray items = new JsonArray();
		JsonObject chats = new JsonObject();
		JsonObject chatJson = new JsonObject();
		chatJson.addProperty("search_part", "chat");
		scope(chatJson, scope);
		chats.addProperty("id", 0);
		chats.addProperty("name", "Chats");
		chats.addProperty("type", "chat");
		chats.addProperty("api", "getDocsChatListV7");
		chats.add("json", chatJson);
		items.add(chats);
		for (JsonObject row : tagsOf(me, s(scope, "project_id"), s(scope, "stores_id"), "0")) {
			items.add(panelRow(row, me));
		}
		JsonArray btns = new JsonArray();
		JsonObject add = new JsonObject();
		add.addProperty("id", 1);
		add.addProperty("type", "tag");
		add.addProperty("name", "New tag");
		btns.add(add);
		JsonObject sealed = new JsonObject();
		JsonObject sealedJson = new JsonObject();
		sealedJson.addProperty("search_type", "sealed");
		if (isId(s(scope, "stores_id"))) {
			sealedJson.addProperty("store_id", s(scope, "stores_id"));
		} else if (isId(s(scope, "project_id"))) {
			sealedJson.addProperty("project_id", s(scope, "project_id"));
		}
		sealed.addProperty("id", 2);
		sealed.addProperty("type", "tag_sealed");
		sealed.addProperty("name", "Sealed tags");
		sealed.addProperty("api", "tags_get_corp");
		sealed.add("json", sealedJson);
		btns.add(sealed);
		JsonObject o = ok();
		o.add("items", items);
		o.add("btns", btns);
		o.addProperty("pending_count", 0);
		return o;
	}
}
