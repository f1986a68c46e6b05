// Stand-in server: the chat list of the groups a user is in, each chat's history, and sending a text
// message into a chat (stored with a new id, the sender and the time, then part of the history).
package com.garrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.garrania.backend.LoginHandlers.fail;
import static com.garrania.backend.LoginHandlers.ok;

class ChatHandlers {
	private final Backend backend;

	ChatHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
		// getChatNewListV5 (listType, docIds) and getDformDiscussionList (docids) share this path
		backend.on("/rest_api/getDocsChatListV7.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			JsonElement only = call.body.has("docids") ? call.body.get("docids") : call.body.get("docIds");
			List<String> wanted = new ArrayList<>();
			if (only != null && only.isJsonArray()) {
				for (JsonElement e : only.getAsJsonArray()) {
					wanted.add(e.getAsString());
				}
			}
			// the customer-service screen asks for one kind (appid 7 pre-sales, 8 after-sales), done ones or open ones
			boolean customer = "customer_chat".equals(call.str("search_type")), done = "true".equals(call.str("completed"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject g : groupsOf(call.user)) {
				if (customer && (!call.str("appid").equals(str(g, "appid")) || done != "true".equals(str(g, "completed")))) {
					continue;
				}
				if ((wanted.isEmpty() && !has(g, "removed_by", call.user) && !ContactHandlers.isFileRoom(g)) || wanted.contains(g.get("id").getAsString())) {
					rows.add(row(g, call.user));
				}
			}
			rows.sort((a, b) -> b.get("lastChatTime").getAsString().compareTo(a.get("lastChatTime").getAsString()));
			JsonArray list = new JsonArray();
			rows.forEach(list::add);
			JsonObject other = new JsonObject();
			other.add("list", list);
			JsonObject o = ok();
			o.add("other", other);
			return o;
		});
		// a chat's history; a store's customer-service chat (getStoresCustomChatForumV2) is read the same way
		Backend.Handler forum = call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			String docId = call.str("docId");
			boolean member = groupsOf(call.user).stream().anyMatch(g -> g.get("id").getAsString().equals(docId));
			List<String> types = new ArrayList<>();
			if (call.body.has("typeids")) {
				call.body.getAsJsonArray("typeids").forEach(t -> types.add(t.getAsString()));
			}
			if (member) { // opening the chat reads the others' notes
				notesOf(docId).stream().filter(n -> !n.get("userid").equals(call.user.get("id_user"))).forEach(n -> mark(n, "read_by", call.user));
			}
			JsonObject o = history(call.user, docId, member, call.str("maxId"), call.str("minId"), call.str("itemsLimit"), types);
			o.addProperty("ismember", member);
			o.addProperty("isadmin", member && groupsOf(call.user).stream().anyMatch(g -> g.get("id").getAsString().equals(docId)
					&& (call.user.get("id_user").equals(g.get("owner")) || has(g, "admins", call.user))));
			o.addProperty("messagelife", "0");
			return o;
		};
		backend.on("/rest_api/getChatForumV3.php", forum);
		backend.on("/rest_api/getStoresChatForumV2.php", forum);
		backend.on("/rest_api/getChatForumCommentV3.php", call -> {
			String docId = call.str("docId");
			boolean member = call.user != null && groupsOf(call.user).stream().anyMatch(g -> g.get("id").getAsString().equals(docId));
			return history(call.user, docId, member, call.str("maxId"), call.str("minId"), null, new ArrayList<>());
		});
		backend.on("/rest_api/getChatForumCommentFromDocsV3.php", call -> {
			JsonArray items = new JsonArray();
			if (call.user != null && call.body.has("docIds")) {
				for (JsonElement e : call.body.getAsJsonArray("docIds")) {
					JsonObject d = e.getAsJsonObject();
					String docId = d.get("docId").getAsString();
					boolean member = groupsOf(call.user).stream().anyMatch(g -> g.get("id").getAsString().equals(docId));
					JsonObject h = history(call.user, docId, member, str(d, "maxId"), null, str(d, "itemsLimit"), new ArrayList<>());
					JsonObject item = h.getAsJsonObject("other");
					item.addProperty("docid", docId);
					item.add("lastforumnoteid", h.get("lastforumnoteid"));
					item.addProperty("messagelife", "0");
					items.add(item);
				}
			}
			JsonObject o = ok();
			o.add("items", items);
			return o;
		});
		// addCommentOneV3: a JSON body with the text in crmk; file uploads post multipart here (MediaHandlers)
		backend.on("/rest_api/addCommentV3.php", call -> {
			if (call.file != null) {
				return new MediaHandlers(backend).addComment(call);
			}
			String docId = call.query.get("docId");
			String text = call.str("crmk");
			if (call.user == null) {
				return fail("not logged in");
			}
			if (groupsOf(call.user).stream().noneMatch(g -> g.get("id").getAsString().equals(docId))) {
				return fail("not a member of this chat");
			}
			if (text == null) {
				return fail("no text");
			}
			JsonArray notes = backend.state("notes");
			JsonObject note = new JsonObject();
			synchronized (notes) {
				int id = Backend.nextId(notes, "id");
				note.addProperty("id", String.valueOf(id));
				note.addProperty("docId", docId);
				note.add("userid", call.user.get("id_user"));
				note.add("username", call.user.get("username"));
				note.add("viewUserName", call.user.get("publishedname"));
				note.addProperty("message", text);
				note.addProperty("dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				note.addProperty("forumnotetypeid", "1");
				note.addProperty("c_forumnoteid", call.str("c_forumnoteid"));
				note.addProperty("re_forumnoteid", call.str("re_forumnoteid"));
				if (call.body.has("target_userids")) { // the members named with @
					note.add("target_userids", call.body.get("target_userids"));
				}
				notesOf(docId).stream().filter(q -> q.get("id").getAsString().equals(call.str("re_forumnoteid"))).findFirst()
						.ifPresent(q -> note.add("reply_item", quote(q))); // a reply carries the note it quotes
				notes.add(note);
			}
			return new MediaHandlers(backend).answer(call, note);
		});
		// pinned notes of a chat (isTop) and the notes naming the user (@ mentions)
		backend.on("/rest_api/getChatForum_isTop.php", call -> {
			JsonArray top = new JsonArray();
			for (JsonObject n : notesOf(call.str("docId"))) {
				if (n.has("isTop") && n.get("isTop").getAsBoolean()) {
					top.add(n);
				}
			}
			JsonArray at = new JsonArray();
			for (JsonObject n : call.user == null ? new ArrayList<JsonObject>() : notesOf(call.str("docId"))) {
				if (n.has("target_userids") && n.getAsJsonArray("target_userids").contains(call.user.get("id_user"))) {
					at.add(n.get("id"));
				}
			}
			JsonObject o = ok();
			o.add("chatList", top);
			o.add("at_forumnoteids", at);
			return o;
		});
		// who has read which of the user's own notes in a chat (marked when they open it)
		backend.on("/rest_api/getForumnoteReadCount.php", call -> {
			if (new TaskHandlers(backend).isTask(call.str("docId"))) { // a task's comments: their readers (TaskHandlers)
				return new TaskHandlers(backend).readCount(call);
			}
			JsonArray items = new JsonArray();
			for (JsonObject n : call.user == null ? new ArrayList<JsonObject>() : notesOf(call.str("docId"))) {
				if (n.get("userid").equals(call.user.get("id_user")) && n.has("read_by")) {
					JsonObject item = new JsonObject(), member;
					JsonArray members = new JsonArray();
					for (JsonElement id : n.getAsJsonArray("read_by")) {
						members.add(member = new JsonObject());
						member.add("id_user", id);
						member.add("userid", id);
						member.add("stores_rmk_name", backend.user(id.getAsString()).get("publishedname"));
					}
					item.add("forumnoteid", n.get("id"));
					item.addProperty("read_count", String.valueOf(members.size()));
					item.add("members", members);
					items.add(item);
				}
			}
			JsonObject o = ok();
			o.add("items", items);
			return o;
		});
		// the colleagues on duty shown above the chat list, kept in the state: those of the user's companies ("corp_staff"), the user left out; the request names no company or day
		backend.on("/rest_api/getUserCorpStaff_duty.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			List<String> corps = new ArrayList<>(), colleagues = new ArrayList<>();
			for (JsonElement e : backend.state("corp_staff")) {
				if (e.getAsJsonObject().get("id_user").equals(call.user.get("id_user"))) {
					corps.add(str(e.getAsJsonObject(), "project_id"));
				}
			}
			for (JsonElement e : backend.state("corp_staff")) {
				if (corps.contains(str(e.getAsJsonObject(), "project_id")) && !e.getAsJsonObject().get("id_user").equals(call.user.get("id_user"))) {
					colleagues.add(str(e.getAsJsonObject(), "id_user"));
				}
			}
			JsonArray items = new JsonArray();
			for (JsonElement e : backend.state("staff_on_duty")) {
				if (colleagues.contains(str(e.getAsJsonObject(), "id_user"))) {
					items.add(e);
				}
			}
			JsonObject o = ok();
			o.addProperty("itemCount", items.size());
			o.add("items", items);
			return o;
		});
		// meetings going on in the user's chats (formdocid), which the chat list marks; the request names no chat
		backend.on("/rest_api/getDocsChatListMeet.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			JsonArray items = new JsonArray();
			for (JsonObject g : groupsOf(call.user)) {
				for (JsonElement e : backend.state("meetings")) {
					if (g.get("id").getAsString().equals(str(e.getAsJsonObject(), "formdocid")) && !e.getAsJsonObject().has("end_date")) {
						items.add(e);
					}
				}
			}
			JsonObject o = ok();
			o.add("items", items);
			return o;
		});
		backend.on("/rest_api/meeting_get.php", call -> {
			for (JsonElement e : backend.state("meetings")) {
				if (e.getAsJsonObject().get("formdocid").getAsString().equals(call.str("formdocid"))) {
					JsonObject o = ok();
					o.add("item", e);
					return o;
				}
			}
			return fail("no meeting");
		});
		// a chat swiped off the user's list: left out of the list until it is asked for by id
		backend.on("/rest_api/removeChatGroup.php", call -> {
			JsonObject g = call.user == null ? null : groupsOf(call.user).stream()
					.filter(x -> x.get("id").getAsString().equals(call.str("docId"))).findFirst().orElse(null);
			if (g == null) {
				return fail("not a member of this chat");
			}
			mark(g, "removed_by", call.user);
			return ok();
		});
		// note actions: D deletes a note for the user, C recalls the user's own note for everyone
		backend.on("/rest_api/setForumnoteAction.php", call -> {
			if (call.user == null || !call.body.has("items")) {
				return fail("no actions");
			}
			JsonArray notes = backend.state("notes");
			for (JsonElement e : call.body.getAsJsonArray("items")) {
				JsonObject a = e.getAsJsonObject();
				for (JsonObject n : notesOf(str(a, "wfformdocid"))) {
					if (n.get("id").getAsString().equals(str(a, "forumnoteid"))) {
						if ("C".equals(str(a, "actiontype")) && n.get("userid").equals(call.user.get("id_user"))) {
							synchronized (notes) {
								notes.remove(n);
							}
						} else if ("D".equals(str(a, "actiontype"))) {
							mark(n, "deleted_by", call.user);
						}
					}
				}
			}
			return ok();
		});
		// a picture's text (PicToFontActivity): the stored picture of the chat's note, read by OCR
		backend.on("/rest_api/ocrToText.php", call -> {
			JsonObject n = call.user == null || groupsOf(call.user).stream().noneMatch(g -> g.get("id").getAsString().equals(call.str("docid"))) ? null
					: notesOf(call.str("docid")).stream().filter(x -> x.get("id").getAsString().equals(call.str("forumnoteid"))).findFirst().orElse(null);
			byte[] picture = n == null || !n.has("img") ? null : backend.file(n.get("img").getAsString());
			String text = picture == null ? null : PictureText.read(picture);
			if (text == null) {
				return fail("no picture");
			}
			JsonObject ocr = new JsonObject(), o = ok();
			ocr.addProperty("tables", text);
			o.addProperty("str", text);
			o.add("ocr", ocr);
			return o;
		});
		// pinning notes of a chat to its top (istop true) and unpinning them (false), by the chat's members
		backend.on("/rest_api/setChatMsgsIsTop.php", call -> {
			String docId = call.str("docId");
			if (call.user == null || groupsOf(call.user).stream().noneMatch(g -> g.get("id").getAsString().equals(docId))) {
				return fail("not a member of this chat");
			}
			for (JsonElement e : call.body.getAsJsonArray("items")) {
				JsonObject item = e.getAsJsonObject();
				for (JsonObject n : notesOf(docId)) {
					if (n.get("id").getAsString().equals(str(item, "forumnoteid"))) {
						n.addProperty("isTop", item.has("istop") && item.get("istop").getAsBoolean());
						n.addProperty("istoporder", str(item, "istoporder"));
					}
				}
			}
			return ok();
		});
		// a customer-service chat closed with the customer's stars
		backend.on("/rest_api/setCustomerChatComplete.php", call -> {
			JsonObject g = call.user == null ? null : groupsOf(call.user).stream()
					.filter(x -> x.get("id").getAsString().equals(call.str("docId")) && x.has("appid")).findFirst().orElse(null);
			if (g == null) {
				return fail("no such customer chat");
			}
			g.addProperty("completed", "true");
			g.addProperty("ranking", call.str("ranking"));
			return ok();
		});
		// the service's quick-answer buttons of the asked store ("customer_bots": bot_id, stores_id, question_caption)
		backend.on("/rest_api/getCustomerService.php", call -> {
			JsonArray items = new JsonArray();
			for (JsonElement e : call.user == null ? new JsonArray() : backend.state("customer_bots")) {
				if (str(e.getAsJsonObject(), "stores_id").equals(call.str("stores_id"))) {
					items.add(e);
				}
			}
			JsonObject o = ok();
			o.add("items", items);
			return o;
		});
		// search: the user's chats by name (search_group) or those holding messages with the keyword (search_comment)
		backend.on("/rest_api/searchChatGroupByParam.php", call -> {
			String key = call.str("search_keyword") == null ? "" : call.str("search_keyword").toLowerCase();
			boolean priv = "private".equals(call.str("search_type")), byName = "true".equals(call.str("search_group"));
			JsonArray items = new JsonArray();
			for (JsonObject g : call.user == null || key.isEmpty() ? new ArrayList<JsonObject>() : groupsOf(call.user)) {
				JsonObject r = row(g, call.user);
				if (priv != "2".equals(r.get("appid").getAsString())) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.add("formdocid", g.get("id"));
				item.add("viewUserName", r.get("subject"));
				item.add("msubject", r.get("subject"));
				item.add("id_user", r.get("other_userid"));
				item.addProperty("count", g.getAsJsonArray("members").size());
				item.addProperty("ismember", true);
				JsonArray ids = new JsonArray();
				for (JsonObject n : notesOf(g.get("id").getAsString())) {
					if (!has(n, "deleted_by", call.user) && n.get("message").getAsString().toLowerCase().contains(key)) {
						ids.add(n.get("id"));
						item.addProperty("crmk", n.get("message").getAsString());
					}
				}
				item.add("forumnoteids", ids);
				if (byName ? r.get("subject").getAsString().toLowerCase().contains(key) : ids.size() > 0) {
					items.add(item);
				}
			}
			JsonObject o = ok();
			o.add("items", items);
			o.addProperty("itemCount", items.size());
			return o;
		});
		// forwarding: copies of the given notes, sent by the user into the target chat
		backend.on("/rest_api/addComment_repostV2.php", call -> {
			String docId = call.str("docId");
			if (call.user == null || groupsOf(call.user).stream().noneMatch(g -> g.get("id").getAsString().equals(docId))) {
				return fail("not a member of this chat");
			}
			List<String> ids = new ArrayList<>();
			if (call.body.has("forumnoteids")) {
				call.body.getAsJsonArray("forumnoteids").forEach(e -> ids.add(e.getAsString()));
			}
			JsonArray notes = backend.state("notes"), chatList = new JsonArray();
			synchronized (notes) {
				for (JsonElement e : notes.deepCopy()) {
					JsonObject from = e.getAsJsonObject();
					if (ids.contains(from.get("id").getAsString()) && groupsOf(call.user).stream().anyMatch(g -> g.get("id").equals(from.get("docId")))) {
						int id = Backend.nextId(notes, "id");
						JsonObject note = from.deepCopy();
						for (String k : new String[]{"read_by", "deleted_by", "reply_item", "re_forumnoteid"}) {
							note.remove(k);
						}
						note.addProperty("id", String.valueOf(id));
						note.addProperty("docId", docId);
						note.add("userid", call.user.get("id_user"));
						note.add("username", call.user.get("username"));
						note.add("viewUserName", call.user.get("publishedname"));
						note.addProperty("dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
						note.addProperty("c_forumnoteid", call.str("c_forumnoteid"));
						notes.add(note);
						chatList.add(note);
					}
				}
			}
			JsonObject other = new JsonObject();
			other.add("chatList", chatList);
			JsonObject o = ok();
			o.addProperty("message", "");
			o.add("other", other);
			return o;
		});
	}

	/** Whether the row's array under key holds the user's id. */
	private static boolean has(JsonObject o, String key, JsonObject user) {
		return o.has(key) && o.getAsJsonArray(key).contains(user.get("id_user"));
	}

	private static void mark(JsonObject o, String key, JsonObject user) {
		if (!o.has(key)) {
			o.add(key, new JsonArray());
		}
		if (!o.getAsJsonArray(key).contains(user.get("id_user"))) {
			o.getAsJsonArray(key).add(user.get("id_user"));
		}
	}

	private List<JsonObject> groupsOf(JsonObject user) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : backend.state("groups")) {
			JsonObject g = e.getAsJsonObject();
			if (g.getAsJsonArray("members").contains(user.get("id_user"))) {
				out.add(g);
			}
		}
		return out;
	}

	/** The notes of one chat, oldest first. */
	private List<JsonObject> notesOf(String docId) {
		List<JsonObject> out = new ArrayList<>();
		JsonArray notes = backend.state("notes");
		synchronized (notes) {
			for (JsonElement e : notes) {
				if (e.getAsJsonObject().get("docId").getAsString().equals(docId)) {
					out.add(e.getAsJsonObject());
				}
			}
		}
		out.sort((a, b) -> Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
		return out;
	}

	/** A chat-list row: the group (a private chat: named after the other member) and its last message. */
	private JsonObject row(JsonObject g, JsonObject viewer) {
		String docId = g.get("id").getAsString();
		List<JsonObject> notes = notesOf(docId);
		notes.removeIf(n -> has(n, "deleted_by", viewer));
		JsonObject last = notes.isEmpty() ? null : notes.get(notes.size() - 1);
		JsonObject r = new JsonObject();
		r.addProperty("docId", docId);
		boolean priv = g.has("private") && g.get("private").getAsBoolean();
		r.addProperty("appid", priv ? "2" : g.has("appid") ? g.get("appid").getAsString() : "1");
		JsonElement name = g.get("name");
		for (JsonElement m : g.getAsJsonArray("members")) {
			if (priv && !m.equals(viewer.get("id_user"))) {
				r.add("other_userid", m);
				name = backend.user(m.getAsString()).get("publishedname");
			}
		}
		r.add("subject", name);
		r.add("contentHtml", name);
		r.addProperty("muteStatus", String.valueOf(has(g, "muted_by", viewer)));
		r.addProperty("lastChatMessage", last == null ? "" : last.get("message").getAsString());
		r.addProperty("lastChatTime", last == null ? "" : last.get("dateTime").getAsString());
		r.addProperty("lastforumnoteid", last == null ? "0" : last.get("id").getAsString());
		if (last != null) {
			r.add("id_user", last.get("userid"));
			r.add("chat_username", last.get("viewUserName"));
		}
		r.addProperty("bubbleText", "0");
		r.addProperty("pinned_count", "0");
		r.addProperty("users_sortorder", "");
		return r;
	}

	/**
	 * A page of a chat's notes, newest first, without those the viewer deleted (recalled ones are gone): after maxId the oldest ones above it, before minId the
	 * newest ones below it, else the newest; only the given types when typeids are sent.
	 */
	private JsonObject history(JsonObject viewer, String docId, boolean member, String max, String min, String limit, List<String> types) {
		String maxId = max == null || max.isEmpty() ? null : max, minId = min == null || min.isEmpty() ? null : min;
		List<JsonObject> notes = member ? notesOf(docId) : new ArrayList<>();
		notes.removeIf(n -> has(n, "deleted_by", viewer));
		String lastId = notes.isEmpty() ? "" : notes.get(notes.size() - 1).get("id").getAsString();
		notes.removeIf(n -> (maxId != null && n.get("id").getAsInt() <= Integer.parseInt(maxId))
				|| (minId != null && n.get("id").getAsInt() >= Integer.parseInt(minId))
				|| (!types.isEmpty() && !types.contains(n.get("forumnotetypeid").getAsString())));
		int n = limit == null || limit.isEmpty() ? 30 : Integer.parseInt(limit);
		if (notes.size() > n) {
			notes = maxId != null ? notes.subList(0, n) : notes.subList(notes.size() - n, notes.size());
		}
		JsonArray chatList = new JsonArray();
		for (int i = notes.size() - 1; i >= 0; i--) {
			chatList.add(notes.get(i));
		}
		JsonObject other = new JsonObject();
		other.add("chatList", chatList);
		JsonObject o = ok();
		o.addProperty("lastforumnoteid", lastId);
		o.add("other", other);
		return o;
	}

	private static JsonObject quote(JsonObject q) {
		JsonObject r = new JsonObject();
		for (String k : new String[]{"id", "message", "userid", "dateTime"}) {
			r.add(k, q.get(k));
		}
		r.add("username", q.get("viewUserName"));
		return r;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}
}
