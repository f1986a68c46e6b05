// Stand-in server: to-dos/tasks kept in the state "todos" (tags are the user's groups and the
// "todo_tags"), their creation, edits and state changes, their discussions ("task_comments"), the
// to-do and task lists filtered as the request asks, the to-do tab's counters, tag settings and
// the task search's keywords.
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

	/** Seeded to-dos name their creator and members by id; they get the full form a created one has. */
	private void completeSeed() {
		for (JsonElement e : backend.state("todos")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get("creator").isJsonObject()) {
				continue;
			}
			String creator = t.get("creator").getAsString();
			t.add("creator", member(creator, 1));
			t.addProperty("workerid", creator);
			t.add("userName", backend.user(creator).get("publishedname"));
			JsonArray members = new JsonArray();
			for (JsonElement id : t.getAsJsonArray("members")) {
				members.add(member(id.getAsString(), 1));
			}
			t.add("members", members);
			if (!t.has("wfstateseq")) {
				t.addProperty("wfstateseq", 2);
			}
			t.addProperty("completed", t.get("wfstateseq").getAsInt() == 5 ? 0 : 1);
			t.addProperty("wfcolor", "#3a87ad");
			t.addProperty("date_created", "2026-12-01 09:00:00");
			t.addProperty("last_save_date", "2026-12-01 09:00:00");
			t.add("readers", new JsonArray());
			fileUnder(t, str(t, "keywordtagid"));
		}
	}

	void register() {
		completeSeed();
		backend.on("/rest_api/tags_get_doc.php", call -> tags(call));
		backend.on("/rest_api/tags_get_personal.php", call -> tags(call));
		// the chat groups' tags the user has not taken among their own ("isexist" false): none, a member's groups are their tags
		backend.on("/rest_api/tags_get_chatgroup.php", call -> {
			if (call.user != null && call.body.has("isexist") && !call.body.get("isexist").getAsBoolean()) {
				JsonObject o = LoginHandlers.ok();
				o.addProperty("itemCount", 0);
				o.add("items", new JsonArray());
				return o;
			}
			Object o = tags(call);
			// a tag asked by its id (a tag's list): that tag as "item", the one its screen and settings show
			for (JsonElement e : o instanceof JsonObject && ((JsonObject) o).has("items") ? ((JsonObject) o).getAsJsonArray("items") : new JsonArray()) {
				if (e.getAsJsonObject().get("keywordtagid").getAsString().equals(call.str("tagid"))) {
					((JsonObject) o).add("item", e);
				}
			}
			return o;
		});
		backend.on("/rest_api/addDocTask.php", this::addDocTask);
		backend.on("/rest_api/getDocTodoList.php", this::todoList);
		backend.on("/rest_api/getDocTaskList.php", this::taskList);
		backend.on("/rest_api/getDocTodoCount.php", this::todoCount);
		backend.on("/rest_api/tags_get_dform.php", this::tagsAndDform);
		backend.on("/rest_api/tag_set_personal.php", this::setTag);
		backend.on("/rest_api/tags_add_personal.php", this::addTag);
		backend.on("/rest_api/getDocTodoGroup.php", this::todoGroups);
		// saved views of a tag's list ("todo_tag_sets"): the user's and the public ones, the deleted ones when asked
		// ("isdeleted"); the app lists a view whose "deleted" is not 0 (its three readers), so a kept view carries 1
		backend.on("/rest_api/getDocTodoTagSet.php", call -> {
			JsonArray items = new JsonArray();
			for (JsonElement e : backend.state("todo_tag_sets")) {
				JsonObject v = e.getAsJsonObject();
				if (call.user != null && str(v, "tagid").equals(call.str("tagid")) && (str(v, "userid").equals(id(call)) || v.get("ispublic").getAsInt() == 1)
						&& v.get("deleted").getAsInt() != (call.body.has("isdeleted") ? call.body.get("isdeleted").getAsInt() : 0)) {
					items.add(v);
				}
			}
			JsonObject o = LoginHandlers.ok();
			o.addProperty("status", 0);
			o.addProperty("itemCount", items.size());
			o.add("items", items);
			return o;
		});
		// a view saved (tagid, setname, ispublic, setjson), renamed or saved again under its id
		backend.on("/rest_api/setDocTodoTag.php", call -> {
			boolean named = call.str("setname") != null && !call.str("setname").trim().isEmpty();
			JsonObject v = null;
			synchronized (backend) {
				for (JsonElement e : call.user == null ? new JsonArray() : backend.state("todo_tag_sets")) {
					if (call.str("id") != null && str(e.getAsJsonObject(), "id").equals(call.str("id")) && str(e.getAsJsonObject(), "userid").equals(id(call))) {
						v = e.getAsJsonObject();
					}
				}
				if (v == null && (call.user == null || !named)) {
					JsonObject o = LoginHandlers.fail("name the view");
					o.addProperty("status", 1);
					return o;
				}
				if (v == null) {
					v = new JsonObject();
					v.addProperty("id", Backend.nextId(backend.state("todo_tag_sets"), "id"));
					v.addProperty("userid", id(call));
					v.addProperty("deleted", 1);
					v.addProperty("enterdate", now());
					backend.state("todo_tag_sets").add(v);
				}
			}
			v.addProperty("tagid", call.body.get("tagid").getAsInt());
			if (named) {
				v.addProperty("setname", call.str("setname"));
			}
			v.addProperty("ispublic", call.body.has("ispublic") ? call.body.get("ispublic").getAsInt() : 1);
			if (call.body.has("setjson")) {
				v.add("setjson", call.body.get("setjson"));
			}
			JsonObject o = LoginHandlers.ok();
			o.add("item", v);
			return o;
		});
		backend.on("/rest_api/delDocTodoTagSet.php", call -> {
			for (JsonElement e : backend.state("todo_tag_sets")) {
				if (call.user != null && str(e.getAsJsonObject(), "id").equals(call.str("id")) && str(e.getAsJsonObject(), "userid").equals(id(call))) {
					e.getAsJsonObject().addProperty("deleted", 0);
					return LoginHandlers.ok();
				}
			}
			return LoginHandlers.fail("no such view");
		});
		// the extra fields of a tag's to-dos ("doc_fields"), in their order
		backend.on("/rest_api/getDocFields.php", call -> {
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : backend.state("doc_fields")) {
				if (call.user != null && str(e.getAsJsonObject(), "tagid").equals(call.str("tagid"))) {
					found.add(e.getAsJsonObject());
				}
			}
			found.sort(java.util.Comparator.comparingInt(f -> f.get("field_no").getAsInt()));
			JsonArray items = new JsonArray();
			found.forEach(items::add);
			JsonObject o = LoginHandlers.ok();
			o.addProperty("status", 0);
			o.addProperty("itemCount", items.size());
			o.add("items", items);
			return o;
		});
		// a field added (tagid, field_name, caption, field_col), changed or deleted by its id
		backend.on("/rest_api/setDocField.php", call -> {
			if (call.user == null) {
				return LoginHandlers.fail("not logged in");
			}
			JsonArray fields = backend.state("doc_fields");
			JsonObject o = LoginHandlers.ok();
			synchronized (backend) {
				if (call.str("id") != null) {
					for (JsonElement e : fields) {
						JsonObject f = e.getAsJsonObject();
						if (str(f, "id").equals(call.str("id"))) {
							if (call.body.has("delete") && call.body.get("delete").getAsBoolean()) {
								fields.remove(e);
							} else {
								f.addProperty("caption", call.str("caption"));
								f.addProperty("field_col", call.body.has("field_col") ? call.body.get("field_col").getAsInt() : 0);
							}
							o.addProperty("id", f.get("id").getAsInt());
							return o;
						}
					}
					return LoginHandlers.fail("no such field");
				}
				JsonObject f = new JsonObject();
				f.addProperty("id", Backend.nextId(fields, "id"));
				f.addProperty("tagid", call.body.has("tagid") ? call.body.get("tagid").getAsInt() : 0);
				f.addProperty("userid", id(call));
				f.addProperty("field_name", call.str("field_name"));
				f.addProperty("caption", call.str("caption"));
				f.addProperty("field_col", call.body.has("field_col") ? call.body.get("field_col").getAsInt() : 0);
				f.addProperty("field_no", fields.size() + 1);
				fields.add(f);
				o.addProperty("id", f.get("id").getAsInt());
			}
			return o;
		});
		// the fields' new order, by their ids
		backend.on("/rest_api/sortDocField.php", call -> {
			JsonArray ids = call.body.has("ids") ? call.body.getAsJsonArray("ids") : new JsonArray();
			for (JsonElement e : backend.state("doc_fields")) {
				int at = 0;
				for (int i = 0; i < ids.size(); i++) {
					at = ids.get(i).getAsInt() == e.getAsJsonObject().get("id").getAsInt() ? i + 1 : at;
				}
				if (at > 0) {
					e.getAsJsonObject().addProperty("field_no", at);
				}
			}
			return LoginHandlers.ok();
		});
		backend.on("/rest_api/getDocTask.php", call -> withTask(call, (t, me) -> {
			JsonObject o = LoginHandlers.ok();
			o.add("item", view(t, me));
			return o;
		}));
		backend.on("/rest_api/setDocTask.php", this::setDocTask);
		// my own answer to a task: accepted 3, refused 4, done 0, not done again 1
		backend.on("/rest_api/setDocTaskAccepted.php", call -> myState(call, 3));
		backend.on("/rest_api/setDocTaskRefused.php", call -> myState(call, 4));
		backend.on("/rest_api/setDocTaskComplete.php", call -> myState(call, 0));
		backend.on("/rest_api/setDocTaskUncompleted.php", call -> myState(call, 1));
		// the whole task, by its creator: finished 5, restarted 2, archived 6 (type "undo" takes it out)
		backend.on("/rest_api/setDocTaskFinish.php", call -> taskState(call, 5));
		backend.on("/rest_api/setDocTaskRestart.php", call -> taskState(call, 2));
		backend.on("/rest_api/setDocTaskRecover.php", call -> taskState(call, 2));
		backend.on("/rest_api/setDocTaskArchive.php", call -> taskState(call, "undo".equals(call.str("type")) ? -1 : 6));
		backend.on("/rest_api/docTaskDelete.php", this::deleteTask);
		backend.on("/rest_api/setDocTaskUrge.php", call -> withTask(call, (t, me) -> {
			JsonObject u = new JsonObject();
			u.addProperty("formdocid", t.get("formdocid").getAsInt());
			u.addProperty("userid", me);
			// the member urged (a row of the members' list or of the read list)
			u.addProperty("to", call.str("userid"));
			u.addProperty("date", now());
			backend.state("task_urges").add(u);
			return LoginHandlers.ok();
		}));
		backend.on("/rest_api/addTaskComment.php", this::addComment);
		backend.on("/rest_api/setDocTodoIsRead.php", call -> withTask(call, (t, me) -> {
			if (!t.getAsJsonArray("readers").contains(new JsonPrimitive(me))) {
				t.getAsJsonArray("readers").add(me);
			}
			return LoginHandlers.ok();
		}));
		// the keywords the user searched tasks by, those starting with the typed text
		backend.on("/rest_api/getTaskSearchKeys.php", call -> {
			JsonObject o = LoginHandlers.ok();
			JsonArray items = new JsonArray();
			String typed = call.str("search_keyword") == null ? "" : call.str("search_keyword").trim().toLowerCase();
			for (JsonElement e : backend.state("task_search_keys")) {
				JsonObject k = e.getAsJsonObject();
				if (call.user != null && k.get("userid").equals(call.user.get("id_user")) && str(k, "searchdesc").toLowerCase().startsWith(typed)) {
					items.add(k);
				}
			}
			o.addProperty("itemCount", items.size());
			o.add("items", items);
			return o;
		});
		backend.on("/rest_api/deleteTaskSearchKeys.php", call -> {
			JsonArray keys = call.body.has("keys") ? call.body.getAsJsonArray("keys") : new JsonArray();
			removeIf(backend.state("task_search_keys"), e -> call.user != null && e.getAsJsonObject().get("userid").equals(call.user.get("id_user"))
					&& (keys.size() == 0 || keys.contains(e.getAsJsonObject().get("searchdesc"))));
			return LoginHandlers.ok();
		});
		// the calendar widgets: the user's tags with their project (0: none), and the tasks planned in a span of days
		backend.on("/rest_api/tags_get_project.php", call -> {
			Object tags = tags(call);
			if (call.user != null) {
				for (JsonElement e : ((JsonObject) tags).getAsJsonArray("items")) {
					JsonObject tag = e.getAsJsonObject(), row = tag(tag.get("keywordtagid").getAsString());
					tag.addProperty("project_id", row.has("project_id") ? row.get("project_id").getAsInt() : 0);
				}
			}
			return tags;
		});
		// a tag's invitation search: the users whose phone or e-mail is the keyword, in_tag 3 for a
		// member of the tag, else 1 (may be invited)
		backend.on("/rest_api/searchUserByParamV2.php", call -> {
			if (call.user == null) {
				return LoginHandlers.fail("not logged in");
			}
			String key = str(call.body, "keyword") == null ? "" : str(call.body, "keyword").trim();
			JsonObject tag = tag(String.valueOf(str(call.body, "tagid")));
			JsonArray items = new JsonArray();
			for (JsonElement e : backend.users()) {
				JsonObject u = e.getAsJsonObject();
				if (key.equals(str(u, "mobile")) || key.equalsIgnoreCase(String.valueOf(str(u, "email")))) {
					JsonObject m = new JsonObject();
					m.add("id_user", u.get("id_user"));
					m.add("viewUserName", u.get("publishedname"));
					m.add("publishedname", u.get("publishedname"));
					m.add("personalemail", u.get("email"));
					m.addProperty("in_tag", tag != null && tag.getAsJsonArray("members").contains(u.get("id_user")) ? 3 : 1);
					items.add(m);
				}
			}
			JsonObject o = LoginHandlers.ok();
			o.addProperty("itemCount", items.size());
			o.add("items", items);
			return o;
		});
		backend.on("/rest_api/getDocTaskListByCalendar.php", call -> {
			if (call.user == null) {
				return LoginHandlers.fail("not logged in");
			}
			String me = call.user.get("id_user").getAsString();
			String from = str(call.body, "date_from"), to = str(call.body, "date_to");
			JsonArray only = call.body.has("search_tags") ? call.body.getAsJsonArray("search_tags") : new JsonArray();
			JsonArray items = new JsonArray();
			for (JsonElement e : backend.state("todos")) {
				JsonObject t = e.getAsJsonObject();
				String start = str(t, "start_date"), due = str(t, "due_date");
				if (takesPart(t, me) && status(t) != 6 && start != null && due != null
						&& (from == null || due.compareTo(from) >= 0) && (to == null || start.compareTo(to) <= 0)
						&& (only.size() == 0 || only.contains(new JsonPrimitive(Integer.valueOf(str(t, "keywordtagid")))))) {
					items.add(view(t, me));
				}
			}
			JsonObject o = LoginHandlers.ok();
			o.addProperty("itemCount", items.size());
			o.add("items", items);
			return o;
		});
	}

	private static void removeIf(JsonArray a, java.util.function.Predicate<JsonElement> p) {
		for (java.util.Iterator<JsonElement> i = a.iterator(); i.hasNext(); ) {
			if (p.test(i.next())) {
				i.remove();
			}
		}
	}

	private static String creatorOf(JsonObject t) {
		return t.getAsJsonObject("creator").get("id_user").getAsString();
	}

	/** Files a task under a tag (one of the user's tags), or under none. */
	private void fileUnder(JsonObject t, String tagid) {
		JsonArray keywords = new JsonArray();
		t.remove("keywordtagid");
		t.remove("keywordcaption");
		for (JsonElement e : allTags()) {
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
	}

	/** The groups (not the private chats) and the to-do tags of the state (the tags kept under "todo_tags"). */
	private JsonArray allTags() {
		JsonArray all = new JsonArray();
		for (JsonElement g : backend.state("groups")) {
			if (!ContactHandlers.isPrivate(g.getAsJsonObject()) && !ContactHandlers.isFileRoom(g.getAsJsonObject())) {
				all.add(g);
			}
		}
		all.addAll(backend.state("todo_tags"));
		return all;
	}

	private JsonObject tag(String id) {
		for (JsonElement e : allTags()) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** tag_set_personal.php: a tag's colour and name, my reminders of it ("mutestatus"), ignoring it, taking it back or dropping it. */
	private Object setTag(Backend.Call call) {
		JsonObject tag = tag(call.str("keywordtagid"));
		if (call.user == null || tag == null || !tag.getAsJsonArray("members").contains(call.user.get("id_user"))) {
			return LoginHandlers.fail("no such tag");
		}
		synchronized (backend) {
			for (String list : new String[]{"inactive", "muted"}) {
				if (!tag.has(list)) {
					tag.add(list, new JsonArray());
				}
			}
			if (call.str("wfcolor") != null || call.str("keywordcaption") != null) {
				if (call.str("wfcolor") != null) {
					tag.addProperty("wfcolor", call.str("wfcolor"));
				}
				if (call.str("keywordcaption") != null && !call.str("keywordcaption").trim().isEmpty()) {
					tag.addProperty("name", call.str("keywordcaption").trim());
				}
			} else if (call.body.has("mutestatus")) {
				tag.getAsJsonArray("muted").remove(call.user.get("id_user"));
				if (call.body.get("mutestatus").getAsInt() == 1) {
					tag.getAsJsonArray("muted").add(call.user.get("id_user"));
				}
			} else if ("trash".equals(call.str("type"))) {
				tag.getAsJsonArray("members").remove(call.user.get("id_user"));
			} else {
				// ignored ("delete", "unset") or taken back ("recovery", "set")
				tag.getAsJsonArray("inactive").remove(call.user.get("id_user"));
				if ("unset".equals(call.str("type")) || "delete".equals(call.str("type"))) {
					tag.getAsJsonArray("inactive").add(call.user.get("id_user"));
				}
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", "saved");
		return o;
	}

	/** getDocTodoGroup.php: a tag's to-dos split by creator, worker or state (one group otherwise), each with the filter that lists it. */
	private Object todoGroups(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String me = call.user.get("id_user").getAsString();
		String by = str(call.body, "search_type");
		String tagid = str(call.body, "tagid");
		JsonObject b = call.body;
		JsonArray states = yes(b, "todo_status_is") && b.has("todo_status") && b.getAsJsonArray("todo_status").size() > 0 ? b.getAsJsonArray("todo_status") : null;
		java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
		for (JsonElement e : backend.state("todos")) {
			JsonObject t = e.getAsJsonObject();
			if (!takesPart(t, me) || !tagid.equals(str(t, "keywordtagid")) || ("status".equals(by) ? false : status(t) == 6)
					|| (states != null && !states.contains(new JsonPrimitive(status(t))))) {
				continue;
			}
			List<String> keys = new ArrayList<>();
			if ("creator".equals(by)) {
				keys.add(creatorOf(t));
			} else if ("worker".equals(by)) {
				for (JsonElement m : t.getAsJsonArray("members")) {
					if (!creatorOf(t).equals(m.getAsJsonObject().get("id_user").getAsString())) { // as the group's list (workerids) takes them
						keys.add(m.getAsJsonObject().get("id_user").getAsString());
					}
				}
			} else if ("status".equals(by)) {
				keys.add(String.valueOf(status(t)));
			} else {
				keys.add("0");
			}
			for (String k : keys) {
				counts.merge(k, 1, Integer::sum);
			}
		}
		if (counts.isEmpty() && !"creator".equals(by) && !"worker".equals(by) && !"status".equals(by)) {
			counts.put("0", 0);
		}
		JsonArray items = new JsonArray();
		for (java.util.Map.Entry<String, Integer> c : counts.entrySet()) {
			JsonObject json = new JsonObject();
			json.addProperty("search_type", "search");
			json.addProperty("tagid", Integer.parseInt(tagid));
			JsonArray one = new JsonArray();
			JsonObject g = new JsonObject();
			g.addProperty("id", Integer.parseInt(c.getKey()));
			g.addProperty("count", c.getValue());
			if ("creator".equals(by) || "worker".equals(by)) {
				one.add(c.getKey());
				json.addProperty("creator".equals(by) ? "sender_is" : "worker_is", "y");
				json.add("creator".equals(by) ? "senderids" : "workerids", one);
				g.addProperty("userid", Integer.parseInt(c.getKey()));
				g.add("name", backend.user(c.getKey()).get("publishedname"));
			} else if ("status".equals(by)) {
				one.add(Integer.parseInt(c.getKey()));
				json.addProperty("todo_status_is", "y");
				json.add("todo_status", one);
				json.add("search_todo_status", one);
				g.addProperty("name", c.getKey());
			} else {
				g.addProperty("name", "");
			}
			// the list of a group keeps the filter the groups were asked with
			for (String k : new String[]{"todo_status_is", "todo_status", "sender_is", "senderids", "worker_is", "workerids", "keyword_is", "search_keyword"}) {
				if (b.has(k) && !json.has(k)) {
					json.add(k, b.get(k));
				}
			}
			g.add("json", json);
			items.add(g);
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("status", 0);
		o.add("items", items);
		return o;
	}

	/** tags_add_personal.php: a new tag of mine (item without an id), or an existing one taken (back) among my tags. */
	private Object addTag(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject item = call.body.has("item") ? call.body.getAsJsonObject("item") : new JsonObject();
		String id = str(call.body, "keywordtagid") != null ? str(call.body, "keywordtagid") : str(item, "groupid");
		JsonElement me = call.user.get("id_user");
		JsonObject tag;
		synchronized (backend) {
			if (id != null && !id.isEmpty()) {
				tag = tag(id);
				if (tag == null) {
					return LoginHandlers.fail("no such tag");
				}
				if (!tag.getAsJsonArray("members").contains(me)) {
					tag.getAsJsonArray("members").add(me);
				}
				if (tag.has("inactive")) {
					tag.getAsJsonArray("inactive").remove(me);
				}
			} else {
				String name = str(item, "keywordcaption");
				if (name == null || name.trim().isEmpty()) {
					return LoginHandlers.fail("the tag has no name");
				}
				int next = 601;
				for (JsonElement e : backend.state("todo_tags")) {
					next = Math.max(next, e.getAsJsonObject().get("id").getAsInt() + 1);
				}
				tag = new JsonObject();
				tag.addProperty("id", String.valueOf(next));
				tag.addProperty("name", name.trim());
				tag.addProperty("wfcolor", str(item, "wfcolor") == null ? "#3a87ad" : str(item, "wfcolor"));
				JsonArray members = new JsonArray();
				members.add(me);
				tag.add("members", members);
				backend.state("todo_tags").add(tag);
			}
		}
		JsonObject out = new JsonObject();
		out.add("keywordtagid", tag.get("id"));
		out.add("groupid", tag.get("id"));
		out.add("keywordcaption", tag.get("name"));
		out.addProperty("wfcolor", tag.has("wfcolor") ? tag.get("wfcolor").getAsString() : "#3a87ad");
		out.addProperty("tagtypeid", "1");
		out.add("authoruserid", me);
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", "saved");
		o.add("item", out);
		return o;
	}

	interface TaskCall {
		Object handle(JsonObject task, String me);
	}

	/** Runs a call on the task named by docId (or formdocid) that the user takes part in. */
	private Object withTask(Backend.Call call, TaskCall then) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String me = call.user.get("id_user").getAsString();
		String id = call.str("docId") != null ? call.str("docId") : call.query.containsKey("docId") ? call.query.get("docId") : call.str("formdocid");
		for (JsonElement e : backend.state("todos")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get("formdocid").getAsString().equals(id) && (takesPart(t, me) || isMember(t, me))) {
				synchronized (backend) {
					return then.handle(t, me);
				}
			}
		}
		return LoginHandlers.fail("no such task");
	}

	private Object myState(Backend.Call call, int state) {
		return withTask(call, (t, me) -> {
			String who = call.str("userid") != null && !call.str("userid").isEmpty() ? call.str("userid") : me;
			for (JsonElement m : t.getAsJsonArray("members")) {
				if (m.getAsJsonObject().get("id_user").getAsString().equals(who)) {
					m.getAsJsonObject().addProperty("completed", state);
					m.getAsJsonObject().addProperty("completed_date", state == 0 ? now() : null);
					t.addProperty("last_save_date", now());
					return LoginHandlers.ok();
				}
			}
			return LoginHandlers.fail("not a member of this task");
		});
	}

	private Object taskState(Backend.Call call, int state) {
		return withTask(call, (t, me) -> {
			if (!creatorOf(t).equals(me)) {
				return LoginHandlers.fail("only the creator may do this");
			}
			if (state == 6) {
				t.addProperty("wfstateseq_before", t.get("wfstateseq").getAsInt());
			}
			int s = state == -1 ? (t.has("wfstateseq_before") ? t.get("wfstateseq_before").getAsInt() : 2) : state;
			t.addProperty("wfstateseq", s);
			t.addProperty("completed", s == 5 ? 0 : 1);
			t.addProperty("last_save_date", now());
			return LoginHandlers.ok();
		});
	}

	private Object deleteTask(Backend.Call call) {
		return withTask(call, (t, me) -> {
			if (!creatorOf(t).equals(me)) {
				return LoginHandlers.fail("only the creator may do this");
			}
			backend.state("todos").remove(t);
			return LoginHandlers.ok();
		});
	}

	/** setDocTask.php: changes what the body names (edit, rename, dates, colour, tag, members, attend). */
	private Object setDocTask(Backend.Call call) {
		return withTask(call, (t, me) -> {
			JsonObject b = call.body;
			if (b.has("msubject") && str(b, "msubject").trim().isEmpty()) {
				return LoginHandlers.fail("subject is empty");
			}
			for (String k : new String[]{"msubject", "message_body", "wfcolor", "start_date", "due_date", "alert_date", "UserDtField1"}) {
				if (b.has(k)) {
					String v = str(b, k);
					t.addProperty(k, v == null || v.isEmpty() ? null : v);
				}
			}
			if (b.has("wfstateseq") && b.get("wfstateseq").getAsInt() > 0) {
				t.addProperty("wfstateseq", b.get("wfstateseq").getAsInt());
				t.addProperty("completed", b.get("wfstateseq").getAsInt() == 5 ? 0 : 1);
			}
			if (b.has("keywordtagid")) {
				fileUnder(t, str(b, "keywordtagid"));
			}
			if (b.has("deleteMembers")) {
				for (JsonElement d : b.getAsJsonArray("deleteMembers")) {
					removeIf(t.getAsJsonArray("members"), m -> m.getAsJsonObject().get("id_user").getAsString().equals(d.getAsString()));
				}
			}
			if (b.has("addMembers")) {
				for (JsonElement e : b.getAsJsonArray("addMembers")) {
					JsonObject a = e.getAsJsonObject();
					String id = str(a, "id_user") != null ? str(a, "id_user") : str(a, "userid");
					if (id != null && backend.user(id) != null && !isMember(t, id)) {
						t.getAsJsonArray("members").add(member(id, a.has("isadmin") ? a.get("isadmin").getAsInt() : 1));
					}
					// a member who refused it takes part again
					for (JsonElement m : t.getAsJsonArray("members")) {
						if (m.getAsJsonObject().get("id_user").getAsString().equals(id) && m.getAsJsonObject().get("completed").getAsInt() == 4) {
							m.getAsJsonObject().addProperty("completed", 1);
						}
					}
				}
			}
			t.addProperty("last_save_date", now());
			JsonObject o = LoginHandlers.ok();
			o.addProperty("message", "saved");
			o.add("item", view(t, me));
			return o;
		});
	}

	/** Whether a doc is a task (getChatForum.php then answers its discussion). */
	boolean isTask(String docId) {
		for (JsonElement e : backend.state("todos")) {
			if (e.getAsJsonObject().get("formdocid").getAsString().equals(docId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * getChatForum.php for a task: its discussion, oldest first. A member opening it reads the others'
	 * comments (kept in "read_by", reader → date); each comment lists the task's other members with the
	 * date they read it (appenterdate, "" unread) and, on the user's own, the number read ("flag").
	 */
	Object comments(Backend.Call call) {
		return withTask(call, (t, me) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : backend.state("task_comments")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("docId").getAsString().equals(t.get("formdocid").getAsString())) {
					String author = c.get("userid").getAsString();
					if (!c.has("read_by")) {
						c.add("read_by", new JsonObject());
					}
					if (!author.equals(me) && !c.getAsJsonObject("read_by").has(me)) {
						c.getAsJsonObject("read_by").addProperty(me, now());
					}
					JsonObject shown = c.deepCopy();
					shown.remove("read_by");
					shown.add("members", readers(t, c));
					if (author.equals(me)) {
						shown.addProperty("flag", String.valueOf(c.getAsJsonObject("read_by").size()));
					}
					list.add(shown);
				}
			}
			JsonObject other = new JsonObject();
			other.add("chatList", list);
			JsonObject o = LoginHandlers.ok();
			o.add("other", other);
			return o;
		});
	}

	/** The task's members other than a comment's author, each with the date it read the comment ("" unread). */
	private JsonArray readers(JsonObject t, JsonObject c) {
		JsonArray members = new JsonArray();
		for (JsonElement m : t.getAsJsonArray("members")) {
			String id = m.getAsJsonObject().get("id_user").getAsString();
			if (!id.equals(c.get("userid").getAsString())) {
				JsonObject reader = member(id, 0);
				String read = c.has("read_by") ? str(c.getAsJsonObject("read_by"), id) : null;
				reader.addProperty("appenterdate", read == null ? "" : read);
				members.add(reader);
			}
		}
		return members;
	}

	/** getForumnoteReadCount.php for a task (the read list's refresh): the asked comments with their readers. */
	Object readCount(Backend.Call call) {
		return withTask(call, (t, me) -> {
			JsonArray asked = call.body.has("forumnoteids") ? call.body.getAsJsonArray("forumnoteids") : new JsonArray();
			JsonArray items = new JsonArray();
			for (JsonElement e : backend.state("task_comments")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("docId").getAsString().equals(t.get("formdocid").getAsString()) && asked.contains(c.get("id"))) {
					JsonObject item = new JsonObject();
					item.add("forumnoteid", c.get("id"));
					item.addProperty("read_count", String.valueOf(c.has("read_by") ? c.getAsJsonObject("read_by").size() : 0));
					item.add("members", readers(t, c));
					items.add(item);
				}
			}
			JsonObject o = LoginHandlers.ok();
			o.add("items", items);
			return o;
		});
	}

	/** addTaskComment.php: a text (query "comment") or, as a multipart form, a file kept and served back. */
	private Object addComment(Backend.Call call) {
		return withTask(call, (t, me) -> {
			String text = call.query.get("comment");
			if (call.file == null && (text == null || text.trim().isEmpty())) {
				return LoginHandlers.fail("empty comment");
			}
			JsonArray all = backend.state("task_comments");
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(all.size() + 1));
			c.addProperty("docId", t.get("formdocid").getAsString());
			c.add("userid", call.user.get("id_user"));
			c.add("username", call.user.get("publishedname"));
			c.add("viewUserName", call.user.get("publishedname"));
			c.addProperty("message", text == null ? "" : text);
			c.addProperty("dateTime", now());
			c.addProperty("forumnotetypeid", "1");
			c.addProperty("re_forumnoteid", str(call.body, "re_forumnoteid"));
			if (call.file != null) {
				String name = call.fileName == null ? "file" : call.fileName;
				String lower = name.toLowerCase();
				c.addProperty("file", backend.storeFile(name, call.file));
				c.addProperty("fileName", name);
				c.addProperty("filesize", String.valueOf(call.file.length));
				byte[] f = call.file;
				boolean png = f.length > 3 && (f[0] & 0xff) == 0x89 && f[1] == 'P' && f[2] == 'N' && f[3] == 'G';
				boolean jpeg = f.length > 1 && (f[0] & 0xff) == 0xff && (f[1] & 0xff) == 0xd8;
				// the type from the bytes, else from the name
				c.addProperty("mime", png || lower.endsWith(".png") ? "image/png" : jpeg || lower.matches(".*\\.(jpg|jpeg)") ? "image/jpeg"
						: lower.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
				if (c.get("mime").getAsString().startsWith("image")) {
					c.add("img", c.get("file"));
					// the picture's size, read from its bytes
					java.awt.image.BufferedImage image = null;
					try {
						image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(f));
					} catch (java.io.IOException ignored) {
					}
					c.addProperty("imageW", String.valueOf(image == null ? 0 : image.getWidth()));
					c.addProperty("imageH", String.valueOf(image == null ? 0 : image.getHeight()));
				}
			}
			all.add(c);
			t.addProperty("commentCount", t.has("commentCount") ? t.get("commentCount").getAsInt() + 1 : 1);
			JsonObject o = LoginHandlers.ok();
			o.addProperty("lastforumnoteid", c.get("id").getAsString());
			o.addProperty("lastsend_forumnoteid", c.get("id").getAsString());
			return o;
		});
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
		for (JsonElement e : allTags()) {
			JsonObject g = e.getAsJsonObject();
			boolean off = g.has("inactive") && g.getAsJsonArray("inactive").contains(call.user.get("id_user"));
			if (g.getAsJsonArray("members").contains(call.user.get("id_user")) && (active == null ? !off : active != off)) {
				JsonObject t = new JsonObject();
				t.add("keywordtagid", g.get("id"));
				t.add("keywordcaption", g.get("name"));
				t.add("groupid", g.get("id"));
				t.add("formdocid", g.get("id"));
				t.addProperty("group_edit", true);
				t.addProperty("wfcolor", g.has("wfcolor") ? g.get("wfcolor").getAsString() : "#3a87ad");
				t.addProperty("muteStatus", g.has("muted") && g.getAsJsonArray("muted").contains(call.user.get("id_user")));
				items.add(t);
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
		if (call.body.has("tagids")) {
			// the quick to-do's tags by id (getTagsEventAndDform), those of the user, in the order asked
			JsonArray items = new JsonArray();
			for (JsonElement id : call.body.getAsJsonArray("tagids")) {
				for (JsonElement e : tags) {
					if (id.getAsString().equals(str(e.getAsJsonObject(), "keywordtagid"))) {
						items.add(e);
					}
				}
			}
			JsonObject o = LoginHandlers.ok();
			o.addProperty("itemCount", items.size());
			o.add("items", items);
			return o;
		}
		for (JsonElement e : tags) {
			JsonObject tag = e.getAsJsonObject();
			int n = 0;
			for (JsonElement d : backend.state("todos")) {
				JsonObject t = d.getAsJsonObject();
				n += takesPart(t, me) && status(t) == 2 && tag.get("keywordtagid").getAsString().equals(str(t, "keywordtagid")) ? 1 : 0;
			}
			tag.addProperty("isactive", 1);
			tag.addProperty("to_count", n);
		}
		JsonObject active = new JsonObject();
		active.addProperty("name", "Tags");
		active.addProperty("itemCount", tags.size());
		active.add("items", tags);
		JsonObject o = LoginHandlers.ok();
		o.add("active", active);
		JsonObject off = new JsonObject();
		off.addProperty("isactive", false);
		JsonArray offTags = ((JsonObject) tags(new Backend.Call(call.query, off, call.user))).getAsJsonArray("items");
		if (offTags.size() > 0) {
			JsonObject notActive = new JsonObject();
			notActive.addProperty("name", "Not active");
			notActive.addProperty("itemCount", offTags.size());
			notActive.add("items", offTags);
			o.add("notActive", notActive);
		}
		o.add("dform", new JsonArray());
		return o;
	}

	private JsonObject member(String idUser, int isadmin) {
		JsonObject m = new JsonObject();
		m.addProperty("id_user", idUser);
		m.addProperty("userid", idUser);
		m.addProperty("isadmin", isadmin);
		m.addProperty("completed", 1);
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
			int id = Backend.nextId(todos, "formdocid");
			t.addProperty("formdocid", id);
		}
		t.addProperty("msubject", subject);
		t.addProperty("message_body", call.str("message_body"));
		t.addProperty("wfcolor", call.str("wfcolor"));
		t.addProperty("start_date", call.str("start_date"));
		t.addProperty("due_date", call.str("due_date"));
		t.addProperty("alert_date", call.str("alert_date"));
		t.addProperty("date_created", now());
		t.addProperty("last_save_date", now());
		t.addProperty("wfstateseq", call.body.has("wfstateseq") && call.body.get("wfstateseq").getAsInt() > 0 ? call.body.get("wfstateseq").getAsInt() : 2);
		t.addProperty("completed", t.get("wfstateseq").getAsInt() == 5 ? 0 : 1);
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
		fileUnder(t, call.str("keywordtagid"));
		t.add("readers", new JsonArray());
		// stored once whole: a list or a test reading the state meanwhile sees no half-made to-do
		synchronized (backend) {
			todos.add(t);
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", "saved");
		o.add("item", view(t, me));
		return o;
	}

	/** The creator, and each member who has not refused it. */
	private static boolean takesPart(JsonObject t, String idUser) {
		if (creatorOf(t).equals(idUser)) {
			return true;
		}
		for (JsonElement m : t.getAsJsonArray("members")) {
			if (m.getAsJsonObject().get("id_user").getAsString().equals(idUser)) {
				return m.getAsJsonObject().get("completed").getAsInt() != 4;
			}
		}
		return false;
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
		v.remove("wfstateseq_before");
		for (JsonElement m : t.getAsJsonArray("members")) {
			if (m.getAsJsonObject().get("id_user").getAsString().equals(idUser)) {
				v.add("me", m);
			}
		}
		v.addProperty("isadmin", creatorOf(t).equals(idUser) ? 1 : 0);
		v.addProperty("appid", "138");
		// the executors (members with isadmin 1), as the members' screen lists them
		JsonArray executes = new JsonArray();
		for (JsonElement m : t.getAsJsonArray("members")) {
			if (m.getAsJsonObject().get("isadmin").getAsInt() == 1) {
				executes.add(m);
			}
		}
		v.add("executes", executes);
		return v;
	}

	/** The task's state as the lists filter it: 2 in progress, 5 finished, 6 archived. */
	private static int status(JsonObject t) {
		int s = t.get("wfstateseq").getAsInt();
		return s == 5 || s == 6 ? s : 2;
	}

	/** The part of a list a task falls in: today, next, overdue, unscheduled, unread, sync (alarms to come), archived. */
	private static boolean inPart(JsonObject t, String part, String idUser) {
		String due = str(t, "due_date");
		String today = now().substring(0, 10);
		if ("archived".equals(part)) {
			return status(t) == 6;
		}
		if (status(t) == 6) {
			return false;
		}
		if (part == null) {
			return true;
		}
		switch (part) {
			case "sync":
				return str(t, "alert_date") != null && str(t, "alert_date").compareTo(now()) > 0 && status(t) != 5;
			case "today":
				return due != null && due.startsWith(today);
			case "next":
				return due != null && due.substring(0, 10).compareTo(today) > 0;
			case "overdue":
				return due != null && status(t) != 5 && due.compareTo(now()) < 0;
			case "unscheduled":
				return due == null && status(t) != 5;
			case "unread":
				return !t.getAsJsonArray("readers").contains(new JsonPrimitive(idUser));
			default:
				return true;
		}
	}

	/** Whether a to-do has comments: with read false, one by another that the user has not read; with read true, none such. */
	private boolean discussed(JsonObject t, String me, boolean read) {
		boolean any = false, unread = false;
		for (JsonElement e : backend.state("task_comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("docId").getAsString().equals(t.get("formdocid").getAsString())) {
				any = true;
				unread |= !c.get("userid").getAsString().equals(me) && !(c.has("read_by") && c.getAsJsonObject("read_by").has(me));
			}
		}
		return any && unread != read;
	}

	private static String id(Backend.Call call) {
		return call.user.get("id_user").getAsString();
	}

	private static boolean yes(JsonObject b, String key) {
		return "y".equals(str(b, key)) || "1".equals(str(b, key));
	}

	/** getDocTodoList.php: the to-do lists (fixed lists, a tag's list, the WORK tab's views and search, alarms). */
	private Object todoList(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String me = call.user.get("id_user").getAsString();
		JsonObject b = call.body;
		String type = str(b, "search_type");
		String part = str(b, "search_part");
		String tagid = str(b, "tagid");
		JsonArray senders = yes(b, "sender_is") && b.has("senderids") && b.getAsJsonArray("senderids").size() > 0 ? b.getAsJsonArray("senderids") : null;
		JsonArray workers = yes(b, "worker_is") && b.has("workerids") && b.getAsJsonArray("workerids").size() > 0 ? b.getAsJsonArray("workerids") : null;
		JsonArray states = yes(b, "todo_status_is") && b.has("todo_status") && b.getAsJsonArray("todo_status").size() > 0 ? b.getAsJsonArray("todo_status") : null;
		String keyword = str(b, "search_keyword");
		String from = str(b, "date_from"), to = str(b, "date_to");
		if (keyword != null && !keyword.trim().isEmpty()) {
			JsonObject k = new JsonObject();
			k.addProperty("userid", me);
			k.addProperty("searchdesc", keyword.trim());
			removeIf(backend.state("task_search_keys"), e -> e.getAsJsonObject().equals(k));
			backend.state("task_search_keys").add(k);
		}
		if (b.has("group_type")) {
			return week(b, me);
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : backend.state("todos")) {
			JsonObject t = e.getAsJsonObject();
			if (!takesPart(t, me) || "favourite".equals(type) || "history".equals(type)
					|| ("join".equals(type) && !isMember(t, me))
					|| (tagid != null && !tagid.equals("0") && !tagid.equals(str(t, "keywordtagid")))
					|| (states == null && !inPart(t, part, me))
					|| (states != null && !states.contains(new JsonPrimitive(status(t))))) {
				continue;
			}
			if (keyword != null && !keyword.trim().isEmpty() && !(str(t, "msubject") + " " + str(t, "message_body")).toLowerCase().contains(keyword.trim().toLowerCase())) {
				continue;
			}
			// "Recently discussed" (order_type 1, asked by no other list; the widget's requests carry comment_isread false whatever they ask):
			// the to-dos with a discussion, unread (another's comment the user has not read) or read
			if ("1".equals(str(b, "order_type")) && b.has("comment_isread") && !discussed(t, me, b.get("comment_isread").getAsBoolean())) {
				continue;
			}
			// a span of days takes the tasks that overlap it
			String when = str(t, "due_date") != null ? str(t, "due_date") : str(t, "start_date");
			String begins = str(t, "start_date") != null ? str(t, "start_date") : when;
			if ((from != null && !from.isEmpty() && (when == null || when.compareTo(from) < 0)) || (to != null && !to.isEmpty() && (begins == null || begins.compareTo(to) > 0))) {
				continue;
			}
			if (senders != null || workers != null) {
				boolean sent = senders != null && senders.contains(t.getAsJsonObject("creator").get("id_user"));
				boolean works = false;
				for (JsonElement w : workers == null ? new JsonArray() : workers) {
					works |= isMember(t, w.getAsString()) && takesPart(t, w.getAsString()) && !creatorOf(t).equals(w.getAsString());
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
			if (takesPart(t, me) && (worker == null || takesPart(t, worker)) && status(t) != 6) {
				found.add(t);
			}
		}
		return page(found, call.body, me);
	}

	/** Newest first, from itemsIndexMin, at most itemsLimit items when it is given. */
	/** A tag's week calendar: the to-dos whose deadline (date_type 0), assignment (1) or start (2) falls in the span, grouped by creator (group_type 0), participant (1) or state (2). */
	private Object week(JsonObject b, String me) {
		String field = "0".equals(str(b, "date_type")) ? "due_date" : "2".equals(str(b, "date_type")) ? "start_date" : "date_created";
		String from = String.valueOf(str(b, "date_from")), to = str(b, "date_to") + " 23:59:59", tagid = str(b, "tagid");
		java.util.Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
		for (JsonElement e : backend.state("todos")) {
			JsonObject t = e.getAsJsonObject();
			String when = str(t, field);
			if (!takesPart(t, me) || status(t) == 6 || when == null || when.compareTo(from) < 0 || when.compareTo(to) > 0
					|| (tagid != null && !"0".equals(tagid) && !tagid.equals(str(t, "keywordtagid")))) {
				continue;
			}
			List<String> keys = new ArrayList<>();
			if ("1".equals(str(b, "group_type"))) {
				for (JsonElement m : t.getAsJsonArray("members")) {
					keys.add(m.getAsJsonObject().get("id_user").getAsString());
				}
			} else {
				keys.add("2".equals(str(b, "group_type")) ? String.valueOf(status(t)) : creatorOf(t));
			}
			for (String k : keys) {
				JsonObject g = groups.computeIfAbsent(k, id -> {
					JsonObject n = new JsonObject();
					n.addProperty("id", id);
					n.addProperty("name", "2".equals(str(b, "group_type")) ? id : backend.user(id).get("publishedname").getAsString());
					n.addProperty("count", 0);
					n.add("items", new JsonArray());
					return n;
				});
				g.addProperty("count", g.get("count").getAsInt() + 1);
				g.getAsJsonArray("items").add(view(t, me));
			}
		}
		JsonArray items = new JsonArray();
		groups.values().forEach(items::add);
		JsonObject o = LoginHandlers.ok();
		o.addProperty("itemCount", items.size());
		o.add("items", items);
		return o;
	}

	private Object page(List<JsonObject> found, JsonObject b, String me) {
		found.sort((x, y) -> y.get("formdocid").getAsInt() - x.get("formdocid").getAsInt());
		if ("0".equals(str(b, "order_type"))) { // by end time, the undated last
			found.sort(java.util.Comparator.comparing((JsonObject x) -> str(x, "due_date"), java.util.Comparator.nullsLast(java.util.Comparator.naturalOrder())));
		}
		int from = b.has("itemsIndexMin") ? b.get("itemsIndexMin").getAsInt() : 0;
		int limit = b.has("itemsLimit") && b.get("itemsLimit").getAsInt() > 0 ? b.get("itemsLimit").getAsInt() : found.size();
		JsonArray items = new JsonArray();
		for (int i = from; i < found.size() && i < from + limit; i++) {
			JsonObject v = view(found.get(i), me);
			// the users of the task's tag (tagMembers), among whom a user joins a to-do of the list
			JsonArray tagMembers = new JsonArray();
			JsonObject tag = tag(String.valueOf(str(found.get(i), "keywordtagid")));
			for (JsonElement id : tag == null ? new JsonArray() : tag.getAsJsonArray("members")) {
				tagMembers.add(member(id.getAsString(), 0));
			}
			v.add("tagMembers", tagMembers);
			items.add(v);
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
			if (isMember(t, me) && takesPart(t, me) && status(t) == 2) {
				unfinished++;
			}
		}
		o.addProperty("todo_unfinishedCount_join", unfinished);
		return o;
	}
}
