// Stand-in server: boards, their pages, readers, tags, playlists and the devices they are pushed to.
package com.garrania.backend;

import static com.garrania.backend.LoginHandlers.fail;
import static com.garrania.backend.LoginHandlers.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class BoardHandlers {
	private final Backend backend;
	private BoardNoteTagHandlers noteTags;

	BoardHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
		backend.on("/rest_api/dformGet.php", this::dformGet);
		backend.on("/rest_api/dformSet.php", this::dformSet);
		backend.on("/rest_api/dformPageGet.php", this::pageGet);
		backend.on("/rest_api/dformPageSet.php", this::pageSet);
		backend.on("/rest_api/dformFavourite.php", this::favourite);
		backend.on("/rest_api/dformUserlogGet.php", this::userlog);
		backend.on("/rest_api/dformSetUser.php", this::setUser);
		backend.on("/rest_api/dformPlayListGet.php", this::playListGet);
		backend.on("/rest_api/dformPlayListSet.php", this::playListSet);
		backend.on("/rest_api/getOnlineDevices.php", this::onlineDevices);
		noteTags = new BoardNoteTagHandlers(backend, this);
		noteTags.register();
		// the group's settings are the contacts' part; a board's to-do list shown in the chat (wfstateseq) is added here
		Backend.Handler groupSettings = backend.handler("/rest_api/setToChatGroup.php");
		backend.on("/rest_api/setToChatGroup.php", call -> {
			Object settings = groupSettings.handle(call);
			if (call.str("wfstateseq") == null || !((JsonObject) settings).get("isSuccess").getAsBoolean()) {
				return settings;
			}
			Object shown = toChatGroup(call);
			return ((JsonObject) shown).get("isSuccess").getAsBoolean() ? settings : shown;
		});
		backend.on("/rest_api/dformDeviceGet.php", call -> {
			JsonObject o = ok();
			o.add("item", backend.seed.has("board_devices") ? backend.seed.getAsJsonArray("board_devices") : new JsonArray());
			return o;
		});
		// the kinds of block the page form offers (seed "board_block_types"), the to-do list first
		backend.on("/rest_api/dformBlockTypeGet.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			JsonObject o = ok();
			o.add("item", backend.state("board_block_types"));
			return o;
		});
		// the user's companies (the contacts' part) and the projects and stores their boards belong to
		Backend.Handler companies = backend.handler("/rest_api/getUserCorp.php");
		backend.on("/rest_api/getUserCorp.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			JsonArray items = ((JsonObject) companies.handle(call)).getAsJsonArray("items");
			for (JsonObject c : corps(me(call))) {
				items.add(c);
			}
			JsonObject o = ok();
			o.add("items", items);
			return o;
		});
	}

	private boolean seedFilesKept;

	/** The seeded pages name their picture and web page as "{backend}/files/seed/<name>": kept and served here (once the server runs). */
	private synchronized void keepSeedFiles() {
		if (seedFilesKept) {
			return;
		}
		seedFilesKept = true;
		for (JsonElement e : backend.state("board_pages")) {
			JsonObject c = e.getAsJsonObject().getAsJsonObject("contenthtml");
			for (String key : new String[]{"img", "url"}) {
				String v = s(c, key);
				if (v != null && v.startsWith("{backend}/files/seed/")) {
					String name = v.substring(v.lastIndexOf('/') + 1);
					c.addProperty(key, backend.storeFile(name, name.endsWith(".png") ? picture() : ("<html><body><h1>" + s(c, "text") + "</h1></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
				}
			}
		}
	}

	/** A small solid picture, as a camera or a designer would have given. */
	static byte[] picture() {
		return picture(24, 18, 0x43A047);
	}

	/** A solid PNG of that size and colour. */
	static byte[] picture(int width, int height, int rgb) {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String me(Backend.Call call) {
		return call.user.get("id_user").getAsString();
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static boolean isId(String id) {
		return id != null && id.trim().length() > 0 && !"0".equals(id.trim()) && !"-1".equals(id.trim());
	}

	/** Whether the user has ignored the board (its More → Ignore). */
	static boolean ignoredBy(JsonObject board, String me) {
		return board.has("ignored_by") && board.getAsJsonArray("ignored_by").contains(new com.google.gson.JsonPrimitive(me));
	}

	/** The projects and stores (seed "board_corps") the user belongs to. */
	List<JsonObject> corps(String me) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : backend.state("board_corps")) {
			JsonObject c = e.getAsJsonObject();
			if (c.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(me))) {
				JsonObject item = c.deepCopy();
				item.remove("members");
				list.add(item);
			}
		}
		return list;
	}

	private boolean inCorp(String me, String projectId, String storeId) {
		for (JsonObject c : corps(me)) {
			if (isId(projectId) && projectId.equals(s(c, "project_id")) || isId(storeId) && storeId.equals(s(c, "stores_id"))) {
				return true;
			}
		}
		return false;
	}

	JsonObject board(String id) {
		for (JsonElement e : backend.state("boards")) {
			JsonObject b = e.getAsJsonObject();
			if (id != null && (id.equals(s(b, "dform_id")) || id.equals(s(b, "dform_sn")))) {
				return b;
			}
		}
		return null;
	}

	/** Whether the user may see the board: its owner, a member of its project or store, one it was shared with, or the user of a kiosk that plays it. */
	boolean canSee(String me, JsonObject b) {
		if (b == null || "3".equals(s(b, "dform_status"))) {
			return false;
		}
		return me.equals(s(b, "enter_userid")) || inCorp(me, s(b, "project_id"), s(b, "store_id"))
				|| b.has("shared_with") && b.getAsJsonArray("shared_with").contains(new com.google.gson.JsonPrimitive(me))
				|| kioskPlays(me, s(b, "dform_id"));
	}

	/** Whether an elder's kiosk of the user ("elder_kiosks") plays the board: the playlist it names, or a board of that playlist. */
	private boolean kioskPlays(String me, String board) {
		for (JsonElement e : backend.state("elder_kiosks")) {
			JsonObject k = e.getAsJsonObject();
			if (me.equals(s(k, "id_user")) && (board.equals(s(k, "dform_id")) || entries(s(k, "dform_id")).stream().anyMatch(l -> board.equals(s(l, "play_dform_id"))))) {
				return true;
			}
		}
		return false;
	}

	/** The board as the app reads it, with the counters and marks of this user. */
	JsonObject view(String me, JsonObject b) {
		JsonObject v = b.deepCopy();
		v.remove("shared_with");
		v.remove("favourites");
		int read = 0, edit = 0;
		boolean isRead = false;
		for (JsonElement e : backend.state("board_userlog")) {
			JsonObject l = e.getAsJsonObject();
			if (s(b, "dform_id").equals(s(l, "dform_id"))) {
				if ("3".equals(s(l, "logtypeid"))) {
					edit++;
				} else {
					read++;
					isRead |= me.equals(s(l, "userid"));
				}
			}
		}
		JsonArray in = new JsonArray();
		for (JsonElement e : backend.state("board_playlist")) {
			JsonObject l = e.getAsJsonObject();
			if (s(b, "dform_id").equals(s(l, "play_dform_id")) && !"1".equals(s(l, "isdeleted")) && !in.contains(l.get("dform_id"))) {
				in.add(l.get("dform_id"));
			}
		}
		v.add("playlist_ids", in);
		for (JsonElement ce : backend.state("board_corps")) {
			JsonObject c = ce.getAsJsonObject();
			if (isId(s(b, "project_id")) && s(b, "project_id").equals(s(c, "project_id")) || isId(s(b, "store_id")) && s(b, "store_id").equals(s(c, "stores_id"))) {
				v.addProperty(isId(s(c, "project_id")) ? "project_name" : "stores_name", isId(s(c, "project_id")) ? s(c, "project_name") : s(c, "stores_name"));
			}
		}
		v.addProperty("share_url", backend.url() + Backend.ROOT + "/dform_share.php?sn=" + s(b, "dform_sn"));
		for (JsonElement c : backend.state("board_corps")) {
			// the share dialog names the board's store or project (outreach: its promotion entry)
			if (isId(s(b, "store_id")) && s(b, "store_id").equals(s(c.getAsJsonObject(), "stores_id")) || isId(s(b, "project_id")) && s(b, "project_id").equals(s(c.getAsJsonObject(), "project_id"))) {
				v.add(isId(s(b, "store_id")) ? "stores_name" : "project_name", c.getAsJsonObject().get(isId(s(b, "store_id")) ? "stores_name" : "project_name"));
			}
		}
		v.addProperty("readCount", read);
		v.addProperty("editCount", edit);
		v.addProperty("is_read", isRead);
		// its note tags under their present names (a deleted tag's binding is gone), also as the notes board reads them
		JsonArray keywords = new JsonArray(), tags = new JsonArray();
		if (b.has("keywords") && b.get("keywords").isJsonArray()) {
			for (JsonElement k : b.getAsJsonArray("keywords")) {
				JsonObject kv = noteTags.bound(b, k.getAsJsonObject(), me);
				keywords.add(kv);
				kv = kv.deepCopy();
				kv.addProperty("isactive", noteTags.follows(me, s(kv, "keywordtagid")) ? "0" : "1");
				tags.add(kv);
			}
		}
		v.add("keywords", keywords);
		v.add("tags", tags);
		if (b.has("favourites") && b.getAsJsonArray("favourites").contains(new com.google.gson.JsonPrimitive(me))) {
			v.addProperty("fav_id", s(b, "dform_id"));
		}
		return v;
	}

	void log(String me, JsonObject b, String type) {
		JsonObject u = backend.user(me);
		JsonObject l = new JsonObject();
		l.addProperty("id", String.valueOf(backend.state("board_userlog").size() + 1));
		l.addProperty("dform_id", s(b, "dform_id"));
		l.addProperty("dform_sn", s(b, "dform_sn"));
		l.addProperty("dform_name", s(b, "dform_name"));
		l.addProperty("userid", me);
		l.addProperty("username", s(u, "publishedname"));
		l.addProperty("logtypeid", type);
		l.addProperty("project_id", s(b, "project_id"));
		l.addProperty("store_id", s(b, "store_id"));
		l.addProperty("enterdate", now());
		backend.state("board_userlog").add(l);
	}

	void touch(String me, JsonObject b) {
		b.addProperty("changeuserid", me);
		b.addProperty("changeuser", s(backend.user(me), "publishedname"));
		b.addProperty("changedate", now());
	}

	private Object dformGet(Backend.Call call) {
		if (call.user == null) {
			JsonObject f = fail("not logged in");
			f.addProperty("error", -9);
			return f;
		}
		String me = me(call);
		String id = call.str("dform_id") != null ? call.str("dform_id") : call.str("dform_sn");
		if (call.str("search_type") == null && id != null) {
			JsonObject b = board(id);
			if (!canSee(me, b)) {
				return fail("no such board");
			}
			log(me, b, "2");
			boolean mine = me.equals(s(b, "enter_userid")) || inCorp(me, s(b, "project_id"), s(b, "store_id"));
			JsonObject o = ok();
			o.add("item", view(me, b));
			o.addProperty("add", mine);
			o.addProperty("edit", mine);
			o.addProperty("delete", me.equals(s(b, "enter_userid")));
			return o;
		}
		String type = call.str("search_type");
		String part = call.str("search_part");
		JsonArray items = new JsonArray();
		if ("count".equals(call.str("type"))) {
			return classify(call);
		}
		if ("group".equals(type)) {
			JsonObject personal = new JsonObject();
			personal.addProperty("project_id", "0");
			personal.addProperty("store_id", "0");
			personal.addProperty("view_name", s(call.user, "publishedname"));
			items.add(personal);
			for (JsonObject c : corps(me)) {
				JsonObject g = new JsonObject();
				g.addProperty("project_id", isId(s(c, "project_id")) ? s(c, "project_id") : "0");
				g.addProperty("store_id", isId(s(c, "stores_id")) ? s(c, "stores_id") : "0");
				g.addProperty("project_name", s(c, "project_name"));
				g.addProperty("stores_name", s(c, "stores_name"));
				g.addProperty("view_name", isId(s(c, "project_id")) ? s(c, "project_name") : s(c, "stores_name"));
				items.add(g);
			}
			return page(call, items);
		}
		String project = call.str("project_id"), store = call.str("store_id");
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : backend.state("boards")) {
			JsonObject b = e.getAsJsonObject();
			if (!canSee(me, b)) {
				continue;
			}
			boolean playlist = "2".equals(s(b, "typeid"));
			boolean keep;
			if ("2".equals(call.str("typeid"))) {
				keep = playlist;
			} else if ("playlist".equals(type)) {
				keep = playlist && (isId(store) ? store.equals(s(b, "store_id")) : isId(project) ? project.equals(s(b, "project_id"))
						: !"personal".equals(part) || !isId(s(b, "project_id")) && !isId(s(b, "store_id")));
			} else if (playlist) {
				keep = false;
			} else if ("favourite".equals(type)) {
				keep = b.has("favourites") && b.getAsJsonArray("favourites").contains(new com.google.gson.JsonPrimitive(me));
			} else if ("recent".equals(type)) {
				keep = lastRead(me, b) != null;
			} else if ("personal".equals(part)) {
				keep = me.equals(s(b, "enter_userid")) && !isId(s(b, "project_id")) && !isId(s(b, "store_id"));
			} else if ("shared".equals(part)) {
				keep = b.has("shared_with") && b.getAsJsonArray("shared_with").contains(new com.google.gson.JsonPrimitive(me)) && !ignoredBy(b, me);
			} else if ("promotional".equals(part)) {
				keep = "1".equals(s(b, "is_noticeboard")) && !ignoredBy(b, me);
			} else if (isId(store)) {
				keep = store.equals(s(b, "store_id"));
			} else if (isId(project)) {
				keep = project.equals(s(b, "project_id"));
			} else {
				keep = true;
			}
			keep &= !"keyword".equals(type) || BoardNoteTagHandlers.binding(b, call.str("keywordtagid")) != null;
			keep &= !"1".equals(call.str("is_noticeboard")) || "1".equals(s(b, "is_noticeboard"));
			keep &= !"1".equals(call.str("is_public")) || "1".equals(s(b, "is_public"));
			if (keep) {
				found.add(b);
			}
		}
		if ("recent".equals(type)) {
			found.sort((a, b) -> lastRead(me, b).compareTo(lastRead(me, a)));
		} else {
			found.sort((a, b) -> Double.compare(order(a), order(b)));
		}
		for (JsonObject b : found) {
			items.add(view(me, b));
		}
		return page(call, items);
	}

	/** type "count": the kinds a scope's (or a tag's) boards are sorted into, each with how many the list of that kind holds. */
	private Object classify(Backend.Call call) {
		String[][] kinds = {{"All boards", "", "0", "0"}, {"Notice boards", "", "1", "0"}, {"Public boards", "", "0", "1"}};
		JsonArray items = new JsonArray();
		for (String[] kind : kinds) {
			JsonObject ask = call.body.deepCopy();
			ask.remove("type");
			ask.addProperty("is_noticeboard", kind[2]);
			ask.addProperty("is_public", kind[3]);
			JsonObject list = (JsonObject) dformGet(new Backend.Call(call.query, ask, call.user));
			JsonObject item = new JsonObject();
			item.addProperty("name", kind[0]);
			item.addProperty("dform_status", kind[1]);
			item.addProperty("is_noticeboard", Integer.parseInt(kind[2]));
			item.addProperty("is_public", Integer.parseInt(kind[3]));
			item.add("count", list.get("itemCount"));
			items.add(item);
		}
		JsonObject o = ok();
		o.add("items", items);
		return o;
	}

	static double order(JsonObject b) {
		String o = s(b, "sortorder");
		return o == null ? Double.parseDouble(s(b, "dform_id")) : Double.parseDouble(o);
	}

	private String lastRead(String me, JsonObject b) {
		String last = null;
		for (JsonElement e : backend.state("board_userlog")) {
			JsonObject l = e.getAsJsonObject();
			if (me.equals(s(l, "userid")) && s(b, "dform_id").equals(s(l, "dform_id"))) {
				last = s(l, "enterdate") + String.format("%06d", Integer.parseInt(s(l, "id")));
			}
		}
		return last;
	}

	static JsonObject page(Backend.Call call, JsonArray all) {
		int min = call.str("itemsIndexMin") == null ? 0 : Integer.parseInt(call.str("itemsIndexMin"));
		int limit = call.str("itemsLimit") == null ? all.size() : Integer.parseInt(call.str("itemsLimit"));
		JsonArray items = new JsonArray();
		for (int i = min; i < all.size() && i < min + limit; i++) {
			items.add(all.get(i));
		}
		JsonObject o = ok();
		o.addProperty("itemCount", all.size());
		o.addProperty("itemIndexMin", min);
		o.addProperty("itemIndexMax", min + items.size());
		o.add("items", items);
		if (min + items.size() < all.size()) {
			// the notes board asks for the next page with what it is told here
			JsonObject next = new JsonObject();
			next.addProperty("itemsLimit", String.valueOf(limit));
			next.addProperty("itemsIndexMin", String.valueOf(min + items.size()));
			o.add("next", next);
		}
		return o;
	}

	private Object dformSet(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		String me = me(call);
		String id = call.str("dform_id");
		JsonObject b = id == null ? null : board(id);
		if ("copy".equals(call.str("type"))) {
			if (!canSee(me, b)) {
				return fail("no such board");
			}
			JsonObject copy = b.deepCopy();
			copy.remove("favourites");
			copy.remove("shared_with");
			String newId = newBoardId();
			copy.addProperty("dform_id", newId);
			copy.addProperty("dform_sn", "SN" + newId);
			copy.addProperty("dform_name", s(b, "dform_name") + " (copy)");
			copy.addProperty("enter_userid", me);
			copy.addProperty("enterdate", now());
			copy.remove("sortorder");
			touch(me, copy);
			backend.state("boards").add(copy);
			for (JsonElement e : new ArrayList<JsonElement>(toList(backend.state("board_pages")))) {
				if (id.equals(s(e.getAsJsonObject(), "dform_id"))) {
					JsonObject p = e.getAsJsonObject().deepCopy();
					p.addProperty("dform_id", newId);
					p.addProperty("docpage_Id", newPageId());
					backend.state("board_pages").add(p);
				}
			}
			return answer("Board copied", view(me, copy));
		}
		if (b != null && call.body.has("dform_status") && call.body.get("dform_status").getAsInt() == 3 && call.str("dform_name") == null) {
			if (!me.equals(s(b, "enter_userid"))) {
				return fail("Only the board's owner can delete it");
			}
			b.addProperty("dform_status", 3);
			touch(me, b);
			return answer("Board deleted", view(me, b));
		}
		if (id != null && b == null) {
			return fail("no such board");
		}
		boolean isNew = b == null;
		if (isNew) {
			if (call.str("dform_name") == null || call.str("dform_name").trim().isEmpty()) {
				return fail("A board needs a name");
			}
			String newId = newBoardId();
			b = new JsonObject();
			b.addProperty("dform_id", newId);
			b.addProperty("dform_sn", "SN" + newId);
			b.addProperty("enter_userid", me);
			b.addProperty("enteruser", s(call.user, "publishedname"));
			b.addProperty("enterdate", now());
			b.addProperty("project_id", "0");
			b.addProperty("store_id", "0");
			backend.state("boards").add(b);
		} else if (!canSee(me, b)) {
			return fail("no such board");
		}
		for (String key : new String[]{"dform_name", "project_id", "store_id", "typeid", "dform_status", "is_public", "is_noticeboard", "alert_status", "mutestatus", "rmk", "icon"}) {
			if (call.body.has(key) && !call.body.get(key).isJsonNull()) {
				b.add(key, call.body.get(key));
			}
		}
		if (call.body.has("user_input_json") && call.body.get("user_input_json").isJsonObject()) {
			JsonObject in = call.body.getAsJsonObject("user_input_json");
			JsonObject u = b.has("user_input_json") ? b.getAsJsonObject("user_input_json") : new JsonObject();
			for (String key : in.keySet()) {
				if ("width".equals(key) || "height".equals(key)) {
					u.addProperty(key, num(in.get(key)));
				} else {
					u.add(key, in.get(key));
				}
			}
			if (call.str("device_type") != null) {
				u.addProperty("device_type", call.str("device_type"));
			}
			b.add("user_input_json", u);
		} else if (isNew) {
			JsonObject u = new JsonObject();
			u.addProperty("width", 0);
			u.addProperty("height", 0);
			u.addProperty("device_type", call.str("device_type") == null ? "0" : call.str("device_type"));
			b.add("user_input_json", u);
		}
		touch(me, b);
		if (!isNew) {
			log(me, b, "3");
		}
		return answer(isNew ? "Board created" : "Board saved", view(me, b));
	}

	static int num(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return 0;
		}
		try {
			return (int) Math.round(Double.parseDouble(e.getAsString().trim()));
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	static List<JsonElement> toList(JsonArray a) {
		List<JsonElement> l = new ArrayList<>();
		a.forEach(l::add);
		return l;
	}

	static JsonObject answer(String message, JsonObject item) {
		JsonObject o = ok();
		o.addProperty("message", message);
		o.add("item", item);
		return o;
	}

	private String newBoardId() {
		int max = 200;
		for (JsonElement e : backend.state("boards")) {
			max = Math.max(max, Integer.parseInt(s(e.getAsJsonObject(), "dform_id")));
		}
		return String.valueOf(max + 1);
	}

	private String newPageId() {
		int max = 900;
		for (JsonElement e : backend.state("board_pages")) {
			max = Math.max(max, Integer.parseInt(s(e.getAsJsonObject(), "docpage_Id")));
		}
		return String.valueOf(max + 1);
	}

	private List<JsonObject> pages(String dformId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : backend.state("board_pages")) {
			if (dformId.equals(s(e.getAsJsonObject(), "dform_id"))) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort((a, b) -> Double.compare(Double.parseDouble(s(a, "sortorder")), Double.parseDouble(s(b, "sortorder"))));
		return list;
	}

	private JsonObject pageById(String id) {
		for (JsonElement e : backend.state("board_pages")) {
			if (id != null && id.equals(s(e.getAsJsonObject(), "docpage_Id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private Object pageGet(Backend.Call call) {
		keepSeedFiles();
		if (call.user == null) {
			JsonObject f = fail("not logged in");
			f.addProperty("error", -9);
			return f;
		}
		JsonObject b = board(call.str("dform_id"));
		if (!canSee(me(call), b)) {
			return fail("no such board");
		}
		JsonArray items = new JsonArray();
		for (JsonObject p : pages(s(b, "dform_id"))) {
			items.add(withKeyword(p));
		}
		JsonObject o = ok();
		o.addProperty("itemCount", items.size());
		o.add("items", items);
		return o;
	}

	private Object pageSet(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		String me = me(call);
		JsonObject p = pageById(call.str("docpage_Id"));
		if (call.str("action") != null) {
			// up / down / top / bottom: swap or move the page in its board's order
			if (p == null) {
				return fail("no such page");
			}
			List<JsonObject> list = pages(s(p, "dform_id"));
			List<String> old = new ArrayList<>();
			for (JsonObject q : list) {
				old.add(s(q, "sortorder"));
			}
			int i = list.indexOf(p);
			list.remove(i);
			String action = call.str("action");
			int to = "up".equals(action) ? Math.max(0, i - 1) : "down".equals(action) ? Math.min(list.size(), i + 1)
					: "top".equals(action) ? 0 : list.size();
			list.add(to, p);
			JsonArray changed = new JsonArray();
			for (int k = 0; k < list.size(); k++) {
				JsonObject q = list.get(k);
				String before = s(q, "sortorder");
				q.addProperty("sortorder", String.valueOf(k + 1));
				JsonObject c = new JsonObject();
				c.addProperty("docpage_Id", s(q, "docpage_Id"));
				c.addProperty("sortorder", String.valueOf(k + 1));
				c.addProperty("sortorder_old", before);
				changed.add(c);
			}
			JsonObject o = ok();
			o.add("item", changed);
			return o;
		}
		String dformId = call.str("dform_id") != null ? call.str("dform_id") : s(p, "dform_id");
		JsonObject b = board(dformId);
		if (!canSee(me, b)) {
			return fail("no such board");
		}
		if ("copy".equals(call.str("type"))) {
			if (p == null) {
				return fail("no such page");
			}
			JsonObject copy = p.deepCopy();
			copy.addProperty("docpage_Id", newPageId());
			copy.addProperty("sortorder", String.valueOf(pages(dformId).size() + 1));
			JsonObject style = copy.getAsJsonObject("contenthtml").getAsJsonObject("style");
			style.addProperty("left", num(style.get("left")) + 20);
			style.addProperty("top", num(style.get("top")) + 20);
			backend.state("board_pages").add(copy);
			touch(me, b);
			JsonObject o = answer("Page copied", null);
			o.add("item", copy);
			return o;
		}
		if ("1".equals(call.str("is_submitform")) && p != null) {
			backend.state("board_pages").remove(p);
			touch(me, b);
			log(me, b, "3");
			return answer("Page deleted", null);
		}
		boolean isNew = p == null;
		if (isNew) {
			p = new JsonObject();
			p.addProperty("docpage_Id", newPageId());
			p.addProperty("dform_id", dformId);
			p.addProperty("enter_userid", me);
			p.addProperty("enterdate", now());
			p.addProperty("sortorder", String.valueOf(pages(dformId).size() + 1));
			p.add("contenthtml", new JsonObject());
		}
		if (call.str("dformpage_name") != null) {
			p.addProperty("dformpage_name", call.str("dformpage_name"));
		}
		JsonObject content = p.getAsJsonObject("contenthtml");
		if (call.body.has("contenthtml") && call.body.get("contenthtml").isJsonObject()) {
			JsonObject in = call.body.getAsJsonObject("contenthtml");
			for (String key : in.keySet()) {
				if (!"style".equals(key)) {
					content.add(key, in.get(key));
				}
			}
			if (in.has("style") && in.get("style").isJsonObject()) {
				JsonObject style = content.has("style") ? content.getAsJsonObject("style") : new JsonObject();
				JsonObject st = in.getAsJsonObject("style");
				for (String key : st.keySet()) {
					if (key.equals("left") || key.equals("top") || key.equals("width") || key.equals("height")) {
						style.addProperty(key, num(st.get(key)));
					} else {
						style.add(key, st.get(key));
					}
				}
				content.add("style", style);
			}
		}
		if (!content.has("style")) {
			JsonObject style = new JsonObject();
			style.addProperty("left", 0);
			style.addProperty("top", 0);
			style.addProperty("width", 300);
			style.addProperty("height", 200);
			content.add("style", style);
		}
		if (isNew) {
			// stored once whole: a board or a test reading the state meanwhile sees no page without its style
			synchronized (backend) {
				backend.state("board_pages").add(p);
			}
		}
		if (("newtag".equals(call.str("type")) || "createList".equals(call.str("type"))) && content.has("selectjson")) {
			// a board made under a note tag (the notes board's "+") lists that tag's to-dos and is filed under it
			boolean underTag = noteTags.noteTag(call.str("tagid")) != null;
			content.getAsJsonObject("selectjson").addProperty("tagid", underTag ? noteTags.file(b, call.str("tagid")).get("keywordtagid").getAsString()
					: newTag(me, call.str("listName"), call.str("groupid")));
		}
		touch(me, b);
		log(me, b, "3");
		JsonObject o = answer(isNew ? "Page added" : "Page saved", null);
		o.add("item", p);
		return o;
	}

	/** A to-do list for a new block: as the to-do tags are, a group of the user (named after the list). */
	private String newTag(String me, String name, String groupid) {
		JsonArray groups = backend.state("groups");
		synchronized (backend) {
			int id = 500;
			for (JsonElement e : groups) {
				id = Math.max(id, Integer.parseInt(s(e.getAsJsonObject(), "id")));
			}
			JsonObject g = new JsonObject();
			g.addProperty("id", String.valueOf(id + 1));
			g.addProperty("name", name);
			JsonArray members = new JsonArray();
			members.add(me);
			g.add("members", members);
			groups.add(g);
			return String.valueOf(id + 1);
		}
	}

	/** Favourite (type null), no longer favourite ("delete"), or the user's favourites in a new order ("sort", dform_ids). */
	private Object favourite(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(me(call));
		if ("sort".equals(call.str("type"))) {
			JsonArray ids = call.body.getAsJsonArray("dform_ids");
			for (int i = 0; i < ids.size(); i++) {
				JsonObject b = board(ids.get(i).getAsString());
				if (b != null) {
					b.addProperty("sortorder", String.valueOf(i + 1));
				}
			}
			return answer("Order saved", null);
		}
		JsonObject b = board(call.str("dform_id"));
		if (!canSee(me.getAsString(), b)) {
			return fail("no such board");
		}
		if (!b.has("favourites")) {
			b.add("favourites", new JsonArray());
		}
		JsonArray favs = b.getAsJsonArray("favourites");
		if ("delete".equals(call.str("type"))) {
			favs.remove(me);
			return answer("Removed from favourites", null);
		}
		if (!favs.contains(me)) {
			favs.add(me);
		}
		return answer("Added to favourites", null);
	}

	/** Who read (typeid 2) or edited (typeid 3) a board, newest first. */
	private Object userlog(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		String id = call.str("dform_id");
		String type = call.str("typeid");
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : backend.state("board_userlog")) {
			JsonObject l = e.getAsJsonObject();
			if (id != null && id.equals(s(l, "dform_id")) && (type == null || type.isEmpty() || type.equals(s(l, "logtypeid")))) {
				found.add(0, l);
			}
		}
		JsonArray items = new JsonArray();
		for (JsonObject l : found) {
			items.add(l);
		}
		JsonObject o = page(call, items);
		o.addProperty("itemCount", String.valueOf(items.size()));
		return o;
	}

	/** Marks a board read for the user, or (active "false") ignores it: it leaves the user's notice list. */
	private Object setUser(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		JsonObject b = board(call.str("dform_id"));
		if (!canSee(me(call), b)) {
			return fail("no such board");
		}
		if ("0".equals(call.str("active")) || "false".equals(call.str("active"))) {
			if (!b.has("ignored_by")) {
				b.add("ignored_by", new JsonArray());
			}
			b.getAsJsonArray("ignored_by").add(me(call));
		} else {
			log(me(call), b, "2");
		}
		return ok();
	}

	private List<JsonObject> entries(String playlistId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : backend.state("board_playlist")) {
			JsonObject l = e.getAsJsonObject();
			if (playlistId.equals(s(l, "dform_id")) && !"1".equals(s(l, "isdeleted"))) {
				list.add(l);
			}
		}
		list.sort((a, b) -> Double.compare(Double.parseDouble(s(a, "sortorder")), Double.parseDouble(s(b, "sortorder"))));
		return list;
	}

	/** The boards of a playlist, in order, each with its entry's id, duration and order. */
	private Object playListGet(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		JsonArray items = new JsonArray();
		for (JsonObject l : entries(call.str("dform_id"))) {
			JsonObject b = board(s(l, "play_dform_id"));
			if (canSee(me(call), b)) {
				JsonObject v = view(me(call), b);
				for (String key : new String[]{"docplaylist_Id", "dform_id", "play_dform_id", "playduration", "sortorder"}) {
					v.add(key, l.get(key));
				}
				for (JsonElement c : backend.state("board_corps")) {
					if (isId(s(b, "project_id")) && s(b, "project_id").equals(s(c.getAsJsonObject(), "project_id"))
							|| isId(s(b, "store_id")) && s(b, "store_id").equals(s(c.getAsJsonObject(), "stores_id"))) {
						v.addProperty("view_name", isId(s(b, "project_id")) ? s(c.getAsJsonObject(), "project_name") : s(c.getAsJsonObject(), "stores_name"));
					}
				}
				items.add(v);
			}
		}
		JsonObject o = ok();
		o.addProperty("itemCount", items.size());
		o.add("items", items);
		return o;
	}

	/** Adds a board to a playlist, changes or removes (isdeleted "1") an entry, or orders the entries ("sort", ids). */
	private Object playListSet(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		String playlist = call.str("dform_id");
		if ("sort".equals(call.str("type"))) {
			JsonArray ids = call.body.getAsJsonArray("ids");
			for (int i = 0; i < ids.size(); i++) {
				for (JsonElement e : backend.state("board_playlist")) {
					if (ids.get(i).getAsString().equals(s(e.getAsJsonObject(), "docplaylist_Id"))) {
						e.getAsJsonObject().addProperty("sortorder", String.valueOf(i + 1));
					}
				}
			}
			return answer("Order saved", null);
		}
		JsonObject entry = null;
		for (JsonElement e : backend.state("board_playlist")) {
			JsonObject l = e.getAsJsonObject();
			if (call.str("docplaylist_Id") != null ? call.str("docplaylist_Id").equals(s(l, "docplaylist_Id"))
					: playlist.equals(s(l, "dform_id")) && !"1".equals(s(l, "isdeleted")) && call.str("play_dform_id").equals(s(l, "play_dform_id"))) {
				entry = l;
			}
		}
		if ("1".equals(call.str("isdeleted"))) {
			if (entry == null) {
				return fail("not in the playlist");
			}
			backend.state("board_playlist").remove(entry);
			return answer("Removed from the playlist", null);
		}
		if (entry == null) {
			if (!"2".equals(s(board(playlist), "typeid")) || board(call.str("play_dform_id")) == null) {
				return fail("no such playlist or board");
			}
			entry = new JsonObject();
			entry.addProperty("docplaylist_Id", String.valueOf(Backend.nextId(backend.state("board_playlist"), "docplaylist_Id")));
			entry.addProperty("dform_id", playlist);
			entry.addProperty("play_dform_id", call.str("play_dform_id"));
			entry.addProperty("playduration", "10");
			entry.addProperty("sortorder", String.valueOf(entries(playlist).size() + 1));
			backend.state("board_playlist").add(entry);
		}
		if (call.str("playduration") != null) {
			if (!call.str("playduration").matches("[0-9]+")) {
				return fail("The duration must be a number of seconds");
			}
			entry.addProperty("playduration", call.str("playduration"));
		}
		return answer("Saved", null);
	}

	/** The TVs online for a store or project: each reported its address and port on logging in (state "online_devices"). */
	private Object onlineDevices(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		String store = call.str("store_id"), project = call.str("project_id");
		JsonArray items = new JsonArray();
		for (JsonElement e : backend.state("online_devices")) {
			JsonObject d = e.getAsJsonObject();
			if (isId(store) ? store.equals(s(d, "store_id")) : project != null && project.equals(s(d, "project_id"))) {
				items.add(d);
			}
		}
		JsonObject o = ok();
		o.addProperty("itemCount", items.size());
		o.add("items", items);
		return o;
	}

	/** A to-do block names its list (a group of the user): the page carries that list as its keyword. */
	private JsonObject withKeyword(JsonObject page) {
		JsonObject select = page.getAsJsonObject("contenthtml").getAsJsonObject("selectjson");
		String tag = s(select, "tagid");
		if (tag == null) {
			return page;
		}
		for (JsonElement e : backend.state("groups")) {
			JsonObject g = e.getAsJsonObject();
			if (tag.equals(s(g, "id"))) {
				JsonObject p = page.deepCopy();
				JsonObject k = new JsonObject();
				k.addProperty("formdocid", tag);
				k.addProperty("keywordtagid", tag);
				k.addProperty("keywordcaption", s(g, "name"));
				k.addProperty("groupid", tag);
				k.addProperty("wfstateseq", g.has("board_in_chat") ? 6 : 1);
				p.add("keyword", k);
				return p;
			}
		}
		return page;
	}

	/** The board's to-do list shown in its chat group (wfstateseq 6) or not (1): switched on, the group's chat gets the board's link. */
	private Object toChatGroup(Backend.Call call) {
		if (call.user == null) {
			return fail("not logged in");
		}
		String docId = call.str("docId");
		JsonObject group = null;
		for (JsonElement e : backend.state("groups")) {
			if (docId != null && docId.equals(s(e.getAsJsonObject(), "id"))
					&& e.getAsJsonObject().getAsJsonArray("members").contains(call.user.get("id_user"))) {
				group = e.getAsJsonObject();
			}
		}
		if (group == null) {
			return fail("not a member of this chat");
		}
		if (!"6".equals(call.str("wfstateseq"))) {
			group.remove("board_in_chat");
			return ok();
		}
		group.addProperty("board_in_chat", true);
		// one switch, one note: the request names no board, so it is the one the user opened last of those listing the group
		JsonObject b = null;
		String read = null;
		for (JsonElement e : backend.state("board_pages")) {
			JsonObject select = e.getAsJsonObject().getAsJsonObject("contenthtml").getAsJsonObject("selectjson");
			JsonObject pb = board(s(e.getAsJsonObject(), "dform_id"));
			String pRead = canSee(me(call), pb) ? lastRead(me(call), pb) : null;
			if (docId.equals(s(select, "tagid")) && canSee(me(call), pb) && (b == null || pRead != null && (read == null || pRead.compareTo(read) > 0))) {
				b = pb;
				read = pRead;
			}
		}
		if (b != null) {
			JsonArray notes = backend.state("notes");
			JsonObject note = new JsonObject();
			int id = Backend.nextId(notes, "id");
			note.addProperty("id", String.valueOf(id));
			note.addProperty("docId", docId);
			note.add("userid", call.user.get("id_user"));
			note.add("username", call.user.get("username"));
			note.add("viewUserName", call.user.get("publishedname"));
			note.addProperty("message", s(b, "dform_name") + " " + backend.url() + Backend.ROOT + "/dform_share.php?sn=" + s(b, "dform_sn"));
			note.addProperty("dateTime", now());
			note.addProperty("forumnotetypeid", "1");
			notes.add(note);
		}
		return ok();
	}
}
