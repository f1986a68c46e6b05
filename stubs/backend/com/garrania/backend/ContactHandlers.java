// Stand-in server: contacts, friends, friend requests and chat groups.
// State: "corp_staff" (who works in which company), "friends" (pairs a/b), "friend_requests"
// (from, to, message, status 0 waiting / 1 accepted / 2 refused), "remarks" (a user's name for
// another), "blacklist"; chat groups live in "groups" (members, admins, owner), private chats there too.
package com.garrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.garrania.backend.LoginHandlers.fail;
import static com.garrania.backend.LoginHandlers.ok;

class ContactHandlers {
	private final Backend backend;

	ContactHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
		// the companies the user works in
		backend.on("/rest_api/getUserCorp.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			JsonObject company = backend.seed.getAsJsonObject("company");
			JsonArray items = new JsonArray();
			if (staffOf(company.get("id").getAsString()).contains(id(call.user))) {
				JsonObject c = new JsonObject();
				c.add("project_id", company.get("id"));
				c.add("project_name", company.get("name"));
				items.add(c);
			}
			JsonObject o = ok();
			o.add("items", items);
			return o;
		});
		// the colleagues of one company
		backend.on("/rest_api/getUserCorpStaffV2.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			String pid = call.str("project_id");
			JsonArray items = new JsonArray();
			for (JsonElement e : backend.state("corp_staff")) {
				JsonObject s = e.getAsJsonObject();
				if (s.get("project_id").getAsString().equals(pid)) {
					JsonObject m = member(call.user, s.get("id_user").getAsString());
					m.addProperty("project_id", pid);
					m.add("postname", s.get("postname"));
					items.add(m);
				}
			}
			JsonObject o = ok();
			o.addProperty("itemCount", items.size());
			o.add("items", items);
			return o;
		});
		// the chat groups of the user with their members
		backend.on("/rest_api/contactsFromChatGroupV2.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			JsonArray list = new JsonArray();
			for (JsonObject g : groupsOf(id(call.user))) {
				if (isPrivate(g) || isFileRoom(g)) {
					continue;
				}
				JsonObject c = new JsonObject();
				c.add("project_id", g.get("id"));
				c.add("formdocid", g.get("id"));
				c.add("project_name", g.get("name"));
				c.add("groupname", g.get("name"));
				JsonArray members = new JsonArray();
				for (JsonElement id : g.getAsJsonArray("members")) {
					JsonObject m = member(call.user, id.getAsString());
					m.add("project_id", g.get("id"));
					members.add(m);
				}
				c.add("list", members);
				c.addProperty("membersNum", members.size());
				list.add(c);
			}
			JsonObject o = ok();
			o.add("corp_list", list);
			return o;
		});
		// the user's friends (getContactNewV2; the phone's contacts sent along are not matched here)
		backend.on("/rest_api/searchNonFdUsersByContactsV2.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			JsonArray items = new JsonArray();
			for (String id : friendsOf(id(call.user))) {
				JsonObject u = backend.user(id), c = new JsonObject();
				c.addProperty("id_user", id);
				c.add("username", u.get("username"));
				c.add("publishedname", u.get("publishedname"));
				c.add("viewUserName", u.get("publishedname"));
				c.add("mobilenum", u.get("mobile"));
				c.add("personalemail", u.get("email"));
				c.addProperty("isFriend", true);
				c.addProperty("your_name", remark(id(call.user), id));
				JsonObject chat = privateChat(id(call.user), id, false);
				if (chat != null) {
					c.add("docId", chat.get("id"));
				}
				items.add(c);
			}
			JsonObject o = ok();
			o.addProperty("itemCount", String.valueOf(items.size()));
			o.add("items", items);
			return o;
		});
		// which devices the users are logged in on: the users with a session here use the app
		backend.on("/rest_api/userDeviceInfo.php", call -> {
			JsonArray items = new JsonArray();
			if (call.body.has("userids")) {
				for (JsonElement id : call.body.getAsJsonArray("userids")) {
					if (backend.sessions.containsValue(id.getAsString())) {
						JsonObject d = new JsonObject();
						d.add("userid", id);
						d.addProperty("devicetype_id", "0");
						d.addProperty("client_os", "android");
						items.add(d);
					}
				}
			}
			JsonObject o = ok();
			o.add("items", items);
			return o;
		});
		// the private chat with a user, made on first use (getDocIdByUserid)
		backend.on("/rest_api/addPrivateChat.php", call -> {
			String other = call.str("userid");
			if (call.user == null || other == null || backend.user(other) == null) {
				return fail("no such user");
			}
			JsonObject o = ok();
			o.add("formdocid", privateChat(id(call.user), other, true).get("id"));
			return o;
		});
		// another user's profile as the user sees it (getOtherUserAccount and its two other typed views)
		backend.on("/rest_api/getOtherUserAccountProfile.php", call -> {
			JsonObject u = call.str("userid") == null ? null : backend.user(call.str("userid"));
			if (call.user == null || u == null) {
				return fail("no such user");
			}
			String other = u.get("id_user").getAsString();
			JsonObject p = new JsonObject();
			p.addProperty("id_user", other);
			p.add("username", u.get("username"));
			p.add("publishedname", u.get("publishedname"));
			p.add("mobilenum", u.get("mobile"));
			p.add("personalemail", u.get("email"));
			p.addProperty("rmk_name", remark(id(call.user), other));
			p.addProperty("isfriend", friendsOf(id(call.user)).contains(other));
			p.addProperty("friendCount", friendsOf(other).size());
			// the follows kept by setFollow ({from, to}): whether the user follows this one, and the counts
			int followCount = 0, fansCount = 0;
			boolean followed = false;
			for (JsonElement e : backend.state("follows")) {
				JsonObject f = e.getAsJsonObject();
				followCount += other.equals(f.get("from").getAsString()) ? 1 : 0;
				fansCount += other.equals(f.get("to").getAsString()) ? 1 : 0;
				followed |= other.equals(f.get("to").getAsString()) && id(call.user).equals(f.get("from").getAsString());
			}
			p.addProperty("followed", followed);
			p.addProperty("followCount", followCount);
			p.addProperty("fansCount", fansCount);
			// the user's hobby labels ("user_tags", as tags_get answers them)
			JsonArray tags = new JsonArray();
			for (JsonElement e : backend.state("user_tags")) {
				if (other.equals(e.getAsJsonObject().get("userid").getAsString())) {
					JsonObject t = new JsonObject();
					t.add("keywordcaption", e.getAsJsonObject().get("keywordcaption"));
					t.add("keywordtagid", e.getAsJsonObject().get("keywordtagid"));
					tags.add(t);
				}
			}
			p.add("tags", tags);
			// the private chat to write to from the profile, made on first use as addPrivateChat does (none with oneself)
			JsonObject chat = other.equals(id(call.user)) ? null : privateChat(id(call.user), other, true);
			if (chat != null) {
				p.add("docId", chat.get("id"));
			}
			JsonObject o = ok();
			o.add("profile", p);
			o.add("images", new JsonArray());
			return o;
		});
		// the user's own name for another user (updateRmkName); an empty one removes it
		backend.on("/rest_api/setContact_rmkName.php", call -> {
			String other = call.str("userid");
			if (call.user == null || other == null || backend.user(other) == null) {
				return fail("no such user");
			}
			JsonArray remarks = backend.state("remarks");
			synchronized (remarks) {
				for (int i = remarks.size() - 1; i >= 0; i--) {
					JsonObject r = remarks.get(i).getAsJsonObject();
					if (r.get("owner").getAsString().equals(id(call.user)) && r.get("userid").getAsString().equals(other)) {
						remarks.remove(i);
					}
				}
				String name = call.str("rmk") == null ? "" : call.str("rmk").trim();
				if (!name.isEmpty()) {
					JsonObject r = new JsonObject();
					r.addProperty("owner", id(call.user));
					r.addProperty("userid", other);
					r.addProperty("name", name);
					remarks.add(r);
				}
			}
			return ok();
		});
		// blocking a user (userid) or, with deleted "0", unblocking
		backend.on("/rest_api/user_blacklist.php", call -> {
			String other = call.str("userid");
			if (call.user == null || other == null || backend.user(other) == null) {
				return fail("no such user");
			}
			JsonArray black = backend.state("blacklist");
			synchronized (black) {
				for (int i = black.size() - 1; i >= 0; i--) {
					JsonObject b = black.get(i).getAsJsonObject();
					if (b.get("owner").getAsString().equals(id(call.user)) && b.get("userid").getAsString().equals(other)) {
						black.remove(i);
					}
				}
				if (!call.body.has("deleted")) {
					JsonObject b = new JsonObject();
					b.addProperty("owner", id(call.user));
					b.addProperty("userid", other);
					black.add(b);
				}
			}
			JsonObject o = ok();
			o.add("items", new JsonArray());
			return o;
		});
		// with a docId: members added to that group by one of its members; without: a new group of the
		// user and the picked users, named after them unless a name is sent, the user its owner and admin;
		// appid 9 without users: the user's own file-transfer room, made the first time, the same one after
		backend.on("/rest_api/addMembersToChatGroupV2.php", call -> {
			boolean files = "9".equals(call.str("appid")) && !call.body.has("users");
			if (call.user == null || !call.body.has("users") && !files) {
				return fail("not logged in");
			}
			String docId = call.str("docId");
			JsonArray groups = backend.state("groups");
			JsonObject g;
			synchronized (groups) {
				if (docId != null) {
					g = group(docId);
					if (g == null || isPrivate(g) || !g.getAsJsonArray("members").contains(call.user.get("id_user"))) {
						return fail("not a member of this group");
					}
				} else {
					for (JsonElement e : files ? groups : new JsonArray()) {
						if ("9".equals(str(e.getAsJsonObject(), "appid")) && call.user.get("id_user").equals(e.getAsJsonObject().get("owner"))) {
							JsonObject o = ok();
							o.add("docId", e.getAsJsonObject().get("id"));
							return o;
						}
					}
					g = new JsonObject();
					g.addProperty("id", String.valueOf(nextId(groups, 700)));
					if (files) {
						g.addProperty("appid", "9");
					}
					JsonArray members = new JsonArray();
					members.add(call.user.get("id_user"));
					g.add("members", members);
					g.add("owner", call.user.get("id_user"));
					JsonArray admins = new JsonArray();
					admins.add(call.user.get("id_user"));
					g.add("admins", admins);
				}
				for (JsonElement e : files ? new JsonArray() : call.body.getAsJsonArray("users")) {
					JsonElement id = e.getAsJsonObject().get("userid");
					if (id != null && backend.user(id.getAsString()) != null && !g.getAsJsonArray("members").contains(id)) {
						g.getAsJsonArray("members").add(id);
					}
				}
				if (docId == null) {
					List<String> names = new ArrayList<>();
					for (JsonElement id : g.getAsJsonArray("members")) {
						names.add(backend.user(id.getAsString()).get("publishedname").getAsString());
					}
					String name = call.str("publishedname");
					g.addProperty("name", name != null && !name.trim().isEmpty() ? name.trim() : String.join(", ", names));
					groups.add(g);
				}
			}
			JsonObject o = ok();
			o.add("docId", g.get("id"));
			return o;
		});
		// the group chats the user is in
		backend.on("/rest_api/getUsersGroupChatList.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			JsonArray list = new JsonArray();
			for (JsonObject g : groupsOf(id(call.user))) {
				if (!isPrivate(g) && !isFileRoom(g)) {
					JsonObject r = new JsonObject();
					r.add("docId", g.get("id"));
					r.add("publishedname", g.get("name"));
					r.add("userName", g.get("name"));
					list.add(r);
				}
			}
			JsonObject o = ok();
			o.add("totalList", list);
			return o;
		});
		// a group's settings and members as the user sees them; also what ChatHandlers answered here
		// (msubject, ismember, messagelife, list of id_user/username/isadmin)
		backend.on("/rest_api/getMembersFromChatGroupV2.php", call -> {
			JsonObject g = call.user == null ? null : group(call.str("docId"));
			if (g == null || !g.getAsJsonArray("members").contains(call.user.get("id_user"))) {
				return fail("not a member of this chat");
			}
			return groupInfo(g, id(call.user));
		});
		// name, introduction, message life, open state and admins, by the owner or an admin; or, alone,
		// the member's own pin to the top
		backend.on("/rest_api/setToChatGroup.php", call -> {
			JsonObject g = call.user == null ? null : group(call.str("docId"));
			if (g == null || !g.getAsJsonArray("members").contains(call.user.get("id_user"))) {
				return fail("not a member of this chat");
			}
			boolean settings = call.body.has("adminUsers");
			for (String key : new String[]{"publishedname", "selfdesc", "messagelife", "wfstateseq"}) {
				settings |= call.str(key) != null;
			}
			if (!settings && call.body.has("ispin")) {
				// pinning the chat to the top is each member's own choice
				if (!g.has("pinned")) {
					g.add("pinned", new JsonArray());
				}
				g.getAsJsonArray("pinned").remove(call.user.get("id_user"));
				if (call.body.get("ispin").getAsBoolean()) {
					g.getAsJsonArray("pinned").add(call.user.get("id_user"));
				}
				return groupInfo(g, id(call.user));
			}
			if ("0".equals(role(g, id(call.user)))) {
				return fail("only the owner or an admin can change the group");
			}
			for (String key : new String[]{"publishedname", "selfdesc", "messagelife", "wfstateseq"}) {
				if (call.str(key) != null) {
					g.addProperty("publishedname".equals(key) ? "name" : key, call.str(key));
				}
			}
			if (call.body.has("adminUsers")) {
				for (JsonElement e : call.body.getAsJsonArray("adminUsers")) {
					JsonObject a = e.getAsJsonObject();
					JsonElement who = a.get("userid");
					if (who == null || !g.getAsJsonArray("members").contains(who) || "2".equals(role(g, who.getAsString()))) {
						return fail("the owner stays the owner");
					}
					if (!g.has("admins")) {
						g.add("admins", new JsonArray());
					}
					g.getAsJsonArray("admins").remove(who);
					if ("1".equals(str(a, "isadmin"))) {
						g.getAsJsonArray("admins").add(who);
					}
				}
			}
			return groupInfo(g, id(call.user));
		});
		// the owner hands the group to another member, who becomes its owner
		backend.on("/rest_api/transferChatGroup.php", call -> {
			JsonObject g = call.user == null ? null : group(call.str("docId"));
			JsonElement to = call.body.get("userid");
			if (g == null || !"2".equals(role(g, id(call.user))) || to == null || !g.getAsJsonArray("members").contains(to)) {
				return fail("only the owner can hand the group to a member");
			}
			g.add("owner", to);
			if (!g.has("admins")) {
				g.add("admins", new JsonArray());
			}
			g.getAsJsonArray("admins").remove(call.user.get("id_user"));
			g.getAsJsonArray("admins").remove(to);
			g.getAsJsonArray("admins").add(to);
			return ok();
		});
		// userid: a member leaves (the owner cannot: he hands the group over or dissolves it) or an
		// owner/admin removes a member; userids with the owner among them: the owner dissolves the group
		backend.on("/rest_api/deleteMemberFromChatGroup.php", call -> {
			JsonObject g = call.user == null ? null : group(call.str("docId"));
			if (g == null || !g.getAsJsonArray("members").contains(call.user.get("id_user"))) {
				return fail("not a member of this chat");
			}
			String me = id(call.user), myRole = role(g, me);
			List<String> out = new ArrayList<>();
			if (call.body.has("userids")) {
				for (JsonElement e : call.body.getAsJsonArray("userids")) {
					if (!e.isJsonNull()) {
						out.add(e.getAsString());
					}
				}
			} else if (call.str("userid") != null) {
				out.add(call.str("userid"));
			}
			if (out.contains(me) && "2".equals(myRole) && call.body.has("userids")) {
				backend.state("groups").remove(g);
				return ok();
			}
			for (String id : out) {
				if ("2".equals(role(g, id))) {
					return fail("the owner cannot leave or be removed; hand the group over or dissolve it");
				}
				if (!id.equals(me) && "0".equals(myRole)) {
					return fail("only the owner or an admin can remove members");
				}
			}
			for (String id : out) {
				g.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(id));
				if (g.has("admins")) {
					g.getAsJsonArray("admins").remove(new com.google.gson.JsonPrimitive(id));
				}
			}
			return ok();
		});
		// the group's photo, sent as base64 text; kept and served, its URL answered
		backend.on("/rest_api/setChatGroupPicture_base64.php", call -> {
			JsonObject g = call.user == null ? null : group(call.query.get("docId"));
			if (g == null || "0".equals(role(g, id(call.user))) || call.str("imageData") == null) {
				return fail("only the owner or an admin can change the photo");
			}
			byte[] bytes = java.util.Base64.getMimeDecoder().decode(call.str("imageData"));
			String url = backend.storeFile(call.query.get("fileName"), bytes);
			if (g.has("profilepic")) {
				backend.deleteFile(g.get("profilepic").getAsString());
			}
			g.addProperty("profilepic", url);
			JsonObject o = ok();
			o.addProperty("url", url);
			return o;
		});
		// the user's friends and colleagues whose name holds the keyword, with their private chat when one exists
		backend.on("/rest_api/searchContactsByParamV2.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			String key = call.str("search_keyword") == null ? "" : call.str("search_keyword").trim().toLowerCase();
			List<String> ids = new ArrayList<>(friendsOf(id(call.user)));
			JsonObject company = backend.seed.getAsJsonObject("company");
			List<String> colleagues = staffOf(company.get("id").getAsString());
			if (colleagues.contains(id(call.user))) {
				colleagues.stream().filter(c -> !ids.contains(c) && !c.equals(id(call.user))).forEach(ids::add);
			}
			JsonArray items = new JsonArray();
			for (String id : ids) {
				JsonObject u = backend.user(id);
				String shown = remark(id(call.user), id).isEmpty() ? u.get("publishedname").getAsString() : remark(id(call.user), id);
				if (!key.isEmpty() && shown.toLowerCase().contains(key)) {
					JsonObject m = new JsonObject();
					m.addProperty("userid", id);
					m.addProperty("id_user", id);
					m.addProperty("viewUserName", shown);
					if (colleagues.contains(id) && colleagues.contains(id(call.user))) {
						m.add("project_id", company.get("id"));
						m.add("project_name", company.get("name"));
					}
					JsonObject chat = privateChat(id(call.user), id, false);
					if (chat != null) {
						m.add("formdocid", chat.get("id"));
					}
					items.add(m);
				}
			}
			JsonObject o = ok();
			o.add("items", items);
			return o;
		});
		// the user's groups with members whose name holds the keyword: the group, its size and those members
		backend.on("/rest_api/getChatGroupSearchMembers.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			String key = call.str("search_keyword") == null ? "" : call.str("search_keyword").trim().toLowerCase();
			JsonArray items = new JsonArray();
			for (JsonObject g : groupsOf(id(call.user))) {
				List<String> names = new ArrayList<>();
				for (JsonElement id : g.getAsJsonArray("members")) {
					String name = backend.user(id.getAsString()).get("publishedname").getAsString();
					if (!key.isEmpty() && name.toLowerCase().contains(key)) {
						names.add(name);
					}
				}
				if (!isPrivate(g) && !isFileRoom(g) && !names.isEmpty()) {
					JsonObject m = new JsonObject();
					m.add("msubject", g.get("name"));
					m.add("formdocid", g.get("id"));
					m.addProperty("count", g.getAsJsonArray("members").size());
					m.addProperty("viewUserName", String.join(", ", names));
					items.add(m);
				}
			}
			JsonObject o = ok();
			o.add("items", items);
			return o;
		});
		// users found by name, login name, phone or e-mail
		backend.on("/rest_api/searchUserByParam.php", call -> {
			String key = call.str("keyword") == null ? "" : call.str("keyword").trim().toLowerCase();
			JsonArray list = new JsonArray();
			for (JsonElement e : backend.users()) {
				JsonObject u = e.getAsJsonObject();
				boolean hit = !key.isEmpty() && (u.get("username").getAsString().toLowerCase().equals(key)
						|| u.get("publishedname").getAsString().toLowerCase().contains(key)
						|| key.equals(str(u, "mobile")) || key.equalsIgnoreCase(str(u, "email")));
				if (hit) {
					JsonObject r = new JsonObject();
					r.add("id_user", u.get("id_user"));
					r.add("username", u.get("publishedname"));
					list.add(r);
				}
			}
			JsonObject o = ok();
			o.add("userList", list);
			return o;
		});
		backend.on("/rest_api/addFriendRequest.php", call -> {
			String to = call.str("userid");
			if (call.user == null || to == null || backend.user(to) == null) {
				return fail("no such user");
			}
			String me = id(call.user);
			if (me.equals(to)) {
				return fail("that is you");
			}
			if (friendsOf(me).contains(to)) {
				return fail("already friends");
			}
			JsonArray requests = backend.state("friend_requests");
			synchronized (requests) {
				JsonObject r = new JsonObject();
				r.addProperty("id", String.valueOf(nextId(requests, 9000)));
				r.addProperty("from", me);
				r.addProperty("to", to);
				r.addProperty("message", call.str("msubject") == null ? "" : call.str("msubject"));
				r.addProperty("status", "0");
				requests.add(r);
			}
			JsonObject o = ok();
			o.addProperty("message", "Request sent to " + backend.user(to).get("publishedname").getAsString());
			return o;
		});
		// from_user: the requests others sent to the user; to_user: the ones the user sent; waiting ones only
		backend.on("/rest_api/friendRequestList.php", call -> {
			if (call.user == null) {
				return fail("not logged in");
			}
			boolean received = !"to_user".equals(call.str("type"));
			JsonArray list = new JsonArray();
			for (JsonElement e : backend.state("friend_requests")) {
				JsonObject r = e.getAsJsonObject();
				String mine = r.get(received ? "to" : "from").getAsString(), other = r.get(received ? "from" : "to").getAsString();
				if (mine.equals(id(call.user)) && "0".equals(r.get("status").getAsString())) {
					JsonObject m = new JsonObject();
					m.add("docId", r.get("id"));
					m.add("senderid", r.get("from"));
					m.add("workerid", r.get("to"));
					m.add("userName", backend.user(other).get("publishedname"));
					m.add("contentHtml", r.get("message"));
					m.add("lastChatMessage", r.get("message"));
					m.add("requsetStatus", r.get("status"));
					m.add("chatId", privateChat(r.get("from").getAsString(), r.get("to").getAsString(), true).get("id"));
					list.add(m);
				}
			}
			JsonObject other = new JsonObject();
			other.add("list", list);
			JsonObject o = ok();
			o.addProperty("itemCount", String.valueOf(list.size()));
			o.add("other", other);
			return o;
		});
		// accept (both become friends) or reject a request sent to the user
		backend.on("/rest_api/answerFriendRequest.php", call -> {
			for (JsonElement e : backend.state("friend_requests")) {
				JsonObject r = e.getAsJsonObject();
				if (call.user != null && r.get("id").getAsString().equals(call.str("docId"))
						&& r.get("to").getAsString().equals(id(call.user)) && "0".equals(r.get("status").getAsString())) {
					boolean accept = "accept".equals(call.str("type"));
					r.addProperty("status", accept ? "1" : "2");
					if (accept && !friendsOf(id(call.user)).contains(r.get("from").getAsString())) {
						JsonObject f = new JsonObject();
						f.add("a", r.get("from"));
						f.add("b", r.get("to"));
						backend.state("friends").add(f);
					}
					return ok();
				}
			}
			return fail("no such request");
		});
		// the requests waiting for the user's answer (replaces LoginHandlers' count of all requests)
		backend.on("/rest_api/friend_requests_getCount.php", call -> {
			int n = 0;
			for (JsonElement e : backend.state("friend_requests")) {
				JsonObject r = e.getAsJsonObject();
				if (call.user != null && r.get("to").getAsString().equals(id(call.user)) && "0".equals(r.get("status").getAsString())) {
					n++;
				}
			}
			JsonObject o = ok();
			o.addProperty("count", n);
			return o;
		});
		// a chat's new-message reminder (group settings): "M" mutes the chat for the user, "U" lets it ring;
		// the chat's own note actions (delete, recall) go on to the handler that answered this path before
		Backend.Handler noteActions = backend.handler("/rest_api/setForumnoteAction.php");
		backend.on("/rest_api/setForumnoteAction.php", call -> {
			for (JsonElement e : call.user == null || !call.body.has("items") ? new JsonArray() : call.body.getAsJsonArray("items")) {
				JsonObject a = e.getAsJsonObject(), g = str(a, "wfformdocid") == null ? null : group(str(a, "wfformdocid"));
				String type = str(a, "actiontype");
				if (g != null && groupsOf(id(call.user)).contains(g) && ("M".equals(type) || "U".equals(type))) {
					if (!g.has("muted_by")) {
						g.add("muted_by", new JsonArray());
					}
					g.getAsJsonArray("muted_by").remove(call.user.get("id_user"));
					if ("M".equals(type)) {
						g.getAsJsonArray("muted_by").add(call.user.get("id_user"));
					}
				}
			}
			return noteActions.handle(call);
		});
	}

	static String id(JsonObject user) {
		return user.get("id_user").getAsString();
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private static int nextId(JsonArray rows, int first) {
		return Math.max(first, Backend.nextId(rows, "id"));
	}

	private List<String> staffOf(String projectId) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : backend.state("corp_staff")) {
			if (e.getAsJsonObject().get("project_id").getAsString().equals(projectId)) {
				out.add(e.getAsJsonObject().get("id_user").getAsString());
			}
		}
		return out;
	}

	List<String> friendsOf(String idUser) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : backend.state("friends")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("a").getAsString().equals(idUser)) {
				out.add(f.get("b").getAsString());
			} else if (f.get("b").getAsString().equals(idUser)) {
				out.add(f.get("a").getAsString());
			}
		}
		return out;
	}

	/** What the owner calls the other user, "" when no remark is set. */
	String remark(String owner, String idUser) {
		for (JsonElement e : backend.state("remarks")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("owner").getAsString().equals(owner) && r.get("userid").getAsString().equals(idUser)) {
				return r.get("name").getAsString();
			}
		}
		return "";
	}

	/** A user as a member row seen by the viewer: id, shown name, the viewer's remark. */
	private JsonObject member(JsonObject viewer, String idUser) {
		JsonObject u = backend.user(idUser), m = new JsonObject();
		m.addProperty("id_user", idUser);
		m.add("viewUserName", u.get("publishedname"));
		m.add("username", u.get("publishedname"));
		String rmk = remark(id(viewer), idUser);
		if (!rmk.isEmpty()) {
			m.addProperty("stores_rmk_name", rmk);
		}
		return m;
	}

	List<JsonObject> groupsOf(String idUser) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : backend.state("groups")) {
			JsonObject g = e.getAsJsonObject();
			if (g.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(idUser))) {
				out.add(g);
			}
		}
		return out;
	}

	JsonObject group(String docId) {
		for (JsonElement e : backend.state("groups")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(docId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** "2" the owner, "1" an admin, "0" another member. */
	static String role(JsonObject g, String idUser) {
		if (g.has("owner") && g.get("owner").getAsString().equals(idUser)) {
			return "2";
		}
		return g.has("admins") && g.getAsJsonArray("admins").contains(new com.google.gson.JsonPrimitive(idUser)) ? "1" : "0";
	}

	private JsonObject groupInfo(JsonObject g, String viewer) {
		JsonArray list = new JsonArray();
		for (JsonElement id : g.getAsJsonArray("members")) {
			JsonObject u = backend.user(id.getAsString()), m = new JsonObject();
			m.add("id_user", id);
			m.add("docId", g.get("id"));
			m.add("username", u.get("publishedname"));
			m.addProperty("isadmin", role(g, id.getAsString()));
			m.addProperty("rmk_name", remark(viewer, id.getAsString()));
			list.add(m);
		}
		JsonObject o = ok();
		o.add("msubject", g.get("name"));
		o.add("publishedname", g.get("name"));
		o.add("profilepic", g.get("profilepic"));
		o.add("selfdesc", g.get("selfdesc"));
		o.add("wfcolor", g.get("wfcolor"));
		o.addProperty("wfstateseq", g.has("wfstateseq") ? g.get("wfstateseq").getAsString() : "0");
		o.addProperty("messagelife", g.has("messagelife") ? g.get("messagelife").getAsString() : "0");
		o.addProperty("createbyuserid", g.has("owner") ? g.get("owner").getAsString() : "");
		o.addProperty("ismember", true);
		o.addProperty("isadmin", !"0".equals(role(g, viewer)));
		o.addProperty("iscreator", "2".equals(role(g, viewer)));
		o.addProperty("member_mgt", !"0".equals(role(g, viewer)));
		o.add("list", list);
		return o;
	}

	static boolean isPrivate(JsonObject g) {
		return g.has("private") && g.get("private").getAsBoolean();
	}

	/** The user's own file-transfer room (app id 9): the app shows it as its own File transfer row, not among the groups. */
	static boolean isFileRoom(JsonObject g) {
		return g.has("appid") && "9".equals(g.get("appid").getAsString());
	}

	/** The private chat of two users, made when asked to and missing. */
	JsonObject privateChat(String a, String b, boolean make) {
		JsonArray groups = backend.state("groups");
		synchronized (groups) {
			for (JsonElement e : groups) {
				JsonObject g = e.getAsJsonObject();
				JsonArray m = g.getAsJsonArray("members");
				// the pair itself: with a == b only a chat of the user with himself matches
				if (isPrivate(g) && m.size() == 2 && (m.get(0).getAsString().equals(a) && m.get(1).getAsString().equals(b)
						|| m.get(0).getAsString().equals(b) && m.get(1).getAsString().equals(a))) {
					return g;
				}
			}
			if (!make) {
				return null;
			}
			JsonObject g = new JsonObject();
			g.addProperty("id", String.valueOf(nextId(groups, 600)));
			g.addProperty("private", true);
			JsonArray m = new JsonArray();
			m.add(a);
			m.add(b);
			g.add("members", m);
			groups.add(g);
			return g;
		}
	}
}
