// Stand-in server: clock-in, member cards, elderly services, meetings, health data and reimbursement.
package com.garrania.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class OfficeHandlers {
	private final Backend backend;

	OfficeHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
		String nfc = "/statichtml/bjmovie01/hr/api/Nfcsheet/";
		backend.on(nfc + "get_member_detail", this::memberDetail);
		backend.on(nfc + "check_member_detail", this::checkCard);
		backend.on(nfc + "update_member_detail", this::bindCard);
		backend.on("/statichtml/bjmovie01/estores/Mstore/Member/lists", this::memberPage);
		backend.on(nfc + "get_server_time", call -> {
			JsonObject o = LoginHandlers.ok();
			o.addProperty("time_second", System.currentTimeMillis() / 1000);
			return o;
		});
		backend.on(nfc + "get_staff_list", this::staffList);
		backend.on(nfc + "get_project_list", this::projectList);
		backend.on(nfc + "get_nfc_by_pc_code", this::siteCards);
		backend.on(nfc + "addsheetlog", this::clockRecord);
		backend.on("/rest_api/meeting_add.php", this::meetingAdd);
		backend.on("/rest_api/meeting_join.php", call -> meetingJoinOrLeave(call, false));
		backend.on("/rest_api/meeting_leave.php", call -> meetingJoinOrLeave(call, true));
		backend.on("/rest_api/meeting_log.php", this::meetingLog);
		backend.on("/rest_api/getAliRTCToken.php", this::rtcToken);
		backend.on("/rest_api/addMemberappProfile.php", this::uploadLocations);
		backend.on("/rest_api/getMemberappProfile.php", this::healthRecords);
		backend.on("/rest_api/meeting_attend_get.php", this::attend);
		backend.on("/rest_api/memberappGet.php", this::wardsOrMembers);
		backend.on("/rest_api/getMemberappProfileSummary.php", this::healthSummary);
		backend.on("/rest_api/getMemberappSnapshot.php", call -> {
			com.google.gson.JsonArray items = new com.google.gson.JsonArray();
			for (JsonElement e : backend.state("snapshots")) {
				if (e.getAsJsonObject().get("project_id").getAsString().equals(call.str("project_id"))) {
					items.add(e);
				}
			}
			JsonObject o = LoginHandlers.ok();
			o.addProperty("itemCount", items.size());
			o.add("items", items);
			return call.user == null ? LoginHandlers.fail("not logged in") : o;
		});
	}

	/** An elder of a project ("elders": memappid, project_id, fullname, category_id, cat_name: the ward, goods_name: the bed). */
	private JsonObject elder(String project, String memappid) {
		for (JsonElement e : backend.state("elders")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("project_id").getAsString().equals(project) && m.get("memappid").getAsString().equals(memappid)) {
				return m;
			}
		}
		return null;
	}

	/** A project's health records ("health_records"), of one elder when memappid is given, with the count of rows. */
	private Object healthRecords(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		com.google.gson.JsonArray items = new com.google.gson.JsonArray();
		if ("geoloc".equals(call.str("search_part"))) {
			// an elder's uploaded locations, newest first
			for (JsonElement e : backend.state("locations")) {
				if (e.getAsJsonObject().get("memappid").getAsString().equals(call.str("memappid"))) {
					items.add(e);
				}
			}
			com.google.gson.JsonArray newest = new com.google.gson.JsonArray();
			for (int i = items.size() - 1; i >= 0; i--) {
				newest.add(items.get(i));
			}
			JsonObject o = LoginHandlers.ok();
			o.add("items", newest);
			return o;
		}
		boolean chart = "StepCount".equals(call.str("search_part")) || "HeartRate".equals(call.str("search_part"));
		if (chart) {
			// a chart's period: the elder's readings in it
			readings(call).forEach(items::add);
		}
		for (JsonElement e : chart ? new com.google.gson.JsonArray() : backend.state("health_records")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("project_id").getAsString().equals(call.str("project_id"))
					&& (call.str("memappid") == null || r.get("memappid").getAsString().equals(call.str("memappid")))) {
				// the record names its elder's ward (cat_name) and bed (goods_name), as the elder's row holds them
				JsonObject m = elder(r.get("project_id").getAsString(), r.get("memappid").getAsString()), row = r.deepCopy();
				row.add("cat_name", m.get("cat_name"));
				row.add("goods_name", m.get("goods_name"));
				items.add(row);
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("itemCount", String.valueOf(items.size()));
		o.add("items", items);
		com.google.gson.JsonArray count = new com.google.gson.JsonArray();
		count.add(items.size());
		o.add("count", count);
		return o;
	}

	/** An elder's readings (from "health_records") from date_from up to date_to, newest first, with their start and end time. */
	private java.util.List<JsonObject> readings(Backend.Call call) {
		java.util.List<JsonObject> rows = new java.util.ArrayList<>();
		for (JsonElement e : backend.state("health_records")) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			String t = r.get("trandate").getAsString();
			if (r.get("project_id").getAsString().equals(call.str("project_id")) && r.get("memappid").getAsString().equals(call.str("memappid"))
					&& t.compareTo(call.str("date_from")) >= 0 && t.compareTo(call.str("date_to")) < 0) {
				r.addProperty("start_time", t);
				r.addProperty("end_time", t);
				rows.add(r);
			}
		}
		rows.sort((a, b) -> b.get("trandate").getAsString().compareTo(a.get("trandate").getAsString()));
		return rows;
	}

	/** memberappGet: a project's wards (the elders' categories, with counts); memberappGetMember (store_id given): a ward's elders. */
	private Object wardsOrMembers(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		java.util.Map<String, JsonObject> wards = new java.util.LinkedHashMap<>();
		com.google.gson.JsonArray members = new com.google.gson.JsonArray();
		for (JsonElement e : backend.state("elders")) {
			JsonObject m = e.getAsJsonObject();
			if (call.str("store_id") != null ? m.get("category_id").getAsString().equals(call.str("store_id")) : m.get("project_id").getAsString().equals(call.str("project_id"))) {
				members.add(m);
				JsonObject w = wards.computeIfAbsent(m.get("category_id").getAsString(), k -> new JsonObject());
				w.add("category_id", m.get("category_id"));
				w.add("cat_name", m.get("cat_name"));
				w.addProperty("count", String.valueOf(w.has("count") ? Integer.parseInt(w.get("count").getAsString()) + 1 : 1));
			}
		}
		com.google.gson.JsonArray items = new com.google.gson.JsonArray();
		wards.values().forEach(items::add);
		JsonObject o = LoginHandlers.ok();
		o.add("items", call.str("store_id") != null ? members : items);
		o.addProperty("itemCount", o.getAsJsonArray("items").size());
		return o;
	}

	/** An elder's latest heart rate and steps (from "health_records"); with search_part, that measure's records for the charts. */
	private Object healthSummary(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
		for (JsonElement e : backend.state("health_records")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("project_id").getAsString().equals(call.str("project_id")) && r.get("memappid").getAsString().equals(call.str("memappid"))) {
				rows.add(r);
			}
		}
		JsonObject o = LoginHandlers.ok();
		if (call.str("search_part") != null) {
			// the charts: the readings of the asked period summed by day, by week (Sunday to Saturday) or by month
			java.util.Map<String, JsonObject> periods = new java.util.LinkedHashMap<>();
			int total = 0;
			java.util.List<JsonObject> readings = readings(call);
			java.util.Collections.reverse(readings);
			for (JsonObject r : readings) {
				java.time.LocalDate day = java.time.LocalDate.parse(r.get("trandate").getAsString().substring(0, 10));
				java.time.LocalDate sunday = day.minusDays(day.getDayOfWeek().getValue() % 7);
				String key = "week".equals(call.str("type")) ? sunday.toString() : "month".equals(call.str("type")) ? day.toString().substring(0, 7) : day.toString();
				JsonObject p = periods.computeIfAbsent(key, k -> {
					JsonObject n = new JsonObject();
					n.addProperty("date", k.length() == 7 ? k + "-01" : k);
					n.addProperty("firstday", k);
					n.addProperty("endday", sunday.plusDays(6).toString());
					n.addProperty("year", String.valueOf(day.getYear()));
					n.addProperty("month", String.valueOf(day.getMonthValue()));
					n.addProperty("Stepcount", 0);
					n.add("list", new com.google.gson.JsonArray());
					return n;
				});
				p.addProperty("Stepcount", p.get("Stepcount").getAsInt() + r.get("Stepcount").getAsInt());
				p.getAsJsonArray("list").add(r);
				total += r.get("Stepcount").getAsInt();
			}
			com.google.gson.JsonArray items = new com.google.gson.JsonArray();
			periods.values().forEach(items::add);
			o.add("items", items);
			o.addProperty("count", total);
			o.addProperty("field", call.str("search_part"));
			return o;
		}
		com.google.gson.JsonArray item = new com.google.gson.JsonArray();
		if (rows.size() > 0) {
			JsonObject last = rows.get(rows.size() - 1).getAsJsonObject();
			for (String[] f : new String[][]{{"HeartRate", "pulserate"}, {"StepCount", "Stepcount"}}) {
				JsonObject v = new JsonObject(), m = new JsonObject();
				v.addProperty(f[0], last.get(f[1]).getAsString());
				v.add("trandate", last.get("trandate"));
				m.addProperty("field", f[0]);
				m.add("value", v);
				item.add(m);
			}
		}
		o.add("item", item);
		return o;
	}

	/** The kiosk's poll: stores the elder's locations it carries, answers the project's elders (of the chosen wards), its meetings and who asks. */
	private Object attend(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject profile = call.body.getAsJsonObject("profiledata");
		if (profile != null) {
			if (elder(profile.get("project_id").getAsString(), profile.get("memappid").getAsString()) == null) {
				return LoginHandlers.fail("no such member in this project");
			}
			for (JsonElement e : profile.getAsJsonArray("metadata")) {
				e.getAsJsonObject().addProperty("memappid", profile.get("memappid").getAsString());
				backend.state("locations").add(e);
			}
		}
		com.google.gson.JsonArray members = new com.google.gson.JsonArray(), meetings = new com.google.gson.JsonArray();
		com.google.gson.JsonArray wards = call.body.getAsJsonArray("category_ids");
		for (JsonElement e : backend.state("elders")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("project_id").getAsString().equals(call.str("project_id"))
					&& (wards == null || wards.size() == 0 || wards.contains(m.get("category_id")))) {
				JsonObject u = m.deepCopy();
				u.add("goods_catid", m.get("category_id"));
				members.add(u);
			}
		}
		for (JsonElement e : backend.state("meetings")) {
			if (call.str("project_id").equals(e.getAsJsonObject().has("project_id") ? e.getAsJsonObject().get("project_id").getAsString() : null)) {
				meetings.add(e);
			}
		}
		// a nurse station's poll marks its user online at the project; the project's nurses seen in the last polls
		com.google.gson.JsonArray nurses = new com.google.gson.JsonArray();
		synchronized (backend) {
			JsonObject seen = null;
			for (JsonElement e : backend.state("nurses_online")) {
				JsonObject n = e.getAsJsonObject();
				if (n.get("id_user").equals(call.user.get("id_user")) && n.get("project_id").getAsString().equals(call.str("project_id"))) {
					seen = n;
				}
			}
			if ("1".equals(call.str("role_id"))) {
				if (seen == null) {
					seen = new JsonObject();
					seen.add("id_user", call.user.get("id_user"));
					seen.add("viewUserName", call.user.get("publishedname"));
					seen.addProperty("project_id", call.str("project_id"));
					seen.addProperty("role_id", 1);
					backend.state("nurses_online").add(seen);
				}
				seen.addProperty("onlinetime", NewsHandlers.now());
			}
			for (JsonElement e : backend.state("nurses_online")) {
				if (e.getAsJsonObject().get("project_id").getAsString().equals(call.str("project_id"))) {
					nurses.add(e.deepCopy());
				}
			}
		}
		JsonObject self = new JsonObject();
		self.add("id_user", call.user.get("id_user"));
		self.add("viewUserName", call.user.get("publishedname"));
		self.addProperty("role_id", "1".equals(call.str("role_id")) ? 1 : 0);
		// an elder's kiosk (the device's user at the project, "elder_kiosks") names the playlist it plays
		for (JsonElement e : backend.state("elder_kiosks")) {
			JsonObject k = e.getAsJsonObject();
			if (!"1".equals(call.str("role_id")) && k.get("project_id").getAsString().equals(call.str("project_id")) && k.get("id_user").equals(call.user.get("id_user"))) {
				self.add("dform_id", k.get("dform_id"));
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.add("members", members);
		o.add("items", meetings);
		o.add("self_info", self);
		o.add("nurses", nurses);
		o.addProperty("itemCount", String.valueOf(meetings.size()));
		return o;
	}

	/** A device's stored locations for an elder of the project, kept in "locations" with the elder's id. */
	private Object uploadLocations(Backend.Call call) {
		if (call.user == null || elder(call.str("project_id"), call.str("memappid")) == null) {
			return LoginHandlers.fail(call.user == null ? "not logged in" : "no such member in this project");
		}
		com.google.gson.JsonArray rows = call.body.getAsJsonArray("metadata");
		for (JsonElement e : rows) {
			e.getAsJsonObject().addProperty("memappid", call.str("memappid"));
			e.getAsJsonObject().addProperty("trandate", NewsHandlers.now());
			backend.state("locations").add(e);
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("count", String.valueOf(rows.size()));
		return o;
	}

	/** A store member ("members": memappid, fullname, lds_num = the NFC card bound to them). */
	private JsonObject member(String memappid) {
		for (JsonElement e : backend.state("members")) {
			if (e.getAsJsonObject().get("memappid").getAsString().equals(memappid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject holder(String card) {
		for (JsonElement e : backend.state("members")) {
			if (card.equalsIgnoreCase(e.getAsJsonObject().get("lds_num").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private Object memberDetail(Backend.Call call) {
		JsonObject m = call.user == null ? null : member(call.str("memappid"));
		if (m == null) {
			return LoginHandlers.fail(call.user == null ? "not logged in" : "no such member");
		}
		JsonObject o = LoginHandlers.ok();
		o.add("fullname", m.get("fullname"));
		o.add("lds_num", m.get("lds_num"));
		return o;
	}

	/** A card may be bound to a member unless another member holds it. */
	private Object checkCard(Backend.Call call) {
		JsonObject m = call.user == null ? null : member(call.str("memappid"));
		if (m == null) {
			return LoginHandlers.fail(call.user == null ? "not logged in" : "no such member");
		}
		JsonObject other = holder(call.str("lds_num"));
		if (other != null && other != m) {
			return LoginHandlers.fail("Card " + call.str("lds_num") + " is bound to " + other.get("fullname").getAsString());
		}
		return LoginHandlers.ok();
	}

	private Object bindCard(Backend.Call call) {
		Object check = checkCard(call);
		if (!((JsonObject) check).get("isSuccess").getAsBoolean()) {
			return check;
		}
		member(call.str("memappid")).addProperty("lds_num", call.str("lds_num"));
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", "Card updated");
		return o;
	}

	/** The store's member page for a card: a plain page naming the member who holds it. */
	private Object memberPage(Backend.Call call) {
		JsonObject m = call.query.get("nfc") == null ? null : holder(call.query.get("nfc"));
		boolean ours = m != null && m.get("stores_id").getAsString().equals(call.query.get("stores_id"));
		return "<html><head><title>Members</title></head><body><p>" + (ours ? m.get("fullname").getAsString() : "No member has this card") + "</p></body></html>";
	}

	/** A project's staff and its workplaces ("staff", "workplaces"), for the clock-in screen to keep offline. */
	private Object staffList(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String pid = call.str("pid");
		com.google.gson.JsonArray staff = new com.google.gson.JsonArray(), places = new com.google.gson.JsonArray();
		for (JsonElement e : backend.state("staff")) {
			if (e.getAsJsonObject().get("pid").getAsString().equals(pid)) {
				staff.add(e);
			}
		}
		for (JsonElement e : backend.state("workplaces")) {
			if (e.getAsJsonObject().get("pid").getAsString().equals(pid)) {
				JsonObject w = new JsonObject();
				for (String k : new String[]{"pc_id", "pc_code", "pc_name"}) {
					w.add(k, e.getAsJsonObject().get(k));
				}
				places.add(w);
			}
		}
		if (staff.size() == 0) {
			return LoginHandlers.fail("You are not in this project");
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", staff.size() + " staff");
		o.add("list", staff);
		o.add("pc_list", places);
		return o;
	}

	/** The projects ("nfc_projects": pid, pname) the signed-in user is staff of (found by mobile); a QR's pc_code keeps the project of that workplace. */
	private Object projectList(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String code = call.str("pc_code");
		com.google.gson.JsonArray list = new com.google.gson.JsonArray();
		for (JsonElement e : backend.state("nfc_projects")) {
			String pid = e.getAsJsonObject().get("pid").getAsString();
			boolean staff = false, place = code == null || code.isEmpty();
			for (JsonElement s : backend.state("staff")) {
				staff |= s.getAsJsonObject().get("pid").getAsString().equals(pid) && s.getAsJsonObject().get("mobilenum").equals(call.user.get("mobile"));
			}
			for (JsonElement w : backend.state("workplaces")) {
				place |= w.getAsJsonObject().get("pid").getAsString().equals(pid) && w.getAsJsonObject().get("pc_code").getAsString().equals(code);
			}
			if (staff && place) {
				list.add(e);
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", list.size() == 0 ? "You are not staff of any project" : list.size() + " projects");
		o.add("list", list);
		return o;
	}

	/** A workplace's site cards, and the signed-in user's own staff row of the project (found by mobile). */
	private Object siteCards(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject o = LoginHandlers.ok();
		for (JsonElement e : backend.state("workplaces")) {
			JsonObject w = e.getAsJsonObject();
			if (w.get("pid").getAsString().equals(call.str("pid")) && w.get("pc_code").getAsString().equals(call.str("pc_code"))) {
				o.add("nfc_number", w.get("nfc_number"));
			}
		}
		for (JsonElement e : backend.state("staff")) {
			JsonObject st = e.getAsJsonObject();
			if (st.get("pid").getAsString().equals(call.str("pid")) && st.get("mobilenum").equals(call.user.get("mobile"))) {
				o.add("member_code", st.get("cardno"));
				o.add("fullname", st.get("fullname"));
				o.add("cardid", st.get("cardid"));
				o.add("mobilenum", st.get("mobilenum"));
				o.add("memappid", st.get("memappid"));
			}
		}
		return o;
	}

	/** A clock record sent from the device ("clock_records"), for a staff member of the project, with its uploaded photo's collection. */
	private Object clockRecord(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		for (JsonElement e : backend.state("staff")) {
			JsonObject st = e.getAsJsonObject();
			if (st.get("pid").getAsString().equals(call.str("pid")) && st.get("memappid").getAsString().equals(call.str("memappid"))) {
				JsonObject r = call.body.deepCopy();
				r.add("by_user", call.user.get("id_user"));
				backend.state("clock_records").add(r);
				JsonObject o = LoginHandlers.ok();
				o.addProperty("message", "Clocked " + st.get("fullname").getAsString());
				return o;
			}
		}
		return LoginHandlers.fail("No such staff in this project");
	}

	/** A meeting by its room ("meetings", rows with roomid). */
	private JsonObject meeting(String roomid) {
		for (JsonElement e : backend.state("meetings")) {
			if (e.getAsJsonObject().has("roomid") && e.getAsJsonObject().get("roomid").getAsString().equals(roomid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A call placed from a project's screen: a new room, rung for the receiver (or the project's nurses when none). */
	private synchronized Object meetingAdd(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject m = new JsonObject();
		int id = backend.state("meetings").size() + 1;
		m.addProperty("id", id);
		m.addProperty("roomid", "room-" + id + "-" + java.util.UUID.randomUUID().toString().substring(0, 6));
		m.addProperty("formdocid", "");
		m.add("userid", call.user.get("id_user"));
		m.add("sender_userid", call.user.get("id_user"));
		m.addProperty("receiver_userid", call.str("receiver_userid"));
		for (String k : new String[]{"project_id", "store_id", "meettype", "table_cate_id", "table_id"}) {
			m.addProperty(k, call.str(k));
		}
		m.addProperty("enterdate", NewsHandlers.now());
		m.addProperty("meetstatus", 0);
		com.google.gson.JsonArray users = new com.google.gson.JsonArray();
		users.add(caller(call.user.get("id_user").getAsString()));
		m.add("users", users);
		backend.state("meetings").add(m);
		JsonObject o = LoginHandlers.ok();
		o.add("item", m);
		return o;
	}

	/** Joining a room that is still open (its first joiner answers it); leaving ends it for everyone. */
	private synchronized Object meetingJoinOrLeave(Backend.Call call, boolean leave) {
		JsonObject m = call.user == null ? null : meeting(call.str("channel"));
		if (m == null) {
			return LoginHandlers.fail(call.user == null ? "not logged in" : "No such meeting");
		}
		if (m.has("end_date")) {
			return LoginHandlers.fail("This meeting has ended");
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("status", 0);
		if (leave) {
			m.addProperty("end_date", NewsHandlers.now());
			m.add("end_userid", call.user.get("id_user"));
			m.addProperty("meetstatus", 2);
			o.addProperty("message", "Meeting ended");
		} else if (!m.has("start_date") && !m.get("sender_userid").equals(call.user.get("id_user"))) {
			m.addProperty("start_date", NewsHandlers.now());
			m.add("receiver_userid", call.user.get("id_user"));
			m.addProperty("meetstatus", 1);
			m.getAsJsonArray("users").add(caller(call.user.get("id_user").getAsString()));
		}
		o.add("item", m);
		return o;
	}

	private JsonObject caller(String idUser) {
		JsonObject u = idUser == null ? null : backend.user(idUser);
		if (u == null) {
			return null;
		}
		JsonObject c = new JsonObject();
		c.add("userid", u.get("id_user"));
		c.add("id_user", u.get("id_user"));
		c.add("viewUserName", u.get("publishedname"));
		c.addProperty("role_id", 1);
		return c;
	}

	/** A project's calls, newest first: "online" the rooms still open, "user" the user's calls with another user, a channel that one room, else all. */
	private Object meetingLog(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		com.google.gson.JsonArray items = new com.google.gson.JsonArray();
		for (JsonElement e : backend.state("meetings")) {
			JsonObject m = e.getAsJsonObject();
			if (!m.has("roomid") || !String.valueOf(call.str("project_id")).equals(m.has("project_id") && !m.get("project_id").isJsonNull() ? m.get("project_id").getAsString() : null)
					|| call.str("channel") != null && !call.str("channel").equals(m.get("roomid").getAsString())
					|| "online".equals(call.str("search_type")) && m.has("end_date")
					|| "user".equals(call.str("search_type")) && (m.get("receiver_userid").isJsonNull()
							|| !call.user.get("id_user").equals(m.get("sender_userid")) && !call.user.get("id_user").equals(m.get("receiver_userid")))) {
				continue;
			}
			JsonObject r = m.deepCopy();
			r.add("sender", caller(m.get("sender_userid").getAsString()));
			JsonObject to = caller(m.get("receiver_userid").isJsonNull() ? null : m.get("receiver_userid").getAsString());
			if (to != null) {
				r.add("receiver", to);
			}
			items.add(r);
		}
		com.google.gson.JsonArray newest = new com.google.gson.JsonArray();
		for (int i = items.size() - 1; i >= 0; i--) {
			newest.add(items.get(i));
		}
		JsonObject o = LoginHandlers.ok();
		o.add("items", newest);
		return o;
	}

	/** The RTC token of a user for an open room: signed from the room, the user, a nonce and the time. */
	private Object rtcToken(Backend.Call call) {
		JsonObject m = call.user == null ? null : meeting(call.str("channel"));
		if (m == null || m.has("end_date")) {
			return LoginHandlers.fail(call.user == null ? "not logged in" : "No open meeting in this room");
		}
		JsonObject d = new JsonObject();
		d.addProperty("appid", "standin-rtc");
		d.add("channel", m.get("roomid"));
		d.add("userid", call.user.get("id_user"));
		d.addProperty("nonce", java.util.UUID.randomUUID().toString().substring(0, 8));
		d.addProperty("timestamp", System.currentTimeMillis() / 1000 + 86400);
		d.addProperty("token", rtcSign(d));
		d.add("gslb", new com.google.gson.JsonArray());
		JsonObject o = LoginHandlers.ok();
		o.addProperty("status", 0);
		o.add("data", d);
		return o;
	}

	static String rtcSign(JsonObject d) {
		try {
			byte[] h = java.security.MessageDigest.getInstance("SHA-256").digest((d.get("appid").getAsString() + d.get("channel").getAsString()
					+ d.get("userid").getAsString() + d.get("nonce").getAsString() + d.get("timestamp").getAsString()).getBytes("UTF-8"));
			StringBuilder b = new StringBuilder();
			for (byte x : h) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
