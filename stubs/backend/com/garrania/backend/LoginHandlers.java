// Stand-in server: sessions, log-in, the user's regular update with the company's tab list, and the
// unread counters of the main screen.
package com.garrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class LoginHandlers {
	private final Backend backend;

	LoginHandlers(Backend backend) {
		this.backend = backend;
	}

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("isSuccess", true);
		return o;
	}

	static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("isSuccess", false);
		o.addProperty("message", message);
		return o;
	}

	void register() {
		backend.on("/rest_api/create_session.php", call -> {
			JsonObject o = ok();
			o.addProperty("session_id", backend.newSession());
			return o;
		});
		backend.on("/rest_api/login.php", this::login);
		backend.on("/rest_api/isSetPassword.php", call -> {
			JsonObject o = ok();
			o.addProperty("isSetPassword", call.user != null && hasPassword(call.user));
			return o;
		});
		backend.on("/rest_api/user_regular_update.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			if (call.str("clientid") != null) { // the device's push token, where pushes for the user go
				call.user.addProperty("clientid", call.str("clientid"));
			}
			JsonObject o = ok();
			o.addProperty("ismerchant", false);
			o.addProperty("mainurl", backend.url() + backend.seed.getAsJsonObject("company").get("mainpage").getAsString());
			o.add("tabbars", tabbars());
			return o;
		});
		backend.on("/rest_api/getUserTabbars.php", call -> {
			JsonObject o = ok();
			o.add("tabbars", tabbars());
			return o;
		});
		backend.on("/rest_api/get_all_unread_unseen_count.php", call -> call.user == null ? fail("not logged in") : ok());
		backend.on("/rest_api/logout.php", call -> {
			backend.sessions.remove(call.query.get("session_id"));
			return ok();
		});
	}

	private Object login(Backend.Call call) {
		String session = call.query.get("session_id");
		String name = call.str("userName");
		for (JsonElement e : backend.users()) {
			JsonObject u = e.getAsJsonObject();
			if (u.get("username").getAsString().equals(name)
					&& u.get("password").getAsString().equals(call.str("password"))
					&& session != null && backend.sessions.containsKey(session)) {
				if (u.has("cancelled")) {
					return fail("This account has been cancelled");
				}
				return loggedIn(backend, session, u);
			}
		}
		return fail("Wrong username or password");
	}

	/** Logs the session in as the user and answers what every log-in path answers. */
	static JsonObject loggedIn(Backend backend, String session, JsonObject u) {
		backend.sessions.put(session, u.get("id_user").getAsString());
		JsonObject user = new JsonObject();
		for (String key : new String[]{"id_user", "username", "publishedname"}) {
			user.add(key, u.get(key));
		}
		user.add("loginname", u.get("username"));
		user.add("mobilenum", u.get("mobile"));
		user.add("personalemail", u.get("email"));
		user.add("wx_openid", u.get("wx_openid"));
		user.add("fb_user_id", u.get("fb_user_id"));
		JsonObject other = new JsonObject();
		other.addProperty("session_id", session);
		other.add("user", user);
		other.addProperty("isSetPassword", hasPassword(u));
		JsonObject header = new JsonObject();
		header.addProperty("header_title", backend.seed.getAsJsonObject("company").get("name").getAsString());
		header.addProperty("header_background_color", "#1E88E5");
		header.addProperty("header_title_text_color", "#FFFFFF");
		other.add("native_header", header);
		JsonObject im = new JsonObject();
		im.addProperty("host", "127.0.0.1");
		im.addProperty("port", "5222");
		im.addProperty("domain", "localhost");
		im.add("username", u.get("username"));
		im.addProperty("psasword", "");
		JsonObject o = ok();
		o.addProperty("user_login_sn", Integer.toHexString(session.hashCode()));
		o.add("other", other);
		o.add("prosodyim", im);
		return o;
	}

	static boolean hasPassword(JsonObject u) {
		return u.has("password") && !u.get("password").getAsString().isEmpty();
	}

	private JsonArray tabbars() {
		JsonArray list = new JsonArray();
		for (JsonElement type : backend.seed.getAsJsonObject("company").getAsJsonArray("tabbars")) {
			JsonObject t = new JsonObject();
			t.add("type", type);
			list.add(t);
		}
		return list;
	}
}
