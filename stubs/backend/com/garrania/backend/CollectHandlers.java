// Stand-in server: favourites ("favourites": a user's posts, goods and stores) and browsing history
// ("history": the posts a user opened, written by NewsHandlers when a post's detail is fetched).
package com.garrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class CollectHandlers {
	private final Backend backend;

	CollectHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
		backend.on("/rest_api/favourite_add.php", this::addFavourite);
		backend.on("/rest_api/favourites_get.php", call -> list(call, "favourites"));
		backend.on("/rest_api/favourites_delete.php", this::deleteFavourite);
		backend.on("/rest_api/history_get.php", call -> list(call, "history"));
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private JsonObject post(String docId) {
		for (JsonElement e : backend.state("news_posts")) {
			if (e.getAsJsonObject().get("formdocid").getAsString().equals(docId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The row of a user's list (favourite or history) for a post, with the post as the lists show it. */
	JsonObject feedRow(String idUser, String docId) {
		JsonObject p = post(docId);
		if (p == null) {
			return null;
		}
		JsonObject feed = new JsonObject();
		for (String key : new String[]{"formdocid", "msubject", "appid", "senderid"}) {
			feed.add(key, p.get(key));
		}
		feed.add("sender_name", backend.user(str(p, "senderid")).get("publishedname"));
		JsonObject row = new JsonObject();
		row.addProperty("reader_userid", idUser);
		row.addProperty("wfformdocid", docId);
		row.addProperty("enterdate", NewsHandlers.now());
		row.addProperty("newsfeedtype", "feeds");
		row.add("feed", feed);
		return row;
	}

	/** Adds a row to a user's list under a new id, first removing an older row of the same post. */
	void add(String key, JsonObject row) {
		JsonArray rows = backend.state(key);
		synchronized (backend) {
			int id = 1;
			for (JsonElement e : rows.deepCopy()) {
				JsonObject o = e.getAsJsonObject();
				id = Math.max(id, o.get("id").getAsInt() + 1);
				if (str(row, "reader_userid").equals(str(o, "reader_userid")) && str(row, "wfformdocid") != null
						&& str(row, "wfformdocid").equals(str(o, "wfformdocid"))) {
					rows.remove(o);
				}
			}
			row.addProperty("id", String.valueOf(id));
			rows.add(row);
		}
	}

	private Object addFavourite(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject item = call.body.has("item") ? call.body.getAsJsonObject("item") : new JsonObject();
		String me = call.user.get("id_user").getAsString();
		JsonObject row;
		if (str(item, "wfformdocid") != null) {
			row = feedRow(me, str(item, "wfformdocid"));
			if (row == null) {
				return LoginHandlers.fail("no such post");
			}
		} else if (str(item, "goods_id") != null || str(item, "stores_id") != null) {
			row = new JsonObject();
			row.addProperty("reader_userid", me);
			row.addProperty("enterdate", NewsHandlers.now());
			row.addProperty("newsfeedtype", str(item, "goods_id") != null ? "goods" : "stores");
			for (String key : new String[]{"goods_id", "goods_itemid", "stores_id"}) {
				row.add(key, item.get(key));
			}
		} else {
			return LoginHandlers.fail("nothing to add");
		}
		add("favourites", row);
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", "ok");
		return o;
	}

	/** A user's rows of the list, newest first, of the type asked ("all_type", "goods", "stores", "feeds"). */
	private Object list(Backend.Call call, String key) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String type = call.str("search_type");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : backend.state(key)) {
			JsonObject o = e.getAsJsonObject();
			if (call.user.get("id_user").getAsString().equals(str(o, "reader_userid"))
					&& (type == null || "all_type".equals(type) || type.equals(str(o, "newsfeedtype")))) {
				rows.add(o);
			}
		}
		rows.sort(Comparator.comparing((JsonObject o) -> str(o, "enterdate")).thenComparing(o -> o.get("id").getAsInt()).reversed());
		JsonArray items = new JsonArray();
		rows.forEach(items::add);
		JsonObject o = LoginHandlers.ok();
		o.addProperty("itemCount", String.valueOf(items.size()));
		o.addProperty("itemIndexMin", "0");
		o.add("items", items);
		return o;
	}

	private Object deleteFavourite(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonArray ids = call.body.has("ids") && call.body.get("ids").isJsonArray() ? call.body.getAsJsonArray("ids") : new JsonArray();
		if (call.str("id") != null) {
			ids.add(call.str("id"));
		}
		boolean any = false;
		JsonArray rows = backend.state("favourites");
		for (int i = rows.size() - 1; i >= 0; i--) {
			JsonObject o = rows.get(i).getAsJsonObject();
			if (ids.contains(o.get("id")) && call.user.get("id_user").getAsString().equals(str(o, "reader_userid"))) {
				rows.remove(i);
				any = true;
			}
		}
		return any ? LoginHandlers.ok() : LoginHandlers.fail("no such favourite");
	}
}
