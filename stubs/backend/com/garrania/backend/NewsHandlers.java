// Stand-in server: news posts ("news_posts": who may see each by its wfstateseq 6 public, 4 the
// author's followers, 2 the author only, plus the members it names), comments and likes, follows
// ("follows"), and the system messages ("notices", one row per receiver; isread 1 = unread) that a
// comment, like or mention leaves for the user concerned.
package com.garrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class NewsHandlers {
	private final Backend backend;

	NewsHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
		backend.on("/rest_api/getInstantMsgs_unread.php", this::notices);
		backend.on("/rest_api/getInstantMsg_count.php", this::noticeCount);
		backend.on("/rest_api/setInstantMsgsIsRead.php", this::noticesRead);
		backend.on("/rest_api/deleteInstantMsgs.php", this::noticesDelete);
		backend.on(NOTICE_PAGE, this::noticePage);
		backend.on("/rest_api/getNewsFeedListV2.php", this::feed);
		backend.on("/rest_api/getNewsFeedList.php", this::feed);
		backend.on("/rest_api/getNewsFeed.php", this::feedOne);
		backend.on("/rest_api/getNewsFeedForum.php", this::comments);
		backend.on("/rest_api/newsFeed_delforumnote.php", this::deleteComment);
		backend.on("/rest_api/newsFeed_setLike.php", this::setLike);
		backend.on("/rest_api/setNewsFeed.php", this::setNewsFeed);
		backend.on("/rest_api/deleteNewsFeed.php", this::deleteNewsFeed);
		backend.on("/rest_api/setFollow.php", this::setFollow);
		backend.on("/rest_api/getFollowList.php", this::followList);
		backend.on("/rest_api/getHotKeys.php", this::hotKeys);
		backend.on("/rest_api/logInfo.php", call -> LoginHandlers.ok());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static JsonObject items(JsonArray items) {
		JsonObject o = LoginHandlers.ok();
		o.addProperty("itemCount", items.size());
		o.add("items", items);
		return o;
	}

	private static String me(Backend.Call call) {
		return call.user.get("id_user").getAsString();
	}

	// ---- system messages

	/** Leaves a system message for a user (not for the one who caused it). */
	void notify(String to, JsonObject from, int type, String text, String docId, String appid) {
		if (to == null || from != null && to.equals(from.get("id_user").getAsString())) {
			return;
		}
		JsonArray notices = backend.state("notices");
		JsonObject n = new JsonObject();
		synchronized (backend) {
			n.addProperty("id", Backend.nextId(notices, "id"));
			notices.add(n);
		}
		n.addProperty("id_user", to);
		n.addProperty("type", type);
		n.addProperty("xmpp_msg", text);
		n.addProperty("enterdate", now());
		n.addProperty("formdocid", docId);
		n.addProperty("appid", appid);
		n.addProperty("isread", 1);
		if (from != null) {
			n.add("sender_id_user", from.get("id_user"));
			n.add("publishedname", from.get("publishedname"));
		}
	}

	private List<JsonObject> myNotices(Backend.Call call) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : backend.state("notices")) {
			if (me(call).equals(str(e.getAsJsonObject(), "id_user"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private Object notices(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonArray types = call.body.has("im_type") && call.body.get("im_type").isJsonArray() ? call.body.getAsJsonArray("im_type") : null;
		boolean unreadOnly = call.body.has("is_read") && !call.body.get("is_read").getAsBoolean();
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject n : myNotices(call)) {
			if ((types == null || types.size() == 0 || types.contains(n.get("type")))
					&& (!unreadOnly || n.get("isread").getAsInt() == 1)) {
				list.add(n);
			}
		}
		list.sort(Comparator.comparing((JsonObject n) -> str(n, "enterdate")).thenComparing(n -> n.get("id").getAsInt()).reversed());
		int min = call.body.has("itemsIndexMin") ? call.body.get("itemsIndexMin").getAsInt() : 0;
		int limit = call.body.has("itemsLimit") && call.body.get("itemsLimit").getAsInt() > 0 ? call.body.get("itemsLimit").getAsInt() : 20;
		JsonArray page = new JsonArray();
		for (int i = min; i < list.size() && i < min + limit; i++) {
			// each notice with its page, which the app opens for the types it shows as a web page (4, 8, 9, 11)
			JsonObject n = list.get(i).deepCopy();
			if (!n.has("url")) {
				n.addProperty("url", backend.url() + NOTICE_PAGE + "?id=" + n.get("id").getAsString());
			}
			page.add(n);
		}
		JsonObject o = items(page);
		o.addProperty("itemCount", list.size());
		return o;
	}

	/** The web page of a notice ("id" in the query): its text and date. */
	static final String NOTICE_PAGE = "/statichtml/bjmovie01/garrania/view/page/notice.html";

	private Object noticePage(Backend.Call call) {
		for (JsonElement e : backend.state("notices")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("id").getAsString().equals(call.query.get("id"))) {
				String text = String.valueOf(str(n, "xmpp_msg")).replace("&", "&amp;").replace("<", "&lt;");
				return "<html><head><title>" + text + "</title></head><body><h1>" + text + "</h1><p>" + str(n, "enterdate") + "</p></body></html>";
			}
		}
		return "<html><head><title>Notice</title></head><body><h1>This notice was deleted.</h1></body></html>";
	}

	/** The types the notices tab lists (SystemNewsUtils.getSystemNewsLabels). */
	private static final List<Integer> LISTED = java.util.Arrays.asList(15, 16, 9, 13, 8, 4, 11);

	/** Unread system messages per type. */
	private Object noticeCount(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject totals = new JsonObject();
		for (int type : LISTED) {
			totals.addProperty(String.valueOf(type), 0);
		}
		int all = 0;
		for (JsonObject n : myNotices(call)) {
			if (n.get("isread").getAsInt() == 1) {
				String type = n.get("type").getAsString();
				totals.addProperty(type, (totals.has(type) ? totals.get(type).getAsInt() : 0) + 1);
				all += LISTED.contains(n.get("type").getAsInt()) ? 1 : 0;
			}
		}
		// the notices tab's "all" (its listed types) and its task tab (15 and 16 together)
		totals.addProperty("0", all);
		totals.addProperty("1516", (totals.has("15") ? totals.get("15").getAsInt() : 0) + (totals.has("16") ? totals.get("16").getAsInt() : 0));
		JsonArray list = new JsonArray();
		for (String type : totals.keySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("type", Integer.parseInt(type));
			item.add("total", totals.get(type));
			list.add(item);
		}
		return items(list);
	}

	/** Marks the listed messages ("items": [{id, isread}]) or all of the listed types ("type") read. */
	private Object noticesRead(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonArray ids = new JsonArray();
		if (call.body.has("items")) {
			for (JsonElement e : call.body.getAsJsonArray("items")) {
				if (!e.getAsJsonObject().has("isread") || e.getAsJsonObject().get("isread").getAsBoolean()) {
					ids.add(e.getAsJsonObject().get("id"));
				}
			}
		}
		JsonArray types = call.body.has("type") && call.body.get("type").isJsonArray() ? call.body.getAsJsonArray("type") : null;
		for (JsonObject n : myNotices(call)) {
			if (ids.contains(n.get("id")) || types != null && types.contains(n.get("type"))) {
				n.addProperty("isread", 0);
			}
		}
		return LoginHandlers.ok();
	}

	private Object noticesDelete(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonArray ids = call.body.has("items") ? call.body.getAsJsonArray("items") : new JsonArray();
		for (JsonObject n : myNotices(call)) {
			if (ids.contains(n.get("id"))) {
				backend.state("notices").remove(n);
			}
		}
		return LoginHandlers.ok();
	}

	// ---- posts

	JsonObject post(String docId) {
		for (JsonElement e : backend.state("news_posts")) {
			if (e.getAsJsonObject().get("formdocid").getAsString().equals(docId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private boolean follows(String fan, String idUser) {
		for (JsonElement e : backend.state("follows")) {
			JsonObject f = e.getAsJsonObject();
			if (fan.equals(str(f, "from")) && idUser.equals(str(f, "to"))) {
				return true;
			}
		}
		return false;
	}

	/** The news feed's hot keys: the keywords of the posts the user may see, each caption once, numbered in the order they first appear. */
	private Object hotKeys(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		List<String> captions = new ArrayList<>();
		for (JsonElement e : backend.state("news_posts")) {
			JsonObject p = e.getAsJsonObject();
			if (p.has("keywords") && maySee(p, me(call))) {
				for (JsonElement k : p.getAsJsonArray("keywords")) {
					if (!captions.contains(str(k.getAsJsonObject(), "keywordcaption"))) {
						captions.add(str(k.getAsJsonObject(), "keywordcaption"));
					}
				}
			}
		}
		JsonArray items = new JsonArray();
		for (String c : captions) {
			JsonObject k = new JsonObject();
			k.addProperty("keywordtagid", String.valueOf(captions.indexOf(c) + 1));
			k.addProperty("keywordcaption", c);
			items.add(k);
		}
		return items(items);
	}

	/** Public posts, the author's own, followers' for "4", and the members a post names. */
	boolean maySee(JsonObject post, String viewer) {
		String author = str(post, "senderid");
		String level = str(post, "wfstateseq");
		return viewer.equals(author) || "6".equals(level) || level == null
				|| "4".equals(level) && follows(viewer, author)
				|| post.has("targets") && post.getAsJsonArray("targets").contains(new JsonPrimitive(viewer));
	}

	private int count(String key, String docId) {
		int n = 0;
		for (JsonElement e : backend.state(key)) {
			n += docId.equals(str(e.getAsJsonObject(), "formdocid")) ? 1 : 0;
		}
		return n;
	}

	/** A post as the feed shows it to the viewer. */
	private JsonObject feedItem(JsonObject p, String viewer) {
		JsonObject f = new JsonObject();
		for (String key : new String[]{"formdocid", "senderid", "msubject", "message_body", "last_save_date", "wfstateseq", "appid"}) {
			f.add(key, p.get(key));
		}
		f.addProperty("changedate", str(p, "last_save_date"));
		JsonObject u = backend.user(str(p, "senderid"));
		f.add("sender_name", u.get("publishedname"));
		f.addProperty("formtypeid", "1");
		f.add("Ref_feed", new JsonObject());
		f.add("UserGeoField1", new JsonObject());
		f.add("keywords", p.has("keywords") ? p.get("keywords") : new JsonArray());
		f.add("collections", p.has("collections") ? p.get("collections") : new JsonArray());
		JsonArray likes = p.has("likes") ? p.getAsJsonArray("likes") : new JsonArray();
		f.addProperty("likeCount", likes.size());
		f.addProperty("isLiked", likes.contains(new JsonPrimitive(viewer)));
		f.addProperty("commentCount", count("news_comments", str(p, "formdocid")));
		f.addProperty("favouriteCheck", false);
		return f;
	}

	/** The feed: by ids ("docIds"), one user's posts, the viewer's own, or everything the viewer may see. */
	private Object feed(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String me = me(call);
		String type = call.str("type");
		String user = call.str("id_user");
		String keyword = call.str("keyword");
		JsonArray docIds = call.body.has("docids") && call.body.get("docids").isJsonArray() ? call.body.getAsJsonArray("docids") : null;
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : backend.state("news_posts")) {
			JsonObject p = e.getAsJsonObject();
			String author = str(p, "senderid");
			boolean in = "docIds".equals(type) ? docIds != null && docIds.contains(p.get("formdocid"))
					: "userSelfFeed".equals(type) ? me.equals(author)
					: user == null || user.equals(me) || author.equals(user);
			if (in && keyword != null && !keyword.isEmpty()) {
				in = String.valueOf(str(p, "msubject")).contains(keyword) || p.has("keywords") && p.get("keywords").toString().contains("\"keywordcaption\":" + new JsonPrimitive(keyword));
			}
			if (in && maySee(p, me)) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparing((JsonObject p) -> str(p, "last_save_date")).thenComparing(p -> p.get("formdocid").getAsInt()).reversed());
		if ("docIds".equals(type)) {
			// a post's detail was opened: it goes to the top of the user's browsing history
			for (JsonObject p : list) {
				new CollectHandlers(backend).add("history", new CollectHandlers(backend).feedRow(me, str(p, "formdocid")));
			}
		}
		int min = call.str("itemsIndexMin") == null ? 0 : Integer.parseInt(call.str("itemsIndexMin"));
		int limit = call.str("itemsLimit") == null ? 10 : Integer.parseInt(call.str("itemsLimit"));
		JsonArray feeds = new JsonArray();
		for (int i = min; i < list.size() && i < min + limit; i++) {
			feeds.add(feedItem(list.get(i), me));
		}
		JsonObject o = LoginHandlers.ok();
		o.add("feeds", feeds);
		o.add("items", feeds);
		o.addProperty("itemIndexMin", String.valueOf(min));
		o.addProperty("itemCount", String.valueOf(list.size()));
		if (min + limit < list.size()) {
			JsonObject next = new JsonObject();
			next.addProperty("type", type);
			next.addProperty("id_user", user);
			next.addProperty("itemsIndexMin", String.valueOf(min + limit));
			next.addProperty("itemsLimit", String.valueOf(limit));
			o.add("next", next);
		}
		return o;
	}

	/** One post the viewer may see, with its store for a merchant post ("stores_id"). */
	private Object feedOne(Backend.Call call) {
		JsonObject p = call.user == null ? null : post(String.valueOf(call.str("docId")));
		if (p == null || !maySee(p, me(call))) {
			return LoginHandlers.fail(call.user == null ? "not logged in" : "no such post");
		}
		JsonObject item = feedItem(p, me(call));
		for (JsonElement e : backend.state("stores")) {
			JsonObject st = e.getAsJsonObject();
			if (st.get("stores_id").getAsString().equals(str(p, "stores_id"))) {
				JsonObject store = new JsonObject();
				store.add("stores_id", st.get("stores_id"));
				store.add("stores_name", st.get("name"));
				store.add("stores_address", st.get("address"));
				store.addProperty("stores_url", backend.url() + "/statichtml/bjmovie01/estores/Home/Store/member?stores_id=" + str(st, "stores_id"));
				item.add("store", store);
				item.add("UserVarcharField3", backend.user(str(p, "senderid")).get("publishedname")); // a merchant post's author
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.add("item", item);
		return o;
	}

	private Object setNewsFeed(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject data = call.body.has("data") ? call.body.getAsJsonObject("data") : new JsonObject();
		String text = str(data, "msubject");
		boolean pictures = str(data, "UserIntField2") != null && !backend.state("collect_elems").isEmpty() && hasPictures(str(data, "UserIntField2"));
		if ((text == null || text.trim().isEmpty()) && !pictures) {
			return LoginHandlers.fail("Nothing to post");
		}
		JsonObject p = call.str("docId") == null ? null : post(call.str("docId"));
		if (p == null) {
			p = new JsonObject();
			JsonArray posts = backend.state("news_posts");
			synchronized (backend) {
				p.addProperty("formdocid", String.valueOf(Backend.nextId(posts, "formdocid")));
				posts.add(p);
			}
			p.add("senderid", call.user.get("id_user"));
			p.add("appid", call.body.get("appid"));
		} else if (!me(call).equals(str(p, "senderid"))) {
			return LoginHandlers.fail("not your post");
		}
		p.addProperty("msubject", text);
		p.addProperty("message_body", text);
		p.addProperty("wfstateseq", str(data, "wfstateseq"));
		p.addProperty("last_save_date", now());
		JsonArray keywords = new JsonArray();
		if (call.body.has("tags")) {
			for (JsonElement t : call.body.getAsJsonArray("tags")) {
				JsonObject k = new JsonObject();
				k.add("keywordcaption", t);
				k.add("keywordtagid", t);
				keywords.add(k);
			}
		}
		p.add("keywords", keywords);
		JsonArray targets = new JsonArray();
		if (call.body.has("targetgroupid") && call.body.get("targetgroupid").isJsonArray()) {
			for (JsonElement t : call.body.getAsJsonArray("targetgroupid")) {
				if (!t.isJsonNull() && backend.user(t.getAsString()) != null) {
					targets.add(t);
					notify(t.getAsString(), call.user, 13, call.user.get("publishedname").getAsString() + ": " + text, str(p, "formdocid"), "5");
				}
			}
		}
		p.add("targets", targets);
		if (str(data, "UserIntField2") != null) {
			p.add("collections", collection(str(data, "UserIntField2")));
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", "ok");
		o.add("docId", p.get("formdocid"));
		return o;
	}

	private boolean hasPictures(String collectId) {
		return collection(collectId).size() > 0 && collection(collectId).get(0).getAsJsonObject().getAsJsonArray("elems").size() > 0;
	}

	/** The pictures uploaded into a collection, as a post's "collections" carries them. */
	private JsonArray collection(String collectId) {
		JsonArray elems = new JsonArray();
		for (JsonElement e : backend.state("collect_elems")) {
			if (collectId.equals(str(e.getAsJsonObject(), "collect_id"))) {
				JsonObject elem = e.getAsJsonObject().deepCopy();
				// a picture's size, as the feed lays its pictures out by it
				try {
					java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(backend.file(str(elem, "url"))));
					if (img != null) {
						elem.addProperty("picwidth", img.getWidth());
						elem.addProperty("picheight", img.getHeight());
					}
				} catch (Exception ignored) {
					// not a picture the server can read: no size
				}
				elems.add(elem);
			}
		}
		JsonArray list = new JsonArray();
		if (elems.size() > 0) {
			JsonObject c = new JsonObject();
			c.addProperty("collect_id", collectId);
			c.add("wfemltableid", elems.get(0).getAsJsonObject().get("wfemltableid"));
			c.add("elems", elems);
			list.add(c);
		}
		return list;
	}

	private Object deleteNewsFeed(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject p = post(call.str("docId") != null ? call.str("docId") : call.str("formdocid"));
		if (p == null || !me(call).equals(str(p, "senderid"))) {
			return LoginHandlers.fail("not your post");
		}
		backend.state("news_posts").remove(p);
		return LoginHandlers.ok();
	}

	// ---- comments and likes

	private Object comments(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : backend.state("news_comments")) {
			JsonObject c = e.getAsJsonObject();
			if (String.valueOf(call.str("docId")).equals(str(c, "formdocid"))) {
				JsonObject item = c.deepCopy();
				int replies = 0;
				for (JsonElement r : backend.state("news_comments")) {
					replies += str(c, "id").equals(str(r.getAsJsonObject(), "re_forumnoteid")) ? 1 : 0;
				}
				item.addProperty("commentCount", replies);
				list.add(item);
			}
		}
		JsonObject other = new JsonObject();
		other.add("chatList", list);
		JsonObject o = LoginHandlers.ok();
		o.add("other", other);
		o.addProperty("itemCount", list.size());
		return o;
	}

	/** Who liked a post (type 5), as comment rows. */
	Object likers(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonArray list = new JsonArray();
		JsonObject p = post(String.valueOf(call.str("docId")));
		if (p != null && "5".equals(call.str("forumnotetypeid")) && p.has("likes")) {
			for (JsonElement id : p.getAsJsonArray("likes")) {
				JsonObject row = new JsonObject();
				row.add("userid", id);
				row.add("username", backend.user(id.getAsString()).get("publishedname"));
				row.add("formdocid", p.get("formdocid"));
				list.add(row);
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.add("chatList", list);
		return o;
	}

	/** A comment ("comment" in the query, or "crmk" in the body), a reply when it names re_forumnoteid. */
	Object addComment(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String text = call.query.containsKey("comment") ? call.query.get("comment") : call.str("crmk");
		String docId = call.query.containsKey("docId") ? call.query.get("docId") : call.str("formdocid");
		JsonObject p = docId == null ? null : post(docId);
		if (p == null || !maySee(p, me(call))) {
			return LoginHandlers.fail("no such post");
		}
		if (text == null || text.trim().isEmpty()) {
			return LoginHandlers.fail("The comment is empty");
		}
		JsonArray comments = backend.state("news_comments");
		JsonObject c = new JsonObject();
		synchronized (backend) {
			c.addProperty("id", String.valueOf(Backend.nextId(comments, "id")));
			comments.add(c);
		}
		c.add("formdocid", p.get("formdocid"));
		c.addProperty("message", text);
		c.add("userid", call.user.get("id_user"));
		c.add("username", call.user.get("publishedname"));
		c.addProperty("dateTime", now());
		c.addProperty("re_forumnoteid", call.str("re_forumnoteid"));
		String name = call.user.get("publishedname").getAsString();
		notify(str(p, "senderid"), call.user, 5, name + ": " + text, str(p, "formdocid"), str(p, "appid"));
		if (call.str("re_forumnoteid") != null) {
			for (JsonElement e : comments) {
				if (call.str("re_forumnoteid").equals(str(e.getAsJsonObject(), "id")) && !str(e.getAsJsonObject(), "userid").equals(str(p, "senderid"))) {
					notify(str(e.getAsJsonObject(), "userid"), call.user, 5, name + ": " + text, str(p, "formdocid"), str(p, "appid"));
				}
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", "ok");
		o.add("lastforumnoteid", c.get("id"));
		return o;
	}

	private Object deleteComment(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		for (JsonElement e : backend.state("news_comments")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "id").equals(call.str("forumnoteid")) && me(call).equals(str(c, "userid"))) {
				backend.state("news_comments").remove(c);
				return LoginHandlers.ok();
			}
		}
		return LoginHandlers.fail("not your comment");
	}

	private Object setLike(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject p = post(String.valueOf(call.str("formdocid")));
		if (p == null || !maySee(p, me(call))) {
			return LoginHandlers.fail("no such post");
		}
		if (!p.has("likes")) {
			p.add("likes", new JsonArray());
		}
		JsonArray likes = p.getAsJsonArray("likes");
		JsonPrimitive me = new JsonPrimitive(me(call));
		boolean like = !call.body.has("setLike") || call.body.get("setLike").getAsBoolean();
		if (like && !likes.contains(me)) {
			likes.add(me);
			notify(str(p, "senderid"), call.user, 6, call.user.get("publishedname").getAsString() + " liked your post", str(p, "formdocid"), str(p, "appid"));
		} else if (!like) {
			likes.remove(me);
		}
		return LoginHandlers.ok();
	}

	// ---- follows

	private Object setFollow(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String to = call.str("userId");
		if (to == null || backend.user(to) == null) {
			return LoginHandlers.fail("no such user");
		}
		JsonArray follows = backend.state("follows");
		boolean follow = !call.body.has("follow") || call.body.get("follow").getAsBoolean();
		if (follow && !follows(me(call), to)) {
			JsonObject f = new JsonObject();
			f.addProperty("from", me(call));
			f.addProperty("to", to);
			follows.add(f);
		} else if (!follow) {
			for (JsonElement e : follows) {
				if (me(call).equals(str(e.getAsJsonObject(), "from")) && to.equals(str(e.getAsJsonObject(), "to"))) {
					follows.remove(e);
					break;
				}
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", (follow ? "Following " : "No longer following ") + backend.user(to).get("publishedname").getAsString());
		return o;
	}

	/** search_type "1": whom the user follows; "3": the user's fans. */
	private Object followList(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		String who = call.str("search_id_user") == null ? me(call) : call.str("search_id_user");
		boolean fans = "3".equals(call.str("search_type"));
		JsonArray list = new JsonArray();
		if (!"2".equals(call.str("search_type"))) {
			for (JsonElement e : backend.users()) {
				String id = e.getAsJsonObject().get("id_user").getAsString();
				if (fans ? follows(id, who) : follows(who, id)) {
					JsonObject u = new JsonObject();
					u.addProperty("id_user", Integer.parseInt(id));
					u.add("username", e.getAsJsonObject().get("username"));
					u.add("publishedname", e.getAsJsonObject().get("publishedname"));
					u.add("viewUserName", e.getAsJsonObject().get("publishedname"));
					u.addProperty("followed", follows(me(call), id));
					list.add(u);
				}
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.add("list", list);
		return o;
	}
}
