// Stand-in server: to-dos/tasks kept in the state "todos" (tags are the user's groups), their
// creation, the to-do and task lists filtered as the request asks, and the to-do tab's counters.
package com.garrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class TaskHandlers {
	private final Backend backend;

	TaskHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
		backend.on("/rest_api/tags_get_doc.php", call -> tags(call));
		backend.on("/rest_api/tags_get_personal.php", call -> tags(call));
		backend.on("/rest_api/addDocTask.php", this::addDocTask);
		backend.on("/rest_api/getDocTodoList.php", this::todoList);
		backend.on("/rest_api/getDocTaskList.php", this::taskList);
		backend.on("/rest_api/getDocTodoCount.php", this::todoCount);
		backend.on("/rest_api/tags_get_dform.php", this::tagsAndDform);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** The tags a user may file a to-do under: the groups they belong to. */
	private Object tags(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		Boolean active = call.body.has("isactive") ? call.body.get("isactive").getAsBoolean() : null;
		JsonArray items = new JsonArray();
		if (active == null || active) {
			for (JsonElement e : backend.state("groups")) {
				JsonObject g = e.getAsJsonObject();
				if (g.getAsJsonArray("members").contains(call.user.get("id_user"))) {
					JsonObject t = new JsonObject();
					t.add("keywordtagid", g.get("id"));
					t.add("keywordcaption", g.get("name"));
					t.add("groupid", g.get("id"));
					t.addProperty("wfcolor", "#3a87ad");
					items.add(t);
				}
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("itemCount", items.size());
		o.add("items", items);
		return o;
	}

	/** The to-do tab's tag section: the user's tags, each with the open to-dos filed under it. */
	private Object tagsAndDform(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String me = call.user.get("id_user").getAsString();
		JsonArray tags = ((JsonObject) tags(call)).getAsJsonArray("items");
		for (JsonElement e : tags) {
			JsonObject tag = e.getAsJsonObject();
			int n = 0;
			for (JsonElement d : backend.state("todos")) {
				JsonObject t = d.getAsJsonObject();
				n += takesPart(t, me) && inPart(t, null, me) && tag.get("keywordtagid").getAsString().equals(str(t, "keywordtagid")) ? 1 : 0;
			}
			tag.addProperty("isactive", 1);
			tag.addProperty("itemCount", n);
		}
		JsonObject active = new JsonObject();
		active.addProperty("itemCount", tags.size());
		active.add("items", tags);
		JsonObject o = LoginHandlers.ok();
		o.add("active", active);
		o.add("dform", new JsonArray());
		return o;
	}

	private JsonObject member(String idUser, int isadmin) {
		JsonObject m = new JsonObject();
		m.addProperty("id_user", idUser);
		m.addProperty("userid", idUser);
		m.addProperty("isadmin", isadmin);
		m.addProperty("completed", 0);
		JsonObject u = backend.user(idUser);
		m.add("viewUserName", u == null ? null : u.get("publishedname"));
		return m;
	}

	private Object addDocTask(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String subject = call.str("msubject");
		if (subject == null || subject.trim().isEmpty()) {
			return LoginHandlers.fail("subject is empty");
		}
		String me = call.user.get("id_user").getAsString();
		JsonArray todos = backend.state("todos");
		JsonObject t = new JsonObject();
		synchronized (backend) {
			int id = 1;
			for (JsonElement e : todos) {
				id = Math.max(id, e.getAsJsonObject().get("formdocid").getAsInt() + 1);
			}
			t.addProperty("formdocid", id);
			todos.add(t);
		}
		t.addProperty("msubject", subject);
		t.addProperty("message_body", call.str("message_body"));
		t.addProperty("wfcolor", call.str("wfcolor"));
		t.addProperty("start_date", call.str("start_date"));
		t.addProperty("due_date", call.str("due_date"));
		t.addProperty("alert_date", call.str("alert_date"));
		t.addProperty("date_created", now());
		t.addProperty("last_save_date", now());
		t.addProperty("wfstateseq", call.body.has("wfstateseq") ? call.body.get("wfstateseq").getAsInt() : 0);
		t.addProperty("completed", 0);
		t.add("creator", member(me, 1));
		t.addProperty("workerid", me);
		t.add("userName", call.user.get("publishedname"));
		JsonArray members = new JsonArray();
		if (!call.body.has("addSelf") || call.body.get("addSelf").getAsBoolean()) {
			members.add(member(me, 1));
		}
		if (call.body.has("members") && call.body.get("members").isJsonArray()) {
			for (JsonElement e : call.body.getAsJsonArray("members")) {
				String id = str(e.getAsJsonObject(), "id_user");
				if (id != null && !id.equals(me) && backend.user(id) != null) {
					members.add(member(id, e.getAsJsonObject().has("isadmin") ? e.getAsJsonObject().get("isadmin").getAsInt() : 1));
				}
			}
		}
		t.add("members", members);
		JsonArray keywords = new JsonArray();
		String tagid = call.str("keywordtagid");
		for (JsonElement e : backend.state("groups")) {
			JsonObject g = e.getAsJsonObject();
			if (g.get("id").getAsString().equals(tagid)) {
				JsonObject k = new JsonObject();
				k.add("keywordtagid", g.get("id"));
				k.add("tagcaption", g.get("name"));
				k.addProperty("wfformdocid", t.get("formdocid").getAsInt());
				keywords.add(k);
				t.add("keywordtagid", g.get("id"));
				t.add("keywordcaption", g.get("name"));
			}
		}
		t.add("keywords", keywords);
		t.add("readers", new JsonArray());
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", "saved");
		o.add("item", view(t, me));
		return o;
	}

	private static boolean takesPart(JsonObject t, String idUser) {
		return t.getAsJsonObject("creator").get("id_user").getAsString().equals(idUser) || isMember(t, idUser);
	}

	private static boolean isMember(JsonObject t, String idUser) {
		for (JsonElement m : t.getAsJsonArray("members")) {
			if (m.getAsJsonObject().get("id_user").getAsString().equals(idUser)) {
				return true;
			}
		}
		return false;
	}

	/** A task as the given user sees it: their own membership in "me", their rights in "isadmin". */
	private JsonObject view(JsonObject t, String idUser) {
		JsonObject v = t.deepCopy();
		v.remove("readers");
		for (JsonElement m : t.getAsJsonArray("members")) {
			if (m.getAsJsonObject().get("id_user").getAsString().equals(idUser)) {
				v.add("me", m);
			}
		}
		v.addProperty("isadmin", t.getAsJsonObject("creator").get("id_user").getAsString().equals(idUser) ? 1 : 0);
		return v;
	}

	/** The part of a list a task falls in: today, next, overdue, unscheduled, unread, archived. */
	private static boolean inPart(JsonObject t, String part, String idUser) {
		String due = str(t, "due_date");
		String today = now().substring(0, 10);
		int completed = t.get("completed").getAsInt();
		if ("archived".equals(part)) {
			return completed == 3;
		}
		if (completed == 3) {
			return false;
		}
		if (part == null) {
			return true;
		}
		switch (part) {
			case "sync":
				return str(t, "alert_date") != null;
			case "today":
				return due != null && due.startsWith(today);
			case "next":
				return due != null && due.substring(0, 10).compareTo(today) > 0;
			case "overdue":
				return due != null && completed < 2 && due.compareTo(now()) < 0;
			case "unscheduled":
				return due == null;
			case "unread":
				return !t.getAsJsonArray("readers").contains(new JsonPrimitive(idUser));
			default:
				return true;
		}
	}

	/** getDocTodoList.php: the to-do lists (fixed lists, a tag's list, the WORK tab's search, alarms). */
	private Object todoList(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String me = call.user.get("id_user").getAsString();
		JsonObject b = call.body;
		String type = str(b, "search_type");
		String part = str(b, "search_part");
		String tagid = str(b, "tagid");
		JsonArray senders = "y".equals(str(b, "sender_is")) && b.has("senderids") ? b.getAsJsonArray("senderids") : null;
		JsonArray workers = "y".equals(str(b, "worker_is")) && b.has("workerids") ? b.getAsJsonArray("workerids") : null;
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : backend.state("todos")) {
			JsonObject t = e.getAsJsonObject();
			if (!takesPart(t, me) || "favourite".equals(type) || "history".equals(type)
					|| ("join".equals(type) && !isMember(t, me))
					|| (tagid != null && !tagid.equals("0") && !tagid.equals(str(t, "keywordtagid")))
					|| !inPart(t, part, me)) {
				continue;
			}
			if (senders != null || workers != null) {
				boolean sent = senders != null && senders.contains(t.getAsJsonObject("creator").get("id_user"));
				boolean works = false;
				for (JsonElement w : workers == null ? new JsonArray() : workers) {
					works |= isMember(t, w.getAsString());
				}
				if (!sent && !works) {
					continue;
				}
			}
			found.add(t);
		}
		return page(found, b, me);
	}

	/** getDocTaskList.php: the tasks the user takes part in, or those of one worker ("workerid"). */
	private Object taskList(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String me = call.user.get("id_user").getAsString();
		String worker = str(call.body, "workerid");
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : backend.state("todos")) {
			JsonObject t = e.getAsJsonObject();
			if (takesPart(t, me) && (worker == null || isMember(t, worker)) && t.get("completed").getAsInt() != 3) {
				found.add(t);
			}
		}
		return page(found, call.body, me);
	}

	/** Newest first, from itemsIndexMin, at most itemsLimit items when it is given. */
	private Object page(List<JsonObject> found, JsonObject b, String me) {
		found.sort((x, y) -> y.get("formdocid").getAsInt() - x.get("formdocid").getAsInt());
		int from = b.has("itemsIndexMin") ? b.get("itemsIndexMin").getAsInt() : 0;
		int limit = b.has("itemsLimit") && b.get("itemsLimit").getAsInt() > 0 ? b.get("itemsLimit").getAsInt() : found.size();
		JsonArray items = new JsonArray();
		for (int i = from; i < found.size() && i < from + limit; i++) {
			items.add(view(found.get(i), me));
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("itemCount", found.size());
		o.addProperty("itemIndexMin", from);
		o.addProperty("itemIndexMax", from + items.size());
		o.add("items", items);
		return o;
	}

	private Object todoCount(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String me = call.user.get("id_user").getAsString();
		String[][] counts = {{"todo_todayCount", "today"}, {"todo_nextCount", "next"}, {"todo_overdueCount", "overdue"},
				{"todo_unscheduledCount", "unscheduled"}, {"todo_unreadCount", "unread"}};
		JsonObject o = LoginHandlers.ok();
		int unfinished = 0;
		for (String[] c : counts) {
			int n = 0;
			for (JsonElement e : backend.state("todos")) {
				JsonObject t = e.getAsJsonObject();
				if (takesPart(t, me) && inPart(t, c[1], me)) {
					n++;
				}
			}
			o.addProperty(c[0], n);
		}
		for (JsonElement e : backend.state("todos")) {
			JsonObject t = e.getAsJsonObject();
			if (isMember(t, me) && t.get("completed").getAsInt() < 2) {
				unfinished++;
			}
		}
		o.addProperty("todo_unfinishedCount_join", unfinished);
		return o;
	}
}
