// Stand-in server: codes, registration, the other log-ins, server modes, profile and settings.
package com.garrania.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

class AccountHandlers {
	/** How long a sent code stays good. */
	static final long CODE_LIFE_MS = 10 * 60 * 1000;

	private final Backend backend;
	private final Random random = new Random();

	AccountHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
		// a code is sent (kept in "sms_codes", where a run reads it as the user reads the SMS)
		backend.on("/rest_api/user_register.php", call -> codeSent(call, sendCode(call)));
		backend.on("/rest_api/user_getVerifyCode.php", call -> {
			JsonObject row = liveCode(target(call));
			return codeSent(call, row != null ? row : sendCode(call));
		});
		backend.on("/rest_api/user_forgetPassword.php", call -> {
			if (userBy(target(call)) == null) {
				return LoginHandlers.fail("No account with this number or e-mail");
			}
			return codeSent(call, sendCode(call));
		});
		// log in or sign up with the code
		backend.on("/rest_api/user_verifyCode.php", call -> withCode(call, true));
		// register: a new account only
		backend.on("/rest_api/user_verify.php", call -> {
			if (userBy(target(call)) != null) {
				return LoginHandlers.fail("This number or e-mail is already registered");
			}
			return withCode(call, true);
		});
		// forgotten password: log in with the code; the old password no longer holds
		backend.on("/rest_api/user_forgetPassword_verify.php", call -> {
			Object answer = withCode(call, false);
			JsonObject u = userBy(target(call));
			if (u != null && ((JsonObject) answer).get("isSuccess").getAsBoolean()) {
				u.addProperty("password", "");
				((JsonObject) answer).getAsJsonObject("other").addProperty("isSetPassword", false);
			}
			return answer;
		});
		crashLogs();
		// the newest app version of the scope, from "app_versions" ({scopeid, version, file}); its package is served here
		backend.on("/rest_api/getNewVersion.php", call -> {
			JsonObject newest = null;
			for (JsonElement e : backend.state("app_versions")) {
				JsonObject v = e.getAsJsonObject();
				if (v.get("scopeid").getAsString().equals(call.str("scopeid"))
						&& (newest == null || v.get("version").getAsInt() > newest.get("version").getAsInt())) {
					newest = v;
				}
			}
			if (newest == null) {
				return LoginHandlers.fail("No version for this scope");
			}
			if (!newest.has("url")) {
				newest.addProperty("url", backend.storeFile(newest.get("file").getAsString(), ("package " + newest.get("version")).getBytes()));
			}
			JsonObject o = LoginHandlers.ok();
			o.addProperty("need", newest.get("version").getAsInt() > Integer.parseInt(call.str("v")));
			o.add("scopeid", newest.get("scopeid"));
			o.add("googleplayversion", newest.get("version"));
			o.add("googleplayurl", newest.get("url"));
			return o;
		});
		// a new e-mail or phone for the logged-in account, confirmed with a code sent to it
		backend.on("/rest_api/user_identity.php", call -> {
			if (call.user == null) {
				return LoginHandlers.fail("not logged in");
			}
			JsonObject other = userBy(target(call));
			if (other != null && other != call.user) {
				return LoginHandlers.fail("This number or e-mail is already registered");
			}
			return codeSent(call, sendCode(call));
		});
		backend.on("/rest_api/user_identity_verify.php", call -> {
			if (call.user == null) {
				return LoginHandlers.fail("not logged in");
			}
			JsonObject row = liveCode(target(call));
			if (row == null || !row.get("id").getAsString().equals(call.str("verify_id"))
					|| !row.get("code").getAsString().equals(call.str("code"))) {
				return LoginHandlers.fail("Wrong verification code");
			}
			if (row.get("expires").getAsLong() < System.currentTimeMillis()) {
				return LoginHandlers.fail("The verification code has expired");
			}
			call.user.addProperty("email".equals(call.str("signup_method")) ? "email" : "mobile", target(call));
			backend.state("sms_codes").remove(row);
			// the message account under the user's number (no password here, as the log-in's chat account)
			JsonObject icloris = new JsonObject();
			icloris.add("username", call.user.get("mobile"));
			icloris.addProperty("password", "");
			JsonObject o = LoginHandlers.ok();
			o.add("icloris", icloris);
			return o;
		});
		// feedback, kept in "suggestions"
		backend.on("/rest_api/user_setSuggest.php", call -> {
			if (call.user == null || call.str("rmk") == null || call.str("rmk").isEmpty()) {
				return LoginHandlers.fail(call.user == null ? "not logged in" : "Write your feedback first");
			}
			JsonObject row = new JsonObject();
			row.add("userid", call.user.get("id_user"));
			row.addProperty("rmk", call.str("rmk"));
			row.addProperty("type", call.str("type"));
			backend.state("suggestions").add(row);
			JsonObject o = LoginHandlers.ok();
			o.addProperty("status", 1);
			return o;
		});
		// a user's hobby labels, kept in "user_tags" ({userid, keywordcaption, keywordtagid})
		backend.on("/rest_api/tags_get.php", call -> {
			String who = call.str("userid") != null ? call.str("userid") : call.user == null ? null : call.user.get("id_user").getAsString();
			com.google.gson.JsonArray items = new com.google.gson.JsonArray();
			for (JsonElement e : backend.state("user_tags")) {
				if (e.getAsJsonObject().get("userid").getAsString().equals(who)) {
					items.add(e);
				}
			}
			JsonObject o = LoginHandlers.ok();
			o.add("items", items);
			return o;
		});
		// a user's hobby labels changed: captions added (each given a new id), ids removed
		backend.on("/rest_api/tags_setObject.php", call -> {
			String who = call.str("userid");
			if (call.user == null || !call.user.get("id_user").getAsString().equals(who)) {
				return LoginHandlers.fail(call.user == null ? "not logged in" : "not your labels");
			}
			synchronized (backend) {
				com.google.gson.JsonArray tags = backend.state("user_tags");
				int id = 900;
				for (JsonElement e : tags) {
					id = Math.max(id, Integer.parseInt(e.getAsJsonObject().get("keywordtagid").getAsString()));
				}
				for (JsonElement c : call.body.getAsJsonArray("add_keywordcaptions")) {
					JsonObject row = new JsonObject();
					row.addProperty("userid", who);
					row.add("keywordcaption", c);
					row.addProperty("keywordtagid", String.valueOf(++id));
					tags.add(row);
				}
				for (JsonElement r : call.body.getAsJsonArray("remove_keywordtagids")) {
					for (JsonElement e : tags.deepCopy()) {
						if (e.getAsJsonObject().get("keywordtagid").equals(r) && e.getAsJsonObject().get("userid").getAsString().equals(who)) {
							tags.remove(e);
						}
					}
				}
			}
			return LoginHandlers.ok();
		});
		// the profile picture (setType backgroundPicture: the background) sent as base64: stored, served, kept in the profile
		backend.on("/rest_api/setUserProfilePicture_base64.php", call -> {
			if (call.user == null || call.str("imageData") == null) {
				return LoginHandlers.fail(call.user == null ? "not logged in" : "no picture");
			}
			String url = backend.storeFile(call.query.get("fileName"), java.util.Base64.getMimeDecoder().decode(call.str("imageData")));
			if (!call.user.has("profile")) {
				call.user.add("profile", new JsonObject());
			}
			call.user.getAsJsonObject("profile").addProperty("backgroundPicture".equals(call.query.get("setType")) ? "backgroundPicture" : "profilePicture", url);
			JsonObject o = LoginHandlers.ok();
			o.addProperty("url", url);
			return o;
		});
		// the profile: what setUserAccountProfile wrote (kept in the user's "profile"), over the account's own fields
		backend.on("/rest_api/getUserAccountProfile.php", call -> {
			if (call.user == null) {
				JsonObject o = LoginHandlers.fail("not logged in");
				o.addProperty("error", -9);
				return o;
			}
			JsonObject o = LoginHandlers.ok();
			o.add("profile", profile(call.user));
			o.add("profilePicture", profile(call.user).get("profilePicture"));
			return o;
		});
		backend.on("/rest_api/setUserAccountProfile.php", call -> {
			if (call.user == null) {
				return LoginHandlers.fail("not logged in");
			}
			if (!call.user.has("profile")) {
				call.user.add("profile", new JsonObject());
			}
			for (String key : call.body.keySet()) {
				if (!call.body.get(key).isJsonNull() && !key.equals("id_user")) {
					call.user.getAsJsonObject("profile").add(key, call.body.get(key));
				}
			}
			return LoginHandlers.ok();
		});
		social("wx", "wx_openid", "code", "wx_codes", "/rest_api/wx_login.php", "/rest_api/wx_signup.php", "/rest_api/wx_signupVerify.php");
		social("fb", "fb_user_id", "token", "fb_tokens", "/rest_api/fb_login.php", "/rest_api/fb_signup.php", "/rest_api/fb_signupVerify.php");
		backend.on("/rest_api/user_cancellation.php", call -> {
			if (call.user == null) {
				return LoginHandlers.fail("not logged in");
			}
			String me = call.user.get("id_user").getAsString();
			call.user.addProperty("cancelled", true);
			backend.sessions.values().removeIf(me::equals);
			JsonObject o = LoginHandlers.ok();
			o.addProperty("message", "Your account has been cancelled");
			return o;
		});
		// a web (PC) log-in of the user: the newest of "pc_sessions"
		backend.on("/rest_api/loginDeviceInfo.php", call -> {
			if (call.user == null) {
				return LoginHandlers.fail("not logged in");
			}
			JsonObject o = LoginHandlers.ok();
			o.addProperty("login", false);
			for (JsonElement e : backend.state("pc_sessions")) {
				if (e.getAsJsonObject().get("id_user").equals(call.user.get("id_user"))) {
					o.addProperty("login", true);
					o.add("sessionid", e.getAsJsonObject().get("session_id"));
				}
			}
			return o;
		});
		// the server modes offered on the login screen, kept in "app_modes" ({modename, modetype, domainname})
		backend.on("/rest_api/getAppMode.php", call -> {
			JsonObject o = LoginHandlers.ok();
			o.add("items", backend.state("app_modes"));
			return o;
		});
		// the user's web (PC) sessions, kept in "pc_sessions" ({session_id, id_user}), end here
		backend.on("/rest_api/logout_sessionid.php", call -> {
			if (call.user == null) {
				return LoginHandlers.fail("not logged in");
			}
			String me = call.user.get("id_user").getAsString();
			for (JsonElement e : backend.state("pc_sessions").deepCopy()) {
				if (e.getAsJsonObject().get("id_user").getAsString().equals(me)) {
					backend.sessions.remove(e.getAsJsonObject().get("session_id").getAsString());
					backend.state("pc_sessions").remove(e);
				}
			}
			return LoginHandlers.ok();
		});
		backend.on("/rest_api/changePassword.php", call -> {
			if (call.user == null) {
				return LoginHandlers.fail("not logged in");
			}
			String old = call.str("old_password");
			if (LoginHandlers.hasPassword(call.user) && !call.user.get("password").getAsString().equals(old)) {
				return LoginHandlers.fail("The old password is wrong");
			}
			String pwd = call.str("new_password");
			if (pwd == null || pwd.isEmpty() || !pwd.equals(call.str("confirm_password"))) {
				return LoginHandlers.fail("The new passwords do not match");
			}
			call.user.addProperty("password", pwd);
			return LoginHandlers.ok();
		});
	}

	private void crashLogs() {
		// not under Backend.ROOT: the shop's API keeps the logs
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi2/insert_crash_log", call -> {
			JsonObject o = new JsonObject();
			boolean good = call.str("log_name") != null && call.str("log_content") != null && !call.str("log_content").isEmpty();
			if (good) {
				JsonObject row = new JsonObject();
				for (String key : new String[]{"userid", "log_name", "app_version", "log_content", "crash_date"}) {
					row.addProperty(key, call.str(key));
				}
				backend.state("crash_logs").add(row);
			}
			o.addProperty("isSuccess", good);
			o.addProperty("status", good ? 1 : 0);
			return o;
		});
	}

	/**
	 * WeChat / Facebook: the SDK's answer (a code or a token) stands for an account of that service;
	 * "wx_codes" / "fb_tokens" ({code or token, id}) play that service's server. A bound id logs in
	 * (status 34); an unbound one is kept for the session (status 3) until it is bound to a phone or
	 * an e-mail with a code.
	 */
	private void social(String type, String field, String answerKey, String table, String loginPath, String codePath, String bindPath) {
		backend.on(loginPath, call -> {
			String id = null;
			for (JsonElement e : backend.state(table)) {
				if (e.getAsJsonObject().get(answerKey).getAsString().equals(call.str(answerKey))) {
					id = e.getAsJsonObject().get("id").getAsString();
				}
			}
			if (id == null) {
				return LoginHandlers.fail("The " + type + " sign-in was not accepted");
			}
			String session = call.query.get("session_id");
			for (JsonElement e : backend.users()) {
				if (id.equals(str(e.getAsJsonObject(), field))) {
					return socialLogin(LoginHandlers.loggedIn(backend, session, e.getAsJsonObject()));
				}
			}
			JsonObject pending = new JsonObject();
			pending.addProperty("session_id", session);
			pending.addProperty("type", type);
			pending.addProperty("id", id);
			backend.state("social_pending").add(pending);
			JsonObject o = LoginHandlers.ok();
			o.addProperty("status", "3");
			return o;
		});
		backend.on(codePath, call -> {
			JsonObject o = (JsonObject) codeSent(call, sendCode(call));
			o.addProperty("status", "email".equals(call.str("signup_method")) ? "30" : "31");
			return o;
		});
		backend.on(bindPath, call -> {
			JsonObject pending = null;
			for (JsonElement e : backend.state("social_pending")) {
				if (e.getAsJsonObject().get("session_id").getAsString().equals(call.query.get("session_id"))
						&& e.getAsJsonObject().get("type").getAsString().equals(type)) {
					pending = e.getAsJsonObject();
				}
			}
			if (pending == null) {
				return LoginHandlers.fail("Sign in with " + type + " first");
			}
			JsonObject answer = (JsonObject) withCode(call, true);
			if (!answer.get("isSuccess").getAsBoolean()) {
				JsonObject o = LoginHandlers.fail(answer.get("message").getAsString());
				o.add("login", answer);
				return o;
			}
			userBy(target(call)).add(field, pending.get("id"));
			backend.state("social_pending").remove(pending);
			return socialLogin(answer);
		});
	}

	private static JsonObject socialLogin(JsonObject login) {
		JsonObject o = LoginHandlers.ok();
		o.addProperty("status", "34");
		o.add("login", login);
		return o;
	}

	static JsonObject profile(JsonObject u) {
		JsonObject p = new JsonObject();
		p.add("id_user", u.get("id_user"));
		p.add("username", u.get("publishedname"));
		p.add("publishedname", u.get("publishedname"));
		p.add("personalemail", u.get("email"));
		p.add("mobilenum", u.get("mobile"));
		if (u.has("profile")) {
			for (String key : u.getAsJsonObject("profile").keySet()) {
				p.add(key, u.getAsJsonObject("profile").get(key));
			}
		}
		return p;
	}

	/** The phone number or e-mail a code request or a log-in by code names. */
	static String target(Backend.Call call) {
		String email = call.str("email");
		return "email".equals(call.str("signup_method")) || (call.str("mobile") == null && email != null)
				? email : call.str("mobile");
	}

	JsonObject userBy(String target) {
		for (JsonElement e : backend.users()) {
			JsonObject u = e.getAsJsonObject();
			if (target != null && (target.equals(str(u, "mobile")) || target.equalsIgnoreCase(str(u, "email")))) {
				return u;
			}
		}
		return null;
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private JsonObject sendCode(Backend.Call call) {
		String target = target(call);
		backend.state("sms_codes").remove(liveCode(target));
		JsonObject row = new JsonObject();
		row.addProperty("id", String.valueOf(100000 + random.nextInt(900000)));
		row.addProperty("target", target);
		row.addProperty("code", String.valueOf(100000 + random.nextInt(900000)));
		row.addProperty("expires", System.currentTimeMillis() + CODE_LIFE_MS);
		backend.state("sms_codes").add(row);
		return row;
	}

	/** The last code sent to the target, null if none was. */
	private JsonObject liveCode(String target) {
		JsonObject last = null;
		for (JsonElement e : backend.state("sms_codes")) {
			if (e.getAsJsonObject().get("target").getAsString().equals(target)) {
				last = e.getAsJsonObject();
			}
		}
		return last;
	}

	private Object codeSent(Backend.Call call, JsonObject row) {
		if (target(call) == null || target(call).isEmpty()) {
			return LoginHandlers.fail("Enter a phone number or an e-mail");
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("status", "57");
		o.add("id", row.get("id"));
		o.addProperty("message", "The code has been sent to " + target(call));
		return o;
	}

	/** Checks the code; then logs in the account of the target, made first when signUp allows. */
	private Object withCode(Backend.Call call, boolean signUp) {
		String session = call.query.get("session_id");
		String target = target(call);
		JsonObject row = liveCode(target);
		if (session == null || !backend.sessions.containsKey(session)) {
			return LoginHandlers.fail("Session expired");
		}
		if (row == null || !row.get("code").getAsString().equals(call.str("code"))) {
			return LoginHandlers.fail("Wrong verification code");
		}
		if (row.get("expires").getAsLong() < System.currentTimeMillis()) {
			return LoginHandlers.fail("The verification code has expired");
		}
		JsonObject u = userBy(target);
		if (u == null && !signUp) {
			return LoginHandlers.fail("No account with this number or e-mail");
		}
		if (u != null && u.has("cancelled")) {
			return LoginHandlers.fail("This account has been cancelled");
		}
		if (u == null) {
			u = new JsonObject();
			int max = 0;
			for (JsonElement e : backend.users()) {
				max = Math.max(max, e.getAsJsonObject().get("id_user").getAsInt());
			}
			u.addProperty("id_user", String.valueOf(max + 1));
			u.addProperty("username", target);
			u.addProperty("password", "");
			u.addProperty("publishedname", target);
			u.addProperty("mobile", target.contains("@") ? "" : target);
			u.addProperty("email", target.contains("@") ? target : "");
			backend.users().add(u);
		}
		backend.state("sms_codes").remove(row);
		return LoginHandlers.loggedIn(backend, session, u);
	}
}
